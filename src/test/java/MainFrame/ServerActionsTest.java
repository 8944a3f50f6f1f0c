package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;

import AltaTec.GenericTableView;

import Base.Circontrol;
import Base.Language;

import Devices.DeviceView;

import Dialogs.SelectVariablesDialog;

import LanteVel.JToolbarButton;

import javax.swing.AbstractButton;

import org.junit.ClassRule;
import org.junit.Test;

/** An action of the server changes the view; a toolbar button defined by the server opens its variables dialog and table. */
public class ServerActionsTest {

	// An event that is always active and asks for the device IO1 when it activates.
	@ClassRule
	public static final Engine engine = Engine.withPlant("<generic>",
			"<event id=\"EVA\" name=\"Always\" description=\"Always\" variable=\"CVM1.VI1\" op=\"&gt;\" limit=\"0\">"
			+ "<action when=\"ON_ACTIVATE\" what=\"DEVICE\" how=\"IO1\"/></event><generic>");

	@Test
	public void serverActionShowsTheDeviceAndServerButtonOpensItsTable() throws Exception {
		// The user allows the events' actions to change the view (General > Events actions > Change view).
		Circontrol.cfgSaveNoActionChgView(true);
		Main_2 main = start("127.0.0.1:" + engine.getPort(), "multipleinstance");
		waitFor(() -> main.activeView instanceof DeviceView && "IO1".equals(((DeviceView)main.activeView).getFirstSelectedDevice().getId()));

		JToolbarButton button = waitFor(() -> find(main.mainToolbar, JToolbarButton.class, b -> "Energy search".equals(b.getText())));
		clickLater(button);
		SelectVariablesDialog dialog = window(SelectVariablesDialog.class, d -> "Energy search".equals(d.getTitle()));
		AbstractButton ok = find(dialog, AbstractButton.class, b -> Language.get("IDS_10050").equals(b.getText()));
		waitFor(() -> ok.isEnabled());
		clickLater(ok);
		waitFor(() -> main.activeView instanceof GenericTableView && title(main).startsWith("Energy search"));
	}
}
