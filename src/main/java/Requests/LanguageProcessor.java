package Requests;

import Base.Circontrol;
import Base.ConnectionSessionBean;

import Beans.Address;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Tries queued hosts one at a time to download language strings. It stops at the first host
 * answering HTTP_OK, when the queue empties, or on timeout.
 */
public class LanguageProcessor extends Thread 
{

	// variables privadas ----------------------------------------------------
	private LanguagesThread languagesThread;

	private Address currentUrl = null;

	// URLs accedidas para servicio languageStrings.xml
	private ArrayList<Address> urlAccessedUnavailble = null; // host inalcanzables (primer error)
	/**
	 * The head of this list is the host currently being tried.
	 */
	private ArrayList<Address> urlAccessedUnresolved = null; // host no resueltos todavia
	private ArrayList<Address> urlAccessedResolved = null; // host resueltos (responseCode == HTTP_OK)

	/**
	 * Holds one of NEW, WAITING, WORKING or TERMINATED.
	 */
	private int state;

	// constantes
	public static final int NEW = 0;
	public static final int WAITING = 1;
	public static final int WORKING = 2;
	public static final int TERMINATED = 3;

	// Constructores ---------------------------------------------------------
	public LanguageProcessor()
	{
		super();
		state = NEW;

		// inicializo los arrays de trabajo
		// sobre urls accedidas
		urlAccessedUnavailble = new ArrayList<Address>();
		urlAccessedUnresolved = new ArrayList<Address>();
		urlAccessedResolved = new ArrayList<Address>();
	}
	
	// Getters ---------------------------------------------------------------
	public int getCurrentState()
	{
		return state;
	}

	public boolean isEmpty()
	{
		return urlAccessedUnresolved.isEmpty() && urlAccessedResolved.isEmpty();
	}

	// Setters ---------------------------------------------------------------
	public void addHostRequest(Address address)
	{
		// Duplicates are ignored. A host already in the unavailable list can still be queued
		// again.
		if(!urlAccessedUnresolved.contains(address) && !urlAccessedResolved.contains(address))
			urlAccessedUnresolved.add(address);
	}

	// Metodos privados ------------------------------------------------------
	@Override
	public void interrupt()
	{
		super.interrupt();

		urlAccessedUnresolved.clear();
		urlAccessedResolved.clear();

		// interrumpo el thread en curso
		if(languagesThread != null)
		{
			languagesThread.interrupt();
			languagesThread = null;
		}

	}

	private synchronized void launchLanguagesThread()
	{
		if(languagesThread != null)
		{
			// Only a never-started thread is launched, so the call on every loop pass does not
			// restart it.
			if(languagesThread.getState() == Thread.State.NEW)
			{
				// Pongo el estado del process
				// a WORKING
				state = WORKING;

				// relleno artificialmente el SessionBeans
				// para el get languageStrings.xml
				ConnectionSessionBean testUnresolvedHost = new ConnectionSessionBean();
				// Missing credentials fall back to "anonymous" for both user and password.
				String username = (currentUrl.getUsername() == null) ? "anonymous" : currentUrl.getUsername();
				String password = (currentUrl.getPassword() == null) ? "anonymous" : currentUrl.getPassword();
				testUnresolvedHost.setSessionUserName(username);
				testUnresolvedHost.setSessionPassword(password);
				// The credentials are registered under the URL string before start, so the
				// thread's request can find them.
				Circontrol.hashMapAuthentication.put(currentUrl.toString(), testUnresolvedHost);

				languagesThread.setURL(currentUrl.toString());
				// Ejecuto el hilo languagesThread
				// para obtener el archivo languageStrings.xml
				languagesThread.start();
			}
			
		}
		
	}

	private synchronized void processLanguagesThread()
	{
		if(languagesThread != null)
		{
			if(languagesThread.getState() == Thread.State.TERMINATED)
			{
				// Any non-200 result moves the host to the unavailable list, and it is not
				// retried.
				if(languagesThread.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					urlAccessedResolved.add(currentUrl);
				}
				else
				{
					urlAccessedUnavailble.add(currentUrl);
				}
				// Removing the head lets the next pass pick the following host.
				urlAccessedUnresolved.remove(currentUrl);
				currentUrl = null;
				languagesThread = null;
				state = WAITING;
			}
			
		}
		
	}

	// Propiedades referentes al Runnable -----------------------------------
	@Override
	public void run()
	{
		// The limit is in milliseconds. It is measured from when the current host's thread was
		// created, not from the start of run().
		final long timeout = 3000; // no mas de 3 segundos por url
		long startTime = Long.MIN_VALUE;

		// At least one host must be queued through addHostRequest before start(), or this get(0)
		// throws.
		currentUrl = urlAccessedUnresolved.get(0);
		try
		{
			while(true)
			{
				// si la cola no esta vacia
				if(urlAccessedUnresolved != null && !urlAccessedUnresolved.isEmpty())
				{
					// si el thread ya acabo
					// me vuelvo crear otro thread
					// y guardo el currentTimeMillis() 
					// start Time
					if(languagesThread == null)
					{
						startTime = System.currentTimeMillis();

						// obtengo el currentUrl
						// para tratarlo con el thread.
						currentUrl = urlAccessedUnresolved.get(0);

						// creo el nuevo thread que me
						// crea el objeto LanguageStrings.
						languagesThread = new LanguagesThread(Circontrol.currentLanguage);
					}
				}

				// ejecuto el languagesThread
				launchLanguagesThread();

				// proceso el languagesThread
				processLanguagesThread();

				// me duermo
				Thread.sleep(Circontrol.timeSleepApp);

				// Salgo del bucle si:
				// - tengo un host resuelto
				// - o no quedan hosts por resolver
				if(!urlAccessedResolved.isEmpty() || urlAccessedUnresolved.isEmpty())
				{
					// Pongo el estado a terminated
					state = TERMINATED;
					// Also ends when every host failed: none resolved and the queue is empty.
					break;
				}

				// Tiempo translucurrido
				long secs = System.currentTimeMillis() - startTime;

				// The timeout ends processing even if the current host's thread is still working.
				if(secs > timeout)
				{
					// Pongo el estado a terminated
					state = TERMINATED;
					break;
				}
			}
		}
		catch(InterruptedException e)
		{
			System.out.println("LanguageProcessor interrupted");
		}
	}

}
