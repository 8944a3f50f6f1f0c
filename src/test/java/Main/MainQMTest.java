package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.Language;

import Events.ApplicationActionEvent;

import Main.QualityView.QualityView;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The stand-alone quality program: its language list comes from lng/languages.xml of its folder
 * (copied there from the bundled one at the first start), and a language change from the view
 * loads that language's string table.
 */
public class MainQMTest {

	private JFrame frame;

	@After
	public void tearDown() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void languageListAndLanguageChange() throws Exception {
		File dir = Files.createTempDirectory("mainqm").toFile();
		Circontrol.tmpDir = dir.getPath();
		Circontrol.cfgSaveLanguage("en");

		MainQM.main(new String[] { "installDir=" + dir.getPath() });

		// The first start in a folder puts the bundled list and string tables in its lng/.
		assertTrue(new File(dir, "lng/languages.xml").isFile());
		assertEquals(2, MainQM.staticLanguages.size());
		assertEquals("Español", MainQM.staticLanguages.get("es"));
		assertEquals("Quality reports editor", Language.get("IDS_15000"));
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof QualityView)
				frame = (JFrame) f;
		assertNotNull(frame);
		assertTrue(frame.getTitle().startsWith("Quality reports editor"));

		// The configuration dialog of the view announces a new language this way.
		QualityView view = (QualityView) frame.getContentPane();
		view.dispatchEvent(new ApplicationActionEvent("es", ApplicationActionEvent.AA_LANGUAGE));
		assertEquals("es", Circontrol.currentLanguage);
		assertEquals("es", Circontrol.cfgLoadLanguage());
		assertEquals("Editor de informes de calidad", Language.get("IDS_15000"));
		assertTrue(frame.getTitle().startsWith("Editor de informes de calidad"));
	}
}
