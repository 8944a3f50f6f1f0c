/*
 * Represents a page break as an editor block: it paints a band across the page and reports its
 * preferred height from the break height plus the inherited top and bottom borders. It converts
 * itself into a single PageBreakControl or into a pageBreak XML element. The force flag and the
 * PageConfiguration travel together through clone, translateBlock and getXMLBlock, and each of
 * these dereferences the configuration. Colour, break height, border offset and line width are
 * used only by paint and getPreferredHeight.
 */
package Base.JBlocks;

import Base.Language;

import Beans.Generator.BaseControl;
import Beans.Generator.PageBreakControl;
import Beans.Generator.PageConfiguration;

import Utils.Utils_2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JPageBreakBlock extends JGenericBlock  
{
	private Color backgroundColor;
	private int breakHeight;
	/**
	 * Horizontal distance by which paint extends the fill and the vertical border lines beyond
	 * each side of the display rectangle.
	 */
	private int offsetPageBorderX;
	/**
	 * Subtracted from the right-hand border x in paint, which pulls the right vertical line
	 * inward.
	 */
	private int defaultLineWidth;
	private boolean forceConfigurations;
	private PageConfiguration pageConfiguration;
	
	public static int BREAK_HEIGHT = 20;
	public static int DEFAULT_STROKE_WIDTH = 1;
	
	/**
	 * Generate a empty JPageBreakBlock
	 */
	public JPageBreakBlock()
	{
		// Only the configuration is set here; the colour stays null, and the sizes and force flag
		// stay zero and false until their setters run.
		this.pageConfiguration = new PageConfiguration();
	}
	
	/**
	 * Generate a JPageBreakBlock
	 * @param backgroundColor : Color background
	 * @param breakHeight		:	Break height
	 * @param offsetPageBorderX	:	Border offset
	 * @param defaultLineWidth	:	Default line width
	 */
	public JPageBreakBlock(Color backgroundColor,int breakHeight,int offsetPageBorderX,int defaultLineWidth)
	{
		this.backgroundColor = backgroundColor;
		this.breakHeight = breakHeight;
		this.offsetPageBorderX = offsetPageBorderX;
		this.defaultLineWidth = defaultLineWidth;
		// Both constructors create a PageConfiguration, which clone, translateBlock and
		// getXMLBlock dereference.
		this.forceConfigurations=false;
		this.pageConfiguration = new PageConfiguration();
	}
	
	
	/**
	 * Background color
	 * @return Background color
	 */
	public Color getBackgroundColor() 
	{
		return backgroundColor;
	}

	/**
	 * Background color
	 * @param backgroundColor : Background color
	 */
	public void setBackgroundPageColor(Color backgroundColor) 
	{
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Break height
	 * @return Break height
	 */
	public int getBreakHeight() 
	{
		return breakHeight;
	}

	/**
	 * Break height
	 * @param breakHeight : Break height
	 */
	public void setBreakHeight(int breakHeight) 
	{
		this.breakHeight = breakHeight;
	}

	/**
	 * Offset page border x
	 * @return Offset
	 */
	public int getOffsetPageBorderX() 
	{
		return offsetPageBorderX;
	}

	/**
	 * Offset page border
	 * @param offsetPageBorderX : Offset
	 */
	public void setOffsetPageBorderX(int offsetPageBorderX) 
	{
		this.offsetPageBorderX = offsetPageBorderX;
	}

	/**
	 * Default line width
	 * @return Default line width
	 */
	public int getDefaultLineWidth() 
	{
		return defaultLineWidth;
	}

	/**
	 * Default line width
	 * @param defaultLineWidth : Default line width
	 */
	public void setDefaultLineWidth(int defaultLineWidth) 
	{
		this.defaultLineWidth = defaultLineWidth;
	}
	
	@Override
	public String getBlockTitle() 
	{
		return Language.get("IDS_15013");
	}
	
	public boolean isForceConfigurations() {
		return forceConfigurations;
	}

	public void setForceConfigurations(boolean forceConfigurations) {
		this.forceConfigurations = forceConfigurations;
	}

	public PageConfiguration getPageConfiguration() {
		return pageConfiguration;
	}

	public void setPageConfiguration(PageConfiguration pageConfiguration) {
		this.pageConfiguration = pageConfiguration;
	}

	@Override
	public JPageBreakBlock clone() 
	{
		// The constructor builds a fresh configuration, which the next two lines replace: the flag
		// is copied and the configuration is passed as a clone, not as the original reference.
		JPageBreakBlock block = new JPageBreakBlock(this.backgroundColor,this.breakHeight,this.offsetPageBorderX,this.defaultLineWidth);
		block.setForceConfigurations(this.forceConfigurations);
		block.setPageConfiguration(this.pageConfiguration.clone());
		return block;
	}

	@Override
	public boolean hasFreeComponentsBlock() {
		return false;
	}

	@Override
	public boolean isResizeSupported() {
		return false;
	}

	@Override
	public Vector<String> getDevicesId() {
		 // Callers receive null rather than an empty vector, so they must check it before
		 // iterating.
		 return null;
	}

	//==========================================PAGE BREAK BLOCK METHODS=======================================
	@Override
	public int getPreferredHeight(Graphics2D g, int widgetHeight) 
	{
		// A negative break height counts as zero, so the result never drops below the two borders.
		// For example, breakHeight -5 with borders 3 and 4 gives 7, and breakHeight 20 gives 27.
		return (breakHeight<0?0:breakHeight)+ this.getBorderUp()+this.getBorderBottom();
	}

	@Override
	public void paint(Graphics2D g, Rectangle rctDisp, int currentPage) 
	{
		if (g==null)
			return;
		
		int blockY = rctDisp.y+this.getBorderUp();
		int blockHeight = rctDisp.height - (this.getBorderUp()+this.getBorderBottom());
		
		//Filling
		Color oldColor = g.getColor();
		Color oldBgColor = g.getBackground();
		// The XOR fill depends on what is already drawn. It widens by offsetPageBorderX on each
		// side: x=10, width=100 and offset=5 fill from x=5 with width 110.
		g.setXORMode(Color.white);
		g.setColor(backgroundColor);
		g.setBackground(backgroundColor);
		g.fillRect(rctDisp.x-offsetPageBorderX, blockY, rctDisp.width+2*offsetPageBorderX, blockHeight);
		
	
		//Dotted XOR Line
		g.setXORMode(Color.black);
		Stroke oldStroke = g.getStroke();
		// The stroke is one pixel on and one pixel off. It is restored, and paint mode is set,
		// before the border lines, so those lines are drawn solid.
		g.setStroke(new BasicStroke(1.f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.f, new float[]{1.f, 1.f}, 0.f));
		g.drawLine(rctDisp.x, rctDisp.y+this.getBorderUp(), rctDisp.x+rctDisp.width, rctDisp.y+this.getBorderUp());
		g.drawLine(rctDisp.x, rctDisp.y+rctDisp.height-this.getBorderBottom(), rctDisp.x+rctDisp.width, rctDisp.y+rctDisp.height-this.getBorderBottom());
		g.setStroke(oldStroke);
		g.setPaintMode();
				
		//Border lines
		g.drawLine(rctDisp.x-offsetPageBorderX, rctDisp.y+this.getBorderUp(), rctDisp.x-offsetPageBorderX, rctDisp.y+rctDisp.height-this.getBorderBottom());
		// These lines are still drawn in backgroundColor, because the colour switches to black
		// only afterwards. With x=10, width=100, lineWidth=1 and offset=5, the right line sits at
		// x=114 and the left line at x=5.
		g.drawLine(rctDisp.x+rctDisp.width-defaultLineWidth+offsetPageBorderX, rctDisp.y+this.getBorderUp(), rctDisp.x+rctDisp.width-defaultLineWidth+offsetPageBorderX, rctDisp.y+rctDisp.height-this.getBorderBottom());
		g.setColor(Color.black);
		// Four black ticks join each band edge, top and bottom, to the widened border lines on
		// both sides.
		g.drawLine(rctDisp.x-offsetPageBorderX, rctDisp.y+this.getBorderUp(), rctDisp.x, rctDisp.y+this.getBorderUp());
		g.drawLine(rctDisp.x-offsetPageBorderX, rctDisp.y+rctDisp.height-this.getBorderBottom(), rctDisp.x, rctDisp.y+rctDisp.height-this.getBorderBottom());
		g.drawLine(rctDisp.x+rctDisp.width, rctDisp.y+this.getBorderUp(), rctDisp.x+rctDisp.width-defaultLineWidth+offsetPageBorderX, rctDisp.y+this.getBorderUp());
		g.drawLine(rctDisp.x+rctDisp.width, rctDisp.y+rctDisp.height-this.getBorderBottom(), rctDisp.x+rctDisp.width-defaultLineWidth+offsetPageBorderX, rctDisp.y+rctDisp.height-this.getBorderBottom());
		
		// Colour and background are put back, but the graphics are left in paint mode whatever
		// mode the caller had.
		g.setBackground(oldBgColor);
		g.setColor(oldColor);
	}

	public Vector<BaseControl> translateBlock() 
	{
		// Always exactly one control, carrying the force flag and a clone of the configuration
		// instead of the block's own object.
		Vector<BaseControl> vResult = new Vector<BaseControl>(1);
		PageBreakControl pageBreakControl = new PageBreakControl();
		pageBreakControl.setForceConfiguration(forceConfigurations);
		pageBreakControl.setPageConfiguration(pageConfiguration.clone());
		vResult.add(pageBreakControl);
		return vResult;
	}


	/**
	 * Get XML - Block information
	 * @param document : Current Document
	 * @return element
	 */
	@Override
	public Element getXMLBlock(Document document)
	{
		// With no document, nothing is built and null is returned.
		if (document==null)
			return null;
		
		Element pageBreak = document.createElement("pageBreak");
		this.appendXMLIdTag(document, pageBreak);
		pageBreak.appendChild(document.createElement("forceConfiguration"));
		// getLastChild refers to the element appended just above it, so each append must come
		// before its text is set.
		pageBreak.getLastChild().setTextContent(Utils_2.getBooleanToString(forceConfigurations));
		
		Element pageConfig = pageConfiguration.getXMLPageConfiguration(document);
		// The configuration element is optional; when it yields null, pageBreak holds only what
		// appendXMLIdTag added and forceConfiguration.
		if (pageConfig!=null)
			pageBreak.appendChild(pageConfig);
		return pageBreak;
	}
}
