/*
 * Drives one graph view of two variables through the whole user path in a single test, after the
 * class setup has set the static texts, font and applet flag. Each helper sends synthetic mouse
 * events with invokeAndWait, so every event has been handled before the next line checks the zoom
 * stack of the first canvas. The steps share that stack and must run in order: the zoom adds a
 * second window, the pan moves the last one, and the undo brings the stack back to one window.
 */
package Graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.Language;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

import Utils.SwingDriver;

import viewtests.ViewHarness;

/**
 * Graph of variables: a graph view against the engine stand-in, then zoom, pan and undo
 * from the graph's popup menu and mouse, copy to the clipboard, print and PNG export.
 */
public class GraphViewTest {

	/**
	 * Harness address, read once and given to each setup view.
	 */
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		url = ViewHarness.url();
		Language.addTexts();
		Circontrol.systemFont = new JLabel().getFont();
		Circontrol.isApplet = false;
	}

	private static void mouse(Graph graph, int id, int x, int y, int button) throws Exception {
		// Only the left button carries a down mask. Releases always send 0, since no button is
		// held after them.
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : 0;
		EventQueue.invokeAndWait(() -> graph.dispatchEvent(new MouseEvent(graph, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : mask, x, y, 1, button == MouseEvent.BUTTON3, button)));
	}

	/** Opens the graph's popup with the right button and clicks its item at that index. */
	private static void popup(Graph graph, int index) throws Exception {
		// Press and release both carry the popup trigger flag, because Swing platforms open a
		// popup on one or the other.
		mouse(graph, MouseEvent.MOUSE_PRESSED, 300, 300, MouseEvent.BUTTON3);
		mouse(graph, MouseEvent.MOUSE_RELEASED, 300, 300, MouseEvent.BUTTON3);
		EventQueue.invokeAndWait(() -> {
			// Every window is searched for a showing popup menu, and the last one found is used.
			JPopupMenu menu = null;
			for (Window w : Window.getWindows())
				for (JPopupMenu m : SwingDriver.find(w, JPopupMenu.class))
					if (m.isShowing())
						menu = m;
			assertNotNull("graph popup", menu);
			// The index counts every child component of the menu, separators included.
			Component item = menu.getComponent(index);
			((JMenuItem) item).doClick();
			// The menu is hidden so that the next call finds only the new popup.
			menu.setVisible(false);
		});
	}

	private static void drag(Graph graph, int x0, int y0, int x1, int y1) throws Exception {
		mouse(graph, MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1);
		// A midpoint step makes the graph see two drag events between press and release, e.g. from
		// 100,20 to 200,80 it passes 150,50.
		mouse(graph, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, MouseEvent.BUTTON1);
		mouse(graph, MouseEvent.MOUSE_DRAGGED, x1, y1, MouseEvent.BUTTON1);
		mouse(graph, MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1);
	}

	@Test
	public void graphOfVariablesZoomPanUndoCopyPrintExport() throws Exception {
		GraphSetupView setup = new GraphSetupView();
		setup.setUrl(url);
		setup.addTagValue("var", "CVM1.VI1");
		setup.addTagValue("var", "CVM1.VI2");
		GraphView view = new GraphView(setup);
		ViewHarness.show(view);
		EventQueue.invokeAndWait(() -> view.enableView(true));
		// The viewport must exist before its bounds are used to place the drags.
		SwingDriver.waitOnEventThread("the graph", () -> view.graph != null && view.graph.zones.size() > 0
				&& view.graph.getWidth() > 0 && view.graph.zones.get(0).canvasZone.viewport != null);
		Graph graph = view.graph;

		// both variables are plotted in one zone, each with its legend
		GZone zone = graph.zones.get(0);
		int subsets = 0;
		// Subsets are summed over every axis of the zone, so the count holds wherever each
		// variable is plotted.
		for (GCanvas c : zone.canvasZone.axis)
			subsets += c.data.subsets.size();
		assertEquals(2, subsets);
		assertEquals(2, zone.legendsZone.getLegends().size());
		GCanvas canvas = zone.canvasZone.axis.get(0);
		// First window, kept for the zoom width check and the pan's lower limit.
		GWindow first = new GWindow(canvas.zooms.firstElement());

		// zoom mode, then a rectangle: the window narrows
		popup(graph, 0);
		GViewport v = zone.canvasZone.viewport;
		// The rectangle spans a quarter of the viewport width. The one-third bound leaves slack if
		// the first window maps onto the full width.
		int x0 = v.getMinX() + v.getWidth() / 4, x1 = v.getMinX() + v.getWidth() / 2;
		drag(graph, x0, v.getMinY() + 20, x1, v.getMaxY() - 20);
		assertEquals(2, canvas.zooms.size());
		GWindow zoom = canvas.zooms.lastElement();
		assertTrue(zoom.xMax - zoom.xMin < (first.xMax - first.xMin) / 3);

		// pan mode, then a drag to the right: the window moves back in time, within the first one
		popup(graph, 1);
		// Saved before the pan, which may change the last window.
		double before = zoom.xMin;
		drag(graph, x0, v.getMinY() + 50, x0 + v.getWidth() / 10, v.getMinY() + 50);
		assertTrue(canvas.zooms.lastElement().xMin < before);
		assertTrue(canvas.zooms.lastElement().xMin >= first.xMin);

		// undo the zoom
		popup(graph, 5);
		// One window after a single undo shows that the pan moved the zoom window instead of
		// adding another.
		assertEquals(1, canvas.zooms.size());

		// copy to the clipboard
		popup(graph, 8);
		assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));

		// print: one page, drawn through the view's Printable
		BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		// Array slots let the lambda on the event thread return both page results.
		final int[] printed = new int[2];
		EventQueue.invokeAndWait(() -> {
			try {
				printed[0] = view.print(page.createGraphics(), new PageFormat(), 0);
				printed[1] = view.print(page.createGraphics(), new PageFormat(), 1);
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so they are rethrown unchecked.
				throw new RuntimeException(e);
			}
		});
		assertEquals(Printable.PAGE_EXISTS, printed[0]);
		assertEquals(Printable.NO_SUCH_PAGE, printed[1]);

		// PNG export through the file chooser
		assertTrue(view.hasExport());
		File png = File.createTempFile("graph", ".png");
		// Only the unique name is kept; the file itself is removed so the export creates it.
		png.delete();
		// The timer polls every 200 ms. Its events still run while the modal chooser blocks
		// launchExport inside invokeAndWait.
		Timer chooser = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				List<JFileChooser> found = SwingDriver.find(w, JFileChooser.class);
				if (w.isShowing() && !found.isEmpty()) {
					((Timer) e.getSource()).stop();
					found.get(0).setSelectedFile(png);
					found.get(0).approveSelection();
				}
			}
		});
		chooser.start();
		final boolean[] exported = new boolean[1];
		EventQueue.invokeAndWait(() -> exported[0] = view.launchExport());
		// Stopped here too in case no chooser ever showed.
		chooser.stop();
		assertTrue(exported[0]);
		BufferedImage image = ImageIO.read(png);
		// The exported image has the graph's pixel size.
		assertEquals(graph.getWidth(), image.getWidth());
		assertEquals(graph.getHeight(), image.getHeight());
		png.delete();
		assertFalse(png.exists());
	}
}
