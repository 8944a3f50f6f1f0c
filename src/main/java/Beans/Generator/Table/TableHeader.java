package Beans.Generator.Table;

import Utils.Utils_2;
import Utils.XMLSupport.XMLSupport;

import java.awt.Font;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Header row of a generated table: one shared font and colour pair applied to every column cell.
 */
public class TableHeader {
	private Font font;
	private String color;					// formato: RGB color
	private String backgroundColor;			// formato: RGB color
	private Vector<TableHeaderColumn> columns;
	
	public TableHeader(){
		// Valores por defecto
		font = new Font("Arial", Font.PLAIN, 12);
		color = "000000";
		backgroundColor = "ffffff";
		columns = new Vector<TableHeaderColumn>();
	}

	/**
	 * Deep copy: the font is rebuilt and every column is cloned.
	 */
	public TableHeader clone() {
		TableHeader tableHeader = new TableHeader();
		tableHeader.setFont(new Font(font.getFamily(), font.getStyle(), font.getSize()));
		tableHeader.setColor(color);
		tableHeader.setBackgroundColor(backgroundColor);
		
		for (TableHeaderColumn column : columns) {
			tableHeader.addColumn(column.clone());
		}
		
		return tableHeader;
	}
	
	/**
	 * Keeps its own Font built from family, style and size only, so later changes to the caller's
	 * Font do not reach it.
	 */
	public void setFont(Font font) {
		this.font = new Font(font.getFamily(), font.getStyle(), font.getSize());
	}
	public void setColor(String color) {
		this.color = color;
	}
	
	public void setBackgroundColor(String color) {
		backgroundColor = color;
	}
	
	/**
	 * Stores a clone, so the caller can go on changing its column. In clone() this means each
	 * column is copied twice.
	 */
	public void addColumn(TableHeaderColumn column){
		columns.add(column.clone());
	}
	
	/**
	 * Ids come back in column order and may include null.
	 */
	public Vector<String> getHeaderIds() {
		Vector<String> columnIds = new Vector<String>();
		
		for (TableHeaderColumn column : columns) {
			columnIds.add(column.getId());
		}
		
		return columnIds;
	}
	
	public Element getXmlContent(Document document){
		if (document == null) {
			return null;
		}
		
		Element row = document.createElement("row");
		Element column = null;
		
		//DEFINICION DEL TAMANO DE LA FILA
		row.appendChild(document.createElement("size"));
		row.getLastChild().setTextContent("-5");
		//FIN DEFN DEL TAMANO DE LA FILA
		
		//INSERTAR LAS COLUMNAS
		for (TableHeaderColumn tableCol: columns){
			// Columns that produce no element are skipped and leave no gap in the row.
			column = tableCol.getXmlContent(document);
			if (column != null) {
				//DEFINICION DEL FONDO DE LA CELDA
				column.appendChild(document.createElement("cellInfo"));
				column.getLastChild().appendChild(document.createElement("background"));
				//DEFINICION DEL TIPO
				column.getLastChild().getLastChild().appendChild(document.createElement("type"));
				column.getLastChild().getLastChild().getLastChild().setTextContent("SOLID");
				//DEFINICION DEL COLOR
				column.getLastChild().getLastChild().appendChild(document.createElement("color"));
				// Upper-cased, so the default "ffffff" is written as "FFFFFF".
				column.getLastChild().getLastChild().getLastChild().setTextContent(backgroundColor.toUpperCase());
				//FIN DEFINICION DEL FONDO DE LA CELDA
				
				//DEFINICION DE LA FUENTE DEL CONTENIDO
				Element e = XMLSupport.getElementFont(document, new Font(font.getFamily(), Font.BOLD, font.getSize()), Utils_2.getColorRGB(color));
				if (e != null) {
					// The last child here is cellInfo, so the font sits next to background inside
					// it.
					column.getLastChild().appendChild(e);
				}
				//FIN DEFINICION DE LA FUENTE DEL CONTENIDO
				row.appendChild(column);
			}
		}
		//FIN DE INSERTAR LAS COLUMNAS
		
		return row;
	}
}//end TableHeader
