/*
 * Requests event state for one device and stores it as a map from that device id to its events.
 * run sends a single request and parses a successful response with an EventsStateSAX for
 * recordGroup elements. The result is published through actualizeFields. Subclasses reuse parseXML
 * and values.
 */
package Requests;

import Beans.Events.Event;

import Parsers.EventsStateSAX;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class EventsStateThread extends PSThread 
{
	/**
	 * Stays null until a parse succeeds, and again after clear.
	 */
	protected 		HashMap<String, Vector<Event>> values				= null;
	
	protected 		String							deviceId			= null;
	
	public EventsStateThread(String deviceId)
	{
		super();
		
		this.deviceId	= deviceId;
	}

	public HashMap<String, Vector<Event>> getValues()
	{
		return values;
	}
	
	public String getDeviceId()
	{
		return deviceId;
	}
	
	synchronized protected void actualizeFields(EventsStateSAX saxHandler)
	{
		values	= new HashMap<String, Vector<Event>>();
		// The map only ever holds the one entry keyed by deviceId.
		values.put(deviceId,saxHandler.getValues());	   				
	}

	protected boolean parseXML(InputStream is)
    {
        try
		{    	
			EventsStateSAX saxHandler 	= new EventsStateSAX("recordGroup");
			
			// Creates a new factory on each call and configures it here, rather than using the
			// shared one.
			SAXParserFactory factory	= SAXParserFactory.newInstance();
			
			if (factory == null)
				return false;
			
			// Do not resolve external entities from the response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				
			SAXParser parser = factory.newSAXParser();
			
			if (parser == null)
				return false;
			
			parser.parse(is, saxHandler); 
			
			// values is replaced only after a complete parse. Errors are printed and leave it
			// unchanged.
			actualizeFields(saxHandler);
			
			return true;
		} 
        catch (ParserConfigurationException e) 
		{
			System.out.println("EventsStateThread : " + e.getMessage());
		} 
        catch (IOException e) 
		{
			System.out.println("EventsStateThread : " + e.getMessage());
		} 
        catch (SAXException e) 
		{
    		System.out.println("EventsStateThread : " + e.getMessage());
		}
		return false;
    }
	
	@Override
	public void run()
	{
		if (getURLConnection(0))
		{
			InputStream inputStream = null;
			responsecode 			= tryToConnect();
			
			if (responsecode == HttpURLConnection.HTTP_OK)
			{
				inputStream = getInputStream();
				
				if (inputStream != null)
					parseXML(inputStream);
			}
			// closeAll is also called when no stream was opened, with null.
			closeAll(inputStream);
		}
	}
	
	/**
	 * After clear, getValues returns null, as it did before the first request.
	 */
	public void clear()
	{
		if (values != null)
		{
			values.clear();
			values = null;
		}
	}
}
