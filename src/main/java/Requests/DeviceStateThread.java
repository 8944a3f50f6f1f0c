/*
 * Polls a device-state XML feed on a background thread and keeps the latest parsed result for
 * other threads to read. run calls doRequest once or in a loop. doRequest opens connection 0
 * without login and, on HTTP 200, passes the body to parseXML. parseXML runs a DeviceStateSAX over
 * it and copies the results into this object's fields in one synchronized step. Readers use the
 * synchronized getters, or actualizeFields(Vector, JStatus) to push the snapshot into display
 * objects.
 */
package Requests;

import Base.Circontrol;
import Base.ToolBar;

import LanteVel.JStatus;
import LanteVel.JValue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class DeviceStateThread extends PSThread
{
    private String monitorId;              // id мониторинга                                              
    private String deviceName;             // имя устройства
    private HashMap<String, Object> values;        // текстовые строки или иконки
    private ToolBar toolbar;               // кнопки нижнего главного меню
    /**
     * Parsed STATUS value of the device: -1 until a parse succeeds or when the value is absent,
     * and Integer.MIN_VALUE when the stored value is not an integer.
     */
    private int status;
    private String vdttm;                  // дата-время последнего изменения состояния устройства
    /**
     * run reads this once at its start, so it only takes effect if set before the thread starts.
     */
    private boolean singleRequest;         // флаг одиночного запроса   
    
    public DeviceStateThread()
    {
        super();
        monitorId = null;        
        deviceName = null;
        values = new HashMap<String, Object>();
        toolbar = null;        
        status = -1;
        vdttm = null;
        singleRequest = false;
    } 
    
    public DeviceStateThread(String name)
    {
        super(name);
        monitorId = null;        
        deviceName = null;
        values = new HashMap<String, Object>();
        toolbar = null;        
        status = -1;
        vdttm = null;
        singleRequest = false;
    }
    
    public synchronized String getDeviceName()
    {
        return deviceName;
    }
    
    public synchronized String getMonitorId()
    {
        return monitorId;
    }
    
    public synchronized void setSingleRequest(boolean value)
    {
        singleRequest = value;
    }
    
    public synchronized boolean isSingleRequest()
    {
        return singleRequest;
    }
    
    /**
     * Returns the map object itself. Each successful parse replaces the field with a new map from
     * a new parser, so a caller's earlier reference keeps the older snapshot.
     */
    public synchronized HashMap<String, Object> getValues()
    {
        return values;
    }
    
    public synchronized ToolBar getToolbar()
    {
        return toolbar;
    }
    
    /**
     * s may be null. Only JValue entries whose id is present in values are updated; the rest keep
     * what they had. The parser stores either a String or an ImageIcon, hence the cast in the else
     * branch.
     */
    public synchronized void actualizeFields(Vector<JValue> v, JStatus s)
    {
        if(s != null)
        {
        	s.setState(status);
            s.setDateTime(vdttm);
        }
            
        for(JValue jv:v)
        {
            if(values.containsKey(jv.getId()))
            {
                Object obj = values.get(jv.getId());
                if(obj instanceof String)
                    jv.setValue((String)obj);
                else
                    jv.setValue((ImageIcon)obj);
            }
        }
    }
    
    /**
     * Copies every parser result under the same lock as the getters, so a reader never mixes a
     * device name from one response with values from another.
     */
    private synchronized void actualizeFields(DeviceStateSAX sax)
    {
        values = sax.getValues();
        deviceName = sax.getDeviceName();
        monitorId = sax.getId();
        toolbar = sax.getToolbar();
        status = sax.getStatus();
        vdttm = sax.getVdttm();
    }
    
    /**
     * Fields change only after the whole document parsed without exception. Any failure is printed
     * and returns false, leaving the previous snapshot in place; doRequest ignores the result.
     */
    private boolean parseXML(InputStream inStream)
    {
        try
        {
            DeviceStateSAX sax = new DeviceStateSAX();
            
            if(Circontrol.factory == null) return false;
            if(inStream == null) return false;
            
            SAXParser sp = Circontrol.factory.newSAXParser();
            if(sp == null) return false;
            
            sp.parse(inStream, sax);
            actualizeFields(sax);
            return true;
        }
        catch(ParserConfigurationException e) { System.out.println("DeviceStateThread : " + e.getMessage()); }
        catch(IOException e)                  { System.out.println("DeviceStateThread : " + e.getMessage()); }
        catch(SAXException e)                 { System.out.println("DeviceStateThread : " + e.getMessage()); }
        
        return false;
    }
    
    private void doRequest()
    {
        InputStream inStream = null;

        if(getURLConnection(0))
        {
            int responseCode = tryToConnectWithoutLogin();          // доступно ли без логина/пароля
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                inStream = getInputStream();
                if(inStream != null)
                {
                    parseXML(inStream);
                }
            }
            // Reached whenever a connection was obtained, whatever the response code.
            closeAll(inStream);
        }
    }    
    
    public void run()
    {
        try
        {
            // Polling continues until the thread is interrupted, and the resulting
            // InterruptedException ends run. While paused is set, the thread keeps sleeping for
            // the app sleep time without sending requests.
            if(!isSingleRequest())
            {
                while(true)
                {
                	doRequest();
                    sleep(Circontrol.getSleepTimeApp());
                    while(paused)
                        sleep(Circontrol.getSleepTimeApp());
                }
            }
            else
                doRequest();
        }
        catch(InterruptedException e) { System.out.println("DeviceStateThread : " + e.getMessage()); }
    }
}
