/*
 * A colored bar that also carries a limit. Every paint overload hands off to
 * GValBarLimit.drawLimitBar, so a NaN limit draws a plain bar and any other value draws the value
 * bar plus a limit bar at the same x. No overload here offers the white-to-black swap.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValColorBarLimit extends GValColorBar 
{
	/**
	 * NaN, the default, means no limit bar is drawn.
	 */
	protected double limit = Double.NaN;
	
	public GValColorBarLimit()
	{
	}
	
	public GValColorBarLimit(double width, int barsXsubset, int barNumber, double limit)
	{
		super(width, barsXsubset, barNumber);
		this.limit = limit;
	}
	
	public GValColorBarLimit(Color color, double width, int barsXsubset, int barNumber, double limit)
	{
		super(color, width, barsXsubset, barNumber);
		this.limit = limit;
	}
	
	public GValColorBarLimit(double x, double y, Color color, double width, int barsXsubset, int barNumber, double limit)
	{
		super(x, y, color, width, barsXsubset, barNumber);
		this.limit = limit;
	}
	
	public GValColorBarLimit clone()
	{
		return new GValColorBarLimit(x, y, color, width, barsXsubset, barNumber, limit);
	}

	public void setLimit(double limit)
	{
		this.limit = limit;
	}
	
	/**
	 * The color argument shadows the field, so the value's own color is ignored here and only a
	 * null argument suppresses drawing.
	 */
	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color)
	{
		if (color != null) GValBarLimit.drawLimitBar(g, this, viewport, window, width, barsXsubset, barNumber, color, limit);
	}
	
	public void paint(Graphics2D g, GViewport viewport, GWindow window)
	{
		if (color != null) GValBarLimit.drawLimitBar(g, this, viewport, window, width, barsXsubset, barNumber, color, limit);
	}
	
	public void paint(Graphics2D g)
	{
		if (color != null) GValBarLimit.drawLimitBar(g, this, null, null, width, barsXsubset, barNumber, color, limit);
	}
}
