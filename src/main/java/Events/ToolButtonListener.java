package Events;

import java.util.EventListener;

// clase que define el listener asociado a un boto del ToolBar

public interface ToolButtonListener
    extends EventListener {

  /**
   * Invoked for every tool button; getID() returns the TB_ constant.
   */
  public void toolButtonEvent(ToolButtonEvent tbe);
}
