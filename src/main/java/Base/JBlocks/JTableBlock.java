/*
 * Shared base for table blocks: it owns a Table holding the header colours and the alternating row
 * colours. It builds a TableControl whose height comes from measuring one row in the block's font,
 * and it writes the table format as XML. Subclasses call cloneTableInfo, translateBlock and
 * appendXMLTableInfo from their own copy, translation and XML code.
 */
package Base.JBlocks;

import Base.JBlocks.Components.Table;

import Beans.Generator.TableControl;

import Controls.FontControl;

import Utils.Utils_2;

import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class JTableBlock extends JGenericBlock
{
	/**
	 * Created in the constructor and replaced only through setTable, which stores a clone of the
	 * given table.
	 */
	protected Table table;
	
	public static final int DEFAULT_HEIGHT = 100;
	
	//Table Types
	public static final int TABLE_VARIABLE = 0;
	public static final int TABLE_EVENT_HISTORIC = 1;
	public static final int TABLE_EVENT_DURATION = 2;
	public static final int TABLE_EVENT_CBEMA= 3;
	
	public JTableBlock(){
		table = new Table();
	}
	
	/**
	 * Table
	 * @return Table
	 */
	public Table getTable() {
		return table;
	}

	/**
	 * Table
	 * @param table : Table
	 */
	public void setTable(Table table) {
		// A null argument throws here. cloneTableInfo passes an already cloned table, which is
		// cloned a second time here.
		this.table = table.clone();
	}
	
	protected void cloneTableInfo(JTableBlock targetBlock)
	{
		targetBlock.setTable(table.clone());
	}
	
	protected TableControl translateBlock(int rows,double scaleX,double scaleY,double borderDrawWidthMM){
		JLabel lblProva = new JLabel(" ");
		FontControl fontF = new FontControl();
		fontF.setColor(this.format.getColor());
		fontF.setSize(format.getFont().getSize());
		fontF.setStyle(format.getFont().getStyle());
		fontF.setText(format.getFont().getFamily());
		lblProva.setFont(fontF.getSwingFont());
		// Row height is the preferred height of a one-space label in the format font, plus 2
		// pixels. For example, a label height of 16 gives 18, and 5 rows give 90 pixels, which are
		// converted to millimetres for the control's height.
		double rowHeight = lblProva.getPreferredSize().getHeight()+2;
		
		TableControl tableControl = new TableControl(getBaseControl(scaleX, scaleY, borderDrawWidthMM, Utils_2.convertPixelsToMilimeters(rows*rowHeight)));
		tableControl.getHeader().setColor(Utils_2.getHexStringFromColor(getTable().getColorHeader(),true));
		tableControl.getHeader().setBackgroundColor(Utils_2.getHexStringFromColor(getTable().getBackgroundHeader(),true));
		
		// Header and body fonts come from getFont and getColor, while the measuring label above
		// used the format's colour and font fields.
		tableControl.getHeader().setFont(this.getFont());
		
		tableControl.setRows(rows);
		tableControl.setFontFamily(this.getFont().getFamily());
		tableControl.setFontSize(this.getFont().getSize());
		tableControl.setFontStyle(this.getFont().getStyle());
		tableControl.setFontColor(Utils_2.getHexStringFromColor(this.getColor(),true));
		tableControl.setColorA(Utils_2.getHexStringFromColor(this.getTable().getColorA(),true));
		tableControl.setColorB(Utils_2.getHexStringFromColor(this.getTable().getColorB(),true));
		tableControl.setRepetitionColorA(this.getTable().getRepetitionColorA());
		tableControl.setRepetitionColorB(this.getTable().getRepetitionColorB());
		
		return tableControl;
	}
	
	protected void appendXMLTableInfo(Document xmlDoc,Element tag)
	{
		// Nothing is written unless there is both a target tag and a table.
		if (tag==null || table==null)
			return;
		
		// Seven children are written in fixed order, and each getLastChild call sets the text of
		// the element appended just before it. Colours use the one-argument hex conversion, unlike
		// translateBlock.
		Element tableFormat = xmlDoc.createElement("tableFormat");
		tableFormat.appendChild(xmlDoc.createElement("headerColor"));
		tableFormat.getLastChild().setTextContent(Utils_2.getHexStringFromColor(table.getColorHeader()));
		tableFormat.appendChild(xmlDoc.createElement("backgroundHeaderColor"));
		tableFormat.getLastChild().setTextContent(Utils_2.getHexStringFromColor(table.getBackgroundHeader()));
		tableFormat.appendChild(xmlDoc.createElement("showIcons"));
		tableFormat.getLastChild().setTextContent(Utils_2.getBooleanToString(table.isShowIcon()));
		tableFormat.appendChild(xmlDoc.createElement("colorA"));
		tableFormat.getLastChild().setTextContent(Utils_2.getHexStringFromColor(table.getColorA()));
		tableFormat.appendChild(xmlDoc.createElement("repetitionsColorA"));
		tableFormat.getLastChild().setTextContent(String.valueOf(table.getRepetitionColorA()));
		tableFormat.appendChild(xmlDoc.createElement("colorB"));
		tableFormat.getLastChild().setTextContent(Utils_2.getHexStringFromColor(table.getColorB()));
		tableFormat.appendChild(xmlDoc.createElement("repetitionsColorB"));
		tableFormat.getLastChild().setTextContent(String.valueOf(table.getRepetitionColorB()));
		tag.appendChild(tableFormat);
	}
	
}
