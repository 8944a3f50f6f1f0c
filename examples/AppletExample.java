import MainFrame.Main_2;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Runs the client as an applet, doing the browser's part: an AppletStub whose code base is the
 * engine's address (host:port, 127.0.0.1:8080 when none is given), then init() and start() in a
 * frame. The applet's status line is shown as the frame's title.
 */
public class AppletExample {

	public static void main(String[] args) throws Exception {
		final URL codeBase = new URL("http://" + (args.length > 0 ? args[0] : "127.0.0.1:8080") + "/");
		final JFrame frame = new JFrame();
		final AppletContext context = (AppletContext)Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
				new Class<?>[] {AppletContext.class}, (proxy, method, arguments) -> {
					if (method.getName().equals("showStatus"))
						frame.setTitle((String)arguments[0]);
					return null;
				});
		Main_2 applet = new Main_2();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return context; }
			public void appletResize(int width, int height) { frame.setSize(width, height); }
		});
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(1024, 768);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}
}
