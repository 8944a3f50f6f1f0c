/*
 * Starts the client without the multipleinstance argument and hides its frame. It then launches a
 * second client as a separate JVM on the same temporary directory. That second start must print
 * its running message, exit with 0 and bring the hidden frame back. Exactly one client frame must
 * remain in this JVM. A second test checks that a second SecuritySingleInstanceBlocker.lock in one
 * JVM throws.
 */
package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Base.SecuritySingleInstanceBlocker;

import Scada.ScadaView;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** A second start of the client hands over to the running one, which comes to the front. */
public class SingleInstanceTest {

	@ClassRule
	public static final Engine engine = new Engine();

	@Test
	public void secondStartShowsTheRunningClientAndOpensNoOther() throws Exception {
		String host = "127.0.0.1:" + engine.getPort();
		// Unlike the other client tests, no multipleinstance argument is given, so the
		// single-instance check is in force.
		Main_2 main = start(host);
		waitFor(() -> main.activeView instanceof ScadaView);
		JFrame frame = (JFrame)SwingUtilities.getWindowAncestor(main);
		// Hiding the frame lets the later isVisible wait prove that the second start brought it to
		// the front.
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));

		// The second start is another process on the same temporary directory.
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"), "-cp", System.getProperty("java.class.path"),
				"MainFrame.Main_2", host).redirectErrorStream(true).start();
		// Reads until the child closes its output. Stderr is merged, so the expected message may
		// come from either stream.
		String output = new String(second.getInputStream().readAllBytes());
		assertEquals(0, second.waitFor());
		assertTrue(output, output.contains("Client aplication is running..."));
		waitFor(() -> frame.isVisible());
		// Counts JFrames whose content pane is a Main_2; a second client in this JVM would raise
		// the count above one.
		int clients = 0;
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame && ((JFrame)f).getContentPane() instanceof Main_2)
				clients++;
		assertEquals(1, clients);
	}

	@Test(expected = RuntimeException.class)
	public void configurationProgramsLockRefusesASecondHolder() {
		// The first lock is taken and kept; the second call, in the same JVM, must throw
		// RuntimeException.
		new SecuritySingleInstanceBlocker().lock();
		new SecuritySingleInstanceBlocker().lock();
	}
}
