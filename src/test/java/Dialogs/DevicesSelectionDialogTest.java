/*
 * Builds a device tree with a group that cannot be selected, an enabled and a disabled device
 * under it, and an invisible device, then drives DevicesSelectionDialog on the event dispatch
 * thread. The OK button, found by its IDS_10050 text, must follow the selection, and accepting
 * returns the list's entry.
 */
package Dialogs;

import static org.junit.Assert.*;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import Utils.SwingDriver;

/** The device picker of the variable selection chain: only enabled, selectable devices can be accepted, and the list's entry is returned. */
public class DevicesSelectionDialogTest {

	/**
	 * Creates the node with its parent and appends it to the parent's branches.
	 */
	private static Tree<DeviceInfo> add(Tree<DeviceInfo> parent, DeviceInfo value) {
		Tree<DeviceInfo> node = new Tree<DeviceInfo>(value, parent);
		parent.addBranch(node);
		return node;
	}

	/**
	 * Matches on the id, or on the name when the id is null, as for the group; the last matching
	 * row wins.
	 */
	private static void select(JTree tree, String id) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			DeviceInfo d = (DeviceInfo)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
			if (id.equals(d.getId() != null ? d.getId() : d.getName()))
				tree.setSelectionPath(path);
		}
	}

	@Test
	public void onlySelectableDevicesAreAcceptedAndTheListEntryIsReturned() throws Exception {
		// Loads the string table, so Language.get can give the OK button's text.
		Language.addTexts();
		Tree<DeviceInfo> root = new Tree<DeviceInfo>();
		DeviceInfo groupValue = new DeviceInfo(null, "Group");
		groupValue.setCanBeSelected(false);
		Tree<DeviceInfo> group = add(root, groupValue);
		add(group, new DeviceInfo("D1", "Meter"));
		DeviceInfo disabled = new DeviceInfo("D2", "Off");
		disabled.setEnabled(false);
		add(group, disabled);
		DeviceInfo hidden = new DeviceInfo("D3", "Hidden");
		hidden.setVisible(false);
		add(root, hidden);
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		DeviceInfo listed = new DeviceInfo("D1", "Meter");
		listed.addDirectvar("STD", "D1.VI1");
		list.add(listed);

		SwingUtilities.invokeAndWait(() -> {
			DevicesSelectionDialog dialog = new DevicesSelectionDialog(null, root, list);
			JTree tree = SwingDriver.find(dialog.getContentPane(), JTree.class, t -> true);
			AbstractButton ok = SwingDriver.find(dialog.getContentPane(), AbstractButton.class, b -> Language.get("IDS_10050").equals(b.getText()));
			// The expected three rows are Group, Meter and Off, with Hidden left out; select needs
			// Meter and Off shown as rows.
			assertEquals(3, tree.getRowCount());
			select(tree, "Group");
			// The group was marked as not selectable, so OK stays off.
			assertFalse(ok.isEnabled());
			select(tree, "D2");
			// D2 was disabled, so OK stays off.
			assertFalse(ok.isEnabled());
			select(tree, "D1");
			assertTrue(ok.isEnabled());
			ok.doClick();
			// The result is the list's DeviceInfo, which carries the direct variable, not the
			// tree's object with the same id.
			assertSame(listed, dialog.getSelectedDevice());
			dialog.dispose();
		});
	}
}
