package Graphs;

/**
 * Data-space window: the rectangle of values shown in a viewport (GViewport is its pixel-space
 * counterpart). Either axis may be reversed (min greater than max). Axes and canvases keep a stack
 * of windows, the first being the whole data area and the others the zooms and pans.
 */
public class GWindow
{
	public double xMin;
	public double yMin;
	public double xMax;
	public double yMax;

	/**
	 * Arguments come in x,y,x,y order, as in GViewport.
	 */
	public GWindow(double xMin, double yMin, double xMax, double yMax)
	{
		set(xMin, yMin, xMax, yMax);
	}

	public GWindow(GWindow window)
	{
		this(window.xMin, window.yMin, window.xMax, window.yMax);
	}

	public void set(double xMin, double yMin, double xMax, double yMax)
	{
		this.xMin = xMin;
		this.yMin = yMin;
		this.xMax = xMax;
		this.yMax = yMax;
	}

	/** Shifts the window by dx, dy keeping its size. */
	public void move(double dx, double dy)
	{
		set(xMin + dx, yMin + dy, xMax + dx, yMax + dy);
	}

	/**
	 * Keeps this window inside the reference window: a window that went past a side is shifted
	 * back, keeping its size, and one larger than the reference is cut to it. So a pan cannot leave
	 * the area of the first zoom.
	 */
	public void cutBy(GWindow window)
	{
		double[] x = cut(xMin, xMax, window.xMin, window.xMax);
		double[] y = cut(yMin, yMax, window.yMin, window.yMax);
		set(x[0], y[0], x[1], y[1]);
	}

	/** Fits the range min..max (either order) inside refMin..refMax (either order). */
	private static double[] cut(double min, double max, double refMin, double refMax)
	{
		boolean reversed = min > max;
		double lo = Math.min(min, max), hi = Math.max(min, max);
		double refLo = Math.min(refMin, refMax), refHi = Math.max(refMin, refMax);
		if (lo < refLo) { hi += refLo - lo; lo = refLo; }
		if (hi > refHi) { lo -= hi - refHi; hi = refHi; }
		if (lo < refLo) lo = refLo;
		return reversed ? new double[] {hi, lo} : new double[] {lo, hi};
	}

	/** True when both windows have the same x range. */
	public boolean equalsX(GWindow window)
	{
		return window != null && xMin == window.xMin && xMax == window.xMax;
	}

	/** True when both windows have the same y range. */
	public boolean equalsY(GWindow window)
	{
		return window != null && yMin == window.yMin && yMax == window.yMax;
	}

	/** The x value at a percentage of the window width: 0 gives xMin, 100 gives xMax. */
	public double getPercentX(double percent)
	{
		return xMin + (xMax - xMin) * percent / 100;
	}

	/** The y value at a percentage of the window height: 0 gives yMin, 100 gives yMax. */
	public double getPercentY(double percent)
	{
		return yMin + (yMax - yMin) * percent / 100;
	}
}
