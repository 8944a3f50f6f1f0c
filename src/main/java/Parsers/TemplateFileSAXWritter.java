package Parsers;

import Base.JBlocks.JGenericBlock;

import Beans.Template;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a DOM document whose root is one <template> element.
 */
public class TemplateFileSAXWritter {
	private Document doc;

	public TemplateFileSAXWritter() {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

			// append the root element called template
			doc.appendChild(doc.createElement("template"));
		} catch (ParserConfigurationException e) {
			// With a null doc, getDocumentFromBlockList returns null.
			doc = null;
			e.printStackTrace();
		}
	}

	/**
	 * @return the doc
	 */
	public Document getDoc() {
		return doc;
	}

	/**
	 * @param doc
	 *            the doc to set
	 */
	public void setDoc(Document doc) {
		this.doc = doc;
	}

	/**
	 * After clean(), getDocumentFromBlockList returns null until setDoc supplies a document.
	 */
	public void clean() {
		doc = null;
	}

	/**
	 * Devuelve un Document creado a partir de la lista de bloques, o null si el
	 * Document no existe
	 * 
	 * @param template
	 * @return Document
	 */
	public Document getDocumentFromBlockList(Template template) {
		if (doc == null) {
			// el Documento no existe
			return null;
		}

		Element blocksNode = doc.createElement("blocks");

		// append template information
		Element templateNode = (Element) doc.getChildNodes().item(0);

		// Output order is name, optional page configuration, then blocks. Every call appends these
		// again to the same root.
		templateNode.appendChild(doc.createElement("name"));
		templateNode.getLastChild().setTextContent(template.getName());

		if (template.getConfiguration() != null)
			templateNode.appendChild(template.getConfiguration().getXMLPageConfiguration(doc));

		for (JGenericBlock block : template.getBlocks()) {
			Element node = block.getXMLBlock(doc);

			// Blocks whose getXMLBlock returns null are left out.
			if (node != null) {
				blocksNode.appendChild(node);
			}
		}

		// append Template
		templateNode.appendChild(blocksNode);

		return doc;
	}
}
