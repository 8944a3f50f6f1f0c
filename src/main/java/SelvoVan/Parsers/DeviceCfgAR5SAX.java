/*
 * Builds an AR5Driver from a device configuration XML read through SAX, handling only the outer
 * structure and leaving list contents to the parent handler. Opening deviceCfg in the no-state
 * condition creates the driver. Opening memoryFiles or downloadedFiles moves the shared state so
 * the parent collects their entries, and closing them hands the parent's list to the driver. Every
 * other element, and all text, goes to the parent.
 */
package SelvoVan.Parsers;

import SelvoVan.Base.Drivers.FileContainer;
import SelvoVan.Base.Drivers.FileDrivers.AR5.AR5Driver;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceCfgAR5SAX extends DeviceCfgMemoryFilesSAX {
	
	// Estados de lectura. Cada uno almacena el nombre del tag del mismo nombre
	// Estados priviados
	private final int STATE_BASETAG = 3000;
	
	/**
	 * Stays null until a deviceCfg start is seen, so getDriver returns null for a document without
	 * one; it is returned under the FileContainer type.
	 */
	private AR5Driver driver = null;
	
	public FileContainer getDriver(){
		return driver;
	}
	
	// SAX Functions
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
		// DEVICECFG
		if(qName.equals("deviceCfg") && state == STATE_NONE){
			driver = new AR5Driver();
			state = STATE_BASETAG;
		}
		else	
		// MEMORYFILES
		if(qName.equals("memoryFiles") && state == STATE_BASETAG){
			state = STATE_MEMORYFILES;
		}
		else
		// DOWNLOADEDFILES
		if(qName.equals("downloadedFiles") && state == STATE_BASETAG){
			state = STATE_DOWNLOADEDFILES;
		}
		else{
			super.startElement(uri, localName, qName, attributes);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{
		// DEVICECFG
		if(qName.equals("deviceCfg") && state == STATE_BASETAG){
			state = STATE_NONE;
		}
		else
		// MEMORYFILES
		if(qName.equals("memoryFiles") && state == STATE_MEMORYFILES){
			// The parent's list is taken only on this closing tag, so the driver has not received
			// any memory files until memoryFiles has ended.
			driver.setMemoryFiles(this.getMemoryFiles());
			state = STATE_BASETAG;
		}
		else
		// DOWNLOADEDFILES
		if(qName.equals("downloadedFiles") && state == STATE_DOWNLOADEDFILES){
			driver.setDownloadedFiles(this.getDownloadedFiles());
			state = STATE_BASETAG;
		}

		// ENDTAGS
		else super.endElement(uri, localName, qName);
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Controlar estados (Si graba un estado recoge los datos)
		switch(state){
			// No state is handled here, so all text goes to the parent, which owns the file list
			// buffers.
			default:
				super.characters(ch, start, length);
		}
	}
	// EOF
}
