package Utils;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds the windows and components a test opens, waits for them and acts on them as a
 * person would.
 */
public class SwingDriver {

	/** The first value other than null and false the call gives within ms milliseconds; null if none. */
	private static <T> T poll(Callable<T> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Polls until the call gives a value other than null and false (20 s at most). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		T value = poll(condition, 20000);
		if (value == null)
			fail("timed out");
		return value;
	}

	/** Waits up to 15 s until the condition holds, checked on the event thread (an exception counts as not yet). */
	public static void waitOnEventThread(String what, Callable<Boolean> condition) throws Exception {
		boolean[] ok = new boolean[1];
		Runnable check = () -> {
			try {
				ok[0] = condition.call();
			} catch (Exception e) {
				ok[0] = false;
			}
		};
		if (poll(() -> {
			EventQueue.invokeAndWait(check);
			return ok[0];
		}, 15000) == null)
			throw new AssertionError("timed out waiting for " + what);
	}

	/** The first shown window of that type that passes the test, or null. */
	private static <T extends Window> T shown(Class<T> type, Predicate<T> test) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
				return type.cast(w);
		return null;
	}

	/** Waits for a shown window of that type that passes the test. */
	public static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
		return waitFor(() -> shown(type, test));
	}

	/** The first visible window of the class, waiting up to ms milliseconds; null if none. */
	public static <T extends Window> T waitForWindow(Class<T> type, long ms) throws Exception {
		return poll(() -> shown(type, w -> true), ms);
	}

	/** The first visible window holding a component of the class, waiting up to ms milliseconds; null if none. */
	public static Window waitForWindowWith(Class<? extends Component> type, long ms) throws Exception {
		return poll(() -> shown(Window.class, w -> find(w, type, c -> true) != null), ms);
	}

	/** The content of a frame whose content pane is of that type, or null. */
	public static <T> T frameContent(Class<T> type) {
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame && type.isInstance(((JFrame)f).getContentPane()))
				return type.cast(((JFrame)f).getContentPane());
		return null;
	}

	/** The first component of that type under the container (menus included) that passes the test, or null. */
	public static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component c : container instanceof JMenu ? ((JMenu)container).getMenuComponents() : container.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container)c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** All components of that type under the container, in order. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> list = new ArrayList<T>();
		find(container, type, c -> !list.add(c));
		return list;
	}

	/** Clicks the button later on the event thread, so that a modal dialog it opens doesn't block the test. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Clicks the button with that action command, later on the event thread (it may open a modal window). */
	public static void click(Container root, String actionCommand) {
		AbstractButton button = find(root, AbstractButton.class, b -> actionCommand.equals(b.getActionCommand()));
		if (button == null)
			throw new AssertionError("no button " + actionCommand);
		clickLater(button);
	}

	/** Answers the next message or question box with the value (e.g. JOptionPane.YES_OPTION). */
	public static void answer(int option) throws Exception {
		Window w = window(Window.class, x -> find(x, JOptionPane.class, p -> true) != null);
		JOptionPane pane = find(w, JOptionPane.class, p -> true);
		SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(option)));
	}
}
