/*
 * A colored value drawn as a bar through GValBar.drawBar, with width, barsXsubset and barNumber
 * passed through unchanged. The three paint overloads differ only in where the color comes from
 * and whether a viewport and window are passed. Each one skips drawing when that color is null.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValColorBar extends GValColor 
{
	/**
	 * NaN until a constructor, setWidth or setPeriod sets it.
	 */
	protected double width = Double.NaN;
	protected int barsXsubset = 1;
	protected int barNumber = 0;
	
	public GValColorBar()
	{
	}
	
	public GValColorBar(double width, int barsXsubset, int barNumber)
	{
		this.width = width;
		this.barsXsubset = barsXsubset;
		this.barNumber = barNumber;
	}
	
	public GValColorBar(Color color, double width, int barsXsubset, int barNumber)
	{
		super(color);
		this.width = width;
		this.barsXsubset = barsXsubset;
		this.barNumber = barNumber;
	}
	
	public GValColorBar(double x, double y, Color color, double width, int barsXsubset, int barNumber)
	{
		super(x, y, color);
		this.width = width;
		this.barsXsubset = barsXsubset;
		this.barNumber = barNumber;
	}
	
	public GValColorBar clone()
	{
		return new GValColorBar(x, y, color, width, barsXsubset, barNumber);
	}

	public void setWidth(double width)
	{
		this.width = width;
	}
	
	public void setPeriod(double period, double fraction)
	{
		// Width is the period less the given fraction of it: period 10 and fraction 0.2 give 10 -
		// 2 = 8.
		this.width = period - period * fraction;
	}
	
	public void setBarsXSubset(int barsXsubset)
	{
		this.barsXsubset = barsXsubset;
	}
	
	public void setBarNumber(int barNumber)
	{
		this.barNumber = barNumber;
	}
	
	/**
	 * The color argument shadows the field, so this overload ignores the value's own color.
	 */
	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color, boolean whiteAsBlack)
	{
		if (color != null) 
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			GValBar.drawBar(g, this, viewport, window, width, barsXsubset, barNumber);
		}
	}

	public void paint(Graphics2D g, GViewport viewport, GWindow window, boolean whiteAsBlack)
	{
		if (color != null) 
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			GValBar.drawBar(g, this, viewport, window, width, barsXsubset, barNumber);
		}
	}

	public void paint(Graphics2D g, boolean whiteAsBlack)
	{
		if (color != null) 
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			GValBar.drawBar(g, this, null, null, width, barsXsubset, barNumber);
		}
	}
}
