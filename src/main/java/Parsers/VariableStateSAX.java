/*
 * Reads time-stamped values from a SAX stream into a series per field id, keeping only each
 * field's id and value. Inside the element named by baseTag, a period element sets period, and
 * each record's dateTime sets the current time. field, fieldComplex and fieldEVQ are all read
 * through one STATE_FIELD, and any other children go to the superclass handlers. Each value end
 * appends a GVal pairing the last dateTime with the parsed double to the vector for the last id,
 * so within a field the id must come before the value.
 */
package Parsers;

import Base.Circontrol;

import Graphs.GVal;

import Requests.BaseSAX;

import Utils.Utils_2;

import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VariableStateSAX extends BaseSAX {

	private String								baseTag;	
	private int									lastState = 0;

	
	protected final int STATE_BASETAG				= 100;
	protected final int STATE_PERIOD				= 101;
	protected final int STATE_RECORD				= 102;
	protected final int STATE_DATETIME				= 103;
	protected final int STATE_FIELD					= 104;
	protected final int STATE_FIELD_ID				= 105;
	protected final int STATE_FIELD_VALUE			= 106;
	
	/**
	 * Last dateTime read; it carries over to later records until another one is read.
	 */
	private Double									lastDateTime;
	private String									lastId;

	private int 									period;
	/**
	 * Value series per field id, in document order.
	 */
	private HashMap <String, Vector<GVal>> values;
	
	
	public VariableStateSAX()
    {
		this.values = new HashMap <String, Vector<GVal>>();
    }
	
	public VariableStateSAX(String baseTag)
    {
		this.baseTag = baseTag;
		this.values = new HashMap <String, Vector<GVal>>();
		this.lastDateTime = Double.NaN;
		this.period = 0;
		this.lastId = null;
    }
	
	

	public int getPeriod() {
		return period;
	}

	/**
	 * Returns the field itself, so callers see every value appended by later parsing.
	 */
	public HashMap <String, Vector<GVal>> getValues() {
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
        if ( (qName.equals("field") || qName.equals("fieldComplex") || qName.equals("fieldEVQ") ) && state == STATE_RECORD)
        {
            // All three field kinds share STATE_FIELD, so a fieldComplex or fieldEVQ is read like
            // a plain field, and its other children go to the superclass.
            state = STATE_FIELD;
        }
        else
        if (qName.equals("id") && state == STATE_FIELD)
        {
            textStr = null;
            state = STATE_FIELD_ID;
        }
        else
        if (qName.equals("value") && state == STATE_FIELD)
        {
            textDouble = null;
            state = STATE_FIELD_VALUE;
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
        	lastDateTime = Utils_2.getDateToDouble(textStr, qName);
            state = STATE_RECORD;
        }
        else
        if ( (qName.equals("field") || qName.equals("fieldComplex") || qName.equals("fieldEVQ") ) && state == STATE_FIELD)
        {
            state = STATE_RECORD;
        }
        else
        if (qName.equals("id") && state == STATE_FIELD_ID)
        {
            lastId = textStr;
            // The vector is created only on the first sight of an id, so later records with the
            // same id extend the same series.
            if ( !values.containsKey(lastId) )
            	values.put(lastId, new Vector<GVal>());
            
            state = STATE_FIELD;
        }
        else
        if (qName.equals("value") && state == STATE_FIELD_VALUE)
        {
        	// For example, a dateTime giving time t, then id V1 and value 230.5, appends GVal(t,
        	// 230.5) to the vector for V1.
        	Vector<GVal> vGVal = values.get(lastId);
        	vGVal.add(new GVal(lastDateTime, Circontrol.getDouble(textDouble, qName)));
        	
            state = STATE_FIELD;
        }
        else	
        	super.endElement(uri, localName, qName);

    }

    public void characters(char[] ch, int start, int length)  throws SAXException
    {
    	String text = new String(ch, start, length);
        switch(state)
        {
        case STATE_PERIOD:
        	textInteger = (textInteger == null)? text:( textInteger+text );
        	break;
        case STATE_DATETIME:
        case STATE_FIELD_ID:
        	// rawStr keeps the unconverted chunks. A null textStr, cleared at the start tag, marks
        	// the first chunk, and the whole is converted again after each append.
        	rawStr = (textStr == null)? text:( rawStr+text ); 
        	textStr = Circontrol.XML2TXT(rawStr);
        	
        	break;
        case STATE_FIELD_VALUE:
        	textDouble = (textDouble == null)? text:( textDouble+text ); 
        	
        	break;
        default:
        	super.characters(ch, start, length);
        	break;
        }
    }

}
