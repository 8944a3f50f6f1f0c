package Controls;

/**
 * StyleControl that defines a style of rectangular in our SCADA.
 */
public class StyleControl extends Control {
	/**
	 * StyleControl constructor.
	 */
	public StyleControl() {
		// Adds no state beyond Control.
		super();
	}
}
