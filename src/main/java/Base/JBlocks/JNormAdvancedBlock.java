/*
 * Turns a norm filter into a table block that shows one date column and one column for each filter
 * variable. Both the header texts and a single format row are rebuilt from getFilter() whenever
 * the norm or filter id changes and again on every paint, so the table follows the current filter.
 * translateBlock turns the table into a TableControl for the report. getXMLBlock writes the table
 * format inside the normInfo/filter element.
 */
package Base.JBlocks;

import Base.JBlocks.Components.Table;
import Base.Language;
import Base.Norms.FilterResult;

import Beans.Filter;
import Beans.Generator.BaseControl;
import Beans.Generator.Table.TableHeaderColumn;
import Beans.Generator.TableControl;
import Beans.Variable;

import Utils.XMLSupport.XMLElementText;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Bloque para incluir la norma avanzada.
 *
 */
public class JNormAdvancedBlock extends JNormBlock {

	/** Indica si se tiene que mostrar el OK/NOK en cada fila de la tabla. */
	protected boolean showNormOKNOKIcon;

	/** Tabla. */
	protected Table table = new Table(this.getTableHeader(), this.getTableTexts());

	/**
	 * Crea el bloque.
	 */
	public JNormAdvancedBlock() {
		this(null, null, null);
	}

	/**
	 * Crea el bloque con la norma y el filtro indicado.
	 * 
	 * @param title
	 * @param normId
	 * @param filterId
	 */
	public JNormAdvancedBlock(String title, String normId, String filterId) {
		// The parent constructor assigns the ids straight to its fields rather than calling
		// setNormId/setFilterId. That matters, because those overrides use table, which is still
		// null until this class's field initialisers run after super() returns.
		super(title, normId, filterId);

		this.table.setShowInfinityRow(true);

		this.showNormOKNOKIcon = false;
	}

	@Override
	public JGenericBlock clone() {
		JNormAdvancedBlock block;

		// The new block's initialiser builds its own table, which setTable later replaces.
		block = new JNormAdvancedBlock(this.blockTitle, this.normId, this.filterId);

		// cloneNormInfo calls the overridden setNormId/setFilterId on the copy, so its table texts
		// are recomputed before being replaced.
		this.cloneNormInfo(block);
		block.setShowNormOKNOKIcon(this.showNormOKNOKIcon);
		block.setTable(this.table);

		return block;
	}

	@Override
	public boolean isResizeSupported() {
		return false;
	}

	/**
	 * The icon flag is read from the table, not from showNormOKNOKIcon.
	 */
	public boolean isShowNormOKNOKIcon() {
		return this.table.isShowIcon();
	}

	public void setShowNormOKNOKIcon(boolean showNormOKNOKIcon) {
		this.table.setShowIcon(showNormOKNOKIcon);
	}

	public Table getTable() {
		return this.table;
	}

	public void setTable(Table table) {
		// Keeps table.clone() rather than the argument itself; a null argument throws.
		this.table = table.clone();
	}

	@Override
	public String getBlockTitle() {
		return (Language.get("IDS_15012"));
	}

	@Override
	public void setNormId(String normId) {
		super.setNormId(normId);
		// Both arrays depend on getFilter(), which resolves from normId and filterId, so they must
		// be rebuilt after either id changes.
		this.table.setArrayHeaderTexts(this.getTableHeader());
		this.table.setArrayTexts(this.getTableTexts());
	}

	@Override
	public void setFilterId(String filterId) {
		super.setFilterId(filterId);
		this.table.setArrayHeaderTexts(this.getTableHeader());
		this.table.setArrayTexts(this.getTableTexts());
	}

	public int getPreferredMinHeight(Graphics2D g, int width) {
		// Returns 0 with no graphics or font; width is not used.
		if (g == null || this.format.getFont() == null)
			return 0;

		return (this.table.getPreferredHeight(g, this.format.getFont()));
	}

	@Override
	public int getPreferredHeight(Graphics2D g, int width) {
		if (g == null || this.format.getFont() == null)
			return 0;

		// Table height plus the vertical borders: for example, a table of 80 with borders of 5 and
		// 5 gives 90.
		return (this.getPreferredMinHeight(g, width) + this.getBorderUp() + this.getBorderBottom());
	}

	/**
	 * Devuelve el título de la tabla.
	 * 
	 * @return
	 */
	private String[] getTableHeader() {
		Filter filter;
		String[] headerTexts;
		int i;

		filter = this.getFilter();
		if (filter == null || filter.getVariablesCount() <= 0)
			return (null);

		// One slot for the date label plus one per variable: 3 variables give 4 entries. The loop
		// assumes getVariables() yields exactly getVariablesCount() items.
		headerTexts = new String[filter.getVariablesCount() + 1];

		headerTexts[0] = Language.get("IDS_10103");

		i = 1;
		for (Variable var : filter.getVariables())
			headerTexts[i++] = var.getShowingId();

		return (headerTexts);
	}

	/**
	 * Devuelve el valor del formato a mostrar de la tabla.
	 * 
	 * @return
	 */
	private String[][] getTableTexts() {
		String dateFormat = "dd/mm/yyyy hh:mm:ss";
		String textFormat = "text";
		Filter filter;
		int[] ids;
		int cols;
		String[][] recipe;
		String[][] texts;
		int i;

		filter = this.getFilter();
		if (filter == null || filter.getVariablesCount() <= 0)
			return (null);

		ids = filter.getVariablesParametersIdCollection();
		cols = filter.getVariablesCount() + 1;
		recipe = new String[ids.length][cols];

		// A single format row: the date pattern in column 0 and "text" in each variable column.
		// With 2 variables this gives {date pattern, "text", "text"}.
		texts = new String[1][cols];
		texts[0][0] = dateFormat;

		for (i = 0; i < cols - 1; i++)
			texts[0][i + 1] = textFormat;

		return (texts);
	}

	@Override
	public void paint(Graphics2D g, Rectangle bounds, int width) {
		Point p;
		int y;

		if (g == null || bounds == null)
			return;

		// paintNormBlock returns the inner top-left corner, the bounds origin shifted by the left
		// and top borders; only its y is used as the table offset.
		p = super.paintNormBlock(g, bounds, width);
		if (p == null)
			return;

		y = p.y;

		this.table.setOffsetY(y);
		this.table.setColor(this.getColor());
		// The arrays are refreshed on each paint so the drawn table matches the filter as it is
		// now.
		this.table.setArrayHeaderTexts(this.getTableHeader());
		this.table.setArrayTexts(this.getTableTexts());
		this.table.paint(g, bounds, this.format.getFont());
	}

	public Vector<BaseControl> translateBlock(FilterResult filterResult, int width, double x, double y, double maxHeight) {
		Vector<BaseControl> ret;
		TableControl table;
		Filter filter;
		XMLElementText element;
		XMLElementText title;

		ret = new Vector<BaseControl>();

		// The table is translated before the filter check; without a filter the method returns
		// null, not an empty vector.
		table = this.table.translateTable(width, x, y, maxHeight, this.format.getFont(), this.format.getColor());

		filter = this.getFilter();
		if (filter == null)
			return (null);

		element = new XMLElementText();
		element.addId("IDS_10103");
		// The first header column is "DATE" with no matching entry in getVariables(). Each later
		// column is paired with a variable id added in the same order.
		table.getHeader().addColumn(new TableHeaderColumn("DATE", element));

		for (Variable variable : filter.getVariables()) {
			title = variable.getVariableInfo().getTitle();
			table.getHeader().addColumn(new TableHeaderColumn(variable.getId(), title));
			table.getVariables().add(variable.getId());
		}

		ret.add(table);

		return (ret);
	}

	/**
	 * Devuelve el bloque como un nodo XML.<br>
	 * 
	 * <pre>
	 * &lt;normAdvanced&gt;
	 *   &lt;id&gt;&lt;id&gt;
	 *   &lt;class&gt;&lt;/class&gt;
	 *   &lt;format&gt;
	 *     &lt;colorBackground&gt;FFA5A5&lt;/colorBackground&gt;
	 *     &lt;padding&gt;0,0,0,0&lt;/padding&gt;
	 *     &lt;backgroundImages&gt;
	 *       &lt;image&gt;
	 *         &lt;path&gt;&lt;/path&gt;
	 *         &lt;height&gt;100&lt;/height&gt;
	 *         &lt;width&gt;100&lt;/width&gt;
	 *       &lt;/image&gt;
	 *     &lt;/backgroundImages&gt;
	 *     &lt;isVisible&gt;true&lt;/isVisible&gt;
	 *     &lt;hasBorder&gt;false&lt;/hasBorder&gt;
	 *     &lt;font&gt;
	 *       &lt;family&gt;Tahoma&lt;/family&gt;
	 *       &lt;style&gt;0&lt;/style&gt;
	 *       &lt;size&gt;20&lt;/size&gt;
	 *     &lt;/font&gt;
	 *     &lt;color&gt;55CDCD&lt;/color&gt;
	 *     &lt;textColor&gt;&lt;/textColor&gt;
	 *     &lt;horizontalAlignment&gt;1&lt;/horizontalAlignment&gt;
	 *     &lt;verticalAlignment&gt;3&lt;/verticalAlignment&gt;
	 *     &lt;height&gt;5&lt;/height&gt;
	 *     &lt;textFormat&gt;Dato auxiliar&lt;/textFormat&gt;
	 *   &lt;/format&gt;
	 *   &lt;normInfo&gt;
	 *     &lt;title&gt;Mi titulo&lt;/title&gt;
	 *     &lt;normId&gt;Nombre&lt;/normId&gt;
	 *     &lt;filterId&gt;Nombre filtro&lt;/filterId&gt;
	 *     &lt;showTitle&gt;true&lt;/showTitle&gt;
	 *     &lt;showNorm&gt;true&lt;/showNorm&gt;
	 *     &lt;showFilter&gt;false&lt;/showFilter&gt;
	 *     &lt;filter&gt;
	 *       &lt;formatTable&gt;&lt;/formatTable&gt;
	 *     &lt;/filter&gt;
	 *   &lt;/normInfo&gt;
	 * &lt;/normAdvanced&gt;
	 * </pre>
	 */
	@Override
	public Element getXMLBlock(Document xmlDoc) {
		Element node;
		Element xmlFilter;
		Element subNode;
		Element subNode2;

		if (xmlDoc == null)
			return null;

		node = xmlDoc.createElement("normAdvanced");

		this.appendXMLIdTag(xmlDoc, node);

		this.appendXMLFormatInfo(xmlDoc, node);

		subNode = this.getXMLNormInfo(xmlDoc, node);

		// getXMLNormInfo only returns null for a null document or node, neither possible here, so
		// the normInfo element is always appended.
		if (subNode != null) {
			xmlFilter = xmlDoc.createElement("filter");

			subNode2 = this.table.getXMLTableFormatInfo(xmlDoc);
			// Without table format info the filter element is written empty.
			if (subNode2 != null)
				xmlFilter.appendChild(subNode2);

			subNode.appendChild(xmlFilter);
			node.appendChild(subNode);
		}

		return (node);
	}

}
