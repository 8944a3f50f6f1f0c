package Base.Norms;

import Base.Language;

import Beans.Parameter;

import java.util.Vector;

/**
 * Parameters are identified by numeric type. The rules depend on whether type 3 (absolute count)
 * or type 2 (percentage) is present.
 */
public class ParametersValidator {

	private Vector<Parameter> parameters;
	private int types;

	private String errorMessage;
	
	public ParametersValidator(Vector<Parameter> parameters) {
		this.parameters = new Vector<>();
		this.types = 0;
		this.errorMessage = null;
		
		for(Parameter parameter : parameters) {
			this.parameters.add(parameter.clone());
			// Each type adds 2^type to a bitmask. A repeated type carries into the next bit: two
			// type-3 parameters give 8+8=16, which reads as type 4 present and type 3 absent.
			this.types +=  Math.pow(2, parameter.getType());
		}
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	public boolean validateParameters() {
		// Exactly one of types 3 and 2 is allowed. This check rejects neither and the next one
		// rejects both, with the same message.
		if(!this.hasType(3) && !this.hasType(2)) {
			this.errorMessage = Language.get("IDS_15119");
			return false;
		}
		if(!(!this.hasType(3) || !this.hasType(2))) {
			this.errorMessage = Language.get("IDS_15119");
			return false;
		}
		
		if(this.hasType(3)) {
			if(this.hasType(1)) {
				this.errorMessage = Language.get("IDS_15120");
				return false;
			}
			if(this.hasType(6) || this.hasType(7)) {
				this.errorMessage = Language.get("IDS_15121");
				return false;
			}
			if(!this.hasType(4)) {
				this.errorMessage = Language.get("IDS_15123");
				return false;
			}
			if(!this.hasType(5)) {
				this.errorMessage = Language.get("IDS_15125");
				return false;
			}
			if(this.hasType(8) || this.hasType(9)) {
				this.errorMessage = Language.get("IDS_15240");
				return false;
			}
			// Type 11 must be strictly greater than type 4, and type 12 strictly less than type
			// 5. A missing or non-numeric value compares as 0, so it fails here.
			if(this.hasType(11) && this.compareTo(4, 11) >= 0) {
				this.errorMessage = Language.get("IDS_15124");
				return false;
			}
			if(this.hasType(12) && this.compareTo(5, 12) <= 0) {
				this.errorMessage = Language.get("IDS_15126");
				return false;
			}
		}
		else if(this.hasType(2)) {
			if(!this.hasType(1)) {
				this.errorMessage = Language.get("IDS_15127");
				return false;
			}
			if(this.hasType(4) || this.hasType(5)) {
				this.errorMessage = Language.get("IDS_15128");
				return false;
			}
			if(!this.hasType(6)) {
				this.errorMessage = Language.get("IDS_15129");
				return false;
			}
			if(!this.hasType(7)) {
				this.errorMessage = Language.get("IDS_15131");
				return false;
			}
			if(this.hasType(11) || this.hasType(12)) {
				this.errorMessage = Language.get("IDS_15239");
				return false;
			}
			// Here equality passes, and a non-numeric value (compared as 0) also passes.
			if(this.hasType(8) && this.compareTo(6, 8) > 0) {
				this.errorMessage = Language.get("IDS_15130");
				return false;
			}
			if(this.hasType(9) && this.compareTo(7, 9) > 0) {
				this.errorMessage = Language.get("IDS_15132");
				return false;
			}
		}
		return true;
	}
	
	private boolean hasType(int type) {
		return (this.types & (int)Math.pow(2, type)) != 0;
	}
	
	/**
	 * If a type appears more than once, the first one wins.
	 */
	private Object getParameter(int type) {
		for(Parameter parameter : this.parameters) {
			if(parameter.getType() == type) {
				return parameter.getValue();
			}
		}
		return null;
	}
	
	private int compareTo(int type1, int type2) {
		Object parameter1 = this.getParameter(type1);
		Object parameter2 = this.getParameter(type2);
		
		double value1 = this.getDouble(parameter1);
		double value2 = this.getDouble(parameter2);
		
		// NaN on either side counts as equal.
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
	 * Accepts a Double or a numeric String. Null, any other type, or unparsable text gives NaN.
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
