package Controls;

import java.awt.Color;

/**
 * BorderControl that defines the border drawn around a control (width and colour).
 * It is a plain data model: the widgets paint it themselves.
 */
public class BorderControl extends Control {
	protected int borderWidth = 0;
	protected Color color = Color.BLACK;
	protected boolean rounded = false;

	/**
	 * BorderControl constructor.
	 */
	public BorderControl() {
		super();
	}

	/**
	 * Set the width of the border.
	 * @param borderWidth Width of the border in pixels.
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	 * Get the width of the border.
	 * @return Width of the border in pixels.
	 */
	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Set the colour of the border.
	 * @param color Colour of the border.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Get the colour of the border.
	 * @return Colour of the border.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Set whether the border has rounded corners.
	 * @param rounded True for rounded corners.
	 */
	public void setRounded(boolean rounded) {
		this.rounded = rounded;
	}
}
