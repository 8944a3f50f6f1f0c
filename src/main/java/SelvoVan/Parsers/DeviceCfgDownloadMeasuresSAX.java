/*
 * Collects one Measure per measure element of a downloadCfg document by moving the inherited state
 * field through nested start and end tags. The devicePath, name and description text of a measure
 * is gathered in characters and stored on the most recently added Measure when its end tag
 * arrives. Its memoryFiles and files children go to the superclass parsers, which fill the shared
 * memoryFiles and downloadedFiles lists; these are copied into the current Measure when the
 * section closes and cleared at every new measure. Tags and text not matched here go to the
 * superclass methods.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import SelvoVan.Base.Drivers.FileDrivers.AR6.Measure;

import java.util.Vector;

import org.xml.sax.SAXException;

public class DeviceCfgDownloadMeasuresSAX extends DeviceCfgMemoryFilesSAX {
	/**
	 * These values share the single state field with the superclasses' states, so they must stay
	 * distinct from them, and they must stay constant expressions to be usable as case labels in
	 * characters.
	 */
	protected final int STATE_MEASUREFILES = 1000 + 1;
	protected final int STATE_MEASURE = 1000 + 10;
	protected final int STATE_MEASURE_DEVICEPATH = 1000 + 11;
	protected final int STATE_MEASURE_NAME = 1000 + 12;
	protected final int STATE_MEASURE_DESCRIPTION = 1000 + 13;

	/**
	 * Filled in document order; getMeasures returns this same vector, not a copy.
	 */
	private Vector<Measure> measures = new Vector<Measure>();

	public Vector<Measure> getMeasures() {
		return measures;
	}

	public void startElement(String p_Uri, String p_LocalName, String p_RawName, org.xml.sax.Attributes p_Attributes) throws SAXException {
		if (p_RawName.equals("downloadCfg") && state == STATE_NONE) {
			state = STATE_BASETAG;
		} else if (p_RawName.equals("measureFiles") && state == STATE_BASETAG) {
			state = STATE_MEASUREFILES;
		} else if (p_RawName.equals("measure") && state == STATE_MEASUREFILES) {
			// The Measure is appended before any of its children are read, so every later setter
			// reaches it through lastElement; clearing both lists keeps the files of the previous
			// measure out of this one.
			measures.add(new Measure());
			memoryFiles.clear();
			downloadedFiles.clear();
			state = STATE_MEASURE;
		} else if (p_RawName.equals("devicePath") && state == STATE_MEASURE) {
			textStr = null;
			state = STATE_MEASURE_DEVICEPATH;
		} else if (p_RawName.equals("name") && state == STATE_MEASURE) {
			textStr = null;
			state = STATE_MEASURE_NAME;
		} else if (p_RawName.equals("description") && state == STATE_MEASURE) {
			textStr = null;
			state = STATE_MEASURE_DESCRIPTION;
		} else if (p_RawName.equals("memoryFiles") && state == STATE_MEASURE) {
			state = STATE_MEMORYFILES;
		} else if (p_RawName.equals("files") && state == STATE_MEASURE) {
			// STATE_DOWNLOADEDFILES is the one DeviceCfgMemoryFilesSAX enters for downloadedFiles, so the
			// children of files are parsed by the superclasses.
			state = STATE_DOWNLOADEDFILES;
		} else
			super.startElement(p_Uri, p_LocalName, p_RawName, p_Attributes);
	}

	public void endElement(String p_Uri, String p_LocalName, String p_RawName) throws SAXException {
		if (p_RawName.equals("downloadCfg") && state == STATE_BASETAG) {
			state = STATE_NONE;
		} else if (p_RawName.equals("measureFiles") && state == STATE_MEASUREFILES) {
			state = STATE_BASETAG;
		} else if (p_RawName.equals("measure") && state == STATE_MEASURE) {
			state = STATE_MEASUREFILES;
		} else if (p_RawName.equals("devicePath") && state == STATE_MEASURE_DEVICEPATH) {
			measures.lastElement().setDevicePath(textStr);
			state = STATE_MEASURE;
		} else if (p_RawName.equals("name") && state == STATE_MEASURE_NAME) {
			measures.lastElement().setName(textStr);
			state = STATE_MEASURE;
		} else if (p_RawName.equals("description") && state == STATE_MEASURE_DESCRIPTION) {
			measures.lastElement().setDescription(textStr);
			state = STATE_MEASURE;
		} else if (p_RawName.equals("memoryFiles") && state == STATE_MEMORYFILES) {
			// getMemoryFiles builds a new vector of clones, so the clear at the next measure does
			// not empty the list stored here.
			measures.lastElement().setMemoryFiles(getMemoryFiles());
			state = STATE_MEASURE;
		} else if (p_RawName.equals("files") && state == STATE_DOWNLOADEDFILES) {
			measures.lastElement().setDownloadedFiles(getDownloadedFiles());
			state = STATE_MEASURE;
		} else
			super.endElement(p_Uri, p_LocalName, p_RawName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		switch (state) {
		case STATE_MEASURE_DEVICEPATH:
		case STATE_MEASURE_NAME:
		case STATE_MEASURE_DESCRIPTION:
			// A null textStr marks the first chunk after the start tag, so rawStr restarts there;
			// later chunks are appended and the whole text is converted again, e.g. chunks "ab"
			// and "cd" end as XML2TXT("abcd").
			rawStr = textStr == null ? str : rawStr + str;
			textStr = Circontrol.XML2TXT(rawStr);
			break;
		default:
			super.characters(ch, start, length);
			break;
		}
	}
}
