/*
 * Shows a modal picker of driver buttons grouped by family and reports which one the user clicked.
 * The constructor sets up the cancel paths, and the caller must then call initDialog with a setup
 * object before showing the dialog. initDialog fills the buttons map, keyed by family, and
 * doPanels turns that map into bordered panels. A click stores the button's action command and
 * hides the dialog, so the caller reads isCancelled and getSelectedType once setVisible returns.
 */
package SelvoVan.Dialogs;

import Base.Language;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * DeviceSystemAddDeviceDialog is the dialog box used to select the drivers to add to the Device tool. 
 * It displays a list of drivers supported by SelvoVan grouped in families (like Converter
 * for example). One can either pick a driver or select the option to create a Calculated Variable.
 */
public class DeviceSystemAddDeviceDialog extends JDialog implements ActionListener {

	/**
	 * Null means top level, where every driver with a name is offered; otherwise only the types
	 * that the setup allows under this parent are offered.
	 */
	private String parentType;
	/**
	 * Holds the clicked button's action command, which is either a driver type or
	 * "CALCULATED_VARIABLES". It stays null when the dialog is cancelled.
	 */
	private String typeSelected;
	private boolean cancelled;
	/**
	 * Maps a family key to its buttons in insertion order. initDialog fills it, doPanels reads it,
	 * and doCancel clears it and sets it to null.
	 */
	private HashMap<String,Vector<JButton>> buttons;
	/**
	 * Buttons are wrapped into rows of this many, so 13 buttons in one family give rows of 6, 6
	 * and 1.
	 */
	private final int MAX_ICONS_PER_ROW = 6;

	/**
	 * DeviceSystemAddDeviceDialog creates the new dialog box used to add drivers to the Device System.
	 * @param owner The Window that owns this dialog box.
	 * @param parentType The parent type of the device to create. null if a top level device.
	 */
	public DeviceSystemAddDeviceDialog(Window owner,String parentType){
		// The dialog is created non-modal here, and setModal(true) below makes setVisible(true)
		// block the caller until the dialog is hidden.
		super(owner);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.parentType = parentType;
		typeSelected = null;
		buttons = new HashMap<String,Vector<JButton>>();
		cancelled = false;
		// Add window listener
		addWindowListener(new WindowAdapter() {
			// Closing from the window frame goes through doCancel, so the cancelled flag is set
			// exactly as with the Cancel button.
			public void windowClosing(WindowEvent we){
				doCancel();
			}
		});
		// Escape is bound at the root pane with WHEN_IN_FOCUSED_WINDOW, so it cancels whichever
		// button has focus.
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction abstractAction = new AbstractAction() { 
			public void actionPerformed(ActionEvent ae) {
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",abstractAction); 
		setModal(true);
		setTitle(Language.get("IDS_00376"));
		setMinimumSize(new Dimension(640,480));
		setMaximumSize(new Dimension(800,600));
	}

	/**
	 * Builds the buttons and the layout, then sizes and centres the dialog. If pvs is null it
	 * returns at once, leaving the dialog with no content.
	 */
	public void initDialog(SelvoVanSetup pvs){
		String family = null;
		JButton button = null;
		String iconName;
		String drvName;
		String drvType;
		String dblClickStr;
		ImageIcon image;
		if (pvs==null) return;
		if (parentType==null){
			// Toplevel -> List for all drivers
			for (int i=0;i<32;i++){
				// Driver slots 0 to 31 are scanned, and empty slots are skipped.
				if (pvs.hasDriver(i)){
					drvType = pvs.getDriverType(i);
					// Device drivers and file drivers are never offered at top level.
					if (SelvoVanSetup.isDriverDevice(drvType) || SelvoVanSetup.isFileDriver(drvType)) continue;
					family = pvs.getDriverFamily(i);
					// The measure and quality families are merged into the PV devices family, so
					// they share one panel.
					if (SelvoVanSetup.DRV_FAMILY_MEASURE.equals(family) || SelvoVanSetup.DRV_FAMILY_QUALITY.equals(family)){
						family = SelvoVanSetup.DRV_FAMILY_PV_DEVICES;
					}
					// The family entry is created before the name check, so a family whose drivers
					// all lack names ends up with an empty vector, which doPanels skips.
					if (!buttons.containsKey(family)) buttons.put(family,new Vector<JButton>());
					iconName = pvs.getDriverName(i);
					if (iconName==null || "".equals(iconName)) continue;
					image = pvs.getMediumImage(i);
					button = createButton(iconName,image);
					// The driver type becomes the action command, and actionPerformed hands it
					// back through getSelectedType.
					button.setActionCommand(pvs.getDriverType(i));
					button.addActionListener(this);
					buttons.get(family).add(button);
				}
			}
			family = SelvoVanSetup.DRV_FAMILY_CALCULATED_VARIABLES;
			button = null;
			// The calculated-variables family is added only at top level, with a single button.
			buttons.put(family,new Vector<JButton>());
			button = createButton(Language.get("IDS_34089"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/varcalc_large.png"))); // Calculated Variables
			button.setActionCommand("CALCULATED_VARIABLES");
			button.addActionListener(this);
			buttons.get(family).add(button);
			image = null;
		}else{
			// At child level there is no name check; createButton shows a space when the name is
			// null.
			if (pvs.getAllowedSize(parentType)>0){
				for (int i=0;i<32;i++){
					if (pvs.isAllowedType(parentType,i)){
						family = pvs.getDriverFamily(i);
						if (SelvoVanSetup.DRV_FAMILY_MEASURE.equals(family) || SelvoVanSetup.DRV_FAMILY_QUALITY.equals(family)){
							family = SelvoVanSetup.DRV_FAMILY_PV_DEVICES;
						}
						if (!buttons.containsKey(family)) buttons.put(family,new Vector<JButton>());
						iconName = pvs.getDriverName(i);
						image = pvs.getMediumImage(i);
						button = createButton(iconName,image);
						button.setActionCommand(pvs.getDriverType(i));
						button.addActionListener(this);
						buttons.get(family).add(button);
					}
				}
			}
		}
		family = null; button = null; iconName = null; drvName = null; drvType = null; dblClickStr = null; image = null;
		doPanels(pvs);
		pack();
		// Center the dialog
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rect = getBounds();
        // Adds 5% to the packed size and enforces a minimum width of 800. For example, a packed
        // size of 700x500 becomes 735x525, and the width is then raised to 800 before the dialog
        // is centred on the screen.
        int rectHeight = (int)(rect.height+(rect.height*0.05));
        int rectWidth = (int)(rect.width+(rect.width*0.05));
        if (rectWidth<800) rectWidth = 800;
        setBounds((dim.width-rectWidth)/2, (dim.height-rectHeight)/2,rectWidth,rectHeight);
	}

	/**
	 * Builds a button with the icon above centred text and 5-pixel margins; null text is replaced
	 * by a single space.
	 */
	private JButton createButton(String text,ImageIcon icon){
		JButton button = new JButton();
		button.setText(text!=null?text:" ");
		button.setIcon(icon);
		button.setMargin(new Insets(5,5,5,5));
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setVerticalAlignment(SwingConstants.TOP);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setAlignmentX(0.5f);
		button.setIconTextGap(15);
		return button;
	}

	/**
	 * Turns each non-empty family in the buttons map into a titled panel of button rows, then
	 * stacks the panels with a Cancel button inside a scroll pane.
	 */
	private void doPanels(SelvoVanSetup setup){
		String familyName = null;
		JPanel buttonPanel = null;
		Vector<JPanel> rowsPanels = new Vector<JPanel>();
		JPanel panel = null;
		JPanel converterPanel = null;
		JPanel devicesPanel = null;
		JPanel variablesPanel = null;
		int ctr = 0;
		// The list is pre-filled with nulls so that set(0..2) works; those fixed slots give the
		// order converter, devices, calculated variables, whatever the HashMap iteration order.
		Vector<JPanel> panels = new Vector<JPanel>(SelvoVanSetup.TOTAL_FAMILIES_SUPPORTED);
		for (int i=0;i<SelvoVanSetup.TOTAL_FAMILIES_SUPPORTED;i++) panels.add(null);
		Vector<JButton> data = null;
		JPanel rowPanel = null;
		Iterator<String> iterator = buttons.keySet().iterator();
    	while (iterator.hasNext()){
    		String nextKey = iterator.next();
    		if (buttons.get(nextKey).isEmpty()) continue;
    		ctr = 0;
    		rowsPanels.clear();
    		// Recover data vector for a given family name
			familyName = setup.getFamilyName(nextKey);
			data = buttons.get(nextKey);
    		for (JButton b : data){
    			// A new row panel starts at every multiple of MAX_ICONS_PER_ROW, so the first
    			// button always creates the first row.
    			if ((ctr%MAX_ICONS_PER_ROW)==0){
    				// Create new row panel
    				rowsPanels.add(new JPanel());
    				rowsPanels.lastElement().setLayout(new BoxLayout(rowsPanels.lastElement(),BoxLayout.LINE_AXIS));
    			}
    			// Each button is preceded by a 10-pixel horizontal gap.
    			rowsPanels.lastElement().add(Box.createRigidArea(new Dimension(10,0)));
    			rowsPanels.lastElement().add(b);
    			ctr++;
    		}
    		buttonPanel = new JPanel();
    		buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
    		TitledBorder bt = BorderFactory.createTitledBorder(familyName);
    		buttonPanel.setBorder(bt);
    		buttonPanel.add(Box.createVerticalGlue());
    		buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));
    		// Add rows of buttons here
    		for (JPanel p: rowsPanels){
    			buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));
    			buttonPanel.add(p);
    		}
    		buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));
    		buttonPanel.add(Box.createVerticalGlue());
    		buttonPanel.setAlignmentX(0.5f);
    		panel = new JPanel(new BorderLayout(5,5));
    		panel.add(new JPanel(),BorderLayout.NORTH);
    		panel.add(buttonPanel,BorderLayout.CENTER);
    		panel.add(new JPanel(),BorderLayout.SOUTH);
    		// Only these three family keys are placed into a slot; a panel built for any other key
    		// is not added to the dialog.
    		if (SelvoVanSetup.DRV_FAMILY_CONVERTER.equals(nextKey)){
    			converterPanel = panel;
    			panels.set(0,converterPanel);
    		}else if (SelvoVanSetup.DRV_FAMILY_PV_DEVICES.equals(nextKey)){
    			devicesPanel = panel;
    			panels.set(1,devicesPanel);
    		}else if (SelvoVanSetup.DRV_FAMILY_CALCULATED_VARIABLES.equals(nextKey)){
    			variablesPanel = panel;
    			panels.set(2,variablesPanel);
    		}
    	}
    	rowsPanels.clear();
    	rowsPanels = null;
    	panel = null;
    	if (panels.isEmpty()) return;
    	// Let's draw
    	// Cancel button
		JButton cancelButton = new JButton(Language.get("IDS_00312"));
		cancelButton.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		cancelButton.setAlignmentX(0.5f);
		getRootPane().setDefaultButton(cancelButton);
		JPanel okCancel = new JPanel();
		okCancel.setLayout(new BoxLayout(okCancel,BoxLayout.LINE_AXIS));
		okCancel.add(cancelButton);
		JPanel curPanel = new JPanel();
        curPanel.setLayout(new BoxLayout(curPanel,BoxLayout.PAGE_AXIS));
    	// Null slots belong to families that had no buttons and are skipped.
    	for (JPanel p: panels){
    		if (p==null) continue;
			curPanel.add(Box.createRigidArea(new Dimension(0,5)));
    		curPanel.add(p);
    	}
		curPanel.add(Box.createRigidArea(new Dimension(0,5)));
    	// The Cancel button goes directly under the family panels, and it is also the root pane's
    	// default button, so Enter cancels.
    	curPanel.add(cancelButton);
		curPanel.add(Box.createVerticalGlue());
		curPanel.add(Box.createRigidArea(new Dimension(0,5)));
		curPanel.add(Box.createHorizontalGlue());
		// Let's create the main panel
		JPanel mainPanel = new JPanel(new BorderLayout(1,1));
		mainPanel.add(new JPanel(),BorderLayout.WEST);
		mainPanel.add(curPanel,BorderLayout.CENTER);
		mainPanel.add(new JPanel(),BorderLayout.EAST);
		// Add all in a scroller
		JScrollPane scroller = new JScrollPane();
        // The scroll pane lets the content scroll when many families or rows exceed the window
        // size.
        scroller.getViewport().add(mainPanel);
		getContentPane().add(scroller);
	}

	/**
	 * Hiding the modal dialog returns control to whoever called setVisible(true); typeSelected
	 * keeps its value, which is null unless a button was clicked earlier.
	 */
	private void doCancel(){
		buttons.clear(); buttons = null;
		cancelled = true;
		setVisible(false);
	}

	/**
	 * Returns whether or not we have cancelled this dialog.
	 * @return True if this dialog was cancelled, false otherwise.
	 */
	public boolean isCancelled(){
		return cancelled;
	}

	/**
	 * Returns the new device selected.
	 * @return The selected device type, null if cancelled.
	 */
	public String getSelectedType(){
		return typeSelected;
	}

	// Catch ActionEvent.
	public void actionPerformed(ActionEvent ae){
		// Cancel button pushed
		if ("CANCEL".equals(ae.getActionCommand())){
			// Every command other than CANCEL counts as a selection, including
			// "CALCULATED_VARIABLES".
			doCancel();
		}else{
			// Type selected
			typeSelected = ae.getActionCommand();
			// On a selection the buttons map is not cleared and cancelled stays false.
			setVisible(false);
		}
	}

} // End class DeviceSystemAddDeviceDialog
