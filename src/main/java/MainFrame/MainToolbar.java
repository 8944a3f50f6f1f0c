/*
 * Builds the application's main navigation toolbar and turns its clicks into ToolButtonEvents for
 * registered listeners. actionPerformed receives every button and menu-item click. It either opens
 * a popup just below the clicked button or wraps the command in a ToolButtonEvent and passes it to
 * dispatchEvent. processEvent then sends that event to every listener registered through
 * addToolButtonListener. A right-click popup of check boxes shows or hides individual buttons.
 * enableMenuOptions(boolean) disables the whole toolbar, and the lastEnable flag it keeps makes
 * the single-button enable methods ignore calls until it is re-enabled. The constructor must
 * finish initializeDefaultToolbar before any other method runs, because most methods use the
 * buttons and menus it creates without checking them for null.
 */
package MainFrame;

import Base.AbstractSetupView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.Leaf;
import Base.Tree;

import Controls.ToolBarButton;

import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import LanteVel.JToolbarButton;

import Requests.MainInformationThread;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The main toolbar.
 * 
 */

public class MainToolbar extends JToolBar implements ActionListener, ItemListener {

	/**
	 * Check boxes of the shared visibility popup. Each one carries a "SEE..." action command, and
	 * itemStateChanged maps that command to the button it shows or hides.
	 */
	private JCheckBoxMenuItem visiblePreviousItem = null;
	private JCheckBoxMenuItem visibleNextItem = null;
	private JCheckBoxMenuItem visibleDevicesItem = null;
	private JCheckBoxMenuItem visibleScreensItem = null;
	private JCheckBoxMenuItem visibleReportsItem = null;
	private JCheckBoxMenuItem visibleGraphItem = null;
	private JCheckBoxMenuItem visibleTableItem = null;
	private JCheckBoxMenuItem visibleEventsItem = null;
	private JCheckBoxMenuItem visiblePropertiesItem = null;
	private JCheckBoxMenuItem visiblePrintItem = null;
	private JCheckBoxMenuItem visibleTasksItem = null;
	/**
	 * Popup listing the navigation history. It is opened by buttonHistory, rebuilt by
	 * actualizeHistoricMainToolbar and replaced outright by clearHistoricMenu.
	 */
	private JPopupMenu historicMenu = null;
	/**
	 * Enabled states saved by enableMenuOptions(false) and put back by enableMenuOptions(true). A
	 * restore only happens after a disable has overwritten them, so these starting values are
	 * never the ones restored.
	 */
	private boolean lastPreviousEnabled = false;
	private boolean lastNextEnabled = false;
	private boolean lastPropertiesEnabled = true;
	private boolean lastPrintEnabled = true;
	private boolean lastTasksEnabled = true;
	/**
	 * Whether the tasks button belongs on the toolbar. The constructor sets it before
	 * initializeDefaultToolbar reads it, and enableTasks can change it later.
	 */
	private boolean taskEnabled = true;
	/**
	 * Gap in pixels used as the left and right empty border of every button and as the spacing in
	 * getPreferredSize's row calculation.
	 */
	private final int BORDER = 5;

	/**
	 * Popup menu that shows buttons that are allowed to be hidden
	 */
	private JPopupMenu visibleButtonsMenu = null;
	/**
	 * Popup menu with device tree actualized from the devices view
	 */
	private JPopupMenu devicesTreeMenu = null;
	/**
	 * Popup menu with screens
	 */
	private JPopupMenu screensMenu = null;
	/**
	 * Popup menu with reports
	 */
	private JPopupMenu reportsMenu = null;

	/**
	 * Button to go to the previous screen on history
	 */
	private JButton buttonPrevious = null;
	/**
	 * Button to go to the next screen on history
	 */
	private JButton buttonNext = null;
	/**
	 * Button to view a popup menu of the device tree
	 */
	private JButton buttonDevices = null;
	/**
	 * Button to view a popup menu of the scada screens
	 */
	private JButton buttonScreens = null;
	/**
	 * Button to view a popup menu of the reports
	 */
	private JButton buttonReports = null;
	/**
	 * Button to display current screen in graph mode
	 */
	private JButton buttonGraph = null;
	/**
	 * Button to display current screen in table mode
	 */
	private JButton buttonTable = null;
	/**
	 * Button to access to the event viewer
	 */
	private JButton buttonEvents = null;
	/**
	 * Button to view properties
	 */
	private JButton buttonProperties = null;
	/**
	 * Button to print
	 */
	private JButton buttonPrint = null;
	/**
	 * Button to View a popup menu with a historic of screen navigation
	 */
	private JButton buttonHistory = null;
	/**
	 * Button to view the task manager
	 */
	private JButton buttonTasks = null;
	/**
	 * Icon for folder entries in the devices popup, handed to MainMenu.createTreeMenu. It is
	 * loaded in the constructor before the toolbar is built.
	 */
	private ImageIcon folderIcon = null;

	/**
	 * True while the toolbar is enabled. While it is false, enablePrevious, enableNext,
	 * enableProperties and enablePrint ignore their calls. enableMenuOptions(true) later restores
	 * the states saved at disable time, not the requests made in between.
	 */
	private boolean lastEnable = true;

	/** Receptors list */
	protected final ArrayList<ToolButtonListener> receptores = new ArrayList<ToolButtonListener>();

	/**
	 * Add the <code>ToolButtonListener</code> to the release list.
	 * Adds different receptores.
	 * 
	 * @param receptor ToolButtonListener
	 */
	public void addToolButtonListener(ToolButtonListener receptor) {
		// There is no duplicate check, so a listener added twice gets every event twice.
		receptores.add(receptor);
	}

	/** Dispatch the events, which are redirected to processToolButtonEvent if it is a ToolButtonEvent
	 * @param clase AWTEvent */
	@Override
	protected void processEvent(AWTEvent clase) {
		// ToolButtonEvents passed to dispatchEvent on this toolbar arrive here and go to the
		// listeners. Any other AWT event keeps JToolBar's normal handling.
		if (clase instanceof ToolButtonEvent)
			processToolButtonEvent((ToolButtonEvent) clase);
		else
			super.processEvent(clase);
	}

	/**
	 * When an event occurs.
	 * 
	 * @param toolButtonEvent ToolButtonEvent
	 */
	protected void processToolButtonEvent(ToolButtonEvent toolButtonEvent) {
		// Listeners are called in the order they were added, on the thread that dispatched the
		// event, while the list's lock is held.
		synchronized (receptores) {
			for (ToolButtonListener receptor : receptores)
				receptor.toolButtonEvent(toolButtonEvent);
		}
	}

	/** Reloads the text stored in a menu element recursively.
	 * @param elemento JMenu */
	private void reloadMenuStrings(JMenu elemento) {
		// Walks a menu recursively and re-translates only the placeholder entries (commands EMPTY
		// and ACTUALIZING). Real tree entries keep their own names. JMenu.getItem returns null for
		// components that are not menu items, such as separators, so the null check skips them.
		for (int i = 0; i < elemento.getItemCount(); i++) {
			if (elemento.getItem(i) instanceof JMenu)
				reloadMenuStrings((JMenu) elemento.getItem(i));
			else if (elemento.getItem(i) != null) {
				if (elemento.getItem(i).getActionCommand().equals("EMPTY"))
					elemento.getItem(i).setText(Language.get("IDS_10045"));
				else if (elemento.getItem(i).getActionCommand().equals("ACTUALIZING"))
					elemento.getItem(i).setText(Language.get("IDS_10003"));
			}
		}
	}

	/**
	 * Method that redefines UI to get the new update.
	 */
	@Override
	public void updateUI() {
		// Swing calls updateUI from the JToolBar constructor, before this class's fields are
		// assigned, so every button is checked for null. Later calls, for example after a
		// look-and-feel switch, re-apply the borderless, transparent, no-focus-ring style that the
		// new UI defaults would otherwise replace.
		super.updateUI();
		if (buttonPrevious != null) {
			buttonPrevious.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonPrevious.setOpaque(false);
			buttonPrevious.setFocusPainted(false);
		}
		if (buttonNext != null) {
			buttonNext.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonNext.setOpaque(false);
			buttonNext.setFocusPainted(false);
		}
		if (buttonDevices != null) {
			buttonDevices.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonDevices.setOpaque(false);
			buttonDevices.setFocusPainted(false);
		}
		if (buttonScreens != null) {
			buttonScreens.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonScreens.setOpaque(false);
			buttonScreens.setFocusPainted(false);
		}
		if (buttonReports != null) {
			buttonReports.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonReports.setOpaque(false);
			buttonReports.setFocusPainted(false);
		}
		if (buttonGraph != null) {
			buttonGraph.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonGraph.setOpaque(false);
			buttonGraph.setFocusPainted(false);
		}
		if (buttonTable != null) {
			buttonTable.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonTable.setOpaque(false);
			buttonTable.setFocusPainted(false);
		}
		if (buttonEvents != null) {
			buttonEvents.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonEvents.setOpaque(false);
			buttonEvents.setFocusPainted(false);
		}
		if (buttonProperties != null) {
			buttonProperties.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonProperties.setOpaque(false);
			buttonProperties.setFocusPainted(false);
		}
		if (buttonPrint != null) {
			buttonPrint.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonPrint.setOpaque(false);
			buttonPrint.setFocusPainted(false);
		}
		if (buttonTasks != null) {
			buttonTasks.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonTasks.setOpaque(false);
			buttonTasks.setFocusPainted(false);
		}
	}

	/**
	 * Reload strings for internationalization
	 * 
	 * @return true if everything goes acording to the plan
	 */
	public boolean reloadStrings() {
		// Assumes initializeDefaultToolbar has run. Only the tasks button and its check box may be
		// null, when the toolbar was built without tasks. The method always returns true.
		buttonPrevious.setText(Language.get("IDS_10040"));
		buttonNext.setText(Language.get("IDS_10041"));
		buttonDevices.setText(Language.get("IDS_10048"));
		buttonScreens.setText(Language.get("IDS_10059"));
		buttonReports.setText(Language.get("IDS_10060"));
		buttonGraph.setText(Language.get("IDS_10047"));
		buttonTable.setText(Language.get("IDS_10046"));
		buttonEvents.setText(Language.get("IDS_10062"));
		buttonProperties.setText(Language.get("IDS_10061"));
		buttonPrint.setText(Language.get("IDS_10049"));
		if (buttonTasks!=null) buttonTasks.setText(Language.get("IDS_10291"));
		visiblePreviousItem.setText(Language.get("IDS_10005"));
		visibleNextItem.setText(Language.get("IDS_10006"));
		visibleDevicesItem.setText(Language.get("IDS_10007"));
		visibleScreensItem.setText(Language.get("IDS_10008"));
		visibleReportsItem.setText(Language.get("IDS_10009"));
		visibleGraphItem.setText(Language.get("IDS_10010"));
		visibleTableItem.setText(Language.get("IDS_10011"));
		visibleEventsItem.setText(Language.get("IDS_10012"));
		visiblePropertiesItem.setText(Language.get("IDS_10013"));
		visiblePrintItem.setText(Language.get("IDS_10014"));
		if (visibleTasksItem != null) visibleTasksItem.setText(Language.get("IDS_38233"));
		// In the screens, reports and devices popups, only placeholder items and placeholders
		// nested inside submenus are re-translated. Entries built from trees keep their texts.
		for (MenuElement elemento : screensMenu.getSubElements()) {
			if (elemento instanceof JMenu)
				reloadMenuStrings((JMenu) elemento);
			else if (elemento instanceof JMenuItem) {
				JMenuItem elemento2 = (JMenuItem) elemento;
				if (elemento2.getActionCommand().equals("EMPTY"))
					elemento2.setText(Language.get("IDS_10045"));
				else if (elemento2.getActionCommand().equals("ACTUALIZING"))
					elemento2.setText(Language.get("IDS_10003"));
			}
		}
		for (MenuElement elemento : reportsMenu.getSubElements()) {
			if (elemento instanceof JMenu)
				reloadMenuStrings((JMenu) elemento);
			else if (elemento instanceof JMenuItem) {
				JMenuItem elemento2 = (JMenuItem) elemento;
				if (elemento2.getActionCommand().equals("EMPTY"))
					elemento2.setText(Language.get("IDS_10045"));
				else if (elemento2.getActionCommand().equals("ACTUALIZING"))
					elemento2.setText(Language.get("IDS_10003"));
			}
		}
		for (MenuElement elemento : devicesTreeMenu.getSubElements()) {
			if (elemento instanceof JMenu)
				reloadMenuStrings((JMenu) elemento);
			else if (elemento instanceof JMenuItem) {
				JMenuItem elemento2 = (JMenuItem) elemento;
				if (elemento2.getActionCommand().equals("EMPTY"))
					elemento2.setText(Language.get("IDS_10045"));
				else if (elemento2.getActionCommand().equals("ACTUALIZING"))
					elemento2.setText(Language.get("IDS_10003"));
			}
		}

		return true;
	}

	/**
	 * Initialize the main toolbar, with every button configured
	 */
	private void initializeDefaultToolbar() {

		// The icon comes from the classpath. ImageIcon cannot be built from a null URL, so a
		// missing resource makes construction fail.
		ImageIcon previousIcon = new ImageIcon(getClass().getResource("/resources/previous.png"));
		buttonPrevious = new JButton(Language.get("IDS_10040"), previousIcon);
		buttonPrevious.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonPrevious.setVerticalTextPosition(SwingConstants.CENTER);
		buttonPrevious.setHorizontalTextPosition(SwingConstants.RIGHT);
		// Previous starts disabled, and next is also disabled below. They become usable only
		// through enablePrevious or enableNext, or a restore in enableMenuOptions.
		buttonPrevious.setEnabled(false);
		buttonPrevious.setOpaque(false);
		buttonPrevious.setFocusPainted(false);
		// actionPerformed dispatches on this command string. Each button's command must match one
		// of its branches or the click does nothing.
		buttonPrevious.setActionCommand("PREVIOUS");
		buttonPrevious.addActionListener(this);
		buttonPrevious.setMnemonic(KeyEvent.VK_I);
		// Swing detects the html prefix without regard to case, so the tooltip renders as HTML
		// with a bold title and a second line.
		buttonPrevious.setToolTipText("<HtMl><b>" + Language.get("IDS_10040") + "</b><br> (Alt+I)");
		add(buttonPrevious);

		ImageIcon nextIcon = new ImageIcon(getClass().getResource("/resources/next.png"));
		buttonNext = new JButton(Language.get("IDS_10041"), nextIcon);
		buttonNext.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonNext.setVerticalTextPosition(SwingConstants.CENTER);
		buttonNext.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonNext.setEnabled(false);
		buttonNext.setOpaque(false);
		buttonNext.setFocusPainted(false);
		buttonNext.setActionCommand("NEXT");
		buttonNext.addActionListener(this);
		buttonNext.setMnemonic(KeyEvent.VK_N);
		buttonNext.setToolTipText("<HtMl><b>" + Language.get("IDS_10041") + "</b><br>" + " (Alt+N)");
		add(buttonNext);

		// Menú de historial
		historicMenu = new JPopupMenu(Language.get("IDS_10184"));
		// Disabled placeholder marked EMPTY. It is shown until actualizeHistoricMainToolbar fills
		// the menu. reloadMenuStrings and isEnabledDisabled recognise placeholders by that
		// command.
		JMenuItem emptyHistoric = new JMenuItem(Language.get("IDS_10045"));
		emptyHistoric.setEnabled(false);
		emptyHistoric.setActionCommand("EMPTY");
		historicMenu.add(emptyHistoric);

		ImageIcon historyIcon = new ImageIcon(getClass().getResource("/resources/submenuopen.gif"));
		// The history button has an icon only, with no text or mnemonic. itemStateChanged keeps it
		// visible exactly while previous or next is visible.
		buttonHistory = new JButton(historyIcon);
		buttonHistory.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonHistory.setVerticalTextPosition(SwingConstants.CENTER);
		buttonHistory.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonHistory.setOpaque(false);
		buttonHistory.setFocusPainted(false);
		buttonHistory.setActionCommand("HISTORY");
		buttonHistory.addActionListener(this);
		add(buttonHistory);
		// FIN DE MENÚ DE HISTORIAL

		// Menú de Equipos
		devicesTreeMenu = new JPopupMenu(Language.get("IDS_10048"));
		// The devices, screens and reports popups each start with one disabled EMPTY placeholder.
		// setDevicesTree, setScadaScreens and setReports replace it with real entries.
		JMenuItem aux = new JMenuItem(Language.get("IDS_10045"));
		aux.setEnabled(false);
		aux.setActionCommand("EMPTY");
		devicesTreeMenu.add(aux);
		// Menú de Pantallas
		screensMenu = new JPopupMenu(Language.get("IDS_10059"));
		aux = new JMenuItem(Language.get("IDS_10045"));
		aux.setEnabled(false);
		aux.setActionCommand("EMPTY");
		screensMenu.add(aux);
		// Menú de Informes
		reportsMenu = new JPopupMenu(Language.get("IDS_10060"));
		aux = new JMenuItem(Language.get("IDS_10045"));
		aux.setEnabled(false);
		aux.setActionCommand("EMPTY");
		reportsMenu.add(aux);

		ImageIcon devicesIcon = new ImageIcon(getClass().getResource("/resources/devices.png"));
		buttonDevices = new JButton(Language.get("IDS_10048"), devicesIcon);
		buttonDevices.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonDevices.setVerticalTextPosition(SwingConstants.CENTER);
		buttonDevices.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonDevices.setOpaque(false);
		buttonDevices.setFocusPainted(false);
		buttonDevices.setActionCommand("DEVICES");
		buttonDevices.addActionListener(this);
		buttonDevices.setMnemonic(KeyEvent.VK_D);
		buttonDevices.setToolTipText("<HtMl><b>" + Language.get("IDS_10048") + "</b><br> (Alt+D)");
		add(buttonDevices);

		ImageIcon screensIcon = new ImageIcon(getClass().getResource("/resources/screens.png"));
		buttonScreens = new JButton(Language.get("IDS_10059"), screensIcon);
		buttonScreens.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonScreens.setVerticalTextPosition(SwingConstants.CENTER);
		buttonScreens.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonScreens.setOpaque(false);
		buttonScreens.setFocusPainted(false);
		buttonScreens.setActionCommand("SCREENS");
		buttonScreens.addActionListener(this);
		buttonScreens.setMnemonic(KeyEvent.VK_S);
		buttonScreens.setToolTipText("<HtMl><b>" + Language.get("IDS_10059") + "</b><br> (Alt+S)");
		add(buttonScreens);

		ImageIcon reportsIcon = new ImageIcon(getClass().getResource("/resources/reports.png"));
		buttonReports = new JButton(Language.get("IDS_10060"), reportsIcon);
		buttonReports.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonReports.setVerticalTextPosition(SwingConstants.CENTER);
		buttonReports.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonReports.setOpaque(false);
		buttonReports.setFocusPainted(false);
		buttonReports.setActionCommand("REPORTS");
		buttonReports.addActionListener(this);
		buttonReports.setMnemonic(KeyEvent.VK_R);
		buttonReports.setToolTipText("<HtMl><b>" + Language.get("IDS_10060") + "</b><br> (Alt+R)");
		add(buttonReports);

		ImageIcon graphIcon = new ImageIcon(getClass().getResource("/resources/graph.png"));
		buttonGraph = new JButton(Language.get("IDS_10047"), graphIcon);
		buttonGraph.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonGraph.setVerticalTextPosition(SwingConstants.CENTER);
		buttonGraph.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonGraph.setOpaque(false);
		buttonGraph.setFocusPainted(false);
		buttonGraph.setActionCommand("GRAPH");
		buttonGraph.addActionListener(this);
		buttonGraph.setMnemonic(KeyEvent.VK_F);
		buttonGraph.setToolTipText("<HtMl><b>" + Language.get("IDS_10047") + "</b><br> (Alt+F)");
		add(buttonGraph);

		ImageIcon tableIcon = new ImageIcon(getClass().getResource("/resources/table.png"));
		buttonTable = new JButton(Language.get("IDS_10046"), tableIcon);
		buttonTable.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonTable.setVerticalTextPosition(SwingConstants.CENTER);
		buttonTable.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonTable.setOpaque(false);
		buttonTable.setFocusPainted(false);
		buttonTable.setActionCommand("TABLE");
		buttonTable.addActionListener(this);
		buttonTable.setMnemonic(KeyEvent.VK_B);
		buttonTable.setToolTipText("<HtMl><b>" + Language.get("IDS_10046") + "</b><br> (Alt+B)");
		add(buttonTable);

		ImageIcon eventsIcon = new ImageIcon(getClass().getResource("/resources/events.png"));
		buttonEvents = new JButton(Language.get("IDS_10062"), eventsIcon);
		buttonEvents.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonEvents.setVerticalTextPosition(SwingConstants.CENTER);
		buttonEvents.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonEvents.setOpaque(false);
		buttonEvents.setFocusPainted(false);
		// The events button uses the command "ALTATEC", which actionPerformed maps to TB_ALTATEC.
		buttonEvents.setActionCommand("ALTATEC");
		buttonEvents.addActionListener(this);
		buttonEvents.setMnemonic(KeyEvent.VK_E);
		buttonEvents.setToolTipText("<HtMl><b>" + Language.get("IDS_10062") + "</b><br> (Alt+E)");
		add(buttonEvents);

		ImageIcon propertiesIcon = new ImageIcon(getClass().getResource("/resources/properties.png"));
		buttonProperties = new JButton(Language.get("IDS_10061"), propertiesIcon);
		buttonProperties.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonProperties.setVerticalTextPosition(SwingConstants.CENTER);
		buttonProperties.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonProperties.setOpaque(false);
		buttonProperties.setFocusPainted(false);
		buttonProperties.setActionCommand("PROPERTIES");
		buttonProperties.addActionListener(this);
		// UIManager.put changes the global default, so this tooltip border applies to tooltips
		// created anywhere in the application afterwards.
		UIManager.put("ToolTip.border", BorderFactory.createEmptyBorder(4, 4, 4, 4));
		buttonProperties.setMnemonic(KeyEvent.VK_A);
		buttonProperties.setToolTipText("<HtMl><b>" + Language.get("IDS_10061") + "</b><br> (Alt+A)");
		add(buttonProperties);

		ImageIcon printIcon = new ImageIcon(getClass().getResource("/resources/print.png"));
		buttonPrint = new JButton(Language.get("IDS_10049"), printIcon);
		buttonPrint.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonPrint.setVerticalTextPosition(SwingConstants.CENTER);
		buttonPrint.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonPrint.setOpaque(false);
		buttonPrint.setFocusPainted(false);
		buttonPrint.setActionCommand("PRINT");
		buttonPrint.addActionListener(this);
		buttonPrint.setMnemonic(KeyEvent.VK_P);
		buttonPrint.setToolTipText("<HtMl><b>" + Language.get("IDS_10049") + "</b><br> (Alt+P)");
		add(buttonPrint);

		// When the toolbar is built without tasks, buttonTasks stays null and so does
		// visibleTasksItem. Every later use of either checks for null.
		if (taskEnabled) {
			ImageIcon tasksIcon = new ImageIcon(getClass().getResource("/resources/tasks.png"));
			buttonTasks = new JButton(Language.get("IDS_10291"), tasksIcon);
			buttonTasks.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonTasks.setVerticalTextPosition(SwingConstants.CENTER);
			buttonTasks.setHorizontalTextPosition(SwingConstants.RIGHT);
			buttonTasks.setOpaque(false);
			buttonTasks.setFocusPainted(false);
			buttonTasks.setActionCommand("TASKS");
			buttonTasks.addActionListener(this);
			buttonTasks.setMnemonic(KeyEvent.VK_T);
			buttonTasks.setToolTipText("<HtMl><b>" + Language.get("IDS_10291") + "</b><br> (Alt+T)");
			add(buttonTasks);
		}

		// Menú que muestra la lista de botones que se pueden desactivar
		visibleButtonsMenu = new JPopupMenu();
		visiblePreviousItem = new JCheckBoxMenuItem(Language.get("IDS_10005"), true);
		visiblePreviousItem.setActionCommand("SEEPREVIOUS");
		visiblePreviousItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePreviousItem);
		visibleNextItem = new JCheckBoxMenuItem(Language.get("IDS_10006"), true);
		visibleNextItem.setActionCommand("SEENEXT");
		visibleNextItem.addItemListener(this);
		visibleButtonsMenu.add(visibleNextItem);
		visibleDevicesItem = new JCheckBoxMenuItem(Language.get("IDS_10007"), true);
		visibleDevicesItem.setActionCommand("SEEDEVICES");
		visibleDevicesItem.addItemListener(this);
		visibleButtonsMenu.add(visibleDevicesItem);
		visibleScreensItem = new JCheckBoxMenuItem(Language.get("IDS_10008"), true);
		visibleScreensItem.setActionCommand("SEESCREENS");
		visibleScreensItem.addItemListener(this);
		visibleButtonsMenu.add(visibleScreensItem);
		visibleReportsItem = new JCheckBoxMenuItem(Language.get("IDS_10009"), true);
		visibleReportsItem.setActionCommand("SEEREPORTS");
		visibleReportsItem.addItemListener(this);
		visibleButtonsMenu.add(visibleReportsItem);
		visibleGraphItem = new JCheckBoxMenuItem(Language.get("IDS_10010"), true);
		visibleGraphItem.setActionCommand("SEEGRAPH");
		visibleGraphItem.addItemListener(this);
		visibleButtonsMenu.add(visibleGraphItem);
		visibleTableItem = new JCheckBoxMenuItem(Language.get("IDS_10011"), true);
		visibleTableItem.setActionCommand("SEETABLE");
		visibleTableItem.addItemListener(this);
		visibleButtonsMenu.add(visibleTableItem);
		visibleEventsItem = new JCheckBoxMenuItem(Language.get("IDS_10012"), true);
		visibleEventsItem.setActionCommand("SEEEVENTS");
		visibleEventsItem.addItemListener(this);
		visibleButtonsMenu.add(visibleEventsItem);
		visiblePropertiesItem = new JCheckBoxMenuItem(Language.get("IDS_10013"), true);
		visiblePropertiesItem.setActionCommand("SEEPROPERTIES");
		visiblePropertiesItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePropertiesItem);
		visiblePrintItem = new JCheckBoxMenuItem(Language.get("IDS_10014"), true);
		visiblePrintItem.setActionCommand("SEEPRINT");
		visiblePrintItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePrintItem);

		// The tasks check box exists only when the tasks button does. Otherwise the popup would
		// offer to toggle a missing button.
		if (buttonTasks != null && taskEnabled) {
			visibleTasksItem = new JCheckBoxMenuItem(Language.get("IDS_38233"), true);
			visibleTasksItem.setActionCommand("SEETASKS");
			visibleTasksItem.addItemListener(this);
			visibleButtonsMenu.add(visibleTasksItem);
		}
		// FIN DE LISTA DE BOTONES

		// Selección del popup de botones visibles a los botones
		buttonPrevious.setComponentPopupMenu(visibleButtonsMenu);
		// One shared popup is attached to every default button except history, and to the toolbar
		// itself, so a right-click on any of them opens the visibility check boxes.
		buttonNext.setComponentPopupMenu(visibleButtonsMenu);
		buttonDevices.setComponentPopupMenu(visibleButtonsMenu);
		buttonScreens.setComponentPopupMenu(visibleButtonsMenu);
		buttonReports.setComponentPopupMenu(visibleButtonsMenu);
		buttonGraph.setComponentPopupMenu(visibleButtonsMenu);
		buttonTable.setComponentPopupMenu(visibleButtonsMenu);
		buttonEvents.setComponentPopupMenu(visibleButtonsMenu);
		buttonProperties.setComponentPopupMenu(visibleButtonsMenu);
		buttonPrint.setComponentPopupMenu(visibleButtonsMenu);
		if (buttonTasks != null) buttonTasks.setComponentPopupMenu(visibleButtonsMenu);
		setComponentPopupMenu(visibleButtonsMenu);
	}

	/**
	 * Gets the keyboard shortcuts.
	 * 
	 * @return HashMap<KeyStroke, AbstractAction>
	 */
	public HashMap<KeyStroke, AbstractAction> getExportableKeyActions() {
		HashMap<KeyStroke, AbstractAction> m = new HashMap<KeyStroke, AbstractAction>();
		if (!isVisible()) {
			m.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_MASK, true), new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_PREVIOUS));
				}
			});
			m.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_MASK, true), new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_NEXT));
				}
			});
		}
		return m;
	}

	/**
	 * class constructor
	 */
	public MainToolbar() {
		// Builds the toolbar with the tasks button.
		this(true);
	}

	/**
	 * class constructor
	 * 
	 * @param hastaskmanager - boolean that indicates if the toolbar has a task manager button
	 */
	public MainToolbar(boolean hastaskmanager) {
		// The order matters. taskEnabled and folderIcon must be set before
		// initializeDefaultToolbar creates the buttons and menus that use them.
		taskEnabled = hastaskmanager;
		folderIcon = new ImageIcon(getClass().getResource("/resources/folder.png"));
		initializeDefaultToolbar();
		setFloatable(false);
		// A leading FlowLayout replaces the toolbar's usual single-row layout, so buttons wrap
		// onto new rows. getPreferredSize computes the height those extra rows need.
		setLayout(new FlowLayout(FlowLayout.LEADING));
	}

	/**
	 * Disable or enable the "previous" button.
	 * 
	 * @param enable
	 *            boolean
	 */
	public void enablePrevious(boolean enable) {
		// While the toolbar is disabled, the request is dropped, not stored in
		// lastPreviousEnabled. enableMenuOptions(true) puts back the state from before the
		// disable.
		if (buttonPrevious != null && lastEnable == true)
			buttonPrevious.setEnabled(enable);
	}

	/**
	 * Disable or enable the "next" button.
	 * 
	 * @param enable
	 *            boolean
	 */
	public void enableNext(boolean enable) {
		// Same gating as enablePrevious: the call is ignored while lastEnable is false.
		if (buttonNext != null && lastEnable == true)
			buttonNext.setEnabled(enable);
	}

	/**
	 * Disabled or enable the historic menu
	 * 
	 * @param enable
	 *            boolean
	 */
	public void enableHistoricMenu(boolean enable) {
		// Activar o desactivar historial
		for (int i = 0; i < historicMenu.getComponentCount(); i++)
			historicMenu.getComponent(i).setEnabled(enable);
	}

	/**
	 * Activated or deactivated the view of properties
	 * 
	 * @param enable
	 *            boolean
	 */
	public void enableProperties(boolean enable) {
		// Same gating as enablePrevious. The properties state is saved and restored by
		// enableMenuOptions.
		if (buttonProperties != null && lastEnable == true)
			buttonProperties.setEnabled(enable);
	}

	/**
	 * Activate or deactivate printing
	 * 
	 * @param enable
	 *            boolean
	 */
	public void enablePrint(boolean enable) {
		// Same gating as enablePrevious, applied to the print button.
		if (buttonPrint != null && lastEnable == true)
			buttonPrint.setEnabled(enable);
	}

	/**
	 * Show or hide tasks button
	 * 
	 * @param b
	 *            boolean
	 */
	public void enableTasks(boolean b) {
		// Only shows or hides what exists. It cannot create a tasks button for a toolbar built
		// without one. The flag also decides whether enableMenuOptions touches the tasks button.
		taskEnabled = b;
		if (visibleTasksItem != null) visibleTasksItem.setVisible(b);
		if (buttonTasks!=null) buttonTasks.setVisible(b);
	}

	/**
	 * When an action is performed in the general type, events that listen
	 * 
	 * @param toolbarev ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent toolbarev) {
		// A click with no command is ignored. Otherwise the command picks the branch, tried in
		// order: popup buttons, plain buttons, then the prefixed entries built from trees and
		// history.
		String actionCommand = toolbarev.getActionCommand();
		if (actionCommand == null)
			return;
		// The source's height is the y offset for opening a popup, so it appears just under the
		// clicked button. For example, a 30-pixel-high button opens its menu at (0, 30) relative
		// to itself. Menu items are JComponents too, so the cast also holds for them. For
		// "DEVICE.", "SCREEN.", "REPORT.", "HISTORY.", "TASKS" and "EXTRA_BUTTON_ACTION" the event
		// carries the clicked component as source, so listeners can tell which entry was chosen.
		// For example, "HISTORY.3" becomes TB_HISTORYCHANGED, while "HISTORY" alone only opens the
		// menu.
		Rectangle r = ((JComponent) toolbarev.getSource()).getBounds();
		if (actionCommand.equals("DEVICES"))
			devicesTreeMenu.show(buttonDevices, 0, (int) r.getHeight());
		else if (actionCommand.equals("SCREENS"))
			screensMenu.show(buttonScreens, 0, (int) r.getHeight());
		else if (actionCommand.equals("REPORTS"))
			reportsMenu.show(buttonReports, 0, (int) r.getHeight());
		else if (actionCommand.equals("HISTORY"))
			historicMenu.show(buttonHistory, 0, (int) r.getHeight());
		else if (actionCommand.equals("PREVIOUS"))
			dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_PREVIOUS));
		else if (actionCommand.equals("NEXT"))
			dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_NEXT));
		else if (actionCommand.equals("GRAPH"))
			dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_GRAPH));
		else if (actionCommand.equals("TABLE"))
			dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_TABLE));
		else if (actionCommand.equals("ALTATEC"))
			dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_ALTATEC));
		else if (actionCommand.equals("PROPERTIES"))
			dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_PROPERTIES));
		else if (actionCommand.equals("PRINT"))
			dispatchEvent(new ToolButtonEvent(this, ToolButtonEvent.TB_PRINT));
		else if (actionCommand.indexOf("DEVICE.") == 0)
			dispatchEvent(new ToolButtonEvent(toolbarev.getSource(), ToolButtonEvent.TB_DEVICE));
		else if (actionCommand.indexOf("SCREEN.") == 0)
			dispatchEvent(new ToolButtonEvent(toolbarev.getSource(), ToolButtonEvent.TB_SCREEN));
		else if (actionCommand.indexOf("REPORT.") == 0)
			dispatchEvent(new ToolButtonEvent(toolbarev.getSource(), ToolButtonEvent.TB_REPORT));
		else if (actionCommand.indexOf("HISTORY.") == 0)
			dispatchEvent(new ToolButtonEvent(toolbarev.getSource(), ToolButtonEvent.TB_HISTORYCHANGED));
		else if (actionCommand.equals("TASKS"))
			dispatchEvent(new ToolButtonEvent(toolbarev.getSource(), ToolButtonEvent.TB_TASKS));
		else if (actionCommand.equals("EXTRA_BUTTON_ACTION"))
			dispatchEvent(new ToolButtonEvent(toolbarev.getSource(), ToolButtonEvent.TB_EXTRA_BUTTON_ACTION));
	}

	/**
	 * Clear the historical list (screen menu)
	 */
	public void clearHistoricMenu() { // Inicializa el menu de historial
		// Replaces the popup object rather than emptying it. buttonHistory shows whatever
		// historicMenu refers to when clicked, so the next click opens this new menu. Unlike the
		// placeholder built at startup, this one is left enabled.
		historicMenu = new JPopupMenu(Language.get("IDS_10184")); // Menú de historial
		JMenuItem emptyHistoric = new JMenuItem(Language.get("IDS_10045")); // "Vacío" Empty
		emptyHistoric.setEnabled(true);
		emptyHistoric.setActionCommand("EMPTY");
		historicMenu.add(emptyHistoric);
	}

	/**
	 * Checks whether the item may be enabled or disabled
	 * (placeholder items for empty or updating menus may not)
	 * 
	 * @param ref
	 *            JMenuItem
	 * @return boolean
	 */
	private boolean isEnabledDisabled(JMenuItem ref) {
		// Placeholder items (EMPTY, ACTUALIZING) report false, so enableMenuOptions never enables
		// them and they stay greyed out.
		if (ref.getActionCommand().equals("EMPTY"))
			return false;
		else if (ref.getActionCommand().equals("ACTUALIZING"))
			return false;
		else
			return true;
	}

	/**
	 * Uses the system type to hide or show some
	 * of the functions of the various buttons
	 * 
	 * @param systemType System type
	 */
	public void setSystemType(int systemType) {
		// In systemType, HAS_EVENTS controls the events button, HAS_SCADA the screens button and
		// HAS_REPORT the reports button. With HAS_SCADA | HAS_REPORT, events is hidden while
		// screens and reports are shown. A button is changed only while its check box is
		// selected, so a button the user already hid stays hidden. The check box is hidden along
		// with its button.
		if (visibleEventsItem.isSelected()) {
			// If a call hides the events button and its check box here, a later call with the bit
			// set shows both again, because the check box remains selected while hidden.
			buttonEvents.setVisible((systemType & MainInformationThread.HAS_EVENTS) != 0);
			visibleEventsItem.setVisible((systemType & MainInformationThread.HAS_EVENTS) != 0);
		}
		if (visibleScreensItem.isSelected()) {
			buttonScreens.setVisible((systemType & MainInformationThread.HAS_SCADA) != 0);
			visibleScreensItem.setVisible((systemType & MainInformationThread.HAS_SCADA) != 0);
		}
		if (visibleReportsItem.isSelected()) {
			buttonReports.setVisible((systemType & MainInformationThread.HAS_REPORT) != 0);
			visibleReportsItem.setVisible((systemType & MainInformationThread.HAS_REPORT) != 0);
		}
	}

	/**
	 * Enable or disable all options on each of the lists (devices, screens, etc..)
	 * 
	 * @param menu
	 *            JMenu
	 * @param enable
	 *            boolean
	 */
	private void enableMenuOptions(JMenu menu, boolean enable) {
		// JMenu is itself a JMenuItem, so submenus take the first branch and are recursed into,
		// staying enabled themselves while their leaves change. getItem returns null for non-item
		// components, which the instanceof test filters out.
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) instanceof JMenu) {
				enableMenuOptions((JMenu) menu.getItem(i), enable);
			} else if (menu.getItem(i) instanceof JMenuItem && isEnabledDisabled(menu.getItem(i))) {
				menu.getItem(i).setEnabled(enable);
			}
		}
	}

	/**
	 * Enbale/disable menu elements
	 * 
	 * @param menuElements
	 *            MenuElement[]
	 * @param enable
	 *            boolean
	 */
	private void enableMenuOptions(MenuElement[] menuElements, boolean enable) {
		// Handles a popup's top-level elements. A JMenu among them is passed to the JMenu overload
		// above, so nested pages are reached too.
		for (int i = 0; i < menuElements.length; i++) {
			Component c = menuElements[i].getComponent();
			if (c instanceof JMenu) {
				enableMenuOptions((JMenu) c, enable);
			} else if (c instanceof JMenuItem && isEnabledDisabled((JMenuItem) c)) {
				c.setEnabled(enable);
			}
		}
	}

	/**
	 * Enable or disable menu options and buttons, remembering the button states
	 * to restore them when enabled again
	 * 
	 * @param enable
	 *            boolean
	 */
	public void enableMenuOptions(boolean enable) {
		// Acting only on a real change matters. A second enableMenuOptions(false) would otherwise
		// save all-disabled states and overwrite the ones to restore.
		if (lastEnable != enable) {
			lastEnable = enable;
			enableMenuOptions(devicesTreeMenu.getSubElements(), enable);
			enableMenuOptions(screensMenu.getSubElements(), enable);
			enableMenuOptions(reportsMenu.getSubElements(), enable);
			// Graph, table and events are not remembered: disabling turns them off and enabling
			// always turns them on. The devices, screens and reports buttons are never disabled;
			// only their menu entries are.
			buttonGraph.setEnabled(enable);
			buttonTable.setEnabled(enable);
			buttonEvents.setEnabled(enable);
			if (enable == true) {
				// Restores the states saved at the last disable. For example, previous disabled
				// before the disable comes back disabled.
				buttonProperties.setEnabled(lastPropertiesEnabled);
				buttonPrint.setEnabled(lastPrintEnabled);
				buttonPrevious.setEnabled(lastPreviousEnabled);
				buttonNext.setEnabled(lastNextEnabled);
				if (buttonTasks != null && taskEnabled) buttonTasks.setEnabled(lastTasksEnabled);
			} else {
				// The current states are saved before the buttons are switched off, so the restore
				// can reproduce them.
				lastPropertiesEnabled = buttonProperties.isEnabled();
				lastPrintEnabled = buttonPrint.isEnabled();
				lastPreviousEnabled = buttonPrevious.isEnabled();
				lastNextEnabled = buttonNext.isEnabled();
				if (buttonTasks!=null) lastTasksEnabled = buttonTasks.isEnabled();
				buttonProperties.setEnabled(enable);
				buttonPrint.setEnabled(enable);
				buttonPrevious.setEnabled(enable);
				buttonNext.setEnabled(enable);
				if (buttonTasks!=null && taskEnabled) buttonTasks.setEnabled(enable);
			}
		}
	}

	/**
	 * The menu is actualized with the scada screens tree
	 * 
	 * @param scadaFolder Tree<Leaf>
	 */
	public void setScadaScreens(Tree<Leaf> scadaFolder) {
		// The "SCREEN." prefix must match the one actionPerformed checks, which turns a pick in
		// this menu into TB_SCREEN with the item as source.
		TreeManagement.addTreeToComponent(scadaFolder, screensMenu, this, "SCREEN.");
	}

	/**
	 * The menu is actualized with the reports tree.
	 * 
	 * @param reportFolder Tree<Leaf>
	 */
	public void setReports(Tree<Leaf> reportFolder) {
		// The "REPORT." prefix likewise leads to TB_REPORT.
		TreeManagement.addTreeToComponent(reportFolder, reportsMenu, this, "REPORT.");
	}

	/**
	 * Obtains a dimension of the toolbar for the margins
	 * 
	 * @return Dimension
	 */
	@Override
	public Dimension getPreferredSize() {
		// Simulates the FlowLayout wrapping with BORDER gaps to get the height, keeping the
		// current width. Example with width 200 and three visible 80x25 buttons: the first leaves
		// x=90 and y=35, the second x=175, and the third overflows (175+80+5 > 200), so y becomes
		// 65, the returned height. Hidden components are skipped. At width 0, every visible
		// component counts as a new row.
		int x = BORDER;
		int y = BORDER;
		for (Component c : getComponents()) {
			if (c.isVisible()) {
				if (x + c.getPreferredSize().width + BORDER > getBounds().getWidth()) {
					y = y + c.getPreferredSize().height + BORDER;
					if (x > BORDER)
						x = BORDER + c.getPreferredSize().width;
				} else {
					x = x + c.getPreferredSize().width + BORDER;
					if (y == BORDER)
						y = y + c.getPreferredSize().height + BORDER;
				}
			}
		}
		return new Dimension(this.getBounds().width, y);
	}

	/**
	 * The Menu is actualized with the device tree
	 * 
	 * @param _tree Tree<DeviceInfo>
	 */
	@SuppressWarnings("deprecation")
	public void setDevicesTree(Tree<DeviceInfo> _tree) {
		// The old entries are always removed first. A null tree shows a disabled ACTUALIZING
		// placeholder and a tree with no branches a disabled EMPTY one. Otherwise the tree is
		// sorted and its branches are added.
		devicesTreeMenu.removeAll();
		if (_tree == null) {
			JMenuItem actualizing = new JMenuItem(Language.get("IDS_10003"));
			actualizing.setActionCommand("ACTUALIZING");
			actualizing.setEnabled(false);
			devicesTreeMenu.add(actualizing);
		} else if (_tree.getNumberOfBranches() == 0) {
			JMenuItem emptyDevices = new JMenuItem(Language.get("IDS_10045"));
			emptyDevices.setActionCommand("EMPTY");
			emptyDevices.setEnabled(false);
			devicesTreeMenu.add(emptyDevices);
		} else {
			_tree.sort();
			JMenu m = null;
			for (int i = 0; i < _tree.getNumberOfBranches(); i++) {
				// Pages long lists with R = Circontrol.POPUP_ROWS. Branches 0 to R-2 go to the top
				// level. Branch R-1 opens a "..." submenu, and the following branches go into it.
				// Each branch at an index where i % R == R-1 opens a further "..." nested in the
				// previous one.
				if (i % Circontrol.POPUP_ROWS == Circontrol.POPUP_ROWS - 1) {
					if (m == null) {
						m = new JMenu("...");
						MainMenu.createTreeMenu(_tree.getBranch(i), m, folderIcon, this);
						devicesTreeMenu.add(m);
					} else {
						JMenu newMenu = new JMenu("...");
						MainMenu.createTreeMenu(_tree.getBranch(i), newMenu, folderIcon, this);
						m.add(newMenu);
						m = newMenu;
					}
				} else {
					if (m == null) {
						// At the top level, the branch is built into a temporary JMenu and only
						// its first item is moved into the popup. Swing removes a component from
						// its old parent when it is added elsewhere. If the first component is not
						// a menu item, getItem returns null and nothing is added.
						JMenu newMenu = new JMenu();
						MainMenu.createTreeMenu(_tree.getBranch(i), newMenu, folderIcon, this);
						if (newMenu.getItem(0) != null)
							devicesTreeMenu.add(newMenu.getItem(0));
					} else
						MainMenu.createTreeMenu(_tree.getBranch(i), m, folderIcon, this);
				}
			}
		}
	}

	/**
	 * When a CheckItem change its selected attribute.
	 * 
	 * @param ev ItemEvent
	 */
	@Override
	public void itemStateChanged(ItemEvent ev) {
		// Only the visibility check boxes register this listener, so the source is always a
		// JCheckBoxMenuItem.
		JMenuItem item = (JMenuItem) ev.getSource();
		if (item == null)
			return;
		String actionCommand = item.getActionCommand();
		if (actionCommand == null)
			return;
		// Counts every visible child, including the history button and any extra buttons. When
		// exactly one is visible, unchecking is undone, so that component stays. For example, with
		// only Print showing, unchecking Print re-selects it. The re-selection fires this method
		// again as SELECTED, which sets the already visible button visible.
		int visibles = 0;
		for (int i = 0; i < getComponentCount(); i++)
			visibles += getComponent(i).isVisible() ? 1 : 0;
		if (visibles == 1 && ev.getStateChange() == ItemEvent.DESELECTED) {
			((JCheckBoxMenuItem) ev.getSource()).setState(true);
			return;
		}
		// Determinamos que elemento se ha seleccionado/deseleccionado
		if (actionCommand.equals("SEEPREVIOUS"))
			buttonPrevious.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEENEXT"))
			buttonNext.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEEDEVICES"))
			buttonDevices.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEESCREENS"))
			buttonScreens.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEEREPORTS"))
			buttonReports.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEEGRAPH"))
			buttonGraph.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEETABLE"))
			buttonTable.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEEEVENTS"))
			buttonEvents.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEEPROPERTIES"))
			buttonProperties.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEEPRINT"))
			buttonPrint.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		else if (actionCommand.equals("SEETASKS"))
			buttonTasks.setVisible(ev.getStateChange() == ItemEvent.SELECTED);
		// Según los elementos que queden visibles, ocultamos o no el historial
		if (!buttonPrevious.isVisible() && !buttonNext.isVisible())
			buttonHistory.setVisible(false);
		else
			buttonHistory.setVisible(true);
		// Repintamos el toolbar
		if (getTopLevelAncestor() != null)
			if (getTopLevelAncestor().isDisplayable())
				getTopLevelAncestor().repaint();
	}

	/**
	 * The Menu is updated with the navigation history
	 * 
	 */
	public void actualizeHistoricMainToolbar(SetupList setupList) {
		// A null list does nothing, and an empty list leaves the current menu and its placeholder
		// as they are. Otherwise the menu is rebuilt from newest to oldest. Each item's command is
		// "HISTORY." plus that view's position in the list, because size-1-i equals j. For
		// example, with 4 views the first item is "HISTORY.3". The active view is found by
		// identity and shown selected.
		if (setupList == null)
			return;
		if (setupList.size() > 0) {
			historicMenu.removeAll();
			JRadioButtonMenuItem item = null;
			JMenu m = null;
			JMenu newMenu = null;
			int i = 0;
			for (int j = setupList.getSetupViewList().size() - 1; j >= 0; j--) {
				AbstractSetupView view = setupList.getSetupViewList().get(j);
				String historicTitle = view.getTitle();
				item = new JRadioButtonMenuItem(historicTitle);
				item.setToolTipText("<html><body><p width='300'>"+historicTitle+"</p></body></html>");
				item.setActionCommand("HISTORY." + (setupList.getSetupViewList().size() - 1 - i));
				item.addActionListener(this);
				if (setupList.active() == view) {
					item.setSelected(true);
				}
				// Pages like the devices menu. The top level takes POPUP_ROWS items, then a "..."
				// submenu. Each submenu takes POPUP_ROWS items before a further "..." is nested
				// inside it.
				if (historicMenu.getComponentCount() >= Circontrol.POPUP_ROWS) {
					if (m == null) {
						newMenu = new JMenu("...");
						m = newMenu;
						historicMenu.add(newMenu);
						m.add(item);
					} else if (m != null) {
						if (m.getItemCount() >= Circontrol.POPUP_ROWS) {
							newMenu = new JMenu("...");
							m.add(newMenu);
							m = newMenu;
							m.add(item);
						} else
							m.add(item);
					}
				} else
					historicMenu.add(item);
				i++;
			}
		}
	}
	
	/**
	 * Removes all added extra buttons
	 */
	void clearExtraButtons() {
		// Removes only JToolbarButton instances, which are what addExtraButtons adds.
		for (Component cc:getComponents()) 
			if (cc instanceof JToolbarButton) this.remove(cc);
	}

	/**
	 * Add the buttons belonging to external controls.
	 * 
	 * @param buttons ArrayList<ToolBarButton>
	 */
	void addExtraButtons(ArrayList<ToolBarButton> buttons) {
		
		// A null list is ignored. Each extra button is appended after the default ones, in list
		// order, with the same flat style. Extra buttons are not in the visibility popup, and
		// enableMenuOptions does not touch them.
		if (buttons!=null) {
			for (ToolBarButton b:buttons) {
				JToolbarButton button = null;

				// A ToolBarButton without an image gets a text-only button. Otherwise the image's
				// icon is shown beside the text.
				if (b.getImage() == null) 
					button = new JToolbarButton(b.getText());
					else
				 button = new JToolbarButton (b.getText(),b.getImage().getIcon()); 
				 button.addControl(b);

				button.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
				button.setVerticalTextPosition(SwingConstants.CENTER);
				button.setHorizontalTextPosition(SwingConstants.RIGHT);
				button.setOpaque(false);
				button.setFocusPainted(false);
				// All extra buttons share one command, which actionPerformed turns into TB_EXTRA_BUTTON_ACTION
				// with the button as source; listeners tell them apart by that source.
				button.setActionCommand("EXTRA_BUTTON_ACTION");
				button.addActionListener(this);
				
				add(button);
			}
			// Lays the toolbar out again at once so the new buttons get positions without waiting
			// for the next validation.
			this.doLayout();
		}
		
	}
}
