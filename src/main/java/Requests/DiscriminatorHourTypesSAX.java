/*
 * Reads a discriminators document into one discriminator id and a map from hour-type id to prefix.
 * Nested elements move the state from discriminators to discriminator, then either to its id or
 * through hourTypes and hourType to the hour type's id and prefix. Each end tag returns to the
 * enclosing state. Text of the three leaf elements is gathered in the shared textStr, and all
 * other elements go to the base handlers.
 */
package Requests;

import Base.StatusBarInterface;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DiscriminatorHourTypesSAX extends BaseSAX implements StatusBarInterface
{
	private final int STATE_DISCRIMINATORS 			= 1;
	private final int STATE_DISCRIMINATOR 			= 2;
	private final int STATE_DISCRIMINATOR_ID 		= 100;
	private final int STATE_HOURTYPES 				= 101;
	private final int STATE_HOURTYPE 				= 200;
	private final int STATE_HOURTYPE_ID 			= 300;
	private final int STATE_HOURTYPE_PREFIX 		= 301;


	/**
	 * Maps hour-type id to prefix; a repeated id keeps the later prefix.
	 */
	private HashMap<String,String>	hourTypes			= new HashMap<String,String>();

	private String					textId					= null;
	private String					textPrefix				= null;
	/**
	 * When the document holds several discriminators, this keeps the id of the last one read.
	 */
	private String					discriminatorId			= null;

	
	public String getDiscriminatorId()
	{
		return discriminatorId;
	}
	
	public HashMap<String,String> getHourTypes()
	{
		return hourTypes;
	}
	
	
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		if (qName.equals("discriminators") && state == STATE_NONE)
			state 	= STATE_DISCRIMINATORS;
		else
		if (qName.equals("discriminator") && state == STATE_DISCRIMINATORS)
			state 	= STATE_DISCRIMINATOR;
		else
		if (qName.equals("id") && 
		    state == STATE_DISCRIMINATOR 				)
		{
			// textStr is reset at the start of each leaf element, because one buffer serves all
			// three of them.
			textStr	= null;
			state 	= STATE_DISCRIMINATOR_ID;
		}
		else
		if (qName.equals("hourTypes") && 
		    state == STATE_DISCRIMINATOR 				)
			state 	= STATE_HOURTYPES;
		else
		if (qName.equals("hourType") && 
		    state == STATE_HOURTYPES 				)
			state 	= STATE_HOURTYPE;
		else
		if (qName.equals("id") && 
		    state == STATE_HOURTYPE 				)
		{
			textStr	= null;
			state 	= STATE_HOURTYPE_ID;
		}		
		else
		if (qName.equals("prefix") && 
		    state == STATE_HOURTYPE 				)
		{
			textStr	= null;
			state 	= STATE_HOURTYPE_PREFIX;
		}		
		else																							
			baseStartElement(uri, localName, qName, attributes, state == STATE_DISCRIMINATORS || state == STATE_DISCRIMINATOR || state == STATE_HOURTYPES || state == STATE_HOURTYPE);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		if (qName.equals("discriminators") && state == STATE_DISCRIMINATORS)
			state	= STATE_NONE;
		else
		if (qName.equals("discriminator") && state == STATE_DISCRIMINATOR)
			state	= STATE_DISCRIMINATORS;
		else
   		if (qName.equals("id") && state == STATE_DISCRIMINATOR_ID) 
   		{
   			discriminatorId	= textStr;
			state			= STATE_DISCRIMINATOR;
   		}
   		else
   		if (qName.equals("hourTypes") && state == STATE_HOURTYPES) 
			state			= STATE_DISCRIMINATOR;
		else		
   		if (qName.equals("hourType") && state == STATE_HOURTYPE) 
   		{
   			// An hourType without an id or prefix stores a null key or value, which HashMap
   			// accepts.
   			hourTypes.put(textId, textPrefix);  
   			
			// Cleared so the next hourType can't inherit this one's id or prefix.
			textId			= null;
			textPrefix		= null;
   			
			state			= STATE_HOURTYPES;
   		}
   		else
		if (qName.equals("id") && state == STATE_HOURTYPE_ID) 
   		{
			textId 	 	= textStr;
			state		= STATE_HOURTYPE;
   		}		
		else
		if (qName.equals("prefix") && state == STATE_HOURTYPE_PREFIX) 
   		{
			textPrefix 	 	= textStr;
			state			= STATE_HOURTYPE;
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
			case STATE_DISCRIMINATOR_ID:
			case STATE_HOURTYPE_ID:
			case STATE_HOURTYPE_PREFIX:
					// Appends chunks, since SAX may split one text node over several calls.
					textStr			= textStr == null ? s : textStr + s;
			break;
						
			default:
				baseCharacters(ch, start, length);
				break;
		}
	}
}
