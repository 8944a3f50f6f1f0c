/*
 * Holds a serial number and an ordered vector of Measure objects; callers append a blank measure
 * with addMeasure and fill it through the live vector that getMeasures returns, and clone rebuilds
 * each measure with the Measure copy constructor.
 */
package SelvoVan.Base.Drivers.FileDrivers.AR6;

import java.util.Vector;

public class AR6Driver
{
	private String serialNumber = null;
	private Vector<Measure> measures = new Vector<Measure>();
	
	/**
	 * Clona el objeto
	 * @return un nuevo objeto igual al pasado
	 */
	public AR6Driver clone()
	{
		AR6Driver n = new AR6Driver();
		
		n.setSerialNumber( this.serialNumber );
		
		for( Measure ms : this.measures)
			n.getMeasures().add( new Measure( ms ) );
		
		return n;
	}
	
	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}
	
	public void addMeasure()
	{
		measures.add( new Measure() );
	}
	
	public Vector<Measure> getMeasures()
	{
		return measures;
	}
	
}
