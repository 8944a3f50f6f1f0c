/*
 * Serves as the shared base for building XML through the W3C DOM. It holds one Document, either
 * parsed from a supplied stream or newly created, plus a cloned report block whose display flags
 * subclasses query. The phase and compact queries read those flags only from table-event or
 * graphic-event blocks and answer false for any other block, including null. The element builders
 * add font and background nodes to the held document. The static helpers map integer codes to the
 * fixed keywords written into that XML, and each falls back to a default keyword for any code it
 * does not list.
 */
package Utils.XMLSupport;

import Base.Base64;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JTableEventBlock;

import Controls.BackgroundControl;

import Graphs.AnnotationXML;
import Graphs.AxisXML;
import Graphs.GAnnotation;
import Graphs.SubsetXML;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XMLSupport {
    /**
     * Every element built here is created by this document. It stays null when parsing in the
     * constructor failed, which is why subclasses check it before building.
     */
    protected Document xmlDoc;
    /**
     * Holds the result of block.clone() rather than the caller's reference, or null when no block
     * was given; every flag query below reads from it.
     */
    protected JGenericBlock block;

    public XMLSupport(JGenericBlock block) {
        // Delegates with a null stream, so a new empty document is created instead of parsing one.
        this(block, null);
    }

    public XMLSupport(JGenericBlock block, InputStream inputStream) {
        this.block = (block == null ? null : block.clone());
        // A parse failure is only printed. xmlDoc then keeps its default null and construction
        // still completes, so callers have to test getDocument() for null.
        if (inputStream != null) {
            try {
                this.xmlDoc = FileXmlManager.getXmlFromInputStream(inputStream);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        } else
            this.xmlDoc = FileXmlManager.getNewDocumentInstance();
    }

    /**
     * Replaces the target document without a null check. Elements created earlier belong to the
     * previous document, and DOM rejects appending them to the new one without importing.
     */
    public void setDocument(Document xmlDoc) {
        this.xmlDoc = xmlDoc;
    }

    public Document getDocument() {
        return this.xmlDoc;
    }

    /**
     * Each of these five queries tests the block type before casting, so a block of any other
     * class, or a null block, yields false rather than a ClassCastException.
     */
    protected boolean isShowPhase1() {
        if (this.block instanceof JTableEventBlock)
            return ((JTableEventBlock) this.block).isShowPhase1();
        if (this.block instanceof JGraphicEventBlock)
            return ((JGraphicEventBlock) this.block).isShowPhase1();
        return false;
    }

    protected boolean isShowPhase2() {
        if (this.block instanceof JTableEventBlock)
            return ((JTableEventBlock) this.block).isShowPhase2();
        if (this.block instanceof JGraphicEventBlock)
            return ((JGraphicEventBlock) this.block).isShowPhase2();
        return false;
    }

    protected boolean isShowPhase3() {
        if (this.block instanceof JTableEventBlock)
            return ((JTableEventBlock) this.block).isShowPhase3();
        if (this.block instanceof JGraphicEventBlock)
            return ((JGraphicEventBlock) this.block).isShowPhase3();
        return false;
    }

    protected boolean isShowPhaseIII() {
        if (this.block instanceof JTableEventBlock)
            return ((JTableEventBlock) this.block).isShowPhaseIII();
        if (this.block instanceof JGraphicEventBlock)
            return ((JGraphicEventBlock) this.block).isShowPhaseIII();
        return false;
    }

    protected boolean isCompact() {
        if (this.block instanceof JTableEventBlock)
            return ((JTableEventBlock) this.block).isCompact();
        if (this.block instanceof JGraphicEventBlock)
            return ((JGraphicEventBlock) this.block).isCompact();
        return false;
    }

    // ==============
// Image
// ==============
    protected String getBase64ImageFromResource(String imagePath) {
        // Returns null for a null path, for a resource whose bytes come back null, or when reading
        // throws IOException. The path is resolved through getClass(), so a leading slash means
        // the classpath root as seen by the runtime class.
        if (imagePath == null)
            return null;

        String returnValue = null;
        try {
            InputStream inputStream = getClass().getResourceAsStream(imagePath);
            byte[] bImage = Utils_2.getByteArrayFromFile(inputStream);
            if (bImage != null)
                returnValue = Base64.encodeBytes(bImage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return returnValue;
    }
    // ==============
// Elements
// ==============

    protected Element createFontElement(Font font, Color color) {
        // Builds into this instance's document; the static form below is the one that can target
        // any document.
        return getElementFont(this.xmlDoc, font, color);
    }

    /**
     * A null color yields no element at all. Any fill type other than BackgroundControl.GRADIENT
     * and TRANSPARENT, SOLID included, is written as solid.
     */
    protected Element createBackgroundElement(int fillType, Color color) {
        if (color == null)
            return null;

        String fillTypeString = null;
        switch (fillType) {
            case BackgroundControl.GRADIENT:
                fillTypeString = "GRADIENT";
                break;
            case BackgroundControl.TRANSPARENT:
                fillTypeString = "TRANSPARENT";
                break;
            default:
                fillTypeString = "SOLID";
        }

        // ELEMENTO MAIN
        Element returnValue = this.xmlDoc.createElement("background");

        // child type
        returnValue.appendChild(this.xmlDoc.createElement("type"));
        returnValue.getLastChild().setTextContent(fillTypeString);

        // child color
        returnValue.appendChild(this.xmlDoc.createElement("color"));
        // The color is written as upper-case hex with true as the second argument, whereas font
        // colors pass false, so the two color strings need not share one form.
        returnValue.getLastChild().setTextContent(Utils_2.getHexStringFromColor(color, true).toUpperCase());

        return returnValue;
    }

    // ELEMENT
    public static Element getElementFont(Document xmlDoc, Font font, Color color) {
        // A missing document or font yields null, but a missing color falls back to black, so a
        // returned font element has all four children: name, style, size and color.
        if (xmlDoc == null)
            return null;
        if (font == null)
            return null;
        if (color == null)
            color = Color.BLACK;

        // ELEMENTO MAIN
        Element returnValue = xmlDoc.createElement("font");

        // child name
        returnValue.appendChild(xmlDoc.createElement("name"));
        // Only the family name is recorded, so boldness and italics are carried by the separate
        // style child.
        returnValue.getLastChild().setTextContent(font.getFamily());

        // child style
        returnValue.appendChild(xmlDoc.createElement("style"));
        // The style bits BOLD and ITALIC together are written as "ITALICBOLD".
        switch (font.getStyle()) {
            case Font.BOLD:
                returnValue.getLastChild().setTextContent("BOLD");
                break;
            case Font.ITALIC:
                returnValue.getLastChild().setTextContent("ITALIC");
                break;
            case Font.BOLD | Font.ITALIC:
                returnValue.getLastChild().setTextContent("ITALICBOLD");
                break;
            // Plain, and any style value outside the three matched combinations, is written as
            // NORMAL.
            default:
                returnValue.getLastChild().setTextContent("NORMAL");
                break;
        }

        // child size
        returnValue.appendChild(xmlDoc.createElement("size"));
        // The integer point size is written as text, so a 12-point font gives "12".
        returnValue.getLastChild().setTextContent(String.valueOf(font.getSize()));

        // child color
        returnValue.appendChild(xmlDoc.createElement("color"));
        returnValue.getLastChild().setTextContent(Utils_2.getHexStringFromColor(color, false).toUpperCase());

        return returnValue;
    }

    // PROPERTY
    public static String getXAxisTypeString(int type) {
        // Any code not matched by the four cases, negatives included, is written as DATE.
        switch (type) {
            case AxisXML.XInfo.DOUBLE:
                return "DOUBLE";
            case AxisXML.XInfo.PFDOUBLE:
                return "PFDOUBLE";
            case AxisXML.XInfo.LOGARITHMIC:
                return "LOGARITHMIC";
            case AxisXML.XInfo.INTERVALS:
                return "INTERVALS";
            default:
                return "DATE";
        }
    }

    public static String getYAxisTypeString(int type) {
        // Anything other than the DATE and PFDOUBLE codes is written as DOUBLE.
        switch (type) {
            case AxisXML.YInfo.DATE:
                return "DATE";
            case AxisXML.YInfo.PFDOUBLE:
                return "PFDOUBLE";
            default:
                return "DOUBLE";
        }
    }

    public static String getPositionString(int y_pos) {
        // Only 0, 2 and 3 are matched; 1 and every other value, negatives included, give BOTTOM.
        switch (y_pos) {
            case 0:
                return "TOP";
            case 2:
                return "LEFT";
            case 3:
                return "RIGHT";
            default:
                return "BOTTOM";
        }
    }

    public static String getSubsetTypeString(int type) {
        // BAR, POINT and SQUARE_LINE are matched explicitly; every other type code becomes LINE.
        switch (type) {
            case SubsetXML.GraphInfo.TYPE_BAR:
                return "BAR";
            case SubsetXML.GraphInfo.TYPE_POINT:
                return "POINT";
            case SubsetXML.GraphInfo.TYPE_SQUARE_LINE:
                return "SQUARE_LINE";
            default:
                return "LINE";
        }
    }

    /**
     * For set type SubsetXML.GraphInfo.TYPE_POINT the style codes are marker shapes. For every
     * other type they are dash patterns, so style 2 is "BOX5X5" for points but "DOT" for lines.
     */
    public static String getSubsetStyleString(int setType, int style) {
        if (setType == SubsetXML.GraphInfo.TYPE_POINT) {
            switch (style) {
                case 1:
                    return "CIRCLE5X5";
                case 2:
                    return "BOX5X5";
                case 3:
                    return "DIAMOND5X5";
                case 4:
                    return "CROSS5X5";
                case 5:
                    return "PLUS5X5";
                case 6:
                    return "PLUS3X3";
                case 7:
                    return "CROSS3X3";
                // Style 0, negative styles and anything above 7 render as a plain point.
                default:
                    return "POINT";
            }
        } else {
            switch (style) {
                case 1:
                    return "DASH";
                case 2:
                    return "DOT";
                case 3:
                    return "DASHDOT";
                case 4:
                    return "DASHDOTDOT";
                // Likewise, style 0, negative styles or anything above 4 give SOLID for non-point
                // sets.
                default:
                    return "SOLID";
            }
        }
    }

    /**
     * Only ANNOTATION_VERTICAL selects the alternative; every other value, including negatives,
     * gives the default.
     */
    public static String getAnnotationTypeString(int type) {
        if (type == AnnotationXML.ANNOTATION_VERTICAL)
            return "VERTICAL";
        return "HORIZONTAL";
    }

    public static String getScaleString(int scale) {
        // Any value other than GAnnotation.RELATIVE yields ABSOLUTE, not only one designated
        // absolute code.
        if (scale == GAnnotation.RELATIVE)
            return "RELATIVE";
        return "ABSOLUTE";
    }
}
