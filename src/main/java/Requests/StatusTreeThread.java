package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Tree;

import Controls.ImageControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Class for accessing and processing information of the status tree.
 */
public class StatusTreeThread extends PSThread
{
    /** Tree of loaded status of all devices. */
    private Tree<DeviceInfo>           devicesTree = null;

    /** ArrayList of all devices. */
    private ArrayList<DeviceInfo>      devices = null;

    /**
     * ArrayList of all images.
     */
    private ArrayList<ImageControl>    images = null;
    private ArrayList<ImageControl> views = null;

    /**
     * Type of status tree from loaded File.
     */
    private String  type = null;

    /**
     * ID of status tree from loaded File.
     */
    private String id = null;

    /**
     * ArrayList of devices and coresponding image, which have unknown image.
     */
    private HashMap<String, ArrayList<DeviceInfo>>  unknownDevicesImages = null;


    // --------------------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------------------

    /**
     * Constructor with default name.
     */
    public StatusTreeThread()
    {
        super();
    }

    /**
     * Constructor with name.
     *
     * @param strName name of thread.
     */
    public StatusTreeThread(String strName)
    {
        super(strName);
    }

    // --------------------------------------------------------------------------------------------
    // Get methods
    // --------------------------------------------------------------------------------------------

    /**
     * Get Tree of status of all devices.
     *
     * @return Tree of all devices
     */
    public synchronized Tree<DeviceInfo> getDevicesTree()
    {
        return devicesTree;
    }

    /**
     * Get array of devices.
     *
     * @return Array of all devices
     */
    public synchronized ArrayList<DeviceInfo> getDevices()
    {
        return devices;
    }

    /**
     * Get array of device images.
     *
     * @return Array of device images
     */
    public synchronized ArrayList<ImageControl> getImages()
    {
        return images;
    }

    /**
     * Get array of status tree views.
     *
     * @return Array of status tree views
     */
    public synchronized ArrayList<ImageControl> getViews()
    {
        return views;
    }

    /**
     * Get type of monitor status tree.
     *
     * @return Type of monitor status tree
     */
    public synchronized String getType()
    {
        return type;
    }

    /**
     * Get ID of context.
     *
     * @return ID of context
     */
    public synchronized String getIdentifier()
    {
        return id;
    }

    /**
     * Get hashmap of unknown devices images.
     *
     * @return hashmap of unknown devices images
     */
    public synchronized HashMap<String, ArrayList<DeviceInfo>> getUnknownDevicesImages()
    {
        return unknownDevicesImages;
    }

    // --------------------------------------------------------------------------------------------
    // SAX parse methods
    // --------------------------------------------------------------------------------------------

    /**
     * Store values into local variable.
     *
     * @param parsedStatus parsed data into StatusTreeSAX object
     */
    private synchronized void actualizeFieldsTree(StatusTreeSAX parsedStatus)
    {
        // All fields are replaced together under the lock. Before the first successful parse,
        // every getter returns null.
        devicesTree = parsedStatus.getDevicesTree();
        devices     = parsedStatus.getDevices();
        images      = parsedStatus.getImages();
        views       = parsedStatus.getViews();
        type        = parsedStatus.getType();
        id          = parsedStatus.getId();
        unknownDevicesImages = parsedStatus.getUnknownDevicesImages();
    }

    /**
     * Update data of devices in the status tree.
     *
     * @param tree tree with status data
     */
    private void updateTree(Tree<DeviceInfo> tree)
    {
        // Copies data from the flat "devices" list onto each tree node with the same id. The root
        // built by new Tree<>() may hold no value; it is skipped, but its branches are still
        // visited.
        if (tree.getValue() != null)
        {
            if (tree.getValue().getId() != null)
            {
                // search
                Iterator<DeviceInfo> iterator = devices.iterator();
                while(iterator.hasNext())
                {
                    DeviceInfo deviceInfo = iterator.next();
                    // Every matching entry is copied, so with duplicate ids the last one in the
                    // list wins.
                    if (tree.getValue().getId().equals(deviceInfo.getId()))
                    {
                        // copy device data to tree
                        tree.getValue().setType(deviceInfo.getType());
                        tree.getValue().setName(deviceInfo.getName());
                        tree.getValue().setDescription(deviceInfo.getDescription());
                        tree.getValue().setEnabled(deviceInfo.isEnabled());
                        tree.getValue().setVisible(deviceInfo.isVisible());
                        tree.getValue().setCanMonitor(deviceInfo.canMonitor());
                        // The small image is not copied. The node keeps the one set from its own
                        // "imageId" or "image64".
                        tree.getValue().setBigImage(deviceInfo.getBigImage());
                    }
                }
            }
        }
        for (int i = 0; i < tree.getNumberOfBranches(); i++)
        {
            updateTree(tree.getBranch(i));
        }
    }

    /**
     * Parse XML with data about the status tree.
     *
     * @param inputStream stream with source data
     * @return result of parse data
     */
    private boolean parseXMLStatusTree(InputStream inputStream)
    {
        try
        {
            StatusTreeSAX parsedStatus = new StatusTreeSAX();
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
            parser.parse(inputStream, parsedStatus);

            synchronized (this)
            {
                actualizeFieldsTree(parsedStatus);
                // The merge reads the devices field, so it must follow actualizeFieldsTree.
                updateTree(devicesTree);
            }
            return true;
        } catch (ParserConfigurationException p)
        {
            System.out.println("StatusTreeThread : " + p.getMessage());
        } catch (IOException i)
        {
            System.out.println("StatusTreeThread : " + i.getMessage());
        } catch (SAXException s)
        {
            System.out.println("StatusTreeThread : " + s.getMessage());
        }
        return false;
    }

    /**
     * Thread running of get XML data with status tree data.
     */
    @Override
    public void run()
    {
        try
        {
            // The loop repeats only while the server answers 500. Any other code, including 200,
            // leaves after one pass. A failed getURLConnection also ends it.
            while (getURLConnection(0))
            {
                InputStream inputStream = null;
                // Control connection to device and reading XML input stream
                int responseCode = tryToConnectWithoutLogin();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    inputStream = getInputStream();
                    if (inputStream != null)
                    {
                        parseXMLStatusTree(inputStream);
                    }
                }
                closeAll(inputStream);
                // retry only on server error
                if (responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR)
                {
                    // On a non-500 answer, including a failed parse, there is no retry.
                    break;
                }
                sleep(Circontrol.getSleepTimeApp());
            }
            // After this wait, and any pause, run returns. The status tree is loaded at most once
            // per thread.
            sleep(Circontrol.getSleepTimeApp());
            while (paused == true)
            {
                sleep(Circontrol.getSleepTimeApp());
            }
        } catch (InterruptedException i)
        {
            // An interrupt during any sleep ends the thread without a retry.
            System.out.println("StatusTreeThread : " + i.getMessage());
        }
    }

}
