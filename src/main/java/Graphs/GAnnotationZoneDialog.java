package Graphs;

import Base.CPair;
import Base.Circontrol;
import Base.Language;
import Base.TextPosition;
import Base.XCLayout;

import Controls.EditControl;

import Dialogs.DI;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The class GAnnotationZoneDialog represents a modal dialog for the specification
 * of the properties of a annotation zone.
 *
 */
public class GAnnotationZoneDialog extends GAnnotationDialog {
	private ZoneXML zoneXML = null;

	/**
	 * Construct a modal dialog for the annotation zone properties.
	 * @param owner - The frame to use for centering the dialog.
	 * @param zone - The annotation zone to look at.
	 * @param zoneXML - The zone the annotation belongs to.
	 * @param url - The URL string of the device used for selecting variables.
	 * @param annotationZoneType - Determines on which position inside the zone the annotation zones are to be added.
	 */
	public GAnnotationZoneDialog(Frame owner, GAnnotationsSetupControl.AZone /*reference*/ zone, ZoneXML zoneXML, String url, int annotationZoneType) {
		// Modal, so setVisible blocks the caller until the dialog closes, and the caller can read
		// isAccepted afterwards.
		super(owner, true);
		
		this.textPosition = new TextPosition(); 
		this.zone = /*reference*/ zone;
		// All edits go to this copy. Cancel and Escape only dispose, which leaves the caller's
		// zone untouched. Only OK writes a clone back into the zone.
		this.zoneCPY = zone.clone();
		this.zoneXML = zoneXML;
		this.url = url;
		
		// A null annotation marks a new zone. The title must be chosen before the annotation is
		// created below, because that clears the null.
		if (this.zoneCPY.annotationXML == null)
			this.setTitle(Language.get("IDS_10245")); // Add zone annotation
		else
			this.setTitle(Language.get("IDS_10346")); // Zone annotation
		if (this.zoneCPY.annotationXML == null)
		{
			// A new annotation takes the position type of the control that opened the dialog.
			this.zoneCPY.annotationXML = new AnnotationZoneXML();
			((AnnotationZoneXML) this.zoneCPY.annotationXML).setAnnotationZoneType(annotationZoneType);
			// The value type combo starts on Text, which has no item event, so the type is set to match.
			this.zoneCPY.annotationXML.setAnnotationValueType(AnnotationXML.ANNOTATION_VALUE_TEXT);
		}

		JLabel label = new JLabel(Language.get("IDS_10025"));
		JPanel panel = null;
		ImageIcon icon = null;
		ImageIcon iconA = new ImageIcon(this.getClass().getResource("/resources/ok.png")); 
        this.okButton = new JButton(Language.get("IDS_10050"), iconA);
        this.okButton.setActionCommand("OKPROPERTIES");
        this.okButton.addActionListener(this);
		icon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
        this.cancelButton = new JButton(Language.get("IDS_10051"), icon);
        this.cancelButton.setActionCommand("CANCELPROPERTIES");
        this.cancelButton.addActionListener(this);
        getRootPane().setDefaultButton(this.okButton);
        
        // Dispose dialog on escape.
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE"); 
	    // Escape disposes without setting isAccepted, so it behaves like Cancel.
	    @SuppressWarnings("serial")
		AbstractAction abstractAction = new AbstractAction() {
	    	// from AbstractAction
	        public void actionPerformed(ActionEvent e) {
	        	GAnnotationZoneDialog.this.dispose();
	        }
	    };
	    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
	    getRootPane().getActionMap().put("ESCAPE", abstractAction);

		// Combo indices 0..7 must stay in this order because the switch below selects by index.
		this.valueTypeCombo = new JComboBox<CPair<String, String>>(); // note: the second arg of CPair is the method identifier (should not be localized)
		this.valueTypeCombo.addItem(new CPair<>(Language.get("IDS_00341"), "VALUE_TEXT")); // Text
		this.valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10249"), "VALUE_SUM")); // SUM
		this.valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10250"), "VALUE_AVE")); // Mean
		this.valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10251"), "VALUE_MAX")); // Max
		this.valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10252"), "VALUE_MIN")); // Min
		this.valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10284"), "VALUE_FIRST")); // First
		this.valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10285"), "VALUE_LAST")); // Last
		this.valueTypeCombo.addItem(new CPair<>(Language.get("IDS_00774"), "VALUE_VARIABLE")); // Variable
		// Stored types SUM to VARIABLE select the combo item with the same index, and VALUE_TEXT
		// selects Text at index 0. Any other value keeps the first added item, Text, selected.
		switch (this.zoneCPY.annotationXML.getAnnotationValueType()) {
			case AnnotationXML.ANNOTATION_VALUE_SUM:
				this.valueTypeCombo.setSelectedIndex(1);
				break;
			case AnnotationXML.ANNOTATION_VALUE_AVE:
				this.valueTypeCombo.setSelectedIndex(2);
				break;
			case AnnotationXML.ANNOTATION_VALUE_MAX:
				this.valueTypeCombo.setSelectedIndex(3);
				break;
			case AnnotationXML.ANNOTATION_VALUE_MIN:
				this.valueTypeCombo.setSelectedIndex(4);
				break;
			case AnnotationXML.ANNOTATION_VALUE_FIRST:
				this.valueTypeCombo.setSelectedIndex(5);
				break;
			case AnnotationXML.ANNOTATION_VALUE_LAST:
				this.valueTypeCombo.setSelectedIndex(6);
				break;
			case AnnotationXML.ANNOTATION_VALUE_VARIABLE:
				this.valueTypeCombo.setSelectedIndex(7);
				break;
			case AnnotationXML.ANNOTATION_VALUE_TEXT:
				this.valueTypeCombo.setSelectedIndex(0);
				break;
			default:
				break;
		}
	    // The listener is added after the initial selection, so setting the starting index fires
	    // no item event here.
	    this.valueTypeCombo.addItemListener(this);
	    this.valuesValidationStates.put(this.valueEdit, Boolean.valueOf(false));
		updateValueEditControl();
		this.valueEdit.addJEditControlValidationListener(this);
	    this.valueEdit.setControl(this.editControl);
	    
   		icon = new ImageIcon(this.getClass().getResource("/resources/devices.png"));
	    this.valueButton = new JButton(icon);
	    this.valueButton.addActionListener(this);
	    this.valueButton.setActionCommand("SELECT_VARIABLE_DEVICE");

		EditControl editControl = new EditControl();
		editControl.setLimitText(32);  // 32 chars possible
		editControl.setMinLength(0);   // could be 0
	    editControl.setText(((AnnotationZoneXML) this.zoneCPY.annotationXML).getText());
		this.textPosition.setText(this.zoneCPY.annotationXML.toString());
		if (this.zoneCPY.annotationXML.getAnnotationTexts().size() > 0) {
			// The percent is the first text's x, truncated to int. For example, 37.9 becomes 37.
			this.textPosition.setPercent((int) this.zoneCPY.annotationXML.getAnnotationTexts().get(0).x);
			// A yPosition of 0 means the text is placed over the zone, and any other value places
			// it below.
			if (this.zoneCPY.annotationXML.getAnnotationTexts().get(0).yPosition == 0)
				this.textPosition.putTextOver(true);
			else
				this.textPosition.putTextOver(false);
		}
	    this.textEdit.setControl(editControl);
		// Updating on every key release keeps the position preview in step with the typed text
		// before OK.
		this.textEdit.getActiveControl().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				GAnnotationZoneDialog.this.textPosition.setText(GAnnotationZoneDialog.this.textEdit.getActiveControl().getText());
				super.keyReleased(e);
			}
		});

		this.valueLabel.setText(Language.get("IDS_00774")); // Variable 
		this.color = new JPanel();
		if (this.zoneCPY.annotationXML.graphInfo != null) {
		    this.color.setBackground(this.zoneCPY.annotationXML.graphInfo.color);
		    this.color.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Circontrol.obscure(this.zoneCPY.annotationXML.graphInfo.color, 50.0)));
		}
		this.color.addMouseListener(this);
		
		XCLayout xcl;
		xcl = new XCLayout(true);
		//
		xcl.addSize(-3.0); // abs
        xcl.addSize(30.0); // rel
        xcl.addSize(-3.0);
        xcl.addSize(50.0); // rel
        xcl.addSize(-3.0);
        xcl.addSize(10.0); // rel 
        xcl.addSize(-3.0);
        xcl.addSize(10.0); // rel 
        xcl.addSize(-3.0);
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(xcl);
		{
			panel.add(new JPanel()); // gap
			panel.add(this.valueTypeLabel);
			panel.add(new JPanel()); // gap
			panel.add(this.valueLabel);
			panel.add(new JPanel()); // gap
			panel.add(new JPanel()); // gap
			panel.add(new JPanel()); // gap
			panel.add(label);
			panel.add(new JPanel()); // gap
		}
		JPanel vtlPanel = panel;
		//
		xcl = new XCLayout(true);
		//
		xcl.addSize(-3.0); // abs
        xcl.addSize(30.0); // rel
        xcl.addSize(-3.0);
        xcl.addSize(50.0); // rel
        xcl.addSize(-3.0);
        xcl.addSize(10.0); // rel 
        xcl.addSize(-3.0);
        xcl.addSize(10.0); // rel 
        xcl.addSize(-3.0);
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(xcl);
		{
			panel.add(new JPanel()); // gap
			panel.add(this.valueTypeCombo);
			panel.add(new JPanel()); // gap
			panel.add(this.valueEdit);
			panel.add(new JPanel()); // gap
			panel.add(this.valueButton);
			panel.add(new JPanel()); // gap
			panel.add(this.color);
			panel.add(new JPanel()); // gap
		}
		JPanel vvvbPanel = panel;
		//
		xcl = new XCLayout(true);
		// Text annotation
		xcl.addSize(-3.0); // abs
        xcl.addSize(100.0); // rel
        xcl.addSize(-3.0);
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(xcl);
		{
			panel.add(new JPanel()); // gap
			panel.add(this.textLabel);
			panel.add(new JPanel()); // gap
		}
		JPanel txtlabPanel = panel;
		//
		xcl = new XCLayout(true);
		// Text annotation
		xcl.addSize(-3.0); // abs
        xcl.addSize(100.0); // rel
        xcl.addSize(-3.0);
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(xcl);
		{
			panel.add(new JPanel()); // gap
			panel.add(this.textEdit);
			panel.add(new JPanel()); // gap
		}
		JPanel txtPanel = panel;
		//
		xcl = new XCLayout(true);
		//
		xcl.addSize(-3.0); // abs
        xcl.addSize(50.0); // rel
        xcl.addSize(-3.0);
        xcl.addSize(50.0); // rel 
        xcl.addSize(-3.0);
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(xcl);
		{
			panel.add(new JPanel()); // gap
			panel.add(this.okButton);
			panel.add(new JPanel()); // gap
			panel.add(this.cancelButton);
			panel.add(new JPanel()); // gap
		}
		JPanel otcPanel = panel;
		//
		xcl = new XCLayout(false);
		//
        xcl.addSize(50.0); // rel
        // Negative sizes are absolute. 25.4 * pixels / dpi turns the button's pixel height into
        // millimetres. For example, 24 px at 96 dpi gives 6.35, truncated to 6.
        xcl.addSize(-(int) (25.4*this.okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution())); // abs
        xcl.addSize(50.0); // rel
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(xcl);
		{
			panel.add(new JPanel()); // gap
			panel.add(otcPanel);
			panel.add(new JPanel()); // gap
		}
		JPanel cuPanel = panel;
		//	
		xcl = new XCLayout(false);
		//  abs 
        xcl.addSize(-(int) (381.0/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (25.4*this.valueTypeLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (127.0/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (25.4*this.valueButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (254.0/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (25.4*this.textLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (127.0/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (25.4*this.valueButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (127.0/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (25.4*this.cancelButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcl.addSize(-(int) (381.0/Toolkit.getDefaultToolkit().getScreenResolution()));
		// Children must be added in the same order as the sizes above: gap, label row, gap, value
		// row, gap, text label, gap, text field, gap, buttons, gap.
		this.getContentPane().setLayout(xcl);
		this.getContentPane().add(new JPanel()); // gap 
		this.getContentPane().add(vtlPanel);
		this.getContentPane().add(new JPanel()); // gap 
		this.getContentPane().add(vvvbPanel);
		this.getContentPane().add(new JPanel()); // gap 
		this.getContentPane().add(txtlabPanel);
		this.getContentPane().add(new JPanel()); // gap 
		this.getContentPane().add(txtPanel);
		this.getContentPane().add(new JPanel()); // gap 
		this.getContentPane().add(cuPanel);
		this.getContentPane().add(new JPanel()); // gap 

		enableDisableControls();
	}
	
	// from Container
	@Override
	public Dimension getPreferredSize() {
		// fixed part plus the heights of the label, value, text and button rows
        int height = 110 + this.valueTypeLabel.getPreferredSize().height
        				+ this.valueButton.getPreferredSize().height
        				+ this.textLabel.getPreferredSize().height
        				+ this.okButton.getPreferredSize().height;
		// The width is fixed at 600 px. Only the height follows the current font and icon sizes.
		return new Dimension(600, height);
	}
	
	/**
	 * Update the contents of the valueEdit control for the valid signs.
	 * Here this method is overridden because we don´t need a input window.
	 */
	@Override
	protected void updateValueEditControl() {
		// The value field stays empty and read-only. The value comes from the type or from a
		// selected variable, never from typing.
		this.editControl.setText("");
		this.editControl.setReadOnly(true);
	}
	
	// from GAnnotationDialog
	/**
	 * Enable/disable the controls depending on the value type of the annotated y-value.
	 */
	@Override
	protected void enableDisableControls() {
		// Enabling is keyed on the method identifier in the pair's second element, not on the
		// localized label.
		CPair<String, String> pair = (CPair<String, String>) this.valueTypeCombo.getSelectedItem();
		this.valueEdit.setEnabled(pair.getV2().equals("VALUE_FIXED"));
		this.valueLabel.setEnabled(pair.getV2().equals("VALUE_FIXED") || pair.getV2().equals("VALUE_VARIABLE"));
		if (pair.getV2().equals("VALUE_VARIABLE"))
            this.valueLabel.setText(Language.get("IDS_00774")); // Variable
        else
            this.valueLabel.setText(Language.get("IDS_10253")); // Y
		// Only the Variable type can open the variable selection.
		this.valueButton.setEnabled(pair.getV2().equals("VALUE_VARIABLE"));
		this.okButton.setEnabled(okButtonEnabled());
	}
	
	// from GAnnotationDialog
	/**
	 * Check whether the ok button should be enabled.
	 * @return The result.
	 */
	@Override
	protected boolean okButtonEnabled() {
		// OK is always enabled in this dialog.
		return(true);
	}
	
	// from GAnnotationDialog
	/**
	 * Is called for button clicks.
	 *  @param e - An event describing the action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OKPROPERTIES")) {
			this.zoneCPY.annotationXML.setYLimit(Circontrol.parseDouble(this.valueEdit.getActiveControl().getText()));
			// After OK the annotation holds exactly one text entry, taken from the text field.
			this.zoneCPY.annotationXML.clearAnnotationTexts();
			// AText is an inner class and needs an enclosing instance, so a separate AnnotationXML
			// supplies it.
			AnnotationXML.AText plainText = (new AnnotationXML()).new AText();
			plainText.setText(this.textEdit.getActiveControl().getText());
			if (this.zoneCPY.annotationXML.graphInfo != null)
				plainText.setColor(this.zoneCPY.annotationXML.graphInfo.getColor());
			this.zoneCPY.annotationXML.addAnnotationText(plainText);
			// A clone goes to the caller so that it shares nothing with the dialog's working copy.
			this.zone.annotationXML = this.zoneCPY.annotationXML.clone();
			this.isAccepted = true;
			this.dispose();
		}
		else if (e.getActionCommand().equals("CANCELPROPERTIES")) {
			this.dispose();
		}
		else if (e.getActionCommand().equals("SELECT_VARIABLE_DEVICE")) {
			// Only the first key of the result is used. With several entries, which one is used
			// follows the map's iteration order.
			HashMap<String, ?> varAnnos = DI.getVariables(this, this.url, null, null, null);
			if (varAnnos != null && !varAnnos.isEmpty()) {
				ArrayList<String> askeys = new ArrayList<String>(varAnnos.keySet());
				this.zoneCPY.annotationXML.setExpression(askeys.get(0));
				// NaN clears the numeric limit because the value now comes from the variable.
				this.zoneCPY.annotationXML.setYLimit(Double.NaN);
				((AnnotationZoneXML) this.zoneCPY.annotationXML).setZoneSubsetVarId(askeys.get(0));				
				// Correct the value edit control for the changed valueType.
				updateValueEditControl();
				enableDisableControls();
				// The control is set again after the update so the value field shows the refreshed
				// content.
				this.valueEdit.setControl(this.editControl);
			}
		}
		
		return;
	}

}
