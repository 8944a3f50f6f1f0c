/*
 * Draws a 4:1 box holding four blocks whose colour follows a percentage value, and crosses them in
 * red on error. set reads the name's VALUE and STATUS entries from a map, turns the numeric status
 * into a word and passes both to setValue. setValue keeps the rounded value and the status,
 * rebuilds the tooltip and reports whether anything changed. setControl must come before set,
 * setValue, getId and getCLPARKName, which read the ParkingCLPARKControl with no null check;
 * paintComponent draws nothing until it is set.
 */
package LanteVel;

import Base.Circontrol;
import Base.Language;

import Controls.ParkingCLPARKControl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.SwingConstants;

public class JParkingCLPARKControl extends JTextControl 
{
	/**
	 * These are the codes kept in status: only OK lets the tooltip show the value, ERROR greys the
	 * blocks and adds red crosses, and NOINIT darkens the box.
	 */
	private final int STATUS_OK = 0;
	private final int STATUS_ERROR = 1;
	private final int STATUS_NOINIT = 2;
	private final int STATUS_UNKNOWN = 3;
	
	protected int horizontalAlignment = SwingConstants.CENTER;
	protected int verticalAlignment = SwingConstants.CENTER;
	
	protected ParkingCLPARKControl parkingCLPARKControl = null;
    
    /**
     * -1 means no value yet; it and any value outside 1 to 100 draws grey blocks.
     */
    protected int value = -1;
    protected int status = STATUS_UNKNOWN;
    
    
    public JParkingCLPARKControl()
    {    
        super();
        setOpaque(false);
    }
    
    public void setVerticalAlignment(int alignment)
    {
    	this.verticalAlignment = alignment;
    }
    
    public void setHorizontalAlignment(int alignment)
    {
    	this.horizontalAlignment = alignment;
    }
    
    public String getCLPARKName()
    {
    	return parkingCLPARKControl.getCLPARKName();
    }

    /**
     * The value line appears only when there is a value and the status is OK; otherwise a question
     * mark follows the name.
     */
    private void updateTooltipText()
    {
    	String s = "<html><b>" + parkingCLPARKControl.getCLPARKName() + "</b><br>";
    	
        if(value != -1 && status == STATUS_OK)
        {
            s += "<p align=\"center\">" + Language.get("IDS_34014") + " = " + value + "%</p>";
        }
        else
        	s += "?";
        
        s += "</html>";
        
        this.setToolTipText(s);
    }
    
    /**
     * Unknown or null status strings map to STATUS_UNKNOWN. A NaN value keeps the previous value;
     * any other value is rounded, e.g. 42.6 becomes 43. Returns true when the status or value
     * changed, and rebuilds the tooltip either way.
     */
    public boolean setValue(double value, String status) 
    {
    	int i_value = -1;
		int i_status = STATUS_UNKNOWN;
		boolean ret = false;
    	
		if(status != null) 
		{
			if(status.equals("OK"))
				i_status = STATUS_OK;
			else if(status.equals("NOINIT"))
				i_status = STATUS_NOINIT;
			else if(status.equals("ERROR"))
				i_status = STATUS_ERROR;
		}
		
		if(this.status != i_status)
		{
			this.status = i_status; 
			ret = true;
		}
    	
    	if(!Double.isNaN(value)) 
    	{
			i_value = (int)Math.round(value);
			
			if(i_value != this.value)
			{
				ret = true;
				this.value = i_value;
			}
    	}
    	
    	this.updateTooltipText();
		
    	return ret;
    }
    
    public synchronized boolean set(HashMap <String, Object> hash) 
    {
    	String sValue = (String)hash.get(parkingCLPARKControl.getCLPARKName() + ".VALUE");
    	
    	if(sValue == null) return false; //dans ce cas aucune valeur disponible pour ce dispositif de CLPARK on ne le touche pas
    	
    	String sStatus = (String)hash.get(parkingCLPARKControl.getCLPARKName() + ".STATUS");
    	String status = "UNKNOWN";
    	
    	// The status number is tested in order: exactly 1 is OK, then any number with bit 2 set is
    	// ERROR, then exactly 4 is NOINIT. E.g. 3 and 6 give ERROR, while 5 stays UNKNOWN, as does
    	// a missing entry. A non-numeric status or value makes parseDouble throw
    	// NumberFormatException.
    	if(sStatus != null) 
    	{
    		if(Double.parseDouble(sStatus) == 1) status = "OK";
    		else if(((int)Double.parseDouble(sStatus) & 2) != 0) status = "ERROR";
    		else if(Double.parseDouble(sStatus) == 4) status = "NOINIT";
    	}
    	
        return this.setValue(Double.parseDouble(sValue), status);
    }
    
    /**
     * Works like the double version but takes the value as it is, with no NaN case, so passing -1
     * returns to the no-value state.
     */
    public boolean setValue(int value, String status) 
    {
    	int i_status = STATUS_UNKNOWN;
    	boolean ret = false;
    	
		if(status != null) 
		{
			if(status.equals("OK"))
				i_status = STATUS_OK;
			else if(status.equals("NOINIT"))
				i_status = STATUS_NOINIT;
			else if(status.equals("ERROR"))
				i_status = STATUS_ERROR;
		}
		
		if(this.status != i_status)
		{
			this.status = i_status; 
			ret = true;
		}
		
		if(value != this.value)
		{
			this.value = value;
			ret = true;
		}
		
    	this.updateTooltipText();
		
    	return ret;
    }
    
    public String getId()
    {
        return parkingCLPARKControl.getId();
    }

    // ////////////////////////////////////////////////////////////////
    // Intialize
    // ////////////////////////////////////////////////////////////////
    public synchronized void setControl(ParkingCLPARKControl control)
    {
        parkingCLPARKControl = control;
    }

    /**
     * NOINIT or a disabled component gives a dark grey box; otherwise the box uses the control's
     * back colour.
     */
    public void paintComponent(Graphics g)
    {
        if(parkingCLPARKControl == null) return;
        
        Rectangle2D rect = getBounds();
        Graphics2D g2 = ((Graphics2D)g);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Stroke oldStroke = g2.getStroke();
        
        if(status == STATUS_NOINIT || isEnabled() == false)
        {
        	g2.setColor(new Color(50, 50, 50));
        }
        else
        {
        	g2.setColor(parkingCLPARKControl.getBackColor());
        }
        
        // Drawing happens in local coordinates, with the bounds moved to the origin.
        Rectangle2D rect2 = (Rectangle2D)rect.clone();
        rect2.setRect(0, 0, rect.getWidth(), rect.getHeight());
        
        double x = 0;
        double y = 0;
        double w;
        double h;
        
        // Fits the largest 4:1 box, then aligns it. E.g. a 200 by 100 area gives ratios 50 and
        // 100, so the scale is 50 and the box is 200 by 50; centred vertically, ty is 25.
        if(parkingCLPARKControl.getMaintainAspectRatio() == true)
        {
        	final double xMax = 4;
        	final double yMax = 1;
        	
        	double ratioX = rect2.getWidth() / xMax;
        	double ratioY = rect2.getHeight() / yMax;
        	
        	w = xMax * (ratioY < ratioX ? ratioY : ratioX);
        	h = yMax * (ratioY < ratioX ? ratioY : ratioX);
        	
        	double tx = x;
        	double ty = y;
        	
        	if(parkingCLPARKControl.getHorizontalAlign() == SwingConstants.CENTER) tx = x + (rect2.getWidth() - w) / 2;
        	else if(parkingCLPARKControl.getHorizontalAlign() == SwingConstants.RIGHT) tx = x + (rect2.getWidth() - w);
        	
        	if(parkingCLPARKControl.getVerticalAlign() == SwingConstants.CENTER) ty = y + (rect2.getHeight() - h) / 2;
        	else if(parkingCLPARKControl.getVerticalAlign() == SwingConstants.BOTTOM) ty = y + (rect2.getHeight() - h);
        	
            rect2.setRect(tx, ty, w, h);
            x = tx;
            y = ty;
        }
    	else 
    	{
    		w = rect2.getWidth();
    		h = rect2.getHeight();
        }
        
        
       	// Orientation is in degrees. It is negated, turned into radians and applied about the box
       	// centre, so positive values turn the drawing counterclockwise on screen.
       	double rotation = parkingCLPARKControl.getOrientation();
        AffineTransform at = g2.getTransform();
        //=================================
        // Rotation
        //=================================
        if(rotation != 0)
        {
            rotation = -(Math.PI * rotation) / 180.0;
            int cx = (int) (rect2.getX() + rect2.getWidth() / 2);
            int cy = (int) (rect2.getY() + rect2.getHeight() / 2);
            g2.translate(cx, cy);
            g2.rotate(rotation);
            g2.translate(-cx, -cy);
        }
        
        // The outline is drawn in the fill colour on whole-pixel coordinates.
        g2.fill(rect2);
        g2.draw(new java.awt.Rectangle((int)rect2.getX(), (int)rect2.getY(), (int)rect2.getWidth(), (int)rect2.getHeight())); //contour de rect à zero
        
        // Block colour: grey when disabled, yellow for 76 to 100, yellow passed through
        // Circontrol.obscure with -50 for 26 to 75, light grey for 1 to 25, and grey otherwise;
        // ERROR then forces grey.
        if(isEnabled() == false)
        {
        	g2.setColor(Color.GRAY);
        }
        else if(value <= 100 && value > 75)
        {
        	g2.setColor(Color.YELLOW);
        }
        else if(value <= 75 && value > 25)
        {
        	g2.setColor(Circontrol.obscure(Color.YELLOW,-50));
        }
        else if(value <= 25 && value > 0)
        {
        	g2.setColor(Color.LIGHT_GRAY);
        }
        else // value <= 0 ou > 100
        {
        	g2.setColor(Color.GRAY);
        }
        
        if(status == STATUS_ERROR)
            g2.setColor(Color.GRAY);
        
        //début coordonnées socle 1
        rect2.setRect((int)(x + w/135 * 10),(int)(y + h/24 * 8),(int)(w/135 * 25),(int)(h/24 * 8));
        // Blocks sit on a 135 by 24 grid measured from the box corner: each is 25 units wide and 8
        // tall, starts at height 8, and sits at x offset 10, 40, 70 or 100, cut to whole pixels.
        // E.g. w 200 and h 50 place the first block at 14,16 with size 37 by 16.
        g2.fill(rect2);
        g2.draw(new java.awt.Rectangle((int)rect2.getX(), (int)rect2.getY(), (int)rect2.getWidth(), (int)rect2.getHeight()));
        
        //début coordonnées socle 2
        rect2.setRect((int)(x + w/135 * 40),(int)(y + h/24 * 8),(int)(w/135 * 25),(int)(h/24 * 8));
        g2.fill(rect2);
        g2.draw(new java.awt.Rectangle((int)rect2.getX(), (int)rect2.getY(), (int)rect2.getWidth(), (int)rect2.getHeight()));
        
        //début coordonnées socle 3
        rect2.setRect((int)(x + w/135 * 70),(int)(y + h/24 * 8),(int)(w/135 * 25),(int)(h/24 * 8));
        g2.fill(rect2);
        g2.draw(new java.awt.Rectangle((int)rect2.getX(), (int)rect2.getY(), (int)rect2.getWidth(), (int)rect2.getHeight()));
        
        //début coordonnées socle 4
        rect2.setRect((int)(x + w/135 * 100),(int)(y + h/24 * 8),(int)(w/135 * 25),(int)(h/24 * 8));
        g2.fill(rect2);
        g2.draw(new java.awt.Rectangle((int)rect2.getX(), (int)rect2.getY(), (int)rect2.getWidth(), (int)rect2.getHeight()));
        
        // Each red cross joins a block's opposite corners, using unrounded coordinates.
        if(status == STATUS_ERROR)
        {
        	g2.setColor(new Color(255,0,0));
        	
        	//Barre error 1
        	g2.draw(new Line2D.Double(x + w/135 * 10,y + h/24 * 8,x + w/135 * 35,y + h/24 * 16));
        	g2.draw(new Line2D.Double(x + w/135 * 35,y + h/24 * 8,x + w/135 * 10,y + h/24 * 16));
        	
        	//Barre error 2
        	g2.draw(new Line2D.Double(x + w/135 * 40,y + h/24 * 8,x + w/135 * 65,y + h/24 * 16));
        	g2.draw(new Line2D.Double(x + w/135 * 65,y + h/24 * 8,x + w/135 * 40,y + h/24 * 16));
        	
        	//Barre error 3
        	g2.draw(new Line2D.Double(x + w/135 * 70,y + h/24 * 8,x + w/135 * 95,y + h/24 * 16));
        	g2.draw(new Line2D.Double(x + w/135 * 95,y + h/24 * 8,x + w/135 * 70,y + h/24 * 16));
        	
        	//Barre error 4
        	g2.draw(new Line2D.Double(x + w/135 * 100,y + h/24 * 8,x + w/135 * 125,y + h/24 * 16));
        	g2.draw(new Line2D.Double(x + w/135 * 125,y + h/24 * 8,x + w/135 * 100,y + h/24 * 16));
        }
        
        // The transform is restored only when a rotation was applied, since only then was it
        // changed.
        g2.setStroke(oldStroke);
        
        if(rotation != 0)
        	g2.setTransform(at);//restoration de la transformation
    }
}
