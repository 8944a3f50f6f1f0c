package SelvoVan.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import MainFrame.Main_2;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.DevicesStatus.StatusTreeView;
import SelvoVan.PVTestSupport;

import Utils.SwingDriver;

import engine.EngineStandIn;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * MainPV starts from its arguments against the engine, exports the generic-file device and
 * the calculated-variables group the engine lacks, imports the driver catalogue, shows the devices
 * status tree, and its exit stops the engine.
 */
public class MainPVStartTest {

	@Test
	public void startsAgainstTheEngineAndExitStopsIt() throws Exception {
		EngineStandIn engine = PVTestSupport.startEngine();
		File dir = PVTestSupport.installDir(engine.getPort());
		// The JVM temporary folder is the install folder from here on.
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			MainPV.main(new String[] { "installDir=" + dir, "installServerDir=" + dir });
			MainPV app = SwingDriver.waitFor(() -> SwingDriver.frameContent(MainPV.class));
			// Both conditions must hold: startup has finished and a StatusTreeView is in the
			// window.
			SwingDriver.waitFor(() -> !app.isStartingApplication && !SwingDriver.find(app, StatusTreeView.class).isEmpty());
			assertTrue(SwingUtilities.getWindowAncestor(app).isVisible());

			DriverConfigManager manager = DriverConfigManager.getInstance();
			assertNotNull(manager.getSetup().getDriverName(SelvoVanSetup.DRVID_CVMBDM));
			// a driver of the catalogue is found again by its ID constant
			assertEquals("GPRS TCP connection", manager.getSetup().getDriverName(SelvoVanSetup.DRV_COM_GTCP));
			SystemConfiguration configuration = manager.getSystemConfiguration();
			assertFalse(configuration.searchDeviceByType(SelvoVanSetup.DRVID_GENERICFILE).isEmpty());
			assertTrue(configuration.hasCalculatedVariablesGroup());
			assertTrue(configuration.getTimeZones().contains("Europe/Madrid"));
			assertTrue(PVTestSupport.get("/services/commsystem/get.xml").contains("<driver>GENERICFILE</driver>"));

			String log = PVTestSupport.engineLog.toString();
			// Each search begins after the previous match, and the assertion also requires
			// increasing positions, so any reordering fails. For example, a lock logged before
			// start gives lock < start.
			int start = log.indexOf("GET /services/engine/start.xml");
			int lock = log.indexOf("GET /services/engine/lock.xml");
			int set = log.indexOf("/commsystem/set.xml", lock);
			int sync = log.indexOf("/engine/synchronize.xml", set);
			int unlock = log.indexOf("GET /services/engine/unlock.xml", sync);
			int catalogue = log.indexOf("GET /services/engine/getCommSystem.xml", unlock);
			assertTrue(log, start >= 0 && lock > start && set > lock && sync > set && unlock > sync && catalogue > unlock);

			app.sendStopEngine();
			SwingDriver.waitFor(() -> PVTestSupport.engineLog.indexOf("GET /services/engine/stop.xml") >= 0);
		}
		finally {
			Main_2.frozedThreads = true;
			engine.stop();
		}
	}
}
