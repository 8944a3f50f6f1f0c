package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Scada.ScadaView;

import org.junit.ClassRule;
import org.junit.Test;

/** The client starts, connects, loads the server's information and shows its first view. */
public class ClientStartTest {

	@ClassRule
	public static final Engine engine = new Engine();

	@Test
	public void startShowsTheServersMainScreenWithMenusToolbarAndStatusBar() throws Exception {
		String host = "127.0.0.1:" + engine.getPort();
		Main_2 main = start(host, "multipleinstance");
		waitFor(() -> main.activeView instanceof ScadaView && title(main).equals("Main - SelvoVan Plus"));
		assertEquals(host, main.url.get(0));
		assertTrue(main.mainMenu.isVisible());
		assertTrue(main.mainToolbar.isVisible());
		assertTrue(main.mainStatusBar.isVisible());
		// The screens, reports and devices lists of the server fill the menu.
		waitFor(() -> menuItem(main, "SCREEN.Parking") != null && menuItem(main, "REPORT.Energy") != null
				&& menuItem(main, "DEVICE.CVM1") != null);
	}
}
