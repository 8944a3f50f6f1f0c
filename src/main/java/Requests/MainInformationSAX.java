/*
 * Turns a systemInformation XML document into application settings by acting as a SAX content
 * handler. startElement moves the inherited state field into a child state only when a tag appears
 * under its expected parent. characters appends text to the field tied to the current state, and
 * endElement commits per-item values and returns to the parent state. Device and language items
 * are built from scratch fields when their closing tag arrives, then gathered into a list and a
 * map. The getters are read after parsing, and tags this state machine does not match go to the
 * BaseSAX helpers, which share the state and textBoolean fields.
 */
package Requests;

import Base.Base64;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.LanguageInfo;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that reads a systemInformation document through a flat state machine. STATE_NONE
 * means outside the root element. Each start tag is accepted only in the state of its expected
 * parent, and its matching end tag returns to that parent's state.
 */
public class MainInformationSAX extends BaseSAX{
	/**
	 * Each constant is a distinct state value compared with == against the inherited state field.
	 * Tags that share a name, such as name, type, image, x, y and color, are told apart only by
	 * which of these parent states is active when they open.
	 */
	private final int STATE_SYSTEMINFORMATION = 1001;
	private final int STATE_NAME = 1002;
	private final int STATE_MAINSCADA = 1003;
	private final int STATE_DEVICES = 1004;
	private final int STATE_DEVICE = 1005;
	private final int STATE_DEVICE_TYPE = 1006;
	private final int STATE_DEVICE_NAME = 1007;
	private final int STATE_DEVICE_IMAGE = 1008;
	private final int STATE_LANGUAGES = 1009;
	private final int STATE_CURRENTLANGUAGE = 1010;
	private final int STATE_LANGUAGE = 1011;
	private final int STATE_LANGUAGE_ID = 1012;
	private final int STATE_LANGUAGE_NAME = 1013;
	private final int STATE_LANGUAGE_IMAGE = 1014;
	private final int STATE_TYPE = 1015;
	private final int STATE_VERSION = 1016;
	private final int STATE_SPLASH = 1017;
	private final int STATE_SPLASH_IMAGE = 1018;
	private final int STATE_APPIMAGE	= 1019;
	private final int STATE_APPIMAGE_IMAGE = 1020;
	private final int STATE_OLSON_TIMEZONE = 1021;
	private final int STATE_ONLINEHELPURL = 1022;
	private final int STATE_UPDATE_SERVICE_URL = 1023;
	private final int STATE_MAINDEVICE = 1024;
	private final int STATE_MAINREPORT = 1025;
	private final int STATE_MAINREPORT_GROUPBY = 1026;
	private final int STATE_COMPANY_URL	= 1027;
	private final int STATE_COMPANY	= 1028;
	private final int STATE_SPLASH_CX = 1029;
	private final int STATE_SPLASH_CY = 1030;
	private final int STATE_SPLASH_SERIAL = 1031;										
	private final int STATE_SPLASH_SX = 1032;	
	private final int STATE_SPLASH_SY = 1033;
	private final int STATE_SPLASH_SCOLOR = 1034;
	private final int STATE_SPLASH_LX = 1035;
	private final int STATE_SPLASH_LY = 1036;
	private final int STATE_SPLASH_LCOLOR = 1037;
	private final int STATE_SPLASH_VX = 1038;
	private final int STATE_SPLASH_VY = 1039;
	private final int STATE_SPLASH_VCOLOR = 1040;
	private final int STATE_SPLASH_VERSION = 1041;
	private final int STATE_SPLASH_LICENSE = 1042;
	
	/**
	 * States for the three flag elements, kept in their own range; their text is gathered in the
	 * inherited textBoolean rather than in a field of this class.
	 */
	private final int STATE_HASTOOLBAR = 1100;
	private final int STATE_HASSTATUSBAR = 1101;
	private final int STATE_HASMENU = 1102;
	
	/**
	 * Text fields start as null and stay null when the document lacks the element, so callers must
	 * allow for null.
	 */
	private String mainScada = null;
	private String mainDevice = null;
	private String mainReport = null;
	private String mainReportGroupBy = null;
	
	private String appName = null;
	private String version = null;
	private String company = null;
	
	/**
	 * Splash geometry and colours are kept as the raw strings read from the document, and any
	 * numeric or colour parsing is left to the caller. splashImage holds Base64 text until
	 * getSplashImage decodes it.
	 */
	private String splashImage = null;
	private String widthSplashImage = null;
	private String highSplashImage = null;
	private String serialX = null;
	private String serialY = null;
	private String serialColor = null;
	private String licenseX = null;
	private String licenseY = null;
	private String licenseColor = null;
	private String versionX = null;
	private String versionY = null;
	private String versionColor = null;
	private String appImage = null;
	
	/**
	 * Scratch fields for the device being read: filled while inside a device element and cleared
	 * once its DeviceInfo is built at the end tag. systemType belongs to the top-level type
	 * element, not to a device.
	 */
	private String deviceType = null;
	private String systemType = null;
	private String deviceName = null;
	private String deviceImage = null;
	
	/**
	 * Scratch fields for the current language, committed to languages and cleared at the language
	 * end tag.
	 */
	private String languageId = null;
	private String languageName = null;
	private String languageImage = null;
	
	/**
	 * Filled from the currentLanguage text under languages; that element is a sibling of the
	 * language entries, not one of them.
	 */
	private String currentServerLanguage = null;
	
	
 	/**
 	 * One DeviceInfo per closed device element, in document order.
 	 */
 	private ArrayList<DeviceInfo> devicesInfo = new ArrayList<DeviceInfo>();
 	/**
 	 * Keyed by language id. A second language with the same id replaces the first, and a language
 	 * with no id element is stored under the null key, which HashMap permits.
 	 */
 	private HashMap<String, LanguageInfo> languages = new HashMap<String, LanguageInfo>();
 	
 	private String olsonTimeZone = null;
 	private String onlineHelpUrl = null;
 	private String updateServiceUrl = null;
 	private String companyUrl;
 	
 	/**
 	 * These default to true, so a document without hasToolBar, hasStatusBar or hasMenu leaves them
 	 * true; only a matching end tag can change them.
 	 */
 	private boolean hasToolBar = true;
 	private boolean hasStatusBar = true;
 	private boolean hasMenu = true;
	
	
	public String getApplicationName(){
		return appName;
	}
	
	public String getVersion(){
		return version;
	}
	
	public String getCompany(){
		return company;
	}
	
	/**
	 * Decodes the stored Base64 text on every call and wraps the bytes in a fresh ImageIcon, so
	 * repeated calls return separate objects. Null means no splash image element supplied text.
	 */
	public ImageIcon getSplashImage(){
		if (splashImage == null) return null;
		byte[] aById = Base64.decode(splashImage.getBytes());
		return new ImageIcon(aById);
	}
	
	/**
	 * Returns the cx text unparsed, for example "480"; the cy value is exposed by
	 * getHighSplashImage.
	 */
	public String getWidthSplashImage(){
		return widthSplashImage;
	}
	
	public String getHighSplashImage(){
		return highSplashImage;
	}
	
	public String getSerialX(){
		return serialX;
	}
	
	public String getSerialY(){
		return serialY;
	}
	
	public String getSerialColor(){
		return serialColor;
	}
		
	public String getLicenseX(){
		return licenseX;
	}
	
	public String getLicenseY(){
		return licenseY;
	}
	
	public String getLicenseColor(){
		return licenseColor;
	}
	
	public String getVersionX(){
		return versionX;
	}
	
	public String getVersionY(){
		return versionY;
	}
	
	public String getVersionColor(){
		return versionColor;
	}
	
	
	/**
	 * Same decode path as the splash image, but returns the icon's underlying AWT Image.
	 */
	public Image getAppImage(){
		if (appImage == null) return null;
		byte[] aById = Base64.decode(appImage.getBytes());
		return new ImageIcon(aById).getImage();
	}

	/**
	 * Parses the top-level type text on every call. Integer.parseInt throws NumberFormatException
	 * when the element was absent (null) or its text is not a plain integer: "3" gives 3, while "
	 * 3" with a leading space fails.
	 */
	public int getSystemType(){
		return Integer.parseInt(systemType);
	}
	
	public boolean hasToolBar(){
		return hasToolBar;
	}
	
	public boolean hasStatusBar(){
		return hasStatusBar;
	}
	
	public boolean hasMenu(){
		return hasMenu;
	}
	
	public String getMainScada(){
		return mainScada;
	}
	
	public String getMainDevice(){
		return mainDevice;
	}
	
	public String getMainReport(){
		return mainReport;
	}
	
	public String getMainReportGroupBy(){
		return mainReportGroupBy;
	}
	
	public String getCurrentServerLanguage(){
		return currentServerLanguage;
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes are seen by this handler and
	 * by any later caller.
	 */
	public ArrayList<DeviceInfo> getDevicesInfo(){
		return devicesInfo;
	}
	
	/**
	 * Returns the live map, with the same sharing as getDevicesInfo.
	 */
	public HashMap<String, LanguageInfo> getLanguages(){
		return languages;
	}

	public String getOlsonTimeZone(){
		return olsonTimeZone;
	}
	
	public String getOnlineHelpUrl() {
		return onlineHelpUrl;
	}
	
	public String getUpdateServiceUrl() {
		return updateServiceUrl;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	/**
	 * Each branch requires both the tag name and the parent state. A name tag under device
	 * therefore goes to STATE_DEVICE_NAME, while one directly under systemInformation goes to
	 * STATE_NAME. Most leaf branches set their target field to null before changing state, so
	 * characters starts from empty rather than appending to an earlier value. A tag matching no
	 * branch is passed to baseStartElement with a flag that is true only when the current state is
	 * systemInformation, devices, device, languages, language, splash or appImage.
	 */
	@Override
	public void startElement(String namespaceURI, String sName,
			String qName, Attributes aAttrs) throws SAXException {
		// The root is accepted only from STATE_NONE, so a nested systemInformation tag falls
		// through to the base handler.
		if (qName.equals("systemInformation") && state == STATE_NONE)
			state = STATE_SYSTEMINFORMATION;
		else if (qName.equals("name") && state == STATE_SYSTEMINFORMATION){
			appName = null;
			state = STATE_NAME;
		}
		else if (qName.equals("version") && state == STATE_SYSTEMINFORMATION){
			version = null;
			state = STATE_VERSION;
		}
		else if (qName.equals("company") && state == STATE_SYSTEMINFORMATION)
			state = STATE_COMPANY;
		else if (qName.equals("type") && state == STATE_SYSTEMINFORMATION){
			systemType = null;
			state = STATE_TYPE;
		}
		else if (qName.equals("hasToolBar") && state == STATE_SYSTEMINFORMATION){
			// The three flag elements share textBoolean, so it is cleared on each opening;
			// otherwise hasStatusBar would append to the text left over from hasToolBar.
			textBoolean = null;
			state = STATE_HASTOOLBAR;
		}
		else if (qName.equals("hasStatusBar") && state == STATE_SYSTEMINFORMATION){
			textBoolean = null;
			state = STATE_HASSTATUSBAR;
		}
		else if (qName.equals("hasMenu") && state == STATE_SYSTEMINFORMATION){
			textBoolean = null;
			state = STATE_HASMENU;
		}	
		else if (qName.equals("mainScada") && state == STATE_SYSTEMINFORMATION){
			mainScada = null;
			state = STATE_MAINSCADA;
		}
		else if (qName.equals("mainDevice") && state == STATE_SYSTEMINFORMATION){
			mainDevice = null;
			state = STATE_MAINDEVICE;
		}
		else if (qName.equals("mainReport") && state == STATE_SYSTEMINFORMATION){
			mainReport = null;
			state = STATE_MAINREPORT;
		}
		else if (qName.equals("mainReportGroupBy") && state == STATE_SYSTEMINFORMATION){
			mainReportGroupBy = null;
			state = STATE_MAINREPORT_GROUPBY;
		}	
		else if (qName.equals("devices") && state == STATE_SYSTEMINFORMATION)
			state = STATE_DEVICES;
		else if (qName.equals("device") && state == STATE_DEVICES)
			state = STATE_DEVICE;
		else if (qName.equals("name") && state == STATE_DEVICE){
			deviceName = null;
			state = STATE_DEVICE_NAME;
		}
		else if (qName.equals("type") && state == STATE_DEVICE){
			deviceType = null;
			state = STATE_DEVICE_TYPE;
		}
		else if (qName.equals("image") && state == STATE_DEVICE){
			deviceImage = null;
			state = STATE_DEVICE_IMAGE;
		}
		else if (qName.equals("splash") && state == STATE_SYSTEMINFORMATION)
			state = STATE_SPLASH;
		else if (qName.equals("image") && state == STATE_SPLASH){
			splashImage = null;
			state = STATE_SPLASH_IMAGE;
		}
		else if (qName.equals("cx") && state == STATE_SPLASH){
			widthSplashImage = null;			
			state = STATE_SPLASH_CX;
		}	
		else if (qName.equals("cy") && state == STATE_SPLASH){
			highSplashImage = null;
			state = STATE_SPLASH_CY;
		}		
		else if (qName.equals("serial") && state == STATE_SPLASH)
			state = STATE_SPLASH_SERIAL;
		else if (qName.equals("x") && state == STATE_SPLASH_SERIAL){
			serialX = null;
			state  = STATE_SPLASH_SX;
		} 
		else if (qName.equals("y") && state == STATE_SPLASH_SERIAL){
			serialY = null;
			state = STATE_SPLASH_SY;
		}
		else if (qName.equals("color") && state == STATE_SPLASH_SERIAL){
			serialColor = null;
			state  = STATE_SPLASH_SCOLOR;
		}
		else if (qName.equals("license") && state == STATE_SPLASH)
			state = STATE_SPLASH_LICENSE;
		else if (qName.equals("x") && state == STATE_SPLASH_LICENSE){
			licenseX = null;
			state  = STATE_SPLASH_LX;
		} 
		else if (qName.equals("y") && state == STATE_SPLASH_LICENSE){
			licenseY = null;
			state = STATE_SPLASH_LY;
		}
		else if (qName.equals("color") && state == STATE_SPLASH_LICENSE){
			licenseColor = null;
			state  = STATE_SPLASH_LCOLOR;
		}
		else if (qName.equals("version") && state == STATE_SPLASH)
			state = STATE_SPLASH_VERSION;
		else if (qName.equals("x") && state == STATE_SPLASH_VERSION){
			versionX = null;
			state  = STATE_SPLASH_VX;
		} 
		else if (qName.equals("y") && state == STATE_SPLASH_VERSION){
			versionY = null;
			state = STATE_SPLASH_VY;
		}
		else if (qName.equals("color") && state == STATE_SPLASH_VERSION){
			versionColor = null;
			state  = STATE_SPLASH_VCOLOR;
		}
		else if (qName.equals("languages") && state == STATE_SYSTEMINFORMATION)
			state = STATE_LANGUAGES;
		else if (qName.equals("currentLanguage") && state == STATE_LANGUAGES)
			state = STATE_CURRENTLANGUAGE;
		else if (qName.equals("language") && state == STATE_LANGUAGES)
			state = STATE_LANGUAGE;
		else if (qName.equals("name") && state == STATE_LANGUAGE){
			languageName = null;
			state = STATE_LANGUAGE_NAME;
		}
		else if (qName.equals("id") && state == STATE_LANGUAGE){
			languageId = null;
			state = STATE_LANGUAGE_ID;
		}
		else if (qName.equals("image") && state == STATE_LANGUAGE){
			languageImage = null;
			state = STATE_LANGUAGE_IMAGE;
		}
		else if (qName.equals("appImage") && state == STATE_SYSTEMINFORMATION){
			state = STATE_APPIMAGE;
		}
		else if (qName.equals("image") && state == STATE_APPIMAGE){
			appImage = null;
			state = STATE_APPIMAGE_IMAGE;
		}
		else if (qName.equals("olsonTimeZone") && state == STATE_SYSTEMINFORMATION){
			state = STATE_OLSON_TIMEZONE;
		}
		else if (qName.equals("onlineHelpUrl") && state == STATE_SYSTEMINFORMATION){
			state = STATE_ONLINEHELPURL;
		}
		else if (qName.equals("updateServiceUrl") && state == STATE_SYSTEMINFORMATION){
			state = STATE_UPDATE_SERVICE_URL;
		}
		else if (qName.equals("companyUrl") && state == STATE_SYSTEMINFORMATION){
			state = STATE_COMPANY_URL;
		}
		else
			super.baseStartElement(namespaceURI, sName, qName, aAttrs, 
					(state == STATE_SYSTEMINFORMATION ||
					state == STATE_DEVICES ||
					state == STATE_DEVICE ||
					state == STATE_LANGUAGES ||
					state == STATE_LANGUAGE ||
					state == STATE_SPLASH ||
					state == STATE_APPIMAGE));
	}
	
	/**
	 * Mirrors startElement: an end tag is acted on only when the current state is the one its
	 * start tag entered, and the matching branch moves back to the parent state. End tags that
	 * match nothing, including those of unrecognised elements, go to baseEndElement.
	 */
	@Override
 	public void endElement(String namespaceURI, String sName, 
 			String name) throws SAXException {
 		
 		// Leaving the root restores STATE_NONE, so a later systemInformation element is accepted
 		// again.
 		if (name.equals("systemInformation") && state == STATE_SYSTEMINFORMATION)
			state = STATE_NONE;
		else if (name.equals("name") && state == STATE_NAME)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("version") && state == STATE_VERSION)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("company") && state == STATE_COMPANY)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("type") && state == STATE_TYPE)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("hasToolBar") && state == STATE_HASTOOLBAR){
			// The flag text is converted only at the end tag because characters may deliver it in
			// several pieces. If the element had no text, textBoolean is still null when passed to
			// the shared getBoolean helper.
			hasToolBar = Circontrol.getBoolean(textBoolean);
			state = STATE_SYSTEMINFORMATION;
		}
		else if (name.equals("hasStatusBar") && state == STATE_HASSTATUSBAR){
			hasStatusBar = Circontrol.getBoolean(textBoolean);
			state = STATE_SYSTEMINFORMATION;
		}
		else if (name.equals("hasMenu") && state == STATE_HASMENU){
			hasMenu = Circontrol.getBoolean(textBoolean);
			state = STATE_SYSTEMINFORMATION;
		}
		else if (name.equals("mainScada") && state == STATE_MAINSCADA)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("mainDevice") && state == STATE_MAINDEVICE)
				state = STATE_SYSTEMINFORMATION;
		else if (name.equals("mainReport") && state == STATE_MAINREPORT)
				state = STATE_SYSTEMINFORMATION;	
		else if (name.equals("mainReportGroupBy") && state == STATE_MAINREPORT_GROUPBY)
				state = STATE_SYSTEMINFORMATION;
		else if (name.equals("devices") && state == STATE_DEVICES)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("device") && state == STATE_DEVICE){
			// The DeviceInfo is built when the device closes, because only then have its name,
			// type and image all been read, whatever order the children came in.
			state = STATE_DEVICES;
			
			// A device with image text gets its decoded bytes wrapped in an ImageIcon; otherwise
			// the two-argument constructor is used. Name or type may still be null if their
			// elements were missing.
			if( deviceImage != null)
			{
				byte[] aById = Base64.decode(deviceImage.getBytes());
				devicesInfo.add(new DeviceInfo(deviceType, deviceName, new ImageIcon(aById)));
			}
			else
				devicesInfo.add(new DeviceInfo(deviceType, deviceName));
			
			// Clearing here keeps one device's values from leaking into the next, since opening a
			// device element resets nothing.
			deviceType = null;
			deviceName = null;
			deviceImage = null;
		}
		else if (name.equals("name") && state == STATE_DEVICE_NAME)
			state = STATE_DEVICE;
		else if (name.equals("type") && state == STATE_DEVICE_TYPE)
			state = STATE_DEVICE;
		else if (name.equals("image") && state == STATE_DEVICE_IMAGE)
			state = STATE_DEVICE;
		else if (name.equals("splash") && state == STATE_SPLASH)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("image") && state == STATE_SPLASH_IMAGE)
			state = STATE_SPLASH;
		else if (name.equals("cx") && state == STATE_SPLASH_CX)
			state = STATE_SPLASH;
		else if (name.equals("cy") && state == STATE_SPLASH_CY)
			state = STATE_SPLASH;		
		else if (name.equals("serial") && state == STATE_SPLASH_SERIAL)
			state = STATE_SPLASH;
		else if (name.equals("x") && state == STATE_SPLASH_SX)
			state = STATE_SPLASH_SERIAL;
		else if (name.equals("y") && state == STATE_SPLASH_SY)
			state = STATE_SPLASH_SERIAL;
		else if (name.equals("color") && state == STATE_SPLASH_SCOLOR)
			state = STATE_SPLASH_SERIAL;
		else if (name.equals("license") && state == STATE_SPLASH_LICENSE)
			state = STATE_SPLASH;
		else if (name.equals("x") && state == STATE_SPLASH_LX)
			state = STATE_SPLASH_LICENSE;
		else if (name.equals("y") && state == STATE_SPLASH_LY)
			state = STATE_SPLASH_LICENSE;
		else if (name.equals("color") && state == STATE_SPLASH_LCOLOR)
			state = STATE_SPLASH_LICENSE;
		else if (name.equals("version") && state == STATE_SPLASH_VERSION)
			state = STATE_SPLASH;
		else if (name.equals("x") && state == STATE_SPLASH_VX)
			state = STATE_SPLASH_VERSION;
		else if (name.equals("y") && state == STATE_SPLASH_VY)
			state = STATE_SPLASH_VERSION;
		else if (name.equals("color") && state == STATE_SPLASH_VCOLOR)
			state = STATE_SPLASH_VERSION;
		else if (name.equals("languages") && state == STATE_LANGUAGES)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("currentLanguage") && state == STATE_CURRENTLANGUAGE)
			state = STATE_LANGUAGES;
		else if (name.equals("language") && state == STATE_LANGUAGE){
			// Same commit pattern as device, except the entry is stored in the map under its id.
			state = STATE_LANGUAGES;
			
			if( languageImage != null)
			{
				byte[] aById = Base64.decode(languageImage.getBytes());
				languages.put(languageId, new LanguageInfo(languageId, languageName, new ImageIcon(aById)));
			}
			else
				languages.put(languageId, new LanguageInfo(languageId, languageName));
			
			// Cleared for the next language, because the language start tag leaves these scratch
			// fields untouched.
			languageId = null;
			languageName = null;
			languageImage = null;
		}
		else if (name.equals("id") && state == STATE_LANGUAGE_ID)
			state = STATE_LANGUAGE;
		else if (name.equals("name") && state == STATE_LANGUAGE_NAME)
			state = STATE_LANGUAGE;
		else if (name.equals("image") && state == STATE_LANGUAGE_IMAGE)
			state = STATE_LANGUAGE;
		else if (name.equals("appImage") && state == STATE_APPIMAGE)
			state = STATE_SYSTEMINFORMATION;
		else if (name.equals("image") && state == STATE_APPIMAGE_IMAGE)
			state = STATE_APPIMAGE;
		else if (name.equals("olsonTimeZone") && state == STATE_OLSON_TIMEZONE){
			// These plain top-level elements just return to the root state; characters has already
			// appended their text.
			state = STATE_SYSTEMINFORMATION;
		}
		else if (name.equals("onlineHelpUrl") && state == STATE_ONLINEHELPURL){
			state = STATE_SYSTEMINFORMATION;
		}
		else if (name.equals("updateServiceUrl") && state == STATE_UPDATE_SERVICE_URL){
			state = STATE_SYSTEMINFORMATION;
		}
		else if (name.equals("companyUrl") && state == STATE_COMPANY_URL){
			state = STATE_SYSTEMINFORMATION;
		}
		else
			super.baseEndElement(namespaceURI, sName, name); 	
	}
	
	/**
	 * SAX may split one text node across several calls, so each branch appends to its field
	 * instead of assigning: text delivered as "Main" and then "App" yields "MainApp". Text
	 * arriving in a container state, such as whitespace between tags inside devices, matches no
	 * branch and goes to baseCharacters.
	 */
	@Override
	public void characters( char[] buf, int nOffset, int nLen ) throws SAXException 
	{
		// The parser may reuse buf between calls, so only the nLen characters from nOffset are
		// copied into a String before being stored.
		String s = new String( buf, nOffset, nLen );
		if (state == STATE_NAME)
			 appName = (appName == null ? s : appName + s);
		else if (state == STATE_VERSION)
			 version = (version == null ? s : version + s);
		else if (state == STATE_COMPANY)
			 company = (company == null ? s : company + s);
		else if (state == STATE_TYPE)
			 systemType = (systemType == null ? s : systemType + s);
		else if (state == STATE_MAINSCADA)
			 mainScada = (mainScada == null ? s : mainScada + s);
		else if (state == STATE_MAINDEVICE)
			mainDevice = (mainDevice == null ? s : mainDevice + s);
		else if (state == STATE_MAINREPORT)
			mainReport = (mainReport == null ? s : mainReport + s);	
		else if (state == STATE_MAINREPORT_GROUPBY)
			mainReportGroupBy = (mainReportGroupBy == null ? s : mainReportGroupBy + s);		
		else if (state == STATE_DEVICE_TYPE)
			 deviceType = (deviceType == null ? s : deviceType + s);
		else if (state == STATE_DEVICE_NAME)
			 deviceName = (deviceName == null ? s : deviceName + s);
		else if (state == STATE_DEVICE_IMAGE)
			 deviceImage = (deviceImage == null ? s : deviceImage + s);
		else if (state == STATE_SPLASH_IMAGE)
			 splashImage = (splashImage == null ? s : splashImage + s);
		else if (state == STATE_SPLASH_CX)
			 widthSplashImage = (widthSplashImage == null ? s : widthSplashImage + s);
		else if (state == STATE_SPLASH_CY)
		 	highSplashImage = (highSplashImage == null ? s : highSplashImage + s);
		else if (state == STATE_SPLASH_SX)
			 serialX = (serialX == null ? s : serialX + s);
		else if (state == STATE_SPLASH_SY)
		 	serialY = (serialY == null ? s : serialY + s);
		else if (state == STATE_SPLASH_SCOLOR)
		 	serialColor = (serialColor == null ? s : serialColor + s);
		else if (state == STATE_SPLASH_LX)
			 licenseX = (licenseX == null ? s : licenseX + s);
		else if (state == STATE_SPLASH_LY)
		 	licenseY = (licenseY == null ? s : licenseY + s);
		else if (state == STATE_SPLASH_LCOLOR)
		 	licenseColor = (licenseColor == null ? s : licenseColor + s);
		else if (state == STATE_SPLASH_VX)
			 versionX = (versionX == null ? s : versionX + s);
		else if (state == STATE_SPLASH_VY)
		 	versionY = (versionY == null ? s : versionY + s);
		else if (state == STATE_SPLASH_VCOLOR)
			versionColor = (versionColor == null ? s : versionColor + s);
		else if (state == STATE_LANGUAGE_ID)
			languageId = (languageId == null ? s : languageId + s);
		else if (state == STATE_LANGUAGE_NAME)
			languageName = (languageName == null ? s : languageName + s);
		else if (state == STATE_LANGUAGE_IMAGE)
			languageImage = (languageImage == null ? s : languageImage + s);
		else if (state == STATE_CURRENTLANGUAGE)
			currentServerLanguage = (currentServerLanguage == null ? s : currentServerLanguage + s);
		else if (state == STATE_APPIMAGE_IMAGE)
			appImage = (appImage == null ? s : appImage + s);
		else if (state == STATE_OLSON_TIMEZONE)
			olsonTimeZone = olsonTimeZone == null ? s : olsonTimeZone + s;
		else if (state == STATE_ONLINEHELPURL)
			onlineHelpUrl = onlineHelpUrl == null ? s : onlineHelpUrl + s;
		else if (state == STATE_UPDATE_SERVICE_URL)
				updateServiceUrl = updateServiceUrl == null ? s : updateServiceUrl + s;
		else if (state == STATE_COMPANY_URL)
				companyUrl	= companyUrl	== null ? s : companyUrl + s;
		else
			switch(state){
				// The three flag states collect into the shared textBoolean, and endElement later
				// converts it and assigns the matching boolean.
				case STATE_HASTOOLBAR:
				case STATE_HASSTATUSBAR:	
				case STATE_HASMENU:
					textBoolean = (textBoolean == null ? s : textBoolean + s);
					break;
				default:
					// Any other state, including STATE_NONE and the container states, hands the
					// raw buffer slice to the base handler.
					super.baseCharacters( buf, nOffset, nLen );
			}
		
	}
}
