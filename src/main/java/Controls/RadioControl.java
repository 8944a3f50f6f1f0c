package Controls;

import java.util.Vector;

/**
 * RadioControl that defines a RADIOBUTTON in SCADA.
 */
public class RadioControl extends Control {
	protected Vector<VariableControl> variables = null;
	protected Vector<OptionControl> options = null;
	
	/**
	 * RadioControl constructor.
	 */
	public RadioControl() {
		super();
		variables = new Vector<VariableControl>();
		options = new Vector<OptionControl>();
	}
	
	/**
	 * Add a new option to the radio button.
	 * @param newControl New option.
	 */
	@Override
	public void addOption(Control newControl) {
		// Casts to OptionControl, so passing any other Control subtype throws ClassCastException.
		options.add((OptionControl)newControl);
	}
	
	/**
	 * Get the options of the radio button.
	 * @return Vector with the options of the radio button.
	 */
	public Vector<OptionControl> getOptions() {
		// Returns the live vector, so changes made by callers affect this control.
		return options;
	}
	
	/**
	 * Add a new variable to the radio button.
	 * @param newControl New variable.
	 */
	@Override
	public void addVariable(Control newControl) {
		// Casts to VariableControl, so any other Control subtype throws ClassCastException.
		variables.add((VariableControl)newControl);
	}
	
	/**
	 * Get the variables of the radio button.
	 * @return Vector with the variables of the radio button.
	 */
	public Vector<VariableControl> getVariables() {
		return variables;
	}
}
