/*
 * Part of the engine stand-in (not the monitoring engine): server reports. A report is a data file
 * (reports/NAME.xml, a reportLayout); its virtual devices are asked first (answer without pages),
 * then "$ID" of each virtual device is replaced by the chosen device and the report state (values,
 * graphs and tables of the report period) is computed and appended. The answer holds the asked page
 * (page=ID, else the first) and a toolbar to change the period and the page.
 */
package engine;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class Reports {

	private final Plant plant;
	private final Logger logger;

	Reports(Plant plant, Logger logger) {
		this.plant = plant;
		this.logger = logger;
	}

	String layout(String xml, Map<String, List<String>> q) {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("report layout: " + e.getMessage(), e);
		}
		Element root = doc.getDocumentElement();
		// Virtual devices not chosen yet: the answer keeps them and drops the pages.
		boolean missing = false;
		for (Element vd : children(root, "virtualDevices"))
			for (Element v : children(vd, "virtualDevice")) {
				String id = Views.childText(v, "id");
				String dev = ClientEndpoints.first(q, id);
				if (dev == null || plant.device(dev) == null)
					missing = true;
				else
					xml = xml.replace("$" + id, dev);
			}
		if (missing)
			return xml.replaceAll("(?s)<page>.*</page>", "");
		// One page a request (the client lays out the first page it gets): the asked one, or the first.
		List<String[]> pages = new ArrayList<String[]>();
		Matcher m = Pattern.compile("(?s)<page><id>(.*?)</id><name>(.*?)</name>.*?</page>").matcher(xml);
		while (m.find())
			pages.add(new String[] { m.group(1), m.group(2), m.group() });
		String asked = ClientEndpoints.first(q, "page"), shown = pages.isEmpty() ? null : pages.get(0)[0];
		for (String[] p : pages)
			if (p[0].equals(asked))
				shown = asked;
		for (String[] p : pages)
			if (!p[0].equals(shown))
				xml = xml.replace(p[2], "");
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("report layout: " + e.getMessage(), e);
		}
		Logger.Span s = logger.span(q);
		StringBuilder state = new StringBuilder("<reportState>");
		for (Element page : children(doc.getDocumentElement(), "page")) {
			state.append("<page>");
			for (Element ctl : Plant.children(page))
				state.append(control(ctl, s, q));
			state.append("</page>");
		}
		state.append("</reportState>");
		int end = xml.lastIndexOf("</");
		return xml.substring(0, end) + toolbar(q, s, pages, shown) + state + xml.substring(end);
	}

	/**
	 * The report's toolbar, as the logger's: previous/next period and a period dialog, and a page
	 * button with one option a page of the layout (the zoom button comes from hasZoom). A button's
	 * parameters replace all of the view's, so each one carries the virtual devices; a page option
	 * adds its page to them.
	 */
	private static String toolbar(Map<String, List<String>> q, Logger.Span s, List<String[]> pages, String page) {
		String keep = Logger.kept(q, "begin", "end", "id", "page");
		return "<toolbar>" + Logger.periodButtons(keep + Logger.param("page", page), s) + Logger.tbButton("BPAGE", "Page",
				keep + Logger.param("begin", Xml.date(s.begin)) + Logger.param("end", Xml.date(s.end)), Logger.radioOptions("page", pages, page)) + "</toolbar>";
	}

	private String control(Element ctl, Logger.Span s, Map<String, List<String>> q) {
		String id = Views.childText(ctl, "id");
		if (id == null)
			return "";
		switch (ctl.getTagName()) {
			case "formule": {
				// id = device.var#FUNCTION (SUM = increase of a counter, AVE, MAX, MIN over the report period)
				int hash = id.indexOf('#');
				String fn = hash < 0 ? "AVE" : id.substring(hash + 1);
				Plant.Var v = plant.var(hash < 0 ? id : id.substring(0, hash));
				if (v == null)
					return "";
				double value;
				if (fn.equals("SUM"))
					value = plant.simulated(v, s.end) - plant.simulated(v, s.begin);
				else {
					long step = Math.max(60, (s.end - s.begin) / 2000);
					double sum = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
					int n = 0;
					for (long t = s.begin; t < s.end; t += step, n++) {
						double x = plant.simulated(v, t);
						sum += x;
						max = Math.max(max, x);
						min = Math.min(min, x);
					}
					value = fn.equals("MAX") ? max : fn.equals("MIN") ? min : sum / Math.max(1, n);
				}
				return "<control>" + Xml.el("id", id) + Xml.el("value", Views.num(value)) + "</control>";
			}
			case "date":
				return "<control>" + Xml.el("id", id) + Xml.el("date", Xml.date(id.endsWith("END") ? s.end : s.begin)) + "</control>";
			case "reportGraph":
			case "reportTable": {
				List<String> vars = new ArrayList<String>();
				for (Element v : children(ctl, "variable"))
					vars.add(Views.childText(v, "id"));
				StringBuilder query = new StringBuilder();
				for (String v : vars)
					query.append("?var=").append(v);
				query.append("?begin=").append(Xml.date(s.begin)).append("?end=").append(Xml.date(s.end));
				String p = Views.childText(ctl, "period");
				// A report table lists one row a day; a graph takes the period of its layout or an automatic one.
				query.append("?period=").append(p != null ? p : ctl.getTagName().equals("reportTable") ? "86400" : "-1");
				Map<String, List<String>> sub = EngineStandIn.parseQuery(query.toString());
				ConfigEndpoints.Reply r = logger.handle("GET", ctl.getTagName().equals("reportGraph") ? "/services/logger/graph.xml" : "/services/logger/table.xml",
						sub, "");
				String body = new String(r.body, StandardCharsets.UTF_8).replaceAll("(?s)<toolbar>.*?</toolbar>", "");
				// The report graph takes its layout's background (the logger's graphs keep the client's dark one).
				String bg = Views.childText(ctl, "backgroundColor");
				if (bg != null && ctl.getTagName().equals("reportGraph"))
					body = body.replaceFirst("<zone>", "<background><type>SOLID</type>" + Xml.el("color", bg) + "</background><zone>");
				return "<control>" + Xml.el("id", id) + body + "</control>";
			}
			default:
				return "";
		}
	}

	private static List<Element> children(Element e, String name) {
		List<Element> l = new ArrayList<Element>();
		for (Element c : Plant.children(e))
			if (c.getTagName().equals(name))
				l.add(c);
		return l;
	}
}
