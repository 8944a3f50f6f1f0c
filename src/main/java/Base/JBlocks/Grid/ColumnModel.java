/*
 * Keeps a grid's column widths as percentages of the row width and redistributes them when columns
 * are added, removed or dragged. Widths start as equal shares of 100. Adding a column takes its
 * width from the wider columns, removing one spreads its width over the rest, and a drag moves
 * width between the two columns beside a divider, so all three keep the sum unchanged.
 * isColumnResized applies the same guards as setValueAt, and the position methods turn the
 * percentages into divider offsets.
 */
package Base.JBlocks.Grid;

import java.util.Vector;

public class ColumnModel {

    private Vector<Double> widthColumns;
    /**
     * Smallest percentage a column may have: a new column is widened to it, and a drag that would
     * leave a column at or below it is refused.
     */
    public double MIN_COLUMN_WIDTH = 5.0;

    public ColumnModel() {
        widthColumns = new Vector<Double>();
    }

    public ColumnModel(int columns) {
        setColumns(columns);
    }

    /**
     * Replaces the widths with equal shares of 100, e.g. 3 columns give 33.33 each; zero or a
     * negative count leaves the model empty.
     */
    public void setColumns(int columns) {
        widthColumns = new Vector<Double>();
        for (int i = 0; i < columns; i++) {
            widthColumns.add(100.0 / columns);
        }
    }

    public Double[] getSizes() {
        return widthColumns.toArray(new Double[widthColumns.size()]);
    }

    /**
     * Copies the values as given, without checking their sum or MIN_COLUMN_WIDTH.
     */
    public void setSizes(double[] sizes) {
        widthColumns.clear();
        for (int cont = 0; cont < sizes.length; cont++) {
            widthColumns.add(sizes[cont]);
        }
    }

    public int getColumnCount() {
        return widthColumns.size();
    }

    public void addColumn() {
        this.addColumn(MIN_COLUMN_WIDTH, -1);
    }

    public void addColumn(int index) {
        this.addColumn(MIN_COLUMN_WIDTH, index);
    }

    /**
     * An index of -1 appends and an index past the end is ignored. Only columns whose width minus
     * widthPorcentage/size still exceeds widthPorcentage are shrunk, each by widthPorcentage/cont,
     * so together they give up exactly the new width. With 4 columns of 25 and a width of 5, each
     * test is 25 - 1.25 > 5, cont is 4, each drops to 23.75, and the new 5 brings the total back
     * to 100.
     */
    private void addColumn(double widthPorcentage, int index) {
        if (index > widthColumns.size()) {
            return;
        }
        if (widthPorcentage < MIN_COLUMN_WIDTH) {
            widthPorcentage = MIN_COLUMN_WIDTH;
        }
        int cont = 0;
        for (int i = 0; i < widthColumns.size(); i++) {            
            if ((widthColumns.get(i) - (widthPorcentage / widthColumns.size())) > widthPorcentage) {
                cont ++;
            }
        }
        // No column can spare the width, so nothing changes; on an empty model the loop never
        // runs, so a column is never added there.
        if (cont == 0) {
            return;
        }        
        for (int i = 0; i < widthColumns.size(); i++) {
            if ((widthColumns.get(i) - (widthPorcentage / widthColumns.size())) > widthPorcentage) {
                widthColumns.set(i, widthColumns.get(i) - (widthPorcentage / cont));
            }
        }        
        if (index < 0) {
            widthColumns.add(widthPorcentage);
        } else {
            widthColumns.add(index, widthPorcentage);
        }
    }

    public double getColumn(int index) {
        return widthColumns.get(index);
    }

    public void removeColumn(int column) {
        if (widthColumns.size() == 1) {
            return;
        }
        // The removed width is split evenly over the others: removing the 20 from 50, 30, 20 adds
        // 10 to each, giving 60, 40. A lone column is never removed.
        double sust = widthColumns.get(column) / (widthColumns.size() - 1);
        for (int i = 0; i < widthColumns.size(); i++) {
            if (i != column) {
                widthColumns.set(i, widthColumns.get(i) + sust);
            }
        }
        widthColumns.remove(column);
    }

    /**
     * Tells whether setValueAt with the same arguments would change anything, so both must keep
     * identical guards. prevComponent is the column left of the dragged divider, and the last
     * index stands for the divider before the last column. A negative valueDiff shrinks the left
     * column, a positive one the right one, and the shrinking column must stay above
     * MIN_COLUMN_WIDTH.
     */
    public boolean isColumnResized(int prevComponent, double valueDiff) {
        if (prevComponent < 0 || Double.isNaN(valueDiff) || (widthColumns.size() == 1)) {
            return false;
        }
        if (valueDiff < 0) {
            if (widthColumns.get(prevComponent == getColumnCount() - 1 ? prevComponent - 1 : prevComponent) + valueDiff <= MIN_COLUMN_WIDTH) {
                return false;
            }
            return true;
        } else {
            if (prevComponent == getColumnCount() - 2 || prevComponent == getColumnCount() - 1) {
                if (widthColumns.lastElement() - valueDiff <= MIN_COLUMN_WIDTH) {
                    return false;
                }
            }
            if (prevComponent < getColumnCount() - 2) {
                if (widthColumns.get(prevComponent + 1) - valueDiff <= MIN_COLUMN_WIDTH) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Moves valueDiff percent across a divider. With 50, 30, 20, setValueAt(0, -10) gives 40, 40,
     * 20, while setValueAt(1, 20) is refused because the last column would fall to 0.
     */
    public void setValueAt(int prevComponent, double valueDiff) {
        if (prevComponent < 0 || Double.isNaN(valueDiff) || (widthColumns.size() == 1)) {
            return;
        }
        if (valueDiff < 0) {
            if (widthColumns.get(prevComponent == getColumnCount() - 1 ? prevComponent - 1 : prevComponent) + valueDiff <= MIN_COLUMN_WIDTH) {
                return;
            }
            if (prevComponent == getColumnCount() - 1) {
                widthColumns.setElementAt(widthColumns.get(prevComponent) - valueDiff, prevComponent);
                widthColumns.setElementAt(widthColumns.get(prevComponent - 1) + valueDiff, prevComponent - 1);
                return;
            }
            widthColumns.setElementAt(widthColumns.get(prevComponent + 1) - valueDiff, prevComponent + 1);
            widthColumns.setElementAt(widthColumns.get(prevComponent) + valueDiff, prevComponent);
        } else {
            if (prevComponent == getColumnCount() - 2 || prevComponent == getColumnCount() - 1) {
                if (widthColumns.lastElement() - valueDiff <= MIN_COLUMN_WIDTH) {
                    return;
                }
            }
            if (prevComponent < getColumnCount() - 2) {
                if (widthColumns.get(prevComponent + 1) - valueDiff <= MIN_COLUMN_WIDTH) {
                    return;
                }
            }
            
            if (prevComponent == getColumnCount() - 1) {
                widthColumns.setElementAt(widthColumns.get(prevComponent) - valueDiff, prevComponent);
                widthColumns.setElementAt(widthColumns.get(prevComponent - 1) + valueDiff, prevComponent - 1);
            } else {
                widthColumns.setElementAt(widthColumns.get(prevComponent) + valueDiff, prevComponent);
                widthColumns.setElementAt(widthColumns.get(prevComponent + 1) - valueDiff, prevComponent + 1);
            }
            
        }
    }
    
    
    /**
     * Returns the pixel offset of each divider, one fewer than the columns, since the last right
     * edge is the full size; size 200 with 50, 30, 20 gives 100.0 and 160.0.
     */
    public Vector<Double> getColumnPositions(int size) {
        Vector v = new Vector();
        double posi = 0;        
        for (int i = 0; i < widthColumns.size(); i++) {
            if (i + 1 == widthColumns.size()) {
                break;
            }
            posi += size * (widthColumns.get(i) / 100);
            v.add(posi);
        }
        return v;
    }
    
    /**
     * Returns the cumulative percentage through the given column, i.e. its right edge, or 0 for an
     * index out of range; column 1 of 50, 30, 20 gives 80.
     */
    public double getColumnPosition(int column) {
        double wider = 0;
        if (column < 0 || column >= widthColumns.size()) {
            return wider;
        }
        for (int i = 0; i < widthColumns.size(); i++) {
            wider += widthColumns.get(i);
            if (column == i) {
                break;
            }
        }
        return wider;
    }
}
