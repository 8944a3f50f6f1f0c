package Controls;

import java.awt.Color;

/**
 * ParkingDXVMSControl that defines a PARKING in SCADA.
 */
public class ParkingDXVMSControl extends Control {
	/**
	 * Defaults to true, unlike StaticImageControl, where the same flag defaults to false.
	 */
	protected boolean maintainAspectRatio = true;
	protected String displayName = "";
	
	/**
	 * ParkingDXVMSControl constructor.
	 */
	public ParkingDXVMSControl() {
		super();
		// This is set after super() so that it replaces the base default; every new instance
		// starts with a black background.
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
}
