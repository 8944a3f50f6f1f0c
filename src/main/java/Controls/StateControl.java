package Controls;

import java.awt.Color;

/**
 * StateControl that defines one state of the status panel: the state code with the colours,
 * font and text shown while the device is in it.
 */
public class StateControl extends Control {
	protected int value = 0;
	protected Color color = Color.BLACK;

	/**
	 * StateControl constructor.
	 */
	public StateControl() {
		super();
	}

	/**
	 * Set the state code.
	 * @param value State code.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Get the state code.
	 * @return State code.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Set the text colour.
	 * @param color Text colour.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Get the text colour.
	 * @return Text colour.
	 */
	public Color getColor() {
		return color;
	}
}
