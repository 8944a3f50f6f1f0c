package Base.Panels.Tables;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableEventCBEMABlock;
import Base.JBlocks.JTableEventDurationBlock;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import Beans.Graphics.Threshold;

import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * In this class is implemented the panel for configure the rules of the table when the voltage inputs are out of a determined magnitude.<br>
 * The thresholds are defined by an over voltage value, a gap value and an interruption value, or by a list of begin-end ranges for duration tables.
 */
public class TableThresholdPanel extends JPanel implements ActionListener, ItemListener, ChangeListener {
	
/** Checkbox for the filter state for the over voltage. */
private JCheckBox overVoltageCheckBox;
/** Checkbox for the filter state for the gap. */
private JCheckBox gapCheckBox;
/** Checkbox for the filter state for the interruption. */
private JCheckBox interruptionCheckBox;
/** Checkbox for the show state for the over voltage. */
private JCheckBox showOvervoltageCheckBox;
/** Checkbox for the show state for the gap. */
private JCheckBox showGapCheckBox;
/** Checkbox for the show state for the interruption. */
private JCheckBox showInterruptionCheckBox;
/** Variable for the over voltage value selected by the user. */
private JSpinner overVoltageSpinner;
/** Variable for the gap value selected by the user. */
private JSpinner gapSpinner;
/** Variable for the interruption value selected by the user. */
private JSpinner interruptionSpinner;
/** Button to add a new row at the table. */
private JButton addButton;
/** Button to delete the selected row. */
private JButton removeButton;
/** Button for the apply changes to the table. */
private JButton applyButton;
/** The table for show the thresholds. */
private CustomTableMultiRenderer table;
/** Label for the begin field. */
private JLabel beginLabel;
/** Label for the end field. */
private JLabel endLabel;
/** Spinner for the begin threshold value. */
private CustomJTextField beginSpinner;
/** Spinner for the end threshold value. */
private CustomJTextField endSpinner;
/** Variable to know the last selected row of the table. */
private int lastSelectedRow;
/** Determines if the changes is made by a row selection at the table. */
private boolean isRowTableSeletion;
/** The changes made in the configuration. */
private Vector<Threshold> thresholds;
	
/** The parent panel for the window. */
private PropertiesViewPanel parent;

/** The number of decimals of the values that can be selected. */
private final int NUM_DECIMALS = 1;
/** The minimum value that can be selected. */
private final double MIN_VALUE = 0.000;
/** The maximum value that can be selected. */
private final double MAX_VALUE = 999.9;
	
/**
 * Class constructor for create a new instance to this class.
 * @param parent The <code>PropertiesViewPanel</code> for the window.
 */
public TableThresholdPanel(PropertiesViewPanel parent) {
	// Initiallize all the variables.
	this.parent = parent;
	
	// Initiallize the last selected row.
	lastSelectedRow = -1;
	
	// init() reads parent.getBlock(), so parent must be assigned before this call.
	init();
}

/**
 * Initialize the used variables.
 */
public void init() {
	// If is a <code>JTableEventDurationBlock</code> add the widgets.
	if(parent.getBlock() instanceof JTableEventDurationBlock) {
		// Get the actual thresholds.
		thresholds = getThresholds();
		
		// Create the buttons.
		addButton = new JButton(Language.get("IDS_00378"));
		// These action command strings must match the ones tested in actionPerformed.
		addButton.setActionCommand("ADD");
		addButton.addActionListener(this);
		removeButton = new JButton(Language.get("IDS_00380"));
		removeButton.setActionCommand("DEL");
		removeButton.addActionListener(this);
		applyButton = new JButton(Language.get("IDS_15002"));
		applyButton.setActionCommand("APPLY");
		applyButton.addActionListener(this);
		
		// Create the vector of headers.
		Vector<String> header = new Vector<String>();
		// The two columns show each threshold's percentage and percentageTo, in the order
		// refreshThresholdTable adds them.
		header.add(Language.get("IDS_15155"));
		header.add(Language.get("IDS_15156"));
		
		// Crate the table model.
		CustomTableModel tableModel = new CustomTableModel();
		tableModel.setHeader(header);
	    
		// Create the table.
		table = new CustomTableMultiRenderer(tableModel);
		table.setDragEnabled(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowEditorModel(new CustomRowEditorModel());
		
		// Add the list selection listener.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// beginSpinner and endSpinner are assigned further down in init(). This listener only
			// runs on later selection changes, when both fields exist.
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a selection gesture is handled. Reselecting the same row
				// is also ignored, so the fields are not refilled on top of a pending edit.
				if(e.getValueIsAdjusting()) return;
				
				// Test if the row is the same as the last selected.
				if(lastSelectedRow == table.getSelectedRow()) return;
				
				// Set the row selection.
				isRowTableSeletion = true;
				
				// Get the last selected row.
				lastSelectedRow = table.getSelectedRow();
				
				// After clearSelection the selected row is -1, and the fields are left as they
				// are. The bound check also covers a selection event that arrives while the table
				// is being rebuilt.
				if(lastSelectedRow >= 0 && lastSelectedRow < thresholds.size()) {
					// Get the selected threshold.
					Threshold t = thresholds.get(lastSelectedRow);
					if(t != null) {
						// isRowTableSeletion is true while the fields are filled from the selected
						// row. actualizeThresholds returns early while it is set, so filling the
						// fields never writes back into thresholds.
						beginSpinner.setText(Utils_2.formatText(t.getPercentage(), NUM_DECIMALS));
						endSpinner.setText(Utils_2.formatText(t.getPercentageTo(), NUM_DECIMALS));
					}
				}
				
				// Enable the editable text field.
				setEnableEdition(true);
				
				// Set the row selection.
				isRowTableSeletion = false;
			}
		});
		
		// Create the labels for the text fields.
		beginLabel = new JLabel(Language.get("IDS_15143") + " : ");
		endLabel = new JLabel(Language.get("IDS_15144") + " : ");
		
		// Create the text fields for the start and the end of the thresholds.
		beginSpinner = new CustomJTextField(4, CustomJTextField.NUMERIC, 1, MIN_VALUE, MAX_VALUE, null, null);
		// Each key release copies both fields into the selected threshold and rebuilds the table.
		// Edits stay in the panel's cloned thresholds until APPLY.
		beginSpinner.setPreferredSize(new Dimension(50, 20));
		beginSpinner.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Actualize the selected threshold.
				actualizeThresholds();
			}
		});
		endSpinner = new CustomJTextField(4, CustomJTextField.NUMERIC, 1, MIN_VALUE, MAX_VALUE, null, null);
		endSpinner.setPreferredSize(new Dimension(50, 20));
		endSpinner.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Actualize the selected threshold.
				actualizeThresholds();
			}
		});
		
		// Disable the editable text fields.
		setEnableEdition(false);
		
		// Fill the threshold table.
		refreshThresholdTable();
	}
	else {
		// Create the spinner value for the over voltage configuration.
		overVoltageSpinner = new JSpinner();
		overVoltageCheckBox = new JCheckBox(Language.get("IDS_33027"));
	    showOvervoltageCheckBox = new JCheckBox(Language.get("IDS_15152"));
	    // The threshold types passed here must match those used in itemStateChanged and
	    // enableFilterThreshold.
	    initializeThresholdInfo(Threshold.OVERVOLTAGE, overVoltageSpinner, overVoltageCheckBox, showOvervoltageCheckBox);
	    
		// Create the spinner value for the gap configuration.
		gapSpinner = new JSpinner();
		gapCheckBox = new JCheckBox(Language.get("IDS_33026"));
	    showGapCheckBox = new JCheckBox(Language.get("IDS_15153"));
	    initializeThresholdInfo(Threshold.SAG, gapSpinner, gapCheckBox, showGapCheckBox);
	    
		// Create the spinner value for the interruption configuration.
		interruptionSpinner = new JSpinner();
		interruptionCheckBox = new JCheckBox(Language.get("IDS_33025"));
	    showInterruptionCheckBox = new JCheckBox(Language.get("IDS_15154"));
	    initializeThresholdInfo(Threshold.INTERRUPTION, interruptionSpinner, interruptionCheckBox, showInterruptionCheckBox);
	}
	
	// Draw the panel.
	drawPanel();
}

/**
 * Draw the panel.
 */
public void drawPanel() {
	// Create an auxiliar panel.
	JPanel auxPanel1 = new JPanel();
	
	// Create a panel to store the thresholds.
	JPanel thresholdPanel = new JPanel();
	thresholdPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339")));
	
	// Create an auxiliar panel.
	JPanel auxPanel2 = null;
	
	// If is a <code>JTableEventDurationBlock</code> add the widgets.
	if(parent.getBlock() instanceof JTableEventDurationBlock) {
		JScrollPane scrollPane = null;
		JPanel panel = null;
		JPanel fieldsPanel = null;
		XCLayout xcl = null;
		JPanel buttonPanel = null;
		int diff, buttonWidth;
		JLabel beginTagLabel = null;
		JLabel endTagLabel = null;
		JPanel beginPanel = null;
		JPanel endPanel = null;
		
		// Create the table scroll.
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(table);
		
		// Create a panel for the buttons.
		panel = new JPanel();
		
		// Set the layout.
		xcl = new XCLayout(true);
		// The sizes are listed in the same order as the components added to panel below, so each
		// addSize pairs with one add.
		xcl.addSize(100.0);
		// Pixel width is converted to millimetres with 10% extra: 27.94 = 25.4 * 1.1. For example,
		// 100 px at 96 dpi gives 27.94 * 100 / 96 = 29.1, truncated to 29.
		buttonWidth = (int)(27.94 * addButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		xcl.addSize(-1.0);
		buttonWidth = (int)(27.94 * removeButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		xcl.addSize(-1.0);
		xcl.addSize(100.0);
		panel.setLayout(xcl);
		
		// Add the buttons.
		panel.add(new JPanel());
		panel.add(addButton);
		panel.add(new JPanel());
		panel.add(removeButton);
		panel.add(new JPanel());
	    panel.add(applyButton);
		
		// Get the maximum width of the labels.
		diff = Math.max(beginLabel.getPreferredSize().width, endLabel.getPreferredSize().width);
		
		// Create the labels for the begin and end tags.
		beginTagLabel = new JLabel(" %");
		endTagLabel = new JLabel(" %");
		
		// Create the panel for the begin field.
		xcl = new XCLayout(true);
		xcl.addSize(-1.0);
		// diff is the wider of the two labels, so both label columns get the same width and the
		// begin and end fields line up.
		buttonWidth = (int)(27.94 * diff / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		xcl.addSize(-1.0);
		buttonWidth = (int)(27.94 * beginSpinner.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		xcl.addSize(-1.0);
		xcl.addSize(100.0);
		beginPanel = new JPanel(xcl);
		beginPanel.add(new JPanel());
		beginPanel.add(beginLabel);
		beginPanel.add(new JPanel());
		beginPanel.add(beginSpinner);
		beginPanel.add(new JPanel());
		beginPanel.add(beginTagLabel);
		
		// Create the panel for the end field.
		xcl = new XCLayout(true);
		xcl.addSize(-1.0);
		buttonWidth = (int)(27.94 * diff / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		xcl.addSize(-1.0);
		buttonWidth = (int)(27.94 * endSpinner.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		xcl.addSize(-1.0);
		xcl.addSize(100.0);
		endPanel = new JPanel(xcl);
		endPanel.add(new JPanel());
		endPanel.add(endLabel);
		endPanel.add(new JPanel());
		endPanel.add(endSpinner);
		endPanel.add(new JPanel());
		endPanel.add(endTagLabel);

		// Create a panel with the begin and end panel.
		xcl = new XCLayout(false);
		// Heights are converted with plain 25.4 mm per inch, without the 10% margin used for
		// widths. For example, 20 px at 96 dpi gives 5.29, truncated to 5.
		buttonWidth = (int)(25.4 * beginSpinner.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		xcl.addSize(-1.0);
		buttonWidth = (int)(25.4 * endSpinner.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		fieldsPanel = new JPanel(xcl);
		fieldsPanel.add(beginPanel);
		fieldsPanel.add(new JPanel());
		fieldsPanel.add(endPanel);
		
		// Create a panel with the button panel, the scroll pane and the begin-end panel.
		xcl = new XCLayout(false);
		buttonWidth = (int)(25.4 * addButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-buttonWidth);
		xcl.addSize(-1.0);
		// The table scroll pane gets a fixed 50.0 row between the buttons and the begin-end
		// fields.
		xcl.addSize(-50.0);
		xcl.addSize(-1.0);
		// fieldsPanel is measured only after its layout and children are set; measuring it earlier
		// would give a different height.
		xcl.addSize(-Utils_2.getPanelHeight(fieldsPanel));
		xcl.addSize(-1.0);
		buttonPanel = new JPanel(xcl);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(panel);
		buttonPanel.add(new JPanel());
		buttonPanel.add(scrollPane);
		buttonPanel.add(new JPanel());
		buttonPanel.add(fieldsPanel);
		buttonPanel.add(new JPanel());
		
		// Add the button panel to the thresholds panel.
		thresholdPanel.setLayout(new XCLayout(false));
		((XCLayout)thresholdPanel.getLayout()).addSize(-Utils_2.getComponentHeight(buttonPanel));
		thresholdPanel.add(buttonPanel);
		
		// Set the layout of the auxiliar panel.
		XCLayout gbl = new XCLayout(false);
		// thresholdPanel must be fully populated before its height is taken here.
		gbl.addSize(-Utils_2.getPanelHeight(thresholdPanel));
		gbl.addSize(-1.00);
		auxPanel1.setLayout(gbl);
		
		auxPanel1.add(thresholdPanel);
		auxPanel1.add(new JPanel());
	}
	else {
		// Define the panels for the spinner value and checkbox information.
		JPanel overVoltagePanel = createThresholdPanel(overVoltageSpinner, overVoltageCheckBox);
		JPanel gapPanel = createThresholdPanel(gapSpinner, gapCheckBox);
		JPanel interruptionPanel = createThresholdPanel(interruptionSpinner, interruptionCheckBox);
		
		// Create the threshold panel.
		JPanel eventsPanel = new JPanel();
		eventsPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15024")));
		XCLayout gbl = new XCLayout(false);
		gbl.addSize(-Utils_2.getPanelHeight(overVoltagePanel));
		gbl.addSize(-1.00);
		gbl.addSize(-Utils_2.getPanelHeight(gapPanel));
		gbl.addSize(-1.00);
		gbl.addSize(-Utils_2.getPanelHeight(interruptionPanel));
		gbl.addSize(-1.00);
		eventsPanel.setLayout(gbl);
		
		eventsPanel.add(overVoltagePanel);
		eventsPanel.add(new JPanel());
		eventsPanel.add(gapPanel);
		eventsPanel.add(new JPanel());
		eventsPanel.add(interruptionPanel);
		eventsPanel.add(new JPanel());
	    
	    // Create a panel for the visualization thresholds information.
		XCLayout xcl = new XCLayout(false);
		// Checkbox heights are converted from pixels to millimetres, as in the duration branch.
		int mm = (int)(25.4 * showOvervoltageCheckBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-mm);
		xcl.addSize(-1.0);
		mm = (int)(25.4 * showGapCheckBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-mm);
		xcl.addSize(-1.0);
		mm = (int)(25.4 * showInterruptionCheckBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
		xcl.addSize(-mm);
		xcl.addSize(-1.0);
		auxPanel2 = new JPanel(xcl);
		auxPanel2.add(showOvervoltageCheckBox);
		auxPanel2.add(new JPanel());
		auxPanel2.add(showGapCheckBox);
		auxPanel2.add(new JPanel());
		auxPanel2.add(showInterruptionCheckBox);
		auxPanel2.add(new JPanel());
		
		thresholdPanel.setLayout(new XCLayout(false));
		((XCLayout)thresholdPanel.getLayout()).addSize(-Utils_2.getComponentHeight(auxPanel2));
		thresholdPanel.add(auxPanel2);
		
		// Set the layout of the auxiliar panel.
		xcl = new XCLayout(false);
		// CBEMA blocks omit the events panel. This check and the one below must stay in step so
		// the sizes match the components added.
		if(!(parent.getBlock() instanceof JTableEventCBEMABlock)) {
			xcl.addSize(-Utils_2.getPanelHeight(eventsPanel));
			xcl.addSize(-1.00);
		}
		xcl.addSize(-Utils_2.getPanelHeight(thresholdPanel));
		xcl.addSize(-1.00);
		auxPanel1.setLayout(xcl);

		if(!(parent.getBlock() instanceof JTableEventCBEMABlock)) {
			auxPanel1.add(eventsPanel);
			auxPanel1.add(new JPanel());
		}
		auxPanel1.add(thresholdPanel);
		auxPanel1.add(new JPanel());
	}
	
	// Set the layout of the panel.
	setLayout(new XCLayout(true));
	((XCLayout)getLayout()).addSize(-1.0);
	((XCLayout)getLayout()).addSize(100.0);
	((XCLayout)getLayout()).addSize(-1.0);
	
	// The content sits in the middle column, between two filler panels.
	add(new JPanel());
	add(auxPanel1);
	add(new JPanel());
}

/**
 * Method to receive the events of the filter and show check boxes.
 * @param e The <code>ItemEvent</code> to process.
 */
@Override
public void itemStateChanged(ItemEvent e) {
	// Return if is a combo box deselection event.
	if((e.getSource() instanceof JComboBox) && (e.getStateChange() == ItemEvent.DESELECTED)) return;
	
	// Get the actual block.
	JGenericBlock block = parent.getBlock();
	
	// Declare a boolean that will be true if is a filter action and false if is a gui action.
	boolean filter = true;
	
	// Declare the type of the threshold that has changed (a Threshold type).
	int type = -1;
	
	// Get the new status for the threshold.
	boolean selected = false;
	
	// If is a checkbox event.
	if(e.getSource() instanceof JCheckBox) {
		// Get the new status for the threshold.
		selected = ((JCheckBox)e.getSource()).isSelected();
		
		// Get the type of the threshold that has changed.
		if(e.getSource() == showOvervoltageCheckBox) { type = Threshold.OVERVOLTAGE; filter = false; }
		else if(e.getSource() == showGapCheckBox) { type = Threshold.SAG; filter = false; }
		else if(e.getSource() == showInterruptionCheckBox) { type = Threshold.INTERRUPTION; filter = false; }
		else if(e.getSource() == overVoltageCheckBox) type = Threshold.OVERVOLTAGE;
		else if(e.getSource() == gapCheckBox) type = Threshold.SAG;
		else if(e.getSource() == interruptionCheckBox) type = Threshold.INTERRUPTION;
		else return;
		
		// Filter checkboxes change the block's filter and also enable or disable the matching
		// spinner. Show checkboxes change only the block's show flag.
		if(filter) {
			// Change the filter state of the block.
			if(type == Threshold.OVERVOLTAGE) ((JTableEventBlock)block).setFilterOvervoltage(selected);
			else if(type == Threshold.SAG) ((JTableEventBlock)block).setFilterSag(selected);
			else if(type == Threshold.INTERRUPTION) ((JTableEventBlock)block).setFilterInterruption(selected);
			
			// Actualize the enable of the threshold spinner.
			enableFilterThreshold(type, ((JCheckBox)e.getSource()).isSelected());
		}
		else {
			// Change the show state of the block.
			if(type == Threshold.OVERVOLTAGE) ((JTableEventBlock)block).setShowOverVoltage(selected);
			else if(type == Threshold.SAG) ((JTableEventBlock)block).setShowSag(selected);
			else if(type == Threshold.INTERRUPTION) ((JTableEventBlock)block).setShowInterruption(selected);
		}
	}
}

/**
 * Method to receive the event of the state changes of the threshold spinners.
 * @param e The <code>ChangeEvent</code> to process.
 */
@Override
public void stateChanged(ChangeEvent e) {
	// If is a spinner event.
	if(!(e.getSource() instanceof JSpinner)) return;
	
	// Get the actual block.
	JGenericBlock block = parent.getBlock();
	
	// Get the value of the spinner.
	double value = (Double)((JSpinner)e.getSource()).getValue();
	
	// Set the new value to the corresponding block.
	if(e.getSource() == overVoltageSpinner) ((JTableEventBlock)block).setFilterOverVoltageValue(value);
	else if(e.getSource() == gapSpinner) ((JTableEventBlock)block).setFilterSagValue(value);
	else if(e.getSource() == interruptionSpinner) ((JTableEventBlock)block).setFilterInterruptionValue(value);
	else return;
}

/**
 * Method to receive the event of the add, delete and apply buttons.
 * @param e The <code>ActionEvent</code> to process.
 */
@Override
public void actionPerformed(ActionEvent e) {
	// The add, delete and apply buttons exist only for duration blocks; table and thresholds are
	// null otherwise.
	if(!(parent.getBlock() instanceof JTableEventDurationBlock)) return;
	
	// A new row starts as 0.0 to 1.0 and is appended at the end. The list is only sorted and
	// de-overlapped when APPLY runs validateThresholds.
	if("ADD".equals(e.getActionCommand())) {
		// Add a new row at the end of the thresholds.
		thresholds.add(new Threshold(0.00, 1.00));
		
		// Deselect the table element.
		table.clearSelection();
		
		// Disable the editable text fields.
		setEnableEdition(false);
		
		// Refresh the threshold table.
		refreshThresholdTable();
		
		// Actualize the parent.
		parent.actualizeParent();
	}
	else if("DEL".equals(e.getActionCommand())) {
		// Get the selected row.
		int row = table.getSelectedRow();
		
		// Check the row limits.
		if(row < 0 || row >= table.getRowCount()) return;
		
		// Remove the row from the thresholds.
		thresholds.remove(row);
		
		// Disable the text fields if there is no more rows.
		if(thresholds.isEmpty()) {
			// Disable the editable text fields.
			setEnableEdition(false);
		}
		
		// Deselect the table element.
		table.clearSelection();
		
		// Disable the editable text fields.
		setEnableEdition(false);
		
		// Refresh the threshold table.
		refreshThresholdTable();
		
		// Actualize the parent.
		parent.actualizeParent();
	}
	else if("APPLY".equals(e.getActionCommand())) {
		// Validate the thresholds.
		validateThresholds();
		
		// Set the thresholds.
		setThresholds();
		
		// Disable the editable text fields.
		setEnableEdition(false);
		
		// Deselect the table element.
		table.clearSelection();
		
		// Refresh the threshold table.
		refreshThresholdTable();
		
		// Actualize the parent.
		parent.actualizeParent();
	}
}

/**
 * Finalize the used variables.
 */
@Override
protected void finalize() throws Throwable {
	// Drops the reference to the parent panel before the superclass finalizer runs.
	parent = null;
	
	super.finalize();
}

/**
 * Method to initialize the check boxes and value for a threshold.
 * @param type The threshold to configure (Threshold.OVERVOLTAGE, SAG or INTERRUPTION).
 * @param spinner The threshold spinner to initialize.
 * @param checkBox The threshold check box to initialize.
 * @param showCheckBox The show threshold check box to initialize.
 */
private void initializeThresholdInfo(int type, JSpinner spinner, JCheckBox checkBox, JCheckBox showCheckBox) {
	// Get the actual block.
	JGenericBlock block = parent.getBlock();
	
	// Create the initial values of the spinners.
	double value = Double.NaN;
	double min = Double.NaN;
	double max = Double.NaN;
	
	// If is a over voltage threshold.
	if(type == Threshold.OVERVOLTAGE) {
		// Over voltage ranges from 100 to 1000, while gap and interruption range from 0 to 100.
		min = 100.0;
		max = 1000.0;
		value = ((JTableEventBlock)block).getFilterOverVoltageValue();
		// The stored value is clamped first because SpinnerNumberModel rejects an initial value
		// outside min..max with an IllegalArgumentException.
		if(value < min) value = min;
		else if(value > max) value = max;
		spinner.setModel(new SpinnerNumberModel(value, min, max, 0.1));
		spinner.setEnabled(((JTableEventBlock)block).isFilterOvervoltage());
		spinner.setValue(value);
		checkBox.setSelected(((JTableEventBlock)block).isFilterOvervoltage());
		showCheckBox.setSelected(((JTableEventBlock)block).isShowOverVoltage());
	}
	else if(type == Threshold.SAG) {
		min = 0.0;
		max = 100.0;
		value = ((JTableEventBlock)block).getFilterSagValue();
		if(value < min) value = min;
		else if(value > max) value = max;
		spinner.setModel(new SpinnerNumberModel(value, min, max, 0.1));
		spinner.setEnabled(((JTableEventBlock)block).isFilterSag());
		checkBox.setSelected(((JTableEventBlock)block).isFilterSag());
		showCheckBox.setSelected(((JTableEventBlock)block).isShowSag());
	}
	else if(type == Threshold.INTERRUPTION) {
		min = 0.0;
		max = 100.0;
		value = ((JTableEventBlock)block).getFilterInterruptionValue();
		if(value < min) value = min;
		else if(value > max) value = max;
		spinner.setModel(new SpinnerNumberModel(value, min, max, 0.1));
		spinner.setEnabled(((JTableEventBlock)block).isFilterInterruption());
		checkBox.setSelected(((JTableEventBlock)block).isFilterInterruption());
		showCheckBox.setSelected(((JTableEventBlock)block).isShowInterruption());
	}
	
	// Set the tool tip of the spinner.
	spinner.setToolTipText(Language.get("IDS_15052").replaceFirst("%s", Circontrol.formatText(min, 1)).replaceFirst("%s", Circontrol.formatText(max, 1)));
	
	// Set the spinner dimension.
	((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(6);
	spinner.setPreferredSize(new Dimension(71, 20));
	
	// Add the listeners to the spinner.
	spinner.addChangeListener(this);
	// Listeners are attached only after the initial values and selections are set, so building the
	// controls does not write back into the block.
	checkBox.addItemListener(this);
	showCheckBox.addItemListener(this);
}

/**
 * Method to create a panel for a determined threshold.
 * @param spinner The spinner of the threshold.
 * @param checkBox The check box of the threshold.
 * @return The <code>JPanel</code> with the spinner-checbox information.
 */
private JPanel createThresholdPanel(JSpinner spinner, JCheckBox checkBox) {
	// Create the base panel.
	JPanel thresholdPanel = new JPanel();

	// Define the label and panel for the spinner value.
	JLabel minLabel = new JLabel(Language.get("IDS_15146") + " :");
	JLabel percentLabel = new JLabel("%");
	JPanel spinnerPanel = new JPanel();
	XCLayout xcl = new XCLayout(true);
	xcl.addSize(-3.0);
	// Label widths get the 10% margin (27.94), while the spinner width uses plain 25.4 mm per
	// inch.
	int diff = (int)(27.94 * minLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());
	xcl.addSize(-diff);
	xcl.addSize(-1.00);
	diff = (int)(25.4 * spinner.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());
	xcl.addSize(-diff);
	xcl.addSize(-1.00);
	diff = (int)(27.94 * percentLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());
	xcl.addSize(-diff);
	spinnerPanel.setLayout(xcl);
	
	spinnerPanel.add(new JPanel());
	spinnerPanel.add(minLabel);
	spinnerPanel.add(new JPanel());
	spinnerPanel.add(spinner);
	spinnerPanel.add(new JPanel());
	spinnerPanel.add(percentLabel);

	// Create the values panel.
	xcl = new XCLayout(false);
	// Rows are the checkbox, a filler, the spinner line and a filler, matching the four components
	// added below.
	int mm = (int)(25.4 * checkBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
	xcl.addSize(-mm);
	xcl.addSize(-1.00);
	mm = (int)(25.4 * spinner.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
	xcl.addSize(-mm);
	xcl.addSize(-1.00);
	thresholdPanel.setLayout(xcl);
	
	thresholdPanel.add(checkBox);
	thresholdPanel.add(new JPanel());
	thresholdPanel.add(spinnerPanel);
	thresholdPanel.add(new JPanel());
	
	return thresholdPanel;
}

/**
 * Method to enable or disable the filter threshold spinners.
 */
private void enableFilterThreshold(int type, boolean enable) {
	// Any other type value leaves all spinners unchanged.
	if(type == Threshold.OVERVOLTAGE) overVoltageSpinner.setEnabled(enable);
	else if(type == Threshold.SAG) gapSpinner.setEnabled(enable);
	else if(type == Threshold.INTERRUPTION) interruptionSpinner.setEnabled(enable);
}

/**
 * Method to refresh the threshold table.
 */
private void refreshThresholdTable() {
	// table and thresholds exist only for duration blocks.
	if(!(parent.getBlock() instanceof JTableEventDurationBlock)) return;
	
	// Remove all the rows of the table.
	((CustomTableModel)table.getModel()).removeAllRows();
	
	Vector<Double> row = null;
	// The table is rebuilt from thresholds in list order, so table row i always shows
	// thresholds.get(i). DEL and actualizeThresholds rely on this.
	for(Threshold t : thresholds) {
		row = new Vector<Double>();
		row.add(t.getPercentage());
		row.add(t.getPercentageTo());
		
		// Add the threshold to the table.
		((CustomTableModel)table.getModel()).addRow(row);
	}
	
	// The apply button ends up enabled only while the edited list differs from the block's list.
	table.revalidate();
	table.repaint();
	
	// Actualize the enable of the apply button.
	applyButton.setEnabled(!compareThresholds());
}

/**
 * Get the thresholds of the block.
 * @return The <code>Vector</code> with the thresholds.
 */
private Vector<Threshold> getThresholds() {
	// Get the actual block.
	JGenericBlock block = parent.getBlock();
	
	if(block instanceof JTableEventDurationBlock) {
		// Get the real thresholds.
		Vector<Threshold> realThresholds = ((JTableEventDurationBlock)block).getThresholds();
		// Returns null when the block has no thresholds.
		if(realThresholds == null) return null;
		
		// Create a vector with the clones of the thresholds.
		Vector<Threshold> thresholds = new Vector<Threshold>();
		for(Threshold t : realThresholds) {
			// Clones are used so that edits in the panel leave the block's thresholds untouched
			// until APPLY calls setThresholds.
			thresholds.add(t.clone());
		}
		
		return thresholds;
	}
	
	return null;
}

/**
 * Set the block thresholds.
 */
private void setThresholds() {
	// Get the actual block.
	JGenericBlock block = parent.getBlock();
	
	if(block instanceof JTableEventDurationBlock) {
		// Set the thresholds to the block.
		((JTableEventDurationBlock)block).setThresholds(thresholds);
		
		// Refresh the block table.
		((JTableEventDurationBlock)block).refreshTable();
	}
}

/**
 * Method to actualize the values of the selected threshold.
 */
private void actualizeThresholds() {
	// Test if is changed by a row selection.
	if(isRowTableSeletion) return;
	
	// Get the selected row.
	int row = table.getSelectedRow();
	// A negative row means nothing is selected.
	if(row < 0 || row > thresholds.size()) return;
	
	// The threshold is written only when both fields pass validation, so a half-typed value never
	// reaches it.
	if(!(beginSpinner.isValidated() && endSpinner.isValidated())) return;
	
	// Get the selected threshold.
	Threshold t = thresholds.get(row);
	if(t != null) {
		t.setPercentage(Utils_2.parseDouble(beginSpinner.getText()));
		t.setPercentageTo(Utils_2.parseDouble(endSpinner.getText()));
	}
	
	// Refresh the threshold table.
	refreshThresholdTable();
}

/**
 * Method to compare the actual thresholds of the block with the configured ones.
 */
private boolean compareThresholds() {
	// Returns true when the block's list and the edited list have equal size and element-wise
	// equal thresholds. Returns false otherwise, and always false for other block types.
	if(parent.getBlock() instanceof JTableEventDurationBlock) {
		// Get the actual thresholds of the block.
		Vector<Threshold> actualThresholds = ((JTableEventDurationBlock)parent.getBlock()).getThresholds();
		
		// Compare the sizes of the thresholds.
		if(actualThresholds.size() != thresholds.size()) return false;
		
		// Compare the thresholds.
		for(int i = 0; i < actualThresholds.size(); i++) {
			// Equality here is Threshold.equals, so the comparison depends on that class's
			// definition.
			if(!actualThresholds.get(i).equals(thresholds.get(i))) return false;
		}
		
		return true;
	}
	
	return false;
}

/**
 * Method to enable the spinners for the begin and end of the selected threshold.
 * @param b true if the spinners is enabled.
 */
private void setEnableEdition(boolean b) {
	// Disabling also blanks both fields, so no stale values remain from a deselected row.
	beginSpinner.setEnabled(b);
	endSpinner.setEnabled(b);
	if(!b) {
		beginSpinner.setText("");
		endSpinner.setText("");
	}
}

/**
 * Method to validate the thresholds.
 */
private void validateThresholds() {
	// Check that the begin value is not greater than the end value for each table row.
	for(Threshold t : thresholds) {
		// A row whose begin exceeds its end collapses to its end. For example, 30 to 20 becomes 20
		// to 20.
		if(t.getPercentage() > t.getPercentageTo()) {
			// Set the equal value.
			t.setPercentage(t.getPercentageTo());
		}
	}
	
	// Order the thresholds.
	Collections.sort(thresholds);
	
	// Iterate the table, correcting the overlapping values.
	Threshold lastThreshold = null;
	// After sorting by Threshold's natural ordering, each row is compared with the previous row as
	// already corrected, so the corrections cascade down the list.
	Threshold threshold = null;
	for(int i = 0; i < thresholds.size(); i++) {
		lastThreshold = threshold;
		threshold = thresholds.get(i);
		
		// An overlapping row is moved to start at the previous end. For example, 0 to 10 followed
		// by 5 to 20 becomes 10 to 20.
		if(i > 0 && threshold.getPercentage() < lastThreshold.getPercentageTo()) {
			// Change the begin and end values of the threshold.
			threshold.setPercentage(lastThreshold.getPercentageTo());
			
			// If the percentage to is lower than the percentage then set the same value.
			if(threshold.getPercentageTo() < threshold.getPercentage()) {
				// A row left with begin above end collapses to an empty range. For example, 0 to
				// 10 followed by 5 to 8 becomes 10 to 10.
				threshold.setPercentageTo(threshold.getPercentage());
			}
		}
	}
}

}
