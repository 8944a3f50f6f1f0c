/*
 * Holds the configuration of a phasor diagram read from XML. It keeps a list of scales, a list of
 * phasors whose magnitude and angle are strings, a list of fixed phasors with numeric magnitude
 * and angle, and a list of reference circles. It also keeps one optional legend slot per quadrant
 * and flags for drawing each axis. The add methods append to the lists or replace a legend slot,
 * and the getters return the live Vector objects, so a caller that edits a returned list changes
 * this control. All nested types are inner, non-static classes, so each instance must be created
 * through an existing FasorControl.
 */
package Controls;

import java.awt.Color;
import java.util.Vector;

public class FasorControl extends Control
{

  /**
   * Insertion-ordered, and duplicates are kept; the same holds for the phasor, fixed phasor and
   * circle lists below.
   */
  protected Vector<Scale> scales;
  protected Vector<Fasor> fasors;
  protected Vector<FixedFasor> fixedFasors;
  protected Vector<Circle> circles;
  /**
   * Each quadrant holds at most one legend, and null means none has been set.
   */
  protected LegendQ1 legendQ1;
  protected LegendQ2 legendQ2;
  protected LegendQ3 legendQ3;
  protected LegendQ4 legendQ4;
  /**
   * Both axes are drawn by default until a setter turns them off.
   */
  protected boolean hasXAxis;
  protected boolean hasYAxis;
  public FasorControl()
  {
    super();
    scales = new Vector<Scale>();
    fasors = new Vector<Fasor>();
    fixedFasors = new Vector<FixedFasor>();
    circles = new Vector<Circle>();
    legendQ1 = null;
    legendQ2 = null;
    legendQ3 = null;
    legendQ4 = null;
    hasXAxis = true;
    hasYAxis = true;
  }

  public void addScale(Scale scale)
  {
    scales.add(scale);
  }

  public Vector<Scale> getScales()
  {
    return scales;
  }

  public void addFasor(Fasor fasor)
  {
    fasors.add(fasor);
  }

  public Vector<Fasor> getFasors()
  {
    return fasors;
  }

  public void addFixedFasor(FixedFasor fasor)
  {
    fixedFasors.add(fasor);
  }

  public Vector<FixedFasor> getFixedFasors()
  {
    return fixedFasors;
  }

  public void addCircle(Circle circle)
  {
    circles.add(circle);
  }

  public Vector<Circle> getCircles()
  {
    return circles;
  }

  /**
   * Replaces any legend already stored for the first quadrant rather than adding a second one; the
   * Q2 to Q4 methods behave the same way.
   */
  public void addLegendQ1(LegendQ1 legendQ1)
  {
    this.legendQ1 = legendQ1;
  }

  public LegendQ1 getLegendQ1()
  {
    return legendQ1;
  }

  public void addLegendQ2(LegendQ2 legendQ2)
  {
    this.legendQ2 = legendQ2;
  }

  public LegendQ2 getLegendQ2()
  {
    return legendQ2;
  }

  public void addLegendQ3(LegendQ3 legendQ3)
  {
    this.legendQ3 = legendQ3;
  }

  public LegendQ3 getLegendQ3()
  {
    return legendQ3;
  }

  public void addLegendQ4(LegendQ4 legendQ4)
  {
    this.legendQ4 = legendQ4;
  }

  public LegendQ4 getLegendQ4()
  {
    return legendQ4;
  }

  public void setHasXAxis(boolean hasXAxis)
  {
    this.hasXAxis = hasXAxis;
  }

  public boolean getHasXAxis()
  {
    return hasXAxis;
  }
  public void setHasYAxis(boolean hasYAxis)
  {
    this.hasYAxis = hasYAxis;
  }

  public boolean getHasYAxis()
  {
    return hasYAxis;
  }

  /**
   * The scale mode is stored as an int code from 0 to 2, and setType maps the matching constant
   * name to it; the limit defaults to 100.
   */
  public class Scale extends Control {
    public static final int ACTUAL_MAX=0;
    public static final int FIRST_MAX=1;
    public static final int TOTAL_MAX=2;
    protected int type;
    protected double limit;
    public Scale() {
      type = ACTUAL_MAX;
      limit = 100;
    }

    /**
     * Matching is exact and case-sensitive, so an unknown name such as "actual_max" leaves the
     * type unchanged; a null name throws NullPointerException because equals is called on it.
     */
    public void setType(String name)
    {
      if (name.equals("ACTUAL_MAX")) {
        type = ACTUAL_MAX;
      } else if (name.equals("FIRST_MAX")) {
        type = FIRST_MAX;
      } else if (name.equals("TOTAL_MAX")) {
        type = TOTAL_MAX;
      }
    }

    public int getType()
    {
      return type;
    }

    public void setLimit(double limit)
    {
      this.limit = limit;
    }

    public double getLimit()
    {
      return limit;
    }
  }

  /**
   * Magnitude and angle are kept as strings that stay null until set, unlike FixedFasor, which
   * keeps numbers; by default the phasor is black, has line width 1 and is drawn with an arrow.
   */
  public class Fasor extends Control {
    protected String scaleId;
    protected int lineWidth;
    protected Color color;
    protected boolean hasArrow;
    protected String module;
    protected String degrees;
    public Fasor() {
      super();
      scaleId = null;
      lineWidth = 1;
      color = Color.BLACK;
      hasArrow = true;
      module = null;
      degrees = null;
    }
    public void setScaleId(String scaleId) {
      this.scaleId = scaleId;
    }
    public String getScaleId() {
      return scaleId;
    }
    public void setLineWidth(int lineWidth) {
      this.lineWidth = lineWidth;
    }
    public int getLineWidth() {
      return lineWidth;
    }
    public void setColor(Color color) {
      this.color = color;
    }
    public Color getColor() {
      return color;
    }
    public void setHasArrow(boolean hasArrow) {
      this.hasArrow = hasArrow;
    }
    public boolean getHasArrow() {
      return hasArrow;
    }
    public void setModule(String module) {
      this.module = module;
    }
    public String getModule() {
      return module;
    }
    public void setDegrees(String degrees) {
      this.degrees = degrees;
    }
    public String getDegrees() {
      return degrees;
    }
  }

  /**
   * Defaults to magnitude 100 at 0 degrees, drawn black with width 1 and, unlike Fasor, without an
   * arrow.
   */
  public class FixedFasor extends Control {
    protected int lineWidth;
    protected Color color;
    protected boolean hasArrow;
    protected double module;
    protected double degrees;
    public FixedFasor() {
      super();
      lineWidth = 1;
      color = Color.BLACK;
      hasArrow = false;
      module = 100;
      degrees = 0;
    }
    public void setLineWidth(int lineWidth) {
      this.lineWidth = lineWidth;
    }
    public int getLineWidth() {
      return lineWidth;
    }
    public void setColor(Color color) {
      this.color = color;
    }
    public Color getColor() {
      return color;
    }
    public void setHasArrow(boolean hasArrow) {
      this.hasArrow = hasArrow;
    }
    public boolean getHasArrow() {
      return hasArrow;
    }
    public void setModule(double module) {
      this.module = module;
    }
    public double getModule() {
      return module;
    }
    public void setDegrees(double degrees) {
      this.degrees = degrees;
    }
    public double getDegrees() {
      return degrees;
    }
  }

  /**
   * A black circle of line width 1 whose limit defaults to 100, the same as Scale's default limit.
   */
  public class Circle extends Control {
    protected int lineWidth;
    protected Color color;
    protected double limit;
    public Circle() {
      super();
      lineWidth = 1;
      color = Color.BLACK;
      limit = 100;
    }
    public void setLineWidth(int lineWidth) {
      this.lineWidth = lineWidth;
    }
    public int getLineWidth() {
      return lineWidth;
    }
    public void setColor(Color color) {
      this.color = color;
    }
    public Color getColor() {
      return color;
    }
    public void setLimit(double limit) {
      this.limit = limit;
    }
    public double getLimit() {
      return limit;
    }
  }

  /**
   * Carries no state beyond Control; the quadrant a legend belongs to is known only from the
   * FasorControl slot it is stored in.
   */
  public class LegendQ1 extends Control {
    public LegendQ1() {
      super();
    }
  }

  public class LegendQ2 extends Control {
    public LegendQ2() {
      super();
    }
  }

  public class LegendQ3 extends Control {
    public LegendQ3() {
      super();
    }
  }

  public class LegendQ4 extends Control {
    public LegendQ4() {
      super();
    }
  }

}
