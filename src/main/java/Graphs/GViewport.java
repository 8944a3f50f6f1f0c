/*
 * An integer pixel rectangle that maps coordinates linearly to and from a GWindow of doubles. The
 * mapping methods use the bounds in the order given, so a viewport whose yMin is larger than yMax
 * flips the y axis. isIn, getRectangle, the min/max getters and reduce accept either order. Bounds
 * are inclusive at both ends.
 */
package Graphs;

import java.awt.Rectangle;

public class GViewport 
{
    /**
     * The defaults span the whole int range, where xMax - xMin wraps around in int arithmetic, so
     * real bounds must be set before any mapping.
     */
    protected int xMin = Integer.MIN_VALUE;
    protected int xMax = Integer.MAX_VALUE;
    protected int yMin = Integer.MIN_VALUE;
    protected int yMax = Integer.MAX_VALUE;
	
	public GViewport()
	{
	}
	
	public GViewport(GViewport viewport)
	{
		if(viewport != null)
		{
			this.xMin = viewport.xMin;
			this.xMax = viewport.xMax;
			this.yMin = viewport.yMin;
			this.yMax = viewport.yMax;
		}
	}
	
	public GViewport(int xMin, int yMin, int xMax, int yMax)
	{
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}
	
	public void set(int xMin, int yMin, int xMax, int yMax)
	{
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}
	
	/**
	 * Rectangle sizes are exclusive counts, so x 10 and width 100 give bounds 10 to 109;
	 * getRectangle adds the 1 back.
	 */
	public GViewport(Rectangle rectangle)
	{
		if(rectangle != null)
		{
			this.xMin = rectangle.x;
			this.xMax = this.xMin + rectangle.width - 1;
			this.yMin = rectangle.y;
			this.yMax = this.yMin + rectangle.height - 1;
		}
	}
	
	public GViewport clone() 
	{
		GViewport viewport = new GViewport();
		viewport.set(xMin, yMin, xMax, yMax);
		return viewport;
	}
	
	public GVal toViewport(GWindow window, GVal val) 
	{
		// Linear interpolation: window x 0 to 10 and viewport x 0 to 99 put x = 5 at 0 + 99 × 0.5
		// = 49.5.
		double vx = (xMin + (xMax - xMin) * ((val.x - window.xMin) / (window.xMax - window.xMin)));
		double vy = (yMin + (yMax - yMin) * ((val.y - window.yMin) / (window.yMax - window.yMin)));
		return new GVal(vx, vy);
	}
	
	public GWindow toWindow(GWindow window, GViewport val) 
	{
		double toWindowX = toWindowX(window, val.xMin);
		double toWindowX1 = toWindowX(window, val.xMax);
		double toWindowY = toWindowY(window, val.yMin);
		double toWindowY1 = toWindowY(window, val.yMax);
		return new GWindow(toWindowX, toWindowY, toWindowX1, toWindowY1);
	}
	
	public GVal toWindow(GWindow window, GVal val) 
	{
		double toWindowX = toWindowX(window, val.x);
		double toWindowY = toWindowY(window, val.y);
		return new GVal(toWindowX, toWindowY);
	}
	
	public double toViewportX(GWindow window, double x) 
	{
		// A window of zero x span divides by zero in double arithmetic and yields an infinite or
		// NaN coordinate.
		return (xMin + (xMax - xMin) * ((x - window.xMin) / (window.xMax - window.xMin)));
	}
	
	public double toViewportX(double windowMin, double windowMax, double value)
	{
		return (xMin + (xMax - xMin) * ((value - windowMin) / (windowMax - windowMin)));
	}
	
	public double toWindowX(GWindow window, double viewportX)
	{
		// This is the inverse of toViewportX. A null window gives NaN here, whereas the
		// window-to-viewport methods dereference window directly.
		if(window == null)return(Double.NaN);
		return window.xMin + (window.xMax - window.xMin) * ((viewportX - xMin)) / (xMax - xMin);
	}
	
	public double toViewportY(GWindow window, double y)
	{
		return (yMin + (yMax - yMin) * ((y - window.yMin) / (window.yMax - window.yMin)));
	}
	
	public double toViewportY(double windowMin, double windowMax, double value)
	{
		return (yMin + (yMax - yMin) * ((value - windowMin) / (windowMax - windowMin)));
	}
	
	public double toWindowY(GWindow window, double viewportY)
	{
		if(window == null)return(Double.NaN);
		return window.yMin + (window.yMax - window.yMin) * ((viewportY - yMin)) / (yMax - yMin);
	}
	
	/**
	 * The result is the difference of two mapped points, so it depends only on length and the
	 * scale; a reversed viewport x axis gives a negative length.
	 */
	public double toViewportLengthX(GWindow window, double start, double length) 
	{
		return (toViewportX(window, start + length) - toViewportX(window, start));
	}
	
	/**
	 * Overwrites val instead of returning a new GVal, so anyone holding val sees pixel coordinates
	 * afterwards.
	 */
	public void toViewportItself(GWindow window, GVal val)
	{
		val.setX(xMin + (xMax - xMin) * ((val.x - window.xMin) / (window.xMax - window.xMin)));
		val.setY(yMin + (yMax - yMin) * ((val.y - window.yMin) / (window.yMax - window.yMin)));
	}

	/**
	 * Inclusive on both edges and indifferent to bound order: bounds 10 and 0 still contain 0, 5
	 * and 10.
	 */
	public boolean isIn(double x, double y)
	{
		boolean inX = false;
		boolean inY = false;
		
		if(xMin <= xMax)
		{
			inX = ((xMin <= x) && (xMax >= x));
		}
		else
		{
			inX = ((xMax <= x) && (xMin >= x));
		}
		
		if(yMin <= yMax)
		{
			inY = ((yMin <= y) && (yMax >= y));
		}
		else
		{
			inY = ((yMax <= y) && (yMin >= y));
		}
		
		return (inX && inY);
	}
	
	/**
	 * Normalises to the smaller corner and a positive inclusive size, so bounds 0 to 99 give width
	 * 100.
	 */
	public Rectangle getRectangle() 
	{
		return new Rectangle ((xMin < xMax) ? xMin : xMax,
				(yMin < yMax) ? yMin : yMax, 
				Math.abs(xMax - xMin) + 1, 
				Math.abs(yMax - yMin) + 1);
	}
	
	/**
	 * Counts pixels inclusively: bounds 0 to 99 give 100.
	 */
	public int getWidth() 
	{
		return(getMaxX() - getMinX() + 1);
	}
	
	public int getHeight() 
	{
		return(getMaxY() - getMinY() + 1);
	}
	
	public int getMaxX() 
	{
		return (xMin > xMax) ? xMin : xMax;
	}
	
	public int getMinX() 
	{
		return (xMin < xMax) ? xMin : xMax;
	}
	
	public int getMaxY() 
	{
		return (yMin > yMax) ? yMin : yMax;
	}
	
	public int getMinY() 
	{
		return (yMin < yMax) ? yMin : yMax;
	}
	
	/**
	 * Insets each edge by the given number of pixels, clamped so an edge never passes the original
	 * opposite bound. On a reversed axis, xMin is reduced by right and xMax by left, so left
	 * always trims the lower coordinate and right the higher. Bounds 0 to 99 with left 10 and
	 * right 5 become 10 to 94.
	 */
	public GViewport reduce(int left, int right, int top, int bottom)
	{
		return new GViewport((xMin < xMax) ? ((xMin + left > xMax) ? xMax: xMin + left) : ((xMin - right < xMax) ? xMax: xMin - right),
							 (yMin < yMax) ? ((yMin + top > yMax) ? yMax: yMin + top) : ((yMin - bottom < yMax) ? yMax: yMin - bottom),
							 (xMin < xMax) ? ((xMax - right < xMin) ? xMin: xMax - right) : ((xMax + left > xMin) ? xMin: xMax + left),
							 (yMin < yMax) ? ((yMax - bottom < yMin) ? yMin: yMax - bottom) : ((yMax + top > yMin) ? yMin: yMax + top));
	}
	
	public String toString() 
	{
		return "(" + xMin + ", " + yMin + ", " + xMax + ", " + yMax + ")";
	}
}
