package Controls;

import java.util.Vector;

/**
 * StatusControl that defines the status panel of a SCADA.
 */
public class StatusControl extends Control {
	protected Vector<StateControl> states = new Vector<StateControl>();
	
	/**
	 * StatusControl constructor.
	 */
	public StatusControl() {
		super();
	}
	
	/**
	 * Add a new state to the status bar.
	 * @param newControl New state to add.
	 */
	public void addState(StateControl newControl) {
		// States are kept in insertion order; null and duplicates are accepted.
		states.add(newControl);
	}

	/**
	 * Get the states of the status bar.
	 * @return Vector with all the states of the status bar.
	 */
	public Vector<StateControl> getStates() {
		// Returns the live vector, so changes made by callers affect the status bar.
		return states;
	}
}
