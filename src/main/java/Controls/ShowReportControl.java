package Controls;

import Base.CPair;

import java.util.ArrayList;

/**
 * ShowReportControl that defines a button to see a report.
 */
public class ShowReportControl extends ButtonControl {
	/**
	 * These mirror the range fields of ShowGraphControl. This class extends ButtonControl
	 * directly, so it keeps its own copies, and all of them stay null until set.
	 */
	protected String report = null;
	protected String groupBy = null;
	protected String begin = null;
	protected String end = null;
	/**
	 * Both lists hold string pairs in insertion order and allow duplicates.
	 */
	protected ArrayList<CPair<String, String>> virtualDevices = new ArrayList<CPair<String, String>>();
	protected ArrayList<CPair<String, String>> goBackVariables = new ArrayList<CPair<String, String>>();
	
	/**
	 * ShowReportControl constructor.
	 */
	public ShowReportControl() {
		super(); 
	}
	
	/**
	 * Add a new virtual device for report
	 * @param control New virtual devices for report.
	 */
	public void addVirtualDevice(CPair<String, String> control) {
		// Stores the given pair reference itself, so later changes to that pair show here.
		virtualDevices.add(control);
	}

	/**
	 * Get the virtual devices for report.
	 * @return Virtual devices for report.
	 */
	public ArrayList<CPair<String, String>> getVirtualDevices() {
		// Returns the live list, so changes made by callers are visible to this control.
		return virtualDevices;
	}

	/**
	 * Add a new variable control for go back report.
	 * @param control New variable controls for go back report.
	 */
	public void addGoBackVariable(CPair<String, String> control) {
		goBackVariables.add(control);
	}

	/**
	 * Get the variable controls for go back report.
	 * @return Variable controls for go back report.
	 */
	public ArrayList<CPair<String, String>> getGoBackVariables() {
		// Returns the live list, not a copy.
		return goBackVariables;
	}
	
	/**
	 * Get report.
	 * @return Report.
	 */
	public String getReport() {
		return report;
	}
	
	/**
	 * Set report.
	 * @param report Report.
	 */
	public void setReport(String report) {
		this.report = report;
	}

	/**
	 * Get group by.
	 * @return Group by.
	 */
	public String getGroupBy() {
		return groupBy;
	}
	
	/**
	 * Set group by.
	 * @param groupBy Group by.
	 */
	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}
	
	/**
	 * Get the start of temporal period for graph.
	 * @return Start of temporal period for graph.
	 */	
	public String getBegin() {
		return begin;
	}

	/**
	 * Set the start of temporal period for graph.
	 * @param begin New start of temporal period for graph.
	 */
	public void setBegin(String begin) {
		this.begin = begin;
	}
	
	/**
	 * Get the end of temporal period for graph.
	 * @return End of temporal period for graph.
	 */	
	public String getEnd() {
		return end;
	}
	
	/**
	 * Set the end of temporal period for graph.
	 * @param end New end of temporal period for graph.
	 */
	public void setEnd(String end) {
		this.end = end;
	}
}
