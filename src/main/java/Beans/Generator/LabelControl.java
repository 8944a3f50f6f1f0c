/*
 * Describes a text label's placement format (alignment codes, font name, AWT style, size,
 * rotation) plus its text, and turns them into a <label> XML fragment. The parent-taking
 * constructor sets Arial, plain, size 10, no rotation and centered alignment on both axes.
 * getXMLContent writes three parts in order inside <label>: the inherited control XML and the
 * format block from getXMLFormatContent, then the text object's own XML.
 */
package Beans.Generator;

import Utils.Utils_2;
import Utils.XMLSupport.XMLElementText;

import java.awt.Font;

/**
 * Control para las cadenas de caracteres. Mantiene la información
 * de la posición textual, orientación, estilo, ...
 */
public class LabelControl extends BaseControl {

	
	/** Estilo de fuente */
	protected int fontStyle;
	
	/** Tamaño de fuente */
	protected double fontSize;
	
	/** Orientación del texto */
	protected double orientation;
	
	/** Alineación horizontal */
	protected int horizontalAlign;
	
	/** Alineación vertical */
	protected int verticalAlign;
	
	/**
	 * Font family name, written verbatim inside <name> with no escaping; the default is Arial.
	 */
	protected String font;
	
	/**
	 * Label content; when null, getXMLContent still emits the label with its format data but no
	 * text.
	 */
	protected XMLElementText text;
	
	/** Constante de alineación izquierda */
	public static final int ALIGN_LEFT = 1;
	
	/** Constante de alineación centrada */
	public static final int ALIGN_CENTER = 16;
	
	/** Constante de alineación derecha */
	public static final int ALIGN_RIGHT = 2;
	
	/** Constate de alineación superior */
	public static final int ALIGN_TOP = 4;
	
	/**  Constate de alineación inferior */
	public static final int ALIGN_BOTTOM = 8;
	
	/**
	 * Creates a top-level label with no parent and the defaults set by the parent-taking
	 * constructor.
	 */
	public LabelControl() {
		// The cast selects the BaseControl constructor, since a bare null would match both the
		// BaseControl and the LabelControl constructors.
		this((BaseControl) null);
	}
	
	public LabelControl(BaseControl parent) {
		super(parent);
		this.fontStyle = Font.PLAIN;
		this.fontSize = 10;
		this.orientation = 0;
		this.horizontalAlign = ALIGN_CENTER;
		this.verticalAlign = ALIGN_CENTER;
		this.font = "Arial";
		this.text = new XMLElementText();
	}
	
	/**
	 * Copies every format field, but the text object is shared rather than duplicated, so editing
	 * it in place through either label changes both.
	 */
	public LabelControl(LabelControl source){
		super(source);
		this.fontStyle = source.getFontStyle();
		this.fontSize = source.getFontSize();
		this.orientation = source.getOrientation();
		this.horizontalAlign = source.getHorizontalAlign();
		this.verticalAlign = source.getVerticalAlign();
		this.font = source.getFont();
		this.text = source.getText();
	}	
	
	public int getFontStyle() {
		return this.fontStyle;
	}
	
	public void setFontStyle(int style) {
		this.fontStyle = style;
	}
		
	public double getFontSize() {
		return this.fontSize;
	}
	
	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}
	
	public double getOrientation() {
		return this.orientation;
	}
	
	public void setOrientation(double orientation) {
		this.orientation = orientation;
	}
	
	public int getHorizontalAlign() {
		return this.horizontalAlign;
	}
	
	public void setHorizontalAlign(int align) {
		this.horizontalAlign = align;
	}
	
	public int getVerticalAlign() {
		return this.verticalAlign;
	}
	
	public void setVerticalAlign(int align) {
		this.verticalAlign = align;
	}
	
	public String getFont() {
		return this.font;
	}
	
	public void setFont(String font) {
		this.font = font;
	}

	public XMLElementText getText() {
		return text;
	}

	public void setText(XMLElementText text) {
		this.text = text;
	}
	
	/**
	 * Replaces the text object with a new one holding only this string, so a text object shared
	 * with a copied label is left untouched.
	 */
	public void setText(String text){
		this.text = new XMLElementText();
		this.text.addText(text);
	}	
	
	@Override
	public String getXMLContent() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<label>");
		buffer.append(getXMLFormatContent());		
		// A null text is skipped so the label keeps only its format data.
		if(this.text != null)
			buffer.append(this.text.getXmlContent());
		buffer.append("</label>");
		return buffer.toString();
	}
	
	/**
	 * Writes the inherited XML, then the horizontal and vertical alignment names, then a <font>
	 * block with name, style, orientation, size and the inherited color as hex.
	 */
	protected String getXMLFormatContent(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.getXMLContent());
		buffer.append("<horizontalAlign>");
		// Only LEFT and RIGHT get their own names; ALIGN_TOP, ALIGN_BOTTOM or any unknown code
		// here is written as CENTER.
		switch (this.horizontalAlign) {
		case ALIGN_LEFT:
			buffer.append("LEFT");
			break;
		case ALIGN_RIGHT:
			buffer.append("RIGHT");
			break;
		default:
			buffer.append("CENTER");
			break;
		}
		buffer.append("</horizontalAlign>");
		buffer.append("<verticalAlign>");
		// Only TOP and BOTTOM are named here; a horizontal code or any unknown value falls back to
		// CENTER.
		switch (this.verticalAlign) {
		case ALIGN_TOP:
			buffer.append("TOP");
			break;
		case ALIGN_BOTTOM:
			buffer.append("BOTTOM");
			break;
		default:
			buffer.append("CENTER");
			break;
		}
		buffer.append("</verticalAlign>");
		
		buffer.append("<font>");		
		buffer.append("<name>"+this.font+"</name>");
		buffer.append("<style>");
		switch (this.fontStyle) {
		case Font.BOLD:
			buffer.append("BOLD");
			break;
		case Font.ITALIC:
			buffer.append("ITALIC");
			break;
		// Font.BOLD is 1 and Font.ITALIC is 2, so the combined style 3 maps to ITALICBOLD; any
		// other value, PLAIN (0) included, is written as NORMAL.
		case Font.ITALIC + Font.BOLD:
			buffer.append("ITALICBOLD");
			break;
		default:
			buffer.append("NORMAL");
			break;
		}
		buffer.append("</style>");
		// Doubles are concatenated directly, so the default size 10 appears as 10.0 with no
		// decimal formatting.
		buffer.append("<orientation>"+this.orientation+"</orientation>");
		buffer.append("<size>"+this.fontSize+"</size>");
		buffer.append("<color>"+Utils_2.getHexStringFromColor(this.color, true)+"</color>");
		buffer.append("</font>");
		
		return buffer.toString();
	}
	
}
