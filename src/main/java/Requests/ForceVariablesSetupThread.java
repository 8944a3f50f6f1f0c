/*
 * Fetches a forced-variables setup XML document over the connection managed by PSThread, parses it
 * with a VarsLayoutSAX handler and publishes the control tree, device name, monitor id, type,
 * confirmation messages and dependencies it finds. run() opens the connection and parses only on
 * HTTP_OK. parseXML hands the filled handler to actualizeFields, which swaps every field in one
 * synchronized step, so the synchronized getters return either the initial values or one complete
 * parse. If the request or the parse fails, the fields keep their previous values.
 */
package Requests;

import Base.Circontrol;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ForceVariablesSetupThread extends PSThread
{

	// variables de los resultados leidos ------------------------------------
	Tree<Control> controlsTree;
	String deviceName;
	String id;
	String type;
	protected ArrayList<String> confirmationMessages;
	protected ArrayList<DependencyControl > dependencies;

	// Constructores ---------------------------------------------------------
	public ForceVariablesSetupThread()
	{
		super();
		// Collections start empty and the strings start null, so callers reading before a
		// successful parse get empty containers instead of null.
		controlsTree = new Tree<Control>();
		deviceName = null;
		id = null;
		type = null;
		confirmationMessages = new ArrayList<String>();
		dependencies = new ArrayList<DependencyControl>();
	}
	public ForceVariablesSetupThread(String url)
	{
		super(url);
		controlsTree = new Tree<Control>();
		deviceName = null;
		id = null;
		type = null;
		confirmationMessages = new ArrayList<String>();
		dependencies = new ArrayList<DependencyControl>();
	}
	
	// Getters ---------------------------------------------------------------
	public synchronized Tree<Control> getControlsTree() 
	{ 
		return controlsTree; 
	}
	public synchronized String getDeviceName() 
	{ 
		return deviceName; 
	}
	public synchronized String getMonitorId() 
	{ 
		return id; 
	}
	public synchronized String getMonitorType() 
	{ 
		return type; 
	}
	public synchronized ArrayList<String> getConfirmationMessages()
	{
		return confirmationMessages;
	}
	public synchronized ArrayList<DependencyControl > getDependencies()
	{
		return dependencies;
	}

	// Setters privados ------------------------------------------------------
	private synchronized void actualizeFields(VarsLayoutSAX varsLayoutSAX)
	{
		// All fields are replaced under one lock so no reader sees old and new results mixed; the
		// lists are taken by reference from the handler, not copied.
		controlsTree = varsLayoutSAX.getControlsTree();
		deviceName = varsLayoutSAX.getDeviceName();
		id = varsLayoutSAX.getId();
		type = varsLayoutSAX.getType();
		confirmationMessages = varsLayoutSAX.confirmationMessages;
		dependencies= varsLayoutSAX.dependencies;

	}
	
	// Metodos privados ------------------------------------------------------
	private boolean parseXML(InputStream stream)
	{
		try
		{
			VarsLayoutSAX varsLayoutSAX  = new VarsLayoutSAX("forceVariablesSetup");
			// Returns false without touching any field when the shared factory or parser is
			// missing; run() ignores this return value.
			if(Circontrol.factory == null) return false;
			SAXParser saxParser = Circontrol.factory.newSAXParser();
			if(saxParser == null) return false;
			
			// If the handler throws partway through, the catch blocks run and actualizeFields is
			// skipped, so nothing partial is published.
			saxParser.parse(stream, varsLayoutSAX);
			actualizeFields(varsLayoutSAX);
			
			return true;
		}
		catch(ParserConfigurationException e1)
		{
			System.out.println("ForceVariablesSetupThread : "+e1.getMessage());
			return false;
		}
		catch (IOException e2)
		{
			System.out.println("ForceVariablesSetupThread : "+e2.getMessage());
			return false;
		} 
		catch (SAXException e3)
		{
			System.out.println("ForceVariablesSetupThread : "+e3.getMessage());
			return false;
		}
	}

	// Propiedades referentes al Runnable -----------------------------------
	/**
	 * Ejecuto el hilo. Abre URLConnection y leo la respuesta
	 */
	@Override
	public void run()
	{
		if(getURLConnection(0))
		{
			// Kept null unless a stream is obtained, so closeAll is still called when the response
			// is not HTTP_OK.
			InputStream inputStream = null;

			// realitzo la conexion
			int responseCode = tryToConnect();
			// si ha ido bien
			if(responseCode == HttpURLConnection.HTTP_OK) 
			{
				// obtenemos el inputStream
				inputStream = getInputStream();
				// leemos el inputStream y construimos
				// los vectores correspondientes.
				if(inputStream != null) parseXML(inputStream); 
			}

			// liberamos todos los recursos
			closeAll(inputStream);

		}
	}
	
	
}
