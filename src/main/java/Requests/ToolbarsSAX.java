/*
 * Parses a toolbars XML reply as a SAX state machine and collects buttons into lists keyed by
 * toolbar name. startElement moves state down the element tree and creates the object for the
 * element it enters. endElement stores that object into its parent and moves state back up.
 * characters gathers leaf text into the inherited textStr. Text and image elements inside a
 * toolbar name or a button go through the inherited STATE_TEXT and STATE_IMAGE handling, and the
 * state to return to is saved on the inherited lastState stack.
 */
package Requests;

import Base.CPair;

import Controls.ImageControl;
import Controls.TextControl;
import Controls.ToolBarButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ToolbarsSAX extends Requests.BaseSAX
{
	// Состояния конечного автомата SAX-синтаксического анализатора ответа
	// ---------------------------------------------------------
    // toolbars
    //		mainToolbar
    //      OR
	//		toolbar
    //			name (текст)
    //			button
    //				type (текст)
    //				image или text
    //				request
    //					uri
    //					param
    //						name (текст)
    //						value (текст)
	// ---------------------------------------------------------

	private final int STATE_TOOLBARS               = 1001;
	private final int STATE_TOOLBARS_TOOLBAR       = 1002;
	private final int STATE_TOOLBARS_TOOLBAR_NAME  = 1003;
	/**
	 * Button states sit apart from toolbar states. STATE_TEXT and STATE_IMAGE mark nested text
	 * and image elements, whose characters go to baseCharacters.
	 */
	private final int STATE_BUTTON                 = 2000;
	private final int STATE_BUTTON_TYPE            = 2001;
	private final int STATE_BUTTON_REQUEST         = 2002;
	private final int STATE_BUTTON_REQUEST_URI     = 2003;
	private final int STATE_BUTTON_REQUEST_PARAM   = 2004;
	private final int STATE_BUTTON_REQUEST_PARAM_NAME = 2005;
	private final int STATE_BUTTON_REQUEST_PARAM_VALUE = 2006;

	// Результаты парсинга
	protected LinkedHashMap<String,ArrayList<ToolBarButton>> toolbars = new LinkedHashMap<String,ArrayList<ToolBarButton>>();

	// Поисковые вспомогательные переменные
	protected String currentName = null;
    /**
     * These hold the objects being built. Each is replaced when its element starts, so only one
     * toolbar, button, request and param is open at a time.
     */
    protected ArrayList<ToolBarButton> currentToolbar = null;
	protected ToolBarButton currentButton = null;
    protected String currentUri = null;
    protected ArrayList<CPair<String,String>> currentParams = null;
	protected CPair<String,String> currentParam = null;

    public synchronized ArrayList<ToolBarButton> getMainToolbar()
	{
		// Returns null until a mainToolbar element has closed, because only endElement fills this
		// key.
		return toolbars.get("MAIN_TOOLBAR");
    }

    @Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if ( qName.equals("toolbars") && state == STATE_NONE )
		{
			state = STATE_TOOLBARS;
		}
		else
		if ( qName.equals("mainToolbar") && state == STATE_TOOLBARS )
		{
			// The fixed key is what getMainToolbar looks up. A name child inside mainToolbar is
			// also accepted here and would replace this key.
			currentName = "MAIN_TOOLBAR";
			currentToolbar = new ArrayList<ToolBarButton>();
			state = STATE_TOOLBARS_TOOLBAR;
		}
		else
		if ( qName.equals("toolbar") && state == STATE_TOOLBARS )
		{
			// Default key for a toolbar with no name child. Every such toolbar shares it, so the
			// last one to close wins.
			currentName = "CURRENT_TOOLBAR";
			currentToolbar = new ArrayList<ToolBarButton>();
			state = STATE_TOOLBARS_TOOLBAR;
		}
		else
		if ( qName.equals("name") && state == STATE_TOOLBARS_TOOLBAR )
		{
			// Cleared so that only a text child of name sets the key. A name with no text child
			// leaves the key null, which LinkedHashMap accepts.
			currentName = null;
			state = STATE_TOOLBARS_TOOLBAR_NAME;
		}
		else
		if ( qName.equals("button") && state == STATE_TOOLBARS_TOOLBAR )
		{
			currentButton = new ToolBarButton();
			state = STATE_BUTTON;
		}
		else
		if ( qName.equals("type") && state == STATE_BUTTON )
		{
			// Each leaf resets textStr, so characters starts a fresh value instead of appending to
			// the previous leaf's text.
			textStr = null;
			state = STATE_BUTTON_TYPE;
		}
		else
		if ( qName.equals("request") && state == STATE_BUTTON )
		{
			// Each request gets its own parameter list, so requests of one button never share
			// params.
			currentParams = new ArrayList<CPair<String,String>>();
            currentUri = null;
			state = STATE_BUTTON_REQUEST;
		}
		else
		if ( qName.equals("uri") && state == STATE_BUTTON_REQUEST )
		{
			textStr = null;
			state = STATE_BUTTON_REQUEST_URI;
		}
		else
		if ( qName.equals("param") && state == STATE_BUTTON_REQUEST )
		{
			currentParam = new CPair<String,String>();
			state = STATE_BUTTON_REQUEST_PARAM;
		}
		else
		if ( qName.equals("name") && state == STATE_BUTTON_REQUEST_PARAM )
		{
			// This tag has the same name as a toolbar's name and is told apart only by state. Here
			// it is the param's name, read as plain text into textStr rather than through a text
			// element.
			textStr = null;
			state = STATE_BUTTON_REQUEST_PARAM_NAME;
		}
		else
		if ( qName.equals("value") && state == STATE_BUTTON_REQUEST_PARAM )
		{
			textStr = null;
			state = STATE_BUTTON_REQUEST_PARAM_VALUE;
		}
        else
		if ( qName.equals("text") && ( state == STATE_TOOLBARS_TOOLBAR_NAME || state == STATE_BUTTON ) )
		{
			textControl = new TextControl();
			// The enclosing state is pushed so that endElement can restore it and decide whether
			// the text belongs to the toolbar name or to the button.
			lastState.add(state);
			// Разбор текстового элемента
			state = STATE_TEXT;
		}
		else
		if ( qName.equals("image") && state == STATE_BUTTON )
		{
			imageControl = new ImageControl();
			lastState.add(state);
			// Разбор элемента изображения
			state = STATE_IMAGE;
		}
		else
		{
			// Any tag not matched above goes to the base handler. The flag tells it whether the
			// parser is in one of its container states rather than inside a leaf, text or image.
			baseStartElement(uri,localName,qName,attributes,
					state==STATE_TOOLBARS || state==STATE_TOOLBARS_TOOLBAR || state==STATE_TOOLBARS_TOOLBAR_NAME ||
					state==STATE_BUTTON || state==STATE_BUTTON_REQUEST || state==STATE_BUTTON_REQUEST_PARAM);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if ( qName.equals("toolbars") && state == STATE_TOOLBARS )
		{
			state = STATE_NONE;
		}
		else
		if ( qName.equals("mainToolbar") && state == STATE_TOOLBARS_TOOLBAR )
		{
			toolbars.put(currentName, currentToolbar);
			state = STATE_TOOLBARS;
		}
		else
		if ( qName.equals("toolbar") && state == STATE_TOOLBARS_TOOLBAR )
		{
			// Trace: <toolbar><name><text>X</text></name><button>…</button></toolbar> sets
			// currentName to CURRENT_TOOLBAR, then to null at name, then to X's text at /text. The
			// button is added at /button, and here the list is stored under that text.
			toolbars.put(currentName, currentToolbar);
			state = STATE_TOOLBARS;
		}
		else
		if ( qName.equals("name") && state == STATE_TOOLBARS_TOOLBAR_NAME )
		{
			state = STATE_TOOLBARS_TOOLBAR;
		}
		else
		if ( qName.equals("text") && state == STATE_TEXT )
		{
			// The saved state is restored before the checks below, so they test the element
			// enclosing the text, not STATE_TEXT.
			state = lastState();
			removeLastState();
			if ( state == STATE_TOOLBARS_TOOLBAR_NAME )
				currentName = textControl.getText();
			else
			if ( state == STATE_BUTTON )
				currentButton.setText(textControl.getText());
		}
		else
		if ( qName.equals("image") && state == STATE_IMAGE )
		{
			state = lastState();
			removeLastState();
			if ( state == STATE_BUTTON )
				currentButton.setImage(imageControl);
		}
		else
		if ( qName.equals("button") && state == STATE_BUTTON )
		{
			// The button is added only when it closes, after all its children have filled it.
			currentToolbar.add(currentButton);
			state = STATE_TOOLBARS_TOOLBAR;
		}
		else
		if ( qName.equals("type") && state == STATE_BUTTON_TYPE )
		{
			currentButton.setControlType(textStr);
			state = STATE_BUTTON;
		}
		else
		if ( qName.equals("request") && state == STATE_BUTTON_REQUEST )
		{
			// A button may hold several request elements, and each one closes with its own
			// addRequest call.
			currentButton.addRequest(currentUri, currentParams);
			state = STATE_BUTTON;
		}
		else
		if ( qName.equals("uri") && state == STATE_BUTTON_REQUEST_URI )
		{
			currentUri = textStr;
			state = STATE_BUTTON_REQUEST;
		}
		else
		if ( qName.equals("param") && state == STATE_BUTTON_REQUEST_PARAM )
		{
			currentParams.add(currentParam);
			state = STATE_BUTTON_REQUEST;
		}
		else
		if ( qName.equals("name") && state == STATE_BUTTON_REQUEST_PARAM_NAME )
		{
			currentParam.setV1(textStr);
			state = STATE_BUTTON_REQUEST_PARAM;
		}
		else
		if ( qName.equals("value") && state == STATE_BUTTON_REQUEST_PARAM_VALUE )
		{
			currentParam.setV2(textStr);
			state = STATE_BUTTON_REQUEST_PARAM;
		}
		else
			baseEndElement(uri,localName,qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// SAX may deliver one text node in several calls, so leaf states append the chunks. For
		// example, "ope" then "n" give "open"; an empty leaf leaves textStr null.
		String str = new String(ch, start, length);
		switch ( state )
		{
		case STATE_BUTTON_TYPE:
		case STATE_BUTTON_REQUEST_URI:
		case STATE_BUTTON_REQUEST_PARAM_NAME:
		case STATE_BUTTON_REQUEST_PARAM_VALUE:
			if ( textStr == null )
				textStr = str;
			else
				textStr += str;
			break;
		default:
			baseCharacters(ch, start, length);
			break;
		}
	}
}
