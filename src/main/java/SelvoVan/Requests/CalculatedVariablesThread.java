package SelvoVan.Requests;

import Base.Circontrol;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Parsers.CalculatedVariablesSAX;

import Requests.PSThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Reads the calculated variables groups of the engine (via HTTP).
 */
public class CalculatedVariablesThread extends PSThread
{
	/**
	 * Starts empty and is replaced only after a full parse, so the getter never returns null.
	 */
	private CalculatedVariablesConfiguration calculatedVariablesConfiguration = new CalculatedVariablesConfiguration();

	public CalculatedVariablesThread()
	{
		super();
	}

	public CalculatedVariablesThread(String name)
	{
		super(name);
	}

	public synchronized CalculatedVariablesConfiguration getCalculatedVarailblesConfiguration()
	{
		return calculatedVariablesConfiguration;
	}

	private synchronized void actualizeFields(CalculatedVariablesSAX handler)
	{
		if (handler.getCalculatedVariables() != null)
			calculatedVariablesConfiguration = handler.getCalculatedVariables();
	}

	private boolean parseXML(InputStream is)
	{
		try
		{
			final CalculatedVariablesSAX handler = new CalculatedVariablesSAX();
			final SAXParser parser = (Circontrol.factory != null) ? Circontrol.factory.newSAXParser() : null;

			if (parser == null)
				return false;

			parser.parse(is, handler);
			actualizeFields(handler);

			return true;
		}
		catch (final ParserConfigurationException e)
		{
			System.out.println("CalculatedVariablesThread : " + e.getMessage());
		}
		catch (final IOException e)
		{
			System.out.println("CalculatedVariablesThread : " + e.getMessage());
		}
		catch (final SAXException e)
		{
			System.out.println("CalculatedVariablesThread : " + e.getMessage());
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
