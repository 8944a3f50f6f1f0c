/*
 * Part of the engine stand-in (not the real engine): the endpoints of the configuration program
 * SelvoVan.Main.MainPV. It keeps the system configuration (devices, device groups, units), the
 * calculated variables, the engine lock and state and, through ConfigEndpointsDevices, what each
 * device holds, in memory: it starts from the files under <data>/config/ and what the program
 * exports or writes to a device replaces them until the stand-in stops. No device is behind it.
 */
package engine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigEndpoints {

	/** One answer: HTTP status, content type and body. */
	public static class Reply {
		public int status;
		public String contentType;
		public byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** The only editor version this engine takes exports and imports from. */
	static final String EDITOR_VERSION = "4.5";
	/** A lock nobody used for this long is released, as when the program holding it has died. */
	private static final long LOCK_TIMEOUT = 10 * 60 * 1000L;

	private final File dataDir;
	private final Document system;
	private Document calculated;
	private final Document catalogue;
	private String catalogueAnswer;
	private final ConfigEndpointsDevices devices;
	private String lockId;
	private long lockTime;
	private String engineState = "stopped";

	/**
	 * Reads the system configuration, the calculated variables and the driver catalogue from
	 * dataDir/config.
	 */
	public ConfigEndpoints(File dataDir) {
		this.dataDir = dataDir;
		File config = new File(dataDir, "config");
		system = ConfigEndpointsXml.load(new File(config, "commsystem.xml"));
		calculated = ConfigEndpointsXml.load(new File(config, "calculated.xml"));
		catalogue = ConfigEndpointsXml.load(new File(config, "catalogue.xml"));
		devices = new ConfigEndpointsDevices(this, new File(config, "devices"));
	}

	/**
	 * Answers a request of the configuration program, or null when the path is not one of these endpoints.
	 */
	public synchronized Reply handle(String method, String path, Map<String, List<String>> query, byte[] body) {
		if (path == null || !path.startsWith("/services/"))
			return null;
		String[] parts = path.substring("/services/".length()).split("/");
		String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
		String name = parts.length > 1 ? parts[1] : "";
		switch (parts[0]) {
		case "commsystem":
			if (parts.length == 2 && "get.xml".equals(name))
				return xml(ConfigEndpointsXml.toString(system.getDocumentElement()));
			return notFound(path);
		case "calculated":
			if (parts.length == 2 && "getVariablesGroups.xml".equals(name))
				return xml(ConfigEndpointsXml.toString(calculated.getDocumentElement()));
			return notFound(path);
		case "engine":
			return parts.length == 2 ? engine(name, query) : notFound(path);
		case "system":
			return parts.length == 2 && "timeZones.xml".equals(name) ? timeZones() : null;
		case "devices":
			if (parts.length == 2 && ("getCommand.xml".equals(name) || "putCommand.xml".equals(name)))
				return devices.command("putCommand.xml".equals(name), query, text);
			return null;
		default:
			if (parts.length == 3 && (parts[0].equals(lockId) || isGuid(parts[0])))
				return export(parts[0], parts[1] + "/" + parts[2], query, text);
			return null;
		}
	}

	static Reply xml(String text) {
		return new Reply(200, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** The empty answer of a request that went well. */
	static Reply ok() {
		return xml("<main/>");
	}

	/** The answer of a request the engine refuses, read by the program's MessageErrorsSAX. */
	static Reply error(String message) {
		return xml("<main>" + errors(message) + "</main>");
	}

	private static String errors(String message) {
		return "<errors><error><text><textStr>" + ConfigEndpointsXml.escape(message) + "</textStr></text></error></errors>";
	}

	private static Reply notFound(String path) {
		return new Reply(404, "text/xml; charset=UTF-8", ("<main>" + errors("Unknown service " + path) + "</main>").getBytes(StandardCharsets.UTF_8));
	}

	static String first(Map<String, List<String>> query, String key) {
		if (query == null)
			return null;
		List<String> values = query.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static boolean isGuid(String text) {
		return text.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
	}

	/** An editor version other than this engine's is refused; a request without one is taken. */
	private static boolean wrongEditor(Map<String, List<String>> query) {
		String version = first(query, "editorVersion");
		return version != null && !EDITOR_VERSION.equals(version);
	}

	private boolean locked() {
		if (lockId != null && System.currentTimeMillis() - lockTime > LOCK_TIMEOUT)
			lockId = null;
		return lockId != null;
	}

	private Reply engine(String name, Map<String, List<String>> query) {
		switch (name) {
		case "getCommSystem.xml":
			if (wrongEditor(query))
				return error("Editor version " + first(query, "editorVersion") + " is not supported by this engine (" + EDITOR_VERSION + ")");
			return xml(catalogue());
		case "lock.xml":
			if (locked())
				return xml("<lock>" + errors("The configuration is being changed from another session") + "</lock>");
			lockId = UUID.randomUUID().toString();
			lockTime = System.currentTimeMillis();
			return xml("<lock><id>" + lockId + "</id></lock>");
		case "unlock.xml":
			String id = first(query, "id");
			if (id == null || !id.equals(lockId))
				return xml("<lock>" + errors("The engine is not locked by " + id) + "</lock>");
			lockId = null;
			return xml("<lock><id>" + id + "</id></lock>");
		case "start.xml":
		case "reset.xml":
			engineState = "running";
			return xml("<engine><state>" + engineState + "</state></engine>");
		case "stop.xml":
			engineState = "stopped";
			return xml("<engine><state>" + engineState + "</state></engine>");
		default:
			return notFound("/services/engine/" + name);
		}
	}

	/** The Olson time zones of the Java runtime, regions and cities only, sorted. */
	static List<String> zoneList() {
		Set<String> zones = new TreeSet<>();
		for (String zone : TimeZone.getAvailableIDs())
			if (zone.matches("(Africa|America|Antarctica|Arctic|Asia|Atlantic|Australia|Europe|Indian|Pacific)/[A-Za-z_/\\-]+"))
				zones.add(zone);
		return new ArrayList<>(zones);
	}

	private static Reply timeZones() {
		StringBuilder answer = new StringBuilder("<olsonTimeZones>");
		for (String zone : zoneList())
			answer.append("<timeZone>").append(zone).append("</timeZone>");
		return xml(answer.append("</olsonTimeZones>").toString());
	}

	/** The driver catalogue: the data file without the detected devices, with the images drawn per driver. */
	private String catalogue() {
		if (catalogueAnswer == null) {
			Document copy = ConfigEndpointsXml.newDocument("commSystem");
			Element root = copy.getDocumentElement();
			ConfigEndpointsXml.add(root, "id", UUID.nameUUIDFromBytes(dataDir.getAbsolutePath().getBytes(StandardCharsets.UTF_8)).toString());
			ConfigEndpointsXml.add(root, "idEngine", "STANDIN");
			for (Element part : ConfigEndpointsXml.children(catalogue.getDocumentElement()))
				if (!"detectedDevices".equals(part.getTagName()))
					ConfigEndpointsXml.importInto(root, part);
			for (Element driver : ConfigEndpointsXml.children(ConfigEndpointsXml.child(root, "supportedDevices"), "driver")) {
				String type = ConfigEndpointsXml.text(driver, "type");
				String family = ConfigEndpointsXml.text(driver, "family");
				ConfigEndpointsXml.add(driver, "imageLittle", ConfigEndpointsFiles.driverImage(type, family, 16));
				ConfigEndpointsXml.add(driver, "imageMedium", ConfigEndpointsFiles.driverImage(type, family, 32));
				ConfigEndpointsXml.add(driver, "imageLarge", ConfigEndpointsFiles.driverImage(type, family, 48));
			}
			catalogueAnswer = ConfigEndpointsXml.toString(root);
		}
		return catalogueAnswer;
	}

	/** Serial numbers of the devices of a driver that a search finds. */
	List<String> detected(String driver) {
		List<String> serials = new ArrayList<>();
		for (Element entry : ConfigEndpointsXml.children(ConfigEndpointsXml.child(catalogue.getDocumentElement(), "detectedDevices"), "driver"))
			if (entry.getElementsByTagName("type").item(0).getTextContent().equals(driver))
				for (Element serial : ConfigEndpointsXml.children(entry, "serialNumber"))
					serials.add(serial.getTextContent());
		return serials;
	}

	/** The PUT requests of an export, made under the id the lock handed out. */
	private Reply export(String id, String service, Map<String, List<String>> query, String body) {
		if (!locked() || !id.equals(lockId))
			return error("The engine is not locked by " + id + ": lock it before changing its configuration");
		lockTime = System.currentTimeMillis();
		if (wrongEditor(query))
			return error("Editor version " + first(query, "editorVersion") + " is not supported by this engine (" + EDITOR_VERSION + ")");
		if ("engine/synchronize.xml".equals(service)) {
			engineState = "running";
			return ok();
		}
		Document sent = ConfigEndpointsXml.parse(body);
		if (sent == null)
			return error("The configuration sent to " + service + " is not well-formed XML");
		Element root = sent.getDocumentElement();
		switch (service) {
		case "commsystem/set.xml":
			Element commSystem = ConfigEndpointsXml.child(root, "commSystem");
			if (commSystem == null)
				return error("The configuration sent has no commSystem");
			giveIds(commSystem);
			replace("information", ConfigEndpointsXml.child(root, "information"));
			replace("commSystem", commSystem);
			return ok();
		case "devices/setGroups.xml":
			Element groups = ConfigEndpointsXml.child(root, "deviceGroups");
			if (groups == null)
				return error("The configuration sent has no deviceGroups");
			replace("deviceGroups", groups);
			return ok();
		case "devices/setUnits.xml":
			Element units = ConfigEndpointsXml.child(root, "unitSetups");
			if (units == null)
				return error("The configuration sent has no unitSetups");
			replace("unitSetups", units);
			return ok();
		case "calculated/setVariablesGroups.xml":
			if (!"variablesGroups".equals(root.getTagName()))
				return error("The calculated variables sent have no variablesGroups");
			calculated = sent;
			return ok();
		default:
			return notFound("/services/" + id + "/" + service);
		}
	}

	/** Puts a part of the system configuration in place of the kept one, in the same order. */
	private void replace(String name, Element part) {
		if (part == null)
			return;
		Element root = system.getDocumentElement();
		Element copy = (Element) system.importNode(part, true);
		Element old = ConfigEndpointsXml.child(root, name);
		if (old != null)
			root.replaceChild(copy, old);
		else
			root.appendChild(copy);
	}

	/** Gives every device that comes without an id one made of its name, unique in the system. */
	private static void giveIds(Element commSystem) {
		Set<String> used = new HashSet<>();
		List<Element> all = new ArrayList<>();
		collect(commSystem, all);
		for (Element device : all) {
			String id = ConfigEndpointsXml.text(device, "id");
			if (id != null && !id.isEmpty())
				used.add(id);
		}
		for (Element device : all) {
			String id = ConfigEndpointsXml.text(device, "id");
			if (id != null && !id.isEmpty())
				continue;
			String name = ConfigEndpointsXml.text(device, "name");
			String base = (name == null || name.isEmpty() ? ConfigEndpointsXml.text(device, "driver") : name).replaceAll("[^A-Za-z0-9_.-]", "_");
			String unique = base;
			for (int n = 2; used.contains(unique); n++)
				unique = base + "_" + n;
			used.add(unique);
			Element idElement = device.getOwnerDocument().createElement("id");
			idElement.setTextContent(unique);
			ConfigEndpointsXml.children(device).stream().filter(e -> "id".equals(e.getTagName())).forEach(device::removeChild);
			device.insertBefore(idElement, device.getFirstChild());
		}
	}

	/** Every device and child device under an element, parents first. */
	private static void collect(Element parent, List<Element> all) {
		for (Element child : ConfigEndpointsXml.children(parent)) {
			if ("device".equals(child.getTagName()) || "childDevice".equals(child.getTagName()))
				all.add(child);
			if (!"downloadCfg".equals(child.getTagName()))
				collect(child, all);
		}
	}

	/** The device of the system configuration with that id, or else with that name; null when none. */
	Element findDevice(String id, String name) {
		List<Element> all = new ArrayList<>();
		collect(ConfigEndpointsXml.child(system.getDocumentElement(), "commSystem"), all);
		for (Element device : all)
			if (id != null && id.equals(ConfigEndpointsXml.text(device, "id")))
				return device;
		for (Element device : all)
			if (name != null && name.equals(ConfigEndpointsXml.text(device, "name")))
				return device;
		return null;
	}

	/** Name, type, file, first and last date of the file device of that name; null when there is none. */
	synchronized String[] fileDevice(String name) {
		Element device = findDevice(name, name);
		if (device == null || ConfigEndpointsXml.text(device, "deviceFile") == null)
			return null;
		String[] file = new String[5];
		String[] tags = { "name", "type", "deviceFile", "dateBegin", "dateEnd" };
		for (int i = 0; i < tags.length; i++)
			file[i] = ConfigEndpointsXml.text(device, tags[i]);
		return file;
	}

	/**
	 * Adds the device of a file downloaded from a device (or opened) under it, as the engine does once
	 * the file is read; false when a device of that name exists already.
	 */
	boolean addFileDevice(Element parent, String driver, String name, String type, String deviceFile, String begin, String end) {
		if (findDevice(name, name) != null)
			return false;
		Element children = ConfigEndpointsXml.childOrNew(parent, "childDevices");
		Element device = ConfigEndpointsXml.add(children, "childDevice", null);
		ConfigEndpointsXml.add(device, "id", name);
		ConfigEndpointsXml.add(device, "revision", "1");
		ConfigEndpointsXml.add(device, "driver", driver);
		ConfigEndpointsXml.add(device, "name", name);
		ConfigEndpointsXml.add(device, "description", "");
		ConfigEndpointsXml.add(device, "type", type);
		ConfigEndpointsXml.add(device, "deviceFile", deviceFile);
		ConfigEndpointsXml.add(device, "dateBegin", begin);
		ConfigEndpointsXml.add(device, "dateEnd", end);
		ConfigEndpointsXml.add(device, "hasRecords", "T");
		ConfigEndpointsXml.add(device, "historic", "T");
		return true;
	}
}
