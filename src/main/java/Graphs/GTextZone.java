package Graphs;

import Base.Circontrol;

import Controls.BackgroundControl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.util.Vector;

//
// class GTextZone : for the inner boxes in GSubset to display text inside
//
public class GTextZone {

	// data
	protected Vector<String> texts; // text for the zone
	/**
	 * texts, color and font are parallel lists read by the same index. Each stored text needs one
	 * addColor and one addFont.
	 */
	protected GBackground background; // background of the zone
	protected Vector<Color> color; // zone color
	protected double orientation; // zone orientation
	protected GViewport viewport; // zone viewport
	protected int borderY; // zone vertical border offset
	protected Vector<Font> font; // zone font to use

	// GTextZone : simple constructor
	public GTextZone() {
		this.texts = new Vector<String>();
		this.background = null;
		this.color = new Vector<Color>();
		this.orientation = 0;
		this.viewport = null;
		this.borderY = 2;
		this.font = new Vector<Font>();
	}

	// addColor: add a color for the coming text
	public void addColor(Color c) {
		this.color.add(c);
	}

	// setViewport: change the viewport of the zone
	public void setViewport(GViewport v) {
		this.viewport = v;
	}

	// getViewport: get the viewport of the zone
	public GViewport getViewport() {
		return this.viewport;
	}

	/**
	 * Reset text, color and font lists
	 */
	public void reset() {
		// Background, viewport and orientation are kept.
		this.texts.clear();
		this.color.clear();
		this.font.clear();
	}

	// background: change the background of the zone
	public void setBackground(BackgroundControl background) {
		// A null control keeps the current background. GRADIENT gives a gradient, and any other type
		// gives a plain colour.
		if (background != null) {
			// GRADIENT: gradient background
			if (background.getType() == BackgroundControl.GRADIENT)
				this.background = new GBackgroundGradient(background.getColor(), background.getTargetColor(),
						background.getDirection());
			else
				this.background = new GBackground(background.getColor());
		}
	}

	// addFont: add a font for the coming text
	public void addFont(Font f) {
		this.font.add(f);
	}

	// getPreferredHeight: return the height of the text zone with no
	// wordwrap
	public int getPreferredHeight(Graphics2D g) {
		// check if test necessary
		if (g == null)
			return borderY;
		// compute the height of all borders
		int h = borderY;
		// add height for each text line
		for (int t = 0; t < this.texts.size(); t++) {
			// Height is borderY plus, for each line, its font height plus borderY. Example: two
			// 15-pixel lines give 2 + 17 + 17 = 36. With no Graphics only borderY is returned.
			h += g.getFontMetrics(this.font.get(t)).getHeight() + borderY;
		}
		return h;
	}

	// getText: return the full text with no wordwrap
	public String getText() {
		// Lines are joined with no separator.
		String s = "";
		for (int t = 0; t < this.texts.size(); t++)
			s += this.texts.get(t);
		return s;
	}

	// addText: add a text line to the zone before to display it
	public void addText(String t) {
		// check valid text
		if ((t != null) && (t.length() > 0))
			this.texts.add(t);
	}

	// paint: Draw the zone, including the internal text
	public void paint(Graphics2D g, boolean invert) {
		// The viewport must be set before painting. Its bounds place and centre the text.
		int y;

		// draw background if defined
		if (this.background != null)
			this.background.paint(g, this.viewport, invert);
		// y starting at the viewport top limit
		y = this.viewport.getMinY() + this.borderY;
		// draw text lines
		for (int t = 0; t < this.texts.size(); t++) {
			// change text color
			g.setColor(invert && this.color.get(t).equals(Color.WHITE) ? Color.BLACK : this.color.get(t));
			// change font
			g.setFont(Circontrol.setFont(this.font.get(t), this.texts.get(t), orientation, g.getFontMetrics(),
					g.getFontRenderContext()));
			// determine text length
			TextLayout layout = new TextLayout(this.texts.get(t), g.getFont(), g.getFontRenderContext());
			// center the text horizontally
			int x = this.viewport.getMinX() + (this.viewport.getWidth() - (int) layout.getBounds().getWidth()) / 2;
			// align on baseline
			g.drawString(this.texts.get(t), x, y + g.getFontMetrics().getAscent());
			// get next line
			y += g.getFontMetrics().getHeight();
		}
	}
}
