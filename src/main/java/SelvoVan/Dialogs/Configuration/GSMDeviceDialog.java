/*
 * Modal dialog that adds or edits a GSM device: it fills input fields from the device record, lays
 * them out with nested XCLayout panels, and on OK or Enter runs doOK, which validates the form,
 * copies the fields into newDevice and compares them with the pre-edit copy in device. When
 * something changed, the working copy is written back into deviceInfo, and a changed station
 * number on an existing device is sent as a command. The advanced-settings button opens a child
 * dialog that edits newDevice's timeout, baud rate and GSM setup, and sets the flags that
 * hasChanged reads. getUriParams builds request parameters from deviceInfo after doOK has updated
 * it.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.QNA.GSM.PVDeviceGSMSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.Helper.TimeZonePanel;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class GSMDeviceDialog extends GenericDialog implements ActionListener {
	
	private CustomJTextField nameText;
	private CustomJTextField descText;
	private CustomJTextField stNumText;
	private CustomJTextField portText;
	private CustomJTextField phoneText;
	private CustomJTextField initStringText;
	private JPasswordField pinText;
	
	private JButton configurationButton;
	
	private JCheckBox commEnableCheck;
	
	private JButton okButton;
	private JButton cancelButton;
	
	private TimeZonePanel timeZonesPanel;
	/**
	 * Never null after the constructor; a null zone list becomes an empty vector.
	 */
	private Vector<String> timeZones;
	
	/**
	 * The constructor uses this size both as the minimum size and as the fixed size it centres on
	 * screen.
	 */
	private final int DEFAULT_WIDTH = 400;
	private final int DEFAULT_HEIGHT = 530;
	
	/**
	 * Port limits handed to portText, so validation accepts only ports 1 to 99.
	 */
	private final int MIN_PORT = 1;
	private final int MAX_PORT = 99;

	private final int DEV_PHONE_LENGTH = 20;
	private final int DEV_INITSTRING_LENGTH = 20;
	
	public GSMDeviceDialog(Window parent, PVDeviceInfo pvDeviceInfo,
			Vector<PVDeviceInfo> devices, String caption,
			Vector<String> zones) {
		super(parent, pvDeviceInfo, devices);
		
		setModal(true);
		// The title-bar close button does nothing, so the dialog closes only through OK, Cancel,
		// Enter or Escape.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		
		// A null name means a new device is being added; the same test sets the modify flag in
		// GenericDialog.
		String title;
		// Title
		if (pvDeviceInfo.getName() == null) {
			// Add
			title = Language.get("IDS_00530");
		} else {
			// Modify
			title = Language.get("IDS_00531");
		}
		// The localized title is used only if it exists, and "%s" in it is replaced by the
		// caption.
		if (title != null) {
			setTitle(title.replace("%s", caption));
		}
		
		// device keeps the values from before editing for the UTC and station number checks.
		device = pvDeviceInfo.clone();
		
		// Assigned before initComponents, because the time zone panel is built from this list.
		timeZones = (zones == null) ? new Vector<String>() : zones;
		
		// Order matters: doPanels measures and places the components that initComponents creates.
		this.initComponents();
		this.doPanels();
		
		pack();
		Dimension m = Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		// Centres the fixed-size window; on a 1920x1080 screen x = (1920-400)/2 = 760 and y =
		// (1080-530)/2 = 275.
		setBounds((m.width - DEFAULT_WIDTH) / 2,
				(m.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	protected void initComponents() {
		nameText = new CustomJTextField(DEV_NAME_LENGTH, null);
		nameText.setShowAutoTooltip(true);
		
		descText = new CustomJTextField(DEV_DESCRIPTION_LENGTH, null);
		descText.setAllowEmptyValue(true);
		descText.setShowAutoTooltip(true);

		// The range limits are the minimum and maximum station numbers of the device's driver.
		stNumText = new CustomJTextField(3, 2, 0,
				SelvoVanSetup.getMinStNum(device.getDriver()), SelvoVanSetup.getMaxStNum(device.getDriver()));
		stNumText.setShowAutoTooltip(true);
		
		portText = new CustomJTextField(2, 2, 0, MIN_PORT, MAX_PORT);
		portText.setShowAutoTooltip(true);
		
		phoneText = new CustomJTextField(DEV_PHONE_LENGTH, null);
		phoneText.setShowAutoTooltip(true);
		
		initStringText = new CustomJTextField(DEV_INITSTRING_LENGTH, null);
		initStringText.setAllowEmptyValue(true);
		initStringText.setShowAutoTooltip(true);

		// PinDocument drops any typed input that is not digits at an offset below 4, and
		// isValidForm checks the full PIN again.
		pinText = new JPasswordField(4);
		pinText.setDocument(new PinDocument(4));
		
		// Built from the pre-edit clone, so it starts at the device's current zone; hasChanged and
		// doOK read the chosen zone back with getTimeZone.
		timeZonesPanel = new TimeZonePanel(device, timeZones);
		
		commEnableCheck = new JCheckBox(Language.get("IDS_20311"));
		// Default for a new device; overwritten with the stored value when editing.
		commEnableCheck.setSelected(true);
		
		// Buttons
		ImageIcon image;
	
		image = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/gears_little.png"));
		configurationButton = new JButton(Language.get("IDS_00850"), image);
		configurationButton.setActionCommand("CONFIG");
		configurationButton.addActionListener(this);
		
		image = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), image);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		image = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), image);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// Enter is also bound to doOK in the root pane input map below, and Escape to doCancel.
		getRootPane().setDefaultButton(okButton);
		
		// Adds escape key to close dialog
		KeyStroke closeDialogEventKS = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction closeDialogEventAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(closeDialogEventKS, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", closeDialogEventAction);
		
		// Adds return key to save data dialog
		KeyStroke okDialogEventKS = KeyStroke.getKeyStroke("ENTER");
		AbstractAction okDialogEventAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				doOK();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(okDialogEventKS, "ENTER");
		getRootPane().getActionMap().put("ENTER", okDialogEventAction);
		
		// Edit mode: load the stored values. A device without a GSM setup leaves the init string
		// and PIN blank.
		if (device.getName() != null) {
			// Modify
			nameText.setText(device.getName());
			descText.setText(device.getDescription());
			stNumText.setText(Circontrol.formatText(device.getStNum(), 0));
			portText.setText(Circontrol.formatText(device.getPort(), 0));
			phoneText.setText(device.getPhoneNumber());			
			if (device.getGSMSetup() != null) {
				initStringText.setText(device.getGSMSetup().getInitString());
				if (device.getGSMSetup().getPin() != null) {
					pinText.setText(device.getGSMSetup().getPin());
				}
			}
			commEnableCheck.setSelected(device.isCommEnabled());
		} else {
			// Add
			stNumText.setText("0");
			initStringText.setText("X1 V1 S0=0");
		}
	}
	
	/**
	 * Each XCLayout gets one addSize call per slot, and components are then added in the same
	 * order. To add a row, add both its size entry and its component in matching positions. The
	 * empty JPanels only fill spacer slots.
	 */
	private void doPanels() {
		JLabel deviceNameLabel = new JLabel(Language.get("IDS_00355"));
		JLabel deviceDescLabel = new JLabel(Language.get("IDS_00284"));
		JLabel deviceStNumLabel = new JLabel(Language.get("IDS_00283"));
		JLabel portLabel = new JLabel(Language.get("IDS_00370"));
		JLabel phoneLabel = new JLabel(Language.get("IDS_20081"));
		JLabel initStringLabel = new JLabel(Language.get("IDS_20082"));
		JLabel pinLabel = new JLabel(Language.get("IDS_20091"));
		
		JPanel topPanel;
		{
			XCLayout xcl = new XCLayout(false);
			// 1st row
			xcl.addSize(-Utils_2.getComponentHeight(deviceNameLabel));
			xcl.addSize(-1);
			// 2nd row
			xcl.addSize(-Utils_2.getComponentHeight(nameText));
			xcl.addSize(-1);
			// 3rd row
			xcl.addSize(-Utils_2.getComponentHeight(deviceDescLabel));
			xcl.addSize(-1);
			// 4th row
			xcl.addSize(-Utils_2.getComponentHeight(descText));
			xcl.addSize(-1);
			// 5th row
			xcl.addSize(-Utils_2.getComponentHeight(deviceStNumLabel));
			xcl.addSize(-1);
			// 6th row
			xcl.addSize(-Utils_2.getComponentHeight(stNumText));
			xcl.addSize(-1);
			// 7th row
			xcl.addSize(-Utils_2.getComponentHeight(portLabel));
			xcl.addSize(-1);
			// 8th row
			xcl.addSize(-Utils_2.getComponentHeight(portText));
			xcl.addSize(-1);
			// 9th row
			xcl.addSize(-Utils_2.getComponentHeight(timeZonesPanel));
			xcl.addSize(-1);
			
			// Creates new panel.
			topPanel = new JPanel(xcl);
			// 1st row
			topPanel.add(deviceNameLabel);
			topPanel.add(new JPanel());
			// 2nd row
			topPanel.add(nameText);
			topPanel.add(new JPanel());
			// 3rd row
			topPanel.add(deviceDescLabel);
			topPanel.add(new JPanel());
			// 4th row
			topPanel.add(descText);
			topPanel.add(new JPanel());
			// 5th row
			topPanel.add(deviceStNumLabel);
			topPanel.add(new JPanel());
			// 6th row
			topPanel.add(stNumText);
			topPanel.add(new JPanel());
			// 7th row
			topPanel.add(portLabel);
			topPanel.add(new JPanel());
			// 8th row
			topPanel.add(portText);
			topPanel.add(new JPanel());
			// 9th row
			topPanel.add(timeZonesPanel);
			topPanel.add(new JPanel());
		}
		
		JPanel gsmPanel;
		{
			XCLayout xcl1 = new XCLayout(false);
			// 1st row
			xcl1.addSize(-Utils_2.getComponentHeight(phoneLabel));
			xcl1.addSize(-1);
			// 2nd row
			xcl1.addSize(-Utils_2.getComponentHeight(phoneText));
			xcl1.addSize(-1);
			// 3rd row
			xcl1.addSize(-Utils_2.getComponentHeight(initStringLabel));
			xcl1.addSize(-1);
			// 4th row
			xcl1.addSize(-Utils_2.getComponentHeight(initStringText));
			xcl1.addSize(-1);
			// 5th row
			xcl1.addSize(-Utils_2.getComponentHeight(pinLabel));
			xcl1.addSize(-1);
			// 6th row
			xcl1.addSize(-Utils_2.getComponentHeight(pinText));
			xcl1.addSize(-1);
			
			gsmPanel = new JPanel(xcl1);
			// 1st row
			gsmPanel.add(phoneLabel);
			gsmPanel.add(new JPanel());
			// 2nd row
			gsmPanel.add(phoneText);
			gsmPanel.add(new JPanel());
			// 3rd row
			gsmPanel.add(initStringLabel);
			gsmPanel.add(new JPanel());
			// 4th row
			gsmPanel.add(initStringText);
			gsmPanel.add(new JPanel());
			// 5th row
			gsmPanel.add(pinLabel);
			gsmPanel.add(new JPanel());
			// 6th row
			gsmPanel.add(pinText);
			gsmPanel.add(new JPanel());
		}
		
		JPanel groupsPanel;
		{
			XCLayout xcl = new XCLayout(true);
			xcl.addSize(-1);
			xcl.addSize(100);
			xcl.addSize(-1);
			groupsPanel = new JPanel(xcl);
			groupsPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20083")));
			groupsPanel.add(new JPanel());
			groupsPanel.add(gsmPanel);
			groupsPanel.add(new JPanel());
		}
		
		JPanel buttonsPanel;
		{
			XCLayout xcl = new XCLayout(true);
			xcl.addSize(7);
			xcl.addSize(40);
			xcl.addSize(6);
			xcl.addSize(40);
			xcl.addSize(7);
			buttonsPanel = new JPanel();
			buttonsPanel.setOpaque(false);
			buttonsPanel.setLayout(xcl);
			buttonsPanel.add(new JPanel());
			buttonsPanel.add(okButton);
			buttonsPanel.add(new JPanel());
			buttonsPanel.add(cancelButton);
			buttonsPanel.add(new JPanel());
		}
		
		JPanel advConfPanel;
		{
			XCLayout xcl = new XCLayout(true);
			xcl.addSize(20);
			xcl.addSize(60);
			xcl.addSize(20);
			advConfPanel = new JPanel(xcl);
			advConfPanel.add(new JPanel());
			advConfPanel.add(configurationButton);
			advConfPanel.add(new JPanel());
		}
		
		{
			// Outer column of twelve slots: top fields, GSM group, advanced button, comm checkbox
			// and buttons, separated by spacers. The twelve add calls below must keep this order.
			XCLayout xcl = new XCLayout(false);
			// 1st row
			xcl.addSize(-1);
			// 2nd row
			xcl.addSize(-Utils_2.getPanelHeight(topPanel));
			// 3rd row
			xcl.addSize(-1);
			// 4th row
			xcl.addSize(-Utils_2.getPanelHeight(groupsPanel));
			// 5th row
			xcl.addSize(-3);
			// 6th row
			xcl.addSize(-Utils_2.getComponentHeight(advConfPanel));
			// 7th row
			xcl.addSize(-2);
			// 8th row
			xcl.addSize(-Utils_2.getComponentHeight(commEnableCheck));
			// 9th row
			xcl.addSize(-3);
			// 10th row
			xcl.addSize(100);
			// 11th row
			xcl.addSize(-Utils_2.getPanelHeight(buttonsPanel));
			// 12th row
			xcl.addSize(-1);
			
			JPanel pad = new JPanel(xcl);
			// 1st row
			pad.add(new JPanel());
			// 2nd row
			pad.add(topPanel);
			// 3rd row
			pad.add(new JPanel());
			// 4th row
			pad.add(groupsPanel);
			// 5th row
			pad.add(new JPanel());
			// 6th row
			pad.add(advConfPanel);
			// 7th row
			pad.add(new JPanel());
			// 8th row
			pad.add(commEnableCheck);
			// 9th row
			pad.add(new JPanel());
			// 10th row
			pad.add(new JPanel());
			// 11th row
			pad.add(buttonsPanel);
			// 12th row
			pad.add(new JPanel());
			
			// Horizontal wrapper that places the column in the middle slot, between two spacer
			// panels.
			XCLayout xcl1 = new XCLayout(true);
			xcl1.addSize(-1);
			xcl1.addSize(100);
			xcl1.addSize(-1);
			
			getContentPane().setLayout(xcl1);
			getContentPane().add(new JPanel());
			getContentPane().add(pad);
			getContentPane().add(new JPanel());
		}
	}
	
	/**
	 * Checks run top to bottom and stop at the first failure, either focusing the field or showing
	 * a warning, so at most one problem is reported per OK.
	 */
	private boolean isValidForm() {
		// Name.
		if (!nameText.isValidated()) {
			nameText.requestFocus();
			return false;
		}
		if (!Utils_2.validateNameValue(nameText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Compares names case-insensitively against the other devices, skipping the one being
		// edited.
		if (existsName(nameText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Description.
		if (!descText.isValidated()) {
			descText.requestFocus();
			return false;
		}
		
		// Station number
		if (!stNumText.isValidated()) {
			stNumText.requestFocus();
			return false;
		}
		
		// Serial port
		if (!portText.isValidated()) {
			portText.requestFocus();
			return false;
		}
		// Parsing is safe here only because portText was validated just above. A clash is any
		// other serial or GSM device on the same port.
		if (existsSerialPort(Integer.valueOf(portText.getText()))) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_34520"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Phone Number
		if (!phoneText.isValidated()) {
			phoneText.requestFocus();
			return false;
		}
		
		// Init String
		if (!initStringText.isValidated()) {
			initStringText.requestFocus();
			return false;
		}
		
		// PIN is optional, but if it's not blank it must have exactly 4 digits.
		String pin = new String(pinText.getPassword());
		// The alternation ".{0}" matches only the empty string, so "" and "0123" pass, while "123"
		// or "12a4" are rejected.
		if (!pin.matches(".{0}|[0-9]{4}")) {
			pinText.requestFocus();
			JOptionPane.showMessageDialog(this, Language.get("IDS_20092"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Besides answering the question, this writes every form value into newDevice, even when it
	 * returns false; doOK relies on this before copying newDevice into deviceInfo.
	 */
	private boolean hasChanged() {
		// A device whose working copy has no GSM setup gets a 5000 timeout, a 19200 baud rate and
		// an empty setup before the fields are filled in.
		if (newDevice.getGSMSetup() == null) {
			newDevice.setTimeout(5000);
			newDevice.setBaudRate(19200);
			newDevice.setGSMSetup(new PVDeviceGSMSetup());
		}
		
		// General parameters
		newDevice.setName(nameText.getText());
		// An empty description is stored as null, so it matches a stored null description in the
		// check further down.
		newDevice.setDescription(descText.getText().isEmpty() ? null : descText.getText());
		newDevice.setStNum(Integer.parseInt(stNumText.getText()));
		newDevice.setPort(Integer.parseInt(portText.getText()));
		newDevice.setType(SelvoVanSetup.COMTYPE_GSM);
		newDevice.setCommEnabled(commEnableCheck.isSelected());
		
		// GSM specific parameters
		newDevice.setPhoneNumber(phoneText.getText().trim());
		newDevice.getGSMSetup().setInitString(initStringText.getText().trim());
		newDevice.getGSMSetup().setPin(new String(pinText.getPassword()));
		
		// Time zone
		newDevice.setOlsonTimeZone(timeZonesPanel.getTimeZone());
		
		// Name of the device.
		if (!newDevice.getName().equals(device.getName())) {
			return true;
		}
		// Description of the device.
		if (device.getDescription() == null) {
			if (newDevice.getDescription() != null) {
				return true;
			}
		} else if (!device.getDescription().equals(newDevice.getDescription())) {
			return true;
		}
		// Port
		if (newDevice.getPort() != device.getPort()) {
			return true;
		}
		// ST Num
		if (newDevice.getStNum() != device.getStNum()) {
			return true;
		}
		// Communication enabled
		if (newDevice.isCommEnabled() != device.isCommEnabled()) {
			return true;
		}
		// Phone Number
		if (!newDevice.getPhoneNumber().equals(device.getPhoneNumber())) {
			return true;
		}
		// Init string or PIN
		if (newDevice.getGSMSetup() != null) {
			if (device.getGSMSetup() == null) {
				return true;
			} else if (!device.getGSMSetup().equals(newDevice.getGSMSetup())) {
				return true;
			}
		}
		// Time zone
		if (!timeZonesPanel.getTimeZone().equals(device.getOlsonTimeZone())) {
			return true;
		}
		// Timeout
		if (timeoutChanged) {
			return true;
		}
		// Baud rate
		if (baudrateChanged) {
			return true;
		}
		
		// No changes
		return false;
	}
	
	private void doOK() {
		if (!isValidForm()) {
			return;
		}
		
		// Nothing changed: just close.
		if (!hasChanged()) {
			doCancel();
			return;
		}
		
		// For QNA-type drivers, switching into or out of "UTC" needs confirmation. For example,
		// "Europe/Madrid" to "UTC" prompts, "UTC" to "UTC" does not, and answering No leaves the
		// dialog open.
		if (SelvoVanSetup.isQNATypeDriver(device.getDriver())) {
			if (("UTC".equals(newDevice.getOlsonTimeZone()) && !"UTC".equals(device.getOlsonTimeZone())) ||
					(!"UTC".equals(newDevice.getOlsonTimeZone()) && "UTC".equals(device.getOlsonTimeZone()))) {
				if (JOptionPane.showConfirmDialog(this, Language.get("IDS_36492"), Language.get("IDS_34162"),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
			}
		}
		
		// deviceInfo receives the edits, while device stays the pre-edit clone made in the
		// constructor, so the station number comparison below still sees the old value.
		deviceInfo.copy(newDevice);
		
		boolean ok = false;
		
		if (modify) {
			// Only when editing an existing device whose station number changed. The connection
			// check runs first, then the new number is sent, e.g. 5 becomes
			// "<main><newStnum>5</newStnum></main>".
			if (newDevice.getStNum() != device.getStNum()) {
				getCommand(CHECK_DEVICE_CONNECTION);
				ok = putCommand(CHANGE_DEVICE_STNUM, "<main><newStnum>" + 
				newDevice.getStNum() + "</newStnum></main>");
			}
		}
		
		// Hiding the modal dialog returns control to the code that opened it.
		if (!ok) this.setVisible(false);
		else setVisible(false);
		
	}
	
	@Override
	protected String getUriParams(boolean sec) {
		// A one-element array serves as a mutable string that addUriParam appends to.
		String parms[] = new String[1];
		parms[0] = "";
		
		// Once any addUriParam call returns true, sec becomes false and stays false for every
		// later parameter.
		sec = sec & !addUriParam(parms, "driver", deviceInfo.getDriver(), sec);		
		sec = sec & !addUriParam(parms, "stnum", deviceInfo.getStNum(), sec);

		sec = sec & !addUriParam(parms, "port", deviceInfo.getPort(), sec);							
		sec = sec & !addUriParam(parms, "timeOut", deviceInfo.getTimeout(), sec);		
		sec = sec & !addUriParam(parms, "type", deviceInfo.getType(), sec);
		
		PVDeviceGSMSetup gsmSetup = deviceInfo.getGSMSetup();
		// The init string and PIN are added only when a GSM setup exists, and the PIN is passed
		// through Utils_2.encodePassword first.
		if (gsmSetup != null) {
			sec = sec & !addUriParam(parms, "initString", gsmSetup.getInitString(), sec);
			sec = sec & !addUriParam(parms, "pin", Utils_2.encodePassword(gsmSetup.getPin()), sec);
		}
		
		return parms[0];	
	}
	
	@Override
	protected void parseXmlResponse(String resp) {
	
	}
	
	// Events
	@Override
	public void actionPerformed(ActionEvent evt) {
		if ("CONFIG".equals(evt.getActionCommand())) {
			// The child dialog works on newDevice. Its results are applied only when it was not
			// cancelled.
			AdvancedConfigurationGSMDialog dialog = new AdvancedConfigurationGSMDialog(this, newDevice);

			dialog.setVisible(true);
			if (!dialog.isCancelled()) {
				// Each confirmed run overwrites these flags, so a later confirmation that changes
				// nothing clears an earlier change.
				timeoutChanged = dialog.isTimeoutChanged();
				baudrateChanged = dialog.isBaudrateChanged();
				newDevice.setTimeout(dialog.getTimeout());
				newDevice.setBaudRate(dialog.getBaudRate());
				newDevice.setGSMSetup(dialog.getGsmSetup());
			}
			dialog.dispose();
			dialog = null;
		} else if ("OK".equals(evt.getActionCommand())) {
			doOK();
		} else if ("CANCEL".equals(evt.getActionCommand())) {
			doCancel();
		}
	}
	
	/**
	 * Document that only lets a numeric string in the range 0 to 9999 be inserted at an offset
	 * below maxChars.
	 */
	private class PinDocument extends PlainDocument {

		private int maxChars;

		public PinDocument(int maxChars) {
			super();
			this.maxChars = maxChars;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {

			// Accept only numbers.
			try {
				// For example, typing "7" at offset 2 is accepted, but at offset 4 it is rejected.
				// "-" or "a" fail to parse or fall out of range and are dropped silently.
				if (offs < maxChars) {
					int value = Integer.parseInt(str);
					if (value < 0 || value > 9999) {
						return;
					}
				} else {
					return;
				}
			} catch (NumberFormatException e) {
				return;
			}
			
			super.insertString(offs, str, a);
		}
	}
}
