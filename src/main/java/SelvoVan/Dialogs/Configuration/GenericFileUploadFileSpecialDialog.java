/*
 * Sends a set of local files to a device through a dialog that is never shown, then reports the
 * result for each file in message boxes. sendFiles keeps the files that exist and describes each
 * one as a MemoryFile (folder, upper-case type, name without extension). It builds XML with
 * GENERICFILEDriver and passes it to putCommand, and parseXmlResponse sorts the device reply into
 * downloaded names, warnings and errors. When an error asks for an Olson time zone, the user picks
 * one and the same files are sent again with it. Callers read the lists and isDoReset() after
 * sendFiles returns.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Language;

import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.GENERICFILE.GENERICFILEDriver;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.TimeZoneFilesSelectionDialog;
import SelvoVan.Parsers.DeviceCfgDownloadFilesSAX;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * At the end of sendFiles, hasError() tells you whether there were problems, and getFilesNamesDownloaded() contains the list of successful files.
 */
public class GenericFileUploadFileSpecialDialog extends GenericDialog
{
	/**
	 * Set once any file in a reply succeeds; the retry in sendFiles clears the lists but not this
	 * flag, so it stays true.
	 */
	private boolean doReset;
	private java.io.File files[];
	/**
	 * Driver names of the files the device accepted, in reply order.
	 */
	private Vector<String> filesNamesDownloaded;
	/**
	 * Reply entries with any error code other than ERROR_NONE; sendFiles scans them to build
	 * messages and to detect ERROR_LTCFILES.
	 */
	private Vector<DownloadedFile> filesErrors;
	/**
	 * Successful entries whose warning code is above WARNING_NONE; each such file is also listed
	 * in filesNamesDownloaded.
	 */
	private Vector<DownloadedFile> filesWarnings;
	/**
	 * Olson zones offered by the device in an error reply; null until such a reply has been
	 * parsed.
	 */
	private Vector<String> olsonTimeZones;
//=============================================================================================================
	public GenericFileUploadFileSpecialDialog(java.awt.Window owner, PVDeviceInfo pvDeviceInfo, Vector<PVDeviceInfo> pvDeviceInfoList, java.io.File[] files)
	{
		super(owner, pvDeviceInfo, pvDeviceInfoList);
		setAutoConfig(false);
		if (files != null)
		{
			// Builds a new array of new File objects from absolute paths, so later changes to the
			// caller's array do not reach sendFiles; with null, files stays null and sendFiles
			// returns false.
			this.files = new java.io.File[files.length];
			for (int i=0; i<this.files.length; i++)
				this.files[i] = new java.io.File(files[i].getAbsolutePath());
		}
		this.doReset = false;
		this.filesNamesDownloaded = new Vector<String>();
		this.filesErrors = new Vector<DownloadedFile>();
		this.filesWarnings = new Vector<DownloadedFile>();
	}
//=============================================================================================================
	/**
	 *
	 * @param file the file whose type is wanted
	 * @return the string of the extension of the <code>file</code> in capital letters, CFG being reported as CMT
	 */
	private String getFileType(java.io.File file)
	{
		// Takes the text after the last dot, upper-cased: "site.cfg" gives "CFG", which is then
		// reported as "CMT". With no dot, lastIndexOf is -1, so the whole name is used and
		// "README" gives "README".
		String type = file.getName().substring(file.getName().lastIndexOf(".")+1).toUpperCase();
		return ("CFG".equals(type) ? "CMT" : type);
	}
//=============================================================================================================
	/**
	 * @see GenericDialog.getUriParams()
	 */
	@Override
	protected String getUriParams(boolean addQuestionMarkKey)
	{
		// The one-element array lets addUriParam append to params[0]. Once any addUriParam call
		// returns true, the flag stays false for the later calls, so the question mark key is
		// asked for at most up to the first such parameter.
		String params[] = {""};
		addQuestionMarkKey &= !addUriParam(params, "id", deviceInfo.getId(), addQuestionMarkKey);
		addQuestionMarkKey &= !addUriParam(params, "driver", deviceInfo.getDriver(), addQuestionMarkKey);
		addQuestionMarkKey &= !addUriParam(params, "name", deviceInfo.getName(), addQuestionMarkKey);
		addQuestionMarkKey &= !addUriParam(params, "olsonZone", deviceInfo.getOlsonTimeZone(), addQuestionMarkKey);
		return params[0];
	}
//=============================================================================================================
	/**
	 * @see GenericDialog.parseXmlResponse()
	 */
	@Override
	protected void parseXmlResponse(String response)
	{
		DeviceCfgDownloadFilesSAX deviceCfgDownloadFiles = null;

		// Any failure below is only printed to standard output, and the lists keep only the
		// entries added before it.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		if (factory != null)
		{
			try
			{
				// the response comes from the device: do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();
				if (parser != null)
				{
					// The reply text is turned into UTF-8 bytes so the SAX parser can read it as a
					// stream.
					java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(response.getBytes("UTF-8"));
					deviceCfgDownloadFiles = new DeviceCfgDownloadFilesSAX();
					parser.parse(bais, deviceCfgDownloadFiles);
					Vector<DownloadedFile> list = deviceCfgDownloadFiles.getDownloadedFiles();

					for (DownloadedFile downloadedFile : list)
					{
						// Only ERROR_NONE counts as success. Any other code sets the error message
						// and puts the file in the error list, whatever its warning code.
						switch (downloadedFile.getErrorCode())
						{
							case DownloadedFile.ERROR_NONE:	// no error
								this.filesNamesDownloaded.add(downloadedFile.getDriverName());
								if (downloadedFile.getWarningCode() > DownloadedFile.WARNING_NONE)
									this.filesWarnings.add(downloadedFile);
								// A single success sets doReset, even when other files in the same
								// reply fail.
								this.doReset = true;
								break;
							default:
								super.setErrorMsg("ERROR");
								this.filesErrors.add(downloadedFile);
								break;
						}
					}
					// The zone list is kept only when hasError() is true, which is the case in
					// which sendFiles may open the time zone dialog with it.
					if (hasError())
						this.olsonTimeZones = deviceCfgDownloadFiles.getOlsonTimeZones();
				}
			}
			catch(NullPointerException npe){System.out.println(getClass().getName()+" : "+npe.getMessage());}
			catch (SAXException e){System.out.println(getClass().getName()+" : "+e.getMessage());}
			catch (IOException e){System.out.println(getClass().getName()+" : "+e.getMessage());}
			catch (ParserConfigurationException e){System.out.println(getClass().getName()+" : "+e.getMessage());}
		}
	}
//=============================================================================================================
	public Vector<DownloadedFile> getFileErrors()
	{
		// Returns the field itself, not a copy; a retry in sendFiles clears it in place.
		return this.filesErrors;
	}
//=============================================================================================================
	public Vector<DownloadedFile> getFileWarnings()
	{
		return this.filesWarnings;
	}
//=============================================================================================================
	@Override
	public void setVisible(boolean b)
	{
		// Every call hides the dialog, true included; results are shown only through JOptionPane
		// boxes parented on it.
		super.setVisible(false);
	}
//=============================================================================================================
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
	}
//=============================================================================================================
	public Vector<String> getFilesNamesDownloaded()
	{
		return this.filesNamesDownloaded;
	}
//=============================================================================================================
	public boolean isDoReset()
	{
		// True once any reply has listed a file with ERROR_NONE.
		return this.doReset;
	}
//=============================================================================================================
	/**
	 * At the end, hasError() tells you if there were problems, and getFilesNamesDownloaded() contains the list of successful files.
	 */
	@SuppressWarnings({"StringConcatenationInLoop", "StringConcatenationMissingWhitespace"})
	public boolean sendFiles()
	{
		// Without a file array there is nothing to send: false, with no message.
		if (files == null)
			return false;

		java.io.File file = null;
		MemoryFile memoryFileCMT = null;
		MemoryFile memoryFileCFG = null;
		MemoryFile memoryFileIPF = null;
		String sMsgError = null;
		MemoryFile memoryFile;
		boolean hasOlsonTimeZoneError = false;

		Vector<java.io.File> filesToSend = new Vector<java.io.File>();
		for (int i=0; i<files.length; i++)
		{
			// Missing files are dropped silently; if none exist the method returns false with no
			// message.
			if (files[i].exists())
				filesToSend.add(files[i]);
		}
		if (filesToSend.isEmpty())
			return false;

		Vector<MemoryFile> memoryFilesToSend = new Vector<MemoryFile>();
		for(java.util.Iterator<java.io.File> iterator = filesToSend.iterator(); iterator.hasNext();)
		{
			file = iterator.next();
			memoryFile = new MemoryFile();
			String fileName = file.getName();
			// The folder is the absolute path cut before the last occurrence of the file name,
			// keeping the trailing separator: "/data/cfg/site.cfg" gives "/data/cfg/".
			String fileFolder = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(file.getName()));
			// The name is stored without "."+extension at its end: "site.cfg" gives "site". A name
			// without a dot has no such suffix and is kept whole.
			String fileExtension = file.getName().substring(fileName.lastIndexOf(".")+1);

			memoryFile.setAbsolutePath(fileFolder);
			memoryFile.setType(getFileType(file));
			memoryFile.setFileName(fileName.replaceAll("\\."+fileExtension+"$", ""));
			memoryFilesToSend.add(memoryFile);
		}

		String xmlSent = GENERICFILEDriver.createXMLToSend(memoryFilesToSend, memoryFilesToSend);
		// The lists are read right after putCommand returns, so they must already be filled by
		// parseXmlResponse; true here counts as success.
		if (putCommand(DOWNLOAD_FILES, xmlSent))
		{
			// Warnings are listed in one box, one line per file, before the success box.
			if (!this.filesWarnings.isEmpty())
			{
				sMsgError = "";
				for (DownloadedFile downloadedFile : this.filesWarnings)
					sMsgError += Language.get("IDS_20020")+" "+downloadedFile.getFileTitle()+" : "+DownloadedFile.getWarningMessage(deviceInfo.getDriver(), downloadedFile.getWarningCode())+"\n";
				JOptionPane.showMessageDialog(this, sMsgError, Language.get("IDS_20028"), JOptionPane.WARNING_MESSAGE);
			}
			JOptionPane.showMessageDialog(this, Language.get("IDS_20009"), Language.get("IDS_20028"), JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			// A failed command with an empty error list ends with false and no message.
			if (!this.filesErrors.isEmpty())
			{
				// The loop stops at the first ERROR_LTCFILES entry, and that case switches to the
				// time zone flow instead of showing the messages.
				for (DownloadedFile downloadedFile : this.filesErrors)
				{
					// ERROR_LTCFILES: the device asks for an Olson time zone
					if (downloadedFile.getErrorCode() == DownloadedFile.ERROR_LTCFILES)
					{
						hasOlsonTimeZoneError = true;
						break;
					}
					if (sMsgError == null)
						sMsgError = Language.get("IDS_20019")+" :\n";
					sMsgError += Language.get("IDS_20020")+" "+downloadedFile.getFileTitle()+" : "+DownloadedFile.getErrorMessage(deviceInfo.getDriver(), downloadedFile.getErrorCode())+"\n";
				}
				if (hasOlsonTimeZoneError)
				{
					// olsonTimeZones is null here if parseXmlResponse never stored a zone list.
					@SuppressWarnings("null")
					TimeZoneFilesSelectionDialog timeZoneFilesSelectionDialog = new TimeZoneFilesSelectionDialog(this, this.olsonTimeZones);
					timeZoneFilesSelectionDialog.setVisible(true);
					// Cancelling ends with false, and the lists keep the first reply's results.
					if (timeZoneFilesSelectionDialog.isCancelled())
						return false;

					// The error, downloaded name and warning lists are reset before the retry.
					this.filesErrors.clear();
					this.filesNamesDownloaded.clear();
					this.filesWarnings.clear();
					// Sends the same descriptors again, now with the zone the user picked.
					xmlSent = GENERICFILEDriver.createXMLToSend(memoryFilesToSend, memoryFilesToSend, timeZoneFilesSelectionDialog.getSelectedOlsonTimeZone());
					if (putCommand(DOWNLOAD_FILES, xmlSent))
					{
						if (!this.filesWarnings.isEmpty())
						{
							sMsgError = "";
							for (DownloadedFile downloadedFile : this.filesWarnings)
								sMsgError += Language.get("IDS_20020")+" "+downloadedFile.getFileTitle()+" : "+DownloadedFile.getWarningMessage(deviceInfo.getDriver(), downloadedFile.getWarningCode())+"\n";
							JOptionPane.showMessageDialog(this, sMsgError, Language.get("IDS_20028"), JOptionPane.WARNING_MESSAGE);
						}
						JOptionPane.showMessageDialog(this, Language.get("IDS_20009"), Language.get("IDS_20028"), JOptionPane.INFORMATION_MESSAGE);
					}
					else
					{
						// A second failure is final: the retry's errors are shown and no further
						// retry is made.
						for (DownloadedFile downloadedFile : this.filesErrors)
						{
							if (sMsgError == null)
								sMsgError = Language.get("IDS_20019")+" :\n";
							sMsgError += Language.get("IDS_20020")+" "+downloadedFile.getFileTitle()+" : "+DownloadedFile.getErrorMessage(deviceInfo.getDriver(), downloadedFile.getErrorCode())+"\n";
						}
						JOptionPane.showMessageDialog(this, sMsgError, Language.get("IDS_20028"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				else
				{
					// Without an ERROR_LTCFILES, the failure is final and only the collected messages are
					// shown.
					JOptionPane.showMessageDialog(this, sMsgError);
					return false;
				}
			}
			else
				return false;
		}

		// Reached only when the first send or the retry succeeded.
		return true;
	}
//=============================================================================================================
}
