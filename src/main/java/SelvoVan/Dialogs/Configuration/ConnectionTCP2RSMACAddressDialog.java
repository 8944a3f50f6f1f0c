/*
 * A modal dialog that asks for a MAC address and an IP address, each checked against a regular
 * expression, and can start with a given IP. Choosing OK (button, Enter, or the default-button
 * action) runs doOK; Cancel, Escape and closing the window all run doCancel. Both paths only hide
 * the dialog, so a caller blocked in setVisible(true) resumes and then reads isCancelled,
 * getMacAddress and getIpAddress.
 */
package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ConnectionTCP2RSMACAddressDialog extends JDialog implements ActionListener {
	private CustomJTextField MACTextEdit;
	private CustomJTextField IPTextEdit;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Stays null until a successful doOK, so a cancelled dialog reports a null MAC address.
	 */
	private String macAddress;
	/**
	 * Starts as the constructor argument and is replaced by the field text only on a successful
	 * doOK, so after a cancel it still holds the original value.
	 */
	private String ipAddress;
	/**
	 * Defaults to false and is only ever set to true, by doCancel.
	 */
	private boolean cancelled;
	
	/**
	 * Fixed size used by the constructor to centre the dialog, overriding the size chosen by
	 * pack().
	 */
	private final int DEFAULT_WIDTH = 340;
	private final int DEFAULT_HEIGHT = 260;
	
	public ConnectionTCP2RSMACAddressDialog(final Window parent, final String ipAddress) {
		super(parent);
		setModal(true);
		// Closing is routed through the windowClosing listener to doCancel instead, so closing the
		// window counts as a cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.ipAddress = ipAddress;
		this.macAddress = null;
		initComponents();
		pack();		
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed size on the screen; on a 1920x1080 screen x = (1920 - 340) / 2 = 790
		// and y = (1080 - 260) / 2 = 410.
		this.setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	private void initComponents() {
		/* Fields */
		MACTextEdit = new CustomJTextField(17, "^([0-9a-fA-F]{2}-){5}[0-9a-fA-F]{2}$");
		// The pattern above accepts six two-digit hex groups joined by hyphens, such as
		// 00-1A-2B-3C-4D-5E, so colon-separated forms fail; 17 columns fit exactly that length.
		MACTextEdit.setErrorMsg(Language.get("IDS_00867"));
		MACTextEdit.setShowAutoTooltip(true);
		IPTextEdit = new CustomJTextField(15,
				"^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");	
		IPTextEdit.setErrorMsg(Language.get("IDS_00868"));
		IPTextEdit.setShowAutoTooltip(true);
		
		// With a null ipAddress the IP field starts empty; otherwise the given address is shown
		// and validateDocument is run on it.
		if (this.ipAddress != null) {
			IPTextEdit.setText(this.ipAddress);
			IPTextEdit.validateDocument();
		}

		/* Buttons */
		ImageIcon icon = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), icon);
		// These action command strings are what actionPerformed compares against.
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		icon = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		this.getRootPane().setDefaultButton(okButton);

		/* Listeners, ... */
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});			
		// WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component inside the dialog has
		// focus.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};	
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", action);
		
		stroke = KeyStroke.getKeyStroke("ENTER");
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doOK();
			}
		};	
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ENTER");
		this.getRootPane().getActionMap().put("ENTER", action);

		/* Labels */
		final JLabel MACLabel = new JLabel(Language.get("IDS_00860"));
		final JLabel IPLabel = new JLabel(Language.get("IDS_00371"));
		final JLabel infoLabel = new JLabel("<html><left>" + Language.get("IDS_00864") + "</left><html>");

		/* Buttons bar */
		XCLayout buttonsLayout = new XCLayout(true);
		buttonsLayout.addSize(7);
		buttonsLayout.addSize(40);
		buttonsLayout.addSize(6);
		buttonsLayout.addSize(40);
		buttonsLayout.addSize(7);
		final JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(buttonsLayout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());
		
		/* Panel window */
		getContentPane().add(buttonsPanel);
				
		// Thirteen sizes matched in order by the thirteen components added to mainPanel: filler
		// panels alternating with the MAC label and field, IP label and field, info label and
		// button bar; the label, field and button-bar slots use their measured heights.
		final XCLayout mainLayout = new XCLayout(false);
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(MACLabel));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(MACTextEdit));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(IPLabel));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(IPTextEdit));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(100.0);
		mainLayout.addSize(-3.0);
		mainLayout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		mainLayout.addSize(-1.0);
		final JPanel mainPanel = new JPanel(mainLayout);
		mainPanel.add(new JPanel());
		mainPanel.add(MACLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(MACTextEdit);
		mainPanel.add(new JPanel());
		mainPanel.add(IPLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(IPTextEdit);
		mainPanel.add(new JPanel());
		mainPanel.add(infoLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(buttonsPanel);
		mainPanel.add(new JPanel());
		
		/* Main panel */
		final XCLayout rootLayout = new XCLayout(true);
		rootLayout.addSize(-1.0);
		rootLayout.addSize(100.0);
		rootLayout.addSize(-1.0);
		getContentPane().setLayout(rootLayout);
		getContentPane().add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());
	}
	
	/**
	 * An invalid form leaves the dialog open with focus on the first bad field; on success both
	 * texts are stored and hiding the dialog returns control to the caller with cancelled still
	 * false.
	 */
	private void doOK() {
		if (!isValidForm()) {
			return;
		}	
		
		this.ipAddress = IPTextEdit.getText();
		this.macAddress = MACTextEdit.getText();
		this.setVisible(false);
		return;
	}
	
	private void doCancel() {		
		cancelled = true;
		this.setVisible(false);
		return;
	}
	
	/**
	 * MAC is checked before IP, so when both are invalid focus goes to the MAC field.
	 */
	private boolean isValidForm() {
		if (!MACTextEdit.isValidated()) {
			MACTextEdit.requestFocus();
			return false;
		}
		
		if (!IPTextEdit.isValidated()) {
			IPTextEdit.requestFocus();
			return false;
		}
		
		return true;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Getters
	 * */
	public String getIpAddress() {
		return this.ipAddress;
	}
	
	public String getMacAddress() {
		return this.macAddress;
	}
	
	/**
	 * Commands other than OK and CANCEL are ignored.
	 */
	public void actionPerformed(final ActionEvent ev) {
		if ("OK".equals(ev.getActionCommand())) {
			doOK();
		}
		else if ("CANCEL".equals(ev.getActionCommand())) {
			doCancel();
		}
	}
}
