package Dialogs.Templates;

import Base.Language;
import Base.XCLayout;

import Main.QualityView.QualityView;

import Utils.FileXmlManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TemplatesManagementDialog extends JDialog implements ActionListener{
	
	private JList templatesList;
	private JButton loadButton, cancelButton;
	private JMenuItem modifyItem, deleteItem;
	private JPopupMenu popupMenu;
	
	private Vector<String> templatesIdList;
	private QualityView parentListener;
	private String currentTemplate;
	
	/**
	 * Constructor
	 */
	public TemplatesManagementDialog(Window parent, QualityView parentListener, String currentTemplate, boolean isModal) {
		// Only explicit close paths reach dispose(), which drops parentListener; close() just
		// hides, so the dialog can be shown again afterwards.
		super(parent);
		
		this.setModal(isModal);
		this.setTitle(Language.get("IDS_15219"));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setMinimumSize(new Dimension(300, 400));
		
		// Store parent listener
		this.parentListener = parentListener;
		this.currentTemplate = currentTemplate;
		
		// Create popup menu
		modifyItem = new JMenuItem(Language.get("IDS_00379"));
		deleteItem = new JMenuItem(Language.get("IDS_00380"));
		
		// Register action listener
		modifyItem.setActionCommand("MODIFY");
		modifyItem.addActionListener(this);
		deleteItem.setActionCommand("DELETE");
		deleteItem.addActionListener(this);
		popupMenu = new JPopupMenu();
		popupMenu.add(modifyItem);
		popupMenu.add(deleteItem);
		
		// Create scroll pane
		JScrollPane templatesListPane = new JScrollPane();
		
		// Create templates list
		templatesList = new JList();
		templatesList.setModel(new DefaultListModel());
		templatesListPane.setViewportView(templatesList);
		
		// Fill templates list
		this.refreshList();
		
		// Create load button
		ImageIcon loadIcon = new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		loadButton = new JButton(Language.get("IDS_32471"), loadIcon);
	    loadButton.setActionCommand("LOAD");
	    loadButton.addActionListener(this);
	    loadButton.setEnabled(true);
	    
	    // Create cancel button
		ImageIcon cancelIcon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_00312"), cancelIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		cancelButton.setEnabled(true);
		
		// Add escape short cut
	    KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
	    AbstractAction escapeAction = new AbstractAction() {
	      public void actionPerformed(ActionEvent e) {
	        close();
	      }
	    };
	    this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
	    this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
	    // Register mouse listener for templates list
		templatesList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The second press of a double click loads the selected template directly.
				if(e.getClickCount() == 2) {
					loadTemplate();
				}
				else {
					super.mousePressed(e);
				}
			}
			
			public void mouseClicked(MouseEvent e) {
				// The popup opens only over the row that is already selected, because MODIFY and
				// DELETE act on getSelectedIndex().
				if(SwingUtilities.isRightMouseButton(e) && !templatesList.isSelectionEmpty() && templatesList.locationToIndex(e.getPoint()) == templatesList.getSelectedIndex())
					popupMenu.show(templatesList, e.getX(), e.getY());
			}
		});
		
		// Register list selection listener
		templatesList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events so the button is updated once per finished selection
				// change.
				if(e.getValueIsAdjusting())
					return;
				checkLoadButton();
			}
		});
		
		// Create templates list panel
		JPanel templatesListPanel = new JPanel();
		JPanel qualifierPanel= new JPanel();
		XCLayout qualifierPanelLayout = new XCLayout(true);
		qualifierPanelLayout.addSize(-1);
		qualifierPanelLayout.addSize(100);
		qualifierPanelLayout.addSize(-1);
		qualifierPanel.setLayout(qualifierPanelLayout);
		qualifierPanel.add(new JPanel());
		qualifierPanel.add(templatesListPane);
		qualifierPanel.add(new JPanel());
		XCLayout templatesListPanelLayout = new XCLayout(false);
		templatesListPanelLayout.addSize(-1);
		templatesListPanelLayout.addSize(100);
		templatesListPanelLayout.addSize(-1);
		templatesListPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15220")));
		templatesListPanel.setLayout(templatesListPanelLayout);
		templatesListPanel.add(new JPanel());
		templatesListPanel.add(qualifierPanel);
		templatesListPanel.add(new JPanel());
		
		// Create button panel
		JPanel buttonPanel = new JPanel();
		XCLayout buttonPanelLayout = new XCLayout(true);
		buttonPanelLayout.addSize(50);
		// Preferred width in pixels turned into millimetres (pixels / dpi * 25.4), with 10% extra
		// from 27.94 = 25.4 * 1.1. A 75 px button at 96 dpi gives 21.8, truncated to 21, then
		// negated.
		buttonPanelLayout.addSize(-(int) (27.94
				* loadButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		buttonPanelLayout.addSize(-3);
		buttonPanelLayout.addSize(-(int) (27.94
				* cancelButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		buttonPanelLayout.addSize(50);
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanel.add(new JPanel());
		buttonPanel.add(loadButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JPanel());
		
		// Create main panel
		JPanel mainPanel = new JPanel();
		XCLayout mainPanelLayout = new XCLayout(false);
		mainPanelLayout.addSize(-1);
		mainPanelLayout.addSize(100);
		mainPanelLayout.addSize(-3);
		// Preferred height in millimetres, e.g. 24 px at 96 dpi gives 6.35, truncated to 6.
		mainPanelLayout.addSize(-(int) (25.4
				* loadButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		mainPanelLayout.addSize(-1);
		mainPanel.setLayout(mainPanelLayout);
		mainPanel.add(new JPanel());
		mainPanel.add(templatesListPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(buttonPanel);
		mainPanel.add(new JPanel());
		
		// Setup content pane
		XCLayout contentPaneLayout = new XCLayout(true);
		contentPaneLayout.addSize(-1);
		contentPaneLayout.addSize(100);
		contentPaneLayout.addSize(-1);
		this.getContentPane().setLayout(contentPaneLayout);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(mainPanel);
		this.getContentPane().add(new JPanel());
		
		// Check if load button can be enabled
		checkLoadButton();
	}
	
	/**
	 * Enable or not load button depending on selected item and current template
	 */
	public void checkLoadButton() {
		// With no selection the button keeps its previous state.
		if(templatesList.getSelectedValue() != null) {
			// Cannot load current template
			loadButton.setEnabled(!templatesList.getSelectedValue().equals(currentTemplate));
		}
	}
	
	/**
	 * Refresh the list of templates
	 */
	public void refreshList() {
		// Retrieve the list of templates
		templatesIdList = FileXmlManager.loadTemplatesList();
		
		// Load templates list
		templatesList.clearSelection();
		((DefaultListModel)templatesList.getModel()).removeAllElements();
		// templatesIdList and the list model hold the same IDs in the same order, so selected
		// indexes are used in both.
		for(String id : templatesIdList)
			((DefaultListModel)templatesList.getModel()).addElement(id);
		// The selection was cleared above, so a current template that is not in the list leaves
		// nothing selected.
		if(currentTemplate != null)
			templatesList.setSelectedValue(currentTemplate, true);
		else
			templatesList.setSelectedIndex(0);
		templatesList.revalidate();
	}

	/**
	 * Button handling method
	 */
	public void actionPerformed(ActionEvent e) {
		if("MODIFY".equals(e.getActionCommand())) {
			String currentId = String.valueOf(templatesIdList.get(templatesList.getSelectedIndex()));
			String newId = null;
			
			// Asks again until the ID is usable or the input dialog is canceled. Canceling returns
			// null and leaves everything unchanged.
			do {
				// Ask for new ID
				newId = JOptionPane.showInputDialog(this, Language.get("IDS_15221") + " : ", currentId);
				if(newId == null) {
					return;
				}
				else if(newId.equals("")) {
					// Rejects names containing / : * ? " < > |.
					JOptionPane.showMessageDialog(this, Language.get("IDS_15192"), Language.get("IDS_15232"), JOptionPane.ERROR_MESSAGE);
				}
				else if(newId.matches("^.*[\\/\\:\\*\\?\"\\<\\>\\|].*$")) {
					// Entry contains invalid characters
					JOptionPane.showMessageDialog(this, Language.get("IDS_10178"), Language.get("IDS_15232"), JOptionPane.ERROR_MESSAGE);
				}
				else if(FileXmlManager.compareIds(currentId, newId) || !templatesIdList.contains(newId)) {
					// ID is available
					break;
				}
				else {
					// Template name already exists
					JOptionPane.showMessageDialog(this, Language.get("IDS_15222"), Language.get("IDS_15223"), JOptionPane.ERROR_MESSAGE);
				}
			} while(true);
			
			// Rename template
			boolean success = parentListener.modifyTemplate(currentId, newId);
			// The template may have been the current one, so the ID is read back from the parent
			// before refreshList() selects it.
			if(success) {
				// Modify current template
				currentTemplate = parentListener.getCurrentTemplate();
				
				// Refresh list
				refreshList();
			}
		}
		else if("DELETE".equals(e.getActionCommand())) {
			boolean success = false;
			String id = null;
			String message = null;
			
			// Check if selected template is current
			id = templatesIdList.get(templatesList.getSelectedIndex());
			// Deleting the current template gets its own confirmation text.
			if(FileXmlManager.compareIds(id, currentTemplate))
				message = Language.get("IDS_15224");
			else
				message = Language.get("IDS_15225");
			
			// Ask for confirmation
			int option = JOptionPane.showConfirmDialog(this, message, Language.get("IDS_15226"), JOptionPane.YES_NO_OPTION);
			// success stays false unless the user confirms and removeTemplate succeeds, so the
			// list is reloaded only after a real deletion.
			if(option == JOptionPane.YES_OPTION) {
				// Delete this template
				success = parentListener.removeTemplate(id);
			}
			
			// Refresh list if needed
			if(success)
				refreshList();
		}
		else if("LOAD".equals(e.getActionCommand())) {
			loadTemplate();
		}
		else if("CANCEL".equals(e.getActionCommand())) {
			close();
		}
	}
	
	/**
	 * Load the template from a mouse double click or from the load button
	 */
	private void loadTemplate() {
		// Check if list is empty or nothing is selected
		if(templatesList.getModel().getSize() == 0 || templatesList.getSelectedValue() == null) return;
		
		// There is a selection
		
		// Check if this is current template
		if(templatesList.getSelectedValue().equals(currentTemplate)) return;
		
		// Check if there is a current template
		if(currentTemplate != null && !currentTemplate.equals(templatesIdList.get(templatesList.getSelectedIndex()))) {
			// Ask for confirmation
			int option = JOptionPane.showConfirmDialog(this, Language.get("IDS_15227"), Language.get("IDS_15228"), JOptionPane.YES_NO_OPTION);
			// Only an explicit YES_OPTION goes on to load. Any other answer stops the load.
			if(option != JOptionPane.YES_OPTION) return;
		}
		
		// OK let's load this template
		parentListener.loadTemplate(templatesIdList.get(templatesList.getSelectedIndex()));
		
		// Close dialog
		close();
	}
	
	/**
	 * Close dialog
	 */
	private void close() {
		// Hide dialog
		this.setVisible(false);
	}
	
	/**
	 * Override dispose
	 */
	public void dispose() {
		// Delete reference to parent listener
		parentListener = null;
		super.dispose();
	}
	
}
