/*
 * Part of the engine stand-in (not the real engine): the XML helpers of ConfigEndpoints. Documents
 * are kept as DOM trees without whitespace-only text and are written back compactly, with no XML
 * declaration, since several readers of the configuration program cast every child node to an
 * element.
 */
package engine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class ConfigEndpointsXml {

	private ConfigEndpointsXml() {
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		factory.setIgnoringComments(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
		return builder;
	}

	/** Parses a text; null when it is not well-formed XML. */
	static Document parse(String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		try {
			Document document = builder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
			strip(document.getDocumentElement());
			return document;
		}
		catch (Exception e) {
			return null;
		}
	}

	/** Reads a data file; a missing or broken file is an error of the stand-in's data. */
	static Document load(File file) {
		try {
			Document document = builder().parse(file);
			strip(document.getDocumentElement());
			return document;
		}
		catch (Exception e) {
			throw new IllegalStateException("Engine stand-in: cannot read " + file + ": " + e.getMessage(), e);
		}
	}

	static Document newDocument(String rootName) {
		try {
			Document document = builder().newDocument();
			document.appendChild(document.createElement(rootName));
			return document;
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Drops comments and whitespace-only text between elements. */
	private static void strip(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.COMMENT_NODE
					|| (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty() && hasElementChild(node)))
				node.removeChild(child);
			else if (child.getNodeType() == Node.ELEMENT_NODE)
				strip(child);
			child = next;
		}
	}

	private static boolean hasElementChild(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE)
				return true;
		return false;
	}

	static String toString(Node node) {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<>();
		if (parent != null)
			for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
				if (child.getNodeType() == Node.ELEMENT_NODE)
					list.add((Element) child);
		return list;
	}

	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Element child : children(parent))
			if (child.getTagName().equals(name))
				list.add(child);
		return list;
	}

	static Element child(Element parent, String name) {
		for (Element child : children(parent))
			if (child.getTagName().equals(name))
				return child;
		return null;
	}

	/** The child with that name, created at the end of the parent when missing. */
	static Element childOrNew(Element parent, String name) {
		Element child = child(parent, name);
		if (child == null) {
			child = parent.getOwnerDocument().createElement(name);
			parent.appendChild(child);
		}
		return child;
	}

	/** Text of the named child, or null. */
	static String text(Element parent, String name) {
		Element child = child(parent, name);
		return child == null ? null : child.getTextContent();
	}

	static void setText(Element parent, String name, String value) {
		childOrNew(parent, name).setTextContent(value);
	}

	/** Appends a child holding a text. */
	static Element add(Element parent, String name, String value) {
		Element child = parent.getOwnerDocument().createElement(name);
		if (value != null)
			child.setTextContent(value);
		parent.appendChild(child);
		return child;
	}

	/** Copies an element of another document under a parent. */
	static Element importInto(Element parent, Element element) {
		Element copy = (Element) parent.getOwnerDocument().importNode(element, true);
		parent.appendChild(copy);
		return copy;
	}

	/**
	 * Writes what a device was sent into what it holds: a leaf replaces the one of the same name, an
	 * element whose children have different names is merged child by child, and a list (children of
	 * one name) is merged item by item on their num when every item has one, else replaced whole.
	 */
	static void merge(Element target, Element source) {
		for (Element written : children(source)) {
			Element kept = child(target, written.getTagName());
			List<Element> items = children(written);
			if (kept == null || items.isEmpty() || children(kept).isEmpty()) {
				if (kept != null)
					target.removeChild(kept);
				importInto(target, written);
			}
			else if (isList(items)) {
				if (hasNums(items) && hasNums(children(kept)))
					for (Element item : items) {
						Element same = null;
						for (Element old : children(kept))
							if (old.getTagName().equals(item.getTagName()) && text(old, "num").trim().equals(text(item, "num").trim()))
								same = old;
						Element copy = (Element) target.getOwnerDocument().importNode(item, true);
						if (same != null)
							kept.replaceChild(copy, same);
						else
							kept.appendChild(copy);
					}
				else
					target.replaceChild(target.getOwnerDocument().importNode(written, true), kept);
			}
			else
				merge(kept, written);
		}
	}

	private static boolean isList(List<Element> items) {
		Set<String> names = new HashSet<>();
		for (Element item : items)
			if (!names.add(item.getTagName()))
				return true;
		return items.size() == 1 && child(items.get(0), "num") != null;
	}

	private static boolean hasNums(List<Element> items) {
		for (Element item : items)
			if (text(item, "num") == null)
				return false;
		return !items.isEmpty();
	}

	/** The text with the five XML special characters escaped. */
	static String escape(String text) {
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
