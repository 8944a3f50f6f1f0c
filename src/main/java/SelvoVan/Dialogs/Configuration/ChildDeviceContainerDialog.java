/*
 * Collects the settings of a child container device in a modal form: name, description, station
 * number, communications flag, plus a phone number for GSM drivers and a time zone for QNA-type
 * drivers. The constructor reads the driver type first, builds the fields, lays them out, then
 * sizes and centres the window. On OK the form is validated and compared with the cloned device;
 * unchanged input cancels. Changed values go to newDevice and deviceInfo, and the device
 * connection is checked and its station number pushed before the dialog hides.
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
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Class to build modal dialog to handle the configuration options of a child device type container.
 *
 */
public class ChildDeviceContainerDialog extends ChildDeviceDialog {

	private CustomJTextField	descText;
	private CustomJTextField	stNumText;
	private CustomJTextField 	phoneNumberText;
	private JCheckBox			commEnableCheck;
	private TimeZonePanel		timeZonesPanel;

	/**
	 * Station numbers already used by sibling devices. They are set through setExistingStNum and
	 * checked in isValidForm, but only for non-GSM devices.
	 */
	protected int[]				existingStNum = null;
	private Vector<String>		timeZones;

	/**
	 * Set before initComponents and doPanels run, because both use it to decide whether
	 * phoneNumberText exists. That field stays null when this is false.
	 */
	private boolean				isGsmDevice;

	private final int			DEV_PHONE_NUMBER_LENGTH = 9;

	private final int			DEFAULT_WIDTH = 400;
	private final int			DEFAULT_HEIGHT = 250;
	private final int			DEFAULT_HEIGHT_QNA = 300;

	public ChildDeviceContainerDialog(Window owner, PVDeviceInfo dev, PVDeviceInfo parentDev, Vector<PVDeviceInfo> devices,
			String devKey){
		this(owner, dev, parentDev, devices, devKey, null);
	}

	public ChildDeviceContainerDialog(Window owner, PVDeviceInfo dev, PVDeviceInfo parentDev, Vector<PVDeviceInfo> devices,
			String devKey, Vector<String> timeZones){

		super(owner, dev, parentDev, devices, devKey);

		isGsmDevice = SelvoVanSetup.isGsmDriver(dev.getDriver());
		this.timeZones = timeZones;

		// The base constructor has already built nameText and the buttons, so doPanels can place
		// them. The default height is 250, or 300 for QNA drivers to make room for the time zone
		// panel.
		initComponents();
		doPanels();
		pack();

		int height = DEFAULT_HEIGHT;
		if(SelvoVanSetup.isQNATypeDriver(dev.getDriver()))
			height = DEFAULT_HEIGHT_QNA;
		
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		this.setMinimumSize(new Dimension(DEFAULT_WIDTH, height));
        // On a 1920x1080 screen with height 250 this places the window at x = (1920-400)/2 = 760
        // and y = (1080-250)/2 = 415.
        this.setBounds((scr.width - DEFAULT_WIDTH) / 2, (scr.height - height) / 2, DEFAULT_WIDTH, height);
	}

	private void initComponents(){

		descText = new CustomJTextField(128, null);
		descText.setAllowEmptyValue(true);
		descText.setShowAutoTooltip(true);

		// Built with the driver's minimum and maximum station numbers, so the field's check
		// matches the driver.
		stNumText = new CustomJTextField(3, 2, 0,
				SelvoVanSetup.getMinStNum(device.getDriver()), SelvoVanSetup.getMaxStNum(device.getDriver()));
		stNumText.setShowAutoTooltip(true);

		commEnableCheck = new JCheckBox(Language.get("IDS_20311"));
		commEnableCheck.setSelected(true);
		
		if(isGsmDevice){
			
			phoneNumberText = new CustomJTextField(DEV_PHONE_NUMBER_LENGTH, null);
			phoneNumberText.setShowAutoTooltip(true);
		}

		if(SelvoVanSetup.isQNATypeDriver(device.getDriver()))
			timeZonesPanel = new TimeZonePanel(device, timeZones);

		// A device with no name is a new one. Only existing devices have their stored values
		// loaded; a new device starts at the driver's minimum station number.
		if(device.getName() != null){	// Update device

			descText.setText(device.getDescription());
			stNumText.setText(Circontrol.formatText(device.getStNum(), 0));
			commEnableCheck.setSelected(device.isCommEnabled());
			
			if(isGsmDevice){
			
				phoneNumberText.setText(device.getPhoneNumber());
				phoneNumberText.validateDocument();
			}

		} else{	// add a new device

			stNumText.setText(Circontrol.formatText(SelvoVanSetup.getMinStNum(device.getDriver()), 0));
		}
	}
	
	/**
	 * Checks the form against the cloned device in a fixed order and returns at the first
	 * difference. A null name, description or phone number counts as an empty string. The phone
	 * and time zone checks only run for the driver types that created those components.
	 */
	private boolean hasChanged(){
		
		if(!nameText.getText().equals(device.getName() == null ? "" : device.getName()))
			return true;
		else if(!descText.getText().equals(device.getDescription() == null ? "" : device.getDescription()))
			return true;
		else if(!stNumText.getText().equals(String.valueOf(device.getStNum())))
			return true;
		else if(commEnableCheck.isSelected() != device.isCommEnabled())
			return true;
		else if(isGsmDevice && !phoneNumberText.getText().equals(device.getPhoneNumber() == null ? "" : device.getPhoneNumber()))
			return true;
		else if(SelvoVanSetup.isQNATypeDriver(device.getDriver()) && !timeZonesPanel.getTimeZone().equals(device.getOlsonTimeZone()))
			return true;
			
		return false;
	}

	@Override
	protected void doPanels(){

		JLabel devNameText = new JLabel(Language.get("IDS_00355"));
		JLabel devDescText = new JLabel(Language.get("IDS_00284"));
		JLabel devStNumText = new JLabel(Language.get("IDS_00283"));
		JLabel devPhoneNumberText = isGsmDevice ? new JLabel(Language.get("IDS_20081")) : null;

		// Buttons panel
		XCLayout xc = new XCLayout(true);
		xc.addSize(7.0);
		xc.addSize(40.0);
		xc.addSize(6.0);
		xc.addSize(40.0);
		xc.addSize(7.0);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(xc);

		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());


		// Form panel
		xc = new XCLayout(false);
		// Each size added to this layout pairs with one add call below, in the same order. The GSM
		// and QNA blocks add their sizes and their components under the same conditions, so the
		// two lists stay in step. Any new row needs a matching size and add.
		xc.addSize(-1.0);
		xc.addSize(-Utils_2.getComponentHeight(devNameText));
		xc.addSize(-1.0);
		xc.addSize(-Utils_2.getComponentHeight(nameText));
		xc.addSize(-1.0);
		xc.addSize(-Utils_2.getComponentHeight(devDescText));
		xc.addSize(-1.0);
		xc.addSize(-Utils_2.getComponentHeight(descText));
		xc.addSize(-1.0);
		xc.addSize(-Utils_2.getComponentHeight(devStNumText));
		xc.addSize(-1.0);
		xc.addSize(-Utils_2.getComponentHeight(stNumText));

		if(isGsmDevice){

			xc.addSize(-1.0);
			xc.addSize(-Utils_2.getComponentHeight(devPhoneNumberText));
			xc.addSize(-1.0);
			xc.addSize(-Utils_2.getComponentHeight(phoneNumberText));
		}

		if(SelvoVanSetup.isQNATypeDriver(device.getDriver())){
			
			xc.addSize(-1.0);
			xc.addSize(-Utils_2.getComponentHeight(timeZonesPanel));			
		}

		xc.addSize(-2.0);
		xc.addSize(-Utils_2.getComponentHeight(commEnableCheck));
		xc.addSize(-3.0);
		xc.addSize(100.0);
		xc.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		xc.addSize(-1.0);

		JPanel formPanel = new JPanel(xc);
		formPanel.add(new JPanel());
		formPanel.add(devNameText);
		formPanel.add(new JPanel());
		formPanel.add(nameText);
		formPanel.add(new JPanel());
		formPanel.add(devDescText);
		formPanel.add(new JPanel());
		formPanel.add(descText);
		formPanel.add(new JPanel());
		formPanel.add(devStNumText);
		formPanel.add(new JPanel());
		formPanel.add(stNumText);

		if(isGsmDevice){

			formPanel.add(new JPanel());
			formPanel.add(devPhoneNumberText);
			formPanel.add(new JPanel());
			formPanel.add(phoneNumberText);
		}

		if(SelvoVanSetup.isQNATypeDriver(device.getDriver())){
			
			formPanel.add(new JPanel());
			formPanel.add(timeZonesPanel);
		}
		
		formPanel.add(new JPanel());
		formPanel.add(commEnableCheck);
		formPanel.add(new JPanel());
		formPanel.add(new JPanel());
		formPanel.add(buttonsPanel);
		formPanel.add(new JPanel());

		// Main panel
		xc = new XCLayout(false);
		xc.addSize(-1.0);
		xc.addSize(100.0);
		xc.addSize(-1.0);

		JPanel mainPanel = new JPanel(xc);
		mainPanel.add(new JPanel());
		mainPanel.add(formPanel);
		mainPanel.add(new JPanel());

		xc = new XCLayout(true);
		xc.addSize(-1.0);
		xc.addSize(100.0);
		xc.addSize(-1.0);

		getContentPane().setLayout(xc);
		getContentPane().add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());
	}

	@Override
	protected boolean isValidForm(){

		// The checks run in order: name, description, station number, duplicate station number,
		// phone. The first failure focuses its field or shows a warning and stops.
		if(!super.isValidForm())
			return false;

		if(!descText.isValidated()){

			descText.requestFocus();
			return false;
		}

		if(!stNumText.isValidated()){

			stNumText.requestFocus();
			return false;
		}

		if(!isGsmDevice && (existingStNum != null) && (existingStNum.length > 0)){

			// The parse relies on stNumText having passed isValidated above. For example, with
			// existingStNum {1, 2, 5} and 5 entered, a warning is shown and false is returned.
			int stNum = Integer.valueOf(stNumText.getText());
			for (int num : existingStNum)
				if(stNum == Integer.valueOf(num)){

					JOptionPane.showMessageDialog(this, Language.get("IDS_00362"), getTitle(), JOptionPane.WARNING_MESSAGE);
					return false;
				}
		}

		if(isGsmDevice && !phoneNumberText.isValidated()){

			phoneNumberText.requestFocus();
			return false;

		}

		return true;
	}

	@Override
	protected void doOK(){

		if(!isValidForm())
			return;

		if(!hasChanged()){
			
			doCancel();
			return;
		}
		
		newDevice.setName(nameText.getText());
		newDevice.setDescription(descText.getText());
		newDevice.setStNum(Integer.parseInt(stNumText.getText()));
		newDevice.setCommEnabled(commEnableCheck.isSelected());

		if(isGsmDevice)

			newDevice.setPhoneNumber(phoneNumberText.getText());

		if(SelvoVanSetup.isQNATypeDriver(device.getDriver()))

			newDevice.setOlsonTimeZone(timeZonesPanel.getTimeZone());
		
		// A confirmation is asked only when the zone switches to or from "UTC". Going from
		// "Europe/Madrid" to "UTC" prompts; going between two non-UTC zones does not. Declining
		// returns with the dialog still open.
		if(SelvoVanSetup.isQNATypeDriver(device.getDriver())){
			
			if( ("UTC".equals(newDevice.getOlsonTimeZone()) && !"UTC".equals(device.getOlsonTimeZone())) ||
					(!"UTC".equals(newDevice.getOlsonTimeZone()) && "UTC".equals(device.getOlsonTimeZone())) ){
				
				if(JOptionPane.showConfirmDialog(this, Language.get("IDS_36492"), Language.get("IDS_34162"),	
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
					
					return;
			}
		}
		
		// deviceInfo, which getUriParams reads, now holds the edited values before any command
		// below is sent.
		deviceInfo.copy(newDevice);

		boolean stnumChanged = false;

		// For GSM devices the result of CHECK_DEVICE_CONNECTION is not used. For other devices
		// result starts false and becomes true only if the connection check passes, and also the
		// station number change succeeds when an existing device's number changed.
		boolean result = isGsmDevice;
		// For GSM devices the new station number is pushed with CHANGE_DEVICE_STNUM only when an
		// existing device is modified and its number changed. Otherwise result stays true.
		if(isGsmDevice){

			if(modify && (newDevice.getStNum() != device.getStNum())){

				getCommand(CHECK_DEVICE_CONNECTION);

				result = putCommand(CHANGE_DEVICE_STNUM, 
						"<main><newStnum>" + newDevice.getStNum() + "</newStnum></main>");
			}

		} else

			if(getCommand(CHECK_DEVICE_CONNECTION)){

				stnumChanged = (newDevice.getStNum() != device.getStNum());

				if(modify && stnumChanged){

					if(putCommand(CHANGE_DEVICE_STNUM, 
							"<main><newStnum>" + newDevice.getStNum() + "</newStnum></main>"))

						result = true;

				} else

					result = true;
			}

		// On failure the user chooses: No calls doCancel, and Yes hides the dialog anyway. An edit
		// gets one message; a new device gets a list of items to check.
		if(!result){

			String msg = null;
			if(modify)
				msg = Language.get("IDS_00581");
			else{

				msg = Language.get("IDS_00375") + "\n\n";
				msg += Language.get("IDS_33851") + "\n\t- ";
				msg += Language.get("IDS_33852") + "\n\t- ";
				msg += Language.get("IDS_33853") + "\n\t- ";
				msg += Language.get("IDS_33854") + "\n\t- ";
				msg += Language.get("IDS_33893");
			}

			if (JOptionPane.showConfirmDialog(getParent(), msg, getTitle(),
					JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				doCancel();
			else

				setVisible(false);

		} else
			setVisible(false);
	}

	/**
	 * Keeps its own copy, so later changes to the caller's array do not affect validation. Null
	 * turns the duplicate check off.
	 */
	public void setExistingStNum(int[] stNum){
		
		if(stNum == null)

			existingStNum = null;
		
		else{
			
			existingStNum = new int[stNum.length];
			System.arraycopy(stNum, 0, existingStNum, 0, stNum.length);
		}
	}
	
	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e){

		if("OK".equals(e.getActionCommand()))
			doOK();
		else
			if("CANCEL".equals(e.getActionCommand()))
				doCancel();
	}
}
