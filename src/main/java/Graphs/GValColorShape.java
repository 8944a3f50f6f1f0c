/*
 * A colored value drawn as a marker through GValShape.paintShape. The overloads that take a
 * viewport and window map the point with viewport.toViewport first, and draw nothing if either is
 * null. The plain overload treats x and y as pixel coordinates.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValColorShape extends GValColor 
{
	/**
	 * Expected to be one of the GValShape.GVS_ constants; any other value draws nothing, since
	 * paintShape's switch has no default.
	 */
	protected int shapeType = GValShape.GVS_POINT;
	
	public GValColorShape()
	{
	}
	
	public GValColorShape(double x, double y, Color color, int shapeType)
	{
		super(x, y, color);
		this.shapeType = shapeType;
	}
	
	public GValColorShape(int shapeType)
	{
		this.shapeType = shapeType;
	}
	
	public GValColorShape clone()
	{
		return new GValColorShape(x, y, color, shapeType);
	}
	
	public void setShapeType(int shapeType)
	{
		this.shapeType = shapeType;
	}

	/**
	 * Here the color argument shadows the field, so the value's own color is ignored.
	 */
	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color, boolean whiteAsBlack)
	{
		if (color != null && window != null && viewport != null) 
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			GValShape.paintShape(g, viewport.toViewport(window, this), shapeType);
		}
	}
	
	public void paint(Graphics2D g, GViewport viewport, GWindow window, boolean whiteAsBlack)
	{
		if (window != null && viewport != null && color != null) 
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			GValShape.paintShape(g, viewport.toViewport(window, this), shapeType);
		}
	}
	
	public void paint(Graphics2D g, boolean whiteAsBlack)
	{
		if (color != null) 
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			GValShape.paintShape(g, this, shapeType);
		}
	}
}
