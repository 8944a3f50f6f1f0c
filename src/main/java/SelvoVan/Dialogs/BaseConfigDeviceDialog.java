/*
 * Adds configuration read and write to BaseConfigDialog, using its getCommand and putCommand calls
 * with READ_CFG and WRITE_CFG. readConfig tries once. On failure it shows the stored error, or a
 * general message if none was set, and returns false.
 */
package SelvoVan.Dialogs;

import Base.Language;

import SelvoVan.Base.PVDeviceInfo;

import java.awt.Window;

import javax.swing.JOptionPane;

public abstract class BaseConfigDeviceDialog extends BaseConfigDialog {

	public BaseConfigDeviceDialog(Window parent, PVDeviceInfo DeviceInfo, PVDeviceInfo MetoData) {
        super(parent, DeviceInfo, MetoData);
	}

	protected boolean readConfig() {
		if (getCommand(READ_CFG)) return true;
		if (!hasError()) setErrorMsg(Language.get("IDS_00330"));
		JOptionPane.showMessageDialog(this, getErrorMsg());

        return false;
	}
	
	protected boolean writeConfig(String xmlstring) { 
		// The write is retried until it succeeds or the user answers No. Each failure shows the
		// last error plus the failure text and the retry question.
		while (true) {
			if (putCommand(WRITE_CFG, xmlstring)) return true;
			String errormsg = "";
			if (hasError()) errormsg += getErrorMsg() + "\r\n";
			errormsg += Language.get("IDS_00329") + "\r\n" + Language.get("IDS_20172");
			setErrorMsg(errormsg);
			// Only an explicit No ends the loop; closing the dialog returns CLOSED_OPTION, which
			// leads to another try.
			if (JOptionPane.showConfirmDialog(this, getErrorMsg(), getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) break;
		} 

		return false;
	}
}
