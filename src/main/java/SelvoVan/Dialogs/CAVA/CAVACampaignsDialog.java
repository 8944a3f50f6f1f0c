/*
 * A modal dialog that lists ten campaigns, each in a read-only name field with an edit button
 * beside it. It works on private copies of the caller's Campaign objects. An edit button opens
 * ConfigCampaignDialog for that one campaign and, unless that dialog was cancelled, shows the
 * returned name in the field. OK writes every field's text back into the copies. Cancel, Esc and
 * closing the window set the cancelled flag instead. After setVisible returns, the caller checks
 * isCancelled and then reads getCampaigns.
 */
package SelvoVan.Dialogs.CAVA;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.Campaign;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CAVACampaignsDialog extends JDialog implements ActionListener {

	/**
	 * Holds one field per campaign, where index i matches campaigns.get(i); an edit changes the
	 * text, and OK reads it back.
	 */
	private Vector<JTextField> campaignsTexts;
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * Only doCancel sets this, so it stays false when the dialog is closed with OK.
	 */
	private boolean cancelled;
	/**
	 * Holds copies made in the constructor; this dialog never writes to the caller's Campaign
	 * objects.
	 */
	private Vector<Campaign> campaigns;
	
	public static final int DEFAULT_WIDTH=600;
	public static final int DEFAULT_HEIGHT=450;
	
	/**
	 * The constructor reads campaigns.get(0..9), so the vector passed in needs at least this many
	 * entries, or get throws ArrayIndexOutOfBoundsException.
	 */
	private final int NUM_CAMPAIGNS=10;
	
/**
 * Dialog for campaigns configuration
 * @param parent
 * @param campaigns
 */
	public CAVACampaignsDialog(Window parent, Vector<Campaign> campaigns) {
		super(parent);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setTitle(Language.get("IDS_20052"));
		cancelled=false;
		
		//Copy original campaigns
		this.campaigns=new Vector<Campaign>();
		// Only the number and the name are carried into each copy.
		for (Campaign campaign: campaigns) {
			this.campaigns.add(new Campaign(campaign.getNum(), campaign.getName()));
		}
		
		// initComponents must run first, because doPanels adds the fields and buttons it creates.
		initComponents();
		doPanels();
		
		pack();
		
		//Resize & center dialog window
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		
		// Replaces the packed size and centres the dialog: on a 1920x1080 screen
		// x=(1920-600)/2=660 and y=(1080-450)/2=315.
		setBounds((d.width-DEFAULT_WIDTH)/2, (d.height-DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	private void initComponents() {
		
		campaignsTexts=new Vector<JTextField>(NUM_CAMPAIGNS);
		for (int i=0;i<NUM_CAMPAIGNS;i++) {
			campaignsTexts.add(new JTextField(campaigns.get(i).getName()));
			// The name cannot be typed here; it changes only through the edit button's dialog.
			campaignsTexts.lastElement().setEditable(false);
		}
		
		okButton=new JButton(Language.get("IDS_00311"), 
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		cancelButton=new JButton(Language.get("IDS_00312"), 
				new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		//Set OK as default button
		getRootPane().setDefaultButton(okButton);
		
		// Closing from the title bar counts as a cancel, so isCancelled is true afterwards.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				doCancel();
			}
		});

		//Registra il tasto ESC come tasto di uscita
		KeyStroke keyStroke=KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction=new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				doCancel();
			}
		};
		
		// WHEN_IN_FOCUSED_WINDOW makes Esc cancel no matter which child has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		return;
	}
	
	private void doPanels() {
		
		// Row height is measured on a throwaway button with the same icon, so each campaign row is
		// tall enough for its edit button.
		double maxH=Utils_2.getComponentHeight(
				new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/CAVA/form_edit.png"))));		
		
		/* Outer panel constraints */
		XCLayout outerConstraints=new XCLayout(false);
		
		// Each campaign adds two sizes, a spacer and its row, and one more is added after the
		// loop: 10*2+1=21 sizes for the 21 components added below in the same order.
		for (int i=0;i<NUM_CAMPAIGNS;i++) {
			outerConstraints.addSize(-1.0);
			outerConstraints.addSize(-maxH);
		}
		
		outerConstraints.addSize(-3.0);
		
		JButton selCampButton=null;
		
		/* Outer panel */
		JPanel outerPanel=new JPanel(outerConstraints);
		
		for (int i=0;i<NUM_CAMPAIGNS;i++) {
			
			outerPanel.add(new JPanel());
			
			XCLayout lineConstraints=new XCLayout(true);
			lineConstraints.addSize(-5.0);
			lineConstraints.addSize(-1.0);
			lineConstraints.addSize(80.0);
			lineConstraints.addSize(-1.0);
			lineConstraints.addSize(20.0);
			
			selCampButton=new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/CAVA/form_edit.png")));
			// The row index travels in the command string and is parsed back in actionPerformed.
			selCampButton.setActionCommand("SELCAMP_"+i);
			selCampButton.addActionListener(this);
			
			/* Single campaign line */
			JPanel lineOfCampaign=new JPanel(lineConstraints);
			lineOfCampaign.add(new JLabel(i+"-"));
			lineOfCampaign.add(new JPanel());
			lineOfCampaign.add(campaignsTexts.get(i));
			lineOfCampaign.add(new JPanel());
			lineOfCampaign.add(selCampButton);
			
			outerPanel.add(lineOfCampaign);
		}
		
		outerPanel.add(new JPanel());
		
		/* Central panel constraints */
		XCLayout centralPanelConstraints=new XCLayout(true);
		
		centralPanelConstraints.addSize(-1.0);
		centralPanelConstraints.addSize(100);
		centralPanelConstraints.addSize(-1.0);
		
		/* Central panel */
		JPanel centralPanel=new JPanel(centralPanelConstraints);
		
		centralPanel.add(new JPanel());
		centralPanel.add(outerPanel);
		centralPanel.add(new JPanel());
		
		/* Control panel constraints */
		XCLayout controlPanelConstraints=new XCLayout(true);
		
		controlPanelConstraints.addSize(-10.0);
		controlPanelConstraints.addSize(50.0);
		controlPanelConstraints.addSize(-1.0);
		controlPanelConstraints.addSize(50.0);
		controlPanelConstraints.addSize(-10.0);
		
		/* Control panel */
		JPanel controlPanel=new JPanel(controlPanelConstraints);
		
		controlPanel.add(new JPanel());
		controlPanel.add(okButton);
		controlPanel.add(new JPanel());
		controlPanel.add(cancelButton);
		controlPanel.add(new JPanel());
		
		/* Root content panel constraints */
		XCLayout contentPaneConstraints=new XCLayout(false);
		
		contentPaneConstraints.addSize(-1.0);
		contentPaneConstraints.addSize(100.0);
		contentPaneConstraints.addSize(-1.0);
		contentPaneConstraints.addSize(-Utils_2.getComponentHeight(controlPanel));
		contentPaneConstraints.addSize(-1.0);
		
		/* Set Root content panel constraints */
		getContentPane().setLayout(contentPaneConstraints);
		
		getContentPane().add(new JPanel());
		getContentPane().add(centralPanel);
		getContentPane().add(new JPanel());
		getContentPane().add(controlPanel);
		getContentPane().add(new JPanel());
	}
	
	private void doCancel() {
		
		cancelled=true;
		setVisible(false);
		
		return;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public Vector<Campaign> getCampaigns() {
		return campaigns;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		String cmd=event.getActionCommand();
		
		if (cmd.indexOf("SELCAMP_")==0) {
			
			/* Select and configure a campaign */
			int idCamp=Integer.valueOf(cmd.substring("SELCAMP_".length()));
			
	        /* Configuration panel for campaign parameters */
	        ConfigCampaignDialog ccd=new ConfigCampaignDialog(this, campaigns.get(idCamp));
	        ccd.setVisible(true);
	        
	        /* Cancelled ? */
	        if (!ccd.isCancelled()) {
	        	campaignsTexts.get(idCamp).setText(ccd.getCampaign().getName());
	        }
	        
	        ccd.dispose(); ccd=null;
	        
		} else if ("OK".equals(cmd)) {
			/* OK */
			
			//Update campaigns data (name)
			for (int i=0;i<NUM_CAMPAIGNS;i++) {
				// Pushes every field into the copies; the caller sees them through getCampaigns
				// when isCancelled is false.
				campaigns.get(i).setName(campaignsTexts.get(i).getText());
			}
			
			setVisible(false);
		
		} else if ("CANCEL".equals(event.getActionCommand())) {
			/* Cancel action */
			doCancel();
		}
		
		return;
	}
	
}
