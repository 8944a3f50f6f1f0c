/*
 * Turns an incoming icon into a buffered image, either copied at its own size or scaled to the
 * component's bounds, and paints it with the inherited alignment. setValue builds and stores the
 * buffer, then repaints; paint only draws what setValue last stored, so nothing shows before the
 * first usable image.
 */
package LanteVel;

import Controls.DynamicImageControl;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class JDynamicImageControl extends JValue
{
  /**
   * Image last built by setValue; null until then and flushed before each replacement.
   */
  protected BufferedImage bimage = null;

  public JDynamicImageControl()
  {
  }

  public String getId()
  {
    return ((DynamicImageControl)control).getVariable().getId();
  }

  public String getControlId()
  {
    return control.getId();
  }

  public void setDynamicImageControl(DynamicImageControl dynamicImageControl)
  {
    setControl(dynamicImageControl);
  }

  public void setValue(ImageIcon imageIcon)
  {
    if (imageIcon == null || control == null) return;
    Image image;

    try
    {
      image = imageIcon.getImage();
    }
    catch (Exception ex)
    {
      System.out.println("JDynamicImageControl Exception : " + ex.getMessage());
      return;
    }
    
    if (image == null) return; 
    if (((DynamicImageControl)control).getMaintainRealSize())
    {
      if (bimage != null)
        bimage.flush();
      
      // Uses the image's own pixel size; the component bounds play no part in this mode.
      bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
      Graphics g = bimage.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
    }
    else
    {
      // Bounds are read at call time, so a later resize has no effect until the next setValue.
      Rectangle2D r = getBounds();
      double xT = r.getWidth();
      double yT = r.getHeight();
      double xR = imageIcon.getIconWidth();
      double yR = imageIcon.getIconHeight();
      double scaleX = xT / xR;
      double scaleY = yT / yR;

      if (((DynamicImageControl)control).getMaintainAspectRatio())
      {
        // The smaller factor wins so the whole icon fits: bounds 200x100 with a 400x400 icon give
        // 0.5 and 0.25, and both become 0.25.
        if (scaleX < scaleY)
          scaleY = scaleX;
        else
          scaleX = scaleY;
      }
      
      if (bimage != null)
        bimage.flush();
      
      bimage = JImageControl.getScaledImage(image, scaleX, scaleY);
    }
    
    repaint();
  }

  @Override
  public void paint(Graphics g)
  {
    Rectangle b = getBounds();
    if (b == null || bimage == null) return;
    JImageControl.drawImage((Graphics2D)g, bimage, this, b, horizontalAlignment, verticalAlignment, isEnabled());
  }
}
