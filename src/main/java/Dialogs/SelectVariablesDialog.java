/*
 * Shows a modal form whose controls come from a server request, and collects the variables the
 * user picks. The constructor starts a polling thread right away. setup or setupDialog supply the
 * URL and parameters, and the poll launches the loader once the URL is non-empty. A loading view
 * shows until the loader ends; then the controls, combo dependencies and validation states are
 * built. OK checks validation, changes, confirmations and count limits before calling
 * extraOkAction. Subclasses change behaviour through extraOkAction, extraCancelAction,
 * extraDisableOkButton and checkValuesChanged.
 */
package Dialogs;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.SelectedVariables;
import Base.Tree;
import Base.XCLayout;

import Controls.Control;
import Controls.DependencyControl;
import Controls.OptionControl;

import Events.JEditControlValidationEvent;
import Events.JEditControlValidationListener;

import LanteVel.JC;
import LanteVel.JComboControl;
import LanteVel.JEditControl;
import LanteVel.JMultiCheckValue;
import LanteVel.JValue;

import Requests.VarsSelectionThread;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that loads a tree of controls on a VarsSelectionThread and builds its view from the
 * result. The dialog's own thread polls the load and the OK button state; that thread runs outside
 * the Swing event thread and hands the view and button work to the event thread.
 */
public class SelectVariablesDialog extends JDialog implements Runnable, ActionListener, JEditControlValidationListener
{
	/**
	 * Runs run(); frozen() interrupts it and clears the reference.
	 */
	private Thread selectVariablesThread = null;
	/**
	 * Started at most once; set to null once its result is built into the view, and
	 * enableDisableOkButton reads that null as "loading finished".
	 */
	private VarsSelectionThread varsSelectionThread = null;
	private JScrollPane scrollPane = new JScrollPane();
	private JPanel view = new JPanel();
	protected JButton okButton = null;
	protected JButton cancelButton = null;
	/**
	 * Filled by JC.addToComponent during buildControls; source for combo dependencies, validation
	 * states and selected variables.
	 */
	private Vector<JComponent> userData = new Vector<JComponent>();
	private String deviceName = null;
	private String deviceId = null;
	protected String url = null;
	protected String parameters = null;
	protected String request = "/services/devices/varsSelection.xml";
	private String type = null;
	private String discriminator = null;
	/**
	 * Every loaded component starts valid; validation events flip single entries, and OK requires
	 * them all to pass.
	 */
	private HashMap<JComponent, Boolean> valuesValidationStates = new HashMap<JComponent, Boolean>();
	/**
	 * Filled while controls are built; it is the baseline that checkValuesChanged compares
	 * against.
	 */
	private HashMap<String, String> defaultValues = new HashMap<String, String>();
	/**
	 * Cleared and refilled on each OK that passes the checks, then read by getSelectedVariables
	 * and by subclasses.
	 */
	protected HashMap<String, String> selectedVariables = new HashMap<String, String>();
	/**
	 * From the loader; when non-empty, each selected id is expanded to one key per hour type.
	 */
	protected HashMap<String, String> hourTypes = null;
	private ArrayList<DependencyControl> dependencies = new ArrayList<DependencyControl>();
	private ArrayList<String> confirmationMessages = new ArrayList<String>();
	protected boolean accept = false;
	protected boolean cancel = false;
	private String baseTag = null;
	/**
	 * If OK collects more than this many variables, a message is shown instead of accepting.
	 */
	protected int maxNumberOfVariables = 50;
	protected Vector<JMultiCheckValue> multichecks = new Vector<JMultiCheckValue>();

	public SelectVariablesDialog(Frame parent, String baseTag)
	{
		super(parent, true);
		this.baseTag = baseTag;
		// Stays a wait cursor until loading ends and enableDisableOkButton restores the default.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		setIconImage(Circontrol.getApplicationImage());
		javax.swing.ImageIcon iconOk = new javax.swing.ImageIcon(getClass().getResource("/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), iconOk);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// Kept disabled until loaded controls exist in the view.
		okButton.setEnabled(false);
		javax.swing.ImageIcon iconCancel = new javax.swing.ImageIcon(getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), iconCancel);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		scrollPane.setBorder(null);
		scrollPane.setViewportView(view);
		view.setLayout(new XCLayout(true));
		getRootPane().setDefaultButton(okButton);
		// Escape hides the dialog without setting accept or cancel, so both flags stay false.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction action = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);
		XCLayout layout = new XCLayout(false);
		getContentPane().setLayout(layout);
		layout.addSize(100.0);
		layout.addSize(-2.0);
		// Converts the button's pixel height to millimetres (25.4 mm per inch divided by screen
		// dpi) and passes it negated; e.g. 24 px at 96 dpi gives 6.35, truncated to 6, so -6.
		layout.addSize(-((int) (25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())));
		layout.addSize(-2.0);
		getContentPane().add(scrollPane);
		getContentPane().add(new JPanel());
		// Spacer panels and the two buttons take 7+40+6+40+7 = 100 of the row.
		XCLayout buttonLayout = new XCLayout(true);
		buttonLayout.addSize(7.0);
		buttonLayout.addSize(40.0);
		buttonLayout.addSize(6.0);
		buttonLayout.addSize(40.0);
		buttonLayout.addSize(7.0);
		JPanel temp = new JPanel();
		temp.setOpaque(false);
		temp.setLayout(buttonLayout);
		temp.add(new JPanel());
		temp.add(okButton);
		temp.add(new JPanel());
		temp.add(cancelButton);
		temp.add(new JPanel());
		getContentPane().add(temp);
		getContentPane().add(new JPanel());
		// Not started here; launchVarsSelectionThread starts it once a URL is known.
		varsSelectionThread = new VarsSelectionThread("VarsSelectionThread");
		// Polling starts before setup or setupDialog; until a URL is set, each cycle only
		// maintains the view and OK state.
		selectVariablesThread = new Thread(this, "SelectVariablesThread");
		selectVariablesThread.start();
	}

	/**
	 * launchVarsSelectionThread reads all three values when it starts the loader, so call this
	 * before the first poll that sees a non-empty URL.
	 */
	public void setup(String url, String request, String parameters)
	{
		this.url = url;
		this.parameters = parameters;
		this.request = request;
	}

	public String getParameters()
	{
		return this.parameters;
	}

	public void setMaxNumberOfVariables(int max)
	{
		maxNumberOfVariables = max;
	}

	public boolean isAccepted()
	{
		return accept;
	}

	public boolean isCanceled()
	{
		return cancel;
	}

	/**
	 * Returns a new map on each call; e.g. hour types "A" and "B" with selected id "v1" give keys
	 * "Av1" and "Bv1", both with v1's value.
	 */
	public HashMap<String, String> getSelectedVariables()
	{
		HashMap<String, String> results = new HashMap<String, String>();
		for (String id : selectedVariables.keySet())
		{
			if (hourTypes != null && hourTypes.size() > 0)
				for (String hourType : hourTypes.values())
					results.put(hourType + id, selectedVariables.get(id));
			else
				results.put(id, selectedVariables.get(id));
		}
		return results;
	}

	/**
	 * Marks every loaded component as valid.
	 */
	protected void initializeValuesChanged()
	{
		for (JComponent component : userData)
			valuesValidationStates.put(component, true);
	}

	/**
	 * A null device keeps the current name and id; a missing name falls back to the id.
	 */
	public void setupDialog(DeviceInfo device, String type, String discriminator, String url)
	{
		if (device != null)
		{
			deviceName = device.getName();
			deviceId = device.getId();
		}
		if (deviceName == null)
			deviceName = deviceId;
		this.type = type;
		this.discriminator = discriminator;
		parameters = deviceId != null ? "?id=" + deviceId : "";
		if (this.type != null)
			parameters += "?type=" + this.type;
		parameters += Circontrol.getEnvironmentParams(null);
		// Set last: the loader thread starts as soon as it sees a URL, so the parameters must be ready.
		this.url = url;
		this.setTitle(Language.get("IDS_10102") + " (" + deviceName + ")");
	}

	/**
	 * Re-enables every other component first, so a rule disables a target only while its condition
	 * holds. Then, for each rule whose source is this combo and its selected option, it selects
	 * the target value and sets the target's enabled state. The selected item must be a non-null
	 * OptionControl.
	 */
	private void updateComboDependencies(JComboControl combo)
	{
		for (JComponent component : userData)
			if (component != combo)
				component.setEnabled(true);
		OptionControl value = (OptionControl) combo.getSelectedItem();
		for (DependencyControl dependencie : dependencies)
			if (dependencie.getFromId().equals(combo.getComboControl().getId()) && dependencie.getFromValue().equals(value.getId()))
				for (JComponent component : userData)
					if (component instanceof JComboControl && component != combo)
					{
						JComboControl temp = (JComboControl) component;
						if (dependencie.getToId().equals(temp.getComboControl().getId()))
						{
							temp.selectItem(dependencie.getToValue());
							temp.setEnabled(dependencie.getToEnabled());
						}
					}
	}

	/**
	 * Applies every combo's rules to the initial selections, in userData order, so later combos
	 * can override earlier ones' targets.
	 */
	private void initializeDependencies()
	{
		for (JComponent component : userData)
			if (component instanceof JComboControl)
				updateComboDependencies((JComboControl) component);
	}

	/**
	 * Refreshes the look of each child. It recurses only into children with more than one child,
	 * and into scroll pane viewports; every child must be a JComponent or the cast fails.
	 */
	protected void updateUI(JComponent component)
	{
		for (int i = 0; i < component.getComponentCount(); i++)
		{
			JComponent temp = (JComponent) component.getComponent(i);
			if (temp instanceof JButton)
				((JButton) temp).updateUI();
			else
				temp.updateUI();
			if (temp.getComponentCount() > 1)
				updateUI(temp);
			if (temp instanceof JScrollPane)
				updateUI(((JScrollPane) temp).getViewport());
		}
	}

	public void updateUI()
	{
		if (scrollPane != null)
			updateUI(scrollPane.getViewport());
		if (view != null)
		{
			updateUI(view);
			view.updateUI();
		}
		if (multichecks != null)
			for (JMultiCheckValue value : multichecks)
				value.updateUI();

		for (int i = 0; i < getContentPane().getComponentCount(); i++)
		{
			updateUI((JComponent) getContentPane().getComponent(i));
			((JComponent) getContentPane().getComponent(i)).updateUI();
		}
		if (okButton != null)
			okButton.updateUI();
		if (cancelButton != null)
			cancelButton.updateUI();
		if (userData != null)
			for (JComponent component : userData)
				component.updateUI();
	}

	/**
	 * Builds the tree depth-first; addToComponent returns the container for the branches, and a
	 * null return skips that whole subtree.
	 */
	private void buildControls(JComponent container, Tree<Control> tree, Vector<JComponent> userData, Vector<JValue> jvalues, HashMap<String, JComponent> formData, Vector<JMultiCheckValue> allMultichecks, HashMap<String, String> defaultValues)
	{
		JComponent temp = JC.addToComponent(this, container, tree.getValue(), userData, jvalues, formData, allMultichecks, defaultValues);
		if (temp != null)
			for (int i = 0; i < tree.getNumberOfBranches(); i++)
				buildControls(temp, tree.getBranch(i), userData, jvalues, formData, allMultichecks, defaultValues);
	}

	private void launchVarsSelectionThread()
	{
		// Starts the loader only while it is still NEW and the URL is non-empty, so it runs once;
		// later calls do nothing.
		if (varsSelectionThread != null && url != null && varsSelectionThread.getState() == Thread.State.NEW && url.length() > 0)
		{
			varsSelectionThread.setup(baseTag, discriminator);
			varsSelectionThread.setURL(url);
			varsSelectionThread.setRequest(request);
			varsSelectionThread.setParameters(parameters);
			varsSelectionThread.start();
		}
	}

	/**
	 * Runs on the event thread via invokeAndWait and does nothing while the dialog is hidden. When
	 * the loader has ended, it swaps its results into the view; otherwise it shows the loading
	 * view.
	 */
	private synchronized void processVarsSelectionThread()
	{
		if (varsSelectionThread != null && view != null && isVisible())
		{
			if (varsSelectionThread.getState() == Thread.State.TERMINATED)
			{
				// Unfreezes the loading view before it is removed.
				if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
					((EmptyView) view.getComponent(0)).frozenView(false);

				confirmationMessages = varsSelectionThread.getConfirmationMessages();
				dependencies = varsSelectionThread.getDependencies();
				hourTypes = varsSelectionThread.getHourTypes();
				scrollPane.setVisible(false);
				view.removeAll();
				// A null tree leaves the view empty, which keeps OK disabled.
				if (varsSelectionThread.getControlsTree() != null)
				{
					// An HTTP_UNAUTHORIZED or HTTP_NOT_FOUND response shows a message panel in place
					// of controls. That panel is an EmptyView, which keeps OK disabled.
					if (varsSelectionThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
					{
						view.setLayout(new XCLayout(true));
						((XCLayout) view.getLayout()).addSize(100.0);
						javax.swing.ImageIcon icon = new javax.swing.ImageIcon(getClass().getResource("/resources/cancel.png"));
						view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"), icon)));
					}
					else if (varsSelectionThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
					{
						view.setLayout(new XCLayout(true));
						((XCLayout) view.getLayout()).addSize(100.0);
						javax.swing.ImageIcon icon = new javax.swing.ImageIcon(getClass().getResource("/resources/cancel.png"));
						view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"), icon)));
					}
					else
					{
						buildControls(view, varsSelectionThread.getControlsTree(), userData, null, null, multichecks, defaultValues);
						initializeDependencies();
						initializeValuesChanged();
					}
				}
				validate();
				if (view.getComponentCount() > 0)
				{
					XCLayout layout = (XCLayout) view.getLayout();
					// Sizing the view from the layout lets the scroll pane scroll over all the
					// controls.
					view.setPreferredSize(layout.getPreferredDimension());
					scrollPane.invalidate();
					doLayout();
					validate();
				}
				scrollPane.setVisible(true);
				// From here on the terminated branch is never taken again, and
				// enableDisableOkButton can enable OK.
				varsSelectionThread = null;
			}
			else
			{
				// Adds the loading view only if it is not already showing, so it is not rebuilt on
				// every poll.
				if (view.getComponentCount() == 0 || (view.getComponentCount() > 0 && !(view.getComponent(0) instanceof EmptyView)))
				{
					view.removeAll();
					view.setLayout(new XCLayout(true));
					((XCLayout) view.getLayout()).addSize(100.0);
					view.add(new EmptyView(new EmptySetupView(null, Circontrol.getLoadingIconSequence())));
					validate();
					if (view.getComponentCount() > 0)
						doLayout();
					view.setVisible(true);
				}
			}
		}
	}

	/**
	 * Hook called at the end of each visible poll, after OK has been set; subclasses can disable
	 * OK again.
	 */
	public void extraDisableOkButton()
	{
	}

	/**
	 * Resizes the view when its layout's preferred size changes. Then it enables OK only when the
	 * view has content, loading has finished and the first component is not an EmptyView.
	 * Validation states are not consulted here; the OK action checks them.
	 */
	private synchronized void enableDisableOkButton()
	{
		if (isVisible())
		{
			if (view != null && view.getComponentCount() > 0)
			{
				XCLayout layout = (XCLayout) view.getLayout();
				if (!layout.getPreferredDimension().getSize().equals(view.getPreferredSize()))
				{
					view.setPreferredSize(layout.getPreferredDimension());
					scrollPane.invalidate();
					doLayout();
					validate();
				}
			}
			if (view.getComponentCount() == 0)
			{
				okButton.setEnabled(false);
				return;
			}
			else
			{
				if (varsSelectionThread != null)
				{
					okButton.setEnabled(false);
					return;
				}
				if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
					okButton.setEnabled(false);
				else
					okButton.setEnabled(true);
			}
			// Restores the normal cursor once loading has finished.
			if (varsSelectionThread == null && getCursor().getType() != Cursor.DEFAULT_CURSOR)
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			extraDisableOkButton();
		}
	}

	/**
	 * Each cycle tries to launch the loader, waits for the view and OK updates on the event
	 * thread, then sleeps. The loop ends on interruption, as sent by frozen(), or if the
	 * event-thread work throws.
	 */
	public void run()
	{
		try
		{
			while (true)
			{
				launchVarsSelectionThread();
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						processVarsSelectionThread();
						enableDisableOkButton();
					}
				});
				Thread.sleep(Circontrol.getSleepTimeApp());
			}
		}
		catch (InterruptedException e)
		{
			System.out.println(this.getClass().toString() + " : " + e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			System.out.println(this.getClass().toString() + " : " + e.getMessage());
		}
	}

	/**
	 * Default accept: set the flag and hide. SetupDialogFrame overrides it to write instead.
	 */
	public void extraOkAction()
	{
		accept = true;
		setVisible(false);
	}

	public void extraCancelAction()
	{
		cancel = true;
		setVisible(false);
	}

	/**
	 * Reports a change only for a non-empty value that has no default or differs from its default.
	 * For example, default "5" with value "" gives false, "5"/"5" false, "5"/"6" true, and no
	 * default with "3" true.
	 */
	protected boolean checkValueChanged(String id, String value)
	{
		String originalValue = defaultValues.get(id) == null ? "" : defaultValues.get(id);
		let_it_go:
		{
			if (!"".equals(value))
			{
				if ("".equals(originalValue))
					break let_it_go;
				else
				{
					if (!"".equals(originalValue) && !originalValue.equals(value))
						break let_it_go;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * A different number of entries than the defaults counts as changed; otherwise each value is
	 * compared by checkValueChanged.
	 */
	public boolean checkValuesChanged()
	{
		HashMap<String, String> userSelectedVariables = new HashMap<String, String>();
		for (JComponent component : userData)
		{
			if (component instanceof SelectedVariables)
			{
				SelectedVariables varsSelection = (SelectedVariables) component;
				varsSelection.addSelectedVariables(userSelectedVariables);
			}
		}
		if (userSelectedVariables.size() != defaultValues.size())
			return true;
		for (String id : userSelectedVariables.keySet())
		{
			String value = userSelectedVariables.get(id);
			if (checkValueChanged(id, value))
				return true;
		}
		return false;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("OK"))
		{
			if (JEditControl.checkValuesValidationStates(valuesValidationStates))
				if (checkValuesChanged())
				{
					// Answering No to any confirmation message aborts OK and leaves the dialog
					// open.
					for (String message : confirmationMessages)
						if (JOptionPane.showConfirmDialog(this, message, Language.get("IDS_10065"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
							return;
					// The dialog may have been hidden while the confirmations were open; in that
					// case nothing is collected.
					if (!isVisible())
						return;
					selectedVariables.clear();
					for (JComponent component : userData)
					{
						if (component instanceof SelectedVariables)
						{
							SelectedVariables varsSelection = (SelectedVariables) component;
							varsSelection.addSelectedVariables(selectedVariables);
						}
					}
					// With the default limit of 50, collecting 51 variables shows a message and
					// keeps the dialog open; collecting zero shows a different message.
					if (selectedVariables.size() > maxNumberOfVariables)
						JOptionPane.showMessageDialog(this, Language.get("IDS_10201"));
					else if (selectedVariables.size() > 0)
						extraOkAction();
					else
						JOptionPane.showMessageDialog(this, Language.get("IDS_10029"));
				}
				else
					setVisible(false);
		}
		else if (e.getActionCommand().equals("CANCEL"))
			extraCancelAction();
		else if (e.getSource() instanceof JComboControl)
			updateComboDependencies((JComboControl) e.getSource());
	}

	/**
	 * Interrupts both threads and drops their references, so neither the loader nor the poll can
	 * resume afterwards.
	 */
	public synchronized void frozen()
	{
		try
		{
			if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
				((EmptyView) view.getComponent(0)).frozenView(false);
			if (varsSelectionThread != null && varsSelectionThread.getState() != Thread.State.TERMINATED)
			{
				varsSelectionThread.interrupt();
				varsSelectionThread = null;
			}
			if (selectVariablesThread != null && selectVariablesThread.getState() != Thread.State.TERMINATED)
			{
				selectVariablesThread.interrupt();
				selectVariablesThread = null;
			}
		}
		catch (SecurityException e)
		{
			System.out.println("SelectVariablesDialog : " + e.getMessage());
		}
	}

	/**
	 * Hiding unfreezes the loading view before the window goes away.
	 */
	public void setVisible(boolean b)
	{
		if (!b && view != null && view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
			((EmptyView) view.getComponent(0)).frozenView(false);
		super.setVisible(b);
	}

	public void jEditControlValidationEvent(JEditControlValidationEvent e)
	{
		JEditControl source = (JEditControl) e.getSource();
		switch (e.getID())
		{
			// ID_VALIDATION_OK marks the source valid and ID_VALIDATION_NO_OK marks it invalid. Other
			// ids leave the state unchanged.
			case JEditControlValidationEvent.ID_VALIDATION_OK:
				valuesValidationStates.put(source, true);
				break;
			case JEditControlValidationEvent.ID_VALIDATION_NO_OK:
				valuesValidationStates.put(source, false);
				break;
		}
		// OK follows the combined validity here, but the next poll may enable it again.
		okButton.setEnabled(JEditControl.checkValuesValidationStates(valuesValidationStates));
	}
}
