package Beans.Generator;

import Beans.Generator.Table.TableHeader;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.Font;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Table control written as <reportTable>. Like GraphControl, its state is a file: stateValue is
 * the path of the table XML fetched or built for the block. Before the state is written the
 * table gets its header row and its row colours, and a table longer than the room left on a page
 * is split by trunkTable into pieces, each with its own window of rows saved to its own file.
 */
public class TableControl extends BaseControl
{
	protected TableHeader header;
	protected int rows;
	protected String fontFamily;
	protected int fontSize;
	protected int fontStyle;
	protected String fontColor;
	protected String colorA;
	protected String colorB;
	protected int repetitionColorA;
	protected int repetitionColorB;
	protected Vector<String> variables;
	protected String stateValue;
	/**
	 * True once the state file holds the header and row colours of this control.
	 */
	protected boolean formatted;

	public TableControl()
	{
		this(null);
	}

	public TableControl(BaseControl aBaseControl)
	{
		super(aBaseControl);
		header = new TableHeader();
		rows = 0;
		fontFamily = "Arial";
		fontSize = 10;
		fontStyle = STYLE_NORMAL;
		fontColor = "000000";
		colorA = "FFFFFF";
		colorB = "FFFFFF";
		repetitionColorA = 1;
		repetitionColorB = 1;
		variables = new Vector<String>();
		stateValue = "";
		formatted = false;
	}

	public TableHeader getHeader() {
		return header;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getColorA() {
		return colorA;
	}

	public void setColorA(String colorA) {
		this.colorA = colorA;
	}

	public String getColorB() {
		return colorB;
	}

	public void setColorB(String colorB) {
		this.colorB = colorB;
	}

	public int getRepetitionColorA() {
		return repetitionColorA;
	}

	public void setRepetitionColorA(int repetitionColorA) {
		this.repetitionColorA = repetitionColorA;
	}

	public int getRepetitionColorB() {
		return repetitionColorB;
	}

	public void setRepetitionColorB(int repetitionColorB) {
		this.repetitionColorB = repetitionColorB;
	}

	/**
	 * Returns the vector itself; callers add the ids of the table variables to it.
	 */
	public Vector<String> getVariables() {
		return variables;
	}

	public String getStateValue() {
		return stateValue;
	}

	public void setStateValue(String stateValue) {
		this.stateValue = stateValue;
	}

	/**
	 * A piece of a split table left without rows writes nothing.
	 */
	@Override
	public String getXMLContent() {
		if (rows <= 0)
			return "";
		StringBuffer buf = new StringBuffer();
		buf.append("<reportTable>");
		buf.append(super.getXMLContent());
		buf.append("<font>");
		buf.append("<name>" + fontFamily + "</name>");
		buf.append("<style>" + getFontStyle(fontStyle) + "</style>");
		buf.append("<size>" + fontSize + "</size>");
		buf.append("<color>" + fontColor + "</color>");
		buf.append("</font>");
		for (String variable : variables) {
			buf.append("<variable>");
			buf.append("<id>" + variable + "</id>");
			buf.append("</variable>");
		}
		buf.append("</reportTable>");
		return buf.toString();
	}

	/**
	 * The table of the state file inside a <control> with the id of this control, or "" when
	 * there is no state.
	 */
	public String getXMLState(RequestParameters aRequestParams) {
		if (rows <= 0 || stateValue == null || "".equals(stateValue))
			return "";
		if (!formatted) {
			FileXmlManager fileXmlManager = new FileXmlManager();
			Document doc = fileXmlManager.getXmlFromFile(stateValue);
			if (doc == null)
				return "";
			formatted = fileXmlManager.changeTableValueState(doc, doc.getElementsByTagName("row"), null, this, null, getFont(), color, -1, -1);
		}
		String content = FileXmlManager.getFileContent(stateValue);
		if (content == null)
			return "";
		return "<control><id>" + id + "</id>" + content + "</control>";
	}

	/**
	 * Splits the table into pieces that fit the page: the first from the table's top (never above
	 * currentY) down to pageMaxY, the next ones each from pageMinY to pageMaxY of a new page. Every
	 * piece repeats the header, so it takes one row more than its rows. Each piece is a new control
	 * with the format of this one and its own window of rows, saved to its own state file. The
	 * first piece has no rows when not even one fits below currentY.
	 */
	public Vector<TableControl> trunkTable(double currentY, double pageMinY, double pageMaxY) {
		Vector<TableControl> pieces = new Vector<TableControl>();
		FileXmlManager fileXmlManager = new FileXmlManager();
		Document doc = ("".equals(stateValue) ? null : fileXmlManager.getXmlFromFile(stateValue));
		NodeList rowNodes = null;
		Element row0 = null;
		int total = rows;

		if (rows <= 0)
			return pieces;
		double rowHeight = height / rows;
		if (doc != null) {
			rowNodes = doc.getElementsByTagName("row");
			total = rowNodes.getLength();
			// The table element without its rows, to which each piece adds its own.
			row0 = (Element) doc.getDocumentElement().cloneNode(true);
			NodeList copies = row0.getElementsByTagName("row");
			while (copies.getLength() > 0)
				copies.item(0).getParentNode().removeChild(copies.item(0));
			rowHeight = Math.max(rowHeight, Utils_2.convertPixelsToMilimeters(fileXmlManager.hasTableRowImages(doc) + 2));
		}
		double top = Math.max(currentY, y);
		int first = 0;
		while (first < total) {
			int fit = (int) Math.floor((pageMaxY - top) / rowHeight) - 1;
			// A whole page that holds no row still takes one, so the split always ends.
			if (fit < 1 && (top <= pageMinY || !pieces.isEmpty()))
				fit = 1;
			int last = Math.min(total, first + Math.max(fit, 0));
			TableControl piece = copyFormat();
			piece.setY(top);
			piece.setRows(last - first);
			piece.setHeight(last > first ? (last - first + 1) * rowHeight : 0);
			if (doc != null && last > first)
				piece.formatted = fileXmlManager.changeTableValueState(doc, rowNodes, row0, piece, null, getFont(), color, first, last);
			pieces.add(piece);
			first = last;
			top = pageMinY;
		}
		return pieces;
	}

	private Font getFont() {
		return new Font(fontFamily, fontStyle, fontSize);
	}

	/**
	 * A new control (new id) with the geometry, format, header, variables and state file of this
	 * one.
	 */
	private TableControl copyFormat() {
		TableControl table = new TableControl(this);
		table.header = header.clone();
		table.rows = rows;
		table.fontFamily = fontFamily;
		table.fontSize = fontSize;
		table.fontStyle = fontStyle;
		table.fontColor = fontColor;
		table.colorA = colorA;
		table.colorB = colorB;
		table.repetitionColorA = repetitionColorA;
		table.repetitionColorB = repetitionColorB;
		table.variables = new Vector<String>(variables);
		table.stateValue = stateValue;
		return table;
	}

}
