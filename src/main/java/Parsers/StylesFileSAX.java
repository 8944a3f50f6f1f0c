/*
 * Parses a styles XML document into a list of Style beans using a SAX state machine. startElement
 * moves from <styles> to <style> to one leaf field, characters collects that leaf's text, and
 * endElement stores the text and steps back out. Each <style> appends a fresh Style, and every
 * later field is written to the list's last element. Font family, style and size are buffered
 * across the leaves and combined into one Font when </style> closes. Any start tag that the
 * current state does not expect aborts the parse with a SAXException.
 */
package Parsers;

import Beans.Style;

import Utils.Utils_2;

import java.awt.Font;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StylesFileSAX extends DefaultHandler {

    /**
     * Parse states: 100 means inside <styles>, 101 inside one <style>, and 102 to 107 inside one
     * of its leaf elements.
     */
    protected final int STATE_NONE = 0;
    protected final int STATE_UNKNOWN_LEAF = 1;
    protected final int STATE_STYLES = 100;
    protected final int STATE_STYLE = 101;
    protected final int STATE_STYLE_ID = 102;
    protected final int STATE_STYLE_NAME = 103;
    protected final int STATE_STYLE_FONTNAME = 104;
    protected final int STATE_STYLE_COLOR = 105;
    protected final int STATE_STYLE_SIZE = 106;
    protected final int STATE_STYLE_STYLE = 107;

    /**
     * Current position in the tree. Both element handlers compare it with the tag name, so a tag
     * only counts under the parent state that allows it.
     */
    protected int state = STATE_NONE;


    protected Vector<Integer> lastState = new Vector<Integer>();

    protected Vector<String> unknownLeaf = new Vector<String>();

    /**
     * Text buffers filled by characters(). The parser may split one element's text over several
     * calls, so each buffer is set to null when its leaf opens and is appended to until the leaf
     * closes.
     */
    protected String textInteger = null;
    protected String textDouble = null;
    protected String textStr = null;
    protected String textHexa = null;
    protected String textBoolean = null;

    protected Vector<Style> stylesList = new Vector<Style>();

    /**
     * Font parts are held until </style> because a Font needs all three at once, while they arrive
     * as separate elements in any order.
     */
    private String fontFamily = null;
    private String fontStyle = null;
    private int fontSize = 0;

    public StylesFileSAX() {
    }

    /**
     * Returns the same list the parser fills, so it is complete only once parsing has ended.
     */
    public Vector<Style> getStylesList() {
        return stylesList;
    }
    

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        if (qName.equals("styles") && state == STATE_NONE) {
            state = STATE_STYLES;
        } else if (qName.equals("style") && state == STATE_STYLES) {
            // The new Style becomes lastElement(), which receives every field until the next
            // <style>.
            stylesList.add(new Style());
            state = STATE_STYLE;
        } else if (qName.equals("id") && state == STATE_STYLE) {
            // id, name, fontname and fontstyle share textStr. This works because a leaf state
            // accepts no child start tag, so only one of these leaves is open at a time.
            textStr = null;
            state = STATE_STYLE_ID;
        } else if (qName.equals("name") && state == STATE_STYLE) {
            textStr = null;
            state = STATE_STYLE_NAME;
        } else if (qName.equals("fontname") && state == STATE_STYLE) {
            textStr = null;
            state = STATE_STYLE_FONTNAME;
        } else if (qName.equals("color") && state == STATE_STYLE) {
            textHexa = null;
            state = STATE_STYLE_COLOR;
        } else if (qName.equals("size") && state == STATE_STYLE) {
            textInteger = null;
            state = STATE_STYLE_SIZE;
        } else if (qName.equals("fontstyle") && state == STATE_STYLE) {
            textStr = null;
            state = STATE_STYLE_STYLE;
        } else if (state == STATE_UNKNOWN_LEAF) {
            unknownLeaf.add(qName);
        } else {
            // ERROR!
            String message = "Error en parser : ";
            message += " (" + uri + ")";
            message += ": <" + qName + ">";
            throw new SAXException(message);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // An end tag that matches no branch leaves the state unchanged and raises no error.
        if (qName.equals("styles") && state == STATE_STYLES) {
            state = STATE_NONE;
        } else if (qName.equals("style") && state == STATE_STYLE) {
            // A Font is built only when family, style and a positive size have all been read. A
            // missing or zero size leaves the Style's font untouched. The fields are cleared
            // either way, so the next style starts from none.
            if (fontFamily != null && fontStyle != null && fontSize > 0) {
               
                stylesList.lastElement().setFont(new Font(
                    fontFamily,
                    Style.getStyleFromString(fontStyle),
                    fontSize));
            }
            fontFamily = null;
            fontStyle = null;
            fontSize = 0;
           
            state = STATE_STYLES;
        } else if (qName.equals("id") && state == STATE_STYLE_ID) {
            // An empty <id/> leaves textStr null, so the id is set to null.
            stylesList.lastElement().setId(textStr);
            state = STATE_STYLE;
        } else if (qName.equals("name") && state == STATE_STYLE_NAME) {
            stylesList.lastElement().setTitle(textStr);
            state = STATE_STYLE;
        } else if (qName.equals("fontname") && state == STATE_STYLE_FONTNAME) {
            fontFamily = textStr;
            state = STATE_STYLE;
        } else if (qName.equals("color") && state == STATE_STYLE_COLOR) {
            // The colour text is converted by Utils_2.getColorRGB only when the element closes, so
            // a value split across characters() calls is converted whole.
            stylesList.lastElement().setColor(Utils_2.getColorRGB(textHexa));
            state = STATE_STYLE;
        } else if (qName.equals("size") && state == STATE_STYLE_SIZE) {
            // An empty <size/> yields 0, which then keeps the font from being built at </style>.
            fontSize = getInteger(textInteger,qName);
            state = STATE_STYLE;
        } else if (qName.equals("fontstyle") && state == STATE_STYLE_STYLE) {
            fontStyle = textStr;
            state = STATE_STYLE;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        switch (state) {
            case STATE_STYLE_COLOR:
                textHexa = (textHexa == null ? new String(ch, start, length) : textHexa + new String(ch, start, length));
                break;

            case STATE_STYLE_ID:
            case STATE_STYLE_FONTNAME:
            case STATE_STYLE_NAME:
            case STATE_STYLE_STYLE:
                textStr = (textStr == null ? new String(ch, start, length) : textStr + new String(ch, start, length));
                break;

            case STATE_STYLE_SIZE:
                textInteger = (textInteger == null ? new String(ch, start, length) : textInteger + new String(ch, start, length));
                break;
            default:
                // In every other state the text, such as whitespace between elements, goes to
                // DefaultHandler, which ignores it.
                super.characters(ch, start, length);
        }

    }
    
     /**
      * Converts element text to an int. null gives 0 and "12" gives 12. Any text Integer.parseInt
      * rejects, including "12" padded with spaces, becomes a SAXException that repeats the tag,
      * e.g. " Error : <size>abc</size>".
      */
     public int getInteger(String value, String name) throws SAXException {
        try {            
            return (value != null ? Integer.parseInt(value) : 0);
        } catch (NumberFormatException ex) {
            throw new SAXException(" Error : <" + name + ">" + value + "</" + name + ">");
        }
    }
}
