package SelvoVan.Dialogs.CVMK2;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.DailyProfile;
import SelvoVan.Base.Drivers.CVMK2.Tariffs;
import SelvoVan.Base.LanteVel.JCalendarControl;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * Modal editor of the tariff calendar of a CVMK2: the day type of every day of the coming year,
 * painted with the day type chosen on the right or set in bulk through CVMK2QuickSelectionDialog,
 * and the hours of each day type, edited in CVMK2DailyProfilesDialog. The caller reads isCanceled
 * and getTariffs once setVisible(true) returns; the tariffs are marked changed when the calendar
 * or a day type differs from the tariffs read from the device.
 */
public class CVMK2CalendarDialog extends JDialog implements ActionListener {
	private JCalendarControl calendarControl;
	private JRadioButton[] dayTypeRadios;
	private JButton previousYearButton, nextYearButton;
	private JButton quickSelectionButton, dailyProfilesButton;
	private JButton okButton, cancelButton;
	private boolean canceled;
	private String deviceName;
	private Tariffs tariffs;
	private Tariffs oldTariffs;
	private DailyProfile[] dayTypes;
	private int numTariffs;

	private final int DEFAULT_WIDTH  = 800;
	private final int DEFAULT_HEIGHT = 600;

	/**
	 * @param owner parent dialog
	 * @param deviceName device name, shown in the titles
	 * @param newTariffs tariffs being edited; the dialog works on a copy
	 * @param oldTariffs tariffs as read from the device
	 * @param numTariffs tariffs the daily profiles may use
	 */
	public CVMK2CalendarDialog(JDialog owner, String deviceName, Tariffs newTariffs, Tariffs oldTariffs, Integer numTariffs) {
		super(owner);

		setTitle(Language.get("IDS_32685") + " - " + deviceName);
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.deviceName = deviceName;
		this.tariffs = newTariffs.clone();
		this.oldTariffs = oldTariffs;
		this.dayTypes = tariffs.getDayTypes();
		this.numTariffs = numTariffs == null ? 9 : numTariffs;
		this.canceled = false;

		initComponents();
		doPanels();
		pack();

		// Centred on the screen at a fixed size, which replaces the packed size.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screen.width - DEFAULT_WIDTH) / 2, (screen.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	private void initComponents() {
		calendarControl = new JCalendarControl(tariffs.getCalendar());
		// The month grids get their day numbers only when a year is shown through changeYear.
		calendarControl.changeYear(calendarControl.getCurrentYear());

		// One radio per day type. The label counts from 1, the action command holds the day type.
		dayTypeRadios = new JRadioButton[Tariffs.DAY_TYPES];
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < Tariffs.DAY_TYPES; i++) {
			dayTypeRadios[i] = new JRadioButton(String.valueOf(i + 1));
			dayTypeRadios[i].setActionCommand("DAYTYPE_" + i);
			dayTypeRadios[i].addActionListener(this);
			group.add(dayTypeRadios[i]);
		}
		dayTypeRadios[0].setSelected(true);
		calendarControl.setActiveDayType(0);

		previousYearButton = new JButton("<");
		previousYearButton.setActionCommand("PREVIOUS_YEAR");
		previousYearButton.addActionListener(this);
		nextYearButton = new JButton(">");
		nextYearButton.setActionCommand("NEXT_YEAR");
		nextYearButton.addActionListener(this);
		updateYearButtons();

		quickSelectionButton = new JButton(Language.get("IDS_00456"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/magic-wand.png")));
		quickSelectionButton.setActionCommand("QUICK_SELECTION");
		quickSelectionButton.addActionListener(this);

		dailyProfilesButton = new JButton(Language.get("IDS_00455"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/clock.png")));
		dailyProfilesButton.setActionCommand("DAILY_PROFILES");
		dailyProfilesButton.addActionListener(this);

		okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		getRootPane().setDefaultButton(okButton);

		// Escape and closing the window both cancel.
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});
	}

	private void doPanels() {
		XCLayout layout;

		// Day types, one row each: colour swatch and radio.
		layout = new XCLayout(false);
		layout.addSize(-1.0);
		for (int i = 0; i < Tariffs.DAY_TYPES; i++) {
			layout.addSize(-Utils_2.getComponentHeight(dayTypeRadios[i]));
			layout.addSize(-1.0);
		}
		JPanel dayTypesPanel = new JPanel(layout);
		dayTypesPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00455")));
		dayTypesPanel.add(new JPanel());
		for (int i = 0; i < Tariffs.DAY_TYPES; i++) {
			layout = new XCLayout(true);
			layout.addSize(-6.0);
			layout.addSize(100.0);
			JPanel row = new JPanel(layout);
			row.add(new JLabel(Utils_2.getPreviewColorIcon(Tariffs.getColor(i), 16, 16)));
			row.add(dayTypeRadios[i]);
			dayTypesPanel.add(row);
			dayTypesPanel.add(new JPanel());
		}

		// Right column: day types, then the two editors.
		layout = new XCLayout(false);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(quickSelectionButton));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(dailyProfilesButton));
		JPanel rightPanel = new JPanel(layout);
		rightPanel.add(dayTypesPanel);
		rightPanel.add(new JPanel());
		rightPanel.add(quickSelectionButton);
		rightPanel.add(new JPanel());
		rightPanel.add(dailyProfilesButton);

		// Year change buttons under the calendar.
		layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-Utils_2.getComponentWidth(previousYearButton));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentWidth(nextYearButton));
		layout.addSize(50.0);
		JPanel yearPanel = new JPanel(layout);
		yearPanel.add(new JPanel());
		yearPanel.add(previousYearButton);
		yearPanel.add(new JPanel());
		yearPanel.add(nextYearButton);
		yearPanel.add(new JPanel());

		layout = new XCLayout(false);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(previousYearButton));
		JPanel calendarPanel = new JPanel(layout);
		calendarPanel.add(calendarControl);
		calendarPanel.add(new JPanel());
		calendarPanel.add(yearPanel);

		layout = new XCLayout(true);
		layout.addSize(75.0);
		layout.addSize(XCLayout.MAXSIZE);
		layout.addSize(25.0);
		JPanel centerPanel = new JPanel(layout);
		centerPanel.add(calendarPanel);
		centerPanel.add(new JPanel());
		centerPanel.add(rightPanel);

		layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-Utils_2.getComponentWidth(okButton));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentWidth(cancelButton));
		layout.addSize(50.0);
		JPanel buttonsPanel = new JPanel(layout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());

		layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		layout.addSize(-1.0);
		JPanel panel = new JPanel(layout);
		panel.add(new JPanel());
		panel.add(centerPanel);
		panel.add(new JPanel());
		panel.add(buttonsPanel);
		panel.add(new JPanel());

		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		getContentPane().setLayout(layout);
		getContentPane().add(new JPanel());
		getContentPane().add(panel);
		getContentPane().add(new JPanel());
	}

	/**
	 * The calendar covers one year from today, so it can only show today's year and the next.
	 */
	private void updateYearButtons() {
		int year = calendarControl.getCurrentYear();
		previousYearButton.setEnabled(year > calendarControl.getMinDate().get(Calendar.YEAR));
		nextYearButton.setEnabled(year < calendarControl.getMaxDate().get(Calendar.YEAR));
	}

	/**
	 * Gives the chosen day type to every day of the chosen months that falls on a chosen weekday,
	 * through the year the calendar covers.
	 */
	private void applyQuickSelection(int[] weekDays, int[] months, int dayType) {
		Vector<Calendar> dates = new Vector<Calendar>();
		Calendar date = (Calendar) calendarControl.getMinDate().clone();

		while (date.before(calendarControl.getMaxDate())) {
			// weekDays runs from Sunday (0) to Saturday (6), as Calendar.DAY_OF_WEEK - 1 does.
			if (months[date.get(Calendar.MONTH)] == 1 && weekDays[date.get(Calendar.DAY_OF_WEEK) - 1] == 1)
				dates.add((Calendar) date.clone());
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
		calendarControl.select(dates, dayType);
		calendarControl.repaint();
	}

	private boolean sameDayTypes(DailyProfile[] a, DailyProfile[] b) {
		for (int i = 0; i < Tariffs.DAY_TYPES; i++)
			if (!Arrays.equals(a[i].getTariffsId(), b[i].getTariffsId()))
				return false;
		return true;
	}

	private void doCancel() {
		canceled = true;
		setVisible(false);
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * The edited tariffs; read them only when the dialog was not cancelled.
	 */
	public Tariffs getTariffs() {
		return tariffs;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if (command.startsWith("DAYTYPE_")) {
			calendarControl.setActiveDayType(Integer.parseInt(command.substring("DAYTYPE_".length())));
		} else if ("PREVIOUS_YEAR".equals(command) || "NEXT_YEAR".equals(command)) {
			calendarControl.changeYear(calendarControl.getCurrentYear() + ("NEXT_YEAR".equals(command) ? 1 : -1));
			updateYearButtons();
		} else if ("QUICK_SELECTION".equals(command)) {
			CVMK2QuickSelectionDialog dialog = new CVMK2QuickSelectionDialog(this);
			dialog.setVisible(true);
			if (!dialog.isCanceled())
				applyQuickSelection(dialog.getDaySelected(), dialog.getMonthSelected(), dialog.getDayTypeSelected());
			dialog.dispose();
		} else if ("DAILY_PROFILES".equals(command)) {
			CVMK2DailyProfilesDialog dialog = new CVMK2DailyProfilesDialog(this, deviceName, dayTypes, numTariffs);
			dialog.setVisible(true);
			if (!dialog.isCanceled() && dialog.getDayTypes() != null)
				dayTypes = dialog.getDayTypes();
			dialog.dispose();
		} else if ("OK".equals(command)) {
			int[] calendar = calendarControl.getCalendar();
			boolean changed = !Arrays.equals(calendar, oldTariffs.getCalendar()) || !sameDayTypes(dayTypes, oldTariffs.getDayTypes());

			tariffs.setCalendar(calendar);
			tariffs.setDayTypes(dayTypes);
			tariffs.setChanged(tariffs.isChanged() || changed);
			setVisible(false);
		} else if ("CANCEL".equals(command)) {
			doCancel();
		}
	}
}
