package LanteVel;

import Base.AnimationInterface;
import Base.AnimationState;
import Base.Circontrol;
import Base.Exported;
import Base.FlushTimerInterface;

import Controls.Control;
import Controls.TextControl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * This class is an extension of JLabel, that embed the text property information and also add scroll text animation
 *
 */
public class JTextControl extends JLabel implements Exported, ActionListener, FlushTimerInterface {
	
	
	protected HashMap<String,String> 	properties = new HashMap<String,String>(); 
	protected TextControl 				control = null;
	AnimationState 						animation = new AnimationState();
	
	/**
	 * Constructor
	 */
	public JTextControl() {
		super();
	}
	
	/**
	 * Constructor
	 * @param text text to display
	 */
	public JTextControl(String text) {
		super(text);
	}
	
	/**
	 * @return the control id
	 */
	public String getId() {
		return control.getId();
	}
	
	/**
	 * define the control to associated to this object
	 * @param control the control to set
	 */
	public synchronized  void setControl(TextControl control) {
		// The control must not be null, because its behavior is read right away.
		this.control = control;
		
		//scroll text (BEHAVIOR_NONE = no scroll)
		if (this.control.getBehavior() != AnimationInterface.BEHAVIOR_NONE) {
			// Each tick of this Swing timer, every getScrolldelay() milliseconds, calls
			// actionPerformed on this object to move the text one step.
			animation.timer = new Timer(this.control.getScrolldelay(), this);
			animation.timer.start();
		}
	}

	/**
	 * @return the control associated to this object
	 */
	public Control getControl() {
		return control;
	}
	
	/**
	 * redefine the setText function, in order to eventually scale the font
	 * @param text text to set
	 */
	public void setText(String text) { 
		
		// Set first so getText() below returns the new text the font is fitted to.
		super.setText(text);
		
		//if no control do nothing
		if ((control == null) || (control.getFont() == null))
			return;
		if ((getFont() == null) || (getText() == null))
			return;
		Graphics2D g = (Graphics2D)getGraphics();
		try {

		//g can be null when the initialisation phase
		if ((g == null) || (g.getFontMetrics() == null) || (g.getFontRenderContext() == null))
			return;
		
		// The fitted font replaces the label font, so the next call starts from it.
		setFont(Circontrol.setFont(
				getFont(),													//Font of the JLabel
				getText(), 													//the String
				control.getFont().getOrientation(), 						//the font orientation
				g.getFontMetrics(),	 										//font metrics
				g.getFontRenderContext()									//render context
				));
		} finally {
			if (g != null)
				g.dispose();
		}
	}

	@Override
	public synchronized void flush() {
		// The animation state is dropped as well, so the scroll position does not resume after
		// flush.
		if ((animation != null) && (animation.timer != null)) {
			animation.timer.stop();
			animation.timer = null;
		}
		animation = null;
	}

	/**
	 * Sub method used to draw a text with a scrolling animation
	 * @param g the graphic context
	 * @param text the string to draw
	 * @param container the container where the String will be draw
	 * @param horizontalAlignment horizontal alignment (0,2,4) 
	 * @param verticalAlignment vertical alignment (0,1,3)
	 * @param doUpdate not used
	 * @param color the color to apply
	 * @param animation the animation object
	 * @param control the control to apply
	 */
	public static void drawScrollText(Graphics2D g, String text, Rectangle2D container, int horizontalAlignment, int verticalAlignment, boolean doUpdate, Color color, AnimationState animation, Control control) {
		// Only the width and height of container are used, so bounds in parent coordinates work.
		// Null or empty text draws nothing.
		if ((text == null) || (text.isEmpty()))
			return;
		if (color != null)
        	g.setColor(color);
		//get the string bound
		FontRenderContext frc = g.getFontRenderContext();
	    
		//compute the base line
        double y = 0.0;
        double x = 0.0;
        Rectangle2D bounds = (new TextLayout(text, g.getFont(), frc)).getBounds();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
       
        // Alignments follow SwingConstants: 0 centre, 1 top, 3 bottom, 2 left, 4 right. Top and
        // left keep 0.
        if (verticalAlignment == 0)
        	y = ((container.getHeight() - h) / 2.0);
        else if (verticalAlignment == 3)
        	y = (container.getHeight() - h) - 1.0;
        // TextLayout bounds give y as a negative offset above the baseline, so subtracting it
        // moves the baseline down until the glyph tops sit at y. Example: container height 20,
        // bounds height 10 and bounds y -9 give y 5 and baseY 14.
        double baseY = y - Math.floor(bounds.getY());

		//compute the position of the text
        if (horizontalAlignment == 0)
        	x = ((container.getWidth() - w) / 2.0);
        else if (horizontalAlignment == 4)
        	x = (container.getWidth() - w) - 1.0;
        double baseX = x - Math.floor(bounds.getX());
        
        //do nothing it the animation is not configured
        if ((animation != null) && (animation.updateAnimation)) {
        	
        	//init the animation position on the first call
        	if ((animation.animationx == Integer.MIN_VALUE) || (animation.animationy == Integer.MIN_VALUE)) {
        		// Integer.MIN_VALUE in either coordinate marks an unplaced animation. The start is
        		// just outside the edge the text enters from, and the step is getScrollamount()
        		// pixels per tick.
        		if (control.getDirection() == AnimationInterface.DIRECTION_LEFT) {
        			animation.animationx = ((int)container.getWidth());
        			animation.animationy = (int)Math.round(baseY);
        			animation.offsetx = control.getScrollamount() * -1;
        			animation.offsety = 0;
        		} else if (control.getDirection() == AnimationInterface.DIRECTION_RIGHT) {
        			animation.animationx = -((int)(bounds.getWidth()));
        			animation.animationy = (int)Math.round(baseY);
        			animation.offsetx = control.getScrollamount();
        			animation.offsety = 0;
        		} else if (control.getDirection() == AnimationInterface.DIRECTION_UP) {
        			animation.animationx = ((int)Math.round(baseX));
        			animation.animationy = ((int)Math.round((container.getHeight() + bounds.getHeight())));
        			animation.offsetx = 0;
        			animation.offsety = control.getScrollamount() * -1;
        		} else if (control.getDirection() == AnimationInterface.DIRECTION_DOWN) {
        			animation.animationx = ((int)Math.round(baseX));
        			animation.animationy = 0;
        			animation.offsetx = 0;
        			animation.offsety = control.getScrollamount();
        		} else {
        			// An unknown direction uses the leftward setup.
        			animation.animationx = ((int)container.getWidth());
        			animation.animationy = (int)Math.round(baseY);
        			animation.offsetx = control.getScrollamount() * -1;
        			animation.offsety = 0;
        		}
        	}
        	
        	//update the motion
        	animation.animationy += animation.offsety;
        	// Runs once per timer tick. updateAnimation is reset below, so repaints between ticks
        	// draw at the same spot.
        	animation.animationx += animation.offsetx;
        	
        	//manage restart
        	if (control.getDirection() == AnimationInterface.DIRECTION_LEFT) {
        		// Leftward: once the right end of the text passes the left edge, it re-enters from
        		// the right. Example: width 100, text 40 and step 5 start at 100, move 5 per tick
        		// and wrap back to 100 at -40.
        		if (animation.animationx <= -((int)bounds.getWidth())) {
        			animation.animationx = ((int)container.getWidth());
        		}
        	} else if (control.getDirection() == AnimationInterface.DIRECTION_RIGHT) {
        		if (animation.animationx >= ((int)container.getWidth())) {
        			animation.animationx = -((int)bounds.getWidth());
        		}
        	} else if (control.getDirection() == AnimationInterface.DIRECTION_UP) {
        		// Upward: y is a baseline, so it starts text height below the bottom edge and
        		// wraps once it reaches the top.
        		if (animation.animationy <= (0)) {
        			animation.animationy = ((int)Math.round((container.getHeight() + bounds.getHeight())));
        		}
        	} else if (control.getDirection() == AnimationInterface.DIRECTION_DOWN) {
        		if (animation.animationy >= ((int)Math.round(container.getHeight() + bounds.getHeight())))
        			animation.animationy = 0;
        	} else {
        		if (animation.animationx <= -((int)bounds.getWidth())) {
            		animation.animationx = ((int)container.getWidth());
        		}
        	}
        	animation.updateAnimation=false;
        }
        
        //draw the string at the animation position
        if (animation != null)
        	g.drawString(text, animation.animationx, animation.animationy);
        else
        	g.drawString(text, (int)Math.round(baseX), (int)Math.round(baseY));
	}
	
	/**
	 * Sub method used to draw a text with a alternate scrolling animation using direction change in order to scroll left-right or top-down
	 * @param g the graphic context
	 * @param text the string to draw
	 * @param container the container where the String will be draw
	 * @param horizontalAlignment horizontal alignment (0,2,4) 
	 * @param verticalAlignment vertical alignment (0,1,3)
	 * @param doUpdate not used
	 * @param color the color to apply
	 * @param animation the animation object
	 * @param control the control to apply
	 */
	public static void drawAlternateText(Graphics2D g, String text, Rectangle2D container, int horizontalAlignment, int verticalAlignment, boolean doUpdate, Color color, AnimationState animation, Control control) {
		// Same layout maths as drawScrollText, but the text bounces between the edges instead of
		// wrapping.
		if ((text == null) || (text.isEmpty()))
			return;
		if (color != null)
        	g.setColor(color);
		//get the string bound
		FontRenderContext frc = g.getFontRenderContext();
	    
		//compute the base line
        double y = 0.0;
        double x = 0.0;
        Rectangle2D bounds = (new TextLayout(text, g.getFont(), frc)).getBounds();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
       
        if (verticalAlignment == 0)
        	y = ((container.getHeight() - h) / 2.0);
        else if (verticalAlignment == 3)
        	y = (container.getHeight() - h) - 1.0;
        double baseY = y - Math.floor(bounds.getY());

		//compute the position of the text
        if (horizontalAlignment == 0)
        	x = ((container.getWidth() - w) / 2.0);
        else if (horizontalAlignment == 4)
        	x = (container.getWidth() - w) - 1.0;
        double baseX = x - Math.floor(bounds.getX());
        
        //do nothing it the animation is not configured
        if ((animation != null) && (animation.updateAnimation)) {
        	
        	//init the animation position on the first call
        	if ((animation.animationx == Integer.MIN_VALUE) || (animation.animationy == Integer.MIN_VALUE)) {
        		if (control.getDirection() == AnimationInterface.DIRECTION_LEFT) {
        			// Starts inside the container, right-aligned, so the bounce stays within the
        			// visible width.
        			animation.animationx = ((int)Math.round(container.getWidth() - bounds.getWidth()));
        			animation.animationy = (int)Math.round(baseY);
        			animation.offsetx = control.getScrollamount() * -1;
        			animation.offsety = 0;
        		} else if (control.getDirection() == AnimationInterface.DIRECTION_RIGHT) {
        			animation.animationx = 0;
        			animation.animationy = (int)Math.round(baseY);
        			animation.offsetx = control.getScrollamount();
        			animation.offsety = 0;
        		} else if (control.getDirection() == AnimationInterface.DIRECTION_UP) {
        			animation.animationx = ((int)Math.round(baseX));
        			animation.animationy = ((int)container.getHeight());
        			animation.offsetx = 0;
        			animation.offsety = control.getScrollamount() * -1;
        		} else if (control.getDirection() == AnimationInterface.DIRECTION_DOWN) {
        			animation.animationx = ((int)Math.round(baseX));
        			animation.animationy = ((int)bounds.getHeight());
        			animation.offsetx = 0;
        			animation.offsety = control.getScrollamount();
        		} else {
        			animation.animationx = ((int)Math.round(container.getWidth() - bounds.getWidth()));
        			animation.animationy = (int)Math.round(baseY);
        			animation.offsetx = control.getScrollamount() * -1;
        			animation.offsety = 0;
        		}
        	}
        	
        	//update the motion
        	animation.animationy += animation.offsety;
        	animation.animationx += animation.offsetx;
        	
        	//manage restart
        	if (control.getDirection() == AnimationInterface.DIRECTION_LEFT) {
        		if (animation.animationx <= 0) {
        			// The flip is written to the control, so the new direction persists on it
        			// across ticks.
        			control.setDirection(AnimationInterface.DIRECTION_RIGHT);
        			animation.offsetx = control.getScrollamount();
        		}
        	} else if (control.getDirection() == AnimationInterface.DIRECTION_RIGHT) {
        		if (animation.animationx >= ((int)Math.round(container.getWidth() - bounds.getWidth() - 1.0))) {
        			control.setDirection(AnimationInterface.DIRECTION_LEFT);
        			animation.offsetx = control.getScrollamount() * -1;
        		}
        	} else if (control.getDirection() == AnimationInterface.DIRECTION_UP) {
        		// Upward turns once the baseline is one text height from the top, where the glyphs
        		// reach the top edge. Downward turns at the bottom edge.
        		if (animation.animationy <= (int)bounds.getHeight()) {
        			control.setDirection(AnimationInterface.DIRECTION_DOWN);
        			animation.offsety = control.getScrollamount();
        		}
        	} else if (control.getDirection() == AnimationInterface.DIRECTION_DOWN) {
        		if (animation.animationy >= (int)container.getHeight()) {
        			control.setDirection(AnimationInterface.DIRECTION_UP);
        			animation.offsety = control.getScrollamount() * -1;
        		}
        	} else {
        		// An unknown direction starts leftward. At the left edge it becomes
        		// DIRECTION_RIGHT, and from then on it bounces between right and left.
        		if (animation.animationx <= 0) {
            		control.setDirection(AnimationInterface.DIRECTION_RIGHT);
            		animation.offsetx = control.getScrollamount();
        		}
        	}
        	animation.updateAnimation=false;
        }
        
        //draw the string at the animation position
        if (animation != null)
        	g.drawString(text, animation.animationx, animation.animationy);
        else
        	g.drawString(text, (int)Math.round(baseX), (int)Math.round(baseY));
	}
	
	/**
	 * Sub method used to draw a text with a single paint
	 * @param g the graphic context
	 * @param text the string to draw
	 * @param container the container where the String will be draw
	 * @param horizontalAlignment horizontal alignment (0,2,4) 
	 * @param verticalAlignment vertical alignment (0,1,3)
	 * @param doUpdate not used
	 * @param color the color to apply
	 */
	public static void drawText(Graphics2D g, String text, Rectangle2D container, int horizontalAlignment, int verticalAlignment, boolean doUpdate, Color color) {
		// One static draw at the aligned position, rounded to whole pixels.
		if ((text == null) || (text.isEmpty()))
			return;
		if (color != null)
        	g.setColor(color);
		//get the string bound
		FontRenderContext frc = g.getFontRenderContext();
	    
		//compute the base line
        double y = 0.0;
        double x = 0.0;
        Rectangle2D bounds = (new TextLayout(text, g.getFont(), frc)).getBounds();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
   
        //set the posiont vertically
        if (verticalAlignment == 0)
        	y = ((container.getHeight() - h) / 2.0);
        else if (verticalAlignment == 3)
        	y = (container.getHeight() - h) - 1.0;
        double baseY = y - Math.floor(bounds.getY());
        
		//compute the position of the text
        if (horizontalAlignment == 0)
        	x = ((container.getWidth() - w) / 2.0);
        else if (horizontalAlignment == 4)
        	x = (container.getWidth() - w) - 1.0;
        double baseX = x - Math.floor(bounds.getX());
        
        //draw the string on the baseX,baseY line
        g.drawString(text, (int)Math.round(baseX), (int)Math.round(baseY));
	}
	
	/**
	 * redefine the paint function to draw the color depending on the control
	 */
	public void paintComponent(Graphics g) {
		
        // super.paintComponent is not called, so JLabel does not also paint its text. All text
        // comes from the draw methods below.
        Rectangle bounds = getBounds();
        
        if ((bounds == null) || (getText() == null))
        	return;
        
    	// Colour stays null without a control font, so the draw methods keep the current graphics
    	// colour.
    	Color color = null;
    	
    	if ((control != null) && (control.getFont() != null)) {
       		if (!isEnabled())
    			color = Circontrol.obscure(control.getFont().getColor(), 50.0d);
    		else
    			color = control.getFont().getColor();
    	}
    	
    	// With a control, an unknown behavior draws no text at all.
    	if (control != null) {
    		
    		//no scroll, normal scroll or alternate scroll
    		if (control.getBehavior() == AnimationInterface.BEHAVIOR_NONE)
    			drawText((Graphics2D)g, getText(), bounds, this.getHorizontalAlignment(), this.getVerticalAlignment(), true, color);
    		else if (control.getBehavior() == AnimationInterface.BEHAVIOR_SCROLL)
    			drawScrollText((Graphics2D)g, getText(), bounds, this.getHorizontalAlignment(), this.getVerticalAlignment(), true, color, animation, control);
    		else if (control.getBehavior() == AnimationInterface.BEHAVIOR_ALTERNATE)
    			drawAlternateText((Graphics2D)g, getText(), bounds, this.getHorizontalAlignment(), this.getVerticalAlignment(), true, color, animation, control);
    	} else
    		drawText((Graphics2D)g, getText(), bounds, this.getHorizontalAlignment(), this.getVerticalAlignment(), true, color);
	}

	@Override
	public void setExportProperty(String name, String value) {
		this.properties.put(name, value);
	}

	@Override
	public String exportToTxt() {
		return getText();
	}

	@Override
	public String exportToCsv() {
		// CSV export of this label is always empty.
		return "";
	}

	@Override
	public synchronized void actionPerformed(ActionEvent event) {
		// Disabled labels ignore ticks, so the scroll freezes in place until re-enabled. restart
		// drops any pending tick before scheduling the next one.
		if (isEnabled()) { 
			animation.updateAnimation = true;
			animation.timer.restart();				
			this.repaint();
		}
	}
}
