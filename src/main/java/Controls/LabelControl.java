package Controls;

/**
 * <p>Description: Clase de tipo etiqueta para XML</p>
 */

public class LabelControl
    extends TextControl {

  /**
   * Adds nothing to TextControl; the type alone distinguishes it.
   */
  public LabelControl() {
    super();
  }

  public LabelControl(String text) {
    super(text);
  }

}
