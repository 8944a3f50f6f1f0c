package Events;

import java.awt.AWTEvent;

// define los tipos de eventos generados por un boto de la Toolbar principal

public class JDefinedToolButtonEvent   extends AWTEvent {
  /**
   * No id constants are defined here; the sender chooses the id passed to AWTEvent.
   */
  public JDefinedToolButtonEvent(Object source, int id) {
    super(source, id);

  }
}
