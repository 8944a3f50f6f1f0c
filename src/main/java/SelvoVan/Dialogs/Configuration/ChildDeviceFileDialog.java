/*
 * Handles a child device file, which has only a name. The constructor lets the base build the name
 * field and buttons, then lays them out and centres a 400x140 window. On OK the name is validated;
 * if it is unchanged the dialog cancels. Otherwise the name is stored in newDevice, copied into
 * deviceInfo, and the dialog hides without sending any device command.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class to build modal dialog to handle the configuration options of a child device file.
 *
 */
public class ChildDeviceFileDialog extends ChildDeviceDialog {

	private final int			DEFAULT_WIDTH = 400;
	private final int			DEFAULT_HEIGHT = 140;

	public ChildDeviceFileDialog(Window owner, PVDeviceInfo dev, PVDeviceInfo parentDev, Vector<PVDeviceInfo> devices,
			String devKey){

		super(owner, dev, parentDev, devices, devKey);

		doPanels();
		pack();

		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		this.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		this.setBounds((scr.width - DEFAULT_WIDTH) / 2, (scr.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	@Override
	protected void doPanels(){

		JLabel devNameText = new JLabel(Language.get("IDS_00355"));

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
		// Eight sizes pair with the eight components added below, in the same order: spacer,
		// label, spacer, name field, spacer, spacer, buttons, spacer.
		xc.addSize(-1.0);
		xc.addSize(-Utils_2.getComponentHeight(devNameText));
		xc.addSize(-1.0);
		xc.addSize(-Utils_2.getComponentHeight(nameText));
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

	/**
	 * A null stored name counts as an empty string. The name field does not allow empty values, so
	 * a new device always counts as changed once the form is valid.
	 */
	private boolean hasChanged(){

		if(!nameText.getText().equals(device.getName() == null ? "" : device.getName()))
			return true;

		return false;
	}

	@Override
	protected void doOK(){

		if(!isValidForm())
			return;

		if(!hasChanged()){

			doCancel();
			return;
		}

		// Only the name is written, so the other fields of newDevice keep their existing values.
		newDevice.setName(nameText.getText());
		deviceInfo.copy(newDevice);

		setVisible(false);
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
