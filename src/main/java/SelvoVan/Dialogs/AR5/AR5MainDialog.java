/*
 * Modal Swing dialog that lists the memory files held by an AR5 device and lets the user pick some
 * of them to download. The XML replies are handled in parseXmlResponse, which branches on the
 * inherited lastCommand. A READ_CFG reply builds the driver, and initDialog and refreshTables then
 * fill the table from it. A DOWNLOAD_FILES reply registers each file that came down without error
 * and gathers a message for each one that failed. The download button asks for names through
 * RequestNamesDialog, turns the chosen files into XML with createXMLToSend and passes that to
 * putCommand, while isDoReset tells the caller whether at least one file was downloaded.
 */
package SelvoVan.Dialogs.AR5;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.FileDrivers.AR5.AR5Driver;
import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Dialogs.RequestNamesDialog;
import SelvoVan.Parsers.DeviceCfgAR5SAX;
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
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;


public class AR5MainDialog extends BaseConfigDeviceDialog implements ActionListener {


    /**
     * Holds one row per memory file of newDriver, in list order; actionPerformed maps row index i
     * to getMemoryFiles().get(i), so refreshTables must keep that order.
     */
    private JTable memoryFilesTable;
    private JButton applyButton;
    private JButton downloadButton;
    private JButton deleteButton;
    private JButton renameButton;
    private JButton cancelButton;
    
    /**
     * Becomes true only when a DOWNLOAD_FILES reply reports at least one file with ERROR_NONE, and
     * it is never set back to false afterwards.
     */
    private boolean doReset;

    /**
     * A private copy of the names passed in, or empty when they are null, handed to
     * RequestNamesDialog on each download.
     */
    private Vector<String> usedDevicesNames;

    private AR5Driver oldDriver;

    /**
     * Both drivers stay null until a READ_CFG reply arrives, so until then refreshTables returns
     * early and the table stays empty.
     */
    private AR5Driver newDriver;

    /**
     * This fixed size replaces the packed size in the constructor and is also used to centre the
     * dialog.
     */
    public static final int DEFAULT_WIDTH = 400;
    public static final int DEFAULT_HEIGHT = 240;
    
    public AR5MainDialog(Window parent, PVDeviceInfo devInfo, PVDeviceInfo devInfoAlone,
	    Vector<String> usedNames) {
	super(parent, devInfo, devInfoAlone);

	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	setModal(true);
	setProgressDialogFullMode(true);

	doReset = false;

	usedDevicesNames = new Vector<String>();

	if (usedNames != null)
	    for (String name : usedNames)
		usedDevicesNames.add(new String(name));

	newDriver = oldDriver = null;

	// initComponents must run first, because doPanels adds the table and the buttons it creates.
	initComponents();
	doPanels();

	pack();

	final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// For a 1920x1080 screen, x = (1920-400)/2 = 760 and y = (1080-240)/2 = 420.
	setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH,
		DEFAULT_HEIGHT);
    }

    private void initComponents() {
	AR5TableModel fileTblModel = new AR5TableModel();
	fileTblModel.addColumn(Language.get("IDS_00355"));
	fileTblModel.addColumn(Language.get("IDS_00699"));
	fileTblModel.addColumn(Language.get("IDS_20005"));

	memoryFilesTable = new JTable(fileTblModel);
	memoryFilesTable.setDragEnabled(false);
	memoryFilesTable.getTableHeader().setReorderingAllowed(false);
	// Multiple-interval selection lets one download take any set of rows, even rows that are not
	// next to each other.
	memoryFilesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

	AR5TableModel memoryTableModel = new AR5TableModel();
	memoryTableModel.addColumn(Language.get("IDS_00355"));
	memoryTableModel.addColumn(Language.get("IDS_00900"));
	memoryTableModel.addColumn(Language.get("IDS_32531"));
	memoryTableModel.addColumn(Language.get("IDS_32532"));

	downloadButton = new JButton(Language.get("IDS_20003"), new ImageIcon(getClass().getResource(
		"/SelvoVan/resources/AR5/device_download.png")));
	// The action commands must match the strings tested in actionPerformed.
	downloadButton.setActionCommand("DOWNLOAD");
	downloadButton.addActionListener(this);

	cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource(
		"/SelvoVan/resources/UI/cancel.png")));
	cancelButton.setActionCommand("CANCEL");
	cancelButton.addActionListener(this);

	// ESCAPE cancels the dialog
	final KeyStroke touche1 = KeyStroke.getKeyStroke("ESCAPE");
	final Action abstractAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent actionevent) {
		doCancel();
	    }
	};

	// Binding on the root pane with WHEN_IN_FOCUSED_WINDOW makes Escape work whatever component
	// has focus.
	getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(touche1, "ESCAPE");
	getRootPane().getActionMap().put("ESCAPE", abstractAction);
    }

    private void doPanels() {
	JLabel label = new JLabel(Language.get("IDS_20001"));

	final int ROW_LARGE = 50;
	// Sizes are listed in the same number and order as the components added to the panel below, so
	// the two lists must change together.
	final XCLayout hl = new XCLayout(true);
	hl.addSize(-10.0);
	hl.addSize(ROW_LARGE);
	hl.addSize(-1.0);
	hl.addSize(ROW_LARGE);
	hl.addSize(-10.0);

	final JPanel hp = new JPanel(hl);
	hp.add(new JPanel());
	hp.add(downloadButton);
	hp.add(new JPanel());
	hp.add(cancelButton);
	hp.add(new JPanel());

	JScrollPane tableScrollPane = new JScrollPane();
	tableScrollPane.setViewportView(memoryFilesTable);

	final XCLayout varMainPanelLY = new XCLayout(false);
	varMainPanelLY.addSize(-1.0);
	varMainPanelLY.addSize(100.0);
	varMainPanelLY.addSize(-1.0);
	// The row height is measured from hp, so hp must already hold its buttons at this point.
	varMainPanelLY.addSize(-Utils_2.getPanelHeight(hp));
	varMainPanelLY.addSize(-1.0);
	JPanel varMainPanel = new JPanel(varMainPanelLY);
	varMainPanel.add(new JPanel());

	varMainPanel.add(tableScrollPane);
	varMainPanel.add(new JPanel());
	varMainPanel.add(hp);
	varMainPanel.add(new JPanel());

	final XCLayout all = new XCLayout(false);
	all.addSize(-1.0);
	all.addSize(-Utils_2.getComponentHeight(label));
	all.addSize(-1.0);
	all.addSize(100.0);

	JPanel allPanel = new JPanel(all);
	allPanel.add(new JPanel());
	allPanel.add(label);
	allPanel.add(new JPanel());
	allPanel.add(varMainPanel);

	final XCLayout totalLayout = new XCLayout(true);
	totalLayout.addSize(-1.0);
	totalLayout.addSize(100.0);
	totalLayout.addSize(-1.0);

	JPanel totalPanel = new JPanel(totalLayout);
	totalPanel.add(new JPanel());
	totalPanel.add(allPanel);
	totalPanel.add(new JPanel());

	getContentPane().add(totalPanel);
    }

    /**
     * External entities are turned off before the parser is built. Exceptions are only printed, so
     * a bad reply leaves the drivers, doReset and the error message as they were.
     */
    protected void parseXmlResponse(String response) {
	if (response == null)
	    return;

	SAXParser parser = null;

	final SAXParserFactory spf = SAXParserFactory.newInstance();
	if (spf != null)
	    try {
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser = spf.newSAXParser();
		if (parser != null) {
		    ByteArrayInputStream byteConfigStream = new ByteArrayInputStream(response.getBytes("UTF-8"));

		    if (lastCommand == READ_CFG) {
			final DeviceCfgAR5SAX gestionnaire = new DeviceCfgAR5SAX();
			parser.parse(byteConfigStream, gestionnaire);
			// The cast assumes that DeviceCfgAR5SAX produced an AR5Driver; initDialog then
			// replaces this reference with a clone.
			oldDriver = (AR5Driver) gestionnaire.getDriver();
			initDialog(oldDriver);
		    } else if (lastCommand == DOWNLOAD_FILES) {
			final DeviceCfgDownloadFilesSAX gestionnaire = new DeviceCfgDownloadFilesSAX();
			parser.parse(byteConfigStream, gestionnaire);

			int nb = 0;
			String fcts = null;

			// For example, with three files of which one fails: nb ends at 2, doReset turns true,
			// and fcts holds the header line plus one line naming the failed file and its error.
			for (DownloadedFile file : gestionnaire.getDownloadedFiles()) {
			    if (file.getErrorCode() != DownloadedFile.ERROR_NONE) {
				if (fcts == null)
				fcts = Language.get("IDS_20019") + " :\n";
				
				fcts += (Language.get("IDS_20020") + " " + file.getFileName() + " : ");
				fcts += (DownloadedFile.getErrorMessage(deviceInfo.getDriver(), file.getErrorCode()));
				fcts += "\n";
			    } else {
				DriverConfigManager.addLastAddedDevices(file.getUserFileName(), true);
				
				nb++;
			    }
			}
			
			if(nb > 0)
			    doReset = true;
			
			// The error message is set only when at least one file failed, so a fully successful
			// download leaves any earlier message in place.
			if(fcts != null) {
			    setErrorMsg(fcts);
			}
		    }
		}
	    } catch (SAXException e) {
		System.out.println("AR5MainDialog : " + e.getMessage());
	    } catch (IOException e) {
		System.out.println("AR5MainDialog : " + e.getMessage());
	    } catch (ParserConfigurationException e) {
		System.out.println("AR5MainDialog : " + e.getMessage());
	    }
    }

    /**
     * Empties the table by removing row 0 once per existing row. It then adds name, size and
     * creation date for each file, showing "???" when the date cannot be formatted, and finally
     * selects the first row when the list is not empty.
     */
    private void refreshTables() {

	if (newDriver == null)
	    return;

	Vector<Object> data = null;

	AR5TableModel tableModel = (AR5TableModel) memoryFilesTable.getModel();
	int rowCount = tableModel.getRowCount();

	for (int i = 0; i < rowCount; i++)
	    tableModel.removeRow(0);

	data = null;
	for (MemoryFile file : newDriver.getMemoryFiles()) {
	    data = new Vector<Object>();

	    data.add(file.getFileName());

	    data.add(String.valueOf(file.getSize()) + " Bytes");

	    final String creationDate = Utils_2.getAR5DateString(file.getCreationDate(), "dd/MM/yyyy HH:mm");
	    data.add(creationDate == null ? "???" : creationDate);

	    ((DefaultTableModel) memoryFilesTable.getModel()).addRow(data);
	}
	
	if (!newDriver.getMemoryFiles().isEmpty()) 
	    memoryFilesTable.getSelectionModel().setSelectionInterval(0, 0);

	memoryFilesTable.revalidate();
    }

    /**
     * Wraps the XML of each non-null file in downloadCfg and files elements. A null list gives
     * null, and an empty list gives only the wrapping tags.
     */
    private String createXMLToSend(Vector<MemoryFile> files) {

	if (files == null)
	    return null;

	StringBuffer xml = new StringBuffer();

	xml.append("<downloadCfg>");

	xml.append("<files>");
	MemoryFile file = null;

	for (int i = 0; i < files.size(); i++) {
	    file = files.get(i);
	    if (file != null)
		xml.append(file.getXMLContent());
	}

	xml.append("</files>");

	xml.append("</downloadCfg>");

	return xml.toString();
    }

    protected void setVisibleDriverDialog(boolean visible) {
	setVisibleJDialog(visible);
    }

    /**
     * Sets the title from IDS_00523 with %s replaced by the device name, or by "???" when the name
     * is null, and keeps two separate clones of the driver before refilling the table.
     */
    public void initDialog(AR5Driver driver) {

	if (driver == null)
	    return;

	setTitle(Language.get("IDS_00523").replace("%s", getDeviceInfo().getName() == null ? "???" : getDeviceInfo().getName()));

	newDriver = driver.clone();
	oldDriver = driver.clone();

	refreshTables();
    }
    
        public boolean isDoReset() {
	    return doReset;
        }

    public void actionPerformed(ActionEvent event) {
	String cmd = event.getActionCommand();

	if ("DOWNLOAD".equals(cmd)) {

	    // With no rows selected the click does nothing and the dialog stays open.
	    if (memoryFilesTable.getSelectionModel().isSelectionEmpty())
		return;

	    Vector<MemoryFile> selectedFiles = new Vector<>();
	    // Table row i is taken to be memory file i, which holds because refreshTables adds rows in
	    // list order.
	    for (int i = 0; i < newDriver.getMemoryFiles().size(); i++) 
		if (memoryFilesTable.getSelectionModel().isSelectedIndex(i))
		    selectedFiles.add(newDriver.getMemoryFiles().get(i));
	    

	    RequestNamesDialog rnd = new RequestNamesDialog(AR5MainDialog.this, selectedFiles, usedDevicesNames, "AR5");
	    rnd.setVisible(true);

	    boolean var = rnd.isCancelled();

	    if (!var) {
		// The success text is shown when putCommand returns true; otherwise the dialog shows the
		// error text kept by the base class.
		if (putCommand(DOWNLOAD_FILES, createXMLToSend(selectedFiles)))
		    JOptionPane.showMessageDialog(AR5MainDialog.this, Language.get("IDS_20009"));
		else
		    JOptionPane.showMessageDialog(AR5MainDialog.this, getErrorMsg());
	    }

	    rnd.dispose();

	    selectedFiles = null;
	    
	   // After a confirmed request the dialog hides whether the command succeeded or not, while
	   // cancelling the names dialog also cancels this one.
	   if(!var)
	       setVisible(false);
	   else
	       doCancel();	
	} 
	else if ("CANCEL".equals(cmd)) {
	    doCancel();
	} 
	else if ("APPLY".equals(cmd)) {
	    setVisible(false);
	}
    }

    /**
     * Cells can never be edited, so the table serves only for showing files and selecting them.
     */
    @SuppressWarnings("unchecked")
    private class AR5TableModel extends DefaultTableModel {

	public boolean isCellEditable(int row, int col) {
	    return false;
	}
    }
}
