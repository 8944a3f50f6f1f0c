package Graphs;

/**
 * Listener for graph state mode events
 */

public interface GraphStateModeEventListener
{
	/**
	 * Receives the graph and the state mode value being dispatched.
	 */
	public void dispatchStateModeEvent(Graph graph,int stateMode);
}
