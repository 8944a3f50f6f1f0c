package viewtests;

import static org.junit.Assert.assertEquals;

import Dialogs.SetupDialogFrame;
import LanteVel.JEditControl;

import javax.swing.JButton;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * Setup dialog of a device: readSetup fills the dialog, OK writes the values with
 * writeSetup, and the next readSetup shows them, as DeviceView opens it for its setup button.
 */
public class SetupDialogTest {

	private static final String PARAMS = "?id=SETUP.CVM2?device=CVM2";

	/**
	 * Returns only once the "description" control exists and shows a loaded value, so callers can
	 * read it or overwrite it straight away.
	 */
	private static SetupDialogFrame open(String url) throws Exception {
		SetupDialogFrame frame = new SetupDialogFrame(null, "readSetup");
		frame.pack();
		frame.setBounds(100, 100, 420, 300);
		frame.setup(url, "/services/devices/readSetup.xml", PARAMS);
		// The dialog is shown through invokeLater so that setVisible runs on the event thread and
		// not on the test thread.
		java.awt.EventQueue.invokeLater(() -> frame.setVisible(true));
		SwingDriver.waitOnEventThread("the setup values", () -> description(frame) != null
				&& !description(frame).getActiveControl().getText().isEmpty());
		return frame;
	}

	/**
	 * Gives null until the dialog has built its controls, which is why open checks for null before
	 * reading the text.
	 */
	private static JEditControl description(SetupDialogFrame frame) {
		for (JEditControl e : SwingDriver.find(frame.getContentPane(), JEditControl.class))
			if ("description".equals(e.getEditControl().getId()))
				return e;
		return null;
	}

	@Test
	public void setupIsWrittenAndReadBack() throws Exception {
		String url = ViewHarness.url();
		SetupDialogFrame frame = open(url);
		// Setting the text and clicking are one step: while OK is disabled nothing is clicked, and
		// the step is tried again.
		SwingDriver.waitOnEventThread("the new description and OK", () -> {
			description(frame).getActiveControl().setText("Feeder A");
			for (JButton b : SwingDriver.find(frame.getContentPane(), JButton.class))
				if ("OK".equals(b.getActionCommand()) && b.isEnabled()) {
					b.doClick();
					return true;
				}
			return false;
		});
		SwingDriver.waitOnEventThread("the write", () -> frame.isAccepted());
		// OK is enabled again once the write has answered, and Cancel closes the dialog.
		SwingDriver.waitOnEventThread("the end of the write", () -> {
			for (JButton b : SwingDriver.find(frame.getContentPane(), JButton.class))
				if ("OK".equals(b.getActionCommand()))
					return b.isEnabled();
			return false;
		});
		SwingDriver.waitOnEventThread("Cancel", () -> {
			for (JButton b : SwingDriver.find(frame.getContentPane(), JButton.class))
				if ("CANCEL".equals(b.getActionCommand()) && b.isEnabled())
					b.doClick();
			// This holds only after the click has both marked the dialog cancelled and hidden it.
			return frame.isCanceled() && !frame.isVisible();
		});
		frame.frozen();
		frame.dispose();

		SetupDialogFrame again = open(url);
		assertEquals("Feeder A", description(again).getActiveControl().getText());
		again.frozen();
		again.dispose();
	}
}
