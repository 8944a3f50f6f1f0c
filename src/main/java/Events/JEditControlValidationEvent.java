/*
 * Carries a validation result as an AWT event; its id alone tells passed from failed.
 */
package Events;

import java.awt.AWTEvent;

public class JEditControlValidationEvent  extends AWTEvent {

  public JEditControlValidationEvent(Object source, int id) {
    super(source, id);
  }

  public final static int ID_VALIDATION_OK = 2000;
  public final static int ID_VALIDATION_NO_OK = 2001;

}
