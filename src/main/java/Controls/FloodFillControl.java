package Controls;

/**
 * <p>Description: Flood fill control for XML</p>
 */

public class FloodFillControl
    extends TextControl {

  /**
   * Adds nothing to TextControl; the type alone distinguishes it.
   */
  public FloodFillControl() {
    super();
  }
}
