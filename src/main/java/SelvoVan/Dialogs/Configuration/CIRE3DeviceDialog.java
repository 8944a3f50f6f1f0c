/*
 * Edits the name, description and serial number of one device in a modal dialog, and can look up
 * serial numbers to fill the serial field. The constructor clones the passed device, builds the
 * fields and the nested layouts, and centres the window at a fixed size. The search button calls
 * getCommand for DEVICES_SELECTION_INFO; parseXmlResponse fills serialNumbers from that reply, and
 * a list dialog lets the user pick one. OK runs validation, then a change check, then copies the
 * edits into newDevice and deviceInfo before hiding or cancelling. Cancel, Escape and the OK path
 * that finds nothing new all route to doCancel.
 */
package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.ElementsList.DevicesListDialog;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//-------------------------- CIRE3DeviceDialog ---------------------------

public class CIRE3DeviceDialog extends GenericDialog implements ActionListener
{

	private CustomJTextField nameText;
    private CustomJTextField descText;
    private CustomJTextField serialNumberText;
    
    private JButton searchButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Filled only by parseXmlResponse and read by the SEARCH handler; it is created empty in the
     * constructor so both can use it before any reply arrives.
     */
    private Vector<String> serialNumbers;
    
    private final int DEFAULT_WIDTH  = 400;
    private final int DEFAULT_HEIGHT = 220;
    
    private final int DEFAULT_PATH_HEIGHT = DEFAULT_HEIGHT + 40;
        
    //--------------------------- Initialize ---------------------------
    
    public CIRE3DeviceDialog(Window parent, PVDeviceInfo deviceInfo, Vector<PVDeviceInfo> deviceInfoVector, String newDeviceType)
    {
    	super(parent, deviceInfo, deviceInfoVector);
    	
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        // A null name marks a device that is being added rather than edited, so a different title
        // text is chosen; the %s in it is replaced by newDeviceType.
        String sTitle = (deviceInfo.getName() == null ? Language.get("IDS_00530") : Language.get("IDS_00531"));
        if (sTitle != null)
        	setTitle(sTitle.replace("%s", newDeviceType));
        
        // The clone taken here is the baseline that doOK compares newDevice against after copying
        // the edits, so it has to be taken before the fields are filled.
        device = deviceInfo.clone();
        serialNumbers = new Vector<String>();
        
        initComponents();
        doPanels();
        pack();
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int maxDlgWidth  = DEFAULT_WIDTH;
        int maxDlgHeight = DEFAULT_HEIGHT;
        
        // The fixed 400x220 size replaces the size pack() computed. On a 1920x1080 screen the
        // dialog lands at x=(1920-400)/2=760, y=(1080-220)/2=430.
        setMinimumSize(new Dimension(maxDlgWidth, maxDlgHeight));
        setBounds((screenSize.width - maxDlgWidth) / 2, (screenSize.height - maxDlgHeight) / 2, maxDlgWidth, maxDlgHeight);
    }

    
	//------------------------------ InitComponents ---------------------------
	
	private void initComponents()
	{
		// step 1: define components
        
		// single-line edits (argument is the maximum text length)
		nameText = new CustomJTextField(64, null);
        // The name may not be empty, so isValidForm rejects it through isValidated; the
        // description allows empty text.
        nameText.setAllowEmptyValue(false);
        nameText.setShowAutoTooltip(true);

        descText = new CustomJTextField(128, null);
        descText.setAllowEmptyValue(true);
        descText.setShowAutoTooltip(true);

        serialNumberText = new CustomJTextField(260, null);
        serialNumberText.setShowAutoTooltip(true);
        
        // create search button
		ImageIcon searchIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/search_small.png"));
		searchButton = new JButton(searchIcon);
		searchButton.setActionCommand("SEARCH");
		searchButton.addActionListener(this);

        // step 2: create OK/cancel buttons
        
        ImageIcon okIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), okIcon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        
        ImageIcon closeIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), closeIcon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        
        // make ok button the default button
        getRootPane().setDefaultButton(okButton);

        // attach escape to cancel
        KeyStroke keyEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        AbstractAction cancelAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
            	doCancel();
            }
        };
        
        // Escape is bound in the whole window, not just the focused field, and is the keyboard way
        // to close because the window close button is set to do nothing.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyEscape, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", cancelAction);

        // attach enter to ok
        KeyStroke keyEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        AbstractAction okAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
            	doOK();
            }
        };
        
        // Enter calls doOK directly from anywhere in the window, in addition to okButton being the
        // default button.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyEnter, "ENTER");
        getRootPane().getActionMap().put("ENTER", okAction);

        // step 3: display current values
        
        if (device.getName() != null)
        {
        	// Only an existing device (non-null name) preloads its values; a new device starts
        	// with empty fields.
        	nameText.setText(device.getName());      
        	descText.setText(device.getDescription());
        	serialNumberText.setText(device.getSerialNumber());
        }
	}
	
	
	//------------------------------ DoPanels ---------------------------
	
	private void doPanels()
	{
		JLabel nameLabel  = new JLabel(Language.get("IDS_00355"));
		JLabel descLabel  = new JLabel(Language.get("IDS_00284"));
		JLabel serialLabel = new JLabel(Language.get("IDS_32314"));

		// step 1: create buttons layout
        
        XCLayout buttonLayout = new XCLayout(true);
        // The sizes are listed in the same order as the components added to buttonPanel below, one
        // per component: spacer, OK, spacer, Cancel, spacer.
        buttonLayout.addSize(7.0);
        buttonLayout.addSize(40.0);
        buttonLayout.addSize(6.0);
        buttonLayout.addSize(40.0);
        buttonLayout.addSize(7.0);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(buttonLayout);
        buttonPanel.add(new JPanel());
        buttonPanel.add(okButton);
        buttonPanel.add(new JPanel());
        buttonPanel.add(cancelButton);
        buttonPanel.add(new JPanel());
        
        // SerialNumber edit row: add serial number text edit and search button
        XCLayout serialNumLayout = new XCLayout(true);
        // Three sizes for the three components added below: the text field, a spacer, and a column
        // sized from the search button's width.
        serialNumLayout.addSize(100.0);
        serialNumLayout.addSize(-1.0);
        serialNumLayout.addSize(-Utils_2.getComponentWidth(searchButton));
        
        JPanel serialNumPanel = new JPanel(serialNumLayout);
        serialNumPanel.add(serialNumberText);
        serialNumPanel.add(new JPanel());
        serialNumPanel.add(searchButton);
        
        // step 2: create dialog layout
        
        XCLayout dlgLayout = new XCLayout(false);
        // Each label and field row is preceded by a spacer size, giving twelve entries for the
        // twelve components added in the same order in step 4.
        dlgLayout.addSize(-1.0);
        dlgLayout.addSize(-Utils_2.getComponentHeight(nameLabel));
        dlgLayout.addSize(-1.0);
        dlgLayout.addSize(-Utils_2.getComponentHeight(nameText));
        dlgLayout.addSize(-1.0);
        dlgLayout.addSize(-Utils_2.getComponentHeight(descLabel));
        dlgLayout.addSize(-1.0);
        dlgLayout.addSize(-Utils_2.getComponentHeight(descText));
        dlgLayout.addSize(-1.0);
        dlgLayout.addSize(-Utils_2.getComponentHeight(serialLabel));
        dlgLayout.addSize(-1.0);
        dlgLayout.addSize(-Utils_2.getComponentHeight(serialNumberText));
        
        // step 3: add spacing and button rows
        dlgLayout.addSize(-3.0);
        // Together with the entries around it, this lines up with the empty row, the separator
        // panel, the button panel and the bottom spacer added below.
        dlgLayout.addSize(100.0);
        dlgLayout.addSize(-Utils_2.getPanelHeight(buttonPanel));
        dlgLayout.addSize(-1.0);
        
        // step 4: create dialog panel
        
        JPanel dialogPanel = new JPanel(dlgLayout);

        dialogPanel.add(new JPanel());
        dialogPanel.add(nameLabel);
        dialogPanel.add(new JPanel());
        dialogPanel.add(nameText);

        dialogPanel.add(new JPanel());
        dialogPanel.add(descLabel);
        dialogPanel.add(new JPanel());
        dialogPanel.add(descText);
        
        dialogPanel.add(new JPanel());
        dialogPanel.add(serialLabel);
        dialogPanel.add(new JPanel());
        dialogPanel.add(serialNumPanel);
        
        // empty row / line / row (buttons)
        dialogPanel.add(new JPanel());
        dialogPanel.add(new JPanel()); // line
        dialogPanel.add(buttonPanel);
    	
        // some space at the bottom
        dialogPanel.add(new JPanel());
        
        // step 5: put dialog panel into the frame with some space left and right
        XCLayout frameLayout = new XCLayout(true);
        frameLayout.addSize(-1.0);
        frameLayout.addSize(100.0);
        frameLayout.addSize(-1.0);
        
        getContentPane().setLayout(frameLayout);
        getContentPane().add(new JPanel());
        getContentPane().add(dialogPanel);
        getContentPane().add(new JPanel());
	}

	
	//-------------------------- IsValidForm ------------------------
	
	private boolean isValidForm()
	{
		// Checks stop at the first failure, so later fields are not validated until the earlier
		// ones pass: the field's own check first, then Utils_2.validateNameValue, then the
		// duplicate-name check through existsName.
		if (!nameText.isValidated())
		{
			nameText.requestFocus();
			return false;
		}
		else
			if (!Utils_2.validateNameValue(nameText.getText()))
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
				nameText.requestFocus();
				return false;
			}
			else
				if (existsName(nameText.getText()))
				{
					JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
					return false;
				}
		
		if (!descText.isValidated())
		{
			descText.requestFocus();
			return false;
		}
		
		if (!serialNumberText.isValidated())
		{
			serialNumberText.requestFocus();
			return false;
		}
		
		return true;
	}

	
	//-------------------------- HasChanged --------------------------
	
	private boolean hasChanged()
	{
		// A null device field counts as an empty string, so an untouched empty text field against
		// a null value is not a change.
		if (!nameText.getText().equals(newDevice.getName() == null ? "" : newDevice.getName()))
			return true;
		
		if (!descText.getText().equals(newDevice.getDescription() == null ? "" : newDevice.getDescription()))
			return true;
		
		if (!serialNumberText.getText().equals(newDevice.getSerialNumber() == null ? "" : newDevice.getSerialNumber()))
			return true;
		
		return false;
	}
	
	//-------------------------- DoOK -------------------------------
	
	private void doOK()
	{
		// Validation runs before the change check so that invalid input is reported even when
		// nothing differs from the stored values.
		if (!isValidForm())
			return;

		if (!hasChanged())
		{
			doCancel();
			return;
		}
			
		// copy edit values to new device
		newDevice.setName(nameText.getText());
		newDevice.setDescription(descText.getText());
		// All three fields are written to newDevice before deviceInfo.copy, so the caller's object
		// receives the full edited set at once.
		newDevice.setSerialNumber(serialNumberText.getText());
		
		// copy changes back to the edited device info
		deviceInfo.copy(newDevice);
		
		// now compare devices again, if same, cancel and close dialog, else hide it and let caller save the changes
		if (newDevice.equals(device))
			doCancel();
		else
			setVisible(false);
	}
	
	
	//-------------------------- ParseXmlResponse ----------------------
	
	@Override
	protected void parseXmlResponse(String xml)
	{
		// Only responses to DEVICES_SELECTION_INFO are parsed; any other response leaves
		// serialNumbers as it was.
		if (lastCommand == DEVICES_SELECTION_INFO)
		{
			// The list is cleared before the try block, so a reply that fails to parse leaves
			// serialNumbers empty and the search handler reports that nothing was found.
			InputStream is = null;
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        
	        // first delete existing serial numbers
	        serialNumbers.clear();
	        
	        try
	        {
	            // keep external entities and DTDs out of the parsed response
	            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	            DocumentBuilder db = dbf.newDocumentBuilder();
	            is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
	            Document dom = db.parse(is);
	            Element element = dom.getDocumentElement();
	            element.normalize();
	            // Only a root element named devices is read; any other root leaves the list empty.
	            if ("devices".equals(element.getNodeName()))
	            {
	            	NodeList devicesList = element.getChildNodes();
	    	        for (int deviceIndex = 0; deviceIndex < devicesList.getLength(); deviceIndex++)
	    	        {
	    	        	// skip text and other non-element nodes
	    	        	if (!(devicesList.item(deviceIndex) instanceof Element))
	    	        		continue;
	    	        	
	    	        	// add serial number(s) to list
	    	        	Element deviceElement = (Element) devicesList.item(deviceIndex);
	    	        		
                		// Only direct children named serialNumber are taken; other child elements
                		// are ignored, and getTextContent returns all text nested inside the
                		// element.
                		if ("serialNumber".equals(deviceElement.getNodeName()))
	                		serialNumbers.add(deviceElement.getTextContent());
	    	        }
                		
                	// ...got new list, now sort them ascending
                	if (!serialNumbers.isEmpty())
                		Collections.sort(serialNumbers);
	    	        }
	        }
	        catch (ParserConfigurationException ex)
	        {
	        	ex.printStackTrace();
	        }
	        catch (SAXException ex)
	        {
	        	ex.printStackTrace();
	        }
	        catch (IOException ex)
	        {
	        	ex.printStackTrace();
	        }
	        finally
	        {
	        	// The stream is closed here so that it is released whether parsing succeeded or
	        	// threw.
	        	if (is != null)
	        	{
	        		try
	        		{
	        			is.close();
	        		}
	        		catch (IOException ex)
	        		{
	        			ex.printStackTrace();
	        		}
	        	}        	
	        }
		}
	}
	
    //-------------------------- getUriParams ----------------------
	
	@Override
	protected String getUriParams(boolean isScan)
	{
		// A one-element array lets addUriParam append to params[0] in place, so the finished
		// string is read back from it after the calls.
		String[] params = { "" };
		
		// The flag starts as isScan and is passed to each call; each result is negated and ANDed
		// in, so once it is false every later call receives false.
		boolean isValid = isScan;
        
		isValid &= !addUriParam(params, "id", deviceInfo.getId(), isValid);							// id
		isValid &= !addUriParam(params, "driver", deviceInfo.getDriver(), isValid);		// driver
        isValid &= !addUriParam(params, "name", deviceInfo.getName(), isValid);      		// name
        
        return params[0];
	}

    //------------------------- ActionPerformed -------------------------
    
    public void actionPerformed(ActionEvent e)
    {
	   	// searching for new device?
   		if ("SEARCH".equals(e.getActionCommand()))
   		{
   			// serialNumbers is the list that parseXmlResponse fills for DEVICES_SELECTION_INFO,
   			// so it is only read after that command succeeds.
   			if (getCommand(DEVICES_SELECTION_INFO))
   			{
   				// An empty list after a successful command means the reply held no serialNumber
   				// entries or could not be parsed.
   				if (serialNumbers.isEmpty())
   					JOptionPane.showMessageDialog(this, Language.get("IDS_20316"));	// new device was not found
   				else
   				{
   					// new device found, display a list of found devices (serial nos)
   					DevicesListDialog devicesDialog = new DevicesListDialog(this, serialNumbers);
   					devicesDialog.setVisible(true);
   					
   					// The serial field is changed only when the list dialog was not cancelled; the
   					// name and description are left as they are.
   					if (!devicesDialog.isCancelled())
   					{
   						// user has selected a device manually, copy that info to device fields
   						serialNumberText.setText(devicesDialog.getValue());
   					}	
   					// The selected value is read before dispose, because it is taken from the list
   					// dialog itself.
   					devicesDialog.dispose();
   					devicesDialog = null;
   				}
   			}
   		}
	   	else
   			// OK button pressed?
    		if ("OK".equals(e.getActionCommand()))
    			doOK();
    		else
        		// Cancel button pressed?
    			if ("CANCEL".equals(e.getActionCommand()))
    				doCancel();
    }
}
