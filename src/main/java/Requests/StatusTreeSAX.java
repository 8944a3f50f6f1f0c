package Requests;

import Base.Base64;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Controls.ImageControl;
import Controls.TextControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser of SCADA XML. Definition of states and state transitions.
 */
public class StatusTreeSAX extends BaseSAX
{
    // ********************************************************************************************
    // Constants and Variables
    // ********************************************************************************************

    // Defining a state of parser.

    /** State value for analyzing marker "statusTree". */
    private final int STATE_STATUS_TREE         = 400;

    /** State value for analyzing marker "root". */
    private final int STATE_ROOT                = 401;

    /** State value for analyzing marker "device". */
    private final int STATE_DEVICE              = 402;

    /** State value for analyzing marker "devices". */
    private final int STATE_DEVICES             = 403;

    /** State value for analyzing marker "type". */
    private final int STATE_TYPE                = 404;

    /** State value for analyzing marker "views". */
    private final int STATE_VIEWS               = 405;

    /** State value for analyzing marker "id". */
    private final int STATE_ID                  = 406;

    /**
     * State values for the "views/view" elements. Every state value must stay distinct from all
     * the others, including STATE_TEXT (10000) and STATE_IMAGE (10200) used for "text" and
     * "image".
     */
    private final int STATE_VIEWS_VIEW          = 200;
    private final int STATE_VIEWS_VIEW_ID       = 201;
    private final int STATE_VIEWS_VIEW_IMAGE64  = 202;

    /** State value for analyzing marker "id" in state STATE_DEVICE. */
    private final int STATE_DEVICE_ID           = 500;

    /** State value for analyzing marker "imageId" in state STATE_DEVICE. */
    private final int STATE_DEVICE_IMAGEID      = 501;

    /** State value for analyzing marker "image64" in state STATE_DEVICE. */
    private final int STATE_DEVICE_IMAGE64      = 502;


    /** State value for analyzing marker "device" of state STATE_DEVICES. */
    private final int STATE_DEVICES_DEVICE              = 100;

    /** State value for analyzing marker "id" of device. */
    private final int STATE_DEVICES_DEVICE_ID           = 101;

    /** State value for analyzing marker "info" of device. */
    private final int STATE_DEVICES_DEVICE_INFO         = 102;

    /** State value for analyzing marker "imageId" of device. */
    private final int STATE_DEVICES_DEVICE_INFO_IMAGEID = 103;

    /** State value for analyzing marker "visible" of device. */
    private final int STATE_DEVICES_DEVICE_VISIBLE      = 105;

    /** State value for analyzing marker "enabled" of device. */
    private final int STATE_DEVICES_DEVICE_ENABLED      = 106;

    /** State value for analyzing marker "type" of device. */
    private final int STATE_DEVICES_DEVICE_TYPE         = 107;

    /** State value for analyzing marker "name" of device. */
    private final int STATE_DEVICES_DEVICE_NAME         = 108;

    /**
     * State value for the "complexName" element of a device. Its nested "text" element sets the
     * device name.
     */
    private final int STATE_DEVICES_DEVICE_COMPLEXNAME  = 109;

    /** State value for analyzing marker "canMonitor" of device. */
    private final int STATE_DEVICES_DEVICE_CANMONITOR   = 110;

    // Storage of data
    /** Tree of loaded status of all devices. */
    private Tree<DeviceInfo> devicesTree = new Tree<>();

    /** Stack of nested device groups currently being parsed. */
    private ArrayList<Tree<DeviceInfo>> groups = new ArrayList<>();

    /**
     * Hashtable of images and coresponding devices, which have unknown image.
     */
    private HashMap<String, ArrayList<DeviceInfo>>  unknownDevicesImages = new HashMap<>();
    /**
     * Devices whose "info/imageId" was not yet known when read, keyed by image id. They are filled
     * with setBigImage at the end of "statusTree".
     */
    private HashMap<String, ArrayList<DeviceInfo>>  unknownDevicesBigImages = new HashMap<>();

    /** ArrayList of all devices. */
    private ArrayList<DeviceInfo> devices = new ArrayList<>();

    /**
     * Type of status tree from loaded File.
     */
    private String type = null;

    private String id = "X";

    private ArrayList<ImageControl> views = new ArrayList<>();

    // ********************************************************************************************
    //
    // Methods
    //
    // ********************************************************************************************

    // --------------------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------------------

    /**
     * Constructor of object.
     */
    public StatusTreeSAX()
    {
        // The bottom of the group stack is always devicesTree. lastGroup() therefore always has an
        // entry, and nested "device" elements are attached beneath it.
        groups.add(devicesTree);
    }

    // --------------------------------------------------------------------------------------------
    // get methods
    // --------------------------------------------------------------------------------------------

    /**
     * Return devices tree.
     *
     * @return Tree of devices
     */
    public synchronized Tree<DeviceInfo> getDevicesTree()
    {
        return devicesTree;
    }

    /**
     * Return array of devices.
     *
     * @return Array of devices
     */
    public synchronized ArrayList<DeviceInfo> getDevices()
    {
        return devices;
    }

    /**
     * Return array of images.
     *
     * @return Array of images
     */
    public synchronized ArrayList<ImageControl> getImages()
    {
        // images is an inherited field. Here it is filled only by "image" elements directly under
        // "statusTree".
        return images;
    }

    /**
     * Return hashtable of unknown devices images
     */
    public synchronized HashMap<String, ArrayList<DeviceInfo>> getUnknownDevicesImages()
    {
        // Only the small-image map is exposed. The big-image map is resolved internally and never
        // returned.
        return unknownDevicesImages;
    }

    /**
     * Return type
     */
    public synchronized String getType()
    {
        return type;
    }

    /**
     * Return id
     */
    public synchronized String getId()
    {
        return id;
    }

    /**
     * Return views
     */
    public synchronized ArrayList<ImageControl> getViews()
    {
        return views;
    }

    /**
     * Returns the innermost "device" element of the "root" branch that is still open, or
     * devicesTree when none is open.
     */
    private Tree<DeviceInfo> lastGroup()
    {
        return groups.get(groups.size() - 1);
    }

    /**
     * Returns the device most recently started under "devices". It is only called in states
     * entered after that device was appended, so the list is not empty.
     */
    private DeviceInfo lastDevice()
    {
        return devices.get(devices.size() - 1);
    }

    /**
     * Images may be declared after the devices that reference them. This pass assigns them once
     * the whole document has been read. Map entries are left in place, and ids that match no image
     * leave their devices without an image.
     */
    private void updateUnknownDevicesImages()
    {
        Iterator<ImageControl> iterator = images.iterator();
        while (iterator.hasNext())
        {
            ImageControl imageControl = iterator.next();
            ArrayList<DeviceInfo> array = (ArrayList) unknownDevicesImages.get(imageControl.getId());
            if (array != null)
            {
                Iterator<DeviceInfo> iterator2 = array.iterator();
                while (iterator2.hasNext())
                {
                    DeviceInfo deviceInfo = iterator2.next();
                    deviceInfo.setImage(imageControl.getIcon());
                }
            }
            array = (ArrayList) unknownDevicesBigImages.get(imageControl.getId());
            if (array != null)
            {
                Iterator<DeviceInfo> iterator2 = array.iterator();
                while (iterator2.hasNext())
                {
                    DeviceInfo deviceInfo = iterator2.next();
                    deviceInfo.setBigImage(imageControl.getIcon());
                }
            }
        }
    }

    /**
     * Method for processing a start marker of an element from the SCADA XML document.
     *
     * @param namespaceURI the Namespace URI, the empty string if the element has no Namespace URI or if Namespace
     *            processing is not being performed.
     * @param localName the local name (without prefix), or the empty string if Namespace processing is not being
     *            performed.
     * @param qName the qualified name (with prefix), or the empty string if qualified names are not available.
     * @param atts the attributes attached to the element. If there are no attributes, it shall be an empty
     *            Attributes object.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        // A transition fires only when the current state is the expected parent. The same tag
        // name, such as "id", "type" or "device", therefore means different things depending on
        // where it appears.
        if (qName.equals("statusTree") && state == STATE_NONE)
            state = STATE_STATUS_TREE;
        else if (qName.equals("devices") && state == STATE_STATUS_TREE)
            state = STATE_DEVICES;
        else if (qName.equals("root") && state == STATE_STATUS_TREE)
            state = STATE_ROOT;
        else if (qName.equals("type") && state == STATE_STATUS_TREE)
            state = STATE_TYPE;
        else if (qName.equals("id") && state == STATE_STATUS_TREE)
        {
            id = null;
            state = STATE_ID;
        }
        else if (qName.equals("views") && state == STATE_STATUS_TREE)
            state = STATE_VIEWS;
        else if (qName.equals("view") && state == STATE_VIEWS)
        {
            // The imageControl field is shared with "image" elements. This is fine because "image"
            // is only accepted directly under "statusTree", so the two never interleave.
            imageControl      = new ImageControl();
            state = STATE_VIEWS_VIEW;
        }
        else if (qName.equals("id") && state == STATE_VIEWS_VIEW)
        {
            // Character data is appended, so the buffer must be cleared at each start tag.
            // Otherwise the previous element's text would be prefixed.
            textStr = null;
            state = STATE_VIEWS_VIEW_ID;
        }
        else if (qName.equals("image64") && state == STATE_VIEWS_VIEW)
        {
            textStr = null;
            state = STATE_VIEWS_VIEW_IMAGE64;
        }
        else if (qName.equals("device") && state == STATE_DEVICES)
        {
            // The device is added at the start tag so that lastDevice() refers to it while its
            // child elements are read.
            devices.add(new DeviceInfo());
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("id") && state == STATE_DEVICES_DEVICE)
        {
            textStr = null;
            state   = STATE_DEVICES_DEVICE_ID;
        }
        else if (qName.equals("enabled") && state == STATE_DEVICES_DEVICE)
        {
            textBoolean = null;
            state   = STATE_DEVICES_DEVICE_ENABLED;
        }
        else if (qName.equals("visible") && state == STATE_DEVICES_DEVICE)
        {
            textBoolean = null;
            state   = STATE_DEVICES_DEVICE_VISIBLE;
        }
        else if (qName.equals("canMonitor") && state == STATE_DEVICES_DEVICE)
        {
            textBoolean = null;
            state   = STATE_DEVICES_DEVICE_CANMONITOR;
        }
        else if (qName.equals("type") && state == STATE_DEVICES_DEVICE)
        {
            textStr = null;
            state   = STATE_DEVICES_DEVICE_TYPE;
        }
        else if (qName.equals("name") && state == STATE_DEVICES_DEVICE)
        {
            textStr = null;
            state   = STATE_DEVICES_DEVICE_NAME;
        }
        else if (qName.equals("complexName") && state == STATE_DEVICES_DEVICE)
        {
            // The name here comes from a nested "text" element through textControl, so textStr is
            // not cleared.
            state   = STATE_DEVICES_DEVICE_COMPLEXNAME;
        }
        else if (qName.equals("info") && state == STATE_DEVICES_DEVICE)
        {
            state   = STATE_DEVICES_DEVICE_INFO;
        }
        else if (qName.equals("imageId") && state == STATE_DEVICES_DEVICE_INFO)
        {
            textStr = null;
            state   = STATE_DEVICES_DEVICE_INFO_IMAGEID;
        }
        else if (qName.equals("device") && (state == STATE_ROOT || state == STATE_DEVICE))
        {
            // A device nested under "root" is pushed onto the group stack. It is added to its
            // parent's branches only at its end tag.
            state = STATE_DEVICE;
            Tree<DeviceInfo> array = new Tree<DeviceInfo>(new DeviceInfo(), lastGroup());
            groups.add(array);
        }
        else if (qName.equals("id") && state == STATE_DEVICE)
        {
            textStr = null;
            state   = STATE_DEVICE_ID;
        }
        else if (qName.equals("imageId") && state == STATE_DEVICE)
        {
            textStr = null;
            state   = STATE_DEVICE_IMAGEID;
        }
        else if (qName.equals("image64") && state == STATE_DEVICE)
        {
            textStr = null;
            state   = STATE_DEVICE_IMAGE64;
        }
        else if (qName.equals("image") && state == STATE_STATUS_TREE)
        {
            // The current state is saved on the inherited lastState stack so that the end tag can
            // return to it. The same applies to "text", which can appear under several parents.
            lastState.add(state);
            imageControl = new ImageControl();
            // state for parsing an "image" element
            state   = STATE_IMAGE;
        }
        else if (qName.equals("text") && (state == STATE_DEVICES_DEVICE_INFO
                                       || state == STATE_VIEWS_VIEW
                                       || state == STATE_DEVICE
                                       || state == STATE_DEVICES_DEVICE_COMPLEXNAME))
        {
            lastState.add(state);
            textControl = new TextControl();
            // state for parsing a "text" element
            state   = STATE_TEXT;
        }
        else
        {
            // Everything else is delegated. The flag is true exactly in the container states
            // listed here and false in leaf states.
            baseStartElement(namespaceURI, localName, qName, atts,
                    state == STATE_DEVICE ||
                    state == STATE_ROOT ||
                    state == STATE_STATUS_TREE ||
                    state == STATE_DEVICES ||
                    state == STATE_DEVICES_DEVICE ||
                    state == STATE_DEVICES_DEVICE_INFO ||
                    state == STATE_VIEWS ||
                    state == STATE_VIEWS_VIEW ||
                    state == STATE_DEVICES_DEVICE_COMPLEXNAME
                );
        }
    }

    /**
     * Method for processing an end marker of an element from the SCADA XML document.
     *
     * @param namespaceURI the Namespace URI, the empty string if the element has no Namespace URI or if Namespace
     *            processing is not being performed.
     * @param localName the local name (without prefix), or the empty string if Namespace processing is not being
     *            performed.
     * @param qName the qualified name (with prefix), or the empty string if qualified names are not available.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        if (qName.equals("statusTree") && state == STATE_STATUS_TREE)
        {
            // Unresolved image ids are filled only now, after every "image" element in the
            // document has been seen.
            updateUnknownDevicesImages();
            state = STATE_NONE;
        }
        else if (qName.equals("devices") && state == STATE_DEVICES)
            state = STATE_STATUS_TREE;
        else if (qName.equals("root") && state == STATE_ROOT)
            state = STATE_STATUS_TREE;
        else if (qName.equals("type") && state == STATE_TYPE)
            state = STATE_STATUS_TREE;
        else if (qName.equals("id") && state == STATE_ID)
            state = STATE_STATUS_TREE;
        else if (qName.equals("views") && state == STATE_VIEWS)
            state = STATE_STATUS_TREE;
        else if (qName.equals("view") && state == STATE_VIEWS_VIEW)
        {
            views.add(imageControl);
            state   = STATE_VIEWS;
        }
        else if (qName.equals("id") && state == STATE_VIEWS_VIEW_ID)
        {
            imageControl.setId(textStr);
            state   = STATE_VIEWS_VIEW;
        }
        else if (qName.equals("image64") && state == STATE_VIEWS_VIEW_IMAGE64)
        {
            // Decoding waits for the end tag because base64 text can arrive in several
            // characters() calls.
            byte imageBytes[] = Base64.decode(textStr.getBytes());
            imageControl.setIcon(new javax.swing.ImageIcon(imageBytes));
            state   = STATE_VIEWS_VIEW;
        }
        else if (qName.equals("id") && state == STATE_DEVICE_ID)
        {
            Tree<DeviceInfo> iData = lastGroup();
            DeviceInfo di = iData.getValue();
            di.setId(textStr);
            state = STATE_DEVICE;
        }
        else if (qName.equals("imageId") && state == STATE_DEVICE_IMAGEID)
        {
            // If the image is not known yet, the device is recorded under this id, and
            // updateUnknownDevicesImages sets the image later.
            ImageIcon image = getImageById(textStr);
            if (image == null)
            {
                // The local list named devices below shadows the field. The flat device list is
                // not touched here.
                if (unknownDevicesImages.containsKey(textStr))
                    ((ArrayList) unknownDevicesImages.get(textStr)).add(lastGroup().getValue());
                else
                {
                    ArrayList<DeviceInfo> devices = new ArrayList<>();
                    devices.add(lastGroup().getValue());
                    unknownDevicesImages.put(textStr, devices);
                }
            }
            else
            {
                DeviceInfo dev = lastGroup().getValue();
                dev.setImage(image);
            }
            state = STATE_DEVICE;
        }
        else if (qName.equals("image64") && state == STATE_DEVICE_IMAGE64)
        {
            byte imageBytes[] = Base64.decode(textStr.getBytes());
            DeviceInfo dev = lastGroup().getValue();
            dev.setImage(new javax.swing.ImageIcon(imageBytes));
            state = STATE_DEVICE;
        }
        else if (qName.equals("device") && state == STATE_DEVICE)
        {
            // A closing "device" in this state with only the root on the stack means the nesting
            // is unbalanced. The message comes from the Language table.
            if (groups.size() < 2)
            {
                String msg = Language.get("IDS_10004") + " (" + namespaceURI + ")";
                msg += ": <" + qName + ">";
                throw new SAXException(msg);
            }
            // The finished node is attached to the entry below it on the stack and then popped.
            groups.get(groups.size() - 2).addBranch( lastGroup() );
            groups.remove(groups.size() - 1);
            // When the stack is back to the root only, parsing returns to "root". Otherwise it
            // continues in the enclosing device.
            state = groups.size() == 1 ? STATE_ROOT : STATE_DEVICE;
        }
        else if (qName.equals("device") && state == STATE_DEVICES_DEVICE)
            state = STATE_DEVICES;
        else if (qName.equals("id") && state == STATE_DEVICES_DEVICE_ID)
        {
            lastDevice().setId(textStr);
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("enabled") && state == STATE_DEVICES_DEVICE_ENABLED)
        {
            lastDevice().setEnabled(Circontrol.getBoolean(textBoolean));
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("canMonitor") && state == STATE_DEVICES_DEVICE_CANMONITOR)
        {
            lastDevice().setCanMonitor(Circontrol.getBoolean(textBoolean));
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("visible") && state == STATE_DEVICES_DEVICE_VISIBLE)
        {
            lastDevice().setVisible(Circontrol.getBoolean(textBoolean));
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("type") && state == STATE_DEVICES_DEVICE_TYPE)
        {
            lastDevice().setType(textStr);
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("name") && state == STATE_DEVICES_DEVICE_NAME)
        {
            lastDevice().setName(textStr);
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("complexName") && state == STATE_DEVICES_DEVICE_COMPLEXNAME)
        {
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("info") && state == STATE_DEVICES_DEVICE_INFO)
        {
            // The first "text" element opened the description with "<HTML>", and each one appended
            // its text and "<BR>". For example, texts "A" and "B" give "<HTML>A<BR>B<BR></HTML>".
            if (lastDevice().getDescription() != null)
                lastDevice().setDescription(lastDevice().getDescription() + "</HTML>");
            state = STATE_DEVICES_DEVICE;
        }
        else if (qName.equals("imageId") && state == STATE_DEVICES_DEVICE_INFO_IMAGEID)
        {
            ImageIcon img = getImageById(textStr);
            if (img == null)
            {
                if (unknownDevicesBigImages.containsKey(textStr))
                    ((ArrayList) unknownDevicesBigImages.get(textStr)).add(lastDevice());
                else
                {
                    ArrayList<DeviceInfo> devices = new ArrayList<>();
                    devices.add(lastDevice());
                    unknownDevicesBigImages.put(textStr, devices);
                }
            }
            else
                lastDevice().setBigImage(img);
            // "imageId" sits inside "info", so parsing returns to "info" rather than to the
            // device.
            state = STATE_DEVICES_DEVICE_INFO;
        }
        else if (qName.equals("text") && state == STATE_TEXT)
        {
            // The state saved at the start tag tells which parent this text belongs to.
            state = lastState();
            if (state == STATE_DEVICES_DEVICE_INFO)
            {
                if (lastDevice().getDescription() == null)
                    lastDevice().setDescription("<HTML>");
                lastDevice().setDescription(lastDevice().getDescription() + textControl.getText() + "<BR>");
            }
            else if (state == STATE_VIEWS_VIEW)
            {
                imageControl.setText(textControl.getText());
            }
            else if (state == STATE_DEVICE)
            {
                // Text directly inside a nested "device" element sets that tree node's name.
                lastGroup().getValue().setName(textControl.getText());
            }
            else if (state == STATE_DEVICES_DEVICE_COMPLEXNAME)
            {
                lastDevice().setName(textControl.getText());
            }
            removeLastState();
        }
        else if (qName.equals("image") && state == STATE_IMAGE)
        {
            state = lastState();
            if (state == STATE_STATUS_TREE)
            {
                images.add( imageControl );
            }
            removeLastState();
        }
        else
            baseEndElement(namespaceURI, localName, qName);
    }

    /**
     * Method for processing a character data from the SCADA XML document.
     *
     * @param ch the characters from the XML document.
     * @param start the start position in the array.
     * @param length the number of characters to read from the array.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    public void characters(char[]ch , int start , int length) throws SAXException
    {
        // get characters sequence
        String tmpString = new String(ch , start , length);

        // SAX may split one text node across several calls, so each case appends to what was
        // already collected.
        switch (state)
        {
            case STATE_DEVICE :
            case STATE_DEVICE_ID :
            case STATE_DEVICE_IMAGEID :
            case STATE_DEVICE_IMAGE64 :
            case STATE_DEVICES_DEVICE_ID :
            case STATE_DEVICES_DEVICE_INFO_IMAGEID :
            case STATE_DEVICES_DEVICE_TYPE :
            case STATE_DEVICES_DEVICE_NAME :
            case STATE_VIEWS_VIEW_ID :
            case STATE_VIEWS_VIEW_IMAGE64 :
                textStr = textStr == null ? tmpString : textStr + tmpString;
                break;

            case STATE_TYPE :
                // type starts null and is only appended to in this state, so it holds the
                // concatenated text of "type".
                type = type == null ? tmpString : type + tmpString;
                break;

            case STATE_ID :
                id = id == null ? tmpString : id + tmpString;
                break;

            case STATE_DEVICES_DEVICE_VISIBLE :
            case STATE_DEVICES_DEVICE_ENABLED :
            case STATE_DEVICES_DEVICE_CANMONITOR :
                // Boolean text is collected separately and converted by Circontrol.getBoolean at
                // the end tag.
                textBoolean = textBoolean == null ? tmpString : textBoolean + tmpString;
                break;

            default:
                // The remaining states, including "text" and "image" content, are handled by the
                // base class.
                baseCharacters(ch, start, length);
        }
    }

}
