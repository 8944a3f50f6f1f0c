/*
 * Checks the status bar in three ways. A live client must show the server text with its host, and
 * double-clicking the active-events label opens ActivedEventsFrame. A bare MainStatusBar,
 * double-clicked across comms and found/not-found states, must report only one devices-status
 * event. After a resize, the last-action label must end before the updates label begins.
 */
package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Base.Language;

import Events.MainMenuEvent;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** The status bar shows the server, comms and events state; its double-clicks open the devices status and the active events. */
public class StatusBarTest {

	// A plant with an event that is always active.
	@ClassRule
	public static final Engine engine = Engine.withPlant("<generic>",
			"<event id=\"EVA\" name=\"Always\" description=\"Always\" variable=\"CVM1.VI1\" op=\"&gt;\" limit=\"0\"/><generic>");

	/**
	 * Sends a single MOUSE_CLICKED with a click count of 2 on the event thread, which is what
	 * double-click handlers read.
	 */
	private static void doubleClick(JLabel label) throws Exception {
		SwingUtilities.invokeAndWait(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 2, false)));
	}

	/**
	 * Labels are told apart by a tooltip that starts with the localized text, since the tooltip
	 * may carry more after it.
	 */
	private static JLabel label(MainStatusBar bar, String tooltipId) {
		return find(bar, JLabel.class, l -> l.getToolTipText() != null && l.getToolTipText().startsWith(Language.get(tooltipId)));
	}

	@Test
	public void showsServerAndActiveEventsAndOpensThemOnDoubleClick() throws Exception {
		String host = "127.0.0.1:" + engine.getPort();
		Main_2 main = start(host, "multipleinstance");
		// The first JLabel of the bar is the information label.
		JLabel info = find(main.mainStatusBar, JLabel.class).get(0);
		waitFor(() -> info.getText().equals(Language.get("IDS_10031") + " (" + host + ")"));
		JLabel events = waitFor(() -> label(main.mainStatusBar, "IDS_10016"));
		doubleClick(events);
		window(ActivedEventsFrame.class, f -> true);
	}

	@Test
	public void commsErrorIconOpensTheDevicesStatusOnlyWhileTheServerIsFound() throws Exception {
		// A bar with no client behind it. The listener records the id of each menu event it
		// raises, across three double-clicks in three comms/server states.
		MainStatusBar bar = new MainStatusBar();
		List<Integer> ids = new ArrayList<Integer>();
		bar.addMainMenuListener(e -> ids.add(e.getID()));
		bar.setStateCom(1);
		bar.setStateInfo("", true);
		JLabel comms = label(bar, "IDS_10017");
		doubleClick(comms);
		bar.setStateCom(2);
		bar.setStateInfo("", false);
		doubleClick(comms);
		bar.setStateInfo("", true);
		doubleClick(comms);
		// After the three double-clicks, exactly one MM_DEVICES_STATUS must have been raised.
		assertEquals(List.of(MainMenuEvent.MM_DEVICES_STATUS), ids);
	}

	@Test
	public void lastActionTextLeavesTheUpdatesIconUncovered() throws Exception {
		MainStatusBar bar = new MainStatusBar();
		bar.setStateUpdates(true);
		bar.setSize(800, 30);
		// Calls the resize handler directly, with no event, so the labels are laid out for the
		// 800-pixel width.
		bar.componentResized(null);
		// In the bar's order: info, last action, comms, active events, updates.
		List<JLabel> labels = find(bar, JLabel.class);
		assertTrue(labels.get(1).getX() + labels.get(1).getWidth() <= labels.get(4).getX());
	}
}
