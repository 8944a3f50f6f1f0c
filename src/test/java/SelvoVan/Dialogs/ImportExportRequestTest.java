package SelvoVan.Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.PVDeviceInfoFile;
import SelvoVan.Dialogs.Configuration.GSMDeviceDialog;
import SelvoVan.PVTestSupport;

import engine.EngineStandIn;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Utils.SwingDriver;

/**
 * Devices added, modified and deleted in the configuration reach the engine through the
 * export (lock, set.xml, synchronize, unlock), and the export's refusals.
 */
public class ImportExportRequestTest {

	private EngineStandIn engine;

	@Before
	public void startEngine() throws Exception {
		engine = PVTestSupport.startEngine();
		PVTestSupport.installDir(engine.getPort());
	}

	@After
	public void stopEngine() {
		engine.stop();
	}

	private static ImportExportRequest export(SystemConfiguration configuration, int actions) throws Exception {
		ImportExportRequest request = new ImportExportRequest(null, configuration, actions);
		request.start();
		SwingDriver.waitFor(request::isTerminated);
		return request;
	}

	private static PVDeviceInfo connection(String name) {
		PVDeviceInfo device = new PVDeviceInfo();
		device.setDriver(SelvoVanSetup.DRVID_COM_TCP);
		device.setName(name);
		device.setType("RS");
		device.setAddress("192.168.1.91");
		device.setSocket(10001);
		return device;
	}

	@Test
	public void addedModifiedAndDeletedDevicesReachTheEngine() throws Exception {
		SystemConfiguration configuration = PVTestSupport.loadConfiguration();
		PVDeviceInfo device = connection("TCP2RS_Test");
		configuration.addDevice(device, null);
		((PVDeviceInfoFile) configuration.searchDevice("AR5_Substation_REG00001")).addFile("REG00001.STD");
		assertFalse(export(configuration, ImportExportRequest.CHANGED_DEVICES | ImportExportRequest.CHANGED_GROUPS).hasError());
		String log = PVTestSupport.engineLog.toString();
		int lock = log.indexOf("GET /services/engine/lock.xml");
		int set = log.indexOf("/commsystem/set.xml", lock);
		int groups = log.indexOf("/devices/setGroups.xml", set);
		int sync = log.indexOf("/engine/synchronize.xml", groups);
		assertTrue(log, lock >= 0 && set > lock && groups > set && sync > groups && log.indexOf("GET /services/engine/unlock.xml", sync) > sync);
		String kept = PVTestSupport.get("/services/commsystem/get.xml");
		assertTrue(kept.contains("<name>TCP2RS_Test</name>"));
		// The file device keeps its file and files, and the GSM connections their init string AT&F.
		assertTrue(kept, kept.contains("<deviceFile>REG00001</deviceFile>") && kept.contains("<file>REG00001.STD</file>") && kept.contains("<initString>AT&amp;F</initString>"));

		configuration = PVTestSupport.loadConfiguration();
		configuration.searchDevice("TCP2RS_Test").setDescription("Converter <A&B> under test");
		configuration.searchDevice("TCP2RS_Test").resetRevision();
		assertFalse(export(configuration, ImportExportRequest.CHANGED_DEVICES).hasError());
		assertTrue(PVTestSupport.get("/services/commsystem/get.xml").contains("<description>Converter &lt;A&amp;B&gt; under test</description>"));

		configuration = PVTestSupport.loadConfiguration();
		Vector<String> names = new Vector<String>();
		names.add("TCP2RS_Test");
		boolean[] removed = new boolean[1];
		SwingUtilities.invokeLater(() -> removed[0] = DriverConfigManager.getInstance().removeDevice(null, names));
		SwingDriver.answer(JOptionPane.YES_OPTION);
		SwingDriver.waitFor(() -> removed[0]);
		assertFalse(export(configuration, ImportExportRequest.CHANGED_DEVICES | ImportExportRequest.CHANGED_GROUPS).hasError());
		assertFalse(PVTestSupport.get("/services/commsystem/get.xml").contains("TCP2RS_Test"));
	}

	@Test
	public void anEngineLockedByAnotherSessionTakesNothing() throws Exception {
		SystemConfiguration configuration = PVTestSupport.loadConfiguration();
		String lock = PVTestSupport.get("/services/engine/lock.xml");
		configuration.addDevice(connection("TCP2RS_Locked"), null);
		export(configuration, ImportExportRequest.CHANGED_DEVICES);
		assertFalse(PVTestSupport.get("/services/commsystem/get.xml").contains("TCP2RS_Locked"));

		String id = lock.replaceAll(".*<id>(.*)</id>.*", "$1");
		PVTestSupport.get("/services/engine/unlock.xml?id=" + id);
		assertFalse(export(configuration, ImportExportRequest.CHANGED_DEVICES).hasError());
		assertTrue(PVTestSupport.get("/services/commsystem/get.xml").contains("TCP2RS_Locked"));
	}

	@Test
	public void aRefusedConfigurationIsReportedAndTheEngineUnlocked() throws Exception {
		SystemConfiguration configuration = PVTestSupport.loadConfiguration();
		// A control character is no XML text, so the engine refuses the configuration.
		configuration.addDevice(connection("Hall \u0007 Lab"), null);
		ImportExportRequest request = export(configuration, ImportExportRequest.CHANGED_DEVICES);
		assertTrue(request.hasError());
		assertTrue(request.getErrorMsg(), request.getErrorMsg().contains("not well-formed"));
		assertEquals(1, PVTestSupport.get("/services/engine/lock.xml").split("<id>").length - 1);
	}

	@Test
	public void aGsmDeviceKeepsItsDataWhenTheUtcChangeIsDeclined() throws Exception {
		SystemConfiguration configuration = PVTestSupport.loadConfiguration();
		PVTestSupport.importCatalogue();
		configuration.setTimeZones(new Vector<String>(Arrays.asList("Europe/Brussels")));
		Circontrol.currentLanguage = "en";
		configuration.searchDevice("QNA412_GSM").setOlsonTimeZone("UTC");
		configuration.searchDevice("QNA412_GSM").setPhoneNumber("600123456");
		boolean[] closed = new boolean[1];
		SwingUtilities.invokeLater(() -> closed[0] = !DriverConfigManager.getInstance().modifyParent(null, "QNA412_GSM"));
		GSMDeviceDialog dialog = SwingDriver.window(GSMDeviceDialog.class, w -> true);
		SwingDriver.click(dialog, "OK");
		SwingDriver.answer(JOptionPane.NO_OPTION);
		SwingDriver.click(dialog, "CANCEL");
		SwingDriver.waitFor(() -> closed[0]);
		assertEquals("UTC", configuration.searchDevice("QNA412_GSM").getOlsonTimeZone());
	}
}
