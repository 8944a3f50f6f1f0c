package Base;

/**
 * The time zones configuration.
 * Contains three different time zones: local, remote and current
 *
 * This instance is shared by all the application.
 */
public class TimeZoneSetup {

    /**
     * The three zones are plain strings and stay null until their setters run; nothing here checks
     * that a value is a valid time zone ID.
     */
    private String remoteTimeZone = null;   // Remote server time zone
    private String localTimeZone  = null;   // Local computer time zone
    private String currentTimeZone = null;  // Current time zone to use

    /**
     * Unique reference of the object
     */
    private static TimeZoneSetup INSTANCE = null;

    /**
     * Create a new instance if is null
     */
    private static synchronized void createInstance() {
        // Checked under the class lock, so concurrent first calls to getInstance create exactly
        // one object.
        if (INSTANCE  == null) {
            INSTANCE = new TimeZoneSetup();
        }
    }

    /**
     * Returns the unique instance of the class.
     * @return The unique instance of the class.
     */
    public static TimeZoneSetup getInstance() {
        // Every call takes the class lock through createInstance, even after the instance exists.
        createInstance();
        return INSTANCE;
    }

    /**
     * Private constructor to avoid multiple instances
     */
    private TimeZoneSetup(){
        super();
    }

    /**
     * Return the time zone used by the remote server
     * @return The time zone used by the remote server
     */
    public String getRemoteTimeZone() {
        return remoteTimeZone;
    }

    /**
     * Sets the time zone used by the remote server
     * @param remoteTimeZone The time zone used by the remote server
     */
    public void setRemoteTimeZone(String remoteTimeZone) {
        this.remoteTimeZone = remoteTimeZone;
    }

    /**
     * Return the time zone configured for the local computer
     * @return The time zone configured for the local computer
     */
    public String getLocalTimeZone() {
        return localTimeZone;
    }

    /**
     * Sets the time zone configured for the local computer
     * @param localTimeZone The time zone configured for the local computer
     */
    public void setLocalTimeZone(String localTimeZone) {
        this.localTimeZone = localTimeZone;
    }

    /**
     * Return the current time zone
     * @return The current time zone
     */
    public String getCurrentTimeZone() {
        return currentTimeZone;
    }

    /**
     * Sets the current the time zone
     * @param currentTimeZone The current time zone
     */
    public void setCurrentTimeZone(String currentTimeZone) {
        this.currentTimeZone = currentTimeZone;
    }

}
