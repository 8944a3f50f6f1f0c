/*
 * Reads the campaigns XML back into a CampaignsConfig through SAX callbacks driven by an integer
 * state. startElement descends from the root into a section and then into an item, clearing id and
 * text. The id and text children push the item state onto the inherited lastState stack and
 * collect characters into textStr. endElement pops that state, stores the value, and on the item's
 * close adds the item to the matching section of the config. Elements that fit no state are passed
 * to the base handlers.
 */
package SelvoVan.Parsers;

import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.CItemInfo;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.CampaignsConfig;

import Requests.BaseSAX;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CampaignsConfigurationSAX extends BaseSAX {

	private final int STATE_BASETAG = 1000;
	
	private final int STATE_COMPANIES   = 1001;
	private final int STATE_COMPANY     = 1002;
	private final int STATE_POINTS      = 1003;
	private final int STATE_POINT       = 1004;
	private final int STATE_ZONES       = 1005;
	private final int STATE_ZONE        = 1006;
	private final int STATE_PINCERS     = 1007;
	private final int STATE_PIN         = 1008;
	private final int STATE_ID          = 1009;
	private final int STATE_TEXT        = 1010;

	/**
	 * These hold the values of the item being read. They are cleared at each item start and end,
	 * so one item's values never carry into the next.
	 */
	private String id   = null;
	private String text = null;
	private CampaignsConfig config;

	public CampaignsConfigurationSAX() {
		super();
		config = new CampaignsConfig();
	}
	
	private void reset() {
		id   = null;
		text = null;
	}
	
	/**
	 * Returns the config that parsing fills in place. It holds only items whose closing tag has
	 * already been handled.
	 */
	public CampaignsConfig getConfig() { return config; }
	
	
	@Override
	public void startElement(String uri, String tag, String tagName, Attributes attr) throws SAXException {
		
		if (tagName.equals("campaigns") && state == STATE_NONE) {
			state = STATE_BASETAG;
		}
		
		else if (tagName.equals("companies") && state == STATE_BASETAG) 
			state = STATE_COMPANIES;
		else if (tagName.equals("company") && state == STATE_COMPANIES) {
			reset();
			state = STATE_COMPANY;
		}
		
		else if (tagName.equals("points") && state == STATE_BASETAG) 
			state = STATE_POINTS;
		else if (tagName.equals("point") && state == STATE_POINTS) {
			reset();
			state = STATE_POINT;
		}
		
		else if (tagName.equals("zones") && state == STATE_BASETAG) 
			state = STATE_ZONES;
		else if (tagName.equals("zone") && state == STATE_ZONES) {
			reset();
			state = STATE_ZONE;
		}
		
		else if (tagName.equals("pincers") && state == STATE_BASETAG) 
			state = STATE_PINCERS;
		else if (tagName.equals("pin") && state == STATE_PINCERS) {
			reset();
			state = STATE_PIN;
		}
		
		else if (tagName.equals("id") && (state == STATE_COMPANY || state == STATE_POINT ||
				state == STATE_ZONE || state == STATE_PIN)) {
			// textStr is cleared so the value holds only this element's characters. An empty
			// <id></id> leaves it null.
			textStr = null;
			lastState.add(state);
			state = STATE_ID;
		}
		else if (tagName.equals("text") && (state == STATE_COMPANY || state == STATE_POINT || 
				state == STATE_ZONE || state == STATE_PIN)) {
			textStr = null;
			lastState.add(state);
			state = STATE_TEXT;
		}		
		
		else baseStartElement(uri, tag, tagName, attr, true);

	}

	@Override
	public void endElement(String uri, String tag, String tagName) throws SAXException {
		if (tagName.equals("campaigns") && state == STATE_BASETAG) {
			state = STATE_NONE;
		}
		
		else if (tagName.equals("companies") && state == STATE_COMPANIES)
			state = STATE_BASETAG;
		else if (tagName.equals("company") && state == STATE_COMPANY) {
			// An item lacking either child, or whose id or text was empty, is dropped without
			// notice. The order of id and text inside the item does not matter, and a repeated
			// child keeps its last value.
			if(id != null && text != null) {
				config.addCompany(new CItemInfo(id, text));
			}
			reset();
			state = STATE_COMPANIES;
		}
		
		else if (tagName.equals("points") && state == STATE_POINTS)
			state = STATE_BASETAG;
		else if (tagName.equals("point") && state == STATE_POINT) {
			if(id != null && text != null) {
				config.addPoint(new CItemInfo(id, text));
			}
			reset();
			state = STATE_POINTS;
		}

		else if (tagName.equals("zones") && state == STATE_ZONES)
			state = STATE_BASETAG;
		else if (tagName.equals("zone") && state == STATE_ZONE) {
			if(id != null && text != null) {
				config.addZone(new CItemInfo(id, text));
			}
			reset();
			state = STATE_ZONES;
		}

		else if (tagName.equals("pincers") && state == STATE_PINCERS)
			state = STATE_BASETAG;
		else if (tagName.equals("pin") && state == STATE_PIN) {
			if(id != null && text != null) {
				config.addPin(new CItemInfo(id, text));
			}
			reset();
			state = STATE_PINCERS;
		}

		else if (tagName.equals("id") && state == STATE_ID) {
			// Returns to the item state saved at the start tag, then pops it, so the item's own
			// end tag matches again.
			state = lastState.get(lastState.size() - 1);
			id = textStr;
			lastState.remove(lastState.size() - 1);
		}
		else if (tagName.equals("text") && state == STATE_TEXT) {
			state = lastState.get(lastState.size() - 1);
			text = textStr;
			lastState.remove(lastState.size() - 1);
		}
		
		else baseEndElement(uri, tag, tagName);

	}

	@Override
	public void characters(char[] chars, int start, int length) throws SAXException {
		String value = new String(chars, start, length);
		// SAX may split one element's text across several calls, so chunks are appended. Values
		// are not trimmed, so <id> 12 </id> keeps its spaces. Other text, such as whitespace
		// between tags, goes to the base parser.
		switch (state) {
			case STATE_ID:
			case STATE_TEXT:
				textStr = (textStr == null ? value: textStr + value);
			break;

			default:
				baseCharacters(chars, start, length);
			break;
		}
	}
}
