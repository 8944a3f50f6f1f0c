/*
 * Builds a list of DeviceInfo records from a <devices> XML document with SAX, tracking the current
 * element in state and the device being filled in deviceInfo. Each <device> collects an id, name,
 * type, description, default discriminator, an optional image and a list of views, and is appended
 * to devicesInfo at its closing tag. Images directly under <devices> go into the shared images
 * list. An image referenced only by id that cannot be found yet is remembered, and these pending
 * references are looked up again at </devices>. Text and image elements push the enclosing state
 * onto lastState and restore it at their end tag.
 */
package Requests;

import Base.DeviceInfo;
import Base.Language;

import Controls.ImageControl;
import Controls.TextControl;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * States start at 100 so they never collide with STATE_NONE (0) or with STATE_TEXT and
 * STATE_IMAGE (10000 and 10200) used for text and image content.
 */
public class DevicesInfoSAX extends BaseSAX
{
    // константы начальной порции состояний
    private final int STATE_DEVICES = 100;
    private final int STATE_DEVICE = 101;
    private final int STATE_ID = 102;
    private final int STATE_NAME = 103;
    private final int STATE_TYPE = 104;
    private final int STATE_DESCRIPTION = 105;
    private final int STATE_DEFAULTDISCRIMINATOR = 106;
    private final int STATE_VIEWS = 107;
    private final int STATE_VIEW = 108;
    private final int STATE_VIEW_ID = 109;
    private final int STATE_VIEW_IMAGE64 = 110;
    
    // данные
    private ArrayList<DeviceInfo> devicesInfo;
    /**
     * Pending device pictures: maps an image id to every device that referenced it before it could
     * be found, so one id can collect several devices.
     */
    private HashMap<String, ArrayList<DeviceInfo>> unknownDevicesImages;
    /**
     * Pending view pictures: maps the view's own icon object to the image id it needs. Filling
     * that icon later updates the view in place.
     */
    private HashMap<ImageIcon, String> unknownViewImages;
    /**
     * Fields of the view being read. They are passed to addView at </view>; viewId is cleared only
     * at <id> and viewImage only at <image64>.
     */
    private String viewId;
    private String viewText;
    /**
     * Base64 image text of the current view, joined from all character chunks. Null means the view
     * takes its picture from an <image> instead.
     */
    private String viewImage;
    private DeviceInfo deviceInfo;
    
    public DevicesInfoSAX()
    {
        super();
        devicesInfo = new ArrayList<DeviceInfo>();
        unknownDevicesImages = new HashMap<String, ArrayList<DeviceInfo>>();
        unknownViewImages = new HashMap<ImageIcon, String>();
        viewId = null;
        viewText = null;
        viewImage = null;
        deviceInfo = null;
    }

    public synchronized ArrayList<DeviceInfo> getDevicesInfo()
    {
        return devicesInfo;
    }
    
    /**
     * Runs at </devices>. Each id that failed to resolve while reading is looked up again, and the
     * result is set on every device that was waiting for it.
     */
    private void updateUnknownDevicesImages()
    {
        ImageIcon icon;
        for(ImageControl imgControl:unknownImages)
        {
            icon = getImageById(imgControl.getId());
            ArrayList<DeviceInfo> devs = unknownDevicesImages.get(imgControl.getId());
            for(DeviceInfo devInfo:devs)
                devInfo.setImage(icon);
        }
    }
    
    /**
     * Copies the found picture into the view's existing icon instead of replacing the icon, so
     * DeviceInfo keeps the same object. Ids that are still unknown leave the icon unchanged.
     */
    private void updateUnknownViewImages()
    {
        ImageIcon image;
        for(ImageIcon icon:unknownViewImages.keySet())
        {
            image = getImageById(unknownViewImages.get(icon));
            if(image != null)
                icon.setImage(image.getImage()); 
        }
    }

    public void startElement(String uri, String name, String qname, Attributes atrs) throws SAXException
    {
        // корень
        if(qname.equals("devices") && (state == STATE_NONE))
        {
            state = STATE_DEVICES;
            return;
        }
        else
        if(qname.equals("id") && (state == STATE_DEVICE))
        {
            // Clearing the field makes characters() start a new value instead of appending to an
            // earlier one; the other device fields below are cleared the same way.
            deviceInfo.setId(null);
            state = STATE_ID;
            return;
        }
        else
        if(qname.equals("name") && (state == STATE_DEVICE))
        {
            deviceInfo.setName(null);
            state = STATE_NAME;
            return;
        }
        else
        if(qname.equals("type") && (state == STATE_DEVICE))
        {
            deviceInfo.setType(null);
            state = STATE_TYPE;
            return;
        }
        else
        if(qname.equals("description") && (state == STATE_DEVICE))
        {
            deviceInfo.setDescription(null);
            state = STATE_DESCRIPTION;
            return;
        }
        else
        if(qname.equals("defaultDiscriminator") && (state == STATE_DEVICE))
        {
            deviceInfo.setDiscriminator(null);
            state = STATE_DEFAULTDISCRIMINATOR;
            return;
        }
        else
        if(qname.equals("device") && (state == STATE_DEVICES)) // начало описания устройства
        {
            // A new record for each <device>. It is added to devicesInfo only at </device>.
            deviceInfo = new DeviceInfo();
            state = STATE_DEVICE;
            return;
        }
        else
        if(qname.equals("views") && (state == STATE_DEVICE))
        {
            state = STATE_VIEWS;
            return;
        }
        else
        if(qname.equals("view") && (state == STATE_VIEWS))
        {
            state = STATE_VIEW;
            return;
        }
        else
        if(qname.equals("id") && (state == STATE_VIEW))
        {
            viewId = null;
            state = STATE_VIEW_ID;
            return;
        }
        else
        if(qname.equals("text") && (state == STATE_VIEW)) // текстовая запись для viewInfo
        {        	
            textControl = new TextControl();
            lastState.add(Integer.valueOf(state));
            state = STATE_TEXT;
            return;
        }
        else
        if(qname.equals("image64") && (state == STATE_VIEW)) // изображение для типа устройства
        {
            viewImage = null;
            state = STATE_VIEW_IMAGE64;
            return;
        }
        else
        if(qname.equals("image") && ((state == STATE_DEVICES) || (state == STATE_DEVICE) || (state == STATE_VIEW))) // изображение
        {
            lastState.add(Integer.valueOf(state));
            imageControl = new ImageControl();            
            state = STATE_IMAGE;
            return;
        }
                
        // если все состояния проверили, а символа так и не нашли, то пробуем найти в базе
        baseStartElement(uri, name, qname, atrs, (state == STATE_DEVICES) || (state == STATE_DEVICE) || (state == STATE_VIEWS) || (state == STATE_VIEW));
    }
    
    public void endElement(String uri, String name, String qname) throws SAXException
    {
        // корень
        if(qname.equals("devices") && (state == STATE_DEVICES))
        {
        	// Pending references are resolved before leaving the root, after every device and
        	// every shared image has been read.
        	updateUnknownDevicesImages();
        	updateUnknownViewImages();
            state = STATE_NONE;
            return;
        }
        else
        if(qname.equals("device") && (state == STATE_DEVICE)) // конец описания устройства
        {
            devicesInfo.add(deviceInfo);
            state = STATE_DEVICES;
            return;
        }
        else
        if(qname.equals("id") && (state == STATE_ID))
        {
            state = STATE_DEVICE;
            return;
        }
        else
        if(qname.equals("name") && (state == STATE_NAME))
        {
            state = STATE_DEVICE;
            return;
        }
        else
        if(qname.equals("type") && (state == STATE_TYPE))
        {
            state = STATE_DEVICE;
            return;
        }
        else
        if(qname.equals("description") && (state == STATE_DESCRIPTION))
        {
            state = STATE_DEVICE;
            return;
        }
        else
        if(qname.equals("defaultDiscriminator") && (state == STATE_DEFAULTDISCRIMINATOR))
        {
            state = STATE_DEVICE;
            return;
        }
        else
        if(qname.equals("views") && (state == STATE_VIEWS))
        {
            state = STATE_DEVICE;
            return;
        }
        else
        if(qname.equals("view") && (state == STATE_VIEW))
        {
        	// The new view is the last one, so getViewImage(getNumberOfViews() - 1) addresses the
        	// icon addView just created. Without base64 data the picture comes from imageControl:
        	// its own icon if it carried one, else an icon found by id, else the view icon is
        	// queued in unknownViewImages.
        	deviceInfo.addView(viewId, viewText, viewImage);
        	if(viewImage == null)
        		if(imageControl.getIcon() == null)
        		{
            		ImageIcon icon = getImageById(imageControl.getId());
            		if(icon == null)
            		{
                        unknownViewImages.put(deviceInfo.getViewImage(deviceInfo.getNumberOfViews() - 1), imageControl.getId());                            
            		}
            		else
            			deviceInfo.getViewImage(deviceInfo.getNumberOfViews() - 1).setImage(icon.getImage());            			        			
        		}
        		else
        			deviceInfo.getViewImage(deviceInfo.getNumberOfViews() - 1).setImage(imageControl.getIcon().getImage());                			
            state = STATE_VIEWS;
            return;
        }
        else
        if(qname.equals("id") && (state == STATE_VIEW_ID))
        {
            state = STATE_VIEW;
            return;
        }
        else
        if(qname.equals("text") && (state == STATE_TEXT))
        {
            // Restores the pushed state and pops it; the collected text is kept only when the
            // parent was a view.
            state = lastState();
            removeLastState();
            if(state == STATE_VIEW)
            	viewText = textControl.getText();
            return;
        }
        else
        if(qname.equals("image64") && (state == STATE_VIEW_IMAGE64))
        {
            state = STATE_VIEW;
            return;
        }
        else
        if(qname.equals("image") && (state == STATE_IMAGE))
        {
            state = lastState();
            // An <image> directly in <devices> joins the shared image list. One inside <view>
            // clears viewImage so that </view> uses imageControl. One inside <device> sets the
            // device picture.
            if(state == STATE_DEVICES)
            {
                images.add(imageControl);
            }
            else
            if(state == STATE_VIEW)
            {
                if(deviceInfo == null)
                {
                    // An image reached without a current device stops the parse with a localized
                    // message that names the uri and the element.
                    String ex = Language.get("IDS_10004");
                    ex += " (" + uri + ")";
                    ex += ": <" + qname +">";
                    throw new SAXException(ex);                	
                }
                else
                	viewImage = null;            		
            }
            else
            {
                if(deviceInfo == null)
                {
                    String ex = Language.get("IDS_10004");
                    ex += " (" + uri + ")";
                    ex += ": <" + qname +">";
                    throw new SAXException(ex);                	
                }
                else
                    if(imageControl.getIcon() == null)
                    {
                        ImageIcon icon = getImageById(imageControl.getId());
                        if(icon == null)
                        {
                            // Example: devices A and B both reference id x before x is known,
                            // giving x -> [A, B]; at </devices> both receive the icon found then.
                            unknownImages.add(imageControl);                            
                            ArrayList<DeviceInfo> devs;
                            if(unknownDevicesImages.get(imageControl.getId()) == null)
                                devs = new ArrayList<DeviceInfo>();
                            else
                                devs = unknownDevicesImages.get(imageControl.getId());
                            devs.add(deviceInfo);
                            unknownDevicesImages.put(imageControl.getId(), devs);
                        }
                        else
                        {
                            imageControl.setIcon(icon);
                            deviceInfo.setImage(icon);
                        }
                    }
                    else
                        deviceInfo.setImage(imageControl.getIcon());
            }
            // Pops the state for all three parent cases, pairing with the push in startElement.
            removeLastState();
            return;
        }
        
        baseEndElement(uri ,name, qname);
    }

    public void characters(char[] buf, int offset, int nch) throws SAXException
    {
        String data = new String(buf, offset, nch);

        // SAX may deliver one text node in several calls, so each field is appended: chunks "Me"
        // and "ter" give "Meter". The null check relies on the field having been cleared at the
        // element's start tag.
        if(state == STATE_ID) // id
        {
            deviceInfo.setId((deviceInfo.getId() == null)?data:deviceInfo.getId() + data);
            return;
        }
        else
        if(state == STATE_NAME) // имя
        {
            deviceInfo.setName((deviceInfo.getName() == null)?data:deviceInfo.getName() + data);
            return;
        }
        else
        if(state == STATE_TYPE) // тип устройства
        {
            deviceInfo.setType((deviceInfo.getType() == null)?data:deviceInfo.getType() + data);
            return;
        }
        else
        if(state == STATE_DESCRIPTION) // описание
        {
            deviceInfo.setDescription((deviceInfo.getDescription() == null)?data:deviceInfo.getDescription() + data);
            return;
        }
        else
        if(state == STATE_DEFAULTDISCRIMINATOR) // дискриминатор
        {
            deviceInfo.setDiscriminator((deviceInfo.getDiscriminator() == null)?data:deviceInfo.getDiscriminator() + data);
            return;
        }
        else
        if(state == STATE_VIEW_ID) // id записи
        {
            viewId = (viewId == null)?data:viewId + data;
            return;
        }        
        else
        if(state == STATE_VIEW_IMAGE64) // данные изображения
        {
        	viewImage = (viewImage == null)?data:viewImage + data;
            return;
        }
        
        // Character data in any other state is handed to the base handler.
        baseCharacters(buf, offset, nch);
    }
}
