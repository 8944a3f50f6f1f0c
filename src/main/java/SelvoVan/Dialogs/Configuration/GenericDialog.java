/*
 * Abstract base for the device configuration dialogs. It holds the device being edited, a working
 * clone (newDevice) that subclasses fill in and expose through getDevice, and clones of the
 * existing devices used for the name, serial-port and address/port uniqueness checks. Each check
 * skips the device with the same id as the one being edited. The timeout and baud rate flags
 * record changes made by advanced dialogs.
 */
package SelvoVan.Dialogs.Configuration;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDialog;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public abstract class GenericDialog extends BaseConfigDialog implements ActionListener {
	
	protected PVDeviceInfo device;
	protected PVDeviceInfo newDevice;
	protected Vector<PVDeviceInfo> existingDevices;
	protected boolean modify;
	protected boolean timeoutChanged;
	protected boolean baudrateChanged;
	
	protected final int DEV_NAME_LENGTH = 64;
	protected final int DEV_DESCRIPTION_LENGTH = 128;
	
	public GenericDialog(Window parent, PVDeviceInfo pvDeviceInfo, Vector<PVDeviceInfo> existingDevs) {
		this(parent, pvDeviceInfo, null, existingDevs);
	}
	
	public GenericDialog(Window parent, PVDeviceInfo pvDeviceInfo, PVDeviceInfo pvDeviceInfo2,
			Vector<PVDeviceInfo> existingDevs) {
		super(parent, pvDeviceInfo, pvDeviceInfo2);

		// deviceInfo is set by the superclass; subclasses may replace device with a separate
		// clone.
		device = deviceInfo;
		newDevice = (pvDeviceInfo != null) ? pvDeviceInfo.clone() : null;
		// Holds clones of the caller's devices; a null list leaves it empty.
		existingDevices = new Vector<PVDeviceInfo>();
		if (existingDevs != null) {
			Enumeration<PVDeviceInfo> e = existingDevs.elements();
			while (e.hasMoreElements()) {
				existingDevices.add(e.nextElement().clone());
			}
		}
		isAutoConfig = false;
		// A named device means edit mode; a null name means a new device.
		modify = (pvDeviceInfo.getName() != null);
		timeoutChanged = false;
		baudrateChanged = false;
	}
	
	
	protected boolean existsName(String name) {
		if (name == null) {
			return false;
		}
		
		Enumeration<PVDeviceInfo> e = existingDevices.elements();
		while (e.hasMoreElements()) {
			PVDeviceInfo existingDevice = e.nextElement();
			// We must exclude the device that is being modified.
			if (existingDevice.getName() != null && !existingDevice.getId().equals(device.getId()) && name.toUpperCase().equals(existingDevice.getName().toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	protected boolean existsSerialPort(int port) {
		Enumeration<PVDeviceInfo> devices = existingDevices.elements();
		while (devices.hasMoreElements()) {
			PVDeviceInfo dev = devices.nextElement();
			// Only serial and GSM devices take part in the port check.
			if ((SelvoVanSetup.isSerialDriver(dev.getDriver()) || SelvoVanSetup.isGsmDriver(dev.getDriver()))
					&& !dev.getId().equals(device.getId())) {
				if (dev.getPort() == port) {
					return true;
				}
			}
		}
		return false;
	}

	protected boolean existsAddressAndPort(String address, int socket) {
		if (address == null) {
			return false;
		}
		
		Enumeration<PVDeviceInfo> e = existingDevices.elements();
		while (e.hasMoreElements()) {
			PVDeviceInfo existingDevice = e.nextElement();
			// We must exclude the device that is being modified.
			if (!SelvoVanSetup.isSerialDriver(existingDevice.getDriver()) && !existingDevice.getId().equals(device.getId())
					&& address.equals(existingDevice.getAddress()) && existingDevice.getSocket() == socket) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean readConfig() {
		return true;
	}
	
	@Override
	protected boolean writeConfig(String resp) {
		return true;
	}
	
	public boolean isTimeoutChanged() {
		return timeoutChanged;
	}
	
	public boolean isBaudrateChanged() {
		return baudrateChanged;
	}
	
	public PVDeviceInfo getDevice() {
		return newDevice;
	}

	@Override
	protected void setVisibleDriverDialog(boolean visible) {
		setVisibleJDialog(visible);
	}
	
	
}
