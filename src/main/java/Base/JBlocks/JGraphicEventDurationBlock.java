package Base.JBlocks;

import Base.JBlocks.Components.IntervalSet;
import Base.Language;

import Beans.Graphics.Interval;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Event graphic that splits the axis area with dashed vertical lines at the running total of the
 * interval percentages.
 */
public class JGraphicEventDurationBlock extends JGraphicEventBlock 
{
	//Attributes
	private IntervalSet intervals = new IntervalSet();

	public String getBlockTitle() 
	{ return Language.get("IDS_15006");// Tabla de duracion de intervalo de evento
	}

	
	public IntervalSet getIntervalSet() {
		return intervals;
	}

	public void setIntervalSet(IntervalSet intervals) 
	{ this.intervals = intervals;}
	

	public JGraphicEventDurationBlock clone()
	{		
		JGraphicEventDurationBlock c = new JGraphicEventDurationBlock();
		// clone information of General Graphic Event.
		cloneGraphEventInfo(c);
		// Set clone information of Duration Block.
		c.setIntervalSet(intervals.clone());
		return c;
	}

    /**
     * Paint a Intervals Set Diagram of Duration.
     * @param g
     * @param area
     * @param margin
     */
    public void paint(Graphics2D g,Rectangle area, int margin)	
    {
    	// paint background
        paintBackground(g,area,margin);
        // paint format and derivates.
        super.paint(g,area,margin,false);
        
        // set Dash Pattern
        Color previous = g.getColor();
        g.setColor(Color.BLACK);
        Stroke drawStroke = g.getStroke();
        // One-pixel line, 2 on and 2 off. The previous stroke is saved above and put back at the
        // end.
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[]{2.0f}, 0.0f));
        
    	// Paint a division of intervals of duration.
        int porcent = 0;
        Rectangle r = setAxisSubsetArea(g,area);
        for (int i=0;i<intervals.getIntervalsCount();i++)
        {
            // The last interval gets no line because its right end is the area's right edge.
            // Example: percentages 30, 50, 20 with width 200 at x 0 draw lines at 60 and 160.
            if(i+1!=intervals.getIntervalsCount())
            {
                porcent+=intervals.getInterval(i).getPercentage();
                // Dash Point Line.
                g.drawLine((int)Math.ceil(r.x+(r.width*porcent/100.0)),r.y,(int)Math.ceil(r.x+(r.width*porcent/100.0)),(r.y+r.height));
            }
        }
        // restore the stroke and color.
        g.setStroke(drawStroke);
        g.setColor(previous);
    }

	public Element getXMLBlock(Document doc)
	{
		if(doc ==null) return null;
		Element e = doc.createElement("graphic");
		
		// graphic type Event Interval Duration
		e.appendChild(doc.createElement("graphType"));
		e.getLastChild().setTextContent(String.valueOf(2));
		
		// id block
		appendXMLIdTag(doc, e);
		
		// append information about the format block.
		appendXMLFormatInfo(doc, e);
		// append information about the coordenates and size of block.
		appendXMLGraphInfo(doc, e);

		// append information about the graph.
		appendXMLGraphEventInfo(doc,e);
		
		// append information about the intervals.
		if(intervals.hasIntervals())
		{
			// Create Interval Element
			Element interElement = doc.createElement("intervals");
			Element intervalElement=null;
			// Get the Xml Interval Element from all intervals
			for (Interval interval : intervals.getIntervals()) 
			{
				// Create Interval Element
				intervalElement = interval.getXMLContent(doc);
				if(intervalElement != null)
					// Add into Interval Element into Intervals Set Element
					interElement.appendChild(intervalElement);			
			}
			// append intervals info to graphInfo
			if(e.getElementsByTagName("graphInfo").getLength()>0)
				e.getElementsByTagName("graphInfo").item(0).appendChild(interElement);
		}
		return e;
	}
	
}
