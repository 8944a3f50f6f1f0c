/*
 * Setup for a table view that adds device info, a table description and an optional reordering
 * flag to the common setup data. The copy constructor duplicates the device info and the table
 * description, so replacing them, or changing the copy's header list, does not affect the source.
 * setDeviceInfo stores the given object itself, while setTableSetup stores a copy, or null.
 */
package Tables;

import Base.AbstractSetupView;
import Base.DeviceInfo;

public class TableSetupView extends AbstractSetupView 
{
	protected DeviceInfo		deviceInfo		  = null;
	protected TableXML			tableSetup		  = null;
	
	/**
	 * Null means unset; the copy constructor carries the value over unchanged.
	 */
	protected Boolean			reorderingAllowed = null;
	
	public TableSetupView()
	{
		super();
		isWindowCompatible=true;
	}
	
	public TableSetupView(TableSetupView setup)
	{
		super(setup);
		
		if(setup.deviceInfo!=null)
		{
			this.deviceInfo = new DeviceInfo();
			this.deviceInfo.set(setup.deviceInfo);
		}
		
		if(setup.tableSetup!=null)
		{
			this.tableSetup = new TableXML(setup.tableSetup);
		}
		
		this.reorderingAllowed	= setup.reorderingAllowed;		
		isWindowCompatible=true;
	}
	

	public void setReordetingAllowed(boolean reorderingAllowed)
	{
		this.reorderingAllowed = reorderingAllowed;
	}
	
	public Boolean getReorderingAllowed()
	{
		return reorderingAllowed;
	}
	
	public TableXML getTableSetup()
	{
		return tableSetup;
	}
	
	public void setTableSetup(TableXML tableSetup)
	{
		if(tableSetup!=null)
		{
			this.tableSetup = new TableXML(tableSetup);
		}
		else
		{
			this.tableSetup = null;			
		}
	}
	
	public void setDeviceInfo(DeviceInfo deviceInfo)			
	{
		this.deviceInfo	= deviceInfo;
	}

}
