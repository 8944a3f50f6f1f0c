/*
 * Callback receiving validation events; the outcome is read from the event id.
 */
package Events;

import java.util.EventListener;

public interface JEditControlValidationListener  extends EventListener {

  public void jEditControlValidationEvent(JEditControlValidationEvent jecve);


}
