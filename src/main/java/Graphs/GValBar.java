/*
 * A data point drawn as a vertical bar between y = 0 and its y value. width is in data units, and
 * barsXsubset bars share that slot, with barNumber choosing this bar's slice. drawBar maps the
 * slot to pixels and splits it into slices. A slice wider than four pixels gets a shadow, facets
 * and a gradient; a narrower slice is a plain rectangle, and a zero-width slice is a one-pixel
 * line.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class GValBar extends GVal {

	/**
	 * NaN makes drawBar draw nothing.
	 */
	protected double width = Double.NaN;
	protected int barsXsubset = 1;
	protected int barNumber = 0;



	public GValBar() {

	}



	public GValBar(double width, int barsXsubset, int barNumber) {

		this.width = width;
		this.barsXsubset = barsXsubset;
		this.barNumber = barNumber;

	}



	public GValBar(double X, double Y, double width, int barsXsubset, int barNumber) {

		super(X, Y);

		this.width = width;
		this.barsXsubset = barsXsubset;
		this.barNumber = barNumber;

	}



	public GValBar clone() {

		return new GValBar(x, y, width, barsXsubset, barNumber);

	}



	public void setWidth(double value) {

		this.width = value;

	}



	public void setPeriod(double pvoip, double bsppre) {

		// For example, pvoip 10 and bsppre 0.2 give a width of 8.
		this.width = pvoip - (pvoip * bsppre);

	}



	public void setBarsXSubset(int value) {

		this.barsXsubset = value;

	}



	public void setBarNumber(int value) {

		this.barNumber = value;

	}



	public static void drawBar(Graphics2D g, GVal gVal, GViewport view, GWindow win, double width, int barsXsubset, int barNumber) {

		if (Double.isNaN(width)) return;

		int w, xpos, yval, y0;

		// Without a viewport, coordinates are taken as pixels and the baseline is 0.
		if (view != null) {

			w = (int) Math.round(view.toViewportLengthX(win, gVal.x - (width / 2.0d), width));
			xpos = (int) Math.round(view.toViewportX(win, gVal.x - (width / 2.0d)));
			yval = (int) Math.round(view.toViewportY(win, gVal.y));
			y0 = (int) Math.round(view.toViewportY(win, 0.0d));

		} else {

			w = (int) width;
			xpos = (int) (gVal.x - (width / 2.0d));
			yval = (int) Math.round(gVal.y);
			y0 = 0;

		}

		// Integer split. The remainder shifts the start right, so w = 23 with 3 bars gives wbar 7
		// and xnew = xpos + 2.
		int wbar = w / barsXsubset;
		// Inclusive height spanning the smaller to the larger y, so negative values work. For
		// example, yval 40 and y0 100 give height 61 and yv 40.
		int height = yval < y0 ? Math.round(y0 - yval + 1) : Math.round(yval - y0 + 1);
		int yv = yval < y0 ? yval : y0;
		int xnew = xpos + w % barsXsubset;

		// A zero-width slice becomes a one-pixel line at offset barNumber·w/barsXsubset.
		if (wbar > 0) {

			if (wbar > 4) {

				// The arc is 15% of the slice width, so a 20-pixel slice gets an arc of 3.
				int arc = wbar * 15 / 100;

				// Draw bar shadow
				Color old = g.getColor();
				g.setColor(Circontrol.obscure(old, 40.0d));
				// The shadow is offset right and up by arc.
				g.fillRoundRect(xnew + (barNumber * wbar) + arc, yv - arc, wbar, height, arc, arc);

				// Paint liquid subset TOP in 3D
				if (arc / 2 > height) {

					int ww = wbar;
					g.setPaint(null);
					int xa[] = new int[4];
					int ya[] = new int[4];
					xa[0] = xnew + (barNumber * ww) + arc;
					xa[1] = xnew + (barNumber * ww) + arc + ww;
					xa[2] = xnew + (barNumber * ww) + ww;
					xa[3] = xnew + (barNumber * ww);
					ya[0] = yv - arc + (height / 2);
					ya[1] = yv - arc + (height / 2);
					ya[2] = yv + (height / 2);
					ya[3] = yv + (height / 2);
					g.fill(new Polygon(xa, ya, xa.length));

				} else {

					g.setPaint(null);
					int xa[] = new int[5];
					int ya[] = new int[5];
					double aa = arc / 2.d;
					// Inset of a 45° point on a circle of radius arc/2: arc 6 gives 3 − 2.12,
					// which rounds to 1.
					int c = (int) Math.round(aa - (aa * Math.cos(Math.PI / 4)));
					xa[0] = xnew + (barNumber * wbar) + c;
					xa[1] = xnew + (barNumber * wbar) + arc + c;
					xa[2] = xnew + (barNumber * wbar) + c + wbar;
					xa[3] = xnew + (barNumber * wbar) + c + wbar;
					xa[4] = xnew + (barNumber * wbar) + arc + c;
					ya[0] = yv + c;
					ya[1] = yv - arc + c;
					ya[2] = yv - arc + c;
					ya[3] = yv + c;
					ya[4] = yv + c;
					g.fill(new Polygon(xa, ya, xa.length));

					xa[0] = xnew + (barNumber * wbar) + wbar - c;
					xa[1] = xnew + (barNumber * wbar) + wbar - c - wbar / 2;
					xa[2] = xnew + (barNumber * wbar) + wbar - c - wbar / 2;
					xa[3] = xnew + (barNumber * wbar) + wbar - c;
					xa[4] = xnew + (barNumber * wbar) + wbar + arc - c;
					ya[0] = yv + height - c;
					ya[1] = yv + height - c;
					ya[2] = yv + height - arc - c;
					ya[3] = yv + height - arc - c;
					ya[4] = yv + height - arc - c;
					g.fill(new Polygon(xa, ya, xa.length));

				}

				// Paint liquid subset in 3D
				g.setColor(old);

				// Draw bar with gradient
				GradientPaint gradient = new GradientPaint(xnew + (barNumber * wbar), Math.round(yval), old, xnew + (barNumber * wbar) + wbar, Math.round(yval), Circontrol.obscure(old, -40.0d));
				g.setPaint(gradient);
				g.fillRoundRect(xnew + (barNumber * wbar), yv, wbar, height, arc, arc);
				g.setColor(old);

			} else g.fillRect(xnew + (barNumber * wbar), yv, wbar, height);

		} else g.fillRect(xnew + (barNumber * w) / barsXsubset, yv, 1, height);

	}



	public void paint(Graphics2D g, GViewport view, GWindow win, Color sub, boolean dark) {

		if (sub == null) return;
		// In dark mode, white bars are drawn black.
		Color subColor = (dark) && (sub.equals(Color.WHITE)) ? Color.BLACK : sub;
		g.setColor(subColor);
		drawBar(g, (GVal) this, view, win, width, barsXsubset, barNumber);

	}



	public void paint(Graphics2D g, GViewport view, GWindow win) {

		drawBar(g, (GVal) this, view, win, width, barsXsubset, barNumber);

	}



	public void paint(Graphics2D g) {

		// Without a viewport or window, the bar is drawn in raw pixel coordinates.
		drawBar(g, (GVal) this, null, null, width, barsXsubset, barNumber);

	}


}
