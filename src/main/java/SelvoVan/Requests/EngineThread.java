package SelvoVan.Requests;

import Requests.PSThread;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Sends one command to the engine (via HTTP) and reads no result: 1 reset (reload the
 * configuration), 2 start, 3 stop. Callers only wait for the thread to end.
 */
public class EngineThread extends PSThread
{
	public static final int RESET = 1;
	public static final int START = 2;
	public static final int STOP = 3;

	private int typeRequest = 0;

	public EngineThread()
	{
		super();
	}

	public EngineThread(String name)
	{
		super(name);
	}

	/**
	 * Takes effect only if called before start.
	 */
	public void setTypeRequest(int typeRequest)
	{
		this.typeRequest = typeRequest;
	}

	@Override
	public void run()
	{
		switch (typeRequest)
		{
		case RESET:
			setRequest("/services/engine/reset.xml");
			break;
		case START:
			setRequest("/services/engine/start.xml");
			break;
		case STOP:
			setRequest("/services/engine/stop.xml");
			break;
		default:
			return;
		}
		if (getURLConnection(0))
		{
			InputStream is = null;
			if (tryToConnect() == HttpURLConnection.HTTP_OK)
				is = getInputStream();
			closeAll(is);
		}
	}
}
