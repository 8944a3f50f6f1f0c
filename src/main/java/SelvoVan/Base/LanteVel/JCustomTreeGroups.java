package SelvoVan.Base.LanteVel;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import SelvoVan.Base.Drivers.DriverSupport.DeviceGroup;
import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Events.Messages.TreeGroupAction;
import SelvoVan.Events.SelvoVanEvent;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Devices tree by groups: the groups tree of the system configuration, each group with its
 * subgroups and then its devices. Group changes are sent as a TreeGroupAction in a SelvoVanEvent
 * TB_TREE_GROUPS_ACTION: add, modify and delete groups, add devices to a group and remove them,
 * and, by drag and drop onto a group, move groups and devices (copy when Ctrl is held). A selected
 * device is shown (TB_CONFIG_DRIVER), monitorized (TB_MONITORIZE_DRIVER) and exported
 * (TB_EXPORT_DRIVER) as in JCustomTree.
 */
public class JCustomTreeGroups extends JCustomTreeBase {

	private static final long serialVersionUID = 2745183604717340916L;

	/**
	 * Node being dragged, set when a drag starts in this tree.
	 */
	private GroupNode draggedNode = null;

	public JCustomTreeGroups()
	{
		DriverConfigManager driverManager = DriverConfigManager.getInstance();
		Tree<DeviceGroup> groups = driverManager.getSystemConfiguration().getDevicesGroupsTree();

		GroupNode root = createGroupNode(groups, driverManager.getSystemConfiguration(), driverManager.getSetup());
		// The root group has no name of its own: it shows the name of the view.
		if (groups.getValue() == null || groups.getValue().getId() == null)
			((JLabel)root.getUserObject()).setText(Language.get("IDS_34856"));
		setModel(new DefaultTreeModel(root));

		if (getRowCount() > 0)
			expandRow(0);

		popupMenu = new JPopupMenu();

		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("INSERT"), "INSERT");
		getActionMap().put("INSERT", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				addDevice();
			}
		});
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
		getActionMap().put("DELETE", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				deleteDevice();
			}
		});

		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (e.getNewLeadSelectionPath() != null)
					showSelected();
			}
		});

		// A node is dragged with a JNodeInfo of its label; the node itself stays in draggedNode.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent event) {
				TreePath path = getPathForLocation(event.getDragOrigin().x, event.getDragOrigin().y);
				// The root group cannot be moved.
				if (path == null || path.getPathCount() == 1)
					return;
				draggedNode = (GroupNode)path.getLastPathComponent();
				event.startDrag(null, new JNodeInfo((JLabel)draggedNode.getUserObject()));
			}
		});
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent event) {
				GroupNode target = getGroupNodeAt(event.getLocation());
				if (draggedNode == null || target == null || !event.isDataFlavorSupported(JNodeInfo.INFO_FLAVOR)) {
					event.rejectDrop();
					draggedNode = null;
					return;
				}
				event.acceptDrop(event.getDropAction());
				GroupNode node = draggedNode;
				draggedNode = null;
				event.dropComplete(true);
				dropNode(node, target, event.getDropAction() == DnDConstants.ACTION_COPY);
			}
		}, true);
	}

	/**
	 * Builds the node of a group: its subgroups first, then the devices it lists that exist in the
	 * configuration (other ids, such as the calculated variables mark, are not shown).
	 */
	private GroupNode createGroupNode(Tree<DeviceGroup> groupTree, SystemConfiguration configuration, SelvoVanSetup setup)
	{
		DeviceGroup group = groupTree.getValue();
		JLabel label = new JLabel(group != null ? group.getId() : "");
		label.setIcon(new ImageIcon(getClass().getResource("/resources/folder.png")));
		GroupNode node = new GroupNode(label, group != null ? group.getInternalId() : null, null, null);

		for (int i = 0; i < groupTree.getNumberOfBranches(); i++)
			if (groupTree.getBranch(i).getValue() != null)
				node.add(createGroupNode(groupTree.getBranch(i), configuration, setup));

		if (group != null) {
			for (String deviceId : group.getDevices()) {
				PVDeviceInfo device = configuration.searchDeviceById(deviceId);
				if (device == null)
					continue;
				JLabel deviceLabel = new JLabel(device.getName());
				deviceLabel.setIcon(getDeviceIcon(device.getDriver(), 0, setup, device.isCommEnabled()));
				deviceLabel.setEnabled(device.isEnabled());
				node.add(new GroupNode(deviceLabel, node.getGroupId(), device.getId(), device.getDriver()));
			}
		}
		return node;
	}

	/**
	 * The selected node, or null.
	 */
	private GroupNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		return (path == null) ? null : (GroupNode)path.getLastPathComponent();
	}

	/**
	 * The group at a point: the group under it, or the group of the device under it.
	 */
	private GroupNode getGroupNodeAt(Point point)
	{
		TreePath path = getPathForLocation(point.x, point.y);
		if (path == null)
			return null;
		GroupNode node = (GroupNode)path.getLastPathComponent();
		return node.isDevice() ? (GroupNode)node.getParent() : node;
	}

	private String getText(GroupNode node)
	{
		return ((JLabel)node.getUserObject()).getText();
	}

	private void sendGroupAction(int action, String... params)
	{
		TreeGroupAction treeGroupAction = new TreeGroupAction();
		treeGroupAction.setAction(action);
		for (String param : params)
			treeGroupAction.addParam(param);
		dispatchEvent(new SelvoVanEvent(treeGroupAction, SelvoVanEvent.TB_TREE_GROUPS_ACTION));
	}

	/**
	 * Moves or copies a dragged group or device into a group. Dropping a group on itself or on one
	 * of its subgroups, or a device on its own group, does nothing.
	 */
	protected void dropNode(GroupNode node, GroupNode target, boolean copy)
	{
		if (node.isDevice()) {
			if (target != node.getParent())
				sendGroupAction(copy ? TreeGroupAction.COPY_DEVICE : TreeGroupAction.MOVE_DEVICE, node.getGroupId(), node.getDeviceId(), target.getGroupId());
		}
		else if (!node.isNodeDescendant(target))
			sendGroupAction(copy ? TreeGroupAction.COPY_GROUP : TreeGroupAction.MOVE_GROUP, node.getGroupId(), target.getGroupId());
	}

	private void showSelected()
	{
		GroupNode node = getSelectedNode();
		if (node != null && node.isDevice())
			dispatchEvent(new SelvoVanEvent(getText(node), SelvoVanEvent.TB_CONFIG_DRIVER));
		else
			dispatchEvent(new SelvoVanEvent(this, SelvoVanEvent.TB_CLEAR_INFORMATION));
	}

	private void addPopupItem(String text, String icon, String command, boolean enabled)
	{
		JMenuItem item = new JMenuItem(text);
		if (icon != null)
			item.setIcon(new ImageIcon(getClass().getResource(icon)));
		item.setActionCommand(command);
		item.addActionListener(this);
		item.setEnabled(enabled);
		popupMenu.add(item);
	}

	/**
	 * Group node: add, modify and delete group, add devices. Device node: remove from the group,
	 * monitorize, export. Then expand and collapse.
	 */
	protected void createPopup(GroupNode node)
	{
		popupMenu.removeAll();
		if (node != null) {
			if (!node.isDevice()) {
				addPopupItem(Language.get("IDS_00384"), null, "ADDGROUP", true);
				addPopupItem(Language.get("IDS_35236"), null, "MODIFYGROUP", !node.isRoot());
				addPopupItem(Language.get("IDS_00385"), null, "DELETEGROUP", !node.isRoot());
				popupMenu.addSeparator();
				addPopupItem(Language.get("IDS_00386"), "/SelvoVan/resources/UI/device_add.png", "ADDGROUPDEVICE", true);
			}
			else {
				addPopupItem(Language.get("IDS_00387"), "/SelvoVan/resources/UI/device_delete.png", "DELETEGROUPDEVICE", true);
				popupMenu.addSeparator();
				addPopupItem(SelvoVanSetup.isFileDriver(node.getDriver()) ? Language.get("IDS_34281") : Language.get("IDS_20022"),
						"/SelvoVan/resources/UI/device_monitorize.png", "MONITORIZE", canMonitorizeDevice());
				addPopupItem(Language.get("IDS_10137"), "/SelvoVan/resources/UI/export_small.png", "EXPORT", canExportDevice());
			}
			popupMenu.addSeparator();
		}
		super.createPopup();
	}

	public void mousePressed(MouseEvent e)
	{
		int row = getRowForLocation(e.getX(), e.getY());
		if (row == -1) {
			clearSelection();
			dispatchEvent(new SelvoVanEvent(this, SelvoVanEvent.TB_CLEAR_INFORMATION));
		}
		else if (e.getButton() == MouseEvent.BUTTON1)
			showSelected();
		if (e.getButton() == MouseEvent.BUTTON3) {
			if (row != -1)
				setSelectionRow(row);
			createPopup(row != -1 ? getSelectedNode() : null);
			popupMenu.show(this, e.getX(), e.getY());
		}
	}

	public void mouseClicked(MouseEvent e)  {}

	public void mouseEntered(MouseEvent e)  {}

	public void mouseExited(MouseEvent e)   {}

	public void mouseReleased(MouseEvent e) {}

	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();
		GroupNode node = getSelectedNode();

		if (cmd.equals("EXPANDALL"))
			expandAll();
		else if (cmd.equals("COLLAPSEALL"))
			collapseAll();
		else if (node == null)
			return;
		else if (cmd.equals("ADDGROUP"))
			sendGroupAction(TreeGroupAction.ADD_GROUP, node.getGroupId());
		else if (cmd.equals("MODIFYGROUP"))
			modifyDevice();
		else if (cmd.equals("DELETEGROUP") || cmd.equals("DELETEGROUPDEVICE"))
			deleteDevice();
		else if (cmd.equals("ADDGROUPDEVICE"))
			addDevice();
		else if (cmd.equals("MONITORIZE"))
			monitorizeDevice();
		else if (cmd.equals("EXPORT"))
			exportDevice();
	}

	/**
	 * Labels of the expanded rows, as in JCustomTree.
	 */
	public Tree<String> getExpandState()
	{
		Tree<String> state = new Tree<String>();
		for (int i = 0; i < getRowCount(); i++) {
			if (isExpanded(i)) {
				String label = getText((GroupNode)getPathForRow(i).getLastPathComponent());
				if (label != null && !label.isEmpty())
					state.addBranch(new Tree<String>(label));
			}
		}
		return state;
	}

	/**
	 * Expands the rows whose label is in the list; with show, each match is also selected and
	 * shown as a selection is, as in JCustomTree.
	 */
	public void expandPath(Tree<String> expand, boolean show)
	{
		if (expand == null || expand.getNumberOfBranches() == 0)
			return;
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < expand.getNumberOfBranches(); i++)
			labels.add(expand.getBranch(i).getValue());

		collapseAll();
		expandRow(0);
		for (int index = 1; index < getRowCount(); index++) {
			String label = getText((GroupNode)getPathForRow(index).getLastPathComponent());
			if (label != null && labels.contains(label)) {
				expandRow(index);
				if (show) {
					setSelectionRow(index);
					showSelected();
				}
			}
		}
	}

	public ArrayList<DeviceInfo> getSelectedDevices()
	{
		ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		GroupNode node = getSelectedNode();
		if (node != null && node.isDevice())
			devices.add(new DeviceInfo(node.getDeviceId(), getText(node)));
		return devices;
	}

	/**
	 * Adds devices to the selected group.
	 */
	public void addDevice()
	{
		if (canAddDevice())
			sendGroupAction(TreeGroupAction.ADD_DEVICE, getSelectedNode().getGroupId());
	}

	/**
	 * Renames the selected group.
	 */
	public void modifyDevice()
	{
		if (canModifyDevice())
			sendGroupAction(TreeGroupAction.MODIFY_GROUP, getSelectedNode().getGroupId());
	}

	/**
	 * Deletes the selected group, or removes the selected device from its group.
	 */
	public void deleteDevice()
	{
		if (!canDeleteDevice())
			return;
		GroupNode node = getSelectedNode();
		if (node.isDevice())
			sendGroupAction(TreeGroupAction.DELETE_DEVICE, node.getGroupId(), node.getDeviceId());
		else
			sendGroupAction(TreeGroupAction.DELETE_GROUP, node.getGroupId());
	}

	public void monitorizeDevice()
	{
		if (canMonitorizeDevice())
			dispatchEvent(new SelvoVanEvent(getText(getSelectedNode()), SelvoVanEvent.TB_MONITORIZE_DRIVER));
	}

	public void exportDevice()
	{
		if (canExportDevice())
			dispatchEvent(new SelvoVanEvent(getSelectedDevices().get(0), SelvoVanEvent.TB_EXPORT_DRIVER));
	}

	public boolean canAddDevice()
	{
		GroupNode node = getSelectedNode();
		return node != null && !node.isDevice();
	}

	public boolean canModifyDevice()
	{
		GroupNode node = getSelectedNode();
		return node != null && !node.isDevice() && !node.isRoot();
	}

	public boolean canDeleteDevice()
	{
		GroupNode node = getSelectedNode();
		return node != null && !node.isRoot();
	}

	public boolean canMonitorizeDevice()
	{
		GroupNode node = getSelectedNode();
		return node != null && node.isDevice() && (SelvoVanSetup.isMonitorizeDriver(node.getDriver()) || SelvoVanSetup.isFileDriver(node.getDriver()));
	}

	public boolean canExportDevice()
	{
		GroupNode node = getSelectedNode();
		if (node == null || !node.isDevice())
			return false;
		boolean connection = SelvoVanSetup.isConnectionDriver(node.getDriver()) || SelvoVanSetup.isConnectionRSDriver(node.getDriver());
		return !connection && !SelvoVanSetup.isFileContainerDriver(node.getDriver());
	}

	/**
	 * Node of a group (no device id) or of a device in a group. groupId is the internal id of the
	 * group, or of the device's group.
	 */
	protected class GroupNode extends DefaultMutableTreeNode
	{
		private static final long serialVersionUID = -4929317502781645093L;

		private final String groupId;
		private final String deviceId;
		private final String driver;

		public GroupNode(JLabel label, String groupId, String deviceId, String driver)
		{
			super(label);
			this.groupId = groupId;
			this.deviceId = deviceId;
			this.driver = driver;
		}

		public String getGroupId()
		{
			return groupId;
		}

		public String getDeviceId()
		{
			return deviceId;
		}

		public String getDriver()
		{
			return driver;
		}

		public boolean isDevice()
		{
			return deviceId != null;
		}
	}
}
