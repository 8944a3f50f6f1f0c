/*
 * Shows a modal dialog where ten day-type rows, each a JDayTypeControl, are edited against a
 * shared set of tariff radio buttons. Picking a radio passes its index through itemStateChanged to
 * changeActiveTariff, which makes that tariff active on all ten controls. OK reads each control's
 * profile ids into fresh DailyProfile objects kept in newDayTypes. Cancel, Escape and closing the
 * window mark the dialog canceled instead. Callers show the dialog, which blocks because it is
 * modal, then check isCanceled before reading getDayTypes or getArrayProfilesId.
 */
package SelvoVan.Dialogs.CVMK2;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.DailyProfile;
import SelvoVan.Base.Drivers.CVMK2.Tariffs;
import SelvoVan.Base.LanteVel.JDayTypeControl;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class CVMK2DailyProfilesDialog extends JDialog implements ActionListener, ItemListener {
	private JDayTypeControl[]		dayTypeControl;
	private JRadioButton[]			tariffRadios;
	private JButton 				okButton, cancelButton;
	/**
	 * Set to true by Cancel, Escape or closing the window; OK leaves it false.
	 */
	private boolean 				canceled;
	/**
	 * The profiles passed in; the controls receive clones of these rather than the objects
	 * themselves.
	 */
	private DailyProfile[]			dayTypes;
	/**
	 * Filled only when OK is pressed, so it stays null after a cancel.
	 */
	private DailyProfile[]			newDayTypes;
	private int						maxTariffs;
	
	private final int DEFAULT_WIDTH  = 640;
	private final int DEFAULT_HEIGHT = 600;
	
	public CVMK2DailyProfilesDialog(JDialog parent,String title,DailyProfile[] days,int tariffs) {
		super(parent);
		
		this.setTitle(Language.get("IDS_34187").replaceFirst("%s", title));
		this.setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.dayTypes 			= days;
		// Counts outside 1..9 fall back to 9: tariffs 4 gives 4 radios, while 0 or 12 give 9.
		this.maxTariffs 		= tariffs>0 && tariffs<=9 ? tariffs : 9;
		this.canceled			= false;
		// The ten slots are fixed, and doPanels, changeActiveTariff, getArrayProfilesId and the OK
		// handler each read every one of them.
		this.dayTypeControl 	= new JDayTypeControl[10];
		this.tariffRadios		= new JRadioButton[this.maxTariffs];
		
		this.initComponents();
		
		this.doPanels();
		
		this.pack();
		
		// The packed size is overridden: the dialog is centered on the screen, not on the parent,
		// at 640x600, so a 1920x1080 screen places it at x 640, y 240.
		Dimension parentDimension = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((parentDimension.width-DEFAULT_WIDTH)/2,(parentDimension.height-DEFAULT_HEIGHT)/2,DEFAULT_WIDTH,DEFAULT_HEIGHT);
	}
	
	private void initComponents() {
		// With profiles given, one control is built per entry from a clone limited to maxTariffs;
		// without them ten empty controls are made.
		if (dayTypes!=null)
			for (int i=0;i<dayTypes.length;i++)
				dayTypeControl[i] = new JDayTypeControl(dayTypes[i].clone(),maxTariffs);
		else
			for (int i=0;i<10;i++)
				dayTypeControl[i] = new JDayTypeControl();
		
		// A missing translation leaves the radio labels empty instead of failing on replace.
		String tariffName = Language.get("IDS_00622")==null ? "" : Language.get("IDS_00622");
		
		ButtonGroup buttonGroup = new ButtonGroup();
		for (int i=0;i<maxTariffs;i++) {
			tariffRadios[i] = new JRadioButton(tariffName.replace("%d",String.valueOf(i+1)));
			// The index stored as the action command is what itemStateChanged parses back to pick
			// the tariff.
			tariffRadios[i].setActionCommand(String.valueOf(i));
			tariffRadios[i].setSelected(i==0);
			tariffRadios[i].addItemListener(this);
			buttonGroup.add(tariffRadios[i]);
		}
		
		okButton 	 = new JButton(Language.get("IDS_00311"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		cancelButton = new JButton(Language.get("IDS_00312"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		this.getRootPane().setDefaultButton(okButton);
		
		// Escape goes through the same doCancel path as closing the window, so both set canceled.
		KeyStroke 	 escapeKey  = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
	    AbstractAction escapeAction = new AbstractAction() {
	    	public void actionPerformed(ActionEvent e) {
	    		CVMK2DailyProfilesDialog.this.doCancel();
	        }
	    };
	   
	    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey,"ESCAPE");
	    getRootPane().getActionMap().put("ESCAPE", escapeAction);
	    
	    this.addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e) {
	    		CVMK2DailyProfilesDialog.this.doCancel();
	        }
	    });
	}
	
	private void doPanels() {
		JLabel					label			= null;
		JPanel					panel			= null,
								subpanel		= null,
								buttonsPanel	= null,
								tariffsPanel	= null,
								tariffPanel		= null,
								dtbPanel		= null;
		double					incredibleMax	= Double.NaN;
		double					borderSize		= 10.0;
		XCLayout				layout			= null;
		// The last radio carries the highest number in its label, and its width sets a common
		// column width for every radio row.
		int						maxRadioWidth	= Utils_2.getComponentWidth(this.tariffRadios[this.tariffRadios.length-1]);
		int 					labelWidth		= 0;
		
		// One size is declared for each component added to panel below, in the same order: a
		// spacer before each of the ten rows plus a trailing spacer, 21 entries in all.
		layout = new XCLayout(false);
		for (int i=0;i<10;i++) {
			layout.addSize(-1.0);
			layout.addSize(borderSize);
		}
		layout.addSize(-1.0);
		
		// Width of the label "10", the widest day number, so all ten number columns line up.
		labelWidth = Utils_2.getComponentWidth(new JLabel(String.valueOf(10)));

		panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00455")));
		
		for (int i=0;i<10;i++) {
			label = new JLabel(String.valueOf(i+1));
			label.setVerticalAlignment(JLabel.BOTTOM);
			
			layout = new XCLayout(true);
			layout.addSize(-1.0);
			layout.addSize(-labelWidth);
			layout.addSize(-1.0);
			layout.addSize(100.0);
			layout.addSize(-1.0);
			
			dtbPanel = new JPanel(layout);
			dtbPanel.add(new JPanel());
			dtbPanel.add(label);
			dtbPanel.add(new JPanel());
			dtbPanel.add(dayTypeControl[i]);
			dtbPanel.add(new JPanel());
			
			panel.add(new JPanel());
			panel.add(dtbPanel);
		}
		panel.add(new JPanel());
		
		// Sizes mirror the components added to tariffPanel: outer spacers, one row per tariff and
		// a spacer between rows but not after the last, so 3 tariffs give 7 entries.
		layout = new XCLayout(false);
		layout.addSize(-1.0);
		for (int i=0;i<maxTariffs;i++) {
			layout.addSize(-Utils_2.getComponentHeight(tariffRadios[i]));
			if (i<maxTariffs-1)
				layout.addSize(-1.0);
		}
		layout.addSize(-1.0);
		
		tariffPanel = new JPanel(layout);
		tariffPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_34176")));
		
		tariffPanel.add(new JPanel());	
		for (int i=0;i<maxTariffs;i++) {
			// Each row shows the tariff's colour swatch beside its radio.
			label = new JLabel(Utils_2.getPreviewColorIcon(Tariffs.getColor(i),16,16));
			label.setOpaque(true);
			
			layout = new XCLayout(true);
			layout.addSize(-6.0);
			layout.addSize(-maxRadioWidth);
			layout.addSize(100.0);
			
			subpanel = new JPanel(layout);
			subpanel.add(label);
			subpanel.add(tariffRadios[i]);
			subpanel.add(new JPanel());
			
			tariffPanel.add(subpanel);
			
			if (i<maxTariffs-1)
				tariffPanel.add(new JPanel());
		}
		tariffPanel.add(new JPanel());	
		
		layout = new XCLayout(true);
		layout.addSize(80.0);
		layout.addSize(-1.0);
		layout.addSize(20.0);
		
		tariffsPanel = new JPanel(layout);
		tariffsPanel.add(panel);
		tariffsPanel.add(new JPanel());
		tariffsPanel.add(tariffPanel);
		
		buttonsPanel = new JPanel();
		
		layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-Utils_2.getComponentWidth(okButton));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentWidth(cancelButton));
		layout.addSize(50.0);
		
		buttonsPanel.setLayout(layout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());

		layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		layout.addSize(-1.0);
		
		panel = new JPanel(layout);
		panel.add(new JPanel());
		panel.add(tariffsPanel);
		panel.add(new JPanel());
		panel.add(buttonsPanel);
		panel.add(new JPanel());
		
		add(panel);
	}
	
	/**
	 * Switches all ten day-type controls to the same tariff so the rows stay in step with the
	 * chosen radio.
	 */
	private void changeActiveTariff(int tariff){
		for(int i = 0; i < 10; i ++){
			this.dayTypeControl[i].setActiveTariff(tariff);
		}
	}
	
	/**
	 * Reads the current ids straight from the controls, whether or not OK was pressed.
	 */
	public int[][] getArrayProfilesId() {
		int[][] ret = new int[dayTypeControl.length][];
		for(int i = 0; i < dayTypeControl.length; i ++){
			ret[i] = dayTypeControl[i].getArrayProfileId();
		}
		
		return ret;
	}
	
	/**
	 * Returns null until OK has been pressed; after that, a new array holding the same
	 * DailyProfile objects as newDayTypes.
	 */
	public DailyProfile[] getDayTypes() {
		if (newDayTypes==null)
			return null;
		
		DailyProfile[] ret = new DailyProfile[newDayTypes.length];
		System.arraycopy(newDayTypes,0,ret,0,newDayTypes.length);
		return ret;
	}
	
	private void doCancel(){
		this.canceled = true;
		this.setVisible(false);
	}
	
	public boolean isCanceled() {
		return this.canceled;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			
			// Builds new profiles from scratch rather than editing the clones, setting for each
			// control its profile id at every tariff index j.
			this.newDayTypes = new DailyProfile[dayTypeControl.length]; 
			DailyProfile dp = null;
			for(int i = 0; i < dayTypeControl.length; i ++){
				this.newDayTypes[i] = new DailyProfile();
				int[] arrayProfiles = this.dayTypeControl[i].getArrayProfileId();
				// A control with no ids yields a default DailyProfile.
				if(arrayProfiles != null)
					for(int j = 0; j < arrayProfiles.length; j ++)
						this.newDayTypes[i].setTariff(j, arrayProfiles[j]);
			}
			
			// Hides without setting canceled, which is how callers tell OK apart from a cancel.
			this.setVisible(false);
		}
		else if ("CANCEL".equals(e.getActionCommand())) {
			this.canceled = true;
			this.setVisible(false);
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent event) {
		// A ButtonGroup change fires a deselect for the old radio and a select for the new one;
		// only the select is acted on.
		if (event.getStateChange()==ItemEvent.DESELECTED)
			return;
		
		if (event.getSource() instanceof JRadioButton)
			try { this.changeActiveTariff(Integer.parseInt(((JRadioButton)event.getSource()).getActionCommand())); } catch (NumberFormatException e) {};
		
		return;
	}
}
