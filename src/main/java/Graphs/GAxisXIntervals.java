/*
 * Builds the tick labels of a numeric X axis split into zones. When more than one zone is visible
 * in the current zoom, each zone gets its own step and decimals from its own clipped range, and
 * overlapping labels are thinned zone by zone. Otherwise it behaves like the plain numeric axis.
 * The zone list must be set with setIntervals before setViewport, because setViewport wraps the
 * given viewport in a GViewportXZones built from the list held at that moment. regenerate reads
 * the last zoom window, so at least one zoom must have been added.
 */
package Graphs;

import java.awt.font.TextLayout;
import java.util.ArrayList;

/** Eje X numerico especial, dividido en zonas por intervalos. */
public class GAxisXIntervals extends GAxisXNumeric {
	/** Lista de intervalos. */
	protected ArrayList<GViewportXZones.Interval> intervals           = new ArrayList<GViewportXZones.Interval>();

	/** Crea un eje por intervalos por defecto. */
	public GAxisXIntervals() {
	}

	/** Crea un eje por intervalos con el periodo indicado. 
	 * @param period Periodo entre cada marca de la escala. */
	public GAxisXIntervals(double period) {
		super(period);
	}

	/** Establece los intervalos.
	 * @param intervals Lista de intervalos. */
	public void setIntervals(ArrayList<GViewportXZones.Interval> intervals) {
		this.intervals = intervals;
	}

	/** {@inheritDoc} */
	@Override
	public void setViewport(GViewport v) {
		// A later setIntervals call only replaces the field and does not rebuild this wrapper.
		this.viewport = new GViewportXZones(v, intervals);
	}

	@Override
	public GAxisXIntervals clone() {
		GAxisXIntervals clone = new GAxisXIntervals(period);
		clone.setMaxDecimals(maxDecimals);
		clone.graphInfo = new GraphInfo(graphInfo);
		// The list is copied but its Interval objects are shared; intervals are set before the
		// viewport so the wrapped viewport clone gets them.
		clone.setIntervals(new ArrayList<GViewportXZones.Interval>(intervals));
		clone.setViewport(viewport.clone());
		for (GWindow zoom: zooms)
			clone.addZoom(new GWindow(zoom));
		clone.setTitle(title);

		return clone;
	}

	/**
	 * Same rule as the inherited version but over an explicit range, so each zone gets its own
	 * precision. Example: range 0.5 gives 0.5/5 = 0.1, exp -1 and 2 decimals; range 100 gives exp
	 * about 1.3 and -1 decimals, i.e. a step of 10. A negative maxDecimals leaves the result
	 * uncapped.
	 */
	protected void updateActualDecimals(double min, double max) {
		double exp = Math.log10((max-min) / 5.0);
		actualDecimals = exp < 0 ? -((int)exp-1) : -(int)exp;
		if (maxDecimals < 0)
			return;
		if (actualDecimals > maxDecimals)
			actualDecimals = maxDecimals;
	}

	/** Elimina, dentro de cada intervalo, los textos que se solapan entre sí.
	 * @param texts Textos. */
	protected void cleanByIntervals(ArrayList<GValText> texts) {
		for (GViewportXZones.Interval interval: ((GViewportXZones)viewport).getIntervals()) {
			boolean stop = false;
			while(stop == false) {
				double lastPosition = Double.NEGATIVE_INFINITY;
				stop = true;
				for (GValText text: texts) {
					// Only texts inside the zone are checked: their position is mapped back to
					// window units and must fall in (xFrom, xTo], with a NaN bound meaning open on
					// that side.
					if ((Double.isNaN(interval.xFrom) || ((GViewportXZones)viewport).toWindowX(zooms.lastElement(), text.x) > interval.xFrom) && (Double.isNaN(interval.xTo) || ((GViewportXZones)viewport).toWindowX(zooms.lastElement(), text.x) <= interval.xTo)) {
						TextLayout tl = new TextLayout(text.text, graphInfo.textsFontMetrics.getFont(), graphInfo.fontRenderContext);
						// The label box is centred on its tick and pushed back inside the viewport
						// at either edge.
						double x = text.x - tl.getBounds().getWidth() / 2.0;
						if (x < viewport.getMinX())
							x = viewport.getMinX();
						else if (x + tl.getBounds().getWidth() > viewport.getMaxX())
							x = viewport.getMaxX() - tl.getBounds().getWidth();
						// Overlap means this label starts before the previous label's right edge
						// plus gapX.
						if (lastPosition >= x) {
							stop = false;
							break;
						}
						lastPosition = x + tl.getBounds().getWidth() + graphInfo.gapX;
					}
				}
				if (stop == false) {
					// Removal starts at index 1 and cont advances even after a remove, so the text
					// that slides into the freed index is kept; each pass drops about every other
					// text of the zone and never index 0, and the outer loop repeats until no
					// overlap remains.
					int cont = 1;
					while(cont < texts.size()) {
						if ((Double.isNaN(interval.xFrom) || ((GViewportXZones)viewport).toWindowX(zooms.lastElement(), texts.get(cont).x) > interval.xFrom) && (Double.isNaN(interval.xTo) || ((GViewportXZones)viewport).toWindowX(zooms.lastElement(), texts.get(cont).x) <= interval.xTo)) {
							texts.remove(cont);
						}
						cont++;
					}
				}
			}
		}
	}

	@Override
	public void regenerate() {
		double from, to;
		if (!graphInfo.visible || viewport == null)
			return;
		texts.clear();
		if (viewport instanceof GViewportXZones && ((GViewportXZones)viewport).moreThanOneVisibleIn(zooms.lastElement())) {
			for (GViewportXZones.Interval interval: ((GViewportXZones)viewport).getIntervals()) {
				// Clip the zone to the current zoom; a NaN bound takes the zoom's edge.
				if (Double.isNaN(interval.xFrom) || zooms.lastElement().xMin > interval.xFrom)
					from = zooms.lastElement().xMin;
				else
					from = interval.xFrom;
				if (Double.isNaN(interval.xTo) || zooms.lastElement().xMax < interval.xTo)
					to = zooms.lastElement().xMax;
				else
					to = interval.xTo;
				updateActualDecimals(from, to);
				double mod = Math.pow(10, -actualDecimals); // Incremento
				double fraccion = Math.abs(from % mod);

				// The first tick is the next multiple of mod above from: from 3.2 with mod 1 gives
				// fraccion 0.2 and xIni 4, from -3.2 gives xIni -3, and a positive from already on
				// a multiple moves up a full step. The 1e-8 slack keeps a tick equal to to despite
				// rounding in the repeated additions.
				double xIni = from + (from <= 0 ? fraccion : mod - fraccion);
				for (double x = xIni; to - x + 0.00000001 >= 0; x+=mod) {
					GValText text = new GValText(viewport.toViewportX(zooms.lastElement(), x), 0, getDoubleText(x, false));
					texts.add(text);
				}
			}
			// All zones' texts share one list; cleanByIntervals checks and thins each zone
			// separately.
			cleanByIntervals(texts);
		} else {
			// One or no zone visible: a single step over the whole zoom range using the inherited
			// rules and clean.
			updateActualDecimals();
			double mod = Math.pow(10, -actualDecimals); // Incremento
			double fraccion = Math.abs(zooms.lastElement().xMin % mod);

			double xIni = zooms.lastElement().xMin + (zooms.lastElement().xMin <= 0 ? fraccion : mod - fraccion);
			for (double x = xIni; zooms.lastElement().xMax - x + 0.00000001 >= 0; x+=mod) {
				GValText text = new GValText(viewport.toViewportX(zooms.lastElement(), x), 0, getDoubleText(x, false));
				texts.add(text);
			}
			clean(texts);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(GAxis other) {
		if (!(other instanceof GAxisXIntervals))
			return false;

		// Zones are compared in order by width and both bounds before the parent's zoom range and
		// title checks.
		if (intervals.size() != ((GAxisXIntervals)other).intervals.size())
			return false;

		for (int cont=0; cont < intervals.size(); cont++) {
			if (intervals.get(cont).width != ((GAxisXIntervals)other).intervals.get(cont).width ||
					intervals.get(cont).xFrom != ((GAxisXIntervals)other).intervals.get(cont).xFrom ||
					intervals.get(cont).xTo != ((GAxisXIntervals)other).intervals.get(cont).xTo)
				return false;
		}

		return super.equals(other);
	}

}
