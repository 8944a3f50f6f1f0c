/*
 * Parses a list of events under a caller-chosen root tag into Event objects. Each event element
 * starts a new Event. Its child elements set its id, idn, name, description, three annotations,
 * three date-times and the acknowledge flag, and the end tag adds the event to the list. Text is
 * gathered in textStr, or in textBoolean for the flag, and converted when the child element
 * closes. Tags not handled here go to the base handlers.
 */
package Requests;

import Base.Circontrol;
import Base.Event;
import Base.StatusBarInterface;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EventsSAX extends BaseSAX implements StatusBarInterface
{
	private final int STATE_BASETAG					= 1;
	private final int STATE_EVENT					= 2;
	private final int STATE_EVENT_ID				= 3;
	private final int STATE_EVENT_NAME				= 4;
	private final int STATE_EVENT_DESCRIPTION		= 5;
	private final int STATE_EVENT_ANNOTATION		= 6;
	private final int STATE_EVENT_DATETIME			= 7;
	private final int STATE_EVENT_ACKDATETIME		= 8;
	private final int STATE_EVENT_DISABLEDATETIME	= 9;
	private final int STATE_EVENT_CANACKNOWLEDGE	= 10;
	private final int STATE_EVENT_IDN				= 11;
	private final int STATE_EVENT_ANNOTATION_DEACTIVATE	= 12;
	private final int STATE_EVENT_ANNOTATION_ACKNOWLEDGE= 13;

	private String				baseTag				= null;


	/**
	 * Stays null until the first event element, so getEvents returns null for a document without
	 * events.
	 */
	private ArrayList<Event>	events				= null;
	/**
	 * The event being filled until its end tag adds it to events.
	 */
	private Event				event				= null;
	
	public ArrayList<Event> getEvents()
	{		
		return events;
	}
	
	public EventsSAX(String baseTag)
	{
		// baseTag is the root element name, so the same parser reads responses whose events sit
		// under different roots.
		this.baseTag = baseTag;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		// The root is recognised only at the top level; a nested element with the same name falls
		// through to the base handler.
		if (qName.equals(baseTag) && state == STATE_NONE)
			state = STATE_BASETAG;
		else
		if (qName.equals("event") && state == STATE_BASETAG)
		{
			if (events == null)
				events = new ArrayList<Event>();
						
			event 	= new Event();
			
			state 	= STATE_EVENT;
		}
		else
		if (qName.equals("id") && state == STATE_EVENT)
		{
			// Each child resets its buffer so that text from the previous child isn't carried
			// over.
			textStr		= null;
			state 		= STATE_EVENT_ID;
		}
		else
		if (qName.equals("idn") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_IDN;
		}		
		else
		if (qName.equals("name") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_NAME;
		}
		else
		if (qName.equals("description") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_DESCRIPTION;
		}
		else		
		if (qName.equals("annotation") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_ANNOTATION;
		}		
		else		
		if (qName.equals("deaAnnotation") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_ANNOTATION_DEACTIVATE;
		}		
		else		
		if (qName.equals("ackAnnotation") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_ANNOTATION_ACKNOWLEDGE;
		}		
		else
		if (qName.equals("dateTime") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_DATETIME;
		}
		else
		if (qName.equals("ackDateTime") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_ACKDATETIME;
		}
		else
		if (qName.equals("disableDateTime") && state == STATE_EVENT)
		{
			textStr		= null;
			state 		= STATE_EVENT_DISABLEDATETIME;
		}
		else
		if (qName.equals("canAcknowledge") && state == STATE_EVENT)
		{
			// The flag's text goes to its own buffer and is converted with Circontrol.getBoolean
			// at its end tag.
			textBoolean	= null;
			state 		= STATE_EVENT_CANACKNOWLEDGE;
		}
		else		
		{
			// The flag tells the base handler whether the current state is the root or an event.
			baseStartElement(uri, localName, qName, attributes, state == STATE_BASETAG || state == STATE_EVENT);
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
   		if (qName.equals(baseTag) && state == STATE_BASETAG) 
   		{
   			state = STATE_NONE;
   		}
   		else
   		if (qName.equals("event") && state == STATE_EVENT) 
   		{
   			// Events are added in document order.
   			events.add(event);
			state = STATE_BASETAG;
   		}
   		else
		if (qName.equals("id") && state == STATE_EVENT_ID) 
   		{
			// An empty child element passes null to the setter, because characters is never called
			// and the buffer stays null.
			event.setId(textStr);
		
			state = STATE_EVENT;
   		}
   		else
  		if (qName.equals("idn") && state == STATE_EVENT_IDN) 
   		{
 			event.setIdn(textStr);
 			
 			state = STATE_EVENT;
   		}
   		else
		if (qName.equals("name") && state == STATE_EVENT_NAME) 
   		{
			event.setName(textStr);
		
			state = STATE_EVENT;
   		}
   		else
   		if (qName.equals("description") && state == STATE_EVENT_DESCRIPTION) 
   		{
   			event.setDescription(textStr);
   			
   			state = STATE_EVENT;
   		}
   		else
   		if (qName.equals("annotation") && state == STATE_EVENT_ANNOTATION) 
   		{
   			event.setAnnotation(textStr);
   			
   			state = STATE_EVENT;
   		}   		
   		else
   		if (qName.equals("deaAnnotation") && state == STATE_EVENT_ANNOTATION_DEACTIVATE) 
   		{
   			event.setDeaAnnotation(textStr);
   			
   			state = STATE_EVENT;
   		}   		
   		else
   		if (qName.equals("ackAnnotation") && state == STATE_EVENT_ANNOTATION_ACKNOWLEDGE) 
   		{
   			event.setAckAnnotation(textStr);
   			
   			state = STATE_EVENT;
   		}   		
   		else
   		if (qName.equals("dateTime") && state == STATE_EVENT_DATETIME) 
   		{
   			// Date text is converted with Circontrol.getTextDate, with null as its second
   			// argument.
   			event.setDateTime(Circontrol.getTextDate(textStr, null));
   			
   			state = STATE_EVENT;
   		}
		else
   		if (qName.equals("ackDateTime") && state == STATE_EVENT_ACKDATETIME) 
   		{
   			event.setAckDateTime(Circontrol.getTextDate(textStr, null));
   			
   			state = STATE_EVENT;
   		}
		else
   		if (qName.equals("disableDateTime") && state == STATE_EVENT_DISABLEDATETIME) 
   		{
   			event.setDisableDateTime(Circontrol.getTextDate(textStr, null));
   			
   			state = STATE_EVENT;
   		}
		else
   		if (qName.equals("canAcknowledge") && state == STATE_EVENT_CANACKNOWLEDGE) 
   		{
   			event.setCanAcknowledge(Circontrol.getBoolean(textBoolean));
   			
   			state = STATE_EVENT;
   		}
   		else   		
   			baseEndElement(uri, localName, qName);
	}


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		String s = new String(ch, start, length);

		switch (state)
		{					
			case STATE_EVENT_ID:
			case STATE_EVENT_IDN:
			case STATE_EVENT_NAME:
			case STATE_EVENT_DESCRIPTION:
			case STATE_EVENT_ANNOTATION:
			case STATE_EVENT_DATETIME:
			case STATE_EVENT_ACKDATETIME:
			case STATE_EVENT_DISABLEDATETIME:
			case STATE_EVENT_ANNOTATION_DEACTIVATE:
			case STATE_EVENT_ANNOTATION_ACKNOWLEDGE:
				// Appends chunks, since SAX may split one text node over several calls.
				textStr		= textStr == null ? s : textStr + s;
				break;
				
			case STATE_EVENT_CANACKNOWLEDGE:
				textBoolean	= textBoolean == null ? s : textBoolean + s;
			break; 
				
			default:
				baseCharacters(ch, start, length);
				break;
		}			
	}
}
