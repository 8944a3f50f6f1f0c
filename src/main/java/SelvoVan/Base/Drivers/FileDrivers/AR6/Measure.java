/*
 * Stores a path, a name and a description, and inherits the memory-file and downloaded-file lists
 * of FileContainer. getXmlContent writes the path and the memory files as a measure element, and
 * toString builds a short label from the name and the description.
 */
package SelvoVan.Base.Drivers.FileDrivers.AR6;

import SelvoVan.Base.Drivers.FileContainer;
import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;

public class Measure extends FileContainer
{
	private String devicePath;
	private String name;
	private String description;
	
	public Measure()
	{
		this( null );
	}

	/**
	 * A null source leaves all three strings null and adds no files; otherwise it copies the
	 * strings and passes the source's own file objects to addFile, memory files first.
	 */
	public Measure( Measure od )
	{
		if( od == null)
		{
			this.devicePath = null;
			this.name = null;
			this.description = null;
		}else
		{
			this.devicePath = od.getDevicePath();
			this.name = od.getName();
			this.description = od.getDescription();
		
			for( MemoryFile mf : od.getMemoryFiles() )
				this.addFile( mf );	
			for( DownloadedFile df : od.getDownloadedFiles() )
				this.addFile( df );	
		}
	}
	
	
	public String getDevicePath()
	{
		return devicePath;
	}

	public void setDevicePath(String devicePath)
	{
		this.devicePath = devicePath;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Writes only devicePath and the memory files; name, description and the downloaded files do
	 * not appear in the output.
	 */
	public String getXmlContent( String dir ) 
	{
		StringBuffer content = new StringBuffer();
		
		//CABECERA XML
		content.append( "<measure>" ); 
		
		//INFORMACION GENERAL
		content.append( "<devicePath>"+( ( devicePath != null) ? devicePath : "" )+"</devicePath>" );
		
		//OSCILOGRAFIAS Y REGISTROS
		content.append( "<files>" );
		// Each memory file writes its own XML, with null as the first argument and dir passed
		// through unchanged.
		for( MemoryFile mf : memoryFiles )
			content.append( mf.getXMLContent(null,dir) );
		content.append( "</files>" );
		
		content.append( "</measure>" );
		
		return content.toString();
	}
	
	public String toString()
	{
		// With name null and description "B" the result is "? (B)"; with name "A" and no
		// description it is just "A".
		String result = ( name == null ) ? "?" : name;
		
		if( description != null)
			result += " (" + description + ")";
		
		return result;
	}
	
	
	
	
	
}
