package Beans.Exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import Dialogs.Exporter.ExportDialog;

import Utils.SwingDriver;

import engine.EngineStandIn;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Export of a device's records as the configuration program starts it: file chooser, export
 * options, then one records request per day against the engine, written as CSV.
 */
public class ExporterTest {

	/**
	 * Starts the export of CVM1's last two whole hours, as the tree's export does, and chooses
	 * dir/cvm1 in its file chooser; the export options come next.
	 */
	private static Thread startExport(File dir, EngineStandIn engine, boolean[] result) throws Exception {
		final Date end = new Date((System.currentTimeMillis() / 3600000L - 1) * 3600000L);
		final Date begin = new Date(end.getTime() - 2 * 3600000L);
		final Exporter exporter = new Exporter("CVM1", "CVM1", "127.0.0.1", engine.getPort());
		Thread job = new Thread(() -> result[0] = exporter.launchExport(begin, end));
		job.start();

		Window chooserWindow = SwingDriver.waitForWindowWith(JFileChooser.class, 20000);
		assertNotNull("file chooser", chooserWindow);
		final JFileChooser chooser = SwingDriver.find(chooserWindow, JFileChooser.class).get(0);
		final File target = new File(dir, "cvm1");
		SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(target); chooser.approveSelection(); });
		return job;
	}

	/** Answers the message at the end of the export and waits for the export to end. */
	private static void endExport(Thread job) throws Exception {
		Window message = SwingDriver.waitForWindowWith(JOptionPane.class, 60000);
		assertNotNull("end message", message);
		final JOptionPane pane = SwingDriver.find(message, JOptionPane.class).get(0);
		SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
		job.join(20000);
	}

	@Test(timeout = 90000)
	public void recordsOfADeviceAreWrittenToCsv() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		Circontrol.tmpDir = dir.getPath();
		EngineStandIn engine = EngineStandIn.start(0, null, null);
		try {
			final boolean[] result = new boolean[1];
			Thread job = startExport(dir, engine, result);

			ExportDialog options = SwingDriver.waitForWindow(ExportDialog.class, 20000);
			assertNotNull("export options", options);
			SwingDriver.click(options, "GROUP4.1");
			SwingDriver.click(options, "OK");

			endExport(job);
			assertTrue(result[0]);

			File csv = new File(dir, "cvm1.csv");
			assertTrue(csv.getPath(), csv.isFile());
			List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
			String all = String.join("\n", lines);
			assertTrue(all, all.contains("Voltage L1"));
			// Under the header, one line a record of the two hours, as many columns as the header.
			int columns = lines.get(0).split(";").length;
			int rows = 0;
			for (String line : lines.subList(1, lines.size()))
				if (!line.isEmpty()) {
					assertEquals(line, columns, line.split(";").length);
					rows++;
				}
			assertTrue(all, rows >= 2);
		} finally {
			engine.stop();
		}
	}

	@Test(timeout = 90000)
	public void chosenDecimalCommaIsWrittenToTxt() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		Circontrol.tmpDir = dir.getPath();
		EngineStandIn engine = EngineStandIn.start(0, null, null);
		try {
			Thread job = startExport(dir, engine, new boolean[1]);

			// TXT with ';' between fields and ',' as decimal separator, while the default locale
			// writes '.'.
			ExportDialog options = SwingDriver.waitForWindow(ExportDialog.class, 20000);
			SwingDriver.click(options, "GROUP4.2");
			SwingDriver.click(options, "GROUP1.2");
			SwingDriver.click(options, "GROUP2.1");
			SwingDriver.click(options, "OK");

			endExport(job);

			List<String> lines = Files.readAllLines(new File(dir, "cvm1.txt").toPath(), StandardCharsets.UTF_8);
			String row = lines.get(1);
			assertTrue(row, row.matches(".*;\\d+,\\d+.*") && !row.matches(".*;\\d+\\.\\d+.*"));
		} finally {
			engine.stop();
		}
	}

	@Test(timeout = 90000)
	public void monthlyGroupingAsksForPeriodsOfAMonth() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		Circontrol.tmpDir = dir.getPath();
		EngineStandIn engine = EngineStandIn.start(0, null, null);
		try {
			Thread job = startExport(dir, engine, new boolean[1]);

			ExportDialog options = SwingDriver.waitForWindow(ExportDialog.class, 20000);
			final JComboBox<?> period = SwingDriver.find(options, JComboBox.class,
					c -> c.getItemCount() == RequestParameters.TOTAL_GROUPBY_VALUES);
			SwingUtilities.invokeAndWait(() -> period.setSelectedItem(Integer.valueOf(RequestParameters.GROUPBY_MONTH)));
			SwingDriver.click(options, "GROUP4.1");
			SwingDriver.click(options, "OK");

			endExport(job);

			// The second column holds the period the engine grouped by, as asked, in seconds.
			List<String> lines = Files.readAllLines(new File(dir, "cvm1.csv").toPath(), StandardCharsets.UTF_8);
			assertEquals(lines.get(1), String.valueOf(31 * 24 * 3600), lines.get(1).split(";")[1]);
		} finally {
			engine.stop();
		}
	}
}
