package Graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The data-window rules that zoom and pan rest on.
 */
public class GWindowTest {

	private static void assertWindow(GWindow w, double xMin, double yMin, double xMax, double yMax) {
		assertEquals(xMin, w.xMin, 1e-9);
		assertEquals(yMin, w.yMin, 1e-9);
		assertEquals(xMax, w.xMax, 1e-9);
		assertEquals(yMax, w.yMax, 1e-9);
	}

	/** A pan that leaves the first window is pushed back inside it, keeping the zoom size. */
	@Test
	public void panIsKeptInsideTheFirstWindowWithItsSize() {
		GWindow first = new GWindow(0, 0, 100, 50);
		GWindow zoom = new GWindow(10, 10, 30, 20);
		zoom.move(-25, 40);
		zoom.cutBy(first);
		assertWindow(zoom, 0, 40, 20, 50);

		zoom.move(95, -100);
		zoom.cutBy(first);
		assertWindow(zoom, 80, 0, 100, 10);

		// inside: unchanged
		zoom.move(-30, 5);
		zoom.cutBy(first);
		assertWindow(zoom, 50, 5, 70, 15);
	}

	/** A window wider than the reference is cut to it; a reversed window stays reversed. */
	@Test
	public void largerOrReversedWindowsAreCutToTheReference() {
		GWindow w = new GWindow(-10, 5, 120, 6);
		w.cutBy(new GWindow(0, 0, 100, 10));
		assertWindow(w, 0, 5, 100, 6);

		GWindow reversed = new GWindow(0, 12, 10, 8);
		reversed.cutBy(new GWindow(0, 0, 10, 10));
		assertWindow(reversed, 0, 10, 10, 6);
	}

	/** Percent positions of annotations, and the equality that decides shared zoom between zones. */
	@Test
	public void percentPositionsAndAxisEquality() {
		GWindow w = new GWindow(100, -10, 200, 10);
		assertEquals(125, w.getPercentX(25), 1e-9);
		assertEquals(0, w.getPercentY(50), 1e-9);
		assertEquals(10, w.getPercentY(100), 1e-9);

		GWindow copy = new GWindow(w);
		copy.set(100, 0, 200, 5);
		assertTrue(w.equalsX(copy));
		assertFalse(w.equalsY(copy));
		assertFalse(w.equalsX(new GWindow(100, -10, 201, 10)));
	}

	/** A zoom inside one zone of an interval axis still maps x onto the whole viewport. */
	@Test
	public void zoomInsideOneIntervalZoneStillMapsX() {
		GViewportXZones vp = new GViewportXZones(0, 0, 200, 100, new java.util.ArrayList<GViewportXZones.Interval>());
		vp.getIntervals().add(vp.new Interval(0, 10, 50));
		vp.getIntervals().add(vp.new Interval(10, 110, 50));
		assertEquals(100, vp.toViewportX(new GWindow(20, 0, 60, 10), 40), 1e-9);
	}

	/** A copy of a zoomed logarithmic axis, as the magnifying glass makes, lays out the same ticks. */
	@Test
	public void logarithmicAxisCopyKeepsItsZoomAndTicks() {
		GAxisXLogarithmic axis = new GAxisXLogarithmic(1);
		axis.setViewport(new GViewport(0, 0, 400, 20));
		axis.addZoom(new GWindow(1, 0, 1000, 10));
		axis.setTextsFont(new Font("Dialog", Font.PLAIN, 10));
		axis.setTitleFont(new Font("Dialog", Font.PLAIN, 10));
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		axis.updateFontMetrics(g);
		axis.regenerate();
		GAxisXLogarithmic copy = axis.clone();
		copy.updateFontMetrics(g);
		copy.regenerate();
		assertFalse(axis.texts.isEmpty());
		assertEquals(axis.texts.size(), copy.texts.size());
	}
}
