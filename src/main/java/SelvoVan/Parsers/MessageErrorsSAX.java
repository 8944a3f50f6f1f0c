/*
 * Gathers error texts from a response document. Whatever element comes first is taken as the root;
 * inside it the id text is kept, and each text element under errors and error is read through a
 * TextControl whose result is appended to errorMessages. The guids, version and maxUsersAllowed
 * sections are entered and left without storing anything.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import Controls.TextControl;

import Requests.BaseSAX;

import org.xml.sax.SAXException;

public class MessageErrorsSAX extends BaseSAX {
	private final int STATE_BASETAG = 1000;
	private final int STATE_ID = 1001;
	/**
	 * STATE_GUIDS, STATE_VERSION and STATE_MAX_ALLOWED_USERS share the value 1002, so a check
	 * against any one of them holds in all three sections.
	 */
	private final int STATE_GUIDS = 1002;
	private final int STATE_VERSION = 1002;
	private final int STATE_MAX_ALLOWED_USERS = 1002;
	private final int STATE_ERRORS = 1003;
	private final int STATE_ERROR = 1004;

	/**
	 * Starts empty, so hasErrorMessages reports false until a text element with non-null text
	 * closes.
	 */
	private String errorMessages = "";
	private String id = null;

	public boolean hasErrorMessages() {
		return !"".equals(errorMessages);
	}

	public String getErrorMessages() {
		return errorMessages;
	}

	public String getId() {
		return id;
	}

	public void startElement(String p_Uri, String p_LocalName, String p_RawName, org.xml.sax.Attributes p_Attributes) throws SAXException {
		// Any first start tag, whatever its name, is taken as the root.
		if (state == STATE_NONE)
			state = STATE_BASETAG;
		else if (p_RawName.equals("id") && state == STATE_BASETAG) {
			textStr = null;
			state = STATE_ID;
		} else if (p_RawName.equals("guids") && state == STATE_BASETAG) {
			state = STATE_GUIDS;
		} else if (p_RawName.equals("version") && state == STATE_BASETAG) {
			state = STATE_VERSION;
		} else if (p_RawName.equals("maxUsersAllowed") && state == STATE_BASETAG) {
			state = STATE_MAX_ALLOWED_USERS;
		} else if (p_RawName.equals("errors") && state == STATE_BASETAG) {
			state = STATE_ERRORS;
		} else if (p_RawName.equals("error") && state == STATE_ERRORS) {
			state = STATE_ERROR;
		} else if (p_RawName.equals("text") && state == STATE_ERROR) {
			textControl = new TextControl();
			// The current state is pushed so the end of text can return to it; children of text go
			// to the base methods while state is STATE_TEXT.
			lastState.add(state);
			state = STATE_TEXT;
		} else
			baseStartElement(p_Uri, p_LocalName, p_RawName, p_Attributes, state == STATE_ERROR || state == STATE_GUIDS);
	}

	public void endElement(String p_Uri, String p_LocalName, String p_RawName) throws SAXException {
		// The first end tag seen in STATE_BASETAG, whatever its name, ends the root.
		if (state == STATE_BASETAG)
			state = STATE_NONE;
		else if (p_RawName.equals("id") && state == STATE_ID) {
			id = textStr;
			state = STATE_BASETAG;
		} else if (p_RawName.equals("guids") && state == STATE_GUIDS) {
			state = STATE_BASETAG;
		} else if (p_RawName.equals("version") && state == STATE_VERSION) {
			state = STATE_BASETAG;
		} else if (p_RawName.equals("maxUsersAllowed") && state == STATE_MAX_ALLOWED_USERS) {
			state = STATE_BASETAG;
		} else if (p_RawName.equals("errors") && state == STATE_ERRORS)
			state = STATE_BASETAG;
		else if (p_RawName.equals("error") && state == STATE_ERROR)
			state = STATE_ERRORS;
		else if (p_RawName.equals("text") && state == STATE_TEXT) {
			if (textControl.getText() != null) {
				// Each message is followed by a blank line, e.g. texts "A" and "B" give
				// "A\r\n\r\nB\r\n\r\n".
				errorMessages += textControl.getText();
				errorMessages += "\r\n\r\n";
			}
			state = lastState.get(lastState.size() - 1);
			lastState.remove(lastState.size() - 1);
		} else
			baseEndElement(p_Uri, p_LocalName, p_RawName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		switch (state) {
		case STATE_ID:
			// The id text is joined as received, without XML2TXT.
			textStr = textStr == null ? str : textStr + str;
			break;
		default:
			baseCharacters(ch, start, length);
			break;
		}
	}
}
