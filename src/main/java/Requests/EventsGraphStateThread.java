/*
 * Turns one device's events into a graph XML file. run takes events preloaded with setValues, or
 * else fetches and parses them through the inherited request. It filters them through an EventList
 * built from the block's filter settings and optionally compacts them. It then builds the graph
 * document and saves it as graphId.xml in the temporary items directory, leaving its path in
 * graphFilePath.
 */
package Requests;

import Base.Events.EventList;
import Base.JBlocks.JGraphicEventBlock;

import Beans.Events.Event;

import Utils.FileXmlManager;
import Utils.XMLSupport.XMLGraphEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;

public class EventsGraphStateThread extends EventsStateThread 
{
	protected		JGraphicEventBlock block		= null; 
	
	protected		String				graphId		= null;
	protected		String 				graphFilePath = null;
	
	public EventsGraphStateThread(String deviceId, String graphId, JGraphicEventBlock block)
	{
		super(deviceId);
		this.graphId		= graphId;
		// Works on a clone of the block passed in.
		this.block			= block.clone();
		this.graphFilePath 	= null;
	}	
	
	public String getGraphFilePath()
	{
		return graphFilePath; 
	}
	
	/**
	 * Preloading values makes run skip the HTTP request. devId must equal the thread's deviceId
	 * for the events to be drawn.
	 */
	public void setValues(String devId,Vector<Event> events)
	{
		values = new HashMap<String, Vector<Event>>();
		
		values.put(devId, new Vector<Event>());
				
		for (Event event : events)
			values.get(devId).add(event.clone());	
	}
	
	@Override
	public void run()
	{
		// A disabled filter is passed to EventList as NaN.
		double interruptionFilter	= block.isFilterInterruption() ? 
				block.getFilterInterruptionValue() : Double.NaN;

		double sagFilter			= block.isFilterSag() ? 
				block.getFilterSagValue() : Double.NaN;

		double overvoltageFilter	= block.isFilterOvervoltage() ? 
				block.getFilterOverVoltageValue() : Double.NaN;

		EventList 	eventList		= new EventList(interruptionFilter,sagFilter,overvoltageFilter); 
		
		if (values == null && getURLConnection(0))
		{
			InputStream inputStream = null;
			responsecode 			= tryToConnect();
			
			if (responsecode == HttpURLConnection.HTTP_OK)
			{
				inputStream = getInputStream();
				
				if (inputStream != null)
					parseXML(inputStream);
			}
			closeAll(inputStream);
		}
		
		// With no events for the device, run ends and graphFilePath stays null.
		if (values == null)
			return;
		
		if (!values.containsKey(deviceId))
			return;
		
		
		eventList.setListaNormal(values.get(deviceId));
		
		if (block.isCompact())
		{
			// Compaction uses the block's hysteresis, which has to be set before compact is
			// called.
			eventList.setHisteresis(block.getHysteresis());
			eventList.compact();
		}
		
		XMLGraphEvent xmlGraphEvent = new XMLGraphEvent(block,eventList,deviceId);
					  xmlGraphEvent.createGraphXml();
					  
					  // Forced axis limits are applied after createGraphXml has built the
					  // document.
					  if (block.getAxis().isForceMinValue())
						  xmlGraphEvent.setMinimumValueYInfo(block.getAxis().getMinValue());
					  
					  if (block.getAxis().isForceMaxValue())
						  xmlGraphEvent.setMaximumValueYInfo(block.getAxis().getMaxValue());
	
		Document doc = xmlGraphEvent.getDocument();
		
		if (doc != null)
		{
			String path;			
			try {
				path= FileXmlManager.getItemsTempFileDir();
				
				FileXmlManager.saveXmlToFile(doc,path,graphId+".xml");				
				// Set only after the file is saved. On IOException the trace is printed and the
				// path stays null.
				graphFilePath 		= FileXmlManager.getFileName(path, graphId, "xml");
			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}				
									  
	}
}
