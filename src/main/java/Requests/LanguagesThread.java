package Requests;

import Base.Circontrol;
import Base.Language;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Thread encargado de recuperar los valores del recurso languageStrings.
 * A partir del lng vamos a saber que paquete de texto debemos
 * parsear.
 * 
 */
public class LanguagesThread extends PSThread
{
	// variables de path privadas --------------------------------------------
	private String currentLanguage = null;
	private Hashtable<String, String> languages = null;

	// Constructores ---------------------------------------------------------
	/**
	 * Contructor del Thread LanguagesThread
	 * 
	 * @param lng, debemos indicar el lng al constructor, en caso contrario, se obtendra el lng de Language.getCurrentLanguage().
	 */
	public LanguagesThread(String lng)
	{
		super();
		currentLanguage = lng;
	}

	// Getters privados ------------------------------------------------------
	/**
	 * Método privado para obtener el String del lenguaje a parsear o utilizar.
	 * 
	 * @return lng, String del lng que debe ser parseado.
	 */
	private String getLanguage()
	{
		// Falls back to "en" only when a languages table exists and lacks the requested code.
		// Without a table the requested code is used unchanged.
		if(currentLanguage != null)
		{
			if(languages != null && languages.size() != 0)
			{
				return (languages.get(currentLanguage) == null) ? "en" : currentLanguage;
			}
		}
		else
		{
			// With no language given, the application's current language is requested.
			return Language.getCurrentLanguage();
		}
		
		return currentLanguage;
	}

	// Metodos privados ------------------------------------------------------
	
	/**
	 * Método que parsea InpuStream y nos devuelve el archivo en caso de ser
	 * correcto.
	 * 
	 * @param stream
	 *            , InputStream
	 * @return boolean, en caso de ser correcto lo parseado.
	 */
	private boolean parseXMLLanguageStrings(InputStream stream)
	{
		try
		{
			LanguageStringsSAX languageStringsSAX = new LanguageStringsSAX();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			if(factory == null)
				return false;
			// sin entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			if(saxParser == null)
				return false;

			// Strings go into Language as parsing proceeds, so a parse that fails midway still
			// leaves the earlier strings set.
			saxParser.parse(stream, languageStringsSAX);

			return true;
		}
		catch(ParserConfigurationException e1)
		{
			System.out.println("MainInformationThread (LanguageStrings) : " + e1.getMessage());
			return false;
		}
		catch(IOException e2)
		{
			System.out.println("MainInformationThread (LanguageStrings) : " + e2.getMessage());
			return false;
		}
		catch(SAXException e3)
		{
			System.out.println("MainInformationThread (LanguageStrings) : " + e3.getMessage());
			return false;
		}
	}

	// Runnable --------------------------------------------------------------
	/**
	 * Método principal del Thread LanguagesThread
	 */
	public void run()
	{
		try
		{
			String language = getLanguage();
			if(language != null)
			{
				// bajo el servicio /services/system/languageStrings.xml
				setRequest("/services/system/languageStrings.xml");
				setParameters("?lng=" + language);
				if(getURLConnection(0))
				{
					InputStream inputStream = null;
					// realitzo la conexion
					responsecode = tryToConnect();
					// si ha ido bien
					if(responsecode == HttpURLConnection.HTTP_OK)
					{
						// obtenemos el inputStream
						inputStream = getInputStream();
						// leemos el inputStream y construimos
						// los languages correspondientes
						if(inputStream != null)
						{
							parseXMLLanguageStrings(inputStream);
							closeAll(inputStream);
							// Records the language that was requested, even if parsing failed.
							currentLanguage = language;
						}	
					}
					// liberamos todos los recursos
					closeAll(inputStream);
				}
			}

			// me duermo un rato
			sleep(Circontrol.getSleepTimeApp());

		}
		catch(InterruptedException e)
		{
			System.out.println("LanguagesThread interrupted");
		}
	}

}
