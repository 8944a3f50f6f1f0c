/*
 * Receives popup menu events and branches on their PM_ id.
 */
package Events;

import java.util.EventListener;

public interface JPopupMenuListener  extends EventListener {

  public void jPopupMenuEvent(JPopupMenuEvent mbe);


}
