package Base.JBlocks.Grid;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Row of the {@link JBlocksGrid}
 */

public class JRow {

    private Vector<JColumn> columns;
    private int leftBorder;
    private int rightBorder;

    /**
     * The default row has no columns and no borders.
     */
    public JRow() {
        this(0, 0, 0);
    }

    /**
     * Create the JRow with the specific number of columns
     *
     * @param size Number of columns.
     */
    public JRow(int size, int leftBorder, int rightBorder) {
        columns = new Vector<JColumn>();
        for (int i = 0; i < size; i++) {
            this.addColumn();
        }
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;
    }

    public void clear() {
        columns.clear();
    }

    public JColumn[] getColumns() {
        // The returned array is a snapshot, but the JColumn objects in it are shared with the row.
        return columns.toArray(new JColumn[0]);
    }

    public void addColumn() {
        this.columns.add(new JColumn(null));
    }

    public void addColumn(int index) {
        this.columns.add(index, new JColumn(null));
    }

    public void removeColumn(int index) {
        if (index < 0 || index >= columns.size()) {
            return;
        }
        this.columns.get(index).delete();
        this.columns.remove(index);
    }

    public JColumn getColumn(int index) {
        if (index < 0 || index >= columns.size()) {
            return null;
        }
        return columns.get(index);
    }

    /**
     * Return the greatest preferred height needed by the blocks
     * associated to the columns, or 15 when no column has a block.
     */
    public int getMaxHeight(Graphics2D g, int rowPix, ColumnModel columnModel) {

        int height = 0;
        int maxWidth = 0;


        for (int i = 0; i < columns.size(); i++) {
            if (getColumn(i).getBlock() != null) {
                // This is column i's width in pixels minus both borders. For example, rowPix 400
                // at 25% gives 100 less the borders. Widths are read from columnModel by the same
                // index, so it needs at least as many widths as this row has columns.
                maxWidth = (int) Math.ceil(rowPix * (columnModel.getColumn(i) / 100)) - (this.leftBorder + this.rightBorder);
                height = Math.max(height, getColumn(i).getBlock().getPreferredHeight(g, maxWidth));
            }

        }

        // The fallback of 15 also applies when every block reports a height of 0.
        if (height == 0) {
            height = 15;
        }
        return height;
    }

    /**
     * Clear all {@link JColumn column}.
     */
    public void delete() {
        // Unlike clear(), this leaves the columns in the row, each with no block.
        for (JColumn column : columns) {
            column.delete();
        }
    }
}
