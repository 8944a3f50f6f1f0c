package Beans;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * This class represents a background style. It is done up of a font and color
 * for a background window At it designs it
 *
 */
public class Style {

	/** Unique identifier in the application */
	private String id;
	/** Style's title */
	private String title;
	/** Color to apply */
	private Color color;
	/** Font to apply */
	private Font font;
	/** Different style for the font */
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_BOLDITALIC = 3;

	/** Builder */
	public Style() {
		// Generate a unique identifier.
		id = Utils_2.generateUUID();
		title = null;
		color = null;
		font = null;
	}

	@Override
	public Style clone() {
		// new Style() draws a fresh UUID, which setId then overwrites, so the copy stays equal to
		// this style under equals().
		Style style = new Style();
		style.setId(id);
		// Color and font are rebuilt as new objects, so color and font must be set before cloning;
		// a null color or font throws NullPointerException.
		style.setColor(new Color(this.color.getRGB()));
		style.setFont(new Font(font.getFamily(), font.getStyle(), font.getSize()));
		style.setTitle(title);
		return style;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Style)) {
			return false;
		}
		// Identity is the id alone, so two styles with different title, color or font are still
		// equal when their ids match.
		return this.id.equals(((Style) obj).getId());
	}

	// Get and set for all the parameters

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// A null id is ignored and the current id is kept, so a style always keeps the id it got
		// at construction or last set.
		if (id != null) {
			this.id = id;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFontName() {
		return font.getFamily();
	}

	public int getStyle() {
		return font.getStyle();
	}

	public int getSize() {
		return font.getSize();
	}

	public Color getColor() {
		return color;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	// Functions to get from conversions between types
	public static String getStyleToString(int hBPStyle) {
		String strstyle = null;
		// The codes match java.awt.Font (PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3), so
		// font.getStyle() can be passed directly; any other code is written as "PLAIN".
		switch (hBPStyle) {
		case STYLE_BOLD:
			strstyle = "BOLD";
			break;
		case STYLE_ITALIC:
			strstyle = "ITALIC";
			break;
		case STYLE_BOLDITALIC:
			strstyle = "BOLDITALIC";
			break;
		case STYLE_PLAIN:
		default:
			strstyle = "PLAIN";
			break;
		}
		return strstyle;
	}

	public static int getStyleFromString(String strStyle) {
		// Matching is case-sensitive; null or unknown text gives STYLE_PLAIN, so the -1 is always
		// overwritten.
		int lstyle = -1;
		if ("BOLD".equals(strStyle))
			lstyle = STYLE_BOLD;
		else if ("BOLDITALIC".equals(strStyle))
			lstyle = STYLE_BOLDITALIC;
		else if ("ITALIC".equals(strStyle))
			lstyle = STYLE_ITALIC;
		else
			lstyle = STYLE_PLAIN;

		return lstyle;
	}

	/**
	 * This method is used to generate the XML associated with the style object
	 * 
	 * @param doc
	 *            It shows the XML document object where it is necessary to
	 *            incorporate the style
	 * @return org.w3c.dom.Element the XML structure of the nodes which
	 *         corresponds to the style
	 */
	public Element getXmlContent(Document doc) {
		// Validate the parameter
		if (doc == null)
			return null;

		// Build the new node
		Element xmlStyle = null;
		// The font must be set, because fontname, size and fontstyle are all read from it.
		xmlStyle = doc.createElement("style");

		Element xmlValue = null;
		// id
		xmlValue = doc.createElement("id");
		xmlValue.setTextContent(getId());
		xmlStyle.appendChild(xmlValue);
		// Name
		xmlValue = doc.createElement("name");
		xmlValue.setTextContent(getTitle());
		xmlStyle.appendChild(xmlValue);
		// Font
		xmlValue = doc.createElement("fontname");
		xmlValue.setTextContent(getFontName());
		xmlStyle.appendChild(xmlValue);
		// Color
		xmlValue = doc.createElement("color");
		xmlValue.setTextContent(Utils_2.getHexStringFromColor(getColor()));
		xmlStyle.appendChild(xmlValue);
		// Size
		xmlValue = doc.createElement("size");
		xmlValue.setTextContent(String.valueOf(getSize()));
		xmlStyle.appendChild(xmlValue);
		// Style
		xmlValue = doc.createElement("fontstyle");
		xmlValue.setTextContent(getStyleToString(getStyle()));
		xmlStyle.appendChild(xmlValue);

		// Return the result
		return xmlStyle;
	}
}
