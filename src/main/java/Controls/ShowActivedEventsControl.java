package Controls;

/**
 * ShowActivedEventsControl that defines a button to see all events in SCADA.
 */
public class ShowActivedEventsControl extends ButtonControl {
	/**
	 * ShowActivedEventsControl constructor.
	 */
	public ShowActivedEventsControl() {
		// Adds no fields or behaviour to ButtonControl.
		super();
	}
}
