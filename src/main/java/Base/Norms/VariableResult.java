package Base.Norms;

import Beans.Parameter;
import Beans.Variable;
import Beans.VariableInfo;

import Graphs.GVal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Checks one variable's points against its normal, deviation and maximum-admissible bounds, and
 * keeps the counts, min, max, average and percentile values.
 */
public class VariableResult {

	private Vector<FilteredValue> values;
	private String variableId;
	private double baseValue;
	private double max;
	private double min;
	private double maxDesp;
	private double minDesp;
	private int totalValuesPercentToOK;
	private int totalValuesToOK;
	private int totalOK;
	private double maxResult;
	private double minResult;
	private double avgResult;
	private double vMaxPerctOK;
	
	private int maxAdmisibleTotalValuesToOK;
	private int maxAdmisibleTotalValuesPercentToOK;
	private double maxAdmisibleMax;
	private double maxAdmisibleMin;
	private int maxAdmisibleTotalOK;
	private double vMaxAdmisibleMaxPerctOK;
	private VariableInfo variableInfo;
	
	private boolean absoluteValuesMode;
	
	public VariableResult(Variable variable, Vector<GVal> values) {
		this.variableId = variable.getId();
		this.variableInfo = variable.getVariableInfo() != null ? variable.getVariableInfo().clone() : null;
		if(values == null) {
			this.values = new Vector<>();
		}
		else {
			this.values = new Vector<>(values.size());
			for(GVal value : values) {
				this.values.add(new FilteredValue(value));
			}
		}
		// Infinite bounds accept everything when a parameter is absent. maxResult and minResult
		// start at opposite infinities so the first counted value replaces both.
		this.baseValue = Double.NaN;		
		this.max = Double.POSITIVE_INFINITY;
		this.min = Double.NEGATIVE_INFINITY;
		this.maxDesp = Double.POSITIVE_INFINITY;
		this.minDesp = Double.NEGATIVE_INFINITY;
		this.maxResult = Double.NEGATIVE_INFINITY;
		this.minResult = Double.POSITIVE_INFINITY;
		this.avgResult = 0;
		this.vMaxPerctOK = Double.NaN;
		this.totalOK = 0;
		// -1 means there is no maximum-admissible condition. validate and
		// isMaximumAdmissibleValuesValidate test for it.
		this.maxAdmisibleTotalValuesToOK = -1;
		this.maxAdmisibleTotalValuesPercentToOK = -1;
		this.maxAdmisibleMax = Double.POSITIVE_INFINITY;
		this.maxAdmisibleMin = Double.NEGATIVE_INFINITY;
		this.maxAdmisibleTotalOK = 0;
		this.vMaxAdmisibleMaxPerctOK = Double.NaN;
		this.absoluteValuesMode = false;
		
		// Must run before validate, which reads the bounds and counts set here.
		this.initializeAttributes(variable);
		this.validate();
	}

	public String getVariableId() {
		return variableId;
	}

	public void setVariableId(String variableId) {
		this.variableId = variableId;
	}

	public Vector<FilteredValue> getValues() {
		return values;
	}

	public double getMax() {
		return maxResult;
	}
	
	public double getMin() {
		return minResult;
	}
	
	public double getAverage() {
		return avgResult;
	}

	public int getTotalValues() {
		return this.values.size();
	}
	
	public int getTotalValuesToOK() {
		return totalValuesToOK;
	}
	
	public int getTotalValuesPercentToOK() {
		return this.totalValuesPercentToOK;
	}
	
	public int getMaxAdmisibleTotalValuesToOK() {
		return maxAdmisibleTotalValuesToOK;
	}
	
	public int getMaxAdmisibleTotalValuesPercentToOK() {
		return maxAdmisibleTotalValuesPercentToOK;
	}
	
	public int getTotalValuesOK() {
		return totalOK;
	}

	public double getTotalValuesPercentOK() {
		int total = this.values.size();
		if(this.absoluteValuesMode) {
			total = this.totalValuesToOK != -1 ? this.totalValuesToOK : this.values.size();
		}
		// Floored and capped at 100. In absolute mode the denominator is the required count, so 12
		// OK against 10 required gives 120, then 100.
		double percent = total == 0 ? 0 : Math.floor(((double)this.totalOK/(double)total) * 100);
		return percent > 100 ? 100 : percent;
	}
	
	public int getMaxAdmisibleTotalValuesOK() {
		return maxAdmisibleTotalOK;
	}
	
	public double getMaxAdmisibleTotalValuesPercentOK() {
		int total = this.values.size();
		if(this.absoluteValuesMode) {
			total = this.maxAdmisibleTotalValuesToOK != -1 ? this.maxAdmisibleTotalValuesToOK : this.values.size();
		}
		// Capped at 100 like the normal percentage, but not floored.
		double percent = total == 0 ? 0 : (((double)this.maxAdmisibleTotalOK/(double)total) * 100);
		return percent > 100 ? 100 : percent;
	}

	public double getAverageTotalValuesOK() {
		return 0;
	}

	public double getVMaxPercTOK() {
		return vMaxPerctOK;
	}

	public double getMaxAdmisibleVMaxPercTOK() {
		return vMaxAdmisibleMaxPerctOK;
	}

	public VariableInfo getVariableInfo() {
		return variableInfo;
	}

	private void initializeAttributes(Variable variable) {
		/* Despeja los parametros de la variable para determinar:
		 *  - valor máximo normal esperado (max)
		 *  - valor mínimo normal esperado (min)
		 *  - desvío máximo permitido (maxDesp)
		 *  - desvío mínimo permitido (minDesp)
		 *  - total de valores que deben verificar valor máximo normal (totalValuesToOK)
		 *  - porcentaje de valores que deben verificar valor máximo normal (totalValuesPercentToOK)
		 *  */
		if(variable.getParameter(Parameter.NUM_VALUES_OK) != null) {
			// Absolute mode: NUM_VALUES_OK is a required count. The percentage is derived from it,
			// e.g. 7 of 10 values gives 70. With no values, or a count above the size, it is 100.
			// All parameter values are cast to Double.
			this.totalValuesToOK = (int)((Double)variable.getParameter(Parameter.NUM_VALUES_OK).getValue()).doubleValue();
			if(!this.values.isEmpty() && (this.totalValuesToOK <= this.values.size())) {
				this.totalValuesPercentToOK = (int)Math.floor(((double)totalValuesToOK/this.values.size()) * 100);
			}
			else {
				this.totalValuesPercentToOK = 100;
			}
			if(variable.getParameter(Parameter.MAX_ABS_DESP_VALUE) != null) {
				this.maxDesp = (Double)variable.getParameter(Parameter.MAX_ABS_DESP_VALUE).getValue();
			}
			if(variable.getParameter(Parameter.MIN_ABS_DESP_VALUE) != null) {
				this.minDesp = (Double)variable.getParameter(Parameter.MIN_ABS_DESP_VALUE).getValue();
			}
			if(variable.getParameter(Parameter.MAX_ABS_OK) != null) {
				this.max = (Double)variable.getParameter(Parameter.MAX_ABS_OK).getValue();
			}
			if(variable.getParameter(Parameter.MIN_ABS_OK) != null) {
				this.min = (Double)variable.getParameter(Parameter.MIN_ABS_OK).getValue();
			}
			this.absoluteValuesMode = true;
		}
		else if(variable.getParameter(Parameter.PERCENT_VALUES_OK) != null) {
			// Percentage mode: 95 with 10 values requires floor(9.5)=9.
			double percentValuesToOK = (Double)variable.getParameter(Parameter.PERCENT_VALUES_OK).getValue();
			this.totalValuesPercentToOK = (int)percentValuesToOK;
			this.totalValuesToOK = this.values.isEmpty() ? 0 : (int)Math.floor(this.values.size() * (percentValuesToOK/100));
			if(variable.getParameter(Parameter.BASE_VALUE) != null) {
				baseValue = (Double)variable.getParameter(Parameter.BASE_VALUE).getValue();
				if(Double.isNaN(baseValue)) {
					// A NaN base leaves the whole method, so the maximum-admissible setup below is
					// skipped and its count stays -1.
					return;
				}
				if(variable.getParameter(Parameter.MAX_REL_DESP_VALUE) != null) {
					double maxDespPercent = (Double)variable.getParameter(Parameter.MAX_REL_DESP_VALUE).getValue();
					// Bounds are relative to the base, e.g. base 220 and 10 gives 242. Only the
					// normal and admissible lower bounds are clamped at 0; the deviation lower
					// bound is not.
					this.maxDesp = baseValue + (baseValue * maxDespPercent/100);
				}
				if(variable.getParameter(Parameter.MIN_REL_DESP_VALUE) != null) {
					double minDespPercent = (Double)variable.getParameter(Parameter.MIN_REL_DESP_VALUE).getValue();
					this.minDesp = baseValue - (baseValue * minDespPercent/100);
				}
				if(variable.getParameter(Parameter.MAX_REL_OK) != null) {
					double maxPercent = (Double)variable.getParameter(Parameter.MAX_REL_OK).getValue();
					this.max = baseValue + (baseValue * maxPercent/100);
				}
				if(variable.getParameter(Parameter.MIN_REL_OK) != null) {
					double minPercent = baseValue - (baseValue * (Double)variable.getParameter(Parameter.MIN_REL_OK).getValue()/100);
					this.min = minPercent < 0 ? 0 : minPercent;
				}
			}
		}
		
		// Needs the three MAX_ADMISSIBLE parameters. Without BASE_VALUE, the count is set but the
		// admissible bounds stay infinite.
		if(this.hasMaximumAdmisible(variable)) {
			double percentValuesToOK = (Double)variable.getParameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK).getValue();
			this.maxAdmisibleTotalValuesPercentToOK = (int)percentValuesToOK;
			this.maxAdmisibleTotalValuesToOK = (this.values.isEmpty() ? 0 : (int)Math.floor(this.values.size() * (percentValuesToOK/100)));
			if(variable.getParameter(Parameter.BASE_VALUE) != null) {
				baseValue = (Double)variable.getParameter(Parameter.BASE_VALUE).getValue();
				if(Double.isNaN(baseValue)) {
					return;
				}
				if(variable.getParameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK) != null) {
					double maxAdmisibleMaxPercent = (Double)variable.getParameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK).getValue();
					this.maxAdmisibleMax = baseValue + (baseValue * maxAdmisibleMaxPercent/100);
				}
				if(variable.getParameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK) != null) {
					double maxAdmisibleMinPercent = baseValue - (baseValue * (Double)variable.getParameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK).getValue()/100);
					this.maxAdmisibleMin = maxAdmisibleMinPercent < 0 ? 0 : maxAdmisibleMinPercent;
				}
			}
		}
	}

	private boolean hasMaximumAdmisible(Variable variable) {
		if(variable == null) {
			return false;
		}
		if(variable.getParameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK) == null) {
			return false;
		}
		if(variable.getParameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK) == null) {
			return false;
		}
		if(variable.getParameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK) == null) {
			return false;
		}
		return true;
	}

	private void validate() {
		if(this.values.isEmpty()) {
			return;
		}
		
		// Analizar todos los valores, aplicando todas las validaciones y determinando 
		// también el valor máximo obtenido, el mínimo y el valor medio
		ArrayList<Double> vV = new ArrayList<Double>();
		double promValor = Double.NaN;
		double value;
		int totalValues = 0;
		this.totalOK = 0;
		this.maxAdmisibleTotalOK = 0;
		for(FilteredValue fValue : values) {
			value = fValue.getValue().getY();
			// Verificando que el valor no esté por encima (o por debajo) del desp max (o min) permitido
			if(!(value >= this.minDesp && value <= this.maxDesp)) {
				// Si está por encima (o por debajo) del desp max (o min) permitido, entonces
				// se lo marca y se lo excluye del análisis
				fValue.setMarking(true);
				continue;
			}
			totalValues++;
			if(this.maxAdmisibleTotalValuesToOK != -1) {
				// Si hay admisibilidad, verificar que el valor no esté por encima del
				// maximo max (o por debajo del minimo min)
				if(value >= this.maxAdmisibleMin && value <= this.maxAdmisibleMax) {
					fValue.setMaximumAdmissibleValueValidate(true);
					maxAdmisibleTotalOK++;
				}
				// Verifique que el valor no esté por encima del max (o por debajo del min)
				if(value >= this.min && value <= this.max) {
					fValue.setNormalValueValidate(true);
					totalOK++;
				}
			}
			else {
				// Without an admissible condition, a value in the normal range gets both flags and
				// a value outside it gets neither.
				if(value >= this.min && value <= this.max) {
					totalOK++;
					fValue.setNormalValueValidate(true);
					fValue.setMaximumAdmissibleValueValidate(true);
				}
			}
			if(value > maxResult) {
				maxResult = value;
			}
			if(value < minResult) {
				minResult = value;
			}
			
			avgResult += value;
			vV.add(value);
		}
		
		// If every value was excluded, the average is 0 while maxResult and minResult keep their
		// infinite start values.
		avgResult = vV.isEmpty() ? 0 : (avgResult/vV.size());

		Collections.sort(vV);
		
		// vMaxPerctOK es el valor para el cual un % de valores no lo superan.
		int iposX = totalValues * this.totalValuesPercentToOK/100;
		if(iposX >= vV.size()) {
			iposX = vV.size() - 1;
		}
		if(vV.isEmpty()) {
			vMaxPerctOK = 0;
		}
		else {
			vMaxPerctOK = vV.get(iposX);
		}
		// Idem para el valor máximo admisible
		if(this.maxAdmisibleTotalValuesToOK >= 0) {
			iposX = totalValues * this.maxAdmisibleTotalValuesPercentToOK/100;
			if(iposX >= vV.size()) {
				iposX = vV.size() - 1;
			}
			if(vV.isEmpty()) {
				vMaxAdmisibleMaxPerctOK = 0;
			}
			else {
				vMaxAdmisibleMaxPerctOK = vV.get(iposX);
			}
		}
		
		vV = null;
	}

	public boolean isNormalValueValidate() {
		// If neither NUM_VALUES_OK nor PERCENT_VALUES_OK was given, totalValuesToOK is 0, so this
		// always holds.
		return this.totalOK >= this.totalValuesToOK;
	}

	public boolean isMaximumAdmissibleValuesValidate() {
		if(this.maxAdmisibleTotalValuesToOK != -1) {
			return this.maxAdmisibleTotalOK >= this.maxAdmisibleTotalValuesToOK;
		}
		// Si no existe la condición de la admisibilidad, ésta siempre se verificará
		else {
			return true;
		}
	}
	
	public boolean isValidate() {
		return this.isNormalValueValidate() && this.isMaximumAdmissibleValuesValidate();
	}

	public double getValue(double time) {
		double value = Double.NaN;
		for(FilteredValue fValue : this.values) {
			// Matches x exactly. Returns NaN if nothing matches.
			if(fValue.getValue().getX() == time) {
				value = fValue.getValue().getY();
				break;
			}
		}
		return value;
	}
	
	public FilteredValue getFilteredValue(double x) {
		// The binary search assumes values are sorted by ascending x. A miss gives a negative
		// index, and then null is returned.
		int index = Collections.binarySearch(values, Double.valueOf(x), new FilteredValuesComparer());
		return index >= 0 && index < this.values.size() ? values.get(index) : null;
	}
	
	private class FilteredValuesComparer implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			// Collections.binarySearch passes the list element first and the key second. That is
			// the only argument order handled here.
			if(arg0 instanceof FilteredValue && arg1 instanceof Double) {
				return Double.compare(((FilteredValue)arg0).getValue().getX(), ((Double)arg1).doubleValue());
			}
			return -1;
		}
	}
}
