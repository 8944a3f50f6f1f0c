/*
 * Mutable pair of double coordinates, with NaN meaning unset, used both as a data point and as a
 * pixel position. The paint overloads map it through a viewport and a window and plot one pixel;
 * GValBar overrides them to draw bars.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GVal {

	protected double x = Double.NaN;
	protected double y = Double.NaN;



	public GVal() {

	}



	public GVal(double X, double Y) {

		this.x = X;
		this.y = Y;

	}



	public GVal(GVal gv) {

		this.x = gv.x;
		this.y = gv.y;

	}



	public GVal clone() {

		return new GVal(x, y);

	}



	public void setX(double x) {

		this.x = x;

	}



	public void setY(double y) {

		this.y = y;

	}



	public double getX() {

		return x;

	}



	public double getY() {

		return y;

	}



	public void set(GVal gv) {

		this.x = gv.x;
		this.y = gv.y;

	}



	public Color getColor() {

		// Base points carry no colour of their own.
		return null;

	}



	public void reset() {

		x = Double.NaN;
		y = Double.NaN;

	}



	public void paint(Graphics2D g, GViewport view, GWindow win, Color sub, boolean dark) {

		if ((sub == null) || (win == null) || (view == null)) return;

		// In dark mode, white points are drawn black.
		Color subColor = dark && sub.equals(Color.WHITE) ? Color.BLACK : sub;
		g.setColor(subColor);
		GVal vp = view.toViewport(win, this);

		// A zero-length line plots a single pixel at the rounded position.
		g.drawLine((int) Math.round(vp.x), (int) Math.round(vp.y), (int) Math.round(vp.x), (int) Math.round(vp.y));

	}



	public void paint(Graphics2D g, GViewport view, GWindow win) {

		if ((win == null) || (view == null)) return;

		GVal vp = view.toViewport(win, this);
		g.drawLine((int) Math.round(vp.x), (int) Math.round(vp.y), (int) Math.round(vp.x), (int) Math.round(vp.y));

	}



	public void paint(Graphics2D g) {

		// Uses x and y directly as pixel coordinates.
		g.drawLine((int) Math.round(x), (int) Math.round(y), (int) Math.round(x), (int) Math.round(y));

	}



	public String toString() {

		return "(X = " + x + ", Y = " + y + ")";

	}


}
