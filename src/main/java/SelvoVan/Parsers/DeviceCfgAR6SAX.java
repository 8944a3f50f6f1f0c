/*
 * Builds an AR6Driver from a device configuration XML via SAX, while the parent handler gathers
 * measures inside measureFiles. Opening deviceCfg creates the driver, and closing it copies every
 * collected measure into it. The driver therefore holds parsed measures only after the whole
 * document has closed; other elements and text go to the parent.
 */
package SelvoVan.Parsers;

import SelvoVan.Base.Drivers.FileDrivers.AR6.AR6Driver;
import SelvoVan.Base.Drivers.FileDrivers.AR6.Measure;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceCfgAR6SAX extends DeviceCfgDownloadMeasuresSAX {
	
	private AR6Driver driver = null;
	
	public AR6Driver getDriver(){
		return driver;
	}
	
	// SAX Functions
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
		// DEVICECFG
		if(qName.equals("deviceCfg") && state == STATE_NONE){
			driver = new AR6Driver();
			state = STATE_BASETAG;
		}
		else
		// MEASUREFILES
		if(qName.equals("measureFiles") && state == STATE_BASETAG){
			state = STATE_MEASUREFILES;
		}
		else{
			super.startElement(uri, localName, qName, attributes);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{
		// DEVICECFG
		if(qName.equals("deviceCfg") && state == STATE_BASETAG){
			// Copia de cada medida leida al driver
			for(Measure m : this.getMeasures()){
				// Adds a new Measure built from each parsed one, not the parsed instance itself.
				driver.getMeasures().add(new Measure(m));
			}
			state = STATE_NONE;
		}
		else
		// MEASUREFILES
		if(qName.equals("measureFiles") && state == STATE_MEASUREFILES){
			
			// Closing measureFiles only returns to the base state, because measures are handed
			// over when deviceCfg closes.
			state = STATE_BASETAG;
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
