/*
 * Displays wrapped multi-line text in a block and converts it into label controls for generation.
 * The text is split on newlines, and each paragraph is wrapped with LineBreakMeasurer to the inner
 * width between the left and right borders. makeParagraph does this wrapping both to measure and
 * to paint, while translate repeats it in millimetres against a fixed font render context. The
 * measured pixel height is cached in textHeight and the painted image in buffer, and setText
 * clears both, so paint must measure through getPreferredMinHeight before it positions lines.
 * Vertical alignment becomes an offset in paint and blank padding labels in translate.
 */
package Base.JBlocks;

import Base.Language;

import Beans.BlockFormat;
import Beans.Generator.BaseControl;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JTextBlock extends JGenericBlock implements TranslatableOnGrid  {
	
	/**
	 * The constructor replaces null with an empty string; empty text still measures as one line of
	 * the block's font.
	 */
	private String text;

    private final String DEFAULT_FONT_NAME = "Arial";
    private final int DEFAULT_FONT_STYLE = Font.PLAIN;
    private final int DEFAULT_FONT_SIZE = 12;
    private final Color DEFAULT_COLOR = Color.black;
    
    /**
     * Cached pixel height of the wrapped text; NaN marks it stale and makes getPreferredMinHeight
     * run makeParagraph again.
     */
    private float textHeight;
    
	/********
	 * Constructor
	 */
	public JTextBlock(){
		this("");
	}
	
	public JTextBlock(String text){
		// Características por defecto
		format.setFont(new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE));
		format.setColor(DEFAULT_COLOR);
		
		setText((text != null) ? text : "");
		textHeight = Float.NaN;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// Dropping the cached image and height makes the next paint and measurement rebuild them
		// from the new text.
		buffer = null;
		textHeight = Float.NaN;
	}

	@Override
	public String getBlockTitle() {
		return Language.get("IDS_00341");
	}

	/********
	 * Clon
	 */
	@Override
	public JTextBlock clone(){
		// The new block starts with the default font and colour; cloneFormat then copies the
		// generic format onto it before the text is set.
		JTextBlock newBlock = new JTextBlock();
		
		// Clonación características genéricas
		cloneFormat(newBlock);

		// Clonación características específicas
		newBlock.setText(this.text);
		
		return newBlock;
	}
	
	@Override
	public boolean isResizeSupported() {
		return true;
	}
	
	@Override
	public void resetPaint(){
		super.resetPaint();
		// The cached height depends on the format and graphics context, so it is cleared together
		// with whatever the superclass resets.
		textHeight = Float.NaN;
	}

	/********
	 * Retorna la altura preferida
	 */
	@Override
	public int getPreferredHeight(Graphics2D g2, int width) {
		// Total height in pixels is the wrapped text height, plus the extra height from the
		// format, plus the top and bottom borders.
		return getPreferredMinHeight(g2, width) + format.getHeight() + getBorderUp() + getBorderBottom();
	}
	
	public int getPreferredMinHeight(Graphics2D g2, int width) {
		if(g2 == null) return 0;
		if(width < 0) return 0;
		
		if (text == null || "".equals(text)) {
			FontMetrics fm = g2.getFontMetrics(format.getFont());
			return fm.getHeight();
		} else {
			if( Float.isNaN(textHeight) ) {
				// In measuring mode makeParagraph starts at y 0 and returns the summed line
				// heights; the cached value is then reused until setText or resetPaint clears it.
				textHeight = makeParagraph(false, g2, 0, 0, width, 0);
			}
			return (int) textHeight;
		}
	}

	/********
	 * Pintado del elemento
	 */
	@Override
	public void paint(Graphics2D g2, java.awt.Rectangle r, int alpha) {
		if(g2 == null) return;

		if(text != null && !"".equals(text)) {
			if(buffer == null) {
				// Fills textHeight, which the vertical alignment below relies on.
				getPreferredMinHeight(g2, r.width);
				
				// The image covers the whole rectangle and is kept until buffer is cleared, so
				// later calls only draw it at r.x, r.y.
				buffer = g2.getDeviceConfiguration().createCompatibleImage(r.width, r.height, Transparency.BITMASK);
				Graphics2D g2buff = buffer.createGraphics();
				
				Color colorAnt = g2buff.getColor();
				// The format colour is combined with the given alpha; because the image is built
				// once, that alpha stays in the cached image.
				g2buff.setColor(new Color(getColor().getRed(), getColor().getGreen(), getColor().getBlue(), alpha));
				Font fontAnt = g2buff.getFont();
				g2buff.setFont(format.getFont());
				
		        int yi = 0;
		        // ALIGN_TOP is top, ALIGN_BOTTOM is bottom, and any other value centres the text.
		        // Example: height 100 and textHeight 30 give yi = 50 - 15 = 35.
		        switch (format.getVerticalAlignment()) {
				case BlockFormat.ALIGN_TOP:
					// top
					yi = getBorderUp();
					break;
				case BlockFormat.ALIGN_BOTTOM:
					// bottom
					yi = (int) (r.getHeight() - getBorderBottom() - (int) textHeight);
					break;
				default:
					// middle
					yi = (int) (r.getHeight() / 2.0) - (int) (textHeight / 2.0);
					break;
				}
				// Lines are drawn in image coordinates, so xi is 0 and yi is the alignment offset.
				makeParagraph(true, g2buff, 0, yi, r.width, alpha);
				
				g2buff.setFont(fontAnt);
				g2buff.setColor(colorAnt);
				g2buff.dispose();
			}
			g2.drawImage(buffer, r.x, r.y, null);
		}
	}
	
    /**
     * Lays out every paragraph line by line in g2's render context. With paint false it only
     * measures and returns the total height counted from 0. With paint true it also draws each
     * line at its horizontal alignment, and returns the bottom of the last line counted from yi.
     */
    private int makeParagraph(boolean paint, Graphics2D g2, int xi, int yi, int width, int alpha){
        // Iterate over each paragraph, create a TextLayout for each line,
        // draw it and advance the current drawing position.
        float wrappingWidth = (float) width - (getBorderRight() + getBorderLeft());
        
        // Borders wider than the block leave no room, so nothing is measured or drawn.
        if(wrappingWidth < 0) return 0;
        
        float drawPosY = (paint) ? yi : 0;
        float drawPosX = 0;
        // A negative start also stops here, as when centred text is taller than the rectangle, so
        // such text is not painted.
        if(drawPosY < 0) return 0;
        
        Font fontAnt = g2.getFont();
        g2.setFont(format.getFont());
        
        AttributedString attrString = null;
        FontRenderContext frc = null;
        LineBreakMeasurer lineMeasurer = null;
        TextLayout layout = null;
        AttributedCharacterIterator paragraph = null;
        int paragraphStart = 0;
        int paragraphEnd = 0;
        
        // String.split drops trailing empty strings, so newlines at the end add no lines; inner
        // blank lines remain and become a space so each takes one line of height.
        String[] paragraphs = text.split("\n");
        for (String paragraphTmp : paragraphs) {
        	if("".equals(paragraphTmp)) paragraphTmp = " ";
            attrString = new AttributedString(paragraphTmp);
            attrString.addAttribute(TextAttribute.FONT, format.getFont());
            paragraph = attrString.getIterator();
            frc = g2.getFontRenderContext();
            lineMeasurer = new LineBreakMeasurer(paragraph, frc);
            paragraphStart = paragraph.getBeginIndex();
            paragraphEnd = paragraph.getEndIndex();
            lineMeasurer.setPosition(paragraphStart);
            // Each nextLayout consumes as many characters as fit in wrappingWidth, so the loop
            // ends once the paragraph is used up.
            while (lineMeasurer.getPosition() < paragraphEnd) {
                layout = lineMeasurer.nextLayout(wrappingWidth);
                // drawPosY moves down to the baseline before drawing and past descent and leading
                // afterwards, so lines stack without overlapping.
                drawPosY += layout.getAscent();
                if(paint) {
                	switch (format.getAlignment()) {
	                    case BlockFormat.ALIGN_CENTER:
	                        // Centres within the inner width: for width 200, borders 10 and 10, xi
	                        // 0 and advance 80, (180 + 20 - 80) / 2 gives 60, which is 10 plus
	                        // half of the 100 spare pixels.
	                        drawPosX = (width - (getBorderLeft() + getBorderRight()) +  2 * (xi + getBorderLeft()) - layout.getAdvance()) / 2;
	                        break;
	                    case BlockFormat.ALIGN_RIGHT:
	                        drawPosX = xi + width - getBorderRight() - layout.getAdvance();
	                        break;
	                    case BlockFormat.ALIGN_LEFT:
	                        drawPosX = xi + getBorderLeft();
	                        break;
	                    default:
	                    	// Any other alignment keeps drawPosX from the previous line, starting
	                    	// at 0.
	                    	break;
                    }
                    layout.draw(g2, drawPosX, drawPosY);
                }
                drawPosY += layout.getDescent() + layout.getLeading();
            }
        }
        
        g2.setFont(fontAnt);
        
        return (int) drawPosY;
    }
    
    
    /**
     * The ampersand is replaced first so that the ampersands of the entities added afterwards are
     * not escaped a second time.
     */
    private String escapeHtmlSpecialCharacters(String textChar){
    	textChar = textChar.replaceAll("&", "&amp;");
    	textChar = textChar.replaceAll("<", "&lt;");
    	textChar = textChar.replaceAll(">", "&gt;");
    	textChar = textChar.replaceAll("'", "&#39;");
    	textChar = textChar.replaceAll("\"", "&quot;");
    	
    	return textChar;
    }

	@Override
	public double getPreferredMinHeightToTranslate(double x, double y, double width) {
        // Width arrives in millimetres and is floored to whole pixels for wrapping.
        float wrappingWidth = (float) Math.floor(Utils_2.convertMilimetersToPixels(width));
        double drawPosY = 0;

        TextLayout layout = null;
        AttributedCharacterIterator paragraph = null;
        int paragraphStart = 0;
        int paragraphEnd = 0;
        
        // Creación del vector de elementos de composición añadidos a la tabla
        Vector<Double> components = new Vector();

        if (text != null && !"".equals(text)) {
            String[] paragraphs = text.split("\n");
            for (String paragraphTmp : paragraphs) {
            	if("".equals(paragraphTmp)) paragraphTmp = " ";
                AttributedString attrString = new AttributedString(paragraphTmp);
                attrString.addAttribute(TextAttribute.FONT, format.getFont());
                paragraph = attrString.getIterator();
                // A FontRenderContext with no transform, antialiasing or fractional metrics is
                // used here and in translate, so both wrap the text the same way regardless of the
                // screen.
                LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, new FontRenderContext(null, false, false));
                paragraphStart = paragraph.getBeginIndex();
                paragraphEnd = paragraph.getEndIndex();
                lineMeasurer.setPosition(paragraphStart);
                while (lineMeasurer.getPosition() < paragraphEnd) {
                    layout = lineMeasurer.nextLayout(wrappingWidth);

                    // Each wrapped line contributes ascent plus descent plus leading, converted to
                    // millimetres.
                    drawPosY = Utils_2.convertPixelsToMilimeters(layout.getAscent() + layout.getDescent() + layout.getLeading());
                    components.add(drawPosY);
                }
            }            
        } else {
        	// Empty text counts as one line whose height is the font's point size, treated as
        	// pixels and converted.
        	components.add(Utils_2.convertPixelsToMilimeters(format.getFont().getSize()));
        }
        
		// Altura incrementada
        if(format.getHeight() > 0) {
        	components.add(Utils_2.convertPixelsToMilimeters(format.getHeight()));
        }
        
        // The result is the sum of every line height plus any extra format height.
        drawPosY = 0.0;
        for (Double double1 : components) {
			drawPosY += double1.doubleValue();
		}
        
        return drawPosY;
	}
	
	@Override
	public Vector<BaseControl> translate(double x, double y, double width, Object data) {
		return translate(x, y, width, Double.NaN, data);
	}
	
	@Override
	public Vector<BaseControl> translate(double x, double y, double width, double height, Object data) {
		int countChar = 0;
		float drawPosY = 0;
		float drawPosX = 0;
        float wrappingWidth = (float) Math.floor(Utils_2.convertMilimetersToPixels(width));
        String cadena;
        // yTmp tracks the top of the next line in pixels, starting from y converted out of
        // millimetres.
        double yTmp = Utils_2.convertMilimetersToPixels(y);
		double yExtra = 0;
		double yIni = 0;
		double hTxt = 0;
        
        TextLayout layout = null;
        AttributedCharacterIterator paragraph = null;
        int paragraphStart = 0;
        int paragraphEnd = 0;

        // Creación del vector de elementos de composición añadidos a la tabla
        Vector<BaseControl> components = new Vector();

        if (text != null && !"".equals(text)) {
        	String[] paragraphs = text.split("\n");
            // Removing the newlines makes textTmp1 the non-empty paragraphs joined together, so
            // countChar indexes each wrapped line's characters continuously across paragraphs.
            String textTmp1 = text.replaceAll("\n", "");
            for (String paragraphTmp : paragraphs) {
            	boolean emptyParagraph = "".equals(paragraphTmp);
            	if("".equals(paragraphTmp)) paragraphTmp = " ";
                AttributedString attrString = new AttributedString(paragraphTmp);
                attrString.addAttribute(TextAttribute.FONT, format.getFont());
                paragraph = attrString.getIterator();
                LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, new FontRenderContext(null, false, false));
                paragraphStart = paragraph.getBeginIndex();
                paragraphEnd = paragraph.getEndIndex();
                lineMeasurer.setPosition(paragraphStart);
                while (lineMeasurer.getPosition() < paragraphEnd) {
                    layout = lineMeasurer.nextLayout(wrappingWidth);

                    drawPosY = layout.getAscent() + layout.getDescent() + layout.getLeading();
                    if(!emptyParagraph) {
                    	// Each layout covers getCharacterCount characters of its paragraph, in
                    	// order, so this substring is exactly the line's text.
                    	cadena = textTmp1.substring(countChar, countChar + layout.getCharacterCount());
                    	countChar += layout.getCharacterCount();
                    } else {
                    	// A blank line uses the substituted space and leaves countChar unchanged,
                    	// because it has no characters in textTmp1.
                    	cadena = paragraphTmp;
                    }
    				// Each line becomes one HTML-escaped label at the running y with its own line
    				// height, both in millimetres.
    				components.add(getLabelControl(escapeHtmlSpecialCharacters(cadena), x, Utils_2.convertPixelsToMilimeters(yTmp), width, Utils_2.convertPixelsToMilimeters(drawPosY)));
                    hTxt += layout.getAscent() + layout.getDescent() + layout.getLeading();
                    yTmp += (layout.getAscent() + layout.getDescent() + layout.getLeading());
                }
            }            
        } else {
        	hTxt = format.getFont().getSize();
			// Empty text gives a single empty label one font size high.
			components.add(getLabelControl("", x, y, width, Utils_2.convertPixelsToMilimeters(hTxt)));
        }

        hTxt = Utils_2.convertPixelsToMilimeters(hTxt);

        // Añadir altura incrementada
        if(!Double.isNaN(height) || format.getHeight() > 0) {
        	switch (format.getVerticalAlignment()) {
                case BlockFormat.ALIGN_CENTER:
		        	// middle: extra space above and below the text
		    		yExtra = Utils_2.convertPixelsToMilimeters(format.getHeight() / 2.0);
		    		// When a fixed height is larger than the text plus both pads, the pads grow to
		    		// fill it: height 20, text 8 and no extra height give pads of 6, lines moved
		    		// down 6, and blank labels at y and at y + 14.
		    		if(!Double.isNaN(height) && (hTxt + 2 * yExtra < height)) yExtra = (height - hTxt) / 2;
		    		for (BaseControl component : components) {
		            	component.setY(component.getY() + yExtra);
		            }
		    		components.add(getLabelControl("", x, y, width, yExtra));
		    		components.add(getLabelControl("", x, y + yExtra + hTxt, width, yExtra));
		    		break;
                case BlockFormat.ALIGN_BOTTOM:
                	// bottom: extra space above the text
                	yExtra = Utils_2.convertPixelsToMilimeters(format.getHeight());
                	// Bottom alignment puts all padding above: every line moves down, and one
                	// blank label fills the space from y.
                	if(!Double.isNaN(height) && (hTxt + yExtra < height)) yExtra = height - hTxt;
                	for (BaseControl component : components) {
		            	component.setY(component.getY() + yExtra);
		            }
                	components.add(getLabelControl("", x, y, width, yExtra));
                	break;
	        	default:
	        		// extra space below the text
	        		yExtra = Utils_2.convertPixelsToMilimeters(format.getHeight());
	        		if(!Double.isNaN(height) && (hTxt + yExtra < height)) yExtra = height - hTxt;
					// Other alignments leave the lines in place and add one blank label below the
					// text.
					components.add(getLabelControl("", x, y + hTxt, width, yExtra));
	        		break;
        	}
        }

        return components;
	}
	
	/******** MÉTODOS XML *************/
	@Override
	public Element getXMLBlock(Document dom){
		if(dom == null) return null;
		
		Element elem = dom.createElement("text");
		appendXMLIdTag(dom, elem);
		appendXMLFormatInfo(dom, elem);
		
		// The text is stored unchanged as the content of a value child, after the id and format
		// info.
		elem.appendChild( dom.createElement("value") );
		elem.getLastChild().setTextContent(text);
		
		return elem;
	}

	@Override
	public boolean hasFreeComponentsBlock() {
		// A text block reports no free components.
		return false;
	}

	@Override
	public Vector<String> getDevicesId() {
		// Returns null rather than an empty list, so callers must handle null for text blocks.
		return null;
	}
}
