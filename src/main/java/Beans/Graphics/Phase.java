/*
 * Describes how one phase series is drawn in a graph: which phase, whether it shows, a point type
 * and a colour. When no colour is given, the constructor picks a default for the phase, and
 * getXMLContent writes these four settings as a phase element.
 */
package Beans.Graphics;

import Utils.Utils_2;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Phase {
	
	private int phase;
	private boolean visible;
	private int pointType;
	private Color color;

	/**
	 * PHASEIII is 0 and the single phases are 1 to 3; the constructor keys its default colours on
	 * these values.
	 */
	public static final int PHASEIII 		= 0;
	public static final int PHASE1 			= 1;
	public static final int PHASE2 			= 2;
	public static final int PHASE3 			= 3;
	
	public static final int DEFAULT_COLOR_PHASE1 	= 0xff0000;
	public static final int DEFAULT_COLOR_PHASE2 	= 0x00ff00;
	public static final int DEFAULT_COLOR_PHASE3 	= 0x0000ff;
	public static final int DEFAULT_COLOR_PHASEIII 	= 0xcdcdcd;
	
	public Phase() {
		// Both shorter constructors use point type 6 and let the phase pick the colour.
		this(PHASE1, true, 6, null);
	}
	
	public Phase(int phase, boolean visible) {
		this(phase, visible, 6, null);
	}
	
	public Phase(int phase, boolean visible, int pointType, Color color) {
		this.phase = phase;
		this.visible = visible;
		this.pointType = pointType;
		// A null colour falls back to red, green and blue for phases 1 to 3, light grey for
		// PHASEIII and black for any other phase value.
		if (color != null) {
			this.color = color;
		} else {
			if (phase == PHASE1) {
				this.color = new Color(DEFAULT_COLOR_PHASE1);
			} else if (phase == PHASE2) {
				this.color = new Color(DEFAULT_COLOR_PHASE2);
			} else if (phase == PHASE3) {
				this.color = new Color(DEFAULT_COLOR_PHASE3);
			} else if (phase == PHASEIII) {
				this.color = new Color(DEFAULT_COLOR_PHASEIII);
			} else {
				this.color = Color.BLACK;
			}
		}
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getPointType() {
		return pointType;
	}

	public void setPointType(int pointType) {
		this.pointType = pointType;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Starts from the default phase and overwrites every field; the colour is rebuilt from its RGB
	 * int, so the copy holds its own opaque Color object.
	 */
	public Phase clone() {
		Phase phase = new Phase();
		phase.setPhase(this.phase);
		phase.setVisible(visible);
		phase.setPointType(pointType);
		phase.setColor(new Color(color.getRGB()));
		return phase;
	}
	
	/**
	 * Returns null without a document; children are written in the order type, visible, pointType,
	 * pointColor.
	 */
	public Element getXMLContent(Document document) {
		if (document == null) {
			return null;
		}
		
		Element graphPhase = document.createElement("phase");
		
		graphPhase.appendChild(document.createElement("type"));
		graphPhase.getLastChild().setTextContent(String.valueOf(phase));
		graphPhase.appendChild(document.createElement("visible"));
		graphPhase.getLastChild().setTextContent(Utils_2.getBooleanToString(visible));

		graphPhase.appendChild(document.createElement("pointType"));
		graphPhase.getLastChild().setTextContent(String.valueOf(pointType));

		graphPhase.appendChild(document.createElement("pointColor"));
		graphPhase.getLastChild().setTextContent(Utils_2.getHexStringFromColor(color));
		
		return graphPhase;
	}
}
