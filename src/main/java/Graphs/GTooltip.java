/*
 * Collects the plot points near the mouse cursor for one or more zones, picks the point whose x
 * lies nearest the cursor, and draws a dashed vertical marker there with a boxed text label beside
 * it. Callers clear the state with reset, feed points and zones with addValue and addZone, set the
 * cursor with setPoint and the placement area with setViewport, then call the static paint. For
 * each tooltip, paint builds the text lines, measures them, places the box and draws it over a
 * copy of the background image. getXValue sets xLine and targetValue as side effects, and the
 * text, placement and stepping code all read them afterwards. nextValue and previousValue move the
 * cursor to a neighbouring sample and replace the collected points.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class GTooltip {

	/**
	 * Points gathered for the current cursor. When several belong to one subset, that subset's
	 * line reports a count and a min/max range instead of a single value.
	 */
	protected ArrayList<GValSubset> values = new ArrayList<GValSubset>();
	/**
	 * Copy of the point chosen by the last getXValue run. Stepping does nothing until a paint has
	 * set it.
	 */
	protected GValSubset targetValue = null;
	protected Vector<GZone> zones = new Vector<GZone>();
	/**
	 * Viewport pixel x of the marker line. It is NaN until getXValue computes it, and it is set
	 * back to NaN whenever the collected points change.
	 */
	protected double xLine = Double.NaN;
	/**
	 * Cursor in viewport pixels. Its y centres the box vertically, and its x is the fallback when
	 * a zone returns no viewport coordinates.
	 */
	protected GValSubset cursorPoint = null;
	protected Font titleFont = Circontrol.systemFont.deriveFont(Font.BOLD, 12.0f);
	protected Font textFont = Circontrol.systemFont.deriveFont(Font.PLAIN, 12.0f);
	protected Color titleColor = Color.WHITE;
	protected Color textColor = Color.WHITE;
	protected Color backTooltipColor = Color.BLUE;
	protected int yTextSpace = 2;
	protected int xBorder = 10;
	protected int yBorder = 4;
	protected int spaceBetweenLineAndTooltip = 6;
	protected GViewport viewport = null;
	/**
	 * Side of the marker the box is drawn on. getTooltipPosition flips it when the box would
	 * overflow, and the flip persists into later paints.
	 */
	protected boolean leftTooltip = true;



	public void setLeftTooltip(boolean b) {

		leftTooltip = b;

	}



	public void addValue(GValSubset gv) {

		values.add(gv);

	}



	public void addZone(GZone zone) {

		zones.add(zone);

	}



	public void setPoint(Point point) {

		cursorPoint = new GValSubset(point.x, point.y, null);

	}



	public void setViewport(GViewport value) {

		viewport = value;

	}



	public void reset() {

		cursorPoint = null;
		values.clear();
		zones.clear();
		xLine = Double.NaN;

	}



	/**
	 * Steps right, checking only the first point of each subset. A point already right of the
	 * target pixel is kept as the candidate; otherwise the zone's getNextValue supplies
	 * candidates. For each subset, the last candidate is compared, and the smallest data x wins.
	 * Its pixel x becomes the new cursor x.
	 */
	public void nextValue() {

		if (targetValue == null) return;

		// Target pixel x is measured with the first zone's viewport and the innermost (last) zoom
		// window of the target's canvas.
		GWindow w = zones.firstElement().getCanvas(targetValue.subset).zooms.lastElement();
		double avalp = zones.firstElement().canvasZone.viewport.toViewport(w, targetValue).x;

		Vector<GValSubset> bval = new Vector<GValSubset>();
		ArrayList<GSubset> subsets = new ArrayList<GSubset>();
		double vdistance = Double.POSITIVE_INFINITY;
		double bdistance = Double.POSITIVE_INFINITY;

		for (GValSubset gv : values) {

			if (subsets.contains(gv.subset)) continue;
			subsets.add(gv.subset);

			GWindow win = zones.firstElement().getCanvas(gv.subset).zooms.lastElement();

			boolean ok = false;
			if (zones.firstElement().canvasZone.viewport.toViewport(win, gv).x > avalp) {

				bval.add(new GValSubset(gv));
				// vdistance holds the smallest candidate data x so far, so each accepted candidate
				// is nearer than all previous ones.
				if (bval.lastElement().x < vdistance) ok = true;

			} else {

				bval.addAll(zones.firstElement().getNextValue(gv));
				// A candidate at the current x is rejected so the step always moves.
				if ((bval.lastElement().x < vdistance) && (bval.lastElement().x != gv.x)) ok = true;

			}

			if (ok) {

				vdistance = bval.lastElement().x;
				GCanvas gcanvas = zones.firstElement().getCanvas(gv.subset);
				bdistance = zones.firstElement().canvasZone.viewport.toViewport(gcanvas.zooms.lastElement(), new GVal(bval.lastElement().x, bval.lastElement().y)).x;

			}

		}

		// No move when the winner lies past the right edge. If nothing qualified, bdistance is
		// still infinite and this check also returns.
		if (bdistance > zones.firstElement().canvasZone.viewport.xMax) return;

		cursorPoint = new GValSubset(bdistance == Double.POSITIVE_INFINITY ? cursorPoint.x : bdistance, cursorPoint.y, null);
		// All candidates from every subset replace the collected points, and xLine is cleared so
		// the next paint recomputes it.
		values.clear();
		xLine = Double.NaN;
		values.addAll(bval);

	}



	/**
	 * Mirror of nextValue: it steps left, keeps the largest data x below the target, and refuses
	 * to move past the viewport's left edge.
	 */
	public void previousValue() {

		if (targetValue == null) return;

		GWindow w = zones.firstElement().getCanvas(targetValue.subset).zooms.lastElement();
		double avalp = zones.firstElement().canvasZone.viewport.toViewport(w, targetValue).x;

		Vector<GValSubset> bval = new Vector<GValSubset>();
		ArrayList<GSubset> subsets = new ArrayList<GSubset>();
		double vdistance = Double.NEGATIVE_INFINITY;
		double bdistance = Double.NEGATIVE_INFINITY;

		for (GValSubset gv : values) {

			if (subsets.contains(gv.subset)) continue;
			subsets.add(gv.subset);

			GWindow win = zones.firstElement().getCanvas(gv.subset).zooms.lastElement();

			boolean ok = false;
			if (zones.firstElement().canvasZone.viewport.toViewport(win, gv).x < avalp) {

				bval.add(new GValSubset(gv));
				if (bval.lastElement().x > vdistance) ok = true;

			} else {

				bval.addAll(zones.firstElement().getPreviousValue(gv));
				if ((bval.lastElement().x > vdistance) && (bval.lastElement().x != gv.x)) ok = true;

			}

			if (ok) {

				vdistance = bval.lastElement().x;
				GCanvas gcanvas = zones.firstElement().getCanvas(gv.subset);
				bdistance = zones.firstElement().canvasZone.viewport.toViewport(gcanvas.zooms.lastElement(), new GVal(bval.lastElement().x, bval.lastElement().y)).x;

			}

		}

		if (bdistance < zones.firstElement().canvasZone.viewport.xMin) return;

		cursorPoint = new GValSubset(bdistance == Double.NEGATIVE_INFINITY ? cursorPoint.x : bdistance, cursorPoint.y, null);
		values.clear();
		xLine = Double.NaN;
		values.addAll(bval);

	}



	/**
	 * Chooses the collected point nearest the cursor. The cursor pixel is converted to data x
	 * through the point's canvas's innermost zoom window, then back to pixels through the zone's
	 * per-axis list at that canvas's index. The point itself goes through the same mapping, and
	 * the smallest pixel gap wins. Returns the winner's data x, or positive infinity when values
	 * is empty or every point is skipped.
	 */
	private double getXValue() {

		double vx = Double.POSITIVE_INFINITY;
		double distanceT = Double.POSITIVE_INFINITY;

		// Starts infinite so that, when nothing wins, the marker is out of range for
		// getTooltipPosition.
		xLine = Double.POSITIVE_INFINITY;

		for (GValSubset gv : values) {

			GCanvas gcanvas = zones.lastElement().getCanvas(gv.subset);
			if (zones.lastElement().canvasZone.viewport == null) continue;
			double vx1 = zones.lastElement().canvasZone.viewport.toWindow(gcanvas.zooms.lastElement(), new GVal(cursorPoint)).x;
			int i = zones.lastElement().canvasZone.axis.indexOf(zones.lastElement().getCanvas(gv.subset));
			ArrayList<GVal> v1 = zones.lastElement().toViewport(new GVal(vx1, gv.y));
			// An empty result falls back to the cursor x, so if both conversions are empty the gap
			// is zero.
			double xpoint = v1.isEmpty() ? cursorPoint.x : v1.get(i).x;
			ArrayList<GVal> vv = zones.lastElement().toViewport(gv);
			double xmax = vv.isEmpty() ? cursorPoint.x : vv.get(i).x;

			// Strict comparison: on ties, the earliest point in values wins, for example gaps 3
			// and 3 keep the first.
			if (Math.abs(xpoint - xmax) < distanceT) {

				vx = gv.x;
				xLine = xmax;
				distanceT = Math.abs(xpoint - xmax);
				targetValue = new GValSubset(gv);

			}

		}

		return vx;

	}



	/**
	 * Matches by reference and keeps insertion order; used to count and range subsets with several
	 * points.
	 */
	private ArrayList<GValSubset> obtenerValores(GSubset ser) {

		ArrayList<GValSubset> v = new ArrayList<GValSubset>();

		for (GValSubset gv : values) {

			if (gv.subset != ser) continue;
			v.add(gv);

		}

		return v;

	}



	/**
	 * Builds the tooltip lines. The first line is the x-axis label for the chosen x, if the zone
	 * has one. Each further line is "legend: value" for one subset whose first point has exactly
	 * the chosen data x and maps to the marker pixel. An empty list means nothing is drawn for
	 * this tooltip.
	 */
	private ArrayList<String> getStringsToDraw() {

		ArrayList<String> nameseries = new ArrayList<String>();

		if (values.isEmpty()) return nameseries;

		// Must run first, because it sets xLine, which the loop below compares against.
		double vx = getXValue();

		ArrayList<GValText> vt = zones.firstElement().getAxisXValues(vx);
		if (vt.size() > 0) nameseries.add(vt.get(0).text);

		ArrayList<GSubset> gsbs = new ArrayList<GSubset>();
		for (int iVal = 0; iVal < values.size(); iVal++) {

			GValSubset gval = values.get(iVal);
			// Only a subset's first collected point can produce a line.
			if (gsbs.contains(gval.subset)) continue;
			gsbs.add(gval.subset);

			if (gval.x != vx) continue;
			int i = zones.lastElement().canvasZone.axis.indexOf(zones.lastElement().getCanvas(gval.subset));
			ArrayList<GVal> v1 = zones.lastElement().toViewport(gval);
			double x = v1.isEmpty() ? cursorPoint.x : v1.get(i).x;
			// Drops subsets whose axis maps the chosen x to a different pixel than the winner's.
			if (xLine != x) continue;

			GLegend leg = zones.lastElement().legendsZone.legends.get(zones.lastElement().subsetIndex(gval.subset));
			String valueText = leg.text + ": ";
			ArrayList<GValSubset> gvs = obtenerValores(gval.subset);
			GAxisY axisY = zones.lastElement().getAxisY(gval.subset);

			if (gvs.size() == 1) {

				double vy = gval.y;

				// Values on a GAxisYPF axis pass through DTOPF before formatting; the range branch
				// converts min and max the same way.
				if (axisY instanceof GAxisYPF) vy = Circontrol.DTOPF(vy);

				String txt = Circontrol.formatText(vy, gval.subset.yDecimals, -1, -1, gval.subset.yDecimals, true);
				valueText += txt;
				String ti = "";
				if ((axisY.title != null) && (axisY.title.length() > 0)) ti = axisY.title;
				if ((ti != null) && (ti.length() > 0)) valueText += " " + ti;

			} else {

				double minimo = Double.POSITIVE_INFINITY;
				double maximo = Double.NEGATIVE_INFINITY;

				for (Iterator<GValSubset> iter = gvs.iterator(); iter.hasNext();) {

					GValSubset ge = (iter.next());

					if (ge.y < minimo) minimo = ge.y;
					if (ge.y > maximo) maximo = ge.y;

				}

				if (axisY instanceof GAxisYPF) {

					minimo = Circontrol.DTOPF(minimo);
					maximo = Circontrol.DTOPF(maximo);

				}

				// Count, minimum and maximum are joined with three localized words looked up by
				// key, followed by the axis title if present.
				valueText += gvs.size() + " " + Language.get("IDS_10110") + ", " + Language.get("IDS_10108") + " ";
				String txt = Circontrol.formatText(minimo, gval.subset.yDecimals, -1, -1, gval.subset.yDecimals, true);
				valueText += txt + " " + Language.get("IDS_10109") + " ";
				txt = Circontrol.formatText(maximo, gval.subset.yDecimals, -1, -1, gval.subset.yDecimals, true);
				valueText += txt;
				String ti = "";
				if ((axisY.title != null) && (axisY.title.length() > 0)) ti = axisY.title;
				if ((ti != null) && (ti.length() > 0)) valueText += " " + ti;

			}

			nameseries.add(valueText);

		}

		return nameseries;

	}



	/**
	 * Copies localbuff into a VolatileImage, draws every tooltip onto that copy, and then shows
	 * the copy on g. localbuff itself is never drawn on, so each paint starts from the clean
	 * background. When muchoPoints is true, the background is shown without tooltips.
	 */
	public static void paint(Graphics2D g, ArrayList<GTooltip> gv, BufferedImage localbuff, boolean muchoPoints) {

		if ((g == null) || (localbuff == null)) return;

		// Create a buffered image in hardware (if possible)
		VolatileImage buffer = g.getDeviceConfiguration().createCompatibleVolatileImage(localbuff.getWidth(), localbuff.getHeight());
		Graphics2D ge = buffer.createGraphics();
		// Paint previous buffer
		ge.drawImage(localbuff, 0, 0, null);

		if (muchoPoints) {

			g.drawImage(buffer, 0, 0, null);
			ge.dispose();
			buffer.flush();
			return;

		}

		for (GTooltip tt : gv) {

			ArrayList<String> vst = tt.getStringsToDraw();
			if (vst.isEmpty()) continue;

			Dimension dsize = tt.getTooltipDimensions(ge, vst);
			Point position = tt.getTooltipPosition(dsize);
			// A null position means the marker lies outside the first zone's horizontal range, so
			// neither the line nor the box is drawn.
			if (position == null) continue;

			int ymin = tt.zones.firstElement().getViewportYMin();
			int ymax = tt.zones.firstElement().getViewportYMax();

			float dash[] = { 4.0f };

			// Draw tooltip vertical line in viewport
			ge.setColor(Color.YELLOW);
			Stroke stroke = ge.getStroke();
			ge.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f));
			// In XOR mode, the line colour is combined with the pixels beneath it. setPaintMode
			// below restores normal drawing before the box.
			ge.setXORMode(Color.BLACK);
			// A zero-height zone viewport gets no marker line.
			if (ymin != ymax) ge.drawLine((int) Math.round(tt.xLine), ymin, (int) Math.round(tt.xLine), ymax);
			ge.setStroke(stroke);

			ge.setPaintMode();
			// Shadow
			ge.setColor(Color.BLACK);
			// The shadow sits one pixel down and right. The box drawn over it leaves only that
			// edge visible.
			ge.fillRoundRect(position.x + 1, position.y + 1, dsize.width - 1, dsize.height - 1, 8, 8);

			// Draw tooltip background with gradient
			GradientPaint gradientToolTip = new GradientPaint(position.x, position.y, tt.backTooltipColor, position.x, position.y + dsize.height, Circontrol.obscure(tt.backTooltipColor, -30.0d));
			ge.setPaint(gradientToolTip);
			ge.fillRoundRect(position.x, position.y, dsize.width - 1, dsize.height - 1, 8, 8);

			// Draw tooltip texts
			int ypoint = position.y + tt.yBorder;
			int xpoint = position.x + tt.xBorder;

			for (int i = 0; i < vst.size(); i++) {

				String s = vst.get(i);

				ge.setFont(i == 0 ? tt.titleFont : tt.textFont);
				ge.setColor(i == 0 ? tt.titleColor : tt.textColor);

				if (i > 0) {

					// Non-title lines split at the last ": ". For example, "Power: 12 kW" puts
					// "Power: " at the left border and right-aligns "12 kW" xBorder pixels from
					// the box edge. A ": " inside the axis title would move the split point.
					ge.drawString(s.substring(0, s.lastIndexOf(": ") + 2), xpoint, ypoint + ge.getFontMetrics().getAscent());

					String v = s.substring(s.lastIndexOf(": ") + 2, s.length());

					if ((v != null) && (v.length() > 0)) {

						TextLayout tx = new TextLayout(v, ge.getFont(), ge.getFontRenderContext());
						ge.drawString(v, (int) (position.x + dsize.width - tt.xBorder - tx.getBounds().getWidth()), ypoint + ge.getFontMetrics().getAscent());

					}

				} else ge.drawString(s, xpoint, ypoint + ge.getFontMetrics().getAscent());

				// Advance by font height plus yTextSpace, the same spacing getTooltipDimensions
				// assumes.
				ypoint += ge.getFontMetrics().getHeight() + tt.yTextSpace;

			}

		}

		// Paint buffer in screen
		g.drawImage(buffer, 0, 0, null);
		ge.dispose();
		buffer.flush();

	}



	/**
	 * Width is the widest line plus 2·xBorder. Height is the sum of line heights, plus yTextSpace
	 * between lines, plus 2·yBorder. Three 15-pixel lines give 45 + 2·2 + 2·4 = 57. The method
	 * changes g's font as a side effect.
	 */
	private Dimension getTooltipDimensions(Graphics2D g, ArrayList<String> vst) {

		int widthText = 0;
		int heightText = 0;
		for (int i = 0; i < vst.size(); i++) {

			String s = vst.get(i);

			g.setFont(i == 0 ? titleFont : textFont);
			TextLayout tx = new TextLayout(s, g.getFont(), g.getFontRenderContext());
			heightText += g.getFontMetrics().getHeight();
			if (widthText < tx.getBounds().getWidth()) widthText = (int) tx.getBounds().getWidth();

		}

		return new Dimension(widthText + xBorder * 2, heightText + yTextSpace * (vst.size() - 1) + yBorder * 2);

	}



	/**
	 * Returns null when the marker is outside the first zone's viewport. Otherwise the box is
	 * centred on the cursor y and sits spaceBetweenLineAndTooltip pixels to one side of the
	 * marker. Placement uses the viewport from setViewport, so that must be set before paint.
	 */
	private Point getTooltipPosition(Dimension dsize) {

		if (((int) xLine < zones.firstElement().canvasZone.viewport.xMin) || ((int) xLine > zones.firstElement().canvasZone.viewport.xMax)) return null;

		int xpos = (int) xLine;
		int ypos = (int) (cursorPoint.y - (dsize.height / 2));

		int posx;
		// With xLine 100 and width 80, the left position is 100 − (6 + 80) = 14.
		if (leftTooltip) posx = xpos - (spaceBetweenLineAndTooltip + dsize.width);
		else posx = xpos + spaceBetweenLineAndTooltip;

		// Flips sides once without rechecking, so a box too wide for either side can still
		// overflow.
		if ((posx < viewport.xMin) || (posx + dsize.width > viewport.xMax)) {

			leftTooltip = !leftTooltip;
			xpos = (int) xLine;
			if (leftTooltip) posx = xpos - (spaceBetweenLineAndTooltip + dsize.width);
			else posx = xpos + spaceBetweenLineAndTooltip;

		}

		// Top clamp first, then bottom, so a box taller than the viewport ends up aligned to the
		// bottom. For example, height 57 and cursor y 20 give −8, which is clamped to yMin.
		if (ypos < viewport.yMin) ypos = viewport.yMin;
		if (ypos + dsize.height > viewport.yMax) ypos = viewport.yMax - dsize.height;

		return new Point(posx, ypos);

	}


}
