/*
 * Parses an update-service XML reply with a state machine that walks response, program,
 * updateVersion and version. It fills a VersionUpdate from the version's code, link, size, title
 * and description leaves. Unknown elements directly under response are skipped as whole subtrees
 * using the unknownLeaf stack. An unexpected tag anywhere else throws SAXException with a
 * localized message. The result is read with getVersionUpdate after parsing.
 */
package Requests;

import Base.Circontrol;
import Base.Language;
import Base.Updates.VersionUpdate;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Класс синтаксичесого анализатора XML-ответа на запрос UpdateService.
 *
 */
public class UpdateServiceSAX extends DefaultHandler
{
	// Состояния конечного автомата SAX-синтаксического анализатора ответа на запрос UpdateService
	private final int STATE_NONE    = 0;
	private final int STATE_RESPONSE = 1;
	private final int STATE_PROGRAM = 2;
	private final int STATE_PROGRAM_UPDATEVERSION = 3;
	private final int STATE_PROGRAM_VERSION = 4;
	private final int STATE_PROGRAM_VERSION_CODE = 5;
	private final int STATE_PROGRAM_VERSION_LINK = 6;
	private final int STATE_PROGRAM_VERSION_SIZE = 7;
	private final int STATE_PROGRAM_VERSION_TITLE = 8;
	private final int STATE_PROGRAM_VERSION_DESCRIPTION = 9;

	// Неизвестные теги; обычно не используется, если происходит парсинг конкретного запроса
	private final int STATE_UNKNOWN_LEAF = 1000;

	// Состояние
	private int state = STATE_NONE;
	/**
	 * A single saved state is enough, because skipping an unknown subtree only begins from
	 * STATE_RESPONSE.
	 */
	private int lastState = STATE_NONE;

    // Стек неизвестных тегов; обычно не используется,
	// если происходит парсинг конкретного запроса.
	private Vector<String> unknownLeaf = new Vector<String>();

	// Информация о версии обновления
    private VersionUpdate versionUpdate = null;

    // Накопленный текст текущего элемента (SAX может передавать текст частями)
    private StringBuilder text = new StringBuilder();

    public VersionUpdate getVersionUpdate()
	{
		// Null when the reply held no version element. A second version element replaces the first
		// object.
		return versionUpdate;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Emptied at every start tag, so each leaf's accumulated text begins empty.
		text.setLength(0);
		// The leaf states can only be entered from STATE_PROGRAM_VERSION, which a version start
		// tag reaches only after creating versionUpdate. So characters never sees it null in those
		// states.
		if ( qName.equals("response") && state == STATE_NONE )        								state = STATE_RESPONSE;
		else if ( qName.equals("program") && state == STATE_RESPONSE )                              state = STATE_PROGRAM;
		else if ( qName.equals("updateVersion") && state == STATE_PROGRAM )						    state = STATE_PROGRAM_UPDATEVERSION;
		else if ( qName.equals("version") && state == STATE_PROGRAM_UPDATEVERSION )					{ state = STATE_PROGRAM_VERSION; versionUpdate = new VersionUpdate(); }
		else if ( qName.equals("code") && state == STATE_PROGRAM_VERSION )							state = STATE_PROGRAM_VERSION_CODE;
		else if ( qName.equals("link") && state == STATE_PROGRAM_VERSION )							state = STATE_PROGRAM_VERSION_LINK;
		else if ( qName.equals("size") && state == STATE_PROGRAM_VERSION )							state = STATE_PROGRAM_VERSION_SIZE;
		else if ( qName.equals("title") && state == STATE_PROGRAM_VERSION )							state = STATE_PROGRAM_VERSION_TITLE;
		else if ( qName.equals("description") && state == STATE_PROGRAM_VERSION )					state = STATE_PROGRAM_VERSION_DESCRIPTION;
		else
		{
			// Неизвестный тег; обычно не используется, если происходит парсинг конкретного запроса
			// Обработать
			if ( state == STATE_RESPONSE )		// Пока только для этого состояния нужно это делать...
			{
				// Запомнить уровенеь вложенности
				lastState = state;
				// Установить критерий парсинга неизвестной ветви
				state = STATE_UNKNOWN_LEAF;
				// Проверить порядок вызова событий от источника XML
				if ( unknownLeaf.size() != 0 )
					throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");
				// Неизвестная ветвь
				unknownLeaf.add(qName);
			}
			else
			if ( state == STATE_UNKNOWN_LEAF )
				unknownLeaf.add(qName);
			else
				throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");
		}
	} // End of startElement(...)

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
	  try
	  {
		// Восстановить состояние
		if ( qName.equals("response") && state == STATE_RESPONSE )    								        	state = STATE_NONE;
		else if ( qName.equals("program") && state == STATE_PROGRAM )                              	 	    state = STATE_RESPONSE;
		else if ( qName.equals("updateVersion") && state == STATE_PROGRAM_UPDATEVERSION )			        		state = STATE_PROGRAM;
		else if ( qName.equals("version") && state == STATE_PROGRAM_VERSION )			        				state = STATE_PROGRAM_UPDATEVERSION;
		else if ( qName.equals("code") && state == STATE_PROGRAM_VERSION_CODE )		                		state = STATE_PROGRAM_VERSION;
		else if ( qName.equals("link") && state == STATE_PROGRAM_VERSION_LINK )		                		state = STATE_PROGRAM_VERSION;
		else if ( qName.equals("size") && state == STATE_PROGRAM_VERSION_SIZE )		                		state = STATE_PROGRAM_VERSION;
		else if ( qName.equals("title") && state == STATE_PROGRAM_VERSION_TITLE)		                	state = STATE_PROGRAM_VERSION;
		else if ( qName.equals("description") && state == STATE_PROGRAM_VERSION_DESCRIPTION)		    	state = STATE_PROGRAM_VERSION;
		else
	    {
			// Trace inside response: <a><b/></a> saves STATE_RESPONSE and pushes a, then pushes b,
			// pops b, pops a, and with the stack empty returns to STATE_RESPONSE. A close tag that
			// is not the top of the stack throws.
			if ( state == STATE_UNKNOWN_LEAF )
			{
				if ( unknownLeaf.size() != 0 )
				{
					if ( unknownLeaf.lastElement().equals(qName) )
					{
						unknownLeaf.remove(unknownLeaf.size() - 1);
						if ( unknownLeaf.size() == 0 )
							state = lastState;
					}
					else
						throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");
				}
				else
					throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");
			}
			else
				throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");
	    }
	  }
      catch(NumberFormatException e)
      {
         // A NumberFormatException from this block becomes a SAXException naming the tag and the
         // parse message.
         throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": " + qName + " (" + e.getMessage() + ")");
      }
	} // End of endElement(...)

	/**
	*  Обработка текстовых данных
	*/
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Text in non-leaf states, such as whitespace between tags, matches no branch and is
		// dropped.
		String str = new String(ch, start, length);
		if ( state == STATE_PROGRAM_VERSION_CODE )
		{
			// code and size take only the current chunk and do not use the text buffer, so each
			// call sets the value from that chunk alone.
			versionUpdate.setCode(str);
		}
		else
		if ( state == STATE_PROGRAM_VERSION_LINK )
		{
			text.append(str);
			// link, title and description append each chunk and store the whole buffer again, so
			// split text ends up complete. For example, "ab" then "c" stores "ab" and then "abc".
			versionUpdate.setLink(text.toString());
		}
		else
		if ( state == STATE_PROGRAM_VERSION_SIZE ) {
			versionUpdate.setSize(Circontrol.getInteger(str, null));
		}
		else
		if ( state == STATE_PROGRAM_VERSION_TITLE )
		{
			text.append(str);
			versionUpdate.setTitle(text.toString());
		}
		else
		if ( state == STATE_PROGRAM_VERSION_DESCRIPTION )
		{
			text.append(str);
			versionUpdate.setDescription(text.toString());
		}
	}

} // End of UpdateServiceSAX
