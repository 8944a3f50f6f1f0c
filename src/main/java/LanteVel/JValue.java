package LanteVel;

import Base.AnimationInterface;
import Base.AnimationState;
import Base.Circontrol;
import Base.Exported;
import Base.FlushTimerInterface;
import Base.Language;

import Controls.BorderControl;
import Controls.Control;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.Timer;

/**
 * This class is a User Interface component to display a product value and their label and value in the ValueList component
 */
public class JValue extends JPanel  implements Exported, ActionListener, FlushTimerInterface {
	
	protected String 		text = null;
	protected int			horizontalAlignment = 0;
	protected int			verticalAlignment = 0;
	protected double 		value = Double.NaN;
	protected Color			selectedBackgroundColor = new Color(0,127,255);
	protected Color			selectedForegroundColor = Color.WHITE;
	protected Color			backgroundColor = null;
	protected Color			foregroundColor = Color.BLACK;
	/**
	 * Field initializers run in order, so this starts as Color.BLACK and activeBackgroundColor
	 * below starts null.
	 */
	protected Color			activeForegroundColor = foregroundColor;
	protected Color 		activeBackgroundColor = backgroundColor;
	protected Color 		activeBorderColor = null;
	/**
	 * Horizontal padding, added on both sides in getPreferredSize.
	 */
	protected int			borderX = 2;
	protected boolean		selected = false;
	/**
	 * Separate from Component visibility. When false, paint draws nothing while Swing still treats
	 * the panel as visible.
	 */
	protected boolean		isVisible = true;
	protected BorderControl border = null;
	protected boolean 		isSelectionable = false;
	JTextPane 				html = null;
	JScrollPane 			scrollHtml = null;
	protected ImageIcon		image;
	
	protected HashMap<String,String> 	properties = new HashMap<String,String>(); 
	protected Control 					control = null;
	AnimationState 						animation = new AnimationState();

	/**
	 * Constructor
	 */
	public JValue() {
		setOpaque(false);
	}
	
	/**
	 * @return true if the object is in the selected state
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * @return the current value display on the control
	 */
	public double getValue() {
		return value;
	}
	
	/**
	 * Update the object values some kind of implementation are using refresh timer to update the value
	 */
	public void updateValues() {
		//Do nothing
	}
	
	/**
	 * Define the border of the control
	 * @param border border to apply
	 */
	public void setBorder(BorderControl border) {
		this.border = border;
	}
	
	/**
	 * Set the control as a general Control object element
	 * @param control
	 */
	public void setControl(Control control) {
		this.control = control;
		
		//scroll text (BEHAVIOR_NONE = no scroll)
		if (this.control.getBehavior() != AnimationInterface.BEHAVIOR_NONE) {
			animation.timer = new Timer(this.control.getScrolldelay(), this);
			animation.timer.start();
		}
	}

	/**
	 * locals function used to parse the text value
	 * @param text text to parse
	 * @return the parsed text
	 */
	private String parseTextId(String text){
		
		 // Replaces each <textId>key</textId> with Language.get(key) and keeps the text around it.
		 // Example: "a<textId>K</textId>b" gives "a" + Language.get("K") + "b". An opening tag
		 // without its closing tag makes the whole result "Error". Tags match case-sensitively,
		 // and text must not be null.
		 int lenId=text.length();
		 
		 int index1;
		 int index2;
		 String tagId="<textId>";
		 int lenTag=tagId.length();
		 
		 int init=0;
		 index1=text.indexOf(tagId,init);

	 	String result="";
	 	String textId ="";
	  	 	
		while (index1!=-1){
  		
			result=result+text.substring(init,(index1));
    		index1+=lenTag;
    		index2=text.indexOf("</textId>",index1);
    		if (index2==-1)
    			return "Error";

    		init=index2+("</textId>").length();
    		textId=text.substring(index1,index2);
    		result=result+Language.get(textId);

     
    		index1=text.indexOf(tagId,init);
    	}
    result=result+text.substring(init,lenId);
    return result;

 }
 
	/**
	 * locals function used to parse the text value
	 * @param text text to parse
	 * @return the parsed text
	 */
 private String parseTextStr(String text){
	 
	 	// Removes <textStr> and </textStr> tags and keeps what is between them. An unclosed tag
	 	// makes the whole result "Error".
	 	int lenId=text.length();
		int index1;
		int index2;
		String tagId="<textStr>";
		int lenTag=tagId.length();
		int init=0;
		index1=text.indexOf(tagId,init);
	    String result="";
	    String textId ="";
	   	 	
	    while (index1!=-1){
	    	result=result+text.substring(init,(index1));
	    	index1+=lenTag;
	    	index2=text.indexOf("</textStr>",index1);
	    	if (index2==-1) 
	    		return "Error";
	    	
	    	init=index2+("</textStr>").length();
	    	textId=text.substring(index1,index2);
	    	result=result+textId;
	    	
	    	index1=text.indexOf(tagId,init);
	     }
	     result=result+text.substring(init,lenId);
	     return result;
 }
	
	/**
	 * redefine the setText function, used to setup the control Text or HTML information
	 * @param text text to set
	 */
	public void setText(String text) {
		
		// Compared before the field is overwritten, so the HTML pane is re-rendered only when the
		// text changes.
		boolean equal = (this.text != null) ? this.text.equals(text) : text == null;
		
		this.text = text;
		
		//do not re-render the html if the value is not modified
		if ((this.text != null) && (this.text.regionMatches(true, 0, "<html>", 0, "<html>".length()))) {
			if (scrollHtml == null) {
				scrollHtml = new JScrollPane();
				html = new JTextPane();
				html.setEditable(false);
				html.setRequestFocusEnabled(false);
				html.setContentType("text/html");
				scrollHtml.getViewport().add(html);
				setLayout(new BorderLayout());
				add(scrollHtml, BorderLayout.CENTER);
			}
			if (!equal) {
				// Text ids are resolved first, so <textStr> tags inside a translation are stripped
				// too.
				html.setText(parseTextStr(parseTextId(this.text)));
				html.repaint();
			}
		} else {
			if (scrollHtml != null) {
				// Leaving HTML mode removes the pane and returns to a null layout with direct
				// painting in paint.
				removeAll();
				setLayout(null);
				html = null;
				scrollHtml = null;
			}
		}
	}
	
	/**
	 * @return the control id
	 */
	public String getId() {
		return null;
	}
	/**
	 * define the horizontal alignment
	 * @param horizontalAlignment the horizontalAlignment to set
	 */
	public void setHorizontalAlignment(int horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * Define the vertical alignment
	 * @param verticalAlignment the verticalAlignment to set
	 */
	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}
	
	/**
	 * Use to specify if the label is selectionable when used into the list
	 * @param value true if the label is selectionable
	 */
	public void setIsSelectionable(boolean value) {
		this.isSelectionable = value;
	}

	/**
	 * @return true is the label is selectionable when displayed on the list.
	 */
	public boolean getIsSelectionable() {
		return isSelectionable;
	}
	
	/**
	 * Set the current number value
	 * @param value the variable value
	 */
	public synchronized void setValue(double value) {
		this.value  = value;
	}
	
	/**
	 * Set the current image
	 * @param image the image
	 */
	public synchronized void setValue(ImageIcon image) {
		this.image  = image;
	}
	
	/**
	 * Set the current number value
	 * @param value the variable value expected as String
	 */
	public synchronized void setValue(String value) {
		this.value  = Circontrol.parseDouble(value);
	}

	/**
	 * @return the preferred size of the label
	 */
	public Dimension getPreferredSize() {
		// Measured with a throwaway JLabel in the current font. Example: a 50 by 16 label with
		// borderX 2 gives 54 by 16.
		JLabel label = new JLabel(text);
		label.setFont(this.getFont());		
		Dimension d = label.getPreferredSize();
		d.setSize(d.width + (2 * borderX), d.height);
		return d;
	}

	/**
	 * redefine the paint function
	 */
	public void paint(Graphics g) {
		
		//do nothing if not visible
		if (!isVisible)
			return;
			
		// In HTML mode only the pane is painted, so background, selection, text and border are
		// skipped.
		if (scrollHtml != null) {
			scrollHtml.paint(g);
			return;
		}
		
		Rectangle bounds = getBounds();
		Graphics2D g_ = (Graphics2D) g;
		g_.setFont(getFont());
		
		//Draw the default background if there is no selection
		if (backgroundColor != null) {
			g_.setColor(backgroundColor);
			g_.fillRect(0, 0, bounds.width-1, bounds.height-1);
		}
		
		//Draw the selection on activeCurrentLabel
		if (activeBackgroundColor != null) {
			g_.setColor(activeBackgroundColor);
			// A vertical gradient runs from the colour at the top to an obscured version (30) at
			// the bottom, in a rounded rectangle with 7 pixel corners.
			g_.setPaint(new GradientPaint(0f,0f, activeBackgroundColor, 0f, (float) bounds.height, Circontrol.obscure(activeBackgroundColor, 30.0d)));
			g_.fillRoundRect(0, 0, bounds.width-1, bounds.height-1, 7, 7);
		}

		if (activeBorderColor != null) {
			// Clipped to the top two pixel rows so only a thin strip in the border colour shows.
			// The previous clip is restored afterwards so the text is not cut.
			Shape previousClip = g_.getClip();
			g_.clipRect(0, 0, bounds.width-1, 2);
			g_.setColor(activeBorderColor);
			g_.setPaint(new GradientPaint(0f,0f, activeBorderColor, 0f, (float) bounds.height, Circontrol.obscure(activeBorderColor, 30.0d)));
			g_.fillRoundRect(0, 0, bounds.width-1, bounds.height-1, 7, 7);
			g_.setClip(previousClip);
		}
		
		//no scroll, normal scroll or alternate scroll
		if ((control != null) && (control.getBehavior() != AnimationInterface.BEHAVIOR_NONE)) {
			if (control.getBehavior() == AnimationInterface.BEHAVIOR_SCROLL)
				JTextControl.drawScrollText(g_, text, bounds, horizontalAlignment, verticalAlignment, true, activeForegroundColor, animation, control);
			else if (control.getBehavior() == AnimationInterface.BEHAVIOR_ALTERNATE)
				JTextControl.drawAlternateText(g_, text, bounds, horizontalAlignment, verticalAlignment, true, activeForegroundColor, animation, control);
		} else
			JTextControl.drawText(g_, text, bounds, horizontalAlignment, verticalAlignment, true, activeForegroundColor);
		
		// Drawn last so the border sits over the text. The previous stroke is put back for later
		// painting.
		if (border != null) {
			Stroke defaultStroke = g_.getStroke();
			g_.setStroke(new BasicStroke(border.getBorderWidth()));
			g_.setColor(border.getColor());
			g_.drawRect(0, 0, bounds.width-1, bounds.height-1);
			g_.setStroke(defaultStroke);
		}		
	}

	@Override
	public void setExportProperty(String name, String value) {
		this.properties.put(name, value);
	}

	@Override
	public String exportToTxt() {
		return exportToCsv();
	}

	@Override
	public String exportToCsv() {
		// The DECSEP export property is passed as the decimal separator. Null text exports as an
		// empty string.
		return (text != null) ? Circontrol.parseDoubleWithSeparator(text, properties.get("DECSEP")) : ""; 
	}
	
	public synchronized void flush() {
		//cancel animation timer if required
		if ((animation != null) && (animation.timer != null)) {
			animation.timer.stop();
			animation.timer = null;
		}
		animation = null;
	}
	
	
	/**
	 * Same tick handling as JTextControl: a disabled panel ignores ticks and its scroll stays
	 * frozen.
	 */
	public void actionPerformed(ActionEvent event) {
		if (isEnabled()) { 
			animation.updateAnimation = true;
			animation.timer.restart();				
			this.repaint();
		}
	}

}
