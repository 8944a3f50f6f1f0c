package Controls;

/**
 * <p>Description: Elemento de parametro para XML</p>
 */

public class ParameterControl
    extends Control {

  /**
   * Has no state of its own; everything comes from Control.
   */
  public ParameterControl() {
    super();
  }
}
