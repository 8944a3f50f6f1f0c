package Graphs;

import static org.junit.Assert.assertEquals;

import Base.Circontrol;
import Base.Language;

import SelvoVan.Graphs.GraphViewPV;
import SelvoVan.Graphs.MultiGraphViewPv;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import Utils.SwingDriver;

import viewtests.ViewHarness;

/**
 * Graph views of the configuration program against the engine stand-in: a multigraph
 * holds one graph per variable and copies itself whole to the clipboard from any of its graphs
 * (the graphs hand the copy to it); the single graph view plots the variables in one zone.
 */
public class PVGraphViewsTest {

	@BeforeClass
	public static void start() throws Exception {
		Language.addTexts();
		Circontrol.systemFont = new JLabel().getFont();
		Circontrol.isApplet = false;
	}

	private static void fill(GraphSetupView setup) throws Exception {
		setup.setUrl(ViewHarness.url());
		setup.addTagValue("var", "CVM1.VI1");
		setup.addTagValue("var", "CVM1.VI2");
	}

	@Test
	public void multigraphAndGraphViews() throws Exception {
		MultiGraphSetupView multiSetup = new MultiGraphSetupView();
		fill(multiSetup);
		MultiGraphViewPv multiView = new MultiGraphViewPv(multiSetup);
		ViewHarness.show(multiView);
		EventQueue.invokeAndWait(() -> multiView.enableView(true));
		SwingDriver.waitOnEventThread("the multigraph", () -> multiView.multigraph != null && multiView.multigraph.graphs.size() == 2
				&& multiView.multigraph.graphs.get(1).getWidth() > 0);
		MultiGraph multigraph = multiView.multigraph;

		// copy to clipboard from the second graph's popup (its last item): the image is the whole multigraph
		Graph second = multigraph.graphs.get(1);
		EventQueue.invokeAndWait(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				second.dispatchEvent(new MouseEvent(second, id, System.currentTimeMillis(), 0, 50, 50, 1, true, MouseEvent.BUTTON3));
		});
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu menu : SwingDriver.find(w, JPopupMenu.class))
					if (menu.isShowing()) {
						((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
						menu.setVisible(false);
					}
		});
		Image copied = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals(multigraph.getWidth(), copied.getWidth(null));
		assertEquals(multigraph.getHeight(), copied.getHeight(null));

		GraphSetupView setup = new GraphSetupView();
		fill(setup);
		GraphViewPV view = new GraphViewPV(setup);
		ViewHarness.show(view);
		EventQueue.invokeAndWait(() -> view.enableView(true));
		// the loading thread adds the zone before its values, so the wait is for the values
		SwingDriver.waitOnEventThread("the graph", () -> view.graph != null && view.graph.zones.size() == 1 && subsets(view) > 0);
		assertEquals(2, subsets(view));
	}

	private static int subsets(GraphViewPV view) {
		int subsets = 0;
		for (GCanvas c : view.graph.zones.get(0).canvasZone.axis)
			subsets += c.data.subsets.size();
		return subsets;
	}
}
