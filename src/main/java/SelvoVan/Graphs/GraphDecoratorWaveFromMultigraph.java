/*
 * Adds annotations to each zone of every graph inside a MultiGraphXML for FO voltage and current
 * subsets. A voltage subset adds two annotations at the zone bottom, and a current subset adds two
 * at the top, naming FO_ARM1 and FO_D variables with the subset's index. The device name comes
 * from the multigraph and is shared by all its inner graphs. clear leaves annotations untouched.
 */
package SelvoVan.Graphs;

import Graphs.AxisXML;
import Graphs.GraphXML;
import Graphs.MultiGraphXML;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

/**
 * Agrega anotaciones a la foto de Ondas.
 * 
 */
public class GraphDecoratorWaveFromMultigraph extends GraphDecoratorBase {
	
	// ---------------------------------------------------------------------------------------------
	private boolean isVarValid(String varId) {
		
		// Only FOV1 to FOV3 and FOA1 to FOA3 are accepted; every accepted id has four characters
		// ending in a digit.
		boolean valid = false;
		switch(varId)
		{
			case "FOV1" :
			case "FOV2" :
			case "FOV3" :
				valid = true;
				break;
				
			case "FOA1" :
			case "FOA2" :
			case "FOA3" :
				valid = true;
				break;
		}
		
		return valid;
	}
	
	// ---------------------------------------------------------------------------------------------
	private void processAnnotation(ZoneXML zone, SubsetXML subset, String deviceName) {
		
		if ((zone == null) || (subset == null))
			return;
		
		String id = subset.getId();
		String varId = id.substring(id.lastIndexOf(".") + 1);
		if (isVarValid(varId) == false)
			return;

		// Localiza que tipo de Varaible es, OV1, OV2, OV3
		boolean isOV = "V".equals(varId.substring(2,3));
		// h stays -1 only if the fourth character does not parse as a digit, and then no
		// annotation is added.
		int h = -1;
		try {
			h = Integer.parseInt(varId.substring(3,4));
		} catch (NumberFormatException e) {
			;
		}
		
		if (h == -1)
			return;

		if (isOV)
		{
			// For example, device "D1" with subset "X.FOV2" adds "D1.FO_ARM1V2" and "D1.FO_DVI2"
			// at BOTTOM.
			addAnnotation(zone, "BOTTOM", deviceName + ".FO_ARM1V" + h, subset.getYDecimals());
			addAnnotation(zone, "BOTTOM", deviceName + ".FO_DVI" + h, subset.getYDecimals());
		} else {
			addAnnotation(zone, "TOP", deviceName + ".FO_ARM1A" + h, subset.getYDecimals());
			addAnnotation(zone, "TOP", deviceName + ".FO_DAI" + h, subset.getYDecimals());
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	public void apply(GraphXML graphXML) {
		
		// A plain GraphXML is ignored, because only a multigraph holds the inner graphs walked
		// below.
		if ((graphXML == null) || (graphXML instanceof MultiGraphXML == false))
			return;
			
		// Castear a MultiGraphXML
		MultiGraphXML multigraph = (MultiGraphXML)graphXML;
				
		// CObtiene el nombre del device
		String deviceName = getDeviceName(multigraph);
		
		// Recorre todas las zonas
		for (Object graph : multigraph.getGraphsXML())
			for (ZoneXML zone : ((GraphXML) graph).getZones())
			{			
				// Obtiene todos los subsets
				for (Object axis : zone.getAxis())			
					for (SubsetXML subset : ((AxisXML) axis).getSubsets())
						processAnnotation(zone, subset, deviceName);
			}
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	public void clear(GraphXML graphXML) {
	}

}
