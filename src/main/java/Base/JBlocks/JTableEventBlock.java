/*
 * Configures, previews and exports a table block that lists events per phase. The phase flags
 * decide the columns: getTableHeader and getTableTexts turn them into a header row and one sample
 * row, refreshTable pushes both into the shared table, and paint refreshes before drawing.
 * translateBlock turns the same flags into generator columns whose ids carry a device prefix
 * chosen by deviceEventInfo. getXMLBlock serialises every setting, including the category flags,
 * filter thresholds and hysteresis, into a DOM element.
 */
package Base.JBlocks;

import Base.JBlocks.Components.Table;
import Base.Language;

import Beans.Events.DeviceEventInfo;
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

public class JTableEventBlock extends JTableBlock{

	/**
	 * Category flags; the preview table never reads them and they reach output only through the
	 * historicThresholds element, which is why their setters do not refresh the table.
	 */
	protected boolean showOverVoltage = true;
	protected boolean showSag = true;
	protected boolean showInterruption = true;

	protected boolean showFilteredEvents = true;

	/**
	 * Phase column flags; when showPhaseIII is true it replaces the individual phase columns with
	 * a single III column, both in the preview and in the generated table.
	 */
	protected boolean showPhase1 = true;
	protected boolean showPhase2 = true;
	protected boolean showPhase3 = true;
	protected boolean showPhaseIII = false;

	/**
	 * Written to the phases element; this class's preview ignores it, though its setter still
	 * refreshes the table.
	 */
	protected boolean addPhases = false;

	protected boolean compact =false;
	protected boolean addDuration = false;

	/**
	 * Per-category filters: the booleans are exported under forceOvervoltage, forceSag and
	 * forceInterruption, and the values under overVoltage, sag and interruption.
	 */
	private boolean filterOvervoltage;
	private boolean filterSag;
	private boolean filterInterruption;
	private double filterOverVoltageValue;
	private double filterSagValue;
	private double filterInterruptionValue;

	/**
	 * Written as plain text under tableInfo; nothing here checks its range.
	 */
	protected int hysteresis = 0;

	/**
	 * setDeviceEventInfo stores the result of clone() rather than the caller's instance.
	 */
	protected DeviceEventInfo deviceEventInfo = new DeviceEventInfo();

	/**
	 * Initial thresholds assigned by the constructor; a fresh block exports overVoltage as "105.0"
	 * through String.valueOf.
	 */
	public static final double DEFAULT_OVERVOLTAGE = 105;
	public static final double DEFAULT_SAG = 95;
	public static final double DEFAULT_INTERRUPTION = 5;

	public static final int PHASES_SINGLE = 0;
	public static final int PHASES_ADDED = 1;

	/***************************** Constructors ***********************/

	public JTableEventBlock(){
		// Default block with showHeader on and a table built from the initial flags.
		this(true, null);
	}

	/**
	 * The constructor resets the flags after the field initializers have run, so
	 * showFilteredEvents ends up false. A null table is replaced by one built from this class's
	 * private header and texts, while a supplied table keeps its own contents, which lets a
	 * subclass install its own layout. showHeader is only forwarded to setShowInfinityRow.
	 */
	public JTableEventBlock(boolean showHeader, Table table){
		super();

		showOverVoltage = true;
		showSag = true;
		showInterruption = true;
		showFilteredEvents = false;

		showPhase1 = true;
		showPhase1 = true;
		showPhase1 = true;
		showPhaseIII = false;

		filterOvervoltage  = false;
		filterSag = false;
		filterInterruption = false;

		filterOverVoltageValue = DEFAULT_OVERVOLTAGE;
		filterSagValue = DEFAULT_SAG;
		filterInterruptionValue = DEFAULT_INTERRUPTION;

		if(table == null){
			this.table = new Table(getTableHeader(), getTableTexts());
		}else{
			this.table = table;
		}
		this.table.setShowInfinityRow(showHeader);
	}

	/***************************** Getters and setters ***********************/

	public boolean isShowOverVoltage(){
		return showOverVoltage;
	}

	public void setShowOverVoltage(boolean b){
		showOverVoltage = b;
	}

	public boolean isShowSag(){
		return showSag;
	}

	public void setShowSag(boolean b){
		showSag = b;
	}

	public boolean isShowInterruption(){
		return showInterruption;
	}

	public void setShowInterruption(boolean b){
		showInterruption = b;
	}

	public boolean isShowFilteredEvents(){
		return showFilteredEvents;
	}

	public void setShowFilteredEvents(boolean b){
		showFilteredEvents = b;
	}

	public boolean isShowPhase1(){
		return showPhase1;
	}

	/**
	 * Unlike the category setters, each phase setter calls refreshTable so the preview follows the
	 * flag, and a subclass override of refreshTable is the one that runs.
	 */
	public void setShowPhase1(boolean b){
		showPhase1 = b;
		refreshTable();
	}

	public boolean isShowPhase2(){
		return showPhase2;
	}

	public void setShowPhase2(boolean b){
		showPhase2 = b;
		refreshTable();
	}

	public boolean isShowPhase3(){
		return showPhase3;
	}

	public void setShowPhase3(boolean b){
		showPhase3 = b;
		refreshTable();
	}

	public boolean isShowPhaseIII(){
		return showPhaseIII;
	}

	public void setShowPhaseIII(boolean b){
		showPhaseIII = b;
		refreshTable();
	}

	public boolean isAddPhases(){
		return addPhases;
	}

	public void setAddPhases(boolean b){
		addPhases = b;
		refreshTable();
	}

	public boolean isCompact(){
		return compact;
	}

	public void setCompact(boolean b){
		compact = b;
	}

	public boolean isAddDuration(){
		return addDuration;
	}

	public void setAddDuration(boolean b){
		addDuration = b;
	}

	public int getHysteresis(){
		return hysteresis;
	}

	public void setHysteresis(int i){
		hysteresis = i;
	}

	public boolean isFilterOvervoltage() {
		return filterOvervoltage;
	}

	public void setFilterOvervoltage(boolean filterOvervoltage) {
		this.filterOvervoltage = filterOvervoltage;
	}

	public boolean isFilterSag() {
		return filterSag;
	}

	public void setFilterSag(boolean filterSag) {
		this.filterSag = filterSag;
	}

	public boolean isFilterInterruption() {
		return filterInterruption;
	}

	public void setFilterInterruption(boolean filterInterruption) {
		this.filterInterruption = filterInterruption;
	}

	public double getFilterOverVoltageValue(){
		return filterOverVoltageValue;
	}

	public void setFilterOverVoltageValue(double d){
		filterOverVoltageValue = d;
	}

	public double getFilterSagValue(){
		return filterSagValue;
	}

	public void setFilterSagValue(double d){
		filterSagValue = d;
	}

	public double getFilterInterruptionValue(){
		return filterInterruptionValue;
	}

	public void setFilterInterruptionValue(double d){
		filterInterruptionValue = d;
	}

	public DeviceEventInfo getDeviceEventInfo() {
		return deviceEventInfo;
	}

	/**
	 * Passing null throws NullPointerException, because clone() is called on the argument.
	 */
	public void setDeviceEventInfo(DeviceEventInfo deviceEventInfo) {
		this.deviceEventInfo = deviceEventInfo.clone();
	}

	/***************************** Clone ***********************/

	@Override
	public JTableEventBlock clone(){
		// The copy starts from the default constructor's fresh table and then takes over every
		// setting through cloneTableEventInfo.
		JTableEventBlock jteb = new JTableEventBlock();
		cloneTableEventInfo(jteb);
		return jteb;
	}

	public boolean isResizeSupported(){
		return false;
	}

	/**
	 * Copies format, table info and every event setting into jteb through its setters, so jteb's
	 * phase setters rebuild its table along the way; subclasses call this and then copy their own
	 * fields.
	 */
	public void cloneTableEventInfo(JTableEventBlock jteb){
		cloneFormat(jteb);
		cloneTableInfo(jteb);

		jteb.setDeviceEventInfo(deviceEventInfo);

		jteb.setShowOverVoltage(showOverVoltage);
		jteb.setShowSag(showSag);
		jteb.setShowInterruption(showInterruption);
		jteb.setShowFilteredEvents(showFilteredEvents);

		jteb.setShowPhase1(showPhase1);
		jteb.setShowPhase2(showPhase2);
		jteb.setShowPhase3(showPhase3);
		jteb.setShowPhaseIII(showPhaseIII);
		jteb.setAddPhases(addPhases);

		jteb.setCompact(compact);
		jteb.setAddDuration(addDuration);

		jteb.setFilterOvervoltage(filterOvervoltage);
		jteb.setFilterSag(filterSag);
		jteb.setFilterInterruption(filterInterruption);

		jteb.setFilterOverVoltageValue(filterOverVoltageValue);
		jteb.setFilterSagValue(filterSagValue);
		jteb.setFilterInterruptionValue(filterInterruptionValue);
		jteb.setHysteresis(hysteresis);
	}

	/****************************** Block methods ***************************/

	@Override
	public String getBlockTitle(){
		return Language.get("IDS_15014");
	}

	@Override
	public int getPreferredHeight(Graphics2D g2d, int containerHeight){
		// Without a graphics context no font metrics are available, so the height is reported as
		// 0.
		if(g2d == null){
			return 0;
		}

		// Example: a table needing 40 px with top and bottom borders of 5 each gives 50.
		return table.getPreferredHeight(g2d, format.getFont()) + getBorderUp() + getBorderBottom();
	}

	/******************************* Table Methods ***************************/

	public void refreshTable(){
		// Rebuilds both arrays from the current flags; because the two builders are private, a
		// subclass has to override refreshTable to use a different layout.
		table.setArrayHeaderTexts(getTableHeader());
		table.setArrayTexts(getTableTexts());
	}

	/**
	 * Builds a localized date title followed by either one III column or one column per shown
	 * phase. Example: phases 1 and 3 shown and phase 2 hidden gives nCol 2 and the header {date,
	 * L1, L3}; with all three hidden only the date column remains.
	 */
	private String[] getTableHeader(){

		String[] column = null;
		int index = 0;

		String date = Language.get("IDS_15115");

		if(showPhaseIII)
		{
			column = new String[2];
			column[index++] = date;
			column[index++] = "III";
		}
		else
		{
			// Counting first sizes the array exactly, so index cannot run past its end.
			int nCol = 0;
			if(showPhase1)
			{
				nCol++;
			}
			if(showPhase2)
			{
				nCol++;
			}
			if(showPhase3)
			{
				nCol++;
			}

			column = new String[nCol+1];
			column[index++] = date;

			if(showPhase1)
			{
				column[index++] = "L1";
			}

			if(showPhase2)
			{
				column[index++] = "L2";
			}

			if(showPhase3)
			{
				column[index++] = "L3";
			}
		}

		return column;
	}

	/**
	 * Builds one sample row that uses the same flag logic as getTableHeader, so its width always
	 * matches the header: a date pattern followed by ??? in each phase column, e.g. {pattern, ???,
	 * ???} for two shown phases.
	 */
	private String[][] getTableTexts(){

		String[][] column = null;
		int index = 0;

		String date = "dd/mm/yyyy hh:mm:ss";

		String value = "???";

		if(showPhaseIII)
		{
			column = new String[1][2];
			column[0][index++] = date;
			column[0][index++] = value;
		}
		else
		{
			int nCol = 0;
			if(showPhase1)
			{
				nCol++;
			}
			if(showPhase2)
			{
				nCol++;
			}
			if(showPhase3)
			{
				nCol++;
			}

			column = new String[1][nCol+1];
			column[0][index++] = date;

			if(showPhase1)
			{
				column[0][index++] = value;
			}
			if(showPhase2)
			{
				column[0][index++] = value;
			}
			if(showPhase3)
			{
				column[0][index++] = value;
			}
		}

		return column;
	}

	/******************************** Paint methods **************************/

	public void paint(Graphics2D g2d, Rectangle r, int containerHeight){

		if(g2d == null || r == null){
			return;
		}

		// Because the table is rebuilt from the flags on every paint, flag changes that skipped
		// refreshTable still appear.
		refreshTable();
		// Rows start below the top border of the given rectangle.
		table.setOffsetY(r.y + getBorderUp());
		table.setColor(getColor());

		if(table.getArrayHeaderTexts() == null){
			table.setArrayHeaderTexts(getTableHeader());
		}

		if(table.getArrayTexts() == null){
			table.setArrayTexts(getTableTexts());
		}

		table.paint(g2d, r, format.getFont());
	}

	/******************************* Translate methods*********************************/

	public Vector<BaseControl> translateBlock(int id, String idDevice, double calculateVoltageKoeff, double calculateCurrentKoeff, double calculatePowerKoeff){

		// Builds one TableControl from the preview table, then appends a DATE column and either a
		// single HEVQ column for III or one HEVQn column per shown phase.
		Vector<BaseControl> controls = new Vector<BaseControl>();
		TableControl tc = table.translateTable(id, calculateVoltageKoeff, calculateCurrentKoeff, calculatePowerKoeff, format.getFont(), format.getColor());

		// The id prefix is the linked device id when deviceEventInfo is linked, and the given
		// idDevice otherwise; e.g. prefix "X" with phase 1 shown yields the column id "X.HEVQ1".
		idDevice = deviceEventInfo.isLinkedEvent()? deviceEventInfo.getDeviceId() + "." : idDevice + ".";

		XMLElementText xml = null;

		xml = new XMLElementText();
		xml.addId("IDS_10103");
		tc.getHeader().addColumn(new TableHeaderColumn("DATE", xml));

		// Shared caption prefix; each phase column clones it before appending its phase id, so no
		// phase changes the prefix seen by the next one.
		xml = new XMLElementText();
		xml.addId("IDS_32680");
		xml.addText("-");
		xml.addId("IDS_32209");
		xml.addText(" ");

		if(isShowPhaseIII()){

			XMLElementText xmlAux = xml.clone();
			xmlAux.addId("IDS_00156");
			tc.getHeader().addColumn(new TableHeaderColumn(idDevice + "HEVQ", xmlAux));
		}
		else{

			if(isShowPhase1()){
				XMLElementText xmlAux = xml.clone();
				xmlAux.addId("IDS_00153");
				tc.getHeader().addColumn(new TableHeaderColumn(idDevice + "HEVQ1", xmlAux));
			}

			if(isShowPhase2()){
				XMLElementText xmlAux = xml.clone();
				xmlAux.addId("IDS_00154");
				tc.getHeader().addColumn(new TableHeaderColumn(idDevice + "HEVQ2", xmlAux));
			}

			if(isShowPhase3()){
				XMLElementText xmlAux = xml.clone();
				xmlAux.addId("IDS_00155");
				tc.getHeader().addColumn(new TableHeaderColumn(idDevice + "HEVQ3", xmlAux));
			}
		}

		controls.add(tc);

		return controls;
	}

	/************************************* Generator methods *************************************/

	protected Element getXMLTableEventInfo(Document doc){

		// A null document returns null, which getXMLBlock treats as failure for the whole block.
		if(doc == null){
			return null;
		}

		// Holds the device event info followed by hysteresis, compact and showDurations, where
		// showDurations carries addDuration.
		Element element = doc.createElement("tableInfo");

		deviceEventInfo.appendXMLDeviceEventInfo(doc, element);

		element.appendChild(doc.createElement("hysteresis"));
		element.getLastChild().setTextContent(String.valueOf(hysteresis));

		element.appendChild(doc.createElement("compact"));
		element.getLastChild().setTextContent(Utils_2.getBooleanToString(compact));

		element.appendChild(doc.createElement("showDurations"));
		element.getLastChild().setTextContent(Utils_2.getBooleanToString(addDuration));

		return element;
	}

	/**
	 * Appends a phases child holding addPhases and the four phase flags; a null doc or father
	 * leaves everything unchanged.
	 */
	protected void appendXMLPhasesInfo(Document doc, Element father)
	{
		if(doc == null || father == null)
		{
			return;
		}

		Element block = doc.createElement("phases");

		block.appendChild(doc.createElement("addPhases"));
		block.getLastChild().setTextContent(Utils_2.getBooleanToString(addPhases));

		block.appendChild(doc.createElement("showPhase1"));
		block.getLastChild().setTextContent(Utils_2.getBooleanToString(showPhase1));

		block.appendChild(doc.createElement("showPhase2"));
		block.getLastChild().setTextContent(Utils_2.getBooleanToString(showPhase2));

		block.appendChild(doc.createElement("showPhase3"));
		block.getLastChild().setTextContent(Utils_2.getBooleanToString(showPhase3));

		block.appendChild(doc.createElement("showPhaseIII"));
		block.getLastChild().setTextContent(Utils_2.getBooleanToString(showPhaseIII));

		father.appendChild(block);
	}

	/* Builds this block's format and contents as an element of the dom document */
	public Element getXMLBlock(Document doc){

		if(doc == null){
			return null;
		}

		Element block = null;

		// tableType 1 marks this layout; the CBEMA subclass writes 3 instead.
		block = doc.createElement("table");

		appendXMLIdTag(doc, block);

		block.appendChild(doc.createElement("tableType"));
		block.getLastChild().setTextContent(String.valueOf(1));

		appendXMLFormatInfo(doc, block);
		appendXMLTableInfo(doc, block);

		// A null event element aborts the whole block, so the method returns null.
		Element blockInfo = getXMLTableEventInfo(doc);

		if(blockInfo == null){
			return null;
		}

		// The filter booleans go under force* tags, and the show* category flags also live here
		// rather than under phases.
		Element historicThresholds = doc.createElement("historicThresholds");

		historicThresholds.appendChild(doc.createElement("forceOvervoltage"));
		historicThresholds.getLastChild().setTextContent(Utils_2.getBooleanToString(filterOvervoltage));

		historicThresholds.appendChild(doc.createElement("forceSag"));
		historicThresholds.getLastChild().setTextContent(Utils_2.getBooleanToString(filterSag));

		historicThresholds.appendChild(doc.createElement("forceInterruption"));
		historicThresholds.getLastChild().setTextContent(Utils_2.getBooleanToString(filterInterruption));

		historicThresholds.appendChild(doc.createElement("overVoltage"));
		historicThresholds.getLastChild().setTextContent(String.valueOf(filterOverVoltageValue));

		historicThresholds.appendChild(doc.createElement("sag"));
		historicThresholds.getLastChild().setTextContent(String.valueOf(filterSagValue));

		historicThresholds.appendChild(doc.createElement("interruption"));
		historicThresholds.getLastChild().setTextContent(String.valueOf(filterInterruptionValue));

		historicThresholds.appendChild(doc.createElement("showOverVoltage"));
		historicThresholds.getLastChild().setTextContent(Utils_2.getBooleanToString(showOverVoltage));

		historicThresholds.appendChild(doc.createElement("showSag"));
		historicThresholds.getLastChild().setTextContent(Utils_2.getBooleanToString(showSag));

		historicThresholds.appendChild(doc.createElement("showInterruption"));
		historicThresholds.getLastChild().setTextContent(Utils_2.getBooleanToString(showInterruption));

		historicThresholds.appendChild(doc.createElement("showFilteredEvents"));
		historicThresholds.getLastChild().setTextContent(Utils_2.getBooleanToString(showFilteredEvents));

		blockInfo.appendChild(historicThresholds);

		appendXMLPhasesInfo(doc, blockInfo);

		block.appendChild(blockInfo);

		return block;
	}

	/**
	 * True only when deviceEventInfo exists and is not linked to another device.
	 */
	public boolean hasFreeComponentsBlock(){
		return deviceEventInfo != null ? !deviceEventInfo.isLinkedEvent() : false;
	}

	/**
	 * Returns null rather than an empty vector when there is no linked device; otherwise the
	 * vector holds exactly the one linked id.
	 */
	public Vector<String> getDevicesId(){
		Vector<String> list = null;
		if(deviceEventInfo != null && deviceEventInfo.isLinkedEvent()){
			list = new Vector<String>();
			list.add(deviceEventInfo.getDeviceId());
		}
		return list;
	}
}
