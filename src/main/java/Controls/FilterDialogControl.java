/*
 * Filter dialog type that adds nothing to SetupDialogControl beyond its class.
 */
package Controls;

public class FilterDialogControl
    extends SetupDialogControl {

  public FilterDialogControl() {
    super();
  }
}
