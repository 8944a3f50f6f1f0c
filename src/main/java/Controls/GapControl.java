package Controls;

/**
 * <p>Description: Control for separation in different parts of a leyend.</p>
 */
public class GapControl
	extends Control {

	/**
	 * Has no state of its own; its type alone marks a gap.
	 */
	public GapControl() {
		super();
	}

}
