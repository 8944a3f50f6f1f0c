/*
 * Paints a bar value together with an optional limit bar. drawLimitBar does the work. With a NaN
 * limit it draws one bar in the given color. Otherwise it draws the value bar in
 * Circontrol.obscure(color, 40.0), then a second bar at the same x whose y is the limit, in the
 * plain color, so the limit bar lands on top where the two overlap. The paint overloads only
 * choose the color and pass this value's bar geometry through.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValBarLimit extends GValBar 
{
	/**
	 * NaN means no limit, and it is tested with Double.isNaN because NaN never compares equal to
	 * itself.
	 */
	protected double limit = Double.NaN;
	
	public GValBarLimit()
	{
	}
	
	public GValBarLimit(double width, int barsXsubset, int barNumber, double limit)
	{
		super(width, barsXsubset, barNumber);
		this.limit = limit;
	}
	
	public GValBarLimit(double x, double y, double width, int barsXsubset, int barNumber, double limit)
	{
		super(x, y, width, barsXsubset, barNumber);
		this.limit = limit;
	}
	
	public GValBarLimit clone()
	{
		return new GValBarLimit(x, y, width, barsXsubset, barNumber, limit);
	}
	
	public void setLimit(double limit)
	{
		this.limit = limit;
	}
	
	static public void drawLimitBar(Graphics2D g, GVal val, GViewport viewport, GWindow window, double width, int barsXsubset, int barNumber, Color color, double limit)
	{
		if (Double.isNaN(limit))
		{
			g.setColor(color);
			drawBar(g, val, viewport, window, width, barsXsubset, barNumber);
		}
		else
		{
			g.setColor(Circontrol.obscure(color, 40.0));
			drawBar(g, val, viewport, window, width, barsXsubset, barNumber);
			GVal limitVal = new GVal(val.x, limit);
			g.setColor(color);
			drawBar(g, limitVal, viewport, window, width, barsXsubset, barNumber);
		}
	}
	
	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color, boolean whiteAsBlack)
	{
		// A null color paints nothing, and when whiteAsBlack is set, white is swapped for black.
		if (color != null) drawLimitBar(g, this, viewport, window, width, barsXsubset, barNumber, (whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color, limit);
	}
	
	public void paint(Graphics2D g, GViewport viewport, GWindow window)
	{
		drawLimitBar(g, this, viewport, window, width, barsXsubset, barNumber, g.getColor(), limit);
	}
	
	public void paint(Graphics2D g)
	{
		drawLimitBar(g, this, null, null, width, barsXsubset, barNumber, g.getColor(), limit);
	}
}
