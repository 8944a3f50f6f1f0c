/*
 * Generates labels for a logarithmic X axis: setViewport wraps the viewport in a
 * GViewportLogarithmic, and regenerate walks the current zoom with a step that grows as the values
 * pass each power of ten.
 */
package Graphs;

/** Eje X logarítmico. */
public class GAxisXLogarithmic extends GAxisXNumeric {

	/** Crea un eje logarítmico por defecto. */
	public GAxisXLogarithmic() {
	}

	/** Crea un eje logarítmico con el periodo indicado.
	 * @param period Periodo entre cada marca de la escala. */
	public GAxisXLogarithmic(double period) {
		super(period);
	}

	/** {@inheritDoc} */
	@Override
	public void setViewport(GViewport v) {
		this.viewport = new GViewportLogarithmic(v, true, false);
	}

	@Override
	public GAxisXLogarithmic clone() {
		GAxisXLogarithmic clone = new GAxisXLogarithmic(period);
		clone.setMaxDecimals(maxDecimals);
		clone.graphInfo = new GraphInfo(graphInfo);
		// Passes the current, already wrapped viewport, which setViewport wraps once more.
		clone.setViewport(viewport);
		for (GWindow zoom: zooms)
			clone.addZoom(new GWindow(zoom));
		clone.setTitle(title);

		return clone;
	}

	@Override
	protected void updateActualDecimals() {
		// The base is the smaller of the range and xMin. Example: zoom 500..600 gives base 100,
		// exp 2 and -2 decimals (step 100); zoom 1..1000 gives base 1 and 0 decimals. When xMin is
		// the base, negative exponents are clamped to 0 decimals.
		double baseLog = zooms.lastElement().xMax - zooms.lastElement().xMin;
		if (zooms.lastElement().xMin < baseLog)
			baseLog = zooms.lastElement().xMin;

		double exp = baseLog <= 0 ? 0 : Math.floor(Math.log10(baseLog));
		if (baseLog != zooms.lastElement().xMax - zooms.lastElement().xMin)
			actualDecimals = exp < 0 ? 0 : -(int)exp;
		else
			actualDecimals = -(int)exp;
	}

	@Override
	public void regenerate() {
		if (!graphInfo.visible || viewport == null)
			return;
		texts.clear();

		updateActualDecimals();
		double mod = Math.pow(10, -actualDecimals); // Incremento
		double fraccion = Math.abs(zooms.lastElement().xMin % mod);

		double xIni = zooms.lastElement().xMin + (zooms.lastElement().xMin <= 0 ? fraccion : mod - fraccion);

		for (double x = xIni; zooms.lastElement().xMax - x + 0.00000001 >= 0; x+=mod) {
			GValText text = new GValText(viewport.toViewportX(zooms.lastElement(), x), 0, getDoubleText(x, false));
			texts.add(text);
			// Once the magnitude (x, but at most the range) reaches ten steps, the step becomes
			// that value: zoom 1..1000 starts at 2 with step 1 and yields 2..10, 20..100,
			// 200..1000.
			double ordenX = zooms.lastElement().xMax-zooms.lastElement().xMin < x ? zooms.lastElement().xMax-zooms.lastElement().xMin : x;
			if (Math.log10(ordenX) >= Math.log10(mod)+1)
				mod = Math.pow(10, Math.log10(ordenX));
		}
		clean(texts);
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(GAxis other) {
		if (!(other instanceof GAxisXLogarithmic))
			return false;

		return super.equals(other);
	}
}
