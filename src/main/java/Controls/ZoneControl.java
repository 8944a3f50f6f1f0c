/*
 * A range from begin to end with a bar colour and a text colour; both ends start as NaN and the
 * text colour as black. orderZones sorts a list of such zones in place.
 */
package Controls;

import java.awt.Color;
import java.util.LinkedList;

public class ZoneControl extends Control
{
  protected double begin = Double.NaN;
  protected double end = Double.NaN;
  protected Color barColor = null;
  protected Color textColor = Color.BLACK;

  /**
   * Drops zones whose begin exceeds their end, then bubble-sorts by begin and, on equal begins, by
   * end, repeating until a pass makes no swap. Example: (5,8),(2,4),(2,3),(7,6) loses (7,6),
   * becomes (2,4),(2,3),(5,8) after the first pass and (2,3),(2,4),(5,8) after the second; the
   * third pass swaps nothing. Any comparison with NaN is false, so a zone with a NaN end is kept.
   */
  public static void orderZones( LinkedList<ZoneControl> zones )
  {
    boolean changed = true;

    while( changed )
    {
      changed = false;

      for( int i = 0; i < zones.size(); i++ )
        if( zones.get(i).begin > zones.get(i).end )
        {
          zones.remove(i);
          // Steps back so the element that slid into position i is checked too.
          i--;
        }

      for( int i = 0; i < zones.size()-1; i++ )
        if( zones.get(i).begin > zones.get(i+1).begin )
        {
          ZoneControl g1 = zones.get(i);
          zones.set( i, zones.get(i+1) );
          zones.set( i+1, g1 );
          changed = true;
        }
        else
          if( zones.get(i).begin == zones.get(i+1).begin && zones.get(i).end > zones.get(i+1).end )
          {
            ZoneControl g1 = zones.get(i);
            zones.set( i, zones.get(i+1) );
            zones.set( i+1, g1 );
            changed = true;
          }
    }
  }

  public void setBegin( double begin )
  {
    this.begin = begin;
  }

  public double getBegin()
  {
    return begin;
  }

  public void setEnd( double end )
  {
    this.end = end;
  }

  public double getEnd()
  {
    return end;
  }

  public void setBarColor( Color barColor )
  {
    this.barColor = barColor;
  }

  public Color getBarColor()
  {
    return barColor;
  }

  public void setTextColor( Color textColor )
  {
    this.textColor = textColor;
  }

  public Color getTextColor()
  {
    return textColor;
  }
}
