package viewtests;

import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JFrame;

import engine.EngineStandIn;

/**
 * Test support for the views: the engine stand-in on a free loopback port and a window to show a
 * view in as the client does.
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
		engine = MainFrame.ClientTestSupport.startEngine(plantText, replacement);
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
}
