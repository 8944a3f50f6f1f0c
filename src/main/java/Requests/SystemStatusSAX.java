/*
 * Reads a systemStatus XML document into counters (device status, active events, actions,
 * remaining demo time) and identifier strings (system, SCADA, report, device) that the getters
 * return after the parse. It runs its own state machine. startElement accepts a known child only
 * directly under systemStatus and clears its buffer, characters appends text for the current leaf,
 * and endElement parses numbers or keeps strings and returns to STATE_SYSTEMSTATUS. An
 * unrecognised child of systemStatus is skipped with all its nested elements, while any other
 * misplaced tag aborts the parse with a SAXException.
 */
package Requests;

import Base.Language;
import Base.StatusBarInterface;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SystemStatusSAX extends DefaultHandler implements StatusBarInterface {

	private final int STATE_NONE = 0;
	private final int STATE_SYSTEMSTATUS = 1;
	private final int STATE_DEVICESTATUS = 2;
	private final int STATE_ACTIVEEVENTS = 3;
	private final int STATE_DEMOTIME = 4;
	private final int STATE_SCADAID = 5;
	private final int STATE_DEVICEID = 6;
	private final int STATE_REPORTID = 7;
	private final int STATE_ACTIONS = 8;
	private final int STATE_UNKNOWN_LEAF = 9;
	private final int STATE_SYSTEMID = 10;

	private int state = STATE_NONE;
	/**
	 * State to return to once the unknown child closes; it is only ever set to STATE_SYSTEMSTATUS.
	 */
	private int lastState = STATE_NONE;
	/**
	 * Stack of open element names inside a skipped unknown child; it is non-empty exactly while
	 * state is STATE_UNKNOWN_LEAF.
	 */
	private Vector<String> unknownLeaf = new Vector<String>();
	/**
	 * Numeric defaults stay when the element is absent: device status 1, events and actions 0, and
	 * demo time -1, which SystemStatusThread shows as no demo time.
	 */
	private int deviceStatusInteger = 1;
	private String deviceStatus = null;
	private int activeEventsInteger = 0;
	private String activeEvents = null;
	private int actionsInteger = 0;
	private String actions = null;
	private int demoTimeInteger = -1;
	private String demoTime = null;
	/**
	 * Identifier strings stay null when their element is missing or empty.
	 */
	private String scadaId = null;
	private String reportId = null;
	private String deviceId = null;
	private String systemId = null;

	public SystemStatusSAX()
	{
		super();
	}

	public int getDeviceStatus()
	{
		return deviceStatusInteger;
	}
	public int getActiveEvents()
	{
		return activeEventsInteger;
	}
	public int getActions()
	{
		return actionsInteger;
	}
	public int getDemoTime()
	{
		return demoTimeInteger;
	}
	public String getScadaId(){
		return scadaId;
	}
	public String getReportId(){
		return reportId;
	}
	public String getDeviceId(){
		return deviceId;
	}
	public String getSystemId(){
		return systemId;
	}
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(name.equals("systemStatus") && state == STATE_NONE)
		{
			state = STATE_SYSTEMSTATUS;
		} else if(name.equals("deviceStatus") && state == STATE_SYSTEMSTATUS)
		{
			deviceStatus = null;
			state = STATE_DEVICESTATUS;
		} else if(name.equals("activeEvents") && state == STATE_SYSTEMSTATUS)
		{
			activeEvents = null;
			state = STATE_ACTIVEEVENTS;
		} else if(name.equals("actions") && state == STATE_SYSTEMSTATUS)
		{
			actions = null;
			state = STATE_ACTIONS;
		} else if(name.equals("demoTime") && state == STATE_SYSTEMSTATUS)
		{
			demoTime = null;
			state = STATE_DEMOTIME;
		} else if(name.equals("systemId") && state == STATE_SYSTEMSTATUS)
		{
			systemId = null;
			state = STATE_SYSTEMID;
		} else if(name.equals("scadaId") && state == STATE_SYSTEMSTATUS)
		{
			scadaId = null;
			state = STATE_SCADAID;
		} else if(name.equals("reportId") && state == STATE_SYSTEMSTATUS)
		{
			reportId = null;
			state = STATE_REPORTID;
		} else if(name.equals("deviceId") && state == STATE_SYSTEMSTATUS)
		{
			deviceId = null;
			state = STATE_DEVICEID;
		} else if(state == STATE_SYSTEMSTATUS)
		{
			lastState = state;
			state = STATE_UNKNOWN_LEAF;
			// Entering an unknown child of systemStatus pushes its name; for example
			// <extra><a/></extra> pushes extra, then a, and pops both again on close.
			if(unknownLeaf.size() == 0)
				unknownLeaf.add(name);
			else
				throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")"
						+ ": <" + name + ">");
		} else if (state == STATE_UNKNOWN_LEAF)
		{
			// Everything nested inside the unknown child is accepted whatever its name.
			unknownLeaf.add(name);
		} else
			throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")"
					+ ": <" + name + ">");
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException{
		try {
			if(name.equals("systemStatus") && state == STATE_SYSTEMSTATUS)
			{
				state = STATE_NONE;
			} else if(name.equals("deviceStatus") && state == STATE_DEVICESTATUS)
			{
				// Integer.parseInt throws NumberFormatException on null, so an empty element fails
				// the parse; surrounding whitespace such as " 3 " also fails because the text is
				// not trimmed.
				deviceStatusInteger = Integer.parseInt(deviceStatus);
				state = STATE_SYSTEMSTATUS;
			} else if(name.equals("activeEvents") && state == STATE_ACTIVEEVENTS)
			{
				activeEventsInteger = Integer.parseInt(activeEvents);
				state = STATE_SYSTEMSTATUS;
			} else if(name.equals("actions") && state == STATE_ACTIONS)
			{
				actionsInteger = Integer.parseInt(actions);
				state = STATE_SYSTEMSTATUS;
			} else if(name.equals("demoTime") && state == STATE_DEMOTIME )
			{
				demoTimeInteger = Integer.parseInt(demoTime);
				state = STATE_SYSTEMSTATUS;
			} else if(name.equals("systemId") && state == STATE_SYSTEMID)
			{
				// String identifiers need no conversion; characters already filled them.
				state = STATE_SYSTEMSTATUS;
			} else if(name.equals("scadaId") && state == STATE_SCADAID)
			{
				state = STATE_SYSTEMSTATUS;
			} else if(name.equals("reportId") && state == STATE_REPORTID)
			{
				state = STATE_SYSTEMSTATUS;
			} else if(name.equals("deviceId") && state == STATE_DEVICEID)
			{
				state = STATE_SYSTEMSTATUS;
			} else if(state == STATE_UNKNOWN_LEAF)
			{
				if(unknownLeaf.size() == 0)
					throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")"
							+ ": <" + name + ">");
				else if(unknownLeaf.lastElement().equals(name))
				{
					// Pops the matching name; once the stack empties the unknown child has closed
					// and parsing resumes under systemStatus.
					unknownLeaf.remove(unknownLeaf.size()-1);
					if(unknownLeaf.size() == 0)
						state = lastState;
				}
				else
					throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")"
							+ ": <" + name + ">");
			} else
				throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")"
						+ ": <" + name + ">");
		} catch(NumberFormatException e)
		{
			// Rewraps number errors as SAXException carrying the element name and parse message,
			// so they reach the parser's caller like any other parse failure.
			throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": "
					+ name + " (" + e.getMessage() + ")");
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String s = new String(ch, start, length);
		// Text outside the eight leaf states, including text inside unknown children, is dropped.
		if(state == STATE_DEVICESTATUS)
		{
			deviceStatus = (deviceStatus == null) ? s : deviceStatus + s;
		} else if(state == STATE_ACTIVEEVENTS)
		{
			activeEvents = (activeEvents == null) ? s : activeEvents + s;
		} else if(state == STATE_ACTIONS)
		{
			actions = (actions == null) ? s : actions + s;
		} else if(state == STATE_DEMOTIME)
		{
			demoTime = (demoTime == null) ? s : demoTime + s;
		} else if(state == STATE_SYSTEMID)
		{
			systemId = (systemId == null) ? s : systemId + s;
		} else if(state == STATE_SCADAID)
		{
			scadaId = (scadaId == null) ? s : scadaId + s;
		} else if(state == STATE_REPORTID)
		{
			reportId = (reportId == null) ? s : reportId + s;
		} else if(state == STATE_DEVICEID)
		{
			deviceId = (deviceId == null) ? s : deviceId + s;
		}
	}
}
