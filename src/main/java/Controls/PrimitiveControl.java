package Controls;

import java.awt.Color;

/**
 * PrimitiveControl that defines a primitive in SCADA.
 */
public class PrimitiveControl extends Control {
	private int contourType = PrimitiveControl.CONTOUR_TYPE_SOLID;
	/**
	 * Orientation defaults to 0 and is stored without a range check.
	 */
	private int orientation = 0;
	private int type = PrimitiveControl.TYPE_UNKNOW;
	private boolean backTransparent = false;
	/**
	 * Has no default value, so getColor returns null until setColor is called.
	 */
	private Color color;
	
	/**
	 * -1 marks a type name that setType(String) does not recognise. It is also the initial type.
	 */
	public static final int TYPE_UNKNOW = -1;
	public static final int TYPE_LINE = 0;
	public static final int TYPE_BOX = 1;
	public static final int TYPE_ELLIPSE = 2;
	
	/**
	 * These are the codes stored in contourType. setContourType(String) maps the matching names
	 * onto them.
	 */
	public static final int CONTOUR_TYPE_SOLID = 0;
	public static final int CONTOUR_TYPE_DOT = 1;
	public static final int CONTOUR_TYPE_DASH = 2;
	public static final int CONTOUR_TYPE_DASH_DOT = 3;
	public static final int CONTOUR_TYPE_DASH_DOT_DOT = 4;

	/**
	 * PrimitiveControl constructor.
	 */
	public PrimitiveControl() {
		super();
	}

	/**
	 * Get the contour type of the primitive.
	 * @return The contour type of the primitive.
	 */
	public int getContourType() {
		return contourType;
	}
	
	/**
	 * Set the contour type for the primitive.
	 * @param contourType: New contour type for the primitive.
	 */
	public void setContourType(int contourType) {
		this.contourType = contourType;
	}
	
	/**
	 * Set the contour type for the primitive.
	 * @param contourType: New contour type for the primitive.
	 */
	public void setContourType(String contourType) {
		// The literal is compared first, so a null argument matches nothing. A null or
		// unrecognised name leaves the current contour type unchanged.
		if ("SOLID".equals(contourType))
			setContourType(PrimitiveControl.CONTOUR_TYPE_SOLID);
		else if ("DOT".equals(contourType))
			setContourType(PrimitiveControl.CONTOUR_TYPE_DOT);
		else if ("DASH".equals(contourType))
			setContourType(PrimitiveControl.CONTOUR_TYPE_DASH);
		else if ("DASH_DOT".equals(contourType))
			setContourType(PrimitiveControl.CONTOUR_TYPE_DASH_DOT);
		else if ("DASH_DOT_DOT".equals(contourType))
			setContourType(PrimitiveControl.CONTOUR_TYPE_DASH_DOT_DOT);
	}

	/**
	 * Get the orientation of the primitive.
	 * @return The orientation of the primitive.
	 */
	public int getOrientation() {
		return orientation;
	}
	
	/**
	 * Set the orientation for the primitive.
	 * @param orientation New orientation for the primitive.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Get type of the primitive.
	 * @return The type of the primitive.
	 */
	public int getType() {
		return type;
	}
		
	/**
	 * Set the type of the primitive.
	 * @param type New type for the primitive.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Set the type of the primitive.
	 * @param type New type for the primitive.
	 */
	public void setType(String type) {
		// Unlike setContourType(String), a null or unrecognised name here resets the type to
		// TYPE_UNKNOW. The ellipse name matched is "ELIPSE"; "ELLIPSE" falls through to
		// TYPE_UNKNOW.
		if ("LINE".equals(type))
			setType(PrimitiveControl.TYPE_LINE);
		else if ("BOX".equals(type))
			setType(PrimitiveControl.TYPE_BOX);
		else if ("ELIPSE".equals(type))
			setType(PrimitiveControl.TYPE_ELLIPSE);
		else
			setType(PrimitiveControl.TYPE_UNKNOW);
	}

	/**
	 * Get if the de background is transparent in primitive.
	 * @return The boolean flag that indicate if background is transparent in primitive.
	 */
	public boolean isBackTransparent() {
		return backTransparent;
	}
	
	/**
	 * Set the transparent attribut for the primitive.
	 * @param backTransparent New transparent attribute for the primitive.
	 */
	public void setBackTransparent(boolean backTransparent) {
		this.backTransparent = backTransparent;
	}
	
	/**
	 * Get SCADA primitive color.
	 * @return Primitive color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Set SCADA primitive color.
	 * @param color New primitive color.
	 */
	public void setColor(Color color) {
		this.color = color;
	}
}
