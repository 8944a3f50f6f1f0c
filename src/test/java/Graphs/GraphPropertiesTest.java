package Graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.Language;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

import Utils.SwingDriver;
import viewtests.ViewHarness;

/**
 * Graph properties editor: from a graph view, the subset representation dialog turns a
 * line into bars, the zone dialog hides the legends and adds a top annotation zone through the
 * annotation zone dialog, and OK rebuilds the graph with them.
 */
public class GraphPropertiesTest {

	@BeforeClass
	public static void start() throws Exception {
		Language.addTexts();
		Circontrol.systemFont = new JLabel().getFont();
		// the texts the client takes from the engine at its start
		javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse("http://" + ViewHarness.url()
				+ "/services/system/languageStrings.xml?lng=en", new Requests.LanguageStringsSAX());
	}

	/** Runs the action on the event thread once a window of the class shows. */
	private static <T extends Window> void whenShown(Class<T> type, Consumer<T> action) {
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) {
					timer.stop();
					action.accept(type.cast(w));
					return;
				}
		});
		timer.start();
	}

	/** A left click at the point, later on the event thread (it opens a modal dialog). */
	private static void click(JComponent c, Point p) {
		EventQueue.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
	}

	private static Point inside(Rectangle r) {
		return new Point(r.x + 4, r.y + 4);
	}

	@Test
	public void annotationDialogShowsTheTextPositionAboveItsButtons() throws Exception {
		EventQueue.invokeAndWait(() -> {
			GAnnotationDialog d = new GAnnotationDialog(null, new GAnnotationsSetupControl.AZone(), null, null);
			d.pack();
			d.setSize(d.getPreferredSize());
			d.validate();
			Rectangle position = SwingUtilities.convertRectangle(d.textPosition.getParent(), d.textPosition.getBounds(), d.getContentPane());
			Rectangle ok = SwingUtilities.convertRectangle(d.okButton.getParent(), d.okButton.getBounds(), d.getContentPane());
			d.dispose();
			assertTrue(SwingUtilities.isDescendingFrom(d.textPosition, d.getContentPane()));
			assertTrue(position.height > 40);
			assertTrue(position.y + position.height <= ok.y);
			assertTrue(ok.height > 0 && ok.y + ok.height <= d.getContentPane().getHeight());
		});
	}

	@Test
	public void representationAndZoneDialogsChangeTheGraph() throws Exception {
		GraphSetupView setup = new GraphSetupView();
		setup.setUrl(ViewHarness.url());
		setup.addTagValue("var", "CVM1.VI1");
		GraphView view = new GraphView(setup);
		ViewHarness.show(view);
		EventQueue.invokeAndWait(() -> view.enableView(true));
		SwingDriver.waitOnEventThread("the graph", () -> view.graph != null && view.graph.zones.size() > 0 && view.hasProperties());

		EventQueue.invokeAndWait(() -> view.launchProperties());
		GGraphSetupControl control = SwingDriver.find(view.graphPropertiesFrame, GGraphSetupControl.class).get(0);
		SwingDriver.waitOnEventThread("the layout", () -> control.rLayout.getNumberOfBranches() == 1);
		GGraphSetupControl.RZone zoneRow = control.rLayout.getBranch(0).getValue();
		GGraphSetupControl.RZone subsetRow = control.rLayout.getBranch(0).getBranch(0).getBranch(0).getValue();
		assertEquals(SubsetXML.GraphInfo.TYPE_LINE, subsetRow.subsetXML.graphInfo.type);

		// subset row: representation dialog, type bar, OK
		whenShown(GRepresentationDialog.class, d -> {
			SwingDriver.find(d, JComboBox.class).get(0).setSelectedIndex(1);
			d.actionPerformed(new java.awt.event.ActionEvent(d, 0, "OKPROPERTIES"));
		});
		click(control, inside(subsetRow.rectangle));
		SwingDriver.waitOnEventThread("bars", () -> subsetRow.subsetXML.graphInfo.type == SubsetXML.GraphInfo.TYPE_BAR);

		// zone row: zone dialog, legends off, a new top annotation zone with a text, OK
		whenShown(GZoneDialog.class, d -> {
			SwingDriver.find(d, JCheckBox.class).get(0).setSelected(false);
			GAnnotationZoneSetupControl top = SwingDriver.find(d, GAnnotationZoneSetupControl.class).get(0);
			whenShown(GAnnotationZoneDialog.class, a -> {
				a.textEdit.getActiveControl().setText("Peak");
				a.actionPerformed(new java.awt.event.ActionEvent(a, 0, "OKPROPERTIES"));
				EventQueue.invokeLater(() -> d.actionPerformed(new java.awt.event.ActionEvent(d, 0, "OKPROPERTIES")));
			});
			click(top, new Point(top.zoneBorderX + 2, top.getHeight() - top.zoneBorderY - 2));
		});
		click(control, inside(zoneRow.rectangle));
		SwingDriver.waitOnEventThread("the zone setup", () -> !zoneRow.zoneXML.getHasLegends() && zoneRow.zoneXML.getAnnotations().size() == 1);

		// OK of the properties frame rebuilds the graph
		EventQueue.invokeAndWait(() -> ((GraphPropertiesFrame) view.graphPropertiesFrame)
				.actionPerformed(new java.awt.event.ActionEvent(view, 0, "OKPROPERTIES")));
		GZone zone = view.graph.zones.get(0);
		assertTrue(zone.canvasZone.axis.get(0).data.subsets.get(0) instanceof GSubsetColorBar);
		assertTrue(zone.legendsZone.getLegends().get(0) instanceof GLegendBar);
		assertFalse(zone.graphInfo.hasLegends);
		GAnnotationZoneZone top = zone.getAnnotationsZoneTop();
		assertEquals(1, top.annotations.size());
		assertEquals("Peak", top.annotations.get(0).text);
	}
}
