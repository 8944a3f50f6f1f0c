/*
 * Holds a font's style, colour and orientation on top of the size and text inherited from Control,
 * where text is used as the font family name. It builds java.awt.Font objects whose size is
 * converted from points to screen pixels. A size of 0 or a null name falls back to the global
 * defaults in Circontrol.
 */
package Controls;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;

/**
 * <p>Description: Clase con los atributos basicos de una fuente para los distintos tipos de XML</p>
 */

public class FontControl
    extends Control {

  protected int style;
  protected Color color;
  protected double orientation;

  public FontControl() {
    style = Font.PLAIN;
    color = Color.BLACK;
    orientation = 0.0;
  }

  /**
   * Copies style, colour, size and family but not orientation, which stays at 0.0 whatever the
   * source holds.
   */
  public FontControl(FontControl fontConfig) {
    super();
    this.style = fontConfig.getStyle();
    this.color = fontConfig.getColor();
    this.size = fontConfig.getSize();
    this.text = fontConfig.getText();
  }

  public int getStyle() {
    return style;
  }

  /**
   * An unrecognized name leaves the style unchanged; ITALICBOLD adds the two flags, BOLD 1 plus
   * ITALIC 2, giving 3.
   */
  public void setStyle(String style) {
    if (style.equals("NORMAL")) {
      this.style = Font.PLAIN;
    }
    else if (style.equals("BOLD")) {
      this.style = Font.BOLD;
    }
    else if (style.equals("ITALIC")) {
      this.style = Font.ITALIC;
    }
    else if (style.equals("ITALICBOLD")) {
      this.style = Font.BOLD + Font.ITALIC;
    }
  }

  public void setStyle(int style) {
    this.style = style;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public double getOrientation() {
    return orientation;
  }

  public void setOrientation(double orientation) {
    this.orientation = orientation;
  }

  /**
   * With radians true the value is converted to degrees, so Math.PI/2 is stored as 90.
   */
  public void setOrientation(double orientation, boolean radians) {
    if (radians) {
      this.orientation = orientation*180/Math.PI;
    }else {
      this.orientation = orientation;
    }
  }

  public Font getSwingFontNormalized(){
    int resol = Toolkit.getDefaultToolkit().getScreenResolution ();
    // Sizes of 50 or more are divided by 10, so 120 becomes 12 while 12 stays 12; at 96 dpi this
    // gives floor(12*96/72) = 16 pixels.
    double actualSize = (size==0.0) ? Circontrol.fontSize : ((size>=50) ? size/10 : size);
    String type = (text==null) ? Circontrol.fontName : text;
    return new Font(type, style, (int)Math.floor(actualSize * resol / 72) );
  }

  public Font getSwingFont() {
    int resol = Toolkit.getDefaultToolkit().getScreenResolution ();
    double actualSize = (size==0.0) ? Circontrol.fontSize : size;
    String type = (text==null) ? Circontrol.fontName : text;
    return new Font(type, style, (int)Math.floor(actualSize * resol / 72) );
  }

  /**
   * A NaN zoom option ignores this control and uses the Circontrol defaults. A NaN resolution
   * scales only by zoom. Otherwise the size is rescaled from the given resolution to the screen's:
   * size 10, zoom 1.5 and resolution 96 on a 120 dpi screen give round(15*120/96) = 19. Unlike the
   * other getters, this path rounds instead of flooring.
   */
  public Font getSwingFont(double zoomScreenResolution, double zoomOptionSize) {
    Font f;
    if (Double.isNaN(zoomOptionSize)){
      int resol = Toolkit.getDefaultToolkit().getScreenResolution ();
      f = new Font(Circontrol.fontName,this.style, (int)Math.floor((double) Circontrol.fontSize * resol / 72.0) );
    }else{
      if (Double.isNaN(zoomScreenResolution)){
        f = new Font(this.text, this.style, (int)Math.round(this.size * zoomOptionSize));
      }else{
        double newSize = this.size * zoomOptionSize;
        newSize = newSize * Toolkit.getDefaultToolkit().getScreenResolution() / zoomScreenResolution;
        f = new Font(this.text,this.style, (int)Math.round(newSize));
      }
    }
    return f;
  }

}
