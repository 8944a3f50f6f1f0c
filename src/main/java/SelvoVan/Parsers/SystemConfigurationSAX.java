/*
 * Parses a configuration XML document through SAX callbacks into a tree of device descriptions, a
 * tree of device groups, a list of unit settings and two informational strings. startElement moves
 * the inherited state code forward by element name and current state, clearing the inherited text
 * buffer that element will fill. characters appends text to one of three buffers chosen by state,
 * and endElement converts that buffer, stores it on the innermost open object and steps back to
 * the enclosing state. Nested devices and groups are tracked on two stacks of trees whose bottom
 * entries are the roots the getters return. A child is linked to its parent only when its end tag
 * arrives.
 */
package SelvoVan.Parsers;

import Base.Circontrol;
import Base.Language;
import Base.Tree;

import SelvoVan.Base.Drivers.DriverSupport.DeviceGroup;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.UnitsManager;
import SelvoVan.Base.Drivers.DriverSupport.UnitsValue;
import SelvoVan.Base.Drivers.QNA.GSM.PVDeviceGSMSetup;
import SelvoVan.Base.PVDeviceDownloadSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.PVDeviceInfoFile;
import SelvoVan.Utils.Utils_2;

import Requests.BaseSAX;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemConfigurationSAX extends BaseSAX {
	/**
	 * State codes for the inherited state field, which starts at STATE_NONE. They are only
	 * compared for equality and used as case labels, so the values must stay distinct; being
	 * constant variables is what lets characters use them in a switch.
	 */
	private final int STATE_BASETAG                                 = 1000;
	private final int STATE_INFORMATION                             = 1001;
	private final int STATE_INFORMATION_PROGRAM                     = 1002;
	private final int STATE_INFORMATION_VERSION                     = 1003;
	private final int STATE_CHILDDEVICES                            = 1004;
	private final int STATE_DEVICE                                  = 1010;
	private final int STATE_DEVICE_ID                               = 1011;
	private final int STATE_DEVICE_REVISION                         = 1012;
	private final int STATE_DEVICE_DRIVER                           = 1013;
	private final int STATE_DEVICE_NAME                             = 1014;
	private final int STATE_DEVICE_DESCRIPTION                      = 1015;
	private final int STATE_DEVICE_HISTORIC                         = 1016;
	private final int STATE_DEVICE_ADDRESS                          = 1017;
	private final int STATE_DEVICE_SOCKET                           = 1018;
	private final int STATE_DEVICE_SOCKETCFG                        = 1019;
	private final int STATE_DEVICE_PORT                             = 1020;
	private final int STATE_DEVICE_STNUM                            = 1021;
	private final int STATE_DEVICE_TYPE                             = 1022;
	private final int STATE_DEVICE_TIMEOUT                          = 1023;
	private final int STATE_DEVICE_BAUDRATE                         = 1024;
	private final int STATE_DEVICE_OLSONZONE                        = 1025;
	private final int STATE_DEVICE_FOLDER                           = 1026;
	private final int STATE_DEVICE_SERIAL_NUMBER                    = 1027;
	private final int STATE_DEVICE_PHONE                            = 1028;
	private final int STATE_DEVICE_COMMENABLED                      = 10129;
	private final int STATE_DEVICE_HASFOV                           = 1030;
	private final int STATE_DEVICE_HASFOA                           = 1031;
	/**
	 * The GSM states are entered directly from STATE_DEVICE: the GSM elements sit as plain
	 * children of a device element, with no wrapping element of their own.
	 */
	private final int STATE_DEVICE_GSM_INITSTRING                   = 1041;
	private final int STATE_DEVICE_GSM_TIMEOUTCALL                  = 1042;
	private final int STATE_DEVICE_GSM_TIMEOUTWAIT                  = 1043;
	private final int STATE_DEVICE_GSM_PARITY                       = 1044;
	private final int STATE_DEVICE_GSM_STOPBITS                     = 1045;
	private final int STATE_DEVICE_GSM_DATABITS                     = 1046;
	private final int STATE_DEVICE_GSM_PIN                          = 1047;
	/**
	 * The download states form their own level. Their children return to STATE_DEVICE_DOWNLOADCFG,
	 * and only the closing downloadCfg tag returns to STATE_DEVICE.
	 */
	private final int STATE_DEVICE_DOWNLOADCFG                      = 1100;
	private final int STATE_DEVICE_DOWNLOADCFG_ENABLE               = 1101;
	private final int STATE_DEVICE_DOWNLOADCFG_TYPE                 = 1102;
	private final int STATE_DEVICE_DOWNLOADCFG_VALUE                = 1103;
	private final int STATE_DEVICE_DOWNLOADCFG_INTERVAL             = 1104;
	private final int STATE_DEVICE_DOWNLOADCFG_FILES                = 1105;
	/**
	 * Although these states are named for a file, they are entered from STATE_DEVICE. Their end
	 * handlers need the current device to have been turned into a PVDeviceInfoFile by an earlier
	 * driver element.
	 */
	private final int STATE_DEVICEFILE_FILENAME				    	= 1110;
	private final int STATE_DEVICEFILE_DATEBEGIN 			    	= 1111;
	private final int STATE_DEVICEFILE_DATEEND 						= 1112;
	private final int STATE_DEVICEFILE_HASRECORDS 					= 1113;
	private final int STATE_DEVICEFILE_FILES 						= 1114;
	private final int STATE_DEVICEFILE_FILES_FILE 					= 1115;
	/**
	 * Entered from a device's childDevices element. It accepts nested device or childDevice
	 * elements, and is where a nested device returns after closing while its parent is still open.
	 */
	private final int STATE_DEVICE_DEVICES                          = 1500;
	private final int STATE_DEVICESGROUPS                           = 2040;
	private final int STATE_DEVICESGROUPS_GROUPS                    = 2041;
	private final int STATE_DEVICESGROUPS_DEVICES                   = 2042;
	private final int STATE_DEVICESGROUPS_GROUP                     = 2043;
	private final int STATE_DEVICESGROUPS_GROUP_ID                  = 2044;
	private final int STATE_DEVICESGROUPS_DEVICE                    = 2045;
	private final int STATE_DEVICESGROUPS_DEVICE_ID                 = 2046;
	private final int STATE_VIEWSETUPS                              = 2080;
	private final int STATE_VIEWSETUPS_VIEWSETUP					= 2081;
	private final int STATE_UNITSETUPS								= 2100;
	private final int STATE_UNITSETUPS_GLOBALSETUP					= 2101;
	private final int STATE_UNITSETUPS_GLOBALSETUP_UNIT				= 2102;
	private final int STATE_UNIT_NAME								= 2103;
	private final int STATE_UNIT_DECIMAL							= 2104;
	private final int STATE_UNIT_FACTOR								= 2105;
	private final int STATE_PREFERENCES								= 2120;

	/**
	 * Set only when the matching element closes inside information; both strings stay null if it
	 * is absent.
	 */
	private String              programName;
	private String              versionText;
	/**
	 * Root of the parsed device tree. It is created with the no-argument Tree constructor and is
	 * the one entry of groups that is never popped.
	 */
	private Tree<PVDeviceInfo>  devicesTree;
	/**
	 * Stack of device trees still open. Index 0 is devicesTree, and the last element is the device
	 * whose child elements are being read.
	 */
	private Vector<Tree<PVDeviceInfo >> groups;
	/**
	 * Root group. Device ids listed directly under deviceGroups, outside any group element, are
	 * added to this root.
	 */
	private Tree<DeviceGroup>   devicesGroupsTree;
	/**
	 * Stack of open group trees with devicesGroupsTree at the bottom. Its size tells the groups
	 * and devices end handlers whether they are back at top level.
	 */
	private Vector<Tree<DeviceGroup>> devicesGroupsSupport;
	/**
	 * Receives one UnitsValue per unit element, in document order.
	 */
	private UnitsManager units;
	
	//--------------------------------------------------------------------------
	
	public SystemConfigurationSAX() {
		// Both strings start null, so a document without an information section leaves them null.
		programName = null;
		versionText = null;
		devicesTree = new Tree<>();
		groups = new Vector<>();
		// Seeding both stacks with their roots lets every opening device or group take
		// lastElement() as its parent. The end handlers can then always reach a parent at size -
		// 2.
		groups.add(devicesTree);
		devicesGroupsTree = new Tree<>(new DeviceGroup());
		devicesGroupsSupport = new Vector<>();
		devicesGroupsSupport.add(devicesGroupsTree);
		units = new UnitsManager();
	}
	
	//--------------------------------------------------------------------------

	private PVDeviceGSMSetup addGsmSetupLastDevice() {
		// Returns null when the innermost open tree holds no value, which is how the GSM end
		// handlers skip storing a field there.
		if(groups.lastElement().getValue() == null)
			return null;
		PVDeviceGSMSetup gsmSetup = null;
		// Creates the GSM setup on the first GSM element of a device and reuses it for the rest.
		// For example, initString followed by pin fills one setup object, not two.
		if(groups.lastElement().getValue().getGSMSetup() == null) {
			groups.lastElement().getValue().setGSMSetup(new PVDeviceGSMSetup());
			gsmSetup = groups.lastElement().getValue().getGSMSetup();
		} else
			gsmSetup = groups.lastElement().getValue().getGSMSetup();
		return gsmSetup;
	}
	
	//--------------------------------------------------------------------------

	public synchronized String getProgramName() { 
		// Returns the text of the last program element closed inside information, or null.
		return programName; 
	}

	//--------------------------------------------------------------------------

	public synchronized String getVersionText() { 
		return versionText; 
	}

	//--------------------------------------------------------------------------

	public synchronized Tree<PVDeviceInfo> getDevicesTree() { 
		// Returns the root. Top-level devices are attached to it as branches only when their end
		// tags are processed.
		return devicesTree; 
	}

	//--------------------------------------------------------------------------

	public synchronized Tree<DeviceGroup> getDevicesGroupsTree() { 
		// Returns the root group. Nested groups are attached to their parents as their group tags
		// close.
		return devicesGroupsTree; 
	}
	
	//--------------------------------------------------------------------------
	
	public synchronized UnitsManager getUnits() {
		// Returns the manager whose unit list is filled while the unitSetups section is parsed.
		return units;
	}
	
	//--------------------------------------------------------------------------
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Each branch matches both the element name and the current state. The same name can
		// therefore mean different things: type under a device is text, while type under
		// downloadCfg is an integer.
		if(qName.equals("main") && state == STATE_NONE)                 {
			state = STATE_BASETAG;
		} else if(qName.equals("information") && state == STATE_BASETAG)    {
			state = STATE_INFORMATION;
		} else if(qName.equals("program") && state == STATE_INFORMATION)    {
			// The buffer is reset at each start tag because characters appends. Without the reset,
			// text from the previous element or whitespace collected in STATE_DEVICE would be
			// prepended to the value.
			textStr = null;
			state = STATE_INFORMATION_PROGRAM;
		} else if(qName.equals("version") && state == STATE_INFORMATION)    {
			textStr = null;
			state = STATE_INFORMATION_VERSION;
		} else if(qName.equals("commSystem") && state == STATE_BASETAG)     {
			state = STATE_CHILDDEVICES;
		} else if((qName.equals("device") || qName.equals("childDevice")) && (state == STATE_CHILDDEVICES || state == STATE_DEVICE_DEVICES)) {
			Tree<PVDeviceInfo> tree = new Tree<>(new PVDeviceInfo(), groups.lastElement());
			groups.add(tree);
			state = STATE_DEVICE;
		} else if(qName.equals("childDevices") && state == STATE_DEVICE)    {
			// Nested devices are read in STATE_DEVICE_DEVICES. When they close, endElement picks
			// this state again as long as more than the root remains on the stack.
			state = STATE_DEVICE_DEVICES;
		} else if(qName.equals("id") && state == STATE_DEVICE)              {
			textStr = null;
			state = STATE_DEVICE_ID;
		} else if(qName.equals("revision") && state == STATE_DEVICE)        {
			textStr = null;
			state = STATE_DEVICE_REVISION;
		} else if(qName.equals("driver") && state == STATE_DEVICE)          {
			textStr = null;
			state = STATE_DEVICE_DRIVER;
		} else if(qName.equals("name") && state == STATE_DEVICE)            {
			textStr = null;
			state = STATE_DEVICE_NAME;
		} else if(qName.equals("description") && state == STATE_DEVICE)     {
			textStr = null;
			state = STATE_DEVICE_DESCRIPTION;
		} else if(qName.equals("historic") && state == STATE_DEVICE)        {
			// Boolean and integer values are gathered as text in separate inherited buffers and
			// converted only in endElement.
			textBoolean = null;
			state = STATE_DEVICE_HISTORIC;
		} else if(qName.equals("address") && state == STATE_DEVICE) {
			textStr = null;
			state = STATE_DEVICE_ADDRESS;
		} else if(qName.equals("socket") && state == STATE_DEVICE)          {
			textInteger = null;
			state = STATE_DEVICE_SOCKET;
		} else if(qName.equals("socketCfg") && state == STATE_DEVICE)       {
			textInteger = null;
			state = STATE_DEVICE_SOCKETCFG;
		} else if(qName.equals("port") && state == STATE_DEVICE)            {
			textInteger = null;
			state = STATE_DEVICE_PORT;
		} else if(qName.equals("stNum") && state == STATE_DEVICE)           {
			textInteger = null;
			state = STATE_DEVICE_STNUM;
		} else if(qName.equals("type") && state == STATE_DEVICE)            {
			textStr = null;
			state = STATE_DEVICE_TYPE;
		} else if(qName.equals("timeOut") && state == STATE_DEVICE)         {
			textInteger = null;
			state = STATE_DEVICE_TIMEOUT;
		} else if(qName.equals("baudRate") && state == STATE_DEVICE)        {
			// The baud rate is buffered as a string, not an integer, because its end handler also
			// accepts the word AUTO.
			textStr = null;
			state = STATE_DEVICE_BAUDRATE;
		} else if(qName.equals("olsonZone") && state == STATE_DEVICE)       {
			textStr = null;
			state = STATE_DEVICE_OLSONZONE;
		} else if(qName.equals("folder") && state == STATE_DEVICE)          {
			textStr = null;
			state = STATE_DEVICE_FOLDER;
		} else if(qName.equals("hasFOV") && state == STATE_DEVICE) {
			textBoolean = null;
			state = STATE_DEVICE_HASFOV;
		} else if(qName.equals("hasFOA") && state == STATE_DEVICE) {
			textBoolean = null;
			state = STATE_DEVICE_HASFOA;
		} else if(qName.equals("serialNumber") && state == STATE_DEVICE) {
			textStr = null;
			state = STATE_DEVICE_SERIAL_NUMBER;
		} else if(qName.equals("phoneNumber") && state == STATE_DEVICE) {
			textStr = null;
			state = STATE_DEVICE_PHONE;
		} else if(qName.equals("commEnabled") && state == STATE_DEVICE) {
			textBoolean = null;
			state = STATE_DEVICE_COMMENABLED;
		} else if(qName.equals("initString") && state == STATE_DEVICE) {
			textStr = null;
			state = STATE_DEVICE_GSM_INITSTRING;
		} else if(qName.equals("timeoutCall") && state == STATE_DEVICE) {
			textInteger = null;
			state = STATE_DEVICE_GSM_TIMEOUTCALL;
		} else if(qName.equals("timeoutWait") && state == STATE_DEVICE) {
			textInteger = null;
			state = STATE_DEVICE_GSM_TIMEOUTWAIT;
		} else if(qName.equals("parity") && state == STATE_DEVICE) {
			textInteger = null;
			state = STATE_DEVICE_GSM_PARITY;
		} else if(qName.equals("stopBit") && state == STATE_DEVICE) {
			textInteger = null;
			state = STATE_DEVICE_GSM_STOPBITS;
		} else if(qName.equals("dataBits") && state == STATE_DEVICE) {
			textInteger = null;
			state = STATE_DEVICE_GSM_DATABITS;
		} else if(qName.equals("pin") && state == STATE_DEVICE) {
			textStr = null;
			state = STATE_DEVICE_GSM_PIN;
		} else if(qName.equals("downloadCfg") && state == STATE_DEVICE) {
			// Creates a fresh download setup on the current device, replacing any set by an
			// earlier downloadCfg element of the same device. The children below write into this
			// object through getDownloadSetup.
			groups.lastElement().getValue().setDownloadSetup(new PVDeviceDownloadSetup());
			state = STATE_DEVICE_DOWNLOADCFG;
		} else if(qName.equals("enable") && state == STATE_DEVICE_DOWNLOADCFG) {
			textBoolean = null;
			state = STATE_DEVICE_DOWNLOADCFG_ENABLE;
		} else if(qName.equals("type") && state == STATE_DEVICE_DOWNLOADCFG) {
			textInteger = null;
			state = STATE_DEVICE_DOWNLOADCFG_TYPE;
		} else if(qName.equals("value") && state == STATE_DEVICE_DOWNLOADCFG) {
			textInteger = null;
			state = STATE_DEVICE_DOWNLOADCFG_VALUE;
		} else if(qName.equals("interval") && state == STATE_DEVICE_DOWNLOADCFG) {
			textInteger = null;
			state = STATE_DEVICE_DOWNLOADCFG_INTERVAL;
		} else if(qName.equals("files") && state == STATE_DEVICE_DOWNLOADCFG) {
			textInteger = null;
			state = STATE_DEVICE_DOWNLOADCFG_FILES;
		} else if(qName.equals("deviceFile") && state == STATE_DEVICE) {
			textStr = null;
			state = STATE_DEVICEFILE_FILENAME;
		} else if(qName.equals("dateBegin") && state == STATE_DEVICE) {
			textStr = null;
			state = STATE_DEVICEFILE_DATEBEGIN;
		} else if(qName.equals("dateEnd") && state == STATE_DEVICE) {
			textStr = null;
			state = STATE_DEVICEFILE_DATEEND;
		} else if(qName.equals("hasRecords") && state == STATE_DEVICE) {
			textBoolean = null;
			state = STATE_DEVICEFILE_HASRECORDS;
		} else if(qName.equals("files") && state == STATE_DEVICE) {
			state = STATE_DEVICEFILE_FILES;
		} else if(qName.equals("file") && state == STATE_DEVICEFILE_FILES) {
			textStr = null;
			state = STATE_DEVICEFILE_FILES_FILE;
		} else if(qName.equals("deviceGroups") && state == STATE_BASETAG)   {
			state = STATE_DEVICESGROUPS;
		} else if(qName.equals("groups") && (state == STATE_DEVICESGROUPS || state == STATE_DEVICESGROUPS_GROUP)) {
			state = STATE_DEVICESGROUPS_GROUPS;
		} else if(qName.equals("devices") && (state == STATE_DEVICESGROUPS || state == STATE_DEVICESGROUPS_GROUP)) {
			state = STATE_DEVICESGROUPS_DEVICES;
		} else if(qName.equals("group") && state == STATE_DEVICESGROUPS_GROUPS) {
			// Pushes a new group whose parent argument is the current top. The link into the
			// parent's branches happens when the group tag closes.
			Tree<DeviceGroup> tree = new Tree<>(new DeviceGroup(), devicesGroupsSupport.lastElement());
			devicesGroupsSupport.add(tree);
			state = STATE_DEVICESGROUPS_GROUP;
		} else if(qName.equals("id") && state == STATE_DEVICESGROUPS_GROUP) {
			textStr = null;
			state = STATE_DEVICESGROUPS_GROUP_ID;
		} else if(qName.equals("device") && state == STATE_DEVICESGROUPS_DEVICES) {
			// A device reference holds only an id. That id is added to whichever group is on top
			// of the stack when the id closes.
			state = STATE_DEVICESGROUPS_DEVICE;
		} else if(qName.equals("id") && state == STATE_DEVICESGROUPS_DEVICE) {
			textStr = null;
			state = STATE_DEVICESGROUPS_DEVICE_ID;
		} else if(qName.equals("viewSetups") && state == STATE_BASETAG) {
			state = STATE_VIEWSETUPS;
		} else if(qName.equals("viewSetup") && state == STATE_VIEWSETUPS) {
			state = STATE_VIEWSETUPS_VIEWSETUP;
		} else if(qName.equals("unitSetups") && state == STATE_BASETAG) {
			state = STATE_UNITSETUPS;
		} else if(qName.equals("globalSetup") && state == STATE_UNITSETUPS) {
			state = STATE_UNITSETUPS_GLOBALSETUP;
		} else if(qName.equals("unit") && state == STATE_UNITSETUPS_GLOBALSETUP) {
			// Appends an empty unit at once, so the name, decimals and factor handlers can fill it
			// through lastElement().
			units.getUnits().add(new UnitsValue());
			state = STATE_UNITSETUPS_GLOBALSETUP_UNIT;
		} else if(qName.equals("name") && state == STATE_UNITSETUPS_GLOBALSETUP_UNIT) {
			textStr = null;
			state = STATE_UNIT_NAME;
		} else if(qName.equals("decimals") && state == STATE_UNITSETUPS_GLOBALSETUP_UNIT) {
			textInteger = null;
			state = STATE_UNIT_DECIMAL;
		} else if(qName.equals("factor") && state == STATE_UNITSETUPS_GLOBALSETUP_UNIT) {
			textInteger = null;
			state = STATE_UNIT_FACTOR;
		} else if(qName.equals("preferences") && state == STATE_BASETAG) {
			state = STATE_PREFERENCES;
		} else if((state != STATE_VIEWSETUPS) && (state != STATE_UNITSETUPS) && (state != STATE_PREFERENCES)) {
			baseStartElement(uri, localName, qName, attributes, true);
		}
	}

	//--------------------------------------------------------------------------
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Every branch restores the state the matching start tag came from. An end tag that does
		// not pair with the current state falls through to the helper at the bottom.
		if(qName.equals("main") && state == STATE_BASETAG)                  {
			state = STATE_NONE;
		} else if(qName.equals("information") && state == STATE_INFORMATION) {
			state = STATE_BASETAG;
		} else if(qName.equals("program") && state == STATE_INFORMATION_PROGRAM) {
			// Stores whatever was buffered. An empty program element stores null, since characters
			// is never called to fill the reset buffer.
			programName = textStr;
			state = STATE_INFORMATION;
		} else if(qName.equals("version") && state == STATE_INFORMATION_VERSION) {
			versionText = textStr;
			state = STATE_INFORMATION;
		} else if(qName.equals("commSystem") && state == STATE_CHILDDEVICES) {
			state = STATE_BASETAG;
		} else if((qName.equals("device") || qName.equals("childDevice")) && (state == STATE_DEVICE)) {
			// A device state should always have a device above the root on the stack. If the stack
			// holds only the root, parsing stops with a localized message built from the uri and
			// the tag name.
			if(groups.size() < 2) {
				String message = Language.get("IDS_10004");
				message += " (" + uri + ")";
				message += ": <" + qName + ">";
				throw new SAXException(message);
			}
			// Attaches the closing device to the tree below it, then pops it. Example: commSystem,
			// device A, childDevices, device B. Closing B links B under A and leaves [root, A], so
			// the state becomes STATE_DEVICE_DEVICES. Closing A later leaves [root], so the state
			// becomes STATE_CHILDDEVICES.
			if(groups.lastElement().getValue() != null)
				groups.get(groups.size() - 2).addBranch(groups.lastElement());
			groups.remove(groups.size() - 1);
			state = (groups.size() == 1) ? STATE_CHILDDEVICES : STATE_DEVICE_DEVICES;
		} else if(qName.equals("childDevices") && state == STATE_DEVICE_DEVICES) {
			state = STATE_DEVICE;
		} else if(qName.equals("id") && state == STATE_DEVICE_ID) {
			groups.lastElement().getValue().setId(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("revision") && state == STATE_DEVICE_REVISION) {
			groups.lastElement().getValue().setRevision(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("driver") && state == STATE_DEVICE_DRIVER) {
			// For a driver that SelvoVanSetup reports as a file driver, the plain info is replaced
			// in the tree by a PVDeviceInfoFile built from it. The setter below then runs on the
			// new object. Fields stored before this point reach the new object only through that
			// constructor.
			if(SelvoVanSetup.isFileDriver(textStr)) {
				PVDeviceInfoFile file = new PVDeviceInfoFile(groups.lastElement().getValue());
				groups.lastElement().setValue(file);
			}
			groups.lastElement().getValue().setDriver(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("name") && state == STATE_DEVICE_NAME) {
			groups.lastElement().getValue().setName(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("description") && state == STATE_DEVICE_DESCRIPTION) {
			groups.lastElement().getValue().setDescription(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("historic") && state == STATE_DEVICE_HISTORIC) {
			// Circontrol.getBoolean converts the gathered text, which may be null if the element
			// was empty.
			groups.lastElement().getValue().setHistoric(Circontrol.getBoolean(textBoolean));
			state = STATE_DEVICE;
		} else if(qName.equals("address") && state == STATE_DEVICE_ADDRESS) {
			groups.lastElement().getValue().setAddress(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("socket") && state == STATE_DEVICE_SOCKET) {
			// The element name is passed along with the buffered digits to Circontrol.getInteger.
			groups.lastElement().getValue().setSocket(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("socketCfg") && state == STATE_DEVICE_SOCKETCFG) {
			groups.lastElement().getValue().setSocketCfg(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("port") && state == STATE_DEVICE_PORT) {
			groups.lastElement().getValue().setPort(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("stNum") && state == STATE_DEVICE_STNUM) {
			groups.lastElement().getValue().setStNum(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("type") && state == STATE_DEVICE_TYPE) {
			groups.lastElement().getValue().setType(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("timeOut") && state == STATE_DEVICE_TIMEOUT) {
			groups.lastElement().getValue().setTimeout(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("baudRate") && state == STATE_DEVICE_BAUDRATE) {
			// For example, a baudRate of AUTO is stored as 0, while 9600 is parsed by
			// Circontrol.getInteger.
			if("AUTO".equals(textStr))	// automatic baud rate is stored as 0
				groups.lastElement().getValue().setBaudRate(0);
			else
				groups.lastElement().getValue().setBaudRate(Circontrol.getInteger(textStr, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("olsonZone") && state == STATE_DEVICE_OLSONZONE) {
			groups.lastElement().getValue().setOlsonTimeZone(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("folder") && state == STATE_DEVICE_FOLDER) {
			groups.lastElement().getValue().setFolder(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("hasFOV") && state == STATE_DEVICE_HASFOV) {
			groups.lastElement().getValue().setHasFOV(Circontrol.getBoolean(textBoolean));
			state = STATE_DEVICE;
		} else if(qName.equals("hasFOA") && state == STATE_DEVICE_HASFOA) {
			groups.lastElement().getValue().setHasFOA(Circontrol.getBoolean(textBoolean));
			state = STATE_DEVICE;
		} else if(qName.equals("serialNumber") && state == STATE_DEVICE_SERIAL_NUMBER) {
			groups.lastElement().getValue().setSerialNumber(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("phoneNumber") && state == STATE_DEVICE_PHONE) {
			groups.lastElement().getValue().setPhoneNumber(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("commEnabled") && state == STATE_DEVICE_COMMENABLED) {
			groups.lastElement().getValue().setCommEnabled(Circontrol.getBoolean(textBoolean));
			state = STATE_DEVICE;
		} else if(qName.equals("initString") && state == STATE_DEVICE_GSM_INITSTRING) {
			// Every GSM end handler goes through addGsmSetupLastDevice, so whichever GSM element
			// closes first creates the setup.
			PVDeviceGSMSetup gsmSetup = addGsmSetupLastDevice();
			if(gsmSetup != null)
				gsmSetup.setInitString(textStr != null ? textStr : "");
			state = STATE_DEVICE;
		} else if(qName.equals("timeoutCall") && state == STATE_DEVICE_GSM_TIMEOUTCALL) {
			PVDeviceGSMSetup gsmSetup = addGsmSetupLastDevice();
			if(gsmSetup != null)
				gsmSetup.setTimeoutCall(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("timeoutWait") && state == STATE_DEVICE_GSM_TIMEOUTWAIT) {
			PVDeviceGSMSetup gsmSetup = addGsmSetupLastDevice();
			if(gsmSetup != null)
				gsmSetup.setTimeoutWait(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("parity") && state == STATE_DEVICE_GSM_PARITY) {
			PVDeviceGSMSetup gsmSetup = addGsmSetupLastDevice();
			if(gsmSetup != null)
				gsmSetup.setParity(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("stopBit") && state == STATE_DEVICE_GSM_STOPBITS) {
			PVDeviceGSMSetup gsmSetup = addGsmSetupLastDevice();
			if(gsmSetup != null)
				gsmSetup.setStopBit(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("dataBits") && state == STATE_DEVICE_GSM_DATABITS) {
			PVDeviceGSMSetup gsmSetup = addGsmSetupLastDevice();
			if(gsmSetup != null)
				gsmSetup.setDataBits(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE;
		} else if(qName.equals("pin") && state == STATE_DEVICE_GSM_PIN) {
			PVDeviceGSMSetup gsmSetup = addGsmSetupLastDevice();
			if(gsmSetup != null)
				gsmSetup.setPin(Utils_2.decodePassword(textStr));
			state = STATE_DEVICE;
		} else if(qName.equals("downloadCfg") && state == STATE_DEVICE_DOWNLOADCFG) {
			state = STATE_DEVICE;
		} else if(qName.equals("enable") && state == STATE_DEVICE_DOWNLOADCFG_ENABLE) {
			// Relies on the downloadCfg start tag having created the setup this getter returns.
			groups.lastElement().getValue().getDownloadSetup().setEnable(Circontrol.getBoolean(textBoolean));
			state = STATE_DEVICE_DOWNLOADCFG;
		} else if(qName.equals("type") && state == STATE_DEVICE_DOWNLOADCFG_TYPE) {
			groups.lastElement().getValue().getDownloadSetup().setType(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE_DOWNLOADCFG;
		} else if(qName.equals("value") && state == STATE_DEVICE_DOWNLOADCFG_VALUE) {
			groups.lastElement().getValue().getDownloadSetup().setValue(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE_DOWNLOADCFG;
		} else if(qName.equals("interval") && state == STATE_DEVICE_DOWNLOADCFG_INTERVAL) {
			groups.lastElement().getValue().getDownloadSetup().setInterval(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE_DOWNLOADCFG;
		} else if(qName.equals("files") && state == STATE_DEVICE_DOWNLOADCFG_FILES) {
			groups.lastElement().getValue().getDownloadSetup().setFiles(Circontrol.getInteger(textInteger, qName));
			state = STATE_DEVICE_DOWNLOADCFG;
		} else if(qName.equals("deviceFile") && state == STATE_DEVICEFILE_FILENAME) {
			((PVDeviceInfoFile)groups.lastElement().getValue()).setFilename(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("dateBegin") && state == STATE_DEVICEFILE_DATEBEGIN) {
			((PVDeviceInfoFile)groups.lastElement().getValue()).setDateBegin(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("dateEnd") && state == STATE_DEVICEFILE_DATEEND) {
			((PVDeviceInfoFile)groups.lastElement().getValue()).setDateEnd(textStr);
			state = STATE_DEVICE;
		} else if(qName.equals("hasRecords") && state == STATE_DEVICEFILE_HASRECORDS) {
			((PVDeviceInfoFile)groups.lastElement().getValue()).setHasRecords(Circontrol.getBoolean(textBoolean));
			state = STATE_DEVICE;
		} else if(qName.equals("files") && state == STATE_DEVICEFILE_FILES) {
			state = STATE_DEVICE;
		} else if(qName.equals("file") && state == STATE_DEVICEFILE_FILES_FILE) {
			((PVDeviceInfoFile)groups.lastElement().getValue()).addFile(textStr);
			state = STATE_DEVICEFILE_FILES;
		} else if(qName.equals("deviceGroups") && state == STATE_DEVICESGROUPS) {
			state = STATE_BASETAG;
		} else if(qName.equals("groups") && state == STATE_DEVICESGROUPS_GROUPS) {
			// Closing a groups or devices list returns to top-level state when only the root group
			// is on the stack. Otherwise it returns to the enclosing group.
			state = (devicesGroupsSupport.size() == 1) ? STATE_DEVICESGROUPS : STATE_DEVICESGROUPS_GROUP;
		} else if(qName.equals("devices") && state == STATE_DEVICESGROUPS_DEVICES) {
			state = (devicesGroupsSupport.size() == 1) ? STATE_DEVICESGROUPS : STATE_DEVICESGROUPS_GROUP;
		} else if(qName.equals("group") && state == STATE_DEVICESGROUPS_GROUP) {
			// Same stack guard as for devices. Here the closing group is always linked to its
			// parent, with no null check on its value.
			if(devicesGroupsSupport.size() < 2) {
				String message = Language.get("IDS_10004");
				message += " (" + uri + ")";
				message += ": <" + qName + ">";
				throw new SAXException(message);
			}
			devicesGroupsSupport.get(devicesGroupsSupport.size() - 2).addBranch(devicesGroupsSupport.lastElement());
			devicesGroupsSupport.remove(devicesGroupsSupport.size() - 1);
			state = STATE_DEVICESGROUPS_GROUPS;
		} else if(qName.equals("id") && state == STATE_DEVICESGROUPS_GROUP_ID) {
			// Sets the id of the innermost open group, which is the one whose id element just
			// closed.
			devicesGroupsSupport.lastElement().getValue().setId(textStr);
			state = STATE_DEVICESGROUPS_GROUP;
		} else if(qName.equals("device") && state == STATE_DEVICESGROUPS_DEVICE) {
			state = STATE_DEVICESGROUPS_DEVICES;
		} else if(qName.equals("id") && state == STATE_DEVICESGROUPS_DEVICE_ID) {
			// The id is added to the group on top of the stack. At top level that is the root
			// group.
			devicesGroupsSupport.lastElement().getValue().addDevice(textStr);
			state = STATE_DEVICESGROUPS_DEVICE;
		} else if(qName.equals("viewSetups") && state == STATE_VIEWSETUPS) {
			// View setups are only walked through. None of their content is stored by this class.
			state = STATE_BASETAG;
		} else if(qName.equals("viewSetup") && state == STATE_VIEWSETUPS_VIEWSETUP) {
			state = STATE_VIEWSETUPS;
		} else if(qName.equals("unitSetups") && state == STATE_UNITSETUPS) {
			state = STATE_BASETAG;
		} else if(qName.equals("globalSetup") && state == STATE_UNITSETUPS_GLOBALSETUP) {
			state = STATE_UNITSETUPS;
		} else if(qName.equals("unit") && state == STATE_UNITSETUPS_GLOBALSETUP_UNIT) {
			state = STATE_UNITSETUPS_GLOBALSETUP;
		} else if(qName.equals("name") && state == STATE_UNIT_NAME) {
			// Fills the unit appended by the most recent unit start tag.
			units.getUnits().lastElement().setName(textStr);
			state = STATE_UNITSETUPS_GLOBALSETUP_UNIT;
		} else if(qName.equals("decimals") && state == STATE_UNIT_DECIMAL) {
			units.getUnits().lastElement().setDecimals(Circontrol.getInteger(textInteger, qName));
			state = STATE_UNITSETUPS_GLOBALSETUP_UNIT;
		} else if(qName.equals("factor") && state == STATE_UNIT_FACTOR) {
			// The factor is read with the same integer conversion as decimals.
			units.getUnits().lastElement().setFactor(Circontrol.getInteger(textInteger, qName));
			state = STATE_UNITSETUPS_GLOBALSETUP_UNIT;
		} else if(qName.equals("preferences") && state == STATE_PREFERENCES) {
			state = STATE_BASETAG;
		} else if((state != STATE_VIEWSETUPS) && (state != STATE_UNITSETUPS) && (state != STATE_PREFERENCES)) {
			// Mirrors the start handler: end tags not matched above go to the helper, except when
			// the state is exactly one of the three skipped sections.
			baseEndElement(uri, localName, qName);
		}
	}

	//--------------------------------------------------------------------------
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text over several calls, so each case below appends to its
		// buffer instead of replacing it.
		String text = new String(ch, start, length);
		
		switch(state) {
		case STATE_INFORMATION_PROGRAM:
		case STATE_INFORMATION_VERSION:
		// Text seen directly in STATE_DEVICE, such as whitespace between child elements, is
		// collected too. It is discarded because each child's start tag resets textStr.
		case STATE_DEVICE:
		case STATE_DEVICE_ID:
		case STATE_DEVICE_REVISION:
		case STATE_DEVICE_DRIVER:
		case STATE_DEVICE_NAME:
		case STATE_DEVICE_DESCRIPTION:
		case STATE_DEVICE_ADDRESS:
		case STATE_DEVICE_TYPE:
		case STATE_DEVICE_BAUDRATE:
		case STATE_DEVICE_OLSONZONE:
		case STATE_DEVICE_FOLDER:
		case STATE_DEVICE_SERIAL_NUMBER:
		case STATE_DEVICE_PHONE:
		case STATE_DEVICE_GSM_INITSTRING:
		case STATE_DEVICE_GSM_PIN:
		case STATE_DEVICEFILE_FILENAME:
		case STATE_DEVICEFILE_DATEBEGIN:
		case STATE_DEVICEFILE_DATEEND:
		case STATE_DEVICEFILE_FILES_FILE:
		case STATE_DEVICESGROUPS_GROUP_ID:
		case STATE_DEVICESGROUPS_DEVICE_ID:
		case STATE_UNIT_NAME:
			// Example: if the text "ab" arrives as "a" then "b", the buffer goes from null to "a"
			// to "ab".
			textStr = (textStr == null) ? text : textStr + text;
			break;
		case STATE_DEVICE_HISTORIC:
		case STATE_DEVICE_HASFOV:
		case STATE_DEVICE_HASFOA:
		case STATE_DEVICE_DOWNLOADCFG_ENABLE:
		case STATE_DEVICEFILE_HASRECORDS:
		case STATE_DEVICE_COMMENABLED:
			// Boolean element text is gathered here as a string and converted by
			// Circontrol.getBoolean at the end tag.
			textBoolean = (textBoolean == null) ? text : textBoolean + text;
			break;
		case STATE_DEVICE_SOCKET:
		case STATE_DEVICE_SOCKETCFG:
		case STATE_DEVICE_PORT:
		case STATE_DEVICE_STNUM:
		case STATE_DEVICE_TIMEOUT:
		case STATE_DEVICE_GSM_TIMEOUTCALL:
		case STATE_DEVICE_GSM_TIMEOUTWAIT:
		case STATE_DEVICE_GSM_PARITY:
		case STATE_DEVICE_GSM_STOPBITS:
		case STATE_DEVICE_GSM_DATABITS:
		case STATE_DEVICE_DOWNLOADCFG_TYPE:
		case STATE_DEVICE_DOWNLOADCFG_VALUE:
		case STATE_DEVICE_DOWNLOADCFG_INTERVAL:
		case STATE_DEVICE_DOWNLOADCFG_FILES:
		case STATE_UNIT_DECIMAL:
		case STATE_UNIT_FACTOR:
			// Integer element text is likewise gathered as a string and parsed only at the end
			// tag.
			textInteger = (textInteger == null) ? text : textInteger + text;
			break;
		default:
			// Text in any other state goes to the BaseSAX helper. This matches the elements that
			// the start and end handlers forwarded.
			baseCharacters(ch, start, length);
			break;
		}
	}
}
