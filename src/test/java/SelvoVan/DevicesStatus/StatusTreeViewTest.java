package SelvoVan.DevicesStatus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.LanteVel.JCustomTree;
import SelvoVan.Base.LanteVel.JCustomTreeBase;
import SelvoVan.Base.LanteVel.JCustomTreeGroups;
import SelvoVan.Dialogs.Configuration.Groups.AddModifyGroupDialog;
import SelvoVan.Dialogs.ImportExportRequest;
import SelvoVan.Events.Messages.TreeGroupAction;
import SelvoVan.PVTestSupport;

import engine.EngineStandIn;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Utils.SwingDriver;

/**
 * The devices status view by connection, by driver and by groups, its device
 * information panel, and a group added from the groups tree reaching the engine.
 */
public class StatusTreeViewTest {

	private EngineStandIn engine;
	private JFrame frame;
	private StatusTreeView view;

	@Before
	public void showView() throws Exception {
		// The engine must run first: startEngine points the default URL at its port, and the three
		// later steps request the configuration and the catalogue from it and hand both to
		// DriverConfigManager.
		engine = PVTestSupport.startEngine();
		PVTestSupport.installDir(engine.getPort());
		PVTestSupport.loadConfiguration();
		PVTestSupport.importCatalogue();

		StaticDevicesStatusSetupView setup = new StaticDevicesStatusSetupView();
		// The view starts by connection, which is why the first test looks for a plain
		// JCustomTree.
		setup.setType("BYCONNECTION");
		// The view and frame are built on the event thread, and invokeAndWait returns only once
		// the frame is visible, so each test starts with the view on screen.
		SwingUtilities.invokeAndWait(() -> {
			view = new StatusTreeView(setup);
			// What MainPV does with the view's events: show a device, apply a group action, export.
			view.addSelvoVanEventListener(e -> {
				// Events are dispatched by ID: a String source goes back to processAction, and a
				// TreeGroupAction source goes to processTreeGroupAction.
				if (e.getID() == 2008)
					view.processAction(2008, (String)e.getSource());
				else if (e.getID() == 2014)
					view.processTreeGroupAction((TreeGroupAction)e.getSource());
				else if (e.getID() == 2001) {
					// The lambda reads the frame field when the event arrives, so it gets the
					// frame assigned below, not the null the field holds at registration.
					ImportExportRequest export = new ImportExportRequest(frame, DriverConfigManager.getInstance().getSystemConfiguration(), 2);
					export.start();
				}
			});
			frame = new JFrame();
			frame.setContentPane(view);
			frame.setSize(900, 600);
			frame.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		// The freeze is called from the test thread, while dispose is queued on the event thread
		// and awaited.
		view.frozenView(true);
		SwingUtilities.invokeAndWait(frame::dispose);
		engine.stop();
	}

	/**
	 * Waits until a component of the given tree class is found inside the view; the predicate
	 * accepts any match.
	 */
	private JCustomTreeBase tree(Class<? extends JCustomTreeBase> type) throws Exception {
		return SwingDriver.waitFor(() -> SwingDriver.find(view, type, t -> true));
	}

	/**
	 * Only visible rows are walked, since getRowCount counts expanded rows alone, so children of a
	 * collapsed node cannot be selected. When several labels match, the last one stays selected
	 * because each setSelectionPath replaces the earlier one.
	 */
	private static void select(JTree tree, String label) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				TreePath path = tree.getPathForRow(row);
				Object shown = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
				if (shown instanceof JLabel && label.equals(((JLabel)shown).getText()))
					tree.setSelectionPath(path);
			}
		});
	}

	/**
	 * A label counts only when it is visible and its non-null text contains the given text as a
	 * substring. For example, "AR5_Substation" also matches a label reading
	 * "AR5_Substation_REG00001".
	 */
	private boolean panelShows(String text) {
		for (JLabel label : SwingDriver.find(view, JLabel.class))
			if (label.isVisible() && label.getText() != null && label.getText().contains(text))
				return true;
		return false;
	}

	@Test
	public void showsTheDevicesByConnectionDriverAndGroups() throws Exception {
		JCustomTreeBase tree = tree(JCustomTree.class);
		select(tree, "CVMBDM_Bus");
		SwingDriver.waitFor(() -> panelShows("CVMBDM_Bus"));

		// changeView builds a new tree, so the wait compares instances until the JCustomTree found
		// is no longer the one used above. The panel then no longer shows the device selected
		// before.
		view.changeView("BYDRIVER");
		SwingDriver.waitFor(() -> tree(JCustomTree.class) != tree);
		assertFalse(panelShows("CVMBDM_Bus"));

		view.changeView("BYDRIVERGROUPS");
		JCustomTreeBase groups = tree(JCustomTreeGroups.class);
		// Row 0 is the root; expanding row 1 makes its children rows that select can reach.
		SwingUtilities.invokeAndWait(() -> groups.expandRow(1));
		select(groups, "AR5_Substation");
		SwingDriver.waitFor(() -> panelShows("AR5_Substation"));
		assertTrue(groups.getSelectedDevices().get(0).getId().equals("AR5_Substation"));
	}

	@Test
	public void aGroupAddedInTheGroupsTreeReachesTheEngine() throws Exception {
		view.changeView("BYDRIVERGROUPS");
		JCustomTreeBase groups = tree(JCustomTreeGroups.class);
		select(groups, "Quality");
		// invokeLater is used because the action opens a modal dialog, which would block an
		// invokeAndWait here.
		SwingUtilities.invokeLater(() -> groups.actionPerformed(new ActionEvent(groups, 0, "ADDGROUP")));
		AddModifyGroupDialog dialog = SwingDriver.window(AddModifyGroupDialog.class, w -> true);
		// The first text field of the dialog gets the new group's name.
		SwingUtilities.invokeAndWait(() -> SwingDriver.find(dialog, JTextField.class).get(0).setText("Lab"));
		SwingDriver.click(dialog, "OK");
		// Polls the engine's configuration until it lists an id element Lab.
		SwingDriver.waitFor(() -> PVTestSupport.get("/services/commsystem/get.xml").contains("<id>Lab</id>"));
	}
}
