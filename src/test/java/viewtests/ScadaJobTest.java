package viewtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import LanteVel.JFormuleControl;
import Base.JZoomControl;
import Scada.ScadaSetupView;
import Scada.ScadaView;

import javax.swing.JFrame;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * Job 5, SCADA screen: the main screen's layout, its live values from the state polls, and the
 * zoom toolbar, as Main_2.launchScada opens it.
 */
public class ScadaJobTest {

	@Test
	public void screenShowsLiveValuesAndZooms() throws Exception {
		ScadaSetupView setup = new ScadaSetupView("Main");
		setup.setUrl(ViewHarness.url());
		ScadaView view = new ScadaView(setup);
		JFrame frame = ViewHarness.show(view);
		view.enableView(true);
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
		frame.dispose();
	}
}
