package MainFrame;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import Utils.SwingDriver;

import engine.EngineStandIn;

import org.junit.rules.ExternalResource;

/**
 * Test helper: starts the engine stand-in and the client as its main() does, in a temporary
 * java.io.tmpdir (where it keeps its settings), and finds its title and menu items
 * (Utils.SwingDriver drives its windows).
 */
public class ClientTestSupport {

	/** Gives the client an empty temporary directory of its own; call before anything reads it. */
	public static File useTempDir() throws IOException {
		File dir = Files.createTempDirectory("client").toFile();
		System.setProperty("java.io.tmpdir", dir.getPath());
		return dir;
	}

	/** An engine stand-in whose plant is the shipped one with one text replaced (on a copy of its data folder). */
	public static EngineStandIn startEngine(String plantText, String replacement) throws IOException {
		return startEngine("plant.xml", plantText, replacement);
	}

	/** An engine stand-in whose data file (a path in its data folder) has one text replaced, on a copy of the folder. */
	public static EngineStandIn startEngine(String file, String text, String replacement) throws IOException {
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
		Path data = to.resolve(file);
		String content = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
		if (!content.contains(text))
			throw new AssertionError(file + " has no " + text);
		Files.write(data, content.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
		return EngineStandIn.start(0, null, null, to.toFile());
	}

	/**
	 * The engine stand-in of a test class, as a @ClassRule: the client gets a temporary directory
	 * of its own first, and the stand-in is stopped after the class.
	 */
	public static class Engine extends ExternalResource {
		private final String user, password, plantText, replacement;
		private EngineStandIn standIn;
		/** The client's temporary directory. */
		public File tmp;

		/** No login, the shipped plant. */
		public Engine() {
			this(null, null, null, null);
		}

		private Engine(String user, String password, String plantText, String replacement) {
			this.user = user;
			this.password = password;
			this.plantText = plantText;
			this.replacement = replacement;
		}

		/** With a login. */
		public static Engine withLogin(String user, String password) {
			return new Engine(user, password, null, null);
		}

		/** With one text of the plant replaced. */
		public static Engine withPlant(String plantText, String replacement) {
			return new Engine(null, null, plantText, replacement);
		}

		@Override
		protected void before() throws Exception {
			tmp = useTempDir();
			standIn = plantText == null ? EngineStandIn.start(0, user, password) : startEngine(plantText, replacement);
		}

		@Override
		protected void after() {
			standIn.stop();
		}

		public int getPort() {
			return standIn.getPort();
		}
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
