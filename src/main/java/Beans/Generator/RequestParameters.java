/*
 * Carries what a report request targets: a device address and id, a from/to time range and an
 * interval type code. A new instance has a default address, no device id, and both range ends set
 * to its creation time. clone and the address setters decide which parts a copy shares.
 */
package Beans.Generator;

import Beans.Address;

import Utils.Utils_2;

import java.util.GregorianCalendar;
import java.util.Locale;

public class RequestParameters {
	
	private Address address;
	private String deviceId;
	private GregorianCalendar from;
	private GregorianCalendar to;
	private int type;
	
	/**
	 * Interval codes stored in type; the constructor starts with the manual one.
	 */
	public static final int INTERVAL_MANUAL = 0;
	public static final int INTERVAL_AUTO = 1;
	public static final int INTERVAL_LAST_DAY = 2;
	public static final int INTERVAL_LAST_WEEK = 3;
	public static final int INTERVAL_LAST_MONTH = 4;
	
	public RequestParameters(){
		this.address = new Address();
		this.deviceId = null;	
		this.from = new GregorianCalendar(Locale.getDefault());
		this.to = new GregorianCalendar(Locale.getDefault());		
		this.type = RequestParameters.INTERVAL_MANUAL;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public RequestParameters clone() {
		// The copy gets a cloned address through setAddress but shares the same from and to
		// calendar objects, so changing either calendar in place affects both instances.
		RequestParameters clone = new RequestParameters();
		clone.setAddress(this.address);
		clone.setDeviceId(this.deviceId);
		clone.setFrom(this.from);
		clone.setTo(this.to);
		clone.setType(this.type);
		return clone;
	}

	public Address getAddress(){
		return address;
	}
	
	public void setAddress(Address address) {
		// Clones the argument, so a null address fails here.
		this.address = address.clone();
	}
	
	public void setAddress(String host, int port){
		// Falls back to a default address for a null host or a port outside 0 to 65535; port
		// 70000, for instance, gives the default.
		if(host == null || port < 0 || port >= Math.pow(2,16))
			this.address = new Address();
		else
			this.address = new Address(host, port);
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public GregorianCalendar getFrom() {
		return from;
	}
	
	public void setFrom(GregorianCalendar from) {
		this.from = from;
	}
	
	public GregorianCalendar getTo() {
		return to;
	}
	
	public void setTo(GregorianCalendar to) {
		this.to = to;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getFromDate(){
		return Utils_2.getStringDate(this.from);
	}
	
	public String getToDate(){
		return Utils_2.getStringDate(this.to);
	}
	
	/**
	 * Produces the two range ends separated by a comma, each as day/month/year with 24-hour time
	 * to the second.
	 */
	public String getFormattedText(){
		StringBuffer buffer = null;
		String format = "dd/MM/yyyy HH:mm:ss";
		
		buffer = new StringBuffer();
		buffer.append(Utils_2.getStringDate(this.from.getTime(), format));
		buffer.append(", ");
		buffer.append(Utils_2.getStringDate(this.to.getTime(), format));
		
		return buffer.toString();
	}
	
	

}
