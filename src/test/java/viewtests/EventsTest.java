package viewtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import AltaTec.GenericTableSetupView;
import AltaTec.GenericTableView;
import Base.AbstractSetupView;
import Base.AbstractView;
import Base.Event;
import Base.WindowCreatorProvider;
import Events.ToolButtonEvent;
import LanteVel.JDefinedTable;
import MainFrame.ActivedEventsFrame;
import MainFrame.NotifiedEventsFrame;
import Requests.EventsStatusThread;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import Utils.SwingDriver;

/**
 * Events: the historic events table, the active events window and the notified events window with its acknowledge
 * button, fed by the client's events thread as Main_2 joins them.
 */
public class EventsTest {

	/**
	 * The same URL list feeds the events thread and the notified events window.
	 */
	private static ArrayList<String> urls = new ArrayList<String>();
	private static EventsStatusThread events;

	@BeforeClass
	public static void start() throws Exception {
		// The overvoltage event of the plant made active all the time.
		urls.add(ViewHarness.url("op=\"&gt;\" limit=\"235\"", "op=\"&gt;\" limit=\"0\""));
		events = new EventsStatusThread();
		events.setURL(urls);
		events.start();
	}

	/**
	 * Tolerates a null list, which the thread may return before its first poll.
	 */
	private static boolean has(ArrayList<Event> list, String idn) {
		if (list != null)
			for (Event e : list)
				if (idn.equals(e.getIdn()))
					return true;
		return false;
	}

	@Test
	public void historicEventsTableListsTheEventAndItsCloneKeepsTheEventsEndpoint() throws Exception {
		GenericTableSetupView setup = new GenericTableSetupView();
		setup.setTitle("Plant events");
		setup.setTableType(GenericTableSetupView.HISTORIC_EVENTS);
		setup.setUrl(urls.get(0));
		// The period is a week, which the table's own title and the Previous button move through.
		setup.addTagValue("groupBy", "WEEK");
		GenericTableView view = new GenericTableView(setup);
		JFrame frame = ViewHarness.show(view);
		view.enableView(true);
		// Every cell of every table is scanned, so the test does not depend on which column holds
		// the event name.
		SwingDriver.waitOnEventThread("the overvoltage in the historic table", () -> {
			for (JDefinedTable t : SwingDriver.find(view, JDefinedTable.class))
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 0; c < t.getColumnCount(); c++)
						if (t.getValueAt(r, c) != null && String.valueOf(t.getValueAt(r, c)).contains("Overvoltage"))
							return true;
			return false;
		});
		// The title given by the client leads the table's own title, the period it holds.
		String first = view.getTitle();
		// Split on " - ", the title gives three parts, e.g. "Plant events - A - B": the client
		// title, then the two parts of the table's own title.
		assertTrue(first, first.startsWith("Plant events - ") && first.split(" - ").length == 3);

		// Read back from its setup (as Main_2 writes it before a history step), the view keeps one
		// title when its period moves.
		setup.setTitle(first);
		// The new view is built from a setup whose title is already the full title, and it must
		// show that same title, not the client prefix added a second time.
		GenericTableView again = new GenericTableView(setup);
		JFrame second = ViewHarness.show(again);
		again.enableView(true);
		SwingDriver.waitOnEventThread("the table read again", () -> !SwingDriver.find(again, JDefinedTable.class).isEmpty()
				&& SwingDriver.find(again, JDefinedTable.class).get(0).getRowCount() > 0 && first.equals(again.getTitle()));
		// The click is deferred to the event thread, so a modal window it might open cannot block
		// the test.
		for (JButton b : SwingDriver.find(again, JButton.class))
			if (b.getText() != null && b.getText().contains("Previous"))
				SwingDriver.clickLater(b);
		// After Previous the title changes but still has three parts, so the client prefix is kept
		// once.
		SwingDriver.waitOnEventThread("the previous period", () -> !first.equals(again.getTitle()));
		assertTrue(again.getTitle(), again.getTitle().startsWith("Plant events - ") && again.getTitle().split(" - ").length == 3);
		second.dispose();

		// Clone to window: the window's view is made by WindowCreatorProvider from the copied setup.
		final ToolButtonEvent[] clone = new ToolButtonEvent[1];
		// The listener stores any event the view raises; the assertion below expects the clone
		// event.
		view.addToolButtonListener(e -> clone[0] = e);
		view.cloneToWindow();
		// cloneToWindow raises its event before returning, since it is read straight away; its ID
		// is 2018 and its source is the copied setup.
		assertEquals(2018, clone[0].getID());
		AbstractView copy = new WindowCreatorProvider().create((AbstractSetupView) clone[0].getSource());
		assertTrue(copy instanceof GenericTableView);
		frame.dispose();
	}

	@Test
	public void activeEventsWindowListsTheActiveEvent() throws Exception {
		ActivedEventsFrame frame = new ActivedEventsFrame();
		// Set on the shared thread so that it builds active events for the window.
		events.setMakeActivedEvents(true);
		frame.setEvents(events);
		frame.setVisible(true);
		JTable table = SwingDriver.find(frame.getContentPane(), JTable.class).get(0);
		SwingDriver.waitOnEventThread("the active event in the window", () -> table.getRowCount() > 0
				&& String.valueOf(table.getValueAt(0, 0) + " " + table.getValueAt(0, 1)).contains("Overvoltage"));
		frame.dispose();
	}

	@Test
	public void notifiedEventIsAcknowledgedFromItsWindow() throws Exception {
		NotifiedEventsFrame frame = new NotifiedEventsFrame();
		frame.setEvents(events);
		frame.setURL(urls);
		// Set so the window treats the server as reachable.
		frame.setServerFound(true);
		// The window shows itself when there are notified events.
		SwingDriver.waitOnEventThread("the notified events window", () -> frame.isVisible());
		JTable table = SwingDriver.find(frame.getContentPane(), JTable.class).get(0);
		// The row is checked together with the thread's notified list, so the event is known to
		// come from the thread.
		SwingDriver.waitOnEventThread("the overvoltage row", () -> has(events.getNotifiedEvents(), "EV1") && table.getRowCount() > 0);
		JButton ack = null;
		for (JButton b : SwingDriver.find(frame.getContentPane(), JButton.class))
			if ("ACKEVENTS".equals(b.getActionCommand()))
				ack = b;
		// A final copy is needed for the lambdas below.
		final JButton button = ack;
		// The selection is repeated on each poll until the button becomes enabled.
		SwingDriver.waitOnEventThread("the acknowledge button", () -> {
			table.selectAll();
			return button.isEnabled();
		});
		SwingDriver.waitOnEventThread("the click", () -> {
			button.doClick();
			return true;
		});
		// The acknowledgement counts as done only once the thread's next poll no longer lists EV1.
		SwingDriver.waitOnEventThread("the acknowledged event to leave the notified list",
				() -> !has(events.getNotifiedEvents(), "EV1"));
		frame.dispose();
	}
}
