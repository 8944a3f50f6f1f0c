/*
 * Adds value annotations at the bottom of graph zones for the ARM voltage and current subsets of
 * the graph's first device. apply walks every zone, axis and subset. For each matching subset,
 * processAnnotation chooses the FO_ prefixed variable or the plain one, using device info from
 * DriverConfigManager. clear empties every zone's annotation list, so running clear before apply
 * keeps earlier annotations from piling up.
 */
package SelvoVan.Graphs;

import Graphs.AxisXML;
import Graphs.GraphXML;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.PVDeviceInfo;

/**
 * Agregar medidas de todas las fotos.
 *
 */
public class GraphDecoratorArmPhoto extends GraphDecoratorBase {
	
	// ---------------------------------------------------------------------------------------------
	private boolean isVarValid(String varId) {
		
		// Only the six ids ARMV1 to ARMV3 and ARMA1 to ARMA3 pass; any other id, including a
		// different letter case, is rejected.
		boolean valid = false;
		switch(varId)
		{
			case "ARMV1" :
			case "ARMV2" :
			case "ARMV3" :
				valid = true;
				break;
				
			case "ARMA1" :
			case "ARMA2" :
			case "ARMA3" :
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
		// When the id has no dot, lastIndexOf gives -1, so the whole id is used.
		String varId = id.substring(id.lastIndexOf(".") + 1);
		if (isVarValid(varId) == false)
			return;

		// Localiza que tipo de Varaible es, V o A, y su indice 1, 2, 3
		String varType = varId.substring(3,4);
		// Fixed positions are safe because every accepted id has five characters; for example
		// "ARMA2" gives varType "A" and h 2.
		int h = Integer.parseInt(varId.substring(4,5));
		
		// Obtiene la información del DEVICE
		PVDeviceInfo deviceInfo = DriverConfigManager.getInstance().getSystemConfiguration().searchDevice(deviceName);
			
		// For example, device "D1" with subset ARMV3 and a device with FOV gives "D1.FO_ARM1V3";
		// if the device is not found, "D1.ARM1V3" is used.
		if ("V".equals(varType))
		{
			if ((deviceInfo != null) && deviceInfo.isHasFOV())
				addAnnotation(zone, "BOTTOM", deviceName + ".FO_ARM1V" + h, subset.getYDecimals());
			else
				addAnnotation(zone, "BOTTOM", deviceName + ".ARM1V" + h, subset.getYDecimals());
			
		} else { // =>I
			if ((deviceInfo != null) && deviceInfo.isHasFOA())
				addAnnotation(zone, "BOTTOM", deviceName + ".FO_ARM1A" + h, subset.getYDecimals());
			else
				addAnnotation(zone, "BOTTOM", deviceName + ".ARM1A" + h, subset.getYDecimals());
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	public void apply(GraphXML graphXML) {
		
		if (graphXML == null)
			return;
		
		// Obtiene el nombre del Device, si está definido
		String deviceName = getDeviceName(graphXML);
		
		// Recorre todas las zonas
		for (ZoneXML zone : graphXML.getZones())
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
		
		// Removes every annotation in each zone, not only those that apply added.
		if (graphXML == null)
			return;
		
		// Recorre todas las zonas
		for (ZoneXML zone : graphXML.getZones())
			zone.getAnnotations().clear();	
	}


}
