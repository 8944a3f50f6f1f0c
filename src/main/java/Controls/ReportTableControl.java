package Controls;

import java.util.Vector;

/**
 * ReportTableControl that defines a table in a report in SCADA.
 */
public class ReportTableControl extends Control {
	protected Vector<String> variables = new Vector<String>();
	
	/**
	 * ReportTableControl constructor.
	 */
	public ReportTableControl() {
		super();
	}

	/**
	 * Get the variables to show in table. 
	 * @return Variables to show in table.
	 */
	public Vector<String> getVariables() {
		// Returns the internal vector itself. Additions made through it change the table's
		// variable list.
		return variables;
	}
	
	/**
	 * Add a new variable to show in table. 
	 * @param variable New variable to show in table.
	 */
	public void addVariable(String variable) {
		// Duplicates and null are accepted and kept in insertion order.
		variables.add(variable);
	}
}
