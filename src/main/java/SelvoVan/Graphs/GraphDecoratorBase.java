package SelvoVan.Graphs;

import Base.AbstractSetupView;
import Base.ToolBar;

import Graphs.AnnotationZoneXML;
import Graphs.GraphXML;
import Graphs.ZoneXML;

import java.util.ArrayList;

/**
 * Agrega información adicional al grafico generado
 * 
 */
public abstract class GraphDecoratorBase {
	
	/**
	 * Adds annotations to graphXML in place. clear must undo this, because changeProperties calls
	 * clear before applying again.
	 */
	public abstract void apply(GraphXML graphXML);
	
	public abstract void clear(GraphXML graphXML);
	
	// ---------------------------------------------------------------------------------------------
	protected String getDeviceName(GraphXML graphXML) {
		// Stays "?" when the graph lists no device. Expressions then read "?.ARM1V1" and so on.
		// Only the first device name is ever used.
		String deviceName = "?";
		
		// Obtener el DEVICE name
		ArrayList<String> deviceNames = graphXML.getDeviceNames();
		if (deviceNames.isEmpty() == false)
			deviceName = deviceNames.get(0);
		
		return deviceName;
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void addAnnotation(ZoneXML zone, String type, String name, int decimals) {
		
		// Each setter acts on lastAnnotation, so the new annotation must be added first. The
		// subset var id copies the expression set just before it.
		zone.addAnnotation(new AnnotationZoneXML());			
		zone.lastAnnotation().setAnnotationZoneType(type);
		zone.lastAnnotation().setAnnotationValueType("VALUE_VARIABLE");
		zone.lastAnnotation().setExpression(name);
		zone.lastAnnotation().setShowDeviceName(false);
		zone.lastAnnotation().setZoneSubsetVarId(zone.lastAnnotation().getExpression());
		zone.lastAnnotation().setDecimals(decimals);		
	}

	// ---------------------------------------------------------------------------------------------
	public void updateSetupView(GraphXML graphXML, AbstractSetupView setupView) {
		
		if ((graphXML == null) || (setupView == null))
			return;
		
		// si no hay 'begin' definido para el setupView lo toma del primer botón de tipo 1
		if (setupView.getTags().contains("begin") == false) {
			if (graphXML.getToolbar() != null) {
				for (Object item : graphXML.getToolbar().getButtons()) {
					ToolBar.Button button = (ToolBar.Button) item;
					// Only the first TYPE_GOTO button is looked at. If it has no "begin" tag, nothing
					// is set and the loop still stops.
					if (button.getType() == ToolBar.Button.TYPE_GOTO) {
						if (button.getTags().contains("begin")) {
							setupView.addTagValue("begin", button.getValue("begin"));
							setupView.addTagValue("end", button.getValue("end"));
						}
						break;
					}
				}
			}
		}
	}
	
	
}
