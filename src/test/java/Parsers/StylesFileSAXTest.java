/*
 * Parses three styles in one document with StylesFileSAX and checks each style's font. A has a
 * name and style but no size, and B has only a size; both must end with no font. C has all three
 * fields and gets Dialog, PLAIN, 12.
 */
package Parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Beans.Style;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/**
 * The report styles file: each style takes its font only from its own fields.
 */
public class StylesFileSAXTest {

	@Test
	public void aStyleTakesNoFontFieldsFromTheStyleBefore() throws Exception {
		StylesFileSAX sax = new StylesFileSAX();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(("<styles>"
				+ "<style><id>A</id><fontname>Serif</fontname><fontstyle>BOLD</fontstyle></style>"
				+ "<style><id>B</id><size>14</size></style>"
				+ "<style><id>C</id><fontname>Dialog</fontname><size>12</size><fontstyle>PLAIN</fontstyle></style>"
				+ "</styles>").getBytes(StandardCharsets.UTF_8)), sax);
		Vector<Style> styles = sax.getStylesList();
		assertNull(styles.get(0).getFont());
		// If B took A's name and style together with its own size, it would get a font and this
		// check would fail.
		assertNull(styles.get(1).getFont());
		assertEquals(new Font("Dialog", Font.PLAIN, 12), styles.get(2).getFont());
	}
}
