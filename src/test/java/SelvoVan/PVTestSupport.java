package SelvoVan;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Dialogs.ImportExportRequest;
import SelvoVan.Requests.SystemConfigurationThread;
import SelvoVan.Utils.Config;
import SelvoVan.Utils.Utils_2;

import Utils.SwingDriver;

import engine.EngineStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper for the configuration program: an in-process engine stand-in whose request log is
 * kept, the install folders MainPV reads, and the configuration and driver catalogue it loads.
 */
public class PVTestSupport {

	/** Every request line the stand-in logged (it prints each one it answers). */
	public static final StringBuffer engineLog = new StringBuffer();

	/** Starts the stand-in on a free port and points the program's default URL at it. */
	public static EngineStandIn startEngine() throws Exception {
		final PrintStream out = System.out;
		if (!(out instanceof Tee))
			System.setOut(new Tee(new OutputStream() {
				public void write(int b) {
					out.write(b);
					engineLog.append((char)b);
				}
			}));
		EngineStandIn engine = EngineStandIn.start(0, null, null);
		Config.DEFAULT_PORT = engine.getPort();
		return engine;
	}

	private static class Tee extends PrintStream {
		Tee(OutputStream out) {
			super(out, true);
		}
	}

	/** A temporary install folder holding the engine.xml of the stand-in. */
	public static File installDir(int port) throws Exception {
		File dir = Files.createTempDirectory("pv").toFile();
		try (FileWriter w = new FileWriter(new File(dir, "engine.xml"))) {
			w.write("<engine><port>" + port + "</port><filesPort>-1</filesPort></engine>");
		}
		Config.installDir = dir.getPath();
		Config.installServerDir = dir.getPath();
		return dir;
	}

	/** Reads the engine's system configuration as the program does and hands it to DriverConfigManager. */
	public static SystemConfiguration loadConfiguration() throws Exception {
		SystemConfigurationThread thread = new SystemConfigurationThread("SystemConfigurationThread");
		thread.setURL(Utils_2.getDefaultUrl());
		thread.setRequest("/services/commsystem/get.xml");
		thread.start();
		thread.join();
		DriverConfigManager.getInstance().setSystemConfiguration(thread.getCommSystem());
		return thread.getCommSystem();
	}

	/** Imports the engine's driver catalogue as MainPV does at its start and hands it to DriverConfigManager. */
	public static void importCatalogue() throws Exception {
		ImportExportRequest catalogue = new ImportExportRequest(null);
		catalogue.setActions(ImportExportRequest.CHANGED_DEVICES);
		catalogue.start();
		SwingDriver.waitFor(catalogue::isTerminated);
		DriverConfigManager.getInstance().setSetup(catalogue.getSetup());
	}

	/** The answer of a GET to the stand-in. */
	public static String get(String path) throws Exception {
		try (InputStream in = new URL("http://" + Utils_2.getDefaultUrl() + path).openStream()) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			in.transferTo(data);
			return data.toString(StandardCharsets.UTF_8.name());
		}
	}
}
