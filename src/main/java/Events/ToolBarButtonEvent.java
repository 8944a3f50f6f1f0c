/*
 * Carries a toolbar command as an AWT event whose id is one of the TB_ constants below, which fall
 * in two ranges: 2000-2008 and 2019-2033.
 */
package Events;

import java.awt.AWTEvent;

// define los tipos de eventos generados por un boto de la Toolbar

public class ToolBarButtonEvent  extends AWTEvent {

  public final static int TB_TEMPLATE_NEW = 2000;
  public final static int TB_TEMPLATE_WIZZARD = 2001;
  public final static int TB_TEMPLATE_LOAD = 2002;
  public final static int TB_TEMPLATE_SAVE = 2003;
  public final static int TB_TEMPLATE_SAVEAS = 2004;
  public final static int TB_GENERATE= 2005;
  public final static int TB_NORMS= 2006;
  public final static int TB_STYLES= 2007;
  public final static int TB_CONFIGURATION= 2008;

  /**
   * Ids 2009-2018 are unused here, so TB_POINTER starts at 2019; the same values mean other
   * commands in ToolButtonEvent (2019 is TB_MOVE_TO_WINDOW there), so handlers must tell the
   * classes apart.
   */
  public final static int TB_POINTER= 2019;
  public final static int TB_ERASER= 2020;
  public final static int TB_CUT= 2021;
  public final static int TB_COPY= 2022;
  public final static int TB_PASTE= 2023;

  public final static int TB_ADD_BLOCK_TEXT= 2024;
  public final static int TB_ADD_BLOCK_DATE= 2025;
  public final static int TB_ADD_BLOCK_GRID= 2026;
  public final static int TB_ADD_BLOCK_VARIABLE= 2027;
  public final static int TB_ADD_BLOCK_EVENT= 2028;
  public final static int TB_ADD_BLOCK_IMAGE= 2029;
  public final static int TB_ADD_BLOCK_NORM= 2030;
  public final static int TB_ADD_BLOCK_GRAPH= 2031;
  public final static int TB_ADD_BLOCK_TABLE= 2032;
  public final static int TB_ADD_BLOCK_PAGEBREAK= 2033;


  /**
   * Any int id is accepted without checking.
   */
  public ToolBarButtonEvent(Object source, int id) {
    super(source, id);
   
  }

}
