package Events;

import java.util.EventListener;

// clase que define el listener asociado a un boto del ToolBar

public interface JDefinedToolButtonListener
    extends EventListener {

  /**
   * One callback for every button; use getID() and getSource() to tell them apart.
   */
  public void definedToolButtonEvent(JDefinedToolButtonEvent tbe);
}
