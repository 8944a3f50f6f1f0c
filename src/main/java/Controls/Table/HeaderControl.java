package Controls.Table;

import Controls.Control;

public class HeaderControl extends Control
{
  // Objeto fixo a controlar
  protected CellInfoControl cellInfo;

  protected boolean locked;
  protected boolean order;
  /**
   * 1 is ascending, -1 is descending, and 0 means no direction was set.
   */
  protected int orderBy;

  public HeaderControl()
  {
    locked = false;
    order = false;
    orderBy = 0;
    cellInfo = null;
  }

  /**
   * Copies field by field, so the cellInfo object is shared with the source header.
   */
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
   * A null or unrecognised value leaves the current direction unchanged.
   */
  public void setOrderBy( String orderBy )
  {
    if( orderBy == null )
      return;

    if( orderBy.equals("ASCENDING") )
      this.orderBy = 1;
    else
      if( orderBy.equals("DESCENDING") )
        this.orderBy = -1;
  }
}
