package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;

import Dialogs.LoginDialog;

import Scada.ScadaView;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** Digest login through the login dialog, Logout, and "Authorization denied" on cancel. */
public class DigestLoginTest {

	@ClassRule
	public static final Engine engine = Engine.withLogin("admin", "secret");

	private static LoginDialog loginDialog() throws Exception {
		return window(LoginDialog.class, d -> true);
	}

	/**
	 * Buttons are matched by their shown text, so the match follows whatever Language.get returns
	 * for the id in the current language.
	 */
	private static void press(LoginDialog dialog, String textId) {
		clickLater(find(dialog, AbstractButton.class, b -> Language.get(textId).equals(b.getText())));
	}

	@Test
	public void loginDialogLetsInAndCancelAfterLogoutDeniesAccess() throws Exception {
		Main_2 main = start("127.0.0.1:" + engine.getPort(), "multipleinstance");
		LoginDialog dialog = loginDialog();
		List<JTextField> fields = find(dialog, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("admin");
			fields.get(1).setText("secret");
		});
		press(dialog, "IDS_10050");
		waitFor(() -> main.activeView instanceof ScadaView);
		assertTrue(menuItem(main, "LOGOUT").isVisible());

		clickLater(menuItem(main, "LOGOUT"));
		press(loginDialog(), "IDS_10051");
		// The active view's setup view is cast to EmptySetupView to read the text shown in place
		// of the plant.
		waitFor(() -> main.activeView instanceof EmptyView);
		assertEquals(Language.get("IDS_10145"), ((EmptySetupView)main.activeView.getSetupView()).getText(0));
	}
}
