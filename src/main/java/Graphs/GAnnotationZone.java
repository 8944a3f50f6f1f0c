package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * Implementa un area rectangular de una altura dada que dibuja en pantalla (sobre
 * un grafico) determinada informacion (definida en el metodo paint). 
 * El rectangulo es dibujado sobre el background que es recibido.
 */
public class GAnnotationZone {

  //- Variables ----------------------------------------------------------------
  //---------------------------------------------------------------------------
  protected GViewport viewport = null;
  protected GBackground background = null;
  protected String text = null;
  protected Font font = null;
  protected FontMetrics fontMetrics = null;
  protected FontRenderContext fontRenderContext = null;
  protected Graphics2D graphics2D = null;
  protected Color textColor = Color.WHITE;
  protected Color color = null;
  protected int borderX = 6; // cantidad de pixeles de borde en el eje X entre el borde del viewport y el texto
  protected int borderY = 3; // idem borderX para el eje Y
  /**
   * Extra width added once to the preferred width, whether or not there is text.
   */
  protected int space = 10;
  protected boolean visible = true;
  protected double yLimit = Double.MAX_VALUE; //valor mostrado en el texto
  /**
   * Only 7 and 8 produce text. Any other value yields "", so nothing is drawn and the preferred
   * size is just the borders.
   */
  protected int valueType = AnnotationXML.ANNOTATION_VALUE_TEXT; //default: texto fijo
  protected String units = null;
  protected String varId = null; //variable sobre la cual esta creado el gAnnotation (VE)
  protected String title = null;
  protected boolean showDeviceName = true;
  protected int decimals = 1;
  
  //- Constructores ------------------------------------------------------------
  //---------------------------------------------------------------------------
  public GAnnotationZone(){

    // fontMetrics stays null until updateFontMetrics is called, so nothing is measured or drawn
    // before then.
    this.font = Circontrol.systemFont.deriveFont(Font.PLAIN, 12.0f);
  }//GAnnotationZone


  //- Configurar ---------------------------------------------------------------
  //---------------------------------------------------------------------------
  public void setBorderX(int border){ this.borderX = border; }

  public void setBorderY(int border){ this.borderY = border; }

  public void setSpace(int space){ this.space = space; }

  public void setViewport(GViewport viewport) { this.viewport = viewport; }

  public void setBackground(GBackground background){ this.background = background; }

  public void setText(String text) { this.text = text; }

  public void setFont(Font font) { this.font = font; }

  public void setValueType(int valueType) { this.valueType = valueType; }
  
  /**
   * el metodo debe ser llamado antes de llamara otros metodos como getPreferredWidth,
   * que necesitan el objeto fontMetrics
   * @param graphics  Graphics2D
   */
  public void updateFontMetrics(Graphics2D graphics){
    // A null graphics keeps the previous metrics. With a null font, only the render context and
    // graphics are updated.
    if (graphics != null){
      if (this.font != null){ fontMetrics = graphics.getFontMetrics(font); }
      fontRenderContext = graphics.getFontRenderContext();
      this.graphics2D = graphics;
    }
  }//updateFontMetrics

  public void setColor(Color color){ this.color = color; }

  public void setTextColor(Color color){ this.textColor = color; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public void setYLimit(double yLimit) { this.yLimit = yLimit; }

  public void setUnits(String units) { this.units = units; }

  public void setVarId(String varId) { this.varId = varId; }

  public void setTitle(String title) { this.title = title; }

  public void setShowDeviceName(boolean showDeviceName) { this.showDeviceName = showDeviceName; }

  public void setDecimals(int decimals) { this.decimals = decimals; }


  public GAnnotationZone clone() {

    GAnnotationZone gAnnotationZone = new GAnnotationZone();

    // The viewport goes through GViewport's copy constructor and the background through its clone;
    // strings, font and colors are shared references.
    gAnnotationZone.setViewport(new GViewport(this.viewport));
    if (this.background != null) {
      gAnnotationZone.setBackground(this.background.clone());
    }
    gAnnotationZone.setText(this.text);
    gAnnotationZone.setFont(this.font);
    gAnnotationZone.setTextColor(this.textColor);
    gAnnotationZone.setColor(this.color);
    gAnnotationZone.setBorderX(this.borderX);
    gAnnotationZone.setBorderY(this.borderY);
    gAnnotationZone.setSpace(this.space);
    gAnnotationZone.setUnits(this.units);
    gAnnotationZone.setVarId(this.varId);
    gAnnotationZone.setTitle(this.title);
    gAnnotationZone.setShowDeviceName(this.showDeviceName);
    gAnnotationZone.setDecimals(this.decimals);
    gAnnotationZone.setValueType(this.valueType);
    gAnnotationZone.setYLimit(this.yLimit);
    gAnnotationZone.setVisible(this.visible);

    return gAnnotationZone;

  }//clone

  /**
   * Retorna la posicion en el eje Y de la linea base del texto centrado en centerY,
   * manteniendo el texto dentro del viewport.
   * @param centerY int
   * @return int
   */
  protected int getYPosition(int centerY){
    // Top of the text box: centerY minus half of maxAscent+maxDescent+leading. With 12, 4 and 2
    // the height is 18, so centerY 50 gives top 41 and baseline 53. fontMetrics and viewport must
    // be set.
    double initialY = centerY - (fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading())/2.0;
    // el texto debe estar dentro del borde ymin y ymax
    if (initialY < this.viewport.getMinY()) {
      initialY = this.viewport.getMinY();
    }
    else if ((initialY + fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading()) > this.viewport.getMaxY()){
      initialY = this.viewport.getMaxY() - (fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading());
    }

    return (int)(initialY + fontMetrics.getMaxAscent());
  }//getYPosition


  /**
   * Retorna el ancho del rectangulo en pixeles, calculado a partir del texto
   * @return int
   */
  public int getPreferredWidth(){
    // Borders on both sides plus space, e.g. 2*6+10 = 22 px, before the text width is added.
    int preferredWidth = 2*this.borderX + this.space; //espacio y borde del rectangulo
    String textBuild = this.getBuildText();

    // Without updateFontMetrics, only the borders and space are counted.
    if ( (textBuild != null) && (textBuild.length() > 0) && (this.fontMetrics != null) && (this.fontRenderContext != null)){
      TextLayout layout = new TextLayout(textBuild, this.fontMetrics.getFont(), this.fontRenderContext);
      preferredWidth += (int)layout.getBounds().getWidth();
    }

    return preferredWidth;
  }//getPreferredWidth


  /**
   * Retorna la altura del viewport necesaria para mostrar el texto, sumando
   * el espacio entre lineas y los bordes del viewport.
   * @return int
   */
  public int getPreferredHeight(){
    // With borderY 3 and a line height of 18, this gives 24 px.
    int preferredHeight = 2*this.borderY;

    String textBuild = this.getBuildText();
    if (textBuild != null && textBuild.length() > 0 && fontMetrics != null) {
      preferredHeight += fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() +
                      fontMetrics.getLeading();
    }

    return preferredHeight;
  }//getPreferredHeight


  public void paint(Graphics2D graphics, boolean invertColors){
    if (this.viewport == null){ return; }

    // primero se dibuja el background
    if (this.background != null){
      // The background is drawn first so the text lands on top of it.
      this.background.paint(graphics, this.viewport, invertColors);
    }

    String textBuild = this.getBuildText();

    int centerY = (this.viewport.yMax + this.viewport.yMin)/2;
    int initialX = this.viewport.getMinX() + this.borderX;

    // With no text, graphics is left with the zone color.
    graphics.setColor((invertColors && Color.WHITE.equals(color))?Color.BLACK:color);
    if (textBuild != null && textBuild.length() > 0 && fontMetrics != null) {

      graphics.setColor( (invertColors && Color.WHITE.equals(textColor))?Color.BLACK:textColor);
      // The font comes from fontMetrics, so a later setFont has no effect until updateFontMetrics
      // runs again.
      graphics.setFont(this.fontMetrics.getFont());

      graphics.drawString(textBuild, initialX, this.getYPosition(centerY));
    }

  }//paint


  protected String getBuildText() {
    String text = "";

    StringBuilder stringBuilder = new StringBuilder();

    switch (valueType) {
      case AnnotationXML.ANNOTATION_VALUE_TEXT: // texto fijo
        text = this.text;
        break;
      case AnnotationXML.ANNOTATION_VALUE_VARIABLE: // titulo y valor de la variable
        // All four values must be set; otherwise the text is "?".
        if (yLimit != Double.MAX_VALUE && !(varId == null) && !(title == null) && !(units == null)) {

          stringBuilder.append(this.title);

          if (showDeviceName) {
            // The device name is varId before its last '.', e.g. "a.b.c" gives "a.b".
            int puntoIndex = varId.lastIndexOf('.');
            String lctrl = varId.substring(0, puntoIndex); //nombre del dispositivo: lo anterior al ultimo punto
            stringBuilder.append(" (");
            stringBuilder.append(lctrl);
            stringBuilder.append(")");
          }

          stringBuilder.append(": ");

          // Resulting shape: title, optional " (device)", ": ", the formatted value, then "
          // (units)".
          stringBuilder.append(Circontrol.formatText(yLimit, decimals));

          stringBuilder.append(" (");
          stringBuilder.append(units);
          stringBuilder.append(")");

          text = stringBuilder.toString();

        } else {
          stringBuilder.append("?");
          text = stringBuilder.toString();
        }
        break;
    }
    return text;
  }
}//class GAnnotationZone
