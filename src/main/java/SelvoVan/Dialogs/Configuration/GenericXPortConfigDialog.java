/*
 * Base for modal Swing dialogs that create or edit a network device: its name, description,
 * address, data port and config port, and for some drivers a time zone and station number. The
 * constructor builds the fields with initComponents, lays them out with doPanels, then sizes and
 * centres the window. OK runs isValidForm, then hasChanged, then the subclass's createDevice, and
 * only when a connection field changed does it run searchDevice, falling back to assignIpByMac.
 * Replies to the listed configuration commands reach parseXmlResponse, which rebuilds xportConfig
 * through the subclass's writeXmlXportConfig; assignIpByMac needs that object to exist.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.XPortConfig;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.Helper.TimeZonePanel;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class GenericXPortConfigDialog extends GenericDialog implements ActionListener {

    /**
     * Plain input fields. stNumText and connectionTypeCombo are never assigned here, so they stay
     * null unless a subclass sets them before doPanels runs. Layout, validation and change checks
     * skip them when null.
     */
    protected  CustomJTextField nameText;
    protected  CustomJTextField descText, stNumText;
    protected  CustomJTextField addressText, portText, configPortText;
    protected  JComboBox<String> connectionTypeCombo;
    protected  JCheckBox commEnableCheck;
    protected  JButton parametersButton;
    protected  JButton configurationButton;
    protected JButton okButton, cancelButton;

    /**
     * Created only when the driver is a QNA type; every later use is guarded by the same
     * isQNATypeDriver check, since otherwise it is null.
     */
    protected  TimeZonePanel timeZonesPanel;

    /**
     * hasChanged sets needSearchDevice and needChangeStnum on each OK. modifyMode is true when the
     * device passed in already had a name.
     */
    protected boolean needSearchDevice, needChangeStnum, modifyMode;
    protected String driverName;
    /**
     * Null until parseXmlResponse handles a reply to one of its listed commands; assignIpByMac
     * returns false while it is still null.
     */
    protected XPortConfig xportConfig;

    /**
     * Never null after construction, because a null argument is replaced by an empty vector.
     */
    protected Vector<String> timeZones;

    private final  int DEFAULT_WIDTH = 410;
    private final  int DEFAULT_PORT_TCP = 502;
    /**
     * Default data ports for new devices, chosen by driver type in initComponents;
     * DEFAULT_CONFIG_PORT is the default for the config port of every new device.
     */
    private final  int DEFAULT_PORT_TCP_QNA = 10001;
    private final  int DEFAULT_CONFIG_PORT = 30718;

    /**
     * Bounds passed to both port fields.
     */
    private final int MIN_PORT = 1, MAX_PORT = 65535;

    /**
     * Passes null time zones, which the main constructor turns into an empty vector.
     */
    protected GenericXPortConfigDialog(Window owner, PVDeviceInfo device, Vector<PVDeviceInfo> deviceList, String driverName) {
        this(owner, device, deviceList, driverName, null);
    }

    protected GenericXPortConfigDialog(
            Window owner, 
            PVDeviceInfo device, 
            Vector<PVDeviceInfo> deviceList, 
            String driverName,
            Vector<String> timeZones)
    {
        super(owner, device, deviceList);
        setModal(true);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Title
        String title = device.getName() == null ? Language.get("IDS_00530") : Language.get("IDS_00531");

        // A device with no name gets the IDS_00530 title and a named one gets IDS_00531. In
        // either, "%s" is replaced by the driver name.
        if (title != null) {
            setTitle(title.replace("%s", driverName));
        }

        this.needSearchDevice = false;
        this.needChangeStnum = false;
        this.modifyMode = device.getName() != null;
        this.xportConfig = null;

        this.driverName = driverName;
        // The dialog keeps the result of device.clone() rather than the caller's object, and
        // hasChanged compares the form against this copy.
        this.device = device.clone();

        this.timeZones = (timeZones == null) ? new Vector<String>() : timeZones;

        // The order matters: doPanels measures and adds the components that initComponents
        // creates, so swapping these calls would hand it null fields.
        initComponents();
        doPanels();

        pack();
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        int height = getCustomHeight();
        setMinimumSize(new Dimension(DEFAULT_WIDTH, height)); 
        // Centres the window at a fixed width. For example, on a 1920x1080 screen with a custom
        // height of 500, x = (1920-410)/2 = 755 and y = (1080-500)/2 = 290.
        setBounds((scrSize.width - DEFAULT_WIDTH) / 2, (scrSize.height - height) / 2, DEFAULT_WIDTH, height);
    }

    /**
     * Creates every field and button, wires the buttons and the Escape/Enter keys, then fills the
     * fields either from the existing device or with per-driver defaults.
     */
    protected void initComponents() {
        // Name
        nameText = new CustomJTextField(64, null);
        nameText.setShowAutoTooltip(true);

        // Description
        descText = new CustomJTextField(128, null);
        descText.setAllowEmptyValue(true);
        descText.setShowAutoTooltip(true);

        // Address
        addressText = new CustomJTextField(64, null);
        addressText.setShowAutoTooltip(true);

        // Port
        portText = new CustomJTextField(5, 2, 0, MIN_PORT, MAX_PORT);
        portText.setShowAutoTooltip(true);

        // Enable Comm Port
        commEnableCheck = new JCheckBox(Language.get("IDS_20311"));
        commEnableCheck.setSelected(true);


        //QNA Time Zone
        if (SelvoVanSetup.isQNATypeDriver(this.device.getDriver())) {
            timeZonesPanel = new TimeZonePanel(this.device, timeZones);
        }

        // Config port
        configPortText = new CustomJTextField(5, 2, 0, MIN_PORT, MAX_PORT);
        configPortText.setShowAutoTooltip(true);

        // Parameters... button
        ImageIcon gears = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/gears_little.png"));
        parametersButton = new JButton(Language.get("IDS_00875"), gears);
        parametersButton.setActionCommand("PARAMETERS");
        parametersButton.addActionListener(this);

        // Configuration button
        ImageIcon gears2 = new ImageIcon(gears.getImage());
        configurationButton = new JButton(Language.get("IDS_00850"), gears2);
        configurationButton.setActionCommand("CONFIG");
        configurationButton.addActionListener(this);

        // OK button
        ImageIcon ok = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), ok);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        // Cancel button
        ImageIcon cancel = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), cancel);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Default button
        this.getRootPane().setDefaultButton(okButton);

        // Add an escape
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);  
        AbstractAction escapeAction = new AbstractAction() {  
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                doCancel();
            }  
        };  
        // Escape goes through the same doCancel as the Cancel button. The window close box is set
        // to DO_NOTHING_ON_CLOSE in the constructor.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");  
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

        // Enter
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);  
        AbstractAction enterAction = new AbstractAction() {  
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                doOK();
            }  
        };  
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enter, "ENTER");  
        this.getRootPane().getActionMap().put("ENTER", enterAction);

        // Device
        if (this.device.getName() != null) {
            // Modify mode
            nameText.setText(this.device.getName());
            descText.setText(this.device.getDescription());
            addressText.setText(this.device.getAddress());
            portText.setText(Circontrol.formatText(this.device.getSocket(), 0));
            configPortText.setText(Circontrol.formatText(this.device.getSocketCfg(), 0));
            commEnableCheck.setSelected(this.device.isCommEnabled());
        } else {
            // New Mode
            switch (SelvoVanSetup.getDriverTypeIndex(deviceInfo.getDriver())) {
                case SelvoVanSetup.DRV_COM_MBTCP:
                case SelvoVanSetup.DRV_CVMK2TCP:
                    portText.setText(Circontrol.formatText(DEFAULT_PORT_TCP, 0));
                break;

                case SelvoVanSetup.DRV_COM_TCP_QNA:
                case SelvoVanSetup.DRV_COM_UDP:
                case SelvoVanSetup.DRV_QNA412TCP:
                    portText.setText(Circontrol.formatText(DEFAULT_PORT_TCP_QNA, 0));
                break;
            }

            configPortText.setText(Circontrol.formatText(DEFAULT_CONFIG_PORT, 0));
        }
    }

    /**
     * Builds one vertical XCLayout column. Each addSize entry in the size list lines up one to one
     * with a panel.add call below, including the three conditional blocks. Counting both lists
     * gives 24 base entries, plus 4 for the station number, 4 for the connection type and 2 for
     * the time zone, so a new row must be added to both lists in the same position.
     */
    protected void doPanels() {
        JLabel nameLabel = new JLabel(Language.get("IDS_00355"));
        JLabel descLabel = new JLabel(Language.get("IDS_00284"));
        JLabel addressLabel = new JLabel(Language.get("IDS_00371"));
        JLabel stLabel = new JLabel(Language.get("IDS_00283"));
        JLabel portLabel = new JLabel(Language.get("IDS_00370"));
        JLabel configPortLabel = new JLabel(Language.get("IDS_32917"));
        JLabel connectionTypeLabel = new JLabel(Language.get("IDS_00357"));

        // Ports
        XCLayout layoutPorts = new XCLayout(true);
        layoutPorts.addSize(50);
        layoutPorts.addSize(-1);
        layoutPorts.addSize(50);
        JPanel panelPortLabels = new JPanel(layoutPorts);
        panelPortLabels.add(portLabel);
        panelPortLabels.add(new JPanel());
        panelPortLabels.add(configPortLabel);

        XCLayout layoutPortFields = new XCLayout(true);
        layoutPortFields.addSize(50);
        layoutPortFields.addSize(-1);
        layoutPortFields.addSize(50);
        JPanel panelPortFields = new JPanel(layoutPortFields);
        panelPortFields.add(portText);
        panelPortFields.add(new JPanel());
        panelPortFields.add(configPortText);

        // Parameters and Configuration buttons
        XCLayout layoutParConf = new XCLayout(true);
        layoutParConf.addSize(50);
        layoutParConf.addSize(-1);
        layoutParConf.addSize(50);
        JPanel panelParConf = new JPanel(layoutParConf);
        panelParConf.add(parametersButton);
        panelParConf.add(new JPanel());
        panelParConf.add(configurationButton);

        // Dialog buttons
        XCLayout layoutButtons = new XCLayout(true);
        layoutButtons.addSize(7);
        layoutButtons.addSize(40);
        layoutButtons.addSize(6);
        layoutButtons.addSize(40);
        layoutButtons.addSize(7);

        // OK and Cancel sit between empty panels in a five-slot row.
        JPanel panelButtons = new JPanel();
        panelButtons.setOpaque(false);
        panelButtons.setLayout(layoutButtons);
        panelButtons.add(new JPanel());
        panelButtons.add(okButton);
        panelButtons.add(new JPanel());
        panelButtons.add(cancelButton);
        panelButtons.add(new JPanel());

        // Layout
        XCLayout layout = new XCLayout(false);
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentHeight(nameLabel));
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentHeight(nameText));
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentHeight(descLabel));
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentHeight(descText));
        if (stNumText != null) {
            layout.addSize(-1);
            layout.addSize(-Utils_2.getComponentHeight(stLabel));
            layout.addSize(-1);
            layout.addSize(-Utils_2.getComponentHeight(stNumText));
        }
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentHeight(addressLabel));
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentHeight(addressText));
        layout.addSize(-1);
        layout.addSize(-Utils_2.getPanelHeight(panelPortLabels));
        layout.addSize(-1);
        layout.addSize(-Utils_2.getPanelHeight(panelPortFields));
        // This spacer precedes either the optional connection-type block or, when it is absent,
        // the parameters row directly.
        layout.addSize(-1);
        if (connectionTypeCombo != null) {
            layout.addSize(-Utils_2.getComponentHeight(connectionTypeLabel));
            layout.addSize(-1);
            layout.addSize(-Utils_2.getComponentHeight(connectionTypeCombo));
            layout.addSize(-1);
        }
        layout.addSize(-Utils_2.getPanelHeight(panelParConf));

        if (SelvoVanSetup.isQNATypeDriver(this.device.getDriver())) {
            layout.addSize(-1);
            layout.addSize(-Utils_2.getComponentHeight(timeZonesPanel));
        }
        layout.addSize(-2);
        layout.addSize(-Utils_2.getComponentHeight(commEnableCheck));
        layout.addSize(-3);
        layout.addSize(100);
        layout.addSize(-Utils_2.getPanelHeight(panelButtons));
        layout.addSize(-1);

        JPanel panel = new JPanel(layout);

        panel.add(new JPanel());
        panel.add(nameLabel);
        panel.add(new JPanel());
        panel.add(nameText);
        panel.add(new JPanel());
        panel.add(descLabel);
        panel.add(new JPanel());
        panel.add(descText);

        if (stNumText != null) {
            panel.add(new JPanel());
            panel.add(stLabel);
            panel.add(new JPanel());
            panel.add(stNumText);
        }
        panel.add(new JPanel());
        panel.add(addressLabel);
        panel.add(new JPanel());
        panel.add(addressText);
        panel.add(new JPanel());
        panel.add(panelPortLabels);
        panel.add(new JPanel());
        panel.add(panelPortFields);
        panel.add(new JPanel());
        if (connectionTypeCombo != null) {
            panel.add(connectionTypeLabel);
            panel.add(new JPanel());
            panel.add(connectionTypeCombo);
            panel.add(new JPanel());
        }
        panel.add(panelParConf);

        if (SelvoVanSetup.isQNATypeDriver(this.device.getDriver())) {
            panel.add(new JPanel());
            panel.add(timeZonesPanel);
        }

        panel.add(new JPanel());
        panel.add(commEnableCheck);
        panel.add(new JPanel());
        panel.add(new JPanel());
        panel.add(panelButtons);
        panel.add(new JPanel());

        // Centres the whole form horizontally between two empty panels.
        XCLayout mainLayout = new XCLayout(true);
        mainLayout.addSize(-1);
        mainLayout.addSize(100);
        mainLayout.addSize(-1);

        this.getContentPane().setLayout(mainLayout);
        this.getContentPane().add(new JPanel());
        this.getContentPane().add(panel);
        this.getContentPane().add(new JPanel());
    }

    /**
     * Checks the fields top to bottom and stops at the first failure. Field validation failures
     * move focus to the offending field. The two name-rule failures, an invalid value and a name
     * that already exists, show a warning instead and leave focus where it is.
     */
    private boolean isValidForm() {
        // Name
        if (!nameText.isValidated()) {
            nameText.requestFocus();
            return false;
        }

        if (!Utils_2.validateNameValue(nameText.getText())) {
          JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), this.getTitle(), JOptionPane.WARNING_MESSAGE);
          return false;
        }

        if (existsName(nameText.getText())) {
            JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), this.getTitle(), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Description
        if (!descText.isValidated()) {
            descText.requestFocus();
            return false;
        }

        // Station number
        if (stNumText != null && !stNumText.isValidated()) {
            stNumText.requestFocus();
            return false;
        }

        // Address
        if (!addressText.isValidated()) {
            addressText.requestFocus();
            return false;
        }

        // Port
        if (!portText.isValidated()) {
            portText.requestFocus();
            return false;
        }

        // Config port
        if (!configPortText.isValidated()) {
            configPortText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Compares the form with the device copy in two groups. Any difference in the first group
     * (address, station number, ports, connection type) returns true with needSearchDevice still
     * true. Otherwise needSearchDevice is cleared and the purely descriptive fields are checked.
     * For example, changing only the name returns true with no device search.
     */
    protected boolean hasChanged() {
        // A device search is needed if the address, station number, ports or connection type have changed
        this.needSearchDevice = true;
        this.needChangeStnum = false;

        if (!addressText.getText().equals(device.getAddress())) {
            return true;
        } else if (stNumText != null && Integer.valueOf(stNumText.getText()) != device.getStNum()) {
            this.needChangeStnum = modifyMode;
            return true;
        } else if (Integer.valueOf(portText.getText()) != device.getSocket()) {
            return true;
        } else if (Integer.valueOf(configPortText.getText()) != device.getSocketCfg()) {
            return true;
        } else if (connectionTypeCombo != null && !connectionTypeCombo.getSelectedItem().equals(device.getType())) {
            return true;
        }

        this.needSearchDevice = false;

        if (!nameText.getText().equals(device.getName())) {
            return true;
        } else if (!descText.getText().equals(device.getDescription())) {
            return true;
        } else if (commEnableCheck.isSelected() != device.isCommEnabled()) {
            return true;
        } else if (timeoutChanged || baudrateChanged) {
            return true;
        } else if (SelvoVanSetup.isQNATypeDriver(this.device.getDriver())
                && !timeZonesPanel.getTimeZone().equals(device.getOlsonTimeZone())) {
            return true;
        }

        return false;
    }

    /**
     * Delegates with testConn set to true.
     */
    protected boolean assignIpByMac(String ip, int socket) {
        return assignIpByMac(ip, socket, true);
    }

    /**
     * Asks whether to assign the IP by MAC address. A No answer leads to a second yes/no question
     * whose Yes returns true, which lets doOK close the dialog anyway. Closing the first question
     * without choosing is not NO_OPTION, so it continues to the IP/MAC dialog.
     */
    protected boolean assignIpByMac(String ip, int socket, boolean testConn) {

        // There is no communication with the device, ask for its IP and MAC
        String str = Language.get("IDS_33942");
        if (str != null) {
            str = str.replace("%s", driverName);
        }

        int ipMacNo = JOptionPane.showConfirmDialog(this, str, this.getTitle(), JOptionPane.YES_NO_OPTION);
        if (ipMacNo == JOptionPane.NO_OPTION) {
            int ans = JOptionPane.showConfirmDialog(this, Language.get("IDS_00375"), this.getTitle(), JOptionPane.YES_NO_OPTION);

            if (ans == JOptionPane.YES_OPTION) {
                return true;
            } else {
                return false;
            }
        }

        ConnectionTCP2RSMACAddressDialog ipMacDlg = new ConnectionTCP2RSMACAddressDialog(this, ip);
        ipMacDlg.setVisible(true);

        boolean cancel = false;

        String ipAddr = null;
        String macAddr = null;

        String xml = "";

        // Treats a cancelled dialog, or one that returns a null IP or a null MAC, as cancellation,
        // and returns false after disposing the dialog.
        if (ipMacDlg.isCancelled()) {
            cancel = true;
        } else {
            ipAddr = ipMacDlg.getIpAddress();
            macAddr = ipMacDlg.getMacAddress();

            if (ipAddr != null && macAddr != null) {
                // Copies the chosen IP into newDevice, then builds the request body from the
                // driver, the IP and the MAC.
                newDevice.setAddress(ipAddr);

                xml = "<main>";
                xml += "<driver>" + newDevice.getDriver() + "</driver>";
                xml += "<address>" + ipAddr + "</address>";
                xml += "<mac>" + macAddr + "</mac>";
                xml += "</main>";
            } else {
                cancel = true;
            }
        }

        ipMacDlg.dispose();
        ipMacDlg = null;

        if (cancel) {
            return false;
        }

        // If the command fails, a yes/no question decides the result: Yes returns true and No
        // returns false.
        if (!putCommand(SETUP_IP_FROM_MAC, xml)) {
            str = Language.get("IDS_33946");
            if (str != null) {
               str = str.replaceAll("%s", driverName);
            }
            if (JOptionPane.showConfirmDialog(this, str, null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                return true;
            }
            return false;
        }

        // xportConfig is filled by parseXmlResponse when the command's reply arrives, so a null
        // here means no usable reply was parsed.
        if (xportConfig == null) {
            return false;
        }

        // Keep the assigned address and the port in the configuration
        if (ipAddr != xportConfig.getAddress()) {
            xportConfig.setAddress(ipAddr);
        }
        // Stores the assigned address and the caller's port in the config, and the subclass's
        // updateAddressInfo then decides the final result.
        xportConfig.setPort(socket);

        return updateAddressInfo();
    }

    /**
     * Closes the dialog only after validation passes, changes are found, any UTC warning is
     * accepted and any needed search or IP assignment succeeds. Every early return leaves the
     * dialog open for correction.
     */
    private void doOK() {
        // Form is validated?
        if (!isValidForm()) {
            return;
        }

        // An unchanged form behaves exactly like Cancel.
        if (!hasChanged()) {
            doCancel();
            return;
        }

        createDevice();

        // Asks for confirmation only when the time zone moves to or from "UTC". For example,
        // "Europe/Madrid" to "UTC" prompts, but "Europe/Madrid" to "America/New_York" does not.
        if (SelvoVanSetup.isQNATypeDriver(this.device.getDriver()) && ((("UTC".equals(newDevice.getOlsonTimeZone()) && !"UTC".equals(this.device.getOlsonTimeZone()))) || (!"UTC".equals(newDevice.getOlsonTimeZone()) && "UTC".equals(this.device.getOlsonTimeZone())))) {
            if (JOptionPane.showConfirmDialog(this, Language.get("IDS_36492"), Language.get("IDS_34162"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                return;
            }
        }

        setProgressDialogFullMode(true);

        // Only connection changes trigger a search. A failed search caused by a user cancel keeps
        // the dialog open; any other failure falls back to assigning the IP by MAC.
        if (needSearchDevice) {
            if (!searchDevice()) {
                if (isLastCommandCanceled()) {
                    // Canceled
                    return;
                }

                if (!assignIpByMac(newDevice.getAddress(), newDevice.getSocket())) {
                    return;
                }
            }
        }

        this.setVisible(false);
    }

    @Override
    protected void parseXmlResponse(String xmlResponse) {
        if (lastCommand == SETUP_IP_FROM_MAC
            || lastCommand == WRITE_CFG
            || lastCommand == WRITE_XPORT_CFG
            || lastCommand == CHECK_DEVICE_CONNECTION
            || lastCommand == READ_CFG
            || lastCommand == READ_XPORT_CFG) {

            xportConfig = new XPortConfig();
            writeXmlXportConfig(xportConfig, xmlResponse);
        }
    }

    /**
     * Returns null when the subclass has no connection-type combo or when nothing is selected.
     */
    public String getConnectionTypeSelected() {
        if (connectionTypeCombo == null || connectionTypeCombo.getSelectedItem() == null) {
            return null;
        }

        return connectionTypeCombo.getSelectedItem().toString();
    }

    // Interface ActionListener:

    @Override
    public void actionPerformed(ActionEvent e) {
        // CONFIG opens the advanced dialog with the current timeout and baud rate. Unless it is
        // cancelled, the dialog's change flags and values are copied back, and those flags later
        // make hasChanged report a change.
        if ("CONFIG".equals(e.getActionCommand())) {
            AdvancedConfigurationDialog dialog 
                    = new AdvancedConfigurationDialog(
                            this, 
                            newDevice.getDriver(), 
                            newDevice.getTimeout(), 
                            newDevice.getBaudRate());

            dialog.setVisible(true);

            if (!dialog.isCancelled()) {
                timeoutChanged = dialog.hasChangedTimeOut();
                newDevice.setTimeout(dialog.getTimeout());

                baudrateChanged = dialog.hasChangedBaudRate();
                newDevice.setBaudRate(dialog.getBaudRate());
            }

            dialog.dispose();
            dialog = null;
        } else if ("PARAMETERS".equals(e.getActionCommand())) {
            doParameters();
        } else if ("OK".equals(e.getActionCommand())) {
            doOK();
        } else if ("CANCEL".equals(e.getActionCommand())) {
            doCancel();
        }
    }

    // Abstract functions
    protected abstract int getCustomHeight();

    /**
     * Subclass hooks. writeXmlXportConfig fills the config for parseXmlResponse, searchDevice and
     * createDevice are called from doOK, updateAddressInfo gives the final result of
     * assignIpByMac, and doParameters serves the PARAMETERS button.
     */
    protected abstract boolean writeXmlXportConfig(XPortConfig xportConfig, String xmlResponse);
    protected abstract String readXmlXportConfig(XPortConfig xportConfig);
    protected abstract String getDriverType();
    protected abstract int checkIfValidCfg();
    protected abstract boolean searchDevice();
    protected abstract boolean createDevice();
    protected abstract boolean updateAddressInfo();
    protected abstract void doParameters();

}
