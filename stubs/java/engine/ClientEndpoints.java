/*
 * Part of the engine stand-in (not the monitoring engine): the endpoints of the client
 * MainFrame.Main_2 and of the report generator (system information, language strings, status,
 * events, toolbars, screens, reports, devices, device views, forcing, setups, logger and records).
 * Layouts and texts come from the data folder; values, events and logger data are computed from
 * the simulated plant (Plant) at each request.
 */
package engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ClientEndpoints {

	static final String APP_NAME = "SelvoVan Plus";
	static final String VERSION = "4.5.0";

	final File dataDir;
	final EngineStandIn engine;
	final Plant plant;
	final Events events;
	final Views views;
	final Logger logger;
	final Reports reports;
	final String systemId = "SV-" + Long.toHexString(System.currentTimeMillis());
	/** The update download: the built client jar (start option --update), so that the client installed from it starts again. */
	File updateFile = new File("target/AppletScada.jar");

	ClientEndpoints(File dataDir, EngineStandIn engine) throws IOException {
		this.dataDir = dataDir;
		this.engine = engine;
		try {
			this.plant = new Plant(new File(dataDir, "plant.xml"));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("plant.xml: " + e.getMessage(), e);
		}
		this.events = new Events(plant);
		this.logger = new Logger(plant, events);
		this.reports = new Reports(plant, logger);
		this.views = new Views(this);
	}

	/** The report generator's requests (which log in as anonymous/anonymous). */
	static boolean isReportService(String path) {
		return path.startsWith("/services/user/") || path.startsWith("/services/logger/")
				|| path.equals("/services/system/languageStrings.xml");
	}

	static ConfigEndpoints.Reply xml(int status, String text) {
		return new ConfigEndpoints.Reply(status, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static ConfigEndpoints.Reply ok(String text) {
		return xml(200, text);
	}

	static String first(Map<String, List<String>> q, String name) {
		List<String> l = q.get(name);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	static List<String> all(Map<String, List<String>> q, String name) {
		List<String> l = q.get(name);
		return l == null ? Collections.<String>emptyList() : l;
	}

	/** A data file with its white space between elements removed and its ${...} placeholders filled, or null. */
	String data(String name) throws IOException {
		File f = new File(dataDir, name);
		if (!f.isFile())
			return null;
		return fill(Xml.compact(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
	}

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([a-z]+):?([^}]*)\\}");

	/** ${picture:WxH:RRGGBB:label} becomes a PNG in Base64; ${port} the port of this stand-in. */
	String fill(String text) {
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = m.group(0);
			if (m.group(1).equals("picture")) {
				String[] p = m.group(2).split(":", 3);
				String[] wh = p[0].split("x");
				value = Xml.picture(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Integer.parseInt(p[1], 16),
						p.length > 2 ? p[2] : "");
			} else if (m.group(1).equals("port")) {
				value = String.valueOf(engine.getPort());
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private long configuredAt;
	private String configuredXml = "";
	private static final Pattern CONFIGURED_DEVICE = Pattern.compile(
			"<(device|childDevice)><id>([^<]*)</id>(?:(?!<childDevices>|</device>|</childDevice>).)*?<driver>([^<]*)</driver>((?:(?!</device>|</childDevice>|<childDevices>).)*)");

	private static final Pattern CALCULATED_GROUP = Pattern.compile("<variablesGroup>\\s*<id>([^<]*)</id>\\s*<name>([^<]*)</name>(.*?)</variablesGroup>", Pattern.DOTALL);
	private static final Pattern CALCULATED_VAR = Pattern.compile("<variable>(.*?)</variable>", Pattern.DOTALL);

	/** Reads (at most once a second) the devices and calculated variables of the configuration program, so that views answer for them too. */
	void syncConfigured() {
		long now = System.currentTimeMillis();
		synchronized (this) {
			if (now - configuredAt < 1000)
				return;
			configuredAt = now;
		}
		ConfigEndpoints.Reply r, calculated;
		try {
			r = engine.config().handle("GET", "/services/commsystem/get.xml", new java.util.LinkedHashMap<String, List<String>>(), new byte[0]);
			calculated = engine.config().handle("GET", "/services/calculated/getVariablesGroups.xml", new java.util.LinkedHashMap<String, List<String>>(), new byte[0]);
		} catch (RuntimeException e) {
			return;
		}
		if (r == null || r.status != 200 || r.body == null || calculated == null || calculated.status != 200 || calculated.body == null)
			return;
		String xml = new String(r.body, StandardCharsets.UTF_8) + new String(calculated.body, StandardCharsets.UTF_8);
		synchronized (this) {
			if (xml.equals(configuredXml))
				return;
			configuredXml = xml;
		}
		// Measuring devices: all but the connections (drivers COM_*).
		List<String[]> list = new ArrayList<String[]>();
		Matcher m = CONFIGURED_DEVICE.matcher(xml);
		while (m.find()) {
			String rest = m.group(4);
			boolean child = m.group(1).equals("childDevice");
			if (!child && m.group(3).startsWith("COM_"))
				continue;
			list.add(new String[] { m.group(2), tag(rest, "name"), m.group(3), tag(rest, "description") });
		}
		plant.configured(list);
		Matcher g = CALCULATED_GROUP.matcher(xml);
		while (g.find()) {
			List<String[]> vars = new ArrayList<String[]>();
			Matcher v = CALCULATED_VAR.matcher(g.group(3));
			while (v.find())
				vars.add(new String[] { tag(v.group(1), "id"), tag(v.group(1), "name"), tag(v.group(1), "title"), tag(v.group(1), "units"),
						tag(v.group(1), "sampleMode"), tag(v.group(1), "userDecimals"), tag(v.group(1), "value") });
			plant.calculated(Views.unesc(g.group(1)), Views.unesc(g.group(2)), vars);
		}
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? Views.unesc(m.group(1)) : "";
	}

	ConfigEndpoints.Reply handle(String method, String path, Map<String, List<String>> q, byte[] body) throws IOException {
		String text = new String(body, StandardCharsets.UTF_8);
		if (path.startsWith("/services/devices/") || path.equals("/services/system/status.xml"))
			syncConfigured();
		switch (path) {
			case "/services/system/information.xml":
				return ok(information());
			case "/services/system/languageStrings.xml": {
				String lng = first(q, "lng");
				String s = lng == null || !lng.matches("[A-Za-z_-]+") ? null : data("lng/" + lng + ".xml");
				return ok(s != null ? s : data("lng/en.xml"));
			}
			case "/services/system/status.xml":
				return ok(status());
			case "/services/system/eventsActions.xml":
				return ok(events.actions());
			case "/services/events/actived.xml":
				return ok(events.list("activedEvents", true));
			case "/services/events/notified.xml":
				return ok(events.list("notifiedEvents", false));
			case "/services/events/acknowledge.xml":
				events.acknowledge(text);
				return ok("<eventsAck/>");
			case "/services/system/getToolbars.xml":
				return ok(data("toolbars.xml"));
			case "/services/scadas/information.xml":
				return ok(listOf("scadaInformation", "screens", "screen", "scadas"));
			case "/services/reports/information.xml":
				return ok(listOf("reportInformation", "reports", "report", "reports"));
			case "/services/devices/devices.xml":
				return ok(devicesTree());
			case "/services/devices/deviceInfo.xml":
				return ok(devicesInfo(all(q, "id")));
			case "/es/version/updates":
				return ok(updates(q));
			default:
				if (path.startsWith("/es/version/download/"))
					return download(path.substring("/es/version/download/".length()));
				if (path.equals("/help/index.html") || path.equals("/company/index.html")) {
					File page = new File(dataDir, "web" + path);
					if (page.isFile())
						return new ConfigEndpoints.Reply(200, "text/html; charset=UTF-8", Files.readAllBytes(page.toPath()));
				}
				return views.handle(method, path, q, text);
		}
	}

	private String information() {
		StringBuilder sb = new StringBuilder("<systemInformation>");
		sb.append(Xml.el("name", APP_NAME)).append(Xml.el("version", VERSION)).append(Xml.el("company", "Stand-in Engineering"));
		sb.append(Xml.el("type", 15));
		sb.append("<hasToolBar>T</hasToolBar><hasStatusBar>T</hasStatusBar><hasMenu>T</hasMenu>");
		sb.append(Xml.el("mainScada", "Main")).append(Xml.el("mainDevice", "CVM1"));
		sb.append("<languages><currentLanguage>en</currentLanguage>");
		sb.append("<language><id>en</id><name>English</name><image>").append(Xml.picture(16, 11, 0x1F4E9A, "EN")).append("</image></language>");
		sb.append("<language><id>es</id><name>Español</name><image>").append(Xml.picture(16, 11, 0xC60B1E, "ES")).append("</image></language>");
		sb.append("</languages><devices>");
		List<String> types = new ArrayList<String>();
		for (Plant.Device d : plant.devices.values())
			if (!types.contains(d.type))
				types.add(d.type);
		for (String t : types)
			sb.append("<device>").append(Xml.el("type", t)).append(Xml.el("name", t)).append("<image>")
					.append(Xml.picture(32, 32, typeColour(t), t.substring(0, Math.min(3, t.length())))).append("</image></device>");
		sb.append("</devices><splash><image>").append(Xml.picture(400, 300, 0x20507A, "SelvoVan Plus"))
				.append("</image><cx>400</cx><cy>300</cy><serial><x>20</x><y>250</y><color>FFFFFF</color></serial>")
				.append("<license><x>20</x><y>265</y><color>FFFFFF</color></license><version><x>20</x><y>280</y><color>FFFFFF</color></version></splash>");
		sb.append("<appImage><image>").append(Xml.picture(32, 32, 0x20507A, "SV")).append("</image></appImage>");
		sb.append(Xml.el("olsonTimeZone", "Europe/Madrid"));
		sb.append(Xml.el("onlineHelpUrl", "http://127.0.0.1:" + engine.getPort() + "/help/index.html"));
		sb.append(Xml.el("updateServiceUrl", "http://127.0.0.1:" + engine.getPort()));
		sb.append(Xml.el("companyUrl", "http://127.0.0.1:" + engine.getPort() + "/company/index.html"));
		return sb.append("</systemInformation>").toString();
	}

	static int typeColour(String type) {
		int[] colours = { 0x2E7D32, 0x1565C0, 0xAD1457, 0xEF6C00, 0x6A1B9A, 0x00838F, 0x4E342E };
		return colours[Math.abs(type.hashCode()) % colours.length];
	}

	private String status() {
		StringBuilder sb = new StringBuilder("<systemStatus>");
		// 2 (communications error) while a device of the plant is out of communication, as in the status tree.
		boolean communicate = true;
		long now = System.currentTimeMillis() / 1000L;
		for (String id : plant.devices.keySet())
			communicate &= Views.communicates(id, now);
		sb.append(Xml.el("deviceStatus", communicate ? 1 : 2));
		sb.append(Xml.el("activeEvents", events.activeCount()));
		sb.append(Xml.el("actions", events.notifiedCount()));
		sb.append(Xml.el("demoTime", -1));
		sb.append(Xml.el("systemId", systemId));
		sb.append(Xml.el("scadaId", fileStamp("scadas"))).append(Xml.el("reportId", fileStamp("reports")));
		sb.append(Xml.el("deviceId", Math.abs(plant.devices.keySet().hashCode() % 100000000)));
		return sb.append("</systemStatus>").toString();
	}

	/** Changes when a file of the folder changes, so that the client reloads its list. */
	private long fileStamp(String folder) {
		long stamp = 1;
		File[] files = new File(dataDir, folder).listFiles();
		if (files != null)
			for (File f : files)
				stamp = Math.max(stamp, f.lastModified() / 1000L % 100000000L);
		return stamp;
	}

	/** The names (file names without .xml) of the screens or reports in a data folder. */
	List<String> names(String folder) {
		List<String> names = new ArrayList<String>();
		String[] files = new File(dataDir, folder).list();
		if (files != null) {
			Arrays.sort(files);
			for (String f : files)
				if (f.endsWith(".xml"))
					names.add(f.substring(0, f.length() - 4));
		}
		return names;
	}

	private String listOf(String root, String list, String item, String folder) {
		StringBuilder sb = new StringBuilder("<" + root + "><" + list + ">");
		for (String n : names(folder))
			sb.append(Xml.el(item, n));
		return sb.append("</" + list + "></" + root + ">").toString();
	}

	private String devicesTree() {
		StringBuilder sb = new StringBuilder("<devices>");
		for (Map.Entry<String, List<String>> g : plant.groups.entrySet()) {
			sb.append("<group>").append(Xml.el("name", g.getKey()));
			for (String id : g.getValue())
				sb.append(Xml.el("id", id));
			sb.append("</group>");
		}
		List<Plant.Device> generic = new ArrayList<Plant.Device>();
		synchronized (plant) {
			for (Plant.Device d : plant.devices.values())
				if (d.generic && d.group.isEmpty())
					generic.add(d);
		}
		for (Plant.Device d : generic)
			sb.append(Xml.el("id", d.id));
		return sb.append("</devices>").toString();
	}

	private String devicesInfo(List<String> ids) {
		StringBuilder sb = new StringBuilder("<devices>");
		List<String> types = new ArrayList<String>();
		for (String id : ids) {
			Plant.Device d = plant.device(id);
			if (d != null && !types.contains(d.type)) {
				types.add(d.type);
				sb.append("<image>").append(Xml.el("imageId", "type." + d.type))
						.append(Xml.el("image64", Xml.picture(16, 16, typeColour(d.type), d.type.substring(0, 1)))).append("</image>");
			}
		}
		for (String id : ids) {
			Plant.Device d = plant.device(id);
			if (d == null)
				continue;
			sb.append("<device>").append(Xml.el("id", d.id)).append(Xml.el("name", d.name)).append(Xml.el("type", d.type))
					.append(Xml.el("description", d.description)).append("<image>").append(Xml.el("imageId", "type." + d.type))
					.append("</image><views>");
			for (String[] v : views.viewTypes(d))
				sb.append("<view>").append(Xml.el("id", v[0])).append(Xml.text(v[1])).append(Xml.el("image64", Xml.picture(16, 16, 0x546E7A, v[0].substring(0, 1))))
						.append("</view>");
			sb.append("</views></device>");
		}
		return sb.append("</devices>").toString();
	}

	/** The update service: offers version 9.9 of any program, downloadable from this stand-in. */
	private String updates(Map<String, List<String>> q) {
		String program = first(q, "program");
		byte[] jar = updateJar();
		return "<response><program><updateVersion><version>" + Xml.el("code", "9.9") + Xml.el("link",
				"http://127.0.0.1:" + engine.getPort() + "/es/version/download/update.jar") + Xml.el("size", jar.length)
				+ Xml.el("title", (program == null ? APP_NAME : program) + " 9.9") + Xml.el("description", "Update offered by the engine stand-in")
				+ "</version></updateVersion></program></response>";
	}

	private ConfigEndpoints.Reply download(String name) {
		if (!name.equals("update.jar"))
			return xml(404, "<error>Not found</error>");
		return new ConfigEndpoints.Reply(200, "application/java-archive", updateJar());
	}

	/** The update jar's bytes; before the client jar is built (the tests), a small but valid jar holding only a manifest. */
	private byte[] updateJar() {
		try {
			if (updateFile.isFile())
				return Files.readAllBytes(updateFile.toPath());
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			java.util.jar.Manifest mf = new java.util.jar.Manifest();
			mf.getMainAttributes().put(java.util.jar.Attributes.Name.MANIFEST_VERSION, "1.0");
			mf.getMainAttributes().putValue("Implementation-Version", "9.9");
			new java.util.jar.JarOutputStream(out, mf).close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
