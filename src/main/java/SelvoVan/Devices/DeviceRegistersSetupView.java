/*
 * Setup view for register-type device views; both constructors mark it as compatible with windows.
 */
package SelvoVan.Devices;

import Devices.DeviceSetupView;

public class DeviceRegistersSetupView extends DeviceSetupView {

	public DeviceRegistersSetupView() {
		super();
		isWindowCompatible = true;
	}
	
	public DeviceRegistersSetupView(DeviceRegistersSetupView setupView) {
		super(setupView);
		isWindowCompatible = true;
	}
	
	
}
