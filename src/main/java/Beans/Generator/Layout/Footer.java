/*
 * Describes a page footer that prints page numbers: it holds a visibility flag, a numbering format
 * and a nested text format with font, colour and alignment. getText turns a page number and a
 * total into the printed string according to the format. getHeight reports the space the footer
 * takes from its font size, and getXMLFooter writes the flag and format as a footer element.
 * getSupportedFormats and getFormatText list the formats, each with a sample string, for choosing
 * one.
 */
package Beans.Generator.Layout;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Footer {
	private boolean visible;
	private int format;
	private TextFormat textFormat;
	
	public static final int FORMAT_NP 		= 1;
	public static final int FORMAT_NP_TOTAL = 2;
	
	public Footer() {
		visible = true;
		format = FORMAT_NP;
		textFormat = new TextFormat();
	}

	/**
	 * Copies the visibility flag and format into a new footer; the copy's text format is the fresh
	 * default one its constructor creates.
	 */
	public Footer clone() {
		Footer footer = new Footer();
		footer.setVisible(visible);
		footer.setFormat(format);
		return footer;
	}
	
	/**
	 * Font, colour and alignment of the footer text, defaulting to plain 12-point Arial, black and
	 * centred.
	 */
	public class TextFormat {
		private Font font;
		private Color color;
		private int alignment;
		
		private final String DEFAULT_FAMILY = "Arial";
		private final int DEFAULT_SIZE 		= 12;
		private final int DEFAULT_STYLE 	= Font.PLAIN;
		private final int DEFAULT_COLOR 	= 0x000000;
		
		public static final int ALIGN_LEFT		= 0;
		public static final int ALIGN_CENTER	= 1;
		public static final int ALIGN_RIGHT		= 2;
		
		public TextFormat() {
			font = new Font(DEFAULT_FAMILY, DEFAULT_STYLE, DEFAULT_SIZE);
			color = new Color(DEFAULT_COLOR);
			alignment = ALIGN_CENTER;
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
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	/**
	 * Returns 0 when the footer is hidden; otherwise passes the font size (12 by default) to
	 * Utils_2.convertPixelsToMilimeters.
	 */
	public double getHeight() {
		double height = 0.0F;
		
		if (visible) {
			height = Utils_2.convertPixelsToMilimeters(textFormat.getFont().getSize());
		}
		
		return height;
	}
	
	public String getText(int actualPage, int totalPages) {
		String text = "";
		
		// Any format other than FORMAT_NP_TOTAL prints the page number alone; for example, page 3
		// of 10 gives "3 / 10" with FORMAT_NP_TOTAL and "3" otherwise.
		switch (format) {
			case FORMAT_NP_TOTAL: {
				text = String.valueOf(actualPage) + " / " + String.valueOf(totalPages);
			} break;
			case FORMAT_NP:
			default: {
				text = String.valueOf(actualPage);
			} break;
		}
		
		return text;
	}
	
	public static Integer[] getSupportedFormats() {
		return new Integer[] {FORMAT_NP, FORMAT_NP_TOTAL};
	}
	
	public static String getFormatText(int format) {
		String text = "";
		
		switch (format) {
			case FORMAT_NP_TOTAL: {
				text = "1/10, 2/10, 3/10, ...";
			} break;
			case FORMAT_NP:
			default: {
				text = "1, 2, 3, ...";
			} break;
		}
		
		return text;
	}

	/**
	 * Returns null without a document; otherwise builds a footer element with visible then format
	 * children and leaves it to the caller to attach.
	 */
	public Element getXMLFooter(Document document) {
		if (document == null) {
			return null;
		}
		
		Element element = document.createElement("footer");
		element.appendChild(document.createElement("visible"));
		element.getLastChild().setTextContent(Utils_2.getBooleanToString(visible));
		element.appendChild(document.createElement("format"));
		element.getLastChild().setTextContent(String.valueOf(format));
		
		return element;
	}
}
