/*
 * A point carrying a text string; copies and clones share the same string reference.
 */
package Graphs;

public class GValText extends GVal 
{
	protected String text = null;
	
	public GValText()
	{
	}
	
	public GValText(double x, double y, String text)
	{
		super(x, y);
		this.text = text;
	}
	
	public GValText(String text)
	{
		this.text = text;
	}
	
	public GValText(GValText val)
	{
		super(val.x, val.y);
		this.text = val.text;
	}
	
	public GValText(GVal val, String text)
	{
		super(val.x, val.y);
		this.text = text;
	}
	
	public GValText clone()
	{
		return new GValText(x, y, text);
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * A null text matches only another null text, and the coordinates compare by Double.equals, so
	 * NaN equals NaN. Non-null texts must be equal by String.equals.
	 */
	public boolean equals(GValText val)
	{
		if(text == null && val.text != null) return false;
		if(text != null && val.text == null) return false;
		if(!Double.valueOf(x).equals(val.x)) return false;
		if(!Double.valueOf(y).equals(val.y)) return false;
		return text == null || text.equals(val.text);
	}
}
