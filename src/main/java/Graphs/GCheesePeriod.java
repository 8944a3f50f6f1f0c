package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * graph "Cheese" shows the percentile value of each data, as a sector of a circle relative to the total sum of all values.
 * Each value is represented by a piece, and all are in the same period.
 */
public class GCheesePeriod extends GCheese {
	public GCheesePeriod() {
		super();
	}
	@Override
	public void setValues(ArrayList<GValSubset> gvs) {
		this.values = gvs;
		// total is recomputed on every set. While it is 0, paint draws only the background.
		total = 0;
		// I add all values.
		for (GValSubset g : values)
			total += g.getY();
		// Calculation of the subtitle
		subtitle = subTitle();
	}
	@Override
	public String subTitle() {
		// Create a subtitle with the common parts of the series X
		// shared by subsets
		// I do not have groups or sets of values, leave
		if ((zone == null) || (!zone.graphInfo.hasLegends))
			return null;
		// Get the values of the XAxis, there will be just one since the zone has pies
		ArrayList gvts = zone.getAxisXValues(values.get(0).x);
		// Uses the x of the first value, so values must be non-empty; all pieces share one period.
		// The list is raw and its first element is cast to GValText.
		String text = "";
		if (gvts.size() > 0)
			text = ((GValText) gvts.get(0)).text;
		else
			text = null;
		if ((text == null) || (text.isEmpty()))
			return null;
		// Get the parameters of the text
		int decimals = Integer.MAX_VALUE;
		String units = "";
		boolean sameUnits = true;
		for (GValSubset gvs : values) {
			GAxisY ejey = zone.getAxisY(gvs.subset);
			// If there is text set to compare and concatenate units
			if ((ejey.title != null) && (!ejey.title.isEmpty())) {
				// Units are shown only when every non-empty title agrees. "kW", "kW" and "" give
				// "kW"; "kW" and "kWh" give none.
				if (units.isEmpty() || units.equals(ejey.title))
					;
				else
					// We have different units, do not concatenate them
					sameUnits = false;
				units = ejey.title;
			}
			decimals = (gvs.subset.yDecimals < decimals) ? gvs.subset.yDecimals : decimals;
		}
		// Format the values
		String svalue = Circontrol.formatText(total, decimals, -1, -1, decimals, true);
		// Result looks like "label (12.5 kW)".
		text = text + " (";
		// Yes you can concatenate the value
		text = text + svalue;
		// Add units
		if ((units != null) && (!units.isEmpty()) && sameUnits)
			text = text + " " + units;
		text = text + ")";
		return text;
	}
	
	@Override
	ArrayList<GValSubset> getValues(int x, int y) {
		// Any point in the pie returns every piece, as the whole period is one reading. The live
		// list is returned.
		return this.values;
	}
	
	/**
	 * know whether a given point is within the cheese figure of the graph.
	 * @param x is the absolute coordinate in pixels of the x-axis of the canvas.
	 * @param y is the absolute coordinate in pixels of y component.
	 * @return <code>true</code> if the point is inside, <code>false</code> if is not inside or is nor determinate.
	 */
	@Override
	public boolean isIn(int x, int y) {
		if (!super.isIn(x, y))
			return false;
		Rectangle2D.Double rect = getCheeseRectangle();
		if (!rect.contains(x, y))
			return false;
		// Calculate the position of the pieces within the rectangle to compare positions
		double fin = 0;
		// For each data, there will be the same as labels
		for (GValSubset gvs : values) {
			// Calculate the place of the piece according to its proportion
			double ini = fin;
			// Angles are in degrees, counterclockwise from three o'clock. Values 1, 1 and 2 (total
			// 4) give 90, 90 and 180, starting at 0, 90 and 180.
			double punto = (360 * gvs.getY() / total);
			fin = ini + punto;
			// Same rectangle and angles as the top face in paint, so hits match what is drawn.
			Arc2D arc = new Arc2D.Double(rect, ini, punto, Arc2D.PIE);
			if (arc.contains(x, y))
				return true;
		}
		return false;
	}
	/**
	 * Returns the text of the values of a series.
	 * @param gv Value of a series.
	 * @return Text of the values.
	 */
	private String getText(GValSubset gv) {
		String text;
		// Obtain the position of the subset in the list of lists visible in this zone 
		int iser = zone.subsetIndex(gv.subset);
		// Get the label of the series with that position
		// I add the text of the series
		text = zone.legendsZone.legends.get(iser).text + ": ";
		text = text + getTextValues(gv);
		return text;
	}

	/**
	 * Draw the Cheese graph
	 * @param g2 Graphics2D object at which the graphic is drawn.
	 * @param paintHighlight <code>true</code> when the graph has to paint highlight.
	 */
	@Override
	public void paint(Graphics2D g2, boolean paintHighlight) {
		// Runs first so subtitleHeight is measured before getCheeseRectangle uses it.
		super.paint(g2, paintHighlight);
		if ((total == 0) || (zone == null))
			return;
		// Calculates the areas of the cheese and the cut
		Ellipse2D shCircle;
		Rectangle2D shSlice;
		Area aCircle, aSlice, aCheese;
		// Cheese
		Rectangle2D.Double recCircle = getCheeseRectangle();
		// Cut by thickness, only is plotted in a rectangle centered and thickness as "height" midle point of total rectangle
		Rectangle2D.Double recSlice = new Rectangle2D.Double(recCircle.x, recCircle.y + thickness, recCircle.width, recCircle.height);
		// Calculate the area
		shCircle = new Ellipse2D.Double(recSlice.x, recSlice.y, recSlice.width - 1, recSlice.height - 1);
		shSlice = new Rectangle2D.Double(recCircle.x, recCircle.y + (recCircle.height / 2), recCircle.width, thickness);
		
		aCircle = new Area(shCircle);
		aSlice = new Area(shSlice);
		// Add the areas remaining thickness
		aCheese = aCircle;
		// aCheese is the same object as aCircle, so aCircle grows too.
		aCheese.add(aSlice);
		// Limit the drawing of the thickness to the cheese area
		g2.setClip(aCheese);
		// Draw each piece in correct proportion and with the correct colour
		double ini = 0;
		double punto;
		// For each data, there will be the same as labels
		for (GValSubset gvs : values) {
			// The color with which draw
			Color color = (gvs.getColor() == null) ? gvs.subset.getColor() : gvs.getColor();
			if (color == null) {
				ini += (360 * gvs.getY() / total);
				continue;
			}
			Color ncolor = color;
			// When highlighting, black is drawn as white
			if (paintHighlight && color.equals(Color.BLACK))
				ncolor = Color.WHITE;
			// The side of each piece is darker than its top.
			g2.setColor(Circontrol.obscure(ncolor, 40));
			// Calculate the place of the piece according to its proportion
			punto = (360 * gvs.getY() / total);
			// Draws the arc of the exterior line
			Shape a1, a2;
			// Circle
			a1 = new Arc2D.Double(recCircle, ini, punto, Arc2D.OPEN);
			// Border
			a2 = new Arc2D.Double(recSlice, ini, punto, Arc2D.OPEN);
			// The union of the two arcs' bounding boxes over-covers the piece; the clip trims it
			// to the silhouette. The tops drawn next cover everything but the side band.
			shSlice = a1.getBounds2D().createUnion(a2.getBounds2D());
			aSlice = new Area(shSlice);
			// Draw the piece
			g2.draw(aSlice);
			g2.fill(aSlice);
			// Set the starting point of the next piece
			ini += punto;
		}
		g2.setFont(zone.axis.get(0).graphInfo.textsFont);
		// Draw each piece in correct proportion and with the correct colour
		g2.setClip(null);
		// The clip has been cleared, so labels may extend outside the silhouette.
		ini = 0;		
		// Labels use 80% of the text font size: 10 pt gives 8 pt.
		g2.setFont(zone.axis.get(0).graphInfo.textsFont.deriveFont((float)(zone.axis.get(0).graphInfo.textsFont.getSize2D() * 0.8)));
		// For each data, there will be the same as labels
		for (GValSubset gvs : values) {
			// The color with which draw
			Color color = (gvs.getColor() == null) ? gvs.subset.getColor() : gvs.getColor();
			if (color == null) {
				ini += (360 * gvs.getY() / total);
				continue;
			}
			Color ncolor = color;
			// When highlighting, black is drawn as white
			if (paintHighlight && color.equals(Color.BLACK))
				ncolor = Color.WHITE;
			// The top face uses the undarkened colour, so it stands out from the side.
			g2.setColor(ncolor);
			// Calculate the place of the piece according to its proportion
			punto = (360 * gvs.getY() / total);
			// Draws the arc of the exterior line
			Arc2D.Double arco = new Arc2D.Double(recCircle, ini, punto, Arc2D.PIE);
			// Draw the piece
			g2.draw(arco);
			g2.fill(arco);
			// If there are less than 32 values and texts are enabled
			if ((values.size() < 32) && zone.graphInfo.hasTexts) {
				// I add the text of the series
				g2.setColor(Circontrol.obscure(ncolor, ((ncolor.getGreen() + ncolor.getBlue() + ncolor.getRed()) < (255) ? -1 * 50 : 1 * 50)));
				String text = getText(gvs);
				// Place the text in the correct position
				// Position of the text
				Point2D posicion = getTextCenter(arco);
				// Draw the text in that place
				double x = posicion.getX() - (getTextWidth(text, g2) / 2);
				double y = posicion.getY();
				g2.drawString(text, (int)Math.round(x), (int)Math.round(y));
			}
			// Set the point where the next piece starts
			ini += punto;
		}
		
		// Subtitle
		if (subtitle != null && !subtitle.isEmpty()) {
			if (zone == null)
				// Default color
				g2.setColor(Color.WHITE);
			else
				g2.setColor(zone.axis.get(0).graphInfo.baseLineColor);
			g2.setFont(zone.axis.get(0).graphInfo.textsFont);
			// Draw the text centered below
			double x = recSlice.x + ((recSlice.width - getTextWidth(subtitle, g2)) / 2);
			double y = recSlice.y + recSlice.height;
			g2.drawString(subtitle, (int)Math.round(x), (int)Math.round(y) + g2.getFontMetrics().getAscent());
		}
	}
}
