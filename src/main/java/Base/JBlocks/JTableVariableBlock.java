/*
 * Builds a report block that shows a table of variable values: a date column, then one column per
 * variable id, over a single placeholder row. Variables are kept sorted in a Vector; adding,
 * removing or clearing them re-sorts where needed and calls refreshTable, and paint rebuilds the
 * texts on every draw. The block also carries a period, a values count, a linked flag and an
 * Address, which getXMLBlock writes under a type-0 table element. translateBlock builds the header
 * columns and variable list of a TableControl.
 */
package Base.JBlocks;

import Base.JBlocks.Components.Table;
import Base.Language;

import Beans.Address;
import Beans.Generator.BaseControl;
import Beans.Generator.Table.TableHeaderColumn;
import Beans.Generator.TableControl;
import Beans.Variable;

import Utils.Utils_2;
import Utils.XMLSupport.XMLElementText;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JTableVariableBlock extends JTableBlock {

	/**
	 * Decides whether translateBlock prefixes column ids with the block id, and feeds
	 * hasFreeComponentsBlock.
	 */
	private boolean isLinkedTable;
	private Address url;
	private Vector<Variable> variables;
	protected int period;
	private int values;

	// CONSTRUCTORS
	public JTableVariableBlock() {
		this(false);
	}

	public JTableVariableBlock(boolean isLinkedTable) {
		this.isLinkedTable = isLinkedTable;
		url = new Address();

		// The default period is 15 * 60 = 900.
		period = 15 * 60;
		values = 1;
		variables = new Vector<Variable>();

		// The table is built only after variables is set, because both text builders read it; the
		// infinity row is turned on for this table.
		table = new Table(getTableHeader(), getTableTexts());
		table.setShowInfinityRow(true);
	}

	@Override
	public JTableVariableBlock clone() {
		// The copy starts from the no-arg constructor and takes the linked flag through the
		// setter; each cloned variable is sorted in and refreshes the table.
		JTableVariableBlock table = new JTableVariableBlock();

		cloneFormat(table);
		cloneTableInfo(table);

		table.setPeriod(period);
		table.setValues(values);
		table.setLinkedVariables(isLinkedTable);
		table.setUrl(url.clone());

		for (Variable variable : variables)
			table.addVariable(variable.clone());

		return table;
	}

	@Override
	public boolean isResizeSupported() {
		return false;
	}

	@Override
	public String getBlockTitle() {
		return Language.get("IDS_15018");
	}

	// SETTERS & GETTERS

	public boolean isLinkedVariables() {
		return isLinkedTable;
	}

	public void setLinkedVariables(boolean isLinkedTable) {
		this.isLinkedTable = isLinkedTable;
	}

	public Address getUrl() {
		return url;
	}

	public void setUrl(Address url) {
		this.url = url;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setValues(int values) {
		this.values = values;
	}

	public int getValues() {
		return values;
	}

	public Variable[] getVariables() {
		// Returns a new array of the current variables, whereas getArrayListVariables hands out
		// the live Vector.
		return variables.toArray(new Variable[variables.size()]);
	}

	public Vector<Variable> getArrayListVariables() {
		return variables;
	}

	/**
	 * Returns the first variable whose id equals the argument; a null id or no match gives null.
	 */
	public Variable getVariable(String variable) {
		if (variable == null)
			return null;

		for (Variable vari : variables) {
			if (variable.equals(vari.getId()))
				return vari;
		}

		return null;
	}

	public void addVariable(Variable variable) {
		if (variable == null)
			return;

		variables.add(variable);
		// Collections.sort uses the variables' natural ordering, so columns follow that order
		// rather than insertion order.
		Collections.sort(variables);
		refreshTable();
	}

	public void removeVariable(Variable variable) {
		if (variable == null)
			return;

		int index = -1;

		// Finds the first element equal to the argument; indexOf then locates that same first
		// equal element.
		for (Variable vari : variables) {
			if (vari.equals(variable)) {
				index = variables.indexOf(vari);
				break;
			}
		}

		if (index >= 0) {
			variables.remove(index);
			Collections.sort(variables);
			refreshTable();
		}
	}

	public void removeAllVariable() {
		variables.clear();
		refreshTable();
	}

	public int variablesCount() {
		return variables.size();
	}

	public boolean hasVariables() {
		return !variables.isEmpty();
	}

	public boolean hasVariableId(String id, int type, Address url) {
		// A null id, or a linked lookup without a url, is reported as already present.
		if (id == null)
			return true;

		if (type == Variable.VAR_LINKED && url == null)
			return true;

		for (Variable variable : variables) {

			// Skips variables of another type, and any lookup type other than VAR_LINKED or
			// VAR_FREE, which can therefore never match.
			if (type != variable.getType() || (type != Variable.VAR_LINKED && type != Variable.VAR_FREE))
				continue;

			// Free variables match on id alone. Linked ones also need an equal url, so the same id
			// under two urls counts as different.
			if (type == Variable.VAR_FREE && id.equals(variable.getId()))
				return true;

			if (type == Variable.VAR_LINKED && id.equals(variable.getId())
					&& url.equals(variable.getUrl()))
				return true;
		}

		return false;
	}

	// METHODS

	public void refreshTable() {
		table.setArrayHeaderTexts(getTableHeader());
		table.setArrayTexts(getTableTexts());
	}

	private String[] getTableHeader() {
		String date = Language.get("IDS_10103");
		String unknow = "???";
		String[] texts = new String[variables.size() + 1];

		// With no variables the header is the date label plus one "???" column; otherwise the date
		// label is followed by each id in sorted order.
		if (variables.size() == 0)
			texts = new String[] { date, unknow };
		else {
			texts = new String[variables.size() + 1];

			for (int i = 0; i < texts.length; i++) {
				if (i == 0)
					texts[i] = date;
				else
					texts[i] = variables.get(i - 1).getId();
			}
		}

		return texts;
	}

	private String[][] getTableTexts() {
		String date = "dd/mm/yyyy hh:mm:ss";
		String unknow = "???";
		// There is always exactly one row: the date pattern in column 0 and "???" in every
		// variable column.
		String[][] texts = new String[1][variables.size() + 1];

		if (variables.size() == 0)
			texts = new String[][] { { date, unknow } };
		else {
			texts = new String[1][variables.size() + 1];

			for (int i = 0; i < texts.length; i++) {
				for (int j = 0; j < texts[i].length; j++) {
					if (j == 0)
						texts[i][j] = date;
					else
						texts[i][j] = unknow;
				}
			}
		}

		return texts;
	}

	@Override
	public int getPreferredHeight(Graphics2D g, int i) {
		if (g == null)
			return 0;

		return table.getPreferredHeight(g, format.getFont()) + getBorderUp()
				+ getBorderBottom();
	}

	@Override
	public void paint(Graphics2D g, Rectangle rect, int i) {
		if (g == null || rect == null)
			return;

		table.setOffsetY(rect.y + getBorderUp());
		table.setColor(getColor());
		// Texts are regenerated on every paint, so the drawing matches the current variable list
		// even without a refreshTable call.
		table.setArrayHeaderTexts(getTableHeader());
		table.setArrayTexts(getTableTexts());
		table.paint(g, rect, format.getFont());
	}

	public Vector<BaseControl> translateBlock(int page, String id,
			double offsetX, double offsetY, double currentOffsetY) {
		Vector<BaseControl> controls = new Vector<BaseControl>();
		TableControl tableControl = super.translateBlock(page, offsetX, offsetY,
				currentOffsetY);
		// Example: an unlinked table with id "B1" and variable "T" gets the column id "B1.T"; a
		// linked table uses "T".
		String varPrefix = isLinkedVariables() ? ""
				: id + ".";

		XMLElementText text = new XMLElementText();
		text.addId("IDS_10103");
		tableControl.getHeader().addColumn(new TableHeaderColumn("DATE", text));

		for (Variable var : getVariables()) {
			// Each column title is a clone of the variable's title text, and each id is also added
			// to the control's variable list in sorted order.
			XMLElementText Vtext = var.getVariableInfo().getTitle().clone();
			tableControl.getHeader().addColumn(
					new TableHeaderColumn(varPrefix + var.getId(), Vtext));
			tableControl.getVariables().add(var.getId());
		}

		controls.add(tableControl);
		return controls;
	}

	/**
	 * - TABLE - <tableType> 0 - format and table info - <variables> -
	 * <period> - <values> - <isLinked> - <url> - <variable> - <type> -
	 * <varId> - <url> (only for VAR_LINKED)
	 */
	@Override
	public Element getXMLBlock(Document doc) {
		if (doc == null)
			return null;

		org.w3c.dom.Element variablesNode = null, tableElm = null;

		tableElm = doc.createElement("table");
		appendXMLIdTag(doc, tableElm);
		tableElm.appendChild(doc.createElement("tableType"));
		tableElm.getLastChild().setTextContent(
				String.valueOf(0));
		appendXMLFormatInfo(doc, tableElm);
		appendXMLTableInfo(doc, tableElm);

		// Node of variables
		variablesNode = doc.createElement("variables");

		variablesNode.appendChild(doc.createElement("period"));
		variablesNode.getLastChild().setTextContent(String.valueOf(getPeriod()));

		variablesNode.appendChild(doc.createElement("values"));
		variablesNode.getLastChild().setTextContent(String.valueOf(getValues()));

		variablesNode.appendChild(doc.createElement("isLinked"));
		variablesNode.getLastChild().setTextContent(
				Utils_2.getBooleanToString(isLinkedTable));

		variablesNode.appendChild(doc.createElement("url"));
		// A null url is written as empty text rather than omitting the element.
		variablesNode.getLastChild().setTextContent(
				(url == null) ? "" : url.toString());

		for (Variable variable : variables) {

			// Null entries are skipped, so they produce no variable node.
			if (variable == null)
				continue;

			org.w3c.dom.Element variableNode;

			variableNode = doc.createElement("variable");

			variableNode.appendChild(doc.createElement("type"));
			variableNode.getLastChild().setTextContent(
					String.valueOf(variable.getType()));

			variableNode.appendChild(doc.createElement("varId"));
			variableNode.getLastChild().setTextContent(variable.getId());

			// A per-variable url element is written only for VAR_LINKED with a non-null url.
			if (variable.getType() == Variable.VAR_LINKED
					&& variable.getUrl() != null) {
				variableNode.appendChild(doc.createElement("url"));
				variableNode.getLastChild().setTextContent(
						variable.getUrl().toString());
			}

			variablesNode.appendChild(variableNode);
		}

		tableElm.appendChild(variablesNode);

		return tableElm;
	}

	@Override
	public boolean hasFreeComponentsBlock() {
		// True only when the table has at least one variable and is not linked.
		return variables.size() > 0 ? !isLinkedTable : false;
	}

	@Override
	public Vector<String> getDevicesId() {
		String deviceId = null;
		Variable[] vars = getVariables();
		Vector<String> idSet = new Vector<String>();

		// Device ids are collected in variable order; null ids are skipped and duplicates are
		// kept.
		for (Variable variable : vars) {
			deviceId = variable.getDeviceId();
			if (deviceId != null)
				idSet.add(deviceId);
		}

		return idSet;
	}
}
