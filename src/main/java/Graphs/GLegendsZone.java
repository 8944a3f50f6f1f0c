/*
 * Arranges legends into rows that fit one viewport's width and paints them over an optional
 * background. doLayout and paint do nothing until setViewport has been called. doLayout trims the
 * viewport to the total row height from getPreferredHeight and gives each legend its own cell.
 * paint fills the viewport with the background before each legend draws itself.
 */
package Graphs;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class GLegendsZone
{
  protected ArrayList<GLegend> legends = new ArrayList<>();;
  protected GViewport viewport = null;
  protected GBackground background = null;
  
  public GLegendsZone() {
  }
  
  /**
   * Clones every legend and the background, and rebuilds the viewport through the GViewport copy
   * constructor.
   */
  public GLegendsZone(GLegendsZone lz) {
    for (GLegend l : lz.legends) {
      legends.add(l.clone());
    }
    viewport = new GViewport(lz.viewport);
    background = lz.background != null ? lz.background.clone() : null;
  }
  
  public void setBackground(GBackground background) {
    this.background = background;
  }
  
  public ArrayList<GLegend> getLegends() {
    return legends;
  }

  public GLegend lastLegend() {
    return legends.get(legends.size() - 1);
  }
  
  public void addLegend(GLegend legend) {
    legends.add(legend);
  }
  
  public void setViewport(GViewport viewport) {
    this.viewport = viewport;
  }
   
  public void updateFontMetrics(Graphics2D g)  {
    for (GLegend l : legends) {
      l.updateFontMetrics(g);
    }
  }
   
  /**
   * Sum of all preferred widths, as for one unwrapped row; 0 when there are no legends.
   */
  public int getPreferredWidth() {
    int width = 0;

    for (GLegend l : legends) {
      width += l.getPreferredWidth();
    }
    
    return width;
  }
   
  /**
   * Sums row heights, wrapping when the next legend's width would push the row past the viewport
   * width. Example: width 100 with legends 60x10 and 60x12 gives a row of 10, then a wrap and a
   * row of 12, so 22.
   */
  public int getPreferredHeight() {
    int ypos = 0;
    int maxHeight = 0;
    int maxWidth = 0;

    for (GLegend l : legends) {
      if (viewport != null) {
        if (maxWidth + l.getPreferredWidth() > viewport.getWidth()) {
          ypos += maxHeight == 0 ? l.getPreferredHeight() : maxHeight;

          maxWidth = maxWidth == 0 ? 0 : l.getPreferredWidth();
          maxHeight = maxWidth == 0 ? 0 : l.getPreferredHeight();
        }
        else {
          maxHeight = l.getPreferredHeight() > maxHeight ? l.getPreferredHeight() : maxHeight;
          maxWidth += l.getPreferredWidth();
        }
      }
      else{
        // Without a viewport nothing wraps, so the result is the tallest legend's height.
        ypos = l.getPreferredHeight() > ypos ? l.getPreferredHeight() : ypos;
      }
    }
    
    // Adds the height of the last row, which no wrap has closed.
    return ypos += maxHeight;
  }
  
  public void doLayout() {
    if (viewport == null) {
      return;
    }
    
    int height = getPreferredHeight();
    
    // The viewport only ever shrinks here: minY stays and maxY becomes minY + height - 1.
    if (height < viewport.getHeight()) {
      viewport.set(viewport.getMinX(), viewport.getMinY(), viewport.getMaxX(), 
                   viewport.getMinY() + height - 1);
    }
 
    int ypos = 0;
    int maxHeight = 0;
    ArrayList<Integer> maxHeightFrag = new ArrayList<>();
    int maxWidth = 0;

    // First pass stores each row's height in maxHeightFrag. Its wrap test matches the second
    // loop's, because maxWidth here and xpos there grow alike, so an entry's index equals its row
    // number.
    for (GLegend l : legends) {
      if (maxWidth + l.getPreferredWidth() > viewport.getWidth()) {
        maxHeightFrag.add(maxHeight);
        maxWidth = l.getPreferredWidth();
        maxHeight = l.getPreferredHeight();
      }
      else {
        maxHeight = l.getPreferredHeight() > maxHeight ? l.getPreferredHeight() : maxHeight;
        maxWidth += l.getPreferredWidth();
      }
    }
    
    if (!legends.isEmpty()) {
      maxHeightFrag.add(maxHeight);
    }
    
    int index = 0;
    int xpos = 0;
    
    // Second pass places legends left to right from minX. On a wrap, ypos drops by the finished
    // row's height and index moves to the new row. Each cell is as tall as its row, not as tall as
    // its legend.
    for (GLegend l : legends) {
      if (xpos + l.getPreferredWidth() > viewport.getWidth()) {
        ypos += maxHeightFrag.get(index++);

        l.setViewport(new GViewport(viewport.getMinX(), viewport.getMinY() + ypos, 
                      viewport.getMinX() + l.getPreferredWidth() - 1,  
                      viewport.getMinY() + ypos + maxHeightFrag.get(index) - 1));
        
        xpos = l.getPreferredWidth();
      }
      else {
        l.setViewport(new GViewport(viewport.getMinX() + xpos, viewport.getMinY() + ypos, 
                      viewport.getMinX() + xpos + l.getPreferredWidth() - 1, 
                      viewport.getMinY() + ypos + maxHeightFrag.get(index) - 1));
        
        xpos += l.getPreferredWidth();
      }
    }
  }
   
  public void paint(Graphics2D g2d, boolean invertColors) {
    if (legends.isEmpty() || viewport == null) {
      return;
    }
    
    if (background != null) {
      background.paint(g2d, viewport, invertColors);
    }

    for (GLegend l : legends) {
      l.paint(g2d, invertColors);
    }
  }
}
