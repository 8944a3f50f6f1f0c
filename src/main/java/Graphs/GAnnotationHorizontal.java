package Graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextLayout;

/**
 * Implementa un objeto annotation horizontal.
 * Ademas de dibujar textos, dibuja una linea horizontal de limite en el
 * valor recibido por yLimit.
 */
public class GAnnotationHorizontal extends GAnnotation {

  //- Constantes ---------------------------------------------------------------
  //---------------------------------------------------------------------------
  public static final int BAD_ZONE_OVER = 0;
  /**
   * badZone and isLimitInBadZone are only stored and copied in this class; paint does not read
   * them.
   */
  public static final int BAD_ZONE_UNDER = 1;

  //- Variables ----------------------------------------------------------------
  //---------------------------------------------------------------------------
  protected double yLimit = Double.MAX_VALUE;
  protected int badZone = BAD_ZONE_OVER;
  protected boolean isLimitInBadZone = false;

  //- Constructores ------------------------------------------------------------
  //---------------------------------------------------------------------------
  public GAnnotationHorizontal(){
    super();
  }//GAnnotationHorizontal

  public GAnnotationHorizontal(GAnnotationHorizontal annotationHorizontal){
    super(annotationHorizontal);
    this.yLimit = annotationHorizontal.yLimit;
    this.badZone = annotationHorizontal.badZone;
    this.isLimitInBadZone = annotationHorizontal.isLimitInBadZone;
  }//GAnnotationHorizontal

  //- Configurar ---------------------------------------------------------------
  //---------------------------------------------------------------------------
  public void setYLimit(double yLimit) { this.yLimit = yLimit; }

  public void setBadZone(int badZone) {	this.badZone = badZone; }
  
  public void setIsLimitInBadZone(boolean isLimitInBadZone) { 
    this.isLimitInBadZone = isLimitInBadZone; 
  }//setIsLimitInBadZone
  
  public GAnnotationHorizontal clone(){
    return new GAnnotationHorizontal(this);
  }//clone
  
  private void drawTexts(Graphics2D graphics, GViewport viewport, GWindow window, 
               int yLine){
    for (GAnnotation.GText text : this.textList) {
      if (text instanceof GTextHorizontal) {
        String strUnits = null;
        try {
          // The text is a format pattern with yLimit as its only argument, e.g. "%.1f kW" with
          // 12.345 gives "12.3 kW". If formatting throws, the raw text is drawn instead.
          strUnits = String.format(text.getText(), yLimit);
        } catch (Exception e) {
          strUnits = text.getText();
        }

        // A null text stays null here (format throws and the fallback returns null again), so it
        // is skipped.
        if (strUnits != null){
          // Font and color set here stay on graphics for the next texts and after paint returns.
          if (text.font != null) { graphics.setFont(text.font); }
          if (text.color != null) { graphics.setColor(text.color); }

          // scale RELATIVE: la posicion x esta en porcentaje de la ventana
          double xWin = (text.scale == ABSOLUTE)?((GTextHorizontal)text).x:
                                          window.getPercentX(((GTextHorizontal)text).x);
          int xPos = (int)Math.round(
                  (viewport == null)?xWin:viewport.toViewportX(window, xWin));
          // desplazar el texto a la izquierda segun el porcentaje x de su ancho
          if (text.scale == RELATIVE && strUnits.length() > 0) {
            // With scale RELATIVE, x also shifts the text left by x percent of its own width: 0
            // starts it at the point, 50 centres it, 100 ends it there. With width 80 px and x 50
            // the shift is 40 px. Empty strings are skipped because TextLayout rejects them.
            TextLayout layout = new TextLayout(strUnits, graphics.getFont(), graphics.getFontRenderContext());
            xPos -= (int)(layout.getBounds().getWidth()*((GTextHorizontal)text).x/100);
          }

          // The baseline sits ascent plus leading below the line, plus half the stroke width
          // rounded up, so the glyphs clear the stroke. With width 3 that extra is 2 px.
          if (((GTextHorizontal)text).yPosition == GTextHorizontal.Y_POS_UNDER){
            graphics.drawString(strUnits, xPos, yLine + 
                graphics.getFontMetrics().getAscent() + graphics.getFontMetrics().getLeading() +
                (int)Math.ceil(width/2.0));
          }
          else if (((GTextHorizontal)text).yPosition == GTextHorizontal.Y_POS_OVER){
            // Mirror of the case above: descent, leading and half the stroke width above the line.
            graphics.drawString(strUnits, xPos, yLine - 
                graphics.getFontMetrics().getDescent() - graphics.getFontMetrics().getLeading() -
                (int)Math.ceil(width/2.0));
          }
          else {
            // para la posicion centrada, el texto se centra verticalmente sobre la linea
            graphics.drawString(strUnits, xPos, yLine + 
                    (graphics.getFontMetrics().getAscent() - graphics.getFontMetrics().getDescent())/2);
          }
        }
      }//if text instanceof GTextHorizontal
    }
  }//drawTexts
  
  //- Metodos ------------------------------------------------------------------
  //---------------------------------------------------------------------------
  public void paint(Graphics2D graphics, GViewport viewport, GWindow window,
                    Color color, boolean invertColors){
    // Returns silently on null graphics or color, on an unset limit, or when hidden. The line uses
    // the color argument, not this.color.
    if (graphics == null) return;
    if (color == null) return;
    // Double.MAX_VALUE means no limit has been set; until setYLimit is called, neither the line
    // nor its texts are drawn.
    if (this.yLimit == Double.MAX_VALUE) return;
    if (!this.visible) return;

    // Only pure white is swapped for black when inverting; every other color is used as given.
    if (invertColors && color.equals(Color.WHITE)){
      graphics.setColor(Color.BLACK);
    }
    else {
      graphics.setColor(color);
    }

    // The caller's stroke is restored after the line; color and font are not restored.
    Stroke currentStroke = graphics.getStroke();
    // A null dash gives a solid line. Butt caps keep the ends exactly at the window's x range.
    graphics.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT,
                                       BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f)); 

    // With scale RELATIVE, yLimit is a percentage of the window height; otherwise it is in data
    // units. The line spans xMin to xMax.
    GVal from = new GVal(window.xMin, (scale == RELATIVE)?window.getPercentY(yLimit):yLimit);
    GVal to = new GVal(window.xMax, (scale == RELATIVE)?window.getPercentY(yLimit):yLimit);

    // Without a viewport, window coordinates are drawn as pixels unchanged.
    if (viewport != null){
      from = viewport.toViewport(window, from);
      to =  viewport.toViewport(window, to);
    }

    graphics.drawLine((int)Math.round(from.x), (int)Math.round(from.y), (int)Math.round(to.x), 
                      (int)Math.round(to.y));
    graphics.setStroke(currentStroke);
    
    // Texts are placed from the rounded pixel y of the line and drawn after it, so they sit on
    // top.
    this.drawTexts(graphics, viewport, window, (int)Math.round(from.y));
  }//paint

  /**
   * Same as the other paint, but the line uses the annotation's own color field.
   */
  public void paint(Graphics2D graphics, GViewport viewport, GWindow window, boolean invertColors){
    if (graphics == null) return;
    if (this.color == null) return;
    if (this.yLimit == Double.MAX_VALUE) return;
    if (!this.visible) return;

    if (invertColors && color.equals(Color.WHITE)){
      graphics.setColor(Color.BLACK);
    }
    else {
      graphics.setColor(color);
    }

    Stroke currentStroke = graphics.getStroke();
    graphics.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT,
                                       BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f)); 

    GVal from = new GVal(window.xMin, (scale == RELATIVE)?window.getPercentY(yLimit):yLimit);
    GVal to = new GVal(window.xMax, (scale == RELATIVE)?window.getPercentY(yLimit):yLimit);

    if (viewport != null){
      from = viewport.toViewport(window, from);
      to =  viewport.toViewport(window, to);
    }

    graphics.drawLine((int)Math.round(from.x), (int)Math.round(from.y), (int)Math.round(to.x), 
                      (int)Math.round(to.y));
    graphics.setStroke(currentStroke);
    
    this.drawTexts(graphics, viewport, window, (int)Math.round(from.y));
    
  }//paint
  
  //- Clases anidadas ----------------------------------------------------------
  //--------------------------------------------------------------------------------------------
  public class GTextHorizontal extends GAnnotation.GText {
    // los valores relacionados con la posicion relativa 

    //- Constantes --------------------------------------------------------------
    //-------------------------------------------------------------------------------------------
    public static final int Y_POS_OVER = 0;
    public static final int Y_POS_UNDER = 1;
    public static final int Y_POS_CENTER = 2;

    //- Variables ---------------------------------------------------------------
    //-------------------------------------------------------------------------------------------
    protected double x = 50;  // posicion en X, en porcentaje o en valor segun la escala
    /**
     * Values other than Y_POS_OVER and Y_POS_UNDER fall into the vertically centred case.
     */
    protected int yPosition = Y_POS_OVER;
    
    //- Constructor -------------------------------------------------------------
    //-------------------------------------------------------------------------------------------
    public GTextHorizontal(){
      super();
    }//GTextHorizontal
    
    public GTextHorizontal(String text){
      super(text);
    }//GTextHorizontal

    public GTextHorizontal(GTextHorizontal textHorizontal){
      super(textHorizontal);
      this.x = textHorizontal.x;
      this.yPosition = textHorizontal.yPosition;
    }//GTextHorizontal

    //- Configurar --------------------------------------------------------------
    //-------------------------------------------------------------------------------------------
    public GTextHorizontal clone(){ return new GTextHorizontal(this); }
    
    /**
     * With text scale ABSOLUTE, x is in window units. Otherwise it is a percentage of the window,
     * which also sets the left shift applied in drawTexts.
     */
    public void setX(double value) {
      this.x = value; 
    }//setX

    public void setYPosition(int position) { this.yPosition = position; }

  }//class GTextHorizontal

}//class GAnnotationHorizontal
