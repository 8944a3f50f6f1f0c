package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.Language;

import Events.ApplicationActionEvent;

import Main.QualityView.QualityView;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The stand-alone quality program: its language list comes from lng/languages.xml of its folder,
 * and a language change from the view loads that language's string table.
 */
public class MainQMTest {

	private JFrame frame;

	@After
	public void tearDown() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** A string table file: count, then id, offset and length of each string, a CRC, the strings. */
	private static void writeTable(File file, int id, String text) throws Exception {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeShort(1);
		out.writeShort(id);
		out.writeInt(2 + 8 + 2);
		out.writeShort(bytes.length);
		out.writeShort(0);
		out.write(bytes);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(buf.toByteArray());
		}
	}

	@Test
	public void languageListAndLanguageChange() throws Exception {
		File dir = Files.createTempDirectory("mainqm").toFile();
		Circontrol.tmpDir = dir.getPath();
		File lng = new File(dir, "lng");
		lng.mkdirs();
		Files.write(new File(lng, "languages.xml").toPath(), ("<languages>"
				+ "<language><id>en</id><text>English</text><file>PwrStudio.en.stc</file></language>"
				+ "<language><id>es</id><text>Espanol</text><file>PwrStudio.es.stc</file></language>"
				+ "<language><id>de</id><text>Deutsch</text><file>PwrStudio.de.stc</file></language>"
				+ "</languages>").getBytes(StandardCharsets.UTF_8));
		writeTable(new File(lng, "PwrStudio.en.stc"), 15000, "Quality editor");
		writeTable(new File(lng, "PwrStudio.es.stc"), 15000, "Editor de calidad");
		Circontrol.cfgSaveLanguage("en");

		MainQM.main(new String[] { "installDir=" + dir.getPath() });

		// Only the languages whose string table is there are listed.
		assertEquals(2, MainQM.staticLanguages.size());
		assertEquals("Espanol", MainQM.staticLanguages.get("es"));
		assertEquals("Quality editor", Language.get("IDS_15000"));
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof QualityView)
				frame = (JFrame) f;
		assertNotNull(frame);
		assertTrue(frame.getTitle().startsWith("Quality editor"));

		// The configuration dialog of the view announces a new language this way.
		QualityView view = (QualityView) frame.getContentPane();
		view.dispatchEvent(new ApplicationActionEvent("es", ApplicationActionEvent.AA_LANGUAGE));
		assertEquals("es", Circontrol.currentLanguage);
		assertEquals("es", Circontrol.cfgLoadLanguage());
		assertEquals("Editor de calidad", Language.get("IDS_15000"));
		assertTrue(frame.getTitle().startsWith("Editor de calidad"));
	}
}
