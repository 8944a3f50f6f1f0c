/*
 * Modal dialog that lets the user pick a start date-time, an end date-time, or both, and hands the
 * choice back as UTC field values or fourteen-digit strings. Each constructor runs
 * initializeParams first and construct second, and that order must be kept. initializeParams
 * decides from the nullness of the two input strings which sections exist and seeds their
 * calendars. construct then builds the date choosers, hour/minute/second spinners, labels and
 * buttons from those flags. Every spinner change or key press goes through updateFields, which
 * wraps out-of-range values and copies the time into the matching chooser; OK then runs
 * checkFields, and only on success does the dialog hide with okSelected set.
 */
package Dialogs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JSpinnerDateEditor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * Acts as its own ActionListener for both buttons and ChangeListener for every spinner, so
 * actionPerformed tells the buttons apart by event source.
 */
public class GoToDlg extends JDialog implements ActionListener, ChangeListener {
	
	private JLabel LFechaDesde;
	private JLabel LHoraDesde;
	private JLabel LFechaHasta;
	private JLabel LHoraHasta;
	private JDateChooser calendarFrom;
	private JDateChooser calendarTo;
	private JSpinner hourFrom;
	private JSpinner minFrom;
	private JSpinner secFrom;
	private JSpinner hourTo;
	private JSpinner minTo;
	private JSpinner secTo;
	private JButton BOk;
	private JButton BCancel;
	/**
	 * Working start and end values; initializeParams creates each only for a shown section, so a
	 * hidden section leaves its field null, and checkFields later replaces each with the chooser's
	 * own calendar.
	 */
	private GregorianCalendar dateFrom = null;
	private GregorianCalendar dateTo = null;
	private GregorianCalendar dateFromLtc = null;
	private GregorianCalendar dateToLtc = null;
	/**
	 * Longest allowed gap between start and end in milliseconds; Long.MAX_VALUE means no limit
	 * until setMaxDays is called.
	 */
	private long maxPeriod = Long.MAX_VALUE;
	/**
	 * Set to true only by a successful OK; Cancel and Escape leave it as it was, so callers test
	 * it after the modal show returns.
	 */
	public boolean okSelected = false;
	/**
	 * Both default to true. When hasMinutes is false no minute or second spinners are created at
	 * all; in construct the seconds flag only decides whether the seconds spinner is added to the
	 * panel.
	 */
	private boolean hasSeconds = true;
	private boolean hasMinutes = true;
	/**
	 * Optional bounds handed to the choosers as minimum and maximum selectable dates; null leaves
	 * that side open.
	 */
	private GregorianCalendar MinFrom=null;
	private GregorianCalendar MaxFrom=null;
	private GregorianCalendar MinTo=null;
	private GregorianCalendar MaxTo=null;
	/**
	 * Whether the end and start sections exist, set from whether dT and dF were non-null.
	 */
	private boolean hasDT = false;
	private boolean hasDF = false;
	private JButton fromSel = new JButton();
	private JButton fromLastSel = new JButton();
	
	
	

	/**
	 * Height is derived from the OK button's preferred height h: 40, plus 25 + 5h per shown
	 * section, plus h; width is fixed at 400. With h = 26 and both sections, 40 + 2*(25 + 130) +
	 * 26 = 376.
	 */
	@Override
	public Dimension getPreferredSize() {
		int y = 40;
		if (hasDF) {
			y = y + 25;
			y = y + this.BOk.getPreferredSize().height * 5;
		}
		if (hasDT) {
			y = y + 25;
			y = y + this.BOk.getPreferredSize().height * 5;
		}
		y = y + this.BOk.getPreferredSize().height;
		return new Dimension(400, y);
	}
	
	/**
	 * Builds the whole UI from the flags, values and bounds set by initializeParams, so it must
	 * run after it. Each shown section gets a date chooser plus a spinner panel; listeners,
	 * buttons, key bindings, number formats and the nested layouts are attached afterwards.
	 */
	private void construct() {
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		// Changes the JVM-wide default time zone, which affects every later default-zone Calendar
		// or date formatting anywhere in the program, not only this dialog.
		TimeZone.setDefault(Circontrol.getCurrentTimeZone());

		JPanel from = null;
		if (hasDF) {
			this.calendarFrom = new JDateChooser(new JSpinnerDateEditor());
			// The chooser receives the seeded calendar, and the spinners below read their initial
			// hour, minute and second from it.
			this.calendarFrom.setCalendar(this.dateFrom);
			this.calendarFrom.setLocale(new Locale(Circontrol.currentLanguage));
			this.calendarFrom.getJCalendar().setPreferredSize(new Dimension(350, 150));
			this.calendarFrom.setDateFormatString("dd/MM/yyyy");
			// Hour range -1..24 lets the arrows step one past either end so updateFields can wrap:
			// 24 becomes 0 and -1 becomes 23.
			SpinnerNumberModel hourFromSpinnerModel=new SpinnerNumberModel(0,-1,24,1);
			hourFrom = new JSpinner(hourFromSpinnerModel);
			this.hourFrom.setValue(this.calendarFrom.getCalendar().get(Calendar.HOUR_OF_DAY));
			JFormattedTextField f = ((JSpinner.DefaultEditor) hourFrom.getEditor())
			.getTextField();
			f.setName("hour");
			
			if (hasMinutes) {
				// The range -1..60 leaves room for the same wrap on minutes: 60 becomes 0 and -1
				// becomes 59. Without seconds the seconds spinner is kept, hidden, for the calendar.
				SpinnerNumberModel minFromSpinnerModel=new SpinnerNumberModel(0,-1,60,1);
				minFrom = new JSpinner(minFromSpinnerModel);
				this.minFrom.setValue(this.calendarFrom.getCalendar().get(Calendar.MINUTE));

				SpinnerNumberModel secFromSpinnerModel=new SpinnerNumberModel(0,-1,60,1);
				secFrom = new JSpinner(secFromSpinnerModel);
				this.secFrom.setValue(this.calendarFrom.getCalendar().get(Calendar.SECOND));

				XCLayout hourCal = new XCLayout(true);
				hourCal.addSize(33);
				hourCal.addSize(33);
				hourCal.addSize(33);
				from = new JPanel();
				from.setLayout(hourCal);
				from.setOpaque(false);
				from.add(hourFrom);
				from.add(minFrom);
				if (hasSeconds) from.add(secFrom);				
			}			
			else {
				// Without minutes only the hour spinner is created; minFrom and secFrom stay null,
				// which the listener setup below checks for.
				XCLayout hourCal = new XCLayout(true);
				hourCal.addSize(10);
				from = new JPanel();
				from.setLayout(hourCal);
				from.setOpaque(false);
				from.add(hourFrom);
			}

			String DesdeStringKey = Language.get("IDS_10103");			
			String HoraDesdeStringKey = Language.get("IDS_10104");			
			this.LFechaDesde = new JLabel(DesdeStringKey, SwingConstants.LEFT);
			this.LHoraDesde = new JLabel(HoraDesdeStringKey, SwingConstants.LEFT);
			// Bounds are applied only when provided, each one independently.
			if (this.MinFrom!=null || this.MaxFrom!=null) {
				if (this.MinFrom!=null) this.calendarFrom.setMinSelectableDate(this.MinFrom.getTime());
				if (this.MaxFrom!=null) this.calendarFrom.setMaxSelectableDate(this.MaxFrom.getTime());
			}
		}

		JPanel to = null;
		if (hasDT) {
			Locale locale = Circontrol.currentLanguage==null?Locale.getDefault():new Locale(Circontrol.currentLanguage);

			// The end section mirrors the start section: same spinner ranges, wrap behaviour and
			// optional selectable-date bounds.
			this.calendarTo = new JDateChooser(new JSpinnerDateEditor());
			this.calendarTo.setCalendar(this.dateTo);
			this.calendarTo.setLocale(new Locale(Circontrol.currentLanguage));
			this.calendarTo.setDateFormatString("dd/MM/yyyy");
			this.calendarTo.getJCalendar().setPreferredSize(new Dimension(350, 150));
			
			SpinnerNumberModel hourToSpinnerModel=new SpinnerNumberModel(0,-1,24,1);
			hourTo = new JSpinner(hourToSpinnerModel);
			this.hourTo.setValue(this.calendarTo.getCalendar().get(Calendar.HOUR_OF_DAY));
			JFormattedTextField f = ((JSpinner.DefaultEditor) hourTo.getEditor())
			.getTextField();
			f.setName("hour");
			
			if (hasMinutes) {
				SpinnerNumberModel minToSpinnerModel=new SpinnerNumberModel(0,-1,60,1);
				minTo = new JSpinner(minToSpinnerModel);
				this.minTo.setValue(this.calendarTo.getCalendar().get(Calendar.MINUTE));

				SpinnerNumberModel secToSpinnerModel=new SpinnerNumberModel(0,-1,60,1);
				secTo = new JSpinner(secToSpinnerModel);
				this.secTo.setValue(this.calendarTo.getCalendar().get(Calendar.SECOND));				

				XCLayout hourCal = new XCLayout(true);
				hourCal.addSize(33);
				hourCal.addSize(33);
				hourCal.addSize(33);
				to = new JPanel();
				to.setLayout(hourCal);
				to.setOpaque(false);
				to.add(hourTo);
				to.add(minTo);
				if (hasSeconds) to.add(secTo);
			} else {
				XCLayout hourCal = new XCLayout(true);
				hourCal.addSize(10);
				to = new JPanel();
				to.setLayout(hourCal);
				to.setOpaque(false);
				to.add(hourTo);
			}
			String DesdeStringKey = Language.get("IDS_10103");			
			String HoraDesdeStringKey = Language.get("IDS_10104");					
			this.LFechaHasta = new JLabel(DesdeStringKey, SwingConstants.LEFT);
			this.LHoraHasta = new JLabel(HoraDesdeStringKey, SwingConstants.LEFT);
			if (this.MinTo!=null || this.MaxTo!=null) {
				if (this.MinTo!=null) this.calendarTo.setMinSelectableDate(this.MinTo.getTime());
				if (this.MaxTo!=null) this.calendarTo.setMaxSelectableDate(this.MaxTo.getTime());
			}
		}

		// Each spinner is wired twice: its change events reach stateChanged, and every key press
		// in its text field calls updateFields directly. When updateFields wraps a value with
		// setValue, that fires another change and a nested updateFields pass, which stops because
		// the new value is already in range.
		if (hourFrom != null) {
			hourFrom.addChangeListener(this);
			((JSpinner.DefaultEditor) hourFrom.getEditor()).getTextField().addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							updateFields();
						}
					});
		}
		if (minFrom != null) {
			minFrom.addChangeListener(this);
			((JSpinner.DefaultEditor) minFrom.getEditor()).getTextField().addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							updateFields();
						}
					});
		}
		if (secFrom != null) {
			secFrom.addChangeListener(this);
			((JSpinner.DefaultEditor) secFrom.getEditor()).getTextField().addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							updateFields();
						}
					});
		}

		if (hourTo != null) {
			hourTo.addChangeListener(this);
			((JSpinner.DefaultEditor) hourTo.getEditor()).getTextField().addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							updateFields();
						}
					});
		}
		if (minTo != null) {
			minTo.addChangeListener(this);
			((JSpinner.DefaultEditor) minTo.getEditor()).getTextField().addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							updateFields();
						}
					});
		}
		if (secTo != null) {
			secTo.addChangeListener(this);
			((JSpinner.DefaultEditor) secTo.getEditor()).getTextField().addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							updateFields();
						}
					});
		}

		// Icons load from the classpath; the button labels come from Language by key.
		URL ok=getClass().getResource("/resources/ok.png");
		ImageIcon img=new ImageIcon(ok);
		this.BOk = new JButton(Language.get("IDS_10050"),img);
		BOk.addActionListener(this);
		URL cancel=getClass().getResource("/resources/cancel.png");
		ImageIcon img2=new ImageIcon(cancel);
		this.BCancel = new JButton(Language.get("IDS_10051"),img2);
		BCancel.addActionListener(this);

		// Enter activates OK through the root pane, so it runs the same validation as a click.
		this.getRootPane().setDefaultButton(this.BOk);
		
		// Argumentos para el atajo de teclado (tecla ESCAPE)
		final KeyStroke KeyArg = KeyStroke.getKeyStroke("ESCAPE");
		// Action for keybord event
		final AbstractAction ActionKey = new AbstractAction() {
			public void actionPerformed(ActionEvent ae)
			{
				GoToDlg.this.setVisible(false);
			}
		};
		// Escape hides the dialog just like Cancel, without setting okSelected.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyArg, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", ActionKey);

		// One shared format limits every time field to two integer digits, and
		// setAllowsInvalid(false) makes the formatter refuse edits that do not fit while typing.
		// The casts to NumberEditor hold because each spinner uses a SpinnerNumberModel.
		NumberFormat n = NumberFormat.getNumberInstance();
		n.setMaximumIntegerDigits(2);
		JFormattedTextField f;
		if (hasDF) {
			f = ((JSpinner.NumberEditor) hourFrom.getEditor()).getTextField();
			((NumberFormatter) f.getFormatter()).setAllowsInvalid(false);
			((NumberFormatter) f.getFormatter()).setFormat(n);

			if (hasMinutes) {
				f = ((JSpinner.NumberEditor) minFrom.getEditor()).getTextField();
				((NumberFormatter) f.getFormatter()).setAllowsInvalid(false);
				((NumberFormatter) f.getFormatter()).setFormat(n);

				f = ((JSpinner.NumberEditor) secFrom.getEditor()).getTextField();
				((NumberFormatter) f.getFormatter()).setAllowsInvalid(false);
				((NumberFormatter) f.getFormatter()).setFormat(n);
			}
		}
		if (hasDT) {
			f = ((JSpinner.NumberEditor) hourTo.getEditor()).getTextField();
			((NumberFormatter) f.getFormatter()).setAllowsInvalid(false);
			((NumberFormatter) f.getFormatter()).setFormat(n);

			if (hasMinutes) {
				f = ((JSpinner.NumberEditor) minTo.getEditor()).getTextField();
				((NumberFormatter) f.getFormatter()).setAllowsInvalid(false);
				((NumberFormatter) f.getFormatter()).setFormat(n);

				f = ((JSpinner.NumberEditor) secTo.getEditor()).getTextField();
				((NumberFormatter) f.getFormatter()).setAllowsInvalid(false);
				((NumberFormatter) f.getFormatter()).setFormat(n);
			}
		}

		JPanel panelJCFrom = null;
		if (hasDF) {			

			// Six sizes are added for the six children of fromPanel below, in the same order; keep
			// the two lists in step when adding or removing rows.
			XCLayout fromLayout = new XCLayout(false);
			fromLayout.addSize(50);
			fromLayout.addSize(-7);
			fromLayout.addSize(-7);
			fromLayout.addSize(-7);
			fromLayout.addSize(-7);
			fromLayout.addSize(50);


			JPanel fromPanel = new JPanel();
			fromPanel.setOpaque(false);
			fromPanel.setLayout(fromLayout);
			fromPanel.setOpaque(false);
			fromPanel.add(new JPanel());
			fromPanel.add(LFechaDesde);
			fromPanel.add(calendarFrom);
			fromPanel.add(LHoraDesde);
			fromPanel.add(from);
			fromPanel.add(new JPanel());


			XCLayout fromTabLayout = new XCLayout(true);
			fromTabLayout.addSize(-3);
			fromTabLayout.addSize(100);
			fromTabLayout.addSize(-3);


			panelJCFrom = new JPanel();
			// A titled border is added only when both sections are shown; a lone section has none.
			if (hasDF && hasDT)
				panelJCFrom.setBorder(new TitledBorder(Language.get("IDS_10299")));
			panelJCFrom.setLayout(fromTabLayout);
			panelJCFrom.setOpaque(false);
			panelJCFrom.add(new JPanel());
			panelJCFrom.add(fromPanel);
			panelJCFrom.add(new JPanel());
		}
		JPanel panelJCTo = null;
		if (hasDT) { 

			XCLayout toLayout = new XCLayout(false);
			toLayout.addSize(50);
			toLayout.addSize(-7);
			toLayout.addSize(-7);
			toLayout.addSize(-7);
			toLayout.addSize(-7);
			toLayout.addSize(50);


			JPanel toPanel = new JPanel();
			toPanel.setOpaque(false);
			toPanel.setLayout(toLayout);
			toPanel.setOpaque(false);
			toPanel.add(new JPanel());
			toPanel.add(LFechaHasta);
			toPanel.add(calendarTo);
			toPanel.add(LHoraHasta);
			toPanel.add(to);
			toPanel.add(new JPanel());


			XCLayout toTabLayout = new XCLayout(true);
			toTabLayout.addSize(-3);
			toTabLayout.addSize(100);
			toTabLayout.addSize(-3);


			panelJCTo = new JPanel();
			if (hasDF && hasDT)
				panelJCTo.setBorder(new TitledBorder(Language.get("IDS_10300")));
			panelJCTo.setLayout(toTabLayout);
			panelJCTo.setOpaque(false);
			panelJCTo.add(new JPanel());
			panelJCTo.add(toPanel);
			panelJCTo.add(new JPanel());
		}

		// Row sizes follow the shown sections: a lone section gets 100, two sections get 50 each
		// with a spacer entry between them, matching the children added to filas below.
		XCLayout panelLayout = new XCLayout(false);
		if (hasDF) {
			if (!hasDT) {
				panelLayout.addSize(100);
			} else {
				panelLayout.addSize(50);
			}
			panelLayout.addSize(-4);
		}
		if (hasDT) {
			if (!hasDF) {
				panelLayout.addSize(100);
			} else {
				panelLayout.addSize(50);
			}
		}
		JPanel filas = new JPanel();
		filas.setLayout(panelLayout);
		if (hasDF) {
			filas.add(panelJCFrom);
			filas.add(new JPanel()); // spacer
		}
		if (hasDT) {
			filas.add(panelJCTo);
		}

		XCLayout okCancelLayout = new XCLayout(false);
		okCancelLayout.addSize(-3);
		okCancelLayout.addSize(100);
		okCancelLayout.addSize(-3);
		// The entry for the button row is the OK button height converted from pixels to
		// millimetres at the screen resolution, then negated. With h = 26 at 96 dpi: 25.4 * 26 /
		// 96 ≈ 6.88, cast to 6, giving -6.
		double hScreen = Toolkit.getDefaultToolkit().getScreenResolution();
		double h = BOk.getPreferredSize().height;
		okCancelLayout.addSize(-(int)(25.4*h/hScreen));
		okCancelLayout.addSize(-3);

		// Five entries for the five children of okCancel: outer margins, a middle gap and two
		// button slots of the same size.
		XCLayout okCancelSizes = new XCLayout(true);
		okCancelSizes.addSize(7);
		okCancelSizes.addSize(40);
		okCancelSizes.addSize(6);
		okCancelSizes.addSize(40);
		okCancelSizes.addSize(7);

		JPanel okCancel = new JPanel();
		okCancel.setOpaque(false);
		okCancel.setLayout(okCancelSizes);
		okCancel.add(new JPanel());
		okCancel.add(BOk);
		okCancel.add(new JPanel());
		okCancel.add(BCancel);
		okCancel.add(new JPanel());

		JPanel all = new JPanel();
		all.setOpaque(false);
		all.setLayout(okCancelLayout);
		all.add(new JPanel());
		all.add(filas);
		all.add(new JPanel());
		all.add(okCancel);
		all.add(new JPanel());

		XCLayout allDlg = new XCLayout(true);
		allDlg.addSize(-2);
		allDlg.addSize(100);
		allDlg.addSize(-2);

		this.getContentPane().setLayout(allDlg);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(all);
		this.getContentPane().add(new JPanel());
		
	}

	/**
	 * Full setup: runs the shorter overloads first, then stores the selectable-date bounds that
	 * construct reads, so they must be set before it runs.
	 */
	private void initializeParams(String dF, String dT, String title,
			boolean hasMinutes, boolean hasSeconds,
			GregorianCalendar MinF, GregorianCalendar MaxF, 
			GregorianCalendar MinT, GregorianCalendar MaxT) {
		initializeParams(dF, dT, title, hasMinutes, hasSeconds);
		this.MinFrom = MinF;
		this.MaxFrom = MaxF;
		this.MinTo = MinT;
		this.MaxTo = MaxT;
	}

	/**
	 * Delegates dates and title to the three-argument overload, then overrides the minute and
	 * second flags.
	 */
	private void initializeParams(String dF, String dT, String title,boolean hasMinutes, boolean hasSeconds) {
		initializeParams(dF, dT, title);
		this.hasSeconds = hasSeconds;
		this.hasMinutes = hasMinutes;
	}	
	
	/**
	 * Reads one Calendar field of d's instant as seen in the current application time zone, using
	 * a separate calendar so d itself is not changed.
	 */
	private int getDateField(GregorianCalendar d, int field) {
		Locale locale = Circontrol.currentLanguage == null ? Locale.getDefault(): new Locale(Circontrol.currentLanguage);
			
		GregorianCalendar d1 = new GregorianCalendar(Circontrol.getCurrentTimeZone(),locale);
		
		d1.setTimeInMillis(d.getTimeInMillis());
		return d1.get(field);
	}
	
	/**
	 * Base setup shared by all constructors: the presence of each string decides whether its
	 * section exists, and each present string is parsed by Circontrol.getDate into a calendar in
	 * the current application time zone.
	 */
	private void initializeParams(String dF, String dT, String title) {
		this.hasDF = dF != null;
		this.hasDT = dT != null;
		Locale locale = Circontrol.currentLanguage == null ? Locale.getDefault(): new Locale(Circontrol.currentLanguage);
		if (hasDF) {
			this.dateFrom = new GregorianCalendar(Circontrol.getCurrentTimeZone(),locale);		
		}
		if (hasDT) {
			this.dateTo = new GregorianCalendar(Circontrol.getCurrentTimeZone(),locale);	
		}

		if (hasDF) {
			Date df = Circontrol.getDate(dF);
			
			// Only the instant is taken from this UTC calendar, so dateFrom ends up at the same
			// moment whatever zone is used here.
			GregorianCalendar d = (GregorianCalendar) GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"),locale);
			d.setTime(df);		
			
			this.dateFrom.setTimeInMillis(d.getTimeInMillis());
		}
		if (hasDT) {
			Date dt = Circontrol.getDate(dT);		
			
			GregorianCalendar d = (GregorianCalendar) GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"),locale);
			d.setTime(dt);		
			
			this.dateTo.setTimeInMillis(d.getTimeInMillis());
		}

		// A null title picks a default key: one for a start-and-end range, another when only one
		// section is shown.
		if (title == null) {
			if (hasDF && hasDT) {
				this.setTitle(Language.get("IDS_10077"));
			} else {
				setTitle(Language.get("IDS_10072"));
			}
		} else {
			setTitle(title);
		}
	}

	/**
	 * All constructors make the dialog modal and call initializeParams before construct. This one
	 * also takes selectable-date bounds for both choosers.
	 */
	public GoToDlg(Frame parent, String dF, String dT,boolean hasMinutes, boolean hasSeconds, String title,
			GregorianCalendar MinF,GregorianCalendar MaxF, GregorianCalendar MinT, GregorianCalendar MaxT) {
		super(parent, true);
		initializeParams(dF, dT, title, hasMinutes, hasSeconds, MinF, MaxF, MinT, MaxT);
		construct();
	}

	public GoToDlg(Frame parent, String dF, String dT, boolean hasMinutes, boolean hasSeconds, String title) {
		super(parent, true);
		initializeParams(dF, dT, title, hasMinutes, hasSeconds);
		construct();
	}

	public GoToDlg(Frame parent, String dF, String dT, boolean hasMinutes, boolean hasSeconds) {
		super(parent, true);
		initializeParams(dF, dT, null, hasMinutes, hasSeconds);
		construct();
	}
	
	/**
	 * Keeps the default hasMinutes and hasSeconds of true and sets no selectable-date bounds.
	 */
	public GoToDlg(Frame parent, String dF, String dT) {
		super(parent, true);
		initializeParams(dF, dT, null);
		construct();
	}	

	// Shifts the dialog back so it stays inside the screen
	public void setLocation(int x, int y) {
		// Only moves left or up when the right or bottom edge would leave the screen; a negative x
		// or y is passed on unchanged. Example: screen width 1920, dialog width 400, x = 1700
		// overflows to 2100, so x1 = 1700 + 1920 - 1700 - 400 = 1520.
		Dimension p = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getSize();
		int x1 = x, y1 = y;
		if (x + size.width > p.width)
			x1 = x1 + p.width - x - size.width;
		if (y + size.height > p.height)
			y1 = y1 + p.height - y - size.height;

		super.setLocation(x1, y1);
	}

	/**
	 * Converts a day count to milliseconds in long arithmetic: 7 days gives 7 * 24 * 3600 * 1000 =
	 * 604,800,000.
	 */
	public void setMaxDays(long days) {
		maxPeriod = days * 24 * 3600 * 1000;
	}

	/**
	 * Validates after updateFields has pushed the spinner times into the choosers. Shows a message
	 * and returns false when a shown chooser is empty, when start is not strictly before end, or
	 * when the range exceeds maxPeriod; otherwise returns true.
	 */
	private boolean checkFields() {
		// Adopts the chooser's calendar as the working value only while the chooser holds a date,
		// so an emptied chooser keeps the earlier value.
		if (hasDF && dateFrom!=null && this.calendarFrom.getDateEditor().getDate() != null) {			
			this.dateFrom=(GregorianCalendar)this.calendarFrom.getCalendar();
			
		}
		if (hasDT && dateTo!=null && this.calendarTo.getDateEditor().getDate() != null) {
			this.dateTo=(GregorianCalendar)this.calendarTo.getCalendar();
		}
		
		// && binds tighter than ||, so this fails if both dates exist and start is at or after
		// end, or if either shown chooser is empty.
		if (dateFrom != null && dateTo != null && (dateFrom.after(dateTo) || dateFrom.equals(dateTo))
				|| (hasDF && this.calendarFrom.getDateEditor().getDate() == null)
				|| (hasDT && this.calendarTo.getDateEditor().getDate() == null)) {
				
			JOptionPane.showMessageDialog(this,Language.get("IDS_10148"));
			return false;
		}
		if (dateFrom != null && hasDT && dateTo!=null && this.calendarFrom.getDateEditor().getDate() != null) {

			// The boundary itself passes: with setMaxDays(7) a gap of exactly 604,800,000 ms is
			// accepted, while one minute more is rejected.
			if (dateTo.getTimeInMillis() - dateFrom.getTimeInMillis() > maxPeriod) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10211"));
				return false;
			}
		} else {
			if (dateTo == null && hasDT) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10078"));
				return false;
			}
			// With only a start section, the end takes the same calendar object as the start, so
			// getDateTo reports the start moment.
			if (dateTo == null && !hasDT) {
				dateTo = dateFrom;
			}
			if (this.calendarFrom != null && dateFrom==null && hasDF && this.calendarFrom.getDateEditor().getDate() != null) {
				dateFrom = (GregorianCalendar) GregorianCalendar.getInstance(Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage));
				return false;
			}
			if (this.calendarTo != null && dateTo==null  && hasDT && this.calendarTo.getDateEditor().getDate() != null) {
				dateTo = (GregorianCalendar) GregorianCalendar.getInstance(Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage));
				return false;
			}
		}

		return true;
	}

	
	/**
	 * The From getters return -1 only when the start section is shown but dateFrom is null. Fields
	 * are read in UTC, not the application zone: picking 10:00 while the application zone is UTC+2
	 * gives getHourFrom() == 8.
	 */
	public int getDayFrom() {
		if (dateFrom == null && hasDF) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	
		
		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateFrom.getTime());
		
		return d.get(Calendar.DAY_OF_MONTH);
	}
	public int getMonthFrom() {
		if (dateFrom == null && hasDF) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateFrom.getTime());
		
		return d.get(Calendar.MONTH);// zero-based month (0 = January)
	}
	public int getYearFrom() {
		if (dateFrom == null && hasDF) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateFrom.getTime());
		
		return d.get(Calendar.YEAR);
	}
	public int getHourFrom() {
		if (dateFrom == null && hasDF) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateFrom.getTime());
		return d.get(Calendar.HOUR_OF_DAY);
	}
	public int getMinuteFrom() {
		if (dateFrom == null && hasDF) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateFrom.getTime());
		
		return d.get(Calendar.MINUTE);
	}

	/**
	 * The To getters mirror the From ones, returning -1 only when the end section is shown but
	 * dateTo is null, and reading fields in UTC.
	 */
	public int getDayTo() {
		if (dateTo == null && hasDT) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateTo.getTime());
		return d.get(Calendar.DAY_OF_MONTH);
	}
	public int getMonthTo() {
		if (dateTo == null && hasDT) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateTo.getTime());
		return d.get(Calendar.MONTH);// zero-based month (0 = January)
	}
	public int getYearTo() {
		if (dateTo == null && hasDT) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateTo.getTime());
		return d.get(Calendar.YEAR);
	}
	public int getHourTo() {
		if (dateTo == null && hasDT) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateTo.getTime());
		return d.get(Calendar.HOUR_OF_DAY);
	}
	public int getMinuteTo() {
		if (dateTo == null && hasDT) {
			return -1;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateTo.getTime());
		return d.get(Calendar.MINUTE);
	}

	/**
	 * Returns null when there is no start value; otherwise fourteen digits in the order day,
	 * month, year, hour, minute, second, all in UTC, with the zero-based MONTH shifted by one so
	 * January prints 01.
	 */
	public String getDateFrom() {
		if (dateFrom == null) {
			return null;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateFrom.getTime());
		
		return String.format("%02d%02d%04d%02d%02d%02d", d.get(Calendar.DAY_OF_MONTH),
														d.get(Calendar.MONTH) + 1,
														d.get(Calendar.YEAR),
														d.get(Calendar.HOUR_OF_DAY),
														d.get(Calendar.MINUTE),
														d.get(Calendar.SECOND));
									
	}
	/**
	 * Same fourteen-digit UTC layout as getDateFrom; after a successful OK with only a start
	 * section this is the start moment, because checkFields copied it.
	 */
	public String getDateTo() {
		if (dateTo == null) {
			return null;
		}
		Locale locale = Circontrol.currentLanguage ==null?Locale.getDefault():new Locale(Circontrol.currentLanguage) ;	

		GregorianCalendar d = new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale);
		d.setTime(dateTo.getTime());
		
		return String.format("%02d%02d%04d%02d%02d%02d", d.get(Calendar.DAY_OF_MONTH),
														d.get(Calendar.MONTH) + 1,
														d.get(Calendar.YEAR),
														d.get(Calendar.HOUR_OF_DAY),
														d.get(Calendar.MINUTE),
														d.get(Calendar.SECOND));
	}

	/**
	 * OK first folds the spinner values into the choosers, then validates; on failure the dialog
	 * stays open so the input can be corrected. Cancel just hides.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == BOk) {
			this.updateFields();
			if (this.checkFields()) {
				this.setVisible(false);
				okSelected = true;
			}
			
		} else if (e.getSource() == BCancel) {
			this.setVisible(false);
		}
	}

	/**
	 * For each shown section, wraps any spinner that went one past its range (hour 24 to 0, -1 to
	 * 23; minute or second 60 to 0, -1 to 59) without carrying into the next field or day. It then
	 * writes the time into the chooser's calendar and hands it back with setCalendar.
	 */
	private void updateFields() {
		if (this.hasDF) {
			if (Integer.valueOf(this.hourFrom.getValue().toString())>23) {
				this.hourFrom.setValue(0);				
			} 
			else if (Integer.valueOf(this.hourFrom.getValue().toString())<0) {
				this.hourFrom.setValue(23);				
			} 
			if (this.hasMinutes) {
				if (Integer.valueOf(this.minFrom.getValue().toString())>59) {
					this.minFrom.setValue(0);	
				} 
				else if (Integer.valueOf(this.minFrom.getValue().toString())<0) {
					this.minFrom.setValue(59);	
				}
			}
			if (this.hasSeconds) {
				if (Integer.valueOf(this.secFrom.getValue().toString())>59) {
					this.secFrom.setValue(0);	
				} 
				else if (Integer.valueOf(this.secFrom.getValue().toString())<0) {
					this.secFrom.setValue(59);	
				}
			}
			
			Calendar calendarEditor=this.calendarFrom.getCalendar();
			calendarEditor.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourFrom.getValue().toString()));
			if (this.hasMinutes) calendarEditor.set(Calendar.MINUTE, Integer.valueOf(minFrom.getValue().toString()));
			// Seconds are written whenever minutes exist, even if the seconds spinner is hidden;
			// it then keeps the value read from the seeded calendar.
			if (this.hasMinutes) calendarEditor.set(Calendar.SECOND,Integer.valueOf(secFrom.getValue().toString()));
			this.calendarFrom.setCalendar(calendarEditor);

		}
		if (this.hasDT) {
			if (Integer.valueOf(this.hourTo.getValue().toString())>23) {
				this.hourTo.setValue(0);				
			} 
			else if (Integer.valueOf(this.hourTo.getValue().toString())<0) {
				this.hourTo.setValue(23);				
			} 
			if (this.hasMinutes) {
				if (Integer.valueOf(this.minTo.getValue().toString())>59) {
					this.minTo.setValue(0);	
				} 
				else if (Integer.valueOf(this.minTo.getValue().toString())<0) {
					this.minTo.setValue(59);	
				}
			}
			if (this.hasSeconds) {
				if (Integer.valueOf(this.secTo.getValue().toString())>59) {
					this.secTo.setValue(0);	
				} 
				else if (Integer.valueOf(this.secTo.getValue().toString())<0) {
					this.secTo.setValue(59);	
				}
			}
			Calendar calendarEditor=this.calendarTo.getCalendar();
			calendarEditor.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourTo.getValue().toString()));
			if (this.hasMinutes) calendarEditor.set(Calendar.MINUTE, Integer.valueOf(minTo.getValue().toString()));
			if (this.hasMinutes) calendarEditor.set(Calendar.SECOND,Integer.valueOf(secTo.getValue().toString()));
			this.calendarTo.setCalendar(calendarEditor);
		}

	}

	/**
	 * Single handler for all spinners; it does not check which spinner changed, since updateFields
	 * re-reads every shown one.
	 */
	public void stateChanged(ChangeEvent e) {		
		this.updateFields();
	}

}
