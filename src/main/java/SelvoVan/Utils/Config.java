/*
 * Application-wide constants, plus public static settings that any class may reassign at run time.
 */
package SelvoVan.Utils;

public class Config
{
    public static final String CURRENT_VERSION = "1.6.1";
    public static final String EDITOR_CURRENT_VERSION = "4.5";
    public static final String DEFAULT_APP_NAME = "SelvoVan Plus";
    public final static String defaultImageString = "/SelvoVan/resources/UI/main.png";
    
    public static long MAX_TIMEOUT_INIT = 30000;
    
    public final static String engineFile = "engine.xml";
    public static final String DEFAULT_URL = "127.0.0.1";
    /**
     * The ports are not final and can be overridden at run time.
     */
    public static int DEFAULT_PORT = 80;
    public static int DEFAULT_FILES_PORT = -1;
    
    /**
     * The install directories and the last files time zone stay null until some code assigns them.
     */
    public static String installDir = null;
    public static String installServerDir = null;
    
    public static String lastFilesOlsonTimeZone = null;
    public static boolean showFilesTimeZoneDialog = true;
}
