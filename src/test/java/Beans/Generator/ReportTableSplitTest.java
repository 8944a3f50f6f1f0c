package Beans.Generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Beans.Generator.Table.TableHeaderColumn;

import Utils.FileXmlManager;
import Utils.XMLSupport.XMLElementText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * A table longer than the room left on the page: the report splits it into pieces, one a page,
 * each with the header and its own window of rows in the page's state.
 */
public class ReportTableSplitTest {

	private Report report;

	@After
	public void clear() {
		if (report != null)
			report.clear();
		FileXmlManager.clearTempDir();
	}

	@Test
	public void longTableIsSplitAcrossPagesWithItsRows() throws Exception {
		int rows = 120;
		StringBuilder xml = new StringBuilder("<table><tableInfo><visibleHeader>F</visibleHeader></tableInfo>");
		for (int i = 0; i < rows; i++)
			xml.append("<row><column><id>DATE</id><value>R").append(i).append("</value></column></row>");
		xml.append("</table>");
		File dir = new File(FileXmlManager.getItemsTempFileDir());
		dir.mkdirs();
		File state = new File(dir, "split-test.xml");
		try (FileOutputStream out = new FileOutputStream(state)) {
			out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
		}

		PageConfiguration configuration = new PageConfiguration();
		report = new Report("split", new RequestParameters(), configuration);
		TableControl table = new TableControl();
		double rowHeight = 5.0;
		table.setX(configuration.getMinPositionX());
		table.setY(configuration.getMinPositionY() + 100);
		table.setWidth(100);
		table.setHeight(rows * rowHeight);
		table.setRows(rows);
		XMLElementText title = new XMLElementText();
		title.addText("Date");
		table.getHeader().addColumn(new TableHeaderColumn("DATE", title));
		table.setStateValue(state.getPath());
		Vector<BaseControl> controls = new Vector<BaseControl>();
		controls.add(table);

		report.addControlsToReport(controls);

		// 600 mm of rows on pages of about 250 mm: three or four pages.
		assertTrue(report.getPageSize() >= 3);
		assertTrue(report.saveToFile());
		int seen = 0;
		for (String id : report.getIdPages()) {
			String page = new String(Files.readAllBytes(new File(FileXmlManager.getTempFileDir(), id + ".xml").toPath()), StandardCharsets.UTF_8);
			assertTrue(page.contains("<type>BPAGE</type>"));
			int first = page.indexOf("<value>R");
			if (first < 0)
				continue;
			// The page carries its header row, then the next rows in order.
			assertTrue(page.contains("<size>-5</size>"));
			int count = page.split("<value>R", -1).length - 1;
			assertTrue(page.contains("<value>R" + seen + "</value>"));
			assertTrue(page.contains("<value>R" + (seen + count - 1) + "</value>"));
			seen += count;
		}
		assertEquals(rows, seen);
	}
}
