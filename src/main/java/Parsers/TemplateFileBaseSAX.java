/*
 * Provides shared SAX handling for template files: tag-to-state transitions, text collection and
 * value storage for a block's format and font, its device-event link, table colours, and page
 * configuration with margins and footer. The three protected base methods are not SAX callbacks
 * themselves; a handler's own startElement, endElement and characters must forward to them. They
 * only move between leaf states and their enclosing section. Setting a section state such as
 * STATE_FORMAT or STATE_PAGECONF, and assigning table and configuration before those sections, is
 * left to the caller. Unknown subtrees are skipped by tracking a stack of open tag names.
 */
package Parsers;

import Base.Circontrol;
import Base.JBlocks.Components.Table;
import Base.Language;

import Beans.BlockFormat;
import Beans.Events.DeviceEventInfo;
import Beans.Generator.PageConfiguration;
import Beans.Template;

import Utils.Utils_2;

import java.awt.Font;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateFileBaseSAX extends DefaultHandler {

    /**
     * Each section has an entry state ending in 0 (format 100, device event 120, table 130, page
     * 140, margins 150, footer 160), with its leaf or sub-section states numbered just above it.
     * baseCharacters and baseEndElement switch on these exact values.
     */
    protected final int STATE_NONE = 0;
    protected final int STATE_UNKNOWN_LEAF = 1;

    protected final int STATE_FORMAT = 100;
    protected final int STATE_FORMAT_STYLE_ID = 101;
    protected final int STATE_FORMAT_HEIGHT = 102;
    protected final int STATE_FORMAT_FONT = 103;
    protected final int STATE_FORMAT_FONT_NAME = 104;
    protected final int STATE_FORMAT_FONT_STYLE = 105;
    protected final int STATE_FORMAT_FONT_SIZE = 106;
    protected final int STATE_FORMAT_FONT_COLOR = 107;
    protected final int STATE_FORMAT_ALIGN = 108;
    protected final int STATE_FORMAT_VERTICAL_ALIGN = 109;

    protected final int STATE_DEVICE_EVENT_INFO = 120;
    protected final int STATE_DEVICE_EVENT_INFO_ISLINKED = 121;
    protected final int STATE_DEVICE_EVENT_INFO_URL = 122;
    protected final int STATE_DEVICE_EVENT_INFO_DEVICEID = 123;

    protected final int STATE_TABLE_FORMAT = 130;
    protected final int STATE_TABLE_FORMAT_HEADERCOLOR = 131;
    protected final int STATE_TABLE_FORMAT_BACKGROUND_HEADERCOLOR = 132;
    protected final int STATE_TABLE_FORMAT_SHOWICONS = 133;
    protected final int STATE_TABLE_FORMAT_COLORA = 134;
    protected final int STATE_TABLE_FORMAT_COLORA_REPETITIONS = 135;
    protected final int STATE_TABLE_FORMAT_COLORB = 136;
    protected final int STATE_TABLE_FORMAT_COLORB_REPETITIONS = 137;

    protected final int STATE_PAGECONF = 140;
    protected final int STATE_PAGECONF_WIDTH = 141;
    protected final int STATE_PAGECONF_HEIGHT = 142;
    protected final int STATE_PAGECONF_ROUNDED = 143;
    protected final int STATE_PAGECONF_XGRID = 144;
    protected final int STATE_PAGECONF_YGRID = 145;
    protected final int STATE_PAGECONF_HORIZONTAL_ORIENTATION = 146;

    protected final int STATE_PAGECONF_MARGINS = 150;
    protected final int STATE_PAGECONF_MARGINS_TOP = 151;
    protected final int STATE_PAGECONF_MARGINS_BOTTOM = 152;
    protected final int STATE_PAGECONF_MARGINS_LEFT = 153;
    protected final int STATE_PAGECONF_MARGINS_RIGHT = 154;
    protected final int STATE_PAGECONF_FOOTER = 160;
    protected final int STATE_PAGECONF_FOOTER_VISIBLE = 161;
    protected final int STATE_PAGECONF_FOOTER_FORMAT = 162;

    /**
     * Current state. Tag names such as height, style or format are reused across sections, so
     * every branch checks this as well as qName.
     */
    protected int state = STATE_NONE;

    /**
     * Stack of states to return to once an unknown subtree closes. baseEndElement pops it when
     * unknownLeaf becomes empty.
     */
    protected Vector<Integer> lastState = new Vector<Integer>();

    /**
     * Names of the open elements inside an unknown subtree, innermost last, so each end tag can be
     * checked against the last entry.
     */
    protected Vector<String> unknownLeaf = new Vector<String>();

    /**
     * Per-type text buffers. Each leaf clears the one it uses when it starts, baseCharacters
     * appends to it, and the matching end branch converts it.
     */
    protected String textInteger = null;
    protected String textDouble = null;
    protected String textStr = null;
    /**
     * Unconverted text of string leaves; textStr holds its converted form.
     */
    protected String rawStr = null;
    protected String textHexa = null;
    protected String textBoolean = null;

    /**
     * Receives the table-format values. It is null until assigned, so the table end branches need
     * it set before STATE_TABLE_FORMAT is entered.
     */
    protected Table table = null;
    protected BlockFormat format = new BlockFormat();
    protected DeviceEventInfo deviceEventInfo = new DeviceEventInfo();

    /**
     * Receives the page-configuration values, including those for its margins and footer objects.
     * It is null until assigned.
     */
    protected PageConfiguration configuration = null;
    protected Template template = new Template();
    protected PageConfiguration globalPageConfiguration = null;

    /**
     * Returns the handler's own Template instance, not a copy.
     */
    public Template getTemplate() {
        return template;
    }

    protected void baseStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Only leaf starts are handled here. Each clears its buffer so text from an earlier
        // element cannot carry over, and records which leaf is open.
        if (qName.equals("styleid") && state == STATE_FORMAT) {
            textStr = null;
            state = STATE_FORMAT_STYLE_ID;
        } else if (qName.equals("height") && state == STATE_FORMAT) {
            textInteger = null;
            state = STATE_FORMAT_HEIGHT;
        } else if (qName.equals("align") && state == STATE_FORMAT) {
            textInteger = null;
            state = STATE_FORMAT_ALIGN;
        } else if (qName.equals("verticalAlign") && state == STATE_FORMAT) {
            textInteger = null;
            state = STATE_FORMAT_VERTICAL_ALIGN;
        } else if (qName.equals("font") && state == STATE_FORMAT) {
            // font is a sub-section, not a leaf, so it clears no buffer. Its name, style, size and
            // color children are the leaves.
            state = STATE_FORMAT_FONT;
        } else if (qName.equals("name") && state == STATE_FORMAT_FONT) {
            textStr = null;
            state = STATE_FORMAT_FONT_NAME;
        } else if (qName.equals("style") && state == STATE_FORMAT_FONT) {
            // Font style is read as an integer here, unlike in StylesFileSAX, which reads it as
            // text.
            textInteger = null;
            state = STATE_FORMAT_FONT_STYLE;
        } else if (qName.equals("size") && state == STATE_FORMAT_FONT) {
            textInteger = null;
            state = STATE_FORMAT_FONT_SIZE;
        } else if (qName.equals("color") && state == STATE_FORMAT_FONT) {
            textHexa = null;
            state = STATE_FORMAT_FONT_COLOR;
        } else if (qName.equals("isLinked") && state == STATE_DEVICE_EVENT_INFO) {
            textBoolean = null;
            state = STATE_DEVICE_EVENT_INFO_ISLINKED;
        } else if (qName.equals("url") && state == STATE_DEVICE_EVENT_INFO) {
            textStr = null;
            state = STATE_DEVICE_EVENT_INFO_URL;
        } else if (qName.equals("deviceId") && state == STATE_DEVICE_EVENT_INFO) {
            textStr = null;
            state = STATE_DEVICE_EVENT_INFO_DEVICEID;
        } else if (qName.equals("headerColor") && state == STATE_TABLE_FORMAT) {
            textHexa = null;
            state = STATE_TABLE_FORMAT_HEADERCOLOR;
        } else if (qName.equals("backgroundHeaderColor") && state == STATE_TABLE_FORMAT) {
            textHexa = null;
            state = STATE_TABLE_FORMAT_BACKGROUND_HEADERCOLOR;
        } else if (qName.equals("showIcons") && state == STATE_TABLE_FORMAT) {
            textBoolean = null;
            state = STATE_TABLE_FORMAT_SHOWICONS;
        } else if (qName.equals("colorA") && state == STATE_TABLE_FORMAT) {
            textHexa = null;
            state = STATE_TABLE_FORMAT_COLORA;
        } else if (qName.equals("repetitionsColorA") && state == STATE_TABLE_FORMAT) {
            textInteger = null;
            state = STATE_TABLE_FORMAT_COLORA_REPETITIONS;
        } else if (qName.equals("colorB") && state == STATE_TABLE_FORMAT) {
            textHexa = null;
            state = STATE_TABLE_FORMAT_COLORB;
        } else if (qName.equals("repetitionsColorB") && state == STATE_TABLE_FORMAT) {
            textInteger = null;
            state = STATE_TABLE_FORMAT_COLORB_REPETITIONS;
        } else if (qName.equals("width") && state == STATE_PAGECONF) {
            textDouble = null;
            state = STATE_PAGECONF_WIDTH;
        } else if (qName.equals("height") && state == STATE_PAGECONF) {
            textDouble = null;
            state = STATE_PAGECONF_HEIGHT;
        } else if (qName.equals("rounded") && state == STATE_PAGECONF) {
            textDouble = null;
            state = STATE_PAGECONF_ROUNDED;
        } else if (qName.equals("xGrid") && state == STATE_PAGECONF) {
            textDouble = null;
            state = STATE_PAGECONF_XGRID;
        } else if (qName.equals("yGrid") && state == STATE_PAGECONF) {
            textDouble = null;
            state = STATE_PAGECONF_YGRID;
        } else if (qName.equals("horizontalOrientation") && state == STATE_PAGECONF) {
            textBoolean = null;
            state = STATE_PAGECONF_HORIZONTAL_ORIENTATION;
        } else if (qName.equals("margins") && state == STATE_PAGECONF) {
            // margins and footer are sections nested in the page configuration. Their children
            // return to them, and their own end tags return to STATE_PAGECONF.
            state = STATE_PAGECONF_MARGINS;
        } else if (qName.equals("top") && state == STATE_PAGECONF_MARGINS) {
            textDouble = null;
            state = STATE_PAGECONF_MARGINS_TOP;
        } else if (qName.equals("bottom") && state == STATE_PAGECONF_MARGINS) {
            textDouble = null;
            state = STATE_PAGECONF_MARGINS_BOTTOM;
        } else if (qName.equals("left") && state == STATE_PAGECONF_MARGINS) {
            textDouble = null;
            state = STATE_PAGECONF_MARGINS_LEFT;
        } else if (qName.equals("right") && state == STATE_PAGECONF_MARGINS) {
            textDouble = null;
            state = STATE_PAGECONF_MARGINS_RIGHT;
        } else if (qName.equals("footer") && state == STATE_PAGECONF) {
            state = STATE_PAGECONF_FOOTER;
        } else if (qName.equals("visible") && state == STATE_PAGECONF_FOOTER) {
            textBoolean = null;
            state = STATE_PAGECONF_FOOTER_VISIBLE;
        } else if (qName.equals("format") && state == STATE_PAGECONF_FOOTER) {
            textInteger = null;
            state = STATE_PAGECONF_FOOTER_FORMAT;
        } else if (state == STATE_UNKNOWN_LEAF) {
            // track nested unknown nodes so their end tags can be matched
            unknownLeaf.add(qName);
        } else {
            // ERROR!
            String message = Language.get("IDS_10004");
            // Any other tag, or a known tag under the wrong parent, aborts with the
            // Language.get("IDS_10004") text plus the uri and tag name. The numeric state is also
            // printed to standard output first.
            message += " (" + uri + ")";
            message += ": <" + qName + ">";
            System.out.println((state == STATE_UNKNOWN_LEAF) ? "Estado : STATE_UNKNOWN_LEAF" : "Estado : " + state);
            throw new SAXException(message);
        }
    }

    protected void baseEndElement(String uri, String localName, String qName) throws SAXException {

        // Every end branch stores the collected value and returns state to the enclosing section,
        // so the next sibling tag is matched against that section.
        if (qName.equals("styleid") && state == STATE_FORMAT_STYLE_ID) {
            format.setPredefinedStyleId(textStr);
            state = STATE_FORMAT;
        } else if (qName.equals("height") && state == STATE_FORMAT_HEIGHT) {
            format.setHeight(Circontrol.getInteger(textInteger, qName));
            state = STATE_FORMAT;
        } else if (qName.equals("align") && state == STATE_FORMAT_ALIGN) {
            format.setAlignment(Circontrol.getInteger(textInteger, qName));
            state = STATE_FORMAT;
        } else if (qName.equals("verticalAlign") && state == STATE_FORMAT_VERTICAL_ALIGN) {
            format.setVerticalAlignment(Circontrol.getInteger(textInteger, qName));
            state = STATE_FORMAT;
        } else if (qName.equals("font") && state == STATE_FORMAT_FONT) {
            state = STATE_FORMAT;
        } else if (qName.equals("name") && state == STATE_FORMAT_FONT_NAME) {
            // Each font leaf rebuilds the Font from format's current one and replaces only its own
            // attribute, so name, style and size may come in any order. For example, family F,
            // style 0, size 10 followed by <size>14</size> becomes F, 0, 14.
            String family = textStr;
            int style = format.getFont().getStyle();
            int size = format.getFont().getSize();

            format.setFont(new Font(family, style, size));
            state = STATE_FORMAT_FONT;
        } else if (qName.equals("style") && state == STATE_FORMAT_FONT_STYLE) {
            String family = format.getFont().getFamily();
            int style = Circontrol.getInteger(textInteger, qName);
            int size = format.getFont().getSize();

            format.setFont(new Font(family, style, size));
            state = STATE_FORMAT_FONT;
        } else if (qName.equals("size") && state == STATE_FORMAT_FONT_SIZE) {
            String family = format.getFont().getFamily();
            int style = format.getFont().getStyle();
            int size = Circontrol.getInteger(textInteger, qName);

            format.setFont(new Font(family, style, size));
            state = STATE_FORMAT_FONT;
        } else if (qName.equals("color") && state == STATE_FORMAT_FONT_COLOR) {
            // The font colour is stored on the format itself, not in the Font.
            format.setColor(Utils_2.getColor(textHexa));
            state = STATE_FORMAT_FONT;
        } else if (qName.equals("isLinked") && state == STATE_DEVICE_EVENT_INFO_ISLINKED) {
            deviceEventInfo.setLinkedEvent(Circontrol.getBoolean(textBoolean));
            state = STATE_DEVICE_EVENT_INFO;
        } else if (qName.equals("url") && state == STATE_DEVICE_EVENT_INFO_URL) {
            // When Utils_2.embedded is set, the text that was read is ignored and the URL object
            // is replaced by Utils_2.getDefaultAddress(). Otherwise the text is written into the
            // URL object that deviceEventInfo already holds.
            if (Utils_2.embedded) {
                deviceEventInfo.setUrl(Utils_2.getDefaultAddress());
            } else {
                deviceEventInfo.getUrl().setUrl(textStr);
            }
            state = STATE_DEVICE_EVENT_INFO;
        } else if (qName.equals("deviceId") && state == STATE_DEVICE_EVENT_INFO_DEVICEID) {
            deviceEventInfo.setDeviceId(textStr);

            state = STATE_DEVICE_EVENT_INFO;
        } else if (qName.equals("headerColor") && state == STATE_TABLE_FORMAT_HEADERCOLOR) {
            // Table values are written directly to the table component as each leaf closes, with
            // colours converted by Utils_2.getColor.
            table.setColorHeader(Utils_2.getColor(textHexa));
            state = STATE_TABLE_FORMAT;
        } else if (qName.equals("backgroundHeaderColor") && state == STATE_TABLE_FORMAT_BACKGROUND_HEADERCOLOR) {
            table.setBackgroundHeader(Utils_2.getColor(textHexa));
            state = STATE_TABLE_FORMAT;
        } else if (qName.equals("showIcons") && state == STATE_TABLE_FORMAT_SHOWICONS) {
            table.setShowIcon(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLE_FORMAT;
        } else if (qName.equals("colorA") && state == STATE_TABLE_FORMAT_COLORA) {
            table.setColorA(Utils_2.getColor(textHexa));
            state = STATE_TABLE_FORMAT;
        } else if (qName.equals("repetitionsColorA") && state == STATE_TABLE_FORMAT_COLORA_REPETITIONS) {
            table.setRepetitionColorA(Circontrol.getInteger(textInteger, qName));
            state = STATE_TABLE_FORMAT;
        } else if (qName.equals("colorB") && state == STATE_TABLE_FORMAT_COLORB) {
            table.setColorB(Utils_2.getColor(textHexa));
            state = STATE_TABLE_FORMAT;
        } else if (qName.equals("repetitionsColorB") && state == STATE_TABLE_FORMAT_COLORB_REPETITIONS) {
            table.setRepetitionColorB(Circontrol.getInteger(textInteger, qName));
            state = STATE_TABLE_FORMAT;
        } else if (qName.equals("width") && state == STATE_PAGECONF_WIDTH) {
            // Page width, height, rounded ratio and grid steps are parsed as doubles by
            // Circontrol.getDouble when their tag closes.
            configuration.setPageWidth(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF;
        } else if (qName.equals("height") && state == STATE_PAGECONF_HEIGHT) {
            configuration.setPageHeight(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF;
        } else if (qName.equals("rounded") && state == STATE_PAGECONF_ROUNDED) {
            configuration.setPageRoundedRatio(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF;
        } else if (qName.equals("xGrid") && state == STATE_PAGECONF_XGRID) {
            configuration.setPageXGrid(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF;
        } else if (qName.equals("yGrid") && state == STATE_PAGECONF_YGRID) {
            configuration.setPageYGrid(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF;
        } else if (qName.equals("horizontalOrientation") && state == STATE_PAGECONF_HORIZONTAL_ORIENTATION) {
            configuration.setHorizontalOrientation(Circontrol.getBoolean(textBoolean));
            state = STATE_PAGECONF;
        } else if (qName.equals("margins") && state == STATE_PAGECONF_MARGINS) {
            state = STATE_PAGECONF;
        } else if (qName.equals("top") && state == STATE_PAGECONF_MARGINS_TOP) {
            // Margin sides go to the configuration's margins object. State returns to
            // STATE_PAGECONF_MARGINS so the next side can follow.
            configuration.getMargins().setTop(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF_MARGINS;
        } else if (qName.equals("bottom") && state == STATE_PAGECONF_MARGINS_BOTTOM) {
            configuration.getMargins().setBottom(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF_MARGINS;
        } else if (qName.equals("left") && state == STATE_PAGECONF_MARGINS_LEFT) {
            configuration.getMargins().setLeft(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF_MARGINS;
        } else if (qName.equals("right") && state == STATE_PAGECONF_MARGINS_RIGHT) {
            configuration.getMargins().setRight(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGECONF_MARGINS;
        } else if (qName.equals("footer") && state == STATE_PAGECONF_FOOTER) {
            state = STATE_PAGECONF;
        } else if (qName.equals("visible") && state == STATE_PAGECONF_FOOTER_VISIBLE) {
            // Footer visibility and format are written to the configuration's footer object, and
            // state returns to the footer section.
            configuration.getFooter().setVisible(Circontrol.getBoolean(textBoolean));
            state = STATE_PAGECONF_FOOTER;
        } else if (qName.equals("format") && state == STATE_PAGECONF_FOOTER_FORMAT) {
            configuration.getFooter().setFormat(Circontrol.getInteger(textInteger, qName));
            state = STATE_PAGECONF_FOOTER;
        } else if (state != STATE_UNKNOWN_LEAF) {
            // ERROR!
            String message = Language.get("IDS_10004");
            message += " (" + uri + ")";
            message += ": <" + qName + ">";
            throw new SAXException(message);
        } else {
            // state == STATE_UNKNOWN_LEAF
            // Get qName and check it
            if (unknownLeaf.size() == 0) {
                // ERROR!
                String message = Language.get("IDS_10004");
                message += " (" + uri + ")";
                message += ": <" + qName + ">";
                throw new SAXException(message);
            } else if (!unknownLeaf.lastElement().equals(qName)) {
                // ERROR!
                String message = Language.get("IDS_10004");
                message += " (" + uri + ")";
                message += ": <" + qName + ">";
                throw new SAXException(message);
            } else {
                // Trace: with unknownLeaf [a, b], </b> pops to [a] and the state stays
                // STATE_UNKNOWN_LEAF. </a> then empties it, so state becomes lastState's last
                // entry, which is removed, returning to the section that held the subtree.
                unknownLeaf.remove(unknownLeaf.size() - 1);

                if (unknownLeaf.size() == 0) {
                    // Restore to the last valid state
                    state = (int) (lastState.lastElement());
                    lastState.remove(lastState.size() - 1);
                }
            }
        }
    }

    /**
     * Appends each text chunk to the buffer for the open leaf's type. Text seen in section states
     * or in STATE_UNKNOWN_LEAF is dropped by the default branch.
     */
    protected void baseCharacters(char[] ch, int start, int length) {
        switch (state) {
            case STATE_FORMAT_STYLE_ID:
            case STATE_FORMAT_FONT_NAME:
            case STATE_DEVICE_EVENT_INFO_URL:
            case STATE_DEVICE_EVENT_INFO_DEVICEID:
                // A null textStr marks the first chunk, because leaf starts reset textStr but not
                // rawStr. The whole raw text is then passed through Circontrol.XML2TXT again on
                // every chunk, so textStr always reflects all the chunks read so far.
                rawStr = (textStr == null ? new String(ch, start, length) : rawStr + new String(ch, start, length));
                textStr = Circontrol.XML2TXT(rawStr);
                break;
            case STATE_FORMAT_HEIGHT:
            case STATE_FORMAT_FONT_STYLE:
            case STATE_FORMAT_FONT_SIZE:
            case STATE_FORMAT_ALIGN:
            case STATE_FORMAT_VERTICAL_ALIGN:
            case STATE_TABLE_FORMAT_COLORA_REPETITIONS:
            case STATE_TABLE_FORMAT_COLORB_REPETITIONS:
            case STATE_PAGECONF_FOOTER_FORMAT:
                // Integer text stays raw until the end tag, where Circontrol.getInteger parses it
                // once.
                textInteger = (textInteger == null ? new String(ch, start, length) : textInteger + new String(ch, start, length));
                break;
            case STATE_FORMAT_FONT_COLOR:
            case STATE_TABLE_FORMAT_HEADERCOLOR:
            case STATE_TABLE_FORMAT_BACKGROUND_HEADERCOLOR:
            case STATE_TABLE_FORMAT_COLORA:
            case STATE_TABLE_FORMAT_COLORB:
                // Colour text is converted by Utils_2.getColor only at the end tag.
                textHexa = (textHexa == null ? new String(ch, start, length) : textHexa + new String(ch, start, length));
                break;
            case STATE_DEVICE_EVENT_INFO_ISLINKED:
            case STATE_TABLE_FORMAT_SHOWICONS:
            case STATE_PAGECONF_HORIZONTAL_ORIENTATION:
            case STATE_PAGECONF_FOOTER_VISIBLE:
                // Boolean text is converted by Circontrol.getBoolean at the end tag.
                textBoolean = (textBoolean == null ? new String(ch, start, length) : textBoolean + new String(ch, start, length));
                break;
            case STATE_PAGECONF_WIDTH:
            case STATE_PAGECONF_HEIGHT:
            case STATE_PAGECONF_ROUNDED:
            case STATE_PAGECONF_XGRID:
            case STATE_PAGECONF_YGRID:
            case STATE_PAGECONF_MARGINS_TOP:
            case STATE_PAGECONF_MARGINS_BOTTOM:
            case STATE_PAGECONF_MARGINS_LEFT:
            case STATE_PAGECONF_MARGINS_RIGHT:
                // Page measures and margins stay raw here and are parsed by Circontrol.getDouble
                // at the end tag.
                textDouble = (textDouble == null ? new String(ch, start, length) : textDouble + new String(ch, start, length));
                break;
            default:
                break;
        }
    }

}
