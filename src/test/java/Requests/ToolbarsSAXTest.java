/*
 * Parses a fixed toolbars document with a plain JAXP SAX parser into ToolbarsSAX and checks the
 * main toolbar it collected, with no server involved.
 */
package Requests;

import static org.junit.Assert.*;

import Controls.ToolBarButton;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/** The server's toolbars: a named toolbar before the main one leaves the main toolbar's buttons in place. */
public class ToolbarsSAXTest {

	@Test
	public void namedToolbarDoesNotLoseTheMainToolbar() throws Exception {
		// The named toolbar comes first and has its own TABLE button; the main toolbar has one
		// button with two requests, and only the first of them carries a parameter.
		String xml = "<toolbars><toolbar><name><text><textStr>Other</textStr></text></name>"
				+ "<button><type>TABLE</type><text><textStr>A</textStr></text></button></toolbar>"
				+ "<mainToolbar><button><type>SELECT_VARS_TABLE</type><text><textStr>Search</textStr></text>"
				+ "<request><uri>/services/devices/varsSelection.xml</uri><param><name>id</name><value>CVM1</value></param></request>"
				+ "<request><uri>/services/logger/table.xml</uri></request></button></mainToolbar></toolbars>";
		ToolbarsSAX sax = new ToolbarsSAX();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), sax);
		ArrayList<ToolBarButton> main = sax.getMainToolbar();
		assertEquals(1, main.size());
		assertEquals("Search", main.get(0).getText());
		// Index 1 is the button's second request, so both requests were kept in document order.
		assertEquals("/services/logger/table.xml", main.get(0).getURI(1));
		assertEquals("CVM1", main.get(0).getParams(0).get(0).getV2());
	}
}
