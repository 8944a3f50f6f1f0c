/*
 * Holds the styling of a table cell (font, background and border attributes) plus an ordering
 * weight, and set copies all of these from another instance. A new instance has no styling, a
 * border width of zero and an order weight of Double.MAX_VALUE, which ColumnControl.compareTo
 * reads as "no weight" before falling back to comparing column text.
 */
package Controls.Table;

import Controls.BackgroundControl;
import Controls.Control;

import java.awt.Color;

public class CellInfoControl extends Control
{
  protected BackgroundControl background;
  protected String borderType;
  protected Color borderColor;
  protected String borderStyle;
  protected int borderWidth;
  protected String borderLine;
  protected double orderWeight;

  public CellInfoControl()
  {
    background = null;
    borderType = null;
    borderColor = null;
    borderStyle = null;
    borderWidth = 0;
    borderLine = null;
    orderWeight = Double.MAX_VALUE;
  }

  /**
   * Copies references rather than cloning, so the font, background and colour objects end up
   * shared with cellInfo; cellInfo must not be null.
   */
  public void set( CellInfoControl cellInfo )
  {
    font = cellInfo.font;
    background = cellInfo.background;
    borderType = cellInfo.borderType;
    borderColor = cellInfo.borderColor;
    borderStyle = cellInfo.borderStyle;
    borderWidth = cellInfo.borderWidth;
    borderLine = cellInfo.borderLine;
    orderWeight = cellInfo.orderWeight;
  }

  public BackgroundControl getBackground()
  {
    return background;
  }

  public void setBackground( BackgroundControl background )
  {
    this.background = background;
  }

  public void setBorderType( String borderType )
  {
    this.borderType = borderType;
  }

  public void setBorderColor( Color borderColor )
  {
    this.borderColor = borderColor;
  }

  public void setBorderStyle( String borderStyle )
  {
    this.borderStyle = borderStyle;
  }

  public void setBorderWidth( int borderWidth )
  {
    this.borderWidth = borderWidth;
  }

  public void setBorderLine( String borderLine )
  {
    this.borderLine = borderLine;
  }

  public void setOrderWeight( double weight )
  {
    orderWeight = weight;
  }
}
