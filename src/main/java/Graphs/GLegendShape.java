package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;

/**
 * The class for holding legend shape paragraphs
 *
 */
public class GLegendShape extends GLegend {
	//the shape type
	protected int shapeType = GValShape.GVS_POINT;
	
	/**
	 * establish a deep copy of this object
	 * @return a clone
	 */
	public GLegendShape clone(){
		// This copies the same shared fields as GLegendLine.clone, plus the shape type.
		GLegendShape copy = new GLegendShape();
		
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
		
		copy.setShapeType(shapeType);
		
		return copy;
	}

	/**
	 * sets the shape type
	 * @param shapeType the shape type
	 */
	public void setShapeType(int shapeType){
	    this.shapeType = shapeType;
	}

	/**
	 * get the preferred width for this legend
	 * @return the preferred width
	 */
	public int getPreferredWidth(){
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
		// Only the text and borders count toward the height. Without text, the height is just the
		// two borders, whatever the shape's size.
		int prefHeight = borderY * 2;
		
		if (text != null && text.length() > 0 && fontMetrics != null){
		    prefHeight += fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading();
		}

    	return prefHeight;
	}
	
	/**
	 * draw the legend
	 * @param g The graphics device
	 * @param believedLightBackground background is white or nearly white
	 */
	@Override
	public void paint(Graphics2D g, boolean believedLightBackground){
		// Nothing is drawn until a viewport is set. color must be non-null, since it is compared
		// to white below.
		if (viewport == null) return;
		
		if (background != null){
		    background.paint(g, viewport, believedLightBackground);
		}
		
		// White on a background believed to be light is drawn black.
		if (textPosition == GLegend.TEXTPOSITION_RIGHT){
		    int yPos = (viewport.yMax + viewport.yMin) / 2;
		    int xPos = viewport.getMinX() + borderX;
		
		    //draw representation
		    g.setColor(believedLightBackground && color.equals(Color.WHITE) ? Color.BLACK : color);
		    // The shape is centred in the representation slot. For example, xPos 6 and
		    // representationWidth 20 put its centre at 16.
		    GValShape.paintShape(g, new GVal(xPos + representationWidth / 2, yPos), shapeType);
			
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
		        
		        // The shape slot starts after the text and the space. The += truncates the
		        // fractional width.
		        xPos += textLayout.getBounds().getWidth() + space;
		    }
		
		    //draw representation
		    g.setColor(believedLightBackground && color.equals(Color.WHITE) ? Color.BLACK : color);
		    GValShape.paintShape(g, new GVal(xPos + representationWidth / 2, yPos), shapeType);
		}
	}
}
