package Devices;

import Base.AbstractView;
import Base.CPair;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.FlushTimerInterface;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import Controls.Control;
import Controls.FilterDialogControl;
import Controls.ForceValuesControl;
import Controls.ParameterControl;
import Controls.SetupDialogControl;
import Controls.ShowGraphControl;
import Controls.ShowTableControl;
import Controls.VariableControl;

import Dialogs.DateChooser;
import Dialogs.FilterDialogFrame;
import Dialogs.ForceVariablesSetupDialog;
import Dialogs.GoToDlg;
import Dialogs.OccupTimeDlg;
import Dialogs.ResetMaxMinFrame;
import Dialogs.SetupDialogFrame;

import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;
import Events.ToolButtonEvent;

import LanteVel.JC;
import LanteVel.JConditionalValueControl;
import LanteVel.JConditionedControl;
import LanteVel.JFilterDialog;
import LanteVel.JFireSensorControl;
import LanteVel.JForceValuesControl;
import LanteVel.JMultiCheckValue;
import LanteVel.JParkingDXVMSControl;
import LanteVel.JParkingDisplayControl;
import LanteVel.JParkingMultiDisplayControl;
import LanteVel.JParkingSensorControl;
import LanteVel.JResetMaxMin;
import LanteVel.JScadaGraphControl;
import LanteVel.JSetupDialog;
import LanteVel.JShowGraphControl;
import LanteVel.JShowTableControl;
import LanteVel.JStatus;
import LanteVel.JValue;

import Requests.DeviceStateThread;
import Requests.ForceValuesThread;
import Requests.VarsLayoutThread;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * Generic class that process all devices. 
 */
public class DeviceView extends AbstractView implements Runnable, ActionListener, JPopupMenuListener 
{
	private final int RESET_MAXMIN_FRAME_WIDTH = 800;
	private final int RESET_MAXMIN_FRAME_HEIGHT = 600;
	private ResetMaxMinFrame maxMinFrame = null;
	private SetupDialogFrame setupDialogFrame = null;
	private FilterDialogFrame filterDialogFrame = null;
	private DeviceProperties deviceProperties = null;

	/**
	 * Map of values that have default valuea associated
	 */
	protected HashMap<String, String> defaultValues = new HashMap<String, String> ();

	/**
	 * Element layout id
	 */
	protected String layoutId = null;

	/**
	 * Check layout ids
	 */
	protected boolean checkIds = true;

	/**
	 * Scrollable panel 
	 */
	protected JPanel view = new JPanel();

	/**
	 * Holds one panel per layout id, paired with the time in milliseconds it was stored or last
	 * refreshed.
	 */
	private HashMap<String, CPair<JPanel, Long>> deviceLayoutCache = new HashMap<String, CPair<JPanel, Long>>();
	/**
	 * Maximum number of layout panels kept by id. It is read once at construction, and zero or
	 * less disables the cache.
	 */
	private long DEVICE_LAYOUTS_CACHE = Circontrol.cfgLoadDeviceLayoutCache();

	/**
	 * Work thread used in CONTROL
	 */
	protected Thread deviceThread = null;

	/**
	 * work thread used with varsLayout.xml
	 */
	protected VarsLayoutThread varsLayoutThread = null;

	/**
	 * work thread used with deviceState.xml
	 */
	protected DeviceStateThread deviceStateThread = null;

	/*
	 * Elements to use in a dynamic form
	 */

	/**
	 * global device status ({@link JStatus})
	 */
	protected JStatus status = null;

	/**
	 * Device name in control 
	 */
	protected String deviceName = null;

	/**
	 * Values container
	 */
	protected Vector<JValue> values = new Vector<>();

	/**
	 * Flushable list
	 */
	protected ArrayList<FlushTimerInterface> flushed = new ArrayList<>();

	/**
	 * Control components that have children.
	 */
	protected HashMap<String, JComponent> updateControls = new HashMap<>();

	/**
	 * Temporal map used for show only this in a Graph or Table.
	 */
	protected HashMap<String, String> aloneVariables = new HashMap<>();

	/**
	 * Force variables 
	 */
	protected ForceVariablesSetupDialog forceVariablesSetupDialog = null;

	/**
	 * Get the element layout id.
	 * @return Layout id
	 */
	public String getLayoutId() 
	{
		return layoutId;
	} // end getLayoutId

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ArrayList<DeviceInfo> getSelectedDevices() 
	{
		// Returns null, or a one-element list with the single device this view shows.
		if (setupView == null) return null;
		if (((DeviceSetupView)setupView).getDeviceInfo() == null) return null;
		ArrayList<DeviceInfo> deviceInfoArray = new ArrayList<>();
		deviceInfoArray.add(((DeviceSetupView)setupView).getDeviceInfo());
		return deviceInfoArray;
	}

	/**
	 * Get the device info of the selected device.
	 * @return Device info, or null if there is none
	 */
	public DeviceInfo getFirstSelectedDevice() 
	{
		if (setupView == null) return null;
		if (((DeviceSetupView)setupView).getDeviceInfo() == null) return null;
		return ((DeviceSetupView)setupView).getDeviceInfo();
	}

	/**
	 * Initialize variables
	 */
	private void initializeFields() 
	{
		view.setOpaque(true);
		// Set empty border
		setBorder(null);	
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100.0); // Occupies 100%
		view.add(new EmptyView(
				new EmptySetupView(null, Circontrol.getLoadingIconSequence(),
						(setupView == null) ? null : setupView.getBackgroundEmptyImage())));
		// Get a new layout thread
		varsLayoutThread = new VarsLayoutThread("VarsLayoutThread");
		// Get a new state thread
		deviceStateThread = new DeviceStateThread("DeviceStateThread");
		// Run main thread (control flow).
		deviceThread = new Thread(this, "DeviceThread");
		// Only the control loop is started here. The layout and state threads stay in NEW state
		// until the loop starts them.
		deviceThread.start();
	} // end initializeFields
	
	/**
	 * The main constructor (no selected element).
	 */
	public DeviceView()
	{
		initializeFields();
	} // end constructor

	/**
	 * Constructor
	 * @param setupView Setup view
	 */
	public DeviceView(DeviceSetupView setupView)
	{
		this.setupView = setupView;
		initializeFields();
	} // end constructor
	
	/**
	 * For each Control that have a value associated add a GUI elements,
	 * if it have children adds this children too.
	 * @param component Component (initially is panel for this JComponent)
	 * @param lanteVelTree Control tree
	 * @param variableControls Variables array
	 * @param values Values array Vector
	 * @param updateControls Update controls map
	 * @param valuesGraph Graph data
	 * @param defaultValues Default values map
	 */
	protected void buildControls(JComponent component, Tree<Control> lanteVelTree, Vector<JComponent> variableControls,
			Vector<JValue> values, HashMap<String, JComponent> updateControls, Vector<JMultiCheckValue> valuesGraph, 
			HashMap<String, String> defaultValues)
	{
		// Generate Graph controls
		JComponent comp = JC.addToComponent(this, component, lanteVelTree.getValue(), variableControls, 
				values, updateControls, valuesGraph, defaultValues);

		// Add children components (Containers).
		for(int i = 0; i < lanteVelTree.getNumberOfBranches(); i++)
			buildControls(comp, lanteVelTree.getBranch(i), variableControls, values, 
					updateControls, valuesGraph, defaultValues);

		// A null component gets no registration. The last JStatus built becomes the view's status
		// and takes the name reported by the layout thread.
		if (comp != null)
		{
			if (comp instanceof JStatus)
			{
				// Put the device name in the status control.
				status = (JStatus)comp;
				status.setDeviceName(varsLayoutThread.getDeviceName());
			}
			else if (comp instanceof JParkingSensorControl)
				((JParkingSensorControl)comp).addJPopupMenuListener(this);
			else if (comp instanceof JConditionalValueControl)
				((JConditionalValueControl)comp).addJPopupMenuListener(this);

			// Flushable controls are tracked so that flush and removeAll can release them.
			if (comp instanceof FlushTimerInterface) flushed.add((FlushTimerInterface)comp);
		}
	} // end buildControls

	// Remove all elements
	/**
	 * @see javax.swing.JScrollPane#removeAll()
	 */
	@Override
	public void removeAll()
	{
		// Flushing runs before Swing drops the children. The list is cleared, so a second call
		// does nothing.
		flush();
		super.removeAll();
	} // end removeAll

	// Flush all elements
	/**
	 * Is the counterpart of removeAll method.
	 */ 
	public void flush()
	{
		for(FlushTimerInterface fti: flushed) fti.flush();
		flushed.clear();
	} // end flush

	// Delete an older cached panel
	private void deleteOlderDeviceLayoutCache()
	{
		// Evicts the entry with the smallest timestamp, which is the one stored or refreshed least
		// recently. An empty map leaves nothing to remove.
		Long less = Long.MAX_VALUE;
		String deleted = null;
		if (deviceLayoutCache.size() > 0)
		{
			for(String layoutId: deviceLayoutCache.keySet())
				if (deviceLayoutCache.get(layoutId).getV2() < less)
				{
					deleted = layoutId;
					less = deviceLayoutCache.get(layoutId).getV2();
				}

			if (deleted != null) deviceLayoutCache.remove(deleted);
		}
	} // end deleteOlderDeviceLayoutCache

	// Put a panel in cache
	/**
	 * Put a panel in the cache.
	 * @param layoutId Panel id
	 * @param panel Panel to put in cache 
	 */
	protected void updateDeviceLayoutCache(String layoutId, JPanel panel) 
	{
		if (DEVICE_LAYOUTS_CACHE > 0)
		{
			// Eviction only happens once the map already holds more than DEVICE_LAYOUTS_CACHE
			// entries and the id is new, so the cache settles at DEVICE_LAYOUTS_CACHE + 1 panels.
			// With a limit of 3, four panels are kept, and a fifth new id evicts the oldest first.
			// Re-putting an existing id only refreshes its timestamp.
			if(deviceLayoutCache.size() > DEVICE_LAYOUTS_CACHE && !deviceLayoutCache.containsKey(layoutId))
				deleteOlderDeviceLayoutCache();

			deviceLayoutCache.put(layoutId, new CPair<JPanel, Long>(
					panel, Long.valueOf(GregorianCalendar.getInstance().getTimeInMillis())));
		}	
	} // end updateDeviceLayoutCache

	/**
	 * Process varsLayoutThread (runs only one time).
	 */
	protected synchronized void processVarsLayoutThread()
	{
		if ((varsLayoutThread != null) && enabled && isVisible())
		{ 
			// Acts once the layout request has finished. varsLayoutThread is set to null at the
			// end, so this block runs only once per layout thread.
			if (varsLayoutThread.getState() == Thread.State.TERMINATED)
			{
				// Make the scene
				if ((view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView))
				{
					// Stop the waiting animated gif in the empty view
					((EmptyView)view.getComponent(0)).frozenView(false);
					// Set the new background
					((EmptyView)view.getComponent(0)).getSetupView().setBackgroundEmptyImage(null);
				}

				// Reset the graphics transform to the device defaults
				Graphics2D  g2d  = (Graphics2D)getGraphics();    
				if (g2d != null)
				{
					GraphicsConfiguration defaultConfig = g2d.getDeviceConfiguration();
					g2d.setTransform(defaultConfig.getDefaultTransform());
					g2d.transform(defaultConfig.getNormalizingTransform());
					g2d.dispose();
				}

				// Frozen and clear the frames
				if (maxMinFrame != null)
				{
					maxMinFrame.frozen();
					maxMinFrame.dispose();
					maxMinFrame = null;
				} 
				if (setupDialogFrame != null)
				{
					setupDialogFrame.frozen();
					setupDialogFrame.dispose();
					setupDialogFrame = null;
				}
				if (filterDialogFrame != null)
				{
					filterDialogFrame.frozen();
					filterDialogFrame.dispose();
					filterDialogFrame = null;
				}
				if (deviceProperties != null)
				{
					deviceProperties.dispose();
					deviceProperties = null;
				} 
				
				// The new panel starts with a 0x0 preferred size. The real size is set below, or
				// on the first state pass.
				JPanel jpDevice = new JPanel();
				jpDevice.setPreferredSize(new Dimension(0, 0));
				jpDevice.setLayout(new XCLayout(true));
				// An HTTP 401 or 404 from the layout request shows an error placeholder instead of
				// controls.
				if (varsLayoutThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
				{
					((XCLayout)jpDevice.getLayout()).addSize(100.0); // Occupies 100%
					javax.swing.ImageIcon deviceIcon = new javax.swing.ImageIcon(getClass().getResource("/resources/cancel.png"));
					jpDevice.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"), deviceIcon, setupView.getBackgroundEmptyImage())));
				}
				else if (varsLayoutThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				{
					((XCLayout)jpDevice.getLayout()).addSize(100.0); // Occupies 100%
					javax.swing.ImageIcon deviceIcon = new javax.swing.ImageIcon(getClass().getResource("/resources/cancel.png"));
					jpDevice.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"), deviceIcon, setupView.getBackgroundEmptyImage())));
				}
				else 
					buildControls(jpDevice, varsLayoutThread.getControlsTree(), new Vector<JComponent>(), values, updateControls, new Vector<JMultiCheckValue>(), defaultValues);

				// Update view
				setViewportView(jpDevice);
				// Delete older view
				view.removeAll();
				// Set the new view
				view = jpDevice;
				// Don't call to repaint here to avoid screen flicking
				revalidate();
				// Sizing needs at least one component. The preferred size comes from XCLayout, so
				// the scroll pane knows the scrollable extent.
				if (view.getComponentCount() > 0)
				{
					XCLayout layout = (XCLayout)view.getLayout();
					view.setPreferredSize(layout.getPreferredDimension());
					doLayout();
				}

				// Repaint client area
				if (getTopLevelAncestor() != null)
					if (getTopLevelAncestor().getGraphics() != null)
						getTopLevelAncestor().repaint();

				// Update information
				layoutId = varsLayoutThread.getMonitorId();
				checkIds = varsLayoutThread.getMonitorCheckIds();
				deviceName = varsLayoutThread.getDeviceName();
				((DeviceSetupView)setupView).setViewType(varsLayoutThread.getMonitorType());

				// Finish last request thread
				varsLayoutThread.interrupt();
				// Clearing the reference keeps launchVarsLayoutThread from firing again and lets
				// rechargeIfNeeded run.
				varsLayoutThread = null;

				// Set default cursor
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				// Launch DeviceState thread
				deviceStateThread.setURL(setupView.getUrl());
				deviceStateThread.setRequest("/services/devices/deviceState.xml");
				// Add Request parameters.
				String params = "?id=" + ((DeviceSetupView)setupView).getDeviceInfo().getId();
				// The state request always asks for type ALL, whatever view type the layout
				// request used.
				params += "?type=ALL";
				params += ((DeviceSetupView)setupView).getFilterParams();
				deviceStateThread.setParameters(params);
				// The state thread is started only here, after the controls and values for this
				// layout exist.
				deviceStateThread.start();
				// Update cache
				updateDeviceLayoutCache(layoutId, view);		
				// Finally make visible
				view.setVisible(true);
			} // end if
		} // end if
	} // end processVarsLayoutThread

	/**
	 * RequestThread for a deviceState (runs in loop)
	 */
	protected synchronized void processDeviceStateThread()
	{
		// Acts only once the state thread has been started, which processVarsLayoutThread does
		// after the layout is built.
		if ((deviceStateThread != null) && enabled && (deviceStateThread.getState() != Thread.State.NEW))
		{  
			deviceStateThread.actualizeFields(values, status);
			// Update components after data values are updated
			for(JComponent control: updateControls.values())
			{
				// A null layout id means a reload is pending. The whole pass returns here,
				// skipping the control updates and the layout step below.
				if (layoutId == null) return;
				if (control instanceof JParkingSensorControl)
					((JParkingSensorControl)control).set(deviceStateThread.getValues());
				else if (control instanceof JParkingDisplayControl) 
					((JParkingDisplayControl)control).set(deviceStateThread.getValues());
				else if (control instanceof JParkingMultiDisplayControl)
					((JParkingMultiDisplayControl)control).set(deviceStateThread.getValues());
				else if (control instanceof JParkingDXVMSControl)
					((JParkingDXVMSControl)control).set(deviceStateThread.getValues());
				else if ( control instanceof JFireSensorControl)
					((JFireSensorControl)control).set(deviceStateThread.getValues());
				else if (control instanceof JConditionalValueControl)
					((JConditionalValueControl)control).updateValue();
				else if (control instanceof JScadaGraphControl)
				{
					((JScadaGraphControl)control).set(deviceStateThread.getValues());
					((JScadaGraphControl)control).updateFont();
					((JScadaGraphControl)control).doLayout();
				}
				control.repaint();
			} // end for

			// If needed do layout (avoid flicker)
			if (view.getComponentCount() > 0)
			{
				// Panels are created with a 0x0 preferred size. A zero height means the real size
				// hasn't been taken from the layout yet, so it is computed once here and later
				// passes only repaint.
				if (view.getPreferredSize().getHeight() == 0)
				{
					XCLayout layout = (XCLayout)view.getLayout();
					view.setPreferredSize(layout.getPreferredDimension());
					// Don't call to repaint here to avoid screen flicking
					revalidate();
					doLayout();
					// Repaint client area
					if (getTopLevelAncestor() != null)
						if (getTopLevelAncestor().getGraphics() != null)
							getTopLevelAncestor().repaint();
				} 
				else
				{
					// Repaint client area
					if (getTopLevelAncestor() != null)
						if (getTopLevelAncestor().getGraphics() != null)
							getTopLevelAncestor().repaint();
				} // end else
			} // end if
		} // end if

	} // end processDeviceStateThread

	/**
	 * Launch a varsLayoutThread (runs one time)
	 */
	private synchronized void launchVarsLayoutThread() 
	{
		// Nothing is requested until there is a setup view with a non-empty URL and a selected
		// device, and the view is enabled.
		if ((setupView != null) && (varsLayoutThread != null) && (setupView.getUrl() != null) &&
				enabled && (setupView.getUrl().length() != 0) && (((DeviceSetupView)setupView).getDeviceInfo() != null))
		{
			// A thread object can be started only once. The NEW check makes each layout thread
			// send its request a single time.
			if (varsLayoutThread.getState() == Thread.State.NEW)
			{
				// Set wait cursor while waiting data
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Run request
				varsLayoutThread.setURL(setupView.getUrl());
				varsLayoutThread.setRequest("/services/devices/varsViewer.xml");
				// Add params and set the request parameters.
				String params = "?id=" + ((DeviceSetupView)setupView).getDeviceInfo().getId();
				
				// The type parameter is added only when a view type has been chosen.
				if (((DeviceSetupView)setupView).getViewType() != null)
					params += "?type=" + ((DeviceSetupView)setupView).getViewType();
				params += ((DeviceSetupView)setupView).getFilterParams();
				params += Circontrol.getEnvironmentParams(null);
				varsLayoutThread.setParameters(params);
				varsLayoutThread.start();
			} // end if
		} // end if

	} // end launchVarsLayoutThread

	/**
	 * Recharge a control if needed.
	 */
	protected synchronized void rechargeIfNeeded()
	{
		// Runs only after a layout has been applied (varsLayoutThread is null) and the state
		// thread has reported a monitor id. A differing id means the device now reports another
		// layout.
		if  ((deviceStateThread != null) && (varsLayoutThread == null) && 
				(layoutId != null) && (deviceStateThread.getMonitorId() != null) &&
				enabled && checkIds)
			if (!layoutId.equals(deviceStateThread.getMonitorId())) 
			{
				// Without a cache the layout id is set to null. That stops
				// processDeviceStateThread from updating controls and stops this check from firing
				// again. TB_DEVICE is then posted on the event thread so the device view is
				// reopened.
				if (DEVICE_LAYOUTS_CACHE > 0)
				{
					layoutId = deviceStateThread.getMonitorId();
					// Check in cache
					JPanel cachedPanel = null;
					if (deviceLayoutCache.get(layoutId) != null)
						cachedPanel = deviceLayoutCache.get(layoutId).getV1();

					// No cached panel: a placeholder is shown with a grayscale snapshot of the
					// current view as background, and both worker threads are replaced. The new
					// layout thread is in NEW state, so the next launchVarsLayoutThread call
					// starts it. With a cached panel, that panel is swapped in and the running
					// state thread is kept.
					if (cachedPanel == null)
					{
						// Get a reference to the actual view painting
						BufferedImage bufferedImage = null;
						Dimension size = this.getSize();
						bufferedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
						paintAll(bufferedImage.createGraphics());
						// Create a new view, with a wait message
						JPanel jpDevice = new JPanel();
						jpDevice.setOpaque(true);
						setBorder(null);	
						jpDevice.setPreferredSize(new Dimension(0, 0));
						jpDevice.setLayout(new XCLayout(true));
						((XCLayout)jpDevice.getLayout()).addSize(100.0); // Occupies 100%
						jpDevice.add(new EmptyView(
								new EmptySetupView(null, Circontrol.getLoadingIconSequence(), bufferedImage)));
						// Update view
						setViewportView(jpDevice);
						// Set the new view
						view = jpDevice;
						// Don't call to repaint here to avoid screen flicking
						validate();
						// Finish Actual request thread
						if (deviceStateThread.getState() != Thread.State.NEW)
							deviceStateThread.pauseThread(true);
						deviceStateThread.interrupt();
						// Create other request threads
						varsLayoutThread = new VarsLayoutThread("VarsLayoutThread");
						// Get a new state thread
						deviceStateThread = new DeviceStateThread("DeviceStateThread");
					} // end if
					else 
					{
						// Set the new view
						view = cachedPanel;
						// Update view
						setViewportView(view);
						// Don't call to repaint here to avoid screen flicking
						validate();
					} // end else
				} // end if
				else
				{
					// Delete old layout
					layoutId = null;
					// Launch DeviceControl again in Application environment.
					SwingUtilities.invokeLater(new Runnable() 
					{
						public void run()
						{
							dispatchEvent(new ToolButtonEvent(DeviceView.this, ToolButtonEvent.TB_DEVICE)); 
						} // end run
					}); // end Runnable		
				} // end else
			} // end if
	} // end rechargeIfNeeded

	/**
	 * Wait while not enabled
	 * @param T
	 * @throws InterruptedException 
	 */
	private void waitAndSleep(Thread T) throws InterruptedException
	{
		// Sleeps at least once per pass, then keeps polling while the view is disabled, so no step
		// runs while disabled.
		Thread.sleep(Circontrol.getSleepTimeApp());
		while (!enabled) Thread.sleep(Circontrol.getSleepTimeApp());
	} // end waitAndSleep

	/**
	 * Flow control and that is all
	 */
	@Override
	public void run()
	{
		// infinite loop
		try 
		{
			// Step order matters: launch the layout request, apply its result, refresh values,
			// then check whether the device switched layouts. The loop ends only when this thread
			// is interrupted, which frozenView does.
			while (true)
			{
				// Compute Request information
				// VarsLayoutThread.
				launchVarsLayoutThread();
				// Control the thread state and process the response, on the event thread, as it
				// builds the view's components.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						processVarsLayoutThread();
					}
				});
				// DeviceStateThread.
				processDeviceStateThread();				
				// Recharge if needed.
				rechargeIfNeeded();
				// wait and sleep while not enabled
				waitAndSleep(Thread.currentThread());
			}// end while(true)
		}
		catch (InterruptedException E)
		{
			System.out.println("DeviceView : " + E.getMessage());
		}
		catch (InvocationTargetException E)
		{
			System.out.println("DeviceView : " + E.getMessage());
		}
	} // end run

	/**
	 * Change the view type and clear the cached layouts.
	 * @param viewType View type
	 */
	public synchronized void changeView(String viewType) 
	{
		((DeviceSetupView)setupView).setViewType(viewType);
		// Clear the layout cache
		deviceLayoutCache.clear();
		// An empty, non-null id keeps rechargeIfNeeded checking, and it won't equal a non-empty
		// monitor id reported by the state thread, so a later loop pass rebuilds the layout for
		// the new view type. The cache is cleared first so that rebuild can't reuse a panel made
		// for the old view type.
		layoutId = "";
		checkIds = true;

		if(maxMinFrame != null)
		{
			maxMinFrame.frozen();
			maxMinFrame.setVisible(false);
			maxMinFrame.dispose();
			maxMinFrame = null;
		} // end if

		if(setupDialogFrame != null)
		{
			setupDialogFrame.frozen();
			setupDialogFrame.setVisible(false);
			setupDialogFrame.dispose();
			setupDialogFrame = null;
		} // end if

		if(filterDialogFrame != null)
		{
			filterDialogFrame.frozen();
			filterDialogFrame.setVisible(false);
			filterDialogFrame.dispose();
			filterDialogFrame = null;
		} // end if

		if(deviceProperties != null)
		{
			deviceProperties.setVisible(false);
			deviceProperties.dispose();
			deviceProperties = null;
		} // end if
	} // end changeView
	
	/**
	 * @see Base.AbstractView#reloadStrings()
	 */
	@Override
	public synchronized boolean reloadStrings()
	{
		// Same trigger as in changeView: the non-null, mismatching id makes rechargeIfNeeded
		// reload the layout. Here the cache is left intact, so a panel already cached for the
		// reported id is shown again instead of being fetched.
		layoutId = "";

		// Close and remove all dialogs
		if(maxMinFrame != null)
		{
			maxMinFrame.frozen();
			maxMinFrame.setVisible(false);
			maxMinFrame.dispose();
			maxMinFrame = null;
		}

		if(deviceProperties != null)
		{
			deviceProperties.setVisible(false);
			deviceProperties.dispose();
			deviceProperties = null;
		} // end if

		if(setupDialogFrame != null)
		{
			setupDialogFrame.frozen();
			setupDialogFrame.setVisible(false);
			setupDialogFrame.dispose();
			setupDialogFrame = null;
		}

		if(filterDialogFrame != null)
		{
			filterDialogFrame.frozen();
			filterDialogFrame.setVisible(false);
			filterDialogFrame.dispose();
			filterDialogFrame = null;
		}

		return true;
	} // end reloadStrings

	/**
	 * @see Base.AbstractView#hasProperties()
	 */
	@Override
	public boolean hasProperties() 
	{
		// If no selected, not select options
		if (setupView == null) return false;
		if (((DeviceSetupView)setupView).getDeviceInfo() == null) return false;
		// Properties are offered only when the device has more than one view and a view type is
		// set.
		if (((DeviceSetupView)setupView).getDeviceInfo().getNumberOfViews() <= 1) return false;
		if (((DeviceSetupView)setupView).getViewType() == null) return false;
		return true;
	} // end hasProperties

	/**
	 * @see Base.AbstractView#launchProperties()
	 */
	@Override
	public boolean launchProperties() 
	{
		if (setupView == null) return false;
		if (((DeviceSetupView)setupView).getViewType() == null) return false;
		if(deviceProperties == null)
		{
			deviceProperties =
				new DeviceProperties(((DeviceSetupView)setupView).getDeviceInfo(), 
						((DeviceSetupView)setupView).getViewType());
			deviceProperties.setTarget(this);
			deviceProperties.pack();
			Rectangle r = getBounds();
			Point p = getLocationOnScreen();
			// Centers a 300x400 dialog over the view. For a view of 800x600, x = p.x + 250 and y =
			// p.y + 100. It is created once and reused.
			deviceProperties.setBounds(p.x + (r.width - 300) / 2, p.y + (r.height - 400) / 2, 300, 400);
		} // end if
		deviceProperties.setVisible(true);
		return true;
	} // end launchProperties

	/**
	 * @see Base.AbstractView#enableView(boolean)
	 */
	@Override
	public synchronized void enableView(boolean enable) 
	{
		// Nothing to do if the state doesn't change
		if (enabled == enable) return;
		// Disabling pauses the state thread and sets the status to -1. It hides rather than
		// disposes the dialogs, so the same instances are reused when reopened. Enabling resumes
		// only a thread that was already started.
		enabled = enable;
		if (enabled)
		{
			// Make active the state thread only when the status have changed.
			if ((deviceStateThread != null) && (deviceStateThread.getState() != Thread.State.NEW))
				deviceStateThread.pauseThread(false);
		}// end if
		else 
		{
			// Pause state thread
			if (status != null)
				status.setState(-1);
			if ((deviceStateThread != null) && (deviceStateThread.getState() != Thread.State.NEW))
				deviceStateThread.pauseThread(true);
			// Remove properties dialog if needed
			if (deviceProperties != null) deviceProperties.setVisible(false);
			// Remove variable frame
			if (maxMinFrame != null) maxMinFrame.setVisible(false);
			// Remove Setup dialog frame
			if (setupDialogFrame != null) setupDialogFrame.setVisible(false);
			// Remove Filter dialog frame
			if (filterDialogFrame != null) filterDialogFrame.setVisible(false);
		} // end else
		// Either change scrolls back to the top.
		JScrollBar scrollBar = getVerticalScrollBar();
		if ((scrollBar != null)) scrollBar.setValue(0);
	}// end enableView

	/**
	 * @see Base.AbstractView#frozenView(boolean)
	 */
	@Override
	public void frozenView(boolean waitForThreadTermination) 
	{
		// Finish actual request thread
		if ((deviceStateThread != null) && (deviceStateThread.getState() != Thread.State.TERMINATED))
			deviceStateThread.pauseThread(true);
		
		if (varsLayoutThread != null) varsLayoutThread.interrupt();
		if (forceValuesThread != null) forceValuesThread.interrupt();

		// Freeze and remove dialoogs
		if(maxMinFrame != null)
		{
			maxMinFrame.frozen();
			maxMinFrame.setVisible(false);
			maxMinFrame.dispose();
			maxMinFrame = null;
		} // end if

		if(deviceProperties !=  null)
		{
			deviceProperties.setVisible(false);
			deviceProperties.dispose();
			deviceProperties = null;
		} // end if

		if(setupDialogFrame !=  null)
		{
			setupDialogFrame.frozen();
			setupDialogFrame.setVisible(false);
			setupDialogFrame.dispose();
			setupDialogFrame = null;
		} // end if
		if(filterDialogFrame != null)
		{
			filterDialogFrame.frozen();
			filterDialogFrame.setVisible(false);
			filterDialogFrame.dispose();
			filterDialogFrame = null;
		} // end if

		// Freeze the waiting animated gif in the empty view
		if ((view != null) && (view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView))
			((EmptyView)view.getComponent(0)).frozenView(false);

		// Interrupted only after being paused and after the dialogs are gone.
		if (deviceStateThread != null) deviceStateThread.interrupt();

		// Each worker that was started is polled every 10 ms until it terminates. Interruptions of
		// this wait are swallowed, so the wait continues.
		if (waitForThreadTermination) 
		{
			if ((deviceStateThread != null) && (deviceStateThread.getState() != Thread.State.NEW))
				while (deviceStateThread.getState() != Thread.State.TERMINATED)
					try {Thread.sleep(10);} catch (InterruptedException E) {};
			if ((varsLayoutThread != null) && (varsLayoutThread.getState() != Thread.State.NEW))
				while (varsLayoutThread.getState() != Thread.State.TERMINATED)
					try {Thread.sleep(10);} catch (InterruptedException E) {};
			if ((forceValuesThread != null) && (forceValuesThread.getState() != Thread.State.NEW))
				while (forceValuesThread.getState() != Thread.State.TERMINATED)
					try {Thread.sleep(10);} catch (InterruptedException E) {};
		} // end if
		// The control loop is interrupted last and its reference dropped. Only the constructors
		// start it, so a frozen view stays stopped.
		if (deviceThread != null) 
		{
			if(deviceThread.getState() != Thread.State.TERMINATED)
				deviceThread.interrupt();
			deviceThread = null;
		} // end if

	} // end frozenView

	/**
	 * @see Base.AbstractView#hasPrint()
	 */ 
	public boolean hasPrint() { return false;}
	
	/**
	 * @see Base.AbstractView#launchPrint()
	 */ 
	public boolean launchPrint() { return true;}
	
	/**
	 * @see Base.AbstractView#hasExport()
	 */ 
	public boolean hasExport() { return false;}
	
	/**
	 * @see Base.AbstractView#launchExport()
	 */ 
	public boolean launchExport() { return true;}
	
	/**
	 * Send a ForceVariables request. 
	 * @param forceValuesControl Force values control
	 */
	private boolean forceValues(ForceValuesControl forceValuesControl)
	{
		// Ask for a confirmation after a prompt sentence if is present it in the action
		if (forceValuesControl != null)
		{
			if (forceValuesControl.getRequestMsg() != null)
			{
				int result = JOptionPane.showConfirmDialog(this, forceValuesControl.getRequestMsg(), Language.get("IDS_10065"), 
						JOptionPane.YES_NO_OPTION);
				// Any answer other than Yes cancels the request; the method still returns true.
				if (result != JOptionPane.YES_OPTION) return true;
			} // end if
		}// end if

		// Launch forceValues thread
		if ((forceValuesThread == null) || (forceValuesThread.getState() == Thread.State.TERMINATED) || 
				(forceValuesThread.getState() == Thread.State.NEW))
		{
			String body = forceValuesControl.getBody();
			// An empty body sends nothing and posts no event.
			if (!body.isEmpty())
			{
				forceValuesThread = null;
				forceValuesThread = new ForceValuesThread("ForceValuesThread");
				forceValuesThread.setURL(setupView.getUrl());
				forceValuesThread.setMethod("PUT");
				forceValuesThread.setRequest("/services/devices/forceVariables.xml");
				// Add params and set the request parameters.
				String params = "?id=" + ((DeviceSetupView)setupView).getDeviceInfo().getId();
				forceValuesThread.setParameters(params);
				forceValuesThread.setBody(body);

				forceValuesThread.start();
				
				// Dispatch events
				String result = Circontrol.formatActualDate(true, true, DateFormat.SHORT, 
						DateFormat.MEDIUM, -1) + " : " + Language.get("IDS_10170"); 
				// TB_STATUS_MESSAGE carries a timestamped message string as its source rather than this
				// view.
				dispatchEvent(new ToolButtonEvent(result, ToolButtonEvent.TB_STATUS_MESSAGE));
			} // end if

		} // end if
		else 
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10067"), 
					Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return true;
		} //end else

		return true;
	} // end forceValues

	/**
	 * Text the target device to put off the reserved state of the parking sensor.
	 * @param SensorName Sensor name
	 */
	private void forceParkingReserveOFF(String SensorName)
	{
		HashMap<String, String> forceValues = new HashMap<>();
		forceValues.put(SensorName + ".RESERVE", "0");
		forceVariables(forceValues, "/services/devices/forceVariables.xml", 
				((DeviceSetupView)setupView).getDeviceInfo().getId(), Language.get("IDS_10259"));
	} // end forceParkingReserveOFF

	/**
	 * Text the target device to put off the steal state of the parking sensor
	 * @param SensorName Sensor name
	 */
	private void forceParkingStealOFF(String SensorName)
	{
		HashMap<String, String> forceValues = new HashMap<>();
		forceValues.put(SensorName + ".STEAL", "0");
		forceVariables(forceValues, "/services/devices/forceVariables.xml", 
				((DeviceSetupView)setupView).getDeviceInfo().getId(), Language.get("IDS_10260"));
	} // end forceParkingStealOFF

	/**
	 * Text the target device to put on the steal state of the parking sensor.
	 * It is necessary to select the begin date of the steal state.
	 * @param parkingSensor Parking sensor control
	 */
	private void forceParkingStealON(JParkingSensorControl parkingSensor)
	{
		String sensorName = parkingSensor.getSensorName();
		if (sensorName == null) return;

		
		Point p = this.getMousePosition();
		if (p == null) p = this.getLocationOnScreen();

		// Sensor months are 1-based and GregorianCalendar months are 0-based, so a sensor March
		// (3) becomes 2 here. The dialog's month is converted back with +1 below.
		GregorianCalendar gcBegin = new GregorianCalendar(parkingSensor.getYearSteal(), parkingSensor.getMonthSteal() - 1, 
				parkingSensor.getDaySteal(), parkingSensor.getHourSteal(), parkingSensor.getminuteSteal());
		String beginText = Circontrol.getTextDate(gcBegin); // Complete the begin date with actual date
		String title = String.format(Language.get("IDS_10243"), sensorName);
		GoToDlg dlg = new GoToDlg(Circontrol.getParentFrame(this), beginText, null, true, false, title); 
		dlg.setMaxDays(366); // Limit the range to 366 days
		dlg.pack();
		dlg.setResizable(false);
		dlg.setSize(dlg.getPreferredSize());
		dlg.setLocation(p.x, p.y);
		dlg.setVisible(true);
		if (dlg.okSelected)
		{
			// Insertion order is kept, so the STEAL flag follows its date fields in the map passed
			// to forceVariables.
			LinkedHashMap<String, String> forceValues = new LinkedHashMap<>();
			forceValues.put(sensorName + ".STEAL_YEAR", Integer.toString(dlg.getYearFrom()));
			forceValues.put(sensorName + ".STEAL_MONTH", Integer.toString(dlg.getMonthFrom() + 1));
			forceValues.put(sensorName + ".STEAL_DAY", Integer.toString(dlg.getDayFrom()));
			forceValues.put(sensorName + ".STEAL_HOUR", Integer.toString(dlg.getHourFrom()));
			forceValues.put(sensorName + ".STEAL_MINUTE", Integer.toString(dlg.getMinuteFrom()));
			forceValues.put(sensorName + ".STEAL", "1");
			forceVariables(forceValues, "/services/devices/forceVariables.xml", 
					((DeviceSetupView)setupView).getDeviceInfo().getId(), Language.get("IDS_10261"));
		} // end if
	} // end forceParkingStealON

	/**
	 * Text the target device to put on the reserve state of a parking sensor.
	 * It is necessary to select a date begin and end of the reserve state.
	 * @param parkingSensor Parking sensor control
	 */
	private void forceParkingReserveON(JParkingSensorControl parkingSensor)
	{
		String sensorName = parkingSensor.getSensorName();
		if (sensorName == null) return;

		Point p = this.getMousePosition();
		if (p == null) p = this.getLocationOnScreen();

		GregorianCalendar gcBegin = new GregorianCalendar(parkingSensor.getYearBeginReserve(), 
				parkingSensor.getMonthBeginReserve() - 1, parkingSensor.getDayBeginReserve(), 
				parkingSensor.getHourBeginReserve(), parkingSensor.getminuteBeginReserve());
		GregorianCalendar gcEnd = new GregorianCalendar(parkingSensor.getYearEndReserve(), 
				parkingSensor.getMonthEndReserve() - 1, parkingSensor.getDayEndReserve(), 
				parkingSensor.getHourEndReserve(), parkingSensor.getminuteEndReserve());
		String beginText = Circontrol.getTextDate(gcBegin);
		String endText = Circontrol.getTextDate(gcEnd);
		String title = String.format(Language.get("IDS_10262"), sensorName);

		// Set real limit dates (without include hours and minutes)
		GregorianCalendar gcLimitFrom = new GregorianCalendar(
				new GregorianCalendar().get(GregorianCalendar.YEAR), 
				new GregorianCalendar().get(GregorianCalendar.MONTH), 
				new GregorianCalendar().get(GregorianCalendar.DATE));
		// Dates can go up to 31 December of DateChooser.LAST_YEAR. The lower limit is today at
		// midnight, without hours or minutes.
		GregorianCalendar gcLimitTo = new GregorianCalendar(DateChooser.LAST_YEAR, GregorianCalendar.DECEMBER, 31);
		GregorianCalendar gcTodayDate = new GregorianCalendar(
				new GregorianCalendar().get(GregorianCalendar.YEAR), 
				new GregorianCalendar().get(GregorianCalendar.MONTH), 
				new GregorianCalendar().get(GregorianCalendar.DATE));
		GregorianCalendar gcTodayMaxAllowed = new GregorianCalendar(DateChooser.LAST_YEAR, GregorianCalendar.DECEMBER, 31);
		GoToDlg dlg = new GoToDlg(Circontrol.getParentFrame(this), beginText, endText, true, false, title, 
				gcLimitFrom, gcLimitTo, gcTodayDate, gcTodayMaxAllowed); 
		dlg.setMaxDays(366); // Limit the range to 366 days
		dlg.pack();
		dlg.setResizable(false);	
		dlg.setSize(dlg.getPreferredSize());
		dlg.setLocation(p.x, p.y);
		dlg.setVisible(true);
		if (dlg.okSelected)
		{
			// Begin and end fields are put before the RESERVE flag, in insertion order.
			LinkedHashMap<String, String> forceValues = new LinkedHashMap<>();
			forceValues.put(sensorName + ".RESERVE_BEGIN_YEAR", Integer.toString(dlg.getYearFrom()));
			forceValues.put(sensorName + ".RESERVE_BEGIN_MONTH", Integer.toString(dlg.getMonthFrom() + 1));
			forceValues.put(sensorName + ".RESERVE_BEGIN_DAY", Integer.toString(dlg.getDayFrom()));
			forceValues.put(sensorName + ".RESERVE_BEGIN_HOUR", Integer.toString(dlg.getHourFrom()));
			forceValues.put(sensorName + ".RESERVE_BEGIN_MINUTE", Integer.toString(dlg.getMinuteFrom()));
			forceValues.put(sensorName + ".RESERVE_END_YEAR", Integer.toString(dlg.getYearTo()));
			forceValues.put(sensorName + ".RESERVE_END_MONTH", Integer.toString(dlg.getMonthTo() + 1));
			forceValues.put(sensorName + ".RESERVE_END_DAY", Integer.toString(dlg.getDayTo()));
			forceValues.put(sensorName + ".RESERVE_END_HOUR", Integer.toString(dlg.getHourTo()));
			forceValues.put(sensorName + ".RESERVE_END_MINUTE", Integer.toString(dlg.getMinuteTo()));
			forceValues.put(sensorName + ".RESERVE", "1");
			forceVariables(forceValues, "/services/devices/forceVariables.xml", 
					((DeviceSetupView)setupView).getDeviceInfo().getId(), Language.get("IDS_10263"));
		} // end if
	} // end forceParkingReserveON

	/**
	 * Text the target device to put on the alarm alarm occupation of the parking sensor.
	 * @param parkingSensor Parking sensor control
	 */
	private void forceParkingOccupationMode(JParkingSensorControl parkingSensor)
	{
		String sensorName = parkingSensor.getSensorName();
		if (sensorName == null) return;

		Point p = this.getMousePosition();
		if (p == null) p = this.getLocationOnScreen();

		OccupTimeDlg dlg =
			new OccupTimeDlg(Circontrol.getParentFrame(this), 
					parkingSensor.getAlarm(), parkingSensor.getOccupationAlarm(),
					parkingSensor.getOccupationAlarmFlag(), Language.get("IDS_33985")); 
		dlg.pack();
		dlg.setResizable(false);
		// This fixed size overrides the packed size.
		dlg.setSize(500, 190);
		dlg.setLocation(p.x, p.y);
		dlg.setVisible(true);
		if (dlg.okSelected)
		{
			LinkedHashMap<String, String> forceValues = new LinkedHashMap<>();
			forceValues.put(sensorName + ".OCCUP_ALARM", Integer.toString(dlg.getPersTime())); 
			forceValues.put(sensorName + ".OCCUP_ALARM_FLAG", Integer.toString(dlg.getTimeType())); 
			forceVariables(forceValues, "/services/devices/forceVariables.xml", 
					((DeviceSetupView)setupView).getDeviceInfo().getId(), Language.get("IDS_10276"));
		} // end if
	} // end forceParkingOccupationMode

	/**
	 * Sets the configuration state of the parking sensor.
	 * @param SensorName Sensor name
	 * @param confState
	 */
	private void forceParkingSensorConfState(String SensorName, String confState)
	{
		HashMap<String, String> forceValues = new HashMap<>();
		forceValues.put(SensorName + ".CONFSTATE", confState);
		forceVariables(forceValues, "/services/devices/forceVariables.xml", 
				((DeviceSetupView)setupView).getDeviceInfo().getId(), Language.get("IDS_10171"));
	} // end forceParkingSensorConfState

	/**
	 * Sets the type of the parking sensor
	 * @param SensorName Sensor name
	 * @param type Sensor type
	 */
	private void forceParkingSensorType(String SensorName, String type)
	{
		HashMap<String, String> forceValues = new HashMap<>();
		forceValues.put(SensorName + ".TYPE", type);
		forceVariables(forceValues, "/services/devices/forceVariables.xml", 
				((DeviceSetupView)setupView).getDeviceInfo().getId(), Language.get("IDS_10171"));
	} // end forceParkingSensorType

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// if not enabled, not make anything
		if (!enabled)
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
			return;
		} // end if
		
		if (e.getActionCommand().equals("RESETMAXMIN"))
		{
			// VariableSelection frame
			if(maxMinFrame == null)
			{
				// Create the frame
				maxMinFrame = new ResetMaxMinFrame(Circontrol.getParentFrame(this), "varsSelection");
				maxMinFrame.pack();

				// Get the bounds of the Client Area
				Rectangle rFrame = getBounds();
				Point p = getLocationOnScreen();

				// Centers the fixed 800x600 frame over the view. A view 600 wide gives x = p.x -
				// 100, so the frame extends past the left edge. The frame is created once and
				// reused until disposed.
				maxMinFrame.setBounds(p.x + (rFrame.width - RESET_MAXMIN_FRAME_WIDTH) / 2,
						p.y + (rFrame.height - RESET_MAXMIN_FRAME_HEIGHT) / 2, RESET_MAXMIN_FRAME_WIDTH, 
						RESET_MAXMIN_FRAME_HEIGHT);

				// Setup the actual layout configuration
				String params = "?id=" + ((DeviceSetupView)setupView).getDeviceInfo().getId();
				params += "?type=MAXMIN";
				params += Circontrol.getEnvironmentParams(null);
				maxMinFrame.setup(setupView.getUrl(), "/services/devices/varsSelection.xml", params);
			}// end if

			// Update the title of the dialog.
			maxMinFrame.setTitle(((JResetMaxMin)e.getSource()).getText());
			// Show the frame
			maxMinFrame.setVisible(true);
		} // end if (RESETMAXMIN)
		else if(e.getActionCommand().equals("FORCEVALUES"))
		{
			ForceValuesControl forceValuesControl = (ForceValuesControl)((JForceValuesControl)e.getSource()).getControl();
			if (!forceValues(forceValuesControl))
				JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));

			launchForceVariablesDialog(forceValuesControl);
		} // end if (FORCEVALUES)
		else if(e.getActionCommand().equals("ACTIONCONDITIONAL"))
		{
			Control activeControl = ((JConditionedControl)e.getSource()).getActiveControl();
			if (activeControl != null)
				if (activeControl instanceof ForceValuesControl)
				{
					if (!forceValues((ForceValuesControl)activeControl))
						JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
					
					launchForceVariablesDialog((ForceValuesControl)activeControl);
				}
		}
		else if(e.getActionCommand().equals("SHOWTABLE"))
		{
			// Compute the display variable that must be init as selected.
			aloneVariables.clear();
			// The table opens with only these variables selected. aloneVariables takes priority in
			// getSelectedVariables until another SHOWTABLE or SHOWGRAPH refills it.
			for(VariableControl v: ((ShowTableControl)((JShowTableControl)e.getSource()).getControl()).getVariables())
				aloneVariables.put(v.getId(), "T");
			dispatchEvent(new ToolButtonEvent(e.getSource(), ToolButtonEvent.TB_TABLE));		
		} // end if (SHOWTABLE)
		else if(e.getActionCommand().equals("SHOWDEVICEEVENTS"))
			dispatchEvent(new ToolButtonEvent(e.getSource(), ToolButtonEvent.TB_DEVICEEVENTS));
		else if(e.getActionCommand().equals("SHOWDEVICE"))
			dispatchEvent(new ToolButtonEvent(e.getSource(), ToolButtonEvent.TB_DEVICE));		
		else if(e.getActionCommand().equals("SHOWGRAPH"))
		{
			// Compute the display variable that must be init as selected.
			aloneVariables.clear();
			for(VariableControl v: ((ShowGraphControl)((JShowGraphControl)e.getSource()).getControl()).getVariables())
				aloneVariables.put(v.getId(), "T");
			dispatchEvent(new ToolButtonEvent(e.getSource(), ToolButtonEvent.TB_GRAPH));	
		} // end if (SHOWGRAPH)
		else if(e.getActionCommand().equals("SETUPDIALOG"))
		{
			// Get the setup dialog control
			SetupDialogControl control = ((JSetupDialog)e.getSource()).getSetupDialogControl();

			// Build the setup to use.
			String params = "?id=" + control.getId();
			// Parameters are appended as ?id=value pairs. The resulting string also identifies the
			// frame configuration in the comparison below.
			for(ParameterControl p: control.getParameters())
				params += "?" + p.getId() + "=" + p.getText(); 
			Integer width = control.getFrameWidth();
			Integer height = control.getFrameHeight();

			// Get the bounds of the Client Area
			Rectangle rFrame = getBounds();
			Point p = getLocationOnScreen();
			Rectangle rect = null;
			// A frame that already exists keeps its bounds, so a moved or resized dialog stays
			// where the user left it.
			if(setupDialogFrame != null) rect = setupDialogFrame.getBounds();
			else 
				rect = new Rectangle(p.x + (rFrame.width - width) / 2,
						p.y + (rFrame.height - height) / 2,	width, height);

			// Configure or update the frame.
			if(setupDialogFrame == null || !setupDialogFrame.getParameters().equals(params) || !setupDialogFrame.isVisible())
			{
				// Close the previous frame
				if(setupDialogFrame != null)
				{
					// The frame is rebuilt when the parameters change or it is hidden. A visible
					// frame with the same parameters is just shown again.
					setupDialogFrame.frozen();
					setupDialogFrame.setVisible(false);
					setupDialogFrame.dispose();
					setupDialogFrame = null;
				} // end if

				// Recharge all elements.
				setupDialogFrame = new SetupDialogFrame(Circontrol.getParentFrame(this), "readSetup");
				setupDialogFrame.pack();
				setupDialogFrame.setBounds(rect);
				// Setup the actual layout configuration
				setupDialogFrame.setTitle(control.getText());
				setupDialogFrame.setup(setupView.getUrl(), "/services/devices/readSetup.xml", params);
			} // end if

			// Show the frame
			setupDialogFrame.setVisible(true);
		} // end if (SETUP)
		else if(e.getActionCommand().equals("FILTERDIALOG"))
		{
			// Get the filter dialog control
			FilterDialogControl control = ((JFilterDialog)e.getSource()).getFilterDialogControl();
			// Build the setup to use.
			String params = "?id=" + control.getId();
			for(ParameterControl p: control.getParameters())
				params += "?" + p.getId() + "=" + p.getText(); 

			Integer width = control.getFrameWidth();
			Integer height = control.getFrameHeight();

			// Get the bounds of the Client Area
			Rectangle rFrame = getBounds();
			Point p = getLocationOnScreen();
			Rectangle rect = null;
			if(filterDialogFrame != null) rect = filterDialogFrame.getBounds();
			else 
				rect = new Rectangle(p.x + (rFrame.width - width) / 2,
						p.y + (rFrame.height - height) / 2,	width, height);

			// Configure or update the frame.
			if(filterDialogFrame == null || !filterDialogFrame.getParameters().equals(params) || !filterDialogFrame.isVisible())
			{
				// Close the previous frame
				if(filterDialogFrame != null)
				{
					filterDialogFrame.frozen();
					filterDialogFrame.setVisible(false);
					filterDialogFrame.dispose();
					filterDialogFrame = null;
				} // end if
				// Recharge all elements.
				filterDialogFrame = new FilterDialogFrame(Circontrol.getParentFrame(this), "readFilter");
				filterDialogFrame.pack();
				filterDialogFrame.setBounds(rect);
				// Setup the actual layout configuration
				filterDialogFrame.setTitle(control.getText());
				filterDialogFrame.setup(setupView.getUrl(), "/services/devices/readFilter.xml", params);
			} // end if

			// Show the frame
			filterDialogFrame.setVisible(true);
			// isAccepted is read as soon as setVisible returns. When accepted, the filter is
			// stored, and reloadStrings resets the layout id so the layout is reloaded with the
			// new filter parameters.
			if(filterDialogFrame.isAccepted()) 
			{
				((DeviceSetupView)setupView).setFilter(filterDialogFrame.getSelectedVariables());
				// Drop panels built with the old filter and force to recharge the layout
				synchronized (this)
				{
					deviceLayoutCache.clear();
					reloadStrings();
				}
			} // end if
		}// end if (FILTER)
		else if(e.getActionCommand().equals("PARKINGSENSOR"))
		{
		} // end if (PARKINGSENSOR)
	} // actionPerformed

	/**
	 * @see Base.AbstractView#getSelectedVariables()
	 */
	@Override
	public HashMap<String, String> getSelectedVariables() 
	{
		// If must prioritize alone values
		if (aloneVariables.size() > 0) return aloneVariables;
		// Do an alone elements map
		HashMap<String, String> forcedValues = new HashMap<>();
		// Without alone variables, the selection comes from the values marked selected, returned
		// as a new map. The alone map, when non-empty, is returned itself rather than copied.
		for(JValue value: values) if (value.isSelected()) forcedValues.put(value.getId(), "T");
		return forcedValues;
	} // end getSeletedVariables

	/**
	 * @see Base.AbstractView#getTitle()
	 */
	@Override
	public String getTitle() 
	{
		// The device name from the layout response takes precedence over the device info text.
		if (deviceName != null) return deviceName;
		if (setupView == null) return null;
		if (((DeviceSetupView)setupView).getDeviceInfo() == null) return null;
		return ((DeviceSetupView)setupView).getDeviceInfo().getUserText();
	} // end getTitle
	
	/**
	 * Launch a force variables dialog in case of multiples openings
	 * @param forceValuesControl Force values control
	 */
	private void launchForceVariablesDialog(ForceValuesControl forceValuesControl)
	{
		// A visible dialog is left as it is. Otherwise any previous one is disposed and a new one
		// is created.
		if(forceVariablesSetupDialog == null || !forceVariablesSetupDialog.isVisible())
		{
			// Close the previous dialog
			if(forceVariablesSetupDialog != null)
			{
				forceVariablesSetupDialog.frozen();
				forceVariablesSetupDialog.setVisible(false);
				forceVariablesSetupDialog.dispose();
				forceVariablesSetupDialog = null;
			} // end if

			// Recharge all elements.
			forceVariablesSetupDialog = new ForceVariablesSetupDialog(
					Circontrol.getParentFrame(this), "forceVariablesSetup");
			forceVariablesSetupDialog.setTitle(Language.get("IDS_10179"));

			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			requestFocus();
	
			forceVariablesSetupDialog.pack();
			forceVariablesSetupDialog.setResizable(true);
			forceVariablesSetupDialog.setSize(forceValuesControl.getFrameWidth(), forceValuesControl.getFrameHeight());
			// Centered on the screen; on a screen 1920 wide, a dialog 600 wide gets x = 660.
			forceVariablesSetupDialog.setLocation(
					(d.width - forceVariablesSetupDialog.getWidth()) / 2,
					(d.height - forceVariablesSetupDialog.getHeight()) / 2);

			// Set parameters
			String params = "?id=" + ((DeviceSetupView)setupView).getDeviceInfo().getId();
			
			int numFound = 0;
			for(VariableControl variable: forceValuesControl.getVariables())
				if("USER".equals(variable.getType()))
				{
					params += "?var=" + variable.getId();
					numFound++;
				} // end if

			// The dialog is shown only when at least one USER variable exists; each such variable
			// adds a ?var= parameter.
			if (numFound > 0)
			{
				forceVariablesSetupDialog.setup(setupView.getUrl(), "/services/devices/forceVariablesSetup.xml", params);
				forceVariablesSetupDialog.setForceRequest("/services/devices/forceVariables.xml");
				forceVariablesSetupDialog.setVisible(true);
				// forcedSended is read after setVisible returns. TB_STATUS_MESSAGE reports the send, as
				// forceValues does.
				if (forceVariablesSetupDialog.forcedSended())
				{
					// Dispatch events
					String result = Circontrol.formatActualDate(true, true, DateFormat.SHORT, 
							DateFormat.MEDIUM, -1) + " : " + Language.get("IDS_10170"); 
					dispatchEvent(new ToolButtonEvent(result, ToolButtonEvent.TB_STATUS_MESSAGE));					
				}
			}
		} // end if
	} // launchForceVariablesDialog

	@Override
	public void jPopupMenuEvent(JPopupMenuEvent e) 
	{
		// PM_FORCE_STEAL_OFF to PM_FORCE_OCCUP_MOD are parking sensor actions: steal off, steal on,
		// reserve off, reserve on and occupation. PM_FORCE_TYPE and PM_FORCE_STATE set the sensor
		// type and the configuration state, or send the force values of a conditional value control.
		switch (e.getID())
		{
		case JPopupMenuEvent.PM_FORCE_STEAL_OFF:
			if (e.getSource() instanceof JParkingSensorControl)
			{
				String sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
				if (sensorName != null) forceParkingStealOFF(sensorName);
			}
			break;
		case JPopupMenuEvent.PM_FORCE_STEAL_ON:
			if (e.getSource() instanceof JParkingSensorControl)
				forceParkingStealON((JParkingSensorControl)e.getSource());
			break;
		case JPopupMenuEvent.PM_FORCE_RESERVE_OFF:
			if (e.getSource() instanceof JParkingSensorControl)
			{
				String sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
				if (sensorName != null) forceParkingReserveOFF(sensorName);
			}
			break;
		case JPopupMenuEvent.PM_FORCE_RESERVE_ON:
			if (e.getSource() instanceof JParkingSensorControl)
				forceParkingReserveON((JParkingSensorControl)e.getSource());
			break;
		case JPopupMenuEvent.PM_FORCE_OCCUP_MOD:
			if (e.getSource() instanceof JParkingSensorControl)
				forceParkingOccupationMode((JParkingSensorControl)e.getSource());
			break;
		case JPopupMenuEvent.PM_FORCE_TYPE:
			if (e.getSource() instanceof JParkingSensorControl)
			{
				String sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
				String type = ((JParkingSensorControl)e.getSource()).getLastTypeSelected();
				if (sensorName != null && type != null)
					forceParkingSensorType(sensorName, type);
			} // end if
			else if (e.getSource() instanceof JConditionalValueControl)		
				forceValues(((JConditionalValueControl)e.getSource()).getForceValuesControl());
			break;
		case JPopupMenuEvent.PM_FORCE_STATE:
			if (e.getSource() instanceof JParkingSensorControl)
			{
				String sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
				String ConfState = ((JParkingSensorControl)e.getSource()).getLastConfStateSelected();
				if (sensorName != null && ConfState != null)
					forceParkingSensorConfState(sensorName, ConfState);
			} // end if
			else if (e.getSource() instanceof JConditionalValueControl)		
				forceValues(((JConditionalValueControl)e.getSource()).getForceValuesControl());
		} // end switch
	} // end PopupMenuEvent

	public void setNativeMethodPrefix(ClassFileTransformer transformer, String prefix) {}

	@Override
	public void setVisibleInternalToolbar(boolean visible) 
	{
		
	} // end setVisibleInternalToolbar
} // end DeviceView
