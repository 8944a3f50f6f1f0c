/*
 * Draws a vertical limit line at xLimit across the full window height and then places the
 * annotation's vertical texts beside it. Each paint overload checks its preconditions, sets the
 * colour and a dashed stroke, maps both ends of the line through the viewport, draws the line,
 * restores the previous stroke and passes the line's pixel x to drawTexts. Texts are format
 * patterns filled with xLimit, so a label can show the limit value. The two paint overloads differ
 * only in where the line colour comes from.
 */
package Graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextLayout;

/**
 * Implementa un objeto annotation vertical.
 * Ademas de dibujar textos, dibuja una linea vertical de limite en el
 * valor recibido por xLimit.
 */
public class GAnnotationVertical extends GAnnotation {

  //- Constantes ---------------------------------------------------------------
  //---------------------------------------------------------------------------
  public static final int BAD_ZONE_LEFT = 0;
  public static final int BAD_ZONE_RIGHT = 1;

  //- Variables ----------------------------------------------------------------
  //---------------------------------------------------------------------------
  protected double xLimit = Double.MAX_VALUE;
  protected int badZone = BAD_ZONE_LEFT;
  protected boolean isLimitInBadZone = false;
  /**
   * Pixel gap used only by the left and right placements in drawTexts; centred text ignores it.
   */
  private int xSpace = 5; // espacio entre el annotation y el texto

  //- Constructores ------------------------------------------------------------
  //---------------------------------------------------------------------------
  public GAnnotationVertical(){
    super();
  }//GAnnotationVertical

  /**
   * The superclass constructor copies the shared annotation state first; clone relies on this
   * constructor to also carry over the limit and zone settings.
   */
  public GAnnotationVertical(GAnnotationVertical annotationVer) {
    super(annotationVer);
    this.xLimit = annotationVer.xLimit;
    this.badZone = annotationVer.badZone;
    this.isLimitInBadZone = annotationVer.isLimitInBadZone;
  }//GAnnotationVertical

  //- Configurar ---------------------------------------------------------------
  //---------------------------------------------------------------------------
  public void setXLimit(double value) {	
    this.xLimit = value; 
  }//setXLimit

  public void setBadZone(int value) {	
    this.badZone = value; 
  }//setBadZone
  
  public void setIsLimitInBadZone(boolean isLimitInBadZone) { 
    this.isLimitInBadZone = isLimitInBadZone; 
  }//setIsLimitInBadZone
  
  public GAnnotationVertical clone(){
    return new GAnnotationVertical(this);
  }
  
  private void drawTexts(Graphics2D graphics, GViewport viewport, GWindow window, int xLine){
    // Only GTextVertical entries are drawn here; other text kinds in the shared list are skipped.
    for (GAnnotation.GText text : this.textList) {
      if (text instanceof GTextVertical) {
        String strUnits = null;
        try {
          // The text acts as a format pattern with xLimit as its only argument, so "%.1f kW" with
          // 12.34 gives "12.3 kW" in a locale that uses a point. A pattern that makes
          // String.format throw falls back to the raw text, and a null text also ends up null and
          // is skipped below.
          strUnits = String.format(text.getText(), this.xLimit);
        } catch (Exception e) {
          strUnits = text.getText();
        }

        if (strUnits != null){
          // Font and colour are left set on graphics, so a text without its own font or colour
          // inherits whatever the previous text or the line used.
          if (text.font != null) { graphics.setFont(text.font); }
          if (text.color != null) { graphics.setColor(text.color); }

          // scale RELATIVE: la posicion y esta en porcentaje de la ventana
          double yVal = (text.scale == ABSOLUTE)?((GTextVertical)text).y:
                                          window.getPercentY(((GTextVertical)text).y);
          // Without a viewport the window value is used directly as a pixel y, with no conversion.
          int yPos = (int)Math.round(
                  (viewport == null)?yVal:viewport.toViewportY(window, yVal));

          // The measured width of the formatted string drives the left and centred placements.
          TextLayout layout = new TextLayout(strUnits, graphics.getFont(), graphics.getFontRenderContext());
          
          if (((GTextVertical)text).xPosition == GTextVertical.X_POS_LEFT) {
            // Text ends xSpace pixels left of the line: with xLine 200, width 40 and xSpace 5 it
            // starts at x 155.
            graphics.drawString(strUnits, xLine - (int)layout.getBounds().getWidth() - xSpace, yPos);
          } else if (((GTextVertical)text).xPosition == GTextVertical.X_POS_RIGHT){
              graphics.drawString(strUnits, xLine + xSpace, yPos);
          }
          else {
            // para la posicion centrada, el punto x corresponde al centro del texto
            graphics.drawString(strUnits, xLine - (int)layout.getBounds().getWidth()/2, yPos);
          }
        }
      }
    }
  }//drawTexts
  
  //- Metodos ------------------------------------------------------------------
  //---------------------------------------------------------------------------
  public void paint(Graphics2D graphics, GViewport viewport, GWindow window, Color color,
                    boolean invertColors){
    // Nothing is drawn unless there is a graphics context and colour, the limit has been set away
    // from its Double.MAX_VALUE sentinel, and the annotation is visible.
    if (graphics == null) return;
    if (color == null) return;
    if (this.xLimit == Double.MAX_VALUE) return;
    if (!this.visible) return;

    // Inverting only swaps white for black; any other colour is used as given.
    if (invertColors && color.equals(Color.WHITE)){
      graphics.setColor(Color.BLACK);
    }
    else {
      graphics.setColor(color);
    }

    // The caller's stroke is saved so it can be restored after the line and before the texts,
    // which would otherwise inherit the dashed stroke.
    Stroke currentStroke = graphics.getStroke();
    graphics.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT,
                                       BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f)); 

    // With scale RELATIVE, xLimit is a percentage of the window width; otherwise it is in data
    // units. The line spans yMin to yMax.
    GVal from = new GVal((this.scale == RELATIVE)?window.getPercentX(xLimit):xLimit, 
                         window.yMin);
    // Both ends share the same x, so the line is vertical and runs from yMin to yMax.
    GVal to = new GVal((this.scale == RELATIVE)?window.getPercentX(xLimit):xLimit, 
                       window.yMax);

    if (viewport != null){
      from = viewport.toViewport(window, from);
      to =  viewport.toViewport(window, to);
    }

    graphics.drawLine((int)Math.round(from.x), (int)Math.round(from.y), (int)Math.round(to.x), 
                      (int)Math.round(to.y));
    graphics.setStroke(currentStroke);
    
    // The rounded pixel x of the line is the anchor for every text placement.
    this.drawTexts(graphics, viewport, window, (int)Math.round(from.x));
    
  }//paint
  
  

  /**
   * Same drawing as the other overload, but the line colour comes from this annotation's own color
   * field instead of a parameter.
   */
  public void paint(Graphics2D graphics, GViewport viewport, GWindow window,
                    boolean invertColors){
    if (graphics == null) return;
    if (color == null) return;
    if (xLimit == Double.MAX_VALUE) return;
    if (!visible) return;

    if (invertColors && color.equals(Color.WHITE)){
      graphics.setColor(Color.BLACK);
    }
    else {
      graphics.setColor(color);
    }

    Stroke currentStroke = graphics.getStroke();
    graphics.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT,
                                       BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f)); 

    GVal from = new GVal((scale == RELATIVE)?window.getPercentX(xLimit):xLimit, 
                         window.yMin);
    GVal to = new GVal((scale == RELATIVE)?window.getPercentX(xLimit):xLimit, 
                       window.yMax);

    if (viewport != null){
      from = viewport.toViewport(window, from);
      to =  viewport.toViewport(window, to);
    }

    graphics.drawLine((int)Math.round(from.x), (int)Math.round(from.y), (int)Math.round(to.x), 
                      (int)Math.round(to.y));
    graphics.setStroke(currentStroke);
    
    this.drawTexts(graphics, viewport, window, (int)Math.round(from.x));
    
  }//paint
  
  //- Clases anidadas ----------------------------------------------------------
  //---------------------------------------------------------------------------
  public class GTextVertical extends GAnnotation.GText {
    // los valores relacionados con la posicion relativa 

    //- Constantes --------------------------------------------------------------
    //-------------------------------------------------------------------------------------------
    public static final int X_POS_LEFT = 0;
    public static final int X_POS_RIGHT = 1;
    public static final int X_POS_CENTER = 2;

    //- Variables ---------------------------------------------------------------
    //-------------------------------------------------------------------------------------------
    protected double y = 50;  // posicion en Y, en porcentaje o en valor segun la escala
    /**
     * Texts sit to the right of the line unless another placement is chosen.
     */
    protected int xPosition = X_POS_RIGHT;
    
    //- Constructor -------------------------------------------------------------
    //-------------------------------------------------------------------------------------------
    public GTextVertical(){
      super();
    }//GTextVertical

    public GTextVertical(GTextVertical textVertical){
      super(textVertical);
      this.y = textVertical.y;
      this.xPosition = textVertical.xPosition;
    }//GTextVertical

    //- Configurar --------------------------------------------------------------
    //-------------------------------------------------------------------------------------------
    public GTextVertical clone() {
      return new GTextVertical(this);
    }
    
    /**
     * With text scale ABSOLUTE, y is in window units; otherwise it is a percentage of the window
     * height.
     */
    public void setY(double value) {
      this.y = value; 
    }//setY

    /**
     * Takes one of the X_POS constants; any other value falls through to the centred placement in
     * drawTexts.
     */
    public void setXPosition(int position) {
      this.xPosition = position;
    }//setXPosition
    
  }//class GTextVertical
  
}//class GAnnotationVertical
