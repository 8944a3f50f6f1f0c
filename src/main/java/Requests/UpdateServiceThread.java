package Requests;

import Base.Circontrol;
import Base.Updates.VersionUpdate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/** Класс, обеспечивающий соединение и получение информации об обновлении версии
 *
 */
public class UpdateServiceThread extends PSThread
{
    // Была ли успешной(true)/неуспешной(false) попыкта соединения с сервером и анализом результата
	private boolean valid = false;

	// Информация о версии
	private VersionUpdate versionUpdate = null;

	/**
	 * Becomes true only when a parse finished without exception. A failed connection, a non-200
	 * response or a parse error leaves it false.
	 */
	public boolean isValid()
	{
		return valid;
	}

	public VersionUpdate getVersionUpdate()
	{
		return versionUpdate;
	}

	// Конструктор по умолчанию
	public UpdateServiceThread()
	{
		this("");
	}

	/** Конструктор
	 * @param ip
	 */
	public UpdateServiceThread(String ip)
	{
		super(ip);
	}

	private synchronized void actualizeFields(UpdateServiceSAX sax)
	{
		valid = true;
        // versionUpdate can still be null here, when the response had no version element.
        versionUpdate = sax.getVersionUpdate();
	}

	private boolean parseXML(InputStream in)
	{
		try
		{
			// Создать SAX-обработчик ответа
			UpdateServiceSAX sax = new UpdateServiceSAX();
			// Разобрать ответ
			if ( Circontrol.factory == null )
				return true;

			SAXParser parser = Circontrol.factory.newSAXParser();
			if ( parser == null )
				return true;

			// External entities and external DTDs are turned off, so parsing makes no further
			// fetches.
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.getXMLReader().setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// Выполнить синтаксический анализ ответа сервера
			parser.parse(in, sax);
			// Присвоить значения полям объекта (по окончании парсинга)
			actualizeFields(sax);
		}
		catch ( ParserConfigurationException e )
		{
			System.out.println("UpdateServiceThread : " + e.getMessage());
		}
		catch ( IOException e )
		{
			System.out.println("UpdateServiceThread : " + e.getMessage());
		}
		catch ( SAXException e )
		{
			System.out.println("UpdateServiceThread : " + e.getMessage());
		}

		// run ignores this result; callers check isValid instead.
		return true;
	}

	@Override
	public void run()
	{
		if ( getURLConnection(0) )
		{
			InputStream in = null;
			// Only an HTTP 200 response is parsed. closeAll runs either way, with in null if no
			// stream was opened.
			if ( tryToConnect() == HttpURLConnection.HTTP_OK)
			{
				in = getInputStream();
				if ( in != null )
					parseXML(in);
			}
			closeAll(in);
		}
	} // End of run()
}
