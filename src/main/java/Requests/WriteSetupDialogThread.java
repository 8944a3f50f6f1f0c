package Requests;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

/**
 * Writes a setup body over an HTTP connection; the body itself is produced
 * by writeBody.
 */
public class WriteSetupDialogThread 
  extends PSThread
{
  /**
   * Stays false unless the response is 200, a stream is obtained and writeBody reports success.
   */
  boolean canMakeIt = false;

  public WriteSetupDialogThread()
  {
    super();
  }

  /**
   * Returns whether the body was written
   */
  public boolean writeDone()
  {
    return canMakeIt;
  }

  public WriteSetupDialogThread(String requestString_)
  {
    super(requestString_);
  }

  public void run()
  {
      // - - - - - - - - - - - - - - -
      if (this.getURLConnection(0) != true) return;
      DataOutputStream dos = null;
      int responseCode;
      // - - - - - - - - - - - - - - -
      responseCode = tryToConnect();
      if (responseCode == HttpURLConnection.HTTP_OK)
      {
        // - - - - - - - - - - - - - - -
        dos = this.getOutputStream();
        if (dos != null) canMakeIt = writeBody(dos);
        // - - - - - - - - - - - - - - -
      }
      // Called even when dos is null, after a non-200 response.
      closeAll(dos);
      // - - - - - - - - - - - - - - -
  }

}
