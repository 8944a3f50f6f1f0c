package Main;

import Base.Circontrol;
import Base.Language;

import Events.ApplicationActionEvent;
import Events.ApplicationActionListener;

import Main.QualityView.QualitySetupView;
import Main.QualityView.QualityView;

import Utils.FileXmlManager;
import Utils.StringTableFile;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.JFrame;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The stand-alone quality program: the quality module (template editor, norms, styles and report
 * generation) in a frame of its own, not embedded in the configuration program, so reports are
 * generated against the host typed in the generation dialog. Its folder (installDir=, else the
 * working directory) holds the templates, styles and norms, and in lng/ the list of languages
 * (languages.xml) with the string table of each.
 */
public class MainQM implements ApplicationActionListener {

	/**
	 * Languages listed in lng/languages.xml whose string table is there: id to display name. Null
	 * when there is no list.
	 */
	public static HashMap<String, String> staticLanguages = null;

	protected JFrame frame;
	protected QualityView qualityView;

	/**
	 * Puts a non-embedded, unrestricted quality view in the frame and listens to its language
	 * changes.
	 */
	public MainQM(JFrame frame) {
		this.frame = frame;
		this.qualityView = new QualityView(new QualitySetupView(false, false), true);
		this.qualityView.addApplicationActionListener(this);
		frame.setContentPane(this.qualityView);
		frame.setTitle(this.qualityView.getTitle());
	}

	/**
	 * Loads the built-in strings, then those of the string table of the current language, if
	 * lng/ has one.
	 */
	public static void loadStrings() {
		Language.addTexts();
		StringTableFile table = new StringTableFile(Circontrol.currentLanguage);
		if (table.setFile(FileXmlManager.getLanguageFileDir()))
			table.loadData();
	}

	/**
	 * At the first start in a folder, copies the bundled language list and the string tables it
	 * names into lng/, as the default norms are copied into norms/.
	 */
	static void copyDefaultLanguages() {
		File dir = new File(FileXmlManager.getLanguageFileDir());
		if (new File(dir, "languages.xml").exists() || !(dir.isDirectory() || dir.mkdirs()))
			return;
		copyResource(dir, "languages.xml");
		Document list = FileXmlManager.getLanguagesFileDocument();
		NodeList files = list == null ? null : list.getElementsByTagName("file");
		for (int i = 0; files != null && i < files.getLength(); i++)
			copyResource(dir, files.item(i).getTextContent());
	}

	private static void copyResource(File dir, String name) {
		try (InputStream in = MainQM.class.getResourceAsStream("/resources/lng/" + name)) {
			if (in != null)
				Files.copy(in, new File(dir, name).toPath());
		} catch (IOException e) {
			System.out.println("MainQM " + e.getMessage());
		}
	}

	/**
	 * Language change (AA_LANGUAGE, the source is the language id): saves it as the language of
	 * the next start and reloads the strings of the view.
	 */
	public void applicationActionEvent(ApplicationActionEvent event) {
		if (event.getID() != ApplicationActionEvent.AA_LANGUAGE || !(event.getSource() instanceof String))
			return;
		Circontrol.currentLanguage = (String) event.getSource();
		Circontrol.cfgSaveLanguage(Circontrol.currentLanguage);
		loadStrings();
		qualityView.reloadStrings();
		frame.setTitle(qualityView.getTitle());
	}

	/**
	 * Argument: installDir=folder of the program's files (templates, styles, norms, lng).
	 */
	public static void main(String[] args) {
		for (String arg : args) {
			if (arg.indexOf("installDir=") == 0)
				FileXmlManager.setBaseReportGeneratorFileDir(arg.substring("installDir=".length()));
		}
		Circontrol.isApplet = false;
		String language = Circontrol.cfgLoadLanguage();
		if (language != null)
			Circontrol.currentLanguage = language;
		copyDefaultLanguages();
		staticLanguages = FileXmlManager.getSupportedLanguages();
		loadStrings();

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The font of the report's graphs, as the client and the configuration program set it.
		Circontrol.systemFont = frame.getContentPane().getFont();
		new MainQM(frame);
		frame.setPreferredSize(new Dimension(1024, 768));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
