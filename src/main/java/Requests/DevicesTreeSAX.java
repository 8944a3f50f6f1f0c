/*
 * Builds a device tree from a SAX stream of nested devices, group, id, name and separator
 * elements, and collects the distinct device ids it sees. The groups vector is a stack of open
 * groups with the root tree at the bottom. Id and separator elements add leaf branches to the
 * group on top, a group element pushes a new tree, and the group's end attaches it to the group
 * below and pops it. For example, devices holding id A and then a group named G with id B gives a
 * root with leaf A and a branch G holding leaf B, and devices = [A, B].
 */
package Requests;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Controls.TextControl;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DevicesTreeSAX extends BaseSAX
{
	private final int STATE_DEVICES			= 100;
	private final int STATE_ID				= 101;
	private final int STATE_GROUP			= 102;
	private final int STATE_NAME			= 103;
	private final int STATE_SEPARATOR		= 104;
	
	private Tree<DeviceInfo> 		devicesTree	= new Tree<DeviceInfo>();	
	/**
	 * Stack of open groups. Element 0 is always devicesTree, so a size of 1 means no group is
	 * open.
	 */
	private Vector<Tree<DeviceInfo>> groups 	= new Vector<Tree<DeviceInfo>>();


	private String					id			= null;
	private String					name		= null;

	
	/**
	 * Distinct device ids in first-seen order. A repeated id still gets a leaf each time but is
	 * listed here once.
	 */
	private Vector<String>			devices		= new Vector<String>();	 
	
	public DevicesTreeSAX()
	{
		super();
			
		// Seeds the stack with the root so ids and separators outside any group land on the root.
		groups.add(devicesTree); 			
	}
	
	synchronized public Tree<DeviceInfo> getDevicesTree()
	{
		return devicesTree;
	}
	
	synchronized public Vector<String> getDevices()
	{
		return devices;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		if (qName.equals("devices") && state == STATE_NONE)
			state = STATE_DEVICES;
		else				
		if (qName.equals("id") && (state == STATE_DEVICES || state == STATE_GROUP))
		{
			id 			= null;
			// Saves the enclosing state. The id end tag derives the state from the stack depth
			// instead and only discards this entry.
			lastState.add(state);
			state 		= STATE_ID;
		}
		else	
		if (qName.equals("group") && (state == STATE_DEVICES || state == STATE_GROUP))
		{
			// A group start saves no state; its end tag derives the outer state from the stack
			// depth.
			state 		= STATE_GROUP;
			
			Tree<DeviceInfo> t = new Tree<DeviceInfo>(null, groups.lastElement());
			groups.add(t);			
		}
		else
		if (qName.equals("name") && state == STATE_GROUP)
		{
			lastState.add(state);
			name		= null;
			state 		= STATE_NAME;
		}
		else	
		if (qName.equals("separator") && (state == STATE_DEVICES || state == STATE_GROUP))
		{			
			lastState.add(state);
			textBoolean	= null;
			state		= STATE_SEPARATOR;			
		}
		else
		if (qName.equals("text") && state == STATE_NAME)
		{
			// A group's name is read from a nested text element through a TextControl, and that
			// result replaces any characters gathered directly inside name.
			textControl	= new TextControl();
			
			lastState.add(state);
			state		= STATE_TEXT;						
		}	
		else	
		{
			boolean	needName = (state == STATE_GROUP || state == STATE_DEVICES); 
			baseStartElement(uri, localName, qName, attributes, needName);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
   		if (qName.equals("devices") && state == STATE_DEVICES) 
   		{
			state = STATE_NONE;
   		}
   		else
   		if (qName.equals("id") && state == STATE_ID) 
   		{
   			// Each id becomes a leaf holding DeviceInfo(id, null), with its name left null here.
   			Tree<DeviceInfo> t = new Tree<DeviceInfo>(new DeviceInfo(id, null), groups.lastElement());
   			groups.lastElement().addBranch(t);
   			
   			if (devices.indexOf(id) == -1)   			
   				devices.add(id);
   			
			// Only the root on the stack means the id sat directly inside devices.
			state = groups.size() < 2 ? STATE_DEVICES : STATE_GROUP;
			removeLastState();
			id = null;
   		}
   		else   		
   		if (qName.equals("name") && state == STATE_NAME)
   		{
   			// The group's own value carries only the name with a null id, which sets it apart from
   			// device leaves.
   			groups.lastElement().setValue(new DeviceInfo(null, name));
   			
			state = lastState();
			removeLastState();
   		}
   		else	
		if (qName.equals("separator") && state == STATE_SEPARATOR)
		{
   			// A separator is a leaf whose DeviceInfo has neither id nor name.
   			Tree<DeviceInfo> t = new Tree<DeviceInfo>(new DeviceInfo(null, null), groups.lastElement());
   			groups.lastElement().addBranch(t);
   			
   			state = lastState();
   			removeLastState();
		}
   		else   		
   		if (qName.equals("group") && state == STATE_GROUP)
   		{
	   		// Throws a localized error naming the uri and tag when no group is open to close.
	   		if (groups.size() < 2)
   			{   		
				String errMsg  = Language.get("IDS_10004");
					   errMsg += " (" + uri + ")";
					   errMsg += ": <" + qName + ">";
					   
					   throw new SAXException(errMsg);
   			}
   			else
   				groups.get(groups.size() - 2).addBranch(groups.lastElement());
   			groups.remove(groups.size() - 1);   			
   			
   			state = groups.size() == 1 ? STATE_DEVICES : STATE_GROUP;
   		}
   		else
   		if (qName.equals("text") && state == STATE_TEXT)
   		{
   			state = lastState();
   			removeLastState();						
   			// Only a text element inside name updates the name.
   			if (state == STATE_NAME)
   				name = textControl.getText(); 
   		}   		
   		else  		
   			baseEndElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		String s = new String(ch, start, length);

		switch (state)
		{		
			case STATE_ID:
				// SAX may deliver one text node in several chunks, so id and name are appended
				// rather than replaced.
				id				= id == null ? s : id + s;
				break;
				
			case STATE_NAME:
				name			= name == null ? s : name + s;
			break;			

			case STATE_SEPARATOR:
				textBoolean		= textBoolean == null ? s : textBoolean + s;
			break;			
			
			default:
				baseCharacters(ch, start, length);
				break;				
		}			

	}
}
