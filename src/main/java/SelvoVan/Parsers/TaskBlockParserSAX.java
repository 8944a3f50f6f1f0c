/*
 * Reads a taskBlock progress document into an HttpRequestData created at the root tag. percentDone
 * is converted to a double at its end tag, and each text element under title or description is
 * read through a TextControl whose result becomes the request's text or description. Other tags
 * and text go to the BaseSAX base methods.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import Controls.TextControl;

import SelvoVan.Base.HttpRequestData;

import Requests.BaseSAX;

import org.xml.sax.SAXException;

public class TaskBlockParserSAX extends BaseSAX {
	private final int STATE_BASETAG = 1000;
	private final int STATE_PERCENTDONE = 1001;
	private final int STATE_ESTIMATED_TIME_TO_FINISH = 1002;
	private final int STATE_TITLE = 1003;
	private final int STATE_DESCRIPTION = 1004;

	/**
	 * Null until a taskBlock start tag is seen; getRequestData returns a clone rather than this
	 * object.
	 */
	private HttpRequestData requestData = null;

	public HttpRequestData getRequestData() { return requestData == null ? null : requestData.clone(); }

	public void startElement(String p_Uri, String p_LocalName, String p_RawName, org.xml.sax.Attributes p_Attributes) throws SAXException {
		if (p_RawName.equals("taskBlock") && state == STATE_NONE) {
			requestData = new HttpRequestData();
			state = STATE_BASETAG;
		} else if (p_RawName.equals("percentDone") && state == STATE_BASETAG) {
			textDouble = null;
			state = STATE_PERCENTDONE;
		} else if (p_RawName.equals("estimatedTimeToFinish") && state == STATE_BASETAG) {
			textInteger = null;
			state = STATE_ESTIMATED_TIME_TO_FINISH;
		} else if (p_RawName.equals("title") && state == STATE_BASETAG) {
			state = STATE_TITLE;
		} else if (p_RawName.equals("description") && state == STATE_BASETAG) {
			state = STATE_DESCRIPTION;
		} else if (p_RawName.equals("text") && (state == STATE_TITLE || state == STATE_DESCRIPTION)) {
			// The parent state is pushed so the end of text can tell whether it belongs to title
			// or description.
			lastState.add(state);
			textControl = new TextControl();
			state = STATE_TEXT;
		} else
			baseStartElement(p_Uri, p_LocalName, p_RawName, p_Attributes, true);
	}

	public void endElement(String p_Uri, String p_LocalName, String p_RawName) throws SAXException {
		if (p_RawName.equals("taskBlock") && state == STATE_BASETAG)
			state = STATE_NONE;
		else if (p_RawName.equals("percentDone") && state == STATE_PERCENTDONE) {
			// getDouble receives the gathered text together with the element name.
			requestData.setPercentDone(Circontrol.getDouble(textDouble, p_RawName));
			state = STATE_BASETAG;
		} else if (p_RawName.equals("estimatedTimeToFinish") && state == STATE_ESTIMATED_TIME_TO_FINISH) {
			state = STATE_BASETAG;
		} else if (p_RawName.equals("title") && state == STATE_TITLE) {
			state = STATE_BASETAG;
		} else if (p_RawName.equals("description") && state == STATE_DESCRIPTION) {
			state = STATE_BASETAG;
		} else if (p_RawName.equals("text") && state == STATE_TEXT) {
			// The saved state is read before it is removed from lastState, and it both selects the
			// setter and becomes the current state again; e.g. text under title restores
			// STATE_TITLE and calls setText.
			state = lastState.get(lastState.size() - 1);
			if (state == STATE_TITLE)
				requestData.setText(textControl.getText());
			else if (state == STATE_DESCRIPTION)
				requestData.setDescription(textControl.getText());
			lastState.remove(lastState.size() - 1);
		} else
			baseEndElement(p_Uri, p_LocalName, p_RawName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		switch (state) {
		case STATE_PERCENTDONE:
			textDouble = textDouble == null ? str : textDouble + str;
		case STATE_ESTIMATED_TIME_TO_FINISH:
			textInteger = textInteger == null ? str : textInteger + str;
			break;
		default:
			baseCharacters(ch, start, length);
			break;
		}
	}
}
