package Requests;

import static org.junit.Assert.assertFalse;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** The reset of maxima and minima while the engine cannot be reached: tried again after a pause, and ended by the dialog's Cancel. */
public class ResetMaxMinValuesThreadTest {

	@Test(timeout = 30000)
	public void unreachableEngineIsTriedAgainUntilCancelled() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		ResetMaxMinValuesThread reset = new ResetMaxMinValuesThread("ResetMaxMinValuesThread");
		reset.setURL("127.0.0.1:" + port);
		reset.setMethod("PUT");
		reset.setRequest("/services/values/resetValues.xml");
		reset.setBody("<resetValues><id>QNA1.VI1.MAX</id></resetValues>");
		reset.start();
		Thread.sleep(1000);
		// What the dialog's Cancel does.
		reset.interrupt();
		reset.join(5000);
		assertFalse("the reset goes on after Cancel", reset.isAlive());
	}
}
