/*
 * Extends the base device info with a file name, begin and end date strings and a list of file
 * names. clone builds a copy through the copy constructor and then copies these extra fields onto
 * it. getText wraps the base text in HTML and adds the localized begin and end dates when the
 * device has records. getXMLContent appends the optional elements after the base device XML.
 * toDeviceInfo turns the date strings into dates on the base result.
 */
package SelvoVan.Base;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;

import java.util.Vector;

public class PVDeviceInfoFile extends PVDeviceInfo 
{
	//attributes
	private String filename = null;
	private String dateBegin = null;
	private String dateEnd = null;
	/**
	 * addFile skips nulls, so this list never holds null; clone re-adds each name, so the copy has
	 * its own list.
	 */
	private Vector<String> files = new Vector<String>();
	
	public PVDeviceInfoFile(PVDeviceInfo info)
	{
		super(info);
	}
	
	@Override
	public PVDeviceInfo clone() 
	{
		// The constructor only passes this to the superclass, so the subclass fields are set one
		// by one below.
		PVDeviceInfoFile clone = new PVDeviceInfoFile(this);
		clone.setFilename(this.filename);
		clone.setDateBegin(this.dateBegin);
	    clone.setDateEnd(this.dateEnd);
	    
	    for (String file : files)
	    	clone.addFile(file);
		return clone;
	}
	//getters and setters
	/**
	 * get filename 
	 * @return
	 */
	public String getFilename() 
	{
		return filename;
	}
	
	/**
	 * set filename 
	 * @param filename
	 */
	public void setFilename(String filename) 
	{
		this.filename = filename;
	}
	
	/**
	 * get dateBegin
	 * @return
	 */
	public String getDateBegin() 
	{
		return dateBegin;
	}
	
	/**
	 * set dateBegin
	 * @param dateBegin
	 */
	public void setDateBegin(String dateBegin) 
	{
		this.dateBegin = dateBegin;
	}
	
	/**
	 * get dateEnd
	 * @return
	 */
	public String getDateEnd() 
	{
		return dateEnd;
	}
	
	/**
	 * set dateEnd
	 * @param dateEnd
	 */
	public void setDateEnd(String dateEnd) 
	{
		this.dateEnd = dateEnd;
	}
	
	public void addFile(String i)
	{
		if (i == null)
			return;
		files.add(i);
	}
	
	@Override
	public String getText(String path) 
	{
		String s = super.getText(path, true);
		// When the base text is null, callers get an empty string instead of an HTML shell.
		if (s == null)
			return "";
	
		StringBuffer bf = new StringBuffer();
		bf.append("<html><body><left>");
		bf.append(s);
		if (this.isHasRecords())
		{
			bf.append(Language.get("IDS_15143") + " : ");
			// A missing date prints "?" instead of being passed to the formatter.
			bf.append(this.dateBegin == null ? "?" : Circontrol.getTextDate(dateBegin, "dd/MM/yyyy HH:mm:ss"));
			bf.append("<br>");
			bf.append(Language.get("IDS_15144") + " : ");
			bf.append(this.dateEnd == null ? "?" : Circontrol.getTextDate(dateEnd, "dd/MM/yyyy HH:mm:ss"));
		}
		bf.append("</left></body></html>");
		return bf.toString();
	}
	
	/**
	 * get device info content
	 * @return
	 */
	public String getXMLContent() 
	{
		StringBuffer bf = new StringBuffer();
		bf.append(getDeviceXMLContent());
		// Each element is written only when its value is set; only the filename and file entries
		// go through escapeXml.
		if (this.filename != null)
			bf.append("<deviceFile>"+AbstractView.escapeXml(filename)+"</deviceFile>");
		
		if (this.dateBegin != null)
			bf.append("<dateBegin>"+dateBegin+"</dateBegin>");
		
		if (this.dateEnd != null)
			bf.append("<dateEnd>"+dateEnd+"</dateEnd>");
		
		// The files wrapper is left out entirely when no file was added.
		if (!files.isEmpty())
		{
			bf.append("<files>");
			for (String file : files)
			{
				bf.append("<file>"+AbstractView.escapeXml(file)+"</file>");
			}
			bf.append("</files>");
		}
		return bf.toString();
	}
	@Override
	public DeviceInfo toDeviceInfo() 
	{
		DeviceInfo info = super.toDeviceInfo();
		// Only dates that are set overwrite the values on the base result.
		if (this.dateBegin != null)
			info.setDateBegin(Circontrol.getDate(this.dateBegin));
		
		if (this.dateEnd != null)
			info.setDateEnd(Circontrol.getDate(this.dateEnd));
		
		return info;
	}
}
