/*
 * Fetches a table description over HTTP on its own thread and turns it into a TableXML. run opens
 * the connection with the inherited helpers, and only when the server answers 200 OK is the body
 * parsed by a new TableLayoutSAX. The finished table is then published through a synchronized
 * field that other threads read with getTable.
 */
package Requests;

import Base.Circontrol;

import Tables.TableXML;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class TableViewerThread extends PSThread {
    
    /**
     * Stays null until a parse completes; a failed parse leaves the previous value in place.
     */
    protected TableXML table = null;
    
    public synchronized TableXML getTable() { return table; }
    
    /**
     * Synchronized together with getTable so that a reader on another thread sees the published
     * table reference.
     */
    private synchronized void actualizeFields(TableLayoutSAX saxLayoutTable) {
        table = saxLayoutTable.getTable();
    }
    
    public TableViewerThread() { super(); }
    
    public TableViewerThread(String _threadName) { super(_threadName); }
    
    /**
     * Returns false when no parser factory is configured, when no parser is created, or when
     * parsing throws, including the "Too many rows" SAXException raised when memory runs low. The
     * table is published only after a parse that completes.
     */
    private boolean parseXML(InputStream inputStream) {
        try {
            TableLayoutSAX saxLayoutTable = new TableLayoutSAX();
            if (Circontrol.factory == null)
                return false;
            SAXParser saxParser = Circontrol.factory.newSAXParser();
            if (saxParser == null)
                return false;
            saxParser.parse(inputStream, saxLayoutTable);
            actualizeFields(saxLayoutTable);
            return true;
        } catch (ParserConfigurationException e) {
            System.out.println("TableViewerThread : " + e.getMessage());
            return false;
        } catch (IOException e) {
            System.out.println("TableViewerThread : " + e.getMessage());
            return false;
        } catch (SAXException e) {
            System.out.println("TableViewerThread : " + e.getMessage());
            return false;
        }
    }
    
    @Override
    public void run() {
        if (getURLConnection(0)) {
            InputStream inputStream = null;
            if (tryToConnect() == HttpURLConnection.HTTP_OK) {
                inputStream = getInputStream();
                if (inputStream != null)
                    parseXML(inputStream);
            }
            // Reached whether or not a stream was obtained or the response was 200 OK.
            closeAll(inputStream);
        }
    }
}
