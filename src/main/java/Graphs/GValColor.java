/*
 * A point value that carries its own color: each paint sets that color on the graphics context and
 * hands drawing to GVal's paint, swapping white for black when whiteAsBlack is set.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValColor extends GVal 
{
	/**
	 * Null makes both paint methods draw nothing.
	 */
	protected Color color = null;
	
	public GValColor()
	{
	}
	
	public GValColor(Color color)
	{
		this.color = color;
	}
	
	public GValColor(double x, double y, Color color)
	{
		super(x, y);
		this.color = color;
	}
	
	public Color getColor()
	{
		return color;
	}
	
	public GValColor clone()
	{
		return new GValColor(x, y, color);
	}

	public void paint(Graphics2D g, GViewport viewport, GWindow window, boolean whiteAsBlack) 
	{
		if (color != null)
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			super.paint(g, viewport, window);
		}
	}
	
	public void paint(Graphics2D g, boolean whiteAsBlack) 
	{
		if (color != null)
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			super.paint(g);
		}
	}
}
