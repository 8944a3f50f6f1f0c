/*
 * Writes timestamped log lines through a process-wide static switch and stream. log prints nothing
 * until enabled is set true; after that it writes to out, or to System.out when out is null. Both
 * fields are public statics, so any caller can redirect or silence logging for the whole program.
 */
package SelvoVan.Base;

import java.io.PrintStream;
import java.util.Date;

//---------------------------------------------------------------------------

public class Logger {

  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Class properties                                                                                                       */
  /*------------------------------------------------------------------------------------------------------------------------*/

  public static boolean  enabled = false;
  public static PrintStream out = null;
  
  /*------------------------------------------------------------------------------------------------------------------------*/
  /* Logger interface                                                                                                       */
  /*------------------------------------------------------------------------------------------------------------------------*/
  
  public static void log(String logText) {
    if (enabled) {
      if (out == null) out = System.out;
      Date d = new Date();
      // Each line is "[" plus Date.toString() plus "] " and then the text, with null text written
      // as "null".
      out.println("[" + d.toString() + "] " + (logText != null ? logText : "null"));
    }
  }

}
