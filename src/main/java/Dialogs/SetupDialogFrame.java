/*
 * Writes the chosen values back to the device instead of only returning them. OK sends them as an
 * XML body by PUT on a WriteSetupDialogThread and keeps the dialog open. Each poll keeps OK
 * disabled while the write runs, then reports a failure and forgets the thread. Cancel during a
 * write interrupts it instead of closing.
 */
package Dialogs;

import Base.Language;

import Requests.WriteSetupDialogThread;

import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class SetupDialogFrame extends SelectVariablesDialog
{
	/**
	 * Non-null only while a write is running or its result has not yet been reported.
	 */
	private WriteSetupDialogThread writeSetupDialogThread = null;

	public SetupDialogFrame(Frame parent, String baseTag)
	{
		super(parent, baseTag);
	}

	public void extraDisableOkButton()
	{
		if (writeSetupDialogThread != null)
			if (writeSetupDialogThread.getState() != Thread.State.TERMINATED)
				okButton.setEnabled(false);
			else
			{
				// A failed write shows a message and re-allows OK on the next poll.
				if (!writeSetupDialogThread.writeDone())
					JOptionPane.showMessageDialog(null, Language.get("IDS_10208"));
				writeSetupDialogThread = null;
			}
	}

	/**
	 * Always true, so OK always collects and writes the values, even when none changed.
	 */
	public boolean checkValuesChanged()
	{
		return true;
	}

	// Escapes XML special characters so values cannot break the request body
	private static String escapeXml(String text)
	{
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public void extraOkAction()
	{
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>" + "<writeSetup>";
		for (String id : selectedVariables.keySet())
			body += "<variable>" + "<id>" + escapeXml(id) + "</id>" + "<value>" + escapeXml(selectedVariables.get(id)) + "</value>" + "</variable>";
		body += "</writeSetup>";
		writeSetupDialogThread = new WriteSetupDialogThread("WriteSetupDialogThread");
		writeSetupDialogThread.setURL(url);
		writeSetupDialogThread.setMethod("PUT");
		writeSetupDialogThread.setRequest("/services/devices/writeSetup.xml");
		writeSetupDialogThread.setParameters(parameters);
		writeSetupDialogThread.setBody(body);
		writeSetupDialogThread.start();
		accept = true;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// The dialog stays open; the polling hook reports the outcome.
		okButton.setEnabled(false);
	}

	public void extraCancelAction()
	{
		// Cancel during a write stops it and keeps the dialog open; a second cancel closes it.
		if (writeSetupDialogThread != null && writeSetupDialogThread.getState() != Thread.State.TERMINATED)
		{
			writeSetupDialogThread.interrupt();
			writeSetupDialogThread = null;
			JOptionPane.showMessageDialog(this, Language.get("IDS_10070"));
		}
		else
		{
			cancel = true;
			setVisible(false);
		}
	}
}
