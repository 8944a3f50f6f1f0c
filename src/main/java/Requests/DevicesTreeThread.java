/*
 * Loads a device tree in two phases. First the tree XML is requested and parsed by DevicesTreeSAX,
 * which also yields the list of device ids. Then deviceInfo.xml is requested for those ids in
 * batches, and each DevicesInfoSAX result is merged into the tree's leaves. getDevicesTree,
 * actualizeFieldsTree and actualizeFieldsInfo all lock the thread's own monitor. Parse,
 * configuration and I/O errors are printed and leave the fields as they were.
 */
package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Tree;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class DevicesTreeThread extends PSThread
{	    	
	private Tree<DeviceInfo> 		devicesTree			= null;
	private Vector<String>			devices				= null;
		
	public DevicesTreeThread ()
	{
		super();
	}

	public DevicesTreeThread (String applet)
	{
		super(applet);
	}
	
	synchronized public Tree<DeviceInfo> getDevicesTree()
	{
		return devicesTree;
	}

	synchronized private void actualizeFieldsTree(DevicesTreeSAX saxHandler)
	{
		devicesTree	= saxHandler.getDevicesTree();	   		
		devices		= saxHandler.getDevices();	   		
	}
	
	/**
	 * Walks the tree recursively and updates only leaves, meaning nodes without branches.
	 * Separator leaves and empty groups hold a null id and are skipped.
	 */
	private void updateTree(Tree<DeviceInfo> tree, DevicesInfoSAX saxHandler)
	{				
		if (tree.getNumberOfBranches() == 0)		
		{
			if (tree.getValue() == null || tree.getValue().getId() == null)
				return;
					
			boolean found 			= false;
			DeviceInfo deviceInfo	= null;
			
			// Exact id match wins; otherwise fall back to a device whose name matches the id
			for (DeviceInfo tmpDeviceInfo : saxHandler.getDevicesInfo())			
			{
				if (tree.getValue().getId().equals(tmpDeviceInfo.getId()))
				{
					tree.getValue().set(tmpDeviceInfo);
					
					found	= true;
					break;
				}
				if (tree.getValue().getId().equals(tmpDeviceInfo.getName()))				
					deviceInfo 	= tmpDeviceInfo;				
			}
			
			
			// With no exact id match, the last device whose name equals the id is used, since each
			// later name match overwrites deviceInfo.
			if (!found && deviceInfo != null)
				tree.getValue().set(deviceInfo);
		}
		else
		{
			for (int i = 0; i < tree.getNumberOfBranches(); i++)
				updateTree(tree.getBranch(i), saxHandler);
		}
	}
	
	synchronized private void actualizeFieldsInfo(DevicesInfoSAX saxHandler)
	{
		updateTree(devicesTree, saxHandler);
	}

	private boolean parseXMLTree(InputStream is)
    {
        try
		{    	
			DevicesTreeSAX saxHandler 	= new DevicesTreeSAX();
			
			// Relies on the shared parser factory in Circontrol. Without it nothing is parsed and
			// false is returned.
			if (Circontrol.factory == null)
				return false;
				
			SAXParser parser = Circontrol.factory.newSAXParser();
			
			if (parser == null)
				return false;
			
			parser.parse(is, saxHandler); 
			
			// Fields are replaced only after a complete parse, so a SAXException keeps the
			// previous tree.
			actualizeFieldsTree(saxHandler);
			
			return true;
		} 
        catch (ParserConfigurationException e) 
		{
			System.out.println("DevicesTreeThread : " + e.getMessage());
		} 
        catch (IOException e) 
		{
			System.out.println("DevicesTreeThread : " + e.getMessage());
		} 
        catch (SAXException e) 
		{
    		System.out.println("DevicesTreeThread : " + e.getMessage());
		}
		return false;
    }

	private boolean parseXMLInfo(InputStream is)
    {
        try
		{    	
			DevicesInfoSAX saxHandler 	= new DevicesInfoSAX();
			
			if (Circontrol.factory == null)
				return false;
				
			SAXParser parser = Circontrol.factory.newSAXParser();
			
			if (parser == null)
				return false;
			
			parser.parse(is, saxHandler); 
			
			actualizeFieldsInfo(saxHandler);
			
			return true;
		} 
        catch (ParserConfigurationException e) 
		{
			System.out.println("DevicesTreeThread : " + e.getMessage());
		} 
        catch (IOException e) 
		{
			System.out.println("DevicesTreeThread : " + e.getMessage());
		} 
        catch (SAXException e) 
		{
    		System.out.println("DevicesTreeThread : " + e.getMessage());
		}
		return false;
    }
	
	@Override
	public void run ()
	{
	    while(true)
	    {    		
	    	// Retries the tree request only while the server answers HTTP 500. Any other code,
	    	// including success, ends the loop, and a failed connection setup stops it at once.
	    	if (getURLConnection(0) == false)
				break;	
	    	
			InputStream	is	 		= null;					
			int 		returnCode 	= tryToConnect();
					   
	  			if (returnCode == HttpURLConnection.HTTP_OK)
	  			{
	  	   			is = getInputStream();  	   			
	  	   			if (is != null)
	  					parseXMLTree(is);
	  			}
	  						      				  
	     		closeAll(is);    

	  			if (returnCode != HttpURLConnection.HTTP_INTERNAL_ERROR)
	  				break;
	    }		
	    
	    // devices is set only by a successful tree parse, so the info phase never runs without a
	    // tree.
	    if (devices == null || devices.size() == 0)
	    	return;
	    
	    int p			= 0;	    
	    int maxDevices = 30; 
	    
		setRequest("/services/devices/deviceInfo.xml");

		// Device info is requested in batches of maxDevices ids
		while (true)
	    {
			String sp		= "";
			
			// Appends "?id=" plus the id for each id in the batch; ids A and B give "?id=A?id=B".
			for (int i = p; i < devices.size() && i < p + maxDevices; i++)
				sp +=  "?id=" + devices.get(i);
			
			setParameters(sp);
		
			// A batch whose connection can't be set up is skipped, and the next batch is still
			// tried.
			if (getURLConnection(0))
			{
				InputStream	is	 		= null;					
				int 		returnCode 	= tryToConnect();
					   
	  			if (returnCode == HttpURLConnection.HTTP_OK)
	  			{
	  				is = getInputStream();  	   			
	  	   			if (is != null)
	  	   				parseXMLInfo(is);
	  			}
	  						      				  
	     		closeAll(is);   
	  			
	  			// An HTTP 500 abandons all remaining batches.
	  			if (returnCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
	  				break;
			}
	  			
	  			// With 65 ids, p goes 0, 30, 60 and the batches cover ids 0–29, 30–59 and 60–64. p
	  			// then reaches 90 and the loop stops.
	  			p	+= maxDevices;
	    	
				if (p >= devices.size())
					break;
	    }
	}
}
