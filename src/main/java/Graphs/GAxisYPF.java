package Graphs;

import Base.Circontrol;

/** Eje Y en PF. */
public class GAxisYPF extends GAxisY {
	/** Crea un eje Y en PF con el máximo número de decimales indicado.
	 * @param maxDecimals Máximo número de decimales. */
	public GAxisYPF(int maxDecimals) {
		super(maxDecimals);
	}

	/** {@inheritDoc} */
	@Override
	protected String getDoubleText(double y) {
		// Converts the value with DTOPF before formatting, so labels show the converted figure
		// rather than the raw y.
		return Circontrol.formatText(Circontrol.DTOPF(y), actualDecimals, -1, -1, actualDecimals, true);
	}

	@Override
	public GAxisYPF clone() {
		// Overridden so that a copy keeps this type and its label formatting.
		GAxisYPF clone = new GAxisYPF(maxDecimals);
		clone.graphInfo = new GraphInfo(graphInfo);
		clone.setViewport(new GViewport(viewport));
		for (GWindow zoom: zooms)
			clone.addZoom(new GWindow(zoom));
		clone.setTitle(title);

		return clone;
	}

}
