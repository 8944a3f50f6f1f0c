/*
 * Holds a session user name, a password and a canceled flag as a plain mutable bean with a getter
 * and setter for each.
 */
package Base;

public class ConnectionSessionBean
{
    private String sessionUserName;
    private String sessionPassword;
    private boolean sessionCanceled;
    
    /**
     * Delegates to the full constructor, so both strings start null and the canceled flag starts
     * false.
     */
    public ConnectionSessionBean()
    {
        this(null, null, false);
    }

    public ConnectionSessionBean(String sessionUserName, String sessionPassword, boolean sessionCanceled)
    {
        this.sessionUserName = sessionUserName;
        this.sessionPassword = sessionPassword;
        this.sessionCanceled = sessionCanceled;
    }

    public String getSessionUserName()
    {
        return sessionUserName;
    }

    public void setSessionUserName(String sessionUserName)
    {
        this.sessionUserName = sessionUserName;
    }

    public String getSessionPassword()
    {
        return sessionPassword;
    }

    /**
     * The password is kept as a plain String and returned unchanged by getSessionPassword.
     */
    public void setSessionPassword(String sessionPassword)
    {
        this.sessionPassword = sessionPassword;
    }

    public boolean getSessionCanceled()
    {
        return sessionCanceled;
    }

    public void setSessionCanceled(boolean sessionCanceled)
    {
        this.sessionCanceled = sessionCanceled;
    }
}
