package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws the values as a step line: horizontal at the previous y, then vertical to the new y.
 */
public class GSubsetColorSquareLine extends GSubsetColorLine {

	// GSubsetColorSquareLine : simple constructors
	public GSubsetColorSquareLine() {
	}

	public GSubsetColorSquareLine(double period) {
		super(period);
	}

	public GSubsetColorSquareLine(double period, float width) {
		super(period, width);
	}

	public GSubsetColorSquareLine(double period, float width, int lineStyle) {
		super(period, width, lineStyle);
	}

	public GSubsetColorSquareLine(double period, float width, int lineStyle, Color color) {
		super(period, width, lineStyle, color);
	}

	public GSubsetColorSquareLine(double period, Color color) {
		super(period, color);
	}

	// clone: duplicate the object
	@Override
	public GSubsetColorSquareLine clone() {
		// Overridden so that the copy keeps step drawing rather than becoming a plain line.
		GSubsetColorSquareLine c = new GSubsetColorSquareLine();
		for (GVal val : this.values)
			c.addValue(val.clone());
		c.setColor(this.color);
		c.setLineStyle(this.lineStyle);
		c.setPeriod(this.period);
		c.setYDecimals(this.yDecimals);
		c.setWidth(this.width);
		return c;
	}

	// drawPolyline : draw the points in polyline when less than period
	@Override
	protected void drawPolyline(Graphics2D g, GViewport v, GWindow w) {
		int m = 0;
		GVal val;

		// first point to limit drawing inside the window
		int i = getIndex(w.xMin);
		// check the first date in viewport area
		if ((i >= 0) && (i < values.size())) {
			// go back to find the first date with same date
			double x = values.get(i).x;
			// test the beginning
			while ((i > 0) && (values.get(i).x == x))
				i--;
		} else
			return;
		// last point to limit drawing inside the window
		int k = getIndex(w.xMax);
		// check the last date in viewport area
		if ((k >= 0) && (k < values.size())) {
			// go forward to find the last date with same date
			double x = values.get(k).x;
			// test the end
			while ((values.get(k).x == x) && (k < values.size() - 1))
				k++;
		} else
			return;
		// get points for drawing
		int[] x = new int[(k - i) * 2 + 1];
		int[] y = new int[(k - i) * 2 + 1];
		// display only the visible area
		for (int n = i; n <= k; n++) {
			// check interruption due to period for same curve
			if (n > 0)
				if ((!Double.isNaN(period)) && ((values.get(n).x - values.get(n - 1).x - 1e-6) > period)) {
					// paint as much as information
					if (m > 1)
						g.drawPolyline(x, y, m);
					else // unique point, then draw with line style
						values.get(n - 1).paint(g, v, w);
					// reset the point values
					m = 0;
				}
			// test if a viewport has to be applied
			val = (v != null ? v.toViewport(w, values.get(n)) : values.get(n));
			// add a step: horizontal move at previous y, then vertical move to new y
			if (m == 0) {
				// A start point, at the beginning or after a gap, has no step in front of it.
				x[m] = (int) Math.round(val.x);
				y[m] = (int) Math.round(val.y);
			} else {
				// The corner takes the new x at the old y. Then the vertical segment reaches the
				// new y.
				x[m] = (int) Math.round(val.x);
				y[m] = y[m - 1];
				m++;
				x[m] = x[m - 1];
				y[m] = (int) Math.round(val.y);
			}
			m++;
		}
		// check to draw more than one point
		if (m > 1)
			g.drawPolyline(x, y, m);
		else if (m == 1) // unique point, then draw with bullet style
			values.get(k).paint(g, v, w);
	}
}
