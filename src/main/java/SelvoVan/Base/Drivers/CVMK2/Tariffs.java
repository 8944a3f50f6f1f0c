package SelvoVan.Base.Drivers.CVMK2;

import SelvoVan.Utils.Utils_2;

import java.awt.Color;
import java.util.Date;

/**
 * Tariff setup of a CVMK2: how the tariff changes (internal clock with a change date, or digital
 * inputs), the number of tariffs, the ten day types (a DailyProfile each) and the calendar that
 * gives every day of the year its day type.
 * <p>
 * The calendar has 366 entries, 1 January first, with 29 February always present (the layout of
 * JCalendarControl). As text (the "calendar" element of the device configuration) it is one digit
 * per day, the day type 0 to 9.
 */
public class Tariffs
{
	public static final int DAY_TYPES = 10;
	public static final int CALENDAR_DAYS = 366;

	/**
	 * One colour per day type; other values take the first colour.
	 */
	private static final Color[] DAY_TYPE_COLORS = {
		new Color(0xFFFFFF), new Color(0xFFE082), new Color(0x90CAF9),
		new Color(0xA5D6A7), new Color(0xEF9A9A), new Color(0xCE93D8),
		new Color(0x80DEEA), new Color(0xFFCC80), new Color(0xBCAAA4),
		new Color(0xB0BEC5) };

	private int synchronism;
	private int input;
	private int tariffsNumber;
	private Date date;
	private boolean changed;
	private int[] calendar;
	private DailyProfile[] dayTypes;

	/**
	 * Internal clock, one tariff, change date now, every day of day type 0 and every day type in
	 * tariff id 0.
	 */
	public Tariffs()
	{
		synchronism = 0;
		input = 0;
		tariffsNumber = 1;
		date = new Date();
		changed = false;
		calendar = new int[CALENDAR_DAYS];
		dayTypes = new DailyProfile[DAY_TYPES];
		for (int i = 0; i < DAY_TYPES; i++)
			dayTypes[i] = new DailyProfile();
	}

	public Tariffs clone()
	{
		Tariffs copy = new Tariffs();
		copy.setSynchronism(synchronism);
		copy.setInput(input);
		copy.setTariffsNumber(tariffsNumber);
		copy.setDateChange(date);
		copy.setChanged(changed);
		copy.setCalendar(calendar);
		copy.setDayTypes(dayTypes);
		return copy;
	}

	public static Color getColor(int dayType)
	{
		return DAY_TYPE_COLORS[dayType >= 0 && dayType < DAY_TYPE_COLORS.length ? dayType : 0];
	}

	/**
	 * A copy, so callers cannot change the calendar through it.
	 */
	public int[] getCalendar()
	{
		return calendar.clone();
	}

	/**
	 * Copies the entries; a null or short array leaves the missing days at day type 0.
	 */
	public void setCalendar(int[] calendar)
	{
		this.calendar = new int[CALENDAR_DAYS];
		if (calendar != null)
			System.arraycopy(calendar, 0, this.calendar, 0, Math.min(calendar.length, CALENDAR_DAYS));
	}

	/**
	 * Reads the calendar text: each digit is the day type of the next day. Other characters are
	 * skipped, and days the text does not reach get day type 0.
	 */
	public void setCalendar(String calendarText)
	{
		int day = 0;
		calendar = new int[CALENDAR_DAYS];
		if (calendarText == null)
			return;
		for (int i = 0; i < calendarText.length() && day < CALENDAR_DAYS; i++)
			if (Character.isDigit(calendarText.charAt(i)))
				calendar[day++] = calendarText.charAt(i) - '0';
	}

	/**
	 * Copies of the ten day types.
	 */
	public DailyProfile[] getDayTypes()
	{
		DailyProfile[] copy = new DailyProfile[DAY_TYPES];
		for (int i = 0; i < DAY_TYPES; i++)
			copy[i] = dayTypes[i].clone();
		return copy;
	}

	/**
	 * Copies the profiles given; null entries, or entries the array does not reach, keep their
	 * current profile.
	 */
	public void setDayTypes(DailyProfile[] dayTypes)
	{
		if (dayTypes == null)
			return;
		for (int i = 0; i < DAY_TYPES && i < dayTypes.length; i++)
			setDayType(i, dayTypes[i]);
	}

	/**
	 * Day types outside 0 to 9 and null profiles are ignored.
	 */
	public void setDayType(int dayType, DailyProfile profile)
	{
		if (dayType >= 0 && dayType < DAY_TYPES && profile != null)
			dayTypes[dayType] = profile.clone();
	}

	public int getSynchronism()
	{
		return synchronism;
	}

	public void setSynchronism(int synchronism)
	{
		this.synchronism = synchronism;
	}

	public int getInput()
	{
		return input;
	}

	public void setInput(int input)
	{
		this.input = input;
	}

	public int getTariffsNumber()
	{
		return tariffsNumber;
	}

	public void setTariffsNumber(int tariffsNumber)
	{
		this.tariffsNumber = tariffsNumber;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDateChange(Date date)
	{
		this.date = date;
	}

	public boolean isChanged()
	{
		return changed;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	/**
	 * The "tariff" element of the device configuration, as DeviceCfgCVMK2SAX reads it.
	 */
	public String toPlainXML()
	{
		StringBuffer xml = new StringBuffer();

		xml.append("<tariff>");
		xml.append("<changed>" + (changed ? "T" : "F") + "</changed>");
		xml.append("<synchronism>" + synchronism + "</synchronism>");
		xml.append("<input>" + input + "</input>");
		xml.append("<tariffNumber>" + tariffsNumber + "</tariffNumber>");
		if (date != null)
			xml.append("<dateChange>" + Utils_2.getStringDate(date, "ddMMyyyyHHmmss") + "</dateChange>");
		xml.append("<calendar>");
		for (int dayType : calendar)
			xml.append(dayType);
		xml.append("</calendar>");
		xml.append("<days>");
		for (int i = 0; i < DAY_TYPES; i++)
			xml.append("<day><num>" + i + "</num><profile>" + dayTypes[i].getTariffsText() + "</profile></day>");
		xml.append("</days>");
		xml.append("</tariff>");

		return xml.toString();
	}
}
