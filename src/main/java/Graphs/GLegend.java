package Graphs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/**
* The class for drawing the legend
*/
public abstract class GLegend{
	/**
	 * The subclasses' paint only tests for TEXTPOSITION_RIGHT. Any other value draws the text to
	 * the left.
	 */
	public static final int TEXTPOSITION_LEFT = 0;
	public static final int TEXTPOSITION_RIGHT = 1;
	
	/**
	 * The type is only stored by setType and copied by clone.
	 */
	public static final int TYPE_STD = 0;
	public static final int TYPE_SUM = 1;
	public static final int TYPE_AVE = 2;
	public static final int TYPE_MAX = 3;
	public static final int TYPE_MIN = 4;
	public static final int TYPE_FIRST = 5;
	public static final int TYPE_LAST = 6;

	//the viewport which encloses the legend
  	protected GViewport viewport = null;
  	
  	//the background for the legend object
  	protected GBackground background = null;

	//the text
	protected String text = null;
	/**
	 * This is appended directly to text in width calculation and painting. Its default is "" so
	 * that nothing extra appears.
	 */
	protected String extraText = "";
	
	//the text font
	protected Font font = null;
	/**
	 * These three are set only by updateFontMetrics. While fontMetrics is null, the text is left
	 * out of sizing and is not painted.
	 */
	protected FontMetrics fontMetrics = null;
	protected FontRenderContext fontRenderContext = null;
	protected Graphics2D graphics2D = null;

	//color for the representation line and for the text
	protected Color textColor = Color.WHITE;
	/**
	 * This stays null until setColor is called. paint calls color.equals, so a color must be set
	 * before painting.
	 */
	protected Color color = null;

	//the position of the text, i.e. left or right of the representation
	protected int textPosition = TEXTPOSITION_RIGHT;

	//the horizontal and vertical border in pixels
	protected int borderX = 6;
	protected int borderY = 3;

	//the space in pixels between representation line and text
	protected int space = 10;

	//the length of the representation line in pixels
	protected int representationWidth = -1;

    //the type of the legend
    protected int type = TYPE_STD;
	
	/**
	 * This is kept only to identify the legend. clone copies the reference, not the object.
	 */
	protected Object object = null;
	
	/**
	 * establish a deep copy of this object
	 * @return a clone
	 */
	public abstract GLegend clone();
	
	/**
	 * set the viewport which encloses the legend
	 * @param viewport The viewport which encloses the legend
	 */
	public void setViewport(GViewport viewport){
		this.viewport = viewport;
	}

	/**
	 * set a background for the legend
	 * @param background a GBackground object
	 */
	public void setBackground(GBackground background){
		this.background = background;
	}

	/**
	 * set a reference to an object used for identification
	 * @param object a reference to an object
	 */
	public void setObject(Object object){
		this.object = object;
	}

	/**
	 * sets the text
	 * @param text the text
	 */
	public void setText(String text){
	    this.text = text;
	}
	
	/**
	 * sets the text font
	 * @param font the text font
	 */
	public void setFont(Font font){
        this.font = font;
	}

	/**
	 * set the type of this legend
	 * @param type the type of this legend
	 */
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * set additional text for this legend
	 * @param text the additional text
	 */
	public void setExtraText(String text){
	    this.extraText = text;
	}

	/**
	 * set the font metrics object for determining string bounds before the paint method is called
	 * @param g The graphics device
	 */
	public void updateFontMetrics(Graphics2D g){
          // A null device is ignored and all cached values are kept. With no font set, the
          // previous fontMetrics stays but the render context and device are replaced.
          if (g != null){
        if (this.font != null){
            fontMetrics = g.getFontMetrics(font);
        }
        
        fontRenderContext = g.getFontRenderContext();

        graphics2D = g;
          }
	}
	
	/**
	 * set the color of the legend and the representation line
	 * @param color The color of the legend
	 */
	public void setColor(Color color){
		this.color = color;
	}

	/**
	 * sets the color of the text
	 * @param color The color of the text
	 */
	public void setTextColor(Color color){
		textColor = color;
	}

	/**
	 * sets the position of the text; if the position is set to TEXTPOSITION_LEFT, the text is painted to the left of the representation
	 * @param position the position of the text; possible values are TEXTPOSITION_LEFT and TEXTPOSITION_RIGHT
	 */
	public void setTextPosition(int position){
		textPosition = position;
	}

	/**
	 * set the horizontal border
	 * @param borderX The horizontal border in pixels
	 */
	public void setBorderX(int borderX){
		this.borderX = borderX;
	}

	/**
	 * set the vertical border
	 * @param borderY The vertical border in pixels
	 */
	public void setBorderY(int borderY){
		this.borderY = borderY;
	}

	/**
	 * set the space between representation line and text in pixels
	 * @param space The space in pixels
	 */
	public void setSpace(int space){
		this.space = space;
	}

	/**
	 * sets the length of the representation line in pixels
	 * @param width The length of the representation line
	 */
	public void setRepresentationWidth(int width){
		representationWidth = width;
	}

	/**
	 * calculate the y position for a text to be painted; the text is centered on yCenter and shifted to stay within the viewport
	 * @param yCenter center of the text in y direction
	 * @return the baseline of the text
	 */
	protected int getYPosition(int yCenter){
		// Requires fontMetrics and viewport to be set. Example: yCenter 50, ascent 12, descent 3,
		// leading 1 gives height 16, yMin 42 and baseline 54. If viewport min Y is 45, yMin
		// becomes 45 and the baseline 57. When the text is taller than the viewport, the top clamp
		// wins.
		double textHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading();
		double yMin = yCenter - textHeight / 2.0;
		
		if (yMin < viewport.getMinY()) yMin = viewport.getMinY();
		else if (yMin + textHeight > viewport.getMaxY()) yMin = viewport.getMaxY() - textHeight;
		
		// The baseline sits one max ascent below the top of the text box. The result is truncated
		// toward zero.
		return (int)(yMin + fontMetrics.getMaxAscent());
	}
	
	/**
	 * get the preferred width for this legend
	 * @return the preferred width
	 */
	public abstract int getPreferredWidth();
	
	/**
	 * get the preferred height for this legend
	 * @return the preferred height
	 */
	public abstract int getPreferredHeight();

	/**
	 * draw the legend
	 * @param g The graphics device
	 * @param believedLightBackground background is white or nearly white
	 */
	public abstract void paint(Graphics2D g, boolean believedLightBackground);
}
