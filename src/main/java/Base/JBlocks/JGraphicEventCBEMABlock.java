package Base.JBlocks;

import Base.Language;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Event graphic that draws a fixed stepped curve over the axis subset area. The type value picks
 * which of two point tables is used.
 */
public class JGraphicEventCBEMABlock extends JGraphicEventBlock
{
	//Attributes
	private int type = 1;
	private boolean showCorrectEvents = true;
	private boolean showIncorrectEvents = true;

	// Referenciar el tipo de bloque
	public String getBlockTitle()
	{
		// Any type other than 1 gets the second title. setType keeps type at 1 or 2, so that means
		// type 2.
		if(type==1)
			return Language.get("IDS_15004"); // diagrama C-B-E-M-A
		else
			return Language.get("IDS_15005");
	}


	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		// Values other than 1 or 2 fall back to 1, so type is only ever 1 or 2.
		if (type != 1 && type != 2)
			this.type = 1;
		else
			this.type = type;
	}

	public boolean isShowCorrectEvents()
	{
		return showCorrectEvents;
	}
	public void setShowCorrectEvents(boolean showCorrectEvents)
	{
		this.showCorrectEvents = showCorrectEvents;
	}

	public boolean isShowIncorrectEvents()
	{
		return showIncorrectEvents;
	}
	public void setShowIncorrectEvents(boolean showIncorrectEvents)
	{
		this.showIncorrectEvents = showIncorrectEvents;
	}


	/**
	 * setType runs the same 1-or-2 check on the copied type.
	 */
	public JGraphicEventCBEMABlock clone()
	{
		JGraphicEventCBEMABlock c = new JGraphicEventCBEMABlock();
		// clone the graph event information.
		cloneGraphEventInfo(c);
		// clone information of curve.
		c.setType(type);
		c.setShowCorrectEvents(showCorrectEvents);
		c.setShowIncorrectEvents(showIncorrectEvents);
		return c;
	}

	/**
	 * Paint the curve image with a graphics.
	 * @param g
	 * @param area
	 */
	public void paint(Graphics2D g,Rectangle area, int margin)
	{
		super.paint(g,area,margin);

		// The curve is drawn after super.paint, so it lies on top of what the base class paints.
		if(type == 1)
			paintCBEMACurve(g,axis.getSubSetArea(g,format.getFont()), margin);
		else if(type == 2)
			paintSemiCurve(g,axis.getSubSetArea(g,format.getFont()), margin);
	}

	private void paintCBEMACurve(Graphics2D g, Rectangle subArea, int margin)
	{
		Color previous = g.getColor();
		g.setColor(Color.BLACK);

		// curve controls points (in porcent)
		double xp[] = {0.2470, 0.2470, 0.5130, 0.5130, 0.7610, 0.7610, 1.000, 1.000, 0.5130, 0.5130};
		// Points are fractions of the subset area. In Java2D y grows downward, so yp 1.0 is the
		// bottom edge. Example: x 10, width 400, xp 0.2470 gives floor(10 + 98.8) = 108.
		double yp[] = {1.0000, 0.6070, 0.6070, 0.5210, 0.5210, 0.4350, 0.4350, 0.0490, 0.0490, 0.0};

		// create and set the points.
		int m[] = new int[xp.length];
		int n[] = new int[yp.length];
		for(int i=0;i<xp.length;i++)
		{
			m[i] = (int)Math.floor(subArea.x + subArea.width*xp[i]);
			n[i] = (int)Math.floor(subArea.y + subArea.height*yp[i]);
		}

		// paint the points.
		g.drawLine(m[0],n[0],m[1],n[1]);
		g.drawLine(m[1],n[1],m[2],n[2]);
		g.drawLine(m[2],n[2],m[3],n[3]);
		g.drawLine(m[3],n[3],m[4],n[4]);
		g.drawLine(m[4],n[4],m[5],n[5]);
		g.drawLine(m[5],n[5],m[6],n[6]);
		// Points 6 and 7 are not joined, so this curve is drawn as two separate pieces.
		g.drawLine(m[7],n[7],m[8],n[8]);
		g.drawLine(m[8],n[8],m[9],n[9]);

		// Restores the caller's colour so later painting is not forced to black.
		g.setColor(previous);
	}

	private void paintSemiCurve(Graphics2D g, Rectangle subArea, int margin)
	{
		Color previous = g.getColor();
		g.setColor(Color.BLACK);

		// curve controls points (in porcent)
		double xp[] = {0.2470, 0.2470, 0.4370, 0.4370, 0.5130, 0.5130, 0.7610, 0.7610, 1.000};
		// Nine points joined in sequence: from the bottom edge at 24.7% of the width, stepping up
		// to 22.5% below the top at the right edge.
		double yp[] = {1.0000, 0.5690, 0.5690, 0.3960, 0.3960, 0.3100, 0.3100, 0.2250, 0.2250};

		// create and set the points.
		int m[] = new int[xp.length];
		int n[] = new int[yp.length];
		for(int i=0;i<xp.length;i++)
		{
			m[i] = (int)Math.floor(subArea.x + subArea.width*xp[i]);
			n[i] = (int)Math.floor(subArea.y + subArea.height*yp[i]);
		}

		// paint the points.
		g.drawLine(m[0],n[0],m[1],n[1]);
		g.drawLine(m[1],n[1],m[2],n[2]);
		g.drawLine(m[2],n[2],m[3],n[3]);
		g.drawLine(m[3],n[3],m[4],n[4]);
		g.drawLine(m[4],n[4],m[5],n[5]);
		g.drawLine(m[5],n[5],m[6],n[6]);
		g.drawLine(m[6],n[6],m[7],n[7]);
		g.drawLine(m[7],n[7],m[8],n[8]);

		g.setColor(previous);
	}

	/**
	 * Get the xml document of this block.
	 * @param doc
	 * @return
	 */
	public Element getXMLBlock(Document doc)
	{
		if(doc==null) return null;
		Element e = doc.createElement("graphic");

		// id block.
		appendXMLIdTag(doc,e);
		// graphic type (Events=3).
		e.appendChild(doc.createElement("graphType"));
		e.getLastChild().setTextContent(String.valueOf(3));

		// append information about the format block.
		appendXMLFormatInfo(doc, e);
		// append information about the coordenates and size of block.
		appendXMLGraphInfo(doc, e);

		// append information about the graph.
		appendXMLGraphEventInfo(doc,e);

		// append information about the curve.
		Element c = doc.createElement("curveInfo");
		// type of curve.
		c.appendChild(doc.createElement("type"));
		c.getLastChild().setTextContent(String.valueOf(getType()));
		// show correct events.
		c.appendChild(doc.createElement("showCorrectEvents"));
		c.getLastChild().setTextContent(Utils_2.getBooleanToString(isShowCorrectEvents()));
		// show incorrect events.
		c.appendChild(doc.createElement("showIncorrectEvents"));
		c.getLastChild().setTextContent(Utils_2.getBooleanToString(isShowIncorrectEvents()));
		
		// append curve info to graphInfo
		if(e.getElementsByTagName("graphInfo").getLength()>0)
			e.getElementsByTagName("graphInfo").item(0).appendChild(c);
		
		return e;
	}
}
