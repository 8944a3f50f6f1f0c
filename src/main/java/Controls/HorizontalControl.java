package Controls;

/**
 * <p>Description: Control de tipo linea horizontal para XML</p>
 */

public class HorizontalControl
    extends ImageControl {

  public HorizontalControl() {
    // Set after super() so that this default width overrides whatever the superclass assigns.
    super();
    size=100;
  }

}
