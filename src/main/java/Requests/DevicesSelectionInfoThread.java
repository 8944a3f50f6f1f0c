/*
 * Fetches the device-selection document over HTTP in a worker thread, parses it with
 * DevicesSelectionInfoSAX and keeps the resulting tree, flat device list, discriminators and
 * loggers. run opens the connection and, on HTTP 200, passes the stream to
 * parseXMLDevicesSelectionInfo. That method swaps in the parser's results, then copies each flat
 * device's details onto the tree nodes with a matching id. The getters take the same object lock
 * as the swap, and they return null until a parse succeeds.
 */
package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Discriminator;
import Base.Tree;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class DevicesSelectionInfoThread extends PSThread 
{	
	private Tree<DeviceInfo> devicesTree = null;
	private ArrayList<DeviceInfo> devices = null;
	private ArrayList<Discriminator> discriminators = null;
	private ArrayList<DevicesSelectionInfoSAX.Logger> loggers = null;
	/**
	 * Image for each device type, taken from the flat devices that carry one; a later device of
	 * the same type overwrites an earlier one.
	 */
	protected HashMap<String, ImageIcon> deviceImages = new HashMap<String, ImageIcon>();
	
	public DevicesSelectionInfoThread() {}
	
	public DevicesSelectionInfoThread(String ip) {super(ip);} 
	
	public synchronized Tree<DeviceInfo> getDevicesTree()
	{
		return devicesTree;
	}

	public synchronized ArrayList<DeviceInfo> getDevices()
	{
		return devices;
	}

	public synchronized ArrayList<Discriminator> getDiscriminators()
	{
		return discriminators;
	}
	
	public synchronized ArrayList<DevicesSelectionInfoSAX.Logger> getLoggers()
	{
		return loggers;
	}
	
	private synchronized void actualizeFieldsTree(DevicesSelectionInfoSAX sax)
	{
		devicesTree = sax.getDevicesTree();
		devices = sax.getDevices();
		discriminators = sax.getDiscriminators();
		loggers = sax.getAvailableLoggers();
	}
	
	/**
	 * Depth-first walk in which every node, leaf or inner, that DeviceInfo.equalsID matches with
	 * node receives the flat device's details, so one flat entry can update several tree nodes.
	 * The image comes from deviceImages by type, so a type with no image sets null.
	 */
	private void addInfoForDeviceInfoToTree(Tree<DeviceInfo> tree, DeviceInfo node)
	{
		if(tree.getNumberOfBranches() == 0)
		{
			 if(DeviceInfo.equalsID(tree.getValue(), node))
			 {
				 tree.getValue().setName(node.getName());
				 tree.getValue().setImage(deviceImages.get(node.getType()));
				 tree.getValue().setEnabled(node.isEnabled());
				 tree.getValue().setVisible(node.isVisible());
				 tree.getValue().setCanBeSelected(node.canBeSelected());
				 tree.getValue().setDescription(node.getDescription());
				 tree.getValue().setDiscriminable(node.isDiscriminable());
				 tree.getValue().setDiscriminator(node.getDiscriminator());
				 tree.getValue().setLoggers(node.getLoggers());
				 tree.getValue().setDateBegin(node.getDateBegin());
				 tree.getValue().setDateEnd(node.getDateEnd());
			 }
		}
		 
		else
		{
			 if(DeviceInfo.equalsID(tree.getValue(), node))
			 {
				 tree.getValue().setName(node.getName());
				 tree.getValue().setImage(deviceImages.get(node.getType()));
				 tree.getValue().setEnabled(node.isEnabled());
				 tree.getValue().setVisible(node.isVisible());
				 tree.getValue().setCanBeSelected(node.canBeSelected());
				 tree.getValue().setDescription(node.getDescription());
				 tree.getValue().setDiscriminable(node.isDiscriminable());
				 tree.getValue().setDiscriminator(node.getDiscriminator());
				 tree.getValue().setLoggers(node.getLoggers());
				 tree.getValue().setDateBegin(node.getDateBegin());
				 tree.getValue().setDateEnd(node.getDateEnd());
			 }
			 
			 for(int i = 0; i < tree.getNumberOfBranches(); i++)
				 addInfoForDeviceInfoToTree(tree.getBranch(i), node);
		}
	}
	
	private synchronized void actualizeDevicesInfo()
	{
		// The type map is filled before the tree walk, so every tree node sees its type's image.
		// This runs after the parse, when late device images have already been resolved.
		for(DeviceInfo node : devices)
			if(node.getImage() != null)
				deviceImages.put(node.getType(), node.getImage());
		
		for(DeviceInfo node : devices)
			addInfoForDeviceInfoToTree(devicesTree, node);
	}
	
	private boolean parseXMLDevicesSelectionInfo(InputStream content)
	{
		try 
		{
			DevicesSelectionInfoSAX sax = new DevicesSelectionInfoSAX();

			if(Circontrol.factory == null)
				return false;
			
			SAXParser saxParser = Circontrol.factory.newSAXParser();
			
			if(saxParser == null)
				return false;
			
			try
			{
				// External entities are switched off before the network input is parsed.
				saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// Parser does not support these features; keep its defaults
			}
			
			saxParser.parse(content, sax);
			
			// The fields change only after a parse completes without an exception, so a failed
			// parse leaves the previous results in place.
			actualizeFieldsTree(sax);
			
			actualizeDevicesInfo();
			
		} 
		 catch (ParserConfigurationException e) 
		 {
			// Failures are printed and reported as false; run does not use the result.
			System.out.println("DevicesSelectionInfoThread : " + e.getMessage());
			
			return false;
		} 
		 catch (IOException e) 
		 {
			System.out.println("DevicesSelectionInfoThread : " + e.getMessage());
			
			return false;
		} 
		 catch (SAXException e) 
		 {
			System.out.println("DevicesSelectionInfoThread : " + e.getMessage());
			
			return false;
		}
		
		return true;
	}

	public void run() 
	{
		while(true)
		{			
			// If the connection cannot be set up, the thread ends.
			if(!getURLConnection(0))
				break;
	        
	        InputStream content = null;
	        
	        int responseCode = tryToConnect();
	        
	        if(responseCode == HttpURLConnection.HTTP_OK)
	        {	        
	        	content = getInputStream();

	        	if(content != null)
	        		parseXMLDevicesSelectionInfo(content);
	        }
	        
	        // The content is closed on every attempt, whether or not it was read.
	        closeAll(content);
	        
	        // Only a server error (500) triggers another attempt
	        if(responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR)
	        	break;
		}
	}
}
