package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.XPortConfig;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal editor for a copy of the device's address settings. Callers check isCancelled() first,
 * then read getConfig(). OK hides the dialog only after the form validates. Cancel, Escape and the
 * window close box all mark it cancelled.
 */
public class ConnectionTCP2RSAddressDialog extends JDialog implements ActionListener {

	// Main component controls
	private CustomJTextField ipAdressText;
	private CustomJTextField netMaskText;
	private CustomJTextField gatewayText;
	private JCheckBox dhcpCheck;
	private JButton okButton;
	private JButton cancelButton;
	
	// Data
	private XPortConfig config;
	private boolean cancelled;
	
	// Consts
	private final int DEFAULT_WIDTH = 340;
	private final int DEFAULT_HEIGHT = 250;


	/**
	 * Constructor
	 * @param parent - optional parent window
	 * @param config - the current address information of the device
	 */
	public ConnectionTCP2RSAddressDialog(Window parent, XPortConfig config, String devName, String driverId) {

		super(parent);
		// Modal, so the caller's setVisible(true) blocks until doOK or doCancel hides the dialog.
		this.setModal(true);
		
		// Set default close operation for JDialog
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Set min size
		this.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

		// Set window title
		String title = Language.get("IDS_33944");
		// If either the text or the device name is null, the dialog keeps no title.
		if (title != null && devName != null) {
			title = title.replace("%s", devName);
			this.setTitle(title);
		}
		
		// Save input config for editing
		this.config = new XPortConfig(config);
		this.config = new XPortConfig(this.config);
		
		// Construct dialog
		initComponents();
		doPanels();

		// Compute optimum dialog size according to components
		this.pack();

		// Set dialog's bounds to be centered on the screen
		Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
		// This replaces the packed size with the fixed 340x250 and centres it. For example, on a
		// 1920x1080 screen it lands at x=790, y=415.
		this.setBounds((sz.width - DEFAULT_WIDTH) / 2, (sz.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);

	}

	/** Create dialog's components */
	private void initComponents() {

		// Define regex IP address
		String regexIp = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
				+ "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
		
		ipAdressText = new CustomJTextField(15, regexIp);
		ipAdressText.setErrorMsg(""); 
		ipAdressText.setShowAutoTooltip(true);
		
		netMaskText = new CustomJTextField(15, regexIp);
		netMaskText.setErrorMsg(""); 
		netMaskText.setShowAutoTooltip(true);

		gatewayText = new CustomJTextField(15, regexIp);
		gatewayText.setErrorMsg(""); 
		gatewayText.setShowAutoTooltip(true);

		dhcpCheck = new JCheckBox(Language.get("IDS_00863"));
		dhcpCheck.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The fields are only disabled, so their text stays and reappears when DHCP is
				// unticked.
				ipAdressText.setEnabled(!dhcpCheck.isSelected());
				netMaskText.setEnabled(!dhcpCheck.isSelected());
				gatewayText.setEnabled(!dhcpCheck.isSelected());
			}
		});

		// Create OK button
		ImageIcon icoTmp = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), icoTmp);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		// Create cancel button
		icoTmp = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icoTmp);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// Set default button
		this.getRootPane().setDefaultButton(okButton);

		// Add a window listener to handle cancel as close operation
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});

		// Add ESCAPE key for cancelling
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		
		// Bound WHEN_IN_FOCUSED_WINDOW so Escape works whichever field has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

		// Add ENTER key for accepting
		KeyStroke enterKeyStroke = KeyStroke.getKeyStroke("ENTER");
		AbstractAction enterAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doOK();
			}
		};
		
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(enterKeyStroke, "ENTER");
		this.getRootPane().getActionMap().put("ENTER", enterAction);
		
		// Fill in values if needed
		if (config.getAddress() != null) {
			ipAdressText.setText(config.getAddress());
		}
		if (config.getNetmask() != null) {
			netMaskText.setText(config.getNetmask());
		}
		if (config.getGateway() != null) {
			gatewayText.setText(config.getGateway());
		}
		// This must run after the item listener is attached. A stored DHCP setting then changes
		// the box from unticked to ticked, which fires the listener and disables the address
		// fields.
		dhcpCheck.setSelected(config.isDHCPAddress());
	}

	/** Organize panels to be shown in the dialog*/
	private void doPanels() {

		// Define labels
		JLabel lblIpAddress = new JLabel(Language.get("IDS_00371"));
		JLabel lblNetMask = new JLabel(Language.get("IDS_00861"));
		JLabel lblGateway = new JLabel(Language.get("IDS_00862"));
		
		// Create bottom buttons panel
		XCLayout xcaBtnMgr = new XCLayout(true);
		// These five sizes pair by position with the five components added below, so both lists
		// must change together.
		xcaBtnMgr.addSize(7.f);
		xcaBtnMgr.addSize(40.f);
		xcaBtnMgr.addSize(6.f);
		xcaBtnMgr.addSize(40.f);
		xcaBtnMgr.addSize(7.f);
		JPanel pnlBtnMgr = new JPanel();
		pnlBtnMgr.setOpaque(false);
		pnlBtnMgr.setLayout(xcaBtnMgr);
		pnlBtnMgr.add(new JPanel());
		pnlBtnMgr.add(okButton);
		pnlBtnMgr.add(new JPanel());
		pnlBtnMgr.add(cancelButton);
		pnlBtnMgr.add(new JPanel());

		// Create main panel
		XCLayout xcaMgr = new XCLayout(false);
		// The eighteen sizes pair by position with the eighteen add() calls that follow. Each
		// empty JPanel fills a spacer slot.
		xcaMgr.addSize(-1.f);
		xcaMgr.addSize(-Utils_2.getComponentHeight(lblIpAddress));
		xcaMgr.addSize(-1.f);
		xcaMgr.addSize(-Utils_2.getComponentHeight(ipAdressText));
		xcaMgr.addSize(-1.f);
		xcaMgr.addSize(-Utils_2.getComponentHeight(lblNetMask));
		xcaMgr.addSize(-1.f);
		xcaMgr.addSize(-Utils_2.getComponentHeight(netMaskText));
		xcaMgr.addSize(-1.f);
		xcaMgr.addSize(-Utils_2.getComponentHeight(lblGateway));
		xcaMgr.addSize(-1.f);
		xcaMgr.addSize(-Utils_2.getComponentHeight(gatewayText));
		xcaMgr.addSize(-1.f);
		xcaMgr.addSize(-Utils_2.getComponentHeight(dhcpCheck));
		xcaMgr.addSize(-3.f);
		xcaMgr.addSize(100.f);
		xcaMgr.addSize(-Utils_2.getPanelHeight(pnlBtnMgr));
		xcaMgr.addSize(-1.f);
		JPanel pnlMgr = new JPanel(xcaMgr);

		// Add components in the correct area
		pnlMgr.add(new JPanel());
		pnlMgr.add(lblIpAddress);
		pnlMgr.add(new JPanel());
		pnlMgr.add(ipAdressText);
		pnlMgr.add(new JPanel());
		pnlMgr.add(lblNetMask);
		pnlMgr.add(new JPanel());
		pnlMgr.add(netMaskText);
		pnlMgr.add(new JPanel());
		pnlMgr.add(lblGateway);
		pnlMgr.add(new JPanel());
		pnlMgr.add(gatewayText);
		pnlMgr.add(new JPanel());
		pnlMgr.add(dhcpCheck);
		pnlMgr.add(new JPanel());
		pnlMgr.add(new JPanel());
		pnlMgr.add(pnlBtnMgr);
		pnlMgr.add(new JPanel());

		// Set main layout
		XCLayout xca = new XCLayout(true);
		xca.addSize(-1.f);
		xca.addSize(100.f);
		xca.addSize(-1.f);
		getContentPane().setLayout(xca);

		// Add component panel
		getContentPane().add(new JPanel());
		getContentPane().add(pnlMgr);
		getContentPane().add(new JPanel());
	}

	/** Perform pre-check */
	private boolean isValidForm() {
		
		// Check IP address
		if (!ipAdressText.isValidated()) {
			ipAdressText.requestFocus();
			return false;
		}
		// Check mask
		if (!netMaskText.isValidated()) {
			netMaskText.requestFocus();
			return false;
		}

		// Check gateway
		if (!gatewayText.isValidated()) {
			gatewayText.requestFocus();
			return false;
		}

		// No error found
		return true;
	}

	/** Called when selection successfully performed */
	private void doOK() {
		
		// On failure the dialog stays open and cancelled stays false.
		if (!isValidForm()) {
			return;
		}
		
		// Copy parameters
		if (dhcpCheck.isSelected()) {
			// With DHCP ticked, the typed address, mask and gateway are not copied.
			config.forceDHCPAddress();
		} else {
			config.setAddress(ipAdressText.getText());
			config.setNetmask(netMaskText.getText());
			config.setGateway(gatewayText.getText());
		}

		// Hide dialog
		setVisible(false);
	}

	/** cancels edition */
	private void doCancel() {
		
		// Declare cancelled
		cancelled = true;
		
		// Hide dialog
		setVisible(false);
	}

	
	/** Returns last modified configuration */
	public XPortConfig getConfig() {
		return new XPortConfig(config);
	}	
	
	/** Returns true if dialog was cancelled */
	public boolean isCancelled() {
		// This is false unless doCancel ran, so a dialog closed by OK also reports false.
		return cancelled;
	}

	/** Manages button events */
	@Override
	public void actionPerformed(ActionEvent e) {

		if ("OK".equals(e.getActionCommand())) {
			doOK();
		} else if ("CANCEL".equals(e.getActionCommand())) {
			doCancel();
		}
	}
}
