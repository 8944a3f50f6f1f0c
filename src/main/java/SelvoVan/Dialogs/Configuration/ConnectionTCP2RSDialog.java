package SelvoVan.Dialogs.Configuration;

import Base.Language;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.XPortConfig;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Supplies the TCP-to-serial specifics for the generic dialog: panel height, device fields, URI
 * parameters, the expected converter settings per driver, and conversion to and from the deviceCfg
 * XML.
 */
public class ConnectionTCP2RSDialog extends GenericXPortConfigDialog {

	/**
	 * Custom Dialog Constructor
	 * @param parent optional parent window
	 * @param device the device to edit
	 * @param devices vector of existing devices to check against
	 * @param driverName the driver's name (used for titles)
	 */
	public ConnectionTCP2RSDialog(Window parent, PVDeviceInfo device,
			Vector<PVDeviceInfo> devices,
			String driverName) {

		// Super does it all
		super(parent, device, devices, driverName);
	}

	/** Returns customizable panel height */
	@Override
	protected int getCustomHeight() {
		return 325;
	}

	/** Copies the dialog fields into newDevice */
	@Override
	protected boolean createDevice() {
		
		// Build help object with device parameters
		newDevice.setName(nameText.getText());
		newDevice.setDescription(descText.getText());
		// Falls back to COMTYPE_RS when no connection type is selected.
		newDevice.setType(getConnectionTypeSelected() != null ?
				getConnectionTypeSelected() : SelvoVanSetup.COMTYPE_RS);
		newDevice.setAddress(addressText.getText());
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text. This method
		// never reports failure itself.
		newDevice.setSocket(Integer.parseInt(portText.getText()));
		newDevice.setSocketCfg(Integer.parseInt(configPortText.getText()));
		newDevice.setCommEnabled(commEnableCheck.isSelected());

		return true;
	}

	/** Returns URI parameters after given device's information */
	@Override
	protected String getUriParams(boolean saveEmptyParams) {
		
		// The accumulated string is kept in a one-element array so each addUriParam call can
		// update it. The result is read back from slot 0.
		String dCmdPar[] = new String[1];
		boolean stopTransmission;

		// Fill in command parameters
		dCmdPar[0] = "";

		// Add parameters
		stopTransmission = saveEmptyParams;
		stopTransmission &= !addUriParam(dCmdPar, "driver", //$NON-NLS-1$
				newDevice.getDriver(), stopTransmission);
		stopTransmission &= !addUriParam(dCmdPar, "type", //$NON-NLS-1$
				newDevice.getType(), stopTransmission);
		stopTransmission &= !addUriParam(dCmdPar, "address", //$NON-NLS-1$
				newDevice.getAddress(), stopTransmission);
		stopTransmission &= !addUriParam(dCmdPar, "socket", //$NON-NLS-1$
				newDevice.getSocket(), stopTransmission);
		stopTransmission &= !addUriParam(dCmdPar, "socketCfg", //$NON-NLS-1$
				newDevice.getSocketCfg(), stopTransmission);

		return dCmdPar[0];
	}

	/** Attempts to fill up current device information from DP controller */
	@Override
	protected void doParameters() {
		
		// Wait for DP response
		if (!getCommand(READ_CFG)) {
			// If the read fails, the address dialog is never shown.
			JOptionPane.showMessageDialog(this,
					Language.get("IDS_33964").replace("%s", driverName),
					getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Change XPort configuration
		updateAddressInfo();
	}

	/** Shows the address dialog and uploads the edited configuration.
	 * If the upload fails, displays an error message and allows
	 * reconfiguration. */
	@Override
	protected boolean updateAddressInfo() {
		
		XPortConfig oldConfig;
		boolean updateInfoMessage = false;
		ConnectionTCP2RSAddressDialog ipAddressDialog;
		boolean leaveNow;

		// Configure
		do {
			
			leaveNow = true;

			// Ask user for address information
			ipAddressDialog = new ConnectionTCP2RSAddressDialog(this,
					xportConfig, deviceInfo.getName(), deviceInfo.getDriver());
			ipAddressDialog.setVisible(true);
			if (!ipAddressDialog.isCancelled()) {
				
				// Get edited configuration and remember current values
				oldConfig = ipAddressDialog.getConfig();
				// These are captured before the upload so that only a changed address or port is
				// written back to the text fields.
				String oldAddress = xportConfig.getAddress();
				int oldPort = xportConfig.getPort();

				// Attempt to upload new configuration
				if (putCommand(WRITE_CFG, readXmlXportConfig(oldConfig))) {

					// Alter any necessary fields
					if (oldConfig.getAddress() != null
							&& !oldConfig.getAddress().equals(oldAddress)) {
						addressText.setText(oldConfig.getAddress());
					}
					if (oldConfig.getPort() != oldPort) {
						portText.setText(String.valueOf(oldConfig.getPort()));
					}
					
					updateInfoMessage = true;

				} else {
					JOptionPane.showMessageDialog(this,
							Language.get("IDS_33947").replace("%s", driverName));
					leaveNow = false;
				}
			} else {
				// On cancel, command 3 is sent and the loop exits.
				putCommand(SEND_RESET);
			}
			
			// A new dialog is built on every pass, so each one is disposed here.
			ipAddressDialog.dispose();
			ipAddressDialog = null;
		} while (!leaveNow);

		// Need to update dialog information
		return updateInfoMessage;
	}

	/** Builds the expected configuration from current xportConfig and the
	 * driver type. Returns -1 if xportConfig is not defined, 0 if it already
	 * matches the expected configuration, or 1 if xportConfig was replaced
	 * by the expected configuration */
	@Override
	protected int checkIfValidCfg() {
		
		// Validate fields
		if (xportConfig == null) {
			return -1;
		}

		// Build config object for this device
		XPortConfig cfg = new XPortConfig();
		cfg.setAddress(xportConfig.getAddress());
		cfg.setNetmask(xportConfig.getNetmask());
		cfg.setGateway(xportConfig.getGateway());
		
		// Serial params have fixed values
		cfg.setPackingTime(12);
		cfg.setByteSize(8);
		cfg.setParity(SelvoVanSetup.NOPARITY);
		cfg.setStopBits(1);
		cfg.setPort(xportConfig.getPort());

		// tcp specific options
		String drv = newDevice.getDriver();
		// An unrecognised driver gets only the common fields set above.
		if (SelvoVanSetup.DRVID_COM_MBTCP.equals(drv)) {
			
			// For modbus will always use RS485
			cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
			cfg.setPort(xportConfig.getPort());
			cfg.setConnection(xportConfig.getConnection());
			cfg.setPackingTime(xportConfig.getPackingTime());
			cfg.setFlowControl(xportConfig.getFlowControl());
			cfg.setBaudRate(xportConfig.getBaudRate());

		} else if (SelvoVanSetup.DRVID_COM_TCP.equals(drv)) {
			
			// For tcp will always use TCP - RS232 - RTS/CTS
			cfg.setConnection(SelvoVanSetup.XCTCP2RS_TCP);
			cfg.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_RSTCTS);
			cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS232);
			cfg.setBaudRate(xportConfig.getBaudRate());

		} else if (SelvoVanSetup.DRVID_COM_TCP_QNA.equals(drv)) {
			
			// For q and a the line is RS485 - no flow control
			// Speed is 9600
			cfg.setConnection(SelvoVanSetup.XCTCP2RS_TCP);
			cfg.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_NONE);
			cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
			cfg.setBaudRate(9600);

		} else if (SelvoVanSetup.DRVID_COM_UDP.equals(drv)) {
			
			// For udp will always use UDP - RS485 - None
			cfg.setConnection(SelvoVanSetup.XCTCP2RS_UDP);
			cfg.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_NONE);
			cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
			// For UDP, 9600 is forced only when the device itself is set to 9600. Otherwise the
			// converter's current rate is kept.
			if (newDevice.getBaudRate() == 9600) {
				cfg.setBaudRate(9600);
			} else {
				cfg.setBaudRate(xportConfig.getBaudRate());
			}
			
		}

		// Check if driver part matches, no need to reupload
		if (xportConfig.equals(cfg)) {
			return 0;
		}

		// searchDevice uploads this replacement when the status is 1.
		xportConfig = new XPortConfig(cfg);
		return 1;
	}

	/** Reads the current configuration from the driver and uploads
	 * a corrected one if needed. false return means search failed. */
	@Override
	protected boolean searchDevice() {
		
		// If the read fails, this returns false without showing a message.
		if (getCommand(CHECK_DEVICE_CONNECTION)) {
			int status = checkIfValidCfg();
			if (status < 0) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_35917")
						.replaceFirst("%s", driverName));
				return false;
			}
			if (status == 1) {
				if (!putCommand(WRITE_CFG, readXmlXportConfig(xportConfig))) {
					JOptionPane.showMessageDialog(this, Language.get("IDS_35197")
							.replaceFirst("%s", driverName));
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/** Converts driver Id to native communication type */
	@Override
	protected String getDriverType() {
		// Unrecognised driver ids are returned unchanged.
		String drv = device.getDriver();
		if (SelvoVanSetup.DRVID_COM_MBTCP.equals(drv)) {
			drv = SelvoVanSetup.COMTYPE_MODBUSTCP;
		} else if (SelvoVanSetup.DRVID_COM_TCP.equals(drv)) {
			drv = SelvoVanSetup.COMTYPE_TCP;
		} else if (SelvoVanSetup.DRVID_COM_TCP_QNA.equals(drv)) {
			drv = SelvoVanSetup.COMTYPE_TCP_QNA;
		} else if (SelvoVanSetup.DRVID_COM_UDP.equals(drv)) {
			drv = SelvoVanSetup.COMTYPE_UDP;
		}
		return drv;
	}

	/** Delegates to the three-argument version with false */
	@Override
	protected boolean assignIpByMac(String mac, int iface) {

		return assignIpByMac(mac, iface, false);
	}

	/** Translates an XportConfig object to XML deviceCfg object */
	@Override
	protected String readXmlXportConfig(XPortConfig xcfg) {
		
		StringBuffer sb;

		// Start string buffer
		sb = new StringBuffer();

		// Fill in values
		sb.append("<deviceCfg>");
		// A null config yields "<deviceCfg></deviceCfg>". A negative numeric field counts as unset
		// and is left out; for example, port -1 produces no <port> tag.
		if (xcfg != null) {
			if (xcfg.getAddress() != null) {
				sb.append("<address>" + xcfg.getAddress() + "</address>");
			}
			if (xcfg.getNetmask() != null) {
				sb.append("<netmask>" + xcfg.getNetmask() + "</netmask>");
			}
			if (xcfg.getGateway() != null) {
				sb.append("<gateway>" + xcfg.getGateway() + "</gateway>");
			}
			if (xcfg.getPort() >= 0) {
				sb.append("<port>" + xcfg.getPort() + "</port>");
			}
			if (xcfg.getConnection() >= 0) {
				sb.append("<connection>" + xcfg.getConnection() + "</connection>");
			}
			if (xcfg.getPackingTime() >= 0) {
				sb.append("<packingTime>" + xcfg.getPackingTime() + "</packingTime>");
			}
			if (xcfg.getBaudRate() >= 0) {
				sb.append("<baudRate>" + xcfg.getBaudRate() + "</baudRate>");
			}
			if (xcfg.getByteSize() >= 0) {
				sb.append("<byteSize>" + xcfg.getByteSize() + "</byteSize>");
			}
			if (xcfg.getParity() >= 0) {
				sb.append("<parity>" + xcfg.getParity() + "</parity>");
			}
			if (xcfg.getStopBits() >= 0) {
				sb.append("<stopBits>" + xcfg.getStopBits() + "</stopBits>");
			}
			if (xcfg.getFlowControl() >= 0) {
				sb.append("<flowControl>" + xcfg.getFlowControl() + "</flowControl>");
			}
			if (xcfg.getLine() >= 0) {
				sb.append("<line>" + xcfg.getLine() + "</line>");
			}
		}

		sb.append("</deviceCfg>");

		return sb.toString();

	}

	/** Translates an XML deviceCfg object into an XportConfig */
	@Override
	protected boolean writeXmlXportConfig(XPortConfig xcfg, String xml) {
		
		Document doc;
		Element deviceCfgElm;

		// Validate fields
		if (xcfg == null || xml == null) {
			return false;
		}

		// Construct XML file
		doc = Utils_2.parseXml(xml);
		if (doc == null) {
			return false;
		}

		// Normalize Document
		doc.normalize();

		// Search for deviceCfg node
		if (doc.getElementsByTagName("deviceCfg").getLength() == 0) {
			return false;
		}

		// Get deviceCfg section
		deviceCfgElm = (Element) doc.getElementsByTagName("deviceCfg").item(0);

		// Expected subtags
		if (deviceCfgElm.getElementsByTagName("address").getLength() > 0) {
			xcfg.setAddress(deviceCfgElm
					.getElementsByTagName("address").item(0).getTextContent());
		}
		if (deviceCfgElm.getElementsByTagName("netmask").getLength() > 0) {
			xcfg.setNetmask(deviceCfgElm
					.getElementsByTagName("netmask").item(0).getTextContent());
		}
		if (deviceCfgElm.getElementsByTagName("gateway").getLength() > 0) {
			xcfg.setGateway(deviceCfgElm
					.getElementsByTagName("gateway").item(0).getTextContent());
		}
		if (deviceCfgElm.getElementsByTagName("port").getLength() > 0) {
			// Integer.valueOf throws NumberFormatException on non-numeric text. The exception
			// propagates, and fields already set above stay changed.
			xcfg.setPort(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("port").item(0).getTextContent()));
		}
		if (deviceCfgElm.getElementsByTagName("connection").getLength() > 0) {
			xcfg.setConnection(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("connection").item(0).getTextContent()));
		}
		if (deviceCfgElm.getElementsByTagName("packingTime").getLength() > 0) {
			xcfg.setPackingTime(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("packingTime").item(0).getTextContent()));
		}
		if (deviceCfgElm.getElementsByTagName("baudRate").getLength() > 0) {
			xcfg.setBaudRate(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("baudRate").item(0).getTextContent()));
		}
		if (deviceCfgElm.getElementsByTagName("byteSize").getLength() > 0) {
			xcfg.setByteSize(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("byteSize").item(0).getTextContent()));
		}
		if (deviceCfgElm.getElementsByTagName("parity").getLength() > 0) {
			xcfg.setParity(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("parity").item(0).getTextContent()));
		}
		if (deviceCfgElm.getElementsByTagName("stopBits").getLength() > 0) {
			xcfg.setStopBits(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("stopBits").item(0).getTextContent()));
		}
		if (deviceCfgElm.getElementsByTagName("flowControl").getLength() > 0) {
			xcfg.setFlowControl(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("flowControl").item(0).getTextContent()));
		}
		if (deviceCfgElm.getElementsByTagName("line").getLength() > 0) {
			xcfg.setLine(Integer.valueOf(deviceCfgElm
					.getElementsByTagName("line").item(0).getTextContent()));
		}

		return true;
	}
}
