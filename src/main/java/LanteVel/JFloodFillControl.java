package LanteVel;

import Controls.BackgroundControl;

import java.awt.AlphaComposite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;

import javax.swing.SwingConstants;

/**
 * Fills the shape of a mask image with a solid colour or a gradient taken from a
 * BackgroundControl.
 */
public class JFloodFillControl extends JImageControl  {

	  /**
	   *    protected BackgroundControl backgroundControl = null;
	   *          - BackgroundControl con las caracteristicas del background a aplicar.
	   *    protected BufferedImage maskImage = null;
	   *          - Máscara de la imagen.
	   */
	  
	  /*******************************************************************************************
	   * ATRIBUTOS
	   ********************************************************************************************/
	  protected BackgroundControl backgroundControl = null;
	  /**
	   * Holds the scaled mask; its alpha decides where the fill shows.
	   */
	  protected BufferedImage maskImage = null;
	  
	  /********************************************************************************************
	   * MÉTODOS
	   ********************************************************************************************/
	  
	  /**
	   * <p>
	   * Actualiza la máscara con las dimensiones indicadas.
	   * </p>
	   * @param image Image con la imagen.
	   * @param dwidth double con el ancho de la imagen.
	   * @param dheight double con el alto de la imagen.
	   */
	  @Override
	  public void setImage(Image image, double dwidth, double dheight) {
	    // Only replaces the mask; call updateBackground afterwards to rebuild the coloured image
	    // from it.
	    if (maskImage != null) maskImage.flush();
	    maskImage = this.getScaledImage(image, dwidth, dheight);
	  }
	  
	  /**
	   * <p>
	   * Actualiza el control con los datos aportados.
	   * </p>
	   * @param bc BackgroundControl con información.
	   * @return boolean con TRUE si hay modificación del control o FALSE en otros casos.
	   */
	  public synchronized boolean setBackground(BackgroundControl bc) {
	    // An equal control is not rebuilt, and false is returned.
	    if ((backgroundControl != null) && backgroundControl.equals(bc))  {
	      return false;
	    }
	    return updateBackground(bc);
	  }
	  
	  /**
	   * <p>
	   * Actualiza el color de la imagen con el control ya configurado.
	   * </p>
	   * @return boolean con TRUE si hay modificación del control o FALSE en otros casos.
	   */
	  public synchronized boolean updateBackground() {
	    return updateBackground(backgroundControl);
	  }
	  
	  /**
	   * <p>
	   * Actualiza el color de la imagen.
	   * </p>
	   * @param bc BackgroundControl con información.
	   * @return boolean con TRUE si hay modificación del control o FALSE en otros casos.
	   */
	  public synchronized boolean updateBackground(BackgroundControl bc) {
	    // Returns false only when there was no control and none is given.
	    if ((backgroundControl == null) && (bc == null)) return false;
	    // Cleared first so that a null control or a missing mask leaves nothing to paint. Both
	    // cases still return true.
	    image = null;
	    backgroundControl = bc;
	    if ((maskImage == null) || (backgroundControl == null)) return true;
	    image = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = image.createGraphics();
	    // SOLID is a solid fill; any other type is a gradient.
	    if (backgroundControl.getType() == BackgroundControl.SOLID) {
	      g2d.setColor(backgroundControl.getColor());
	      g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
	    } else {
	      GradientPaint gp = null;
	      // 0: izquierda a derecha, 1: derecha a izquierda, 2: arriba a abajo, 3: abajo a arriba
	      switch (backgroundControl.getDirection()) {
	        case BackgroundControl.GRADIENT_LEFT_TO_RIGHT: 
	          gp = new GradientPaint(0, 0, backgroundControl.getColor(), image.getWidth(), 0, backgroundControl.getTargetColor());
	          break;
	        case BackgroundControl.GRADIENT_RIGHT_TO_LEFT: 
	          gp = new GradientPaint(image.getWidth(), 0, backgroundControl.getColor(), 0, 0, backgroundControl.getTargetColor());
	          break;
	        case BackgroundControl.GRADIENT_TOP_TO_BOTTOM: 
	          gp = new GradientPaint(0, 0, backgroundControl.getColor(), 0, image.getHeight(), backgroundControl.getTargetColor());
	          break;
	        case BackgroundControl.GRADIENT_BOTTOM_TO_TOP: 
	          gp = new GradientPaint(0, image.getHeight(), backgroundControl.getColor(), 0, 0, backgroundControl.getTargetColor());
	          break;
	        // An unknown direction falls back to top-to-bottom.
	        default:
	          gp = new GradientPaint(0, 0, backgroundControl.getColor(), 0, image.getHeight(), backgroundControl.getTargetColor());
	      }
	      g2d.setPaint(gp);
	      g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
	    }
	    // DstIn keeps the fill only where the mask is opaque, scaled by the mask's alpha.
	    g2d.setComposite(AlphaComposite.DstIn);
	    g2d.drawImage(maskImage, 0, 0, this);
	    g2d.dispose();
	    return true;
	  }
	  
	  @Override
	  /**
	   * <p>
	   * Pinta la imagen.
	   * </p>
	   */
	  public void paintComponent(Graphics arg0) {
	    Rectangle2D r2d = getBounds();
	    if ((r2d == null) || (image == null)) return;
	    Graphics2D g2d = (Graphics2D)arg0;
	    double width = image.getWidth(this);
	    double height = image.getHeight(this);
	    double x = 0;
	    double y = 0;
	    // Top and left alignment keep 0. For example, centring a 40-pixel-high image in 100 pixels
	    // gives y = 30.
	    if (getVerticalAlignment() == SwingConstants.CENTER)
	      y = (r2d.getHeight() - height) / 2.0;
	    else if (getVerticalAlignment() == SwingConstants.BOTTOM)
	      y = (r2d.getHeight() - height);
	    if (getHorizontalAlignment() == SwingConstants.CENTER)
	      x = (r2d.getWidth() - width) / 2.0;
	    else if (getHorizontalAlignment() == SwingConstants.RIGHT)
	      x = (r2d.getWidth() - width);
	    // Shown in grey when disabled. TYPE_BYTE_GRAY has no alpha, so the conversion loses
	    // transparency; the mask is applied again to restore the shape.
	    if (!this.isEnabled()) {
	      BufferedImage bdest = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_ARGB);
	      Graphics2D gb2d = bdest.createGraphics();
	      BufferedImage dest = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_BYTE_GRAY);
	      ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
	      ColorConvertOp cco = new ColorConvertOp(cs,null);
	      cco.filter(image,dest);
	      gb2d.drawImage(dest, 0, 0, this);
	      
	      gb2d.setComposite(AlphaComposite.DstIn);
	      gb2d.drawImage(maskImage, 0, 0, this);   
	      g2d.drawImage(bdest, (int)Math.round(x), (int)Math.round(y), this); 
	      gb2d.dispose();
	    } else
	      g2d.drawImage(image, (int)Math.round(x), (int)Math.round(y), this);
	  }

}
