package Controls;

/**
 * TabControl that defines a tab in SCADA.
 */
public class TabControl extends Control {

	/**
	 * TabControl constructor.
	 */
	public TabControl() {
		// Adds no state beyond Control.
		super();
	}
}
