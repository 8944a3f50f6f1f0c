package Controls;

/**
 * ValueControl that defines a link between widget values and variables in SCADA.
 */
public class ValueControl extends Control {
	protected VariableControl variable = null;
	protected String pattern = null;
	/**
	 * The base defaults to 10. setBase stores any int without a range check.
	 */
	protected int base = 10;
	
	/**
	 * ValueControl constructor.
	 */
	public ValueControl() {
		super();
	}
	
	/**
	 * Set the variable of the value.
	 * @param newControl New variable.
	 */
	@Override
	public void addVariable(Control newControl) {
		// Replaces any earlier variable, so a value holds only one. A non-VariableControl argument
		// throws ClassCastException.
		variable = (VariableControl)newControl;
	}

	/**
	 * Get the variable of the value.
	 * @return Variable.
	 */
	public VariableControl getVariable() {
		return variable;
	}
	
	/**
	 * Set the pattern.
	 * @param pattern New pattern.
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Get the pattern.
	 * @return Pattern.
	 */
	public String getPattern() {
		return pattern;
	}
	
	/**
	 * Get the base for variable to convert.
	 * @return Base for value. Default is 10.
	 */
	public int getBase() {
		return base;
	}

	/**
	 * Set the base for variable to convert.
	 * @param baseNumber Base for value to set. Default is 10.
	 */
	public void setBase(int baseNumber) {
		base = baseNumber;
	}
}
