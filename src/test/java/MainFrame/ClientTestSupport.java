package MainFrame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import Utils.SwingDriver;

/**
 * Test helper: starts the client as its main() does, in a temporary java.io.tmpdir (where it keeps
 * its settings), and finds its title and menu items (Utils.SwingDriver drives its windows).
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
		return SwingDriver.waitFor(() -> SwingDriver.frameContent(Main_2.class));
	}

	public static String title(Main_2 main) {
		return ((JFrame)SwingUtilities.getWindowAncestor(main)).getTitle();
	}

	/** The menu item of the client's menu bar with that action command. */
	public static JMenuItem menuItem(Main_2 main, String command) {
		return SwingDriver.find(main.mainMenu, JMenuItem.class, i -> command.equals(i.getActionCommand()));
	}
}
