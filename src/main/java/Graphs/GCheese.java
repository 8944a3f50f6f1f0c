package Graphs;

import Base.Circontrol;
import Base.Language;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * graph of type "Cheese" shows the percentile value of each data, as a sector of a circle 
 * in relation to the total sum of all values.
 */
public class GCheese {
	/**
	 * Percentages of the viewport size; setViewport turns them into pixels.
	 */
	protected double BORDER_X = 5;
	protected double BORDER_Y = 5;
	protected double THICKNESS = 10;

	protected GViewport viewport = null;
	protected GBackground background = null;
	protected ArrayList<GValSubset> values = null;
	protected GZone zone = null;
	protected String subtitle = null;

	/**
	 * NaN means not yet measured. paint measures once with the current font and then keeps the
	 * value. Until then getCheeseRectangle reserves no subtitle space.
	 */
	protected double subtitleHeight = Double.NaN;
	protected double subtitleWidth = Double.NaN;
	protected double total = 0;
	protected double thickness = THICKNESS;
	protected double xborder = BORDER_X;
	protected double yborder = BORDER_Y;
	
	/**
	 * Class builder.
	 */
	public GCheese() {
	}

	/**
	 * Sets the viewport where the shape is drawn.
	 * @param v viewport to draw in pixels.
	 */
	public void setViewport(GViewport v) {
		// v must not be null; its size is read straight away.
		viewport = v;
		// Calculate the maximum size based on the viewport size
		thickness = (viewport.getHeight() * THICKNESS / 100);
		// Never below 1 pixel. A height of 300 gives 30; a height of 5 gives 0.5, which is raised
		// to 1.
		if (thickness < 1)
			thickness = 1;
		// For example, a width of 400 gives a 20-pixel side border.
		xborder = (BORDER_X * viewport.getWidth() / 100);
		if (xborder < 1)
			xborder = 1;
		yborder = (BORDER_Y * viewport.getHeight() / 100);
		if (yborder < 1)
			yborder = 1;
	}

	/**
	 * Sets the background of the graph.
	 * @param b Background graph.
	 */
	public void setBackground(GBackground b) {
		background = b;
	}
	
	/**
	 * Set of values to show as a "Cheese".
	 * @param gvs Collection of values (one for each piece).
	 */
	public void setValues(ArrayList<GValSubset> gvs) {
		this.values = gvs;
		// Calculation of the subtitle
		subtitle = subTitle();
	}
	
	/**
	 * Sets the zone where the graph is represented.
	 * @param z The graph area.
	 */
	public void setZone(GZone z){
		zone = z;
		// Calculation of the subtitle
		subtitle = subTitle();
	}

	/**
	 * Generates and returns the subtitle, if any. Take it from the shared axis
	 * @return Shared label or <code>null</code> non-existent or incompatible.
	 */
	public String subTitle() {
		// The base class has no subtitle; GCheesePeriod overrides this.
		return null;
	}
	
	/**
	 * Get the width of the text passed as a parameter.
	 * @param text String of the text.
	 * @param g2 Graphics2D display the text.
	 * @return
	 * <br>0&nbsp;If the text is empty or null.
	 * <br>The width corresponding to the text, if any.
	 */
	protected double getTextWidth(String text, Graphics2D g2) {
		if ((text == null) || (text.isEmpty())) {
			return 0;
		}
		TextLayout tl = new TextLayout(text, g2.getFont(), g2.getFontRenderContext());
		// Uses the layout's visual bounds of the glyphs, not the advance width.
		return tl.getBounds().getWidth();
	}

	/**
	 * Calculate the height of the text from the current font metrics.
	 * @param text String of the text.
	 * @param g2 Graphics2D where the text is displayed.
	 * @return
	 * <br>0 If the text is empty or null.
	 * <br>The height corresponding to the text.
	 */
	protected double getTextHeight(String text, Graphics2D g2) {
		if ((text == null) || (text.isEmpty())) {
			return 0;
		}
		// The height comes from the font metrics, so every non-empty text of the same font
		// measures the same.
		return g2.getFontMetrics().getHeight();
	}

	/**
	 * Localiza los valores de un subset.
	 * @param subset Subset to which it belongs to the subset.
	 * @return Values found.
	 */
	protected ArrayList<GValSubset> obtenerValores(GSubset subset) {
		// Matches by reference (==), not by equals.
		ArrayList<GValSubset> valores = new ArrayList<>();
		// Obtain the text with the list of values
		for (GValSubset gvs : values)
			if (gvs.subset == subset)
				valores.add(gvs);
		return valores;
	}
	
	/**
	 * Returns the text with the "Cheese" values.
	 * @param gv Value to represent.
	 * @return String with text.
	 */
	protected String getTextValues(GValSubset gv) {
		// Get the text
		String text = "";
		
		ArrayList<GValSubset> valores = obtenerValores(gv.subset);
		// zone must be set; the axis supplies the PF conversion and the units title.
		GAxisY ey = zone.getAxisY(gv.subset);
		// If I have only one value
		if (valores.size() == 1) {
			// One value of the subset shows that value; several show the count, minimum and
			// maximum.
			double value = gv.y;
			// If the Y axis is PF, convert
			if (ey instanceof GAxisYPF)
				value = Circontrol.DTOPF(value);
			// Format the value
			String sValue = Circontrol.formatText(value, gv.subset.yDecimals, -1, -1, gv.subset.yDecimals, true);
			text = text + sValue;
			// Get ejey text
			String titleY = "";
			if (ey.title != null)
				if (ey.title.length() > 0)
					titleY = ey.title;
			if (titleY != null)
				if (titleY.length() > 0)
					text += " " + titleY;
		} else {
			// We have several values, show amount, minimum value and maximum value
			double sMin = Double.POSITIVE_INFINITY;
			double sMax = Double.NEGATIVE_INFINITY;
			// For each value
			for (GValSubset valor : valores) {
				if (valor.y < sMin)
					sMin = valor.y;
				if (valor.y > sMax)
					sMax = valor.y;
			}
			// If the Y axis is PF, convert
			if (ey instanceof GAxisYPF) {
				sMin = Circontrol.DTOPF(sMin);
				sMax = Circontrol.DTOPF(sMax);
			}
			// Format the values
			text = text + valores.size() + " " + Language.get("IDS_10110");
			text = text + ", " + Language.get("IDS_10108") + " ";
			text = text + Circontrol.formatText(sMin, gv.subset.yDecimals, -1, -1, gv.subset.yDecimals, true);
			text = text + " " + Language.get("IDS_10109") + " ";
			text = text + Circontrol.formatText(sMax, gv.subset.yDecimals, -1, -1, gv.subset.yDecimals, true);
			// Get ejey text
			String titleY = "";
			if (ey.title != null)
				if (ey.title.length() > 0)
					titleY = ey.title;
			if (titleY != null)
				if (titleY.length() > 0)
					text += " " + titleY;
		}
		return text;
	}
	
	/**
	 * Calculates the center of the arc to place the text.
	 * @param arc Arc on text.
	 * @return
	 * La coordenada x+y of the center of the arc passed as a parameter and for graphic representation.
	 */
	protected Point2D getTextCenter(Arc2D.Double arc) {
		Point2D center, aux;
		// Create a copy of the arc with half sweep
		Arc2D.Double mitad = (Arc2D.Double)arc.clone();
		// The end of a half-sweep copy lies on the bisecting angle of the piece.
		mitad.setAngleExtent(arc.getAngleExtent() / 2);
		// Get the point end of the half of the arc
		center = new Point();
		// We calculate the values of the point to center it
		double x = mitad.getEndPoint().getX() - arc.getBounds().getCenterX();
		double y = mitad.getEndPoint().getY() - arc.getBounds().getCenterY();
		// Set them on the center of half the arc
		center.setLocation(x, y);
		// Advance a little 70% of the arc radio
		x = center.getX();
		y = center.getY();
		// Moves 70% of the way out. With centre (100,100) and edge point (150,100), the label
		// point is (135,100).
		x = arc.getBounds().getCenterX() + (x * 0.7);
		y = arc.getBounds().getCenterY() + (y * 0.7);
		center.setLocation(x, y);
		return center;
	}

	/**
	 * Returns the space occupied by the Cheese leaving the marks.
	 * @return Rectangle on which the Cheese is decribe.
	 */
	protected Rectangle2D.Double getCheeseRectangle() {
		// Calculation of the drawing space, the pieces of cheese have a measure by default relative to the viewport
		double x0 = viewport.getMinX() + xborder;
		// Viewport 400x300 at (0,0): borders 20 and 15 and thickness 30 give a rectangle of
		// (20,15,360,240), less the subtitle height. The thickness is subtracted so the side edge
		// fits below the top.
		double y0 = viewport.getMinY() + yborder;
		double w0 = viewport.getWidth() - (xborder * 2);
		double h0 = viewport.getHeight() - (yborder * 2) - thickness;
		// Substract subtitle
		h0 -= Double.isNaN(subtitleHeight) ? 0 : subtitleHeight;
		// We return it
		return new Rectangle2D.Double(x0, y0, w0, h0);
	}
	
	/**
	 * know whether a given point is within the cheese figure of the graph.
	 * @param x is the absolute coordinate in pixels of the x-axis of the canvas.
	 * @param y is the absolute coordinate in pixels of y component.
	 * @return <code>true</code> if the point is inside, <code>false</code> if is not inside or is nor determinate.
	 */
	public boolean isIn(int x, int y) {
		// The base class only checks the viewport; subclasses narrow the test to the figure.
		if (viewport == null) {
			return false;
		}
		if (!viewport.isIn(x, y)) {
			return false;
		}
		return true;
	}

	/**
	 * Draws the background and measures the subtitle.
	 * @param g2 Graphics2D object at which the graphic is drawn.
	 * @param paintHighlight <code>true</code> when the graph has to paint highlight.
	 */
	public void paint(Graphics2D g2, boolean paintHighlight) {
		// Pintamos un fondo
		if (background != null)
			background.paint(g2, viewport, paintHighlight);
		// Measured here because a Graphics2D is needed. Later changes to subtitle do not
		// remeasure.
		if (Double.isNaN(subtitleHeight))
			subtitleHeight = getTextHeight(subtitle, g2);
		if (Double.isNaN(subtitleWidth))
			subtitleWidth = getTextWidth(subtitle, g2);
	}
	
	/**
	 * Values list, specific for each type of graph.
	 * @param x Position x in pixels.
	 * @param y Position y in pixels.
	 * @return List of values.
	 */
	ArrayList<GValSubset> getValues(int x, int y) {
		// The base class reports no values at any point.
		return new ArrayList<GValSubset>();
	}
}
