package Controls;

import java.util.Vector;

/**
 * ShowGraphControl that defines a button to see an historic graph with values of the variables.
 */
public class ShowGraphControl extends ButtonControl {
	/**
	 * These variables are also used by ShowTableControl, ShowDeviceEventsControl and
	 * ShowAltaTecControl.
	 */
	protected Vector<VariableControl> variables = new Vector<VariableControl>();
	/**
	 * All four range strings stay null until set. They are stored without parsing or validation.
	 */
	protected String period = null;
	protected String groupBy = null;
	protected String begin = null;
	protected String end = null;
	
	/**
	 * ShowGraphControl constructor.
	 */
	public ShowGraphControl() {
		super(); 
	}
	
	/**
	 * Add a new variable for graph.
	 * @param newControl New variable control for graph.
	 */
	@Override
	public void addVariable(Control newControl) {
		// Casts to VariableControl, so any other Control subtype throws ClassCastException.
		variables.add((VariableControl)newControl);
	}

	/**
	 * Get the variables for graph.
	 * @return Variable controls for graph.
	 */
	public Vector<VariableControl> getVariables() {
		// Returns the live vector, so changes made by callers affect this control.
		return variables;
	}
	
	/**
	 * Set temporal period for graph.
	 * @param period New temporal period for graph.
	 */
	public void setPeriod(String period) {
		this.period = period;
	}
	
	/**
	 * Set group by.
	 * @param groupBy New group by.
	 */
	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	/**
	 * Set the start of temporal period for graph.
	 * @param begin New start of temporal period for graph.
	 */
	public void setBegin(String begin) {
		this.begin = begin;
	}
	
	/**
	 * Set the end of temporal period for graph.
	 * @param end New end of temporal period for graph.
	 */	
	public void setEnd(String end) {
		this.end = end;
	}
	
	/**
	 * Get group by.
	 * @return Group by for graph.
	 */
	public String getGroupBy() {
		return groupBy;
	}

	/**
	 * Get temporal period for graph.
	 * @return Temporal period for graph.
	 */	
	public String getPeriod() {
		return period;
	}
	
	/**
	 * Get the start of temporal period for graph.
	 * @return Start of temporal period for graph.
	 */	
	public String getBegin() {
		return begin;
	}
	
	/**
	 * Get the end of temporal period for graph.
	 * @return End of temporal period for graph.
	 */	
	public String getEnd() {
		return end;
	}
}
