package Requests;

import Base.Circontrol;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

public class ResetMaxMinValuesThread extends PSThread {

    //Constructor

    public ResetMaxMinValuesThread() {

        super();
    }

    //Constructor
    //url       URL

    public ResetMaxMinValuesThread(String url) {

        super(url);
    }

    //Izvrsuva Thread; se povtoruva dodeka serverot vrakja 500

    public void run() {

        int responseCode;

        // The whole request is repeated, one sleep period apart, while the answer is 500 (as when
        // the engine cannot be reached); any other code, or an interrupt, ends the loop.
        do {

            if (getURLConnection(0)) {

                DataOutputStream output = null;
                responseCode = tryToConnect();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    output = getOutputStream();
                    if (output != null)
                        writeBody(output);
                }

                closeAll(output);
            }
            else {

                // Returning here also keeps responseCode definitely assigned for the loop test.
                return;
            }

            if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {

                try {
                    sleep(Circontrol.getSleepTimeApp());
                }
                catch (InterruptedException e) {
                    return;
                }
            }
        }
        while (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR);
    }
}
