/*
 * Describes one data series of a graph: its points, extreme points, decimals, period, annotations,
 * drawing style and optional legend. addValue appends a point and widens the running x and y
 * extremes, which getCalculation(int) then uses as its default range. recalculateYLimits rebuilds
 * only the y extremes from the whole list. The inner GraphInfo and Legend classes turn keywords
 * into GSubsetColorLine, GValShape and GLegend codes. The copy constructor clones both inner
 * objects but shares the point list.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

public class SubsetXML
{
	/**
	 * Created at declaration so that every constructor, including the copy one, can append to it.
	 */
	protected ArrayList<AnnotationXML> annotations = new ArrayList<AnnotationXML>();
	/**
	 * Every constructor assigns this list, and the copy constructor assigns the source's own list
	 * rather than a new one.
	 */
	protected ArrayList<GVal> values = null;
	
	protected String id = null;
	protected String title = null;
	protected String deviceName = null;
	protected int xDecimals = 1;
	protected int yDecimals = 1;
	/**
	 * Has no initializer, so it is 0.0 until setPeriod or the copy constructor sets it.
	 */
	protected double period;
	protected GraphInfo graphInfo = null;
	protected Legend legend = null;
	
	/**
	 * Each extreme holds the point itself, not just a coordinate, and is read as xMin.x or yMax.y;
	 * all four are null while no point has been added.
	 */
	protected GVal xMin = null;
	protected GVal xMax = null;
	protected GVal yMin = null;
	protected GVal yMax = null;
	

	public SubsetXML ()
	{
		values = new ArrayList<GVal> ();
		graphInfo = new GraphInfo ();
	}

	public SubsetXML (String anId)
	{
		this.id = anId;
		values = new ArrayList<GVal> ();
		graphInfo = new GraphInfo ();
	}
	
	
	/**
	 * GraphInfo, Legend and each annotation are cloned, but the value list and the four extreme
	 * points are shared with the source. Values added later through either object therefore land
	 * in the same list, while only the object addValue was called on updates its extremes.
	 */
	public SubsetXML (SubsetXML aSubsetXML)
	{
		this.id = aSubsetXML.id;
		this.title = aSubsetXML.title;
		this.deviceName = aSubsetXML.deviceName;
		this.yDecimals = aSubsetXML.yDecimals;
		this.xDecimals = aSubsetXML.xDecimals;
		this.period = aSubsetXML.period;
		
		if (aSubsetXML.graphInfo != null)
			this.graphInfo = aSubsetXML.graphInfo.clone ();

		if (aSubsetXML.legend != null)
			this.legend = aSubsetXML.legend.clone ();

		this.values = aSubsetXML.values;
		
		this.xMin = aSubsetXML.xMin;
		this.xMax = aSubsetXML.xMax;
		this.yMin = aSubsetXML.yMin;
		this.yMax = aSubsetXML.yMax;
		
		for (AnnotationXML anAnnotationXML : aSubsetXML.annotations)
			this.annotations.add (anAnnotationXML.clone ());
	}

	public SubsetXML clone ()
	{
		return new SubsetXML (this);
	}

	/**
	 * Resets the y extremes and rescans every point, leaving the x extremes as they were. With y
	 * values 3, 1, 5, the points with y 1 and 5 become yMin and yMax. Strict comparisons keep the
	 * first of equal values, and an empty list leaves both null.
	 */
	public void recalculateYLimits()
	{
		this.yMin = null;
		this.yMax = null;

		for (GVal aValue : this.values)
		{
			if (this.yMin == null || aValue.y <this.yMin.y)
				this.yMin = aValue;

			if (this.yMax == null || aValue.y > this.yMax.y)
				this.yMax = aValue;
		}
	}

	/**
	 * Duplicates are dropped through ArrayList.contains, which compares with AnnotationXML equals.
	 */
	public void addAnnotation(AnnotationXML anAnnotationXML)
	{
		if (!this.annotations.contains(anAnnotationXML))
			this.annotations.add(anAnnotationXML);
	}

	public ArrayList<AnnotationXML> getAnnotations ()
	{
		return this.annotations;
	}

	/**
	 * Throws IndexOutOfBoundsException when there are no annotations.
	 */
	public AnnotationXML getLastAnnotation ()
	{
		return this.annotations.get (this.annotations.size () - 1);
	}

	public void clearAnnotations()
	{
		this.annotations.clear ();
	}

	public GraphInfo getGraphInfo ()
	{
		return graphInfo;
	}

	public Legend getLegend ()
	{
		return legend;
	}


	/**
	 * Each point widens the running extremes in one step, so no rescan is needed. Adding (2,7) and
	 * then (5,3) leaves xMin and yMax at (2,7) and xMax and yMin at (5,3).
	 */
	public void addValue (GVal aValue)
	{
		this.values.add (aValue);

		if (this.xMin == null || aValue.x < this.xMin.x)
			this.xMin = aValue;

		if (this.xMax == null || aValue.x > this.xMax.x)
			this.xMax = aValue;

		if (this.yMin == null || aValue.y < this.yMin.y)
			this.yMin = aValue;

		if (this.yMax == null || aValue.y > this.yMax.y)
			this.yMax = aValue;

	}

	/**
	 * Returns the live list, so points added or removed through it bypass the extremes kept by
	 * addValue.
	 */
	public ArrayList<GVal> getValues ()
	{
		return values;
	}

	public void addLegend ()
	{
		this.legend = new Legend ();
	}

	public void addLegend (Legend aLegend)
	{
		this.legend = aLegend;
	}

	public String getId ()
	{
		return id;
	}

	public void setId (String aString)
	{
		this.id = aString;
	}

	public void setTitle (String aTitle)
	{
		this.title = aTitle;
	}

	public void setXDecimals (int anXDecimals)
	{
		this.xDecimals = anXDecimals;
	}

	public void setYDecimals (int anYDecimals)
	{
		this.yDecimals = anYDecimals;
	}

	public void setPeriod (double period)
	{
		this.period = period;
	}

	public void setGraphInfo (GraphInfo graphInfo)
	{
		this.graphInfo = graphInfo;
	}

	public void setDeviceName (String aDeviceName)
	{
		this.deviceName = aDeviceName;
	}

	public int getXDecimals ()
	{
		return xDecimals;
	}

	public int getYDecimals ()
	{
		return yDecimals;
	}

	public double getPeriod ()
	{
		return period;
	}

	/**
	 * Delegates to GSubset over the current point list with the caller's x range.
	 */
	public double getCalculation(double from, double to, int calculation)
	{
		return GSubset.getCalculation(this.values, from, to, calculation);
	}

	/**
	 * Uses the span from the smallest to the largest x added so far. At least one point must have
	 * gone through addValue; while xMin and xMax are null this throws NullPointerException.
	 */
	public double getCalculation(int calculation)
	{
		return GSubset.getCalculation(this.values, this.xMin.x, this.xMax.x, calculation);
	}

	//////////////////////////////////////////////////
	//						//
	//		CLASES INTERNAS			//
	//						//
	//////////////////////////////////////////////////
	
	public class GraphInfo
	{
		/**
		 * The codes run from 0 to 3; LINE is 0, the default and also the fallback of
		 * setType(String).
		 */
		public static final int TYPE_POINT = 2;
		public static final int TYPE_LINE = 0;
		public static final int TYPE_BAR = 1;
		public static final int TYPE_SQUARE_LINE = 3;

		/**
		 * Starts true, so a fresh GraphInfo counts as modified until setModified(false) is called.
		 */
		protected boolean modified = true;
		protected int type = TYPE_LINE;
		protected Color color = null;
		/**
		 * Holds either a GSubsetColorLine line style or a GValShape point shape, depending on
		 * which keyword setStyle received.
		 */
		protected int style = 0;
		protected float spaceLength = 4;
		protected float dashLength = 10;
		protected float dotLength = 2;
		protected float width = 1;

        public GraphInfo ()
        {
            super ();
        }

		/**
		 * Copies all eight fields; the Color object itself is shared between the two.
		 */
		public GraphInfo (GraphInfo aGraphInfo)
		{
			this.modified = aGraphInfo.modified;
			this.type = aGraphInfo.type;
			this.color = aGraphInfo.color;
			this.style = aGraphInfo.style;
			this.spaceLength = aGraphInfo.spaceLength;
			this.dashLength = aGraphInfo.dashLength;
			this.dotLength = aGraphInfo.dotLength;
			this.width = aGraphInfo.width;
		}

		@Override
		public GraphInfo clone ()
		{
			return new GraphInfo (this);
		}

		public boolean getModified ()
		{
			return modified;
		}

		public void setModified (boolean isModified)
		{
			this.modified = isModified;
		}

		/**
		 * Maps LINE, BAR, POINT and SQUARE_LINE to their codes. Any other text, including a
		 * different case such as "line", falls back to TYPE_LINE, and null throws
		 * NullPointerException.
		 */
		public void setType (String aType)
		{
			if (aType.equals ("LINE"))
			{
				this.type = TYPE_LINE;
			}
			else if (aType.equals ("BAR"))
			{
				this.type = TYPE_BAR;
			}
			else if (aType.equals ("POINT"))
			{
				this.type = TYPE_POINT;
			}
			else if (aType.equals ("SQUARE_LINE"))
			{
				this.type = TYPE_SQUARE_LINE;
			}
			else
				this.type = TYPE_LINE;
		}

		/**
		 * Stores the code unchecked, so values outside 0 to 3 pass through.
		 */
		public void setType (int aType)
		{
			this.type = aType;
		}

		public int getType ()
		{
			return this.type;
		}

		public void setColor (Color aColor)
		{
			this.color = aColor;
		}

		public Color getColor ()
		{
			return this.color;
		}

		public void setStyle (int aStyle)
		{
			this.style = aStyle;
		}

		// Line styles and point styles share the same numeric range
		public void setStyle (String aStyle)
		{
			// Unrecognised keywords leave the current style, which starts at 0, unchanged, and
			// matching is case-sensitive.
			if (aStyle.equals ("SOLID"))
			{
				this.style = GSubsetColorLine.LINESTYLE_SOLID;
			}
			else if (aStyle.equals ("DASH"))
			{
				this.style = GSubsetColorLine.LINESTYLE_DASH;
			}
			else if (aStyle.equals ("DOT"))
			{
				this.style = GSubsetColorLine.LINESTYLE_DOT;
			}
			else if (aStyle.equals ("DASHDOT"))
			{
				this.style = GSubsetColorLine.LINESTYLE_DASH_DOT;
			}
			else if (aStyle.equals ("DASHDOTDOT"))
			{
				this.style = GSubsetColorLine.LINESTYLE_DASH_DOT_DOT;
			}
			else if (aStyle.equals ("POINT"))
			{
				this.style = GValShape.GVS_POINT;
			}
			else if (aStyle.equals ("CIRCLE5X5"))
			{
				this.style = GValShape.GVS_CIRCLE5X5;
			}
			else if (aStyle.equals ("BOX5X5"))
			{
				this.style = GValShape.GVS_BOX5X5;
			}
			else if (aStyle.equals ("DIAMOND5X5"))
			{
				this.style = GValShape.GVS_DIAMOND5X5;
			}
			else if (aStyle.equals ("CROSS5X5"))
			{
				this.style = GValShape.GVS_CROSS5X5;
			}
			else if (aStyle.equals ("PLUS5X5"))
			{
				this.style = GValShape.GVS_PLUS5X5;
			}
			else if (aStyle.equals ("PLUS3X3"))
			{
				this.style = GValShape.GVS_PLUS3X3;
			}
			else if (aStyle.equals ("CROSS3X3"))
			{
				this.style = GValShape.GVS_CROSS3X3;
			}

		}

		public int getStyle ()
		{
			return this.style;
		}

		public void setSpaceLength (float aSpaceLength)
		{
			this.spaceLength = aSpaceLength;
		}

		public float getSpaceLength ()
		{
			return this.spaceLength;
		}

		public void setDashLength (float aDashLength)
		{
			this.dashLength = aDashLength;
		}

		public float getDashLength ()
		{
			return this.dashLength;
		}

		public void setDotLength (float aDotLength)
		{
			this.dotLength = aDotLength;
		}

		public float getDotLength ()
		{
			return this.dotLength;
		}

		public void setWidth (float aWidth)
		{
			this.width = aWidth;
		}

		public float getWidth ()
		{
			return this.width;
		}
	}


	public class Legend
	{
		protected int type = GLegend.TYPE_STD;
		protected String text = null;
		protected Color textColor = Color.WHITE;
		protected Color color = null;
		protected Font font = null;
		protected int textPosition = GLegend.TEXTPOSITION_RIGHT;
		protected int borderX = 6;	// Espacio X de aire que deja alrededor de los
		// elementos
		protected int borderY = 3;	// Espacio Y de aire que deja alrededor de los
		// elementos
		protected int space = 10;	// Espacio entre los elementos
		protected int representationWidth = 0;	// Ancho que se ha reservado en
		// el grafico para representar la
		// pinta
		protected int graphInfo = 0;	// Linea o caja

        /**
         * A new legend gets a plain 10-point font derived from Circontrol.systemFont.
         */
        public Legend ()
        {
            super ();
            this.font = Circontrol.systemFont.deriveFont(Font.PLAIN, 10f);
        }

		/**
		 * The font is rebuilt with deriveFont using the source's style, and a null font stays null
		 * in the copy; text, colours and the int settings are copied directly.
		 */
		public Legend (Legend aLegend)
		{
			this.type = aLegend.type;

			this.text = aLegend.text;
			this.textColor = aLegend.textColor;
			this.color = aLegend.color;
			
			if (aLegend.font != null)
				this.font =  aLegend.font.deriveFont (aLegend.font.getStyle ());
			
			this.textPosition = aLegend.textPosition;

			this.borderX = aLegend.borderX; // Espacio X de aire que deja alrededor de los elementos
			this.borderY = aLegend.borderY;	// Espacio Y de aire que deja alrededor de los elementos
			this.space = aLegend.space;	// Espacio entre los elementos
			this.representationWidth = aLegend.representationWidth;	// Ancho que se ha reservado en el grafico para representar la pinta
			this.graphInfo = aLegend.graphInfo;	// Linea o caja
		}

		@Override
		public Legend clone ()
		{
			return new Legend (this);
		}

		public void setType (String aType)
		{
			// Codes run from TYPE_STD to TYPE_LAST. Unknown names leave the type unchanged.
			if (aType.equals ("STD"))
			{
				this.type = GLegend.TYPE_STD;
			}
			else if (aType.equals ("SUM"))
			{
				this.type = GLegend.TYPE_SUM;
			}
			else if (aType.equals ("AVE"))
			{
				this.type = GLegend.TYPE_AVE;
			}
			else if (aType.equals ("MAX"))
			{
				this.type = GLegend.TYPE_MAX;
			}
			else if (aType.equals ("MIN"))
			{
				this.type = GLegend.TYPE_MIN;
			}
			else if (aType.equals ("FIRST"))
			{
				this.type = GLegend.TYPE_FIRST;
			}
			else if (aType.equals ("LAST"))
			{
				this.type = GLegend.TYPE_LAST;
			}
		}

		public void setTextColor (Color aTextColor)
		{
			this.textColor = aTextColor;
		}

		public void setColor (Color aColor)
		{
			this.color = aColor;
		}

		public void setFont (Font aFont)
		{
			this.font = aFont;
		}

		public void setText (String aText)
		{
			this.text = aText;
		}

		public void setTextPosition (String aTextPosition)
		{
			// Only LEFT and RIGHT are recognised. Any other text keeps the current value, which
			// defaults to TEXTPOSITION_RIGHT.
			if (aTextPosition.equals ("LEFT"))
			{
				this.textPosition = GLegend.TEXTPOSITION_LEFT;
			}
			else if (aTextPosition.equals ("RIGHT"))
			{
				this.textPosition = GLegend.TEXTPOSITION_RIGHT;
			}
		}

		public void setBorderY (int aBorderY)
		{
			this.borderY = aBorderY;
		}

		public void setBorderX (int aBorderX)
		{
			this.borderX = aBorderX;
		}

		public void setSpace (int aSpace)
		{
			this.space = aSpace;
		}

		public void setRepresentationWidth (int aRepresentationWidth)
		{
			this.representationWidth = aRepresentationWidth;
		}

		public void setGraphInfo (int aGraphInfo)
		{
			this.graphInfo = aGraphInfo;
		}

		public String getText ()
		{
			return text;
		}

		public Color getTextColor ()
		{
			return textColor;
		}

		public Color getColor ()
		{
			return color;
		}

		public Font getFont ()
		{
			return font;
		}

		public int getBorderX ()
		{
			return borderX;
		}

		public int getBorderY ()
		{
			return borderY;
		}

		public int getSpace ()
		{
			return space;
		}

		public int getRepresentationWidth ()
		{
			return representationWidth;
		}

		public int getGraphInfo ()
		{
			return graphInfo;
		}

		public int getType ()
		{
			return type;
		}

		public int getTextPosition ()
		{
			return textPosition;
		}
	}
}
