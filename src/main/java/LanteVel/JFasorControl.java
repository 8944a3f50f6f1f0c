package LanteVel;

import Controls.FasorControl;
import Controls.NumericValueControl;
import Controls.VariableControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <p>
 * JControl para Fasores.
 * </P>
 * 
 * 
 */
public class JFasorControl extends JPanel  {

	
	  /**
	   *    private final double PHI:
	   *          - Ángulo del los rayos de las flechas.
	   *    private final int BARB:
	   *          - Tamaño de los rayos de las flechas.
	   *    private GeneralPath arrow = new GeneralPath();
	   *          - Path para el dibujo del fasor de las flechas.
	   *    protected static HashMap<String, Double> valuesLimits = new HashMap<String, Double>();
	   *          - Limites de las escalas.
	   *    protected FasorControl fasorControl = null;
	   *          - FasorControl con las características del fasor.
	   *    protected ArrayList<JNumericValue> values = new ArrayList<JNumericValue>();
	   *          - JNumericValue con el módulo y el ángulo de cada fasor.
	   *    private ArrayList<Double> status = new ArrayList<Double>();
	   *          - Últimos valores pintados de los fasores.
	   */

	  /*******************************************************************************************
	   * ATRIBUTOS
	   ********************************************************************************************/

	  private final double PHI = Math.toRadians(20);
	  /**
	   * Length in pixels of each arrowhead barb, measured back from the tip.
	   */
	  private final int BARB = 10;
	  private GeneralPath arrow = new GeneralPath();
	  /**
	   * Static, so one map is shared by every instance, keyed by scale id. NaN means the limit for
	   * that scale has not been computed yet.
	   */
	  protected static HashMap<String, Double> valuesLimits = new HashMap<String, Double>();
	  protected FasorControl fasorControl = null;
	  /**
	   * Holds two entries per fasor, in the order returned by getFasors: first the one bound to
	   * the module variable, then the one bound to the degrees variable.
	   */
	  protected ArrayList<JNumericValue> values = new ArrayList<JNumericValue>();
	  /**
	   * Parallel to values: the value each entry had when the last repaint was requested.
	   */
	  private ArrayList<Double> status = new ArrayList<Double>();
	  
	  /*******************************************************************************************
	   * PROPIEDADES
	   ********************************************************************************************/
	  
	  public ArrayList<JNumericValue> getValues() {return values;}
	  
	  /********************************************************************************************
	   * CONSTRUCTORES
	   ********************************************************************************************/
	  
	  public JFasorControl() {
	    super();
	    this.setOpaque(false);
	  };
	  
	  /********************************************************************************************
	   * MÉTODOS
	   ********************************************************************************************/
	  
	  /**
	   * <p>
	   * Actualiza el control con los datos aportados.
	   * </p>
	   * @param fc FasorControl con información.
	   */
	  public synchronized void setControl(FasorControl fc) {
	    // fc must not be null; its fasor list is read straight away.
	    if (fasorControl != null) {
	      for (FasorControl.Scale s : fasorControl.getScales()) {
	        valuesLimits.remove(s.getId());
	      }
	    }
	    fasorControl = fc;
	    values.clear();
	    status.clear();
	    for (FasorControl.Fasor f : fasorControl.getFasors()) {
	      NumericValueControl nvc = new NumericValueControl();
	      VariableControl vc = new VariableControl();
	      JNumericValue jnv = new JNumericValue();
	      vc.setId(f.getModule());
	      nvc.addVariable(vc);
	      jnv.setNumericValueControl(nvc);
	      jnv.setHorizontalAlignment(SwingConstants.CENTER);
	      jnv.setVerticalAlignment(SwingConstants.CENTER);
	      values.add(jnv);
	      nvc = new NumericValueControl();
	      vc = new VariableControl();
	      jnv = new JNumericValue();
	      vc.setId(f.getDegrees());
	      nvc.addVariable(vc);
	      jnv.setNumericValueControl(nvc);
	      jnv.setHorizontalAlignment(SwingConstants.CENTER);
	      jnv.setVerticalAlignment(SwingConstants.CENTER);
	      values.add(jnv);
	    }
	    // Every scale restarts at NaN, so scale types 1 and 2 in updateScaleLimitsValues pick up a
	    // fresh limit on the next paint.
	    for (FasorControl.Scale s : fasorControl.getScales()) {
	      valuesLimits.put(s.getId(), Double.NaN);
	    }
	  }
	  
	  /**
	   * <p>
	   * Devuelve la linea a pintar de la punta de la flecha.
	   * </p>
	   * @param p Point2D con el punto final.
	   * @param theta double con el ángulo.
	   * @return Line2D double con la linea.
	   */
	  private Line2D getLine(Point2D p, double theta) {
	    // Barb end point BARB pixels from p in direction theta. For example, theta 0 and p (50,50)
	    // give (60,50).
	    double x1 = p.getX() + BARB * Math.cos(theta);
	    double y1 = p.getY() + BARB * Math.sin(theta);
	    return new Line2D.Double(p.getX(), p.getY(), x1, y1);
	  }
	  
	  /**
	   * <p>
	   * Genera un fasor con una flecha.
	   * </p>
	   * @param s Point con el punto inicial.
	   * @param e Point con el punto final.
	   * @param showArrow boolean para pintar la punta de la flecha.
	   */
	  private void setArrow(Point s, Point e, boolean showArrow) {
	    arrow.reset();
	    // Angle in screen coordinates, where y grows downwards.
	    double theta = Math.atan2(e.y - s.y, e.x - s.x);
	    arrow.moveTo((float)s.getX(), (float)s.getY());
	    arrow.append(new Line2D.Double(s, e), false);
	    if (showArrow) {
	      // Turned by π so the barbs point back along the shaft. They then open PHI (20°) to each
	      // side.
	      theta += Math.PI;
	      arrow.append(getLine(e, theta - PHI), false);
	      arrow.append(getLine(e, theta + PHI), false);
	    }
	  }
	  
	  /**
	   * Requests a real repaint only when a value differs from what was last painted. This avoids
	   * redrawing on every update when nothing has changed.
	   */
	  @Override
	  /**
	   * <p>
	   * Comprueba si se tiene que redibujar el componente.
	   * </p>
	   */
	  public void repaint() {
		// These fields are still null if this runs from the JPanel constructor, because field
		// initializers run after super().
		if (values==null || status==null || fasorControl==null) return;
	    boolean execute = false;
	    if (values.size() != status.size() && values.size() > 0) 
	      execute = true;
	    else { 
	      for (int i=0;i<values.size();i++) {
	        double value = values.get(i).value;
	        // Double.equals compares bit patterns, so a value that stays NaN counts as unchanged.
	        // A plain == would never match NaN and would repaint every time.
	        if (!status.get(i).equals(value)) {
	          execute = true;
	          break;
	        }
	      }
	    }
	    if (execute) { 
	      status.clear();
	      for(JNumericValue jnw : values) {
	        status.add(jnw.value);
	      }
	      super.repaint();
	    }
	  }
	  
	  /**
	   * <p>
	   * Devuelve el valor del valor numerico solicitado.
	   * </p>
	   * @param id String con el identificador del valor numerico.
	   * @return double con el valor numerico.
	   */
	  private double getValue(String id) {
	    // First entry whose id matches wins. NaN when none matches, which keeps that fasor from
	    // being drawn.
	    for (JNumericValue vn : values) 
	      if (id.equals(vn.getId())) return vn.value;
	    return Double.NaN;
	  }
	  
	  /**
	   * <p>
	   * Calcula el valor escalado en funcion de los limites de la escala cuando la escala es 
	   * dinamica.
	   * </p>
	   * @param id String con el identificador del valor.
	   * @param scaleId String con el identificador de la escala.
	   * @return double con el valor calculado.
	   */
	  private double getValue(String id, String scaleId) {
	    // Result is a percentage of the radius. For example, value 50, scale limit 100 and current
	    // scale limit 200 give 25. A NaN limit, or a 0 limit with value 0, yields NaN, and the
	    // fasor is skipped. An unknown scaleId also yields NaN.
	    for (FasorControl.Scale s : fasorControl.getScales()) {
	      if (s.getId().equals(scaleId)) {
	        for (JNumericValue vn : values)
	          if (id.equals(vn.getId()))
	            return vn.value * s.getLimit() / valuesLimits.get(s.getId());
	      }
	    }
	    return Double.NaN;
	  }
	  
	  /**
	   * <p>
	   * Calcula los limites de las escalas en caso de tener configurado escala dinamica.
	   * </p>
	   */
	  private void updateScaleLimitsValues() {
	    // For each scale, the limit is the largest module among the fasors on that scale. It
	    // starts at 0, so negative and NaN modules never raise it.
	    for (FasorControl.Scale s : fasorControl.getScales()) {
	      double limit = 0;
	      for (FasorControl.Fasor f : fasorControl.getFasors()) {
	        if (f.getScaleId().equals(s.getId())) {
	          for (JNumericValue jnv : values) {
	            if ((jnv.getId().equals(f.getModule())) && (jnv.value > limit)) {
	              limit = jnv.value;
	            }
	          }
	        }
	      }
	      // ACTUAL_MAX recomputes the limit on every paint. FIRST_MAX keeps the first limit
	      // computed after setControl. TOTAL_MAX only ever grows. Any other type leaves NaN, so its
	      // fasors are not drawn.
	      switch (s.getType()) {
	        case FasorControl.Scale.ACTUAL_MAX: 
	          valuesLimits.remove(s.getId());
	          valuesLimits.put(s.getId(), limit);
	          break;
	        case FasorControl.Scale.FIRST_MAX: 
	          // Double.equals treats NaN as equal to NaN, which is why this test works where ==
	          // would always be false.
	          if (valuesLimits.get(s.getId()).equals(Double.NaN)) {
	            valuesLimits.remove(s.getId());
	            valuesLimits.put(s.getId(), limit);
	          }
	          break;
	        case FasorControl.Scale.TOTAL_MAX: 
	          if ((valuesLimits.get(s.getId()).equals(Double.NaN)) || valuesLimits.get(s.getId()).doubleValue() < limit) {
	            valuesLimits.remove(s.getId());
	            valuesLimits.put(s.getId(), limit);
	          }
	          break;
	      }
	    }
	  }
	  
	  /**
	   * <p>
	   * Dibuja el texto del fasor fijo o variable en la posición y angulo indicado.
	   * </p>
	   * @param g Graphics2D donde dibujar.
	   * @param text String con el texto.
	   * @param x double con la posición X.
	   * @param y double con la posición Y.
	   * @param theta double con el ángulo.
	   */
	  private void drawText(Graphics2D g, String text, double x, double y, double theta) {
	    // Theta is the mathematical angle, counterclockwise with y up. It is folded into [0, 2π)
	    // so the quadrant tests below cover every value.
	    if (text == null) return;
	    while (theta < 0.0) theta += 6.283185307179586D;
	    while (theta >= 6.283185307179586D) theta -= 6.283185307179586D;
	    // Gap in pixels between the arrow end and the text.
	    double sep = 2.0D;
	    TextLayout tl = new TextLayout(text, g.getFont(), g.getFontRenderContext()); 
	    // First quadrant: text goes to the right of the point and above it. It is pushed back
	    // inside the right and top edges.
	    if ((theta >= 0.0D) && (theta <= 1.5707963267948966D)) {
	      double posx = x + sep;
	      if (posx + tl.getBounds().getWidth() > getBounds().getWidth()) 
	        posx = getBounds().getWidth() - tl.getBounds().getWidth(); 
	      double posy = y - g.getFontMetrics().getDescent();
	      if (posy - g.getFontMetrics().getAscent() < 0.0D) 
	        posy = g.getFontMetrics().getAscent(); 
	      g.drawString(text, (int) posx, (int) posy);
	      return;
	    }
	    // Second quadrant: text goes to the left and above, clamped at the left and top edges.
	    if ((theta > 1.5707963267948966D) && (theta <= 3.141592653589793D)) {
	      double posx = x - sep - tl.getBounds().getWidth();
	      if (posx < 0.0D) posx = 0.0D; 
	      double posy = y - g.getFontMetrics().getDescent();
	      if (posy - g.getFontMetrics().getAscent() < 0.0D) 
	        posy = g.getFontMetrics().getAscent(); 
	      g.drawString(text, (int) posx, (int) posy);
	      return;
	    }
	    // Third quadrant: text goes to the left and below, clamped at the left and bottom edges.
	    if ((theta > 3.141592653589793D) && (theta <= 4.71238898038469D)) {
	      double posx = x - sep - tl.getBounds().getWidth();
	      if (posx < 0.0D) posx = 0.0D; 
	      double posy = y + g.getFontMetrics().getAscent();
	      if (posy + g.getFontMetrics().getDescent() > getBounds().getHeight()) 
	        posy = getBounds().getHeight() - g.getFontMetrics().getDescent(); 
	      g.drawString(text, (int) posx, (int)posy);
	      return;
	    }
	    // Fourth quadrant: text goes to the right and below, clamped at the right and bottom
	    // edges.
	    if (theta > 4.71238898038469D) {
	      double posx = x + sep;
	      if (posx + tl.getBounds().getWidth() > getBounds().getWidth()) 
	        posx = getBounds().getWidth() - tl.getBounds().getWidth(); 
	      double posy = y + g.getFontMetrics().getAscent();
	      if (posy + g.getFontMetrics().getDescent() > getBounds().getHeight()) 
	        posy = getBounds().getHeight() - g.getFontMetrics().getDescent(); 
	      g.drawString(text, (int) posx, (int) posy);
	      return;
	    }
	  }
	  
	  @Override
	  /**
	   * <p>
	   * Pinta el fasor.
	   * </p>
	   */
	  public void paintComponent(Graphics arg0) {
	    // Nothing is painted until setControl has been called.
	    if (fasorControl == null) return;
	    Rectangle2D r2d = getBounds();
	    Graphics2D g = (Graphics2D)arg0;
	    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	    // Radius is half the smaller side, so the diagram always fits. A 200×100 panel gives 50.
	    double radio;
	    if (r2d.getWidth() < r2d.getHeight())
	      radio = r2d.getWidth() / 2.0;
	    else
	      radio = r2d.getHeight() / 2.0;
	    // Centre in local coordinates: only width and height are used, because painting is
	    // relative to the component, not its parent.
	    double cy = (r2d.getMaxY()-r2d.getMinY())/2;
	    double cx = (r2d.getMaxX()-r2d.getMinX())/2;
	    // Saved so the caller's stroke is restored after painting.
	    Stroke a = g.getStroke();
	    if (this.fasorControl.getHasXAxis()) {
	      g.setColor(Color.BLACK);
	      g.setStroke(new BasicStroke(1));
	      g.drawLine((int)(cx-radio), (int)cy, (int)(cx+radio), (int)cy);
	    } 
	    if (this.fasorControl.getHasYAxis()) {
	      g.setColor(Color.BLACK);
	      g.setStroke(new BasicStroke(1));
	      g.drawLine((int)cx, (int)(cy-radio), (int)cx, (int)(cy+radio));
	    }
	    for (FasorControl.Circle fc : fasorControl.getCircles()) {
	      g.setColor(fc.getColor());
	      g.setStroke(new BasicStroke(fc.getLineWidth()));
	      // Circle limit is a percentage of the radius: 50 gives half the radius.
	      double limit = radio * fc.getLimit() / 100.0;
	      g.drawOval((int)(cx-limit), (int)(cy-limit), (int)(limit*2), (int)(limit*2));
	    }
	    // Legends sit in the corners: Q1 top-right, Q2 top-left, Q3 bottom-left, Q4 bottom-right.
	    if (this.fasorControl.getLegendQ1()!= null) {
	      TextLayout fcl = new TextLayout(fasorControl.getLegendQ1().getText(), g.getFont(), g.getFontRenderContext());
	      g.drawString(fasorControl.getLegendQ1().getText(), (int)(cx+radio-fcl.getBounds().getWidth()), (int)(cy-radio+g.getFontMetrics().getAscent()));
	    }
	    if (this.fasorControl.getLegendQ2()!= null) {
	      TextLayout fcl = new TextLayout(fasorControl.getLegendQ2().getText(), g.getFont(), g.getFontRenderContext());
	      g.drawString(fasorControl.getLegendQ2().getText(), (int)(cx-radio), (int)(cy-radio+g.getFontMetrics().getAscent()));
	    }
	    if (this.fasorControl.getLegendQ3()!= null) {
	      TextLayout fcl = new TextLayout(fasorControl.getLegendQ3().getText(), g.getFont(), g.getFontRenderContext());
	      g.drawString(fasorControl.getLegendQ3().getText(), (int)(cx-radio), (int)(cy+radio-g.getFontMetrics().getDescent()));
	    }
	    if (this.fasorControl.getLegendQ4()!= null) {
	      TextLayout fcl = new TextLayout(fasorControl.getLegendQ4().getText(), g.getFont(), g.getFontRenderContext());
	      g.drawString(fasorControl.getLegendQ4().getText(), (int)(cx+radio-fcl.getBounds().getWidth()), (int)(cy+radio-g.getFontMetrics().getDescent()));
	    }
	    // Must run before the fasors are drawn, because getValue divides by these limits.
	    updateScaleLimitsValues();
	    for (FasorControl.FixedFasor ff : fasorControl.getFixedFasors()) {
	      g.setColor(ff.getColor());
	      g.setStroke(new BasicStroke(ff.getLineWidth()));
	      // Module is a percentage of the radius, and degrees run counterclockwise. y is
	      // subtracted because screen y grows downwards, so 90° points straight up.
	      double length = radio * ff.getModule() / 100.0;
	      double theta = ff.getDegrees() * Math.PI / 180.0;
	      double ex = cx + length * Math.cos(theta);
	      double ey = cy - length * Math.sin(theta);
	      setArrow(new Point((int) cx, (int) cy), new Point((int) ex, (int) ey), ff.getHasArrow());
	      g.draw(arrow);
	    }
	    for (FasorControl.Fasor f : fasorControl.getFasors()) {
	      // Skipped while its module, angle or scale limit is NaN.
	      double length = radio * getValue(f.getModule(), f.getScaleId()) / 100;
	      double theta = getValue(f.getDegrees()) * Math.PI / 180.0;
	      if (!Double.isNaN(length) && !Double.isNaN(theta)) {
	        g.setColor(f.getColor());
	        g.setStroke(new BasicStroke(f.getLineWidth()));
	        double ex = cx + length * Math.cos(theta);
	        double ey = cy - length * Math.sin(theta);
	        setArrow(new Point((int)cx, (int)cy), new Point((int)ex, (int)ey), f.getHasArrow());
	        g.draw(arrow);
	      }
	    }
	    // Texts are drawn in a second pass, after all shafts, so no later line is drawn over a
	    // label.
	    for (FasorControl.FixedFasor ff : fasorControl.getFixedFasors()) {
	      g.setColor(ff.getColor());
	      double length = radio * ff.getModule() / 100.0;
	      double theta = ff.getDegrees() * Math.PI / 180.0;
	      double ex = cx + length * Math.cos(theta);
	      double ey = cy - length * Math.sin(theta);
	      drawText(g, ff.getText(), ex, ey, theta);
	    }
	    for (FasorControl.Fasor f : fasorControl.getFasors()) {
	      double length = radio * getValue(f.getModule(), f.getScaleId()) / 100;
	      double theta = getValue(f.getDegrees()) * Math.PI / 180.0;
	      if (!Double.isNaN(length) && !Double.isNaN(theta)) {
	        g.setColor(f.getColor());
	        double ex = cx + length * Math.cos(theta);
	        double ey = cy - length * Math.sin(theta);
	        drawText(g, f.getText(), ex, ey, theta);
	      }
	    }    
	    // Restores the stroke saved before painting.
	    g.setStroke(a);
	  }

}
