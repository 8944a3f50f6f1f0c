package LanteVel;

import Controls.PrimitiveControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/** Class that implements elementary graphics control.<BR>
 * {@docRoot} 
 * @see Controls.PrimitiveControl
 * 
 */
public class JPrimitiveControl extends JComponent
{
	/** Es el interface de PrimitiveControl que tiene asociado JPrimitiveControl*/
	protected PrimitiveControl control;	

	/** Factor de escala*/
	protected double   factor  = 1;	

	public JPrimitiveControl()
	{
		super();
		control = null;
	}	
	
	/** Set the factor
	 * 	 	
	 * @param factor
	 * 			New factor
	 */
	public void setFactor(double factor)
	{
	    this.factor = factor;
	}
	
	/** Return the value of the factor
	 * 
	 * @return the value of the factor
	 */
	public double getFactor()
	{
	    return factor;
	}
	
	private void prepareGraphics(Graphics2D g)
	{
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	private void applyStroke(Graphics2D g)
	{
		float ar[]=null;
				
		// The stroke width is size times factor. The dash lengths use it unrounded while
		// BasicStroke gets it truncated to int; e.g. 1.5 draws 1 pixel wide with dashes 1.5 long.
		double width=control.getSize()*factor;
		
		// Dash pattern according to the contour type; other types draw a solid line
		switch(control.getContourType())
		{
			// The four non-solid types set dash lengths in multiples of the width. DOT is equal
			// dash and gap, DASH a long dash with a short gap, and DASH_DOT and DASH_DOT_DOT one or
			// two short dashes after a long one. A width of 0 would make every length 0, so a
			// solid line is drawn.
			case PrimitiveControl.CONTOUR_TYPE_DOT:
				ar=new float[2];
				ar[0]=(float)(width);
				ar[1]=(float)(width);				
				break;
			case PrimitiveControl.CONTOUR_TYPE_DASH:
				ar=new float[2];
				ar[0]=(float)(width)*2;	
				ar[1]=(float)(width)/2;						
				break;
			case PrimitiveControl.CONTOUR_TYPE_DASH_DOT:				
				ar=new float[4];
				ar[0]=(float)(width)*2;
				ar[1]=(float)(width);
				ar[2]=(float)(width);
				ar[3]=(float)(width);				
				break;
			case PrimitiveControl.CONTOUR_TYPE_DASH_DOT_DOT:				
				ar=new float[6];
				ar[0]=(float)(width)*2;
				ar[1]=(float)(width);			
				ar[2]=(float)(width);
				ar[3]=(float)(width);
				ar[4]=(float)(width);
				ar[5]=(float)(width);
				break;			
			default:
				break;			
		}
		
		if(ar==null || width==0)
			g.setStroke(new BasicStroke((int)width));		
		else
			g.setStroke(new BasicStroke((int)width,
					BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, ar, 0));		
	}
		
	private void paintLine(Rectangle2D bounds,Graphics2D g)
	{
		int x1,x2,y1,y2;
		double xh=bounds.getWidth()/2.0;
		double yh=bounds.getHeight()/2.0;
		int xc=(int)xh;
		int yc=(int)yh;
		
		x1=0;
		y1=yc;
		x2=(int)bounds.getWidth()-1;
		y2=yc;
		
		Stroke oldStroke=g.getStroke();		

		prepareGraphics(g);									     
		applyStroke(g);
		
		// Orientation 0 (mod 360) draws an exact horizontal line across the middle. Other angles
		// draw through the center for twice the longer half-size each way, so the ends are
		// clipped; e.g. 90 gives a vertical line.
		if(control.getOrientation()%360!=0)
		{
			double maxRange=Math.max(xh,yh);
			double angle=Math.toRadians(control.getOrientation()+90);
			double sq=Math.sin(angle);
			double cu=Math.cos(angle);
			
			x1=(int)(xc+-sq*maxRange*2);
			y1=(int)(yc+-cu*maxRange*2);
			x2=(int)(xc+sq*maxRange*2);
			y2=(int)(yc+cu*maxRange*2);
		}		
		
		g.setColor((control.getColor()!=null)?control.getColor():Color.black);		
		
		g.drawLine(x1,y1,x2,y2);
		
		g.setStroke(oldStroke);
		
	}
	
	private void paintBox(Rectangle2D bounds,Graphics2D g)
	{		
		Stroke oldStroke=g.getStroke();
		
		double width=control.getSize()*factor;
		prepareGraphics(g);
		
		applyStroke(g);
		
		if(!control.isBackTransparent())
		{
			g.setColor((control.getBackColor()!=null)?control.getBackColor():Color.black);
			// The fill is inset by one pixel on each side.
			g.fillRect(1,1,(int)Math.floor(bounds.getWidth()-3),(int)Math.floor(bounds.getHeight()-3));
		}
		
		g.setColor((control.getColor()!=null)?control.getColor():Color.black);
		// The outline is shifted by half the stroke width so the stroke, centered on the path,
		// stays inside; e.g. width 4 in 100x50 draws 95x45 at (2,2).
		g.drawRect((int)Math.floor(width/2),(int)Math.floor(width/2),(int)(bounds.getWidth()-1-width),(int)(bounds.getHeight()-1-width));
		
		g.setStroke(oldStroke);
	}
	
	private void paintElipse(Rectangle2D bounds,Graphics2D g)
	{
		double xh=bounds.getWidth()/2.0;
		double yh=bounds.getHeight()/2.0;
		int sw, sh;		
		int px,py;		
		Stroke oldStroke=g.getStroke();
		
		double width=control.getSize()*factor;
		prepareGraphics(g);
		
		sw=(int)xh;
		sh=(int)yh;
		px=0;
		py=0;
		
		// Strokes wider than 1 shrink the oval by half their width; e.g. width 4 in 100x60 draws
		// 95x55 at (2,2).
		if(width>1.0){
			px+=(int)Math.round(width/2);
			py+=(int)Math.round(width/2);
			sw-=(int)(width/2);
			sh-=(int)(width/2);
		}
		
		// Paint the background
		if(!control.isBackTransparent())
		{
			g.setColor((control.getBackColor()!=null)?control.getBackColor():Color.black);
			// The background outline uses a solid stroke, and the dashed outline is drawn over it
			// afterwards.
			g.setStroke(new BasicStroke((int)width));
			g.drawOval(px,py,sw*2-1,sh*2-1);
			g.fillOval(px,py,sw*2-1,sh*2-1);
		}
		
		applyStroke(g);
		
		g.setColor((control.getColor()!=null)?control.getColor():Color.black);
		g.drawOval(px,py,sw*2-1,sh*2-1);
		
		g.setStroke(oldStroke);
		
	}
	
	/** Set the graphic control
	 * 
	 * @param control
	 * 			Graphic control
	 */
	public void setControl(PrimitiveControl control)
	{
		this.control=control;
	}
	
	/** Available controls: line, box or elipse
	 * 
	 * @param g
	 * 			Graphics component
	 */	
    public void paintComponent(Graphics g)
    {
    	 Rectangle bounds=getBounds();	        	
    	 
    	 if(bounds==null)
    		 return;
    	 
    	 Graphics2D g2=(Graphics2D)g;		
    	 
    	 // setControl() must have been called. A type other than line, box or ellipse draws
    	 // nothing.
    	 switch(control.getType())
    	 {
	     	 // Line
	     	 case PrimitiveControl.TYPE_LINE:
	     		 paintLine(bounds,g2);
	     		 break;
	     	// Box
	     	case PrimitiveControl.TYPE_BOX:
	     		 paintBox(bounds,g2);
	     		 break;
	     	// Elipse
	     	case PrimitiveControl.TYPE_ELLIPSE:
	     		 paintElipse(bounds,g2);
	     		 break;
	     	default:
	     		 break;
    	 }
    }
}
