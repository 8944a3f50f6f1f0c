/*
 * Shows a modal dialog that lists a CIRE3 device's memory files in a read-only table and downloads
 * the rows the user selects. A READ_CFG reply is parsed into a CIRE3Driver by parseXmlResponse,
 * which passes it to initDialog to fill the table. The Download button gathers the selected rows
 * and asks for names through RequestNamesDialog. sendXmlStringFiles then builds the downloadCfg
 * XML and sends it with putCommand. A DOWNLOAD_FILES reply is sorted by parseXmlResponse into
 * downloaded, warning and error vectors, which sendXmlStringFiles reads to report results. It
 * retries once with a user-chosen Olson time zone when a file reports ERROR_LTCFILES.
 */
package SelvoVan.Dialogs.CIRE3;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.FileDrivers.CIRE3.CIRE3Driver;
import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Dialogs.RequestNamesDialog;
import SelvoVan.Dialogs.TimeZoneFilesSelectionDialog;
import SelvoVan.Parsers.DeviceCfgCIRE3SAX;
import SelvoVan.Parsers.DeviceCfgDownloadFilesSAX;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class CIRE3MainDialog extends BaseConfigDeviceDialog implements ActionListener {
    /**
     * Row i of this table always shows element i of newDriver.getMemoryFiles(); actionPerformed
     * relies on that index match to turn selected rows into files, so rows must not be reordered
     * or filtered.
     */
    private JTable                      memoryFilesTable;
    private JButton                     downloadButton;
    private JButton                     cancelButton;
    /**
     * Cleared at the start of each DOWNLOAD_FILES reply parse and set when any file in it has
     * ERROR_NONE; read by callers through isDoReset.
     */
    private boolean                     doReset;
    /**
     * Private copy of the caller's names, handed to RequestNamesDialog when the user downloads.
     */
    private Vector<String>              usedDevicesNames;
    /**
     * Both drivers are separate clones made in initDialog; the table is built from newDriver only.
     */
    private CIRE3Driver                 oldDriver;
    private CIRE3Driver                 newDriver;
    /**
     * True only when the latest DOWNLOAD_FILES reply held an ERROR_LTCFILES file; it selects the
     * time zone retry branch in sendXmlStringFiles.
     */
    private boolean                     needConvertDates;
    /**
     * Replaced by the handler's list when a reply needs date conversion, then offered as choices
     * in TimeZoneFilesSelectionDialog.
     */
    private Vector<String>              olsonTimeZones;
    /**
     * These three vectors describe only the last parsed DOWNLOAD_FILES reply, because
     * parseXmlResponse clears all of them before it sorts the files.
     */
    private Vector<DownloadedFile>      filesErrors;
    private Vector<DownloadedFile>      filesWarnings;
    private Vector<DownloadedFile>      filesDownloaded;
    
    /**
     * Used to centre the dialog: on a 1920x1080 screen the constructor places it at x = (1920 -
     * 450) / 2 = 735 and y = (1080 - 240) / 2 = 420.
     */
    public static final int DEFAULT_WIDTH = 450;
    public static final int DEFAULT_HEIGHT = 240;

    
    /**
     * initComponents must run before doPanels, because doPanels places the table and buttons that
     * initComponents creates. The final setBounds replaces the size chosen by pack.
     */
    public CIRE3MainDialog(Window frame, PVDeviceInfo drivInfo, PVDeviceInfo localDeviceInfo, Vector<String> usedDevicesNames) {
        super(frame, drivInfo, localDeviceInfo);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setProgressDialogFullMode(true);
        doReset = false;
        olsonTimeZones = new Vector<String>();
        this.usedDevicesNames = new Vector<String>();
        // A null list leaves the copy empty; otherwise each name is copied into a new String, so
        // later changes to the caller's vector are not seen here.
        if (usedDevicesNames != null)
            for (String s : usedDevicesNames)
                this.usedDevicesNames.add(new String(s));
        newDriver = oldDriver = null;
        needConvertDates = false;
        filesErrors = new Vector<DownloadedFile>();
        filesWarnings = new Vector<DownloadedFile>();
        filesDownloaded = new Vector<DownloadedFile>();
        initComponents();
        doPanels();
        pack();
        // The dialog is centred on the default screen with the fixed default size rather than the
        // packed size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screenSize.width - DEFAULT_WIDTH) / 2;
        int y = (screenSize.height - DEFAULT_HEIGHT) / 2;
        setBounds(x, y, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
    
    /*****************************************************************************/
    // Init Components
    /*****************************************************************************/
    private void initComponents() {
        
        // Column order must match the order in which refreshTables adds values to each row: name,
        // type, size, then creation date.
        CIRE3TableModel model = new CIRE3TableModel();
        model.addColumn(Language.get("IDS_00355"));
        model.addColumn(Language.get("IDS_00544"));
        model.addColumn(Language.get("IDS_00699"));
        model.addColumn(Language.get("IDS_20005"));
                
        memoryFilesTable = new JTable(model);
        memoryFilesTable.setDragEnabled(false);
        memoryFilesTable.getTableHeader().setReorderingAllowed(false);
        // Several rows may be selected at once, and actionPerformed downloads every selected row
        // in one request.
        memoryFilesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        ImageIcon icoDownload = new ImageIcon(getClass().getResource("/SelvoVan/resources/AR5/device_download.png"));
        downloadButton = new JButton(Language.get("IDS_20003"), icoDownload);
        downloadButton.setActionCommand("DOWNLOAD");
        downloadButton.addActionListener(this);
        
        ImageIcon icoCancel = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_00312"), icoCancel);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Escape is bound at window level, so it triggers doCancel whichever child has focus, the
        // same as the Cancel button.
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", action);
    }

    /*****************************************************************************/
    // Panels
    /*****************************************************************************/
    private void doPanels() {
        JPanel tabbedPane;
        
        JLabel filesTitle = new JLabel(Language.get("IDS_20001"));

        // Each addSize call pairs in order with one add call below, so the row holds filler,
        // Download, filler, Cancel, filler; adding a component needs a matching size.
        XCLayout lo2 = new XCLayout(true);
        lo2.addSize(-10);
        lo2.addSize(50);
        lo2.addSize(-1);
        lo2.addSize(50);
        lo2.addSize(-10);
        tabbedPane = new JPanel(lo2);
        {
            tabbedPane.add(new JPanel());
            tabbedPane.add(downloadButton);
            tabbedPane.add(new JPanel());
            tabbedPane.add(cancelButton);
            tabbedPane.add(new JPanel());
        }

        JScrollPane filesScroll = new JScrollPane();
        filesScroll.setViewportView(memoryFilesTable);

        XCLayout lo = new XCLayout(false);
        lo.addSize(-1);
        lo.addSize(100);
        lo.addSize(-1);
        // The button row's height is measured from tabbedPane, so that panel must be fully filled
        // before this line.
        lo.addSize(-Utils_2.getPanelHeight(tabbedPane));
        lo.addSize(-1);
        JPanel mainPanel = new JPanel(lo);
        {
            mainPanel.add(new JPanel());
            mainPanel.add(filesScroll);
            mainPanel.add(new JPanel());
            mainPanel.add(tabbedPane);
            mainPanel.add(new JPanel());
        }

        XCLayout lo1 = new XCLayout(false);
        lo1.addSize(-1);                                                // Vide
        lo1.addSize(-Utils_2.getComponentHeight(filesTitle));             // Titre de la liste des fichiers
        lo1.addSize(-1);                                                // Vide
        lo1.addSize(100);                                               // Liste des fichiers
        JPanel borderPanel = new JPanel(lo1);
        {
            borderPanel.add(new JPanel());
            borderPanel.add(filesTitle);
            borderPanel.add(new JPanel());
            borderPanel.add(mainPanel);
        }

        XCLayout lo3 = new XCLayout(true);
        lo3.addSize(-1);                                                // Vide gauche
        lo3.addSize(100);                                               // Contenu
        lo3.addSize(-1);                                                // Vide droite
        JPanel globalPanel = new JPanel(lo3);
        {
            globalPanel.add(new JPanel());
            globalPanel.add(borderPanel);
            globalPanel.add(new JPanel());
        }

        getContentPane().add(globalPanel);
    }
    
    /**
     * Rebuilds the whole table from newDriver, and returns early while no driver has been read,
     * which leaves the table empty.
     */
    private void refreshTables() {
        if (newDriver == null)
            return;
        /* Nettoyage de la table */
        TableModel m = null;
        m =memoryFilesTable.getModel();
        // The row count is captured before the loop and row 0 is removed each time, because every
        // removal shifts the remaining rows up.
        int nbrow = m.getRowCount();
        CIRE3TableModel mod = (CIRE3TableModel)m;
        for (int i = 0; i < nbrow; i++) {
            mod.removeRow(0);
        }
        /* Affichage dans la table */
        Vector<MemoryFile> files = null;
        /* Fichiers */
        files = newDriver.getMemoryFiles();
        DefaultTableModel model = null;
        for (MemoryFile file : files) {
            Vector v = new Vector<String>();
            v.add(file.getFileName());
            v.add(file.getFileType());            
            // A file of 2048 bytes is shown as "2048 Bytes".
            v.add(String.valueOf(file.getSize()) + " Bytes");
            // The raw creation date is parsed and reformatted; when the reformatting yields null,
            // the cell shows "???" instead.
            String reformattedStr = Utils_2.getStringDate(Utils_2.getDate(file.getCreationDate()), "dd/MM/yyyy HH:mm");
            v.add(reformattedStr == null ? "???" : reformattedStr);
            model = (DefaultTableModel)memoryFilesTable.getModel();
            model.addRow(v);
        }
        /* Sélection par défaut */
        if (!newDriver.getMemoryFiles().isEmpty()) {
            // The first row is preselected so Download works without a click; this is skipped for
            // an empty list, where row 0 does not exist.
            memoryFilesTable.getSelectionModel().setSelectionInterval(0, 0);
        }
        memoryFilesTable.revalidate();
    }

    /*****************************************************************************/
    // File export
    /*****************************************************************************/
    //
    // Création de la chaîne XML à envoyer au terminal
    //
    private String createXMLToSend(Vector<MemoryFile> userFiles, String olsonTimeZone) {
        // A null list yields null instead of XML.
        if (userFiles == null)
            return null;
        // For two files the result is "<downloadCfg><files>" followed by each file's own fragment
        // and then "</files></downloadCfg>"; null entries are skipped. olsonTimeZone is null on
        // the first attempt.
        StringBuffer sb = new StringBuffer();
        sb.append("<downloadCfg>");
        sb.append("<files>");
        for (int i = 0; i < userFiles.size(); i++) {
            MemoryFile mf = userFiles.get(i);
            if (mf != null) {
                sb.append(mf.getXMLContent(mf.getUserFile(), olsonTimeZone));
            }
        }
        sb.append("</files>");
        sb.append("</downloadCfg>");
        return sb.toString();
    }
    
    /**
     * Dispatches on lastCommand: a configuration reply fills the dialog, and a download reply is
     * sorted into the result vectors.
     */
    @Override
    protected void parseXmlResponse(String xml) {
        if (xml == null)
            return;
        SAXParser parser = null;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        String errorMsg = null;
        
        if (factory != null) {
            try {
                /* Pas de résolution des entités externes */
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser = factory.newSAXParser();
                
                if (parser != null) {
                    ByteArrayInputStream xmlStream = null;
                    // The reply string is encoded as UTF-8 bytes before the SAX parser reads it.
                    xmlStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                    /* Configuration du terminal */
                    if (lastCommand == READ_CFG) {
                        DeviceCfgCIRE3SAX handler = new DeviceCfgCIRE3SAX();
                        parser.parse(xmlStream, handler);
                        // The handler's driver is cast to CIRE3Driver; initDialog ignores a null
                        // driver, which leaves the table unchanged.
                        oldDriver = (CIRE3Driver)handler.getDriver();
                        initDialog(oldDriver);
                    }
                    /* Résultat du téléchargement des fichiers */
                    else if (lastCommand == DOWNLOAD_FILES) {
                        DeviceCfgDownloadFilesSAX handler = new DeviceCfgDownloadFilesSAX();
                        parser.parse(xmlStream, handler);
                        // These resets happen only after parse returns; if parsing throws, the
                        // flags and vectors keep the values of the previous reply.
                        doReset = false;
                        needConvertDates = false;
                        olsonTimeZones.clear();
                        filesErrors.clear();
                        filesWarnings.clear();
                        filesDownloaded.clear();
                        
                        for (DownloadedFile file : handler.getDownloadedFiles()) {
                            // ERROR_NONE counts as downloaded even when a warning is present;
                            // such files go in both filesDownloaded and filesWarnings.
                            switch (file.getErrorCode()) {
                                case DownloadedFile.ERROR_NONE :
                                    filesDownloaded.add(file);
                                    if (file.getWarningCode() > DownloadedFile.WARNING_NONE) {
                                        filesWarnings.add(file);
                                    }
                                    doReset = true;
                                    break;
                                    
                                // ERROR_LTCFILES is not reported as a message here; it marks the
                                // request for a retry with an Olson time zone picked by the user.
                                case DownloadedFile.ERROR_LTCFILES :
                                    filesErrors.add(file);
                                    needConvertDates = true;
                                    break;

                                default :
                                    // The header line is added once, and then one line is added
                                    // per failing file, so two bad files give the header followed
                                    // by two "file : message" lines.
                                    if (errorMsg == null) {
                                        errorMsg = Language.get("IDS_20019") + " :\n";
                                    }
                                    errorMsg += Language.get("IDS_20020") + " " + file.getFileName() + " : ";
                                    errorMsg += DownloadedFile.getErrorMessage(deviceInfo.getDriver(), file.getErrorCode());
                                    errorMsg += "\n";
                                    filesErrors.add(file);
                                    break;
                            }
                        }
                        // When any file had ERROR_LTCFILES, "ERRORLTC" replaces the messages built for
                        // other codes, so the time zone retry takes precedence.
                        if (needConvertDates) {
                            olsonTimeZones = handler.getOlsonTimeZones();
                            setErrorMsg("ERRORLTC");
                        }
                        else if (errorMsg != null) {
                            setErrorMsg(errorMsg);
                        }
                    }
                }
            }
            catch (SAXException ex) {
                System.out.println("CIRE3MainDialog : " + ex.getMessage());
            }
            catch (IOException io) {
                System.out.println("CIRE3MainDialog : " + io.getMessage());
            }
            catch (ParserConfigurationException pce) {
                System.out.println("CIRE3MainDialog : " + pce.getMessage());
            }
        }
    }

    @Override
    protected void setVisibleDriverDialog(boolean visible) {
        setVisibleJDialog(visible);
    }
    
    /*****************************************************************************/
    // Fonctions de MAJ du tableau
    /*****************************************************************************/
    public void initDialog(CIRE3Driver driver) {
        if (driver == null)
            return;
        setTitle(Language.get("IDS_00523").replace("%s", (getDeviceInfo().getName() == null ? "???" : getDeviceInfo().getName())));
        newDriver = driver.clone();
        oldDriver = driver.clone();
        refreshTables();
    }

    /**
     * Indique si des fichiers ont été téléchargés.
     * @return Renvoi vrai si au moins un fichier a été téléchargé sinon faux.
     */
    public boolean isDoReset() {
        // Set when the latest download result had at least one file with ERROR_NONE.
        return doReset;
    }

    /*****************************************************************************/
    // Evenements
    /*****************************************************************************/
    @Override
    public void actionPerformed(ActionEvent e) {
        String com = e.getActionCommand();
        if ("DOWNLOAD".equals(com)) {
            // With no row selected, a click on Download does nothing.
            if (memoryFilesTable.getSelectionModel().isSelectionEmpty()) {
                return;
            }
            Vector<MemoryFile> files = new Vector<MemoryFile>();
            // Walks every row index and keeps the selected ones in table order; with rows 0 and 2
            // of three selected, files holds elements 0 and 2.
            for (int i = 0; i < newDriver.getMemoryFiles().size(); i++) {
                if (memoryFilesTable.getSelectionModel().isSelectedIndex(i)) {
                    files.add(newDriver.getMemoryFiles().get(i));
                }
            }
            RequestNamesDialog dlg = new RequestNamesDialog(this, files, usedDevicesNames, "CIRE3");
            dlg.setVisible(true);
            // The cancelled state is read after setVisible(true) returns, and the download is sent
            // only when the naming dialog was not cancelled.
            boolean isCancelled = dlg.isCancelled();
            dlg.setVisible(false);
            if (!isCancelled) {
                setVisible(false);
                sendXmlStringFiles(files);
            }
            dlg.dispose();
        }
        if ("CANCEL".equals(com)) {
            doCancel();
        }
        else if ("APPLY".equals(com)) {
            setVisible(false);
        }
    }
    
    /**
     * Envoie au terminal la liste des fichiers au format xml
     * @param files : Liste des fichiers concernés.
     */
    private boolean sendXmlStringFiles(Vector<MemoryFile> files) {
        boolean ret = false;
        boolean cancelled = false;
        String errorMsg = null;
        String warningMsg = null;
        
        // The first attempt sends no time zone; only when it fails with ERROR_LTCFILES does the
        // user choose one and the request go again with it.
        if (putCommand(DOWNLOAD_FILES, createXMLToSend(files, null))) {
            if (!filesDownloaded.isEmpty()) {
                // Warnings are shown together in one dialog, one line per file, before the final
                // result message.
                if (!filesWarnings.isEmpty()) {
                    warningMsg = "";
                    for (DownloadedFile file : filesWarnings) {
                        warningMsg += Language.get("IDS_20020") + " " + file.getFileTitle() + " : "
                                + DownloadedFile.getWarningMessage(deviceInfo.getDriver(), file.getWarningCode()) + "\n";
                    }
                    JOptionPane.showMessageDialog(this, warningMsg, Language.get("IDS_20028"), JOptionPane.WARNING_MESSAGE);
                }
                doReset = true;
            }
            ret = true;
        }
        else if (needConvertDates) {
            TimeZoneFilesSelectionDialog dlg = new TimeZoneFilesSelectionDialog(this, olsonTimeZones);
            dlg.setVisible(true);
            if (!dlg.isCancelled()) {
                // The ERROR_LTCFILES entries from the first reply are dropped so they are not
                // listed again after the retry.
                filesErrors.clear();
                if (putCommand(DOWNLOAD_FILES, createXMLToSend(files, dlg.getSelectedOlsonTimeZone()))) {
                    if (!filesDownloaded.isEmpty()) {
                        if (!filesWarnings.isEmpty()) {
                            warningMsg = "";
                            for (DownloadedFile file : filesWarnings) {
                                warningMsg += Language.get("IDS_20020") + " " + file.getFileTitle() + " : "
                                        + DownloadedFile.getWarningMessage(deviceInfo.getDriver(), file.getWarningCode()) + "\n";
                            }
                            JOptionPane.showMessageDialog(this, warningMsg, Language.get("IDS_20028"), JOptionPane.WARNING_MESSAGE);
                        }
                        doReset = true;
                    }
                    ret = true;
                }
            }
            else {
                // A cancelled time zone choice skips every message and the last-added list.
                cancelled = true;
            }
        }
        if (!cancelled) {
            // Ajout des fichiers rapatriés à la liste des derniers ajoutés
            for (DownloadedFile file : filesDownloaded) {
                // Each downloaded file's user-chosen name is recorded in DriverConfigManager's
                // last-added list.
                DriverConfigManager.addLastAddedDevices(file.getUserFileName(), true);
            }
            // The error text is built from filesErrors as the last reply left them, but it is
            // shown only when neither attempt succeeded.
            for (DownloadedFile file : filesErrors) {
                if (errorMsg == null) {
                    errorMsg = Language.get("IDS_20019") + " :\n";
                }
                errorMsg += Language.get("IDS_20020") + " " + file.getFileTitle() + " : ";
                errorMsg += DownloadedFile.getErrorMessage(deviceInfo.getDriver(), file.getErrorCode());
                errorMsg += "\n";
            }
            if (ret) {
                // On success only the generic success message is shown, even if some files in the
                // same reply failed.
                JOptionPane.showMessageDialog(this, Language.get("IDS_20009"));
            }
            else {
                JOptionPane.showMessageDialog(this, errorMsg);
            }
        }
        // A user cancel counts as handled, so it returns true like a successful download.
        return (cancelled || ret);
    }
    /****************************************************************************/
    // PRIVATE : CIRE3TableModel
    /*****************************************************************************/
    private class CIRE3TableModel extends DefaultTableModel
    {
        /**
         * Every cell is read-only, so the table only displays and selects file rows.
         */
        @Override
        public boolean isCellEditable( int rowIndex, int columnIndex )
        {
            return false;
        }
    }
}
