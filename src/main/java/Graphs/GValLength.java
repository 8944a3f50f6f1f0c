/*
 * A point with an attached length, NaN by default, and a field-by-field equality test.
 */
package Graphs;

public class GValLength extends GVal 
{
	protected double length = Double.NaN;
	
	public GValLength()
	{
	}
	
	public GValLength(double x, double y, double length)
	{
		super(x, y);
		this.length = length;
	}
	
	public GValLength(double length)
	{
		this.length = length;
	}
	
	public GValLength(GValLength val)
	{
		super(val.x, val.y);
		this.length = val.length;
	}
	
	public GValLength(GVal val, double length)
	{
		super(val.x, val.y);
		this.length = length;
	}
	
	public GValLength clone()
	{
		return new GValLength(x, y, length);
	}
	
	public void setLength(double length)
	{
		this.length = length;
	}
	
	/**
	 * Compares with Double.equals, so NaN matches NaN and 0.0 differs from -0.0. It overloads
	 * rather than overrides Object.equals, and a null argument throws NullPointerException.
	 */
	public boolean equals(GValLength val)
	{
		if(!Double.valueOf(length).equals(val.length)) return false;
		if(!Double.valueOf(x).equals(val.x)) return false;
		if(!Double.valueOf(y).equals(val.y)) return false;
		return true;
	}
}
