/*
 * Lays out and paints one graph area built from a canvas zone, a list of axes, a legends zone and
 * top and bottom annotation zones, all cut from one outer viewport. setViewport stores that
 * rectangle, doLayout divides it according to the graph type, and paint draws the background, then
 * the canvas, then the axes and side zones over it, each clipped to its own rectangle. Subsets are
 * addressed by one flat index that runs through the canvases in order, and legends and axes are
 * matched to subsets and canvases by that same ordering. Zoom, undo and pan calls go to the canvas
 * zone and to every axis together.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class GZone
{
	/**
	 * Layout settings and graph type; the copy constructor builds a new instance instead of
	 * sharing this one.
	 */
	protected	GraphInfo			graphInfo = new GraphInfo();
	protected	GCanvasZone			canvasZone = null;
	/**
	 * Outer rectangle of the whole zone, assigned only in setViewport. While it is null, doLayout
	 * and both paint methods return at once. The copy constructor leaves it null.
	 */
	protected	GViewport			viewport = null;
	/**
	 * The order of this list matters: getAxisX and getAxisY pick the n-th axis of a kind for the
	 * n-th canvas, and addZoom(ArrayList) hands windows to the axes in this order, after the
	 * canvases.
	 */
	protected	ArrayList<GAxis>	axis = new ArrayList<GAxis>();
	protected	GLegendsZone		legendsZone = new GLegendsZone();
	protected	GAnnotationZoneZone	annotationsZoneTop = new GAnnotationZoneZone();
	protected	GAnnotationZoneZone	annotationsZoneBottom = new GAnnotationZoneZone();
	
	public GZone()
	{
		
	}
	
	/**
	 * Builds the copy from clone calls and copy constructors for the info, canvas zone, each axis
	 * and the side zones. The viewport is not copied, so setViewport must run before layout or
	 * painting do anything.
	 */
	public GZone(GZone graphZone)
	{
		graphInfo = new GraphInfo(graphZone.graphInfo);
		canvasZone = graphZone.canvasZone.clone();
		
		for (GAxis currentAxis : graphZone.axis)
		{
			axis.add(currentAxis.clone());
		}
		
		legendsZone = new GLegendsZone(graphZone.legendsZone);
		annotationsZoneTop = new GAnnotationZoneZone(graphZone.annotationsZoneTop);
		annotationsZoneBottom = new GAnnotationZoneZone(graphZone.annotationsZoneBottom);
	}
	
	public ArrayList<GAxis>	getAxis()
	{
		return axis;
	}
	
	public GLegendsZone getLegendsZone()
	{
		return legendsZone;
	}
	
	public GCanvasZone getCanvasZone()
	{
		return canvasZone;
	}
	
	public GAnnotationZoneZone getAnnotationsZoneTop()
	{
		return annotationsZoneTop;
	}
	public GAnnotationZoneZone getAnnotationsZoneBottom()
	{
		return annotationsZoneBottom;
	}

	/**
	 * A value of zero or more replaces the summed preferred width of the visible left axes in
	 * doLayout. The default of -1 keeps the automatic sum. The three setters below work the same
	 * way for their sides.
	 */
	public void	setFixedLeftAxisSpace(int p)
	{
		graphInfo.fixedLeftAxisSpace = p;
	}
	public void	setFixedRightAxisSpace(int p)
	{
		graphInfo.fixedRightAxisSpace = p;
	}
	public void	setFixedBottomAxisSpace(int p)
	{
		graphInfo.fixedBottomAxisSpace = p;
	}
	public void	setFixedTopAxisSpace(int p)
	{
		graphInfo.fixedTopAxisSpace = p;
	}
	/**
	 * When false, doLayout gives the legends zone no room and paint skips it.
	 */
	public void setHasLegends(boolean p)
	{
		graphInfo.hasLegends = p;
	}
	void setHasTexts(boolean p)
	{
		graphInfo.hasTexts = p;
	}
	
	/**
	 * Hides an axis when an earlier visible axis is equal to it and sits at the same position. Y
	 * axes are never hidden. Only visible axes are remembered, and the inner loop stops at the
	 * first equal one. Example: for three equal X axes at BOTTOM, BOTTOM, TOP, the second is
	 * hidden. The third stays visible because its position differs from the first's.
	 */
	public void updateVisibilities()
	{
		ArrayList<GAxis> seenAxis = new ArrayList<GAxis>();
		
		for (GAxis currentAxis : axis)
		{
			for (GAxis seenAxisElement : seenAxis)
			{
				if (!currentAxis.equals(seenAxisElement))
				{
					continue;
				}
				if (currentAxis.graphInfo.position == seenAxisElement.graphInfo.position && (!(currentAxis instanceof GAxisY)))
				{
					currentAxis.setVisible(false);
				}
				break;
			}
			if (currentAxis.graphInfo.visible)
			{
				seenAxis.add(currentAxis);
			}
		}
	}
	
	/**
	 * Flat index across all canvases in order, matched by identity. Example: if canvas A holds 2
	 * subsets and canvas B holds 3, the second subset of B gets index 3. Returns -1 when the
	 * subset is not found.
	 */
	public int subsetIndex(GSubset subset)
	{
		int result = 0;
		
		for (GCanvas currentCanvas : canvasZone.axis)
		{
			for (GSubset currentSubset : currentCanvas.data.subsets)
			{
				if (currentSubset == subset)
				{
					return result;
				}
				result++;
			}
		}
		return -1;
	}
	
	/**
	 * Inverse of subsetIndex: counts index down across the canvases' subsets in order. Returns
	 * null when the index is negative or not below the total subset count.
	 */
	public GSubset getSubset(int index)
	{
		for (GCanvas currentCanvas : canvasZone.axis)
		{
			for (GSubset currentSubset : currentCanvas.data.subsets)
			{
				if (index == 0)
				{
					return currentSubset;
				}
				index--;
			}
		}
		return null;
	}

	/**
	 * Matches with contains, which uses equals, whereas subsetIndex compares by identity.
	 */
	public GCanvas getCanvas(GSubset subset)
	{
		for (GCanvas currentCanvas : canvasZone.axis)
		{
			if (currentCanvas.data.subsets.contains(subset))
			{
				return currentCanvas;
			}
		}
		return null;
	}
	
	/**
	 * Pairs canvases and X axes by position. Example: a subset in the second canvas gives index 1,
	 * so the second GAxisX in the axis list is returned, with other axis kinds skipped. Returns
	 * null when there are fewer X axes than needed.
	 */
	public GAxisX getAxisX(GSubset subset)
	{
		int index = 0;
		Iterator<GCanvas> canvasIterator = canvasZone.axis.iterator();
		
		// Index of the canvas holding the subset (or the canvas count if none does).
		while (canvasIterator.hasNext() && !canvasIterator.next().data.subsets.contains(subset))
		{
			index++;
		}
		
		for (GAxis currentAxis : axis)
		{
			if (currentAxis instanceof GAxisX)
			{
				if (index == 0)
				{
					return (GAxisX)currentAxis;
				}
				index--;
			}
		}
		return null;
	}
	
	/**
	 * Same canvas-position rule as getAxisX, counted over the GAxisY instances in the axis list.
	 */
	public GAxisY getAxisY(GSubset subset)
	{
		int index = 0;
		Iterator<GCanvas> canvasIterator = canvasZone.axis.iterator();
		
		// Index of the canvas holding the subset (or the canvas count if none does).
		while (canvasIterator.hasNext() && !canvasIterator.next().data.subsets.contains(subset))
		{
			index++;
		}
		
		for (GAxis currentAxis : axis)
		{
			if (currentAxis instanceof GAxisY)
			{
				if (index == 0)
				{
					return (GAxisY)currentAxis;
				}
				index--;
			}
		}
		return null;
	}

	/**
	 * Returns one value per subset, in the flat subsetIndex order. Returns an empty list when
	 * there is no canvas zone or no legends.
	 */
	public ArrayList<Double> getCalculations()
	{
		ArrayList<Double>	result = new ArrayList<Double>();
		
		if ((canvasZone == null) || (legendsZone == null) || (legendsZone.legends == null) || (legendsZone.legends.isEmpty()))
		{
			return result;
		}
		
		int legendIndex = 0;
	
		for (GCanvas currentAxis : canvasZone.axis)
		{
			// Converts the canvas zone's horizontal pixel bounds into x values through this
			// canvas's most recent zoom window, so each calculation covers only the visible x
			// range.
			double	fromWindowX = canvasZone.viewport.toWindowX(currentAxis.zooms.lastElement(), canvasZone.viewport.getMinX());
			double	toWindowX = canvasZone.viewport.toWindowX(currentAxis.zooms.lastElement(), canvasZone.viewport.getMaxX());

			for (GSubset currentSubset : currentAxis.data.subsets)
			{
				// Legends are consumed one per subset in the same order, so the i-th legend's type
				// chooses the calculation for the i-th subset.
				result.add(Double.valueOf(currentSubset.getCalculation(fromWindowX, toWindowX, legendsZone.legends.get(legendIndex++).type)));
			}
		}
		return result;
	}
	
	/**
	 * Divides the viewport among the zones. It does nothing until both viewport and canvas zone
	 * exist. CHEESE_VARIABLE and CHEESE_PERIOD return early. Any other type falls through to the
	 * full layout, with axes, annotations and legends around a reduced canvas.
	 */
	protected void doLayout()
	{
		if ((viewport == null) || (canvasZone == null))
		{
			return;
		}
		
		switch (graphInfo.type)
		{
		// The axes and the canvas zone all share the whole viewport; the legends and annotation
		// zones get no layout.
		case GraphInfo.CHEESE_VARIABLE:
				for (GAxis currentAxis : axis)
				{
					currentAxis.setViewport(viewport);
				}
				
				canvasZone.setViewport(viewport);
				canvasZone.doLayout();
				return;
		// The legends take a band at the top and the canvas gets the rest. The axes receive the
		// whole viewport but are not stacked around the canvas.
		case GraphInfo.CHEESE_PERIOD:
		{
			for (GAxis currentAxis : axis)
			{
				currentAxis.setViewport(viewport);
			}
			
			int	usedHeight = 0;
			
			if (graphInfo.hasLegends)
			{
				legendsZone.setViewport(new GViewport(viewport.getMinX(), viewport.getMinY(), viewport.getMaxX(), viewport.getMaxY()));
				usedHeight += legendsZone.getPreferredHeight();
				
				// Keeps one pixel row for the canvas. Example: with a viewport height of 50 and
				// legends wanting 70, usedHeight becomes 49 and the legends' bottom edge is moved
				// to minY + 49.
				if (usedHeight > viewport.getHeight())
				{
					usedHeight = viewport.getHeight() - 1;
					legendsZone.viewport.set(legendsZone.viewport.getMinX(),
												legendsZone.viewport.getMinY(),
												legendsZone.viewport.getMaxX(),
												legendsZone.viewport.getMinY() + usedHeight);
				}
				
				legendsZone.doLayout();
			}

			// The reduce arguments are ordered left, right, top, bottom, as in the full layout
			// below, so only the top shrinks here.
			canvasZone.setViewport(viewport.reduce(0, 0, usedHeight, 0));	
			canvasZone.doLayout();
			return;
		}
		default:
			break;
		}
		
		// Every side zone starts with the full viewport. The ones laid out below then get their
		// own rectangles, and a skipped zone keeps this one.
		legendsZone.setViewport(viewport);
		annotationsZoneTop.setViewport(viewport);
		annotationsZoneBottom.setViewport(viewport);

		int	leftSpaceForAutoAxis = 0;
		int	rightSpaceForAutoAxis = 0;
		int	bottomSpaceForAutoAxis = 0;
		int	topSpaceForAutoAxis = 0;

		// Positions: TOP, LEFT, RIGHT, and anything else is bottom.
		for (GAxis currentAxis : axis)
		{
			if (currentAxis.graphInfo.visible)
			{
				if (currentAxis.graphInfo.position == GAxis.LEFT)
				{
					leftSpaceForAutoAxis += currentAxis.getPreferredWidth();
				} else if (currentAxis.graphInfo.position == GAxis.RIGHT)
				{
					rightSpaceForAutoAxis += currentAxis.getPreferredWidth();
				} else if (currentAxis.graphInfo.position == GAxis.TOP)
				{
					topSpaceForAutoAxis += currentAxis.getPreferredHeight();
				} else
				{
					bottomSpaceForAutoAxis += currentAxis.getPreferredHeight();
				}
			}
		}
		// A fixed space of zero or more replaces the automatic sum even if it is smaller. Example:
		// fixedLeftAxisSpace = 50 turns the 70 above into 50.
		if (graphInfo.fixedLeftAxisSpace >= 0)
		{
			leftSpaceForAutoAxis = graphInfo.fixedLeftAxisSpace;
		}
		if (graphInfo.fixedRightAxisSpace >= 0)
		{
			rightSpaceForAutoAxis = graphInfo.fixedRightAxisSpace;
		}
		if (graphInfo.fixedBottomAxisSpace >= 0)
		{
			bottomSpaceForAutoAxis = graphInfo.fixedBottomAxisSpace;
		}
		if (graphInfo.fixedTopAxisSpace >= 0)
		{
			topSpaceForAutoAxis = graphInfo.fixedTopAxisSpace;
		}
			
		// Top annotations sit directly under the top axis band and between the left and right axis
		// bands. Their height is added to the top space.
		if ((annotationsZoneTop != null) && (annotationsZoneTop.annotations != null) && (!annotationsZoneTop.annotations.isEmpty()))
		{
			int	usedHeight = topSpaceForAutoAxis;

			annotationsZoneTop.setViewport(new GViewport(viewport.getMinX() + leftSpaceForAutoAxis,
														viewport.getMinY() + usedHeight,
														viewport.getMaxX() - rightSpaceForAutoAxis,
														viewport.getMaxY() + usedHeight));
			topSpaceForAutoAxis += annotationsZoneTop.getPreferredHeight();
			// Clamps so that top and bottom together leave one pixel row. Example: top space 20
			// plus annotations 15 is 35; with a bottom space of 30 and a height of 60, 65 > 60, so
			// the top space becomes 60 - 30 - 1 = 29 and the annotation zone is cut to end at its
			// minY + 29.
			if (topSpaceForAutoAxis + bottomSpaceForAutoAxis > viewport.getHeight())
			{
				topSpaceForAutoAxis = viewport.getHeight() - bottomSpaceForAutoAxis - 1;
				annotationsZoneTop.viewport.set(annotationsZoneTop.viewport.getMinX(),
												annotationsZoneTop.viewport.getMinY(),
												annotationsZoneTop.viewport.getMaxX(),
												annotationsZoneTop.viewport.getMinY() + topSpaceForAutoAxis);
			}
			annotationsZoneTop.doLayout();
		}
		// Legends are stacked under whatever top space is already used, which includes the top
		// annotations. The same one-row clamp follows.
		if (graphInfo.hasLegends)
		{
			int	usedHeight = topSpaceForAutoAxis;

			legendsZone.setViewport(new GViewport(viewport.getMinX() + leftSpaceForAutoAxis,
													viewport.getMinY() + usedHeight,
													viewport.getMaxX() - rightSpaceForAutoAxis,
													viewport.getMaxY() + usedHeight));
			topSpaceForAutoAxis += legendsZone.getPreferredHeight();
			if (topSpaceForAutoAxis + bottomSpaceForAutoAxis > viewport.getHeight())
			{
				topSpaceForAutoAxis = viewport.getHeight() - bottomSpaceForAutoAxis - 1;
				legendsZone.viewport.set(legendsZone.viewport.getMinX(),
											legendsZone.viewport.getMinY(),
											legendsZone.viewport.getMaxX(),
											legendsZone.viewport.getMinY() + topSpaceForAutoAxis);
			}
			legendsZone.doLayout();
		}

		// Bottom annotations are anchored to the viewport's bottom edge, below the bottom axis
		// band.
		if ((annotationsZoneBottom != null) && (annotationsZoneBottom.annotations != null) && (!annotationsZoneBottom.annotations.isEmpty()))
		{
			int	usedHeight = 0;

			// The zone gets its width first and its preferred height is read after that. It is
			// then moved so that its bottom meets the viewport's maxY.
			annotationsZoneBottom.setViewport(new GViewport(viewport.getMinX() + leftSpaceForAutoAxis, viewport.getMinY(), viewport.getMaxX() - rightSpaceForAutoAxis + 2, viewport.getMaxY()));
			int	preferredHeight = annotationsZoneBottom.getPreferredHeight();
			annotationsZoneBottom.setViewport(new GViewport(viewport.getMinX() + leftSpaceForAutoAxis, viewport.getMaxY() - preferredHeight, viewport.getMaxX() - rightSpaceForAutoAxis + 2, viewport.getMaxY()));
			bottomSpaceForAutoAxis += preferredHeight;	
			// Example: with a height of 100, top space 40, axis bottom space 30 and a preferred
			// height of 40, the total of 110 exceeds 100. usedHeight becomes max(0, 100 - 40 - 1 -
			// 30) = 29, the bottom space becomes 59, and the zone spans maxY - 29 to maxY.
			if (topSpaceForAutoAxis + bottomSpaceForAutoAxis > viewport.getHeight())
			{
				usedHeight = Math.max(0, viewport.getHeight() - topSpaceForAutoAxis - 1 - (bottomSpaceForAutoAxis - preferredHeight));
				bottomSpaceForAutoAxis = viewport.getHeight() - topSpaceForAutoAxis - 1;
				annotationsZoneBottom.viewport.set(annotationsZoneBottom.viewport.getMinX(),
													annotationsZoneBottom.viewport.getMaxY() - usedHeight,
													annotationsZoneBottom.viewport.getMaxX(),
													annotationsZoneBottom.viewport.getMaxY());
			}
			annotationsZoneBottom.doLayout();
		}

		// The canvas rectangle is what remains after all four bands are removed.
		GViewport newViewport = viewport.reduce(leftSpaceForAutoAxis, rightSpaceForAutoAxis, topSpaceForAutoAxis, bottomSpaceForAutoAxis);
		
		// Stacking starts one pixel outside each canvas edge and moves outward as each axis is
		// placed.
		int	newTopSpaceForAutomaticAxis = newViewport.getMinY() - 1;
		int	newBottomSpaceForAutomaticAxis = newViewport.getMaxY() + 1;
		int	newLeftSpaceForAutomaticAxis = newViewport.getMinX() - 1;
		int	newRightSpaceForAutomaticAxis = newViewport.getMaxX() + 1;
		
		// Axis type AXIS_TYPE_X is horizontal, AXIS_TYPE_Y is vertical.
		for (GAxis currentAxis : axis)
		{
			if ((currentAxis.getAxisType() == GAxis.AXIS_TYPE_X) && (currentAxis.graphInfo.visible))
			{
				// Top X axes stack upward. Example: with a canvas minY of 100 and an axis height
				// of 20, the axis spans 80 to 99 and the next top axis starts at 79. Both edges
				// are clamped to the viewport's minY.
				if (currentAxis.graphInfo.position == GAxis.TOP)
				{
					int	newTopEdge = (newTopSpaceForAutomaticAxis < viewport.getMinY()) ? viewport.getMinY() : newTopSpaceForAutomaticAxis;
					int	newLeftEdge = newTopEdge - currentAxis.getPreferredHeight() + 1;
					
					if (newLeftEdge < viewport.getMinY())
					{
						newLeftEdge = viewport.getMinY();
					}
					
					currentAxis.setViewport(new GViewport(newViewport.getMinX(), newLeftEdge,
							newViewport.getMaxX(), newTopEdge));
				
					newTopSpaceForAutomaticAxis = newTopEdge - currentAxis.getPreferredHeight();
				} else
				{
					// Bottom X axes stack downward. Example: with a canvas maxY of 300 and a
					// height of 20, the axis spans 301 to 320 and the next one starts at 321. The
					// edges are clamped to the viewport's maxY.
					int	newTopEdge = (newBottomSpaceForAutomaticAxis > viewport.getMaxY()) ? viewport.getMaxY() : newBottomSpaceForAutomaticAxis;
					int	newBottomEdge = newTopEdge + currentAxis.getPreferredHeight() - 1;
					
					if (newBottomEdge > viewport.getMaxY())
					{
						newBottomEdge = viewport.getMaxY();
					}
				
					currentAxis.setViewport(new GViewport(newViewport.getMinX(), newTopEdge,
							newViewport.getMaxX(), newBottomEdge));
					
					newBottomSpaceForAutomaticAxis = newTopEdge + currentAxis.getPreferredHeight();
				}
			} else if ((currentAxis.getAxisType() == GAxis.AXIS_TYPE_Y) && (currentAxis.graphInfo.visible))
			{
				// Left Y axes stack leftward from minX - 1 and the others stack rightward from
				// maxX + 1. Each one spans the canvas height.
				if (currentAxis.graphInfo.position == GAxis.LEFT)
				{
					currentAxis.setViewport(new GViewport(newLeftSpaceForAutomaticAxis - currentAxis.getPreferredWidth() + 1,
								newViewport.getMaxY(), newLeftSpaceForAutomaticAxis, newViewport.getMinY()));
					
					newLeftSpaceForAutomaticAxis -= currentAxis.getPreferredWidth();
				} else
				{
					currentAxis.setViewport(new GViewport(newRightSpaceForAutomaticAxis,
							newViewport.getMaxY(), newRightSpaceForAutomaticAxis + currentAxis.getPreferredWidth() - 1, newViewport.getMinY()));
					
					newRightSpaceForAutomaticAxis += currentAxis.getPreferredWidth();
				}
			}
			// Runs for every axis, including hidden ones and ones whose viewport was not set in
			// this pass.
			currentAxis.regenerate();
		}
		
		// The canvas zone gets the rectangle left over after the axis and zone bands are removed.
		canvasZone.setViewport(newViewport);
	}
	
	/**
	 * With no canvas zone, this falls back to the zone's own viewport, or to Integer.MIN_VALUE
	 * when that is also missing; getViewportYMax uses Integer.MAX_VALUE in the same way.
	 */
	public int getViewportYMin()
	{
		if (canvasZone == null)
		{
			return (viewport == null) ? Integer.MIN_VALUE : viewport.yMin;
		}
		return canvasZone.getViewportYMin();
	}
	
	public int getViewportYMax()
	{
		if (canvasZone == null)
		{
			return (viewport == null) ? Integer.MAX_VALUE : viewport.yMax;
		}
		return canvasZone.getViewportYMax();
	}
	
	/**
	 * Passes the graphics context to each text-bearing zone and every axis, hidden ones included.
	 */
	public void updateFontMetrics(Graphics2D g)
	{
		legendsZone.updateFontMetrics(g);
		annotationsZoneTop.updateFontMetrics(g);
		annotationsZoneBottom.updateFontMetrics(g);
		
		for (GAxis currentAxis : axis)
		{
			currentAxis.updateFontMetrics(g);
		}
	}
	
	public ArrayList<GVal>	toViewport(GVal val)
	{
		if (canvasZone == null)
		{
			return new ArrayList<GVal>();
		}
		return canvasZone.toViewport(val);
	}
	
	public ArrayList<GValSubset>	getValues(int mouseX, int mouseY)
	{
		if (canvasZone == null)
		{
			return new ArrayList<GValSubset>();
		}
		return canvasZone.getValues(mouseX, mouseY);
	}
	
	public ArrayList<GValSubset>	getNextValue(GValSubset val)
	{
		if (canvasZone == null)
		{
			return new ArrayList<GValSubset>();
		}
		return canvasZone.getNextValue(val);
	}

	public ArrayList<GValSubset>	getPreviousValue(GValSubset val)
	{
		if (canvasZone == null)
		{
			return new ArrayList<GValSubset>();
		}
		return canvasZone.getPreviousValue(val);
	}
	
	/**
	 * Collects one value per X axis that has a viewport, whether or not that axis is visible.
	 */
	public ArrayList<GValText>	getAxisXValues(double mouseX)
	{
		ArrayList<GValText>	result = new ArrayList<GValText>();
		
		for (GAxis currentAxis : axis)
		{
			if ((currentAxis.getAxisType() == GAxis.AXIS_TYPE_X) && (currentAxis.viewport != null))
			{
				result.add((GValText)currentAxis.getXValue(mouseX));
			}
		}
		
		return result;
	}
	
	/**
	 * Reads the zoom depth from the first canvas only, and returns 0 when there are no canvases.
	 */
	public int	getNumberOfZooms()
	{
		if (canvasZone.axis.isEmpty())
		{
			return 0;
		}
		return canvasZone.axis.get(0).zooms.size();
	}
	/**
	 * The axes are undone only after the canvas zone reports a successful undo, so a failed canvas
	 * undo leaves the axes' zooms untouched.
	 */
	public boolean	undoZoom()
	{
		if (!canvasZone.undoZoom())
		{
			return false;
		}
		
		for (GAxis currentAxis : axis)
		{
			currentAxis.undoZoom();
		}
		
		return true;
	}
	
	/**
	 * Repeats undoZoom until the canvas zone has nothing left to undo, and always returns true.
	 */
	public boolean	undoAllZooms()
	{
		while (undoZoom());
		
		return true;
	}
	
	public void addZoom(GViewport viewport)
	{
		canvasZone.addZoom(viewport);
		
		for (GAxis currentAxis : axis)
		{
			currentAxis.addZoom(viewport);
		}
	}
	
	/**
	 * The windows list is ordered with all canvases first, then all axes. Example: with 2 canvases
	 * and 3 axes, the list needs 5 windows; indices 0 to 1 go to the canvases and 2 to 4 go to the
	 * axes in list order.
	 */
	public void addZoom(ArrayList<GWindow> windows)
	{
		int	index = 0;
		
		for (GCanvas currentZone : canvasZone.axis)
		{
			currentZone.addZoom(windows.get(index++));
		}	
		for (GAxis currentAxis : axis)
		{
			currentAxis.addZoom(windows.get(index++));
		}
	}
	
	/**
	 * The same drag start and end points go to the canvas zone and to each axis.
	 */
	public void	movePan(int fromX, int fromY, int toX, int toY)
	{
		canvasZone.movePan(fromX, fromY, toX, toY);
		for (GAxis currentAxis : axis)
		{
			currentAxis.movePan(fromX, fromY, toX, toY);
		}
	}
	
	/**
	 * Sums every axis at the given position, visible or not, unlike doLayout, which counts only
	 * visible axes; getPreferredAxisHeight follows the same rule.
	 */
	public int	getPreferredAxisWidth(int position)
	{
		int	result = 0;
		
		for (GAxis currentAxis : axis)
		{
			if (currentAxis.graphInfo.position == position)
			{
				result += currentAxis.getPreferredWidth();
			}
		}
		return result;
	}
	
	public int getPreferredAxisHeight(int position)
	{
		int	result = 0;
		
		for (GAxis currentAxis : axis)
		{
			if (currentAxis.graphInfo.position == position)
			{
				result += currentAxis.getPreferredHeight();
			}
		}
		return result;
	}
	
	public boolean isInCanvas(int mouseX, int mouseY)
	{
		if (canvasZone == null)
		{
			return false;
		}
		return canvasZone.isIn(mouseX, mouseY);
	}
	
	public void addAxis(GAxis axis)
	{
		this.axis.add(axis);
	}
	
	/**
	 * Links the canvas zone back to this zone so that each refers to the other.
	 */
	public void setCanvasZone(GCanvasZone canvasZone)
	{
		this.canvasZone = canvasZone;
		this.canvasZone.setZone(this);
	}

	public void addLegend(GLegend legend)
	{
		legendsZone.addLegend(legend);
	}
	
	public void addAnnotationZoneTop(GAnnotationZone annotationZone)
	{
		annotationsZoneTop.addAnnotation(annotationZone);
	}
	public void addAnnotationZoneBottom(GAnnotationZone annotationZone)
	{
		annotationsZoneBottom.addAnnotation(annotationZone);
	}
	
	
	/**
	 * The stored viewport depends on the visible X axes, and the last visible one in the list
	 * wins. A logarithmic axis wraps it in GViewportLogarithmic and an interval axis wraps it in
	 * GViewportXZones with its intervals. If no X axis is visible, the field keeps its previous
	 * value, which is null on a new zone.
	 */
	public void setViewport(GViewport viewport)
	{
		for (GAxis currentAxis : axis)
		{
			if ((currentAxis.getAxisType() == GAxis.AXIS_TYPE_X) && (currentAxis.graphInfo.visible))
			{
				if (currentAxis instanceof GAxisXLogarithmic)
				{
					this.viewport = new GViewportLogarithmic(viewport, true, false);
				} else if (currentAxis instanceof GAxisXIntervals)
				{
					this.viewport = new GViewportXZones(viewport, ((GAxisXIntervals)currentAxis).intervals);
				} else
				{
					this.viewport = viewport;
				}
			}
		}
	}
	
	/**
	 * A null clip delegates to the full paint. An empty clip makes each part use its own
	 * rectangle, and any other clip is intersected with each part's rectangle.
	 */
	public void paint(Graphics2D g, Rectangle clip, boolean canAlias)
	{
		if (viewport == null)
		{
			return;
		}
		
		if (clip == null)
		{
			paint(g, canAlias);
		} else
		{
			g.setClip(clip.isEmpty() ? viewport.getRectangle() : clip.createIntersection(viewport.getRectangle()));
			// Paint the background if any.
			if (graphInfo.background != null)
			{
				graphInfo.background.paint(g, viewport, canAlias);
			}
			
			// The canvas is painted before the axes, legends and annotations, so those parts draw
			// over it.
			g.setClip(clip.isEmpty() ? canvasZone.viewport.getRectangle() : clip.createIntersection(canvasZone.viewport.getRectangle()));
			canvasZone.paint(g, canAlias);
			
			// Any type other than SUBSET and CHEESE_PERIOD, CHEESE_VARIABLE included, paints only
			// the background and the canvas.
			switch (graphInfo.type)
			{
			case GraphInfo.SUBSET:
				// Paint the axes.
				for (GAxis currentAxis : axis)
				{
					if ((currentAxis.graphInfo.visible) && (currentAxis.viewport != null))
					{
						g.setClip(clip.isEmpty() ? currentAxis.viewport.getRectangle() : clip.createIntersection(currentAxis.viewport.getRectangle()));
						currentAxis.paint(g, canAlias);
					}
				}
				
				// Paint the legends if any
				if ((legendsZone != null) && (legendsZone.viewport != null) && (graphInfo.hasLegends))
				{
					g.setClip(clip.isEmpty() ? legendsZone.viewport.getRectangle() : clip.createIntersection(legendsZone.viewport.getRectangle()));
					legendsZone.paint(g, canAlias);
				}
				// Paint the annotations top if any
				if ((annotationsZoneTop != null) && (annotationsZoneTop.viewport != null))
				{
					g.setClip(clip.isEmpty() ? annotationsZoneTop.viewport.getRectangle() : clip.createIntersection(annotationsZoneTop.viewport.getRectangle()));
					annotationsZoneTop.paint(g, canAlias);
				}
				// Paint the annotations bottom if any
				if ((annotationsZoneBottom != null) && (annotationsZoneBottom.viewport != null))
				{
					g.setClip(clip.isEmpty() ? annotationsZoneBottom.viewport.getRectangle() : clip.createIntersection(annotationsZoneBottom.viewport.getRectangle()));
					annotationsZoneBottom.paint(g, canAlias);
				}
				break;
				
			case GraphInfo.CHEESE_PERIOD:
				// Paint the legends if any
				if ((legendsZone != null) && (legendsZone.viewport != null) && (graphInfo.hasLegends))
				{
					g.setClip(clip.isEmpty() ? legendsZone.viewport.getRectangle() : clip.createIntersection(legendsZone.viewport.getRectangle()));
					legendsZone.paint(g, canAlias);
				}
				// Paint the annotations top if any
				if ((annotationsZoneTop != null) && (annotationsZoneTop.viewport != null))
				{
					g.setClip(clip.isEmpty() ? annotationsZoneTop.viewport.getRectangle() : clip.createIntersection(annotationsZoneTop.viewport.getRectangle()));
					annotationsZoneTop.paint(g, canAlias);
				}
				// Paint the annotations bottom if any
				if ((annotationsZoneBottom != null) && (annotationsZoneBottom.viewport != null))
				{
					g.setClip(clip.isEmpty() ? annotationsZoneBottom.viewport.getRectangle() : clip.createIntersection(annotationsZoneBottom.viewport.getRectangle()));
					annotationsZoneBottom.paint(g, canAlias);
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Paints the same parts in the same order as the clipped variant, but uses each part's own
	 * rectangle as the clip.
	 */
	public void paint(Graphics2D g, boolean canAlias)
	{
		if (viewport == null)
		{
			return;
		}
		
		// Paint the background if any.
		if (graphInfo.background != null)
		{
			g.setClip(viewport.getRectangle());
			graphInfo.background.paint(g, viewport, canAlias);
		}
		
		g.setClip(canvasZone.viewport.getRectangle());

		canvasZone.paint(g, canAlias);
		
		switch (graphInfo.type)
		{
		case GraphInfo.SUBSET:
			
			// Paint the axes.
			for (GAxis currentAxis : axis)
			{
				if ((currentAxis.graphInfo.visible) && (currentAxis.viewport != null))
				{
					g.setClip(currentAxis.viewport.getRectangle());
					currentAxis.paint(g, canAlias);
				}
			}
			
			// Paint the legends if any
			if ((legendsZone != null) && (legendsZone.viewport != null) && (graphInfo.hasLegends))
			{
				g.setClip(legendsZone.viewport.getRectangle());
				legendsZone.paint(g, canAlias);
			}
			// Paint the annotations top if any
			if ((annotationsZoneTop != null) && (annotationsZoneTop.viewport != null))
			{
				g.setClip(annotationsZoneTop.viewport.getRectangle());
				annotationsZoneTop.paint(g, canAlias);
			}
			// Paint the annotations bottom if any
			if ((annotationsZoneBottom != null) && (annotationsZoneBottom.viewport != null))
			{
				g.setClip(annotationsZoneBottom.viewport.getRectangle());
				annotationsZoneBottom.paint(g, canAlias);
			}
			break;
			
		case GraphInfo.CHEESE_PERIOD:
			// Paint the legends if any
			if ((legendsZone != null) && (legendsZone.viewport != null) && (graphInfo.hasLegends))
			{
				g.setClip(legendsZone.viewport.getRectangle());
				legendsZone.paint(g, canAlias);
			}
			// Paint the annotations top if any
			if ((annotationsZoneTop != null) && (annotationsZoneTop.viewport != null))
			{
				g.setClip(annotationsZoneTop.viewport.getRectangle());
				annotationsZoneTop.paint(g, canAlias);
			}
			// Paint the annotations bottom if any
			if ((annotationsZoneBottom != null) && (annotationsZoneBottom.viewport != null))
			{
				g.setClip(annotationsZoneBottom.viewport.getRectangle());
				annotationsZoneBottom.paint(g, canAlias);
			}
			break;
		default:
			break;
		}
		
		// Clears the clip so that later drawing on the same graphics context is not confined to
		// the last zone.
		g.setClip(null);	
	}
	
	/**
	 * Layout settings shared by this zone's layout and paint code.
	 */
	public class GraphInfo
	{
		/**
		 * -1 means automatic: doLayout applies a fixed space only when it is zero or more.
		 */
		protected	int					fixedLeftAxisSpace = -1;
		protected	int					fixedBottomAxisSpace = -1;
		protected	int					fixedRightAxisSpace = -1;
		protected	int					fixedTopAxisSpace = -1;
		protected	boolean				hasLegends = true;
		protected	boolean				hasTexts = true;
		protected	GBackground			background = new GBackground(Color.BLACK);
		
		/**
		 * SUBSET, the default, gets the full layout with axes, legends and annotations. The two
		 * other types get the reduced layouts and painting handled in doLayout and paint.
		 */
		public static final int SUBSET = 0;
		public static final int CHEESE_VARIABLE = 1;
		public static final int CHEESE_PERIOD = 2;
		protected	int					type = SUBSET; 
		
		public	GraphInfo()
		{
		}
		
		public	GraphInfo(GraphInfo graphInfo)
		{
			this.fixedLeftAxisSpace = graphInfo.fixedLeftAxisSpace;
			this.fixedBottomAxisSpace = graphInfo.fixedBottomAxisSpace;
			this.fixedRightAxisSpace = graphInfo.fixedRightAxisSpace;
			this.fixedTopAxisSpace = graphInfo.fixedTopAxisSpace;
			this.hasLegends = graphInfo.hasLegends;
			this.hasTexts = graphInfo.hasTexts;
			// The background is cloned rather than shared, and the source must hold a non-null
			// background for this line to succeed.
			this.background = graphInfo.background.clone();
			this.type = graphInfo.type;
		}
		
		public void	setBackground(GBackground p)
		{
			background = p;
		}
	}
}
