package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Base.Circontrol;
import Base.Language;

import Scada.ScadaView;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.ClassRule;
import org.junit.Test;

/** The update service offers a new version, the status bar downloads it and keeps it ready to install at the next start. */
public class UpdateTest {

	@ClassRule
	public static final Engine engine = new Engine();

	@Test
	public void offeredVersionIsDownloadedFromTheStatusBarAndKeptForInstall() throws Exception {
		Main_2 main = start("127.0.0.1:" + engine.getPort(), "multipleinstance");
		waitFor(() -> main.activeView instanceof ScadaView && main.lastVersionUpdate != null);
		assertEquals("9.9", main.lastVersionUpdate.getCode());
		JLabel updates = waitFor(() -> find(main.mainStatusBar, JLabel.class, l -> l.isVisible() && Language.get("IDS_10225").equals(l.getToolTipText())));

		SwingUtilities.invokeLater(() -> updates.dispatchEvent(new MouseEvent(updates, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
		answer(JOptionPane.YES_OPTION);
		// Once downloaded, the client offers to install now; the answer No keeps it for the next start.
		String no = UIManager.getString("OptionPane.noButtonText");
		java.awt.Window install = window(java.awt.Window.class, w -> find(w, JOptionPane.class, p -> true) != null
				&& find(w, JLabel.class, l -> Language.get("IDS_38006").equals(l.getText())) != null);
		File jar = new File(new File(new File(engine.tmp, "AppletScada"), "Update"), "update.jar");
		assertEquals(main.lastVersionUpdate.getSize(), jar.length());
		clickLater(find(install, AbstractButton.class, b -> no.equals(b.getText())));
		Circontrol.cfgLoadUpdateInformacion();
		assertTrue(Circontrol.updateAvailable);
		assertFalse(Circontrol.installUpdate);
	}

	@Test
	public void updateWhoseInstallerCannotBeWrittenLeavesTheClientStarting() throws Exception {
		// A start with a downloaded update to install, in a folder where the installer's file
		// name is taken by a folder, so the installer cannot be written.
		File tmp = Files.createTempDirectory("client").toFile();
		new File(tmp, "AppletScada").mkdir();
		Files.write(new File(tmp, "AppletScada/AppletScada.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><appletScadaCfg>"
				+ "<updateAvailable>T</updateAvailable><installUpdate>T</installUpdate></appletScadaCfg>").getBytes(StandardCharsets.UTF_8));
		File work = Files.createTempDirectory("work").toFile();
		new File(work, "update.jar/taken").mkdirs();
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.io.tmpdir=" + tmp, "-cp", System.getProperty("java.class.path"),
				"MainFrame.Main_2", "127.0.0.1:" + engine.getPort(), "multipleinstance")
				.directory(work).redirectErrorStream(true).redirectOutput(new File(work, "out.txt")).start();
		try {
			assertFalse("the client ends at the start", client.waitFor(10, TimeUnit.SECONDS));
		} finally {
			client.destroyForcibly().waitFor();
		}
	}
}
