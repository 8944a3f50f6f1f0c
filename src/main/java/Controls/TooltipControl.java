package Controls;

/**
 * TooltipControl that defines a tooltip in SCADA.
 */
public class TooltipControl extends Control {
	
	/**
	 * TooltipControl constructor.
	 */
	public TooltipControl() {
		super();
	}
	
	/**
	 * Returns the control text, which may be null.
	 */
	@Override
	public String toString() {
		return text;
	}
}
