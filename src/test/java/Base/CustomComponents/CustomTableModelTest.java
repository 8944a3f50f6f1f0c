package Base.CustomComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The table model of the norms, styles and filter dialogs in a table: a cell left empty, as a norm
 * read without a description, still renders.
 */
public class CustomTableModelTest {

	@Test
	public void emptyCellInTheFirstRowRenders() {
		CustomTableModel model = new CustomTableModel();
		Vector<String> header = new Vector<String>();
		header.add("Name");
		header.add("Description");
		model.setHeader(header);
		assertEquals(Object.class, model.getColumnClass(1));
		Vector<String> row = new Vector<String>();
		row.add("Norm");
		row.add(null);
		model.addRow(row);
		JTable table = new JTable(model);
		assertNotNull(table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1));
	}
}
