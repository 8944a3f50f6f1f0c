/*
 * Modal Swing dialog that edits a QNAGprsSetupFile for a QNA4Driver across three tabs: access
 * point settings with check boxes that switch FTP and sync on, FTP upload settings, and sync
 * server settings. The constructor fills the controls from the given setup and keeps it as
 * oldSetup, while initDialog builds newSetup from it. Import replaces the shown values from a .GPR
 * file but keeps the same oldSetup as the baseline. OK validates the FTP fields, copies every
 * control into newSetup through isChangedForm and hides the dialog; an unchanged form counts as a
 * cancel. Once the caller's modal wait ends, isCanceled tells whether to use getXMLToSend, which
 * wraps newSetup as Base64 in an XML fragment.
 */
package SelvoVan.Dialogs.Configuration.GSM;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import Dialogs.DateChooser;

import SelvoVan.Base.Drivers.QNA.GSM.QNAGprsSetupFile;
import SelvoVan.Base.Drivers.QNA.QNA4Driver;
import SelvoVan.Base.LanteVel.JTextFieldLimit;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileNameExtensionFilter;

public class GPRSConfigurationDialog extends JDialog implements ActionListener
{
	private CustomJTextField			accessPointServer;
	private CustomJTextField			accessPointUserName;
	private CustomJTextField			ftpServer;
	private CustomJTextField			ftpUserName;
	private CustomJTextField			ftpDate;
	private CustomJTextField			ftpTime;
	private CustomJTextField			ftpCadence;
	private CustomJTextField			syncServer;
	private CustomJTextField			syncServerAlternative;
	private JPasswordField			accessPointPassword;
	private JPasswordField			ftpPassword;
	/**
	 * One check box per entry of files, in the same order. Boxes 0 to 4 map to bits 0 to 4 of the
	 * selected-files mask; the last box is the WAT file, stored through setSelectedWat instead of
	 * the mask.
	 */
	private Vector<JCheckBox>			ftpFiles;
	private JCheckBox				enableFtp;
	private JCheckBox				enableSync;
	private JComboBox				syncTimezones;
	private JButton				importButton;
	private JButton				exportButton;
	private JButton				dateSelectButton;
	private JButton				okButton;
	private JButton				cancelButton;
	private JTabbedPane				tabs;
	/**
	 * Baseline the edits are compared against. It stays the constructor's setup even after an
	 * import, so a form that matches an imported file but not the device setup still counts as
	 * changed.
	 */
	private QNAGprsSetupFile		 	oldSetup;
	/**
	 * Receives the form values in isChangedForm; its buffer is what export writes and what
	 * getXMLToSend encodes.
	 */
	private QNAGprsSetupFile		 	newSetup;
	private QNA4Driver 				driver;
	/**
	 * Shared by import and export as the chooser's starting path; set only after a successful
	 * parse or write.
	 */
	private String					lastPath;
	/**
	 * Stays false unless doCancel runs, which happens on Cancel, Escape, closing the window, or OK
	 * on an unchanged form.
	 */
	private boolean				canceled;
	/**
	 * Indexes fed to getStringFile; their order fixes the order of the check boxes and so the bit
	 * each one maps to.
	 */
	private final int[]				files				= { 0, 1, 2, 3, 4, 5 };
	private final int				DEFAULT_WIDTH		= 400;
	private final int				DEFAULT_HEIGHT   	= 490;
	
	/**
	 * Order matters: initComponents creates the fields that doPanels lays out, and doPanels adds
	 * the three tabs before initDialog calls setEnabledAt on indexes 1 and 2. setBounds after pack
	 * replaces the packed size with DEFAULT_WIDTH by DEFAULT_HEIGHT, centered: on a 1920 by 1080
	 * screen the dialog lands at (760, 295).
	 */
	public GPRSConfigurationDialog( Window parent, QNA4Driver driver, QNAGprsSetupFile setup )
	{
		super( parent );
		setModal( true );
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		setTitle( Language.get( "IDS_20101" ) );
		setMinimumSize( new Dimension( DEFAULT_WIDTH, DEFAULT_HEIGHT ) );
		
		this.driver  = driver;
		this.lastPath = null;
		this.canceled = false;
		
		initComponents();
		doPanels();
		initDialog( setup );
		pack();

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds( ( dim.width - DEFAULT_WIDTH  ) / 2, 
			       ( dim.height - DEFAULT_HEIGHT ) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT );
	}
	
	private void initComponents()
	{
		tabs = new JTabbedPane();
		
		// General controls
		accessPointServer = new CustomJTextField( 25, null );
		accessPointServer.setAllowEmptyValue( true );
		accessPointServer.setRequestFocusEnabled( true );
		
		accessPointUserName = new CustomJTextField( 25, null );
		accessPointUserName.setAllowEmptyValue( true );
		accessPointUserName.setRequestFocusEnabled( true );
		
		accessPointPassword = new JPasswordField();
		accessPointPassword.setDocument( new JTextFieldLimit( 25 ) );
		accessPointPassword.setRequestFocusEnabled( true );
		
		// Accepts only a dotted IPv4 address with each part from 0 to 255, so host names are
		// refused.
		ftpServer = new CustomJTextField( 18, "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$" );
		ftpServer.setErrorMsg( Language.get( "IDS_00868" ) );
		ftpServer.setShowAutoTooltip( true );
		ftpServer.setRequestFocusEnabled( true );

		ftpUserName = new CustomJTextField( 16, null );
		ftpUserName.setAllowEmptyValue( true );
		ftpUserName.setRequestFocusEnabled( true );
		
		ftpPassword = new JPasswordField();
		ftpPassword.setDocument( new JTextFieldLimit( 16 ) );
		ftpPassword.setRequestFocusEnabled( true );
		
		ftpDate   = new CustomJTextField();
		ftpDate.setAllowEmptyValue( true );
		ftpDate.setEditable( false );
		
		// Hours 00 to 23 and minutes are required, seconds optional; isChangedForm appends ":00"
		// when only HH:mm is typed.
		ftpTime   = new CustomJTextField( 8, "^([0-1][0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9]){0,1}$" );
		ftpTime.setErrorMsg( Language.get( "IDS_10078" ) );
		ftpTime.setShowAutoTooltip( true );
		ftpTime.setRequestFocusEnabled( true );
		ftpTime.setEnabled( true );
		
		ftpCadence = new CustomJTextField( 2, 0, 1.0, 24.0 );
		ftpCadence.setShowAutoTooltip( true );
		ftpCadence.setRequestFocusEnabled( true );
		
		syncServer = new CustomJTextField( 40, null );
		syncServer.setAllowEmptyValue( true );
		
		syncServerAlternative = new CustomJTextField( 40, null );
		syncServerAlternative.setAllowEmptyValue( true );
		
		ftpFiles = new Vector<JCheckBox>();
		for( int file : files )
		{
			ftpFiles.add( new JCheckBox( getStringFile( file ) ) );
			ftpFiles.lastElement().setEnabled( true );
		}
		enableFtp = new JCheckBox( Language.get( "IDS_20116" ) );
		enableFtp.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e ) {
				// The guard keeps setEnabledAt away from a tab index that does not exist yet,
				// since this listener is attached before doPanels adds the tabs.
				if( tabs.getTabCount() > 1 )
					tabs.setEnabledAt( 1, ( ( JCheckBox ) e.getSource() ).isSelected() );
			}
		});
		
		enableSync = new JCheckBox( Language.get( "IDS_20117" ) );
		enableSync.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e ) {
				if( tabs.getTabCount() > 2 )
					tabs.setEnabledAt( 2, ( ( JCheckBox ) e.getSource() ).isSelected() );
			}
		});
		// Start unchecked; for a non-null setup initDialog sets the real state once the tabs
		// exist.
		enableFtp.setSelected( false );
		enableSync.setSelected( false );

		// Time zone offsets in quarters of an hour, from -12:00 to +12:00
		syncTimezones = new JComboBox();
		// 97 entries from -48 to +48 quarters; the renderer turns each into hours and minutes, so
		// -48 shows as -12:00 and the default 0 as +00:00.
		for( int value = 0; value <= 96; value++ )
			( ( DefaultComboBoxModel ) syncTimezones.getModel() ).addElement( Integer.valueOf( value - 48 ) );
		syncTimezones.setSelectedItem( Integer.valueOf( 0 ) );
		syncTimezones.setRenderer( new TimeZoneListCellRenderer() );
		
		
		dateSelectButton = new JButton( new ImageIcon( getClass().getResource( "/SelvoVan/resources/UI/calendar.png" ) ) );
		dateSelectButton.setActionCommand( "DATE_SELECT" );
		dateSelectButton.addActionListener( this );
		
		// General buttons
		ImageIcon importIcon = new ImageIcon( getClass().getResource( "/SelvoVan/resources/UI/folder_out.png" ) );
		importButton = new JButton( Language.get( "IDS_34794" ), importIcon );
		importButton.setActionCommand( "IMPORT" );
		importButton.addActionListener( this );
		
		ImageIcon exportIcon = new ImageIcon( getClass().getResource( "/SelvoVan/resources/UI/disk_blue.png" ) );
		exportButton = new JButton( Language.get( "IDS_34795" ), exportIcon );
		exportButton.setActionCommand( "EXPORT" );
		exportButton.addActionListener( this );
		
		// Save buttons
		ImageIcon okIcon = new ImageIcon( getClass().getResource( "/SelvoVan/resources/UI/ok.png" ) );
		okButton = new JButton( Language.get( "IDS_10050" ), okIcon );
		okButton.setActionCommand( "OK" );
		okButton.addActionListener( this );
		
		ImageIcon cancelIcon = new ImageIcon( getClass().getResource( "/SelvoVan/resources/UI/cancel.png" ) );
		cancelButton = new JButton( Language.get( "IDS_10051" ), cancelIcon );
		cancelButton.setActionCommand( "CANCEL" );
		cancelButton.addActionListener( this );
		
		// Enter is also bound to doOK below, so the default button and the key binding both end in
		// the same validation.
		getRootPane().setDefaultButton( okButton );
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				doCancel();
			}
		} );
		
		// Escape key cancels
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke( "ESCAPE" );
		AbstractAction escapeAction = new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				doCancel();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape and Enter work whichever child has focus; both route
		// through doCancel and doOK rather than hiding directly, so canceled and validation stay
		// consistent.
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( escapeKeyStroke, "ESCAPE" );
		getRootPane().getActionMap().put( "ESCAPE", escapeAction );

		// Enter key accepts
		KeyStroke enterKeyStroke = KeyStroke.getKeyStroke( "ENTER" );
		AbstractAction enterAction = new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				doOK();
			}
		};
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( enterKeyStroke, "ENTER" );
		getRootPane().getActionMap().put( "ENTER", enterAction );
		
		// Default FTP start is one hour before now with seconds zeroed, e.g. at 14:37:52 the time
		// box shows 13:37:00. initDialog overwrites it with the setup's start date when the setup
		// is non-null.
		Calendar fromDate = GregorianCalendar.getInstance();
		fromDate.set( Calendar.SECOND, 0 );
		fromDate.add( Calendar.HOUR_OF_DAY, -1 );
		setDateInBoxes( fromDate.getTime() );
	}
	
	/**
	 * Builds the content pane: the tabs above an OK/Cancel row, nested in XCLayout panels with
	 * spacer JPanels on each side. Within this method each XCLayout gets one addSize entry per
	 * component later added, in the same order.
	 */
	private void doPanels()
	{
		JPanel buttonsPanel = null;
		XCLayout gl;

		// Buttons to save or to cancel
		gl = new XCLayout( true );
		gl.addSize( 7 );
		gl.addSize( 40 );
		gl.addSize( 6 );
		gl.addSize( 40 );
		gl.addSize( 7 );
		buttonsPanel = new JPanel();
		buttonsPanel.setOpaque( false );
		buttonsPanel.setLayout( gl );
		buttonsPanel.add( new JPanel() );
		buttonsPanel.add( okButton );
		buttonsPanel.add( new JPanel() );
		buttonsPanel.add( cancelButton );
		buttonsPanel.add( new JPanel() );
	
		// add the different panels
		tabs.addTab( Language.get( "IDS_00825" ), getGeneralPanel() );
		tabs.addTab( Language.get( "IDS_20103" ), getFtpPanel() );
		tabs.addTab( Language.get( "IDS_20108" ), getGprsSyncPanel() );
		
		// tabs + buttons to tabs
		XCLayout tabsLayout = new XCLayout( false );
		tabsLayout.addSize( 100 );
		tabsLayout.addSize( -1 );
		// The button row's height is measured after the row is filled, so its buttons are already
		// in place when Utils_2 reads the panel.
		tabsLayout.addSize( -Utils_2.getPanelHeight( buttonsPanel ) );
		JPanel tabsPanel   = new JPanel( tabsLayout );
		tabsPanel.add( tabs );
		tabsPanel.add( new JPanel() );
		tabsPanel.add( buttonsPanel );
		
		// Center 
		XCLayout centerLayout = new XCLayout( false );
		centerLayout.addSize( -1 );
		centerLayout.addSize( 100 );
		centerLayout.addSize( -1 );
		JPanel centerPanel = new JPanel( centerLayout );
		centerPanel.add( new JPanel() );
		centerPanel.add( tabsPanel );
		centerPanel.add( new JPanel() );
		
		// Center horizontally
		XCLayout contentLayout = new XCLayout( true );
		contentLayout.addSize( -1 );
		contentLayout.addSize( 100 );
		contentLayout.addSize( -1 );
		getContentPane().setLayout( contentLayout );
		getContentPane().add( new JPanel() );
		getContentPane().add( centerPanel );
		getContentPane().add( new JPanel() );
	}
	
	/**
	 * Lays out the access point server, user and password fields in a titled box, followed by the
	 * FTP and sync check boxes and the import/export buttons. Row sizes come from the measured
	 * heights of the labels and fields, taken before they are placed.
	 */
	private JPanel getGeneralPanel()
	{
		JLabel serverLabel   	= new JLabel( Language.get( "IDS_00771" ) );
		JLabel userNameLabel 	= new JLabel( Language.get( "IDS_00900" ) );
		JLabel passwordLabel 	= new JLabel( Language.get( "IDS_00291" ) );
		
		// Import and export buttons
		XCLayout gl = new XCLayout( true );
		gl.addSize( 7 );
		gl.addSize( 40 );
		gl.addSize( 6 );
		gl.addSize( 40 );
		gl.addSize( 7 );
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque( false );
		buttonsPanel.setLayout( gl );
		buttonsPanel.add( new JPanel() );
		buttonsPanel.add( importButton );
		buttonsPanel.add( new JPanel() );
		buttonsPanel.add( exportButton );
		buttonsPanel.add( new JPanel() );
		
		// Form fields
		XCLayout formLayout = new XCLayout( false );
		formLayout.addSize( -Utils_2.getComponentHeight( serverLabel   ) );
		formLayout.addSize( -1 );
		formLayout.addSize( -Utils_2.getComponentHeight( accessPointServer   ) );
		formLayout.addSize( -1 );
		formLayout.addSize( -Utils_2.getComponentHeight( userNameLabel ) );
		formLayout.addSize( -1 );
		formLayout.addSize( -Utils_2.getComponentHeight( accessPointUserName ) );
		formLayout.addSize( -1 );
		formLayout.addSize( -Utils_2.getComponentHeight( passwordLabel ) );
		formLayout.addSize( -1 );
		formLayout.addSize( -Utils_2.getComponentHeight( accessPointPassword ) );
		JPanel formPanel   = new JPanel( formLayout ); 
		
		formPanel.add( serverLabel );
		formPanel.add( new JPanel() );
		formPanel.add( accessPointServer );
		formPanel.add( new JPanel() );
		formPanel.add( userNameLabel );
		formPanel.add( new JPanel() );
		formPanel.add( accessPointUserName );
		formPanel.add( new JPanel() );
		formPanel.add( passwordLabel );
		formPanel.add( new JPanel() );
		formPanel.add( accessPointPassword );

		// Center horizontal
		XCLayout layout_1 = new XCLayout( true );
		layout_1.addSize( -1 );
		layout_1.addSize( 100 );
		layout_1.addSize( -1 );
		JPanel panel_1 = new JPanel( layout_1 );
		panel_1.setBorder( BorderFactory.createTitledBorder( Language.get( "IDS_20102" ) ) );
		panel_1.add( new JPanel() );
		panel_1.add( formPanel );
		panel_1.add( new JPanel() );
		
		XCLayout layout_2 = new XCLayout( false );
		layout_2.addSize( -Utils_2.getPanelHeight( panel_1 ) );
		layout_2.addSize( -5 );
		layout_2.addSize( -Utils_2.getComponentHeight( enableFtp  ) );
		layout_2.addSize( -1 );
		layout_2.addSize( -Utils_2.getComponentHeight( enableSync ) );
		layout_2.addSize( -1 );
		layout_2.addSize( 100 );
		layout_2.addSize( -Utils_2.getPanelHeight( buttonsPanel ) );
		layout_2.addSize( -1 );
		JPanel panel_2 = new JPanel( layout_2 );
			
		panel_2.add( panel_1 );
		panel_2.add(  new JPanel() );
		panel_2.add( enableFtp );
		panel_2.add( new JPanel() );
		panel_2.add( enableSync );
		panel_2.add( new JPanel() );
		panel_2.add( new JPanel() );
		panel_2.add( buttonsPanel );
		panel_2.add( new JPanel() );
		
		
		// Center Center
		XCLayout layout_3 = new XCLayout( true );
		layout_3.addSize( -1 );
		layout_3.addSize( 100 );
		layout_3.addSize( -1 );
		JPanel panel_3 = new JPanel( layout_3 );
		panel_3.add( new JPanel() );
		panel_3.add( panel_2 );
		panel_3.add( new JPanel() );
		
		return panel_3;
	}
	
	/**
	 * Lays out the FTP tab: server, user and password fields, the date box with its calendar
	 * button next to the time box, the cadence field, and the titled box of file check boxes.
	 */
	private JPanel getFtpPanel()
	{
		// labels
		JLabel serverLabel   	= new JLabel( Language.get( "IDS_00771" ) );
		JLabel userNameLabel 	= new JLabel( Language.get( "IDS_00900" ) );
		JLabel passwordLabel 	= new JLabel( Language.get( "IDS_00291" ) );
		JLabel timeLabel     = new JLabel( Language.get( "IDS_20104" ) );
		JLabel cadenceLabel  = new JLabel( Language.get( "IDS_20106" ) );
		// Never added to a panel; it exists only so its measured height sets the row size of each
		// file check box below.
		JLabel textLabel	 = new JLabel( "|@#~\u00A1\u00BF?!QWERTY" );
		
		JPanel savedPanel;
		
		// dateTime box
		XCLayout gl = new XCLayout( true );
		gl.addSize( 50 );
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentWidth( dateSelectButton ) );
		gl.addSize( -1 );
		gl.addSize( 50 );		
		
		JPanel panel_1 = new JPanel( gl );
		panel_1.setLayout( gl );
		panel_1.add( ftpDate );
		panel_1.add( new JPanel() );
		panel_1.add( dateSelectButton );
		panel_1.add( new JPanel() );
		panel_1.add( ftpTime );
		
		// files panel
		int vSpacerHeight = Utils_2.getComponentHeight( textLabel );
		XCLayout savedLayout = new XCLayout( false );
		// For the 6 files this yields 6 rows with 5 spacers between them and a trailing spacer, 12
		// entries in all; the next loop adds components in exactly that sequence.
		for( int file = 0 ; file < ftpFiles.size(); file++ )
		{
			if (file > 0)
				savedLayout.addSize( -1 );
			savedLayout.addSize( -vSpacerHeight );
		}
		savedLayout.addSize( -1 );
		
		savedPanel = new JPanel( savedLayout );
		savedPanel.setBorder( BorderFactory.createTitledBorder( Language.get( "IDS_20105" ) ) );
		for( int file = 0 ; file < ftpFiles.size(); file++ )
		{
			if( file > 0 )
				savedPanel.add( new JPanel() );
			savedPanel.add( ftpFiles.get( file ) );
		}
		savedPanel.add( new JPanel() );
		
		// Form fields
		gl = new XCLayout( false );
		gl.addSize( -Utils_2.getComponentHeight( serverLabel   ) ); // Server group
		gl.addSize( -1 ); 
		gl.addSize( -Utils_2.getComponentHeight( ftpServer      ) );
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( userNameLabel  ) ); // userName group
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( ftpUserName    ) );
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( passwordLabel  ) ); // Password group
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( ftpPassword    ) );

		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( timeLabel ) ); // Time label
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getPanelHeight( panel_1 ) );     // dateTime group
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( cadenceLabel  ) ); // Cadence group
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( ftpCadence    ) );
		
		gl.addSize( -3 );
		
		gl.addSize( 100 ); // savedSuffix group
		
		gl.addSize( -1 );
		
		JPanel formPanel   = new JPanel( gl );
		formPanel.add( serverLabel  ); // Server group
		formPanel.add( new JPanel() );
		formPanel.add( ftpServer     );
		formPanel.add( new JPanel() );
		formPanel.add( userNameLabel ); // userName group
		formPanel.add( new JPanel() );
		formPanel.add( ftpUserName   );
		formPanel.add( new JPanel() );
		formPanel.add( passwordLabel ); // Password group
		formPanel.add( new JPanel() );
		formPanel.add( ftpPassword   );
		formPanel.add( new JPanel() );
		formPanel.add( timeLabel );
		formPanel.add( new JPanel() );
		formPanel.add( panel_1  ); // dateTime group
		formPanel.add( new JPanel() );
		formPanel.add( cadenceLabel  ); // Cadence group
		formPanel.add( new JPanel() );
		formPanel.add( ftpCadence   );
		formPanel.add( new JPanel() ); // WhiteSpace
		formPanel.add( savedPanel ); // savedSuffix group
		formPanel.add( new JPanel() );

		// Center horizontal
		XCLayout layout_3 = new XCLayout( true );
		layout_3.addSize( -1 );
		layout_3.addSize( 100 );
		layout_3.addSize( -1 );
		JPanel panel_3 = new JPanel( layout_3 );
		panel_3.add( new JPanel() );
		panel_3.add( formPanel );
		panel_3.add( new JPanel() );
		return panel_3;
	}
	
	/**
	 * Lays out the sync tab: main and alternative server fields and the time zone combo, with a
	 * spacer size for every component added.
	 */
	private JPanel getGprsSyncPanel()
	{
		JLabel syncServerLabel   	= new JLabel( Language.get( "IDS_20109" ) );
		JLabel syncServerAlternativeLabel   	= new JLabel( Language.get( "IDS_20110" ) );
		JLabel syncServerTimeZoneLabel   	= new JLabel( Language.get( "IDS_10187" ) + " (GMT)" );
		
		// Form fields
		XCLayout gl = new XCLayout( false );
		gl.addSize( -Utils_2.getComponentHeight( syncServerLabel   ) );
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( syncServer   ) );
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( syncServerAlternativeLabel   ) );
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( syncServerAlternative   ) );
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( syncServerTimeZoneLabel ) );
		gl.addSize( -1 );
		gl.addSize( -Utils_2.getComponentHeight( syncTimezones ) );
		gl.addSize( -1 );

		JPanel formPanel   = new JPanel( gl );
		formPanel.add( syncServerLabel        );
		formPanel.add( new JPanel() ); 
		formPanel.add( syncServer    );
		formPanel.add( new JPanel() );
		formPanel.add( syncServerAlternativeLabel );
		formPanel.add( new JPanel() );
		formPanel.add( syncServerAlternative   );
		formPanel.add( new JPanel() );
		
		// Time zone
		formPanel.add( syncServerTimeZoneLabel  );
		formPanel.add( new JPanel() ); 
		formPanel.add( syncTimezones );
		formPanel.add( new JPanel() ); 

		// Center horizontal
		XCLayout layout_1 = new XCLayout( true );
		layout_1.addSize( -1 );
		layout_1.addSize( 100 );
		layout_1.addSize( -1 );
		JPanel panel_1 = new JPanel( layout_1 );
		panel_1.add( new JPanel() );
		panel_1.add( formPanel );
		panel_1.add( new JPanel() );
		 
		return panel_1;
	}
	
	/**
	 * The formatted text is split on its one space: the first part, dd/MM/yy, goes to the
	 * read-only date box, the second, HH:mm:ss, to the time box. validateDocument is called right
	 * after each setText, before isValidForm later reads isValidated.
	 */
	private void setDateInBoxes( Date date )
	{
		String data = Utils_2.getStringDate( date, "dd/MM/yy HH:mm:ss" );
		ftpDate.setText( data.split( " " )[ 0 ] );
		ftpDate.validateDocument();
		ftpTime.setText( data.split( " " )[ 1 ] );
		ftpTime.validateDocument();
	}
	
	/**
	 * Maps an index from files to the localized label of its three-letter code; any index outside
	 * 0 to 5 gives null.
	 */
	private String getStringFile( int file )
	{
		String sigla = null;
		
		switch( file )
		{
			case 0:
				sigla = "STD";
				break;
			case 1:
				sigla = "EVE";
				break;
			case 2:
				sigla = "EVQ";
				break;
			case 3:
				sigla = "H24";
				break;
			case 4:
				sigla = "STP";
				break;
			case 5:
				sigla = "WAT";
				break;
			default:
				break;
		}
		// replaceAll substitutes every "%s" in the localized text; the codes contain no "$" or
		// backslash, so they are inserted literally.
		return sigla == null ? null : Language.get( "IDS_20107" ).replaceAll( "%s", sigla );
	}
	
	/**
	 * Hiding the modal dialog is what returns control to the caller that showed it; the caller
	 * then reads isCanceled.
	 */
	private void doCancel()
	{
		canceled = true;
		setVisible( false );
	}
	
	/**
	 * An invalid form keeps the dialog open with focus on the faulty field. A form equal to
	 * oldSetup is treated as a cancel, so isCanceled is true even though OK was pressed; only a
	 * changed, valid form hides with canceled false.
	 */
	private void doOK()
	{
		if( newSetup == null )
			return;
		if( !isValidForm() )
			return;
		if( !isChangedForm() )
		{
			doCancel();
			return;
		}
		setVisible( false );
	}
	
	/**
	 * Only the FTP fields are checked, and only while FTP is enabled; access point and sync fields
	 * pass whatever their text. The first failure in the order server, time, cadence switches to
	 * tab 1, focuses that field and stops.
	 */
	private boolean isValidForm()
	{
		if( enableFtp.isSelected() )
		{
			if( !ftpServer.isValidated() )
			{
				tabs.setSelectedIndex( 1 );
				ftpServer.requestFocus();
				return false;
			}
			if( !ftpTime.isValidated() )
			{
				tabs.setSelectedIndex( 1 );
				ftpTime.requestFocus();
				return false;
			}
			if( !ftpCadence.isValidated() )
			{
				tabs.setSelectedIndex( 1 );
				ftpCadence.requestFocus();
				return false;
			}
		}		
		return true;
	}
	
	/**
	 * Not a pure check: it writes every control into newSetup and refreshes its buffer before
	 * comparing, and exportFile relies on that side effect. FTP and sync fields are written only
	 * while their check box is on; otherwise newSetup keeps the values it was built with.
	 */
	private boolean isChangedForm()
	{
		newSetup.setAccessPointServer( accessPointServer.getText() );
		newSetup.setAccessPointUserName( accessPointUserName.getText() );
		newSetup.setAccessPointPassword( String.valueOf( accessPointPassword.getPassword() ) );
		
		newSetup.setEnabledFtp( enableFtp.isSelected() );
		if( enableFtp.isSelected() )
		{
			newSetup.setFtpServer( ftpServer.getText() );
			newSetup.setFtpUserName( ftpUserName.getText() );
			newSetup.setFtpPassword( String.valueOf( ftpPassword.getPassword() ) );
			// parseInt runs only after isValidForm has accepted ftpCadence, which both callers do
			// first.
			newSetup.setCadence( Integer.parseInt( ftpCadence.getText() ) );
		
			// The last check box (WAT) is stored separately
			int selectedFiles = 0;
			// The loop stops one short of the last box, so only boxes 0 to 4 reach the mask.
			// Example: STD (bit 0) and H24 (bit 3) checked give 1 | 8 = 0x09.
			for( int f = 0; f < ftpFiles.size() - 1; f++ )
				selectedFiles |= ( ftpFiles.get( f ).isSelected() ? 1 : 0 ) << f;
			newSetup.setSelectedFiles( selectedFiles );
			
			// When the setup has no WAT support, the WAT flag in newSetup is left as it was.
			if( newSetup.isSupportWatt() )
				newSetup.setSelectedWat( ftpFiles.lastElement().isSelected() );
		
			Date date = null;
			try
			{
				// A time typed without seconds gets ":00". Text that still does not match this
				// pattern ends up in the catch. The current time is stored instead, and the error is only
				// printed.
				String time = ftpTime.getText();
				if( time.length() == 5 )
					time += ":00";
				date = new SimpleDateFormat( "dd/MM/yy HH:mm:ss" ).parse( ftpDate.getText() + " " + time );
			}
			catch( ParseException e )
			{
				date = Calendar.getInstance().getTime();
				System.out.println( getClass() + " : " + e.getMessage() );
			}
			newSetup.setFilesDateBegin( date );
		}
		// The sync flag is always written, but server, alternative server and time zone only when
		// sync is checked.
		newSetup.setEnabledSync( enableSync.isSelected() );
		if( enableSync.isSelected() )
		{
			newSetup.setIP1( syncServer.getText() );
			newSetup.setIP2( syncServerAlternative.getText() );
			newSetup.setTimeZone( ( Integer ) syncTimezones.getSelectedItem() );
			
			// Ports and default servers are kept from the original setup
			if( oldSetup != null )
			{
				newSetup.setPort1 (oldSetup.getPort1() );
				newSetup.setPort2 (oldSetup.getPort2()  );
				
				newSetup.setDefaultIP1 ( oldSetup.getDefaultIP1() );
				newSetup.setDefaultPort1( oldSetup.getDefaultPort1() );
				newSetup.setDefaultIP2 ( oldSetup.getDefaultIP2() );
				newSetup.setDefaultPort2( oldSetup.getDefaultPort2() );		
			}
		}
		// The buffer is rebuilt before the comparison and before any export, so both see the
		// values just written.
		newSetup.updateBufferData();
	
		return !newSetup.equals( oldSetup );
	}
	
	/**
	 * At construction the one setup is the data source, the baseline and the shown values at once,
	 * which always passes the guard in the three-argument form.
	 */
	private void initDialog( QNAGprsSetupFile setup )
	{
		initDialog( setup, setup, setup );
	}
	
	private void initDialog( QNAGprsSetupFile setup, QNAGprsSetupFile oldSetup, QNAGprsSetupFile whatSetup )
	{
		// Proceeds only when whatSetup is the same object as setup or as oldSetup; importFile
		// passes the imported setup as both setup and whatSetup.
		if( ( setup != whatSetup ) && ( oldSetup != whatSetup ) )
			return;
		
		this.oldSetup = oldSetup;
		// A fresh newSetup is built from setup every time this runs, so an import discards earlier
		// edits held in newSetup. Without a driver the WAT flag passed is false.
		newSetup = new QNAGprsSetupFile( setup, driver == null ? false : driver.hasWatFile() );
		
		if( whatSetup != null )
		{
			accessPointServer.setText( whatSetup.getAccessPointServer() );
			accessPointUserName.setText( whatSetup.getAccessPointUserName() );
			accessPointPassword.setText( whatSetup.getAccessPointPassword() );
			
			ftpServer.setText( whatSetup.getFtpServer() );
			ftpUserName.setText( whatSetup.getFtpUserName() );
			ftpPassword.setText( whatSetup.getFtpPassword() );
			ftpCadence.setText( String.valueOf( whatSetup.getCadence() ) );
			
			// When the setup has no sync support the check box is disabled but keeps its current
			// state, and tab 2 follows that state.
			if( whatSetup.isSupportSync() )
			{
				enableSync.setEnabled( true );
				enableSync.setSelected( whatSetup.isEnabledSync() );
				tabs.setEnabledAt( 2, enableSync.isSelected() );
				syncServer.setText( whatSetup.getIP1() );
				syncServerAlternative.setText( whatSetup.getIP2() );
				syncTimezones.setSelectedItem( whatSetup.getTimeZone() );
			}
			else
			{
				enableSync.setEnabled( false );
				tabs.setEnabledAt( 2, enableSync.isSelected() );
			}	
			
			
			// Replaces the default start time set in initComponents with the setup's own start
			// date.
			setDateInBoxes( whatSetup.getFilesDateBegin() );
			
			// SETUP_TYPE_0 forces FTP on and locks the check box, keeping tab 1 always enabled.
			if( whatSetup.getSetupType() == QNAGprsSetupFile.SETUP_TYPE_0 )
			{
				enableFtp.setSelected( true );
				enableFtp.setEnabled ( false );
				tabs.setEnabledAt( 1, true );
			}
			else
			{
				enableFtp.setEnabled( true );
				enableFtp.setSelected( whatSetup.isEnabledFtp() );
				tabs.setEnabledAt( 1, enableFtp.isSelected() );
			}
			
			int selectedFiles = whatSetup.getSelectedFiles();
			
			// Box i takes bit i of the mask for i from 0 to 4; the WAT box has no case, so it
			// starts unchecked and is set just below only when WAT is supported.
			for( int i = 0; i < ftpFiles.size(); i++ )
			{
				boolean flag = false;
				switch( i )
				{
					case 0: flag = ( selectedFiles & 0x01 ) != 0; break;
					case 1: flag = ( selectedFiles & 0x02 ) != 0; break;
					case 2: flag = ( selectedFiles & 0x04 ) != 0; break;
					case 3: flag = ( selectedFiles & 0x08 ) != 0; break;
					case 4: flag = ( selectedFiles & 0x10 ) != 0; break;
				}
				ftpFiles.get( i ).setSelected( flag );
			}
			ftpFiles.lastElement().setEnabled( whatSetup.isSupportWatt() );
			if( ftpFiles.lastElement().isEnabled() )
				ftpFiles.lastElement().setSelected( whatSetup.isSelectedWat() );
		}
		else
		{
			// With no setup, both check boxes are cleared and both tab 1 and tab 2 end up
			// disabled, since each setEnabledAt receives false.
			enableSync.setSelected( false );
			tabs.setEnabledAt( 1, enableSync.isSelected() );
			enableFtp.setSelected( false );
			tabs.setEnabledAt( 2, enableFtp.isSelected() );
		}
	}
	
	/**
	 * Loads a .GPR file into the form without touching oldSetup, so the import counts as a change
	 * against the device setup. Every failure shows the same warning naming the chosen file and
	 * leaves the form as it was.
	 */
	private void importFile()
	{
		String extension = "GPR";
		JFileChooser jf = lastPath != null ? new JFileChooser( lastPath ) : new JFileChooser();
		jf.setFileFilter( new FileNameExtensionFilter( extension, extension ) );

		if( jf.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION )
			return;
		
		File file = new File( jf.getSelectedFile().getAbsolutePath() );
		if( !file.exists() )
			return;

		// replace is literal and matches only an upper-case "%S" in the localized text.
		String msg = Language.get( "IDS_35163" ).replace( "%S", jf.getSelectedFile().getName() );
		// The check is case-sensitive and only needs ".GPR" somewhere in the name: "site.gpr" is
		// refused, while "site.GPR" passes.
		if( jf.getSelectedFile().getName().lastIndexOf( "." + extension ) < 0 )
		{
			JOptionPane.showMessageDialog( this, msg, Language.get( "IDS_34794" ), JOptionPane.WARNING_MESSAGE );
			return;
		}

		FileInputStream in = null;
		try
		{
			in = new FileInputStream( file );
			byte[] buffer = Utils_2.getByteArrayFromFile( in );
			
			QNAGprsSetupFile importedSetup = new QNAGprsSetupFile( driver == null ? false : driver.hasWatFile() );
			// The whole file is read into memory first; only a successful parse reaches initDialog
			// and moves lastPath to this file.
			if( importedSetup.parseData( buffer, buffer.length ) )
			{
				initDialog( importedSetup, oldSetup, importedSetup );
				lastPath = jf.getSelectedFile().getAbsolutePath();
			}
			else
				JOptionPane.showMessageDialog( this, msg, Language.get( "IDS_34794" ), JOptionPane.WARNING_MESSAGE );
		}
		catch( FileNotFoundException e )
		{
			System.out.println( getClass() + " : " + e.getMessage() );
			JOptionPane.showMessageDialog( this, msg, Language.get( "IDS_34794" ), JOptionPane.WARNING_MESSAGE );
		}
		catch( IOException e )
		{
			System.out.println( getClass() + " : " + e.getMessage() );
			JOptionPane.showMessageDialog( this, msg, Language.get( "IDS_34794" ), JOptionPane.WARNING_MESSAGE );
		}
		finally
		{
			try
			{
				if( in != null )
					in.close();
			}
			catch( IOException e )
			{
				System.out.println( getClass() + " : " + e.getMessage() );
			}
		}
	}
	
	/**
	 * The form is validated and copied into newSetup before the save chooser opens, so an invalid
	 * form never prompts for a path and the written bytes always match the current controls.
	 */
	private void exportFile()
	{
		String extension = "GPR";
		// JFileChooser with a null path starts in the user's default directory, which covers the
		// first export.
		JFileChooser jf = new JFileChooser( lastPath );
		jf.setFileFilter( new FileNameExtensionFilter( extension, extension ) );
	
		if( !isValidForm() )
			return;
		
		// The boolean result is ignored: the call is made only to fill newSetup and rebuild its
		// buffer, so even an unchanged form is exported.
		isChangedForm();
		if( jf.showSaveDialog( this ) != JFileChooser.APPROVE_OPTION )
			return;

		String path = jf.getSelectedFile().getAbsolutePath();
		// The extension is appended when ".GPR" is not in the path, e.g. "backup" is saved as
		// "backup.GPR".
		if( path.lastIndexOf( "." + extension ) < 0 )
			path += "." + extension;
		FileOutputStream out = null;
		File file = new File( path );
		if( file.exists() )
		{
			// Only NO_OPTION keeps the existing file. Any other result, including closing the
			// prompt, goes on to overwrite it.
			if( JOptionPane.showConfirmDialog( this, Language.get( "IDS_10202" ), Language.get( "IDS_34794" ), JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION )
				return;
		}

		try
		{
			out = new FileOutputStream( file );
			out.write( newSetup.getDataBuffer() );
			// lastPath takes the chooser's path as selected, without the appended extension.
			lastPath = jf.getSelectedFile().getAbsolutePath();
		}
		catch( FileNotFoundException e )
		{
			System.out.println( getClass() + " : " + e.getMessage() );
			JOptionPane.showMessageDialog( this, e.getMessage(), Language.get( "IDS_34795" ), JOptionPane.ERROR_MESSAGE );
		}
		catch( IOException e )
		{
			System.out.println( getClass() + " : " + e.getMessage() );
			JOptionPane.showMessageDialog( this, e.getMessage(), Language.get( "IDS_34795" ), JOptionPane.ERROR_MESSAGE );
		}
		finally
		{
			try
			{
				if( out != null )
					out.close();
			}
			catch( IOException e )
			{
				System.out.println( getClass() + " : " + e.getMessage() );
			}
		}
	}
	
	public boolean isCanceled()
	{
		return canceled;
	}
	
	/**
	 * Reflects newSetup as of the last isChangedForm call, so it holds the edited values only
	 * after OK on a changed form or an export.
	 */
	public String getXMLToSend()
	{
		String xml = "";
		xml += "<deviceCfg>";
		xml += "<gprs>";
		xml += "<gprsSetupFile>" + newSetup.toBase64() + "</gprsSetupFile>";
		xml += "</gprs>";
		xml += "</deviceCfg>";
		
		return xml;
	}
	
	public void actionPerformed( ActionEvent e )
	{
		Point point;
		String action = e.getActionCommand();
		// indexOf equal to 0 means the command starts with DATE_SELECT; the other commands below
		// need an exact match.
		if( action.indexOf( "DATE_SELECT" ) == 0 )
		{
			String data[] = ftpDate.getText().split( "/" );
			Calendar selected = GregorianCalendar.getInstance(), avaibleFrom = GregorianCalendar.getInstance();
			avaibleFrom.setTime( selected.getTime() );
			
			// Century prefix for the two-digit year in the date box
			int year = ( selected.get( Calendar.YEAR ) / 100 );
			
			// The box holds dd/MM/yy, so part 0 is the day, part 1 the month (shifted to
			// Calendar's zero-based months) and part 2 the two-digit year. The century prefix is
			// joined as text, not added, and the joined string is parsed as the full year.
			selected.set( Calendar.DAY_OF_MONTH, Integer.valueOf( data[ 0 ] ) );
			selected.set( Calendar.MONTH, Integer.valueOf( data[ 1 ] ) - 1 );
			selected.set( Calendar.YEAR , Integer.valueOf( year + data[ 2 ] ) );

			// Both calendars start at the same instant with the same time of day, so this clamp
			// only moves a day before today up to today's date before the chooser preselects it.
			if( selected.before( avaibleFrom ) )
			{
				selected.set( Calendar.DAY_OF_MONTH, avaibleFrom.get( Calendar.DAY_OF_MONTH ) );
				selected.set( Calendar.MONTH, avaibleFrom.get( Calendar.MONTH ) );
				selected.set( Calendar.YEAR , avaibleFrom.get( Calendar.YEAR  ) );
			}
			
			// The chooser opens with its bottom edge at the button's top, directly above the
			// calendar button.
			point = ( ( JButton ) e.getSource() ).getLocationOnScreen();
			DateChooser dialog = new DateChooser( this, Language.get( "IDS_10072" ) );
			dialog.pack();
			dialog.setResizable( false );
			dialog.select( selected.getTime() );
			dialog.setLocation( point.x, point.y - dialog.getSize().height );
			dialog.setVisible( true );
			if( dialog.okSelected )
			{
				// The chosen date is converted from milliseconds to seconds for
				// Circontrol.formatDate; only the date box changes, the time box keeps its text.
				double ts = dialog.getDate().getTimeInMillis() / 1000.0;
				ftpDate.setText( Circontrol.formatDate( ts, true, false, DateFormat.SHORT, DateFormat.MEDIUM, -1 ) );
			}
		}
		else if( "IMPORT".equals( action ) )
			importFile();
		else if( "EXPORT".equals( action ) )
			exportFile();
		else if( "OK".equals( action ) )
			doOK();
		else if( "CANCEL".equals( action ) )
			doCancel();
	}

	/**
	 * Renders a time zone offset given in quarters of an hour as +HH:MM.
	 */
	private class TimeZoneListCellRenderer implements ListCellRenderer
	{	
		/**
		 * Delegate that draws the cell; this class only swaps the Integer for its formatted text.
		 */
		protected DefaultListCellRenderer defaultRenderer;

		public TimeZoneListCellRenderer()
		{
			defaultRenderer = new DefaultListCellRenderer();
		}
		public Component getListCellRendererComponent( JList list, 
								 Object value, int index, 
								 boolean isSelected, boolean cellHasFocus )
		{
			// Anything that is not an Integer, such as null, reaches the default renderer
			// unchanged.
			if( value instanceof Integer )
			{
				// Quarters become hours, and the fractional part times 60 gives the minutes: -14
				// is -3.5, so hours 3 and minutes 30, shown as "-03:30". The sign comes from
				// realValue, so 0 shows as "+00:00".
				double realValue = ( Integer ) value / 4.0;
				int hours   = ( int ) Math.abs( realValue );
				int minutes = ( int ) ( 60.0 * ( Math.abs( realValue ) - Math.abs( hours ) ) );
				
				String v = new String();
				v += ( realValue < 0 ? "-" : "+" );
				v += ( hours < 10 ? "0" + hours : hours );
				v += ":";
				v += ( minutes < 10 ? "0" + minutes : minutes );
				
				value = v;
			}
			return ( JLabel ) defaultRenderer.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
		}
	}
}
