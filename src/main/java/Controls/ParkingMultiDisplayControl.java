package Controls;

import java.awt.Color;

/**
 * ParkingMultiDisplayControl that defines a parking multi display in SCADA.
 */
public class ParkingMultiDisplayControl extends Control {
	/**
	 * Holds the same display settings as ParkingDisplayControl but has no arrow type; it adds a
	 * counter and a matrix colour.
	 */
	protected boolean maintainAspectRatio = true;
	protected String displayName = "";
	protected Color digitColor = Color.ORANGE;
	protected int digits = 2;
	protected boolean displayAnimation = false;
	/**
	 * Null until setMatrixColor is called, so callers of getMatrixColor must handle null.
	 */
	protected Color matrixColor = null;
	/**
	 * Starts at 1. setCounter stores any int without bounds checking.
	 */
	protected int counter = 1;
	
	/**
	 * ParkingMultiDisplayControl constructor.
	 */
	public ParkingMultiDisplayControl() {
		super();
		// This is set after super() so that it replaces the base default background with black.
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
	 * Set the counter of the display.
	 * @param counter New counter.
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}
	
	/**
	 * Get the counter of the display.
	 * @return Counter.
	 */
	public int getCounter() {
		return this.counter;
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
	 * Set the matrix color of the matrix.
	 * @param matrixColor New matrix color.
	 */
	public void setMatrixColor(Color matrixColor) {
		this.matrixColor = matrixColor;
	}
	
	/**
	 * Get the matrix color of the matrix.
	 * @return Matrix color.
	 */
	public Color getMatrixColor() {
		return matrixColor;
	}

}
