/*
 * Runs a modal dialog that edits a copy of an annotation zone: the value type, a fixed limit or a
 * chosen variable expression, the line style, width and colour, and one annotation text with its
 * position. The constructor clones the zone, builds the controls and preview renderers, and lays
 * them out with nested XCLayouts. Later events (value type changes, validation events, colour
 * clicks, variable selection, line combos) write into the copy and refresh the controls through
 * updateValueEditControl and enableDisableControls. Only OK writes back, replacing the original
 * zone's annotationXML with a clone of the copy and setting isAccepted. Cancel and Escape only
 * dispose.
 */
package Graphs;

import Base.CPair;
import Base.Circontrol;
import Base.Language;
import Base.TextPosition;
import Base.XCLayout;

import Controls.EditControl;

import Dialogs.DI;

import Events.JEditControlValidationEvent;
import Events.JEditControlValidationListener;

import LanteVel.JEditControl;

import com.bric.swing.ColorPicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * The dialog is its own listener for its controls: item events come from the value type combo,
 * actions from the buttons and line combos, mouse clicks from the colour swatch, and validation
 * events from valueEdit.
 */
public class GAnnotationDialog extends JDialog implements ItemListener,ActionListener,MouseListener,
														  JEditControlValidationListener {
	/**
	 * Hosts editControl, which is switched between numeric and text modes; on OK its text is
	 * parsed as the annotation's Y limit.
	 */
	protected JEditControl          valueEdit = new JEditControl();
	/**
	 * Holds the annotation text; each key release copies its text into the textPosition preview.
	 */
	protected JEditControl          textEdit = new JEditControl();
	protected JLabel                textLabel = new JLabel(Language.get("IDS_10232"));
	protected JLabel                valueLabel = new JLabel(Language.get("IDS_10253"));
	protected JLabel                valueTypeLabel = new JLabel(Language.get("IDS_10247"));
	private JLabel                styleLineLabel = new JLabel(Language.get("IDS_10087"));
	private JLabel                widthLineLabel = new JLabel(Language.get("IDS_10089"));
	/**
	 * Swatch showing the current line colour; clicking it opens the colour picker in mouseClicked.
	 */
	protected JPanel                color = null;
	protected JButton               okButton = null;
	protected JButton               cancelButton = null;
	/**
	 * Opens the variable selection; enableDisableControls enables it only while VALUE_VARIABLE is
	 * selected.
	 */
	protected JButton				valueButton = null;	
	private JComboBox                styleLineList = null;
	private JComboBox                widthLineList = null;
	/**
	 * Each item is a CPair of a display label and a type key; the key (getV2) is compared as a
	 * string and passed to setAnnotationValueType.
	 */
	protected JComboBox                valueTypeCombo = null;
	/*
	Copy of the selected zone, edited by the dialog.
	*/
	protected GAnnotationsSetupControl.AZone zoneCPY = null;
	/*
	Selected zone, updated when the user accepts the dialog.
	*/
	protected GAnnotationsSetupControl.AZone zone = null;
	/*
	User has accepted all the dialog checks.
	*/
	protected boolean isAccepted = false;
	/*
	Herramienta para validar lo que va entrando al formulario.
	*/
	protected HashMap<JComponent,Boolean>        valuesValidationStates = new HashMap<>();
	/**
	 * Objeto donde viene la ventana que se edita.
	 */
	private GraphXML graphXML = null;
	
	protected String url = null;
	
	/**
	 * One shared control that updateValueEditControl reconfigures and that is reattached to
	 * valueEdit with setControl after every change of type or expression.
	 */
	protected EditControl						editControl = new EditControl();
	
	/**
	 * Live preview of the text and line; only the full constructor creates it.
	 */
	protected TextPosition textPosition;

	/**
	 * Reads the preferred sizes of controls that only the full constructor creates, so it needs
	 * that constructor to have run.
	 */
	public Dimension getPreferredSize() {
		// The 95 is a fixed pixel allowance for the borders and separators and the 105 holds the
		// text position panel (90) with its separator (15), added to the preferred heights of the
		// row components; the width is always 600.
		int height = 95+105+
							valueTypeLabel.getPreferredSize().height+
							valueButton.getPreferredSize().height+
							styleLineLabel.getPreferredSize().height+
							styleLineList.getPreferredSize().height+
							widthLineLabel.getPreferredSize().height+
							widthLineList.getPreferredSize().height+
							textLabel.getPreferredSize().height+
							widthLineList.getPreferredSize().height+
							okButton.getPreferredSize().height;

		return new Dimension(600, height);
	}
	
	public boolean isAccepted() {
		return isAccepted;
	}
	
	/**
	 * Reads the value type from the copy but picks the control mode from the combo selection;
	 * itemStateChanged sets the copy's type before calling here, so the two agree. For example, a
	 * variable type with expression e and limit 12.5 shows e, a colon and the limit formatted by
	 * Circontrol.formatText with 3.
	 */
	protected void updateValueEditControl(){
		// VALUE_FIXED shows the fixed limit; VALUE_VARIABLE shows the chosen expression, followed by
		// its limit when one is set. A NaN limit shows nothing for VALUE_FIXED, and only the
		// expression for VALUE_VARIABLE.
		if(zoneCPY.annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_FIXED){				
			// Types other than fixed and variable set no text, so the edit keeps whatever text it
			// showed before.
			if(!Double.isNaN(zoneCPY.annotationXML.getYLimit())){
				editControl.setText(Circontrol.formatText(zoneCPY.annotationXML.getYLimit(),3));
			}
		}else if(zoneCPY.annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_VARIABLE){
			if(!Double.isNaN(zoneCPY.annotationXML.getYLimit())){
				editControl.setText(zoneCPY.annotationXML.getExpression()+": "+Circontrol.formatText(zoneCPY.annotationXML.getYLimit(),3));	
			}else{
				editControl.setText(zoneCPY.annotationXML.getExpression());
			}
			
		}
		// Every type except VALUE_VARIABLE uses a numeric field of at most 16 characters, 3
		// decimals and a maximum of 1E08.
		if(!((String)(((CPair)valueTypeCombo.getSelectedItem()).getV2())).equals("VALUE_VARIABLE")){							
			editControl.setType(EditControl.TYPE_NUMERIC);
			editControl.setMaxValue(1E08);
			editControl.setDecimals(3);
			editControl.setLimitText(16);
			
			//Only the first value type (fixed value) can be edited
			editControl.setReadOnly(valueTypeCombo.getSelectedIndex()!=0);
			
		}else{
			// The expression is shown read-only, since it changes only through the variable
			// selection button.
			editControl.setType(EditControl.TYPE_TEXT);
			editControl.setLimitText(64);
			editControl.setReadOnly(true);
						
		}
						
							
	}

	/**
	 * Builds no controls; the fields created in the full constructor stay null.
	 */
	public GAnnotationDialog() {
	}
	
	/**
	 * The modal argument is not passed on; the dialog is always created modal.
	 */
	public GAnnotationDialog(Frame frame,boolean modal) {
		super(frame,true);
	}

	/*
	zone contiene la zona seleccionada; graphXML y url se usan para seleccionar variables.
	*/
	public GAnnotationDialog(Frame frame,GAnnotationsSetupControl.AZone zone,GraphXML graphXML,String url) {
		this(frame, true);
		textPosition = new TextPosition();
		this.zone = zone;
		// Edits go to this clone, so the caller's zone is untouched until OK.
		zoneCPY = zone.clone();
		this.graphXML = graphXML;
		this.url = url;
		if(zoneCPY.annotationXML == null)
			setTitle(Language.get("IDS_10245"));
		else
			setTitle(Language.get("IDS_10346"));
	
		if(zoneCPY.annotationXML == null)
			zoneCPY.annotationXML = new AnnotationXML();
		
		// The items are the style codes stored in graphInfo.style; ComboBoxRendererLineStyle draws
		// each one as a sample line.
		Integer styleLines[] = {0, 1, 2, 3, 4};
		styleLineList = new JComboBox(styleLines);
		styleLineList.setActionCommand("COMBOSTYLELINE");
		styleLineList.setBorder(BorderFactory.createLineBorder(Color.white));
		styleLineList.addActionListener(this);
		
		// Widths 1 to 10 are stored as floats in graphInfo.width when chosen.
		Integer widthLines[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		widthLineList = new JComboBox(widthLines);
		widthLineList.setActionCommand("COMBOLINEWIDTH");
		widthLineList.addActionListener(this);

		JLabel color1Label = new JLabel(Language.get("IDS_10025"));
	
		ImageIcon imageOK = new ImageIcon(this.getClass().getResource( "/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"),imageOK);
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);
	
		ImageIcon imageCancel = new ImageIcon(this.getClass().getResource( "/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"),imageCancel);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);
	
		//set OK button as the default button
		getRootPane().setDefaultButton(okButton); 
	
		//Add a listener to cancel out of the dialog.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Escape disposes like Cancel, leaving isAccepted false and the original zone unchanged.
		AbstractAction cancelKeyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}													
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", cancelKeyAction);
		
		valueTypeCombo = new JComboBox();
		valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10248"),"VALUE_FIXED"));
		valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10249"),"VALUE_SUM"));
		valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10250"),"VALUE_AVE"));
		valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10251"),"VALUE_MAX"));
		valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10252"),"VALUE_MIN"));
		valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10284"),"VALUE_FIRST"));
		valueTypeCombo.addItem(new CPair<>(Language.get("IDS_10285"),"VALUE_LAST"));
		// The order of these items must match the indices in the switch below and the index 0
		// check in updateValueEditControl.
		valueTypeCombo.addItem(new CPair<>(Language.get("IDS_00774"),"VALUE_VARIABLE"));
		
		// Value types FIXED to VARIABLE map one to one onto the combo positions added above. Any
		// other type leaves the first item, which JComboBox selects when it is added, as the
		// selection.
		switch(zoneCPY.annotationXML.getAnnotationValueType()){
			case AnnotationXML.ANNOTATION_VALUE_FIXED:valueTypeCombo.setSelectedIndex(0);break;
			case AnnotationXML.ANNOTATION_VALUE_SUM:valueTypeCombo.setSelectedIndex(1);break;
			case AnnotationXML.ANNOTATION_VALUE_AVE:valueTypeCombo.setSelectedIndex(2);break;
			case AnnotationXML.ANNOTATION_VALUE_MAX:valueTypeCombo.setSelectedIndex(3);break;
			case AnnotationXML.ANNOTATION_VALUE_MIN:valueTypeCombo.setSelectedIndex(4);break;
			case AnnotationXML.ANNOTATION_VALUE_FIRST:valueTypeCombo.setSelectedIndex(5);break;
			case AnnotationXML.ANNOTATION_VALUE_LAST:valueTypeCombo.setSelectedIndex(6);break;
			case AnnotationXML.ANNOTATION_VALUE_VARIABLE:valueTypeCombo.setSelectedIndex(7);break;
			default:break;
			}
		// The listener is added after the initial selection, so that setSelectedIndex does not
		// reach itemStateChanged.
		valueTypeCombo.addItemListener(this);
		
		//Set the valuesValidationStates to false each key.
		valuesValidationStates.put(valueEdit, false);
		// Configures editControl before setControl attaches it. Because valueEdit starts invalid,
		// OK stays disabled for fixed and variable types until valueEdit sends a validation OK.
		updateValueEditControl();
		valueEdit.addJEditControlValidationListener(this);

		valueEdit.setControl(editControl);
		//Button to select which variable will be used.
		ImageIcon imageValue = new ImageIcon(this.getClass().getResource( "/resources/devices.png"));
		valueButton = new JButton(imageValue);
		valueButton.addActionListener(this);
		valueButton.setActionCommand("SELECT_VARIABLE_DEVICE");
		
		//Control in order to edit the text used for displaying information over the graph.
		EditControl textControl = new EditControl();
		// Up to 32 characters are allowed, and an empty text is accepted (minimum length 0).
		textControl.setLimitText(32);
		textControl.setMinLength(0);
		// The edit and the preview both start from the annotation's toString text.
		textControl.setText(zoneCPY.annotationXML.toString());
		textPosition.setText(zoneCPY.annotationXML.toString());
		// Only the first annotation text sets the preview: its x is the position percentage, and a
		// yPosition of Y_POS_OVER places the text above the line.
		if(zoneCPY.annotationXML.getAnnotationTexts().size() >0){			
			textPosition.setPercent((int)(zoneCPY.annotationXML.getAnnotationTexts().get(0)).x);
			
			if(zoneCPY.annotationXML.getAnnotationTexts().get(0).yPosition == GAnnotationHorizontal.GTextHorizontal.Y_POS_OVER){
				textPosition.putTextOver(true);
			}else{
				textPosition.putTextOver(false);
			}
		}

		textEdit.setControl(textControl);
		// Each key release pushes the edit's whole current text into the preview.
		textEdit.getActiveControl().addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent ke){
				textPosition.setText(textEdit.getActiveControl().getText());
				super.keyReleased(ke);
			}
		});
		
		//Asignando renderers.
		ComboBoxRendererLineStyle styleRenderer = new ComboBoxRendererLineStyle(zoneCPY);
		styleRenderer.setPreferredSize(styleLineList.getPreferredSize());		
		styleLineList.setRenderer(styleRenderer);
		styleLineList.setMaximumRowCount(5);
		// With a non-editable JComboBox, a style outside 0 to 4 is not in the list and leaves the
		// current selection unchanged.
		styleLineList.setSelectedItem(new Integer(zoneCPY.annotationXML.graphInfo.style));
		
		ComboBoxRendererLineWidth widthRenderer = new ComboBoxRendererLineWidth(zoneCPY);
		widthRenderer.setPreferredSize(widthLineList.getPreferredSize());		
		widthLineList.setRenderer(widthRenderer);		
		widthLineList.setMaximumRowCount(5);
		// The float width is truncated to an Integer; for example, 2.7 selects item 2.
		widthLineList.setSelectedItem(new Float(zoneCPY.annotationXML.graphInfo.width).intValue());

		color = new JPanel();
		color.setBackground(zoneCPY.annotationXML.graphInfo.color);
		// The border colour comes from Circontrol.obscure applied to the line colour with 50.0.
		color.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Circontrol.obscure(zoneCPY.annotationXML.graphInfo.color,50.0)));
		color.addMouseListener(this);
	
		XCLayout la = new XCLayout(false);
		getContentPane().setLayout(la);
		// Each magnitude is a pixel size converted to millimetres with 25.4 mm per inch at the
		// screen resolution: 381 is 15 px times 25.4, 254 is 10 px and 127 is 5 px. At 96 dpi,
		// 381/96 is 3.97, which the cast truncates to 3.
		la.addSize(-(int)(381.0/Toolkit.getDefaultToolkit().getScreenResolution()));								//Top border
		la.addSize(-(int)(25.4*valueTypeLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));		//valueTypeLabel
		la.addSize(-(int)(127.0/Toolkit.getDefaultToolkit().getScreenResolution()));																//separator
		la.addSize(-(int)(25.4*valueButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));																//Component
		la.addSize(-(int)(254.0/Toolkit.getDefaultToolkit().getScreenResolution()));																//separator		
		la.addSize(-(int)(25.4*styleLineLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));		//styleLine
		la.addSize(-(int)(127.0/Toolkit.getDefaultToolkit().getScreenResolution()));																//separator
		la.addSize(-(int)(25.4*styleLineList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));								//Component
		la.addSize(-(int)(254.0/Toolkit.getDefaultToolkit().getScreenResolution()));																//separator		
		la.addSize(-(int)(25.4*widthLineLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));		//widthLine
		la.addSize(-(int)(127.0/Toolkit.getDefaultToolkit().getScreenResolution()));																//separator
		la.addSize(-(int)(25.4*widthLineList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));							//Component
		la.addSize(-(int)(254.0/Toolkit.getDefaultToolkit().getScreenResolution()));																//separator
				
		la.addSize(-(int)(25.4*textLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));		//TEXTLabel
		la.addSize(-(int)(127.0/Toolkit.getDefaultToolkit().getScreenResolution()));																//separator
		la.addSize(-(int)(25.4*widthLineList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));							//Component		
		la.addSize(-(int)(381.0/Toolkit.getDefaultToolkit().getScreenResolution()));			//separator
		// Reserves 90 pixels, converted the same way, for the text position preview.
		la.addSize(-(int)(25.4*90/Toolkit.getDefaultToolkit().getScreenResolution()));			//Text position
		la.addSize(-(int)(381.0/Toolkit.getDefaultToolkit().getScreenResolution()));			//separator
		la.addSize(-(int)(25.4*cancelButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));			//Cancel & OK button	
		la.addSize(-(int)(381.0/Toolkit.getDefaultToolkit().getScreenResolution()));			//lower border
	
		// Children must be added in the same order as the sizes declared on la above: 21 slots.
		// The bare JPanels fill the border and separator slots, so adding or removing a row means
		// editing both lists together.
		getContentPane().add(new JPanel());
		// Each horizontal row alternates -3 spacer slots, filled by bare JPanels, with component
		// slots; here two 50 slots hold the type label and the value label.
		XCLayout valueType = new XCLayout(true);
		valueType.addSize(-3);
		valueType.addSize(50);
		valueType.addSize(-3);
		valueType.addSize(50);
		valueType.addSize(-3);
		JPanel valueT = new JPanel();
		valueT.setOpaque(false);
		valueT.setLayout(valueType);
		valueT.add(new JPanel());
		valueT.add(valueTypeLabel);
		valueT.add(new JPanel());
		valueT.add(valueLabel);
		valueT.add(new JPanel());
		getContentPane().add(valueT);		
		
		getContentPane().add(new JPanel());
		// The value row gives 50 to the type combo, 40 to the value edit and 10 to the variable
		// button.
		XCLayout value = new XCLayout(true);
		value.addSize(-3);
		value.addSize(50);
		value.addSize(-3);
		value.addSize(40);
		value.addSize(-3);
		value.addSize(10);
		value.addSize(-3);
		JPanel value1 = new JPanel();
		value1.setOpaque(false);
		value1.setLayout(value);
		value1.add(new JPanel());
		value1.add(valueTypeCombo);
		value1.add(new JPanel());
		value1.add(valueEdit);
		value1.add(new JPanel());		
		value1.add(valueButton);
		value1.add(new JPanel());		
		getContentPane().add(value1);
		getContentPane().add(new JPanel());
		
		XCLayout stylelabel = new XCLayout(true);
		stylelabel.addSize(-3);
		stylelabel.addSize(50);
		stylelabel.addSize(-3);
		stylelabel.addSize(50);
		stylelabel.addSize(-3);
		JPanel stylelabel1 = new JPanel();
		stylelabel1.setOpaque(false);
		stylelabel1.setLayout(stylelabel);
		stylelabel1.add(new JPanel());
		stylelabel1.add(styleLineLabel);
		stylelabel1.add(new JPanel());
		stylelabel1.add(color1Label);
		stylelabel1.add(new JPanel());
		getContentPane().add(stylelabel1);		
		getContentPane().add(new JPanel());

		XCLayout style = new XCLayout(true);
		style.addSize(-3);
		style.addSize(50);
		style.addSize(-3);
		style.addSize(50);
		style.addSize(-3);
		JPanel style1 = new JPanel();
		style1.setOpaque(false);
		style1.setLayout(style);
		style1.add(new JPanel());
		style1.add(styleLineList);
		style1.add(new JPanel());
		style1.add(color);
		style1.add(new JPanel());
		getContentPane().add(style1);		
	
		getContentPane().add(new JPanel());
		// The width label, width combo, text label and text edit rows each hold a single 100 slot
		// between spacers.
		XCLayout width = new XCLayout(true);
		width.addSize(-3);
		width.addSize(100);
		width.addSize(-3);
		JPanel width1 = new JPanel();
		width1.setOpaque(false);
		width1.setLayout(width);
		width1.add(new JPanel());
		width1.add(widthLineLabel);
		width1.add(new JPanel());
		getContentPane().add(width1);
		
		getContentPane().add(new JPanel());
		XCLayout width2 = new XCLayout(true);
		width2.addSize(-3);
		width2.addSize(100);
		width2.addSize(-3);
		JPanel width21 = new JPanel();
		width21.setOpaque(false);
		width21.setLayout(width2);
		width21.add(new JPanel());
		width21.add(widthLineList);
		width21.add(new JPanel());		
		getContentPane().add(width21);		
		
		getContentPane().add(new JPanel());
		XCLayout width3 = new XCLayout(true);
		width3.addSize(-3);
		width3.addSize(100);
		width3.addSize(-3);
		JPanel width31 = new JPanel();
		width31.setOpaque(false);
		width31.setLayout(width3);
		width31.add(new JPanel());
		width31.add(textLabel);
		width31.add(new JPanel());
		getContentPane().add(width31);		
		
		getContentPane().add(new JPanel());
		XCLayout width4 = new XCLayout(true);
		width4.addSize(-3);
		width4.addSize(100);
		width4.addSize(-3);
		JPanel width41 = new JPanel();
		width41.setOpaque(false);
		width41.setLayout(width4);
		width41.add(new JPanel());
		width41.add(textEdit);
		width41.add(new JPanel());
		getContentPane().add(width41);
		
		getContentPane().add(new JPanel());
		
		// A vertical layout with a small spacer above the textPosition preview.
		XCLayout winLayout = new XCLayout(false);
		winLayout.addSize(-2);
		winLayout.addSize(-15);
		JPanel winLayout1 = new JPanel();
		// This border title is a fixed string, not one taken from Language.
		winLayout1.setBorder( BorderFactory.createTitledBorder("Posicion del texto"));
		winLayout1.setOpaque(true);
		winLayout1.setLayout(winLayout);
		winLayout1.add(new JPanel());
		winLayout1.add(textPosition);
		getContentPane().add(winLayout1);
		getContentPane().add(new JPanel());

		XCLayout ok = new XCLayout(true);
		ok.addSize(-3);
		ok.addSize(50);
		ok.addSize(-3);
		ok.addSize(50);
		ok.addSize(-3);
		JPanel ok1 = new JPanel();
		ok1.setOpaque(false);
		ok1.setLayout(ok);
		ok1.add(new JPanel());
		ok1.add(okButton);
		ok1.add(new JPanel());
		ok1.add(cancelButton);
		ok1.add(new JPanel());
		// Wraps the button row vertically with 50 slots above and below it.
		XCLayout okcancel = new XCLayout(false);
				
		okcancel.addSize(50);																	//Top border
		okcancel.addSize(-(int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));																//Component
		okcancel.addSize(50);																	//Bottom border
	
		JPanel okcancel1 = new JPanel();
		okcancel1.setOpaque(false);													
		okcancel1.setLayout(okcancel);
		okcancel1.add(new JPanel());
		okcancel1.add(ok1);
		okcancel1.add(new JPanel());
	
		getContentPane().add(okcancel1);
		getContentPane().add(new JPanel());

		// Must run last, because it touches valueButton, okButton and the combos, which all have
		// to exist by now.
		enableDisableControls();
	}
	
	protected boolean okButtonEnabled() {
		// Only the fixed and variable types depend on a typed value. All other types
		// enable OK without checking the validation map.
		return (zoneCPY.annotationXML.getAnnotationValueType()!= AnnotationXML.ANNOTATION_VALUE_FIXED &&
				zoneCPY.annotationXML.getAnnotationValueType()!= AnnotationXML.ANNOTATION_VALUE_VARIABLE) ||
			   JEditControl.checkValuesValidationStates(valuesValidationStates);			 	
	}

	/**
	 * The line style and width controls are always enabled here. The value label, edit and button
	 * follow the combo selection, and OK follows okButtonEnabled, which reads the copy's type.
	 */
	protected void enableDisableControls() {
		//enable-disable Line style
		boolean enable = true;
		
		styleLineList.setEnabled(enable);		
		if (styleLineList.getRenderer() instanceof ComboBoxRendererLineStyle) {
			((ComboBoxRendererLineStyle)styleLineList.getRenderer()).setEnabled(enable);
		}
		styleLineLabel.setEnabled(enable);
		widthLineLabel.setEnabled(enable);
		widthLineList.setEnabled(enable);
		if (widthLineList.getRenderer() instanceof ComboBoxRendererLineWidth) {
			((ComboBoxRendererLineWidth)widthLineList.getRenderer()).setEnabled(enable);
		}
		
		//enable-disable Value edit control
		//enable if the fixed value type is selected		
		enable = ((String)((CPair)valueTypeCombo.getSelectedItem()).getV2()).equals("VALUE_FIXED");
		// The edit is enabled only for VALUE_FIXED; for VALUE_VARIABLE it is disabled but still
		// shows the expression.
		valueEdit.setEnabled(enable);
		valueLabel.setEnabled(((String)((CPair)valueTypeCombo.getSelectedItem()).getV2()).equals("VALUE_FIXED") ||
							  ((String)((CPair)valueTypeCombo.getSelectedItem()).getV2()).equals("VALUE_VARIABLE"));
		if(((String)((CPair)valueTypeCombo.getSelectedItem()).getV2()).equals("VALUE_VARIABLE")){
			valueLabel.setText(Language.get("IDS_00774"));
		}else{
			valueLabel.setText(Language.get("IDS_10253"));
		}
		//Update the variable button
		valueButton.setEnabled(((String)((CPair)valueTypeCombo.getSelectedItem()).getV2()).equals("VALUE_VARIABLE"));
		//Update the OK button.
		okButton.setEnabled(okButtonEnabled());
	}
	
	/**
	 *Handles the dialog buttons and the line combos.
	 */
	public void actionPerformed(ActionEvent e) {
		// The value text is parsed as the Y limit whatever value type is selected.
		if (e.getActionCommand().equals("OKPROPERTIES")) {
			zoneCPY.annotationXML.setYLimit(Circontrol.parseDouble(valueEdit.getActiveControl().getText() ));

			// Existing texts are replaced by exactly one AText, built from the text edit, the line
			// colour and the preview's position and placement.
			zoneCPY.annotationXML.clearAnnotationTexts();
			
			// AText is an inner class, so a new AnnotationXML is created only to serve as its
			// enclosing instance.
			AnnotationXML.AText aText = (new AnnotationXML()).new AText();
			
			aText.setText(textEdit.getActiveControl().getText());
			aText.setColor(zoneCPY.annotationXML.graphInfo.getColor());
			
			aText.setX(textPosition.getPercentageOfPosition()); 
			aText.setYPosition(textPosition.getPositionTextHoritzontal());
			
			zoneCPY.annotationXML.addAnnotationText(aText);
			
			// Stores a clone, so the caller's zone does not share its annotation object with the
			// dialog's copy. The caller can check isAccepted once the modal dialog returns.
			zone.annotationXML = zoneCPY.annotationXML.clone();
			isAccepted = true;
			
			dispose();
			
		} else if (e.getActionCommand().equals("CANCELPROPERTIES")) {
			dispose();
		} 
		else if (e.getActionCommand().equals("COMBOSTYLELINE")) {
			// The renderers read graphInfo from the same copy, so the list samples pick up the new
			// style along with the preview.
			zoneCPY.annotationXML.graphInfo.style = ((Integer)styleLineList.getSelectedItem()).intValue();
			textPosition.setGraphicLine(zoneCPY.annotationXML.graphInfo);
			repaint();
		} 
		else if (e.getActionCommand().equals("COMBOLINEWIDTH")) {
			// The width is stored as a float; for example, item 3 becomes 3.0.
			zoneCPY.annotationXML.graphInfo.width = ((Integer)widthLineList.getSelectedItem()).floatValue();
			textPosition.setGraphicLine(zoneCPY.annotationXML.graphInfo);
			repaint();
		}
		else if (e.getActionCommand().equals("SELECT_VARIABLE_DEVICE")){
			// Restricts the selection to variables of the edited graph's type, using the url given
			// to the constructor.
			ArrayList<String> types = new ArrayList<String>(Arrays.asList( new String[]{this.graphXML.type} ));
			HashMap<String,String> expressions = DI.getVariables(this,url,null,null,types);
			//Now update the expression and the textField...
			if(expressions != null && !expressions.isEmpty()){
				// Only one returned key is used; with several entries, the HashMap's iteration
				// order decides which one.
				ArrayList<String> keys = new ArrayList<String>(expressions.keySet());
				
				zoneCPY.annotationXML.setExpression(keys.get(0));
				// Resetting the limit to NaN makes the edit show the expression alone.
				zoneCPY.annotationXML.setYLimit(Double.NaN);
				updateValueEditControl();
				enableDisableControls();
				// Reattaches editControl after it was reconfigured above.
				valueEdit.setControl(editControl);
			}
		}		
	}
	
 	/**
 	 *The user has pressed the mouse on the color panel.
 	 */
	public void mouseClicked(MouseEvent e) {
		// ColorPicker.showDialog returns null when no colour is chosen; the old colour is then
		// kept, but the swatch and preview are still refreshed.
		Color color = ColorPicker.showDialog(this,Language.get("IDS_10026"),zoneCPY.annotationXML.graphInfo.color,false);
		if(color != null){
			zoneCPY.annotationXML.graphInfo.color = color;			
		}		
		
		this.color.setBackground(zoneCPY.annotationXML.graphInfo.color);
		
		textPosition.setTextColour(zoneCPY.annotationXML.graphInfo.color);
		repaint();
	}
	
	public void mousePressed(MouseEvent e) {}
	
	public void mouseReleased(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
	/* 
	Stores the validation state of the edit controls.
	@param evt Validation event of a control.
	*/
	public void jEditControlValidationEvent(JEditControlValidationEvent evt) {
		// Only valueEdit registers for these events, so the source is that control.
		JEditControl source = (JEditControl)evt.getSource();
		// ID_VALIDATION_OK marks the source valid and ID_VALIDATION_NO_OK marks it invalid. Other
		// IDs leave the map as it is, but the OK state is still recomputed.
		switch (evt.getID()) {
			case JEditControlValidationEvent.ID_VALIDATION_OK:
				valuesValidationStates.put(source, true);
				break;
			case JEditControlValidationEvent.ID_VALIDATION_NO_OK:
				valuesValidationStates.put(source, false);
				break;				
			default:
				break;
		}
		// Recomputed even for other IDs, so the OK state always matches the map and the current
		// type.
		okButton.setEnabled(okButtonEnabled());
	}
	
	/**
	 * JComboBox sends a deselection and a selection event for each change; both runs read the
	 * current selection, so the outcome is the same.
	 */
	public void itemStateChanged(ItemEvent evt){
		if (evt.getSource() instanceof JComboBox && (JComboBox)evt.getSource() == valueTypeCombo) {
			CPair selectedItem = (CPair)valueTypeCombo.getSelectedItem();
			
			//Save the this as the type of the annotation.
			zoneCPY.annotationXML.setAnnotationValueType(((String)selectedItem.getV2()));
			
			updateValueEditControl();
			
			enableDisableControls();
			valueEdit.setControl(editControl);
		}	
	}
	
	/**
	 * Preview component that draws a sample line from a GraphInfo; without one, it uses a default
	 * GraphInfo with white colour.
	 */
	public class GraphicLine extends JComponent {
		protected GAnnotationsSetupControl.AZone zone = null;
		AnnotationXML.GraphInfo gI;

		public GraphicLine(AnnotationXML.GraphInfo gI) {
			setOpaque(false);
			this.gI = gI;
			if(this.gI == null){
				this.gI = (new AnnotationXML()).new GraphInfo();
				this.gI.color = Color.WHITE;
			}
		}
	
		/**
		 * The background comes from the zone when one is set, otherwise a black GBackground is
		 * used; a null zone background gives plain black, and a disabled component is filled gray.
		 */
		protected void drawItem(Graphics2D g2,GSubset line) {
			Rectangle bounds = getBounds();
			GBackground background = (zone != null)?zone.background:new GBackground(Color.BLACK);
	
			if (isEnabled()) {
				if (background == null) {
					g2.setColor(Color.BLACK);
					g2.fillRect(0,0,bounds.width,bounds.height);
				} else {
					background.paint(g2,new GViewport(0,0,bounds.width,bounds.height),false);
				}
			} else {
				g2.setColor(Color.GRAY);
				g2.fillRect(0,0,bounds.width,bounds.height);	
			}
			
			//Viewport (left,bottom,right,top) with bottom inverted.
			line.paint(g2,new GViewport(0,(int)bounds.getHeight(),(int)bounds.getWidth(),0),new GWindow(0.0,0.0,11,11),false);
			
			// Leaves the graphics in white paint mode after drawing.
			g2.setColor(Color.WHITE);
			g2.setXORMode(Color.BLACK);
			g2.setPaintMode();
		}
	
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			
			GSubset line;
			
			line = new GSubsetColorLine();					 
			
			((GSubsetColorLine)line).setPeriod(1D);
			((GSubsetColorLine)line).setColor(gI.color);
			((GSubsetColorLine)line).setWidth(gI.width);
			((GSubsetColorLine)line).setLineStyle(gI.style);
			((GSubsetColorLine)line).setSpaceLength(gI.spaceLength);
			((GSubsetColorLine)line).setDashLength(gI.dashLength);
			((GSubsetColorLine)line).setDotLength(gI.dotLength);
			// Ten points with x from 1 to 10 at y 5.5, inside the 0 to 11 window, give a
			// horizontal line through the middle.
			for(double i=1;i<=10;i++){
				line.addValue(new GValShape(i,5.5,GValShape.GVS_PLUS3X3));
			}
			drawItem(g2,line);
		}
	}
	/**
	 * List renderer that returns itself for every cell; getListCellRendererComponent records the
	 * item, and the subclasses' paintComponent draws with it.
	 */
	protected class ComboBoxBase extends GraphicLine implements ListCellRenderer {
		protected int		selectedIndex = -1;
		protected boolean selectedOption = false;
		protected boolean popupVisible = false;
		protected GAnnotationsSetupControl.AZone zone = null;
		
		public ComboBoxBase(GAnnotationsSetupControl.AZone zone) {
			// The super call reads zone.annotationXML.graphInfo before the null checks below, so
			// annotationXML must already be non-null; the dialog constructor ensures this for
			// zoneCPY.
			super(zone.annotationXML.graphInfo);
			setOpaque(false);
			this.zone = zone;
			// GraphicLine has its own zone field, which this class shadows; both are set so that
			// drawItem uses this zone's background.
			super.zone = zone;
			if(this.zone.annotationXML == null){
				this.zone.annotationXML = new AnnotationXML();				
			}
			if(this.zone.annotationXML.graphInfo == null){
				this.zone.annotationXML.graphInfo = (new AnnotationXML()).new GraphInfo();
				this.zone.annotationXML.graphInfo.color = Color.WHITE;
				
			}
		}
		
		public Component getListCellRendererComponent(JList wst, Object value,int idx, boolean selectedOption, boolean gainedFocus) {
			// The stored value is the item itself (a style code or a width), not the list
			// position.
			selectedIndex = ((Integer)value).intValue();
			this.selectedOption = selectedOption;
			popupVisible = wst.isShowing();
			return this;
		}
	
	}

	/**
	 * Renders each width item using the copy's colour, style and dash settings.
	 */
	protected class ComboBoxRendererLineWidth  extends ComboBoxBase{
		public ComboBoxRendererLineWidth(GAnnotationsSetupControl.AZone zone) {
			super(zone);
		}
		/*
			Draws the line with the width of the list item.
		*/		
		public void paintComponent(Graphics g){
			Graphics2D g2 = (Graphics2D)g;
			
			GSubset line;
			
			line = new GSubsetColorLine();					 
			
			((GSubsetColorLine)line).setPeriod(1D);
			((GSubsetColorLine)line).setColor(zone.annotationXML.graphInfo.color);
			((GSubsetColorLine)line).setWidth(selectedIndex);
			((GSubsetColorLine)line).setLineStyle(zone.annotationXML.graphInfo.style);
			((GSubsetColorLine)line).setSpaceLength(zone.annotationXML.graphInfo.spaceLength);
			((GSubsetColorLine)line).setDashLength(zone.annotationXML.graphInfo.dashLength);
			((GSubsetColorLine)line).setDotLength(zone.annotationXML.graphInfo.dotLength);
			for(double i=1;i<=10;i++){
				line.addValue(new GValShape(i,5.5,GValShape.GVS_PLUS3X3));
			}
			drawItem(g2,line);
		}
	}

	/**
	 * Renders each style item using the copy's colour, width and dash settings.
	 */
	protected class ComboBoxRendererLineStyle extends ComboBoxBase {
		
		public ComboBoxRendererLineStyle(GAnnotationsSetupControl.AZone zone) {
			super(zone);
		}
	
		/*
			Draws the line with the style of the list item.
		*/		
		public void paintComponent(Graphics g){
			Graphics2D g2 = (Graphics2D)g;
			
			GSubset line;
			
			line = new GSubsetColorLine();					 
			
			((GSubsetColorLine)line).setPeriod(1D);
			((GSubsetColorLine)line).setColor(zone.annotationXML.graphInfo.color);
			((GSubsetColorLine)line).setWidth(zone.annotationXML.graphInfo.width);
			((GSubsetColorLine)line).setLineStyle(selectedIndex);
			((GSubsetColorLine)line).setSpaceLength(zone.annotationXML.graphInfo.spaceLength);
			((GSubsetColorLine)line).setDashLength(zone.annotationXML.graphInfo.dashLength);
			((GSubsetColorLine)line).setDotLength(zone.annotationXML.graphInfo.dotLength);
			for(double i=1;i<=10;i++){
				line.addValue(new GValShape(i,5.5,GValShape.GVS_PLUS3X3));
			}
			drawItem(g2,line);
		}
	}
}
