/*
 * A table row: optional cell styling plus an ordered vector of columns, appended by addColumn and
 * read by index, by id or as the last one.
 */
package Controls.Table;

import Controls.Control;

import java.util.Vector;

public class RowControl extends Control
{
  // Objeto fixo a controlar
  protected CellInfoControl cellInfo;

  // Objetos dimamicos a controlar
  protected Vector<ColumnControl> columns;

  public RowControl()
  {
    cellInfo = null;
    columns = new Vector<ColumnControl>();
  }

  public void setCellInfo( CellInfoControl cellInfo )
  {
    this.cellInfo = cellInfo;
  }

  public CellInfoControl getCellInfo()
  {
    return cellInfo;
  }

  public void addColumn( ColumnControl column )
  {
    columns.add( column );
  }

  public int getnumberOfColumns()
  {
    return columns.size();
  }

  public ColumnControl getColumn( int position )
  {
    return columns.get( position );
  }

  /**
   * Returns the first column whose id equals id, or null when none matches; every column compared
   * must have a non-null id.
   */
  public ColumnControl getColumn( String id )
  {
    for( ColumnControl column : columns )
      if( column.getId().equals(id) )
        return column;

    return null;
  }

  /**
   * Returns the row's own vector, so changes made through it change the row.
   */
  public Vector<ColumnControl> getColumns()
  {
    return columns;
  }

  public ColumnControl getLastColumn()
  {
    // Vector.lastElement throws NoSuchElementException when the row has no columns.
    return columns.lastElement();
  }
}
