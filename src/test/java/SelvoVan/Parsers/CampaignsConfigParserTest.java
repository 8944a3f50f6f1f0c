/*
 * Checks that CampaignsConfigParser.main reads campaign.ini from Config.installDir and writes
 * campaign.xml beside it, then parses that xml with CampaignsConfigurationSAX to check the lists
 * and the default campaign. Each test runs in a fresh temporary folder. Config.installDir is
 * static, so it is swapped in before each test and restored after, which keeps other tests from
 * seeing the folder. The second test shows that without an ini no xml is written.
 */
package SelvoVan.Parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.CItemInfo;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.Campaign;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.CampaignsConfig;
import SelvoVan.Utils.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CampaignsConfigParser converts the install directory's campaign.ini into the campaign.xml
 * that the CAVA campaign dialog reads through CampaignsConfigurationSAX.
 */
public class CampaignsConfigParserTest {

	/**
	 * TemporaryFolder gives each test a new root and deletes it afterwards, so a campaign.xml
	 * written by one test is never seen by the next.
	 */
	@Rule
	public TemporaryFolder installDir = new TemporaryFolder();

	private String oldInstallDir;

	@Before
	public void pointInstallDir() {
		// The parser reads the static Config.installDir, so the previous value is saved here for
		// restoreInstallDir to put back.
		oldInstallDir = Config.installDir;
		// The folder path is stored with forward slashes only, so every separator in it is a '/'.
		Config.installDir = installDir.getRoot().getPath().replace('\\', '/');
	}

	@After
	public void restoreInstallDir() {
		Config.installDir = oldInstallDir;
	}

	/**
	 * Flattens the items as "id=text;" in vector order, so one string comparison checks ids, texts
	 * and order together, e.g. "N=North Power;S=South Power;".
	 */
	private static String texts(Vector<CItemInfo> items) {
		StringBuilder s = new StringBuilder();
		for (CItemInfo item : items)
			s.append(item.getId()).append('=').append(item.getText()).append(';');
		return s.toString();
	}

	/** Sections become lists in key order; pins are "id:text", the others "text:id". */
	@Test
	public void campaignIniBecomesTheXmlTheDialogReads() throws Exception {
		// Empresa2 comes before Empresa1 in the file, and there is a blank line and a trailing
		// newline, so the expected N-then-S order shows the output follows key order, not file
		// order.
		Files.write(new File(installDir.getRoot(), "campaign.ini").toPath(), String.join("\n",
				"[EMPRESA]", "Empresa2=South Power:S", "Empresa1=North Power:N",
				"[PUNTO]", "Punto1=Supply:1", "Punto2=Border:2", "",
				"[ZONA]", "Zona1=Urban:U",
				"[PINZA]", "Pinza1=P10:Clamp 10 A", "Pinza2=P99:Clamp 1000 A", "").getBytes(StandardCharsets.UTF_8));

		// No arguments are given; the parser finds both files through Config.installDir alone.
		CampaignsConfigParser.main(new String[0]);

		File xml = new File(installDir.getRoot(), "campaign.xml");
		assertTrue(xml.isFile());
		CampaignsConfigurationSAX handler = new CampaignsConfigurationSAX();
		SAXParserFactory.newInstance().newSAXParser().parse(xml, handler);
		CampaignsConfig config = handler.getConfig();

		// From "Empresa1=North Power:N" the part after the colon becomes the id N and the part
		// before it the text.
		assertEquals("N=North Power;S=South Power;", texts(config.getCompanies()));
		assertEquals("1=Supply;2=Border;", texts(config.getPoints()));
		assertEquals("U=Urban;", texts(config.getZones()));
		// Pins are the other way round: "P10:Clamp 10 A" gives id P10 and text "Clamp 10 A".
		assertEquals("P10=Clamp 10 A;P99=Clamp 1000 A;", texts(config.getPincers()));

		// the default campaign the dialog starts from is a valid 29-character code
		Campaign campaign = config.getDefault(4);
		assertTrue(campaign.isValid());
		assertEquals("N", campaign.getCompany());
		// Company N and pin type P10 are the first entries of the company and pincer lists checked
		// above.
		assertEquals("P10", campaign.getPinType());
	}

	/** Without campaign.ini nothing is written, and an empty configuration has no default campaign. */
	@Test
	public void withoutIniNoXmlIsWritten() {
		// The fresh folder holds no campaign.ini.
		CampaignsConfigParser.main(new String[0]);

		assertFalse(new File(installDir.getRoot(), "campaign.xml").exists());
		// A handler that has parsed nothing still returns a configuration, and getDefault on it
		// gives null.
		assertNull(new CampaignsConfigurationSAX().getConfig().getDefault(1));
	}
}
