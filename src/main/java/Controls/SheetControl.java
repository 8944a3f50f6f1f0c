package Controls;

/**
 * SheetControl that defines a sheet in SCADA. Has the scada.
 */
public class SheetControl extends Control {
	/**
	 * SheetControl constructor.
	 */
	public SheetControl() {
		super(); 
		// Replaces the size set by super() with 100.0, so this assignment must stay after the
		// super call.
		size = 100.0;
	}
}
