/*
 * Serves a fixed system status XML from a local HttpServer whose demoTime is changed during the
 * test. SystemStatusThread polls it, and its info text is checked after each change. The device
 * status and active event counts are read from the same response.
 */
package Requests;

import static org.junit.Assert.*;

import Base.Language;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The status text of the status bar: server found, and the demo time left that the server reports, in minutes or seconds. */
public class SystemStatusThreadTest {

	/**
	 * Volatile because the server's handler thread reads it while the test thread changes it.
	 */
	private volatile int demoTime;

	@Test
	public void demoTimeIsShownInMinutesOrInSecondsUnderAMinute() throws Exception {
		// Loads the texts so Language.get returns the strings the thread builds its info text
		// from.
		Language.addTexts();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ("<systemStatus><deviceStatus>2</deviceStatus><activeEvents>3</activeEvents><actions>0</actions><demoTime>"
					+ demoTime + "</demoTime><systemId>S</systemId><scadaId>1</scadaId><reportId>1</reportId><deviceId>1</deviceId></systemStatus>")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		SystemStatusThread status = new SystemStatusThread();
		try {
			demoTime = 125;
			status.setURL("127.0.0.1:" + server.getAddress().getPort());
			status.setRequest("/services/system/status.xml");
			status.start();
			String demo = Language.get("IDS_10032");
			// 125 seconds is shown in whole minutes: 125 / 60 gives 2, written as 02'.
			waitFor(status, demo + " (02')");
			assertEquals(2, status.getDeviceStatus());
			assertEquals(3, status.getActiveEvents());
			demoTime = 45;
			// Under a minute the seconds are shown instead: 45 becomes 45''.
			waitFor(status, demo + " (45'')");
			demoTime = -1;
			// A negative demo time drops the demo text, leaving only the IDS_10031 text.
			waitFor(status, Language.get("IDS_10031"));
		} finally {
			status.interrupt();
			server.stop(0);
		}
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, then asserts, so a slow poll fails with
	 * the last text seen.
	 */
	private static void waitFor(SystemStatusThread status, String text) throws InterruptedException {
		for (int i = 0; i < 100 && !text.equals(status.getInfoText()); i++)
			Thread.sleep(50);
		assertEquals(text, status.getInfoText());
	}
}
