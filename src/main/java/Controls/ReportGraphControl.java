package Controls;

import java.awt.Color;
import java.util.Vector;

/**
 * ReportGraphControl that defines a graph in a report in SCADA.
 */
public class ReportGraphControl extends Control {
	/**
	 * Size of the graph window: number of values or seconds, as the window type says.
	 */
	protected int values = 0;
	protected String period = null;
	protected boolean viewLegends = false;
	protected boolean transparent = false;
	protected Color foregroundColor = null;
	protected Color backgroundColor = null;
	protected Vector<String> variables = new Vector<String>();

	/**
	 * ReportGraphControl constructor.
	 */
	public ReportGraphControl() {
		super();
	}

	/**
	 * Set the size of the graph window.
	 * @param values Number of values or seconds shown.
	 */
	public void setValues(int values) {
		this.values = values;
	}

	/**
	 * Get the size of the graph window.
	 * @return Number of values or seconds shown.
	 */
	public int getValues() {
		return values;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setViewLegends(boolean viewLegends) {
		this.viewLegends = viewLegends;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Add a new variable to show in the graph.
	 * @param variable Variable id.
	 */
	public void addVariable(String variable) {
		variables.add(variable);
	}
}
