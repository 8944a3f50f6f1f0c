package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;

/**
 * The class for holding legend bar paragraphs: a filled box of the subset colour beside the text
 *
 */
public class GLegendBar extends GLegend {

	/**
	 * establish a deep copy of this object
	 * @return a clone
	 */
	public GLegendBar clone(){
		GLegendBar copy = new GLegendBar();
		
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
		
		return copy;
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
		if (viewport == null) return;
		
		if (background != null){
		    background.paint(g, viewport, believedLightBackground);
		}
		
		int yPos = (viewport.yMax + viewport.yMin) / 2;
		int xPos = viewport.getMinX() + borderX;
		// The box is half the inner height of the legend, centred on its middle line.
		int barHeight = Math.max(2, (viewport.getHeight() - borderY * 2) / 2);
		
		if (textPosition != GLegend.TEXTPOSITION_RIGHT && text != null && text.length() > 0 && fontMetrics != null){
		    g.setColor(believedLightBackground && textColor.equals(Color.WHITE) ? Color.BLACK : textColor);
		    g.setFont(fontMetrics.getFont());
		    g.drawString(text + extraText, xPos, this.getYPosition(yPos));
		    xPos += new TextLayout(text + extraText, fontMetrics.getFont(), fontRenderContext).getBounds().getWidth() + space;
		}
		
		//draw representation
		g.setColor(believedLightBackground && color.equals(Color.WHITE) ? Color.BLACK : color);
		g.fillRect(xPos, yPos - barHeight / 2, representationWidth, barHeight);
		
		if (textPosition == GLegend.TEXTPOSITION_RIGHT && text != null && text.length() > 0 && fontMetrics != null){
		    g.setColor(believedLightBackground && textColor.equals(Color.WHITE) ? Color.BLACK : textColor);
		    g.setFont(fontMetrics.getFont());
		    g.drawString(text + extraText, xPos + representationWidth + space, this.getYPosition(yPos));
		}
	}
}
