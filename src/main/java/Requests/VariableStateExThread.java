/*
 * Fetches recorded values of variables on its own thread and keeps the period and a map from
 * variable name to a vector of Record produced by VariableStateExSAX. run stores the HTTP status
 * and parses only on 200 with a non-null stream. parseXML uses a fresh factory with external
 * entities and DTD loading disabled, then publishes period and values together through the
 * synchronized actualizeFields. getValues hands out a rebuilt map instead of the stored one.
 */
package Requests;

import Beans.Record;

import Parsers.VariableStateExSAX;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class VariableStateExThread extends PSThread
{
	/**
	 * period is 0 and values is null until a parse succeeds.
	 */
	private int period = 0;
	private HashMap<String, Vector<Record>> values = null;

	public int getPeriod()
	{
		return period;
	}

	// Возвращает значения различных переменых за интервал времени
	public HashMap<String, Vector<Record>> getValues()
	{
		if ( values == null ) return null;
		String varname = null;
		Vector<Record> lvals = null;
		// The returned map, each vector and each Record are new, so callers can change them
		// without touching the stored data. The time and value are passed on as the getters return
		// them. Example: {T: [r1, r2]} gives {T: [n1, n2]}, where n1 has r1's time and value.
		HashMap<String, Vector<Record>> exvalues = new HashMap<String, Vector<Record>>();
		for (Iterator<String> i = values.keySet().iterator(); i.hasNext();)
		{
			varname = i.next();
			lvals = values.get(varname);
			Vector<Record> exlvals = new Vector<Record>();
			for (Iterator<Record> li = lvals.iterator(); li.hasNext();)
			{
				Record vals = li.next();
				exlvals.add(new Record());
				exlvals.lastElement().setTime(vals.getTime());
				exlvals.lastElement().setRecordValue(vals.getRecordValue());
			}
			exvalues.put(varname, exlvals);
		}
		return exvalues;
	}

	protected synchronized void actualizeFields(VariableStateExSAX sax)
	{
		period = sax.getPeriod();
		values = sax.getValues();
	}

	private boolean parseXML(InputStream in)
	{
		try
		{
			// Создать SAX-обработчик ответа
			VariableStateExSAX sax = new VariableStateExSAX("recordGroup");
			// Разобрать ответ
			SAXParserFactory parsefactory = SAXParserFactory.newInstance();
			if ( parsefactory != null )
			{
				parsefactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// An unsupported feature makes setFeature throw, which lands in a catch block and
				// makes parseXML return false.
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
			System.out.println("VariableStateExThread : " + e.getMessage());
		}
		catch ( IOException e )
		{
			System.out.println("VariableStateExThread : " + e.getMessage());
		}
		catch ( SAXException e )
		{
			System.out.println("VariableStateExThread : " + e.getMessage());
		}
		// Reached after any exception or when no parser was made. period and values keep their
		// previous contents.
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
