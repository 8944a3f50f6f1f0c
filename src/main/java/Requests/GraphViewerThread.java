package Requests;

import Base.Circontrol;

import Graphs.GraphXML;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Fetches a graph layout document once and keeps the parsed graph.
 */
public class GraphViewerThread extends PSThread
{

	// variables de los resultados leidos ------------------------------------
	protected GraphXML graph = null;
	
	// Constructores ---------------------------------------------------------
	public GraphViewerThread()
	{
		super();
		// Null until a successful parse, so callers must check for null.
		graph = null;
	}
	public GraphViewerThread(String url)
	{
		super(url);
		graph = null;
	}
	
	// Getters ---------------------------------------------------------------
	public synchronized GraphXML getGraph() { return graph; }
	
	// Setters privados ------------------------------------------------------
	private synchronized void actualizeFields(GraphLayoutSAX graphLayoutSAX)
	{
		graph = graphLayoutSAX.getGraph();
	}
	
	// Metodos privados ------------------------------------------------------
	private boolean parseXML(InputStream stream)
	{
		try
		{
			GraphLayoutSAX graphLayoutSAX  = new GraphLayoutSAX();
			if(Circontrol.factory == null) return false;
			SAXParser saxParser = Circontrol.factory.newSAXParser();
			if(saxParser == null) return false;
			
			// A parse exception skips actualizeFields and leaves graph at its previous value.
			saxParser.parse(stream, graphLayoutSAX);
			actualizeFields(graphLayoutSAX);
			
			return true;
		}
		catch(ParserConfigurationException e1)
		{
			System.out.println("GraphViewerThread : "+e1.getMessage());
			return false;
		}
		catch (IOException e2)
		{
			System.out.println("GraphViewerThread : "+e2.getMessage());
			return false;
		} 
		catch (SAXException e3)
		{
			System.out.println("GraphViewerThread : "+e3.getMessage());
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
		// A single request with no retry. A non-200 response leaves graph unchanged.
		if(getURLConnection(0))
		{
			InputStream inputStream = null;
			
			// realitzo la conexion
			int responseCode = tryToConnect();
			// si ha ido bien
			if(responseCode == HttpURLConnection.HTTP_OK) 
			{
				// obtenemos el inputStream
				inputStream = getInputStream();
				// leemos el inputStream y construimos
				// el grafico
				if(inputStream != null) parseXML(inputStream); 
			}
			
			// liberamos todos los recursos
			closeAll(inputStream);
			
		}
	}

}
