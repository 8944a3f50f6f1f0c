package Controls;

/**
 * ResetMaxMinControl that defines a button to reset max min values.
 */
public class ResetMaxMinControl extends Control {
	/**
	 * Null until setDevice is called, so getDevice may return null.
	 */
	protected String device = null;
	
	/**
	 * ResetMaxMinControl constructor.
	 */
	public ResetMaxMinControl() {
		super();
	}
	
	/**
	 * Set the affected device by the reset.
	 * @param device New device to reset maxs and mins.
	 */
	public void setDevice(String device) {
		this.device = device;
	}
	
	/**
	 * Get the affected device by the reset. 
	 * @return Device to reset maxs and mins.
	 */
	public String getDevice() {
		return device;
	}
}
