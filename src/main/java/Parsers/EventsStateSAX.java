/*
 * Collects Event objects from a SAX stream whose root tag is given at construction. Inside the
 * root, each record carries a dateTime and any number of fieldEVQ elements, and each fieldEVQ
 * becomes one Event stamped with the latest dateTime and filled from its child elements. A state
 * value inherited from BaseSAX tracks the current element: startElement moves down, endElement
 * converts the buffered text and moves back up, and characters appends text to the buffer for the
 * current state. Tags that match no branch in the current state are handed to BaseSAX.
 */
package Parsers;

import Base.Circontrol;

import Beans.Events.Event;

import Requests.BaseSAX;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EventsStateSAX extends BaseSAX{
    
    /**
     * Stays null with the no-argument constructor; then no tag equals it and the root is never
     * entered here.
     */
    private String baseTag = null;
    private int lastState = 0;
    
    /**
     * State values start at 100. STATE_NONE (0) means outside the root, and the root is only
     * entered from STATE_NONE.
     */
    protected final int STATE_BASETAG = 100;
    protected final int STATE_PERIOD = STATE_BASETAG+1;
    
    /**
     * Being final with constant initialisers, these fields are constant expressions, which is what
     * lets characters use them as case labels.
     */
    protected final int STATE_RECORD = STATE_PERIOD+1;
    protected final int STATE_DATETIME = STATE_RECORD+1;
    protected final int STATE_FIELDEVQ = STATE_DATETIME+1;
    
    protected final int STATE_FIELDEVQ_ID = STATE_FIELDEVQ+1;
    protected final int STATE_FIELDEVQ_VALUE = STATE_FIELDEVQ_ID+1;
    protected final int STATE_FIELDEVQ_PHASE = STATE_FIELDEVQ_VALUE+1;
    protected final int STATE_FIELDEVQ_DURATION = STATE_FIELDEVQ_PHASE+1;
    protected final int STATE_FIELDEVQ_AVERAGE_VALUE = STATE_FIELDEVQ_DURATION+1;
    protected final int STATE_FIELDEVQ_PREVIOUS_VALUE = STATE_FIELDEVQ_AVERAGE_VALUE+1;
    protected final int STATE_FIELDEVQ_EVENT_TYPE = STATE_FIELDEVQ_PREVIOUS_VALUE+1;
    protected final int STATE_FIELDEVQ_END_FORCED = STATE_FIELDEVQ_EVENT_TYPE+1;
    
    private Event event ;
    
    /**
     * Kept across records: a record without its own dateTime gives its events the time of the
     * previous record.
     */
    private String lastDateTime ;
    
    private Vector<Event> values; 
    
    public EventsStateSAX(){
        event =null;
        values = new Vector<Event>();
    }
    
    public EventsStateSAX(String _baseTag){
        baseTag = _baseTag;
        values = new Vector<Event>();
        lastDateTime = null;
    }
    
    public Vector<Event> getValues(){
        return values;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        // Each branch requires both the tag name and the current state, so a shared name such as
        // id or value only counts at the level where it is expected.
        if(qName.equals(baseTag) && state==STATE_NONE){
            state=STATE_BASETAG;
        }
        else if(qName.equals("period") && state==STATE_BASETAG){
            textDouble = null;
            state=STATE_PERIOD;
        }
        else if(qName.equals("record") && state==STATE_BASETAG){
            state=STATE_RECORD;
        }
        else if(qName.equals("dateTime") && state==STATE_RECORD){
            textStr = null;
            state=STATE_DATETIME;
        }
        else if(qName.equals("fieldEVQ") && state==STATE_RECORD){
            // The event takes lastDateTime when it opens, so dateTime must come before fieldEVQ
            // within a record to be used.
            event = new Event();
            event.setDateTime(lastDateTime);
            state=STATE_FIELDEVQ;
        }
        else if(qName.equals("id") && state==STATE_FIELDEVQ){
            textStr = null;
            state=STATE_FIELDEVQ_ID;
        }
        else if(qName.equals("value") && state==STATE_FIELDEVQ){
            textDouble = null;
            state=STATE_FIELDEVQ_VALUE;
        }
        else if(qName.equals("phase") && state==STATE_FIELDEVQ){
            textInteger = null;
            state=STATE_FIELDEVQ_PHASE;
        }
        else if(qName.equals("duration") && state==STATE_FIELDEVQ){
            textDouble = null;
            state=STATE_FIELDEVQ_DURATION;
        }
        else if(qName.equals("averageValue") && state==STATE_FIELDEVQ){
            textDouble = null;
            state=STATE_FIELDEVQ_AVERAGE_VALUE;
        }
        else if(qName.equals("previousValue") && state==STATE_FIELDEVQ){
            textDouble = null;
            state=STATE_FIELDEVQ_PREVIOUS_VALUE;
        }
        else if(qName.equals("eventType") && state==STATE_FIELDEVQ){
            textInteger = null;
            state=STATE_FIELDEVQ_EVENT_TYPE;
        }
        else if(qName.equals("endForced") && state==STATE_FIELDEVQ){
            textBoolean = null;
            state=STATE_FIELDEVQ_END_FORCED;
        }
        else {
            super.startElement(uri, localName, qName, attributes);
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) 
            throws SAXException {

        if(qName.equals(baseTag) && state==STATE_BASETAG){
            state=STATE_NONE;
        }
        else if(qName.equals("period") && state==STATE_PERIOD){
            state=STATE_BASETAG;
        }
        else if(qName.equals("record") && state==STATE_RECORD){
            state=STATE_BASETAG;
        }
        else if(qName.equals("dateTime") && state==STATE_DATETIME){
            // The text is passed through Circontrol.XML2TXT only when some arrived; an element
            // with no text gives null.
            lastDateTime = (textStr==null?null:Circontrol.XML2TXT(textStr));
            state=STATE_RECORD;
        }
        else if(qName.equals("fieldEVQ") && state==STATE_FIELDEVQ){
        	// The event is added whatever children it had; fields it never saw keep the values a
        	// new Event starts with.
        	values.add(event);
            state=STATE_RECORD;
            
        }
        else if(qName.equals("id") && state==STATE_FIELDEVQ_ID){
            event.setId(textStr==null?null:Circontrol.XML2TXT(textStr));
            state=STATE_FIELDEVQ;
        }
        else if(qName.equals("value") && state==STATE_FIELDEVQ_VALUE){
            // Each numeric child passes its buffered text and tag name to the Circontrol helpers,
            // so an element with no text hands them null.
            event.setValue(Circontrol.getDouble(textDouble,qName));
            state=STATE_FIELDEVQ;
        }
        else if(qName.equals("phase") && state==STATE_FIELDEVQ_PHASE){
            event.setPhase(Circontrol.getInteger(textInteger,qName));
            state=STATE_FIELDEVQ;
        }
        else if(qName.equals("duration") && state==STATE_FIELDEVQ_DURATION){
            event.setDuration(Circontrol.getDouble(textDouble,qName));
            state=STATE_FIELDEVQ;
        }
        else if(qName.equals("averageValue") && state==STATE_FIELDEVQ_AVERAGE_VALUE){
            event.setAverageValue(Circontrol.getDouble(textDouble,qName));
            state=STATE_FIELDEVQ;
        }
        else if(qName.equals("previousValue") && state==STATE_FIELDEVQ_PREVIOUS_VALUE){
            event.setPreviousValue(Circontrol.getDouble(textDouble,qName));
            state=STATE_FIELDEVQ;
        }
        else if(qName.equals("eventType") && state==STATE_FIELDEVQ_EVENT_TYPE){
            event.setEventType(Circontrol.getInteger(textInteger,qName));
            state=STATE_FIELDEVQ;
        }
        else if(qName.equals("endForced") && state==STATE_FIELDEVQ_END_FORCED){
            event.setEndForced(Circontrol.getBoolean(textBoolean));
            state=STATE_FIELDEVQ;
        }
        else{
            super.endElement(uri, localName, qName);
        }
    }
    
    @Override
    public void characters(char ch[], int start, int length ) throws SAXException {

    	// SAX may split one element's text over several calls, so chunks are appended: "12" then
    	// ".5" yields "12.5". Each buffer is reset by its start tag.
    	String texto=new String(ch,start,length);
    	
    	switch(state){
	    	case STATE_DATETIME:
	    	case STATE_FIELDEVQ_ID:
	    	    // dateTime and id share textStr, which each of their start tags clears before use.
	    	    textStr = (textStr==null?texto:(textStr+texto));
                break;
	    	case STATE_PERIOD:
	    	case STATE_FIELDEVQ_VALUE:
	    	case STATE_FIELDEVQ_DURATION:
	    	case STATE_FIELDEVQ_AVERAGE_VALUE:
	    	case STATE_FIELDEVQ_PREVIOUS_VALUE:
	    	    textDouble = (textDouble==null?texto:(textDouble+texto));
				break;
	    	case STATE_FIELDEVQ_PHASE:
	    	case STATE_FIELDEVQ_EVENT_TYPE:
	    	    textInteger = (textInteger==null?texto:(textInteger+texto));
				break;
	    	case STATE_FIELDEVQ_END_FORCED:
	    	    textBoolean = (textBoolean==null?texto:(textBoolean+texto));
				break;
			default:
			    super.characters(ch, start, length);
			    break;
    	}
    }
}
