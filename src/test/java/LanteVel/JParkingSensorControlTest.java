package LanteVel;

import static org.junit.Assert.assertEquals;

import Controls.ParkingSensorControl;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * The parking place sensor of a screen: the circle it draws and the area that takes its clicks
 * sit at the same place for the alignment the screen gives it.
 */
public class JParkingSensorControlTest {

	/** True when the sensor, painted at the size, covers the point. */
	private static boolean drawnAt(JParkingSensorControl sensor, int width, int height, Point p) {
		sensor.setBounds(0, 0, width, height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		sensor.paintComponent(g);
		g.dispose();
		return (image.getRGB(p.x, p.y) >>> 24) != 0;
	}

	@Test
	public void drawnCircleAndClickableAreaFollowTheAlignment() {
		ParkingSensorControl control = new ParkingSensorControl();
		control.setMaintainAspectRatio(true);
		control.setTiempoOcupacion(60);
		control.setHorizontalAlign("LEFT");
		control.setVerticalAlign("BOTTOM");
		JParkingSensorControl sensor = new JParkingSensorControl();
		sensor.setControl(control);
		sensor.set("NORMAL", "NORMAL", "FREE", 0, 0, null, false, true, null);

		// a wide place puts the circle against the left edge, a tall one against the bottom
		for (Point p : new Point[] {new Point(10, 20), new Point(90, 20)}) {
			assertEquals(p.toString(), p.x < 40, drawnAt(sensor, 100, 40, p));
			assertEquals(p.toString(), p.x < 40, sensor.isOverSensor(p));
		}
		for (Point p : new Point[] {new Point(20, 90), new Point(20, 10)}) {
			assertEquals(p.toString(), p.y > 60, drawnAt(sensor, 40, 100, p));
			assertEquals(p.toString(), p.y > 60, sensor.isOverSensor(p));
		}
	}

	/** A right button let go over an item of the sensor's menu, which the sensor also listens to, is passed over. */
	@Test
	public void rightButtonReleasedOverAMenuItemIsPassedOver() {
		JParkingSensorControl sensor = new JParkingSensorControl();
		JMenuItem item = new JMenuItem("Occupation");
		sensor.mouseReleased(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
	}
}
