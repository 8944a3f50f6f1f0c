/*
 * Part of the engine stand-in (not the monitoring engine): the view endpoints of the client. SCADA
 * screens and reports are data files (scadas/, reports/) whose live state is computed here; device
 * views, the dialogs they open (force values, reset max/min, setup and filter), the variable pickers
 * and the devices status tree are built from the simulated plant, for any device id.
 */
package engine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class Views {

	private final ClientEndpoints c;
	private final Plant plant;
	/** Filter chosen in a device's filter dialog: device id to the filter parameters. */
	private final Map<String, Map<String, String>> filters = new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>();

	Views(ClientEndpoints c) {
		this.c = c;
		this.plant = c.plant;
	}

	/** The view types of a device: {id, title}. */
	List<String[]> viewTypes(Plant.Device d) {
		List<String[]> l = new ArrayList<String[]>();
		l.add(new String[] { "ALL", "All variables" });
		l.add(new String[] { "MEASURES", "Measures" });
		if (hasKind(d, "OUTPUT", "SETPOINT", "DIGITAL"))
			l.add(new String[] { "CONTROL", "Inputs and outputs" });
		return l;
	}

	private static boolean hasKind(Plant.Device d, String... kinds) {
		for (Plant.Var v : d.vars)
			for (String k : kinds)
				if (v.kind.equals(k))
					return true;
		return false;
	}

	ConfigEndpoints.Reply handle(String method, String path, Map<String, List<String>> q, String body) throws IOException {
		String id = ClientEndpoints.first(q, "id");
		switch (path) {
			case "/services/scadas/scadaLayout.xml":
			case "/services/reports/reportLayout.xml": {
				boolean report = path.startsWith("/services/reports/");
				String s = id == null || !id.matches("[\\w .-]+") ? null : c.data((report ? "reports/" : "scadas/") + id + ".xml");
				if (s == null)
					return ClientEndpoints.xml(404, "<error>Not found</error>");
				return ClientEndpoints.ok(report ? c.reports.layout(s, q) : s);
			}
			case "/services/scadas/scadaState.xml":
				return scadaState(id);
			case "/services/scadas/forceVariables.xml":
			case "/services/devices/forceVariables.xml":
				force(body);
				return ClientEndpoints.ok("<forceVariables/>");
			case "/services/scadas/forceVariablesSetup.xml":
			case "/services/devices/forceVariablesSetup.xml":
				return ClientEndpoints.ok(forceSetup(id, ClientEndpoints.all(q, "var")));
			case "/services/devices/varsViewer.xml": {
				Plant.Device d = plant.device(id, ClientEndpoints.first(q, "deviceType"));
				if (d == null)
					return ClientEndpoints.xml(404, "<error>Not found</error>");
				return ClientEndpoints.ok(varsViewer(d, ClientEndpoints.first(q, "type"), ClientEndpoints.first(q, "kind")));
			}
			case "/services/devices/deviceState.xml": {
				Plant.Device d = plant.device(id);
				if (d == null)
					return ClientEndpoints.xml(404, "<error>Not found</error>");
				return ClientEndpoints.ok(deviceState(d, ClientEndpoints.first(q, "kind")));
			}
			case "/services/devices/varsSelection.xml":
				return varsSelection(q);
			case "/services/devices/readSetup.xml":
				return ClientEndpoints.ok(readSetup(id));
			case "/services/devices/writeSetup.xml":
				writeSetup(id, body);
				return ClientEndpoints.ok("<writeSetup/>");
			case "/services/devices/readFilter.xml":
				return ClientEndpoints.ok(readFilter(id));
			case "/services/values/resetValues.xml": {
				Matcher m = ID.matcher(body);
				while (m.find())
					plant.resetMaxMin(unesc(m.group(1)));
				return ClientEndpoints.ok("<resetValues/>");
			}
			case "/services/devices/statusTree.xml":
				return ClientEndpoints.ok(statusTree("ERRORS".equals(ClientEndpoints.first(q, "type")) ? "ERRORS" : "ALL",
						"VALUES".equals(ClientEndpoints.first(q, "info"))));
			case "/services/devices/devicesSelectionInfo.xml":
				return ClientEndpoints.ok(devicesSelectionInfo(q));
			case "/services/discriminators/getHourTypes.xml":
				return ClientEndpoints.ok(hourTypes(id));
			case "/services/logger/table.xml": {
				// The "Device information" button of a file device asks its header table.
				String var = ClientEndpoints.first(q, "var");
				String[] file = var != null && var.endsWith(".THEADER") ? c.engine.config().fileDevice(var.substring(0, var.length() - 8)) : null;
				return file != null ? ClientEndpoints.ok(Logger.headerTable(file)) : c.logger.handle(method, path, q, body);
			}
			default:
				return c.logger.handle(method, path, q, body);
		}
	}

	private static final Pattern ID = Pattern.compile("<id>([^<]*)</id>");
	private static final Pattern FORCE = Pattern.compile("<forceName>([^<]*)</forceName>\\s*<forceValue>([^<]*)</forceValue>");
	private static final Pattern VARIABLE = Pattern.compile("<variable>\\s*<id>([^<]*)</id>\\s*<value>([^<]*)</value>\\s*</variable>");

	static String unesc(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&").trim();
	}

	/** PUT forceVariables.xml: every forced value is kept and read back by the states. */
	private void force(String body) {
		Matcher m = FORCE.matcher(body);
		while (m.find())
			plant.force(unesc(m.group(1)), unesc(m.group(2)));
	}

	// ---------------------------------------------------------------- layout pieces (VarsLayoutSAX)

	static String font(int size, boolean bold, int rgb, String align) {
		return "<font><size>" + size + "</size><name>Dialog</name><style>" + (bold ? "BOLD" : "NORMAL") + "</style><horizontalAlign>" + align
				+ "</horizontalAlign><verticalAlign>CENTER</verticalAlign><color>" + Xml.bgr(rgb) + "</color></font>";
	}

	private static final String F = font(9, false, 0x000000, "LEFT");
	private static final String FB = font(9, true, 0x1F3A5F, "LEFT");
	private static final String FV = font(10, true, 0x0D47A1, "RIGHT");
	private static final String FR = font(9, false, 0x000000, "RIGHT");

	private static String label(int size, String text, String font) {
		return "<label><size>" + size + "</size>" + Xml.text(text) + font + "</label>";
	}

	private static String variable(String fullId, int decimals, String extra) {
		return "<variable><id>" + Xml.esc(fullId) + "</id><decimals>" + decimals + "</decimals><isSelectionable>T</isSelectionable>" + extra + "</variable>";
	}

	private static String button(String tag, int size, String text, String inner) {
		return "<" + tag + "><size>" + size + "</size><button>T</button>" + Xml.text(text) + F + inner + "</" + tag + ">";
	}

	private static String row(int size, String inner) {
		return "<horizontal><size>" + size + "</size>" + inner + "</horizontal>";
	}

	// ---------------------------------------------------------------- device view

	/**
	 * The monitor id of a device view, sent by varsViewer and deviceState alike (deviceState always
	 * asks type ALL, so the view type is not part of it): it changes when the variables or the filter do.
	 */
	private static String monitorId(Plant.Device d, String kind) {
		return d.id + "." + d.vars.size() + "." + (kind == null ? "ALL" : kind);
	}

	private String varsViewer(Plant.Device d, String type, String kind) {
		if (type == null || type.isEmpty())
			type = "ALL";
		if (kind != null)
			filters.computeIfAbsent(d.id, k -> new java.util.concurrent.ConcurrentHashMap<String, String>()).put("kind", kind);
		else
			filters.remove(d.id);
		StringBuilder sb = new StringBuilder("<varsViewer>");
		sb.append(Xml.el("id", monitorId(d, kind))).append(Xml.el("device", d.name)).append(Xml.el("type", type)).append("<checkIds>T</checkIds>");
		sb.append("<vertical><size>100</size>");
		// Status line: message, device name, date of the last change.
		sb.append(row(-7, "<status><size>100</size>" + font(9, true, 0x000000, "LEFT") + state(1, 0xC8E6C9, 0x1B5E20, "Communications ok")
				+ state(2, 0xFFCDD2, 0xB71C1C, "Communications error") + state(4, 0xFFF9C4, 0x795548, "Not initialised") + "</status>"));
		String only = kind;
		List<Plant.Var> analog = new ArrayList<Plant.Var>(), digital = new ArrayList<Plant.Var>(), outputs = new ArrayList<Plant.Var>(),
				setpoints = new ArrayList<Plant.Var>();
		for (Plant.Var v : d.vars) {
			if (only != null && !only.equals("ALL") && !only.equals(v.kind))
				continue;
			if (!v.view || v.kind.equals("PARAM") || v.kind.equals("PARKING") || v.kind.equals("FREEPLACES") || v.kind.equals("TEXT"))
				continue;
			if (v.kind.equals("OUTPUT"))
				outputs.add(v);
			else if (v.kind.equals("SETPOINT"))
				setpoints.add(v);
			else if (v.kind.equals("DIGITAL"))
				digital.add(v);
			else
				analog.add(v);
		}
		boolean measures = !type.equals("CONTROL"), control = !type.equals("MEASURES");
		// A parking place or display shows its own control, fed by deviceState (device.STATE, device.VALUE...).
		if (hasKind(d, "PARKING"))
			sb.append(row(-45, "<gap><size>35</size></gap><parkingSensor><size>30</size><id>PARK." + Xml.esc(d.id) + "</id><sensorName>" + Xml.esc(d.id)
					+ "</sensorName><maintainAspectRatio>T</maintainAspectRatio><busyTime>60</busyTime></parkingSensor>"));
		if (hasKind(d, "FREEPLACES"))
			sb.append(row(-25, "<gap><size>30</size></gap><parkingDisplay><size>40</size><id>DISPLAY." + Xml.esc(d.id) + "</id><displayName>" + Xml.esc(d.id)
					+ "</displayName><digits>3</digits><arrowType>LEFT</arrowType><digitColor>00FF00</digitColor><displayAnimation>F</displayAnimation></parkingDisplay>"));
		if (measures && !analog.isEmpty()) {
			sb.append("<box><size>").append(-(16 + 7 * analog.size())).append("</size>").append(FB).append(Xml.text("Measures")).append("<vertical><size>100</size>");
			sb.append(row(-6, label(5, "", F) + label(35, "Variable", FB) + label(20, "Value", font(9, true, 0x1F3A5F, "RIGHT")) + label(10, "", F)
					+ label(15, "Maximum", font(9, true, 0x1F3A5F, "RIGHT")) + label(15, "Minimum", font(9, true, 0x1F3A5F, "RIGHT"))));
			for (Plant.Var v : analog) {
				// Right-aligned under their right-aligned headers.
				String max = v.kind.equals("COUNTER") ? label(15, "", F) : value(15, d.id + "." + v.id + ".MAX", v.decimals, FR);
				String min = v.kind.equals("COUNTER") ? label(15, "", F) : value(15, d.id + "." + v.id + ".MIN", v.decimals, FR);
				sb.append(row(-7, "<check><size>5</size><id>" + Xml.esc(v.fullId()) + "</id>" + Xml.text("") + variable(v.fullId(), v.decimals, "")
						+ "</check>" + label(35, v.title, F) + value(20, v.fullId(), v.decimals, FV) + label(10, " " + v.units, F) + max + min));
			}
			sb.append("</vertical></box>");
			// A bar of the first analog variable, with its zones.
			Plant.Var first = analog.get(0);
			if (!first.kind.equals("COUNTER") && first.amp > 0)
				sb.append(row(-14, label(20, first.title, F) + bar(80, first)));
		}
		if (control && !digital.isEmpty()) {
			sb.append("<box><size>").append(-(12 + 7 * digital.size())).append("</size>").append(FB).append(Xml.text("Digital inputs"))
					.append("<vertical><size>100</size>");
			for (Plant.Var v : digital)
				sb.append(row(-7, label(40, v.title, F) + "<digitalValue><size>30</size>" + FV + variable(v.fullId(), 0, "") + "</digitalValue>"));
			sb.append("</vertical></box>");
		}
		if (control && (!outputs.isEmpty() || !setpoints.isEmpty())) {
			sb.append("<box><size>").append(-(12 + 8 * (outputs.size() + setpoints.size() + (outputs.isEmpty() ? 0 : 1)))).append("</size>").append(FB)
					.append(Xml.text("Outputs")).append("<vertical><size>100</size>");
			for (Plant.Var v : outputs)
				sb.append(row(-8, label(30, v.title, F) + "<digitalValue><size>20</size>" + FV + variable(v.fullId(), 0, "") + "</digitalValue>"
						+ forceButton(v, 1, "On", 25) + forceButton(v, 0, "Off", 25)));
			if (!outputs.isEmpty())
				sb.append(row(-8, label(30, outputs.get(0).title + " switch", F) + switchValue(outputs.get(0), 70)));
			for (Plant.Var v : setpoints)
				sb.append(row(-8, label(30, v.title, F) + value(20, v.fullId(), v.decimals, FV) + label(5, v.units, F)
						+ "<forceValues><size>45</size><id>FORCE." + Xml.esc(v.fullId()) + "</id><button>T</button>" + Xml.text("Change set point...") + F
						+ "<frameWidth>380</frameWidth><frameHeight>200</frameHeight>"
						+ variable(v.fullId(), v.decimals, "<type>USER</type>") + "</forceValues>"));
			sb.append("</vertical></box>");
		}
		// Buttons: graph, table and events of the device, reset max/min, setup and filter dialogs.
		StringBuilder vars = new StringBuilder();
		for (Plant.Var v : (analog.isEmpty() ? d.vars : analog).subList(0, Math.min(3, (analog.isEmpty() ? d.vars : analog).size())))
			vars.append(variable(v.fullId(), v.decimals, ""));
		sb.append(row(-9, button("showGraph", 16, "Graph", vars + "<period>-1</period>") + button("showTable", 16, "Table", vars + "<period>-1</period>")
				+ button("showDeviceEvents", 16, "Events", "<device>" + Xml.esc(d.id) + "</device>")
				+ "<resetMaxMin><size>18</size>" + Xml.text("Reset max/min") + F + "<device>" + Xml.esc(d.id) + "</device></resetMaxMin>"
				+ "<setupDialog><size>17</size><id>SETUP." + Xml.esc(d.id) + "</id>" + Xml.text("Setup...") + F
				+ "<frameWidth>420</frameWidth><frameHeight>300</frameHeight><parameter><id>device</id><value>" + Xml.esc(d.id) + "</value></parameter></setupDialog>"
				+ "<filterDialog><size>17</size><id>FILTER." + Xml.esc(d.id) + "</id>" + Xml.text("Filter...") + F
				+ "<frameWidth>360</frameWidth><frameHeight>220</frameHeight><parameter><id>device</id><value>" + Xml.esc(d.id) + "</value></parameter></filterDialog>"));
		sb.append("<gap><size>100</size></gap></vertical></varsViewer>");
		return sb.toString();
	}

	private static String state(int value, int back, int text, String msg) {
		return "<state><value>" + value + "</value><backgroundColor>" + Xml.bgr(back) + "</backgroundColor><textColor>" + Xml.bgr(text) + "</textColor>"
				+ Xml.text(msg) + "</state>";
	}

	private static String value(int size, String fullId, int decimals, String font) {
		return "<value><size>" + size + "</size>" + font + variable(fullId, decimals, "") + "</value>";
	}

	private static String forceButton(Plant.Var v, int value, String text, int size) {
		return "<forceValues><size>" + size + "</size><id>FORCE." + Xml.esc(v.fullId()) + "." + value + "</id><button>T</button>" + Xml.text(text) + F
				+ "<variable><id>" + Xml.esc(v.fullId()) + "</id><value>" + value + "</value><decimals>0</decimals></variable></forceValues>";
	}

	/** A conditional value of an output: its state, and a click on it forces the other state. */
	private static String switchValue(Plant.Var v, int size) {
		StringBuilder sb = new StringBuilder("<valueCondition><size>" + size + "</size>");
		for (int on = 1; on >= 0; on--)
			sb.append("<condition><variable><id>").append(Xml.esc(v.fullId())).append("</id><decimals>0</decimals></variable><begin>").append(on)
					.append("</begin><end>").append(on).append("</end>").append(Xml.text(on == 1 ? "On - click to switch off" : "Off - click to switch on"))
					.append(font(9, true, on == 1 ? 0x2E7D32 : 0x757575, "CENTER")).append("<forceValues><variable><id>").append(Xml.esc(v.fullId()))
					.append("</id><value>").append(1 - on).append("</value><decimals>0</decimals></variable></forceValues></condition>");
		return sb.append("</valueCondition>").toString();
	}

	private static String bar(int size, Plant.Var v) {
		double lo = v.base - 1.5 * v.amp, hi = v.base + 1.5 * v.amp;
		return "<bar><size>" + size + "</size><orientation>HORIZONTAL</orientation><margin>2</margin><type>NORMAL</type>" + F
				+ "<variable><id>" + Xml.esc(v.fullId()) + "</id><decimals>" + v.decimals + "</decimals></variable>"
				+ zone(lo, v.base + 0.8 * v.amp, 0x43A047) + zone(v.base + 0.8 * v.amp, hi, 0xE53935) + "</bar>";
	}

	private static String zone(double begin, double end, int rgb) {
		return "<zone><barColor>" + Xml.bgr(rgb) + "</barColor><backColor>" + Xml.bgr(0xEEEEEE) + "</backColor><textColor>000000</textColor><begin>"
				+ num(begin) + "</begin><end>" + num(end) + "</end></zone>";
	}

	static String num(double x) {
		return String.format(java.util.Locale.ROOT, "%.3f", x);
	}

	/** deviceState.xml: every variable, its max/min, the forced keys of the device, STATUS and VDTTM. */
	private String deviceState(Plant.Device d, String kind) {
		StringBuilder sb = new StringBuilder("<deviceState>");
		sb.append(Xml.el("id", monitorId(d, kind))).append(Xml.el("device", d.id));
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Plant.Var v : d.vars) {
			values.put(v.fullId(), plant.text(v));
			if (v.kind.equals("ANALOG") && v.view) {
				values.put(v.fullId() + ".MAX", plant.format(v, plant.maxMin(v, true)));
				values.put(v.fullId() + ".MIN", plant.format(v, plant.maxMin(v, false)));
			}
		}
		Map<String, String> forced = plant.forcedOf(d.id);
		for (Map.Entry<String, String> e : forced.entrySet())
			values.putIfAbsent(e.getKey(), e.getValue());
		if (d.type.equals("PARKINGSENSOR"))
			values.putAll(parkingDefaults(d, forced));
		long now = System.currentTimeMillis();
		values.put(d.id + ".STATUS", communicates(d.id, now / 1000L) ? "1" : "2");
		// Date of the last reading, shown as it is by the status line.
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss 'UTC'");
		f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		values.put(d.id + ".VDTTM", f.format(new java.util.Date(now - now % 5000)));
		for (Map.Entry<String, String> e : values.entrySet())
			sb.append("<variable>").append(Xml.el("id", e.getKey())).append(Xml.text(e.getValue())).append("</variable>");
		return sb.append("</deviceState>").toString();
	}

	// ---------------------------------------------------------------- dialogs

	/** The monitor id must equal the one of the view, else the deviceState answer reloads it: rebuild it from the device. */
	private String forceSetup(String id, List<String> vars) {
		StringBuilder sb = new StringBuilder("<forceVariablesSetup><id>FORCESETUP</id><vertical><size>100</size>");
		for (String v : vars) {
			Plant.Var var = plant.var(v);
			String title = var == null ? v : var.title + (var.units.isEmpty() ? "" : " (" + var.units + ")");
			String current = var == null ? (plant.forcedText(v) == null ? "0" : plant.forcedText(v)) : plant.text(var);
			sb.append(row(-9, label(55, title, F) + "<edit><size>45</size><id>" + Xml.esc(v) + "</id><type>NUMERIC</type><minValue>-99999</minValue><maxValue>99999</maxValue><decimals>2</decimals>" + Xml.text(current) + F
					+ "<variable><id>" + Xml.esc(v) + "</id></variable></edit>"));
		}
		return sb.append("<gap><size>100</size></gap></vertical></forceVariablesSetup>").toString();
	}

	private ConfigEndpoints.Reply varsSelection(Map<String, List<String>> q) {
		String id = ClientEndpoints.first(q, "id");
		String type = ClientEndpoints.first(q, "type");
		Plant.Device d = plant.device(id);
		if (d == null)
			return ClientEndpoints.xml(404, "<error>Not found</error>");
		StringBuilder sb = new StringBuilder("<varsSelection>");
		sb.append(Xml.el("id", "SELECT." + d.id + "." + type)).append(Xml.el("device", d.name)).append(Xml.el("type", type == null ? "" : type));
		sb.append("<vertical><size>100</size>");
		if ("MAXMIN".equals(type)) {
			sb.append(row(-8, label(100, "Variables whose maximum and minimum are reset", FB)));
			for (Plant.Var v : d.vars)
				if (v.kind.equals("ANALOG") && v.view)
					sb.append(row(-7, check(v.fullId() + ".MAX", v.title + " - maximum", false) + check(v.fullId() + ".MIN", v.title + " - minimum", false)));
		} else if ("SEARCH".equals(type)) {
			// The server-defined toolbar button: a period and the energy counters to list.
			long now = System.currentTimeMillis() / 1000L;
			sb.append(row(-8, label(30, "From", F) + "<dateSelectionControl><size>70</size><id>begin</id><hasDate>T</hasDate><hasTime>T</hasTime>"
					+ "<date>" + Xml.date(now - 7 * 86400L) + "</date>" + F + "<variable><id>begin</id></variable></dateSelectionControl>"));
			sb.append(row(-8, label(30, "To", F) + "<dateSelectionControl><size>70</size><id>end</id><hasDate>T</hasDate><hasTime>T</hasTime>"
					+ "<date>" + Xml.date(now) + "</date>" + F + "<variable><id>end</id></variable></dateSelectionControl>"));
			for (Plant.Device dev : plant.devices.values())
				for (Plant.Var v : dev.vars)
					if (v.kind.equals("COUNTER"))
						sb.append(row(-7, check(v.fullId(), dev.name + " - " + v.title, false)));
		} else {
			sb.append(row(-8, label(100, d.name + ": variables", FB)));
			// Nothing is checked: the dialog only answers when the user changed something.
			for (Plant.Var v : d.vars)
				sb.append(row(-7, check(v.fullId(), v.title + (v.units.isEmpty() ? "" : " (" + v.units + ")"), false)));
		}
		sb.append("<gap><size>100</size></gap></vertical></varsSelection>");
		return ClientEndpoints.ok(sb.toString());
	}

	private static String check(String id, String text, boolean checked) {
		return "<check><size>" + (text.length() > 0 ? 50 : 5) + "</size><id>" + Xml.esc(id) + "</id>" + Xml.text(text) + F + "<state>"
				+ (checked ? "CHECKED" : "UNCHECKED") + "</state><variable><id>" + Xml.esc(id) + "</id></variable></check>";
	}

	/** readSetup.xml?id=SETUP.dev: the device's setup, with the values kept by writeSetup. */
	private String readSetup(String id) {
		String dev = id != null && id.startsWith("SETUP.") ? id.substring(6) : id;
		Map<String, String> s = plant.setup(dev == null ? "" : dev);
		StringBuilder sb = new StringBuilder("<readSetup><id>" + Xml.esc(id) + "</id><vertical><size>100</size>");
		sb.append(row(-9, label(45, "Description", F) + "<edit><size>55</size><id>description</id><type>TEXT</type><limitText>64</limitText>"
				+ Xml.text(s.getOrDefault("description", dev == null ? "" : plant.device(dev) == null ? dev : plant.device(dev).description)) + F + "</edit>"));
		sb.append(row(-9, label(45, "Recording period (s)", F) + "<edit><size>55</size><id>period</id><type>NUMERIC</type><minValue>1</minValue><maxValue>86400</maxValue>"
				+ Xml.text(s.getOrDefault("period", "600")) + F + "</edit>"));
		sb.append(row(-9, label(45, "Tariff", F) + "<comboBox><size>55</size><id>tariff</id>" + F
				+ option("T1", "Tariff 1", s.getOrDefault("tariff", "T1")) + option("T2", "Tariff 2", s.getOrDefault("tariff", "T1"))
				+ option("T3", "Tariff 3", s.getOrDefault("tariff", "T1")) + "</comboBox>"));
		sb.append(row(-9, "<check><size>100</size><id>alarms</id>" + Xml.text("Alarms enabled") + F + "<state>"
				+ ("F".equals(s.get("alarms")) ? "UNCHECKED" : "CHECKED") + "</state></check>"));
		return sb.append("<gap><size>100</size></gap></vertical></readSetup>").toString();
	}

	private static String option(String id, String text, String selected) {
		return "<option><value>" + Xml.esc(id) + "</value>" + Xml.text(text) + "<selected>" + Xml.bool(id.equals(selected)) + "</selected></option>";
	}

	/** PUT writeSetup.xml: &lt;writeSetup&gt;&lt;variable&gt;&lt;id/&gt;&lt;value/&gt;... kept for readSetup. */
	private void writeSetup(String id, String body) {
		String dev = id != null && id.startsWith("SETUP.") ? id.substring(6) : id;
		Map<String, String> s = plant.setup(dev == null ? "" : dev);
		boolean alarms = false;
		Matcher m = VARIABLE.matcher(body);
		while (m.find()) {
			String k = unesc(m.group(1));
			s.put(k, unesc(m.group(2)));
			alarms |= k.equals("alarms");
		}
		// An unchecked check box sends nothing.
		if (!alarms)
			s.put("alarms", "F");
	}

	/** readFilter.xml?id=FILTER.dev: which kind of variables the device view shows. */
	private String readFilter(String id) {
		String dev = id != null && id.startsWith("FILTER.") ? id.substring(7) : id;
		Map<String, String> f = filters.computeIfAbsent(dev == null ? "" : dev, k -> new java.util.concurrent.ConcurrentHashMap<String, String>());
		String kind = f.getOrDefault("kind", "ALL");
		return "<readFilter><id>" + Xml.esc(id) + "</id><vertical><size>100</size>" + row(-9, label(40, "Show", F) + "<comboBox><size>60</size><id>kind</id>"
				+ F + option("ALL", "All variables", kind) + option("ANALOG", "Analog measures", kind) + option("COUNTER", "Counters", kind)
				+ option("DIGITAL", "Digital inputs", kind) + option("OUTPUT", "Outputs", kind) + "</comboBox>")
				+ "<gap><size>100</size></gap></vertical></readFilter>";
	}

	// ---------------------------------------------------------------- SCADA state

	/** The live state of a screen: each control whose id names a variable (device.var, optionally #n) gets its value. */
	private ConfigEndpoints.Reply scadaState(String name) throws IOException {
		if (name == null || !name.matches("[\\w .-]+"))
			return ClientEndpoints.xml(404, "<error>Not found</error>");
		File f = new File(c.dataDir, "scadas/" + name + ".xml");
		if (!f.isFile())
			return ClientEndpoints.xml(404, "<error>Not found</error>");
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element root = doc.getDocumentElement();
		StringBuilder sb = new StringBuilder("<scadaState>");
		sb.append(Xml.el("id", childText(root, "id"))).append(Xml.el("name", name));
		for (Element page : Plant.children(root)) {
			if (!page.getTagName().equals("page"))
				continue;
			for (Element ctl : Plant.children(page))
				sb.append(controlState(ctl));
		}
		return ClientEndpoints.ok(c.fill(sb.append("</scadaState>").toString()));
	}

	private String controlState(Element ctl) {
		String tag = ctl.getTagName();
		String id = childText(ctl, "id");
		if (id == null)
			return "";
		String varId = id.contains("#") ? id.substring(0, id.indexOf('#')) : id;
		Plant.Var v = plant.var(varId);
		StringBuilder sb = new StringBuilder("<control>").append(Xml.el("id", id));
		switch (tag) {
			case "formule":
				if (v == null)
					return "";
				sb.append(Xml.el("value", num(plant.value(v))));
				break;
			case "date":
				sb.append(Xml.el("date", Xml.date(System.currentTimeMillis() / 1000L)));
				break;
			case "conditioned":
				if (v == null)
					return "";
				sb.append(Xml.el("conditionId", plant.value(v) > 0.5 ? "ON" : "OFF"));
				break;
			case "floodFill":
				if (v == null)
					return "";
				sb.append("<background><type>SOLID</type><color>").append(Xml.bgr(plant.value(v) > 0.5 ? 0x43A047 : 0xBDBDBD)).append("</color></background>");
				break;
			case "dynamicImage":
				if (v == null)
					return "";
				sb.append("<image><image64>").append(Xml.picture(48, 48, plant.value(v) > 0.5 ? 0xF9A825 : 0x616161, plant.value(v) > 0.5 ? "ON" : "OFF"))
						.append("</image64></image>");
				break;
			case "bar":
			case "scadaGraph":
				for (Element var : Plant.children(ctl)) {
					String vid = var.getTagName().equals("variable") ? childText(var, "id") : null;
					Plant.Var pv = plant.var(vid);
					if (pv != null)
						sb.append("<variable>").append(Xml.el("id", vid)).append(Xml.el("value", num(plant.value(pv)))).append("</variable>");
				}
				break;
			case "parkingSensor": {
				String sensor = childText(ctl, "sensorName");
				Plant.Device d = plant.device(sensor);
				if (d == null)
					return "";
				String[] types = { "NORMAL", "HANDY", "EV", "FAMILY" }, conf = { "NORMAL", "RESERVED", "FORBIDDEN" };
				int type = (int) value(d, "TYPE"), confState = (int) value(d, "CONFSTATE");
				boolean busy = value(d, "STATE") > 1.5;
				sb.append(Xml.el("state", busy ? "BUSY" : "FREE")).append(Xml.el("type", types[Math.max(0, Math.min(3, type))]))
						.append(Xml.el("confState", conf[Math.max(0, Math.min(2, confState))]))
						.append(Xml.el("busyTime", busy ? (int) value(d, "BUSYTIME") : 0)).append(Xml.el("alarmTime", (int) value(d, "OCCUP_ALARM")))
						.append(Xml.el("alarm", "F")).append(Xml.el("handicapped", Xml.bool(type == 1)));
				// The forced steal, reserve and alarm keys go back as the sensor's variables.
				Map<String, String> forced = plant.forcedOf(d.id);
				for (Map.Entry<String, String> e : forced.entrySet())
					try {
						sb.append("<variable>").append(Xml.el("id", e.getKey())).append(Xml.el("value", num(Double.parseDouble(e.getValue()))))
								.append("</variable>");
					} catch (NumberFormatException ex) {
						// only numbers are sent back
					}
				for (Map.Entry<String, String> e : parkingDefaults(d, forced).entrySet())
					sb.append("<variable>").append(Xml.el("id", e.getKey())).append(Xml.el("value", e.getValue())).append("</variable>");
				break;
			}
			case "parkingDisplay": {
				String display = childText(ctl, "displayName");
				Plant.Device d = plant.device(display);
				if (d == null)
					return "";
				sb.append(Xml.el("value", (int) value(d, "VALUE"))).append(Xml.el("state", 1));
				break;
			}
			default:
				return "";
		}
		return sb.append("</control>").toString();
	}

	/** A reserve not set yet goes from the next hour for a day, a steal not set yet from now: their dialogs start there. */
	private static Map<String, String> parkingDefaults(Plant.Device d, Map<String, String> forced) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		java.util.Calendar now = java.util.Calendar.getInstance();
		java.util.Calendar from = (java.util.Calendar) now.clone();
		from.set(java.util.Calendar.MINUTE, 0);
		from.set(java.util.Calendar.SECOND, 0);
		from.add(java.util.Calendar.HOUR_OF_DAY, 1);
		java.util.Calendar to = (java.util.Calendar) from.clone();
		to.add(java.util.Calendar.DAY_OF_MONTH, 1);
		for (Object[] end : new Object[][] { { "RESERVE_BEGIN_", from }, { "RESERVE_END_", to }, { "STEAL_", now } }) {
			java.util.Calendar c = (java.util.Calendar) end[1];
			int[] fieldValues = { c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH),
					c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE) };
			String[] fields = { "YEAR", "MONTH", "DAY", "HOUR", "MINUTE" };
			for (int i = 0; i < fields.length; i++) {
				String key = d.id + "." + end[0] + fields[i];
				if (!forced.containsKey(key))
					values.put(key, String.valueOf(fieldValues[i]));
			}
		}
		return values;
	}

	/** The value of a variable of a device, or the number forced under its id, or 0. */
	private double value(Plant.Device d, String var) {
		Plant.Var v = d.var(var);
		if (v != null)
			return plant.value(v);
		try {
			String f = plant.forcedText(d.id + "." + var);
			return f == null ? 0 : Double.parseDouble(f);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String childText(Element e, String name) {
		for (Element c : Plant.children(e))
			if (c.getTagName().equals(name))
				return c.getTextContent().trim();
		return null;
	}

	// ---------------------------------------------------------------- status tree and pickers

	/**
	 * statusTree.xml[?type=ALL|ERRORS]: every device, or only those without communication. The state
	 * poll (info=VALUES) is read only for the root devices whose image was not declared in it, so it
	 * carries the tree's id and root alone; the ERRORS tree's id names its devices, so it reloads when they change.
	 */
	private String statusTree(String type, boolean values) {
		List<Plant.Device> all;
		synchronized (plant) {
			all = new ArrayList<Plant.Device>(plant.devices.values());
		}
		long now = System.currentTimeMillis() / 1000L;
		StringBuilder treeId = new StringBuilder("TREE." + plant.devices.size() + "." + type);
		for (Plant.Device d : all)
			if (type.equals("ERRORS") && !communicates(d.id, now))
				treeId.append('.').append(d.id);
		StringBuilder sb = new StringBuilder("<statusTree>");
		sb.append(Xml.el("id", treeId)).append(Xml.el("type", type));
		if (!values) {
			sb.append("<views><view><id>ALL</id><image64>").append(Xml.picture(16, 16, 0x546E7A, "A")).append("</image64>")
					.append(Xml.text("All devices")).append("</view><view><id>ERRORS</id><image64>").append(Xml.picture(16, 16, 0xE53935, "E"))
					.append("</image64>").append(Xml.text("Devices without communication")).append("</view></views>");
			sb.append("<image><imageId>ok</imageId><image64>").append(Xml.picture(16, 16, 0x43A047, "")).append("</image64></image>");
			sb.append("<image><imageId>error</imageId><image64>").append(Xml.picture(16, 16, 0xE53935, "")).append("</image64></image>");
			sb.append("<image><imageId>group</imageId><image64>").append(Xml.picture(16, 16, 0x546E7A, "")).append("</image64></image>");
			sb.append("<devices>");
			for (Plant.Device d : all) {
				boolean ok = communicates(d.id, now);
				sb.append("<device>").append(Xml.el("id", d.id)).append("<enabled>T</enabled><visible>T</visible><canMonitor>T</canMonitor>")
						.append(Xml.el("type", d.type)).append(Xml.el("name", d.name)).append("<complexName>").append(Xml.text(d.name + " (" + d.type + ")"))
						.append("</complexName><info>").append(Xml.el("imageId", ok ? "ok" : "error"))
						.append(Xml.text(ok ? "Communications ok" : "Communications error")).append(Xml.text(d.description)).append("</info></device>");
			}
			sb.append("</devices>");
		}
		sb.append("<root>");
		for (Map.Entry<String, List<String>> g : plant.groups.entrySet()) {
			sb.append("<device><imageId>group</imageId>").append(Xml.text(g.getKey()));
			for (String id : g.getValue())
				if (type.equals("ALL") || !communicates(id, now))
					sb.append("<device>").append(Xml.el("id", id)).append(Xml.el("imageId", communicates(id, now) ? "ok" : "error")).append("</device>");
			sb.append("</device>");
		}
		for (Plant.Device d : all)
			if (d.generic && d.group.isEmpty())
				sb.append("<device>").append(Xml.el("id", d.id)).append("<imageId>ok</imageId></device>");
		return sb.append("</root></statusTree>").toString();
	}

	/** The quality analyzer loses its communications one minute in five; the other devices never do. */
	static boolean communicates(String device, long now) {
		return !device.equals("QNA1") || (now / 60) % 5 != 0;
	}

	/** The logger type of the wave photo: the configuration program opens a multigraph for a type ending in _MULTIGRAPH. */
	private static final String WAVE_PHOTO = "GFO_MULTIGRAPH";

	private String devicesSelectionInfo(Map<String, List<String>> q) {
		List<String> types = new ArrayList<String>(ClientEndpoints.all(q, "type"));
		if (types.isEmpty())
			types.add("GRAPH");
		List<String> ids = ClientEndpoints.all(q, "id");
		List<String> deviceTypes = ClientEndpoints.all(q, "deviceType");
		List<Plant.Device> list = new ArrayList<Plant.Device>();
		for (String id : ids)
			if (plant.device(id) != null)
				list.add(plant.device(id));
		synchronized (plant) {
			for (Plant.Device d : plant.devices.values())
				if (!list.contains(d) && (deviceTypes.isEmpty() || deviceTypes.contains(d.type)))
					list.add(d);
		}
		// The expression wizard of the calculated variables leaves out the virtual (calculated) ones.
		if ("F".equals(ClientEndpoints.first(q, "includeVirtuals")))
			list.removeIf(d -> d.type.equals("CALCULATED"));
		// Graphs of a device with waveforms also offer its wave photo (a multigraph of all of them).
		boolean photos = false;
		StringBuilder sb = new StringBuilder("<devicesSelectionInfo><devices>");
		for (Plant.Device d : list) {
			boolean waves = types.contains("GRAPH") && hasKind(d, "WAVE");
			photos |= waves;
			sb.append("<device>").append(Xml.el("id", d.id)).append(Xml.el("guid", "GUID-" + d.id))
					.append(Xml.el("dateBegin", Xml.date(plant.historyStart))).append(Xml.el("dateEnd", Xml.date(System.currentTimeMillis() / 1000L)))
					.append("<discriminable>T</discriminable><defaultDiscriminator></defaultDiscriminator><event>T</event><forced>T</forced>")
					.append("<scada>T</scada><report>T</report><enabled>T</enabled><visible>T</visible><canSelect>T</canSelect>")
					.append(Xml.el("type", d.type)).append("<logger>");
			for (String t : types)
				sb.append("<").append(t).append(">T</").append(t).append(">");
			if (waves) {
				sb.append("<").append(WAVE_PHOTO).append(">T</").append(WAVE_PHOTO).append("></logger><directVars>");
				for (Plant.Var v : d.vars)
					if (v.kind.equals("WAVE"))
						sb.append(Xml.el(WAVE_PHOTO, v.fullId()));
				sb.append("</directVars>");
			} else {
				sb.append("</logger>");
			}
			sb.append(Xml.text(d.name)).append("</device>");
		}
		sb.append("</devices><root>");
		for (Map.Entry<String, List<String>> g : plant.groups.entrySet()) {
			StringBuilder group = new StringBuilder();
			for (String id : g.getValue())
				if (list.contains(plant.device(id)))
					group.append("<device>").append(Xml.el("id", id)).append("</device>");
			// A group with none of the listed devices (say, no file device) is left out.
			if (group.length() > 0)
				sb.append("<group>").append(Xml.el("name", g.getKey())).append(group).append("</group>");
		}
		for (Plant.Device d : list)
			if (d.generic && d.group.isEmpty())
				sb.append("<device>").append(Xml.el("id", d.id)).append("</device>");
		sb.append("</root><discriminators><discriminator><id>TARIFF</id><hour>P1</hour><hour>P2</hour><hour>P3</hour></discriminator></discriminators><loggers>");
		for (String t : types)
			sb.append("<logger>").append(Xml.el("type", t)).append("<allowDiscriminator>T</allowDiscriminator>").append(Xml.text(t)).append("</logger>");
		if (photos)
			sb.append("<logger>").append(Xml.el("type", WAVE_PHOTO)).append("<allowDiscriminator>F</allowDiscriminator>").append(Xml.text("Wave photo"))
					.append("</logger>");
		return sb.append("</loggers></devicesSelectionInfo>").toString();
	}

	private String hourTypes(String id) {
		return "<discriminators><discriminator>" + Xml.el("id", id == null ? "TARIFF" : id) + "<hourTypes>"
				+ "<hourType><id>P1</id><prefix>P1.</prefix></hourType><hourType><id>P2</id><prefix>P2.</prefix></hourType>"
				+ "<hourType><id>P3</id><prefix>P3.</prefix></hourType></hourTypes></discriminator></discriminators>";
	}
}
