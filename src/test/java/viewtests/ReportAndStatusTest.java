/*
 * Opens a report and the devices status tree, each in its own frame through ViewHarness. Each test
 * enables its view and waits on the event thread for the content to appear, then disposes the
 * frame. The toolbar test starts an engine of its own, built from reports/Energy.xml and the two
 * hasZoom tags, and stops it in a finally block. The status test also drives the view-type chooser
 * from ALL to ERRORS.
 */
package viewtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.JDefinedToolBar;

import DevicesStatus.DevicesStatusProperties;
import DevicesStatus.DevicesStatusSetupView;
import DevicesStatus.StatusTreeView;
import LanteVel.JFormuleControl;
import MainFrame.ClientTestSupport;
import Reports.ReportSetupView;
import Reports.ReportView;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.Test;

import Utils.SwingDriver;

import engine.EngineStandIn;

/**
 * Server report with its virtual device chosen (as the virtual devices dialog adds it),
 * and the devices status tree with its view-type chooser.
 */
public class ReportAndStatusTest {

	@Test
	public void reportShowsTheChosenMetersValues() throws Exception {
		ReportSetupView setup = new ReportSetupView("Energy");
		setup.setUrl(ViewHarness.url());
		setup.addTagValue("groupBy", "WEEK");
		// METER selects the virtual device CVM1, as the virtual devices dialog would add it.
		setup.addTagValue("METER", "CVM1");
		ReportView view = new ReportView(setup);
		JFrame frame = ViewHarness.show(view);
		view.enableView(true);
		SwingDriver.waitOnEventThread("the energy of the week", () -> {
			for (JFormuleControl f : SwingDriver.find(view, JFormuleControl.class))
				if (f.getText() != null && f.getText().matches("[0-9][0-9.,]*"))
					return true;
			return false;
		});
		frame.dispose();
	}

	@Test
	public void reportWithoutZoomShowsItsPeriodToolbar() throws Exception {
		// This engine has its own port, and the finally block stops it even when an assertion
		// fails.
		EngineStandIn engine = ClientTestSupport.startEngine("reports/Energy.xml", "<hasZoom>T</hasZoom>", "<hasZoom>F</hasZoom>");
		try {
			ReportSetupView setup = new ReportSetupView("Energy");
			setup.setUrl("127.0.0.1:" + engine.getPort());
			setup.addTagValue("METER", "CVM1");
			ReportView view = new ReportView(setup);
			JFrame frame = ViewHarness.show(view);
			view.enableView(true);
			// The toolbar must be found and also showing.
			SwingDriver.waitOnEventThread("the report's toolbar", () -> {
				JDefinedToolBar bar = SwingDriver.find(view, JDefinedToolBar.class, b -> true);
				return bar != null && bar.isShowing();
			});
			frame.dispose();
		} finally {
			engine.stop();
		}
	}

	@Test
	public void statusTreeListsTheDevicesAndChangesItsViewType() throws Exception {
		DevicesStatusSetupView setup = new DevicesStatusSetupView();
		setup.setUrl(ViewHarness.url());
		StatusTreeView view = new StatusTreeView(setup);
		JFrame frame = ViewHarness.show(view);
		view.enableView(true);
		// At least three rows and a loaded list of views must be present before the chooser can be
		// opened.
		SwingDriver.waitOnEventThread("the groups of the plant", () -> !SwingDriver.find(view, JTree.class).isEmpty()
				&& SwingDriver.find(view, JTree.class).get(0).getRowCount() >= 3 && setup.getViews() != null);
		// The tree starts with the ALL view type.
		assertEquals("ALL", setup.getType());
		assertTrue(view.hasProperties());
		EventQueue.invokeAndWait(() -> view.launchProperties());
		DevicesStatusProperties dialog = SwingDriver.window(DevicesStatusProperties.class, w -> true);
		JTable list = SwingDriver.find(dialog.getContentPane(), JTable.class).get(0);
		// The chooser offers two view types.
		assertEquals(2, list.getRowCount());
		SwingDriver.waitOnEventThread("the choice", () -> {
			// Row 1 is the view that sets the type to ERRORS, as the wait below checks.
			list.setRowSelectionInterval(1, 1);
			for (JButton b : SwingDriver.find(dialog.getContentPane(), JButton.class))
				if ("OKPROPERTIES".equals(b.getActionCommand()))
					b.doClick();
			return true;
		});
		// The tree is asked again for the devices without communication.
		SwingDriver.waitOnEventThread("the errors view", () -> "ERRORS".equals(setup.getType()) && !SwingDriver.find(view, JTree.class).isEmpty());
		frame.dispose();
	}
}
