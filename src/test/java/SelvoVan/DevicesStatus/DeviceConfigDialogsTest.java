package SelvoVan.DevicesStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import LanteVel.JCheckValue;

import Requests.LanguageStringsSAX;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.Campaign;
import SelvoVan.Base.LanteVel.JCustomTree;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.AR6.AR6MainDialog;
import SelvoVan.Dialogs.CAVA.CAVACampaignsDialog;
import SelvoVan.Dialogs.CAVA.CAVAMainDialog;
import SelvoVan.Dialogs.CAVA.ConfigCampaignDialog;
import SelvoVan.Dialogs.CVMBDM.CVMBDMMainDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2CalendarDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2MainDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2QuickSelectionDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2SDMemoryDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2SlotDigitalDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2TriggersDialog;
import SelvoVan.Dialogs.Configuration.GSM.GPRSConfigurationDialog;
import SelvoVan.Dialogs.QNA.QNA4GSMMainDialog;
import SelvoVan.Dialogs.QNA.QNA4MainDialog;
import SelvoVan.Dialogs.QNA.QNAVariablesSelecionDialog;
import SelvoVan.Dialogs.RequestNamesDialog;
import SelvoVan.PVTestSupport;
import SelvoVan.Parsers.CampaignsConfigParser;

import engine.EngineStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Utils.SwingDriver;

/**
 * The device configuration dialogs opened by the CONFIG_ button of the devices status
 * view read the device (READ_CFG), and what is changed in them reaches the engine stand-in.
 */
public class DeviceConfigDialogsTest {

	private EngineStandIn engine;
	private File installDir;
	private JFrame frame;
	/**
	 * Built on the event thread in showView and frozen in close.
	 */
	private StatusTreeView view;

	@Before
	public void showView() throws Exception {
		engine = PVTestSupport.startEngine();
		installDir = PVTestSupport.installDir(engine.getPort());
		// The English strings are parsed before any view is built; the texts the tests look for,
		// such as Inputs and Number, are English.
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(
				PVTestSupport.get("/services/system/languageStrings.xml?lng=en").getBytes(StandardCharsets.UTF_8)), new LanguageStringsSAX());
		PVTestSupport.loadConfiguration();
		PVTestSupport.importCatalogue();

		StaticDevicesStatusSetupView setup = new StaticDevicesStatusSetupView();
		setup.setType("BYCONNECTION");
		SwingUtilities.invokeAndWait(() -> {
			view = new StatusTreeView(setup);
			frame = new JFrame();
			frame.setContentPane(view);
			frame.setSize(900, 600);
			frame.setVisible(true);
		});
		// Tests start only once the view's tree component is present.
		SwingDriver.waitFor(() -> !SwingDriver.find(view, JCustomTree.class).isEmpty());
	}

	@After
	public void close() throws Exception {
		// The view is frozen before its frame is disposed, and the engine is stopped last.
		view.frozenView(true);
		SwingUtilities.invokeAndWait(frame::dispose);
		engine.stop();
	}

	/** Presses the device's configuration button, as the information panel of the view does. */
	private <T extends Window> T openConfiguration(String device, Class<T> dialog) throws Exception {
		// The action is posted with invokeLater, so the test thread is free to wait for the dialog
		// window that follows.
		SwingUtilities.invokeLater(() -> view.actionPerformed(new ActionEvent(view, 0, "CONFIG_" + device)));
		// Any open window of the class is accepted.
		return SwingDriver.window(dialog, w -> true);
	}

	private static String readConfiguration(String device, String driver) throws Exception {
		// The engine answers with the device's configuration XML, which the tests search as plain
		// text.
		return PVTestSupport.get("/services/devices/getCommand.xml?command=READ_CFG&id=" + device + "&driver=" + driver);
	}

	private static JTextField field(Window window, String text) {
		for (JTextField field : SwingDriver.find(window, JTextField.class))
			if (text.equals(field.getText()))
				return field;
		// The first field holding exactly the text is returned; if there is none the test fails,
		// which is how later checks assert that a value is shown.
		throw new AssertionError("no field holding " + text);
	}

	@Test
	public void cvmk2MeasurePointAndTariffCalendarAreWritten() throws Exception {
		CVMK2MainDialog main = openConfiguration("CVMK2_Line1", CVMK2MainDialog.class);
		// The measure point field is found by its current text and renamed; it is read back as
		// moduleName.
		JTextField measurePoint = field(main, "CVMK2");
		SwingUtilities.invokeAndWait(() -> measurePoint.setText("Line1"));

		SwingDriver.click(main, "CALENDAR");
		CVMK2CalendarDialog calendar = SwingDriver.window(CVMK2CalendarDialog.class, w -> true);
		SwingDriver.click(calendar, "QUICK_SELECTION");
		CVMK2QuickSelectionDialog quick = SwingDriver.window(CVMK2QuickSelectionDialog.class, w -> true);
		SwingUtilities.invokeAndWait(() -> {
			// every weekday of every month takes day type 7
			for (JCheckBox box : SwingDriver.find(quick, JCheckBox.class))
				box.setSelected(true);
			SwingDriver.find(quick, JComboBox.class).get(0).setSelectedItem(7);
		});
		SwingDriver.click(quick, "OK");
		SwingDriver.waitFor(() -> !quick.isShowing());
		SwingDriver.click(calendar, "OK");
		SwingDriver.waitFor(() -> !calendar.isShowing());
		// tariffs changed by the third digital input of the first slot
		SwingUtilities.invokeAndWait(() -> {
			SwingDriver.find(main, JRadioButton.class, b -> "Inputs".equals(b.getText())).setSelected(true);
			syncInput(main).setSelectedItem(1003);
		});
		SwingDriver.click(main, "SD_MEMORY_2");
		CVMK2SDMemoryDialog memory = SwingDriver.window(CVMK2SDMemoryDialog.class, w -> true);
		SwingDriver.click(memory, "FORMAT");
		// The format is confirmed with Yes and its result acknowledged with OK.
		SwingDriver.answer(JOptionPane.YES_OPTION);
		SwingDriver.answer(JOptionPane.OK_OPTION);
		SwingDriver.click(memory, "OK");
		SwingDriver.waitFor(() -> !memory.isShowing());
		SwingDriver.click(main, "OK");
		// Yes answers the question on sending the configuration.
		SwingDriver.answer(JOptionPane.YES_OPTION);
		SwingDriver.waitFor(() -> !main.isShowing());

		String device = readConfiguration("CVMK2_Line1", "CVMK2");
		assertTrue(device.contains("<moduleName>Line1</moduleName>"));
		// a formatted SD card is all free (hundredths of a percent)
		assertTrue(device.contains("<free>10000</free>"));
		Matcher days = Pattern.compile("<calendar>(\\d+)</calendar>").matcher(device);
		assertTrue(days.find());
		assertEquals(366, days.group(1).length());
		// the calendar covers one year from today: every day of it is now of day type 7
		assertTrue(days.group(1).replace("0", "").matches("7+"));
		// 1003 is 1000 times slot 1 plus input 3, written together with synchronism 1.
		assertTrue(device.contains("<synchronism>1</synchronism><input>1003</input>"));
		CVMK2MainDialog again = openConfiguration("CVMK2_Line1", CVMK2MainDialog.class);
		// Reopening reads the device again, so the selection shown comes from what was written.
		assertEquals(Integer.valueOf(1003), syncInput(again).getSelectedItem());
		SwingDriver.click(again, "CANCEL");
		SwingDriver.waitFor(() -> !again.isShowing());
	}

	/** The CVMK2 list of the digital inputs that can change the tariff, coded 1000 times the slot plus the input. */
	private static JComboBox<?> syncInput(CVMK2MainDialog main) {
		// The list is told apart from the others by its first item, 1001, which is input 1 of slot
		// 1.
		return SwingDriver.find(main, JComboBox.class, c -> c.getItemCount() > 0 && Integer.valueOf(1001).equals(c.getItemAt(0)));
	}

	@Test
	public void cvmk2TriggerHeadingsStandOverTheirColumns() throws Exception {
		CVMK2MainDialog main = openConfiguration("CVMK2_Line1", CVMK2MainDialog.class);
		SwingDriver.click(main, "DIGITAL_INPUT_OUTPUT_0");
		CVMK2SlotDigitalDialog slot = SwingDriver.window(CVMK2SlotDigitalDialog.class, w -> true);
		SwingDriver.click(slot, "TRIGGERS");
		CVMK2TriggersDialog triggers = SwingDriver.window(CVMK2TriggersDialog.class, w -> true);
		List<String> headings = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			// the heading over the middle of each cell of the first trigger's row
			Container row = SwingDriver.find(triggers, JLabel.class, l -> "1".equals(l.getText())).getParent();
			Container head = SwingDriver.find(triggers, JLabel.class, l -> "Number".equals(l.getText())).getParent();
			for (Component cell : row.getComponents())
				if (!(cell instanceof JPanel)) {
					// The cell's x is in the row's coordinates but is used in the heading's, so
					// this holds only while the row and heading panels start at the same x.
					Component over = head.getComponentAt(cell.getX() + cell.getWidth() / 2, head.getHeight() / 2);
					// A gap over a cell is recorded as an empty string, so a shifted heading makes
					// the list differ.
					headings.add(over instanceof JLabel ? ((JLabel)over).getText() : "");
				}
		});
		SwingDriver.click(triggers, "CANCEL");
		SwingDriver.waitFor(() -> !triggers.isShowing());
		SwingDriver.click(slot, "CANCEL");
		SwingDriver.waitFor(() -> !slot.isShowing());
		SwingDriver.click(main, "CANCEL");
		SwingDriver.waitFor(() -> !main.isShowing());

		// Seven cells: Time appears twice, after the switch on date and after the switch off date.
		assertEquals(Arrays.asList("Number", "State", "Interval", "Switch on date", "Time", "Switch off date", "Time"), headings);
	}

	@Test
	public void ar6MeasureFilesAreDownloadedUnderTheGivenNames() throws Exception {
		AR6MainDialog main = openConfiguration("AR6_Recorder", AR6MainDialog.class);
		JTable measures = SwingDriver.find(main, JTable.class).get(0);
		// The first row of the measures table is measure M1.
		assertEquals("M1", measures.getValueAt(0, 0));

		SwingDriver.click(main, "DOWNLOAD");
		RequestNamesDialog names = SwingDriver.window(RequestNamesDialog.class, w -> true);
		SwingUtilities.invokeAndWait(() -> {
			// a name typed in the new name cell of every file
			JTable files = SwingDriver.find(names, JTable.class).get(0);
			for (int row = 0; row < files.getRowCount(); row++) {
				// Column 1 of each row is the new name cell; stopCellEditing commits the typed
				// text to the table.
				files.editCellAt(row, 1);
				((JTextField)files.getEditorComponent()).setText("AR6_M1_" + row);
				files.getCellEditor().stopCellEditing();
			}
		});
		SwingDriver.click(names, "OK");
		// The message after the download is acknowledged with OK.
		SwingDriver.answer(JOptionPane.OK_OPTION);
		SwingDriver.waitFor(() -> !main.isShowing());

		assertTrue(main.isDoReset());
		String system = PVTestSupport.get("/services/commsystem/get.xml");
		// With two files listed, the names are AR6_M1_0 and AR6_M1_1, and the comm system
		// configuration must hold both.
		assertTrue(system.contains("<name>AR6_M1_0</name>"));
		assertTrue(system.contains("<name>AR6_M1_1</name>"));
	}

	@Test
	public void cavaCampaignCodeIsEditedFromCampaignIni() throws Exception {
		// the code lists the campaign dialog offers come from the install folder's campaign.ini
		Files.write(new File(installDir, "campaign.ini").toPath(), String.join("\n", "[EMPRESA]", "Empresa1=South:S", "Empresa2=North:N",
				"[PUNTO]", "Punto1=Generation:G", "[ZONA]", "Zona1=Rural:R", "[PINZA]", "Pinza1=009:Clamp").getBytes(StandardCharsets.UTF_8));
		// CampaignsConfigParser reads the ini file just written; it runs before the dialog opens,
		// so the lists hold these entries.
		CampaignsConfigParser.main(new String[0]);

		CAVAMainDialog main = openConfiguration("CAVA_Feeder", CAVAMainDialog.class);
		SwingDriver.click(main, "CAMPAIGNS");
		CAVACampaignsDialog campaigns = SwingDriver.window(CAVACampaignsDialog.class, w -> true);
		// SELCAMP_3 opens the code dialog of campaign 3.
		SwingDriver.click(campaigns, "SELCAMP_3");
		ConfigCampaignDialog code = SwingDriver.window(ConfigCampaignDialog.class, w -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 picks the second entry of the first list; the name checked below starts with
			// N, the code given after North.
			SwingDriver.find(code, JComboBox.class).get(0).setSelectedIndex(1);
			// The field showing 44444444 is replaced; 12345678 appears inside the name checked
			// below.
			field(code, "44444444").setText("12345678");
		});
		SwingDriver.click(code, "OK");
		SwingDriver.waitFor(() -> !code.isShowing());
		SwingDriver.click(campaigns, "OK");
		SwingDriver.waitFor(() -> !campaigns.isShowing());
		recordCampaign3(main);
		SwingDriver.click(main, "OK");
		SwingDriver.answer(JOptionPane.YES_OPTION);
		// Yes sends the configuration and OK acknowledges the result.
		SwingDriver.answer(JOptionPane.OK_OPTION);
		SwingDriver.waitFor(() -> !main.isShowing());

		String device = readConfiguration("CAVA_Feeder", "CAVARS");
		assertTrue(device.contains("<numCampaign>3</numCampaign>"));
		// The name begins with N from Empresa2 and G from Punto1, holds the typed 12345678, and
		// ends in R from Zona1 and 009 from Pinza1.
		assertTrue(device.contains("<campaign><num>3</num><name>NG11122222333123456785558R009"));
	}

	@Test
	public void cavaClosedSendQuestionWritesNothing() throws Exception {
		CAVAMainDialog main = openConfiguration("CAVA_Feeder", CAVAMainDialog.class);
		recordCampaign3(main);
		SwingDriver.click(main, "OK");
		// the send question is closed, not answered: only Yes writes
		SwingDriver.answer(JOptionPane.CLOSED_OPTION);
		// CANCEL then closes the dialog, so nothing is written and numCampaign stays 0.
		SwingDriver.click(main, "CANCEL");
		SwingDriver.waitFor(() -> !main.isShowing());

		assertTrue(readConfiguration("CAVA_Feeder", "CAVARS").contains("<numCampaign>0</numCampaign>"));
	}

	// the campaign to record: only a change of it makes the dialog write
	private static void recordCampaign3(CAVAMainDialog main) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A combo counts as a campaign list when its fourth item is a Campaign; index 3 is
			// read back as numCampaign 3 in the test above.
			for (JComboBox<?> combo : SwingDriver.find(main, JComboBox.class))
				if (combo.getItemCount() > 3 && combo.getItemAt(3) instanceof Campaign)
					combo.setSelectedIndex(3);
		});
	}

	@Test
	public void cvmbdNominalVoltageIsWrittenWithItsAlarms() throws Exception {
		CVMBDMMainDialog main = openConfiguration("CVMBDM_Bus", CVMBDMMainDialog.class);
		// The nominal voltage field shows 230; it is read back as 2310, ten times the typed 231.
		SwingUtilities.invokeAndWait(() -> field(main, "230").setText("231"));
		SwingDriver.click(main, "OK");
		SwingDriver.answer(JOptionPane.YES_OPTION);
		// Two questions follow OK, and both are answered Yes.
		SwingDriver.answer(JOptionPane.YES_OPTION);
		SwingDriver.waitFor(() -> !main.isShowing());

		String device = readConfiguration("CVMBDM_Bus", "CVMBDMRS");
		assertTrue(device.contains("<nominalVoltage>2310</nominalVoltage>"));
		// the device keeps its alarms, and the configuration says it has them
		assertTrue(device.contains("<hasAlarm>T</hasAlarm>"));
		assertTrue(device.contains("<alarm><num>0</num>"));
	}

	@Test
	public void qna4GsmGprsSetupIsWritten() throws Exception {
		QNA4GSMMainDialog main = openConfiguration("QNA412_GSM", QNA4GSMMainDialog.class);
		SwingDriver.click(main, "CONFIG_GPRS");
		GPRSConfigurationDialog gprs = SwingDriver.window(GPRSConfigurationDialog.class, w -> true);
		// The access point field is found by its current value, internet.
		SwingUtilities.invokeAndWait(() -> field(gprs, "internet").setText("apn.plant"));
		SwingDriver.click(gprs, "OK");
		SwingDriver.answer(JOptionPane.OK_OPTION);
		SwingDriver.waitFor(() -> !gprs.isShowing());
		// The main dialog is cancelled; the GPRS dialog's OK has already written the GPRS setup,
		// as the check below shows.
		SwingDriver.click(main, "CANCEL");

		Matcher setup = Pattern.compile("<gprsSetupFile>([^<]+)</gprsSetupFile>").matcher(readConfiguration("QNA412_GSM", "QNA412GSM"));
		assertTrue(setup.find());
		// ISO-8859-1 maps each byte to one character, so the access point text can be found inside
		// the binary setup file.
		assertTrue(new String(Base64.getMimeDecoder().decode(setup.group(1)), StandardCharsets.ISO_8859_1).contains("apn.plant"));
	}

	@Test
	public void qna413GsmVariablesOfferTheVoltageHarmonics() throws Exception {
		// a QNA413 reached over GSM, as the add dialog puts it in the configuration
		PVDeviceInfo device = new PVDeviceInfo();
		device.setId("QNA413_Remote");
		device.setName("QNA413_Remote");
		device.setDriver(SelvoVanSetup.DRVID_QNA413GSM);
		device.setStNum(1);
		DriverConfigManager.getInstance().getSystemConfiguration().addDevice(device, null);

		QNA4GSMMainDialog main = openConfiguration("QNA413_Remote", QNA4GSMMainDialog.class);
		SwingDriver.click(main, "VARSELECT");
		QNAVariablesSelecionDialog variables = SwingDriver.window(QNAVariablesSelecionDialog.class, w -> true);
		// a QNA413 has no current harmonics, yet its voltage harmonics can be chosen
		JCheckValue harmonic = SwingDriver.find(variables, JCheckValue.class, c -> "ARM1V1".equals(c.getCheckControl().getId()));
		SwingDriver.click(variables, "CANCEL");
		SwingDriver.waitFor(() -> !variables.isShowing());
		SwingDriver.click(main, "CANCEL");
		SwingDriver.waitFor(() -> !main.isShowing());

		assertNotNull(harmonic);
	}

	@Test
	public void qna4HysteresisKeepsItsTenth() throws Exception {
		// The text for 2.5 with one decimal is built with Circontrol.formatText, so the field is
		// typed and later searched in the same form.
		String tenth = Circontrol.formatText(2.5, 1);
		QNA4MainDialog main = openConfiguration("QNA412_Main", QNA4MainDialog.class);
		// The hysteresis field is found by its current value, 2.
		SwingUtilities.invokeAndWait(() -> field(main, "2").setText(tenth));
		SwingDriver.click(main, "OK");
		SwingDriver.answer(JOptionPane.YES_OPTION);
		SwingDriver.answer(JOptionPane.YES_OPTION);
		SwingDriver.waitFor(() -> !main.isShowing());

		// read back from the device, the hysteresis shows its tenth, so a later OK keeps it
		QNA4MainDialog again = openConfiguration("QNA412_Main", QNA4MainDialog.class);
		// field fails the test unless the reopened dialog shows exactly that text.
		field(again, tenth);
		SwingDriver.click(again, "CANCEL");
	}
}
