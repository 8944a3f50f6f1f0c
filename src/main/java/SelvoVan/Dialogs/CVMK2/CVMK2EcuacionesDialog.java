/*
 * Shows a modal dialog for editing an output equation as eight rows, each pairing an alarm combo
 * with an AND/OR combo. Every selection change rebuilds a preview label through getText, which
 * turns the rows into the equation string. initForm loads an Equation into the combos and keeps a
 * clone in newEquation. OK writes the getText string into that clone, while Cancel, Escape or
 * closing the window set canceled. initForm must run before OK, hasChanged or getEquation are
 * used, since all three work on the equations it sets up.
 */
package SelvoVan.Dialogs.CVMK2;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.Equation;
import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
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

public class CVMK2EcuacionesDialog extends JDialog implements ActionListener {
	private JComboBox<Integer>[] alarmasArray ;
	private JComboBox<Integer>[] comandosArray;
	private JLabel previewText;
	private JButton okButton, cancelButton;
	private boolean canceled;
	private Equation equation;
	private Equation newEquation;
	/**
	 * Alarm values offered by every alarm combo: -1 means no alarm, and 0 to 15 are shown and
	 * written as numbers 1 to 16.
	 */
	private Integer[] arrayAlarmas = {-1,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	/**
	 * Operator values: 0 renders as AND and is written as "*", 1 as OR and "+".
	 */
	private final Integer[] arrayEcuaciones = {0,1};
	/**
	 * Only used to fill the %d in the heading text.
	 */
	private int inputIndex;
	
	public static final int DEFAULT_WIDTH  = 350;
	public static final int DEFAULT_HEIGHT = 610;
	
	public static final int DEFAULT_COMBO_WIDTH  = 150;
	public static final int DEFAULT_COMBO_HEIGHT = 20;
	
	public CVMK2EcuacionesDialog(JDialog parent,int input) {
		super(parent);
		
		this.setTitle(Language.get("IDS_34377"));
		this.setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.canceled = false;
		this.inputIndex = input;
		this.equation = null;
		this.newEquation = null;
		// Eight rows; getText, initForm, doPanels and initComponents all walk indexes 0 to 7.
		this.alarmasArray = new JComboBox[8];
		this.comandosArray = new JComboBox[8];
		
		this.initComponents();
		
		this.doPanels();
		
		// Before initForm the combos hold their first items, -1 and 0, so the first preview is
		// "00*" repeated eight times.
		this.doPreview();
		
		this.pack();
		
		// Centered on the screen at 350x610, whatever size pack produced.
		Dimension parentDimension = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((parentDimension.width-DEFAULT_WIDTH)/2,(parentDimension.height-DEFAULT_HEIGHT)/2,DEFAULT_WIDTH,DEFAULT_HEIGHT);
	}
	
	private void initComponents() {
		for (int i = 0; i < 8; i ++){
			this.alarmasArray[i] = new JComboBox<Integer>(this.arrayAlarmas);
			this.alarmasArray[i].setPreferredSize(new Dimension(DEFAULT_COMBO_WIDTH,DEFAULT_COMBO_HEIGHT));
			
			this.alarmasArray[i].setRenderer(new AlarmasListCellRenderer());
			
			this.alarmasArray[i].addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					// Only the newly selected item triggers a refresh; the paired deselect event
					// is skipped so the preview is not rebuilt twice per change.
					if (event.getStateChange()==ItemEvent.DESELECTED)
						return;
					
					CVMK2EcuacionesDialog.this.doPreview();	
				}
			});
		}
		
		for (int i = 0; i < 8; i ++){
			this.comandosArray[i] = new JComboBox<Integer>(this.arrayEcuaciones);
			this.comandosArray[i].setPreferredSize(new Dimension(DEFAULT_COMBO_WIDTH,DEFAULT_COMBO_HEIGHT));
			
			this.comandosArray[i].setRenderer(new EcuacionesListCellRenderer());
			
			this.comandosArray[i].addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (event.getStateChange()==ItemEvent.DESELECTED)
						return;
					
					CVMK2EcuacionesDialog.this.doPreview();	
				}
			});
		}
		
		this.previewText = new JLabel(" ");
		this.previewText.setFont(new Font("Arial",Font.BOLD, 12));
				
		okButton 	 = new JButton(Language.get("IDS_00311"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		cancelButton = new JButton(Language.get("IDS_00312"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		this.getRootPane().setDefaultButton(okButton);
		
		KeyStroke 	 escapeKey  = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
	    AbstractAction escapeAction = new AbstractAction() {
	    	public void actionPerformed(ActionEvent e) {
	    		CVMK2EcuacionesDialog.this.doCancel();
	        }
	    };
	   
	    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey,"ESCAPE");
	    getRootPane().getActionMap().put("ESCAPE", escapeAction);
	    
	    this.addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e) {
	    		CVMK2EcuacionesDialog.this.doCancel();
	        }
	    });
	}
	

	private void doPanels() {
		JLabel 					text			= null;
		JPanel					panel			= null,
								panelA			= null;
		XCLayout				layout			= null;
		
		String title = Language.get("IDS_34376");
		if(title != null)
			title = title.replace("%d", String.valueOf(this.inputIndex));
		text = new JLabel(title);
		
		// Row height is measured from an empty combo, so every combo slot matches the default
		// combo height.
		int comboHeight = Utils_2.getComponentHeight(new JComboBox());
		
		panel = new JPanel();
		
		// One size is declared per component added to panel below, in order: a leading spacer,
		// then per row an alarm combo and an operator combo with spacers between, and a closing
		// spacer, 33 entries in all.
		layout = new XCLayout(false);
		layout.addSize(-1.0);
		for (int i=0;i<8;i++) {
			if (i>0) 
				layout.addSize(-1.0);
			layout.addSize(-comboHeight);
			layout.addSize(-1.0);
			layout.addSize(-comboHeight);
		}
		layout.addSize(-1.0);
		
		panel.setLayout(layout);
		
		panel.add(new JPanel());
		for (int i=0;i<8;i++) {
			if (i>0) 
				panel.add(new JPanel());
			
			panel.add(this.alarmasArray[i]);
			panel.add(new JPanel());
			panel.add(this.comandosArray[i]);
		}
		panel.add(new JPanel());
		
		panelA = new JPanel();
		
		layout = new XCLayout(true);
		layout.addSize(50.0);
		// The column is as wide as the first alarm combo; all sixteen combos share the same
		// preferred size.
		layout.addSize(-Utils_2.getComponentWidth(this.alarmasArray[0]));
		layout.addSize(50.0);
		
		panelA.setLayout(layout);
		
		panelA.add(new JPanel());
		panelA.add(panel);
		panelA.add(new JPanel());
		
		panel = new JPanel(new BorderLayout());
		panel.add(this.previewText,BorderLayout.CENTER);
		
		this.previewText.setVerticalAlignment(JLabel.CENTER);
		this.previewText.setHorizontalAlignment(JLabel.CENTER);
				
		JPanel panelB = new JPanel();
		panelB.setBorder(BorderFactory.createTitledBorder("Ecuación de salida"));
		
		layout = new XCLayout(false);
		layout.addSize(-3.0);
		layout.addSize(100.0);
		layout.addSize(-3.0);
		
		panelB.setLayout(layout);
		
		panelB.add(new JPanel());
		panelB.add(panel);
		panelB.add(new JPanel());
				
		panel = new JPanel();
		
		layout = new XCLayout(true);
		layout.addSize(50);
		layout.addSize(-Utils_2.getComponentWidth(okButton));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentWidth(cancelButton));
		layout.addSize(50);
		
		panel.setLayout(layout);
		
		panel.add(new JPanel());
		panel.add(okButton);
		panel.add(new JPanel());
		panel.add(cancelButton);
		panel.add(new JPanel());
		
		JPanel container = new JPanel();
		
		// Nine sizes for the nine components added to container: heading, combo block, preview box
		// and buttons, with spacers around them.
		layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(text));
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-3.0);
		layout.addSize(-25.0);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(panel));
		layout.addSize(-1.0);
		
		container.setLayout(layout);
		container.add(new JPanel());
		container.add(text);
		container.add(new JPanel());
		container.add(panelA);
		container.add(new JPanel());
		container.add(panelB);
		container.add(new JPanel());
		container.add(panel);
		container.add(new JPanel());
		
		
		// JDialog forwards setLayout and add to its content pane, so this layout puts side spacers
		// around container.
		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		this.setLayout(layout);
		
		add(new JPanel());
		add(container);
		add(new JPanel());
	}
	
	private void doPreview() {
		this.previewText.setText(this.getText());
	}
	
	private void doCancel(){
		this.canceled = true;
		this.setVisible(false);
	}
	
	public void initForm(Equation equation) {
		// A null equation leaves the form and both equation fields untouched, so newEquation stays
		// null.
		if (equation==null)
			return;
		else
			initForm(equation.toString());
	}
	
	public void initForm(String equacion){
		// equation keeps the loaded value and newEquation a clone that OK overwrites; hasChanged
		// compares the two.
		this.equation = new Equation(equacion);
		
		this.newEquation = this.equation.clone();
		
		// Each selection that differs from the current one fires the item listeners, so the
		// preview follows the loaded values.
		for (int i = 0; i < 8; i ++){
			((JComboBox)this.alarmasArray[i]).setSelectedItem(equation.getAlarm(i));
			((JComboBox)this.comandosArray[i]).setSelectedItem(equation.getSymbol(i));
		}
		
	}
	
	public boolean isCanceled() {
		return this.canceled;
	}
	
	public boolean hasChanged() {
		// After Cancel newEquation is still the clone from initForm; only OK replaces its content
		// with the combo text.
		return !this.newEquation.equals(this.equation);
	}
	
	public Equation getEquation() {
		return this.newEquation;
	}
	
	/**
	 * Builds two digits plus one operator per row, 24 characters for eight rows: alarm -1 gives
	 * "00", alarm 0 gives "01", alarm 8 gives "09" because values below 9 get a leading zero, and
	 * alarm 9 gives "10".
	 */
	public String getText() {
		String ret = "";
		int alarma;
		int comando;
		for (int i = 0; i < 8; i ++){
			alarma = (Integer)this.alarmasArray[i].getSelectedItem();
			// Each alarm is written as two digits, "00" meaning none
			if (alarma<0)
				ret += "00";
			else if (alarma<9)
				ret += "0" + String.valueOf(alarma+1);
			else
				ret += String.valueOf(alarma+1);
			comando = (Integer)this.comandosArray[i].getSelectedItem();
			// Operator 0 maps to "*", matching the AND label in EcuacionesListCellRenderer; 1 maps
			// to "+".
			ret += (comando==0 ? "*" : "+");
		}
		return ret;
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			// Writes into the clone made by initForm and leaves equation as loaded so hasChanged
			// can compare them; canceled stays false.
			this.newEquation.setEquation(this.getText());
			System.out.println(this.equation.equals(this.newEquation));
			this.setVisible(false);
		}
		else if ("CANCEL".equals(e.getActionCommand())) {
			this.doCancel();
		}
	}
	
	/**
	 * Shows operator values as text: 0 as "AND (*)", any other value as "OR (+)".
	 */
	private class EcuacionesListCellRenderer implements ListCellRenderer {
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
			String disp = "";
			if (((Integer)value).intValue()==0) disp = "AND (*)";
			else disp = "OR (+)";
			
			JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list,disp,index,isSelected,cellHasFocus);
			return renderer;
		}
	}
	
	/**
	 * Shows -1 with the IDS_00242 text and other values with IDS_00304 filled with value+1, the
	 * same number getText writes, so value 4 appears and is saved as 5.
	 */
	private class AlarmasListCellRenderer implements ListCellRenderer {
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
			String disp = "";
			if (((Integer)value).intValue()<0) disp = new String(Language.get("IDS_00242"));
			else disp = new String(Language.get("IDS_00304").replace("%d",String.valueOf(((Integer)value).intValue()+1)));
			JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list,disp,index,isSelected,cellHasFocus);
			return renderer;
		}
	}
}
