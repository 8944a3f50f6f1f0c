package Requests;

import Base.Circontrol;
import Base.Event;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Polling thread. It reads the actived events once, then loops re-reading notified events, and
 * actived events when enabled, until the thread is interrupted.
 */
public class EventsStatusThread extends PSThread
{

	// variables de los resultados leidos ------------------------------------
	private ArrayList<Event> notifiedEvents = null;
	/**
	 * Null until the first successful parse of the matching document. Each parse replaces the
	 * whole list; nothing is merged.
	 */
	private ArrayList<Event> activedEvents = null;
	/**
	 * Starts at HTTP_OK so callers see no error code before the first request finishes.
	 */
	private int responseCodeNotified = HttpURLConnection.HTTP_OK;
	private int responseCodeActived = HttpURLConnection.HTTP_OK;

	// flags de ejecucion ----------------------------------------------------
	private boolean makeNotifiedEvents = true;
	/**
	 * Actived events are always fetched once at start. Set this to keep refreshing them inside the
	 * loop as well.
	 */
	private boolean makeActivedEvents = false;
	
	
	// Constructores ---------------------------------------------------------
	public EventsStatusThread()
	{
		super();
	}
	public EventsStatusThread(String url)
	{
		super(url);
	}
	
	// Getters ---------------------------------------------------------------
	public ArrayList<Event> getNotifiedEvents()
	{
		return notifiedEvents; 
	}
	public ArrayList<Event> getActivedEvents()
	{
		return activedEvents; 
	}
	public int getActivedEventsResponseCode()
	{
		return responseCodeActived;
	}
	public int getNotifiedEventsResponseCode()
	{
		return responseCodeNotified;
	}
	
	// Setters privados ------------------------------------------------------
	private void setMakeNotifiedEvents(boolean exec)
	{
		makeNotifiedEvents = exec;
	}
	
	// Setters ---------------------------------------------------------------
	public void setMakeActivedEvents(boolean exec)
	{
		makeActivedEvents = exec;
	}
	
	// Getters accesorios ----------------------------------------------------
	public boolean getMakeActivedEvents()
	{
		return makeActivedEvents;
	}
	
	// Setters privados ------------------------------------------------------
	private synchronized void actualizeFieldsEvents(EventsSAX eventsSAX, boolean notifiedEvento)
	{
		// Swaps the whole list reference. A failed parse never gets here, so the previous list is
		// kept.
		if(notifiedEvento)
			notifiedEvents = eventsSAX.getEvents();
		else activedEvents = eventsSAX.getEvents();
	}
	
	// Metodos privados ------------------------------------------------------
	private boolean parseEventsXML(InputStream stream, boolean notifiedEvento)
	{
		try
		{
			// The root tag name passed here selects which document the handler expects.
			EventsSAX eventsSAX = new EventsSAX((notifiedEvento)?"notifiedEvents":"activedEvents");
			// A missing factory or stream returns false and leaves both stored lists untouched.
			if(Circontrol.factory == null || stream == null) return false;
			SAXParser saxParser  = Circontrol.factory.newSAXParser();
			if(saxParser == null) return false;
			
			saxParser.parse(stream, eventsSAX);
			actualizeFieldsEvents(eventsSAX, notifiedEvento);
			
			return true;
		}
		catch(ParserConfigurationException e1)
		{
			System.out.println("EventsStatusThread : "+e1.getMessage());
			return false;
		}
		catch (IOException e2)
		{
			System.out.println("EventsStatusThread : "+e2.getMessage());
			return false;
		} 
		catch (SAXException e3)
		{
			System.out.println("EventsStatusThread : "+e3.getMessage());
			return false;
		}
	}

	// Propiedades referentes al Runnable -----------------------------------
	@Override
	public void run()
	{
		try
		{
			// primera vez para actived
			setRequest("/services/events/actived.xml");
			// This initial load runs whatever makeActivedEvents says, so the actived list is
			// filled once even if periodic refresh stays off.
			if(getURLConnection(0))
			{
				InputStream inputStream = null;

				// realitzo la conexion
				int responseCode = tryToConnectWithoutLogin();
				if(responseCode == HttpURLConnection.HTTP_OK)
				{
					// obtenemos el inputStream
					inputStream = getInputStream();
					// leemos el inputStream y construimos
					// los vectores correspondientes.
					if(inputStream != null)
						parseEventsXML(inputStream,false);
				}

				// liberamos todos los recursos
				closeAll(inputStream);

			}
			
			// bucle infinito
			while(true)
			{
				// flujo de ejecucion para ver si actualizo los eventos notificados
				if(makeNotifiedEvents)
				{
					// vuelvo a preparar el URLconnection
					// para obtencion de eventos
					setRequest("/services/events/notified.xml");
					if(getURLConnection(0))
					{
						InputStream inputStream = null;

						// realitzo la conexion
						int responseCode = tryToConnectWithoutLogin();
						// me guardo el responseCode
						responseCodeNotified = responseCode;
						// si ha ido bien
						if(responseCode == HttpURLConnection.HTTP_OK)
						{
							// obtenemos el inputStream
							inputStream = getInputStream();
							// leemos el inputStream y construimos
							// los vectores correspondientes.
							if(inputStream != null)
								parseEventsXML(inputStream,true);
						}

						// liberamos todos los recursos
						closeAll(inputStream);

						// si ha devuelto 500 espero y vuelvo a empezar
                        if(responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
                        {
                        	// On HTTP 500, wait one period and restart the loop. This round then
                        	// skips the actived fetch and the normal sleep.
                        	sleep(Circontrol.getSleepTimeApp());
                        	continue;
                        }

					}
				}

				// flujo de ejecucion para ver si actualizo los eventos actived
				if(makeActivedEvents)
				{
					// preparamos para obtener xml con los
					// eventos activos
					setRequest("/services/events/actived.xml");
					if(getURLConnection(0))
					{
						InputStream inputStream = null;

						// realitzo la conexion
						int responseCode = tryToConnectWithoutLogin();
						// me guardo el responseCode
						responseCodeActived = responseCode;
						// si ha ido bien
						if(responseCode == HttpURLConnection.HTTP_OK)
						{
							// obtenemos el inputStream
							inputStream = getInputStream();
							// leemos el inputStream y construimos
							// los vectores correspondientes.
							if(inputStream != null)
								parseEventsXML(inputStream,false);
						}

						// liberamos todos los recursos
						closeAll(inputStream);

						// si ha devuelto 500 espero y vuelvo a empezar
                        if(responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
                        {
                        	// On HTTP 500, wait one period and restart from the notified fetch,
                        	// skipping the normal sleep.
                        	sleep(Circontrol.getSleepTimeApp());
                        	continue;
                        }

					}
				}
				
				// me duermo un rato
				sleep(Circontrol.getSleepTimeApp());

				// realizo un bucle mientras este pausado el thread
				while(paused)
				{
					// While paused no requests are made. The loop resumes with the notified fetch
					// once paused is cleared.
					sleep(Circontrol.getSleepTimeApp());
				}

			}
		}
		catch(InterruptedException e)
		{
			// Interruption is the only way out of the loop; the thread ends here.
			System.out.println("EventsStatusThread : "+e.getMessage());
		}
	}

}
