package Controls;

import java.util.Vector;

/**
 * ShowDeviceEventsControl that defines a button to see devices events.
 */
public class ShowDeviceEventsControl extends ShowGraphControl {
	/**
	 * Devices are kept in insertion order; duplicates are not filtered out.
	 */
	private Vector<String> devices = new Vector<String>();
	
	/**
	 * ShowDeviceEventsControl constructor.
	 */
	public ShowDeviceEventsControl() {
		super();
	}
	
	/**
	 * Add a new device to analize in events.
	 * @param device New device to analize in events.
	 */
	public void addDevice(String device) {
		devices.add(device);
	}

	/**
	 * Get the analyzed devices in events.
	 * @return The analyzed devices in events.
	 */
	public Vector<String> getDevices() {
		// Returns the live vector, not a copy.
		return devices;
	}
}
