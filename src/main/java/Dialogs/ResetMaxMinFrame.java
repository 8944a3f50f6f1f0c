/*
 * Lets the user pick variables and asks a server to reset their values: OK builds an XML list of
 * the selected ids and sends it by PUT on a background thread. The thread field is shared state:
 * while the thread runs, extraDisableOkButton keeps OK disabled; once it has ended, it reports
 * completion and hides the dialog; cancel interrupts it if still running.
 */
package Dialogs;

import Base.Language;

import Requests.ResetMaxMinValuesThread;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class ResetMaxMinFrame extends SelectVariablesDialog {

	private ResetMaxMinValuesThread resetMaxMinValuesThread = null;

	
	public ResetMaxMinFrame(Frame PF, String title) {
		super(PF, title);
		// No limit on how many variables may be selected.
		maxNumberOfVariables=Integer.MAX_VALUE;
		
	}
	
	@Override
	public void extraDisableOkButton() {
		if (resetMaxMinValuesThread != null){
			if (resetMaxMinValuesThread.getState() == Thread.State.TERMINATED){
				JOptionPane.showMessageDialog(this,Language.get("IDS_10027") );
				// Clearing the field makes later calls do nothing, so the message shows once.
				resetMaxMinValuesThread = null;
				this.setVisible(false);
			}
			else
				okButton.setEnabled(false);
		}
	}

	@Override
	public void extraOkAction() {
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
		body += "<resetValues>";
		// For ids a and b the body ends <resetValues><id>a</id><id>b</id></resetValues>.
		for (String variableId : selectedVariables.keySet()){
			body += "<id>";
			body += variableId;
			body += "</id>";
		}
		
		body +="</resetValues>";
		
		// With nothing selected no request is sent; a message is shown instead.
		if(selectedVariables.size() > 0){
			resetMaxMinValuesThread = new ResetMaxMinValuesThread(
					"ResetMaxMinValuesThread");
			resetMaxMinValuesThread.setURL(url);
			resetMaxMinValuesThread.setMethod("PUT");
			resetMaxMinValuesThread.setRequest("/services/values/resetValues.xml");
			resetMaxMinValuesThread.setBody(body);
			resetMaxMinValuesThread.start();
		}
		else
			JOptionPane.showMessageDialog(this,Language.get("IDS_10029"));


	}

	@Override
	public void extraCancelAction() {
		if (resetMaxMinValuesThread != null){
			// A finished thread is left in place and the dialog is only hidden.
			if (resetMaxMinValuesThread.getState() != Thread.State.TERMINATED){
				resetMaxMinValuesThread.interrupt();
				resetMaxMinValuesThread = null;
				JOptionPane
				.showMessageDialog(this,Language.get("IDS_10028"));
			}
		}
		this.setVisible(false);
	}
}
