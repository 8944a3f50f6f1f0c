/*
 * Fetches the report list over HTTP and parses it with ReportsSAX into a Tree of Leaf values. run
 * reads the body only on a 200 answer and always closes the stream. After a parse without
 * exceptions, actualizeFields swaps in the new tree under the object lock, and getReports reads it
 * under the same lock.
 */
package Requests;

import Base.Circontrol;
import Base.Leaf;
import Base.Tree;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ReportsThread extends PSThread {

    private Tree<Leaf> reports = new Tree<Leaf>();

    //Constructor

    public ReportsThread() {

        super();
    }

    //Constructor
    //url       URL

    public ReportsThread(String url) {

        super(url);
    }

    //Vrakja ja vistinskata koren na reports
    //return    VistinskaKoren

    public synchronized Tree<Leaf> getReports() {
        return this.reports;
    }

    //Zema 'lock' i gi setira poleto
    //sax       XML

    private synchronized void actualizeFields(ReportsSAX sax) {

        // The tree is replaced only after a parse without exceptions, so a failed fetch keeps the
        // previous tree, which is empty at first.
        this.reports = sax.getReports();
    }

    //Parsinuva XML vo SAX
    //input     InputUrl
    //return    true - Ako e uspesno

    private boolean parseXML(InputStream input) {

        try {

            ReportsSAX sax = new ReportsSAX();
            // Without a shared parser factory the method returns false and leaves the tree as it
            // was.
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

            System.out.println("ReportsThread : " + pce.getMessage());
            return false;
        }
        catch (IOException ioe) {

            System.out.println("ReportsThread : " + ioe.getMessage());
            return false;
        }
        catch (SAXException sa) {

            // Any parse error is printed and reported as false, and run does not use the result.
            System.out.println("ReportsThread : " + sa.getMessage());
            return false;
        }
    }

    //Izvrsi Thread

    public void run() {

        if (getURLConnection(0)) {

            InputStream input = null;

            if (tryToConnect() == HttpURLConnection.HTTP_OK) {

                input = getInputStream();
                if (input != null)
                    parseXML(input);
            }

            closeAll(input);
        }
    }
}
