package Graphs;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A Canvas consists of one or more (overlapping) in a Stand area.
 * @see GCanvas
 */
public class GCanvasZone {
	// Canvas to show in the area (one for each axis)
	protected ArrayList<GCanvas> axis;
	// viewport to show the relative canvas in this canvas to the rest of the graph
	protected GViewport viewport;
	// graph background in this canvas
	protected GBackground background;
	// relative position and information inside the parent (automatically)
	protected GZone zone;
	
	/**
	 * Class builder.
	 * Create a new Canvas.
	 */
	public GCanvasZone() {
		axis = new ArrayList<>();
		viewport = new GViewport();
		background = new GBackground();
		zone = null;
	}
	
	/**
	 * Class construction by copy.
	 * Create a new Canvas copying another.
	 * @param c_src
	 */
	public GCanvasZone(GCanvasZone c_src) {
		axis = new ArrayList<>();
		for (GCanvas c : c_src.axis)
			axis.add(new GCanvas(c));
		viewport = c_src.viewport.clone();
		background = c_src.background.clone();
		// The zone is shared with the source, not copied.
		zone = c_src.zone;
	}
	
	/**
	 * Create a copy of this object.
	 * @return Created object.
	 */
	@Override
	public GCanvasZone clone() {
		return new GCanvasZone(this);
	}
	
	/**
	 * Calculates and fix the position of your axes.
	 */
	public void doLayout() {
	}
	
	/**
	 * Set the area where the Canvas is localized.
	 * @param zone area of the Canvas.
	 */
	public void setZone(GZone zone) {
		this.zone = zone;
	}
	
	/**
	 * Get the Canvas axis.
	 * @return Axis collection.
	 */
	public ArrayList<GCanvas> getAxis() {
		return axis;
	}
	
	/**
	 * Add a new Canvas to the set.
	 * @param c New graph.
	 */
	public void addCanvas(GCanvas c) {
		axis.add(c);
	}
	
	/**
	 * Set the area where Canvas is displayed within an AreaRec.
	 * @param v ViewportRec for the Canvas.
	 */
	public void setViewport(GViewport v) {
		viewport = v;
	}
	
	/**
	 * Gets the area where the Canvas window is displayed.
	 * @return Viewport of Canvas.
	 */
	public GViewport getViewport() {
		return viewport;
	}
	
	/**
	 * Set the background of the Canvas.
	 * @param b Canvas background.
	 */
	public void setBackground(GBackground b) {
		background = b;
	}
	
	/**
	 * Gets the minimum position in Y.
	 * @return the minimum point of the vY canvas.
	 */
	public int getViewportYMin() {
		// Sentinel values stand in for the bounds when there is no viewport.
		if (viewport == null)
			return Integer.MIN_VALUE;
	    return viewport.yMin;
	}
	
	/**
	 * Gets the maximum position to y.
	 * @return the maximum point to y in the canvas.
	 */
	public int getViewportYMax() {
		if (viewport == null)
			return Integer.MAX_VALUE;
	    return viewport.yMax;
	}
	
	/**
	 * Gets the value x minimum within the window of the canvas. (For example for a View depending on the limits of values).
	 * @return the minimum x value.
	 */
	public double getWindowXMin() {
        // Returns Double.MAX_VALUE when there are no axes or every subset is empty. Only the first
        // value of each subset is compared.
        double min = Double.MAX_VALUE;
        // For each axis
        for (GCanvas c : axis)
            // For each set of values
            for (GSubset subset : c.data.subsets)
                // If your list is not empty
                if (!subset.isEmpty() && min > subset.getFirstValue().getX())
                    min = subset.getFirstValue().getX();
        return min;
    }
	
	/**
	 * Check if a point is inside the canvas.
	 * @param x Absolute position X in the parent of Canvas.
	 * @param y Absolute position y in the parent of Canvas.
	 * @return <code>true</code> when the point is inside the viewport.
	 */
	public boolean isIn(int x, int y) {
		if (viewport == null)
			return false;
		return viewport.isIn(x, y);
	}
	
	/**
	 * Converts a value from within the data window of the Canvas into pixels for the viewport of the main area of the graph (0,0 on the upper left corner).
	 * @param gv Value (x, y)
	 * @return Absolute position X and y to the viewport.
	 */
	public ArrayList<GVal> toViewport(GVal gv) {
		ArrayList<GVal> gvs = new ArrayList<GVal>();
		// Empty when there is no viewport or no axis. Otherwise there is one entry per axis, in
		// axis order, each using that axis's current window.
		if (viewport == null || axis.isEmpty())
			return gvs;
		for (GCanvas c : axis)
			gvs.add(viewport.toViewport(c.zooms.lastElement(), gv));
		return gvs;
	}
	
	/**
	 * Gets the values in the axes of the canvas that rest at the X passed into as absolute in the parent.
	 * @param x Position X as pixels at the parent component.
	 * @param y Position y as pixels at the parent component.
	 * @return Values at point x, y expressed in the data area.
	 */
	public ArrayList<GValSubset> getValues(int x, int y) {
		ArrayList<GValSubset> gcc;
		gcc = new ArrayList<GValSubset>();
		ArrayList<GValSubset> gvs;
		for (GCanvas c : axis) {
			// Only x is used; y plays no part in the lookup. Each axis converts x with its own
			// current window, and the results are concatenated.
			gvs = c.getValues(viewport.toWindowX(c.zooms.lastElement(), x));
			gcc.addAll(gvs);
		}
		return gcc;
	}
	
	/**
	 * Indicates if there is next value.
	 * @param gv Value to seek next.
	 * @return <code>true</code> if there is next.
	 */
	public boolean hasNextValue(GValSubset gv) {
		// Only subsets that belong to one of this zone's axes are considered.
		for (GCanvas c : axis)
				if (c.subsetIndex(gv.subset) != (-1))
					if (!gv.subset.getNextVal(gv.x).isEmpty())
						return true;
		return false;
	}
	
	/**
	 * Next seek value.
	 * @param gv Value to seek next.
	 * @return if available next value, if not none.
	 */
	public ArrayList<GValSubset> getNextValue(GValSubset gv) {
		ArrayList<GValSubset> gcc = new ArrayList<>();
		for (GCanvas c : axis)
			if (c.subsetIndex(gv.subset) != (-1)) {
				// Falls back to the value at the same x, then to a default GVal. Every axis
				// holding the subset therefore adds at least one entry, and the result is empty
				// only if no axis holds it.
				ArrayList<GVal> gvs = gv.subset.getNextVal(gv.x);
				if (gvs.isEmpty())
					gvs = gv.subset.getVal(gv.x);
				if (gvs.isEmpty())
					gvs.add(new GVal());
				for (GVal gval: gvs)
					gcc.add(new GValSubset(gval, gv.subset));
			}
		return gcc;
	}
	
	/**
	 * Seek previous value.
	 * @param gv Value to search near.
	 * @return if available previous value, if not next.
	 */
	public ArrayList<GValSubset> getPreviousValue(GValSubset gv) {
		ArrayList<GValSubset> gcc = new ArrayList<>();
		for (GCanvas c : axis)
			if (c.subsetIndex(gv.subset) != (-1)) {
				// Same fallback chain as getNextValue, searching backwards.
				ArrayList<GVal> gvs = gv.subset.getPreviousVal(gv.x);
				if (gvs.isEmpty())
					gvs = gv.subset.getVal(gv.x);
				if (gvs.isEmpty())
					gvs.add(new GVal());
				for (GVal gval: gvs)
					gcc.add(new GValSubset(gval, gv.subset));
			}
		return gcc;
	}
	
	/**
	 * Get list of points to calculate.
	 * @param x1 First X position in the area (Absolute parent).
	 * @param x2 Last position X the area (Absolute parent).
	 * @param nsamples Number of samples to calculate.
	 * @return List of values in data area.
	 */
	public ArrayList<Double> getCalculations(int x1, int x2, int nsamples) {
		// x1 and x2 are converted per axis with that axis's current window, so axes with different
		// scales sample their own data ranges.
		ArrayList<Double> gcc = new ArrayList<>();
		for (GCanvas c : axis) {
			ArrayList<Double> gvs;
			// Attach
			gvs = c.getCalculations(
				viewport.toWindowX(c.zooms.lastElement(), x1),
				viewport.toWindowX(c.zooms.lastElement(), x2),
				nsamples
			);
			// Save
			gcc.addAll(gvs);
		}
		return gcc;
	}
	
	/**
	 * Returns to the previous display area available for Canvas.
	 * @return
	 * <p>Returns <code>true</code> if at least one axis has returned to its previous display area.
	 * <p>Returns <code>false</code> if no area was available to return to and therefore nothing changed.
	 */
	public boolean undoZoom() {
		// The loop does not stop at the first success, so every axis steps back together.
		boolean undid = false;
		for(GCanvas c : axis)
			if (c.undoZoom())
				undid = true;
		return undid;
	}
	
	
	/**
	 * Change the viewport of the Canvas of current to the new passed as a parameter.
	 * @param w_new New viewport where it is displayed.
	 */
	public void addZoom(GViewport w_new) {
		// For each axis
		for (GCanvas c : axis) {
			// The pixel rectangle is mapped through each axis's current window, so each axis gets
			// a zoom window in its own data units.
			c.addZoom(viewport.toWindow(c.zooms.lastElement(), w_new));
		}
	}
	
	/**
	 * Pan by viewport.
	 * @param x0 initial X position when clicking (absolute to viewport)
	 * @param y0 initial Y position when clicking (absolute to viewport)
	 * @param x1 X point
	 * @param y1 Y point
	 */
	public void movePan(int x0, int y0, int x1, int y1) {
		// Moves to all axes
		for (GCanvas c : axis) {
			// Both points are converted with the window as it is before the move. If toWindowX
			// gives 10 at x0 and 15 at x1, the window moves by -5, so the data follows the cursor.
			// The moved window is then trimmed to the first window, so panning cannot leave the
			// initial area.
			double x0W = viewport.toWindowX(c.zooms.lastElement(), x0);
			double y0W = viewport.toWindowY(c.zooms.lastElement(), y0);
			// Compute in data coordinates
			double x1W = viewport.toWindowX(c.zooms.lastElement(), x1);
			double y1W = viewport.toWindowY(c.zooms.lastElement(), y1);
			// Move current area
			c.zooms.lastElement().move(
				(x0W - x1W), (y0W - y1W)
			);
			// Trim according to initial
			c.zooms.lastElement().cutBy(c.zooms.firstElement());
		}
	}

	/**
	 * Draws the graphics of the Canvas.
	 * @param g2 Graphics2D object where the Canvas is painted.
	 * @param paintHighlight <code>true</code>when highlighting is required.
	 */
	public void paint(Graphics2D g2, boolean paintHighlight) {
		// Order matters: background, then the data of every axis, then all annotations, so
		// annotations of any axis are drawn over the data of all axes.
		if (background != null)
			background.paint(g2, viewport, paintHighlight);
		for (GCanvas c : axis)
			c.paint(g2, viewport, paintHighlight);
		for (GCanvas c : axis)
			c.paintAnnotations(g2, viewport, paintHighlight);
	}
	
	/**
	 * Whether the canvas zone shows a tooltip.
	 * @return <code>true</code> when a tooltip is shown.
	 */
	public boolean hasTooltip() {
		return true;
	}
	
	/**
	 * Know if you can make zoom.
	 * @return <code>true</code>when you can make zoom.
	 */
	public boolean hasZoom() {
		return true;
	}
	
	/**
	 * Know if you can travel between points.
	 * @return <code>true</code>when you can travel through the points.
	 */
	public boolean hasMagnifyingGlass() {
		return true;
	}
}
