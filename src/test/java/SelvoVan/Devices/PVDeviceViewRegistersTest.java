package SelvoVan.Devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.DeviceInfo;

import LanteVel.JCheckValue;

import SelvoVan.PVTestSupport;
import SelvoVan.Utils.Utils_2;

import engine.EngineStandIn;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * The registers view of a recorded file, as MainPV opens it (launchRegistersFile), shows the
 * file's variables with their selection checks, which the graph and table views start from.
 */
public class PVDeviceViewRegistersTest {

	@Test
	public void showsTheRecordedVariablesOfAFile() throws Exception {
		EngineStandIn engine = PVTestSupport.startEngine();
		JFrame frame = new JFrame();
		// A one-element array lets the Swing lambda hand the view back to the test thread.
		PVDeviceViewRegisters[] view = new PVDeviceViewRegisters[1];
		try {
			DeviceRegistersSetupView setup = new DeviceRegistersSetupView();
			setup.setDeviceInfo(new DeviceInfo("AR5_Substation_REG00001", "AR5_Substation_REG00001"));
			setup.setUrl(Utils_2.getDefaultUrl());
			SwingUtilities.invokeAndWait(() -> {
				view[0] = new PVDeviceViewRegisters(setup);
				frame.setContentPane(view[0]);
				frame.setSize(900, 600);
				frame.setVisible(true);
				view[0].enableView(true);
			});
			// More than three JCheckValue checks means the file's variables have been shown.
			SwingDriver.waitFor(() -> SwingDriver.find(view[0], JCheckValue.class).size() > 3);
			assertTrue(PVTestSupport.engineLog.indexOf("GET /services/devices/deviceState.xml?id=AR5_Substation_REG00001") >= 0);
			assertFalse(view[0].getSelectedVariables() == null);
		}
		finally {
			// The view may be null if building it failed; otherwise it is frozen before the frame
			// is disposed and the engine stopped.
			if (view[0] != null)
				view[0].frozenView(true);
			SwingUtilities.invokeAndWait(frame::dispose);
			engine.stop();
		}
	}
}
