package SelvoVan.Base.Drivers.FileDrivers.AR6;

import static org.junit.Assert.assertEquals;

import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Parsers.DeviceCfgDownloadMeasuresSAX;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/**
 * The DOWNLOAD_FILES request of an AR6 (as AR6MainDialog sends it) is XML the measure parser reads
 * back: each measure with its device path and each file with the name it is to be saved under.
 */
public class MeasureTest {

	@Test
	public void downloadRequestNamesEachFileOfTheMeasure() throws Exception {
		Measure measure = new Measure();
		measure.setDevicePath("\\MEASURES\\M1");
		MemoryFile file = new MemoryFile();
		file.setType("STD");
		file.setFileName("\\MEASURES\\M1\\REG20240101");
		measure.addFile(file);
		measure.getMemoryFiles().get(0).setUserFile("Plant_REG1");

		String request = "<downloadCfg><measureFiles>" + measure.getXmlContent(null) + "</measureFiles></downloadCfg>";
		DeviceCfgDownloadMeasuresSAX parser = new DeviceCfgDownloadMeasuresSAX();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)), parser);

		Measure read = parser.getMeasures().get(0);
		assertEquals("\\MEASURES\\M1", read.getDevicePath());
		DownloadedFile toDownload = read.getDownloadedFiles().get(0);
		assertEquals("\\MEASURES\\M1\\REG20240101", toDownload.getFileName());
		assertEquals("Plant_REG1", toDownload.getUserFileName());
	}
}
