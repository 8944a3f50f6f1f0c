package LanteVel;

import Base.AnimationInterface;
import Base.AnimationState;
import Base.FlushTimerInterface;

import Controls.ImageControl;
import Controls.StaticImageControl;
import Controls.TextControl;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.PixelGrabber;
import java.awt.image.ShortLookupTable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

//etiqueta que dibuja una imagen escalada, con animacion opcional (scroll o alternativa);
//las imagenes muy grandes se dibujan por tramos para ahorrar memoria
public class JImageControl extends JLabel
    implements ActionListener, FlushTimerInterface {

  /**
   * Holds the image already scaled, or for images over maxpixels an unscaled copy that
   * paintComponent scales piece by piece.
   */
  protected BufferedImage image = null;
  protected TextControl control = null;

  //dibuja por partes las imagenes que tienen un numero de pixeles mayor a este
  private int maxpixels = 1600 * 1440; //1600x1440 pixeles

  //numero total de pixeles a dibujar de la imagen original asignada antes de dibujar por partes
  private int pixels = Integer.MIN_VALUE;
  //escala usada en el eje X para dibujar por partes
  private double scalex = 1.0;
  //escala usada en el eje Y para dibujar por partes
  private double scaley = 1.0;

  //informacion de en que estado se encuentra actualmente la imagen respecto la animacion (Scroll o alternativa) y que
  //solo se actualiza a traves del repaint()
  protected AnimationState animation = new AnimationState();

  public JImageControl() {
    super();
  }


  /**
   * setControl() must have been called first.
   */
  public String getId() {
    return control.getId();
  }

  /**
   * Any behavior other than BEHAVIOR_NONE is animated, so a timer fires every getScrolldelay()
   * milliseconds to advance the animation.
   */
  public void setControl(TextControl control) {
    this.control = control;
    if (this.control.getBehavior() != AnimationInterface.BEHAVIOR_NONE) {

      animation.timer = new Timer(control.getScrolldelay(), this);
      animation.timer.start();
    }
  }

  /**
   * A BufferedImage exposes its color model directly. For other images one grabbed pixel is enough
   * to obtain it, and an interruption is ignored.
   */
  public static boolean hasAlpha(Image img) {
    // If buffered image, the color model is readily available
    if (img instanceof BufferedImage) {
      BufferedImage bimg = (BufferedImage)img;
      return bimg.getColorModel().hasAlpha();
    }

    // Use a pixel grabber to retrieve the image's color model;
    // grabbing a single pixel is usually sufficient
    PixelGrabber pg = new PixelGrabber(img, 0, 0, 1, 1, false);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
    }

    // Get the image's color model
    ColorModel cm = pg.getColorModel();
    return cm.hasAlpha();
  }

  /**
   * Each color channel is multiplied by its factor and alpha is left unchanged. With r = 0.5, red
   * 200 becomes 100. The table order must be red, green, blue, alpha.
   */
  public static LookupOp createColorizeOp(double r, double g, double b) {
    short[] alpha = new short[256];
    short[] red = new short[256];
    short[] green = new short[256];
    short[] blue = new short[256];

    for (short i = 0; i < 256; i++) {
      alpha[i] = i;
      red[i] = (short)(i * r);
      green[i] = (short)(i * g);
      blue[i] = (short)(i * b);
    }

    short[][] table = { red, green, blue, alpha };

    LookupTable lookup = new ShortLookupTable(0, table);
    return new LookupOp(lookup, null);
  }


  //escala la imagen con la interpolacion indicada
  public static synchronized BufferedImage getScaledImage(Image image,
      double scaleFactor_X, double scaleFactor_Y, Object interpolation) {
    // Returns null for a zero scale or an image that is not loaded yet, so callers must handle
    // null.
    if (scaleFactor_X == 0 || scaleFactor_Y == 0)
      return null;

    //Si el ancho o alto es cero es debido a que la imagen aun no ha sido actualizada
    if (!(image.getWidth(null) > 0 && image.getHeight(null) > 0))
      return null;
    // Sizes are rounded. A width of 333 at 0.5 gives 167.
    int width = (int)Math.round(image.getWidth(null) * scaleFactor_X);
    int height = (int)Math.round(image.getHeight(null) * scaleFactor_Y);

    // Always ARGB, so transparency is kept.
    BufferedImage scaled_image = new BufferedImage(width, height,
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics2D = scaled_image.createGraphics();

    graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
    graphics2D.drawImage(image, 0, 0, width, height, 0, 0,
                         image.getWidth(null), image.getHeight(null), null);
    graphics2D.dispose();
    scaled_image.flush();
    return scaled_image;
  }


  public static BufferedImage getScaledImage(Image image, double scale_factor_width,
                                             double scale_factor_height) {
    return JImageControl.getScaledImage(image, scale_factor_width,
                                        scale_factor_height,
                                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
  }

  public static ImageIcon getScaledIcon(ImageIcon icon,
                                        double scale_factor_width,
                                        double scale_factor_height) {
    BufferedImage scaled_image = JImageControl.getScaledImage(icon.getImage(),
        scale_factor_width,
        scale_factor_height,
        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    if (scaled_image == null)
      return null;
    return new ImageIcon(scaled_image);
  }


  /**
   * Releases the image and stops the animation timer. Paints draw nothing until a new image is
   * set.
   */
  public void flush() {
    if (image != null)
      image.flush();
    image = null;
    if (animation != null && animation.timer != null) {
      animation.timer.stop();
      animation.timer = null;
    }
  }

  public void setImage(Image image, double factor_scale_x, double factor_scale_y) {
    // Scaled area in pixels. A 4000x3000 image at 0.5 gives 2000x1500 = 3,000,000, which is above
    // 1600x1440 = 2,304,000, so it is drawn in pieces. A product past the int range saturates at
    // Integer.MAX_VALUE and also takes the pieces path.
    int new_pixels = (int)(image.getWidth(null) * factor_scale_x * image.getHeight(null) *
                   factor_scale_y);
    if (this.image != null)
      this.image.flush();
    if (new_pixels <= maxpixels) {
      this.image = getScaledImage(image, factor_scale_x, factor_scale_y);
    } else {
      //dibuja por tramos la imagen asi que no hace falta escalarla aqui
      this.image = getScaledImage(image, 1.0, 1.0);
      //establece las escalas de dibujo por tramos
      this.scalex = factor_scale_x;
      // scalex and scaley are set only here, and are used only when pixels exceeds maxpixels.
      this.scaley = factor_scale_y;
    }
    pixels = new_pixels;
  }


  //Configura el tamaño del JLabel y escala la imagen
  public void setBounds(int x, int y, int width, int height) {

    if (getBounds().equals(new Rectangle(x, y, width, height)))
    //si el rectangulo no ha cambiado no gasta recursos en cambiar
    //el del JLabel y escalar la imagen
      return;

    super.setBounds(x, y, width, height);
    // A zero width or height would give a zero scale, so scaling is skipped.
    if (width == 0 || height == 0)
      return;

    //Escala la imagen
    if (control.getImage() == null || control.getImage().getIcon() == null)
      return;
    // Non-static controls keep a scale of 1.0 and the image is drawn at its own size.
    ImageIcon icon = control.getImage().getIcon();

    double factor_scale_width = 1.0;
    double factor_scale_height = 1.0;
    double icon_width = icon.getIconWidth();
    double icon_height = icon.getIconHeight();

    //si es un static image utiliza las propiedades de configuracion como escala, etc..
    if (control instanceof StaticImageControl) {

      ImageControl imagecontrol = control.getImage();
      // Either the control or its image can request real size.
      boolean maintain_real_size = ( (StaticImageControl)control).getMaintainRealSize();
      if (imagecontrol != null)
        maintain_real_size = imagecontrol.getMaintainRealSize() ||
            maintain_real_size;
      //si la imagen no se tiene que mostrar al tamaño real entonces la escala
      if (!maintain_real_size) {
        //por defecto escala la imagen al tamaño de la etiqueta
        factor_scale_width = width / icon_width;
        // For a 200x100 label and a 400x400 icon the factors are 0.5 and 0.25. Keeping the aspect
        // ratio uses 0.25 for both, so the whole image fits.
        factor_scale_height = height / icon_height;
        //si se tiene que respetar el aspect ratio entonces escogera el factor min
        boolean maintain_aspect_radio = ( (StaticImageControl)control).
            getMaintainAspectRatio();
        if (imagecontrol != null)
          maintain_aspect_radio =
              imagecontrol.getMaintainAspectRatio() || maintain_aspect_radio;
        if (maintain_aspect_radio) {
          if (factor_scale_width < factor_scale_height)
            factor_scale_height = factor_scale_width;
          else
            factor_scale_width = factor_scale_height;
        }
      }
    }

    try {
      setImage(icon.getImage(), factor_scale_width, factor_scale_height);
    } catch (OutOfMemoryError e) {
      System.out.println(
          "No hay memoria suficiente... La imagen no se cargar\u00e1");
    }

  }

  //dibuja la imagen en escala de grises para mostrar el control deshabilitado
  public static void paintDisabledBackground(Graphics2D graphics2D,
      BufferedImage image, double x, double y, double image_width,
      double image_height, ImageObserver observer) {

    // The gray copy is sized by truncating the given width and height.
    BufferedImage grayImage = new BufferedImage( (int)image_width,
                                                 (int)image_height,
                                                 BufferedImage.TYPE_INT_ARGB);
    ColorSpace grayColorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
    ColorConvertOp grayFilter = new ColorConvertOp(grayColorSpace, (RenderingHints)null);
    grayFilter.filter(image, grayImage);
    graphics2D.drawImage(grayImage, (int)Math.round(x), (int)Math.round(y),
                         observer);
  }


  //pinta una imagen en tramos de 100 pixeles de alto, escalando solo los tramos visibles
  public static void drawImagePieces(Graphics2D g2,
                                     BufferedImage image, ImageObserver observer,
                                     Rectangle2D bounds, Rectangle visiblerect,
                                     int horizontalAlignment,
                                     int verticalAlignment, boolean enable,
                                     double scalex, double scaley) {
    // Alignment uses the scaled size, although the image passed in is unscaled.
    double image_width = image.getWidth(observer) * scalex;
    double image_height = image.getHeight(observer) * scaley;
    double x = 0;
    double y = 0;
    if (verticalAlignment == SwingConstants.CENTER)
      y = (bounds.getHeight() - image_height) / 2.0;
    if (verticalAlignment == SwingConstants.BOTTOM)
      y = bounds.getHeight() - image_height;
    if (horizontalAlignment == SwingConstants.CENTER)
      x = (bounds.getWidth() - image_width) / 2.0;
    if (horizontalAlignment == SwingConstants.RIGHT)
      x = bounds.getWidth() - image_width;

    //si no esta habilitado pinta en gris la imagen
    if (!enable) {
      Graphics2D gs = (Graphics2D)g2.create();
      gs.translate(x, y);
      gs.scale(scalex, scaley);
      paintDisabledBackground(gs, image, 0, 0, image.getWidth(), image.getHeight(),
                              observer);
      gs.dispose();
    }
    //pinta la imagen en tramos si esta habilitado
    else {
      int increment = 100;
      // i counts source rows 100 at a time, and the last piece is shortened. A height of 250 gives
      // pieces of 100, 100 and 50 rows.
      for (int i = 0; i < image.getHeight(); i += increment) {

        if (i + increment > image.getHeight())
          increment = image.getHeight() - i;
        //comprueba que la imagen esta dentro del rectangulo visible
        Rectangle imagerect = new Rectangle();
        imagerect.setRect( (int)Math.round(x), (int)Math.round(y),
                          image.getWidth() * scalex, 100 * scaley);
        //no esta dentro del rectangulo visible y hay rectangulo visible
        if (!visiblerect.isEmpty() && !imagerect.intersects(visiblerect)) {
          // Skipped pieces still advance y so later pieces stay in place.
          y += Math.ceil(increment * scaley);
          continue;
        }

        //pinta la imagen por tramos tomando un trozo de la misma y escalandola
        BufferedImage bmpinput = image.getSubimage(0, i, image.getWidth(),
                                                   increment);
        //ajusta la escala Y para que la altura del tramo escalado sea entera
        double piecescaley = Math.ceil(bmpinput.getHeight() * scaley) /
            bmpinput.getHeight();
        bmpinput = getScaledImage(bmpinput, scalex, piecescaley);
        g2.drawImage(bmpinput, (int)x, (int)y, observer);
        // Advancing by the real scaled height makes pieces meet without gaps.
        y += bmpinput.getHeight();
        bmpinput.flush();
      }
    }
  }

  //dibuja una imagen con animacion de scroll
  public static void drawScrollImage(Graphics2D g2,
                                     BufferedImage image, ImageObserver observer,
                                     Rectangle2D bounds, int horizontalAlignment,
                                     int verticalAlignment, boolean enable,
                                     AnimationState animation,
                                     TextControl control) {

    double image_width = image.getWidth(observer);
    double image_height = image.getHeight(observer);
    double x = 0;
    double y = 0;
    if (verticalAlignment == SwingConstants.CENTER)
      y = (bounds.getHeight() - image_height) / 2.0;
    if (verticalAlignment == SwingConstants.BOTTOM)
      y = bounds.getHeight() - image_height;
    if (horizontalAlignment == SwingConstants.CENTER)
      x = (bounds.getWidth() - image_width) / 2.0;
    if (horizontalAlignment == SwingConstants.RIGHT)
      x = bounds.getWidth() - image_width;

    //actualiza la posicion de la imagen animada
    if (animation.updateAnimation) {
      // A coordinate equal to Integer.MIN_VALUE means the animation has not been placed yet.
      // DIRECTION_LEFT moves left from the right edge, DIRECTION_RIGHT moves right from the left,
      // DIRECTION_UP moves up from the bottom and DIRECTION_DOWN moves down from the top. Any
      // other value behaves like DIRECTION_LEFT.
      if (animation.animationx == Integer.MIN_VALUE ||
          animation.animationy == Integer.MIN_VALUE) {
        if (control.getDirection() == AnimationInterface.DIRECTION_LEFT) {
          animation.animationx = (int)bounds.getWidth(); //empieza justo fuera del limite del control
          animation.animationy = (int)Math.round(y);
          animation.offsetx = control.getScrollamount() * -1;
          animation.offsety = 0;
        } else if (control.getDirection() == AnimationInterface.DIRECTION_RIGHT) {
          animation.animationx = -(int)image_width; //empieza justo fuera del limite del control
          animation.animationy = (int)Math.round(y);
          animation.offsetx = control.getScrollamount();
          animation.offsety = 0;
        } else if (control.getDirection() == AnimationInterface.DIRECTION_UP) {
          animation.animationx = (int)Math.round(x);
          animation.animationy = (int)Math.round(bounds.getHeight());
          animation.offsetx = 0;
          animation.offsety = control.getScrollamount() * -1;
        } else if (control.getDirection() == AnimationInterface.DIRECTION_DOWN) {
          animation.animationx = (int)Math.round(x);
          animation.animationy = -(int)image_height;
          animation.offsetx = 0;
          animation.offsety = control.getScrollamount();
        } else {
          animation.animationx = (int)bounds.getWidth(); //empieza justo fuera del limite del control
          animation.animationy = (int)Math.round(y);
          animation.offsetx = control.getScrollamount() * -1;
          animation.offsety = 0;
        }
      }
      // The position only advances when the timer set updateAnimation. Other repaints redraw the
      // image in the same place.
      animation.animationy += animation.offsety;
      animation.animationx += animation.offsetx;
      //cuando la imagen sale del control vuelve a entrar por el lado contrario
      if (control.getDirection() == AnimationInterface.DIRECTION_LEFT) {
        if (animation.animationx <= -(int)image_width) {
          animation.animationx = (int)bounds.getWidth();
        }
      } else if (control.getDirection() == AnimationInterface.DIRECTION_RIGHT) {
        if (animation.animationx >= (int)bounds.getWidth()) {
          animation.animationx = -(int)image_width;
        }
      } else if (control.getDirection() == AnimationInterface.DIRECTION_UP) {
        if (animation.animationy <= (int) -image_height) {
          animation.animationy = (int)Math.round(bounds.getHeight());
        }
      } else if (control.getDirection() == AnimationInterface.DIRECTION_DOWN) {
        if (animation.animationy >= (int)Math.round(bounds.getHeight())) {
          animation.animationy = (int) -image_height;
        }
      } else {
        if (animation.animationx <= -(int)image_width) {
          animation.animationx = (int)bounds.getWidth();
        }
      }
      animation.updateAnimation = false;
    }
    if (!enable)
      paintDisabledBackground(g2, image,
                              Math.round(animation.animationx),
                              Math.round(animation.animationy),
                              image_width, image_height, observer);
    else
      g2.drawImage(image,
                   Math.round(animation.animationx), Math.round(animation.animationy),
                   observer);
  }


  //dibuja una imagen con animacion alternativa (rebota en los bordes del control)
  public static void drawAlternateImage(Graphics2D g2,
                                        BufferedImage image, ImageObserver observer,
                                        Rectangle2D bounds, int horizontalAlignment,
                                        int verticalAlignment, boolean enable,
                                        AnimationState animation,
                                        TextControl control) {

    double image_width = image.getWidth(observer);
    double image_height = image.getHeight(observer);
    double x = 0;
    double y = 0;
    if (verticalAlignment == SwingConstants.CENTER)
      y = (bounds.getHeight() - image_height) / 2.0;
    if (verticalAlignment == SwingConstants.BOTTOM)
      y = bounds.getHeight() - image_height;
    if (horizontalAlignment == SwingConstants.CENTER)
      x = (bounds.getWidth() - image_width) / 2.0;
    if (horizontalAlignment == SwingConstants.RIGHT)
      x = bounds.getWidth() - image_width;

    //actualiza la posicion de la imagen animada
    if (animation.updateAnimation) {
      if (animation.animationx == Integer.MIN_VALUE ||
          animation.animationy == Integer.MIN_VALUE) {
        // The alternate animation starts with the image inside the control, touching the edge it
        // moves away from.
        if (control.getDirection() == AnimationInterface.DIRECTION_LEFT) {
          animation.animationx = (int)Math.round(bounds.getWidth() - image_width);
          animation.animationy = (int)Math.round(y);
          animation.offsetx = control.getScrollamount() * -1;
          animation.offsety = 0;
        } else if (control.getDirection() == AnimationInterface.DIRECTION_RIGHT) {
          animation.animationx = 0;
          animation.animationy = (int)Math.round(y);
          animation.offsetx = control.getScrollamount();
          animation.offsety = 0;
        } else if (control.getDirection() == AnimationInterface.DIRECTION_UP) {
          animation.animationx = (int)Math.round(x);
          animation.animationy = (int)Math.round(bounds.getHeight() - image_height);
          animation.offsetx = 0;
          animation.offsety = control.getScrollamount() * -1;
        } else if (control.getDirection() == AnimationInterface.DIRECTION_DOWN) {
          animation.animationx = (int)Math.round(x);
          animation.animationy = 0;
          animation.offsetx = 0;
          animation.offsety = control.getScrollamount();
        } else {
          animation.animationx = (int)Math.round(bounds.getWidth() - image_width);
          animation.animationy = (int)Math.round(y);
          animation.offsetx = control.getScrollamount() * -1;
          animation.offsety = 0;
        }
      }

      animation.animationy += animation.offsety;
      animation.animationx += animation.offsetx;
      //al llegar a un borde cambia el sentido de la animacion
      if (control.getDirection() == AnimationInterface.DIRECTION_LEFT) {
        if (animation.animationx <= 0) {
          // Reversing writes the new direction into the control itself, so the direction change
          // persists there.
          control.setDirection(AnimationInterface.DIRECTION_RIGHT);
          animation.offsetx = control.getScrollamount();
        }
      } else if (control.getDirection() == AnimationInterface.DIRECTION_RIGHT) {
        // The right-hand turning point is one pixel short of the edge; the bottom one is not.
        if (animation.animationx >= (int)Math.round(bounds.getWidth() -
                                                    image_width - 1)) {
          control.setDirection(AnimationInterface.DIRECTION_LEFT);
          animation.offsetx = control.getScrollamount() * -1;
        }
      } else if (control.getDirection() == AnimationInterface.DIRECTION_UP) {
        if (animation.animationy <= 0) {
          control.setDirection(AnimationInterface.DIRECTION_DOWN);
          animation.offsety = control.getScrollamount();
        }
      } else if (control.getDirection() == AnimationInterface.DIRECTION_DOWN) {
        if (animation.animationy >= (int)Math.round(bounds.getHeight() -
                                                    image_height)) {
          control.setDirection(AnimationInterface.DIRECTION_UP);
          animation.offsety = control.getScrollamount() * -1;
        }
      } else {
        if (animation.animationx <= 0) {
          control.setDirection(AnimationInterface.DIRECTION_RIGHT);
          animation.offsetx = control.getScrollamount();
        }
      }
      animation.updateAnimation = false;
    }
    if (!enable)
      paintDisabledBackground(g2, image,
                              Math.round(animation.animationx),
                              Math.round(animation.animationy),
                              image_width, image_height, observer);
    else
      g2.drawImage(image,
                   Math.round(animation.animationx),
                   Math.round(animation.animationy),
                   observer);
  }

  //dibuja una imagen simple con el tamaño y escala con los que se ha inicializado
  public static void drawImage(Graphics2D g2,
                               BufferedImage image, ImageObserver observer,
                               Rectangle2D bounds, int horizontalAlignment,
                               int verticalAlignment, boolean enable) {

    double image_width = image.getWidth(observer);
    double image_height = image.getHeight(observer);
    double x = 0;
    double y = 0;
    if (verticalAlignment == SwingConstants.CENTER)
      y = (bounds.getHeight() - image_height) / 2.0;
    if (verticalAlignment == SwingConstants.BOTTOM)
      y = bounds.getHeight() - image_height;
    if (horizontalAlignment == SwingConstants.CENTER)
      x = (bounds.getWidth() - image_width) / 2.0;
    if (horizontalAlignment == SwingConstants.RIGHT)
      x = bounds.getWidth() - image_width;

    if (!enable) {
      paintDisabledBackground(g2, image, (int)Math.round(x),
                              (int)Math.round(y), image_width, image_height,
                              observer);
    } else {
      g2.drawImage(image, (int)Math.round(x), (int)Math.round(y),
                   observer);
    }
  }

  //sobrecarga el metodo paint para no dibujar ninguna componente del JLabel
  public void paintComponent(Graphics g) {

    Rectangle rect = getBounds();
    if (rect == null || image == null)
      return;
    if (control.getBehavior() == AnimationInterface.BEHAVIOR_NONE) {
      // Images whose scaled area exceeds maxpixels were stored unscaled and are scaled per piece
      // here.
      if (pixels <= this.maxpixels)
        drawImage( (Graphics2D)g, image, this, rect, getHorizontalAlignment(),
                  getVerticalAlignment(), this.isEnabled());
      else
        drawImagePieces( (Graphics2D)g, image, this, rect, getVisibleRect(),
                        getHorizontalAlignment(),
                        getVerticalAlignment(), this.isEnabled(), this.scalex,
                        this.scaley);
    } else if (control.getBehavior() == AnimationInterface.BEHAVIOR_SCROLL) {
      drawScrollImage( (Graphics2D)g, image, this, rect,
                      getHorizontalAlignment(),
                      getVerticalAlignment(), this.isEnabled(), animation,
                      control);
    } else if (control.getBehavior() == AnimationInterface.BEHAVIOR_ALTERNATE) {
      drawAlternateImage( (Graphics2D)g, image, this, rect,
                         getHorizontalAlignment(),
                         getVerticalAlignment(), this.isEnabled(),
                         animation, control);
    }

  }


  //llamado por el timer de la animacion
  public void actionPerformed(ActionEvent ae) {

    // Disabled controls keep their position. The timer is restarted either way, so the animation
    // resumes when the control is enabled again.
    if (this.isEnabled()) {
      animation.updateAnimation = true;
      repaint();
    }
    animation.timer.restart();
  }

}
