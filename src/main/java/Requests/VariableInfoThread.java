/*
 * Fetches variable information on its own thread and keeps two results from VariableInfoSAX: a map
 * of VariableInfo by name and the vector returned by getSortedVariables. run stores the HTTP
 * status in responsecode and parses only on 200 with a non-null stream. parseXML builds a fresh
 * SAXParserFactory each time, turns off external entities and external DTD loading, parses, and
 * hands both results over in one synchronized call.
 */
package Requests;

import Beans.VariableInfo;

import Parsers.VariableInfoSAX;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class VariableInfoThread extends PSThread
{
	private Vector<String> sortedVariables = null;
	/**
	 * Both stay null until a parse succeeds, and they keep their previous contents after a failed
	 * one.
	 */
	private HashMap<String, VariableInfo> variablesInfo = null;

	public Vector<String> getSortedVariables()
	{
		return sortedVariables;
	}

	public HashMap<String, VariableInfo> getVariablesInfo()
	{
		return variablesInfo;
	}

	protected synchronized void actualizeFields(VariableInfoSAX sax)
	{
		variablesInfo = sax.getVariablesInfo();
		sortedVariables = sax.getSortedVariables();
	}

	private boolean parseXML(InputStream in)
	{
		try
		{
			// Создать SAX-обработчик ответа
			VariableInfoSAX sax = new VariableInfoSAX("varInfo");
			// Разобрать ответ
			SAXParserFactory parsefactory = SAXParserFactory.newInstance();
			if ( parsefactory != null )
			{
				// setFeature throws if the factory does not support a feature. That ends in one of
				// the catch blocks below, and parseXML returns false.
				parsefactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parsefactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parsefactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXParser parser = parsefactory.newSAXParser();
				if ( parser != null )
				{
					// Выполнить синтаксический анализ ответа сервера
					parser.parse(in, sax);
					// Присвоить значения полям объекта (по окончании парсинга)
					actualizeFields(sax);
					return true;
				}
			}
		}
		catch ( ParserConfigurationException e )
		{
			System.out.println("VariableInfoThread : " + e.getMessage());
		}
		catch ( IOException e )
		{
			System.out.println("VariableInfoThread : " + e.getMessage());
		}
		catch ( SAXException e )
		{
			System.out.println("VariableInfoThread : " + e.getMessage());
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		if ( getURLConnection(0) )
		{
			InputStream in = null;
			// responsecode holds the status even when no parse follows.
			responsecode = tryToConnect();
			if ( responsecode == HttpURLConnection.HTTP_OK)
			{
				in = getInputStream();
				if ( in != null )
					parseXML(in);
			}
			closeAll(in);
		}
	} // End of run()
}
