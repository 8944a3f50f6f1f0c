package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.*;

import Base.Circontrol;
import Base.ConnectionInfo;

import Scada.ScadaView;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** The Connect menu moves the client to another server and keeps it in the recent list, whose entries can be deleted. */
public class ConnectMenuTest {

	@ClassRule
	public static final Engine first = new Engine(), second = new Engine();

	private static String names() {
		StringBuilder names = new StringBuilder();
		for (ConnectionInfo c : Circontrol.cfgLoadListLastUrlConnections())
			names.append(c.getName()).append(';');
		return names.toString();
	}

	@Test
	public void connectingToAnotherServerRestartsOnItAndListsIt() throws Exception {
		Main_2 main = start("127.0.0.1:" + first.getPort(), "multipleinstance");
		waitFor(() -> main.activeView instanceof ScadaView);

		Object firstView = main.activeView;
		clickLater(menuItem(main, "CONNECT"));
		IPConnectionFrame frame = window(IPConnectionFrame.class, f -> true);
		List<JTextField> fields = find(frame, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("Second");
			fields.get(1).setText("127.0.0.1");
			fields.get(2).setText(String.valueOf(second.getPort()));
		});
		clickLater(find(frame, JButton.class, b -> "OK".equals(b.getActionCommand())));
		answer(JOptionPane.YES_OPTION);
		String host = "127.0.0.1:" + second.getPort();
		// The url is set before the connection is saved and the client restarts: wait for the new view.
		waitFor(() -> main.url.get(0).equals(host) && main.activeView != firstView && main.activeView instanceof ScadaView);
		assertEquals(host, Circontrol.cfgLoadLastUrlConnection().getIPAndPort());
		assertEquals("Second;", names());

		// The recent list's delete button removes the entry once confirmed.
		clickLater(menuItem(main, "CONNECT"));
		clickLater(find(window(IPConnectionFrame.class, f -> true), JButton.class, b -> "IPSMENU".equals(b.getActionCommand())));
		JPopupMenu recent = find(window(Window.class, w -> find(w, JPopupMenu.class, p -> p.isShowing()) != null), JPopupMenu.class, p -> p.isShowing());
		clickLater(find(recent, JButton.class, b -> "DELETECONN".equals(b.getActionCommand())));
		answer(JOptionPane.YES_OPTION);
		waitFor(() -> names().isEmpty());
	}
}
