package Controls.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model sorted by one or more columns. Cells are
 * compared as ColumnControl (order weight, then text). A click on the header of a sortable
 * column sorts by that column alone, ascending first and then toggling.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	protected TableModel tableModel;
	protected JTable table;
	protected JTableHeader tableHeader = null;
	/**
	 * One flag per column, in column order: whether a header click may sort it.
	 */
	protected ArrayList<Boolean> sortedColumns = new ArrayList<Boolean>();
	/**
	 * Sorting keys in the order they were set: {column, status}.
	 */
	protected ArrayList<int[]> sortingKeys = new ArrayList<int[]>();
	/**
	 * View row to model row; null until needed after a change.
	 */
	protected Integer[] viewToModel = null;

	private final MouseAdapter headerListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			int column = tableHeader.columnAtPoint(e.getPoint());
			if (column < 0)
				return;
			column = tableHeader.getColumnModel().getColumn(column).getModelIndex();
			if (column >= sortedColumns.size() || !sortedColumns.get(column))
				return;
			int status = (getSortingStatus(column) == ASCENDING) ? DESCENDING : ASCENDING;
			sortingKeys.clear();
			setSortingStatus(column, status);
		}
	};

	public TableSorter(TableModel tableModel, JTable table) {
		this.tableModel = tableModel;
		this.table = table;
		tableModel.addTableModelListener(this);
	}

	public void setTableHeader(JTableHeader tableHeader) {
		if (this.tableHeader != null)
			this.tableHeader.removeMouseListener(headerListener);
		this.tableHeader = tableHeader;
		if (tableHeader != null)
			tableHeader.addMouseListener(headerListener);
	}

	/**
	 * Appends the flag of the next column.
	 */
	public void addSortedColumn(boolean sorted) {
		sortedColumns.add(sorted);
	}

	public int getSortingStatus(int column) {
		for (int[] key : sortingKeys)
			if (key[0] == column)
				return key[1];
		return NOT_SORTED;
	}

	/**
	 * Sets the direction of a column: 1 ascending, -1 descending, 0 not sorted. A column that
	 * was already a key keeps its place among the keys.
	 */
	public void setSortingStatus(int column, int status) {
		int[] found = null;
		for (int[] key : sortingKeys)
			if (key[0] == column)
				found = key;
		if (found != null) {
			if (status == NOT_SORTED)
				sortingKeys.remove(found);
			else
				found[1] = status;
		}
		else if (status != NOT_SORTED)
			sortingKeys.add(new int[] {column, status});
		viewToModel = null;
		fireTableDataChanged();
		if (table != null && table.getTableHeader() != null)
			table.getTableHeader().repaint();
	}

	/**
	 * Model row shown at a view row.
	 */
	public int modelIndex(int viewIndex) {
		if (sortingKeys.isEmpty())
			return viewIndex;
		if (viewToModel == null) {
			viewToModel = new Integer[tableModel.getRowCount()];
			for (int i = 0; i < viewToModel.length; i++)
				viewToModel[i] = i;
			Arrays.sort(viewToModel, new Comparator<Integer>() {
				public int compare(Integer row1, Integer row2) {
					for (int[] key : sortingKeys) {
						int result = compareCells(tableModel.getValueAt(row1, key[0]), tableModel.getValueAt(row2, key[0]));
						if (result != 0)
							return key[1] == DESCENDING ? -result : result;
					}
					return row1.compareTo(row2);
				}
			});
		}
		return viewToModel[viewIndex];
	}

	/**
	 * Empty cells go first. ColumnControl cells use their own order; others compare as text.
	 */
	protected static int compareCells(Object o1, Object o2) {
		if (o1 == null || o2 == null)
			return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
		if (o1 instanceof ColumnControl && o2 instanceof ColumnControl)
			return ((ColumnControl) o1).compareTo((ColumnControl) o2);
		return o1.toString().compareTo(o2.toString());
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		viewToModel = null;
		// Sorted rows don't keep the model's indexes, so a row change repaints every row.
		if (sortingKeys.isEmpty() || e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		else
			fireTableDataChanged();
	}

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, modelIndex(row), column);
	}
}
