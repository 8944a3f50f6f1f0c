package Dialogs;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal dialog for picking one device from the server's device tree. Groups and devices that are
 * not visible are left out; disabled devices and those that can't be selected are shown but
 * can't be accepted. After the dialog closes, getSelectedDevice() gives the entry of the devices
 * list with the chosen id (it carries the loggers and direct variables), or null when cancelled.
 */
@SuppressWarnings("serial")
public class DevicesSelectionDialog extends JDialog implements ActionListener, TreeSelectionListener
{
	private JTree tree = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private ArrayList<DeviceInfo> devices = null;
	private DeviceInfo selectedDevice = null;

	public DevicesSelectionDialog(Frame parent, Tree<DeviceInfo> devicesTree, ArrayList<DeviceInfo> devices)
	{
		super(parent, true);
		this.devices = devices;
		setTitle(Language.get("IDS_10239"));

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(null);
		if (devicesTree != null && devicesTree.getNumberOfBranches() > 0)
			createTreeNode(root, devicesTree);
		else if (devices != null) {
			// Without a tree, the list itself is offered.
			for (DeviceInfo device : devices)
				if (device.isVisible())
					root.add(new DefaultMutableTreeNode(device));
		}
		tree = new JTree(root);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		tree.setCellRenderer(new DeviceRenderer());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		tree.addTreeSelectionListener(this);
		// A double click on a device that can be chosen accepts it.
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && okButton.isEnabled())
					actionPerformed(new ActionEvent(okButton, ActionEvent.ACTION_PERFORMED, "OK"));
			}
		});

		ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		okButton.setEnabled(false);
		icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);
		// Escape closes like Cancel.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
	}

	/**
	 * Adds the visible branches of the tree under node. A node without a value adds none of its
	 * own: its branches hang under node.
	 */
	private void createTreeNode(DefaultMutableTreeNode node, Tree<DeviceInfo> branch)
	{
		DefaultMutableTreeNode father = node;
		if (branch.getValue() != null) {
			if (!branch.getValue().isVisible())
				return;
			father = new DefaultMutableTreeNode(branch.getValue());
			node.add(father);
		}
		for (int i = 0; i < branch.getNumberOfBranches(); i++)
			createTreeNode(father, branch.getBranch(i));
	}

	/** A device can be accepted when it has an id and is enabled and selectable. */
	private static boolean canBeChosen(DeviceInfo device)
	{
		return device != null && device.getId() != null && device.isEnabled() && device.canBeSelected();
	}

	private DeviceInfo getTreeSelection()
	{
		Object node = tree.getLastSelectedPathComponent();
		if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)node).getUserObject() instanceof DeviceInfo)
			return (DeviceInfo)((DefaultMutableTreeNode)node).getUserObject();
		return null;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		okButton.setEnabled(canBeChosen(getTreeSelection()));
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("OK")) {
			DeviceInfo device = getTreeSelection();
			if (!canBeChosen(device))
				return;
			selectedDevice = device;
			if (devices != null) {
				for (DeviceInfo listed : devices) {
					if (DeviceInfo.equalsID(device, listed)) {
						selectedDevice = listed;
						break;
					}
				}
			}
			setVisible(false);
		} else if (e.getActionCommand().equals("CANCEL")) {
			selectedDevice = null;
			setVisible(false);
		}
	}

	/** The chosen entry of the devices list, or null when the dialog was cancelled. */
	public DeviceInfo getSelectedDevice()
	{
		return selectedDevice;
	}

	/** Shows each device and group by its name (else its id) and image, greyed out when disabled. */
	private class DeviceRenderer extends DefaultTreeCellRenderer
	{
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			Object object = ((DefaultMutableTreeNode)value).getUserObject();
			if (object instanceof DeviceInfo) {
				DeviceInfo device = (DeviceInfo)object;
				setText(device.getUserText());
				if (device.getImage() != null)
					setIcon(device.getImage());
				setEnabled(device.getId() == null || device.isEnabled());
			}
			return this;
		}
	}
}
