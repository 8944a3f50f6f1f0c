package LanteVel;

import Base.Circontrol;

import Controls.ParkingMultiDisplayControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.SwingConstants;

import org.xml.sax.SAXException;

/** Class that implements enhanced text controls
 * {@docRoot} 
 * @see LanteVel.JTextControl
 * @see Controls.ParkingMultiDisplayControl
 * 
 */
public class JParkingMultiDisplayControl extends JTextControl
{
	/** Definition of control border*/
	private final int BORDER            = 3;
	
	/** Definition of digits space*/
	private int DIGITS_SPACE            = 4;
	
	/** Definition of the space between arrow and digits*/
	private final int ARROW_DIGITS_SPACE= 4;
	
	/** Definition of ok status, according to the communication with the program*/
    private final int STATUS_OK         = 0;
    /** Definition of error status, according to the communication with the program*/
    private final int STATUS_ERROR      = 1;
    /** Definition of not init status, according to the communication with the program*/
    private final int STATUS_NOINIT     = 2;
    /** Definition of unknown status, according to the communication with the program*/
    private final int STATUS_UNKNOWN    = 3;
    
    /** Horizontal aligement*/
	protected int horizontalAlignment = SwingConstants.CENTER;
	/** Vertical aligement*/
	protected int verticalAlignment = SwingConstants.CENTER;
	
	/** ParkingMultiDisplayControl interface in JParkingMultiDisplayControl interface*/
	protected ParkingMultiDisplayControl parkingMultiDisplayControl = null;
	
	/**
	 * Last shown number, as rounded by setValue. It stays -1 until a number arrives,
	 * and any negative value draws only the middle line of every digit.
	 */
	protected int value = -1;
	
	/** Control status*/
	protected int status = STATUS_UNKNOWN;
	
	/** Animation step: -1 without animation, otherwise 0 to 4 (the matrix is hidden on step 0)*/
	protected int displayAnimationStep = -1;
	
    /** Display matrix*/
    protected String displayMatrix = null;
	
	// Constructor
	/** Template constructor of the enhanced text controls
	 * 
	 */
	public JParkingMultiDisplayControl()
	{
		super();
		// The control is not opaque because our method paintComponent() paints the background
		setOpaque(false);		
	}
	
	/** Define vertical aligement
	 * 
	 * @param verticalAlignment
	 * 			New vertical alignment
	 * 
	 * @see setHorizontalAlignment()
	 */
	public void setVerticalAlignment(int verticalAlignment)
    {
        this.verticalAlignment = verticalAlignment;
    }

	/** Define horizontal aligement
	 * 
	 * @param horizontalAlignment
	 * 			New horizontal alignment
	 * 
	 * @see setVerticalAlignment()
	 */
    public void setHorizontalAlignment(int horizontalAlignment)
    {
        this.horizontalAlignment = horizontalAlignment;
    }
    
    /** Return the name of active display
	 * 
	 * @return name of active display
	 */
    public String getDisplayName()
    {
		return parkingMultiDisplayControl.getDisplayName();
    }

    /** Set the new values for the control, checking if any of them are different to the current one (if any are difference: return true)
	 * 
	 * @param number
	 * 			Number shown in the digits
	 * @param matrix
	 * 			Pattern of the dot matrix in hexadecimal
	 * @param matrixColor
	 * 			Color of the pattern
	 * @param statusText
	 * 			Status of the control according of the string text
	 * @return new values for the control checking if any of them are different to the current one (if any are difference: TRUE. Else: FALSE)
     */
    public boolean set(double number,
    		   String matrix,
    		   Color matrixColor,
    		   String statusText)
    {    	
    	// Every setter runs even after one reports a change, because |= does not short-circuit.
    	// setValue and setDisplayMatrix each advance the animation step, so one call moves it by
    	// two.
    	boolean change=false;
    	
    	change|=setMatrixColor(matrixColor);    	
    	change|=setValue(number);
    	change|=setStatus(statusText);
    	change|=setDisplayMatrix(matrix);
    	
    	return change;
    }
    
    /** Set the color of the pattern if it is different to the current one
	 * 
	 * @param color
	 * 			New color
	 * @return the color has changed (true), all correct (false)
	 */    
    private boolean setMatrixColor(Color color)
    {
    	// Colors are compared by reference, so a distinct Color object with the same RGB still
    	// counts as a change. Without a control nothing is stored and false is returned.
    	if(parkingMultiDisplayControl!=null && color!=parkingMultiDisplayControl.getMatrixColor()){
    		parkingMultiDisplayControl.setMatrixColor(color);    		
    		return true;
    	}
    	return false;
    }
    
    /** Set the number shown in the digits and advance the animation step
	 * 
	 * @param number
	 * 			New number to show
	 * @return repaint the control (true), all correct (false)
	 */
    private boolean setValue(double number)
    {
    	boolean change=false;
    	// The step cycles 0 to 4. set() also advances it in setDisplayMatrix, so the step seen at
    	// paint time goes 2, 4, 1, 3, 0, and the matrix is hidden on every fifth update.
    	if(displayAnimationStep!=-1) 
    		displayAnimationStep	=(displayAnimationStep + 1) % 5;
    	
    	// NaN keeps the previous number but still lets a running animation ask for a repaint.
    	if (!Double.isNaN(number))
    	{
    		int val=(int)Math.round(number);
	    	if(val!=value)	    	
	    	{
	    		// The whole number is kept, so one too large for the digits shows the middle lines.
	    		// Negatives stay negative, e.g. -3.
	    		value=val;
		    	change=true;
	    	}
	    }	    	
	    	
    	return (change || (displayAnimationStep!=-1));
    }
    
    /**
     * Reads this display's values from a map of strings. The keys are the display name plus
     * .VALUEn, .ARROWn and .COLORn, where n is the control's counter, and .STATUS with no counter.
     * Returns false and changes nothing when the value key is missing. setControl() must have been
     * called first.
     */
    public synchronized boolean set(HashMap<String,Object> map)
    {
    	String sVal=(String)map.get(parkingMultiDisplayControl.getDisplayName()+".VALUE"+(parkingMultiDisplayControl.getCounter()));
    	
    	if(sVal==null)
    		return false;
    	
    	String sMatrix=(String)map.get(parkingMultiDisplayControl.getDisplayName()+".ARROW"+(parkingMultiDisplayControl.getCounter()));
    	
    	String sStatus=(String)map.get(parkingMultiDisplayControl.getDisplayName()+".STATUS");
    	
    	String cMatrix=(String)map.get(parkingMultiDisplayControl.getDisplayName()+".COLOR"+(parkingMultiDisplayControl.getCounter()));
    	
    	// The incoming STATUS numbers differ from the internal status codes, so they are mapped
    	// through these texts.
    	String statusText="UNKNOWN";
    	
    	if (sStatus!=null)
    	{
    		// STATUS is a number. 1 gives OK, and any value with the 2 bit set gives ERROR, e.g. 3
    		// or 6. 4 gives NOINIT, and anything else, a non-numeric string too, gives UNKNOWN.
    		try {
    		if (Double.parseDouble(sStatus)==1)
    		{
    			statusText="OK";
    		}
    		else if (((int)Double.parseDouble(sStatus) & 2)!=0)
    		{
    			statusText="ERROR";
    		}
    		else if (Double.parseDouble(sStatus)==4)
    		{
    			statusText="NOINIT";
    		}
    		}
    		catch(NumberFormatException e) { }
    	}
    	boolean change=false;
    	
    	double val=Double.NaN;
    	try { val=Double.parseDouble(sVal); }
    	catch(NumberFormatException e) { }
    	change|=setValue(val);
    	
    	change|=setDisplayMatrix(sMatrix);
    	
    	change|=setStatus(statusText);
    	
    	try
    	{
    		// A color that cannot be parsed only prints a message. The value, pattern and status
    		// above are already applied, and the previous matrix color stays.
    		Color c=Circontrol.getColor(cMatrix, 16,"MULTIDISPLAY.COLOR");
    		
    		change|=setMatrixColor(c);
    	}
    	catch (SAXException se)
    	{
    		System.out.println("Bad color");
    	}    	
    	
    	return change;
    }
    /** Depending on the status of the traffic signal can be set OK (0), ERROR (1), NOINIT (2) or UNKNOWN (3)
	 * 
	 * @param statusText
	 * 			New status of the traffic light (OK, ERROR, NOINIT, UNKNOWN)
	 * @return new status of the signal (true), all correct (false)
     */
    private boolean setStatus(String statusText)
    {
    	boolean change=false;
    	
    	// UNKNOWN unless the text matches another status
    	int stat=STATUS_UNKNOWN;
    	// A null or unrecognised text gives UNKNOWN.
    	if(statusText!=null){
    		// OK
    		if(statusText.equals("OK"))
    			stat=STATUS_OK;
    		// NO INIT
    		else if(statusText.equals("NOINIT"))
    			stat=STATUS_NOINIT;
    		// ERROR
	    	else if(statusText.equals("ERROR"))
	    		stat=STATUS_ERROR;
    	}
    		
		if(status!=stat){
			status=stat;		
			change=true;
		}
		
    	return change;
    }
        
    /** Checking if the pattern is different with the new pattern, then the new pattern is replaced in the matrix
	 * 
	 * @param matrix
	 * 			New pattern for the dot matrix
	 * @return repaint the pattern of the dot matrix (true), all correct (false)
	 */
    private boolean setDisplayMatrix(String matrix)
    {
    	boolean change=false;
    	
    	if(displayAnimationStep!=-1) 
    		displayAnimationStep	=(displayAnimationStep + 1) % 5;
    	
    	// A null pattern keeps the previous one.
    	if(matrix!=null){
			if(!matrix.equals(displayMatrix)){
				displayMatrix=matrix;
				change=true;
			}			
		}
		else
			change=false;
		
		// While animating, always repaint
		return (change || (displayAnimationStep!=-1));
    }
    
    /** Return id parking multi display control
	 * 
	 * @return id parking multi display control
	 */
    public String getId()
    {
        return parkingMultiDisplayControl.getId();        
    }	
    
    /** Set the control and start or disable the animation
	 * 
	 * @param control
	 * 			ParkingMultiDisplayControl interface in JParkingMultiDisplayControl interface
	 */
    public synchronized void setControl(ParkingMultiDisplayControl control)
    {
    	// The control must not be null. Enabling animation restarts the step at 0. Disabling sets
    	// -1, so the setters then report only real changes.
    	parkingMultiDisplayControl = control;    	
    	if(!parkingMultiDisplayControl.getDisplayAnimation())
    		displayAnimationStep=-1;
    	else
    		displayAnimationStep=0;
    }
       
    /** Draw one digit made of dots
	 * 
	 * @param g2 
	 * 			Graphic2D g2
	 * @param digit
	 * 			Digit to draw (negative draws only the middle line)
	 * @param x
	 * 			X coordinate of g2 Graphic2D reference
	 * @param y
	 * 			Y coordinate of g2 Graphic2D reference
	 * @param width
	 * 			Width of the digit
	 * @param height
	 * 			Height of the digit
	 */    
	private void drawDigit(Graphics2D g2,int digit,double x,double y,double width,double height)
	{
		double sx,sy;
		// A digit cell is a grid 6 dots wide and 9 high. The dot size is the smaller cell side so
		// dots stay round; e.g. a 30x54 cell gives 5-pixel dots.
		double dotSize=Math.min(width/6,height/9);
		
		sx=width/6;
		sy=height/9;
		
		// ERROR draws the same symbol in every position whatever the digit: top, middle and bottom
		// bars plus the whole left side.
		if(status==STATUS_ERROR){
			for(int i=0;i<4;i++)
				g2.fillOval((int)(x+sx*(i+1)+((sx-dotSize)/2)),(int)(y),(int)(dotSize),(int)(dotSize));
						
			for(int i=0;i<4;i++)
				g2.fillOval((int)(x+sx*(i+1)+((sx-dotSize)/2)),(int)(y+(height/2)-dotSize/2),(int)(dotSize),(int)(dotSize));
			
			for(int i=0;i<4;i++)
				g2.fillOval((int)(x+sx*(i+1)+((sx-dotSize)/2)),(int)((y+height-sy)+(sy-dotSize)/2),(int)(dotSize),(int)(dotSize));
			
			for(int i=0;i<4;i++)
				g2.fillOval((int)(x),(int)(y+sy/2+(sy-dotSize)/2+sy*i),(int)(dotSize),(int)(dotSize));
			
			for(int i=0;i<4;i++)
				g2.fillOval((int)(x),(int)(y+(4.5*sy)+(sy-dotSize)/2+(sy*i)),(int)(dotSize),(int)(dotSize));
		}
		// With the situation status with NOINIT is showed only a middlehorizontal line
		else if(status==STATUS_NOINIT){
			for(int i=0;i<4;i++)
				g2.fillOval((int)(x+sx*(i+1)+((sx-dotSize)/2)),(int)(y+(height/2)-dotSize/2),(int)(dotSize),(int)(dotSize));
		}else{
				// Status==OK or UNKNOWN
			
			// Read the top digits if digit==0,2,3,5,6,7,8,9
			if(digit==0 || digit==2 || digit==3 || digit==5 || digit==6 || digit==7 || digit==8 || digit==9){
				// Each segment is four dots. Horizontal bars use columns 1 to 4. Side dots sit in
				// column 0 or 5, starting half a cell down for the upper side and 4.5 cells down
				// for the lower side.
				for(int i=0;i<4;i++)
					g2.fillOval((int)(x+sx*(i+1)+((sx-dotSize)/2)),(int)(y),(int)(dotSize),(int)(dotSize));
			}
	
			// Read the middle line if digit==-1,2,3,4,5,6,8,9
			if(digit<0 || digit==2 || digit==3 || digit==4 || digit==5 || digit==6 || digit==8 || digit==9){
				for(int i=0;i<4;i++)
					g2.fillOval((int)(x+sx*(i+1)+((sx-dotSize)/2)),(int)(y+(height/2)-dotSize/2),(int)(dotSize),(int)(dotSize));
			}
	
			// Read the bottom line if digit==0,2,3,5,6,8,9
			if(digit==0 || digit==2 || digit==3 || digit==5 || digit==6 || digit==8 || digit==9){
				for(int i=0;i<4;i++)
					g2.fillOval((int)(x+sx*(i+1)+((sx-dotSize)/2)),(int)((y+height-sy)+(sy-dotSize)/2),(int)(dotSize),(int)(dotSize));
			}
	
			// Read the top left points if digit==0,4,5,6,8,9
			if(digit==0 || digit==4 || digit==5 || digit==6 || digit==8 || digit==9){
				for(int i=0;i<4;i++)
					g2.fillOval((int)(x),(int)(y+sy/2+(sy-dotSize)/2+sy*i),(int)(dotSize),(int)(dotSize));
			}
	
			// Read the top right points if digit==0,1,2,3,4,7,8,9
			if(digit==0 || digit==1 || digit==2 || digit==3 || digit==4 || digit==7 || digit==8 || digit==9){
				for(int i=0;i<4;i++)
					g2.fillOval((int)(x+width-sx+(sx-dotSize)/2),(int)(y+sy/2+(sy-dotSize)/2+sy*i),(int)(dotSize),(int)(dotSize));
			}
	
			// Read the bottom left points if digit==0,2,6,8
			if(digit==0 || digit==2 || digit==6 || digit==8){
				for(int i=0;i<4;i++)
					g2.fillOval((int)(x),(int)(y+(4.5*sy)+(sy-dotSize)/2+(sy*i)),(int)(dotSize),(int)(dotSize));
			}
	
			// Read the bottom right points if digit==0,1,3,4,5,6,7,8,9
			if(digit==0 || digit==1 || digit==3 || digit==4 || digit==5 || digit==6 || digit==7 || digit==8 || digit==9){
				for(int i=0;i<4;i++)
					g2.fillOval((int)(x+width-sx+(sx-dotSize)/2),(int)(y+(4.5*sy)+(sy-dotSize)/2+(sy*i)),(int)(dotSize),(int)(dotSize));
			}
		}
	}
	
	/** Draw every digit of the value from right to left in the digit color (gray when disabled or not initialized).
	 * 
	 * @param g2
	 * 			Graphic2D g2
	 * @param bounds
	 * 			Bounds of Rectangle2D    	
	 */	
	private void drawDigits(Graphics2D g2, Rectangle2D bounds)
	{
		double dispY;
		double sWidth, sHeight;
		double sp;
		int origin;
		
		// The width is split into digits+2 equal units: 2 for the matrix on the left and one per
		// digit.
		sp=parkingMultiDisplayControl.getDigits()+2;		
		
		Color color=Color.ORANGE;
		
		if (parkingMultiDisplayControl.getDigitColor()!=null)
		{
			color=parkingMultiDisplayControl.getDigitColor();
		}
		if (!isEnabled() || status==STATUS_NOINIT)
		{
			color=Circontrol.toGray(color);
		}
		g2.setColor(color);
		
		
		for (int i=0;i<parkingMultiDisplayControl.getDigits();i++)	
		{
			sHeight=bounds.getHeight()-BORDER*2;
			dispY= bounds.getY()+BORDER;

			// Example: 4 digits in width 180 gives 180*4/6 = 120. Subtracting 3 gaps of 4 and both
			// borders leaves 102, so each digit is 25.5 wide.
			sWidth=((bounds.getWidth()*parkingMultiDisplayControl.getDigits()/sp)-DIGITS_SPACE*(parkingMultiDisplayControl.getDigits()-1)-BORDER-BORDER)/parkingMultiDisplayControl.getDigits();
	
			// i = 0 is the units digit, drawn rightmost. Leading zeros are drawn, e.g. 7 on 4
			// digits shows 0007.
			origin=(((int)(value/Math.pow(10,i))))%10;
	
			// A value too large for the digit count, or a negative one, shows only middle lines,
			// e.g. 1234 on 3 digits.
			if((value>=(Math.pow(10,parkingMultiDisplayControl.getDigits())) )|| value<0)
				origin=-1;
	
			drawDigit(g2,origin,bounds.getMaxX()-BORDER-sWidth*(i+1)-(DIGITS_SPACE*i),dispY,sWidth,sHeight);				
		}
	}
	
	/** Return an array of strings according to the code matrix in hexadecimal
	 * 
	 * @param code 
	 * 			code matrix in hexadecimal
	 * @return array of binary strings 	 
	 */   
	private String[] getBinaryArray(String code)
	{
		// Needs exactly 16 hex characters; any other length or a non-hex character returns null.
		// Each pair becomes one 8-character row of '0' and '1', high character first.
		int i,limit;
		int res;
		int j,k;
		String st1, st2;
		String ret[];
		if(code==null || code==null || code.length()/2.0!=8)
			return null;
		
		limit=code.length()/2;		
		
		j=0;
		st1="";
		st2="";
		ret=new String[limit];

		try
		{
			for(i=0;i<code.length();i++){ 
				res=Integer.valueOf(code.substring(i,i+1),16);
				
				// Pads each hex character to 4 bits with one '0' for each of 2, 4 and 8 that
				// exceeds it. For example, 3 becomes 0011 and A stays 1010, so "A3" gives
				// 10100011. This relies on limit being 8.
				for(k=2;k<(limit*2);k*=2){
					if(res<k)
						st1+="0";
				}
				
				// An even index stores the high half in st2, and the following odd index completes
				// the row.
				if((i%2)!=0)
					ret[j++]=st2+st1+Integer.toBinaryString(res);
				else
					st2=st1+Integer.toBinaryString(res);
	
				st1="";
			}
		}
		catch (IndexOutOfBoundsException ioobe)
		{
			return null;
		}
		catch (NumberFormatException nfe)
		{
			return null;
		}
		return ret;
	}
	
	/** Get error array matrix, and its represented in hexadecimal.
	 * 
	 * @return the value of hexadecimal error code which is represented in the matrix controller	 
	 */
	private String[] getErrorMatrix()
	{
		// Eight rows, drawn when the pattern is invalid or the status is not OK.
		return getBinaryArray("0042241818244200");
	}
	
	/** Draw the pattern of the dot matrix (the error pattern if the pattern is invalid or the status is not OK)
	 * 
	 * @param g2 
	 * 			Graphic2D g2
	 * @param bounds
	 * 			Bounds of Rectangle2D
	 * 
	 * @see drawDigit()
	 */
	private void drawMatrix(Graphics2D g2, Rectangle2D bounds)
	{
        int i,j;
        int len;        
        double sp;
        double sWidth, sHeight;
        double px,py;
        double origin,origin2;
        double tme1, tme2;
        
        Color color=Color.GREEN;
        
        String row;
        String dirString[];
        
        sp=parkingMultiDisplayControl.getDigits()+2;
        
        dirString=getBinaryArray(displayMatrix);
        
        // The error pattern uses the configured matrix color, not the green default.
        if(dirString==null || status!=STATUS_OK){
        	dirString=getErrorMatrix();
        	color=parkingMultiDisplayControl.getMatrixColor();
        }
		else{
			if(parkingMultiDisplayControl.getMatrixColor()!=null)
			 	color=parkingMultiDisplayControl.getMatrixColor();
		}
        
        len=dirString.length;
        
        // The matrix takes 2 of the digits+2 width units, less one border and 2 pixels; e.g. width
        // 180 with 4 digits gives 60-3-2 = 55.
        sWidth=(((bounds.getWidth()*2)/sp)-BORDER)-2;
        sHeight=bounds.getHeight()-BORDER-BORDER;

        py=bounds.getY()+BORDER;
        px=bounds.getX()+BORDER;
        
        // Animation step 0 leaves the matrix blank, which makes the pattern blink.
        if(displayAnimationStep==0)
        	return;
        
		if (!isEnabled())
		{
			color=Circontrol.toGray(color);
		}
		g2.setColor(color);
        
		// Dot size
        tme1=Math.min(sWidth/9,sHeight/8);
        tme2=tme1;
        
        // Both axes step by the row count. This matches the columns because every row has 8
        // characters.
        for(i=0;i<dirString.length;i++){
        	row=dirString[i];
        	
        	for(j=0;j<row.length();j++){
        		if(row.charAt(j)=='1'){
        			origin=px+(j*sWidth)/len;
        			origin2=py+(sHeight*i)/len;
        				
        			g2.fillOval((int)origin, (int)origin2, (int)tme1, (int)tme2);
        		}
        	}
        }            
	}
	
	/** Set the location of the digits, dot matrix display and background. Check if maintainaspectratio is true and modify values.	 * 
	 * 
	 * @param g 
	 * 			Graphics g	 
	 * 
	 * @see drawMatrix()
	 * @see drawDigits()
	 */
	public void paintComponent(Graphics g)
	{
		 // Nothing is painted until setControl() has been called.
		 if(parkingMultiDisplayControl==null)
		 {
			 return;
		 }
		
		 Rectangle2D bounds=getBounds();
		 
		 Graphics2D g2=(Graphics2D)g;	
		 
		 g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		 g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		 
		 Stroke oldStroke=g2.getStroke();
		 
		 g2.setColor(parkingMultiDisplayControl.getBackColor());
		 
		 
		 // Prepare bounds for the background of dot matrix screen	 
		 
		 Rectangle2D.Double rect=new Rectangle2D.Double();
		 // Only the width and height of getBounds() are used; drawing starts at the component's
		 // own origin.
		 rect.setRect(0,0,bounds.getWidth(),bounds.getHeight());
		 
		 double sp,sp2;
		 sp=parkingMultiDisplayControl.getDigits()+2;
		 sp2=2;
		 // Keeps a shape of digits+2 units by 2 units, where the unit is the smaller of
		 // width/(digits+2) and height/2. Example: 4 digits in 300x60 gives units 50 and 30, so
		 // the area is 180x60, centered at x=60.
		 if(parkingMultiDisplayControl.getMaintainAspectRatio())
		 {
			 double sx=sp;
			 double sy=sp2;
			 
			 sx=(rect.getWidth()/sp);
			 sy=(rect.getHeight()/sp2);
			 
			 double sn=sx;
			 if(sn>sy)
				 sn=sy;
			 
			 sx=sn*sp;
			 sy=sn*sp2;
			 
			 double offx=0.0;
			 double offy=0.0;
					
			 // LEFT, TOP or any other value keeps offset 0.
			 if(parkingMultiDisplayControl.getHorizontalAlign()==SwingConstants.CENTER)
			 {
				 offx=(rect.getWidth()-sx)/2;
			 }
			 else if(parkingMultiDisplayControl.getHorizontalAlign()==SwingConstants.RIGHT)
			 {
				 offx=rect.getWidth()-sx;
			 }
			
			 if(parkingMultiDisplayControl.getVerticalAlign()==SwingConstants.CENTER)
			 {
				 offy=(rect.getHeight()-sy)/2;
			 }
			 else if(parkingMultiDisplayControl.getVerticalAlign()==SwingConstants.BOTTOM)
			 {
				 offy=rect.getHeight()-sy;
			 }
						
			 rect.setRect(offx,offy,sx,sy); 
			 
		 }
		 	 
		 g2.fill(rect);	        
	        
	        g2.setStroke(new BasicStroke(BORDER));		
			g2.setColor(Circontrol.obscure(parkingMultiDisplayControl.getBackColor(),-50));
			// One pixel less on width and height keeps the right and bottom edges inside the area.
			g2.draw(new Rectangle((int)rect.getX(),(int)rect.getY(),(int)rect.getWidth()-1,(int)rect.getHeight()-1));
	        
	        // Draw the dotd for dot matrix	        
	        if(displayMatrix!=null){
	        	// With no pattern received yet, not even the error pattern is drawn.
	        	drawMatrix(g2,rect);
	        }
	        
	        drawDigits(g2,rect);	 
	        
	        // Restores the caller's stroke, which the border changed.
	        g2.setStroke(oldStroke);
	}
}
