/*
 * Part of the engine stand-in (not the monitoring engine): the simulated plant. Devices, their
 * variables and the event definitions are read from plant.xml in the data folder; a value is a
 * function of the time and of the variable (no device is read); forced values, setup values and
 * max/min resets are kept in memory and read back. A device id that is not in plant.xml (one created
 * in the configuration program) gets a generic device of the same shape. A device whose type starts
 * with the type of a typed generic element also gets that element's variables (a quality analyser
 * those its reports ask). The calculated variables of the configuration program are the variables
 * of a device of their own, computed from their expressions.
 */
package engine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import Base.Evaluator.EvaluationResult;
import Base.Evaluator.Evaluator;
import Base.Evaluator.Token;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Plant {

	/**
	 * One variable of a device. kind: ANALOG, COUNTER (grows with time), DIGITAL (0/1), OUTPUT
	 * (forceable 0/1), SETPOINT (forceable number, USER type), PARKING (place 1 free / 2 busy),
	 * FREEPLACES (free places of the devices whose id starts with text), TEXT (the fixed text), PARAM
	 * (forceable number kept out of the device view lists).
	 */
	static final class Var {
		String id, title, units, kind, text;
		int decimals;
		double base, amp, period, phase;
		/** Device id; the full id is device + "." + id. */
		String device;
		/** False for a variable only kept by the logger (harmonics, flicker...): device views leave it out. */
		boolean view = true;
		/** The expression of a calculated variable (device variables in brackets), else null. */
		String expression;

		String fullId() {
			return device + "." + id;
		}

		boolean forceable() {
			return kind.equals("OUTPUT") || kind.equals("SETPOINT") || kind.equals("PARAM");
		}
	}

	static final class Device {
		String id, name, type, description, group;
		boolean generic;
		/** Copied on write: a device of the configuration program gets the variables of its type while views read them. */
		final List<Var> vars = new java.util.concurrent.CopyOnWriteArrayList<Var>();

		Var var(String id) {
			for (Var v : vars)
				if (v.id.equals(id))
					return v;
			return null;
		}
	}

	/** An event definition: active while variable op limit. */
	static final class EventDef {
		String id, name, description, variable, op;
		double limit;
		boolean ack;
		/** Actions {when, what, how} sent in eventsActions.xml. */
		final List<String[]> actions = new ArrayList<String[]>();
	}

	/** Replaced by a new map when a device is added, so that readers can iterate it without locking. */
	volatile Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** Group name to device ids, in file order (devices without group are under ""). */
	volatile Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
	/** The group of the devices of the configuration program. */
	static final String CONFIGURED = "Configured devices";
	final List<EventDef> events = new ArrayList<EventDef>();
	private final Map<String, String> forced = new HashMap<String, String>();
	private final Map<String, Map<String, String>> setups = new HashMap<String, Map<String, String>>();
	private final Map<String, Long> maxMinReset = new HashMap<String, Long>();
	private final Element genericTemplate;
	/** The generic elements with a type: their variables go to the devices whose type starts with it. */
	private final List<Element> typeTemplates = new ArrayList<Element>();
	/** Start of the simulated history (seconds): 400 days before the stand-in started. */
	final long historyStart = System.currentTimeMillis() / 1000L - 400L * 86400L;

	Plant(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		Element generic = null;
		for (Element g : children(doc.getDocumentElement())) {
			if (g.getTagName().equals("group")) {
				List<String> ids = new ArrayList<String>();
				groups.put(g.getAttribute("name"), ids);
				for (Element d : children(g)) {
					Device dev = readDevice(d, d.getAttribute("id"), g.getAttribute("name"));
					devices.put(dev.id, dev);
					ids.add(dev.id);
				}
			} else if (g.getTagName().equals("event")) {
				EventDef e = new EventDef();
				e.id = g.getAttribute("id");
				e.name = g.getAttribute("name");
				e.description = g.getAttribute("description");
				e.variable = g.getAttribute("variable");
				e.op = g.getAttribute("op");
				e.limit = Double.parseDouble(g.getAttribute("limit"));
				e.ack = !"F".equals(g.getAttribute("acknowledge"));
				for (Element a : children(g))
					e.actions.add(new String[] { a.getAttribute("when"), a.getAttribute("what"), a.getAttribute("how") });
				events.add(e);
			} else if (g.getTagName().equals("generic")) {
				if (g.getAttribute("type").isEmpty())
					generic = g;
				else
					typeTemplates.add(g);
			}
		}
		genericTemplate = generic;
		for (Device d : devices.values())
			addTypeVars(d);
	}

	private Device readDevice(Element d, String id, String group) {
		Device dev = new Device();
		dev.id = id;
		dev.name = d.getAttribute("name").isEmpty() ? id : d.getAttribute("name");
		dev.type = d.getAttribute("type");
		dev.description = d.getAttribute("description");
		dev.group = group;
		for (Element v : children(d))
			readVars(dev, v);
		return dev;
	}

	/**
	 * Adds the variables of a var element, or of a harmonics element: one variable per order from
	 * "from" to "to" and per phase, id and title with {h} for the order and {p} for the phase,
	 * base = the order's percentage of the fundamental (odd orders higher, triplen and even ones lower).
	 */
	private void readVars(Device dev, Element v) {
		if (v.getTagName().equals("harmonics")) {
			for (int h = num(v, "from", 2).intValue(); h <= num(v, "to", 40).intValue(); h++)
				for (int p = 1; p <= num(v, "phases", 3).intValue(); p++) {
					Var var = readVar(dev, v, v.getAttribute("id").replace("{h}", "" + h).replace("{p}", "" + p));
					var.title = v.getAttribute("title").replace("{h}", "" + h).replace("{p}", "" + p);
					var.base = h % 2 == 0 ? 0.3 / h : h % 3 == 0 ? 1.2 / h : 6.0 / (h + 2);
					var.amp = 0.4 * var.base;
					var.period = 1800 + 97 * h + 31 * p;
				}
		} else {
			readVar(dev, v, v.getAttribute("id"));
		}
	}

	private Var readVar(Device dev, Element v, String varId) {
		Var var = new Var();
		var.device = dev.id;
		var.id = varId;
		var.title = v.getAttribute("title");
		var.units = v.getAttribute("units");
		var.kind = v.getAttribute("kind").isEmpty() ? "ANALOG" : v.getAttribute("kind");
		var.text = v.getAttribute("text");
		var.decimals = num(v, "decimals", 2).intValue();
		var.base = num(v, "base", 0).doubleValue();
		var.amp = num(v, "amp", 0).doubleValue();
		var.period = num(v, "period", 3600).doubleValue();
		var.phase = (Math.abs((dev.id + var.id).hashCode()) % 628) / 100.0;
		var.view = !"F".equals(v.getAttribute("view"));
		dev.vars.add(var);
		return var;
	}

	/** Adds the variables of the typed generic elements the device's type starts with (those it lacks). */
	private void addTypeVars(Device dev) {
		for (Element t : typeTemplates) {
			if (dev.type == null || !dev.type.startsWith(t.getAttribute("type")))
				continue;
			Device extra = readDevice(t, dev.id, dev.group);
			for (Var v : extra.vars)
				if (dev.var(v.id) == null)
					dev.vars.add(v);
		}
	}

	/** The device with this id; an unknown id gets a generic device (type from the caller when known). */
	synchronized Device device(String id, String type) {
		if (id == null || id.isEmpty())
			return null;
		Device d = devices.get(id);
		if (d == null) {
			if (genericTemplate == null)
				return null;
			d = readDevice(genericTemplate, id, "");
			d.generic = true;
			d.name = id;
			d.type = type != null && !type.isEmpty() ? type : "GENERIC";
			addTypeVars(d);
			Map<String, Device> copy = new LinkedHashMap<String, Device>(devices);
			copy.put(id, d);
			devices = copy;
		}
		return d;
	}

	Device device(String id) {
		return device(id, null);
	}

	/**
	 * The measuring devices of the configuration program {id, name, driver, description}: each gets
	 * the generic variables, typed by its driver, in the group CONFIGURED (replaced as a whole).
	 */
	synchronized void configured(List<String[]> list) {
		List<String> ids = new ArrayList<String>();
		Map<String, Device> copy = new LinkedHashMap<String, Device>(devices);
		for (String[] c : list) {
			Device d = copy.get(c[0]);
			if (d == null || d.generic) {
				if (d == null && genericTemplate != null) {
					d = readDevice(genericTemplate, c[0], CONFIGURED);
					d.generic = true;
					copy.put(d.id, d);
				}
				if (d == null)
					continue;
				d.name = c[1].isEmpty() ? c[0] : c[1];
				d.type = c[2].isEmpty() ? "GENERIC" : c[2];
				addTypeVars(d);
				d.description = c[3];
				d.group = CONFIGURED;
			}
			ids.add(c[0]);
		}
		devices = copy;
		Map<String, List<String>> g = new LinkedHashMap<String, List<String>>(groups);
		if (ids.isEmpty())
			g.remove(CONFIGURED);
		else
			g.put(CONFIGURED, ids);
		groups = g;
	}

	/**
	 * The calculated variables of the configuration program {id, name, title, units, sampleMode,
	 * decimals, expression} as the variables of the device of their group, in the group CONFIGURED
	 * (after configured, which replaces that group). A differential one is logged as a counter.
	 */
	synchronized void calculated(String id, String name, List<String[]> list) {
		Device d = new Device();
		d.id = id;
		d.name = name.isEmpty() ? id : name;
		d.type = "CALCULATED";
		d.description = "";
		d.group = CONFIGURED;
		for (String[] c : list) {
			Var v = new Var();
			v.device = id;
			v.id = c[1].isEmpty() ? c[0] : c[1];
			v.title = c[2].isEmpty() ? v.id : c[2];
			v.units = c[3];
			v.kind = c[4].equals("DIFFERENTIAL") ? "COUNTER" : "ANALOG";
			v.text = "";
			v.decimals = c[5].matches("\\d+") ? Integer.parseInt(c[5]) : 2;
			v.period = 3600;
			v.expression = c[6];
			d.vars.add(v);
		}
		Map<String, Device> copy = new LinkedHashMap<String, Device>(devices);
		copy.put(id, d);
		devices = copy;
		Map<String, List<String>> g = new LinkedHashMap<String, List<String>>(groups);
		List<String> ids = new ArrayList<String>(g.getOrDefault(CONFIGURED, new ArrayList<String>()));
		if (!ids.contains(id))
			ids.add(id);
		g.put(CONFIGURED, ids);
		groups = g;
	}

	/** The value of a calculated variable at a time: the project's evaluator over the simulated values it names (0 when it fails). */
	private double calculated(Var v, double t) {
		Evaluator e = new Evaluator(v.expression);
		if (e.analizeExpression() != Token.TK_TYPE_DOUBLE)
			return 0;
		HashMap<String, Double> values = new HashMap<String, Double>();
		for (String id : e.getDeviceVariables()) {
			Var x = var(id);
			if (x != null)
				values.put(id, simulated(x, t));
		}
		e.setVariableValues(values);
		EvaluationResult r = e.evaluate();
		return r.getEvaluationResultType() == Evaluator.EVAL_OK ? r.getResult() : 0;
	}

	/** The variable of a full id "device.var" (the device part may hold dots: the last dot splits). */
	Var var(String fullId) {
		if (fullId == null)
			return null;
		int dot = fullId.lastIndexOf('.');
		if (dot <= 0)
			return null;
		Device d;
		synchronized (this) {
			// A variable of a device nobody asked for yet creates no device.
			d = devices.get(fullId.substring(0, dot));
		}
		return d == null ? null : d.var(fullId.substring(dot + 1));
	}

	/** The simulated value at a time (seconds), forced values left aside. */
	double simulated(Var v, double t) {
		if (v.expression != null)
			return calculated(v, t);
		double x = 2 * Math.PI * t / v.period + v.phase;
		switch (v.kind) {
			case "COUNTER":
				// Grows by amp an hour on average, faster by day than by night.
				return v.base + v.amp * ((t - historyStart) / 3600.0
						+ 0.35 * 24 / (2 * Math.PI) * (1 - Math.cos(2 * Math.PI * (t - 6 * 3600) / 86400.0)));
			case "DIGITAL":
			case "OUTPUT":
				return Math.sin(x) > 0 ? 1 : 0;
			case "SETPOINT":
			case "PARAM":
				return v.base;
			case "PARKING":
				return Math.sin(x) > -0.3 ? 2 : 1;
			case "FREEPLACES": {
				int free = 0;
				for (Device d : new ArrayList<Device>(devices.values()))
					for (Var p : d.vars)
						if (p.kind.equals("PARKING") && d.id.startsWith(v.text) && value(p) < 1.5)
							free++;
				return free;
			}
			case "TEXT":
				return 0;
			default:
				// A daily curve, the variable's own wave and a fast ripple.
				return v.base + v.amp * (0.6 * Math.sin(2 * Math.PI * (t - 6 * 3600) / 86400.0 + v.phase / 4) + 0.3 * Math.sin(x)
						+ 0.1 * Math.sin(2 * Math.PI * t / 47.0 + v.phase));
		}
	}

	/** The value now: the forced value when there is one, else the simulated one. */
	synchronized double value(Var v) {
		String f = forced.get(v.fullId());
		if (f != null) {
			try {
				return Double.parseDouble(f.trim().replace(',', '.'));
			} catch (NumberFormatException e) {
				// a text forced value is read back as text by forcedText
			}
		}
		return simulated(v, System.currentTimeMillis() / 1000.0);
	}

	synchronized String forcedText(String fullId) {
		return forced.get(fullId);
	}

	/** The forced values whose id starts with the device id and a dot. */
	synchronized Map<String, String> forcedOf(String device) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : forced.entrySet())
			if (e.getKey().startsWith(device + "."))
				m.put(e.getKey(), e.getValue());
		return m;
	}

	synchronized void force(String fullId, String value) {
		forced.put(fullId, value);
	}

	synchronized Map<String, String> setup(String setupId) {
		return setups.computeIfAbsent(setupId, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>()));
	}

	synchronized void resetMaxMin(String id) {
		maxMinReset.put(id, System.currentTimeMillis() / 1000L);
	}

	/** Maximum (or minimum) of a variable since its last reset (or the last day), sampled each minute. */
	synchronized double maxMin(Var v, boolean max) {
		long now = System.currentTimeMillis() / 1000L;
		Long from = maxMinReset.get(v.fullId() + (max ? ".MAX" : ".MIN"));
		if (from == null)
			from = maxMinReset.get(v.fullId());
		long begin = from == null ? now - 86400 : from;
		double m = simulated(v, now);
		for (long t = begin; t < now; t += 60) {
			double x = simulated(v, t);
			m = max ? Math.max(m, x) : Math.min(m, x);
		}
		return m;
	}

	/** The value as text with the variable's decimals. */
	String format(Var v, double value) {
		if (v.kind.equals("TEXT"))
			return v.text;
		if (v.kind.equals("DIGITAL") || v.kind.equals("OUTPUT") || v.kind.equals("PARKING") || v.kind.equals("FREEPLACES"))
			return String.valueOf((int) value);
		return String.format(java.util.Locale.ROOT, "%." + v.decimals + "f", value);
	}

	String text(Var v) {
		String f = forcedText(v.fullId());
		if (f != null) {
			try {
				Double.parseDouble(f.trim().replace(',', '.'));
			} catch (NumberFormatException e) {
				return f;
			}
		}
		return format(v, value(v));
	}

	/** Whether an event is active at a time (seconds). */
	boolean active(EventDef e, double t, boolean now) {
		Var v = var(e.variable);
		if (v == null)
			return false;
		double x = now ? value(v) : simulated(v, t);
		return e.op.equals("<") ? x < e.limit : x > e.limit;
	}

	static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) nl.item(i));
		return list;
	}

	private static Number num(Element e, String attr, double def) {
		String s = e.getAttribute(attr);
		return s.isEmpty() ? Double.valueOf(def) : Double.valueOf(s);
	}
}
