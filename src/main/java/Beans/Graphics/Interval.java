/*
 * Models a time range whose start and end each carry their own unit, from milliseconds up to days,
 * plus a percentage, and gets a random UUID as its id. Bounds are converted to milliseconds
 * through getValueInMilliseconds for ordering, for the readable "(start, end)" text and for the
 * utility XML, while getXMLContent stores the raw numbers and units. equals compares the stored
 * numbers and units, not the converted times, and ignores the id.
 */
package Beans.Graphics;

import Base.Circontrol;
import Base.Language;

import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Interval implements Comparable<Interval>{

	private String id;			// Identificador
	private int from;			// Valor desde
	private int to;				// Valor hasta
	
	// Datos para la interpretacion de 'from' y 'to'
	private int fromUnits;
	/**
	 * Both unit fields take one of the MILLISECONDS to DAYS constants; any other value converts to
	 * 0 ms.
	 */
	private int toUnits;
	
	private int percentage;		// Porcentaje
	
	public static final int MILLISECONDS	= 1;
	public static final int SECONDS		= 2;
	public static final int MINUTES		= 3;
	public static final int HOURS		= 4;
	public static final int DAYS		= 5;
	
	/**
	 * Defaults to an empty range from 0 ms to 0 ms at 100 percent.
	 */
	public Interval() {
		
		this(0, 0, 
			MILLISECONDS, MILLISECONDS, 
			100);
	}
	
	public Interval(int from, int to, 
		int fromUnits, int toUnits, 
		int percentage) {
		
		// Every new instance gets a fresh random id; clone then overwrites it, so the copy keeps
		// the source's id.
		id = UUID.randomUUID().toString();
		this.from = from;
		this.to = to;
		this.fromUnits = fromUnits;
		this.toUnits = toUnits;
		this.percentage = percentage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getFrom() {
		return from;
	}

	/**
	 * Returns the same value as getValueFromInMilliseconds, widened from long to double.
	 */
	public double getFromInMillis() {
		return getValueInMilliseconds(from, fromUnits);
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}
	
	public double getToInMillis() {
		return getValueInMilliseconds(to, toUnits);
	}

	public void setTo(int to) {
		this.to = to;
	}	
	
	public int getFromUnits() {
		return fromUnits;
	}

	public void setFromUnits(int fromUnits) {
		this.fromUnits = fromUnits;
	}

	public int getToUnits() {
		return toUnits;
	}

	public void setToUnits(int toUnits) {
		this.toUnits = toUnits;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so code calling equals(Object) does not reach
	 * it. Because units are compared as stored, 1 SECONDS and 1000 MILLISECONDS are unequal here
	 * even though compareTo returns 0 for them.
	 */
	public boolean equals(Interval interval) {
		if (interval==null)
			return false;
		if (from!=interval.getFrom())
			return false;
		if (to!=interval.getTo())
			return false;
		if (fromUnits!=interval.getFromUnits())
			return false;
		if (toUnits!=interval.getToUnits())
			return false;
		if (percentage!=interval.getPercentage())
			return false;
		return true;
	}
	
	public Interval clone(){
		Interval interval = new Interval();
		interval.setId(id);
		interval.setFrom(from);
		interval.setTo(to);
		interval.setFromUnits(fromUnits);
		interval.setToUnits(toUnits);
		interval.setPercentage(percentage);
		return interval;
	}
	
	public String getFormattedString() {
		StringBuffer formattedText = new StringBuffer();
		
		formattedText.append("(");
				
		// Runs twice, first for the start bound and then for the end, with ", " written between
		// them.
		for (int value = 0; value < 2; value++) {
			double valueMillis = 0.0;
			double hours = 0.0;
			double minutes = 0.0;
			double seconds = 0.0;
			double millis = 0.0;
			
			if (value == 0) {
				valueMillis = getValueFromInMilliseconds();
			} else {
				valueMillis = getValueToInMilliseconds();
			}

			// Obtencion del tiempo en horas, minutos, segundos y milis
			hours = valueMillis / 3600000;
			// Hours are not wrapped into days, so 2 days shows as 48 h. Example, 3725500 ms: hours
			// 1.03, minutes 62.09 % 60 = 2.09, seconds 3725.5 % 60 = 5.5, millis 3725500 -
			// (3600000 + 120000 + 5000) = 500.
			minutes = (valueMillis / 60000) % 60.0;
			seconds = (valueMillis / 1000) % 60.0;
			millis = valueMillis - (Math.floor(hours) * 3600000 + 
					Math.floor(minutes) * 60000 + 
					Math.floor(seconds) * 1000);
			
			// Zero prints "0 ms"; otherwise only nonzero parts print, each followed by a space
			// only if a later part is nonzero, so the example gives "1 h 2 min 5 s 500 ms" and
			// 60000 ms gives "1 min".
			if (valueMillis == 0.0) {
				formattedText.append("0" + " ms");
			} else {
				// Transform to string
				if ((int)hours != 0) {
					formattedText.append(String.valueOf((int)hours) + " h");
					if ((int)minutes != 0 || (int)seconds != 0 || (int)millis != 0) {
						formattedText.append(" ");
					}
				}
				if ((int)minutes != 0) {
					formattedText.append(String.valueOf((int)minutes) + " min");
					if ((int)seconds != 0 || (int)millis != 0) {
						formattedText.append(" ");
					}
				}
				if ((int)seconds != 0) {
					formattedText.append(String.valueOf((int)seconds) + " s");
					if ((int)millis != 0) {
						formattedText.append(" ");
					}
				}
				if ((int)millis != 0) {
					formattedText.append(String.valueOf((int)millis) + " ms");
				}
			}
			// - Transform to string
			
			if (value == 0) {
				formattedText.append(", ");
			}
		}
		
		formattedText.append(")");
		
		return formattedText.toString();
	}
	
	public double getValueFromInMilliseconds() {
		return getValueInMilliseconds(from, fromUnits);
	}
	
	public double getValueToInMilliseconds() {
		return getValueInMilliseconds(to, toUnits);
	}
	
	/**
	 * Casts to long before multiplying so large counts do not overflow int: 30 DAYS is
	 * 2,592,000,000 ms, above Integer.MAX_VALUE. An unknown unit leaves the result at 0.
	 */
	public static long getValueInMilliseconds(int value, int units) {
		long valueMillis = 0L;
		
		// Valor en milisegundos
		switch (units) {
			case DAYS: {
				valueMillis = (long)value * 86400000L;
			} break;
			case HOURS: {
				valueMillis = (long)value * 3600000L;
			} break;
			case MINUTES: {
				valueMillis = (long)value * 60000L;
			} break;
			case SECONDS: {
				valueMillis = (long)value * 1000L;
			} break;
			case MILLISECONDS: { // Same
				valueMillis = value;
			} break;
			default: {
			}
		}
		// - Valor en milisegundos
		
		return valueMillis;
	}
	
	/**
	 * Looks up a localized unit name through Language.get; an unknown unit returns "?".
	 */
	public static String getUnitString(int units) {
		String unitsStr = "?";
		
		switch (units) {
			case DAYS: {
				unitsStr = Language.get("IDS_10156");
			} break;
			case HOURS: {
				unitsStr = Language.get("IDS_10158");
			} break;
			case MINUTES: {
				unitsStr = Language.get("IDS_10160");
			} break;
			case SECONDS: {
				unitsStr = Language.get("IDS_10162");
			} break;
			case MILLISECONDS: {
				unitsStr = Language.get("IDS_15108");
			} break;
			default: {
			}
		}
		
		return unitsStr;
	}

	/**
	 * Short suffixes, the same ones getFormattedString prints; an unknown unit returns "?".
	 */
	public static String getUnitStringReduced(int units) {
		String unitsStr = "?";
		
		switch (units) {
			case DAYS: {
				unitsStr = "d";
			} break;
			case HOURS: {
				unitsStr = "h";
			} break;
			case MINUTES: {
				unitsStr = "min";
			} break;
			case SECONDS: {
				unitsStr = "s";
			} break;
			case MILLISECONDS: {
				unitsStr = "ms";
			} break;
			default: {
			}
		}
		
		return unitsStr;
	}
	
	/**
	 * Returns a new array on each call, ordered from the smallest unit to the largest.
	 */
	public static int[] getSupportedIntervals() {
		int[] supportedIntervals = new int[] {
				MILLISECONDS,
				SECONDS,
				MINUTES,
				HOURS,
				DAYS
		};

		return supportedIntervals;
	}

	/**
	 * Gives the fields only, for example
	 * "[from=0],[fromUnits=1],[to=0],[toUnits=1],[percentage=100]" for a default interval; the id
	 * is left out.
	 */
	public String toString() {
		String str = "";
		
		str += "[from=" + from + "]," +
				"[fromUnits=" + fromUnits + "]," +
				"[to=" + to + "]," +
				"[toUnits=" + toUnits + "]," +
				"[percentage=" + percentage + "]";
		
		return str;
	}
	
	/**
	 * Compares bounds in milliseconds, so units do not matter: 1 s and 1000 ms give 0. Orders by
	 * the start bound first, then by the end bound.
	 */
	@Override
	public int compareTo(Interval interval) {
		double from1 = getFromInMillis();
		double to1 = getToInMillis();
		double from2 = interval.getFromInMillis();
		double to2 = interval.getToInMillis();
		
		if ((from1 == from2) && (to1 == to2)) {
			return 0;
		} else {
			if ((from1 < from2) || ((from1 == from2) && (to1 < to2))) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Writes both bounds in milliseconds through Circontrol.formatText with 0 as its second
	 * argument, and the percentage under a width element; the units are not kept.
	 */
	public Element getXmlContentUtils(Document document){
		if (document == null) {
			return null;
		}
		
		Element interval = document.createElement("interval");
		interval.appendChild(document.createElement("from"));
		interval.getLastChild().setTextContent(Circontrol.formatText(getValueFromInMilliseconds(), 0));
		interval.appendChild(document.createElement("to"));
		interval.getLastChild().setTextContent(Circontrol.formatText(getValueToInMilliseconds(), 0));
		interval.appendChild(document.createElement("width"));
		interval.getLastChild().setTextContent(String.valueOf(percentage));
		
		return interval;
	}
	
	/**
	 * Keeps the raw numbers and their unit codes, so 2 MINUTES is written as from 2 and fromUnits
	 * 3 rather than as 120000.
	 */
	public Element getXMLContent(Document document) {
		if (document == null) {
			return null;
		}
		
		Element interval = document.createElement("interval");
		
		interval.appendChild(document.createElement("from"));
		interval.getLastChild().setTextContent(String.valueOf(from));
		interval.appendChild(document.createElement("fromUnits"));
		interval.getLastChild().setTextContent(String.valueOf(fromUnits));
		interval.appendChild(document.createElement("to"));
		interval.getLastChild().setTextContent(String.valueOf(to));
		interval.appendChild(document.createElement("toUnits"));
		interval.getLastChild().setTextContent(String.valueOf(toUnits));
		interval.appendChild(document.createElement("percentage"));
		interval.getLastChild().setTextContent(String.valueOf(percentage));
		
		return interval;
	}
}
