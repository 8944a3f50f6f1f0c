/*
 * Downloads the screen list over HTTP on its own thread and parses it with ScadaScreensSAX into a
 * tree of leaves, one per screen. run parses only an HTTP 200 response that has a stream. parseXML
 * replaces the tree under the object's lock after a complete parse, so getScadaScreens returns
 * either the previous tree or the full new one.
 */
package Requests;

import Base.Circontrol;
import Base.Leaf;
import Base.Tree;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ScadaScreensThread extends PSThread
{
	/**
	 * Starts empty, so callers get an empty tree rather than null before a successful parse.
	 */
	private Tree<Leaf>	scadaScreens	= new Tree<>();

	public ScadaScreensThread()
	{
		super();
	}
	
	public ScadaScreensThread(String name)
	{
		super(name);
	}
	
	public synchronized Tree<Leaf> getScadaScreens()
	{
		return scadaScreens;
	}

	private synchronized void actualizeFields(ScadaScreensSAX handler)
	{
		scadaScreens = handler.getScadaScreens();
	}

	private boolean parseXML(InputStream is)
	{
		try
		{
			final ScadaScreensSAX handler = new ScadaScreensSAX();
			final SAXParser parser = (Circontrol.factory != null) ? Circontrol.factory.newSAXParser() : null;
			
			if (parser == null)
				return false;

			parser.parse(is, handler);
			actualizeFields(handler);

			return true;
		}
		catch (final ParserConfigurationException e)
		{
			System.out.println("ScadaScreensThread : " + e.getMessage());
		}
		catch (final IOException e)
		{
			System.out.println("ScadaScreensThread : " + e.getMessage());
		}
		catch (final SAXException e)
		{
			System.out.println("ScadaScreensThread : " + e.getMessage());
		}

		return false;
	}

	@Override
    public void run()
	{
		if (getURLConnection(0))
		{
			InputStream is = null;
			
			if (tryToConnect() == HttpURLConnection.HTTP_OK)
			{
				is = getInputStream();
				if (is != null)
				{
					parseXML(is);
				}
			}
			closeAll(is);
		}
	}
}
