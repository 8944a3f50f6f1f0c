/*
 * Checks how the parking sign turns a count and a status into display text, colour and arrow, and
 * whether each set call asks for a repaint. Both tests build the sign through sign(). Its control
 * is named P1, and that name is the prefix of the keys that the map form of set reads.
 */
package LanteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Controls.ParkingDXVMSControl;

import java.awt.Color;
import java.util.HashMap;

import org.junit.Test;

/**
 * The variable-message parking sign: what it shows for each state, and when a new state asks for
 * a repaint.
 */
public class JParkingDXVMSControlTest {

	private static JParkingDXVMSControl sign() {
		ParkingDXVMSControl control = new ParkingDXVMSControl();
		control.setDisplayName("P1");
		JParkingDXVMSControl sign = new JParkingDXVMSControl();
		sign.setControl(control);
		return sign;
	}

	/**
	 * Fixes the digit count at 3, the closed text, the colours, the fill character and the arrow,
	 * so each call varies only the count, status, free flag and zero text.
	 */
	private static boolean set(JParkingDXVMSControl s, double value, String status, boolean free, String zeroText) {
		return s.set(value, status, null, 3, free, "CLOSED", Color.YELLOW, zeroText, Color.GREEN, "LEFT", "X", Color.RED, "UP");
	}

	@Test
	public void screenStateChoosesTextAndColour() {
		JParkingDXVMSControl s = sign();
		assertTrue(set(s, 42, "OK", false, "FULL"));
		assertEquals("042", s.getDisplayText());
		assertEquals(Color.GREEN, s.getDisplayColor());
		assertEquals("\u2191", s.getArrowText());
		// The same state again needs no repaint; NaN keeps the count.
		assertFalse(set(s, Double.NaN, "OK", false, "FULL"));
		assertEquals("042", s.getDisplayText());

		// A zero count shows the zero text in red and no arrow.
		assertTrue(set(s, 0, "OK", false, "FULL"));
		assertEquals("FULL", s.getDisplayText());
		assertEquals(Color.RED, s.getDisplayColor());
		assertEquals("", s.getArrowText());
		set(s, 0, "OK", false, "");
		// With empty zero text, the fill character is repeated to fill the three digits.
		assertEquals("XXX", s.getDisplayText());

		set(s, 1234, "OK", false, "");
		// 1234 needs four digits, more than the three the sign has, so dashes are shown.
		assertEquals("---", s.getDisplayText());
		set(s, 5, "OK", true, "");
		assertEquals("CLOSED", s.getDisplayText());
		assertEquals(Color.YELLOW, s.getDisplayColor());
		set(s, 5, "ERROR", true, "");
		assertEquals("ERROR", s.getDisplayText());
		set(s, 5, "NOINIT", false, "");
		assertEquals("---", s.getDisplayText());
	}

	@Test
	public void deviceStateReadsValueAndStatusFlags() {
		JParkingDXVMSControl s = sign();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("P1.STATUS", "1");
		assertFalse(s.set(map));
		map.put("P1.VALUE", "17");
		assertTrue(s.set(map));
		assertEquals("017", s.getDisplayText());
		map.put("P1.STATUS", "3");
		assertTrue(s.set(map));
		assertEquals("ERROR", s.getDisplayText());
		map.put("P1.STATUS", "4");
		s.set(map);
		assertEquals("---", s.getDisplayText());
	}
}
