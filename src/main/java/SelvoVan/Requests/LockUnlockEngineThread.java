package SelvoVan.Requests;

import Base.Circontrol;

import SelvoVan.Parsers.MessageErrorsSAX;

import Requests.PSThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Locks or unlocks the engine configuration (via HTTP). The lock answers the id of the locked
 * session, which the export then puts in its paths (/services/id/...); an answer with errors, or
 * none, leaves the id null. The unlock releases the id given with setEngineId.
 */
public class LockUnlockEngineThread extends PSThread
{
	private String engineId = null;
	private boolean lockMode = true;

	public LockUnlockEngineThread()
	{
		super();
	}

	public LockUnlockEngineThread(String name)
	{
		super(name);
	}

	public synchronized void setEngineId(String engineId)
	{
		this.engineId = engineId;
	}

	public synchronized String getEngineId()
	{
		return engineId;
	}

	/**
	 * Takes effect only if called before start.
	 */
	public void setLockMode(boolean lockMode)
	{
		this.lockMode = lockMode;
	}

	private synchronized void actualizeFields(MessageErrorsSAX handler)
	{
		engineId = handler.hasErrorMessages() ? null : handler.getId();
	}

	private boolean parseXML(InputStream is)
	{
		try
		{
			final MessageErrorsSAX handler = new MessageErrorsSAX();
			final SAXParser parser = (Circontrol.factory != null) ? Circontrol.factory.newSAXParser() : null;

			if (parser == null)
				return false;

			parser.parse(is, handler);
			actualizeFields(handler);

			return true;
		}
		catch (final ParserConfigurationException e)
		{
			System.out.println("LockUnlockEngineThread : " + e.getMessage());
		}
		catch (final IOException e)
		{
			System.out.println("LockUnlockEngineThread : " + e.getMessage());
		}
		catch (final SAXException e)
		{
			System.out.println("LockUnlockEngineThread : " + e.getMessage());
		}

		return false;
	}

	@Override
	public void run()
	{
		if (lockMode)
		{
			setEngineId(null);
			setRequest("/services/engine/lock.xml");
		}
		else
		{
			setRequest("/services/engine/unlock.xml");
			setParameters("?id=" + getEngineId());
		}
		if (getURLConnection(0))
		{
			InputStream is = null;

			if (tryToConnect() == HttpURLConnection.HTTP_OK)
			{
				is = getInputStream();
				if (is != null && lockMode)
				{
					parseXML(is);
				}
			}
			closeAll(is);
		}
	}
}
