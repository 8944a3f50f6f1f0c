/*
 * Fetches the engine's list of time zone ids over HTTP and keeps the last complete list. run
 * connects, and only on HTTP 200 with a stream does parseXML run TimeZonesSAX over it. When the
 * parse ends without error, actualizeFields points the field at the handler's vector. getTimeZones
 * shares the same lock and returns that vector itself.
 */
package SelvoVan.Requests;

import Base.Circontrol;

import Requests.PSThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the Olson time zones the engine knows (via HTTP):
 * olsonTimeZones/timeZone, one zone id per element.
 */
public class TimeZonesThread extends PSThread
{
	/**
	 * Starts empty and is replaced only after a full parse.
	 */
	private Vector<String> timeZones = new Vector<String>();

	/**
	 * Collects the text of every timeZone element inside olsonTimeZones.
	 */
	private static class TimeZonesSAX extends DefaultHandler
	{
		private Vector<String> timeZones = new Vector<String>();
		private StringBuilder text = null;
		/**
		 * True only between the start and end of olsonTimeZones, so timeZone elements elsewhere in
		 * the document are skipped.
		 */
		private boolean inList = false;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			if (qName.equals("olsonTimeZones"))
				inList = true;
			else if (qName.equals("timeZone") && inList)
				text = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
		{
			if (qName.equals("olsonTimeZones"))
				inList = false;
			else if (qName.equals("timeZone") && text != null)
			{
				// Ids are trimmed and blank ones dropped: " Europe/Madrid " is stored as
				// "Europe/Madrid", and an empty timeZone adds nothing.
				if (text.toString().trim().length() > 0)
					timeZones.add(text.toString().trim());
				text = null;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
		{
			// The parser may deliver one element's text in several pieces, so they are appended.
			// text is null outside a timeZone, which ignores whitespace between elements.
			if (text != null)
				text.append(ch, start, length);
		}
	}

	public TimeZonesThread()
	{
		super();
	}

	public TimeZonesThread(String name)
	{
		super(name);
	}

	public synchronized Vector<String> getTimeZones()
	{
		return timeZones;
	}

	private synchronized void actualizeFields(TimeZonesSAX handler)
	{
		// The handler's vector is taken in document order. A failed parse never reaches this line,
		// so the old list stays.
		timeZones = handler.timeZones;
	}

	private boolean parseXML(InputStream is)
	{
		try
		{
			final TimeZonesSAX handler = new TimeZonesSAX();
			final SAXParser parser = (Circontrol.factory != null) ? Circontrol.factory.newSAXParser() : null;

			if (parser == null)
				return false;

			parser.parse(is, handler);
			actualizeFields(handler);

			return true;
		}
		catch (final ParserConfigurationException e)
		{
			System.out.println("TimeZonesThread : " + e.getMessage());
		}
		catch (final IOException e)
		{
			System.out.println("TimeZonesThread : " + e.getMessage());
		}
		catch (final SAXException e)
		{
			System.out.println("TimeZonesThread : " + e.getMessage());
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
