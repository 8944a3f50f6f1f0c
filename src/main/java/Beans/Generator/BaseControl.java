/*
 * Base class for layout controls. It holds an id, a position, a size, a color and a back color,
 * and writes the shared part of a control's XML, which subclasses wrap in their own element.
 * Coordinates set through the setters are truncated to two decimals. The constructor either fills
 * in defaults or copies another control's geometry and colors under a new id. compareTo puts a
 * taller control that starts no lower first, and otherwise orders controls top to bottom, then
 * left to right.
 */
package Beans.Generator;

import Utils.Utils_2;

import java.awt.Color;

public class BaseControl implements Comparable<BaseControl>
{
	protected double x;
	protected double y;
	protected double width;
	protected double height;
	protected String id;
	protected Color color;
	protected Color backColor;

	public final static int STYLE_NORMAL     = 0;
	public final static int STYLE_BOLD       = 1;
	public final static int STYLE_ITALIC     = 2;
	public final static int STYLE_ITALICBOLD = 3;	
	
	/**
	 * Scale the setters use to truncate values to hundredths.
	 */
	private final double COORDENATES_PRECISION = 100.0;

//-------------------------------------------------------------------------------------------------------------
	public BaseControl()
	{
		this(null);
	}

//-------------------------------------------------------------------------------------------------------------
	public BaseControl(BaseControl control)
	{
		// Fields are assigned directly here, bypassing the setters, so copied values keep whatever
		// precision the template holds.
		if (control == null)
		{
			this.id = Utils_2.generateUUID();
			this.x = 0.0;
			this.y = 0.0;
			this.width = 0.0;
			this.height = 0.0;
			this.color = Color.BLACK;
			this.backColor = Color.WHITE;
		}
		else
		{
			// Only the id differs from the template; the two Color references are shared.
			this.id = Utils_2.generateUUID();
			this.x = control.getX();
			this.y = control.getY();
			this.width = control.getWidth();
			this.height = control.getHeight();
			this.color = control.getColor();
			this.backColor = control.getBackColor();
		}
	}

//-------------------------------------------------------------------------------------------------------------
	public double getX()
	{
		return x;
	}

//-------------------------------------------------------------------------------------------------------------
	public void setX(double x)
	{
		// Truncates toward zero to two decimals: 12.349 becomes 1234.9, then 1234, then 12.34, and
		// -1.239 becomes -1.23. Products beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE
		// before the division; the other setters follow the same rule.
		this.x = (int) (x * COORDENATES_PRECISION) / COORDENATES_PRECISION;
	}

//-------------------------------------------------------------------------------------------------------------
	public double getY()
	{
		return y;
	}

//-------------------------------------------------------------------------------------------------------------
	public void setY(double y)
	{
		this.y = (int) (y * COORDENATES_PRECISION) / COORDENATES_PRECISION;
	}



//-------------------------------------------------------------------------------------------------------------
	public double getWidth()
	{
		return width;
	}

//-------------------------------------------------------------------------------------------------------------
	public void setWidth(double width)
	{
		this.width = (int) (width * COORDENATES_PRECISION) / COORDENATES_PRECISION;
	}

//-------------------------------------------------------------------------------------------------------------
	public double getHeight()
	{
		return height;
	}

//-------------------------------------------------------------------------------------------------------------
	public void setHeight(double height)
	{
		this.height = (int) (height * COORDENATES_PRECISION) / COORDENATES_PRECISION;
	}

//-------------------------------------------------------------------------------------------------------------
	public String getId()
	{
		return this.id;
	}

//-------------------------------------------------------------------------------------------------------------
	public Color getColor()
	{
		return color;
	}

//-------------------------------------------------------------------------------------------------------------
	public void setColor(Color color)
	{
		this.color = color;
	}

//-------------------------------------------------------------------------------------------------------------
	public Color getBackColor()
	{
		return backColor;
	}

//-------------------------------------------------------------------------------------------------------------
	public void setBackColor(Color backColor)
	{
		this.backColor = backColor;
	}

//-------------------------------------------------------------------------------------------------------------
	public String getXMLContent()
	{
		// No wrapping element is written, and backColor is left out; subclasses add both as
		// needed. Coordinates go through Utils_2.formatTextSeparator with 2 decimals.
		StringBuffer strbBuf = new StringBuffer();

		//<ID>
		strbBuf.append("<id>" + this.id + "</id>");

		//<X>
		strbBuf.append("<x>" + Utils_2.formatTextSeparator(x, 2) + "</x>");

		//<Y>
		strbBuf.append("<y>" + Utils_2.formatTextSeparator(y, 2) + "</y>");

		//<WIDTH>
		strbBuf.append("<width>" + Utils_2.formatTextSeparator(width, 2) + "</width>");

		//<HEIGHT>
		strbBuf.append("<height>" + Utils_2.formatTextSeparator(height, 2) + "</height>");

		//<FONTCOLOR>
		strbBuf.append("<color>" + Utils_2.getHexStringFromColor(color, true) + "</color>");

		return strbBuf.toString();
	}
	
//-------------------------------------------------------------------------------------------------------------
	public static String getFontStyle(int fStyle)
	{
		// Maps STYLE_ codes 0 to 3 to names; any other value, for example 5, gives NORMAL.
		String fs = null;
		switch(fStyle)
		{
		case STYLE_BOLD:
			fs = "BOLD";
			break;
		case STYLE_ITALIC:
			fs = "ITALIC";
			break;
		case STYLE_ITALICBOLD:
			fs = "ITALICBOLD";
			break;
		case STYLE_NORMAL:
		default:
            fs = "NORMAL";
			break;
		}
		return fs;
	}

//-------------------------------------------------------------------------------------------------------------
	@Override
	public int compareTo(BaseControl control)
	{
		// A null argument sorts before this control. Next, a control starting at the same y or
		// higher and taller than the other comes first: A at y 10, height 50, against B at y 20,
		// height 10, returns -1 for A. Otherwise the smaller y wins, then the smaller x. The
		// result is 0 only when y, height and x are all equal.
		if (control == null) return 1;
		else if (control.getY() <= getY() && control.getHeight() > getHeight()) return 1;
		else if (getY() <= control.getY() && getHeight() > control.getHeight()) return -1;
		else if (getY() > control.getY()) return 1;
		else if (getY() < control.getY()) return -1;
		else if (getX() < control.getX()) return -1;
		else if (getX() > control.getX()) return 1;
		return 0;
	}
}
