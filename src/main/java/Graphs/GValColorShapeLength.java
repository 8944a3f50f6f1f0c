/*
 * A colored marker with a horizontal line of a given length drawn from it, via
 * GValShapeLength.paintShapeLength. In the windowed overloads the length is in window x units and
 * is converted with toViewportLengthX, measured from window.xMin. The plain overload uses the
 * length directly as pixels.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValColorShapeLength extends GValColorShape 
{
	protected double length = 0;
	
	public GValColorShapeLength()
	{
	}
	
	public GValColorShapeLength(double x, double y, Color color, int shapeType, double length)
	{
		super(x, y, color, shapeType);
		this.length = length;
	}
	
	public GValColorShapeLength(double length)
	{
		this.length = length;
	}

	public void setLength(double length)
	{
		this.length = length;
	}
	
	public GValColorShapeLength clone()
	{
		return new GValColorShapeLength(x, y, color, shapeType, length);
	}

	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color, boolean whiteAsBlack)
	{
		if (color != null && window != null && viewport != null)
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			// Example: window x 0 to 100 and viewport x 0 to 500 turn length 10 into 50 - 0 = 50
			// pixels; because the mapping is linear, the starting point does not change the
			// result.
			GValShapeLength.paintShapeLength(g, viewport.toViewport(window, this), shapeType, viewport.toViewportLengthX(window, window.xMin, length));
		}
	}
	
	public void paint(Graphics2D g, GViewport viewport, GWindow window, boolean whiteAsBlack)
	{
		if (window != null && viewport != null && color != null)
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			GValShapeLength.paintShapeLength(g, viewport.toViewport(window, this), shapeType, viewport.toViewportLengthX(window, window.xMin, length));
		}
	}
	
	public void paint(Graphics2D g, boolean whiteAsBlack)
	{
		if (color != null)
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			GValShapeLength.paintShapeLength(g, this, shapeType, length);
		}
	}
}
