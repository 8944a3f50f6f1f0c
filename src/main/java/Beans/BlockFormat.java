/*
 * Holds the formatting of a text block (height, horizontal and vertical alignment, optional
 * predefined style id, font, color and border insets) and builds a DOM element from all of these
 * except the border. The constructor seeds font, color and alignments from the class defaults.
 * getXMLContent writes them as children of a <format> node that has a nested <font> node.
 */
package Beans;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BlockFormat {

	protected int height = 0;
	protected String predefinedStyleId;
	protected Font font;
	protected Color color;
	protected int alignment;
	protected int verticalAlignment;
	/**
	 * Starts with DEFAULT_BORDER on all four sides. DEFAULT_BORDER is declared later, but as a
	 * compile-time constant it is already set here.
	 */
	protected Insets border = new Insets(DEFAULT_BORDER, DEFAULT_BORDER, DEFAULT_BORDER, DEFAULT_BORDER);
	
	/**
	 * Horizontal and vertical alignment share one numbering, so ALIGN_CENTER serves both.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 3;
	public static final int ALIGN_BOTTOM = 4;
	
	public static final int DEFAULT_BORDER = 5;

	/**
	 * These static defaults are not final and are read only in the constructor, so changing them
	 * affects instances created afterwards, not existing ones.
	 */
	public static String FONT_FAMILY = "Arial";
	public static int FONT_SIZE = 12;
	public static int FONT_STYLE = Font.PLAIN;

	public BlockFormat() {
		color = Color.black;
		predefinedStyleId = null;
		font = new Font(FONT_FAMILY, FONT_STYLE, FONT_SIZE);
		alignment = ALIGN_LEFT; 
		verticalAlignment = ALIGN_CENTER;
	}

	
	public int getHeight() {
		return height;
	}

	
	public void setHeight(int height) {
		this.height = height;
	}

	
	public String getPredefinedStyleId() {
		return predefinedStyleId;
	}

	
	public void setPredefinedStyleId(String predefinedStyleId) {
		this.predefinedStyleId = predefinedStyleId;
	}

	
	public Font getFont() {
		return font;
	}

	
	public void setFont(Font font) {
		this.font = font;
	}
	

	
	public Color getColor() {
		return color;
	}

	
	public void setColor(Color color) {
		this.color = color;
	}

	
	public int getAlignment() {
		return alignment;
	}

	
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	
	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	
	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	
	public Insets getBorder() {
		return border;
	}

	
	public void setBorder(Insets border) {
		this.border = border;
	}
	
	/**
	 * Returns null for a null document. The returned element is created by doc but not attached to
	 * it, so the caller must append it.
	 */
	public Element getXMLContent(Document doc){
		if( doc == null ) return null;
			
		Element format = doc.createElement("format");
		
		// appendChild adds at the end, so getLastChild is the element just created, and it
		// receives the text.
		format.appendChild(doc.createElement("height"));
		format.getLastChild().setTextContent(String.valueOf(getHeight()));
		
		format.appendChild(doc.createElement("align"));
		format.getLastChild().setTextContent(String.valueOf(getAlignment()));
		
		format.appendChild(doc.createElement("verticalAlign"));
		format.getLastChild().setTextContent(String.valueOf(getVerticalAlignment()));
		
		// styleid is written only when set, so readers must treat it as optional.
		if(this.predefinedStyleId != null){
			format.appendChild(doc.createElement("styleid"));
			format.getLastChild().setTextContent(this.predefinedStyleId);
		}
		
		Element font = doc.createElement("font");
		
		font.appendChild(doc.createElement("name"));
		font.getLastChild().setTextContent(getFont().getFamily());
		
		font.appendChild(doc.createElement("style"));
		font.getLastChild().setTextContent(String.valueOf(getFont().getStyle()));
		
		font.appendChild(doc.createElement("size"));
		font.getLastChild().setTextContent(String.valueOf(getFont().getSize()));
		
		font.appendChild(doc.createElement("color"));
		font.getLastChild().setTextContent(Utils_2.getHexStringFromColor((getColor())));
		
		format.appendChild(font);
		
		return format;
	}
}
