/*
 * Parses a device-selection XML document with a SAX state machine, filling a flat device list, a
 * nested group/device tree, discriminators and loggers. startElement moves the int state field
 * into a child state and clears the buffer that element will fill. characters appends text to
 * textStr, to textBoolean or to the open tree device's id, depending on that state. endElement
 * stores the buffered value into the newest device, logger, discriminator or tree node and returns
 * the state to the parent section. The groups stack holds the open tree nodes above devicesTree,
 * and device images with an unknown id are resolved when the document element closes.
 */
package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Discriminator;
import Base.Language;
import Base.Tree;

import Controls.ImageControl;
import Controls.TextControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DevicesSelectionInfoSAX extends BaseSAX
{	
	/**
	 * State codes are grouped by hundreds: 100 for flat device children, 200 for discriminators,
	 * 300 for loggers, 400 for document sections, 500 for direct vars and 600 for the tree device.
	 * All of them share the one state field with the base class's STATE_NONE, STATE_TEXT and
	 * STATE_IMAGE, so every value must stay distinct.
	 */
	private final int STATE_DEVICES_SELECTION_INFO = 400;
	
	private final int STATE_ROOT = 401;
	private final int STATE_GROUP = 403;
	private final int STATE_NAME = 404;
	private final int STATE_DEVICES = 405;
	private final int STATE_DISCRIMINATORS = 406;
	private final int STATE_LOGGERS = 407;
	
	private final int STATE_DEVICES_DEVICE = 100;
	private final int STATE_DEVICES_DEVICE_ID = 101;
	private final int STATE_DEVICES_DEVICE_DISCRIMINABLE = 102;
	private final int STATE_DEVICES_DEVICE_DEFAULTDISCRIMINATOR = 103;
	private final int STATE_DEVICES_DEVICE_EVENT = 104;
	private final int STATE_DEVICES_DEVICE_FORCED = 105;
	private final int STATE_DEVICES_DEVICE_SCADA = 106;
	private final int STATE_DEVICES_DEVICE_REPORT = 107;	
	private final int STATE_DEVICES_DEVICE_VISIBLE = 108;
	private final int STATE_DEVICES_DEVICE_ENABLED = 109;
	private final int STATE_DEVICES_DEVICE_CANSELECT = 110;
	private final int STATE_DEVICES_DEVICE_TYPE = 111;
	private final int STATE_DEVICES_DEVICE_LOGGER = 112;
	private final int STATE_DEVICES_DEVICE_LOGGER_TAG = 113;
	private final int STATE_DEVICES_DEVICE_GUID = 114;
	private final int STATE_DEVICES_DEVICE_DATEBEGIN = 115;
	private final int STATE_DEVICES_DEVICE_DATEEND = 116;
	
	private final int STATE_DISCRIMINATORS_DISCRIMINATOR = 200;
	private final int STATE_DISCRIMINATORS_DISCRIMINATOR_ID = 201;
	private final int STATE_DISCRIMINATORS_DISCRIMINATOR_HOUR = 202;
	
	private final int STATE_LOGGERS_LOGGER = 300;
	private final int STATE_LOGGERS_LOGGER_TYPE = 301;
	private final int STATE_LOGGERS_LOGGER_ALLOWDISCRIMINATOR = 302;
	
	private final int STATE_DEVICES_DEVICE_DIRECTVARS = 501;
	private final int STATE_DEVICES_DEVICE_DIRECTVARS_TAG = 502;
	
	private final int STATE_DEVICE = 600;
	private final int STATE_DEVICE_ID = 601;
	
	/**
	 * Root of the tree built from <root>. It is also the bottom entry of groups, and the close
	 * handlers pop only while at least two entries exist, so it is never removed.
	 */
	private Tree<DeviceInfo> devicesTree = new Tree<DeviceInfo>();
	/**
	 * Stack of tree nodes whose elements are still open. The top is the node being filled, and the
	 * entry below it is its parent, which receives it through addBranch when it closes.
	 */
	private Vector<Tree<DeviceInfo>> groups = new Vector<Tree<DeviceInfo>>();
	/**
	 * Each <logger> in <loggers> appends its entry when it opens, so lastLogger() reaches it while
	 * its children are read.
	 */
	private ArrayList<Logger> loggers = new ArrayList<Logger>();
	/**
	 * Devices whose image id was not yet known when their <image> closed, keyed by the image
	 * control itself, so devices that share an image id each keep their entry.
	 */
	private IdentityHashMap<ImageControl, DeviceInfo> unknownDevicesImages = new IdentityHashMap<ImageControl, DeviceInfo>();
	
	/**
	 * Element name of the logger tag being read; the tag closes only when the closing name equals
	 * it.
	 */
	private String logger = null; 
	/**
	 * Element name of the direct variable being read, matched against the closing name in the same
	 * way.
	 */
	private String directvar = null;
	
	/**
	 * Discriminator under construction; it joins discriminators only when its element closes.
	 */
	private Discriminator discriminator = null;
	/**
	 * Flat devices from <devices>, one entry per <device>, appended when the element opens.
	 */
	private ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	private ArrayList<Discriminator> discriminators = new ArrayList<Discriminator>();

	
	/**
	 * One entry of the <loggers> section: its type, its display text from a nested <text> element,
	 * and whether it accepts a discriminator. toString returns that text, which stays null until
	 * the <text> element closes.
	 */
	public class Logger
	{
		protected String type = null;
		protected String text = null;
		protected boolean allowDiscriminator = false;
		
		public void setType(String type)
		{
			this.type = type;
		}
		
		public void setText(String text)
		{
			this.text = text;
		}
		
		public void setAllowDiscriminator(boolean allow)
		{
			allowDiscriminator = allow;
		}
		
		public String getType()
		{
			return type;
		}
		
		public String getText()
		{
			return text;
		}
		
		public boolean getAllowDiscriminator()
		{
			return allowDiscriminator;
		}
		
		public String toString()
		{
			return text;
		}
	}

	
	/**
	 * Seeds the stack with the tree root, so closing a top-level group or device finds its parent
	 * at groups.size() - 2.
	 */
	public DevicesSelectionInfoSAX()
	{		
		groups.add(devicesTree);
	}
	
	/**
	 * Child elements of a flat device update this entry, because each <device> appends on open. On
	 * an empty list, get(-1) throws IndexOutOfBoundsException.
	 */
	protected DeviceInfo lastDevice()
	{
		return devices.get(devices.size() - 1);
	}
	
	protected Logger lastLogger()
	{
		return loggers.get(loggers.size() - 1);
	}
	
	/**
	 * Returns the parser's own tree rather than a copy; it is complete only after the parse has
	 * finished.
	 */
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
	
	public synchronized ArrayList<Logger> getAvailableLoggers()
	{
		return loggers;
	}
	
	/**
	 * Runs when the document element closes, after every top-level <image> has been read. Each
	 * image control left unresolved is looked up again by id, and the result, whatever
	 * getImageById returns, is set on the device recorded for that control.
	 */
	private void updateUnknownDevicesImages()
	{
		for(ImageControl image : unknownImages)
		{
			ImageIcon ii = getImageById(image.getId());
			
			unknownDevicesImages.get(image).setImage(ii);
		}
	}
	
	/**
	 * Each branch tests both the element name and the current state, so one name means different
	 * things by context. <device> inside <devices> appends a flat DeviceInfo, while <device> under
	 * <root>, a group or a tree device pushes a tree node. Leaf branches reset their buffer to
	 * null so characters starts a fresh value.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		 if(qName.equals("devicesSelectionInfo") && state == STATE_NONE)
			 state = STATE_DEVICES_SELECTION_INFO;
		 
		 else if(qName.equals("devices") && state == STATE_DEVICES_SELECTION_INFO)
			 state = STATE_DEVICES;
		 else if(qName.equals("root") && state == STATE_DEVICES_SELECTION_INFO)
			 state = STATE_ROOT;
		 else if(qName.equals("discriminators") && state == STATE_DEVICES_SELECTION_INFO)
			 state = STATE_DISCRIMINATORS;
		 else if(qName.equals("loggers") && state == STATE_DEVICES_SELECTION_INFO)
			 state = STATE_LOGGERS;
		 
		 else if(qName.equals("logger") && state == STATE_LOGGERS)
		 {
			 loggers.add(new Logger());
			 
			 state = STATE_LOGGERS_LOGGER;
		 }		 
		 else if(qName.equals("device") && state == STATE_DEVICES)
		 {
			 devices.add(new DeviceInfo());
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("id") && state == STATE_DEVICES_DEVICE)	
		 {
			 // Reset so that text from an earlier element cannot leak into this id; characters
			 // appends to it.
			 textStr = null;
			 
			 state = STATE_DEVICES_DEVICE_ID;
		 }
		 else if(qName.equals("guid") && state == STATE_DEVICES_DEVICE)	
		 {
			 textStr = null;
			 
			 state = STATE_DEVICES_DEVICE_GUID;
		 }
		 else if(qName.equals("dateBegin") && state == STATE_DEVICES_DEVICE)	
		 {
			 textStr = null;
			 
			 state = STATE_DEVICES_DEVICE_DATEBEGIN;
		 }
		 else if(qName.equals("dateEnd") && state == STATE_DEVICES_DEVICE)	
		 {
			 textStr = null;
			 
			 state = STATE_DEVICES_DEVICE_DATEEND;
		 }		 
		 else if(qName.equals("discriminable") && state == STATE_DEVICES_DEVICE)	
		 {
			 // Flag elements use the separate textBoolean buffer, which endElement turns into a
			 // boolean with Circontrol.getBoolean.
			 textBoolean = null;
			 
			 state = STATE_DEVICES_DEVICE_DISCRIMINABLE;
		 }
		 else if(qName.equals("defaultDiscriminator") && state == STATE_DEVICES_DEVICE)	
		 {
			 textStr = null;
			 
			 state = STATE_DEVICES_DEVICE_DEFAULTDISCRIMINATOR;
		 }	 
		 else if(qName.equals("event") && state == STATE_DEVICES_DEVICE)	
		 {
			 textBoolean = null;
			 
			 state = STATE_DEVICES_DEVICE_EVENT;
		 }
		 else if(qName.equals("forced") && state == STATE_DEVICES_DEVICE)	
		 {
			 textBoolean = null;
			 
			 state = STATE_DEVICES_DEVICE_FORCED;
		 }
		 else if(qName.equals("scada") && state == STATE_DEVICES_DEVICE)	
		 {
			 textBoolean = null;
			 
			 state = STATE_DEVICES_DEVICE_SCADA;
		 }
		 else if(qName.equals("report") && state == STATE_DEVICES_DEVICE)
		 {
			 textBoolean = null;
			 
			 state = STATE_DEVICES_DEVICE_REPORT;
		 }
		 else if(qName.equals("enabled") && state == STATE_DEVICES_DEVICE)
		 {
			 textBoolean = null;
			 
			 state = STATE_DEVICES_DEVICE_ENABLED;
		 }	 
		 else if(qName.equals("visible") && state == STATE_DEVICES_DEVICE)
		 {
			 textBoolean = null;
			 
			 state = STATE_DEVICES_DEVICE_VISIBLE;
		 }
		 else if(qName.equals("canSelect") && state == STATE_DEVICES_DEVICE)
		 {
			 textBoolean = null;
			 
			 state = STATE_DEVICES_DEVICE_CANSELECT;
		 }
		 else if(qName.equals("type") && state == STATE_DEVICES_DEVICE)	
		 {
			 textStr = null;
			 
			 state = STATE_DEVICES_DEVICE_TYPE;
		 }	 
		 else if(qName.equals("logger") && state == STATE_DEVICES_DEVICE)	
		 {
			 // No buffer is reset here, because each logger tag below resets textBoolean itself.
			 state = STATE_DEVICES_DEVICE_LOGGER;
		 }
		 // Any child of <logger> is a logger tag whose element name is the logger id
		 else if(state == STATE_DEVICES_DEVICE_LOGGER)	
		 {
			 textBoolean = null;
			 
			 logger = qName;
			 
			 state = STATE_DEVICES_DEVICE_LOGGER_TAG;
		 }
		 else if(qName.equals("directVars") && state == STATE_DEVICES_DEVICE)	
		 {
			 state = STATE_DEVICES_DEVICE_DIRECTVARS;
		 }
		 // Any child of <directVars> is a variable whose element name is the variable name
		 else if(state == STATE_DEVICES_DEVICE_DIRECTVARS)	
		 {
			 textStr = null;
			 
			 directvar = qName;
			 
			 state = STATE_DEVICES_DEVICE_DIRECTVARS_TAG;
		 }		 
		 else if(qName.equals("discriminator") && state == STATE_DISCRIMINATORS)	
		 {
			 discriminator = new Discriminator();
			 
			 state = STATE_DISCRIMINATORS_DISCRIMINATOR;
		 }
		 else if(qName.equals("id") && state == STATE_DISCRIMINATORS_DISCRIMINATOR)
		 {
			 textStr = null;
			 
			 state = STATE_DISCRIMINATORS_DISCRIMINATOR_ID;
		 }
		 else if(qName.equals("hour") && state == STATE_DISCRIMINATORS_DISCRIMINATOR)
		 {
			 textStr = null;
			 
			 state = STATE_DISCRIMINATORS_DISCRIMINATOR_HOUR;
		 }
		 else if(qName.equals("group") && (state == STATE_ROOT || state == STATE_GROUP || state == STATE_DEVICE))
		 {
			 // Groups may nest inside the root, another group or a tree device. The node starts
			 // with a null value that a later <name> or <text> fills, and it is only pushed here;
			 // endElement attaches it to its parent.
			 state = STATE_GROUP;
			 
			 Tree<DeviceInfo> tr = new Tree<DeviceInfo>(null, groups.lastElement());
			 
			 groups.add(tr);
		 }		 
		 else if(qName.equals("device") && (state == STATE_ROOT || state == STATE_GROUP || state == STATE_DEVICE))
		 {			 
			 state = STATE_DEVICE;
			
			 // The empty DeviceInfo gets its id straight from character data, as handled in
			 // characters.
			 Tree<DeviceInfo> tr = new Tree<DeviceInfo>(new DeviceInfo(), groups.lastElement());
			
			 groups.add(tr);
		 }	 
		 else if(qName.equals("id") && state == STATE_DEVICE)
		 {
			 textStr = null;
			 
			 state = STATE_DEVICE_ID;
		 }
		 else if(qName.equals("name") && state == STATE_GROUP)
		 {
			 textStr = null;
			 
			 state = STATE_NAME;
		 }		
		 else if(qName.equals("type") && state == STATE_LOGGERS_LOGGER)	
		 {
			 textStr = null;
			 
			 state = STATE_LOGGERS_LOGGER_TYPE;
		 }		 
		 else if(qName.equals("allowDiscriminator") && state == STATE_LOGGERS_LOGGER)	
		 {
			 textBoolean = null;
			 
			 state = STATE_LOGGERS_LOGGER_ALLOWDISCRIMINATOR;
		 }		
		 else if(qName.equals("text") && (state == STATE_LOGGERS_LOGGER || state == STATE_DEVICES_DEVICE || state == STATE_GROUP))
		 {
			textControl = new TextControl();

			// The current state is saved so the closing </text> can return to it and tell whether
			// the text names a logger, a flat device or a group. While in STATE_TEXT, characters
			// hands the content to the base handler.
			lastState.add(state);
			
			state = STATE_TEXT;
			
		 }		 
		 else if(qName.equals("image") && (state == STATE_DEVICES_SELECTION_INFO || state == STATE_DEVICES_DEVICE))
		 {
			 // Saved so the closing </image> can tell a top-level image from one that belongs to
			 // the newest flat device.
			 lastState.add(state);

			 imageControl = new ImageControl();
			 
			 state = STATE_IMAGE;			 
		 }
		 else
		 {
			 // Any other element goes to the base handler, with a flag that is true only when the
			 // parser sits in one of these container states.
			 baseStartElement(uri, localName, qName, attributes,
					 (state == STATE_GROUP || state == STATE_ROOT || state == STATE_DEVICES_SELECTION_INFO || state == STATE_DISCRIMINATORS ||
					 state == STATE_DEVICES || state == STATE_DEVICES_DEVICE || state == STATE_DEVICES_DEVICE_LOGGER ||
					 state == STATE_DISCRIMINATORS_DISCRIMINATOR || state == STATE_LOGGERS || state == STATE_LOGGERS_LOGGER ||
					 state == STATE_DEVICES_DEVICE_DIRECTVARS || state == STATE_DEVICE));
		 }
	}
	
	
	/**
	 * Mirrors startElement: a close is handled only when its name matches the state set on open.
	 * The buffered value is then stored and the state steps back to the parent, and unmatched
	 * closes fall through to baseEndElement.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if(qName.equals("devicesSelectionInfo") && state == STATE_DEVICES_SELECTION_INFO)
		{
			// Done before leaving the document state, so images declared anywhere at top level,
			// even after the devices, still reach them.
			updateUnknownDevicesImages();
			
			state = STATE_NONE;
		}
		 
		else if(qName.equals("devices") && state == STATE_DEVICES)
		 {
			 state = STATE_DEVICES_SELECTION_INFO;
		 }
		 else if(qName.equals("root") && state == STATE_ROOT)
		 {
			 state = STATE_DEVICES_SELECTION_INFO;
		 }
		 else if(qName.equals("discriminators") && state == STATE_DISCRIMINATORS)
		 {
			 state = STATE_DEVICES_SELECTION_INFO;
		 }
		 else if(qName.equals("loggers") && state == STATE_LOGGERS)
		 {
			 state = STATE_DEVICES_SELECTION_INFO;
		 }
		 else if(qName.equals("logger") && state == STATE_LOGGERS_LOGGER)
		 {
			 state = STATE_LOGGERS;
		 }
		 else if(qName.equals("device") && state == STATE_DEVICE)
		 {
			// A size of 1 means only the tree root is left, so there is no open device to close
			// and the unbalanced document is rejected.
			if(groups.size() < 2)
				throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");
			
			// The raw id contains the whitespace around <id>. For a device written as a newline,
			// an indent, <id>A1</id> and a newline, the collected id is that whitespace plus A1,
			// and trimming leaves "A1".
			String deviceId = groups.lastElement().getValue().getId();
			if(deviceId != null)
				groups.lastElement().getValue().setId(deviceId.trim());
			
			// Attach the finished node to its parent first, then pop it.
			groups.get(groups.size() - 2).addBranch(groups.lastElement());
			
			groups.remove(groups.size() - 1);
			
			// With only the root left, the parser is back in <root>. Otherwise the new top sets
			// the state: a node whose value has a null id is taken as a group, and any other as a
			// tree device.
			if(groups.size() < 2)
				state = STATE_ROOT;
			
			else
			{
				if(groups.lastElement().getValue().getId() == null)
					state = STATE_GROUP;
				
				else
					state = STATE_DEVICE;
			}
		 }
		 else if(qName.equals("id") && state == STATE_DEVICE_ID)
		 {
			 state = STATE_DEVICE;
		 }
		 else if(qName.equals("name") && state == STATE_NAME)
		 {
			 // This replaces the group's value rather than merging into it, and a later <text> in
			 // the same group replaces it again.
			 groups.lastElement().setValue(new DeviceInfo(null, textStr));
			 
			 state = STATE_GROUP;
		 }
		 else if(qName.equals("group") && state == STATE_GROUP)
		 {
			if(groups.size() < 2)
				throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");
			
			// Groups are marked unselectable, which requires the group to have received a value
			// from <name> or <text>.
			groups.lastElement().getValue().setCanBeSelected(false);
			
			groups.get(groups.size() - 2).addBranch(groups.lastElement());
			
			groups.remove(groups.size() - 1);
			
			if(groups.size() < 2)
				state = STATE_ROOT;
			
			else
			{			
				if(groups.lastElement().getValue().getId() == null)
					state = STATE_GROUP;
				
				else
					state = STATE_DEVICE;
			}
		 }
		 else if(qName.equals("device") && state == STATE_DEVICES_DEVICE)
			 state = STATE_DEVICES;
		 
		 else if(qName.equals("id") && state == STATE_DEVICES_DEVICE_ID)	
		 {
			 // Only the first <id> of a flat device is kept; any later ones are ignored.
			 if(lastDevice().getId() == null)
				 lastDevice().setId(textStr);
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("guid") && state == STATE_DEVICES_DEVICE_GUID)	
		 {
			 lastDevice().setGUID(textStr);
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("dateBegin") && state == STATE_DEVICES_DEVICE_DATEBEGIN)	
		 {
			 // Seconds truncated to whole seconds, then converted to milliseconds
			 lastDevice().setDateBegin(new Date((long)Circontrol.getDateToDouble(textStr, qName) * 1000L));
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("dateEnd") && state == STATE_DEVICES_DEVICE_DATEEND)	
		 {
			 // Same conversion as dateBegin. The cast binds before the multiplication, so 1.7
			 // becomes 1 and then 1000 ms.
			 lastDevice().setDateEnd(new Date((long)Circontrol.getDateToDouble(textStr, qName) * 1000L));
			 
			 state = STATE_DEVICES_DEVICE;
		 }		 
		 else if(qName.equals("discriminable") && state == STATE_DEVICES_DEVICE_DISCRIMINABLE)	
		 {
			 lastDevice().setDiscriminable(Circontrol.getBoolean(textBoolean));
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("defaultDiscriminator") && state == STATE_DEVICES_DEVICE_DEFAULTDISCRIMINATOR)	
		 {
			 lastDevice().setDiscriminator(textStr);
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("event") && state == STATE_DEVICES_DEVICE_EVENT)	
		 {
			 lastDevice().setEvent(Circontrol.getBoolean(textBoolean));
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("forced") && state == STATE_DEVICES_DEVICE_FORCED)	
		 {
			 lastDevice().setForced(Circontrol.getBoolean(textBoolean));
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("scada") && state == STATE_DEVICES_DEVICE_SCADA)	
		 {
			 lastDevice().setScada(Circontrol.getBoolean(textBoolean));
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("report") && state == STATE_DEVICES_DEVICE_REPORT)
		 {
			 lastDevice().setReport(Circontrol.getBoolean(textBoolean));
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("enabled") && state == STATE_DEVICES_DEVICE_ENABLED)
		 {
			 lastDevice().setEnabled(Circontrol.getBoolean(textBoolean));
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("canSelect") && state == STATE_DEVICES_DEVICE_CANSELECT)
		 {
			 lastDevice().setCanBeSelected(Circontrol.getBoolean(textBoolean));			 
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("visible") && state == STATE_DEVICES_DEVICE_VISIBLE)
		 {
			 lastDevice().setVisible(Circontrol.getBoolean(textBoolean));
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("type") && state == STATE_DEVICES_DEVICE_TYPE)	
		 {
			 lastDevice().setType(textStr);
			 
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals("logger") && state == STATE_DEVICES_DEVICE_LOGGER)	
		 {
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals(logger) && state == STATE_DEVICES_DEVICE_LOGGER_TAG)	
		 {
			 // The logger name and its flag are stored together, and the state returns to <logger>
			 // so more tags can follow.
			 lastDevice().addLogger(logger, Circontrol.getBoolean(textBoolean));
			 
			 state = STATE_DEVICES_DEVICE_LOGGER;
		 }
		 else if(qName.equals("directVars") && state == STATE_DEVICES_DEVICE_DIRECTVARS)	
		 {
			 state = STATE_DEVICES_DEVICE;
		 }
		 else if(qName.equals(directvar) && state == STATE_DEVICES_DEVICE_DIRECTVARS_TAG)	
		 {
			 // The variable's element name is the key and its buffered text is the value.
			 lastDevice().addDirectvar(directvar, textStr);
			 
			 state = STATE_DEVICES_DEVICE_DIRECTVARS;
		 }
		 else if(qName.equals("discriminator") && state == STATE_DISCRIMINATORS_DISCRIMINATOR)	
		 {
			 // Appended only now, after its id and hours have been set.
			 discriminators.add(discriminator);
			 
			 state = STATE_DISCRIMINATORS;
		 }
		 else if(qName.equals("id") && state == STATE_DISCRIMINATORS_DISCRIMINATOR_ID)
		 {
			 discriminator.setId(textStr);
			 
			 state = STATE_DISCRIMINATORS_DISCRIMINATOR;
		 }
		 else if(qName.equals("hour") && state == STATE_DISCRIMINATORS_DISCRIMINATOR_HOUR)
		 {
			 // Each <hour> adds one entry, so a discriminator can hold several hours.
			 discriminator.addHour(textStr);
			 
			 state = STATE_DISCRIMINATORS_DISCRIMINATOR;
		 }
		 else if(qName.equals("text") && state == STATE_TEXT)
		 {
			 // Restore the state saved at <text> and pop it; that state picks the owner. Any state
			 // other than a flat device or a group must be a logger, the only other state that
			 // opens <text>.
			 state = lastState();
			 
			 removeLastState();
			 
			 if(state == STATE_DEVICES_DEVICE)
				 lastDevice().setName(textControl.getText());

			 else if(state == STATE_GROUP)
				 groups.lastElement().setValue(new DeviceInfo(null, textControl.getText()));

			 else
				 lastLogger().setText(textControl.getText());
		 }
		 else if(qName.equals("type") && state == STATE_LOGGERS_LOGGER_TYPE)	
		 {
			 lastLogger().setType(textStr);
			 
			 state = STATE_LOGGERS_LOGGER;
		 }
		 else if(qName.equals("allowDiscriminator") && state == STATE_LOGGERS_LOGGER_ALLOWDISCRIMINATOR)	
		 {
			 lastLogger().setAllowDiscriminator(Circontrol.getBoolean(textBoolean));			 
			 
			 state = STATE_LOGGERS_LOGGER;
		 }		 
		 else if(qName.equals("image") && state == STATE_IMAGE)
		 {
			 state = lastState();
			 
			 // The saved state picks the owner of the image; it is popped at the end of this
			 // branch.
			 if(state == STATE_DEVICES_SELECTION_INFO)
			 {
				 images.add(imageControl);
			 }
			 else
			 {
				 if(lastDevice() == null)
					 throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");
				 
				 // A device image without its own icon refers to another image by id. If that id
				 // is not known yet, the control and its device are kept until the document
				 // closes.
				 if(imageControl.getIcon() == null)
				 {
					 ImageIcon image = getImageById(imageControl.getId());
					 
					 if(image == null)
					 {
						 unknownImages.add(imageControl);
						 unknownDevicesImages.put(imageControl, lastDevice());
					 }
					 
					 else
					 {
						 imageControl.setIcon(image);
						 
						 lastDevice().setImage(image);
					 }
				 }
				 
				 else
					 lastDevice().setImage(imageControl.getIcon());
			 }
			 
			 removeLastState();
		 }
		 else
			 baseEndElement(uri, localName, qName);
	}	
	
	public void characters(char buf[], int offset, int len)	throws SAXException 
	{
		// SAX may deliver one element's text in several calls, so each branch appends rather than
		// assigns.
		String s = new String(buf, offset, len);
		
		switch(state)
		{
			case STATE_DEVICES_DEVICE_ID:
			case STATE_DEVICES_DEVICE_GUID:
			case STATE_DEVICES_DEVICE_DATEBEGIN:			
			case STATE_DEVICES_DEVICE_DATEEND:
			case STATE_DEVICES_DEVICE_TYPE:
			case STATE_DEVICES_DEVICE_DEFAULTDISCRIMINATOR:
			case STATE_DISCRIMINATORS_DISCRIMINATOR_ID:
			case STATE_DISCRIMINATORS_DISCRIMINATOR_HOUR:
			case STATE_LOGGERS_LOGGER_TYPE:
			case STATE_NAME:
			case STATE_DEVICES_DEVICE_DIRECTVARS_TAG:
			
				textStr = textStr == null ? s : textStr + s; break;
			
			case STATE_DEVICES_DEVICE_LOGGER_TAG: 		
			case STATE_DEVICES_DEVICE_ENABLED:
			case STATE_DEVICES_DEVICE_VISIBLE:
			case STATE_DEVICES_DEVICE_CANSELECT:
			case STATE_DEVICES_DEVICE_DISCRIMINABLE:
			case STATE_DEVICES_DEVICE_EVENT:
			case STATE_DEVICES_DEVICE_FORCED:
			case STATE_DEVICES_DEVICE_SCADA:
			case STATE_DEVICES_DEVICE_REPORT:
			case STATE_LOGGERS_LOGGER_ALLOWDISCRIMINATOR:
			
				textBoolean = textBoolean == null ? s : textBoolean + s; break;
				
			// Tree device text goes straight into the node's id. In STATE_DEVICE this includes the
			// whitespace between child elements, which the closing </device> trims.
			case STATE_DEVICE_ID:
			case STATE_DEVICE:
				groups.lastElement().getValue().setId(groups.lastElement().getValue().getId() == null ? s : groups.lastElement().getValue().getId() + s);
				break;
		
			// Text in any other state, including STATE_TEXT content, goes to the base handler.
			default:
				baseCharacters(buf, offset, len); break;
		}	 
	}	
}
