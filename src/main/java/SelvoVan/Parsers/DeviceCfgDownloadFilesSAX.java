/*
 * Reads a downloadCfg XML document with a SAX state machine and collects a list of DownloadedFile
 * records and a list of time zone names. startElement appends a new DownloadedFile for each file
 * tag and clears a text buffer for each leaf. characters accumulates the leaf text. endElement
 * stores that text on the file appended last, or adds a timeZone to the name list, then steps back
 * to the parent state. Unmatched tags go to the BaseSAX handlers, and both getters return new
 * Vectors rather than the parser's own.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;

import Requests.BaseSAX;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceCfgDownloadFilesSAX extends BaseSAX
{	
	/**
	 * Each state names one position in the tag tree under downloadCfg. The file leaf states are
	 * entered only from STATE_DOWNLOADEDFILES_FILE.
	 */
	protected final int STATE_BASETAG				= 100;
	protected final int STATE_DOWNLOADEDFILES		= 101;
	protected final int STATE_DOWNLOADEDFILES_FILE	= 102;
	protected final int STATE_DOWNLOADEDFILES_FILE_TYPE			= 103;
	protected final int STATE_DOWNLOADEDFILES_FILE_DEVICE		= 104;
	protected final int STATE_DOWNLOADEDFILES_FILE_USERFILE		= 105;
	protected final int STATE_DOWNLOADEDFILES_FILE_DRIVERNAME	= 106;
	private final int STATE_DOWNLOADEDFILES_FILE_DATEBEGIN		= 107;
	private final int STATE_DOWNLOADEDFILES_FILE_DATEEND		= 108;
	protected final int STATE_DOWNLOADEDFILES_FILE_ERRORCODE	= 109;
	protected final int STATE_DOWNLOADEDFILES_FILE_WARNINGCODE	= 110;
	protected final int STATE_DOWNLOADEDFILES_FILE_HASRECORDS	= 111;
	
	/**
	 * Time zone states: timeZone elements are read only while inside olsonTimeZones.
	 */
	protected final int STATE_OLSONTIMEZONES			= 120;
	protected final int STATE_OLSONTIMEZONES_TIMEZONE 	= 121;

	/**
	 * Filled during parsing. STATE_DOWNLOADEDFILES_FILE is set right after a new DownloadedFile is
	 * appended here, and file leaf states are entered only from that state, so lastElement in
	 * endElement finds the file that is currently open.
	 */
	protected Vector<DownloadedFile> downloadedFiles 	= new Vector<DownloadedFile>();
	/**
	 * Holds the text of each timeZone element, in document order.
	 */
	protected Vector<String> olsonTimeZones 			= new Vector<String>();

	/**
	 * Builds a new Vector holding clone() of each entry. Adding or removing entries in the result
	 * does not change the parser's list. Call it after parsing ends, since the list grows while
	 * the parse runs.
	 */
	public Vector<DownloadedFile> getDownloadedFiles() 
	{
		Vector<DownloadedFile> downloadedFiles = new Vector<DownloadedFile>();
		
		for (DownloadedFile downloadedFile : this.downloadedFiles)
			downloadedFiles.add(downloadedFile.clone());
		
		return downloadedFiles;
	}
	
	/**
	 * Copies each name into a new String inside a new Vector.
	 */
	public Vector<String> getOlsonTimeZones() 
	{
		Vector<String> olsonTimeZones = new Vector<String>();
		
		for (String olsonTimeZone : this.olsonTimeZones)
			olsonTimeZones.add(new String(olsonTimeZone));
		
		return olsonTimeZones;
	}
	
	/**
	 * Each branch matches both the tag name and the current state. Leaf branches reset the buffer
	 * that characters will fill, and the null marks the first chunk of that element.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  	{
		if (qName.equals("downloadCfg") 				&& state == STATE_NONE							) 	{ state = STATE_BASETAG;												}	
		else if (qName.equals("olsonTimeZones")			&& state == STATE_BASETAG				) 	{ state = STATE_OLSONTIMEZONES;											}	
		else if (qName.equals("timeZone")				&& state == STATE_OLSONTIMEZONES		) 	{ textStr = null; state = STATE_OLSONTIMEZONES_TIMEZONE;				}	
		else if (qName.equals("files") 					&& state == STATE_BASETAG				) 	{ state = STATE_DOWNLOADEDFILES;										}
		else if (qName.equals("file") 					&& state == STATE_DOWNLOADEDFILES		) 	{ downloadedFiles.add(new DownloadedFile()); state = STATE_DOWNLOADEDFILES_FILE;}
		
		else if (qName.equals("type") 					&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textStr = null; state = STATE_DOWNLOADEDFILES_FILE_TYPE;					}
		else if (qName.equals("deviceFile") 			&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textStr = null; state = STATE_DOWNLOADEDFILES_FILE_DEVICE;				}
		else if (qName.equals("userFile") 				&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textStr = null; state = STATE_DOWNLOADEDFILES_FILE_USERFILE;				}
		else if (qName.equals("driverName") 			&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textStr = null; state = STATE_DOWNLOADEDFILES_FILE_DRIVERNAME;			}
		else if (qName.equals("dateBegin") 				&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textStr = null; state = STATE_DOWNLOADEDFILES_FILE_DATEBEGIN;				}
		else if (qName.equals("dateEnd") 				&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textStr = null; state = STATE_DOWNLOADEDFILES_FILE_DATEEND;				}
		else if (qName.equals("hasRecords") 			&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textBoolean = null; state = STATE_DOWNLOADEDFILES_FILE_HASRECORDS;		}
		else if (qName.equals("errorCode") 				&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textInteger = null; state = STATE_DOWNLOADEDFILES_FILE_ERRORCODE;			}
		else if (qName.equals("warningCode") 			&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ textInteger = null; state = STATE_DOWNLOADEDFILES_FILE_WARNINGCODE;		}
		
		else
		{
			// Tags that do not match, or that appear outside their expected parent, go to
			// baseStartElement.
			baseStartElement(uri, localName, qName, attributes, true);
		}	
	}
	
	/**
	 * This mirrors startElement: each leaf writes its buffer and returns to its parent state. A
	 * timeZone with no text leaves textStr null and is skipped, so the name list never receives
	 * null.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Closing downloadCfg returns to STATE_NONE, and the collected lists stay available to the
		// getters.
		if (qName.equals("downloadCfg") 				&& state == STATE_BASETAG				) 	{ state = STATE_NONE;														}	
		else if (qName.equals("olsonTimeZones")			&& state == STATE_OLSONTIMEZONES		) 	{ state = STATE_BASETAG;											}	
		else if (qName.equals("timeZone")				&& state == STATE_OLSONTIMEZONES_TIMEZONE) 	{ if (textStr != null) olsonTimeZones.add(textStr); state = STATE_OLSONTIMEZONES;		}	
		else if (qName.equals("files") 					&& state == STATE_DOWNLOADEDFILES		) 	{ state = STATE_BASETAG;											}
		else if (qName.equals("file") 					&& state == STATE_DOWNLOADEDFILES_FILE	) 	{ state = STATE_DOWNLOADEDFILES;									}
		
		else if (qName.equals("type") 					&& state == STATE_DOWNLOADEDFILES_FILE_TYPE			) 	
																							{ downloadedFiles.lastElement().setType(textStr); 		state = STATE_DOWNLOADEDFILES_FILE;	}
		else if (qName.equals("deviceFile") 			&& state == STATE_DOWNLOADEDFILES_FILE_DEVICE		) 	
																							{ downloadedFiles.lastElement().setFileName(textStr); 	state = STATE_DOWNLOADEDFILES_FILE;	}
		else if (qName.equals("userFile") 				&& state == STATE_DOWNLOADEDFILES_FILE_USERFILE		) 	
																							{ downloadedFiles.lastElement().setUserFileName(textStr);state = STATE_DOWNLOADEDFILES_FILE;}
		else if (qName.equals("driverName") 			&& state == STATE_DOWNLOADEDFILES_FILE_DRIVERNAME	) 	
																							{ downloadedFiles.lastElement().setDriverName(textStr);state = STATE_DOWNLOADEDFILES_FILE;	}
		else if (qName.equals("dateBegin")				&& state == STATE_DOWNLOADEDFILES_FILE_DATEBEGIN	) 	
																							{ downloadedFiles.lastElement().setBeginDate(textStr);	state = STATE_DOWNLOADEDFILES_FILE;	}
		else if (qName.equals("dateEnd")				&& state == STATE_DOWNLOADEDFILES_FILE_DATEEND		) 	
																							{ downloadedFiles.lastElement().setEndDate(textStr);	state = STATE_DOWNLOADEDFILES_FILE; }
		else if (qName.equals("hasRecords")				&& state == STATE_DOWNLOADEDFILES_FILE_HASRECORDS	) 	{ downloadedFiles.lastElement().setHasRecords(Circontrol.getBoolean(textBoolean));
																															// The hasRecords text is converted by
																															// Circontrol.getBoolean only here, at the closing
																															// tag.
																															state = STATE_DOWNLOADEDFILES_FILE;	}
		else if (qName.equals("errorCode")				&& state == STATE_DOWNLOADEDFILES_FILE_ERRORCODE	) 	{ downloadedFiles.lastElement().setErrorCode(Circontrol.getInteger(textInteger, qName));
																															// errorCode and warningCode are parsed from the
																															// integer buffer, with qName passed along to
																															// Circontrol.getInteger.
																															state = STATE_DOWNLOADEDFILES_FILE;	}
		else if (qName.equals("warningCode")			&& state == STATE_DOWNLOADEDFILES_FILE_WARNINGCODE	) 	{ downloadedFiles.lastElement().setWarningCode(Circontrol.getInteger(textInteger, qName));
																															state = STATE_DOWNLOADEDFILES_FILE;	}
		
		

		else
		{
			// Closing tags that match no branch go to baseEndElement.
			baseEndElement(uri, localName, qName);
		}	
	}

	/**
	 * Appends each chunk of element text to the buffer that belongs to the current state, because
	 * SAX may split one element's text across several calls.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String theString = new String(ch, start, length);
		
		switch (state)
		{
			case STATE_DOWNLOADEDFILES_FILE_DEVICE:		
			case STATE_DOWNLOADEDFILES_FILE_TYPE:		
			case STATE_DOWNLOADEDFILES_FILE_DATEEND:	
			case STATE_DOWNLOADEDFILES_FILE_DATEBEGIN:	
			case STATE_OLSONTIMEZONES_TIMEZONE:		
			case STATE_DOWNLOADEDFILES_FILE_USERFILE:  
			// Raw text accumulates in rawStr, and textStr is recomputed from all of it each time.
			// Chunks "Eu" and "rope" give rawStr "Europe", converted by XML2TXT.
			case STATE_DOWNLOADEDFILES_FILE_DRIVERNAME: rawStr = (textStr == null) ? theString : rawStr + theString; 
														textStr = Circontrol.XML2TXT(rawStr);
														break;
			case STATE_DOWNLOADEDFILES_FILE_ERRORCODE:	
			case STATE_DOWNLOADEDFILES_FILE_WARNINGCODE:
														// Digits are collected as text, so "4" then "2"
														// gives "42", which is parsed when the element
														// closes.
														textInteger = (textInteger == null) ? theString : textInteger + theString; 
														break;
														
			// Boolean text accumulates unconverted until endElement.
			case STATE_DOWNLOADEDFILES_FILE_HASRECORDS:	textBoolean = (textBoolean == null) ? new String(ch, start, length) : textBoolean + new String(ch, start, length); 
														break;
														
			default:		// parte dos comandos padrão 
							baseCharacters(ch, start, length); 
							break;
		}
	}
}
