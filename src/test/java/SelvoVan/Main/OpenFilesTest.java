/*
 * Covers two ways files reach the program. WebServer takes loadFiles.do requests and queues the
 * file parameters of each, and askWebServer starts a server on a free port, sends one request and
 * pops that queue. The first test gives the asked file to the generic-file device through
 * DriverConfigManager and checks the engine. Other tests check URL decoding of several file
 * parameters, recovery after an idle client, and that CustomFileDrop hears files dropped on a
 * child component.
 */
package SelvoVan.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.WebServer;
import SelvoVan.Dialogs.ImportExportRequest;
import SelvoVan.Dialogs.TimeZoneFilesSelectionDialog;
import SelvoVan.PVTestSupport;

import engine.EngineStandIn;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * Files asked for through the files web server (loadFiles.do) or dropped on the window go
 * to the generic-file device of the engine.
 */
public class OpenFilesTest {

	/**
	 * Sends the query with no idle client first.
	 */
	private static Vector<String> askWebServer(String query) throws Exception {
		return askWebServer(query, false);
	}

	/** With idleFirst, a client that connects and sends nothing until the server's read timeout comes first. */
	private static Vector<String> askWebServer(String query, boolean idleFirst) throws Exception {
		// The port comes from a socket bound to port 0 and closed again, so WebServer can bind it.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		WebServer server = new WebServer();
		server.setPort(port);
		// A short timeout drops the idle client quickly, so the waiting request is served within
		// the read timeout below.
		server.setTimeOut(200);
		server.start();
		// The request is retried every 50 ms for up to 5 seconds, since the server may not be
		// listening yet. After the deadline, the last IOException is rethrown.
		for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(50)) {
			URLConnection connection = new URL("http://127.0.0.1:" + port + "/selvovan/services/loadFiles.do?" + query).openConnection();
			connection.setReadTimeout(5000);
			// The idle client is accepted first; the request waits behind it.
			try (Socket idle = idleFirst ? new Socket("127.0.0.1", port) : null; InputStream in = connection.getInputStream()) {
				// Reading the whole answer waits until the server has handled the request.
				in.readAllBytes();
				break;
			}
			catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
		}
		server.stop();
		// pop returns the file list the server queued for this request.
		return server.getWebSeverRequestsPool().pop();
	}

	@Test
	public void aFileAskedThroughTheWebServerBecomesAFileDevice() throws Exception {
		EngineStandIn engine = PVTestSupport.startEngine();
		try {
			File dir = PVTestSupport.installDir(engine.getPort());
			SystemConfiguration configuration = PVTestSupport.loadConfiguration();
			PVDeviceInfo generic = new PVDeviceInfo();
			generic.setName("Files");
			generic.setDriver(SelvoVanSetup.DRVID_GENERICFILE);
			generic.setFolder(dir.getPath());
			// The generic-file device watches the install folder, where the test file is written
			// below.
			configuration.addDevice(generic, null);
			ImportExportRequest export = new ImportExportRequest(null, configuration, ImportExportRequest.CHANGED_DEVICES);
			export.start();
			SwingDriver.waitFor(export::isTerminated);
			// Reloading gives DriverConfigManager the configuration the engine now holds,
			// including the device just exported.
			PVTestSupport.loadConfiguration();

			File file = new File(dir, "meter_b.STD");
			Files.write(file.toPath(), "V1;230\n".getBytes());
			// The path is URL-encoded, and the assertion expects it back unchanged after the
			// server decodes it.
			Vector<String> asked = askWebServer("file=" + URLEncoder.encode(file.getPath(), "UTF-8"));
			assertEquals(Arrays.asList(file.getPath()), asked);

			boolean[] added = new boolean[1];
			// The dialogs opened by addFileToGenericFileDriver are driven from this thread while
			// the call runs later on the event thread.
			SwingUtilities.invokeLater(() -> added[0] = DriverConfigManager.getInstance().addFileToGenericFileDriver(null, new File[] { new File(asked.get(0)) }));
			TimeZoneFilesSelectionDialog zone = SwingDriver.window(TimeZoneFilesSelectionDialog.class, w -> true);
			SwingDriver.click(zone, "OK");
			SwingDriver.answer(JOptionPane.OK_OPTION);
			SwingDriver.waitFor(() -> added[0]);
			// The device takes the file name without its extension: meter_b.STD becomes meter_b.
			assertTrue(PVTestSupport.get("/services/commsystem/get.xml").contains("<name>meter_b</name>"));
		}
		finally {
			engine.stop();
		}
	}

	@Test
	public void theWebServerTakesEveryFileOfLoadFilesWhateverItsSeparators() throws Exception {
		// Both file parameters are decoded and kept in order: C%3A%5Cdata%5Ca.STD becomes
		// C:\data\a.STD, and %2Fdata%2Fb.EVE becomes /data/b.EVE.
		assertEquals(Arrays.asList("C:\\data\\a.STD", "/data/b.EVE"), askWebServer("file=C%3A%5Cdata%5Ca.STD&file=%2Fdata%2Fb.EVE"));
	}

	@Test
	public void theWebServerStillTakesFilesAfterAClientThatSentNothing() throws Exception {
		// A client that sends nothing is accepted first, and the real request still returns its
		// file.
		assertEquals(Arrays.asList("a.STD"), askWebServer("file=a.STD", true));
	}

	@Test
	public void filesDroppedOnAChildReachTheListener() throws Exception {
		JPanel window = new JPanel();
		JPanel child = new JPanel();
		window.add(child);
		List<File> dropped = Arrays.asList(new File("a.STD"), new File("b.STD"));
		File[][] received = new File[1][];
		// The drop handler is installed on the outer panel, yet the drop below goes to the child's
		// drop target.
		new CustomFileDrop(window, files -> received[0] = files);
		DropTarget target = child.getDropTarget();
		// Offers only the Java file-list flavor and returns the two files for it.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return dropped;
			}
		};
		// The overrides make accept, reject and complete do nothing, so the drop runs without a
		// real drag session.
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return files;
			}

			public void acceptDrop(int action) {
			}

			public void rejectDrop() {
			}

			public void dropComplete(boolean success) {
			}
		});
		// The listener gets the same files, in the order they were dropped.
		assertEquals(dropped, Arrays.asList(received[0]));
	}
}
