/*
 * Describes one zone of a graph: its background, its axes and zone annotations, its legend and
 * text switches, and a zone type code from GZone.GraphInfo. Axes are queried in list order to
 * total the bars, find the axis holding a subset and find the largest and smallest period. The
 * package-level colour methods push a background or foreground down from the zone to each axis's x
 * and y info. The foreground also reaches the legends of the subsets on each axis.
 */
package Graphs;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Clase que representa el JavaBean de una zona.
 */
public class ZoneXML
{
	protected GBackground background = null;
	protected ArrayList<AxisXML> axis = new ArrayList<AxisXML> ();
	protected ArrayList<AnnotationZoneXML> annotations = new ArrayList<AnnotationZoneXML> ();
	protected boolean hasLegends = true;
	protected boolean hasTexts = true;
	protected int type = GZone.GraphInfo.SUBSET;

	/**
     * Constructor sin parametros.
     */
	public ZoneXML ()
	{
	}
	
	
	/**
     * Constructor para copias.
     * 
     * @param aZoneXML El ZoneXML que queremos copiar.
     */
	public ZoneXML (ZoneXML aZoneXML)
	{
		// Background and axes are cloned, while annotations are added as the same objects, so both
		// zones refer to identical annotation instances.
		if (aZoneXML.background != null)
			this.background = aZoneXML.background.clone ();
		
		this.hasLegends = aZoneXML.hasLegends;
		this.hasTexts = aZoneXML.hasTexts;
		this.type = aZoneXML.type;
		
		for (AxisXML anAxisXML : aZoneXML.axis)
			this.axis.add (anAxisXML.clone ());
		
		for (AnnotationZoneXML anAnnotationZoneXML : aZoneXML.annotations)
			this.annotations.add (anAnnotationZoneXML);
	}

	public ZoneXML clone ()
	{
		return new ZoneXML (this);
	}

	/**
	 * Inserts the whole list at apos and shifts later axes; an apos outside 0 to size throws
	 * IndexOutOfBoundsException.
	 */
	public void insert (ArrayList<AxisXML> anAxis, int apos)
	{
		axis.addAll (apos, anAxis);
	}

	public void insertAnnotations (ArrayList<AnnotationZoneXML> anAnnotationZones, int apos)
	{
		annotations.addAll (apos, anAnnotationZones);
	}

	/**
	 * null is ignored, and any unknown text keeps the current type, which starts as SUBSET.
	 */
	public void setType (String aType)
	{
		if (aType == null)
			return;

		if (aType.equals ("SUBSET"))
		{
			type = GZone.GraphInfo.SUBSET;
		}
		else if (aType.equals ("CHEESE_PERIOD"))
		{
			type = GZone.GraphInfo.CHEESE_PERIOD;
		}
		else if (aType.equals ("CHEESE_VARIABLE"))
		{
			type = GZone.GraphInfo.CHEESE_VARIABLE;
		}

	}

	public void setType (int aType)
	{
		type = aType;
	}

	public int getType ()
	{
		return type;
	}

	public void setHasLegends (boolean hasLegends)
	{
		this.hasLegends = hasLegends;
	}

	public boolean getHasLegends ()
	{
		return hasLegends;
	}

	public void setHasTexts (boolean hasTexts)
	{
		this.hasTexts = hasTexts;
	}

	public boolean getHasTexts ()
	{
		return hasTexts;
	}

	public void addAxis (AxisXML anAxis)
	{
		axis.add (anAxis);
	}

	public ArrayList<AxisXML> getAxis ()
	{
		return axis;
	}

	/**
	 * lastAxis and firstAxis throw IndexOutOfBoundsException on an empty axis list, and
	 * lastAnnotation and firstAnnotation do the same on an empty annotation list.
	 */
	public AxisXML lastAxis ()
	{
		return axis.get (axis.size () - 1);
	}

	public AxisXML firstAxis ()
	{
		return axis.get (0);
	}

	public void addAnnotation (AnnotationZoneXML anAnnotation)
	{
		annotations.add (anAnnotation);
	}

	public ArrayList<AnnotationZoneXML> getAnnotations ()
	{
		return annotations;
	}

	public AnnotationZoneXML lastAnnotation ()
	{
		return annotations.get (annotations.size () - 1);
	}

	public AnnotationZoneXML firstAnnotation ()
	{
		return annotations.get (0);
	}

	/**
	 * Sums the bar counts of all axes: axes reporting 2 and 3 give 5, and no axes give 0.
	 */
	public int getNumberOfBars ()
	{
		int numberOfBars = 0;

		for (AxisXML anAxisXML: axis)
		{
			numberOfBars = numberOfBars + anAxisXML.getNumberOfBars ();
		}

		return numberOfBars;
	}

    /**
     * Returns the first axis, in list order, whose contains accepts the subset, or null when none
     * does.
     */
    public AxisXML getAxis (SubsetXML subset)
    {
        for (AxisXML aAxisXML: axis)
        {
            if (aAxisXML.contains (subset))
                return aAxisXML;
        }

        return null;
    }

    /**
     * Starts from negative infinity so any axis value wins. Axes reporting 60 and 900 give 900,
     * and a zone with no axes returns negative infinity.
     */
    public double getMaxPeriod ()
	{
		double maxPeriod = Double.NEGATIVE_INFINITY;

		for (AxisXML anAxisXML: axis)
		{
			double maxPeriodAxis = anAxisXML.getMaxPeriod ();
			if (maxPeriodAxis > maxPeriod)
				maxPeriod = maxPeriodAxis;
		}

		return maxPeriod;
	}

	/**
	 * Works like getMaxPeriod in reverse and returns positive infinity when there are no axes.
	 */
	public double getMinPeriod ()
	{
		double minPeriod = Double.POSITIVE_INFINITY;

		for (AxisXML anAxisXML: axis)
		{
			double minPeriodAxis = anAxisXML.getMinPeriod ();
			if (minPeriodAxis < minPeriod)
				minPeriod = minPeriodAxis;
		}

		return minPeriod;
	}

    void setBackground(GBackground aBackground) {
        this.background = aBackground;

        for (AxisXML anAxisXML: this.axis) {
            anAxisXML.setBackground(aBackground);
        }
    }

    /**
     * Sets the base line, text, ticks and title colour of both axis infos and the text colour of
     * every existing legend; subsets without a legend are skipped.
     */
    void setDefaultForeground(Color aForeground) {
        for (AxisXML anAxisXML: this.axis) {
            anAxisXML.xInfo.setBaseLineColor(aForeground);
            anAxisXML.xInfo.setTextColor(aForeground);
            anAxisXML.xInfo.setTicksColor(aForeground);
            anAxisXML.xInfo.setTitleColor(aForeground);

            anAxisXML.yInfo.setBaseLineColor(aForeground);
            anAxisXML.yInfo.setTextColor(aForeground);
            anAxisXML.yInfo.setTicksColor(aForeground);
            anAxisXML.yInfo.setTitleColor(aForeground);

            for (SubsetXML aSubsetXML : anAxisXML.subsets) {
                if (aSubsetXML.getLegend() != null)
                    aSubsetXML.getLegend().setTextColor(aForeground);
            }
        }
    }

    /**
     * Goes through setBackground, so the zone and each axis get the background before each axis's
     * x and y info do.
     */
    void setDefaultBackground(GBackground aBackground) {
        this.setBackground(aBackground);

        for (AxisXML anAxisXML: this.axis) {
            anAxisXML.xInfo.setBackground(aBackground);
            anAxisXML.yInfo.setBackground(aBackground);
        }
    }
}
