/*
 * A marker with a horizontal line running to its right, or to its left for a negative length.
 * paintShapeLength draws the line first and the shape second, so the marker sits on top of the
 * line's start.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValShapeLength extends GValShape 
{
	protected double length = 0;
	
	public GValShapeLength()
	{
	}
	
	public GValShapeLength(double x, double y, int shapeType, double length)
	{
		super(x, y, shapeType);
		this.length = length;
	}
	
	public GValShapeLength(double length)
	{
		this.length = length;
	}
	
	public GValShapeLength clone()
	{
		return new GValShapeLength(x, y, shapeType, length);
	}
	
	public void setLength(double length)
	{
		this.length = length;
	}
	
	static public void paintShapeLength(Graphics2D g, GVal val, int shapeType, double length)
	{
		// Math.round yields a long, adding the double length gives a double, and the int cast
		// truncates: x = 10.4 and length 5.7 give 10 + 5.7 = 15.7, so the line ends at 15. val
		// must be non-null here, because it is read before paintShape's own null check.
		g.drawLine((int)Math.round(val.x), (int)Math.round(val.y), (int)(Math.round(val.x)+length), (int)Math.round(val.y));
		paintShape(g, val, shapeType);
	}

	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color, boolean whiteAsBlack)
	{
		if (color != null && window != null && viewport != null)
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			paintShapeLength(g, viewport.toViewport(window, this), shapeType, viewport.toViewportLengthX(window, window.xMin, length));
		}
	}
	
	public void paint(Graphics2D g, GViewport viewport, GWindow window)
	{
		if (window != null && viewport != null) 
		{
			paintShapeLength(g, viewport.toViewport(window, this), shapeType, viewport.toViewportLengthX(window, window.xMin, length));
		}
	}
	
	public void paint(Graphics2D g)
	{
		paintShapeLength(g, this, shapeType, length);
	}
}
