/*
 * Modal dialog for choosing a norm and the option sections to apply, plus a page-break flag. The
 * norm list comes from the database passed to the constructor, and a custom renderer shows each
 * norm by name. OK, Cancel and Escape only hide the dialog and never dispose it, so the caller
 * reads isCanceled and the other getters after it closes, while the widgets still hold their
 * state. itemStateChanged makes sure that at least one of the four option checkboxes is always
 * selected.
 */
package Dialogs.Wizzard;

import Base.Language;
import Base.XCLayout;

import Beans.DataBaseNorms;
import Beans.Norm;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class WizzardDialog extends JDialog implements ActionListener, ItemListener {
	
	private JLabel selectionNormLabel;
	private JComboBox selectionNormList;
	private JCheckBox basicCheck, parametersCheck, middleCheck, advancedCheck, pageBreakCheck;
	private JButton okButton, cancelButton;
	/**
	 * Set to true only by the Cancel button or the Escape key; OK leaves it false, so after the
	 * dialog hides, false means the user confirmed.
	 */
	private boolean canceled;
	
	/**
	 * Constructor
	 */
	public WizzardDialog(DataBaseNorms databaseNorms) {
		// A null owner with modal true makes setVisible(true) block the caller until one of the
		// handlers hides the dialog.
		super((JDialog)null, true);
		
		this.setTitle(Language.get("IDS_15230"));
		// The window close button does nothing, so the only ways out are OK, Cancel or Escape, and
		// each of them sets the canceled flag in a known way.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		// Initialize canceled flag
		canceled = false;
		
		// Create norm selection panel
		selectionNormLabel = new JLabel(Language.get("IDS_15247") + " :");
		// The combo items come straight from getNorms(); getSelectedNormId later casts the
		// selection back to Norm.
		selectionNormList = new JComboBox(databaseNorms.getNorms());
		selectionNormList.setPreferredSize(new Dimension(100, 20));
		selectionNormList.setRenderer(new NormCellRenderer());
		
		// Create norm options panel
		basicCheck = new JCheckBox(Language.get("IDS_15009"));
		// The listener is added before setSelected(true), so that call also goes through
		// itemStateChanged. Because the box has just been selected, the all-unchecked guard there
		// does not trigger.
		basicCheck.addItemListener(this);
		basicCheck.setSelected(true);
		parametersCheck = new JCheckBox(Language.get("IDS_15010"));
		parametersCheck.addItemListener(this);
		parametersCheck.setSelected(true);
		middleCheck = new JCheckBox(Language.get("IDS_15011"));
		middleCheck.addItemListener(this);
		middleCheck.setSelected(true);
		advancedCheck = new JCheckBox(Language.get("IDS_15012"));
		advancedCheck.addItemListener(this);
		advancedCheck.setSelected(false);
		pageBreakCheck = new JCheckBox(Language.get("IDS_15248"));
		// No item listener is attached here, so this box is outside the rule that at least one
		// option stays checked.
		pageBreakCheck.setSelected(true);
		
		// Create buttons
		ImageIcon okIcon = new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_00311"), okIcon);
	    okButton.setActionCommand("OK");
	    okButton.addActionListener(this);
	    okButton.setEnabled(true);
	    
		ImageIcon cancelIcon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_00312"), cancelIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// Set default button
	    this.getRootPane().setDefaultButton(okButton);
	    
	    // Add escape short cut
	    KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
	    AbstractAction escapeAction = new AbstractAction() {
	      public void actionPerformed(ActionEvent e) {
	    	// Escape does the same as the Cancel button: it marks the dialog canceled and hides
	    	// it.
	    	canceled = true;
	        setVisible(false);
	      }
	    };
	    this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
	    this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
	    
	    JPanel westPanel = getNormSelectionPanel();
	    JPanel eastPanel = getNormOptionsPanel();
	    JPanel southPanel = getButtonPanel();
	    
	    // Seven size entries for seven components added below in the same order: a spacer JPanel
	    // before, between and after each of the three panels.
	    XCLayout layout = new XCLayout(false);
	    getContentPane().setLayout(layout);
	    layout.addSize(-1);
	    layout.addSize(-Utils_2.getPanelHeight(westPanel));
	    layout.addSize(-1);
	    layout.addSize(-Utils_2.getPanelHeight(eastPanel));
	    layout.addSize(-1);
	    layout.addSize(-Utils_2.getPanelHeight(southPanel));
	    layout.addSize(-1);
	    
	    JPanel mainPanel = new JPanel(layout);  
	    mainPanel.add(new JPanel());
	    mainPanel.add(westPanel);
	    mainPanel.add(new JPanel());
	    mainPanel.add(eastPanel);
	    mainPanel.add(new JPanel());
	    mainPanel.add(southPanel);
	    mainPanel.add(new JPanel());
	    
	    
	    // The content pane gets a new horizontal layout, so the layout built above is now used
	    // only by mainPanel. mainPanel sits between two spacers.
	    getContentPane().setLayout(new XCLayout(true));
	    ((XCLayout) getContentPane().getLayout()).addSize(-1);
		((XCLayout) getContentPane().getLayout()).addSize(100);
		((XCLayout) getContentPane().getLayout()).addSize(-1);
		getContentPane().add(new JPanel());
	    getContentPane().add(mainPanel);
	    getContentPane().add(new JPanel());
	}
	
	/**
	 * Return canceled flag
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Return basic norm option
	 * @return If basic norm option should be used
	 */
	public boolean isBasicSelected() {
		return basicCheck.isSelected();
	}
	
	/**
	 * Return parameters norm option
	 * @return If parameters norm option should be used
	 */
	public boolean isParameterSelected() {
		return parametersCheck.isSelected();
	}
	
	/**
	 * Return middle norm option
	 * @return If middle norm option should be used
	 */
	public boolean isMiddleSelected() {
		return middleCheck.isSelected();
	}
	
	/**
	 * Return advanced norm option
	 * @return If advanced norm option should be used
	 */
	public boolean isAdvancedSelected() {
		return advancedCheck.isSelected();
	}
	
	/**
	 * Return page break option
	 * @return If page break option should be used
	 */
	public boolean isPageBreakSelected() {
		return pageBreakCheck.isSelected();
	}
	
	/**
	 * Return ID of the selected norm
	 * @return Selected norm ID
	 */
	public String getSelectedNormId() {
		// Casts the current combo selection to Norm and returns its id.
		return ((Norm)selectionNormList.getSelectedItem()).getId();
	}
	
	/**
	 * Build norm selection panel
	 */
	private JPanel getNormSelectionPanel() {
		// Five entries for five components in a row: spacer, label sized from its preferred width,
		// spacer, combo, spacer.
		XCLayout layout = new XCLayout(true);
		layout.addSize(-3);
		layout.addSize(-(int) (27.94
				* selectionNormLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-3);
		
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15019")));
		panel.add(new JPanel());
		panel.add(selectionNormLabel);
		panel.add(new JPanel());
		panel.add(selectionNormList);
		panel.add(new JPanel());
		return panel;
		
	}
	
	/**
	 * Build norm options panel
	 */
	private JPanel getNormOptionsPanel() {
		// Nine entries for nine components in a column: the five checkboxes, each sized from its
		// preferred height, with a spacer between each pair. No spacer is placed before the first
		// box or after the last.
		XCLayout layout = new XCLayout(false);
	    layout.addSize(-(int) (25.4
				* basicCheck.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
	    layout.addSize(-1);
	    layout.addSize(-(int) (25.4
				* parametersCheck.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
	    layout.addSize(-1);
	    layout.addSize(-(int) (25.4
				* middleCheck.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
	    layout.addSize(-1);
	    layout.addSize(-(int) (25.4
				* advancedCheck.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
	    layout.addSize(-3);
	    layout.addSize(-(int) (25.4
				* pageBreakCheck.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
	    
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339")));
		panel.add(basicCheck);
		panel.add(new JPanel());
		panel.add(parametersCheck);
		panel.add(new JPanel());
		panel.add(middleCheck);
		panel.add(new JPanel());
		panel.add(advancedCheck);
		panel.add(new JPanel());
		panel.add(pageBreakCheck);
		return panel;
		
	}
	
	/**
	 * Build button panel
	 */
	private JPanel getButtonPanel() {
		// Fixed sizes for spacer, OK, spacer, Cancel and spacer, in the order the components are
		// added below.
		XCLayout layout = new XCLayout(true);
	    layout.addSize(7);
	    layout.addSize(40);
	    layout.addSize(6);
	    layout.addSize(40);
	    layout.addSize(7);
	    
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(layout);
		panel.add(new JPanel());
		panel.add(okButton);
		panel.add(new JPanel());
		panel.add(cancelButton);
		panel.add(new JPanel());
		return panel;
		
	}

	/**
	 * Button event handling method
	 */
	public void actionPerformed(ActionEvent e) {
		// OK only hides the dialog. canceled stays false, so the caller takes the current
		// selections.
		if ("OK".equals(e.getActionCommand())) {
			// User click on OK button
			setVisible(false);
		}
		else if("CANCEL".equals(e.getActionCommand())) {
			canceled = true;
			setVisible(false);
		}
	}

	/**
	 * JCheckBox event handling method
	 */
	public void itemStateChanged(ItemEvent e) {
		// For example, if only basic is checked and the user unchecks it, all four are false, so
		// basic is checked again. That setSelected fires another event, but the condition is then
		// false, so the recursion stops after one level.
		if(!basicCheck.isSelected() && !parametersCheck.isSelected() && !middleCheck.isSelected() && !advancedCheck.isSelected()) {
			// No norm option left: force event source to be selected
			((JCheckBox)e.getSource()).setSelected(true);
		}
	}
	
	/**
	 * Private class for ComboBox items rendering
	 */
	private class NormCellRenderer extends JLabel implements ListCellRenderer {
		/**
		 * Constructor
		 */
	    public NormCellRenderer() {
	      // Opaque is required for the background colors set per cell to be painted at all.
	      setOpaque(true);
	      setVerticalAlignment(CENTER);
	    }

	    /*
	     * Returns the label set up to display the norm name, or the value text for other items.
	     */
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	      // Set background/foreground color
	      if (isSelected) {
	        // Each call sets the colors explicitly, because the same label instance is reused for
	        // every cell and would otherwise keep the last cell's colors.
	        setBackground(new Color(49, 106, 197));
	        setForeground(Color.WHITE);
	      }
	      else {
	        setBackground(Color.WHITE);
	        setForeground(Color.BLACK);
	      }
	      
	      // Set item value
	      if(value instanceof Norm)
	    	  setText(((Norm)value).getName());
	    	else
	    	  setText(value == null ? "" : value.toString());
	      
	      // Returns the one shared label after setting it up for this cell. Norm values show their
	      // name and a null value shows empty text.
	      return this;
	    }
	}
	
}
