package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Dialogs.AboutDlg;

import Scada.ScadaView;

import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** About shows the server's splash; online help and the company site are offered with the server's addresses. */
public class AboutHelpTest {

	@ClassRule
	public static final Engine engine = new Engine();

	@Test
	public void aboutShowsTheSplashAndHelpAndCompanySiteAreOffered() throws Exception {
		Main_2 main = start("127.0.0.1:" + engine.getPort(), "multipleinstance");
		waitFor(() -> main.activeView instanceof ScadaView);
		String base = "http://127.0.0.1:" + engine.getPort();
		assertEquals(base + "/help/index.html", main.onlineHelpUrl);
		assertEquals(base + "/company/index.html", main.companyUrl);
		assertTrue(menuItem(main, "HELP").isVisible());
		assertTrue(menuItem(main, "COMPANY_URL").isVisible());
		assertTrue(menuItem(main, "COMPANY_URL").getText().contains("Stand-in Engineering"));

		clickLater(menuItem(main, "ABOUT"));
		AboutDlg about = window(AboutDlg.class, d -> true);
		// The splash image of the server's information is 400 x 300.
		assertTrue(about.getWidth() >= 400 && about.getHeight() >= 300);
		SwingUtilities.invokeAndWait(about::dispose);
	}
}
