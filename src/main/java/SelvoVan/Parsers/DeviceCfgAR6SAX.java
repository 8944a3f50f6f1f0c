package SelvoVan.Parsers;

import SelvoVan.Base.Drivers.FileDrivers.AR6.AR6Driver;
import SelvoVan.Base.Drivers.FileDrivers.AR6.Measure;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads an AR6 device configuration. Tags other than deviceCfg and measureFiles go to the base
 * parser, which gathers the measures.
 */
public class DeviceCfgAR6SAX extends DeviceCfgDownloadMeasuresSAX {
	
	private AR6Driver driver = null;
	
	public AR6Driver getDriver(){
		return driver;
	}
	
	// SAX Functions
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
		// DEVICECFG
		if(qName.equals("deviceCfg") && state == 0){
			driver = new AR6Driver();
			state = 100;
		}
		else
		// MEASUREFILES
		if(qName.equals("measureFiles") && state == 100){
			state = 1001;
		}
		else{
			super.startElement(uri, localName, qName, attributes);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{
		// DEVICECFG
		if(qName.equals("deviceCfg") && state == 100){
			// Copia de cada medida leida al driver
			for(Measure m : this.getMeasures()){
				driver.getMeasures().add(new Measure(m));
			}
			state = 0;
		}
		else
		// MEASUREFILES
		if(qName.equals("measureFiles") && state == 1001){
			
			state = 100;
		}

		// ENDTAGS
		else super.endElement(uri, localName, qName);
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String tmp = new String(ch, start, length);
		// Controlar estados (Si graba un estado recoge los datos)
		switch(state){
			default:
				super.characters(ch, start, length);
		}
	}
	// EOF
}
