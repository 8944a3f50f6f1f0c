/*
 * Part of the engine stand-in (not the monitoring engine): the logger of the simulated plant.
 * Graphs, tables, records, variable information and the historic events tables are computed for
 * any requested variables and period from the simulated values (nothing is stored or canned).
 */
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Logger {

	private static final int[] COLOURS = { 0x1565C0, 0xC62828, 0x2E7D32, 0xEF6C00, 0x6A1B9A, 0x00838F, 0x4E342E, 0xAD1457 };
	private static final long[] PERIODS = { 60, 300, 600, 900, 1800, 3600, 7200, 21600, 43200, 86400, 604800 };

	private final Plant plant;
	private final Events events;

	Logger(Plant plant, Events events) {
		this.plant = plant;
		this.events = events;
	}

	ConfigEndpoints.Reply handle(String method, String path, Map<String, List<String>> q, String body) {
		switch (path) {
			case "/services/logger/graph.xml":
				return ClientEndpoints.ok(graph(q));
			case "/services/logger/table.xml":
				return ClientEndpoints.ok(table(q));
			case "/services/user/varInfo.xml":
				return ClientEndpoints.ok(varInfo(q));
			case "/services/user/records.xml":
				return ClientEndpoints.ok(records(q));
			case "/services/events/table.xml":
			case "/services/devices/eventsTable.xml":
				return ClientEndpoints.ok(eventsTable(q, path.startsWith("/services/devices/")));
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- period and values

	/** The requested period [begin, end) in seconds, and the sampling period. */
	static final class Span {
		long begin, end, period;
		String groupBy;
	}

	static long spanOf(String groupBy) {
		if (groupBy == null)
			return 7 * 86400L;
		switch (groupBy) {
			case "DAY": return 86400L;
			case "MONTH": return 31 * 86400L;
			case "QUARTER": return 92 * 86400L;
			case "YEAR": return 365 * 86400L;
			case "HOUR": return 3600L;
			default: return 7 * 86400L;
		}
	}

	Span span(Map<String, List<String>> q) {
		Span s = new Span();
		long now = System.currentTimeMillis() / 1000L;
		s.groupBy = ClientEndpoints.first(q, "groupBy");
		long length = spanOf(s.groupBy);
		// The period dialog's dates come after the ones its button carries: the last one counts.
		s.begin = Xml.parseDate(last(q, "begin"), Long.MIN_VALUE);
		s.end = Xml.parseDate(last(q, "end"), Long.MIN_VALUE);
		if (s.end == Long.MIN_VALUE)
			s.end = s.begin == Long.MIN_VALUE ? now : Math.min(now, s.begin + length);
		if (s.begin == Long.MIN_VALUE || s.begin >= s.end)
			s.begin = s.end - length;
		s.begin = Math.max(s.begin, plant.historyStart);
		if (s.end <= s.begin)
			s.end = s.begin + 60;
		String p = ClientEndpoints.first(q, "period");
		long period = 0;
		if (p != null) {
			try {
				period = Long.parseLong(p.trim());
			} catch (NumberFormatException e) {
				period = p.equals("FILE") || p.equals("ALL") ? 600 : 0;
			}
		}
		if (period == -2)
			period = s.end - s.begin;	// one value for the whole period
		if (period <= 0) {
			period = PERIODS[PERIODS.length - 1];
			for (long x : PERIODS)
				if ((s.end - s.begin) / x <= 400) {
					period = x;
					break;
				}
		}
		s.period = period;
		return s;
	}

	private static String last(Map<String, List<String>> q, String name) {
		List<String> l = ClientEndpoints.all(q, name);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** The variable of an id, also for hour-type prefixed ids (P1.dev.var) and max/min ids (dev.var.MAX). */
	Plant.Var var(String id) {
		if (id == null)
			return null;
		Plant.Var v = plant.var(id);
		if (v == null && (id.endsWith(".MAX") || id.endsWith(".MIN")))
			v = plant.var(id.substring(0, id.length() - 4));
		if (v == null && id.matches("P\\d\\..+"))
			v = var(id.substring(3));
		// A device of the configuration program that no view asked for yet gets its generic variables.
		int dot = id.lastIndexOf('.');
		if (v == null && dot > 0 && id.indexOf('.') == dot && plant.device(id.substring(0, dot)) != null)
			v = plant.var(id);
		return v;
	}

	/** The logged value of an interval: the average (a counter gives its increase). */
	double logged(Plant.Var v, String id, long t, long period) {
		if (v.kind.equals("COUNTER"))
			return plant.simulated(v, t + period) - plant.simulated(v, t);
		int n = (int) Math.min(12, Math.max(1, period / 60));
		double sum = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			double x = plant.simulated(v, t + (i + 0.5) * period / n);
			sum += x;
			max = Math.max(max, x);
			min = Math.min(min, x);
		}
		if (id.endsWith(".MAX"))
			return max;
		if (id.endsWith(".MIN"))
			return min;
		return sum / n;
	}

	private String title(Plant.Var v, String id, Map<String, List<String>> q) {
		String label = ClientEndpoints.first(q, id);
		if (label != null && !label.isEmpty() && !label.equals("T"))
			return label;
		if (v == null)
			return id;
		// With variables of several devices the device name tells them apart.
		String device = "";
		List<String> ids = new ArrayList<String>(ClientEndpoints.all(q, "var"));
		for (Map.Entry<String, List<String>> e : q.entrySet())
			if (e.getValue().contains("T"))
				ids.add(e.getKey());
		for (String other : ids) {
			Plant.Var o = var(other);
			if (o != null && !o.device.equals(v.device))
				device = plant.device(v.device).name + " - ";
		}
		return device + v.title + (id.endsWith(".MAX") ? " (max)" : id.endsWith(".MIN") ? " (min)" : "");
	}

	// ---------------------------------------------------------------- graph.xml

	private String graph(Map<String, List<String>> q) {
		Span s = span(q);
		List<String> vars = new ArrayList<String>(ClientEndpoints.all(q, "var"));
		vars.removeIf(String::isEmpty);	// annotation zones send an empty var=
		boolean multi = "T".equals(ClientEndpoints.first(q, "multi"));
		if (!multi)
			return graphOf(q, s, vars);
		boolean waves = !vars.isEmpty();
		for (String v : vars)
			waves &= var(v) != null && var(v).kind.equals("WAVE");
		if (waves)
			return wavePhoto(q, s, vars);
		// One graph per variable under a multiGraph root.
		StringBuilder sb = new StringBuilder("<multiGraph><type>VARIABLES</type>").append("<title>").append(Xml.text("Variables")).append("</title>");
		sb.append(toolbar(q, s));
		for (String v : vars) {
			List<String> one = new ArrayList<String>();
			one.add(v);
			sb.append(graphOf(q, s, one));
		}
		return sb.append("</multiGraph>").toString();
	}

	/**
	 * The wave photo (type GFO) of waveform variables: at the end of the period, one graph per unit
	 * (voltages, currents), two cycles of 50 Hz over x in ms, each phase 120 degrees apart with some
	 * 5th and 7th harmonic. The subsets name no device, so the client takes it from their ids.
	 */
	private String wavePhoto(Map<String, List<String>> q, Span s, List<String> vars) {
		Map<String, List<String>> byUnit = new LinkedHashMap<String, List<String>>();
		for (String id : vars)
			byUnit.computeIfAbsent(var(id).units, k -> new ArrayList<String>()).add(id);
		StringBuilder sb = new StringBuilder("<multiGraph><type>GFO</type>").append(infos(q)).append("<title>")
				.append(Xml.text("Waveforms " + new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date(s.end * 1000L))))
				.append("</title>");
		sb.append(toolbar(q, s));
		for (Map.Entry<String, List<String>> unit : byUnit.entrySet()) {
			boolean current = unit.getKey().equals("A");
			sb.append("<graph><title>").append(Xml.text(current ? "Currents" : unit.getKey().equals("V") ? "Voltages" : unit.getKey())).append("</title>")
					.append("<type>GFO</type><tableAllowed>F</tableAllowed>")
					.append("<graphInfo><hasZoom>T</hasZoom><hasPan>T</hasPan><hasTooltip>T</hasTooltip><hasMagnifyingGlass>T</hasMagnifyingGlass><hasTitle>T</hasTitle></graphInfo>")
					.append("<zone><type>SUBSET</type><graphInfo><hasLegends>T</hasLegends><hasTexts>T</hasTexts></graphInfo>")
					.append("<axis><xInfo><type>DOUBLE</type><title>ms</title><min>0</min><max>40</max></xInfo><yInfo><type>DOUBLE</type><title>")
					.append(Xml.text(unit.getKey())).append("</title></yInfo>");
			int colour = 0;
			for (String id : unit.getValue()) {
				Plant.Var v = var(id);
				int phase = Math.max(0, id.charAt(id.length() - 1) - '1');
				double peak = Math.sqrt(2) * plant.simulated(v, s.end);
				sb.append("<subset>").append(Xml.el("id", id)).append("<title>").append(Xml.text(v.title)).append("</title>")
						.append("<xDecimals>2</xDecimals>").append(Xml.el("yDecimals", v.decimals))
						.append("<graphInfo><type>LINE</type>").append(Xml.el("color", Xml.bgr(COLOURS[colour++ % COLOURS.length])))
						.append("<style>SOLID</style><width>1</width></graphInfo><legend><type>AVE</type><textPosition>RIGHT</textPosition></legend>");
				for (double ms = 0; ms <= 40; ms += 0.25) {
					double a = 2 * Math.PI * 50 * ms / 1000 - phase * 2 * Math.PI / 3 - (current ? Math.PI / 7 : 0);
					double y = peak * (Math.sin(a) + (current ? 0.08 : 0.03) * Math.sin(5 * a) + (current ? 0.05 : 0.02) * Math.sin(7 * a));
					sb.append("<value>").append(Xml.el("x", Views.num(ms))).append(Xml.el("y", Views.num(y))).append("</value>");
				}
				sb.append("</subset>");
			}
			sb.append("</axis></zone></graph>");
		}
		return sb.append("</multiGraph>").toString();
	}

	private String graphOf(Map<String, List<String>> q, Span s, List<String> vars) {
		StringBuilder sb = new StringBuilder("<graph>");
		String graphTitle = vars.size() == 1 ? title(var(vars.get(0)), vars.get(0), q) : "Variables";
		sb.append("<title>").append(Xml.text(graphTitle)).append("</title>");
		String type = ClientEndpoints.first(q, "type");
		sb.append(Xml.el("type", type == null ? "VARIABLES" : type)).append("<tableAllowed>T</tableAllowed>").append(infos(q));
		sb.append("<graphInfo><hasZoom>T</hasZoom><hasPan>T</hasPan><hasTooltip>T</hasTooltip><hasMagnifyingGlass>T</hasMagnifyingGlass><hasTitle>T</hasTitle></graphInfo>");
		sb.append(toolbar(q, s));
		sb.append("<zone><type>SUBSET</type><graphInfo><hasLegends>T</hasLegends><hasTexts>T</hasTexts></graphInfo>");
		// One axis per unit.
		Map<String, List<String>> byUnit = new LinkedHashMap<String, List<String>>();
		for (String id : vars) {
			Plant.Var v = var(id);
			byUnit.computeIfAbsent(v == null ? "" : v.units, k -> new ArrayList<String>()).add(id);
		}
		int colour = 0;
		for (Map.Entry<String, List<String>> axis : byUnit.entrySet()) {
			sb.append("<axis><xInfo><type>DATE</type>").append(Xml.el("min", Xml.date(s.begin))).append(Xml.el("max", Xml.date(s.end)))
					.append("</xInfo><yInfo><type>DOUBLE</type><title>").append(Xml.text(axis.getKey())).append("</title></yInfo>");
			for (String id : axis.getValue()) {
				Plant.Var v = var(id);
				boolean bars = v != null && v.kind.equals("COUNTER");
				sb.append("<subset>").append(Xml.el("id", id)).append("<title>").append(Xml.text(title(v, id, q))).append("</title>")
						.append("<deviceName>").append(Xml.text(v == null ? "" : plant.device(v.device).name)).append("</deviceName>")
						.append("<xDecimals>0</xDecimals>").append(Xml.el("yDecimals", v == null ? 2 : v.decimals)).append(Xml.el("period", s.period))
						.append("<graphInfo><type>").append(bars ? "BAR" : (v != null && (v.kind.equals("DIGITAL") || v.kind.equals("OUTPUT")) ? "SQUARE_LINE" : "LINE"))
						.append("</type>").append(Xml.el("color", Xml.bgr(COLOURS[colour++ % COLOURS.length]))).append("<style>SOLID</style><width>1</width></graphInfo>")
						.append("<legend><type>").append(bars ? "SUM" : "AVE").append("</type><textPosition>RIGHT</textPosition></legend>");
				if (v != null)
					for (long t = s.begin; t < s.end; t += s.period)
						sb.append("<value>").append(Xml.el("x", Xml.date(t))).append(Xml.el("y", Views.num(logged(v, id, t, s.period)))).append("</value>");
				sb.append("</subset>");
			}
			sb.append("</axis>");
		}
		return sb.append("</zone></graph>").toString();
	}

	/**
	 * Whether a part of a graph or table is asked: info=... names the parts (TOOLBAR, GRAPHINFO,
	 * TABLEINFO, VALUES, ZONES); no info or info=ALL asks them all.
	 */
	static boolean wants(Map<String, List<String>> q, String part) {
		List<String> info = ClientEndpoints.all(q, "info");
		return info.isEmpty() || info.contains("ALL") || info.contains(part);
	}

	/** The asked parts again, as &lt;info&gt; elements: the view merges the answer with what it had by them. */
	private static String infos(Map<String, List<String>> q) {
		StringBuilder sb = new StringBuilder();
		for (String i : ClientEndpoints.all(q, "info"))
			sb.append(Xml.el("info", i));
		return sb.toString();
	}

	/**
	 * The toolbar of graphs and tables: previous/next period, a period dialog and the grouping
	 * options. A button's parameters replace all of the view's, so each one carries the variables.
	 * Left out unless asked (a report page that embeds the answer has no place for it).
	 */
	private String toolbar(Map<String, List<String>> q, Span s) {
		if (!wants(q, "TOOLBAR"))
			return "";
		String keep = kept(q, "begin", "end", "groupBy", "info", "period");
		String g = s.groupBy == null ? "WEEK" : s.groupBy;
		String options = radioOptions("groupBy", Arrays.asList(new String[][] { { "DAY", "Day" }, { "WEEK", "Week" }, { "MONTH", "Month" }, { "YEAR", "Year" } }), g);
		return "<toolbar>" + periodButtons(keep + param("groupBy", g), s) + tbButton("BPARAMS", "Group by", keep, options) + "</toolbar>";
	}

	/** The asked parameters but those left out, as toolbar parameters (the client refuses a param without value). */
	static String kept(Map<String, List<String>> q, String... left) {
		StringBuilder keep = new StringBuilder();
		for (Map.Entry<String, List<String>> e : q.entrySet())
			if (!Arrays.asList(left).contains(e.getKey()))
				for (String v : e.getValue())
					if (!v.isEmpty())
						keep.append(param(e.getKey(), v));
		return keep.toString();
	}

	/** Previous/next period and a period dialog, each with these parameters and its period. */
	static String periodButtons(String params, Span s) {
		long len = s.end - s.begin;
		return tbButton("BSTD", "< Previous", params + param("begin", Xml.date(s.begin - len)) + param("end", Xml.date(s.begin)), "")
				+ tbButton("BSTD", "Next >", params + param("begin", Xml.date(s.end)) + param("end", Xml.date(s.end + len)), "")
				+ tbButton("BGOTO", "Period...", params + param("begin", Xml.date(s.begin)) + param("end", Xml.date(s.end)), "");
	}

	/** One radio option a {value, text}, setting that tag to its value; the one of the checked value is checked. */
	static String radioOptions(String tag, List<String[]> values, String checked) {
		StringBuilder options = new StringBuilder();
		for (String[] o : values)
			options.append("<option><type>RADIO</type><enabled>T</enabled>").append(Xml.el("checked", Xml.bool(o[0].equals(checked)))).append(Xml.text(o[1]))
					.append("<params>").append(param(tag, o[0])).append("</params></option>");
		return options.toString();
	}

	static String param(String tag, String value) {
		return "<param>" + Xml.el("tag", tag) + Xml.el("value", value) + "</param>";
	}

	static String tbButton(String type, String text, String params, String options) {
		return "<button>" + Xml.el("type", type) + "<enabled>T</enabled>" + Xml.text(text) + "<params>" + params + "</params>" + options + "</button>";
	}

	// ---------------------------------------------------------------- table.xml

	private String table(Map<String, List<String>> q) {
		Span s = span(q);
		List<String> vars = new ArrayList<String>(ClientEndpoints.all(q, "var"));
		vars.removeIf(String::isEmpty);
		// The server-defined search button sends its selection as id=T pairs.
		if (vars.isEmpty())
			for (Map.Entry<String, List<String>> e : q.entrySet())
				if (var(e.getKey()) != null && e.getValue().contains("T"))
					vars.add(e.getKey());
		StringBuilder sb = new StringBuilder("<table>");
		sb.append("<title>").append(Xml.text(vars.size() == 1 ? title(var(vars.get(0)), vars.get(0), q) : "Variables table")).append("</title>");
		sb.append(Xml.el("type", ClientEndpoints.first(q, "type") == null ? "VARIABLES" : ClientEndpoints.first(q, "type"))).append(infos(q));
		sb.append("<propertiesAllowed>T</propertiesAllowed><graphAllowed>T</graphAllowed>");
		sb.append(toolbar(q, s));
		sb.append("<tableInfo><realTime>F</realTime><allowInteraction>T</allowInteraction><visibleHeader>T</visibleHeader>")
				.append("<drawVerticalLine>T</drawVerticalLine><drawHorizontalLine>T</drawHorizontalLine>")
				.append("<cellInfo><id>odd</id><backColor>FFFFFF</backColor></cellInfo><cellInfo><id>even</id><backColor>").append(Xml.bgr(0xEEF3F8))
				.append("</backColor></cellInfo><rowPattern><cellInfoId>odd</cellInfoId><cellInfoId>even</cellInfoId></rowPattern>");
		sb.append("<header><id>DATE</id><size>20</size><locked>T</locked>").append(Xml.text("Date")).append("</header>");
		for (String id : vars) {
			Plant.Var v = var(id);
			sb.append("<header>").append(Xml.el("id", id)).append("<size>").append(80 / Math.max(1, vars.size())).append("</size>")
					.append(Xml.text(title(v, id, q) + (v == null || v.units.isEmpty() ? "" : " (" + v.units + ")"))).append("</header>");
		}
		sb.append("</tableInfo>");
		int row = 0;
		for (long t = s.begin; t < s.end && row < 5000; t += s.period, row++) {
			sb.append("<row>").append(Xml.el("id", Xml.date(t))).append("<column><id>DATE</id><text><textDate>").append(Xml.el("date", Xml.date(t)))
					.append("</textDate></text></column>");
			for (String id : vars) {
				Plant.Var v = var(id);
				sb.append("<column>").append(Xml.el("id", id)).append("<text><textValue>")
						.append(Xml.el("value", v == null ? "0" : Views.num(logged(v, id, t, s.period)))).append(Xml.el("decimals", v == null ? 2 : v.decimals))
						.append("</textValue></text></column>");
			}
			sb.append("</row>");
		}
		return sb.append("</table>").toString();
	}

	/**
	 * The header table of a file device (var=device.THEADER): the two columns PROPERTY and VALUE that
	 * TableViewPV shows as a header, from {name, type, file, first date, last date} of the device.
	 */
	static String headerTable(String[] file) {
		StringBuilder sb = new StringBuilder("<table><title>").append(Xml.text(file[0])).append("</title><type>THEADER</type>");
		sb.append("<propertiesAllowed>F</propertiesAllowed><graphAllowed>F</graphAllowed>");
		sb.append("<tableInfo><realTime>F</realTime><allowInteraction>T</allowInteraction><visibleHeader>T</visibleHeader>")
				.append("<drawVerticalLine>T</drawVerticalLine><drawHorizontalLine>T</drawHorizontalLine>")
				.append("<header><id>PROPERTY</id><size>30</size>").append(Xml.text("Property")).append("</header>")
				.append("<header><id>VALUE</id><size>70</size>").append(Xml.text("Value")).append("</header></tableInfo>");
		boolean dated = file[3] != null && file[4] != null && !file[3].isEmpty() && !file[4].isEmpty();
		String period = dated ? "<text><textDate>" + Xml.el("date", file[3]) + "</textDate>" + Xml.el("textStr", " - ")
				+ "<textDate>" + Xml.el("date", file[4]) + "</textDate></text>" : Xml.text("");
		String[][] rows = { { "NAME", "Name", Xml.text(file[0]) }, { "TYPE", "Type", Xml.text(file[1]) }, { "FILE", "File", Xml.text(file[2]) },
				{ "PERIOD", "Period", period } };
		for (String[] r : rows)
			sb.append("<row>").append(Xml.el("id", r[0])).append("<column><id>PROPERTY</id>").append(Xml.text(r[1]))
					.append("</column><column><id>VALUE</id>").append(r[2]).append("</column></row>");
		return sb.append("</table>").toString();
	}

	// ---------------------------------------------------------------- report generator and exporter

	private String varInfo(Map<String, List<String>> q) {
		List<String> ids = new ArrayList<String>(ClientEndpoints.all(q, "var"));
		// The exporter asks all the variables of a device (id, possibly its name).
		for (String dev : ClientEndpoints.all(q, "id")) {
			Plant.Device d = plant.device(dev);
			synchronized (plant) {
				for (Plant.Device x : plant.devices.values())
					if (x.name.equals(dev))
						d = x;
			}
			if (d != null)
				for (Plant.Var v : d.vars)
					ids.add(v.fullId());
		}
		StringBuilder sb = new StringBuilder("<varInfo>");
		for (String id : ids) {
			Plant.Var v = var(id);
			if (v == null)
				continue;
			sb.append("<var>").append(Xml.el("id", id)).append(Xml.el("idEx", v.fullId())).append("<title>").append(Xml.text(v.title)).append("</title>")
					.append(Xml.el("sampleMode", v.kind.equals("COUNTER") ? "SUM" : "AVE")).append(Xml.el("measureUnits", v.units))
					.append("<unitsFactor>1</unitsFactor>").append(Xml.el("decimals", v.decimals))
					.append(Xml.el("hasGSTD", "T")).append(Xml.el("hasGARM", "F")).append(Xml.el("hasGFO", "F")).append("</var>");
		}
		return sb.append("</varInfo>").toString();
	}

	private String records(Map<String, List<String>> q) {
		List<String> vars = ClientEndpoints.all(q, "var");
		Span s = span(q);
		String p = ClientEndpoints.first(q, "period");
		if ("ALL".equals(p))
			s.period = s.end - s.begin;	// one average of the whole period per variable
		StringBuilder sb = new StringBuilder("<recordGroup>").append(Xml.el("period", s.period));
		List<String> evq = new ArrayList<String>(), plain = new ArrayList<String>();
		for (String v : vars)
			(v.matches(".*\\.HEVQ\\d") ? evq : plain).add(v);
		if (!plain.isEmpty())
			for (long t = s.begin; t < s.end; t += s.period) {
				sb.append("<record>").append(Xml.el("dateTime", Xml.date(t)));
				for (String id : plain) {
					Plant.Var v = var(id);
					if (v != null)
						sb.append("<field>").append(Xml.el("id", id)).append(Xml.el("value", Views.num(logged(v, id, t, s.period)))).append("</field>");
				}
				sb.append("</record>");
			}
		// Quality events (dips and swells) of the voltage phases: one each time a phase leaves its band.
		for (String id : evq) {
			String dev = id.substring(0, id.lastIndexOf('.'));
			int phase = id.charAt(id.length() - 1) - '0';
			Plant.Var v = plant.var(dev + ".VI" + phase);
			if (v == null)
				continue;
			boolean out = false;
			long step = Math.max(60, (s.end - s.begin) / 5000);
			for (long t = s.begin; t < s.end; t += step) {
				double x = plant.simulated(v, t);
				boolean now = Math.abs(x - v.base) > 0.9 * Math.max(v.amp, 0.01);
				if (now && !out)
					sb.append("<record>").append(Xml.el("dateTime", Xml.date(t))).append("<fieldEVQ>").append(Xml.el("id", id))
							.append(Xml.el("value", Views.num(x))).append(Xml.el("phase", phase)).append(Xml.el("duration", 20 + (t / 60) % 200))
							.append(Xml.el("averageValue", Views.num((x + v.base) / 2))).append(Xml.el("previousValue", Views.num(v.base)))
							.append(Xml.el("eventType", x > v.base ? 2 : 1)).append("<endForced>F</endForced></fieldEVQ></record>");
				out = now;
			}
		}
		return sb.append("</recordGroup>").toString();
	}

	// ---------------------------------------------------------------- events tables

	private String eventsTable(Map<String, List<String>> q, boolean byDevice) {
		Span s = span(q);
		List<String> devices = ClientEndpoints.all(q, "device");
		List<String> only = ClientEndpoints.all(q, "event");
		List<Events.Occurrence> list = events.history(s.begin, s.end, only);
		StringBuilder sb = new StringBuilder("<table>");
		// The client puts its own "Device events" / "Historic events" before this title: it names what the table holds.
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm");
		List<String> names = new ArrayList<String>();
		for (String d : devices)
			names.add(plant.device(d) == null ? d : plant.device(d).name);
		String title = byDevice && !names.isEmpty() ? String.join(", ", names) : f.format(new java.util.Date(s.begin * 1000L)) + " - " + f.format(new java.util.Date(s.end * 1000L));
		sb.append("<title>").append(Xml.text(title)).append("</title>");
		sb.append(Xml.el("type", byDevice ? "DEVICE_EVENTS" : "HISTORIC_EVENTS")).append("<propertiesAllowed>F</propertiesAllowed><graphAllowed>F</graphAllowed>");
		sb.append(toolbar(q, s));
		sb.append("<tableInfo><realTime>F</realTime><allowInteraction>T</allowInteraction><visibleHeader>T</visibleHeader>")
				.append("<drawVerticalLine>T</drawVerticalLine><drawHorizontalLine>T</drawHorizontalLine>")
				.append("<cellInfo><id>on</id><backColor>").append(Xml.bgr(0xFFEBEE)).append("</backColor></cellInfo>")
				.append("<cellInfo><id>off</id><backColor>FFFFFF</backColor></cellInfo>");
		String[][] headers = { { "DATE", "Activation", "20" }, { "END", "Deactivation", "20" }, { "ACK", "Acknowledge", "20" }, { "NAME", "Event", "15" },
				{ "DESCRIPTION", "Description", "25" } };
		for (String[] h : headers)
			sb.append("<header>").append(Xml.el("id", h[0])).append(Xml.el("size", h[2])).append(Xml.text(h[1])).append("</header>");
		sb.append("</tableInfo>");
		boolean totalized = "T".equals(ClientEndpoints.first(q, "totalized"));
		Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
		int row = 0;
		for (Events.Occurrence o : list) {
			Plant.Var v = plant.var(o.def.variable);
			if (!devices.isEmpty() && (v == null || !devices.contains(v.device)))
				continue;
			if (totalized) {
				totals.merge(o.def.id, 1, Integer::sum);
				continue;
			}
			sb.append("<row>").append(Xml.el("id", Xml.date(o.begin))).append(Xml.el("cellInfoId", o.end < 0 ? "on" : "off"))
					.append("<column><id>DATE</id><text><textDate>").append(Xml.el("date", Xml.date(o.begin))).append("</textDate></text></column>")
					.append("<column><id>END</id>").append(o.end < 0 ? Xml.text("") : "<text><textDate>" + Xml.el("date", Xml.date(o.end)) + "</textDate></text>")
					.append("</column><column><id>ACK</id>").append(o.ack < 0 ? Xml.text("") : "<text><textDate>" + Xml.el("date", Xml.date(o.ack)) + "</textDate></text>")
					.append("</column><column><id>NAME</id>").append(Xml.text(o.def.name)).append("</column><column><id>DESCRIPTION</id>")
					.append(Xml.text(o.def.description)).append("</column></row>");
		}
		for (Map.Entry<String, Integer> e : totals.entrySet()) {
			Plant.EventDef def = null;
			for (Plant.EventDef d : plant.events)
				if (d.id.equals(e.getKey()))
					def = d;
			sb.append("<row>").append(Xml.el("id", row++)).append("<column><id>NAME</id>").append(Xml.text(def.name)).append("</column>")
					.append("<column><id>DESCRIPTION</id>").append(Xml.text(e.getValue() + " activations")).append("</column></row>");
		}
		return sb.append("</table>").toString();
	}
}
