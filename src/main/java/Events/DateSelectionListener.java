package Events;

import java.util.EventListener;

/**
 * Listens to the day picked in a calendar.
 */
public interface DateSelectionListener extends EventListener {

	public void dateSelectionListener(DateSelectionEvent e);
}
