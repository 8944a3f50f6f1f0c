/*
 * Modal dialog that lists the measures an AR6 reports and sends a download request for the ones
 * the user picks. The answer is sorted by lastCommand: a READ_CFG answer goes through initDialog,
 * which keeps a clone of the driver in newDriver and fills the table with refreshTables. A
 * DOWNLOAD answer registers each file that arrived. On Download, the selected rows are mapped back
 * to measures and their files are named in RequestNamesDialog. The measures are then written by
 * createXMLToSend and sent with putCommand. doReset records whether any file arrived, and the
 * caller reads it after the dialog closes.
 */
package SelvoVan.Dialogs.AR6;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.FileDrivers.AR6.AR6Driver;
import SelvoVan.Base.Drivers.FileDrivers.AR6.Measure;
import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Dialogs.RequestNamesDialog;
import SelvoVan.Parsers.DeviceCfgAR6SAX;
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

/**
 * Lists the measures held in an AR6 and downloads the chosen ones. Each file of a chosen measure
 * becomes a device under the name typed in RequestNamesDialog. Like AR5MainDialog, which lists
 * files instead of measures.
 */
public class AR6MainDialog extends BaseConfigDeviceDialog implements ActionListener {

    private JTable measuresTable;
    private JButton downloadButton;
    private JButton cancelButton;

    /**
     * Starts false and is set only when a download answer reports a file without error; nothing in
     * this dialog clears it again.
     */
    private boolean doReset;

    /**
     * Names already in use, given to RequestNamesDialog so the new device names can be checked
     * against them.
     */
    private Vector<String> usedDevicesNames;

    /**
     * Null until initDialog runs; while it is null the table is empty, so Download returns at the
     * empty-selection check before reading it.
     */
    private AR6Driver newDriver;

    public static final int DEFAULT_WIDTH = 400;
    public static final int DEFAULT_HEIGHT = 240;

    public AR6MainDialog(Window parent, PVDeviceInfo devInfo, PVDeviceInfo devInfoAlone,
	    Vector<String> usedNames) {
	super(parent, devInfo, devInfoAlone);

	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	setModal(true);
	setProgressDialogFullMode(true);

	doReset = false;

	// Copied so later changes to the caller's vector do not affect this dialog.
	usedDevicesNames = new Vector<String>();
	// A null list of used names simply leaves the copy empty.
	if (usedNames != null)
	    for (String name : usedNames)
		usedDevicesNames.add(name);

	newDriver = null;

	initComponents();
	doPanels();

	pack();

	final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// The fixed size replaces the packed one and centres the dialog; on a 1920x1080 screen the
	// origin is ((1920-400)/2, (1080-240)/2) = (760, 420).
	setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH,
		DEFAULT_HEIGHT);
    }

    private void initComponents() {
	// The three columns must stay in the order refreshTables adds cells to each row: name,
	// description, total size.
	AR6TableModel measuresTblModel = new AR6TableModel();
	measuresTblModel.addColumn(Language.get("IDS_00355"));
	measuresTblModel.addColumn(Language.get("IDS_00284"));
	measuresTblModel.addColumn(Language.get("IDS_00699"));

	measuresTable = new JTable(measuresTblModel);
	measuresTable.setDragEnabled(false);
	measuresTable.getTableHeader().setReorderingAllowed(false);
	// Multiple intervals let several measures go out in a single DOWNLOAD_FILES command.
	measuresTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

	downloadButton = new JButton(Language.get("IDS_20003"), new ImageIcon(getClass().getResource(
		"/SelvoVan/resources/AR5/device_download.png")));
	downloadButton.setActionCommand("DOWNLOAD");
	downloadButton.addActionListener(this);

	cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource(
		"/SelvoVan/resources/UI/cancel.png")));
	cancelButton.setActionCommand("CANCEL");
	cancelButton.addActionListener(this);

	// ESCAPE cancels the dialog
	final KeyStroke escapeKey = KeyStroke.getKeyStroke("ESCAPE");
	final Action escapeAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent actionevent) {
		doCancel();
	    }
	};
	// Bound on the root pane for the whole focused window, so ESC cancels whichever component has
	// focus.
	getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
	getRootPane().getActionMap().put("ESCAPE", escapeAction);
    }

    private void doPanels() {
	JLabel label = new JLabel(Language.get("IDS_20001"));

	final XCLayout hl = new XCLayout(true);
	hl.addSize(-10.0);
	hl.addSize(50.0);
	hl.addSize(-1.0);
	hl.addSize(50.0);
	hl.addSize(-10.0);

	// Each addSize entry pairs in order with one added component, so the empty JPanels act as
	// spacers and keep five sizes matched to five children.
	final JPanel hp = new JPanel(hl);
	hp.add(new JPanel());
	hp.add(downloadButton);
	hp.add(new JPanel());
	hp.add(cancelButton);
	hp.add(new JPanel());

	JScrollPane tableScrollPane = new JScrollPane();
	tableScrollPane.setViewportView(measuresTable);

	final XCLayout all = new XCLayout(false);
	all.addSize(-1.0);
	all.addSize(-Utils_2.getComponentHeight(label));
	all.addSize(-1.0);
	all.addSize(100.0);
	all.addSize(-1.0);
	all.addSize(-Utils_2.getPanelHeight(hp));
	all.addSize(-1.0);

	// Seven sizes for seven children: spacers around the label, the table and the button row.
	JPanel allPanel = new JPanel(all);
	allPanel.add(new JPanel());
	allPanel.add(label);
	allPanel.add(new JPanel());
	allPanel.add(tableScrollPane);
	allPanel.add(new JPanel());
	allPanel.add(hp);
	allPanel.add(new JPanel());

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
     * The READ_CFG answer fills the table; the DOWNLOAD_FILES answer registers each file that
     * arrived and gathers the failures into the error message.
     */
    protected void parseXmlResponse(String response) {
	// A null answer leaves the table, doReset and the error message untouched.
	if (response == null)
	    return;

	final SAXParserFactory spf = SAXParserFactory.newInstance();
	try {
	    // External entities are not resolved while parsing the response.
	    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser parser = spf.newSAXParser();
	    ByteArrayInputStream byteConfigStream = new ByteArrayInputStream(response.getBytes("UTF-8"));

	    // The same response string is read by a different handler depending on which command was
	    // last sent.
	    if (lastCommand == READ_CFG) {
		final DeviceCfgAR6SAX handler = new DeviceCfgAR6SAX();
		parser.parse(byteConfigStream, handler);
		initDialog(handler.getDriver());
	    } else if (lastCommand == DOWNLOAD_FILES) {
		final DeviceCfgDownloadFilesSAX handler = new DeviceCfgDownloadFilesSAX();
		parser.parse(byteConfigStream, handler);

		// nb counts the files that arrived and fcts gathers the failures, with the heading added
		// only before the first one. For example, with one good file and one failed file, nb is 1,
		// doReset becomes true, and the message holds the heading plus one line.
		int nb = 0;
		String fcts = null;

		for (DownloadedFile file : handler.getDownloadedFiles()) {
		    if (file.getErrorCode() != DownloadedFile.ERROR_NONE) {
			if (fcts == null)
			    fcts = Language.get("IDS_20019") + " :\n";
			fcts += (Language.get("IDS_20020") + " " + file.getFileName() + " : ");
			fcts += (DownloadedFile.getErrorMessage(deviceInfo.getDriver(), file.getErrorCode()));
			fcts += "\n";
		    } else {
			// A file that arrived is registered under the name the user typed for it.
			DriverConfigManager.addLastAddedDevices(file.getUserFileName(), true);
			nb++;
		    }
		}

		// Set if at least one file arrived, even when others failed.
		if (nb > 0)
		    doReset = true;

		if (fcts != null)
		    setErrorMsg(fcts);
	    }
	} catch (SAXException e) {
	    // Parse errors are only printed; a READ_CFG answer then fills no table, and a download
	    // answer registers nothing.
	    System.out.println("AR6MainDialog : " + e.getMessage());
	} catch (IOException e) {
	    System.out.println("AR6MainDialog : " + e.getMessage());
	} catch (ParserConfigurationException e) {
	    System.out.println("AR6MainDialog : " + e.getMessage());
	}
    }

    private void refreshTables() {
	DefaultTableModel tableModel = (DefaultTableModel) measuresTable.getModel();
	tableModel.setRowCount(0);

	// Rows are rebuilt from scratch each time, so calling this again does not duplicate them.
	for (Measure measure : newDriver.getMeasures()) {
	    Vector<Object> data = new Vector<Object>();
	    int size = 0;

	    // Negative file sizes count as zero; files of 1024, -1 and 2048 bytes show as "3072
	    // Bytes".
	    for (MemoryFile file : measure.getMemoryFiles())
		size += Math.max(file.getSize(), 0);

	    // A missing name shows as "?" and a missing description as an empty cell.
	    data.add(measure.getName() == null ? "?" : measure.getName());
	    data.add(measure.getDescription() == null ? "" : measure.getDescription());
	    data.add(String.valueOf(size) + " Bytes");
	    tableModel.addRow(data);
	}

	// Preselects the first measure so Download works without a click.
	if (!newDriver.getMeasures().isEmpty())
	    measuresTable.getSelectionModel().setSelectionInterval(0, 0);
    }

    /**
     * The DOWNLOAD_FILES body: the chosen measures, each with its files and the names given to
     * them, inside the measureFiles list of a downloadCfg.
     */
    private String createXMLToSend(Vector<Measure> measures) {
	StringBuffer xml = new StringBuffer();

	xml.append("<downloadCfg>");
	xml.append("<measureFiles>");
	// Each measure writes its own XML, including the file names set through RequestNamesDialog.
	for (Measure measure : measures)
	    xml.append(measure.getXmlContent(null));
	xml.append("</measureFiles>");
	xml.append("</downloadCfg>");

	return xml.toString();
    }

    protected void setVisibleDriverDialog(boolean visible) {
	setVisibleJDialog(visible);
    }

    public void initDialog(AR6Driver driver) {
	if (driver == null)
	    return;

	// %s in the title text becomes the device name, or "???" when it has none.
	setTitle(Language.get("IDS_00523").replace("%s", getDeviceInfo().getName() == null ? "???" : getDeviceInfo().getName()));

	// The table and the download request work on this clone, not on the driver passed in.
	newDriver = driver.clone();

	refreshTables();
    }

    /**
     * True once at least one file was downloaded, so the caller can reset the engine.
     */
    public boolean isDoReset() {
	return doReset;
    }

    public void actionPerformed(ActionEvent event) {
	String cmd = event.getActionCommand();

	if ("DOWNLOAD".equals(cmd)) {
	    // With no row selected, Download does nothing and the dialog stays open.
	    if (measuresTable.getSelectionModel().isSelectionEmpty())
		return;

	    // Row i is measure i: refreshTables adds the rows in getMeasures order, with no sorter.
	    Vector<Measure> selectedMeasures = new Vector<Measure>();
	    Vector<MemoryFile> selectedFiles = new Vector<MemoryFile>();
	    for (int i = 0; i < newDriver.getMeasures().size(); i++)
		if (measuresTable.getSelectionModel().isSelectedIndex(i)) {
		    selectedMeasures.add(newDriver.getMeasures().get(i));
		    selectedFiles.addAll(newDriver.getMeasures().get(i).getMemoryFiles());
		}

	    // The names typed here are set on the measures' own files, which createXMLToSend writes.
	    RequestNamesDialog rnd = new RequestNamesDialog(AR6MainDialog.this, selectedFiles, usedDevicesNames, "AR6");
	    rnd.setVisible(true);

	    // Cancelling the naming dialog sends nothing.
	    boolean cancelled = rnd.isCancelled();

	    if (!cancelled) {
		// The user sees a confirmation when putCommand returns true, and otherwise the stored
		// error message.
		if (putCommand(DOWNLOAD_FILES, createXMLToSend(selectedMeasures)))
		    JOptionPane.showMessageDialog(AR6MainDialog.this, Language.get("IDS_20009"));
		else
		    JOptionPane.showMessageDialog(AR6MainDialog.this, getErrorMsg());
	    }

	    rnd.dispose();

	    // After a request has been sent, the dialog closes whether or not it succeeded; cancelling
	    // the naming dialog cancels this dialog as well.
	    if (!cancelled)
		setVisible(false);
	    else
		doCancel();
	} else if ("CANCEL".equals(cmd)) {
	    doCancel();
	}
    }

    /**
     * Makes every cell read-only, so the table only serves to choose measures.
     */
    private class AR6TableModel extends DefaultTableModel {

	public boolean isCellEditable(int row, int col) {
	    return false;
	}
    }
}
