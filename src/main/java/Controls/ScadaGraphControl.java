package Controls;

import Graphs.GraphXML;

/**
 *  ScadaGraphContol that defines a graph child of scada SCADA control.
 */
public class ScadaGraphControl extends ReportGraphControl {
	/**
	 * These are the codes stored in windowType. The default is WINDOWTYPE_VALUES.
	 */
	public static final int WINDOWTYPE_SECONDS = 0, WINDOWTYPE_VALUES = 1, WINDOWTYPE_DATE = 2;

	/**
	 * Null until setGraph is called.
	 */
	protected GraphXML graph = null;
	protected int windowType = ScadaGraphControl.WINDOWTYPE_VALUES;
	
	/**
	 * ScadaGraphControl constructor.
	 */
	public ScadaGraphControl() {
		super();
	}
	
	/**
	 * Set graph.
	 * @param graph Graph data.
	 */
	public void setGraph(GraphXML graph) {
		this.graph = graph;
	}
	
	/**
	 * Get graph.
	 * @return Graph data.
	 */
	public GraphXML getGraph() {
		return graph;
	}
	
	/**
	 * Set window type.
	 * @param windowType Window type.
	 */
	public void setWindowType(int windowType) {
		this.windowType = windowType;
	}
	
	/**
	 * Set window type.
	 * @param windowType Window type.
	 */
	public void setWindowType(String windowType) {
		// Null or unrecognised names leave windowType unchanged. Matching is case-sensitive.
		if (windowType != null) {
			if (windowType.equals("SECONDS"))
				this.windowType = ScadaGraphControl.WINDOWTYPE_SECONDS;
			else if (windowType.equals("VALUES"))
				this.windowType = ScadaGraphControl.WINDOWTYPE_VALUES;
			else if (windowType.equals("DATE"))
				this.windowType = ScadaGraphControl.WINDOWTYPE_DATE;
		}
	}
	
	/**
	 * Get Window type.
	 * @return Window type.
	 */
	public int getWindowType() {
		return windowType;
	}
}
