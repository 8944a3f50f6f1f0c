package Controls;

/**
 * RequestMsgControl that defines a message radios request in SCADA.
 */
public class RequestMsgControl extends Control {
		
	/**
	 * Constructor
	 */
	public RequestMsgControl() {
		// Adds no fields or behaviour of its own beyond Control.
		super();
	}
}
