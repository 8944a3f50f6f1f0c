/*
 * Horizontal parking-space control linked to a CLPARK by its name string. It stores an orientation
 * value and an aspect-ratio flag, which defaults to true.
 */
package Controls;

import java.awt.Color;

/**
 * <p>Description: Horizontal Parking space representation with additional arrows support.</p>
 */
public class ParkingCLPARKControl
	extends Control
{

	protected boolean maintainAspectRatio;

	protected String clparkName;

	protected double orientation;

	public ParkingCLPARKControl()
	{
		super();
		maintainAspectRatio = true;
		clparkName = "";
		orientation = 0.0;
		// Overrides the inherited back colour with black; the name starts empty rather than null
		// and the orientation starts at 0.0.
		backColor = Color.BLACK;
	}

	public void setMaintainAspectRatio(boolean maintainAspectRatio)
	{
		this.maintainAspectRatio = maintainAspectRatio;
	}

	public boolean getMaintainAspectRatio()
	{
		return maintainAspectRatio;
	}

	public void setCLPARKName(String clparkName)
	{
		this.clparkName = clparkName;
	}

	public String getCLPARKName()
	{
		return clparkName;
	}

	public void setOrientation(double orientation)
	{
		this.orientation = orientation;
	}

	public double getOrientation()
	{
		return orientation;
	}

}
