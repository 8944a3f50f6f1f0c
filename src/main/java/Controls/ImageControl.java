/*
 * Base image control that wraps a Swing ImageIcon, which may be null, with flags for keeping
 * aspect ratio and real size. Both flags are false unless given to the three-argument constructor
 * or set later.
 */
package Controls;

import javax.swing.ImageIcon;

/**
 * <p>Description: Clase basica de imagen para los distintos XML</p>
 */

public class ImageControl
    extends Control {

  protected ImageIcon icon;
  protected boolean maintainAspectRatio;
  protected boolean maintainRealSize;

  public ImageControl() {
    super();
    icon = null;
    maintainAspectRatio = false;
    maintainRealSize = false;

  }

  public ImageControl(ImageIcon icon) {
    super();
    this.icon = icon;
    maintainAspectRatio = false;
    maintainRealSize = false;
  }

  public ImageControl(ImageIcon icon, boolean maintainAspectRatio,boolean maintainRealSize) {
    super();
    this.icon = icon;
    this.maintainAspectRatio = maintainAspectRatio;
    this.maintainRealSize = maintainRealSize;
  }

  public ImageIcon getIcon() {
    return icon;
  }

  public void setIcon(ImageIcon icon) {
    this.icon = icon;
  }

  /**
   * This takes an ImageControl rather than Object, so it is an overload and runs only when the
   * argument's static type is ImageControl. It first requires the inherited comparison to match,
   * then treats two null icons as equal and one null icon as unequal; otherwise it delegates to
   * ImageIcon.equals.
   */
  public boolean equals(ImageControl image) {
    if (!super.equals(image)) {
      return false;
    }
    if (image == null || image.getIcon() == null && icon != null) {
      return false;
    }

    if (image.getIcon() != null && icon == null) {
       return false;
     }

    if (image.getIcon() != null && icon != null
        && !image.getIcon().equals(icon)) {
      return false;
    }
    return true;
  }
  public void setMaintainAspectRatio(boolean maintainAspectRatio){
    this.maintainAspectRatio = maintainAspectRatio;
  }
  public boolean getMaintainAspectRatio(){
    return maintainAspectRatio;
  }
  public void setMaintainRealSize(boolean maintainRealSize){
    this.maintainRealSize = maintainRealSize;
  }
  public boolean getMaintainRealSize(){
    return maintainRealSize;
  }
  /**
   * Assigns the inherited width field directly instead of going through the superclass setter.
   */
  @Override
  public void setWidth(double width) {
    this.width = width;
  }

}
