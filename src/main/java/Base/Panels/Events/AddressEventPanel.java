/*
 * Builds a titled Swing panel that edits the device link of a device event. It holds a checkbox,
 * an address field, a device-id field and a button that opens an address dialog and then a device
 * dialog. When not embedded, the checkbox and address row are shown and edits go straight into the
 * shared DeviceEventInfo. When embedded, only the device row and button appear, and the address
 * written to the event is the default from Utils_2. Key releases and checkbox changes copy field
 * values into the event object, and checkbox changes and completed dialog selections notify a
 * PropertiesViewPanel parent so it can refresh.
 */
package Base.Panels.Events;

import Base.DeviceInfo;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import Beans.Address;
import Beans.Events.DeviceEventInfo;

import Dialogs.AddressSelectionDialog;
import Dialogs.DevicesSelectionDialog;

import Utils.Utils_2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Device information panel belonging to device event
 **/

public class AddressEventPanel extends JPanel implements ActionListener
{
    /**
     * Shown only when not embedded; its selection mirrors the event's linked flag and decides
     * which fields and the button are editable.
     */
    private JCheckBox deviceSelection;
    private JLabel urlLabel;
    private JLabel deviceLabel;
    private JTextField urlEdit;
    private JTextField deviceEdit;
    private JButton deviceButton;
    private Container parent;
    /**
     * Shared event object that changeDeviceInfoEvent and actionPerformed write into directly; it
     * may be null, in which case the checkbox is disabled.
     */
    private DeviceEventInfo deviceEventInfo;
    /**
     * Fixed at construction; when true the checkbox and address row are left out of the layout and
     * the default address is used instead of the address field.
     */
    private boolean embbeded = false;

    // Limit to THEVQ
    private final String DEFAULT_REQUEST_TYPE = "THEVQ";


    /**
     * Constructor for device information panel
     *
     * @param parent         Parent conteiner
     * @param deviceEventInfo Device event information
     **/

    public AddressEventPanel(Container parent, DeviceEventInfo deviceEventInfo, boolean embbeded)
    {
        this.parent = parent;
        this.deviceEventInfo = deviceEventInfo;
        this.embbeded = embbeded;
         
        // In embedded mode the fields start editable whatever the event holds; otherwise they are
        // editable only for an existing linked event, so a null event leaves them disabled.
        boolean enabled = true;
        if (!embbeded)
        	enabled = deviceEventInfo == null ? false : deviceEventInfo.isLinkedEvent();                
        	
        deviceSelection = new JCheckBox(Language.get("IDS_15133"));
        deviceSelection.setEnabled(deviceEventInfo != null);
        urlLabel = new JLabel(Language.get("IDS_34280") + " :");
        urlEdit = new JTextField();
        urlEdit.setEnabled(enabled);
        deviceLabel = new JLabel(Language.get("IDS_00356") + " :");
        deviceEdit = new JTextField();
        deviceEdit.setEnabled(enabled);

        // The stored URL is shown only when not embedded, because embedded mode always replaces it
        // with the default address.
        if (deviceEventInfo != null)
        {
            if (!embbeded)
            	deviceSelection.setSelected(deviceEventInfo.isLinkedEvent());
            if (deviceEventInfo.isLinkedEvent())
            {
            	if (!embbeded)
            		urlEdit.setText(deviceEventInfo.getUrl().toString());
                // A null device id is shown as empty text rather than the string "null".
                deviceEdit.setText(deviceEventInfo.getDeviceId() == null ? "" : deviceEventInfo.getDeviceId());
            }
        }

        // The checkbox listener is registered only when not embedded, since the checkbox is not
        // placed in the layout in embedded mode.
        if (!embbeded)
	        deviceSelection.addItemListener(new ItemListener()
		    {
		        public void itemStateChanged(ItemEvent event)
		        {
		        	if (!getEmbbeded()) 
		        		urlEdit.setEnabled(deviceSelection.isSelected());
		            deviceEdit.setEnabled(deviceSelection.isSelected());
		            // deviceButton is assigned further down in this constructor, but this listener
		            // runs only after construction, by which time the field is set.
		            deviceButton.setEnabled(deviceSelection.isSelected());
		            changeDeviceInfoEvent();
		            actualizeParent();
		        }
		    });

        if (!embbeded)
	        urlEdit.addKeyListener(new KeyAdapter()
		    {
		        public void keyReleased(KeyEvent event)
		        {
		            changeDeviceInfoEvent();
		        }
		
		    });

        // Registered in both modes, so every key release in the device field rewrites the event's
        // device id at once.
        deviceEdit.addKeyListener(new KeyAdapter()
	    {
	        public void keyReleased(KeyEvent event)
	        {
	            changeDeviceInfoEvent();
	        }
	    });
        
        deviceButton = new JButton(Language.get("IDS_15134"));
        deviceButton.setActionCommand("SELECT");
        deviceButton.addActionListener(this);
        deviceButton.setEnabled(enabled);

        // The wider of the two labels sets the label column width, so the address and device rows
        // line up their edit fields.
        int max = (int)Math.max(urlLabel.getPreferredSize().getWidth(), deviceLabel.getPreferredSize().getWidth());

	       
        JPanel urlPanel = null;
        
        // urlPanel stays null when embedded and is added to mainPanel only in the matching
        // non-embedded branch below.
        if (!embbeded)
        {
	        urlPanel = new JPanel();
	        urlPanel.setLayout(new XCLayout(true));
	        ((XCLayout)urlPanel.getLayout()).addSize(-3.0);
	        ((XCLayout)urlPanel.getLayout()).addSize(-(int)(max*27.94/Toolkit.getDefaultToolkit().getScreenResolution()));
	        ((XCLayout)urlPanel.getLayout()).addSize(-1.0);
	        ((XCLayout)urlPanel.getLayout()).addSize(100.0);
	        urlPanel.add(new JPanel());
	        urlPanel.add(urlLabel);
	        urlPanel.add(new JPanel());
	        urlPanel.add(urlEdit);
        }
        
        JPanel devicePanel = new JPanel();
        devicePanel.setLayout(new XCLayout(true));
        ((XCLayout)devicePanel.getLayout()).addSize(-3.0);
        ((XCLayout)devicePanel.getLayout()).addSize(-(int)(max*27.94/Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)devicePanel.getLayout()).addSize(-1.0);
        ((XCLayout)devicePanel.getLayout()).addSize(100.0);
        devicePanel.add(new JPanel());
        devicePanel.add(deviceLabel);
        devicePanel.add(new JPanel());
        devicePanel.add(deviceEdit);

        JPanel buttonPanel = new JPanel();                
        buttonPanel.setLayout(new XCLayout(true));
        ((XCLayout)buttonPanel.getLayout()).addSize(50.0);
        ((XCLayout)buttonPanel.getLayout()).addSize(-(int)(deviceButton.getPreferredSize().getWidth()*27.94/Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)buttonPanel.getLayout()).addSize(50.0);
        buttonPanel.add(new JPanel());
        buttonPanel.add(deviceButton);
        buttonPanel.add(new JPanel());
        // Row heights are converted from pixels to millimetres as pixels times 25.4 divided by the
        // screen's dots per inch; for example, a 20-pixel field on a 96 dpi screen gives
        // 20*25.4/96 = 5.29, truncated to 5. Sizes must be registered in the same order as the
        // adds at the end: seven rows when not embedded, three when embedded.
        XCLayout layout = new XCLayout(false);

        if (!embbeded)
        {
	        layout.addSize(-(int)(deviceSelection.getPreferredSize().getHeight()*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
	        layout.addSize(-1.0);
	        layout.addSize(-(int)(urlEdit.getPreferredSize().getHeight()*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
	        layout.addSize(-1.0);
        }
        layout.addSize(-(int)(deviceEdit.getPreferredSize().getHeight()*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
        layout.addSize(-1.0);
        layout.addSize(-(int)(deviceButton.getPreferredSize().getHeight()*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));

        JPanel mainPanel = new JPanel(layout);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        if (!embbeded)
        {
        	mainPanel.add(deviceSelection);
	        mainPanel.add(new JPanel());
	        mainPanel.add(urlPanel);
	        mainPanel.add(new JPanel());
        }
        mainPanel.add(devicePanel);
        mainPanel.add(new JPanel());
        mainPanel.add(buttonPanel);
        setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15133")));
        setLayout(new XCLayout(false));
        ((XCLayout)getLayout()).addSize(-Utils_2.getComponentHeight(mainPanel));
        add(mainPanel);
    }
    
    public boolean getEmbbeded() {
    	return embbeded;
    }

    /**
     * In embedded mode, empty device text unlinks the event and clears its id and URL, while any
     * other text links it with the default address; typing "ABC" gives linked true, id "ABC",
     * default URL. When not embedded and the checkbox is selected, both fields are copied; when it
     * is unselected, only the linked flag is cleared and the previous URL and id stay in the
     * event.
     */
    private void changeDeviceInfoEvent()
    {
    	if (embbeded) {
    		if ("".equals(deviceEdit.getText())) {
    			deviceEventInfo.setLinkedEvent(false);
    			deviceEventInfo.setDeviceId(null);
    			deviceEventInfo.setUrl((String)null);
    		}
    		else {
    			deviceEventInfo.setLinkedEvent(true);
    			deviceEventInfo.setDeviceId(deviceEdit.getText());
    			deviceEventInfo.setUrl(Utils_2.getDefaultAddress());     	
    		}    		
    	}
    	else if (deviceSelection.isSelected())
    	{
    		deviceEventInfo.setLinkedEvent(true);
    		deviceEventInfo.setUrl(urlEdit.getText());
    		deviceEventInfo.setDeviceId(deviceEdit.getText());     	
    	}
    	else
    	{
    		deviceEventInfo.setLinkedEvent(false);
    	}    	
    }
    
    /**
     * Starting address for the selection dialog: always the default in embedded mode. Otherwise
     * the address field is parsed, and if the parse yields no IP, as with an empty field, it falls
     * back to the default.
     */
    private Address getSelectedAddress() {
    	Address address = null;
    	
    	if (embbeded) {
    		address = Utils_2.getDefaultAddress();
    	}
    	else {
    		address = new Address(urlEdit.getText());        	
	        if( address.getIp() ==  null)
	        {
	        	address = Utils_2.getDefaultAddress();
	        }    		
    	}    	
    	return address;
    }

    /**
     * The method is called when button is pressed
     *
     * @param event Action event occurred
     **/

    public void actionPerformed(ActionEvent event)
    {
        // The address dialog is restricted to a single request type. Cancelling it, or confirming
        // with no types, leaves the event untouched; only a device chosen in the second dialog
        // changes anything.
        if ("SELECT".equals(event.getActionCommand()))
        {
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            // Limit to THEVQ
            String[] types=new String[1];
            types[0]=this.DEFAULT_REQUEST_TYPE;
            
            AddressSelectionDialog addressDialog = null;

            addressDialog = new AddressSelectionDialog(this, true, getSelectedAddress(), embbeded);
                	
            addressDialog.setTypes(types);
            addressDialog.setVisible(true);
            if (addressDialog.isCanceled())
            {
                return;
            }
            if (addressDialog.getTypes() == null || addressDialog.getTypes().size() == 0)
            {
                JOptionPane.showMessageDialog(null, Language.get("IDS_10107"));
                return;
            }
            Address url = addressDialog.getUrl();

            DevicesSelectionDialog deviceDialog = null;
            deviceDialog = new DevicesSelectionDialog(null, addressDialog.getDevicesTree(), addressDialog.getDevices()); 

            deviceDialog.pack();
            // Centres a 400 by 500 dialog; on a 1920 by 1080 screen it is placed at (760, 290).
            deviceDialog.setLocation((dimension.width - 400) / 2, (dimension.height - 500) / 2);
            deviceDialog.setSize(new Dimension(400, 500));
            deviceDialog.setVisible(true);
            DeviceInfo deviceInfo = deviceDialog.getSelectedDevice();
            // The selection is read before dispose, and a null selection aborts with the event
            // unchanged.
            deviceDialog.dispose();
            if (deviceInfo == null)
            {
                return;
            }

            // Field and event are written side by side, so they agree without going through
            // changeDeviceInfoEvent; the URL is stored even in embedded mode, where the address
            // field is not shown.
            deviceEventInfo.setLinkedEvent(true);
            urlEdit.setText(url.toString());
            deviceEventInfo.setUrl(url);
            deviceEdit.setText(deviceInfo.getId());
            deviceEventInfo.setDeviceId(deviceInfo.getId());
            actualizeParent();
        }
    }

    private void actualizeParent()
    {
        // Only a PropertiesViewPanel parent is notified; any other container is ignored.
        if (parent instanceof PropertiesViewPanel)
        {
            ((PropertiesViewPanel)parent).actualizeParent();
        }
    }

    /**
     * The method is called before object deallocation by garbage collector
     **/

    public void finalize()
    {
        // References are dropped before the superclass finalizer runs, and any Throwable from it
        // is printed rather than rethrown.
        parent = null;
        deviceEventInfo = null;
        try
        {
            super.finalize();
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }
}
