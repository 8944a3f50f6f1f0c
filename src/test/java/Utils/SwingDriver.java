package Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds the windows and components a job opens and acts on them as a person would.
 */
public class SwingDriver {

	/** The first visible window of the class, waiting up to ms milliseconds; null if none. */
	public static <T extends Window> T waitForWindow(Class<T> type, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** The first visible window holding a component of the class. */
	public static Window waitForWindowWith(Class<? extends Component> type, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !find(w, type).isEmpty())
					return w;
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** Clicks the button with that action command, later on the event thread (it may open a modal window). */
	public static void click(Container root, String actionCommand) throws Exception {
		for (AbstractButton b : find(root, AbstractButton.class))
			if (actionCommand.equals(b.getActionCommand())) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		throw new AssertionError("no button " + actionCommand);
	}
}
