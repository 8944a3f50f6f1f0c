package Graphs;

import Base.Circontrol;

import java.awt.Graphics2D;

/** Eje X numérico. */
public class GAxisXNumeric extends GAxisX {
	/** Máximo número de decimales. */
	protected int            maxDecimals      =  3;
	/** Número de decimales actualmente usados en la escala. */
	protected int            actualDecimals   =  0;

	/** Crea un eje numérico por defecto. */
	public GAxisXNumeric() {
	}

	/** Crea un eje numérico con el periodo indicado. 
	 * @param period Periodo entre cada marca de la escala. */
	public GAxisXNumeric(double period) {
		super(period);
		// Caps decimals at the period's precision: 0.01 gives 2, 5 gives 0 and 100 gives -2. A
		// negative cap lifts the limit in updateActualDecimals.
		maxDecimals = -(int)Math.floor(Math.log10(period));
	}

	@Override
	public GAxisXNumeric clone() {
		GAxisXNumeric clone = new GAxisXNumeric(period);
		clone.setMaxDecimals(maxDecimals);
		clone.graphInfo = new GraphInfo(graphInfo);
		clone.setViewport(new GViewport(viewport));
		for (GWindow zoom: zooms)
			clone.addZoom(new GWindow(zoom));
		clone.setTitle(title);

		return clone;
	}

	/** Establece el máximo número de decimales.
	 * @param maxDecimals Número de decimales. */
	public void setMaxDecimals(int maxDecimals) {
		this.maxDecimals = maxDecimals;
	}

	/** {@inheritDoc} */
	@Override
	public int getPreferredHeight() {
		return getPreferredHeightBase();
	}

	/**
	 * The step is roughly the power of ten at or below a fifth of the last zoom's X span. A span
	 * of 10 gives log10(2) ≈ 0.3, so 0 decimals and step 1. A span of 1 gives log10(0.2) ≈ -0.7,
	 * so 1 decimal and step 0.1.
	 */
	protected void updateActualDecimals() {
		double exp = Math.log10((zooms.lastElement().xMax - zooms.lastElement().xMin) / 5f);
		actualDecimals = exp < 0 ? -((int)exp-1) : -(int)exp;
		if (maxDecimals < 0)
			return;
		if (actualDecimals > maxDecimals)
			actualDecimals = maxDecimals;
	}

	/** Transforma un valor del eje en su texto que lo representa.
	 * @param x1 Valor.
	 * @param useMaxDecimals Indica si se usa maxDecimals en lugar de actualDecimals. */
	protected String getDoubleText(double x1, boolean useMaxDecimals) {
		int decimals = useMaxDecimals ? maxDecimals : actualDecimals;
		// Negative decimal counts print as integers.
		return Circontrol.formatText(x1, decimals < 0 ? 0 : decimals, -1, -1, decimals < 0 ? 0 : decimals, true);
	}

	@Override
	public void regenerate() {
		if (!graphInfo.visible || viewport == null)
			return;
		texts.clear();

		updateActualDecimals();
		double mod = Math.pow(10, -actualDecimals); // Incremento
		// xIni is the next multiple of the step past xMin. With step 1, xMin -2.3 gives -2.0 and
		// xMin 2.3 gives 3.0.
		double fraccion = Math.abs(zooms.lastElement().xMin % mod);

		double xIni = zooms.lastElement().xMin + (zooms.lastElement().xMin <= 0 ? fraccion : mod - fraccion);
		// The 1e-8 slack keeps a tick at xMax despite rounding accumulated in x.
		for (double x = xIni; zooms.lastElement().xMax - x + 0.00000001 >= 0; x+=mod) {
			GValText text = new GValText(viewport.toViewportX(zooms.lastElement(), x), 0, getDoubleText(x, false));
			texts.add(text);
		}
		clean(texts);
	}

	@Override
	public void paint(Graphics2D g, boolean lightBackground) {
		if (!graphInfo.visible || viewport == null)
			return;

		// Each draw step returns the offset where the next part starts, so this order sets the
		// layout.
		int pos = drawBackgroundBaseLineTicks(g, 0, lightBackground);
		pos = drawTexts(g, pos, lightBackground);
		drawTitle(g, pos, lightBackground);
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(GAxis other) {
		if (!(other instanceof GAxisXNumeric))
			return false;

		// Only the last zoom's X range and the title are compared. Two axes without zooms are
		// equal whatever their titles.
		if (zooms.isEmpty() && other.zooms.isEmpty())
			return true;

		if (zooms.isEmpty() || other.zooms.isEmpty())
			return false;

		boolean result = zooms.lastElement().equalsX(other.zooms.lastElement());
		if (title == null && other.title == null)
			return result;

		if (title == null || other.title == null)
			return false;
		return result && title.equals(other.title);
	}

	/** {@inheritDoc} */
	@Override
	public GValText getXValue(double x) {
		String titulo = "";
		if (title != null && title.length() > 0)
			titulo = title+": ";
		// Uses maxDecimals, so the readout can be more precise than the scale labels. Y is NaN
		// because only x is given.
		String texto = titulo + getDoubleText(x, true);
		return new GValText(viewport.toViewportX(zooms.lastElement(), x), Double.NaN, texto);
	}
}
