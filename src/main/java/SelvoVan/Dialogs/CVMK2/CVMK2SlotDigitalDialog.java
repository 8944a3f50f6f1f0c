/*
 * Modal Swing dialog that edits a digital slot. The inputs tab holds one row per input: a
 * digital/counter type, a name, units and a factor. The outputs tab holds one row per output: a
 * read-only equation field and a button that opens an equation editor, plus an alarms button and,
 * if the slot supports them, a triggers button. All edits go into a working copy of the slot
 * (newSlot). OK validates the factors, writes the input rows into that copy and sets its changed
 * flag by comparing it with a baseline copy (oldSlot). Cancel, Escape or closing the window only
 * marks the dialog canceled. Callers show the dialog, then read isCanceled and getSlot.
 */
package SelvoVan.Dialogs.CVMK2;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.Slots.DigitalSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.Inputs.DigitalInput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.DigitalOutput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.Equation;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class CVMK2SlotDigitalDialog extends JDialog
											 implements ActionListener{
	/**
	 * Row counts set by the constructor before initComponents runs; they size every per-row
	 * component array and the row loops in the panels and in the OK handler.
	 */
	private int
		totalInputs, totalOutputs;
	/**
	 * Tab 0 holds the inputs and tab 1 the outputs; isValidForm relies on index 0 being the inputs
	 * tab.
	 */
	private JTabbedPane
		tabPanel;
	//Inputs Variables
	private JComboBox
		typeArray[];
	/**
	 * Per-input text fields indexed by input number, parallel to typeArray.
	 */
	private CustomJTextField
		nameArray[],
		unitsArray[],
		factorArray[];
	//Outputs Variables
	private JTextField
        ecuationsArray[];
	private JButton
		buttonsArray[];
    //Alarms and Triggers buttons.
	private JButton
		alarmsButton,
		triggersButton;
	private JButton
		okButton,
		cancelButton;
	private boolean
			canceled;
	
	//Parameters used for calculations
	private final int
		MAX_INPUT = 8,
		MAX_OUTPUT = 8,
		NAME_MAX_CHARS = 8,
		UNITS_MAX_CHARS = 5,
		FACTOR_MAX_CHARS = 8,
		DEFAULT_WIDTH = 640,
		DEFAULT_HEIGHT = 480;
	/**
	 * oldSlot is the snapshot that hasChanged compares against; newSlot is the working copy that
	 * the sub-dialogs and the OK handler change and that getSlot hands out.
	 */
	private DigitalSlot
		oldSlot,
		newSlot;

	/* Constantes de uso logico para el slot	*/
	public static final int 
			DIGITAL = 0,
			COUNTER = 1;
	

	
	/*
	 *	INITs
	 */
	public CVMK2SlotDigitalDialog(JDialog parent, String slotDesc, DigitalSlot slotA, DigitalSlot slotB){
		super(parent);
		try{
			// The title is built from slotB's counts. If slotB is null, the NullPointerException
			// is caught and the dialog is still built, just without a title.
			String title = Language.get("IDS_00523").replaceFirst("%s", (slotDesc!=null ? slotDesc : "???"));
			title += " - ";
			title += Language.get("IDS_33838");
			title += " : ";
			title += Language.get("IDS_34373");
			
			title += " ";
			title += slotB.getCountInputs();
			
			title += " ";
			title += Language.get("IDS_33882");
			
			title += " / ";
			title += slotB.getCountOutputs();
			
			title += " ";
			title += Language.get("IDS_33883");
			
			setTitle(title);
		}catch (NullPointerException e){	}

		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		canceled = false;
		// The baseline comes from slotB and the working copy and row counts from slotA. Without
		// slotB, fresh slots and the MAX_INPUT/MAX_OUTPUT counts (8 each) are used.
		if(slotB != null){
			oldSlot = slotB.clone();
			newSlot = slotA.clone();
			totalInputs = slotA.getCountInputs();
			totalOutputs = slotA.getCountOutputs();
		}
		else{
			oldSlot = new DigitalSlot();
            newSlot = new DigitalSlot();
			totalInputs = MAX_INPUT;
			totalOutputs = MAX_OUTPUT;
		}
		// Components must exist before doPanels places them. setBounds then overrides the packed
		// size with a fixed 640x480 centred window; on a 1920x1080 screen that gives
		// x=(1920-640)/2=640 and y=(1080-480)/2=300.
		initComponents();
		doPanels();
		pack();
		//[1]Centra la ventana al tamaño fijo
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((d.width-DEFAULT_WIDTH)/2,(d.height-DEFAULT_HEIGHT)/2,DEFAULT_WIDTH,DEFAULT_HEIGHT);
	}
	private void initComponents(){
		// Combo items are the Integer codes 0 and 1, shown as text by TypesListCellRenderer.
		Integer[] types = {DIGITAL, COUNTER};
		typeArray = new JComboBox[totalInputs];
		nameArray = new CustomJTextField[totalInputs];
		unitsArray = new CustomJTextField[totalInputs];
		factorArray = new CustomJTextField[totalInputs];
		
		ecuationsArray = new JTextField[totalOutputs];
		buttonsArray = new JButton[totalOutputs];
			
        for(int i = 0; i < totalInputs; i++){
			typeArray[i] = new JComboBox(types);
			typeArray[i].setRenderer(new TypesListCellRenderer());
			// One listener per row. It finds its row by matching the event source against
			// typeArray, so the shadowed loop variable i of the outer loop is not captured.
			typeArray[i].addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent event){
					int index = 0;
					for(int i = 0; i < typeArray.length; i++){
						if(event.getSource() == typeArray[i]){
							index = i;
							break;
						}
					}
					// The listener reads the current selection, so it gives the same result
					// whether the event is the deselect or the select half of a change.
					int newType = ((Integer)typeArray[index].getSelectedItem()).intValue();
					//Habilita el campo de texto unidades SOLO si el tipo_ de entrada es COUNTER.
					unitsArray[index].setEnabled(newType == COUNTER);
					//Habilita el campo de texto factor SOLO si el tipo_ de entrada es COUNTER.
					factorArray[index].setEnabled(newType == COUNTER);
					//Fija el numero de decimales del Factor en 6
					factorArray[index].changeDocumentProperties(FACTOR_MAX_CHARS, 2, 6,
																						(newType == COUNTER ? 1/Math.pow(10, 6) : 0),
																						9999, null, null, false);
					// A factor of 0 is how a DIGITAL row is stored: OK saves this "0" as factor 0,
					// and initComponents maps factor 0 back to DIGITAL on load.
					if(newType == DIGITAL){
						factorArray[index].setText("0");
					}

                }
            });
            // Units and factor start disabled; they become enabled only when a row is switched to
            // COUNTER and the listener above fires.
            nameArray[i] = new CustomJTextField(NAME_MAX_CHARS, null);
            unitsArray[i] = new CustomJTextField(UNITS_MAX_CHARS, null);
            unitsArray[i].setEnabled(false);
            factorArray[i] = new CustomJTextField(FACTOR_MAX_CHARS, null);
            factorArray[i].setShowAutoTooltip(true);
            factorArray[i].changeDocumentProperties(FACTOR_MAX_CHARS, 2, 6,
																											1/Math.pow(10, 6), 9999, null, null, false);
            factorArray[i].setEnabled(false);
			nameArray[i].setAllowEmptyValue(true);
			unitsArray[i].setAllowEmptyValue(true);
		}
			
		for(int i = 0; i < totalOutputs; i++){
			ecuationsArray[i] = new JTextField();
			ecuationsArray[i].setEditable(false);
			buttonsArray[i] = new JButton();
			buttonsArray[i] = new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/magic-wand.png")));
			// The suffix is the output index, which actionPerformed parses back, e.g. "ECUATION3"
			// selects output 3.
			buttonsArray[i].setActionCommand("ECUATION"+i);
            buttonsArray[i].addActionListener(this);
		}
			
		alarmsButton = new JButton(Language.get("IDS_00303"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/alarm.png")));
		alarmsButton.setActionCommand("ALARMS");
		alarmsButton.addActionListener(this);
		
		// The triggers button exists only when the slot supports digital output triggers.
		// getOutputsPanel checks the same flag, so the null button is never added.
		if (newSlot.isHasDigitalOutputTrigger()){
			triggersButton = new JButton(Language.get("IDS_35602"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/clock.png")));
			triggersButton.setActionCommand("TRIGGERS");
			triggersButton.addActionListener(this);
		}
		else{
			triggersButton = null;
		}

		okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

		cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
		
		// Enter presses OK, while Escape and the window close box both go through doCancel so
		// canceled is set in every dismissal path except OK.
		getRootPane().setDefaultButton(okButton);
		//Hook up key events for the ESCAPE key to automattically invoke CANCEL
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction()	{
                    public void actionPerformed(ActionEvent event)	{
                        doCancel();
                    }
                };
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		addWindowListener(new WindowAdapter()	{
                    public void windowClosing(WindowEvent e){
                        doCancel();
                    }
                });
		//Set values
		if(newSlot!=null){
			for(int i = 0; i < totalInputs; i++){
				// Choosing COUNTER here fires the row listener, which enables units and factor.
				// Choosing DIGITAL, already the default first item, fires nothing, so the fields
				// stay disabled.
				if(newSlot.getInputs().get(i).getFactor()==0){
					typeArray[i].setSelectedItem(DIGITAL);
				}
				else{
					typeArray[i].setSelectedItem(COUNTER);
				}
				nameArray[i].setText(newSlot.getInputs().get(i).getName());
				unitsArray[i].setText(newSlot.getInputs().get(i).getUnit());
												//formato del factor segun se lee del archivo.
				factorArray[i].setText(Circontrol.formatText(newSlot.getInputs().get(i).getFactor()/Math.pow(10, newSlot.getInputs().get(i).getDecimals()),newSlot.getInputs().get(i).getDecimals()));
			}
			for(int i = 0; i < totalOutputs; i++){
				ecuationsArray[i].setText(newSlot.getOutputs().get(i).getEquation().toString());
			}
		}
	}
	/**
	 * Places the two-tab pane above a row holding OK and Cancel, with empty JPanels used as
	 * spacers between them.
	 */
	private void doPanels(){
		JPanel
				panel,
				aux;
		XCLayout layout;

		tabPanel = new JTabbedPane();
		tabPanel.addTab(Language.get("IDS_00570"), getInputsPanel());
		tabPanel.addTab(Language.get("IDS_00571"), getOutputsPanel());

		layout = new XCLayout(true);
		layout.addSize(50);
		layout.addSize(-Utils_2.getComponentWidth(okButton));
		layout.addSize(-1);
		layout.addSize(-Utils_2.getComponentWidth(cancelButton));
		layout.addSize(50);

		panel = new JPanel(layout);
		panel.add(new JPanel());
		panel.add(okButton);
		panel.add(new JPanel());
		panel.add(cancelButton);
		panel.add(new JPanel());

		layout = new XCLayout(false);
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);
		layout.addSize(-Utils_2.getPanelHeight(panel));
		layout.addSize(-1);

		aux = new JPanel(layout);
		aux.add(new JPanel());
		aux.add(tabPanel);
		aux.add(new JPanel());
		aux.add(panel);
		aux.add(new JPanel());

		add(aux);
	}
    /**
     * Builds a header row of four centred column labels above one row per input. The header and
     * each row use the same horizontal layout sizes, so the columns line up.
     */
    private JPanel getInputsPanel(){
        JPanel
				panel,
				aux;
		XCLayout layout;
        int width0, height;
		JPanel aux2;
		JLabel label0,label1,label2,label3;
    	JLabel
            label;

		aux2 = null;
		// The row-number column is measured from the text of totalInputs+1; with 8 inputs that is
		// "9".
		width0 = Utils_2.getComponentWidth(new JLabel(String.valueOf(totalInputs+1)));
		height = Utils_2.getComponentHeight(new JComboBox());
		aux = null;

        label0 = new JLabel(Language.get("IDS_00544"));
        label0.setHorizontalAlignment(JLabel.CENTER);
        label1 = new JLabel(Language.get("IDS_00355"));
		label1.setHorizontalAlignment(JLabel.CENTER);
        label2 = new JLabel(Language.get("IDS_00295"));
		label2.setHorizontalAlignment(JLabel.CENTER);
        label3 = new JLabel(Language.get("IDS_00667"));
		label3.setHorizontalAlignment(JLabel.CENTER);

		layout = new XCLayout(true);
		layout.addSize(-width0);
		layout.addSize(-1);
		layout.addSize(30);
		layout.addSize(-1);
		layout.addSize(30);
		layout.addSize(-1);
		layout.addSize(20);
		layout.addSize(-1);
		layout.addSize(20);

		panel = new JPanel(layout);
		panel.add(new JPanel());
		panel.add(new JPanel());
		panel.add(label0);
		panel.add(new JPanel());
		panel.add(label1);
		panel.add(new JPanel());
		panel.add(label2);
		panel.add(new JPanel());
		panel.add(label3);

		layout = new XCLayout(false);

		// One measured height per row, one spacer between rows and one trailing filler. For 8 rows
		// that is 8+7+1=16 entries, matching the 16 children added by the next loop and the final
		// add.
		for(int i=0; i<totalInputs; i++){
				if(i>0){
						layout.addSize(-1);
				}
				layout.addSize(-height);
		}
		layout.addSize(-1);

		aux = new JPanel(layout);

		for(int i=0; i<totalInputs; i++){
				if(i > 0){
						aux.add(new JPanel());
				}
				label = new JLabel(String.valueOf(i+1));

				layout = new XCLayout(true);
				layout.addSize(-width0);
				layout.addSize(-1);
				layout.addSize(30);
				layout.addSize(-1);
				layout.addSize(30);
				layout.addSize(-1);
				layout.addSize(20);
				layout.addSize(-1);
				layout.addSize(20);

				aux2 = new JPanel(layout);
				aux2.add(label);
				aux2.add(new JPanel());
				aux2.add(typeArray[i]);
				aux2.add(new JPanel());
				aux2.add(nameArray[i]);
				aux2.add(new JPanel());
				aux2.add(unitsArray[i]);
				aux2.add(new JPanel());
				aux2.add(factorArray[i]);
				aux.add(aux2);
		}
		aux.add(new JPanel());

		layout = new XCLayout(false);
		layout.addSize(50);
		layout.addSize(-Utils_2.getPanelHeight(panel));
		layout.addSize(-1);
		layout.addSize(-Utils_2.getPanelHeight(aux));
		layout.addSize(50);

		aux2 = new JPanel(layout);
		aux2.add(new JPanel());
		aux2.add(panel);
		aux2.add(new JPanel());
		aux2.add(aux);
		aux2.add(new JPanel());

        return aux2;
    }
	/**
	 * Same row structure as the inputs tab, but each row holds a number label, an equation field
	 * and a wand button. Below the rows sit the alarms button alone or the alarms and triggers
	 * buttons side by side.
	 */
	private JPanel getOutputsPanel(){
		JPanel
				panel,
				aux;
		JPanel
				aux2;
		JLabel
				label,
				label1;
		XCLayout layout;

		label = null;
		label1 = new JLabel(Language.get("IDS_34375"));
		panel = null;
		aux = null;
		aux2 = null;
		label = null;

		int width0 = Utils_2.getComponentWidth(new JLabel(String.valueOf(totalOutputs+1)));
		int height = Utils_2.getComponentHeight(new JComboBox());

		layout = new XCLayout(false);

		for(int i=0; i<totalOutputs; i++){
				if(i > 0){
						layout.addSize(-1);
				}
				layout.addSize(-height);
		}
		layout.addSize(-1);

		panel = new JPanel(layout);

		for(int i=0; i<totalOutputs; i++){
				if(i > 0){
						panel.add(new JPanel());
				}
				label = new JLabel(String.valueOf(i+1));

				layout = new XCLayout(true);
				layout.addSize(-width0);
				layout.addSize(-1);
				layout.addSize(85);
				layout.addSize(-1);
				layout.addSize(15);

				aux2 = new JPanel(layout);
				aux2.add(label);
				aux2.add(new JPanel());
				aux2.add(ecuationsArray[i]);
				aux2.add(new JPanel());
				aux2.add(buttonsArray[i]);
				panel.add(aux2);
		}
		panel.add(new JPanel());

		aux = null;
		// The triggers button is added only under the same flag that created it in initComponents.
		if (newSlot.isHasDigitalOutputTrigger()){
			layout = new XCLayout(true);
			layout.addSize(20);
			layout.addSize(30);
			layout.addSize(-1);
			layout.addSize(30);
			layout.addSize(20);

			aux = new JPanel(layout);
			aux.add(new JPanel());
			aux.add(alarmsButton);
			aux.add(new JPanel());
			aux.add(triggersButton);
			aux.add(new JPanel());
		}
		else{
			layout = new XCLayout(true);
			layout.addSize(20);
			layout.addSize(60);
			layout.addSize(20);

			aux = new JPanel(layout);
			aux.add(new JPanel());
			aux.add(alarmsButton);
			aux.add(new JPanel());
		}

		layout = new XCLayout(false);
		layout.addSize(50);
		layout.addSize(-Utils_2.getComponentHeight(label1));
		layout.addSize(-1);
		layout.addSize(-Utils_2.getPanelHeight(panel));
		layout.addSize(-1);
		layout.addSize(-Utils_2.getPanelHeight(aux));
		layout.addSize(50);

		aux2 = new JPanel(layout);
		aux2.add(new JPanel());
		aux2.add(label1);
		aux2.add(new JPanel());
		aux2.add(panel);
		aux2.add(new JPanel());
		aux2.add(aux);
		aux2.add(new JPanel());

		return aux2;
	}

	/**
	 * True only after doCancel; OK hides the dialog with canceled still false.
	 */
	public boolean isCanceled(){
		return(canceled);
	}
	public DigitalSlot getSlot(){
		return(newSlot.clone());
	}

	/*
	 *	Comprobacion de formularios
	 */
	private boolean isValidForm(){
		//Compruebo que todos los factores de las entradas sean correctos (Puntero a la primera solapa salvo que este en la de salidas)
		for(int i = 0; i < totalInputs; i++){
			if(!factorArray[i].isValidated()){
				tabPanel.setSelectedIndex(0);
				factorArray[i].requestFocus();
				return(false);
			}
		}
		return(true);
	}

	/**
	 * True as soon as triggers, alarms, inputs or outputs differ from the oldSlot snapshot; the
	 * checks stop at the first difference.
	 */
	private boolean hasChanged(){
		if(!newSlot.hasSameTriggers(oldSlot)){
			return(true);
		}
		if(!newSlot.hasSameAlarms(oldSlot)){
			return(true);
		}
		if(!newSlot.hasSameInputs(oldSlot)){
			return(true);
		}
		if(!newSlot.hasSameOutputs(oldSlot)){
			return(true);
		}
		return(false);
	}

	/**
	 * Only hides the dialog. Because the dialog is modal, this returns control to the caller's
	 * setVisible(true), which can then read isCanceled.
	 */
	private void doCancel(){
		canceled = true;
		setVisible(false);
	}
	public void actionPerformed(ActionEvent event){
		String command = event.getActionCommand();

		if (command != null && command.indexOf("ECUATION") >= 0){
			// The output index comes from the command suffix, and the equation dialog is given
			// index+1 as a one-based output number.
			int aux = Integer.parseInt(command.substring("ECUATION".length(), command.length()));
			String ecuationText = ecuationsArray[aux].getText();
			CVMK2EcuacionesDialog dialog = new CVMK2EcuacionesDialog(this, aux+1);
			dialog.initForm(ecuationText);
			dialog.setVisible(true);
			// A canceled equation edit leaves newSlot and the field untouched; otherwise both get
			// the new equation.
			if(dialog.isCanceled()){
				dialog.dispose();
				return;
			}
			Equation e = dialog.getEquation();
			newSlot.getOutputs().get(aux).setEquation(e);
			ecuationsArray[aux].setText(e.toString());
			dialog.dispose();
		}
		else if ("ALARMS".equals(command)){
            CVMK2AlarmasDialog dialog = new CVMK2AlarmasDialog(this, newSlot.getAlarms(), newSlot.isHasLogicStateAlarm());
			dialog.setVisible(true);
			// New alarms are copied into the working slot only if the alarms dialog was not
			// cancelled.
			if(!dialog.isCancelled()){
				newSlot.setAlarms(dialog.getAlarms());
			}
			dialog.dispose();
		}
		else if ("TRIGGERS".equals(command)){
			CVMK2TriggersDialog dialog = new CVMK2TriggersDialog(this, newSlot.getTriggers());
			dialog.setVisible(true);
			if(!dialog.isCancelled()){
				newSlot.setTriggers(dialog.getTriggers());
			}
			dialog.dispose();
		}
		else if ("OK".equals(command)){
			// If any factor is invalid, nothing is saved and the dialog stays open.
			if(!isValidForm()) return;

            int decimales = -1;
			double factor = Double.NaN;
			// The separator comes from the default locale's number format, so the factor text is
			// split by the same character the user sees.
			char separador = ((DecimalFormat)DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
			String entero, decimal, texto;

			for(int i = 0; i < totalInputs; i++){
				newSlot.getInputs().get(i).setName(nameArray[i].getText());
				newSlot.getInputs().get(i).setUnit(unitsArray[i].getText());
				texto=factorArray[i].getText();
				int posSeparador = texto.indexOf(separador);
				if(posSeparador >= 0){
					//El factor se guarda como entero junto con su numero de decimales
					decimales = texto.length() - (posSeparador + 1);
					entero = texto.substring(0, posSeparador);
					decimal = texto.substring(posSeparador + 1);
					factor=Integer.valueOf(entero).intValue() * Math.pow(10,decimales) + Integer.valueOf(decimal).intValue();
					newSlot.getInputs().get(i).setDecimals(decimales);
					newSlot.getInputs().get(i).setFactor(factor);
				}
				else{
					// Without a separator the text is stored as a whole number with 0 decimals; a
					// DIGITAL row's "0" becomes factor 0.
					newSlot.getInputs().get(i).setDecimals(0);
					newSlot.getInputs().get(i).setFactor(Circontrol.parseDouble(texto));
				}
			}
			//SOLO habra CAMBIOS cuando haya ALGO que guardar (Alarmas, entradas y OK es redundante, pero mejor mas precavidos);
            newSlot.setChanged(hasChanged());
			setVisible(false);
		}
		else if ("CANCEL".equals(command)){
			doCancel();
		}
	}

    /**
     * Turns the Integer type codes into localized labels: DIGITAL gets one string and any other
     * value the counter string. It delegates to DefaultListCellRenderer so selection and focus
     * colours stay standard.
     */
    private class TypesListCellRenderer implements ListCellRenderer{
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			int type_ = ((Integer)value).intValue();
			String text = (type_ == DIGITAL) ? Language.get("IDS_00670") : Language.get("IDS_00668");
            JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            return(renderer);
        }
    }
}
