package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ConnectionRSDialog extends GenericDialog implements ActionListener {

	private	CustomJTextField nameText;
	private	CustomJTextField descText;
	
	private	CustomJTextField portText;
	
	private JButton	configurationButton;
	
	private	JButton	okButton;
	private	JButton	cancelButton;

	// Constants
	
	private	final int	DEFAULT_WIDTH			= 400;
	/**
	 * Serves as both the minimum size and the initial bounds.
	 */
	private	final int	DEFAULT_HEIGHT			= 225;
	
	private final int	MIN_PORT				= 1;
	/**
	 * Port bounds passed to the port field.
	 */
	private final int	MAX_PORT				= 99;
	
	// Constructors
	
	public ConnectionRSDialog(Window parent, PVDeviceInfo device, Vector<PVDeviceInfo> list, String driverName) {
		
		super(parent, device, list);
		
		setModal(true);
		// The window-frame close button does nothing, so the dialog is left only through the OK,
		// Cancel or Escape paths.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// A null name selects the first title; "%s" is replaced by the driver name.
		String	txtTitle = (device.getName() == null) ? Language.get("IDS_00530") : Language.get("IDS_00531");
		
		if (txtTitle != null) {
			setTitle(txtTitle.replace("%s", driverName));
		}
		
		this.device = device.clone();
		// Separate clones keep the original values in device, so hasChanged can compare the form
		// with them.
		this.newDevice = device.clone();
	
		initComponents();
		
	    doPanels();
	    
	    pack();
	    
	    Dimension size 	= Toolkit.getDefaultToolkit().getScreenSize();
	    
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	    
	    // Overrides the packed size and centers the window: on a 1280x800 screen
	    // x=(1280-400)/2=440 and y=(800-225)/2=287.
	    setBounds((size.width - DEFAULT_WIDTH) / 2,(size.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
		
	}
	
	// Initializations
	
	private void initComponents() {
		
		nameText=new CustomJTextField(64,null);
		
		descText=new CustomJTextField(128,null);
		descText.setAllowEmptyValue(true);
		
		// The first argument, 2, equals the digit count of MAX_PORT (99).
		portText= new CustomJTextField(2, 2,0,MIN_PORT,MAX_PORT);
		
		ImageIcon iconConfig = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/gears_little.png"));
		configurationButton=new JButton(Language.get("IDS_00850"),iconConfig);
		configurationButton.setActionCommand("CONFIG");
		configurationButton.addActionListener(this);		
		
		ImageIcon iconOk = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton=new JButton(Language.get("IDS_10050"),iconOk);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		ImageIcon iconCancel = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton=new JButton(Language.get("IDS_10051"),iconCancel);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		getRootPane().setDefaultButton(okButton);

		// Escape
		
		KeyStroke k=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		
		AbstractAction a=new AbstractAction() {

			public void actionPerformed(ActionEvent ae) {
				doCancel();
			}
		};
			
		// WHEN_IN_FOCUSED_WINDOW lets Escape reach doCancel from any focused child.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",a);

		// Enter
		
		k=KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		
		a=new AbstractAction() {

			public void actionPerformed(ActionEvent ae) {
				doOK();
			}
		};
		
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k,"ENTER");
		getRootPane().getActionMap().put("ENTER",a);
		
		// Fields are filled only for a device that already has a name; otherwise the port field
		// starts empty.
		if (device.getName()!=null) {
			nameText.setText(device.getName());
			descText.setText(device.getDescription());			
			portText.setText(Circontrol.formatText(device.getPort(),0));
		}
	}

	// Dialog Creation
	
	private void doPanels() {
		
		JLabel nameLabel=new JLabel(Language.get("IDS_00355"));
		JLabel descLabel=new JLabel(Language.get("IDS_00284"));
		JLabel portLabel=new JLabel(Language.get("IDS_00370"));
		
		XCLayout fxc=new XCLayout(true);
		fxc.addSize(7.0);
		fxc.addSize(40.0);
		fxc.addSize(6.0);
		fxc.addSize(40.0);
		fxc.addSize(7.0);

		JPanel fpanel=new JPanel();
		fpanel.setOpaque(false);
		fpanel.setLayout(fxc);
		fpanel.add(new JPanel());
		fpanel.add(okButton);
		fpanel.add(new JPanel());
		fpanel.add(cancelButton);
		fpanel.add(new JPanel());
		
		// Port field, filler, then the configuration button.
		XCLayout pl=new XCLayout(true);
		pl.addSize(50.0);
		pl.addSize(-1);
		pl.addSize(50.0);
		JPanel xpanel=new JPanel(pl);
		xpanel.add(portText);
		xpanel.add(new JPanel());
		xpanel.add(configurationButton);
		
		// Form
		
		fxc=new XCLayout(false);
		
		// Heights are measured before the form is built and passed negated as row sizes.
		int	w1=Utils_2.getComponentHeight(nameLabel);
		int	w2=Utils_2.getComponentHeight(nameText);
		int	x1=Utils_2.getComponentHeight(descLabel);
		int	x2=Utils_2.getComponentHeight(descText);
		int	y1=Utils_2.getComponentHeight(portLabel);
		int	y2=Utils_2.getPanelHeight(xpanel);
		int	f=Utils_2.getPanelHeight(fpanel);
		
		// Sixteen sizes, matched in order and count by the sixteen children added below. The 100.0
		// entry sits between the -3.0 spacer and the button row, which is followed by a final
		// -1.0.
		fxc.addSize(-1.0);
		fxc.addSize(-w1);
		fxc.addSize(-1.0);
		fxc.addSize(-w2);
		fxc.addSize(-1.0);
		fxc.addSize(-x1);
		fxc.addSize(-1.0);
		fxc.addSize(-x2);
		fxc.addSize(-1.0);
		fxc.addSize(-y1);
		fxc.addSize(-1.0);
		fxc.addSize(-y2);
		fxc.addSize(-3.0);
		fxc.addSize( 100.0);
		fxc.addSize(-f);
		fxc.addSize(-1.0);
		
		JPanel form1= new JPanel(fxc);
		
		form1.add(new JPanel());
		form1.add(nameLabel);
		form1.add(new JPanel());
		form1.add(nameText);
		form1.add(new JPanel());		
		form1.add(descLabel);
		form1.add(new JPanel());
		form1.add(descText);
		form1.add(new JPanel());
		form1.add(portLabel);
		form1.add(new JPanel());
		form1.add(xpanel);
		form1.add(new JPanel());
		form1.add(new JPanel());
		form1.add(fpanel);
		form1.add(new JPanel());
			
		// Center
		
		fxc=new XCLayout(false);
		fxc.addSize(-1.0);
		fxc.addSize(100.0);
		fxc.addSize(-1.0);
		
		JPanel cpanel=new JPanel(fxc);
		cpanel.add(new JPanel());
		cpanel.add(form1);
		cpanel.add(new JPanel());
				
		// Root
		
		fxc= new XCLayout(true);
		fxc.addSize(-1.0);
		fxc.addSize(100.0);
		fxc.addSize(-1.0);
		getContentPane().setLayout(fxc);
		
		getContentPane().add(new JPanel());
		getContentPane().add(cpanel);
		getContentPane().add(new JPanel());
		
	}
	
	// Utils

	private boolean isValidForm() {
		
		// Checks stop at the first failure, which either focuses the field or shows a warning.
		if(!nameText.isValidated()) {
			nameText.requestFocus();
			return false;
		}
		
		if(!Utils_2.validateNameValue(nameText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if(existsName(nameText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}			
		
		if(!descText.isValidated()) {
			descText.requestFocus();
			return false;
		}
		
		if(!portText.isValidated()) {
			portText.requestFocus();
			return false;
		}
		
		// Runs after portText validates, so valueOf gets a number; the port is rejected when
		// existsSerialPort reports it as in use.
		if (existsSerialPort(Integer.valueOf(portText.getText()))) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_34520"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}

	/**
	 * Compares each field with the original device, with null name or description treated as "".
	 * For example, a null description and an empty field count as unchanged. Changes made in the
	 * advanced dialog count through the two flags.
	 */
	private boolean hasChanged() {

		String txtVal="";
		
		txtVal=(device.getName()==null) ? "": device.getName();
		if (!nameText.getText().equals(txtVal)) return true;

		txtVal=(device.getDescription()==null) ? "":device.getDescription();
		if (!descText.getText().equals(txtVal)) return true;
		
		// parseInt relies on doOK having passed isValidForm first.
		if (device.getPort()!=Integer.parseInt(portText.getText())) return true;

		if (timeoutChanged) return true;
		
		if (baudrateChanged) return true;
		
		return false;
	}
	
	// Commands
	
	private void doOK() {

		if(!isValidForm())
			return;

		// An unchanged form goes through doCancel, so newDevice is left as it was.
		if (!hasChanged()) {			
			doCancel();
			return;
		}
		
		newDevice.setName(nameText.getText());
		newDevice.setDescription(descText.getText());
		
		newDevice.setPort(Integer.parseInt(portText.getText()));
		
		// Hides rather than disposes, which returns control to the code that showed the modal
		// dialog.
		setVisible(false);
	}

	@Override
	protected void parseXmlResponse(String httpResponse) {
		// not used
	}

	@Override
	protected String getUriParams(boolean newValue) {
		// This dialog builds no URI parameters.
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {

		if("CONFIG".equals(ae.getActionCommand())) {

			AdvancedConfigurationDialog dlg=new AdvancedConfigurationDialog(this, newDevice.getDriver(), newDevice.getTimeout(), newDevice.getBaudRate());
			dlg.setVisible(true);
			// Timeout, baud rate and both change flags are taken only when the advanced dialog was
			// not cancelled.
			if (!dlg.isCancelled()) {
				timeoutChanged = dlg.hasChangedTimeOut();
				baudrateChanged = dlg.hasChangedBaudRate();
				newDevice.setTimeout(dlg.getTimeout());
				newDevice.setBaudRate(dlg.getBaudRate());
			}
			// Released once its values have been read.
			dlg.dispose();
			dlg=null;
			return;
		}
		
		if("OK".equals(ae.getActionCommand())) {
			doOK();
			return;
		}
		
		if("CANCEL".equals(ae.getActionCommand())) {
			doCancel();
			return;
		}
	}
}
