/*
 * A modal dialog for the STD and POF files read from a device. For each type present in
 * memoryFiles it enables a check box, shows the size text, and fills in a suggested file name.
 * Ticking boxes enables the matching name fields and the Download and Delete buttons. Download
 * first validates the selected names, rejecting an invalid name, a name in the used-devices list,
 * or STD and POF sharing one name. It then hides the dialog with the download flag set. Delete
 * hides it with the delete flag set. The caller reads the flags and the chosen names.
 */
package SelvoVan.Dialogs.CAVA;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class CAVADownloadFilesDialog extends JDialog implements ActionListener, ItemListener {

	private JCheckBox stdCheck;
	private JCheckBox pofCheck;
	private JLabel stdLabel;
	private JLabel pofLabel;
	private CustomJTextField stdText;
	private CustomJTextField pofText;
	private JButton downloadButton;
	private JButton deleteButton;
	private JButton cancelButton;
	
	/**
	 * Each of these three flags is set by a different exit: Cancel, Download or Delete; none is
	 * set when the dialog is built.
	 */
	private boolean cancelled;
	private boolean download;
	private boolean delete;
	
	/**
	 * Searched with Collections.binarySearch, which only finds names reliably when this list is in
	 * ascending order.
	 */
	private Vector<String> usedDevicesNames;
	
	public static final int DEFAULT_WIDTH=640;
	public static final int DEFAULT_HEIGHT=280;
	
/**
 * Dialog for devices download
 * @param parent
 * @param memoryFiles
 * @param usedDevices
 */
	public CAVADownloadFilesDialog(Window parent, Vector<MemoryFile> memoryFiles, Vector<String> usedDevices) {
		super(parent);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setTitle(Language.get("IDS_20054"));
		
		cancelled=false;
		download=false;
		delete=false;
		
		usedDevicesNames=new Vector<String>();
		// A null list leaves this empty, so no name is rejected as a duplicate.
		if (usedDevices!=null) {
			for (String s: usedDevices) {
				usedDevicesNames.add(new String(s));
			}
		}
		
		initComponents(memoryFiles);
		doPanels();
		
		pack();
		
		//Resize & center dialog window
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		
		setBounds((d.width-DEFAULT_WIDTH)/2, (d.height-DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	private void initComponents(Vector<MemoryFile> memoryFiles) {
		
		stdCheck=new JCheckBox(Language.get("IDS_20055"));
		// Starts disabled and is enabled below only when a file of this type is present.
		stdCheck.setEnabled(false);
		stdLabel=new JLabel();
		
		pofCheck=new JCheckBox(Language.get("IDS_20056"));
		pofCheck.setEnabled(false);
		pofLabel=new JLabel();
		
		stdText=new CustomJTextField(20, null);
		// Each name field stays disabled until its check box is ticked (see itemStateChanged).
		stdText.setEnabled(false);
		pofText=new CustomJTextField(20, null);
		pofText.setEnabled(false);

		downloadButton=new JButton(Language.get("IDS_20003"), 
				new ImageIcon(getClass().getResource("/SelvoVan/resources/AR5/device_download.png")));
		downloadButton.setActionCommand("DOWNLOAD");
		downloadButton.addActionListener(this);
		// Both action buttons start disabled; itemStateChanged enables them once a box is ticked.
		downloadButton.setEnabled(false);
		
		deleteButton=new JButton(Language.get("IDS_00734"), 
				new ImageIcon(getClass().getResource("/SelvoVan/resources/AR5/file_delete.png")));
		deleteButton.setActionCommand("DELETE");
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(false);
		
		cancelButton=new JButton(Language.get("IDS_00312"), 
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		//Set Cancel as default button
		getRootPane().setDefaultButton(cancelButton);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				doCancel();
			}
		});

		//Register ESC to behave as CANCEL
		KeyStroke keyStroke=KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction=new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				doCancel();
			}
		};
		
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		// memoryFiles must not be null. When it is empty, everything stays disabled and no item
		// listeners are attached.
		if (memoryFiles.isEmpty()) {
			/* No file to download */
			return;
		}
		
		String labelText_std=null;
		String autoFileName_std=null;
		
		/* Get STD/POF file sizes and default file names */
		for (MemoryFile mf: memoryFiles) {
			if ("STD".equals(mf.getFileType()) || "POF".equals(mf.getFileType())) {
				// Fills the template's first %s with the size and the second with the total, or
				// "?" when the total is negative: size 512 and total -1 give "(...512...?)".
				labelText_std=("("+Language.get("IDS_20057")+")").
						replaceFirst("%s", String.valueOf(mf.getSize())).
							replaceFirst("%s", mf.getSizeTotal()<0 ? "?" : String.valueOf(mf.getSizeTotal()));
				// Builds the suggested name from the file name and the type, e.g. "UNIT1" and
				// "STD" give "UNIT1_STD".
				autoFileName_std=mf.getFileName()+"_"+mf.getFileType();
			}
			
			// When several files share a type, the last one wins, since each match overwrites the
			// label and name.
			if ("STD".equals(mf.getFileType())) {
				stdCheck.setEnabled(true);
				stdLabel.setText(labelText_std);
				stdText.setText(autoFileName_std);
				continue;
			}
			
			if ("POF".equals(mf.getFileType())) {
				pofCheck.setEnabled(true);
				pofLabel.setText(labelText_std);
				pofText.setText(autoFileName_std);
				continue;
			}
		}
		
		stdCheck.addItemListener(this);
		pofCheck.addItemListener(this);
		
		return;
	}
	
	private void doPanels() {
		
		JLabel stdFileNameLabel=new JLabel(Language.get("IDS_20007").
				replace("%s", "STD"));
		JLabel pofFileNameLabel=new JLabel(Language.get("IDS_20007").
				replace("%s", "POF"));

		JPanel fileNamePanel=null;
		/* Inner Panel for STD file name */
		{
			/* Inner panel constraints */
			XCLayout ipConstraints=new XCLayout(true);
			ipConstraints.addSize(-1.0);
			// The column width is measured on the check box so its caption is not clipped.
			ipConstraints.addSize(-Utils_2.getComponentWidth(stdCheck));
			ipConstraints.addSize(-1.0);
			ipConstraints.addSize(100.0);
			ipConstraints.addSize(-1.0);
			
			/* Inner panel */
			JPanel ipPanel=new JPanel(ipConstraints);
			
			ipPanel.add(new JPanel());
			ipPanel.add(stdCheck);
			ipPanel.add(new JPanel());
			ipPanel.add(stdLabel);
			ipPanel.add(new JPanel());
			
			/* Inner Panel constraints */
			XCLayout constraints=new XCLayout(true);
			
			constraints.addSize(-1.0);
			constraints.addSize(-Utils_2.getComponentWidth(pofCheck));
			constraints.addSize(-1.0);
			constraints.addSize(100.0);
			constraints.addSize(-1.0);
			
			/* Inner Panel for POF file name */
			JPanel ipPanelPof=new JPanel(constraints);
			
			ipPanelPof.add(new JPanel());
			ipPanelPof.add(pofCheck);
			ipPanelPof.add(new JPanel());
			ipPanelPof.add(pofLabel);
			ipPanelPof.add(new JPanel());
			
			/* Root Panel constraints */
			XCLayout fileNamePanelConstraints=new XCLayout(false);
			
			// These thirteen sizes pair in order with the thirteen components added to
			// fileNamePanel below.
			fileNamePanelConstraints.addSize(-1.0);
			fileNamePanelConstraints.addSize(-Utils_2.getComponentHeight(stdCheck));
			fileNamePanelConstraints.addSize(-1.0);
			fileNamePanelConstraints.addSize(-Utils_2.getComponentHeight(stdFileNameLabel));
			fileNamePanelConstraints.addSize(-1.0);
			fileNamePanelConstraints.addSize(-Utils_2.getComponentHeight(stdText));
			fileNamePanelConstraints.addSize(-3.0);
			fileNamePanelConstraints.addSize(-Utils_2.getComponentHeight(pofCheck));
			fileNamePanelConstraints.addSize(-1.0);
			fileNamePanelConstraints.addSize(-Utils_2.getComponentHeight(pofFileNameLabel));
			fileNamePanelConstraints.addSize(-1.0);
			fileNamePanelConstraints.addSize(-Utils_2.getComponentHeight(pofText));
			fileNamePanelConstraints.addSize(-1.0);
			
			/* Root Panel */
			fileNamePanel=new JPanel(fileNamePanelConstraints);

			fileNamePanel.add(new JPanel());
			fileNamePanel.add(ipPanel);
			fileNamePanel.add(new JPanel());
			fileNamePanel.add(stdFileNameLabel);
			fileNamePanel.add(new JPanel());
			fileNamePanel.add(stdText);
			fileNamePanel.add(new JPanel());
			fileNamePanel.add(ipPanelPof);
			fileNamePanel.add(new JPanel());
			fileNamePanel.add(pofFileNameLabel);
			fileNamePanel.add(new JPanel());
			fileNamePanel.add(pofText);
			fileNamePanel.add(new JPanel());
		}
		
		/* Controls panel constraints */
		XCLayout controlsPanelConstraints=new XCLayout(true);
		
		controlsPanelConstraints.addSize(-10.0);
		// The three buttons split the width equally, with fixed margins on each side.
		controlsPanelConstraints.addSize(100/3.0);
		controlsPanelConstraints.addSize(-1.0);
		controlsPanelConstraints.addSize(100/3.0);
		controlsPanelConstraints.addSize(-1.0);
		controlsPanelConstraints.addSize(100/3.0);
		controlsPanelConstraints.addSize(-10.0);
		
		/* Controls panel */
		JPanel controlsPanel=new JPanel(controlsPanelConstraints);
			
		controlsPanel.add(new JPanel());
		controlsPanel.add(downloadButton);
		controlsPanel.add(new JPanel());
		controlsPanel.add(deleteButton);
		controlsPanel.add(new JPanel());
		controlsPanel.add(cancelButton);
		controlsPanel.add(new JPanel());
		
		/* Inner panel constraints */
		XCLayout innerPanelConstraints=new XCLayout(false);
		
		innerPanelConstraints.addSize(-1.0);
		innerPanelConstraints.addSize(100.0);
		innerPanelConstraints.addSize(-1.0);
		innerPanelConstraints.addSize(-Utils_2.getComponentHeight(controlsPanel));
		innerPanelConstraints.addSize(-1.0);
		
		/* Inner panel */
		JPanel innerPanel=new JPanel(innerPanelConstraints);
		
		innerPanel.add(new JPanel());
		innerPanel.add(fileNamePanel);
		innerPanel.add(new JPanel());
		innerPanel.add(controlsPanel);
		innerPanel.add(new JPanel());
		
		/* Content panel constraints */
		XCLayout contentPaneConstraints=new XCLayout(true);
		
		contentPaneConstraints.addSize(-1.0);
		contentPaneConstraints.addSize(100.0);
		contentPaneConstraints.addSize(-1.0);
		
		/* Set Content panel constraints */
		getContentPane().setLayout(contentPaneConstraints);
		
		getContentPane().add(new JPanel());
		getContentPane().add(innerPanel);
		getContentPane().add(new JPanel());
	}
	
	private void doCancel() {
		
		cancelled=true;
		setVisible(false);
		
		return;
	}
	
	private boolean isValidForm() {
		
		// A field is enabled exactly when its box is ticked, so this is the nothing-selected case.
		if (!stdText.isEnabled() && !pofText.isEnabled()) {
			/* NO file selected */
			return true;
		}
		
		if (stdText.isEnabled()) {
			// Focus moves to the field that fails its own validation so the user can correct it.
			if (!stdText.isValidated()) {
				stdText.requestFocus();
				return false;
			}
			
			/* Check for file name validity */
			if (!Utils_2.validateNameValue(stdText.getText())) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			/* Check for duplicate file name */
			if (Collections.binarySearch(usedDevicesNames, stdText.getText())>=0) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		
		if (pofText.isEnabled()) {
			if (!pofText.isValidated()) {
				pofText.requestFocus();
				return false;
			}
			
			/* Check for file name validity */
			if (!Utils_2.validateNameValue(pofText.getText())) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			/* Check for duplicate file name */
			if (Collections.binarySearch(usedDevicesNames, pofText.getText())>=0) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		
		/* Check for stupid duplicate file name */
		if (stdCheck.isSelected() && pofCheck.isSelected() && stdText.getText().equals(pofText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public boolean isDownloadAction() {
		return download;
	}
	
	public boolean isDeleteAction() {
		return delete;
	}
	
	public String getSTDFileName() {
		// Returns null when STD is not ticked, so the caller can skip that file.
		return stdCheck.isSelected() ? stdText.getText() : null;
	}
	
	public String getPOFFileName() {
		return pofCheck.isSelected() ? pofText.getText() : null;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		String cmd=event.getActionCommand();
		
		if ("DOWNLOAD".equals(cmd)) {
			
			// An invalid form keeps the dialog open with all flags unchanged.
			if (!isValidForm()) {
				return;
			}
			
			download=true;
			setVisible(false);
		}
		
		if ("DELETE".equals(cmd)) {
			
			// Delete does no name validation and only needs at least one ticked box.
			if (!stdCheck.isSelected() && !pofCheck.isSelected()) {
				return;
			}
			
			delete=true;
			setVisible(false);
		
		} else if ("CANCEL".equals(event.getActionCommand())) {
			/* Cancel action */
			doCancel();
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		
		// One handler serves both check boxes and recomputes all dependent state from both, so the
		// order of the events does not matter.
		boolean enableButton=stdCheck.isSelected() || pofCheck.isSelected();
		
		downloadButton.setEnabled(enableButton);
		deleteButton.setEnabled(enableButton);
		
		stdText.setEnabled(stdCheck.isSelected());
		// Called after each enable change so the field's validation matches its new state before
		// isValidForm reads isValidated.
		stdText.validateDocument();
		
		pofText.setEnabled(pofCheck.isSelected());
		pofText.validateDocument();
		
		return;
	}
	
}
