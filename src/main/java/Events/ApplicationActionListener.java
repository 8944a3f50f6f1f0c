package Events;

import java.util.EventListener;

/**
 * Listener de los eventos que son acciones propias de la aplicacion
 */
public interface ApplicationActionListener extends EventListener {

  /**
   * Called once per event; getID() gives the action, such as AA_LANGUAGE.
   */
  public void applicationActionEvent(ApplicationActionEvent mbe);

}
