package Utils.XMLSupport;

import Base.JBlocks.JGenericBlock;

import Beans.Generator.TableControl;

import Controls.Table.CellInfoControl;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Support for the XML tables
 * 
 *
 */
public class XmlTable extends XMLSupport {

	/**
	 * This gives 17 digits with no separators, day first and milliseconds last. XMLTableNorm uses
	 * it for both the row id and the date text.
	 */
	protected final String DEFAULT_DATE_PATTERN = "ddMMyyyyHHmmssSSS";
	
	public XmlTable(JGenericBlock block) {
		super(block);
	}
	
	/**
	 * Create and return the generator's table XML document.
	 * @return	a Document that store the generator's table XML document, null if can't create the XML document
	 */
	protected Document createTableXml() {

		// Check fields
		if (block == null || xmlDoc == null)
			return null;
		
		// Create table
		xmlDoc.appendChild(xmlDoc.createElement("table"));
		// The table is the only child of the document, so getLastChild is the root. A second call
		// throws DOMException, because a Document accepts one element child only.
		xmlDoc.getLastChild().appendChild(xmlDoc.createElement("type"));
		xmlDoc.getLastChild().getLastChild().setTextContent("TSTD");
		xmlDoc.getLastChild().appendChild(xmlDoc.createElement("info"));
		xmlDoc.getLastChild().getLastChild().setTextContent("VALUES");
		
		return xmlDoc;
	}

	/**
	 * Crea la estructura xml que describe la cabecera de la tabla
	 * @param headerInfo	información de la tabla
	 * @return	el elemento a incluir en el documento xml
	 */
	protected Element createTableInfoXml(Vector<HeaderInfo> headerInfo) {
		Element headerCollection = null;
		Element tableHeaderElementList = null;
		Element tableHeaderElement = null;
		int headerSize = 0;
		int sizeError = 0;
		// Check fields
		if (xmlDoc == null)
			return null;
		
		// An empty header list yields null, and no tableInfo is built.
		if (headerInfo == null || headerInfo.size() == 0)
			return null;
		
		// Set table header size
		headerSize = (int) Math.floor(100.0 / headerInfo.size());

		// Calculate the size error
		sizeError = 100 - headerSize * headerInfo.size();

		int count = 0;

		// Create header
		headerCollection = xmlDoc.createElement("header");

		// Create the elements
		tableHeaderElementList = xmlDoc.createElement("tableInfo");

		XMLElementText xmlText = new XMLElementText();

		tableHeaderElementList.appendChild(xmlDoc
				.createElement("realTime"));
		tableHeaderElementList.getLastChild().setTextContent("F");

		tableHeaderElementList.appendChild(xmlDoc
				.createElement("visibleHeader"));
		tableHeaderElementList.getLastChild().setTextContent("F");

		tableHeaderElementList.appendChild(xmlDoc
				.createElement("drawVerticalLine"));
		tableHeaderElementList.getLastChild().setTextContent("T");

		tableHeaderElementList.appendChild(xmlDoc
				.createElement("drawHorizontalLine"));
		tableHeaderElementList.getLastChild().setTextContent("T");

		// Every header is written as locked and orderable, with "." as its text.
		for (HeaderInfo header : headerInfo) {
			// Create header
			tableHeaderElement = xmlDoc.createElement("header");

			tableHeaderElement.appendChild(xmlDoc.createElement("id"));
			tableHeaderElement.getLastChild().setTextContent(header.id);

			tableHeaderElement.appendChild(xmlDoc.createElement("size"));
			tableHeaderElement.getLastChild().setTextContent(
					String.valueOf(count == 0 ? headerSize + sizeError
							: headerSize));

			xmlText.clear();
			xmlText.addText(".");
			tableHeaderElement.appendChild(xmlText
					.getXmlContent(xmlDoc));

			tableHeaderElement.appendChild(xmlDoc.createElement("locked"));
			tableHeaderElement.getLastChild().setTextContent("T");

			tableHeaderElement.appendChild(xmlDoc.createElement("order"));
			tableHeaderElement.getLastChild().setTextContent("T");

			tableHeaderElementList.appendChild(tableHeaderElement);

			++count;
		}

		return tableHeaderElementList;
	}
	
	/**
	 * Create the Element that contain the cell's information
	 * @param xmlDoc to create the Element
	 * @param cellInfo that store the cell's information
	 * @return	the Element that content the XML task information
	 */
	protected Element createCellInfoXml(Document xmlDoc, CellInfoControl cellInfo) {
		// The font size is cast to int, so a fractional size is truncated.
		Element root = xmlDoc.createElement("cellInfo");
		
		// Add the font information
		if (cellInfo.getFont() != null)
			root.appendChild(createFontElement(
									new Font(	cellInfo.getFont().getText(),
												cellInfo.getFont().getStyle(),
												(int)cellInfo.getFont().getSize()),
									cellInfo.getFont().getColor()));
		
		// Add the background information
		if (cellInfo.getBackground() != null)
			root.appendChild(createBackgroundElement(	cellInfo.getBackground().getType(),
														cellInfo.getBackground().getColor()));
		
		return root;
	}
	
	/**
	 * Comprueba si un tipo de fase puede estar presente en la tabla
	 * @param type	tipo a comprobar
	 * @param ignoreConf	si se pone a true se ignora la configuracion del usuario respecto al tipo, se mira solo si el tipo es acorde
	 * @return	true si el tipo puede estar presente en la tabla
	 */
	protected boolean isPhaseAllowed(int type, boolean ignoreConf) {
		// Types 1 to 3 follow the user setting unless ignoreConf is true; any other type is
		// allowed only when ignoreConf is true.
		boolean generate = true;
		
		switch (type) {
		case 1:
			if (!ignoreConf && !isShowPhase1())
				generate = false;
			break;
		case 2:
			if (!ignoreConf && !isShowPhase2())
				generate = false;
			break;
		case 3:
			if (!ignoreConf && !isShowPhase3())
				generate = false;
			break;
		default:
			generate = (ignoreConf ? true : false);
			break;
		}

		return generate;
	}
	
	/**
	 * Set the table default values:
	 * - Disable the table header, its allow user interaction with the titles.
	 * - Delete the table title, it Block sheet title is used.
	 * @return true if the table default values are setted, false otherwhise.
	 */
	public boolean setDefaultTableValue() {
		return setDefaultTableValue(xmlDoc);
	}
	
	/**
	 * Set the table default values:
	 * - Disable the table header, its allow user interaction with the titles.
	 * - Delete the table title, it Block sheet title is used.
	 * @param xmlDocument a xml document that contain a table
	 * @return true if the table default values are setted, false otherwhise.
	 */	
	public boolean setDefaultTableValue(Document xmlDocument) {
		
		// Check flields
		if (xmlDocument == null || block == null)
			return false;
		
		NodeList node = null;
		Element titleElement = null;
		Element tableInfo = null;
		Font font = null;
		Color color = null;
		
		// Get block font
		font = block.getFont();
		color = block.getColor();
		
		// Delete the table title element
		// The table use block tab title for the time be
		node = xmlDocument.getElementsByTagName("title");
		// Only the first title is removed, and removeChild throws DOMException if it is not a
		// direct child of the document element.
		if (node.getLength() > 0)
			xmlDocument.getDocumentElement().removeChild(node.item(0));

		// Get the table info element
		tableInfo = (Element)xmlDocument.getElementsByTagName("tableInfo").item(0);
		// Without tableInfo the defaults stop here, after the title has already been removed.
		if (tableInfo == null)
			return false;

		// Disable header title
		node = tableInfo.getElementsByTagName("visibleHeader");
		if (node.getLength() > 0)
			node.item(0).setTextContent("F");
		
		// Disallow user interaction
		tableInfo.appendChild(xmlDocument.createElement("allowInteraction"));
		tableInfo.getLastChild().setTextContent("F");
		
		// Add the table default font
		if (getElementFont(xmlDocument,
							font,
							color) == null)
			return false;
		
		return true;
	}
		
	/**
	 * Return the number of row of the table loaded in the xml file
	 * @return	the number of row of the table loaded in the xml file; 0 if can't read this number
	 */
	public int getNumRowTags() {
		if (xmlDoc == null)
			return 0;
		
		// Obtain the number of row into the table
		int numRow = 0;
		// Counts row elements anywhere in the document.
		if (xmlDoc.getElementsByTagName("row").getLength() > 0)
			numRow = xmlDoc.getElementsByTagName("row").getLength();
		
		return numRow;
	}
	
	/**
	 * Build the table document for the given rows: removes the cell backgrounds,
	 * adds the missing header columns, imports the header and sets the row color pattern.
	 * @param xmlDocument the xml document that contain the table
	 * @param rowsNodeCollection the XMl table row node collection to set the state
	 * @param row0TagDoc row 0 tag from xml document
	 * @param targetControl that define the table characteristics
	 * @param targetFont to set the active object
	 * @param targetColor the font color, black if null
	 * @param activeRow active row that index will start the document creation
	 * @param finalRow row index where the document creation ends (exclusive)
	 * @return the xml document with the new state, null if can't create it
	 */
	public static Document changeTableValueState(	Document xmlDocument,
									    			NodeList rowsNodeCollection,
									    			Element row0TagDoc,
								                	TableControl targetControl,
								                	Font targetFont,
								                	Color targetColor,
								                	int activeRow,
								                	int finalRow) {
		
		// Check fields
		if (xmlDocument == null)
			return null;
		
		NodeList columnsNodeCollection = null;
		Element column = null;
		Element cellInfo = null;
		Element rowPattern = null;
		Element node = null;
		Element fontReference = null;
		NodeList nodeListAux = null;
		Document xmlDocActiveScreen = null;
		DocumentBuilderFactory factory = null;
		Vector<String> tableHeader = null;
		Vector<String> state = null;
		int i = 0, j = 0;
		
		// Checks
		if (rowsNodeCollection == null || rowsNodeCollection.getLength() == 0)
			return null;
		
		// Save active nodes
		if (activeRow >= 0 && finalRow >= 0) {
			
			// Create a new document
			factory = DocumentBuilderFactory.newInstance();
	        factory.setNamespaceAware(true);
			try {
				xmlDocActiveScreen = factory.newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				return null;
			}
	
			if (xmlDocActiveScreen == null)
				return null;
			
			// Add the new table row 0 tag
			xmlDocActiveScreen.appendChild(xmlDocActiveScreen.importNode(row0TagDoc, true));
			
			// Add the active nodes to the new document
			for (i = activeRow; i < finalRow; ++i)
				xmlDocActiveScreen.getDocumentElement().appendChild(xmlDocActiveScreen.importNode(rowsNodeCollection.item(i), true));
		}
		else {
			xmlDocActiveScreen = xmlDocument;
		}
		
		// Get the rows of the table document
		rowsNodeCollection = xmlDocActiveScreen.getElementsByTagName("row");
		if (rowsNodeCollection.getLength() == 0)
			return null;
		
		// Get the header
		tableHeader = targetControl.getHeader().getHeaderIds();
		state = new Vector<String>();

		for (i = 0;i < rowsNodeCollection.getLength(); ++i) {
			
			// Get the i-th row
			node = (Element)rowsNodeCollection.item(i);
			
			// Get the columns of the i-th row
			columnsNodeCollection = node.getElementsByTagName("column");
			
			// getElementsByTagName also matches nested elements, and only the first id of each
			// column is recorded.
			for (j = 0; j < columnsNodeCollection.getLength(); ++j) {
				column = (Element)columnsNodeCollection.item(j);
				
				// Eliminar cualquier estilo sobre la cinta
				nodeListAux = column.getElementsByTagName("cellInfo");
				// The cell background is removed so the row pattern below sets the row colours;
				// only the first background is removed.
				if (nodeListAux.getLength() > 0) {
					cellInfo =  (Element)nodeListAux.item(0); 
					nodeListAux = cellInfo.getElementsByTagName("background");
					if (nodeListAux.getLength() > 0)
						cellInfo.removeChild((Element)nodeListAux.item(0));
				}
				
				// Obtener la coleccion de id y almacenarlo para saber que
				// valores de la cabecera han sido almacenados
				nodeListAux = column.getElementsByTagName("id");
				if (nodeListAux.getLength() > 0)
					state.add(((Element)nodeListAux.item(0)).getTextContent());
			}

			// Ahora se recorren todos los valores de la cabecera
			// y los que no se hayan almacenado se añaden como columnas vacías
			for (String id : tableHeader)
				if (!state.contains(id)) {
					node.appendChild(xmlDocActiveScreen.createElement("column"));
					node.getLastChild().appendChild(xmlDocActiveScreen.createElement("id"));
					node.getLastChild().getLastChild().setTextContent(id);
				}

			// The collected ids are per row and must be cleared before the next row.
			state.clear();
		}
	    
	  	// Import the header
	    node = targetControl.getHeader().getXmlContent(xmlDocActiveScreen);
	    nodeListAux = xmlDocActiveScreen.getElementsByTagName("row");
	    if (node != null && nodeListAux.getLength() > 0) {
	    	try {
	    		// The header goes before the first row under the same parent; a DOMException is
	    		// ignored and leaves the table without it.
	    		nodeListAux.item(0).getParentNode().insertBefore(node, nodeListAux.item(0));
	    	} catch (DOMException e) {}
	    }
	    
		// -----------------
		// Set the active row colors and type
		// retrieve the font node
	    fontReference = getElementFont(	xmlDocument,
		    							new Font(	targetFont.getFamily(),
		    										targetFont.getStyle(),
		    										targetFont.getSize()),
		    							targetColor == null ? Color.black : new Color(targetColor.getRGB()));
		// Returning null here still leaves the row edits above in xmlDocument when it was changed
		// in place.
		if (fontReference == null)
			return null;
		
		// Row pattern
		rowPattern = xmlDocActiveScreen.createElement("rowPattern");
		// Colour A entries come first, then colour B; for example 2 and 1 repetitions give A, A,
		// B. Each entry holds its own copy of the font.
		rowPattern.appendChild(xmlDocActiveScreen.createElement("firstRowPattern"));
		rowPattern.getLastChild().setTextContent("1");

		// Set colorA pattern
		for (i = 0; i < targetControl.getRepetitionColorA(); ++i) {
			rowPattern.appendChild(xmlDocActiveScreen.createElement("cellInfo"));
			rowPattern.getLastChild().appendChild(xmlDocActiveScreen.createElement("background"));
			rowPattern.getLastChild().getLastChild().appendChild(xmlDocActiveScreen.createElement("type"));
			rowPattern.getLastChild().getLastChild().getLastChild().setTextContent("SOLID");
			rowPattern.getLastChild().getLastChild().appendChild(xmlDocActiveScreen.createElement("color"));
			rowPattern.getLastChild().getLastChild().getLastChild().setTextContent(targetControl.getColorA());
			rowPattern.getLastChild().appendChild(xmlDocActiveScreen.importNode(fontReference, true));
		}
	
		// Set colorB pattern
		for (i = 0; i < targetControl.getRepetitionColorB(); ++i) {
			rowPattern.appendChild(xmlDocActiveScreen.createElement("cellInfo"));
			rowPattern.getLastChild().appendChild(xmlDocActiveScreen.createElement("background"));
			rowPattern.getLastChild().getLastChild().appendChild(xmlDocActiveScreen.createElement("type"));
			rowPattern.getLastChild().getLastChild().getLastChild().setTextContent("SOLID");
			rowPattern.getLastChild().getLastChild().appendChild(xmlDocActiveScreen.createElement("color"));
			rowPattern.getLastChild().getLastChild().getLastChild().setTextContent(targetControl.getColorB());
			rowPattern.getLastChild().appendChild(xmlDocActiveScreen.importNode(fontReference, true));
		}
		
		nodeListAux = xmlDocActiveScreen.getElementsByTagName("tableInfo");
		// The pattern is attached only to the first tableInfo; without one it is dropped and the
		// document is still returned.
		if (nodeListAux.getLength() > 0)
			nodeListAux.item(0).appendChild(rowPattern);
		
	    
	    return xmlDocActiveScreen;
	}

	
	/**
	 * Almacena los datos de una cabecera para construir su info en el xml
	 *
	 */
	protected class HeaderInfo {
		public String id;
		public String text;
		public int type;
		
		public static final int TEXT_STR = 0;
		public static final int TEXT_ID = 1;
		
		public HeaderInfo(String id, String text, int type) {
			this.id = id;
			this.text = text;
			// Any type other than TEXT_ID or TEXT_STR is stored as TEXT_STR.
			this.type = (type != TEXT_ID && type != TEXT_STR ? TEXT_STR : type);
		}
	}
}
