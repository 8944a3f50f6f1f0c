/*
 * Describes one table column: its text comes from Control, and it can carry cell styling and a
 * scaled image. compareTo orders columns by their cell order weight when both have one and
 * otherwise by text, and toString gives the text or an empty string.
 */
package Controls.Table;

import Controls.Control;
import Controls.ImageControl;

public class ColumnControl extends Control
{
  // Objetos fixos a controlar
  protected CellInfoControl cellInfo;
  protected ImageControl scaledImage;

  public ColumnControl()
  {
    cellInfo = null;
    scaledImage = null;
  }

  public CellInfoControl getCellInfoControl()
  {
    return cellInfo;
  }

  public void setScaledImage( ImageControl scaledImage )
  {
    this.scaledImage = scaledImage;
  }

  public ImageControl getScaledImage()
  {
    return scaledImage;
  }

  public void setCellInfo( CellInfoControl cellInfo )
  {
    this.cellInfo = cellInfo;
  }

  /**
   * Weights count only when both columns have cell info and neither weight is the Double.MAX_VALUE
   * default; weights 1.5 and 3 give -1. Otherwise a null text sorts first, and two null texts are
   * equal.
   */
  public int compareTo( ColumnControl o )
  {
    if( cellInfo != null && o.cellInfo != null &&
        cellInfo.orderWeight != Double.MAX_VALUE &&
        o.cellInfo.orderWeight != Double.MAX_VALUE )
    {
      if( cellInfo.orderWeight < o.cellInfo.orderWeight )
        return -1;

      if( cellInfo.orderWeight > o.cellInfo.orderWeight )
        return 1;

      return 0;
    }

    if( text == null && o.text == null )
      return 0;

    if( text == null )
      return -1;

    if( o.text == null )
      return 1;

    return text.compareTo( o.text );
  }

  public String toString()
  {
    return text == null ? "" : text;
  }
}
