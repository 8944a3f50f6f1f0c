/*
 * Fetches the engine's system configuration over HTTP on its own thread and keeps the last one
 * read. run connects, and only on HTTP 200 with a stream does parseXML run a fresh SAX handler
 * over it. getConfiguration copies the handler's program name, version, device and group trees and
 * units into a new SystemConfiguration, which actualizeFields swaps in. The getter and the swap
 * share the object's lock, so a reader gets either the old or the new configuration.
 */
package SelvoVan.Requests;

import Base.Circontrol;

import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Parsers.SystemConfigurationSAX;

import Requests.PSThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Reads the system configuration of the engine (via HTTP): devices, groups and units.
 */
public class SystemConfigurationThread extends PSThread
{
	/**
	 * Starts as an empty configuration with default units and is replaced only after a full parse,
	 * so the getter never returns null.
	 */
	private SystemConfiguration commSystem = getConfiguration(new SystemConfigurationSAX());

	public SystemConfigurationThread()
	{
		super();
	}

	public SystemConfigurationThread(String name)
	{
		super(name);
	}

	public synchronized SystemConfiguration getCommSystem()
	{
		return commSystem;
	}

	/**
	 * Builds a new object on each call, so a configuration already handed out by getCommSystem is
	 * not changed by a later read in this class.
	 */
	private static SystemConfiguration getConfiguration(SystemConfigurationSAX handler)
	{
		SystemConfiguration configuration = new SystemConfiguration();
		configuration.setProgramName(handler.getProgramName());
		configuration.setVersionText(handler.getVersionText());
		configuration.setDevicesTree(handler.getDevicesTree());
		configuration.setDevicesGroupsTree(handler.getDevicesGroupsTree());
		configuration.setUnits(handler.getUnits());
		return configuration;
	}

	private synchronized void actualizeFields(SystemConfigurationSAX handler)
	{
		commSystem = getConfiguration(handler);
	}

	private boolean parseXML(InputStream is)
	{
		try
		{
			final SystemConfigurationSAX handler = new SystemConfigurationSAX();
			final SAXParser parser = (Circontrol.factory != null) ? Circontrol.factory.newSAXParser() : null;

			// With no parser factory the stream is left unread and the current configuration
			// stays.
			if (parser == null)
				return false;

			// The parse must finish before the swap: if it throws, control goes to the catches
			// below and commSystem keeps its earlier value.
			parser.parse(is, handler);
			actualizeFields(handler);

			return true;
		}
		catch (final ParserConfigurationException e)
		{
			System.out.println("SystemConfigurationThread : " + e.getMessage());
		}
		catch (final IOException e)
		{
			System.out.println("SystemConfigurationThread : " + e.getMessage());
		}
		catch (final SAXException e)
		{
			System.out.println("SystemConfigurationThread : " + e.getMessage());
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
