package Graphs;

/***********************************************************************************
 * A MultiGraphSetupView object holds the setup attributes of a MultiGraph.
 **********************************************************************************/
public class MultiGraphSetupView extends GraphSetupView {

	// Multigraph setup.
	protected MultiGraphXML multiGraphSetup = null;


	/********************************************
	 * Constructors.
	 */
	public MultiGraphSetupView() {
	}
	/**
	 * Copy constructor that builds a new MultiGraphXML from the source's setup; a source without
	 * one leaves it null.
	 */
	public MultiGraphSetupView(MultiGraphSetupView multiGraphSetupView) {

		// Call superclass.
		super(multiGraphSetupView);

		// Copy MultiGraphSetup.
		if (multiGraphSetupView.getGraphSetup() != null)
			multiGraphSetup = new MultiGraphXML(multiGraphSetupView.getGraphSetup());

	}


	// ------------------------------------------------------------------
	//
	// SETTER AND GETTER METHODS.
	//
	// ------------------------------------------------------------------
	public void setGraphSetup(MultiGraphXML multiGraphSetup) {

		// Set MultiGraphSetup.
		this.multiGraphSetup = new MultiGraphXML(multiGraphSetup);

	}
	/**
	 * Returns the stored object itself, so callers edit this instance.
	 */
	public MultiGraphXML getGraphSetup() { return multiGraphSetup; }


}
