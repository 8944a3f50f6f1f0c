package Requests;

import java.io.DataOutputStream;

public class AckEventsThread extends PSThread {

  public AckEventsThread() {
    super();
  }

  public AckEventsThread(String eventsToAck) {
    super(eventsToAck);
  }

  @Override public void run() {
    DataOutputStream outputStream = null;
    // Retries only while a connection is obtained and the response is 500.
    while (getURLConnection(0)) {
      outputStream = null;
      int responseCode = tryToConnect();
      if (responseCode == 200) {
        outputStream = getOutputStream();
        if (outputStream != null) {
          writeBody(outputStream);
				}
      }
      // Called even when outputStream is null, so the connection is always closed.
      closeAll(outputStream);
      if (responseCode != 500) // If response=500 then it will iterate once again.
        break;
    } // while
  }
}
