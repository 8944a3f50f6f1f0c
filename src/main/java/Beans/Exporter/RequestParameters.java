/*
 * Holds the settings of one data-export request: device address and id, a time range, a grouping
 * period, a file name, and the field and decimal separators for the output. Grouping is stored as
 * one of the GROUPBY_ codes. getGroupByHtmlValue turns it into a request value, and
 * getGroupByNames gives display names whose array positions match those codes. clone produces a
 * second object with the same settings.
 */
package Beans.Exporter;

import Base.Language;

import Beans.Address;

import Utils.Utils_2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;

public class RequestParameters {

	private Address address 		= new Address();
	private String deviceId		= null;
	private String deviceName	= null;
	private int variableTypeFilter= 0;
	private String file      = null;
	/**
	 * Range bounds, turned into text through Utils_2 by getFromDate and getToDate.
	 */
	private Date from		= null;
	private Date to			= null;
	
	private String fieldSeparator;
	
	private String decimalSeparator;
	
	private int groupBy 		= GROUPBY_NONE;
	
	/**
	 * Consecutive codes from 0 to 6. TOTAL_GROUPBY_VALUES is their count and sizes the names
	 * array, so a new code needs this count, getGroupByValues and getGroupByNames updated
	 * together.
	 */
	public static final int GROUPBY_NONE		= 0;
	public static final int GROUPBY_AUTO		= 1;
	public static final int GROUPBY_10MINUTES	= 2;
	public static final int GROUPBY_HOUR		= 3;
	public static final int GROUPBY_DAY			= 4;
	public static final int GROUPBY_WEEK		= 5;
	public static final int GROUPBY_MONTH		= 6;
	public static final int TOTAL_GROUPBY_VALUES = 7;
	
	public static final int INTERVAL_MANUAL = 0;
	public static final int INTERVAL_LAST_DAY = 1;
	public static final int INTERVAL_LAST_WEEK = 2;
	public static final int INTERVAL_LAST_MONTH = 3;
	
	/**
	 * Fields default to ";". The decimal separator comes from the default locale's number format,
	 * e.g. "," in a locale that writes 1,5.
	 */
	public RequestParameters(){
		fieldSeparator = ";";
		
		DecimalFormat df= (DecimalFormat)NumberFormat.getInstance();
	  	DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		decimalSeparator = String.valueOf(dfs.getDecimalSeparator());
	}
	
	/**
	 * The Address passes through setAddress and is therefore cloned. The from and to Date objects
	 * are shared with the original, because their setters store the reference they are given.
	 */
	public RequestParameters clone(){
		RequestParameters nuevo = new RequestParameters();
		
		nuevo.setAddress(this.address);
		nuevo.setDeviceId(this.deviceId);
		nuevo.setDeviceName(this.deviceName);
		nuevo.setVariableTypeFilter(this.variableTypeFilter);
		nuevo.setFile(this.file);
		nuevo.setFrom(this.from);
		nuevo.setTo(this.to);
		nuevo.setGroupBy(this.groupBy);
		nuevo.setFieldSeparator(this.fieldSeparator);
		nuevo.setDecimalSeparator(this.decimalSeparator);
		
		return nuevo;
	}
	
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address.clone();
	}
	/**
	 * A null host or a port below 0 or from 2^16 up gives an empty Address.
	 */
	public void setAddress(String host, int port) {
		if (host==null) this.address = new Address();
		else if (port<0) this.address = new Address();
		else if (port >= Math.pow(2, 16)) this.address = new Address();
		else this.address = new Address(host,port);
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public int getVariableTypeFilter() {
		return variableTypeFilter;
	}
	public void setVariableTypeFilter(int variableTypeFilter) {
		this.variableTypeFilter = variableTypeFilter;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public Date getFrom() {
		return from;
	}
	public void setFrom(Date from) {
		this.from = from;
	}
	public Date getTo() {
		return to;
	}
	public void setTo(Date to) {
		this.to = to;
	}
	public int getGroupBy() {
		return groupBy;
	}
	
	/**
	 * Grouping periods are sent as lengths in seconds: 10 minutes 600, hour 3600, day 86400, week
	 * 604800, month (31 days) 2678400. GROUPBY_NONE and unknown values give "FILE".
	 */
	public String getGroupByHtmlValue(){
		String ret = null;
		
		switch (groupBy) {
			case GROUPBY_AUTO       : 
				ret = "AUTO";
				break;
			case GROUPBY_10MINUTES  : 
				ret = String.valueOf(10*60);
				break;
			case GROUPBY_HOUR: 
				ret = String.valueOf(3600);
				break;
			case GROUPBY_DAY: 
				ret = String.valueOf(24*3600);
				break;
			case GROUPBY_WEEK : 
				ret = String.valueOf(7*24*3600);
				break;
			case GROUPBY_MONTH: 
				ret = String.valueOf(31*24*3600);
				break;
			default: 
				ret = "FILE";
		}
		return ret;
	}
	
	public void setGroupBy(int groupBy) {
		this.groupBy = groupBy;
	}
	
	public String getFromDate (){
		return Utils_2.getStringDate(from);
	}
	
	public String getToDate (){
		return Utils_2.getStringDate(to);
	}
	
	public void setFieldSeparator(String sep){
		this.fieldSeparator = sep;
	}
	public String getFieldSeparator(){
		return this.fieldSeparator;
	}
	
	public void setDecimalSeparator(String sep){
		this.decimalSeparator = sep;
	}
	public String getDecimalSeparator(){
		return this.decimalSeparator;
	}
	
	/**
	 * Same order as the constants, so index i here and index i of getGroupByNames refer to the
	 * same option.
	 */
	public static Integer[] getGroupByValues () {
		return new Integer[] {Integer.valueOf(GROUPBY_NONE), Integer.valueOf(GROUPBY_AUTO), Integer.valueOf(GROUPBY_10MINUTES),
				Integer.valueOf(GROUPBY_HOUR), Integer.valueOf(GROUPBY_DAY), Integer.valueOf(GROUPBY_WEEK),
				Integer.valueOf(GROUPBY_MONTH)};
	}
	
	public static String[] getGroupByNames () {
		// Indexed by the GROUPBY_ constants.
		String [] ret = new String [TOTAL_GROUPBY_VALUES];
		ret[GROUPBY_NONE]		= Language.get("IDS_00242");
		ret[GROUPBY_AUTO]   	= Language.get("IDS_00753");
		// The 10-minute label is a format string filled in with the number 10. When Language.get
		// has no text for that key, the entry is an empty string. The other entries are stored
		// exactly as Language.get returns them.
		ret[GROUPBY_10MINUTES]	= Language.get("IDS_00757")!=null?String.format(Language.get("IDS_00757"), Integer.valueOf(10)):"";
		ret[GROUPBY_HOUR] 		= Language.get("IDS_00671");
		ret[GROUPBY_DAY]  		= Language.get("IDS_00754");
		ret[GROUPBY_WEEK] 		= Language.get("IDS_00755");
		ret[GROUPBY_MONTH] 		= Language.get("IDS_00756");
		return ret;
	}
	
}
