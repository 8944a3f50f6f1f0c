/*
 * Extends the QNA4 main dialog with three buttons for GPRS, SMS alarm and modem PIN settings. When
 * the inherited lastCommand is READ_CFG, parseXmlResponse SAX-parses the device configuration into
 * oldDriver and optional GPRS and alarm setup blocks, and it enables the GPRS and alarms buttons
 * only when their block was present. Each button opens its own configuration dialog and sends that
 * dialog's XML with putCommand. The reply passes back through parseXmlResponse, where a nonzero
 * errorCode becomes the error text shown to the user. initComponents must run before doPanels and
 * parseXmlResponse, since both use the buttons it creates.
 */
package SelvoVan.Dialogs.QNA;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.QNA.GSM.QNAAlarmsSetupFile;
import SelvoVan.Base.Drivers.QNA.GSM.QNAGprsSetupFile;
import SelvoVan.Base.Drivers.QNA.QNA4Driver;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.GSM.GPRSConfigurationDialog;
import SelvoVan.Dialogs.Configuration.GSM.GSMAlarmsConfigurationDialog;
import SelvoVan.Dialogs.Configuration.GSM.ModemPinConfigurationDialog;
import SelvoVan.Parsers.DeviceCfgQNA4GSMSAX;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Main dialog for QNA4 GSM devices, adding GPRS, SMS alarms and modem PIN configuration
 */

public class QNA4GSMMainDialog extends QNA4MainDialog implements ActionListener {

    /**
     * Both setups are null until a READ_CFG reply carries the matching block, and the
     * configuration dialogs receive them as they stand.
     */
    private QNAAlarmsSetupFile alarmsSetup;
    private QNAGprsSetupFile gprsSetup;

    private JButton gprsConfigurationButton;
    private JButton alarmsConfigurationButton;
    private JButton pinConfigurationButton;

    /**
     * Values of the errorCode element in write replies; getErrorString turns each into a language
     * key.
     */
    private final int ERROR_GSM_OK              = 0;
    private final int ERROR_GPRS_WRITE_BADFILE  = 1;
    private final int ERROR_GPRS_WRITE_UPLOAD   = 2;
    private final int ERROR_ALARMS_WRITE_BADFILE= 3;
    private final int ERROR_ALARMS_WRITE_UPLOAD = 4;
    private final int ERROR_PIN_SIZE            = 5;
    private final int ERROR_PIN_ERROR           = 6;
    private final int ERROR_GSM_ONRESET         = 7;
    private final int ERROR_DEVICE_PIN          = 8;

    /** Creates a new instance of QNA4GSMMainDialog */
    public QNA4GSMMainDialog(Window windowCaller, PVDeviceInfo devInfo, PVDeviceInfo oldDeviceInfo) {
        super(windowCaller, devInfo, oldDeviceInfo);
        alarmsSetup = null;
        gprsSetup = null;
    }

    /**
     * Codes 1 and 3 return the same text, as do 2 and 4. Any code outside 0 to 8, for example 9,
     * falls through to the same text as code 0.
     */
    private String getErrorString(int code) {
        switch (code) {
            case ERROR_GSM_OK:
                return Language.get("IDS_00190");
            case ERROR_GPRS_WRITE_BADFILE:
                return Language.get("IDS_20155");
            case ERROR_GPRS_WRITE_UPLOAD:
                return Language.get("IDS_20156");
            case ERROR_ALARMS_WRITE_BADFILE:
                return Language.get("IDS_20155");
            case ERROR_ALARMS_WRITE_UPLOAD:
                return Language.get("IDS_20156");
            case ERROR_PIN_SIZE:
                return Language.get("IDS_20140");
            case ERROR_PIN_ERROR:
                return Language.get("IDS_20157");
            case ERROR_GSM_ONRESET:
                return Language.get("IDS_20158");
            case ERROR_DEVICE_PIN:
                return Language.get("IDS_20159");
        }
        return Language.get("IDS_00190");
    }

    /** Initialization of gui components (creation and adding listeners) */
    @Override
    protected void initComponents() {

        super.initComponents();
     
        ImageIcon gprsIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/gprs.png"));
        gprsConfigurationButton = new JButton (Language.get("IDS_20111"), gprsIcon);
        gprsConfigurationButton.setActionCommand("CONFIG_GPRS");
        gprsConfigurationButton.addActionListener(this);
        
        ImageIcon alarmsIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/alarmasSMS.png"));
        alarmsConfigurationButton = new JButton (Language.get("IDS_20113"), alarmsIcon );
        alarmsConfigurationButton.setActionCommand("CONFIG_ALARMS");
        alarmsConfigurationButton.addActionListener(this);
        
        ImageIcon pinIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/phonepin.png"));
        pinConfigurationButton = new JButton (Language.get("IDS_20115"), pinIcon);
        pinConfigurationButton.setActionCommand("CONFIG_PIN");
        pinConfigurationButton.addActionListener(this);
    }

    /** Gui components combination */
    @Override
    protected void doPanels() {

        JPanel mainPanel = getMainPanel();
        JPanel buttonsPanel = getButtonsPanel();

        // Seven entries for the seven components added below: spacer, GPRS (34), spacer, alarms
        // (33), spacer, PIN (33), spacer. The three button widths add up to 100.
        XCLayout layout = new XCLayout(true);
        layout.addSize(-10.);
        layout.addSize(34.);
        layout.addSize(-1.);
        layout.addSize(33.);
        layout.addSize(-1.);
        layout.addSize(33.);
        layout.addSize(-10.);

        JPanel panel = new JPanel(layout); 
        
        panel.add(new JPanel());
        panel.add(gprsConfigurationButton);
        panel.add(new JPanel());
        panel.add(alarmsConfigurationButton);
        panel.add(new JPanel());
        panel.add(pinConfigurationButton);
        panel.add(new JPanel());
        
        // Stacks the inherited main panel above the button row, and the row's entry is its own
        // negated height.
        layout = new XCLayout(false);
        layout.addSize(100.);
        layout.addSize(-1.);
        layout.addSize(-Utils_2.getPanelHeight(panel));
        layout.addSize(-1.);

        JPanel mainWithOptions = new JPanel(layout);

        mainWithOptions.add(mainPanel);
        mainWithOptions.add(new JPanel());
        mainWithOptions.add(panel);
        mainWithOptions.add(new JPanel());

        layout = new XCLayout(true);
        layout.addSize(-1.);
        layout.addSize(100.);
        layout.addSize(-1.);

        JPanel centerPanel = new JPanel(layout);

        centerPanel.add(new JPanel());
        centerPanel.add(mainWithOptions);
        centerPanel.add(new JPanel());

        // Outer vertical layout: the centre content, then the inherited buttons panel sized from
        // its own height, with spacers around them.
        layout = new XCLayout(false);
        layout.addSize(-1.);
        layout.addSize(100.);
        layout.addSize(-1.);
        layout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
        layout.addSize(-1.);

        setLayout(layout);

        add(new JPanel());
        add(centerPanel);
        add(new JPanel());
        add(buttonsPanel);
        add(new JPanel());

        // pack lays the components out, then setBounds replaces the size with a fixed 960 x 590
        // centred box; on a 1920 x 1080 screen the corner lands at (480, 245).
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        setBounds((screenSize.width - 960)/2, (screenSize.height - 590)/2, 960, 590);
        
    }

    /** Parsing xml data received from device */
    @Override
    protected void parseXmlResponse(String xml) {

        // A null reply leaves all state untouched, including any error message set earlier.
        if (xml == null) {
            return;
        }

        Document doc = null;
        Element docEle = null;
        NodeList nodeLst = null;

        try {

            // READ_CFG carries the device configuration. WRITE_SETUP_QNA_GPRS,
            // WRITE_SETUP_QNA_ALARMS and CHANGE_GSM_PIN are the GPRS, alarms and PIN writes sent
            // from actionPerformed, and they only report an errorCode.
            switch (lastCommand){
                case READ_CFG:
                    {
                        // Create a SAX parser object. Create a SAX factory and use it to create a SAX parser.
                        DeviceCfgQNA4GSMSAX sp = new DeviceCfgQNA4GSMSAX();    
                        String xmlRecords = xml;
                        SAXParserFactory spf = SAXParserFactory.newInstance();
                        if (spf != null)
                        {
                            // Do not resolve external entities from device data
                            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            // If the factory rejects either feature, setFeature throws a
                            // SAXException subtype or ParserConfigurationException, which the
                            // catches below only print, so no configuration is loaded.
                            SAXParser sp0 = spf.newSAXParser();
                            if (sp0 != null)
                            {
                                // The reply is encoded as UTF-8 bytes for the parser, and the
                                // handler sp collects the driver and the setup blocks during the
                                // parse.
                                sp0.parse(new ByteArrayInputStream(xmlRecords.getBytes("UTF-8")), sp);
                                oldDriver = sp.getDriver();
                                // Each block is parsed together with its full length into a new
                                // setup object, which replaces any object from an earlier read.
                                if (sp.getSetupGprs() != null){
                                    gprsSetup = new QNAGprsSetupFile(oldDriver.hasWatFile());
                                    gprsSetup.parseData(sp.getSetupGprs(), sp.getSetupGprs().length);
                                }
                                if (sp.getSetupAlarms() != null){
                                    alarmsSetup = new QNAAlarmsSetupFile();
                                    alarmsSetup.parseData(sp.getSetupAlarms(), sp.getSetupAlarms().length);
                                }
                                if (oldDriver != null){
                                    // DRV_QNA413GSM maps to DRIVER_TYPE_QNA413, and every other
                                    // driver to DRIVER_TYPE_QNA412.
                                    switch (SelvoVanSetup.getDriverTypeIndex(deviceInfo.getDriver())){
                                        case SelvoVanSetup.DRV_QNA413GSM:
                                           oldDriver.setType(QNA4Driver.DRIVER_TYPE_QNA413);
                                           break;
                                        default:
                                           oldDriver.setType(QNA4Driver.DRIVER_TYPE_QNA412);
                                    }
                                }

                                // initDialog fills the inherited view from oldDriver before the
                                // buttons are enabled; the PIN button is not changed here.
                                initDialog(oldDriver);
                                gprsConfigurationButton.setEnabled(gprsSetup != null);
                                alarmsConfigurationButton.setEnabled(alarmsSetup != null);
                            }
                        }
                    }
                    break;
                case WRITE_SETUP_QNA_GPRS:
                case WRITE_SETUP_QNA_ALARMS:
                case CHANGE_GSM_PIN:

                    // Write replies are parsed into a DOM, and only the first errorCode element
                    // counts.
                    doc = Utils_2.parseXml(xml);

                    if (doc.getElementsByTagName("errorCode").getLength() > 0) {
                        try {
                            int code = Integer.parseInt(doc.getElementsByTagName("errorCode").item(0).getTextContent());
                            // Code 0 leaves the error message as it was. A non-numeric code
                            // returns without setting a message, and so does a reply with no
                            // errorCode.
                            if(code!=ERROR_GSM_OK){
                                setErrorMsg(getErrorString(code));
                            }
                        } catch (NumberFormatException ex) {
                            return;
                        }
                    }
                    break;

                default:

        }
        } catch (SAXException e) {
            // Parse failures are only printed to standard output; the dialog keeps its prior state
            // and no error message is set.
            System.out.println(this.getClass().getName() + " : " + e.getMessage());
        } catch (IOException ioe) {
            System.out.println(this.getClass().getName() + " : " + ioe.getMessage());
        } catch (ParserConfigurationException ex) {
            System.out.println(this.getClass().getName() + " : " + ex.getMessage());
        }
        

    }

    /** Listen to events generated by components */
    @Override
    public void actionPerformed(ActionEvent event) {
        
        String command = event.getActionCommand();
        // result stays false unless a write succeeds, so a cancelled or failed configuration
        // leaves this dialog open.
        boolean result = false;
 
        //<editor-fold defaultstate="collapsed" desc="CONFIG_GPRS">
        if ("CONFIG_GPRS".equals(command)) {
            
            GPRSConfigurationDialog gprsConfigurationDialog = new GPRSConfigurationDialog(this, oldDriver, gprsSetup);
            
            // isCanceled is read right after this call, so the flow expects it to return only
            // after the user has finished with the dialog.
            gprsConfigurationDialog.setVisible(true);
            
            if (!gprsConfigurationDialog.isCanceled()) {
                // On failure the text comes from getErrorMsg, which parseXmlResponse fills from
                // the device errorCode for WRITE_SETUP_QNA_GPRS.
                result = putCommand(WRITE_SETUP_QNA_GPRS, gprsConfigurationDialog.getXMLToSend());
                JOptionPane.showMessageDialog(this,(result) ? Language.get("IDS_20160") : getErrorMsg());
            }

            gprsConfigurationDialog.dispose();
            gprsConfigurationDialog = null;

            // A successful write also closes this main dialog through the inherited doCancel.
            if (result) {
                doCancel();
            }

        } 
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="CONFIG_ALARMS">
        else if ("CONFIG_ALARMS".equals(command)) {
            
            // Unlike the GPRS dialog, this one gets the driver name from deviceInfo instead of
            // oldDriver.
            GSMAlarmsConfigurationDialog alarmsConfigurationDialog = new GSMAlarmsConfigurationDialog(this, alarmsSetup, deviceInfo.getDriver());
            
            alarmsConfigurationDialog.setVisible(true);

            if (!alarmsConfigurationDialog.isCanceled()) {
                result = putCommand(WRITE_SETUP_QNA_ALARMS, alarmsConfigurationDialog.getXMLToSend());
                JOptionPane.showMessageDialog(this, result ? Language.get("IDS_20161") : getErrorMsg());
            }

            alarmsConfigurationDialog.dispose();
            alarmsConfigurationDialog = null;

            if (result) {
                doCancel();
            }

        } 
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="CONFIG_PIN">
        else if ("CONFIG_PIN".equals(command)) {
            
            // The PIN dialog gets no setup data from the last read, only this dialog as its owner.
            ModemPinConfigurationDialog pinConfigurationDialog = new ModemPinConfigurationDialog(this);
            
            pinConfigurationDialog.setVisible(true);

            if (!pinConfigurationDialog.isCanceled()) {
                result = putCommand(CHANGE_GSM_PIN, pinConfigurationDialog.getXMLToSend());
                JOptionPane.showMessageDialog(this, result ? Language.get("IDS_20162") : getErrorMsg());
            }

            pinConfigurationDialog.dispose();
            pinConfigurationDialog = null;

            if (result) {
                doCancel();
            }

        }
        //</editor-fold>
        else {
        
            // Commands other than the three configuration ones are left to QNA4MainDialog.
            super.actionPerformed(event);
            
        }
        
    }
    
}
