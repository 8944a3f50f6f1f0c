package Graphs;

import Controls.BackgroundControl;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

/**
 * Background that blends the first color into the second across the viewport, from top to bottom
 * by default.
 */
public class GBackgroundGradient extends GBackground {
	/** Tipo de gradiente, una constante GRADIENT_ de BackgroundControl (Horizontal, Horizontal
	 * invertido, Vertical, Vertical invertido) */
	protected int gradientType = BackgroundControl.GRADIENT_TOP_TO_BOTTOM;
	/** Segundo color. */
	protected Color secondColor = Color.BLACK;

	/**
	 * Leaves the first color null. paint reads it directly, so set it with setColor before
	 * painting.
	 */
	public GBackgroundGradient() {}

	/** Crea un fondo con gradiente a partir del color y el segundo color indicado.
	 * Por defecto el gradiente es vertical.
	 * @param color Primer color.
	 * @param color2 Segundo color. */
	public GBackgroundGradient(Color color, Color color2) {
		super(color);
		this.secondColor = color2;
	}

	/** Crea un fondo con gradiente a partir del color y el segundo color indicado.
	 * @param color Primer color.
	 * @param color2 Segundo color.
	 * @param gradientType Tipo de gradiente, una constante GRADIENT_ de BackgroundControl. */
	public GBackgroundGradient(Color color, Color color2, int gradientType) {
		super(color);
		this.secondColor = color2;
		this.gradientType = gradientType;
	}

	/** {@inheritDoc} */
	@Override
	public void paint(Graphics2D g, GViewport viewport, boolean lightBackground) {
		// Both colors swap black for white on a light background, as the solid fill does.
		Color color1 = lightBackground && this.color.equals(Color.BLACK) ? Color.WHITE : this.color;
		Color color2 = lightBackground && this.secondColor.equals(Color.BLACK) ? Color.WHITE : this.secondColor;
		GradientPaint gp;
		// The gradient runs from edge to edge of the viewport. RIGHT_TO_LEFT and BOTTOM_TO_TOP swap
		// the end points, so the first color starts at the right or the bottom.
		switch (gradientType) {
		case BackgroundControl.GRADIENT_LEFT_TO_RIGHT: // Horizontal
			gp = new GradientPaint(viewport.getMinX(), viewport.getMinY(), color1, viewport.getMaxX(), viewport.getMinY(), color2);
			break;
		case BackgroundControl.GRADIENT_RIGHT_TO_LEFT: // Horizontal invertido
			gp = new GradientPaint(viewport.getMaxX(), viewport.getMinY(), color1, viewport.getMinX(), viewport.getMinY(), color2);
			break;
		case BackgroundControl.GRADIENT_TOP_TO_BOTTOM: // Vertical
			gp = new GradientPaint(viewport.getMinX(), viewport.getMinY(), color1, viewport.getMinX(), viewport.getMaxY(), color2);
			break;
		case BackgroundControl.GRADIENT_BOTTOM_TO_TOP: // Vertical invertido
			gp = new GradientPaint(viewport.getMinX(), viewport.getMaxY(), color1, viewport.getMinX(), viewport.getMinY(), color2);
			break;
		// Unknown types fall back to vertical, the same as GRADIENT_TOP_TO_BOTTOM.
		default:
			gp = new GradientPaint(viewport.getMinX(), viewport.getMinY(), color1, viewport.getMinX(), viewport.getMaxY(), color2);
			break;
		}
		g.setPaint(gp);
		g.fillRect(viewport.getMinX(), viewport.getMinY(), viewport.getWidth(), viewport.getHeight());
	}

	@Override
	public GBackgroundGradient clone() {
		// Copies both colors and the type, so the copy paints the same way.
		return new GBackgroundGradient(color, secondColor, gradientType);
	}

}
