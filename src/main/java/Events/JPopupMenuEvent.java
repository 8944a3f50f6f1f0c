/*
 * Popup menu action event: the source is the originating object and the id picks one of eight PM_
 * actions.
 */
package Events;

import java.awt.AWTEvent;

public class JPopupMenuEvent  extends AWTEvent {

  /**
   * Ids start at 2000, just above AWTEvent.RESERVED_ID_MAX (1999).
   */
  public final static int PM_FORCE_VALUE = 2000;
  public final static int PM_FORCE_STEAL_OFF = 2001;
  public final static int PM_FORCE_STEAL_ON  = 2002;
  public final static int PM_FORCE_RESERVE_OFF  = 2003;
  public final static int PM_FORCE_RESERVE_ON  = 2004;
  public final static int PM_FORCE_OCCUP_MOD  = 2005;
  public final static int PM_FORCE_TYPE  = 2006;
  public final static int PM_FORCE_STATE  = 2007;




  public JPopupMenuEvent(Object source, int id) {
    super(source, id);

  }


}
