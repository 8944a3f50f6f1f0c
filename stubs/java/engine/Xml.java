/*
 * Part of the engine stand-in (not the monitoring engine): small helpers to write the XML answers
 * the way the client's SAX parsers read them (elements only, booleans T/F, dates ddMMyyyyHHmmss in
 * UTC, colours BGR hex) and to draw the small PNG pictures the answers carry in Base64.
 */
package engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class Xml {

	private static final Map<String, String> pictures = new HashMap<String, String>();

	private Xml() {
	}

	static String esc(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** &lt;name&gt;value&lt;/name&gt; with the value escaped. */
	static String el(String name, Object value) {
		return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
	}

	/** A text block: &lt;text&gt;&lt;textStr&gt;s&lt;/textStr&gt;&lt;/text&gt;. */
	static String text(String s) {
		return "<text>" + el("textStr", s) + "</text>";
	}

	static String bool(boolean b) {
		return b ? "T" : "F";
	}

	/** Seconds since 1970 as ddMMyyyyHHmmss in UTC. */
	static String date(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("ddMMyyyyHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(seconds * 1000L));
	}

	/** ddMMyyyyHHmmss[...] in UTC as seconds since 1970, or def when the text is not a date. */
	static long parseDate(String s, long def) {
		if (s == null || s.length() < 14)
			return def;
		try {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(Integer.parseInt(s.substring(4, 8)), Integer.parseInt(s.substring(2, 4)) - 1,
					Integer.parseInt(s.substring(0, 2)), Integer.parseInt(s.substring(8, 10)),
					Integer.parseInt(s.substring(10, 12)), Integer.parseInt(s.substring(12, 14)));
			return c.getTimeInMillis() / 1000L;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Removes the white space between elements of a data file, so that no parser sees it as text. */
	static String compact(String xml) {
		return xml.replaceAll("<!--(?s:.*?)-->", "").replaceAll(">\\s+<", "><").trim();
	}

	/** An RGB colour as the BGR hex the client reads (low byte = red). */
	static String bgr(int rgb) {
		int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
		return String.format("%02X%02X%02X", b, g, r);
	}

	/** A PNG picture in Base64: a rounded square of the given RGB colour with up to three letters. */
	static synchronized String picture(int w, int h, int rgb, String label) {
		String key = w + "x" + h + "#" + rgb + "#" + label;
		String png = pictures.get(key);
		if (png != null)
			return png;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(rgb));
		g.fillRoundRect(0, 0, w - 1, h - 1, Math.max(4, w / 4), Math.max(4, h / 4));
		g.setColor(new Color(rgb).darker());
		g.drawRoundRect(0, 0, w - 1, h - 1, Math.max(4, w / 4), Math.max(4, h / 4));
		if (label != null && !label.isEmpty()) {
			g.setColor(Color.WHITE);
			int size = Math.max(8, Math.min(h / 2, (int) (w * 1.4 / Math.max(1, label.length()))));
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
			int tw = g.getFontMetrics().stringWidth(label);
			g.drawString(label, (w - tw) / 2, (h + g.getFontMetrics().getAscent()) / 2 - 2);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		png = Base64.getEncoder().encodeToString(out.toByteArray());
		pictures.put(key, png);
		return png;
	}
}
