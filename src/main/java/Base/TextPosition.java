/*
 * Lets the user place an annotation's text label above or below a sample graph line by dragging
 * it. The panel stacks three rows: a top strip, the line drawn from GraphInfo, and a bottom strip.
 * The label sits in whichever strip isOnTop selects. Dragging updates posX, and releasing the
 * mouse turns it into a percentage of the top strip's width, which getBounds then uses to re-place
 * the label whenever Swing queries the bounds.
 */
package Base;

import Graphs.AnnotationXML;
import Graphs.GAnnotationDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TextPosition extends JPanel {

	private OpaquePanel topPanel, bottomPanel;
	private JPanel linePanel;
    private JLabel textLabel = new JLabel("Abc");
    private AnnotationXML.GraphInfo gI;
    private Point initialLoc;
    private Point initialLocOnScreen;
    private boolean isOnTop = true;
    private int posX = 0;
    private int percentage = 10;

    /**
     * Gives the anonymous mouse listeners a way to refer to this panel.
     */
    private TextPosition tP = null;
    
    boolean b = true;
    
	public TextPosition() {
		tP = this;
		
		initTextLabel();
		
		topPanel = new OpaquePanel();
		topPanel.setBackground(Color.black);
		bottomPanel = new OpaquePanel();
		bottomPanel.setBackground(Color.black);
		
		topPanel.add(textLabel, BorderLayout.CENTER);
		
		XCLayout layTop = new XCLayout(true);
		layTop.addSize(100);
		JPanel topCont = new JPanel(layTop);
		topCont.add(topPanel);
				
		XCLayout layBot = new XCLayout(true);
		layBot.addSize(100);
		JPanel botCont = new JPanel(layBot);
		botCont.add(bottomPanel);
		
		XCLayout layLine = new XCLayout(true);
		layLine.addSize(100);
		linePanel = new JPanel();
		linePanel.setLayout(layLine);
		// Placeholder line built before any graph info is set; repaintLineGraphic replaces it once
		// setGraphicLine supplies one.
		GAnnotationDialog.GraphicLine gL = (new GAnnotationDialog()).new GraphicLine(gI);
		linePanel.add(gL);
		
		// The sizes are registered in the same order as the rows added below: top strip, line,
		// bottom strip.
		XCLayout layMain = new XCLayout(false);
		layMain.addSize(50);
		layMain.addSize(-3);
		layMain.addSize(50);
		this.setLayout(layMain);
		this.setOpaque(true);
		this.add(topCont);
		this.add(linePanel);
		this.add(botCont);
		
		// posX is still 0 here, so this yields 0 and replaces the field's initial 10.
		percentage = calculatePercentage();
        
	}
	
	/**
	 * Rebuilds the line from the new graph info, puts the label back at posX in the strip chosen
	 * by isOnTop, and gives the label the line's colour.
	 */
	public void setGraphicLine(AnnotationXML.GraphInfo gI) {
		this.gI = gI;
		repaintLineGraphic();		
		putText(posX);
		textLabel.setForeground(this.gI.getColor());
	}
		
	public int getPercentageOfPosition() {
		return percentage;
	}
	
	public int getPositionTextHoritzontal() {
		return isOnTop ? 0 : 1;
	}
	
	/**
	 * Adding the label to the target strip also detaches it from the other strip, because a Swing
	 * component has one parent; removeAll then clears whatever is left there.
	 */
	private void putText(int x) {
		
		if (isOnTop == true) {						
			bottomPanel.removeAll();					
			bottomPanel.repaint();								
			topPanel.add(textLabel, BorderLayout.CENTER);				
			topPanel.repaint();															
            textLabel.setLocation(x, 5);
		} 
		else {
			topPanel.removeAll();
			topPanel.repaint();			
			bottomPanel.add(textLabel, BorderLayout.CENTER);
			bottomPanel.repaint();			
			textLabel.setLocation(x, 5);
		}
		
	}
	
	/**
	 * Only records the choice; the label moves the next time putText runs, for example from
	 * setGraphicLine.
	 */
	public void putTextOver(boolean isX) {
		
		isOnTop = isX;
		
	}
	
	public void setTextColour(Color colour) {
		textLabel.setForeground(colour);
	}
	
	/**
	 * An empty string shows the placeholder "Abc" instead.
	 */
	public void setText(String text) {
		
		textLabel.removeAll();											
									
		if (text.equals("") == false) {
			
			textLabel.setText(text);
									
		}
		else {
						
			textLabel.setText("Abc");
			
		}
		
		textLabel.setLocation(posX, 5);
	
	}
	
	/**
	 * Converts against a fixed width of 500, not the real strip width, so 20 percent gives posX
	 * 100.
	 */
	public void setPercent(int value) {

		percentage = value;
		posX = getSizeOfPercent(500, value);
		
	}
	
	/**
	 * In plain mode the screen point must lie within the panel after insetting it 20 px on the
	 * left and 25 px on the right, or up to 15 px above or below it. In percent mode the
	 * horizontal inset on each side is 10 percent of the top strip's width, for example 40 px for
	 * a 400 px strip.
	 */
	private boolean isContained(JPanel panel, int x, int y, boolean isPercent) {
		
		Point location = panel.getLocationOnScreen();
		
		Point bottomRight = new Point(location.x+panel.getWidth(), location.y+panel.getHeight());
		
		if (isPercent == false) {
			if (
					((location.x + 20) < x) && ((bottomRight.x - 25) > x) &&
					((location.y - 15) < y) && ((bottomRight.y + 15) > y)
				) {
				return true;
			}
		}
		else {
			if (
					((location.x + (getSizeOfPercent(topPanel.getWidth(), 10))) < x) && ((bottomRight.x - (getSizeOfPercent(topPanel.getWidth(), 10))) > x) &&
					((location.y - 15) < y) && ((bottomRight.y + 15) > y)
				) {
				return true;
			}
		}
		
		return false;
		
	}
	
	private void initTextLabel() {
		
		textLabel.setFont(Circontrol.systemFont.deriveFont(Font.PLAIN,12f));
		
		MouseAdapter mAd = new MouseAdapter() {
		    public void mousePressed(MouseEvent me) {
		    	
		    	Component c =  (Component) me.getSource();
		    	// Records where the label and the pointer started, so later events can move the
		    	// label by the pointer's offset.
		    	initialLoc = c.getLocation();
		    	initialLocOnScreen = me.getLocationOnScreen();
		    }
		    
		    public void mouseReleased(MouseEvent me) {		    			    	
		    	// Uses posX as the last drag left it, before this release recomputes it.
		    	percentage = calculatePercentage();
				Component c =  (Component) me.getSource();				
				
				Point point = me.getLocationOnScreen();				
				
	        	posX = point.x - initialLocOnScreen.x + initialLoc.x;
	        	
	        	// A drop counts only inside the whole panel; moving to the other strip goes
	        	// through putText, otherwise the label just shifts within its strip.
	        	if(isContained(tP, me.getXOnScreen(), me.getYOnScreen(), false)) {
	        		if(isContained(topPanel, me.getXOnScreen(), me.getYOnScreen(), true)) {
	        			if (isOnTop == true) {
	        				c.setLocation(posX, 5);
	        			} else {
	        				isOnTop = true;	        				
	        				putText(posX);
	        			}
	        		} else if (isContained(bottomPanel, me.getXOnScreen(), me.getYOnScreen(), true)) {
	        			if (isOnTop == false) {
	        				c.setLocation(posX, 5);
	        			} else {
	        				isOnTop = false;
	        				putText(posX);	        				
	        			}	        		
	        		}	        			        		
	        	}	        	
		    }
		  };
		 
		  MouseMotionListener mMAd = new MouseAdapter() {
	    
		    public void mouseDragged(MouseEvent me) {
	        	
	        	Component c =  (Component) me.getSource();
	        	
	        	Point point = me.getLocationOnScreen();	        	
	        	// The label's x is its x at press plus the pointer's travel: a label at 30,
	        	// pressed at screen x 500 and now at 560, gets 90.
	        	posX = point.x - initialLocOnScreen.x + initialLoc.x;
	        	
	        	if(isContained(tP, me.getXOnScreen(), me.getYOnScreen(), false)) {
	        		if(isContained(topPanel, me.getXOnScreen(), me.getYOnScreen(), true)) {
	        			if (isOnTop == true) {
	        				c.setLocation(posX, 5);
	        			} else {
	        				isOnTop = true;
	        				putText(posX);
	        			}
	        		} else if (isContained(bottomPanel, me.getXOnScreen(), me.getYOnScreen(), true)) {
	        			if (isOnTop == false) {
	        				c.setLocation(posX, 5);
	        			} else {
	        				isOnTop = false;
	        				putText(posX);
	        			}        			
	        		}	        			        		
	        	}	        	
	        	
	        }	        
		 };
		 
		textLabel.addMouseListener(mAd);
		textLabel.addMouseMotionListener(mMAd);
	}
		
	/**
	 * Returns posX as a whole percentage of the top strip's width, for example posX 120 on 400 px
	 * gives 30; a zero width, as before layout, returns 0 instead of dividing by zero.
	 */
	private int calculatePercentage() {
		
		int maxSize = topPanel.getWidth();
		
		if (maxSize != 0) {
			return (posX * 100) / maxSize;
		}
		else {
			return 0;
		}
		
		
	}
	
	private void repaintLineGraphic() {
		
		linePanel.removeAll();
		
		GAnnotationDialog.GraphicLine gL = (new GAnnotationDialog()).new GraphicLine(gI);
		linePanel.add(gL);
		
		revalidate(); 
		doLayout();
		
	}
	
	private int getSizeOfPercent(int size, int percent) {
		
		return ((percent*size) / 100);
		
	}
	
	private class OpaquePanel extends JPanel {
		
		private static final long serialVersionUID = -4177418028662137882L;

		/**
		 * Fills only the clip area with the background colour and skips the default painting.
		 */
		public void paintComponent(Graphics g) {
	      
		  setOpaque(true);	            
	      g.setColor(getBackground());
	      
	      Rectangle rect = g.getClipBounds();
	      g.fillRect(rect.x, rect.y, rect.width, rect.height);
	      
	    }
	}
	
	/**
	 * Each bounds query re-places the label from percentage; while the top strip has no width, the
	 * label goes to x 5, which is 10 percent of 50.
	 */
	public Rectangle getBounds() {
		
		if (topPanel.getWidth() == 0) {
			textLabel.setLocation(getSizeOfPercent(50, 10), 5);
		}
		else {			
			textLabel.setLocation(getSizeOfPercent(topPanel.getWidth(), percentage), 5);
		}
		
		return super.getBounds();
	}
	
}
