package SelvoVan.Base.Drivers.DriverSupport;

/**
 * One child driver a parent driver accepts: its type index (SelvoVanSetup.getDriverTypeIndex,
 * SelvoVanSetup.DRV_UNKNOWN when unknown) and how many of them it takes.
 */
public class DriversAllowed
{
	private int type;
	private int max;

	public DriversAllowed()
	{
		this.type = SelvoVanSetup.DRV_UNKNOWN;
		this.max = 0;
	}

	public int getType()
	{
		return this.type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getMax()
	{
		return this.max;
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public DriversAllowed clone()
	{
		DriversAllowed copy = new DriversAllowed();
		copy.setType(this.type);
		copy.setMax(this.max);
		return copy;
	}
}
