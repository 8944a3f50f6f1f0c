/*
 * Builds a template and its blocks from a template XML document as a SAX handler, extending
 * TemplateFileBaseSAX. startElement moves the integer state on each recognised element and clears
 * the text field that leaf will fill. characters appends incoming text to the field chosen by
 * state, and endElement converts that text with the Circontrol helpers, applies it to the current
 * block and steps back to the parent state. Each block element pushes its parent state on
 * lastState and pops it on close, when addBlock puts the block into the template or a grid cell.
 * Elements and states not handled here go to the base class's base* methods.
 */
package Parsers;

import Base.Base64;
import Base.Circontrol;
import Base.JBlocks.Components.Table;
import Base.JBlocks.GraphicComponents.SubSet;
import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventCBEMABlock;
import Base.JBlocks.JGraphicEventDurationBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JGridBlock;
import Base.JBlocks.JImageBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JPageBreakBlock;
import Base.JBlocks.JTableBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableEventCBEMABlock;
import Base.JBlocks.JTableEventDurationBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.JBlocks.JTextBlock;
import Base.JBlocks.JVariableBlock;
import Base.Language;
import Base.Panels.EditorViewPanel;

import Beans.Address;
import Beans.BlockFormat;
import Beans.Events.DeviceEventInfo;
import Beans.Generator.PageConfiguration;
import Beans.Graphics.Interval;
import Beans.Graphics.Phase;
import Beans.Graphics.Threshold;
import Beans.Variable;

import Graphs.SubsetXML;

import Utils.Utils_2;
import Utils.XMLSupport.XMLSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

//Clase que extiende a TemplateFileBaseSAX y se encarga de leer de forma SAX un
//fichero de tipo plantilla.
public class TemplateFileSAX extends TemplateFileBaseSAX
{

	//Constantes. Estados posibles del recorrido.
	protected final int STATE_TEMPLATE = 1000; //(0...999) son estados de TemplateFileBaseSAX.
	/**
	 * Every value here must differ from every other state and from the base class's own states,
	 * because the if chains and the switch in characters tell elements apart only by this number.
	 * Each block kind owns a run of numbers (text from 1100, variable from 1200, date from 1300,
	 * up to image from 2300) with its children just above. The declaration order does not follow
	 * the numbers: STATE_GRAPHIC_INFO_PHASES is 1661 yet is declared after the 1670 threshold
	 * group.
	 */
	protected final int STATE_TEMPLATE_NAME = 1001;
	protected final int STATE_TEMPLATE_BLOCKS = 1002;
	protected final int STATE_TEXT = 1100;
	protected final int STATE_TEXT_ID = 1101;
	protected final int STATE_TEXT_VALUE = 1102;
	/**
	 * Variable block leaves: type, integers and decimals collect into textInteger,
	 * thousandSeparator into textBoolean, and id, varId, url and expression into textStr, as
	 * routed by characters.
	 */
	protected final int STATE_VARIABLE = 1200;
	protected final int STATE_VARIABLE_ID = 1201;
	protected final int STATE_VARIABLE_TYPE = 1202;
	protected final int STATE_VARIABLE_VARID = 1203;
	protected final int STATE_VARIABLE_URL = 1204;
	protected final int STATE_VARIABLE_INTEGERS = 1205;
	protected final int STATE_VARIABLE_DECIMALS = 1206;
	protected final int STATE_VARIABLE_THOUSANDSEPARATOR = 1207;
	protected final int STATE_VARIABLE_EXPRESSION = 1208;
	/**
	 * Date block leaves: dateType collects into textInteger, while id, pattern and value collect
	 * into textStr.
	 */
	protected final int STATE_DATE = 1300;
	protected final int STATE_DATE_ID = 1301;
	protected final int STATE_DATE_TYPE = 1302;
	protected final int STATE_DATE_PATTERN = 1303;
	protected final int STATE_DATE_VALUE = 1304;
	/**
	 * Page break states: the block is built at the pageBreak start, id fills textStr and
	 * forceConfiguration fills textBoolean. A configuration child is parsed by the base class in
	 * STATE_PAGECONF and attached when it closes.
	 */
	protected final int STATE_PAGE_BREAK = 1400;
	protected final int STATE_PAGE_BREAK_ID = 1401;
	protected final int STATE_PAGE_BREAK_FORCE_CONFIGURATION = 1402;
	/**
	 * Graphic states form one tree under STATE_GRAPHIC. The 1510s cover graphFormat, the 1520s the
	 * variables list, and the 1530s and 1540s one variable's info and line format. 1650 to 1702
	 * cover the graphInfo part with thresholds, phases, intervals and curve, whose handlers cast
	 * to the event graphic classes.
	 */
	protected final int STATE_GRAPHIC = 1500;
	protected final int STATE_GRAPHIC_ID = 1501;
	protected final int STATE_GRAPHIC_TYPE = 1502;
	protected final int STATE_GRAPHIC_FORMAT = 1510;
	protected final int STATE_GRAPHIC_FORMAT_BACKGROUND_COLOR = 1511;
	protected final int STATE_GRAPHIC_FORMAT_FOREGROUND_COLOR = 1512;
	protected final int STATE_GRAPHIC_FORMAT_VIEW_LEGEND = 1513;
	protected final int STATE_GRAPHIC_FORMAT_FORCEMAXVALUE = 1514;
	protected final int STATE_GRAPHIC_FORMAT_FORCEMINVALUE = 1515;
	protected final int STATE_GRAPHIC_FORMAT_MAXVALUE = 1516;
	protected final int STATE_GRAPHIC_FORMAT_MINVALUE = 1517;
	protected final int STATE_GRAPHIC_VARIABLES = 1520;
	protected final int STATE_GRAPHIC_VARIABLES_PERIOD = 1521;
	protected final int STATE_GRAPHIC_VARIABLES_VALUES = 1522;
	protected final int STATE_GRAPHIC_VARIABLES_ISLINKED = 1523;
	protected final int STATE_GRAPHIC_VARIABLES_URL = 1524;
	protected final int STATE_GRAPHIC_VARIABLE = 1530;
	protected final int STATE_GRAPHIC_VARIABLE_INFO = 1531;
	protected final int STATE_GRAPHIC_VARIABLE_INFO_TYPE = 1532;
	protected final int STATE_GRAPHIC_VARIABLE_INFO_ID = 1533;
	protected final int STATE_GRAPHIC_VARIABLE_INFO_URL = 1534;
	protected final int STATE_GRAPHIC_VARIABLE_FORMAT = 1540;
	protected final int STATE_GRAPHIC_VARIABLE_FORMAT_COLOR = 1541;
	protected final int STATE_GRAPHIC_VARIABLE_FORMAT_LINETYPE = 1542;
	protected final int STATE_GRAPHIC_VARIABLE_FORMAT_LINESTYLE = 1543;
	protected final int STATE_GRAPHIC_VARIABLE_FORMAT_LINEWIDTH = 1544;
	protected final int STATE_GRAPHIC_INFO = 1650;
	protected final int STATE_GRAPHIC_INFO_HYSTERESIS = 1651;
	protected final int STATE_GRAPHIC_INFO_COMPACT = 1652;
	protected final int STATE_GRAPHIC_INFO_SHOWDURATIONS = 1653;
	protected final int STATE_GRAPHIC_INFO_FORCEOVERVOLTAGE = 1654;
	protected final int STATE_GRAPHIC_INFO_FORCEGAP = 1655;
	protected final int STATE_GRAPHIC_INFO_FORCEINTERRUPTION = 1656;
	protected final int STATE_GRAPHIC_INFO_OVERVOLTAGE = 1657;
	protected final int STATE_GRAPHIC_INFO_GAP = 1658;
	protected final int STATE_GRAPHIC_INFO_INTERRUPTION = 1659;
	protected final int STATE_GRAPHIC_INFO_THRESHOLDS = 1660;
	protected final int STATE_GRAPHIC_THRESHOLD = 1670;
	protected final int STATE_GRAPHIC_THRESHOLD_TYPE = 1671;
	protected final int STATE_GRAPHIC_THRESHOLD_VISIBLE = 1672;
	protected final int STATE_GRAPHIC_THRESHOLD_VALUE = 1673;
	protected final int STATE_GRAPHIC_THRESHOLD_LINESTYLE = 1674;
	protected final int STATE_GRAPHIC_THRESHOLD_COLOR = 1675;
	protected final int STATE_GRAPHIC_INFO_PHASES = 1661;
	protected final int STATE_GRAPHIC_PHASE= 1680;
	protected final int STATE_GRAPHIC_PHASE_TYPE= 1681;
	protected final int STATE_GRAPHIC_PHASE_VISIBLE= 1682;
	protected final int STATE_GRAPHIC_PHASE_POINTTYPE= 1683;
	protected final int STATE_GRAPHIC_PHASE_POINTCOLOR= 1684;
	protected final int STATE_GRAPHIC_INFO_INTERVALS = 1662;
	protected final int STATE_GRAPHIC_INTERVAL = 1690;
	protected final int STATE_GRAPHIC_INTERVAL_FROM = 1691;
	protected final int STATE_GRAPHIC_INTERVAL_FROMUNITS = 1692;
	protected final int STATE_GRAPHIC_INTERVAL_TO = 1693;
	protected final int STATE_GRAPHIC_INTERVAL_TOUNITS = 1694;
	protected final int STATE_GRAPHIC_INTERVAL_PERCENTAGE = 1695;
	protected final int STATE_GRAPHIC_INFO_CURVE = 1663;
	protected final int STATE_GRAPHIC_CURVE_TYPE = 1700;
	protected final int STATE_GRAPHIC_CURVE_SHOWCORRECTEVENTS = 1701;
	protected final int STATE_GRAPHIC_CURVE_SHOWINCORRECTEVENT = 1702;
	/**
	 * Table states mirror the graphic ones under STATE_TABLE: the 1820s hold the variables list
	 * and its variables, and 1830 to 1895 hold tableInfo with historic thresholds, duration
	 * thresholds, intervals, curve type and phase flags.
	 */
	protected final int STATE_TABLE = 1800;
	protected final int STATE_TABLE_ID = 1801;
	protected final int STATE_TABLE_TYPE = 1802;
	protected final int STATE_TABLE_VARIABLES = 1820;
	protected final int STATE_TABLE_VARIABLES_PERIOD = 1821;
	protected final int STATE_TABLE_VARIABLES_VALUES = 1822;
	protected final int STATE_TABLE_VARIABLES_ISLINKED = 1823;
	protected final int STATE_TABLE_VARIABLES_URL = 1824;
	protected final int STATE_TABLE_VARIABLE = 1825;
	protected final int STATE_TABLE_VARIABLE_TYPE = 1826;
	protected final int STATE_TABLE_VARIABLE_ID = 1827;
	protected final int STATE_TABLE_VARIABLE_URL = 1828;
	protected final int STATE_TABLE_INFO = 1830;
	protected final int STATE_TABLE_INFO_HYSTERESIS = 1831;
	protected final int STATE_TABLE_INFO_COMPACT = 1832;
	protected final int STATE_TABLE_INFO_SHOWDURATIONS = 1833;
	protected final int STATE_TABLE_INFO_HISTORIC_THRESHOLD = 1840;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_FORCEOVERVOLTAGE = 1841;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_FORCESAG = 1842;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_FORCEINTERRUPTION = 1843;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_OVERVOLTAGE = 1844;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_SAG = 1845;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_INTERRUPTION = 1846;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_SHOWOVERVOLTAGE = 1847;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_SHOWSAG = 1848;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_SHOWINTERRUPTION = 1849;
	protected final int STATE_TABLE_HISTORIC_THRESHOLD_SHOWFILTEREDEVENTS = 1850;
	protected final int STATE_TABLE_INFO_DURATION_THRESHOLD = 1860;
	protected final int STATE_TABLE_DURATION_THRESHOLD_TH = 1861;
	protected final int STATE_TABLE_DURATION_THRESHOLD_TH_INI = 1862;
	protected final int STATE_TABLE_DURATION_THRESHOLD_TH_END = 1863;
	protected final int STATE_TABLE_INFO_INTERVALS = 1870;
	protected final int STATE_TABLE_INFO_INTERVALS_INTERVAL = 1871;
	protected final int STATE_TABLE_INTERVAL_FROM = 1872;
	protected final int STATE_TABLE_INTERVAL_FROMUNITS = 1873;
	protected final int STATE_TABLE_INTERVAL_TO = 1874;
	protected final int STATE_TABLE_INTERVAL_TOUNITS = 1875;
	protected final int STATE_TABLE_INTERVAL_PERCENTAGE = 1876;
	protected final int STATE_TABLE_INFO_CURVETYPE = 1880;
	protected final int STATE_TABLE_INFO_PHASES = 1890;
	protected final int STATE_TABLE_PHASES_ADDPHASES = 1891;
	protected final int STATE_TABLE_PHASES_SHOWPHASE1 = 1892;
	protected final int STATE_TABLE_PHASES_SHOWPHASE2 = 1893;
	protected final int STATE_TABLE_PHASES_SHOWPHASE3 = 1894;
	protected final int STATE_TABLE_PHASES_SHOWPHASEIII = 1895;
	/**
	 * Norm states are shared by all four norm element names. 2010 is the filter element, whose
	 * children from 2020 hold colours, texts and display flags meant for particular norm block
	 * classes.
	 */
	protected final int STATE_NORM = 2000;
	protected final int STATE_NORM_ID = 2001;
	protected final int STATE_NORMINFO = 2002;
	protected final int STATE_NORMINFO_TITLE = 2003;
	protected final int STATE_NORMINFO_NORMID = 2004;
	protected final int STATE_NORMINFO_FILTERID = 2005;
	protected final int STATE_NORMINFO_SHOWTITLE = 2006;
	protected final int STATE_NORMINFO_SHOWNORM = 2007;
	protected final int STATE_NORMINFO_SHOWFILTER = 2008;
	protected final int STATE_NORMINFO_FILTER = 2010;
	protected final int STATE_NORMINFO_PROPERTIES_COLOROK = 2020;
	protected final int STATE_NORMINFO_PROPERTIES_COLORNOK = 2021;
	protected final int STATE_NORMINFO_PROPERTIES_TEXTOK = 2022;
	protected final int STATE_NORMINFO_PROPERTIES_TEXTNOK = 2023;
	protected final int STATE_NORMINFO_PROPERTIES_SHOWVALUES = 2024;
	protected final int STATE_NORMINFO_PROPERTIES_SHOWRESULTSBAR = 2025;
	protected final int STATE_NORMINFO_PROPERTIES_HEADERCOLOR = 2026;
	protected final int STATE_NORMINFO_PROPERTIES_BACKGROUNDHEADERCOLOR = 2027;
	protected final int STATE_NORMINFO_PROPERTIES_SHOWICONS = 2028;
	/**
	 * Event block leaves, all direct children of event: filter and phase flags collect into
	 * textBoolean, the two thresholds into textDouble, and durations, their units and hysteresis
	 * into textInteger.
	 */
	protected final int STATE_EVENT = 2100;
	protected final int STATE_EVENT_ID = 2101;
	protected final int STATE_EVENT_THRESHOLD_FILTERMAX = 2102;
	protected final int STATE_EVENT_THRESHOLD_FILTERMIN = 2103;
	protected final int STATE_EVENT_THRESHOLD_MAX = 2104;
	protected final int STATE_EVENT_THRESHOLD_MIN = 2105;
	protected final int STATE_EVENT_DURATION_FILTERMAX = 2106;
	protected final int STATE_EVENT_DURATION_MAX = 2107;
	protected final int STATE_EVENT_DURATION_MAX_UNITS = 2108;
	protected final int STATE_EVENT_DURATION_FILTERMIN = 2109;
	protected final int STATE_EVENT_DURATION_MIN = 2110;
	protected final int STATE_EVENT_DURATION_MIN_UNITS = 2111;
	protected final int STATE_EVENT_PHASES_L1 = 2112;
	protected final int STATE_EVENT_PHASES_L2 = 2113;
	protected final int STATE_EVENT_PHASES_L3 = 2114;
	protected final int STATE_EVENT_PHASES_LIII = 2115;
	protected final int STATE_EVENT_COMPACT = 2116;
	protected final int STATE_EVENT_HISTERESIS = 2117;
	/**
	 * Grid states: model holds rows, columns and a columnModel of col widths. It is followed by
	 * elements, each with a row, a column and a block that wraps one ordinary block element.
	 */
	protected final int STATE_GRID = 2200;
	protected final int STATE_GRID_ID = 2201;
	protected final int STATE_GRID_MODEL = 2202;
	protected final int STATE_GRID_MODEL_ROWS = 2203;
	protected final int STATE_GRID_MODEL_COLUMNS = 2204;
	protected final int STATE_GRID_MODEL_COLUMNMODEL = 2205;
	protected final int STATE_GRID_MODEL_COL = 2206;
	protected final int STATE_GRID_ELEMENTS = 2207;
	protected final int STATE_GRID_ELEMENT = 2208;
	protected final int STATE_GRID_ELEMENT_ROW = 2209;
	protected final int STATE_GRID_ELEMENT_COLUMN = 2210;
	protected final int STATE_GRID_BLOCK = 2211;
	/**
	 * Image states: id and maintainAspectRatio use the usual accumulators, but the imageBase64
	 * text bypasses them and is copied into imageInfo.
	 */
	protected final int STATE_IMAGE = 2300;
	protected final int STATE_IMAGE_ID = 2301;
	protected final int STATE_IMAGE_BASE64 = 2302;
	protected final int STATE_IMAGE_MAINTAIN_ASPECT_RATIO = 2303;
	
	//Array donde almacenar el fichero con la imagen en Base64
	protected char imageInfo[] = null;
	/**
	 * imageInfo holds the Base64 text of the current imageBase64 element. It is allocated with
	 * 262144 chars when the element starts, grown in 262144-char steps by characters, and set to
	 * null once decoded. imageLength counts the valid chars and is used as the write position and
	 * as the decode length. For example, 300000 chars arriving in chunks fill the first 262144
	 * slots, then the array grows to 524288 and the remaining 37856 are copied after them.
	 */
	protected int imageLength = 0;

	/**Variables.**/
	private Variable variable = null;
	/**
	 * Threshold being read, shared by graphic th elements under thresholds and by table th
	 * elements under durationThresholds. A new one is made at each th start, and the field is set
	 * to null after th closes.
	 */
	private Threshold threshold = null;
	/**
	 * phase and interval follow the same pattern as threshold: created when their element opens,
	 * filled by the child leaves, handed to the block and cleared when it closes. interval serves
	 * both graphic and table intervals.
	 */
	private Phase phase = null;
	private Interval interval = null;


	//Bloque que se está generando. Se reutiliza para cada bloque del fichero
	//y se añade al template.
	private JGenericBlock block = null;
	/**
	 * Grid under construction. While it is open, ordinary blocks built in block go into its cells
	 * through addBlock. When grid closes, it is moved into block, added to the template and
	 * cleared. At most one grid is open at a time, because grid is accepted only directly under
	 * blocks.
	 */
	private JGridBlock gridBlock;
	/**
	 * Cell of the current grid element. Both fields keep their values after an element closes, and
	 * addBlock reads them when the inner block closes. So row and column must come before block
	 * inside element; otherwise the block lands in the cell last set, or at 0, 0 if none was set
	 * yet.
	 */
	private int row;
	private int column;
	/**
	 * Column widths read from the col elements of the current columnModel. It starts as an empty
	 * array at columnModel start, so addToArray always has an array to extend. It grows by one per
	 * col and is handed to the grid model only if it is non-empty.
	 */
	private double[] sizes = null;


	//En los bloques de tipo gráfica o tabla la id se lee antes de crear el
	//bloque, por lo que se guarda en esta variable.
	private String lastId = null;

	/**Añade el bloque actual al template o a la celda del grid.*/
	private void addBlock(){
		// addBlock is called from each block's end handler after the parent state has been
		// restored, so state tells where the block belongs. STATE_TEMPLATE_BLOCKS sends it to the
		// template, and STATE_GRID_BLOCK sends it to the grid cell at row and column. Any other
		// state returns without attaching it.
		if ((state != STATE_TEMPLATE_BLOCKS) && (state != STATE_GRID_BLOCK))
			return;
		// block is still null when a graphic or table closes without its graphType or tableType,
		// since those blocks are only created when the type element closes; nothing is added then.
		if (block == null)
			return;

		if (state == STATE_GRID_BLOCK)
			gridBlock.addValueAt(row, column, block);
		else
			template.addBlock(block);
		// Clearing block after adding means a later call with no new block does nothing, and the
		// next block element starts from null.
		block = null;
	}

	/**
	 * Returns a new array one longer than the given one, with d appended; the input is not
	 * changed. For example, {0.3, 0.5} and 0.2 give {0.3, 0.5, 0.2}. The array must not be null,
	 * which holds for the col handler because columnModel start always sets sizes to an empty
	 * array.
	 */
	public double[] addToArray (double[] array, double d) {
		double[] aux = new double[array.length+1];
		System.arraycopy(array,0,aux,0,array.length);
		aux[aux.length-1]=d;
		return aux;
	}

	//Sobrecarga del método startElement.
	public void startElement (String uri,String localName, String qName,Attributes attributes)throws SAXException{
		// Every leaf start clears the accumulator it is about to fill. characters() appends, and
		// the same fields are shared by all elements, so without the reset the previous value
		// would be prefixed. The template root is recognised only at STATE_NONE, the start of
		// the document.
		if (qName.equals("template") && (state == STATE_NONE)){
			state = STATE_TEMPLATE;
		} else if (qName.equals("name") && (state == STATE_TEMPLATE)){
			textStr = null;
			state = STATE_TEMPLATE_NAME;
		} else if (qName.equals("blocks") && (state == STATE_TEMPLATE)){
			// Under blocks, the element names text, variable, date, graphic, table, normBasic,
			// normParameter, normMiddle, normAdvanced, event, grid, pageBreak and image each open
			// a block. Any other name in this state is taken as an unknown leaf near the end of
			// this chain.
			state = STATE_TEMPLATE_BLOCKS;
		} else if (qName.equals("format") && ((state == STATE_TEXT) || (state == STATE_VARIABLE) || (state == STATE_DATE) || (state == STATE_GRAPHIC) || (state == STATE_NORM) || (state == STATE_IMAGE) || (state == STATE_EVENT) ||(state == STATE_TABLE))){
			// The block state is pushed so the end of format can return to it. STATE_FORMAT is then
			// handed to TemplateFileBaseSAX, which fills format from the children.
			lastState.add(new Integer(state));
			format = new BlockFormat();
			state = STATE_FORMAT;
		} else if (qName.equals("deviceEventInfo") && ((state == STATE_GRAPHIC_INFO) || (state == STATE_EVENT) || (state == STATE_TABLE_INFO))){
			// deviceEventInfo is accepted under graphInfo, event and tableInfo.
			// STATE_DEVICE_EVENT_INFO is read by the base class, and the pushed state brings
			// parsing back to the same parent.
			lastState.add(new Integer(state));
			deviceEventInfo = new DeviceEventInfo();
			state = STATE_DEVICE_EVENT_INFO;
		} else if (qName.equals("text") && ((state == STATE_TEMPLATE_BLOCKS) || (state == STATE_GRID_BLOCK))){
			// The parent state, blocks or a grid cell's block, is pushed so the text end handler
			// can restore it and addBlock can see where the finished block belongs. Every block
			// element below does the same.
			lastState.add(new Integer(state));
			block = new JTextBlock();
			state = STATE_TEXT;
		} else if (qName.equals("id") && (state == STATE_TEXT)){
			textStr = null;
			state = STATE_TEXT_ID;
		} else if (qName.equals("value") && (state == STATE_TEXT)){
			textStr = null;
			state = STATE_TEXT_VALUE;
		} else if (qName.equals("variable") && ((state == STATE_TEMPLATE_BLOCKS) || (state == STATE_GRID_BLOCK))){
			lastState.add(new Integer(state));
			// The block gets an empty Variable at once, so the type, varId and url handlers have a
			// Variable to write into through getVariable().
			block = new JVariableBlock();
			((JVariableBlock)block).setVariable(new Variable());
			state = STATE_VARIABLE;
		} else if (qName.equals("id") && (state == STATE_VARIABLE)){
			textStr = null;
			state = STATE_VARIABLE_ID;
		} else if (qName.equals("type") && (state == STATE_VARIABLE)){
			textInteger = null;
			state = STATE_VARIABLE_TYPE;
		} else if (qName.equals("varId") && (state == STATE_VARIABLE)){
			textStr = null;
			state = STATE_VARIABLE_VARID;
		} else if (qName.equals("url") && (state == STATE_VARIABLE)){
			textStr = null;
			state = STATE_VARIABLE_URL;
		} else if (qName.equals("integers") && (state == STATE_VARIABLE)){
			textInteger = null;
			state = STATE_VARIABLE_INTEGERS;
		} else if (qName.equals("decimals") && (state == STATE_VARIABLE)){
			textInteger = null;
			state = STATE_VARIABLE_DECIMALS;
		} else if (qName.equals("thousandSeparator") && (state == STATE_VARIABLE)){
			textBoolean = null;
			state = STATE_VARIABLE_THOUSANDSEPARATOR;
		} else if (qName.equals("expression") && (state == STATE_VARIABLE)){
			textStr = null;
			state = STATE_VARIABLE_EXPRESSION;
		} else if (qName.equals("date") && ((state == STATE_TEMPLATE_BLOCKS) || (state == STATE_GRID_BLOCK))){
			lastState.add(new Integer(state));
			block = new JDateBlock();
			state = STATE_DATE;
		} else if (qName.equals("id") && (state == STATE_DATE)){
			textStr = null;
			state = STATE_DATE_ID;
		} else if (qName.equals("dateType") && (state == STATE_DATE)){
			textInteger = null;
			state = STATE_DATE_TYPE;
		} else if (qName.equals("pattern") && (state == STATE_DATE)){
			textStr = null;
			state = STATE_DATE_PATTERN;
		} else if (qName.equals("value") && (state == STATE_DATE)){
			textStr = null;
			state = STATE_DATE_VALUE;
		} else if (qName.equals("graphic") && ((state == STATE_TEMPLATE_BLOCKS) || (state == STATE_GRID_BLOCK))){
			// Only the parent state is pushed; the graphic block itself is not created here, so an
			// id that comes before graphType is kept in lastId.
			lastState.add(new Integer(state));
			state = STATE_GRAPHIC;
		} else if (qName.equals("id") && (state == STATE_GRAPHIC)){
			textStr = null;
			state = STATE_GRAPHIC_ID;
		} else if (qName.equals("graphType") && (state == STATE_GRAPHIC)){
			textInteger = null;
			state = STATE_GRAPHIC_TYPE;
		} else if (qName.equals("graphFormat") && (state == STATE_GRAPHIC)){
			state = STATE_GRAPHIC_FORMAT;
		} else if (qName.equals("backgroundColor") && (state == STATE_GRAPHIC_FORMAT)){
			textHexa = null;
			state = STATE_GRAPHIC_FORMAT_BACKGROUND_COLOR;
		} else if (qName.equals("foregroundColor") && (state == STATE_GRAPHIC_FORMAT)){
			textHexa = null;
			state = STATE_GRAPHIC_FORMAT_FOREGROUND_COLOR;
		} else if (qName.equals("viewLegend") && (state == STATE_GRAPHIC_FORMAT)){
			textBoolean = null;
			state = STATE_GRAPHIC_FORMAT_VIEW_LEGEND;
		}else if (qName.equals("forceMaxValue") && (state == STATE_GRAPHIC_FORMAT)){
			textBoolean = null;
			state = STATE_GRAPHIC_FORMAT_FORCEMAXVALUE;
		}else if (qName.equals("forceMinValue") && (state == STATE_GRAPHIC_FORMAT)){
			textBoolean = null;
			state = STATE_GRAPHIC_FORMAT_FORCEMINVALUE;
		}else if (qName.equals("maxValue") && (state == STATE_GRAPHIC_FORMAT)){
			textDouble = null;
			state = STATE_GRAPHIC_FORMAT_MAXVALUE;
		}else if (qName.equals("minValue") && (state == STATE_GRAPHIC_FORMAT)){
			textDouble = null;
			state = STATE_GRAPHIC_FORMAT_MINVALUE;
		} else if (qName.equals("variables") && (state == STATE_GRAPHIC)){
			state = STATE_GRAPHIC_VARIABLES;
		} else if (qName.equals("period") && (state == STATE_GRAPHIC_VARIABLES)){
			textStr = null;
			state = STATE_GRAPHIC_VARIABLES_PERIOD;
		} else if (qName.equals("values") && (state == STATE_GRAPHIC_VARIABLES)){
			textInteger = null;
			state = STATE_GRAPHIC_VARIABLES_VALUES;
		} else if (qName.equals("isLinked") && (state == STATE_GRAPHIC_VARIABLES)){
			textBoolean = null;
			state = STATE_GRAPHIC_VARIABLES_ISLINKED;
		} else if (qName.equals("url") && (state == STATE_GRAPHIC_VARIABLES)){
			textStr = null;
			state = STATE_GRAPHIC_VARIABLES_URL;
		} else if (qName.equals("variable") && (state == STATE_GRAPHIC_VARIABLES)){
			((JGraphicVariableBlock)block).addVariable(new Variable());
			// The Variable was handed to the block with addVariable instead of being kept in a
			// field. The info and format handlers in endElement reach it again as the last element
			// of getSubsets().
			state = STATE_GRAPHIC_VARIABLE;
		} else if (qName.equals("info") && (state == STATE_GRAPHIC_VARIABLE)){
			state = STATE_GRAPHIC_VARIABLE_INFO;
		} else if (qName.equals("type") && (state == STATE_GRAPHIC_VARIABLE_INFO)){
			textInteger = null;
			state = STATE_GRAPHIC_VARIABLE_INFO_TYPE;
		} else if (qName.equals("varId") && (state == STATE_GRAPHIC_VARIABLE_INFO)){
			textStr = null;
			state = STATE_GRAPHIC_VARIABLE_INFO_ID;
		} else if (qName.equals("url") && (state == STATE_GRAPHIC_VARIABLE_INFO)){
			textStr = null;
			state = STATE_GRAPHIC_VARIABLE_INFO_URL;
		} else if (qName.equals("format") && (state == STATE_GRAPHIC_VARIABLE)){
			state = STATE_GRAPHIC_VARIABLE_FORMAT;
		} else if (qName.equals("color") && (state == STATE_GRAPHIC_VARIABLE_FORMAT)){
			textHexa = null;
			state = STATE_GRAPHIC_VARIABLE_FORMAT_COLOR;
		} else if (qName.equals("lineType") && (state == STATE_GRAPHIC_VARIABLE_FORMAT)){
			textInteger = null;
			state = STATE_GRAPHIC_VARIABLE_FORMAT_LINETYPE;
		} else if (qName.equals("lineStyle") && (state == STATE_GRAPHIC_VARIABLE_FORMAT)){
			textInteger = null;
			state = STATE_GRAPHIC_VARIABLE_FORMAT_LINESTYLE;
		} else if (qName.equals("lineWidth") && (state == STATE_GRAPHIC_VARIABLE_FORMAT)){
			textDouble = null;
			state = STATE_GRAPHIC_VARIABLE_FORMAT_LINEWIDTH;
		} else if (qName.equals("graphInfo") && (state == STATE_GRAPHIC)){
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("hysteresis") && (state == STATE_GRAPHIC_INFO)){
			textInteger = null;
			state = STATE_GRAPHIC_INFO_HYSTERESIS;
		} else if (qName.equals("compact") && (state == STATE_GRAPHIC_INFO)){
			textBoolean = null;
			state = STATE_GRAPHIC_INFO_COMPACT;
		} else if (qName.equals("showDurations") && (state == STATE_GRAPHIC_INFO)){
			textBoolean = null;
			state = STATE_GRAPHIC_INFO_SHOWDURATIONS;
		} else if (qName.equals("forceOvervoltage") && (state == STATE_GRAPHIC_INFO)){
			textBoolean = null;
			state = STATE_GRAPHIC_INFO_FORCEOVERVOLTAGE;
		} else if (qName.equals("forceGap") && (state == STATE_GRAPHIC_INFO)){
			textBoolean = null;
			state = STATE_GRAPHIC_INFO_FORCEGAP;
		} else if (qName.equals("forceInterruption") && (state == STATE_GRAPHIC_INFO)){
			textBoolean = null;
			state = STATE_GRAPHIC_INFO_FORCEINTERRUPTION;
		} else if (qName.equals("overvoltage") && (state == STATE_GRAPHIC_INFO)){
			textDouble = null;
			state = STATE_GRAPHIC_INFO_OVERVOLTAGE;
		} else if (qName.equals("gap") && (state == STATE_GRAPHIC_INFO)){
			textDouble = null;
			state = STATE_GRAPHIC_INFO_GAP;
		} else if (qName.equals("interruption") && (state == STATE_GRAPHIC_INFO)){
			textDouble = null;
			state = STATE_GRAPHIC_INFO_INTERRUPTION;
		}else if (qName.equals("thresholds") && (state == STATE_GRAPHIC_INFO)){
			state = STATE_GRAPHIC_INFO_THRESHOLDS;
		}else if (qName.equals("th") && (state == STATE_GRAPHIC_INFO_THRESHOLDS)){
			// Each th gets its own Threshold, which is given to the block only when th closes,
			// where its type decides how.
			threshold = new Threshold();
			state = STATE_GRAPHIC_THRESHOLD;
		}else if (qName.equals("type") && (state == STATE_GRAPHIC_THRESHOLD)){
			textInteger = null;
			state = STATE_GRAPHIC_THRESHOLD_TYPE;
		}else if (qName.equals("visible") && (state == STATE_GRAPHIC_THRESHOLD)){
			textBoolean = null;
			state = STATE_GRAPHIC_THRESHOLD_VISIBLE;
		}else if (qName.equals("value") && (state == STATE_GRAPHIC_THRESHOLD)){
			textDouble = null;
			state = STATE_GRAPHIC_THRESHOLD_VALUE;
		}else if (qName.equals("lineStyle") && (state == STATE_GRAPHIC_THRESHOLD)){
			textInteger = null;
			state = STATE_GRAPHIC_THRESHOLD_LINESTYLE;
		}else if (qName.equals("color") && (state == STATE_GRAPHIC_THRESHOLD)){
			textHexa = null;
			state = STATE_GRAPHIC_THRESHOLD_COLOR;
		}else if (qName.equals("phases") && (state == STATE_GRAPHIC_INFO)){
			state = STATE_GRAPHIC_INFO_PHASES;
		}else if (qName.equals("phase") && (state == STATE_GRAPHIC_INFO_PHASES)){
			// A new Phase per phase element, filled by type, visible, pointType and pointColor and
			// passed to setPhase when phase closes.
			phase = new Phase();
			state = STATE_GRAPHIC_PHASE;
		}else if (qName.equals("type") && (state == STATE_GRAPHIC_PHASE)){
			textInteger = null;
			state = STATE_GRAPHIC_PHASE_TYPE;
		}else if (qName.equals("visible") && (state == STATE_GRAPHIC_PHASE)){
			textBoolean = null;
			state = STATE_GRAPHIC_PHASE_VISIBLE;
		}else if (qName.equals("pointType") && (state == STATE_GRAPHIC_PHASE)){
			textInteger = null;
			state = STATE_GRAPHIC_PHASE_POINTTYPE;
		}else if (qName.equals("pointColor") && (state == STATE_GRAPHIC_PHASE)){
			textHexa = null;
			state = STATE_GRAPHIC_PHASE_POINTCOLOR;
		}else if (qName.equals("intervals") && (state == STATE_GRAPHIC_INFO)){
			state = STATE_GRAPHIC_INFO_INTERVALS;
		}else if (qName.equals("interval") && (state == STATE_GRAPHIC_INFO_INTERVALS)){
			// Each interval under graphInfo gets its own Interval, added to the duration graphic's
			// interval set when it closes.
			interval = new Interval();
			state = STATE_GRAPHIC_INTERVAL;
		}else if (qName.equals("from") && (state == STATE_GRAPHIC_INTERVAL)){
			textInteger = null;
			state = STATE_GRAPHIC_INTERVAL_FROM;
		}else if (qName.equals("fromUnits") && (state == STATE_GRAPHIC_INTERVAL)){
			textInteger = null;
			state = STATE_GRAPHIC_INTERVAL_FROMUNITS;
		}else if (qName.equals("to") && (state == STATE_GRAPHIC_INTERVAL)){
			textInteger = null;
			state = STATE_GRAPHIC_INTERVAL_TO;
		}else if (qName.equals("toUnits") && (state == STATE_GRAPHIC_INTERVAL)){
			textInteger = null;
			state = STATE_GRAPHIC_INTERVAL_TOUNITS;
		}else if (qName.equals("percentage") && (state == STATE_GRAPHIC_INTERVAL)){
			textInteger = null;
			state = STATE_GRAPHIC_INTERVAL_PERCENTAGE;
		}else if (qName.equals("curveInfo") && (state == STATE_GRAPHIC_INFO)){
			state = STATE_GRAPHIC_INFO_CURVE;
		}else if (qName.equals("type") && (state == STATE_GRAPHIC_INFO_CURVE)){
			textInteger = null;
			state = STATE_GRAPHIC_CURVE_TYPE;
		}else if (qName.equals("showCorrectEvents") && (state == STATE_GRAPHIC_INFO_CURVE)){
			textBoolean = null;
			state = STATE_GRAPHIC_CURVE_SHOWCORRECTEVENTS;
		}else if (qName.equals("showIncorrectEvents") && (state == STATE_GRAPHIC_INFO_CURVE)){
			textBoolean = null;
			state = STATE_GRAPHIC_CURVE_SHOWINCORRECTEVENT;
		} else if (qName.equals("table") && (state == STATE_TEMPLATE_BLOCKS)){
			// Unlike graphic, table is matched only directly under blocks. A table inside a grid
			// cell's block therefore does not reach this branch and goes to baseStartElement
			// instead.
			lastState.add(new Integer(state));
			state = STATE_TABLE;
		} else if (qName.equals("id") && (state == STATE_TABLE)){
			textStr = null;
			state = STATE_TABLE_ID;
		} else if (qName.equals("tableType") && (state == STATE_TABLE)){
			textInteger = null;
			state = STATE_TABLE_TYPE;
		}  else if (qName.equals("tableFormat") && ((state == STATE_TABLE) || (state == STATE_NORMINFO_FILTER))){
			// tableFormat is accepted under a table and also inside a norm filter. The base class
			// reads its children in STATE_TABLE_FORMAT into the field table.
			lastState.add(new Integer(state));
			table = new Table();
			state = STATE_TABLE_FORMAT;
		} else if (qName.equals("variables") && (state == STATE_TABLE)){
			state = STATE_TABLE_VARIABLES;
		} else if (qName.equals("period") && (state == STATE_TABLE_VARIABLES)){
			textInteger = null;
			state = STATE_TABLE_VARIABLES_PERIOD;
		} else if (qName.equals("values") && (state == STATE_TABLE_VARIABLES)){
			textInteger = null;
			state = STATE_TABLE_VARIABLES_VALUES;
		} else if (qName.equals("isLinked") && (state == STATE_TABLE_VARIABLES)){
			textBoolean = null;
			state = STATE_TABLE_VARIABLES_ISLINKED;
		} else if (qName.equals("url") && (state == STATE_TABLE_VARIABLES)){
			textStr = null;
			state = STATE_TABLE_VARIABLES_URL;
		} else if (qName.equals("variable") && (state == STATE_TABLE_VARIABLES)){
			// Table variables are collected in the variable field and added to the block only when
			// variable closes, unlike graphic variables, which are added as soon as they open.
			variable = new Variable();
			state = STATE_TABLE_VARIABLE;
		} else if (qName.equals("type") && (state == STATE_TABLE_VARIABLE)){
			textInteger = null;
			state = STATE_TABLE_VARIABLE_TYPE;
		} else if (qName.equals("varId") && (state == STATE_TABLE_VARIABLE)){
			textStr = null;
			state = STATE_TABLE_VARIABLE_ID;
		} else if (qName.equals("url") && (state == STATE_TABLE_VARIABLE)){
			textStr = null;
			state = STATE_TABLE_VARIABLE_URL;
		} else if (qName.equals("tableInfo") && (state == STATE_TABLE)){
			textStr = null;
			state = STATE_TABLE_INFO;
		} else if (qName.equals("hysteresis") && (state == STATE_TABLE_INFO)){
			textInteger = null;
			state = STATE_TABLE_INFO_HYSTERESIS;
		} else if (qName.equals("compact") && (state == STATE_TABLE_INFO)){ //tableInfo
			textBoolean = null;
			state = STATE_TABLE_INFO_COMPACT;
		} else if (qName.equals("showDurations") && (state == STATE_TABLE_INFO)){
			textBoolean = null;
			state = STATE_TABLE_INFO_SHOWDURATIONS;
		} else if (qName.equals("historicThresholds") && (state == STATE_TABLE_INFO)){
			textStr = null;
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("forceOvervoltage") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textBoolean = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_FORCEOVERVOLTAGE;
		} else if (qName.equals("forceSag") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textBoolean = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_FORCESAG;
		} else if (qName.equals("forceInterruption") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textBoolean = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_FORCEINTERRUPTION;
		} else if (qName.equals("overVoltage") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textDouble = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_OVERVOLTAGE;
		} else if (qName.equals("sag") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textDouble = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_SAG;
		} else if (qName.equals("interruption") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textDouble = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_INTERRUPTION;
		} else if (qName.equals("showOverVoltage") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textBoolean = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_SHOWOVERVOLTAGE;
		} else if (qName.equals("showSag") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textBoolean = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_SHOWSAG;
		} else if (qName.equals("showInterruption") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textBoolean = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_SHOWINTERRUPTION;
		} else if (qName.equals("showFilteredEvents") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			textBoolean = null;
			state = STATE_TABLE_HISTORIC_THRESHOLD_SHOWFILTEREDEVENTS;
		} else if (qName.equals("durationThresholds") && (state == STATE_TABLE_INFO)){
			state = STATE_TABLE_INFO_DURATION_THRESHOLD;
		} else if (qName.equals("th") && (state == STATE_TABLE_INFO_DURATION_THRESHOLD)){
			// Duration thresholds reuse the threshold field with a new Threshold; only its ini and
			// end children are read here.
			threshold = new Threshold();
			state = STATE_TABLE_DURATION_THRESHOLD_TH;
		} else if (qName.equals("ini") && (state == STATE_TABLE_DURATION_THRESHOLD_TH)){
			textDouble = null;
			state = STATE_TABLE_DURATION_THRESHOLD_TH_INI;
		} else if (qName.equals("end") && (state == STATE_TABLE_DURATION_THRESHOLD_TH)){
			textDouble = null;
			state = STATE_TABLE_DURATION_THRESHOLD_TH_END;
		} else if (qName.equals("intervals") && (state == STATE_TABLE_INFO)){
			state = STATE_TABLE_INFO_INTERVALS;
		} else if (qName.equals("interval") && (state == STATE_TABLE_INFO_INTERVALS)){
			interval = new Interval();
			state = STATE_TABLE_INFO_INTERVALS_INTERVAL;
		} else if (qName.equals("from") && (state == STATE_TABLE_INFO_INTERVALS_INTERVAL)){
			textInteger = null;
			state = STATE_TABLE_INTERVAL_FROM;
		} else if (qName.equals("fromUnits") && (state == STATE_TABLE_INFO_INTERVALS_INTERVAL)){
			textInteger = null;
			state = STATE_TABLE_INTERVAL_FROMUNITS;
		} else if (qName.equals("to") && (state == STATE_TABLE_INFO_INTERVALS_INTERVAL)){
			textInteger = null;
			state = STATE_TABLE_INTERVAL_TO;
		} else if (qName.equals("toUnits") && (state == STATE_TABLE_INFO_INTERVALS_INTERVAL)){
			textInteger = null;
			state = STATE_TABLE_INTERVAL_TOUNITS;
		} else if (qName.equals("percentage") && (state == STATE_TABLE_INFO_INTERVALS_INTERVAL)){
			textInteger = null;
			state = STATE_TABLE_INTERVAL_PERCENTAGE;
		} else if (qName.equals("phases") && (state == STATE_TABLE_INFO)){
			state = STATE_TABLE_INFO_PHASES;
		} else if (qName.equals("addPhases") && (state == STATE_TABLE_INFO_PHASES)){
			textBoolean = null;
			state = STATE_TABLE_PHASES_ADDPHASES;
		} else if (qName.equals("showPhase1") && (state == STATE_TABLE_INFO_PHASES)){
			textBoolean = null;
			state = STATE_TABLE_PHASES_SHOWPHASE1;
		} else if (qName.equals("showPhase2") && (state == STATE_TABLE_INFO_PHASES)){
			textBoolean = null;
			state = STATE_TABLE_PHASES_SHOWPHASE2;
		} else if (qName.equals("showPhase3") && (state == STATE_TABLE_INFO_PHASES)){
			textBoolean = null;
			state = STATE_TABLE_PHASES_SHOWPHASE3;
		} else if (qName.equals("showPhaseIII") && (state == STATE_TABLE_INFO_PHASES)){
			textBoolean = null;
			state = STATE_TABLE_PHASES_SHOWPHASEIII;
		} else if (qName.equals("curveType") && (state == STATE_TABLE_INFO)){
			textInteger = null;
			state = STATE_TABLE_INFO_CURVETYPE;
		} else if (((state == STATE_TEMPLATE_BLOCKS) || (state == STATE_GRID_BLOCK)) && (qName.equals("normBasic") || qName.equals("normParameter") || qName.equals("normMiddle") || qName.equals("normAdvanced"))){
			// The four norm element names share STATE_NORM and differ only in the block class
			// created here. Handlers that cast to JNormBlock work for all four, while filter
			// properties that cast to one subclass apply only when the element name matched it.
			lastState.add(new Integer(state));
			if (qName.equals("normBasic"))
				block = new JNormBasicBlock();
			else if (qName.equals("normParameter"))
				block = new JNormParameterBlock();		
			else if (qName.equals("normMiddle"))
				block = new JNormMiddleBlock();
			else if (qName.equals("normAdvanced"))
				block = new JNormAdvancedBlock();
			state = STATE_NORM;
		} else if (qName.equals("id") && (state == STATE_NORM)){
			textStr = null;
			state = STATE_NORM_ID;
		} else if (qName.equals("normInfo") && (state == STATE_NORM)){
			state = STATE_NORMINFO;
		} else if (qName.equals("title") && (state == STATE_NORMINFO)){
			textStr = null;
			state = STATE_NORMINFO_TITLE;
		} else if (qName.equals("normId") && (state == STATE_NORMINFO)){
			textStr = null;
			state = STATE_NORMINFO_NORMID;
		} else if (qName.equals("filterId") && (state == STATE_NORMINFO)){
			textStr = null;
			state = STATE_NORMINFO_FILTERID;
		} else if (qName.equals("showTitle") && (state == STATE_NORMINFO)){
			textBoolean = null;
			state = STATE_NORMINFO_SHOWTITLE;
		} else if (qName.equals("showNorm") && (state == STATE_NORMINFO)){
			textBoolean = null;
			state = STATE_NORMINFO_SHOWNORM;
		} else if (qName.equals("showFilter") && (state == STATE_NORMINFO)){
			textBoolean = null;
			state = STATE_NORMINFO_SHOWFILTER;
		} else if (qName.equals("filter") && (state == STATE_NORMINFO)){
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("colorOK") && (state == STATE_NORMINFO_FILTER)){
			textHexa = null;
			state = STATE_NORMINFO_PROPERTIES_COLOROK;
		} else if (qName.equals("colorNOK") && (state == STATE_NORMINFO_FILTER)){
			textHexa = null;
			state = STATE_NORMINFO_PROPERTIES_COLORNOK;
		} else if (qName.equals("textOK") && (state == STATE_NORMINFO_FILTER)){
			textStr = null;
			state = STATE_NORMINFO_PROPERTIES_TEXTOK;
		} else if (qName.equals("textNOK") && (state == STATE_NORMINFO_FILTER)){
			textStr = null;
			state = STATE_NORMINFO_PROPERTIES_TEXTNOK;
		} else if (qName.equals("showValues") && (state == STATE_NORMINFO_FILTER)){
			textBoolean = null;
			state = STATE_NORMINFO_PROPERTIES_SHOWVALUES;
		} else if (qName.equals("showResultsBar") && (state == STATE_NORMINFO_FILTER)){
			textBoolean = null;
			state = STATE_NORMINFO_PROPERTIES_SHOWRESULTSBAR;
		} else if (qName.equals("headerColor") && (state == STATE_NORMINFO_FILTER)){
			textHexa = null;
			state = STATE_NORMINFO_PROPERTIES_HEADERCOLOR;
		} else if (qName.equals("backgroundHeaderColor") && (state == STATE_NORMINFO_FILTER)){
			textHexa = null;
			state = STATE_NORMINFO_PROPERTIES_BACKGROUNDHEADERCOLOR;			
		} else if (qName.equals("showIcons") && (state == STATE_NORMINFO_FILTER)){
			textBoolean = null;
			state = STATE_NORMINFO_PROPERTIES_SHOWICONS;
		} else if (qName.equals("event") && ((state == STATE_TEMPLATE_BLOCKS) || (state == STATE_GRID_BLOCK))){
			lastState.add(new Integer(state));
			block = new JEventBlock();
			state = STATE_EVENT;
		} else if (qName.equals("id") && (state == STATE_EVENT)){
			textStr = null;
			state = STATE_EVENT_ID;
		} else if (qName.equals("filterMaxThreshold") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_THRESHOLD_FILTERMAX;
		} else if (qName.equals("filterMinThreshold") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_THRESHOLD_FILTERMIN;
		} else if (qName.equals("maxThreshold") && (state == STATE_EVENT)){
			textDouble = null;
			state = STATE_EVENT_THRESHOLD_MAX;
		} else if (qName.equals("minThreshold") && (state == STATE_EVENT)){
			textDouble = null;
			state = STATE_EVENT_THRESHOLD_MIN;
		} else if (qName.equals("filterMaxDuration") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_DURATION_FILTERMAX;
		} else if (qName.equals("maxDuration") && (state == STATE_EVENT)){
			textInteger = null;
			state = STATE_EVENT_DURATION_MAX;
		} else if (qName.equals("maxDurationUnits") && (state == STATE_EVENT)){
			textInteger = null;
			state = STATE_EVENT_DURATION_MAX_UNITS;
		} else if (qName.equals("filterMinDuration") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_DURATION_FILTERMIN;
		} else if (qName.equals("minDuration") && (state == STATE_EVENT)){
			textInteger = null;
			state = STATE_EVENT_DURATION_MIN;
		} else if (qName.equals("minDurationUnits") && (state == STATE_EVENT)){
			textInteger = null;
			state = STATE_EVENT_DURATION_MIN_UNITS;
		} else if (qName.equals("phase1") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_PHASES_L1;
		} else if (qName.equals("phase2") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_PHASES_L2;
		} else if (qName.equals("phase3") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_PHASES_L3;
		} else if (qName.equals("phaseIII") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_PHASES_LIII;
		} else if (qName.equals("compact") && (state == STATE_EVENT)){
			textBoolean = null;
			state = STATE_EVENT_COMPACT;
		} else if (qName.equals("hysteresis") && (state == STATE_EVENT)){
			textInteger = null;
			state = STATE_EVENT_HISTERESIS;
		}  else if (qName.equals("grid") && (state == STATE_TEMPLATE_BLOCKS)){
			// grid is matched only directly under blocks, not inside a grid cell, so grids do not
			// nest and one gridBlock field suffices.
			lastState.add(new Integer(state));
			gridBlock = new JGridBlock();
			state = STATE_GRID;
		} else if (qName.equals("id") && (state == STATE_GRID)){
			textStr = null;
			state = STATE_GRID_ID;
		} else if (qName.equals("model") && (state == STATE_GRID)){
			// createColumnModel runs when model opens, so it precedes the setSizes call made on
			// the model when columnModel closes.
			gridBlock.createColumnModel();
			state = STATE_GRID_MODEL;
		} else if (qName.equals("rows") && (state == STATE_GRID_MODEL)){
			textInteger = null;
			state = STATE_GRID_MODEL_ROWS ;
		} else if (qName.equals("columns") && (state == STATE_GRID_MODEL)){
			textInteger = null;
			state = STATE_GRID_MODEL_COLUMNS ;
		} else if (qName.equals("columnModel") && (state == STATE_GRID_MODEL)){
			sizes = new double[0];
			state = STATE_GRID_MODEL_COLUMNMODEL;
		} else if (qName.equals("col") && (state == STATE_GRID_MODEL_COLUMNMODEL)){
			textDouble = null;
			state = STATE_GRID_MODEL_COL;
		} else if (qName.equals("elements") && (state == STATE_GRID)){
			state = STATE_GRID_ELEMENTS ;
		} else if (qName.equals("element") && (state == STATE_GRID_ELEMENTS)){
			// element itself carries no data; its row, column and block children do the work.
			state = STATE_GRID_ELEMENT;
		} else if (qName.equals("row") && (state == STATE_GRID_ELEMENT)){
			textInteger = null;
			state = STATE_GRID_ELEMENT_ROW ;
		} else if (qName.equals("column") && (state == STATE_GRID_ELEMENT)){
			textInteger = null;
			state = STATE_GRID_ELEMENT_COLUMN ;
		} else if (qName.equals("block") && (state == STATE_GRID_ELEMENT)){
			// STATE_GRID_BLOCK lets the ordinary block elements be matched inside the cell, and
			// makes addBlock route them to gridBlock at the current row and column.
			state = STATE_GRID_BLOCK;
		} else if (qName.equals("pageBreak") && (state == STATE_TEMPLATE_BLOCKS)){
			lastState.add(new Integer(state));
			// A page break block is built at once with the editor background colour and the
			// class's height and stroke width constants. Its id, forceConfiguration and
			// configuration are filled afterwards.
			block = new JPageBreakBlock(EditorViewPanel.BACKGROUND_COLOR, JPageBreakBlock.BREAK_HEIGHT, 18, JPageBreakBlock.DEFAULT_STROKE_WIDTH);
			state = STATE_PAGE_BREAK;
		} else if (qName.equals("id") && (state == STATE_PAGE_BREAK)){
			textStr = null;
			state = STATE_PAGE_BREAK_ID;
		} else if (qName.equals("forceConfiguration") && (state == STATE_PAGE_BREAK)){
			textBoolean = null;
			state = STATE_PAGE_BREAK_FORCE_CONFIGURATION;
		} else if (qName.equals("configuration") && ((state == STATE_PAGE_BREAK) || (state == STATE_TEMPLATE))){
			// configuration is accepted under a page break and under the template root. The parent
			// state is pushed, and STATE_PAGECONF hands the children to the base class, which
			// fills configuration. The end handler picks the owner from the popped state.
			lastState.add(new Integer(state));
			configuration = new PageConfiguration();
			state = STATE_PAGECONF;

		} else if (qName.equals("image") && ((state == STATE_TEMPLATE_BLOCKS) || (state == STATE_GRID_BLOCK))){
			lastState.add(new Integer(state));
			// Image blocks are accepted both under blocks and in a grid cell, like text, variable,
			// date, graphic, norm and event blocks.
			block = new JImageBlock();
			state = STATE_IMAGE;
		}else if (qName.equals("id") && (state == STATE_IMAGE)){
			textStr = null;
			state = STATE_IMAGE_ID;
		} else if (qName.equals("imageBase64") && (state == STATE_IMAGE)){
			// imageLength is reset and a fresh 262144-char buffer is allocated for each
			// imageBase64, so text from an earlier image is never mixed in.
			imageLength = 0;
			imageInfo = new char[262144];
			state = STATE_IMAGE_BASE64;
		} else if (qName.equals("maintainAspectRatio") && (state == STATE_IMAGE)){
			textBoolean = null;
			state = STATE_IMAGE_MAINTAIN_ASPECT_RATIO;
		} else if (state == STATE_TEMPLATE_BLOCKS){
			// An unrecognised element directly under blocks is recorded by name and its parent
			// pushed, so its end tag can be matched and parsing returned to blocks. Entering this
			// branch with names already recorded raises a SAXException carrying the localized
			// message, the namespace uri and the element name.
			lastState.add(new Integer(state));
			state = STATE_UNKNOWN_LEAF;
			if (unknownLeaf.size() != 0){
				String str = Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">";
				throw new SAXException(str);
			}else
				unknownLeaf.add(qName);
		} else
			super.baseStartElement (uri,localName,qName,attributes);
	}

	//Sobrecarga del método endElement.
	public void endElement (String uri,String localName, String qName)throws SAXException{
		if (qName.equals("template") && (state == STATE_TEMPLATE)){
			// After the root closes the state is STATE_NONE again, the same as before the document.
			state = STATE_NONE;
		} else if (qName.equals("name") && (state == STATE_TEMPLATE_NAME)){
			// textStr is null if name had no text, since characters never ran, so the template
			// name can be set to null.
			template.setName(textStr);
			state = STATE_TEMPLATE;
		} else if (qName.equals("blocks") && (state == STATE_TEMPLATE_BLOCKS)){
			// Closing blocks returns to the template root, where a configuration element can still
			// be matched.
			state = STATE_TEMPLATE;
		} else if (qName.equals("format") && (state == STATE_FORMAT)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			// The parent state is only peeked here and popped after the copy, keeping lastState
			// balanced with the push made in startElement. For graphic and table blocks, block
			// exists only if the type element came before format.
			if ((state == STATE_TEXT) || (state == STATE_VARIABLE) || (state == STATE_DATE) || (state == STATE_GRAPHIC) || (state == STATE_IMAGE) || (state == STATE_EVENT) || (state == STATE_NORM) || (state == STATE_TABLE)){
				block.setHeight(format.getHeight());
				block.setFont(format.getFont());
				block.setColor(format.getColor());
				block.setAlignment(format.getAlignment());
				block.setVerticalAlignment(format.getVerticalAlignment());
				block.setPredefinedStyle(format.getPredefinedStyleId());
			} 
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("deviceEventInfo") && (state == STATE_DEVICE_EVENT_INFO)){
			// The parsed info is cloned into whichever of JEventBlock, JGraphicEventBlock or
			// JTableEventBlock block is, tested in that order. If block is none of these,
			// including null when the type element has not yet created it, the info is discarded.
			state = lastState.lastElement().intValue();
			if (block instanceof JEventBlock)
				((JEventBlock)block).setDeviceEventInfo(deviceEventInfo.clone());
			else if (block instanceof JGraphicEventBlock)
				((JGraphicEventBlock)block).setDeviceEventInfo(deviceEventInfo.clone());
			else if (block instanceof JTableEventBlock)
				((JTableEventBlock)block).setDeviceEventInfo(deviceEventInfo.clone());
			deviceEventInfo = null;
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("text") && (state == STATE_TEXT)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			// addBlock must run after state is restored from the stack, since it reads state to
			// choose between the template and the grid cell. Every block element's end handler
			// uses this same order.
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_TEXT_ID)){
			((JTextBlock)block).setId(textStr);
			state = STATE_TEXT;
		} else if (qName.equals("value") && (state == STATE_TEXT_VALUE)){
			((JTextBlock)block).setText(textStr);
			state = STATE_TEXT;
		} else if (qName.equals("variable") && (state == STATE_VARIABLE)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_VARIABLE_ID)){
			((JVariableBlock)block).setId(textStr);
			state = STATE_VARIABLE;
		} else if (qName.equals("type") && (state == STATE_VARIABLE_TYPE)){
			int type = Circontrol.getInteger(textInteger, qName);
			((JVariableBlock)block).getVariable().setType(type);
			// VAR_LINKED gives the variable a new Address. The url element is applied only when the
			// type is VAR_LINKED, so type must come before url, and a url under any other type is
			// not applied.
			if (type == Variable.VAR_LINKED){ //inicializa el URL
				((JVariableBlock)block).getVariable().setUrl(new Address());
			}
			state = STATE_VARIABLE;
		} else if (qName.equals("varId") && (state == STATE_VARIABLE_VARID)){
			(((JVariableBlock)block).getVariable()).setId(textStr);
			state = STATE_VARIABLE;
		}else if (qName.equals("url") && (state == STATE_VARIABLE_URL)){
			if (((JVariableBlock)block).getVariable().getType() == Variable.VAR_LINKED){
				// In embedded mode the url text from the file is ignored and
				// Utils_2.getDefaultAddress() is used; otherwise a new Address is built from the
				// text. The graphic and table url handlers below follow the same rule.
				Address url = Utils_2.embedded ?
					Utils_2.getDefaultAddress() :
					new Address(textStr);
				(((JVariableBlock)block).getVariable()).setUrl(url);
			}
			state = STATE_VARIABLE;
		} else if (qName.equals("integers") && (state == STATE_VARIABLE_INTEGERS)){
			((JVariableBlock)block).setIntegers(Circontrol.getInteger(textInteger, qName));
			state = STATE_VARIABLE;
		} else if (qName.equals("decimals") && (state == STATE_VARIABLE_DECIMALS)){
			((JVariableBlock)block).setDecimals(Circontrol.getInteger(textInteger, qName));
			state = STATE_VARIABLE;
		} else if (qName.equals("thousandSeparator") && (state == STATE_VARIABLE_THOUSANDSEPARATOR)){
			((JVariableBlock)block).setThousandSeparator(Circontrol.getBoolean(textBoolean));
			state = STATE_VARIABLE;
		} else if (qName.equals("expression") && (state == STATE_VARIABLE_EXPRESSION)){
			((JVariableBlock)block).setExpression(textStr);
			state = STATE_VARIABLE;
		} else if (qName.equals("date") && (state == STATE_DATE)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_DATE_ID)){
			((JDateBlock)block).setId(textStr);
			state = STATE_DATE;
		} else if (qName.equals("dateType") && (state == STATE_DATE_TYPE)){
			((JDateBlock)block).setDateType(Circontrol.getInteger(textInteger, qName));
			state = STATE_DATE;
		}else if (qName.equals("pattern") && (state == STATE_DATE_PATTERN)){
			((JDateBlock)block).setPattern(textStr);
			state = STATE_DATE;
		} else if (qName.equals("value") && (state == STATE_DATE_VALUE)){
			// The value is parsed into a date only when dateType is DATE_USER. dateType must come
			// first; otherwise the value is not applied.
			if (((JDateBlock)block).getDateType() == JDateBlock.DATE_USER)
				((JDateBlock)block).setDate(Circontrol.getDate(textStr));
			state = STATE_DATE;
		} else if (qName.equals("graphic") && (state == STATE_GRAPHIC)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_GRAPHIC_ID)){
			lastId = textStr;
			state = STATE_GRAPHIC;
		} else if (qName.equals("graphType") && (state == STATE_GRAPHIC_TYPE)){
			// The graphic block is created only here, when graphType closes. graphType must
			// therefore come before graphFormat, format, variables and graphInfo, because their
			// handlers cast or call into block. The GRAPH_EVENT_* types choose the event, duration
			// and CBEMA graphics. Any other value, including GRAPH_VARIABLE, gives a
			// JGraphicVariableBlock.
			int graphType = Circontrol.getInteger(textInteger, qName);			
			// A graphType equal to GRAPH_EVENT_DURATION, for example, creates a
			// JGraphicEventDurationBlock, the class the interval handler casts to. An unexpected
			// number falls to default and gives a variable graphic without any error.
			switch(graphType){
				case JGraphicBlock.GRAPH_EVENT_HISTORIC:
					block = new JGraphicEventBlock();
					break;
				case JGraphicBlock.GRAPH_EVENT_DURATION:
					block = new JGraphicEventDurationBlock();
					break;
				case JGraphicBlock.GRAPH_EVENT_CBEMA: 
					block = new JGraphicEventCBEMABlock();
					break;
				default:
					block = new JGraphicVariableBlock();
					break;
			}
			// The id buffered in lastId is applied only if one was read, and lastId is cleared
			// either way so it cannot pass to the next graphic or table.
			if (lastId != null)
				block.setId(lastId);
			lastId = null;
			state = STATE_GRAPHIC;
		} else if (qName.equals("graphFormat") && (state == STATE_GRAPHIC_FORMAT)){
			state = STATE_GRAPHIC;
		} else if (qName.equals("backgroundColor") && (state == STATE_GRAPHIC_FORMAT_BACKGROUND_COLOR)){
			((JGraphicBlock)block).getAxis().setBackgroundColor(Utils_2.getColor(textHexa));
			state = STATE_GRAPHIC_FORMAT;
		} else if (qName.equals("foregroundColor") && (state == STATE_GRAPHIC_FORMAT_FOREGROUND_COLOR)){
			((JGraphicBlock)block).getAxis().setAxisColor(Utils_2.getColor(textHexa));
			state = STATE_GRAPHIC_FORMAT;
		} else if (qName.equals("viewLegend") && (state == STATE_GRAPHIC_FORMAT_VIEW_LEGEND)){
			((JGraphicBlock)block).setShowLegend(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_FORMAT;
		}else if (qName.equals("forceMaxValue") && (state == STATE_GRAPHIC_FORMAT_FORCEMAXVALUE)){
			((JGraphicBlock)block).getAxis().setForceMaxValue(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_FORMAT;
		}else if (qName.equals("forceMinValue") && (state == STATE_GRAPHIC_FORMAT_FORCEMINVALUE)){
			((JGraphicBlock)block).getAxis().setForceMinValue(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_FORMAT;
		}else if (qName.equals("maxValue") && (state == STATE_GRAPHIC_FORMAT_MAXVALUE)){
			((JGraphicBlock)block).getAxis().setMaxValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_GRAPHIC_FORMAT;
		}else if (qName.equals("minValue") && (state == STATE_GRAPHIC_FORMAT_MINVALUE)){
			((JGraphicBlock)block).getAxis().setMinValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_GRAPHIC_FORMAT;
		} else if (qName.equals("variables") && (state == STATE_GRAPHIC_VARIABLES)){
			state = STATE_GRAPHIC;
		} else if (qName.equals("period") && (state == STATE_GRAPHIC_VARIABLES_PERIOD)){
			// The period text is read as a string, not through textInteger. Missing text or the
			// word AUTO gives -1; anything else goes through Integer.valueOf, so "15" gives 15 and
			// non-numeric text throws NumberFormatException out of the handler.
			int period = (textStr == null || "AUTO".equals(textStr))?-1:Integer.valueOf(textStr).intValue();
			((JGraphicVariableBlock)block).setPeriod(period);
			state = STATE_GRAPHIC_VARIABLES;
		} else if (qName.equals("values") && (state == STATE_GRAPHIC_VARIABLES_VALUES)){
			((JGraphicVariableBlock)block).setValues(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_VARIABLES;
		} else if (qName.equals("isLinked") && (state == STATE_GRAPHIC_VARIABLES_ISLINKED)){
			((JGraphicVariableBlock)block).setLinkedVariables(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_VARIABLES;
		} else if (qName.equals("url") && (state == STATE_GRAPHIC_VARIABLES_URL)){
			// In embedded mode the block's url is replaced by the default address; otherwise only
			// the string of the block's existing url object is changed.
			if (Utils_2.embedded)
				((JGraphicVariableBlock)block).setUrl(Utils_2.getDefaultAddress());
			else
				((JGraphicVariableBlock)block).getUrl().setUrl(textStr);
			state = STATE_GRAPHIC_VARIABLES;
		} else if (qName.equals("variable") && (state == STATE_GRAPHIC_VARIABLE)){
			// Nothing is needed when a graphic variable closes, because it was added to the block
			// when it opened. The info and format handlers below all address the newest subset
			// through getSubsets().lastElement().
			state = STATE_GRAPHIC_VARIABLES;
		} else if (qName.equals("info") && (state == STATE_GRAPHIC_VARIABLE_INFO)){
			state = STATE_GRAPHIC_VARIABLE;
		} else if (qName.equals("type") && (state == STATE_GRAPHIC_VARIABLE_INFO_TYPE)){
	  (((JGraphicVariableBlock)block).getSubsets().lastElement()).getVariable().setType(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_VARIABLE_INFO;
		} else if (qName.equals("varId") && (state == STATE_GRAPHIC_VARIABLE_INFO_ID)){
	  (((JGraphicVariableBlock)block).getSubsets().lastElement()).getVariable().setId(textStr);
			state = STATE_GRAPHIC_VARIABLE_INFO;
		} else if (qName.equals("url") && (state == STATE_GRAPHIC_VARIABLE_INFO_URL)){
			// The url is applied only when this subset's variable is VAR_LINKED, so type must come
			// before url inside info.
			if ((((JGraphicVariableBlock)block).getSubsets().lastElement()).getVariable().getType() == Variable.VAR_LINKED){
				Address url = Utils_2.embedded ?
					Utils_2.getDefaultAddress() :
					new Address(textStr);
				(((JGraphicVariableBlock)block).getSubsets().lastElement()).getVariable().setUrl(url);
			}
			state = STATE_GRAPHIC_VARIABLE_INFO;
		} else if (qName.equals("format") && (state == STATE_GRAPHIC_VARIABLE_FORMAT)){
			state = STATE_GRAPHIC_VARIABLE;
		} else if (qName.equals("color") && (state == STATE_GRAPHIC_VARIABLE_FORMAT_COLOR)){
			(((JGraphicVariableBlock)block).getSubsets().lastElement()).getLineInfo().setColor(Utils_2.getColor(textHexa));
			state = STATE_GRAPHIC_VARIABLE_FORMAT;
		} else if (qName.equals("lineType") && (state == STATE_GRAPHIC_VARIABLE_FORMAT_LINETYPE)){
			(((JGraphicVariableBlock)block).getSubsets().lastElement()).getLineInfo().setType(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_VARIABLE_FORMAT;
		} else if (qName.equals("lineStyle") && (state == STATE_GRAPHIC_VARIABLE_FORMAT_LINESTYLE)){
			// The numeric line style is turned into a subset style string by XMLSupport, using the
			// line graph type, before it is stored in the subset's line info. lineWidth below is
			// read as a double and narrowed to float.
			int info = Circontrol.getInteger(textInteger, qName);
			(((JGraphicVariableBlock)block).getSubsets().lastElement()).getLineInfo().setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_LINE, info));
			state = STATE_GRAPHIC_VARIABLE_FORMAT;
		} else if (qName.equals("lineWidth") && (state == STATE_GRAPHIC_VARIABLE_FORMAT_LINEWIDTH)){
			(((JGraphicVariableBlock)block).getSubsets().lastElement()).getLineInfo().setWidth((float)Circontrol.getDouble(textDouble,qName));
			state = STATE_GRAPHIC_VARIABLE_FORMAT;
		} else if (qName.equals("graphInfo") && (state == STATE_GRAPHIC_INFO)){
			// The graphInfo leaves below cast block to JGraphicEventBlock, the interval close
			// casts to JGraphicEventDurationBlock, and the curveInfo leaves cast to
			// JGraphicEventCBEMABlock. Each therefore applies only when graphType built a matching
			// class; otherwise the cast throws ClassCastException. forceGap and gap set the sag
			// filter and its value.
			state = STATE_GRAPHIC;
		} else if (qName.equals("hysteresis") && (state == STATE_GRAPHIC_INFO_HYSTERESIS)){
			((JGraphicEventBlock)block).setHysteresis(Circontrol.getInteger(textInteger,qName));
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("compact") && (state == STATE_GRAPHIC_INFO_COMPACT)){
			((JGraphicEventBlock)block).setCompact(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_INFO;
		}else if (qName.equals("showDurations") && (state == STATE_GRAPHIC_INFO_SHOWDURATIONS)){
			((JGraphicEventBlock)block).setShowDurations(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("forceOvervoltage") && (state == STATE_GRAPHIC_INFO_FORCEOVERVOLTAGE)){
			((JGraphicEventBlock)block).setFilterOvervoltage(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("forceGap") && (state == STATE_GRAPHIC_INFO_FORCEGAP)){
			((JGraphicEventBlock)block).setFilterSag(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("forceInterruption") && (state == STATE_GRAPHIC_INFO_FORCEINTERRUPTION)){
			((JGraphicEventBlock)block).setFilterInterruption(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("overvoltage") && (state == STATE_GRAPHIC_INFO_OVERVOLTAGE)){
			((JGraphicEventBlock)block).setFilterOverVoltageValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("gap") && (state == STATE_GRAPHIC_INFO_GAP)){
			((JGraphicEventBlock)block).setFilterSagValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("interruption") && (state == STATE_GRAPHIC_INFO_INTERRUPTION)){
			((JGraphicEventBlock)block).setFilterInterruptionValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_GRAPHIC_INFO;
		} else if (qName.equals("thresholds") && (state == STATE_GRAPHIC_INFO_THRESHOLDS)){
			state = STATE_GRAPHIC_INFO;
		}else if (qName.equals("th") && (state == STATE_GRAPHIC_THRESHOLD)){
			// OVERVOLTAGE, SAG and INTERRUPTION go through setThreshold, while USER_DEFINED goes
			// through addThreshold, so several USER_DEFINED lines can be given. A threshold of any
			// other type is not attached.
			switch(threshold.getType()){
				case Threshold.OVERVOLTAGE:
					((JGraphicEventBlock)block).setThreshold(threshold);
					break;
				case Threshold.SAG:
					((JGraphicEventBlock)block).setThreshold(threshold);
					break;
				case Threshold.INTERRUPTION:
					((JGraphicEventBlock)block).setThreshold(threshold);
					break;
				case Threshold.USER_DEFINED:
					((JGraphicEventBlock)block).addThreshold(threshold);
				break;
			}
			threshold = null;
			state = STATE_GRAPHIC_INFO_THRESHOLDS;
		}else if (qName.equals("type") && (state == STATE_GRAPHIC_THRESHOLD_TYPE)){
			// The type must be read before th closes, because the switch in the th close handler
			// reads it to decide how the threshold is attached.
			threshold.setType(Circontrol.getInteger(textInteger,qName));
			state = STATE_GRAPHIC_THRESHOLD;
		}else if (qName.equals("visible") && (state == STATE_GRAPHIC_THRESHOLD_VISIBLE)){
			threshold.setVisible(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_THRESHOLD;
		}else if (qName.equals("value") && (state == STATE_GRAPHIC_THRESHOLD_VALUE)){
			// The threshold's value element is stored as its percentage, and lineStyle below as
			// its line type.
			threshold.setPercentage(Circontrol.getDouble(textDouble, qName));
			state = STATE_GRAPHIC_THRESHOLD;
		}else if (qName.equals("lineStyle") && (state == STATE_GRAPHIC_THRESHOLD_LINESTYLE)){
			threshold.setLineType(Circontrol.getInteger(textInteger,qName));
			state = STATE_GRAPHIC_THRESHOLD;
		}else if (qName.equals("color") && (state == STATE_GRAPHIC_THRESHOLD_COLOR)){
			threshold.setColor(Utils_2.getColor(textHexa));
			state = STATE_GRAPHIC_THRESHOLD;
		}else if (qName.equals("phases") && (state == STATE_GRAPHIC_INFO_PHASES)){
			state = STATE_GRAPHIC_INFO;
		}else if (qName.equals("phase") && (state == STATE_GRAPHIC_PHASE)){
			((JGraphicEventBlock)block).setPhase(phase);
			// Each closed phase is passed to setPhase and the field cleared, so the next phase
			// element starts with a new Phase.
			phase = null;
			state = STATE_GRAPHIC_INFO_PHASES;
		}else if (qName.equals("type") && (state == STATE_GRAPHIC_PHASE_TYPE)){
			phase.setPhase(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_PHASE;
	  }else if (qName.equals("visible") && (state == STATE_GRAPHIC_PHASE_VISIBLE)){
			phase.setVisible(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_PHASE;
		}else if (qName.equals("pointType") && (state == STATE_GRAPHIC_PHASE_POINTTYPE)){
			phase.setPointType(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_PHASE;
		}else if (qName.equals("pointColor") && (state == STATE_GRAPHIC_PHASE_POINTCOLOR)){
			phase.setColor(Utils_2.getColor(textHexa));
			state = STATE_GRAPHIC_PHASE;
		}else if (qName.equals("intervals") && (state == STATE_GRAPHIC_INFO_INTERVALS)){
			state = STATE_GRAPHIC_INFO;
		}else if (qName.equals("interval") && (state == STATE_GRAPHIC_INTERVAL)){
	  	(((JGraphicEventDurationBlock)block).getIntervalSet()).addInterval(interval,false);
			// After the interval is added to the duration graphic's interval set, the field is
			// released so the next interval element creates a new one.
			interval = null;
			state = STATE_GRAPHIC_INFO_INTERVALS;
		}else if (qName.equals("from") && (state == STATE_GRAPHIC_INTERVAL_FROM)){
			interval.setFrom(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_INTERVAL;
		}else if (qName.equals("fromUnits") && (state == STATE_GRAPHIC_INTERVAL_FROMUNITS)){
			interval.setFromUnits(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_INTERVAL;
		}else if (qName.equals("to") && (state == STATE_GRAPHIC_INTERVAL_TO)){
			interval.setTo(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_INTERVAL;
		}else if (qName.equals("toUnits") && (state == STATE_GRAPHIC_INTERVAL_TOUNITS)){
			interval.setToUnits(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_INTERVAL;
		}else if (qName.equals("percentage") && (state == STATE_GRAPHIC_INTERVAL_PERCENTAGE)){
			interval.setPercentage(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_INTERVAL;
		}else if (qName.equals("curveInfo") && (state == STATE_GRAPHIC_INFO_CURVE)){
			state = STATE_GRAPHIC_INFO;
		}else if (qName.equals("type") && (state == STATE_GRAPHIC_CURVE_TYPE)){
			((JGraphicEventCBEMABlock)block).setType(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRAPHIC_INFO_CURVE;
		}else if (qName.equals("showCorrectEvents") && (state == STATE_GRAPHIC_CURVE_SHOWCORRECTEVENTS)){
			((JGraphicEventCBEMABlock)block).setShowCorrectEvents(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_INFO_CURVE;
		}else if (qName.equals("showIncorrectEvents") && (state == STATE_GRAPHIC_CURVE_SHOWINCORRECTEVENT)){
			((JGraphicEventCBEMABlock)block).setShowIncorrectEvents(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPHIC_INFO_CURVE;
		
		} else if (qName.equals("table") && (state == STATE_TABLE)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_TABLE_ID)){
			lastId = textStr;
			state = STATE_TABLE;
		} else if (qName.equals("tableType") && (state == STATE_TABLE_TYPE)){
			// Same scheme as graphType: the table block exists only after tableType closes, so
			// tableType must precede tableFormat, variables and tableInfo. The TABLE_EVENT_* types
			// give the event kinds; any other value gives a JTableVariableBlock.
			switch (Circontrol.getInteger(textInteger,qName)){
				case JTableBlock.TABLE_EVENT_HISTORIC:
					block = new JTableEventBlock();
					break;
				case JTableBlock.TABLE_EVENT_DURATION:
					block = new JTableEventDurationBlock();
					break;
				case JTableBlock.TABLE_EVENT_CBEMA:
					block = new JTableEventCBEMABlock();
					break;
				default:
					block = new JTableVariableBlock();
				break;
			}
			// Unlike the graphic case, lastId is applied even when no id was read, so setId is
			// called with null for a table without id. It is then cleared.
			block.setId(lastId);
			lastId = null;
			state = STATE_TABLE;
		} else if (qName.equals("tableFormat") && (state == STATE_TABLE_FORMAT)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();

			// this.table is the Table the base class just parsed; the local table is the one the
			// block already holds. The block's header texts and cell texts are copied into the
			// parsed Table, which then replaces the block's. The file thus supplies the format
			// while the texts already in the block are kept.
			if (state == STATE_TABLE && block instanceof JTableBlock){
				Table table = ((JTableBlock)block).getTable();
				this.table.setArrayHeaderTexts(table.getArrayHeaderTexts());
				this.table.setArrayTexts(table.getArrayTexts());
				((JTableBlock)block).setTable(this.table);
				table = null;
			} else if (state == STATE_NORMINFO_FILTER){
				if (block instanceof JNormAdvancedBlock){
					Table table = ((JNormAdvancedBlock)block).getTable();
					this.table.setArrayHeaderTexts(table.getArrayHeaderTexts());
					this.table.setArrayTexts(table.getArrayTexts());
					((JNormAdvancedBlock)block).setTable(this.table);
					table = null;
				}else if (block instanceof JNormParameterBlock){
					Table table = ((JNormParameterBlock)block).getTable();
					this.table.setArrayHeaderTexts(table.getArrayHeaderTexts());
					this.table.setArrayTexts(table.getArrayTexts());
					((JNormParameterBlock)block).setTable(this.table);
					table = null;
				}
			}
			// The field is cleared in every case, so a later tableFormat always starts from the
			// new Table made at its start.
			this.table = null;
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("variables") && (state == STATE_TABLE_VARIABLES)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = STATE_TABLE;
		} else if (qName.equals("period") && (state == STATE_TABLE_VARIABLES_PERIOD)){
			((JTableVariableBlock)block).setPeriod(Circontrol.getInteger(textInteger, qName));
			// The table period, unlike the graphic one, goes through textInteger and
			// Circontrol.getInteger and has no AUTO case.
			state = STATE_TABLE_VARIABLES;
		} else if (qName.equals("values") && (state == STATE_TABLE_VARIABLES_VALUES)){
			((JTableVariableBlock)block).setValues(Circontrol.getInteger(textInteger, qName));
			state = STATE_TABLE_VARIABLES;
		} else if (qName.equals("isLinked") && (state == STATE_TABLE_VARIABLES_ISLINKED)){
			((JTableVariableBlock)block).setLinkedVariables(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_VARIABLES;
		} else if (qName.equals("url") && (state == STATE_TABLE_VARIABLES_URL)){
			if (Utils_2.embedded)
				((JTableVariableBlock)block).setUrl(Utils_2.getDefaultAddress());
			else
				((JTableVariableBlock)block).getUrl().setUrl(textStr);
			state = STATE_TABLE_VARIABLES;
		}else if (qName.equals("variable") && (state == STATE_TABLE_VARIABLE)){
			((JTableVariableBlock)block).addVariable(variable);
			// The Variable from the variable field is added only now, after its type, varId and
			// url leaves have been read.
			state = STATE_TABLE_VARIABLES;
		}else if (qName.equals("type") && (state == STATE_TABLE_VARIABLE_TYPE)){
			variable.setType(Circontrol.getInteger(textInteger, qName));
			state = STATE_TABLE_VARIABLE;
		}else if (qName.equals("varId") && (state == STATE_TABLE_VARIABLE_ID)){
			variable.setId(textStr);
			state = STATE_TABLE_VARIABLE;
		}else if (qName.equals("url") && (state == STATE_TABLE_VARIABLE_URL)){
			// Unlike the variable block and graphic subsets, a table variable's url is applied
			// whatever its type; embedded mode again substitutes the default address.
			Address url = Utils_2.embedded ?
				Utils_2.getDefaultAddress() :
				new Address(textStr);
			variable.setUrl(url);
			state = STATE_TABLE_VARIABLE;
		} else if ((qName.equals("tableInfo")) && (state == STATE_TABLE_INFO)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = STATE_TABLE;
		} else if (qName.equals("hysteresis") && (state == STATE_TABLE_INFO_HYSTERESIS)){
			((JTableEventBlock)block).setHysteresis(Circontrol.getInteger(textInteger, qName));
			// The tableInfo leaves cast block to JTableEventBlock, the duration thresholds and
			// intervals cast to JTableEventDurationBlock, and curveType casts to
			// JTableEventCBEMABlock. Each needs tableType to have built that class. showDurations
			// sets the block's add-duration flag.
			state = STATE_TABLE_INFO;
		} else if (qName.equals("compact") && (state == STATE_TABLE_INFO_COMPACT)){
			((JTableEventBlock)block).setCompact(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO;
		} else if (qName.equals("showDurations") && (state == STATE_TABLE_INFO_SHOWDURATIONS)){
			((JTableEventBlock)block).setAddDuration(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO;
		} else if (qName.equals("historicThresholds") && (state == STATE_TABLE_INFO_HISTORIC_THRESHOLD)){
			state = STATE_TABLE_INFO;
		} else if (qName.equals("forceOvervoltage") && (state == STATE_TABLE_HISTORIC_THRESHOLD_FORCEOVERVOLTAGE)){
			((JTableEventBlock)block).setFilterOvervoltage(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("forceSag") && (state == STATE_TABLE_HISTORIC_THRESHOLD_FORCESAG)){
			((JTableEventBlock)block).setFilterSag(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("forceInterruption") && (state == STATE_TABLE_HISTORIC_THRESHOLD_FORCEINTERRUPTION)){
			((JTableEventBlock)block).setFilterInterruption(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("overVoltage") && (state == STATE_TABLE_HISTORIC_THRESHOLD_OVERVOLTAGE)){
			((JTableEventBlock)block).setFilterOverVoltageValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("sag") && (state == STATE_TABLE_HISTORIC_THRESHOLD_SAG)){
			((JTableEventBlock)block).setFilterSagValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("interruption") && (state == STATE_TABLE_HISTORIC_THRESHOLD_INTERRUPTION)){
			((JTableEventBlock)block).setFilterInterruptionValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("showOverVoltage") && (state == STATE_TABLE_HISTORIC_THRESHOLD_SHOWOVERVOLTAGE)){
			((JTableEventBlock)block).setShowOverVoltage(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("showSag") && (state == STATE_TABLE_HISTORIC_THRESHOLD_SHOWSAG)){
			((JTableEventBlock)block).setShowSag(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("showInterruption") && (state == STATE_TABLE_HISTORIC_THRESHOLD_SHOWINTERRUPTION)){
			((JTableEventBlock)block).setShowInterruption(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		} else if (qName.equals("showFilteredEvents") && (state == STATE_TABLE_HISTORIC_THRESHOLD_SHOWFILTEREDEVENTS)){
			((JTableEventBlock)block).setShowFilteredEvents(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_HISTORIC_THRESHOLD;
		}  else if  (qName.equals("durationThresholds") && (state == STATE_TABLE_INFO_DURATION_THRESHOLD)){
			state = STATE_TABLE_INFO;
		} else if (qName.equals("th") && (state == STATE_TABLE_DURATION_THRESHOLD_TH)){
			((JTableEventDurationBlock)block).getThresholds().add(threshold);
			// A duration threshold goes straight into the block's threshold list: ini became its
			// percentage and end its percentageTo. The field is released so each th starts with a
			// new Threshold.
			threshold = null;
			state = STATE_TABLE_INFO_DURATION_THRESHOLD;
		} else if (qName.equals("ini") && (state == STATE_TABLE_DURATION_THRESHOLD_TH_INI)){
			threshold.setPercentage(Circontrol.getDouble(textDouble, qName));
			state = STATE_TABLE_DURATION_THRESHOLD_TH;
		} else if (qName.equals("end") && (state == STATE_TABLE_DURATION_THRESHOLD_TH_END)){
			threshold.setPercentageTo(Circontrol.getDouble(textDouble, qName));
			state = STATE_TABLE_DURATION_THRESHOLD_TH;
		} else if (qName.equals("intervals") && (state == STATE_TABLE_INFO_INTERVALS)){
			state = STATE_TABLE_INFO;
		} else if (qName.equals("interval") && (state == STATE_TABLE_INFO_INTERVALS_INTERVAL)){
			((JTableEventDurationBlock)block).getIntervalSet().addInterval(interval,false);
			// The finished interval joins the table's interval set, and the field is cleared for
			// the next interval.
			interval = null;
			state = STATE_TABLE_INFO_INTERVALS;
		} else if (qName.equals("from") && (state == STATE_TABLE_INTERVAL_FROM)){
			interval.setFrom(Circontrol.getInteger(textInteger, qName));
			state = STATE_TABLE_INFO_INTERVALS_INTERVAL;
		} else if (qName.equals("fromUnits") && (state == STATE_TABLE_INTERVAL_FROMUNITS)){
			interval.setFromUnits(Circontrol.getInteger(textInteger, qName));
			state = STATE_TABLE_INFO_INTERVALS_INTERVAL;
		} else if (qName.equals("to") && (state == STATE_TABLE_INTERVAL_TO)){
			interval.setTo(Circontrol.getInteger(textInteger, qName));
			state = STATE_TABLE_INFO_INTERVALS_INTERVAL;
		} else if (qName.equals("toUnits") && (state == STATE_TABLE_INTERVAL_TOUNITS)){
			interval.setToUnits(Circontrol.getInteger(textInteger, qName));
			state = STATE_TABLE_INFO_INTERVALS_INTERVAL;
		} else if (qName.equals("percentage") && (state == STATE_TABLE_INTERVAL_PERCENTAGE)){
			interval.setPercentage(Circontrol.getInteger(textInteger, qName));
			state = STATE_TABLE_INFO_INTERVALS_INTERVAL;
		} else if (qName.equals("phases") && (state == STATE_TABLE_INFO_PHASES)){
			state = STATE_TABLE_INFO;
		} else if (qName.equals("addPhases") && (state == STATE_TABLE_PHASES_ADDPHASES)){
			((JTableEventBlock)block).setAddPhases(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_PHASES;
		} else if (qName.equals("showPhase1") && (state == STATE_TABLE_PHASES_SHOWPHASE1)){
			((JTableEventBlock)block).setShowPhase1(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_PHASES;
		}else if (qName.equals("showPhase2") && (state == STATE_TABLE_PHASES_SHOWPHASE2)){
			((JTableEventBlock)block).setShowPhase2(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_PHASES;
		} else if (qName.equals("showPhase3") && (state == STATE_TABLE_PHASES_SHOWPHASE3)){
			((JTableEventBlock)block).setShowPhase3(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_PHASES;
		} else if (qName.equals("showPhaseIII") && (state == STATE_TABLE_PHASES_SHOWPHASEIII)){
			((JTableEventBlock)block).setShowPhaseIII(Circontrol.getBoolean(textBoolean));
			state = STATE_TABLE_INFO_PHASES;
		} else if (qName.equals("curveType") && (state == STATE_TABLE_INFO_CURVETYPE)){
			((JTableEventCBEMABlock)block).setType(Circontrol.getInteger(textInteger, qName));
			state = STATE_TABLE_INFO;
		} else if ((qName.equals("normBasic") || qName.equals("normParameter")|| qName.equals("normMiddle") || qName.equals("normAdvanced")) && (state == STATE_NORM)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			// All four norm element names close here with the same steps; the name mattered only
			// for the class chosen at the start.
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_NORM_ID)){
			((JNormBlock)block).setId(textStr);
			state = STATE_NORM;
		} else if (qName.equals("normInfo") && (state == STATE_NORMINFO)){
			state = STATE_NORM;
		} else if (qName.equals("title") && (state == STATE_NORMINFO_TITLE)){
			((JNormBlock)block).setTitle(textStr);
			state = STATE_NORMINFO;
		} else if (qName.equals("normId") && (state == STATE_NORMINFO_NORMID)){
			((JNormBlock)block).setNormId(textStr);
			state = STATE_NORMINFO;
		} else if (qName.equals("filterId") && (state == STATE_NORMINFO_FILTERID)){
			((JNormBlock)block).setFilterId(textStr);
			state = STATE_NORMINFO;
		} else if (qName.equals("showTitle") && (state == STATE_NORMINFO_SHOWTITLE)){
			((JNormBlock)block).setShowTitle(Circontrol.getBoolean(textBoolean));
			state = STATE_NORMINFO;
		} else if (qName.equals("showNorm") && (state == STATE_NORMINFO_SHOWNORM)){
			((JNormBlock)block).setShowNorm(Circontrol.getBoolean(textBoolean));
			state = STATE_NORMINFO;
		} else if (qName.equals("showFilter") && (state == STATE_NORMINFO_SHOWFILTER)){
			((JNormBlock)block).setShowFilter(Circontrol.getBoolean(textBoolean));
			state = STATE_NORMINFO;
		} else if (qName.equals("filter") && (state == STATE_NORMINFO_FILTER)){
			state = STATE_NORMINFO;
		} else if (qName.equals("colorOK") && (state == STATE_NORMINFO_PROPERTIES_COLOROK)){
			((JNormBlock)block).setColorOK(Utils_2.getColor(textHexa));
			// colorOK and colorNOK go through JNormBlock and so suit every norm block. textOK and
			// textNOK cast to JNormBasicBlock, showValues and showResultsBar to JNormMiddleBlock,
			// and showIcons to JNormAdvancedBlock, so each of those needs the matching norm
			// element.
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("colorNOK") && (state == STATE_NORMINFO_PROPERTIES_COLORNOK)){
			((JNormBlock)block).setColorNOK(Utils_2.getColor(textHexa));
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("textOK") && (state == STATE_NORMINFO_PROPERTIES_TEXTOK)){
			((JNormBasicBlock)block).setTextOK(textStr);
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("textNOK") && (state == STATE_NORMINFO_PROPERTIES_TEXTNOK)){
			((JNormBasicBlock)block).setTextNOK(textStr);
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("showValues") && (state == STATE_NORMINFO_PROPERTIES_SHOWVALUES)){
			((JNormMiddleBlock)block).setShowVariablesValues(Circontrol.getBoolean(textBoolean));
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("showResultsBar") && (state == STATE_NORMINFO_PROPERTIES_SHOWRESULTSBAR)){
			((JNormMiddleBlock)block).setShowVariablesGraphicsValues(Circontrol.getBoolean(textBoolean));
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("headerColor") && (state == STATE_NORMINFO_PROPERTIES_HEADERCOLOR)){
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("backgroundHeaderColor") && (state == STATE_NORMINFO_PROPERTIES_BACKGROUNDHEADERCOLOR)){
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("showIcons") && (state == STATE_NORMINFO_PROPERTIES_SHOWICONS)){
			((JNormAdvancedBlock)block).setShowNormOKNOKIcon(Circontrol.getBoolean(textBoolean));
			state = STATE_NORMINFO_FILTER;
		} else if (qName.equals("event") && (state == STATE_EVENT)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_EVENT_ID)){
			((JEventBlock)block).setId(textStr);
			state = STATE_EVENT;
		} else if (qName.equals("filterMaxThreshold") && (state == STATE_EVENT_THRESHOLD_FILTERMAX)){
			((JEventBlock)block).getEvent().setApplyMaxThreshold(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("filterMinThreshold") && (state == STATE_EVENT_THRESHOLD_FILTERMIN)){
			((JEventBlock)block).getEvent().setApplyMinThreshold(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("maxThreshold") && (state == STATE_EVENT_THRESHOLD_MAX)){
			((JEventBlock)block).getEvent().setMaxThreshold(Circontrol.getDouble(textDouble,qName));
			state = STATE_EVENT;
		} else if (qName.equals("minThreshold") && (state == STATE_EVENT_THRESHOLD_MIN)){
			((JEventBlock)block).getEvent().setMinThreshold(Circontrol.getDouble(textDouble, qName));
			state = STATE_EVENT;
		} else if (qName.equals("filterMaxDuration") && (state == STATE_EVENT_DURATION_FILTERMAX)){
			((JEventBlock)block).getEvent().setApplyMaxDuration(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("maxDuration") && (state == STATE_EVENT_DURATION_MAX)){
			((JEventBlock)block).getEvent().getDurations().setTo(Circontrol.getInteger(textInteger,qName));
			// The four duration leaves write to the durations object of getEvent(): maxDuration
			// and maxDurationUnits set its to side, and minDuration and minDurationUnits set its
			// from side. The phase, compact and hysteresis leaves write directly to the event.
			state = STATE_EVENT;
		} else if (qName.equals("maxDurationUnits") && (state == STATE_EVENT_DURATION_MAX_UNITS)){
			((JEventBlock)block).getEvent().getDurations().setToUnits(Circontrol.getInteger(textInteger,qName));
			state = STATE_EVENT;
		} else if (qName.equals("filterMinDuration") && (state == STATE_EVENT_DURATION_FILTERMIN)){
			((JEventBlock)block).getEvent().setApplyMinDuration(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("minDuration") && (state == STATE_EVENT_DURATION_MIN)){
			((JEventBlock)block).getEvent().getDurations().setFrom(Circontrol.getInteger(textInteger,qName));
			state = STATE_EVENT;
		} else if (qName.equals("minDurationUnits") && (state == STATE_EVENT_DURATION_MIN_UNITS)){
			((JEventBlock)block).getEvent().getDurations().setFromUnits(Circontrol.getInteger(textInteger,qName));
			state = STATE_EVENT;
		} else if (qName.equals("phase1") && (state == STATE_EVENT_PHASES_L1)){
			((JEventBlock)block).getEvent().setPhase1(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("phase2") && (state == STATE_EVENT_PHASES_L2)){
			((JEventBlock)block).getEvent().setPhase2(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("phase3") && (state == STATE_EVENT_PHASES_L3)){
			((JEventBlock)block).getEvent().setPhase3(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("phaseIII") && (state == STATE_EVENT_PHASES_LIII)){
			((JEventBlock)block).getEvent().setPhaseIII(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("compact") && (state == STATE_EVENT_COMPACT)){
			((JEventBlock)block).getEvent().setCompact(Circontrol.getBoolean(textBoolean));
			state = STATE_EVENT;
		} else if (qName.equals("hysteresis") && (state == STATE_EVENT_HISTERESIS)){
			((JEventBlock)block).getEvent().setHisteresis(Circontrol.getInteger(textInteger, qName));
			state = STATE_EVENT;
		} else if (qName.equals("grid") && (state == STATE_GRID)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			// State is restored first, so addBlock sees STATE_TEMPLATE_BLOCKS. The grid is then
			// routed through block like any other block, and the field is cleared, leaving no grid
			// open.
			block = gridBlock;
			addBlock();
			gridBlock = null;
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_GRID_ID)){
			// The grid's own fields are written to gridBlock, not block, because block holds the
			// inner block of a cell while the grid is open.
			gridBlock.setId(textStr);
			state = STATE_GRID;
		} else if (qName.equals("model") && (state == STATE_GRID_MODEL)){
			state = STATE_GRID;
		} else if (qName.equals("rows") && (state == STATE_GRID_MODEL_ROWS)){
			gridBlock.setRows(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRID_MODEL;
		} else if (qName.equals("columns") && (state == STATE_GRID_MODEL_COLUMNS)){
			gridBlock.setColumns(Circontrol.getInteger(textInteger, qName));
			state = STATE_GRID_MODEL;
		} else if (qName.equals("columnModel") && (state == STATE_GRID_MODEL_COLUMNMODEL)){
			// An empty or missing list of col elements leaves the model's sizes as
			// createColumnModel set them; sizes is then cleared.
			if (sizes != null && sizes.length > 0)
				gridBlock.getModel().setSizes(sizes);
			sizes = null;
			state = STATE_GRID_MODEL;
		} else if (qName.equals("col") && (state == STATE_GRID_MODEL_COL)){
			// Each col appends one width. For example, col 0.25 then col 0.75 yield sizes {0.25,
			// 0.75}, which are given to the model when columnModel closes.
			sizes = addToArray(sizes, Circontrol.getDouble(textDouble, qName));
			state = STATE_GRID_MODEL_COLUMNMODEL;
		} else if (qName.equals("elements") && (state == STATE_GRID_ELEMENTS)){
			state = STATE_GRID;
		} else if (qName.equals("element") && (state == STATE_GRID_ELEMENT)){
			state = STATE_GRID_ELEMENTS;
		} else if (qName.equals("row") && (state == STATE_GRID_ELEMENT_ROW)){
			row = Circontrol.getInteger(textInteger, qName);
			state = STATE_GRID_ELEMENT;
		} else if (qName.equals("column") && (state == STATE_GRID_ELEMENT_COLUMN)){
			column = Circontrol.getInteger(textInteger, qName);
			state = STATE_GRID_ELEMENT;
		} else if (qName.equals("block") && (state == STATE_GRID_BLOCK)){
			// The inner block was already added to its cell when its own end tag was handled;
			// closing block only returns to the element.
			state = STATE_GRID_ELEMENT;
		} else if (qName.equals("pageBreak") && (state == STATE_PAGE_BREAK)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_PAGE_BREAK_ID)){
			((JPageBreakBlock)block).setId(textStr);
			state = STATE_PAGE_BREAK;
		} else if (qName.equals("forceConfiguration") && (state == STATE_PAGE_BREAK_FORCE_CONFIGURATION)){
			((JPageBreakBlock)block).setForceConfigurations(Circontrol.getBoolean(textBoolean));
			state = STATE_PAGE_BREAK;
		} else if (qName.equals("configuration") && (state == STATE_PAGECONF)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			// The popped parent picks the owner: a page break block gets the configuration, and
			// the template root gets it as the template configuration. The field is cleared so a
			// later configuration element starts from a new PageConfiguration.
			if ((state == STATE_PAGE_BREAK) && (block instanceof JPageBreakBlock)){
				((JPageBreakBlock)block).setPageConfiguration(configuration);
			}else if (state == STATE_TEMPLATE){
				template.setConfiguration(configuration);
			}
			configuration = null;
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("image") && (state == STATE_IMAGE)){
			//-------------- CAMBIO DE ESTADO ---------------
			state = lastState.lastElement().intValue();
			addBlock();
			lastState.remove(lastState.size() - 1);
		} else if (qName.equals("id") && (state == STATE_IMAGE_ID)){
			((JImageBlock)block).setId(textStr);
			state = STATE_IMAGE;
		} else if ((qName.equals("imageBase64")) && (state == STATE_IMAGE_BASE64)){
			// Only the first imageLength chars are decoded, since imageInfo usually has unused
			// capacity at its end; the resulting bytes become the image of the JImageBlock.
			byte info[] = Base64.decode(new String(imageInfo,0,imageLength));
			((JImageBlock)block).setImageFromBytesArray(info);
			// The buffer, which can be large, is released as soon as it is decoded; the next
			// imageBase64 allocates a new one.
			imageInfo = null;
			state = STATE_IMAGE;
		} else if (qName.equals("maintainAspectRatio") && (state == STATE_IMAGE_MAINTAIN_ASPECT_RATIO)){
			((JImageBlock)block).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
			state = STATE_IMAGE;
		} else if (state == STATE_UNKNOWN_LEAF){
			// An end tag in this state with no recorded name means the names and states are out of
			// step, and parsing stops with the same localized SAXException.
			if (unknownLeaf.size() == 0){
				String str = Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">";
				throw new SAXException(str);
			}
			// The closing name must equal the last recorded name; a different one raises the
			// SAXException.
			if (!(unknownLeaf.lastElement().equals(qName))){
				String str = Language.get("IDS_10004") + " (" +	uri + ")" + ": <" + qName + ">";
				throw new SAXException(str);
			}
			unknownLeaf.remove(unknownLeaf.size() - 1);
			// When no recorded names remain, the parent pushed at the start,
			// STATE_TEMPLATE_BLOCKS, is restored and popped, so block parsing continues.
			if (unknownLeaf.size() == 0){
				state = lastState.lastElement().intValue();
				lastState.remove(lastState.size() - 1);
			}

		}else
			super.baseEndElement (uri,localName,qName);
	}

	//Sobrecarga del método characters.
	public void characters (char[] ch, int start, int length){
		// SAX may hand one element's text over in several calls, each giving a slice of ch; every
		// branch below appends the slice to the accumulator for the current state.
		String filsStr = new String(ch,start,length);

		// The state selects which accumulator the text goes to, and the matching endElement
		// handler converts it. A state missing from these cases falls to the base class, so a new
		// leaf state must be listed in the group its end handler reads.
		switch(state){
			case STATE_TEXT_ID:
			case STATE_VARIABLE_ID:
			case STATE_VARIABLE_VARID:
			case STATE_VARIABLE_URL:
			case STATE_VARIABLE_EXPRESSION:
			case STATE_DATE_ID:
			case STATE_DATE_PATTERN:
			case STATE_DATE_VALUE:
			case STATE_GRAPHIC_ID:
			case STATE_GRAPHIC_VARIABLES_PERIOD:
			case STATE_GRAPHIC_VARIABLES_URL:
			case STATE_GRAPHIC_VARIABLE_INFO_ID:
			case STATE_GRAPHIC_VARIABLE_INFO_URL:
			case STATE_NORM_ID:
			case STATE_NORMINFO_TITLE:
			case STATE_NORMINFO_NORMID:
			case STATE_NORMINFO_FILTERID:
			case STATE_TABLE_ID:
			case STATE_TABLE_VARIABLES_URL:
			case STATE_TABLE_VARIABLE_ID:
			case STATE_TABLE_VARIABLE_URL:
			case STATE_TEMPLATE_NAME:
			case STATE_TEXT_VALUE:
			case STATE_NORMINFO_PROPERTIES_TEXTOK:
			case STATE_NORMINFO_PROPERTIES_TEXTNOK:
			case STATE_PAGE_BREAK_ID:
			case STATE_IMAGE_ID:
			case STATE_EVENT_ID:
			case STATE_GRID_ID:
				// rawStr keeps the undecoded text, and textStr is recomputed from all of it by
				// Circontrol.XML2TXT on every slice. A null textStr marks the first slice of the
				// element, since startElement cleared it, so rawStr starts over there.
				rawStr = (textStr == null)?filsStr:rawStr + filsStr;
				textStr = Circontrol.XML2TXT(rawStr);
			break;
			case STATE_GRAPHIC_FORMAT_BACKGROUND_COLOR:
			case STATE_GRAPHIC_FORMAT_FOREGROUND_COLOR:
			case STATE_GRAPHIC_VARIABLE_FORMAT_COLOR:
			case STATE_GRAPHIC_THRESHOLD_COLOR:
			case STATE_GRAPHIC_PHASE_POINTCOLOR:
			case STATE_NORMINFO_PROPERTIES_COLOROK:
			case STATE_NORMINFO_PROPERTIES_COLORNOK:
			case STATE_NORMINFO_PROPERTIES_HEADERCOLOR:
			case STATE_NORMINFO_PROPERTIES_BACKGROUNDHEADERCOLOR:
				// Colour text is kept raw in textHexa and turned into a colour by Utils_2.getColor
				// when the element closes.
				textHexa = (textHexa == null) ? filsStr : textHexa + filsStr;
			break;
      case STATE_GRAPHIC_FORMAT_MINVALUE:
			case STATE_GRAPHIC_FORMAT_MAXVALUE:
			case STATE_GRAPHIC_INFO_OVERVOLTAGE:
			case STATE_GRAPHIC_INFO_INTERRUPTION:
			case STATE_GRAPHIC_INFO_GAP:
			case STATE_GRAPHIC_THRESHOLD_VALUE:
			case STATE_EVENT_THRESHOLD_MIN:
			case STATE_EVENT_THRESHOLD_MAX:
			case STATE_GRAPHIC_VARIABLE_FORMAT_LINEWIDTH:
			case STATE_TABLE_HISTORIC_THRESHOLD_OVERVOLTAGE:
			case STATE_TABLE_HISTORIC_THRESHOLD_SAG:
			case STATE_TABLE_HISTORIC_THRESHOLD_INTERRUPTION:
			case STATE_TABLE_DURATION_THRESHOLD_TH_INI:
			case STATE_TABLE_DURATION_THRESHOLD_TH_END:
			case STATE_GRID_MODEL_COL:
				// Number text is collected in textDouble and parsed at the close by
				// Circontrol.getDouble, which also receives the element name.
				textDouble = (textDouble == null) ? filsStr : textDouble + filsStr;
			break;  
			case STATE_GRAPHIC_FORMAT_VIEW_LEGEND:
			case STATE_GRAPHIC_FORMAT_FORCEMAXVALUE:
			case STATE_GRAPHIC_FORMAT_FORCEMINVALUE:
			case STATE_GRAPHIC_INFO_COMPACT:
			case STATE_GRAPHIC_INFO_SHOWDURATIONS:
			case STATE_GRAPHIC_INFO_FORCEOVERVOLTAGE:
			case STATE_GRAPHIC_INFO_FORCEGAP:
			case STATE_GRAPHIC_INFO_FORCEINTERRUPTION:
			case STATE_GRAPHIC_THRESHOLD_VISIBLE:
			case STATE_GRAPHIC_PHASE_VISIBLE:
			case STATE_GRAPHIC_CURVE_SHOWCORRECTEVENTS:
			case STATE_GRAPHIC_CURVE_SHOWINCORRECTEVENT:
			case STATE_GRAPHIC_VARIABLES_ISLINKED:
			case STATE_TABLE_INFO_COMPACT:
			case STATE_TABLE_INFO_SHOWDURATIONS:
			case STATE_TABLE_HISTORIC_THRESHOLD_FORCEOVERVOLTAGE:
			case STATE_TABLE_HISTORIC_THRESHOLD_FORCESAG:
			case STATE_TABLE_HISTORIC_THRESHOLD_FORCEINTERRUPTION:
			case STATE_TABLE_HISTORIC_THRESHOLD_SHOWOVERVOLTAGE:
			case STATE_TABLE_HISTORIC_THRESHOLD_SHOWSAG:
			case STATE_TABLE_HISTORIC_THRESHOLD_SHOWINTERRUPTION:
			case STATE_TABLE_HISTORIC_THRESHOLD_SHOWFILTEREDEVENTS:
			case STATE_TABLE_VARIABLES_ISLINKED:
			case STATE_TABLE_PHASES_ADDPHASES:
			case STATE_TABLE_PHASES_SHOWPHASE1:
			case STATE_TABLE_PHASES_SHOWPHASE2:
			case STATE_TABLE_PHASES_SHOWPHASE3:
			case STATE_TABLE_PHASES_SHOWPHASEIII:
			case STATE_NORMINFO_SHOWTITLE:
			case STATE_NORMINFO_SHOWNORM:
			case STATE_NORMINFO_SHOWFILTER:
			case STATE_NORMINFO_PROPERTIES_SHOWVALUES:
			case STATE_NORMINFO_PROPERTIES_SHOWRESULTSBAR:
			case STATE_NORMINFO_PROPERTIES_SHOWICONS:
			case STATE_EVENT_THRESHOLD_FILTERMAX:
			case STATE_EVENT_THRESHOLD_FILTERMIN:
			case STATE_EVENT_DURATION_FILTERMAX:
			case STATE_EVENT_DURATION_FILTERMIN:
			case STATE_EVENT_PHASES_L1:
			case STATE_EVENT_PHASES_L2:
			case STATE_EVENT_PHASES_L3:
			case STATE_EVENT_PHASES_LIII:
			case STATE_EVENT_COMPACT:
			case STATE_VARIABLE_THOUSANDSEPARATOR:
			case STATE_PAGE_BREAK_FORCE_CONFIGURATION:
			case STATE_IMAGE_MAINTAIN_ASPECT_RATIO:
				// Flag text goes to textBoolean and is read by Circontrol.getBoolean at the close.
				textBoolean = (textBoolean == null) ? filsStr : textBoolean + filsStr;
			break;
			case STATE_GRAPHIC_TYPE:
			case STATE_GRAPHIC_VARIABLES_VALUES:
			case STATE_GRAPHIC_VARIABLE_INFO_TYPE:
			case STATE_GRAPHIC_VARIABLE_FORMAT_LINETYPE:
			case STATE_GRAPHIC_VARIABLE_FORMAT_LINESTYLE:
			case STATE_GRAPHIC_INFO_HYSTERESIS:
			case STATE_GRAPHIC_THRESHOLD_TYPE:
			case STATE_GRAPHIC_THRESHOLD_LINESTYLE:
			case STATE_GRAPHIC_PHASE_TYPE:
			case STATE_GRAPHIC_PHASE_POINTTYPE:
			case STATE_GRAPHIC_INTERVAL_FROM:
			case STATE_GRAPHIC_INTERVAL_FROMUNITS:
			case STATE_GRAPHIC_INTERVAL_TO:
			case STATE_GRAPHIC_INTERVAL_TOUNITS:
			case STATE_GRAPHIC_INTERVAL_PERCENTAGE:
			case STATE_GRAPHIC_CURVE_TYPE:
			case STATE_TABLE_TYPE:
			case STATE_TABLE_VARIABLES_PERIOD:
			case STATE_TABLE_VARIABLES_VALUES:
			case STATE_TABLE_VARIABLE_TYPE:
			case STATE_TABLE_INFO_HYSTERESIS:
			case STATE_TABLE_INTERVAL_FROM:
			case STATE_TABLE_INTERVAL_FROMUNITS:
			case STATE_TABLE_INTERVAL_TO:
			case STATE_TABLE_INTERVAL_TOUNITS:
			case STATE_TABLE_INTERVAL_PERCENTAGE:
			case STATE_TABLE_INFO_CURVETYPE:
			case STATE_DATE_TYPE:
			case STATE_VARIABLE_TYPE:
			case STATE_VARIABLE_INTEGERS:
			case STATE_VARIABLE_DECIMALS:
			case STATE_EVENT_DURATION_MAX:
			case STATE_EVENT_DURATION_MAX_UNITS:
			case STATE_EVENT_DURATION_MIN:
			case STATE_EVENT_DURATION_MIN_UNITS:
			case STATE_EVENT_HISTERESIS:
			case STATE_GRID_MODEL_ROWS:
			case STATE_GRID_MODEL_COLUMNS:
			case STATE_GRID_ELEMENT_ROW:
			case STATE_GRID_ELEMENT_COLUMN:
				// Whole-number text, including type codes, units, counts and grid positions, goes
				// to textInteger for Circontrol.getInteger at the close.
				textInteger = (textInteger == null) ? filsStr : textInteger + filsStr;
			break;
			case STATE_IMAGE_BASE64:
				//Amplía el buffer si el texto recibido no cabe
				if (imageLength + length > imageInfo.length){
					// The buffer grows by one 262144-char step, copying the chars held so far. For
					// example, with imageLength 262000 and a slice of 500 chars, 262500 exceeds
					// 262144, so the array becomes 524288 long before the copy.
					char tmpInfo[] = new char[imageInfo.length + 262144];
					System.arraycopy(imageInfo, 0, tmpInfo, 0, imageInfo.length);
					imageInfo = tmpInfo;
				}
				// The slice is appended at imageLength without building a String, so a large image
				// does not pass through repeated string concatenation.
				System.arraycopy(ch, start, imageInfo, imageLength, length);
				imageLength += length;
			break;
			default:
				// States not listed above, such as those the base class handles for format, page
				// configuration, table format and device event info, pass their text to
				// baseCharacters.
				super.baseCharacters (ch,start,length);
			break;
		}
  }

}
