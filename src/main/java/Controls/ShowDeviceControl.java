package Controls;

/**
 * ShowDeviceControl that defines a button to see a device.
 */
public class ShowDeviceControl extends ButtonControl {
	/**
	 * Device name, device id and view type; all null until set. The id is used before the name.
	 */
	protected String device = null;
	protected String deviceId = null;
	protected String type = null;

	/**
	 * ShowDeviceControl constructor.
	 */
	public ShowDeviceControl() {
		super();
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Get the view type of the device.
	 * @return View type, or null for the default view.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
