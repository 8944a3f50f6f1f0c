package Requests;

import static org.junit.Assert.*;

import Base.Circontrol;

import Dialogs.LoginDialog;

import Utils.SwingDriver;

import engine.EngineStandIn;

import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The digest answer of PSThread (qop auth for GET, auth-int with the body's hash for PUT) against a server that asks for it. */
public class PSThreadDigestTest {

	private static EngineStandIn engine;
	private static String host;

	@BeforeClass
	public static void startEngine() throws Exception {
		engine = EngineStandIn.start(0, "admin", "secret");
		host = "127.0.0.1:" + engine.getPort();
	}

	@AfterClass
	public static void stopEngine() {
		engine.stop();
	}

	private static PSThread request(String method, String path) {
		PSThread request = new PSThread();
		request.setURL(host);
		request.setMethod(method);
		request.setRequest(path);
		assertTrue(request.getURLConnection(0));
		return request;
	}

	@Test
	public void storedCredentialsAnswerTheChallengeOfGetAndPut() {
		Circontrol.putElementAuth(host, "admin", "wrong", false);
		assertEquals(401, request("GET", "/services/system/status.xml").tryToConnectWithoutLogin());

		Circontrol.putElementAuth(host, "admin", "secret", false);
		assertEquals(200, request("GET", "/services/system/status.xml").tryToConnectWithoutLogin());

		// The body is set before tryToConnect, so the digest answer for the PUT can cover it;
		// writeBody then sends it on the same connection.
		PSThread put = request("PUT", "/services/events/acknowledge.xml");
		put.setBody("<eventsAck><id>EV1-0</id></eventsAck>");
		assertEquals(200, put.tryToConnect());
		assertTrue(put.writeBody(put.getOutputStream()));
	}

	@Test
	public void wrongStoredCredentialsGiveWayToTheLoginDialog() throws Exception {
		Circontrol.putElementAuth(host, "admin", "wrong", false);
		// tryToConnect runs on its own thread because it waits for the login dialog while the test
		// thread fills it in; get() returns the final status.
		FutureTask<Integer> get = new FutureTask<Integer>(request("GET", "/services/system/status.xml")::tryToConnect);
		new Thread(get).start();
		LoginDialog dialog = SwingDriver.window(LoginDialog.class, d -> true);
		List<JTextField> fields = SwingDriver.find(dialog, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("admin");
			fields.get(1).setText("secret");
		});
		SwingDriver.clickLater(SwingDriver.find(dialog, AbstractButton.class, b -> "OK".equals(b.getActionCommand())));
		assertEquals(200, (int)get.get());
	}
}
