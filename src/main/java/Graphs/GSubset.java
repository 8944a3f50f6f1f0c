/*
 * Holds x-y values, expected to be added in ascending x, plus annotations, and answers lookups by
 * x. The nearest-index search getIndex underlies the group lookups, the range calculations and the
 * clipping done before painting. Values sharing one x form a group, and lookups start from the
 * group's first entry. Painting hands each value in the visible range, widened by a neighbour on
 * each side, to GVal.paint. The invertColor overloads ignore the flag and defer to the plain ones.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

// Grupo de valores X-Y
public class GSubset
{ 
  protected ArrayList<GAnnotation> annotations = new ArrayList<>();
  protected static final double PERIOD_EPSILON = 0.000001;
  protected int yDecimals = 0;
  protected double period = Double.NaN;
   
  protected ArrayList<GVal> values = new ArrayList<>();
  
  public void setPeriod(double period) {
    this.period = period;
  }
  
  public Color getColor()
  {
    return null;
  }
  
  @Override
  public GSubset clone()
  {
    GSubset s = new GSubset();
    
    for (GVal v : values) {
      s.addValue(v.clone());
    }
    
    s.setPeriod(this.period);
    s.setYDecimals(this.yDecimals);
    
    for (GAnnotation a : annotations) {
      s.addAnnotation(new GAnnotation(a));
    }
    
    return s;
  }
  
  public GVal getFirstValue() {
    return values.isEmpty() ? null : values.get(0);
  }
  
  public GVal getLastValue() {
    return values.isEmpty() ? null : values.get(values.size() - 1);
  }
   
  public boolean isEmpty() {
    return values.isEmpty();
  }
  
  public boolean addAnnotation(GAnnotation annotation)
  {
    if (annotations == null) {
      return false;
    }
    
    annotations.add(annotation);
    
    return true;
  }
  
  public void addValue(GVal g) {
    values.add(g);
  }
  
  public void setYDecimals(int decimals) {
    yDecimals = decimals;
  }
  
  /**
   * Binary search for the index whose x is nearest xtime, so v must be sorted by x. Ties go to the
   * right neighbour, and a hit inside a run of equal x steps back to the run's first entry. An
   * empty list gives -1 and a single element gives 0. Example: x = 1,2,2,5 with xtime 3 narrows to
   * i1 = 2, i2 = 3; 2 is closer than 5, so the result steps back to index 1.
   */
  public static int getIndex(ArrayList<GVal> v, double xtime) {
    int i1 = 0;
    int i2 = v.size() - 1;
  
    while (i2 - i1 > 1) {
      int imed = (i2 + i1) / 2;
      if (v.get(imed).x == xtime) {
        while (imed > 0 && v.get(imed - 1).x == xtime) {
          imed--;
        }
        return imed;
      }
      else if (v.get(imed).x > xtime) {
        i2 = imed;
      }
      else {
        i1 = imed;
      }
    }
    // This test fails only for an empty list, where i2 is -1.
    if (i1 <= i2) {
      if (Math.abs(v.get(i1).x - xtime) < Math.abs(v.get(i2).x - xtime)) {
        double xmin = v.get(i1).x;
        while (i1 > 0 && v.get(i1 - 1).x == xmin) i1--;
        return i1;
      }
      else {
        double xmax = v.get(i2).x;
        while (i2 > 0 && v.get(i2 - 1).x == xmax) i2--;
        return i2;
      }
    }
    
    return -1;
  }
  
  protected int getIndex(double xtime) {
    return getIndex(values, xtime);
  }
  
  /**
   * Returns all values sharing the x of the entry nearest xtime, in list order; the result is
   * empty only when the subset is empty.
   */
  public ArrayList<GVal> getVal(double xtime) {
    ArrayList<GVal> aux = new ArrayList<>();
    
    int i = getIndex(xtime);
    
    if (i < 0 || i >= values.size()) {
      return aux;
    }
    
    if (i < values.size()) {
      aux.add(values.get(i));
      double xmin = values.get(i).x;
      
      for (i++; i < values.size() && xmin == values.get(i).x; i++) {
        aux.add(values.get(i));
      }
    }
    
    return aux;
  }
  
  /**
   * Returns the whole group following the nearest entry's group, or an empty list when there is
   * none. Example: x = 1,2,2,5 with xtime 2 gives the value at 5.
   */
  public ArrayList<GVal> getNextVal(double xtime) {
    ArrayList<GVal> aux = new ArrayList<>();
    
    int i = getIndex(xtime);
    
    if (i < 0 || i >= values.size() - 1) {
      return aux;
    }
    
    double xtimecurr = values.get(i).x;
    
    while (i < values.size() && values.get(i).x == xtimecurr) {
      i++;
    }
    
    // No value after the current x
    if (i >= values.size()) {
      return aux;
    }
    
    xtimecurr = values.get(i).x;
    
    while (i < values.size() && values.get(i).x == xtimecurr) {
      aux.add(values.get(i++));
    }
    
    return aux;
  }
  
  /**
   * Returns the group just before the nearest entry's group. Since getIndex points at a group's
   * first entry, --i lands on the previous group's last entry, so that group comes back in reverse
   * order. The result is empty when the nearest entry is at index 0.
   */
  public ArrayList<GVal> getPreviousVal(double xtime) {
    ArrayList<GVal> aux = new ArrayList<>();
    
    int i = getIndex(xtime);
    
    if (i <= 0 || i >= values.size()) {
      return aux;
    }
    
    double xtimecurr = values.get(--i).x;
    
    while (i >= 0 && values.get(i).x == xtimecurr) {
      aux.add(values.get(i--));
    }
    
    return aux;
  }
  
  /**
   * Aggregates y over values with xmin <= x <= xmax, where 1 is sum, 2 mean, 3 maximum, 4 minimum,
   * 5 first and 6 last. Code 0, other codes, an empty list or a range with no values give NaN.
   * Example: x = 1..4 with y = 10,20,30,40 over 2..3 gives sum 50 and mean 25.
   */
  public static double getCalculation(ArrayList<GVal> vals, double xmin, double xmax, int calculation) {
    if (calculation == 0) {
      return Double.NaN;
    }

    int i = getIndex(vals, xmin);

    if (i < 0 || i >= vals.size()) {
      return Double.NaN;
    }

    // The nearest index may sit just below xmin, so it is advanced past every x < xmin.
    while (i < vals.size() && vals.get(i).x < xmin) {
      i++;
    }
        
    if (i == vals.size() || vals.get(i).x > xmax) {
      return Double.NaN;
    }
    if (calculation == 1) {       // Sum
      double s = 0;
      
      while (calculation == 1 && i < vals.size() && vals.get(i).x <= xmax) {
        s += vals.get(i++).y;
      }
      return s;
    }
    else if (calculation == 2) {  // Mean
      double s = 0;
      double n = 0;
      
      while (calculation == 2 && i < vals.size() && vals.get(i).x <= xmax) {
        s += vals.get(i++).y;
        n++;
      }
      return s / n;
    }
    else if (calculation == 3) {  // Maximum
      double max = Double.NEGATIVE_INFINITY;
      
      while (calculation == 3 && i < vals.size() && vals.get(i).x <= xmax) {
        if (vals.get(i).y > max) {
          max = vals.get(i).y;
        }
        i++;
      }
      return max;
    }
    else if (calculation == 4) {  // Minimum
      double min = Double.POSITIVE_INFINITY;

      while (calculation == 4 && i < vals.size() && vals.get(i).x <= xmax) {
        if (vals.get(i).y < min) {
          min = vals.get(i).y;
        }
        i++;
      }
      return min;
    }
    else if (calculation == 5) {  // First
      double first = Double.NaN;

      if (i < vals.size() && vals.get(i).x <= xmax) {
        first = vals.get(i).y;
      }

      return first;
    }
    else if (calculation == 6) {  // Last
      double last = Double.NaN;

      while (calculation == 6 && i < vals.size() && vals.get(i).x <= xmax){
        last = vals.get(i).y;
        i++;
      }
      return last;
    }
    
    return Double.NaN;
  }
 
  public double getCalculation(double xmin, double xmax, int calculation) {
    return getCalculation(values, xmin, xmax, calculation);
  }
  
  public double getCalculation(int calculation) {
    // Runs over the whole subset, from the first x to the last.
    return values.isEmpty() ? Double.NaN : getCalculation(values, getFirstValue().x, getLastValue().x, calculation);
  }
  
  public void paintAnnotations(Graphics2D g2, GViewport vp, GWindow wd, Color color, boolean invertColor)
  {
    if (annotations != null) {
      for (GAnnotation a : annotations) {
        a.paint(g2, vp, wd, color, invertColor);
      }
    }
  }
  
  public void paint(Graphics2D g2, GViewport vp, GWindow wd, Color color, boolean invertColor) {
    if (values == null) {
      return;    
    }
    
    if (values.size() <= 0 || color == null) {
      return;
    }
    
    // With invertColor set, white is swapped for black; other colours pass through unchanged.
    g2.setColor(invertColor && color.equals(Color.WHITE) ? Color.BLACK : color);
    
    // Starts one value left of the entry nearest wd.xMin and ends one value right of the group
    // nearest wd.xMax, so values just outside the window are painted too.
    int initial_i = getIndex(wd.xMin);
    initial_i = initial_i > 0 ? (initial_i - 1) : initial_i;
    int final_i = getIndex(wd.xMax);
    double xmax = values.get(final_i).x;
    
    while (final_i < values.size() - 1 && xmax == values.get(final_i).x) {
      final_i++;
    }
    
    // Uno punto más a la derecha del viewport
    final_i = final_i < values.size() - 1 ? (final_i + 1) : final_i;
    
    if (initial_i < 0 || final_i < 0) {
      return;
    }

    for (int i = initial_i; i <= final_i; i++) {
      values.get(i).paint(g2, vp, wd);
    }
  }
  
  public void paintAnnotations(Graphics2D g2, GViewport vp, GWindow wd)
  {
    if (annotations != null) {
      for (GAnnotation a : annotations) {
        a.paint(g2, vp, wd, false);
      }
    }
  }
  
  public void paint(Graphics2D g2, GViewport vp, GWindow wd) {
    if (values == null) {
      return;    
    }
    
    if (values.size() <= 0) {
      return;
    }

    int initial_i = getIndex(wd.xMin);
    initial_i = initial_i > 0 ? (initial_i - 1) : initial_i;
    int final_i = getIndex(wd.xMax);
    // Unlike the coloured overload, this one adds the right neighbour before extending over equal
    // x values.
    final_i = final_i < values.size() - 1 ? (final_i + 1) : final_i;
    double xmax = values.get(final_i).x;
    
    while (final_i < values.size() - 1 && xmax == values.get(final_i).x) {
      final_i++;
    }

    if (initial_i < 0 || final_i < 0) {
      return;
    }

    for (int i = initial_i; i <= final_i; i++) {
      values.get(i).paint(g2, vp, wd);
    }
  }
  
  public void paintAnnotations(Graphics2D g2)
  {
    if (annotations != null) {
      for (GAnnotation a : annotations) {
        a.paint(g2, false);
      }
    }
  }
  
  /**
   * Paints every value, with no clipping to a window.
   */
  public void paint(Graphics2D g2) {
    if (values == null) {
      return;    
    }
        
    for (GVal v : values) {
      v.paint(g2);
    }
  }

  /**
   * These invertColor overloads drop the flag; GSubsetColor overrides the paint ones to choose a
   * colour from it.
   */
  public void paintAnnotations(Graphics2D g2, GViewport vp, GWindow wd, boolean invertColor) {
    paintAnnotations(g2, vp, wd);
  }
  
  public void paint(Graphics2D g2, GViewport vp, GWindow wd, boolean invertColor){
    paint(g2, vp, wd);
  }

  public void paintAnnotations(Graphics2D g2, boolean invertColor) {
    paintAnnotations(g2);
  }
  
  public void paint(Graphics2D g2, boolean invertColor){
    paint(g2);
  }
}
