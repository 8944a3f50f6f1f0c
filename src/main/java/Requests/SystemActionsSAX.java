/*
 * Turns an eventsActions XML document into a map of EventAction objects keyed by event id, each
 * holding the Action entries read from its action children. Parsing is a state machine on the
 * inherited state field. startElement steps into a recognised child and resets its text buffer,
 * and characters appends text while inside a leaf. endElement stores that text on the current
 * eventAction or action and steps back up. Tags that fit no transition go to the base handlers,
 * and once the parse ends getEventsActions hands the filled map to the caller.
 */
package Requests;

import Base.Circontrol;
import Base.EventAction;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemActionsSAX extends BaseSAX {
	
	// Constants

	private final int STATE_EVENTSACTIONS = 100;

	/**
	 * Each leaf state returns to its container on close: eventId, acknowledge and deactivated (201
	 * to 203) go back to this state, and id, when, what and how (301 to 304) go back to
	 * STATE_ACTION.
	 */
	private final int STATE_EVENTACTION = 200;

	private final int STATE_EVENTACTION_EVENTID = 201;

	private final int STATE_EVENTACTION_ACKNOWLEDGE = 202;
	
	private final int STATE_EVENTACTION_DEACTIVATED = 203;
	
	private final int STATE_ACTION = 300;

	private final int STATE_ACTION_WHEN = 301;

	private final int STATE_ACTION_WHAT = 302;

	private final int STATE_ACTION_HOW = 303;
	
	private final int STATE_ACTION_ID = 304;
	
	// Data Members

	private EventAction.Action action = null;

	/**
	 * Event being filled; a new one is created on each eventAction start and enters the map only
	 * when that element closes.
	 */
	private EventAction eventAction = null;

	// Hashmap <eventId, EventAction>

	private HashMap <String, EventAction> eventsActions = new HashMap <String, EventAction> ();

	// Constructor

	public SystemActionsSAX() {

		super();
	}

	// Access Methods

	public HashMap <String, EventAction> getEventsActions() {

		return eventsActions;
	}

	// Methods

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {

		// STATE_NONE is idle. The root is accepted only from there, and its closing tag restores
		// it.
		if (name.equals("eventsActions") && state == STATE_NONE) {

			state = STATE_EVENTSACTIONS;

		} else if (name.equals("eventAction") && state == STATE_EVENTSACTIONS) {

			eventAction = new EventAction ();
			state = STATE_EVENTACTION;

		} else if (name.equals("eventId") && state == STATE_EVENTACTION) {

			textStr = null;
			state = STATE_EVENTACTION_EVENTID;

		} else if (name.equals("acknowledge") && state == STATE_EVENTACTION) {

			textBoolean = null;
			state = STATE_EVENTACTION_ACKNOWLEDGE;
			
		} else if (name.equals("deactivated") && state == STATE_EVENTACTION) {

			textBoolean = null;
			state = STATE_EVENTACTION_DEACTIVATED;	
			
		} else if (name.equals("action") && state == STATE_EVENTACTION) {

			// Funny syntax here to force the inner class instanciation
			action = new EventAction ().new Action ();
			state = STATE_ACTION;

		} else if (name.equals("when") && state == STATE_ACTION) {

			textStr = null;
			state = STATE_ACTION_WHEN;

		} else if (name.equals("what") && state == STATE_ACTION) {

			textStr = null;
			state = STATE_ACTION_WHAT;

		} else if (name.equals("how") && state == STATE_ACTION) {

			textStr = null;
			state = STATE_ACTION_HOW;
			
		} else if (name.equals("id") && state == STATE_ACTION) {
			
			textStr = null;
			state = STATE_ACTION_ID;

		} else {

			// The flag is true only in the three container states, where child elements are
			// expected; leaf states pass false.
			baseStartElement(uri, localName, name, attributes, state == STATE_EVENTSACTIONS || state == STATE_EVENTACTION || state == STATE_ACTION);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

		if (name.equals("eventsActions") && state == STATE_EVENTSACTIONS) {

			state = STATE_NONE;

		} else if (name.equals("eventAction") && state == STATE_EVENTACTION) {

			// Keyed by the event id read so far; a later eventAction with the same id replaces the
			// earlier one in the map.
			eventsActions.put(eventAction.getEventId(), eventAction);
			state = STATE_EVENTSACTIONS;

		} else if (name.equals("eventId") && state == STATE_EVENTACTION_EVENTID) {

			// An empty eventId element leaves textStr null, since characters never ran after the
			// reset in startElement.
			eventAction.setEventId(textStr);
			state = STATE_EVENTACTION;

		} else if (name.equals("acknowledge") && state == STATE_EVENTACTION_ACKNOWLEDGE) {

			eventAction.setAcknowledge(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENTACTION;
			
		} else if (name.equals("deactivated") && state == STATE_EVENTACTION_DEACTIVATED) {

			eventAction.setDeactivated(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENTACTION;

		} else if (name.equals("action") && state == STATE_ACTION) {

			// Attached only on the closing tag, so any id, when, what and how children have
			// already been stored by then.
			eventAction.addAction(action);
			state = STATE_EVENTACTION;

		} else if (name.equals("id") && state == STATE_ACTION_ID) {

			action.setId(textStr);
			state = STATE_ACTION;
			
		} else if (name.equals("when") && state == STATE_ACTION_WHEN) {

			action.setWhen(textStr);
			state = STATE_ACTION;

		} else if (name.equals("what") && state == STATE_ACTION_WHAT) {

			action.setWhat(textStr);
			state = STATE_ACTION;

		} else if (name.equals("how") && state == STATE_ACTION_HOW) {

			action.setHow(textStr);
			state = STATE_ACTION;

		} else {

			baseEndElement(uri, localName, name);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		String s = new String(ch, start, length);

		switch (state) {

		case STATE_EVENTACTION_EVENTID:
		case STATE_ACTION_ID:
		case STATE_ACTION_WHEN:
		case STATE_ACTION_WHAT:
		case STATE_ACTION_HOW:
			
			// SAX may split one text node across several calls, so chunks are joined; the null
			// reset in startElement keeps text from an earlier element out.
			textStr = (textStr == null) ? s : textStr + s;
			break;

		case STATE_EVENTACTION_ACKNOWLEDGE:
		case STATE_EVENTACTION_DEACTIVATED:
			
			textBoolean = (textBoolean == null) ? s : textBoolean + s;
			break;
					
		default:

			// Text met in container states, such as whitespace between tags, goes to the base
			// handler.
			baseCharacters(ch, start, length);
			break;
		}
	}
}
