package Controls;

/**
 * StaticImage that defines a static image in SCADA (with Text).
 */
public class StaticImageControl extends TextControl {
	/**
	 * Both flags default to false, unlike the parking controls, whose aspect-ratio flag defaults
	 * to true.
	 */
	protected boolean maintainAspectRatio = false;
	/**
	 * Extends TextControl, so an image also carries the text value, date and parameter settings.
	 */
	protected boolean maintainRealSize = false;
	
	/**
	 * StaticImage constructor.
	 */
	public StaticImageControl() {
		super();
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
	 * Set the maintain size of the image.
	 * @param maintainRealSize New maintain size attribute.
	 */
	public void setMaintainRealSize(boolean maintainRealSize) {
		this.maintainRealSize = maintainRealSize;
	}

	/**
	 * Get the mantain size attribut.
	 * @return True, maintain real size attribute.
	 */
	public boolean getMaintainRealSize() {
		return maintainRealSize;
	}
}
