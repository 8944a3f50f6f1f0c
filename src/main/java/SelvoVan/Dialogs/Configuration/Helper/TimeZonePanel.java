/*
 * Builds a Swing panel with a label and a combo box for picking a time zone from a supplied list
 * of zone IDs. The constructor keeps only IDs found in a fixed supported list, drops duplicates,
 * wraps each in TimeZoneInfo and sorts them by raw UTC offset. It then chooses the default
 * selection and builds the components and layout. The combo box is backed by the timeZones vector,
 * and getTimeZone and setTimeZone read and write its selection by ID. If no ID survives the
 * filter, the label and combo box are disabled and no selection is made.
 */
package SelvoVan.Dialogs.Configuration.Helper;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;

import Utils.Utils_2;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class TimeZonePanel extends JPanel 
{
	private static final long serialVersionUID = -7468270129763761308L;
	
	private JLabel timeZonesLabel;
	private JComboBox<TimeZoneInfo> timeZonesList;
	
	private String defaultTimeZone;
	private Vector<TimeZoneInfo> timeZones;
	
	public TimeZonePanel(PVDeviceInfo info, Vector<String> zoneIds) 
	{
		// The JVM default zone is the starting choice; it is replaced below when a QNA-type driver
		// reports an Olson zone.
		this.defaultTimeZone = TimeZone.getDefault().getID();
		
		Vector<String> temp = new Vector<String>();
		for (String str: zoneIds) {
			
			// Checking the accumulated list skips repeats, so each ID appears at most once, in the
			// order of its first occurrence.
			if (temp.contains(str)) {
				continue;
			}
			
			// Field initializers run before the constructor body, so supportedTimeZones is already
			// filled here even though it is declared further down.
			if (!Arrays.asList(supportedTimeZones).contains(str)) {
				continue;
			}
			temp.add(str);
		}
		this.timeZones = new Vector<TimeZoneInfo>();
		if (temp != null)
		{			
			for (String str: temp) {				
				timeZones.add(new TimeZoneInfo(str));
			}
		}
		
		// Zones are ordered by raw offset only. Collections.sort is stable, so zones with equal
		// offsets keep their input order.
		Collections.sort(this.timeZones);
		
		if ((SelvoVanSetup.isQNATypeDriver(info.getDriver())) && (info.getOlsonTimeZone() != null)) {
			this.defaultTimeZone = info.getOlsonTimeZone();
		}
		initComponents();
		initLayout();
	}
	
	private void initComponents() {
		this.timeZonesLabel = new JLabel(Language.get("IDS_10187"));
		
		this.timeZonesList = new JComboBox<TimeZoneInfo>(timeZones);
		if (timeZones.isEmpty()) 
		{
			this.timeZonesLabel.setEnabled(false);
			this.timeZonesList.setEnabled(false);
		} else {
			this.timeZonesList.setRenderer(new TimeZonesRenderer());
			
			// If the default ID is not in the list, setTimeZone changes nothing and the combo
			// keeps its initial first item.
			setTimeZone(this.defaultTimeZone);
		}
	}
	
	private void initLayout() {
		
		// Five children are added in the same order as the five sizes, with filler panels around
		// the label and the combo box.
		XCLayout xcLayout = new XCLayout(false);
		xcLayout.addSize(-1.0D);
		xcLayout.addSize(-Utils_2.getComponentHeight(this.timeZonesLabel));
		xcLayout.addSize(-1.0D);
		xcLayout.addSize(-Utils_2.getComponentHeight(this.timeZonesList));
		xcLayout.addSize(-1.0D);
		
		JPanel panel = new JPanel(xcLayout);
		panel.add(new JPanel());
		panel.add(this.timeZonesLabel);
		panel.add(new JPanel());
		panel.add(this.timeZonesList);
		panel.add(new JPanel());

		setLayout(new XCLayout(false));
		((XCLayout)getLayout()).addSize(-Utils_2.getComponentHeight(panel));
		add(panel);
	}
	
	public String getTimeZone() {
		return ((TimeZoneInfo)this.timeZonesList.getSelectedItem()).getId();
	}
	
	public void setTimeZone(String str) {
		for (TimeZoneInfo timeZoneInfo : this.timeZones)
		{
			// The match is an exact string comparison; only the first matching entry is selected.
			if (timeZoneInfo.getId().equals(str))
			{
				this.timeZonesList.setSelectedItem(timeZoneInfo);
				break;
			}
		}
	}
	
	private String[] supportedTimeZones = { 
		"Pacific/Tongatapu", 
		"Pacific/Fiji",
		"Pacific/Auckland", 
		"Asia/Magadan",
		"Asia/Vladivostok", 
		"Australia/Hobart", 
		"Pacific/Guam", 
		"Australia/Sydney",
		"Australia/Brisbane", 
		"Australia/Adelaide", 
		"Australia/Darwin", 
		"Asia/Yakutsk",
		"Asia/Seoul", 
		"Asia/Tokyo", 
		"Asia/Taipei", 
		"Australia/Perth", 
		"Asia/Kuala_Lumpur",
		"Asia/Irkutsk", 
		"Asia/Hong_Kong", 
		"Asia/Krasnoyarsk", 
		"Asia/Bangkok", 
		"Asia/Rangoon",
		"Asia/Colombo", 
		"Asia/Dhaka", 
		"Asia/Almaty", 
		"Asia/Katmandu", 
		"Asia/Calcutta",
		"Asia/Karachi",
		"Asia/Yekaterinburg",
		"Asia/Kabul", 
		"Asia/Baku", 
		"Asia/Dubai",
		"Asia/Tehran", 
		"Africa/Nairobi", 
		"Europe/Moscow", 
		"Asia/Kuwait",
		"Asia/Baghdad", 
		"Asia/Jerusalem", 
		"Europe/Helsinki",
		"Africa/Harare", 
		"Africa/Cairo", 
		"Europe/Bucharest", 
		"Europe/Athens", 
		"Africa/Lagos",
		"Europe/Warsaw",
		"Europe/Brussels",
		"Europe/Belgrade",
		"Europe/Amsterdam",
		"Africa/Casablanca", 
		"Europe/Dublin",
		"Atlantic/Azores",
		"Atlantic/Cape_Verde", 
		"Atlantic/South_Georgia",
		"America/Sao_Paulo", 
		"America/Buenos_Aires", 
		"America/Thule", 
		"America/St_Johns", 
		"America/Montreal", 
		"America/Caracas", 
		"America/Santiago", 
		"America/Bogota",
		"America/New_York", 
		"America/Indianapolis", 
		"America/Costa_Rica", 
		"America/Chicago",
		"America/Mexico_City", 
		"America/Winnipeg", 
		"America/Phoenix", 
		"America/Tegucigalpa", 
		"America/Denver", 
		"America/Los_Angeles",
		"America/Anchorage", 
		"Pacific/Honolulu", 
		"Pacific/Apia", 
		"Pacific/Kwajalein" 
	};
	
	private class TimeZonesRenderer implements ListCellRenderer {
		
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			
			Object info = value;
			if ((value instanceof TimeZoneInfo)) {
				// The formatted string is handed to the default renderer, so list cells show the
				// GMT offset text.
				info = ((TimeZoneInfo)value).toString();
			}
			return (JLabel)this.defaultRenderer.getListCellRendererComponent(list, info, index, isSelected, cellHasFocus);
		}
		
	}
	
	private class TimeZoneInfo implements Comparable<TimeZoneInfo>
	{
		private TimeZone timeZone;
		
		public TimeZoneInfo (String id) {
			timeZone = TimeZone.getTimeZone(id);
		}
		
		public String getId() {
			return timeZone.getID();
		}
		
		// Formats as "(GMT +hh:mm) display name, id"
		public String toString() {
		    
			// For example, Asia/Calcutta has a raw offset of 19800000 ms, which gives 5.5 hours.
			// That yields hours 5, printed as "05", and minutes (5.5−5)·100·0.6 = 30, so the text
			// is "(GMT +05:30)". A zero offset takes the "+" branch and prints "(GMT +00:00)".
			double offsetHours = this.timeZone.getRawOffset() / 3600000.0;
		    int hours = Math.abs((int)offsetHours);
		    String str = "(GMT " + (offsetHours >= 0.0D ? "+" : "-") + (hours >= 0 && hours < 10 ? "0" : "") + hours;
		    int minutes = (int)((Math.abs(offsetHours) - Math.abs((int)offsetHours)) * 100.0D * 0.6D);
		    str = str + ":" + (minutes >= 0 && minutes < 10 ? "0" : "") + minutes;
		    // The display name is localized with the application's current language code.
		    str = str + ") " + this.timeZone.getDisplayName(new Locale(Circontrol.currentLanguage)) + ", " +  this.timeZone.getID();
		    return str;
		}
		
		public int compareTo(TimeZoneInfo other) {
	         if (other == null) {
	             return 1;
	         }
	         // Subtracting the raw offsets orders zones from west to east. The listed offsets span
	         // only about ±13 hours in milliseconds, far from int overflow.
	         return this.timeZone.getRawOffset() - other.timeZone.getRawOffset();
	     }
	}
}
