package Controls;

import java.awt.Color;

/**
 * ParkingDisplayControl that defines a PARKINGDISPLAY in SCADA.
 */
public class ParkingDisplayControl extends Control {
	/**
	 * These are the integer codes stored in arrowType. setArrowType(String) maps the names NONE,
	 * UP, DOWN, LEFT and RIGHT onto them.
	 */
	public static final int ARROW_NONE = 0, ARROW_UP = 1, ARROW_DOWN = 2, ARROW_LEFT = 3, ARROW_RIGHT = 4; 
	protected boolean maintainAspectRatio = true;
	protected String displayName = "";
	protected Color digitColor = Color.ORANGE;
	/**
	 * Two digits by default. setDigits stores any value without a range check.
	 */
	protected int digits = 2;
	protected int arrowType = ParkingDisplayControl.ARROW_NONE;
	protected boolean displayAnimation = false;
	
	/**
	 * ParkingDisplayControl constructor.
	 */
	public ParkingDisplayControl() {
		super();
		// This is set after super() so that it replaces the base default; the display starts
		// black.
		backColor = Color.BLACK;
	}
	
	/**
	 * Set the maintain the aspect ratio attribut.
	 * @param maintainAspectRatio New maintain aspect ratio attribute.
	 */
	public void setMaintainAspectRatio(boolean maintainAspectRatio) {
		this.maintainAspectRatio = maintainAspectRatio;
	}
	
	/**
	 * Get the maintain aspect ratio attribute.
	 * @return The maintain aspect ratio attribute.
	 */
	public boolean getMaintainAspectRatio() {
		return maintainAspectRatio;
	}
	
	/**
	 * Set the display name attribute.
	 * @param displayName New display name.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Get the display name attribut.
	 * @return Display name.
	 */
	public String getDisplayName() {
		return displayName;
	}	
	
	/**
	 * Set digit color.
	 * @param digitColor New digit color.
	 */
	public void setDigitColor(Color digitColor) {
		this.digitColor = digitColor;
	}
	
	/**
	 * Get digit color
	 * @return Digit color.
	 */
	public Color getDigitColor() {
		return digitColor;
	}

	/**
	 * Set number of digits in display.
	 * @param digits Number of digits.
	 */
	public void setDigits(int digits) {
		this.digits = digits;
	}
	
	/**
	 * Get number of digits in display
	 * @return Number of digits.
	 */
	public int getDigits() {
		return this.digits;
	}

	/**
	 * Set the display animation of the display.
	 * @param displayAnimation True, display has animation.
	 */
	public void setDisplayAnimation(boolean displayAnimation) {
		this.displayAnimation = displayAnimation;
	}
	
	/**
	 * Get the display animation of the display.
	 * @return True, display has animation.
	 */
	public boolean getDisplayAnimation() {
		return displayAnimation;
	}
	
	/**
	 * Set the arrow type of display.
	 * @param arrowType New arrow type.
	 */
	public void setArrowType(String arrowType) {
		// Null or empty input leaves the current arrow type unchanged rather than resetting it to
		// ARROW_NONE.
		if (arrowType == null || arrowType.length() == 0) return;
		// Matching is exact and case-sensitive. Any other name, such as "up", is ignored and the
		// previous arrow type is kept.
		if (arrowType.equals("NONE"))
			this.arrowType = ARROW_NONE;
		else if (arrowType.equals("UP"))
			this.arrowType = ARROW_UP;
		else if (arrowType.equals("DOWN"))
			this.arrowType = ARROW_DOWN;
		else if (arrowType.equals("LEFT"))
			this.arrowType = ARROW_LEFT;
		else if (arrowType.equals("RIGHT"))
			this.arrowType = ARROW_RIGHT;
	}
	
	/**
	 * Get the arrow type of the display.
	 * @return Type of arrow.
	 */
	public int getArrowType() {
		return arrowType;
	}
}
