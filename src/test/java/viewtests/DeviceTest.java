package viewtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.DeviceInfo;
import Devices.DeviceProperties;
import Devices.DeviceSetupView;
import Devices.DeviceView;
import Events.ToolButtonEvent;
import LanteVel.JConditionalValueControl;
import LanteVel.JDigitalValue;
import LanteVel.JForceValuesControl;
import LanteVel.JNumericValue;

import java.awt.EventQueue;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Utils.SwingDriver;

/**
 * A device view: live values, the view-type chooser, the force buttons and the
 * conditional value that forces, as Main_2.launchMonitorDevice opens the view of the air
 * conditioning feeder.
 * The chooser runs last: it replaces the view.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceTest {

	/**
	 * The setup is shared so the b_ test can read the view type the chooser wrote into it.
	 */
	private static DeviceSetupView setup;
	private static DeviceView view;
	/**
	 * The frame is disposed once, after all tests, in close.
	 */
	private static JFrame frame;
	/** Whether the view's layout went into its viewport on the event thread. */
	private static Boolean layoutOnEventThread;

	@BeforeClass
	public static void open() throws Exception {
		DeviceInfo info = new DeviceInfo("CVM2", "Air conditioning");
		info.addView("ALL", "All variables", null);
		info.addView("MEASURES", "Measures", null);
		info.addView("CONTROL", "Inputs and outputs", null);
		setup = new DeviceSetupView();
		// ALL is the first view added, so the chooser later opens with row 0 selected.
		setup.setViewType("ALL");
		setup.setDeviceInfo(info);
		setup.setUrl(ViewHarness.url());
		view = new DeviceView(setup);
		frame = ViewHarness.show(view);
		// The listener is added before enableView, so the first component the layout adds is seen;
		// the null check keeps only that first one.
		view.getViewport().addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				if (layoutOnEventThread == null)
					layoutOnEventThread = SwingUtilities.isEventDispatchThread();
			}
		});
		view.enableView(true);
		// A value between 200 and 260 shows that live data has arrived before any test runs.
		SwingDriver.waitOnEventThread("the live voltage", () -> {
			for (JNumericValue v : SwingDriver.find(view, JNumericValue.class))
				if (v.getValue() > 200 && v.getValue() < 260)
					return true;
			return false;
		});
	}

	@AfterClass
	public static void close() {
		frame.dispose();
	}

	/**
	 * Finds the force button by its label; a missing button fails the test at once.
	 */
	private static JForceValuesControl force(String text) {
		for (JForceValuesControl b : SwingDriver.find(view, JForceValuesControl.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no " + text + " button");
	}

	/**
	 * Reads the shown value of the CVM2.RELAY1 digital value.
	 */
	private static double relay() {
		for (JDigitalValue v : SwingDriver.find(view, JDigitalValue.class))
			if ("CVM2.RELAY1".equals(v.getId()))
				return v.getValue();
		throw new AssertionError("no relay value");
	}

	@Test
	public void a_forceButtonsSwitchTheRelay() throws Exception {
		// The click runs inside the event-thread check, and returning true makes it run only once.
		SwingDriver.waitOnEventThread("the relay off", () -> {
			force("Off").doClick();
			return true;
		});
		SwingDriver.waitOnEventThread("the relay shown off", () -> relay() == 0);
		SwingDriver.waitOnEventThread("the relay on", () -> {
			force("On").doClick();
			return true;
		});
		SwingDriver.waitOnEventThread("the relay shown on", () -> relay() == 1);

		// The layout's conditional value of the relay shows the On condition; a click on it forces
		// that condition's values (the relay off).
		JConditionalValueControl conditional = SwingDriver.waitFor(() -> SwingDriver.find(view, JConditionalValueControl.class,
				c -> c.getText() != null && c.getText().startsWith("On")));
		// A synthetic MOUSE_CLICKED at (5, 5), with click count 1 and button 1, is dispatched on
		// the event thread, because the conditional control is driven by mouse clicks rather than
		// doClick.
		EventQueue.invokeAndWait(() -> conditional.dispatchEvent(new MouseEvent(conditional, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		SwingDriver.waitOnEventThread("the relay shown off again", () -> relay() == 0);
	}

	@Test
	public void a_layoutIsBuiltOnTheEventThread() {
		assertEquals(Boolean.TRUE, layoutOnEventThread);
	}

	@Test
	public void b_viewTypeChooserReloadsTheChosenView() throws Exception {
		assertTrue(view.hasProperties());
		// A one-element array lets the listener lambda store the event for the wait below.
		final ToolButtonEvent[] reopen = new ToolButtonEvent[1];
		view.addToolButtonListener(e -> {
			// Keeps an event with ID 2007 whose source is this view.
			if (e.getID() == 2007 && e.getSource() == view)
				reopen[0] = e;
		});
		// launchProperties runs on the event thread; the dialog it opens is then found by polling
		// the shown windows.
		EventQueue.invokeAndWait(() -> view.launchProperties());
		DeviceProperties dialog = SwingDriver.window(DeviceProperties.class, w -> true);
		JTable list = SwingDriver.find(dialog.getContentPane(), JTable.class).get(0);
		// One row per view added in open, with row 0 (ALL) selected.
		assertEquals(3, list.getRowCount());
		assertEquals(0, list.getSelectedRow());
		SwingDriver.waitOnEventThread("the choice", () -> {
			// Row 1 is MEASURES, the second view added; OK then writes it into the setup.
			list.setRowSelectionInterval(1, 1);
			for (JButton b : SwingDriver.find(dialog.getContentPane(), JButton.class))
				if ("OKPROPERTIES".equals(b.getActionCommand()))
					b.doClick();
			return true;
		});
		assertEquals("MEASURES", setup.getViewType());
		// The new layout makes the view ask the client to open it again, which Main_2 does with
		// the same setup.
		SwingDriver.waitOnEventThread("the request to reopen", () -> reopen[0] != null);
		// The test does by hand what the client does on the reopen request: it builds a new view
		// from the same setup and swaps it into the frame on the event thread.
		DeviceView measures = new DeviceView(setup);
		EventQueue.invokeAndWait(() -> {
			frame.getContentPane().remove(view);
			frame.getContentPane().add(measures);
			frame.validate();
		});
		measures.enableView(true);
		// The measures view has no outputs, so no force buttons.
		SwingDriver.waitOnEventThread("the measures view", () -> SwingDriver.find(measures, JForceValuesControl.class).isEmpty()
				&& !SwingDriver.find(measures, JNumericValue.class).isEmpty());
	}
}
