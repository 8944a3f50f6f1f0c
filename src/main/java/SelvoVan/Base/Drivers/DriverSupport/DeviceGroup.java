package SelvoVan.Base.Drivers.DriverSupport;

import java.util.UUID;
import java.util.Vector;

/**
 * A named group of device ids. UID is internal and unique, while id is the reference shown in XML.
 */
public class DeviceGroup implements Comparable<DeviceGroup>
{
	private String UID;
	private String id;
	private Vector<String> devices;


	// Constructor
	public DeviceGroup ()
	{
		this (null);
	}


	// Constructor with a template
	public DeviceGroup (DeviceGroup deviceGroup)
	{
		if (deviceGroup==null)
		{
			this.UID = UUID.randomUUID().toString();
			this.id = null;
			this.devices = new Vector<String>();
		}
		else
		{
			// The copy keeps the same internal id but gets its own device list.
			this.UID = deviceGroup.getInternalId();
			this.id = deviceGroup.getId();
			this.devices = new Vector<String>();

			Vector<String> deviceGroupDevices = deviceGroup.getDevices();

			for (String deviceGroupDevice : deviceGroupDevices)
				this.devices.add(deviceGroupDevice);
		}
	}


	// Copy the group with a new internal identifier
	@Override
	public DeviceGroup clone()
	{
		// The default constructor gives the clone a new random internal id. Only the reference id
		// and devices carry over.
		DeviceGroup clone = new DeviceGroup();

		clone.setId(this.id);

		for (String device : this.devices)
			clone.addDevice(device);

		return clone;
	}


	// Get the internal identifier
	public String getInternalId()
	{
		return this.UID;
	}


	// Get the reference identifier
	public String getId()
	{
		return this.id;
	}


	// Set the reference identifier
	public void setId(String id)
	{
		this.id = id;
	}


	// Get the devices in the group
	public Vector<String> getDevices()
	{
		// This returns the live vector, not a copy.
		return this.devices;
	}


	// Add a device in the group
	public void addDevice(String device)
	{
		this.devices.add(device);
	}


	// Remove a device in the group
	public void removeDevice(String device)
	{
		// Only the first matching entry is removed.
		this.devices.remove(device);
	}


	// Remove the group devices that are not in the given list
	public void removeDevices(Vector<String> devices)
	{
		if (devices==null)
			return;

		// The loop runs over a snapshot because removing from the vector while iterating over it
		// throws ConcurrentModificationException.
		Vector<String> automationDevices = new Vector<String>();

		for (String device : this.devices)
			automationDevices.add(device);

		for (String automationDevice : automationDevices)
		{
			if (!devices.contains(automationDevice))
				this.devices.remove(automationDevice);
		}
	}


	// Check if the group contains devices
	public boolean hasDevices ()
	{
		return (this.devices!=null) && !this.devices.isEmpty();
	}


	// Check if the group contains a specific device
	public boolean hasDevice (String deviceId)
	{
		if (deviceId==null)
			return false;

		for (String groupDeviceId : this.devices)
		{
			if (deviceId.equals(groupDeviceId))
				return true;
		}

		return false;
	}


	// Get the XML content of the group
	public String getXMLContent ()
	{
		StringBuffer xmlContent = new StringBuffer();

		// The id element is left out when the id is null, and the devices element is left out when
		// there are none.
		if (this.id!=null)
			xmlContent.append("<id>" + this.id + "</id>");

		if (!this.devices.isEmpty())
		{
			xmlContent.append("<devices>");

			for (String device : this.devices)
				xmlContent.append("<device><id>" + device + "</id></device>");

			xmlContent.append("</devices>");
		}

		return xmlContent.toString();
	}


	// All groups compare as equal
	@Override
	public int compareTo(DeviceGroup deviceGroup)
	{
		// Collections.sort is stable, so sorting groups leaves their order unchanged.
		return 0;
	}
}
