/*
 * Holds one shared instance that runs the Swing dialogs for adding, editing and removing devices
 * and device groups, applying the user's choices to a SystemConfiguration and using a
 * SelvoVanSetup for driver names and icons. Both must be set through their setters before any
 * dialog method runs, because those methods dereference them without checks. A driver-selection
 * dialog feeds the parent or child editor, which copies the edited data back into the device and
 * adds new devices to the configuration. Most dialog methods store whether the user cancelled in
 * one field that isCancelled reads back. A static list records the ids of devices just added,
 * edited or uploaded.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import Base.Language;
import Base.Tree;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.PVDeviceInfoFile;
import SelvoVan.Dialogs.Configuration.AR6DeviceDialog;
import SelvoVan.Dialogs.Configuration.CIRE3DeviceDialog;
import SelvoVan.Dialogs.Configuration.ChildDeviceContainerDialog;
import SelvoVan.Dialogs.Configuration.ChildDeviceFileDialog;
import SelvoVan.Dialogs.Configuration.ConnectionGSMDialog;
import SelvoVan.Dialogs.Configuration.ConnectionGenericTcpUdpDialog;
import SelvoVan.Dialogs.Configuration.ConnectionRSDialog;
import SelvoVan.Dialogs.Configuration.ConnectionTCP2RSDialog;
import SelvoVan.Dialogs.Configuration.ConnectionTCP2RSPLUSDialog;
import SelvoVan.Dialogs.Configuration.DownloadConfigurationDialog;
import SelvoVan.Dialogs.Configuration.GSMDeviceDialog;
import SelvoVan.Dialogs.Configuration.GenericDialog;
import SelvoVan.Dialogs.Configuration.GenericFileUploadFileSpecialDialog;
import SelvoVan.Dialogs.Configuration.Groups.AddDeviceGroupDialog;
import SelvoVan.Dialogs.Configuration.Groups.AddModifyGroupDialog;
import SelvoVan.Dialogs.Configuration.RSDeviceDialog;
import SelvoVan.Dialogs.Configuration.XPortDeviceDialog;
import SelvoVan.Dialogs.DeviceSystemAddDeviceDialog;
import SelvoVan.Dialogs.QNA.PartialDownloadDialog;

import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class DriverConfigManager {
	
	/**
	 * Null until setSystemConfiguration is called; the dialog and tree methods all read it.
	 */
	private SystemConfiguration systemConfiguration;
	private SelvoVanSetup setup = null;
	/**
	 * Overwritten by each dialog-driven call, so it reflects only the most recent one; paths that
	 * return before showing a dialog leave it unchanged.
	 */
	private boolean canceled;
	
	/**
	 * Static, so it is shared across all instances. Callers pass clearFirst as true, so it usually
	 * holds a single id; removeDevice empties it.
	 */
	private static Vector<String> lastAddedDevices = new Vector<String>(); 
	/**
	 * Set only by addParent, and only on success or for the CALCULATED_VARIABLES choice.
	 */
	private String lastDriverAdded;
	
	private static DriverConfigManager INSTANCE = null;
	
	private DriverConfigManager() {
		systemConfiguration = null;
		canceled = false;
		lastDriverAdded = null;
	}
	
	/**
	 * The method is synchronized, so concurrent first calls create only one instance; getInstance
	 * takes this lock on every call.
	 */
	private static synchronized void createInstance() {
		if(INSTANCE == null) {
			INSTANCE = new DriverConfigManager();
		}
		
	}
	
	public static DriverConfigManager getInstance() {
		DriverConfigManager.createInstance();
		return INSTANCE;
	}

	/* Public methods */
	public String getLastDriverAdded() {return lastDriverAdded;}
	
	/**
	 * A null id is ignored completely, and the list is not cleared either. For example, ("A",
	 * true) followed by ("B", false) leaves [A, B].
	 */
	public static void addLastAddedDevices(String deviceId, boolean clearFirst) {
		if(deviceId != null) {
			if(clearFirst) 
				lastAddedDevices.clear();
			lastAddedDevices.add(deviceId);
		}
		
	}
	
	/**
	 * Returns the shared vector itself, so changes the caller makes show up for every later
	 * reader.
	 */
	public static Vector<String> getLastAddedDevices() {
		return lastAddedDevices;
	}
	/* Private methods */
	private boolean showAddModifyParentDialog(Window parent, PVDeviceInfo device) {

		// Chooses the editor class from the driver type index and shows it. If the user confirms,
		// it copies the result into the device. A device with a null name is new and is added as a
		// top-level device, and addDevice decides the result; a named device is edited in place
		// and counts as done.
		GenericDialog dialog = null;
		
		String driverId = device.getDriver();

		// if device is a parent
		String driverName = setup.getDriverName(driverId);
		// cases are driver type indexes as returned by SelvoVanSetup.getDriverTypeIndex
		switch(SelvoVanSetup.getDriverTypeIndex(driverId)) {
		// Several driver types share one dialog class. The RS, XPort and GSM device dialogs also
		// receive the configured time zones.
		case SelvoVanSetup.DRV_AR5RS:
		case SelvoVanSetup.DRV_CAVARS:
		case SelvoVanSetup.DRV_CVMBDMRS:
		case SelvoVanSetup.DRV_QNA412RS:
		case SelvoVanSetup.DRV_QNA413RS:
			dialog = new RSDeviceDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName, systemConfiguration.getTimeZones());
			break;
		case SelvoVanSetup.DRV_AR6:
			dialog = new AR6DeviceDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName);
			break;
		case SelvoVanSetup.DRV_COM_GMBTCP:
		case SelvoVanSetup.DRV_COM_GTCP:
		case SelvoVanSetup.DRV_COM_GUDP:
			dialog = new ConnectionGenericTcpUdpDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName);
			break;
		case SelvoVanSetup.DRV_COM_GSM:
			dialog = new ConnectionGSMDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName);
			break;
		case SelvoVanSetup.DRV_COM_MBTCP: 
		case SelvoVanSetup.DRV_COM_TCP: 
		case SelvoVanSetup.DRV_COM_TCP_QNA:
		case SelvoVanSetup.DRV_COM_UDP:
			dialog = new ConnectionTCP2RSDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName);
			break;
		case SelvoVanSetup.DRV_COM_RS:
			dialog = new ConnectionRSDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName);
			break;
		case SelvoVanSetup.DRV_COM_TCP2RSPLUS:
			dialog = new ConnectionTCP2RSPLUSDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName);
			break;
		case SelvoVanSetup.DRV_CVMK2TCP:
		case SelvoVanSetup.DRV_QNA412TCP:
			dialog = new XPortDeviceDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName, systemConfiguration.getTimeZones());
			break;
		case SelvoVanSetup.DRV_CIRE3:
			dialog = new CIRE3DeviceDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName);
			break;
		case SelvoVanSetup.DRV_QNA412GSM:
		case SelvoVanSetup.DRV_QNA413GSM:	
			dialog = new GSMDeviceDialog(parent, device, systemConfiguration.getDevicesInfo(), driverName, systemConfiguration.getTimeZones());
			break;
		// Unsupported driver types return false without showing anything and without touching
		// canceled.
		default: 
			return false;
		
		}

		boolean dialogCompleted = false;
		if(dialog != null) {
			dialog.setVisible(true);
			
			canceled = dialog.isCanceled();
			if(!canceled) {
				PVDeviceInfo dInfo = dialog.getDevice();
				if(dInfo != null) {
					
					//If name is null, then is a new device
					if(device.getName() == null) {
						// Copying into the caller's object, not replacing it, keeps references
						// held by the configuration or the caller valid.
						device.copy(dInfo);
						dialogCompleted = systemConfiguration.addDevice(device, null);
					} else {
						device.copy(dInfo);
						dialogCompleted = true;
					}
					
					// Runs after both adding and editing, and even when addDevice returned false.
					// The following last-added update also runs in that case.
					device.resetRevision();
					
					/* Added devices */
					DriverConfigManager.addLastAddedDevices(device.getName(), true);

					
					// The baud-rate flag reaches the configuration only when the add or edit
					// succeeded.
					if(dialogCompleted) {
						
							systemConfiguration.setBaudrateChanged(dialog.isBaudrateChanged());
							
					}
					
					dInfo = null;
					
				}
			}
			// Reached whether the user confirmed or cancelled, so every dialog shown here is
			// disposed.
			dialog.dispose();
			dialog = null;
		}

		return dialogCompleted;
	}
	
	/**
	 * Child editor. It applies only to the file, container and remote driver ids listed below, and
	 * any other driver returns false at once. PVDeviceInfoFile instances get the file dialog; all
	 * others get the container dialog, which is also given the station numbers the configuration
	 * reports as not allowed for this father.
	 */
	private boolean showAddModifyChildDialog(Window parent, PVDeviceInfo kid, PVDeviceInfo father) {

		GenericDialog dialog = null;

		boolean dialogCompleted = false;
		
		String driverId = kid.getDriver();

		if(!SelvoVanSetup.DRVID_FILEEVE.equals(driverId) &&
				!SelvoVanSetup.DRVID_FILEEVA.equals(driverId) &&
				!SelvoVanSetup.DRVID_FILESTD.equals(driverId) && 
				!SelvoVanSetup.DRVID_FILEPOF.equals(driverId) &&
				!SelvoVanSetup.DRVID_CVMK2.equals(driverId) &&
				!SelvoVanSetup.DRVID_QNA412.equals(driverId) &&
				!SelvoVanSetup.DRVID_QNA413.equals(driverId) &&
				!SelvoVanSetup.DRVID_CVMBDM.equals(driverId) &&
				!SelvoVanSetup.DRVID_QNA412GSM_REMOTE.equals(driverId) &&
				!SelvoVanSetup.DRVID_QNA413GSM_REMOTE.equals(driverId)) {
			return false;
		}
		
		String driverName = setup.getDriverName(driverId);
		Vector<PVDeviceInfo> systemDevices = systemConfiguration.getDevicesInfo();
		
		// The runtime class of kid, not its driver id, decides between the two dialogs.
		if(kid instanceof PVDeviceInfoFile) {
			dialog = new ChildDeviceFileDialog(parent, kid, father, systemDevices, driverName);
		} else {
			int []existingStNum = systemConfiguration.getNotAllowedStNum(father, kid);
			// The container dialog is created and given the station-number list in one expression.
			Vector<String> timeZones = systemConfiguration.getTimeZones();
			((ChildDeviceContainerDialog)(dialog = new ChildDeviceContainerDialog(parent, kid, father, systemDevices, driverName, timeZones))).setExistingStNum(existingStNum);
		}
		if(dialog != null) {
			dialog.setVisible(true);

			canceled = dialog.isCanceled();
			if(!canceled) {
				PVDeviceInfo dInfo = dialog.getDevice();
				if(dInfo != null) {
					
					//A null name with a known father means a new device
					if(kid.getName() == null && father != null) {
						kid.copy(dInfo);
						dialogCompleted = systemConfiguration.addDevice(kid, father);
					} else {
						kid.copy(dInfo);
						dialogCompleted = true;
					}
					kid.resetRevision();
					
					DriverConfigManager.addLastAddedDevices(kid.getName(), true);
					
					dInfo = null;
				}
			}
			dialog.dispose();
			dialog = null;
		}

		return dialogCompleted;


	}

	/**
	 * Guards the null kid; father is passed through unchecked.
	 */
	private boolean modifyChildren(Window parent, PVDeviceInfo kid, PVDeviceInfo father) {

		if(kid == null)
			return false;

		return showAddModifyChildDialog(parent, kid, father);
	}
	
	/* Public methods */
	/**
	 * set the system configuration
	 * @param configuration
	 */
	public void setSystemConfiguration(SystemConfiguration configuration) {
		systemConfiguration = configuration;
	}
	
	/**
	 * get the system configuration
	 * @return the current system configuration
	 */
	public SystemConfiguration getSystemConfiguration() {
		return systemConfiguration;
	}
	
	/**
	 * set the setup
	 * @param setup
	 */
	public void setSetup(SelvoVanSetup setup) {
		this.setup = setup;
	}
	
	/**
	 * get the setup
	 * @return the current setup
	 */
	public SelvoVanSetup getSetup() {
		return setup;
	}
	
	/**
	 * is there any configuration?
	 * @return true if there is any configuration, false otherwise
	 */
	public boolean hasConfig() {
		return (systemConfiguration != null);
	}
	
	public boolean hasSetup() {
		return (setup != null);
	}
	
	/**
	 * is there any device configuration?
	 * @return true if there is a devices tree, false otherwise
	 */
	public boolean hasDevicesTree() {
		// True only when both the configuration and its devices tree exist.
		return (systemConfiguration != null && systemConfiguration.getDevicesTree() != null);
	}
	
	/* Main functions */
	public boolean addFileToGenericFileDriver(Window parent, File[] fileList) {
		
		// Returns false without any dialog for a null or empty list, or when no generic-file
		// device exists. Does not change canceled.
		boolean toReturn = false;
		
		if(fileList != null && fileList.length != 0) {
			Vector<PVDeviceInfo> vder = this.systemConfiguration.searchDeviceByType(SelvoVanSetup.DRVID_GENERICFILE);
			if(!vder.isEmpty()) {
				
				// Only the first generic-file device found is used, even if several exist.
				GenericFileUploadFileSpecialDialog dialog = new GenericFileUploadFileSpecialDialog(parent, vder.firstElement(), null, fileList);
				// Because of ||, isDoReset is checked only when sendFiles returned false. Either
				// one counts as success, and the first downloaded file name, if any, becomes the
				// last-added entry.
				if(dialog.sendFiles() || dialog.isDoReset()) {
					toReturn = true;
					if(!dialog.getFilesNamesDownloaded().isEmpty()) 
						DriverConfigManager.addLastAddedDevices(dialog.getFilesNamesDownloaded().firstElement(), true);
				}
					
			} 
		}
		
		return toReturn;
	}
	
	public boolean addParent(Window parent) {
		// Selection dialog gets no father driver (null), then the parent editor runs on a fresh
		// device of the chosen driver.
		boolean dialogCompleted = false;
		canceled = false;

		DeviceSystemAddDeviceDialog driverSelection = new DeviceSystemAddDeviceDialog(parent, null);
		driverSelection.initDialog(setup);
		driverSelection.setVisible(true);
		
		// A cancelled dialog, or one closed with no selection, is disposed and the method returns
		// false.
		canceled = driverSelection.isCancelled();
		if (canceled || driverSelection.getSelectedType() == null) {
			driverSelection.dispose();
			driverSelection = null;
		} 
		else if (driverSelection.getSelectedType() != null) {
			// The id is read before dispose, because the dialog is not used after that.
			String driverId = driverSelection.getSelectedType();
			driverSelection.dispose();
			driverSelection = null;

			//If is a parent device, then the driver id is a valid driver id
			if (SelvoVanSetup.isValidDriver(driverId)) {
				PVDeviceInfo device = new PVDeviceInfo();
				device.setDriver(driverId);
				
				// New GSM-driver devices start with historic turned off before the editor opens.
				if(SelvoVanSetup.isGsmDriver(driverId)) {
					device.setHistoric(false);
				}
				
				boolean added = showAddModifyParentDialog(parent, device);
				if(added) {
					dialogCompleted = true;
					this.lastDriverAdded = driverId;
				}
			} 
			
			else {
				if ("CALCULATED_VARIABLES".equals(driverId)) {
					this.lastDriverAdded = driverId;
					return true;
				}
			}
		} 
		return dialogCompleted;
	}

	/**
	 * Returns false without a dialog when fatherId is null or matches no device. Otherwise it asks
	 * for a child driver, passing the father's driver to the selection dialog, and runs the child
	 * editor on a new device.
	 */
	public boolean addChildren(Window parent, String fatherId) {
		
		if(fatherId == null)
			return false;
		
		PVDeviceInfo father = this.systemConfiguration.searchDevice(fatherId);
		
		if(father == null)
			return false;
		
		canceled = false;
		boolean dialogCompleted = false;

		PVDeviceInfo kid = new PVDeviceInfo();
		
		DeviceSystemAddDeviceDialog driverSelection = new DeviceSystemAddDeviceDialog(null, father.getDriver());
		driverSelection.initDialog(setup);
		driverSelection.setVisible(true);
		
		canceled = driverSelection.isCancelled();
		
		if(!driverSelection.isCancelled() && driverSelection.getSelectedType() != null) {

			kid.setDriver(driverSelection.getSelectedType());
			
			if(SelvoVanSetup.isGsmDriver(driverSelection.getSelectedType())) {
				kid.setHistoric(false);
			}
			
			dialogCompleted = showAddModifyChildDialog(parent, kid, father);
		}
		
		// Unlike addParent, the selection dialog is disposed only after the child editor has
		// closed.
		driverSelection.dispose();
		driverSelection = null;

		return dialogCompleted;
	}

	/**
	 * Edits either kind of device: if the configuration finds a parent for it, the child editor
	 * runs; otherwise the parent editor runs. Returns false for a null or unknown id.
	 */
	public boolean modifyParent(Window parent, String deviceId) {
		
		if(deviceId == null) 
			return false;
		
		PVDeviceInfo device = this.systemConfiguration.searchDevice(deviceId);
		
		if(device == null) 
			return false;
		
		canceled = false;
		PVDeviceInfo father;

		father = this.systemConfiguration.searchDeviceParent(device);

		//Child
		if(father != null) {
			return modifyChildren(parent, device, father);
		//Parent
		} else {
			boolean dialogCompleted = showAddModifyParentDialog(parent, device);
			
			if(!dialogCompleted)
				return false;
			else
				return true;
		}
		
	}
	
	/**
	 * Returns true whenever the dialog was shown, cancelled or not, so callers check isCancelled.
	 * Returns false if the device is unknown or its driver does not allow a download
	 * configuration.
	 */
	public boolean modifyDownloadConfiguration(Window parent, String deviceId) {
		
		PVDeviceInfo device = this.systemConfiguration.searchDevice(deviceId);
		
		if(device == null)  
			return false;
		
		if(!SelvoVanSetup.isDownloadConfigurationAllowed(device.getDriver()))
			return false;
		
		DownloadConfigurationDialog downloadConfiguration = new DownloadConfigurationDialog(parent, device);
		downloadConfiguration.setVisible(true);
		canceled = downloadConfiguration.isCanceled();
		if(!canceled) {
			PVDeviceInfo dInfo = downloadConfiguration.getDevice();
			if(dInfo != null) {
				device.copy(dInfo);
				device.resetRevision();
				dInfo = null;
			}
		}
		downloadConfiguration.dispose();
		downloadConfiguration = null;
		
		return true;
	}
	
	/**
	 * Runs only for QNA-type drivers. The container is the device's parent in the configuration
	 * and may be null. Returns true once the dialog has been shown; the cancel state is read after
	 * dispose.
	 */
	public boolean doManualDownload(Window parent, String deviceId) {
		
		PVDeviceInfo device = this.systemConfiguration.searchDevice(deviceId);
		
		if(device == null) 
			return false;
		
		if(!SelvoVanSetup.isQNATypeDriver(device.getDriver()))
			return false;
		
		PVDeviceInfo container = systemConfiguration.searchDeviceParent(device);
		
		PartialDownloadDialog download = new PartialDownloadDialog(parent, device, container);
		download.setVisible(true);
		download.dispose();
		
		canceled = download.isCanceled();
		return true;
	}
	
	/**
	 * Returns false without a prompt for a null or empty list. Otherwise it asks once for
	 * confirmation and then tries every id, continuing past failures. The result is true only if
	 * every id was found and removed. For example, [A, B] with A unknown and B removed gives
	 * anyRemoved true and noFails false, so false.
	 */
	public boolean removeDevice(Window parent, Vector<String> devicesIds) {
		
		if(devicesIds == null || devicesIds.isEmpty())
			return false;
		
		canceled = false;
		// The last-added list is emptied before the prompt, so even a declined confirmation clears
		// it.
		lastAddedDevices.clear();
		boolean noFails = true, anyRemoved = false;
		PVDeviceInfo device = null;
		
		int option = JOptionPane.showConfirmDialog(parent, Language.get("IDS_00374")  + "\n" + Language.get("IDS_33950"), null, JOptionPane.YES_NO_OPTION);
		// Closing the prompt gives a negative option and counts as No.
		if(option < 0 || option == JOptionPane.NO_OPTION) {
			canceled = true;
			return false;
		}

		for(String id : devicesIds) {
			
			device = this.systemConfiguration.searchDevice(id);
			
			if(device == null) {
				noFails = false;
				continue;
			}
			
			if(!this.systemConfiguration.removeDevice(device)) {
				if(noFails)
					noFails = false;
			}
			
			// A failed removeDevice still sets anyRemoved; with one id that fails, the result is
			// false through noFails.
			anyRemoved = true;
			
		}
		if(!anyRemoved)
			return false;
		else
			return noFails;
		
	}

	/**
	 * Builds a two-level tree. The root has a null value, there is one branch per driver whose
	 * value is a synthetic device named by setup, and the leaves hold clones of that driver's
	 * devices. Devices with a null or invalid driver id are left out.
	 */
	public Tree<PVDeviceInfo> getDeviceByDriverTree() {

		Vector<PVDeviceInfo> devicesList = systemConfiguration.getDevicesInfo();
		HashMap<String, Vector<PVDeviceInfo>> groups = new HashMap<String, Vector<PVDeviceInfo>>();

		//Organize devices by group
		for (PVDeviceInfo tmp : devicesList) {
			if(tmp.getDriver() == null || !SelvoVanSetup.isValidDriver(tmp.getDriver())) 
				continue;

			if (!groups.containsKey(tmp.getDriver()))
				groups.put(tmp.getDriver(), new Vector<PVDeviceInfo>());

			groups.get(tmp.getDriver()).add(tmp.clone());
		}

		//Create the tree header
		Tree<PVDeviceInfo> header = new Tree<PVDeviceInfo>();
		header.setValue(null);

		//Create the group data and the tree
		PVDeviceInfo dataGroup;
		Tree<PVDeviceInfo> groupTree; 
		// HashMap key order is not specified, so driver branches may come out in any order.
		for (String driver : groups.keySet()) {

			dataGroup = new PVDeviceInfo();
			dataGroup.setName(setup.getDriverName(driver));
			dataGroup.setDriver(driver);
			groupTree = new Tree<PVDeviceInfo>();
			groupTree.setValue(dataGroup);

			for (PVDeviceInfo tmp : groups.get(driver)) {
				groupTree.addBranch(new Tree<PVDeviceInfo>());
				// Each new leaf is the last branch added, so index getNumberOfBranches()-1
				// addresses it.
				groupTree.getBranch(groupTree.getNumberOfBranches()-1).setValue(tmp.clone());
			}

			header.addBranch(groupTree);
		}
		groupTree = null;
		dataGroup = null;
		
		devicesList.clear();
		devicesList = null;
		
		groups.clear();
		groups = null;
		
		return header;
	}
	
	/* Group Device functions */
	
	public boolean addGroup(Window parent, String parentId) {

		// A null parentId leaves groupParent null, and that null goes to addGroup. Sibling group
		// names from getChildGroupNamesList go to the dialog, and the entered name becomes the new
		// group's id.
		boolean done = false;
		DeviceGroup groupParent = null;
		
		if(parentId != null) {
			groupParent = this.systemConfiguration.searchDeviceGroup(parentId);
		}
		
		AddModifyGroupDialog addGroup = new AddModifyGroupDialog(parent, null, this.systemConfiguration.getChildGroupNamesList(parentId, false));
		addGroup.setVisible(true);

		canceled = addGroup.isCancelled();
		if(!canceled && addGroup.getName() != null) {
			DeviceGroup group = new DeviceGroup();
			group.setId(addGroup.getName());
			done = this.systemConfiguration.addGroup(group, groupParent);
		}
		
		addGroup.dispose();
		addGroup = null;

		return done;
	}
	
	public boolean modifyGroup(Window parent, String groupId) {
		
		// Renames the group by replacing its id in place. It returns true once a name is
		// confirmed, without asking the configuration.
		boolean done = false;
		
		if(groupId == null)
			return done;
		
		DeviceGroup group = this.systemConfiguration.searchDeviceGroup(groupId);
		
		if(group == null)
			return done;
		
		AddModifyGroupDialog modifyGroup = new AddModifyGroupDialog(parent, group, this.systemConfiguration.getChildGroupNamesList(groupId, true));
		modifyGroup.setVisible(true);
		
		canceled = modifyGroup.isCancelled();
		if(!canceled && modifyGroup.getName() != null) {
			group.setId(modifyGroup.getName());
			done = true;
		}
		
		modifyGroup.dispose();
		modifyGroup = null;
		return done;
	}
	
	public boolean removeGroups(Window parent, Vector<String> groupIds) {

		// A null list returns false without a prompt; an empty list still prompts and then returns
		// false because nothing was removed. The counting rules are the same as in removeDevice.
		boolean noFails = true, anyRemoved = false;
		DeviceGroup group = null;
		
		if(groupIds == null)
			return false;
		
		canceled = false;
		
		int option = JOptionPane.showConfirmDialog(parent, Language.get("IDS_00388") , Language.get("IDS_00385"), JOptionPane.YES_NO_OPTION);
		if(option < 0 || option == JOptionPane.NO_OPTION) {
			canceled = true;
			return false;
		}
		
		for(String id : groupIds) {
			
			group = this.systemConfiguration.searchDeviceGroup(id);
			
			if(group == null) {
				noFails = false;
				continue;
			}
			
			if(!this.systemConfiguration.removeGroup(group)) {
				if(noFails)
					noFails = false;
			}
			
			anyRemoved = true;
			
		}
		if(!anyRemoved)
			return false;
		else
			return noFails;
		
	}
	
	public boolean addGroupDevice(Window parent, String groupId) {
		
		boolean done = false;
		
		// Offers only container, driver-device and file-driver devices that are not already in the
		// group, with one small icon per driver.
		HashMap<String, ImageIcon> images = new HashMap<String, ImageIcon>();
		ImageIcon img = null;
		Vector<PVDeviceInfo> devices = new Vector<PVDeviceInfo>();
		Vector<String> devicesIds = null;
		
		DeviceGroup group = this.systemConfiguration.searchDeviceGroup(groupId);
		
		for(PVDeviceInfo device : this.systemConfiguration.getDevicesInfo()) {
			if(SelvoVanSetup.isContainerDriver(device.getDriver()) || SelvoVanSetup.isDriverDevice(device.getDriver()) || SelvoVanSetup.isFileDriver(device.getDriver())) {
				if(!group.getDevices().contains(device.getId())) {
					devices.add(device.clone());
					if(!images.containsKey(device.getDriver())) {
						img = this.setup.getLittleImage(device.getDriver());
						// A null is stored when the driver has no icon, so containsKey stops a
						// second lookup for that driver.
						images.put(device.getDriver(), (img != null) ? new ImageIcon(img.getImage()) : null);
					}
				}
			}
		}
		
		AddDeviceGroupDialog addDeviceGroup = new AddDeviceGroupDialog(parent, devices);
		addDeviceGroup.setImages(images);
		addDeviceGroup.setVisible(true);
		
		devicesIds = addDeviceGroup.getSelectedDevices();
		
		canceled = addDeviceGroup.isCancelled();
		// Selected ids are appended to the group only when the dialog was not cancelled and
		// something was selected.
		if(!canceled && !devicesIds.isEmpty()) {
			for(String id : devicesIds) {
				group.addDevice(id);
			}
			done = true;
		}
		
		addDeviceGroup.dispose();
		addDeviceGroup = null;
		return done;
	}

	/**
	 * The two vectors are parallel: pair i removes deviceIds[i] from group groupsIds[i]. Vectors
	 * of different sizes return false with no prompt.
	 */
	public boolean removeGroupsDevices(Window parent, Vector<String> groupsIds, Vector<String> deviceIds) {

		boolean noFails = true, anyRemoved = false;
		DeviceGroup group = null;
		
		if(groupsIds == null || deviceIds == null)
			return false;
		
		if(groupsIds.size() != deviceIds.size())
			return false;
		
		canceled = false;
		
		int option = JOptionPane.showConfirmDialog(parent, Language.get("IDS_34855") , Language.get("IDS_00387"), JOptionPane.YES_NO_OPTION);
		if(option < 0 || option == JOptionPane.NO_OPTION) {
			canceled = true;
			return false;
		}
		
		for(int i = 0; i<groupsIds.size(); i++) {
			
			group = this.systemConfiguration.searchDeviceGroup(groupsIds.elementAt(i));
			
			if(group == null) {
				noFails = false;
				continue;
			}
			
			// Vector.remove returns false when the id is not in the group, and that counts as a
			// failure.
			if(!group.getDevices().remove(deviceIds.elementAt(i))) {
				if(noFails)
					noFails = false;
			}
			
			anyRemoved = true;
			
		}
		if(!anyRemoved)
			return false;
		else
			return noFails;
		
	}
	
	/**
	 * The first argument to copyMoveGroupToGroup is false for a move and true for a copy.
	 */
	public boolean moveGroupToGroup(String groupId, String groupParentId) {
		
		if(groupId == null || groupParentId == null)
			return false;
		
		return this.systemConfiguration.copyMoveGroupToGroup(false, groupId, groupParentId);
	}
	
	public boolean copyGroupToGroup(String groupId, String groupParentId) {
		
		if(groupId == null || groupParentId == null)
			return false;
		
		return this.systemConfiguration.copyMoveGroupToGroup(true, groupId, groupParentId);
	}
	
	public boolean moveDeviceToGroup(String deviceId, String oldGroupParentId, String groupParentId) {
		
		// oldGroupParentId is not null-checked and goes to the configuration as it is.
		if(deviceId == null || groupParentId == null)
			return false;
		
		return this.systemConfiguration.copyMoveDeviceToGroup(false, deviceId, oldGroupParentId, groupParentId);
	}
	
	public boolean copyDeviceToGroup(String deviceId, String oldGroupParentId, String groupParentId) {
		
		if(deviceId == null || groupParentId == null)
			return false;
		
		return this.systemConfiguration.copyMoveDeviceToGroup(true, deviceId, oldGroupParentId, groupParentId);
	}
	
	/* Check functions */
	
	public boolean isCancelled() {
		return this.canceled;
	}
	
	
}
