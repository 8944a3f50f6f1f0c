/*
 * Shows a one-year day-type calendar as twelve month panels in three rows of four under a year
 * title, and records which days carry which day type. Days are kept as midnight Dates in two maps:
 * one holds selected days with their type, the other holds disabled days. The constructor builds
 * the panels and lays them out. It then sets a window from today to the day before the same date
 * next year, disables the days outside it, and loads a 366-entry array. setCalendar and
 * getCalendar convert between that array, indexed by day of a leap year, and the selection map.
 * Clicks on a panel reach dateSelectionListener and select the day with the active day type.
 */
package SelvoVan.Base.LanteVel;

import Base.Circontrol;
import Base.XCLayout;

import Dialogs.DaysGridPanel;

import Events.DateSelectionEvent;
import Events.DateSelectionListener;

import SelvoVan.Base.Drivers.CVMK2.Tariffs;
import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JCalendarControl extends JComponent implements
		DateSelectionListener {

	private JLabel title;

	/**
	 * Day type given to days the user clicks, set through setActiveDayType.
	 */
	private int activeDayType;

	private Color activeColor, disabledColor, standardColor, yearColor;

	/**
	 * currentYear is the year shown in the title and used when repainting panels.
	 */
	private int currentYear, minYear, maxYear;

	private GregorianCalendar firstSelectedDay, lastSelectedDay;

	// colori di default
	private final Color DEFAULT_BASE_COLOR = Color.RED,
			DEFAULT_TEXT_COLOR = Color.BLACK,
			DISABLED_TEXT_COLOR = Color.GRAY, DEFAULT_COLOR = Color.WHITE,
			TITLE_BACKGROUND_COLOR = Color.decode("0xFFDBCA");

	// i 12 controlli con i relativi giorni

	private DaysGridPanel[] dc;

	// i giorni selezionati
	// chiave-> data, valore->dayType

	private HashMap<Date, Integer> daysSelected;
	/**
	 * Only the key matters here: a day counts as disabled whenever its midnight Date is present.
	 */
	private HashMap<Date, Boolean> daysDisabledMap;

	// giorno piu' 'vecchio' selezionabile e piu' 'giovane'
	private Calendar minDate, maxDate;

	/**
	 * The order matters: panels must exist before getCalendarPanel adds them, and
	 * initializeCalendar must set minDate and maxDate before setCalendar, because index2Date reads
	 * both and select skips the days disabled here.
	 */
	public JCalendarControl(int[] xx) {
		super();
		activeColor = DEFAULT_COLOR;

		daysSelected = new HashMap<Date, Integer>();
		daysDisabledMap = new HashMap<Date, Boolean>();

		// Every panel starts from the first day of a month of the current year at midnight, and
		// only the month is changed in the loop.
		Calendar app = GregorianCalendar.getInstance(Circontrol.currentLanguage==null?Locale.getDefault():new Locale(Circontrol.currentLanguage));
		app.set(Calendar.DAY_OF_MONTH,1);
		app.set(Calendar.HOUR_OF_DAY,0);
		app.set(Calendar.MINUTE,0);
		app.set(Calendar.SECOND,0);
		app.set(Calendar.MILLISECOND,0);

		currentYear = app.get(Calendar.YEAR);

		dc = new DaysGridPanel[12];
		// inizializza i calendari per il tipo giorno
		for (int i = 0; i < dc.length; i++) {
			app.set(Calendar.MONTH, i);
			dc[i] = new DaysGridPanel(app, true);
			dc[i].setForegroundColor(DEFAULT_TEXT_COLOR);
			dc[i].addDateSelectionListener(JCalendarControl.this);
		}

		getCalendarPanel();
		
		initializeCalendar();
		setCalendar(xx);
	}

	/**
	 * Repaints every month of currentYear from the two maps. A disabled day takes precedence over
	 * a selection, and selected days are repainted with onlyVisual true, so the map is not written
	 * back into itself.
	 */
	private void initCalendar()
	{
		Calendar l = Calendar.getInstance();
		l.set(l.get(Calendar.YEAR), 0, 1, 0, 0, 0);
		l.set(Calendar.MILLISECOND, 0);

		for(int i = 0;i < 12;i++)
		{
			int maxDays = dc[i].getMaximumDays();
			dc[i].reset();
			for(int j = 0;j < maxDays + 1;j++)
			{
				l.set(Calendar.YEAR, currentYear);
				l.set(Calendar.MONTH, i);
				l.set(Calendar.DAY_OF_MONTH, j);

				if(isDisabledDay(l))
				{
					disable(l, false);
				}
				else if(isSelectedDay(l))
				{
					select(l,daysSelected.get(l.getTime()), true);
				}
				else dc[i].repaintDay(l,Color.BLACK,DEFAULT_BASE_COLOR);
			}
		}
	}

	/**
	 * Example: on 15 May 2024, minDate is 15 May 2024 and maxDate ends as 15 May 2025. 1 Jan to 14
	 * May 2024 and 15 May to 31 Dec 2025 are then disabled, which leaves exactly one year open.
	 */
	private void initializeCalendar() {
		Locale myLocale;

		if (Circontrol.currentLanguage == null)
			myLocale = Locale.getDefault();
		else
			myLocale = new Locale(Circontrol.currentLanguage);

		// CALENDAR MINIMO
		Calendar cCurrent = new GregorianCalendar(myLocale);// giorno di "costrizione"

		GregorianCalendar gc = new GregorianCalendar(cCurrent.get(Calendar.YEAR),
				cCurrent.get(Calendar.MONTH), cCurrent.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
						
		minDate = gc;

		int minYear = minDate.get(Calendar.YEAR);

		gc = new GregorianCalendar(cCurrent.get(Calendar.YEAR) + 1, cCurrent.get(Calendar.MONTH),
				cCurrent.get(Calendar.DAY_OF_MONTH), 0, 0, 0);// il calendario con anno successivo
				maxDate = gc;
				setMinYear(minYear);
				// This resets maxDate to today's day and month in the current year, so the
				// one-year step below starts from today.
				maxDate.set(minYear, minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));

				// A 29 February start moves the end date to 1 March, because month index 2 is
				// March.
				if (maxDate.get(Calendar.MONTH) == 1 && maxDate.get(Calendar.DAY_OF_MONTH) == 29) {
					maxDate.set(Calendar.DAY_OF_MONTH, 1);
					maxDate.set(Calendar.MONTH, 2);
				}

				// Adding the year after the 29 February check keeps the end date valid in a
				// non-leap year.
				maxDate.add(Calendar.YEAR, 1);

				setMaxYear(maxDate.get(Calendar.YEAR));

				Calendar app1 = new GregorianCalendar(minDate.get(Calendar.YEAR), 0, 1, 0, 0, 0);
				Calendar app2 = new GregorianCalendar(minDate.get(Calendar.YEAR), minDate
						.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				app2.add(Calendar.DAY_OF_MONTH, -1);

				disable(app1, app2);

				app1.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate
						.get(Calendar.DAY_OF_MONTH));
				app2.set(maxDate.get(Calendar.YEAR), 11, 31);

				disable(app1, app2);

			}

	/**
	 * Builds a title strip with the year label, then three rows that each hold four consecutive
	 * month panels with spacer panels between them. The counter walks dc in order, so row j holds
	 * months 4j to 4j+3.
	 */
	private void getCalendarPanel() {

		XCLayout mainlayout;
		JPanel base;

		// Three row entries of 100/3 add up to 100.
		final double G = 100 / 3.0;

		int counter = 0;

		title = new JLabel(String.valueOf(currentYear));
		title.setHorizontalAlignment(SwingConstants.CENTER);
		title.setFont(new Font(title.getFont().getFamily(), Font.BOLD, 24));

		XCLayout layout = new XCLayout(true);
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);

		base = new JPanel(layout);
		base.setBackground(TITLE_BACKGROUND_COLOR);
		base.add(new JPanel());
		base.add(title);
		base.add(new JPanel());

		layout = new XCLayout(false);
		layout.addSize(-1);
		layout.addSize(-Utils_2.getPanelHeight(base));
		layout.addSize(-1);

		JPanel titleBase = base;
		base = new JPanel(layout);
		base.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK));
		base.add(new JPanel());
		base.add(titleBase);
		base.add(new JPanel());

		mainlayout = new XCLayout(false);
		mainlayout.addSize(-Utils_2.getPanelHeight(base));
		mainlayout.addSize(-1);
		mainlayout.addSize(G);
		mainlayout.addSize(-1);
		mainlayout.addSize(G);
		mainlayout.addSize(-1);
		mainlayout.addSize(G);

		JPanel main = new JPanel(mainlayout);

		main.add(base);
		main.add(new JPanel());

		for (int j1 = 0; j1 < 3; j1++) {

			layout = new XCLayout(true);
			layout.addSize(25);
			layout.addSize(-1);
			layout.addSize(25);
			layout.addSize(-1);
			layout.addSize(25);
			layout.addSize(-1);
			layout.addSize(25);
			base = new JPanel(layout);

			base.add(dc[counter++]);
			base.add(new JPanel());
			base.add(dc[counter++]);
			base.add(new JPanel());
			base.add(dc[counter++]);
			base.add(new JPanel());
			base.add(dc[counter++]);

			main.add(base);

			if (j1 < 2)
				main.add(new JPanel());

		}

		setLayout(new BorderLayout());
		this.add(main, BorderLayout.CENTER);
	}

	/**
	 * Rebuilds the day at midnight with zero milliseconds so the lookup matches the keys stored by
	 * select and disable, whatever time the argument carries.
	 */
	private boolean isSelectedDay(Calendar date) {
		Calendar s = GregorianCalendar.getInstance();
		s.set(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH),0,0,0);
		s.set(Calendar.MILLISECOND, 0);
		return daysSelected.containsKey(s.getTime());
	}

	private boolean isDisabledDay(Calendar date) {
		Calendar s = GregorianCalendar.getInstance();
		s.set(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH),0,0,0);
		s.set(Calendar.MILLISECOND, 0);
		return daysDisabledMap.containsKey(s.getTime());
	}

	/**
	 * A disabled day is never stored or repainted. With onlyVisual true, only the panel is
	 * repainted, in the colour Tariffs gives for idDay.
	 */
	private void select(Calendar date, int idDay, boolean onlyVisual) {
		if (date == null)
			return;

		if (isDisabledDay(date))
			return;

		Calendar s = GregorianCalendar.getInstance();
		s.set(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH),0,0,0);
		s.set(Calendar.MILLISECOND, 0);

		if (!onlyVisual)
			daysSelected.put(s.getTime(),idDay);

		this.dc[s.get(Calendar.MONTH)].repaintDay(s,null,Tariffs.getColor(idDay));
	}

	/**
	 * Gives the day's position in a leap year and ignores the year, for example 1 March is 31 + 29
	 * + 0 = 60 and 31 December is 365.
	 */
	private int date2Index(Calendar date) {
		if (date == null)
			return -1;
		//accedo ad index
			int[] days =
				{ 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

			int index = 0;

			for (int j = 0; j < date.get(Calendar.MONTH); j++)
				index += days[j];

			index += (date.get(Calendar.DAY_OF_MONTH) - 1);

			return index;
	}

	/**
	 * Inverse of date2Index over the one-year window. Example with minDate 15 May 2024: index 135
	 * is 15 May and gets 2024, while index 0 is 1 January and gets maxDate's year, 2025.
	 */
	private Calendar index2Date(int index) {
		Calendar s = GregorianCalendar.getInstance();
		{
			//accedo a cal
			int[] days =
				{ 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };



			int i = 0;
			int subTotal = 0;
			do {

				subTotal += days[i];
				if (index < subTotal) {
					int month = i + 1;
					int dayOfMonth = index - (subTotal - days[i]) + 1;
					int year;
					// i giorni da minDate in poi appartengono all'anno di minDate, gli altri a quello di maxDate
					if ((month > (minDate.get(Calendar.MONTH) + 1)) && (month <= 12))
						year = minDate.get(Calendar.YEAR);
					else if ((month == (minDate.get(Calendar.MONTH) + 1))
							&& (dayOfMonth >= minDate.get(Calendar.DAY_OF_MONTH)))
						year = minDate.get(Calendar.YEAR);
					else
						year = maxDate.get(Calendar.YEAR);
					s.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					s.set(Calendar.MONTH, month - 1);
					s.set(Calendar.YEAR, year);
					s.set(Calendar.HOUR, 0);
					s.set(Calendar.MINUTE, 0);
					s.set(Calendar.SECOND, 0);
					s.set(Calendar.MILLISECOND, 0);
					return s;
				}

			} while (++i < 12);

			// Reached only for an index of 366 or more, since indexes 0 to 365 always fall within
			// the twelve months.
			return null;
		} 
	}

	@Override
	public void dateSelectionListener(DateSelectionEvent e) {

		switch (e.getID()) {

		// Only DATE_SELECTION with a Calendar source selects a day, using activeDayType. Other events
		// are ignored.
		case DateSelectionEvent.DATE_SELECTION:
			if (e.getSource() instanceof Calendar) {
				Calendar date = (Calendar) e.getSource();

				if (isDisabledDay(date))
					return;
				select(date, activeDayType);
			}
			break;
		default:
		}

	}

	/**
	 * Points each month panel at its month of newYear, then lets initCalendar reapply the disabled
	 * and selected colours, which are keyed by full date and so differ per year.
	 */
	public void changeYear(int newYear) {
		title.setText(String.valueOf(newYear));

		Calendar cal = GregorianCalendar.getInstance();

		cal.set(newYear, 0, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		currentYear = cal.get(Calendar.YEAR);
		for (int i = 0; i < dc.length; i++) {
			cal.set(Calendar.MONTH, i);
			dc[i].reset();
			dc[i].select(cal.getTime());
			dc[i].repaint();
		}

		initCalendar();
	}

	public int getActiveDayType() {
		return activeDayType;
	}

	/**
	 * Also caches the Tariffs colour of the type.
	 */
	public void setActiveDayType(int activeDayType) {
		this.activeDayType = activeDayType;
		activeColor = Tariffs.getColor(activeDayType);
	}

	/**
	 * Returns the stored day type of the date, or -1 when the date is null or not selected.
	 */
	public int getIdDay(Calendar date)
	{
		if(date == null) return -1;
		
		if (isSelectedDay(date))
		{
			Calendar s = GregorianCalendar.getInstance();
			s.set(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH),0,0,0);
			s.set(Calendar.MILLISECOND, 0);
			return daysSelected.get(s.getTime());
		}
		else
			return -1;
	}

	public void select(Calendar date, int idDay) {
		select(date, idDay, false);
	}

	/**
	 * Each date goes through the same path as a single select, so disabled dates are skipped one
	 * by one.
	 */
	public void select(Vector<Calendar> dates, int idDay) {
		if (dates == null || dates.isEmpty())
			return;

		for (Calendar date : dates) {
			select(date, idDay, false);
		}
	}

	/**
	 * Walks forward one day at a time from start at midnight. The end is inclusive, so start equal
	 * to end disables one day.
	 */
	public void disable(Calendar start, Calendar end) {
		if (end.before(start))
			return;
		if (start.after(end))
			return;

		Calendar date = GregorianCalendar.getInstance();
		date.set(start.get(Calendar.YEAR),start.get(Calendar.MONTH),start.get(Calendar.DAY_OF_MONTH),0,0,0);
		date.set(Calendar.MILLISECOND, 0);

		while (!date.after(end)) {
			disable(date);
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public void disable(Calendar date) {
		disable(date, true);
	}

	/**
	 * With bDisable false, the day is only repainted grey, which is how initCalendar redraws days
	 * already in the map.
	 */
	private void disable(Calendar date, boolean bDisable) {
		if (date == null)
			return;

		Calendar s = GregorianCalendar.getInstance();
		s.set(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH),0,0,0);
		s.set(Calendar.MILLISECOND, 0);

		if (bDisable)
			daysDisabledMap.put(s.getTime(), true);

		this.dc[s.get(Calendar.MONTH)].repaintDay(s,DISABLED_TEXT_COLOR,null);
	}

	public int getCurrentYear() {
		return currentYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}

	public Calendar getMaxDate() {
		return maxDate;
	}

	public Calendar getMinDate() {
		return minDate;
	}

	/**
	 * Arrays whose length is not exactly 366 are ignored. Each entry is the day type for the date
	 * index2Date gives its index, and values outside 0 to 9 are stored as 0.
	 */
	public void setCalendar(int[] cal)  {
		if(cal == null || cal.length != 366)return;
		
		int []cal1 = new int[367];
		
		for(int i = 0;i < cal.length;i++)
		{
			cal1[i] = cal[i];
		}
		
		
		for (int i = 0; i < 366; i++)
		{
			Calendar s = index2Date(i);

			if (s == null) continue;
			// coloro i giorni
			int j = cal1[i];

			if (j < 0 || j > 9)
				j = 0;
			
			
			// Goes through the public select, so the day is stored unless it is disabled.
			select(s, j);
		}
	}

	/**
	 * Days with no selection stay 0 in the result. Each stored date is placed by its day and month
	 * only, through date2Index.
	 */
	public int[] getCalendar() {
		Calendar cal = GregorianCalendar.getInstance();
		int index = -1;
		int[] cal1 = new int[366];
		
		for (Date s : daysSelected.keySet()) 
		{
			cal.setTime(s);

			index = date2Index(cal);
			cal1[index] = daysSelected.get(s);
		}

		return cal1;
	}
}
