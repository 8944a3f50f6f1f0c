/*
 * Fetches a report layout over HTTP and parses it into report controls, virtual devices, go-back
 * variables and an engine id. run opens the connection, reads the body only on a 200 answer and
 * closes the stream whether or not the body was read. After a parse without exceptions,
 * actualizeFields swaps the handler's results in under the object lock, and the synchronized
 * getters read them under the same lock.
 */
package Requests;

import Base.Circontrol;

import Controls.MonitorStateControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ReportLayoutThread extends ScadaLayoutThread {

    private Vector<MonitorStateControl> monitorStateControls = new Vector<MonitorStateControl>();
    private HashMap<String, String> virtualDevices = new HashMap<String, String>();
    private HashMap<String, String> goBackVariables = new HashMap<String, String>();
    private String fromEngineId = null;

    //Constructor

    public ReportLayoutThread() {

        super();
    }

    //Constructor
    //url       URL

    public ReportLayoutThread(String url) {

        super(url);
    }

    //Vrakja ja MonitorStateControls
    //return    MonitorStateControls

    public synchronized Vector<MonitorStateControl> getMonitorStateControls() {
        return this.monitorStateControls;
    }

    //Vrakja ja VirtualDevices
    //return    VirtualDevices

    public synchronized HashMap<String, String> getVirtualDevices() {
        return this.virtualDevices;
    }

    //Vrakja ja GoBackVariables
    //return    GoBackVariables

    public synchronized HashMap<String, String> getGoBackVariables() {
        return this.goBackVariables;
    }

    //Vrakja ja ReportId
    //return    ReportId

    public synchronized String getReportId() {
        return super.id;
    }

    //Vrakja ja ReportName
    //return    ReportName

    public synchronized String getReportName() {
        return super.name;
    }

    //Vrakja ja FromEngineId
    //return    FromEngineId

    public synchronized String getFromEngineId() {
        return this.fromEngineId;
    }

    //Zema 'lock' i gi setira poleto
    //sax       XML

    protected synchronized void actualizeFields(ReportLayoutSAX sax) {

        // The references are taken from the handler, not copied. They are replaced only after a
        // parse that ended without an exception, so a failed fetch leaves the last good results in
        // place.
        this.monitorStateControls = sax.getMonitorStateControls();
        this.virtualDevices = sax.getVirtualDevices();
        this.goBackVariables = sax.getGoBackVariables();
        this.fromEngineId = sax.getFromEngineId();
        super.actualizeFields(sax);
    }

    //Parsinuva XML vo SAX
    //input     InputUrl
    //return    true - Ako e uspesno

    private boolean parseXML(InputStream input) {

        try {

            // A new handler for each call keeps buffers and state left from an earlier parse out
            // of this one.
            ReportLayoutSAX sax = new ReportLayoutSAX("reportLayout");
            // With no shared parser factory set, nothing is parsed and the fields keep their
            // values.
            if (Circontrol.factory == null)
                return false;

            SAXParser saxParser = Circontrol.factory.newSAXParser();
            if (saxParser == null)
                return false;

            saxParser.parse(input, sax);
            actualizeFields(sax);
            return true;
        }
        catch (ParserConfigurationException pce) {

            // Parse failures are only printed and reported as false, and run ignores the result.
            System.out.println("ReportLayoutThread : " + pce.getMessage());
            return false;
        }
        catch (IOException ioe) {

            System.out.println("ReportLayoutThread : " + ioe.getMessage());
            return false;
        }
        catch (SAXException sa) {

            System.out.println("ReportLayoutThread : " + sa.getMessage());
            return false;
        }
    }

    //Izvrsuva Thread

    public void run() {

        if (getURLConnection(0)) {

            InputStream input = null;

            if (tryToConnect() == HttpURLConnection.HTTP_OK) {

                input = getInputStream();

                if (input != null)
                    parseXML(input);
            }

            // Called whether or not a body was read, so input may still be null here.
            closeAll(input);
        }
    }
}
