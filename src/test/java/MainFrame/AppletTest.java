package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Scada.ScadaView;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** As an applet, the client connects to the server it was loaded from and shows its name in the status line. */
public class AppletTest {

	@ClassRule
	public static final Engine engine = new Engine();
	/**
	 * Written by the proxy on whichever thread calls showStatus and read by waitFor's polling,
	 * hence volatile.
	 */
	private static volatile String status = "";

	@Test
	public void appletConnectsToItsCodeBase() throws Exception {
		URL codeBase = new URL("http://127.0.0.1:" + engine.getPort() + "/");
		AppletContext context = (AppletContext)Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
				new Class<?>[] {AppletContext.class}, (proxy, method, arguments) -> {
					// Only showStatus is recorded.
					if (method.getName().equals("showStatus"))
						status = (String)arguments[0];
					return null;
				});
		Main_2 applet = new Main_2();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return context; }
			public void appletResize(int width, int height) {}
		});
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(applet);
			frame.setSize(1024, 768);
			frame.setVisible(true);
		});
		// Called directly, as a browser would, once the frame holding the applet is visible.
		applet.init();
		applet.start();
		waitFor(() -> applet.activeView instanceof ScadaView && status.equals("Main - SelvoVan Plus"));
		assertEquals("127.0.0.1:" + engine.getPort(), applet.url.get(0));
	}
}
