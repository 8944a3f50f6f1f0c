package SelvoVan.Base.Drivers.DriverSupport;

import java.util.Vector;

/**
 * Holds a maximum device count and the device types that count towards it.
 */
public class CounterDevice
{
	private int max;
	private Vector<String> types;

	
	// Constructor
	public CounterDevice()
	{
		this.max = 0;
		this.types = new Vector<String>();
	}

	
	// Constructor with a template
	public CounterDevice(CounterDevice counterDevice)
	{
		if (counterDevice==null)
		{
			this.max = 0;
			this.types = new Vector<String>();
		}
		else
		{
			this.max = counterDevice.getMax();
			// getTypes returns a copy, so this counter does not share its list with the template.
			this.types = counterDevice.getTypes();
		}
	}

	
	// Set the maximum number of allowed devices
	public void setMax(int max)
	{
		this.max = max;
	}

	
	// Get the maximum number of allowed devices
	public int getMax()
	{
		return this.max;
	}


	// Add a device type to the counter
	public void addType(String type)
	{
		this.types.add(type);
	}


	// Get a copy of the device types of the counter
	public Vector<String> getTypes()
	{
		// A copy is returned so callers cannot change the internal list.
		Vector<String> types = new Vector<String>();
		
		for (String type:this.types)
			types.add(type);

		return types;
	}

	
	// Remove a device type from the counter
	public void removeType(int index)
	{
		// An index out of range is ignored rather than throwing.
		if (index<0 || index>=this.types.size())
			return;
		
		this.types.remove(index);
	}


	// Remove all the device types from the counter
	public void clearTypes()
	{
		this.types.clear();
	}
}
