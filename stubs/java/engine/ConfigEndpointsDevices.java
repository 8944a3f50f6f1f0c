/*
 * Part of the engine stand-in (not the real engine): the device commands of the configuration
 * program (devices/getCommand.xml and devices/putCommand.xml). There is no device behind them:
 * each device's configuration starts from a file of <data>/config/devices/ named after its driver,
 * else after its driver family (or is made here), is kept in memory per device, and what the program writes to it is what it reads next.
 * File-recording devices list the files of their last days; downloading one adds its file device
 * to the system configuration.
 */
package engine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class ConfigEndpointsDevices {

	/** The "0000" password or PIN in the configuration program's encoded form. */
	private static final String NO_PIN = "0C0C0C0C";
	/** Days of files a recording device keeps in its memory (a CAVA keeps the files of its campaign only). */
	private static final int MEMORY_DAYS = 3;
	private static final Pattern FILE = Pattern.compile("<\\s*file\\s*>(.*?)<\\s*/\\s*file\\s*>", Pattern.DOTALL);

	private final ConfigEndpoints engine;
	private final File templates;
	private final Map<String, Document> configs = new HashMap<>();
	private final Map<String, Document> xports = new HashMap<>();
	private final Map<String, Set<String>> deleted = new HashMap<>();
	private final Map<String, String> pins = new HashMap<>();

	ConfigEndpointsDevices(ConfigEndpoints engine, File templates) {
		this.engine = engine;
		this.templates = templates;
	}

	/** The family of configuration a driver answers with; null for a driver without one. */
	private static String family(String driver) {
		if (driver == null)
			return null;
		switch (driver) {
		case "AR5RS":
			return "AR5";
		case "AR6":
		case "CIRE3":
		case "GENERICFILE":
			return driver;
		case "CAVARS":
			return "CAVA";
		case "CVMBDM":
		case "CVMBDMRS":
			return "CVMBDM";
		case "CVMK2":
		case "CVMK2TCP":
			return "CVMK2";
		case "COM_TCP2RSPLUS":
			return "TCP2RSPLUS";
		case "COM_TCP":
		case "COM_MBTCP":
		case "COM_UDP":
		case "COM_TCP_QNA":
			return "TCP2RS";
		default:
			if (driver.startsWith("QNA41"))
				return driver.contains("GSM") ? "QNA4GSM" : "QNA4";
			return null;
		}
	}

	/** File types of the memory of a recording device. */
	private static String[] fileTypes(String family) {
		return "CAVA".equals(family) ? new String[] {"STD", "POF"} : new String[] {"STD", "EVE"};
	}

	/** The file device driver a downloaded file of that type becomes; null when not supported. */
	private static String fileDriver(String type) {
		switch (type == null ? "" : type.toUpperCase()) {
		case "STD":
		case "WAT":
		case "H24":
		case "A5D":
		case "A5M":
		case "A5T":
			return "FILESTD";
		case "EVE":
		case "EVQ":
		case "A5I":
		case "A5F":
			return "FILEEVE";
		case "EVA":
			return "FILEEVA";
		case "POF":
			return "FILEPOF";
		default:
			return null;
		}
	}

	/** The key a device's state is kept under: its id, else its name, else its address on the bus. */
	private static String key(Map<String, List<String>> q) {
		String id = ConfigEndpoints.first(q, "id");
		if (id != null && !id.isEmpty())
			return id;
		String name = ConfigEndpoints.first(q, "name");
		if (name != null && !name.isEmpty())
			return name;
		StringBuilder key = new StringBuilder();
		for (String part : new String[] {"parentDriver", "parentStnum", "parentAddress", "parentPort", "driver", "stnum", "address", "socket", "port"})
			key.append(ConfigEndpoints.first(q, part)).append('|');
		return key.toString();
	}

	/** Answers one device command. */
	ConfigEndpoints.Reply command(boolean put, Map<String, List<String>> q, String body) {
		String command = ConfigEndpoints.first(q, "command");
		String driver = ConfigEndpoints.first(q, "driver");
		if (command == null)
			return ConfigEndpoints.error("No command given");
		if (driver == null)
			return ConfigEndpoints.error("No driver given for " + command);
		String key = key(q);
		String family = family(driver);
		switch (command) {
		case "READ_CFG":
			if (family == null)
				return ConfigEndpoints.error("The " + driver + " driver has no configuration to read");
			return ConfigEndpoints.xml(ConfigEndpointsXml.toString(answerConfig(key, family, q)));
		case "WRITE_CFG":
			if (family == null)
				return ConfigEndpoints.error("The " + driver + " driver has no configuration to write");
			return write(config(key, family, q), body, family);
		case "READ_XPORT_CFG":
			return ConfigEndpoints.xml(ConfigEndpointsXml.toString(xport(key, q).getDocumentElement()));
		case "WRITE_XPORT_CFG":
			return write(xport(key, q), body, "XPORT");
		case "SETUP_IP_FROM_MAC":
			return ipFromMac(key, q, body);
		case "CHECK_DEVICE_CONNECTION":
			return checkConnection(driver, q);
		case "CHANGE_DEVICE_STNUM":
			return changeStnum(driver, body);
		case "DOWNLOAD_FILES":
		case "DELETE_FILES":
			if (family == null || !"AR5 AR6 CAVA CIRE3 GENERICFILE".contains(family))
				return ConfigEndpoints.error("The " + driver + " driver keeps no files");
			return files("DELETE_FILES".equals(command), key, family, q, body);
		case "PARTIAL_DOWNLOAD":
			return partialDownload(body);
		case "DEVICES_SELECTION_INFO":
			StringBuilder found = new StringBuilder("<devices>");
			for (String serial : engine.detected(driver))
				found.append("<serialNumber>").append(ConfigEndpointsXml.escape(serial)).append("</serialNumber>");
			return ConfigEndpoints.xml(found.append("</devices>").toString());
		case "READ_SETUP_QNA_GPRS":
		case "READ_SETUP_QNA_ALARMS":
			if (!"QNA4GSM".equals(family))
				return ConfigEndpoints.error("The " + driver + " driver has no GSM setup");
			Element part = ConfigEndpointsXml.child(config(key, family, q).getDocumentElement(), command.endsWith("GPRS") ? "gprs" : "alarms");
			return ConfigEndpoints.xml("<deviceCfg>" + ConfigEndpointsXml.toString(part) + "</deviceCfg>");
		case "WRITE_SETUP_QNA_GPRS":
		case "WRITE_SETUP_QNA_ALARMS":
			if (!"QNA4GSM".equals(family))
				return ConfigEndpoints.error("The " + driver + " driver has no GSM setup");
			return writeGsmSetup(command.endsWith("GPRS"), config(key, family, q), body);
		case "CHANGE_GSM_PIN":
			return changePin(key, q, body);
		case "FORMAT_MEMORY":
			if ("CVMK2".equals(family))
				for (Element slot : ConfigEndpointsXml.children(ConfigEndpointsXml.child(config(key, family, q).getDocumentElement(), "slots")))
					if ("3".equals(ConfigEndpointsXml.text(slot, "code"))) {
						Element card = ConfigEndpointsXml.child(slot, "cardSD");
						ConfigEndpointsXml.setText(card, "free", "10000");
					}
			return ConfigEndpoints.ok();
		case "SEND_CLOCK":
		case "SEND_RESET":
		case "SEND_XPORT_RESET":
		case "RESET_COUNTER":
		case "RESET_MAXDEMAND":
		case "SETUP_STNUM_FROM_SERIAL":
			return ConfigEndpoints.ok();
		default:
			return ConfigEndpoints.error("Unknown command " + command);
		}
	}

	/** The configuration kept for a device, made from its driver's file the first time. */
	private Document config(String key, String family, Map<String, List<String>> q) {
		Document config = configs.get(key);
		if (config != null)
			return config;
		File template = new File(templates, ConfigEndpoints.first(q, "driver") + ".xml");
		if (!template.isFile())
			template = new File(templates, family + ".xml");
		config = template.isFile() ? ConfigEndpointsXml.load(template) : ConfigEndpointsXml.newDocument("deviceCfg");
		Element root = config.getDocumentElement();
		String name = ConfigEndpoints.first(q, "name") != null ? ConfigEndpoints.first(q, "name") : key;
		if (family.startsWith("QNA4")) {
			Element information = ConfigEndpointsXml.child(root, "information");
			if (ConfigEndpointsXml.text(information, "setupFile").isEmpty())
				ConfigEndpointsXml.setText(information, "setupFile", ConfigEndpointsFiles.qnaSetup(serial(key), name.replaceAll("[^0-9A-Za-z_ ]", ""), true));
		}
		if ("QNA4GSM".equals(family)) {
			Element gprs = ConfigEndpointsXml.child(root, "gprs");
			if (ConfigEndpointsXml.text(gprs, "gprsSetupFile").isEmpty())
				ConfigEndpointsXml.setText(gprs, "gprsSetupFile", ConfigEndpointsFiles.gprsSetup("internet"));
			Element alarms = ConfigEndpointsXml.child(root, "alarms");
			if (ConfigEndpointsXml.text(alarms, "alarmsSetupFile").isEmpty())
				ConfigEndpointsXml.setText(alarms, "alarmsSetupFile", ConfigEndpointsFiles.alarmsSetup());
		}
		if ("CVMK2".equals(family)) {
			Element tariff = ConfigEndpointsXml.child(root, "tariff");
			if (ConfigEndpointsXml.text(tariff, "calendar").isEmpty())
				ConfigEndpointsXml.setText(tariff, "calendar", calendar());
			// A memory keeps its variables under the ids of the variable selection, "<device name>.<variable>".
			Element device = engine.findDevice(ConfigEndpoints.first(q, "id"), name);
			String prefix = (device == null ? name : ConfigEndpointsXml.text(device, "name")) + ".";
			for (Element slot : ConfigEndpointsXml.children(ConfigEndpointsXml.child(root, "slots")))
				for (Element variable : ConfigEndpointsXml.children(ConfigEndpointsXml.child(slot, "variables")))
					variable.setTextContent(prefix + variable.getTextContent());
		}
		if (family.startsWith("TCP2RS")) {
			String address = ConfigEndpoints.first(q, "address");
			if (address != null && !address.isEmpty())
				ConfigEndpointsXml.setText("TCP2RS".equals(family) ? root : ConfigEndpointsXml.child(root, "network"), "TCP2RS".equals(family) ? "address" : "ip", address);
		}
		if ("AR5 AR6 CAVA CIRE3 GENERICFILE".contains(family))
			ConfigEndpointsXml.childOrNew(root, "downloadedFiles");
		configs.put(key, config);
		return config;
	}

	/** The XPort configuration of a device reached over TCP. */
	private Document xport(String key, Map<String, List<String>> q) {
		Document config = xports.get(key);
		if (config == null) {
			config = ConfigEndpointsXml.load(new File(templates, "TCP2RS.xml"));
			String address = ConfigEndpoints.first(q, "address");
			if (address != null && !address.isEmpty())
				ConfigEndpointsXml.setText(config.getDocumentElement(), "address", address);
			String socket = ConfigEndpoints.first(q, "socket");
			if (socket != null && socket.matches("\\d+"))
				ConfigEndpointsXml.setText(config.getDocumentElement(), "port", socket);
			xports.put(key, config);
		}
		return config;
	}

	/** A ten-digit serial number of a device, the same at every start. */
	private static String serial(String key) {
		return String.format("%010d", (key.hashCode() & 0x7FFFFFFFL) % 10000000000L);
	}

	/**
	 * The day types of the coming year's days (366, 29 February always there, each day in this
	 * year until it has passed and in the next one after, as the calendar dialog shows them):
	 * 1 working days, 2 weekends.
	 */
	private static String calendar() {
		StringBuilder days = new StringBuilder();
		GregorianCalendar today = new GregorianCalendar();
		int[] lengths = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		for (int month = 0; month < 12; month++)
			for (int d = 1; d <= lengths[month]; d++) {
				boolean passed = month < today.get(Calendar.MONTH) || (month == today.get(Calendar.MONTH) && d < today.get(Calendar.DAY_OF_MONTH));
				GregorianCalendar day = new GregorianCalendar(today.get(Calendar.YEAR) + (passed ? 1 : 0), month, 1);
				if (d > day.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					days.append('2');
					continue;
				}
				day.set(Calendar.DAY_OF_MONTH, d);
				int weekDay = day.get(Calendar.DAY_OF_WEEK);
				days.append(weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY ? '2' : '1');
			}
		return days.toString();
	}

	private static String date(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(calendar.getTime());
	}

	/** An AR5 keeps its dates as "dd/MM/yy HH:mm" with spaces in place of leading zeros; a file is closed 5 minutes after midnight. */
	private static String ar5Date(Calendar nextDay) {
		return String.format("%2d/%2d/%2d %2d:%2d", nextDay.get(Calendar.DAY_OF_MONTH), nextDay.get(Calendar.MONTH) + 1,
				nextDay.get(Calendar.YEAR) % 100, 0, 5);
	}

	/** The answer to READ_CFG: what the device keeps, with its clock and the files now in its memory. */
	private Element answerConfig(String key, String family, Map<String, List<String>> q) {
		Document answer = ConfigEndpointsXml.newDocument("deviceCfg");
		Element root = answer.getDocumentElement();
		for (Element part : ConfigEndpointsXml.children(config(key, family, q).getDocumentElement()))
			if (!"downloadedFiles".equals(part.getTagName()))
				ConfigEndpointsXml.importInto(root, part);
		if ("CAVA".equals(family)) {
			SimpleDateFormat clock = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			ConfigEndpointsXml.setText(ConfigEndpointsXml.child(root, "information"), "clock", clock.format(new java.util.Date()));
		}
		if ("AR6".equals(family)) {
			Element measures = ConfigEndpointsXml.add(root, "measureFiles", null);
			for (int m = 1; m <= 2; m++) {
				Element measure = ConfigEndpointsXml.add(measures, "measure", null);
				ConfigEndpointsXml.add(measure, "devicePath", "\\MEASURES\\M" + m);
				ConfigEndpointsXml.add(measure, "name", "M" + m);
				ConfigEndpointsXml.add(measure, "description", "Measure point " + m);
				memoryFiles(ConfigEndpointsXml.add(measure, "memoryFiles", null), key, family, "M" + m + "_");
			}
		}
		else if ("AR5 CAVA CIRE3 GENERICFILE".contains(family)) {
			Element memory = ConfigEndpointsXml.add(root, "memoryFiles", null);
			if (!"GENERICFILE".equals(family))
				memoryFiles(memory, key, family, "");
			ConfigEndpointsXml.importInto(root, ConfigEndpointsXml.child(config(key, family, q).getDocumentElement(), "downloadedFiles"));
		}
		return root;
	}

	/** Lists the files of the last days a recording device keeps, less the ones deleted from it; a file per type and day. */
	private void memoryFiles(Element memory, String key, String family, String prefix) {
		Set<String> gone = deleted.getOrDefault(key, new HashSet<>());
		GregorianCalendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		int days = "CAVA".equals(family) ? 1 : MEMORY_DAYS;
		day.add(Calendar.DAY_OF_MONTH, -days);
		for (int d = 0; d < days; d++) {
			String begin = date(day);
			day.add(Calendar.SECOND, 86399);
			String end = date(day);
			day.add(Calendar.SECOND, 1);
			String[] types = fileTypes(family);
			for (int t = 0; t < types.length; t++) {
				String name = prefix + (t == 0 ? "REG" : "EVT") + begin.substring(4, 8) + begin.substring(2, 4) + begin.substring(0, 2);
				if (gone.contains(name))
					continue;
				Element file = ConfigEndpointsXml.add(memory, "file", null);
				ConfigEndpointsXml.add(file, "type", types[t]);
				ConfigEndpointsXml.add(file, "deviceFile", name);
				int size = (t == 0 ? 163840 : 24576) + 4096 * d;
				ConfigEndpointsXml.add(file, "size", String.valueOf(size));
				ConfigEndpointsXml.add(file, "sizeTotal", String.valueOf(size + (t == 0 ? 65536 : 0)));
				ConfigEndpointsXml.add(file, "dateCreation", "AR5".equals(family) ? ar5Date(day) : end);
				ConfigEndpointsXml.add(file, "dateBegin", begin);
				ConfigEndpointsXml.add(file, "dateEnd", end);
			}
		}
	}

	/** Trigger variables of a CVMBD by the code it is written with. */
	private static final String[] CVMBDM_TRIGGERS = {"NONE", "VPN", "A", "AP", "IP", "CP", "PF", "HZ", "VA", "VPP"};

	/**
	 * Keeps what was written to a device; it takes it, so its change marks are cleared. A CVMBD is
	 * written its trigger variable by code and reads it back by name.
	 */
	private ConfigEndpoints.Reply write(Document config, String body, String family) {
		boolean checkSetup = family.startsWith("QNA4");
		Document sent = ConfigEndpointsXml.parse(body);
		if (sent == null || !"deviceCfg".equals(sent.getDocumentElement().getTagName()))
			return ConfigEndpoints.error("The device did not take the configuration: it is not a well-formed deviceCfg");
		Element information = ConfigEndpointsXml.child(sent.getDocumentElement(), "information");
		String setup = information == null ? null : ConfigEndpointsXml.text(information, "setupFile");
		if (checkSetup && setup != null && !setup.trim().isEmpty() && !ConfigEndpointsFiles.validQnaSetup(ConfigEndpointsFiles.decode(setup)))
			return ConfigEndpoints.error("The analyser rejected the setup file: wrong size or check bytes");
		ConfigEndpointsXml.merge(config.getDocumentElement(), sent.getDocumentElement());
		Element trigger = ConfigEndpointsXml.child(config.getDocumentElement(), "trigger");
		String code = trigger == null ? null : ConfigEndpointsXml.text(trigger, "varCode");
		if ("CVMBDM".equals(family) && code != null && code.trim().matches("\\d+"))
			ConfigEndpointsXml.setText(trigger, "varCode", Integer.parseInt(code.trim()) < CVMBDM_TRIGGERS.length ? CVMBDM_TRIGGERS[Integer.parseInt(code.trim())] : "NONE");
		for (String mark : new String[] {"changed", "stdChanged", "passwordChanged", "setupFileChanged", "resetVariablesValue"}) {
			org.w3c.dom.NodeList marks = config.getElementsByTagName(mark);
			for (int i = 0; i < marks.getLength(); i++)
				marks.item(i).setTextContent("F");
		}
		// A CVMK2 answers a write with the configuration it keeps now, which its dialog reads back.
		return "CVMK2".equals(family) ? ConfigEndpoints.xml(ConfigEndpointsXml.toString(config.getDocumentElement())) : ConfigEndpoints.ok();
	}

	private static boolean isAddress(String text) {
		return text != null && text.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
	}

	private ConfigEndpoints.Reply ipFromMac(String key, Map<String, List<String>> q, String body) {
		Document sent = ConfigEndpointsXml.parse(body);
		if (sent == null)
			return ConfigEndpoints.error("No address and MAC given");
		String address = ConfigEndpointsXml.text(sent.getDocumentElement(), "address");
		String mac = ConfigEndpointsXml.text(sent.getDocumentElement(), "mac");
		if (!isAddress(address))
			return ConfigEndpoints.error("Invalid IP address " + address);
		if (mac == null || !mac.replaceAll("[-:.]", "").matches("[0-9a-fA-F]{12}"))
			return ConfigEndpoints.error("Invalid MAC address " + mac);
		ConfigEndpointsXml.setText(xport(key, q).getDocumentElement(), "address", address);
		return ConfigEndpoints.ok();
	}

	/** A device answers when the way to it is complete: a bus port, a valid address or a phone. */
	private static ConfigEndpoints.Reply checkConnection(String driver, Map<String, List<String>> q) {
		String address = ConfigEndpoints.first(q, "address") != null ? ConfigEndpoints.first(q, "address") : ConfigEndpoints.first(q, "parentAddress");
		String port = ConfigEndpoints.first(q, "port") != null ? ConfigEndpoints.first(q, "port") : ConfigEndpoints.first(q, "parentPort");
		if (address != null && !address.isEmpty() && !isAddress(address))
			return ConfigEndpoints.error("No answer from the " + driver + " device: " + address + " is not a valid IP address");
		if (port != null && !port.matches("\\d+"))
			return ConfigEndpoints.error("No answer from the " + driver + " device: port " + port + " does not exist");
		if (address == null && port == null && ConfigEndpoints.first(q, "phoneNumber") == null && ConfigEndpoints.first(q, "initString") == null)
			return ConfigEndpoints.error("No answer from the " + driver + " device: no port, address or phone to reach it");
		return ConfigEndpoints.ok();
	}

	private static ConfigEndpoints.Reply changeStnum(String driver, String body) {
		Document sent = ConfigEndpointsXml.parse(body);
		String stnum = sent == null ? null : ConfigEndpointsXml.text(sent.getDocumentElement(), "newStnum");
		int max = driver.startsWith("QNA41") ? 99 : 255;
		if (stnum == null || !stnum.trim().matches("\\d+") || Integer.parseInt(stnum.trim()) < 1 || Integer.parseInt(stnum.trim()) > max)
			return ConfigEndpoints.error("The " + driver + " device takes station numbers 1 to " + max + ", not " + stnum);
		return ConfigEndpoints.ok();
	}

	private static ConfigEndpoints.Reply partialDownload(String body) {
		Document sent = ConfigEndpointsXml.parse(body);
		if (sent == null)
			return ConfigEndpoints.error("No interval to download");
		Element root = sent.getDocumentElement();
		String begin = ConfigEndpointsXml.text(root, "dateBegin");
		String end = ConfigEndpointsXml.text(root, "dateEnd");
		String files = ConfigEndpointsXml.text(root, "files");
		if (begin == null || end == null || !begin.matches("\\d{14}") || !end.matches("\\d{14}"))
			return ConfigEndpoints.error("Interval dates must be ddMMyyyyHHmmss");
		String from = begin.substring(4, 8) + begin.substring(2, 4) + begin.substring(0, 2) + begin.substring(8);
		String to = end.substring(4, 8) + end.substring(2, 4) + end.substring(0, 2) + end.substring(8);
		if (from.compareTo(to) > 0)
			return ConfigEndpoints.error("The interval ends before it begins");
		if (files == null || !files.trim().matches("[0-9a-fA-F]+") || Long.parseLong(files.trim(), 16) == 0)
			return ConfigEndpoints.error("No files chosen to download");
		return ConfigEndpoints.ok();
	}

	private static String tag(String block, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(block);
		return m.find() ? m.group(1).trim() : null;
	}

	/**
	 * Downloads (or deletes) files of a recording device. A downloaded file becomes a file device
	 * under the device; a file without a time zone, on a device without one, asks for one (error 9,
	 * with the zones to choose from); a file the device does not have is error 2, a file already
	 * downloaded error 1, a type no file device reads error 8.
	 */
	private ConfigEndpoints.Reply files(boolean delete, String key, String family, Map<String, List<String>> q, String body) {
		if (body == null || !FILE.matcher(body).find())
			return ConfigEndpoints.error("No files given");
		Element device = engine.findDevice(ConfigEndpoints.first(q, "id"), ConfigEndpoints.first(q, "name"));
		Element memory = answerConfig(key, family, q);
		Map<String, Element> held = new HashMap<>();
		org.w3c.dom.NodeList heldFiles = memory.getElementsByTagName("file");
		for (int i = 0; i < heldFiles.getLength(); i++) {
			Element file = (Element) heldFiles.item(i);
			String name = ConfigEndpointsXml.text(file, "deviceFile");
			if (name != null)
				held.put(name, file);
		}
		Element downloaded = ConfigEndpointsXml.child(config(key, family, q).getDocumentElement(), "downloadedFiles");
		String deviceZone = ConfigEndpoints.first(q, "olsonZone");
		StringBuilder answer = new StringBuilder("<downloadCfg>");
		StringBuilder files = new StringBuilder("<files>");
		boolean askZone = false;
		Matcher m = FILE.matcher(body);
		while (m.find()) {
			String block = m.group(1);
			String type = tag(block, "type");
			String deviceFile = tag(block, "deviceFile");
			String userFile = tag(block, "userFile");
			String zone = tag(block, "olsonTimeZone");
			String path = tag(block, "absolutePath");
			String name = userFile == null || userFile.isEmpty() ? deviceFile : userFile;
			String begin = null, end = null;
			int error = 0;
			Element file = held.get(deviceFile);
			if (deviceFile == null || deviceFile.isEmpty())
				error = 4;
			else if ("GENERICFILE".equals(family)) {
				if (!exists(path, deviceFile, type))
					error = 2;
			}
			else if (file == null)
				error = 2;
			if (file != null) {
				begin = ConfigEndpointsXml.text(file, "dateBegin");
				end = ConfigEndpointsXml.text(file, "dateEnd");
			}
			if (error == 0 && delete) {
				deleted.computeIfAbsent(key, k -> new HashSet<>()).add(deviceFile);
			}
			else if (error == 0) {
				String driver = fileDriver(type);
				if (driver == null && !"CMT".equalsIgnoreCase(type) && !"IPF".equalsIgnoreCase(type))
					error = 8;
				else if (("GENERICFILE".equals(family) || "CIRE3".equals(family)) && (zone == null || zone.isEmpty()) && (deviceZone == null || deviceZone.isEmpty())) {
					error = 9;
					askZone = true;
				}
				else if (driver != null) {
					if (begin == null) {
						GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
						end = date(now);
						now.add(Calendar.DAY_OF_MONTH, -1);
						begin = date(now);
					}
					if (device != null && !engine.addFileDevice(device, driver, name, type.toUpperCase(), deviceFile, begin, end))
						error = 1;
				}
				if (error == 0) {
					Element kept = ConfigEndpointsXml.add(downloaded, "file", null);
					ConfigEndpointsXml.add(kept, "type", type);
					ConfigEndpointsXml.add(kept, "deviceFile", deviceFile);
					ConfigEndpointsXml.add(kept, "userFile", name);
					ConfigEndpointsXml.add(kept, "driverName", name);
				}
			}
			files.append("<file><type>").append(ConfigEndpointsXml.escape(type)).append("</type>")
					.append("<deviceFile>").append(ConfigEndpointsXml.escape(deviceFile)).append("</deviceFile>")
					.append("<userFile>").append(ConfigEndpointsXml.escape(name)).append("</userFile>")
					.append("<driverName>").append(ConfigEndpointsXml.escape(name)).append("</driverName>");
			if (begin != null)
				files.append("<dateBegin>").append(begin).append("</dateBegin><dateEnd>").append(end).append("</dateEnd>");
			files.append("<hasRecords>T</hasRecords><errorCode>").append(error).append("</errorCode><warningCode>0</warningCode></file>");
		}
		if (askZone) {
			answer.append("<olsonTimeZones>");
			for (String zone : ConfigEndpoints.zoneList())
				answer.append("<timeZone>").append(zone).append("</timeZone>");
			answer.append("</olsonTimeZones>");
		}
		return ConfigEndpoints.xml(answer.append(files).append("</files></downloadCfg>").toString());
	}

	/** Whether a file opened from this machine is there (its name comes without the extension of its type). */
	private static boolean exists(String folder, String name, String type) {
		if (folder == null || type == null)
			return false;
		File[] files = new File(folder).listFiles();
		if (files == null)
			return false;
		for (File file : files) {
			String fileName = file.getName();
			int dot = fileName.lastIndexOf('.');
			if (dot > 0 && fileName.substring(0, dot).equals(name)) {
				String extension = fileName.substring(dot + 1).toUpperCase();
				if (extension.equals(type.toUpperCase()) || ("CFG".equals(extension) && "CMT".equalsIgnoreCase(type)))
					return true;
			}
		}
		return false;
	}

	/** Writes a GPRS or alarms setup file to a GSM analyser; the answer is its error code. */
	private static ConfigEndpoints.Reply writeGsmSetup(boolean gprs, Document config, String body) {
		Document sent = ConfigEndpointsXml.parse(body);
		Element part = sent == null ? null : ConfigEndpointsXml.child(sent.getDocumentElement(), gprs ? "gprs" : "alarms");
		String setup = part == null ? null : ConfigEndpointsXml.text(part, gprs ? "gprsSetupFile" : "alarmsSetupFile");
		byte[] data = ConfigEndpointsFiles.decode(setup);
		boolean valid = gprs ? ConfigEndpointsFiles.validGprsSetup(data) : ConfigEndpointsFiles.validAlarmsSetup(data);
		if (!valid)
			return ConfigEndpoints.xml("<main><errorCode>" + (gprs ? 1 : 3) + "</errorCode></main>");
		ConfigEndpointsXml.merge(config.getDocumentElement(), sent.getDocumentElement());
		return ConfigEndpoints.xml("<main><errorCode>0</errorCode></main>");
	}

	private static String decode(String encoded) {
		if (encoded == null || !encoded.matches("([0-9A-F]{2})*"))
			return null;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < encoded.length(); i += 2)
			text.append((char) (Integer.parseInt(encoded.substring(i, i + 2), 16) ^ 0x3C));
		return text.toString();
	}

	/** Changes the PIN of a GSM modem: the old one must match (error 6) and the new one be four digits (error 5). */
	private ConfigEndpoints.Reply changePin(String key, Map<String, List<String>> q, String body) {
		Document sent = ConfigEndpointsXml.parse(body);
		Element change = sent == null ? null : ConfigEndpointsXml.child(sent.getDocumentElement(), "changePIN");
		if (change == null)
			return ConfigEndpoints.xml("<main><errorCode>6</errorCode></main>");
		String current = pins.get(key);
		if (current == null) {
			Element device = engine.findDevice(ConfigEndpoints.first(q, "id"), ConfigEndpoints.first(q, "name"));
			String pin = device == null ? null : ConfigEndpointsXml.text(device, "pin");
			current = pin == null || pin.isEmpty() ? NO_PIN : pin;
		}
		String newPin = decode(ConfigEndpointsXml.text(change, "newPIN"));
		if (!current.equals(ConfigEndpointsXml.text(change, "oldPIN")))
			return ConfigEndpoints.xml("<main><errorCode>6</errorCode></main>");
		if (newPin == null || !newPin.matches("\\d{4}"))
			return ConfigEndpoints.xml("<main><errorCode>5</errorCode></main>");
		pins.put(key, ConfigEndpointsXml.text(change, "newPIN"));
		return ConfigEndpoints.xml("<main><errorCode>0</errorCode></main>");
	}
}
