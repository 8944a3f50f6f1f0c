/*
 * Edits the configuration of a QNA4-family meter in a modal dialog. A READ_CFG reply is parsed
 * into oldDriver, cloned into newDriver and shown in text fields, password boxes and radio groups.
 * The validator table gives each numeric field a scale factor, range and default: stored integers
 * are divided by the factor for display and multiplied back when the form is copied into
 * newDriver. On OK the form is validated, written into newDriver and compared with oldDriver.
 * After the confirmations and an optional write-password prompt, the result is sent with
 * writeConfig. setVisibleDriverDialog marks the dialog canceled unless a reply has already filled
 * newDriver.
 */
package SelvoVan.Dialogs.QNA;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.QNA.QNA4Driver;
import SelvoVan.Base.Drivers.QNA.QNASetupFile;
import SelvoVan.Base.LanteVel.JTextFieldLimit;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Parsers.DeviceCfgQNA4SAX;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Acts as its own ActionListener: the four buttons are told apart in actionPerformed by their
 * action commands SINCRO, VARSELECT, OK and CANCEL.
 */
public class QNA4MainDialog extends BaseConfigDeviceDialog implements ActionListener {
	
	/**
	 * Read-only labels filled by initDialog. initComponents sets each to a single space before the
	 * panels measure them with Utils_2.getComponentHeight.
	 */
	private JLabel numPerLabel;
	private JLabel modelLabel;
	private JLabel idLabel;
	private JLabel versionLabel;
	private JLabel descriptionLabel;
	private JLabel serialNumberLabel;
	/**
	 * Shows how many variables are selected. It is set from newDriver in initDialog and again
	 * after an accepted VARSELECT.
	 */
	private JLabel variablesSelected;
	
	/**
	 * Toggling either box enables or disables its pair of password fields. When a box is unticked,
	 * updateNewDriverConfig resets that password in newDriver and isValidated skips its checks.
	 */
	private JCheckBox enableReadPassword;
	private JCheckBox enableWritePassword;
	
	/**
	 * Each A field holds the password and its B field holds the repeated entry. Only A is copied
	 * into newDriver; B is only compared with A in isValidated.
	 */
	private JPasswordField passwordReadA;
	private JPasswordField passwordReadB;
	private JPasswordField passwordWriteA;
	private JPasswordField passwordWriteB;
	
	/**
	 * Numeric fields, bound to the QNA_* validator keys in applyTextFieldsValidatos.
	 * secCurrentText and secCurrentNText are made non-editable in initComponents.
	 */
	private CustomJTextField periodText;
	private CustomJTextField primVoltageText;
	private CustomJTextField secVoltageText;
	private CustomJTextField primCurrentText;
	private CustomJTextField secCurrentText;
	private CustomJTextField primCurrentNText;
	private CustomJTextField secCurrentNText;
	private CustomJTextField nomVoltageText;
	private CustomJTextField nomFrequencyText;
	
	/**
	 * mesurePointText and commentText are free text limited to a pattern, while the other six
	 * fields hold values scaled by ten and titled as percentages.
	 */
	private CustomJTextField mesurePointText;
	private CustomJTextField commentText;
	private CustomJTextField overvoltageText;
	private CustomJTextField overvoltageHystText;
	private CustomJTextField sagText;
	private CustomJTextField sagHystText;
	private CustomJTextField interruptionText;
	private CustomJTextField interruptionHystText;
	
	/**
	 * Copied and compared only when newDriver has a WAT file. initDialog disables it otherwise.
	 */
	private CustomJTextField energyPeriodText;
	
	/**
	 * Circuit choice, saved as 0 for triphasicRadio and 1 for aaronRadio. It is loaded from the
	 * device and left enabled only for QNA412 drivers.
	 */
	private JRadioButton triphasicRadio;
	private JRadioButton aaronRadio;
	
	/**
	 * Connection choice, saved as 0 for triangleRadio and 1 for starRadio. It is also pushed into
	 * newDriver before the variable selection dialog opens.
	 */
	private JRadioButton triangleRadio;
	private JRadioButton starRadio;
	
	private JButton varSelectionButton;
	private JButton sincroButton;
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * Keyed by the QNA_* constants and built once per dialog in the constructor. initDialog may
	 * widen the QNA_NOMINAL_V entry in place.
	 */
	private HashMap<Integer, VarConfig> validator; 
	
	/**
	 * Set by hasChanged and read by the OK branch, which stores both on newDriver before writing.
	 */
	private boolean passwordChanged;
	private boolean setupChanged;
	
	/**
	 * oldDriver keeps the configuration as parsed from the device and is only read or compared
	 * against. newDriver is the clone made in initDialog and receives every edit from the form.
	 */
	protected QNA4Driver oldDriver;
	protected QNA4Driver newDriver;
	
	/**
	 * Keys into validator and into the field map built in applyTextFieldsValidatos; they have no
	 * other use in this class.
	 */
	private final int QNA_PERIOD = 0;
	private final int QNA_PRIMARY_V = 1;
	private final int QNA_SECONDARY_V = 2;
	private final int QNA_PRIMARY_A = 3;
	private final int QNA_SECONDARY_A = 4;
	private final int QNA_PRIMARY_AN = 5;
	private final int QNA_SECONDARY_AN = 6;
	private final int QNA_NOMINAL_V = 7;
	private final int QNA_NOMINAL_HZ = 8;
	private final int QNA_THRESHOLD_OVERVOLTAGE = 9;
	private final int QNA_THRESHOLD_SAG = 10;
	private final int QNA_THRESHOLD_INTERRUPTION = 11;
	private final int QNA_HYSTERESIS_OVERVOLTAGE = 12;
	private final int QNA_HYSTERESIS_SAG = 13;
	private final int QNA_HYSTERESIS_INTERRUPTION = 14;
	private final int QNA_ENERGY_PERIOD = 15;
	
	/**
	 * Used both as the minimum size and as the fixed bounds set in doPanels.
	 */
	public static final int DEFAULT_WIDTH = 960;
	public static final int DEFAULT_HEIGHT = 590;
	
	/**
	 * Builds the whole form at once with default values. Device values appear only once
	 * parseXmlResponse handles a READ_CFG reply and calls initDialog.
	 */
	public QNA4MainDialog(Window owner, PVDeviceInfo deviceInfo, PVDeviceInfo chainInfo)
	{
		super(owner, deviceInfo, chainInfo);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setProgressDialogFullMode(true);
		
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		
		// Order matters here. The validator table must exist before initComponents, whose
		// applyTextFieldsValidatos reads it, and the fields must exist before doPanels measures
		// and places them.
		initQNAValidationStructure();
		
		passwordChanged = false;
		setupChanged = false;
		
		// canceled and isAutoConfig come from the base dialog. setVisibleDriverDialog sets
		// canceled again when no driver was loaded or the read password prompt is cancelled.
		canceled = false;
		isAutoConfig = true;
		
		initComponents();
		doPanels();
		
	}
	
	/**
	 * Limits for one numeric field. factor is a power of ten: display value = stored value /
	 * factor, and log10(factor) gives the decimals shown, so 10 means one decimal. defaultValue,
	 * min and max are in stored units.
	 */
	private class VarConfig
	{
		int maxChars;
		double factor;
		double defaultValue;
		double min;
		double max;
		
		public VarConfig(int maxChars, double factor, double defaultValue, double min, double max)
		{
			this.maxChars = maxChars;
			this.factor = factor;
			this.defaultValue = defaultValue;
			this.min = min;
			this.max = max;
		}
	}
	
	/**
	 * Columns are maxChars, factor, default, min and max, in stored units. For QNA_NOMINAL_V,
	 * factor 100 turns 23000 into a default of 230.00 with a shown range of 50.00 to 500.00. For
	 * QNA_NOMINAL_HZ, factor 10 gives 50.0 with a range of 50.0 to 60.0.
	 */
	private void initQNAValidationStructure()
	{
		validator = new HashMap<Integer, VarConfig>();
		
		// Factor 1, so the period is typed as a whole number from 1 to 120, default 10.
		// QNA_ENERGY_PERIOD uses the same limits, and updateNewDriverConfig multiplies both by 60
		// before storing.
		validator.put(QNA_PERIOD, 	 				new VarConfig(3,	1.0,	  10.0,	 1.0,    120.0));
		
		// Primary values use factor 1 and are shown without decimals; primary voltage allows up to
		// 500000.
		validator.put(QNA_PRIMARY_V, 	 			new VarConfig(6,	1.0, 	   1.0,	 1.0, 500000.0));
		// Factor 10 turns the stored range 10..9999 into 1.0..999.9 on screen, with a default of
		// 1.0.
		validator.put(QNA_SECONDARY_V, 	 			new VarConfig(5,   10.0,	  10.0,	10.0,   9999.0));
		validator.put(QNA_PRIMARY_A, 	 			new VarConfig(5,	1.0,	   5.0,	 1.0,  10000.0));
		// Secondary currents range from 1 to 5 with default 5. Their fields are not editable, so
		// they show this default or the device value.
		validator.put(QNA_SECONDARY_A, 	 			new VarConfig(5,	1.0,	   5.0,	 1.0,      5.0));
		validator.put(QNA_PRIMARY_AN, 	 			new VarConfig(5,	1.0,	   5.0,	 1.0,  10000.0));
		validator.put(QNA_SECONDARY_AN, 	 		new VarConfig(5,	1.0,	   5.0,	 1.0,      5.0));
		validator.put(QNA_NOMINAL_V, 	 			new VarConfig(6,  100.0, 23000.0, 5000.0, 50000.0));
		validator.put(QNA_NOMINAL_HZ, 	 			new VarConfig(4,   10.0, 	 500.0,	500.0,   600.0));
		// Thresholds and hystereses use factor 10: overvoltage 100.0..150.0 (default 110.0), sag
		// 50.0..97.0 (90.0), interruption 1.0..20.0 (10.0), and each hysteresis 0.0..5.0 (2.0).
		validator.put(QNA_THRESHOLD_OVERVOLTAGE,	new VarConfig(5,   10.0,	1100.0,	1000.0, 1500.0));
		validator.put(QNA_HYSTERESIS_OVERVOLTAGE,	new VarConfig(3,   10.0,	  20.0,	 0.0,     50.0));
		validator.put(QNA_THRESHOLD_SAG,			new VarConfig(4,   10.0,     900.0, 500.0,   970.0));
		validator.put(QNA_HYSTERESIS_SAG,			new VarConfig(3,   10.0,      20.0,	 0.0,     50.0));
		validator.put(QNA_THRESHOLD_INTERRUPTION,	new VarConfig(4,   10.0,	 100.0,	10.0,    200.0));
		validator.put(QNA_HYSTERESIS_INTERRUPTION,	new VarConfig(3,   10.0,	  20.0,	 0.0,     50.0));
		validator.put(QNA_ENERGY_PERIOD, 	 		new VarConfig(3,	1.0, 	  10.0,	 1.0,    120.0));
		
	}
	
	/**
	 * Places two label columns side by side, each a stack of title-over-value pairs. The left
	 * column shows numPer, id and description; the right shows model, serial number and version.
	 * Each layout gets one size per component, added in the same order as the components.
	 */
	private JPanel getInfoPanel()
	{
		JLabel numPerTitleLabel = new JLabel(Language.get("IDS_00283"));
		JLabel modelTitleLabel = new JLabel(Language.get("IDS_00285"));
		JLabel idTitleLabel = new JLabel(Language.get("IDS_00290"));
		JLabel versionTitleLabel = new JLabel(Language.get("IDS_00286"));
		JLabel descriptionTitleLabel = new JLabel(Language.get("IDS_00284"));
		JLabel serialNumberTitleLabel = new JLabel(Language.get("IDS_32314"));
		
		JPanel leftPanel = null, rightPanel = null;
		JPanel infoBox;
		
		leftPanel = new JPanel();
		// In this class, false layouts take measured sizes from getComponentHeight and true
		// layouts take them from getComponentWidth.
		XCLayout layout = new XCLayout(false);
		layout.addSize(-Utils_2.getComponentHeight(numPerTitleLabel));
		layout.addSize(-Utils_2.getComponentHeight(numPerLabel));
		layout.addSize( 50.0);
		layout.addSize(-Utils_2.getComponentHeight(idTitleLabel));
		layout.addSize(-Utils_2.getComponentHeight(idLabel));
		layout.addSize( 50.0);
		layout.addSize(-Utils_2.getComponentHeight(descriptionTitleLabel));
		layout.addSize(-Utils_2.getComponentHeight(descriptionLabel));
		layout.addSize(-1.0);
		leftPanel.setLayout(layout);
		leftPanel.add(numPerTitleLabel);
		leftPanel.add(numPerLabel);
		leftPanel.add(new JPanel());
		leftPanel.add(idTitleLabel);
		leftPanel.add(idLabel);
		leftPanel.add(new JPanel());
		leftPanel.add(descriptionTitleLabel);
		leftPanel.add(descriptionLabel);
		leftPanel.add(new JPanel());

		
		rightPanel = new JPanel();
		// The right column copies the left column's size list instead of measuring its own labels,
		// so its three title/value rows line up with the left ones.
		XCLayout leftLayout = layout;
		layout = new XCLayout(false);
		for (Double d : leftLayout.getSizes()) {
			layout.addSize(d);
		}
		rightPanel.setLayout(layout);
		rightPanel.add(modelTitleLabel);
		rightPanel.add(modelLabel);
		rightPanel.add(new JPanel());
		rightPanel.add(serialNumberTitleLabel);
		rightPanel.add(serialNumberLabel);
		rightPanel.add(new JPanel());
		rightPanel.add(versionTitleLabel);
		rightPanel.add(versionLabel);
		rightPanel.add(new JPanel());
		
		
		infoBox = new JPanel();
		infoBox.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00282")));
		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize( 50.0);
		layout.addSize(-1.0);
		layout.addSize( 50.0);
		layout.addSize(-1.0);
		infoBox.setLayout(layout);
		infoBox.add(new JPanel());
		infoBox.add(leftPanel);
		infoBox.add(new JPanel());
		infoBox.add(rightPanel);
		infoBox.add(new JPanel());

		
		return infoBox;
	}
	
	/**
	 * The left column is the read password and the right column the write password. Each has its
	 * enable box, the password field and its repeat field. Both columns use the same label keys,
	 * so only the column position tells them apart.
	 */
	private JPanel getPasswordPanel()
	{
		JLabel readATextLabel = new JLabel(Language.get("IDS_00291"));
		JLabel readBTextLabel = new JLabel(Language.get("IDS_00291"));
		
		JLabel writeATextLabel = new JLabel(Language.get("IDS_00582"));
		JLabel writeBTextLabel = new JLabel(Language.get("IDS_00582"));

		
		JPanel leftPanel = null, rightPanel = null;
		JPanel infoBox;
		
		leftPanel = new JPanel();
		XCLayout layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(enableReadPassword));
		layout.addSize(50.0);
		layout.addSize(-Utils_2.getComponentHeight(readATextLabel));
		layout.addSize(-Utils_2.getComponentHeight(passwordReadA));
		layout.addSize(50.0);
		layout.addSize(-Utils_2.getComponentHeight(writeATextLabel));
		layout.addSize(-Utils_2.getComponentHeight(passwordReadB));
		layout.addSize(-1.0);
		leftPanel.setLayout(layout);
		leftPanel.add(new JPanel());
		leftPanel.add(enableReadPassword);
		leftPanel.add(new JPanel());
		leftPanel.add(readATextLabel);
		leftPanel.add(passwordReadA);
		leftPanel.add(new JPanel());
		leftPanel.add(writeATextLabel);
		leftPanel.add(passwordReadB);
		leftPanel.add(new JPanel());

		
		rightPanel = new JPanel();
		// The copied sizes keep the write column's rows aligned with the read column's.
		XCLayout leftLayout = layout;
		layout = new XCLayout(false);
		for (Double d : leftLayout.getSizes()) {
			layout.addSize(d);
		}
		rightPanel.setLayout(layout);
		rightPanel.add(new JPanel());
		rightPanel.add(enableWritePassword);
		rightPanel.add(new JPanel());
		rightPanel.add(readBTextLabel);
		rightPanel.add(passwordWriteA);
		rightPanel.add(new JPanel());
		rightPanel.add(writeBTextLabel);
		rightPanel.add(passwordWriteB);
		rightPanel.add(new JPanel());
		
		
		infoBox = new JPanel();
		infoBox.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00291")));
		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize( 50.0);
		layout.addSize(-1.0);
		layout.addSize( 50.0);
		layout.addSize(-1.0);
		infoBox.setLayout(layout);
		infoBox.add(new JPanel());
		infoBox.add(leftPanel);
		infoBox.add(new JPanel());
		infoBox.add(rightPanel);
		infoBox.add(new JPanel());

		
		return infoBox;
	}
	
	
	/**
	 * Builds the general settings box: primary values on the left, secondary values on the right,
	 * each column ending in a radio group, with the clock sync button below. nHzTextLabel titles
	 * the triphasicRadio/aaronRadio group, while nominalFrequencyTextLabel sits above
	 * nomFrequencyText.
	 */
	private JPanel getConfigPanel()
	{
		JLabel periodTextLabel = new JLabel(Language.get("IDS_00174"));
		JLabel pVoltageTextLabel = new JLabel(Language.get("IDS_33037"));
		JLabel pCurrentTextLabel = new JLabel(Language.get("IDS_33039"));
		JLabel pCurrentNTextLabel = new JLabel(Language.get("IDS_33041"));
		JLabel nVoltageTextLabel = new JLabel(Language.get("IDS_33043"));
		JLabel nHzTextLabel = new JLabel(Language.get("IDS_33054"));
		
		JLabel sVoltageTextLabel = new JLabel(Language.get("IDS_33038"));
		JLabel sCurrentTextLabel = new JLabel(Language.get("IDS_33040"));
		JLabel sCurrentNTextLabel = new JLabel(Language.get("IDS_33042"));
		JLabel nominalFrequencyTextLabel = new JLabel(Language.get("IDS_33044"));
		
		JLabel circuitTypeTextLabel = new JLabel(Language.get("IDS_00357"));
		
		JPanel globalLPanel = null, globalRPanel = null;
		JPanel globalPanel = null, extraPanel;
		JPanel configBox;
		
		
		// globalPanel first holds the circuit group: its title, a filler, then one row per radio.
		// Each radio sits in a three-slot row that sets it off from the left edge.
		XCLayout layout = new XCLayout(false);
		layout.addSize(-Utils_2.getComponentHeight(nHzTextLabel));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(triphasicRadio));
		layout.addSize(-Utils_2.getComponentHeight(aaronRadio));
	
		globalPanel = new JPanel(layout);
		
		globalPanel.add(nHzTextLabel);
		globalPanel.add(new JPanel());
		
		layout = new XCLayout(true);
		layout.addSize(-3.0);
		layout.addSize( 100.0);
		layout.addSize(-1.0);
		extraPanel = new JPanel(layout);
		extraPanel.add(new JPanel());
		extraPanel.add(triphasicRadio);
		extraPanel.add(new JPanel());
		globalPanel.add(extraPanel);
	
		layout = new XCLayout(true);
		layout.addSize(-3.0);
		layout.addSize( 100.0);
		layout.addSize(-1.0);
		extraPanel = new JPanel(layout);
		extraPanel.add(new JPanel());
		extraPanel.add(aaronRadio);
		extraPanel.add(new JPanel());
		globalPanel.add(extraPanel);
		
		
		globalLPanel = new JPanel();
		// sepY is the spacer size between rows. The left column has 18 sizes and 18 components: a
		// filler, the period pair, four groups of spacer, label and field, then a spacer, the
		// circuit group and a filler.
		double sepY = 20.0;
		layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(periodTextLabel));
		layout.addSize(-Utils_2.getComponentHeight(periodText));
		
		layout.addSize(sepY);
		layout.addSize(-Utils_2.getComponentHeight(pVoltageTextLabel));
		layout.addSize(-Utils_2.getComponentHeight(primVoltageText));
		
		layout.addSize(sepY);
		layout.addSize(-Utils_2.getComponentHeight(pCurrentTextLabel));
		layout.addSize(-Utils_2.getComponentHeight(primCurrentText));
		
		layout.addSize(sepY);
		layout.addSize(-Utils_2.getComponentHeight(pCurrentNTextLabel));
		layout.addSize(-Utils_2.getComponentHeight(primCurrentNText));
		
		layout.addSize(sepY);
		layout.addSize(-Utils_2.getComponentHeight(nVoltageTextLabel));
		layout.addSize(-Utils_2.getComponentHeight(nomVoltageText));
		
		layout.addSize(sepY);
		// The circuit group is sized with getPanelHeight, so it must be fully built before this
		// point.
		layout.addSize(-Utils_2.getPanelHeight(globalPanel));
		layout.addSize(-1.0);
		globalLPanel.setLayout(layout);
		// Kept so globalRPanel can reuse the same 18 sizes.
		XCLayout leftLayout = layout;
		globalLPanel.add(new JPanel());
		globalLPanel.add(periodTextLabel);
		globalLPanel.add(periodText);
		
		globalLPanel.add(new JPanel());
		globalLPanel.add(pVoltageTextLabel);
		globalLPanel.add(primVoltageText);
		
		globalLPanel.add(new JPanel());
		globalLPanel.add(pCurrentTextLabel);
		globalLPanel.add(primCurrentText);
		
		globalLPanel.add(new JPanel());
		globalLPanel.add(pCurrentNTextLabel);
		globalLPanel.add(primCurrentNText);
		
		globalLPanel.add(new JPanel());
		globalLPanel.add(nVoltageTextLabel);
		globalLPanel.add(nomVoltageText);
		
		globalLPanel.add(new JPanel());
		globalLPanel.add(globalPanel);
		
		globalLPanel.add(new JPanel());

		
		// globalPanel is reused for the connection group, which is built like the circuit group.
		layout = new XCLayout(false);
		layout.addSize(-Utils_2.getComponentHeight(circuitTypeTextLabel));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(triangleRadio));
		layout.addSize(-Utils_2.getComponentHeight(starRadio));
		
		globalPanel = new JPanel(layout);
		globalPanel.add(circuitTypeTextLabel);
		globalPanel.add(new JPanel());
		
		layout = new XCLayout(true);
		layout.addSize(-3.0);
		layout.addSize( 100.0);
		layout.addSize(-1.0);
		extraPanel = new JPanel(layout);
		extraPanel.add(new JPanel());
		extraPanel.add(triangleRadio);
		extraPanel.add(new JPanel());
		globalPanel.add(extraPanel);
	
		layout = new XCLayout(true);
		layout.addSize(-3.0);
		layout.addSize( 100.0);
		layout.addSize(-1.0);
		extraPanel = new JPanel(layout);
		extraPanel.add(new JPanel());
		extraPanel.add(starRadio);
		extraPanel.add(new JPanel());
		globalPanel.add(extraPanel);
		
		
		
		// Because the sizes are copied, the four leading fillers take the places of the left
		// filler, period label, period field and first spacer. Secondary voltage then lines up
		// with primary voltage, and the connection group with the circuit group.
		globalRPanel = new JPanel();
		layout = new XCLayout(false);
		for (Double d : leftLayout.getSizes()) {
			layout.addSize(d);
		}
		globalRPanel.setLayout(layout);
		globalRPanel.add(new JPanel());
		globalRPanel.add(new JPanel());
		globalRPanel.add(new JPanel());
		globalRPanel.add(new JPanel());
		
		globalRPanel.add(sVoltageTextLabel);
		globalRPanel.add(secVoltageText);
		globalRPanel.add(new JPanel());
		globalRPanel.add(sCurrentTextLabel);
		globalRPanel.add(secCurrentText);
		
		globalRPanel.add(new JPanel());
		globalRPanel.add(sCurrentNTextLabel);
		globalRPanel.add(secCurrentNText);
		
		globalRPanel.add(new JPanel());
		globalRPanel.add(nominalFrequencyTextLabel);
		globalRPanel.add(nomFrequencyText);
	
		globalRPanel.add(new JPanel());
		globalRPanel.add(globalPanel);
		globalRPanel.add(new JPanel());
		
		
		configBox = new JPanel();
		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize( 50.0);
		layout.addSize(-1.0);
		layout.addSize( 50.0);
		layout.addSize(-1.0);
		configBox.setLayout(layout);
		configBox.add(new JPanel());
		configBox.add(globalLPanel);
		configBox.add(new JPanel());
		configBox.add(globalRPanel);
		configBox.add(new JPanel());
		
		// globalPanel is reused a third time, as the row holding sincroButton between two 50.0
		// slots.
		globalPanel = new JPanel();
		layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-Utils_2.getComponentWidth(sincroButton));
		layout.addSize(50.0);
		globalPanel.setLayout(layout);
		globalPanel.add(new JPanel());
		globalPanel.add(sincroButton);
		globalPanel.add(new JPanel());
		
		
		JPanel gBox = new JPanel();
		double sepX = 100;
		
		layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize( sepX);
		layout.addSize(-1.0);
		// gBox stacks the two columns above the button row, and its titled border covers the whole
		// block.
		layout.addSize(-Utils_2.getPanelHeight(globalPanel));
		layout.addSize(-1.0);
		gBox.setLayout(layout);
		gBox.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32175")));
		gBox.add(new JPanel());
		gBox.add(configBox);
		gBox.add(new JPanel());
		gBox.add(globalPanel);
		gBox.add(new JPanel());
		
		
		return gBox;
	}
	
	
	/**
	 * The left column holds the measure point and the three thresholds; the right column holds the
	 * comment and the matching hysteresis fields, so each threshold sits beside its hysteresis.
	 * Each threshold and hysteresis title gets a " (%)" suffix.
	 */
	private JPanel getQualityPanel()
	{
		JLabel mesurePointLabel = new JLabel(Language.get("IDS_33052"));
		JLabel commentLabel = new JLabel(Language.get("IDS_33053"));
		
		JLabel ogTitleLabel = new JLabel(Language.get("IDS_33046") + " (%)");
		JLabel hogTitleLabel = new JLabel(Language.get("IDS_33049") + " (%)");
		JLabel lhTitleLabel = new JLabel(Language.get("IDS_33047") + " (%)");
		JLabel hlhTitleLabel = new JLabel(Language.get("IDS_33050") + " (%)");
		JLabel defTitleLabel = new JLabel(Language.get("IDS_33048") + " (%)");
		JLabel hdefTitleLabel = new JLabel(Language.get("IDS_33051") + " (%)");
		
		JPanel leftPanel = null, rightPanel = null;
		JPanel configBox;
		// Three spacer rows of 100/3 each. The 13 sizes match the 13 components added to each
		// column.
		double sepY = 100.0/3.0;
		
		leftPanel = new JPanel();
		XCLayout layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(mesurePointLabel));
		layout.addSize(-Utils_2.getComponentHeight(mesurePointText));
		
		layout.addSize(sepY);
		layout.addSize(-Utils_2.getComponentHeight(ogTitleLabel));
		layout.addSize(-Utils_2.getComponentHeight(overvoltageText));
		
		layout.addSize(sepY);
		layout.addSize(-Utils_2.getComponentHeight(lhTitleLabel));
		layout.addSize(-Utils_2.getComponentHeight(sagText));
		
		layout.addSize(sepY);
		layout.addSize(-Utils_2.getComponentHeight(defTitleLabel));
		layout.addSize(-Utils_2.getComponentHeight(interruptionText));

		layout.addSize(-1.0);
		leftPanel.setLayout(layout);
		leftPanel.add(new JPanel());
		leftPanel.add(mesurePointLabel);
		leftPanel.add(mesurePointText);
		
		leftPanel.add(new JPanel());
		leftPanel.add(ogTitleLabel);
		leftPanel.add(overvoltageText);
		
		leftPanel.add(new JPanel());
		leftPanel.add(lhTitleLabel);
		leftPanel.add(sagText);
		
		leftPanel.add(new JPanel());
		leftPanel.add(defTitleLabel);
		leftPanel.add(interruptionText);
		
		leftPanel.add(new JPanel());

		
		// The right column copies these sizes, so the comment aligns with the measure point and
		// each hysteresis with its threshold.
		XCLayout leftLayout = layout;
		layout = new XCLayout(false);
		for (Double d : leftLayout.getSizes()) {
			layout.addSize(d);
		}
		rightPanel = new JPanel(layout);
		
		rightPanel.add(new JPanel());
		rightPanel.add(commentLabel);
		rightPanel.add(commentText);
		
		rightPanel.add(new JPanel());
		rightPanel.add(hogTitleLabel);
		rightPanel.add(overvoltageHystText);
		
		rightPanel.add(new JPanel());
		rightPanel.add(hlhTitleLabel);
		rightPanel.add(sagHystText);
		
		rightPanel.add(new JPanel());
		rightPanel.add(hdefTitleLabel);
		rightPanel.add(interruptionHystText);

		rightPanel.add(new JPanel());
		

		
		
		configBox = new JPanel();
		configBox.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_33045")));
		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize( 50.0);
		layout.addSize(-1.0);
		layout.addSize( 50.0);
		layout.addSize(-1.0);
		configBox.setLayout(layout);
		configBox.add(new JPanel());
		configBox.add(leftPanel);
		configBox.add(new JPanel());
		configBox.add(rightPanel);
		configBox.add(new JPanel());
		
		return configBox;
	}
	
	/**
	 * Centres the energy period title and field. initDialog disables the field unless the driver
	 * is a QNA412 with a WAT file.
	 */
	private JPanel getEnergyPanel()
	{
		JLabel periodLabel = new JLabel(Language.get("IDS_00174"));
		
		JPanel qnaEnergyPanel, energyBox;
		
		XCLayout layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(periodLabel));
		layout.addSize(-Utils_2.getComponentHeight(energyPeriodText));
		layout.addSize(-1.0);
		
		qnaEnergyPanel = new JPanel(layout);
		
		qnaEnergyPanel.add(new JPanel());
		qnaEnergyPanel.add(periodLabel);
		qnaEnergyPanel.add(energyPeriodText);
		qnaEnergyPanel.add(new JPanel());

		energyBox = new JPanel();
		energyBox.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00181")));
		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		energyBox.setLayout(layout);
		energyBox.add(new JPanel());
		energyBox.add(qnaEnergyPanel);
		energyBox.add(new JPanel());

		
		return energyBox;
	}
	
	/**
	 * Stacks a title plus the variablesSelected count above varSelectionButton. The button opens
	 * the selection dialog through actionPerformed.
	 */
	private JPanel getVariablesPanel()
	{
		JPanel variablesPanel, variablesLabelPanel, variablesButtonPanel;
		JLabel label;
		
		label = new JLabel(Language.get("IDS_34412") + " : ");
		
		XCLayout layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentWidth(label));
		layout.addSize(-1.0);
		layout.addSize( 100.0);
		layout.addSize(-1.0);
		variablesLabelPanel = new JPanel(layout);
		variablesLabelPanel.add(new JPanel());
		variablesLabelPanel.add(label);
		variablesLabelPanel.add(new JPanel());
		variablesLabelPanel.add(variablesSelected);
		variablesLabelPanel.add(new JPanel());
		
		
		layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-Utils_2.getComponentWidth(varSelectionButton));
		layout.addSize(50.0);
		variablesButtonPanel = new JPanel(layout);
		variablesButtonPanel.add(new JPanel());
		variablesButtonPanel.add(varSelectionButton);
		variablesButtonPanel.add(new JPanel());
		
		
		double sepY = 3.0;
		
		layout = new XCLayout(false);
		layout.addSize(-Utils_2.getPanelHeight(variablesLabelPanel));
		layout.addSize(-sepY);
		layout.addSize(-Utils_2.getPanelHeight(variablesButtonPanel));
		layout.addSize(-1.0);
		variablesPanel = new JPanel(layout);
		variablesPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_34413")));
		variablesPanel.add(variablesLabelPanel);
		variablesPanel.add(new JPanel());
		variablesPanel.add(variablesButtonPanel);
		variablesPanel.add(new JPanel());
		
		return variablesPanel;
	}
	
	/**
	 * Copies the form into newDriver and its setup file, the reverse of initDialog. Each numeric
	 * text is parsed, multiplied by its validator factor and truncated to int. Returns false when
	 * no driver was loaded; otherwise returns the setup file's own validity once its checksums and
	 * buffer are updated.
	 */
	private boolean updateNewDriverConfig()
	{
		if (newDriver == null) {
			return false;
		}

		// Only the A fields are copied, since isValidated has already compared them with B. An
		// unticked box resets the password instead of keeping the old one.
		if (enableReadPassword.isSelected()) {
			newDriver.setPasswordRead(String.valueOf(passwordReadA.getPassword()));
		} else {
			newDriver.resetPasswordRead();
		}

		if (enableWritePassword.isSelected()) {
			newDriver.setPasswordWrite(String.valueOf(passwordWriteA.getPassword()));
		} else {
			newDriver.resetPasswordWrite();
		}
		
		QNASetupFile setupFile = newDriver.getSetupFile();
		
		int value = 0;
		double aux = 0;

		// Periods get an extra *60: typing 15 stores 15 * 1 * 60 = 900, the inverse of the /60 in
		// initDialog.
		aux = Circontrol.parseDouble(periodText.getText());
		setupFile.setPeriod((int)((aux * validator.get(QNA_PERIOD).factor)*60.0));
				
		aux = Circontrol.parseDouble(primVoltageText.getText());
		setupFile.setPrimaryVoltage((int)(aux * validator.get(QNA_PRIMARY_V).factor));
		
		// With factor 10, "110.5" becomes (int)1105.0 = 1105.
		aux = Circontrol.parseDouble(secVoltageText.getText());
		setupFile.setSecondaryVoltage((int)(aux * validator.get(QNA_SECONDARY_V).factor));
		
		aux = Circontrol.parseDouble(primCurrentText.getText());
		setupFile.setPrimaryCurrent((int)(aux * validator.get(QNA_PRIMARY_A).factor));
		
		aux = Circontrol.parseDouble(secCurrentText.getText());
		setupFile.setSecondaryCurrent((int)(aux * validator.get(QNA_SECONDARY_A).factor));
		
		aux = Circontrol.parseDouble(primCurrentNText.getText());
		setupFile.setPrimaryNeutralCurrent((int)(aux * validator.get(QNA_PRIMARY_AN).factor));
		
		aux = Circontrol.parseDouble(secCurrentNText.getText());
		setupFile.setSecondaryNeutralCurrent((int)(aux * validator.get(QNA_SECONDARY_AN).factor));
		
		aux = Circontrol.parseDouble(nomVoltageText.getText());
		setupFile.setNominalVoltage((int)(aux * validator.get(QNA_NOMINAL_V).factor));
		
		aux = Circontrol.parseDouble(nomFrequencyText.getText());
		setupFile.setNominalHz((int)(aux * validator.get(QNA_NOMINAL_HZ).factor));
		
		
		// The free-text fields are copied as typed.
		setupFile.setMeasurePoint(mesurePointText.getText());
		setupFile.setCommentary(commentText.getText());
		
		aux = Circontrol.parseDouble(overvoltageText.getText());
		setupFile.setThresholdOverVoltage((int)(aux * validator.get(QNA_THRESHOLD_OVERVOLTAGE).factor));
		
		aux = Circontrol.parseDouble(overvoltageHystText.getText());
		setupFile.setHysteresisOverVoltage((int)(aux * validator.get(QNA_HYSTERESIS_OVERVOLTAGE).factor));
		
		aux = Circontrol.parseDouble(sagText.getText());
		setupFile.setThresholdSag((int)(aux * validator.get(QNA_THRESHOLD_SAG).factor));
		
		aux = Circontrol.parseDouble(sagHystText.getText());
		setupFile.setHysteresisSag((int)(aux * validator.get(QNA_HYSTERESIS_SAG).factor));
		
		aux = Circontrol.parseDouble(interruptionText.getText());
		setupFile.setThresholdInterruption((int)(aux * validator.get(QNA_THRESHOLD_INTERRUPTION).factor));
		
		aux = Circontrol.parseDouble(interruptionHystText.getText());
		setupFile.setHysteresisInterruption((int)(aux * validator.get(QNA_HYSTERESIS_INTERRUPTION).factor));
		
		
		
		// Each radio group maps to a 0/1 code: the first radio gives 0, the second gives 1.
		value = (triphasicRadio.isSelected()) ? 0x00 : 0x01;
		setupFile.setCircuit(value);

		
		value = (triangleRadio.isSelected()) ? 0x00 : 0x01;
		// setConnection also receives newDriver, as it does in the VARSELECT branch.
		setupFile.setConnection(newDriver, value);
		
		// The energy period is copied only when a WAT file exists, which matches
		// hasChangedEnergyBox skipping the comparison otherwise.
		if (newDriver.hasWatFile()) {
			
			aux = Circontrol.parseDouble(energyPeriodText.getText());
			setupFile.setWATPeriod((int)((aux * validator.get(QNA_ENERGY_PERIOD).factor)*60.0) );
			 
		}

		// Checksums are recomputed after every value above is set and before the buffer is
		// refreshed, so any new setter belongs above this point.
		setupFile.recalculateChecksums();
		setupFile.updateBufferData();
		
		return setupFile.isValid();
		
	}
	
	
	/**
	 * Compares the read and write passwords as strings. It expects updateNewDriverConfig to have
	 * run first, so newDriver holds the typed passwords.
	 */
	private boolean hasChangedPasswordBox()
	{

		if (!oldDriver.getPasswordRead().equals(newDriver.getPasswordRead())) {
			return true;
		}

		if (!oldDriver.getPasswordWrite().equals(newDriver.getPasswordWrite())) {
			return true;
		}

		return false;
	}
	
	
	/**
	 * Returns true at the first differing setting. It compares the period, primary and secondary
	 * voltage, primary and secondary current, primary neutral current, nominal voltage and
	 * frequency, circuit and connection, all as stored ints.
	 */
	private boolean hasChangedGeneralBox()
	{
		QNASetupFile oldSetup = oldDriver.getSetupFile();
		QNASetupFile newSetup = newDriver.getSetupFile();
		
		if (oldSetup.getPeriod() != newSetup.getPeriod()) {
			return true;
		}
		
		if (oldSetup.getPrimaryVoltage() != newSetup.getPrimaryVoltage()) {
			return true;
		}
		
		if (oldSetup.getSecondaryVoltage() != newSetup.getSecondaryVoltage()) {
			return true;
		}
		
		if (oldSetup.getPrimaryCurrent() != newSetup.getPrimaryCurrent()) {
			return true;
		}
		
		if (oldSetup.getSecondaryCurrent() != newSetup.getSecondaryCurrent()) {
			return true;
		}
		
		if (oldSetup.getPrimaryNeutralCurrent() != newSetup.getPrimaryNeutralCurrent()) {
			return true;
		}
		
		if (oldSetup.getNominalVoltage() != newSetup.getNominalVoltage()) {
			return true;
		}
		
		if (oldSetup.getNominalHz() != newSetup.getNominalHz()) {
			return true;
		}
		
		if (oldSetup.getCircuit() != newSetup.getCircuit()) {
			return true;
		}
		
		if (oldSetup.getConnection() != newSetup.getConnection()) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Compares the text fields with equals and the thresholds and hystereses as stored ints. A
	 * typed "110.0" against a stored 1100 therefore counts as unchanged.
	 */
	private boolean hasChangedQualityBox()
	{
		QNASetupFile oldSetup = oldDriver.getSetupFile();
		QNASetupFile newSetup = newDriver.getSetupFile();
		
		if (!oldSetup.getMeasurePoint().equals(newSetup.getMeasurePoint())) {
			return true;
		}
		
		if (!oldSetup.getCommentary().equals(newSetup.getCommentary())) {
			return true;
		}
		
		if (oldSetup.getThresholdOverVoltage() != newSetup.getThresholdOverVoltage()) {
			return true;
		}
		
		if (oldSetup.getThresholdSag() != newSetup.getThresholdSag()) {
			return true;
		}
		
		if (oldSetup.getThresholdInterruption() != newSetup.getThresholdInterruption()) {
			return true;
		}
		
		if (oldSetup.getHysteresisOverVoltage() != newSetup.getHysteresisOverVoltage()) {
			return true;
		}
		
		if (oldSetup.getHysteresisSag() != newSetup.getHysteresisSag()) {
			return true;
		}
		
		if (oldSetup.getHysteresisInterruption() != newSetup.getHysteresisInterruption()) {
			return true;
		}
		
		return false;
	
	}
	
	
	/**
	 * Without a WAT file updateNewDriverConfig never copies the energy period, so this reports no
	 * change.
	 */
	private boolean hasChangedEnergyBox()
	{

		if (!newDriver.hasWatFile()) {
			return false;
		}
		
		if (oldDriver.getSetupFile().getWATPeriod() != newDriver.getSetupFile().getWATPeriod()){
			return true;
		} 
		
		return false;
		
	}
	
	/**
	 * A size difference counts as a change. Otherwise both vectors are sorted in place and
	 * compared as strings, so order does not count: [B, A] against [A, B] sorts to [A, B] twice
	 * and reports no change.
	 */
	private boolean hasChangedVariablesBox()
	{
		// Raw Vectors; the loop casts the elements to String.
		Vector selectedVars_1 = oldDriver.getSelectedVariables();
		Vector selectedVars_2 = newDriver.getSelectedVariables();
		
		
		if (selectedVars_1.size() != selectedVars_2.size()) {
			return true;
		}
		
		
		Collections.sort(selectedVars_1);
		Collections.sort(selectedVars_2);
		
		for( int i = 0 ; i < selectedVars_1.size() ; i++ ) {
			if (!((String) selectedVars_1.get(i)).equals(selectedVars_2.get(i))) {
				return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * True only for driver type indices DRV_QNA412GSM to DRV_QNA412TCP, and false when deviceInfo
	 * is null.
	 */
	private boolean isQNA412()
	{
		
		if (deviceInfo != null) {
			
			int type = SelvoVanSetup.getDriverTypeIndex(deviceInfo.getDriver());
			
			switch (type) {
			case SelvoVanSetup.DRV_QNA412GSM:
			case SelvoVanSetup.DRV_QNA412GSM_REMOTE:
			case SelvoVanSetup.DRV_QNA412RS:
			case SelvoVanSetup.DRV_QNA412TCP:
				
				return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * Pairs each numeric field with its validator entry. It sets the char limit, the decimals and
	 * the display range (stored limits divided by factor), forbids empty values and fills in the
	 * default. For QNA_NOMINAL_V: decimals = (int)log10(100) = 2, range 50.00..500.00, text
	 * 230.00.
	 */
	private void applyTextFieldsValidatos()
	{
		
		VarConfig va = null;
		int decimals = 0;
		
		HashMap<Integer, CustomJTextField> alltxtfields = new HashMap<Integer, CustomJTextField>();
		alltxtfields.put( QNA_PERIOD, 					periodText);
		alltxtfields.put( QNA_PRIMARY_V, 				primVoltageText);
		alltxtfields.put( QNA_SECONDARY_V, 				secVoltageText);
		alltxtfields.put( QNA_PRIMARY_A, 				primCurrentText);
		alltxtfields.put( QNA_SECONDARY_A, 				secCurrentText);
		alltxtfields.put( QNA_PRIMARY_AN, 				primCurrentNText);
		alltxtfields.put( QNA_SECONDARY_AN, 			secCurrentNText);
		alltxtfields.put( QNA_NOMINAL_V, 				nomVoltageText);
		alltxtfields.put( QNA_NOMINAL_HZ, 				nomFrequencyText);
		alltxtfields.put( QNA_THRESHOLD_OVERVOLTAGE, 	overvoltageText);
		alltxtfields.put( QNA_THRESHOLD_SAG, 			sagText);
		alltxtfields.put( QNA_THRESHOLD_INTERRUPTION, 	interruptionText);
		alltxtfields.put( QNA_HYSTERESIS_OVERVOLTAGE, 	overvoltageHystText);
		alltxtfields.put( QNA_HYSTERESIS_SAG, 			sagHystText);
		alltxtfields.put( QNA_HYSTERESIS_INTERRUPTION,	interruptionHystText);
		alltxtfields.put( QNA_ENERGY_PERIOD, 			energyPeriodText);
		
		// HashMap key order is unspecified, but each field is set on its own, so the order does
		// not matter. Every key here has a validator entry; the null check skips any key that
		// lacks one.
		for (Integer key : alltxtfields.keySet()) {
			
			va = validator.get(key);
			
			if (va == null) {
				continue;
			}
			
			// Math.log10 is exact for powers of ten, so factors 1, 10 and 100 give 0, 1 and 2
			// decimals.
			decimals = (int)Math.log10(va.factor);
			
			alltxtfields.get(key).changeDocumentProperties(	va.maxChars,
					CustomJTextField.NUMERIC, decimals, (va.min/va.factor), (va.max/va.factor)  );
			alltxtfields.get(key).setAllowEmptyValue(false);
			alltxtfields.get(key).setShowAutoTooltip(true);
			
			alltxtfields.get(key).setText(Circontrol.formatText((va.defaultValue/va.factor), decimals));
		}
	}
	
	/**
	 * Formats an already divided value with the decimals of the key's factor; for example, 110.0
	 * under QNA_THRESHOLD_OVERVOLTAGE gets one decimal.
	 */
	private String formatStored(double value, int key)
	{
		return Circontrol.formatText(value, (int)Math.log10(validator.get(key).factor));
	}
	
	/**
	 * Creates every control before doPanels lays them out. applyTextFieldsValidatos, called here,
	 * needs the validator table built earlier in the constructor.
	 */
	protected void initComponents()
	{

		
		numPerLabel = new JLabel(" ");
		modelLabel = new JLabel(" ");
		idLabel = new JLabel(" ");
		versionLabel = new JLabel(" ");
		descriptionLabel = new JLabel(" ");
		serialNumberLabel = new JLabel(" ");
		variablesSelected = new JLabel(" ");
		
		// Each password field is four columns wide on a JTextFieldLimit(4) document. isValidated
		// separately requires exactly four letters or digits.
		passwordReadA = new JPasswordField(new JTextFieldLimit(4), "", 4);
		passwordReadB = new JPasswordField(new JTextFieldLimit(4), "", 4);
		
		passwordWriteA = new JPasswordField(new JTextFieldLimit(4), "", 4);
		passwordWriteB = new JPasswordField(new JTextFieldLimit(4), "", 4);
		
		// Disabled explicitly because the setSelected(false) calls below act on already unticked
		// boxes, which fires no item event, so the listeners would not disable these fields.
		passwordReadA.setEnabled(false);
		passwordReadB.setEnabled(false);
		
		passwordWriteA.setEnabled(false);
		passwordWriteB.setEnabled(false);
		
		enableReadPassword = new JCheckBox(Language.get("IDS_33035"));
		enableReadPassword.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				passwordReadA.setEnabled( enableReadPassword.isSelected() );
				passwordReadB.setEnabled( enableReadPassword.isSelected() );
			}
		});
		enableWritePassword = new JCheckBox(Language.get("IDS_33036"));
		enableWritePassword.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				passwordWriteA.setEnabled( enableWritePassword.isSelected() );
				passwordWriteB.setEnabled( enableWritePassword.isSelected() );
			}
		});
		enableReadPassword.setSelected(false);
		enableWritePassword.setSelected(false);
		

		periodText = new CustomJTextField();
		primVoltageText = new CustomJTextField();
		secVoltageText = new CustomJTextField();
		primCurrentText = new CustomJTextField();
		secCurrentText = new CustomJTextField();
		// The secondary current fields are read-only. They keep their default or device value and
		// still go through isValidated and updateNewDriverConfig.
		secCurrentText.setEditable(false);
		primCurrentNText = new CustomJTextField();
		secCurrentNText = new CustomJTextField();
		secCurrentNText.setEditable(false);
		nomVoltageText = new CustomJTextField();
		nomFrequencyText = new CustomJTextField();
		
		// The pattern allows one or more letters, digits, underscores and spaces. It is passed
		// with 8 and with 16 to the two text fields.
		String specialCharSet = "^[0-9a-zA-Z_ ]+$";
		mesurePointText = new CustomJTextField(8, specialCharSet);
		commentText = new CustomJTextField(16,specialCharSet);
		overvoltageText = new CustomJTextField();
		overvoltageHystText = new CustomJTextField();
		sagText = new CustomJTextField();
		sagHystText = new CustomJTextField();
		interruptionText = new CustomJTextField();
		interruptionHystText = new CustomJTextField();
		
		energyPeriodText = new CustomJTextField();
		
		// Must come after all sixteen numeric fields are created, since it sets limits and default
		// text on each one.
		applyTextFieldsValidatos();
		
		// Each ButtonGroup keeps a single radio selected, and bg is reused only after the first
		// pair is complete. The defaults triphasicRadio and triangleRadio both mean code 0.
		ButtonGroup bg = new ButtonGroup();
		triphasicRadio = new JRadioButton(Language.get("IDS_33055"));
		aaronRadio = new JRadioButton(Language.get("IDS_33056"));
		bg.add(triphasicRadio);
		bg.add(aaronRadio);
		triphasicRadio.setSelected(true);
		
		bg = new ButtonGroup();
		triangleRadio = new JRadioButton(Language.get("IDS_33057"));
		starRadio = new JRadioButton(Language.get("IDS_33058"));
		bg.add(triangleRadio);
		bg.add(starRadio);
		triangleRadio.setSelected(true);
		
		// Action commands are matched by string in actionPerformed, so renaming one here needs the
		// same change there.
		varSelectionButton = new JButton(Language.get("IDS_00196"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/checkbox.png")));
		varSelectionButton.setActionCommand("VARSELECT");
		varSelectionButton.addActionListener(this);
		
		sincroButton = new JButton(Language.get("IDS_32920"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/clock.png")));
		sincroButton.setActionCommand("SINCRO");
		sincroButton.addActionListener(this);
		
		okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
				
		cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// ************ Atalhos de Teclado ********** 
		getRootPane().setDefaultButton(okButton);
		
		// Escape anywhere in the focused window runs doCancel, while Enter triggers okButton, the
		// default button.
		KeyStroke escapeStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				doCancel();
			}
		};
		String escapeKey = "ESCAPE";
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, escapeKey);
		getRootPane().getActionMap().put(escapeKey, escapeAction);
		
	}
	
	
	/**
	 * Puts the main panel between horizontal fillers, stacks it above the buttons panel, then
	 * centres the window. On a 1920x1080 screen the bounds are x = (1920-960)/2 = 480 and y =
	 * (1080-590)/2 = 245, with a size of 960x590.
	 */
	protected void doPanels()
	{

		JPanel mpanel = getMainPanel();
		JPanel bpanel = getButtonsPanel();
		
		XCLayout layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		JPanel rpanel = new JPanel(layout);
		rpanel.add(new JPanel());
		rpanel.add(mpanel);
		rpanel.add(new JPanel());

		
		layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(bpanel));
		layout.addSize(-1.0);
		
		setLayout(layout);
		add(new JPanel());
		add(rpanel);
		add(new JPanel());
		add(bpanel);
		add(new JPanel());
		
		// pack runs before setBounds, so the fixed size replaces the packed one.
		pack();
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((d.width - DEFAULT_WIDTH)/2, (d.height - DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	
	/**
	 * OK and Cancel each get a size of 40, with 7, 6 and 7 around them, for a total of 100.
	 */
	protected JPanel getButtonsPanel()
	{

		JPanel leftPanel = null, rightPanel = null;
		JPanel buttonsPanel;

		buttonsPanel = new JPanel();
		XCLayout layout = new XCLayout(true);
		layout.addSize( 7.0);
		layout.addSize(40.0);
		layout.addSize( 6.0);
		layout.addSize(40.0);
		layout.addSize( 7.0);
		buttonsPanel.setLayout(layout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());
		
		
		return buttonsPanel;
	}

	
	/**
	 * The top row (35) puts the info box beside the passwords. The bottom row (65) puts the
	 * general settings beside a column holding the quality box over energy and variables. Each row
	 * uses 50/-1/50 sizes.
	 */
	protected JPanel getMainPanel()
	{
		
		JPanel infoPanel = getInfoPanel();
		JPanel passwordPanel = getPasswordPanel();
		JPanel configPanel = getConfigPanel();
		JPanel qualityPanel = getQualityPanel();
		JPanel energyPanel = getEnergyPanel();
		JPanel variablesPanel = getVariablesPanel();
		
		JPanel spacerPanel = new JPanel();
		JPanel northPanel, centerPanel, southPanel;
		XCLayout layout;
		
		layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-1.0);
		layout.addSize(50.0);
		southPanel = new JPanel(layout);
		southPanel.add(energyPanel);
		southPanel.add(new JPanel());
		southPanel.add(variablesPanel);
		
		layout = new XCLayout(false);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		// The bottom slot takes the variables panel's height, so the energy panel beside it gets
		// the same height.
		layout.addSize(-Utils_2.getPanelHeight(variablesPanel));
		centerPanel = new JPanel(layout);
		centerPanel.add(qualityPanel);
		centerPanel.add(new JPanel());
		centerPanel.add(southPanel);
		
		layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-1.0);
		layout.addSize(50.0);
		southPanel = new JPanel(layout);
		southPanel.add(configPanel);
		southPanel.add(new JPanel());
		southPanel.add(centerPanel);
		

		
		layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-1.0);
		layout.addSize(50.0);
		northPanel = new JPanel();
		northPanel.setLayout(layout);
		northPanel.add(infoPanel);
		northPanel.add(new JPanel());
		northPanel.add(passwordPanel);
		
		
		layout = new XCLayout(false);
		layout.addSize(35.0);
		layout.addSize(-1.0);
		layout.addSize(65.0);
		JPanel mainPanel = new JPanel(layout);
		mainPanel.add(northPanel);
		mainPanel.add(spacerPanel);
		mainPanel.add(southPanel);
		

		return mainPanel;
	}

	
	/**
	 * Handles the device reply. Only lastCommand READ_CFG is handled: it parses the configuration
	 * into oldDriver and fills the form. A null reply or any other command leaves the dialog as it was.
	 */
	@Override
	protected void parseXmlResponse(String responseXML)
	{
		
		if (responseXML == null) {
			return;
		}
		
		DeviceCfgQNA4SAX xmlParser = null;
		ByteArrayInputStream responseXMLstream = null;
		
		switch (lastCommand) {
			case READ_CFG:
				
					
					xmlParser = new DeviceCfgQNA4SAX();
					
					SAXParserFactory factory = SAXParserFactory.newInstance();
					
					if (factory != null) {
						
						try {
							// no DOCTYPE, so no external entities get resolved
							factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							
							SAXParser parser = factory.newSAXParser();
							
							if (parser != null) {
								
								// The reply is turned into UTF-8 bytes for the parser.
								responseXMLstream = new ByteArrayInputStream(responseXML.getBytes("UTF-8"));
								
								parser.parse(responseXMLstream, xmlParser);
								
								// oldDriver is replaced even when the parser returns null. In that
								// case initDialog leaves newDriver as it was, so
								// setVisibleDriverDialog cancels instead of showing.
								oldDriver = xmlParser.getDriver();
								
								if (oldDriver != null) {
									
									// Every driver type index falls into default, so the parsed
									// driver always gets DRIVER_TYPE_QNA412.
									int dType = SelvoVanSetup.getDriverTypeIndex( deviceInfo.getDriver() );
									
									switch ( dType ) {
									default:
										oldDriver.setType(QNA4Driver.DRIVER_TYPE_QNA412);
										break;
									}
								}
								
								initDialog(oldDriver);
							}
						} catch (SAXException e) {
							// Parse errors are only printed. The form keeps its defaults, and
							// newDriver stays as it was.
							System.out.println("QNA4MainDialog : "+e.getMessage());
						} catch (IOException e) {
							System.out.println("QNA4MainDialog : "+e.getMessage());
						} catch (ParserConfigurationException e) {
							System.out.println("QNA4MainDialog : "+e.getMessage());
						}
					}
					
				break;
			default:
				break;
		}

		
		// The stream is closed after the switch, which is reached on success and after a caught
		// exception.
		if (responseXMLstream != null) {
			try {
				responseXMLstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Must run after isValidated: it first copies the form into newDriver, then fills
	 * passwordChanged and setupChanged for the OK branch. setupChanged is set true before the
	 * setup checks, so an early return leaves it true; it drops to false only when nothing
	 * differs. Example: editing only the write password gives passwordChanged true, setupChanged
	 * false and a result of true.
	 */
	protected boolean hasChanged()
	{
		
		// The comparisons below read the values this call writes into newDriver.
		updateNewDriverConfig();
		
		passwordChanged = hasChangedPasswordBox();
		setupChanged = true;
		
		if (hasChangedGeneralBox()) {
			return true;
		}
		
		if (hasChangedQualityBox()) {
			return true;
		}
		
		if (hasChangedEnergyBox()) {
			return true;
		}
		
		if (hasChangedVariablesBox()) {
			return true;
		}

		setupChanged = false;
		
		return passwordChanged | setupChanged; 
	}

	
	/**
	 * Checks the ticked passwords first, warning and stopping at the first problem. It then checks
	 * each text field's own validation in panel order and focuses the first field that fails.
	 * Disabled fields are checked as well.
	 */
	protected boolean isValidated()
	{

		if (enableReadPassword.isSelected()) {
			
			String qp1 = new String(passwordReadA.getPassword());
			String qp2 = new String(passwordReadB.getPassword());
			
			// A password must be exactly four letters or digits and must not be "9999": "ab12"
			// passes, while "abc" and "9999" fail. The repeat field must then match it exactly.
			if ( !qp1.matches("[0-9a-zA-Z]{4}") || "9999".equals(qp1) ) {
				JOptionPane.showMessageDialog(this,Language.get("IDS_33060") + "\n" + Language.get("IDS_33065"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			if ( !qp1.equals(qp2) ) {
				JOptionPane.showMessageDialog(this,Language.get("IDS_33059") + "\n" + Language.get("IDS_00584"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
		}
		
		if (enableWritePassword.isSelected()) {
			
			String qp1 = new String(passwordWriteA.getPassword());
			String qp2 = new String(passwordWriteB.getPassword());
			
			if ( !qp1.matches("[0-9a-zA-Z]{4}") || "9999".equals(qp1) ) {
				JOptionPane.showMessageDialog(this,Language.get("IDS_33060") + "\n" + Language.get("IDS_33065"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			if ( !qp1.equals(qp2) ) {
				JOptionPane.showMessageDialog(this,Language.get("IDS_33060") + "\n" + Language.get("IDS_00584"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
		}
		
		if (!periodText.isValidated()) {
			periodText.requestFocus();
			return false;
		}
		
		if (!primVoltageText.isValidated()) {
			primVoltageText.requestFocus();
			return false;
		}
		
		if (!secVoltageText.isValidated()) {
			secVoltageText.requestFocus();
			return false;
		}

		if (!primCurrentText.isValidated()) {
			primCurrentText.requestFocus();
			return false;
		}
		
		if (!secCurrentText.isValidated()) {
			secCurrentText.requestFocus();
			return false;
		}
		
		if (!primCurrentNText.isValidated()) {
			primCurrentNText.requestFocus();
			return false;
		}

		if (!secCurrentNText.isValidated()) {
			secCurrentNText.requestFocus();
			return false;
		}
		
		if (!nomVoltageText.isValidated()) {
			nomVoltageText.requestFocus();
			return false;
		}

		if (!nomFrequencyText.isValidated()) {
			nomFrequencyText.requestFocus();
			return false;
		}

		if (!mesurePointText.isValidated()) {
			mesurePointText.requestFocus();
			return false;
		}

		if (!commentText.isValidated()) {
			commentText.requestFocus();
			return false;
		}

		if (!overvoltageText.isValidated()) {
			overvoltageText.requestFocus();
			return false;
		}

		if (!overvoltageHystText.isValidated()) {
			overvoltageHystText.requestFocus();
			return false;
		}

		if (!sagText.isValidated()) {
			sagText.requestFocus();
			return false;
		}

		if (!sagHystText.isValidated()) {
			sagHystText.requestFocus();
			return false;
		}

		if (!interruptionText.isValidated()) {
			interruptionText.requestFocus();
			return false;
		}

		if (!interruptionHystText.isValidated()) {
			interruptionHystText.requestFocus();
			return false;
		}

		if (!energyPeriodText.isValidated()) {
			energyPeriodText.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Showing the dialog needs a loaded driver: while newDriver is null, canceled is set and the
	 * dialog stays hidden. If the device has a read password, PasswordDialog checks against
	 * newDriver's read password, which equals the parsed one right after cloning; cancelling that
	 * prompt sets canceled. Hiding always goes straight through.
	 */
	@Override
	protected void setVisibleDriverDialog(boolean visible)
	{
		if (visible && newDriver == null) {
			canceled = true;
			return;
		}
		if (visible && oldDriver != null) {
			if (oldDriver.hasPasswordRead()) {
				PasswordDialog qnaDriverPasswordDialog = new PasswordDialog(this, newDriver.getPasswordRead(), "IDS_33062");
				qnaDriverPasswordDialog.setVisible(true);
			
				if (qnaDriverPasswordDialog.isCancelled()) {
					canceled = true;  
				} else {
					setVisibleJDialog(visible);
				}
			} else {
				setVisibleJDialog(visible);
			}
		} else {
			setVisibleJDialog(visible);
		}
	}
	
	
	/**
	 * Fills the form from a parsed driver and makes newDriver a clone of it, leaving qnaDriver for
	 * comparison. Password state is read from oldDriver, so oldDriver must be set first;
	 * parseXmlResponse passes oldDriver itself. Nothing is done when qnaDriver or the model text
	 * is null.
	 */
	@SuppressWarnings("unchecked")
	public void initDialog(QNA4Driver qnaDriver)
	{

		double aux = Double.NaN;
		
		QNASetupFile setupFile = null;
		String newDriverName = null;
		String typeStr = null;
		
		// DRV_QNA412GSM_REMOTE and DRV_QNA413GSM_REMOTE show a fixed model id; any other index
		// shows the driver name itself.
		int type = SelvoVanSetup.getDriverTypeIndex( deviceInfo.getDriver() );
		
		switch (type) {
		case SelvoVanSetup.DRV_QNA412GSM_REMOTE:
			typeStr = SelvoVanSetup.DRVID_QNA412GSM;
			break;
		
		case SelvoVanSetup.DRV_QNA413GSM_REMOTE:
			typeStr = SelvoVanSetup.DRVID_QNA413GSM;
			break;
		
		default:
			typeStr = deviceInfo.getDriver();
		}
		
		
		if (qnaDriver != null && typeStr != null) {
			
			setTitle(Language.get("IDS_00523").replace("%s", deviceInfo.getName()));
			
			// All edits go to the clone while hasChanged compares it with oldDriver. Sharing one
			// object here would make every comparison report no change.
			newDriver = qnaDriver.clone();
			setupFile = qnaDriver.getSetupFile();
			
			// A negative station number shows as empty, and so do null names, versions,
			// descriptions and serial numbers.
			numPerLabel.setText(( (getDeviceInfo().getStNum() < 0) ? "" : String.valueOf(getDeviceInfo().getStNum()) ));
			modelLabel.setText(typeStr);
			idLabel.setText(( (getDeviceInfo().getName() == null) ? "" : getDeviceInfo().getName() ));
			
			versionLabel.setText(( (setupFile.getVersion() == null) ? "" : setupFile.getVersion() ));
			descriptionLabel.setText((getDeviceInfo().getDescription() == null) ? "" : getDeviceInfo().getDescription());
			serialNumberLabel.setText(( (setupFile.getSerialNumber() == null) ? "" : setupFile.getSerialNumber() ));
			// Counted from the clone, whose selection at this point matches the device's.
			variablesSelected.setText(String.valueOf(newDriver.getSelectedVariables().size()));
			
			
			if (oldDriver.hasPasswordRead()) {
				
				enableReadPassword.setSelected(true);
				
				passwordReadA.setText(oldDriver.getPasswordRead());
				passwordReadB.setText(oldDriver.getPasswordRead());
				
			}
			
			if (oldDriver.hasPasswordWrite()) {
					
				enableWritePassword.setSelected(true);
			
				passwordWriteA.setText( oldDriver.getPasswordWrite() );
				passwordWriteB.setText( oldDriver.getPasswordWrite() );
	
			}
			
			// Stored values are divided by the factor. Fields with factor 1 are cut to an int, the
			// others keep their decimals. For example, a period of 600 shows as "10".
			aux = setupFile.getPeriod()/60.0;
			aux = aux/validator.get(QNA_PERIOD).factor;
			periodText.setText( String.valueOf( (int)aux ) );
			aux = setupFile.getPrimaryVoltage();
			aux = aux/validator.get(QNA_PRIMARY_V).factor;
			primVoltageText.setText( String.valueOf( (int)aux ) );
			aux = setupFile.getSecondaryVoltage();
			aux = aux/validator.get(QNA_SECONDARY_V).factor;
			// For example, a stored secondary voltage of 1100 shows as 110.0, and a nominal
			// voltage of 23000 shows as 230.00.
			secVoltageText.setText( formatStored(aux, QNA_SECONDARY_V) );
			aux = setupFile.getPrimaryCurrent();
			aux = aux/validator.get(QNA_PRIMARY_A).factor;
			primCurrentText.setText( String.valueOf( (int)aux ) );
			aux = setupFile.getSecondaryCurrent();
			aux = aux/validator.get(QNA_SECONDARY_A).factor;
			secCurrentText.setText( String.valueOf( (int)aux ) );
			// The primary neutral current is loaded only in the QNA412 branch below, unlike the
			// secondary one here.
			aux = setupFile.getSecondaryNeutralCurrent();
			aux = aux/validator.get(QNA_SECONDARY_AN).factor;
			secCurrentNText.setText( String.valueOf( (int)aux ) );
			aux = setupFile.getNominalVoltage();
			aux = aux/validator.get(QNA_NOMINAL_V).factor;
			nomVoltageText.setText( formatStored(aux, QNA_NOMINAL_V) );
			
			mesurePointText.setText( setupFile.getMeasurePoint() );
			commentText.setText( setupFile.getCommentary() );
			
			aux = setupFile.getThresholdOverVoltage();
			aux = aux/validator.get(QNA_THRESHOLD_OVERVOLTAGE).factor;
			overvoltageText.setText( formatStored(aux, QNA_THRESHOLD_OVERVOLTAGE) );
			aux = setupFile.getHysteresisOverVoltage();
			aux = aux/validator.get(QNA_HYSTERESIS_OVERVOLTAGE).factor;
			overvoltageHystText.setText( formatStored(aux, QNA_HYSTERESIS_OVERVOLTAGE) );
			aux = setupFile.getThresholdSag();
			aux = aux/validator.get(QNA_THRESHOLD_SAG).factor;
			sagText.setText( formatStored(aux, QNA_THRESHOLD_SAG) );
			aux = setupFile.getHysteresisSag();
			aux = aux/validator.get(QNA_HYSTERESIS_SAG).factor;
			sagHystText.setText( formatStored(aux, QNA_HYSTERESIS_SAG) );
			aux = setupFile.getThresholdInterruption();
			aux = aux/validator.get(QNA_THRESHOLD_INTERRUPTION).factor;
			interruptionText.setText( formatStored(aux, QNA_THRESHOLD_INTERRUPTION) );
			aux = setupFile.getHysteresisInterruption();
			aux = aux/validator.get(QNA_HYSTERESIS_INTERRUPTION).factor;
			interruptionHystText.setText( formatStored(aux, QNA_HYSTERESIS_INTERRUPTION) );
			

			
			// A code other than 0 or 1 leaves the previous radio selected, because
			// setSelected(false) on a grouped radio does not clear the group.
			triangleRadio.setSelected( setupFile.getConnection() == 0x00 );
			starRadio.setSelected( setupFile.getConnection() == 0x01 );
			
			
			// Only QNA412 drivers load the frequency, energy period, primary neutral current and
			// circuit. Other types get these controls disabled, and the controls keep the defaults
			// from applyTextFieldsValidatos and initComponents. updateNewDriverConfig still copies
			// those defaults, and the energy period too when a WAT file exists.
			if (isQNA412()) {
				
				aux = setupFile.getNominalHz();
				aux = aux/validator.get(QNA_NOMINAL_HZ).factor;
				nomFrequencyText.setText( formatStored(aux, QNA_NOMINAL_HZ) );
				
				if (qnaDriver.hasWatFile()) {
					// The WAT period is stored times 60 like the main period, so 900 shows as 15.
					aux = setupFile.getWATPeriod()/60.0;
					aux = aux/validator.get(QNA_ENERGY_PERIOD).factor;
					energyPeriodText.setText( String.valueOf( (int)aux ) );
				} else {
					energyPeriodText.setEnabled(false);
				}
				
				aux = setupFile.getPrimaryNeutralCurrent();
				aux = aux/validator.get(QNA_PRIMARY_AN).factor;
				primCurrentNText.setText( String.valueOf( (int)aux ) );
				
				triphasicRadio.setSelected( setupFile.getCircuit() == 0x00 );
				aaronRadio.setSelected( setupFile.getCircuit() == 0x01 );
				
				
				
				
				// Moves the nominal voltage range to 621.00..759.00 with a default of 690.00.
				// The nominal voltage field then gets the new range and is refilled from the device.
				if (qnaDriver.hasVNorm690()) {
					
					// The change is made on this dialog's own validator entry, so later
					// formatStored calls for QNA_NOMINAL_V also use the new limits.
					validator.get(QNA_NOMINAL_V).defaultValue = 69000;
					validator.get(QNA_NOMINAL_V).max = 75900;
					validator.get(QNA_NOMINAL_V).min = 62100;
					
					VarConfig va = validator.get(QNA_NOMINAL_V);
					nomVoltageText.changeDocumentProperties(va.maxChars, CustomJTextField.NUMERIC, (int)Math.log10(va.factor),
							(va.min/va.factor), (va.max/va.factor));
					nomVoltageText.setText( formatStored(setupFile.getNominalVoltage()/va.factor, QNA_NOMINAL_V) );
				}
				
			} else {
				
				// Disabled controls keep their text, which updateNewDriverConfig still reads and
				// isValidated still checks.
				nomFrequencyText.setEnabled(false);
				primCurrentNText.setEnabled(false);
				energyPeriodText.setEnabled(false);
				
				triphasicRadio.setEnabled(false);
				aaronRadio.setEnabled(false);
				
			}
			
		}
	}

	
	/**
	 * Each branch returns, so at most one command is handled per event, and an unknown command
	 * does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		
		String actionCommand = actionEvent.getActionCommand();
		
		boolean putPcktSuccess = false;
		
		if ( "SINCRO".equals(actionCommand) ) {
			 
			 if (JOptionPane.showConfirmDialog(this, Language.get("IDS_32921") + "\n" + Language.get("IDS_38167") ,
					 Language.get("IDS_32920"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
							 == JOptionPane.YES_OPTION) {
				 
				 
				 // Sends SEND_CLOCK after confirmation and reports success or failure. Form values
				 // are not involved.
				 putPcktSuccess = putCommand(SEND_CLOCK);
				 
				 JOptionPane.showMessageDialog(this, 
						 (putPcktSuccess) ? Language.get("IDS_32924") : Language.get("IDS_32923"),
						 Language.get("IDS_32920"),
						 (putPcktSuccess) ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE );
				 
			 }
			 return;
			
		}

		if ( "VARSELECT" .equals(actionCommand)) {
			
			// The connection currently chosen is pushed into newDriver's setup before newDriver is
			// handed to the selection dialog. The dialog therefore works from the form's
			// connection rather than the one last loaded.
			int connection = triangleRadio.isSelected() ? 0x00 : 0x01;
			
			newDriver.getSetupFile().setConnection(newDriver, connection);
			
			Vector selectedVariables = newDriver.getSelectedVariables();
			
			QNAVariablesSelecionDialog variablesDialog = 
					new QNAVariablesSelecionDialog(this, newDriver, deviceInfo.getName(), selectedVariables);
			
			variablesDialog.setVisible(true);
			
			if (variablesDialog.isAccepted()) {
				
				Vector newSelectedVariables = variablesDialog.getSelectedVariables();
		
				// An empty or null selection is ignored, so the previous selection and count stay.
				if (newSelectedVariables == null || newSelectedVariables.isEmpty()) {
					variablesDialog.dispose();
					return;
				}
					
				// Replaces newDriver's selection, which hasChangedVariablesBox compares with
				// oldDriver's on OK.
				newDriver.setSelectedVariables(newSelectedVariables);
				variablesSelected.setText(String.valueOf(newDriver.getSelectedVariables().size()));
			}
			
			variablesDialog.dispose();
			
			return;
			
		}
		
		// Steps: validate; copy and compare via hasChanged; close with doCancel if nothing
		// changed; confirm; confirm again if setup values changed; ask for the old write password
		// if one exists; send newDriver as XML; hide. Declining any prompt returns with the dialog
		// still open and newDriver already updated from the form.
		if ( "OK".equals(actionCommand) ) {
			
			if (!isValidated()) {
				return;
			}
			
			if (!hasChanged()) {
				doCancel();
				return;
			}
			
			if ( JOptionPane.showConfirmDialog(this, Language.get("IDS_00326"),
					getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
						 == JOptionPane.YES_OPTION ) {


				// Edits that change only passwords skip this second confirmation.
				if (setupChanged) {
					
					if ( JOptionPane.showConfirmDialog(this, Language.get("IDS_33083") ,
							 getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
							 != JOptionPane.YES_OPTION ) {
	
						
						return;
							 
					}
				}
				
				// Both flags are stored on newDriver before writeConfig receives its XML.
				newDriver.setPasswordChanged(passwordChanged);
				newDriver.setSetupFileChanged(setupChanged);
				
				
				if (oldDriver.hasPasswordWrite()) {
					
					// The prompt checks against oldDriver's write password, the one the device
					// currently holds, not the newly typed one.
					PasswordDialog qnaDriverPasswordDialog = new PasswordDialog(this, oldDriver.getPasswordWrite(), "IDS_33063");
					qnaDriverPasswordDialog.setVisible(true);
				
					if (qnaDriverPasswordDialog.isCancelled()) {
						return;
					}
				}
				
				
				writeConfig(newDriver.toPlainXML());
				
				
			} else {
				return;
			}
			
			// Reached only after writeConfig has been called.
			setVisible(false);
			
			return;
			
		}
		
		// doCancel is the same path taken by Escape and by an OK with no changes.
		if ( "CANCEL".equals(actionCommand) ) {
			doCancel();
			return;
		}
	}
	
}
