package viewtests;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JFrame;

import engine.EngineStandIn;

/**
 * Test support for the views: the engine stand-in on a free loopback port, a window to show a
 * view in as the client does, and waiting for the view's polling threads.
 */
public final class ViewHarness {

	private static EngineStandIn engine;

	// Main_2 keeps its window's font for the graphs of screens and reports before it shows any
	// view; a view asks for its layout as soon as it is made, so the font is set here first.
	static {
		Base.Circontrol.systemFont = javax.swing.UIManager.getFont("Panel.font");
	}

	private ViewHarness() {
	}

	/** host:port of an engine stand-in started once for the test class's JVM. */
	public static synchronized String url() throws Exception {
		if (engine == null)
			engine = EngineStandIn.start(0, null, null);
		return "127.0.0.1:" + engine.getPort();
	}

	/**
	 * host:port of an engine stand-in whose plant is the shipped one with one text replaced, so a
	 * test can make an event active at once (a copy of the data folder in a temporary folder).
	 */
	public static synchronized String url(String plantText, String replacement) throws Exception {
		Path dir = Files.createTempDirectory("engine");
		Path from = Paths.get("stubs/engine");
		try (java.util.stream.Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = dir.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(to);
				else
					Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path plant = dir.resolve("plant.xml");
		String text = new String(Files.readAllBytes(plant), StandardCharsets.UTF_8);
		if (!text.contains(plantText))
			throw new AssertionError("plant.xml has no " + plantText);
		Files.write(plant, text.replace(plantText, replacement).getBytes(StandardCharsets.UTF_8));
		engine = EngineStandIn.start(0, null, null, dir.toFile());
		return "127.0.0.1:" + engine.getPort();
	}

	/** Shows the component in a window of the client's size. */
	public static JFrame show(JComponent view) throws Exception {
		final JFrame[] frame = new JFrame[1];
		EventQueue.invokeAndWait(() -> {
			frame[0] = new JFrame("test");
			frame[0].getContentPane().add(view);
			frame[0].setSize(1000, 750);
			frame[0].setVisible(true);
		});
		return frame[0];
	}

	/** Waits up to 15 s until the condition holds (checked on the event thread). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			final boolean[] ok = new boolean[1];
			final Exception[] error = new Exception[1];
			EventQueue.invokeAndWait(() -> {
				try {
					ok[0] = condition.call();
				} catch (Exception e) {
					error[0] = e;
				}
			});
			if (ok[0])
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Every component of the type in the tree under the container. */
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		collect(root, type, list);
		return list;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> list) {
		if (type.isInstance(c))
			list.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, list);
	}
}
