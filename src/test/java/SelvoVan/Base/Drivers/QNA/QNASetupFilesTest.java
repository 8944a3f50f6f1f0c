package SelvoVan.Base.Drivers.QNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import SelvoVan.Base.Drivers.QNA.GSM.QNAAlarmsSetupFile;
import SelvoVan.Base.Drivers.QNA.GSM.QNAGprsSetupFile;
import SelvoVan.PVTestSupport;
import SelvoVan.Parsers.DeviceCfgQNA4GSMSAX;

import engine.EngineStandIn;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.xml.parsers.SAXParserFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The binary setup files of a QNA that the configuration dialogs edit: what the program writes
 * back (updateBufferData, toBase64) is read again as the same setup, with its checksums, and a
 * damaged or cut file is refused. The files come from the READ_CFG answer of the engine.
 */
public class QNASetupFilesTest {

	/**
	 * Shared by every test and filled once before them; the analyser test edits the driver's setup
	 * file in place.
	 */
	private static DeviceCfgQNA4GSMSAX device;

	@BeforeClass
	public static void readDevice() throws Exception {
		EngineStandIn engine = PVTestSupport.startEngine();
		try {
			device = new DeviceCfgQNA4GSMSAX();
			String answer = PVTestSupport.get("/services/devices/getCommand.xml?command=READ_CFG&id=QNA412_GSM&driver=QNA412GSM");
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)), device);
		}
		finally {
			// The engine is stopped as soon as the answer is parsed; the tests work only on the
			// parsed bytes.
			engine.stop();
		}
	}

	@AfterClass
	public static void forget() {
		device = null;
	}

	private static byte[] written(QNASetupBase setup) {
		// The MIME decoder accepts line breaks within the Base64 text.
		return Base64.getMimeDecoder().decode(setup.toBase64());
	}

	@Test
	public void analyserSetupKeepsAnEditedPeriod() {
		QNASetupFile setup = device.getDriver().getSetupFile();
		assertTrue(setup.isValid());
		setup.setPeriod(900);
		// updateBufferData is called before toBase64, so the written bytes carry the new period.
		setup.updateBufferData();

		QNASetupFile read = new QNASetupFile();
		byte[] data = written(setup);
		// parseData takes the buffer and how many of its bytes to read, here all of them.
		assertTrue(read.parseData(data, data.length));
		assertEquals(900, read.getPeriod());
		assertEquals(setup.getPrimaryVoltage(), read.getPrimaryVoltage());
	}

	@Test
	public void gprsSetupKeepsAnEditedAccessPointAndRefusesDamage() {
		QNAGprsSetupFile setup = new QNAGprsSetupFile(false);
		assertTrue(setup.parseData(device.getSetupGprs(), device.getSetupGprs().length));
		setup.setAccessPointServer("apn.plant");
		setup.updateBufferData();

		byte[] data = written(setup);
		QNAGprsSetupFile read = new QNAGprsSetupFile(false);
		assertTrue(read.parseData(data, data.length));
		assertEquals("apn.plant", read.getAccessPointServer());

		// a changed byte breaks its block's checksum; a cut file is too short for its blocks
		data[40]++;
		assertFalse(read.parseData(data, data.length));
		assertEquals(read.QNASETUPFILE_STATUS_CHECKSUM, read.Status());
		// Only the first 20 bytes are passed.
		assertFalse(read.parseData(Arrays.copyOf(data, 20), 20));
		assertEquals(read.QNASETUPFILE_STATUS_BADFILE, read.Status());
	}

	@Test
	public void alarmsSetupKeepsAnEditedAlarmAndRefusesAnotherLength() {
		QNAAlarmsSetupFile setup = new QNAAlarmsSetupFile();
		assertTrue(setup.parseData(device.getSetupAlarms(), device.getSetupAlarms().length));
		setup.setCode(3, 34);
		setup.updateBufferData();

		byte[] data = written(setup);
		QNAAlarmsSetupFile read = new QNAAlarmsSetupFile();
		assertTrue(read.parseData(data, data.length));
		assertEquals(34, read.getCode(3));
		assertEquals(setup.getCode(0), read.getCode(0));

		// A file one byte longer is refused too, so the alarms file must have exactly its length.
		assertFalse(read.parseData(Arrays.copyOf(data, data.length + 1), data.length + 1));
		assertEquals(read.QNASETUPFILE_STATUS_BADFILE, read.Status());
	}
}
