package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariable;
import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for editing a calculated variables configuration.
 * 
 */
public class CalculatedVariablesConfigurationDialog extends JDialog implements ActionListener {

	/**
	 * Default dialog width.
	 */
	private int DEFAULT_WIDTH = 400;

	/**
	 * Default dialog height.
	 */
	private int DEFAULT_HEIGHT = 400;		

	/**
	 * Calculated variables list widget.
	 */
	private JList variablesList;
	
	/**
	 * Add variable button widget.
	 */
	private JButton addVariable;

	/**
	 * Modify variable button widget.
	 */
	private JButton modifyVariable;

	/**
	 * Delete variable button widget.
	 */
	private JButton removeVariable;

	/**
	 * Ok button widget.
	 */
	private JButton okButton;

	/**
	 * Cancel button widget.
	 */
	private JButton cancelButton;

	/**
	 * The old CalculatedVariablesConfiguration before editing.
	 */
	private CalculatedVariablesConfiguration oldVariablesConfiguration;
	
	/**
	 * The resulting CalculatedVariablesConfiguration after editing.
	 */
	private CalculatedVariablesConfiguration newVariablesConfiguration;

	/**
	 * Flags that user has canceled the dialog. Set on close.
	 */
	private boolean canceled;
	
	/**
	 * True if the calculated variables configuration has changed.
	 */
	private boolean changed;
	
	/**
	 * Creates a new calculated variables configuration dialog.
	 * @param parent the parent JFrame.
	 * @param cfg the CalculatedVariablesConfiguration to edit.
	 */
	public CalculatedVariablesConfigurationDialog(JFrame parent, CalculatedVariablesConfiguration cfg) {	
		// Modal, so the caller's setVisible(true) blocks until doCancel or OK hides the dialog,
		// and the caller can then read isCancelled, hasChanged and getVariablesConfiguration.
		super(parent, true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setTitle(Language.get("IDS_34089"));

		// Two copies are made: the old one is only compared against on OK, while the new one is
		// edited in place by add, modify and delete.
		oldVariablesConfiguration = new CalculatedVariablesConfiguration(cfg);
		newVariablesConfiguration = new CalculatedVariablesConfiguration(cfg);
		canceled = false;
		changed = false;
		
		/* Init the dialog ui. */
		initComponents();
		// Must run after initComponents, because it places the widgets created there.
		doPanels();

		/* Pack it, get the screen size and position the dialog at the middle of the screen. */
		pack();
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// This replaces the packed size with a fixed 400x400 centred on screen; for example, a
		// 1920x1080 screen gives x = 760 and y = 340.
		setBounds((size.width - DEFAULT_WIDTH) / 2, (size.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	/**
	 * Inits dialog components.
	 */
	private void initComponents() {
		
		/* Init panel components. */
		variablesList = new JList(new DefaultListModel());

		addVariable = new JButton(Language.get("IDS_00378"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/varcalc_add.png")));
		addVariable.setActionCommand("VARIABLES.ADD");
		addVariable.addActionListener(this);

		modifyVariable = new JButton(Language.get("IDS_00379"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/varcalc_modify.png")));
		modifyVariable.setActionCommand("VARIABLES.MODIFY");
		modifyVariable.addActionListener(this);

		removeVariable = new JButton(Language.get("IDS_00380"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/varcalc_delete.png")));
		removeVariable.setActionCommand("VARIABLES.DELETE");
		removeVariable.addActionListener(this);

		/* Init button components. */
		okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		/* Init some listeners. */
		variablesList.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// modifyVariable acts on the current selection, which the first click of the
					// double click has already set; the index is used only for scrolling.
					int index = variablesList.locationToIndex(e.getPoint());
					variablesList.ensureIndexIsVisible(index);
					modifyVariable();
				}
		    }
		});
		variablesList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				updateVarsButtons();
			}			
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) { doCancel(); }
		});
		
    	/* Add OK as the default dialog button. */
		getRootPane().setDefaultButton(okButton);

		/* Add a key listener for ESCAPE key and add/remove/change variable. */
		KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction() { public void actionPerformed(ActionEvent e) { doCancel(); } };
		// WHEN_IN_FOCUSED_WINDOW lets the key work whichever child has focus, even while the
		// matching button is disabled, so the actions guard against an empty selection themselves.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		KeyStroke delete = KeyStroke.getKeyStroke("DELETE");
		AbstractAction deleteAction = new AbstractAction() { public void actionPerformed(ActionEvent e) { deleteVariables(); } };
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(delete, "DELETE");
		getRootPane().getActionMap().put("DELETE", deleteAction);

		KeyStroke insert = KeyStroke.getKeyStroke("INSERT");
		AbstractAction insertAction = new AbstractAction() { public void actionPerformed(ActionEvent e) { addVariable(); } };
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(insert, "INSERT");
		getRootPane().getActionMap().put("INSERT", insertAction);

		/* Feed components with data. */
		if (newVariablesConfiguration != null) {
			/* Update components. */
			refreshData();
		}
		
		// Sets the initial button state, since no selection event fires before the user clicks.
		updateVarsButtons();
	}
	
	private void doPanels() {
		/* Create variables list scroll pane. */
		JScrollPane listPane = new JScrollPane();
		listPane.setViewportView(variablesList);

		/* Buttons panels. */
		XCLayout xcLayout11 = new XCLayout(true);		
		// One size per component added below, in the same order; the counts must stay equal.
		xcLayout11.addSize(-1);
		xcLayout11.addSize(34);
		xcLayout11.addSize(-1);
		xcLayout11.addSize(33);
		xcLayout11.addSize(-1);
		xcLayout11.addSize(33);
		xcLayout11.addSize(-1);

		JPanel varButtonPanel = new JPanel(xcLayout11);
		varButtonPanel.add(new JPanel());
		varButtonPanel.add(addVariable);
		varButtonPanel.add(new JPanel());
		varButtonPanel.add(modifyVariable);			
		varButtonPanel.add(new JPanel());
		varButtonPanel.add(removeVariable);			
		varButtonPanel.add(new JPanel());

		XCLayout xcLayout22 = new XCLayout(false);
		xcLayout22.addSize(-1);
		xcLayout22.addSize(100);
		xcLayout22.addSize(-1);
		xcLayout22.addSize(-Utils_2.getComponentHeight(addVariable));
		xcLayout22.addSize(-1);

		JPanel varsPanel = new JPanel(xcLayout22);
		varsPanel.add(new JPanel());
		varsPanel.add(listPane);
		varsPanel.add(new JPanel());
		varsPanel.add(varButtonPanel);
		varsPanel.add(new JPanel());

		XCLayout xcLayout6 = new XCLayout(true);		
		xcLayout6.addSize(-1);
		xcLayout6.addSize(100);
		xcLayout6.addSize(-1);

		JPanel calcVariablesPanel = new JPanel(xcLayout6);
		calcVariablesPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_03329")));
		calcVariablesPanel.add(new JPanel());
		calcVariablesPanel.add(varsPanel);
		calcVariablesPanel.add(new JPanel());

		/* OK/Cancel buttons. */
		JPanel bPanel = new JPanel();
		XCLayout xcLayout50 = new XCLayout(true);		
		xcLayout50.addSize(50);
		xcLayout50.addSize(-1);
		xcLayout50.addSize(50);
		bPanel.setLayout(xcLayout50);
		bPanel.add(okButton);
		bPanel.add(new JPanel());
		bPanel.add(cancelButton);

		XCLayout xcLayout1 = new XCLayout(false);
		xcLayout1.addSize(-1);
		xcLayout1.addSize(100);
		xcLayout1.addSize(-1);
		xcLayout1.addSize(-Utils_2.getComponentHeight(okButton));
		xcLayout1.addSize(-1);

		JPanel mainPanel = new JPanel(xcLayout1);
		mainPanel.add(new JPanel());		
		mainPanel.add(calcVariablesPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(bPanel);
		mainPanel.add(new JPanel());

		/* Layout the dialog and add the main panel. */
		XCLayout mainLayout = new XCLayout(true);		
		mainLayout.addSize(-1);
		mainLayout.addSize(100);
		mainLayout.addSize(-1);
		setLayout(mainLayout);

		add(new JPanel());
		add(mainPanel);
		add(new JPanel());
	}

	private void updateVarsButtons() {
		/* Modify needs a single selection, remove needs any selection. */
		boolean selected = variablesList.getSelectedIndices().length != 0;
		boolean single =  false;
		if (selected) {
			single = (variablesList.getSelectedIndices().length == 1);
		}

		// Adding never depends on the selection.
		addVariable.setEnabled(true);

		modifyVariable.setEnabled(selected && single);

		removeVariable.setEnabled(selected);
	}
	
	/**
	 * Hides rather than disposes, so the caller can still query the dialog after the modal call
	 * returns. Closing with the window button also counts as cancel.
	 */
	private void doCancel() {
		canceled = true;
		setVisible(false);
	}

	/**
	 * Refreshes components.
	 */
	private void refreshData() {
		/* Remove all elements from list. */
		DefaultListModel model = (DefaultListModel)variablesList.getModel();
		// Rebuilds the list from the configuration, so the list order follows the configuration
		// and any selection is lost.
		model.removeAllElements();
		/* Add the elements. */
		for (CalculatedVariable variable : newVariablesConfiguration.getCalculatedVariables()) 
			model.addElement(variable);
	}
	
	/**
	 * Gets the names of the configured variables.
	 * @return the names of the configured variables.
	 */
	private Vector<String> getVariablesNames() {
		Vector<String> names = new Vector<>(); 
		for (CalculatedVariable variable : newVariablesConfiguration.getCalculatedVariables()) 
			names.add(variable.getName());
		return names;
	}
	
	/**
	 * Gets the titles of the configured variables.
	 * @return the titles of the configured variables.
	 */
	private Vector<String> getVariablesTitles() {
		Vector<String> names = new Vector<>(); 
		for (CalculatedVariable variable : newVariablesConfiguration.getCalculatedVariables()) 
			names.add(variable.getTitle());
		return names;
	}
	
	/** Adds a new variable. */
	private void addVariable() {
		/* Clear selection. */
		variablesList.clearSelection();		

		/* Show the variable edit dialog. */
		CalculatedVariablesDialog dialog = new CalculatedVariablesDialog((JFrame)getParent(), null, getVariablesNames(), getVariablesTitles());
		dialog.setVisible(true);
		// New variables are appended at the end; nothing is added on cancel.
		if (!dialog.isCancelled()) {
			 CalculatedVariable variable = dialog.getCalculatedVariable();
			 /* Add the variable */
			 newVariablesConfiguration.getCalculatedVariables().add(variable);
			 refreshData();
		}

		/* Close the dialog. */
		dialog.dispose();
		dialog = null;		
	}

	/** Modifies the selected variable. */
	private void modifyVariable() {
		/* If no selection, return. */
		if (variablesList.getSelectedIndex() < 0) return;
		
		/* Get the selected variable. */
		CalculatedVariable calculatedVariable = (CalculatedVariable)variablesList.getSelectedValue();

		/* Get names and titles and remove mine. */
		Vector<String> names = getVariablesNames();
		Vector<String> titles = getVariablesTitles();
		// The edit dialog receives every other name and title, with the variable's own values
		// taken out so that keeping its current name or title is allowed. Vector.remove drops only
		// the first equal entry, and the vectors are fresh copies, so the configuration is
		// untouched.
		names.remove(calculatedVariable.getName());
		titles.remove(calculatedVariable.getTitle());
		
		/* Show the variable edit dialog. */
		CalculatedVariablesDialog dialog = new CalculatedVariablesDialog((JFrame)getParent(), calculatedVariable, names, titles);
		dialog.setVisible(true);
		// Fields are copied into the existing object instead of replacing it, so the variable
		// keeps its position in the configuration.
		if (!dialog.isCancelled() && dialog.hasChanged()) {
			/* Copy the edited values. */
			CalculatedVariable cv = dialog.getCalculatedVariable();
			calculatedVariable.setName(cv.getName());
			calculatedVariable.setTitle(cv.getTitle());
			calculatedVariable.setGroup(cv.getGroup());
			calculatedVariable.setDecimals(cv.getDecimals());
			calculatedVariable.setUnits(cv.getUnits());
			calculatedVariable.setExpression(cv.getExpression());
			refreshData();
		}

		/* Close the dialog. */
		dialog.dispose();
		dialog = null;		
	}

	/** Removes selected variables. */
	private void deleteVariables() {
		/* Return if no selection. */
		if (variablesList.getSelectedIndex() < 0) 
			return;
		/* Ask for confirmation. */
		if (JOptionPane.showConfirmDialog(this, Language.get("IDS_34091"), getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) 
			return ;
		/* Grab the selected values. */
		for (Object val : variablesList.getSelectedValues()) 
			if (newVariablesConfiguration.getCalculatedVariables().contains(val))
				newVariablesConfiguration.getCalculatedVariables().remove(val);
		/* Refresh and return. */
		refreshData();
	}

	/**
	 * Returns true if the user has made changes to the configuration.
	 * @return true if the user has made changes to the configuration.
	 */
	public boolean hasChanged() {
		// Set only when OK is pressed and the two configurations differ by equals; cancelling
		// leaves it false.
		return changed;
	}
	
	/**
	 * Returns true if the dialog has been canceled.
	 * @return true if the user has canceled the dialog.
	 */
	public boolean isCancelled() {
		return canceled;
	}

	/**
	 * Gets the new calculated variables configuration.
	 * @return the new calculated variables configuration.
	 */
	public CalculatedVariablesConfiguration getVariablesConfiguration() {
		// Returned even after cancel, and it then still holds any edits made before cancelling, so
		// callers should check isCancelled first.
		return newVariablesConfiguration;
	}
	
	/**
	 * Disposes dialog.
	 */
	public void dispose() {
		// JList.removeAll removes child components, not the model's entries.
		variablesList.removeAll();
		super.dispose();
	}
	
	/* Called by dialog buttons. */
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();

		// Only commands starting with "VARIABLES." reach here; for example, "VARIABLES.ADD" gives
		// "ADD". Unknown suffixes are ignored.
		if (action.indexOf("VARIABLES.") == 0) {
			String action2 = action.substring(action.indexOf(".") + 1);
			if (action2.equals("ADD")) addVariable();
			else if (action2.equals("MODIFY")) modifyVariable();
			else if (action2.equals("DELETE")) deleteVariables();
		} else if ("OK".equals(event.getActionCommand())) {
			if (!oldVariablesConfiguration.equals(newVariablesConfiguration)) changed = true;
			// Hidden, not disposed, so the result stays readable after the modal call returns.
			setVisible(false);
		} else if ("CANCEL".equals(event.getActionCommand())) {
			doCancel();
		}
	}
}
