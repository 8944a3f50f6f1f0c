/*
 * Receives toolbar button events and branches on their TB_ id.
 */
package Events;

import java.util.EventListener;

public interface ToolBarButtonListener  extends EventListener {

  public void toolBarButtonEvent(ToolBarButtonEvent tbe);
}
