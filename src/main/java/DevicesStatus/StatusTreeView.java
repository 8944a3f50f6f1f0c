/*
 * Loads a device tree from a server, shows it in a JTree next to a panel with the selected
 * device's details, and keeps the node icons refreshed. A background loop in run launches a full
 * statusTree.xml request and builds the view once that request finishes. It then starts a
 * repeating "?info=VALUES" state request whose results replace node icons, and flags a full reload
 * when the returned tree identifier changes. The loop shares the request threads, needRecharge and
 * idTree with the UI-side methods, and several of these methods are synchronized on this view.
 * Selection and mouse handlers read the label maps filled while the tree is built.
 */
package DevicesStatus;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import Controls.ImageControl;

import Events.ToolButtonEvent;

import Requests.StatusTreeThread;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class StatusTreeView extends AbstractView
		implements Runnable, ActionListener, TreeSelectionListener, MouseListener {

	/**
	 * Full-tree request. processStatusTreeThread nulls it after use, and rechargeIfNeeded replaces
	 * it with a NEW thread that launchStatusTreeThread can start.
	 */
	private StatusTreeThread statusTreeThread = null;
	/**
	 * State request. After every run that finishes it is replaced with a new, configured and
	 * started instance, so icons keep being polled.
	 */
	private StatusTreeThread statusTreeStateThread = null;

	/**
	 * Tree from the last completed full load; updateDeviceState changes its images in place.
	 */
	private Tree<DeviceInfo> deviceTreeInfo = null;
	private JScrollPane treeView = new JScrollPane();
	private JTree tree = null;
	private JLabel deviceInformation = new JLabel();
	/**
	 * Base images from the full load, matched by id against the keys of the state result map.
	 */
	private ArrayList<ImageControl> images = null;
	/**
	 * Device id to JLabel, used by updateTreeNodes to push new icons into the displayed labels. A
	 * later entry with the same id replaces the earlier label.
	 */
	private HashMap<String, JLabel> allNodes = new HashMap<String, JLabel>();
	/**
	 * Reverse lookup from the JLabel stored as a tree node's user object to its device. JLabel
	 * keeps identity equality, so only the exact stored instance finds a device.
	 */
	private HashMap<JLabel, DeviceInfo> allNodesR = new HashMap<JLabel, DeviceInfo>();

	private DevicesStatusProperties devicesStatusProperties = null;

	/**
	 * Set by changeView, reloadStrings or an identifier mismatch, and consumed by
	 * rechargeIfNeeded.
	 */
	private boolean needRecharge = false;
	/**
	 * Identifier of the loaded tree; a state result carrying another identifier triggers a full
	 * reload.
	 */
	private String idTree = "X";

	/**
	 * Set by tree selection and cleared by a left click outside any row.
	 */
	DeviceInfo selectedDevice = null;

	private Thread statusThread = null;

	/**
	 * Holds the loading EmptyView until the first load completes, and the tree layout afterwards.
	 */
	private JPanel view = new JPanel();

	@Override
	public void setVisibleInternalToolbar(boolean visible) {
	}

	/**
	 * Shows a loading placeholder, styles the detail label and starts the polling loop, so
	 * requests begin as soon as the view is constructed.
	 */
	private void initializeView() {
		view.setOpaque(false);
		setBorder(null);
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout) view.getLayout()).addSize(100d);
		view.add(new EmptyView(new EmptySetupView(null, Circontrol.getLoadingIconSequence(),
				setupView.getBackgroundEmptyImage())));

		deviceInformation.setHorizontalAlignment(SwingConstants.CENTER);
		deviceInformation.setVerticalTextPosition(SwingConstants.BOTTOM);
		deviceInformation.setHorizontalTextPosition(SwingConstants.CENTER);
		// Gap between the device's big image and its description text below it.
		deviceInformation.setIconTextGap(15);

		// Left in NEW state; launchStatusTreeThread configures and starts it once the setup view
		// has a URL.
		statusTreeThread = new StatusTreeThread("StatusTreeThread");
		statusThread = new Thread(this, "StatusThread");
		statusThread.start();
	}

	public StatusTreeView() {
		initializeView();
	}

	public StatusTreeView(DevicesStatusSetupView setupView) {
		this.setupView = setupView;
		initializeView();
	}

	/**
	 * Runs only while enabled and visible. It hides the view, interrupts both request threads and
	 * installs a fresh NEW full-tree thread for the next loop pass to launch. State polling stays
	 * off until that load completes.
	 */
	protected synchronized void rechargeIfNeeded() {
		if (enabled && isVisible()) {
			if (needRecharge) {
				view.setVisible(false);

				if (statusTreeStateThread != null) {
					statusTreeStateThread.interrupt();
					statusTreeStateThread = null;
				}
				if (statusTreeThread != null) {
					statusTreeThread.interrupt();
				}
				statusTreeThread = null;
				statusTreeThread = new StatusTreeThread("StatusTreeThread");
				needRecharge = false;
			}
		}
	}

	/**
	 * Recursively copies the model into JTree nodes. A leaf with an id is added only if its device
	 * is visible. A leaf without an id is added with a hidden label, registered under a null id. A
	 * branch with a value becomes a parent node, while a branch without a value adds its children
	 * straight to the given node.
	 */
	private void createTreeNode(DefaultMutableTreeNode node, Tree<DeviceInfo> tree) {
		if (tree.getNumberOfBranches() == 0 && tree.getValue() != null) {
			if (tree.getValue().getId() != null) {
				if (tree.getValue().isVisible()) {
					JLabel label = new JLabel(tree.getValue().getName());
					label.setIcon(tree.getValue().getImage());
					label.setEnabled(tree.getValue().isEnabled());
					node.add(new DefaultMutableTreeNode(label));

					allNodes.put(tree.getValue().getId(), label);
					allNodesR.put(label, tree.getValue());
				}
			} else {
				JLabel label = new JLabel(tree.getValue().getName());
				label.setIcon(tree.getValue().getImage());
				label.setVisible(false);
				node.add(new DefaultMutableTreeNode(label));

				allNodes.put(tree.getValue().getId(), label);
				allNodesR.put(label, tree.getValue());
			}
		} else {
			DefaultMutableTreeNode father = null;
			if (tree.getValue() != null) {
				JLabel label = new JLabel(tree.getValue().getName());
				label.setIcon(tree.getValue().getImage());
				father = new DefaultMutableTreeNode(label);
				node.add(father);

				allNodes.put(tree.getValue().getId(), label);
				allNodesR.put(label, tree.getValue());
			} else {
				father = node;
			}
			for (int se = 0; se < tree.getNumberOfBranches(); se++) {
				createTreeNode(father, tree.getBranch(se));
			}
		}
	}

	/**
	 * Pushes the model's current images into the existing labels by id, skipping ids without a
	 * label. The renderer reads the label icon at paint time, so a repaint shows the change.
	 */
	private void updateTreeNodes(Tree<DeviceInfo> tree) {
		if (tree.getValue() != null) {
			JLabel label = allNodes.get(tree.getValue().getId());
			if (label != null) {
				label.setIcon(tree.getValue().getImage());
			}
		}
		for (int se = 0; se < tree.getNumberOfBranches(); se++) {
			updateTreeNodes(tree.getBranch(se));
		}
	}

	/**
	 * Builds a new JTree under a hidden, disabled empty root label and swaps it into the scroll
	 * pane.
	 */
	private void createTreeNodes(Tree<DeviceInfo> tree) {
		JLabel rootLabel = new JLabel("");
		rootLabel.setVisible(false);
		rootLabel.setEnabled(false);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootLabel);
		this.tree = new JTree(root);
		this.tree.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		this.tree.setCellRenderer(new MyRenderer());
		this.tree.setRootVisible(true);

		createTreeNode(root, tree);

		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Expanding row 0 opens the root, so the first device level is visible.
		if (this.tree.getRowCount() > 0) {
			this.tree.expandRow(0);
		}

		this.tree.addTreeSelectionListener(this);
		this.tree.addMouseListener(this);

		treeView.setViewportView(this.tree);
	}

	/**
	 * For JLabel user objects it copies text, icon and enabled state onto the default renderer;
	 * other values keep the default rendering.
	 */
	private class MyRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {

			// The superclass call sets selection and focus styling first; the label's values then
			// override text and icon.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				if (node.getUserObject() instanceof JLabel) {
					JLabel label = (JLabel) node.getUserObject();
					setEnabled(label.isEnabled());
					setIcon(label.getIcon());
					setText(label.getText());
				}
			}
			return this;
		}
	}

	/**
	 * Depth-first search that sets the icon on the first node whose id equals id and stops there.
	 * Nodes with null values or ids never match.
	 */
	private boolean updateDeviceState(Tree<DeviceInfo> tree, String id, ImageIcon icon) {
		if (tree.getValue() != null && tree.getValue().getId() != null && tree.getValue().getId().equals(id)) {
			tree.getValue().setImage(icon);
			return true;
		}
		for (int se = 0; se < tree.getNumberOfBranches(); se++) {
			if (updateDeviceState(tree.getBranch(se), id, icon)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each key of devices is a base node id, and every device listed under it gets the icon of the
	 * image with that id. For example, a key with two devices and a matching image gives both
	 * devices that icon; without a matching image they are left as they were. Returns false only
	 * for a null map.
	 */
	private boolean updateTreeState(HashMap<String, ArrayList<DeviceInfo>> devices) {
		if (devices == null) {
			return false;
		}

		for (String baseNode : devices.keySet()) {
			ArrayList<DeviceInfo> devicesInfo = devices.get(baseNode);

			for (DeviceInfo deviceInfo : devicesInfo) {

				ImageIcon baseIcon = null;
				if (images != null && images.size() > 0) {

					for (ImageControl baseImage : images) {
						if (baseImage.getId().equals(baseNode)) {
							baseIcon = baseImage.getIcon();
							break;
						}
					}

				}

				if (baseIcon != null) {
					updateDeviceState(deviceTreeInfo, deviceInfo.getId(), baseIcon);
				}
			}
		}

		return true;
	}

	/**
	 * Acts once the full-tree thread has terminated, and only while getGraphics is non-null;
	 * otherwise it retries on the next loop pass. It replaces the view contents, takes the tree,
	 * images, type and views from the result, and starts the first state request.
	 */
	protected synchronized void processStatusTreeThread() {
		if (statusTreeThread != null && enabled && isVisible() && view != null) {

			if (statusTreeThread.getState() == Thread.State.TERMINATED) {
				idTree = statusTreeThread.getIdentifier();
				Graphics2D g = (Graphics2D) getGraphics();
				if (g != null) {
					GraphicsConfiguration gc = g.getDeviceConfiguration();
					g.setTransform(gc.getDefaultTransform());
					g.transform(gc.getNormalizingTransform());
					g.dispose();

					if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView) {
						((EmptyView) view.getComponent(0)).frozenView(false);
					}

					view.removeAll();
					view.setPreferredSize(new Dimension(0, 0));
					view.setLayout(new XCLayout(true));

					if (devicesStatusProperties != null) {
						devicesStatusProperties.dispose();
						devicesStatusProperties = null;
					}
					// Kept hidden during the rebuild and shown again at the end of this method.
					view.setVisible(false);

					deviceTreeInfo = statusTreeThread.getDevicesTree();
					images = statusTreeThread.getImages();

					((DevicesStatusSetupView) setupView).setType(statusTreeThread.getType());

					((DevicesStatusSetupView) setupView).setViews(statusTreeThread.getViews());

					buildTreeView();
					revalidate();

					if (view.getComponentCount() > 0) {
						XCLayout xcl = (XCLayout) view.getLayout();

						view.setPreferredSize(xcl.getPreferredDimension());
						this.doLayout();
					}

					if (getTopLevelAncestor() != null && getTopLevelAncestor().getGraphics() != null) {
						this.getTopLevelAncestor().repaint();
					}
					// Consumed; launchStatusTreeThread needs a non-null thread, so no new full
					// request starts until rechargeIfNeeded creates one.
					statusTreeThread = null;

					this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					if (statusTreeStateThread != null) {
						statusTreeStateThread.interrupt();
					}
					statusTreeStateThread = null;
					statusTreeStateThread = new StatusTreeThread("StatusTreeStateThread");
					statusTreeStateThread.setURL(setupView.getUrl());
					statusTreeStateThread.setRequest("/services/devices/statusTree.xml");
					// With type T set, the parameters become "?info=VALUES?type=T"; without a
					// type, they are just "?info=VALUES".
					String t = "?info=VALUES";
					if (((DevicesStatusSetupView) setupView).getType() != null) {
						t += "?type=" + ((DevicesStatusSetupView) setupView).getType();
						statusTreeStateThread.setParameters(t);
					}
					statusTreeStateThread.setParameters(t);
					statusTreeStateThread.start();

					view.setVisible(true);
				}
			}
		}
	}

	/**
	 * Requires a top-level ancestor and a terminated state thread. If the identifier matches, it
	 * applies the icons and starts the next request. Otherwise it records the new identifier and
	 * flags a reload. rechargeIfNeeded runs before this method on the next loop pass, and if the
	 * view is enabled and visible it discards the finished thread.
	 */
	private synchronized void processStatusTreeStateThread() {
		if (statusTreeStateThread != null && enabled && view != null && this.getTopLevelAncestor() != null) {
			if (statusTreeStateThread.getState() == Thread.State.TERMINATED) {
				if (idTree != null && idTree.equals(statusTreeStateThread.getIdentifier())) {

					// A null result skips the UI update, but the state request is still restarted.
					if (updateTreeState(statusTreeStateThread.getUnknownDevicesImages())) {

						updateTreeNodes(deviceTreeInfo);

						tree.repaint();

						if (getTopLevelAncestor() != null && getTopLevelAncestor().getGraphics() != null) {
							this.getTopLevelAncestor().repaint();
						}

						this.doLayout();
					}
					statusTreeStateThread = null;

					statusTreeStateThread = new StatusTreeThread("StatusTreeStateThread");
					statusTreeStateThread.setURL(setupView.getUrl());
					statusTreeStateThread.setRequest("/services/devices/statusTree.xml");
					String t = "?info=VALUES";
					if (((DevicesStatusSetupView) setupView).getType() != null) {
						t += "?type=" + ((DevicesStatusSetupView) setupView).getType();
						statusTreeStateThread.setParameters(t);
					}
					statusTreeStateThread.setParameters(t);
					statusTreeStateThread.start();
				} else {
					// The tree changed on the server: reload it completely.
					idTree = statusTreeStateThread.getIdentifier();
					needRecharge = true;
				}

			}
		}

	}

	/**
	 * Starts the full-tree thread only while it is NEW, so each instance runs once. The view must
	 * be enabled and the URL non-empty. The wait cursor set here is reset in
	 * processStatusTreeThread.
	 */
	private void launchStatusTreeThread() {
		if (setupView != null) {
			if (statusTreeThread != null && setupView.getUrl() != null && enabled
					&& setupView.getUrl().length() != 0) {

				if (statusTreeThread.getState() == Thread.State.NEW) {
					this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					statusTreeThread.setURL(setupView.getUrl());
					statusTreeThread.setRequest("/services/devices/statusTree.xml");
					if (((DevicesStatusSetupView) setupView).getType() != null) {
						String t = "?type=" + ((DevicesStatusSetupView) setupView).getType();
						statusTreeThread.setParameters(t);
					}
					statusTreeThread.start();

				}
			}

		}
	}

	/**
	 * Sleeps one application interval, then keeps sleeping while the view is disabled, which
	 * pauses the whole loop.
	 */
	private void waitAndSleep(Thread target) throws InterruptedException {
		Thread.sleep(Circontrol.getSleepTimeApp());
		while (!enabled) {
			Thread.sleep(Circontrol.getSleepTimeApp());
		}
	}

	/**
	 * Steps run in a fixed order: launch, consume the full load, handle a reload, consume state.
	 * An interrupt, sent by frozenView, ends the loop and interrupts any pending full request.
	 */
	@Override
	public void run() {
		try {
			while (true) {
				launchStatusTreeThread();
				processStatusTreeThread();
				rechargeIfNeeded();
				processStatusTreeStateThread();
				waitAndSleep(Thread.currentThread());
			}
		} catch (InterruptedException ex) {
			if (statusTreeThread != null) {
				statusTreeThread.interrupt();
			}
			System.out.println(getClass().getName() + " : " + ex.getMessage());
		}
	}

	/**
	 * Stores the new type, closes the properties dialog and flags a reload for the loop to
	 * perform.
	 */
	public synchronized void changeView(String type) {
		((DevicesStatusSetupView) setupView).setType(type);
		if (devicesStatusProperties != null) {
			devicesStatusProperties.setVisible(false);
			devicesStatusProperties.dispose();
			devicesStatusProperties = null;
		}
		needRecharge = true;
	}

	@Override
	public boolean hasProperties() {
		return true;
	}

	/**
	 * Requires a setup view with a type. The dialog is created once and centred at 300x400 over
	 * this view. For example, a view at screen (100,50) sized 500x600 places it at (200,150).
	 */
	@Override
	public boolean launchProperties() {
		if (setupView == null) {
			return false;
		}

		if (((DevicesStatusSetupView) setupView).getType() == null) {
			return false;
		}

		if (devicesStatusProperties == null) {
			devicesStatusProperties = new DevicesStatusProperties((DevicesStatusSetupView) setupView);
			devicesStatusProperties.setTarget(this);
			devicesStatusProperties.pack();

			Rectangle inline = getBounds();

			Point inpoint = getLocationOnScreen();

			devicesStatusProperties.setBounds(inpoint.x + (inline.width - 300) / 2,
					inpoint.y + (inline.height - 400) / 2, 300, 400);

		}
		devicesStatusProperties.setVisible(true);
		return true;
	}

	/**
	 * Acts only on a change of state. It pauses or resumes only request threads that have left NEW
	 * state. Disabling also hides the properties dialog, and enabling does not show it again.
	 */
	@Override
	public synchronized void enableView(boolean value) {
		if (enabled != value) {
			enabled = value;
			if (!enabled) {
				if (statusTreeThread != null && statusTreeThread.getState() != Thread.State.NEW) {
					statusTreeThread.pauseThread(true);
				}

				if (statusTreeStateThread != null && statusTreeStateThread.getState() != Thread.State.NEW) {
					statusTreeStateThread.pauseThread(true);
				}
				if (treeView != null) {
					treeView.setEnabled(false);
				}

				if (tree != null) {
					tree.setEnabled(false);
				}
				if (devicesStatusProperties != null) {
					devicesStatusProperties.setVisible(false);
				}
			} else {
				if (statusTreeThread != null && statusTreeThread.getState() != Thread.State.NEW) {
					statusTreeThread.pauseThread(false);
				}
				if (statusTreeStateThread != null && statusTreeStateThread.getState() != Thread.State.NEW) {
					statusTreeStateThread.pauseThread(false);
				}
				if (treeView != null) {
					treeView.setEnabled(true);
				}
				if (tree != null) {
					tree.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Shuts the view down whatever value is passed. It waits in 50 ms steps until the state thread
	 * is sleeping or finished before interrupting it, and finally interrupts the polling loop.
	 */
	@Override
	public synchronized void frozenView(boolean value) {

		if (statusTreeThread != null) {
			statusTreeThread.pauseThread(true);
			statusTreeThread.interrupt();
		}
		if (statusTreeStateThread != null) {
			statusTreeStateThread.pauseThread(true);
			if (statusTreeStateThread.getState() != Thread.State.NEW) {
				// Wait until the state thread is sleeping or finished before interrupting it.
				while (statusTreeStateThread.getState() != Thread.State.TIMED_WAITING
						&& statusTreeStateThread.getState() != Thread.State.TERMINATED) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException ex1) {
					}
				}
				// Retries the interrupt until it completes without an exception.
				while (true) {
					try {
						statusTreeStateThread.interrupt();
						break;
					} catch (Exception ex) {
					}
				}
			}
			statusTreeStateThread = null;
		}

		if (view != null) {
			if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView) {
				((EmptyView) view.getComponent(0)).frozenView(false);
			}
		}
		if (statusThread != null && statusThread.getState() != Thread.State.TERMINATED) {
			statusThread.interrupt();
		}
	}

	@Override
	public HashMap<String, String> getSelectedVariables() {
		return null;
	}

	/**
	 * Returns null with no selection; otherwise a new one-element list.
	 */
	@Override
	public ArrayList<DeviceInfo> getSelectedDevices() {
		if (selectedDevice == null) {
			return null;
		}
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		list.add(selectedDevice);
		return list;
	}

	public DeviceInfo getFirstSelectedDevice() {
		return selectedDevice;
	}

	@Override
	public String getTitle() {
		return Language.get("IDS_10044");
	}

	@Override
	public boolean hasPrint() {
		return false;
	}

	@Override
	public boolean launchPrint() {
		return false;
	}

	@Override
	public boolean hasExport() {
		return false;
	}

	@Override
	public boolean launchExport() {
		return false;
	}

	/**
	 * Closes the properties dialog and flags a reload, so the tree is requested and rebuilt again.
	 */
	@Override
	public synchronized boolean reloadStrings() {
		if (devicesStatusProperties != null) {
			devicesStatusProperties.setVisible(false);
			devicesStatusProperties.dispose();
			devicesStatusProperties = null;
		}
		needRecharge = true;
		return true;
	}

	/**
	 * Only reacts while disabled, by showing a message; when enabled it does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (!enabled) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
			return;
		}
	}

	/**
	 * Lays out three children in the order of the three size entries: the tree panel, an empty
	 * spacer panel and the detail panel. The detail panel splits 80/20 between the label and a
	 * filler. The tree is sorted before the nodes are created, so the JTree follows the sorted
	 * order.
	 */
	private void buildTreeView() {
		if (deviceTreeInfo != null) {

			XCLayout ax = new XCLayout(true);
			view.setLayout(ax);

			ax.addSize(70);

			ax.addSize(-3);
			ax.addSize(30);

			XCLayout ab = new XCLayout(true);
			ab.addSize(100d);
			JPanel cent0 = new JPanel();
			cent0.setOpaque(false);
			cent0.setLayout(ab);
			cent0.add(treeView);
			view.add(cent0);

			view.add(new JPanel());

			XCLayout abspec = new XCLayout(false);
			abspec.addSize(80);
			abspec.addSize(20);

			JPanel infoDevice = new JPanel();
			infoDevice.setLayout(abspec);
			infoDevice.add(deviceInformation);

			infoDevice.add(new JPanel());

			view.add(infoDevice);

			deviceTreeInfo.sort();

			createTreeNodes(deviceTreeInfo);
		}
	}

	/**
	 * Looks up the device for the selected label. Labels not in the map, such as the root, set
	 * selectedDevice to null and leave the detail label unchanged.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (selNode != null) {
			Object node = selNode.getUserObject();
			if (node instanceof JLabel) {
				JLabel label = (JLabel) node;
				selectedDevice = allNodesR.get(label);

				if (selectedDevice != null) {
					deviceInformation.setText(selectedDevice.getDescription());
					deviceInformation.setIcon(selectedDevice.getBigImage());

					if (getTopLevelAncestor() != null && getTopLevelAncestor().getGraphics() != null) {
						this.getTopLevelAncestor().repaint();
					}
				}
			}
		}
	}

	/**
	 * A double click with any button opens the selected device when it can be monitored and has a
	 * description or big image.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() > 1) {
			if (enabled && tree != null && selectedDevice != null) {
				if ((selectedDevice.getDescription() != null || selectedDevice.getBigImage() != null)
						&& selectedDevice.canMonitor()) {
					// A double click on a device is dispatched as a tool button event.
					dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_DEVICE));
				}
			}
		} else if (event.getButton() == MouseEvent.BUTTON3) {
			if (tree != null) {
				// Starting at row 1 keeps the root as is. Each expansion adds rows that the
				// growing getRowCount lets the loop visit, so the whole tree opens.
				for (int i = 1; i < tree.getRowCount(); ++i) {
					tree.expandRow(i);
				}
			}
		} else if (event.getButton() == MouseEvent.BUTTON2) {
			if (tree != null) {
				for (int i = 1; i < tree.getRowCount(); ++i) {
					tree.collapseRow(i);
				}
			}
		} else if (event.getButton() == MouseEvent.BUTTON1) {
			if (tree != null) {
				// -1 means the click hit no row, so the selection and detail panel are cleared.
				if (tree.getRowForLocation(event.getX(), event.getY()) == -1) {
					tree.clearSelection();
					selectedDevice = null;

					deviceInformation.setText("");
					deviceInformation.setIcon(null);

					if (getTopLevelAncestor() != null && getTopLevelAncestor().getGraphics() != null) {
						this.getTopLevelAncestor().repaint();
					}
				}
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

}
