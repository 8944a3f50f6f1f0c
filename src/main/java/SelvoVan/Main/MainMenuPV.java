/*
 * Builds a Swing menu bar on top of the inherited main menu. It adds device configuration,
 * calculated variables, units, quality reports, registers and a timezone dialog toggle.
 * initializeDefaultMenu must run first: it creates the items and wires each one to this object as
 * its action or item listener, and reloadStrings and setPreferredSizeMenu later use those items
 * directly. Clicks reach actionPerformed or itemStateChanged. Most are relayed as MainMenuEvent
 * codes through dispatchEvent, while device commands are applied straight to the view stored by
 * setActiveView. Each enable method changes an item only while the inherited lastEnable flag is
 * true.
 */
package SelvoVan.Main;

import Base.AbstractView;
import Base.Circontrol;
import Base.Language;

import Events.MainMenuEvent;

import LanteVel.JMenuEx;
import LanteVel.JMenuItemEx;

import MainFrame.MainMenu;

import SelvoVan.DevicesStatus.StatusTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Listens to its own items: as ActionListener it receives clicks keyed by action command, and as
 * ItemListener it receives check-state changes of the two check-box items.
 */
public class MainMenuPV extends MainMenu implements ActionListener, ItemListener {

	private static final long serialVersionUID = 7546867524158081900L;

	// Nuevos items del menu de configuración (adiciones de PV)
	private JMenuEx<Object> configurationMenu = null;
	/**
	 * Starts disabled; once enabled by other code, choosing it makes actionPerformed dispatch
	 * MM_OPENFILE with this menu bar as source.
	 */
	private JMenuItemEx<Object> openFileItem = null;
	private JMenuItemEx<Object> devicesItem = null;
	/**
	 * Sits in the study submenu under the command REPORTS, which actionPerformed relays as
	 * MM_REPORT.
	 */
	private JMenuItemEx<Object> qualityItem = null;
	/**
	 * Null unless initializeDefaultMenu ran with allOptions true, which is why reloadStrings and
	 * setUpdatesVisible check it before use.
	 */
	private JMenuItemEx<Object> updatesItem = null;
	/**
	 * Unlike most command items it starts enabled; its VARIABLES_CALCULATED command is relayed as
	 * MM_CALCULATED_VARIABLES with the clicked item as source.
	 */
	private JMenuItemEx<Object> variablesCalculatedMenu = null;
	private JMenuItemEx<Object> unitsMenu = null;
	private JMenuItemEx<Object> registersItem = null;
	/**
	 * Its check state starts from Circontrol.cfgLoadVisibleToolbar, and checkToolbarItem resyncs
	 * it from the same stored setting.
	 */
	private JCheckBoxMenuItem toolbarItem = null;
	private JCheckBoxMenuItem internalToolbarItem = null;

	// Zonas horarias
	private JCheckBoxMenuItem timezoneDialogItem = null;
	
	/**
	 * The four device items start disabled. Each time the configuration menu opens, they are
	 * re-enabled from the active StatusTreeView's can* checks; enableDeviceSettings also sets them
	 * together.
	 */
	private JMenuItemEx<Object> addDeviceItem = null;
	private JMenuItemEx<Object> modifyDeviceItem = null;
	private JMenuItemEx<Object> deleteDeviceItem = null;
	private JMenuItemEx<Object> monitorizeDeviceItem = null;
	private JMenuItemEx<Object> exportDeviceItem = null;

	/**
	 * Written only by setActiveView. It is read when the configuration menu opens and when a
	 * device command arrives, and in both places only a StatusTreeView causes any effect.
	 */
	private AbstractView activeView = null;

	/**
	 * The items this class declares are created in initializeDefaultMenu, not in this constructor
	 * body.
	 */
	public MainMenuPV() {
		super();
	}

	/**
	 * Re-reads the labels through Language.get so a language change shows up, then reapplies item
	 * heights. Items that exist only under allOptions or a permitted exit are null-checked. The
	 * rest, including configurationMenu and the device items, are used directly, so this must not
	 * run before initializeDefaultMenu. Always returns true.
	 */
	@Override
	public boolean reloadStrings() {
		optionsMenu.setText(Language.get("IDS_10052"));
		propertiesItem.setText(Language.get("IDS_10061"));
		printItem.setText(Language.get("IDS_10049"));
		exportItem.setText(Language.get("IDS_10137"));
		viewsMenu.setText(Language.get("IDS_10000"));
		previousItem.setText(Language.get("IDS_10040"));
		nextItem.setText(Language.get("IDS_10041"));
		historicMenu.setText(Language.get("IDS_10184"));
		studyMenu.setText(Language.get("IDS_10001"));
		preferencesItem.setText(Language.get("IDS_10020"));
		graphItem.setText(Language.get("IDS_10047"));
		tableItem.setText(Language.get("IDS_10046"));
		registersItem.setText(Language.get("IDS_34281"));
		generalMenu.setText(Language.get("IDS_10056"));
		toolbarItem.setText(Language.get("IDS_10057"));
		currentTimeZoneItem.setText(Language.get("IDS_10187"));
		devicesStatusItem.setText(Language.get("IDS_10048"));
		if (languagesMenu != null)
			languagesMenu.setText(Language.get("IDS_10053"));
		// Inside this block exitItem can still be null, because initializeDefaultMenu drops it
		// when the security manager refuses checkExit. aboutItem is always created when allOptions
		// holds, so it needs no check.
		if (allOptions) {
			if (exitItem != null)
				exitItem.setText(Language.get("IDS_10043"));
			if (helpItem != null)
				helpItem.setText(Language.get("IDS_10209"));
			if (companyUrlItem != null)
				companyUrlItem.setText(this.getCompanyUrlItemText());
			aboutItem.setText(Language.get("IDS_10002"));
		}

		windowsMenu.setText(Language.get("IDS_39693"));
		windowsCloseAllItem.setText(Language.get("IDS_39694"));
		windowsMinimizeAllItem.setText(Language.get("IDS_39695"));
		windowsShowAllItem.setText(Language.get("IDS_39696"));
		windowsMosaicHorizontalItem.setText(Language.get("IDS_39697"));
		windowsMosaicVerticalItem.setText(Language.get("IDS_39698"));
		windowsCascadeItem.setText(Language.get("IDS_39699"));


		this.reloadMenuStrings(languagesMenu);

		// Reapplies the standard Circontrol.getHeightMenuItem height after the labels change.
		setPreferredSizeMenu(Circontrol.getHeightMenuItem());

		// Adiciones
		configurationMenu.setText(Language.get("IDS_32175"));
		// Abrir archivo de datos
		openFileItem.setText(Language.get("IDS_24524"));
		addDeviceItem.setText(Language.get("IDS_00378"));
		modifyDeviceItem.setText(Language.get("IDS_00379"));
		deleteDeviceItem.setText(Language.get("IDS_00380"));
		monitorizeDeviceItem.setText(Language.get("IDS_20022"));
		qualityItem.setText(Language.get("IDS_20173"));
		
		timezoneDialogItem.setText(Language.get("IDS_38197"));
		
		// Guarded like the optional items; updatesItem below is null unless allOptions was set
		// when the menu was built.
		if (variablesCalculatedMenu != null)
			variablesCalculatedMenu.setText(Language.get("IDS_34089"));
		if (unitsMenu != null)
			unitsMenu.setText(Language.get("IDS_00407"));
			
		if (updatesItem != null)
			updatesItem.setText(Language.get("IDS_34553"));
		
		return true;
	}

	/**
	 * Applies one height to the inherited entries and to the historic, languages and windows
	 * submenus; the configuration menu and device items added by this class are not resized here.
	 * Items created only under allOptions or a permitted exit are null-checked, but languagesMenu
	 * and the windows items are used directly.
	 */
	@Override
	public void setPreferredSizeMenu(int height) {
		propertiesItem.setPreferredHeight(height);
		printItem.setPreferredHeight(height);
		exportItem.setPreferredHeight(height);
		previousItem.setPreferredHeight(height);
		nextItem.setPreferredHeight(height);
		historicMenu.setPreferredHeight(height);
		studyMenu.setPreferredHeight(height);
		graphItem.setPreferredHeight(height);
		tableItem.setPreferredHeight(height);
		registersItem.setPreferredHeight(height);
		emptyHistoricItem.setPreferredHeight(height);
		currentTimeZoneItem.setPreferredHeight(height);
		languagesMenu.setPreferredHeight(height);
		preferencesItem.setPreferredHeight(height);
		if (exitItem != null)
			exitItem.setPreferredHeight(height);
		if (helpItem != null)
			helpItem.setPreferredHeight(height);
		if (helpItem != null)
			helpItem.setPreferredHeight(height);
		if (companyUrlItem != null)
			companyUrlItem.setPreferredHeight(height);
		if (aboutItem != null)
			aboutItem.setPreferredHeight(height);

		windowsMenu.setPreferredHeight(height);
		windowsCloseAllItem.setPreferredHeight(height);
		windowsMinimizeAllItem.setPreferredHeight(height);
		windowsShowAllItem.setPreferredHeight(height);
		windowsMosaicHorizontalItem.setPreferredHeight(height);
		windowsMosaicVerticalItem.setPreferredHeight(height);
		windowsCascadeItem.setPreferredHeight(height);

 	}

	/**
	 * Builds the default menu
	 * 
	 * @param _allOptions
	 *            Determines if company menu and exit are visible
	 */
	@Override
	public void initializeDefaultMenu(boolean _allOptions, boolean _hasOnlineHelp) {
		// Stored for reloadStrings, which uses allOptions to decide whether to refresh the exit,
		// help, company URL and about labels.
		allOptions = _allOptions;
		// Decides below whether helpItem is visible.
		this.hasOnlineHelp = _hasOnlineHelp;
		// Load icons
		folderIcon = new ImageIcon(this.getClass().getResource("/resources/folder.png"));

		// OPTIONS MENU
		optionsMenu = new JMenuEx<Object>(Language.get("IDS_10052"));
		this.add(optionsMenu);
		// Alt+O opens the options menu.
		optionsMenu.setMnemonic('O');

		// Each getResource must find its file: new ImageIcon with a null URL throws
		// NullPointerException, so a missing icon aborts the whole menu build partway through.
		ImageIcon openFileIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/folder_out.png"));
		openFileItem = new JMenuItemEx<Object>(Language.get("IDS_24524"), openFileIcon);
		openFileItem.setActionCommand("OPENFILE");
		openFileItem.addActionListener(this);
		// Like most command items here it starts disabled, so OPENFILE cannot be chosen until
		// other code enables it.
		openFileItem.setEnabled(false);
		optionsMenu.add(openFileItem);
		optionsMenu.addSeparator();
		
		ImageIcon propertiesIcon = new ImageIcon(this.getClass().getResource("/resources/properties.png"));
		propertiesItem = new JMenuItemEx<Object>(Language.get("IDS_10061"), propertiesIcon);
		propertiesItem.setActionCommand("PROPERTIES");
		propertiesItem.addActionListener(this);
		propertiesItem.setEnabled(false);
		optionsMenu.add(propertiesItem);

		ImageIcon printIcon = new ImageIcon(this.getClass().getResource("/resources/print.png"));
		printItem = new JMenuItemEx<Object>(Language.get("IDS_10049"), printIcon);
		printItem.setActionCommand("PRINT");
		printItem.addActionListener(this);
		printItem.setEnabled(false);
		optionsMenu.add(printItem);

		ImageIcon exportIcon = new ImageIcon(this.getClass().getResource("/resources/export.png"));
		exportItem = new JMenuItemEx<Object>(Language.get("IDS_10137"), exportIcon);
		exportItem.setActionCommand("EXPORT");
		exportItem.addActionListener(this);
		exportItem.setEnabled(false);
		optionsMenu.add(exportItem);

		// Exit is offered only when allOptions is true and any installed security manager permits
		// checkExit(0); with no security manager, allOptions alone decides. For example,
		// allOptions true with a manager that throws SecurityException leaves showExit false and
		// exitItem null, which the later null checks rely on.
		boolean showExit = _allOptions;
		SecurityManager sm = System.getSecurityManager();
		try {
			if (sm != null)
				sm.checkExit(0);
		} catch (SecurityException e) {
			showExit = false;
		}
		if (showExit) {
			optionsMenu.addSeparator();
			ImageIcon exitIcon = new ImageIcon(this.getClass().getResource("/resources/exit.png"));
			exitItem = new JMenuItemEx<Object>(Language.get("IDS_10043"), exitIcon);
			exitItem.setActionCommand("EXIT");
			exitItem.addActionListener(this);
			optionsMenu.add(exitItem);
		}

		// Adiciones
		// CONFIGURACION
		configurationMenu = new JMenuEx<Object>(Language.get("IDS_32175"));
		// Refreshes the device items each time the configuration menu opens, so their enabled
		// state reflects the active view at that moment rather than when it was set.
		configurationMenu.addMenuListener(new MenuListener() {
			
			@Override
			public void menuCanceled(MenuEvent arg0) {
			}
			
			@Override
			public void menuDeselected(MenuEvent arg0) {
			}
			
			@Override
			public void menuSelected(MenuEvent arg0) {
				// When the active view is not a StatusTreeView, the items keep their previous
				// state: false from creation, or the value last set by enableDeviceSettings.
				if (activeView != null && activeView instanceof StatusTreeView) {
					addDeviceItem.setEnabled(((StatusTreeView)activeView).canAddDevice());
					modifyDeviceItem.setEnabled(((StatusTreeView)activeView).canModifyDevice());
					deleteDeviceItem.setEnabled(((StatusTreeView)activeView).canDeleteDevice());
					monitorizeDeviceItem.setEnabled(((StatusTreeView)activeView).canMonitorizeDevice());
				}
			}
		});
		// The bar shows menus in add order, so configuration appears after options and before
		// views and general.
		this.add(configurationMenu);
		ImageIcon addDeviceIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_add_large.png"));
		addDeviceItem = new JMenuItemEx<Object>(Language.get("IDS_00378"), addDeviceIcon);
		addDeviceItem.setActionCommand("DEVICEADD");
		addDeviceItem.addActionListener(this);
		addDeviceItem.setEnabled(false);
		configurationMenu.add(addDeviceItem);
		ImageIcon modifyDeviceIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_modify_large.png"));
		modifyDeviceItem = new JMenuItemEx<Object>(Language.get("IDS_00379"), modifyDeviceIcon);
		modifyDeviceItem.setActionCommand("DEVICEMODIFY");
		modifyDeviceItem.addActionListener(this);
		modifyDeviceItem.setEnabled(false);
		configurationMenu.add(modifyDeviceItem);
		ImageIcon deleteDeviceIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_delete_large.png"));
		deleteDeviceItem = new JMenuItemEx<Object>(Language.get("IDS_00380"), deleteDeviceIcon);
		deleteDeviceItem.setActionCommand("DEVICEDELETE");
		deleteDeviceItem.addActionListener(this);
		deleteDeviceItem.setEnabled(false);
		configurationMenu.add(deleteDeviceItem);
		ImageIcon monitorizeDeviceIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_monitorize_large.png"));
		monitorizeDeviceItem = new JMenuItemEx<Object>(Language.get("IDS_20022"), monitorizeDeviceIcon);
		monitorizeDeviceItem.setActionCommand("DEVICEMONITORIZE");
		monitorizeDeviceItem.addActionListener(this);
		monitorizeDeviceItem.setEnabled(false);
		configurationMenu.add(monitorizeDeviceItem);
		// Separates the device actions from the calculated-variables item, which starts enabled
		// unlike them.
		configurationMenu.addSeparator();
		ImageIcon variablesCalculatedIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/varcalc.png"));
		variablesCalculatedMenu = new JMenuItemEx<Object>(Language.get("IDS_34089"), variablesCalculatedIcon);
		variablesCalculatedMenu.setActionCommand("VARIABLES_CALCULATED");
		variablesCalculatedMenu.addActionListener(this);
		configurationMenu.add(variablesCalculatedMenu);
		
		// VIEWS MENU
		viewsMenu = new JMenuEx<Object>(Language.get("IDS_10000"));
		this.add(viewsMenu);

		ImageIcon previousIcon = new ImageIcon(this.getClass().getResource("/resources/previous.png"));
		previousItem = new JMenuItemEx<Object>(Language.get("IDS_10040"), previousIcon);
		previousItem.setActionCommand("PREVIOUS");
		previousItem.addActionListener(this);
		previousItem.setEnabled(false);
		viewsMenu.add(previousItem);

		ImageIcon nextIcon = new ImageIcon(this.getClass().getResource("/resources/next.png"));
		nextItem = new JMenuItemEx<Object>(Language.get("IDS_10041"), nextIcon);
		nextItem.setActionCommand("NEXT");
		nextItem.addActionListener(this);
		nextItem.setEnabled(false);
		viewsMenu.add(nextItem);
		
		ImageIcon historicIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/historical.png"));
		// A submenu that gets a placeholder item near the end of this method.
		historicMenu = new JMenuEx<Object>(Language.get("IDS_10184"));
		historicMenu.setIcon(historicIcon);

		viewsMenu.add(historicMenu);

		viewsMenu.addSeparator();

		ImageIcon studyIcon = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/study.png"));
		studyMenu = new JMenuEx<Object>(Language.get("IDS_10001"));
		studyMenu.setIcon(studyIcon);
		viewsMenu.add(studyMenu);

		viewsMenu.addSeparator();

		ImageIcon devicesIcon = new ImageIcon(this.getClass().getResource("/resources/devices.png"));
		devicesStatusItem = new JMenuItemEx<Object>(Language.get("IDS_10048"), devicesIcon);
		devicesStatusItem.setActionCommand("DEVICES_STATUS");
		devicesStatusItem.addActionListener(this);
		devicesStatusItem.setEnabled(false);
		viewsMenu.add(devicesStatusItem);

		ImageIcon reportsIcon = new ImageIcon(this.getClass().getResource("/resources/reports.png"));
		// Goes into studyMenu, not viewsMenu, as the first study entry ahead of graph, table and
		// registers.
		qualityItem = new JMenuItemEx<Object>(Language.get("IDS_20173"), reportsIcon);
		qualityItem.setActionCommand("REPORTS");
		qualityItem.addActionListener(this);
		qualityItem.setEnabled(false);
		studyMenu.add(qualityItem);
		
		ImageIcon graphIcon = new ImageIcon(this.getClass().getResource("/resources/graph.png"));
		graphItem = new JMenuItemEx<Object>(Language.get("IDS_10047"), graphIcon);
		graphItem.setActionCommand("GRAPH");
		graphItem.addActionListener(this);
		graphItem.setEnabled(false);
		studyMenu.add(graphItem);

		ImageIcon tableIcon = new ImageIcon(this.getClass().getResource("/resources/table.png"));
		tableItem = new JMenuItemEx<Object>(Language.get("IDS_10046"), tableIcon);
		tableItem.setActionCommand("TABLE");
		tableItem.addActionListener(this);
		tableItem.setEnabled(false);
		studyMenu.add(tableItem);
		
		ImageIcon registersIcon = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/file_registers.png"));
		registersItem = new JMenuItemEx<Object>(Language.get("IDS_34281"), registersIcon);
		registersItem.setActionCommand("REGISTERS");
		registersItem.addActionListener(this);
		registersItem.setEnabled(false);
		studyMenu.add(registersItem);

		emptyHistoricItem = new JMenuItemEx<Object>(Language.get("IDS_10045"));
		emptyHistoricItem.setEnabled(false);
		emptyHistoricItem.setActionCommand("EMPTY");

		// GENERAL MENU
		generalMenu = new JMenuEx<Object>(Language.get("IDS_10056"));
		this.add(generalMenu);

		// The check state starts from the stored toolbar visibility.
		toolbarItem = new JCheckBoxMenuItem(Language.get("IDS_10057"), Circontrol.cfgLoadVisibleToolbar());
		toolbarItem.setActionCommand("TOOLBAR");
		toolbarItem.addActionListener(this);
		// The toolbar item has both listeners. A click reaches actionPerformed as "TOOLBAR" and
		// itemStateChanged as MM_TOOLBAR.
		toolbarItem.addItemListener(this);
		generalMenu.add(toolbarItem);

		timezoneDialogItem = new JCheckBoxMenuItem(Language.get("IDS_38197"), Circontrol.cfgLoadVisibleToolbar());
		timezoneDialogItem.setActionCommand("DIALOG_TIMEZONE");
		// Only an item listener is registered, so this check box is handled solely by
		// itemStateChanged, which dispatches MM_DIALOGTIMEZONE on every check and uncheck.
		timezoneDialogItem.addItemListener(this);
		generalMenu.add(timezoneDialogItem);
		

		generalMenu.addSeparator();

		ImageIcon unitsIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/units.png"));
		unitsMenu = new JMenuItemEx<Object>(Language.get("IDS_00407"), unitsIcon);
		unitsMenu.setActionCommand("UNITS");
		// Starts enabled; actionPerformed matches its command as a prefix and dispatches MM_UNITS.
		unitsMenu.addActionListener(this);
		generalMenu.add(unitsMenu);
		
		ImageIcon earthTimeIcon = new ImageIcon(this.getClass().getResource("/resources/earth_time.png"));
		// A submenu that receives a placeholder below before actualizeTimeZonesMenu runs.
		currentTimeZoneItem = new JMenuEx<Object>(Language.get("IDS_10187"));
		currentTimeZoneItem.setIcon(earthTimeIcon);
		generalMenu.add(currentTimeZoneItem);
		

		// Create Language Menu
		ImageIcon languagesIcon = new ImageIcon(this.getClass().getResource("/resources/languages.png"));
		languagesMenu = new JMenuEx<Object>(Language.get("IDS_10053"));
		languagesMenu.setIcon(languagesIcon);
		generalMenu.add(languagesMenu);

		// Create windows Menu
		ImageIcon windowPopupIcon = new ImageIcon(this.getClass().getResource("/resources/window_popup.png"));
		windowsMenu = new JMenuEx<Object>(Language.get("IDS_39693"));
		windowsMenu.setIcon(windowPopupIcon);
		// The windows items below all start disabled until other code enables them.
		generalMenu.add(windowsMenu);

		ImageIcon windowCloseIcon = new ImageIcon(this.getClass().getResource("/resources/window_close.png"));
		windowsCloseAllItem = new JMenuItemEx<Object>(Language.get("IDS_39694"), windowCloseIcon);
		windowsCloseAllItem.setActionCommand("WINDOWS_CLOSE_ALL");
		windowsCloseAllItem.addActionListener(this);
		windowsCloseAllItem.setEnabled(false);
		windowsMenu.add(windowsCloseAllItem);

		ImageIcon windowMinimizeIcon = new ImageIcon(this.getClass().getResource("/resources/window_minimize.png"));
		windowsMinimizeAllItem = new JMenuItemEx<Object>(Language.get("IDS_39695"), windowMinimizeIcon);
		windowsMinimizeAllItem.setActionCommand("WINDOWS_MINIMIZE_ALL");
		windowsMinimizeAllItem.addActionListener(this);
		windowsMinimizeAllItem.setEnabled(false);
		windowsMenu.add(windowsMinimizeAllItem);

		ImageIcon windowRestoreIcon = new ImageIcon(this.getClass().getResource("/resources/window_restore.png"));
		windowsShowAllItem = new JMenuItemEx<Object>(Language.get("IDS_39696"), windowRestoreIcon);
		windowsShowAllItem.setActionCommand("WINDOWS_SHOW_ALL");
		windowsShowAllItem.addActionListener(this);
		windowsShowAllItem.setEnabled(false);
		windowsMenu.add(windowsShowAllItem);

		windowsMenu.addSeparator();

		ImageIcon windowMosaicIcon = new ImageIcon(this.getClass().getResource("/resources/window_mosaic.png"));
		windowsMosaicHorizontalItem = new JMenuItemEx<Object>(Language.get("IDS_39697"), windowMosaicIcon);
		windowsMosaicHorizontalItem.setActionCommand("WINDOWS_MOSAIC_HORIZONTAL");
		windowsMosaicHorizontalItem.addActionListener(this);
		windowsMosaicHorizontalItem.setEnabled(false);
		windowsMenu.add(windowsMosaicHorizontalItem);

		ImageIcon windowMosaicVerticalIcon = new ImageIcon(this.getClass().getResource("/resources/window_mosaic_vertical.png"));
		windowsMosaicVerticalItem = new JMenuItemEx<Object>(Language.get("IDS_39698"), windowMosaicVerticalIcon);
		windowsMosaicVerticalItem.setActionCommand("WINDOWS_MOSAIC_VERTICAL");
		windowsMosaicVerticalItem.addActionListener(this);
		windowsMosaicVerticalItem.setEnabled(false);
		windowsMenu.add(windowsMosaicVerticalItem);

		ImageIcon windowCascadeIcon = new ImageIcon(this.getClass().getResource("/resources/window_cascade.png"));
		windowsCascadeItem = new JMenuItemEx<Object>(Language.get("IDS_39699"), windowCascadeIcon);
		windowsCascadeItem.setActionCommand("WINDOWS_CASCADE");
		windowsCascadeItem.addActionListener(this);
		windowsCascadeItem.setEnabled(false);
		windowsMenu.add(windowsCascadeItem);

		generalMenu.addSeparator();
		ImageIcon preferencesIcon = new ImageIcon(this.getClass().getResource("/resources/brushActive.png"));
		preferencesItem = new JMenuItemEx<Object>(Language.get("IDS_10020"), preferencesIcon);
		preferencesItem.setActionCommand("PREFERENCES");
		preferencesItem.addActionListener(this);
		generalMenu.add(preferencesItem);
		
		
		generalMenu.addSeparator();

		// Help, updates, company URL and about are created only when allOptions is true; otherwise
		// they stay null, and the other methods check for that.
		if (allOptions) {
			// Add help option
			ImageIcon helpIcon = new ImageIcon(this.getClass().getResource("/resources/help.png"));
			helpItem = new JMenuItemEx<Object>(Language.get("IDS_10209"), helpIcon);
			helpItem.setActionCommand("HELP");
			helpItem.addActionListener(this);
			// Added in every case, but hidden unless online help was reported available.
			helpItem.setVisible(this.hasOnlineHelp);
			generalMenu.add(helpItem);

			ImageIcon updatesIcon = new ImageIcon(this.getClass().getResource("/resources/updates_download.png"));
			updatesItem = new JMenuItemEx<Object>(Language.get("IDS_34553"), updatesIcon);
			updatesItem.setActionCommand("OPENUPDATEURL");
			updatesItem.addActionListener(this);
			generalMenu.add(updatesItem);

			ImageIcon companyUrlIcon = new ImageIcon(this.getClass().getResource("/resources/aboutCompanyUrl.png"));
			companyUrlItem = new JMenuItemEx<Object>(this.getCompanyUrlItemText(), companyUrlIcon);
			companyUrlItem.setActionCommand("COMPANY_URL");
			companyUrlItem.addActionListener(this);

			// The item is always added when allOptions holds, but it stays hidden while the
			// inherited hasCompanyUrl flag is false.
			companyUrlItem.setVisible(hasCompanyUrl);
			generalMenu.add(companyUrlItem);

			ImageIcon aboutIcon = new ImageIcon(this.getClass().getResource("/resources/about.png"));
			aboutItem = new JMenuItemEx<Object>(Language.get("IDS_10002"), aboutIcon);
			aboutItem.setActionCommand("ABOUT");
			aboutItem.addActionListener(this);
			generalMenu.add(aboutItem);
		}

		// Create empty menu item to reserve space
		JMenuItemEx emptyItem = new JMenuItemEx<Object>(Language.get("IDS_10045"));
		emptyItem.setEnabled(false);
		emptyItem.setActionCommand("EMPTY");
		emptyItem.setPreferredHeight(Circontrol.getHeightMenuItem());

		// Each submenu gets its own placeholder instance. A Swing component can have only one
		// parent, so adding one item to a second menu would remove it from the first.
		languagesMenu.add(emptyItem);
		historicMenu.add(createEmptyItem());
		currentTimeZoneItem.add(createEmptyItem());
		// Called after currentTimeZoneItem exists and already holds its placeholder.
		actualizeTimeZonesMenu();

		// Realiza el layout
		generalMenu.doLayout();
	}

	/**
	 * Returns a fresh, disabled EMPTY item at the standard menu height. A new instance per call
	 * lets several submenus hold placeholders at the same time.
	 */
	private JMenuItemEx<Object> createEmptyItem() {
		JMenuItemEx<Object> item = new JMenuItemEx<Object>(Language.get("IDS_10045"));
		item.setEnabled(false);
		item.setActionCommand("EMPTY");
		item.setPreferredHeight(Circontrol.getHeightMenuItem());
		return item;
	}

	/**
	 * Changes the units item only when it exists and lastEnable is true. Otherwise the request is
	 * dropped, not stored for later.
	 */
	public void enableUnits(boolean enable) {
		if (unitsMenu != null && lastEnable)
			unitsMenu.setEnabled(enable);
	}

	/**
	 * Same existence and lastEnable gate as enableUnits.
	 */
	public void enableVariablesCalculated(boolean enable) {
		if (variablesCalculatedMenu != null && lastEnable)
			variablesCalculatedMenu.setEnabled(enable);
	}
	
	/**
	 * With lastEnable true, passing true enables add, modify, delete and monitorize, while
	 * devicesItem, if present, receives the opposite value. Opening the configuration menu with a
	 * StatusTreeView active then overrides these values with the view's can* answers.
	 */
	public void enableDeviceSettings(boolean enable) {
		if (devicesItem != null && lastEnable)
			devicesItem.setEnabled(!enable);
		
		if (addDeviceItem != null && lastEnable)
			addDeviceItem.setEnabled(enable);
		if (modifyDeviceItem != null && lastEnable)
			modifyDeviceItem.setEnabled(enable);
		if (deleteDeviceItem != null && lastEnable)
			deleteDeviceItem.setEnabled(enable);
		if (monitorizeDeviceItem != null && lastEnable)
			monitorizeDeviceItem.setEnabled(enable);
		if (exportDeviceItem != null && lastEnable)
			exportDeviceItem.setEnabled(enable);
	}

	/**
	 * Same lastEnable gate. The item receives the negated argument, so enableQuality(true)
	 * disables it and enableQuality(false) enables it.
	 */
	public void enableQuality(boolean enable) {
		if (qualityItem != null && lastEnable)
			qualityItem.setEnabled(!enable);
	}

	/**
	 * Accepts any AbstractView, including null, but only a StatusTreeView makes the device items
	 * refresh and device commands act. Passing null leaves both inactive until another view is
	 * set.
	 */
	public void setActiveView(AbstractView activeView) {
		this.activeView = activeView;
	}

	/**
	 * Ignores systemType and only makes the quality item visible; qualityItem must already exist,
	 * so this needs initializeDefaultMenu first.
	 */
	@Override
	public void setSystemType(int systemType) {
		qualityItem.setVisible( true );	
	}

	@Override
	public void checkToolbarItem(boolean b) {
		// b controls visibility, not the check state. When shown, the check state is resynced from
		// stored configuration and may fire MM_TOOLBAR. When hidden, the check state is left as it
		// was.
		toolbarItem.setVisible(b);
		if (b == true)
			toolbarItem.setSelected(Circontrol.cfgLoadVisibleToolbar());
	}
	
	/**
	 * Handler for menu events
	 * 
	 * @param evt
	 *            Menu event
	 */
	@Override
	public void actionPerformed(ActionEvent evt) { // Catch events and relay them as MainMenuEvents
		// The inherited handler runs first for every event, including ones this method also
		// matches, so both handlers see each command.
		super.actionPerformed(evt);
		String action = evt.getActionCommand();
		// A null command stops here, after the inherited handler has already run.
		if (action == null)
			return;

		if (action.equals("OPENFILE")) {
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_OPENFILE));
		} else if (action.equals("REPORTS")) {
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_REPORT));
		} else if (action.indexOf("UNITS") == 0) {
			// Unlike OPENFILE and REPORTS, which pass this menu bar as source, this branch passes
			// the clicked item.
			dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_UNITS));
		} else if (action.indexOf("VARIABLES_CALCULATED") == 0) {
			dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_CALCULATED_VARIABLES));
		} else if (action.indexOf("DEVICEADD") == 0) {
			// Device commands call the view directly instead of dispatching an event. They do
			// nothing unless the active view is an enabled StatusTreeView, so a click with any
			// other view is silent.
			if (activeView != null && activeView instanceof StatusTreeView && activeView.isEnabled()) {
				((StatusTreeView) activeView).addDevice();
			}
		} else if (action.indexOf("DEVICEMODIFY") == 0) {
			if (activeView != null && activeView instanceof StatusTreeView && activeView.isEnabled()) {
				((StatusTreeView) activeView).modifyDevice();
			}
		} else if (action.indexOf("DEVICEDELETE") == 0) {
			if (activeView != null && activeView instanceof StatusTreeView && activeView.isEnabled()) {
				((StatusTreeView) activeView).deleteDevice();
			}
		} else if (action.indexOf("DEVICEMONITORIZE") == 0) {
			if (activeView != null && activeView instanceof StatusTreeView && activeView.isEnabled()) {
				((StatusTreeView) activeView).monitorizeDevice();
			}
		} else if (action.indexOf("DEVICEEXPORT") == 0) {
			if (activeView != null && activeView instanceof StatusTreeView && activeView.isEnabled()) {
				((StatusTreeView) activeView).exportDevice();
			}			
		} else if (action.equals("OPENUPDATEURL")) {
			dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_OPENUPDATEURL));
		} 
	}

	/**
	 * Processes item events
	 * 
	 * @param evt
	 *            Item event
	 */
	@Override
	public void itemStateChanged(ItemEvent evt) { // Catch events and relay them as MainMenuEvents
		// Runs for both checking and unchecking, so one MM_TOOLBAR goes out per state change,
		// including changes made by setSelected. The new state is not passed in the call; it can
		// be read from the source item.
		if (evt.getSource() == toolbarItem) {
			dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_TOOLBAR));
		}
		else if( evt.getSource() == timezoneDialogItem ) {
			dispatchEvent(new MainMenuEvent((JCheckBoxMenuItem)evt.getSource(), MainMenuEvent.MM_DIALOGTIMEZONE));
		}
	}

	// Put the visibility of optional elements over here
	public void setUpdatesVisible(boolean b) {
		// set updates and statusbar visibility
		if (updatesItem != null)
			updatesItem.setVisible(b);
		// The same flag drives the inherited status bar item, which is null-checked like
		// updatesItem.
		if (statusbarItem != null)
			statusbarItem.setVisible(b);
	}

	/**
	 * No effect before initializeDefaultMenu. Changing the state fires itemStateChanged and
	 * dispatches MM_DIALOGTIMEZONE.
	 */
	public void setTimeZonesDialogSelected(boolean selected) {
		if( timezoneDialogItem != null ) 
			timezoneDialogItem.setSelected(selected);
	}
	
	
}
