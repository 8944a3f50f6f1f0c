package viewtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import LanteVel.JForceValuesControl;
import LanteVel.JFormuleControl;
import Base.Circontrol;
import Base.JZoomControl;
import Scada.ScadaSetupView;
import Scada.ScadaView;

import java.net.URL;
import java.util.Scanner;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * SCADA screen: the main screen's layout, its live values from the state polls, and the
 * zoom toolbar, as Main_2.launchScada opens it.
 */
public class ScadaTest {

	/** The screen of the setup in a window, enabled, as Main_2.launchScada shows it. */
	private static ScadaView show(ScadaSetupView setup) throws Exception {
		setup.setUrl(ViewHarness.url());
		ScadaView view = new ScadaView(setup);
		ViewHarness.show(view);
		view.enableView(true);
		return view;
	}

	@Test
	public void screenShowsLiveValuesAndZooms() throws Exception {
		ScadaSetupView setup = new ScadaSetupView("Main");
		ScadaView view = show(setup);
		// The voltage of the general meter is a number near 230 V.
		SwingDriver.waitOnEventThread("a live voltage", () -> {
			for (JFormuleControl f : SwingDriver.find(view, JFormuleControl.class))
				if (f.getText() != null && f.getText().matches("2[0-9]{2}([.,][0-9])?"))
					return true;
			return false;
		});
		JFormuleControl value = SwingDriver.find(view, JFormuleControl.class).get(0);
		int width = value.getWidth();
		assertTrue(width > 0);

		JZoomControl zoom = SwingDriver.find(view, JZoomControl.class).get(0);
		int percent = (int) Math.round(setup.getFactor() * -100);
		SwingDriver.waitOnEventThread("the zoom", () -> {
			zoom.setValue(Math.abs(percent) * 2);
			return true;
		});
		SwingDriver.waitOnEventThread("the controls twice as large", () -> {
			JFormuleControl f = SwingDriver.find(view, JFormuleControl.class).get(0);
			return Math.abs(f.getWidth() - 2 * width) <= 2;
		});
		assertEquals(Math.abs(percent) * 2 / 100.0, setup.getFactor(), 0.011);
		SwingUtilities.getWindowAncestor(view).dispose();
	}

	/** Started undecorated, a screen has no toolbar of its own; the internal toolbar option passes it by. */
	@Test
	public void screenWithoutToolbarTakesTheInternalToolbarOption() throws Exception {
		Circontrol.viewScadaToolbar = false;
		try {
			ScadaView view = show(new ScadaSetupView("Main"));
			SwingDriver.waitOnEventThread("the screen's controls", () -> !SwingDriver.find(view, JFormuleControl.class).isEmpty());
			SwingUtilities.invokeAndWait(() -> view.setVisibleInternalToolbar(false));
			SwingUtilities.getWindowAncestor(view).dispose();
		} finally {
			Circontrol.viewScadaToolbar = true;
		}
	}

	private static String relayState() throws Exception {
		try (Scanner in = new Scanner(new URL("http://" + ViewHarness.url() + "/services/scadas/scadaState.xml?id=Main").openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next().replaceAll("(?s).*<id>CVM2.RELAY1</id><conditionId>([A-Z]+)<.*", "$1");
		}
	}

	/** "Relay on" asks first; closing the question forces nothing, only Yes does. */
	@Test
	public void forceWithQuestionWaitsForYes() throws Exception {
		ScadaView view = show(new ScadaSetupView("Main"));
		JForceValuesControl on = SwingDriver.waitFor(() -> SwingDriver.find(view, JForceValuesControl.class, b -> "Relay on".equals(b.getText())));
		JForceValuesControl off = SwingDriver.find(view, JForceValuesControl.class, b -> "Relay off".equals(b.getText()));
		SwingDriver.clickLater(off);
		SwingDriver.waitFor(() -> "OFF".equals(relayState()));

		SwingDriver.clickLater(on);
		SwingDriver.answer(JOptionPane.CLOSED_OPTION);
		Thread.sleep(2000);
		assertEquals("OFF", relayState());

		SwingDriver.clickLater(on);
		SwingDriver.answer(JOptionPane.YES_OPTION);
		SwingDriver.waitFor(() -> "ON".equals(relayState()));
		SwingUtilities.getWindowAncestor(view).dispose();
	}
}
