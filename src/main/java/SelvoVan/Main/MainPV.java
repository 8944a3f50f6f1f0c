/*
 * Runs the main window of a Swing desktop client whose background loop drives a series of HTTP
 * request threads and turns their results into menus, views and configuration. The constructor
 * creates the worker threads in NEW state and shows a startup progress dialog. main,
 * initializeInfo and init then start the loop in run, which every 100 ms calls launch methods,
 * each starting its thread only when that thread is NEW and earlier stages are finished, and
 * process methods, which consume a TERMINATED thread and set its field to null. The null or NEW
 * state of these shared fields is the only ordering between stages. Menu, toolbar and view events
 * only create threads or push setup views onto the history list, which changeView turns into the
 * visible view.
 */
package SelvoVan.Main;

import Base.AbstractSetupView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.SecuritySingleInstanceBlocker;
import Base.StatusBarInterface;
import Base.Tree;
import Base.Updates.VersionUpdate;
import Base.Updates.VersionUpdateEvent;
import Base.WindowManager;

import Beans.Exporter.Exporter;

import Controls.ImageControl;
import Controls.ShowGraphControl;
import Controls.ShowTableControl;

import Devices.DeviceSetupView;

import Dialogs.DI;

import Events.MainMenuEvent;
import Events.MainMenuListener;
import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import Graphs.GraphSetupView;
import Graphs.MultiGraphSetupView;

import Main.QualityView.QualitySetupView;
import Main.QualityView.QualityView;

import MainFrame.Main_2;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.LanteVel.JPVFileChooser;
import SelvoVan.Base.Logger;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.PVDeviceInfoFile;
import SelvoVan.Base.WebServer;
import SelvoVan.Base.WindowCreatorProviderPv;
import SelvoVan.Devices.DeviceRegistersSetupView;
import SelvoVan.Devices.PVDeviceView;
import SelvoVan.Devices.PVDeviceViewRegisters;
import SelvoVan.DevicesStatus.StaticDevicesStatusSetupView;
import SelvoVan.DevicesStatus.StatusTreeView;
import SelvoVan.Dialogs.CalculatedVariablesConfigurationDialog;
import SelvoVan.Dialogs.ImportExportRequest;
import SelvoVan.Dialogs.PVAboutDlg;
import SelvoVan.Dialogs.StartApplicationDialog;
import SelvoVan.Dialogs.UnitsDialog;
import SelvoVan.Events.Messages.TreeGroupAction;
import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Events.SelvoVanListener;
import SelvoVan.Graphs.GraphViewPV;
import SelvoVan.Graphs.MultiGraphViewPv;
import SelvoVan.Requests.CalculatedVariablesThread;
import SelvoVan.Requests.EngineThread;
import SelvoVan.Requests.SystemConfigurationThread;
import SelvoVan.Requests.TimeZonesThread;
import SelvoVan.Tables.TableSetupViewPV;
import SelvoVan.Tables.TableViewPV;
import SelvoVan.Utils.Config;
import SelvoVan.Utils.Utils_2;

import Requests.MainInformationThread;
import Requests.SystemStatusThread;
import Requests.UpdateServiceThread;

import Utils.FileXmlManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Serves as the frame's content pane and as the listener for toolbar, menu, status bar and view
 * events. Event handlers run on the Swing thread, while run polls the worker threads on its own
 * thread, and both read and write the same thread fields.
 */
public class MainPV
extends Main_2
implements Runnable, StatusBarInterface, ToolButtonListener, MainMenuListener, SelvoVanListener {

	/**
	 * A non-null value means an import or export is pending or running, and the
	 * calculated-variables, time-zone, system-configuration and reset launches all wait while it
	 * is set. It is created by exportConfiguration, or by processSystemConfigurationThread during
	 * startup. launchInstallationImportExport starts it while isNew, and
	 * processInstallationImportExport disposes it and sets it back to null.
	 */
	private ImportExportRequest importExportManager;
	
	protected MainMenuPV mainMenu = null;
	protected MainStatusBarPV mainStatusBar = null;
	protected MainToolbar mainToolbar = null;
	
	/**
	 * Like the other request thread fields, each value is a state marker. NEW means waiting to be
	 * launched, TERMINATED means waiting to be processed, and null means the stage is done.
	 * Assigning a fresh instance schedules another request on the next loop pass.
	 */
	protected SystemConfigurationThread systemConfigurationThread = null;	
	protected CalculatedVariablesThread calculatedVariablesThread = null;	
	
	/**
	 * The only assignment of a new instance is in the constructor, so the time-zone list is
	 * requested once per process. After processing, the field stays null, which lets
	 * launchSystemConfigurationThread proceed.
	 */
	protected TimeZonesThread timeZonesThread = null;
	
	/**
	 * While this field is non-null, no calculated-variables, time-zone or system-configuration
	 * request is launched or processed.
	 */
	protected EngineThread resetEngineThread = null;
	
	/**
	 * The thread that runs the run loop. init starts it only while it is NEW, and
	 * restartApplication replaces it with a new one.
	 */
	protected Thread mainThread = null;

	protected QualityView qualityView;
	protected CalculatedVariablesConfiguration calculatedVariablesConfiguration;
	/**
	 * Null until processTimeZonesThread copies the list from its thread.
	 * processSystemConfigurationThread then attaches it to every system configuration it receives.
	 */
	protected Vector<String> timeZones;
	
	/**
	 * The startup progress dialog. It is disposed and set to null when the startup import
	 * finishes, so every later use checks for null first.
	 */
	protected StartApplicationDialog mainDialog;
	
	protected WebServer webServer;
	
	/**
	 * True from construction until the first import of changed devices completes in
	 * processInstallationImportExport. While it is true, run checks the startup timeout and skips
	 * status polling, web requests and update handling.
	 */
	protected boolean isStartingApplication;
	
	protected String filesLastPath;
	
	/**
	 * Start of the current startup timeout window. It is reset when main information arrives,
	 * before the startup import and when startup ends, so MAX_TIMEOUT_INIT bounds each step rather
	 * than the whole startup.
	 */
	protected long initTime = System.currentTimeMillis();
	
	/**
	 * When true, the next finished export also schedules a fresh calculated-variables request.
	 * exportConfiguration sets it to true only for a calculated-variables export, and
	 * processInstallationImportExport clears it after use.
	 */
	protected boolean needImportCalculatedVariables;
	
	static public SecuritySingleInstanceBlocker securitySingleInstance = null;
	
	public MainPV() {
		super();
		getRootPane().setOpaque(false);
		getLayeredPane().setOpaque(false);
		// The saved language has to be applied before addTexts, because addTexts chooses its
		// Spanish or English overrides from currentLanguage.
		String language = Circontrol.cfgLoadLanguage();
		if (language != null) {
			Circontrol.currentLanguage = language;
		}
		addTexts();
		version = "1.6.1";
		
		// Restores the last folder used for opening files and the stored preferences for the files
		// time-zone dialog.
		filesLastPath = Utils_2.cfgLoadFilesPath();
		Config.lastFilesOlsonTimeZone = Utils_2.cfgLoadPreferredTimeZone();
		Config.showFilesTimeZoneDialog = Utils_2.cfgLoadShowTimeZoneDialog();
		isStartingApplication = true;
		
		needImportCalculatedVariables = true;
		importExportManager = null;
		
		qualityView = null;
		calculatedVariablesConfiguration = new CalculatedVariablesConfiguration();
		timeZonesThread = new TimeZonesThread();
		timeZones = null;
		
		// These threads are created in NEW state and are not started here. init starts the
		// information thread, and the run loop starts the others. initializeInfo replaces the
		// calculated-variables and system-configuration threads again before init.
		mainInformationThread = new MainInformationThread("MainInformationThread");
		systemStatusThread = new SystemStatusThread("SystemStatusThread");
		calculatedVariablesThread = new CalculatedVariablesThread("CalculatedVariablesThread");
		systemConfigurationThread = new SystemConfigurationThread("SystemConfigurationThread");
		
		webServer = new WebServer();
		
		// Shown before the frame exists. Config.MAX_TIMEOUT_INIT may already have been raised by a
		// timeout= argument, because main parses the arguments before calling this constructor.
		mainDialog = new StartApplicationDialog(getApplicationString(), Config.MAX_TIMEOUT_INIT);
		mainDialog.setMessage(Language.get("IDS_10146"));
		mainDialog.setVisible(true);
		
		// Created but not started, so the loop cannot begin before init has built the menus and
		// toolbar it updates.
		mainThread = new Thread(this, "MainThread");

		// Converts the dropped files to canonical paths. A path that throws becomes null, and
		// openFiles skips null entries. invokeLater moves openFiles, which looks up a window
		// ancestor and may change the active setup view, onto the Swing event thread.
		new CustomFileDrop(this, new CustomFileDrop.Listener() {
			public void filesDropped( File[] files )
			{
				if (files == null || files.length == 0) {
					return;
				}
				final String [] filesNames = new String [files.length];
				for(int i = 0; i < files.length; i++) {
					try {
						filesNames[i] = files[i].getCanonicalPath();
					}
					catch (IOException e) {
						System.out.println(getClass().getName()+" : "+e.getMessage());
						filesNames[i] = null;
					}
				}
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						openFiles(filesNames);
					}
				});
			}
		});
	}
	
	private void launchInstallationImportExport() {
		// isNew limits this to a request that has not been started, so each request is launched
		// exactly once even though run calls this on every pass. Menu, toolbar and view stay
		// disabled until processing completes, and the later calls to changeView or
		// processSystemStatusThread enable them again.
		if(importExportManager != null && importExportManager.isNew()) {
			if(mainMenu != null) mainMenu.enableMenuOptions(false);
			if(mainToolbar != null) mainToolbar.enableMenuOptions(false);
			if(activeView != null) activeView.enableView(false);
			if(importExportManager.isImportMode()) {				
				Logger.log("launchInstallationImportExport - IMPORT");
				importExportManager.start();
			} else {
				Logger.log("launchInstallationImportExport - EXPORT");
				// An export is always given the current system configuration at start time, so
				// edits made between exportConfiguration and this pass are included.
				if(activeView != null) addBackgroundEmptyImage(activeView.getSetupView());
				importExportManager.setConfiguration(DriverConfigManager.getInstance().getSystemConfiguration());				
				importExportManager.start();	
			}
		} 
	}
	
	private void processInstallationImportExport() {
		if(importExportManager == null) return;
		// Until the request thread finishes, this only logs, and every stage that checks
		// importExportManager stays blocked.
		if(importExportManager.isTerminated()) {
			if(importExportManager.isImportMode()) {
				Logger.log("processInstallationImportExport - IMPORT");
				// Only the startup import applies the returned setup and completes startup. An
				// import at any other time is just disposed. Startup ends here by applying the
				// setup, showing the frame, closing the progress dialog, enabling the menus,
				// starting the optional web server and showing the first view.
				if(isStartingApplication) {
					DriverConfigManager.getInstance().setSetup(importExportManager.getSetup());
					Component component = getParent();
					// Walks up the parent chain to the enclosing JFrame. The frame is first made
					// visible here, because main never shows it.
					while(!(component == null || component instanceof JFrame)) {
						component = component.getParent();
					}
					if(component != null) {
						((JFrame)component).setVisible(true);
					}
					mainDialog.setMessage(Language.get("IDS_10146"));
					closeDialog: {
						if (mainDialog != null) {
							mainDialog.completeProgress(Language.get("IDS_10146"));
							mainDialog.setVisible(false);
							mainDialog.dispose();
							mainDialog = null;
						}
					}	
					mainMenu.enableMenuOptions(true);
					mainToolbar.enableMenuOptions(true);
					// A port of -1 means no files web server. Otherwise, the server's request pool
					// is drained by processWebServerRequests once startup has ended.
					if (Config.DEFAULT_FILES_PORT != -1) {
						webServer.setName("SelvoVanServer");
						webServer.setPort(Config.DEFAULT_FILES_PORT);
						webServer.start();
					}
					// On a first start there is no view yet, so the device status tree is opened.
					// Otherwise, the current history entry is rebuilt.
					if (activeView == null) {
						makeDevicesStatus();
					} else {
						changeView();
					}
					// initTime is reset before isStartingApplication becomes false, so the timeout
					// check in run no longer applies after this pass.
					initTime = System.currentTimeMillis();					
					isStartingApplication = false;
				} 
				importExportManager.dispose();
				importExportManager = null;
			} else {
				Logger.log("processInstallationImportExport - EXPORT");
				// Shows the request's error message on the enclosing frame and uses the frame
				// title as the dialog title.
				if(importExportManager.hasError()) {
					Component component = getParent();
					while(!(component == null || 
							component instanceof JFrame)) {
						component = component.getParent();
					}
					JOptionPane.showMessageDialog(
							(Window)component, 
							importExportManager.getErrorMsg(), 
							((JFrame)component).getTitle(), 
							JOptionPane.ERROR_MESSAGE);
				}
				importExportManager.dispose();
				importExportManager = null;
				// After any export, a new system-configuration request is scheduled so the local
				// copy matches the server. The calculated variables are reloaded only after their
				// own export. During startup, this creates the cycle export, reload configuration,
				// then re-check in processSystemConfigurationThread, until nothing more needs
				// exporting and the changed-devices import is created.
				if (needImportCalculatedVariables) {
					calculatedVariablesThread = new CalculatedVariablesThread("CalculatedVariablesThread");
					needImportCalculatedVariables = false;
				}
				systemConfigurationThread = new SystemConfigurationThread("SystemConfigurationThread");
			}
		} else {
			Logger.log("processInstallationImportExport - WORKING");
		}
	}
	
	/**
	 * resetEngineThread is only created, in NEW state, by TB_RESET or by openFiles. It is
	 * started here once no import/export is pending and a server URL is known.
	 */
	private void launchResetEngineThread() {
		// The server URL list must be non-empty because the reset request is sent to it. The
		// NEW-state check keeps later passes from starting the same thread twice.
		if (importExportManager == null && resetEngineThread != null && url != null && 
				url.size() != 0 && resetEngineThread.getState() == Thread.State.NEW) {
			Logger.log("launchResetEngineThread");
			// The current setup view is passed to addBackgroundEmptyImage before the UI is
			// disabled. processResetEngineThread later reads getBackgroundEmptyImage from it for
			// the loading view.
			addBackgroundEmptyImage(activeView.getSetupView());
			if (mainMenu != null) {
				mainMenu.enableMenuOptions(false);
			}
			if (mainToolbar != null) {
				mainToolbar.enableMenuOptions(false);
			}
			if (activeView != null) {
				activeView.enableView(false);
			}
			resetEngineThread.setURL(url);
			resetEngineThread.setTypeRequest(EngineThread.RESET);
			resetEngineThread.start();
		}
	}
		
	private void processResetEngineThread() {
		// Nothing is handled while the window is hidden or has no view, so a reset finished during
		// startup is consumed only after the frame is shown.
		if (resetEngineThread == null || !isVisible()) return;
		if (activeView == null) return;
		if (resetEngineThread.getState() == Thread.State.TERMINATED) {
			Logger.log("processResetEngineThread - TERMINATED");
			// A pending configuration request is dropped, and fresh calculated-variables and
			// system-configuration threads are queued. The data is therefore reloaded only after
			// the reset has finished.
			if (systemConfigurationThread != null) {
				systemConfigurationThread.interrupt();
				systemConfigurationThread = null;
			}
			resetEngineThread.interrupt();
			resetEngineThread = null;
			calculatedVariablesThread = new CalculatedVariablesThread("CalculatedVariablesThread");
			systemConfigurationThread = new SystemConfigurationThread("SystemConfigurationThread");
		} else {
			Logger.log("processResetEngineThread - WORKING");
			// The loading view replaces the active view only once. On later passes activeView is
			// already an EmptyView and nothing changes.
			if (!(activeView instanceof EmptyView)) {
				BufferedImage backgroundEmptyImage = activeView.getSetupView().getBackgroundEmptyImage();
				EmptySetupView emptySetupView = new EmptySetupView(null, Circontrol.getLoadingIconSequence(), backgroundEmptyImage);
				activeView.frozenView(false);
				getContentPane().remove(activeView);
				activeView = new EmptyView(emptySetupView);
				activeView.addToolButtonListener(this);
				getContentPane().add(activeView, BorderLayout.CENTER);
			}
		}
	}
	
	private boolean isServerFound() {
		// During an import or export, an HTTP 503 from the status thread still counts as finding
		// the server. For example, a 503 while importExportManager is set returns true, so run
		// does not take the connection-lost exit. The same 503 with no request pending returns
		// false.
		boolean serverFound = systemStatusThread.getServerFound();
		if(!serverFound && importExportManager != null) {
			return systemStatusThread.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE;
		}
		return serverFound;
	}
	
	private String getApplicationString() {
		return "SelvoVan Plus " + version;
	}
	
	protected void launchCalculatedVariablesThread() {
		// Waits until the main information has been processed and no import, export or reset is
		// pending. Only a NEW thread is started, so each instance sends one request.
		if (mainInformationThread == null && importExportManager == null && resetEngineThread == null && calculatedVariablesThread != null && calculatedVariablesThread.getState() == Thread.State.NEW) {
			calculatedVariablesThread.setURL(Utils_2.getDefaultUrl());
			calculatedVariablesThread.setRequest("/services/calculated/getVariablesGroups.xml");
			calculatedVariablesThread.start();
			Logger.log("Main.launchCalculatedVariablesThread: "+Utils_2.getDefaultUrl()+"/services/calculated/getVariablesGroups.xml");
		}
	}
	
	protected void processCalculatedVariablesThread() {
		if (mainInformationThread == null && importExportManager == null && resetEngineThread == null && calculatedVariablesThread != null) {
			if (calculatedVariablesThread.getState() == Thread.State.TERMINATED) {
				Logger.log("processCalculatedVariablesThread - TERMINATED");
				// The received configuration replaces the local one, which the
				// calculated-variables dialog and its export use afterwards.
				calculatedVariablesConfiguration = calculatedVariablesThread.getCalculatedVarailblesConfiguration();
				calculatedVariablesThread.interrupt();
				calculatedVariablesThread = null;				
			} else {				
				Logger.log("processCalculatedVariablesThread - WORKING");
				// During startup, progress is shown only in the dialog. Later, the main area shows
				// a loading view that reuses the background image of the current setup view.
				if(isStartingApplication && mainDialog != null) {
					mainDialog.setMessage(Language.get("IDS_10146"));
				} else {
					EmptySetupView emptySetupView = new EmptySetupView(null, 
							Circontrol.getLoadingIconSequence(), 
							activeView.getSetupView().getBackgroundEmptyImage());
					if (!(activeView instanceof EmptyView)) {
						activeView.frozenView(false);
						getContentPane().remove(activeView);
						activeView = new EmptyView(emptySetupView);
						activeView.addToolButtonListener(this);
						getContentPane().add(activeView, BorderLayout.CENTER);
					} else {
						activeView.setSetupView(emptySetupView);
						getContentPane().add(activeView, BorderLayout.CENTER);
						getContentPane().doLayout();
					}
					activeView.doLayout();
				}
			}
		}
	}
	
	protected void launchTimeZonesThread() {
		// Uses the same gates as the calculated-variables launch, so both requests can run at the
		// same time.
		if (mainInformationThread == null && importExportManager == null && resetEngineThread == null && timeZonesThread != null && timeZonesThread.getState() == Thread.State.NEW) {
			timeZonesThread.setURL(Utils_2.getDefaultUrl());
			timeZonesThread.setRequest("/services/system/timeZones.xml");
			timeZonesThread.start();
			Logger.log("Main.launchTimeZonesThread: "+Utils_2.getDefaultUrl()+"/services/system/timeZones.xml");
		}
	}
	
	protected void processTimeZonesThread() {
		if (mainInformationThread == null && importExportManager == null && resetEngineThread == null && timeZonesThread != null) {
			if (timeZonesThread.getState() == Thread.State.TERMINATED) {
				Logger.log("processTimeZonesThread - TERMINATED");
				// The list is kept in a field because processSystemConfigurationThread has to
				// attach it to every configuration it receives, not just the first.
				timeZones = timeZonesThread.getTimeZones();
				timeZonesThread.interrupt();
				timeZonesThread = null;				
			}
		}
	}
	
	protected void launchSystemConfigurationThread() {
		// Also waits for the calculated-variables and time-zone stages to be null, meaning
		// processed. As a result, the time-zone list is always ready when the configuration
		// arrives.
		if (mainInformationThread == null && importExportManager == null && resetEngineThread == null && calculatedVariablesThread == null 
				&& timeZonesThread == null && systemConfigurationThread != null && systemConfigurationThread.getState() == Thread.State.NEW) {
			if (mainMenu != null) {
				mainMenu.enableMenuOptions(false);
			}
			if (mainToolbar != null) {
				mainToolbar.enableMenuOptions(false);
			}
			if (activeView != null) {
				activeView.enableView(false);
			}
			Logger.log("Main.launchSystemConfigurationThread: "+Utils_2.getDefaultUrl()+"/services/commsystem/get.xml");
			systemConfigurationThread.setURL(Utils_2.getDefaultUrl());
			systemConfigurationThread.setRequest("/services/commsystem/get.xml");
			systemConfigurationThread.start();
		}
	}
	
	protected void processSystemConfigurationThread() {
		if (mainInformationThread == null && importExportManager == null && resetEngineThread == null && calculatedVariablesThread == null && systemConfigurationThread != null) {
			Logger.log("processSystemConfigurationThread -> STATE : "+systemConfigurationThread.getState());
			if (systemConfigurationThread.getState() == Thread.State.TERMINATED) {
				Logger.log("processSystemConfigurationThread - TERMINATED");
				// The result becomes the shared configuration in the DriverConfigManager
				// singleton, which the dialogs, file opening and exports read.
				DriverConfigManager driverConfigManager = DriverConfigManager.getInstance();
				driverConfigManager.setSystemConfiguration(systemConfigurationThread.getCommSystem());
				driverConfigManager.getSystemConfiguration().setTimeZones(timeZones);
				systemConfigurationThread.interrupt();
				systemConfigurationThread = null;				
				if(isStartingApplication) {
					Logger.log("processSystemConfigurationThread (isStartingApplication)");
					// At startup, if inserting the calculated-variables group changed the
					// configuration, it is exported and this pass ends. The export's completion
					// queues a new configuration request, so the startup checks run again on the
					// reloaded data.
					if(driverConfigManager.getSystemConfiguration().insertCalculatedVariablesGroup()) {
						Logger.log("processSystemConfigurationThread (isStartingApplication) -> EXPORT.insertCalculatedVariablesGroup");
						exportConfiguration(SelvoVanEvent.TB_EXPORT_DEVICES);
						return;
					}
					
					// With no generic-file device present, one is added with its folder set to the
					// install directory. The baud-rate flag is cleared first, because
					// exportConfiguration copies it into the request, so this export does not
					// report a baud-rate change.
					if(driverConfigManager.getSystemConfiguration().
							searchDeviceByType(SelvoVanSetup.DRVID_GENERICFILE).isEmpty()) {
						PVDeviceInfo device = new PVDeviceInfo();
						device.setName(Language.get("IDS_20028"));
						device.setDescription("");
						device.setDriver(SelvoVanSetup.DRVID_GENERICFILE);
						device.setFolder(Utils_2.getInstallDir());					
						driverConfigManager.getSystemConfiguration().addDevice(device, null);
						driverConfigManager.getSystemConfiguration().setBaudrateChanged(false);
						Logger.log("processSystemConfigurationThread (isStartingApplication) -> EXPORT.TB_EXPORT_DEVICES");
						exportConfiguration(SelvoVanEvent.TB_EXPORT_DEVICES);
						return;
					}
					
					Component component = getParent();
					while(!(component == null || 
							component instanceof JFrame)) {
						component = component.getParent();
					}
					// The last startup step: a hidden import of changed devices, which
					// launchInstallationImportExport starts on the next pass. The timeout window
					// restarts here so the import gets a full MAX_TIMEOUT_INIT.
					initTime = System.currentTimeMillis();
					importExportManager = new ImportExportRequest((Window)component);
					importExportManager.setActions(ImportExportRequest.CHANGED_DEVICES);
					importExportManager.setForceHidden(true);
					Logger.log("processSystemConfigurationThread (isStartingApplication) -> IMPORT.CHANGED_DEVICES");
				} else {
					// After startup, a reloaded configuration only rebuilds the current view.
					if (activeView != null) {
						Logger.log("processSystemConfigurationThread -> CHANGEVIEW");
						changeView();
					}
				}
			} else {				
				Logger.log("processSystemConfigurationThread - WORKING");
			}
		}
	}
	
	protected void processMainInformationThread() {
		// Skipped while threads are frozen. Because other stages require this field to be null,
		// nothing else in the startup chain moves until it is processed.
		if (mainInformationThread != null && !frozedThreads) {
			if (mainInformationThread.getState() == Thread.State.TERMINATED) {
				Logger.log("processMainInformationThread - TERMINATED");
				// The engine start request is sent as soon as information arrives during startup,
				// before the application name is checked.
				if(isStartingApplication) {
					sendStartEngine();
				}
				// The name must match exactly. Any other value, including null, stops the threads,
				// shows a message, sends the stop request and exits with status -1.
				if (!"SelvoVan Plus".equals(mainInformationThread.getApplicationName())) {
					Logger.log("Exit because the name not is PV+ -> SelvoVan Plus <> " + mainInformationThread.getApplicationName());
					mainInformationThread = null;
					exitApplication();
					return;
				}
				mainMenu.setVisible(true);
				for (int i=0; i<mainMenu.getComponents().length; i++) {
					mainMenu.getComponents()[i].setEnabled(true);
				}
				// The status polling thread is started only once, here, after the first
				// information response.
				if (systemStatusThread != null) { 
					if (systemStatusThread.getState() == Thread.State.NEW) {
						systemStatusThread.setURL(url);
						systemStatusThread.setRequest("/services/system/status.xml");
						systemStatusThread.start();
						Logger.log("Main.processMainInformationThread: "+url+"/services/system/status.xml");
					}
				}
				Circontrol.getEnvironmentParams((Graphics2D)getContentPane().getGraphics());
				appName = mainInformationThread.getApplicationName();
				splashImage = mainInformationThread.getSplashImage();
				onlineHelpUrl = mainInformationThread.getOnlineHelpUrl();
				if (mainMenu != null) {
					mainMenu.setOnlineHelp(onlineHelpUrl != null);
				}
				updateServiceUrl = mainInformationThread.getUpdateServiceUrl();
				if (updateServiceUrl != null) {
					
					int beginIndex = updateServiceUrl.indexOf("http://") == 0 ? 7 : 0;
					int endIndex = updateServiceUrl.length();
					String host = updateServiceUrl.substring(beginIndex, endIndex);
					String params = "?program="+appName;
					params += "&version=1.6.1";
					params += "&platform=WIN32";
					
					updateServiceThread = new UpdateServiceThread();
					updateServiceThread.setURL(host);
					updateServiceThread.setRequest("/es/version/updates");
					if (params != null) {
						updateServiceThread.setParameters(params);
					}
					updateServiceThread.start();
				}
				company = mainInformationThread.getCompany();
				companyUrl = mainInformationThread.getCompanyUrl();
				if (mainMenu != null) {
					mainMenu.setCompany(company);
					mainMenu.setCompanyUrl(companyUrl != null);
				}
				actualizeAppName();
				languages = mainInformationThread.getLanguages();
				// The server's current language replaces the local choice and is saved to the
				// configuration, so the next start uses it.
				Circontrol.currentLanguage = mainInformationThread.getCurrentLanguage();
				Circontrol.cfgSaveLanguage(Circontrol.currentLanguage);
				systemType  = mainInformationThread.getSystemType();
				if (mainMenu != null) {
					mainMenu.reloadStrings();
					mainMenu.setSystemType(systemType);					
				}
				if (mainToolbar != null) {
					mainToolbar.reloadStrings();
					mainToolbar.setSystemType(systemType);
					// The toolbar is shown only when the server reports one and the user's saved
					// preference is on.
					mainToolbar.setVisible(mainInformationThread.hasToolBar() ? Circontrol.cfgLoadVisibleToolbar() : false);
				}
				if (mainStatusBar != null) {
					mainStatusBar.reloadStrings();
				}
				if (activeView != null) {
					activeView.reloadStrings();
				}
				// These UIManager keys set the default button labels of every later JOptionPane to
				// the reloaded language strings.
				UIManager.put("OptionPane.cancelButtonText", Language.get("IDS_00312"));
				UIManager.put("OptionPane.noButtonText", Language.get("IDS_00712"));
				UIManager.put("OptionPane.okButtonText", Language.get("IDS_00311"));
				UIManager.put("OptionPane.yesButtonText", Language.get("IDS_00711"));
				// During startup, only the dialog message changes and the timeout window restarts.
				// Later, for example after a language change, the device status tree is opened or
				// the current view rebuilt.
				if(isStartingApplication) {
					mainDialog.setMessage(Language.get("IDS_20065"));
					mainDialog.setMessage(Language.get("IDS_10146"));
					initTime = System.currentTimeMillis();
				} else {
					if (activeView == null) {
						makeDevicesStatus();
					} else {
						changeView();
					}
				}		
				
				WindowManager.getInstance().setAppTitle(appName);
				// Clearing the field ends this stage and lets the calculated-variables and
				// time-zone launches proceed.
				mainInformationThread = null;
			} else {
				Logger.log("processMainInformationThread - WORKING");
				
				// While waiting, the language menu is cleared. Each menu item's enabled state is
				// set to the opposite of the status thread's server-found flag.
				if (mainMenu != null) {
					mainMenu.setLanguages(null, null);
					if (systemStatusThread != null) {
						for (int i=0; i<mainMenu.getComponents().length; i++) {
							mainMenu.getComponents()[i].setEnabled(!systemStatusThread.getServerFound());
						}
					}
				}
				// This needs an HTTP 401 response and an authenticated session flag for the first
				// URL. Nulling the thread here skips the TERMINATED branch completely: no name
				// check, start request, string reload or menu enabling happens, and the later
				// stages are no longer blocked by this field.
				if (mainInformationThread != null && mainInformationThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED && Circontrol.getSessionStateAuth(url.get(0))) {
					/* access was refused: replace the current view with the access-denied view */
					if (activeView != null) {
						activeView.frozenView(false);
						activeView.removeAll();
						getContentPane().remove(activeView);
					}
					ImageIcon imageIcon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
					EmptySetupView emptySetupView = new EmptySetupView(Language.get("IDS_10145"), imageIcon);
					activeView = new EmptyView(emptySetupView);
					activeView.addToolButtonListener(this);
					getContentPane().add(activeView, BorderLayout.CENTER);
					getContentPane().doLayout();
					activeView.doLayout();
					mainInformationThread.interrupt();
					mainInformationThread = null;
				}
			}
		}
	}
	
	private boolean isImportingConfiguration() {
		// Also true for threads still in NEW state, so a queued but unstarted request already
		// counts as importing.
		return (resetEngineThread != null || calculatedVariablesThread != null || systemConfigurationThread != null);  
	}
	
	private boolean isImportOrExportInstallation() {
		return importExportManager != null;
	}
	
	protected void processSystemStatusThread() {
		// Menu, toolbar and view follow the server-found flag only when no request stage is
		// active. Otherwise, this would enable controls that the launch methods have disabled.
		if (systemStatusThread != null && mainInformationThread == null && // isn't a call to information file
			systemStatusThread.getState() != Thread.State.NEW && // it's started
			!frozedThreads && !isImportingConfiguration() && !isImportOrExportInstallation()) {
			if (mainMenu != null) {
				mainMenu.enableMenuOptions(systemStatusThread.getServerFound());
			}
			if (mainToolbar != null) {
				mainToolbar.enableMenuOptions(systemStatusThread.getServerFound());
			}
			if (activeView != null) {
				activeView.enableView(systemStatusThread.getServerFound());
			}
		}
		if (mainInformationThread != null && !frozedThreads) {
			if (mainToolbar != null) {
				mainToolbar.enableMenuOptions(false);
			}
		}
		// The beep sounds only when noCommBeep is set. While information is pending, it waits for
		// at least one retry of the information thread. Otherwise, it sounds on every pass in
		// which a started status thread reports no server.
		if (systemStatusThread != null && !frozedThreads) {
			if (mainInformationThread != null && !isServerFound()) {
				if (mainInformationThread.getTries() > 0 && noCommBeep) {
					 Toolkit.getDefaultToolkit().beep(); 
				} 
			} else {
				if (!isServerFound()) {
					if (systemStatusThread.getState() != Thread.State.NEW && noCommBeep) {
						Toolkit.getDefaultToolkit().beep(); 
					}

				}
			}
		}
	}
	
	protected void processWebServerRequests() {
		// The emptiness check runs on the loop thread, but the pop happens later on the Swing
		// thread. The popped batch can be empty, and in that case nothing is opened.
		if (webServer.getWebSeverRequestsPool().isEmpty()) {
			return;
		}
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				
				Vector<String> pool = webServer.getWebSeverRequestsPool().pop();
				if(pool.isEmpty()) {
					return;
				}
				// Copies the batch into an array and opens it through the same openFiles path used
				// by drag and drop and the file chooser.
				String [] files = new String [pool.size()]; 
				for(int i = 0; i < pool.size(); i++) {
					files[i] = pool.get(i);
				}
				openFiles(files);
			}
		});
	}
	
	protected void processLanguages() {
		// The list is handed to the menu once and then cleared. actualizeMenuOptions calls this
		// only when processMainInformationThread has stored a new list.
		if (mainMenu != null) {
			mainMenu.setLanguages(languages, Circontrol.currentLanguage);
			languages = null;
		}
	}
	
	protected synchronized void processUpdateServiceThread() {
		// A finished update check is consumed once, and the field is then set to null. A valid
		// response with an update stores it, shows the menu entry and shows the status bar marker.
		// Any other outcome hides the entry and clears lastVersionUpdate, which
		// processVersionUpdateEvent reads.
		if (updateServiceThread != null && updateServiceThread.getState() == Thread.State.TERMINATED) {
			if (updateServiceThread.isValid()) {
				VersionUpdate versionUpdate = updateServiceThread.getVersionUpdate();
				if (versionUpdate != null) {
					lastVersionUpdate = versionUpdate;
					mainMenu.setUpdatesVisible(true);
					mainStatusBar.setStateUpdates(true);
					mainStatusBar.setVisible(true);
				} else {
					mainMenu.setUpdatesVisible(false);
					lastVersionUpdate = null;
				}
			} else {
				mainMenu.setUpdatesVisible(false);
				lastVersionUpdate = null;
			}
			updateServiceThread = null;
		}
	}
	
	protected void actualizeMenuOptions() {
		if (languages != null && !frozedThreads) {
			processLanguages();
		}
	}
	
	protected void actualizeMainView() {
		// Persists the frame bounds when they change. Nothing is stored in applet mode, while
		// frozen, when no JFrame ancestor exists, or while the frame is iconified, so minimized
		// bounds never overwrite the saved ones.
		if (Circontrol.isApplet || frozedThreads) {
			return;
		}
		Component component = getParent();
		if (component == null) return;
		while(!(component instanceof JFrame)) {
			component = component.getParent();
			if (component == null) return;			
		}
		Rectangle bounds = ((JFrame)component).getBounds();
		if ((((JFrame)component).getExtendedState() & JFrame.ICONIFIED) == 0) {
			ArrayList<Integer> defaultWindowSettings = new ArrayList<Integer>();
			// A maximized frame is stored as four -1 values, which main reads back to maximize the
			// frame. For example, a normal frame at (100,50) sized 1280x800 is stored as
			// [100,50,1280,800].
			if ((((JFrame)component).getExtendedState() & JFrame.MAXIMIZED_BOTH) != 0) {
				defaultWindowSettings.add(-1);
				defaultWindowSettings.add(-1);
				defaultWindowSettings.add(-1);
				defaultWindowSettings.add(-1);
			} else {
				defaultWindowSettings.add((int)bounds.getX());
				defaultWindowSettings.add((int)bounds.getY());
				defaultWindowSettings.add((int)bounds.getWidth());
				defaultWindowSettings.add((int)bounds.getHeight());
			}
			// Compares element by element with the last saved list, so the 100 ms loop writes the
			// configuration only when something changed.
			boolean equals = false;
			if (lastWindowSettings.size() == defaultWindowSettings.size()) {
				equals = true;
				for (int i = 0; i < lastWindowSettings.size() && equals; i++) {
					if (!lastWindowSettings.get(i).equals(defaultWindowSettings.get(i))) {
						equals = false;
					}
				}
			}
			if (!equals) {
				Circontrol.cfgSaveWindowSettings(defaultWindowSettings);
				lastWindowSettings = defaultWindowSettings;
			}
		}
	}
	
	protected void actualizeAppName() {
		String nAppName = null;
		if (appName!=null) {
			nAppName = appName;
		}
		if (nAppName != null) {
			String title = "";
			// The view title prefix is used only for the applet status line. The frame title is
			// set to the application name alone.
			if (activeView != null && activeView.getTitle() != null && activeView.getTitle().length() != 0) {
				title = activeView.getTitle() + " - ";
			}
			if (Circontrol.isApplet) {
				showStatus(title + nAppName);
			} else {
				Component component = getParent();
				while(!(component instanceof JFrame)) {
					component = component.getParent();
				}
				if (component != null)	{
					((JFrame)component).setTitle(nAppName);
				} 	
			}
		}
		// Called on every loop pass after startup, so menu and toolbar availability follow the
		// current view's properties, print and export support. The units entry is disabled only
		// while the quality view is shown.
		if(mainMenu != null) {
			mainMenu.enableProperties(activeView != null ? activeView.hasProperties() : false);
			mainMenu.enablePrint(activeView != null ? activeView.hasPrint() : false);
			mainMenu.enableExport(activeView != null ? activeView.hasExport() : false);
			mainMenu.enableUnits(activeView == null || !(activeView instanceof QualityView));
			mainMenu.setTimeZonesDialogSelected(Config.showFilesTimeZoneDialog);
		}
		if (mainToolbar != null) {
			mainToolbar.enableDevices(!(setupList.active() instanceof StaticDevicesStatusSetupView));
			mainToolbar.enableProperties(activeView != null ? activeView.hasProperties() : false);
			mainToolbar.enablePrint(activeView != null ? activeView.hasPrint() : false);
		}
		if (setupList != null && setupList.active() != null && activeView != null) {
			setupList.active().setTitle(activeView.getTitle());
		}
	}
	
	/**
	 * For TB_MOVE_TO_WINDOW the view is opened in its own window. Only when that returns true and history
	 * allows it does the main panel step back to the previous setup.
	 */
	public void toolButtonEvent(ToolButtonEvent toolButtonEvent) {
		switch(toolButtonEvent.getID()) {
		// Both the toolbar and the status bar report events here. IDs not handled in this switch
		// go to the inherited handler.
		case ToolButtonEvent.TB_DEVICE:
			makeDevicesStatus();
			break;
		case ToolButtonEvent.TB_REPORT:
			launchQualityModule();
			break;
		case ToolButtonEvent.TB_HISTORYCHANGED:
			processHistoricChangedEvent(toolButtonEvent);
			break;
		case ToolButtonEvent.TB_OPENFILE:
			openFile();
			break;
		case ToolButtonEvent.TB_REGISTERS:
			makeRegistersView();
			break;
		case ToolButtonEvent.TB_CLONE_TO_WINDOW:
			if(toolButtonEvent.getSource() instanceof AbstractSetupView) {
				WindowManager.getInstance().openWindow((AbstractSetupView)toolButtonEvent.getSource(), new WindowCreatorProviderPv());
			}
			break;
		case ToolButtonEvent.TB_MOVE_TO_WINDOW:
			if(toolButtonEvent.getSource() instanceof AbstractSetupView && 
					WindowManager.getInstance().openWindow((AbstractSetupView)toolButtonEvent.getSource(), new WindowCreatorProviderPv()) && 
					setupList.canPrevious()) {
				setupList.previous();
				changeView();
			}
			break;
		default:
			super.toolButtonEvent(toolButtonEvent);
		}
	}
	
	private void makeRegistersView() {
		// If the first selected device is a file device whose type is "STD", its registers open
		// directly. When the registers view is already active, or the selection does not qualify,
		// the device comes from DI.getDevices, limited to the "FILESTD" file type.
		ArrayList<DeviceInfo> selectedDevices = null;
		if (activeView != null) {
			selectedDevices = activeView.getSelectedDevices();
		}
		if(!(activeView instanceof PVDeviceViewRegisters) && 
				selectedDevices != null && !selectedDevices.isEmpty()) {
			PVDeviceInfo device = DriverConfigManager.getInstance().getSystemConfiguration().searchDevice(selectedDevices.get(0).getName());
			if(device instanceof PVDeviceInfoFile && "STD".equals(device.getType())) {
				launchRegistersFile(selectedDevices.get(0).getId(), null);
				return;
			}
		}
		Container parent = getParent();
		while(!(parent instanceof Container)) {
			parent = parent.getParent();
			if(parent == null) {
				return;
			}
		}
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> drivers = new ArrayList<String>();
		ArrayList<String> filetypes = new ArrayList<String>();
		filetypes.add("FILESTD");
		// Only one device is used: the first value the returned HashMap iterates. With several
		// devices in the map, the choice follows hash order. An empty or null result opens
		// nothing.
		HashMap<String, DeviceInfo> deviceList = DI.getDevices(parent, url.get(0), null, types, filetypes, true);                                                                    
		if (deviceList == null || deviceList.isEmpty()) {
			return;
		}
		launchRegistersFile(deviceList.values().iterator().next().getId(), null);
	}
	
	/**
	 * Builds, but does not start, an export request; launchInstallationImportExport starts it on
	 * the next loop pass while isNew. The type maps to the ImportExportRequest actions as follows:
	 * TB_EXPORT_DEVICES to CHANGED_DEVICES | CHANGED_GROUPS, TB_EXPORT_GROUPS to CHANGED_GROUPS,
	 * TB_EXPORT_UNITS to CHANGED_UNITS, TB_EXPORT_CALCULATED_VARIABLES to
	 * CHANGED_CALCULATED_VARIABLES, and anything else to CHANGED_DEVICES.
	 * CHANGED_CALCULATED_VARIABLES sends the calculated variables and
	 * marks them for reload afterwards. Every other value sends the system configuration and
	 * clears its changed-state flags.
	 */
	private void exportConfiguration(int type) {
		Component component = getParent();
		// Walks up to the nearest Frame, or null if there is none, which becomes the owner window
		// of the request.
		while(!(component == null || component instanceof Frame)) {
			component = component.getParent();
		}
		int actions = ImportExportRequest.CHANGED_DEVICES;
		if(type == SelvoVanEvent.TB_EXPORT_DEVICES) {
			actions = ImportExportRequest.CHANGED_DEVICES | ImportExportRequest.CHANGED_GROUPS;
		} else if(type == SelvoVanEvent.TB_EXPORT_GROUPS) {
			actions = ImportExportRequest.CHANGED_GROUPS;
		} else if(type == SelvoVanEvent.TB_EXPORT_UNITS) {
			actions = ImportExportRequest.CHANGED_UNITS;
		} else if(type == SelvoVanEvent.TB_EXPORT_CALCULATED_VARIABLES) {
			actions = ImportExportRequest.CHANGED_CALCULATED_VARIABLES;
		}
		importExportManager = new ImportExportRequest((Window) component);
		importExportManager.setActions(actions);
		importExportManager.setImportMode(false);
		if(actions != ImportExportRequest.CHANGED_CALCULATED_VARIABLES) {
			SystemConfiguration systemConfiguration = DriverConfigManager.getInstance().getSystemConfiguration();
			importExportManager.setConfiguration(systemConfiguration);	
			importExportManager.setBaudrateChanged(systemConfiguration.isBaudrateChanged());
			systemConfiguration.resetStatesChanged();
			needImportCalculatedVariables = false;
		} else {
			importExportManager.setVariablesConfiguration(calculatedVariablesConfiguration);
			needImportCalculatedVariables = true;
		}
	}
	
	/**
	 * TB_RESET only creates the reset thread, which run() starts. Events TB_CLEAR_INFORMATION to
	 * TB_MODIFY_DRIVER and TB_TREE_GROUPS_ACTION cast activeView to StatusTreeView, so they must
	 * only arrive while the status tree is shown.
	 */
	public void selvoVanEvent(SelvoVanEvent selvoVanEvent) {
		switch(selvoVanEvent.getID()) {
		case SelvoVanEvent.TB_EXPORT_DEVICES:
		case SelvoVanEvent.TB_EXPORT_GROUPS:
		case SelvoVanEvent.TB_EXPORT_UNITS:
		case SelvoVanEvent.TB_EXPORT_CALCULATED_VARIABLES:
			exportConfiguration(selvoVanEvent.getID());
			break;
		case SelvoVanEvent.TB_RESET:			
			// Only creates the thread. launchResetEngineThread starts it once no import or export
			// is pending.
			resetEngineThread = new EngineThread("ResetEngineThread");
			break;
		case SelvoVanEvent.TB_DEVICE:
		case SelvoVanEvent.TB_MONITORIZE_DRIVER:
			if (selvoVanEvent.getSource() instanceof String) {
				launchMonitorDevice((String)selvoVanEvent.getSource(), null);
			}
			break;
		case SelvoVanEvent.TB_CLEAR_INFORMATION:
		case SelvoVanEvent.TB_EXPAND_OR_COLLAPSE:
			((StatusTreeView)activeView).processAction(selvoVanEvent.getID(), null);
			break;
		case SelvoVanEvent.TB_CONFIG_DRIVER:
		case SelvoVanEvent.TB_ADD_DRIVER:
		case SelvoVanEvent.TB_DELETE_DRIVER:
		case SelvoVanEvent.TB_MODIFY_DRIVER:
			((StatusTreeView)activeView).processAction(selvoVanEvent.getID(), (String)selvoVanEvent.getSource());
			break;
		case SelvoVanEvent.TB_EXPORT_DRIVER:
			// The selected device is looked up by ID in the system configuration, and the export
			// targets the local host on the engine port. A file device with both dates set exports
			// that date range. Otherwise, begin and end stay null.
			DeviceInfo selected = (DeviceInfo)selvoVanEvent.getSource();
			if (selected == null) return;
			PVDeviceInfo device = DriverConfigManager.getInstance().getSystemConfiguration().searchDeviceById(selected.getId());
			if (device == null) return;
			Date begin = null;
			Date end = null;
			Exporter exporter = new Exporter(device.getName(), device.getName(), "127.0.0.1", Config.DEFAULT_PORT);
			if (device instanceof PVDeviceInfoFile) {
				String dateBegin = ((PVDeviceInfoFile)device).getDateBegin();
				String dateEnd = ((PVDeviceInfoFile)device).getDateEnd();
				if (dateBegin != null && dateEnd != null) {
					begin = Circontrol.getDate(dateBegin);
					end = Circontrol.getDate(dateEnd);
				}
			}
			exporter.launchExport(begin, end);
			break;
		case SelvoVanEvent.TB_TREE_GROUPS_ACTION:
			if (selvoVanEvent.getSource() instanceof TreeGroupAction) {
				((StatusTreeView)activeView).processTreeGroupAction((TreeGroupAction)selvoVanEvent.getSource());
			}
			break;
		case SelvoVanEvent.TB_THEADER:
			makeTableHeader();
			break;
		case SelvoVanEvent.TB_CALCULATED_VARIABLES:
			launchVariablesCalculatedDialog();
			break;
		case SelvoVanEvent.TB_REGISTERS_FILE:
			if(selvoVanEvent.getSource() instanceof String) {
				launchRegistersFile((String)selvoVanEvent.getSource(), null);
			}
			break;
		default:
			break;
		}
	}
	
	protected void processHistoricChangedEvent(AWTEvent event) {
		// The history menu item's action command carries the history index after its first 8
		// characters. For a command made of an 8-character prefix followed by "3", entry 3 becomes
		// active. A non-numeric suffix only prints the exception, and the view stays the same.
		if (event.getSource() instanceof JRadioButtonMenuItem) {
			if (setupList.size() > 1) {
				try {
					String command = ((JRadioButtonMenuItem)event.getSource()).getActionCommand().substring(8);
					setupList.setActive(Integer.parseInt(command));
					changeView();
				} catch (NumberFormatException nfe) {                                                                    
					nfe.printStackTrace();
				}
			}
		}
	}
	
	private void openFile() {
		boolean isCancelled = false;
		JPVFileChooser fileChooser = null;
		Component component = getParent();
		while(!(component == null || 
				component instanceof JWindow)) {
			component = component.getParent();
		}
		// Without a generic-file device, there is nothing to attach files to, so the chooser is
		// not shown.
		if(DriverConfigManager.getInstance().getSystemConfiguration().searchDeviceByType(SelvoVanSetup.DRVID_GENERICFILE).isEmpty()) {
			return;
		}
		fileChooser = new JPVFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		Vector<File> selectedFiles = new Vector<File>();
		// The chooser reopens until the user cancels or picks at least one file that exists.
		// Selections made only of missing files are discarded and asked for again.
		while(true) {
			fileChooser.setCurrentDirectory(new File(filesLastPath));
			if(fileChooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION) {
				isCancelled = true;
				break;
			}
			File [] files = fileChooser.getSelectedFiles();		
			for (int i=0; i < files.length; i++) {
				if (files[i].exists()) {					
					selectedFiles.add(files[i]);
				}
			}
			if(!selectedFiles.isEmpty()) {
				// The folder is the path with the file name removed. For example, "/data/in/a.csv"
				// minus "a.csv" gives "/data/in/", which is saved for the next chooser.
				filesLastPath = selectedFiles.firstElement().getPath().substring(0, selectedFiles.firstElement().getPath().length() - selectedFiles.firstElement().getName().length());
				Utils_2.cfgSaveFilesPath(filesLastPath);
				break;
			}
		}
		if(isCancelled) return;
		// The paths are made canonical to match the drag-and-drop path. One IOException abandons
		// the whole selection.
		try {
			String [] paths = new String [selectedFiles.size()];
			for(int i = 0; i < selectedFiles.size(); i++) {
				paths[i] = selectedFiles.get(i).getCanonicalPath();
			}
			openFiles(paths);
		} catch (IOException e) {
			System.out.println(getClass().getName()+" : "+e.getMessage());
		}
	}
	
	private void openFiles(String [] paths) {
		Vector<File> files = null;
		File [] list = null;
		files = new Vector<File>();
		// Null entries from failed canonical paths and directories are skipped, and nothing
		// happens if no file remains.
		for(String temp: paths) {
			if (temp == null) continue;
			File file = new File(temp);
			if (!file.isDirectory()) {
				files.add(file);
			}
		}
		if(files.isEmpty()) return;
		list = new File [files.size()];
		for(int i = 0; i < files.size(); i++) {
			list[i] = files.get(i);
		}
		Component component  = getParent();
		while(!(component == null || 
				component instanceof JWindow)) {
			component = component.getParent();
		}
		// The window argument is the nearest JWindow ancestor, or null if there is none. When
		// files were added, the status tree switches to the by-connection grouping. A reset thread
		// is then queued, whose completion reloads the calculated variables and system
		// configuration.
		if(DriverConfigManager.getInstance().addFileToGenericFileDriver((JWindow)component, list)) {
			if(setupList.active() instanceof StaticDevicesStatusSetupView) {
				((StaticDevicesStatusSetupView)setupList.active()).setType("BYCONNECTION");
			}
			resetEngineThread = new EngineThread("ResetEngineThread");
		}
	}
	
	/**
	 * When the dialog is accepted, the units are stored and exported through TB_EXPORT_UNITS, which
	 * maps to CHANGED_UNITS.
	 */
	private void launchUnitsDialog() {
		Component component = getParent();
		while(!(component == null || component instanceof JFrame)) {
			component = component.getParent();
		}
		UnitsDialog unitsDialog = new UnitsDialog((Window)component, DriverConfigManager.getInstance().getSystemConfiguration().getUnits());
		unitsDialog.setVisible(true);
		if (!unitsDialog.isCancelled()) {
			DriverConfigManager.getInstance().getSystemConfiguration().setUnits(unitsDialog.getUnits());
			selvoVanEvent(new SelvoVanEvent(4, SelvoVanEvent.TB_EXPORT_UNITS));
		}	
		unitsDialog.dispose();
	}
	
	/**
	 * Only an accepted dialog that actually changed something triggers the calculated-variables
	 * export, TB_EXPORT_CALCULATED_VARIABLES, which maps to CHANGED_CALCULATED_VARIABLES.
	 */
	private void launchVariablesCalculatedDialog() {
		Component component = getParent();
		while(!(component == null || component instanceof JFrame)) {
			component = component.getParent();
		}
		CalculatedVariablesConfigurationDialog calculatedVariablesConfigurationDialog = new CalculatedVariablesConfigurationDialog((JFrame) component, calculatedVariablesConfiguration);
		calculatedVariablesConfigurationDialog.setVisible(true);
		if (!calculatedVariablesConfigurationDialog.isCancelled() && calculatedVariablesConfigurationDialog.hasChanged()) {
			calculatedVariablesConfiguration = calculatedVariablesConfigurationDialog.getVariablesConfiguration();
			selvoVanEvent(new SelvoVanEvent(8, SelvoVanEvent.TB_EXPORT_CALCULATED_VARIABLES));
		}	
		calculatedVariablesConfigurationDialog.dispose();
	}
	
	private void exitApplication() {
		// Freezing first parks the run loop in its frozen wait and blocks the process methods
		// before the threads are stopped. The message shown is IDS_10113, whose text addTexts
		// sets. The stop request is awaited before the process exits with status -1.
		frozedThreads = true;
		stopThreads();
		if (mainDialog != null) {
			mainDialog.completeProgress(Language.get("IDS_10146"));
			mainDialog.setVisible(false);
		}
		if (webServer != null) {
			webServer.stop();
			webServer = null;
		}
		JOptionPane.showMessageDialog(this, Language.get("IDS_10113"));
		sendStopEngine();
		System.exit(-1);
	}
	
	private void stopThreads() {
		// Only the status, information, configuration and calculated-variables threads and the
		// import/export request are stopped. The time-zone and reset threads are left as they are.
		if (activeView != null) {
			activeView.frozenView(true);
		}
		if (systemStatusThread != null) {
			systemStatusThread.interrupt();
			systemStatusThread = null;
		}
		if (mainInformationThread != null) {
			mainInformationThread.interrupt();
			mainInformationThread = null;
		}
		if (systemConfigurationThread != null) {
			systemConfigurationThread.interrupt();
			systemConfigurationThread = null;
		}
		if (calculatedVariablesThread != null) {
			calculatedVariablesThread.interrupt();
			calculatedVariablesThread = null;
		}
		if(importExportManager != null) {
			importExportManager.dispose();
			importExportManager = null;
		}
	}
	
	/**
	 * MM_LANGUAGE reads the language code after the first 9 characters of the action command, then
	 * requests the server information again so every string is reloaded. MM_TIMEZONECHANGED
	 * triggers the same reload.
	 */
	public void mainMenuEvent(MainMenuEvent mainEvent) {
		switch(mainEvent.getID()) {
		case MainMenuEvent.MM_PREVIOUS:
			setupList.previous();
			changeView();
			break;
		case MainMenuEvent.MM_NEXT:
			setupList.next();
			changeView();
			break;
		case MainMenuEvent.MM_GRAPH:
			makeGraph(null);
			break;
		case MainMenuEvent.MM_TABLE:
			makeTable(null);
			break;
		case MainMenuEvent.MM_PROPERTIES:
			if (activeView != null) {
				activeView.launchProperties();	
			}				
			break;
		case MainMenuEvent.MM_PRINT:
			if (activeView != null) {
				activeView.launchPrint();
			}
			break;			
		case MainMenuEvent.MM_DEVICE:
			if (mainEvent.getSource() instanceof JMenuItem) {
				// The device ID is the action command minus its leading "monitor".
				String id = ((JMenuItem)mainEvent.getSource()).getActionCommand().substring("monitor".length());
				launchMonitorDevice(id, null);
			}
			break;
		case MainMenuEvent.MM_REPORT:
			launchQualityModule();
			break;
		case MainMenuEvent.MM_DEVICES_STATUS:
			makeDevicesStatus();
			break;
		case MainMenuEvent.MM_TOOLBAR:			
			mainToolbar.setVisible(((JCheckBoxMenuItem) mainEvent.getSource()).getState());
			Circontrol.cfgSaveVisibleToolbar(((JCheckBoxMenuItem) mainEvent.getSource()).getState());
			break;
		case MainMenuEvent.MM_STATUSBAR:
			mainStatusBar.setVisible(((JCheckBoxMenuItem) mainEvent.getSource()).getState());
			Circontrol.cfgSaveVisibleStatusbar(((JCheckBoxMenuItem) mainEvent.getSource()).getState());
			break;
		case MainMenuEvent.MM_ABOUT:
			launchAboutDlg();
			break;
		case MainMenuEvent.MM_LANGUAGE:
			if (mainEvent.getSource() instanceof JMenuItem) {
				String command = ((JMenuItem)mainEvent.getSource()).getActionCommand();
				Circontrol.currentLanguage = command.substring(9);
				Circontrol.cfgSaveLanguage(Circontrol.currentLanguage);
			}
			// The language is applied by re-reading the server information. The inherited addTexts
			// call and a fresh information thread make processMainInformationThread reload all
			// strings, menus and views, since startup has already ended.
			systemStatusThread.forceDeviceToChange();
			addTexts();
			addBackgroundEmptyImage(setupList.getSetupViewList().lastElement());
			if (activeView != null) {
				activeView.enableView(false);
			}
			mainInformationThread = new MainInformationThread("MainInformationThread");
			mainInformationThread.setURL(url);
			mainInformationThread.setRequest("/services/system/information.xml");
			mainInformationThread.start();
			Logger.log("Main.mainMenuEvent: "+url+"/services/system/information.xml");
			break;
		case MainMenuEvent.MM_EXIT:
			// Sends the engine stop request and waits for it before exiting with status 0, the
			// same as closing the window.
			if (JOptionPane.showConfirmDialog(null, Language.get("IDS_20310"), 
					"SelvoVan Plus", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				sendStopEngine();
				System.exit(0);
			}
			break;
		case MainMenuEvent.MM_EXPORT:
			if (activeView != null) {
				activeView.launchExport();
			}
			break;			
		case MainMenuEvent.MM_HISTORYCHANGED:
			processHistoricChangedEvent(mainEvent);
			break;
		case MainMenuEvent.MM_TIMEZONECHANGED:
			if (mainEvent.getSource() instanceof JRadioButtonMenuItem) {
				try {
					if (mainMenu != null) {
						mainMenu.actualizeTimeZonesMenu();
					}
					addBackgroundEmptyImage(setupList.getSetupViewList().lastElement());
					if (activeView != null) {
						activeView.enableView(false);
					}
					mainInformationThread = new MainInformationThread("MainInformationThread");
					mainInformationThread.setURL(url);
					mainInformationThread.setRequest("/services/system/information.xml");
					mainInformationThread.start();
					Logger.log("Main.mainMenuEvent: "+url+"/services/system/information.xml");
				} catch(NumberFormatException nfe) {
					System.out.println("Main.mainMenuEvent : " + nfe.getMessage());
				}
			}
			break;
		case MainMenuEvent.MM_HELP:
			launchOnlineHelp();
			break;
		case MainMenuEvent.MM_UNITS:
			launchUnitsDialog();
			break;
		case MainMenuEvent.MM_OPENFILE:
			openFile();
			break;
		case MainMenuEvent.MM_OPENUPDATEURL:
			launchUpdateUrl();
			break;
		case MainMenuEvent.MM_CALCULATED_VARIABLES:
			launchVariablesCalculatedDialog();
			break;
		case MainMenuEvent.MM_PREFERENCES:
			launchPreferencesDlg();
			break;
		case MainMenuEvent.MM_DIALOGTIMEZONE:
			// The checkbox state is saved together with the last chosen Olson time zone.
			Config.showFilesTimeZoneDialog = ((JCheckBoxMenuItem) mainEvent.getSource()).getState();
			Utils_2.cfgSavePreferredTimeZone(Config.lastFilesOlsonTimeZone, Config.showFilesTimeZoneDialog);
			break;
		case MainMenuEvent.MM_COMPANYURL:
			launchCompanyUrl();
			break;
		case MainMenuEvent.MM_REGISTERS:
			makeRegistersView();
			break;
		default:
			break;
		}
	}
	
	public void makeGraph(ShowGraphControl showGraphControl) { 
		HashMap<String, String> variables = null;
		ArrayList<DeviceInfo> devices = null;
		if (activeView != null) {
			variables = activeView.getSelectedVariables();
			devices = activeView.getSelectedDevices();
		}		
		AbstractSetupView graphView = null;
		boolean removeInfo = false;
		ArrayList<String> params = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		// The graph-making branch is chosen by class-name text. From a table other than a table
		// header, its non-"var" parameters become the new graph's parameters, and the "info" tag
		// is cleared later. From a table header or an existing graph, the current selection is
		// discarded, so the variable choice starts empty.
		if (activeView != null && activeView.getClass() != null && activeView.getClass().getName() != null && 
				activeView.getClass().getName().indexOf("TableViewPV") != -1) {
			if (!((TableViewPV) activeView).isTableHeader()) {
				for (int i=0; i<((TableSetupViewPV)setupList.active()).getNumberOfParams(); i++) {
					if (!((TableSetupViewPV)setupList.active()).getTag(i).equals("var")) {
						params.add(((TableSetupViewPV)setupList.active()).getTag(i));
						values.add(((TableSetupViewPV)setupList.active()).getValue(i));
					}
				}
				removeInfo = true;
			} else {
				if (variables != null) {
					variables.clear();
				}
				if (devices != null) {
					devices.clear();
				}				
			}
		} else if (activeView instanceof GraphViewPV || activeView instanceof MultiGraphViewPv) {
			if (variables != null) {
				variables.clear();
			}
			if (devices != null) {
				devices.clear();
			}							
		}
		// Period, groupBy, begin and end from the control are added after the copied parameters.
		if (showGraphControl != null) {
			if (showGraphControl.getPeriod()!=null) {
				params.add("period");
				values.add(showGraphControl.getPeriod());
			}
			if (showGraphControl.getGroupBy()!=null) {
				params.add("groupBy");
				values.add(showGraphControl.getGroupBy());
			}
			if (showGraphControl.getBegin()!=null) {
				params.add("begin");
				values.add(showGraphControl.getBegin());
			}
			if (showGraphControl.getEnd()!=null) {
				params.add("end");
				values.add(showGraphControl.getEnd());
			}
		}
		// DI.getVariables receives copies of the selection. It also fills the tag list, which
		// decides between a single graph and a multi graph.
		ArrayList<DeviceInfo> nvdevices = new ArrayList<DeviceInfo>();
		if (devices != null) {
			for (DeviceInfo d : devices) {
				nvdevices.add(d);
			}			
		}
		HashMap<String, String> nvvariables = new HashMap<String, String>();
		if (variables != null) {
			nvvariables.putAll(variables);
		}
		ArrayList<String> typesOfVariables = new ArrayList<String>();
		ArrayList<String> tag = new ArrayList<String>();
		typesOfVariables.add("GRAPH");
		HashMap<String, String> varibales = DI.getVariables(this, url.get(0), nvdevices, nvvariables, typesOfVariables, tag);
		if (varibales == null || varibales.isEmpty()) {
			return;
		}
		HashMap<String, String> nVariables = new HashMap<String, String>();
		if (varibales != null) {
			nVariables.putAll(varibales);
		}
		// A first tag containing "_MULTIGRAPH" after position 0 selects the multi-graph setup.
		if (!tag.isEmpty() && tag.get(0).lastIndexOf("_MULTIGRAPH") > 0) {
			graphView = new MultiGraphSetupView();
		} else {
			graphView = new GraphSetupView();
		}	
		graphView.setUrl(url.get(0));		
		for (int i=0; i<params.size(); i++) {
			graphView.addTagValue(params.get(i), values.get(i));
		}		
		if (removeInfo) {
			graphView.clearTag("info");
		}		
		// Variables are added in sorted key order, so the tag order does not depend on HashMap
		// order. For example, {"B":"x","A":"y"} becomes var=A, A=y, var=B, B=x.
		Vector sorted = new Vector( nVariables.keySet() );
		Collections.sort(sorted);
		for (Enumeration e=sorted.elements(); e.hasMoreElements(); ) {
			String current = (String) e.nextElement();
			graphView.addTagValue("var", current);
			graphView.addTagValue(current, nVariables.get(current));
		}
		addBackgroundEmptyImage(graphView);
		// If neither the copied table parameters nor the control supplied a groupBy, the default
		// graph grouping is used. The new setup is then pushed onto the history and shown.
		if (!graphView.hasTag("groupBy")) {
			graphView.addTagValue("groupBy", Circontrol.getGraphDefaultGroupBy());
		}
		setupList.add(graphView);
		changeView();
	}
	
	public void makeTable(ShowTableControl showTableControl) {
		HashMap<String, String> variables = null;
		ArrayList<DeviceInfo> devices = null;
		if (activeView != null) {
			variables = activeView.getSelectedVariables();
			devices = activeView.getSelectedDevices();	
		}		
		TableSetupViewPV tableView = new TableSetupViewPV();
		tableView.setUrl(url.get(0));
		// From a single graph, its non-"var" parameters are copied and "info" is cleared. From any
		// view whose class name contains "TableView", the selection is discarded instead.
		if (activeView instanceof GraphViewPV) {
			for (int i=0; i<((GraphSetupView)setupList.active()).getNumberOfParams(); i++) {
				if (!((GraphSetupView)setupList.active()).getTag(i).equals("var")) {
					tableView.addTagValue(((GraphSetupView)setupList.active()).getTag(i), ((GraphSetupView)setupList.active()).getValue(i));
				}
			}
			tableView.clearTag("info");									
		} else if (activeView.getClass().getName() != null && activeView.getClass().getName().indexOf("TableView") != -1) {
			if (variables != null) {
				variables.clear();
			}
			if (devices != null) {
				devices.clear();
			}						
		}
		if (showTableControl != null) {
			if (showTableControl.getPeriod()!=null) {
				tableView.addTagValue("period", showTableControl.getPeriod());
			}
			if (showTableControl.getGroupBy()!=null) {
				tableView.addTagValue("groupBy", showTableControl.getGroupBy());
			}
			if (showTableControl.getBegin()!=null) {
				tableView.addTagValue("begin", showTableControl.getBegin());
			}
			if (showTableControl.getEnd()!=null) {
				tableView.addTagValue("end", showTableControl.getEnd());
			}
		}
		ArrayList<DeviceInfo> nvdevices = new ArrayList<DeviceInfo>();
		if (devices != null) {
			for (DeviceInfo d : devices) {
				nvdevices.add(d);
			}			
		}
		HashMap<String, String> nvvariables = new HashMap<String, String>();
		if (variables != null) {
			nvvariables.putAll(variables);
		}
		ArrayList<String> typesOfVariables = new ArrayList<String>();
		typesOfVariables.add("TABLE");
		HashMap<String, String> nVariables = DI.getVariables(this, url.get(0), nvdevices, nvvariables, typesOfVariables);		
		if (nVariables == null || nVariables.size() == 0) {
			return;
		}		
		HashMap<String, String> gpvariables = new HashMap<String, String>();
		if (nVariables != null) {
			gpvariables.putAll(nVariables);
		}
		// Same sorted var/value layout and default groupBy as makeGraph, so graphs and tables
		// built from the same selection have matching tags.
		Vector sorted = new Vector( gpvariables.keySet() );
		Collections.sort(sorted);
		for (Enumeration e=sorted.elements(); e.hasMoreElements(); ) {
			String current = (String) e.nextElement();
			tableView.addTagValue("var", current);
			tableView.addTagValue(current, gpvariables.get(current));
		}
		addBackgroundEmptyImage(tableView);
		if (!tableView.hasTag("groupBy")) {
			tableView.addTagValue("groupBy", Circontrol.getGraphDefaultGroupBy());
		}
		setupList.add(tableView);
		changeView();
	}
	
	protected void launchOnlineHelp() {
		// URLs shorter than 5 characters are ignored. Failures are only printed, using the
		// localized message for each kind of error.
		if (onlineHelpUrl != null && onlineHelpUrl.length() >= 5) {
			try {
				Desktop.getDesktop().browse(new URI(onlineHelpUrl));
			} catch (SecurityException e) {
				System.out.println(Language.get("IDS_10111"));
			} catch (IOException e1) {
				System.out.println(Language.get("IDS_10113"));
			} catch (Exception e) {
				System.out.println(Language.get("IDS_10112"));
			}
		}
	}
	
	protected void launchAboutDlg() {
		Component c = getParent();
		while(!(c == null || c instanceof JFrame)) {
			c = c.getParent();
		}
		PVAboutDlg dlgAbout = new PVAboutDlg((Frame)c, getBounds(), getLocationOnScreen(), getApplicationString());
		dlgAbout.pack();
		dlgAbout.setVisible(true);
	}
	
	public void restartApplication() {
		// Freezes the loop, clears the view and history, and calls the inherited stop. Current
		// language is set to null until new server information sets it. New information and status
		// threads are started by init, and a new loop thread is created. Because
		// isStartingApplication stays false, the information result opens the device status tree
		// directly instead of running the startup chain.
		frozedThreads = true;
		if (activeView != null) {
			activeView.frozenView(true);
			getContentPane().remove(activeView);
			getContentPane().repaint();
			activeView = null;
		}
		setupList.clear();
		stop();
		Circontrol.currentLanguage = null;
		mainInformationThread = new MainInformationThread("MainInformationThread");
		systemStatusThread = new SystemStatusThread("SystemStatusThread");
		mainThread = new Thread(this, "MainThread");	
		if (mainStatusBar != null) {
			mainStatusBar.setStateUpdates(false);
		}
		init(null);
		frozedThreads = false;
	}
	
	public void makeDevicesStatus() {
		// Does nothing while the status tree is already shown. Otherwise, a new by-connection
		// status setup is pushed onto the history.
		if (activeView == null || !(activeView instanceof StatusTreeView)) {
			StaticDevicesStatusSetupView devicesStatusSetupView = new StaticDevicesStatusSetupView();
			devicesStatusSetupView.setType("BYCONNECTION");
			devicesStatusSetupView.setUrl(url.get(0));
			addBackgroundEmptyImage(devicesStatusSetupView);
			setupList.add(devicesStatusSetupView);
			changeView();
		}
	}
	
	public void makeTableHeader() {
		if (!(activeView instanceof StatusTreeView)) {
			return;
		}
		ArrayList<DeviceInfo> selectedDevices = null;
		if (activeView != null) {
			selectedDevices = activeView.getSelectedDevices();
		}		
		if (selectedDevices == null || selectedDevices.isEmpty()) {
			return;
		}
		Vector<String> typesOfVariables = new Vector<String>();
		typesOfVariables.add("TABLE");
		TableSetupViewPV tableView = new TableSetupViewPV();
		tableView.setUrl(url.get(0));
		// The header table shows one variable: the name of the last selected device followed by
		// ".THEADER".
		tableView.addTagValue("var", selectedDevices.get(selectedDevices.size() -1).getName() + ".THEADER");
		addBackgroundEmptyImage(tableView);
		setupList.add(tableView);
		changeView();
	}
	
	protected void changeView() {
		boolean graphEnabled = true;
		boolean propertiesEnabled = true;
		if (setupList == null) {
			return;
		}
		// This check stands apart from the else-if chain below. Every other setup type is handled
		// in that chain, and its first match wins, so a multi-graph setup is matched before the
		// plain graph check.
		if (setupList.active() instanceof DeviceSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}
			activeView = new PVDeviceView((DeviceSetupView)setupList.active());
			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} 
		if (setupList.active() instanceof DeviceRegistersSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}
			activeView = new PVDeviceViewRegisters((DeviceRegistersSetupView)setupList.active());
			activeView.addToolButtonListener(this);
			((PVDeviceViewRegisters)activeView).addSelvoVanEventListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof MultiGraphSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}
			MultiGraphSetupView setupView = (MultiGraphSetupView)setupList.active();
			activeView = new MultiGraphViewPv(setupView);
			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof GraphSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}
			GraphSetupView graphSetupView = (GraphSetupView)setupList.active();
			activeView = new GraphViewPV(graphSetupView);
			activeView.addToolButtonListener(this);
			((GraphViewPV)activeView).addSelvoVanEventListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof StaticDevicesStatusSetupView) {
			// An existing status tree is kept and only marked to reload, so its state survives
			// going back to it. A new tree gets three grouping buttons: by connection, by driver
			// and by driver groups.
			if (activeView != null && activeView instanceof StatusTreeView) {
				((StatusTreeView)activeView).setNeedRecharge(true);
			} else {
				if (activeView != null) {
					activeView.frozenView(false);
					getContentPane().remove(activeView);
				}
				StaticDevicesStatusSetupView staticDevicesStatusSetupView = (StaticDevicesStatusSetupView)setupList.active();
				ArrayList<ImageControl> views = new ArrayList<ImageControl>();
				ImageControl connection = new ImageControl();
				connection.setId("BYCONNECTION");
				connection.setText(Language.get("IDS_34077"));
				connection.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/byconnection.png")));
				views.add(connection);
				ImageControl driver = new ImageControl();
				driver.setId("BYDRIVER");
				driver.setText(Language.get("IDS_34078"));
				driver.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/bydevice.png")));
				views.add(driver);
				ImageControl driverGroups = new ImageControl();
				driverGroups.setId("BYDRIVERGROUPS");
				driverGroups.setText(Language.get("IDS_34856"));
				driverGroups.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/bydevicegroups.png")));
				views.add(driverGroups);
				staticDevicesStatusSetupView.setViews(views);
				activeView = new StatusTreeView(staticDevicesStatusSetupView);
				activeView.addToolButtonListener(this);
				((StatusTreeView)activeView).addSelvoVanEventListener(this);
				getContentPane().add(activeView, BorderLayout.CENTER);
				getContentPane().doLayout();
				activeView.doLayout();
				activeView.repaint();
			}
		} else if (setupList.active() instanceof TableSetupViewPV) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}
			TableSetupViewPV tableSetupView = (TableSetupViewPV)setupList.active();
			tableSetupView.setReordetingAllowed(true);
			activeView = new TableViewPV(tableSetupView);
			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof QualitySetupView) {
			// One quality view is created and then reused for the rest of the process. It gets the
			// current client device list on every visit, but its view thread is relaunched only
			// when switching to it from another view.
			if (qualityView == null) {
				qualityView = new QualityView((QualitySetupView)setupList.active());
			}
			qualityView.setAvailableDevices(DriverConfigManager.getInstance().getSystemConfiguration().getClientDevicesInfo());
			if (!(activeView instanceof QualityView)) {
				qualityView.relaunchViewThread();
				if (activeView != null) {
					activeView.frozenView(false);
					getContentPane().remove(activeView);
				}
				activeView = qualityView;
				getContentPane().add(activeView, BorderLayout.CENTER);
				getContentPane().doLayout();	
				activeView.revalidate();
				activeView.doLayout();
				activeView.repaint();
			}
		} else if (setupList.active() instanceof EmptySetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}
			EmptySetupView emptySetupView = (EmptySetupView)setupList.active();
			activeView = new EmptyView(emptySetupView);
			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		}
		// The history entry takes the view's title, except for the quality view, which uses a
		// fixed string.
		if (setupList.active() != null) {
			if (activeView instanceof QualityView) {
				setupList.active().setTitle(Language.get("IDS_20173"));
			} else {
				setupList.active().setTitle(activeView.getTitle());
			}
		}
		activeView.enableView(true);
		actualizePreviousNext();
		mainMenu.setActiveView(activeView);
		mainMenu.enableDeviceSettings(setupList.active() instanceof StaticDevicesStatusSetupView);
		mainMenu.enableQuality(setupList.active() instanceof QualitySetupView);
		mainToolbar.enableDevices(!(setupList.active() instanceof StaticDevicesStatusSetupView));
		mainToolbar.enableQuality(!(setupList.active() instanceof QualitySetupView));
		mainToolbar.enableGraph(graphEnabled);
		mainToolbar.enableProperties(propertiesEnabled);
	}
	
	protected void actualizePreviousNext() {
		// Previous and next are available unless the history is at its first or last entry. Menu
		// and toolbar also rebuild their history lists.
		if (mainMenu != null) {
			mainMenu.enablePrevious(!setupList.onFirst());
			mainMenu.enableNext(!setupList.onLast());
			mainMenu.actualizeHistoricMainMenu(setupList);
		}
		if(mainToolbar != null) {
			mainToolbar.enablePrevious(!setupList.onFirst());
			mainToolbar.enableNext(!setupList.onLast());
			mainToolbar.actualizeHistoricMainToolbar(setupList);
		}
	}
	
	protected void launchMonitorDevice(String deviceId, String typeView) {
		if (deviceId == null) return;
		// Opening the device that is already the single selection of the device view does nothing.
		// The lookup uses the given ID as the device name. When it is found, the name is used for
		// both DeviceInfo arguments. Otherwise, the ID is used for both.
		boolean needLaunch = true;
		if (activeView != null && activeView instanceof PVDeviceView) {
			ArrayList<DeviceInfo> selectedDevices = activeView.getSelectedDevices();
			if (selectedDevices != null && selectedDevices.size() == 1) {
				if (deviceId.equals(selectedDevices.get(selectedDevices.size()-1).getId())) {
					needLaunch = false;
				}
			}
		}
		if (needLaunch) {
			DeviceSetupView deviceView = new DeviceSetupView();
			deviceView.setViewType(typeView);
			PVDeviceInfo deviceInfoPV = DriverConfigManager.getInstance().getSystemConfiguration().searchDevice(deviceId);
			DeviceInfo deviceInfo = null;
			if (deviceInfoPV == null) {
				deviceInfo = new DeviceInfo(deviceId, deviceId);
			} else {
				deviceInfo = new DeviceInfo(deviceInfoPV.getName(), deviceInfoPV.getName());
			}
			deviceView.setDeviceInfo(deviceInfo);
			deviceView.setUrl(url.get(0));
			addBackgroundEmptyImage(deviceView);
			setupList.add(deviceView);
			changeView();
		}
	}
	
	protected void launchRegistersFile(String deviceId, String typeView) {
		if (deviceId == null) return;
		boolean needLaunch = true;
		// Same rules as launchMonitorDevice, applied to the registers view and its setup type.
		if (activeView != null && activeView instanceof PVDeviceViewRegisters) {
			ArrayList<DeviceInfo> selectedDevices = activeView.getSelectedDevices();
			if (selectedDevices != null && selectedDevices.size() == 1) {
				if (deviceId.equals(selectedDevices.get(selectedDevices.size()-1).getId())) {
					needLaunch = false;
				}
			}
		}
		if (needLaunch) {
			DeviceRegistersSetupView deviceView = new DeviceRegistersSetupView();
			deviceView.setViewType(typeView);
			PVDeviceInfo deviceInfoPV = DriverConfigManager.getInstance().getSystemConfiguration().searchDevice(deviceId);
			DeviceInfo deviceInfo = null;
			if (deviceInfoPV == null) {
				deviceInfo = new DeviceInfo(deviceId, deviceId);
			} else {
				deviceInfo = new DeviceInfo(deviceInfoPV.getName(), deviceInfoPV.getName());
			}
			deviceView.setDeviceInfo(deviceInfo);
			deviceView.setUrl(url.get(0));
			addBackgroundEmptyImage(deviceView);
			setupList.add(deviceView);
			changeView();
		}
	}
	
	protected void launchQualityModule() {
		// A second quality entry is never pushed while the quality view is active.
		boolean needLaunch = true;
		if (activeView != null && activeView instanceof QualityView) {
			needLaunch = false;
		}
		if (needLaunch) {
			QualitySetupView qualitySetupView = new QualitySetupView();
			qualitySetupView.setUrl(url.get(0));
			addBackgroundEmptyImage(qualitySetupView);
			setupList.add(qualitySetupView);
			changeView();
		}
	}
	
	protected DeviceInfo getDeviceInfo(Tree<DeviceInfo> devicesTree, String id) {
		// Depth-first search that compares only leaf values. Inner nodes' own values are never
		// matched. The first matching leaf in branch order is returned, or null if none matches.
		if (devicesTree.getNumberOfBranches() == 0) {
			if (devicesTree.getValue().getId() != null && devicesTree.getValue().getId().equals(id)) return devicesTree.getValue();
		} else {
			for (int i=0; i<devicesTree.getNumberOfBranches(); i++) {
				DeviceInfo device = getDeviceInfo(devicesTree.getBranch(i), id);
				if (device != null) {
					return device;
				}
			}
		}
		return null;
	}
	
	protected void addTexts() {
		// Loads the shared texts, then overrides five keys with Spanish text when the current
		// language is "es" and with English text for any other language. These keys are needed
		// before server information arrives, for example by exitApplication and the close
		// confirmation.
		Language.addTexts();
		if (Circontrol.currentLanguage.equals("es")) {
			Language.set("IDS_10113", "La aplicaci\u00f3n no se encuentra o no puede ejecutarse");
			Language.set("IDS_20000", "Iniciando el sistema");
			Language.set("IDS_20024", "No se pudo recuperar la informaci\u00f3n de inicializaci\u00f3n");
			Language.set("IDS_20067", "Hubo un problema con las comunicaciones. El programa se cerrar\u00e1.");
			Language.set("IDS_20310", "\u00bfDesea cerrar la aplicaci\u00f3n?");
		} else {
			Language.set("IDS_10113", "Application not found or unable to be launched");
			Language.set("IDS_20000", "Initiating the system");
			Language.set("IDS_20024", "Unable to retrieve initialization information");
			Language.set("IDS_20067", "It happened a problem with communications. The program will close up.");
			Language.set("IDS_20310", "Do you want to close the application?");
		}
	}
		
	public boolean initializeInfo() {
		// Engine info must be read successfully unless an import or export is pending. On false,
		// main shows a message and exits. The two threads are recreated here in NEW state, after
		// the engine port is known.
		if(importExportManager == null && !Utils_2.readEngineInfo()) {
			return false;
		}
		Logger.log("EngineInfo: Port="+Config.DEFAULT_PORT);
		calculatedVariablesThread = new CalculatedVariablesThread("CalculatedVariablesThread");	
		systemConfigurationThread = new SystemConfigurationThread("SystemConfigurationThread");
		return true;
	}
	
	protected void createMenuBar() {
		// Each bar is created once. The menu and toolbar start disabled and are enabled by the
		// request stages or processSystemStatusThread.
		if (mainMenu == null) {
			mainMenu = new MainMenuPV();
			mainMenu.initializeDefaultMenu(true, false);
			mainMenu.enableMenuOptions(false);
			mainMenu.addMainMenuListener(this);
			setJMenuBar(mainMenu);
		}
	}
	
	protected void createStatusBar() {
		if (mainStatusBar == null) {
			mainStatusBar = new MainStatusBarPV();
			mainStatusBar.addMainMenuListener(this);
			mainStatusBar.setVisible(false);
			getContentPane().add(mainStatusBar, BorderLayout.SOUTH);
		}
	}
	
	protected void createToolBar() {
		if (mainToolbar == null) {
			mainToolbar = new MainToolbar();
			mainToolbar.enableMenuOptions(false);
			mainToolbar.addToolButtonListener(this);
			getContentPane().add(mainToolbar, BorderLayout.NORTH);
		}
	}
	
	public void init(Vector<String> args) {
		if(!(getLayout() instanceof java.awt.BorderLayout)) {
			this.setLayout(new BorderLayout());
		}
		// Uses the first three characters of the version string. For example, "1.8.0_202" gives
		// 1.8 and "11.0.2" gives 11.0. A value below 1.6 only shows a warning.
		String version = System.getProperty("java.version");
		double jvmVersion = 0;
		if(version != null && version.length() > 2) {
			jvmVersion = Double.parseDouble(version.substring(0, 3));
		}
		System.out.println(version + " = " + jvmVersion);
		if(jvmVersion < 1.6) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_10205"));
		}
		// The server URL list is reset to the single default URL, which every request and setup
		// view uses through url.get(0).
		url.clear();
		url.add(Utils_2.getDefaultUrl());
		Circontrol.putElementAuth(url.get(0), null, null, false);
		Circontrol.cfgLoadTimeSleepApp();
		URL imageURL = getClass().getResource("/SelvoVan/resources/UI/main.png");
		Circontrol.defaultAppImage = Toolkit.getDefaultToolkit().getImage(imageURL);
		Circontrol.systemFont = getContentPane().getFont();
		createMenuBar();
		createStatusBar();
		createToolBar();	
		// The menu stays hidden until processMainInformationThread shows it.
		mainMenu.setVisible(false);
		mainToolbar.setVisible(Circontrol.cfgLoadVisibleToolbar());
		actualizePreviousNext();
		// Starts the information request once, only while its thread is NEW, which covers both the
		// first start and restartApplication.
		if (mainInformationThread != null && mainInformationThread.getState() == Thread.State.NEW) {
			mainInformationThread.setURL(url);
			mainInformationThread.setRequest("/services/system/information.xml");
			mainInformationThread.start();
			Logger.log("Main.init: "+url+"/services/system/information.xml");
		}
		if (mainThread.getState() == Thread.State.NEW) mainThread.start();
		if (args == null) {
			return;
		}
		// File arguments go into the web server's request pool, so they open through
		// processWebServerRequests once startup has ended. A restart passes null and adds nothing.
		if(!args.isEmpty()) {
			for(String file: args) {
				webServer.getWebSeverRequestsPool().push(file);
			}
		}
	}
	
	@Override
	public void processVersionUpdateEvent(EventObject eventObject) {
		if (eventObject.getSource() instanceof Integer && 
				((Integer)eventObject.getSource()).intValue() == VersionUpdateEvent.UPDATE_FILE_DOWNLOADED.intValue()) {
			URL urlUpdates;
			try {
				String beginUrl = lastVersionUpdate.getLink();
				int index = beginUrl.indexOf("http://");
				if (index==0) {
					beginUrl = beginUrl.substring("http://".length());
				}
				String urlString = "http://"+beginUrl.replaceAll(" ", "%20");
				urlUpdates = new URL(urlString);
				Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
				if(desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
					try {
						desktop.browse(urlUpdates.toURI());
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void run() {
		try {
		// Each launch runs just before its process call, so a thread started and finished quickly
		// can be consumed in the same pass. The order of the pairs follows the startup chain:
		// information, import or export, reset, calculated variables, time zones, system
		// configuration.
		while(true) {
			processMainInformationThread();
			launchInstallationImportExport();
			processInstallationImportExport();
			launchResetEngineThread();
			processResetEngineThread();
			launchCalculatedVariablesThread();
			processCalculatedVariablesThread();
			launchTimeZonesThread();
			processTimeZonesThread();
			launchSystemConfigurationThread(); 
			processSystemConfigurationThread();
			if(isStartingApplication) {
				// During startup, exceeding MAX_TIMEOUT_INIT since the last initTime reset exits
				// the application.
				if(System.currentTimeMillis() - initTime > Config.MAX_TIMEOUT_INIT) {
					Logger.log("Exit on TimeOut");
					exitApplication();
					return;
				}
			} else {
				processSystemStatusThread();
				processWebServerRequests();
				processUpdateServiceThread();
				actualizeMenuOptions();
				actualizeMainView();
				actualizeAppName();
				// Losing the server while a request stage is active only adds a 50 ms wait. With
				// no stage active, the threads are stopped, the frame is restored, the IDS_20067
				// message is shown and the process exits with status -1.
				if (!frozedThreads && !isServerFound()) {
					if(resetEngineThread != null || importExportManager != null || systemConfigurationThread != null || calculatedVariablesThread != null) {
						Thread.sleep(50);
					} else {
						frozedThreads = true;
						stopThreads();
						Component component = getParent();
						while(!(component instanceof JFrame)) {
							component = component.getParent();
							if(component == null) {
								break;
							}
						}
						if(component != null) {				
							((JFrameIconified)component).hiddenToDefaultState();
						}
						JOptionPane.showMessageDialog(this, Language.get("IDS_20067"));
						System.exit(-1);					
					}
				}
			}
			// The loop polls every 100 ms and stays parked while threads are frozen.
			Thread.sleep(100);
			while (frozedThreads) {
				Thread.sleep(100);
			}			
			// Asks for garbage collection when free memory in the current heap drops below
			// 1,000,000 bytes, or at least once a minute measured from baseTime.
			if (Runtime.getRuntime().freeMemory() < 1000000 || System.currentTimeMillis() - baseTime > 60000) {
				System.gc();
				baseTime = System.currentTimeMillis();
			}			
		}
		} catch (InterruptedException e) {
			// An interrupt during a sleep ends the loop through exitApplication, which also stops
			// the engine and exits.
			System.out.println("MainThread : "+e.getMessage());
			Logger.log("Exit on Exception in run -> "+e.getMessage());
			e.printStackTrace();
			exitApplication();
		}
	}
	
	public void sendStartEngine() {
		// Sent without waiting, because the loop has to keep running during startup.
		Logger.log("sendStartEngine");
		EngineThread engineThread = new EngineThread();
		engineThread.setURL(url);
		engineThread.setTypeRequest(EngineThread.START);
		engineThread.start();
	}
	
	/**
	 * Waits for the stop request thread to finish before callers reach System.exit.
	 */
	public void sendStopEngine() {
		Logger.log("sendStopEngine");
		EngineThread engineThread = new EngineThread();
		engineThread.setURL(url);
		engineThread.setTypeRequest(EngineThread.STOP);
		engineThread.start();
		try {
			engineThread.join();
		} catch (InterruptedException e) {}
	}
	
	public static void main(String[] args) {
		Vector<String> filesToOpen = new Vector<String>();
		// Recognized arguments: installDir= and installServerDir=, with backslashes changed to
		// slashes so "C:\App" becomes "C:/App"; timeout=, which can only raise MAX_TIMEOUT_INIT
		// and is ignored if not an integer; file=, collected when non-empty; and log=true, which
		// enables logging. Anything else is ignored.
		if (args.length > 0) {
			for (int i=0; i<args.length; i++) {
				if (args[i].indexOf("installDir=") == 0) {
					Config.installDir = args[i].substring("installDir=".length()).replaceAll("\\\\", "/");
				} else if (args[i].indexOf("installServerDir=") == 0) {
					Config.installServerDir = args[i].substring("installServerDir=".length()).replaceAll("\\\\", "/");
				} else if (args[i].indexOf("timeout=") == 0) {
					String value = args[i].substring("timeout=".length());
					try {
						int timeout = Integer.parseInt(value);
						if (timeout > Config.MAX_TIMEOUT_INIT) {
							Config.MAX_TIMEOUT_INIT = timeout;
						}
					} catch (Exception e) {}
				} else if(args[i].indexOf("file=") == 0) {
					String value = args[i].substring("file=".length());
					if(!value.isEmpty()) {
						filesToOpen.add(value);
					}
				} else if (args[i].indexOf("log=") == 0) {
					String value = args[i].substring("log=".length());
					if ("true".equals(value)) {
						Logger.enabled = true;
					}
				}
			}
		}
		
		try {
			// Turns off the Direct3D rendering pipeline. A failure to set the property is only
			// reported.
			System.setProperty("sun.java2d.d3d", "false");
		} catch (Exception e){
			System.out.println("sun.java2d.d3d property is not accessible... Omiting...");
		}
		
		FileXmlManager.setBaseReportGeneratorFileDir(Utils_2.getInstallDir());
		Circontrol.tmpDir = FileXmlManager.getBaseReportGeneratorFileDir();
		Circontrol.isApplet = false;
		Circontrol.defaultGraphBackgroundColor = Color.WHITE;
		Circontrol.defaultGraphForegroundColor = Color.BLACK;
		final MainPV app;
		// The panel is constructed before the rest of the setup, so its startup dialog is already
		// visible. Any RuntimeException in the block below sends the stop request and exits with
		// status 0.
		app = new MainPV();
		try{
			securitySingleInstance = new SecuritySingleInstanceBlocker();
			securitySingleInstance.lock();
			Utils.Utils_2.createDataBaseNorms();
			JFrameIconified frame = new JFrameIconified();
			// The default close action is disabled so the listener can ask for confirmation and
			// stop the engine before exiting.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.getRootPane().setOpaque(false);
			frame.getLayeredPane().setOpaque(false);
			frame.setContentPane(app);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					if (JOptionPane.showConfirmDialog(null, Language.get("IDS_20310"), 
							"SelvoVan Plus", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						app.sendStopEngine();
						System.exit(0);
					}
				}});
			frame.pack();
			// init runs only after initializeInfo succeeds. The frame itself is not shown here;
			// processInstallationImportExport makes it visible when the startup import completes.
			if(app.initializeInfo()) {
				app.init(filesToOpen);
			} else {
				JOptionPane.showMessageDialog(null, Language.get("IDS_20024"));
				app.sendStopEngine();
				System.exit(0);
			}
			ArrayList<Integer> lastSettings = Circontrol.cfgLoadWindowSettings();
			frame.setIconImage(Circontrol.defaultAppImage);
			frame.pack();
			// The saved bounds are applied directly. Four -1 values, written by actualizeMainView
			// for a maximized frame, maximize it again.
			frame.setBounds(lastSettings.get(0), lastSettings.get(1), lastSettings.get(2), lastSettings.get(3));
			frame.setPreferredSize(new Dimension(1024, 768));
			frame.setMinimumSize(new Dimension(1024, 768));
			if (lastSettings.get(0).intValue() == -1 && lastSettings.get(1).intValue() == -1 && lastSettings.get(2).intValue() == -1 && lastSettings.get(3).intValue() == -1) {
				frame.setExtendedState(frame.getState()|JFrame.MAXIMIZED_BOTH);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (app!=null) {
				app.sendStopEngine();
			}
			System.exit(0);
		}
	}

}
