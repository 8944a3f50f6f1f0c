/*
 * Modal Swing dialog that edits a working copy of a RequestParameters. The copy holds the
 * connection address (IP and port, absent when embedded), a device id, and a time period with
 * from/to date and hour fields. The constructor clones the input, builds the widgets, lays them
 * out and then loads the copy's values into them. The period combo drives getDateIntervals and
 * changeDates, which rewrite the date fields and store the period type. The search button chains
 * AddressSelectionDialog and DevicesSelectionDialog to pick a device, while OK checks every field
 * in turn, writes the result into the copy and hides the dialog. Callers show it, then read
 * isCancelled, getParameters and getSelectedDevice once setVisible returns.
 */
package Dialogs.Generator;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.DeviceInfo;
import Base.Language;
import Base.XCLayout;

import Beans.Address;
import Beans.Generator.RequestParameters;

import Dialogs.AddressSelectionDialog;
import Dialogs.DateChooser;
import Dialogs.DevicesSelectionDialog;

import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * The dialog is its own ActionListener for all five buttons, which are told apart by action
 * command, and the ItemListener for the period combo.
 */
public class ValuesConnectionDialog extends JDialog implements ActionListener, ItemListener
{
	/**
	 * Created only when the dialog is not embedded, so both stay null in embedded mode.
	 */
	private JLabel ipLabel,portLabel;
	/**
	 * Each row shows one caption of a begin/end pair and only measures the other, so both rows
	 * size their caption column to the wider of the two texts; the _1 copies exist because a Swing
	 * component can sit in only one container.
	 */
	private JLabel deviceIdLabel,periodLabel,beginDateLabel,beginDateLabel_1,beginHourLabel,beginHourLabel_1,endDateLabel,endDateLabel_1,endHourLabel,endHourLabel_1;
	/**
	 * ipEdit and portEdit exist only when not embedded, and every use of them below checks
	 * embbeded first.
	 */
	private CustomJTextField ipEdit,portEdit,deviceIdEdit;
	/**
	 * Each formatted field parses with its own SimpleDateFormat, and validate depends on that
	 * formatter rejecting bad text in commitEdit.
	 */
	private JFormattedTextField beginDateEdit,beginHourEdit,endDateEdit,endHourEdit;
	private JComboBox<Integer> periodCombo;
	private JButton dateFromButton,dateToButton,searchDeviceButton,okButton,cancelButton;
	/**
	 * Starts as the constructor argument and is replaced by the first available device whose id
	 * matches the stored id, or by the device picked through the search button; its date span
	 * feeds INTERVAL_AUTO.
	 */
	private DeviceInfo selectedDevice = null;
	/**
	 * Devices looked up by id, both for the constructor's match and for resolving template ids in
	 * getDateIntervals; may be null.
	 */
	private Vector<DeviceInfo> availableDevices = null;
	/**
	 * Device ids whose spans widen the INTERVAL_AUTO range; they are ignored unless
	 * availableDevices is also set.
	 */
	private Vector<String> templateDevices = null;
	/**
	 * Address used by the search and copied into parameters on OK; in embedded mode it comes from
	 * Utils_2.getDefaultAddress(), otherwise the key listeners keep it in step with the IP and
	 * port fields.
	 */
	private Address address;
	/**
	 * Working copy returned by getParameters; changeDates writes the period type into it whenever
	 * the period changes, so it can differ from the input even after a cancel.
	 */
	private RequestParameters parameters;
	/**
	 * True hides the IP and port rows and uses the default address instead of typed values.
	 */
	private boolean embbeded;
	/**
	 * Set only by doCancel; OK hides the dialog with it still false.
	 */
	private boolean canceled;
	private final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
	private final String DEFAULT_HOUR_FORMAT = "HH:mm:ss";
	/**
	 * Fixed sizes applied after pack; the embedded height, 55 pixels less, is used when the IP and
	 * port rows are absent.
	 */
	private final int NORMAL_WIDTH = 475;
	private final int NORMAL_HEIGHT = 275;
	private final int EMBBEDED_WIDTH = 475;
	private final int EMBBEDED_HEIGHT = 220;
	/**
	 * Shows each Integer period constant in the combo as a localized caption instead of its
	 * number.
	 */
	private class ComboBoxRenderer extends JLabel implements ListCellRenderer 
	{
		public ComboBoxRenderer()
		{
			super();
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.LEFT);
			setVerticalAlignment(SwingConstants.CENTER);
		}

		/**
		 * One label is reused for every cell, so both branches must set background and foreground,
		 * or a cell would keep the previous cell's colours.
		 */
		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) 
		{
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{ 
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// The cell value is cast to Integer; a value outside the five cases leaves whatever
			// text the label had from its previous call.
			switch((Integer)value)
			{
			case RequestParameters.INTERVAL_MANUAL:setText(Language.get("IDS_15193")); // Fixed dates
				break; 
			case RequestParameters.INTERVAL_AUTO: setText(Language.get("IDS_00753"));
				break;			
			case RequestParameters.INTERVAL_LAST_DAY: setText(Language.get("IDS_15194")); // Yesterday
				break;
			case RequestParameters.INTERVAL_LAST_WEEK: setText(Language.get("IDS_15195")); // Last week
				break;
			case RequestParameters.INTERVAL_LAST_MONTH: setText(Language.get("IDS_15196")); // Last month
				break; 
			}
			return this;
		}
	}
	
	/**
	 * Parameters, flags and device lists are assigned before initComponents because its
	 * changeDates call writes into parameters and may read the device fields; the widgets must
	 * exist before values are loaded into them.
	 */
	public ValuesConnectionDialog(RequestParameters parameters,boolean embbeded,Vector<DeviceInfo> availableDevices,Vector<String> templateDevices,DeviceInfo selectedDevice)
	{
		setModal(true);
		setTitle(Language.get("IDS_15189"));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Edits the object returned by clone(), or a new RequestParameters when none is given; the
		// caller reads the outcome through getParameters.
		this.parameters = parameters != null ? parameters.clone():new RequestParameters();
		this.embbeded = embbeded;
		this.canceled = false;
		this.address = null;
		this.availableDevices = availableDevices;
		this.templateDevices = templateDevices;
		this.selectedDevice = selectedDevice;
		initComponents();
		makeLayout();
		// Only a given parameters object loads values; otherwise the fields keep what
		// initComponents put there.
		if (parameters != null)
		{			
			if (this.embbeded == false)
			{
				// A non-embedded dialog starts from the stored address and shows its IP and port;
				// the key listeners then edit this cloned address.
				address = this.parameters.getAddress().clone();
				ipEdit.setText(address.getIp());
				portEdit.setText(String.valueOf(address.getPort()));
			}
			else
				address = Utils_2.getDefaultAddress();
			// The first available device whose id equals the stored device id replaces the
			// selectedDevice argument; with no match the argument is kept.
			if (availableDevices != null)
			{
				for (DeviceInfo device:availableDevices)
				{
					if (!device.getId().equals(this.parameters.getDeviceId()))
						continue;
					else
					{
						this.selectedDevice = device;
						break;
					}
				}
			}
			if (this.selectedDevice != null)
				deviceIdEdit.setText(this.selectedDevice.getId());
			// Selecting the stored type fires itemStateChanged and selectPeriod only if it differs
			// from the current item; changeDates then runs again with the stored type, and setDate
			// runs last so non-null stored from/to values overwrite the computed ones.
			periodCombo.setSelectedItem(parameters.getType());
			changeDates(parameters.getType());
			setDate(this.parameters.getFrom(),this.parameters.getTo());
		}
		else
		{
			if (this.embbeded == false)
				address = new Address();
			else
				address = Utils_2.getDefaultAddress();
		}
	}
	
	private void initComponents()
	{
		ImageIcon dateButtonIcon = new ImageIcon(getClass().getResource("/resources/images/calendar.gif"));
		ImageIcon okButtonIcon = new ImageIcon(getClass().getResource("/resources/ok.png"));
		ImageIcon cancelButtonIcon = new ImageIcon(getClass().getResource("/resources/cancel.png"));		
		if (this.embbeded == false)
		{
			ipLabel = new JLabel(Language.get("IDS_10035") + " :");
			portLabel = new JLabel(Language.get("IDS_10036") + " :");
		}
		deviceIdLabel = new JLabel(Language.get("IDS_00356") + " :");
		periodLabel = new JLabel(Language.get("IDS_00232") + " :");
		beginDateLabel = new JLabel(Language.get("IDS_32531") + " :");
		beginHourLabel = new JLabel(Language.get("IDS_15190") + " :");
		endDateLabel = new JLabel(Language.get("IDS_32532") + " :");
		endHourLabel = new JLabel(Language.get("IDS_15191") + " :");
		beginDateLabel_1 = new JLabel(Language.get("IDS_32531") + " :");
		beginHourLabel_1 = new JLabel(Language.get("IDS_15190") + " :");
		endDateLabel_1 = new JLabel(Language.get("IDS_32532") + " :");
		endHourLabel_1 = new JLabel(Language.get("IDS_15191") + " :");
		if (this.embbeded == false)
		{
			// Accepts any non-empty text ("^.+$"); isValidated gates both the key listener and the
			// checks in actionPerformed.
			ipEdit = new CustomJTextField(30,"^.+$");
			ipEdit.setErrorMsg(Language.get("IDS_15192"));
			// Updates the working address on every key release, but only while the text validates,
			// so the address keeps the last valid IP.
			ipEdit.addKeyListener(new KeyAdapter() 
			{
				public void keyReleased(KeyEvent evt)
				{
				  if (ipEdit.isValidated())
					  address.setIp(ipEdit.getText());
				}
			});	
			// The port's key listener parses the text into the address only when isValidated is
			// true.
			portEdit = new CustomJTextField(5,2,0,0d,65536d,"","Error");
			portEdit.setPreferredSize(new Dimension(80,20));
			portEdit.addKeyListener(new KeyAdapter() 
			{
				public void keyReleased(KeyEvent evt)
				{
				  if (portEdit.isValidated())
					  address.setPort(Integer.parseInt(portEdit.getText()));
				}
			});
		}
		deviceIdEdit = new CustomJTextField(250,"^.+$");
		deviceIdEdit.setErrorMsg(Language.get("IDS_15192"));
		deviceIdEdit.setPreferredSize(new Dimension(80,20));
		beginDateEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_DATE_FORMAT));
		beginDateEdit.setPreferredSize(new Dimension(80,20));
		beginHourEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_HOUR_FORMAT));
		beginHourEdit.setPreferredSize(new Dimension(80,20));
		endDateEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_DATE_FORMAT));
		endDateEdit.setPreferredSize(new Dimension(80,20));
		endHourEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_HOUR_FORMAT));
		endHourEdit.setPreferredSize(new Dimension(80,20));
		// The combo holds the period constants themselves in this order; the renderer turns each
		// into a caption, and itemStateChanged casts the selected item back to Integer.
		Integer[] items = new Integer[5];
		items[0] = RequestParameters.INTERVAL_MANUAL; // Fixed dates
		items[1] = RequestParameters.INTERVAL_AUTO; // Date range of the selected devices
		items[2] = RequestParameters.INTERVAL_LAST_DAY; // Yesterday
		items[3] = RequestParameters.INTERVAL_LAST_WEEK; // Last week
		items[4] = RequestParameters.INTERVAL_LAST_MONTH; // Last month
		periodCombo = new JComboBox<Integer>(items);
		periodCombo.setRenderer(new ComboBoxRenderer());
		periodCombo.setPreferredSize(new Dimension(150,20));
		periodCombo.addItemListener(this);
		dateFromButton = new JButton(dateButtonIcon);
		dateFromButton.setActionCommand("DATE.FROM");
		dateFromButton.addActionListener(this);
		dateToButton = new JButton(dateButtonIcon);
		dateToButton.setActionCommand("DATE.TO");
		dateToButton.addActionListener(this);
		searchDeviceButton = new JButton(Language.get("IDS_00176"));
		searchDeviceButton.setActionCommand("SEARCH");
		searchDeviceButton.addActionListener(this);
		okButton = new JButton(Language.get("IDS_00311"),okButtonIcon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton(Language.get("IDS_00312"),cancelButtonIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		// Runs once with type 2 before any values are loaded and stores that type in parameters;
		// the constructor replaces it only when input parameters were given.
		changeDates(2);
		// Closing the window goes through doCancel like the Cancel button, so isCancelled reports
		// true afterwards.
		addWindowListener(new WindowAdapter()
   		{
			public void windowClosing(WindowEvent evt)
			{
				doCancel();
			}
		});
		// Enter triggers OK through the default button, and Escape is bound below at window scope
		// to the same doCancel path as Cancel.
		getRootPane().setDefaultButton(okButton);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke ("ESCAPE");
		 
		AbstractAction cancelKeyAction = new AbstractAction()
		{
			public void actionPerformed (ActionEvent event)
			{ 
			   doCancel(); 
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",cancelKeyAction);
	}
	
	/**
	 * Builds every row and box from XCLayout panels, with empty JPanels between the real children;
	 * each panel registers its addSize entries in the same number and order as the children added
	 * after them.
	 */
	private void makeLayout()
	{
		double labelWidth = 0f;
		
		// One caption width is shared by the IP, port and device rows so their fields line up.
		labelWidth = Math.max(Math.max(Utils_2.getComponentWidth(ipLabel),Utils_2.getComponentWidth(portLabel)),Utils_2.getComponentWidth(deviceIdLabel));
		
		JPanel addressLinePanel = null;
		JPanel portLinePanel = null;
		if (this.embbeded == false)
		{
			addressLinePanel = new JPanel();
			addressLinePanel.setLayout(new XCLayout(true));	
			((XCLayout)(addressLinePanel.getLayout())).addSize(-labelWidth);
			((XCLayout)(addressLinePanel.getLayout())).addSize(-1f);
			((XCLayout)(addressLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(ipEdit));
			addressLinePanel.add(ipLabel);
			addressLinePanel.add(new JPanel());
			addressLinePanel.add(ipEdit);
						
			portLinePanel = new JPanel();
			portLinePanel.setLayout(new XCLayout(true));
			((XCLayout)(portLinePanel.getLayout())).addSize(-labelWidth);			
			((XCLayout)(portLinePanel.getLayout())).addSize(-1f);
			((XCLayout)(portLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(portEdit));
			((XCLayout)(portLinePanel.getLayout())).addSize(-1f);
			portLinePanel.add(portLabel);
			portLinePanel.add(new JPanel());
			portLinePanel.add(portEdit);
			portLinePanel.add(new JPanel());	
		}
		JPanel deviceLinePanel = new JPanel();
		deviceLinePanel.setLayout(new XCLayout(true));
		((XCLayout)(deviceLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(deviceLinePanel.getLayout())).addSize(-labelWidth);			
		((XCLayout)(deviceLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(deviceLinePanel.getLayout())).addSize(100d);
		((XCLayout)(deviceLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(deviceLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(searchDeviceButton));
		((XCLayout)(deviceLinePanel.getLayout())).addSize(-1f);
		deviceLinePanel.add(new JPanel());
		deviceLinePanel.add(deviceIdLabel);
		deviceLinePanel.add(new JPanel());
		deviceLinePanel.add(deviceIdEdit);
		deviceLinePanel.add(new JPanel());
		deviceLinePanel.add(searchDeviceButton);
		deviceLinePanel.add(new JPanel());
		
		JPanel deviceIdPanel = new JPanel();
		deviceIdPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00356")));
		deviceIdPanel.setLayout(new XCLayout(false));
		if (this.embbeded == false)
		{
			((XCLayout)(deviceIdPanel.getLayout())).addSize(-Utils_2.getComponentHeight(ipEdit));
			((XCLayout)(deviceIdPanel.getLayout())).addSize(-1f);
			((XCLayout)(deviceIdPanel.getLayout())).addSize(-Utils_2.getComponentHeight(portEdit));
			((XCLayout)(deviceIdPanel.getLayout())).addSize(-1f);
		}
		((XCLayout)(deviceIdPanel.getLayout())).addSize(-Utils_2.getComponentHeight(deviceIdEdit));
		((XCLayout)(deviceIdPanel.getLayout())).addSize(-1f);
		if (this.embbeded == false)
		{
			deviceIdPanel.add(addressLinePanel);
			deviceIdPanel.add(new JPanel());
			deviceIdPanel.add(portLinePanel);
			deviceIdPanel.add(new JPanel());
		}
		deviceIdPanel.add(deviceLinePanel);
		deviceIdPanel.add(new JPanel());
		
		JPanel periodLinePanel = new JPanel();
		periodLinePanel.setLayout(new XCLayout(true));
		((XCLayout)(periodLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(periodLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(periodLabel));
		((XCLayout)(periodLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(periodLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(periodCombo));
		((XCLayout)(periodLinePanel.getLayout())).addSize(-1f);
		periodLinePanel.add(new JPanel());
		periodLinePanel.add(periodLabel);
		periodLinePanel.add(new JPanel());
		periodLinePanel.add(periodCombo);
		periodLinePanel.add(new JPanel());
		
		// The date rows have twelve entries each: a -10 margin, the caption column, the field and
		// calendar button, a 100 entry between the halves, then the hour caption, the field and a
		// trailing entry.
		JPanel dateFromLinePanel = new JPanel();
		dateFromLinePanel.setLayout(new XCLayout(true));
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-10d);
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-Math.max(Utils_2.getComponentWidth(beginDateLabel),Utils_2.getComponentWidth(endDateLabel)));			
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(beginDateEdit));
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(dateFromButton));
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-3f);
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(100f);
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-Math.max(Utils_2.getComponentWidth(beginHourLabel),Utils_2.getComponentWidth(endHourLabel)));			
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(beginHourEdit));
		((XCLayout)(dateFromLinePanel.getLayout())).addSize(-1f);
		dateFromLinePanel.add(new JPanel());
		dateFromLinePanel.add(beginDateLabel);
		dateFromLinePanel.add(new JPanel());
		dateFromLinePanel.add(beginDateEdit);
		dateFromLinePanel.add(new JPanel());
		dateFromLinePanel.add(dateFromButton);
		dateFromLinePanel.add(new JPanel());
		dateFromLinePanel.add(new JPanel());		
		dateFromLinePanel.add(beginHourLabel);
		dateFromLinePanel.add(new JPanel());
		dateFromLinePanel.add(beginHourEdit);
		dateFromLinePanel.add(new JPanel());
		
		JPanel dateToLinePanel = new JPanel();
		dateToLinePanel.setLayout(new XCLayout(true));
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-10d);
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-Math.max(Utils_2.getComponentWidth(beginDateLabel_1),Utils_2.getComponentWidth(endDateLabel_1)));			
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(endDateEdit));
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(dateToButton));
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-3f);
		((XCLayout)(dateToLinePanel.getLayout())).addSize(100f);
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-Math.max(Utils_2.getComponentWidth(beginHourLabel_1),Utils_2.getComponentWidth(endHourLabel_1)));			
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-1f);
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-Utils_2.getComponentWidth(endHourEdit));
		((XCLayout)(dateToLinePanel.getLayout())).addSize(-1f);
		dateToLinePanel.add(new JPanel());
		dateToLinePanel.add(endDateLabel_1);
		dateToLinePanel.add(new JPanel());
		dateToLinePanel.add(endDateEdit);
		dateToLinePanel.add(new JPanel());
		dateToLinePanel.add(dateToButton);
		dateToLinePanel.add(new JPanel());
		dateToLinePanel.add(new JPanel());	
		dateToLinePanel.add(endHourLabel_1);
		dateToLinePanel.add(new JPanel());
		dateToLinePanel.add(endHourEdit);
		dateToLinePanel.add(new JPanel());
		
		JPanel timePeriodPanel = new JPanel();
		timePeriodPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32628")));
		timePeriodPanel.setLayout(new XCLayout(false));
		((XCLayout)(timePeriodPanel.getLayout())).addSize(-1f);
		((XCLayout)(timePeriodPanel.getLayout())).addSize(-Utils_2.getComponentHeight(periodCombo));
		((XCLayout)(timePeriodPanel.getLayout())).addSize(-1f);
		((XCLayout)(timePeriodPanel.getLayout())).addSize(-Utils_2.getComponentHeight(beginDateEdit));
		((XCLayout)(timePeriodPanel.getLayout())).addSize(-1f);
		((XCLayout)(timePeriodPanel.getLayout())).addSize(-Utils_2.getComponentHeight(endHourEdit));
		((XCLayout)(timePeriodPanel.getLayout())).addSize(-1f);
		timePeriodPanel.add(new JPanel());
		timePeriodPanel.add(periodLinePanel);
		timePeriodPanel.add(new JPanel());
		timePeriodPanel.add(dateFromLinePanel);		
		timePeriodPanel.add(new JPanel());
		timePeriodPanel.add(dateToLinePanel);
		timePeriodPanel.add(new JPanel());
		
		// Button row: OK and Cancel keep their measured widths between two 50 entries.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new XCLayout(true));
		((XCLayout)(buttonPanel.getLayout())).addSize(50d);
		((XCLayout)(buttonPanel.getLayout())).addSize(-Utils_2.getComponentWidth(okButton));
		((XCLayout)(buttonPanel.getLayout())).addSize(-1f);
		((XCLayout)(buttonPanel.getLayout())).addSize(-Utils_2.getComponentWidth(cancelButton));
		((XCLayout)(buttonPanel.getLayout())).addSize(50d);
		buttonPanel.add(new JPanel());
		buttonPanel.add(okButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JPanel());
			
		// Stacks the device box, the period box and the buttons, with heights taken from Utils_2
		// measurements of the filled panels; this is why makeLayout runs after initComponents.
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new XCLayout(false));
		((XCLayout)(mainPanel.getLayout())).addSize(-1f);
		((XCLayout)(mainPanel.getLayout())).addSize(-Utils_2.getPanelHeight(deviceIdPanel));
		((XCLayout)(mainPanel.getLayout())).addSize(-1f);
		((XCLayout)(mainPanel.getLayout())).addSize(-Utils_2.getPanelHeight(timePeriodPanel)); 		
		((XCLayout)(mainPanel.getLayout())).addSize(100f);
		((XCLayout)(mainPanel.getLayout())).addSize(-Utils_2.getComponentHeight(okButton));
		((XCLayout)(mainPanel.getLayout())).addSize(-1f);
		mainPanel.add(new JPanel());
		mainPanel.add(deviceIdPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(timePeriodPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(buttonPanel);
		mainPanel.add(new JPanel());
		
		getContentPane().setLayout(new XCLayout(true));
		((XCLayout)(this.getContentPane().getLayout())).addSize(-1f);
		((XCLayout)(this.getContentPane().getLayout())).addSize(100f);
		((XCLayout)(this.getContentPane().getLayout())).addSize(-1f);		
		getContentPane().add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());
	    
		// pack() lays out the children; the location is then centred using the fixed width and
		// height rather than the packed size, and setSize applies them. On a 1920x1080 screen a
		// normal dialog lands at x = (1920-475)/2 = 722 and y = (1080-275)/2 = 402 with integer
		// division.
		int width = !this.embbeded ? NORMAL_WIDTH:EMBBEDED_WIDTH;
		int height = !this.embbeded ? NORMAL_HEIGHT:EMBBEDED_HEIGHT;
		this.pack();
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width-width)/2,(Toolkit.getDefaultToolkit().getScreenSize().height-height)/2);
		this.setSize(new Dimension(width,height));
	}
	
	/**
	 * Reads dd/MM/yyyy text by splitting on "/": day 5 and month 3 become DATE 5 and MONTH 2,
	 * since Calendar months count from 0. Null, empty or text without exactly three parts yields
	 * the current date. The time of day stays at the moment of the call, and a non-numeric part
	 * throws NumberFormatException.
	 */
	private Calendar getDateString(String s)
    {
    	Calendar calendar = Calendar.getInstance(Locale.getDefault());
    	
    	if (s == null || "".equals(s) || s.split("/").length != 3)
			calendar.setTime(new Date());
    	else
    	{
    		int day = Integer.valueOf(s.split("/")[0]);
    		int month = Integer.valueOf(s.split("/")[1])-1;
    		int year = Integer.valueOf(s.split("/")[2]);
    		
    		calendar.set(Calendar.DATE,day);
    		calendar.set(Calendar.MONTH,month);
    		calendar.set(Calendar.YEAR,year);    	
    	}
    	return calendar;
    }
	
	/**
	 * commitEdit parses the text with the field's SimpleDateFormat and stores the value; a
	 * ParseException makes this return false and leaves the previous value in place.
	 */
	private boolean validate(JFormattedTextField field)
    {
        boolean bool = true;
        try
        {
            field.commitEdit();
        }
        catch (ParseException parseexception)
        {        	
            bool = false;            
        }
        return bool;
    }
	
	private boolean validateYears(Calendar calendar)
    {
    	// Accepted years run from DateChooser.FIRST_YEAR to DateChooser.LAST_YEAR inclusive; the
    	// calendar buttons clamp to the same bounds.
    	if (calendar.get(Calendar.YEAR) < DateChooser.FIRST_YEAR || calendar.get(Calendar.YEAR) > DateChooser.LAST_YEAR)
    		return false;
    	else
    		return true;
    }
	
	/**
	 * Writes a calendar into the matching date and hour fields; a null side is left as it is,
	 * which lets each calendar button refresh only its own side.
	 */
	private void setDate(GregorianCalendar from,GregorianCalendar to)
    {
        if (from != null)
        {
        	beginDateEdit.setText(Utils_2.getStringDate(from.getTime(),DEFAULT_DATE_FORMAT));
        	beginHourEdit.setText(Utils_2.getStringDate(from.getTime(),DEFAULT_HOUR_FORMAT));
        }
        if (to != null)
        {        	
        	endDateEdit.setText(Utils_2.getStringDate(to.getTime(),DEFAULT_DATE_FORMAT));
        	endHourEdit.setText(Utils_2.getStringDate(to.getTime(),DEFAULT_HOUR_FORMAT));
        }
    }
	
	/**
	 * Copies year, month, day, hour, minute and second from date into the given calendar in place,
	 * leaving the target's milliseconds untouched, and always returns true. OK uses it to write
	 * the confirmed range into parameters.getFrom() and getTo().
	 */
	private boolean changeDate(GregorianCalendar calendar,Date date)
	{
		Locale locale = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
		GregorianCalendar gc = new GregorianCalendar(locale);
		gc.setTime(date);			
		calendar.set(gc.get(Calendar.YEAR),gc.get(Calendar.MONTH),gc.get(Calendar.DATE),
							  gc.get(Calendar.HOUR_OF_DAY),gc.get(Calendar.MINUTE),
							  gc.get(Calendar.SECOND));
		return true;
	}
	
	/**
	 * Parses a digit string laid out as ddMMyyyyHHmmss in the default time zone, with optional
	 * milliseconds in characters 14 to 16. A 14-character string gives 0 ms, and fewer than 14
	 * characters throw StringIndexOutOfBoundsException.
	 */
	public static Date getLocalDate(String value) 
	{
		int nDay = Integer.parseInt(value.substring(0,2));
		int nMonth = Integer.parseInt(value.substring(2,4)) - 1;
		int nYear = Integer.parseInt(value.substring(4,8));
		int nHour = Integer.parseInt(value.substring(8,10));
		int nMin = Integer.parseInt(value.substring(10,12));
		int nSec = Integer.parseInt(value.substring(12,14));
		int nMSec = 0;
		// substring(12) is longer than two characters only when something follows the seconds; for
		// example, 17 characters give "ssSSS" of length 5.
		if (value.substring(12).length() > 2)
			nMSec = Integer.parseInt(value.substring(14,17));

		Locale locale = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault(),locale);

		// set() leaves MILLISECOND at its value from the current time, so the next step first
		// truncates to whole seconds: 1234567 becomes 1234000, and with nMSec 250 the result is
		// 1234250.
		gc.set(nYear,nMonth,nDay,nHour,nMin,nSec);
		long nTime = gc.getTimeInMillis();
		nTime = nTime / 1000 * 1000 + nMSec;
		gc.setTimeInMillis(nTime);
		return gc.getTime();
	}
	
	/**
	 * Joins dd/MM/yyyy and HH:mm:ss into the 14-digit form getLocalDate expects by removing the
	 * separators, then wraps the result in a calendar for the current language.
	 */
	private Calendar getDate(String date,String time)
	{
		Date dt = getLocalDate(date.replaceAll("/","") + time.replaceAll(":",""));

		Locale locale = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault(),locale);
		gc.setTimeInMillis(dt.getTime());
		return gc;
	}
	
	/**
	 * Reached from itemStateChanged, and from the search button when INTERVAL_AUTO is already
	 * selected.
	 */
	private void selectPeriod(int type)
	{
		// Only fixed dates (INTERVAL_MANUAL) leave the date and hour fields and the calendar buttons
		// editable.
		boolean enabled = type == RequestParameters.INTERVAL_MANUAL;		
		beginDateEdit.setEditable(enabled);
		beginHourEdit.setEditable(enabled);
		endDateEdit.setEditable(enabled);
		endHourEdit.setEditable(enabled);
		dateFromButton.setEnabled(enabled);
		dateToButton.setEnabled(enabled);
		changeDates(periodCombo.getSelectedIndex());
	}
	
	/**
	 * Fills the date and hour fields for the period type and stores the type in parameters.
	 * INTERVAL_MANUAL leaves the fields as typed; INTERVAL_AUTO keeps the device hours;
	 * INTERVAL_LAST_DAY to INTERVAL_LAST_MONTH start and end at 00:00:00.
	 */
	private void changeDates(int type)
	{
		// getDateIntervals runs for every type; default shares the MANUAL branch, so an unknown
		// type changes no field but is still stored at the end.
		Calendar[] dates = getDateIntervals(type,null);
		switch (type)
		{
		default:
		case RequestParameters.INTERVAL_MANUAL: break;
		// The last-day, week and month cases write 00:00:00, which matches the midnight their
		// intervals start and end at.
		case RequestParameters.INTERVAL_AUTO:
			beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(),DEFAULT_DATE_FORMAT));
			endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(),DEFAULT_DATE_FORMAT));
			beginHourEdit.setText(Utils_2.getStringDate(dates[0].getTime(),DEFAULT_HOUR_FORMAT));
			endHourEdit.setText(Utils_2.getStringDate(dates[1].getTime(),DEFAULT_HOUR_FORMAT));
			break;
		case RequestParameters.INTERVAL_LAST_DAY:
			beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(),DEFAULT_DATE_FORMAT));
			endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(),DEFAULT_DATE_FORMAT));
			beginHourEdit.setText("00:00:00");
			endHourEdit.setText("00:00:00");
			break;
		case RequestParameters.INTERVAL_LAST_WEEK:
			beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(),DEFAULT_DATE_FORMAT));
			endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(),DEFAULT_DATE_FORMAT));
			beginHourEdit.setText("00:00:00");
			endHourEdit.setText("00:00:00");
			break;
		case RequestParameters.INTERVAL_LAST_MONTH:
			beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(),DEFAULT_DATE_FORMAT));
			endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(),DEFAULT_DATE_FORMAT));
			beginHourEdit.setText("00:00:00");
			endHourEdit.setText("00:00:00");
			break;
		}
		parameters.setType(type);		
	}
	
	/**
	 * Returns {start, end} measured from now, or from the current time when null is passed. Both
	 * begin as today with hour, minute and second cleared, and each case then moves them; MANUAL
	 * and unknown types leave both at today's midnight.
	 */
	private Calendar[] getDateIntervals(int type,Calendar now)
	{
		if (now == null)
			now = Calendar.getInstance(TimeZone.getDefault(),Locale.getDefault());

		Calendar start = (Calendar)now.clone();
		Calendar end = (Calendar)now.clone();
		start.set(Calendar.HOUR_OF_DAY,0);
		start.set(Calendar.MINUTE,0);
		start.set(Calendar.SECOND,0);
		end.set(Calendar.HOUR_OF_DAY,0);
		end.set(Calendar.MINUTE,0);
		end.set(Calendar.SECOND,0);
		switch (type)
		{
		default:
		case RequestParameters.INTERVAL_MANUAL: break;
		// With now anywhere in month M, start becomes day 1 of M-1 and end becomes day 1 of M;
		// setting the day to 1 before subtracting a month keeps the start on the first.
		case RequestParameters.INTERVAL_LAST_MONTH:
		{
			start.set(Calendar.DATE,1);
			start.add(Calendar.MONTH,-1);
			end.set(Calendar.DATE,1);
			break;
		}
		case RequestParameters.INTERVAL_LAST_WEEK:
		case RequestParameters.INTERVAL_AUTO:
		{
			// INTERVAL_LAST_WEEK always uses the previous week; INTERVAL_AUTO falls back to it
			// only when no device dates are found.
			boolean notfound = type == RequestParameters.INTERVAL_LAST_WEEK;			
			if (type == RequestParameters.INTERVAL_AUTO)
			{
				Date dateFrom = null;
				Date dateTo = null;				
				// Fallback span for template devices without dates: midnight one week ago, rolled
				// back to Monday, with to set seven days later. roll changes only DAY_OF_WEEK, so
				// the loop stays within that week.
				Calendar from = new GregorianCalendar();
				Calendar to = new GregorianCalendar();
				from.setTime(new Date());
				from.set(Calendar.HOUR_OF_DAY,0);
				from.set(Calendar.MINUTE,0);
				from.set(Calendar.SECOND,0);
				from.add(Calendar.WEEK_OF_YEAR,-1);
				while (from.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
					from.roll(Calendar.DAY_OF_WEEK,-1);
				to.setTime(from.getTime());
				to.add(Calendar.DAY_OF_WEEK,7);
				// INTERVAL_AUTO takes the union of the selected device's span and the spans of every
				// template device found by id.
				if (selectedDevice != null && selectedDevice.hasDates())
				{
					dateFrom = selectedDevice.getDateBegin();
					dateTo = selectedDevice.getDateEnd();
				}
				// Template ids are matched against availableDevices, so an id with no available
				// device adds nothing to the range.
				if (templateDevices != null && availableDevices != null)
				{
					for (String template:templateDevices)
					{
						for (DeviceInfo device:availableDevices)
						{
							if (template.equals(device.getId()))
							{
								if (device.hasDates())
								{
									if (dateFrom == null || device.getDateBegin().before(dateFrom))
									    dateFrom = device.getDateBegin();
									if (dateTo == null || device.getDateEnd().after(dateTo))
										dateTo = device.getDateEnd();
								}
								else
								{							
									if (dateFrom == null || from.getTime().before(dateFrom))
										dateFrom = from.getTime();
								    if (dateTo == null || to.getTime().after(dateTo))
									    dateTo = to.getTime();							    								
								}
								// Only the first device whose id matches counts for each
								// template.
								break;
							}
						}					
					}
				}
				// A missing begin or end falls back to the previous-week computation below, with
				// start and end still at today's midnight.
				if (dateFrom == null || dateTo == null)
					notfound = true;
				else
				{
					start.setTime(dateFrom);
					end.setTime(dateTo);
				}
			}
			// Start walks back to the latest Sunday on or before today, then six more days to
			// Monday; end walks back to that Sunday and then forward one day. On a Wednesday,
			// start is the Monday nine days earlier and end the Monday two days earlier; on a
			// Sunday, start is six days back and end is tomorrow.
			if (notfound)
			{
				int day = start.get(Calendar.DAY_OF_WEEK);
				while (day != Calendar.SUNDAY)
				{
					start.add(Calendar.DATE,-1);
					day = start.get(Calendar.DAY_OF_WEEK);
				}
				while (day != Calendar.MONDAY)
				{
					start.add(Calendar.DATE,-1);
					day = start.get(Calendar.DAY_OF_WEEK);
				}
				day = end.get(Calendar.DAY_OF_WEEK);
				while (day != Calendar.SUNDAY)
				{
					end.add(Calendar.DATE,-1);
					day = end.get(Calendar.DAY_OF_WEEK);
				}
				end.add(Calendar.DATE,1);
			}
			break;
		}
		// Yesterday runs from yesterday's midnight to today's, because only start moves.
		case RequestParameters.INTERVAL_LAST_DAY:
		{
			start.add(Calendar.DATE,-1);
			break;
		}
		}
		return new Calendar[]{start,end};
	}
	
	/**
	 * Sets the flag and hides the dialog without disposing it; for a modal dialog, hiding returns
	 * control to the caller blocked in setVisible(true).
	 */
	private void doCancel()
	{
		canceled = true;
		setVisible(false);
	}	
	
	/**
	 * The working copy can hold a changed period type even after a cancel, so callers check
	 * isCancelled first.
	 */
	public RequestParameters getParameters()
	{
		return parameters;
	}
	
	/**
	 * This can differ from the device named in the parameters if the id field was edited by hand,
	 * because OK stores the field's text, not this device's id.
	 */
	public DeviceInfo getSelectedDevice()
	{
		return selectedDevice;
	}
	
	public boolean isCancelled()
	{
		return canceled;
	}

	/**
	 * JComboBox also fires a DESELECTED event for the old item, so only SELECTED is handled, which
	 * runs selectPeriod once per change.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			if (e.getSource() == periodCombo)
				selectPeriod((Integer)periodCombo.getSelectedItem());
		}
	}
	
	/**
	 * Only toggles the enabled state of the label, field and search button; the device id still
	 * goes through OK's checks.
	 */
	public void disableDeviceSelection(boolean disabled)
	{
		deviceIdLabel.setEnabled(!disabled);
		deviceIdEdit.setEnabled(!disabled);
		searchDeviceButton.setEnabled(!disabled);
	}
	
	/**
	 * Dispatches on the command strings set in initComponents: DATE.FROM, DATE.TO, SEARCH, OK and
	 * CANCEL.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ("DATE.FROM".equals(e.getActionCommand()))
		{
			// The date must parse before the chooser opens; the year is then clamped to the
			// DateChooser bounds and written back, so the field matches what the chooser shows.
			if (validate(beginDateEdit) == false)
				return;

			Calendar calendar = getDateString(beginDateEdit.getText());
			if (calendar.get(Calendar.YEAR) < DateChooser.FIRST_YEAR)
				calendar.set(Calendar.YEAR,DateChooser.FIRST_YEAR);
			else
				if (calendar.get(Calendar.YEAR) > DateChooser.LAST_YEAR)
					calendar.set(Calendar.YEAR,DateChooser.LAST_YEAR);
			setDate((GregorianCalendar)calendar,null);

			// The chooser's top-left corner sits at the button's screen x and its y minus the
			// chooser's packed height, so the chooser opens just above the button; its date
			// replaces the field only when okSelected is set.
			Point point = ((JButton)e.getSource()).getLocationOnScreen();
			DateChooser dialog = new DateChooser(this,Language.get("IDS_10072"));
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocation(point.x,point.y - dialog.getSize().height);
			dialog.select(calendar.getTime());
			dialog.setVisible(true);
			if (dialog.okSelected)
				beginDateEdit.setText(Utils_2.getStringDate(dialog.getDate().getTime(),DEFAULT_DATE_FORMAT));			
		}
		else
		{
			// Same flow for the end date, writing through the to side of setDate.
			if ("DATE.TO".equals(e.getActionCommand()))
			{
				if (validate(endDateEdit) == false)
					return;
		    
				Calendar calendar = getDateString(endDateEdit.getText());
				if (calendar.get(Calendar.YEAR) < DateChooser.FIRST_YEAR)
					calendar.set(Calendar.YEAR,DateChooser.FIRST_YEAR);
				else
					if (calendar.get(Calendar.YEAR) > DateChooser.LAST_YEAR)
						calendar.set(Calendar.YEAR,DateChooser.LAST_YEAR);
				setDate(null,(GregorianCalendar)calendar);

				Point point = ((JButton)e.getSource()).getLocationOnScreen();
				DateChooser dialog = new DateChooser(this,Language.get("IDS_10072"));
				dialog.pack();
				dialog.setResizable(false);
				dialog.setLocation(point.x,point.y - dialog.getSize().height);
				dialog.select(calendar.getTime());
				dialog.setVisible(true);
				if (dialog.okSelected)
					endDateEdit.setText(Utils_2.getStringDate(dialog.getDate().getTime(),DEFAULT_DATE_FORMAT));
			}
			else
			{
				if ("SEARCH".equals(e.getActionCommand()))
				{
					// Outside embedded mode the IP and port must validate first; the search uses a
					// clone holding the typed values, so an abandoned search leaves this.address
					// unchanged.
					boolean ok = true;
					if (this.embbeded == false)
						ok = ipEdit.isValidated() && portEdit.isValidated();
					if (ok)
					{
						Address address = null;
						if (this.embbeded == false)
						{
							address = this.address.clone();
							address.setIp(ipEdit.getText());
							address.setPort(Integer.parseInt(portEdit.getText()));
						}
						else
							address = Utils_2.getDefaultAddress();
						Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();				
						AddressSelectionDialog dialog = new AddressSelectionDialog(this,true,address,this.embbeded);
						dialog.setEditable(false);
						dialog.setVisible(true);
						if (dialog.isCanceled() == false)
						{
							// A confirmed address selection that returns no types is reported and
							// ends the search.
							if (dialog.getTypes() == null || dialog.getTypes().size() == 0)
							{
								JOptionPane.showMessageDialog(null,Language.get("IDS_10107"));
								return;
							}
							DevicesSelectionDialog dlg = new DevicesSelectionDialog(null,dialog.getDevicesTree(),dialog.getDevices());
							dlg.pack();
							// The device list is centred from its fixed 400x500 size, the same way
							// makeLayout centres this dialog.
							dlg.setLocation((screen.width-400)/2,(screen.height-500)/2);
							dlg.setSize(new Dimension(400,500));
							dlg.setVisible(true);
							// Picking no device ends the search here, before the address and
							// fields are updated.
							selectedDevice = dlg.getSelectedDevice();
							dlg.dispose();
							if (selectedDevice == null)
								return;
							this.address = dialog.getAddress().clone();
							if (this.embbeded == false)
							{
								ipEdit.setText(this.address.getIp());
								portEdit.setText(String.valueOf(this.address.getPort()));
							}
							deviceIdEdit.setText(selectedDevice.getId());
							// Switches the period to INTERVAL_AUTO so the range follows the new
							// device; when AUTO is already selected, setSelectedItem would fire no
							// item event, so selectPeriod is called directly.
							if (((Integer)periodCombo.getSelectedItem()) == RequestParameters.INTERVAL_AUTO)
								selectPeriod((Integer)periodCombo.getSelectedItem());
							else
								periodCombo.setSelectedItem(RequestParameters.INTERVAL_AUTO);
						}
					}
				}
				else
				{
					if ("OK".equals(e.getActionCommand()))
					{		
						// Checks run in a fixed order (IP, port, device id, begin date, end date,
						// begin hour, end hour) and stop at the first failure, which gets focus;
						// nothing is stored until all of them pass.
						if (this.embbeded == false && this.ipEdit.isValidated() == false)
							ipEdit.requestFocus();
						else
						{
							if (this.embbeded == false && this.portEdit.isValidated() == false)
								portEdit.requestFocus();
							else
							{
								if (deviceIdEdit.isValidated() == false)
									deviceIdEdit.requestFocus();
								else
								{
									if (validate(beginDateEdit) == false)
										beginDateEdit.requestFocus();
									else
									{
										if (validate(endDateEdit) == false)
											endDateEdit.requestFocus();
										else
										{
											if (validate(beginHourEdit) == false)
												beginHourEdit.requestFocus();
											else 
											{
												if (validate(endHourEdit) == false)
													endHourEdit.requestFocus();
												else
												{	
													// getDate depends on the texts having the two-digit
													// layouts of DEFAULT_DATE_FORMAT and
													// DEFAULT_HOUR_FORMAT, because getLocalDate reads
													// fixed character positions.
													Calendar from = getDate(beginDateEdit.getText(),beginHourEdit.getText());
													if (from == null)
														return;
													Calendar to = getDate(endDateEdit.getText(),endHourEdit.getText());
													if (to == null)
														return;	    
									    	
													// Both ends must fall within the DateChooser year
													// bounds, and the message fills ??1 and ??2 with
													// those bounds.
													if (validateYears(from) == false || validateYears(to) == false)
													{
														JOptionPane.showMessageDialog(this,Language.get("IDS_15244").replace("??1",String.valueOf(DateChooser.FIRST_YEAR)).replace("??2",String.valueOf(DateChooser.LAST_YEAR)));
														return;
													}
													// Equal from and to values pass; only a start
													// strictly after the end is refused.
													if (from.after(to))
													{
														JOptionPane.showMessageDialog(this,Language.get("IDS_15243"));
														return;
													}
													// Everything is written to the working copy only
													// after all checks pass; the stored address is a
													// clone of this.address, which the key listeners
													// keep editing.
													parameters.setType((Integer)periodCombo.getSelectedItem());
													parameters.setAddress(address.clone());
													parameters.setDeviceId(deviceIdEdit.getText());
													changeDate(parameters.getFrom(),from.getTime());		
													changeDate(parameters.getTo(),to.getTime());
													// Hiding with canceled still false tells the caller
													// that OK succeeded.
													setVisible(false);
												}
											}
										}
									}
								}
							}
						}
				}
				else
					if ("CANCEL".equals(e.getActionCommand()))
						doCancel();
				}
			}
		}
	}
}
