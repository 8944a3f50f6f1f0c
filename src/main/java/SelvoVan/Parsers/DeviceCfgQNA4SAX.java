/*
 * Turns a deviceCfg document into a QNA4Driver. The root tag creates the driver; inside
 * information each child selects a state, characters gathers its text into textStr, textBoolean or
 * textInteger by kind, and the closing tag converts the text, passes it to the matching driver
 * setter and returns to STATE_INFORMATION. setupFile text is Base64-decoded and handed to the
 * driver to parse. Unmatched tags and text go to the BaseSAX base methods.
 */
package SelvoVan.Parsers;

import Base.Base64;
import Base.Circontrol;

import SelvoVan.Base.Drivers.QNA.QNA4Driver;
import SelvoVan.Utils.Utils_2;

import Requests.BaseSAX;

import org.xml.sax.SAXException;

public class DeviceCfgQNA4SAX extends BaseSAX {
	/**
	 * Protected so the GSM subclass can look for its own sections at the root; the information
	 * states are offsets from it, so they span 2401 to 2413.
	 */
	protected final int STATE_BASETAG = 2400;

	protected final int STATE_INFORMATION = STATE_BASETAG + 1;
	protected final int STATE_READPASSWORD = STATE_BASETAG + 2;
	protected final int STATE_WRITEPASSWORD = STATE_BASETAG + 3;
	protected final int STATE_HASCURRENT = STATE_BASETAG + 4;
	protected final int STATE_HASNEUTRALCURRENT = STATE_BASETAG + 5;
	protected final int STATE_HASVNOM690 = STATE_BASETAG + 6;
	protected final int STATE_HASWATFILE = STATE_BASETAG + 7;
	protected final int STATE_HASVOLTAGEUNBALANCE = STATE_BASETAG + 8;
	protected final int STATE_HASCURRENTUNBALANCE = STATE_BASETAG + 9;
	protected final int STATE_HASWAVEFORM = STATE_BASETAG + 10;
	protected final int STATE_HASMULTIFLICKER = STATE_BASETAG + 11;
	protected final int STATE_MAXARMONIC = STATE_BASETAG + 12;
	protected final int STATE_SETUPFILE = STATE_BASETAG + 13;

	/**
	 * Null until a deviceCfg start tag is seen; getDriver returns this same object.
	 */
	private QNA4Driver driver = null;

	public QNA4Driver getDriver() {
		return driver;
	}

	/**
	 * Each tag is accepted only from its parent's state, so an element in the wrong place, such as
	 * readPassword outside information, falls through to baseStartElement.
	 */
	public void startElement(String p_Uri, String p_LocalName, String p_RawName, org.xml.sax.Attributes p_Attributes) throws SAXException {
		// A second deviceCfg can't start a new driver, because state returns to STATE_NONE only at the
		// matching end tag.
		if (p_RawName.equals("deviceCfg") && state == STATE_NONE) {
			driver = new QNA4Driver();
			state = STATE_BASETAG;
		} else if (p_RawName.equals("information") && state == STATE_BASETAG) {
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("readPassword") && state == STATE_INFORMATION) {
			// Each child start clears its accumulator so the text of one element never carries
			// into the next; for string fields this null is also what makes characters restart
			// rawStr.
			textStr = null;
			state = STATE_READPASSWORD;
		} else if (p_RawName.equals("writePassword") && state == STATE_INFORMATION) {
			textStr = null;
			state = STATE_WRITEPASSWORD;
		} else if (p_RawName.equals("hasCurrent") && state == STATE_INFORMATION) {
			textBoolean = null;
			state = STATE_HASCURRENT;
		} else if (p_RawName.equals("hasNeutralCurrent") && state == STATE_INFORMATION) {
			textBoolean = null;
			state = STATE_HASNEUTRALCURRENT;
		} else if (p_RawName.equals("hasVNom690") && state == STATE_INFORMATION) {
			textBoolean = null;
			state = STATE_HASVNOM690;
		} else if (p_RawName.equals("hasWatFile") && state == STATE_INFORMATION) {
			textBoolean = null;
			state = STATE_HASWATFILE;
		} else if (p_RawName.equals("hasVoltageUnbalance") && state == STATE_INFORMATION) {
			textBoolean = null;
			state = STATE_HASVOLTAGEUNBALANCE;
		} else if (p_RawName.equals("hasCurrentUnbalance") && state == STATE_INFORMATION) {
			textBoolean = null;
			state = STATE_HASCURRENTUNBALANCE;
		} else if (p_RawName.equals("hasWaveForm") && state == STATE_INFORMATION) {
			textBoolean = null;
			state = STATE_HASWAVEFORM;
		} else if (p_RawName.equals("hasMultiFlicker") && state == STATE_INFORMATION) {
			textBoolean = null;
			state = STATE_HASMULTIFLICKER;
		} else if (p_RawName.equals("maxArmonic") && state == STATE_INFORMATION) {
			textInteger = null;
			state = STATE_MAXARMONIC;
		} else if (p_RawName.equals("setupFile") && state == STATE_INFORMATION) {
			textStr = null;
			state = STATE_SETUPFILE;
		} else
			baseStartElement(p_Uri, p_LocalName, p_RawName, p_Attributes, true);
	}

	public void endElement(String p_Uri, String p_LocalName, String p_RawName) throws SAXException {
		if (p_RawName.equals("deviceCfg") && state == STATE_BASETAG)
			state = STATE_NONE;
		else if (p_RawName.equals("information") && state == STATE_INFORMATION)
			state = STATE_BASETAG;
		else if (p_RawName.equals("readPassword") && state == STATE_READPASSWORD) {
			// readPassword passes true and writePassword passes false to the same setter.
			driver.setPassword(textStr, true);
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("writePassword") && state == STATE_WRITEPASSWORD) {
			driver.setPassword(textStr, false);
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("hasCurrent") && state == STATE_HASCURRENT) {
			driver.setHasCurrent(Circontrol.getBoolean(textBoolean));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("hasNeutralCurrent") && state == STATE_HASNEUTRALCURRENT) {
			driver.setHasNeutralCurrent(Circontrol.getBoolean(textBoolean));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("hasVNom690") && state == STATE_HASVNOM690) {
			driver.setHasVNorm690(Circontrol.getBoolean(textBoolean));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("hasWatFile") && state == STATE_HASWATFILE) {
			driver.setHasWatFile(Circontrol.getBoolean(textBoolean));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("hasVoltageUnbalance") && state == STATE_HASVOLTAGEUNBALANCE) {
			driver.setHasVoltageUnbalance(Circontrol.getBoolean(textBoolean));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("hasCurrentUnbalance") && state == STATE_HASCURRENTUNBALANCE) {
			driver.setHasCurrentUnbalance(Circontrol.getBoolean(textBoolean));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("hasWaveForm") && state == STATE_HASWAVEFORM) {
			driver.setHasWaveForm(Circontrol.getBoolean(textBoolean));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("hasMultiFlicker") && state == STATE_HASMULTIFLICKER) {
			driver.setHasMultiFlicker(Circontrol.getBoolean(textBoolean));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("maxArmonic") && state == STATE_MAXARMONIC) {
			// Circontrol.getInteger receives the raw gathered digits together with the element
			// name.
			driver.setMaxArmonic(Circontrol.getInteger(textInteger, p_RawName));
			state = STATE_INFORMATION;
		} else if (p_RawName.equals("setupFile") && state == STATE_SETUPFILE) {
			// Empty or missing setupFile text leaves the driver untouched. The size is computed
			// from the Base64 text before decoding and handed to parseSetupFileData together with
			// the decoded bytes, which are passed on only when decoding returned an array.
			if (textStr != null && textStr.length() > 0) {
				int size = Utils_2.decodedBase64Size(textStr, -1);
				byte[] setup = Base64.decode(textStr.getBytes());
				if (setup != null)
					driver.parseSetupFileData(setup, size);
			}
			state = STATE_INFORMATION;
		} else
			baseEndElement(p_Uri, p_LocalName, p_RawName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		switch (state) {
		case STATE_READPASSWORD:
		case STATE_WRITEPASSWORD:
		case STATE_SETUPFILE:
			// A null textStr marks the first chunk, so rawStr restarts; each later chunk is
			// appended and XML2TXT runs again on the whole of rawStr.
			rawStr = textStr == null ? str : rawStr + str;
			textStr = Circontrol.XML2TXT(rawStr);
			break;
		case STATE_HASCURRENT:
		case STATE_HASNEUTRALCURRENT:
		case STATE_HASVNOM690:
		case STATE_HASWATFILE:
		case STATE_HASVOLTAGEUNBALANCE:
		case STATE_HASCURRENTUNBALANCE:
		case STATE_HASWAVEFORM:
		case STATE_HASMULTIFLICKER:
			// Flags are only concatenated here; Circontrol.getBoolean interprets them at the end
			// tag.
			textBoolean = textBoolean == null ? str : textBoolean + str;
			break;
		case STATE_MAXARMONIC:
			textInteger = textInteger == null ? str : textInteger + str;
			break;
		default:
			baseCharacters(ch, start, length);
			break;
		}
	}
}
