/*
 * Modal Swing dialog for creating or editing a serial (RS) device: the constructor clones the
 * given device into `device`, builds the widgets from it, and lays them out. Save and cancel go
 * through `doOK` and `doCancel`, triggered by buttons, Enter and Escape. `doOK` validates the
 * form, copies its values into `newDevice` and then into `deviceInfo`, then runs the connection
 * check and, when editing, the station-number change. Rows and checks differ by driver: AR5/CAVA
 * drivers swap the station number for a time zone, and QNA drivers get both. `timeoutChanged` and
 * `baudrateChanged` carry advanced-settings changes from the configuration button into
 * `hasChanged`.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.Helper.TimeZonePanel;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class RSDeviceDialog extends GenericDialog implements ActionListener
{
	/**
	 * The form fields; their contents are read back by `isValidForm`, `hasChanged` and `doOK`.
	 */
	private CustomJTextField nameText, descText, stNumText, portText;
	private JButton configurationButton;
	private JCheckBox commEnableCheck;
	private JButton okButton, cancelButton;
	private TimeZonePanel timeZonesPanel;
	/**
	 * Time zone IDs handed to `TimeZonePanel`; never null after the constructor.
	 */
	private Vector<String> timeZones;

	private final int DEFAULT_WIDTH = 450;
	private final int DEFAULT_HEIGHT = 340;
	private final int DEFAULT_QNA_HEIGHT = 340;
	/**
	 * Allowed port range; MAX_PORT also sets the port field width, since "99" is two characters
	 * long.
	 */
	private final int MIN_PORT = 1, MAX_PORT = 99;

	public RSDeviceDialog(Window owner, PVDeviceInfo di, Vector<PVDeviceInfo> data, String deviceName, Vector<String> newTimeZones)
	{
		super(owner, di, data);

		// Picks the dialog height from the driver type; both constants are currently 340, so every
		// driver gets the same height.
		final int dialogHeight = (isQNADriver()?DEFAULT_QNA_HEIGHT:DEFAULT_HEIGHT);

		setModal(true);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(DEFAULT_WIDTH, dialogHeight));

		// A null name means a new device, so one title is used for creating and another for
		// editing; "%s" in the text is replaced by `deviceName`. If the text lookup returns null,
		// the title is left unset.
		String tempString= (di.getName()==null?Language.get("IDS_00530"):Language.get("IDS_00531"));
		if(tempString != null)
		{
			tempString = tempString.replace("%s", deviceName);
			setTitle(tempString);
		}

		// `device` is the unchanged copy that `hasChanged` and the driver checks compare against,
		// so it must be set before `initComponents` reads it.
		device=di.clone();

		timeZones = (newTimeZones==null?new Vector<String>():newTimeZones);

		// `doPanels` places the widgets that `initComponents` creates, so the call order matters.
		initComponents();
		doPanels();
		pack();

		final Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, dialogHeight));
		// Centres the dialog on screen; for example, on a 1920x1080 screen it lands at x =
		// (1920-450)/2 = 735 and y = (1080-340)/2 = 370.
		setBounds((sd.width-DEFAULT_WIDTH)/2, (sd.height-dialogHeight)/2, DEFAULT_WIDTH, dialogHeight);
	}
// COMPONENTS !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!


	private void initComponents()
	{
		// TEXT FIELDS AND CHECK BOXES
		// NAME TEXT FIELD
		nameText = new CustomJTextField(64, null);
		nameText.setShowAutoTooltip(true);

		// DESCRIPTION TEXT FIELD
		descText = new CustomJTextField(128, null);
		descText.setAllowEmptyValue(true);
		descText.setShowAutoTooltip(true);

		// STATION NUMBER TEXT FIELD
		stNumText = new CustomJTextField(3, 2, 0,
			SelvoVanSetup.getMinStNum(device.getDriver()), SelvoVanSetup.getMaxStNum(device.getDriver()));
		// The station number range comes from the device's driver, so it differs between device
		// families.
		stNumText.setShowAutoTooltip(true);

		// PORT TEXT FIELD
		portText = new CustomJTextField(Integer.toString(MAX_PORT).length(), 2, 0, MIN_PORT, MAX_PORT);
		portText.setShowAutoTooltip(true);

		// COMMENABLE CHECKBOX
		commEnableCheck = new JCheckBox(Language.get("IDS_20311"));
		// Communications start enabled for a new device; an edited device overwrites this below.
		commEnableCheck.setSelected(true);

		// TIMEZONES PANEL
		if (isAR5OrCAVADriver() || isQNADriver())
			timeZonesPanel = new TimeZonePanel(device, timeZones);

		// BUTTONS
		// CONFIGURATION BUTTON
		final ImageIcon configIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/gears_little.png"));
		configurationButton = new JButton(Language.get("IDS_00850"), configIcon);
		configurationButton.setActionCommand("CONFIG");
		configurationButton.addActionListener(this);

		// OK BUTTON
		final ImageIcon okIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), okIcon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		// CANCEL BUTTON
		final ImageIcon cancelIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), cancelIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		getRootPane().setDefaultButton(okButton);

		//cancel if press 'escape'
		KeyStroke escapeKey = KeyStroke.getKeyStroke("ESCAPE");
		// Escape and Enter are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so they run
		// `doCancel` and `doOK` from any focused field in the dialog.
		AbstractAction escapeAction = new AbstractAction(){public void actionPerformed(ActionEvent e){doCancel();}};
		getRootPane().getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(escapeKey,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",escapeAction);

		//confirm if press 'enter'
		KeyStroke enterKey = KeyStroke.getKeyStroke("ENTER");
		AbstractAction enterAction = new AbstractAction(){public void actionPerformed(ActionEvent e){doOK();}};
		getRootPane().getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(enterKey,"ENTER");
		getRootPane().getActionMap().put("ENTER", enterAction);

		// A non-null name means an existing device, so its values fill the form. AR5/CAVA devices
		// show a time zone, falling back to the JVM default zone ID when none is stored. Other
		// devices show the station number.
		if (device.getName() != null)
		{
			nameText.setText(device.getName());
			descText.setText(device.getDescription());

			if (isAR5OrCAVADriver())
			{
				// Safe because `timeZonesPanel` exists whenever `isAR5OrCAVADriver` is true.
				timeZonesPanel.setTimeZone((device.getOlsonTimeZone()==null ? TimeZone.getDefault().getID() : device.getOlsonTimeZone()));
			}
			else
			{
				stNumText.setText(Circontrol.formatText(device.getStNum(), 0));
			}

			portText.setText(Circontrol.formatText(device.getPort(), 0));
			commEnableCheck.setSelected(device.isCommEnabled());
		}
		else
			stNumText.setText(String.valueOf(SelvoVanSetup.getMinStNum(deviceInfo.getDriver())));
	}


// MAIN PANEL !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!


	private void doPanels()
	{
		// LABELS
		final JLabel nameLabel = new JLabel(Language.get("IDS_00355"));
		final JLabel descLabel = new JLabel(Language.get("IDS_00284"));
		final JLabel stNumLabel = new JLabel(Language.get("IDS_00283"));
		final JLabel portLabel = new JLabel(Language.get("IDS_00370"));

		// COMMUNICATIONS PANEL, PORT AND CONFIGURATION BUTTON
		final XCLayout portPanelLayout = new XCLayout(true);
		// Three entries for the three children added below: the port field, an empty filler panel
		// and the configuration button.
		portPanelLayout.addSize(50);
		portPanelLayout.addSize(-1);
		portPanelLayout.addSize(50);

		JPanel portPanel = new JPanel(portPanelLayout);
		portPanel.add(portText);
		portPanel.add(new JPanel());
		portPanel.add(configurationButton);

// MAIN PANELS !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
		// PANEL CONTAINING BUTTONS LAYOUT
		final XCLayout buttonPanelLayout = new XCLayout(true);
		// Five entries pairing with the filler, OK, filler, Cancel and filler panels added below.
		buttonPanelLayout.addSize(7);
		buttonPanelLayout.addSize(40);
		buttonPanelLayout.addSize(6);
		buttonPanelLayout.addSize(40);
		buttonPanelLayout.addSize(7);

		// PANEL CONTAINING BUTTONS
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanel.add(new JPanel());
		buttonPanel.add(okButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JPanel());

		// MAIN PANEL'S LAYOUT
		final XCLayout mainLayout = new XCLayout(false);
		// Each `addSize` entry pairs with the component added at the same position in
		// `interiorPanel`. Both lists therefore skip the station-number rows for AR5/CAVA and add
		// the time zone rows only for AR5/CAVA or QNA; if they fall out of step, rows get the
		// wrong size. Empty `JPanel`s act as spacers.
		mainLayout.addSize(-1);
		mainLayout.addSize(-Utils_2.getComponentHeight(nameLabel));
		mainLayout.addSize(-1);
		mainLayout.addSize(-Utils_2.getComponentHeight(nameText));
		mainLayout.addSize(-1);
		mainLayout.addSize(-Utils_2.getComponentHeight(descLabel));
		mainLayout.addSize(-1);
		mainLayout.addSize(-Utils_2.getComponentHeight(descText));
		mainLayout.addSize(-1);
		if (! isAR5OrCAVADriver())
		{
			mainLayout.addSize(-Utils_2.getComponentHeight(stNumLabel));
			mainLayout.addSize(-1);
			mainLayout.addSize(-Utils_2.getComponentHeight(stNumText));
		}
		mainLayout.addSize(-1);
		mainLayout.addSize(-Utils_2.getComponentHeight(portLabel));
		mainLayout.addSize(-1);
		mainLayout.addSize(-Utils_2.getPanelHeight(portPanel));
		if (isAR5OrCAVADriver() || isQNADriver())
		{
			mainLayout.addSize(-1);
			mainLayout.addSize(-Utils_2.getComponentHeight(timeZonesPanel));
		}
		mainLayout.addSize(-2);
		mainLayout.addSize(-Utils_2.getComponentHeight(commEnableCheck));
		mainLayout.addSize(-3);
		mainLayout.addSize(100);
		mainLayout.addSize(-Utils_2.getPanelHeight(buttonPanel));
		mainLayout.addSize(-1);

		// MAIN PANEL
		final JPanel interiorPanel = new JPanel(mainLayout);
		interiorPanel.add(new JPanel());
		interiorPanel.add(nameLabel);
		interiorPanel.add(new JPanel());
		interiorPanel.add(nameText);
		interiorPanel.add(new JPanel());
		interiorPanel.add(descLabel);
		interiorPanel.add(new JPanel());
		interiorPanel.add(descText);
		interiorPanel.add(new JPanel());
		if (! isAR5OrCAVADriver())
		{
			interiorPanel.add(stNumLabel);
			interiorPanel.add(new JPanel());
			interiorPanel.add(stNumText);
		}
		interiorPanel.add(new JPanel());
		interiorPanel.add(portLabel);
		interiorPanel.add(new JPanel());
		interiorPanel.add(portPanel);
		if (isAR5OrCAVADriver() || isQNADriver())
		{
			interiorPanel.add(new JPanel());
			interiorPanel.add(timeZonesPanel);
		}
		interiorPanel.add(new JPanel());
		interiorPanel.add(commEnableCheck);
		interiorPanel.add(new JPanel());
		interiorPanel.add(new JPanel());
		interiorPanel.add(buttonPanel);
		interiorPanel.add(new JPanel());

		// MAIN DIALOG'S LAYOUT
		final XCLayout dialogLayout = new XCLayout(true);
		// The interior panel sits in the middle entry, flanked by two empty panels.
		dialogLayout.addSize(-1);
		dialogLayout.addSize(100);
		dialogLayout.addSize(-1);

		// MAIN DIALOG
		getContentPane().setLayout(dialogLayout);
		getContentPane().add(new JPanel());
		getContentPane().add(interiorPanel);
		getContentPane().add(new JPanel());
	}

	protected void parseXmlResponse(String response){}

	/**
	 * Builds the request parameters from `deviceInfo`, so `doOK` copies the form into `deviceInfo`
	 * first. The one-element array lets `addUriParam` append to a shared string.
	 */
	protected String getUriParams(boolean modifying)
	{
		String uri[]= new String[1];
		uri[0]="";

		// each parameter is added with the flag left by the previous one
		modifying=modifying & !addUriParam(uri,"driver",deviceInfo.getDriver(),modifying);
		modifying=modifying & !addUriParam(uri,"stnum",deviceInfo.getStNum(),modifying);
		modifying=modifying & !addUriParam(uri,"port",deviceInfo.getPort(),modifying);
		modifying=modifying & !addUriParam(uri,"timeOut",deviceInfo.getTimeout(),modifying);
		modifying=modifying & !addUriParam(uri,"type",deviceInfo.getType(),modifying);

		if (isAR5OrCAVADriver() || isQNADriver())
		{
			// Name and Olson time zone are sent only for AR5/CAVA or QNA drivers.
			modifying=modifying & !addUriParam(uri,"name", deviceInfo.getName(),modifying);
			modifying=modifying & !addUriParam(uri,"olsonZone", deviceInfo.getOlsonTimeZone(),modifying);
		}
		return uri[0];
	}

// ACTION LISTENERS !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!

	public void actionPerformed(ActionEvent e)
	{
		// configuration button => show advanced configuration dialog
		if ("CONFIG".equals(e.getActionCommand()))
		{
			// Opens the advanced dialog with the working values in `newDevice` and reads its
			// results as soon as `setVisible` returns.
			AdvancedConfigurationDialog acd = new AdvancedConfigurationDialog(this, newDevice.getDriver(), newDevice.getTimeout(), newDevice.getBaudRate());
			acd.setVisible(true);

			if (! acd.isCancelled())
			{
				// Each accepted visit overwrites both flags, so the latest visit decides whether
				// timeout or baud rate count as changed in `hasChanged`.
				timeoutChanged = acd.hasChangedTimeOut();
				baudrateChanged = acd.hasChangedBaudRate();
				newDevice.setTimeout(acd.getTimeout());
				newDevice.setBaudRate(acd.getBaudRate());
			}

			acd.dispose();
			acd = null;
		}
		// OK/CANCEL button => save new device data/do not save new device data and dispose dialog
		else if ("OK".equals(e.getActionCommand()))
			doOK();
		else if ("CANCEL".equals(e.getActionCommand()))
			doCancel();
	}

	/**
	 * Checks run in order and stop at the first failure. Field-level failures move focus to that
	 * field, while rule failures (bad name, duplicate name, reserved port) show a warning instead.
	 */
	private boolean isValidForm()
	{
		int portNumber = 0;

		// name must be valid
		if (! nameText.isValidated())
		{
			nameText.requestFocus();
			return false;
		}
		else if (! Utils_2.validateNameValue(nameText.getText()))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		else if (existsName(nameText.getText()))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// description must be valid
		if (! descText.isValidated())
		{
			descText.requestFocus();
			return false;
		}

		if (! isAR5OrCAVADriver())
		{
			// station number does not allow empty values
			if (! stNumText.isValidated())
			{
				stNumText.requestFocus();
				return false;
			}
		}

		// port does not allow empty values
		if (! portText.isValidated())
		{
			portText.requestFocus();
			return false;
		}
		else
		{
			// Parsing is done only after the port field has passed `isValidated`.
			portNumber = Integer.parseInt(portText.getText());

			// port cannot be a reserved serial port
			if (! isAR5OrCAVADriver() && commEnableCheck.isSelected() && existsSerialPort(portNumber))
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_34520"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		return true;
	}

	// OK BUTTON
	private void doOK()
	{
		// data is validated using general features; if every data is correct, the returned value is true
		if (! isValidForm())
		{}
		// data has not changed
		else if (! hasChanged())
			doCancel();
		// data has changed
		else
		{
			// save form data into 'newDevice'
			newDevice.setName(nameText.getText());
			// From here on, form values are written to `newDevice`, even if the UTC confirmation
			// below is declined.
			newDevice.setDescription(descText.getText());

			if (isAR5OrCAVADriver())
			{
				newDevice.setOlsonTimeZone(timeZonesPanel.getTimeZone());
				// AR5/CAVA devices have no station number field, so the station number is stored
				// as 0.
				newDevice.setStNum(0);
			}
			else
			{
				if (isQNADriver())
					newDevice.setOlsonTimeZone(timeZonesPanel.getTimeZone());

				newDevice.setStNum(Integer.valueOf(stNumText.getText()));
			}

			newDevice.setPort(Integer.parseInt(portText.getText()));
			newDevice.setType(SelvoVanSetup.COMTYPE_RS);
			newDevice.setCommEnabled(commEnableCheck.isSelected());

			// QNA devices: ask for confirmation when the time zone changes to or from UTC
			if ((SelvoVanSetup.isQNATypeDriver(device.getDriver())) && (
					("UTC".equals(newDevice.getOlsonTimeZone()) && (!"UTC".equals(device.getOlsonTimeZone())))
					||
					((!"UTC".equals(newDevice.getOlsonTimeZone())) && "UTC".equals(device.getOlsonTimeZone()))))
			{
				if (JOptionPane.showConfirmDialog(this, Language.get("IDS_36492"), Language.get("IDS_34162"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
					return;
			}

			// RESTORE 'deviceInfo' VALUES USING THOSE ON 'newDevice'
			deviceInfo.copy(newDevice);

			// `respOK` becomes true only if the connection check passes and, when editing with a
			// new station number, the station number change is also accepted.
			boolean	respOK = false;
			boolean	stnumPresent = false;

			if (getCommand(CHECK_DEVICE_CONNECTION))
			{
				// Compares against the original copy, so an unchanged station number skips the
				// change command.
				stnumPresent = (newDevice.getStNum() != device.getStNum());
				if (modify&&stnumPresent)
				{
					if (putCommand(CHANGE_DEVICE_STNUM, "<main><newStnum>"+newDevice.getStNum()+"</newStnum></main>"))
						respOK = true;
				}
				else
					respOK = true;
			}
			if (!respOK)
			{
				String message=null;

				if (modify)
				{
					message=Language.get("IDS_00581");
				}
				else
				{
					message = Language.get("IDS_00375")
					+"\n\n"+Language.get("IDS_33851")
					+"\n\t- "+Language.get("IDS_33852")
					+"\n\t- "+Language.get("IDS_33853")
					+"\n\t- "+Language.get("IDS_33854")
					+"\n\t- "+Language.get("IDS_33893");
				}
				// Only an explicit "No" cancels; "Yes", or closing the prompt, hides the dialog
				// and keeps the saved data.
				if (JOptionPane.showConfirmDialog(this.getParent(), message, getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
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
	}

	private boolean isAR5OrCAVADriver()
	{
		// Both driver checks use `device`, the original copy, so the driver type cannot change
		// while the dialog is open.
		return (SelvoVanSetup.DRVID_AR5RS.equals(device.getDriver()) || SelvoVanSetup.DRVID_CAVARS.equals(device.getDriver()));
	}
	private boolean isQNADriver()
	{
		return SelvoVanSetup.isQNATypeDriver(device.getDriver());
	}

// ALLOWED CHANGES !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	// returns true if any form value differs from the original device
	private boolean hasChanged()
	{
		// A null name or description counts as "", so an empty field on a new device counts as
		// unchanged.
		if (! nameText.getText().equals((device.getName()==null?"":device.getName())))
			return true;
		if (! descText.getText().equals((device.getDescription()==null?"":device.getDescription())))
			return true;
		// `parseInt` relies on `isValidForm` having accepted the port first; `doOK` calls it
		// beforehand.
		if (device.getPort() != Integer.parseInt(portText.getText()))
			return true;

		if (isAR5OrCAVADriver())
		{
			// If the stored zone is null, `equals(null)` is false, so any non-null panel value
			// counts as a change.
			if (! timeZonesPanel.getTimeZone().equals(device.getOlsonTimeZone()))
				return true;
			if (baudrateChanged)
				return true;
		}
		else
		{
			if (isQNADriver())
			{
				if (! timeZonesPanel.getTimeZone().equals(device.getOlsonTimeZone()))
					return true;
			}
			if (device.getStNum() != Integer.parseInt(stNumText.getText()))
				return true;
		}

		if (commEnableCheck.isSelected() != device.isCommEnabled())
			return true;
		// These flags are set only by accepted visits to the advanced configuration dialog.
		if (timeoutChanged)
			return true;

		if (baudrateChanged)
			return true;

		return false;
	}
}
