/*
 * Edits and writes back the configuration of a CVMBDMDriver device in a modal Swing dialog. A
 * configuration reply reaches parseXmlResponse, which parses it with DeviceCfgCVMBDMSAX and passes
 * the resulting driver to initDialog. initDialog stores two clones, oldDriver and newDriver, and
 * fills every control from the driver. On OK, doOK runs isValidForm, then hasChanged copies the
 * controls into newDriver and compares it with oldDriver. Only after two confirmations, and the
 * device password when oldDriver has one, does it send newDriver as XML through writeConfig. The
 * inner subset classes hold each alarm and analog-output row, and the renderers turn the integer
 * or name codes held in the combos into localized text.
 */
package SelvoVan.Dialogs.CVMBDM;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.DeviceInfo;
import Base.Language;
import Base.XCLayout;

import Dialogs.DateChooser;

import SelvoVan.Base.Drivers.CVMBDM.Alarm;
import SelvoVan.Base.Drivers.CVMBDM.AnalogOutput;
import SelvoVan.Base.Drivers.CVMBDM.CVMBDMDriver;
import SelvoVan.Base.LanteVel.JTextFieldLimit;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Dialogs.CVMBDM.ElementsList.CVMBDMVariablesList;
import SelvoVan.Dialogs.CVMBDM.ElementsList.TriggerVariablesList;
import SelvoVan.Dialogs.QNA.PasswordDialog;
import SelvoVan.Dialogs.SelectVariablesDialog;
import SelvoVan.Parsers.DeviceCfgCVMBDMSAX;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Acts as the ActionListener of its own buttons. alarmCfg is read through CVMBDMVariablesList,
 * while triggerVars is used unqualified and comes from an inherited type.
 */
public class CVMBDMMainDialog extends BaseConfigDeviceDialog
	implements ActionListener, CVMBDMVariablesList, TriggerVariablesList {
	// ===============================================
	// Atributos
	// ===============================================
	// Controles de información
	private JLabel perNumLabel;
	/**
	 * Like the other value labels, it starts as a single space rather than empty text, so it has
	 * text height when getInfoPanel measures it, before initDialog fills in the real value.
	 */
	private JLabel modelLabel;
	private JLabel idDeviceLabel;
	private JLabel versionLabel;
	private JLabel descriptionLabel;
	// Controles de Maxímetro
	private CustomJTextField maximeterPeriodText;
	// Controles de Disparo
	private CustomJTextField triggerMax;
	private CustomJTextField triggerMin;
	private CustomJTextField triggerDateBegin;
	private CustomJTextField triggerDateEnd;
	private CustomJTextField triggerHourBegin;
	private CustomJTextField triggerHourEnd;
	// Controles de Configuración
	private CustomJTextField integrationTimeText;
	private CustomJTextField registerTimeText;
	private CustomJTextField primVoltageText;
	private CustomJTextField secVoltageText;
	private CustomJTextField primCurrentText;
	private CustomJTextField secCurrentText;
	private CustomJTextField nomVoltageText;
	private CustomJTextField nomFrequencyText;
	// Controles de Salidas
	public CustomJTextField timeAlarmValidDate;
	public CustomJTextField timeAlarmValidTime;
	public CustomJTextField timeAlarmInvalidDate;
	public CustomJTextField timeAlarmInvalidTime;
	// Combos
	private JComboBox maximeterVarsCombo;
	private JComboBox triggerVarsCombo;
	// Botones de Seguridad
	private JPasswordField passwordA;
	private JPasswordField passwordB;
	// Botones de THD
	private JRadioButton distorsionTHD;
	private JRadioButton distorsionD;
	// Checks
	private JCheckBox enablePassword;
	private JCheckBox disableTriggerDateTimes;
	private JCheckBox disableTriggerDates;
	// Botones de Alcance
	private JRadioButton triangleRadio;
	private JRadioButton starRadio;
	// Botones de Escala
	private JRadioButton lowScaleRadio;
	private JRadioButton highScaleRadio;
	// Botones
	private JButton beginDateButton;
	private JButton endDateButton;
	private JButton initContEnergiaButton;
	private JButton resetMaxButton;
	private JButton sendClockButton;
	private JButton variablesButton;
	private JButton okButton;
	private JButton cancelButton;
	// Otros auxiliares
	private Vector<AlarmSubset> alarms;
	/**
	 * One AnalogOutputSubset per output row, paired with the driver's outputs the same way as
	 * alarms.
	 */
	private Vector<AnalogOutputSubset> analogOutputs;
	/**
	 * oldDriver is only read in the code shown: hasChanged compares against it, and doOK and
	 * setVisibleDriverDialog check its password flag. newDriver receives the form values and the
	 * variable selection, and is what doOK serializes.
	 */
	private CVMBDMDriver oldDriver;
	private CVMBDMDriver newDriver;
	// Limitadores
	private final int MIN_PERIOD = 1;
	private final int MAX_PERIOD = 240;
	private final int MIN_VPRIM = 0;
	private final int MAX_VPRIM = 999999;
	private final int MIN_VSEC = 0;
	private final int MAX_VSEC = 999;
	private final int MIN_CPRIM = 0;
	private final int MAX_CPRIM = 10000;
	private final int MIN_INT_PERIOD = 1;
	private final int MAX_INT_PERIOD = 60;
	private final int MIN_NOMV = 50;
	private final int MAX_NOMV = 500;
	private final int MIN_NOMHZ = 45;
	private final int MAX_NOMHZ = 65;
	private final int MIN_MAXDEMAND_PERIOD = 1;
	private final int MAX_MAXDEMAND_PERIOD = 60;
	/**
	 * Width handed to triggerMax and triggerMin each time the trigger variable changes.
	 */
	private final int TRIGGER_MAX_CHARS = 8;
	/**
	 * getAlarmsPanel and getAnalogOutputsPanel draw a header plus rows 1 and 2 with a fixed loop
	 * of 3, reading rows with get(i - 1). The panels therefore rely on exactly two rows per list.
	 */
	private final int MAX_ALARMS = 2;
	private final int MAX_OUTPUTS = 2;
	// Tamaño
	public static final int DEFAULT_WIDTH = 900;
	public static final int DEFAULT_HEIGHT = 840;

	// ===============================================
	// Constructor
	// ===============================================

	/**
	 * Constructor
	 * 
	 * @param owner       Contenedor del formulario
	 * @param deviceInfo  Información del dispositivo
	 * @param extendsInfo Información extendida del dispositivo
	 */
	public CVMBDMMainDialog(Window owner, PVDeviceInfo deviceInfo, PVDeviceInfo extendsInfo) {
		super(owner, deviceInfo, extendsInfo);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setProgressDialogFullMode(true);
		// initComponents must run before doPanels, because every panel builder measures and places
		// the controls created there.
		initComponents();
		doPanels();
		pack();
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		// setBounds replaces the packed size. On a 1920x1080 screen the origin is ((1920-900)/2,
		// (1080-840)/2) = (510, 120).
		setBounds((screenDimension.width - DEFAULT_WIDTH) / 2, (screenDimension.height - DEFAULT_HEIGHT) / 2,
				DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	// ===============================================
	// Métodos Privados : Interfaz
	// ===============================================

	/**
	 * Inicialzar componentes de interfaz.
	 */
	private void initComponents() {
		// Etiquetas "invisibles"
		perNumLabel = new JLabel(" ");
		modelLabel = new JLabel(" ");
		idDeviceLabel = new JLabel(" ");
		versionLabel = new JLabel(" ");
		descriptionLabel = new JLabel(" ");
		// Contraseña
		passwordA = new JPasswordField(new JTextFieldLimit(4), "", 4);
		passwordA.setEnabled(false);
		passwordA.enableInputMethods(true);
		passwordB = new JPasswordField(new JTextFieldLimit(4), "", 4);
		passwordB.setEnabled(false);
		passwordB.enableInputMethods(true);
		enablePassword = new JCheckBox(Language.get("IDS_00297"));
		enablePassword.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean isSelected = enablePassword.isSelected();
				passwordA.setEnabled(isSelected);
				passwordB.setEnabled(isSelected);
			}
		});
		// Configuración
		integrationTimeText = new CustomJTextField(2, 0, MIN_INT_PERIOD, MAX_INT_PERIOD);
		integrationTimeText.setShowAutoTooltip(true);
		registerTimeText = new CustomJTextField(3, 0, MIN_PERIOD, MAX_PERIOD);
		registerTimeText.setShowAutoTooltip(true);
		primVoltageText = new CustomJTextField(6, 0, MIN_VPRIM, MAX_VPRIM);
		primVoltageText.setShowAutoTooltip(true);
		secVoltageText = new CustomJTextField(3, 0, MIN_VSEC, MAX_VSEC);
		secVoltageText.setShowAutoTooltip(true);
		primCurrentText = new CustomJTextField(5, 0, MIN_CPRIM, MAX_CPRIM);
		primCurrentText.setShowAutoTooltip(true);
		// Fixed at 5 and disabled. Neither initDialog nor hasChanged touches it, so it is display
		// only.
		secCurrentText = new CustomJTextField();
		secCurrentText.setText(String.valueOf(5));
		secCurrentText.setEnabled(false);
		nomVoltageText = new CustomJTextField(5, 1, MIN_NOMV, MAX_NOMV);
		nomVoltageText.setShowAutoTooltip(true);
		nomFrequencyText = new CustomJTextField(4, 1, MIN_NOMHZ, MAX_NOMHZ);
		nomFrequencyText.setShowAutoTooltip(true);
		// Alcance
		triangleRadio = new JRadioButton(Language.get("IDS_33057"));
		starRadio = new JRadioButton(Language.get("IDS_33058"));
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(triangleRadio);
		buttonGroup.add(starRadio);
		triangleRadio.setSelected(true);
		// Escala
		lowScaleRadio = new JRadioButton("KW");
		highScaleRadio = new JRadioButton("MW");
		buttonGroup = new ButtonGroup();
		buttonGroup.add(lowScaleRadio);
		buttonGroup.add(highScaleRadio);
		lowScaleRadio.setSelected(true);
		// THD
		distorsionTHD = new JRadioButton(Language.get("IDS_00299"), true);
		distorsionD = new JRadioButton(Language.get("IDS_00300"));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(distorsionTHD);
		buttonGroup.add(distorsionD);
		// Maxímetro
		maximeterPeriodText = new CustomJTextField(2, 0, MIN_MAXDEMAND_PERIOD, MAX_MAXDEMAND_PERIOD);
		maximeterPeriodText.setShowAutoTooltip(true);
		// The combo holds the driver's integer codes, not text. MaxDemandVarsListCellRenderer
		// shows them as labels, and hasChanged casts the selected item back to Integer.
		Integer maximeterVars[] = new Integer[] { CVMBDMDriver.MAXDEMANDVAR_NONE, CVMBDMDriver.MAXDEMANDVAR_AIII, CVMBDMDriver.MAXDEMANDVAR_KVA, CVMBDMDriver.MAXDEMANDVAR_KW };
		maximeterVarsCombo = new JComboBox<>(maximeterVars);
		maximeterVarsCombo.setRenderer(new MaxDemandVarsListCellRenderer());
		// Disparador
		String rexHour = "^([0-1][0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9]){1}$";
		disableTriggerDateTimes = new JCheckBox(Language.get("IDS_20165"));
		disableTriggerDates = new JCheckBox(Language.get("IDS_20166"));
		triggerMax = new CustomJTextField();
		triggerMax.setShowAutoTooltip(true);
		triggerMin = new CustomJTextField();
		triggerMin.setShowAutoTooltip(true);
		// The date fields get no pattern. setEnabledTrigger makes them non-editable, so their text
		// changes only through the calendar buttons or initDialog.
		triggerDateBegin = new CustomJTextField(10, null);
		triggerDateEnd = new CustomJTextField(10, null);
		triggerHourBegin = new CustomJTextField(8, rexHour);
		triggerHourBegin.setShowAutoTooltip(true);
		triggerHourEnd = new CustomJTextField(8, rexHour);
		triggerHourEnd.setShowAutoTooltip(true);
		// The default window runs from one hour before now to now, with seconds cleared. For
		// example, at 14:37:52 the hour fields read 13:37:00 and 14:37:00. Shortly after midnight
		// the begin date falls on the previous day.
		Calendar gc1 = GregorianCalendar.getInstance();
		gc1.set(GregorianCalendar.SECOND, 0);
		gc1.add(GregorianCalendar.HOUR_OF_DAY, -1);
		// The timestamp is formatted once and split at the space. The date part goes to the date
		// field and the time part to the hour field.
		String timeStr1 = Utils_2.getStringDate(gc1.getTime(), "dd/MM/yy HH:mm:ss");
		triggerDateBegin.setText(timeStr1.split(" ")[0]);
		triggerDateBegin.validateDocument();
		triggerHourBegin.setText(timeStr1.split(" ")[1]);
		triggerHourBegin.validateDocument();
		Calendar gc2 = GregorianCalendar.getInstance();
		gc2.set(GregorianCalendar.SECOND, 0);
		gc2.add(GregorianCalendar.HOUR_OF_DAY, 0);
		String timeStr2 = Utils_2.getStringDate(gc2.getTime(), "dd/MM/yy HH:mm:ss");
		triggerDateEnd.setText(timeStr2.split(" ")[0]);
		triggerDateEnd.validateDocument();
		triggerHourEnd.setText(timeStr2.split(" ")[1]);
		triggerHourEnd.validateDocument();
		// Items are the trigger variable names from CVMBDMDriver.getTriggerVariables. Index 0 is
		// treated as no trigger throughout this class.
		triggerVarsCombo = new JComboBox<>(CVMBDMDriver.getTriggerVariables());
		triggerVarsCombo.setRenderer(new TriggerVariablesListCellRenderer());
		triggerVarsCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// JComboBox fires this for both the deselected and the newly selected item. The
				// body reads only the current selection, so both calls give the same result.
				int varIndex = triggerVarsCombo.getSelectedIndex();
				setEnabledTrigger(varIndex != 0);
				// Columns 3 and 4 of the selected triggerVars row become the numeric limits of
				// both triggerMax and triggerMin, so the two fields share the same range.
				triggerMax.changeDocumentProperties(TRIGGER_MAX_CHARS, 1,
						(double) triggerVars[varIndex][3], (double) triggerVars[varIndex][4]);
				triggerMin.changeDocumentProperties(TRIGGER_MAX_CHARS, 1,
						(double) triggerVars[varIndex][3], (double) triggerVars[varIndex][4]);
				// The two date conditions reduce to this: dates are on only when a variable is
				// chosen and both date checkboxes are clear.
				enableDatesTrigger((varIndex != 0)
						&& (!disableTriggerDates.isSelected() && !disableTriggerDateTimes.isSelected()));
				enableTimesTrigger((varIndex != 0) && !disableTriggerDateTimes.isSelected());
			}
		});
		// Ticking this disables the date checkbox and all date and hour fields. Unticking enables
		// them again, but enableDatesTrigger still keeps the dates off while disableTriggerDates
		// is ticked.
		disableTriggerDateTimes.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean sel = disableTriggerDateTimes.isSelected();
				disableTriggerDates.setEnabled(!sel);
				enableDatesTrigger(!sel);
				enableTimesTrigger(!sel);
			}
		});
		disableTriggerDates.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// enableDatesTrigger already masks with this box, so passing its negation only
				// toggles the dates. The hour fields are left as they are.
				enableDatesTrigger(!disableTriggerDates.isSelected());
			}
		});
		beginDateButton = new JButton(
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png")));
		// Both calendar buttons call setDateTime, which identifies the button by comparing it with
		// beginDateButton and endDateButton.
		beginDateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setDateTime((JButton) e.getSource());
			}
		});
		endDateButton = new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png")));
		endDateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setDateTime((JButton) e.getSource());
			}
		});
		// Starts with the trigger section off, matching the index-0 selection of the combo. This
		// call is also what makes the date fields read-only.
		setEnabledTrigger(false);
		// Alarmas
		alarms = new Vector<AlarmSubset>(MAX_ALARMS);
		for (int i = 0; i < MAX_ALARMS; i++) {
			alarms.add(new AlarmSubset());
			alarms.lastElement().setEnable(false);
		}
		// Salidas
		analogOutputs = new Vector<AnalogOutputSubset>(MAX_OUTPUTS);
		for (int i = 0; i < MAX_OUTPUTS; i++) {
			analogOutputs.add(new AnalogOutputSubset());
			analogOutputs.lastElement().setEnable(false);
		}
		// Botones
		initContEnergiaButton = new JButton(Language.get("IDS_34407"),
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		// actionPerformed matches INITCONT, RESET and SINCRO as prefixes and the other commands
		// exactly. None of these commands starts with another one's text.
		initContEnergiaButton.setActionCommand("INITCONT");
		initContEnergiaButton.addActionListener(this);
		resetMaxButton = new JButton(Language.get("IDS_00296"),
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		resetMaxButton.setActionCommand("RESET");
		resetMaxButton.addActionListener(this);
		sendClockButton = new JButton(Language.get("IDS_32920"),
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/clock.png")));
		sendClockButton.setActionCommand("SINCRO");
		sendClockButton.addActionListener(this);
		variablesButton = new JButton(Language.get("IDS_00196"),
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/checkbox.png")));
		variablesButton.setActionCommand("VARSELECT");
		variablesButton.addActionListener(this);
		okButton = new JButton(Language.get("IDS_00311"),
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton(Language.get("IDS_00312"),
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		// Enter fires OK through the default button. Escape is bound on the root pane with
		// WHEN_IN_FOCUSED_WINDOW, so it cancels whichever child has focus.
		getRootPane().setDefaultButton(okButton);
		KeyStroke escapeStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
	}

	/**
	 * Habilitar/Deshabilitar fechas
	 * 
	 * @param status
	 */
	private void enableDatesTrigger(boolean status) {
		// Callers pass the state they want, and this AND keeps the dates off whenever
		// disableTriggerDates is ticked. For example, status true with the box ticked still
		// disables all four date controls.
		status &= !disableTriggerDates.isSelected();
		triggerDateBegin.setEnabled(status);
		triggerDateEnd.setEnabled(status);
		beginDateButton.setEnabled(status);
		endDateButton.setEnabled(status);
	}

	/**
	 * Habilitar/Deshabilitar horas
	 * 
	 * @param status
	 */
	private void enableTimesTrigger(boolean status) {
		// Unlike enableDatesTrigger, no checkbox is consulted here. Callers derive the status from
		// disableTriggerDateTimes themselves.
		triggerHourBegin.setEnabled(status);
		triggerHourEnd.setEnabled(status);
	}

	/**
	 * Colocar fecha y hora
	 * 
	 * @param button
	 */
	private void setDateTime(JButton button) {
		CustomJTextField txt = null;
		if (button == beginDateButton) {
			txt = triggerDateBegin;
		} else if (button == endDateButton) {
			txt = triggerDateEnd;
		} else {
			return;
		}
		// Reads the field as dd/MM/yy and prefixes the two-digit year with the current century.
		// For example, with the current year 2025 the century is 20, so "07/11/26" gives day 7,
		// month index 10 and year 2026.
		String[] dmy = txt.getText().split("/");
		Calendar gctemp1 = GregorianCalendar.getInstance();
		// gctemp1 keeps the current instant so the parsed date can be compared with it. gc keeps
		// the current time of day.
		Calendar gc = GregorianCalendar.getInstance();
		gctemp1.setTime(gc.getTime());
		int centuria = gc.get(GregorianCalendar.YEAR) / 100;
		gc.set(GregorianCalendar.DAY_OF_MONTH, Integer.valueOf(dmy[0]));
		gc.set(GregorianCalendar.MONTH, Integer.valueOf(dmy[1]) - 1);
		gc.set(GregorianCalendar.YEAR, Integer.valueOf("" + centuria + dmy[2]));
		// A date earlier than now is replaced by today's day, month and year, so the chooser never
		// opens on a past day.
		if (gc.before(gctemp1)) {
			gc.set(GregorianCalendar.DAY_OF_MONTH, gctemp1.get(GregorianCalendar.DAY_OF_MONTH));
			gc.set(GregorianCalendar.MONTH, gctemp1.get(GregorianCalendar.MONTH));
			gc.set(GregorianCalendar.YEAR, gctemp1.get(GregorianCalendar.YEAR));
		}
		// Starts from this dialog's parent and walks up to the nearest JDialog, which becomes the
		// chooser's owner. If none is found, the owner is null.
		Component parent = this.getParent();
		while (parent != null && !(parent instanceof JDialog)) {
			parent = parent.getParent();
		}
		Point p = button.getLocationOnScreen();
		DateChooser dc = new DateChooser((JDialog) parent, Language.get("IDS_10072"));
		dc.pack();
		dc.setResizable(false);
		dc.select(gc.getTime());
		// Places the chooser so its bottom edge meets the top of the button. For example, a button
		// at y=500 and a 220-pixel-high chooser give y=280.
		dc.setLocation(p.x, p.y - dc.getSize().height);
		dc.setVisible(true);
		// okSelected is read after setVisible returns. A cancelled chooser leaves the field text
		// unchanged.
		if (dc.okSelected) {
			// Written as dd/MM/yy, the pattern the field is read with.
			txt.setText(Utils_2.getStringDate(dc.getDate().getTime(), "dd/MM/yy"));
		}
	}

	/**
	 * Habilitar/Deshabilitar disparador
	 * 
	 * @param status
	 */
	private void setEnabledTrigger(boolean status) {
		// Switches every trigger control at once, without looking at the two disable checkboxes.
		// In the combo listener, enableDatesTrigger and enableTimesTrigger then correct the dates
		// and hours.
		disableTriggerDates.setEnabled(status);
		disableTriggerDateTimes.setEnabled(status);
		triggerMax.setEnabled(status);
		triggerMin.setEnabled(status);
		triggerHourBegin.setEnabled(status);
		triggerHourEnd.setEnabled(status);
		beginDateButton.setEnabled(status);
		endDateButton.setEnabled(status);
		triggerDateBegin.setEnabled(status);
		// The date fields stay non-editable whatever the status, so the calendar buttons are the
		// only way to edit them.
		triggerDateBegin.setEditable(false);
		triggerDateEnd.setEnabled(status);
		triggerDateEnd.setEditable(false);
	}

	// ===============================================
	// Métodos Privados : Paneles
	// ===============================================

	/**
	 * Paneles.
	 */
	private void doPanels() {
		// Crear subpaneles
		JPanel infoP = getInfoPanel();
		JPanel securityP = getPasswordPanel();
		JPanel maxP = getMaximeterPanel();
		JPanel configP = getConfigurationPanel();
		JPanel optionsP = getDevicePanel();
		JPanel thdP = getTHDPanel();
		JPanel triggerP = getTriggerPanel();
		JPanel alarmP = getAlarmsPanel();
		JPanel outputsP = getAnalogOutputsPanel();
		JPanel varsP = getVariablesPanel();
		XCLayout fl = null;
		// Capa 1
		JPanel p = null;
		// In doPanels, each XCLayout gets exactly one addSize per add, in the same order. The
		// entries are negated Utils_2 measurements, -1 or -10 spacer slots filled with empty
		// JPanels, and positive values that total 100 per layout (60 and 40, 50 and 50, or a
		// single 100).
		fl = new XCLayout(true);
		fl.addSize(60.0);
		fl.addSize(-1.0);
		fl.addSize(40.0);
		p = new JPanel(fl);
		p.add(infoP);
		p.add(new JPanel());
		p.add(securityP);
		// Capa 2.1
		JPanel p2 = null;
		fl = new XCLayout(true);
		fl.addSize(50.0);
		fl.addSize(-1.0);
		fl.addSize(50.0);
		p2 = new JPanel(fl);
		p2.add(optionsP);
		p2.add(new JPanel());
		p2.add(maxP);
		// Capa 2.2
		JPanel p3 = null;
		fl = new XCLayout(false);
		// p2 is measured after both of its sub-panels are added, so its height already includes
		// them. Any change to p2's contents must happen before this line.
		fl.addSize(-Utils_2.getPanelHeight(p2));
		fl.addSize(-1.0);
		fl.addSize(100.0);
		p3 = new JPanel(fl);
		p3.add(p2);
		p3.add(new JPanel());
		p3.add(configP);
		// Capa 3.2
		JPanel p4 = null;
		fl = new XCLayout(false);
		fl.addSize(-Utils_2.getPanelHeight(thdP));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getPanelHeight(triggerP));
		fl.addSize(-1.0);
		fl.addSize(100.0);
		p4 = new JPanel(fl);
		p4.add(thdP);
		p4.add(new JPanel());
		p4.add(triggerP);
		p4.add(new JPanel());
		p4.add(varsP);
		// Capa 3.1
		JPanel p5 = null;
		fl = new XCLayout(true);
		fl.addSize(60.0);
		fl.addSize(-1.0);
		fl.addSize(40.0);
		p5 = new JPanel(fl);
		p5.add(p3);
		p5.add(new JPanel());
		p5.add(p4);
		// Capa 3
		JPanel p6 = new JPanel();
		fl = new XCLayout(false);
		fl.addSize(-1.0);
		// The info and password row, the alarms panel and the outputs panel are pinned to their
		// measured heights. Only p5 takes the 100 slot.
		fl.addSize(-Utils_2.getPanelHeight(p));
		fl.addSize(-1.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getPanelHeight(alarmP));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getPanelHeight(outputsP));
		fl.addSize(-1.0);
		p6.setLayout(fl);
		p6.add(new JPanel());
		p6.add(p);
		p6.add(new JPanel());
		p6.add(p5);
		p6.add(new JPanel());
		p6.add(alarmP);
		p6.add(new JPanel());
		p6.add(outputsP);
		p6.add(new JPanel());
		// Capa 4
		JPanel p7 = new JPanel();
		fl = new XCLayout(true);
		fl.addSize(-1.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p7.setLayout(fl);
		p7.add(new JPanel());
		p7.add(p6);
		p7.add(new JPanel());
		// Botones
		JPanel buttonsP = new JPanel();
		fl = new XCLayout(true);
		fl.addSize(-10.0);
		fl.addSize(50.0);
		fl.addSize(-1.0);
		fl.addSize(50.0);
		fl.addSize(-10.0);
		buttonsP.setLayout(fl);
		buttonsP.add(new JPanel());
		buttonsP.add(okButton);
		buttonsP.add(new JPanel());
		buttonsP.add(cancelButton);
		buttonsP.add(new JPanel());
		// Previo
		fl = new XCLayout(false);
		fl.addSize(-1.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getPanelHeight(buttonsP));
		fl.addSize(-1.0);
		setLayout(fl);
		add(new JPanel());
		add(p7);
		add(new JPanel());
		add(buttonsP);
		add(new JPanel());
	}

	/**
	 * Panel de información
	 */
	private JPanel getInfoPanel() {
		// Etiquetas
		JLabel NOPERLabel = new JLabel(Language.get("IDS_00283"));
		JLabel modelNameLabel = new JLabel(Language.get("IDS_00285"));
		JLabel IDDeviceLabel = new JLabel(Language.get("IDS_00290"));
		JLabel versionDeviceLabel = new JLabel(Language.get("IDS_00286"));
		JLabel descriptionTitleLabel = new JLabel(Language.get("IDS_00284"));
		JPanel p1 = null;
		JPanel p2 = null;
		// Primera capa
		p1 = new JPanel();
		XCLayout fl = new XCLayout(false);
		fl.addSize(-Utils_2.getComponentHeight(NOPERLabel));
		fl.addSize(-Utils_2.getComponentHeight(perNumLabel));
		fl.addSize(50.0);
		fl.addSize(-Utils_2.getComponentHeight(IDDeviceLabel));
		fl.addSize(-Utils_2.getComponentHeight(idDeviceLabel));
		fl.addSize(50.0);
		fl.addSize(-Utils_2.getComponentHeight(descriptionTitleLabel));
		fl.addSize(-Utils_2.getComponentHeight(descriptionLabel));
		fl.addSize(-1.0);
		p1.setLayout(fl);
		p1.add(NOPERLabel);
		p1.add(perNumLabel);
		p1.add(new JPanel());
		p1.add(IDDeviceLabel);
		p1.add(idDeviceLabel);
		p1.add(new JPanel());
		p1.add(descriptionTitleLabel);
		p1.add(descriptionLabel);
		p1.add(new JPanel());
		// Segunda capa
		p2 = new JPanel();
		fl = new XCLayout(false);
		// The second column copies the first column's sizes, so model and version line up with the
		// station number and device id. The four trailing empty panels fill the description rows
		// and the bottom slot.
		for (Double vs : ((XCLayout) p1.getLayout()).getSizes())
			fl.addSize(vs);
		p2.setLayout(fl);
		p2.add(modelNameLabel);
		p2.add(modelLabel);
		p2.add(new JPanel());
		p2.add(versionDeviceLabel);
		p2.add(versionLabel);
		p2.add(new JPanel());
		p2.add(new JPanel());
		p2.add(new JPanel());
		p2.add(new JPanel());
		// Devolver
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00282")));
		fl = new XCLayout(true);
		fl.addSize(-1.0);
		fl.addSize(50.0);
		fl.addSize(-1.0);
		fl.addSize(50.0);
		fl.addSize(-1.0);
		p.setLayout(fl);
		p.add(new JPanel());
		p.add(p1);
		p.add(new JPanel());
		p.add(p2);
		p.add(new JPanel());
		return p;
	}

	/**
	 * Panel de seguridad
	 */
	private JPanel getPasswordPanel() {
		// Etiquetas
		JLabel passwordLabel = new JLabel(Language.get("IDS_00291"));
		JLabel confirmLabel = new JLabel(Language.get("IDS_00582"));
		JPanel p1 = null;
		// Primera capa
		p1 = new JPanel();
		XCLayout fl = new XCLayout(false);
		fl.addSize(-1.0);
		// The password column stacks the checkbox, then label and field for the password, then
		// label and field for the confirmation. Each slot is pinned to its component's height.
		fl.addSize(-Utils_2.getComponentHeight(enablePassword));
		fl.addSize(50.0);
		fl.addSize(-Utils_2.getComponentHeight(passwordLabel));
		fl.addSize(-Utils_2.getComponentHeight(passwordA));
		fl.addSize(50.0);
		fl.addSize(-Utils_2.getComponentHeight(confirmLabel));
		fl.addSize(-Utils_2.getComponentHeight(passwordB));
		fl.addSize(-1.0);
		p1.setLayout(fl);
		p1.add(new JPanel());
		p1.add(enablePassword);
		p1.add(new JPanel());
		p1.add(passwordLabel);
		p1.add(passwordA);
		p1.add(new JPanel());
		p1.add(confirmLabel);
		p1.add(passwordB);
		p1.add(new JPanel());
		// Devolver
		JPanel p = new JPanel();
		fl = new XCLayout(true);
		fl.addSize(-1.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p.setLayout(fl);
		p.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00291")));
		p.add(new JPanel());
		p.add(p1);
		p.add(new JPanel());
		return p;
	}

	/**
	 * Panel de Maxímetro
	 */
	private JPanel getMaximeterPanel() {
		// Etiquetas
		JLabel periodLabel = new JLabel(Language.get("IDS_00232"));
		JLabel varsLabel = new JLabel(Language.get("IDS_00295"));
		JPanel p1 = null;
		// Primera capa
		p1 = new JPanel();
		XCLayout fl = new XCLayout(false);
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(periodLabel));
		fl.addSize(-Utils_2.getComponentHeight(maximeterPeriodText));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(varsLabel));
		fl.addSize(-Utils_2.getComponentHeight(maximeterVarsCombo));
		// Period, variable and reset button stack with spacers. The slot before the reset button
		// is -3, where the other spacers are -1.
		fl.addSize(-3.0);
		fl.addSize(-Utils_2.getComponentHeight(resetMaxButton));
		fl.addSize(-1.0);
		p1.setLayout(fl);
		p1.add(new JPanel());
		p1.add(periodLabel);
		p1.add(maximeterPeriodText);
		p1.add(new JPanel());
		p1.add(varsLabel);
		p1.add(maximeterVarsCombo);
		p1.add(new JPanel());
		p1.add(resetMaxButton);
		p1.add(new JPanel());
		// Devolver
		JPanel p = new JPanel();
		fl = new XCLayout(true);
		fl.addSize(-1.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p.setLayout(fl);
		p.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00294")));
		p.add(new JPanel());
		p.add(p1);
		p.add(new JPanel());
		return p;
	}

	/**
	 * Panel de configuración.
	 */
	private JPanel getConfigurationPanel() {
		// Etiquetas
		JLabel primVoltageLabel = new JLabel(Language.get("IDS_33037"));
		JLabel secVoltageLabel = new JLabel(Language.get("IDS_33038"));
		JLabel primCurrentLabel = new JLabel(Language.get("IDS_33039"));
		JLabel secCurrentLabel = new JLabel(Language.get("IDS_33040"));
		JLabel nomVoltageLabel = new JLabel(Language.get("IDS_33043") + " (V)");
		JLabel nomFrequencyLabel = new JLabel(Language.get("IDS_33044") + " (Hz)");
		JLabel integrationTimeLabel = new JLabel(Language.get("IDS_20169"));
		JLabel scopeSysLabel = new JLabel(Language.get("IDS_00357"));
		JLabel scaleLabel = new JLabel(Language.get("IDS_00625"));
		// Botones de alcance
		XCLayout fl = new XCLayout(false);
		// The scope block is its label, a spacer and two radio rows, each radio indented behind a
		// -3 slot. The scale block below has the same shape.
		fl.addSize(-Utils_2.getComponentHeight(scopeSysLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(triangleRadio));
		fl.addSize(-Utils_2.getComponentHeight(starRadio));
		JPanel scopePanel = new JPanel(fl);
		scopePanel.add(scopeSysLabel);
		scopePanel.add(new JPanel());
		fl = new XCLayout(true);
		fl.addSize(-3.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		JPanel p1 = new JPanel(fl);
		p1.add(new JPanel());
		p1.add(triangleRadio);
		p1.add(new JPanel());
		scopePanel.add(p1);
		fl = new XCLayout(true);
		fl.addSize(-3.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p1 = new JPanel(fl);
		p1.add(new JPanel());
		p1.add(starRadio);
		p1.add(new JPanel());
		scopePanel.add(p1);
		// Botones de escala
		fl = new XCLayout(false);
		fl.addSize(-Utils_2.getComponentHeight(scaleLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(lowScaleRadio));
		fl.addSize(-Utils_2.getComponentHeight(highScaleRadio));
		JPanel scalePanel = new JPanel(fl);
		scalePanel.add(scaleLabel);
		scalePanel.add(new JPanel());
		fl = new XCLayout(true);
		fl.addSize(-3.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p1 = new JPanel(fl);
		p1.add(new JPanel());
		p1.add(lowScaleRadio);
		p1.add(new JPanel());
		scalePanel.add(p1);
		fl = new XCLayout(true);
		fl.addSize(-3.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p1 = new JPanel(fl);
		p1.add(new JPanel());
		p1.add(highScaleRadio);
		p1.add(new JPanel());
		scalePanel.add(p1);
		// Altura común
		double fix = Math.max(Utils_2.getPanelHeight(scopePanel), Utils_2.getPanelHeight(scalePanel));
		// Primera capa
		JPanel p2 = null;
		fl = new XCLayout(false);
		fl.addSize(-Utils_2.getComponentHeight(integrationTimeLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(integrationTimeText));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(primVoltageLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(primVoltageText));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(primCurrentLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(primCurrentText));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(nomVoltageLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(nomVoltageText));
		fl.addSize(-3.0);
		fl.addSize(-fix);
		fl.addSize(-1.0);
		p2 = new JPanel(fl);
		p2.add(integrationTimeLabel);
		p2.add(new JPanel());
		p2.add(integrationTimeText);
		p2.add(new JPanel());
		p2.add(primVoltageLabel);
		p2.add(new JPanel());
		p2.add(primVoltageText);
		p2.add(new JPanel());
		p2.add(primCurrentLabel);
		p2.add(new JPanel());
		p2.add(primCurrentText);
		p2.add(new JPanel());
		p2.add(nomVoltageLabel);
		p2.add(new JPanel());
		p2.add(nomVoltageText);
		p2.add(new JPanel());
		p2.add(scopePanel);
		p2.add(new JPanel());
		// Segunda capa
		JPanel p3 = null;
		fl = new XCLayout(false);
		// The second column repeats the integration-time sizes but fills those four slots with
		// empty panels. This keeps secondary voltage level with primary voltage, and frequency
		// level with nominal voltage.
		fl.addSize(-Utils_2.getComponentHeight(integrationTimeLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(integrationTimeText));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(secVoltageLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(secVoltageText));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(secCurrentLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(secCurrentText));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(nomFrequencyLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(nomFrequencyText));
		fl.addSize(-3.0);
		fl.addSize(-fix);
		fl.addSize(-1.0);
		p3 = new JPanel(fl);
		p3.add(new JPanel());
		p3.add(new JPanel());
		p3.add(new JPanel());
		p3.add(new JPanel());
		p3.add(secVoltageLabel);
		p3.add(new JPanel());
		p3.add(secVoltageText);
		p3.add(new JPanel());
		p3.add(secCurrentLabel);
		p3.add(new JPanel());
		p3.add(secCurrentText);
		p3.add(new JPanel());
		p3.add(nomFrequencyLabel);
		p3.add(new JPanel());
		p3.add(nomFrequencyText);
		p3.add(new JPanel());
		p3.add(scalePanel);
		p3.add(new JPanel());
		// Tercera capa
		JPanel p4 = new JPanel();
		fl = new XCLayout(true);
		fl.addSize(-1.0);
		fl.addSize(50.0);
		fl.addSize(-1.0);
		fl.addSize(50.0);
		fl.addSize(-1.0);
		p4.setLayout(fl);
		p4.add(new JPanel());
		p4.add(p2);
		p4.add(new JPanel());
		p4.add(p3);
		p4.add(new JPanel());
		// Devolver
		JPanel p = new JPanel();
		fl = new XCLayout(false);
		fl.addSize(-1.0);
		// The two-column row is pinned to p3's height, and the 100 slot goes to the empty panel
		// below it.
		fl.addSize(-Utils_2.getPanelHeight(p3));
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p.setLayout(fl);
		p.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32175")));
		p.add(new JPanel());
		p.add(p4);
		p.add(new JPanel());
		p.add(new JPanel());
		return p;
	}

	/**
	 * Panel de configuración del equipo
	 */
	private JPanel getDevicePanel() {
		// Etiquetas
		JLabel registerTimeLabel = new JLabel(Language.get("IDS_20164"));
		// Primera capa
		JPanel p1 = null;
		XCLayout fl = new XCLayout(false);
		fl.addSize(-1.0);
		// The register period, the counter reset button and the clock button stack at their
		// measured heights, with a -3 slot before the first button.
		fl.addSize(-Utils_2.getComponentHeight(registerTimeLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(registerTimeText));
		fl.addSize(-3.0);
		fl.addSize(-Utils_2.getComponentHeight(initContEnergiaButton));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(sendClockButton));
		fl.addSize(-1.0);
		p1 = new JPanel(fl);
		p1.add(new JPanel());
		p1.add(registerTimeLabel);
		p1.add(new JPanel());
		p1.add(registerTimeText);
		p1.add(new JPanel());
		p1.add(initContEnergiaButton);
		p1.add(new JPanel());
		p1.add(sendClockButton);
		p1.add(new JPanel());
		// Devolver
		JPanel p = new JPanel();
		fl = new XCLayout(true);
		fl.addSize(-1.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p.setLayout(fl);
		p.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00231")));
		p.add(new JPanel());
		p.add(p1);
		p.add(new JPanel());
		return p;
	}

	/**
	 * Panel de Distorsión THD
	 */
	private JPanel getTHDPanel() {
		// Sección Distorsión THD
		JPanel p1 = new JPanel();
		XCLayout fl = new XCLayout(false);
		fl.addSize(-1.0);
		// Two THD radio buttons stacked between spacers.
		fl.addSize(-Utils_2.getComponentHeight(distorsionTHD));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(distorsionD));
		fl.addSize(-1.0);
		p1.setLayout(fl);
		p1.add(new JPanel());
		p1.add(distorsionTHD);
		p1.add(new JPanel());
		p1.add(distorsionD);
		p1.add(new JPanel());
		// Devolver
		JPanel p = new JPanel();
		fl = new XCLayout(true);
		fl.addSize(-1.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		p.setLayout(fl);
		p.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00298")));
		p.add(new JPanel());
		p.add(p1);
		p.add(new JPanel());
		return p;
	}

	/**
	 * Panel de Disparador
	 */
	private JPanel getTriggerPanel() {
		// Etiquetas
		JLabel maxLabel = new JLabel(Language.get("IDS_00338"));
		JLabel minLabel = new JLabel(Language.get("IDS_00337"));
		JLabel dateLabel = new JLabel(Language.get("IDS_33208"));
		JLabel hourLabel = new JLabel(Language.get("IDS_33209"));
		// Máximo
		JPanel p = null;
		XCLayout fl = new XCLayout(true);
		fl.addSize(-Utils_2.getComponentWidth(maxLabel));
		fl.addSize(-1.0);
		fl.addSize(100.0);
		p = new JPanel(fl);
		p.add(maxLabel);
		p.add(new JPanel());
		p.add(triggerMax);
		// Mínimo
		JPanel p2 = null;
		fl = new XCLayout(true);
		// The minimum row reuses maxLabel's width, so both text fields start at the same x
		// whatever the two labels measure.
		fl.addSize(-Utils_2.getComponentWidth(maxLabel));
		fl.addSize(-1.0);
		fl.addSize(100.0);
		p2 = new JPanel(fl);
		p2.add(minLabel);
		p2.add(new JPanel());
		p2.add(triggerMin);
		// Fecha de inicio
		JPanel p3 = null;
		fl = new XCLayout(true);
		fl.addSize(50.0);
		fl.addSize(-1.0);
		// The calendar button slot is pinned to the button's width, and the date and hour fields
		// share the rest equally.
		fl.addSize(-Utils_2.getComponentWidth(beginDateButton));
		fl.addSize(-1.0);
		fl.addSize(50.0);
		p3 = new JPanel(fl);
		p3.setLayout(fl);
		p3.add(triggerDateBegin);
		p3.add(new JPanel());
		p3.add(beginDateButton);
		p3.add(new JPanel());
		p3.add(triggerHourBegin);
		// Fecha de fin
		fl = new XCLayout(true);
		fl.addSize(50.0);
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentWidth(endDateButton));
		fl.addSize(-1.0);
		fl.addSize(50.0);
		JPanel p4 = new JPanel(fl);
		p4.setLayout(fl);
		p4.add(triggerDateEnd);
		p4.add(new JPanel());
		p4.add(endDateButton);
		p4.add(new JPanel());
		p4.add(triggerHourEnd);
		// Primera capa
		JPanel p5 = null;
		fl = new XCLayout(false);
		// Seventeen slots for seventeen components: the variable combo, max and min rows, both
		// disable boxes, then a label and a row each for begin and end.
		fl.addSize(-Utils_2.getComponentHeight(triggerVarsCombo));
		fl.addSize(-3.0);
		fl.addSize(-Utils_2.getPanelHeight(p));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getPanelHeight(p2));
		fl.addSize(-3.0);
		fl.addSize(-Utils_2.getComponentHeight(disableTriggerDateTimes));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(disableTriggerDates));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(dateLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getPanelHeight(p3));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getComponentHeight(hourLabel));
		fl.addSize(-1.0);
		fl.addSize(-Utils_2.getPanelHeight(p4));
		p5 = new JPanel(fl);
		p5.add(triggerVarsCombo);
		p5.add(new JPanel());
		p5.add(p);
		p5.add(new JPanel());
		p5.add(p2);
		p5.add(new JPanel());
		p5.add(disableTriggerDateTimes);
		p5.add(new JPanel());
		p5.add(disableTriggerDates);
		p5.add(new JPanel());
		p5.add(dateLabel);
		p5.add(new JPanel());
		p5.add(p3);
		p5.add(new JPanel());
		p5.add(hourLabel);
		p5.add(new JPanel());
		p5.add(p4);
		// Capa intermedia
		fl = new XCLayout(true);
		fl.addSize(-1.0);
		fl.addSize(100.0);
		fl.addSize(-1.0);
		JPanel p6 = new JPanel(fl);
		p6.add(new JPanel());
		p6.add(p5);
		p6.add(new JPanel());
		// Devolver capa
		fl = new XCLayout(false);
		fl.addSize(-1.0);
		// The bordered panel takes p5's measured height between two spacers.
		fl.addSize(-Utils_2.getPanelHeight(p5));
		fl.addSize(-1.0);
		JPanel p7 = new JPanel(fl);
		p7.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20163")));
		p7.add(new JPanel());
		p7.add(p6);
		p7.add(new JPanel());
		return p7;
	}

	/**
	 * Panel de Alarmas
	 */
	private JPanel getAlarmsPanel() {
		// Etiquetas
		JLabel variablesLabel = new JLabel(Language.get("IDS_00306"), JLabel.CENTER);
		JLabel maxLabel = new JLabel(Language.get("IDS_00307"), JLabel.CENTER);
		JLabel minLabel = new JLabel(Language.get("IDS_00308"), JLabel.CENTER);
		JLabel delayLabel = new JLabel(Language.get("IDS_00309"), JLabel.CENTER);
		// h1 and h2 are the heights of a sample label and an empty text field. The header row uses
		// h1 and the two data rows use h2.
		int h1 = Utils_2.getComponentHeight(new JLabel("QWERTY"));
		int h2 = Utils_2.getComponentHeight(new JTextField());
		// Tabla
		XCLayout fl1 = null, fl2 = null;
		JPanel p2 = null;
		fl1 = new XCLayout(false);
		fl1.addSize(-1.0);
		// Seven slots: a top spacer, then a row and a spacer three times, matching the seven adds
		// below.
		for (int i = 0; i < 3; i++) {
			fl1.addSize(-((i == 0) ? h1 : h2));
			fl1.addSize(-1.0);
		}
		JPanel p1 = new JPanel(fl1);
		// Margen superior
		p1.add(new JPanel());
		// Filas (3)
		for (int i = 0; i < 3; i++) {
			// Each row has ten slots: a -5 number column, then variables at 40 and three columns
			// at 20, separated by spacers. The header row leaves the number slot empty.
			fl2 = new XCLayout(true);
			fl2.addSize(-5.0);
			fl2.addSize(-1.0);
			fl2.addSize(40.0);
			fl2.addSize(-1.0);
			fl2.addSize(20.0);
			fl2.addSize(-1.0);
			fl2.addSize(20.0);
			fl2.addSize(-1.0);
			fl2.addSize(20.0);
			fl2.addSize(-1.0);
			p2 = new JPanel(fl2);
			if (i == 0) {
				p2.add(new JPanel());
				p2.add(new JPanel());
				p2.add(variablesLabel);
				p2.add(new JPanel());
				p2.add(maxLabel);
				p2.add(new JPanel());
				p2.add(minLabel);
				p2.add(new JPanel());
				p2.add(delayLabel);
				p2.add(new JPanel());
			} else {
				// Row i shows alarms.get(i - 1) and is labelled with i, so the rows read 1 and 2.
				AlarmSubset as = alarms.get(i - 1);
				p2.add(new JLabel(String.valueOf(i)));
				p2.add(new JPanel());
				p2.add(as.variables);
				p2.add(new JPanel());
				p2.add(as.max);
				p2.add(new JPanel());
				p2.add(as.min);
				p2.add(new JPanel());
				p2.add(as.delay);
				p2.add(new JPanel());
			}
			p1.add(p2);
			p1.add(new JPanel());
		}
		// Devolver
		fl1 = new XCLayout(true);
		fl1.addSize(-1.0);
		fl1.addSize(100.0);
		fl1.addSize(-1.0);
		JPanel p = new JPanel(fl1);
		p.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00303")));
		p.add(new JPanel());
		p.add(p1);
		p.add(new JPanel());
		return p;
	}

	/**
	 * Panel de Salidas Analógicas
	 */
	private JPanel getAnalogOutputsPanel() {
		// Etiquetas
		JLabel variablesLabel = new JLabel(Language.get("IDS_00306"), JLabel.CENTER);
		JLabel zeroLabel = new JLabel(Language.get("IDS_00542"), JLabel.CENTER);
		JLabel scaleLabel = new JLabel(Language.get("IDS_00543"), JLabel.CENTER);
		JLabel typeLabel = new JLabel(Language.get("IDS_00544"), JLabel.CENTER);
		int h1 = Utils_2.getComponentHeight(new JLabel("QWERTY"));
		int h2 = Utils_2.getComponentHeight(new JTextField());
		// Tabla
		XCLayout fl1 = null, fl2 = null;
		JPanel p2 = null;
		fl1 = new XCLayout(false);
		fl1.addSize(-1.0);
		for (int i = 0; i < 3; i++) {
			// Same table shape as the alarms panel: header at label height and two rows at
			// text-field height.
			fl1.addSize(-((i == 0) ? h1 : h2));
			fl1.addSize(-1.0);
		}
		JPanel p1 = new JPanel(fl1);
		// Margen superior
		p1.add(new JPanel());
		// Filas (3)
		for (int i = 0; i < 3; i++) {
			fl2 = new XCLayout(true);
			fl2.addSize(-5.0);
			fl2.addSize(-1.0);
			fl2.addSize(40.0);
			fl2.addSize(-1.0);
			fl2.addSize(20.0);
			fl2.addSize(-1.0);
			fl2.addSize(20.0);
			fl2.addSize(-1.0);
			fl2.addSize(20.0);
			fl2.addSize(-1.0);
			p2 = new JPanel(fl2);
			if (i == 0) {
				p2.add(new JPanel());
				p2.add(new JPanel());
				p2.add(variablesLabel);
				p2.add(new JPanel());
				p2.add(zeroLabel);
				p2.add(new JPanel());
				p2.add(scaleLabel);
				p2.add(new JPanel());
				p2.add(typeLabel);
				p2.add(new JPanel());
			} else {
				// Row i shows analogOutputs.get(i - 1), with zero, full scale and type in the
				// three 20 columns.
				AnalogOutputSubset ao = analogOutputs.get(i - 1);
				p2.add(new JLabel(String.valueOf(i)));
				p2.add(new JPanel());
				p2.add(ao.variables);
				p2.add(new JPanel());
				p2.add(ao.zero);
				p2.add(new JPanel());
				p2.add(ao.fullScale);
				p2.add(new JPanel());
				p2.add(ao.type);
				p2.add(new JPanel());
			}
			p1.add(p2);
			p1.add(new JPanel());
		}
		// Devolver
		fl1 = new XCLayout(true);
		fl1.addSize(-1.0);
		fl1.addSize(100.0);
		fl1.addSize(-1.0);
		JPanel p = new JPanel(fl1);
		p.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00541")));
		p.add(new JPanel());
		p.add(p1);
		p.add(new JPanel());
		return p;
	}

	/**
	 * Selección de variables
	 */
	private JPanel getVariablesPanel() {
		// Primera capa
		XCLayout fl1 = new XCLayout(true);
		fl1.addSize(50.0);
		// The button slot is pinned to its width, with 50 on each side to center it.
		fl1.addSize(-Utils_2.getComponentWidth(variablesButton));
		fl1.addSize(50.0);
		JPanel p1 = new JPanel(fl1);
		p1.add(new JPanel());
		p1.add(variablesButton);
		p1.add(new JPanel());
		// Segunda capa
		fl1 = new XCLayout(false);
		fl1.addSize(-1.0);
		fl1.addSize(50.0);
		// The button row is pinned to its height, with 50 slots above and below to center it
		// vertically.
		fl1.addSize(-Utils_2.getPanelHeight(p1));
		fl1.addSize(50.0);
		fl1.addSize(-1.0);
		JPanel p2 = new JPanel(fl1);
		p2.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_34413")));
		p2.add(new JPanel());
		p2.add(new JPanel());
		p2.add(p1);
		p2.add(new JPanel());
		p2.add(new JPanel());
		return p2;
	}

	// ===============================================
	// Métodos Privados : Lógica y validación
	// ===============================================

	/**
	 * Validar formulario
	 * 
	 * @return <i>true</i> Correcto.<br>
	 *         <i>false</i> Incorrecto.
	 */
	private boolean isValidForm() {
		// Contraseña
		if (enablePassword.isSelected()) {
			String p1 = new String(passwordA.getPassword());
			String p2 = new String(passwordB.getPassword());
			// passwordA must be exactly four digits. For example, "0123" passes, while "123" and
			// "12a4" fail. Only then is it compared with passwordB, and both checks show a
			// warning.
			if (!p1.matches("[0-9]{4}")) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_20168"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if (!p1.equals(p2)) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_00584"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		// Tiempo de integración
		if (!integrationTimeText.isValidated()) {
			integrationTimeText.requestFocus();
			return false;
		}
		// Periodo de registro
		if (!registerTimeText.isValidated()) {
			registerTimeText.requestFocus();
			return false;
		}
		// Tensión primaria
		if (!primVoltageText.isValidated()) {
			primVoltageText.requestFocus();
			return false;
		}
		// Tensión secundaria
		if (!secVoltageText.isValidated()) {
			secVoltageText.requestFocus();
			return false;
		}
		// Corriente primaria
		if (!primCurrentText.isValidated()) {
			primCurrentText.requestFocus();
			return false;
		}
		// Tensión nominal
		if (!nomVoltageText.isValidated()) {
			nomVoltageText.requestFocus();
			return false;
		}
		// Frecuencia nominal
		if (!nomFrequencyText.isValidated()) {
			nomFrequencyText.requestFocus();
			return false;
		}
		// Periodo de Maxímetro
		if (!maximeterPeriodText.isValidated()) {
			maximeterPeriodText.requestFocus();
			return false;
		}
		// Disparo
		int trigger = triggerVarsCombo.getSelectedIndex();
		// The trigger limits and times are checked only when a variable above index 0 is chosen.
		if (trigger > 0) {
			if (!triggerMax.isValidated()) {
				triggerMax.requestFocus();
				return false;
			}
			if (!triggerMin.isValidated()) {
				triggerMin.requestFocus();
				return false;
			}
			// Validar Max.-Min.
			double max = Circontrol.parseDouble(triggerMax.getText());
			double min = Circontrol.parseDouble(triggerMin.getText());
			// Equal limits pass, and only a minimum strictly above the maximum is rejected. For
			// example, max 10.0 with min 10.0 passes.
			if (min > max) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_20170"), getTitle(), JOptionPane.WARNING_MESSAGE);
				triggerMax.requestFocus();
				return false;
			}
			// Fecha y hora inicio-fin
			if (!disableTriggerDateTimes.isSelected()) {
				/// Validación con fechas habilitadas
				if (!disableTriggerDates.isSelected()) {
					if (!triggerHourBegin.isValidated()) {
						triggerHourBegin.requestFocus();
						return false;
					}
					if (!triggerHourEnd.isValidated()) {
						triggerHourEnd.requestFocus();
						return false;
					}
				}
				/// Validación de horas
				if (!triggerHourBegin.isValidated()) {
					triggerHourBegin.requestFocus();
					return false;
				}
				if (!triggerHourEnd.isValidated()) {
					triggerHourEnd.requestFocus();
					return false;
				}
				/// Comparar inicio-fin
				// Fecha y hora actual del sistema
				Calendar dtBegin = Calendar.getInstance();
				Calendar dtEnd = Calendar.getInstance();
				dtEnd.setTime(dtBegin.getTime());
				// Asignar fecha
				if (!disableTriggerDates.isSelected()) {
					// Fecha-hora de inicio
					String[] date = triggerDateBegin.getText().split("/");
					dtBegin.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
					dtBegin.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
					// The year is read as "20" followed by the field, so "26" gives 2026.
					dtBegin.set(Calendar.YEAR, Integer.parseInt("20" + date[2]));
					// Fecha-hora de fin
					date = triggerDateEnd.getText().split("/");
					dtEnd.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
					dtEnd.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
					dtEnd.set(Calendar.YEAR, Integer.parseInt("20" + date[2]));
				}
				// Asignar hora
				// Hora-minutos-segundos de inicio
				String[] time = triggerHourBegin.getText().split(":");
				dtBegin.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
				dtBegin.set(Calendar.MINUTE, Integer.parseInt(time[1]));
				dtBegin.set(Calendar.SECOND, Integer.parseInt(time[2]));
				// Hora-minutos-segundos de fin
				time = triggerHourEnd.getText().split(":");
				dtEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
				dtEnd.set(Calendar.MINUTE, Integer.parseInt(time[1]));
				dtEnd.set(Calendar.SECOND, Integer.parseInt(time[2]));
				// Comparar. Fin no puede ser menor a inicio (ni igual)
				if (dtEnd.before(dtBegin) || dtBegin.equals(dtEnd)) {
					JOptionPane.showMessageDialog(this, Language.get("IDS_32631"), getTitle(),
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		// Alarmas
		for (int i = 0; i < alarms.size(); i++) {
			if (!alarms.get(i).isValidForm())
				return false;
		}
		// Salidas
		for (int i = 0; i < analogOutputs.size(); i++) {
			if (!analogOutputs.get(i).isValidForm())
				return false;
		}
		return true;
	}

	/**
	 * Verificar si hubo cambios en el formulario
	 * 
	 * @return <i>true</i> Hay cambios.<br>
	 *         <i>false</i> No hay cambios.
	 */
	private boolean hasChanged() {
		// Contraseña
		newDriver.setHasPassword(enablePassword.isSelected());
		// passwordA's text is stored whether or not the password is enabled.
		newDriver.setPassword(new String(passwordA.getPassword()));
		// Datos de configuración
		newDriver.setIntegrationTime(Integer.valueOf(integrationTimeText.getText()));
		newDriver.setRegisterPeriod(Integer.valueOf(registerTimeText.getText()));
		newDriver.setPrimaryVoltage(Integer.valueOf(primVoltageText.getText()));
		newDriver.setSecundaryVoltage(Integer.valueOf(secVoltageText.getText()));
		newDriver.setPrimaryCurrent(Integer.valueOf(primCurrentText.getText()));
		newDriver.setNominalVoltage(Circontrol.parseDouble(nomVoltageText.getText()));
		newDriver.setNominalFrequency(Circontrol.parseDouble(nomFrequencyText.getText()));
		// These codes must match the ones initDialog reads back. The driver sends thd RMS as
		// distortionIsTHD "T", so the THD option is RMS and the other option FUNDAMENTAL.
		newDriver.setConnection(starRadio.isSelected() ? CVMBDMDriver.STAR : CVMBDMDriver.TRIANGLE);
		newDriver.setScale(lowScaleRadio.isSelected() ? CVMBDMDriver.SCALE_KW : CVMBDMDriver.SCALE_MW);
		newDriver.setThd(distorsionTHD.isSelected() ? CVMBDMDriver.RMS : CVMBDMDriver.FUNDAMENTAL);
		// Maxímetro
		newDriver.setMaxDemandPeriod(Integer.parseInt(maximeterPeriodText.getText()));
		newDriver.setMaxDemandVar((Integer) maximeterVarsCombo.getSelectedItem());
		// Disparador
		boolean ft = triggerVarsCombo.getSelectedIndex() > 0;
		newDriver.setTriggerVariable((String) triggerVarsCombo.getSelectedItem());
		newDriver.setTriggerMax(ft ? Circontrol.parseDouble(triggerMax.getText()) : 0.0);
		newDriver.setTriggerMin(ft ? Circontrol.parseDouble(triggerMin.getText()) : 0.0);
		if (ft && !disableTriggerDateTimes.isSelected()) {
			String[] ds, ts;
			boolean b = false;
			String timeBegin = "";
			String timeEnd = "";
			// Fechas
			ds = triggerDateBegin.getText().split("/");
			ts = triggerHourBegin.getText().split(":");
			// The date part is dd, MM, then "20" and yy. A one-digit day gets a leading zero, so
			// "5/03/26" gives "05032026". With dates disabled, the date part is eight zeros.
			if (!disableTriggerDates.isSelected()) {
				b = ds[0].length() == 1;
				timeBegin = (b ? "0" + ds[0] : ds[0]) + ds[1] + "20" + ds[2];
			} else {
				timeBegin = "00000000";
			}
			// Hora de inicio para el disparador
			timeBegin = timeBegin + ts[0] + ts[1] + ts[2];
			newDriver.setTriggerDateTimeBegin(timeBegin);
			ds = triggerDateEnd.getText().split("/");
			ts = triggerHourEnd.getText().split(":");
			if (!disableTriggerDates.isSelected()) {
				b = ds[0].length() == 1;
				timeEnd = (b ? "0" + ds[0] : ds[0]) + ds[1] + "20" + ds[2];
			} else {
				timeEnd = "00000000";
			}
			// Hora de fin para el disparador
			timeEnd = timeEnd + ts[0] + ts[1] + ts[2];
			newDriver.setTriggerDateTimeEnd(timeEnd);
		} else {
			// With no trigger, or with dates and times disabled, both ends are fourteen zeros, the
			// same length as the built form.
			newDriver.setTriggerDateTimeBegin("00000000000000");
			newDriver.setTriggerDateTimeEnd("00000000000000");
		}
		// Alarmas
		if (newDriver.hasAlarms()) {
			AlarmSubset as = null;
			Alarm a = null;
			for (int n = 0; n < newDriver.getAlarms().size(); n++) {
				as = alarms.get(n);
				a = newDriver.getAlarms().get(n);
				a.setVarCode((Integer) as.variables.getSelectedItem());
				if (a.getVarCode() != 0) {
					a.setMax(Circontrol.parseDouble(as.max.getText()));
					a.setMin(Circontrol.parseDouble(as.min.getText()));
					a.setDelay(Integer.valueOf(as.delay.getText()));
				}
			}
		}
		// Salidas
		if (newDriver.hasAnalogOutputs()) {
			AnalogOutputSubset ao = null;
			AnalogOutput o = null;
			for (int n = 0; n < newDriver.getAnalogOutputs().size(); n++) {
				ao = analogOutputs.get(n);
				o = newDriver.getAnalogOutputs().get(n);
				o.setVarCode((Integer) ao.variables.getSelectedItem());
				if (o.getVarCode() != 0) {
					o.setType((Integer) ao.type.getSelectedItem());
					o.setZero(Circontrol.parseDouble(ao.zero.getText()));
					o.setFullscale(Circontrol.parseDouble(ao.fullScale.getText()));
				}
			}
		}
		// The result depends on CVMBDMDriver.equals. The variable selection in actionPerformed
		// edits newDriver directly, outside this method.
		return !newDriver.equals(oldDriver);
	}

	/**
	 * Confirmar cambios.
	 */
	private void doOK() {
		// Runs in this order: validate, collect and compare, two confirmations, the device
		// password, then write. Any No answer or cancelled password returns with the dialog still
		// open.
		String OPSTR = null;
		// Verificar si cambió el formulario
		if (!isValidForm())
			return;
		if (!hasChanged()) {
			// With nothing changed, the dialog closes the Cancel way and nothing is written.
			doCancel();
			return;
		}
		// Primera confirmación
		OPSTR = Language.get("IDS_00326");
		int op = JOptionPane.showConfirmDialog(this, OPSTR, getTitle(), JOptionPane.YES_NO_OPTION);
		if (op != JOptionPane.YES_OPTION)
			return;
		// Segunda confirmación
		OPSTR = Language.get("IDS_33083");
		op = JOptionPane.showConfirmDialog(this, OPSTR, getTitle(), JOptionPane.YES_NO_OPTION);
		if (op != JOptionPane.YES_OPTION)
			return;
		// Actualizar la configuración
		if (oldDriver.isHasPassword()) {
			// The password checked is the one the device had when it was loaded, not the one typed
			// into this form.
			PasswordDialog pd = new PasswordDialog(this, oldDriver.getPassword(), "IDS_33063");
			pd.setVisible(true);
			if (pd.isCancelled())
				return;
		}
		// Sends newDriver as plain XML through writeConfig, then hides the dialog. This method
		// does not check the outcome of the write.
		writeConfig(newDriver.toPlainXML());
		setVisible(false);
	}

	/**
	 * Interpretar XML
	 * 
	 * @param xml XML.
	 */
	@Override
	protected void parseXmlResponse(String xml) {
		// Ignores null and the reply to a configuration write. Any other reply is parsed as a
		// configuration document and loaded into the form.
		if (xml == null || lastCommand == WRITE_CFG)
			return;
		ByteArrayInputStream bis = null;
		DeviceCfgCVMBDMSAX xmlHandler = new DeviceCfgCVMBDMSAX();
		SAXParser parser = null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		if (factory != null) {
			try {
				// Sin entidades externas
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser = factory.newSAXParser();
				if (parser != null) {
					// The reply is parsed as UTF-8 bytes. A parse or I/O error is printed,
					// initDialog is not called, and the form keeps its previous values.
					bis = new ByteArrayInputStream(xml.getBytes("UTF-8"));
					parser.parse(bis, xmlHandler);
					initDialog(xmlHandler.getDriver());
				}
			} catch (SAXException e) {
				System.out.println(getClass().getName() + " : " + e.getMessage());
			} catch (IOException e) {
				System.out.println(getClass().getName() + " : " + e.getMessage());
			} catch (ParserConfigurationException e) {
				System.out.println(getClass().getName() + " : " + e.getMessage());
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						System.out.println(getClass().getName() + " : " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Dialogo del equipo
	 * 
	 * @param isVisible <i>false</i> Escondido.<br>
	 *                  <i>true</i> Visible.
	 */
	@Override
	protected void setVisibleDriverDialog(boolean isVisible) {
		// Showing the dialog for a device with a password first asks for it, checked against
		// newDriver's password. Cancelling sets canceled and leaves the dialog hidden. Hiding, a
		// device without a password, or no loaded driver goes straight through.
		if (isVisible && oldDriver != null && oldDriver.isHasPassword()) {
			PasswordDialog pd = new PasswordDialog(this, newDriver.getPassword(), "IDS_33062");
			pd.setVisible(true);
			if (pd.isCancelled()) {
				canceled = true;
			} else {
				setVisibleJDialog(isVisible);
			}
		} else {
			setVisibleJDialog(isVisible);
		}
	}

	// ===============================================
	// Métodos Públicos
	// ===============================================

	/**
	 * Inicializa formulario
	 * 
	 * @param driver Objeto del dispositivo.
	 */
	public void initDialog(CVMBDMDriver driver) {
		// The title is set even when driver is null. The %s in the IDS_00523 text becomes the
		// device name, or ??? when there is none.
		setTitle(Language.get("IDS_00523").replace("%s",
				(getDeviceInfo().getName() == null) ? "???" : getDeviceInfo().getName()));
		if (driver == null)
			return;
		// Configuración local
		oldDriver = driver.clone();
		newDriver = driver.clone();
		// Set control elements
		perNumLabel.setText(String.valueOf(deviceInfo.getStNum()));
		modelLabel.setText(driver.getModel());
		idDeviceLabel.setText(getDeviceInfo().getDriver());
		versionLabel.setText(driver.getVersion());
		descriptionLabel.setText(getDeviceInfo().getDescription());
		// Contraseña
		enablePassword.setSelected(driver.isHasPassword());
		if (driver.isHasPassword()) {
			// Both fields get the same password, so an untouched form passes the equality check in
			// isValidForm.
			passwordA.setText(driver.getPassword());
			passwordB.setText(driver.getPassword());
		}
		// Datos de configuración
		integrationTimeText.setText(String.valueOf(driver.getIntegrationTime()));
		registerTimeText.setText(String.valueOf(driver.getRegisterPeriod()));
		primVoltageText.setText(String.valueOf(driver.getPrimaryVoltage()));
		secVoltageText.setText(String.valueOf(driver.getSecundaryVoltage()));
		primCurrentText.setText(String.valueOf(driver.getPrimaryCurrent()));
		nomVoltageText.setText(Circontrol.formatText(driver.getNominalVoltage(), 1));
		nomFrequencyText.setText(Circontrol.formatText(driver.getNominalFrequency(), 1));
		// Any code other than RMS selects the second THD option. Likewise, anything other than
		// STAR selects triangle, and anything other than SCALE_KW selects MW.
		if (driver.getThd() == CVMBDMDriver.RMS) {
			distorsionTHD.setSelected(true);
		} else {
			distorsionD.setSelected(true);
		}
		if (driver.getConnection() == CVMBDMDriver.STAR) {
			starRadio.setSelected(true);
		} else {
			triangleRadio.setSelected(true);
		}
		if (driver.getScale() == CVMBDMDriver.SCALE_KW) {
			lowScaleRadio.setSelected(true);
		} else {
			highScaleRadio.setSelected(true);
		}
		// Maxímetro
		maximeterPeriodText.setText(String.valueOf(driver.getMaxDemandPeriod()));
		maximeterVarsCombo.setSelectedItem(driver.getMaxDemandVar());
		// Disparador
		triggerVarsCombo.setSelectedItem(driver.getTriggerVariable());
		// This compares the item with the literal "NONE", while the listener and isValidForm test
		// index 0.
		if (!"NONE".equals(triggerVarsCombo.getSelectedItem())) {
			setEnabledTrigger(true);
			triggerMax.setText(Circontrol.formatText(driver.getTriggerMax(), 1));
			triggerMin.setText(Circontrol.formatText(driver.getTriggerMin(), 1));
			boolean dates65535 = driver.isTriggerDateDisabled();
			boolean times65535 = driver.isTriggerTimeDisabled();
			// Disabled dates tick only disableTriggerDates. The dates-and-times box is ticked only
			// when both dates and times are disabled, so disabled dates with set times leave just
			// the first box ticked.
			disableTriggerDates.setSelected(dates65535);
			disableTriggerDateTimes.setSelected(dates65535 && times65535);
			// Each of the four texts keeps its initComponents default when the driver returns null
			// for it.
			String dateStr = driver.getTriggerBeginDate();
			if (dateStr != null)
				triggerDateBegin.setText(dateStr);
			dateStr = driver.getTriggerBeginTime();
			if (dateStr != null)
				triggerHourBegin.setText(dateStr);
			dateStr = driver.getTriggerEndDate();
			if (dateStr != null)
				triggerDateEnd.setText(dateStr);
			dateStr = driver.getTriggerEndTime();
			if (dateStr != null)
				triggerHourEnd.setText(dateStr);
		} else {
			setEnabledTrigger(false);
		}
		// Alarmas
		if (driver.hasAlarms()) {
			AlarmSubset as = null;
			for (Alarm a : driver.getAlarms()) {
				as = alarms.get(a.getNum());
				as.setEnable(true);
				as.setValues(a.getVarCode(), a.getMax(), a.getMin(), a.getDelay());
			}
		}
		// Salidas
		if (driver.hasAnalogOutputs()) {
			AnalogOutputSubset as = null;
			for (AnalogOutput o : driver.getAnalogOutputs()) {
				as = analogOutputs.get(o.getNum());
				as.setEnable(true);
				as.setValues(o.getVarCode(), o.getType(), o.getZero(), o.getFullscale());
			}
		}
	}

	// ===============================================
	// ActionListener
	// ===============================================

	@Override
	public void actionPerformed(ActionEvent e) {
		String ac = e.getActionCommand();
		// INITCONT, RESET and SINCRO each ask for confirmation, send one command with putCommand,
		// and report success or failure from its boolean result.
		if (ac.indexOf("INITCONT") == 0) {
			String msg = Language.get("IDS_00328");
			int op = JOptionPane.showConfirmDialog(this, msg, Language.get("IDS_34407"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (op == JOptionPane.YES_OPTION) {
				boolean f = putCommand(SEND_COUNTER_RESET);
				msg = f ? Language.get("IDS_34596") : Language.get("IDS_34597");
				JOptionPane.showMessageDialog(this, msg, Language.get("IDS_34407"),
						f ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
			}
		} else if (ac.indexOf("RESET") == 0) {
			String msg = Language.get("IDS_00327");
			int op = JOptionPane.showConfirmDialog(this, msg, Language.get("IDS_00296"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (op == JOptionPane.YES_OPTION) {
				boolean f = putCommand(SEND_MAXDEMAND_RESET);
				msg = f ? Language.get("IDS_34594") : Language.get("IDS_34595");
				JOptionPane.showMessageDialog(this, msg, Language.get("IDS_00296"),
						f ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
			}
		} else if (ac.indexOf("SINCRO") == 0) {
			String msg = Language.get("IDS_32921");
			int op = JOptionPane.showConfirmDialog(this, msg, Language.get("IDS_32920"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (op == JOptionPane.YES_OPTION) {
				boolean f = putCommand(SEND_CLOCK);
				msg = f ? Language.get("IDS_32924") : Language.get("IDS_32923");
				JOptionPane.showMessageDialog(this, msg, Language.get("IDS_32920"),
						f ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
			}
		} else if ("VARSELECT".equals(ac)) {
			// The selection dialog receives a DeviceInfo whose id is the device name, and the
			// current variables prefixed with that name and a dot. For example, device "D1" and
			// variable "V" become "D1.V".
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setId(this.deviceInfo.getName());
			String type = "GSTD";
			String groupName = null;
			String serverURL = Utils_2.getDefaultUrl();
			SelectVariablesDialog svd = null;
			Vector<String> v = new Vector<>();
			for (String s : newDriver.getVariables()) {
				v.add(this.deviceInfo.getName() + "." + s);
			}
			svd = new SelectVariablesDialog(this, this.deviceInfo.getDriver(), v, 126);
			svd.setupDialog(deviceInfo, type, groupName, serverURL);
			svd.pack();
			svd.setSize(new Dimension(800, 600));
			svd.setLocationRelativeTo(this);
			svd.setVisible(true);
			svd.frozen();
			svd.dispose();
			// Only an accepted, non-empty selection replaces newDriver's variables, and the
			// device-name prefix is stripped so "D1.V" goes back to "V". A cancel, or an accepted
			// empty selection, keeps the old list.
			if (svd.isCanceled() || svd.isAccepted()) {
				if (svd.isAccepted()) {
					Vector<String> vs = svd.getSelectedVariables();
					if (vs == null || vs.isEmpty())
						return;
					newDriver.getVariables().clear();
					for (String s : vs) {
						newDriver.addVariable(s.replace(this.deviceInfo.getName() + ".", ""));
					}
				}
			}
		} else if ("OK".equals(ac)) {
			doOK();
		} else if ("CANCEL".equals(ac)) {
			doCancel();
		}
	}

	// ===============================================
	// Clases internas
	// ===============================================

	/**
	 * Subpanel de alarma
	 */
	private class AlarmSubset {
		// Atributos
		public JComboBox variables;
		public CustomJTextField max;
		public CustomJTextField min;
		public CustomJTextField delay;
		//
		private final int MAX_MAX_CHARS = 10;
		private final int MIN_MAX_CHARS = 10;
		private final int DELAY_MAX_CHARS = 4;

		/**
		 * Inicializar subpanel
		 */
		public AlarmSubset() {
			// The three fields take no pattern and stay disabled until a variable with a non-zero
			// id is chosen in the combo.
			max = new CustomJTextField(MAX_MAX_CHARS, null);
			max.setEnabled(false);
			max.setShowAutoTooltip(true);
			min = new CustomJTextField(MIN_MAX_CHARS, null);
			min.setEnabled(false);
			min.setShowAutoTooltip(true);
			delay = new CustomJTextField(DELAY_MAX_CHARS, null);
			delay.setEnabled(false);
			delay.setShowAutoTooltip(true);
			Vector<Integer> vars = new Vector<>();
			// The combo holds alarmCfg row indexes, not variable ids. The table is read up to the
			// first row whose column 0 is -1.
			for (int i = 0; (int) CVMBDMVariablesList.alarmCfg[i][0] != -1; i++) {
				vars.add(i);
			}
			variables = new JComboBox<>(vars);
			variables.setRenderer(new VariablesListCellRenderer());
			variables.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// An id of 0 marks the no-variable row. Any other row enables max and delay,
					// and enables min only for variables that are not byPulse.
					int n = (Integer) variables.getSelectedItem();
					VariableInfo vi = new VariableInfo(CVMBDMVariablesList.alarmCfg[n]);
					boolean isSel = vi.id != 0;
					boolean isByPulse = vi.byPulse;
					// Verificar si está seleccionada
					if (isSel) {
						max.setEnabled(true);
						delay.setEnabled(true);
						delay.setEnabled(true);
						if (vi.byPulse)
							min.setEnabled(false);
						else
							min.setEnabled(true);
						// Decimales según el factor
						int digits = (int) Math.log10(vi.factor);
						int type = vi.valueType;
						double oper1 = 0, oper2 = 0;
						// oper2 is passed before oper1 below. Type 2 gives oper2 = -1 + 10^-digits
						// and oper1 = 1, so digits 2 gives -0.99 and 1. Type 4 gives 0 and 100,
						// and any other type gives -9999999 and 9999999.
						switch (type) {
						case 2:
							oper1 = 1;
							oper2 = -1 + (1 / Math.pow(10.0, digits));
							break;
						case 4:
							oper1 = 100;
							oper2 = 0;
							break;
						default:
							oper1 = 9999999;
							oper2 = -9999999;
							break;
						}
						// Aplicar propiedades
						if (isByPulse) {
							// For byPulse variables, max gets 10^-digits and 9999999 instead
							// (digits 1 gives 0.1), and min is not reconfigured.
							oper2 = 1 / Math.pow(10.0, digits);
							max.changeDocumentProperties(MAX_MAX_CHARS, 2,
									digits, oper2, 9999999, null, null, false);
						} else {
							max.changeDocumentProperties(MAX_MAX_CHARS, 2,
									digits, oper2, oper1, null, null, false);
						}
						if (min.isEnabled() && !isByPulse)
							min.changeDocumentProperties(MIN_MAX_CHARS, 2,
									digits, oper2, oper1, null, null, false);
						// Delay gets 0 digits and the values 0 and 9999, whatever the variable.
						delay.changeDocumentProperties(DELAY_MAX_CHARS, 2,
								0, 0, 9999, null, null, false);
					} else {
						max.setEnabled(false);
						min.setEnabled(false);
						delay.setEnabled(false);
					}
				}
			});
		}

		/**
		 * Asignar configuración
		 * 
		 * @param varCode  Código de variable
		 * @param max      valor máximo
		 * @param min      valor mínimo
		 * @param delay    tiempo de retraso
		 */
		public void setValues(int varCode, double max, double min, int delay) {
			// varCode is looked up as a combo item, that is an alarmCfg row index. Selecting it
			// first lets the listener set each field's decimals, which formatText then reads back
			// from the document filter.
			variables.setSelectedItem(varCode);
			this.max.setText(Circontrol.formatText(max,
					((CustomJTextField.JTextFieldFilter) this.max.getDocument()).getNumDecimals()));
			this.min.setText(Circontrol.formatText(min,
					((CustomJTextField.JTextFieldFilter) this.min.getDocument()).getNumDecimals()));
			this.delay.setText(String.valueOf(delay));
		}

		/**
		 * Habilitar alarma
		 * 
		 * @param enable Habilitar.
		 */
		public void setEnable(boolean enable) {
			// b is read before anything is enabled, so a row still at index 0 keeps its fields off
			// even when enable is true.
			boolean b = variables.getSelectedIndex() == 0;
			variables.setEnabled(enable);
			max.setEnabled((!b) && enable);
			min.setEnabled((!b) && enable);
			delay.setEnabled((!b) && enable);
		}

		/**
		 * Validar formulario
		 * 
		 * @return <i>true</i> Correcto.<br>
		 *         <i>false</i> Incorrecto.
		 */
		public boolean isValidForm() {
			// A row at index 0 is always valid. Otherwise max, min and delay must each pass, and
			// the first failing field gets focus.
			if (variables.getSelectedIndex() > 0) {
				if (max.isValidated() == false) {
					max.requestFocus();
					return false;
				}
				if (min.isValidated() == false) {
					min.requestFocus();
					return false;
				}
				if (delay.isValidated() == false) {
					delay.requestFocus();
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Subpanel de Salida
	 */
	private class AnalogOutputSubset {
		// Atributos
		public JComboBox variables;
		public JComboBox type;
		public CustomJTextField zero;
		public CustomJTextField fullScale;
		//
		private final int MAX_CHARS_ZERO = 4;
		private final int MAX_CHARS_FULLSCALE = 4;
		private final int MIN_ZERO = 0;
		private final int MAX_ZERO = 9999;
		private final int MIN_FULLSCALE = 0;
		private final int MAX_FULLSCALE = 9999;

		/**
		 * Inicializar subpanel
		 */
		@SuppressWarnings("unchecked")
		public AnalogOutputSubset() {
			// Tipo
			Integer[] types = { AnalogOutput.TYPE_0_0, AnalogOutput.TYPE_0_4 };
			// Two output types, which AnalogOutputTypeListCellRenderer shows as 0-20mA and 4-20mA.
			type = new JComboBox<>(types);
			type.setEnabled(false);
			type.setRenderer(new AnalogOutputTypeListCellRenderer());
			// Zero
			zero = new CustomJTextField(MAX_CHARS_ZERO, 0, MIN_ZERO, MAX_ZERO);
			zero.setShowAutoTooltip(true);
			zero.setEnabled(false);
			zero.setShowAutoTooltip(true);
			// Escala completa
			fullScale = new CustomJTextField(MAX_CHARS_FULLSCALE, 0, MIN_FULLSCALE, MAX_FULLSCALE);
			fullScale.setShowAutoTooltip(true);
			fullScale.setEnabled(false);
			fullScale.setShowAutoTooltip(true);
			// Variables
			Vector vars = new Vector<>();
			// Only alarmCfg rows whose column 1 (the id) is below 31 are offered. The items are
			// still row indexes, so a combo position can differ from the row index it holds.
			for (int i = 0; (int) CVMBDMVariablesList.alarmCfg[i][0] != -1; i++) {
				if ((int) CVMBDMVariablesList.alarmCfg[i][1] < 31) {
					vars.add(i);
				}
			}
			variables = new JComboBox<>(vars);
			variables.setRenderer(new VariablesListCellRenderer());
			variables.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Type, zero and full scale are switched on together whenever the chosen row's
					// id is not 0.
					int n = (Integer) variables.getSelectedItem();
					VariableInfo vi = new VariableInfo(CVMBDMVariablesList.alarmCfg[n]);
					boolean isSel = vi.id != 0;
					// Verificar si está seleccionada
					type.setEnabled(isSel);
					zero.setEnabled(isSel);
					fullScale.setEnabled(isSel);
				}
			});
		}

		/**
		 * Asignar configuración.
		 * 
		 * @param varCode variable.
		 * @param type    tipo.
		 * @param zero    cero.
		 * @param scale   escala.
		 */
		public void setValues(int varCode, int type, double zero, double scale) {
			variables.setSelectedItem(varCode);
			// The type is selected by value among TYPE_0_0 and TYPE_0_4. The number fields are
			// formatted with the decimals of their documents.
			this.type.setSelectedItem(type);
			this.zero.setText(Circontrol.formatText(zero,
					((CustomJTextField.JTextFieldFilter) this.zero.getDocument()).getNumDecimals()));
			this.fullScale.setText(Circontrol.formatText(scale,
					((CustomJTextField.JTextFieldFilter) this.fullScale.getDocument()).getNumDecimals()));
		}

		/**
		 * Habilitar salida.
		 * 
		 * @param enable Habilcitar.
		 */
		public void setEnable(boolean enable) {
			// Unlike AlarmSubset.setEnable, this sets all four controls to enable without looking
			// at the selected variable.
			variables.setEnabled(enable);
			this.type.setEnabled(enable);
			this.zero.setEnabled(enable);
			this.fullScale.setEnabled(enable);
		}

		/**
		 * Validar formulario
		 * 
		 * @return <i>true</i> Correcto.<br>
		 *         <i>false</i> Incorrecto.
		 */
		public boolean isValidForm() {
			// A row at index 0 is always valid. Otherwise zero and full scale must pass, and the
			// first failing field gets focus.
			if (variables.getSelectedIndex() > 0) {
				if (zero.isValidated() == false) {
					zero.requestFocus();
					return false;
				}
				if (fullScale.isValidated() == false) {
					fullScale.requestFocus();
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Variable info
	 */
	public class VariableInfo {
		public int valueType;
		public int id;
		public int text1;
		public int text2;
		public int text3;
		public int text4;
		public double factor;
		public String units;
		public boolean byPulse;

		/**
		 * Inicializar
		 * @param obj Datos desde lista.
		 */
		public VariableInfo(Object[] obj) {
			// Each of columns 0 to 8 of an alarmCfg row is cast to its field type. A row holding a
			// different type in any column fails with ClassCastException.
			this.valueType = (int) obj[0];
			this.id = (int) obj[1];
			this.text1 = (int) obj[2];
			this.text2 = (int) obj[3];
			this.text3 = (int) obj[4];
			this.text4 = (int) obj[5];
			this.factor = (double) obj[6];
			this.units = (String) obj[7];
			this.byPulse = (boolean) obj[8];
		}

	}

	// ===============================================================================
	// Clases de renderización
	/**
	 * Renderiza la lista de variables de disparo.
	 */
	private class TriggerVariablesListCellRenderer implements ListCellRenderer {
		// Motor por defecto
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		/**
		 * Renderizador de celda
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			String str = "";
			// value is a trigger variable name. Its triggerVars row supplies up to two text ids in
			// columns 1 and 2, joined by a space, and a 0 id is skipped.
			int n = CVMBDMDriver.getTriggerVarIndex((String) value);
			int text1 = (int) triggerVars[n][1];
			int text2 = (int) triggerVars[n][2];
			if (text1 != 0)
				str += Language.get(Utils_2.getMessageId(text1));
			if (text2 != 0)
				str += " " + Language.get(Utils_2.getMessageId(text2));
			return (JLabel) defaultRenderer.getListCellRendererComponent(list, str, index, isSelected, cellHasFocus);
		}

	}

	/**
	 * Renderiza listas de variables
	 */
	private class VariablesListCellRenderer implements ListCellRenderer {
		// Motor por defecto
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		/**
		 * Renderizador de celda
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			String str = null;
			// Negative values show the IDS_00242 text.
			if ((int) value < 0)
				str = new String(Language.get("IDS_00242"));
			else {
				str = "";
				int n = (int) value;
				VariableInfo vi = new VariableInfo(CVMBDMVariablesList.alarmCfg[n]);
				int text1 = 0, text2 = 0, text3 = 0, text4 = 0;
				// Ids 400 to 423 and 424 to 447 use text1 as a template whose %d becomes a 1-based
				// number. For example, id 402 gives 3 and id 424 gives 1.
				if (vi.id >= 400 && vi.id <= 423) {
					str = Language.get(Utils_2.getMessageId(vi.text1));
					if (str != null)
						str = str.replace("%d", String.valueOf(vi.id - 399));
				} else if (vi.id >= 424 && vi.id <= 447) {
					str = Language.get(Utils_2.getMessageId(vi.text1));
					if (str != null)
						str = str.replace("%d", String.valueOf(vi.id - 423));
				} else {
					// Any other id joins up to four text ids with spaces, skipping zeros, and
					// appends the units when they are neither null nor empty.
					text1 = vi.text1;
					text2 = vi.text2;
					text3 = vi.text3;
					text4 = vi.text4;
					if (text1 != 0)
						str += Language.get(Utils_2.getMessageId(text1));
					if (text2 != 0)
						str += " " + Language.get(Utils_2.getMessageId(text2));
					if (text3 != 0)
						str += " " + Language.get(Utils_2.getMessageId(text3));
					if (text4 != 0)
						str += " " + Language.get(Utils_2.getMessageId(text4));
					if (vi.units != null && !vi.units.equals(""))
						str += " " + vi.units;
				}
			}
			return (JLabel) defaultRenderer.getListCellRendererComponent(list, str, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Renderizador de tipos de salidas
	 */
	private class AnalogOutputTypeListCellRenderer implements ListCellRenderer {
		// Motor por defecto
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		/**
		 * Renderizador de celda
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// TYPE_0_0 shows "0-20mA" and any other Integer shows "4-20mA". Values that are not
			// Integers are shown unchanged.
			Object str = value instanceof Integer ? ((int) value == AnalogOutput.TYPE_0_0 ? "0-20mA" : "4-20mA") : value;
			return (JLabel) defaultRenderer.getListCellRendererComponent(list, str, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Renderizador de la lista de variables del maxímetro
	 */
	private class MaxDemandVarsListCellRenderer implements ListCellRenderer {
		// Motor por defecto
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		/**
		 * Renderizador de celda
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// MAXDEMANDVAR_AIII, MAXDEMANDVAR_KVA and MAXDEMANDVAR_KW each get their own text id;
			// any other code, including MAXDEMANDVAR_NONE, gets IDS_10124.
			Object str = value instanceof Integer ? (Language.get("IDS_" + (
					((int) value == CVMBDMDriver.MAXDEMANDVAR_AIII) ? "00239" : (((int) value == CVMBDMDriver.MAXDEMANDVAR_KVA) ? "00238" : (((int) value == CVMBDMDriver.MAXDEMANDVAR_KW) ? "00237" : "10124")))))
					: value;
			return (JLabel) defaultRenderer.getListCellRendererComponent(list, str, index, isSelected, cellHasFocus);
		}
	}
}
