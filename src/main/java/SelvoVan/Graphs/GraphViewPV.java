package SelvoVan.Graphs;

import Graphs.AxisXML;
import Graphs.Graph;
import Graphs.GraphSetupView;
import Graphs.GraphView;
import Graphs.GraphXML;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Events.SelvoVanListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Clase modificada para que ademas gestione los eventos
 * de SelvoVan en un GRAFICO.
 * 
 */
public class GraphViewPV extends  GraphView {
	/** */
	private static final long serialVersionUID = 2480692989555138914L;
	
	
	// Variable de comunicación de eventos
	protected final Vector<SelvoVanListener> receptores = new Vector<SelvoVanListener>();
	
	// Copia de la configuración original del grafico
	private GraphXML originalGraphXML = null;

	// ------------------------------------------------------------------------
	private boolean isEqualOriginalGraphXML(GraphXML graphXML) {
		
		// Compares only the sorted subset ids, so zone and axis order and every other setting are
		// ignored. originalGraphXML must already be set by buildGraph, or this throws
		// NullPointerException.
		int count = 0;
		ArrayList<String> ids1 = new ArrayList<String>();
		ArrayList<String> ids2 = new ArrayList<String>();
		
		// Recorre todas las zonas
		for (ZoneXML zone : graphXML.getZones())			
			for (Object axis : zone.getAxis())			
				for (SubsetXML subset : ((AxisXML) axis).getSubsets())
					ids1.add(subset.getId());
	
		// Recorre todas las zonas
		for (ZoneXML zone : originalGraphXML.getZones())			
			for (Object axis : zone.getAxis())			
				for (SubsetXML subset : ((AxisXML) axis).getSubsets())
					ids2.add(subset.getId());

		// Ordenar ids y comparar
		Collections.sort(ids1);
		Collections.sort(ids2);

		return ids1.equals(ids2);
	}


	// Procesar eventos de SelvoVan
	protected void processSelvoVanEvent(SelvoVanEvent selvoVanEvent)
	 {
	    // Holding the vector's lock keeps addElement from other threads waiting until every
	    // listener has run.
	    synchronized (receptores)
	    {
	      for (int i = 0; i < receptores.size(); i++) receptores.elementAt(i).selvoVanEvent(selvoVanEvent);
	    }
	  }
    

	/**
	 * GraphView
	 * @param setupView GraphSetupView
	 */
	public GraphViewPV(GraphSetupView setupView) {
		super(setupView);
		
	}
	
	/**
	 * Construir gráfico
	 * @param graphXML GraphXML
	 * @return boolean true = generar el gráfico con exito
	 */
	@Override
	protected boolean buildGraph(GraphXML graphXML) {

		// Decoration and the original copy happen only on the first build. Later builds plot
		// graphXML as it comes.
		if (graph == null) {
			
			// Crear estrucura del grafico
			graph = new Graph();
			
			// Obtener GraphDecorator (si existiece)
			GraphDecoratorBase graphDecorator = GraphDecoratorFactory.get(graphXML.getType());
			if (graphDecorator != null) {
				
				// Actualizar GraphXMl
				graphDecorator.apply(graphXML);
				
				// Actualizar MultiCurveSetupCtrl
				graphDecorator.updateSetupView(graphXML, setupView);
			}
			
			// Garantizar una copia de la configuración original del grafico
			originalGraphXML = new GraphXML(graphXML);
			originalGraphXML.equals(graphXML);
		}

		// Plotear grafico
        if (super.buildGraph(graphXML) == false)
        	return false;
			
        // Actualizar botonera del SetupView
    	((GraphSetupView)setupView).setGraphSetup(graphXML);
		
		return true;
	}
	
	/**
     * Cambiar la configuración del gráfico
     * @param graphXML Estructura XMl del grafico
     * @param forced boolean Indica si se debe forzar
     */
	@Override
    public synchronized void changeProperties(GraphXML graphXML, boolean forced) {
		
		// Obtener GraphDecorator (si existiece)
		GraphDecoratorBase graphDecorator = GraphDecoratorFactory.get(graphXML.getType());
		if (graphDecorator != null) {
			
			// Eliminar todos los intentos de agregar Annottation
			graphDecorator.clear(graphXML);
			
			// Annotations are cleared every time but added again only while the subsets match the
			// original. Otherwise the graph is shown without them.
			if (isEqualOriginalGraphXML(graphXML))
			{
				// Actualizar GraphXMl
				graphDecorator.apply(graphXML);
			}
		}
		
		super.changeProperties(graphXML,  forced);
    }
    
	// Asociar un Event Listener
	public void addSelvoVanEventListener(SelvoVanListener listener) {
	
		// Duplicates are not checked, so a listener added twice receives each event twice.
		receptores.addElement(listener);
	}
	
}
