/*
 * Represents a graph threshold: a type (overvoltage, sag, interruption or user defined), a
 * visibility flag, a start percentage and an optional end percentage, a line style and a colour.
 * The convenience constructors all chain to the full one, which picks a colour by type when none
 * is given. Thresholds sort by their percentages through compareTo, print as "(start%,end%)" and
 * serialize as a th element.
 */
package Beans.Graphics;

import Utils.Utils_2;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <strong>Description:</strong>  	Clase que representa un Umbral de la grafica<br>
 */
public class Threshold implements Comparable<Threshold> {
	private int type;				// Tipo: OVERVOLTAGE, SAG, INTERRUPTION, USER DEFINED
	private boolean visible;		// Visible: true, false
	private double percentage;		// Porcentaje
	private double percentageTo;	// Porcentaje final si procede
	private int lineType;			// Estilo de linea
	private Color color;			// Color
	
	public static final int OVERVOLTAGE		= 1;
	public static final int SAG				= 2;
	public static final int INTERRUPTION	= 3;
	public static final int USER_DEFINED	= 4;
	
	/**
	 * Only these three types have default colours; USER_DEFINED and unknown types get black.
	 */
	public static final int DEFAULT_COLOR_OVERVOLTAGE = 0x880000;	
	public static final int DEFAULT_COLOR_SAG		= 0x008800;
	public static final int DEFAULT_COLOR_INTERRUPTION = 0x000088;
	
	public Threshold() {
		// The default is a visible overvoltage threshold at 0 percent with line type 0.
		this(OVERVOLTAGE, true, 0.0F, 0.0F, 0, null);
	}
	
	/**
	 * Two percentages without a type make a USER_DEFINED range.
	 */
	public Threshold(double percentage, double percentageTo) {
		this(USER_DEFINED, true, percentage, percentageTo, 0, null);
	}

	public Threshold(int type, double value) {
		this(type, true, value, 0.0F, 0, null);
	}
	
	public Threshold(int type, double percentage, double percentageTo) {
		this(type, true, percentage, percentageTo, 0, null);
	}
	
	public Threshold(int type, boolean visible, 
		double percentage, double percentageTo, 
		int lineType, Color color) {
		
		this.type = type;
		this.visible = visible;
		this.percentage = percentage;
		this.percentageTo = percentageTo;
		this.lineType = lineType;
		
		if (color != null) {
			this.color = color;
		} else {
			if (type == OVERVOLTAGE) {
				this.color = new Color(DEFAULT_COLOR_OVERVOLTAGE);
			} else if (type == SAG) {
				this.color = new Color(DEFAULT_COLOR_SAG);
			} else if (type == INTERRUPTION) {
				this.color = new Color(DEFAULT_COLOR_INTERRUPTION);
			} else {
				this.color = Color.BLACK;
			}
		}
	}
	
	/**
	 * Overloads equals(Object) rather than overriding it and compares every field, the colour by
	 * RGB value; both colours must be non-null or getRGB throws.
	 */
	public boolean equals(Threshold threshold) {
		if (threshold==null)
			return false;
		if (type!=threshold.getType())
			return false;
		if (visible!=threshold.isVisible())
			return false;
		if (percentage!=threshold.getPercentage())
			return false;
		if (percentageTo != threshold.getPercentageTo())
			return false;
		if (lineType!=threshold.getLineType())
			return false;
		if (color.getRGB()!=threshold.getColor().getRGB())
			return false;
		
		return true;
	}
	
	/**
	 * Copies every field through the setters, giving the copy its own Color built from the RGB
	 * int.
	 */
	public Threshold clone() {
		Threshold threshold = new Threshold();
		threshold.setType(type);
		threshold.setVisible(visible);
		threshold.setPercentage(percentage);
		threshold.setPercentageTo(percentageTo);
		threshold.setLineType(lineType);
		threshold.setColor(new Color(color.getRGB()));
		return threshold;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public double getPercentageTo() {
		return percentageTo;
	}

	public void setPercentageTo(double percentageTo) {
		this.percentageTo = percentageTo;
	}
	
	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public String getFormattedString() {
		String formattedStr = "(";
		
		// Porcentaje
		formattedStr += (Double.isNaN(getPercentage())?"?":Utils_2.formatText(getPercentage(), 1)) + "%" + ",";
		// A NaN bound prints as "?", so a threshold whose percentageTo is NaN reads "(…%,?%)";
		// other values go through Utils_2.formatText with 1 as its second argument.
		formattedStr += (Double.isNaN(getPercentageTo())?"?":Utils_2.formatText(getPercentageTo(), 1)) + "%";
		
		formattedStr += ")";
		
		return formattedStr;
	}
	
	/**
	 * Returns null without a document; otherwise writes type, visible, the start percentage under
	 * value, lineStyle and the colour as Utils_2's hex string.
	 */
	public Element getXMLContent(Document document) {
		if (document == null) {
			return null;
		}
		
		Element threshold = document.createElement("th");
		
		threshold.appendChild(document.createElement("type"));
		threshold.getLastChild().setTextContent(String.valueOf(type));
		threshold.appendChild(document.createElement("visible"));
		threshold.getLastChild().setTextContent(Utils_2.getBooleanToString(visible));
		threshold.appendChild(document.createElement("value"));
		threshold.getLastChild().setTextContent(String.valueOf(percentage));
		threshold.appendChild(document.createElement("lineStyle"));
		threshold.getLastChild().setTextContent(String.valueOf(lineType));
		threshold.appendChild(document.createElement("color"));
		threshold.getLastChild().setTextContent(Utils_2.getHexStringFromColor(color));
		
		return threshold;
	}

	@Override
	public int compareTo(Threshold threshold) {
		// Two thresholds tie only when both start and end match. Otherwise this one sorts first
		// when its start and its end are both at or below the other's; for example, (80,100)
		// against (90,110) gives -1, while a smaller start with a larger end, such as (90,120)
		// against (95,110), gives 1.
		double value1 = getPercentage();
		double value2 = getPercentageTo();
		double value3 = threshold.getPercentage();
		double value4 = threshold.getPercentageTo();
		
		if ((value1 == value3) && (value2 == value4)) {
			return 0;
		} else {
			if (value1 <= value3){
				if (value2 <= value4) {
					return -1;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
	}
}
