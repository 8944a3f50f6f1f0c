/*
 * Drives the Graph menu through its three dialogs in order: devices, discriminator, variables.
 * Each dialog is found as a window once the previous one's OK is clicked. The device CVM1 and its
 * variable starting "Voltage L1" are chosen. The test then expects the active view to become a
 * GraphView with exactly that variable, CVM1.VI1, and a laid-out Graph. The device dialog is
 * checked at 400x500 and the variables dialog at 800x600.
 */
package MainFrame;

import static MainFrame.ClientTestSupport.*;
import static Utils.SwingDriver.*;
import static org.junit.Assert.assertEquals;

import Base.DeviceInfo;

import Dialogs.DevicesSelectionDialog;
import Dialogs.DiscriminatorSelectionDialog;
import Dialogs.SelectVariablesDialog;

import Graphs.Graph;
import Graphs.GraphView;

import Scada.ScadaView;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The Graph menu's variable selection chain (devices, discriminator, variables) and the
 * graph view it opens; each dialog opens at the size the chain gives it.
 */
public class GraphMenuChainTest {

	@ClassRule
	public static final Engine engine = new Engine();

	/**
	 * Only enabled buttons match, so waitFor around this helper keeps retrying until the dialog
	 * enables its OK.
	 */
	private static AbstractButton button(java.awt.Container c, String command) {
		return find(c, AbstractButton.class, b -> command.equals(b.getActionCommand()) && b.isEnabled());
	}

	@Test
	public void graphMenuChainPlotsTheChosenVariable() throws Exception {
		Main_2 main = start("127.0.0.1:" + engine.getPort(), "multipleinstance");
		waitFor(() -> main.activeView instanceof ScadaView);
		clickLater(menuItem(main, "GRAPH"));

		DevicesSelectionDialog devices = window(DevicesSelectionDialog.class, d -> true);
		assertEquals(new Dimension(400, 500), devices.getSize());
		JTree tree = find(devices, JTree.class, t -> true);
		// Runs on the event thread. It only walks the rows the tree currently shows, reading each
		// node's DeviceInfo and selecting the row whose id is CVM1. A device under a collapsed
		// branch has no row and would not be selected.
		EventQueue.invokeAndWait(() -> {
			for (int row = 0; row < tree.getRowCount(); row++)
				if ("CVM1".equals(((DeviceInfo)((DefaultMutableTreeNode)tree.getPathForRow(row).getLastPathComponent()).getUserObject()).getId()))
					tree.setSelectionRow(row);
		});
		clickLater(waitFor(() -> button(devices, "OK")));

		DiscriminatorSelectionDialog discriminator = window(DiscriminatorSelectionDialog.class, d -> true);
		clickLater(waitFor(() -> button(discriminator, "OK")));

		SelectVariablesDialog variables = window(SelectVariablesDialog.class, d -> true);
		assertEquals(new Dimension(800, 600), variables.getSize());
		// Waits for the checkbox because the variable list may not be filled yet when the dialog
		// first shows.
		JCheckBox voltage = waitFor(() -> find(variables, JCheckBox.class, b -> b.getText() != null && b.getText().startsWith("Voltage L1")));
		EventQueue.invokeAndWait(() -> voltage.setSelected(true));
		clickLater(waitFor(() -> button(variables, "OK")));

		// The lambda returns null until the active view is a GraphView, so waitFor yields the view
		// itself.
		GraphView view = (GraphView)waitFor(() -> main.activeView instanceof GraphView ? main.activeView : null);
		waitFor(() -> view.getSelectedVariables() != null && view.getSelectedVariables().containsKey("CVM1.VI1"));
		assertEquals(1, view.getSelectedVariables().size());
		// Width above zero and isShowing together make sure the graph has been laid out on screen,
		// not just built.
		waitFor(() -> find(view, Graph.class, g -> g.isGraphWellFormed() && g.isShowing() && g.getWidth() > 0));
	}
}
