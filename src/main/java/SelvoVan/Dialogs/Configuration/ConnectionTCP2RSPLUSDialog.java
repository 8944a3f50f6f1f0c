/*
 * Configuration dialog for a TCP-to-serial device, built on GenericXPortConfigDialog, that adds a
 * connection-type combo whose choice sets the default port. Form values go into newDevice and into
 * the URI parameter string. The device's XPort settings travel as a deviceCfg XML string:
 * readXmlXportConfig writes an XPortConfig to XML for WRITE_CFG, and writeXmlXportConfig parses
 * XML back into one. updateAddressInfo edits the address in a child dialog, and checkIfValidCfg
 * rebuilds the stored config from the chosen type and port, writing it to the device only when it
 * differs.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.Language;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.XPortConfig;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConnectionTCP2RSPLUSDialog extends GenericXPortConfigDialog {
 
	/******************************************************************************/
	/**********************************  CONSTANTS ********************************/
	/******************************************************************************/
	public static final int PARITY_NONE = 0;
	public static final int PARITY_EVEN = 1;
	public static final int PARITY_ODD = 2;
	
	/******************************************************************************/
	/*********************************** METHODS **********************************/
	/******************************************************************************/

	/**
	 * Constructor
	 * */
	public ConnectionTCP2RSPLUSDialog(final Window parent, final PVDeviceInfo device, Vector<PVDeviceInfo> devices, final String driverName) {
		super(parent, device, devices, driverName);
	}
	
	/**
	 * Returns the template specific height
	 * */
	protected int getCustomHeight() {
		return 365;
	}
	
	/**
	 * Redefined
	 * */
	protected void initComponents() {
		// The base initialisation runs first; the fields used below, such as device, portText and
		// configPortText, come from the base class.
		super.initComponents();
		
		/* Fields */
		connectionTypeCombo = new JComboBox<String>(PVDeviceInfo.CONNECTION_TYPES_LIST);
		// A device with a name is an existing one, so its saved type is selected; a new device
		// gets port 10001 for the first two combo entries or 502, the standard Modbus TCP port,
		// otherwise, plus a config port of 80 formatted with no decimals.
		if (device.getName() != null) {
			connectionTypeCombo.setSelectedItem(device.getType());
		}
		else {
			portText.setText((connectionTypeCombo.getSelectedIndex() < 2 ? "10001" : "502"));
			configPortText.setText(Circontrol.formatText(80.0, 0));
		}
		
		/* Listeners, ... */
		connectionTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				portText.setText((connectionTypeCombo.getSelectedIndex() < 2 ? "10001" : "502"));
			}
		});
	}
	
	/******************************************************************************/
	/********************** OVERWRITTEN BASE CLASS METHODS ************************/
	/******************************************************************************/
	
	/** 
	 * Fills the new device from the form fields
	 * */
	protected boolean createDevice() {
		// Always returns true; non-numeric text in the port or config port field makes
		// Integer.parseInt throw NumberFormatException instead.
		newDevice.setType(connectionTypeCombo.getSelectedItem().toString());
		newDevice.setName(nameText.getText());
		newDevice.setDescription(descText.getText());
		newDevice.setAddress(addressText.getText());
		newDevice.setSocket(Integer.parseInt(portText.getText()));
		newDevice.setSocketCfg(Integer.parseInt(configPortText.getText()));
		newDevice.setType(connectionTypeCombo.getSelectedItem().toString());
		newDevice.setCommEnabled(commEnableCheck.isSelected());
		
		return true;
	}

	/**
	 * Get URI parameters
	 * */
	@Override
	protected String getUriParams(final boolean isDevice) {
		// uriParams is a one-element array handed to addUriParam, and its first element is what
		// gets returned. errors starts as isDevice and stays true only while every addUriParam
		// call returns false; with isDevice false it is false for every call.
		String[] uriParams = {""};
		boolean errors = isDevice;
		
		/* Driver ID */
		errors = errors & !addUriParam(uriParams, "driver", newDevice.getDriver(), errors);
		
		/* Connection type */
		errors = errors & !addUriParam(uriParams, "type", device.getType() == null ? newDevice.getType() : device.getType(), errors);
				
		/* IP address */
		errors = errors & !addUriParam(uriParams, "address", newDevice.getAddress(), errors);
		
		/* Socket */
		errors = errors & !addUriParam(uriParams, "socket", (device.getSocket() < 0 ? newDevice.getSocket() : device.getSocket()), errors);
		
		/* Socket configuration */
		errors = errors & !addUriParam(uriParams, "socketCfg", newDevice.getSocketCfg(), errors);
				
		return uriParams[0];
	}

	/**
	 * Parameters button has been pressed
	 * */
	protected void doParameters() {
		// The configuration must be read from the device first; on failure the driver name
		// replaces %s in the error message and the address dialog is not shown.
		if (!this.getCommand(READ_CFG)) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_33964").replace("%s", driverName), this.getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}		
		updateAddressInfo();
	}
	
	/**
	 * Updates device address info
	 * */
	protected boolean updateAddressInfo() {
		// The address dialog reopens only after a failed write; a cancel or a successful write
		// ends the loop. success is true only when WRITE_CFG succeeded.
		boolean success = false;
		boolean navigate = true;
		
		String selected = connectionTypeCombo.getSelectedItem().toString();
		do {
			navigate = true;
			ConnectionTCP2RSAddressDialog dialog = new ConnectionTCP2RSAddressDialog(this, xportConfig, 
					deviceInfo.getName(), selected);
			dialog.setVisible(true);
			if (!dialog.isCancelled()) {
				XPortConfig newXPortConfig = dialog.getConfig();
				// The old address and port are kept so that only values the user actually changed
				// are copied into the form fields.
				String oldAddress = this.xportConfig.getAddress();
				int oldPort = this.xportConfig.getPort();
				if (putCommand(WRITE_CFG, readXmlXportConfig(newXPortConfig))) {
					if (newXPortConfig.getAddress() != null) {
						if (!newXPortConfig.getAddress().equals(oldAddress)) {
							this.addressText.setText(newXPortConfig.getAddress());
						}
					}
					if (newXPortConfig.getPort() != oldPort) {
						this.portText.setText(String.valueOf(newXPortConfig.getPort()));
					}
					success = true;
				}
				else {
					JOptionPane.showMessageDialog(this, Language.get("IDS_33947").replace("%s", driverName));
					navigate = false;
				}
			}			
			// Each round's dialog is disposed before the next one is created.
			dialog.dispose();
			dialog = null;
		}while (!navigate);
		return success;
	}
	
	/**
	 * Checks if device is valid
	 * */
	protected int checkIfValidCfg() {
		// Returns -1 when there is no config, the type is unknown or the write fails, 1 when a
		// changed config was written, and 0 when nothing differed.
		if (xportConfig == null) {
			return -1;
		}
		
		/* New data */
		final XPortConfig xc = new XPortConfig();
		xc.setAddress(xportConfig.getAddress());
		xc.setNetmask(xportConfig.getNetmask());
		xc.setGateway(xportConfig.getGateway());
		xc.setBaudRate(xportConfig.getBaudRate());
		xc.setByteSize(xportConfig.getByteSize());
		xc.setParity(xportConfig.getParity());
		xc.setStopBits(xportConfig.getStopBits());
		// Integer.valueOf throws NumberFormatException if the port text is not numeric.
		xc.setTcpUdpPort(Integer.valueOf(portText.getText()));
		
		String selected = connectionTypeCombo.getSelectedItem().toString();
		// UDP
		if (SelvoVanSetup.COMTYPE_UDP.equals(selected)) {
			xc.setProtocol(SelvoVanSetup.COMTYPE_UDP);
			xc.setxInterface("485");
		}		
		// Generic TCP socket
		else if (SelvoVanSetup.COMTYPE_TCP.equals(selected)) {
			xc.setProtocol(SelvoVanSetup.COMTYPE_TCP);
			xc.setxInterface("485");
		}		
		// MODBUS TCP
		else if (SelvoVanSetup.COMTYPE_MODBUSTCP.equals(selected)) {
			xc.setProtocol(SelvoVanSetup.COMTYPE_MODBUSTCP);
			xc.setxInterface("485");
			xc.setTcpUdpPort(xportConfig.getTcpUdpPort());
		}
		// Invalid?
		else {
			return -1;
		}
		
		// If equals reports a difference, the rebuilt config is stored and written to the device;
		// for example, switching the combo from UDP to TCP changes the protocol and triggers a
		// write.
		if (!xportConfig.equals(xc)) {
			this.xportConfig = new XPortConfig(xc);
			if (!this.putCommand(WRITE_CFG, readXmlXportConfig(this.xportConfig))) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_35197").replaceFirst("%s", driverName));
				return -1;
			}
			return 1;
		}
		return 0;
	}
	
	/**
	 * Search for device
	 * */
	protected boolean searchDevice() {
		// The connection check must succeed first; a result of 0 or 1 from checkIfValidCfg both
		// count as found, and only -1 fails.
		if (!this.getCommand(CHECK_DEVICE_CONNECTION)) {
			return false;
		}
		if (this.checkIfValidCfg() < 0) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_35917").replaceFirst("%s", driverName));
			return false;
		}
		return true;
	}
	
	/******************************************************************************/
	/************* PROTECTED ABSTRACT BASE CLASS METHODS IMPLEMENTATION ***********/
	/******************************************************************************/	
    
	/**
	 * Returns the driver connection type
	 * */
	protected String getDriverType() {
		return connectionTypeCombo.getSelectedItem().toString(); 	
	}
	
    /**
     * Reads all XPort info 
     * */
    protected String readXmlXportConfig(final XPortConfig xc) {
		// Builds deviceCfg with three sections: network (ip, netmask, gateway), serial (interface,
		// baudrate, databits, parity, stopbits) and protocol (an inner protocol element plus
		// tcpudp_port). Null strings and negative numbers are left out, and a null xc gives an
		// empty deviceCfg element.
		StringBuffer str = new StringBuffer();
		
       	/* Start */
		str.append("<deviceCfg>");
		
		if (xc != null) {
			// Any parity code other than PARITY_EVEN or PARITY_ODD becomes n, and a negative code
			// omits the parity element entirely.
			String parity = "n";
			if (xc.getParity() == PARITY_EVEN) {
				parity = "e";
			}
			else if (xc.getParity() == PARITY_ODD) {
				parity = "o";
			}
			
			/* NETWORK */
			str.append("<network>");
			if (xc.getAddress() != null) {
				str.append("<ip>" + xc.getAddress() + "</ip>");
			}
			if (xc.getNetmask() != null) {
				str.append("<netmask>" + xc.getNetmask() + "</netmask>");
			}	
			if (xc.getGateway() != null) {
				str.append("<gateway>" + xc.getGateway() + "</gateway>");
			}
			str.append("</network>");
			
			/* SERIAL */
			str.append("<serial>");
			if (xc.getxInterface() != null) {
				str.append("<interface>" + xc.getxInterface() + "</interface>");
			}	
			if (xc.getBaudRate() >= 0) {
				str.append("<baudrate>" + xc.getBaudRate() + "</baudrate>");
			}	
			if (xc.getByteSize() >= 0) {
				str.append("<databits>" + xc.getByteSize() + "</databits>");
			}
			if (xc.getParity() >= 0) {
				str.append("<parity>" + parity + "</parity>");
			}
			if (xc.getStopBits() >= 0) {
				str.append("<stopbits>" + xc.getStopBits() + "</stopbits>");
			}	
			str.append("</serial>");
			
			/* PROTOCOL */
			str.append("<protocol>");
			if (xc.getProtocol() != null) {
				// A non-null protocol that is neither Modbus TCP nor TCP is written as udp; for
				// example, COMTYPE_TCP with port 10001 yields the inner protocol element tcp
				// followed by tcpudp_port 10001.
				String proto = "udp";
				if (SelvoVanSetup.COMTYPE_MODBUSTCP.equals(xc.getProtocol())) {
					proto = "modbustcp";
				}
				else if (SelvoVanSetup.COMTYPE_TCP.equals(xc.getProtocol())) {
					proto = "tcp";
				}
				str.append("<protocol>" + proto + "</protocol>");
			}
			if (xc.getTcpUdpPort() >= 0) {
				str.append("<tcpudp_port>" + xc.getTcpUdpPort() + "</tcpudp_port>");
			}
			str.append("</protocol>");
		}
		/* End */
		str.append("</deviceCfg>");
		
		return str.toString();
    }
    
    /**
     * Retrieves most important parameters of device
     * */
    protected boolean writeXmlXportConfig(final XPortConfig xc, final String console) {
		// Performs the reverse of readXmlXportConfig, overwriting in xc only the fields whose tags
		// are present. Returns false for null input, text that does not parse, a missing deviceCfg
		// element or an unknown protocol name.
		if (xc == null || console == null) {
			return false;
		}	
		
		/* Parse content */
		Document doc = Utils_2.parseXml(console);
		if (doc == null) {
			return false;
		}
		
		/* Normalize data */
		doc.normalize();
		
		/* Device config */
		if (doc.getElementsByTagName("deviceCfg").getLength() == 0) {
			return false;
		}
		
		/* Process network */
		Element element = (Element) doc.getElementsByTagName("deviceCfg").item(0);
		Element sub = (Element) element.getElementsByTagName("network").item(0);
		if (sub.getElementsByTagName("ip").getLength() > 0) {
			xc.setAddress(sub.getElementsByTagName("ip").item(0).getTextContent());
		}
		if (sub.getElementsByTagName("netmask").getLength() > 0) {
			xc.setNetmask(sub.getElementsByTagName("netmask").item(0).getTextContent());
		}
		if (sub.getElementsByTagName("gateway").getLength() > 0) {
			xc.setGateway(sub.getElementsByTagName("gateway").item(0).getTextContent());		
		}
		
		/* Process serial */
		sub = (Element) element.getElementsByTagName("serial").item(0);
		if (sub.getElementsByTagName("interface").getLength() > 0) {
			xc.setxInterface(sub.getElementsByTagName("interface").item(0).getTextContent());
		}
		if (sub.getElementsByTagName("baudrate").getLength() > 0) {
			// Integer.valueOf throws NumberFormatException on non-numeric baud rate, data bits,
			// stop bits or port text.
			xc.setBaudRate(Integer.valueOf(sub.getElementsByTagName("baudrate").item(0).getTextContent()));
		}
		if (sub.getElementsByTagName("databits").getLength() > 0) {
			xc.setByteSize(Integer.valueOf(sub.getElementsByTagName("databits").item(0).getTextContent()));
		}		
		if (sub.getElementsByTagName("parity").getLength() > 0) {
			String parity = sub.getElementsByTagName("parity").item(0).getTextContent();
			// The letter e maps to PARITY_EVEN, o to PARITY_ODD, and any other letter to
			// PARITY_NONE.
			xc.setParity(Integer.valueOf("e".equals(parity) ? PARITY_EVEN : "o".equals(parity) ? PARITY_ODD : PARITY_NONE));
		}
		if (sub.getElementsByTagName("stopbits").getLength() > 0) {
			xc.setStopBits(Integer.valueOf(sub.getElementsByTagName("stopbits").item(0).getTextContent()));
		}	
		
		/* Process protocol */
		sub = (Element) element.getElementsByTagName("protocol").item(0);
		if (sub.getElementsByTagName("protocol").getLength() > 0) {
			String proto = sub.getElementsByTagName("protocol").item(0).getTextContent();
			// UDP
			if ("udp".equals(proto)) {
				xc.setProtocol(SelvoVanSetup.COMTYPE_UDP);
			}		
			// Generic TCP socket
			else if ("tcp".equals(proto)) {
				xc.setProtocol(SelvoVanSetup.COMTYPE_TCP);
			}		
			// MODBUS TCP
			else if ("modbustcp".equals(proto)) {
				xc.setProtocol(SelvoVanSetup.COMTYPE_MODBUSTCP);
			}
			// Invalid?
			else {
				// By this point the network and serial values have already been written into xc.
				return false;
			}
		}
		
		// The port is read even when the inner protocol element is missing.
		if (sub.getElementsByTagName("tcpudp_port").getLength() > 0) {
			xc.setTcpUdpPort(Integer.valueOf(sub.getElementsByTagName("tcpudp_port").item(0).getTextContent()));
		}
		
		return true;
	}	
}
