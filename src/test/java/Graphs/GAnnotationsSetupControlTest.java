package Graphs;

import static org.junit.Assert.assertEquals;

import Base.Circontrol;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.Test;

import Utils.SwingDriver;

import viewtests.ViewHarness;

/**
 * The annotation zone rows of the zone dialog: positions map rows to the zone's annotation list
 * (a row edited through a copy still finds its place), rows are reordered by dragging between
 * them, and dropped on the garbage icon they are removed. Rows of the other position are kept.
 */
public class GAnnotationsSetupControlTest {

	private static AnnotationZoneXML annotation(String text, int position) {
		AnnotationZoneXML a = new AnnotationZoneXML();
		a.setAnnotationZoneType(position);
		AnnotationXML.AText t = (new AnnotationXML()).new AText();
		t.setText(text);
		a.addAnnotationText(t);
		return a;
	}

	private static void mouse(GAnnotationZoneSetupControl c, int id, int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	private static void drag(GAnnotationZoneSetupControl c, Rectangle from, int x, int y) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, from.x + 5, from.y + 5);
		mouse(c, MouseEvent.MOUSE_DRAGGED, x, y);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
	}

	@Test
	public void rowsMapToTheZoneAnnotationsAndMoveOrDelete() throws Exception {
		Circontrol.systemFont = new JLabel().getFont();
		AnnotationZoneXML a = annotation("A", 0), b = annotation("B", 1), c = annotation("C", 0);
		ZoneXML zone = new ZoneXML();
		zone.annotations.addAll(Arrays.asList(a, b, c));
		GAnnotationZoneSetupControl control = new GAnnotationZoneSetupControl();
		control.setZoneSetup(zone, new GBackground(Color.BLACK), null, GAnnotationZoneZone.POSITION_TOP);
		ViewHarness.show(new JScrollPane(control));
		SwingDriver.waitOnEventThread("the rows", () -> control.rLayout.size() == 3);

		// frame row first, then A and C; the edited copy of C still maps to index 2
		GAnnotationsSetupControl.AZone rowA = control.rLayout.get(1), rowC = control.rLayout.get(2);
		assertEquals(-1, control.getPosition(control.rLayout.get(0)));
		rowC.annotationXML = rowC.annotationXML.clone();
		assertEquals(2, control.getPosition(rowC));

		// C dragged into the gap above A goes before A
		drag(control, rowC.rectangle, rowA.rectangle.x + 10, rowA.rectangle.y - 2);
		assertEquals(Arrays.asList(c, a, b), zone.annotations);

		// the first row dropped on the garbage icon is removed
		int garbageX = control.zoneBorderX * 2 + control.addIcon.getIconWidth() + 2;
		int garbageY = control.getHeight() - control.zoneBorderY - 2;
		drag(control, control.rLayout.get(1).rectangle, garbageX, garbageY);
		assertEquals(Arrays.asList(a, b), zone.annotations);
		assertEquals(2, control.rLayout.size());
	}
}
