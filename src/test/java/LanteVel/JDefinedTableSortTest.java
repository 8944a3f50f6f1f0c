package LanteVel;

import static org.junit.Assert.assertEquals;

import Controls.Table.CellInfoControl;
import Controls.Table.ColumnControl;
import Controls.Table.HeaderControl;
import Controls.Table.RowControl;
import Controls.Table.TableSorter;

import java.util.Vector;

import org.junit.Test;

/**
 * Sorting of the variables and events tables: the header's order and direction, the cells' own
 * order (order weight before text), the header click on sortable columns only, and the view row
 * to row id mapping that the CSV export of split dates relies on.
 */
public class JDefinedTableSortTest {

	private static ColumnControl cell(String id, String text, double weight) {
		ColumnControl c = new ColumnControl();
		c.setId(id);
		c.setText(text);
		if (!Double.isNaN(weight)) {
			CellInfoControl info = new CellInfoControl();
			info.setOrderWeight(weight);
			c.setCellInfo(info);
		}
		return c;
	}

	private static RowControl row(String id, String date, String value, double weight) {
		RowControl r = new RowControl();
		r.setId(id);
		r.addColumn(cell("DATE", date, Double.NaN));
		r.addColumn(cell("VALUE", value, weight));
		return r;
	}

	private static HeaderControl header(String id, boolean sortable, String orderBy) {
		HeaderControl h = new HeaderControl();
		h.setId(id);
		h.setText(id);
		h.setSize(50);
		h.setOrder(sortable);
		h.setOrderBy(orderBy);
		return h;
	}

	private static JDefinedTable table(String dateOrder, boolean valueSortable) {
		Vector<RowControl> rows = new Vector<RowControl>();
		rows.add(row("01012024000000", "2024-01-01", "B", 2));
		rows.add(row("03012024000000", "2024-01-03", "A", 3));
		rows.add(row("02012024000000", "2024-01-02", "C", 1));
		Vector<HeaderControl> header = new Vector<HeaderControl>();
		header.add(header("DATE", true, dateOrder));
		header.add(header("VALUE", valueSortable, null));
		JDefinedTable t = new JDefinedTable();
		t.setRows(rows);
		t.setHeader(header);
		t.updateTable(true);
		t.updateSortingPolicy(false);
		return t;
	}

	private static String column(JDefinedTable t, int col) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.getRowCount(); i++)
			sb.append(((ColumnControl) t.getValueAt(i, col)).getText()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void headerDirectionOrdersRowsAndRowIdsFollowTheView() {
		JDefinedTable t = table("DESCENDING", true);
		assertEquals("2024-01-03 2024-01-02 2024-01-01", column(t, 0));
		// getRowId takes a view row: the first view row is the 3rd of January.
		assertEquals("03012024000000", t.getRowId(0));
		assertEquals("01012024000000", t.getRowId(2));
		assertEquals(null, t.getRowId(3));

		t = table("ASCENDING", true);
		assertEquals("2024-01-01 2024-01-02 2024-01-03", column(t, 0));
		assertEquals("01012024000000", t.getRowId(0));
	}

	@Test
	public void unsortedHeaderKeepsTheServerOrder() {
		JDefinedTable t = table(null, true);
		assertEquals("2024-01-01 2024-01-03 2024-01-02", column(t, 0));
		assertEquals("03012024000000", t.getRowId(1));
	}

	@Test
	public void orderWeightWinsOverTextAndHeaderClickTogglesOnlySortableColumns() {
		JDefinedTable t = table(null, true);
		TableSorter sorter = (TableSorter) t.getModel();
		sorter.setSortingStatus(1, TableSorter.ASCENDING);
		// Weights 2, 3, 1 give C, B, A although the text order would be A, B, C.
		assertEquals("C B A", column(t, 1));

		click(t, 1);
		assertEquals(TableSorter.DESCENDING, sorter.getSortingStatus(1));
		assertEquals("A B C", column(t, 1));
		click(t, 0);
		// A click sorts by the clicked column alone.
		assertEquals(TableSorter.NOT_SORTED, sorter.getSortingStatus(1));
		assertEquals("2024-01-01 2024-01-02 2024-01-03", column(t, 0));

		t = table(null, false);
		sorter = (TableSorter) t.getModel();
		click(t, 1);
		assertEquals(TableSorter.NOT_SORTED, sorter.getSortingStatus(1));
		assertEquals("B A C", column(t, 1));
	}

	/** A user's click in the middle of a column's header. */
	private static void click(JDefinedTable t, int column) {
		t.getTableHeader().setSize(200, 20);
		t.getColumnModel().getColumn(0).setWidth(100);
		t.getColumnModel().getColumn(1).setWidth(100);
		java.awt.Rectangle r = t.getTableHeader().getHeaderRect(column);
		for (java.awt.event.MouseListener l : t.getTableHeader().getMouseListeners())
			l.mouseClicked(new java.awt.event.MouseEvent(t.getTableHeader(), java.awt.event.MouseEvent.MOUSE_CLICKED,
					0, 0, r.x + r.width / 2, r.y + 5, 1, false));
	}
}
