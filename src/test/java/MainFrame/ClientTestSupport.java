package MainFrame;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Test helper: starts the client as its main() does, in a temporary java.io.tmpdir (where it keeps
 * its settings), and finds and drives its windows the way a user would.
 */
public class ClientTestSupport {

	/** Gives the client an empty temporary directory of its own; call before anything reads it. */
	public static File useTempDir() throws IOException {
		File dir = Files.createTempDirectory("client").toFile();
		System.setProperty("java.io.tmpdir", dir.getPath());
		return dir;
	}

	/** A copy of the stand-in's data folder, to be changed by a test. */
	public static File copyEngineData() throws IOException {
		Path from = new File("stubs/engine").toPath();
		Path to = Files.createTempDirectory("engine");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>)files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target);
			}
		}
		return to.toFile();
	}

	/** Runs Main_2.main with the arguments and returns the client it puts in its frame. */
	public static Main_2 start(String... args) throws Exception {
		Main_2.main(args);
		return waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof JFrame && ((JFrame)f).getContentPane() instanceof Main_2)
					return (Main_2)((JFrame)f).getContentPane();
			return null;
		});
	}

	/** Polls until the call gives a value other than null and false (20 s at most). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
		}
		fail("timed out");
		return null;
	}

	public static String title(Main_2 main) {
		return ((JFrame)SwingUtilities.getWindowAncestor(main)).getTitle();
	}

	/** The first component of that type under the container that passes the test, or null. */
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
	public static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> list = new ArrayList<T>();
		find(container, type, c -> !list.add(c));
		return list;
	}

	/** The menu item of the client's menu bar with that action command. */
	public static JMenuItem menuItem(Main_2 main, String command) {
		return find(main.mainMenu, JMenuItem.class, i -> command.equals(i.getActionCommand()));
	}

	/** Clicks the button later on the event thread, so that a modal dialog it opens doesn't block the test. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for a shown window of that type whose content passes the test. */
	public static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
					return type.cast(w);
			return null;
		});
	}

	/** Answers Yes to the message box that is shown now. */
	public static void answerYes() throws Exception {
		Window box = window(Window.class, w -> find(w, JOptionPane.class, p -> true) != null);
		String yes = UIManager.getString("OptionPane.yesButtonText");
		clickLater(find(box, AbstractButton.class, b -> yes.equals(b.getText())));
	}
}
