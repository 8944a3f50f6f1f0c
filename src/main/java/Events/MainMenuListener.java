package Events;

import java.util.EventListener;

// clase que define el listener asociado al menu principal

public interface MainMenuListener
    extends EventListener {

  /**
   * Invoked for every menu action; getID() returns the MM_ constant.
   */
  public void mainMenuEvent(MainMenuEvent tbe);
}
