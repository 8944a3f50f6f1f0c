/*
 * Keeps a grid of rows whose cells each hold at most one block, with column widths given as
 * percentages by a shared ColumnModel. The constructor and the row and column adders and setters
 * clamp sizes to MAX_ROWS and MAX_COLUMNS. Each new row is built with the model's column count and
 * this block's side borders, so the model and the rows must change together. Cell blocks are
 * reached either by row and column or by a flat row-major index. Painting draws only divider lines
 * and caches the horizontal ones for a later preview, while getCellsBounds computes where each
 * cell lies; the XML form writes the model and then each filled cell.
 */
package Base.JBlocks;

import Base.JBlocks.Grid.ColumnModel;
import Base.JBlocks.Grid.JColumn;
import Base.JBlocks.Grid.JRow;
import Base.Language;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Bloque que contiene una radilla donde se pueden arrastar
 * diferentes bloques.
 *
 */
public class JGridBlock
        extends JGenericBlock
{
    /**
     * Rows in top-to-bottom order; each row holds one cell per column of model.
     */
    private Vector<JRow> rows;
    /**
     * Column widths as percentages of the grid width, read by getCellsBounds and
     * paintDividerLines; its column count decides how many cells a new row gets.
     */
    private ColumnModel model;
    /**
     * Horizontal divider lines recorded by the last non-preview paint and replayed by
     * paintPreview. Each Rectangle stores the line start in x and y and the end x in width, not a
     * size.
     */
    private Vector<Rectangle> rowsWidth;
    /**
     * Caps applied by the constructor, both setRows methods, addRow and the addColumn methods.
     */
    public static final int MAX_ROWS = 10;
    public static final int MAX_COLUMNS = 10;
    public static final int DEFAULT_BLANK_SPACE = 15;
    /**
     * Extra vertical gap above the first row, counted only when that row holds a block, in
     * getPreferredHeight, getCellsBounds and paintDividerLines.
     */
    public static final int DEFAULT_TITLE_SPACE = 5;

    public JGridBlock() {
        // Smallest grid: one row with one column.
        this(1, 1);
    }

    /**
     * Out-of-range sizes are clamped rather than rejected: for example (0, 15) gives one row and
     * ten columns. The model is built before the rows because each row takes its column count from
     * it.
     */
    public JGridBlock(int rows, int columns) {
        if (rows>MAX_ROWS) {
            rows = MAX_ROWS;
        } else if (rows<=0) {
            rows = 1;
        }
        if (columns>MAX_COLUMNS) {
            columns = MAX_COLUMNS;
        } else if (columns<=0) {
            columns = 1;
        }
        this.rows = new Vector<JRow>();
        this.model = new ColumnModel(columns);
        for (int i = 0; i<rows; i++) {
            this.rows.add(new JRow(model.getColumnCount(), getBorderLeft(), getBorderRight()));
        }
        rowsWidth = new Vector<Rectangle>();
    }

    @Override
    public JGridBlock clone() {
        // The clone gets its own column widths, rows and copies of the cell blocks, so editing
        // one grid leaves the other as it was.
        JGridBlock clone = new JGridBlock(rows.size(), model.getColumnCount());
        // Column sizes are copied from the model's boxed values into a primitive array so the
        // clone keeps these widths.
        clone.getModel().setSizes(Arrays.stream(model.getSizes()).mapToDouble(Double::doubleValue).toArray());
        for (int i = 0; i<rows.size(); i++) {
            for (int j = 0; j<model.getColumnCount(); j++) {
                // Only filled cells are copied, and addValueAt drops any copy that is not a
                // TranslatableOnGrid block.
                if (getBlock(i, j)!=null) clone.addValueAt(i, j, getBlock(i, j).clone());
            }
        }
        return clone;
    }

    @Override
    public boolean isResizeSupported() {
        return false;
    }

    @Override
    public void resetPaint() {
        super.resetPaint();
        // Paint state is reset on every cell block too, so cells recompute their painting along
        // with the grid.
        for (JGenericBlock block : getBlocks()) {
            block.resetPaint();
        }
    }

    public void createColumnModel() {
        // Only the model is replaced; rows keep their current cells, and setColumns is what
        // rebuilds rows to match a model.
        model = new ColumnModel();
    }

    public void setModel(ColumnModel model) {
        // A null model becomes a default one, so later reads of model never see null.
        if (model == null) {
            this.model = new ColumnModel();
        } else {
            this.model = model;
        }
    }

    public ColumnModel getModel() {
        return model;
    }

    public void setRows(Vector<JRow> rows) {
        // Null is ignored and the current rows stay.
        if (rows == null) {
            return;
        }
        // More than MAX_ROWS rows are cut to the first ten. The JRow objects are shared with the
        // caller's list, but adding or removing on either list later does not change the other.
        // Column counts of the given rows are not checked.
        if (rows.size()>MAX_ROWS) {
            this.rows = new Vector<JRow>(rows.subList(0, MAX_ROWS));
        } else {
            this.rows = new Vector<JRow>(rows);
        }
    }

    public void setRows(int rows) {
        // Clamped to 1..MAX_ROWS; existing rows are discarded and replaced by empty rows with the
        // current column count and borders.
        if (rows<=0) {
            rows = 1;
        } else if (rows>MAX_ROWS) {
            rows = MAX_ROWS;
        }
        this.rows.clear();
        for (int i = 0; i<rows; i++) {
            this.rows.add(new JRow(model.getColumnCount(), getBorderLeft(), getBorderRight()));
        }
    }

    public Vector<JRow> getRows() {
        return rows;
    }

    public JRow getRow(int row) {
        if (row<0||row>=rows.size()) {
            return null;
        }
        return rows.get(row);
    }

    public void addRow()
    {
        if (getRowCount()>=MAX_ROWS) return;
        // Appends by inserting at index getRowCount().
        addRow(getRowCount());
    }

    public void addRow(int row) {
        // Does nothing at MAX_ROWS. Vector.add throws ArrayIndexOutOfBoundsException when row is
        // negative or greater than the row count.
        if (getRowCount()>=MAX_ROWS) return;
        rows.add(row, new JRow(model.getColumnCount(), getBorderLeft(), getBorderRight()));
    }

    public void removeRow(int row) {
        // An index outside the rows is ignored, and the only remaining row is never removed here.
        if (row<0 || row>=getRowCount() || getRowCount()==1) return;
        if(getRow(row)!=null)
        {
            // delete is called on the row before it leaves the list.
            getRow(row).delete();
            rows.remove(row);
        }
    }

    public void removeLastRow() {
        if (getRowCount() == 1) return;
        removeRow(rows.size()-1);
    }

    public void setColumns(int columns) {
        // A grid with no rows, possible after setRows with an empty list, first gets one so the
        // new column count reaches at least one row.
        if (rows.size()==0) addRow();
        // Each row is then cleared and refilled with exactly as many cells as the model reports
        // after setColumns, whatever limits the model applies to the requested count.
        model.setColumns(columns);
        for(JRow row:rows)
        {
            row.clear();
            for(int j = 0; j<model.getColumnCount();j++)
            {
                row.addColumn();
            }
        }
    }

    public void addColumn()
    {
        // Capped at MAX_COLUMNS; the model and every row gain one cell at the end, keeping row
        // sizes equal to the model's count.
        if(model.getColumnCount()>=MAX_COLUMNS) return;
        model.addColumn();
        for(JRow row:getRows())
        {
            row.addColumn();
        }
    }

    public void addColumn(int position) {
        // Accepted positions run from 0 to the current column count inclusive, where the count
        // itself appends; nothing happens once MAX_COLUMNS is reached. Example: with 3 columns,
        // position 3 appends and position 4 is ignored.
        if (position < 0 || position >= MAX_COLUMNS) {
            return;
        } else if (position > model.getColumnCount() ||
                model.getColumnCount() >= MAX_COLUMNS) {
            return;
        }
        model.addColumn(position);
        for(JRow row:rows)
        {
            if(position>model.getColumnCount()) row.addColumn();
            else row.addColumn(position);
        }
    }

    public void removeColumn(int column)
    {
        // An index outside the current columns is ignored; otherwise the same index leaves the
        // model and every row so each cell stays under its width.
        if (column < 0 || column >= model.getColumnCount()) return;
        model.removeColumn(column);
        for (JRow row : rows) {
            row.removeColumn(column);
        }
    }

    public void removeLastColumn()
    {
        // Keeps at least one column.
        if(model.getColumnCount()==1) return;
        int lastColumn = model.getColumnCount() - 1;
        model.removeColumn(lastColumn);
        for (JRow row : rows) {
            row.removeColumn(lastColumn);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public JGenericBlock getValueAt(int row, int column) {
        // Returns null when row or column is at or past the current count.
        if (row >= getRowCount()) {
            return null;
        }
        JRow r = getRow(row);
        if (column >= model.getColumnCount()) {
            return null;
        } else {
            return r.getColumn(column).getBlock();
        }
    }

    public void addValueAt(int row, int column, JGenericBlock element) {
        // Out-of-range positions and blocks that are not TranslatableOnGrid, including null, are
        // ignored silently, so this form cannot empty a cell.
        if (row >= rows.size()) {
            return;
        } else if (column >= model.getColumnCount()) {
            return;
        } else if (!isSupportedBlock(element)) {
            return;
        } else {
            this.getRow(row).getColumn(column).setBlock(element);
        }
    }

    public void addValueAt(int index, JGenericBlock element) {
        // The flat index runs row by row: with 3 columns, index 4 is row 1, column 1. An index at
        // or past rows times columns does nothing.
        if (index >= getCellPositions()) {
            return;
        }
        int i = 0;
        for (JRow row : rows) {
            for (JColumn column : row.getColumns()) {
                if (index == i) {
                    column.setBlock(element);
                    return;
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Rows times the model's column count, the upper bound for flat indexes.
     */
    private int getCellPositions() {
        int elements = 0;
        int columns = model.getColumnCount();
        for (int i = 0; i<rows.size();i++) {
            elements+=columns;
        }
        return elements;
    }

    public JGenericBlock getBlockFromPosition(int index) {
        if (getRowCount() == 0) {
            return null;
        }
        // Walks cells in the same row-major order as addValueAt(int, JGenericBlock); an index past
        // the last cell returns null.
        int i = 0;
        for (JRow row : rows) {
            for (JColumn column : row.getColumns()) {
                if (index == i) {
                    return column.getBlock();
                }
                i++;
            }
        }
        return null;
    }

    public JGenericBlock getBlock(int row, int column) {
        // Both indexes are range-checked, so any out-of-range pair returns null.
        if (row<0 || row>=getRowCount()) {
            return null;
        } else if (column <0 ||column >= model.getColumnCount()) {
            return null;
        }
        return rows.get(row).getColumn(column).getBlock();
    }

    public void removeBlock(int index) {
        if (getRowCount() == 0) {
            return;
        }
        // Same row-major index as getBlockFromPosition; the cell's delete is called rather than
        // just unsetting its block, and an index past the end does nothing.
        int i = 0;
        for (JRow row : rows) {
            for (JColumn column : row.getColumns()) {
                if (index == i) {
                    column.delete();
                    return;
                }
                i++;
            }
        }
        return;
    }

    public boolean rowHasBlocks(int row) {
        // Row must be a valid index, since getRow gives null for others. Used with row 0 to decide
        // whether the title gap is added.
        for (JColumn column : getRow(row).getColumns()) {
            if (column.getBlock()!=null) return true;
        }
        return false;
    }

    @Override
    public String getBlockTitle() {
        return Language.get("IDS_15008");
    }

    /**
     * Devuelve la altura que ocupará el componentente.
     * @param g2
     * @param pageWidth el ancho de la página donde estará contenido
     * @return
     */
    @Override
    public int getPreferredHeight(Graphics2D g2, int pageWidth) {
        int height = 0;
        // Each row adds its tallest cell plus the top and bottom borders, and the title gap is
        // added once when row 0 has a block. Example: borders 2 and 3, rows of 20 and 30 px, row 0
        // filled: 5 + 25 + 35 = 65.
        boolean hasBlocks = rowHasBlocks(0);
        for (int i = 0;i<getRowCount(); i++) {
            if (i==0&&hasBlocks) height += DEFAULT_TITLE_SPACE;
            height += getBorderUp() + getBorderBottom() + getRow(i).getMaxHeight(g2, pageWidth, model);
        }
        return height;
    }

    /**
     * Devuelve un array con los bounds de las celdas
     * @param g2
     * @return
     */
    public Rectangle[][] getCellsBounds(Graphics2D g2, Rectangle bounds) {
        // Borders are included by default.
        return getCellsBounds(g2, bounds, true);
    }

    public Rectangle[][] getCellsBounds(Graphics2D g2,
            Rectangle bounds,
            boolean includeBorders) {
        if (g2 == null || bounds == null) {
            return null;
        }

        // One rectangle per cell, indexed [row][column].
        Rectangle[][] cellAreas = new Rectangle[getRowCount()][model.getColumnCount()];
        boolean hasTitle = rowHasBlocks(0);

        // With borders excluded these offsets are zero, but the row height below grows by the
        // vertical borders, so rows advance by the same amount in both modes.
        int leftBorder = (includeBorders)?getBorderLeft() : 0;
        int rightBorder = (includeBorders)?getBorderRight() : 0;
        int upBorder = (includeBorders)?getBorderUp() : 0;
        int bottomBorder= (includeBorders)?getBorderBottom() : 0;
        int rowHeight = 0;

        double accumulatedWidthPx = 0; // ancho acumulado
        int accumulatedHeightPx = 0; // altura acumulada
        int cellYPx; // posición y de la celda
        double cellWidth;

        // recorremos las celdas
        for (int i = 0; i < getRowCount(); i++) {

            // calculamos el alto de la fila
            rowHeight = getRow(i).getMaxHeight(g2, bounds.width, model);

            // si no queremos incluir los bordes
            if (!includeBorders) {
                rowHeight += getBorderUp() + getBorderBottom();
            }
            // Each row restarts at the left edge plus the left border.
            accumulatedWidthPx = bounds.x + leftBorder;
            for (int j = 0; j < model.getColumnCount();j++) {
                // Column sizes are percentages of bounds.width. Example: x 10, width 200, side
                // borders 2 and 2, first column 25%: cellWidth 50, the cell starts at x 12 with
                // width 46, and the next starts at x 62.
                cellWidth = (bounds.width * (model.getColumn(j) / 100.0));
                // The title gap shifts every row by the same amount, matching the single gap
                // counted in getPreferredHeight.
                cellYPx = bounds.y + accumulatedHeightPx + upBorder +
                        ((hasTitle)?DEFAULT_TITLE_SPACE : 0);
                cellAreas[i][j] = new Rectangle((int) Math.ceil(accumulatedWidthPx),
                        cellYPx,
                        (int) Math.ceil(cellWidth - (leftBorder + rightBorder)),
                        rowHeight);
                accumulatedWidthPx += cellWidth;
            }
            accumulatedHeightPx += rowHeight + upBorder + bottomBorder;
        }
        return cellAreas;
    }

    @Override
    public void paint(Graphics2D g2d, java.awt.Rectangle bounds, int alpha) {
        if(g2d==null || bounds == null) return ;
        // Only the divider lines are drawn; cell blocks are not painted here and alpha is not
        // read.
        paintDividerLines(g2d, bounds, false);
    }

    public void paintPreview(Graphics2D g2, Rectangle bounds, int alpha) {
        if (g2 == null || bounds == null) {
            return;
        }
        // Preview replays the lines cached by the last paint instead of measuring rows, so before
        // any paint it shows no horizontal lines.
        paintDividerLines(g2, bounds, true);
    }

    protected void paintDividerLines(Graphics2D g2, Rectangle bounds,
            boolean preview) {
        if (g2==null || bounds==null) return ;
        boolean hasTitle = rowHasBlocks(0);
        // The caller's color is restored at the end, so the black used for lines does not leak
        // into later drawing.
        Color backupColor = g2.getColor();
        g2.setColor(Color.black);
        int rowHeight;
        int totalWidth = bounds.width;
        int totalHeightPx = 0;
        if (!preview) {
            // Recomputes one line under each row at the running total of row height plus vertical
            // borders, plus the title gap after row 0, and records it for previews.
            rowsWidth.clear();
            for (int i = 0; i < getRowCount(); i++) {
                rowHeight = rows.get(i).getMaxHeight(g2, totalWidth, model);
                totalHeightPx += rowHeight + getBorderUp() + getBorderBottom();
                if (i == 0 && hasTitle)
                    totalHeightPx += DEFAULT_TITLE_SPACE;
                // The Rectangle is used as a line: width holds the end x and height the y, so
                // drawLine reads width as x2.
                Rectangle widthBounds = new Rectangle(bounds.x,
                        bounds.y + totalHeightPx,
                        bounds.x + bounds.width,
                        bounds.y + totalHeightPx);
                g2.drawLine(widthBounds.x, widthBounds.y,
                        widthBounds.width, widthBounds.y);
                rowsWidth.add(widthBounds);
            }
        } else {
            for (Rectangle rec : rowsWidth) {
                g2.drawLine(rec.x, rec.y,
                        rec.width, rec.y);
            }
        }
        double accumulated = 0;
        // pintamos la distribución de columnas
        for (int i = 0; i<model.getColumnCount() &&
                i+1!=model.getColumnCount();i++) {
            accumulated += bounds.width*(model.getColumn(i)/100.0);
            g2.drawLine((int) Math.ceil(bounds.x+accumulated),
                    (int) Math.ceil(bounds.y),
                    (int) Math.ceil(bounds.x+accumulated),
                    (int) Math.ceil(bounds.y+bounds.height));
        }
        g2.setColor(backupColor);
    }

    /**
     * Comprueba si un bloque es de los permitidos para pintar en la radilla
     * @param block
     * @return
     */
    public static boolean isSupportedBlock(JGenericBlock block)
    {
        // Only TranslatableOnGrid blocks may sit in a cell; null fails instanceof and is rejected.
        return (block instanceof TranslatableOnGrid);
    }

    /**
     * Devuelve todos los bloques contenidos en el JGridBlock
     * @return
     */
    public Vector<JGenericBlock> getBlocks()
    {
        // Filled cells in row-major order; a null rows vector gives an empty result instead of
        // failing.
        Vector<JGenericBlock> blocks = new Vector<JGenericBlock>();
        if(rows==null) return blocks;
        for (JRow row : getRows()) {
                for (JColumn column : row.getColumns()) {
                    if (column.hasBlock()) {
                        blocks.add(column.getBlock());
                    }
                }
        }
        return blocks;
    }

    public int getBlockCount() {
        int count =0 ;
        for (JRow row : getRows()) {
            for (JColumn column : row.getColumns()) {
                if (column.hasBlock()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public Element getXMLBlock(Document document) {
        // Produces grid with an id tag, a model holding rows, columns and one col per column size,
        // then an elements list with row, column and the nested block XML for each filled cell.
        if (document==null) return null;
        Element grid=document.createElement("grid");
        // These locals shadow the fields rows and model, which is why the sizes are read through
        // this.model.
        int rows = getRowCount();
        int columns = model.getColumnCount();
        appendXMLIdTag(document, grid);
        Element model = document.createElement("model");
        model.appendChild(document.createElement("rows"));
        model.getLastChild().setTextContent(String.valueOf(rows));
        model.appendChild(document.createElement("columns"));
        model.getLastChild().setTextContent(String.valueOf(columns));
        model.appendChild(document.createElement("columnModel"));
        for (Double column : this.model.getSizes()) {
            model.getLastChild().appendChild(document.createElement("col"));
            model.getLastChild().getLastChild().setTextContent(String.valueOf(column));
        }
        grid.appendChild(model);
        // From here elements is the last child of grid, which the loop relies on when appending
        // through getLastChild.
        grid.appendChild(document.createElement("elements"));
        for (int i = 0; i<rows; i++) {
            for (int j = 0; j<columns; j++) {
                JGenericBlock jblock = getBlock(i, j);
                // Empty cells and blocks whose own XML is null are left out, so each element
                // carries its row and column instead of relying on order.
                if (jblock!=null) {
                    Element elementBlock=jblock.getXMLBlock(document);
                    if (elementBlock!=null) {
                        Element element=document.createElement("element");
                        element.appendChild(document.createElement("row"));
                        element.getLastChild().setTextContent(String.valueOf(i));
                        element.appendChild(document.createElement("column"));
                        element.getLastChild().setTextContent(String.valueOf(j));
                        element.appendChild(document.createElement("block"));
                        element.getLastChild().appendChild(elementBlock);
                        grid.getLastChild().appendChild(element);
                    }
                }
            }
        }
        return grid;
    }

    @Override
    public boolean hasFreeComponentsBlock() {
        boolean result=false;
        Iterator<JGenericBlock> iterator=getBlocks().iterator();
        // Stops at the first cell block that reports a free-components block.
        while(iterator.hasNext() && !result) {
            JGenericBlock block=iterator.next();
            result=block.hasFreeComponentsBlock();
        }
        return result;
    }

    @Override
    public Vector<String> getDevicesId() {
        Vector<String> id=new Vector<String>();
        Vector <String> blockids=null;
        Iterator <JGenericBlock> iterator = getBlocks().iterator();
        while (iterator.hasNext() ) {
            JGenericBlock block = iterator.next();
            // A null list from a block is skipped and null or empty ids are dropped; duplicates
            // across blocks are kept.
            blockids=block.getDevicesId();
            if(blockids!=null)
                for (String block_id:blockids) if (block_id!=null && !block_id.isEmpty()) id.add(block_id);
        }
        return id;
    }
}
