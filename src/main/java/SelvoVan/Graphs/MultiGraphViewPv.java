/*
 * Multigraph view that, on the first build only, creates the MultiGraph with one slot for each
 * contained graph. It then applies the decorator registered for the type plus "_MULTIGRAPH" before
 * MultiGraphView plots.
 */
package SelvoVan.Graphs;

import Graphs.MultiGraph;
import Graphs.MultiGraphSetupView;
import Graphs.MultiGraphView;
import Graphs.MultiGraphXML;

/**
 * Clase modificada para que ademas aplique los decoradores
 * de SelvoVan
 *
 */
public class MultiGraphViewPv extends MultiGraphView {
	
	/** */
	private static final long serialVersionUID = 7957809894021293092L;
	// ------------------------------------------------------------------------
	public MultiGraphViewPv(MultiGraphSetupView setupView) {
		super(setupView);
	}
	
	@Override
	protected boolean buildMultiGraph(MultiGraphXML multiGraphXML) {

		// Decoration runs only while multigraph is still null, so later builds reuse the existing
		// structure and do not apply annotations again.
		if (multigraph == null) {
			
			multigraph = new MultiGraph();			
			multigraph.setupGraphs(multiGraphXML.getGraphsXML().size());
		
			// Obtener GraphDecorator (si existiece)
			GraphDecoratorBase graphDecorator = GraphDecoratorFactory.get(multiGraphXML.getType() + "_MULTIGRAPH");
			// For example, type "GFO" becomes "GFO_MULTIGRAPH" and selects the wave decorator; a
			// type with no mapping gets none.
			if (graphDecorator != null) {
				
				// Actualizar GraphXMl
				graphDecorator.apply(multiGraphXML);
				
				// Actualizar MultiCurveSetupCtrl
				graphDecorator.updateSetupView(multiGraphXML, setupView);
			}
		}

		// Plotear MulgiGrafico
        if (super.buildMultiGraph(multiGraphXML) == false)
        	return false;
		        
		return true;
	}

	
}
