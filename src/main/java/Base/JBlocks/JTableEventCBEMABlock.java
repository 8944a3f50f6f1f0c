/*
 * Specialises the event table block into a three-column summary of a selectable curve type: the
 * curve name, then OK and NOK columns that both show the phase selection as text. It installs its
 * own preview through the constructor and an overriding refreshTable, because the parent's header
 * and row builders are private and would otherwise be used. translateBlock emits CURVE, OK and NOK
 * columns, and getXMLBlock writes table type 3 with the curve type and phases but no threshold
 * section.
 */
package Base.JBlocks;

import Base.Events.EventCBEMAValues;
import Base.JBlocks.Components.Table;
import Base.Language;

import Beans.Generator.BaseControl;
import Beans.Generator.Table.TableHeaderColumn;
import Beans.Generator.TableControl;

import Utils.Utils_2;
import Utils.XMLSupport.XMLElementText;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JTableEventCBEMABlock extends JTableEventBlock{

	/**
	 * Curve type, restricted to 1 or 2 by setType; it selects the block title and the curve text
	 * shown in the first cell.
	 */
	protected int type = 1;

	// Constructor

	public JTableEventCBEMABlock(){
		// Passing a non-null empty Table stops the parent from filling it with the per-phase
		// layout and turns showHeader off; this class's layout is set right after.
		super(false, new Table());

		table.setArrayHeaderTexts(getTableHeader());
		table.setArrayTexts(getTableTexts());
	}

	// Clone

	@Override
	public JTableEventCBEMABlock clone(){
		JTableEventCBEMABlock jteb = new JTableEventCBEMABlock();
		cloneTableEventInfo(jteb);
		jteb.setType(type);
		return jteb;
	}

	// Block methods

	@Override
	public String getBlockTitle(){

		return type == 1 ? Language.get("IDS_15015") :  Language.get("IDS_15016");
	}

	public int getType(){
		return type;
	}

	// Only curve types 1 and 2 are accepted; anything else falls back to 1
	public void setType(int type){
		this.type = type==1 || type==2 ? type : 1;
		// Refreshing keeps the curve text in the first cell in step with the new type.
		refreshTable();
	}

	// Table methods

	public void setShowPhase1(boolean isShow){
		this.showPhase1 = isShow;
		refreshTable();
	}

	public void setShowPhase2(boolean isShow){
		this.showPhase2 = isShow;
		refreshTable();
	}

	public void setShowPhase3(boolean isShow){
		this.showPhase3 = isShow;
		refreshTable();
	}

	public void setShowPhaseIII(boolean isShow){
		this.showPhaseIII = isShow;
		refreshTable();
	}

	public void setAddPhases(boolean isAddPhases){
		this.addPhases = isAddPhases;
		refreshTable();
	}

	/**
	 * Overrides the parent so that the parent's setters and cloneTableEventInfo rebuild this
	 * three-column layout instead of the per-phase one.
	 */
	public void refreshTable(){
		table.setArrayHeaderTexts(getTableHeader());
		table.setArrayTexts(getTableTexts());
	}

	private String[] getTableHeader(){

		String[] header = new String[3];

		header[0] = Language.get("IDS_15116");
		header[1] = Language.get("IDS_15117");
		header[2] = Language.get("IDS_15118");

		return header;
	}

	private String[][] getTableTexts(){

		// One phase-selection string fills both the OK and NOK cells, and the single body row is
		// sized from the three-entry header.
		String value = Utils_2.getPhasesString(addPhases, showPhase1, showPhase2, showPhase3, showPhaseIII);

		String[][] body = new String[1][getTableHeader().length];

		body[0][0] = EventCBEMAValues.getCurveText(type);
		body[0][1] = value;
		body[0][2] = value;

		return body;
	}

	// Paint methods

	public int getPreferredHeight(Graphics2D g2d, int containerHeight){
		if(g2d == null){
			return 0;
		}

		return table.getPreferredHeight(g2d, format.getFont()) + getBorderUp() + getBorderBottom();
	}

	public void paint(Graphics2D g2d, Rectangle r, int containerHeight){

		if(g2d == null || r == null){
			return;
		}

		// Unlike the parent, paint sets the arrays directly on every call instead of going through
		// refreshTable.
		table.setOffsetY(r.y + getBorderUp());
		table.setColor(getColor());
		table.setArrayHeaderTexts(getTableHeader());
		table.setArrayTexts(getTableTexts());
		table.paint(g2d, r, format.getFont());
	}

	// Translate methods

	@Override
	public Vector<BaseControl> translateBlock(int id, String idDevice, double calculateVoltageKoeff, double calculateCurrentKoeff, double calculatePowerKoeff){

		Vector<BaseControl> vectorController = new Vector<BaseControl>();

		// Starts from the generic table translation, then adds CURVE, OK and NOK columns whose
		// captions are already-localized text rather than language ids.
		TableControl tc = super.translateBlock(id, calculateVoltageKoeff, calculateCurrentKoeff, calculatePowerKoeff);

		XMLElementText xml = new XMLElementText();

		// Curve
		xml.addText(Language.get("IDS_15116"));
		tc.getHeader().addColumn(new TableHeaderColumn("CURVE", xml));

		// OK
		xml.clear();
		xml.addText(Language.get("IDS_15117"));
		tc.getHeader().addColumn(new TableHeaderColumn("OK", xml));

		// NOK
		xml.clear();
		xml.addText(Language.get("IDS_15118"));
		tc.getHeader().addColumn(new TableHeaderColumn("NOK", xml));

		vectorController.add(tc);

		return vectorController;
	}

	// Generator methods

	public Element getXMLBlock(Document doc){

		if(doc == null){
			return null;
		}

		Element block = null;

		block = doc.createElement("table");

		appendXMLIdTag(doc, block);

		block.appendChild(doc.createElement("tableType"));
		// Table type 3 identifies this layout; tableInfo receives curveType after the shared event
		// info and before the phases element.
		block.getLastChild().setTextContent(String.valueOf(3));

		appendXMLFormatInfo(doc, block);
		appendXMLTableInfo(doc, block);

		Element blockInfo = getXMLTableEventInfo(doc);

		if(blockInfo == null){
			return null;
		}

		blockInfo.appendChild(doc.createElement("curveType"));
		blockInfo.getLastChild().setTextContent(String.valueOf(type));

		appendXMLPhasesInfo(doc, blockInfo);

		block.appendChild(blockInfo);

		return block;
	}
}
