/*
 * Holds the four page margins, starting from fixed defaults, and writes them as a margins element;
 * clone copies all four values into a new instance.
 */
package Beans.Generator.Layout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Margins {
	private double top;
	private double bottom;
	private double left;
	private double right;
	
	/**
	 * Top and bottom default to 10 and the sides to 15; the constructor starts from these.
	 */
	public static final double DEFAULT_TOP 		= 10.0;
	public static final double DEFAULT_BOTTOM 	= 10.0;
	public static final double DEFAULT_LEFT 	= 15.0;
	public static final double DEFAULT_RIGHT 	= 15.0;
	
	public Margins() {
		// Valores por defecto
		top = DEFAULT_TOP;
		bottom = DEFAULT_BOTTOM;
		left = DEFAULT_LEFT;
		right = DEFAULT_RIGHT;
	}

	public Margins clone() {
		Margins margins = new Margins();
		margins.setTop(top);
		margins.setBottom(bottom);
		margins.setLeft(left);
		margins.setRight(right);
		return margins;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getBottom() {
		return bottom;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getRight() {
		return right;
	}

	public void setRight(double right) {
		this.right = right;
	}

	/**
	 * Returns null without a document; otherwise adds top, bottom, left and right children in that
	 * order, each the String.valueOf of its double, so a default top margin is written as "10.0".
	 */
	public Element getXMLMargins(Document document) {
		if (document == null) {
			return null;
		}
		
		Element element = document.createElement("margins");
		element.appendChild(document.createElement("top"));
		element.getLastChild().setTextContent(String.valueOf(top));
		element.appendChild(document.createElement("bottom"));
		element.getLastChild().setTextContent(String.valueOf(bottom));
		element.appendChild(document.createElement("left"));
		element.getLastChild().setTextContent(String.valueOf(left));
		element.appendChild(document.createElement("right"));
		element.getLastChild().setTextContent(String.valueOf(right));
		
		return element;
	}
}
