/*
 * Runs a client for a server of devices, SCADA screens and reports, either as an applet or,
 * through main, inside a desktop frame, and shows one view at a time in the centre of the content
 * pane. A polling loop in run on MainThread checks a set of request threads each pass. Each thread
 * gets the server URL list and a service path and is started only while NEW. Once a thread has
 * TERMINATED, its results go to the menu, toolbar, status bar and main view, and the field is
 * nulled or replaced. The launch and make methods build a setup, add it to setupList and call
 * changeView, which rebuilds activeView from setupList.active(). restartApplication uses the
 * static frozedThreads flag, stop, fresh unstarted threads and init to rebuild everything after
 * reconnection, logout, a language change or a changed system id.
 */
package MainFrame;

import Base.AbstractSetupView;
import Base.AbstractView;
import Base.CPair;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.EventAction;
import Base.InfoLAF;
import Base.Language;
import Base.LanguageInfo;
import Base.SecuritySingleInstanceBlocker;
import Base.StatusBarInterface;
import Base.TimeZoneSetup;
import Base.Tree;
import Base.Updates.VersionUpdate;
import Base.Updates.VersionUpdateEvent;
import Base.Updates.VersionUpdateListener;
import Base.Updates.VersionUpdateService;
import Base.VersionControl;
import Base.WindowCreatorProvider;
import Base.WindowManager;

import Controls.ShowDeviceControl;
import Controls.ShowDeviceEventsControl;
import Controls.ShowGraphControl;
import Controls.ShowAltaTecControl;
import Controls.ShowReportControl;
import Controls.ShowScadaControl;
import Controls.ShowTableControl;
import Controls.ToolBarButton;

import DeviceEvents.DeviceEventsSetupView;
import DeviceEvents.DeviceEventsView;

import Devices.DeviceSetupView;
import Devices.DeviceView;

import DevicesStatus.DevicesStatusSetupView;
import DevicesStatus.StatusTreeView;

import Dialogs.AboutDlg;
import Dialogs.DI;
import Dialogs.DefaultGraphSettingsDialog;
import Dialogs.SelectVariablesDialog;

import Events.IPConnectionEvent;
import Events.IPConnectionListener;
import Events.MainMenuEvent;
import Events.MainMenuListener;
import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import Graphs.GBackground;
import Graphs.GraphSetupView;
import Graphs.GraphView;

import AltaTec.GenericTableSetupView;
import AltaTec.GenericTableView;

import LanteVel.JMenuItemEx;
import LanteVel.JParkingSensorControl;
import LanteVel.JShowDeviceControl;
import LanteVel.JShowDeviceEventsControl;
import LanteVel.JShowGraphControl;
import LanteVel.JShowAltaTecControl;
import LanteVel.JShowReportControl;
import LanteVel.JShowScadaControl;
import LanteVel.JShowTableControl;
import LanteVel.JToolbarButton;

import Reports.ReportSetupView;
import Reports.ReportView;

import Requests.DevicesTreeThread;
import Requests.EventsStatusThread;
import Requests.MainInformationThread;
import Requests.ReportsThread;
import Requests.ScadaScreensThread;
import Requests.SystemActionsThread;
import Requests.SystemStatusThread;
import Requests.ToolbarsThread;
import Requests.UpdateServiceThread;

import Scada.ScadaSetupView;
import Scada.ScadaView;

import Tables.TableSetupView;
import Tables.TableView;

import com.powerstudio.client.InterCommunicationApplication.ClientMessageCommunication;
import com.powerstudio.client.InterCommunicationApplication.ClientMessageEventListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import org.jvnet.substance.SubstanceLookAndFeel;



/**
 * Serves as the applet and as the content pane of the desktop frame built in main. It also listens
 * to its own toolbar, menu, status bar, connection dialog and update downloader, and every
 * callback ends by changing setupList, opening a dialog or restarting the threads.
 */
public class Main_2 extends JApplet implements Runnable,
													StatusBarInterface,
													ToolButtonListener,
                                                    MainMenuListener,
                                                    IPConnectionListener,
                                                    VersionUpdateListener{
	/**
	 * Read once per instance from configuration. When false, the matching thread is never created
	 * and the field stays null, so the code that uses it checks for null first.
	 */
	private boolean CHECK_SYSTEM_ACTIONS = Circontrol.cfgLoadCheckSystemActions();
	private boolean CHECK_EVENTS_STATUS = Circontrol.cfgLoadCheckEventsStatus();

	/**
	 * Created on the first completed information load in desktop mode and kept across restarts.
	 * Its listener brings the enclosing frame to the front when a second started instance sends
	 * the text CLIENT (see the catch block in main).
	 */
	private ClientMessageCommunication clientMessageCommunication;

    /**
     * Only index 0 of these lists is read. After init, url is never empty because getTargetURL
     * always yields at least one address, and every setup and dialog takes url.get(0) as its
     * server. The request threads receive the whole list through setURL.
     */
    public ArrayList<String> url = new ArrayList<String>();
    public ArrayList<String> user = new ArrayList<String>();
    public ArrayList<String> password = new ArrayList<String>();
    protected MainMenu mainMenu = null;
    protected MainToolbar mainToolbar = null;
    protected MainStatusBar mainStatusBar = null;
    protected IPConnectionFrame connectionFrame = null;
    protected ActivedEventsFrame activedEventsFrame = null;
    protected NotifiedEventsFrame notifiedEventsFrame = null;
    protected MainInformationThread mainInformationThread = null;
    protected MainViewThread mainViewThread = null;
    protected SystemStatusThread systemStatusThread = null;
    protected SystemActionsThread systemActionsThread = null;
    protected ScadaScreensThread scadaScreensThread = null;
    protected ReportsThread reportsThread = null;
    protected ToolbarsThread toolbarsThread = null;
    protected DevicesTreeThread devicesTreeThread = null;
    protected EventsStatusThread eventsStatusThread = null;
    protected UpdateServiceThread updateServiceThread = null;
    protected Thread mainThread = null;
    protected String mainScada = null;
    protected String mainDevice = null;
    protected String mainReport = null;
    protected String mainReportGroupBy = null;
    protected String onlineHelpUrl = null;
    protected String updateServiceUrl = null;
    protected String companyUrl = null;
    protected AbstractView activeView = null;
    /**
     * The last window geometry written to configuration, as x, y, width and height, or as four -1
     * values for a maximized frame. actualizeMainView compares each poll against it so that
     * configuration is written only when the geometry changes.
     */
    protected java.util.ArrayList<Integer> lastWindowSettings = new ArrayList<Integer>();
    protected String appName = null;
	protected String version = null;
    protected String company = null;
    protected VersionUpdate lastVersionUpdate = null;
	protected ImageIcon splashImage = null;
	protected AboutDlg.AboutInfo aboutInfo = null;
    /**
     * Server-provided system type, passed on to the menu and toolbar after the information request
     * finishes.
     */
    protected int systemType = 0;
    /**
     * Values in milliseconds, for example 1 * 60 * 1000 = 60000. run uses ONE_MINUTE as the
     * longest gap between its forced garbage collections.
     */
    protected final long ONE_MINUTE = 1 * 60 * 1000;
    protected final long FIVE_MINUTES = 5 * 60 * 1000;
    protected final long TEN_MINUTES = 10 * 60 * 1000;
    /**
     * Start of the current garbage-collection interval; run resets it each time it calls
     * System.gc.
     */
    protected long baseTime = System.currentTimeMillis();
    /**
     * Loaded from configuration in init and changed by menu checkbox items. When noCommBeep is
     * true, the client beeps while the server cannot be reached.
     */
    protected boolean noCommBeep = false;
    /**
     * A true value allows the matching server action: processSystemActionsThread beeps only with
     * noActionBeep, changes the view only with noActionChgView, and starts external programs only
     * with noActionExternalApp.
     */
    public boolean noActionBeep = true;
    public boolean noActionChgView = true;
    public boolean noActionExternalApp = true;
    public boolean currentTimeZone = true;
    /**
     * Set when the information request finishes. processLanguages hands it to the menu on the next
     * poll and then nulls it, so the list is applied once per load.
     */
    protected HashMap<String, LanguageInfo> languages = null;
    /**
     * Latest device tree, or null while a reload is pending. A null value also keeps
     * processSystemActionsThread from running any actions.
     */
    protected Tree<DeviceInfo> devicesInfo = null;
	/**
	 * Maps device id to DeviceInfo, built from the leaves of every tree loaded. Entries are only
	 * added when the id is absent and are never replaced or removed here, so the first DeviceInfo
	 * seen for an id is the one kept.
	 */
	private HashMap<String, DeviceInfo> devicesMap = new HashMap<String, DeviceInfo>();
    /**
     * Navigation history of setups. The active entry is what changeView displays, and the back and
     * forward controls follow its position.
     */
    protected SetupList setupList = new SetupList();
	/**
	 * Static flag that is true only during restartApplication. While it is set, the polling steps
	 * return early or skip their updates, and run keeps sleeping until it clears.
	 */
	public static boolean frozedThreads = false;
    /**
     * Prepares language, time zone and the request thread objects without starting any of them.
     * init starts mainThread, mainViewThread and mainInformationThread;
     * processMainInformationThread starts the status, actions and events threads later.
     */
    public Main_2() {
        super();

    	// Both panes are marked non-opaque so they do not promise to fill their own background.
    	getRootPane().setOpaque(false);
    	getLayeredPane().setOpaque(false);

    	// A saved language is set before Language.addTexts loads the texts, so the first strings
    	// built already use it.
    	String language = Circontrol.cfgLoadLanguage();
    	if (language != null)
    		Circontrol.currentLanguage = language;
        Language.addTexts();

        // A saved zone sets the display offset. The local zone recorded next is the JVM default,
        // which processSystemStatusThread uses as a fallback when no zone is selected.
        String timeZone = Circontrol.cfgLoadLocalTimeZone();
        if (timeZone != null)
            Circontrol.setTimeZoneOffset(timeZone);
        TimeZoneSetup.getInstance().setLocalTimeZone(TimeZone.getDefault().getID());

        // These threads are created unstarted. Starting them in the constructor would make init
        // and processMainInformationThread skip them, because both start a thread only while it is
        // still NEW.
        mainInformationThread = new MainInformationThread("MainInformationThread");
        mainViewThread = new MainViewThread("MainViewThread");
        systemStatusThread = new SystemStatusThread("SystemStatusThread");
		if (CHECK_SYSTEM_ACTIONS){
			systemActionsThread = new SystemActionsThread("SystemActionsThread");
		}
		if (CHECK_EVENTS_STATUS){
			eventsStatusThread = new EventsStatusThread("EventsStatusThread");
        }
        if (notifiedEventsFrame != null)
        	notifiedEventsFrame.setEvents(eventsStatusThread);
        // Runs this object's run loop and is started only by init.
        mainThread = new Thread(this, "MainThread");
    }

    /**
     * True only in desktop mode and only when Tasks.jar exists in the execution directory. Any
     * exception while building the path counts as absent. The result enables the toolbar tasks
     * button and gates TB_TASKS.
     */
    protected boolean hasTaskApplication(){
    	File file = null;
    	try{
    		file = new File(Circontrol.getExecDir() + "Tasks.jar");
    	}catch (Exception e){
    		e.printStackTrace();
    		return false;
    	}
    	// The isApplet test is made after the file is built, so in applet mode the result is false
    	// whether or not the file exists.
    	return !Circontrol.isApplet && file.exists();
    }

    /**
     * Enables back and forward on both menu and toolbar from the history position and rebuilds
     * their history lists. changeView and restartApplication call it after the history changes.
     */
    protected void actualizePreviousNext() {
        if (mainMenu != null) {
            mainMenu.enablePrevious(!setupList.onFirst());
            mainMenu.enableNext(!setupList.onLast());
            mainMenu.actualizeHistoricMainMenu(setupList);
        }
        if (mainToolbar != null) {
            mainToolbar.enablePrevious(!setupList.onFirst());
            mainToolbar.enableNext(!setupList.onLast());
            mainToolbar.actualizeHistoricMainToolbar(setupList);
        }
    }

    /**
     * Runs every poll and refreshes only the enabled state; the history lists are rebuilt only by
     * actualizePreviousNext.
     */
    protected synchronized void actualitzeOnlyPreviousNext() {
        if (mainMenu != null) {
            mainMenu.enablePrevious(!setupList.onFirst());
            mainMenu.enableNext(!setupList.onLast());
        }
        if (mainToolbar != null) {
            mainToolbar.enablePrevious(!setupList.onFirst());
            mainToolbar.enableNext(!setupList.onLast());
        }
    }

    /**
     * Handles the startup information request. Once it has terminated, its data is applied to the
     * whole UI and the follow-up threads are started. Until then, connection state is mirrored
     * into the status bar, and an unauthorized answer replaces the view with an error view.
     */
    protected synchronized void processMainInformationThread() {
        if (mainInformationThread != null) {
        	// While a restart is in progress, nothing is read from the old thread.
        	if (frozedThreads)
        		return;
            // The TERMINATED branch runs once per information thread, because it ends by nulling
            // the field.
            if (mainInformationThread.getState() == Thread.State.TERMINATED) {
            if (mainMenu != null) {
            	    mainMenu.actualizeTimeZonesMenu();
                    mainMenu.setVisible(true);
                }
                // Each follow-up thread is started only while still NEW. When the time zone menu
                // reruns the information request, the threads already running are left alone
                // instead of being started twice, which Thread.start would reject with
                // IllegalThreadStateException.
                if (systemStatusThread != null && systemStatusThread.getState() == Thread.State.NEW) {
                    systemStatusThread.setURL(url);
                    systemStatusThread.setRequest("/services/system/status.xml");
                    systemStatusThread.start();
                }
                if (systemActionsThread != null && systemActionsThread.getState() == Thread.State.NEW) {
                    systemActionsThread.setURL(url);
                    systemActionsThread.setRequest("/services/system/eventsActions.xml");
                    systemActionsThread.start();
                }
				// The events thread is given only the URL list, with no request path.
				if (eventsStatusThread != null && eventsStatusThread.getState() == Thread.State.NEW) {
                    eventsStatusThread.setURL(url);
					eventsStatusThread.start();
                }
                // The notified-events frame is built once, at 500 by 600, centred on this
                // component's bounds.
                if (notifiedEventsFrame == null) {
                    notifiedEventsFrame = new NotifiedEventsFrame();
                    notifiedEventsFrame.pack();
                    Rectangle rect = this.getBounds();
			    	// When this component is visible, the origin (0,0) is used in place of its
			    	// screen position.
			    	Point point = this.isVisible() ? new Point(0,0) : this.getLocationOnScreen();

			    	int width = 500;
			    	int height = 600;

			    	// Example: with bounds 1024 by 768 at (0,0), x = (1024 - 500) / 2 = 262 and y
			    	// = (768 - 600) / 2 = 84.
			    	int x = point.x + (rect.width  - width)/2;
			    	int y = point.y + (rect.height - height)/2;
    				
			    	// A component smaller than the frame gives negative offsets, and these are
			    	// clamped to 0 so the frame starts on screen.
			    	if (x < 0) x = 0;
			    	if (y < 0) y = 0;

			    	notifiedEventsFrame.setBounds(x, y, width, height);
                    notifiedEventsFrame.setEvents(eventsStatusThread);
                    notifiedEventsFrame.setURL(url);
                }
                // Needs the content pane's graphics, so it runs only once the component can be
                // drawn.
                Circontrol.getEnvironmentParams((Graphics2D)getContentPane().getGraphics());
                appName = mainInformationThread.getApplicationName();
                version = mainInformationThread.getVersion();
                company = mainInformationThread.getCompany();
				splashImage = mainInformationThread.getSplashImage();
				// Collects splash image, size and the positions and colours of the serial, license
				// and version texts for the about dialog.
				aboutInfo = new AboutDlg.AboutInfo();
				aboutInfo.setSplashImage(mainInformationThread.getSplashImage());
				aboutInfo.setWidthSplashImage(mainInformationThread.getWidthSplashImage());
				aboutInfo.setHighSplashImage(mainInformationThread.getHighSplashImage());
				aboutInfo.setSerialX(mainInformationThread.getSerialX());
				aboutInfo.setSerialY(mainInformationThread.getSerialY());
				aboutInfo.setSerialColor(mainInformationThread.getSerialColor());
				aboutInfo.setLicenseX(mainInformationThread.getLicenseX());
				aboutInfo.setLicenseY(mainInformationThread.getLicenseY());
				aboutInfo.setLicenseColor(mainInformationThread.getLicenseColor());
				aboutInfo.setVersionX(mainInformationThread.getVersionX());
				aboutInfo.setVersionY(mainInformationThread.getVersionY());
				aboutInfo.setVersionColor(mainInformationThread.getVersionColor());
                onlineHelpUrl = mainInformationThread.getOnlineHelpUrl();
                if (mainMenu != null)
                    mainMenu.setOnlineHelp(onlineHelpUrl != null);
                // The update check and the single-instance message channel exist only in desktop
                // mode.
                if (!Circontrol.isApplet) {
                    updateServiceUrl = mainInformationThread.getUpdateServiceUrl();
                    if (updateServiceUrl != null) {
                		int begin = (updateServiceUrl.indexOf("http://") == 0 ? "http://".length() : 0) ;
                		int end = updateServiceUrl.indexOf("?") >= 0 ? updateServiceUrl.indexOf("?") : updateServiceUrl.length() ;
                		String url = updateServiceUrl.substring(begin, end);
                		String request = "";
                		// request starts empty, so the separator chosen here is always ?, which
                		// gives ?program=...&version=...&platform=... with the client's values.
                		request += (request.length() == 0  ? "?" : "&") + "program=" + Circontrol.clientProgram;
                		request += "&version=" + Circontrol.clientVersion;
                    	request += "&platform=" + Circontrol.clientPlatform;

						// A new update thread is made per completed information load.
						// processUpdateServiceThread reads it once it terminates.
						updateServiceThread = new UpdateServiceThread();
						updateServiceThread.setURL(url);
						updateServiceThread.setRequest("/es/version/updates");
                    	if (request != null)
                    		updateServiceThread.setParameters(request);
                    	updateServiceThread.start();
                    }
                   	 // Created only while null, so restarts reuse the same channel.
                   	 if (clientMessageCommunication == null) {
                         clientMessageCommunication = new ClientMessageCommunication(new ClientMessageEventListener() {
                             // Any message other than CLIENT is ignored.
                             public void processMessageEvent(Object message) {
                            	 // another instance asked this client to come to the front
                            	 if("CLIENT".equals(message)) {
                                     // Walks up the parents to the enclosing JFrame. Then it shows
                                     // the frame, makes it focusable, raises it and restores it
                                     // from the minimized state.
                                     Component component = getParent();
                                     while(component != null && !(component instanceof JFrame))
                                             component = component.getParent();
                                     if(component != null) {
                                             ((JFrame)component).setVisible(true);
                                             ((JFrame)component).setFocusable(true);
                                             ((JFrame)component).setFocusableWindowState(true);
                                             ((JFrame)component).toFront();
                                             ((JFrame)component).setExtendedState(JFrame.NORMAL);
                                     }
                            	 }
                             }
                     });
                   	 }

                  }

                // The company link menu item is enabled only when the server gave a URL.
                companyUrl = mainInformationThread.getCompanyUrl();
                if (mainMenu != null) {
                    mainMenu.setCompany(company);
                    mainMenu.setCompanyUrl(companyUrl != null);
                }
                // Sets the frame icon when this component sits inside a JFrame; the loop stops at
                // null when there is none.
                Component component = getParent();
                while (component != null && !(component instanceof JFrame))
                    component = component.getParent();
                if (component != null)
                    ((JFrame)component).setIconImage(Circontrol.getApplicationImage());
                // The server's preferred SCADA screen, device and report (with its grouping) are
                // passed to mainViewThread, whose result actualizeMainView installs as the first
                // view.
                mainScada = mainInformationThread.getMainScada();
                mainDevice = mainInformationThread.getMainDevice();
                mainReport = mainInformationThread.getMainReport();
                mainReportGroupBy = mainInformationThread.getMainReportGroupBy();
                if (mainViewThread != null) {
                    mainViewThread.setMainScreenName(mainScada);
                    mainViewThread.setPreferredDeviceScreen(mainDevice);
                    mainViewThread.setMainReportName(mainReport, mainReportGroupBy);
				}
				// The server's current language replaces the local one and is saved, so the next
				// start loads it in the constructor.
				languages = mainInformationThread.getLanguages();
				Circontrol.currentLanguage = mainInformationThread.getCurrentLanguage();
                Circontrol.cfgSaveLanguage(Circontrol.currentLanguage);
				systemType  = mainInformationThread.getSystemType();
				if (mainMenu != null) {
					mainMenu.reloadStrings();
					mainMenu.setPreferredSizeMenu(Circontrol.getHeightMenuItem());
					mainMenu.setSystemType(systemType);
					// The menu bar follows the server's hasMenu, while the toolbar and status bar
					// menu checkboxes follow what the server offers.
					mainMenu.setVisible(mainInformationThread.hasMenu());
					mainMenu.checkToolbarItem(mainInformationThread.hasToolBar());
					mainMenu.checkStatusbarItem(mainInformationThread.hasStatusBar());
				}
				if (mainToolbar != null) {
					mainToolbar.reloadStrings();
					mainToolbar.setSystemType(systemType);
					// The toolbar is shown only if the server allows it and the saved preference
					// is also true; otherwise it stays hidden whatever the preference says.
					mainToolbar.setVisible(mainInformationThread.hasToolBar() ? Circontrol.cfgLoadVisibleToolbar() : false);					
				}
				if (mainStatusBar != null) {
					mainStatusBar.setVisible(mainInformationThread.hasStatusBar() ? Circontrol.cfgLoadVisibleStatusbar() : false);
				}
				if (activeView != null) {
					activeView.reloadStrings();
				}
                if (notifiedEventsFrame != null)
                    notifiedEventsFrame.reloadStrings();
                if (mainStatusBar != null)
                    mainStatusBar.reloadStrings();
                // Nulling the field marks startup as done. processSystemStatusThread and
                // processSystemActionsThread act only once it is null, and this whole method does
                // nothing until another information thread is assigned.
                mainInformationThread = null;
                // Loads the server-defined toolbar buttons, which processToolbarsThread installs.
                toolbarsThread = new ToolbarsThread("ToolbarsThread");
                toolbarsThread.setURL(url);
                toolbarsThread.setRequest("/services/system/getToolbars.xml");
                toolbarsThread.start();
            } else {
				// While the information request is still running, the language menu is emptied.
				if (mainMenu != null) {
					mainMenu.setLanguages(null, null);
					// The menu is shown only while the status thread has not found the server.
					if (systemStatusThread != null)
						mainMenu.setVisible(!systemStatusThread.getServerFound());
				}
				// Until startup data exists, the status bar shows the raw server status and the
				// last saved connection address.
				if (mainStatusBar != null && systemStatusThread != null) {
					mainStatusBar.setStateEvents(systemStatusThread.getActiveEvents());
					mainStatusBar.setStateCom(systemStatusThread.getDeviceStatus());
					mainStatusBar.setStateInfo(systemStatusThread.getInfoText(), systemStatusThread.getServerFound());
					mainStatusBar.setUrlConnection(Circontrol.cfgLoadLastUrlConnection());
				}

				// Runs when the information request was refused as unauthorized while the session
				// for url 0 is marked authenticated. The current view is replaced by an empty view
				// with an error text and a cancel icon.
				if(mainInformationThread != null && mainInformationThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED && Circontrol.getSessionStateAuth(url.get(0))){
					if (activeView != null) {
						activeView.frozenView(false);
						activeView.removeAll();
						getContentPane().remove(activeView);
					}
					ImageIcon icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));

					EmptySetupView em = new EmptySetupView(Language.get("IDS_10145"), icon);

					activeView = new EmptyView(em);
					activeView.addToolButtonListener(this);
					getContentPane().add(activeView, BorderLayout.CENTER);
					getContentPane().doLayout();
					activeView.doLayout();
					// The information thread is stopped and dropped. With the field null,
					// processSystemStatusThread resumes its updates, but the TERMINATED branch
					// above never runs for this thread.
					mainInformationThread.interrupt();
					mainInformationThread = null;

				}
			}
        }
    }

    /**
     * Applies the latest server status after startup. It pauses the actions thread while the
     * server is lost and refreshes the status bar. When the server flags a change, it replaces the
     * SCADA, report and device-tree loaders, and a changed system id restarts the whole client.
     */
    protected synchronized void processSystemStatusThread() {
		// Needs a started status thread, an existing status bar and a finished startup; otherwise
		// only the later sections run.
		if (systemStatusThread != null && mainStatusBar != null && mainInformationThread == null && systemStatusThread.getState() != Thread.State.NEW) {
			if (systemActionsThread != null) {
				// When the actions thread was paused and the server is found again, its pending
				// actions are cleared before it is resumed.
				if (systemActionsThread.isPaused() && systemStatusThread.getServerFound())
					systemActionsThread.clearActions();
				// Pausing follows reachability directly: the thread is paused while the server is
				// not found and resumed once it is.
				systemActionsThread.pauseThread(!systemStatusThread.getServerFound());
            }
			mainStatusBar.setStateEvents(systemStatusThread.getActiveEvents());
			mainStatusBar.setStateCom(systemStatusThread.getDeviceStatus());
			mainStatusBar.setStateInfo(systemStatusThread.getInfoText(), systemStatusThread.getServerFound());
			// Each change flag interrupts any loader of that kind still running and starts a fresh
			// one. The menu and toolbar lists are emptied until the matching process method fills
			// them from the new result.
			if (systemStatusThread.getScadaChanged() && !frozedThreads) {
                if (scadaScreensThread != null)
    				scadaScreensThread.interrupt();
                scadaScreensThread = new ScadaScreensThread("ScadaScreensThread");
                scadaScreensThread.setURL(url);
                scadaScreensThread.setRequest("/services/scadas/information.xml");
                scadaScreensThread.start();
                if (mainMenu != null)
                    mainMenu.setScadaScreens(null);
                if (mainToolbar != null)
    				mainToolbar.setScadaScreens(null);
			}
			// Same pattern as the SCADA loader, for the report list.
			if (systemStatusThread.getReportChanged() && !frozedThreads) {
                if (reportsThread != null)
    				reportsThread.interrupt();
                reportsThread = new ReportsThread("ReportsThread");
                reportsThread.setURL(url);
                reportsThread.setRequest("/services/reports/information.xml");
                reportsThread.start();
                if (mainMenu != null)
                    mainMenu.setReports(null);
                if (mainToolbar != null)
    				mainToolbar.setReports(null);
			}
			// Same pattern for the device tree, which also clears devicesInfo.
			if (systemStatusThread.getDeviceChanged() && !frozedThreads) {
                if (devicesTreeThread != null)
    				devicesTreeThread.interrupt();
                devicesTreeThread = new DevicesTreeThread("DevicesTreeThread");
                devicesTreeThread.setURL(url);
                devicesTreeThread.setRequest("/services/devices/devices.xml");
                devicesTreeThread.start();
    			// With devicesInfo null, processSystemActionsThread waits until the new tree has
    			// arrived.
    			devicesInfo = null;
    			if (mainMenu != null)
                    mainMenu.setDevicesTree(null);
    			if (mainToolbar != null)
    				mainToolbar.setDevicesTree(null);
			}

    		// A changed system id rebuilds everything through restartApplication. The return skips
    		// the remaining steps, which would otherwise act on the newly created, unstarted
    		// threads.
    		if (systemStatusThread.getSystemIdChanged() && !frozedThreads) {
    				if (systemStatusThread != null)
    					systemStatusThread.interrupt();
    				systemStatusThread = null;
    				restartApplication();
    				return;
    		} else if (!frozedThreads){
				if (mainMenu != null)
					mainMenu.enableMenuOptions(systemStatusThread.getServerFound());
				if (mainToolbar != null)
					mainToolbar.enableMenuOptions(systemStatusThread.getServerFound());
				if (activeView != null)
					activeView.enableView(systemStatusThread.getServerFound());
				if (activedEventsFrame != null && !systemStatusThread.getServerFound())
					activedEventsFrame.setVisible(false);
                if (notifiedEventsFrame != null)
                    notifiedEventsFrame.setServerFound(systemStatusThread.getServerFound());

    			// When no time zone has been selected, the local zone saved at construction is
    			// used, or the JVM default when that is null, and the time zone menu is refreshed.
    			if (TimeZoneSetup.getInstance().getCurrentTimeZone() == null && !frozedThreads) {
    				Circontrol.setTimeZoneOffset(TimeZoneSetup.getInstance().getLocalTimeZone() != null ? TimeZoneSetup.getInstance().getLocalTimeZone() : TimeZone.getDefault().getID());
    				if (mainMenu != null)
    					mainMenu.actualizeTimeZonesMenu();
				}
    		}
		}
		// While startup information is pending, every server-dependent control is disabled and the
		// active-events window is hidden.
		if (mainInformationThread != null && !frozedThreads) {
			if (mainMenu != null)
				mainMenu.enableMenuOptions(false);
			if (mainToolbar != null)
				mainToolbar.enableMenuOptions(false);
			if (activeView != null)
				activeView.enableView(false);
			if (activedEventsFrame != null)
				activedEventsFrame.setVisible(false);
            if (notifiedEventsFrame != null)
                notifiedEventsFrame.setServerFound(false);
		}
    	// Beeps on every poll while the server cannot be reached and noCommBeep is on.
    	if (systemStatusThread != null && !frozedThreads) {
		    if (mainInformationThread != null && !systemStatusThread.getServerFound()) {
    			// During startup, the beep starts only after the information thread has made at
    			// least one try; after startup, it starts once the status thread has left the NEW
    			// state.
    			if (mainInformationThread.getTries() > 0 && noCommBeep)
    				Toolkit.getDefaultToolkit().beep();
    	    } else if (!systemStatusThread.getServerFound() && systemStatusThread.getState() != Thread.State.NEW && noCommBeep)
		        Toolkit.getDefaultToolkit().beep();
		}
    }

    /**
     * Reads a finished update check once. A found update is kept in lastVersionUpdate for
     * launchUpdateUrl and flagged in the status bar, and the thread is dropped so the result is
     * not read again.
     */
    protected synchronized void processUpdateServiceThread() {
        if (updateServiceThread != null && updateServiceThread.getState() == Thread.State.TERMINATED) {
            // An invalid check clears the stored update but leaves the status bar unchanged.
            if (updateServiceThread.isValid()) {
                VersionUpdate versionUpdate = updateServiceThread.getVersionUpdate();
                if (versionUpdate != null) {
                    lastVersionUpdate = versionUpdate;
					// The second argument passes on Circontrol.updateAvailable, which tells
					// whether a downloaded update is already recorded.
					mainStatusBar.setStateUpdates(true, Circontrol.updateAvailable);
				} else {
                    lastVersionUpdate = null;
					mainStatusBar.setStateUpdates(false);
				}
			} else {
                lastVersionUpdate = null;
			}			
			// Dropping the thread means the next check happens only after another information load
			// creates one.
			updateServiceThread = null;
		}
    }

    /**
     * Executes server-issued event actions, but only after startup. The device tree must be
     * loaded, and both the status and actions threads must have started.
     */
    protected synchronized void processSystemActionsThread() {
		if (mainStatusBar != null && mainInformationThread == null && devicesInfo != null && systemActionsThread != null && systemActionsThread.getState() != Thread.State.NEW && systemStatusThread != null && systemStatusThread != null && systemStatusThread.getState() != Thread.State.NEW) {
    		// While the server is lost, pending actions are discarded instead of being run later.
    		if (!systemStatusThread.getServerFound()) {
				systemActionsThread.clearActions();
				return;
			}
			// Drains the queue by calling consumeAction until it returns null, so every action
			// queued since the last poll runs in this pass.
			for (EventAction.Action action = systemActionsThread.consumeAction(); action != null; action = systemActionsThread.consumeAction()) {
				switch (action.getWhat()) {
					case EventAction.Action.SCREEN: {
						// Screen, report and device actions change the view only when
						// noActionChgView is true; otherwise they are consumed and dropped.
						if (noActionChgView)
	   						launchScada(action.getHow());
						break;
					}
					case EventAction.Action.REPORT: {
						if (noActionChgView)
	   						launchReport(action.getHow(), null);
						break;
					}
					case EventAction.Action.DEVICE: {
						// The action text serves as both id and name of a new DeviceInfo.
						// launchMonitorDevice swaps in the full DeviceInfo from devicesMap when
						// the id is known.
						if (noActionChgView)
	   						launchMonitorDevice(new DeviceInfo(action.getHow(), action.getHow()), null, false);
						break;
					}
					case EventAction.Action.LAUNCH: {
						// The command is split by Circontrol.cutCmd and started without waiting
						// for it.
						if (noActionExternalApp) {
							try {
								Runtime.getRuntime().exec(Circontrol.cutCmd(action.getHow()));
								// After a successful start, the status bar shows the current date
								// and time, a fixed text and the command in parentheses.
								String sCommand = Circontrol.formatActualDate(true, true, DateFormat.SHORT, DateFormat.MEDIUM, -1) + " : " + Language.get("IDS_10172") + " (" + action.getHow() + ")";
                                if (mainStatusBar != null)
                                    mainStatusBar.setLastAction(sCommand);
							} catch (SecurityException ex) {
								System.out.println(Language.get("IDS_10111"));
							} catch (IOException ex1) {
								System.out.println(Language.get("IDS_10113"));
							} catch (Exception ex2) {
								System.out.println(Language.get("IDS_10112"));
							}
                        }
						break;
					}
					// A beep action beeps once and then pauses 100 ms before the next queued
					// action.
					case EventAction.Action.BEEP: {
						if (noActionBeep) {
							Toolkit.getDefaultToolkit().beep();
                            try {Thread.sleep(100);}
                            catch(InterruptedException ex){System.out.println("MainThread : " + ex.getMessage());}
						}
						break;
					}
                }
			}
		}
    }

    protected void processLanguages() {
        if (mainMenu != null) {
            mainMenu.setLanguages(languages, Circontrol.currentLanguage);
            // Nulled only when a menu exists, so without a menu the list stays pending.
            languages = null;
        }
    }

    /**
     * Called only while scadaScreensThread is non-null (see actualizeMenuOptions). Once the loader
     * terminates, its list goes to the menu, toolbar and mainViewThread, and the field is cleared
     * so the list is applied once.
     */
    protected void processScadaScreensThread() {
        if (scadaScreensThread.getState() == Thread.State.TERMINATED) {
            if (mainMenu != null)
                mainMenu.setScadaScreens(scadaScreensThread.getScadaScreens());
            if (mainToolbar != null)
                mainToolbar.setScadaScreens(scadaScreensThread.getScadaScreens());
            if (mainViewThread != null)
                mainViewThread.setScreensList(scadaScreensThread.getScadaScreens());
            scadaScreensThread = null;
        }
    }

    protected void processReportsThread() {
        if (reportsThread.getState() == Thread.State.TERMINATED) {
            if (mainMenu != null)
                mainMenu.setReports(reportsThread.getReports());
            if (mainToolbar != null)
                mainToolbar.setReports(reportsThread.getReports());
            if (mainViewThread != null)
                mainViewThread.setReportsList(reportsThread.getReports());
            reportsThread = null;
        }
    }

    /**
     * Replaces the toolbar's extra buttons with the server-defined set, removing the old ones
     * first so buttons do not pile up after reloads.
     */
    protected void processToolbarsThread() {
        if (toolbarsThread.getState() == Thread.State.TERMINATED) {
        		if (mainToolbar != null) {
                mainToolbar.clearExtraButtons();
                mainToolbar.addExtraButtons(toolbarsThread.getMainToolbar()
                        );
            }
            toolbarsThread = null;
        }
    }
    
	/**
	 * Walks the tree recursively and records each leaf's DeviceInfo by id. Branch nodes themselves
	 * are not recorded. Leaves with a null value or id are skipped, as are ids already present.
	 */
	private void updateDevicesInfoMap(Tree<DeviceInfo> tree) {
		if (tree == null)
			return;
		if (tree.getNumberOfBranches() == 0) {
			if (tree.getValue() != null && tree.getValue().getId() != null) {
				if (devicesMap.get(tree.getValue().getId()) == null) {
					devicesMap.put(tree.getValue().getId(), tree.getValue());
				}
			}
		} else{
			for (int i = 0; i < tree.getNumberOfBranches(); i++)
				updateDevicesInfoMap(tree.getBranch(i));
		}
	}
	
    /**
     * Called only while devicesTreeThread is non-null. The new tree also feeds devicesMap, which
     * launchMonitorDevice uses to complete partial DeviceInfo objects.
     */
    protected void processDevicesTreeThread() {
        if (devicesTreeThread.getState() == Thread.State.TERMINATED) {
    		devicesInfo = devicesTreeThread.getDevicesTree();
    		updateDevicesInfoMap(devicesInfo);
                if (mainMenu != null)
                    mainMenu.setDevicesTree(devicesInfo);
                if (mainToolbar != null)
        				mainToolbar.setDevicesTree(devicesInfo);
      			if (mainViewThread != null)
      				mainViewThread.setDevicesTree(devicesInfo);
      			devicesTreeThread = null;
        }
    }

    /**
     * Called each poll; the title is always refreshed.
     */
    protected synchronized void actualizeAppName() {
		actualizeAppName(true);
	}

	/**
	 * Sets the window title, or the applet status line, to the view title plus a name chosen from
	 * connection state. It then matches the properties, print and export controls and the logout
	 * item to the active view and the stored credentials.
	 */
	protected synchronized void actualizeAppName(boolean title) {
        if (title) {
    	    String appName = this.appName;
    	    // The first match wins. With no status thread, or an early startup with fewer than
    	    // five information tries, the text IDS_10268 is shown. A lost server after at least
    	    // one status try shows IDS_10030. Otherwise the server's application name is used.
    	    if (systemStatusThread == null)
    	    	appName = Language.get("IDS_10268");
    	    else if (!systemStatusThread.getServerFound() && this.appName == null && mainInformationThread != null && mainInformationThread.getTries() < 5)
    	    	appName = Language.get("IDS_10268");
    	    else if (!systemStatusThread.getServerFound() && systemStatusThread.getTries() > 0)
    	    	appName = Language.get("IDS_10030");
    	    else if (this.appName != null)
    	    	appName = this.appName;
    	    // When no rule produced a name, the title is left as it was.
    	    if (appName != null) {
    	    	String viewTitle = "";
    	    	// Example: a view titled Meter 1 with application name X gives the title Meter 1 -
    	    	// X; an untitled view gives just X.
    	    	if (activeView != null && activeView.getTitle() != null && activeView.getTitle().length() != 0)
    	    		viewTitle = activeView.getTitle() + " - ";
                    // An applet cannot retitle the browser window, so it writes to the status
                    // line.
                    if (Circontrol.isApplet)
                        showStatus(viewTitle + appName);
                    else {
                        Component component = getParent();
                        while (component != null && !(component instanceof JFrame))
                            component = component.getParent();
                        if (component != null)
                            ((JFrame)component).setTitle(viewTitle + appName);
                    }
    	    }
        }
    // With no active view, every view-dependent action is disabled.
    if (mainMenu != null) {
    				mainMenu.enableProperties(activeView != null ? activeView.hasProperties()	: false);
    				mainMenu.enablePrint(activeView != null ? activeView.hasPrint() : false);
    				mainMenu.enableExport(activeView != null ? activeView.hasExport() : false);
    	}
    	if (mainToolbar != null) {
    				mainToolbar.enableProperties(activeView != null ? activeView.hasProperties() : false);
    				mainToolbar.enablePrint(activeView != null ? activeView.hasPrint() : false);
    	}
        AbstractView view = activeView;
        // Copies the current view title into its setup so the history lists show it.
        if (setupList != null && setupList.active() != null && view != null) {
            view.getSetupView().setTitle(view.getTitle());
        }
		if (mainMenu != null) {
            // An empty url list is looked up as null.
            String currentUrlConnection = url.size()>0 ? url.get(0) :null;
            String usernameAuth = Circontrol.getUsernameAuth(currentUrlConnection);
            String passwordAuth = Circontrol.getPasswordAuth(currentUrlConnection);
            boolean sessionState = Circontrol.getSessionStateAuth(currentUrlConnection);
            // Logout is shown only in desktop mode, and only when both username and password are
            // stored for url 0 or an authenticated session is recorded.
            mainMenu.setLogoutItemVisible(!Circontrol.isApplet && ( ( usernameAuth!=null && passwordAuth!=null ) || sessionState));
		}
    }

    protected synchronized void actualizeMenuOptions() {
		// While restarting, the loaders are not read, so results from threads being torn down
		// never reach the menus.
		if (frozedThreads)
			return;
        if (scadaScreensThread != null)
            processScadaScreensThread();
        if (reportsThread != null)
            processReportsThread();
        if (devicesTreeThread != null)
            processDevicesTreeThread();
        if (toolbarsThread != null)
            processToolbarsThread();
        if (languages != null)
            processLanguages();
    }

    /**
     * Installs the startup view once mainViewThread has produced it and the history is still
     * empty. In desktop mode it then saves the frame geometry when it has changed.
     */
    protected synchronized void actualizeMainView() {
        // Launch methods interrupt and null mainViewThread, so a view the user has already opened
        // is never replaced by the startup view.
        if (mainViewThread != null && mainViewThread.getState() == Thread.State.TERMINATED && setupList.size() == 0) {
            activeView = mainViewThread.getView();
            // When the thread produced no view, the field is kept and checked again on the next
            // poll.
            if (activeView != null && activeView.getSetupView() != null && !frozedThreads) {
                activeView.getSetupView().setUrl(url.get(0));
                setupList.add(activeView.getSetupView());
                activeView.addToolButtonListener(this);
                getContentPane().add(activeView, BorderLayout.CENTER);
                getContentPane().doLayout();
        		activeView.doLayout();
                mainViewThread = null;
            }
        }
    	// The geometry section runs every poll, whether or not a view was installed.
    	if (!Circontrol.isApplet && !frozedThreads) {
    	    Component component = getParent();
    	    if (component == null)
                return;
    	    // Returns when this component is not inside a JFrame.
    	    while (!(component instanceof JFrame)) {
    	        component = component.getParent();
    	        if (component == null)
                    return;
    	    }
    	    Rectangle rectangle = ((JFrame)component).getBounds();
    	    // A minimized frame is skipped, so its geometry never overwrites the saved one.
    	    if ((((JFrame)component).getExtendedState() & Frame.ICONIFIED) == 0) {
        		ArrayList<Integer> windowSettings = new ArrayList<Integer>();
        		// A frame maximized in either direction is saved as four -1 values, which main
        		// reads back as a request to maximize.
        		if ((((JFrame)component).getExtendedState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) != 0) {
        			windowSettings.add(-1);
					windowSettings.add(-1);
					windowSettings.add(-1);
					windowSettings.add(-1);
                } else {
        			windowSettings.add((int)rectangle.getX());
        			windowSettings.add((int)rectangle.getY());
        			windowSettings.add((int)rectangle.getWidth());
        			windowSettings.add((int)rectangle.getHeight());
        		}
        		// Despite its name, different ends true only when the new list has the same size
        		// and every value matches the last saved one. The save below therefore happens
        		// only when something changed.
        		boolean different = false;
        		// The first time, lastWindowSettings is empty, the sizes differ and the geometry
        		// is saved.
        		if (lastWindowSettings.size() == windowSettings.size()) {
        			different = true;
					for (int i = 0; i < lastWindowSettings.size() && different; i++) {
    	                if (!lastWindowSettings.get(i).equals(windowSettings.get(i)))
        					different = false;
        			}
        		}
    			if (!different) {
                    Circontrol.cfgSaveWindowSettings(windowSettings);
        			lastWindowSettings = windowSettings;
    			}
    	    }
    	}
    }

    /**
     * Polling loop of MainThread. Each pass runs every process and actualize step in a fixed
     * order, sleeps for the configured interval, waits out any restart, and forces garbage
     * collection when free memory falls below 1000000 bytes or a minute has passed. It ends only
     * on an interrupt, which stop sends.
     */
    public void run() {
        try {
            while (true){
                // Information comes first, so later steps in the same pass already see
                // mainInformationThread nulled once startup completes.
                processMainInformationThread();
                processSystemStatusThread();
                actualitzeOnlyPreviousNext();
                processSystemActionsThread();
                processUpdateServiceThread();
                actualizeMenuOptions();
                actualizeMainView();
                actualizeAppName();
                // The interval comes from configuration or from the sleep: argument of main.
                Thread.sleep(Circontrol.getSleepTimeApp());
                // Keeps this loop idle while restartApplication runs on another thread.
                while (frozedThreads) {
                	Thread.sleep(Circontrol.getSleepTimeApp());
                }

                // Example: with baseTime 60001 ms in the past, collection runs even if memory is
                // plentiful, and the interval starts again.
                if(Runtime.getRuntime().freeMemory() < 1000000 || System.currentTimeMillis() - baseTime > ONE_MINUTE){
                    System.gc();
                    baseTime = System.currentTimeMillis();
                }
            }
        } catch (InterruptedException e){
        	// An interrupt during any sleep ends the loop. This is how stop, and
        	// restartApplication through stop, retire an old MainThread.
        	System.out.println("MainThread : " + e.getMessage());
        }
    }

    /**
     * Chooses the server addresses. A non-empty list given by the caller is returned as it is, the
     * same list object. Otherwise the desktop client uses the last saved connection, and an applet
     * uses the host and port of its code base.
     */
    protected ArrayList<String> getTargetURL(ArrayList<String> url) {
        ArrayList<String> targetURL = new ArrayList<String>();
        // In desktop mode without a given address, the result holds only the saved connection's IP
        // and port.
        if (!Circontrol.isApplet) {
        	if (url != null && !url.isEmpty())
            	targetURL = url;
        	else
        		targetURL.add(Circontrol.cfgLoadLastUrlConnection().getIPAndPort());

        } else if (url != null && !url.isEmpty())
            targetURL = url;
        else {
            // An applet with no code base falls back to the saved connection.
            URL codeBase = getCodeBase();
            if (codeBase == null)
            	targetURL.add(Circontrol.cfgLoadLastUrlConnection().getIPAndPort());
            else {
                int port =  codeBase.getPort();
				if (port == -1)
					port = 80;
                String host = codeBase.getHost();
				// An empty host also falls back to the saved connection.
				if (host != null && host.length() != 0)
					targetURL.add(host + ":" + port);
				else
					targetURL.add(Circontrol.cfgLoadLastUrlConnection().getIPAndPort());
            }
        }
        return targetURL;
    }

    /**
     * Rebuilds activeView from the active setup. The old view is frozen, emptied and removed, then
     * a view of the type matching the setup is created, registered for tool button events, added
     * to the centre and laid out.
     */
    protected void changeView() {
    	if (setupList == null)
    		return;
		// Only when the new setup is a device setup is the old view frozen with true; every other
		// branch passes false.
		if (setupList.active() instanceof DeviceSetupView) {
			if (activeView != null) {
				activeView.frozenView(true);
				activeView.removeAll();
				getContentPane().remove(activeView);
			}
			DeviceSetupView dsv = (DeviceSetupView)setupList.active();
            activeView = new DeviceView(dsv);
            activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
        } else if (setupList.active() instanceof GraphSetupView) {
            if (activeView != null) {
                activeView.frozenView(false);
                activeView.removeAll();
                getContentPane().remove(activeView);
            }
            GraphSetupView gsv = (GraphSetupView)setupList.active();
            activeView =  new GraphView(
					gsv);

			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof DevicesStatusSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				activeView.removeAll();
				getContentPane().remove(activeView);
			}
			DevicesStatusSetupView dssv = (DevicesStatusSetupView)setupList.active();
			activeView = new StatusTreeView(
					dssv);
            activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof DeviceEventsSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				activeView.removeAll();
				getContentPane().remove(activeView);
			}
			DeviceEventsSetupView desv = (DeviceEventsSetupView)setupList.active();
			activeView = new DeviceEventsView(
					desv);
            activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof GenericTableSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				activeView.removeAll();
				getContentPane().remove(activeView);
			}
			GenericTableSetupView gtsv = (GenericTableSetupView)setupList.active();
			// The generic table view also takes its request from the setup, which setups built by
			// processExtraButtonActionEvent set to the button's second URI.
			activeView = new GenericTableView(
					gtsv);
			((GenericTableView)activeView).setRequest(gtsv.getRequest());
            activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof TableSetupView) {
			if (activeView != null) {
			    activeView.frozenView(false);
				activeView.removeAll();
				getContentPane().remove(activeView);
            }
			TableSetupView tsv = (TableSetupView)setupList.active();
			activeView = new TableView(
				tsv);
            activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
        } else if (setupList.active() instanceof ReportSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				activeView.removeAll();
				getContentPane().remove(activeView);
			}
            ReportSetupView rsv = (ReportSetupView)setupList.active();
            activeView = new ReportView(
                    rsv);
            activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
        } else if (setupList.active() instanceof ScadaSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				activeView.removeAll();
				getContentPane().remove(activeView);
			}
            ScadaSetupView ssv = (ScadaSetupView)setupList.active();
            activeView = new ScadaView(
                    ssv);
            activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof EmptySetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				activeView.removeAll();
				getContentPane().remove(activeView);
			}
			EmptySetupView before = (EmptySetupView)setupList.active();
			activeView = new EmptyView(before);
            activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		}
		// Uses activeView after the chain, so the active setup must match one of the types above.
		// The setup's title is then refreshed from the new view.
		setupList.active().setTitle(activeView.getTitle());
		// Refreshes back and forward and the history lists after each view change.
		actualizePreviousNext();
		// Passes the toolbar's key actions to the new view, so the toolbar must already exist, as
		// init creates it.
		activeView.applyMnemonicEvents(mainToolbar.getExportableKeyActions());
    }

    /**
     * Opens a device view unless the active device view already shows exactly this one device. In
     * that case, refresh true only snapshots the background and rebuilds the current view. Any
     * pending startup view is cancelled first.
     */
    protected void launchMonitorDevice(DeviceInfo deviceSelected, String type, boolean refresh){
    	if (deviceSelected == null)
    		return;
    	// Interrupting and nulling mainViewThread keeps actualizeMainView from replacing this
    	// user-chosen view.
    	if (mainViewThread != null) {
			mainViewThread.interrupt();
			mainViewThread = null;
		}
    	// Events often carry a DeviceInfo with only an id; the full entry from devicesMap replaces
    	// it when the id is known.
    	DeviceInfo devSelected = devicesMap.get(deviceSelected.getId());
    	if(devSelected != null)
    		deviceSelected = devSelected;
    	boolean addView = true;
    	if(activeView != null && activeView instanceof DeviceView){
    			ArrayList devSel = activeView.getSelectedDevices();
    			// Example: the active device view has one selected device with id D1 and D1 is
    			// requested, so no new history entry is added.
    			if(devSel != null && devSel.size() == 1 && deviceSelected.getId().equals(((DeviceInfo)devSel.get(0)).getId()))
    				addView = false;
    	}
		// The new setup records the view type, the device and url 0, and gets a snapshot of the
		// outgoing view before it is added and shown.
		if(addView){
	        DeviceSetupView ds = new DeviceSetupView();
			ds.setViewType(type);
			ds.setDeviceInfo(deviceSelected);
			ds.setUrl(url.get(0));
			addBackgroundEmptyImage(ds);
			setupList.add(ds);
			changeView();
		}else{
			// When the same device is shown and refresh is false, the call does nothing.
			if(refresh){
				addBackgroundEmptyImage(setupList.active());
				changeView();
			}
		}
    }

	/**
	 * Stores a grayscale snapshot of the current view, at its current size, in the given setup.
	 * With no active view, nothing is stored.
	 */
	protected void addBackgroundEmptyImage(AbstractSetupView view) {
		BufferedImage oldimage = null;
		if (activeView != null) {
			Dimension dimension = activeView.getSize();
			// TYPE_BYTE_GRAY keeps one byte per pixel, so the stored image is a gray version of
			// what was on screen.
			oldimage = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D graphics2D = oldimage.createGraphics();
            activeView.paintAll(graphics2D);
	        view.setBackgroundEmptyImage(oldimage);
		}
    }

	/**
	 * Opens a SCADA screen unless the active SCADA view already shows exactly that one screen. Any
	 * pending startup view is cancelled first.
	 */
	protected void launchScada(String scada) {
		if (mainViewThread != null) {
			mainViewThread.interrupt();
			mainViewThread = null;
		}
		boolean addView = true;
		if(activeView != null && activeView instanceof ScadaView){
			Vector vect = ((ScadaView)activeView).getSelectedScadas();
			// Example: the active view selects only screen S and S is requested again, so nothing
			// happens; a second selected screen makes the size 2 and a new entry is added.
			if(vect != null && vect.size() == 1 && scada.equals(vect.firstElement()))
				addView = false;
		}

		if (addView) {
			ScadaSetupView ssv = new ScadaSetupView(scada);
			ssv.setUrl(url.get(0));
			addBackgroundEmptyImage(ssv);
			setupList.add(ssv);
			changeView();
		}
	}

	protected void launchReport(String report, ShowReportControl control) {
		// Without a control, the report opens with no grouping, range or extra tags, and groupBy
		// later gets the graph default.
		String groupBy = control != null ? control.getGroupBy() : null;
		String begin = control != null ? control.getBegin() : null;
		String end = control != null ? control.getEnd() : null;

		if (mainViewThread != null) {
			mainViewThread.interrupt();
			mainViewThread = null;
		}

		boolean addView = true;
		// The same single report is not reopened unless the active report view has virtual
		// devices, in which case a fresh view is always added.
		if (activeView != null && activeView instanceof ReportView) {
			ArrayList reps = ((ReportView)activeView).getSelectedReports();
			if (reps != null && reps.size() == 1 && report.equals(reps.get(0)) && !((ReportView)activeView).hasVirtualDevices())
				addView = false;
        }

		if (addView) {
			ReportSetupView rsv = new ReportSetupView(report);
		    if (groupBy != null)
		    	rsv.addTagValue("groupBy", groupBy);
		    if (begin != null)
		    	rsv.addTagValue("begin", begin);
		    if (end != null)
		    	rsv.addTagValue("end", end);
		    if (control != null) {
			// Each virtual-device pair and each go-back pair becomes an extra tag, with the pair's
			// first value as tag name and the second as value.
			for (java.util.Iterator<CPair<String,String>> it = control.getVirtualDevices().iterator(); it.hasNext();) {
			    CPair element = (CPair)it.next();
				rsv.addTagValue((String)element.getV1(), (String)element.getV2());
		    }
			for (java.util.Iterator<CPair<String,String>> it = control.getGoBackVariables().iterator(); it.hasNext();) {
			    CPair element = (CPair)it.next();
			    rsv.addTagValue((String)element.getV1(), (String)element.getV2());
		    }
		    }
			rsv.setUrl(url.get(0));
			addBackgroundEmptyImage(rsv);
			// A report without an explicit groupBy gets the application's default graph grouping.
			if(!rsv.hasTag("groupBy"))
				rsv.addTagValue("groupBy",Circontrol.getGraphDefaultGroupBy());
			setupList.add(rsv);
			changeView();
		}
	}

	/**
	 * Refuses with an error dialog when the events thread's last active-events request was
	 * unauthorized, or when it returned anything other than 200 or 204. Otherwise it shows the
	 * active-events window.
	 */
	protected void launchActivedEventsFrame() {
		// Without an events thread, both checks are skipped and the window opens without event
		// data.
		if (eventsStatusThread != null && eventsStatusThread.getActivedEventsResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED){
			JOptionPane.showMessageDialog(this,Language.get("IDS_10143"),Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return;
		} else if (eventsStatusThread != null && eventsStatusThread.getActivedEventsResponseCode() != HttpURLConnection.HTTP_OK && eventsStatusThread.getActivedEventsResponseCode() != HttpURLConnection.HTTP_NO_CONTENT){
			// A status such as 500 gets a different error text from the unauthorized case.
			JOptionPane.showMessageDialog(this,Language.get("IDS_10144"),Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return;			
		}
		// The 320 by 480 window is created once and centred on this component; later calls only
		// show it again.
		if (activedEventsFrame == null) {
			activedEventsFrame = new ActivedEventsFrame();
        	activedEventsFrame.pack();
        	Rectangle rect = this.getBounds();
        	Point point = this.getLocationOnScreen();
	    	activedEventsFrame.setBounds(point.x + (rect.width - 320)/2, point.y + (rect.height - 480)/2, 320, 480);
		}
		// Asks the events thread to build the active events list and attaches the window to that
		// thread.
		if (eventsStatusThread != null){
			eventsStatusThread.setMakeActivedEvents(true);
			activedEventsFrame.setEvents(eventsStatusThread);
		}
		activedEventsFrame.setVisible(true);
	}

	/**
	 * Builds a graph setup. A view whose class name contains TableView passes on every parameter
	 * of the table setup except its var entries, and its info tag is then removed. From a graph
	 * view, the current selection is cleared instead. The user then picks GRAPH variables in a
	 * dialog seeded with any selection left.
	 */
	public void makeGraph(ShowGraphControl control) {
		HashMap selectedVariables = null;
		ArrayList selectedDevices = null;
		if (activeView != null) {
			selectedVariables = activeView.getSelectedVariables();
			selectedDevices = activeView.getSelectedDevices();
		}

		GraphSetupView gsv = new GraphSetupView();
		gsv.setUrl(url.get(0));

		if ((activeView != null) && (activeView.getClass() != null) && (activeView.getClass().getName() != null) && (activeView.getClass().getName().indexOf("TableView") != -1)) {
			for (int i=0; i < ((TableSetupView)setupList.active()).getNumberOfParams(); i++) {
				if (!((TableSetupView)setupList.active()).getTag(i).equals("var"))
					gsv.addTagValue(((TableSetupView)setupList.active()).getTag(i), ((TableSetupView)setupList.active()).getValue(i));
			}
			gsv.clearTag("info");
		} else if (activeView instanceof GraphView){
			// Clearing these lists means DI.getVariables starts from an empty selection.
			if(selectedVariables != null)
				selectedVariables.clear();
			if(selectedDevices != null)
				selectedDevices.clear();
		}

		// Period, grouping and range from the control are added after any copied table parameters.
		if (control != null) {
			if (control.getPeriod() != null)
				gsv.addTagValue("period", control.getPeriod());
			if (control.getGroupBy() != null)
				gsv.addTagValue("groupBy", control.getGroupBy());
			if (control.getBegin() != null)
				gsv.addTagValue("begin", control.getBegin());
			if (control.getEnd() != null)
				gsv.addTagValue("end", control.getEnd());
		}
		ArrayList types = new ArrayList(Arrays.asList("GRAPH"));
		// Shows the variable selection for url 0 limited to GRAPH types.
		HashMap variables = DI.getVariables(this, url.get(0), selectedDevices, selectedVariables, types);
		// A null or empty result returns before anything is added to the history, so the current
		// view stays.
		if (variables == null || variables.isEmpty())
			return;
		// Keys are sorted first. Each variable becomes a var tag naming it, followed by a tag with
		// its own name holding its value; for keys b then a, this gives var=a, a=..., var=b,
		// b=....
		ArrayList list = new ArrayList(variables.keySet());
		java.util.Collections.sort(list);
		for (java.util.Iterator it = list.iterator(); it.hasNext();) {
			String element = (String)it.next();
			gsv.addTagValue("var", element);
			gsv.addTagValue(element, (String)variables.get(element));
		}
		// The snapshot is taken from the view still showing, before changeView replaces it.
		addBackgroundEmptyImage(gsv);
        if (!gsv.hasTag("groupBy"))
            gsv.addTagValue("groupBy", Circontrol.getGraphDefaultGroupBy());
		setupList.add(gsv);
		changeView();
	}

	/**
	 * Builds a device-events table from the control's grouping, range and one device tag per
	 * device. No control gives a setup with only the URL.
	 */
	public void makeDeviceEventsTable(ShowDeviceEventsControl control) {
		DeviceEventsSetupView desv = new DeviceEventsSetupView();
		desv.setUrl(url.get(0));
		if (control != null) {
			if (control.getGroupBy() != null)
				desv.addTagValue("groupBy", control.getGroupBy());
			if (control.getBegin() != null)
				desv.addTagValue("begin", control.getBegin());
			if (control.getEnd() != null)
				desv.addTagValue("end", control.getEnd());
			// The devices list may be null, in which case no device tags are added.
			if (control.getDevices() != null)
				for (String value : control.getDevices()){
					desv.addTagValue("device", value);
				}
		}
		addBackgroundEmptyImage(desv);
		setupList.add(desv);
		changeView();
	}

	/**
	 * Mirror of makeGraph for tables. From a graph view, every graph parameter except var entries
	 * carries over and info is removed; from a table view, the selection is cleared; then TABLE
	 * variables are picked.
	 */
	public void makeTable(ShowTableControl control) {

		HashMap selectedVariables = null;
		ArrayList selectedDevices = null;
		if (activeView != null) {
			selectedVariables = activeView.getSelectedVariables();
			selectedDevices = activeView.getSelectedDevices();
		}
		TableSetupView tsv = new TableSetupView();
		tsv.setUrl(url.get(0));
		if ((activeView instanceof GraphView)) {
			for (int i=0; i < ((GraphSetupView)setupList.active()).getNumberOfParams(); i++) {
				if (!((GraphSetupView)setupList.active()).getTag(i).equals("var"))
					tsv.addTagValue(((GraphSetupView)setupList.active()).getTag(i), ((GraphSetupView)setupList.active()).getValue(i));
			}
			tsv.clearTag("info");
		} else if(activeView != null && activeView.getClass().getName() != null && activeView.getClass().getName().indexOf("TableView") != -1){
				// Clearing these lists means the dialog starts from an empty selection.
				if(selectedVariables != null)
					selectedVariables.clear();
				if(selectedDevices != null)
					selectedDevices.clear();
        }

		if (control != null) {
			if (control.getPeriod() != null)
				tsv.addTagValue("period", control.getPeriod());
			if (control.getGroupBy() != null)
				tsv.addTagValue("groupBy", control.getGroupBy());
			if (control.getBegin() != null)
				tsv.addTagValue("begin", control.getBegin());
			if (control.getEnd() != null)
				tsv.addTagValue("end", control.getEnd());
		}
		ArrayList types = new ArrayList(Arrays.asList("TABLE"));
		// A null or empty result leaves history and view unchanged.
		HashMap variables = DI.getVariables(this, url.get(0), selectedDevices, selectedVariables, types);
		if (variables == null || variables.isEmpty())
			return;
			ArrayList list = new ArrayList(variables.keySet());
			java.util.Collections.sort(list);
			for (java.util.Iterator it = list.iterator(); it.hasNext();) {
				String element = (String)it.next();
				tsv.addTagValue("var", element);
				tsv.addTagValue(element, (String)variables.get(element));
        }
        addBackgroundEmptyImage(tsv);
        if(!tsv.hasTag("groupBy"))
        	tsv.addTagValue("groupBy",Circontrol.getGraphDefaultGroupBy());
        setupList.add(tsv);
        changeView();
	}

	/**
	 * Opens the historic-events generic table, filtered by grouping, range, groups, events and
	 * totalization from the control.
	 */
	public void makeAltaTec(ShowAltaTecControl control) {
		// When that table is already the active view, nothing happens.
		if (activeView != null && activeView instanceof GenericTableView && ((GenericTableView)activeView).getTableType() == GenericTableSetupView.HISTORIC_EVENTS)
			return;
		GenericTableSetupView gtsv = new GenericTableSetupView();
        gtsv.setTitle(Language.get("IDS_10185"));
		gtsv.setTableType(GenericTableSetupView.HISTORIC_EVENTS);
		gtsv.setUrl(url.get(0));
		if (control != null) {
			if (control.getGroupBy() != null)
				gtsv.addTagValue("groupBy", control.getGroupBy());
			if (control.getBegin() != null)
				gtsv.addTagValue("begin", control.getBegin());
			if (control.getEnd() != null)
				gtsv.addTagValue("end", control.getEnd());
			if (control.getGroups() != null)
				for (String value : control.getGroups()){
					gtsv.addTagValue("group", value);
                }
			if (control.getEvents() != null)
				for (String value : control.getEvents()){
					gtsv.addTagValue("event", value);
                }
			// Totalization is stored as T or F and is set only when a control is given.
			gtsv.addTagValue("totalized", control.getTotalized() ? "T" : "F");
        }
    	addBackgroundEmptyImage(gtsv);
    	if(!gtsv.hasTag("groupBy"))
        	gtsv.addTagValue("groupBy",Circontrol.getGraphDefaultGroupBy());
    	setupList.add(gtsv);
		changeView();
	}

	/**
	 * Opens the devices status tree unless it is already the active view.
	 */
	public void makeDevicesStatus() {
		if (activeView != null && activeView instanceof StatusTreeView)
			return;
		DevicesStatusSetupView dssv = new DevicesStatusSetupView();
		dssv.setUrl(url.get(0));
    	addBackgroundEmptyImage(dssv);
    	setupList.add(dssv);
		changeView();
	}

	/**
	 * Tears down and rebuilds the client. frozedThreads makes the polling steps skip their work,
	 * the view and history are cleared, stop ends every worker including the old MainThread, and
	 * the menus lose their lists. Fresh unstarted threads are then created, and init starts them
	 * against the current url.
	 */
	public void restartApplication() {
		// Set before anything is stopped, so a concurrent poll sees the freeze and leaves the
		// threads alone.
		frozedThreads = true;
		if (activeView != null) {
			activeView.frozenView(true);
			activeView.removeAll();
        	getContentPane().remove(activeView);
			getContentPane().repaint();
			activeView = null;
	    }
        // The history is emptied, which lets actualizeMainView install the new startup view.
        setupList.clear();

        // When this runs from the polling loop itself, the interrupt that stop sends to mainThread
        // makes that loop's next sleep throw, ending the old loop.
        stop();
        if (mainToolbar != null) {
            mainToolbar.setScadaScreens(null);
            mainToolbar.setReports(null);
            mainToolbar.setDevicesTree(null);
            mainToolbar.clearHistoricMenu();
        }
        if (mainMenu != null) {
            mainMenu.setScadaScreens(null);
            mainMenu.setReports(null);
            mainMenu.setDevicesTree(null);
            mainMenu.clearHistoricMenu();
        }
        if(mainStatusBar != null){
        	mainStatusBar.setStateUpdates(false);
        }
        // Same thread set as the constructor, so processMainInformationThread can start the
        // follow-up threads again once the new information arrives.
        mainInformationThread = new MainInformationThread("MainInformationThread");
        mainViewThread = new MainViewThread("MainViewThread");
        systemStatusThread = new SystemStatusThread("SystemStatusThread");
		if (CHECK_SYSTEM_ACTIONS){
			systemActionsThread = new SystemActionsThread("SystemActionsThread");
		}
		if (CHECK_EVENTS_STATUS){
			eventsStatusThread = new EventsStatusThread("EventsStatusThread");
        }
        // These loaders are created unstarted. The polling steps wait for TERMINATED, so each
        // stays idle until a change flag or the information step replaces it with a started
        // thread.
        scadaScreensThread = new ScadaScreensThread("ScadaScreensThread");
        reportsThread = new ReportsThread("ReportsThread");
        devicesTreeThread = new DevicesTreeThread("DevicesTreeThread");
        toolbarsThread = new ToolbarsThread("ToolbarsThread");
        // Hands the new events thread, or null when events checking is off, to the existing
        // notified-events window.
        if (notifiedEventsFrame != null)
        	notifiedEventsFrame.setEvents(eventsStatusThread);
        // Cleared before init so the new MainThread polls normally from its first pass.
        frozedThreads = false;
        mainThread = new Thread(this, "MainThread");
        // init starts the new mainThread, mainViewThread and mainInformationThread, because each
        // is NEW.
        init();
        actualizePreviousNext();
	}

    protected void launchOnlineHelp() {
        // A missing URL, or one shorter than five characters, is ignored.
        if (onlineHelpUrl == null || onlineHelpUrl.length() < 5)
           return;
        try {
            Desktop desktop = Desktop.getDesktop();
            desktop.browse(new URI(onlineHelpUrl));
        } catch (SecurityException ex) {
        	System.out.println(Language.get("IDS_10111"));
        } catch (IOException ex) {
            System.out.println(Language.get("IDS_10113"));
        } catch (Exception ex) {
            System.out.println(Language.get("IDS_10112"));
        }
    }

    /**
     * Decides what to do about an update by two paths. If a downloaded update is recorded as
     * available, it offers to install it. Otherwise, if an update was found online, it offers to
     * download it.
     */
    protected void launchUpdateUrl() {
    	// Reloads the saved update state so a download finished by VersionUpdateService is seen.
    	Circontrol.cfgLoadUpdateInformacion();
    	// On confirmation, the install request is saved and AppletScada.jar is started in a new
    	// JVM from the working directory. At that start, checkForUpdate extracts and runs the
    	// updater.
    	if(Circontrol.updateAvailable){
        	if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, Language.get("IDS_38004")+"\n"+Language.get("IDS_38006"), Language.get("IDS_38003"), JOptionPane.YES_NO_OPTION)) {
        		Circontrol.cfgSaveUpdateVersionInformation(true, true);
				// Uses java.exe when the path separator is a backslash and java otherwise, inside
				// the running JVM's bin directory.
				String javaApp = System.getProperty("java.home") + File.separator + "bin" + File.separator + (File.separatorChar == '\\' ? "java.exe" : "java");
				try {
					Runtime.getRuntime().exec(javaApp + " -jar " + "AppletScada.jar");
				} catch (IOException e) {
				}
        		// The client exits after the launch attempt, whether or not starting the jar
        		// succeeded.
        		System.exit(0);
        	}
    	}else if(lastVersionUpdate != null){
    		// The prompt shows the code of the found update.
    		String msg = Language.get("IDS_10223") + " : " + lastVersionUpdate.getCode();
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, msg + "\n"+Language.get("IDS_38005"), Language.get("IDS_10223"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)) {
                // The download runs on its own. Its events arrive in processVersionUpdateEvent,
                // which calls this method again once the file is in place.
                VersionUpdateService downloader = new VersionUpdateService(lastVersionUpdate);
				downloader.addEventListener(this);
                downloader.start();
			}
    	}
    }


	/**
	 * Opens the company URL in the desktop browser when one is configured and browsing is
	 * supported.
	 */
	protected void launchCompanyUrl() {
		if (companyUrl == null)
			return;
        try {
			if (companyUrl.indexOf("http://") < 0)
	            companyUrl = "http://" + companyUrl;

            final URL url = new URL(companyUrl);
            // On platforms without desktop support or browse action, nothing happens.
            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
	                try {
	                    desktop.browse(url.toURI());
	                } catch (Exception e){
	                    e.printStackTrace();
	                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

	  /**
	   * Handles extra toolbar buttons of type SELECT_VARS_TABLE only. It shows a variable dialog
	   * for the button's first URI, then, on accept, builds a search-car generic table from the
	   * second URI with every selected value as a tag.
	   */
	  protected void processExtraButtonActionEvent(ToolBarButton button){
		  if(button != null && button.getControlType() == ToolBarButton.SELECT_VARS_TABLE){
			String params = "";
			// Each parameter pair of the first URI is joined as ?key=value, each with its own
			// question mark; pairs (a,1) and (b,2) give ?a=1?b=2.
			for(CPair cp : button.getParams(0))
				params += "?" + cp.getV1() + "=" + cp.getV2();

			// The dialog has no owner frame and is titled with the button's text.
			SelectVariablesDialog dialog = new SelectVariablesDialog((Frame)null, "varsSelection");

			dialog.setup(url.get(0), button.getURI(0), params);
			dialog.setTitle(button.getText());
			dialog.pack();
			dialog.setSize(new Dimension(800, 250));
			dialog.setLocationRelativeTo(this);
			// The dialog is read after it has been shown, disposed and frozen.
			dialog.setVisible(true);
			dialog.dispose();
			dialog.frozen();
			// Only an accepted dialog builds a view; cancelled or closed dialogs end here.
			if(dialog.isCanceled() || dialog.isAccepted()){

				if(dialog.isAccepted()){

					HashMap sv = dialog.getSelectedVariables();

					// Both begin and end must be present and numeric, since Long.valueOf throws
					// otherwise. When end is earlier than begin, a message is shown and no view is
					// opened.
					if(Long.valueOf((String)sv.get("end")) < Long.valueOf((String)sv.get("begin")))
						JOptionPane.showMessageDialog(this, Language.get("IDS_15243"));
					else{
						GenericTableSetupView gtsv = new GenericTableSetupView();
						gtsv.setUrl(url.get(0));
						gtsv.setRequest(button.getURI(1));
						gtsv.setTitle(button.getText());
						gtsv.setTableType(GenericTableSetupView.SEARCH_CAR);

						// Every selected entry, including begin and end, becomes a tag of the new
						// setup.
						java.util.Iterator it = sv.keySet().iterator();
						while(it.hasNext()){
							String tag = (String) it.next();
							gtsv.addTagValue(tag, (String) sv.get(tag));
						}

						addBackgroundEmptyImage(gtsv);
						setupList.add(gtsv);
						changeView();
					}
				}
			}
		  }
	  }

	protected void launchAboutDlg() {
		// Example: name A and version 2 give A 2. When either is missing, the other appears alone
		// without a space, and both missing give an empty string.
		String appNameVersion = (appName == null ? "" : appName) + (appName != null && version != null ? " " : "") + (version == null ? "" : version);
		AboutDlg about = new AboutDlg((Frame)null, this.getBounds(), this.getLocationOnScreen(), aboutInfo, appNameVersion);
		about.pack();
		about.setVisible(true);
	}

    /**
     * Shows the default graph settings dialog centred on this component. Colours and grouping are
     * stored in Circontrol and saved only when the dialog was not cancelled.
     */
    protected void launchPreferencesDlg(){
      DefaultGraphSettingsDialog dlg = new DefaultGraphSettingsDialog((Frame)null, new GBackground(Circontrol.defaultGraphBackgroundColor), Circontrol.defaultGraphForegroundColor, Circontrol.defaultGraphGroupBy);
      dlg.pack();
      Rectangle rectangle = this.getBounds();
      Point point = this.getLocationOnScreen();
      int w = dlg.getPreferredSize().width;
      int h = dlg.getPreferredSize().height;
      // Example: with bounds 1024 by 768 and a dialog of 400 by 300, the offset is ((1024 - 400) /
      // 2, (768 - 300) / 2) = (312, 234) from this component's screen position.
      dlg.setBounds(point.x + (rectangle.width - w)/2, point.y + (rectangle.height - h)/2, w, h);
      dlg.setVisible(true);
      if (!dlg.isCanceled){
          Circontrol.defaultGraphBackgroundColor = dlg.getSelectedBackground().getColor();
          Circontrol.defaultGraphForegroundColor = dlg.getSelectedForegroundColor();
          Circontrol.defaultGraphGroupBy = dlg.getSelectedGroupBy();
          Circontrol.cfgSaveDefaultGraphSettings();
      }
    }

    /**
     * Handles only reconnection from the connection dialog. It pauses every worker and waits for
     * the actions thread to settle. Then it replaces url with the dialog's address, saves it as
     * the last connection and restarts.
     */
    public void ipConnectionEvent(IPConnectionEvent ipConnectionEvent) {
		switch (ipConnectionEvent.getID()) {
			case IPConnectionEvent.IP_RECONNECT: {
				if (systemActionsThread != null)
					systemActionsThread.pauseThread(true);
                if (scadaScreensThread != null)
                    scadaScreensThread.pauseThread(true);
                if (reportsThread != null)
                    reportsThread.pauseThread(true);
                if (toolbarsThread != null)
                    toolbarsThread.pauseThread(true);
                if (devicesTreeThread != null)
                    devicesTreeThread.pauseThread(true);
                if (systemStatusThread != null)
					systemStatusThread.pauseThread(true);
				if (eventsStatusThread != null)
					eventsStatusThread.pauseThread(true);
				if (mainInformationThread != null)
					mainInformationThread.pauseThread(true);
                try {
                	if (systemActionsThread != null) {
						// Polls every 100 ms until the actions thread is terminated, sleeping in a
						// timed wait, or never started.
						while (systemActionsThread.getState() != Thread.State.TERMINATED && systemActionsThread.getState() != Thread.State.TIMED_WAITING && systemActionsThread.getState() != Thread.State.NEW) {
	                        Thread.sleep(100);
						}
					}

				} catch(InterruptedException ex) {
				}
				// The list is cleared and refilled in place, so the notified-events window and the
				// threads that hold this same list see the new address.
				url.clear();
				url.add(((IPConnectionFrame)ipConnectionEvent.getSource()).getUrl());
	            if (notifiedEventsFrame != null)
	                notifiedEventsFrame.setURL(url);
	            Circontrol.cfgSaveLastUrlConnection(url.get(0));
				restartApplication();
				break;
			}
		}
    }

    /**
     * Dispatches toolbar, view and control events by id. The event source's type decides where
     * parameters such as device id, screen or report come from.
     */
    public void toolButtonEvent(ToolButtonEvent toolButtonEvent) {
        switch (toolButtonEvent.getID()) {
            case ToolButtonEvent.TB_PREVIOUS: {
                // Moves back only when history allows, snapshots the outgoing view into the setup
                // about to show, and rebuilds.
                if (setupList.canPrevious()) {
                	setupList.previous();
                    addBackgroundEmptyImage(setupList.active());
                	changeView();
				}
				break;
			}
			case ToolButtonEvent.TB_NEXT: {
				if (setupList.canNext()) {
					setupList.next();
	                addBackgroundEmptyImage(setupList.active());
					changeView();
				}
				break;
			}
			case ToolButtonEvent.TB_GRAPH: {
				// A graph control from the toolbar supplies period, grouping and range; any other
				// source opens a plain graph.
				if (toolButtonEvent.getSource() instanceof JShowGraphControl) {
					makeGraph((ShowGraphControl)((JShowGraphControl)toolButtonEvent.getSource()).getControl());
				} else
					makeGraph(null);
				break;
			}
			case ToolButtonEvent.TB_TABLE: {
				if (toolButtonEvent.getSource() instanceof JShowTableControl) {
					makeTable((ShowTableControl)((JShowTableControl)toolButtonEvent.getSource()).getControl());
				} else
					makeTable(null);
				break;
			}
			case ToolButtonEvent.TB_ALTATEC: {
				if (toolButtonEvent.getSource() instanceof JShowAltaTecControl) {
					makeAltaTec((ShowAltaTecControl)((JShowAltaTecControl)toolButtonEvent.getSource()).getControl());
				} else
					makeAltaTec(null);
				break;
			}
			case ToolButtonEvent.TB_PROPERTIES:
				if (activeView != null)
					activeView.launchProperties();
				break;
			case ToolButtonEvent.TB_PRINT:
				if (activeView != null)
					activeView.launchPrint();
				break;
			case ToolButtonEvent.TB_DEVICE: {
				if (toolButtonEvent.getSource() instanceof JMenuItem) {
					// The action command has a seven-character prefix before the device id, and
					// substring(7) keeps the id.
					String deviceId = ((JMenuItem)toolButtonEvent.getSource()).getActionCommand().substring(7);
					launchMonitorDevice(new DeviceInfo(deviceId, deviceId), null, false);
				} else if (toolButtonEvent.getSource() instanceof JShowDeviceControl) {
					String id = ((ShowDeviceControl)((JShowDeviceControl)toolButtonEvent.getSource()).getControl()).getDeviceId();
					// When the control has no device id, its device name is used as the id.
					if(id==null)
					id = ((ShowDeviceControl)((JShowDeviceControl)toolButtonEvent.getSource()).getControl()).getDevice();
					launchMonitorDevice(new DeviceInfo(id, id), ((ShowDeviceControl)((JShowDeviceControl)toolButtonEvent.getSource()).getControl()).getType(), false);
				} else if(toolButtonEvent.getSource() instanceof JParkingSensorControl) {
					String deviceName = ((JParkingSensorControl)toolButtonEvent.getSource()).getSensorName();
					launchMonitorDevice(new DeviceInfo(deviceName, deviceName), null, false);
				} else if(toolButtonEvent.getSource() instanceof DeviceView) {
					// Events from device or status views pass refresh true, so asking for the
					// device already shown rebuilds its view.
					launchMonitorDevice(((DeviceView)toolButtonEvent.getSource()).getFirstSelectedDevice(), null, true);
				} else if(toolButtonEvent.getSource() instanceof StatusTreeView) {
					launchMonitorDevice(((StatusTreeView)toolButtonEvent.getSource()).getFirstSelectedDevice(), null, true);
				}
				break;
			}
			case ToolButtonEvent.TB_SCREEN: {
				if (toolButtonEvent.getSource() instanceof JMenuItem) {
					// Same seven-character prefix as device items, here followed by the screen
					// name.
					String scada = ((JMenuItem)toolButtonEvent.getSource()).getActionCommand().substring(7);
					launchScada(scada);
				} else if (toolButtonEvent.getSource() instanceof JShowScadaControl) {
					String scada = ((ShowScadaControl)((JShowScadaControl)toolButtonEvent.getSource()).getControl()).getScada();
					launchScada(scada);
				}
				break;
			}
			case ToolButtonEvent.TB_REPORT: {
				if (toolButtonEvent.getSource() instanceof JMenuItem) {
					String report = ((JMenuItem)toolButtonEvent.getSource()).getActionCommand().substring(7);
					launchReport(report, null);
				} else if(toolButtonEvent.getSource() instanceof JShowReportControl) {
					String report = ((ShowReportControl)((JShowReportControl)toolButtonEvent.getSource()).getControl()).getReport();
					launchReport(report, (ShowReportControl)((JShowReportControl)toolButtonEvent.getSource()).getControl());
				}
				break;
			}
			case ToolButtonEvent.TB_ACTIVED_EVENTS: {
				launchActivedEventsFrame();
				break;
			}
			case ToolButtonEvent.TB_DEVICEEVENTS: {
				// Assumes the source is a device-events control; the cast fails for any other
				// source.
				makeDeviceEventsTable((ShowDeviceEventsControl)((JShowDeviceEventsControl)toolButtonEvent.getSource()).getControl());
				break;
			}
        	// The event source's text becomes the status bar's last action.
        	case ToolButtonEvent.TB_STATUS_MESSAGE: {
        		if (mainStatusBar != null)
	                mainStatusBar.setLastAction(toolButtonEvent.getSource().toString());
				break;
			}
            case ToolButtonEvent.TB_HISTORYCHANGED: {
				processHistoricChangedEvent(toolButtonEvent);
				break;
			}
			// Starts Tasks.jar in a new JVM from the execution directory, only when
			// hasTaskApplication confirms the file in desktop mode.
			case ToolButtonEvent.TB_TASKS:{
				if(hasTaskApplication()){
					// This path always names java.exe in the running JVM's bin directory.
					String javaApp = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java.exe";
					ProcessBuilder process = new ProcessBuilder(javaApp, "-jar", "Tasks.jar");
					File dir = new File(Circontrol.getExecDir());
					process.directory(dir);
					try {
						process.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Only toolbar buttons pass their control on; other sources are ignored.
			case ToolButtonEvent.TB_EXTRA_BUTTON_ACTION:{
				if(toolButtonEvent.getSource() instanceof JToolbarButton)
					processExtraButtonActionEvent(((JToolbarButton)toolButtonEvent.getSource()).getControl());
				break;
			}
			// Opens the given setup in a separate window and keeps it in the main history as well.
			case ToolButtonEvent.TB_CLONE_TO_WINDOW:{
				if (toolButtonEvent.getSource() instanceof AbstractSetupView) {
					WindowCreatorProvider windowCreatorProvider = new WindowCreatorProvider();
					WindowManager.getInstance().openWindow((AbstractSetupView)toolButtonEvent.getSource(), windowCreatorProvider);
				}
				break;
			}
			case ToolButtonEvent.TB_MOVE_TO_WINDOW:{
				if (toolButtonEvent.getSource() instanceof AbstractSetupView) {
				WindowCreatorProvider windowCreatorProvider = new WindowCreatorProvider();
						
				boolean openTab;
					openTab = WindowManager.getInstance().openWindow((AbstractSetupView)toolButtonEvent.getSource(), windowCreatorProvider);
					// After the setup opens in its own window, the main area steps back one entry
					// in history, so the moved view no longer shows here; no snapshot is taken on
					// this path.
					if (openTab && setupList.canPrevious()) {
						setupList.previous();
				    	changeView();
					}
				}
				break;
			}
     }
    }

    /**
     * Jumps to a history entry chosen from a radio menu item whose action command holds an
     * eight-character prefix followed by the index. A history of one entry is ignored.
     */
    protected void processHistoricChangedEvent(AWTEvent awtEvent) {
        if (awtEvent.getSource() instanceof JRadioButtonMenuItem && setupList.size() > 1) {
            // Example: a command with that prefix ending in 3 selects history index 3; a
            // non-numeric remainder makes Integer.parseInt throw.
            String temp = ((JRadioButtonMenuItem)awtEvent.getSource()).getActionCommand().substring(8);
            setupList.setActive(Integer.parseInt(temp));
            addBackgroundEmptyImage(setupList.active());
        	changeView();
        }
    }

    /**
     * Dispatches menu events. Navigation and view actions match toolButtonEvent. Checkbox items
     * store their state in configuration, and language change and logout end in
     * restartApplication.
     */
    public void mainMenuEvent(MainMenuEvent mainMenuEvent) {
		switch (mainMenuEvent.getID()) {
			// Moves back and rebuilds the view, snapshotting the outgoing view into the setup
			// about to show.
			case MainMenuEvent.MM_PREVIOUS: {
				setupList.previous();
                addBackgroundEmptyImage(setupList.active());
				changeView();
				break;
			}
			case MainMenuEvent.MM_NEXT: {
				setupList.next();
                addBackgroundEmptyImage(setupList.active());
				changeView();
				break;
			}
			case MainMenuEvent.MM_GRAPH: {
				makeGraph(null);
				break;
			}
			case MainMenuEvent.MM_TABLE: {
				makeTable(null);
				break;
			}
			case MainMenuEvent.MM_ALTATEC: {
				makeAltaTec(null);
				break;
			}
			case MainMenuEvent.MM_PROPERTIES:
				if (activeView != null)
					activeView.launchProperties();
				break;
			case MainMenuEvent.MM_PRINT:
				if (activeView != null)
					activeView.launchPrint();
				break;
			case MainMenuEvent.MM_DEVICE: {
				if (mainMenuEvent.getSource() instanceof JMenuItem) {
					String deviceId = ((JMenuItem)mainMenuEvent.getSource()).getActionCommand().substring(7);
					launchMonitorDevice(new DeviceInfo(deviceId, deviceId), null, false);

				}
				break;
			}
			case MainMenuEvent.MM_SCREEN: {
				if (mainMenuEvent.getSource() instanceof JMenuItem) {
					String scada = ((JMenuItem)mainMenuEvent.getSource()).getActionCommand().substring(7);
					launchScada(scada);
				}
				break;
			}
			case MainMenuEvent.MM_REPORT: {
				if (mainMenuEvent.getSource() instanceof JMenuItem) {
					String report = ((JMenuItem)mainMenuEvent.getSource()).getActionCommand().substring(7);
					launchReport(report, null);
				}
				break;
			}
			case MainMenuEvent.MM_ACTIVED_EVENTS: {
				launchActivedEventsFrame();
				break;
			}
			case MainMenuEvent.MM_DEVICES_STATUS: {
                makeDevicesStatus();
				break;
			}
			case MainMenuEvent.MM_TOOLBAR: {
                // The toolbar's visibility follows the menu checkbox, and the choice is saved for
                // the next start.
                if (mainToolbar != null)
					mainToolbar.setVisible(((JMenuItemEx)mainMenuEvent.getSource()).getState());
                Circontrol.cfgSaveVisibleToolbar(((JMenuItemEx)mainMenuEvent.getSource()).getState());
				break;
			}
			case MainMenuEvent.MM_STATUSBAR: {
				mainStatusBar.setVisible(((JMenuItemEx)mainMenuEvent.getSource()).getState());
                Circontrol.cfgSaveVisibleStatusbar(((JMenuItemEx)mainMenuEvent.getSource()).getState());
				break;
			}
			// Toggles the internal toolbar of the active view and saves the choice, so later views
			// can read it from configuration.
			case MainMenuEvent.MM_INTERNALTOOLBAR: {
                if (activeView != null)
                    activeView.setVisibleInternalToolbar(((JMenuItemEx)mainMenuEvent.getSource()).getState());
                Circontrol.cfgSaveVisibleInternalToolbar(((JMenuItemEx)mainMenuEvent.getSource()).getState());
				break;
			}

            case MainMenuEvent.MM_PREFERENCES: {
                launchPreferencesDlg();
				break;
			}
			case MainMenuEvent.MM_ABOUT: {
				launchAboutDlg();
				break;
			}
			case MainMenuEvent.MM_EXPORT:{
				if (activeView != null)
					activeView.launchExport();
				break;
			}
			// Logout restarts the client, and init registers the credentials again from the user
			// and password lists.
			case MainMenuEvent.MM_LOGOUT: {
				restartApplication();
				break;
			}
			// The connection window is created once, 320 by 260, with a minimum of 320 by 240.
			case MainMenuEvent.MM_CONNECT: {
				if (connectionFrame == null) {
					connectionFrame = new IPConnectionFrame(url);
					connectionFrame.pack();
					connectionFrame.addIPConnectionListener(this);
			    	Rectangle rect = this.getBounds();
			    	Point point = this.getLocationOnScreen();
			    	Dimension d = new Dimension(320, 240);
			    	connectionFrame.setMinimumSize(d);
			    	// Example: with bounds 1024 by 768, it is placed at (352, 134) from this
			    	// component's position, using 500 in place of the window's height.
			    	connectionFrame.setBounds(point.x + (rect.width - 320)/2, point.y + (rect.height - 500)/2, 320, 240+20);
				}
				connectionFrame.setVisible(true);
				break;
			}
			case MainMenuEvent.MM_LANGUAGE: {
				if (mainMenuEvent.getSource() instanceof JMenuItem) {
					// The action command has a nine-character prefix before the language code. The
					// code is saved and the texts reloaded before the restart.
					Circontrol.currentLanguage = ((JMenuItem)mainMenuEvent.getSource()).getActionCommand().substring(9);
                    Circontrol.cfgSaveLanguage(Circontrol.currentLanguage);
                    Language.addTexts();
				}
				if (connectionFrame != null) {
					connectionFrame.dispose();
					connectionFrame = null;
				}
				if (systemStatusThread != null)
					systemStatusThread.forceDeviceToChange();
				// Open connection dialogs are closed first, so they are rebuilt with the new
				// language.
				restartApplication();
				break;
			}
			case MainMenuEvent.MM_EXIT: {
				System.exit(0);

				break;
			}
			// Stores and saves the beep-on-lost-connection setting that processSystemStatusThread
			// reads.
			case MainMenuEvent.MM_NOCOMMBEEP: {
					noCommBeep = ((JMenuItemEx)mainMenuEvent.getSource()).getState();
					Circontrol.cfgSaveNoCommBeep(noCommBeep);
				break;
			}
			case MainMenuEvent.MM_HISTORYCHANGED: {
				processHistoricChangedEvent(mainMenuEvent);
				break;
			}
			case MainMenuEvent.MM_NOACTIONBEEP: {
					noActionBeep = ((JMenuItemEx)mainMenuEvent.getSource()).getState();
					Circontrol.cfgSaveNoActionBeep(noActionBeep);
				break;
			}
			case MainMenuEvent.MM_NOACTIONCHGVIEW: {
					noActionChgView = ((JMenuItemEx)mainMenuEvent.getSource()).getState();
					Circontrol.cfgSaveNoActionChgView(noActionChgView);
				break;
			}
			case MainMenuEvent.MM_NOACTIONEXTERNALAPP: {
					noActionExternalApp = ((JMenuItemEx)mainMenuEvent.getSource()).getState();
					Circontrol.cfgSaveNoActionExternalApp(noActionExternalApp);
				break;
			}
            // Reruns only the information request. The status, actions and events threads are no
            // longer NEW, so processMainInformationThread reapplies names, languages and menus and
            // starts a new toolbar loader without restarting the rest.
            case MainMenuEvent.MM_TIMEZONECHANGED: {
                try {
                    if (mainMenuEvent.getSource() instanceof JRadioButtonMenuItem){
                        if (mainMenu != null)
                            mainMenu.actualizeTimeZonesMenu();
                        if (connectionFrame != null) {
                            connectionFrame.dispose();
                            connectionFrame = null;
                        }
                        if (activedEventsFrame != null) {
                            activedEventsFrame.dispose();
                            activedEventsFrame = null;
                        }
                        // The open connection and active-events windows are closed first so they
                        // are rebuilt with the new zone.
                        mainInformationThread = new MainInformationThread("MainInformationThread");
                        mainInformationThread.setURL(url);
                        mainInformationThread.setRequest("/services/system/information.xml");
                        mainInformationThread.start();
                    }
                } catch (NumberFormatException ex) {
                    System.out.println("Main.mainMenuEvent : " + ex.getMessage());
                }
                break;
            }
			case MainMenuEvent.MM_HELP: {
				launchOnlineHelp();
				break;
			}
			case MainMenuEvent.MM_COMPANYURL: {
				launchCompanyUrl();
				break;
			}
			// Offers to install a downloaded update or to download a found one; see
			// launchUpdateUrl.
			case MainMenuEvent.MM_OPENUPDATEURL: {
				launchUpdateUrl();
				break;
			}
		}
	}

    /**
     * Stops every worker in three phases: pause, interrupt, then wait. MainThread and
     * mainViewThread are only interrupted, and every thread field ends null.
     */
    @Override
    public void stop() {
        // Pausing first lets each worker stop its requests before the interrupt reaches it.
        if (scadaScreensThread != null)
        	scadaScreensThread.pauseThread(true);
        if (reportsThread != null)
        	reportsThread.pauseThread(true);
        if (toolbarsThread != null)
        	toolbarsThread.pauseThread(true);
        if (devicesTreeThread != null)
        	devicesTreeThread.pauseThread(true);
        if (systemStatusThread != null)
        	systemStatusThread.pauseThread(true);
        if (eventsStatusThread != null)
        	eventsStatusThread.pauseThread(true);
        if (systemActionsThread != null)
        	systemActionsThread.pauseThread(true);
        if (mainInformationThread != null)
        	mainInformationThread.pauseThread(true);

		// Each worker gets up to five checks 100 ms apart, 0.5 s at most, to reach TERMINATED;
		// slower threads are abandoned.
		try {
			if (scadaScreensThread != null)
				scadaScreensThread.interrupt();
			if (reportsThread != null)
				reportsThread.interrupt();
			if (toolbarsThread != null)
				toolbarsThread.interrupt();
			if (devicesTreeThread != null)
				devicesTreeThread.interrupt();
			if (systemStatusThread != null)
				systemStatusThread.interrupt();
            if (eventsStatusThread != null)
				eventsStatusThread.interrupt();
            if (systemActionsThread != null)
                systemActionsThread.interrupt();
            if (mainInformationThread != null)
            	mainInformationThread.interrupt();
			// With eight workers, this wait can take up to about 4 s.
			int maxTries = 5;
			
            if (scadaScreensThread != null)
            	for (int i = 0; scadaScreensThread.getState() != Thread.State.TERMINATED && i<maxTries; i++)
				    Thread.sleep(100);
			if (reportsThread != null)
				for (int i = 0; reportsThread.getState() != Thread.State.TERMINATED && i<maxTries; i++)
				    Thread.sleep(100);
			if (toolbarsThread != null)
				for (int i = 0; toolbarsThread.getState() != Thread.State.TERMINATED && i<maxTries; i++)
				    Thread.sleep(100);
			if (devicesTreeThread != null)
				for (int i = 0; devicesTreeThread.getState() != Thread.State.TERMINATED && i<maxTries; i++)
				    Thread.sleep(100);
			// An unstarted status, events or actions thread is not waited on, since a NEW thread
			// never terminates on its own.
			if(systemStatusThread != null)
				if (systemStatusThread.getState() != Thread.State.NEW)
				    for (int i = 0; systemStatusThread.getState() != Thread.State.TERMINATED && i<maxTries; i++)
					    Thread.sleep(100);
			if(eventsStatusThread != null)
				if (eventsStatusThread.getState() != Thread.State.NEW)
					for (int i = 0; eventsStatusThread.getState() != Thread.State.TERMINATED && i<maxTries; i++)
					    Thread.sleep(100);
			if(systemActionsThread != null)
				if (systemActionsThread.getState() != Thread.State.NEW)
					for (int i = 0; systemActionsThread.getState() != Thread.State.TERMINATED && i<maxTries; i++)
					    Thread.sleep(100);
			if (mainInformationThread != null)
				for (int i = 0; mainInformationThread.getState() != Thread.State.TERMINATED && i<maxTries; i++)
				    Thread.sleep(100);

		} catch (InterruptedException ex) {
            System.out.println("InterruptedException : " + ex.getMessage());
		}

        // Interrupting mainThread ends the run loop at its next sleep, even when this is that same
        // thread.
        if (mainViewThread != null)
			mainViewThread.interrupt();
		if (mainThread != null)
			mainThread.interrupt();

        // Nulling every field lets restartApplication and the polling steps treat the old threads
        // as gone.
        mainThread = null;
		scadaScreensThread = null;
		reportsThread = null;
		toolbarsThread = null;
		devicesTreeThread = null;
		mainViewThread = null;
		systemStatusThread = null;
		systemActionsThread = null;
		eventsStatusThread = null;
		mainInformationThread = null;
	}

    /**
     * Created once, with every server option disabled. It is hidden by init until
     * processMainInformationThread applies the server's settings.
     */
    protected void createMenuBar() {
        if(mainMenu == null){
            mainMenu = new MainMenu();
            mainMenu.initializeDefaultMenu(true, false);
            mainMenu.enableMenuOptions(false);
            mainMenu.addMainMenuListener(this);
            setJMenuBar(mainMenu);
        }
    }

	/**
	 * Created once and hidden until the server allows it and the user preference enables it.
	 */
	protected void createStatusBar() {
		if(mainStatusBar == null){
            mainStatusBar = new MainStatusBar();
            mainStatusBar.addMainMenuListener(this);
            mainStatusBar.setVisible(false);
            getContentPane().add(mainStatusBar, BorderLayout.SOUTH);
        }
    }

    /**
     * Created once, disabled until the server is found, with the tasks button enabled only when
     * Tasks.jar is available.
     */
    protected void createToolBar() {
        if(mainToolbar == null){
            mainToolbar = new MainToolbar();
            mainToolbar.enableMenuOptions(false);
            mainToolbar.addToolButtonListener(this);
            mainToolbar.enableTasks(hasTaskApplication());
            getContentPane().add(mainToolbar, BorderLayout.NORTH);
        }
    }

    /**
     * Runs at applet start, from main, and again on every restart. It upgrades stored settings
     * after a version change, checks the Java version and resolves url and credentials. It then
     * loads the preferences, creates the bars once and starts the threads that are still NEW.
     */
    @Override
    public void init() {
        // Child components use BorderLayout positions, so another layout is replaced.
        if (!(getLayout() instanceof BorderLayout))
		    setLayout(new BorderLayout());

        // Stored settings are upgraded only when the recorded version is older than the running
        // one.
        VersionControl versionControl = new VersionControl();
        if (versionControl.getOldVersion() < versionControl.getActualVersion())
            versionControl.updateVersion();

		try {
			// Turns off the Direct3D pipeline of Java 2D. Where setting system properties is not
			// permitted, the failure is only logged.
			System.setProperty("sun.java2d.d3d", "false");
		} catch (Exception e) {
			System.out.println("sun.java2d.d3d property is not accessible... Omiting...");
		}

		// The first three characters of java.version are read as a number, so 1.6.0_45 gives 1.6
		// and 11.0.2 gives 11.0.
		String version = System.getProperty("java.version");
		double dimension = 0;
		if (version != null && version.length() > 2)
			dimension = Double.parseDouble(version.substring(0, 3));
		System.out.println(version + " = " + dimension);

		// A parsed value below 1.6 shows a warning, but init continues.
		if (dimension < 1.6)
			JOptionPane.showMessageDialog(this, Language.get("IDS_10205"));

        // After this, url holds at least one address, which every later url.get(0) relies on.
        url = getTargetURL(url);
		// The first user and password, or null when none was given, are registered for url 0.
		Circontrol.putElementAuth(url.get(0), user.isEmpty() ? null : user.get(0),password.isEmpty() ? null : password.get(0), false);

        noCommBeep = Circontrol.cfgLoadNoCommBeep();
        noActionBeep = Circontrol.cfgLoadNoActionBeep();
        noActionChgView = Circontrol.cfgLoadNoActionChgView();
        noActionExternalApp = Circontrol.cfgLoadNoActionExternalApp();
        Circontrol.cfgLoadTimeSleepApp();
        Circontrol.systemFont = getContentPane().getFont();
        Circontrol.cfgLoadMaxSetupList();
        // Saving right after loading writes the value now held back to configuration.
        Circontrol.cfgSaveMaxSetupList(Circontrol.maxSetupListSize);

		// On restart, the bars already exist and these calls do nothing.
		createMenuBar();
		createStatusBar();
		createToolBar();

		// Both are hidden until processMainInformationThread applies the server's menu and toolbar
		// settings.
		mainMenu.setVisible(false);
		mainToolbar.setVisible(false);
        actualizePreviousNext();
        // Only a NEW thread is started, so on restart this starts the thread made in
        // restartApplication, and in applet mode it starts the one made by the constructor.
        if (mainThread.getState() == Thread.State.NEW)
            mainThread.start();
        if (mainViewThread != null && mainViewThread.getState() == Thread.State.NEW)
            mainViewThread.start();
        // The information thread is the first to contact the server; the other workers wait for it
        // to finish.
        if (mainInformationThread != null && mainInformationThread.getState() == Thread.State.NEW) {
            mainInformationThread.setURL(url);
			mainInformationThread.setRequest("/services/system/information.xml");
			mainInformationThread.start();
		}
	}

    /**
     * Reacts to VersionUpdateService events carried as an Integer id in the event source.
     */
    public void processVersionUpdateEvent(EventObject event) {
		if (event.getSource() instanceof Integer) {
			int eventID = ((Integer)event.getSource()).intValue();
			// After a download, the update is recorded as available but not yet to install, and
			// the status bar shows it. launchUpdateUrl then reloads this state and offers to
			// install it.
			if (eventID == VersionUpdateEvent.UPDATE_FILE_DOWNLOADED.intValue()) {

				Circontrol.cfgSaveUpdateVersionInformation(true, false);
				mainStatusBar.setStateUpdates(true, true);
				launchUpdateUrl();

			} else if (eventID == VersionUpdateEvent.UPDATE_ERROR.intValue()) {
				// A download error only shows a message; the stored update is kept.
				JOptionPane.showMessageDialog(this, "ERROR AL DESCARGAR LA ACTUALIZACI\u00d3N.");
			}
		}
	}

    /**
     * Desktop entry point. It first handles a pending update, then reads the arguments and blocks
     * a second instance unless allowed. It then sets the look and feel, builds a frame with this
     * class as content pane, runs init and restores the saved geometry.
     */
    public static void main(String[] args) {

    	// May start the updater and exit the JVM before anything else runs.
    	checkForUpdate();

    	try {


    		boolean undecorated = false;
    		boolean multipleInstance = false;

	        String user = null;
	        String password = null;
	        String url = null;


	        // Recognised arguments are undecorated, classic, multipleinstance, user:, password:
	        // and sleep: followed by milliseconds. Any other argument is taken as the server URL
	        // and saved as the last connection, so the last such argument wins.
	        if (args.length > 0) {
	            for (String arg : args) {
	                if (arg.equals("undecorated")) {
	                	undecorated = true;
	                }else if (arg.equals("classic")) {
	                	Circontrol.classic = true;
	                }else if (arg.equals("multipleinstance")) {
	                	multipleInstance = true;
	                } else if (arg.startsWith("user:")) {
	                    user = arg.substring("user:".length());
	                } else if (arg.startsWith("password:")) {
	                    password = arg.substring("password:".length());
	                }else if (arg.startsWith("sleep:")) {
	                	Circontrol.setTimeSleepApp((Integer.valueOf(arg.substring("sleep:".length()))));
                    } else {
	                    // Saving it here makes getTargetURL's fallback match this address as well.
	                    url = arg;
	                    Circontrol.cfgSaveLastUrlConnection(url);

	                }
	            }
	        }


	        // Loads the height settings used later when sizing menus.
	        Circontrol.loadHeightXML();

	        // Locking fails when another instance holds the CLIENT lock. The exception jumps to
	        // the catch below, which asks that instance to come to the front.
	        if (!multipleInstance)
	        	SecuritySingleInstanceBlocker.getInstance().lock("CLIENT");

			// Without undecorated, frames and dialogs draw their decorations through the look and
			// feel.
			if (!undecorated) {
				JFrame.setDefaultLookAndFeelDecorated(true);
				JDialog.setDefaultLookAndFeelDecorated(true);
			}

			// Outside classic mode, the Substance skin comes from the saved look, or a fixed
			// default skin and watermark when none is saved. Any failure is ignored and the
			// default look stays.
			if(!Circontrol.classic){
				try {
					InfoLAF info = Circontrol.cfgLoadLookAndFeel();
					// A saved look sets skin, theme, watermark, button shaper, border painter and
					// gradient painter from its stored names.
					if(info == null){
						org.jvnet.substance.SubstanceLookAndFeel.setSkin("org.jvnet.substance.skin.BusinessBlueSteelSkin");
						org.jvnet.substance.SubstanceLookAndFeel.setCurrentWatermark("org.jvnet.substance.watermark.SubstanceMetalWallWatermark");
					}else{
						org.jvnet.substance.SubstanceLookAndFeel.setSkin("org.jvnet.substance.skin."+info.getTheme()+"Skin");
						org.jvnet.substance.SubstanceLookAndFeel.setCurrentTheme("org.jvnet.substance.theme.Substance"+info.getTheme()+"Theme");
						org.jvnet.substance.SubstanceLookAndFeel.setCurrentWatermark("org.jvnet.substance.watermark.Substance"+info.getWater()+"Watermark");
						org.jvnet.substance.SubstanceLookAndFeel.setCurrentButtonShaper("org.jvnet.substance.button."+info.getButtonF()+"ButtonShaper");
						org.jvnet.substance.SubstanceLookAndFeel.setCurrentBorderPainter("org.jvnet.substance.border."+info.getButtonB()+"BorderPainter");
						org.jvnet.substance.SubstanceLookAndFeel.setCurrentGradientPainter("org.jvnet.substance.painter."+info.getColorD()+"GradientPainter");
					}



				} catch (Exception e) {
				}
			}
			// From here on the code runs as a desktop client, which changes getTargetURL,
			// actualizeAppName and the update handling.
			Circontrol.isApplet = false;
            JFrame frame = new JFrame();
            frame.addWindowListener(new WindowAdapter() {
            	
                // On closing in non-classic mode, stops Substance's threads and saves the current
                // look names with all whitespace removed, so they fit the class names built above
                // at the next start.
                public void windowClosing(WindowEvent event) {
                	if(!Circontrol.classic){
                		org.jvnet.substance.SubstanceLookAndFeel.stopThreads();
	                	Circontrol.cfgSaveLookAndFeel(SubstanceLookAndFeel.getCurrentThemeName().replaceAll("\\s", ""),
	     																		SubstanceLookAndFeel.getCurrentWatermarkName().replaceAll("\\s", ""),
	     																		SubstanceLookAndFeel.getCurrentButtonShaperName().replaceAll("\\s", ""),
	     																		SubstanceLookAndFeel.getCurrentBorderPainterName().replaceAll("\\s", ""),
	     																		SubstanceLookAndFeel.getCurrentGradientPainterName().replaceAll("\\s", ""));
                	}

                    super.windowClosing(event);
                }
            });

            // The SCADA toolbar is shown only in a decorated frame.
            Circontrol.viewScadaToolbar = !undecorated ? true : false;

            if (undecorated)
            	frame.setUndecorated(true);

            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getRootPane().setOpaque(false);
			frame.getLayeredPane().setOpaque(false);


			// Arguments go into the single-entry lists before init reads them.
			Main_2 amtClient = new Main_2();
            if (url != null)
            	amtClient.url.add(url);
            if (user != null)
            	amtClient.user.add(user);
            if (password != null)
            	amtClient.password.add(password);
			// Read before init, which may save new geometry on its first poll.
			java.util.ArrayList<Integer> windowSettings = Circontrol.cfgLoadWindowSettings();
			frame.setContentPane(amtClient);
            java.net.URL defaultImageUrl = Main_2.class.getResource(Circontrol.defaultImageString);
            Circontrol.defaultAppImage = Toolkit.getDefaultToolkit().getImage(defaultImageUrl);
            frame.setIconImage(Circontrol.getApplicationImage());
			Circontrol.LoadGraphSettings();
			amtClient.init();
			frame.pack();
			// The preferred size is set after pack, so it does not change the size pack already
			// set.
			frame.setPreferredSize(new Dimension(1024, 768));
			frame.setMinimumSize(new Dimension(640, 480));
			// Four -1 values mean the frame was maximized when last saved.
			if (windowSettings.get(0) == -1 && windowSettings.get(1) == -1 && windowSettings.get(2) == -1 && windowSettings.get(3) == -1) {
				frame.setExtendedState(frame.getState() | Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ);
			} else {
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Saved bounds are used only if the top-left corner lies before the screen's far
				// edges and some part reaches past the origin. Example: on a 1920 by 1080 screen,
				// a saved x of 2000 fails the test and the frame is maximized instead.
				if (windowSettings.get(0) < screenSize.width && windowSettings.get(1) < screenSize.height && windowSettings.get(0) + windowSettings.get(2) > 0 && windowSettings.get(1) + windowSettings.get(3) > 0) {
					frame.setBounds(windowSettings.get(0), windowSettings.get(1), windowSettings.get(2), windowSettings.get(3));
				} else {
					frame.setExtendedState(frame.getState() | Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ);
				}
			}
			frame.setVisible(true);

    	} catch (SecuritySingleInstanceBlocker.SecuritySingleInstanceException e){
            // Reached when another instance holds the lock. A temporary channel sends CLIENT,
            // which that instance's listener answers by raising its frame.
            ClientMessageCommunication clientMessageCommunication = new ClientMessageCommunication(null);
            clientMessageCommunication.sendMessage("CLIENT");
			try {
				// The channel stays open for one second before it is disposed, and then main ends
				// without opening a window.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			} finally {
	            clientMessageCommunication.dispose();
			}
			System.out.println("Client aplication is running...");
        }
	}

  /**
   * Runs before anything else in main. It deletes any leftover update.jar. When an update is both
   * available and marked to install, it copies the bundled updater to update.jar, starts it in a
   * new JVM and exits.
   */
  private static void checkForUpdate(){
	Circontrol.cfgLoadUpdateInformacion();
	// Relative to the working directory, as is the later launch of update.jar.
	File file = new File("update.jar");
	if(file.exists()){
		file.delete();
	}
  	// Both flags come from the saved update information loaded just above.
  	if(Circontrol.updateAvailable && Circontrol.installUpdate){
  		// The updater is read from the application's own resources.
  		InputStream reader = Main_2.class.getResourceAsStream("/resources/updater/updater.jar");
  		OutputStream output = null;
  		try {
  			output = new FileOutputStream(file);
  			output = new BufferedOutputStream(output); 
  			int local = 0;
   			byte[] buffer = new byte[1024 * 2];
   			// Copies in 2048-byte chunks until read returns -1 at end of stream.
   			while((local = reader.read(buffer))>0){
   				output.write(buffer, 0, local);
   			}
   			output.flush();
  		} catch (FileNotFoundException e) {
  			e.printStackTrace();
  			return;
  		} catch (IOException e) {
  			e.printStackTrace();
  			return;
  		} finally{
  			if(output != null){
  				try {
	  				output.close();
				} catch (IOException e) {
					
				}
  			}
  			if(reader != null){
  				try {
  					reader.close();
				} catch (IOException e) {
					
				}
  			}
  		}
    // Uses java.exe when the path separator is a backslash and java otherwise.
    String javaApp = System.getProperty("java.home")+File.separator+"bin"+File.separator+(File.separatorChar == '\\' ? "java.exe" : "java");
    try {
   		Runtime.getRuntime().exec(javaApp + " -jar " + "update.jar");
   	} catch (IOException e) {
   		e.printStackTrace();
   	}
   	
		// The JVM exits once the updater has been started; a copy failure returns earlier and the
		// client starts normally.
		System.exit(0);
  	}
  }

}
