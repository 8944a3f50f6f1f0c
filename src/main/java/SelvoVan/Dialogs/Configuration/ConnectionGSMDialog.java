/*
 * Modal Swing dialog that creates or edits a GSM modem connection: network name, description,
 * serial port, modem initialization string, SIM PIN and a communication-enabled flag. The
 * constructor fills the widgets from the inherited `device`, lays them out and centers the window.
 * OK runs `isValidForm`, then `hasChanged`, which writes the form into the inherited `newDevice`.
 * If something differs from `device`, `newDevice` is copied into `deviceInfo` and a connection
 * check is sent, asking the user whether to keep the data if it fails. The Configuration button
 * edits timeout, baud rate and GSM setup on `newDevice` and sets the change flags that
 * `hasChanged` reads.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.QNA.GSM.PVDeviceGSMSetup;
import SelvoVan.Base.PVDeviceInfo;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ConnectionGSMDialog extends GenericDialog implements ActionListener
{
	private CustomJTextField	nameText;			/* Network name */
	private CustomJTextField	descText;			/* Description */
	private CustomJTextField	portText;			/* Com port */
	private CustomJTextField	initStringText;		/* Initialization String */
	private JPasswordField 		pinText;			/* SIM PIN code */
	
	private JButton			configurationButton;	/* Advanced configuration button */
	private JCheckBox		commEnableCheck;		/* Enable / disable communication flag */
	
	private JButton			okButton;				/* OK button */
	private JButton			cancelButton;			/* Cancel button */
	
	/**
	 * Used both as the minimum size and as the exact size passed to `setBounds` in the
	 * constructor.
	 */
	private final int DEFAULT_WIDTH = 400;
	private final int DEFAULT_HEIGHT = 400;

	/**
	 * Serial port bounds handed to `portText`; `isValidForm` relies on that field's own validation
	 * before parsing it.
	 */
	private final int MIN_PORT = 1;
	private final int MAX_PORT = 99;
	/**
	 * Maximum length of the modem initialization string field.
	 */
	private final int DEV_INITSTRING_LENGTH = 20;

	/**
	 * `protdrv` replaces every "%s" in the localized title; a null name on `deviceInfo` selects
	 * the "new connection" title instead of "properties".
	 */
	public ConnectionGSMDialog(Window parent, PVDeviceInfo deviceInfo, Vector<PVDeviceInfo> toc, String protdrv)
	{
		super(parent, deviceInfo, toc);
		setModal(true);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		String title = (deviceInfo.getName() == null) ?
				Language.get("IDS_00530"):			// New GSM connection
				Language.get("IDS_00531");			// GSM connection properties
		// `Language.get` may give null, in which case the dialog keeps no title.
		if (title != null)
		{
			title = title.replace("%s", protdrv);
			setTitle(title);
		}
		// Components must exist before `doPanels`, which measures their heights to size the layout
		// rows.
		initComponents();
		doPanels();

		pack();
		Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		// The window is centered at the fixed default size, overriding the size `pack()` chose; on
		// a 1920x1080 screen x = (1920-400)/2 = 760 and y = (1080-400)/2 = 340.
		setBounds((sd.width - DEFAULT_WIDTH) / 2, (sd.height - DEFAULT_HEIGHT) / 2,
			DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	protected void initComponents()
	{
		nameText = new CustomJTextField(64, null);
		nameText.setShowAutoTooltip(true);

		descText = new CustomJTextField(128, null);
		descText.setAllowEmptyValue(true);
		descText.setShowAutoTooltip(true);

		portText = new CustomJTextField(2, 2, 0, MIN_PORT, MAX_PORT);
		portText.setShowAutoTooltip(true);

		initStringText = new CustomJTextField(DEV_INITSTRING_LENGTH, null);
		initStringText.setShowAutoTooltip(true);

		pinText = new JPasswordField(4);
		// The custom document rejects non-numeric input at insertion time; the four-digit format
		// is checked again in `isValidForm`.
		pinText.setDocument(new PinDocument(4));
		commEnableCheck = new JCheckBox(Language.get("IDS_20311"));		// Enable communication
		commEnableCheck.setSelected(true);
		
		ImageIcon icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/gears_little.png"));
		configurationButton = new JButton(Language.get("IDS_00850"), icon);			// Configuration
		configurationButton.setActionCommand("CONFIG");
		configurationButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), icon);					// OK
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icon);				// Cancel
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// Enter is covered both by the default button and by the explicit ENTER binding below.
		getRootPane().setDefaultButton(okButton);

		KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction action = new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				doCancel();
			}
		};
		// Bound with WHEN_IN_FOCUSED_WINDOW so Escape cancels whichever field has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);

		ks = KeyStroke.getKeyStroke("ENTER");
		action = new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				doOK();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ENTER");
		getRootPane().getActionMap().put("ENTER", action);

		/* Load device data */
		if (device.getName() != null)
		{
			// A non-null name on `device` means an existing connection is being edited, so all
			// fields are preloaded from it.
			nameText.setText(device.getName());
			descText.setText(device.getDescription());
			// The port is formatted with zero decimals so it fits the two-character numeric field.
			portText.setText(Circontrol.formatText(device.getPort(), 0));

			// GSM-specific values are loaded only if the device already has a GSM setup; otherwise
			// those fields stay empty.
			if (device.getGSMSetup() != null)
			{
				initStringText.setText(device.getGSMSetup().getInitString());
				if (device.getGSMSetup().getPin() != null)
					pinText.setText(device.getGSMSetup().getPin());
			}

			commEnableCheck.setSelected(device.isCommEnabled());
		}
		else	// Default value
		{
			// Initialization string offered to a new connection.
			initStringText.setText("X1 V1 S0=0");
		}
	}

	/**
	 * Builds nested XCLayout panels; for every panel the number and order of `addSize` calls match
	 * the `add` calls, one size per child.
	 */
	private void doPanels()
	{
		JLabel namel = new JLabel(Language.get("IDS_00355"));					// Network name
		JLabel descl = new JLabel(Language.get("IDS_00284"));					// Description
		JLabel portl = new JLabel(Language.get("IDS_00370"));					// Port number
		JLabel initStringl = new JLabel(Language.get("IDS_20082"));				// Initialization string
		JLabel pinl = new JLabel(Language.get("IDS_20091"));					// SIM PIN Code

		JPanel panel = null;
		
		XCLayout layoutPanel = new XCLayout(false);
		layoutPanel.addSize(-Utils_2.getComponentHeight(namel));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(nameText));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(descl));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(descText));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(portl));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(portText));
		layoutPanel.addSize(-1.0);
	
		JPanel namePanel = new JPanel(layoutPanel);
		namePanel.add(namel);
		// Plain empty panels act as spacer children between labels and fields.
		namePanel.add(new JPanel());
		namePanel.add(nameText);
		namePanel.add(new JPanel());
		namePanel.add(descl);
		namePanel.add(new JPanel());
		namePanel.add(descText);
		namePanel.add(new JPanel());
		namePanel.add(portl);
		namePanel.add(new JPanel());
		namePanel.add(portText);
		namePanel.add(new JPanel());

		layoutPanel = new XCLayout(false);
		layoutPanel.addSize(-Utils_2.getComponentHeight(initStringl));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(initStringText));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(pinl));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(pinText));
		layoutPanel.addSize(-1.0);
	
		JPanel gsmPanel = new JPanel(layoutPanel);
		gsmPanel.add(initStringl);
		gsmPanel.add(new JPanel());
		gsmPanel.add(initStringText);
		gsmPanel.add(new JPanel());
		gsmPanel.add(pinl);
		gsmPanel.add(new JPanel());
		gsmPanel.add(pinText);
		gsmPanel.add(new JPanel());

		layoutPanel = new XCLayout(true);
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(100.0);
		layoutPanel.addSize(-1.0);
	
		panel = new JPanel(layoutPanel);
		panel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20083")));
		panel.add(new JPanel());
		panel.add(gsmPanel);
		panel.add(new JPanel());

		layoutPanel = new XCLayout(true);
		layoutPanel.addSize(7.0);
		layoutPanel.addSize(40.0);
		layoutPanel.addSize(6.0);
		layoutPanel.addSize(40.0);
		layoutPanel.addSize(7.0);
	
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(layoutPanel);
		buttonPanel.add(new JPanel());
		buttonPanel.add(okButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JPanel());
		
		layoutPanel = new XCLayout(true);
		layoutPanel.addSize(50.0);
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(50.0);
	
		// Name and GSM panels side by side
		JPanel headerPanel = new JPanel(layoutPanel);
		headerPanel.add(namePanel);
		headerPanel.add(new JPanel());
		headerPanel.add(panel);

		layoutPanel = new XCLayout(true);
		layoutPanel.addSize(20.0);
		layoutPanel.addSize(60.0);
		layoutPanel.addSize(20.0);
	
		JPanel configPanel = new JPanel(layoutPanel);
		configPanel.add(new JPanel());
		configPanel.add(configurationButton);
		configPanel.add(new JPanel());

		layoutPanel = new XCLayout(false);
		layoutPanel.addSize(-1.0);
		// Panel heights are measured here, so `namePanel` and `panel` must already contain their
		// children.
		layoutPanel.addSize(-Utils_2.getPanelHeight(namePanel));
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(-Utils_2.getPanelHeight(panel));
		layoutPanel.addSize(-3.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(configPanel));
		layoutPanel.addSize(-2.0);
		layoutPanel.addSize(-Utils_2.getComponentHeight(commEnableCheck));
		layoutPanel.addSize(-3.0);
		layoutPanel.addSize(100.0);
		layoutPanel.addSize(-Utils_2.getPanelHeight(buttonPanel));
		layoutPanel.addSize(-1.0);
	
		JPanel contentPanel = new JPanel(layoutPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(namePanel);
		contentPanel.add(new JPanel());
		contentPanel.add(panel);
		contentPanel.add(new JPanel());
		contentPanel.add(configPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(commEnableCheck);
		// Two consecutive spacers match the -3.0 and 100.0 sizes that precede the button row.
		contentPanel.add(new JPanel());
		contentPanel.add(new JPanel());
		contentPanel.add(buttonPanel);
		contentPanel.add(new JPanel());
		
		layoutPanel = new XCLayout(true);
		layoutPanel.addSize(-1.0);
		layoutPanel.addSize(100.0);
		layoutPanel.addSize(-1.0);
	
		JPanel mainPanel = new JPanel(layoutPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(contentPanel);
		mainPanel.add(new JPanel());

		getContentPane().add(mainPanel);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, either moving focus to the
	 * offending field or showing a warning; true only when every check passes.
	 */
	private boolean isValidForm()
	{
		String pinValue;

		if (!nameText.isValidated())
		{
			nameText.requestFocus();
			return false;
		}

		// Runs after the field's own validation and shows the "illegal character" warning when
		// `Utils_2.validateNameValue` rejects the name.
		if (!Utils_2.validateNameValue(nameText.getText()))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(),	// Illegal character in field
				JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Uses the inherited `existsName` check; a duplicate name blocks saving.
		if (existsName(nameText.getText()))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(),	// Name already exists
				JOptionPane.WARNING_MESSAGE);
			return(false);
		}

		if (!descText.isValidated())
		{
			descText.requestFocus();
			return false;
		}

		if (!portText.isValidated())
		{
			portText.requestFocus();
			return false;
		}

		// Parsed only after `portText` has passed its own validation; a port already used
		// according to `existsSerialPort` blocks saving.
		if (existsSerialPort(Integer.valueOf(portText.getText())))
		{
			JOptionPane.showMessageDialog(this,Language.get("IDS_34520"), getTitle(),	// Port already in use
				JOptionPane.WARNING_MESSAGE);
			return(false);
		}

		pinValue = new String(pinText.getPassword());
		// Accepts either an empty PIN or exactly four digits: "" and "1234" pass, "123" fails.
		if (!pinValue.matches(".{0}|[0-9]{4}"))
		{
			pinText.requestFocus();
			JOptionPane.showMessageDialog(this, Language.get("IDS_20092"), getTitle(),	// Incorrect PIN code format
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Copies every form value into `newDevice` before comparing, so `doOK` relies on this call to
	 * fill `newDevice` even though its name suggests a pure test.
	 */
	private boolean hasChanged()
	{
		// On first use `newDevice` gets timeout 5000, baud rate 19200 and an empty GSM setup,
		// unless the advanced dialog already supplied a setup.
		if (newDevice.getGSMSetup() == null)
		{
			newDevice.setTimeout(5000);
			newDevice.setBaudRate(19200);
			newDevice.setGSMSetup(new PVDeviceGSMSetup());
		}

		newDevice.setName(nameText.getText());
		// An empty description is stored as null, so an untouched empty field matches a device
		// whose description was null.
		newDevice.setDescription(descText.getText().isEmpty() ? null : descText.getText());
		newDevice.setPort(Integer.parseInt(portText.getText()));
		newDevice.setType(SelvoVanSetup.COMTYPE_GSM);
		newDevice.setCommEnabled(commEnableCheck.isSelected());
		newDevice.getGSMSetup().setInitString(initStringText.getText().trim());
		// An empty PIN is stored as an empty string, not null.
		newDevice.getGSMSetup().setPin(new String(pinText.getPassword()));
		
		if (!newDevice.getName().equals(device.getName()))
			return true;

		if (device.getDescription() == null)
		{
			if (newDevice.getDescription() != null)
				return true;
		}
		else if (!device.getDescription().equals(newDevice.getDescription()))
			return true;

		if (newDevice.getPort() != device.getPort())
			return true;

		// The form does not set the station number; this compares whatever `newDevice` already
		// holds.
		if (newDevice.getStNum() != device.getStNum())	// Station number has changed
			return true;

		if (newDevice.isCommEnabled() != device.isCommEnabled())
			return true;

		// Both flags are set only by the advanced configuration dialog in `actionPerformed`.
		if (timeoutChanged)
			return true;

		if (baudrateChanged)
			return true;
		
		// `newDevice` always has a GSM setup at this point because it is created above when
		// missing; the setups are compared with `equals`.
		if (newDevice.getGSMSetup() != null)
		{
			if (device.getGSMSetup() == null)
				return true;
			
			if (!device.getGSMSetup().equals(newDevice.getGSMSetup()))
				return true;
		}
		
		return false;	// If method reaches this point, nothing was changed
	}


	/**
	 * The order matters: validate first, then let `hasChanged` fill `newDevice`, and only then
	 * copy it into `deviceInfo`.
	 */
	private void doOK()
	{
		String msg;
		int type = 0;
		
		if (!isValidForm())
			return;

		if (!hasChanged())
		{
			// Nothing was changed, so OK behaves exactly like Cancel.
			doCancel();
			return;			
		}

		deviceInfo.copy(newDevice);	// Store data into deviceInfo

		// type stays 0 unless CHECK_DEVICE_CONNECTION succeeds and, when the station number
		// changed on an existing device, CHANGE_DEVICE_STNUM also succeeds.
		// JOptionPane.INFORMATION_MESSAGE is 1, so 0 means the change was not applied and the
		// user is asked.
		if (getCommand(CHECK_DEVICE_CONNECTION))
		{
			// The station number is sent to the device only when editing an existing one
			// (`modify`) and it differs from the original.
			if ((newDevice.getStNum() != device.getStNum()) && modify)	// Station number is different
			{
				// For station number 5 the payload is "<main><newStnum>5</newStnum></main>".
				if(putCommand(CHANGE_DEVICE_STNUM,"<main><newStnum>" +
					newDevice.getStNum() + "</newStnum></main>"))
				{
					type = JOptionPane.INFORMATION_MESSAGE;
				}
			}
			else
				type = JOptionPane.INFORMATION_MESSAGE;
		}

		if (type == 0)
		{
			msg = null;

			// Editing shows one confirmation text; a new connection shows a longer message listing
			// several localized lines.
			if (modify)
				msg = Language.get("IDS_00581");
			else
				msg = Language.get("IDS_00375") + "\n\n" +
						Language.get("IDS_33851") + "\n\t- " +
						Language.get("IDS_33852") + "\n\t- " +
						Language.get("IDS_33853") + "\n\t- " +
						Language.get("IDS_33854") + "\n\t- " +
						Language.get("IDS_33893");

			// Only an explicit No cancels; Yes or closing the confirmation (CLOSED_OPTION) hides
			// the dialog and keeps the copied data.
			if (JOptionPane.showConfirmDialog(this.getParent(), msg,
				getTitle(),JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			{
				doCancel();
			}
			else
				setVisible(false);
		}
		else
		{
			setVisible(false);
		}
	}

	/**
	 * Builds the request parameters from `deviceInfo`, which `doOK` has already updated from
	 * `newDevice`.
	 */
	protected String getUriParams(boolean otherParams)
	{
		// A one-element array lets `addUriParam` append to the shared string.
		String[] buff=new String[1];
		buff[0] = "";
		PVDeviceGSMSetup gsmSetup = null;
		
		// Once `addUriParam` returns true, `otherParams` becomes false and stays false for all
		// later calls; if it starts false it never becomes true.
		otherParams &= !addUriParam(buff, "driver",deviceInfo.getDriver(), otherParams);

		otherParams &= !addUriParam(buff, "stnum", deviceInfo.getStNum(), otherParams);

		otherParams &= !addUriParam(buff, "port", deviceInfo.getPort(), otherParams);

		otherParams &= !addUriParam(buff, "timeOut", deviceInfo.getTimeout(), otherParams);

		otherParams &= !addUriParam(buff, "type", deviceInfo.getType(), otherParams);

		gsmSetup = deviceInfo.getGSMSetup();
		// GSM parameters are added only when a GSM setup exists.
		if (gsmSetup != null)
		{
			otherParams &= !addUriParam(buff, "initString", gsmSetup.getInitString(), otherParams);

			// The PIN is passed through `Utils_2.encodePassword` before it is added.
			otherParams &= !addUriParam(buff, "pin", Utils_2.encodePassword(gsmSetup.getPin()), otherParams);
		}

		return buff[0];
	}

	protected void parseXmlResponse(String xmlResponse)
	{
		// The response is not used by this dialog
	}
	
	/**
	 * Dispatches on the action command strings assigned to the three buttons in `initComponents`.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if ("CONFIG".equals(evt.getActionCommand()))
		{
			// The advanced dialog works on `newDevice`; its results are read after `setVisible`
			// returns.
			AdvancedConfigurationGSMDialog confdialog = new AdvancedConfigurationGSMDialog(this, newDevice);
			confdialog.setVisible(true);
			// A cancelled advanced dialog leaves `newDevice` and both change flags as they were.
			if (!confdialog.isCancelled())
			{
				timeoutChanged = confdialog.isTimeoutChanged();
				baudrateChanged = confdialog.isBaudrateChanged();
				newDevice.setTimeout(confdialog.getTimeout());
				newDevice.setBaudRate(confdialog.getBaudRate());
				newDevice.setGSMSetup(confdialog.getGsmSetup());
			}

			confdialog.dispose();
			confdialog = null;
			
		}
		else if ("OK".equals(evt.getActionCommand()))
			doOK();
		else if ("CANCEL".equals(evt.getActionCommand()))
			doCancel();
	}

	/**
	 * Filters PIN input: text is inserted only at an offset below `maxChars` and only if the whole
	 * inserted string parses as an integer from 0 to 9999.
	 */
	protected class PinDocument extends PlainDocument
	{
        private int maxChars;
        
        public PinDocument(int max)
        {
            maxChars = max;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            // With a limit of 4, typing a fifth character at offset 4 is ignored.
            if(offs >= maxChars) return;
            
            try
            {
                int n = Integer.parseInt(str);
                // "-1" parses but is negative and is dropped.
                if(n < 0 || n > 9999) return;
            }
            catch(NumberFormatException e)
            {
                // Letters, pasted text with spaces and empty strings fail to parse and are
                // silently dropped.
                return;
            }
            
            super.insertString(offs, str, a);
        }
    }
	
}
