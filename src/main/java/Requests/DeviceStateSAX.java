package Requests;

import Base.ToolBar;

import Controls.ImageControl;
import Controls.TextControl;

import java.util.HashMap;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 Разбираемый xml:
 <deviceState>
   <id>...</id>
   <device>...</device>
   <variable>
     <id>...</id>
     <text>...</text>  или  <image .../>
   </variable>
   <toolbar>...</toolbar>
 </deviceState>

 Значения переменных (строки или иконки) сохраняются в values по id переменной.
*/

public class DeviceStateSAX extends BaseSAX
{ 
    /**
     * Parser states for this document. STATE_NONE (0) means outside the root element. STATE_TEXT,
     * STATE_IMAGE and STATE_TOOLBAR (10000, 10200 and 10400) are used for text, image and toolbar
     * content, so these constants must stay different from them.
     */
    private final int STATE_DEVICESTATE = 1;
    private final int STATE_ID = 2;
    private final int STATE_DEVICE = 3;
    private final int STATE_VARIABLE = 4;
    private final int STATE_VARIABLE_ID = 5;
        
    // данные
    private String id;            // id записи
    private String variableId;    // id variable
    private String device;        // id устройства
    /**
     * Maps a variable id to either a String or an ImageIcon. No other value types are ever put
     * here.
     */
    private HashMap<String, Object> values;        // текстовые строки или иконки 

    public DeviceStateSAX()
    {
        super();
        id = null;
        variableId = null;
        device = null;
        values = new HashMap<String, Object>();
    }
    public String getId()
    {
        return id;
    }
    public String getDeviceName()
    {
        return device;
    }
    public HashMap<String, Object> getValues()
    {
        return values;
    }
    
    /**
     * Reads the value stored under "<device>.STATUS". For example, with device "D1" the key is
     * "D1.STATUS". If device is null, Java string concatenation makes the key "null.STATUS".
     */
    public int getStatus()
    {
        // нет значения для STATUS --> -1
        if(!values.containsKey(device + ".STATUS")) return -1;
        
        Object obj = values.get(device + ".STATUS");
        // если не строка и вдруг непонятно что, то ошибка...
        if(!(obj instanceof String)) return Integer.MIN_VALUE;
        
        // Returns Integer.MIN_VALUE when the text is not an integer. That includes the empty
        // string stored for an empty <text>.
        try
        {
            return Integer.parseInt((String)obj);
        }
        catch(NumberFormatException e)
        {
            return Integer.MIN_VALUE;
        }
    }
    /**
     * Возвращает дату-время последнего изменения состояния устройства, если оно есть
     */
    public String getVdttm()
    {
        // состояние может отсутствовать-->нет значения для VDTTM...
        if(!values.containsKey(device + ".VDTTM")) return null;
        
        Object obj = values.get(device + ".VDTTM");
        // значение может отсутствовать либо быть неправильным --> строка не опеределена...
        if(!(obj instanceof String)) return null;
        
        return (String)obj; 
    }
    
    /**
     * Each element is recognised only inside its expected parent state. Anything unmatched goes to
     * the base handler, with a flag saying whether the current state is a container.
     */
    public void startElement(String uri, String name, String qname, Attributes atrs) throws SAXException
    {
        // корневой элемент файла 
        if(qname.equals("deviceState") && (state == STATE_NONE))
        {
            state = STATE_DEVICESTATE;
            return;
        }
        else
        if(qname.equals("id") && (state == STATE_DEVICESTATE))  // id записи
        {
            // Cleared here because characters() appends to it, and SAX may deliver one text node
            // in several chunks.
            id = null;
            state = STATE_ID;
            return;
        }
        else
        if(qname.equals("device") && (state == STATE_DEVICESTATE)) // id устройства
        {
            device = null;
            state = STATE_DEVICE;
            return;
        }
        else
        if(qname.equals("variable") && (state == STATE_DEVICESTATE)) // текстовая запись id устройства и значения
        {
            state = STATE_VARIABLE;
            return;
        }
        else
        if(qname.equals("id") && (state == STATE_VARIABLE)) // текстовая запись id устройства и значения
        {
            variableId = null;
            state = STATE_VARIABLE_ID;
            return;
        }
        else
        if(qname.equals("text") && (state == STATE_VARIABLE))
        {
            // The current state is saved so that the matching </text> can tell whether it closes
            // this element.
            textControl = new TextControl();
            lastState.add(Integer.valueOf(state));
            state = STATE_TEXT;
            return;
        }        
        else
        if(qname.equals("image") && (state == STATE_VARIABLE))
        {
            lastState.add(Integer.valueOf(state));
            imageControl = new ImageControl();            
            state = STATE_IMAGE;
            return;
        }        
        else
        if(qname.equals("toolbar") && (state == STATE_DEVICESTATE))
        {
            // Unlike text and image, no state is saved here, and </toolbar> returns straight to
            // STATE_DEVICESTATE.
            toolbar = new ToolBar();
            state = STATE_TOOLBAR;
            return;
        }        
        
        baseStartElement(uri, name, qname, atrs, (state == STATE_DEVICESTATE) || (state == STATE_VARIABLE));
    }
    
    public void endElement(String uri, String name, String qname) throws SAXException
    {
        if(qname.equals("deviceState") && (state == STATE_DEVICESTATE))
        {
            state = STATE_NONE;
            return;
        }
        else
        if(qname.equals("id") && (state == STATE_ID))
        {
            state = STATE_DEVICESTATE;
            return;
        }
        else
        if(qname.equals("device") && (state == STATE_DEVICE))
        {
            state = STATE_DEVICESTATE;
            return;
        }
        else
        if(qname.equals("id") && (state == STATE_VARIABLE_ID))
        {
            state = STATE_VARIABLE;
            return;
        }
        else
        if(qname.equals("text") && (state == STATE_TEXT)) // текстовая запись id устройства и значения
        {
            // If the saved state is not STATE_VARIABLE, this </text> does not close the element
            // opened above. The text state is restored and the base handler takes it.
            state = lastState();
            if(state != STATE_VARIABLE)
            {
                state = STATE_TEXT;
                baseEndElement(uri, name, qname);
                return;
            }
            else
            {
                // The value is stored under the most recent variable id. That id is reset only at
                // <id>, so <id> must come before <text> or <image> within each variable. A missing
                // text is stored as "" so the key still exists.
                values.put(variableId, (textControl.getText() != null) ? textControl.getText() : "");                
                removeLastState();
            }
            return;            
        }
        else
        if(qname.equals("image") && (state == STATE_IMAGE)) // изображение id устройства и значения
        {
            state = lastState();
            if(state != STATE_VARIABLE)
            {
                state = STATE_IMAGE;
                baseEndElement(uri, name, qname);
                return;
            }
            else
            {
                // An inline icon wins. Next comes an icon found by its id. Otherwise the image is
                // queued in unknownImages and no value is stored, so this variable stays absent
                // from values.
                if(imageControl.getIcon() != null)        // полученное изображение
                    values.put(variableId, imageControl.getIcon()); 
                else
                {
                    ImageIcon icon = getImageById(imageControl.getId());
                    if(icon == null)
                        unknownImages.add(imageControl);                            
                    else
                        values.put(variableId, icon);
                }
                
                removeLastState();
            }
            return;             
        }
        else
        if(qname.equals("variable") && (state == STATE_VARIABLE))
        {
            state = STATE_DEVICESTATE;
            return;
        }
        else
        if(qname.equals("toolbar") && (state == STATE_TOOLBAR))
        {
            state = STATE_DEVICESTATE;
            return;
        }
        
        baseEndElement(uri, name, qname);
    }

    /**
     * Text of the record id, device id and variable id is accumulated across chunks. All other
     * text goes to the base handler.
     */
    public void characters(char[] buf, int offset, int nch) throws SAXException
    {
        String data = new String(buf, offset, nch);

        if(state == STATE_ID) // id записи
        {
            id = (id == null)?data:id + data;
            return;
        }
        else
        if(state == STATE_VARIABLE_ID) // id переменной
        {
            variableId = (variableId == null)?data:variableId + data;
            return;
        }
        else
        if(state == STATE_DEVICE) // id устройства
        {
            device = (device == null)?data:device + data;
            return;
        }

        baseCharacters(buf, offset, nch);
    }
}
