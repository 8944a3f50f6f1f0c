package Graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

// class GSubsetColorLine : the class to represent the polyline inside a GSubset
public class GSubsetColorLine extends GSubsetColor {

	// line styles
	public final static int LINESTYLE_SOLID = 0;
	public final static int LINESTYLE_DASH = 1;
	public final static int LINESTYLE_DOT = 2;
	public final static int LINESTYLE_DASH_DOT = 3;
	public final static int LINESTYLE_DASH_DOT_DOT = 4;

	// data
	private float[] dash = null; // dash pattern used (null=none)
	/**
	 * Dash, space and dot lengths are in user-space units and feed the dash array built by
	 * setLineStyle.
	 */
	private float spaceLength = 4; // initial space length
	private float dashLength = 10; // dash length
	private float dotLength = 2; // dot length

	protected int lineStyle = LINESTYLE_SOLID; // line style
	/**
	 * BasicStroke treats a width of 0 as the thinnest line the device can draw. A negative width
	 * makes BasicStroke throw when painting.
	 */
	protected float width = 0; // line width (0.f=default)

	// GSubsetColorLine : simple constructors
	public GSubsetColorLine() {
	}

	/**
	 * The inherited stroke fields stay unchanged, so the line starts solid at default width.
	 */
	public GSubsetColorLine(double period) {
		super();
		this.period = period;
	}

	public GSubsetColorLine(double period, float width) {
		super();
		this.period = period;
		this.width = width;
	}

	/**
	 * setLineStyle is used instead of assigning the field so that the dash array is built to match
	 * the style.
	 */
	public GSubsetColorLine(double period, float width, int lineStyle) {
		super();
		this.period = period;
		this.width = width;
		setLineStyle(lineStyle);
	}

	public GSubsetColorLine(double period, float width, int lineStyle, Color color) {
		super(color);
		this.period = period;
		this.width = width;
		setLineStyle(lineStyle);
	}

	public GSubsetColorLine(double period, Color color) {
		super(color);
		this.period = period;
	}

	// clone: duplicate the object
	@Override
	public GSubsetColorLine clone() {
		// The clone's dash pattern is rebuilt by setLineStyle from the default dash, space and dot
		// lengths. Lengths set on this object are not copied.
		GSubsetColorLine c = new GSubsetColorLine();
		for (GVal val : this.values)
			c.addValue(val.clone());
		c.setColor(this.color);
		c.setLineStyle(this.lineStyle);
		c.setPeriod(this.period);
		c.setYDecimals(this.yDecimals);
		c.setWidth(this.width);
		return c;
	}

	// setWidth: change the line width
	public void setWidth(float width) {
		this.width = width;
	}

	// setSpaceLength: change space dash length with checking
	// space change is updated only for dashed line styles
	public boolean setSpaceLength(float length) {
		// Returns true only when the value changes. Every pattern built by setLineStyle keeps
		// spaces at odd indexes, so all of them are refreshed.
		if (this.spaceLength != length) {
			this.spaceLength = length;
			// update line (space) style if dashed pattern
			if (this.dash != null) {
				// space dash is on odd indexes: 1, 3, 5, ...
				for (int x = 1; x < this.dash.length; x += 2)
					this.dash[x] = this.spaceLength;
			}
			return true;
		}
		return false;
	}

	// setDashLength: change dash length with checking
	// dash change is updated only for dashed line styles
	public boolean setDashLength(float length) {
		// check if change
		if (this.dashLength != length) {
			// BasicStroke rejects negative dash lengths, or a pattern whose lengths are all zero,
			// when painting.
			this.dashLength = length;
			// update line (space) style if dashed pattern
			if (this.dash != null && this.lineStyle != LINESTYLE_DOT) {
				// dash is always on index 0
				this.dash[0] = this.dashLength;
			}
			return true;
		}
		return false;
	}

	// setDotLength: change dot length with checking
	// dot change is updated only for dashed line styles
	public boolean setDotLength(float length) {
		// check if change
		if (this.dotLength != length) {
			// For solid, dash or unknown styles the length is only stored. It is used the next
			// time a dotted style is set.
			this.dotLength = length;
			// update line (space) style if dashed pattern
			switch (this.lineStyle) {
			case LINESTYLE_DOT: // one dot
				this.dash[0] = dotLength;
				break;
			case LINESTYLE_DASH_DOT: // one dot with dash
				this.dash[2] = dotLength;
				break;
			case LINESTYLE_DASH_DOT_DOT: // two dots with dash
				this.dash[2] = dotLength;
				this.dash[4] = dotLength;
				break;
			}
			return true;
		}
		return false;
	}

	// setLineStyle: change line style with checking
	public boolean setLineStyle(int style) {
		// check if change
		if (this.lineStyle != style) {
			// An unrecognised style is stored but draws solid, because the default branch leaves
			// dash null. Example with defaults: LINESTYLE_DASH_DOT gives {10, 4, 2, 4}, repeating
			// every 20 units.
			this.lineStyle = style;
			// change dash pattern
			switch (this.lineStyle) {
			case LINESTYLE_DASH: // dash
				// dash/space
				this.dash = new float[2];
				this.dash[0] = dashLength;
				this.dash[1] = spaceLength;
				break;
			case LINESTYLE_DOT: // one dot
				// dot/space
				this.dash = new float[2];
				this.dash[0] = dotLength;
				this.dash[1] = spaceLength;
				break;
			case LINESTYLE_DASH_DOT: // one dot with dash
				// dash/space/dot/space
				this.dash = new float[4];
				this.dash[0] = dashLength;
				this.dash[1] = spaceLength;
				this.dash[2] = dotLength;
				this.dash[3] = spaceLength;
				break;
			case LINESTYLE_DASH_DOT_DOT: // two dots with dash
				// dash/space/dot/space/dot/space
				this.dash = new float[6];
				this.dash[0] = dashLength;
				this.dash[1] = spaceLength;
				this.dash[2] = dotLength;
				this.dash[3] = spaceLength;
				this.dash[4] = dotLength;
				this.dash[5] = spaceLength;
				break;
			case LINESTYLE_SOLID: // solid (default)
			default:
				this.dash = null;
				break;
			}
			return true;
		}
		return false;
	}

	// drawPolyline : draw the points in polyline when less than period
	protected void drawPolyline(Graphics2D g, GViewport v, GWindow w) {
		// A gap larger than period, plus a 1e-6 tolerance for rounding, splits the curve. Example:
		// period 60 with steps of 60 and 120 breaks only at the 120 step. A NaN period never
		// breaks. When fewer than two points are pending, the previous value is painted alone.
		int j = 0;
		GVal val;

		// first point to limit drawing inside the window
		int i = (w != null ? getIndex(w.xMin) : 0);
		// check the first date in viewport area
		if ((i >= 0) && (i < values.size())) {
			// go back to find the first date with same date
			double x = values.get(i).x;
			// test the beginning
			while ((i > 0) && (values.get(i).x == x)) {
				// Stepping back over every point that shares the start x stops on the preceding
				// point, so the line enters the window from outside.
				i--;
			}
		} else
			return;
		// last point to limit drawing inside the window
		int k = (w != null ? getIndex(w.xMax) : values.size() - 1);
		// check the last date in viewport area
		if ((k >= 0) && (k < values.size())) {
			// go forward to find the last date with same date
			double x = values.get(k).x;
			// test the end
			while ((values.get(k).x == x) && (k < values.size() - 1)) {
				// Likewise stops on the first point after the run, or on the last value, so the
				// line leaves the window.
				k++;
			}
		} else
			return;
		// get points for drawing
		int[] x = new int[k - i + 1];
		// Each value adds at most one point and j resets at gaps, so k - i + 1 entries always
		// suffice.
		int[] y = new int[k - i + 1];
		// display only the visible area
		for (int n = i; n <= k; n++) {
			// check interruption due to period for same curve
			if (n > 0)
				if ((!Double.isNaN(period)) && ((values.get(n).x - values.get(n - 1).x - 1e-6) > period)) {
					// paint as much as information
					if (j > 1)
						g.drawPolyline(x, y, j);
					else // unique point, then draw with line style
						values.get(n - 1).paint(g, v, w);
					// reset the point values
					j = 0;
				}
			// test if a viewport has to be applied
			val = (v != null ? v.toViewport(w, values.get(n)) : values.get(n));
			// Points are rounded to whole pixels after the viewport transform. Without a viewport
			// the raw values are used as pixels.
			x[j] = (int) Math.round(val.x);
			y[j] = (int) Math.round(val.y);
			j++;
		}
		// check to draw more than one point
		if (j > 1)
			g.drawPolyline(x, y, j);
		else if (j == 1) // unique point, then draw with bullet style
			values.get(k).paint(g, v, w);
	}

	// paint with a given color
	@Override
	public void paint(Graphics2D g, GViewport v, GWindow w, Color c, boolean invert) {
		// test values & color
		if ((values != null) && (c != null)) {
			// color
			g.setColor(invert && c.equals(Color.WHITE) ? Color.BLACK : c);
			// line width & style
			Stroke stroke = g.getStroke();
			// draw the polyline
			g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
			// The caller's stroke is saved and restored around drawing, so the Graphics2D leaves
			// with its original stroke. White is drawn black when inverted.
			drawPolyline(g, v, w);
			// restore stroke
			g.setStroke(stroke);
		}
	}

	// paint with the defined color: with viewport
	@Override
	public void paint(Graphics2D g, GViewport v, GWindow r, boolean invert) {
		// test values & color
		if ((values != null) && (color != null)) {
			// color
			g.setColor(invert && color.equals(Color.WHITE) ? Color.BLACK : color);
			// line width & style
			Stroke stroke = g.getStroke();
			// draw the polyline
			g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
			drawPolyline(g, v, r);
			// restore stroke
			g.setStroke(stroke);
		}
	}

	// paint with the defined color: no viewport
	@Override
	public void paint(Graphics2D g, boolean invert) {
		// test values & color
		if ((values != null) && (color != null)) {
			// color
			g.setColor(invert && color.equals(Color.WHITE) ? Color.BLACK : color);
			// line width & style
			Stroke stroke = g.getStroke();
			// draw the polyline
			g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
			drawPolyline(g, null, null);
			// restore stroke
			g.setStroke(stroke);
		}
	}
}
