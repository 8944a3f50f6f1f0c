/*
 * Shows a modal form for naming a network device and entering its address and port, then writes
 * the accepted values into the inherited newDevice. The constructor copies the passed device,
 * fills the fields in initComponents, builds the layout in doPanels and centers the window. The
 * buttons go through actionPerformed, while Escape and Enter call doCancel and doOK directly. doOK
 * runs isValidForm first and only on success copies the four fields into newDevice and hides the
 * dialog.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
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

public class ConnectionGenericTcpUdpDialog extends GenericDialog implements ActionListener {

	private	CustomJTextField nameText;
	private	CustomJTextField descText;
	
	private	CustomJTextField addressText;
	private	CustomJTextField portText;
	
	private JButton	configurationButton;
	
	private	JButton	okButton;
	private	JButton	cancelButton;
	
	// Constants
	
	private	final int	DEFAULT_WIDTH			= 400;
	/**
	 * Serves both as the minimum size and as the initial bounds set in the constructor.
	 */
	private	final int	DEFAULT_HEIGHT			= 240;
	
	private final int	MIN_PORT				= 1;
	/**
	 * Passed to the port field as its bounds; 65535 is the highest TCP/UDP port number.
	 */
	private final int	MAX_PORT				= 65535;

	// Constructors
	
	public ConnectionGenericTcpUdpDialog(Window parent, PVDeviceInfo device, Vector<PVDeviceInfo> list, String driverName) {
		
		super(parent, device, list);
		
		setModal(true);
		// Closing from the window frame disposes the dialog without going through doCancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// A null device name picks the first title string; initComponents uses the same test to
		// decide whether to fill the fields from the device. Any "%s" in the title is replaced by
		// the driver name.
		String	txtTitle = (device.getName() == null) ? Language.get("IDS_00530") : Language.get("IDS_00531");
				
		if (txtTitle != null)
			setTitle(txtTitle.replace("%s", driverName));
		
		// The form reads from this clone, so edits never touch the caller's object.
		this.device = device.clone();
	
		initComponents();
		
	    doPanels();
	    
	    // pack comes first so the children have preferred sizes; setBounds below then replaces the
	    // packed size with the default one.
	    pack();
	    
	    Dimension screendimension = Toolkit.getDefaultToolkit().getScreenSize();

		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	    
	    // Centers the default-sized window: on a 1920x1080 screen x=(1920-400)/2=760 and
	    // y=(1080-240)/2=420.
	    setBounds((screendimension.	width - DEFAULT_WIDTH) / 2,(screendimension.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
		
	}
	
	// Initializations
	
	private void initComponents() {
		
		nameText=new CustomJTextField(64,null);
		nameText.setShowAutoTooltip(true);
		
		descText=new CustomJTextField(128,null);
		descText.setAllowEmptyValue(true);
		descText.setShowAutoTooltip(true);
		
		addressText=new CustomJTextField(64,null);
		addressText.setShowAutoTooltip(true);
	
		// The first argument, 5, equals the digit count of MAX_PORT (65535).
		portText=new CustomJTextField(5, 2,0,MIN_PORT,MAX_PORT);
		portText.setShowAutoTooltip(true);
		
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
		
		// Makes OK the root pane's default button in addition to the explicit Enter binding below.
		getRootPane().setDefaultButton(okButton);
		
		// Escape
		
		KeyStroke k=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		
		AbstractAction a=new AbstractAction() {

			public void actionPerformed(ActionEvent ae) {
				doCancel();
			}
		};
			
		// WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever child holds focus.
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
		
		// Only a device that already has a name has its values copied into the fields; otherwise a
		// preset port is chosen from the driver id.
		if (device.getName()!=null) {
			nameText.setText(device.getName());
			descText.setText(device.getDescription());
			addressText.setText(device.getAddress());
			portText.setText(Circontrol.formatText(device.getSocket(),0));
		} 
		else {
			// The constant is the receiver of equals, so a null driver falls to the else branch
			// instead of throwing.
			if(SelvoVanSetup.DRVID_COM_GMBTCP.equals(device.getDriver())) {
				portText.setText("502");
			} 
			else {
				portText.setText("10001");
			}
		}
	}

	// Dialog Creation
	
	private void doPanels() {
		
		JLabel nameLabel=new JLabel(Language.get("IDS_00355"));
		JLabel descLabel=new JLabel(Language.get("IDS_00284"));
		JLabel addrLabel=new JLabel(Language.get("IDS_00872"));
		JLabel portLabel=new JLabel(Language.get("IDS_00370"));

		XCLayout	xc;
		
		// Port row: field, filler panel, then the configuration button.
		XCLayout pl=new XCLayout(true);
		pl.addSize(50.0);
		pl.addSize(-1);
		pl.addSize(50.0);
		JPanel xpanel=new JPanel(pl);
		xpanel.add(portText);
		xpanel.add(new JPanel());
		xpanel.add(configurationButton);
		
		// OK/Cancel row of five cells: filler, OK, filler, Cancel, filler.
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
		
		getContentPane().add(fpanel);
		
		// Form
		
		xc=new XCLayout(false);
		
		// Heights are measured before the form is built and passed negated as the sizes of their
		// rows.
		int	w1=Utils_2.getComponentHeight(nameLabel);
		int	w2=Utils_2.getComponentHeight(nameText);
		int	x1=Utils_2.getComponentHeight(descLabel);
		int	x2=Utils_2.getComponentHeight(descText);
		int	y1=Utils_2.getComponentHeight(addrLabel);
		int	y2=Utils_2.getComponentHeight(addressText);
		int	z1=Utils_2.getComponentHeight(portLabel);
		int	z2=Utils_2.getPanelHeight(xpanel);
		int	f=Utils_2.getPanelHeight(fpanel);
		
		// Sizes alternate a -1.0 spacer with a measured row height, ending with -3.0 before the
		// button row. The 18 entries match, in order and count, the 18 children added below.
		xc.addSize(-1.0);
		xc.addSize(-w1);
		xc.addSize(-1.0);
		xc.addSize(-w2);
		xc.addSize(-1.0);
		xc.addSize(-x1);
		xc.addSize(-1.0);
		xc.addSize(-x2);
		xc.addSize(-1.0);
		xc.addSize(-y1);
		xc.addSize(-1.0);
		xc.addSize(-y2);
		xc.addSize(-1.0);
		xc.addSize(-z1);
		xc.addSize(-1.0);
		xc.addSize(-z2);
		xc.addSize(-3.0);
		xc.addSize(-f);
		
		JPanel form= new JPanel(xc);
		
		form.add(new JPanel());
		form.add(nameLabel);
		form.add(new JPanel());
		form.add(nameText);
		form.add(new JPanel());
		form.add(descLabel);
		form.add(new JPanel());
		form.add(descText);
		form.add(new JPanel());
		form.add(addrLabel);
		form.add(new JPanel());
		form.add(addressText);
		form.add(new JPanel());
		form.add(portLabel);
		form.add(new JPanel());
		form.add(xpanel);
		form.add(new JPanel());
		form.add(fpanel);
		
		// Center
		
		xc=new XCLayout(false);
		// The form sits in the middle of three cells, with empty panels on either side.
		xc.addSize(-1.0);
		xc.addSize(100.0);
		xc.addSize(-1.0);
		
		JPanel cpanel=new JPanel(xc);
		cpanel.add(new JPanel());
		cpanel.add(form);
		cpanel.add(new JPanel());
		
		// Root
		
		xc= new XCLayout(true);
		xc.addSize(-1.0);
		xc.addSize(100.0);
		xc.addSize(-1.0);
		getContentPane().setLayout(xc);
		
		getContentPane().add(new JPanel());
		getContentPane().add(cpanel);
		getContentPane().add(new JPanel());
		
	}
	
	// Utils

	private boolean isValidForm() {
		
		// Checks run in field order and stop at the first failure, either moving focus to the
		// failing field or showing a warning, so only one problem is reported at a time.
		if(!nameText.isValidated()) {			
			nameText.requestFocus();
			return false;
		}
		
		if(!Utils_2.validateNameValue(nameText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
			
		// The name is rejected when existsName reports it as already in use.
		if(existsName(nameText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if(!descText.isValidated()) {		
			descText.requestFocus();
			return false;
		}
		
		if(!addressText.isValidated()) {
			addressText.requestFocus();
			return false;
		}
		
		if(!portText.isValidated()) {
			portText.requestFocus();
			return false;
		}
		
		return true;
	}

	// Commands
	
	private void doOK() {

		// Nothing is written to newDevice unless every check passes.
		if(!isValidForm()) return;
		
		newDevice.setName(nameText.getText());
		newDevice.setDescription(descText.getText());
		newDevice.setAddress(addressText.getText());
		// parseInt relies on portText having passed isValidated in isValidForm.
		newDevice.setSocket(Integer.parseInt(portText.getText()));
		
		// Hides rather than disposes, which returns control to the code that showed this modal
		// dialog while leaving newDevice readable.
		setVisible(false);
	}

	/**
	 * Not used by this dialog.
	 */
	@Override
	protected void parseXmlResponse(String httpResponse) {
		// not used
	}

	@Override
	protected String getUriParams(boolean newValue) {
		// This dialog builds no URI parameters, so it returns null.
		return null;
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {

		if("CONFIG".equals(ae.getActionCommand())) {
			
			// Opens the advanced dialog with newDevice's current driver, timeout and baud rate.
			AdvancedConfigurationDialog dlg=new AdvancedConfigurationDialog(this, newDevice.getDriver(), newDevice.getTimeout(), newDevice.getBaudRate());
			dlg.setVisible(true);
			// On cancel the timeout and timeoutChanged stay as they were; the baud rate is never
			// copied back here.
			if (!dlg.isCancelled()) {
				timeoutChanged = dlg.hasChangedTimeOut();
				newDevice.setTimeout(dlg.getTimeout());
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
