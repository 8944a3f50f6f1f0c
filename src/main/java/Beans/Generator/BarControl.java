/*
 * Describes a bar-style control for a generated layout and turns it into XML. A BarControl holds a
 * font, an orientation, a margin and a bar height on top of the position, size and colors it
 * inherits. It also holds three ordered lists of inner objects: variables, colored value zones and
 * text annotations, filled through the add methods. getXMLContent writes the inherited fields
 * first, then the bar's own settings, then each list's entries in insertion order by calling each
 * item's own getXMLContent. The inner classes are non-static, so every item belongs to a
 * BarControl instance and reuses its positionToString to name position and align codes.
 */
package Beans.Generator;

import Base.Circontrol;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class BarControl extends BaseControl
{
	/**
	 * Holds HORIZONTAL or VERTICAL; getXMLContent writes VERTICAL for any value other than
	 * HORIZONTAL, so for example 7 serializes as VERTICAL.
	 */
	private int orientation;
	/**
	 * Written unchanged as <margin>; negative values are accepted and written as given.
	 */
	private int margin;
	private int barHeight;
	/**
	 * AWT font whose family, style and size feed the <font> element; getXMLContent calls
	 * font.getFamily() without a null check, so a null font makes it throw NullPointerException.
	 */
	private Font font;
	private Vector<VariableBarControl> variables;
	private Vector<Zone> zones;
	private Vector<Annotation> annotations;

	private final int DEFAULT_MARGIN = 5;

	/**
	 * Position and alignment codes shared by variables and annotations; positionToString turns
	 * them into names and treats anything outside 0 to 4 as CENTER.
	 */
	public final static int TOP = 0;
	public final static int BOTTOM = 1;
	public final static int RIGHT = 2;
	public final static int LEFT = 3;
	public final static int CENTER = 4;

	public final static int HORIZONTAL = 0;
	public final static int VERTICAL = 1;

	public final static int DEFAULT_HEIGHT = 15;
	
	/**
	 * Fixed decimal count used for every variable's <value>, independent of that variable's
	 * decimals field, which is written separately as <decimals>.
	 */
	public final static int DECIMALS = 2;

	/**
	 * Starting barHeight; Zone also passes this same constant, 5, as the second argument of
	 * Circontrol.formatText for its begin and end.
	 */
	public final static int DEFAULT_BAR_HEIGHT = 5;

//--------------------------------------------------------------------------------------------------------------
	public BarControl()
	{
		// A null template gives the BaseControl defaults: a fresh id, zero geometry, black color
		// and white back color.
		this(null);
	}

//--------------------------------------------------------------------------------------------------------------
	public BarControl(BaseControl baseControl)
	{
		// With a template, geometry and colors are copied from it, but the id is always generated
		// anew by Utils_2.generateUUID instead of copied.
		super(baseControl);

		barHeight = DEFAULT_BAR_HEIGHT;
		// Font.PLAIN makes getXMLContent write NORMAL until the font is replaced.
		font = new Font("Arial", Font.PLAIN , 10);
		orientation = HORIZONTAL;
		margin = DEFAULT_MARGIN;

		// Each list starts empty, so a new bar serializes with no variable, zone or annotation
		// elements.
		variables = new Vector<VariableBarControl>();
		zones = new Vector<Zone>();
		annotations = new Vector<Annotation>();
	}

//--------------------------------------------------------------------------------------------------------------
	public Font getFont()
	{
		return font;
	}

//--------------------------------------------------------------------------------------------------------------
	public void setFont(Font font)
	{
		this.font = font;
	}

//--------------------------------------------------------------------------------------------------------------
	public int getOrientation()
	{
		return orientation;
	}

//--------------------------------------------------------------------------------------------------------------
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

//--------------------------------------------------------------------------------------------------------------
	public int getMargin()
	{
		return margin;
	}

//--------------------------------------------------------------------------------------------------------------
	public void setMargin(int margin)
	{
		this.margin = margin;
	}



//--------------------------------------------------------------------------------------------------------------
	public void setBarHeight(int height)
	{
		// No range check; the value reaches the XML as <barHeight> exactly as given.
		this.barHeight = height;
	}

//--------------------------------------------------------------------------------------------------------------
	public Vector<VariableBarControl> getVariables()
	{
		// Returns the internal Vector itself, so entries added or removed through it show up in
		// the next getXMLContent; the zone and annotation getters behave the same way.
		return variables;
	}

//--------------------------------------------------------------------------------------------------------------
	public void addVariable(String id, int type, int factor, int decimals, int position, int align)
	{
		// Creates an inner VariableBarControl bound to this bar; its value stays 0.0 until
		// setValue is called on the entry from getVariables. Duplicate ids are kept, and order
		// follows the calls.
		variables.add(new VariableBarControl(id, type, factor, decimals, position, align));
	}

//--------------------------------------------------------------------------------------------------------------
	public Vector<Zone> getZones()
	{
		return zones;
	}

//--------------------------------------------------------------------------------------------------------------
	public void addZone(Color barColor, Color backColor, Color textColor, double begin, double end)
	{
		// Stored in call order, with no check that begin is below end or that zones do not
		// overlap.
		zones.add(new Zone(barColor, backColor, textColor, begin, end));
	}

//--------------------------------------------------------------------------------------------------------------
	public Vector<Annotation> getAnnotations()
	{
		return annotations;
	}

//--------------------------------------------------------------------------------------------------------------
	public void addAnnotation(double value, String text, int position, int align)
	{
		// Appended in call order; the text is later inserted into the XML as is.
		annotations.add(new Annotation(value, text, position, align));
	}



//--------------------------------------------------------------------------------------------------------------
	@Override
	public String getXMLContent()
	{
		StringBuffer strbBuf = new StringBuffer();

		strbBuf.append("<bar>");

		// The inherited id, x, y, width, height and color come first inside <bar>; BaseControl
		// writes no wrapping element of its own, so the <bar> tag here supplies it.
		strbBuf.append(super.getXMLContent());

		// BaseControl's XML leaves out backColor, so the bar adds it here.
		strbBuf.append("<backcolor>" + Utils_2.getHexStringFromColor(backColor, true) + "</backcolor>");

		//<font>
		strbBuf.append("<font>");
		strbBuf.append("<name>" + font.getFamily() + "</name>");
		strbBuf.append("<style>");
		// getStyle returns the AWT style bits; Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC are 0, 1,
		// 2 and 3, matching the STYLE_ constants. An italic bold font (style 3) therefore writes
		// ITALICBOLD, the same mapping BaseControl.getFontStyle uses.
		switch (font.getStyle())
		{
			case BaseControl.STYLE_BOLD:
				strbBuf.append("BOLD");
				break;
			case BaseControl.STYLE_ITALIC:
				strbBuf.append("ITALIC");
				break;
			case BaseControl.STYLE_ITALICBOLD:
				strbBuf.append("ITALICBOLD");
				break;
			case BaseControl.STYLE_NORMAL:
			default:
				strbBuf.append("NORMAL");
				break;
		}
		strbBuf.append("</style>");

		// The font color is the inherited color field, so the same color appears twice: once in
		// the <color> written by super.getXMLContent and once inside <font>.
		strbBuf.append("<color>" + Utils_2.getHexStringFromColor(color, true) + "</color>");

		strbBuf.append("<size>" + font.getSize() + "</size>");
		strbBuf.append("</font>");
		//</font>
		
		strbBuf.append("<barHeight>" + barHeight + "</barHeight>");

		//<orientation>
		if (orientation == HORIZONTAL) strbBuf.append("<orientation>HORIZONTAL</orientation>");
		else strbBuf.append("<orientation>VERTICAL</orientation>");

		//<margin>
		strbBuf.append("<margin>" + margin + "</margin>");

		// Variables come first, then zones, then annotations, each list in the order it was
		// filled; an empty list adds nothing.
		for (VariableBarControl var : variables)
		{
			strbBuf.append(var.getXMLContent());
		}

		for (Zone zone : zones)
		{
			strbBuf.append(zone.getXMLContent());
		}

		for (Annotation annotation : annotations)
		{
			strbBuf.append(annotation.getXMLContent());
		}

		strbBuf.append("</bar>");

		return strbBuf.toString();
	}

//--------------------------------------------------------------------------------------------------------------
	public String positionToString(int position)
	{
		// Maps a TOP..CENTER code to its name; any code outside 0 to 4 falls to the default
		// branch, so the result is never null, and for example 9 gives CENTER.
		String value = null;
		switch (position)
		{
			case TOP:
				value = "TOP";
				break;
			case BOTTOM:
				value = "BOTTOM";
				break;
			case RIGHT:
				value = "RIGHT";
				break;
			case LEFT:
				value = "LEFT";
				break;
			case CENTER:
			default:
				value = "CENTER";
				break;
		}
		return value;
	}

//**************************************************************************************************************
	public class VariableBarControl
	{
		/**
		 * Written raw into <id>; a null id produces the text null through string concatenation.
		 */
		private String variableId;//string
		private int type;
		private int factor;
		private int decimals;
		private int position;
		/**
		 * Takes the same codes as position and also goes through positionToString, so TOP (0)
		 * writes TOP and an unknown code writes CENTER.
		 */
		private int align;//top, bottom
		/**
		 * Runtime reading set only through setValue; neither constructor assigns it, so it starts
		 * at 0.0.
		 */
		private double value;

		/**
		 * The only type code handled; typeToString writes NORMAL for every type value.
		 */
		public final static int NORMAL = 0;

//--------------------------------------------------------------------------------------------------------
		public VariableBarControl()
		{
			// Defaults are no id, NORMAL type, factor 0, 1 decimal, positioned LEFT and aligned
			// CENTER.
			this(null, NORMAL, 0, 1, LEFT, CENTER);
		}

//--------------------------------------------------------------------------------------------------------
		public VariableBarControl(String variableId, int type, int factor, int decimals, int position, int align)
		{
			this.variableId = variableId;
			this.type = type;
			this.factor = factor;
			this.decimals = decimals;
			this.position = position;
			this.align = align;
		}

//--------------------------------------------------------------------------------------------------------
		@Override
		public VariableBarControl clone()
		{
			// Built through the default constructor and setters, so the copy is bound to the same
			// outer BarControl; value is not carried over and stays 0.0 in the copy.
			VariableBarControl variableBarControl = new VariableBarControl();
			variableBarControl.setVariableId(variableId);
			variableBarControl.setType(type);
			variableBarControl.setFactor(factor);
			variableBarControl.setDecimals(decimals);
			variableBarControl.setPosition(position);
			variableBarControl.setAlign(align);
			return variableBarControl;
		}

//--------------------------------------------------------------------------------------------------------
		public String getVariableId()
		{
			return variableId;
		}

//--------------------------------------------------------------------------------------------------------
		public void setVariableId(String variableId)
		{
			this.variableId = variableId;
		}

//--------------------------------------------------------------------------------------------------------
		public int getType()
		{
			return type;
		}

//--------------------------------------------------------------------------------------------------------
		public void setType(int type)
		{
			this.type = type;
		}

//--------------------------------------------------------------------------------------------------------
		public int getFactor()
		{
			return factor;
		}

//--------------------------------------------------------------------------------------------------------
		public void setFactor(int factor)
		{
			this.factor = factor;
		}

//--------------------------------------------------------------------------------------------------------
		public int getDecimals()
		{
			return decimals;
		}

//--------------------------------------------------------------------------------------------------------
		public void setDecimals(int decimals)
		{
			this.decimals = decimals;
		}

//--------------------------------------------------------------------------------------------------------
		public int getPosition()
		{
			return position;
		}

//--------------------------------------------------------------------------------------------------------
		public void setPosition(int position)
		{
			this.position = position;
		}

//--------------------------------------------------------------------------------------------------------
		public int getAlign()
		{
			return align;
		}

//--------------------------------------------------------------------------------------------------------
		public void setAlign(int align)
		{
			this.align = align;
		}

//--------------------------------------------------------------------------------------------------------
		public double getValue()
		{
			return value;
		}

//--------------------------------------------------------------------------------------------------------
		public void setValue(double value)
		{
			this.value = value;
		}

//--------------------------------------------------------------------------------------------------------
		public String getXMLContent()
		{
			// The value is formatted by Circontrol.formatText with DECIMALS (2), and any comma in
			// the result becomes a period, so the XML uses a point as decimal separator whatever
			// formatText returns.
			StringBuffer strbBuf = new StringBuffer();

			strbBuf.append("<variable>");

			strbBuf.append("<id>" + variableId + "</id>");
			strbBuf.append("<type>" + typeToString() + "</type>");
			strbBuf.append("<factor>" + factor + "</factor>");
			strbBuf.append("<decimals>" + decimals + "</decimals>");
			// Both position and align pass through the outer positionToString, so each is written
			// as TOP, BOTTOM, RIGHT, LEFT or CENTER.
			strbBuf.append("<position>" + positionToString(position) + "</position>");
			strbBuf.append("<align>" + positionToString(align) + "</align>");

			//<value>
			strbBuf.append("<value>" + Circontrol.formatText(value, DECIMALS).replace(",", ".") + "</value>");

			strbBuf.append("</variable>");

			return strbBuf.toString();
		}

//--------------------------------------------------------------------------------------------------------
		public String typeToString()
		{
			// The switch has only the NORMAL/default branch, so any type, for example 3, returns
			// NORMAL.
			String value = null;
			switch (type)
			{
				case NORMAL:
				default:
					value = "NORMAL";
					break;
			}
			return value;
		}
	}

//**************************************************************************************************************
	public class Zone
	{
		private Color barColor;
		private Color backColor;
		private Color textColor;
		/**
		 * Zone bounds are stored as given; nothing checks that begin is not above end.
		 */
		private double begin;
		private double end;

		/**
		 * Added to end only when writing; the stored end is unchanged, so an end of 50.0 is
		 * formatted from 50.0001 while begin is formatted as is.
		 */
		private double epsilon = 0.0001;

//--------------------------------------------------------------------------------------------------------
		public Zone()
		{
			// A default zone has null colors and an empty range from 0.0 to 0.0.
			this(null, null, null, 0.0, 0.0);
		}

//--------------------------------------------------------------------------------------------------------
		public Zone(Color barColor, Color backColor, Color textColor, double begin, double end)
		{
			this.barColor = barColor;
			this.backColor = backColor;
			this.textColor = textColor;
			this.begin = begin;
			this.end = end;
		}

//--------------------------------------------------------------------------------------------------------
		@Override
		public Zone clone()
		{
			// The copy shares the Color objects instead of duplicating them; AWT Color instances
			// are immutable.
			Zone zone = new Zone();
			zone.setBarColor(barColor);
			zone.setBackColor(backColor);
			zone.setTextColor(textColor);
			zone.setBegin(begin);
			zone.setEnd(end);
			return zone;
		}

//--------------------------------------------------------------------------------------------------------
		public Color getBarColor()
		{
			return barColor;
		}

//--------------------------------------------------------------------------------------------------------
		public void setBarColor(Color barColor)
		{
			this.barColor = barColor;
		}

//--------------------------------------------------------------------------------------------------------
		public Color getBackColor()
		{
			return backColor;
		}

//--------------------------------------------------------------------------------------------------------
		public void setBackColor(Color backColor)
		{
			this.backColor = backColor;
		}

//--------------------------------------------------------------------------------------------------------
		public Color getTextColor()
		{
			return textColor;
		}

//--------------------------------------------------------------------------------------------------------
		public void setTextColor(Color textColor)
		{
			this.textColor = textColor;
		}

//--------------------------------------------------------------------------------------------------------
		public double getBegin()
		{
			return begin;
		}

//--------------------------------------------------------------------------------------------------------
		public void setBegin(double begin)
		{
			this.begin = begin;
		}

//--------------------------------------------------------------------------------------------------------
		public double getEnd()
		{
			return end;
		}

//--------------------------------------------------------------------------------------------------------
		public void setEnd(double end)
		{
			this.end = end;
		}

//--------------------------------------------------------------------------------------------------------
		public String getXMLContent()
		{
			// Each color goes through Utils_2.getHexStringFromColor with the same true flag used
			// for colors elsewhere in these controls.
			StringBuffer strbBuf = new StringBuffer();

			strbBuf.append("<zone>");

			strbBuf.append("<barColor>" + Utils_2.getHexStringFromColor(barColor, true) + "</barColor>");
			strbBuf.append("<backColor>" + Utils_2.getHexStringFromColor(backColor, true) + "</backColor>");
			strbBuf.append("<textColor>" + Utils_2.getHexStringFromColor(textColor, true) + "</textColor>");

			// Begin and end use Circontrol.formatText with DEFAULT_BAR_HEIGHT (5) as its second
			// argument, and commas become periods as they do for a variable's value.
			strbBuf.append("<begin>" + Circontrol.formatText(begin, DEFAULT_BAR_HEIGHT).replace(",", ".") + "</begin>");
			strbBuf.append("<end>" + Circontrol.formatText(end + epsilon, DEFAULT_BAR_HEIGHT).replace(",", ".") + "</end>");

			strbBuf.append("</zone>");

			return strbBuf.toString();
		}
	}

//**************************************************************************************************************
	public class Annotation
	{
		private double value;
		private String text;
		private int position;
		private int align;

//--------------------------------------------------------------------------------------------------------
		public Annotation()
		{
			// A default annotation sits at value 0.0 with no text, positioned LEFT and aligned
			// CENTER.
			this(0.0, null, LEFT, CENTER);
		}

//--------------------------------------------------------------------------------------------------------
		public Annotation(double value, String text, int position, int align)
		{
			this.value = value;
			this.text = text;
			this.position = position;
			this.align = align;
		}

//--------------------------------------------------------------------------------------------------------
		@Override
		public Annotation clone()
		{
			// Copies all four fields through setters into a new inner instance tied to the same
			// outer bar.
			Annotation annotation = new Annotation();
			annotation.setValue(value);
			annotation.setText(text);
			annotation.setPosition(position);
			annotation.setAlign(align);
			return annotation;
		}

//--------------------------------------------------------------------------------------------------------
		public double getValue()
		{
			return value;
		}

//--------------------------------------------------------------------------------------------------------
		public void setValue(double value)
		{
			this.value = value;
		}

//--------------------------------------------------------------------------------------------------------
		public String getText()
		{
			return text;
		}

//--------------------------------------------------------------------------------------------------------
		public void setText(String text)
		{
			this.text = text;
		}

//--------------------------------------------------------------------------------------------------------
		public int getPosition()
		{
			return position;
		}

//--------------------------------------------------------------------------------------------------------
		public void setPosition(int position)
		{
			this.position = position;
		}

//--------------------------------------------------------------------------------------------------------
		public int getAlign()
		{
			return align;
		}

//--------------------------------------------------------------------------------------------------------
		public void setAlign(int align)
		{
			this.align = align;
		}

//--------------------------------------------------------------------------------------------------------
		public String getXMLContent()
		{
			StringBuffer strbBuf = new StringBuffer();

			strbBuf.append("<annotation>");

			// Uses Java's default double-to-string conversion, not Circontrol.formatText, so 3
			// appears as 3.0 and very large values appear in exponent form such as 1.0E7.
			strbBuf.append("<value>" + value + "</value>");
			// The text is nested in <textStr> inside <text> and inserted as is; a null text writes
			// the word null.
			strbBuf.append("<text><textStr>" + text + "</textStr></text>");
			strbBuf.append("<position>" + positionToString(position) + "</position>");
			strbBuf.append("<align>" + positionToString(align) + "</align>");

			strbBuf.append("</annotation>");

			return strbBuf.toString();
		}
	}
}
