/*
 * Shared base for the modal child device dialogs. It clones the device being edited, so subclasses
 * compare their input with an unchanged copy, and it builds the name field and the OK and Cancel
 * buttons. It also routes Enter, Escape and window closing to the subclass's doOK and doCancel.
 * Subclasses supply doPanels and doOK. This class adds name validation and the URI parameters for
 * commands, built from deviceInfo and the parent device.
 */
package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Class to build modal dialog to handle the configuration options of a child device type.
 *
 */
public abstract class ChildDeviceDialog extends GenericDialog implements ActionListener {

	protected CustomJTextField	nameText;
	protected JButton okButton;
	protected JButton cancelButton;

	public ChildDeviceDialog(Window owner, PVDeviceInfo dev, PVDeviceInfo parentDev, Vector<PVDeviceInfo> devices, String devKey){
		
		super(owner, dev, parentDev, devices);
		
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// A device with no name is being added and gets one title; an existing device gets
		// another. Any "%s" in the text is replaced by devKey.
		String title = dev.getName() == null ? Language.get("IDS_00530") : Language.get("IDS_00531"); 

		if(title != null)
			setTitle(title.replace("%s", devKey));
		
		// The clone must be taken before initComponents, which reads device.getName() to fill the
		// name field.
		this.device = dev.clone();
		
		initComponents();
	}
	

	private void initComponents(){

		nameText = new CustomJTextField(64, null);
		nameText.setAllowEmptyValue(false);
		nameText.setShowAutoTooltip(true);
		
		ImageIcon okButtonIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), okButtonIcon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		ImageIcon cancelButtonIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), cancelButtonIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		addWindowListener(new WindowAdapter(){

			@Override
			public void windowClosing(WindowEvent e){
				doCancel();
			}
		});

		getRootPane().setDefaultButton(okButton);

		// Register for the ESCape key stroke
		KeyStroke escapeKS = KeyStroke.getKeyStroke("ESCAPE");
		// Escape and Enter are bound in the WHEN_IN_FOCUSED_WINDOW map, so they work whichever
		// component has focus. Enter calls doOK directly, like the default button.
		AbstractAction escapeAction = new AbstractAction() { 

			@Override 
			public void actionPerformed (ActionEvent e) {
				doCancel();
			} 
		}; 

		// Register the Escape and Enter keys
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKS, "ESCAPE"); 
		getRootPane().getActionMap().put("ESCAPE", escapeAction); 

		KeyStroke enterKS = KeyStroke.getKeyStroke("ENTER");
		AbstractAction enterAction = new AbstractAction() { 

			@Override 
			public void actionPerformed (ActionEvent e) {
				doOK();
			} 
		}; 

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterKS, "ENTER");
		getRootPane().getActionMap().put("ENTER", enterAction); 

		// Set initial values

		if(device.getName() != null)
			nameText.setText(device.getName());
	}

	/**
	 * The name must pass the field's own check, then Utils_2.validateNameValue, then existsName.
	 * The first failure stops the check; only the first two failures move focus to the name field.
	 */
	protected boolean isValidForm(){

		if(!nameText.isValidated()){

			nameText.requestFocus();
			return false;
		}

		if(!Utils_2.validateNameValue(nameText.getText())){
	
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"),
					getTitle(), JOptionPane.WARNING_MESSAGE);
			nameText.requestFocus();
	
			return false;
		}
	
		if(existsName(nameText.getText())){
			
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

	protected abstract void doPanels();
	protected abstract void doOK();

	@Override
	protected void parseXmlResponse(String xml){
		
		// Responses are ignored
	}

	@Override
	protected String getUriParams(boolean isPut){
		 
		// A one-element array acts as a mutable holder, so addUriParam can append to the string.
		String uri[] = new String[1];
		uri[0] = "";
		
		// isPut stays true only while every addUriParam call returns false. Once a call returns
		// true, isPut is false for all later calls. The phone number is added only when it is not
		// null, and the parent fields only when there is a parent.
		isPut &= !addUriParam(uri, "driver", deviceInfo.getDriver(), isPut); 
		isPut &= !addUriParam(uri, "stnum", deviceInfo.getStNum(), isPut);
		
		if(deviceInfo.getPhoneNumber() != null)
			isPut &= !addUriParam(uri, "phoneNumber", deviceInfo.getPhoneNumber(), isPut);
		
		if(parentDeviceInfo != null){
			
			isPut &= !addUriParam(uri, "parentDriver", parentDeviceInfo.getDriver(), isPut);
			isPut &= !addUriParam(uri, "parentStnum", parentDeviceInfo.getStNum(), isPut);
			isPut &= !addUriParam(uri, "parentAddress", parentDeviceInfo.getAddress(), isPut);
			isPut &= !addUriParam(uri, "parentSocket", parentDeviceInfo.getSocket(), isPut);
			isPut &= !addUriParam(uri, "parentPort", parentDeviceInfo.getPort(), isPut);
			isPut &= !addUriParam(uri, "parentTimeout", parentDeviceInfo.getTimeout(), isPut);
			isPut &= !addUriParam(uri, "parentType", parentDeviceInfo.getType(), isPut);
		}
		
		return uri[0];
	}
}
