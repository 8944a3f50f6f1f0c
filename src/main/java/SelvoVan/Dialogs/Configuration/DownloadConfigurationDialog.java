/*
 * Edits a device's historic-download flag and, for drivers that SelvoVanSetup reports as QNA type,
 * its full download schedule, in a modal dialog. The constructor clones the input into device and
 * picks the minimal or full path from the driver type. It builds the controls first
 * (initComponentsMinimal, extended by initComponents) and only then lays them out in nested
 * XCLayout panels, because the layout code measures those controls. Item events go through
 * itemStateChanged to checkComponentsEnabled and checkDownloadType, which keep each control's
 * enabled state in line with the two top check boxes and the chosen schedule radio. OK, the
 * default button and the Enter key all lead to doOK, which writes the form into newDevice,
 * compares it with device, and then either hides the dialog or calls doCancel when nothing
 * changed.
 */
package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceDownloadSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * A dialog class that allow edit SelvoVan devices download configuration
 * 
 */
public class DownloadConfigurationDialog extends GenericDialog implements ItemListener {
    
    // <editor-fold defaultstate="collapsed" desc="Variables">
    
    private JRadioButton monthRadio;
    private JRadioButton weekRadio;
    private JRadioButton dayRadio;
    private JRadioButton hourRadio;

    /**
     * Both combos hold Integer items (0 to 30 and 0 to 6), and the renderers at the end supply
     * their text; doOK reads them back as Integer.
     */
    private JComboBox monthCombo;
    private JComboBox weekCombo;
    /**
     * The text is read and parsed only when the hour radio is selected.
     */
    private CustomJTextField hourText;
    
    /**
     * Both interval combos list the hour values 0 to 23.
     */
    private JComboBox intervalFromCombo;
    private JComboBox intervalToCombo;
    
    /**
     * The last three file boxes are created only for QNA drivers; for other drivers they stay
     * null, so every use of them is guarded by isQNA.
     */
    private JCheckBox stdCheck;
    private JCheckBox eveCheck;
    private JCheckBox evqCheck;
    private JCheckBox h24Check;
    private JCheckBox watCheck;
    
    /**
     * The historic box gates the configuration box, which in turn gates every schedule, interval
     * and file control.
     */
    private JCheckBox enableConfigurationButton;
    private JCheckBox enableHistoricButton;
    
    private JButton okButton;
    private JButton cancelButton;
    
    /**
     * Set once in the constructor; minimal is always the negation of isQNA and picks both the
     * layout path and the doOK branch.
     */
    private boolean isQNA;
    private boolean minimal;
    
    /**
     * Pixel sizes passed to setMinimumSize and setBounds; the full layout uses DEFAULT_HEIGHT and
     * the minimal one uses DEFAULT_HEIGHT_MIN.
     */
    private int DEFAULT_WIDTH = 380;
    private int DEFAULT_HEIGHT = 530;
    private int DEFAULT_HEIGHT_MIN = 120;
    
    // </editor-fold>
    
    /**
     * Constructor of dialog
     * 
     * @param window parent window
     * @param input device
     */
    public DownloadConfigurationDialog(Window window, PVDeviceInfo input) {
        super(window, input, null);
        
        setModal(true);
        // This class handles leaving the dialog itself, through the OK and Cancel buttons and the
        // Enter and Escape bindings.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        String strTitle = Language.get("IDS_20075");
        // The device name is appended to the title only when one is set.
        if (input.getName() != null) {
            strTitle += " (" + input.getName() + ")";
        }
        this.setTitle(strTitle);
        
        // The clone is the baseline that doOK compares newDevice against to decide whether
        // anything changed.
        device = input.clone();
        
        isQNA = SelvoVanSetup.isQNATypeDriver(input.getDriver());
        
        // Every driver that is not QNA type gets only the historic check box.
        minimal = !isQNA;
        
        int dialogHeight = 0;
        // Components must exist before the panel methods run, because those methods measure the
        // components through Utils_2.
        if (!minimal) {
            initComponents();
            
            doPanels();
            
            dialogHeight = DEFAULT_HEIGHT;
        } else {
            initComponentsMinimal();
            
            doPanelsMinimal();
            
            dialogHeight = DEFAULT_HEIGHT_MIN;
        }
        // The explicit bounds set below replace the packed size.
        pack();
        
        // dialog size
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setMinimumSize(new Dimension(DEFAULT_WIDTH, dialogHeight));
        // Centres the dialog on the screen; for example, on a 1920x1080 screen with the full
        // height of 530 the origin is ((1920-380)/2, (1080-530)/2) = (770, 275).
        setBounds((dim.width - DEFAULT_WIDTH) / 2, (dim.height - dialogHeight) / 2,
                DEFAULT_WIDTH, dialogHeight);
    }
    
    /**
     * Create minimal components
     */
    public void initComponentsMinimal() {
        
        // Created in both modes; in minimal mode it is the only editing control.
        enableHistoricButton = new JCheckBox(Language.get("IDS_20317"));
        
        // ok button
        ImageIcon okIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), okIcon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        
        // cancel button
        ImageIcon cancelIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), cancelIcon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        
        // set default button for root pane
        getRootPane().setDefaultButton(okButton);
        
        // escape action
        KeyStroke strokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Action actionListenerEscape = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                doCancel();
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child currently has focus.
        InputMap inputMapEscape = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMapEscape.put(strokeEscape, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", actionListenerEscape);
        
        // enter action
        KeyStroke strokeEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        Action actionListenerEnter = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                doOK();
            }
        };
        InputMap inputMapEnter = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMapEnter.put(strokeEnter, "ENTER");
        getRootPane().getActionMap().put("ENTER", actionListenerEnter);
        
        // Set here, before any item listener is attached (listeners are added only in
        // initComponents), so this initial state triggers no handler.
        enableHistoricButton.setSelected(device.isHistoricEnabled());
    }
    
    /**
     * Create components
     */
    public void initComponents() {
        // Runs first so the shared buttons, key bindings and historic box exist before the full
        // controls are added.
        initComponentsMinimal();
        
        enableConfigurationButton = new JCheckBox(Language.get("IDS_15263"));
        
        monthRadio = new JRadioButton(Language.get("IDS_20069") + " :");
        weekRadio = new JRadioButton(Language.get("IDS_32697") + " :");
        dayRadio = new JRadioButton(Language.get("IDS_20070"));
        hourRadio = new JRadioButton(Language.get("IDS_20071") + " :");
        
        // The group keeps the four radios mutually exclusive; the initial choice comes from the
        // stored setup or the default below.
        ButtonGroup group = new ButtonGroup();
        group.add(monthRadio);
        group.add(weekRadio);
        group.add(dayRadio);
        group.add(hourRadio);
        
        // Day values 0 to 30; MonthListCellRenderer shows 0 as localized text and the others as
        // digits.
        Integer list31[] = new Integer[31];
        for (int i = 0; i < list31.length; i++) {
            list31[i] = i;
        }
        monthCombo = new JComboBox(list31);
        monthCombo.setRenderer(new MonthListCellRenderer());
        
        // Weekday indices 0 to 6, each shown with a localized label by WeekListCellRenderer.
        Integer list7[] = new Integer[] {0,1,2,3,4,5,6};
        weekCombo = new JComboBox(list7);
        weekCombo.setRenderer(new WeekListCellRenderer());
        
        Integer list24[] = new Integer[24];
        for (int i = 0; i < list24.length; i++) {
            list24[i] = i;
        }
        // Both combos are built from the same array, so they offer identical hour choices.
        intervalFromCombo = new JComboBox(list24);
        intervalToCombo = new JComboBox(list24);

        hourText = new CustomJTextField(5, 2, 0, 1, 99999);
        // Keeps the field's own preferred height and fixes its width at 100 px.
        hourText.setPreferredSize(new Dimension(100, (int) hourText.getPreferredSize().getHeight()));
        hourText.setShowAutoTooltip(true);
        
        // Ticked by default, which holds when the device has no download setup.
        stdCheck = new JCheckBox("STD", true);
        eveCheck = new JCheckBox("EVE", true);
        
        if (isQNA) {
            evqCheck = new JCheckBox("EVQ", true);
            h24Check = new JCheckBox("H24", true);
            watCheck = new JCheckBox("WAT", true);
        }
        
        // When a setup exists it pre-fills every control; otherwise the hour type with a value of
        // 1 is preselected.
        PVDeviceDownloadSetup ds = device.getDownloadSetup();
        if (ds != null) {
            // type: MONTH, WEEK, DAY or HOUR
            switch (ds.getType()) {
                case PVDeviceDownloadSetup.MONTH:
                    monthRadio.setSelected(true);
                    // setSelectedItem on a non-editable JComboBox ignores a value that is not in
                    // the list; for example, a stored 40 leaves the current selection on the month
                    // combo.
                    monthCombo.setSelectedItem(ds.getValue());
                    break;
                case PVDeviceDownloadSetup.WEEK:
                    weekRadio.setSelected(true);
                    weekCombo.setSelectedItem(ds.getValue());
                    break;
                case PVDeviceDownloadSetup.DAY:
                    dayRadio.setSelected(true);
                    break;
                case PVDeviceDownloadSetup.HOUR:
                    hourRadio.setSelected(true);
                    // For the hour type, the stored value becomes the text of the free-entry
                    // field.
                    hourText.setText(String.valueOf(ds.getValue()));
                    break;
            }
            
            intervalFromCombo.setSelectedItem(ds.getIntervalFrom());
            intervalToCombo.setSelectedItem(ds.getIntervalTo());
            
            // files
            stdCheck.setSelected(ds.isFileSelected(PVDeviceDownloadSetup.FILE_STD));
            eveCheck.setSelected(ds.isFileSelected(PVDeviceDownloadSetup.FILE_EVE));
            
            if (isQNA) {
                evqCheck.setSelected(ds.isFileSelected(PVDeviceDownloadSetup.FILE_EVQ));
                h24Check.setSelected(ds.isFileSelected(PVDeviceDownloadSetup.FILE_H24));
                watCheck.setSelected(ds.isFileSelected(PVDeviceDownloadSetup.FILE_WAT));
            }
            
            enableConfigurationButton.setSelected(ds.isEnabled());
        } else {
            // Default when no setup exists; the configuration box stays unticked, so
            // checkComponentsEnabled disables the schedule controls until the user ticks it.
            group.setSelected(hourRadio.getModel(), true);
            hourText.setText(String.valueOf(1));
        }
        
        // Listeners are attached only after all pre-filling, so the setSelected calls above fire
        // no handlers; one explicit checkComponentsEnabled call then sets the initial enabled
        // states.
        enableConfigurationButton.addItemListener(this);
        enableHistoricButton.addItemListener(this);
        
        monthRadio.addItemListener(this);
        weekRadio.addItemListener(this);
        dayRadio.addItemListener(this);
        hourRadio.addItemListener(this);
        
        // This first call leaves, for example, monthCombo disabled when the stored type is WEEK.
        checkComponentsEnabled();
    }
    
    /**
     * Create the okCancel panel
     * @return okCancel panel
     */
    private JPanel getOkCancelPanel() {
        // Five entries, one for each child added below: filler, OK, filler, Cancel, filler.
        XCLayout layout = new XCLayout(true);
        layout.addSize(7);
        layout.addSize(40);
        layout.addSize(6);
        layout.addSize(40);
        layout.addSize(7);
        
        JPanel okCancelPanel = new JPanel();
        okCancelPanel.setOpaque(false);
        okCancelPanel.setLayout(layout);
        
        okCancelPanel.add(new JPanel());
        okCancelPanel.add(okButton);
        okCancelPanel.add(new JPanel());
        okCancelPanel.add(cancelButton);
        okCancelPanel.add(new JPanel());
        
        return okCancelPanel;
    }
    
    /**
     * panels
     */
    private void doPanelsMinimal() {
        JPanel okCancelPanel = getOkCancelPanel();
        
        // Four entries, one for each child: the historic box, a filler, the button row and a
        // trailing filler.
        XCLayout contentLayout = new XCLayout(false);
        contentLayout.addSize(100);
        contentLayout.addSize(-3);
        // The button row height is measured from the built panel so that the buttons fit.
        contentLayout.addSize(-Utils_2.getPanelHeight(okCancelPanel));
        contentLayout.addSize(-1);
        
        JPanel contentPanel = new JPanel(contentLayout);
        contentPanel.add(enableHistoricButton);
        contentPanel.add(new JPanel());
        contentPanel.add(okCancelPanel);
        contentPanel.add(new JPanel());
        
        // The base and main layouts wrap the content with a filler on each side, the same way
        // doPanels does.
        XCLayout baseLayout = new XCLayout(false);
        baseLayout.addSize(-1);
        baseLayout.addSize(100);
        baseLayout.addSize(-1);
        
        JPanel basePanel = new JPanel(baseLayout);
        basePanel.add(new JPanel());
        basePanel.add(contentPanel);
        basePanel.add(new JPanel());
        
        XCLayout mainLayout = new XCLayout(true);
        mainLayout.addSize(-1);
        mainLayout.addSize(100);
        mainLayout.addSize(-1);
        
        getContentPane().setLayout(mainLayout);
        getContentPane().add(new JPanel());
        getContentPane().add(basePanel);
        getContentPane().add(new JPanel());
    }
    /**
     * Builds the full form top to bottom: the two top check boxes, the schedule group, the
     * interval group, the file group and the button row. Each XCLayout gets exactly one size entry
     * per child, in the order the children are added.
     */
    private void doPanels() {
        JLabel hourLabel = new JLabel(Language.get("IDS_10158"));
        JLabel intervalLabelFrom = new JLabel(Language.get("IDS_00462") + " :");
        JLabel intervalLabelTo = new JLabel(Language.get("IDS_00463") + " :");
        
        // fix radio buttons length
        JComboBox aux = new JComboBox();
        // A throwaway combo is measured once and converted to millimetres, so every schedule and
        // interval row is as tall as a combo box.
        double cmbHeightMM = Utils_2.convertPixelsToMilimeters(aux.getPreferredSize().getHeight());
        // The widest radio sets the label column for all four rows; for example, radio widths of
        // 20, 25, 15 and 18 give 25, so the combos line up.
        double radioLength = Math.max(Math.max(Utils_2.getComponentWidth(monthRadio), Utils_2.getComponentWidth(weekRadio)),
                Math.max(Utils_2.getComponentWidth(dayRadio), Utils_2.getComponentWidth(hourRadio)));
        
        // download panel
        XCLayout timeLayout = new XCLayout(false);
        // Nine entries: filler and row alternate, giving four rows between five fillers, matching
        // the nine children added to timePanel.
        timeLayout.addSize(-1);
        timeLayout.addSize(-cmbHeightMM);
        timeLayout.addSize(-1);
        timeLayout.addSize(-cmbHeightMM);
        timeLayout.addSize(-1);
        timeLayout.addSize(-cmbHeightMM);
        timeLayout.addSize(-1);
        timeLayout.addSize(-cmbHeightMM);
        timeLayout.addSize(-1);
        
        JPanel timePanel = new JPanel(timeLayout);
        timePanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20073")));
        timePanel.add(new JPanel());
        
        XCLayout auxLayout;
        JPanel auxPanel;
        
        auxLayout = new XCLayout(true);
        auxLayout.addSize(-1);
        auxLayout.addSize(-radioLength);
        auxLayout.addSize(-3);
        auxLayout.addSize(100);
        auxLayout.addSize(-1);
        auxPanel = new JPanel(auxLayout);
        auxPanel.add(new JPanel());
        auxPanel.add(monthRadio);
        auxPanel.add(new JPanel());
        auxPanel.add(monthCombo);
        auxPanel.add(new JPanel());
        timePanel.add(auxPanel);
        timePanel.add(new JPanel());
        
        auxLayout = new XCLayout(true);
        auxLayout.addSize(-1);
        auxLayout.addSize(-radioLength);
        auxLayout.addSize(-3);
        auxLayout.addSize(100);
        auxLayout.addSize(-1);
        auxPanel = new JPanel(auxLayout);
        auxPanel.add(new JPanel());
        auxPanel.add(weekRadio);
        auxPanel.add(new JPanel());
        auxPanel.add(weekCombo);
        auxPanel.add(new JPanel());
        timePanel.add(auxPanel);
        timePanel.add(new JPanel());
        
        auxLayout = new XCLayout(true);
        auxLayout.addSize(-1);
        auxLayout.addSize(-radioLength);
        auxLayout.addSize(-3);
        auxLayout.addSize(100);
        auxLayout.addSize(-1);
        auxPanel = new JPanel(auxLayout);
        auxPanel.add(new JPanel());
        // The day type has no editor, so three fillers take the combo's slots and keep the
        // five-entry layout matched to five children.
        auxPanel.add(dayRadio);
        auxPanel.add(new JPanel());
        auxPanel.add(new JPanel());
        auxPanel.add(new JPanel());
        timePanel.add(auxPanel);
        timePanel.add(new JPanel());
        
        // The hour field and its unit label sit in their own panel, which fills the right-hand
        // column of the hour row.
        XCLayout hourLayout = new XCLayout(true);
        hourLayout.addSize(-Utils_2.getComponentWidth(hourText));
        hourLayout.addSize(-3);
        hourLayout.addSize(100);
        hourLayout.addSize(-1);
        JPanel hourPanel = new JPanel(hourLayout);
        hourPanel.add(hourText);
        hourPanel.add(new JPanel());
        hourPanel.add(hourLabel);
        hourPanel.add(new JPanel());
        
        // This row has four entries and no trailing filler, matching its four children.
        auxLayout = new XCLayout(true);
        auxLayout.addSize(-1);
        auxLayout.addSize(-radioLength);
        auxLayout.addSize(-3);
        auxLayout.addSize(100);
        auxPanel = new JPanel(auxLayout);
        auxPanel.add(new JPanel());
        auxPanel.add(hourRadio);
        auxPanel.add(new JPanel());
        auxPanel.add(hourPanel);
        timePanel.add(auxPanel);
        timePanel.add(new JPanel());
        
        // interval panel
        XCLayout timeIntervalLayout = new XCLayout(false);
        timeIntervalLayout.addSize(-1);
        timeIntervalLayout.addSize(-cmbHeightMM);
        timeIntervalLayout.addSize(-1);
        JPanel timeIntervalPanel = new JPanel(timeIntervalLayout);
        timeIntervalPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20074")));
        timeIntervalPanel.add(new JPanel());
        
        // Fourteen entries for fourteen children: filler, from label, filler, combo, filler, unit
        // label, two fillers, to label, filler, combo, filler, unit label, filler.
        XCLayout intervalLayout = new XCLayout(true);
        intervalLayout.addSize(5);
        intervalLayout.addSize(20);
        intervalLayout.addSize(-1);
        intervalLayout.addSize(-Utils_2.getComponentWidth(intervalFromCombo));
        intervalLayout.addSize(-3);
        intervalLayout.addSize(20);
        intervalLayout.addSize(10);
        intervalLayout.addSize(-1);
        intervalLayout.addSize(20);
        intervalLayout.addSize(-1);
        intervalLayout.addSize(-Utils_2.getComponentWidth(intervalToCombo));
        intervalLayout.addSize(-3);
        intervalLayout.addSize(20);
        intervalLayout.addSize(5);
        JPanel intervalPanel = new JPanel(intervalLayout);
        intervalPanel.add(new JPanel());
        intervalPanel.add(intervalLabelFrom);
        intervalPanel.add(new JPanel());
        intervalPanel.add(intervalFromCombo);
        intervalPanel.add(new JPanel());
        intervalPanel.add(new JLabel(Language.get("IDS_10158")));
        intervalPanel.add(new JPanel());
        intervalPanel.add(new JPanel());
        intervalPanel.add(intervalLabelTo);
        intervalPanel.add(new JPanel());
        intervalPanel.add(intervalToCombo);
        intervalPanel.add(new JPanel());
        intervalPanel.add(new JLabel(Language.get("IDS_10158")));
        intervalPanel.add(new JPanel());
        
        timeIntervalPanel.add(intervalPanel);
        timeIntervalPanel.add(new JPanel());
        
        
        // files panel
        XCLayout filesLayout = new XCLayout(false);
        // The entry count follows isQNA exactly as the children added below do: 5 entries without
        // QNA and 11 with it, so the two blocks must change together.
        filesLayout.addSize(50);
        filesLayout.addSize(-Utils_2.getComponentHeight(stdCheck));
        filesLayout.addSize(-1);
        filesLayout.addSize(-Utils_2.getComponentHeight(eveCheck));
        if (isQNA) {
            filesLayout.addSize(-1);
            filesLayout.addSize(-Utils_2.getComponentHeight(evqCheck));
            filesLayout.addSize(-1);
            filesLayout.addSize(-Utils_2.getComponentHeight(h24Check));
            filesLayout.addSize(-1);
            filesLayout.addSize(-Utils_2.getComponentHeight(watCheck));
        }
        filesLayout.addSize(50);
        JPanel filesPanel = new JPanel(filesLayout);
        filesPanel.add(new JPanel());
        filesPanel.add(stdCheck);
        filesPanel.add(new JPanel());
        filesPanel.add(eveCheck);
        if (isQNA) {
            filesPanel.add(new JPanel());
            filesPanel.add(evqCheck);
            filesPanel.add(new JPanel());
            filesPanel.add(h24Check);
            filesPanel.add(new JPanel());
            filesPanel.add(watCheck);
        }
        filesPanel.add(new JPanel());
        
        // The widest file box sets the column width; for example, widths of 30 and 34 for STD and
        // EVE give 34 before the QNA boxes are compared.
        double checkLength = Math.max(Utils_2.getComponentWidth(stdCheck), Utils_2.getComponentWidth(eveCheck));
        if (isQNA) {
            checkLength = Math.max(Math.max(Math.max(checkLength, Utils_2.getComponentWidth(evqCheck)), Utils_2.getComponentWidth(h24Check)), 
                    Utils_2.getComponentWidth(watCheck));
        }
        
        // Places the file column between two 50 entries, so the check boxes sit in the middle of
        // the titled border.
        XCLayout baseFilesLayout = new XCLayout(true);
        baseFilesLayout.addSize(50);
        baseFilesLayout.addSize(-checkLength);
        baseFilesLayout.addSize(50);
        JPanel baseFilesPanel = new JPanel(baseFilesLayout);
        baseFilesPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20076")));
        baseFilesPanel.add(new JPanel());
        baseFilesPanel.add(filesPanel);
        baseFilesPanel.add(new JPanel());

        JPanel okCancelPanel = getOkCancelPanel();
        
        // portlet panel
        XCLayout portletLayout = new XCLayout(false);
        // Twelve entries for twelve children; each fixed row is measured from its component, and
        // the files panel takes the 100 entry.
        portletLayout.addSize(-Utils_2.getComponentHeight(enableHistoricButton));
        portletLayout.addSize(-3);
        portletLayout.addSize(-Utils_2.getComponentHeight(enableConfigurationButton));
        portletLayout.addSize(-1);
        portletLayout.addSize(-Utils_2.getPanelHeight(timePanel));
        portletLayout.addSize(-1);
        portletLayout.addSize(-Utils_2.getPanelHeight(timeIntervalPanel));
        portletLayout.addSize(-1);
        portletLayout.addSize(100);
        
        portletLayout.addSize(-3);
        portletLayout.addSize(-Utils_2.getPanelHeight(okCancelPanel));
        portletLayout.addSize(-1);
        
        JPanel portletPanel = new JPanel(portletLayout);
        portletPanel.add(enableHistoricButton);
        portletPanel.add(new JPanel());
        portletPanel.add(enableConfigurationButton);
        portletPanel.add(new JPanel());
        portletPanel.add(timePanel);
        portletPanel.add(new JPanel());
        portletPanel.add(timeIntervalPanel);
        portletPanel.add(new JPanel());
        portletPanel.add(baseFilesPanel);
        portletPanel.add(new JPanel());
        portletPanel.add(okCancelPanel);
        portletPanel.add(new JPanel());
        
        // base panel
        XCLayout baseLayout = new XCLayout(false);
        baseLayout.addSize(-1);
        baseLayout.addSize(100);
        baseLayout.addSize(-1);
        
        JPanel basePanel = new JPanel(baseLayout);
        basePanel.add(new JPanel());
        basePanel.add(portletPanel);
        basePanel.add(new JPanel());
        
        XCLayout mainLayout = new XCLayout(true);
        mainLayout.addSize(-1);
        mainLayout.addSize(100);
        mainLayout.addSize(-1);
        
        getContentPane().setLayout(mainLayout);
        getContentPane().add(new JPanel());
        getContentPane().add(basePanel);
        getContentPane().add(new JPanel());
    }
    
    // private methods
    
    /**
     * checkDownloadType
     */
    private void checkDownloadType() {
        // Enables only the editor that belongs to the selected radio; with week selected, only
        // weekCombo stays enabled, and with day selected, none of the three is enabled.
        monthCombo.setEnabled(monthRadio.isSelected());
        weekCombo.setEnabled(weekRadio.isSelected());
        hourText.setEnabled(hourRadio.isSelected());
        
        if (hourRadio.isSelected()) {
            // Re-runs hourText's own validation when hour becomes the active type, so its
            // validation state reflects the current text.
            hourText.validateDocument();
        }
    }
    
    /**
     * checkComponentsEnabled
     */
    private void checkComponentsEnabled() {
        // Reached only in the full layout, because the listeners that call it are registered only
        // by initComponents, and the fields it touches are null in minimal mode.
        boolean isEnabledHistorics = enableHistoricButton.isSelected();
        // With historic unticked, every schedule control is disabled even when the configuration
        // box is still ticked.
        boolean isEnabledConfiguration = enableConfigurationButton.isSelected() && isEnabledHistorics;
        
        // The configuration box itself stays usable only while historic is ticked.
        enableConfigurationButton.setEnabled(isEnabledHistorics);
        
        monthRadio.setEnabled(isEnabledConfiguration);
        weekRadio.setEnabled(isEnabledConfiguration);
        dayRadio.setEnabled(isEnabledConfiguration);
        hourRadio.setEnabled(isEnabledConfiguration);
        
        monthCombo.setEnabled(isEnabledConfiguration);
        weekCombo.setEnabled(isEnabledConfiguration);
        hourText.setEnabled(isEnabledConfiguration);
        
        intervalFromCombo.setEnabled(isEnabledConfiguration);
        intervalToCombo.setEnabled(isEnabledConfiguration);
        
        stdCheck.setEnabled(isEnabledConfiguration);
        eveCheck.setEnabled(isEnabledConfiguration);
        if (isQNA) {
            evqCheck.setEnabled(isEnabledConfiguration);
            h24Check.setEnabled(isEnabledConfiguration);
            watCheck.setEnabled(isEnabledConfiguration);
        }
        
        // Everything above is enabled as a block, so this narrowing step must come last; otherwise
        // the editors of unselected radios would stay enabled.
        if (isEnabledConfiguration) {
            checkDownloadType();
        }
    }

    /**
     * isValidForm
     */
    private boolean isValidForm() {
        
        // Only the hour field can hold an invalid value; the combos are non-editable lists of
        // fixed Integer items.
        if (hourRadio.isSelected()) { // hour text
            if (!hourText.isValidated()) {
                // Focus moves to the rejected field, and doOK returns without closing the dialog.
                hourText.requestFocus();
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * doOk
     */
    private void doOK() {
        
        boolean changeStatusHistorics = false;
        boolean changeSetupHistorics = false;
        
        // Minimal mode writes only the historic flag and never touches the download setup.
        if (minimal) {
            /**
             * only historics
             */
            newDevice.setHistoric(enableHistoricButton.isSelected());
            
            changeStatusHistorics = device.isHistoricEnabled() != newDevice.isHistoricEnabled();

            // changeSetupHistorics is never set in this branch, so only toggling historic counts
            // as a change.
            if (!changeStatusHistorics && !changeSetupHistorics) {
                doCancel();
                return;
            }
        } else {
            /**
             * full configuration
             */
            if (!isValidForm()) {
                return;
            }

            newDevice.setHistoric(enableHistoricButton.isSelected());
            
            // force create if not exists
            if (newDevice.getDownloadSetup() == null) {
                // Ensures ds below is non-null, because every field is written into it.
                newDevice.setDownloadSetup(new PVDeviceDownloadSetup());
            }

            PVDeviceDownloadSetup ds = newDevice.getDownloadSetup();
            // All values are written whatever the enable state, so disabled controls still store
            // their current selection.
            ds.setEnable(enableConfigurationButton.isSelected());

            // type and value
            if (monthRadio.isSelected()) {
                ds.setType(PVDeviceDownloadSetup.MONTH);
                // The cast holds because the combo items are Integers; the renderer changes only
                // the displayed text.
                ds.setValue((Integer) monthCombo.getSelectedItem());
            } else if (weekRadio.isSelected()) {
                ds.setType(PVDeviceDownloadSetup.WEEK);
                ds.setValue((Integer) weekCombo.getSelectedItem());
            } else if (dayRadio.isSelected()) {
                // DAY stores no value, so ds keeps whatever value it already held.
                ds.setType(PVDeviceDownloadSetup.DAY);
            } else if (hourRadio.isSelected()) {
                ds.setType(PVDeviceDownloadSetup.HOUR);
                // Parsing is reached only after isValidForm accepted hourText with the hour radio
                // selected.
                ds.setValue(Integer.valueOf(hourText.getText()));
            }

            ds.setInterval((Integer) intervalFromCombo.getSelectedItem(), (Integer) intervalToCombo.getSelectedItem());

            // FILE_STP is never written here, so it keeps whatever the setup held.
            ds.selectedFile(PVDeviceDownloadSetup.FILE_STD, stdCheck.isSelected());
            ds.selectedFile(PVDeviceDownloadSetup.FILE_EVE, eveCheck.isSelected());
            if (isQNA) {
                ds.selectedFile(PVDeviceDownloadSetup.FILE_EVQ, evqCheck.isSelected());
                ds.selectedFile(PVDeviceDownloadSetup.FILE_H24, h24Check.isSelected());
                ds.selectedFile(PVDeviceDownloadSetup.FILE_WAT, watCheck.isSelected());
            }

            changeStatusHistorics = device.isHistoricEnabled() != newDevice.isHistoricEnabled();
            // A device that had no setup before always counts as changed, because the full branch
            // always creates one.
            changeSetupHistorics = device.getDownloadSetup() == null || !device.getDownloadSetup().equals(newDevice.getDownloadSetup());

            // When nothing differs from the original, the dialog is left through doCancel instead
            // of being hidden as accepted.
            if (!changeStatusHistorics && !changeSetupHistorics) {
                doCancel();
                return;
            }
        }
        
        // Hiding the modal dialog returns control to the code that showed it, with newDevice
        // holding the edits.
        setVisible(false);
    }
    
    /**
     * This dialog builds no request parameters, whether or not a topic is asked for.
     */
    @Override
    protected String getUriParams(boolean getTopic) {
        return null;
    }

    /**
     * No response parsing is done; all edits stay local to the dialog.
     */
    @Override
    protected void parseXmlResponse(String response) {
    }
    
    // <editor-fold defaultstate="collapsed" desc="Listeners">
    
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The command strings match those set on the buttons in initComponentsMinimal.
        if ("OK".equals(actionEvent.getActionCommand())) {
            doOK();
        } else if ("CANCEL".equals(actionEvent.getActionCommand())) {
            doCancel();
        }
    }
    
    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        // Radio events take the first branch; the two top check boxes take the second and
        // recompute every control's enabled state.
        if (itemEvent.getSource() != enableConfigurationButton && itemEvent.getSource() != enableHistoricButton) {
            // A ButtonGroup switch fires DESELECTED for the old radio and SELECTED for the new
            // one; handling only SELECTED runs checkDownloadType once per switch.
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                checkDownloadType();
            }
        } else {
            checkComponentsEnabled();
        }
    }
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="List renderers">
    
    /**
     * A class that show the month combo
     */
    private class MonthListCellRenderer implements ListCellRenderer {
        /**
         * Delegates to a standard renderer and changes only the value passed in, so the look
         * matches other lists.
         */
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
        
        public Component getListCellRendererComponent(JList list
                , Object value, int index, boolean isSelected, boolean cellHasFocus) {
            
            // Only item 0 is replaced by localized text; items 1 to 30 are shown as digits.
            if (value instanceof Integer && ((Integer) value).intValue() == 0) {
                value = new String(Language.get("IDS_20072"));
            }

            // The model still holds the Integer; only the text shown in the cell changes.
            JLabel label = (JLabel) defaultRenderer.getListCellRendererComponent(list
                    , value, index, isSelected, cellHasFocus);
            return label;
        }
    }
    
    /**
     * A class that show the week combo
     */
    private class WeekListCellRenderer implements ListCellRenderer {
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
        
        public Component getListCellRendererComponent(JList list
                , Object value, int index, boolean isSelected, boolean cellHasFocus) {
            
            // Each index from 0 to 6 is mapped to its own localized label; any other value would
            // be shown unchanged.
            if (value instanceof Integer) {
                switch ((Integer) value) {
                    case 0:
                        value = Language.get("IDS_00449");
                        break;
                    case 1:
                        value = Language.get("IDS_00450");
                        break;
                    case 2:
                        value = Language.get("IDS_00451");
                        break;
                    case 3:
                        value = Language.get("IDS_00452");
                        break;
                    case 4:
                        value = Language.get("IDS_00453");
                        break;
                    case 5:
                        value = Language.get("IDS_00454");
                        break;
                    case 6:
                        value = Language.get("IDS_00448");
                        break;
                }
            }
            
            // The substituted String is passed on only for display; getSelectedItem still returns
            // the Integer that doOK reads.
            JLabel label = (JLabel) defaultRenderer.getListCellRendererComponent(list
                    , value, index, isSelected, cellHasFocus);

            return label;
        }
    }
    
    // </editor-fold>
}
