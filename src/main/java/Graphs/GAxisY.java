/*
 * Lays out and draws a vertical value axis. regenerate places a label at each multiple of a
 * power-of-ten step between yMin and yMax of the last zoom, then thins the labels until lines no
 * longer overlap. paint stacks baseline, ticks, labels and title outward from one edge of the
 * viewport, and getPreferredWidth sizes the same stack. Decimals come from updateActualDecimals,
 * which getPreferredWidth and regenerate both call before formatting. equals compares the first
 * zoom's Y range and the title.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;

/** Eje Y. */
public class GAxisY extends GAxis {
	/** Número máximo de decimales que mostrará la escala. */
	protected int        maxDecimals        = -1;
	/** Número de decimales que se mostrarán en la escala. */
	protected int        actualDecimals     =  0;

	/** Crea un eje Y con el máximo número de decimales indicado.
	 * @param maxDecimals Máximo número de decimales. */
	public GAxisY(int maxDecimals) {
		this.maxDecimals = maxDecimals;
	}

	@Override
	public GAxisY clone() {
		GAxisY clone = new GAxisY(maxDecimals);
		clone.graphInfo = new GraphInfo(graphInfo);
		clone.setViewport(new GViewport(viewport));
		for (GWindow zoom: zooms)
			clone.addZoom(new GWindow(zoom));
		clone.setTitle(title);

		return clone;
	}

	/** Establece el número máximo de decimales.
	 * @param maxDecimals Máximo número de decimales. */
	public void setMaxDecimals(int maxDecimals) {
		this.maxDecimals = maxDecimals;
	}

	/** Establece el ancho del eje.
	 * @param fixedWidth Ancho del eje, en píxeles. */
	public void setFixedWidth(int fixedWidth) {
		this.graphInfo.fixedWidth = fixedWidth;
	}

	/** Actualiza la cantidad de decimales que se va a mostrar en la escala. */
	protected void updateActualDecimals() {
		// The step aims at about five labels over the range: range 0.5 gives exp -1 and 2
		// decimals, and range 1000 gives exp 2.3 and -2 decimals (step 100). A maxDecimals of 0 or
		// less leaves this uncapped, unlike the X axes, where only negative values do.
		double exp = Math.log10((zooms.lastElement().yMax - zooms.lastElement().yMin) / 5);
		actualDecimals = exp < 0 ? -((int)exp-1) : -(int)exp;
		if (maxDecimals <= 0)
			return;
		if (actualDecimals > maxDecimals)
			actualDecimals = maxDecimals;
	}

	/**
	 * Each label's baseline must be smaller than the previous label's baseline minus a line height
	 * and gapY; the first label that breaks this marks the pass as overlapping.
	 */
	private void clean() {
		boolean stop = false;
		while(stop == false) {
			double lastPosition = Double.POSITIVE_INFINITY;
			stop = true;
			// Line height from the font metrics.
			double resta = graphInfo.textsFontMetrics.getMaxAscent() + graphInfo.textsFontMetrics.getMaxDescent() + graphInfo.textsFontMetrics.getLeading();

			for (GValText text: texts) {
				double y = getYPosition(text);
				if (lastPosition <= y) {
					stop = false;
					break;
				}
				lastPosition = y - resta - graphInfo.gapY;
			}
			if (stop == false) {
				// Removes from index 1 with cont advancing past each shifted element, so a pass
				// keeps index 0 and every other label after it, e.g. 0,1,2,3,4 becomes 0,2,4;
				// passes repeat until nothing overlaps.
				int cont = 1;
				while(cont < texts.size()) {
					texts.remove(cont);
					cont++;
				}
			}
		}
	}

	/** Devuelve la anchura preferida del eje.
	 * @return Anchura preferida. */
	@Override
	public int getPreferredWidth() {
		if (!graphInfo.visible)
			return 0;
		// Decimals are refreshed first so the min and max labels are formatted for the current
		// zoom; this runs even when fixedWidth is returned.
		updateActualDecimals();

		int w = 0;
		// A fixedWidth of 0 or more overrides the computed width; a negative value means
		// automatic.
		if (graphInfo.fixedWidth >= 0)
			return graphInfo.fixedWidth;

		if (graphInfo.thereAreBaseLine)
			w += 1; // BaseLine

		if (graphInfo.thereAreTicks)
			w += graphInfo.ticksLength;

		// Only the yMin and yMax labels are measured; the wider one plus gapX is added.
		if (graphInfo.thereAreTexts && graphInfo.textsFontMetrics != null) {
			String min = getDoubleText(zooms.lastElement().yMin);
			String max = getDoubleText(zooms.lastElement().yMax);
			TextLayout tlMin = new TextLayout(min, graphInfo.textsFontMetrics.getFont(), graphInfo.fontRenderContext);
			TextLayout tlMax = new TextLayout(max, graphInfo.textsFontMetrics.getFont(), graphInfo.fontRenderContext);
			w += (tlMin.getBounds().getWidth() > tlMax.getBounds().getWidth() ? tlMin.getBounds().getWidth() : tlMax.getBounds().getWidth()) + graphInfo.gapX;
		}

		if (graphInfo.thereAreTitle && graphInfo.titleFontMetrics != null && title != null) {
			Font font = Circontrol.setFont(graphInfo.titleFontMetrics.getFont(), title, graphInfo.titleOrientation, graphInfo.titleFontMetrics, graphInfo.fontRenderContext);
			TextLayout tlTitle = new TextLayout(title, font, graphInfo.fontRenderContext);
			w += tlTitle.getBounds().getWidth() + graphInfo.gapX;
		}

		// The final gapX is an outer margin: baseline 1, ticks 5, widest label 30, gapX 4 and no
		// title give 1 + 5 + 34 + 4 = 44.
		return w + graphInfo.gapX;
	}

	/** {@inheritDoc} */
	@Override
	public int getPreferredHeight() {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getAxisType() {
		return AXIS_TYPE_Y;
	}

	/** Transforma un valor del eje en su texto que lo representa.
	 * @param y Valor. */
	protected String getDoubleText(double y) {
		return Circontrol.formatText(y, actualDecimals < 0 ? 0 : actualDecimals, -1, -1, actualDecimals < 0 ? 0 : actualDecimals, true);
	}

	@Override
	public void regenerate() {
		if (!graphInfo.visible)
			return;
		texts.clear();

		updateActualDecimals();
		// The step is one unit of the last shown decimal. The first label is the next multiple
		// above yMin, and a positive yMin already on a multiple moves up one step. The 1e-8 slack
		// keeps a label equal to yMax.
		double mod = Math.pow(10, -actualDecimals); // Incremento
		double fraccion = Math.abs(zooms.lastElement().yMin % mod);

		double yIni = zooms.lastElement().yMin + (zooms.lastElement().yMin <= 0 ? fraccion : mod - fraccion);

		for (double y = yIni; zooms.lastElement().yMax - y + 0.00000001 >= 0; y+=mod) {
			// x is left at 0 because paint places the labels horizontally itself.
			GValText text = new GValText(0, viewport.toViewportY(zooms.lastElement(), y), getDoubleText(y));
			texts.add(text);
		}
		clean();
	}

	private int getYPosition(GVal text) {
		// Centres a line box of height h on the label's y, clamps it inside the viewport and
		// returns the baseline (top plus ascent), truncated to an int.
		double h = graphInfo.textsFontMetrics.getMaxAscent() + graphInfo.textsFontMetrics.getMaxDescent() + graphInfo.textsFontMetrics.getLeading();
		double y = text.y - h/2.0;
		if (y < viewport.getMinY())
			y = viewport.getMinY();
		else if (y + h > viewport.getMaxY())
			y = viewport.getMaxY() - h;
		return (int)(y + graphInfo.textsFontMetrics.getMaxAscent());
	}

	/** {@inheritDoc} */
	@Override
	public void paint(Graphics2D g, boolean lightBackground) {
		if (!graphInfo.visible || viewport == null)
			return;

		if (graphInfo.background != null)
			graphInfo.background.paint(g, viewport, lightBackground);

		// pos is the distance already used from the starting edge; each part below is placed after
		// it and adds its own extent.
		int pos = 0;

		if (graphInfo.thereAreBaseLine) {
			g.setColor(lightBackground && graphInfo.baseLineColor.equals(Color.WHITE) ? Color.BLACK : graphInfo.baseLineColor);

			// Position LEFT mirrors the whole layout against the right edge, growing leftwards. Any
			// other value uses the left edge.
			if (graphInfo.position == LEFT)
				g.drawLine(viewport.getMaxX(), viewport.getMinY(), viewport.getMaxX(), viewport.getMaxY());
			else
				g.drawLine(viewport.getMinX(), viewport.getMinY(), viewport.getMinX(), viewport.getMaxY());
			// The baseline takes one pixel.
			pos++;
		}

		if (graphInfo.thereAreTicks && texts != null) {
			g.setColor(lightBackground && graphInfo.ticksColor.equals(Color.WHITE) ? Color.BLACK : graphInfo.ticksColor);

			// Ticks span ticksLength pixels counting both end points, at the rounded label y.
			if (graphInfo.position == LEFT)
				for (GVal val: texts)
					g.drawLine(viewport.getMaxX()-pos-graphInfo.ticksLength+1, (int)Math.round(val.y), viewport.getMaxX()-pos, (int)Math.round(val.y));
			else
				for (GVal val: texts)
					g.drawLine(viewport.getMinX()+pos, (int)Math.round(val.y), viewport.getMinX()+pos+graphInfo.ticksLength-1, (int)Math.round(val.y));
			pos += graphInfo.ticksLength;
		}

		if (graphInfo.thereAreTexts && texts != null) {
			// gapX separates the ticks from the labels.
			pos += graphInfo.gapX;
			g.setColor(lightBackground && graphInfo.textsColor.equals(Color.WHITE) ? Color.BLACK : graphInfo.textsColor);
			g.setFont(graphInfo.textsFontMetrics.getFont());

			int ancho = 0;
			// On LEFT the labels are right-aligned at maxX - pos; otherwise they are left-aligned
			// at minX + pos. The widest label sets how far pos advances.
			if (graphInfo.position == LEFT)
				for (GValText text: texts) {
					TextLayout tl = new TextLayout(text.text, graphInfo.textsFontMetrics.getFont(), graphInfo.fontRenderContext);
					if (ancho < (int)tl.getBounds().getWidth())
						ancho = (int)tl.getBounds().getWidth();
					g.drawString(text.text, viewport.getMaxX() - pos - (int)tl.getBounds().getWidth(), getYPosition(text));
				}
			else
				for (GValText text: texts) {
					TextLayout tl = new TextLayout(text.text, graphInfo.textsFontMetrics.getFont(), graphInfo.fontRenderContext);
					if (ancho < (int)tl.getBounds().getWidth())
						ancho = (int)tl.getBounds().getWidth();
					g.drawString(text.text, viewport.getMinX() + pos, getYPosition(text));
				}
			pos += ancho;
		}

		if (graphInfo.thereAreTitle && graphInfo.titleFontMetrics != null && title != null) {
			pos += graphInfo.gapX;
			g.setColor(lightBackground && graphInfo.titleColor.equals(Color.WHITE) ? Color.BLACK : graphInfo.titleColor);
			g.setFont(Circontrol.setFont(graphInfo.titleFontMetrics.getFont(), title, graphInfo.titleOrientation, graphInfo.titleFontMetrics, graphInfo.fontRenderContext));

			TextLayout tl = new TextLayout(title, g.getFont(), g.getFontRenderContext());
			// The title is centred vertically on the viewport; only the non-LEFT branch passes
			// through getYPosition, which clamps it inside the viewport.
			if (graphInfo.position == LEFT)
				g.drawString(title, viewport.getMaxX() - pos, (viewport.yMax + viewport.yMin)/2+(int)tl.getBounds().getHeight()/2);
			else
				g.drawString(title, viewport.getMinX() + pos, getYPosition(new GValText(0, (viewport.yMax + viewport.yMin)/2+(int)tl.getBounds().getHeight()/2, title)));
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(GAxis other) {
		if (!(other instanceof GAxisY))
			return false;

		if (zooms.isEmpty() && other.zooms.isEmpty())
			return true;

		if (zooms.isEmpty() || other.zooms.isEmpty())
			return false;

		// Uses the first zoom, not the last; the titles must also match, and two null titles count
		// as equal.
		boolean result = zooms.firstElement().equalsY(other.zooms.firstElement());
		if (title == null && other.title == null)
			return result;

		if (title == null || other.title == null)
			return false;
		return result && title.equals(other.title);
	}

	/** {@inheritDoc} */
	@Override
	public GVal getXValue(double x) {
		// A Y axis gives no X readout.
		return null;
	}
}
