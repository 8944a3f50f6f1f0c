/*
 * Builds a GENERICFILEDriver from a deviceCfg document: the root tag creates the driver, and when
 * its memoryFiles and downloadedFiles sections close, the lists gathered by the superclass parsers
 * are stored on it. All other tags and all text are passed to the superclass.
 */
package SelvoVan.Parsers;

import SelvoVan.Base.Drivers.FileContainer;
import SelvoVan.Base.Drivers.FileDrivers.GENERICFILE.GENERICFILEDriver;

import org.xml.sax.SAXException;

public class DeviceCfgGENERIFILESAX extends DeviceCfgMemoryFilesSAX {
	/**
	 * Hides the inherited STATE_BASETAG, so superclass code comparing with its own constant never
	 * matches this value; every transition out of this state therefore has to be handled in this
	 * class.
	 */
	private final int STATE_BASETAG = 3000;

	private GENERICFILEDriver driver = null;

	public FileContainer getDriver() {
		return driver;
	}

	/**
	 * downloadedFiles directly under deviceCfg enters STATE_DOWNLOADEDFILES, whose children the superclasses
	 * parse.
	 */
	public void startElement(String p_Uri, String p_LocalName, String p_RawName, org.xml.sax.Attributes p_Attributes) throws SAXException {
		if (p_RawName.equals("deviceCfg") && state == STATE_NONE) {
			driver = new GENERICFILEDriver();
			state = STATE_BASETAG;
		} else if (p_RawName.equals("memoryFiles") && state == STATE_BASETAG)
			state = STATE_MEMORYFILES;
		else if (p_RawName.equals("downloadedFiles") && state == STATE_BASETAG)
			state = STATE_DOWNLOADEDFILES;
		else
			super.startElement(p_Uri, p_LocalName, p_RawName, p_Attributes);
	}

	public void endElement(String p_Uri, String p_LocalName, String p_RawName) throws SAXException {
		if (p_RawName.equals("deviceCfg") && state == STATE_BASETAG)
			state = STATE_NONE;
		else if (p_RawName.equals("memoryFiles") && state == STATE_MEMORYFILES) {
			// getMemoryFiles returns a new vector of clones, so the driver holds its own copies.
			driver.setMemoryFiles(getMemoryFiles());
			state = STATE_BASETAG;
		} else if (p_RawName.equals("downloadedFiles") && state == STATE_DOWNLOADEDFILES) {
			driver.setDownloadedFiles(getDownloadedFiles());
			state = STATE_BASETAG;
		} else
			super.endElement(p_Uri, p_LocalName, p_RawName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		switch (state) {
		default:
			super.characters(ch, start, length);
			break;
		}
	}
}
