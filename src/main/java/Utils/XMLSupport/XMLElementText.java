/*
 * Holds an ordered list of text pieces (ids, literal strings, numbers with formatting settings,
 * and dates with an optional pattern) and turns them into XML either as DOM elements or as a
 * string. Each piece is a private subclass of an abstract inner type that gives both XML forms, a
 * copy and a plain string form. The outer methods walk the shared vector in insertion order and
 * wrap the results in a "text" element. Pieces are added through the add methods, and clone
 * rebuilds the list from copies of each piece.
 */
package Utils.XMLSupport;

import Base.AbstractView;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLElementText {
	/**
	 * Insertion order is the output order for both XML forms and for toString, and duplicate
	 * pieces are kept.
	 */
	private Vector<XMLElement> texts;

	/**
	 * Each subclass builds the same tag structure in its DOM form and its string form, so the two
	 * outputs of the outer class match.
	 */
	private abstract class XMLElement {
		public abstract Element getXmlContent(Document xmlDoc);

		public abstract String getXmlContent();

		public abstract XMLElement clone();
	}

	private class ElementId extends XMLElement {
		private String id;

		public ElementId(String id) {
			this.id = id;
		}

		@Override
		public XMLElement clone() {
			return (new ElementId(this.id));
		}

		@Override
		public Element getXmlContent(Document xmlDoc) {
			Element e = xmlDoc.createElement("textId");
			// setTextContent stores raw text and the DOM serializer escapes it, whereas the string
			// form below has to call escapeXml itself.
			e.setTextContent(this.id);
			return (e);
		}

		@Override
		public String getXmlContent() {
			return ("<textId>" + AbstractView.escapeXml(this.id) + "</textId>");
		}

		@Override
		public String toString() {
			return (this.id);
		}
	}

	private class ElementStr extends XMLElement {
		private String str;

		public ElementStr(String str) {
			this.str = str;
		}

		@Override
		public XMLElement clone() {
			return (new ElementStr(this.str));
		}

		@Override
		public Element getXmlContent(Document xmlDoc) {
			Element e = xmlDoc.createElement("textStr");
			e.setTextContent(this.str);
			return (e);
		}

		@Override
		public String getXmlContent() {
			return ("<textStr>" + AbstractView.escapeXml(this.str) + "</textStr>");
		}

		@Override
		public String toString() {
			return (this.str);
		}
	}

	private class ElementValue extends XMLElement {
		private double value;
		private int decimals;
		private int padding;

		public ElementValue(double value, int decimals, int padding) {
			this.value = value;
			this.decimals = decimals;
			this.padding = padding;
		}

		@Override
		public XMLElement clone() {
			return (new ElementValue(this.value, this.decimals, this.padding));
		}

		@Override
		public Element getXmlContent(Document xmlDoc) {
			Element e = xmlDoc.createElement("textValue");
			e.appendChild(xmlDoc.createElement("value"));
			// The number is written with String.valueOf, not formatted. For example, value 12.5,
			// decimals 2 and padding 0 give children "12.5", "2" and "0", and formatting is left
			// to whatever reads them.
			e.getLastChild().setTextContent(String.valueOf(this.value));
			e.appendChild(xmlDoc.createElement("decimals"));
			e.getLastChild().setTextContent(String.valueOf(this.decimals));
			e.appendChild(xmlDoc.createElement("rightPadding"));
			e.getLastChild().setTextContent(String.valueOf(this.padding));
			return (e);
		}

		@Override
		public String getXmlContent() {
			StringBuffer buf = new StringBuffer();
			buf.append("<textValue>");
			// Numbers and ints need no escaping, unlike the text-based pieces.
			buf.append("<value>" + String.valueOf(this.value) + "</value>");
			buf.append("<decimals>" + String.valueOf(this.decimals)
					+ "</decimals>");
			buf.append("<rightPadding>" + String.valueOf(this.padding)
					+ "</rightPadding>");
			buf.append("</textValue>");
			return (buf.toString());
		}

		@Override
		public String toString() {
			return (String.valueOf(this.value));
		}
	}

	private class ElementDate extends XMLElement {
		private String date;
		private String pattern;

		public ElementDate(String date, String pattern) {
			this.date = date;
			this.pattern = pattern;
		}

		@Override
		public XMLElement clone() {
			return (new ElementDate(this.date, this.pattern));
		}

		@Override
		public Element getXmlContent(Document xmlDoc) {
			Element e = xmlDoc.createElement("textDate");
			e.appendChild(xmlDoc.createElement("date"));
			e.getLastChild().setTextContent(this.date);
			// The pattern child is left out when pattern is null, in both the DOM form and the
			// string form.
			if (this.pattern != null) {
				e.appendChild(xmlDoc.createElement("pattern"));
				e.getLastChild().setTextContent(this.pattern);
			}
			return (e);
		}

		@Override
		public String getXmlContent() {
			StringBuffer buf = new StringBuffer();
			buf.append("<textDate>");
			buf.append("<date>" + AbstractView.escapeXml(this.date) + "</date>");
			if (this.pattern != null)
				buf.append("<pattern>" + AbstractView.escapeXml(this.pattern) + "</pattern>");
			buf.append("</textDate>");
			return (buf.toString());
		}

		@Override
		public String toString() {
			// String.valueOf turns a null date into the text "null".
			return (String.valueOf(this.date));
		}
	}

	public XMLElementText() {
		texts = new Vector<XMLElement>();
	}

	@Override
	public XMLElementText clone() {
		// Each piece is copied into a new list, so adding to or clearing the copy leaves this
		// object unchanged.
		XMLElementText aux = new XMLElementText();
		for (XMLElement el : this.texts) {
			aux.add(el.clone());
		}
		return (aux);
	}

	public void clear() {
		texts.clear();
	}

	/**
	 * Null pieces are dropped. The addX methods below always create a non-null piece, so passing
	 * them a null argument still adds a piece whose content is null.
	 */
	protected void add(XMLElement el) {
		if (el == null)
			return;
		texts.add(el);
	}

	public void addId(String id) {
		texts.add(new ElementId(id));
	}

	public void addText(String str) {
		texts.add(new ElementStr(str));
	}

	public void addValue(double value, int decimals, int padding) {
		texts.add(new ElementValue(value, decimals, padding));
	}

	public void addDate(String date, String pattern) {
		texts.add(new ElementDate(date, pattern));
	}

	/**
	 * The live vector is returned, so changes a caller makes to it change this object's output.
	 */
	public Vector<XMLElement> getTexts() {
		return (texts);
	}

	public Element getXmlContent(Document xmlDoc) {
		Element e = null;
		e = xmlDoc.createElement("text");
		for (XMLElement t : texts) {
			Element aux = t.getXmlContent(xmlDoc);
			// None of the piece types shown here return null, so every piece is appended.
			if (aux != null)
				e.appendChild(aux);
		}
		return (e);
	}

	public String getXmlContent() {
		StringBuffer buf = new StringBuffer();
		buf.append("<text>");
		for (XMLElement t : texts) {
			buf.append(t.getXmlContent());
		}
		buf.append("</text>");
		return (buf.toString());
	}

	@Override
	public String toString() {
		String cad = "";
		for (XMLElement t : texts) {
			// For example, an id "A" followed by a value 3.0 gives "[A][3.0]", and an empty list
			// gives "".
			cad += "[" + t.toString() + "]";
		}
		return (cad);
	}
}
