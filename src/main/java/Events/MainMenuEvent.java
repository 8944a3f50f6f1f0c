/*
 * Carries a main menu command as an AWT event whose id is one of the MM_ constants, which run from
 * 2000 to 2036 with no gaps; MainMenuListener.mainMenuEvent receives it.
 */
package Events;

import java.awt.AWTEvent;

// define los tipos de eventos generados por el menu principal

public class MainMenuEvent  extends AWTEvent {

  /**
   * MM_PREVIOUS through MM_DEVICES_STATUS (2000-2011) hold the same values as ToolButtonEvent's
   * TB_PREVIOUS through TB_DEVICEEVENTS; later ids do not line up, e.g. MM_HISTORYCHANGED is 2022
   * but TB_HISTORYCHANGED is 2013.
   */
  public final static int MM_PREVIOUS = 2000;
  public final static int MM_NEXT = 2001;
  public final static int MM_GRAPH = 2002;
  public final static int MM_TABLE = 2003;
  public final static int MM_ALTATEC = 2004;
  public final static int MM_PROPERTIES = 2005;
  public final static int MM_PRINT = 2006;
  public final static int MM_DEVICE = 2007;
  public final static int MM_SCREEN = 2008;
  public final static int MM_REPORT = 2009;
  public final static int MM_ACTIVED_EVENTS = 2010;
  public final static int MM_DEVICES_STATUS = 2011;

  public final static int MM_TOOLBAR = 2012;
  public final static int MM_STATUSBAR = 2013;
  public final static int MM_ABOUT = 2014;
  public final static int MM_CONNECT = 2015;
  public final static int MM_LANGUAGE = 2016;
  public final static int MM_EXIT = 2017;
  public final static int MM_LOOKANDFEEL = 2018;
  public final static int MM_EXPORT = 2019;

  public final static int MM_LOGOUT = 2020;
  public final static int MM_NOCOMMBEEP = 2021;
  public final static int MM_HISTORYCHANGED = 2022;

  public final static int MM_NOACTIONCHGVIEW = 2023;
  public final static int MM_NOACTIONBEEP = 2024;
  public final static int MM_NOACTIONEXTERNALAPP = 2025;

  public final static int MM_TIMEZONECHANGED = 2026;

  public final static int MM_HELP = 2027;

  public final static int MM_UNITS = 2028;
  public final static int MM_OPENFILE = 2029;
  public final static int MM_OPENUPDATEURL = 2030;
  public final static int MM_CALCULATED_VARIABLES = 2031;
  public final static int MM_PREFERENCES = 2032;
  
  public final static int MM_DIALOGTIMEZONE = 2033;


  public final static int MM_COMPANYURL = 2034;
  
   public final static int MM_INTERNALTOOLBAR = 2035;
  public final static int MM_REGISTERS = 2036;
  
  
  
 

  /**
   * The id is not checked against the MM_ constants, and other event classes reuse 2000 onward, so
   * handlers must check the event class before comparing ids.
   */
  public MainMenuEvent(Object source, int id) {
    super(source, id);

  }

}
