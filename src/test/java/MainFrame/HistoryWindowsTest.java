/*
 * Walks the view history with Previous and Next between the ScadaView and the devices status view.
 * It then clones the ScadaView into its own dialog and closes it with Close All from the Windows
 * menu. Finally it opens the Parking screen and moves it out to its own dialog.
 */
package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Base.Language;
import Base.WindowManager;

import DevicesStatus.StatusTreeView;

import Scada.ScadaView;

import javax.swing.AbstractButton;

import org.junit.ClassRule;
import org.junit.Test;

/** History previous/next, a view cloned to its own window, and the Windows menu. */
public class HistoryWindowsTest {

	@ClassRule
	public static final Engine engine = new Engine();

	@Test
	public void previousNextCloneAndCloseAllWindows() throws Exception {
		Main_2 main = start("127.0.0.1:" + engine.getPort(), "multipleinstance");
		waitFor(() -> main.activeView instanceof ScadaView);

		clickLater(menuItem(main, "DEVICES_STATUS"));
		// Waits for PREVIOUS to be enabled as well as for the new view, since clicking a disabled
		// item would do nothing.
		waitFor(() -> main.activeView instanceof StatusTreeView && menuItem(main, "PREVIOUS").isEnabled());
		clickLater(menuItem(main, "PREVIOUS"));
		waitFor(() -> main.activeView instanceof ScadaView && menuItem(main, "NEXT").isEnabled());
		clickLater(menuItem(main, "NEXT"));
		waitFor(() -> main.activeView instanceof StatusTreeView);
		clickLater(menuItem(main, "PREVIOUS"));
		waitFor(() -> main.activeView instanceof ScadaView);

		// The button with the IDS_39700 text clones the view into a
		// WindowManager.AbstractViewDialog. The main window keeps its ScadaView, as the next
		// checks show.
		clickLater(waitFor(() -> find(main.activeView, AbstractButton.class, b -> Language.get("IDS_39700").equals(b.getText()))));
		WindowManager.AbstractViewDialog clone = window(WindowManager.AbstractViewDialog.class, w -> true);
		assertTrue(clone.getContentPane().getComponentCount() > 0);
		assertTrue(main.activeView instanceof ScadaView);

		clickLater(menuItem(main, MainMenu.COMMAND_WINDOWS_CLOSE_ALL));
		waitFor(() -> !clone.isShowing());

		// Moving a view to its own window takes the main window back to the previous view.
		clickLater(waitFor(() -> menuItem(main, "SCREEN.Parking")));
		waitFor(() -> title(main).startsWith("Parking"));
		clickLater(waitFor(() -> find(main.activeView, AbstractButton.class, b -> Language.get("IDS_39701").equals(b.getText()))));
		window(WindowManager.AbstractViewDialog.class, w -> w.getTitle().startsWith("Parking"));
		waitFor(() -> title(main).startsWith("Main"));
	}
}
