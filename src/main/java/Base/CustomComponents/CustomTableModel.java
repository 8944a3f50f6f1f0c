/*
 * Holds a Swing table's data: one vector of cell values per row and a parallel vector with one
 * payload object per row, which stays index-aligned with the rows through addRow, removeRow and
 * removeAllRows. Column names and the column count come from the header vector given to setHeader.
 * Cells are editable only in columns registered with setColumnEditable. Each column's class is
 * taken from its row 0 value, so the first row decides which default renderer and editor JTable
 * uses for that column.
 */
package Base.CustomComponents;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class CustomTableModel extends AbstractTableModel{
    /**
     * Column names; its size is the column count, so a model with no header reports zero columns.
     */
    private Vector<String>         header;
    /**
     * One Vector of cell values per row. Rows may differ in length, so the getters and setters
     * check the column against that row's own size.
     */
    private Vector<Vector<Object>> filas;
    /**
     * Per-row payload, kept at the same index as its row by addRow and removeRow. addRowValueAt
     * appends only here, so this can grow longer than the row list.
     */
    private Vector<Object>         values;

    /**
     * Column indexes that isCellEditable accepts.
     */
    private Vector<Integer>        columnsEditables;
    
    public CustomTableModel() {
        super();
        header             = new Vector<>();
        filas              = new Vector<>();
        values             = new Vector<>();
        columnsEditables   = new Vector<>();
    }
    @Override
    public String getColumnName(int column) {
            return header.elementAt(column);
    }
    @Override
    public int getColumnCount() {
            return header.size();
    }
    @Override
    public int getRowCount() {
            return filas.size();
    }
    @Override
    public void setValueAt(Object obj, int row, int col) {
            // A row or column past the end is ignored without an exception. On an empty model
            // filas.size()-1 is -1, so every row index of 0 or more is rejected.
            if (row > filas.size()-1)
                    return;
            if (col >= filas.get(row).size())
                    return;
            filas.elementAt(row).set(col, obj);
            fireTableRowsUpdated(row, row);
    }
    @Override
    public Object getValueAt(int row, int col) {
            // Returning null past the end is what lets getColumnClass fall back to Object on an
            // empty table.
            if (row > filas.size()-1)
                    return null;
            if (col >= filas.get(row).size())
                    return null;
            return filas.elementAt(row).elementAt(col);
    }
    /**
     * Returns the payload stored for the row, or null when the row has none.
     */
    public Object getRowValueAt(int row) {
            if (row < values.size())
                    return values.get(row);
            return null;
    }
    public void setRowValueAt(int row, Object obj) {
            // A payload is replaced only at an existing index; the update event lets the view
            // repaint that row.
            if (row < values.size()) {
                values.set(row, obj);
                fireTableRowsUpdated(row, row);
            }
    }
    public void addRowValueAt(Object obj) {
            values.add(obj);
    }
    public void removeAllRowValue(){
        values.clear();
    }
    @Override
    public Class getColumnClass(int c) { 
            // The column class is taken from the value in row 0, so the first row decides which
            // renderer and editor the column gets; with no value there it is Object.
            Object value = getValueAt(0, c);
            return value != null ? value.getClass() : Object.class;
    }
    @Override
    public boolean isCellEditable(int row, int col) { 
            // With no registered columns, every cell is read-only.
            if (!columnsEditables.isEmpty() && columnsEditables.contains(col))
                    return true;
            else
                return false;
    }
    public void setColumnEditable(int column) {
            // A column already listed is not added again while it is within the column count; for
            // example, with 3 columns, calling this twice with 1 stores 1 once.
            if (column > getColumnCount() || !columnsEditables.contains(column))
                    columnsEditables.add(column);
    }
    public void addRow(Vector fila){
            // A null payload is stored so that the payload vector stays aligned with the rows.
            addRow(fila, null);
    }
    public void addRow(Vector fila, Object value){
            filas.add(fila);
            values.add(value);

    }
    public void removeRow(int value) {
            // Does nothing on an empty model. On a non-empty model an index out of range makes
            // Vector.remove throw ArrayIndexOutOfBoundsException before any event is fired.
            if (filas.size() > 0) {
                    filas.remove(value);
                    values.remove(value);
                    fireTableRowsDeleted(value, value);
            }
    }
    public void removeAllRows() {
            filas.clear();
            values.clear();
    }
    public void setHeader(Vector header){
            // The vector is kept by reference, so later changes to it change the column names and
            // count.
            this.header = header;
    }
    public boolean containsItem(Object itemName) {
            // Linear search through the payloads using equals; null entries are skipped and the
            // loop stops at the first match.
            boolean ret = false;
            for ( Object item : values ) {
                    if (item != null && item.equals(itemName)) {
                            ret = true;
                            break;
                    }
            }
            return ret;
    }
}
