/*
 * Gives a subset one fixed colour. The invertColor paint overloads set it on the Graphics2D, using
 * black in place of white when inverting, and then paint through the plain GSubset methods. They
 * draw nothing while the colour is null.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

// Grupo de valores X-Y
public class GSubsetColor extends GSubset
{
  protected Color color = null;
   
  public GSubsetColor() {
    super();
  }
  
  public GSubsetColor(Color color) {
    this.color = color;
  }

  /**
   * Copies the values, period, decimals and colour into a new GSubsetColor.
   */
  @Override
  public GSubsetColor clone()
  {
    GSubsetColor s = new GSubsetColor();
    
    for (GVal v : values) {
      s.addValue(v.clone());
    }
    
    s.setPeriod(this.period);
    s.setYDecimals(this.yDecimals);
    s.setColor(color);
    
    return s;
  }

  public void setColor(Color color) {
    this.color = color;
  }
  
  @Override
  public Color getColor()
  {
    return color;
  }

  @Override
  public void paint(Graphics2D g2, GViewport vp, GWindow wd, boolean invertColor) {

    if (color == null) {
      return;
    }
    
    g2.setColor(invertColor && color.equals(Color.WHITE) ? Color.BLACK : color);
    super.paint(g2, vp, wd);
  }
  
  @Override
  public void paint(Graphics2D g2, boolean invertColor) {
    if (color == null) {
      return;
    }
    
    g2.setColor(invertColor && color.equals(Color.WHITE) ? Color.BLACK : color);
    super.paint(g2);
  }
 }
