/*
 * Polls the server's system status in a background loop and keeps the latest values for other
 * threads to read. Each pass of run opens a connection and parses the reply with SystemStatusSAX.
 * actualizeFields then copies the results in under the object lock, after which run flips
 * serverFound when reachability changed, sleeps and waits out any pause. Readers use the
 * synchronized getters. The four id-changed flags are set on the polling side and cleared by their
 * getters only while the server is found, so a change seen during an outage stays pending until
 * contact returns.
 */
package Requests;

import Base.Circontrol;
import Base.Language;
import Base.StatusBarInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class SystemStatusThread extends PSThread implements StatusBarInterface{

    /**
     * Start values match SystemStatusSAX's defaults for missing elements.
     */
    private int deviceStatus = 1;
    private int activeEvents = 0;
    private int actions = 0;
    private int demoTime = -1;
    private boolean serverFound = false;
    private String systemId = "";
    private boolean systemIdChanged = false;
    private String scadaId = "";
    private boolean scadaIdChanged = false;
    private String reportId = "";
    private boolean reportIdChanged = false;
    private String deviceId = "";
    private boolean deviceIdChanged = false;
    /**
     * Counts every pass of the polling loop, whether or not the request succeeded.
     */
    private long triesSST = 0;

    public SystemStatusThread(){
        super();
    }

    public SystemStatusThread(String encoding){
        super(encoding);
    }

    public synchronized int getDeviceStatus(){
    	return deviceStatus;
    }

    public synchronized int getDemoTime(){
    	return demoTime;
    }

    public synchronized int getActiveEvents(){
    	return activeEvents;
    }

    public synchronized int getActions(){
    	return actions;
    }

    public synchronized boolean getServerFound(){
    	return this.serverFound;
    }

    public synchronized boolean getSystemIdChanged(){
    	if(serverFound){
	    	boolean check = systemIdChanged;
	    	systemIdChanged = false;
	    	return check;
    	}
    	else
    		return systemIdChanged;
    }

    public synchronized boolean getScadaChanged(){
    	if(serverFound){
	    	boolean check = scadaIdChanged;
	    	scadaIdChanged = false;
	    	return check;
    	}
    	else
    		return scadaIdChanged;
    }

    public synchronized boolean getReportChanged(){
    	if(serverFound){
	    	boolean check = reportIdChanged;
	    	reportIdChanged = false;
	    	return check;
    	}
    	else
    		return reportIdChanged;
    }

    public synchronized boolean getDeviceChanged(){
    	if(serverFound){
    		boolean check = deviceIdChanged;
    		deviceIdChanged = false;
    		return check;
    	}
    	else
    		return deviceIdChanged;
    }

    /**
     * Sets the device flag by hand, so the next getDeviceChanged reports a change even if the id
     * is the same.
     */
    public synchronized void forceDeviceToChange(){
    	deviceIdChanged = true;
    }

    // Builds the status text, with the remaining demo time when there is one
    public synchronized String getInfoText(){
		  String ret;

		  if(!serverFound)
			    ret = Language.get("IDS_10030");
		  else{
			    if(demoTime == -1)
				      ret = Language.get("IDS_10031");
			    else{
			        // demoTime holds seconds; for 125 this gives 0 hours, 2 minutes and 5 seconds,
			        // shown as " (02')", while 45 shows only seconds as " (45'')".
			        int hours =  demoTime/3600;
				      int minutes = (demoTime - (3600 * hours)) /60;
				      int seconds = demoTime - (3600 * hours) - (60 * minutes);
				      ret = Language.get("IDS_10032");
				      if(minutes == 0 && hours == 0)
				        ret += String.format(" (%1$02d\'\')",seconds);
				      else
				          ret += String.format(" (%1$02d\')",minutes);
			    }
		  }
		  return ret;
    }

    private synchronized void actualizeFields(SystemStatusSAX ps){
        deviceStatus = ps.getDeviceStatus();
        activeEvents = ps.getActiveEvents();
        demoTime = ps.getDemoTime();
        // An empty systemId means none has been seen yet, so the first value is adopted without
        // raising the flag; later differences, including a switch to or from null, do raise it.
        if(systemId != null) {
        	if(systemId.equals(""))
        		systemId = ps.getSystemId();
        	else if (!systemId.equals(ps.getSystemId())) {
        		systemId = ps.getSystemId();
        		systemIdChanged = true;
        	}
        } else
        	if (ps.getSystemId() != null) {
        		systemId = ps.getSystemId();
        		systemIdChanged = true;
        	}
        // Unlike systemId, the other ids give no grace to the initial empty string: the first poll
        // reporting "S1" flags scadaId as changed, and so does a missing element, which turns ""
        // into null.
        if(scadaId != null) {
        	if (!scadaId.equals(ps.getScadaId())) {
        		scadaId = ps.getScadaId();
        		scadaIdChanged = true;
        	}
        } else if (ps.getScadaId() != null) {
        	scadaId = ps.getScadaId();
        	scadaIdChanged = true;
        }
        if(reportId != null) {
        	if (!reportId.equals(ps.getReportId())) {
        		reportId = ps.getReportId();
        		reportIdChanged = true;
        	}
        } else if (ps.getReportId() != null) {
        	reportId = ps.getReportId();
        	reportIdChanged = true;
        }
        if(deviceId != null) {
        	if (!deviceId.equals(ps.getDeviceId())) {
        		deviceId = ps.getDeviceId();
        		deviceIdChanged = true;
        	}
        } else if(ps.getDeviceId() != null) {
        	deviceId = ps.getDeviceId();
        	deviceIdChanged = true;
        }
    }

    // Actualize the serverFound
    private synchronized void actualizeServerFound(boolean serverFound){
    	this.serverFound = serverFound;
    	if(!serverFound){
    		// A lost server forces device status 2 until a later successful parse overwrites it.
    		deviceStatus = 2;
    	}
    }

    public long getTries(){
    	return triesSST;
    }

    /**
     * Returns true only after a full parse and field update; a missing factory or stream, or any
     * parser or IO error, yields false.
     */
    private boolean parseXML(InputStream inputStream){
        try {
            SystemStatusSAX ps = new SystemStatusSAX();
            if (Circontrol.factory == null || inputStream == null)
            	return false;
            SAXParser saxParser = Circontrol.factory.newSAXParser();
            if(saxParser == null)
            	return false;
            saxParser.parse(inputStream, ps);
            actualizeFields(ps);
            return true;
        } catch (ParserConfigurationException ex) {
            System.out.println("SystemStatusThread : " + ex.getMessage());
        } catch (IOException ex) {
            System.out.println("SystemStatusThread : " + ex.getMessage());
        } catch (SAXException ex) {
            System.out.println("SystemStatusThread : " + ex.getMessage());
        }
        return false;

    }


    @Override
    public void run(){

    	InputStream inputStream;
    	boolean ready;

        try {
            while(true){
            	// ready stays false unless this pass parsed a reply, so a failed connection counts
            	// as the server being lost.
            	ready = false;
        		// Open connection
            	if(getURLConnection(0)){
                    inputStream = null;
                	// Any reply other than HTTP 200 sets systemIdChanged, inside the lock because
                	// reader threads clear that flag.
                	if(tryToConnectWithoutLogin() == HttpURLConnection.HTTP_OK){
                		// after this function, this only parses the input stream to the file
                		inputStream = getInputStream();
                		if(inputStream != null)
                			ready = parseXML(inputStream);
                	} else
                		synchronized(this){ systemIdChanged = true; }
                	// Close streams, connection
                	closeAll(inputStream);
            	}
            	// serverFound changes only on a transition, so deviceStatus is forced to 2 once
            	// per outage rather than on every pass.
            	if(ready == false && serverFound == true)
                	actualizeServerFound(false);
                else if(ready && serverFound == false)
                	actualizeServerFound(true);
                triesSST++;
            	sleep(Circontrol.getSleepTimeApp());
            	while( this.paused == true) // just in case the thread is paused, here it is the only place to suspend it
            		sleep(Circontrol.getSleepTimeApp());
            }
        } catch (InterruptedException ex) {
            // An interrupt during any sleep ends the thread.
            System.out.println("SystemStatusThread : " + ex.getMessage());
            return;
        }
    }

}
