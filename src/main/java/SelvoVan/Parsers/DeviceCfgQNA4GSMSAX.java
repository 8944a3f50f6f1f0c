/*
 * Extends the QNA4 device configuration parser with two sections under the root: gprs, holding a
 * hasGprs flag and a Base64 gprsSetupFile, and alarms, holding a Base64 alarmsSetupFile. Tags are
 * checked here before the superclass sees them, and everything unmatched, including the
 * information section, is passed on.
 */
package SelvoVan.Parsers;

import Base.Base64;
import Base.Circontrol;

import SelvoVan.Utils.Utils_2;

import org.xml.sax.SAXException;

public class DeviceCfgQNA4GSMSAX extends DeviceCfgQNA4SAX {
	private final int STATE_GPRS = 20000 + 1;
	private final int STATE_GPRS_HASGPRS = 20000 + 2;
	private final int STATE_GPRS_GPRSSETUP = 20000 + 3;
	private final int STATE_GSMALARMS = 20010;
	private final int STATE_GSMALARMS_SETUP = 20010 + 1;

	/**
	 * These keep their defaults, false and null, when the document lacks the element or, for the
	 * setup files, when its text is empty.
	 */
	private boolean hasGprs = false;
	private byte[] setupGprs = null;
	private byte[] setupAlarms = null;

	public boolean isHasGprs() {
		return hasGprs;
	}

	/**
	 * Returns the decoded array itself, not a copy.
	 */
	public byte[] getSetupGprs() {
		return setupGprs;
	}

	public byte[] getSetupAlarms() {
		return setupAlarms;
	}

	public void startElement(String p_Uri, String p_LocalName, String p_RawName, org.xml.sax.Attributes p_Attributes) throws SAXException {
		// STATE_BASETAG is the superclass's root state, so both sections are recognised only
		// directly inside deviceCfg.
		if (p_RawName.equals("gprs") && state == STATE_BASETAG)
			state = STATE_GPRS;
		else if (p_RawName.equals("hasGprs") && state == STATE_GPRS) {
			textBoolean = null;
			state = STATE_GPRS_HASGPRS;
		} else if (p_RawName.equals("gprsSetupFile") && state == STATE_GPRS) {
			textStr = null;
			state = STATE_GPRS_GPRSSETUP;
		} else if (p_RawName.equals("alarms") && state == STATE_BASETAG)
			state = STATE_GSMALARMS;
		else if (p_RawName.equals("alarmsSetupFile") && state == STATE_GSMALARMS) {
			textStr = null;
			state = STATE_GSMALARMS_SETUP;
		} else
			super.startElement(p_Uri, p_LocalName, p_RawName, p_Attributes);
	}

	public void endElement(String p_Uri, String p_LocalName, String p_RawName) throws SAXException {
		if (p_RawName.equals("gprs") && state == STATE_GPRS)
			state = STATE_BASETAG;
		else if (p_RawName.equals("hasGprs") && state == STATE_GPRS_HASGPRS) {
			hasGprs = Circontrol.getBoolean(textBoolean);
			state = STATE_GPRS;
		} else if (p_RawName.equals("gprsSetupFile") && state == STATE_GPRS_GPRSSETUP) {
			// Empty or missing text leaves setupGprs as it was instead of decoding an empty
			// string.
			if (textStr != null && textStr.length() > 0) {
				Utils_2.decodedBase64Size(textStr, -1);
				setupGprs = Base64.decode(textStr.getBytes());
			}
			state = STATE_GPRS;
		} else if (p_RawName.equals("alarms") && state == STATE_GSMALARMS)
			state = STATE_BASETAG;
		else if (p_RawName.equals("alarmsSetupFile") && state == STATE_GSMALARMS_SETUP) {
			if (textStr != null && textStr.length() > 0)
				setupAlarms = Base64.decode(textStr.getBytes());
			state = STATE_GSMALARMS;
		} else
			super.endElement(p_Uri, p_LocalName, p_RawName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		switch (state) {
		case STATE_GPRS_GPRSSETUP:
		case STATE_GSMALARMS_SETUP:
			// Setup file text is gathered like the other string fields, with XML2TXT run on the
			// whole accumulated text, and Base64-decoded only at the end tag.
			rawStr = textStr == null ? str : rawStr + str;
			textStr = Circontrol.XML2TXT(rawStr);
			break;
		case STATE_GPRS_HASGPRS:
			textBoolean = textBoolean == null ? str : textBoolean + str;
			break;
		default:
			super.characters(ch, start, length);
			break;
		}
	}
}
