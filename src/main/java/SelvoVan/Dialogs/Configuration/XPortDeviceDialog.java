/*
 * Configures a device reached through a TCP-to-serial converter: it fills the form with
 * station-number defaults, builds the new device from the form, and keeps the converter's network
 * and serial settings in step with the device's communication type. doParameters reads the
 * converter settings and then runs updateAddressInfo, which edits and writes them back.
 * searchDevice checks the connection, lets checkIfValidCfg correct xportConfig, writes any
 * correction and may then change the station number. readXmlXportConfig and writeXmlXportConfig
 * turn an XPortConfig into the deviceCfg XML and back for the inherited getCommand and putCommand
 * exchanges.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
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

public class XPortDeviceDialog extends GenericXPortConfigDialog
{
	private final int DEFAULT_HEIGHT 		= 365;
	private final int DEFAULT_HEIGHT_QNA	= 410;
		
	public XPortDeviceDialog(final Window owner, final PVDeviceInfo device, 
			final Vector<PVDeviceInfo> coms, final String driverName, final Vector<String> stnames)
	{
		super(owner, device, coms, driverName, stnames);
	}
	
	/**
	 * QNA drivers get the taller height; createDevice also reads timeZonesPanel only for those
	 * drivers.
	 */
	protected int getCustomHeight()
	{
		return SelvoVanSetup.isQNATypeDriver(this.device.getDriver()) ? DEFAULT_HEIGHT_QNA : DEFAULT_HEIGHT;
	}

	protected void initComponents() 
	{
		super.initComponents();
		
		// The field's accepted range is the driver's minimum to maximum station number.
		this.stNumText= new CustomJTextField(3,2,0,SelvoVanSetup.getMinStNum(this.device.getDriver()),
												SelvoVanSetup.getMaxStNum(this.device.getDriver()));
		this.stNumText.setShowAutoTooltip(true);
		// A device that already has a name shows its stored station number; otherwise a default is
		// chosen from the driver of deviceInfo.
		if( this.device.getName()!= null )
			this.stNumText.setText(Circontrol.formatText(this.device.getStNum(),0));
		else {
			// default station number depends on the driver type
			switch( SelvoVanSetup.getDriverTypeIndex(this.deviceInfo.getDriver()) )
			{
				case SelvoVanSetup.DRV_COM_MBTCP:
				case SelvoVanSetup.DRV_CVMK2TCP:
					if (this.stNumText!= null)
		        		this.stNumText.setText("1");
					break;
				
				// These drivers, and the QNA GSM and RS drivers below, start at station 0; any
				// other driver leaves the field untouched.
				case SelvoVanSetup.DRV_COM_UDP:
				case SelvoVanSetup.DRV_QNA412TCP:
					if (this.stNumText!= null)
		        		this.stNumText.setText("0");
					break;
					
				case SelvoVanSetup.DRV_QNA412GSM:
				case SelvoVanSetup.DRV_QNA412RS:
				case SelvoVanSetup.DRV_QNA413GSM:
				case SelvoVanSetup.DRV_QNA413RS:
					if (this.stNumText!= null)
		        		this.stNumText.setText("0");
					break;
					
				default: break;
			}
		}
	}

	protected boolean createDevice()
	{
		// Only these two driver IDs force a communication type; any other driver keeps the type
		// newDevice already has.
		if( SelvoVanSetup.DRVID_QNA412TCP.equals(this.device.getDriver()) )
			this.newDevice.setType(SelvoVanSetup.COMTYPE_TCP);
		else if( SelvoVanSetup.DRVID_CVMK2TCP.equals(this.device.getDriver()) )
			this.newDevice.setType(SelvoVanSetup.COMTYPE_MODBUSTCP);
		
		this.newDevice.setName(this.nameText.getText());
		this.newDevice.setDescription(this.descText.getText());
		// The station, port and config-port fields must hold digits here, because Integer.parseInt
		// throws NumberFormatException on empty or non-numeric text.
		this.newDevice.setStNum(Integer.parseInt(this.stNumText.getText()));
		this.newDevice.setAddress(this.addressText.getText());
		this.newDevice.setSocket(Integer.parseInt(this.portText.getText()));
		this.newDevice.setSocketCfg(Integer.parseInt(this.configPortText.getText()));
		this.newDevice.setCommEnabled(this.commEnableCheck.isSelected());
		if( SelvoVanSetup.isQNATypeDriver(this.device.getDriver()) )
			this.newDevice.setOlsonTimeZone(this.timeZonesPanel.getTimeZone());
		
		return true;
	}
	
	protected String getUriParams(final boolean first)
	{
		// The one-element array lets the inherited addUriParam append to the string in place. The
		// add flag is cleared the first time addUriParam returns true and stays false afterwards.
		// For example, with first true, a successful "driver" call makes add false for "type" and
		// every later parameter.
		boolean add= first;
		final String[] result= {""};
		
		add&= (!addUriParam(result, "driver", this.newDevice.getDriver(), add));
		add&= (!addUriParam(result, "type", this.newDevice.getType(), add));
		// In modify mode the stored station number is sent instead of the edited one.
		if( this.modifyMode )
			add&= (!addUriParam(result, "stnum", this.device.getStNum(), add));
		else 
			add&= (!addUriParam(result, "stnum", this.newDevice.getStNum(), add));
		add&= (!addUriParam(result, "address", this.newDevice.getAddress(), add));
		add&= (!addUriParam(result, "mac", this.newDevice.getMAC(), add));
		add&= (!addUriParam(result, "socket", this.newDevice.getSocket(), add));
		add&= (!addUriParam(result, "socketCfg", this.newDevice.getSocketCfg(), add));
		
		return result[0];
	}
	
	protected void doParameters()
	{
		// If the read fails, the %s in the message is replaced by the driver name and the address
		// dialog is not opened.
		if( !getCommand(READ_XPORT_CFG) )
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_33964").replace("%s", this.driverName), 
					this.getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		updateAddressInfo();
	}
	
	protected boolean updateAddressInfo()
	{
		ConnectionTCP2RSAddressDialog dlg= null;
		XPortConfig xconf= null;
		boolean result= false;
		boolean fireUpdate = false;
		
		// The loop repeats only when writing the new settings fails, so the address dialog opens
		// again until the write succeeds or the user cancels.
		do
		{
			fireUpdate= true;
			dlg= new ConnectionTCP2RSAddressDialog(this,this.xportConfig,
										this.deviceInfo.getName(),this.deviceInfo.getDriver());
			dlg.setVisible(true);
			if( !dlg.isCancelled() )
			{
				xconf= dlg.getConfig();
				// The old address and port are saved before the write so that only values the
				// dialog changed are copied into the form.
				final String address= this.xportConfig.getAddress();
				final int port= this.xportConfig.getPort();
				if( !putCommand(WRITE_XPORT_CFG, readXmlXportConfig(xconf)) )
				{
					JOptionPane.showMessageDialog(this, 
							Language.get("IDS_33947").replace("%s", this.driverName));
					fireUpdate= false;
				} else {
					// A null address from the dialog leaves the address field as it was.
					if( xconf.getAddress()!= null && !xconf.getAddress().equals(address) )
						this.addressText.setText(xconf.getAddress());
					
					if( xconf.getPort()!= port )
						this.portText.setText(String.valueOf(xconf.getPort()));
					
					result= true;
					fireUpdate= true;
				}
			} else putCommand(SEND_XPORT_RESET);
			
			dlg.dispose();
			dlg= null;
			xconf= null;
		} while( !fireUpdate );
		
		return result;
	}
	
	protected int checkIfValidCfg()
	{
		// self-adjustment: if return -1, error, 0 nothing to do and 1 data adjusted
		if( this.xportConfig== null )
			return -1;
		
		// The reference configuration keeps the current address, netmask, gateway and port. It
		// fixes packing time 12, 8 data bits, no parity and 1 stop bit, then sets line, connection
		// and flow control from the type.
		final XPortConfig tmpConf= new XPortConfig();
		tmpConf.setAddress(this.xportConfig.getAddress());
		tmpConf.setNetmask(this.xportConfig.getNetmask());
		tmpConf.setGateway(this.xportConfig.getGateway());
		tmpConf.setPackingTime(12);
		tmpConf.setByteSize(8);
		tmpConf.setParity(SelvoVanSetup.NOPARITY);
		tmpConf.setStopBits(1);
		tmpConf.setPort(this.xportConfig.getPort());
		
		// if MODBUS, to RS-485
		final String type= this.newDevice.getType();
		// Modbus keeps the converter's own connection, packing time (overriding the 12), flow
		// control and baud rate; only the line is forced to RS-485.
		if( SelvoVanSetup.COMTYPE_MODBUSTCP.equals(type) ) {
			tmpConf.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
			tmpConf.setPort(this.xportConfig.getPort());
			tmpConf.setConnection(this.xportConfig.getConnection());
			tmpConf.setPackingTime(this.xportConfig.getPackingTime());
			tmpConf.setFlowControl(this.xportConfig.getFlowControl());
			tmpConf.setBaudRate(this.xportConfig.getBaudRate());
		} else if( SelvoVanSetup.COMTYPE_TCP.equals(type) ) {// if TCP, to RS-232
			tmpConf.setConnection(SelvoVanSetup.XCTCP2RS_TCP);
			tmpConf.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_RSTCTS);
			tmpConf.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS232);
			tmpConf.setBaudRate(this.xportConfig.getBaudRate());
		} else if( SelvoVanSetup.COMTYPE_UDP.equals(type) ) {	// if UDP, to RS-485
			tmpConf.setConnection(SelvoVanSetup.XCTCP2RS_UDP);
			tmpConf.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_NONE);
			tmpConf.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
			tmpConf.setBaudRate(this.xportConfig.getBaudRate());
		} else return -1;
		
		// A match with the reference returns 0. Otherwise xportConfig is replaced by a copy of the
		// reference and 1 is returned, so the caller knows to write it.
		if( this.xportConfig.equals(tmpConf) )
			return 0;

		this.xportConfig= new XPortConfig(tmpConf);
		return 1;
	}
	
	protected boolean searchDevice()
	{
		// The station number is captured before the connection check. It stays 0 unless
		// needChangeStnum is set, and 0 skips the change command at the end.
		int oldStNum= 0;
		if( this.needChangeStnum )
			oldStNum= this.newDevice.getStNum();
			
		if( !getCommand(CHECK_DEVICE_CONNECTION) )
			return false;
			
		final int selfAdjusted= checkIfValidCfg();
		if( selfAdjusted< 0 )
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_35917").replaceFirst("%s", this.driverName));
			return false;
		}
		
		// The adjusted configuration is written only when checkIfValidCfg returned 1; a result of
		// 0 sends nothing.
		if( selfAdjusted== 1 && !putCommand(WRITE_XPORT_CFG, readXmlXportConfig(this.xportConfig)) )
		{
			JOptionPane.showMessageDialog(this, 
					Language.get("IDS_35197").replaceFirst("%s", this.driverName));
			return false;
		}
		
		if( oldStNum== 0 )
			return true;
		
		// For a captured station number of 5 the body is <main><newStnum>5</newStnum></main>.
		return putCommand(CHANGE_DEVICE_STNUM, "<main><newStnum>"+oldStNum+"</newStnum></main>");
	}
	
	protected String getDriverType()
	{
		return this.device.getDriver();
	}

	protected String readXmlXportConfig(final XPortConfig conf)
	{
		// A null string or a negative number counts as unset, and its element is left out. A null
		// conf yields just the empty deviceCfg pair.
		final StringBuffer sb= new StringBuffer();
		
		sb.append("<deviceCfg>");
		if( conf!= null )
		{
			if( conf.getAddress()!= null )
				sb.append("<address>" + conf.getAddress() + "</address>");
			
			if( conf.getNetmask()!= null  )
				sb.append("<netmask>" + conf.getNetmask() + "</netmask>");
			
			if( conf.getGateway()!= null  )
				sb.append("<gateway>" + conf.getGateway() + "</gateway>");
			
			if( conf.getPort()>= 0  )
				sb.append("<port>" + conf.getPort() + "</port>");
			
			if( conf.getConnection()>= 0  )
				sb.append("<connection>" + conf.getConnection() + "</connection>");
			
			if( conf.getPackingTime()>= 0  )
				sb.append("<packingTime>" + conf.getPackingTime() + "</packingTime>");
			
			if( conf.getBaudRate()>= 0  )
				sb.append("<baudRate>" + conf.getBaudRate() + "</baudRate>");
			
			if( conf.getByteSize()>= 0  )
				sb.append("<byteSize>" + conf.getByteSize() + "</byteSize>");
			
			if( conf.getParity()>= 0  )
				sb.append("<parity>" + conf.getParity() + "</parity>");
			
			if( conf.getStopBits()>= 0  )
				sb.append("<stopBits>" + conf.getStopBits() + "</stopBits>");
			
			if( conf.getFlowControl()>= 0  )
				sb.append("<flowControl>" + conf.getFlowControl() + "</flowControl>");
			
			if( conf.getLine()>= 0  )
				sb.append("<line>" + conf.getLine() + "</line>");
		}
		sb.append("</deviceCfg>");
		
		return sb.toString();
	}
	
	protected boolean writeXmlXportConfig(final XPortConfig conf, final String input)
	{
		// The method returns false on null arguments, XML that Utils_2.parseXml cannot parse, or a
		// document without a deviceCfg element.
		if( conf== null || input== null )
			return false;
		
		Document doc= Utils_2.parseXml(input);
		if( doc== null )
			return false;
	        
    	doc.normalize();
	    if( doc.getElementsByTagName("deviceCfg").getLength()== 0 ) // bad response
	    	return false;
    
   		// Only the first deviceCfg element is read. getElementsByTagName searches all of its
   		// descendants, and each lookup uses the first match.
   		final Element data= (Element)doc.getElementsByTagName("deviceCfg").item(0);
   		if( data.getElementsByTagName("address").getLength()> 0 )
	   		conf.setAddress(data.getElementsByTagName("address").item(0).getTextContent());
   		if( data.getElementsByTagName("netmask").getLength()> 0 )
	   		conf.setNetmask(data.getElementsByTagName("netmask").item(0).getTextContent());
   		if( data.getElementsByTagName("gateway").getLength()> 0 )
	   		conf.setGateway(data.getElementsByTagName("gateway").item(0).getTextContent());
   		
   		// A missing tag leaves that conf field unchanged. Numeric text is parsed with
   		// Integer.valueOf, which throws NumberFormatException on anything non-numeric.
   		if( data.getElementsByTagName("port").getLength()> 0 )
	   		conf.setPort(Integer.valueOf(data.getElementsByTagName("port").item(0).getTextContent()));
   		if( data.getElementsByTagName("connection").getLength()> 0 )
	   		conf.setConnection(Integer.valueOf(data.getElementsByTagName("connection").item(0).getTextContent()));
   		if( data.getElementsByTagName("packingTime").getLength()> 0 )
	   		conf.setPackingTime(Integer.valueOf(data.getElementsByTagName("packingTime").item(0).getTextContent()));
   		
   		if( data.getElementsByTagName("baudRate").getLength()> 0 )
	   		conf.setBaudRate(Integer.valueOf(data.getElementsByTagName("baudRate").item(0).getTextContent()));
   		if( data.getElementsByTagName("byteSize").getLength()> 0 )
	   		conf.setByteSize(Integer.valueOf(data.getElementsByTagName("byteSize").item(0).getTextContent()));
   		if( data.getElementsByTagName("parity").getLength()> 0 )
	   		conf.setParity(Integer.valueOf(data.getElementsByTagName("parity").item(0).getTextContent()));
   		if( data.getElementsByTagName("stopBits").getLength()> 0 )
	   		conf.setStopBits(Integer.valueOf(data.getElementsByTagName("stopBits").item(0).getTextContent()));
   		
   		if( data.getElementsByTagName("flowControl").getLength()> 0 )
	   		conf.setFlowControl(Integer.valueOf(data.getElementsByTagName("flowControl").item(0).getTextContent()));
   		if( data.getElementsByTagName("line").getLength()> 0 )
	   		conf.setLine(Integer.valueOf(data.getElementsByTagName("line").item(0).getTextContent()));

		return true;
	}
}
