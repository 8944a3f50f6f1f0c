/*
 * Checks that preference changes take effect and are kept. A month grouping is chosen in the
 * default graph settings and reloaded from the saved settings. The toolbar is hidden and that
 * state is saved. The server's zone is picked as the event time zone. Finally the language is
 * switched to Spanish, which retitles the menu.
 */
package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Base.Circontrol;
import Base.Language;

import Dialogs.DefaultGraphSettingsDialog;

import Scada.ScadaView;

import engine.EngineStandIn;

import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The default graph settings, toolbar visibility, time-zone and language menus. */
public class PreferencesMenuTest {

	private static EngineStandIn engine;

	@BeforeClass
	public static void startEngine() throws Exception {
		useTempDir();
		// Makes the JVM's default zone UTC, so it does not depend on the machine running the test.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		engine = EngineStandIn.start(0, null, null);
	}

	@AfterClass
	public static void stopEngine() {
		engine.stop();
	}

	@Test
	public void preferencesToolbarTimeZoneAndLanguageAreAppliedAndKept() throws Exception {
		Main_2 main = start("127.0.0.1:" + engine.getPort(), "multipleinstance");
		waitFor(() -> main.activeView instanceof ScadaView);

		clickLater(menuItem(main, "PREFERENCES"));
		DefaultGraphSettingsDialog dialog = window(DefaultGraphSettingsDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> find(dialog, JComboBox.class, c -> true).setSelectedItem(Language.get("IDS_10236")));
		clickLater(find(dialog, AbstractButton.class, b -> Language.get("IDS_10050").equals(b.getText())));
		waitFor(() -> "MONTH".equals(Circontrol.defaultGraphGroupBy));
		// Clearing the field and reloading shows that MONTH comes back from the saved settings,
		// not from memory.
		Circontrol.defaultGraphGroupBy = null;
		Circontrol.LoadGraphSettings();
		assertEquals("MONTH", Circontrol.defaultGraphGroupBy);

		clickLater(menuItem(main, "TOOLBAR"));
		// One click both hides the toolbar and saves it as hidden, so both conditions are awaited
		// together.
		waitFor(() -> !main.mainToolbar.isVisible() && !Circontrol.cfgLoadVisibleToolbar());

		// The server's own zone is offered as the remote one.
		JMenuItem remote = menuItem(main, "EVENTTIMEZONE.Europe/Madrid");
		assertTrue(remote.getText().startsWith(Language.get("IDS_10189") + " (Europe/Madrid)"));
		clickLater(remote);
		waitFor(() -> "Europe/Madrid".equals(Circontrol.cfgLoadLocalTimeZone()));

		// The time-zone change reloads the server information, and the languages menu with it.
		clickLater(waitFor(() -> menuItem(main, "LANGUAGE.es")));
		// The Preferences item's text, now in Spanish, shows that the menus were rebuilt in the
		// new language.
		waitFor(() -> "Propiedades de la gr\u00e1fica".equals(menuItem(main, "PREFERENCES").getText()));
		assertEquals("es", Circontrol.cfgLoadLanguage());
	}
}
