/*
 * Header cell settings: whether the column is locked, whether it is sortable, its sort direction
 * and its cell styling. The copy constructor takes id, size, text and image from the Control part
 * plus these fields, sharing the same cell info object.
 */
package Controls.Table;

import Controls.Control;

public class HeaderControl extends Control
{
  // Objeto fixo a controlar
  protected CellInfoControl cellInfo;

  protected boolean locked;
  protected boolean order;
  /**
   * A TableSorter status: ASCENDING, DESCENDING, or NOT_SORTED when no direction was set.
   */
  protected int orderBy;

  public HeaderControl()
  {
    locked = false;
    order = false;
    orderBy = TableSorter.NOT_SORTED;
    cellInfo = null;
  }

  public HeaderControl( HeaderControl header )
  {
    id = header.id;
    size = header.size;
    text = header.text;
    image = header.image;

    cellInfo = header.cellInfo;

    locked = header.locked;
    order = header.order;
    orderBy = header.orderBy;
  }

  public void setCellInfo( CellInfoControl cellInfo )
  {
    this.cellInfo = cellInfo;
  }

  public void setLocked( boolean locked )
  {
    this.locked = locked;
  }

  public void setOrder( boolean order )
  {
    this.order = order;
  }

  public boolean isSorted()
  {
    return order;
  }

  public boolean isLocked()
  {
    return locked;
  }

  public int orderBy()
  {
    return orderBy;
  }

  /**
   * Only the exact strings "ASCENDING" and "DESCENDING" change the direction; null or any other
   * value, lowercase included, keeps the previous one, which is NOT_SORTED for a new header.
   */
  public void setOrderBy( String orderBy )
  {
    if( orderBy == null )
      return;

    if( orderBy.equals("ASCENDING") )
      this.orderBy = TableSorter.ASCENDING;
    else
      if( orderBy.equals("DESCENDING") )
        this.orderBy = TableSorter.DESCENDING;
  }
}
