/*
 * Parses memoryFiles sections into MemoryFile objects for subclasses that enter STATE_MEMORYFILES.
 * Each file element appends a new MemoryFile, and the text of each of its child elements is stored
 * on that last entry when the child closes; string fields pass through XML2TXT, while size fields
 * are gathered raw and converted by Circontrol.getInteger. Subclasses read the result through
 * getMemoryFiles and may clear the list between sections. Anything not matched here goes to
 * DeviceCfgDownloadFilesSAX.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;

import java.util.Vector;

import org.xml.sax.SAXException;

public class DeviceCfgMemoryFilesSAX extends DeviceCfgDownloadFilesSAX {
	protected final int STATE_MEMORYFILES = 200 + 1;
	protected final int STATE_MEMORYFILES_FILE = 200 + 2;
	protected final int STATE_MEMORYFILES_FILE_TYPE = 200 + 3;
	protected final int STATE_MEMORYFILES_FILE_DEVICE = 200 + 4;
	protected final int STATE_MEMORYFILES_FILE_SIZE = 200 + 5;
	protected final int STATE_MEMORYFILES_FILE_SIZETOTAL = 200 + 6;
	protected final int STATE_MEMORYFILES_FILE_DATECREATION = 200 + 7;
	protected final int STATE_MEMORYFILES_FILE_DATEBEGIN = 200 + 8;
	protected final int STATE_MEMORYFILES_FILE_DATEEND = 200 + 9;

	/**
	 * Protected so subclasses can clear it between sections; in this class the child states are
	 * entered only from STATE_MEMORYFILES_FILE, which is set right after an entry is added, so
	 * lastElement has an entry to return.
	 */
	protected Vector<MemoryFile> memoryFiles = new Vector<MemoryFile>();

	/**
	 * Returns a new vector of clones, so clearing or reusing memoryFiles afterwards does not
	 * change what a caller already holds.
	 */
	public Vector<MemoryFile> getMemoryFiles() {
		Vector<MemoryFile> ret = new Vector<MemoryFile>();
		for (MemoryFile f : memoryFiles)
			ret.add(f.clone());
		return ret;
	}

	/**
	 * downloadedFiles is only entered from STATE_BASETAG (100), a state set by a subclass.
	 */
	public void startElement(String p_Uri, String p_LocalName, String p_RawName, org.xml.sax.Attributes p_Attributes) throws SAXException {
		if (p_RawName.equals("file") && state == STATE_MEMORYFILES) {
			memoryFiles.add(new MemoryFile());
			state = STATE_MEMORYFILES_FILE;
		} else if (p_RawName.equals("type") && state == STATE_MEMORYFILES_FILE) {
			// Resetting textStr to null is what makes characters restart rawStr on the first
			// chunk; without it the text of the previous child would be prefixed to this one.
			textStr = null;
			state = STATE_MEMORYFILES_FILE_TYPE;
		} else if (p_RawName.equals("deviceFile") && state == STATE_MEMORYFILES_FILE) {
			textStr = null;
			state = STATE_MEMORYFILES_FILE_DEVICE;
		} else if (p_RawName.equals("size") && state == STATE_MEMORYFILES_FILE) {
			textInteger = null;
			state = STATE_MEMORYFILES_FILE_SIZE;
		} else if (p_RawName.equals("sizeTotal") && state == STATE_MEMORYFILES_FILE) {
			textInteger = null;
			state = STATE_MEMORYFILES_FILE_SIZETOTAL;
		} else if (p_RawName.equals("dateCreation") && state == STATE_MEMORYFILES_FILE) {
			textStr = null;
			state = STATE_MEMORYFILES_FILE_DATECREATION;
		} else if (p_RawName.equals("dateBegin") && state == STATE_MEMORYFILES_FILE) {
			textStr = null;
			state = STATE_MEMORYFILES_FILE_DATEBEGIN;
		} else if (p_RawName.equals("dateEnd") && state == STATE_MEMORYFILES_FILE) {
			textStr = null;
			state = STATE_MEMORYFILES_FILE_DATEEND;
		} else if (p_RawName.equals("downloadedFiles") && state == STATE_BASETAG)
			state = STATE_DOWNLOADEDFILES;
		else
			super.startElement(p_Uri, p_LocalName, p_RawName, p_Attributes);
	}

	public void endElement(String p_Uri, String p_LocalName, String p_RawName) throws SAXException {
		if (p_RawName.equals("file") && state == STATE_MEMORYFILES_FILE)
			state = STATE_MEMORYFILES;
		else if (p_RawName.equals("type") && state == STATE_MEMORYFILES_FILE_TYPE) {
			memoryFiles.lastElement().setType(textStr);
			state = STATE_MEMORYFILES_FILE;
		} else if (p_RawName.equals("deviceFile") && state == STATE_MEMORYFILES_FILE_DEVICE) {
			memoryFiles.lastElement().setFileName(textStr);
			state = STATE_MEMORYFILES_FILE;
		} else if (p_RawName.equals("size") && state == STATE_MEMORYFILES_FILE_SIZE) {
			// textInteger holds the digits as received, e.g. chunks "1" and "024" give "1024"; the
			// element name is passed to getInteger along with it.
			memoryFiles.lastElement().setSize(Circontrol.getInteger(textInteger, p_RawName));
			state = STATE_MEMORYFILES_FILE;
		} else if (p_RawName.equals("sizeTotal") && state == STATE_MEMORYFILES_FILE_SIZETOTAL) {
			memoryFiles.lastElement().setSizeTotal(Circontrol.getInteger(textInteger, p_RawName));
			state = STATE_MEMORYFILES_FILE;
		} else if (p_RawName.equals("dateCreation") && state == STATE_MEMORYFILES_FILE_DATECREATION) {
			memoryFiles.lastElement().setCreationDate(textStr);
			state = STATE_MEMORYFILES_FILE;
		} else if (p_RawName.equals("dateBegin") && state == STATE_MEMORYFILES_FILE_DATEBEGIN) {
			memoryFiles.lastElement().setBeginDate(textStr);
			state = STATE_MEMORYFILES_FILE;
		} else if (p_RawName.equals("dateEnd") && state == STATE_MEMORYFILES_FILE_DATEEND) {
			memoryFiles.lastElement().setEndDate(textStr);
			state = STATE_MEMORYFILES_FILE;
		} else
			super.endElement(p_Uri, p_LocalName, p_RawName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		switch (state) {
		case STATE_MEMORYFILES_FILE_TYPE:
		case STATE_MEMORYFILES_FILE_DEVICE:
		case STATE_MEMORYFILES_FILE_DATECREATION:
		case STATE_MEMORYFILES_FILE_DATEBEGIN:
		case STATE_MEMORYFILES_FILE_DATEEND:
			// XML2TXT runs on the whole raw text after every chunk, so text received earlier is
			// not converted again.
			rawStr = textStr == null ? str : rawStr + str;
			textStr = Circontrol.XML2TXT(rawStr);
			break;
		case STATE_MEMORYFILES_FILE_SIZE:
		case STATE_MEMORYFILES_FILE_SIZETOTAL:
			// Numbers skip XML2TXT and are only concatenated; a null textInteger marks the first
			// chunk.
			textInteger = textInteger == null ? str : textInteger + str;
			break;
		default:
			super.characters(ch, start, length);
			break;
		}
	}
}
