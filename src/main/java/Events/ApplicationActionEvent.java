package Events;

import java.awt.AWTEvent;

/**
 * Evento que indica se ha de capturar una acción propia de la aplicacion
 */
public class ApplicationActionEvent extends AWTEvent  {

  /**
   * The first id above AWTEvent.RESERVED_ID_MAX, free for application events.
   */
  public final static int AA_LANGUAGE = 2000;

  public ApplicationActionEvent(Object source, int id) {
    super(source, id);
  }
}
