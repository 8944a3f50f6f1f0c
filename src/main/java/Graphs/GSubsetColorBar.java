/*
 * Draws a subset as bars rather than through GVal.paint: each visible value goes to
 * GValBar.drawBar together with width, barsXsubset and barNumber. Every paint overload sets the
 * colour, using black for white when inverting, and then calls drawBars. drawBars draws nothing
 * until width is set.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GSubsetColorBar extends GSubsetColor
{
  protected double width = Double.NaN;
  protected int barsXsubset = 1;
  protected int barNumber = 0;

  public GSubsetColorBar() {
  }
  
  public GSubsetColorBar(double width, int barsXsubset, int barNumber) {
    this.width = width;
    this.barsXsubset = barsXsubset;
    this.barNumber = barNumber;
  }
  
  public GSubsetColorBar(double width, int barsXsubset, int barNumber, Color color) {
    super(color);
    this.width = width;
    this.barsXsubset = barsXsubset;
    this.barNumber = barNumber;;
  }
  
  @Override
  public GSubsetColorBar clone()
  {
    GSubsetColorBar s = new GSubsetColorBar();
    
    for (GVal v : values) {
      s.addValue(v.clone());
    }
    
    s.setPeriod(this.period);
    s.setYDecimals(this.yDecimals);
    s.setColor(color);
    s.setWidth(width);
    s.setBarsXSubset(barsXsubset);
    s.setBarNumber(barNumber);
    
    return s;
  }
  
  public void setWidth(double width) {
    this.width = width;
  }
  
  /**
   * Sets width to the period less the given fraction of it; period 3600 and percent 0.2 give 2880.
   * The period field itself is not changed.
   */
  public void setPeriod(double period, double percent) {
    this.width = period - period * percent;
  }
  
  public void setBarsXSubset(int barsXsubset) {
    this.barsXsubset = barsXsubset;
  }
  
  public void setBarNumber(int barNumber) {
    this.barNumber = barNumber;
  }
  
  private void drawBars(Graphics2D g2, GViewport vp, GWindow wd) {
    if (Double.isNaN(width) || wd == null) {
      return;
    }
    
    // Unlike GSubset.paint, no neighbour is added on the left. On the right, the range runs
    // through the first value after the group nearest wd.xMax, when there is one.
    int minVal = getIndex(wd.xMin);
    int maxVal = getIndex(wd.xMax);
    
    if (minVal < 0 || maxVal < 0 || minVal >= values.size() || maxVal >= values.size()) {
      return;
    }
    
    double currentTime = values.get(maxVal).x;
    
    while (values.get(maxVal).x == currentTime && maxVal < values.size() - 1) {
      maxVal++;
    }
    
    for (int i = minVal; i <= maxVal; i++) {
      GValBar.drawBar(g2, values.get(i), vp, wd, width, barsXsubset, barNumber);
    }
  }
  
  @Override
  public void paint(Graphics2D g2, GViewport vp, GWindow wd, Color color, boolean invertColor) {
    if (values == null || color == null) {
      return;
    }
    
    g2.setColor(invertColor && color.equals(Color.WHITE) ? Color.BLACK : color);
    drawBars(g2, vp, wd);
  }
  
  @Override
  public void paint(Graphics2D g2, GViewport vp, GWindow wd, boolean invertColor) {
    if (values == null || color == null) {
      return;
    }
    
    g2.setColor(invertColor && color.equals(Color.WHITE) ? Color.BLACK : color);
    drawBars(g2, vp, wd);
  }
  
  /**
   * drawBars returns at once for a null window, so this overload only sets the colour.
   */
  @Override
  public void paint(Graphics2D g2, boolean invertColor) {
    if (color == null) {
      return;
    }

    g2.setColor(invertColor && color.equals(Color.WHITE) ? Color.BLACK : color);
    drawBars(g2, null, null);
  }
}
