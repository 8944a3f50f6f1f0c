package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.LanguageInfo;
import Base.TimeZoneSetup;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * A thread that makes a XML request to the server to get the main information
 * for building the client.  This information includes: the appname, the version,
 * the company, the image of the splash screen, the main scada identifying string, 
 * the system type, the main device identifying string etc. The system type is a
 * combination of the flags HAS_DEMO, HAS_SCADA, HAS_REPORT and HAS_EVENTS.
 * In addition it makes a new request for getting the languages strings of the
 * server. The languages strings are used for presenting in other language the
 * interface of the client.
 */
public class MainInformationThread extends PSThread
{
	/* The string where the main scada is saved. It is used at the first time of
	 * login of the user.
	 */
	private String mainScada = null;
	
	/* The string where the main device or Panel is saved. It is used at the first 
	 * time of login of the user.
	 */
	private String mainDevice = null;
	
	/* The main report name saved. It is used at the first time of login of the user. */
	private String mainReport = null;
	
	/* The main report group by identifier. It is used at the first time of login of the user. */
	private String mainReportGroupBy = null;
	
	/* The application name */
	private String appName = null;
	
	/* The application version */
	private String version = null;
	
	/* The company name */
	private String company = null;
	
	/* The splash image */
	private ImageIcon splashImage = null;
	
	/* The width in pixels of the splash image */
	private String widthSplashImage = null;
	
	/* The height in pixels of the splash image */
	private String highSplashImage = null;
	
	/* Representes the x position (in pixels) to put the serial number in
	 * the splash screen 
	 */
	private String serialX = null;
	
	/* Representes the y position (in pixels) to put the serial number in
	 * the splash screen 
	 */
	private String serialY = null;
	
	/* Representes the char color to use when putting the serial number in
	 * the splash screen 
	 */
	private String serialColor = null;
	
	/* Representes the x position (in pixels) to put the license name to the client in
	 * the splash screen 
	 */
	private String licenseX = null;
	
	/* Representes the y position (in pixels) to put the license name to the client in
	 * the splash screen 
	 */
	private String licenseY = null;
	
	/* Representes the char color to use when putting the license name to the client in
	 * the splash screen 
	 */
	private String licenseColor = null;
	
	/* Representes the x position (in pixels) to put the application version in
	 * the splash screen 
	 */
	private String versionX = null;
	
	/* Representes the y position (in pixels) to put the application version in
	 * the splash screen 
	 */
	private String versionY = null;
	
	/* Representes the char color to use when putting the application version in
	 * the splash screen 
	 */
	private String versionColor = null;
	
	/* Constant for marking the demo mode */
	public static final int HAS_DEMO = 1;
	/* Constant for marking the scada mode */
	public static final int HAS_SCADA = 2;
	/* Constant for marking the report mode */
	public static final int HAS_REPORT = 4;
	/* Constant for marking the event server */      
	public static final int HAS_EVENTS = 8;
	
	/* The system type to get from the server, a combination of the
	 * HAS_DEMO, HAS_SCADA, HAS_REPORT and HAS_EVENTS flags.
	 */
	private int systemType = 0;
	
	/* The information about the devices(panels) */
	private ArrayList<DeviceInfo> devicesInfo = null;
	
	/* The languages available in the server, used for translating the
	 * interface of the client.
	 */
	private HashMap<String, LanguageInfo> languages = null;
	
	/* The current language for user of the server */
	private String currentServerLanguage = null;
	
	/* The current language to be used fo presenting the interface of the client */
	private String currentLanguage = null;
	
	/* The Url to have online help about the application */
	private String onlineHelpUrl = null;
	
	/* The Url where to find updates for the client */
	private String updateServiceUrl = null;
	
	/* The Url of the company */
	private String companyUrl = null;
	
	/* The counter of tries */
	private long triesMI = 0;
	
	/* Says if the application has toolbar or not. At the beggining it is true */
	private boolean hasToolBar = true;
	
	/* Says if the application has statusbar or not. At the beggining it is true */
	private boolean hasStatusBar = true;
	
	/* Says if the application has menu or not. At the beggining it is true */
	private boolean hasMenu = true;
	
	public MainInformationThread()
	{
		super();
		
		// The language is copied once here. Later changes to Circontrol.currentLanguage are not
		// seen, and getLanguage gives this value first priority.
		this.currentLanguage = Circontrol.currentLanguage;
	}
	
	/**
	 * Gets the url where to get help of the application
	 * @return the url for getting help online 
	 */
	public synchronized String getOnlineHelpUrl(){
		
		return onlineHelpUrl;
	}
	
	/**
	 * Gets the url where to find updates for the client
	 * @return the url of the update service 
	 */
	public synchronized String getUpdateServiceUrl(){
		
		return updateServiceUrl;
	}
	
	/**
	 * Gets the url of the Company
	 * @return the url of the Company 
	 */
	public synchronized String getCompanyUrl(){
		
		return companyUrl;
	}
	
	/**
	 * A constructor let set an initial name to the thread
	 * @param name The initial name of the thread
	 */
	public MainInformationThread(String name)
	{
		super(name);
		
		// The language is copied once here. Later changes to Circontrol.currentLanguage are not
		// seen, and getLanguage gives this value first priority.
		this.currentLanguage = Circontrol.currentLanguage;
	}
	

	/**
	 * Gets the application name to the receiver
	 * @return The application name saved
	 */
	public synchronized String getApplicationName()
	{
		return this.appName;
	}
		
	/**
	 * Gets the version of the application to the receiver
	 * @return The version of the application saved
	 */
	public synchronized String getVersion()
	{
		return this.version;
	}
	
	/**
	 * Gets the company of the application installed
	 * @return The company of the application saved
	 */
	public synchronized String getCompany()
	{
		return this.company;
	}
	
	/**
	 * Gets the splash image of the application
	 * @return The splash image of the application saved
	 */
	public synchronized ImageIcon getSplashImage(){
		
		return this.splashImage;
	}
	
	/**
	 * Gets the width in pixels of the splash image 
	 * @return The width of the splah image saved
	 */
	public synchronized String getWidthSplashImage()
	{
		return this.widthSplashImage;
	}
	
	/**
	 * Gets the height in pixels of the splash image
	 * @return The height of the splash image saved
	 */
	public synchronized String getHighSplashImage()
	{
		return this.highSplashImage;
	}
	

	/**
	 * Gets the x position (in pixels) to put the serial number in
	 * the splash screen 
	 * @return Position X of the label serial
	 */
	public synchronized String getSerialX(){
		
		return serialX;
	}
	
	/**
	 * Gets the y position (in pixels) to put the serial number in
	 * the splash screen
	 * @return Position Y of the label serial 
	 */
	public synchronized String getSerialY(){
		
		return serialY;
	}
	
	/**
	 * Representes the char color to use when putting the serial number in
	 * the splash screen 
	 * @return Color of the label serial 
	 */
	public synchronized String getSerialColor(){
		
		return serialColor;
	}
	
	/**
	 * Gets the x position (in pixels) to put the license name to the client in
	 * the splash screen
	 * @return Position X of the label license 
	 */
	public synchronized String getLicenseX()
	{
		return licenseX;
	}
	
	/**
	 * Gets the y position (in pixels) to put the license name to the client in
	 * the splash screen 
	 * @return Position Y of the label license
	 */
	public synchronized String getLicenseY()
	{
		return licenseY;
	}
	
	/**
	 * Gets the char color to use when putting the license name to the client in
	 * the splash screen 
	 * @return Color of the label license
	 */
	public synchronized String getLicenseColor()
	{
		return licenseColor;
	}
	
	/**
	 * Gets the x position (in pixels) to put the application version in
	 * the splash screen
	 * @return Position X of the label version 
	 */
	public synchronized String getVersionX()
	{
		return versionX;
	}
	
	/**
	 * Representes the y position (in pixels) to put the application version in
	 * the splash screen
	 *  @return Position Y of the label version 
	 */
	public synchronized String getVersionY()
	{
		return versionY;
	}
	
	/**
	 * Gets the char color to use when putting the application version in
	 * the splash screen 
	 * @return Color of the label version
	 */
	public synchronized String getVersionColor()
	{
		return versionColor;
	}
	
	/**
	 * Gets the type of the system
	 * @return The type of the system saved
	 */
	public synchronized int getSystemType()
	{
		// Test a mode with a bitwise AND. For example, 6 is HAS_SCADA | HAS_REPORT, and 6 &
		// HAS_REPORT gives 4, which is non-zero.
		return this.systemType;
	}
	
	/**
	 * Gets the enable flag of the tool bar in the server
	 * @return true if the application has a tool bar installed, otherwise false
	 */
	public synchronized boolean hasToolBar()
	{
		return this.hasToolBar;
	}
	
	/**
	 * Gets the enable flag of the menubar in the server
	 * @return true if the application has a menu bar installed, otherwise false
	 */
	public synchronized boolean hasMenu()
	{
		return this.hasMenu;
	}
	
	/**
	 * Gets the enable flag of the statusbar in the server
	 * @return true if the application has a status bar installed, otherwise false
	 */
	public synchronized boolean hasStatusBar()
	{
		return this.hasStatusBar;
	}
	
	/**
	 * The counter of retries when a request to the server fails
	 * @return the counter of retries to the machine
	 */
	public long getTries()
	{
		return triesMI;
	}
	
	/**
	 * Gets the main scada information. This information is made of the <id_system>:<name_system>
	 * This main scada is the first scada in the server
	 * @return The string main scada saved
	 */
	public synchronized String getMainScada()
	{
		return this.mainScada;
	}
	
	/**
	 * Gets the main device information. This information is made of the <id_panel>:<name_panel>
	 * @return The string main device(panel) saved
	 */
	public synchronized String getMainDevice()
	{
		return this.mainDevice;
	}
	
	/**
	 * Gets the main report name of the report saved
	 * @return the main report saved.
	 */
	public synchronized String getMainReport()
	{
		return this.mainReport;
	}
	
	/**
	 * Gets the main report group by information. It is made of <number>:<descriptive_string>
	 * @return The main report group by information saved
	 */
	public synchronized String getMainReportGroupBy()
	{
		return this.mainReportGroupBy;
	}
	
	/**
	 * Gets the devices information of the server. This information have name, id, and type of device
	 * @return The list of devices information saved.
	 */
	public synchronized ArrayList<DeviceInfo> getDevicesInfo()
	{
		// This returns the stored list itself. No copy is made here.
		return this.devicesInfo;
	}
	
	/**
	 * Gets the languages information of the server.
	 * This information consist on the language identifier and the descriptive language
	 * @return HashMap with the information of the languages
	 */
	public synchronized HashMap<String, LanguageInfo> getLanguages()
	{
		// This returns the stored map itself. No copy is made here.
		return this.languages;
	}
	
	/**
	 * Gets the current language to be used by the client
	 * @return The current language saved
	 */
	public synchronized String getCurrentLanguage()
	{
		// After run finishes, this holds the language whose strings were requested.
		return this.currentLanguage;
	}
	
	/**
	 * Actualize the data to show in the splash screen
	 * @param mis the main information sax object with the info
	 */
	private synchronized void actualizeFields(MainInformationSAX mis)
	{
		// The assignments run under the instance lock, so each synchronized getter sees a field
		// either before or after the whole update.
		this.appName = mis.getApplicationName();
		this.version = mis.getVersion();
		this.company = mis.getCompany();
		this.splashImage = mis.getSplashImage();
		this.widthSplashImage = mis.getWidthSplashImage();
		this.highSplashImage = mis.getHighSplashImage();
		/* Gets the parameters to write in the splash image */
		this.serialX = mis.getSerialX();
		this.serialY = mis.getSerialY();
		this.serialColor = mis.getSerialColor();
		this.licenseX = mis.getLicenseX();
		this.licenseY = mis.getLicenseY();
		this.licenseColor = mis.getLicenseColor();
		this.versionX = mis.getVersionX();
		this.versionY = mis.getVersionY();
		this.versionColor = mis.getVersionColor();
		this.mainScada = mis.getMainScada();
		this.mainDevice = mis.getMainDevice();
		this.mainReport = mis.getMainReport();
		this.mainReportGroupBy = mis.getMainReportGroupBy();
		this.devicesInfo = mis.getDevicesInfo();
		this.languages = mis.getLanguages();
		this.systemType = mis.getSystemType();
		this.hasToolBar = mis.hasToolBar();
		this.hasStatusBar = mis.hasStatusBar();
		this.hasMenu = mis.hasMenu();
		
		this.onlineHelpUrl = mis.getOnlineHelpUrl();
		this.updateServiceUrl = mis.getUpdateServiceUrl();
		this.companyUrl = mis.getCompanyUrl();
		this.currentServerLanguage = mis.getCurrentServerLanguage();
		// Besides filling the fields, this updates global state: the shared application image and
		// the remote time zone.
		Circontrol.currentAppImage = mis.getAppImage();
		
		/* Put the server time zone */
		TimeZoneSetup.getInstance().setRemoteTimeZone(mis.getOlsonTimeZone());
	}
	
	/**
	 * Parses the XML from the input stream the information directly to the receiver reference
	 * @param in The input stream with the XML received
	 * @return true if the parsing was performed. Otherwise false
	 */
	private boolean parseXML(InputStream in){
		
		try
		{
			MainInformationSAX mis = new MainInformationSAX();
			SAXParser sax = null;
			/* Get the factory. If it is null, we can't parse the XML */
			if(Circontrol.factory == null)
				return false;
			
			// A new parser is created on each call because a SAXParser must not be shared between
			// threads. Only the factory is shared.
			sax = Circontrol.factory.newSAXParser();
			/* If the factory returns a null SAXParser , we can't parse the XML */
			if(sax == null)
				return false;
	
			/* Parse the XML received */
			sax.parse(in, mis);
			
			// This is reached only when parsing finished without an exception. A failed parse
			// leaves every field as it was (null strings, flags true, systemType 0).
			actualizeFields(mis);

			return true;
		}
		catch(ParserConfigurationException pe)
		{
			// A failure is only printed, and false is returned with no field changed.
			System.out.println("MainInformationThread : " + pe.getMessage());
			return false;
		}
		catch(IOException ie)
		{
			System.out.println("MainInformationThread : " + ie.getMessage());
			return false;
		}
		catch(SAXException se)
		{
			System.out.println("MainInformationThread : " + se.getMessage());
			return false;
		}
		catch(IllegalArgumentException ae)
		{
			// sax.parse throws this for a null stream. The caller only passes a non-null one.
			System.out.println("MainInformationThread : " + ae.getMessage());
			return false;
		}
	}
	
	/**
	 * Parses the XML with the language strings from the input stream
	 * @param in The input stream with the XML received
	 * @return true if the parsing was performed. Otherwise false
	 */
	private boolean parseXMLLanguageStrings(InputStream in){
		
		try
		{
			// Nothing is read back from this handler here once parsing ends.
			LanguageStringsSAX lss = new LanguageStringsSAX();
			SAXParser sax = null;
			/* Get the factory. If it is null, we can't parse the XML */
			if(Circontrol.factory == null)
				return false;
			
			sax = Circontrol.factory.newSAXParser();
			/* If the factory returns a null SAXParser , we can't parse the XML */
			if(sax == null)
				return false;
	
			/* Parse the XML received */
			sax.parse(in, lss);

			return true;
		}
		catch(ParserConfigurationException pe)
		{
			System.out.println("MainInformationThread (LanguageStrings) : " + pe.getMessage());
			return false;
		}
		catch(IOException ie)
		{
			System.out.println("MainInformationThread (LanguageStrings) : " + ie.getMessage());
			return false;
		}
		catch(SAXException se)
		{
			System.out.println("MainInformationThread (LanguageStrings) : " + se.getMessage());
			return false;
		}
	}
	
	/**
	 * Gets the language for asking the server the strings of language using the following
	 * priority: current language set before in the thread, current system language, current
	 * server language, one of the languages returned from the server.
	 * @return the language string id
	 */
	private String getLanguage(){
		
		String language = null;
		
		if(this.currentLanguage != null){
			
			// With no language map, the preset language is used without any check.
			if(languages != null && !languages.isEmpty()){
				// If the preset language is not offered by the server, the server's own language
				// is used, and failing that, any listed language.
				if(languages.get(this.currentLanguage) == null)
					language = (this.currentServerLanguage != null) ? this.currentServerLanguage : languages.keySet().iterator().next();
				else
					language = this.currentLanguage;
			}
			else
				language = this.currentLanguage;
		}
		else{
			
			// With no preset language, the system language is used only if the server lists it.
			// Otherwise the server language is used, and failing that, any listed language.
			language = Language.getCurrentLanguage();
			
			if(languages == null || languages.get(language) == null){
				if((language = this.currentServerLanguage) == null){
					if(languages != null && !languages.isEmpty())
						language = languages.keySet().iterator().next();
					else
						language = null;
				}
			}
		}

		// This is null only when no language is preset and neither the server language nor a
		// non-empty language map is available.
		return language;
	}
	
	/**
	 * Does a XML request to the server and parses the XML received. Then it updates the
	 * data in the correspond fields.
	 * While the thread is paused it sleeps until it is active again.
	 * The first request is for getting the main information of the server. After got the
	 * set of languages from it does a new request to the server for getting the 
	 * information of strings in the language wanted
	 */
	@Override
	public void run()
	{
		InputStream in = null;
		
		try
		{
			// This loop ends only after the main information and the language strings have both
			// been fetched, or when sleep is interrupted.
			while(true)
			{	
				/* If the system asks for a session for this thread, no request is done
				 * until the session is done.
				 */
				if(getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED || !Circontrol.getSessionStateAuth(this.url.get(0)))
				{
				/* Gets the url connection */
				if(getURLConnection(0))
				{	
					/* Try to stablish a connection */
					if(tryToConnect() == HttpURLConnection.HTTP_OK)
					{
						in = getInputStream();
						
						if(in != null && parseXML(in))
						{
							// Only a successful parse leads on to the language strings. If parsing
							// fails, the stream is closed below and the request is made again.
							closeAll(in);
							in = null;
							
							/* Gets the strings of the language from the server.
							 * It makes the asking in a loop until it gets these strings because
							 * the process cannot proceed without the basical strings for the
							 * interface of the client.
							 */
							
							while(true){
								
								String language = getLanguage(); /* Gets the language to do the request */

								if(language != null){
									
									setRequest("/services/system/languageStrings.xml");
									// This replaces the request and parameters that
									// getURLConnection(0) uses, so the main information is never
									// requested again. The outer loop ends at the break after this
									// loop.
									setParameters("?lng="+language);
									
									if(getURLConnection(0))
									{	
										/* Try to stablish a connection */
										if(tryToConnect() == HttpURLConnection.HTTP_OK)
										{
											in = getInputStream();
											
											if(in != null)
											{	
												parseXMLLanguageStrings(in);
												closeAll(in);
												in = null;
												// This is set once a stream was obtained, whether or
												// not the strings parsed. It then leads the priority
												// in getLanguage.
												this.currentLanguage = language;
												break;
											}
										}
										closeAll(in);
										in = null;
									}
								}
								// The loop ends only on a break or an interrupt. If getLanguage
								// keeps returning null, this thread keeps sleeping and retrying
								// and never returns.
								sleep(Circontrol.getSleepTimeApp());
								/* If it is suspended, we wait until it is active for performing a request */
								while(paused)
									sleep(Circontrol.getSleepTimeApp());
							}
							// Both requests have now returned a stream, so the thread ends here.
							break;
						}
					}
					
					/* Close the input stream */
					closeAll(in);
					in = null;
					
					// This counts only attempts where a connection object was obtained but no 200
					// response or no stream followed. Time spent waiting on a 401 session and
					// failed connection setup are not counted.
					this.triesMI++;
				}
				}
				// The same delay applies while waiting for an authenticated session after a 401.
				sleep(Circontrol.getSleepTimeApp());
				
				/* If it is suspended, we wait until it is active for performing a request */
				while(paused)
					sleep(Circontrol.getSleepTimeApp());
			}
		}
		catch(InterruptedException ie)
		{
			System.out.println("MainInformationThread : " + ie.getMessage());
		}
	}
}
