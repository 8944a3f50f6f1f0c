/*
 * Reads time-stamped records from a SAX stream and groups them by field id. Inside the element
 * named by baseTag, a period element sets period, and each record holds a dateTime and field
 * elements of five kinds. Each field kind creates a Record holding the matching RecordValue
 * subclass. startElement switches the inherited state and clears a text buffer, characters appends
 * text, and endElement converts the text into the current record. The id and value children share
 * one state across all five kinds, and the lastState stack remembers which kind to return to. When
 * a field closes, its record is stamped with the last dateTime and appended to the vector stored
 * under its id.
 */
package Parsers;

import Base.Circontrol;

import Beans.Record;
import Beans.RecordValue;
import Beans.RecordValueARM;
import Beans.RecordValueComplex;
import Beans.RecordValueEVQ;
import Beans.RecordValueFO;

import Requests.BaseSAX;

import Utils.Utils_2;

import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VariableStateExSAX extends BaseSAX {

	/**
	 * Enclosing element name, set only by the one-argument constructor; period and record are read
	 * only directly inside it.
	 */
	private		String							baseTag = null;
					
	/**
	 * States start at 1100. STATE_NONE (0) means outside baseTag.
	 */
	protected final int STATE_BASETAG			= 1100;
	/**
	 * period and record are children of the base tag, and dateTime is a child of record.
	 */
	protected final int STATE_PERIOD			= 1101;
	protected final int STATE_RECORD			= 1102;
	protected final int STATE_DATETIME			= 1103;
	
	/**
	 * Plain field. Its id and value children use STATE_FIELD_ID and STATE_FIELD_VALUE, which all
	 * five field kinds share.
	 */
	protected final int STATE_FIELD				= 1110;
	protected final int STATE_FIELD_ID			= 1111;
	protected final int STATE_FIELD_VALUE		= 1112;
	
	/**
	 * A complex field adds a flags child, written into the RecordValueComplex.
	 */
	protected final int STATE_FIELD_COMPLEX				= 1120;
	protected final int STATE_FIELD_COMPLEX_FLAGS		= 1121;
	
	/**
	 * An ARM field holds element children, each with a harmonic number and a value.
	 */
	protected final int STATE_FIELD_ARM					= 1130;
	protected final int STATE_FIELD_ARM_ELEMENT			= 1131;
	protected final int STATE_FIELD_ARM_ELEMENT_HARMONIC= 1132;
	protected final int STATE_FIELD_ARM_ELEMENT_VALUE	= 1133;
	
	/**
	 * EVQ field children, each converted and written into the RecordValueEVQ on its own end tag.
	 */
	protected final int STATE_FIELD_EVQ					= 1140;
	protected final int STATE_FIELD_EVQ_PHASE			= 1141;
	protected final int STATE_FIELD_EVQ_DURATION		= 1142;
	protected final int STATE_FIELD_EVQ_AVERAGE_VALUE	= 1143;
	protected final int STATE_FIELD_EVQ_PREVIOUS_VALUE	= 1144;
	protected final int STATE_FIELD_EVQ_EVENT_TYPE		= 1145;
	protected final int STATE_FIELD_EVQ_ENDFORCED		= 1146;
	
	/**
	 * An FO field holds element children of msec and value, gathered in value and added as a pair
	 * when the element closes.
	 */
	protected final int STATE_FIELD_FO							= 1160;
	protected final int STATE_FIELD_FO_ELEMENT					= 1161;
	protected final int STATE_FIELD_FO_ELEMENT_MSEC				= 1162;
	protected final int STATE_FIELD_FO_ELEMENT_VALUE			= 1163;

	
	/**
	 * Time of the most recent dateTime, NaN until one is read. It is not reset per record, so a
	 * record without its own dateTime reuses the previous one.
	 */
	private Double									lastDateTime;
	/**
	 * Id of the field being read; it selects the vector that the record is appended to when the
	 * field closes.
	 */
	private String									lastId;
	
	/**
	 * Record being built between a field start and end; null after each field closes.
	 */
	private Record									lastRecord;
	
	/**
	 * Holder for one FO element's msec and value, created on the first FO element and reset for
	 * each later one.
	 */
	private Value									value; 
	private int 									period;
	/**
	 * Records per field id, in the order their fields closed.
	 */
	private HashMap <String, Vector<Record>>		values;
	
	
	/**
	 * Same setup as the one-argument constructor, but baseTag stays null.
	 */
	public VariableStateExSAX()
    {
		this.values = new HashMap <String, Vector<Record>>();
		this.lastDateTime = Double.NaN;
		this.period = 0;
		this.lastId = null;
		this.lastRecord = null;
    }
	
	public VariableStateExSAX(String baseTag)
    {
		this.baseTag = baseTag;
		this.values = new HashMap <String, Vector<Record>>();
		this.lastDateTime = Double.NaN;
		this.period = 0;
		this.lastId = null;
		this.lastRecord = null;
    }

	public int getPeriod() {
		return period;
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public HashMap <String, Vector<Record>> getValues() {
		return values;
	}

	public void startElement(String uri, String localName, String qName,
                              Attributes attributes) throws SAXException 
    {
        if (qName.equals(baseTag) && state == STATE_NONE)
        {
            state = STATE_BASETAG;
        }
        else
        if (qName.equals("period") && state == STATE_BASETAG)
        {
        	textInteger = null;
            state = STATE_PERIOD;
        }
        else
        if (qName.equals("record") && state == STATE_BASETAG)
        {
            state = STATE_RECORD;
        }
        else
        if (qName.equals("dateTime") && state == STATE_RECORD)
        {
            textStr = null;
            state = STATE_DATETIME;
        }
        else
        if (qName.equals("field") && state == STATE_RECORD)
        {
        	// Each field kind creates its own Record with a matching RecordValue subclass; the
        	// casts in endElement rely on this pairing.
        	lastRecord = new Record();
        	lastRecord.setRecordValue(new RecordValue());
        	
            state = STATE_FIELD;
        }
        else
        if (qName.equals("fieldComplex") && state == STATE_RECORD)
        {
        	lastRecord = new Record();
        	lastRecord.setRecordValue(new RecordValueComplex());
        	
            state = STATE_FIELD_COMPLEX;
        }
        else
        if (qName.equals("fieldARM") && state == STATE_RECORD)
        {
        	lastRecord = new Record();
        	lastRecord.setRecordValue(new RecordValueARM());
        	
            state = STATE_FIELD_ARM;
        }
        else
        if (qName.equals("fieldEVQ") && state == STATE_RECORD)
        {
        	lastRecord = new Record();
        	lastRecord.setRecordValue(new RecordValueEVQ());
        	
            state = STATE_FIELD_EVQ;
        }
        else
        if (qName.equals("fieldFO") && state == STATE_RECORD)
        {
        	lastRecord = new Record();
        	lastRecord.setRecordValue(new RecordValueFO());
        	
            state = STATE_FIELD_FO;
        }
        else
        if (qName.equals("id") &&
        	(
        	state == STATE_FIELD || 
        	state == STATE_FIELD_COMPLEX ||
        	state == STATE_FIELD_ARM || 
        	state == STATE_FIELD_EVQ ||
        	state == STATE_FIELD_FO
        	)
        	
        )
        {
        	// The field state is pushed so the id end can return to the right one of the five
        	// kinds; the value branch below does the same.
        	lastState.add(state);
            textStr = null;
            state = STATE_FIELD_ID;
        }
        else
        if (qName.equals("value") && 
        	(
        	state == STATE_FIELD || 
        	state == STATE_FIELD_COMPLEX ||
        	state == STATE_FIELD_ARM || 
        	state == STATE_FIELD_EVQ ||
        	state == STATE_FIELD_FO
        	)
        )
        {
        	lastState.add(state);
            textDouble = null;
            state = STATE_FIELD_VALUE;
        }
        else
        if (qName.equals("flags") && state == STATE_FIELD_COMPLEX)
        {
            textInteger = null;
            state = STATE_FIELD_COMPLEX_FLAGS;
        }
        else
        if (qName.equals("element") && state == STATE_FIELD_ARM)
        {
        	((RecordValueARM)lastRecord.getRecordValue()).addHarmonic();
        	
            // The harmonic entry was appended above, before any child, so the harmonic and value
            // ends can fill it through lastElement.
            state = STATE_FIELD_ARM_ELEMENT;
        }
        else
        if (qName.equals("harmonic") && state == STATE_FIELD_ARM_ELEMENT)
        {
            textInteger = null;
            state = STATE_FIELD_ARM_ELEMENT_HARMONIC;
        }
        else
        if (qName.equals("value") && state == STATE_FIELD_ARM_ELEMENT)
        {
        	// This value branch matches only inside an ARM element, while the earlier one needs a
        	// field state, so the two never compete.
        	textDouble = null;
            state = STATE_FIELD_ARM_ELEMENT_VALUE;
        }
        else
        if (qName.equals("phase") && state == STATE_FIELD_EVQ)
        {
            textInteger = null;
            state = STATE_FIELD_EVQ_PHASE;
        }
        else
        if (qName.equals("duration") && state == STATE_FIELD_EVQ)
        {
            textDouble = null;
            state = STATE_FIELD_EVQ_DURATION;
        }
        else
        if (qName.equals("averageValue") && state == STATE_FIELD_EVQ)
        {
            textDouble = null;
            state = STATE_FIELD_EVQ_AVERAGE_VALUE;
        }
        else
        if (qName.equals("previousValue") && state == STATE_FIELD_EVQ)
        {
            textDouble = null;
            state = STATE_FIELD_EVQ_PREVIOUS_VALUE;
        }
        else
        if (qName.equals("eventType") && state == STATE_FIELD_EVQ)
        {
            textInteger = null;
            state = STATE_FIELD_EVQ_EVENT_TYPE;
        }
        else
        if (qName.equals("endForced") && state == STATE_FIELD_EVQ)
        {
            textBoolean = null;
            state = STATE_FIELD_EVQ_ENDFORCED;
        }
        else
        if (qName.equals("element") && state == STATE_FIELD_FO)
        {
        	// Resetting to NaN means an element missing msec or value adds NaN for it, rather than
        	// the previous element's number.
        	if (value == null)
        		value = new Value();
        	else
        		value.reset();
        	
            state = STATE_FIELD_FO_ELEMENT;
        }
        else
        if (qName.equals("msec") && state == STATE_FIELD_FO_ELEMENT)
        {
            textDouble = null;
            state = STATE_FIELD_FO_ELEMENT_MSEC;
        }
        else
        if (qName.equals("value") && state == STATE_FIELD_FO_ELEMENT)
        {
        	textDouble = null;
            state = STATE_FIELD_FO_ELEMENT_VALUE;
        }
        else
        	super.startElement(uri, localName, qName, attributes);
    }

    public void endElement( String uri, String localName, String qName) throws SAXException 
    {
        if (qName.equals(baseTag) && state == STATE_BASETAG)
        {
            state = STATE_NONE;
        }
        else
        if (qName.equals("period") && state == STATE_PERIOD)
        {
        	// Converted from the joined text by Circontrol.getInteger; period keeps 0 if no period
        	// element appears.
        	period = Circontrol.getInteger(textInteger, qName);
            state = STATE_BASETAG;
        }
        else
        if (qName.equals("record") && state == STATE_RECORD)
        {
            state = STATE_BASETAG;
        }
        else
        if (qName.equals("dateTime") && state == STATE_DATETIME)
        {
        	// Stored for the fields that follow. The time is applied when each field closes, so a
        	// record's dateTime must come before its fields.
        	lastDateTime = Utils_2.getDateToDouble(textStr, qName);
            state = STATE_RECORD;
        }
        else
        if (
			qName.equals("field")			&& state == STATE_FIELD || 
			qName.equals("fieldComplex")	&& state == STATE_FIELD_COMPLEX ||
			qName.equals("fieldARM")		&& state == STATE_FIELD_ARM || 
			qName.equals("fieldEVQ")		&& state == STATE_FIELD_EVQ ||
			qName.equals("fieldFO")			&& state == STATE_FIELD_FO 
			
			)
        {
			// The id child must already have closed, since it creates the vector for lastId. The
			// record then gets the last dateTime and is released.
			Vector<Record> vRecord = values.get(lastId);
			vRecord.add(lastRecord);
			
			lastRecord.setTime(lastDateTime);
			lastRecord = null;
			
            state = STATE_RECORD;
        }
        else
        if (qName.equals("id") && state == STATE_FIELD_ID)
        {
        	// Restores the pushed field state before popping it. The vector is created only on the
        	// first sight of an id, so the same id in later records extends one vector.
        	state = lastState.get( lastState.size()-1 );
            lastId = textStr;
            if ( !values.containsKey(lastId) )
            	values.put(lastId, new Vector<Record>());
            
            lastState.remove( lastState.size()-1 );
        }
        else
        if (qName.equals("value") && state == STATE_FIELD_VALUE)
        {
        	state = lastState.get( lastState.size()-1 );
        	// setValue belongs to the base RecordValue, so this branch serves all five field kinds
        	// alike.
        	lastRecord.getRecordValue().setValue(Circontrol.getDouble(textDouble, qName));
        	
            lastState.remove( lastState.size()-1 );
        }
        else
        if (qName.equals("flags") && state == STATE_FIELD_COMPLEX_FLAGS)
        {
            ((RecordValueComplex)lastRecord.getRecordValue()).setFlags(Circontrol.getInteger(textInteger, qName));
            // Flags go into the RecordValueComplex created at the fieldComplex start.
            state = STATE_FIELD_COMPLEX;
        }
        else
        if (qName.equals("element") && state == STATE_FIELD_ARM_ELEMENT)
        {
            state = STATE_FIELD_ARM;
        }
        else
        if (qName.equals("harmonic") && state == STATE_FIELD_ARM_ELEMENT_HARMONIC)
        {
            ( (RecordValueARM) lastRecord.getRecordValue() ).getHarmonics().lastElement().setHarmonic( Circontrol.getInteger(textInteger, qName) );
            // Both harmonic and value write to the last harmonic, the one appended when this
            // element started.
            state = STATE_FIELD_ARM_ELEMENT;
        }
        else
        if (qName.equals("value") && state == STATE_FIELD_ARM_ELEMENT_VALUE)
        {
            ( (RecordValueARM) lastRecord.getRecordValue() ).getHarmonics().lastElement().setValue( Circontrol.getDouble(textDouble, qName) );
            state = STATE_FIELD_ARM_ELEMENT;
        }
        else
        if (qName.equals("phase") && state == STATE_FIELD_EVQ_PHASE)
        {
        	( (RecordValueEVQ)lastRecord.getRecordValue() ).setPhase( Circontrol.getInteger(textInteger, qName) );
            // Each EVQ child is written on its own end tag, so the order of the children within
            // the field does not matter.
            state = STATE_FIELD_EVQ;
        }
        else
        if (qName.equals("duration") && state == STATE_FIELD_EVQ_DURATION)
        {
        	( (RecordValueEVQ)lastRecord.getRecordValue() ).setDuration( Circontrol.getDouble(textDouble, qName) );
            state = STATE_FIELD_EVQ;
        }
        else
        if (qName.equals("averageValue") && state == STATE_FIELD_EVQ_AVERAGE_VALUE)
        {
        	( (RecordValueEVQ)lastRecord.getRecordValue() ).setAverageValue( Circontrol.getDouble(textDouble, qName) );
            state = STATE_FIELD_EVQ;
        }
        else
        if (qName.equals("previousValue") && state == STATE_FIELD_EVQ_PREVIOUS_VALUE)
        {
        	( (RecordValueEVQ)lastRecord.getRecordValue() ).setPreviousValue( Circontrol.getDouble(textDouble, qName) );
            state = STATE_FIELD_EVQ;
        }
        else
        if (qName.equals("eventType") && state == STATE_FIELD_EVQ_EVENT_TYPE)
        {
        	( (RecordValueEVQ)lastRecord.getRecordValue() ).setEventType( Circontrol.getInteger(textInteger, qName) );
            state = STATE_FIELD_EVQ;
        }
        else
        if (qName.equals("endForced") && state == STATE_FIELD_EVQ_ENDFORCED)
        {
        	( (RecordValueEVQ)lastRecord.getRecordValue() ).setEndForced( Circontrol.getBoolean(textBoolean) );
            state = STATE_FIELD_EVQ;
        }
        else
        if (qName.equals("element") && state == STATE_FIELD_FO_ELEMENT)
        {
        	( (RecordValueFO)lastRecord.getRecordValue() ).addValue(value.getMSec(), value.getVal());
            // The pair is added only when the element closes, so msec and value may come in either
            // order.
            state = STATE_FIELD_FO;
        }
        else
        if (qName.equals("msec") && state == STATE_FIELD_FO_ELEMENT_MSEC)
        {
            value.setMSec( Circontrol.getDouble(textDouble, qName) );
            state = STATE_FIELD_FO_ELEMENT;
        }
        else
        if (qName.equals("value") && state == STATE_FIELD_FO_ELEMENT_VALUE)
        {
            value.setVal( Circontrol.getDouble(textDouble, qName) );
            state = STATE_FIELD_FO_ELEMENT;
        }
        else	
        	super.endElement(uri, localName, qName);

    }
    
    public void characters(char[] ch, int start, int length)  throws SAXException
    {
    	String text = new String(ch, start, length);
        // The state picks the buffer, and with it the later conversion: integers, strings
        // converted with Circontrol.XML2TXT, doubles or a boolean. Any other state goes to the
        // superclass.
        switch(state)
        {
        case STATE_PERIOD:
        case STATE_FIELD_COMPLEX_FLAGS:
        case STATE_FIELD_ARM_ELEMENT_HARMONIC:
        case STATE_FIELD_EVQ_PHASE:
        case STATE_FIELD_EVQ_EVENT_TYPE:
        	textInteger = (textInteger == null)? text:( textInteger+text );
        	break;
        case STATE_DATETIME:
        case STATE_FIELD_ID:
        	// rawStr holds the unconverted chunks. A null textStr, cleared at the start tag, marks
        	// the first chunk, so text from an earlier element is not carried over.
        	rawStr = (textStr == null)? text:( rawStr+text ); 
        	textStr = Circontrol.XML2TXT(rawStr);
        	
        	break;
        case STATE_FIELD_VALUE:
        case STATE_FIELD_ARM_ELEMENT_VALUE:
        case STATE_FIELD_EVQ_DURATION:
        case STATE_FIELD_EVQ_AVERAGE_VALUE:
        case STATE_FIELD_EVQ_PREVIOUS_VALUE:
        case STATE_FIELD_FO_ELEMENT_MSEC:
        case STATE_FIELD_FO_ELEMENT_VALUE:
        	// Appending matters because SAX may split one number's text across calls; for example,
        	// chunks "23" and "0.5" join to "230.5".
        	textDouble = (textDouble == null)? text:( textDouble+text ); 
        	
        	break;
        case STATE_FIELD_EVQ_ENDFORCED:
        	textBoolean = (textBoolean == null)? text:( textBoolean+text );
        	break;
        default:
        	super.characters(ch, start, length);
        	break;
        }
    }
    
    /**
     * msec and value pair for one FO element; both are NaN after reset until their elements set
     * them.
     */
    public class Value {
    	private double msec;
    	private double val;
    	
    	public Value() {
    		reset();
    	}
    	
    	public void reset() {
    		msec = Double.NaN;
    		val = Double.NaN;
    	}
    	

		public void setMSec(double msec) {
			this.msec = msec;
		}
		
		public double getMSec() {
			return msec;
		}


		public void setVal(double val) {
			this.val = val;
		}


		public double getVal() {
			return val;
		}
    }

}
