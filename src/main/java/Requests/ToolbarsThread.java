/*
 * Runs one toolbars request on its own thread, parses the reply with ToolbarsSAX and keeps the
 * main toolbar for later reading. run parses only on HTTP 200 with a non-null stream. The result
 * is handed over by the synchronized actualizeFields and read by the synchronized getMainToolbar.
 */
package Requests;

import Base.Circontrol;

import Controls.ToolBarButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/** Поток, обеспечивающий получение панелей инструментов
 *
 */
public class ToolbarsThread extends PSThread
{
	/**
	 * Stays null until a parse completes, and also when the reply had no mainToolbar element.
	 */
	protected ArrayList<ToolBarButton> mainToolbar = null;

	// Конструктор по умолчанию
	public ToolbarsThread()
	{
		super();
	}

	/** Конструктор
	 * @param ip
	 */
	public ToolbarsThread(String ip)
	{
		super(ip);
	}

	public synchronized ArrayList<ToolBarButton> getMainToolbar()
	{
		return mainToolbar;
	}

	private synchronized void actualizeFields(ToolbarsSAX sax)
	{
		mainToolbar = sax.getMainToolbar();
	}

	/**
	 * Returns false when the shared Circontrol.factory is null, when no parser is built, or when
	 * parsing throws. In the last case the message is printed and mainToolbar keeps its previous
	 * value.
	 */
	private boolean parseXML(InputStream in)
	{
		try
		{
			// Создать SAX-обработчик ответа
			ToolbarsSAX sax = new ToolbarsSAX();
			// Разобрать ответ
			if ( Circontrol.factory == null )
				return false;

			SAXParser parser = Circontrol.factory.newSAXParser();
			if ( parser == null )
				return false;

			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.getXMLReader().setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// Выполнить синтаксический анализ ответа сервера
			parser.parse(in, sax);
			// Присвоить значения полям объекта (по окончании парсинга)
			actualizeFields(sax);
			return true;
		}
		catch ( ParserConfigurationException e )
		{
			System.out.println("ToolbarsThread : " + e.getMessage());
		}
		catch ( IOException e )
		{
			System.out.println("ToolbarsThread : " + e.getMessage());
		}
		catch ( SAXException e )
		{
			System.out.println("ToolbarsThread : " + e.getMessage());
		}
		return false;
	}

	@Override
	public void run()
	{
		if ( getURLConnection(0) )
		{
			InputStream in = null;
			if ( tryToConnect() == HttpURLConnection.HTTP_OK)
			{
				in = getInputStream();
				if ( in != null )
					parseXML(in);
			}
			// closeAll runs after any successful getURLConnection, whatever the status and whether
			// or not a stream was obtained.
			closeAll(in);
		}
	} // End of run()
}
