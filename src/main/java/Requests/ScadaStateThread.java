package Requests;

import Base.Circontrol;

import Controls.MonitorStateControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Class for accessing and processing information of the SCADA monitor state.
 */
public class ScadaStateThread extends PSThread
{
    /** Id of the scada monitor. */
    private String                  monitorId           = null;

    /** Name of the SCADA. */
    private String                  scadaName           = null;

    /** Update information of devices on the SCADA monitor. */
    private Vector<MonitorStateControl> controls        = new Vector<>();

    // --------------------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------------------

    /**
     * Constructor with default name.
     */
    public ScadaStateThread()
    {
        super();
    }

    /**
     * Constructor with name.
     *
     * @param strName name of thread.
     */
    public ScadaStateThread(String strName)
    {
        super(strName);
    }

    // --------------------------------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------------------------------

    /**
     * Get name of scada monitor.
     *
     * @return Name of scada monitor
     */
    public synchronized String getScadaName()
    {
        return scadaName;
    }

    /**
     * Get id of scada monitor.
     *
     * @return Id of scada monitor
     */
    public synchronized String getMonitorId()
    {
        return monitorId;
    }

    /**
     * Get new state of the scada monitor.
     *
     * @return Vector of monitor states of scada
     */
    public synchronized Vector<MonitorStateControl> getMonitorStateControls()
    {
        return controls;
    }

    // --------------------------------------------------------------------------------------------
    // SAX parse methods
    // --------------------------------------------------------------------------------------------

    /**
     * Store values into local variables.
     *
     * @param scadaState parsed data into ScadaStateSAX object
     */
    private synchronized void actualizeFields(ScadaStateSAX scadaState)
    {
        // All three fields are replaced together under the lock, so a synchronized reader never
        // sees a monitor id from one parse with controls from another. The parser's vector is kept
        // by reference.
        controls             = scadaState.getMonitorStateControls();
        scadaName            = scadaState.getScadaName();
        monitorId            = scadaState.getScadaId();
    }

    /**
     * Reset local variables.
     */
    private synchronized void resetFields()
    {
        // Only controls and monitorId are reset. scadaName keeps the last parsed value.
        controls             = new Vector<>();
        monitorId            = "NEED-CHANGE-LAYOUT";
    }

    /**
     * Parse XML with the state of the scada monitor.
     *
     * @param inputStream stream with source data
     * @return result of parse data
     */
    private boolean parseXML(InputStream inputStream)
    {
        try
        {
            ScadaStateSAX scadaState = new ScadaStateSAX();
            // A null stream or a missing factory reports failure before a parser is created.
            // Nothing is stored in that case.
            if (Circontrol.factory == null || inputStream == null)
            // isn't specified XML parser
            {
                return false;
            }
            SAXParser parser = Circontrol.factory.newSAXParser();
            if (parser == null)
            {
                return false;
            }
            parser.parse(inputStream, scadaState);

            // This is reached only when parse returned without an exception. A failed parse leaves
            // the previous state visible to readers.
            actualizeFields(scadaState);
            return true;
        } catch (ParserConfigurationException p)
        {
            System.out.println("ScadaStateThread : " + p.getMessage());
        } catch (IOException i)
        {
            System.out.println("ScadaStateThread : " + i.getMessage());
        } catch (SAXException s)
        {
            System.out.println("ScadaStateThread : " + s.getMessage());
        }
        return false;
    }

    /**
     * Thread running of periodically getting XML stream data with the state of the scada monitor.
     */
    @Override
    public void run()
    {
        try
        {
            // Starting at -1 means the first pass can never count as a 404 to 200 transition.
            int responsecodeBefore = -1;
            while (true)
            {
                if (getURLConnection(0))
                {
                    InputStream inputStream = null;
                    // Control connection to SCADA monitor and reading XML input stream
                    if (tryToConnectWithoutLogin() == HttpURLConnection.HTTP_OK)
                    {
                        inputStream = getInputStream();
                        if (inputStream != null)
                        {
                            // The result is ignored. On failure the last good state stays in place
                            // until a later pass succeeds.
                            parseXML(inputStream);
                        }
                    }
                    // This runs whether or not a stream was obtained, so it is passed null when
                    // the response was not 200.
                    closeAll(inputStream);
                }

                sleep(Circontrol.getSleepTimeApp());
                // The pause flag is only rechecked once per sleep interval.
                while (paused == true)
                {
                    sleep(Circontrol.getSleepTimeApp());
                }

                // Set default id to NEED-CHANGE-LAYOUT when the scada becomes available again
                if (responsecode == HttpURLConnection.HTTP_OK && responsecodeBefore == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    // This runs after this pass's parse. On the pass where the response changes
                    // from 404 to 200, the data just parsed is replaced by an empty vector and the
                    // marker id until the next pass parses again.
                    resetFields();
                }
                responsecodeBefore = responsecode;
            }
        } catch (InterruptedException i)
        {
            // An interrupt is the only way out of the loop, and it ends the thread.
            System.out.println("ScadaStateThread : " + i.getMessage());
        }
    }

}
