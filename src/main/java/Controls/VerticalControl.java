package Controls;

/**
 * VerticalControl that defines SCADA graphical bar.
 */
public class VerticalControl extends ImageControl {
	/**
	 * VerticalControl constructor.
	 */
	public VerticalControl() {
		super();
		// Replaces the size set by super() with 100.0, so this assignment must stay after the
		// super call.
		size = 100.0;
	}
}
