/*
 * Describes one configured device as a mutable record: random upper-case UUIDs for id and
 * revision, connection settings, a station number, folder, serial and phone numbers, flags, and
 * optional nested download and GSM setups. Building from another instance or calling copy() takes
 * over its fields and passes the nested setups through their clone methods instead of sharing the
 * references; the nested-setup setters also store copies. getText builds a localized HTML or plain
 * summary whose lines depend on the driver category reported by SelvoVanSetup, and
 * getDeviceXMLContent serializes the set fields for getXMLContent to wrap. compareTo orders
 * devices by name, and toDeviceInfo carries name, id and type into a DeviceInfo.
 */
package SelvoVan.Base;

import Base.AbstractView;
import Base.DeviceInfo;
import Base.Language;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.FileDrivers.CIRE3.CIRE3Driver;
import SelvoVan.Base.Drivers.QNA.GSM.PVDeviceGSMSetup;

import java.util.UUID;

//---------------------------------------------------------------------------

public class PVDeviceInfo implements Comparable<PVDeviceInfo> {

  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Class properties                                                                                                       */
  /*------------------------------------------------------------------------------------------------------------------------*/

  private String  id;
  /**
   * Random upper-case UUID that resetRevision replaces; equals compares it, so two objects with
   * the same id but different revisions are unequal.
   */
  private String  revision;
  private String  description;
  /**
   * Defaults to true for a new device and is exported in every XML output as T or F.
   */
  private boolean historic;
  private String  type;
  private String  name;
  private String  driver;
  private String  address;
  private String  mac;
  /**
   * The int settings from here to baudRate start at -1 on a new device; negative values are left
   * out of the XML, and getText shows stNum, socket and port as blank when negative.
   */
  private int     stNum;
  private int     socket;
  private int     socketCfg;
  private int     port;
  private int     timeout;
  private int     baudRate;
  /**
   * Stored as given and written to XML as olsonZone; getText does not show it.
   */
  private String  olsonTimeZone;
  /**
   * Stored upper-cased by setFolder, and getFolder upper-cases it again on read.
   */
  private String  folder;
  private boolean hasFOV;
  private boolean hasFOA;
  private String  serialNumber;
  private boolean commEnabled;
  private String  phoneNumber;
  /**
   * Held as this object's own copy when set through setDownloadSetup or copy, but getDownloadSetup
   * hands out this same instance, so edits through it change this device.
   */
  private PVDeviceDownloadSetup downloadSetup;
  private PVDeviceGSMSetup      gsmSetup;
  private boolean hasRecords; 

  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Constants                                                                                                              */
  /*------------------------------------------------------------------------------------------------------------------------*/

  public static final String  CONNECTION_TYPE_UDP   = "UDP";
  public static final String  CONNECTION_TYPE_TCP   = "TCP";
  public static final String  CONNECTION_TYPE_MBTCP = "ModbusTCP";
  /**
   * Lists the three connection type strings in the order UDP, TCP, ModbusTCP.
   */
  public static final String  CONNECTION_TYPES_LIST[] = { CONNECTION_TYPE_UDP,  CONNECTION_TYPE_TCP, CONNECTION_TYPE_MBTCP };

  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  /* Class constructor                                                                                                                        */
  /*------------------------------------------------------------------------------------------------------------------------------------------*/

  public PVDeviceInfo(PVDeviceInfo info) {
    // A non-null source is copied, including id and revision, so the result has the same identity;
    // null builds a fresh device instead.
    if (info != null) {
      copy(info);
    }
    else {
      id          = UUID.randomUUID().toString().toUpperCase();
      revision    = UUID.randomUUID().toString().toUpperCase();
      description = null;
      type        = null;
      name        = null;
      driver      = null;
      address     = null;
      mac         = null;
      stNum      =-1;
      socket     =-1;
      socketCfg  =-1;
      port       =-1;
      timeout    =-1;
      baudRate   =-1;
      olsonTimeZone = null;
      downloadSetup = null;
      gsmSetup      = null;
      folder        = null;
      serialNumber  = null;
      // commEnabled, historic and hasRecords default to true, and hasFOV and hasFOA default to
      // false.
      commEnabled   = true;
      historic      = true;
      phoneNumber   = null;
      hasRecords    = true;
      hasFOV        = false;
      hasFOA        = false;
    }
  }
  
  public PVDeviceInfo() {
    // A no-argument device takes the null branch of the copy constructor, so it gets fresh UUIDs.
    this(null);
  }
  
  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  /* Generic method for Object cloning                                                                                                        */
  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  
  public PVDeviceInfo clone() {
    // Goes through the copy constructor, so the clone keeps the same id and revision and gets its
    // own cloned nested setups.
    return new PVDeviceInfo(this);
  }

  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Copier method: copy given information                                                                                  */
  /*------------------------------------------------------------------------------------------------------------------------*/

  public void copy(PVDeviceInfo info) {
    // A null source leaves this object untouched.
    if (info == null) return;
    // Values are read through the getters, so the folder and serial number arrive upper-cased.
    id          = info.getId();
    revision    = info.getRevision();
    description = info.getDescription();
    type        = info.getType();
    name        = info.getName();
    driver      = info.getDriver();
    address     = info.getAddress();
    mac         = info.getMAC();
    stNum       = info.getStNum();
    socket      = info.getSocket();
    socketCfg   = info.getSocketCfg();
    port        = info.getPort();
    timeout     = info.getTimeout();
    baudRate    = info.getBaudRate();
    olsonTimeZone = info.getOlsonTimeZone();
    folder        = info.getFolder();
    serialNumber  = info.getSerialNumber();
    commEnabled   = info.isCommEnabled();
    historic      = info.isHistoricEnabled();
    phoneNumber   = info.getPhoneNumber();
    // Each nested setup is cloned only when the source has one, so the two devices do not hold the
    // same setup reference.
    if (info.getDownloadSetup() != null) {
    	downloadSetup = info.getDownloadSetup().clone();
    }
    if (info.getGSMSetup() != null) {
    	gsmSetup = info.getGSMSetup().clone();
    }
    hasRecords    = info.isHasRecords();
    hasFOV        = info.isHasFOV();
    hasFOA        = info.isHasFOA();
  }
  
  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Equalizer method.                                                                                                      */
  /*------------------------------------------------------------------------------------------------------------------------*/
  
  public boolean equals(PVDeviceInfo d) {
    if (d == null) return false;
    // Each string follows the same null-safe rule: null matches only null, otherwise String.equals
    // decides. As an overload taking PVDeviceInfo, this method is chosen only when the argument's
    // static type is PVDeviceInfo.
    if (id == null ? id != d.getId() : !id.equals(d.getId())) return false;
    if (revision == null ? revision != d.getRevision() : !revision.equals(d.getRevision())) return false;
    if (description == null ? description != d.getDescription() : !description.equals(d.getDescription())) return false;
    if (type == null ? type != d.getType() : !type.equals(d.getType())) return false;
    if (name == null ? name != d.getName() : !name.equals(d.getName())) return false;
    if (driver == null ? driver != d.getDriver() : !driver.equals(d.getDriver())) return false;
    if (address == null ? address != d.getAddress() : !address.equals(d.getAddress())) return false;
    if (mac == null ? mac != d.getMAC() : !mac.equals(d.getMAC())) return false;
    if (stNum != d.getStNum()) return false;
    if (socket != d.getSocket()) return false;
    if (socketCfg != d.getSocketCfg()) return false;
    if (port != d.getPort()) return false;
    if (timeout != d.getTimeout()) return false;
    if (baudRate != d.getBaudRate()) return false;
    if (olsonTimeZone == null ? olsonTimeZone != d.getOlsonTimeZone() : !olsonTimeZone.equals(d.getOlsonTimeZone())) return false;
    if (folder == null ? folder != d.getFolder() : !folder.equals(d.getFolder())) return false;
    if (serialNumber == null ? serialNumber != d.getSerialNumber() : !serialNumber.equals(d.getSerialNumber())) return false;
    if (commEnabled != d.isCommEnabled()) return false;
    if (historic != d.isHistoricEnabled()) return false;
    if (phoneNumber == null ? phoneNumber!= d.getPhoneNumber() : !phoneNumber.equals(d.getPhoneNumber())) return false;
    if (gsmSetup == null ? gsmSetup != d.getGSMSetup() : !gsmSetup.equals(d.getGSMSetup())) return false;
    if (hasRecords != d.isHasRecords()) return false;
    if (hasFOV != d.isHasFOV()) return false;
    if (hasFOA != d.isHasFOA()) return false;
    return true;
  }

  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Getter and Setter methods                                                                                              */
  /*------------------------------------------------------------------------------------------------------------------------*/

  public String getId() {
    return id;
  }
  
  public void setId(String id) {
    this.id = id;
  }
  
  public String getRevision() {    
    return revision;
  }
  
  public void setRevision(String revision) {
    this.revision = revision;
  }
  
  public void resetRevision() {
    // Gives the device a new random revision while keeping its id, so it no longer equals copies
    // taken earlier.
    setRevision(UUID.randomUUID().toString().toUpperCase());
  }
  
  public String getDescription() {    
    return description;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public String getType() {
    return type;
  }
  
  public void setType(String type) {
    this.type = type;
  }
  
  public String getName() {    
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public String getDriver() {    
    return driver;
  }
  
  public void setDriver(String driver) {
    this.driver = driver;
  }
  
  public String getAddress() {    
    return address;
  }
  
  public void setAddress(String address) {
    this.address = address;
  }
  
  public String getMAC() {    
    return mac;
  }
  
  public void setMAC(String mac) {
    this.mac = mac;
  }
  
  public int getStNum() {    
    return stNum;
  }
  
  public void setStNum(int stNum) {
    this.stNum = stNum;
  }

  public int getSocket() {
    return socket;
  }
  
  public void setSocket(int socket) {
    this.socket = socket;
  }

  public int getSocketCfg() {
    return socketCfg;
  }
  
  public void setSocketCfg(int socketCfg) {
    this.socketCfg = socketCfg;
  }
  
  public int getPort() {
    return port;
  }
  
  public void setPort(int port) {
    this.port = port;
  }

  public int getTimeout() {
    return timeout;
  }
  
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }
  
  public int getBaudRate() {
    return baudRate;
  }
  
  public void setBaudRate(int baudRate) {
    this.baudRate = baudRate;
  }
  
  public String getOlsonTimeZone() {
  	return olsonTimeZone;
  }
  
  public void setOlsonTimeZone(String olsonTimeZone) {
  	this.olsonTimeZone = olsonTimeZone;
  }
  
  public PVDeviceDownloadSetup getDownloadSetup() {
    return downloadSetup;
  }

  public String  getFolder() {
    // Null stays null; any other value is returned upper-cased, so "data" reads as "DATA".
    return (folder != null) ? folder.toUpperCase() : folder;
  }
  
  public void setFolder(String folder) {
  	// Upper-cased on the way in, so setFolder("data") stores "DATA".
  	this.folder = (folder != null) ? folder.toUpperCase() : folder;
  }

  public boolean isHasFOV() {
    return hasFOV;
  }
  
  public void setHasFOV(boolean hasFOV) {
    this.hasFOV = hasFOV;
  }
  
  public boolean isHasFOA() {
    return hasFOA;
  }
  
  public void setHasFOA(boolean hasFOA) {
    this.hasFOA = hasFOA;
  }
  
  public String getSerialNumber() {
  	// Same rule as the folder: null stays null, and anything else is upper-cased on set and on
  	// get.
  	return (serialNumber != null) ?serialNumber.toUpperCase() : serialNumber;
  }
  
  public void setSerialNumber(String serialNumber) {
    this.serialNumber = (serialNumber != null) ? serialNumber.toUpperCase() : serialNumber;
  }
  
  public boolean isCommEnabled() {
    return commEnabled;
  }
  
  public void setCommEnabled(boolean commEnabled) {
    this.commEnabled = commEnabled;
  }
  
  public boolean isHistoricEnabled() {
    return historic;
  }
  
  public void setHistoric(boolean historic) {
    this.historic = historic;
  }
  
  public String getPhoneNumber() {
    return phoneNumber;
  }
  
  public void  setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }
  
  public void setDownloadSetup(PVDeviceDownloadSetup set) {
    // Stores a clone, so later changes to the caller's object do not reach this device.
    downloadSetup = (set == null) ? null : set.clone();
  }
  
  public PVDeviceGSMSetup getGSMSetup() {
    // Returns the held instance itself.
    return gsmSetup;
  }
  
  public void setGSMSetup(PVDeviceGSMSetup set) {
    // Stores a new PVDeviceGSMSetup built from the argument, not the argument itself.
    gsmSetup = (set == null) ? null : new PVDeviceGSMSetup(set);
  }
  
  public boolean  isHasRecords() {
    return hasRecords;
  }
  
  public void setHasRecords(boolean hasRecords) {
    this.hasRecords = hasRecords;
  }

  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Interface methods                                                                                                      */
  /*------------------------------------------------------------------------------------------------------------------------*/

  public boolean isVisible() {
    // Device is always visible
    return true;
  }

  public boolean isEnabled() {
    // Device is always enabled
    return true;
  }

  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Returns html representation of a device                                                                                */
  /*------------------------------------------------------------------------------------------------------------------------*/

  public String getText(String driverName) {
    // Shortcut for the HTML form of the summary.
    return getText(driverName, false);
  }

  public String getText(String driverName, boolean plainText) {
    // Without a driver the result is an empty string, with no HTML wrapper.
    if (driver == null) return "";
    StringBuffer sb = new StringBuffer();
    // plainText drops only the outer html/body wrapper; lines are still separated by <br> in both
    // forms.
    if (!plainText) sb.append("<html><body><left>");
    // Labels come from Language.get keys; a generic-file driver gets a single fixed line and none
    // of the fields below.
    if (SelvoVanSetup.DRVID_GENERICFILE.equals(driver)) {
      sb.append(Language.get("IDS_00355") + " : " + Language.get("IDS_20028"));
      sb.append("<br>");
    } else {
      // Device Driver
      if (!SelvoVanSetup.isFileDriver(driver)) {
        // File drivers get no driver-name line; for the others a null driverName prints as an
        // empty value.
        sb.append(Language.get("IDS_00356") + " : " + ((driverName == null) ? "" : driverName));
        sb.append("<br>");
      }
      if (SelvoVanSetup.DRVID_CIRE3.equals(driver)) {
      	// For CIRE3 devices the driver type is derived from the serial number by CIRE3Driver and
      	// shown only when that returns non-null.
      	String driverType = CIRE3Driver.getCireDriverType(serialNumber);
      	if (driverType != null) {
      		sb.append(Language.get("IDS_00544") + " : " + driverType);
      		sb.append("<br>");
      	}
      }
      // Device Name
      sb.append(Language.get("IDS_00355") + " : " + ((name == null) ? "" : name));
      sb.append("<br>");
      // Device description
      if (description != null && !description.isEmpty()) {
        // A null or empty description adds no line.
        sb.append(Language.get("IDS_00284") + " : " + description);
        sb.append("<br>");
      }
      
      // Device Serial Number
      if ((SelvoVanSetup.DRVID_AR6.equals(this.driver) && serialNumber != null) ||
      	  (SelvoVanSetup.DRVID_CIRE3.equals(this.driver) && serialNumber != null)) { 
        // The serial number is shown only for AR6 and CIRE3 drivers, and only when it is set.
        sb.append(Language.get("IDS_32314") + " : " + serialNumber);
        sb.append("<br>");
      }
      // Container drivers list station and port details: serial or GSM containers show the port as
      // COMn, and the others show address and socket.
      if (SelvoVanSetup.isContainerDriver(driver)) {
        // In a GSM file driver, add sim phone number if defined
        if (SelvoVanSetup.isGsmDriver(driver) && phoneNumber != null) {
          sb.append(Language.get("IDS_20081") + " : " + phoneNumber);
          sb.append("<br>");
        }
        if (SelvoVanSetup.isSerialDriver(driver) || SelvoVanSetup.isGsmDriver(driver)) {
          // Container Serial drivers
          sb.append(Language.get("IDS_00283") + " : " + ((stNum < 0) ? "" : stNum));
          sb.append("<br>");
          // A negative port drops the separator too: port 3 gives "<label> : COM3", while port -1
          // gives just "<label>".
          sb.append(Language.get("IDS_00370") + ((port < 0) ? "" : " : COM" + port));
          sb.append("<br>");
        } else {
          // Container TCP/UDP/ModbusTCP drivers
          sb.append(Language.get("IDS_00283") + " : " + ((stNum < 0) ? "" : stNum));
          sb.append("<br>");
          sb.append(Language.get("IDS_00371") + " : " + ((address == null) ? "" : address));
          sb.append("<br>");
          sb.append(Language.get("IDS_00370") + " : " + ((socket < 0) ? "" : socket));
          sb.append("<br>");
        }
      } else if (SelvoVanSetup.isDriverDevice(driver)) {
        // A device driver
        if (SelvoVanSetup.isGsmDriver(driver) && phoneNumber != null) {
          // For a driver device the SIM phone number is listed only for GSM drivers, followed by
          // the station number.
          sb.append(Language.get("IDS_20081") + " : " + phoneNumber);
          sb.append("<br>");
        }
        sb.append(Language.get("IDS_00283") + " : " + ((stNum < 0) ? "" : stNum));
        sb.append("<br>");
      } else if (SelvoVanSetup.isConnectionDriver(driver)) {
        // A Connection driver
        if (SelvoVanSetup.isConnectionRSDriver(driver) || SelvoVanSetup.isConnectionGSMDriver(driver)) {
          // Connection serial driver
          sb.append(Language.get("IDS_00370") + ((port < 0) ? "" : " : COM" + port));
          sb.append("<br>");
        } else {
          // Connection TCP/UDP/ModbusTCP driver
          sb.append(Language.get("IDS_00371") + " : " + ((address == null) ? "" : address));
          sb.append("<br>");
          // Connection drivers show no station number, and here the socket uses label key
          // IDS_00372, unlike the container branch, which uses IDS_00370.
          sb.append(Language.get("IDS_00372") + " : " + ((socket < 0) ? "" : socket));
          sb.append("<br>");
        }
      }
      // If it is container or contained driver device, add communication enabled/disabled
      if (SelvoVanSetup.isContainerDriver(driver) || SelvoVanSetup.isDriverDevice(driver)) {
        // Container commEnabled/disabled
        sb.append(Language.get("IDS_20312") + " : ");
        // Shown for container and driver-device drivers; commEnabled picks between two label
        // texts.
        sb.append((commEnabled) ? Language.get("IDS_10122") : Language.get("IDS_10124"));
        sb.append("<br>");
      }
      // If it is com, send connection type
      if (SelvoVanSetup.DRVID_COM_TCP2RSPLUS.equals(driver) && type != null) {
        // The connection type is shown only for the TCP2RSPLUS com driver, and only when type is
        // set.
        sb.append(Language.get("IDS_00357") + " : " + type);
        sb.append("<br>");
      }
    }
    if (!plainText) sb.append("</center></body></html>");
    return sb.toString();
  }
  
  public String getDeviceXMLContent() {
    // Null strings and negative ints are skipped, so only configured settings appear; only name
    // and description pass through AbstractView.escapeXml.
    StringBuffer sb = new StringBuffer();
    if (id != null) sb.append("<id>" + id + "</id>");
    if (revision != null) sb.append("<revision>" + revision + "</revision>");
    if (driver != null) sb.append("<driver>" + driver + "</driver>");
    // Example: stNum 5 with port -1 writes <stNum>5</stNum> and no port tag.
    if (stNum >= 0) sb.append("<stNum>" + stNum + "</stNum>");
    if (name != null) sb.append("<name>" + AbstractView.escapeXml(name) + "</name>");
    if (description != null) sb.append("<description>" + AbstractView.escapeXml(description) + "</description>");
    if (type != null) sb.append("<type>" + type + "</type>");
    if (address != null) sb.append("<address>" + address + "</address>");
    if (socket >= 0) sb.append("<socket>" + socket + "</socket>");
    if (socketCfg >= 0) sb.append("<socketCfg>" + socketCfg + "</socketCfg>");
    if (port >= 0) sb.append("<port>" + port + "</port>");
    // Tag names differ from the field names here: timeout is written as timeOut and olsonTimeZone
    // as olsonZone.
    if (timeout >= 0) sb.append("<timeOut>" + timeout + "</timeOut>");
    if (baudRate >= 0) sb.append("<baudRate>" + baudRate + "</baudRate>");
    if (olsonTimeZone != null) sb.append("<olsonZone>" + olsonTimeZone + "</olsonZone>");

    // Download definition
    if (this.downloadSetup != null) {
      // The nested download setup is inlined as its downloadCfg element.
      sb.append(this.downloadSetup.getXMLContent());
    }

    // GSM definition
    if (this.gsmSetup != null) {
      sb.append(gsmSetup.getXMLContent());
    }
    
    // Folder definition
    if (this.folder != null) {
      // Written as stored, which setFolder has already upper-cased; the serial number below
      // follows the same rule.
      sb.append("<folder>" + this.folder + "</folder>");
    }

    // Serial number definition
    if (this.serialNumber != null) {
      sb.append("<serialNumber>" + this.serialNumber + "</serialNumber>");
    }

    // Phone number definition
    if (this.phoneNumber != null) {
      sb.append("<phoneNumber>" + this.phoneNumber + "</phoneNumber>");
    }

    // If it is container or contained driver device, add communication enabled/disabled
    if (SelvoVanSetup.isContainerDriver(driver) || SelvoVanSetup.isDriverDevice(driver)) {
      // commEnabled is written only for container or driver-device drivers, while the historic tag
      // after this block is written for every device as T or F.
      sb.append("<commEnabled>" + ((commEnabled) ? "T" : "F") + "</commEnabled>");
    }
    
    // Export historic flag
    sb.append("<historic>" + ((historic) ? "T" : "F") + "</historic>");
    
    return sb.toString();
  }
    
  // Export to XML content
  public String getXMLContent(boolean fromChild) {
    // fromChild picks the wrapper: true gives <childDevice>…</childDevice>, and false gives
    // <device>…</device>.
    String tagName = (fromChild) ? "childDevice" : "device";
    return "<" + tagName + ">" + getDeviceXMLContent() + "</" + tagName + ">";
  }

  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Comparators                                                                                                            */
  /*------------------------------------------------------------------------------------------------------------------------*/
  
  public int compareTo(PVDeviceInfo o) {
    // A null other device, or one without a name, returns -1, and a nameless device here returns
    // 1; otherwise names compare ignoring case, so "alpha" sorts before "Beta".
    if (o == null || o.getName() == null) return -1;
    return (name == null) ? 1 : name.compareToIgnoreCase(o.getName());
  }
  
  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Convertidor a DeviceInfo object                                                                                        */
  /*------------------------------------------------------------------------------------------------------------------------*/
  
  public DeviceInfo toDeviceInfo() {
    // Only name, id and type are carried over to the new DeviceInfo; all other settings are left
    // out.
    DeviceInfo info = new DeviceInfo();
    info.setName(name);
    info.setId(id);
    info.setType(type);
    return info;
  }

}
