package SelvoVan.Dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Dialogs.Configuration.DownloadConfigurationDialog;
import SelvoVan.Dialogs.QNA.PartialDownloadDialog;
import SelvoVan.PVTestSupport;

import engine.EngineStandIn;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * The download configuration of a QNA changed in its dialog reaches the engine, and a
 * partial download is sent to the device.
 */
public class DownloadsTest {

	/**
	 * Takes the engine's text from the first id QNA412_Main onward, then returns it from the first
	 * downloadCfg opening tag after that up to, but not including, its closing tag. If either tag
	 * is absent, indexOf gives -1 and substring throws.
	 */
	private static String downloadCfg() throws Exception {
		String all = PVTestSupport.get("/services/commsystem/get.xml");
		String device = all.substring(all.indexOf("<id>QNA412_Main</id>"));
		return device.substring(device.indexOf("<downloadCfg>"), device.indexOf("</downloadCfg>"));
	}

	@Test
	public void downloadConfigurationAndPartialDownload() throws Exception {
		EngineStandIn engine = PVTestSupport.startEngine();
		try {
			SystemConfiguration configuration = PVTestSupport.loadConfiguration();
			DriverConfigManager manager = DriverConfigManager.getInstance();
			String before = downloadCfg();
			// A one-element array lets the event-thread lambda report its result to the test
			// thread.
			boolean[] done = new boolean[1];
			// modifyDownloadConfiguration shows a modal dialog and returns only after it closes,
			// so it runs later on the event thread while this thread drives the dialog.
			SwingUtilities.invokeLater(() -> done[0] = manager.modifyDownloadConfiguration(null, "QNA412_Main"));
			DownloadConfigurationDialog dialog = SwingDriver.window(DownloadConfigurationDialog.class, w -> true);
			SwingUtilities.invokeAndWait(() -> {
				// Toggling the EVE box makes the download configuration differ from the one read
				// before.
				for (JCheckBox box : SwingDriver.find(dialog, JCheckBox.class))
					if ("EVE".equals(box.getText()))
						box.doClick();
			});
			SwingDriver.click(dialog, "OK");
			SwingDriver.waitFor(() -> done[0]);
			assertFalse(manager.isCancelled());
			ImportExportRequest export = new ImportExportRequest(null, configuration, ImportExportRequest.CHANGED_DEVICES);
			export.start();
			SwingDriver.waitFor(export::isTerminated);
			// The text read after the export must differ from the text read before the dialog.
			assertFalse(before.equals(downloadCfg()));

			SwingUtilities.invokeLater(() -> manager.doManualDownload(null, "QNA412_Main"));
			PartialDownloadDialog partial = SwingDriver.window(PartialDownloadDialog.class, w -> true);
			SwingDriver.click(partial, "OK");
			// After OK a confirmation appears, which is answered yes.
			SwingDriver.answer(JOptionPane.YES_OPTION);
			SwingDriver.waitFor(() -> !partial.isShowing());
			assertTrue(PVTestSupport.engineLog.indexOf("command=PARTIAL_DOWNLOAD&id=QNA412_Main") >= 0);
		}
		finally {
			engine.stop();
		}
	}
}
