/*
 * Loads a report layout from an XML file chosen by the "page=" part of the parameters string and
 * parses it with SAX. The parsed monitor state controls, id and name are exposed through
 * synchronized getters. run builds the file path under filePath and checks that the file lies
 * within that folder and exists. parseXML then runs a ReportLayoutSAX handler, and only after a
 * complete parse does actualizeFields replace the fields.
 */
package Requests;

import Controls.MonitorStateControl;

import Utils.FileXmlManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Поток для парсинга LocalReportLayout.
 */
public class LocalReportLayoutThread extends ScadaLayoutThread
{
	protected String filePath = null;
	/**
	 * Replaced as a whole by actualizeFields; the getter returns this list itself.
	 */
	protected Vector<MonitorStateControl> monitorStateControls = new Vector<MonitorStateControl>();

	public LocalReportLayoutThread(String uniqueId)
	{
		super(uniqueId);
	}

	public synchronized Vector<MonitorStateControl> getMonitorStateControls()
	{
		return monitorStateControls;
	}
	
	public synchronized String getReportId()
	{
		return id;
	}
	
	public synchronized String getReportName()
	{
		return name;
	}
	
	public void setFilePath(String value)
	{
		this.filePath = value;
	}

	/**
	 * Synchronized on this like the getters, so a reader does not see the new control list before
	 * the base fields are updated by the same call.
	 */
	protected synchronized void actualizeFields(ReportLayoutSAX handler)
	{
		this.monitorStateControls = handler.getMonitorStateControls();
		super.actualizeFields(handler);
	}
	
	/**
	 * Checks that the file lies inside the layout folder.
	 */
	private boolean isInsideFolder(File file)
	{
		try
		{
			// Both paths go through getCanonicalFile, which removes ".." segments before the test;
			// Path.startsWith compares whole name elements, so "/a/bc" is not inside "/a/b".
			File base = new File(this.filePath == null ? "" : this.filePath).getCanonicalFile();
			return file.getCanonicalFile().toPath().startsWith(base.toPath());
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	/**
	 * Parses the report layout XML from the stream.
	 */
	private boolean parseXML(InputStream in)
	{
		try
		{
			ReportLayoutSAX handler = new ReportLayoutSAX("reportLayout");

			SAXParserFactory spf = SAXParserFactory.newInstance();
			if (spf == null)
			{
				return false;
			}
			// do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			SAXParser parser = spf.newSAXParser();
			if (parser == null)
			{
				return false;
			}
			
			parser.parse(in, handler);
			
			// Fields change only after the whole document parsed without error.
			actualizeFields(handler);
		}
		catch (ParserConfigurationException pce)
		{
			System.out.println("LocalReportLayoutThread : " + pce.getMessage());
			return false;
		}
		catch (IOException ioe)
		{
			System.out.println("LocalReportLayoutThread : " + ioe.getMessage());
			return false;
		}
		catch (SAXException se)
		{
			System.out.println("LocalReportLayoutThread : " + se.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void run()
	{
		if (parameters == null)
		{
			return;
		}

		String id = null;
		// Parts are split on "?", and only a part beginning with "page=" sets the id; "x?page=12"
		// gives "12", and when several parts match, the last one wins.
		String[] arr = parameters.split("\\?");
		for (String p : arr)
		{
			if (p.indexOf("page=") == 0)
			{
				id = p.substring(p.indexOf("=") + 1);
			}
		}

		if (id == null)
		{
			return;
		}

		FileInputStream in = null;
		try
		{
			String path = FileXmlManager.getFileName(this.filePath, id, "xml");
			File file = new File(path);
			// A file outside filePath is handled like a missing one: only a message is printed.
			if (isInsideFolder(file) && file.exists())
			{
				in = new FileInputStream(file);
				parseXML(in);
			}
			else
			{
				System.out.println("LocalReportLayoutThread : File not exists.");
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e_npe)
		{
			e_npe.printStackTrace();
		}
		finally
		{
			try
			{
				// The stream is closed whether parsing succeeded, failed or was never reached.
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
