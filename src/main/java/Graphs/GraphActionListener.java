package Graphs;

/**
 * Listener for graph actions (e.g. copy to clipboard) that a container of graphs takes over.
 */

public interface GraphActionListener
{
	/**
	 * Receives the graph and the action code being dispatched (0 = copy to clipboard).
	 */
	public void dispatchGraphAction(Graph graph, int actionCode);
}
