/*
 * Register device view that loads a control layout and a toolbar from a device service and
 * rebuilds its content when those requests finish. processVarsLayoutThread reads the finished
 * layout request. On an unauthorized or not-found response it shows an error placeholder;
 * otherwise it keeps the control tree and starts a single device state request.
 * processDeviceStateThread then builds that tree into a new scrolled panel, installs or updates
 * the toolbar and clears the tree. Toolbar buttons change the "begin" tag and rerun the state
 * request, and registered listeners receive SelvoVan events in registration order.
 */
package SelvoVan.Devices;

import Base.Circontrol;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.FlushTimerInterface;
import Base.JDefinedToolBar;
import Base.Language;
import Base.ToolBar;
import Base.Tree;
import Base.XCLayout;

import Controls.Control;

import Devices.DeviceSetupView;

import Dialogs.GoToDlg;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;
import Events.ToolButtonEvent;

import LanteVel.JC;
import LanteVel.JConditionalValueControl;
import LanteVel.JMultiCheckValue;
import LanteVel.JParkingSensorControl;
import LanteVel.JStatus;
import LanteVel.JValue;

import SelvoVan.Base.Logger;
import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Events.SelvoVanListener;

import Requests.DeviceStateThread;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PVDeviceViewRegisters extends PVDeviceView implements JDefinedToolButtonListener {
	
	private static final long serialVersionUID = 3863516473043870341L;
	/**
	 * Device name copied from the finished layout request and given to any status control built
	 * later.
	 */
	protected String deviceName;
	protected JDefinedToolBar registersToolbar;
	/**
	 * Toolbar description last applied by createToolbar; definedToolButtonEvent looks buttons up
	 * in it by position, so it must be set before a button fires.
	 */
	protected ToolBar currentToolbarInfo;
	/**
	 * Control tree from the layout request, held until the state request finishes; while it is
	 * non-null the view still has to be rebuilt.
	 */
	protected Tree<Control> controls;
	/**
	 * Final, so the object used as the dispatch lock never changes.
	 */
	protected final Vector<SelvoVanListener> receptores = new Vector<SelvoVanListener>();

	/**
	 * Constructor.
	 */
	public PVDeviceViewRegisters() {
		// this(null) runs the other constructor first, so the three flags are set twice and the
		// fields are reset to null explicitly.
		this(null);
		registersToolbar = null;
		currentToolbarInfo = null;
		controls = null;
		setClonable(true);
		setMovable(true);
		setAllowEmbbedProperties(false);
	}
	
	/**
	 * Constructor.
	 * @param setupView
	 */
	public PVDeviceViewRegisters(DeviceRegistersSetupView setupView) {
		super(setupView);
		// No state request exists until processVarsLayoutThread has read a layout and calls
		// launchDeviceStateThread.
		deviceStateThread = null;
		setClonable(true);
		setMovable(true);
		setAllowEmbbedProperties(false);
	}
	
	
	/**
	 * Empties the content panel; if its first child is a placeholder, that placeholder is unfrozen
	 * and its snapshot background released first.
	 */
	private void removeCurrentView() {
		if (PVDeviceViewRegisters.this.view!=null) {
			if (PVDeviceViewRegisters.this.view.getComponentCount()>0) {
				if (view.getComponent(0) instanceof EmptyView) {
					((EmptyView)view.getComponent(0)).frozenView(false);
					((EmptyView)view.getComponent(0)).getSetupView().setBackgroundEmptyImage(null);
				}
			}
			PVDeviceViewRegisters.this.view.removeAll();
		}
	}
	
	/**
	 * Dispatch runs on the calling thread under the Vector's own monitor, the same one addElement
	 * takes, so registration from another thread waits until every listener has been called.
	 */
	protected void processSelvoVanEvent(SelvoVanEvent e) {
		synchronized (receptores) {
			for (int i = 0; i < receptores.size(); i++) {
				receptores.elementAt(i).selvoVanEvent(e);
			}
		}
	}
	
	/**
	 * Creates the toolbar the first time a description with buttons arrives and adds it at the
	 * south edge of the viewport's pane. Later calls only copy each button's enabled flag, index i
	 * of the description to index i of the existing toolbar.
	 */
	protected void createToolbar(ToolBar toolbar) {
		boolean added = false;
		if (toolbar!=null){
			if (toolbar.getNumberOfButtons()>0) {
				// The viewport view is the BorderLayout pane installed by the process methods.
				JPanel c = (JPanel)PVDeviceViewRegisters.this.getViewport().getComponent(0);
				if (registersToolbar == null) {
					registersToolbar = new JDefinedToolBar();
					registersToolbar.addDefinedToolButtonListener(this);
					for (ToolBar.Button button: toolbar.getButtons()){
						registersToolbar.addButton(button.getImage(), button.getText(), button.getEnabled(), button.getType());
					}
					c.add(registersToolbar,BorderLayout.SOUTH);
					revalidateToolbar();
					added = true;
				} else {
					for (int i=0; i<toolbar.getButtons().size(); i++){
						registersToolbar.getButtons().get(i).setEnabled(toolbar.getButtons().get(i).getEnabled());
					}
				}
			}
			doLayout();
			repaint();
			// Stored even when the description has no buttons, so button lookups always use the
			// latest one.
			currentToolbarInfo = toolbar;
		}
		if (registersToolbar!=null && added==true) {
			// The saved visibility setting is applied only when the toolbar has just been created.
			registersToolbar.setVisible(Circontrol.cfgLoadVisibleInternalToolbar());
		}
	}
	
	/**
	 * Called once, right after the described buttons have been added to the new toolbar.
	 */
	protected void revalidateToolbar() {
		addCloneButton(registersToolbar);
		addMoveButton(registersToolbar);
		addPropertiesButton(registersToolbar);
		registersToolbar.revalidate();
	}

	/**
	 * Builds depth first: the node's control is added to panel through JC.addToComponent, then
	 * each branch is built under the returned component before that component is inspected. A
	 * status control gets the device name. Parking-sensor and conditional-value controls get this
	 * view as popup listener. Any flush-timer control is added to flushed.
	 */
	@Override
	protected void buildControls(JComponent panel, Tree<Control> tree,
			Vector<JComponent> compareList, Vector<JValue> listValues,
			HashMap<String, JComponent> uControls,
			Vector<JMultiCheckValue> mcValues,
			HashMap<String, String> dValues) {
	
		JComponent component = JC.addToComponent(this, panel, tree.getValue(), compareList, listValues, uControls, mcValues, dValues);
		for (int i=0; i<tree.getNumberOfBranches(); i++) buildControls(component, tree.getBranch(i), compareList, listValues, uControls, mcValues, dValues);
		
		if (component != null) {
			if (component instanceof JStatus) {
				// If the tree holds several status controls, the last one inspected is kept.
				status = (JStatus)component;
				status.setDeviceName(deviceName);
			}
			else if(component instanceof JParkingSensorControl){
				((JParkingSensorControl)component).addJPopupMenuListener( this );
			}
			else if (component instanceof JConditionalValueControl) {
				((JConditionalValueControl)component).addJPopupMenuListener( this );
			}
			if ( component instanceof FlushTimerInterface ) flushed.add( (FlushTimerInterface)component );
		}
	}

	/**
	 * Polls the layout request and does nothing until it has terminated, and only while enabled
	 * and visible. It copies the layout id, check ids, device name and view type, then branches on
	 * the HTTP response code. In both branches the request is interrupted and dropped afterwards,
	 * so a later reload can start a new one.
	 */
	@Override
	protected synchronized void processVarsLayoutThread() {
		if (varsLayoutThread!=null && enabled && isVisible()) {
			if (varsLayoutThread.getState()==Thread.State.TERMINATED) {
				this.layoutId = varsLayoutThread.getMonitorId();
				checkIds = varsLayoutThread.getMonitorCheckIds();
				this.deviceName = varsLayoutThread.getDeviceName();
				
				((DeviceSetupView)setupView).setViewType(varsLayoutThread.getMonitorType());
				
				int rc = varsLayoutThread.getResponseCode();
				// HTTP_UNAUTHORIZED and HTTP_NOT_FOUND show an error placeholder instead of controls,
				// drawn over the snapshot taken in rechargeIfNeeded.
				if (rc==HttpURLConnection.HTTP_UNAUTHORIZED || rc == HttpURLConnection.HTTP_NOT_FOUND) {
					removeCurrentView();
					// The transform is reset and the context disposed; nothing is drawn with it.
					Graphics2D g = (Graphics2D) PVDeviceViewRegisters.this.getGraphics();
					if (g != null) {
			        GraphicsConfiguration gc = g.getDeviceConfiguration();
			        g.setTransform(gc.getDefaultTransform());
			        g.transform(gc.getNormalizingTransform());
			        g.dispose();
					}
					JPanel controlsView = new JPanel();
					// Zero preferred size until the size from XCLayout is applied below.
					controlsView.setPreferredSize(new Dimension(0,0));
					
					controlsView.setLayout(new XCLayout(true));
					((XCLayout)controlsView.getLayout()).addSize(100);
					
					// The key follows the code, for example 404 selects IDS_10186.
					String message = Language.get(rc==HttpURLConnection.HTTP_UNAUTHORIZED?"IDS_10141":"IDS_10186");
					ImageIcon imgIcon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
					// The placeholder uses the snapshot stored in the setup view by
					// rechargeIfNeeded as its background.
					EmptyView view2 = new EmptyView(new EmptySetupView(message, imgIcon, ((DeviceSetupView)setupView).getBackgroundEmptyImage()));
					controlsView.add(view2);
					
					JScrollPane scrollPane = new JScrollPane();
					scrollPane.setViewportView(controlsView);
					JPanel pane = new JPanel(new BorderLayout());					
					pane.add(scrollPane, BorderLayout.CENTER);					
					// pane becomes the viewport view, and createToolbar later adds to its south
					// edge.
					PVDeviceViewRegisters.this.setViewportView(pane);
					// From here view refers to the inner panel, so a later removeCurrentView
					// clears this placeholder.
					this.view = controlsView;

					PVDeviceViewRegisters.this.revalidate();

					if (PVDeviceViewRegisters.this.view.getComponentCount()>0) {
						XCLayout layout = (XCLayout)this.view.getLayout();
						// The preferred size comes from XCLayout, so the scroll pane can size its
						// scrollbars.
						this.view.setPreferredSize(layout.getPreferredDimension());					
						doLayout();
					}
					
					if (getTopLevelAncestor()!=null) {
						if (getTopLevelAncestor().getGraphics()!=null) {
							getTopLevelAncestor().repaint();
						}
					}
					// The error view goes to updateDeviceLayoutCache under the layout id, just as
					// a built view does.
					updateDeviceLayoutCache(this.layoutId, this.view);
					this.view.setVisible(true);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
				else {
					// The tree waits in controls until processDeviceStateThread builds it after
					// the state reply.
					this.controls = varsLayoutThread.getControlsTree();
					launchDeviceStateThread();
				}
				varsLayoutThread.interrupt();
				varsLayoutThread = null;
			}
		}
	}
	
	/**
	 * Starts a state query only when none exists, so a call while one is pending is ignored.
	 * Parameters are the device id, then each setup tag as name=value, then type=ALL, then the
	 * filter params, each pair prefixed by "?". For example, id 5 with tag begin=x gives
	 * ?id=5?begin=x?type=ALL.
	 */
	protected synchronized void launchDeviceStateThread() {
		if (deviceStateThread==null) {
			
			deviceStateThread = new DeviceStateThread("DeviceStateThread");
			deviceStateThread.setSingleRequest(true);
			deviceStateThread.setURL(((DeviceSetupView)setupView).getUrl());
			deviceStateThread.setRequest("/services/devices/deviceState.xml");
			String params="?id="+((DeviceSetupView)setupView).getDeviceInfo().getId();
			for (int i=0; i<setupView.getTags().size(); i++) {
				params+="?"+setupView.getTag(i)+"="+setupView.getValue(i);
			}
			params+="?type=ALL";
			// The body runs once; break leaves at once.
			do {
				params+=((DeviceSetupView)setupView).getFilterParams();
				break;
			} while (false);
			deviceStateThread.setParameters(params);
			deviceStateThread.start();
			Logger.log("launchDeviceStateThread: "+((DeviceSetupView)setupView).getUrl()+"/services/devices/deviceState.xml");
			// The wait cursor stays until processDeviceStateThread handles the finished request.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
		}
	}
	
	/**
	 * When the state request has terminated, a pending control tree is built into a new view and
	 * the toolbar is then applied; with no pending tree only the toolbar is updated. The parent
	 * then processes the reply, after which the request is dropped and the cursor reset.
	 */
	@Override
	protected synchronized void processDeviceStateThread() {
		if (deviceStateThread!=null && enabled) {
			if (deviceStateThread.getState()==Thread.State.TERMINATED) {
				
				ToolBar toolbar = deviceStateThread.getToolbar();
				if (controls!=null) {					
					removeCurrentView();
					Graphics2D g = (Graphics2D) PVDeviceViewRegisters.this.getGraphics();
					if (g != null) {
			        GraphicsConfiguration gc = g.getDeviceConfiguration();
			        g.setTransform(gc.getDefaultTransform());
			        g.transform(gc.getNormalizingTransform());
			        g.dispose();
					}
					JPanel controlsView = new JPanel();
					controlsView.setPreferredSize(new Dimension(0,0));
					
					controlsView.setLayout(new XCLayout(true));
					
					// values, updateControls and defaultValues are collections held by the view
					// and filled during the build; the compare list and multi-check values get
					// fresh vectors.
					buildControls(controlsView, controls, new Vector<JComponent>(), values, updateControls, new Vector<JMultiCheckValue>(), defaultValues);
							
					JScrollPane scrollPane = new JScrollPane();
					scrollPane.setViewportView(controlsView);
					JPanel pane = new JPanel(new BorderLayout());					
					pane.add(scrollPane, BorderLayout.CENTER);	
					
					PVDeviceViewRegisters.this.setViewportView(pane);
					// The old content panel is emptied before the field switches to the new one.
					this.view.removeAll();
					this.view = controlsView;

					PVDeviceViewRegisters.this.revalidate();
				
					
					if (PVDeviceViewRegisters.this.view.getComponentCount()>0) {
						XCLayout layout = (XCLayout)this.view.getLayout();
						this.view.setPreferredSize(layout.getPreferredDimension());					
						doLayout();
					}
					
					if (getTopLevelAncestor()!=null) {
						if (getTopLevelAncestor().getGraphics()!=null) {
							getTopLevelAncestor().repaint();
						}
					}
					// Applied after the new pane is in the viewport, because createToolbar
					// attaches to the viewport's current pane.
					if (toolbar!=null) 
						createToolbar(toolbar);
					updateDeviceLayoutCache(this.layoutId, this.view);
					this.view.setVisible(true);									
					
					// Once the tree is cleared, later state replies refresh only values and the
					// toolbar, not the layout.
					controls = null;
					
				} else {
					if (toolbar!=null) 
						createToolbar(toolbar);
				}
				
				super.processDeviceStateThread();
						
				// Checked again because the parent call runs in between.
				if (deviceStateThread!=null) {
					deviceStateThread.interrupt();
					deviceStateThread = null;
				}
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
									
			}
		}
	}
	
	@Override
	public synchronized void enableView(boolean state) {
		super.enableView(state);
		if (registersToolbar!=null)
			registersToolbar.setEnabled(state);
	}
	
	@Override
	public void definedToolButtonEvent(JDefinedToolButtonEvent e) {
		// 1-based button position encoded in the event id
		int index = (e.getID()-AWTEvent.RESERVED_ID_MAX)/1000;
		String hStamParam = null;
		ToolBar.Button btn = currentToolbarInfo.getButton(index - 1);
		// A standard button with a non-empty begin value sets that tag and reruns the state
		// request; a go-to button asks for a date first.
		if (btn.getType() == ToolBar.Button.TYPE_STD) {
			hStamParam = currentToolbarInfo.getButton(index-1).getValue("begin");
			if (hStamParam != null && hStamParam.isEmpty() == false) {
				setupView.addTagValue("begin", hStamParam, setupView.hasTag("begin"));
				// Has no effect while an earlier state request is still pending.
				launchDeviceStateThread();
			}
		} else if (btn.getType() == ToolBar.Button.TYPE_GOTO) {
			String date = currentToolbarInfo.getButton(index - 1).getValue("begin");
			Point point = getLocationOnScreen();
			// The dialog is placed at the button's x position, with its bottom edge at the
			// button's top.
			point.x = point.x + ((JButton)e.getSource()).getLocation().x;
			GoToDlg gtd = new GoToDlg(Circontrol.getParentFrame(this), date, null);
			gtd.setMaxDays(366);
			this.requestFocus();
			gtd.pack();
			gtd.setResizable(false);
			gtd.setSize(gtd.getPreferredSize());
			gtd.setLocation(point.x, (((JButton)e.getSource()).getLocationOnScreen().y - gtd.getSize().height));
			gtd.setVisible(true);
			// Cancel leaves the tag unchanged.
			if (gtd.okSelected) date = gtd.getDateFrom(); else return;
			if (date != null && date.isEmpty() == false) {
				setupView.addTagValue("begin", date, setupView.hasTag("begin"));
				launchDeviceStateThread();
			}
		}
	}

	/**
	 * No removal method is shown here, and a listener added twice is called twice.
	 */
	public void addSelvoVanEventListener(SelvoVanListener l) {
		receptores.addElement(l);
	}
	
	@Override
	public void cloneToWindow() {
		// The copy drops the snapshot so that the new window does not inherit this view's
		// background; the cast requires the setup view to be a DeviceRegistersSetupView.
		DeviceRegistersSetupView setupView = new DeviceRegistersSetupView((DeviceRegistersSetupView)getSetupView());
		setupView.setBackgroundEmptyImage(null);
		processToolButtonEvent(new ToolButtonEvent(setupView, ToolButtonEvent.TB_CLONE_TO_WINDOW));
	}
	
	@Override
	public void moveToWindow() {
		// Same copy as cloneToWindow; only the event type differs.
		DeviceRegistersSetupView setupView = new DeviceRegistersSetupView((DeviceRegistersSetupView)getSetupView());
		setupView.setBackgroundEmptyImage(null);
		processToolButtonEvent(new ToolButtonEvent(setupView, ToolButtonEvent.TB_MOVE_TO_WINDOW));
	}

}
