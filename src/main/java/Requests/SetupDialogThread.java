package Requests;

import Base.Circontrol;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Class for accessing and processing information of the SetupDialog.
 */
public class SetupDialogThread extends PSThread
{
    /** Tree of device variables and commands. */
    Tree<Control>       controlsTree                  = new Tree<>();

    /** Name of device which variables have been read. */
    String              deviceName                    = null;

    /** ID of device which variables have been read. */
    String              id                            = null;

    /** Type of monitor which variables have been read. */
    String              type                          = null;

    /** Array of strings with dialog messages. */
    protected ArrayList<String> confirmationMessages  = new ArrayList<>();

    /** ArrayList of
     * {@link Controls.DependencyControl dependency}
     * of checkboxes, inputs and labels in SetupDialog.
     */
    protected ArrayList<DependencyControl>
                        dependencies                  = new ArrayList<>();

    // --------------------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------------------

    /**
     * Constructor with default name.
     */
    public SetupDialogThread()
    {
        super();
    }

    /**
     * Constructor with name.
     *
     * @param strName name of thread.
     */
    public SetupDialogThread(String strName)
    {
        super(strName);
    }

    // --------------------------------------------------------------------------------------------
    // Get methods
    // --------------------------------------------------------------------------------------------

    /**
     * Get controlsTree of device variables and commands.
     *
     * @return Tree of controls
     */
    public synchronized Tree<Control> getControlsTree()
    {
        // The synchronized getters only guard reading the reference. The returned objects are the
        // parser's own and are not copied.
        return controlsTree;
    }

    /**
     * Get device name which variables have been read.
     *
     * @return Name of device which variables have been read
     */
    public synchronized String getDeviceName()
    {
        return deviceName;
    }

    /**
     * Get ID of device which variables have been read.
     *
     * @return ID of device which variables have been read
     */
    public synchronized String getMonitorId()
    {
        return id;
    }

    /**
     * Get type of monitor which variables have been read.
     *
     * @return Type of device, which variables have been read
     */
    public synchronized String getMonitorType()
    {
        return type;
    }

    /**
     * Get confirmation messages.
     *
     * @return Confirmation messages
     */
    public synchronized ArrayList<String> getConfirmationMessages()
    {
        return confirmationMessages;
    }

    /**
     * Get ArrayList of dependencies.
     *
     * @return ArrayList of dependencies
     */
    public synchronized ArrayList<DependencyControl> getDependencies()
    {
        return dependencies;
    }

    // --------------------------------------------------------------------------------------------
    // SAX parse methods
    // --------------------------------------------------------------------------------------------

    /**
     * Store values into local variables.
     *
     * @param varsSAX parsed data into VarsLayoutSAX object
     */
    private synchronized void actualizeFields(VarsLayoutSAX varsSAX)
    {
        // All six fields are swapped together under the lock after a complete parse.
        // confirmationMessages and dependencies are taken directly from the parser's fields.
        controlsTree = varsSAX.getControlsTree();
        deviceName = varsSAX.getDeviceName();
        id = varsSAX.getId();
        type = varsSAX.getType();
        confirmationMessages = varsSAX.confirmationMessages;
        dependencies = varsSAX.dependencies;
    }

    /**
     * Parse XML with the setup of the device.
     *
     * @param inputStream stream with source data
     * @return result of parse data
     */
    private boolean parseXML(InputStream inputStream)
    {
        try
        {
            VarsLayoutSAX varsSAX = new VarsLayoutSAX("readSetup");
            // Unlike the SCADA thread, there is no null check on the stream here. run only calls
            // this with a non-null stream.
            if (Circontrol.factory == null)
            // isn't specified XML parser
            {
                return false;
            }
            SAXParser parser = Circontrol.factory.newSAXParser();
            if (parser == null)
            {
                return false;
            }
            parser.parse(inputStream, varsSAX);

            // This runs only if parse returned normally. Any exception leaves the initial empty
            // tree and lists and the null name, id and type.
            actualizeFields(varsSAX);
            return true;
        } catch (ParserConfigurationException p)
        {
            System.out.println("SetupDialogThread : " + p.getMessage());
        } catch (IOException i)
        {
            System.out.println("SetupDialogThread : " + i.getMessage());
        } catch (SAXException s)
        {
            System.out.println("SetupDialogThread : " + s.getMessage());
        }
        return false;
    }

    /**
     * Thread running of get XML stream data with the setup of the device.
     */
    @Override
    public void run()
    {
        // This is a single request with no loop or retry. If the connection or the parse fails,
        // the getters keep returning the initial values.
        if (getURLConnection(0))
        {
            InputStream inputStream = null;
            // Control connection to device and reading XML input stream
            if (tryToConnect() == HttpURLConnection.HTTP_OK)
            {
                // This request goes through tryToConnect, whereas the status and SCADA threads use
                // tryToConnectWithoutLogin.
                inputStream  = getInputStream();
                if (inputStream != null)
                {
                    parseXML(inputStream);
                }
            }
            // This also runs when the response was not 200, in which case it is passed null.
            closeAll(inputStream);
        }
    }

}
