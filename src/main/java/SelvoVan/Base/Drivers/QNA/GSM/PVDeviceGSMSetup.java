/*
 * Holds the serial-line and modem settings for a GSM device: two timeouts, parity, stop bits, data
 * bits, an init string and a PIN. Every new instance starts from clear(). The copy constructor and
 * clone() copy all seven fields, and equals compares them. getXMLContent writes the fields as a
 * sequence of XML elements with the PIN encoded. The static list methods return the accepted
 * choices for parity, stop bits and data bits.
 */
package SelvoVan.Base.Drivers.QNA.GSM;

import Base.AbstractView;
import SelvoVan.Utils.Utils_2;

public class PVDeviceGSMSetup {

	public 	static final int 	DEFAULT_TIMEOUT 			= 5000;
	public 	static final int 	DEFAULT_TIMEOUT_CALL 		= 30 * 1000;
	public 	static final int 	DEFAULT_TIMEOUT_WAIT 		= 15 * 1000;
	public 	static final int 	DEFAULT_BAUDRATE 			= 19200;
	/**
	 * Parity codes kept in the parity field; getParityDefaultList offers them in this order.
	 */
	public 	static final int 	PARITY_NONE 				= 0;
	public 	static final int 	PARITY_ODD 					= 1;
	public 	static final int 	PARITY_EVEN 				= 2;
	public 	static final String	DEFAULT_INITSTRING 			= "X1 V1 S0=0";
	
	private	int 				timeoutCall;
	private int 				timeoutWait;
	private int 				parity;
	private int 				stopBit;
	private int 				dataBits;
	private String 				initString;
	private	String 				pin;
	
	public PVDeviceGSMSetup() {
		clear();
	}
	
	public PVDeviceGSMSetup(PVDeviceGSMSetup setup) {
		// Starting from clear() defaults means a null source gives the same object as the
		// no-argument constructor.
		this();
		if (setup != null) {
			this.initString		= setup.getInitString();
			this.timeoutCall	= setup.getTimeoutCall();
			this.timeoutWait	= setup.getTimeoutWait();
			this.parity			= setup.getParity();
			this.stopBit		= setup.getStopBit();
			this.dataBits		= setup.getDataBits();
			this.pin			= setup.getPin();
		}
	}
	
	/**
	 * Resets every field to its default, but initString becomes empty rather than
	 * DEFAULT_INITSTRING, which only test() applies.
	 */
	public void clear() {
		this.initString			= "";
		this.timeoutCall		= DEFAULT_TIMEOUT_CALL;
		this.timeoutWait		= DEFAULT_TIMEOUT_WAIT;
		this.parity				= PARITY_NONE;
		this.stopBit			= 1;
		this.dataBits			= 8;
		this.pin				= "";
	}
	
	@Override
	public PVDeviceGSMSetup clone() {
		return new PVDeviceGSMSetup(this);
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is PVDeviceGSMSetup; Object-typed calls and collections use identity. The
	 * argument's initString and pin must be non-null.
	 */
	public boolean equals(PVDeviceGSMSetup setup) {
		
		if (setup == null)
			return false;
		
		if (!setup.getInitString().equals(this.initString))
			return false;
		if (setup.getTimeoutCall() != this.timeoutCall)
			return false;
		if (setup.getTimeoutWait() != this.timeoutWait)
			return false;
		if (setup.getParity() != this.parity)
			return false;
		if (setup.getStopBit() != this.stopBit)
			return false;
		if (setup.getDataBits() != this.dataBits)
			return false;
		if (!setup.getPin().equals(this.pin))
			return false;
		
		return true;
	}
	
	public int getTimeoutCall() {
		return timeoutCall;
	}

	public void setTimeoutCall(int timeoutCall) {
		this.timeoutCall = timeoutCall;
	}

	public int getTimeoutWait() {
		return timeoutWait;
	}

	public void setTimeoutWait(int timeoutWait) {
		this.timeoutWait = timeoutWait;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}

	public int getStopBit() {
		return stopBit;
	}

	public void setStopBit(int stopBit) {
		this.stopBit = stopBit;
	}

	public int getDataBits() {
		return dataBits;
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	public String getInitString() {
		return initString;
	}

	public void setInitString(String initString) {
		this.initString = initString;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public static Integer[] getParityDefaultList() {
		return new Integer[] { PARITY_NONE, PARITY_ODD, PARITY_EVEN };
	}
	
	public static Integer[] getStopBitsDefaultList() {
		return new Integer[] { 1, 2 };
	}
	
	public static Integer[] getDataBitsDefaultList() {
		return new Integer[] { 7, 8 };
	}
	
	public String getXMLContent() {
		// Emits sibling elements in a fixed order with no enclosing root element; only initString
		// is escaped because the other fields are numbers.
		StringBuffer buffer = new StringBuffer();

		buffer.append("<initString>" + AbstractView.escapeXml(this.initString) + "</initString>");
		buffer.append("<parity>" + this.parity + "</parity>");
		buffer.append("<stopBit>" + this.stopBit + "</stopBit>");
		buffer.append("<dataBits>" + this.dataBits + "</dataBits>");
		buffer.append("<timeoutCall>" + this.timeoutCall + "</timeoutCall>");
		buffer.append("<timeoutWait>" + this.timeoutWait + "</timeoutWait>");

		// An empty PIN leaves out the pin element entirely instead of writing an empty one.
		if (!pin.isEmpty())
			buffer.append("<pin>" + Utils_2.encodePassword(this.pin) + "</pin>");

		return buffer.toString();
	}
	
	/**
	 * Overwrites every field with sample values: even parity, the default init string and a fixed
	 * PIN.
	 */
	public void test() {
		this.timeoutCall	= DEFAULT_TIMEOUT_CALL;
		this.timeoutWait	= DEFAULT_TIMEOUT_WAIT;
		this.parity			= PARITY_EVEN;
		this.stopBit		= 1;
		this.dataBits		= 8;
		this.initString		= DEFAULT_INITSTRING;
		this.pin			= "1234";
	}

}
