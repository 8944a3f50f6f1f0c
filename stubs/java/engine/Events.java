/*
 * Part of the engine stand-in (not the monitoring engine): the plant's events. An event is active
 * while its variable is past its limit; each activation is kept (begin, end, acknowledge time) and
 * shown as active, notified (until acknowledged) and in the historic events tables, which are
 * computed from the same simulated values for any period.
 */
package engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Events {

	/** One activation of an event definition. */
	static final class Occurrence {
		String id;
		Plant.EventDef def;
		long begin, end = -1, ack = -1;
	}

	private final Plant plant;
	private final Map<String, Occurrence> occurrences = new LinkedHashMap<String, Occurrence>();
	private final Map<String, Occurrence> open = new LinkedHashMap<String, Occurrence>();

	Events(Plant plant) {
		this.plant = plant;
	}

	/** Opens and closes the occurrences from the values now. */
	private void update() {
		long now = System.currentTimeMillis() / 1000L;
		for (Plant.EventDef e : plant.events) {
			boolean active = plant.active(e, now, true);
			Occurrence o = open.get(e.id);
			if (active && o == null) {
				o = new Occurrence();
				o.def = e;
				o.begin = now;
				o.id = e.id + "-" + now;
				occurrences.put(o.id, o);
				open.put(e.id, o);
			} else if (!active && o != null) {
				o.end = now;
				open.remove(e.id);
			}
		}
		// Old acknowledged and ended occurrences are dropped, the rest stay until acknowledged.
		occurrences.values().removeIf(o -> o.end >= 0 && (o.ack >= 0 || !o.def.ack) && now - o.end > 3600);
	}

	synchronized int activeCount() {
		update();
		return open.size();
	}

	synchronized int notifiedCount() {
		update();
		int n = 0;
		for (Occurrence o : occurrences.values())
			if (o.def.ack && o.ack < 0)
				n++;
		return n;
	}

	/** activedEvents (open occurrences) or notifiedEvents (not yet acknowledged). */
	synchronized String list(String root, boolean actived) {
		update();
		StringBuilder sb = new StringBuilder("<" + root + ">");
		for (Occurrence o : occurrences.values()) {
			if (actived ? o.end >= 0 : !(o.def.ack && o.ack < 0))
				continue;
			sb.append("<event>").append(Xml.el("id", o.id)).append(Xml.el("idn", o.def.id)).append(Xml.el("name", o.def.name))
					.append(Xml.el("description", o.def.description)).append(Xml.el("annotation", o.def.description))
					.append(Xml.el("deaAnnotation", o.end >= 0 ? "Deactivated" : ""))
					.append(Xml.el("ackAnnotation", o.ack >= 0 ? "Acknowledged" : ""))
					.append(Xml.el("dateTime", Xml.date(o.begin)));
			if (o.ack >= 0)
				sb.append(Xml.el("ackDateTime", Xml.date(o.ack)));
			if (o.end >= 0)
				sb.append(Xml.el("disableDateTime", Xml.date(o.end)));
			sb.append(Xml.el("canAcknowledge", Xml.bool(o.def.ack && o.ack < 0))).append("</event>");
		}
		return sb.append("</" + root + ">").toString();
	}

	private static final Pattern ID = Pattern.compile("<id>([^<]*)</id>");

	/** PUT acknowledge.xml: &lt;eventsAck&gt;&lt;id&gt;E&lt;/id&gt;...&lt;/eventsAck&gt;. */
	synchronized void acknowledge(String body) {
		long now = System.currentTimeMillis() / 1000L;
		Matcher m = ID.matcher(body);
		while (m.find()) {
			Occurrence o = occurrences.get(m.group(1).trim());
			if (o != null && o.ack < 0)
				o.ack = now;
		}
	}

	/** eventsActions.xml: the actions of each occurrence still active or not acknowledged. */
	synchronized String actions() {
		update();
		StringBuilder sb = new StringBuilder("<eventsActions>");
		for (Occurrence o : occurrences.values()) {
			if (o.def.actions.isEmpty() || (o.end >= 0 && (o.ack >= 0 || !o.def.ack)))
				continue;
			sb.append("<eventAction>").append(Xml.el("eventId", o.id)).append(Xml.el("acknowledge", Xml.bool(o.ack >= 0)))
					.append(Xml.el("deactivated", Xml.bool(o.end >= 0)));
			int n = 0;
			for (String[] a : o.def.actions)
				sb.append("<action>").append(Xml.el("id", "A" + (++n))).append(Xml.el("when", a[0])).append(Xml.el("what", a[1]))
						.append(Xml.el("how", a[2])).append("</action>");
			sb.append("</eventAction>");
		}
		return sb.append("</eventsActions>").toString();
	}

	/** The activations of the events between two times (seconds), sampled each minute, oldest first. */
	synchronized List<Occurrence> history(long begin, long end, List<String> only) {
		update();
		List<Occurrence> list = new ArrayList<Occurrence>();
		long now = System.currentTimeMillis() / 1000L;
		end = Math.min(end, now);
		long step = Math.max(60, (end - begin) / 20000);
		for (Plant.EventDef e : plant.events) {
			if (only != null && !only.isEmpty() && !only.contains(e.id))
				continue;
			Occurrence cur = null;
			for (long t = begin - begin % step; t <= end; t += step) {
				boolean a = plant.active(e, t, false);
				if (a && cur == null) {
					cur = new Occurrence();
					cur.def = e;
					cur.begin = t;
					cur.id = e.id + "-" + t;
					list.add(cur);
				} else if (!a && cur != null) {
					cur.end = t;
					cur = null;
				}
			}
		}
		// Kept acknowledgements of the real-time occurrences are carried over.
		for (Occurrence o : list)
			for (Occurrence k : occurrences.values())
				if (k.def == o.def && Math.abs(k.begin - o.begin) <= step)
					o.ack = k.ack;
		list.sort((a, b) -> Long.compare(a.begin, b.begin));
		return list;
	}
}
