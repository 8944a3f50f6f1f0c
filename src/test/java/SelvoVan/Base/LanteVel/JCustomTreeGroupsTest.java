package SelvoVan.Base.LanteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import SelvoVan.Base.Drivers.DriverSupport.DeviceGroup;
import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Events.Messages.TreeGroupAction;
import SelvoVan.PVTestSupport;

import engine.EngineStandIn;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Moving and copying groups and devices by dropping them on a group of the groups tree: what the
 * tree sends, applied to the configuration as the status view applies it.
 */
public class JCustomTreeGroupsTest {

	private EngineStandIn engine;
	private SystemConfiguration configuration;
	private JCustomTreeGroups tree;
	/**
	 * Actions are kept in the order the tree fires them, and the test reads them by index.
	 */
	private final List<TreeGroupAction> sent = new ArrayList<TreeGroupAction>();

	@Before
	public void buildTree() throws Exception {
		engine = PVTestSupport.startEngine();
		configuration = PVTestSupport.loadConfiguration();
		tree = new JCustomTreeGroups();
		tree.addSelvoVanEventListener(e -> {
			// Only events with ID 2014 are kept; the source of each is the TreeGroupAction.
			if (e.getID() == 2014)
				sent.add((TreeGroupAction)e.getSource());
		});
	}

	@After
	public void stopEngine() {
		engine.stop();
	}

	private JCustomTreeGroups.GroupNode node(String label) {
		// Walks every node depth first from the root and returns the first whose JLabel text
		// equals the label; an absent label fails the test with an AssertionError naming it.
		Enumeration<TreeNode> nodes = ((JCustomTreeGroups.GroupNode)tree.getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			JCustomTreeGroups.GroupNode node = (JCustomTreeGroups.GroupNode)nodes.nextElement();
			if (label.equals(((JLabel)node.getUserObject()).getText()))
				return node;
		}
		throw new AssertionError(label);
	}

	private DeviceGroup group(String name) {
		return configuration.searchDeviceGroup(node(name).getGroupId());
	}

	/** Applies an action as the status view does: source group, device, target group, or source and target groups. */
	private void apply(TreeGroupAction action) {
		DriverConfigManager manager = DriverConfigManager.getInstance();
		List<String> p = action.getParams();
		switch (action.getAction()) {
		case TreeGroupAction.MOVE_DEVICE: manager.moveDeviceToGroup(p.get(0), p.get(1), p.get(2)); break;
		case TreeGroupAction.COPY_DEVICE: manager.copyDeviceToGroup(p.get(0), p.get(1), p.get(2)); break;
		case TreeGroupAction.MOVE_GROUP: manager.moveGroupToGroup(p.get(0), p.get(1)); break;
		// Any action other than the three above is taken as a group copy.
		default: manager.copyGroupToGroup(p.get(0), p.get(1));
		}
	}

	@Test
	public void droppedDevicesAndGroupsMoveOrCopyIntoTheTargetGroup() throws Exception {
		// The last argument chooses the action: false moves, true copies.
		tree.dropNode(node("CVMBDM_Hall"), node("Quality"), false);
		assertEquals(TreeGroupAction.MOVE_DEVICE, sent.get(0).getAction());
		apply(sent.get(0));
		assertTrue(group("Quality").hasDevice("CVMBDM_Hall"));
		assertFalse(group("Meters").hasDevice("CVMBDM_Hall"));

		tree.dropNode(node("CVMBDM_Meter1"), node("Panel"), true);
		apply(sent.get(1));
		assertTrue(group("Panel").hasDevice("CVMBDM_Meter1"));
		// A copy leaves the device in its former group as well.
		assertTrue(group("Meters").hasDevice("CVMBDM_Meter1"));

		tree.dropNode(node("Quality"), node("Panel"), false);
		assertEquals(TreeGroupAction.MOVE_GROUP, sent.get(2).getAction());
		apply(sent.get(2));
		// After Quality moves under Panel, the first branch of the groups tree is Meters.
		assertEquals("Meters", configuration.getDevicesGroupsTree().getBranch(0).getValue().getId());

		// A group dropped into its own subgroup, or a device onto its own group, stays where it is.
		tree.dropNode(node("Meters"), node("Panel"), false);
		tree.dropNode(node("CVMBDM_Meter1"), node("Meters"), true);
		// Neither refused drop fires an action, so only the three earlier ones are recorded.
		assertEquals(3, sent.size());
	}

	@Test
	public void aDeletedDeviceLeavesItsSubgroup() {
		// Removing the device from the configuration also drops it from the Panel group, while
		// another device of that group stays.
		configuration.removeDevice(configuration.searchDevice("CVMK2_Line1"));
		assertFalse(group("Panel").hasDevice("CVMK2_Line1"));
		assertTrue(group("Panel").hasDevice("CVMK2_Slave2"));
	}
}
