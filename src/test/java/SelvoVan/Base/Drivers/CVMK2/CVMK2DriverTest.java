/*
 * Reads a CVMK2 deviceCfg document through DeviceCfgCVMK2SAX and checks the parsed driver. It then
 * writes the driver with toPlainXML and parses that text again. Tariffs and DailyProfile are also
 * driven directly, to pin how digit texts fill their fixed-length arrays. clone() is checked for
 * copies whose edits stay apart from the original.
 */
package SelvoVan.Base.Drivers.CVMK2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import SelvoVan.Base.Drivers.CVMK2.Slots.DigitalSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.MemorySlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.Trigger;
import SelvoVan.Parsers.DeviceCfgCVMK2SAX;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/**
 * The CVMK2 configuration model: what WRITE_CFG sends (toPlainXML) is read back by the READ_CFG
 * parser as the same configuration, the tariff calendar text, and the copies the dialog edits.
 */
public class CVMK2DriverTest {

	/**
	 * One slot of each kind the test reads: slot 0 is digital, with an alarm, an output, an input
	 * and a dated trigger, and slot 2 is an SD memory slot with two selected variables. Slot 1 is
	 * absent, so the slot list holds two entries.
	 */
	private static final String DEVICE_CFG = "<deviceCfg>"
			+ "<information><version>2.05</version><model>CVMK2-ITF</model><moduleName>Line 1</moduleName>"
			+ "<registerPeriod>15</registerPeriod><nominalFrequency>60</nominalFrequency>"
			+ "<temperatureUnit>FAHRENHEIT</temperatureUnit><thd>FUNDAMENTAL</thd>"
			+ "<resetVariablesValue>T</resetVariablesValue><changed>F</changed><stdChanged>T</stdChanged></information>"
			+ "<transformationRelation><primaryVoltage>400</primaryVoltage><secondaryVoltage>110</secondaryVoltage>"
			+ "<primaryCurrent>500</primaryCurrent><secondaryCurrent>1</secondaryCurrent>"
			+ "<primaryCurrentNeutral>250</primaryCurrentNeutral><changed>T</changed></transformationRelation>"
			+ "<maxDemand><period>15</period><window>fixed</window><changed>F</changed></maxDemand>"
			+ "<tariff><changed>F</changed><synchronism>1</synchronism><input>2003</input><tariffNumber>3</tariffNumber>"
			+ "<dateChange>01022024103000</dateChange><calendar>1222</calendar>"
			+ "<days><day><num>1</num><profile>000000001111111122222200</profile></day>"
			+ "<day><num>2</num><profile>2</profile></day></days></tariff>"
			+ "<slots>"
			+ "<slot><num>0</num><code>1</code><description>Digital</description><version>2.05</version><changed>F</changed>"
			+ "<hasLogicStateAlarm>T</hasLogicStateAlarm><hasDigitalOutputTrigger>T</hasDigitalOutputTrigger>"
			+ "<alarms><alarm><num>1</num><varCode>27</varCode><max>50.5</max><min>49.5</min><delayOn>2</delayOn>"
			+ "<delayOff>3</delayOff><logicState>0</logicState><module>1</module></alarm></alarms>"
			+ "<outputs><output><num>1</num><equation>01*00*</equation></output></outputs>"
			+ "<inputs><input><num>1</num><factor>0.5</factor><decimals>1</decimals><name>Gas</name><unit>m3</unit></input></inputs>"
			+ "<triggers><trigger><num>1</num><enabled>T</enabled><daily>F</daily>"
			+ "<onDate><second>0</second><minute>30</minute><hour>8</hour><day>2</day><month>3</month><year>2024</year></onDate>"
			+ "<offDate><second>0</second><minute>0</minute><hour>20</hour><day>2</day><month>3</month><year>2024</year></offDate>"
			+ "</trigger></triggers></slot>"
			+ "<slot><num>2</num><code>3</code><description>SD</description><version>1.02</version><changed>F</changed>"
			+ "<cardSD><status>0</status><size>1024</size><free>800</free><maxVariables>126</maxVariables></cardSD>"
			+ "<variables><variable>VI1</variable><variable>AI1</variable></variables></slot>"
			+ "</slots></deviceCfg>";

	/**
	 * Each call builds a new handler, so every parse gives an independent driver.
	 */
	private static CVMK2Driver parse(String xml) throws Exception {
		DeviceCfgCVMK2SAX handler = new DeviceCfgCVMK2SAX();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
		return handler.getDriver();
	}

	/** The written configuration is read back unchanged, the tariff calendar and day types included. */
	@Test
	public void writtenConfigurationIsReadBackTheSame() throws Exception {
		CVMK2Driver read = parse(DEVICE_CFG);

		// what the parser must have taken from the device answer
		assertEquals(60, read.getNominalFrequency());
		assertEquals(CVMK2Driver.FAHRENHEIT, read.getTemperatureUnit());
		assertEquals(CVMK2Driver.FUNDAMENTAL, read.getThd());
		// The window is given in lower case and still maps to FIXED.
		assertEquals(CVMK2Driver.FIXED, read.getWindow());
		assertEquals(1, read.getSecundaryCurrent());
		Tariffs tariffs = read.getTariffs();
		assertEquals(1, tariffs.getSynchronism());
		assertEquals(2003, tariffs.getInput());
		assertEquals(3, tariffs.getTariffsNumber());
		int[] calendar = tariffs.getCalendar();
		// The calendar text has four digits, yet the array has 366 positions; 1222 gives 1, 2, 2,
		// 2 and the rest stays 0.
		assertEquals(366, calendar.length);
		assertArrayEquals(new int[] {1, 2, 2, 2, 0}, java.util.Arrays.copyOf(calendar, 5));
		assertEquals("000000001111111122222200", tariffs.getDayTypes()[1].getTariffsText());
		// Day type 2's profile text is the single digit 2, padded with zeros to 24 hours.
		assertEquals("200000000000000000000000", tariffs.getDayTypes()[2].getTariffsText());
		assertEquals(2, read.getSlots().size());
		Trigger trigger = ((DigitalSlot) read.getSlot(0)).getTriggers().get(0);
		assertEquals(8, trigger.getOnDate().getHour());
		assertEquals(3, trigger.getOnDate().getMonth());
		assertEquals(2, ((MemorySlot) read.getSlot(2)).getVariables().size());

		String written = read.toPlainXML();
		CVMK2Driver readBack = parse(written);
		// The second write is compared with the first rather than with DEVICE_CFG, because writing
		// normalises values, such as the window written as FIXED.
		assertEquals(written, readBack.toPlainXML());
		// The tariff change date must survive the round trip as well.
		assertEquals(tariffs.getDate(), readBack.getTariffs().getDate());
		assertTrue(written.contains("<window>FIXED</window>"));
	}

	/** One digit per day or hour; other characters are skipped and what the text lacks is 0. */
	@Test
	public void calendarAndProfileTextsAreOneDigitPerPosition() {
		Tariffs tariffs = new Tariffs();
		tariffs.setCalendar("3 1,x9");
		// Space, comma and x are skipped, so the digits land at positions 0, 1 and 2 and position
		// 3 stays 0.
		assertArrayEquals(new int[] {3, 1, 9, 0}, java.util.Arrays.copyOf(tariffs.getCalendar(), 4));
		StringBuilder longer = new StringBuilder();
		for (int i = 0; i < 400; i++)
			longer.append(i < 366 ? '5' : '7');
		// Of these 400 digits only the first 366 are kept, so the last position holds 5, not 7.
		tariffs.setCalendar(longer.toString());
		assertEquals(366, tariffs.getCalendar().length);
		assertEquals(5, tariffs.getCalendar()[365]);
		// A null text clears the calendar to zeros.
		tariffs.setCalendar((String) null);
		assertEquals(0, tariffs.getCalendar()[0]);

		DailyProfile profile = new DailyProfile();
		profile.setTariffs("12");
		// Each setTariffs call replaces the whole profile: 12 and then 4 gives 4 followed by 23
		// zeros, not 42.
		profile.setTariffs("4");
		assertEquals("400000000000000000000000", profile.getTariffsText());

		// the written tariff element holds the 366 day types as digits
		tariffs.setCalendar("21");
		// Calendar 21 is written as 2, then 1, then zeros for the remaining days.
		assertTrue(tariffs.toPlainXML().contains("<calendar>21000"));
	}

	/** The dialog edits one copy and compares it with the other: no edit of a copy reaches the original. */
	@Test
	public void copiesShareNothingTheDialogEdits() throws Exception {
		CVMK2Driver original = parse(DEVICE_CFG);
		CVMK2Driver copy = original.clone();

		// Replacing a day type, the calendar and the tariff count on the copy, and renaming one of
		// its slots, must leave the original's values read below.
		copy.getTariffs().setDayType(1, new DailyProfile());
		copy.getTariffs().setCalendar("9");
		copy.getTariffs().setTariffsNumber(5);
		copy.getSlot(2).setDescription("changed");
		copy.getTariffs().getDayTypes()[2].setTariff(0, 7);

		assertEquals(3, original.getTariffs().getTariffsNumber());
		assertEquals(1, original.getTariffs().getCalendar()[0]);
		assertEquals("000000001111111122222200", original.getTariffs().getDayTypes()[1].getTariffsText());
		assertEquals("SD", original.getSlot(2).getDescription());
		assertEquals(2, copy.getTariffs().getDayTypes()[2].getTariffsId()[0]);

		// a slot given back by a slot dialog replaces the one with its number
		MemorySlot slot = new MemorySlot();
		slot.setNum(2);
		// The slot numbered 2 is replaced, not added, so the count stays two and the copy's slot 2
		// is now the new object.
		copy.addSlot(slot);
		assertEquals(2, copy.getSlots().size());
		assertFalse(copy.getSlot(2) == original.getSlot(2));
	}
}
