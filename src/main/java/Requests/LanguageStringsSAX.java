package Requests;

import Base.Language;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for languageStrings.xml. It stores each string through Language.set when its string
 * element closes.
 */
public class LanguageStringsSAX extends DefaultHandler 
{

	// Variables de estados de lectura ---------------------------------------
	private final int STATE_NONE = 0;
	private final int STATE_LANGUAGESTRINGS = 1;
	private final int STATE_STRINGS = 2;
	private final int STATE_STRING = 3;
	private final int STATE_STRING_ID = 4;
	private final int STATE_STRING_TEXT = 5;
	private final int STATE_UNKNOWN_LEAF = 6;

	// variables privadas temporales -----------------------------------------
	private String stringId = null;
	private String stringText = null;

	// variables de las fases ------------------------------------------------
	private int state = STATE_NONE;
	private int lastState = STATE_NONE;
	private Vector<String> unknownLeaf = new Vector<String>();

	// Constructores ---------------------------------------------------------
	public LanguageStringsSAX()
	{
		super();
	}

	// Metodos ---------------------------------------------------------------
	/**
	 * Metodo usada por la libreria SAX, lo usamos para saber que tag XML estamos tratando
	 *  
	 * @param uri, uri del archivo XML
	 * @param localName, nombre local del tag
	 * @param qName, nombre cualificado del tag
	 * @param attributes, atributos del tag
	 * @throws SAXException
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if(qName.equals("languageStrings") && state == STATE_NONE)
		{
			state = STATE_LANGUAGESTRINGS;
		}
		else if(qName.equals("strings") && state == STATE_LANGUAGESTRINGS)
		{
			state = STATE_STRINGS;
		}
		else if(qName.equals("string") && state == STATE_STRINGS)
		{
			state = STATE_STRING;
		}
		else if(qName.equals("id") && state == STATE_STRING)
		{
			// Reset so text from an earlier id element cannot carry over.
			stringId = null;
			state = STATE_STRING_ID;
		}
		else if(qName.equals("text") && state == STATE_STRING)
		{
			stringText = null;
			state = STATE_STRING_TEXT;
		}
		else if(state == STATE_LANGUAGESTRINGS || state == STATE_STRINGS || state == STATE_STRING)
		{
			// An unknown element inside languageStrings, strings or string is tolerated. Its
			// subtree is skipped, and the state returns to lastState when it closes.
			lastState = state;
			state = STATE_UNKNOWN_LEAF;
			if(unknownLeaf.size() == 0)
			{
				unknownLeaf.add(qName);
			}
			else
			{
				String s = Language.get("IDS_10004");
				s = s + " (" + uri + ")";
				s = s + ": <" + qName + ">";
				throw new SAXException(s);
			}
		}
		else if(state == STATE_UNKNOWN_LEAF)
		{
			// Nested elements inside an unknown one are pushed so their end tags can be matched.
			unknownLeaf.add(qName);
		}
		else
		{
			String s = Language.get("IDS_10004");
			s = s + " (" + uri + ")";
			s = s + ": <" + qName + ">";
			throw new SAXException(s);
		}
	}
	/**
	 * Método usado por la liberia SAX, lo uso para saber que tag XML termina
	 * 
	 * @param uri, uri del archivo XML
	 * @param localName, nombre local del tag XML
	 * @param qName, nombre cualificado del tag XML
	 * @throws SAXException
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if(qName.equals("languageStrings") && state == STATE_LANGUAGESTRINGS)
		{
			state = STATE_NONE;
		}
		else if(qName.equals("strings") && state == STATE_STRINGS)
		{
			state = STATE_LANGUAGESTRINGS;
		}
		else if(qName.equals("string") && state == STATE_STRING)
		{
			state = STATE_STRINGS;
			// A string without text maps to its own id. One without an id is dropped.
			if(stringId != null && stringText != null)
			{
				Language.set(stringId, stringText);
			}
			else if(stringId != null)
			{
				Language.set(stringId, stringId);
			}
			stringId = null;
			stringText = null;
		}
		else if(qName.equals("id") && state == STATE_STRING_ID)
		{
			state = STATE_STRING;
		}
		else if(qName.equals("text") && state == STATE_STRING_TEXT)
		{
			state = STATE_STRING;
		}
		else if(state == STATE_UNKNOWN_LEAF)
		{
			if(unknownLeaf.size() == 0)
			{
				String s = Language.get("IDS_10004");
				s = s + " (" + uri + ")";
				s = s + ": <" + qName + ">";
				throw new SAXException(s);
			}
			else if(unknownLeaf.lastElement().equals(qName))
			{
				// The end tag must match the innermost unknown element; any mismatch aborts the
				// parse.
				unknownLeaf.remove(unknownLeaf.size() - 1);
				if(unknownLeaf.size() == 0)
				{
					state = lastState;
				}
			}
			else
			{
				String s = Language.get("IDS_10004");
				s = s + " (" + uri + ")";
				s = s + ": <" + qName + ">";
				throw new SAXException(s);
			}
		}
		else
		{
			// Any end tag out of sequence aborts parsing with a localized message naming the tag.
			String s = Language.get("IDS_10004");
			s = s + " (" + uri + ")";
			s = s + ": <" + qName + ">";
			throw new SAXException(s);
		}
	}
	/**
	 * Metodo usado por la libreria SAX, lo uso para leer el texto del tag XML actual
	 *  
	 * @param ch, array de caracteres leidos del fichero xml
	 * @param start, posicion inicial dentro del array
	 * @param length, numero de caracteres a leer desde start
	 * @throws SAXException
	 */
	@Override
	public void characters(char ch[], int start, int length) throws SAXException
	{
		String s = new String(ch, start, length);

		if(state == STATE_STRING_ID)
		{
			// characters() may be called several times for one text node, so the chunks are
			// appended.
			stringId = (stringId == null) ? s : stringId + s;
		}
		else if(state == STATE_STRING_TEXT)
		{
			stringText = (stringText == null) ? s : stringText + s;
		}
	}

}
