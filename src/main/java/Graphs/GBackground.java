package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Solid background filling the viewport's rectangle. With no color, nothing is painted.
 */
public class GBackground {
	/** Color. */
	protected Color color = null;

	/** Crea un fondo vacío. Después hay que usar <i>setColor</i> para asignarle un color al fondo. */
	public GBackground() {}

	/** Crea un fondo con el color indicado.
	 * @param color Color. */
	public GBackground(Color color) {
		this.color = color;
	}

	/**
	 * Copy constructor. A null source leaves the color null.
	 */
	public GBackground(GBackground o) {
		if (o != null) {
			this.color = o.color;
		}
	}

	/** Establece el color.
	 * @param color Color. */
	public void setColor(Color color) {
		this.color = color;
	}

	/** Devuelve el color.
	 * @return Color. */
	public Color getColor() {
		return color;
	}

	/** Dibuja el fondo.
	 * @param g Lienzo de dibujo.
	 * @param viewport Ventana de dibujo.
	 * @param lightBackground Indica si el fondo es claro para transformar el negro en blanco. */
	public void paint(Graphics2D g, GViewport viewport, boolean lightBackground) {
		if (color != null) {
			// On a light background black becomes white, the reverse of the axes, which turn white
			// into black.
			g.setColor(lightBackground && color.equals(Color.BLACK) ? Color.WHITE : color);
			g.fillRect(viewport.getMinX(), viewport.getMinY(), viewport.getWidth(), viewport.getHeight());
		}
	}

	@Override
	public GBackground clone() {
		// Shares the same Color instance, which cannot be modified.
		return new GBackground(color);
	}
}
