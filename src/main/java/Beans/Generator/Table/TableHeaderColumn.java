/*
 * Describes one table header column as an id plus an XMLElementText, and writes them as a column
 * element holding an id child followed by the text's own XML.
 */
package Beans.Generator.Table;

import Utils.XMLSupport.XMLElementText;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TableHeaderColumn {
	private String id;
	private XMLElementText texts;

	public TableHeaderColumn() {
		this.id=null;
		this.texts=new XMLElementText();
	}
	
	/**
	 * Keeps the passed texts object itself, whereas addText and clone store a copy made by
	 * XMLElementText.clone.
	 */
	public TableHeaderColumn(String id, XMLElementText texts) {
		this.id=id;
		this.texts=texts; 
	}

	public TableHeaderColumn clone() {
		TableHeaderColumn tableHeaderColumn = new TableHeaderColumn();
		tableHeaderColumn.setId(id);
		tableHeaderColumn.addText(texts);
		return tableHeaderColumn;
	}
	
	public String getId(){
		return id;
	}
	
	public void setId(String id) {
		this.id=id;
	}
	
	public void addText(XMLElementText text){
		texts = text.clone();
	}
	
	public Element getXmlContent(Document document){
		if (document == null) {
			return null;
		}
		
		Element column = document.createElement("column");
				
		column.appendChild(document.createElement("id"));
		column.getLastChild().setTextContent(id);
		
		// texts must not be null here; the default constructor supplies an empty XMLElementText.
		column.appendChild(texts.getXmlContent(document));
		
		return column;
	}

}//end TableHeaderColumn
