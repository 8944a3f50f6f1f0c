/*
 * Builds a table of variable descriptions from a SAX stream: inside the element named by baseTag,
 * each var element becomes a VariableInfo filled from its child elements. startElement moves the
 * inherited state to a child-specific state and clears the matching inherited text buffer.
 * characters appends text to that buffer, and endElement converts it, stores it in the
 * VariableInfo and returns to STATE_VAR. A text element inside a title is read by the base parser,
 * with the title state pushed on lastState and popped when the text closes. Finished variables are
 * kept both in a map by id and in a vector of ids in document order, and tags not matched here go
 * to the base handlers.
 */
package Parsers;

import Base.Circontrol;

import Beans.VariableInfo;

import Controls.TextControl;

import Requests.BaseSAX;

import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VariableInfoSAX extends BaseSAX {

	/**
	 * Name of the enclosing element. Its start is accepted only from STATE_NONE and its end only
	 * from STATE_BASETAG, so var elements are read only directly inside it.
	 */
	private 		String						baseTag = null;
				
	/**
	 * STATE_NONE (0) means outside baseTag. STATE_TEXT (10000) is used while the base parser reads
	 * a text control.
	 */
	protected final int STATE_BASETAG								= 100;
											
    /**
     * State inside one var element. The id, idEx, title, sampleMode, measureUnits, unitsFactor,
     * decimals and has-flag starts are accepted only from here, and their ends return here.
     */
    protected final int STATE_VAR                           		= 101;
    protected final int STATE_VAR_ID                        		= 102;
    protected final int STATE_VAR_TITLE                     		= 103;
    protected final int STATE_VAR_SAMPLEMODE                		= 104;
    protected final int STATE_VAR_MESURE_UNITS              		= 105;
    protected final int STATE_VAR_UNITS_FACTOR              		= 106;
    protected final int STATE_VAR_DECIMALS                  		= 107;
    protected final int STATE_VAR_IDEX             					= 108;
											
    /**
     * Parent state for textStr and textId; their ends return here after adding to the title's
     * texts or ids.
     */
    protected final int STATE_VAR_TEXT              				= 120;
    protected final int STATE_VAR_TEXT_STR          				= 121;
    protected final int STATE_VAR_TEXT_ID           				= 122;
    
    /**
     * Flag states: the boolean read in each sets one bit of the variable's flags, 1, 2 and 4
     * respectively.
     */
    protected final int STATE_VAR_HAS_GSTD           				= 150;
    protected final int STATE_VAR_HAS_GARM	           				= 151;
    protected final int STATE_VAR_HAS_GFO	           				= 152;

	
    

    
	/**
	 * Ids in the order their var elements closed; a repeated id appears once per occurrence.
	 */
	private Vector 		<String> 					sortedVariables;
	/**
	 * Variables by id; for a repeated id, the VariableInfo of the last var that used it is kept.
	 */
	private HashMap 	<String, VariableInfo> 		varInfoList;	
	
	/**
	 * Variable being filled between a var start and end; null outside a var.
	 */
	private VariableInfo	varInfo;
	/**
	 * Id read from the current var's id element; a var that closes while this is null is not
	 * stored.
	 */
	private String			lastId;
	/**
	 * Unconverted text gathered so far for the current string element, so each new chunk is joined
	 * to the raw text before the whole is converted again.
	 */
	private String			rawText = null;
	
	public VariableInfoSAX()
    {
    	this(null);
    }

	public VariableInfoSAX(String baseTag)
    {
		this.baseTag = baseTag;
		sortedVariables = new Vector<String>();
		varInfoList = new HashMap <String, VariableInfo>();
		
		varInfo = null;
		lastId = null;
    }
	
	

	/**
	 * Returns the field itself, so further parsing with this instance keeps changing what callers
	 * hold.
	 */
	public HashMap <String, VariableInfo> getVariablesInfo()
	{
		return varInfoList;
	}

	public Vector<String> getSortedVariables() {
		return sortedVariables;
	}

	public void startElement( String uri, String localName, String qName,
                              Attributes attributes) throws SAXException 
    {
		if ( qName.equals(baseTag) && state == STATE_NONE)
			state = STATE_BASETAG;
		else
		if (qName.equals("var") && state == STATE_BASETAG)
		{
			// A fresh bean per var keeps the values of one var out of the next.
			varInfo = new VariableInfo();

        	state = STATE_VAR;
		}
		else
        if (qName.equals("id") && state == STATE_VAR)
        {
        	// Clearing textStr marks the start of new text, so characters starts a new buffer
        	// instead of appending to the previous element's value.
        	textStr = null;
        	state = STATE_VAR_ID;
        }
		else
        if (qName.equals("idEx") && state == STATE_VAR)
        {
        	textStr = null;
        	state = STATE_VAR_IDEX;
        }
		else
        if (qName.equals("title") && state == STATE_VAR)
        {
        	textStr = null;
        	state = STATE_VAR_TITLE;
        }
		else
        if (qName.equals("sampleMode") && state == STATE_VAR)
        {
        	textStr = null;
        	state = STATE_VAR_SAMPLEMODE;
        }
		else
        if (qName.equals("measureUnits") && state == STATE_VAR)
        {
        	textStr = null;
        	state = STATE_VAR_MESURE_UNITS;
        }
		else
        if (qName.equals("unitsFactor") && state == STATE_VAR)
        {
        	// Numeric elements collect raw text in textInteger, which is converted only at the end
        	// tag by Circontrol.getInteger.
        	textInteger = null;
        	state = STATE_VAR_UNITS_FACTOR;
        }
		else
        if (qName.equals("decimals") && state == STATE_VAR)
        {
        	textInteger = null;
        	state = STATE_VAR_DECIMALS;
        }
		else
        if (qName.equals("text") && state == STATE_VAR_TITLE)
        {
        	// The nested text is read into a new TextControl by the base parser. The title state
        	// is pushed so that the text end can restore it.
        	textControl = new TextControl();
        	lastState.add(state);
        	// text control state handled by the base parser
        	state = STATE_TEXT;
        }
		else
        if (qName.equals("textStr") && state == STATE_VAR_TEXT)
        {
        	textStr = null;
        	state = STATE_VAR_TEXT_STR;
        }
		else
        if (qName.equals("textId") && state == STATE_VAR_TEXT)
        {
        	textStr = null;
        	state = STATE_VAR_TEXT_ID;
        }
		else
        if (qName.equals("hasGSTD") && state == STATE_VAR)
        {
        	// Flag elements collect into textBoolean, which is converted at the end tag by
        	// Circontrol.getBoolean.
        	textBoolean = null;
        	state = STATE_VAR_HAS_GSTD;
        }
		else
        if (qName.equals("hasGARM") && state == STATE_VAR)
        {
        	textBoolean = null;
        	state = STATE_VAR_HAS_GARM;
        }
		else
        if (qName.equals("hasGFO") && state == STATE_VAR)
        {
        	textBoolean = null;
        	state = STATE_VAR_HAS_GFO;
        }
        else
        	baseStartElement(uri, localName, qName, attributes, true);
    }

    public void endElement( String uri, String localName, String qName) throws SAXException 
    {
		if (qName.equals(baseTag) && state == STATE_BASETAG) {
			state = STATE_NONE;
		}
		else
		if (qName.equals("var") && state == STATE_VAR)
		{
			// A var is kept only if it had an id and a bean. The pair goes into both collections
			// together, so the vector's order and the map's keys stay in step.
			if (lastId != null && varInfo != null)
			{
				sortedVariables.add(lastId);
				varInfoList.put(lastId, varInfo);
			}

			// Cleared so the next var starts without an id; otherwise it could be stored under
			// this one's id.
			varInfo = null;
			lastId = null;
			
        	state = STATE_BASETAG;
		}
		else
		if (qName.equals("id") && state == STATE_VAR_ID)
        {
			// The id is kept in lastId as well as in the bean because it becomes the map key when
			// the var closes.
			lastId = textStr;
			varInfo.setId(lastId);
			
        	state = STATE_VAR;
        }														
		else
		if (qName.equals("idEx") && state == STATE_VAR_IDEX)
        {
			varInfo.setIdEx(textStr);
        	state = STATE_VAR;
        }
		else
		if (qName.equals("title") && state == STATE_VAR_TITLE)
        {
        	state = STATE_VAR;
        }
        else
		if (qName.equals("sampleMode") && state == STATE_VAR_SAMPLEMODE)
        {
			varInfo.setSampleMode(textStr);
        	state = STATE_VAR;
        } 
		else
        if (qName.equals("measureUnits") && state == STATE_VAR_MESURE_UNITS)
        {
        	varInfo.setMesureUnits(textStr);
        	state = STATE_VAR;
        }
		else
        if (qName.equals("unitsFactor") && state == STATE_VAR_UNITS_FACTOR)
        {
        	varInfo.setUnitsFactor( Circontrol.getInteger(textInteger, qName) );
        	state = STATE_VAR;
        }
		else
        if (qName.equals("decimals") && state == STATE_VAR_DECIMALS)
        {
        	varInfo.setDecimals( Circontrol.getInteger(textInteger, qName) );
        	state = STATE_VAR;
        }
		else
        if (qName.equals("text") && state == STATE_TEXT)
        {
        	// Restores the state saved at the text start (STATE_VAR_TITLE) before popping it. The
        	// TextControl's text is both added to the title and set as the plain title text.
        	state = lastState.get( lastState.size()-1 );	
        	varInfo.getTitle().addText(textControl.getText());
        	varInfo.setTitleText(textControl.getText());

	        lastState.remove( lastState.size()-1 );
        }
		else
		if (qName.equals("textStr") && state == STATE_VAR_TEXT_STR)
        {
			varInfo.getTitle().addText(textStr);
        	state = STATE_VAR_TEXT;
        }
		else
		if (qName.equals("textId") && state == STATE_VAR_TEXT_ID)
        {
			varInfo.getTitle().addId(textStr);
        	state = STATE_VAR_TEXT;
        }
		else
        if (qName.equals("hasGSTD") && state == STATE_VAR_HAS_GSTD)
        {
        	// Bits are OR-ed into the existing flags, so a false value never clears a bit. For
        	// example, hasGSTD true, hasGARM false and hasGFO true give 1|0|4 = 5.
        	int flags = varInfo.getFlags();
        	flags |= Circontrol.getBoolean(textBoolean)? 1:0;
        	varInfo.setFlags(flags);
        	
        	state = STATE_VAR;
        }
		else
        if (qName.equals("hasGARM") && state == STATE_VAR_HAS_GARM)
        {
        	int flags = varInfo.getFlags();
        	flags |= Circontrol.getBoolean(textBoolean)? 2:0;
        	varInfo.setFlags(flags);
        	
        	state = STATE_VAR;
        }
		else
        if (qName.equals("hasGFO") && state == STATE_VAR_HAS_GFO)
        {
        	int flags = varInfo.getFlags();
        	flags |= Circontrol.getBoolean(textBoolean)? 4:0;
        	varInfo.setFlags(flags);
        	
        	state = STATE_VAR;
        }

        else
        	baseEndElement(uri, localName, qName);

    }

    public void characters(char[] ch, int start, int length)  throws SAXException
    {
    	String text = new String(ch, start, length);
    	
        // SAX may split one element's text across several calls, so each branch appends to its
        // buffer rather than replacing it.
        switch(state)
        {
			case STATE_VAR_ID:
			case STATE_VAR_TITLE:
			case STATE_VAR_SAMPLEMODE:
			case STATE_VAR_MESURE_UNITS:
			case STATE_VAR_TEXT_STR:
			case STATE_VAR_TEXT_ID:
			case STATE_VAR_IDEX:
			
        	// A null textStr means this is the first chunk since the start tag cleared it.
        	// Otherwise the chunk is appended to the raw text, and the whole raw text is converted
        	// again with Circontrol.XML2TXT.
        	rawText = (textStr == null)? text:( rawText+text ); 
        	textStr = Circontrol.XML2TXT(rawText);
        	
        	break;
        case STATE_VAR_UNITS_FACTOR:
        case STATE_VAR_DECIMALS:
        	// Kept as text here; the end tag converts the joined digits in one step.
        	textInteger = (textInteger == null)? text:( textInteger+text );
        	break;
        case STATE_VAR_HAS_GSTD:
        case STATE_VAR_HAS_GARM:
        case STATE_VAR_HAS_GFO:
        	textBoolean = (textBoolean == null)? text:( textBoolean+text );
        	break;
        default:
            // Other states, including STATE_TEXT, are handled by the base parser.
            baseCharacters(ch, start, length);
        	break;
        }
   }

 
}
