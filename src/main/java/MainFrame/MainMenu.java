/*
 * Builds and runs the application's main menu bar: fixed option, view, general and window menus,
 * plus submenus rebuilt at run time from device trees, language tables, time-zone groups and the
 * view history. initializeDefaultMenu must run first, because every menu field stays null until it
 * does and most other methods dereference them without checks. Clicks and check-box changes arrive
 * through actionPerformed and itemStateChanged, which turn item command strings into MainMenuEvent
 * codes and pass them through dispatchEvent; processEvent then forwards each MainMenuEvent to the
 * registered listeners. enableMenuOptions and the enable methods share the lastEnable gate and the
 * last*Enabled snapshot, so an item's enabled state is restored after a global disable and enable.
 */
package MainFrame;

import Base.AbstractSetupView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.LanguageInfo;
import Base.Leaf;
import Base.TimeZoneSelectionItem;
import Base.TimeZoneSetup;
import Base.TimeZoneUtils;
import Base.Tree;
import Base.WindowManager;

import Events.MainMenuEvent;
import Events.MainMenuListener;

import LanteVel.JImageControl;
import LanteVel.JMenuEx;
import LanteVel.JMenuItemEx;

import Requests.MainInformationThread;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * The bar registers itself as the action and item listener of nearly every item it creates, so all
 * menu input is decoded here before being forwarded as events.
 */
public class MainMenu extends JMenuBar implements ActionListener, ItemListener {

	/**
	 * Action commands of the window-arrangement items; actionPerformed compares against these same
	 * constants and calls the window manager directly instead of dispatching an event.
	 */
	protected final static String COMMAND_WINDOWS_CLOSE_ALL = "WINDOWS_CLOSE_ALL";   
	protected final static String COMMAND_WINDOWS_MINIMIZE_ALL = "WINDOWS_MINIMIZE_ALL";     
	protected final static String COMMAND_WINDOWS_SHOW_ALL = "WINDOWS_SHOW_ALL";     
	protected final static String COMMAND_WINDOWS_MOSAIC_HORIZONTAL = "WINDOWS_MOSAIC_HORIZONTAL";     
	protected final static String COMMAND_WINDOWS_MOSAIC_VERTICAL = "WINDOWS_MOSAIC_VERTICAL";     
	protected final static String COMMAND_WINDOWS_CASCADE = "WINDOWS_CASCADE";     
		
    /**
     * Every menu and item field is null until initializeDefaultMenu assigns it; exit, connect,
     * help, company-link and about may stay null for good, which is why the code that touches them
     * checks for null first.
     */
    protected JMenuEx<Object> optionsMenu = null;
	protected JMenuEx<Object> viewsMenu = null;
	protected JMenuEx<Object> historicMenu = null;
	protected JMenuEx<Object> studyMenu = null;
	protected JMenuEx<Object> eventsMenu = null;
	protected JMenuEx<Object> generalMenu = null;
    /**
     * Stays null when allOptions is false or when the security manager refuses an exit check, so
     * other methods test it before use.
     */
    protected JMenuItemEx<Object> exitItem = null;
	protected JMenuItemEx<Object> devicesStatusItem = null;
	protected JMenuItemEx<Object> preferencesItem = null;
	protected JMenuItemEx<Object> graphItem = null;
	protected JMenuItemEx<Object> tableItem = null;
	protected JMenuItemEx<Object> activeItem = null;
    protected JMenuItemEx<Object> viewerItem = null;
	protected JMenuItemEx<Object> helpItem = null;
    protected JMenuItemEx<Object> companyUrlItem = null;
	protected JMenuItemEx<Object> aboutItem = null;
	protected JMenuItemEx<Object> connectItem = null;
	protected JMenuItemEx<Object> logoutItem = null;
	protected JMenuItemEx<Object> toolbarItem = null;
	protected JMenuItemEx<Object> statusbarItem = null;
	protected JMenuItemEx<Object> internalToolbarItem = null;
	protected JMenuItemEx<Object> noCommBeepItem = null;
	protected JMenuEx<Object> eventsActionItem = null;
	protected JMenuItemEx<Object> eventsActionItemChangeView = null;
	protected JMenuItemEx<Object> eventsActionItemCommBeep = null;
	protected JMenuItemEx<Object> eventsActionItemExternalApp = null;
	protected JMenuEx<Object> currentTimeZoneItem = null;
	protected JMenuItemEx<Object> emptyScreensItem = null;
	protected JMenuItemEx<Object> emptyReportsItem = null;
	protected JMenuItemEx<Object> emptyDevicesItem = null;
	protected JMenuItemEx<Object> emptyHistoricItem = null;
    protected JMenuItemEx<Object> emptyItem = null;
    
    protected JMenuEx<Object> windowsMenu = null;
    protected JMenuItemEx<Object> windowsCloseAllItem = null;
    protected JMenuItemEx<Object> windowsMinimizeAllItem = null;
    protected JMenuItemEx<Object> windowsShowAllItem = null;
    protected JMenuItemEx<Object> windowsMosaicHorizontalItem = null;
    protected JMenuItemEx<Object> windowsMosaicVerticalItem = null;
    protected JMenuItemEx<Object> windowsCascadeItem = null;
    
	/**
	 * Snapshot of which context items were enabled when the menu was last globally disabled;
	 * enableMenuOptions writes these on disable and reads them back on enable. They start true, so
	 * the first global enable turns those items on.
	 */
	protected boolean lastPreviousEnabled = true; 
	protected boolean lastNextEnabled = true;
	protected boolean lastPropertiesEnabled = true;
	protected boolean lastPrintEnabled = true;
	protected boolean lastExportEnabled = true;
	protected boolean lastDevicesStatusEnabled = true;
	
	/**
	 * Submenus whose contents are replaced at run time; each holds a disabled placeholder item
	 * whenever it has nothing else to show.
	 */
	protected JMenuEx<Object> screensMenu = null;
	protected JMenuEx<Object> reportsMenu = null; 
	protected JMenuEx<Object> devicesTreeMenu = null; 
	/**
	 * Loaded in initializeDefaultMenu and given to createTreeMenu as the icon of every device
	 * folder submenu.
	 */
	protected ImageIcon folderIcon = null;
	
	// OPCIONES
	protected JMenuItemEx<Object> propertiesItem = null;
	protected JMenuItemEx<Object> printItem = null; 
	protected JMenuItemEx<Object> exportItem = null;
	
	protected JMenuItemEx<Object> previousItem = null;
	protected JMenuItemEx<Object> nextItem = null;
	
	
	// IDIOMAS
	protected JMenuEx<Object> languagesMenu = null;
	/**
	 * Current global enable state. It starts false, so the enable methods for single items do
	 * nothing until enableMenuOptions(true) has run, and enableMenuOptions(false) on a fresh menu
	 * is a no-op.
	 */
	protected boolean lastEnable = false;
	/**
	 * Holds the full command of the chosen language, for example "LANGUAGE." followed by its key,
	 * so a click on the already chosen entry raises no event.
	 */
	protected String lastSelectedLanguage = ""; 
    /**
     * Holds the full command of the chosen time zone, "EVENTTIMEZONE." plus the zone id; it starts
     * empty, so the first time-zone click is always handled as a new choice.
     */
    protected String lastSelectedTimeZone = ""; 
	
	/**
	 * Listeners that receive every MainMenuEvent; processMainMenuEvent iterates it while holding
	 * its lock.
	 */
	protected final ArrayList<MainMenuListener> receptores = new ArrayList<MainMenuListener>();
	
	/**
	 * When false, initializeDefaultMenu skips the exit, connect, help, company-link and about
	 * items, and reloadStrings skips relabelling them.
	 */
	protected boolean allOptions = true; 
	/**
	 * Name inserted into the company-link label; while null that label text is null.
	 */
	protected String company = null;
	/**
	 * Visibility of the help item. initializeDefaultMenu overwrites it with its own parameter, so
	 * setOnlineHelp only lasts when called after initialization.
	 */
	protected boolean hasOnlineHelp = false;
	protected boolean hasCompanyUrl = false;
	
	/**
	 * Creates an empty bar; nothing is built until initializeDefaultMenu is called.
	 */
	public MainMenu() { 
		super();
	}
	
	// EVENTOS
	/** Añade una clase que implemente la interfaz MainMenuListener como receptor de eventos */
    public void addMainMenuListener(MainMenuListener l) { 
            // The list is not locked here, so listeners are best added before events start
            // flowing.
            receptores.add(l); 
    }
    
    /** Redefinición del método <code>processEvent</code> para capturar sólo los eventos de la aplicación */
    protected void processEvent(AWTEvent evt) { 
    	// Any MainMenuEvent reaching this method goes to processMainMenuEvent; every other event
    	// keeps the normal component handling.
    	if (evt instanceof MainMenuEvent) 
    		processMainMenuEvent((MainMenuEvent) evt);
        else
            super.processEvent(evt); 
	} 
   
    /** Se encarga de enviar los eventos capturado a todos los receptores */
    protected void processMainMenuEvent(MainMenuEvent evt) {
    	// Locking the list keeps a concurrent registration from changing it while listeners are
    	// being called in registration order.
    	synchronized (receptores) { 
            for (MainMenuListener l: receptores) l.mainMenuEvent(evt); 
    	} 
    } 
    
	/**
	 * Walks a menu tree and relabels only the placeholder items, found by their "EMPTY" and
	 * "ACTUALIZING" commands; real entries such as device or language names keep their text.
	 * getItem returns null for separators, hence the null test.
	 */
	protected void reloadMenuStrings(JMenu menu) {
		for (int i = 0; i < menu.getItemCount(); i++) {
        	if (menu.getItem(i) instanceof JMenu)
        		reloadMenuStrings((JMenu) menu.getItem(i));
        	else
	            if (menu.getItem(i) != null) {
	            	// The placeholders are recognised by command rather than by text, because
	            	// their text changes with the language.
	            	if (menu.getItem(i).getActionCommand().equals("EMPTY"))
	                    menu.getItem(i).setText(Language.get("IDS_10045"));
	            	else if (menu.getItem(i).getActionCommand().equals("ACTUALIZING"))
		                menu.getItem(i).setText(Language.get("IDS_10003"));
	            }			
		}
	}
	
	/**
	 * Re-reads every fixed label from Language after a language change, then relabels placeholders
	 * in the dynamic menus and reapplies the item height. It requires initializeDefaultMenu to
	 * have run and always returns true.
	 */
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
		screensMenu.setText(Language.get("IDS_10059"));
		reportsMenu.setText(Language.get("IDS_10060"));
		devicesTreeMenu.setText(Language.get("IDS_10048"));
		eventsMenu.setText(Language.get("IDS_10062"));
		devicesStatusItem.setText(Language.get("IDS_10044"));
		preferencesItem.setText(Language.get("IDS_10020"));
		graphItem.setText(Language.get("IDS_10047"));
		tableItem.setText(Language.get("IDS_10046"));
		activeItem.setText(Language.get("IDS_10063"));
		viewerItem.setText(Language.get("IDS_10064"));
		generalMenu.setText(Language.get("IDS_10056"));
		toolbarItem.setText(Language.get("IDS_10057"));
		internalToolbarItem.setText(Language.get("IDS_38216"));
		statusbarItem.setText(Language.get("IDS_10058"));
        noCommBeepItem.setText(Language.get("IDS_10173"));
        eventsActionItem.setText(Language.get("IDS_10180"));
        eventsActionItemChangeView.setText(Language.get("IDS_10181"));
        eventsActionItemCommBeep.setText(Language.get("IDS_10182"));
        eventsActionItemExternalApp.setText(Language.get("IDS_10183"));
		currentTimeZoneItem.setText(Language.get("IDS_10187"));
        // The language, logout and connect entries are checked for null because connect is created
        // only when allOptions is set.
        if (languagesMenu != null)
    		languagesMenu.setText(Language.get("IDS_10053"));
        if (logoutItem != null)
    		logoutItem.setText(Language.get("IDS_10147"));
    	if (connectItem != null)
    		connectItem.setText(Language.get("IDS_10034"));
    	
    	// Exit, help and company-link may be missing even when allOptions is set, since exit
    	// depends on the security manager; about is built whenever allOptions is set, so it needs
    	// no check.
    	if (allOptions) {
    		if (exitItem != null)
    			exitItem.setText(Language.get("IDS_10043"));
    		if (helpItem != null)
    			helpItem.setText(Language.get("IDS_10209"));
    		if (companyUrlItem != null)
    			companyUrlItem.setText(getCompanyUrlItemText());
    		aboutItem.setText(Language.get("IDS_10002"));
    	}

    	windowsMenu.setText(Language.get("IDS_39693"));
        windowsCloseAllItem.setText(Language.get("IDS_39694"));
        windowsMinimizeAllItem.setText(Language.get("IDS_39695"));
        windowsShowAllItem.setText(Language.get("IDS_39696"));
        windowsMosaicHorizontalItem.setText(Language.get("IDS_39697"));
        windowsMosaicVerticalItem.setText(Language.get("IDS_39698"));
        windowsCascadeItem.setText(Language.get("IDS_39699"));
    	
    	// Only these four menus are scanned for placeholders; items built elsewhere keep the
    	// labels they were created with.
    	reloadMenuStrings(languagesMenu);
    	reloadMenuStrings(screensMenu);
    	reloadMenuStrings(reportsMenu);
    	reloadMenuStrings(devicesTreeMenu);
        // Applies the current item height to every fixed item, so a height change between calls is
        // picked up on the next reload.
        setPreferredSizeMenu(Circontrol.getHeightMenuItem());
    	
		return true;
	}

    /**
     * Full menu with the help item hidden; same as initializeDefaultMenu(true, false).
     */
    public void initializeDefaultMenu() {
    	initializeDefaultMenu(true, false);
    } 

    /**
     * Keeps the help item hidden; allOptions decides whether the exit, connect, help, company-link
     * and about items are built.
     */
    public void initializeDefaultMenu(boolean allOptions) {
    	initializeDefaultMenu(allOptions, false);
    } 
    
    /**
     * Stores the flag and, once the help item exists, shows or hides it at once; before
     * initialization the stored value is replaced by the initializeDefaultMenu parameter.
     */
    public void setOnlineHelp(boolean on) {
    	hasOnlineHelp = on;
    	if (helpItem != null)
    		helpItem.setVisible(hasOnlineHelp);
    }

	/**
	 * Must be set before initializeDefaultMenu or reloadStrings for the company-link item to get a
	 * non-null label.
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * Unlike the help flag, this value is not reset by initializeDefaultMenu, so it may be set
	 * before or after building and still governs the item's visibility.
	 */
	public void setCompanyUrl(boolean on) {
		hasCompanyUrl = on;
    	if (companyUrlItem != null)
    		companyUrlItem.setVisible(hasCompanyUrl);
	}

    /**
     * Builds the whole bar once, adding menus in this order: options, views, general. Context
     * items start disabled until enableMenuOptions and the single-item enable methods turn them
     * on. Checkable items read their starting state from stored configuration. The language and
     * time-zone submenus are seeded at the end.
     */
    public void initializeDefaultMenu(boolean allOptions, boolean hasOnlineHelp) {
    	// INICIALIZACÓN DE PARAMETROS
		this.allOptions = allOptions;
		// Overwrites any earlier setOnlineHelp call; the help item built below takes this value.
		this.hasOnlineHelp = hasOnlineHelp;

		// RECURSOS
        folderIcon = new ImageIcon(getClass().getResource("/resources/folder.png")); 
    	
    	// OPCIONES
		optionsMenu = new JMenuEx<Object>(Language.get("IDS_10052"));
		add(optionsMenu);
		optionsMenu.setMnemonic('O');		

		ImageIcon propertiesIcon = new ImageIcon(getClass().getResource("/resources/properties.png"));
		propertiesItem = new JMenuItemEx<Object>(Language.get("IDS_10061"), propertiesIcon);
		propertiesItem.setActionCommand("PROPERTIES");
        propertiesItem.addActionListener(this);
        // Properties, print and export start disabled; they become usable only after a global
        // enable, which restores them from the last*Enabled snapshot.
        propertiesItem.setEnabled(false);
		optionsMenu.add(propertiesItem);

		ImageIcon printIcon = new ImageIcon(getClass().getResource("/resources/print.png"));
		printItem = new JMenuItemEx<Object>(Language.get("IDS_10049"), printIcon);
		printItem.setActionCommand("PRINT");
        printItem.addActionListener(this);
        printItem.setEnabled(false);
		optionsMenu.add(printItem);

		ImageIcon exportIcon = new ImageIcon(getClass().getResource("/resources/export.png"));
		exportItem = new JMenuItemEx<Object>(Language.get("IDS_10137"), exportIcon);
		exportItem.setActionCommand("EXPORT");
        exportItem.addActionListener(this);
        exportItem.setEnabled(false);
		optionsMenu.add(exportItem);

		// Exit is offered only with allOptions, and is dropped again below if the installed
		// security manager would reject System.exit.
		boolean addExitItem = allOptions;
		// SOLO SI EL SECURITY MANAGER PERMITE System.exit
	    SecurityManager sm = System.getSecurityManager();
	    // checkExit throws SecurityException when exiting is forbidden; with no security manager
	    // the check is skipped and exit stays allowed.
	    try {
	    	if (sm != null)
	    		sm.checkExit(0);
	    } catch (java.lang.SecurityException e) {
	    	addExitItem = false; 
		}
    	// When skipped, exitItem remains null, which the null checks in reloadStrings and
    	// setPreferredSizeMenu account for.
    	if (addExitItem) {
    		optionsMenu.addSeparator();
    	    ImageIcon exitIcon = new ImageIcon(getClass().getResource("/resources/exit.png"));
    	    exitItem = new JMenuItemEx<Object>(Language.get("IDS_10043"), exitIcon);
    	    exitItem.setActionCommand("EXIT");
    	    exitItem.addActionListener(this);
    	    optionsMenu.add(exitItem);
    	}

    	// HISTORICO
        viewsMenu = new JMenuEx<Object>(Language.get("IDS_10000"));
        // The views menu gets previous and next, the history submenu, then the study, screens,
        // reports, devices and events submenus, then device status.
        add(viewsMenu);

        ImageIcon previousIcon = new ImageIcon(getClass().getResource("/resources/previous.png"));
		previousItem = new JMenuItemEx<Object>(Language.get("IDS_10040"), previousIcon);
		previousItem.setActionCommand("PREVIOUS");
        previousItem.addActionListener(this);
        previousItem.setEnabled(false);
		viewsMenu.add(previousItem);
		
        ImageIcon nextIcon = new ImageIcon(getClass().getResource("/resources/next.png"));
		nextItem = new JMenuItemEx<Object>(Language.get("IDS_10041"), nextIcon);
		nextItem.setActionCommand("NEXT");
        nextItem.addActionListener(this);
        nextItem.setEnabled(false);
		viewsMenu.add(nextItem);

        historicMenu = new JMenuEx<Object>(Language.get("IDS_10184"));
        // History entries are filled in by actualizeHistoricMainMenu; until then the submenu holds
        // only its placeholder.
        viewsMenu.add(historicMenu);

        viewsMenu.addSeparator();

    	// ESTUDIO
        studyMenu = new JMenuEx<Object>(Language.get("IDS_10001"));
        viewsMenu.add(studyMenu);
        
        // PANTALLAS
        ImageIcon screensIcon = new ImageIcon(getClass().getResource("/resources/screens.png"));
	    screensMenu = new JMenuEx<Object>(Language.get("IDS_10059"));
	    screensMenu.setIcon(screensIcon);
        viewsMenu.add(screensMenu);

        // REPORTES
	    ImageIcon reportsIcon = new ImageIcon(getClass().getResource("/resources/reports.png"));
	    reportsMenu = new JMenuEx<Object>(Language.get("IDS_10060"));
	    reportsMenu.setIcon(reportsIcon);
        viewsMenu.add(reportsMenu);
	    
        // COMUNICACIONES
	    ImageIcon devicesIcon = new ImageIcon(getClass().getResource("/resources/devices.png"));
        devicesTreeMenu = new JMenuEx<Object>(Language.get("IDS_10048"));
        devicesTreeMenu.setIcon(devicesIcon);
        viewsMenu.add(devicesTreeMenu);

        // EVENTOS
		eventsMenu = new JMenuEx<Object>(Language.get("IDS_10062"));
		viewsMenu.add(eventsMenu);

		viewsMenu.addSeparator();
		
        ImageIcon devicesStatusIcon = new ImageIcon(getClass().getResource("/resources/devicesstatus.png"));
		devicesStatusItem = new JMenuItemEx<Object>(Language.get("IDS_10044"), devicesStatusIcon);
		devicesStatusItem.setActionCommand("DEVICES_STATUS");
        devicesStatusItem.addActionListener(this);
        devicesStatusItem.setEnabled(false);
		viewsMenu.add(devicesStatusItem);

    	// ESTUDIO - GRAFICOS
        ImageIcon graphIcon = new ImageIcon(getClass().getResource("/resources/graph.png"));
		graphItem = new JMenuItemEx<Object>(Language.get("IDS_10047"), graphIcon);
		graphItem.setActionCommand("GRAPH");
        graphItem.addActionListener(this);
        graphItem.setEnabled(false);
		studyMenu.add(graphItem);
		
        // ESTUDIO - TABLAS
        ImageIcon tableIcon = new ImageIcon(getClass().getResource("/resources/table.png"));
		tableItem = new JMenuItemEx<Object>(Language.get("IDS_10046"), tableIcon);
		tableItem.setActionCommand("TABLE");
        tableItem.addActionListener(this);
        tableItem.setEnabled(false);
		studyMenu.add(tableItem);

    	// PANTALLAS VACIA
        emptyScreensItem = new JMenuItemEx<Object>(Language.get("IDS_10045"));
        emptyScreensItem.setEnabled(false);
        emptyScreensItem.setActionCommand("EMPTY");
        screensMenu.add(emptyScreensItem);

        // REPORTES VACIA
        emptyReportsItem = new JMenuItemEx<Object>(Language.get("IDS_10045"));
        emptyReportsItem.setEnabled(false);
        emptyReportsItem.setActionCommand("EMPTY");
        reportsMenu.add(emptyReportsItem);

        // COMUNICACIONES VACIA 
        emptyDevicesItem = new JMenuItemEx<Object>(Language.get("IDS_10045"));
        emptyDevicesItem.setEnabled(false);
        emptyDevicesItem.setActionCommand("EMPTY");
        devicesTreeMenu.add(emptyDevicesItem);

        // HISTORICO VACIO
        emptyHistoricItem = new JMenuItemEx<Object>(Language.get("IDS_10045"));
        emptyHistoricItem.setEnabled(false);
        emptyHistoricItem.setActionCommand("EMPTY");
        historicMenu.add(emptyHistoricItem);
        
        // EVENTOS ACTIVOS
		ImageIcon activeEventsIcon = new ImageIcon(getClass().getResource("/resources/activeevents.png"));
        activeItem = new JMenuItemEx<Object>(Language.get("IDS_10063"), activeEventsIcon);
        activeItem.setActionCommand("ACTIVE_EVENTS");
        activeItem.addActionListener(this);
        activeItem.setEnabled(false);
        eventsMenu.add(activeItem);
		
        // EVENTOS VISOR
        ImageIcon eventsIcon = new ImageIcon(getClass().getResource("/resources/events.png"));
        viewerItem = new JMenuItemEx<Object>(Language.get("IDS_10064"), eventsIcon);
        // actionPerformed maps this command to MM_ALTATEC.
        viewerItem.setActionCommand("ALTATEC");
        viewerItem.addActionListener(this);
        viewerItem.setEnabled(false);
        eventsMenu.add(viewerItem);

        viewsMenu.setMnemonic('V');
        
    	// GENERAL
        generalMenu = new JMenuEx<Object>(Language.get("IDS_10056"));
        add(generalMenu);

	        // BARRA DE HERRAMIENTAS
	        toolbarItem = new JMenuItemEx<Object>(Language.get("IDS_10057"));
	        toolbarItem.setActionCommand("TOOLBAR");
	        toolbarItem.addActionListener(this);
	        // Checkable items get both listeners, but only itemStateChanged turns their commands
	        // into events; their action events match no branch of actionPerformed.
	        toolbarItem.addItemListener(this);
	        toolbarItem.setIsCheckeable(true);
	        generalMenu.add(toolbarItem);
	        
	        // BARRA DE ESTADO
	        statusbarItem = new JMenuItemEx<Object>(Language.get("IDS_10058"));
            statusbarItem.setActionCommand("STATUSBAR");
            statusbarItem.addActionListener(this);
            statusbarItem.addItemListener(this);
            generalMenu.setMnemonic('G');

	       statusbarItem.setIsCheckeable(true);
           generalMenu.add(statusbarItem);
           
		    // PITIDO CUANDO FALLA LA COMUNICACION
	        noCommBeepItem = new JMenuItemEx<Object>(Language.get("IDS_10173"));
	        noCommBeepItem.setActionCommand("NOCOMMBEEP");
	        noCommBeepItem.addActionListener(this);
	        noCommBeepItem.addItemListener(this);
	        noCommBeepItem.setIsCheckeable(true);
	        // The stored setting decides the starting check state of this and the following
	        // checkable items.
	        noCommBeepItem.setSelected(Circontrol.cfgLoadNoCommBeep());
	        generalMenu.add(noCommBeepItem);

	        // BARRA INTERNA PARA GRÁFICAS 
	        internalToolbarItem = new JMenuItemEx<Object>(Language.get("IDS_38216"));
	        internalToolbarItem.setActionCommand("INTERNALTOOLBAR");
	        internalToolbarItem.addActionListener(this);
	        internalToolbarItem.addItemListener(this);
	        internalToolbarItem.setIsCheckeable(true);
           	internalToolbarItem.setSelected(Circontrol.cfgLoadVisibleInternalToolbar());
           	generalMenu.add(internalToolbarItem);
           
           	// ACCIONES CUANDO HAY UN EVENTO 
            eventsActionItem = new JMenuEx<Object>(Language.get("IDS_10180"));
            eventsActionItem.setActionCommand("EVENTSACTION");
            eventsActionItemChangeView = new JMenuItemEx<Object>(Language.get("IDS_10181"));
            eventsActionItemChangeView.setActionCommand("EVENTSACTIONCHGVIEW");
            eventsActionItemChangeView.addActionListener(this);
            eventsActionItemChangeView.addItemListener(this);
            eventsActionItemChangeView.setIsCheckeable(true);
            eventsActionItemChangeView.setSelected(Circontrol.cfgLoadNoActionChgView());
            eventsActionItem.add(eventsActionItemChangeView);
            eventsActionItemCommBeep = new JMenuItemEx<Object>(Language.get("IDS_10182"));
            eventsActionItemCommBeep.setActionCommand("EVENTSACTIONBEEP");
            eventsActionItemCommBeep.addActionListener(this);
            eventsActionItemCommBeep.addItemListener(this);
            eventsActionItemCommBeep.setIsCheckeable(true);
            eventsActionItemCommBeep.setSelected(Circontrol.cfgLoadNoActionBeep());
            eventsActionItem.add(eventsActionItemCommBeep);
            eventsActionItemExternalApp = new JMenuItemEx<Object>(Language.get("IDS_10183"));
            eventsActionItemExternalApp.setActionCommand("EVENTSACTIONEXTERNALAPP");
            eventsActionItemExternalApp.addActionListener(this);
            eventsActionItemExternalApp.addItemListener(this);
            eventsActionItemExternalApp.setIsCheckeable(true);
            eventsActionItemExternalApp.setSelected(Circontrol.cfgLoadNoActionExternalApp());
            eventsActionItem.add(eventsActionItemExternalApp);
            generalMenu.add(eventsActionItem);
            
            // ZONA HORARIA DE LOS EVENTOS 
            currentTimeZoneItem = new JMenuEx<Object>(Language.get("IDS_10187"));
            generalMenu.add(currentTimeZoneItem);
            
            // CONECTAR 
    	    if (allOptions) {
    			generalMenu.addSeparator();			

    		    ImageIcon connectIcon = new ImageIcon(getClass().getResource("/resources/connect.png"));
		        connectItem = new JMenuItemEx<Object>(Language.get("IDS_10034"), connectIcon);
		        connectItem.setActionCommand("CONNECT");
		        connectItem.addActionListener(this);
		        generalMenu.add(connectItem);
		    }

            // CERRAR SESION 
    	    ImageIcon logoutIcon = new ImageIcon(getClass().getResource("/resources/logout.png"));
	        logoutItem = new JMenuItemEx<Object>(Language.get("IDS_10147"), logoutIcon);
	        logoutItem.setActionCommand("LOGOUT");
	        logoutItem.addActionListener(this);
	        // Hidden at start; setLogoutItemVisible shows it.
	        logoutItem.setVisible(false);
	        generalMenu.add(logoutItem);
	        
			// IDIOMAS
            generalMenu.addSeparator();
            ImageIcon languagesIcon = new ImageIcon(getClass().getResource("/resources/languages.png"));
	        languagesMenu = new JMenuEx<Object>(Language.get("IDS_10053"));
	        languagesMenu.setIcon(languagesIcon);
	        // Seeded below with one placeholder; setLanguages replaces the content.
	        generalMenu.add(languagesMenu);

	        // VENTANAS DE LA APLICACIÓN
            ImageIcon windowsIcon = new ImageIcon(getClass().getResource("/resources/window_popup.png"));
	        windowsMenu = new JMenuEx<Object>(Language.get("IDS_39693"));
	        windowsMenu.setIcon(windowsIcon);
	        generalMenu.add(windowsMenu);

	        // CERRAR TODO
	        ImageIcon windowCloseIcon = new ImageIcon(getClass().getResource("/resources/window_close.png"));
	        windowsCloseAllItem = new JMenuItemEx<Object>(Language.get("IDS_39694"), windowCloseIcon);
	        // The window items start disabled and are switched as a group by enableMenuOptions,
	        // since their commands are not in the isEnabledDisabled exclusion list.
	        windowsCloseAllItem.setActionCommand(COMMAND_WINDOWS_CLOSE_ALL);
	        windowsCloseAllItem.addActionListener(this);
	        windowsCloseAllItem.setEnabled(false);
	        windowsMenu.add(windowsCloseAllItem);
	        // MINIMIZAR TODO
	        ImageIcon minimizeIcon = new ImageIcon(getClass().getResource("/resources/window_minimize.png"));
	        windowsMinimizeAllItem = new JMenuItemEx<Object>(Language.get("IDS_39695"), minimizeIcon);
	        windowsMinimizeAllItem.setActionCommand(COMMAND_WINDOWS_MINIMIZE_ALL);
	        windowsMinimizeAllItem.addActionListener(this);
	        windowsMinimizeAllItem.setEnabled(false);
	        windowsMenu.add(windowsMinimizeAllItem);
	        // RESTAURAR TODO
	        ImageIcon restoreIcon = new ImageIcon(getClass().getResource("/resources/window_restore.png"));
	        windowsShowAllItem = new JMenuItemEx<Object>(Language.get("IDS_39696"), restoreIcon);
	        windowsShowAllItem.setActionCommand(COMMAND_WINDOWS_SHOW_ALL);
	        windowsShowAllItem.addActionListener(this);
	        windowsShowAllItem.setEnabled(false);
	        windowsMenu.add(windowsShowAllItem);
	        windowsMenu.addSeparator();
	        // MOSAICO HORIZONTAL
	        ImageIcon mosaicIcon = new ImageIcon(getClass().getResource("/resources/window_mosaic.png"));
	        windowsMosaicHorizontalItem = new JMenuItemEx<Object>(Language.get("IDS_39697"), mosaicIcon);
	        windowsMosaicHorizontalItem.setActionCommand(COMMAND_WINDOWS_MOSAIC_HORIZONTAL);
	        windowsMosaicHorizontalItem.addActionListener(this);
	        windowsMosaicHorizontalItem.setEnabled(false);
	        windowsMenu.add(windowsMosaicHorizontalItem);
	        // MOSAICO VERTICAL
	        ImageIcon mosaicVerticalIcon = new ImageIcon(getClass().getResource("/resources/window_mosaic_vertical.png"));
	        windowsMosaicVerticalItem = new JMenuItemEx<Object>(Language.get("IDS_39698"), mosaicVerticalIcon);
	        windowsMosaicVerticalItem.setActionCommand(COMMAND_WINDOWS_MOSAIC_VERTICAL);
	        windowsMosaicVerticalItem.addActionListener(this);
	        windowsMosaicVerticalItem.setEnabled(false);
	        windowsMenu.add(windowsMosaicVerticalItem);
	        // CASCADA
	        ImageIcon cascadeIcon = new ImageIcon(getClass().getResource("/resources/window_cascade.png"));
	        windowsCascadeItem = new JMenuItemEx<Object>(Language.get("IDS_39699"), cascadeIcon);
	        windowsCascadeItem.setActionCommand(COMMAND_WINDOWS_CASCADE);
	        windowsCascadeItem.addActionListener(this);
	        windowsCascadeItem.setEnabled(false);
	        windowsMenu.add(windowsCascadeItem);
	        

	        // PREFERENCIAS
            generalMenu.addSeparator();
		    ImageIcon preferencesIcon = new ImageIcon(getClass().getResource("/resources/brushActive.png"));
	        preferencesItem = new JMenuItemEx<Object>(Language.get("IDS_10020"), preferencesIcon);
	        preferencesItem.setActionCommand("PREFERENCES");
	        preferencesItem.addActionListener(this);
	        generalMenu.add(preferencesItem);

    	    // Help, company link and about are built only with allOptions; help and company link
    	    // then start hidden unless their flags are set.
    	    if (allOptions) {
    	        // AYUDA
                generalMenu.addSeparator();			
    		    ImageIcon helpIcon = new ImageIcon(getClass().getResource("/resources/help.png"));
		        helpItem = new JMenuItemEx<Object>(Language.get("IDS_10209"), helpIcon);
		        helpItem.setActionCommand("HELP");
		        helpItem.addActionListener(this);
		        helpItem.setVisible(hasOnlineHelp);
		        generalMenu.add(helpItem);

                // ACCESO A LA PAGINA WEB DE LA EMPRESA
    		    ImageIcon companyUrlIcon = new ImageIcon(getClass().getResource("/resources/aboutCompanyUrl.png"));
		        companyUrlItem = new JMenuItemEx<Object>(getCompanyUrlItemText(), companyUrlIcon);
		        companyUrlItem.setActionCommand("COMPANY_URL");
		        companyUrlItem.addActionListener(this);
		        // Uses whatever setCompanyUrl stored beforehand, so calling it earlier takes
		        // effect here.
		        companyUrlItem.setVisible(hasCompanyUrl);
		        generalMenu.add(companyUrlItem);

		        // VERSIÓN
    	    	ImageIcon aboutIcon = new ImageIcon(getClass().getResource("/resources/about.png"));
    	        aboutItem = new JMenuItemEx<Object>(Language.get("IDS_10002"), aboutIcon);
    	        aboutItem.setActionCommand("ABOUT");
    	        aboutItem.addActionListener(this);
    	        generalMenu.add(aboutItem);
    	    }

    	    // Placeholder for the languages menu until setLanguages supplies the real list.
    	    JMenuItemEx mia = new JMenuItemEx<Object>(Language.get("IDS_10045"));
    	    mia.setEnabled(false);
    	    mia.setActionCommand("EMPTY");
            mia.setPreferredHeight(Circontrol.getHeightMenuItem());
    	   	languagesMenu.add(mia); 
    	    // Builds the time-zone submenu now, so it also sets lastSelectedTimeZone from the
    	    // current configuration.
    	    actualizeTimeZonesMenu();
    	    
    generalMenu.doLayout();
	}
    
    /**
     * Applies one height to every fixed item and submenu. Optional items are checked for null;
     * items created later by the tree and list builders get their height when created, or not at
     * all.
     */
    public void setPreferredSizeMenu(int height) {
		propertiesItem.setPreferredHeight(height);
		printItem.setPreferredHeight(height);
		exportItem.setPreferredHeight(height);
		previousItem.setPreferredHeight(height);
		nextItem.setPreferredHeight(height);
		historicMenu.setPreferredHeight(height);
		studyMenu.setPreferredHeight(height);
		screensMenu.setPreferredHeight(height);
		reportsMenu.setPreferredHeight(height);
		devicesTreeMenu.setPreferredHeight(height);
		eventsMenu.setPreferredHeight(height);
		devicesStatusItem.setPreferredHeight(height);
		graphItem.setPreferredHeight(height);
		tableItem.setPreferredHeight(height);
		emptyScreensItem.setPreferredHeight(height);
		emptyReportsItem.setPreferredHeight(height);
		emptyDevicesItem.setPreferredHeight(height);
		emptyHistoricItem.setPreferredHeight(height);
		activeItem.setPreferredHeight(height);
		viewerItem.setPreferredHeight(height);
		toolbarItem.setPreferredHeight(height);
        internalToolbarItem.setPreferredHeight(height);
		statusbarItem.setPreferredHeight(height);
		noCommBeepItem.setPreferredHeight(height);
		eventsActionItem.setPreferredHeight(height);
		eventsActionItemChangeView.setPreferredHeight(height);
		eventsActionItemCommBeep.setPreferredHeight(height);
		eventsActionItemExternalApp.setPreferredHeight(height);
		currentTimeZoneItem.setPreferredHeight(height);
        logoutItem.setPreferredHeight(height);
        languagesMenu.setPreferredHeight(height);
        preferencesItem.setPreferredHeight(height);
    	if (exitItem != null)
    	    exitItem.setPreferredHeight(height);
    	if (connectItem != null)
    	    connectItem.setPreferredHeight(height);
    	if (helpItem != null)
            helpItem.setPreferredHeight(height);
    	if (aboutItem != null)
            aboutItem.setPreferredHeight(height);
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
     * Resets the history to a single new disabled "EMPTY" placeholder; unlike
     * actualizeHistoricMainMenu it does not reuse emptyHistoricItem.
     */
    public void clearHistoricMenu() {
    	JMenuItemEx mia = new JMenuItemEx<Object>(Language.get("IDS_10045"));
    	mia.setEnabled(false);
    	mia.setActionCommand("EMPTY");
    	historicMenu.removeAll();
    	historicMenu.add(mia); 
    } 
   
    /**
     * Shows or hides the toolbar option; when shown, its check state is reloaded from stored
     * configuration.
     */
    public void checkToolbarItem(boolean on) {
    	toolbarItem.setVisible(on);
    	if (on)
    	    toolbarItem.setSelected(Circontrol.cfgLoadVisibleToolbar()); 
    }
    
    /**
     * Same as checkToolbarItem for the status bar option.
     */
    public void checkStatusbarItem(boolean on) {
    	statusbarItem.setVisible(on);
    	if (on)
    	    statusbarItem.setSelected(Circontrol.cfgLoadVisibleStatusbar()); 
    }
    
    /**
     * Does nothing while the menu is globally disabled, so a call made then is lost; the value
     * restored on re-enable comes from the snapshot taken when the menu was disabled.
     */
    public void enablePrevious(boolean on) {
    	if (previousItem != null && lastEnable)
    		previousItem.setEnabled(on);
    }

    public void enableNext(boolean on) {
    	if (nextItem != null && lastEnable)
    		nextItem.setEnabled(on);
    }

    public void enableProperties(boolean on) {
    	if (propertiesItem != null && lastEnable)
    		propertiesItem.setEnabled(on);
    }

    public void enablePrint(boolean on) {
    	if (printItem != null && lastEnable)
    		printItem.setEnabled(on);
    }

    public void enableExport(boolean on) {
    	if (exportItem != null && lastEnable)
    		exportItem.setEnabled(on);
    }

    /**
     * Returns false for items whose enabled state a global enable or disable must leave alone:
     * exit, help, about, the checkable options, the placeholders, connect and preferences. Every
     * other command, including logout, language, time-zone and history entries, is switched.
     */
    private boolean isEnabledDisabled(JMenuItem mi) {
    	        if (mi.getActionCommand().equals("EXIT")) return false;
    	   else if (mi.getActionCommand().equals("HELP")) return false;
    	   else if (mi.getActionCommand().equals("ABOUT")) return false;
    	   else if (mi.getActionCommand().equals("TOOLBAR")) return false;
    	   else if (mi.getActionCommand().equals("STATUSBAR")) return false;
    	   else if (mi.getActionCommand().equals("INTERNALTOOLBAR")) return false;
    	   else if (mi.getActionCommand().equals("NOCOMMBEEP")) return false;
    	   else if (mi.getActionCommand().equals("EMPTY")) return false;
    	   else if (mi.getActionCommand().equals("ACTUALIZING")) return false;
    	   else if (mi.getActionCommand().equals("CONNECT")) return false;
    	   else if (mi.getActionCommand().equals("EVENTSACTIONCHGVIEW")) return false;
    	   else if (mi.getActionCommand().equals("EVENTSACTIONBEEP")) return false;
    	   else if (mi.getActionCommand().equals("EVENTSACTIONEXTERNALAPP")) return false;
    	   else if (mi.getActionCommand().equals("PREFERENCES")) return false;
    	   return true;
    }

	/**
	 * Recursive worker for the global switch. On disable it first stores the current state of the
	 * six context items in the last*Enabled fields; on enable it uses those stored values instead
	 * of true. Submenus themselves are not switched, only the items inside them.
	 */
	private void enableMenuOptions(JMenu menu, boolean on) {
		if (menu == null) return;
        for (int i = 0; i < menu.getItemCount(); i++) {
        	if (menu.getItem(i) instanceof JMenu)
        		enableMenuOptions((JMenu) menu.getItem(i), on);
	         else if (menu.getItem(i) instanceof JMenuItem) {
	        	// Example: if print was disabled and previous enabled when the menu was turned
	        	// off, turning it back on leaves print disabled and re-enables previous.
	        	boolean setEnable = on;
	        	if (on) {
	           		if (menu.getItem(i).getActionCommand().equals("PREVIOUS"))
        				setEnable = lastPreviousEnabled;
	           		else if (menu.getItem(i).getActionCommand().equals("NEXT"))
        				setEnable = lastNextEnabled;
	           		else if (menu.getItem(i).getActionCommand().equals("PROPERTIES"))
        				setEnable = lastPropertiesEnabled;
	           		else if (menu.getItem(i).getActionCommand().equals("PRINT"))
	           			setEnable = lastPrintEnabled;
	           		else if (menu.getItem(i).getActionCommand().equals("EXPORT"))
	           			setEnable = lastExportEnabled;
	           		else if (menu.getItem(i).getActionCommand().equals("DEVICES_STATUS"))
	           			setEnable = lastDevicesStatusEnabled;
	        	} else {
	           		// The snapshot is read before the item is disabled below, so it reflects the
	           		// state just before the global disable.
	           		if (menu.getItem(i).getActionCommand().equals("PREVIOUS"))
        				lastPreviousEnabled = menu.getItem(i).isEnabled();
	           		else if (menu.getItem(i).getActionCommand().equals("NEXT"))
        				lastNextEnabled = menu.getItem(i).isEnabled();
	           		else if (menu.getItem(i).getActionCommand().equals("PROPERTIES"))
        				lastPropertiesEnabled = menu.getItem(i).isEnabled();
	           		else if (menu.getItem(i).getActionCommand().equals("PRINT"))
	           			lastPrintEnabled = menu.getItem(i).isEnabled();
	           		else if (menu.getItem(i).getActionCommand().equals("EXPORT"))
	           			lastExportEnabled = menu.getItem(i).isEnabled();
	           		else if (menu.getItem(i).getActionCommand().equals("DEVICES_STATUS"))
	           			lastDevicesStatusEnabled = menu.getItem(i).isEnabled();
	        	}
	        	// Items on the exclusion list are skipped, though their snapshot values above are
	        	// still taken or used when they match.
	        	if (isEnabledDisabled(menu.getItem(i)))
			        menu.getItem(i).setEnabled(setEnable);
	         }
		}
	}

	/**
	 * Bit mask of MainInformationThread flags: HAS_EVENTS shows events, HAS_SCADA shows screens,
	 * HAS_REPORT shows reports. For example, all three flags show all three menus and HAS_EVENTS
	 * alone shows only events; other bits are ignored.
	 */
	public void setSystemType(int systemType) {
		eventsMenu.setVisible((systemType & MainInformationThread.HAS_EVENTS) != 0);
		screensMenu.setVisible((systemType & MainInformationThread.HAS_SCADA) != 0);
		reportsMenu.setVisible((systemType & MainInformationThread.HAS_REPORT) != 0);
	}

	public void setLogoutItemVisible(boolean visible) {
		logoutItem.setVisible(visible);
	}

	/**
	 * Acts only when the state really changes; repeated calls with the same value do nothing, so
	 * the snapshot is not overwritten by an already disabled state.
	 */
	public void enableMenuOptions(boolean enable) {
		if (lastEnable != enable) {
			lastEnable = enable;
			for (int i = 0; i < getMenuCount(); i++)
				enableMenuOptions(getMenu(i), enable);
		}
	}
	
	public void setScadaScreens(Tree<Leaf> leaf) {
		// actionPerformed dispatches MM_SCREEN by matching this "SCREEN." prefix; the reports menu
		// relies on "REPORT." the same way.
		TreeManagement.addTreeToComponent(leaf, screensMenu, this, "SCREEN.");
	}

	/**
	 * Replaces the language list. A null map shows a disabled "ACTUALIZING" placeholder while the
	 * menu stays visible; an empty map shows an "EMPTY" placeholder and hides the whole menu.
	 * Otherwise one radio item per key is added in the map's iteration order.
	 */
	public synchronized void setLanguages(HashMap<String, LanguageInfo> languages, String selected) {
		languagesMenu.removeAll();
		languagesMenu.setVisible(true);
		if (languages == null) {
			JMenuItemEx mia = new JMenuItemEx<Object>(Language.get("IDS_10003"));
			mia.setActionCommand("ACTUALIZING");
			mia.setEnabled(false);
            mia.setPreferredHeight(Circontrol.getHeightMenuItem());
			languagesMenu.add(mia); 
		} else
	    if (languages.isEmpty()) {
	    	JMenuItemEx mia = new JMenuItemEx<Object>(Language.get("IDS_10045"));
	    	mia.setActionCommand("EMPTY");
	    	mia.setEnabled(false);
            mia.setPreferredHeight(Circontrol.getHeightMenuItem());
	    	languagesMenu.add(mia); 
	    	// The placeholder is added before hiding, so reloadStrings still finds and relabels
	    	// it.
	    	languagesMenu.setVisible(false);
	    } else {
			// The button group lets only one language appear checked at a time.
			ButtonGroup bgLanguages = new ButtonGroup();
			for (String key : languages.keySet()) { 
				JRadioButtonMenuItem rmiLanguage = new JRadioButtonMenuItem(languages.get(key).getName());
				// lastSelectedLanguage changes only when a key equals the selected argument; if
				// none matches, the previous value is kept.
				if (key.equals(selected)) {	
					rmiLanguage.setSelected(true);
					lastSelectedLanguage = "LANGUAGE." + key;
				}
				if (languages.get(key).getImage() != null)
					rmiLanguage.setIcon(languages.get(key).getImage());
				rmiLanguage.setActionCommand("LANGUAGE." + key);
				rmiLanguage.addActionListener(this);
				languagesMenu.add(rmiLanguage);
				bgLanguages.add(rmiLanguage);
			}
		}
	}
	
	public void setReports(Tree<Leaf> leaf) {
		TreeManagement.addTreeToComponent(leaf, reportsMenu, this, "REPORT.");
	}

	/**
	 * Recursively turns a device tree into menus. A leaf with an id and a name becomes an item
	 * with command "DEVICE." plus the id; a leaf with an id but no name adds nothing; a leaf with
	 * neither becomes a separator; a leaf with only a name becomes a folder holding an "EMPTY"
	 * placeholder. A branch becomes a folder, or adds its children straight into the menu when its
	 * value is null.
	 */
	public static void createTreeMenu(Tree<DeviceInfo> tree, JMenu menu, ImageIcon folderIcon, ActionListener listener) {
		if (tree == null) return;
		// A leaf value is dereferenced without a null check; setDevicesTree only calls this for a
		// root with at least one branch.
		if (tree.getNumberOfBranches() == 0) {
			if (tree.getValue().getId() != null) {
				if (tree.getValue().getName() != null) {
		        	JMenuItemEx mi = new JMenuItemEx<Object>(tree.getValue().getName());
		            mi.setActionCommand("DEVICE." + tree.getValue().getId());
					ImageIcon scaledIcon = tree.getValue().getImage();
					if (scaledIcon != null) { // ESCALO EL ICONO A LA ALTURA DE LOS MENUITEM
			            double newHeight = scaledIcon.getIconHeight();
			            // Scales the icon to about 83% of the item height; for example an item
			            // height of 30 and a 16-pixel icon give a factor near 1.56.
			            double iconFactor = (Circontrol.getHeightMenuItem() - Circontrol.getHeightMenuItem() * 17 / 100) / newHeight;
			            scaledIcon = JImageControl.getScaledIcon(scaledIcon, iconFactor, iconFactor);
					}
	            	mi.setIcon(scaledIcon);
	            	mi.addActionListener(listener);
	                mi.setPreferredHeight(Circontrol.getHeightMenuItem());
		            menu.add(mi);
				}
			} else
				if (tree.getValue().getName() == null) {
					menu.add(new JSeparator());
				} else {
			        JMenu m = new JMenu(tree.getValue().getName());
			        m.setIcon(folderIcon);
			        menu.add(m);
			        JMenuItemEx mia = new JMenuItemEx<Object>(Language.get("IDS_10045"));
			    	mia.setActionCommand("EMPTY");
			    	mia.setEnabled(false);
	                mia.setPreferredHeight(Circontrol.getHeightMenuItem());
			    	m.add(mia);
				}
		} else {
			// Children go into m, the new folder or the caller's menu when the branch value is
			// null.
			JMenu m = menu;
			if (tree.getValue() != null) {
		        m = new JMenu(tree.getValue().getName());
		        m.setIcon(folderIcon);
		        menu.add(m);
			}
			JMenu mm = m;
			for (int i = 0; i < tree.getNumberOfBranches(); i++) {
				// Overflow paging. With POPUP_ROWS at 20, children 0 to 18 fill the folder, at
				// child 19 a "..." submenu is appended and receives it, and at child 39 a further
				// "..." is nested inside the first, so each level shows 19 children plus the "..."
				// entry.
				if (i % Circontrol.POPUP_ROWS == Circontrol.POPUP_ROWS - 1) {
			        JMenu mm2 = new JMenu("..."); 
			        mm.add(mm2);
			        mm = mm2;
				}
				createTreeMenu(tree.getBranch(i), mm, folderIcon, listener);
			}
		}
	}

	/**
	 * Replaces the devices submenu. A null tree shows an "ACTUALIZING" placeholder, a tree with no
	 * branches shows an "EMPTY" placeholder, anything else is built by createTreeMenu with this
	 * bar as listener.
	 */
	public void setDevicesTree(Tree<DeviceInfo> device) {
		devicesTreeMenu.removeAll();
		if (device == null) {
			JMenuItemEx mia = new JMenuItemEx<Object>(Language.get("IDS_10003"));
			mia.setActionCommand("ACTUALIZING");
			mia.setEnabled(false);
            mia.setPreferredHeight(Circontrol.getHeightMenuItem());
			devicesTreeMenu.add(mia); 
		} else
	    if (device.getNumberOfBranches() == 0) {
			JMenuItemEx mia = new JMenuItemEx<Object>(Language.get("IDS_10045"));
			mia.setActionCommand("EMPTY");
			mia.setEnabled(false);
            mia.setPreferredHeight(Circontrol.getHeightMenuItem());
			devicesTreeMenu.add(mia); 
	    } else
			createTreeMenu(device, devicesTreeMenu, folderIcon, this);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		String ac = evt.getActionCommand();
		// A null command cannot be matched, so the click is ignored.
		if (ac == null) return;
		// Most tests after the fixed items compare a prefix with indexOf == 0, so branch order
		// matters; "DEVICES_STATUS" does not match "DEVICE." because its seventh character is not
		// a dot.
		if (ac.equals("PREVIOUS"))
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_PREVIOUS));
		else if (ac.equals("NEXT"))
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_NEXT));
		else if (ac.equals("GRAPH"))
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_GRAPH));
		else if (ac.equals("TABLE"))
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_TABLE));
		else if (ac.equals("ALTATEC"))
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_ALTATEC));
		else if (ac.equals("PROPERTIES"))
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_PROPERTIES));
		else					
		if (ac.equals("PRINT"))
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_PRINT));
		else					
		if (ac.equals("EXPORT"))
			dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_EXPORT));
		else					
		if (ac.indexOf("DEVICE.") == 0) 
			dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_DEVICE));
		else
			if (ac.indexOf("SCREEN.") == 0) 
				dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_SCREEN));
			else
				if (ac.indexOf("REPORT.") == 0) 
					dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_REPORT));
				else
					if (ac.indexOf("ACTIVE_EVENTS") == 0) 
						dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_ACTIVED_EVENTS));
					else
						if (ac.indexOf("DEVICES_STATUS") == 0) 
							dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_DEVICES_STATUS));
						else
							if (ac.indexOf("PREFERENCES") == 0) 
								dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_PREFERENCES));
							else
								if (ac.indexOf("HELP") == 0) 
									dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_HELP));
								else
									if (ac.indexOf("ABOUT") == 0) 
										dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_ABOUT));
									else
										if (ac.indexOf("CONNECT") == 0) 
											dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_CONNECT));
										else
											if (ac.indexOf("LOGOUT") == 0) 
												dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_LOGOUT));
											else
												if (ac.indexOf("LANGUAGE.") == 0) {
													// Only a change of language raises MM_LANGUAGE;
													// clicking the current language re-checks it and
													// raises nothing.
													if (!lastSelectedLanguage.equals(ac)) {
														lastSelectedLanguage = ac;
														// lastSelectedLanguage is updated before dispatch,
														// so a listener already sees the new choice.
														dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_LANGUAGE));
													} else
														((JRadioButtonMenuItem) evt.getSource()).setSelected(true);
												} else
													if (ac.indexOf("EVENTTIMEZONE") == 0) {
														// The time zone radio items share no ButtonGroup. A
														// repeat click re-checks the item without an event.
														// A new choice stores the full command and re-syncs
														// the items in every submenu by comparing commands.
														if (!"".equals(lastSelectedTimeZone) && lastSelectedTimeZone.equals(ac)) {
															((JRadioButtonMenuItem) evt.getSource()).setSelected(true);
														} else {
															// The id is everything after the first dot, so
															// "EVENTTIMEZONE.America/New_York" gives
															// "America/New_York"; an id that itself contains
															// dots is kept whole.
															lastSelectedTimeZone = ac;
															Circontrol.setTimeZoneOffset(ac.substring(ac.indexOf(".") + 1)); 
															// Clears every other time-zone radio item and checks
															// the new one before listeners hear about the
															// change.
															selectTimeZoneItems(currentTimeZoneItem);
															dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_TIMEZONECHANGED));
														}
													} else 
														if (ac.indexOf("COMPANY_URL") == 0) {
		                                   					// Raised only by the company-link item, which exists
		                                   					// only when allOptions is set.
		                                   					dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_COMPANYURL));		                                   
														} else
													if (ac.indexOf("EXIT") == 0) 
														dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_EXIT));
													else
														if (ac.indexOf("HISTORY.") == 0) 
															dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_HISTORYCHANGED));
														else
															if (ac.equals(COMMAND_WINDOWS_CLOSE_ALL)) {
																// Window arrangement commands act at once on the
																// shared window manager instance and raise no
																// MainMenuEvent.
																WindowManager.getInstance().doAction(WindowManager.WINDOWS_ACTION_CLOSE_ALL);
															} else 
																if (ac.equals(COMMAND_WINDOWS_MINIMIZE_ALL)) {
																	WindowManager.getInstance().doAction(WindowManager.WINDOWS_ACTION_MINIMIZE_ALL);
																} else 
																	if (ac.equals(COMMAND_WINDOWS_SHOW_ALL)) {
																		WindowManager.getInstance().doAction(WindowManager.WINDOWS_ACTION_SHOW_ALL);
																	} else
																		if (ac.equals(COMMAND_WINDOWS_MOSAIC_HORIZONTAL)) {
																			WindowManager.getInstance().doAction(WindowManager.WINDOWS_ACTION_MOSAIC_HORIZONTAL);
																		} else 
																			if (ac.equals(COMMAND_WINDOWS_MOSAIC_VERTICAL)) {
																				WindowManager.getInstance().doAction(WindowManager.WINDOWS_ACTION_MOSAIC_VERTICAL);
																			} else 
																				if (ac.equals(COMMAND_WINDOWS_CASCADE)) {
																					WindowManager.getInstance().doAction(WindowManager.WINDOWS_ACTION_CASCADE);
																				} else
																					if (ac.equals("REGISTERS")) {
																						// This branch matches only an item whose command is
																						// "REGISTERS"; no item built in this class carries
																						// that command.
																						dispatchEvent(new MainMenuEvent(this, MainMenuEvent.MM_REGISTERS));
																					}
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		// Only JMenuItemEx sources are handled, which covers the checkable options; radio items
		// for language, time zone and history never reach the mapping below.
		if (!(evt.getSource() instanceof JMenuItemEx)) return;
		JMenuItemEx mi = (JMenuItemEx) evt.getSource();
		if (mi == null) return;
		String ac = mi.getActionCommand();
		if (ac == null) return;
		// An event is raised for every state change, both checking and unchecking, so listeners
		// must read the source item's selection to learn the new value.
		if (ac.equals("TOOLBAR"))
			dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_TOOLBAR));
		else
			if (ac.equals("STATUSBAR"))
				dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_STATUSBAR));
		else
			if (ac.equals("INTERNALTOOLBAR"))
				dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_INTERNALTOOLBAR));
			else
				if (ac.equals("NOCOMMBEEP"))
					dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_NOCOMMBEEP));
				else
					if (ac.equals("EVENTSACTIONCHGVIEW"))
						dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_NOACTIONCHGVIEW));
				else
					if (ac.equals("EVENTSACTIONBEEP"))
						dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_NOACTIONBEEP));
					else
						if (ac.equals("EVENTSACTIONEXTERNALAPP"))
							dispatchEvent(new MainMenuEvent(evt.getSource(), MainMenuEvent.MM_NOACTIONEXTERNALAPP));
	}

	/**
	 * Rebuilds the history submenu newest first: the list is walked from its last index down, and
	 * each item's command carries that index. For example, with three views the items read
	 * "HISTORY.2", "HISTORY.1", "HISTORY.0". The active view's item is checked; the items share no
	 * button group.
	 */
	public void actualizeHistoricMainMenu(SetupList setupList) {
		if (setupList != null && setupList.size() > 0) {
			historicMenu.removeAll();
			JRadioButtonMenuItem rmiHistoric = null;
			JMenu submenu = null;
		    String ac = "";
		    // i counts up while k counts down, and the command index size - 1 - i below equals k.
		    for (int i = 0, k = setupList.getSetupViewList().size() - 1; k >= 0 ; i++, k--) {
		    	AbstractSetupView setupView = setupList.getSetupViewList().get(k);
		        String setupTitle = setupView.getTitle();
		        rmiHistoric = new JRadioButtonMenuItem(setupTitle);
		        rmiHistoric.setToolTipText("<html><body><p width='300'>" + setupTitle + "</p></body></html>");
        	    // Because the index is the position in the setup view list, the commands are only
        	    // valid until that list changes, and the menu must then be rebuilt.
        	    ac = "HISTORY." + (setupList.getSetupViewList().size() - 1 - i);

        	    rmiHistoric.setActionCommand(ac);
        	    rmiHistoric.addActionListener(this);
		        // Compares by reference, so only the exact active view object gets checked.
		        if (setupList.active() == setupView)
		        	rmiHistoric.setSelected(true);
		        // Overflow paging. With POPUP_ROWS at 20 and 45 views, the submenu shows 20 items,
		        // its "..." holds the next 20 plus a nested "...", and that nested one holds the
		        // last 5.
		        if (historicMenu.getItemCount() >= Circontrol.POPUP_ROWS) {
		        	if (submenu == null){
		        		submenu = new JMenu("...");
			        	historicMenu.add(submenu);
			        	submenu.add(rmiHistoric);
		        	} else {
			        	if (submenu.getItemCount() >= Circontrol.POPUP_ROWS){
			        		JMenu submenu2 = new JMenu("...");
			        		submenu.add(submenu2);
			        		submenu = submenu2;
			        	}
			        	submenu.add(rmiHistoric);
		        	}
		        } else {
		        	historicMenu.add(rmiHistoric);
		        }
		    }
		} else {
			// An empty or null list shows the shared emptyHistoricItem again, the same instance
			// created during initialization.
			historicMenu.removeAll();
			historicMenu.add(emptyHistoricItem);
		}
	}

	/**
	 * Rebuilds the time-zone submenu: first the remote and local zones, or only the local one when
	 * both have the same display name, then a separator and one submenu per non-empty group.
	 * Checked items come from the configured current zone, and lastSelectedTimeZone is set when
	 * the remote or local entry is the one checked.
	 */
	public void actualizeTimeZonesMenu() {
        JRadioButtonMenuItem rmiCurrentTZ = null;
        String ac = "";
        ArrayList<TimeZoneSelectionItem> timeZoneSelection = new TimeZoneUtils().getTimeZoneSelection();
        TimeZoneSelectionItem timeZoneSelectionItem = null;
        TimeZoneSelectionItem timeZoneSubSelectionItem = null;
        String currentTimeZone = TimeZoneSetup.getInstance().getCurrentTimeZone();
        // With no configured local zone the JVM default id is used, and with no remote zone the
        // local one is used, so both references are always non-null.
        String localTimeZone = (TimeZoneSetup.getInstance().getLocalTimeZone() != null ? TimeZoneSetup.getInstance().getLocalTimeZone() : TimeZone.getDefault().getID());
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown
        // configured id still yields a usable reference.
        String remoteTimeZone = (TimeZoneSetup.getInstance().getRemoteTimeZone() != null ? TimeZoneSetup.getInstance().getRemoteTimeZone() : localTimeZone);
        TimeZone localTimeZoneReference = TimeZone.getTimeZone(localTimeZone); 
        TimeZone remoteTimeZoneReference = TimeZone.getTimeZone(remoteTimeZone); 
        currentTimeZoneItem.removeAll();

		if (timeZoneSelection != null && timeZoneSelection.size() > 0) {
	    	// Zones are compared by display name, not id, so two ids that share a display name
	    	// collapse into the single local entry.
	    	if (!localTimeZoneReference.getDisplayName().equals(remoteTimeZoneReference.getDisplayName())) {
		    	rmiCurrentTZ = new JRadioButtonMenuItem(Language.get("IDS_10189") + " (" + remoteTimeZoneReference.getID() + ")" );
        	    ac = "EVENTTIMEZONE." + remoteTimeZoneReference.getID();
        	    rmiCurrentTZ.setActionCommand(ac);
        	    rmiCurrentTZ.addActionListener(this);
        	    // The remote entry is checked only when the current zone equals its id exactly;
        	    // with no current zone, the local entry is checked instead.
        	    rmiCurrentTZ.setSelected(currentTimeZone != null ? currentTimeZone.equals(remoteTimeZoneReference.getID()) : false);
        	    rmiCurrentTZ.setToolTipText(remoteTimeZoneReference.getDisplayName());
        	    if (rmiCurrentTZ.isSelected())
    		    	lastSelectedTimeZone = "EVENTTIMEZONE." + remoteTimeZoneReference.getID();
        	    currentTimeZoneItem.add(rmiCurrentTZ);

	        	rmiCurrentTZ = new JRadioButtonMenuItem(Language.get("IDS_10188") + " (" + localTimeZoneReference.getID() + ")");
        	    ac = "EVENTTIMEZONE." + localTimeZoneReference.getID();
        	    rmiCurrentTZ.setActionCommand(ac);
        	    rmiCurrentTZ.addActionListener(this);
        	    // A null current zone counts as local, so the local entry is checked by default.
        	    rmiCurrentTZ.setSelected(currentTimeZone != null ? currentTimeZone.equals(localTimeZoneReference.getID()) : true);
        	    rmiCurrentTZ.setToolTipText(localTimeZoneReference.getDisplayName());
        	    if (rmiCurrentTZ.isSelected())
    		    	lastSelectedTimeZone = "EVENTTIMEZONE." + localTimeZoneReference.getID();
        	    currentTimeZoneItem.add(rmiCurrentTZ);
	    	} else {
	        	rmiCurrentTZ = new JRadioButtonMenuItem(Language.get("IDS_10188") + " (" + localTimeZoneReference.getID() + ")");
        	    ac = "EVENTTIMEZONE." + localTimeZoneReference.getID();
        	    rmiCurrentTZ.setActionCommand(ac);
        	    rmiCurrentTZ.addActionListener(this);
        	    rmiCurrentTZ.setSelected(currentTimeZone != null ? currentTimeZone.equals(localTimeZoneReference.getID()) : true);
        	    rmiCurrentTZ.setToolTipText(localTimeZoneReference.getDisplayName());
        	    if (rmiCurrentTZ.isSelected())
    		    	lastSelectedTimeZone = "EVENTTIMEZONE." + localTimeZoneReference.getID();
        	    currentTimeZoneItem.add(rmiCurrentTZ);
	    	}
	        // The submenu is shown and enabled only on this path; the empty path below leaves
	        // those flags as they were.
	        currentTimeZoneItem.setVisible(true);
	        currentTimeZoneItem.setEnabled(true);
	        currentTimeZoneItem.addSeparator();
	    	for (int i = 0; i < timeZoneSelection.size(); i++) {
	    		timeZoneSelectionItem = timeZoneSelection.get(i);
	    		// Groups with no sub-items get no submenu at all.
	    		if (timeZoneSelectionItem.getSubItems().isEmpty())
	    			continue;
	    		JMenuEx tizMenu = new JMenuEx(timeZoneSelectionItem.getName());
	    		JMenu submenu = null;
	    		for (int k = 0; k < timeZoneSelectionItem.getSubItems().size(); k++) { 
		    		timeZoneSubSelectionItem = timeZoneSelectionItem.getSubItems().get(k);
		    		rmiCurrentTZ = new JRadioButtonMenuItem(timeZoneSubSelectionItem.getName());
	        	    ac = "EVENTTIMEZONE." + timeZoneSubSelectionItem.getReference();
	        	    rmiCurrentTZ.setActionCommand(ac);
	        	    rmiCurrentTZ.addActionListener(this);
	        	    rmiCurrentTZ.setToolTipText(timeZoneSubSelectionItem.getReference());
	        	    rmiCurrentTZ.setSelected(timeZoneSubSelectionItem.getReference().equals(currentTimeZone));
			        // Same paging as the history menu: after POPUP_ROWS direct items a "..."
			        // submenu collects the rest, and each full "..." nests another.
			        if (tizMenu.getItemCount() >= Circontrol.POPUP_ROWS) {
			        	if (submenu == null){
			        		submenu = new JMenuEx("...");
			        		submenu.add(rmiCurrentTZ);
			        		tizMenu.add(submenu);
			        	} else {
				        	if (submenu.getItemCount() >= Circontrol.POPUP_ROWS){
				        		JMenu submenu2 = new JMenu("...");
				        		submenu.add(submenu2);
				        		submenu = submenu2;
				        	}
				        	submenu.add(rmiCurrentTZ);
			        	}
			        } else {
			    		tizMenu.add(rmiCurrentTZ);
			        }
	    		}
	    		currentTimeZoneItem.add(tizMenu);
	    	}
		} else {
	    	// With no selectable zones only the fixed "EMPTY" placeholder remains, and no remote
	    	// or local entries are added.
	    	JMenuItemEx mia = new JMenuItemEx<Object>(Language.get("IDS_10045"));
	    	mia.setEnabled(false);
	    	mia.setActionCommand("EMPTY");
	    	mia.setPreferredHeight(Circontrol.getHeightMenuItem());
	    	currentTimeZoneItem.add(mia);
	    }
	}

	/**
	 * Fills both "%s" and "%ls" markers of the localized template with the company name, so a
	 * template "Visit %s" and company "X" give "Visit X"; without a company it returns null.
	 */
	protected String getCompanyUrlItemText() {
        if (company != null) 
        	return Language.get("IDS_36516").replace("%s", company).replace("%ls", company);
        return null;
	}

	/**
	 * Recursively sets each item's check state to whether its command equals lastSelectedTimeZone,
	 * reaching items in nested "..." submenus; since these radio items share no button group, this
	 * keeps a single zone checked across all groups.
	 */
	private void selectTimeZoneItems(JMenu menu) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) instanceof JMenu)
				selectTimeZoneItems((JMenu) menu.getItem(i));
			else if (menu.getItem(i) != null)
				menu.getItem(i).setSelected(menu.getItem(i).getActionCommand().equals(lastSelectedTimeZone));
		}
	}
}
