/*
 * Sends event acknowledgements to the server in a retry loop: each pass opens a connection, writes
 * the body only on HTTP 200, closes everything, and tries again only when the server answers 500.
 */
package Requests;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

public class AckEventsThread extends PSThread {

  public AckEventsThread() {
    super();
  }

  public AckEventsThread(String eventsToAck) {
    super(eventsToAck);
  }

  @Override public void run() {
    DataOutputStream outputStream = null;
    // The loop also ends, without an attempt, as soon as getURLConnection(0) returns false.
    while (getURLConnection(0)) {
      outputStream = null;
      int responseCode = tryToConnect();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        outputStream = getOutputStream();
        if (outputStream != null) {
          writeBody(outputStream);
				}
      }
      closeAll(outputStream);
      if (responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR) // If response=500 then it will iterate once again.
        break;
    } // while
  }
}
