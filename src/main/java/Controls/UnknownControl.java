package Controls;

/**
 * UnknownControl that defines a unknown control in configuration.
 */
public class UnknownControl extends Control {

	/**
	 * UnknownControl constructor.
	 */
	public UnknownControl() {
		// Adds no state beyond Control.
		super();
	}
}
