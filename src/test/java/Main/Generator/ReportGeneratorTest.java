package Main.Generator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.JBlocks.JTextBlock;
import Base.JBlocks.JVariableBlock;
import Base.Language;

import Beans.Filter;
import Beans.Generator.BaseControl;
import Beans.Generator.RequestParameters;
import Beans.Norm;
import Beans.Template;
import Beans.Variable;

import Controls.MonitorStateControl;

import LanteVel.JFormuleControl;

import Dialogs.Generator.LoggerDialog;
import Dialogs.Generator.ReportViewDialog;

import Requests.LanguagesThread;
import Requests.LocalReportLayoutThread;

import Utils.FileXmlManager;
import Utils.SwingDriver;
import Utils.Utils_2;

import engine.EngineStandIn;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A quality report generated as the quality view starts it: the engine is asked for the blocks'
 * values, the progress logger is accepted, and the pages the viewer shows are written; closing the
 * viewer removes them.
 */
public class ReportGeneratorTest {

	@Test(timeout = 90000)
	public void reportIsGeneratedFromTheEngineAndShown() throws Exception {
		File dir = Files.createTempDirectory("report").toFile();
		Circontrol.tmpDir = dir.getPath();
		FileXmlManager.setBaseReportGeneratorFileDir(dir.getPath());
		FileXmlManager.clearTempDir();
		Utils_2.embedded = true;
		Utils_2.createDataBaseNorms();
		Norm norm = Utils_2.norms.getNorms().get(0);
		Filter voltage = norm.getFilterList().get(0);

		EngineStandIn engine = EngineStandIn.start(0, null, null);
		try {
			// The texts of the logger come with the engine's language strings.
			Language.addTexts();
			LanguagesThread strings = new LanguagesThread("en");
			strings.setURL("127.0.0.1:" + engine.getPort());
			strings.start();
			strings.join(10000);

			Template template = new Template();
			template.addBlock(new JTextBlock("Quality report"));
			JVariableBlock average = new JVariableBlock();
			average.setExpression("[VI1]");
			template.addBlock(average);
			JTableVariableBlock table = new JTableVariableBlock();
			table.addVariable(new Variable(null, "VI1", Variable.VAR_FREE, null));
			template.addBlock(table);
			template.addBlock(new JNormBasicBlock("Voltage", norm.getId(), voltage.getId()));
			template.addBlock(new JNormMiddleBlock("Voltage", norm.getId(), voltage.getId()));

			RequestParameters parameters = new RequestParameters();
			parameters.setAddress("127.0.0.1", engine.getPort());
			parameters.setDeviceId("QNA1");
			GregorianCalendar to = new GregorianCalendar();
			to.setTimeInMillis((System.currentTimeMillis() / 3600000L) * 3600000L);
			GregorianCalendar from = new GregorianCalendar();
			from.setTimeInMillis(to.getTimeInMillis() - 2 * 3600000L);
			parameters.setFrom(from);
			parameters.setTo(to);

			final ReportViewDialog viewer = generateAndShow(parameters, template);
			File[] pages = new File(FileXmlManager.getTempFileDir()).listFiles((d, n) -> n.endsWith(".xml"));
			assertNotNull(pages);
			StringBuilder all = new StringBuilder();
			for (File page : pages)
				all.append(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
			String report = all.toString();
			assertTrue(report.contains("<textStr>Quality report</textStr>"));
			assertTrue(report.contains("<type>BPAGE</type>"));
			// The average of the voltage, as the formula's state.
			assertTrue(report.contains("<formule>"));
			Matcher value = Pattern.compile("<control><id>[^<]*</id><value>([^<]*)</value></control>").matcher(report);
			assertTrue(report, value.find());
			double v = Double.parseDouble(value.group(1));
			assertTrue(value.group(1), v > 200 && v < 260);
			// The table of the voltage with its rows.
			assertTrue(report.contains("<reportTable>"));
			assertTrue(report.contains("<row>"));
			// The pages read back as the viewer reads them, with the table's state.
			int tables = 0;
			for (File page : pages) {
				LocalReportLayoutThread reader = new LocalReportLayoutThread("pages");
				reader.setFilePath(FileXmlManager.getTempFileDir());
				reader.setParameters("?page=" + page.getName().replace(".xml", ""));
				reader.run();
				for (MonitorStateControl control : reader.getMonitorStateControls())
					if (control.getTable() != null)
						tables++;
			}
			assertTrue("the viewer reads the table", tables > 0);
			// The viewer shows the whole numbers (voltages, percentages), not cut to no integer digits.
			int numbers = 0;
			long end = System.currentTimeMillis() + 20000;
			while (numbers == 0 && System.currentTimeMillis() < end) {
				Thread.sleep(100);
				for (JFormuleControl formule : SwingDriver.find(viewer, JFormuleControl.class))
					// Until its state arrives a value shows its layout text.
					if (formule.getText() != null && formule.getText().matches("-?[0-9.,]+")) {
						assertTrue(formule.getText(), NumberFormat.getInstance().parse(formule.getText()).doubleValue() >= 1);
						numbers++;
					}
			}
			assertTrue("numbers shown", numbers > 0);

			// CSV export from the viewer's menu, into a file named as the user typed it.
			final File csv = new File(dir, "Quality.csv");
			SwingUtilities.invokeLater(viewer::exportReport);
			Window chooserWindow = SwingDriver.waitForWindowWith(JFileChooser.class, 20000);
			assertNotNull("file chooser", chooserWindow);
			final JFileChooser chooser = SwingDriver.find(chooserWindow, JFileChooser.class).get(0);
			SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(csv); chooser.approveSelection(); });
			// The table's rows start with their time, not with a number read from its first digits.
			Pattern row = Pattern.compile("\n([^;\n]*);\\d+\\.\\d+");
			String exported = "";
			end = System.currentTimeMillis() + 30000;
			while (!row.matcher(exported).find() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
				exported = csv.isFile() ? new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8) : "";
			}
			assertTrue(exported, exported.contains("Quality report"));
			// One byte-order mark, at the start of the file, not one before every block.
			assertTrue(exported, exported.startsWith("\uFEFF") && exported.indexOf('\uFEFF', 1) < 0);
			Matcher first = row.matcher(exported);
			assertTrue(exported, first.find());
			assertTrue(exported, first.group(1).contains(":"));

			SwingUtilities.invokeLater(() -> viewer.setVisible(false));
			end = System.currentTimeMillis() + 20000;
			boolean removed = false;
			while (!removed && System.currentTimeMillis() < end) {
				removed = true;
				for (File page : pages)
					removed &= !page.exists();
				Thread.sleep(100);
			}
			assertTrue("pages removed when the viewer closes", removed);
			assertFalse(viewer.isShowing());
		} finally {
			engine.stop();
		}
	}

	/** A block whose layout fails with a bad index is passed over, and the blocks after it are laid out. */
	@Test(timeout = 90000)
	public void reportEndsPastABlockThatFailsToLayOut() throws Exception {
		Template template = new Template();
		template.addBlock(new JTextBlock("Failing block") {
			@Override
			public Vector<BaseControl> translate(double x, double y, double width, double height, Object data) {
				throw new ArrayIndexOutOfBoundsException(1);
			}
		});
		template.addBlock(new JTextBlock("After the failing block"));
		String report = generate(template);
		assertTrue(report, report.contains("<textStr>After the failing block</textStr>"));
	}

	/** A variable table as the editor puts it on the page, with no variables chosen yet. */
	@Test(timeout = 90000)
	public void reportEndsWithATableOfNoVariables() throws Exception {
		Template template = new Template();
		template.addBlock(new JTableVariableBlock());
		template.addBlock(new JTextBlock("After the table"));
		String report = generate(template);
		assertTrue(report, report.contains("<textStr>After the table</textStr>"));
	}

	/**
	 * Generates the template's report for QNA1 over the last hour, accepts the progress logger once
	 * it has ended and returns the pages the viewer shows; fails if the generation does not end.
	 */
	private static String generate(Template template) throws Exception {
		File dir = Files.createTempDirectory("report").toFile();
		Circontrol.tmpDir = dir.getPath();
		FileXmlManager.setBaseReportGeneratorFileDir(dir.getPath());
		FileXmlManager.clearTempDir();
		Utils_2.embedded = true;
		EngineStandIn engine = EngineStandIn.start(0, null, null);
		try {
			RequestParameters parameters = new RequestParameters();
			parameters.setAddress("127.0.0.1", engine.getPort());
			parameters.setDeviceId("QNA1");
			GregorianCalendar to = new GregorianCalendar();
			GregorianCalendar from = new GregorianCalendar();
			from.setTimeInMillis(to.getTimeInMillis() - 3600000L);
			parameters.setFrom(from);
			parameters.setTo(to);
			ReportViewDialog viewer = generateAndShow(parameters, template);
			StringBuilder pages = new StringBuilder();
			for (File page : new File(FileXmlManager.getTempFileDir()).listFiles((d, n) -> n.endsWith(".xml")))
				pages.append(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
			SwingUtilities.invokeAndWait(() -> viewer.setVisible(false));
			return pages.toString();
		} finally {
			engine.stop();
		}
	}

	/**
	 * Starts the template's report, accepts the progress logger once it has ended and returns the
	 * viewer it opens; fails if the generation does not end.
	 */
	private static ReportViewDialog generateAndShow(RequestParameters parameters, Template template) throws Exception {
		new ReportGenerator(parameters, template, template.getBlocks().size() * 2).startGenerator();

		LoggerDialog logger = SwingDriver.waitForWindow(LoggerDialog.class, 20000);
		assertNotNull("progress logger", logger);
		JButton ok = null;
		for (JButton b : SwingDriver.find(logger, JButton.class))
			if ("OK".equals(b.getActionCommand()))
				ok = b;
		long end = System.currentTimeMillis() + 60000;
		while (!ok.isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue("generation ends", ok.isEnabled());
		SwingDriver.click(logger, "OK");

		ReportViewDialog viewer = SwingDriver.waitForWindow(ReportViewDialog.class, 20000);
		assertNotNull("report viewer", viewer);
		return viewer;
	}
}
