/*
 * Checks that a set of parameters describes one consistent rule, stopping at the first broken
 * condition and keeping its localized message. The constructor copies the parameters and records
 * which type numbers are present in an int bit mask. validateParameters tests presence through
 * that mask and compares numeric values that it looks up by type. The message stays null until
 * validateParameters has failed.
 */
package Base.Norms;

import Base.Language;

import Beans.Parameter;

import java.util.Vector;

/**
 * Parameters are identified by numeric type. The rules depend on whether NUM_VALUES_OK (absolute
 * count) or PERCENT_VALUES_OK (percentage) is present.
 */
public class ParametersValidator {

	private Vector<Parameter> parameters;
	/**
	 * Bit mask of the parameter types present: type t adds 2^t, so types 0 and 3 give 9.
	 */
	private int types;

	private String errorMessage;
	
	public ParametersValidator(Vector<Parameter> parameters) {
		this.parameters = new Vector<>();
		this.types = 0;
		this.errorMessage = null;
		
		for(Parameter parameter : parameters) {
			this.parameters.add(parameter.clone());
			// Math.pow returns a double, and the compound assignment casts the sum back to int.
			this.types +=  Math.pow(2, parameter.getType());
		}
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	/**
	 * Absolute mode (NUM_VALUES_OK) requires MAX_ABS_OK and MIN_ABS_OK and forbids BASE_VALUE and
	 * every relative parameter. Percentage mode requires BASE_VALUE, MAX_REL_OK and MIN_REL_OK and
	 * forbids absolute bounds and absolute deviations. The method returns true only when no check
	 * fires.
	 */
	public boolean validateParameters() {
		// Exactly one of NUM_VALUES_OK and PERCENT_VALUES_OK is allowed. This check rejects
		// neither and the next one rejects both, with the same message.
		if(!this.hasType(Parameter.NUM_VALUES_OK) && !this.hasType(Parameter.PERCENT_VALUES_OK)) {
			this.errorMessage = Language.get("IDS_15119");
			return false;
		}
		if(!(!this.hasType(Parameter.NUM_VALUES_OK) || !this.hasType(Parameter.PERCENT_VALUES_OK))) {
			this.errorMessage = Language.get("IDS_15119");
			return false;
		}
		
		if(this.hasType(Parameter.NUM_VALUES_OK)) {
			if(this.hasType(Parameter.BASE_VALUE)) {
				this.errorMessage = Language.get("IDS_15120");
				return false;
			}
			if(this.hasType(Parameter.MAX_REL_OK) || this.hasType(Parameter.MIN_REL_OK)) {
				this.errorMessage = Language.get("IDS_15121");
				return false;
			}
			if(!this.hasType(Parameter.MAX_ABS_OK)) {
				this.errorMessage = Language.get("IDS_15123");
				return false;
			}
			if(!this.hasType(Parameter.MIN_ABS_OK)) {
				this.errorMessage = Language.get("IDS_15125");
				return false;
			}
			if(this.hasType(Parameter.MAX_REL_DESP_VALUE) || this.hasType(Parameter.MIN_REL_DESP_VALUE)) {
				this.errorMessage = Language.get("IDS_15240");
				return false;
			}
			// MAX_ABS_DESP_VALUE must be strictly greater than MAX_ABS_OK, and MIN_ABS_DESP_VALUE
			// strictly less than MIN_ABS_OK. A missing or non-numeric value compares as 0, so it
			// fails here.
			if(this.hasType(Parameter.MAX_ABS_DESP_VALUE) && this.compareTo(Parameter.MAX_ABS_OK, Parameter.MAX_ABS_DESP_VALUE) >= 0) {
				this.errorMessage = Language.get("IDS_15124");
				return false;
			}
			if(this.hasType(Parameter.MIN_ABS_DESP_VALUE) && this.compareTo(Parameter.MIN_ABS_OK, Parameter.MIN_ABS_DESP_VALUE) <= 0) {
				this.errorMessage = Language.get("IDS_15126");
				return false;
			}
		}
		else if(this.hasType(Parameter.PERCENT_VALUES_OK)) {
			if(!this.hasType(Parameter.BASE_VALUE)) {
				this.errorMessage = Language.get("IDS_15127");
				return false;
			}
			if(this.hasType(Parameter.MAX_ABS_OK) || this.hasType(Parameter.MIN_ABS_OK)) {
				this.errorMessage = Language.get("IDS_15128");
				return false;
			}
			if(!this.hasType(Parameter.MAX_REL_OK)) {
				this.errorMessage = Language.get("IDS_15129");
				return false;
			}
			if(!this.hasType(Parameter.MIN_REL_OK)) {
				this.errorMessage = Language.get("IDS_15131");
				return false;
			}
			if(this.hasType(Parameter.MAX_ABS_DESP_VALUE) || this.hasType(Parameter.MIN_ABS_DESP_VALUE)) {
				this.errorMessage = Language.get("IDS_15239");
				return false;
			}
			// Here a deviation may equal its OK bound: MAX_REL_OK 10 with MAX_REL_DESP_VALUE 10
			// passes, while 15 with 10 fails. A non-numeric value compares as 0 and so passes
			// these checks.
			if(this.hasType(Parameter.MAX_REL_DESP_VALUE) && this.compareTo(Parameter.MAX_REL_OK, Parameter.MAX_REL_DESP_VALUE) > 0) {
				this.errorMessage = Language.get("IDS_15130");
				return false;
			}
			if(this.hasType(Parameter.MIN_REL_DESP_VALUE) && this.compareTo(Parameter.MIN_REL_OK, Parameter.MIN_REL_DESP_VALUE) > 0) {
				this.errorMessage = Language.get("IDS_15132");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Tests the bit for this type, e.g. type 3 checks mask value 8.
	 */
	private boolean hasType(int type) {
		return (this.types & (int)Math.pow(2, type)) != 0;
	}
	
	/**
	 * Returns the value of the first copied parameter with this type, or null when there is none.
	 */
	private Object getParameter(int type) {
		for(Parameter parameter : this.parameters) {
			if(parameter.getType() == type) {
				return parameter.getValue();
			}
		}
		return null;
	}
	
	/**
	 * Returns -1, 0 or 1 as a numeric comparison would. It also returns 0 when either value is
	 * NaN, so callers cannot tell equal values from unreadable ones.
	 */
	private int compareTo(int type1, int type2) {
		Object parameter1 = this.getParameter(type1);
		Object parameter2 = this.getParameter(type2);
		
		double value1 = this.getDouble(parameter1);
		double value2 = this.getDouble(parameter2);
		
		if (Double.isNaN(value1) || Double.isNaN(value2)) {
			return 0;
		}
		else if (value1 == value2) {
			return 0;
		}
		else if (value1 < value2) {
			return -1;
		}
		else {
			return 1;
		}
	}
	
	/**
	 * Accepts a Double or a parseable String, e.g. "2.5" gives 2.5. Null, other types and strings
	 * that fail to parse give NaN, because the exception is swallowed and the initial NaN is kept.
	 */
	public double getDouble(Object parameter) {
		double value = Double.NaN;
		if(parameter != null) {
			if(parameter instanceof Double) {
				value = ((Double)parameter).doubleValue();
			}
			else if(parameter instanceof String) {
				try {
					 value = Double.parseDouble((String)parameter);
				} catch (NumberFormatException e) {
					
				}
			}
		}
		return value;
	}
}
