/*
 * Carries a main toolbar command as an AWT event whose id is one of the TB_ constants, 2000
 * through 2020 with no gaps.
 */
package Events;

import java.awt.AWTEvent;

// define los tipos de eventos generados por un boto de la Toolbar principal

public class ToolButtonEvent  extends AWTEvent {

  /**
   * The first twelve ids match MainMenuEvent's first twelve MM_ values; from 2012 on they diverge,
   * e.g. TB_STATUS_MESSAGE is 2012 while MM_TOOLBAR is 2012.
   */
  public final static int TB_PREVIOUS = 2000;
  public final static int TB_NEXT = 2001;
  public final static int TB_GRAPH = 2002;
  public final static int TB_TABLE = 2003;
  public final static int TB_ALTATEC = 2004;
  public final static int TB_PROPERTIES = 2005;
  public final static int TB_PRINT = 2006;
  public final static int TB_DEVICE = 2007;
  public final static int TB_SCREEN = 2008;
  public final static int TB_REPORT = 2009;
  public final static int TB_ACTIVED_EVENTS = 2010;
  public final static int TB_DEVICEEVENTS = 2011;
  public final static int TB_STATUS_MESSAGE = 2012;
  public final static int TB_HISTORYCHANGED = 2013;
  public final static int TB_OPENFILE = 2014;

  public final static int TB_TASKS = 2015;
  public final static int TB_EXTRA_BUTTON_ACTION = 2016;
  
  public final static int TB_REGISTERS = 2017;
  public final static int TB_CLONE_TO_WINDOW = 2018;
  public final static int TB_MOVE_TO_WINDOW = 2019;
  public final static int TB_REGISTERS_FILE = 2020;

  /**
   * No check ties the id to a TB_ constant here.
   */
  public ToolButtonEvent(Object source, int id) {
    super(source, id);

  }

}
