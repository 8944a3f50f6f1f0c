package Graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextLayout;

/**
 * The class for holding legend line paragraphs
 *
 */
public class GLegendLine extends GLegend {
	//the line style
	protected int lineStyle = GSubsetColorLine.LINESTYLE_SOLID;
	
	//the width of the line
	protected float width;
	
	//pattern for line style
	private float[] dash = null;
	
	//the length of an empty space
	private float spaceLength = 4;
	
	//the length of a dash
	private float dashLength = 10;
	
	//the length of a dot
	private float dotLength = 2;
	
	/**
	 * establish a deep copy of this object
	 * @return a clone
	 */
	public GLegendLine clone(){
		// The viewport is copied through the GViewport constructor and the background is cloned.
		// Font, colors and the identifying object are shared with the copy.
		GLegendLine copy = new GLegendLine();
		
		copy.setViewport(new GViewport(viewport));
		copy.setBackground(background != null ? background.clone() : null);
		copy.setText(text);
		copy.setExtraText(extraText);
		copy.setFont(font);
		copy.setTextColor(textColor);
		copy.setColor(color);
		copy.setTextPosition(textPosition);
		copy.setBorderX(borderX);
		copy.setBorderY(borderY);
		copy.setSpace(space);
		copy.setRepresentationWidth(representationWidth);
		copy.setType(type);
		copy.setObject(object);
		
		copy.setWidth(width);
		copy.spaceLength = spaceLength;
		copy.dashLength = dashLength;
		copy.dotLength = dotLength;
		copy.setLineStyle(lineStyle);
		
		return copy;
	}

	/**
	 * sets the width of the line
	 * @param width The width of the line
	 */
	public void setWidth(float width){
	    this.width = width;
	}

	/**
	 * sets the length of a space in pixels; the space is used in the line style pattern between points, dashes, and dots
	 * @param length the length of a space in pixels
	 * @return true, if the length has been changed
	 */
	public boolean setSpaceLength(float length){
		// In every pattern built by setLineStyle, the odd indices are the gaps, so all of them
		// take the new space length. An unchanged value returns false and leaves the pattern
		// alone.
		if (spaceLength != length){
		    spaceLength = length;
		
		    if (dash != null){
		        for (int i = 1; i < dash.length; i += 2) dash[i] = spaceLength;
		    }
		    
		    return true;
		} else return false;
	}

	/**
	 * sets the length of a dash in pixels; the dash is used for the line style pattern
	 * @param length the length of a dash in pixels
	 * @return true, if the length has been changed
	 */
	public boolean setDashLength(float length){
		if (dashLength != length){
		    dashLength = length;
		
		    if (dash != null && lineStyle != GSubsetColorLine.LINESTYLE_DOT){
		        dash[0] = dashLength;
		    }
		    
		    return true;
		} else return false;
	}

	/**
	 * sets the length of a dot in pixels; the dot is used for the line style pattern
	 * @param length the length of a dot in pixels
	 * @return true, if the length has been changed
	 */
	
	public boolean setDotLength(float length){
		if (dotLength != length){
		    dotLength = length;
		
		    if(dash != null){
		        // Dot positions depend on the style: LINESTYLE_DOT at index 0, LINESTYLE_DASH_DOT
		        // at index 2, LINESTYLE_DASH_DOT_DOT at indices 2 and 4. Solid and dashed lines
		        // have no dots to update.
		        switch (lineStyle){
		            case GSubsetColorLine.LINESTYLE_DOT: //dotted
		                dash[0] = dotLength;
		                break;
		            case GSubsetColorLine.LINESTYLE_DASH_DOT: //dash dot
		                dash[2] = dotLength;
		                break;
		            case GSubsetColorLine.LINESTYLE_DASH_DOT_DOT: //dash dot dot
		                dash[2] = dotLength;
		                dash[4] = dotLength;
		                break;
		        }
		    }
		
		    return true;
		} else return false;
	}

	/**
	 * sets the line style
	 * @param lineStyle the line style, one of GSubsetColorLine's LINESTYLE_ constants
	 * @return true, if the line style has been changed
	 */
	public boolean setLineStyle(int lineStyle){
		// Patterns alternate drawn and empty lengths, as BasicStroke expects. Unknown styles fall
		// back to a solid line, like LINESTYLE_SOLID. With the default lengths,
		// LINESTYLE_DASH_DOT_DOT is {10, 4, 2, 4, 2, 4}, a 26 px period.
		if (this.lineStyle != lineStyle){
		    this.lineStyle = lineStyle;
		
		    switch (this.lineStyle){
		        case GSubsetColorLine.LINESTYLE_SOLID:
		            dash = null;
		            break;
		
		        case GSubsetColorLine.LINESTYLE_DASH:
		            dash = new float[2];
		
		            dash[0] = dashLength;
		            dash[1] = spaceLength;
		            break;
		
		        case GSubsetColorLine.LINESTYLE_DOT:
		            dash = new float[2];
		            
		            dash[0] = dotLength;
		            dash[1] = spaceLength;
		            break;
		
		        case GSubsetColorLine.LINESTYLE_DASH_DOT:
		            dash = new float[4];
		            
		            dash[0] = dashLength;
		            dash[1] = spaceLength;
		            dash[2] = dotLength;
		            dash[3] = spaceLength;
		            break;
		
		        case GSubsetColorLine.LINESTYLE_DASH_DOT_DOT:
		            dash = new float[6];
		            
		            dash[0] = dashLength;
		            dash[1] = spaceLength;
		            dash[2] = dotLength;
		            dash[3] = spaceLength;
		            dash[4] = dotLength;
		            dash[5] = spaceLength;
		            break;
		
		        default:
		            dash = null;
		            break;
		    }
		    
		    return true;
		} else return false;
	}
	
	/**
	 * get the preferred width for this legend
	 * @return the preferred width
	 */
	public int getPreferredWidth(){
		// Example: borderX 6, space 10, representationWidth 20 gives 42 px before the text. The +=
		// truncates the fractional text width. The default representationWidth of -1 takes one
		// pixel off.
		int prefWidth = borderX * 2 + space + representationWidth;
		
		if (text != null && text.length() > 0 && fontMetrics != null && fontRenderContext != null){
		    prefWidth += new TextLayout(text + extraText, fontMetrics.getFont(), fontRenderContext).getBounds().getWidth();
		}

    	return prefWidth;
	}
	
	/**
	 * get the preferred height for this legend
	 * @return the preferred height
	 */
	public int getPreferredHeight(){
		int prefHeight = borderY * 2;
		
		if (text != null && text.length() > 0 && fontMetrics != null){
		    int textHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading();
		
		    // The height fits the taller of the text and the truncated line width. With no text or
		    // metrics, only the borders count and the line width is ignored.
		    if (textHeight > (int)width){
		        prefHeight += textHeight;
		    } else{
		        prefHeight += (int)width;
		    }
		}

    	return prefHeight;
	}
	
	/**
	 * draw the legend
	 * @param g The graphics device
	 * @param believedLightBackground background is white or nearly white
	 */
	public void paint(Graphics2D g, boolean believedLightBackground){
		// Nothing is drawn until a viewport is set.
		if (viewport == null) return;
		
		if (this.background != null){
		    this.background.paint(g, this.viewport, believedLightBackground);
		}
		
		// White on a background believed to be light is drawn black so it stays visible. This
		// applies to both the line and the text.
		if (textPosition == GLegend.TEXTPOSITION_RIGHT){
		    int yPos = (viewport.yMax + viewport.yMin) / 2;
		    int xPos = viewport.getMinX() + borderX;
		
		    //draw representation
		    g.setColor(believedLightBackground && color.equals(Color.WHITE) ? Color.BLACK : color);
		    
		    // draw line
		    Stroke oldStroke = g.getStroke();
		    // CAP_BUTT keeps the line exactly representationWidth long. 10 is the miter limit and
		    // 0 the dash phase. The previous stroke is restored afterwards so later drawing is not
		    // dashed.
		    g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
		    g.drawLine(xPos, yPos, xPos + representationWidth, yPos);
			g.setStroke(oldStroke);
			
			xPos += representationWidth + space;
		
		    if (text != null && text.length() > 0 && fontMetrics != null){
		        g.setColor(believedLightBackground && textColor.equals(Color.WHITE) ? Color.BLACK : textColor);
		        g.setFont(fontMetrics.getFont());

		        new TextLayout(text + extraText, fontMetrics.getFont(), fontRenderContext);
		        g.drawString(text + extraText, xPos, this.getYPosition(yPos));
		    }
		} else{
		    int yPos = (viewport.yMax + viewport.yMin) / 2;
		    int xPos = viewport.getMinX() + borderX;
		
		    //draw text
		    if (text != null && text.length() > 0 && fontMetrics != null){
		        g.setColor(believedLightBackground && textColor.equals(Color.WHITE) ? Color.BLACK : textColor);
		        g.setFont(fontMetrics.getFont());
		        
		        TextLayout textLayout = new TextLayout(text + extraText, fontMetrics.getFont(), fontRenderContext);
		        g.drawString(text + extraText, xPos, this.getYPosition(yPos));
		        
		        // The line starts after the text and the space. The += truncates the fractional
		        // width.
		        xPos += textLayout.getBounds().getWidth() + space;
		    }
		
		    //draw specific representation
		    g.setColor(believedLightBackground && color.equals(Color.WHITE) ? Color.BLACK : color);
		    
		    // draw line
		    Stroke oldStroke = g.getStroke();
		    g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
		    g.drawLine(xPos, yPos, xPos + representationWidth, yPos);
			g.setStroke(oldStroke);
		}
	}
}
