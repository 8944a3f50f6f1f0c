/*
 * Shows the configuration of a CAVA device in a modal dialog, lets the user edit it, and sends it
 * back or starts file actions through the base dialog's command methods. The constructor builds
 * the widgets and the nested panels. initDialog, called directly or from parseXmlResponse after a
 * READ_CFG reply, fills the widgets and keeps two clones of the driver: oldDriver as the baseline
 * and newDriver as the working copy. The variables, campaigns and download sub-dialogs write into
 * newDriver directly, while the form fields reach newDriver only when OK is pressed. hasChanged
 * compares the form and newDriver against oldDriver; OK writes only when it finds a difference,
 * and DOWNLOAD refuses to run while one exists. Replies to download and delete commands register
 * the received files and set doReset, which callers read through isDoReset.
 */
package SelvoVan.Dialogs.CAVA;

import Base.AbstractView;
import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import Dialogs.DateChooser;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.CAVADriver;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.Campaign;
import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Parsers.DeviceCfgCAVASAX;
import SelvoVan.Parsers.DeviceCfgDownloadFilesSAX;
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
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CAVAMainDialog extends BaseConfigDeviceDialog implements ActionListener
{
   /**
    * The four labels show "???" until initDialog receives a driver; campaignIdLabel shows the name
    * of the campaign selected in campaignCombo.
    */
   private JLabel         versionLabel, serialLabel, modeLabel, campaignIdLabel;
   private JCheckBox      triggerCheck;
   /**
    * Each spinner is bounded by its matching MIN_/MAX_ constant pair; initDialog loads device
    * values into them and OK copies them back into newDriver.
    */
   private JSpinner       vTime, hzTime, aTime, period, vThreshold, qThreshold, ucThreshold;
   private JRadioButton   HZ50Radio, HZ60Radio, THDRadio, DRadio;
   /**
    * campaignCombo holds newDriver's Campaign objects; its renderer shows each entry's number,
    * while campaignIdLabel shows the selected entry's name.
    */
   private JComboBox      campaignCombo;
   /**
    * beginDate and endDate are never editable; they change only through the date chooser opened by
    * DATE_FROM and DATE_TO.
    */
   private CustomJTextField beginDate, beginHour, endDate, endHour, vNominal, cPrimary;
   private JButton        dateFromButton, dateToButton, variablesButton, downloadButton, campaignsButton,
                          sendClockButton, okButton, cancelButton;

   /**
    * A private copy of the names passed to the constructor, handed on to the download files
    * dialog.
    */
   private Vector<String>    usedDevicesNames;
   private CAVADriver        oldDriver;         // values read from the device
   private CAVADriver        newDriver;         // values in the dialog
   /**
    * Read by callers through isDoReset; only parseXmlResponse sets it to true, after a download or
    * delete reply with at least one received file.
    */
   private boolean           doReset;           // set when files have been downloaded

   /**
    * Inclusive spinner limits, and the cPrimary limits; period and primary current share the range
    * 5 to 3600.
    */
   private final int         MIN_PERIOD      = 5,    MAX_PERIOD      = 3600,
                             MIN_PRIM_CURR   = 5,    MAX_PRIM_CURR   = 3600,
                             MIN_TIMEV       = 1,    MAX_TIMEV       = 60,
                             MIN_TIMEHZ      = 1,    MAX_TIMEHZ      = 60,
                             MIN_TIMEA       = 1,    MAX_TIMEA       = 60,
                             MIN_THRESHOLDV  = 0,    MAX_THRESHOLDV  = 15,
                             MIN_THRESHOLDQ  = 0,    MAX_THRESHOLDQ  = 100,
                             MIN_THRESHOLDUC = 0,    MAX_THRESHOLDUC = 100;
   /**
    * Range given to vNominal, which is set up with one decimal.
    */
   private final double      MIN_VOLTAGE     = 180.0, MAX_VOLTAGE    = 280.0;

   /**
    * Fixed size the constructor applies after pack, centred on the screen.
    */
   public static final int   DEFAULT_WIDTH = 620, DEFAULT_HEIGHT = 580;


   /**
    * Builds the dialog with placeholder values; the caller fills it through initDialog or a
    * READ_CFG reply. usedNames may be null, which leaves the copied list empty.
    */
   public CAVAMainDialog(Window owner, PVDeviceInfo deviceInfo, PVDeviceInfo devInfoCopy, Vector<String> usedNames)
   {
      super(owner, deviceInfo, devInfoCopy);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setModal(true);
      setProgressDialogFullMode(true);

      doReset  = false;
      canceled = false;

      // Copying each name into a new vector keeps later changes to the caller's vector out of this
      // dialog.
      usedDevicesNames = new Vector<String>();
      if (usedNames != null)
         for (String name : usedNames)
            usedDevicesNames.add(new String(name));

      oldDriver = null;
      newDriver = null;

      // initComponents must run before doPanels, which measures and adds the fields it creates; in
      // the other order the panels would be given null components.
      initComponents();

      doPanels();

      // pack lays the content out first; setBounds then replaces its size with the fixed default
      // and centres it, e.g. a 1920 by 1080 screen puts the corner at (650, 250).
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
   }

   /**
    * Creates every widget with neutral defaults and wires the listeners: buttons send their action
    * command to actionPerformed, and the combo and the trigger checkbox update their dependent
    * widgets directly.
    */
   private void initComponents()
   {
      versionLabel = new JLabel("???");
      serialLabel  = new JLabel("???");
      modeLabel    = new JLabel("???");
      campaignIdLabel = new JLabel("???");
      campaignIdLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

      triggerCheck = new JCheckBox(Language.get("IDS_15081"));
      triggerCheck.setSelected(false);

      beginDate     = new CustomJTextField();
      beginDate.setEditable(false);
      // Accepts 24-hour times as HH:MM:SS with leading zeros, e.g. "09:05:00" and "23:59:59" match
      // while "24:00:00" and "9:05:00" do not.
      String hourRegex = "^([0-1][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]$";
      beginHour     = new CustomJTextField(8, hourRegex);
      beginHour.setRequestFocusEnabled(true);
      // The hour fields and both calendar buttons start disabled to match the unchecked
      // triggerCheck; its item listener switches all four together.
      beginHour.setEnabled(false);
      endDate       = new CustomJTextField();
      endDate.setEditable(false);
      endHour       = new CustomJTextField(8, hourRegex);
      endHour.setRequestFocusEnabled(true);
      endHour.setEnabled(false);

      // These spinner starting values are placeholders; initDialog overwrites them with device
      // values.
      vTime         = new JSpinner(new SpinnerNumberModel(1, MIN_TIMEV, MAX_TIMEV, 1));
      hzTime        = new JSpinner(new SpinnerNumberModel(1, MIN_TIMEHZ, MAX_TIMEHZ, 1));
      aTime         = new JSpinner(new SpinnerNumberModel(1, MIN_TIMEA, MAX_TIMEA, 1));

      period        = new JSpinner(new SpinnerNumberModel(MIN_PERIOD, MIN_PERIOD, MAX_PERIOD, 1));

      vThreshold    = new JSpinner(new SpinnerNumberModel(0, MIN_THRESHOLDV, MAX_THRESHOLDV, 1));
      qThreshold    = new JSpinner(new SpinnerNumberModel(0, MIN_THRESHOLDQ, MAX_THRESHOLDQ, 1));
      ucThreshold   = new JSpinner(new SpinnerNumberModel(0, MIN_THRESHOLDUC, MAX_THRESHOLDUC, 1));

      HZ50Radio = new JRadioButton("50 Hz");
      HZ60Radio = new JRadioButton("60 Hz");
      // Each pair has its own ButtonGroup, so one frequency and one distortion type stay selected;
      // 50 Hz and THD are the starting choices.
      ButtonGroup fGroup = new ButtonGroup();
      fGroup.add(HZ50Radio);
      fGroup.add(HZ60Radio);
      HZ50Radio.setSelected(true);

      THDRadio = new JRadioButton("THD");
      DRadio   = new JRadioButton("D");
      ButtonGroup dGroup = new ButtonGroup();
      dGroup.add(THDRadio);
      dGroup.add(DRadio);
      THDRadio.setSelected(true);

      campaignCombo = new JComboBox();
      campaignCombo.setRenderer(new CampaignsListCellRenderer());

      // Keeps campaignIdLabel in step with the selection; a null selection, as while the model is
      // being emptied, leaves the label as it was.
      campaignCombo.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent event)
         {
            if (campaignCombo.getSelectedItem() != null)
               campaignIdLabel.setText(((Campaign)campaignCombo.getSelectedItem()).getName());
         }
      });

      // The numeric fields receive the voltage and primary current limits; isValidForm asks them
      // whether their text is valid before OK or DOWNLOAD go on.
      vNominal      = new CustomJTextField(5, CustomJTextField.NUMERIC, 1, MIN_VOLTAGE, MAX_VOLTAGE);
      vNominal.setRequestFocusEnabled(true);
      cPrimary      = new CustomJTextField(4, CustomJTextField.NUMERIC, 0, MIN_PRIM_CURR, MAX_PRIM_CURR);
      vNominal.setRequestFocusEnabled(true);

      // Icons are loaded from classpath resources, and each button's action command is a string
      // that actionPerformed switches on.
      ImageIcon icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png"));
      dateFromButton = new JButton(icon);
      dateFromButton.setActionCommand("DATE_FROM");
      dateFromButton.addActionListener(this);
      dateFromButton.setEnabled(false);

      icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png"));
      dateToButton = new JButton(icon);
      dateToButton.setActionCommand("DATE_TO");
      dateToButton.addActionListener(this);
      dateToButton.setEnabled(false);

      icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/CAVA/preferences.png"));
      variablesButton = new JButton(Language.get("IDS_03329"), icon);
      variablesButton.setActionCommand("VARIABLES");
      variablesButton.addActionListener(this);

      icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/AR5/device_download.png"));
      downloadButton = new JButton(Language.get("IDS_20003"), icon);
      downloadButton.setActionCommand("DOWNLOAD");
      downloadButton.addActionListener(this);

      icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/CAVA/campaign.png"));
      campaignsButton = new JButton(Language.get("IDS_20025"), icon);
      campaignsButton.setActionCommand("CAMPAIGNS");
      campaignsButton.addActionListener(this);

      icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/clock.png"));
      sendClockButton = new JButton(Language.get("IDS_20026"), icon);
      sendClockButton.setActionCommand("SENDCLOCK");
      sendClockButton.addActionListener(this);

      icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
      okButton = new JButton(Language.get("IDS_00311"), icon);
      okButton.setActionCommand("OK");
      okButton.addActionListener(this);

      icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
      cancelButton = new JButton(Language.get("IDS_00312"), icon);
      cancelButton.setActionCommand("CANCEL");
      cancelButton.addActionListener(this);

      // Enter activates okButton as the default button, and Escape anywhere in the window runs
      // doCancel, the same path CANCEL takes.
      getRootPane().setDefaultButton(okButton);
      KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
      AbstractAction escapeAction = new AbstractAction()
      {
         public void actionPerformed(ActionEvent vv){ doCancel(); }
      };
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
      getRootPane().getActionMap().put("ESCAPE", escapeAction);


      // Toggling the trigger enables or disables both hour fields and both calendar buttons;
      // validateDocument runs again on each hour field right after its enabled state changes.
      triggerCheck.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent event)
         {
            boolean enabled = triggerCheck.isSelected();
            beginHour.setEnabled(enabled);
            beginHour.validateDocument();
            endHour.setEnabled(enabled);
            endHour.validateDocument();
            dateFromButton.setEnabled(enabled);
            dateToButton.setEnabled(enabled);
         }
      });
   }

   /**
    * Assembles the groups into nested XCLayout containers: info, parameters, trigger and clock
    * make topPanel; files and thresholds make middlePanel; these two make upperPanel, with OK and
    * Cancel in buttonPanel below it. Plain JPanels fill the spacer slots, and in every layout here
    * the number of sizes registered equals the number of components added.
    */
   private void doPanels()
   {
      JPanel panel                 = null;
      JPanel infoPanel             = getInfoPanel();
      JPanel triggerPanel          = getTriggerPanel();
      JPanel paramsPanel           = getParamsPanel();
      JPanel filesPanel            = getFilesPanel();
      JPanel thresholdsPanel       = getThresholdsPanel();
      JPanel clockPanel            = getClockPanel();

      // Sizes are registered in the same order in which the seven components are added below.
      XCLayout topLayout = new XCLayout(false);
      topLayout.addSize(-Utils_2.getPanelHeightDouble(infoPanel));
      topLayout.addSize(-1.0);
      topLayout.addSize(-Utils_2.getPanelHeightDouble(paramsPanel));
      topLayout.addSize(-1.0);
      topLayout.addSize(-Utils_2.getPanelHeightDouble(triggerPanel));
      topLayout.addSize(-1.0);
      topLayout.addSize(100.0);
      JPanel topPanel = new JPanel(topLayout);
      topPanel.add(infoPanel);
      topPanel.add(new JPanel());
      topPanel.add(paramsPanel);
      topPanel.add(new JPanel());
      topPanel.add(triggerPanel);
      topPanel.add(new JPanel());
      topPanel.add(clockPanel);

      // filesPanel gets the 100.0 slot, and thresholdsPanel gets a size taken from its own panel
      // height.
      XCLayout middleLayout = new XCLayout(false);
      middleLayout.addSize(100.0);
      middleLayout.addSize(-1.0);
      middleLayout.addSize(-Utils_2.getPanelHeightDouble(thresholdsPanel));
      JPanel middlePanel = new JPanel(middleLayout);
      middlePanel.add(filesPanel);
      middlePanel.add(new JPanel());
      middlePanel.add(thresholdsPanel);

      XCLayout upperLayout = new XCLayout(true);
      upperLayout.addSize(50.0);
      upperLayout.addSize(-1.0);
      upperLayout.addSize(50.0);
      JPanel upperPanel = new JPanel(upperLayout);
      upperPanel.add(topPanel);
      upperPanel.add(new JPanel());
      upperPanel.add(middlePanel);

      // Five slots: blank, OK, blank, Cancel, blank.
      XCLayout buttonsLayout = new XCLayout(true);
      buttonsLayout.addSize(-10.0);
      buttonsLayout.addSize(50.0);
      buttonsLayout.addSize(-1.0);
      buttonsLayout.addSize(50.0);
      buttonsLayout.addSize(-10.0);
      JPanel buttonPanel = new JPanel(buttonsLayout);
      buttonPanel.add(new JPanel());
      buttonPanel.add(okButton);
      buttonPanel.add(new JPanel());
      buttonPanel.add(cancelButton);
      buttonPanel.add(new JPanel());

      // Spacer, upperPanel, spacer, buttonPanel sized from its own height, and a closing spacer.
      XCLayout contentLayout = new XCLayout(false);
      contentLayout.addSize(-1.0);
      contentLayout.addSize(100.0);
      contentLayout.addSize(-3.0);
      contentLayout.addSize(-Utils_2.getComponentHeight(buttonPanel));
      contentLayout.addSize(-1.0);
      JPanel contentPanel = new JPanel(contentLayout);
      contentPanel.add(new JPanel());
      contentPanel.add(upperPanel);
      contentPanel.add(new JPanel());
      contentPanel.add(buttonPanel);
      contentPanel.add(new JPanel());

      // The outer layout wraps contentPanel between two blank panels in the content pane.
      XCLayout superLayout = new XCLayout(true);
      superLayout.addSize(-1.0);
      superLayout.addSize(100.0);
      superLayout.addSize(-1.0);
      getContentPane().setLayout(superLayout);

      getContentPane().add(new JPanel());
      getContentPane().add(contentPanel);
      getContentPane().add(new JPanel());
   }

   /**
    * Builds the info group: the version and mode titles with their value labels in one column, and
    * the serial in the other.
    */
   private JPanel getInfoPanel()
   {
      JPanel infoPanel             = null;
      JLabel versionTitleLabel     = new JLabel(Language.get("IDS_00286")),
             serialTitleLabel      = new JLabel(Language.get("IDS_32314")),
             modeTitleLabel        = new JLabel(Language.get("IDS_34578"));
      JPanel leftPanel             = null, rightPanel = null;

      XCLayout leftLayout = new XCLayout(false);
      leftLayout.addSize(-Utils_2.getComponentHeight(versionTitleLabel));
      leftLayout.addSize(-Utils_2.getComponentHeight(versionLabel));
      leftLayout.addSize(-3.0);
      leftLayout.addSize(-Utils_2.getComponentHeight(modeTitleLabel));
      leftLayout.addSize(-Utils_2.getComponentHeight(modeLabel));
      leftLayout.addSize(-1.0);
      leftPanel = new JPanel(leftLayout);
      leftPanel.add(versionTitleLabel);
      leftPanel.add(versionLabel);
      leftPanel.add(new JPanel());
      leftPanel.add(modeTitleLabel);
      leftPanel.add(modeLabel);
      leftPanel.add(new JPanel());

      // rightLayout repeats the left column's row sizes, with four blank panels in place of the
      // mode rows and the last spacer, so both columns get the same rows.
      XCLayout rightLayout = new XCLayout(false);
      rightLayout.addSize(-Utils_2.getComponentHeight(serialTitleLabel));
      rightLayout.addSize(-Utils_2.getComponentHeight(serialLabel));
      rightLayout.addSize(-3.0);
      rightLayout.addSize(-Utils_2.getComponentHeight(modeTitleLabel));
      rightLayout.addSize(-Utils_2.getComponentHeight(modeLabel));
      rightLayout.addSize(-1.0);
      rightPanel = new JPanel(rightLayout);
      rightPanel.add(serialTitleLabel);
      rightPanel.add(serialLabel);
      rightPanel.add(new JPanel());
      rightPanel.add(new JPanel());
      rightPanel.add(new JPanel());
      rightPanel.add(new JPanel());

      XCLayout superLayout = new XCLayout(true);
      superLayout.addSize(50.0);
      superLayout.addSize(-1.0);
      superLayout.addSize(50.0);
      infoPanel = new JPanel(superLayout);
      infoPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00282")));
      infoPanel.add(leftPanel);
      infoPanel.add(new JPanel());
      infoPanel.add(rightPanel);

      return infoPanel;
   }

   /**
    * Builds the trigger group: the checkbox above a row of three columns holding the date fields,
    * their calendar buttons and the hour fields.
    */
   private JPanel getTriggerPanel()
   {
      JLabel      beginDateLabel = new JLabel(Language.get("IDS_32531")),
                  endDateLabel   = new JLabel(Language.get("IDS_32532")),
                  beginHourLabel = new JLabel(Language.get("IDS_15190")),
                  endHourLabel   = new JLabel(Language.get("IDS_15191"));
      JPanel      datesPanel     = null, buttonsPanel = null, hoursPanel = null, rowPanel = null;
      JPanel      triggerPanel   = null;

      // The middle column of the row is as wide as the calendar button.
      double buttonWidth = Utils_2.getComponentWidth(dateFromButton);
      XCLayout datesLayout = new XCLayout(false);
      datesLayout.addSize(-Utils_2.getComponentHeight(beginDateLabel));
      datesLayout.addSize(-1.0);
      datesLayout.addSize(-Utils_2.getComponentHeight(beginDate));
      datesLayout.addSize(-1.0);
      datesLayout.addSize(-Utils_2.getComponentHeight(beginHourLabel));
      datesLayout.addSize(-1.0);
      datesLayout.addSize(-Utils_2.getComponentHeight(endDate));
      datesLayout.addSize(-1.0);
      datesPanel = new JPanel(datesLayout);
      datesPanel.add(beginDateLabel);
      datesPanel.add(new JPanel());
      datesPanel.add(beginDate);
      datesPanel.add(new JPanel());
      datesPanel.add(endDateLabel);
      datesPanel.add(new JPanel());
      datesPanel.add(endDate);
      datesPanel.add(new JPanel());

      XCLayout hoursLayout = new XCLayout(false);
      hoursLayout.addSize(-Utils_2.getComponentHeight(endDateLabel));
      hoursLayout.addSize(-1.0);
      hoursLayout.addSize(-Utils_2.getComponentHeight(beginHour));
      hoursLayout.addSize(-1.0);
      hoursLayout.addSize(-Utils_2.getComponentHeight(endHourLabel));
      hoursLayout.addSize(-1.0);
      hoursLayout.addSize(-Utils_2.getComponentHeight(endHour));
      hoursLayout.addSize(-1.0);
      hoursPanel = new JPanel(hoursLayout);
      hoursPanel.add(beginHourLabel);
      hoursPanel.add(new JPanel());
      hoursPanel.add(beginHour);
      hoursPanel.add(new JPanel());
      hoursPanel.add(endHourLabel);
      hoursPanel.add(new JPanel());
      hoursPanel.add(endHour);
      hoursPanel.add(new JPanel());

      // The buttons column reuses the date column's row sizes; dateFromButton fills the third
      // slot, beside beginDate, and dateToButton the seventh, beside endDate.
      XCLayout buttonsLayout = new XCLayout(false);
      buttonsLayout.addSize(-Utils_2.getComponentHeight(beginDateLabel));
      buttonsLayout.addSize(-1.0);
      buttonsLayout.addSize(-Utils_2.getComponentHeight(beginDate));
      buttonsLayout.addSize(-1.0);
      buttonsLayout.addSize(-Utils_2.getComponentHeight(beginHourLabel));
      buttonsLayout.addSize(-1.0);
      buttonsLayout.addSize(-Utils_2.getComponentHeight(endDate));
      buttonsLayout.addSize(-1.0);
      buttonsPanel = new JPanel(buttonsLayout);
      buttonsPanel.add(new JPanel());
      buttonsPanel.add(new JPanel());
      buttonsPanel.add(dateFromButton);
      buttonsPanel.add(new JPanel());
      buttonsPanel.add(new JPanel());
      buttonsPanel.add(new JPanel());
      buttonsPanel.add(dateToButton);
      buttonsPanel.add(new JPanel());

      XCLayout rowLayout = new XCLayout(true);
      rowLayout.addSize(50.0);
      rowLayout.addSize(-1.0);
      rowLayout.addSize(-buttonWidth);
      rowLayout.addSize(-1.0);
      rowLayout.addSize(50.0);
      rowPanel = new JPanel(rowLayout);
      rowPanel.add(datesPanel);
      rowPanel.add(new JPanel());
      rowPanel.add(buttonsPanel);
      rowPanel.add(new JPanel());
      rowPanel.add(hoursPanel);

      XCLayout superLayout = new XCLayout(false);
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getComponentHeight(triggerCheck));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeightDouble(rowPanel));
      superLayout.addSize(-1.0);
      triggerPanel = new JPanel(superLayout);
      triggerPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20027")));
      triggerPanel.add(new JPanel());
      triggerPanel.add(triggerCheck);
      triggerPanel.add(new JPanel());
      triggerPanel.add(rowPanel);
      triggerPanel.add(new JPanel());

      return triggerPanel;
   }

   /**
    * Builds the parameters group: nominal voltage, primary current and frequency rows, then the
    * three time spinners, each followed by the same unit label.
    */
   private JPanel getParamsPanel()
   {
      JPanel paramsPanel         = null;
      JLabel voltageLabel        = new JLabel(Language.get("IDS_33043") + " :"),
             frequencyLabel      = new JLabel(Language.get("IDS_33044") + " :"),
             primaryLabel        = new JLabel(Language.get("IDS_33039") + " :"),
             vTimeLabel          = new JLabel(Language.get("IDS_20033") + " :"),
             hzTimeLabel         = new JLabel(Language.get("IDS_20034") + " :"),
             aTimeLabel          = new JLabel(Language.get("IDS_20035") + " :");
      JPanel voltagePanel        = null, primaryPanel = null, frequencyPanel = null,
             timePanel           = null, vTimePanel = null, hzTimePanel = null, aTimePanel = null;
      JPanel radioPanel          = null;

      // The three label columns all take the widest label's width, so the fields after them start
      // at the same offset.
      double vfWidth = Math.max(Utils_2.getComponentWidth(voltageLabel),
                         Math.max(Utils_2.getComponentWidth(frequencyLabel),
                                  Utils_2.getComponentWidth(primaryLabel)));
      XCLayout voltageLayout = new XCLayout(true);
      voltageLayout.addSize(-vfWidth);
      voltageLayout.addSize(-1.0);
      voltageLayout.addSize(100.0);
      voltagePanel = new JPanel(voltageLayout);
      voltagePanel.add(voltageLabel);
      voltagePanel.add(new JPanel());
      voltagePanel.add(vNominal);

      XCLayout primaryLayout = new XCLayout(true);
      primaryLayout.addSize(-vfWidth);
      primaryLayout.addSize(-1.0);
      primaryLayout.addSize(100.0);
      primaryPanel = new JPanel(primaryLayout);
      primaryPanel.add(primaryLabel);
      primaryPanel.add(new JPanel());
      primaryPanel.add(cPrimary);

      XCLayout radioLayout = new XCLayout(true);
      radioLayout.addSize(50.0);
      radioLayout.addSize(-Utils_2.getComponentWidth(HZ50Radio));
      radioLayout.addSize(-1.0);
      radioLayout.addSize(-Utils_2.getComponentWidth(HZ60Radio));
      radioLayout.addSize(50.0);
      radioPanel = new JPanel(radioLayout);
      radioPanel.add(new JPanel());
      radioPanel.add(HZ50Radio);
      radioPanel.add(new JPanel());
      radioPanel.add(HZ60Radio);
      radioPanel.add(new JPanel());

      XCLayout frequencyLayout = new XCLayout(true);
      frequencyLayout.addSize(-vfWidth);
      frequencyLayout.addSize(-1.0);
      frequencyLayout.addSize(100.0);
      frequencyPanel = new JPanel(frequencyLayout);
      frequencyPanel.add(frequencyLabel);
      frequencyPanel.add(new JPanel());
      frequencyPanel.add(radioPanel);

      // time boxes
      double timeWidth = Math.max(Utils_2.getComponentWidth(vTimeLabel),
                           Math.max(Utils_2.getComponentWidth(hzTimeLabel),
                                    Utils_2.getComponentWidth(aTimeLabel)));
      // Width of the unit label shown after each time spinner; each row creates its own label with
      // the same text.
      int msWidth = Utils_2.getComponentWidth(new JLabel(Language.get("IDS_32232")));
      XCLayout vTimeLayout = new XCLayout(true);
      vTimeLayout.addSize(-timeWidth);
      vTimeLayout.addSize(-1.0);
      vTimeLayout.addSize(100.0);
      vTimeLayout.addSize(-3.0);
      vTimeLayout.addSize(-msWidth);
      vTimePanel = new JPanel(vTimeLayout);
      vTimePanel.add(vTimeLabel);
      vTimePanel.add(new JPanel());
      vTimePanel.add(vTime);
      vTimePanel.add(new JPanel());
      vTimePanel.add(new JLabel(Language.get("IDS_32232")));
      XCLayout hzTimeLayout = new XCLayout(true);
      hzTimeLayout.addSize(-timeWidth);
      hzTimeLayout.addSize(-1.0);
      hzTimeLayout.addSize(100.0);
      hzTimeLayout.addSize(-3.0);
      hzTimeLayout.addSize(-msWidth);
      hzTimePanel = new JPanel(hzTimeLayout);
      hzTimePanel.add(hzTimeLabel);
      hzTimePanel.add(new JPanel());
      hzTimePanel.add(hzTime);
      hzTimePanel.add(new JPanel());
      hzTimePanel.add(new JLabel(Language.get("IDS_32232")));
      XCLayout aTimeLayout = new XCLayout(true);
      aTimeLayout.addSize(-timeWidth);
      aTimeLayout.addSize(-1.0);
      aTimeLayout.addSize(100.0);
      aTimeLayout.addSize(-3.0);
      aTimeLayout.addSize(-msWidth);
      aTimePanel = new JPanel(aTimeLayout);
      aTimePanel.add(aTimeLabel);
      aTimePanel.add(new JPanel());
      aTimePanel.add(aTime);
      aTimePanel.add(new JPanel());
      aTimePanel.add(new JLabel(Language.get("IDS_32232")));

      // Rows are stacked with spacer panels between them, and a spacer of its own size separates
      // the frequency row from the time rows.
      XCLayout superLayout = new XCLayout(false);
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(voltagePanel));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(primaryPanel));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(frequencyPanel));
      superLayout.addSize(-3.0);
      superLayout.addSize(-Utils_2.getPanelHeight(vTimePanel));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(hzTimePanel));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(aTimePanel));
      superLayout.addSize(-1.0);
      paramsPanel = new JPanel(superLayout);
      paramsPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00875")));
      paramsPanel.add(new JPanel());
      paramsPanel.add(voltagePanel);
      paramsPanel.add(new JPanel());
      paramsPanel.add(primaryPanel);
      paramsPanel.add(new JPanel());
      paramsPanel.add(frequencyPanel);
      paramsPanel.add(new JPanel());
      paramsPanel.add(vTimePanel);
      paramsPanel.add(new JPanel());
      paramsPanel.add(hzTimePanel);
      paramsPanel.add(new JPanel());
      paramsPanel.add(aTimePanel);
      paramsPanel.add(new JPanel());

      return paramsPanel;
   }

   /**
    * Builds the files group: the campaign sub-panel, the period spinner, the distortion type
    * radios, and the variables and download buttons.
    */
   private JPanel getFilesPanel()
   {
      JPanel filesPanel       = null;
      JLabel periodLabel      = new JLabel(Language.get("IDS_00174")),
             typeLabel        = new JLabel(Language.get("IDS_00398")),
             campaignNameLabel= new JLabel(Language.get("IDS_00290")),
             campaignComboLabel = new JLabel(Language.get("IDS_20029"));
      JPanel campaignPanel    = null, typePanel = null;


      // Campaign sub-panel: combo label, combo, name title, the selected campaign's name and the
      // campaigns button, separated by spacers; eleven sizes for eleven components.
      XCLayout campaignLayout = new XCLayout(false);
      campaignLayout.addSize(-1.0);
      campaignLayout.addSize(-Utils_2.getComponentHeight(campaignComboLabel));
      campaignLayout.addSize(-1.0);
      campaignLayout.addSize(-Utils_2.getComponentHeight(campaignCombo));
      campaignLayout.addSize(-1.0);
      campaignLayout.addSize(-Utils_2.getComponentHeight(campaignNameLabel));
      campaignLayout.addSize(-1.0);
      campaignLayout.addSize(-Utils_2.getComponentHeight(campaignIdLabel));
      campaignLayout.addSize(-3.0);
      campaignLayout.addSize(-Utils_2.getComponentHeight(campaignsButton));
      campaignLayout.addSize(-1.0);
      campaignPanel = new JPanel(campaignLayout);
      campaignPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20025")));
      campaignPanel.add(new JPanel());
      campaignPanel.add(campaignComboLabel);
      campaignPanel.add(new JPanel());
      campaignPanel.add(campaignCombo);
      campaignPanel.add(new JPanel());
      campaignPanel.add(campaignNameLabel);
      campaignPanel.add(new JPanel());
      campaignPanel.add(campaignIdLabel);
      campaignPanel.add(new JPanel());
      campaignPanel.add(campaignsButton);
      campaignPanel.add(new JPanel());

      // The two distortion type radios sit between spacer panels in a single row.
      XCLayout typeLayout = new XCLayout(true);
      typeLayout.addSize(50.0);
      typeLayout.addSize(-Utils_2.getComponentWidth(THDRadio));
      typeLayout.addSize(-1.0);
      typeLayout.addSize(-Utils_2.getComponentWidth(THDRadio));
      typeLayout.addSize(50.0);
      typePanel = new JPanel(typeLayout);
      typePanel.add(new JPanel());
      typePanel.add(THDRadio);
      typePanel.add(new JPanel());
      typePanel.add(DRadio);
      typePanel.add(new JPanel());


      XCLayout superLayout = new XCLayout(false);
      superLayout.addSize(-Utils_2.getPanelHeight(campaignPanel));
      superLayout.addSize(-3.0);
      superLayout.addSize(-Utils_2.getComponentHeight(periodLabel));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getComponentHeight(period));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getComponentHeight(typeLabel));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(typePanel));
      superLayout.addSize(100.0);
      superLayout.addSize(-Utils_2.getComponentHeight(variablesButton));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getComponentHeight(downloadButton));
      superLayout.addSize(-1.0);
      filesPanel = new JPanel(superLayout);
      filesPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20028")));
      filesPanel.add(campaignPanel);
      filesPanel.add(new JPanel());
      filesPanel.add(periodLabel);
      filesPanel.add(new JPanel());
      filesPanel.add(period);
      filesPanel.add(new JPanel());
      filesPanel.add(typeLabel);
      filesPanel.add(new JPanel());
      filesPanel.add(typePanel);
      filesPanel.add(new JPanel());
      filesPanel.add(variablesButton);
      filesPanel.add(new JPanel());
      filesPanel.add(downloadButton);
      filesPanel.add(new JPanel());

      return filesPanel;
   }

   /**
    * Builds the thresholds group: three rows, each holding a label, a spinner and a percent sign.
    */
   private JPanel getThresholdsPanel()
   {
      JPanel   thresholdsPanel = null;
      JLabel   vThresholdLabel  = new JLabel(Language.get("IDS_20030")),
               qThresholdLabel  = new JLabel(Language.get("IDS_20031")),
               ucThresholdLabel = new JLabel(Language.get("IDS_20032"));
      JPanel   vPanel           = null, qPanel = null, ucPanel = null;


      // As in the parameters group, all rows reserve the widest label's width, and the "%" width
      // is measured once for the three rows.
      double labelsWidth = Math.max(Utils_2.getComponentWidth(vThresholdLabel),
                              Math.max(Utils_2.getComponentWidth(qThresholdLabel),
                                       Utils_2.getComponentWidth(ucThresholdLabel)));
      double percentWidth = Utils_2.getComponentWidth(new JLabel("%"));

      XCLayout vLayout = new XCLayout(true);
      vLayout.addSize(-labelsWidth);
      vLayout.addSize(-1.0);
      vLayout.addSize(100.0);
      vLayout.addSize(-1.0);
      vLayout.addSize(-percentWidth);
      vPanel = new JPanel(vLayout);
      vPanel.add(vThresholdLabel);
      vPanel.add(new JPanel());
      vPanel.add(vThreshold);
      vPanel.add(new JPanel());
      vPanel.add(new JLabel("%"));

      XCLayout qLayout = new XCLayout(true);
      qLayout.addSize(-labelsWidth);
      qLayout.addSize(-1.0);
      qLayout.addSize(100.0);
      qLayout.addSize(-1.0);
      qLayout.addSize(-percentWidth);
      qPanel = new JPanel(qLayout);
      qPanel.add(qThresholdLabel);
      qPanel.add(new JPanel());
      qPanel.add(qThreshold);
      qPanel.add(new JPanel());
      qPanel.add(new JLabel("%"));

      XCLayout ucLayout = new XCLayout(true);
      ucLayout.addSize(-labelsWidth);
      ucLayout.addSize(-1.0);
      ucLayout.addSize(100.0);
      ucLayout.addSize(-1.0);
      ucLayout.addSize(-percentWidth);
      ucPanel = new JPanel(ucLayout);
      ucPanel.add(ucThresholdLabel);
      ucPanel.add(new JPanel());
      ucPanel.add(ucThreshold);
      ucPanel.add(new JPanel());
      ucPanel.add(new JLabel("%"));

      XCLayout superLayout = new XCLayout(false);
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(vPanel));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(qPanel));
      superLayout.addSize(-1.0);
      superLayout.addSize(-Utils_2.getPanelHeight(ucPanel));
      superLayout.addSize(-1.0);
      thresholdsPanel = new JPanel(superLayout);
      thresholdsPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15172")));
      thresholdsPanel.add(new JPanel());
      thresholdsPanel.add(vPanel);
      thresholdsPanel.add(new JPanel());
      thresholdsPanel.add(qPanel);
      thresholdsPanel.add(new JPanel());
      thresholdsPanel.add(ucPanel);
      thresholdsPanel.add(new JPanel());

      return thresholdsPanel;
   }

   /**
    * Builds the clock group, which holds only the send clock button between two spacers.
    */
   private JPanel getClockPanel()
   {
      JPanel clockPanel = null;

      XCLayout superLayout = new XCLayout(false);
      superLayout.addSize(50.0);
      superLayout.addSize(-Utils_2.getComponentHeight(sendClockButton));
      superLayout.addSize(50.0);
      clockPanel = new JPanel(superLayout);
      clockPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32920")));
      clockPanel.add(new JPanel());
      clockPanel.add(sendClockButton);
      clockPanel.add(new JPanel());

      return clockPanel;
   }

   /**
    * Fills the dialog from a device driver. The title is set even when cavaDriver is null, but
    * then nothing else changes: oldDriver and newDriver stay null, so hasChanged, isChanged and
    * the OK path need an earlier call with a driver.
    */
   public void initDialog(CAVADriver cavaDriver)
   {
      // The device name replaces "%s" in the title text, or "???" does when the name is null.
      setTitle(Language.get("IDS_00523").replace("%s", getDeviceInfo().getName() == null ? "???" : getDeviceInfo().getName()));

      if (cavaDriver == null)
         return;

      // Two separate clones: oldDriver is the baseline that hasChanged compares against, and
      // newDriver collects the edits.
      oldDriver = cavaDriver.clone();
      newDriver = cavaDriver.clone();

      // A null version or serial leaves the label's previous text, which is "???" on the first
      // call.
      if (cavaDriver.getVersion() != null)
         versionLabel.setText(cavaDriver.getVersion());
      if (cavaDriver.getSerial() != null)
         serialLabel.setText(cavaDriver.getSerial());

      // Only MODE_HOLD is shown as HOLD; every other value, including MODE_RUN, is shown as RUN.
      modeLabel.setText(cavaDriver.getMode() == CAVADriver.MODE_HOLD
                        ? "HOLD" : "RUN");

      // Both trigger strings must hold a date and a time separated by a space: the first token
      // goes to the date field and the second to the hour field. The checkbox is ticked when the
      // driver reports either trigger as set, and cleared when either string is null.
      if (cavaDriver.getTriggerBegin() != null && cavaDriver.getTriggerEnd() != null)
      {
         String dateTimeStart = cavaDriver.getTriggerBegin();
         String dateTimeEnd   = cavaDriver.getTriggerEnd();

         beginDate.setText(dateTimeStart.split(" ")[0]);
         endDate.setText(dateTimeEnd.split(" ")[0]);

         beginHour.setText(dateTimeStart.split(" ")[1]);
         endHour.setText(dateTimeEnd.split(" ")[1]);

         triggerCheck.setSelected(cavaDriver.hasTriggerBegin() || cavaDriver.hasTriggerEnd());
      }
      else
         triggerCheck.setSelected(false);

      // Device values go straight into the spinner models, whose limits were set in
      // initComponents.
      vTime.setValue(cavaDriver.getTimeV());
      hzTime.setValue(cavaDriver.getTimeHz());
      aTime.setValue(cavaDriver.getTimeA());
      period.setValue(cavaDriver.getPeriod());
      vThreshold.setValue(cavaDriver.getThresholdV());
      qThreshold.setValue(cavaDriver.getThresholdQ());
      ucThreshold.setValue(cavaDriver.getThresholdC());

      // Only a value of exactly 50 selects 50 Hz; any other value selects 60 Hz.
      HZ50Radio.setSelected(cavaDriver.getWorkHz() == 50);
      HZ60Radio.setSelected(cavaDriver.getWorkHz() != 50);
      // The radios are in a ButtonGroup, and setSelected(false) never clears a grouped button. So
      // a distortion value other than DIST_THD or DIST_D keeps the radio that was selected before.
      THDRadio.setSelected(cavaDriver.getDistorsion() == CAVADriver.DIST_THD);
      DRadio.setSelected(cavaDriver.getDistorsion() == CAVADriver.DIST_D);

      // Voltage is shown with one decimal through Circontrol.formatText, and primary current as a
      // plain integer.
      vNominal.setText(Circontrol.formatText(cavaDriver.getVoltage(), 1));
      cPrimary.setText(String.valueOf(cavaDriver.getPrimaryCurrent()));

      // The campaign number read from the device is used as the combo index to select.
      initCampaignsCombo(cavaDriver.getNumCampaign());
   }

   /**
    * Rebuilds campaignCombo from newDriver's campaigns and selects an entry. A negative argument
    * keeps the index that was selected before the rebuild; otherwise the argument itself is the
    * index. The index is clamped to the last entry, e.g. index 5 with 3 campaigns selects index 2.
    * With no campaigns the clamp gives -1, which clears the selection and leaves campaignIdLabel
    * unchanged.
    */
   private void initCampaignsCombo(int campaignNumber)
   {
      // The old index has to be read before removeAllElements empties the model.
      int index = campaignNumber < 0 ? campaignCombo.getSelectedIndex() : campaignNumber;

      ((DefaultComboBoxModel)campaignCombo.getModel()).removeAllElements();
      for (Campaign cp : newDriver.getCampaigns())
         ((DefaultComboBoxModel)campaignCombo.getModel()).addElement(cp);

      campaignCombo.setSelectedIndex(Math.min(index, campaignCombo.getItemCount() - 1));

      if (campaignCombo.getSelectedItem() != null)
         campaignIdLabel.setText(((Campaign)campaignCombo.getSelectedItem()).getName());
   }

   /**
    * Shows each Campaign in the combo by its number; the actual drawing is delegated to a
    * DefaultListCellRenderer.
    */
   private class CampaignsListCellRenderer implements ListCellRenderer
   {
      protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
         // A null value, as for an empty selection, is passed on unchanged.
         if (value != null) value = ((Campaign)value).getNum();
         return (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
   }

   /**
    * Builds the downloadCfg request holding the escaped device name and the XML of the memory
    * files to act on. It returns null when both names are null, and the caller then sends nothing.
    * An STD file is included only when stdFileName is not null, a POF file only when pofFileName
    * is not null, and files of other types never are; an empty name reaches getXMLContent as null.
    */
   private String createXMLToSend(boolean delete, String stdFileName, String pofFileName)
   {
      if (stdFileName == null && pofFileName == null)
         return null;

      StringBuffer xml = new StringBuffer();
      xml.append("<downloadCfg>");
      xml.append("<deviceName>" + AbstractView.escapeXml(deviceInfo.getName()) + "</deviceName>");
      xml.append("<files>");

      for (MemoryFile file : newDriver.getMemoryFiles())
         if ("STD".equals(file.getFileType()) && stdFileName != null)
            xml.append(file.getXMLContent("".equals(stdFileName) ? null : stdFileName));
         else if ("POF".equals(file.getFileType()) && pofFileName != null)
            xml.append(file.getXMLContent("".equals(pofFileName) ? null : pofFileName));

      xml.append("</files>");
      xml.append("</downloadCfg>");

      return xml.toString();
   }

   /**
    * Writes newDriver's whole XML configuration through writeConfig and returns its result; OK
    * calls it after copying the form into newDriver.
    */
   private boolean send()
   {
      return writeConfig(newDriver.getXMLContent());
   }

   /**
    * Handles the device reply to the last command sent. A READ_CFG reply reloads the dialog, and a
    * DOWNLOAD_FILES or DELETE_FILES reply registers the received files and collects errors;
    * replies to any other command are not parsed by a handler. A null reply is ignored, and parse,
    * I/O and parser setup errors are printed to standard output without being passed on.
    */
   protected void parseXmlResponse(String xmlString)
   {
      if (xmlString == null)
         return;

      // Responses to WRITE_CFG carry nothing this dialog reads, so they are ignored.
      if (lastCommand == WRITE_CFG)
         return;

      DefaultHandler handler = null;

      SAXParserFactory spf = SAXParserFactory.newInstance();
      if (spf != null)
         try
         {
            // external entities are never resolved in device responses
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser();
            if (sp != null)
            {
               // The reply string is turned back into UTF-8 bytes for the parser.
               ByteArrayInputStream binS = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));

               // READ_CFG returns the device configuration. initDialog clones it into both
               // oldDriver and newDriver, so any values typed before the reply are overwritten.
               if (lastCommand == READ_CFG)
               {
                  handler = new DeviceCfgCAVASAX();
                  sp.parse(binS, handler);
                  // initDialog then replaces oldDriver with a clone of this parsed driver, and
                  // newDriver with another clone.
                  oldDriver = ((DeviceCfgCAVASAX)handler).getDriver();
                  initDialog(oldDriver);
               }
               else if (lastCommand == DOWNLOAD_FILES || lastCommand == DELETE_FILES)
               {
                  handler = new DeviceCfgDownloadFilesSAX();
                  sp.parse(binS, handler);

                  // nFiles counts the files marked ERROR_NONE; only whether it ends above zero is
                  // used.
                  int               nFiles    = 0;
                  String            errorText = null;
                  DownloadedFile    dlFile;
                  Iterator<DownloadedFile> iter = ((DeviceCfgDownloadFilesSAX)handler).getDownloadedFiles().iterator();
                  while (iter.hasNext())
                  {
                     dlFile = iter.next();
                     // ERROR_NONE marks a file that arrived. Each such file is registered by its
                     // user file name. Every other code adds one line to a single combined
                     // message.
                     if (dlFile.getErrorCode() == DownloadedFile.ERROR_NONE)
                     {
                        DriverConfigManager.addLastAddedDevices(dlFile.getUserFileName(), true);
                        nFiles++;
                     }
                     else
                     {
                        // The first failure adds a header line chosen by the command, and each
                        // failure then appends one line with the file name and its error text,
                        // e.g. two failed files give three lines.
                        if (errorText == null)
                           errorText  = ((lastCommand == DOWNLOAD_FILES ? Language.get("IDS_20019") : Language.get("IDS_20068")) + " :\n");
                        errorText += Language.get("IDS_20020")
                                     + " " + dlFile.getFileName() + " : "
                                     + DownloadedFile.getErrorMessage(deviceInfo.getDriver(), dlFile.getErrorCode()) + "\n";
                     }
                  }
                  // doReset only turns true here and is never set back to false within the dialog.
                  if (nFiles > 0)
                     doReset = true;
                  // The combined message is stored with setErrorMsg; the DOWNLOAD branch shows
                  // getErrorMsg when the command fails.
                  if (errorText != null)
                     setErrorMsg(errorText);
               }
            }
         }
         catch (SAXException saxEx)
         {
            System.out.println("CAVAMainDialog : " + saxEx.getMessage());
         }
         catch (IOException ioEx)
         {
            System.out.println("CAVAMainDialog : " + ioEx.getMessage());
         }
         catch (ParserConfigurationException pcEx)
         {
            System.out.println("CAVAMainDialog : " + pcEx.getMessage());
         }
   }

   /**
    * Delegates visibility to the base class's setVisibleJDialog.
    */
   protected void setVisibleDriverDialog(boolean visible)
   {
      setVisibleJDialog(visible);
   }

   /**
    * True once a download or delete reply has reported at least one received file.
    */
   public boolean isDoReset(){ return doReset; }

   /**
    * Checks the validated text fields in a fixed order (voltage, primary current, begin hour, end
    * hour) and returns false at the first failure, after moving focus to that field.
    */
   public boolean isValidForm()
   {
      if (!vNominal.isValidated())
         { vNominal.requestFocus(); return false; }
      if (!cPrimary.isValidated())
         { cPrimary.requestFocus(); return false; }
      if (!beginHour.isValidated())
         { beginHour.requestFocus(); return false; }
      if (!endHour.isValidated())
         { endHour.requestFocus(); return false; }

      return true;
   }

   /**
    * Compares newDriver with oldDriver through CAVADriver.equals. Until OK copies the form in,
    * newDriver differs only by what the variables, campaigns and download file dialogs have put
    * into it.
    */
   public boolean isChanged(){ return !newDriver.equals(oldDriver); }

   // compares the values in the dialog against oldDriver
   public boolean hasChanged()
   {
      // Returns true at the first difference, checking the spinners, numeric fields, radios,
      // campaign, triggers and variables, then isChanged. It needs a selected campaign, because
      // the selected item is cast and dereferenced, and numeric text that isValidForm has
      // accepted.
      if (oldDriver.getTimeV() != (Integer)vTime.getValue())
         return true;
      if (oldDriver.getTimeHz() != (Integer)hzTime.getValue())
         return true;
      if (oldDriver.getTimeA() != (Integer)aTime.getValue())
         return true;
      if (oldDriver.getThresholdV() != (Integer)vThreshold.getValue())
         return true;
      if (oldDriver.getThresholdQ() != (Integer)qThreshold.getValue())
         return true;
      if (oldDriver.getThresholdC() != (Integer)ucThreshold.getValue())
         return true;
      if (oldDriver.getPeriod() != (Integer)period.getValue())
         return true;
      // The voltage text is parsed back with Circontrol.parseDouble and compared exactly against
      // the stored value.
      if (oldDriver.getVoltage() != Circontrol.parseDouble(vNominal.getText()))
         return true;
      if (oldDriver.getPrimaryCurrent() != Integer.valueOf(cPrimary.getText()).intValue())
         return true;
      // The radios map back to 50 or 60, and to DIST_THD or DIST_D, the same way OK stores them.
      if (oldDriver.getWorkHz() != (HZ50Radio.isSelected() ? 50 : 60))
         return true;
      if (oldDriver.getDistorsion() != (THDRadio.isSelected() ? CAVADriver.DIST_THD : CAVADriver.DIST_D))
         return true;
      // The selected campaign number is compared here; edits to the campaign list are caught by
      // isChanged below.
      if (oldDriver.getNumCampaign() != ((Campaign)campaignCombo.getSelectedItem()).getNum())
         return true;

      // With the trigger unticked, the default trigger is what OK would store, so a device holding
      // a non-default trigger counts as changed once the box is cleared.
      String triggerBegin = triggerCheck.isSelected() ? beginDate.getText() + " " + beginHour.getText() : oldDriver.getDefaultTrigger();
      if (!triggerBegin.equals(oldDriver.getTriggerBegin()))
         return true;
      String triggerEnd = triggerCheck.isSelected() ? endDate.getText() + " " + endHour.getText() : oldDriver.getDefaultTrigger();
      if (!triggerEnd.equals(oldDriver.getTriggerEnd()))
         return true;

      // Variables are compared pairwise by position, so the same variables in another order count
      // as a change.
      if (oldDriver.getVariables().size() != newDriver.getVariables().size())
         return true;
      for (int i = 0; i < oldDriver.getVariables().size(); i++)
         if (!oldDriver.getVariables().get(i).equals(newDriver.getVariables().get(i)))
            return true;

      if (isChanged())
         return true;

      return false;
   }

   /** ActionListener */
   public void actionPerformed(ActionEvent event)
   {
      // Dispatches on the action command strings set in initComponents; the Escape binding calls
      // doCancel without passing through here.
      String cmd = event.getActionCommand();

      if ("DATE_FROM".equals(cmd) || "DATE_TO".equals(cmd))
      {
         CustomJTextField dateField = "DATE_FROM".equals(cmd) ? beginDate : endDate;
         // The field text is split on "/" into day, month and the year digits that follow the
         // century; text without three numeric parts makes Integer.valueOf or the array access
         // throw.
         String[] date = dateField.getText().split("/");      // day/month/year

         // get the real date
         Calendar now   = GregorianCalendar.getInstance();
         // set the date on the control
         Calendar cDate = GregorianCalendar.getInstance();
         cDate.setTime(now.getTime());
         // century is the current year divided by 100, and its digits are placed in front of the
         // year text: century 20 and text "07" give 2007.
         int century = cDate.get(Calendar.YEAR) / 100;
         cDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date[0]));
         // Calendar months count from 0, so one is subtracted from the month text.
         cDate.set(Calendar.MONTH,        Integer.valueOf(date[1]) - 1);
         // the century digits are prefixed to the year text
         cDate.set(Calendar.YEAR,         Integer.valueOf(century + date[2]));

         // if the control's date is before now, set it to now
         if (cDate.before(now))
         {
            // The clamp only sets the date the chooser opens on; a past date picked in the chooser
            // is still accepted.
            cDate.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
            cDate.set(Calendar.MONTH,        now.get(Calendar.MONTH));
            cDate.set(Calendar.YEAR,         now.get(Calendar.YEAR));
         }

         // The chooser is placed so that its bottom edge meets the top edge of the clicked button.
         Point p = ((JButton)event.getSource()).getLocationOnScreen();
         DateChooser dlg = new DateChooser(this, Language.get("IDS_10072"));
         dlg.pack();
         dlg.setResizable(false);
         dlg.select(cDate.getTime());
         dlg.setLocation(p.x, p.y - dlg.getSize().height);
         dlg.setVisible(true);
         if (dlg.okSelected)
         {
            // The chosen date is converted to seconds and formatted by Circontrol.formatDate; the
            // result replaces the field text and is read back by the split above on the next
            // click.
            String dateStr = Circontrol.formatDate((double)dlg.getDate().getTimeInMillis() / 1000, true, false, DateFormat.SHORT, DateFormat.MEDIUM, -1);
            dateField.setText(dateStr);
         }
      }
      else if ("VARIABLES".equals(cmd))
      {
         // The variables dialog starts from newDriver's current list; only a confirmed result
         // replaces it, and hasChanged later sees the difference.
         CAVAVariablesSelectionDialog dlg = new CAVAVariablesSelectionDialog(this,
                                                newDriver.getVariables());
         dlg.setVisible(true);
         if (!dlg.isCancelled())
            newDriver.setVariables(dlg.getSelectedVariables());
         dlg.dispose(); dlg = null;
      }
      else if ("DOWNLOAD".equals(cmd))
      {
         // MODE_RUN is shown as RUN in the info panel. In that mode DOWNLOAD, SENDCLOCK and OK
         // stop here with a warning, and nothing is sent.
         if (newDriver.getMode() == CAVADriver.MODE_RUN)
         {
            JOptionPane.showMessageDialog(this, Language.get("IDS_20058"), getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
         }

         // DOWNLOAD needs a valid form and no unsent edits: when hasChanged is true it stops with
         // a message, so edits have to be written with OK first.
         if (!isValidForm())
            return;

         if (hasChanged())
         {
            JOptionPane.showMessageDialog(this, Language.get("IDS_20067"));
            return;
         }

         // The dialog receives the memory files of newDriver and the copied list of used names.
         CAVADownloadFilesDialog dlg = new CAVADownloadFilesDialog(this, newDriver.getMemoryFiles(), usedDevicesNames);
         dlg.setVisible(true);
         // DOWNLOAD_FILES requests a download and DELETE_FILES the other file action. The choice
         // is read before the cancel check, but it is used only when the dialog was not cancelled.
         int  cId    = dlg.isDownloadAction() ? DOWNLOAD_FILES : DELETE_FILES;

         // A cancelled files dialog is disposed and nothing is sent.
         if (dlg.isCancelled())
         {
            dlg.dispose(); dlg = null;
            return;
         }

         boolean success = false;

         // Chosen user file names are stored on the matching memory files before the request is
         // built; a null name leaves that file as it was.
         for (MemoryFile file : newDriver.getMemoryFiles())
            if ("STD".equals(file.getFileType()))
               { if (dlg.getSTDFileName() != null) file.setUserFile(dlg.getSTDFileName()); }
            else if ("POF".equals(file.getFileType()))
               { if (dlg.getPOFFileName() != null) file.setUserFile(dlg.getPOFFileName()); }

         // A null request, when neither name was chosen, skips the command, leaves success false
         // and keeps this dialog open.
         String xmlFileNames = createXMLToSend(dlg.isDeleteAction(), dlg.getSTDFileName(), dlg.getPOFFileName());
         if (xmlFileNames != null)
         {
            success = putCommand(cId, xmlFileNames);
            // On success the message depends on the chosen action; on failure the stored error
            // text, if there is one, is shown.
            if (success)
               JOptionPane.showMessageDialog(this,
                  dlg.isDownloadAction() ? Language.get("IDS_20009") : Language.get("IDS_20061"));
            else if (getErrorMsg() != null)
               JOptionPane.showMessageDialog(this, getErrorMsg());
         }
         dlg.dispose(); dlg = null;
         // Only a successful command hides this dialog.
         if (success)
            setVisible(false);
      }
      else if ("CAMPAIGNS".equals(cmd))
      {
         // The campaigns dialog edits newDriver's list. On confirm the combo is rebuilt with the
         // previous index clamped to the new length, e.g. index 4 with two campaigns left selects
         // index 1.
         CAVACampaignsDialog dlg = new CAVACampaignsDialog(this, newDriver.getCampaigns());
         dlg.setVisible(true);
         if (!dlg.isCancelled())
         {
            newDriver.setCampaigns(dlg.getCampaigns());
            initCampaignsCombo(-1);
         }
         dlg.dispose(); dlg = null;
      }
      else if ("SENDCLOCK".equals(cmd))
      {
         // Same mode check as DOWNLOAD and OK.
         if (newDriver.getMode() == CAVADriver.MODE_RUN)
         {
            JOptionPane.showMessageDialog(this, Language.get("IDS_20058"), getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
         }
         if (JOptionPane.showConfirmDialog(this, Language.get("IDS_32921"), getTitle(),
                                           JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
         {
            // SEND_CLOCK is sent only after a Yes answer.
            boolean success = putCommand(SEND_CLOCK);
            // Both the message text and its icon follow the value putCommand returned.
            JOptionPane.showMessageDialog(this, success
                                                ? Language.get("IDS_32924")
                                                : Language.get("IDS_32923"),
                                          getTitle(), success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
         }
      }
      else if ("OK".equals(cmd))
      {
         if (newDriver.getMode() == CAVADriver.MODE_RUN)
         {
            JOptionPane.showMessageDialog(this, Language.get("IDS_20058"), getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
         }

         // An invalid form keeps the dialog open with focus on the failing field; a form without
         // changes closes through doCancel without writing.
         if (!isValidForm())
            return;

         // if nothing has changed, don't send to the device
         if (!hasChanged())
         {
            doCancel();
            return;
         }

         // Form values are copied into newDriver only here, after validation, so the parses of
         // vNominal and cPrimary receive validated text.
         newDriver.setTimeV((Integer)vTime.getValue());
         newDriver.setTimeHz((Integer)hzTime.getValue());
         newDriver.setTimeA((Integer)aTime.getValue());

         newDriver.setThresholdV((Integer)vThreshold.getValue());
         newDriver.setThresholdQ((Integer)qThreshold.getValue());
         newDriver.setThresholdC((Integer)ucThreshold.getValue());

         newDriver.setPeriod((Integer)period.getValue());

         newDriver.setVoltage(Circontrol.parseDouble(vNominal.getText()));
         newDriver.setPrimaryCurrent(Integer.valueOf(cPrimary.getText()));

         newDriver.setWorkHz(HZ50Radio.isSelected() ? 50 : 60);
         newDriver.setDistorsion(THDRadio.isSelected() ? CAVADriver.DIST_THD : CAVADriver.DIST_D);

         // Stores the number of the selected Campaign, not its combo index.
         newDriver.setNumCampaign(((Campaign)campaignCombo.getSelectedItem()).getNum());

         // A ticked trigger stores "date hour" strings in the form initDialog splits; an unticked
         // one restores the default trigger.
         if (triggerCheck.isSelected())
         {
            newDriver.setTriggerBegin(beginDate.getText() + " " + beginHour.getText());
            newDriver.setTriggerEnd(endDate.getText() + " " + endHour.getText());
         }
         else
            newDriver.setDefaultTrigger();

         // confirm sending data to device
         if (JOptionPane.showConfirmDialog(this, Language.get("IDS_20059"), getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
            return;

         // Declining the confirmation returns before this point, with the form values already in
         // newDriver and the dialog still open.
         boolean success = send();

         // The extra warning appears only after a successful write to a device in MODE_HOLD, shown
         // as HOLD.
         if (success && newDriver.getMode() == CAVADriver.MODE_HOLD)
         {
            JOptionPane.showMessageDialog(this, Language.get("IDS_20060"),
                                          getTitle(), JOptionPane.WARNING_MESSAGE);
         }

         // The dialog is hidden after the write whether or not send succeeded.
         setVisible(false);
      }
      else if ("CANCEL".equals(event.getActionCommand()))
         doCancel();
   }
}
