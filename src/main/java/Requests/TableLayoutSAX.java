/*
 * Builds a TableXML from a table XML document by running a state machine over SAX events.
 * startElement moves `state` down into the element just opened, characters() adds text to the
 * buffer that matches the value type of that state, and endElement converts and stores the value,
 * then climbs back to the parent state. Container elements push their parent onto the inherited
 * lastState stack so their end tag knows where the result goes. Cell infos and images referenced
 * by id before they are defined are held as placeholders and filled in when the table end tag
 * arrives. Tags this class does not match are passed to the base-class handlers.
 */
package Requests;

import Base.Circontrol;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.Table.CellInfoControl;
import Controls.TextControl;
import Controls.TooltipControl;

import Tables.TableXML;

import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The current state, the lastState stack, the typed text buffers and the image, font, text,
 * background, tooltip and toolbar controls are all inherited. This class adds only the table
 * states and hands everything else to the base methods.
 */
public class TableLayoutSAX extends BaseSAX {
    
    // Tables
    protected final int    STATE_TABLE                          = 30100;
    /**
     * Each section of the table document has its own block of a hundred state codes, from 30100
     * for the table root up to 30999. The last two digits number the leaf elements inside a block,
     * and the end handlers test this block range to tell a table parent from a base-class parent.
     */
    private final int      STATE_TITLE                          = 30101;
    private final int      STATE_TYPE                           = 30102;
    private final int      STATE_INFO                           = 30103;
    private final int      STATE_GRAPHALLOWED                   = 30104;
    private final int      STATE_PROPERTIESALLOWED              = 30105;
    private final int      STATE_TABLEINFO                      = 30200;
    private final int      STATE_TABLEINFO_REALTIME             = 30201;
    private final int      STATE_TABLEINFO_VISIBLEHEADER        = 30202;
    private final int      STATE_TABLEINFO_DRAWVERTICALLINE     = 30203;
    private final int      STATE_TABLEINFO_DRAWHORIZONTALLINE   = 30204;
    private final int      STATE_TABLEINFO_ALLOWINTERACTION     = 30205;
    private final int      STATE_TITLE_SUBTITLE                 = 30300;
    private final int      STATE_CELLINFO                       = 30400;
    private final int      STATE_CELLINFO_ID                    = 30401;
    private final int      STATE_CELLINFO_BORDER                = 30402;
    private final int      STATE_CELLINFO_BORDER_TYPE           = 30403;
    private final int      STATE_CELLINFO_BORDER_COLOR          = 30404;
    private final int      STATE_CELLINFO_BORDER_STYLE          = 30405;
    private final int      STATE_CELLINFO_BORDER_WIDTH          = 30406;
    private final int      STATE_CELLINFO_BORDER_LINE           = 30407;
    private final int      STATE_CELLINFO_ORDERWEIGHT           = 30408;
    private final int      STATE_CELLINFO_BACKCOLOR             = 30409;
    private final int      STATE_TABLEINFO_ROWPATTERN           = 30500;
    private final int      STATE_TABLEINFO_ROWPATTERN_CELLINFOID= 30501;
    private final int      STATE_TABLEINFO_ROWPATTERN_FIRSTROWPATTERN  = 30502;
    private final int      STATE_TABLEINFO_COLUMNPATTERN        = 30600;
    private final int      STATE_TABLEINFO_COLUMNPATTERN_CELLINFOID = 30601;
    private final int      STATE_TABLEINFO_HEADER               = 30700;
    private final int      STATE_TABLEINFO_HEADER_ID            = 30701;
    private final int      STATE_TABLEINFO_HEADER_SIZE          = 30702;
    private final int      STATE_TABLEINFO_HEADER_LOCKED        = 30703;
    private final int      STATE_TABLEINFO_HEADER_ORDER         = 30704;
    private final int      STATE_TABLEINFO_HEADER_CELLINFOID    = 30705;
    private final int      STATE_TABLEINFO_HEADER_ORDERBY       = 30706;
    private final int      STATE_ROW                            = 30800;
    private final int      STATE_ROW_ID                         = 30801;
    private final int      STATE_ROW_SIZE                       = 30802;
    private final int      STATE_ROW_CELLINFOID                 = 30803;
    private final int      STATE_ROW_COLUMN                     = 30804;
    private final int      STATE_ROW_COLUMN_ID                  = 30805;
    private final int      STATE_ROW_COLUMN_CELLINFOID          = 30806;    
    /**
     * Upper bound of the range checked in endElement. A pushed parent between STATE_TABLE (30100)
     * and this value (30999) belongs to this class. For example, a font whose parent is
     * STATE_TITLE (30101) is finished here, while a parent outside the range sends the tag to
     * baseEndElement.
     */
    private final int      STATE_LAST_TABLE_TAG                 = 30999;
    
    /**
     * Every cellInfo element defined anywhere in the document, in the order their end tags were
     * seen. Lookups by id scan it from the front, so when two definitions share an id the first
     * one wins.
     */
    protected Vector<CellInfoControl>  cellInfos        = new Vector<CellInfoControl>();
    /**
     * Placeholders created when a cellInfoId names an id not yet defined. They are attached to the
     * table at once and get their values when the table end tag arrives.
     */
    protected Vector<CellInfoControl>  unknownCellInfos = new Vector<CellInfoControl>();
    /**
     * Holds the cell info being built between a cellInfo start and end tag, and also the result of
     * the latest cellInfoId lookup. The two uses never overlap because cellInfoId is not accepted
     * while in STATE_CELLINFO.
     */
    protected CellInfoControl          cellInfo         = null;
    /**
     * The table being filled. A handler only ever adds to this one object, so each document needs
     * a new handler.
     */
    protected TableXML                 table            = new TableXML();
    
    public TableLayoutSAX() { }
    
    /**
     * Returns the object that parsing fills in; its references are only resolved once the table
     * end tag has run the fixups.
     */
    public TableXML getTable() { return table; }
    
    /**
     * Searches the defined cell infos for the id in a straight scan. It returns null when nothing
     * matches, and each caller then creates a placeholder.
     */
    private CellInfoControl getCellInfo(String id) {
        for (CellInfoControl cell : cellInfos) {
            if (cell.getId().equals(id))
                return cell;
        }
        return null;
    }
    
    /**
     * Copies each defined cell info into the placeholder with the same id through set, so every
     * pattern, header, row or column that already holds the placeholder sees the definition
     * without being rewired. The result is true only when no placeholder was recorded at all,
     * whether or not each one found a match, and the list is emptied either way.
     */
    private boolean updateUnknownCellInfos() {
        for (CellInfoControl unknownCell : unknownCellInfos) {
            for (CellInfoControl cell : cellInfos) {
                if (cell.getId().equals(unknownCell.getId())) {
                    unknownCell.set(cell);
                    break;
                }
            }
        }
        boolean ok = unknownCellInfos.isEmpty();
        unknownCellInfos.clear();
        return ok;
    }
    
    /**
     * Table-level images are gathered in the inherited images list during parsing and handed to
     * the table only at the end, after the unknown image references have been processed.
     */
    private void addImagesToTable() {
        for (ImageControl image : images)
            table.addImage(image);
    }
    
    /**
     * A start tag is matched on both its name and the current state, so one name can mean
     * different things: "type" directly under the table is the table type, while under a border it
     * is the border type. Leaf elements clear the matching text buffer and switch to a leaf state.
     * Containers (cellInfo, background, image, font, text, tooltip) push the parent state so the
     * end tag knows where the result belongs.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Parsing starts only from STATE_NONE.
        if (qName.equals("table") && state == STATE_NONE) {
            state = STATE_TABLE;
            
        } else if (qName.equals("toolbar") && state == STATE_TABLE) {
            // From here the base class states take over until the "toolbar" end tag, which expects
            // STATE_TOOLBAR.
            toolbar = new ToolBar();
            state = STATE_TOOLBAR;
            
        } else if (qName.equals("type") && state == STATE_TABLE) { 
            // Clearing the buffer keeps text from an earlier element out of this one. An empty
            // element leaves the buffer null, and null is what the end tag passes on.
            textStr = null;
            state = STATE_TYPE;
            
        } else if (qName.equals("graphAllowed") && state == STATE_TABLE) { 
            textBoolean = null;
            state = STATE_GRAPHALLOWED;
            
        } else if (qName.equals("propertiesAllowed") && state == STATE_TABLE) { 
            textBoolean = null;
            state = STATE_PROPERTIESALLOWED;
            
        } else if (qName.equals("info") && state == STATE_TABLE) { 
            textStr = null;
            state = STATE_INFO;
        
        } else if (qName.equals("title") && state == STATE_TABLE) { 
            // Each title start tag creates a title. Subtitles inside it are added to that title
            // rather than creating a new one.
            table.addTitle();
            state = STATE_TITLE;
            
        } else if (qName.equals("subtitle") && state == STATE_TITLE) {
            state = STATE_TITLE_SUBTITLE;
            
            // Table Info
        } else if (qName.equals("tableInfo") && state == STATE_TABLE) {
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("realTime") && state == STATE_TABLEINFO) { 
            textBoolean = null;
            state = STATE_TABLEINFO_REALTIME;
            
        } else if (qName.equals("allowInteraction") && state == STATE_TABLEINFO) { 
            textBoolean = null;
            state = STATE_TABLEINFO_ALLOWINTERACTION;
            
        } else if (qName.equals("visibleHeader") && state == STATE_TABLEINFO) { 
            textBoolean = null;
            state = STATE_TABLEINFO_VISIBLEHEADER;
            
        } else if (qName.equals("drawVerticalLine") && state == STATE_TABLEINFO) { 
            textBoolean = null;
            state = STATE_TABLEINFO_DRAWVERTICALLINE;
            
        } else if (qName.equals("drawHorizontalLine") && state == STATE_TABLEINFO) { 
            textBoolean = null;
            state = STATE_TABLEINFO_DRAWHORIZONTALLINE;
            
        } else if (qName.equals("cellInfo") && (state == STATE_TABLEINFO || state == STATE_TABLEINFO_ROWPATTERN || state == STATE_TABLEINFO_COLUMNPATTERN 
                                              || state == STATE_TABLEINFO_HEADER || state == STATE_ROW || state == STATE_ROW_COLUMN)) { 
            // The parent is recorded because cellInfo may appear under six different containers,
            // and its end tag attaches the result differently for each.
            lastState.add(state);
            cellInfo = new CellInfoControl();
            state = STATE_CELLINFO;
            
        } else if (qName.equals("id") && state == STATE_CELLINFO) { 
            textStr = null;
            state = STATE_CELLINFO_ID;
            
        } else if (qName.equals("border") && state == STATE_CELLINFO) { 
            state = STATE_CELLINFO_BORDER;
        
        } else if (qName.equals("type") && state == STATE_CELLINFO_BORDER) { 
            textStr = null;
            state = STATE_CELLINFO_BORDER_TYPE;
            
        } else if (qName.equals("color") && state == STATE_CELLINFO_BORDER) { 
            textHexa = null;
            state = STATE_CELLINFO_BORDER_COLOR;
            
        } else if (qName.equals("style") && state == STATE_CELLINFO_BORDER) { 
            textStr = null;
            state = STATE_CELLINFO_BORDER_STYLE;
            
        } else if (qName.equals("width") && state == STATE_CELLINFO_BORDER) { 
            textInteger = null;
            state = STATE_CELLINFO_BORDER_WIDTH;
            
        } else if (qName.equals("line") && state == STATE_CELLINFO_BORDER) { 
            textStr = null;
            state = STATE_CELLINFO_BORDER_LINE;
            
        } else if (qName.equals("orderWeight") && state == STATE_CELLINFO) { 
            textDouble = null;
            state = STATE_CELLINFO_ORDERWEIGHT;
            
        } else if (qName.equals("backColor") && state == STATE_CELLINFO) { 
            textHexa = null;
            state = STATE_CELLINFO_BACKCOLOR;
            
            // Row Pattern Info
        } else if (qName.equals("rowPattern") && state == STATE_TABLEINFO) {
            state = STATE_TABLEINFO_ROWPATTERN;
            
        } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_ROWPATTERN) { 
            textStr = null;
            state = STATE_TABLEINFO_ROWPATTERN_CELLINFOID;
            
        } else if (qName.equals("firstRowPattern") && state == STATE_TABLEINFO_ROWPATTERN) { 
            textInteger = null;
            state = STATE_TABLEINFO_ROWPATTERN_FIRSTROWPATTERN;
            
            // Column Pattern Info
        } else if (qName.equals("columnPattern") && state == STATE_TABLEINFO) {
            state = STATE_TABLEINFO_COLUMNPATTERN;
            
        } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_COLUMNPATTERN) { 
            textStr = null;
            state = STATE_TABLEINFO_COLUMNPATTERN_CELLINFOID;
            
        } else if (qName.equals("header") && state == STATE_TABLEINFO) { 
            // The header's child end tags act on table.getLastHeader(), so their values land on
            // the header created here.
            table.addHeader();
            state = STATE_TABLEINFO_HEADER;
            
        } else if (qName.equals("id") && state == STATE_TABLEINFO_HEADER) { 
            textStr = null;
            state = STATE_TABLEINFO_HEADER_ID;
            
        } else if (qName.equals("size") && state == STATE_TABLEINFO_HEADER) { 
            textDouble = null;
            state = STATE_TABLEINFO_HEADER_SIZE;
            
        } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_HEADER) { 
            textStr = null;
            state = STATE_TABLEINFO_HEADER_CELLINFOID;
            
        } else if (qName.equals("locked") && state == STATE_TABLEINFO_HEADER) { 
            textBoolean = null;
            state = STATE_TABLEINFO_HEADER_LOCKED;
            
        } else if (qName.equals("order") && state == STATE_TABLEINFO_HEADER) { 
            textBoolean = null;
            state = STATE_TABLEINFO_HEADER_ORDER;
            
        } else if (qName.equals("orderBy") && state == STATE_TABLEINFO_HEADER) { 
            textStr = null;
            state = STATE_TABLEINFO_HEADER_ORDERBY;
            
            // Row Info
        } else if (qName.equals("row") && state == STATE_TABLE) {
            // Rows follow the same pattern: row children use getLastRow(), and column children use
            // the last column of the last row.
            table.addRow();
            state = STATE_ROW;
            
        } else if (qName.equals("id") && state == STATE_ROW) { 
            textStr = null;
            state = STATE_ROW_ID;
            
        } else if (qName.equals("size") && state == STATE_ROW) { 
            textDouble = null;
            state = STATE_ROW_SIZE;
            
        } else if (qName.equals("cellInfoId") && state == STATE_ROW) { 
            textStr = null;
            state = STATE_ROW_CELLINFOID;
            
        } else if (qName.equals("column") && state == STATE_ROW) { 
            table.addColumn();
            state = STATE_ROW_COLUMN;
            
        } else if (qName.equals("id") && state == STATE_ROW_COLUMN) { 
            textStr = null;
            state = STATE_ROW_COLUMN_ID;
            
        } else if (qName.equals("cellInfoId") && state == STATE_ROW_COLUMN) { 
            textStr = null;
            state = STATE_ROW_COLUMN_CELLINFOID;
            
            // Background, Font, Image, Text
        } else if (qName.equals("background") && (state == STATE_TITLE || state == STATE_CELLINFO)) { 
            // The parent state is pushed. backgroundControl is filled under STATE_BACKGROUND, and
            // the end tag pops the parent state.
            lastState.add(state);
            backgroundControl = new BackgroundControl();
            state = STATE_BACKGROUND;
        
        } else if (qName.equals("image") && (state == STATE_TABLE || state == STATE_TABLEINFO_HEADER || state == STATE_ROW_COLUMN)) { 
            lastState.add(state);
            imageControl = new ImageControl();
            state = STATE_IMAGE;
            
        } else if (qName.equals("font") && (state == STATE_CELLINFO || state == STATE_TITLE || state == STATE_TITLE_SUBTITLE)) { 
            lastState.add(state);
            fontControl = new FontControl();
            state = STATE_FONT;
            
        } else if (qName.equals("text") && (state == STATE_TITLE || state == STATE_TITLE_SUBTITLE || state == STATE_TABLEINFO_HEADER || state == STATE_ROW_COLUMN)) { 
            lastState.add(state);
            textControl = new TextControl();
            state = STATE_TEXT;
        
        } else if (qName.equals("tooltip") && state == STATE_ROW_COLUMN) {
            lastState.add(state);
            tooltipControl = new TooltipControl();
            state = STATE_TOOLTIP;
        
        } else {
            // ok tells baseStartElement whether the current state is one of this class's container
            // states or STATE_TOOLTIP. Any tag not matched above goes to the base class.
            boolean ok = (state == STATE_TABLE || state == STATE_TITLE ||
                    state == STATE_TITLE_SUBTITLE || state == STATE_TABLEINFO ||
                    state == STATE_CELLINFO || state == STATE_TABLEINFO_ROWPATTERN ||
                    state == STATE_TABLEINFO_COLUMNPATTERN || state == STATE_TABLEINFO_HEADER ||
                    state == STATE_ROW || state == STATE_ROW_COLUMN ||
                    state == STATE_TOOLTIP);
            baseStartElement(uri, localName, qName, attributes, ok);
        }
    }
    /**
     * Each end tag stores the collected value into the table or the current cell info and returns
     * to the parent state. A tag whose name and state match no branch here goes to baseEndElement.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("table") && state == STATE_TABLE) {
            // Deferred references are resolved in this order: unknown images first, then cell info
            // placeholders receive their definitions, then the library images are attached to the
            // table. The state then returns to STATE_NONE.
            updateUnknownImages();
            updateUnknownCellInfos();
            addImagesToTable();
            state = STATE_NONE;
            
        } else if (qName.equals("type") && state == STATE_TYPE) { 
            table.setType(textStr);
            state = STATE_TABLE;
            
        } else if (qName.equals("graphAllowed") && state == STATE_GRAPHALLOWED) { 
            // The raw text, which is null for an empty element, is handed to Circontrol.getBoolean
            // for conversion.
            table.setGraphAllowed(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLE;
            
        } else if (qName.equals("propertiesAllowed") && state == STATE_PROPERTIESALLOWED) { 
            table.setPropertiesAllowed(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLE;
        
        } else if (qName.equals("info") && state == STATE_INFO) { 
            table.addInfo(textStr);
            state = STATE_TABLE;
        
        } else if (qName.equals("subtitle") && state == STATE_TITLE_SUBTITLE) {
            state = STATE_TITLE;
        
        } else if (qName.equals("title") && state == STATE_TITLE) { 
            state = STATE_TABLE;
            
            // Table Info
        } else if (qName.equals("tableInfo") && state == STATE_TABLEINFO) {
            state = STATE_TABLE;
            
        } else if (qName.equals("realTime") && state == STATE_TABLEINFO_REALTIME) { 
            table.setRealTime(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("allowInteraction") && state == STATE_TABLEINFO_ALLOWINTERACTION) { 
            table.setAllowInteraction(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("visibleHeader") && state == STATE_TABLEINFO_VISIBLEHEADER) { 
            table.setVisibleHeader(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("drawVerticalLine") && state == STATE_TABLEINFO_DRAWVERTICALLINE) { 
            table.setDrawVerticalLine(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("drawHorizontalLine") && state == STATE_TABLEINFO_DRAWHORIZONTALLINE) { 
            table.setDrawHorizontalLine(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("cellInfo") && state == STATE_CELLINFO) { 
            // The pushed parent is popped before deciding where the new cell info goes. Every
            // listed parent registers it in cellInfos so later cellInfoId references can find it.
            // All parents except tableInfo also attach it right away to the pattern, header, row
            // or column being built.
            state = lastState();
            removeLastState();
            if (state == STATE_TABLEINFO) {
                cellInfos.add(cellInfo);
            } else if (state == STATE_TABLEINFO_ROWPATTERN) {
                cellInfos.add(cellInfo);
                table.addCellInfoToRowPattern(cellInfo);
            } else if (state == STATE_TABLEINFO_COLUMNPATTERN) {
                cellInfos.add(cellInfo);
                table.addCellInfoToColumnPattern(cellInfo);
            } else if (state == STATE_TABLEINFO_HEADER) {
                cellInfos.add(cellInfo);
                table.setCellInfoToHeader(cellInfo);
            } else if (state == STATE_ROW) {
                cellInfos.add(cellInfo);
                table.setCellInfoToRow(cellInfo);
            } else if (state == STATE_ROW_COLUMN) {
                cellInfos.add(cellInfo);
                table.setCellInfoToColumn(cellInfo);
            }
        } else if (qName.equals("id") && state == STATE_CELLINFO_ID) { 
            cellInfo.setId(textStr);
            state = STATE_CELLINFO;
        
        } else if (qName.equals("border") && state == STATE_CELLINFO_BORDER) { 
            state = STATE_CELLINFO;
            
        } else if (qName.equals("type") && state == STATE_CELLINFO_BORDER_TYPE) { 
            cellInfo.setBorderType(textStr);
            state = STATE_CELLINFO_BORDER;
            
        } else if (qName.equals("color") && state == STATE_CELLINFO_BORDER_COLOR) { 
            // The collected text, the value 16 and the tag name are passed to Circontrol.getColor.
            // The integer and double converters likewise receive the tag name next to the text.
            cellInfo.setBorderColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_CELLINFO_BORDER;
            
        } else if (qName.equals("style") && state == STATE_CELLINFO_BORDER_STYLE) { 
            cellInfo.setBorderStyle(textStr);
            state = STATE_CELLINFO_BORDER;
            
        } else if (qName.equals("width") && state == STATE_CELLINFO_BORDER_WIDTH) { 
            cellInfo.setBorderWidth(Circontrol.getInteger(textInteger, qName));
            state = STATE_CELLINFO_BORDER;
            
        } else if (qName.equals("line") && state == STATE_CELLINFO_BORDER_LINE) { 
            cellInfo.setBorderLine(textStr);
            state = STATE_CELLINFO_BORDER;
            
        } else if (qName.equals("orderWeight") && state == STATE_CELLINFO_ORDERWEIGHT) { 
            cellInfo.setOrderWeight(Circontrol.getDouble(textDouble, qName));
            state = STATE_CELLINFO;
            
        } else if (qName.equals("backColor") && state == STATE_CELLINFO_BACKCOLOR) { 
            cellInfo.setBackColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_CELLINFO;
            
            // Row Pattern Info
        } else if (qName.equals("rowPattern") && state == STATE_TABLEINFO_ROWPATTERN) {
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_ROWPATTERN_CELLINFOID) { 
            // A reference to an id defined later in the document still works. The lookup fails, so
            // a placeholder with that id is attached now and queued. For example, cellInfoId "a"
            // read before any cellInfo with id "a" attaches an empty placeholder "a", which is
            // filled from the definition when the table closes.
            cellInfo = getCellInfo(textStr);
            if (cellInfo == null) {    // Not found
                cellInfo = new CellInfoControl();
                cellInfo.setId(textStr);
                unknownCellInfos.add(cellInfo);
            }
            table.addCellInfoToRowPattern(cellInfo);
            state = STATE_TABLEINFO_ROWPATTERN;
            
        } else if (qName.equals("firstRowPattern") && state == STATE_TABLEINFO_ROWPATTERN_FIRSTROWPATTERN) { 
            table.setFirstRowPattern(Circontrol.getInteger(textInteger, qName));
            state = STATE_TABLEINFO_ROWPATTERN;
            
            // Column Pattern Info
        } else if (qName.equals("columnPattern") && state == STATE_TABLEINFO_COLUMNPATTERN) { 
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_COLUMNPATTERN_CELLINFOID) { 
            // Same lookup-or-placeholder rule as for the row pattern, but the result is added to
            // the column pattern.
            cellInfo = getCellInfo(textStr);
            if (cellInfo == null) { // Not found
                cellInfo = new CellInfoControl();
                cellInfo.setId(textStr);
                unknownCellInfos.add(cellInfo);
            }
            table.addCellInfoToColumnPattern(cellInfo);
            state = STATE_TABLEINFO_COLUMNPATTERN;
            
        } else if (qName.equals("header") && state == STATE_TABLEINFO_HEADER) { 
            state = STATE_TABLEINFO;
            
        } else if (qName.equals("id") && state == STATE_TABLEINFO_HEADER_ID) { 
            table.getLastHeader().setId(textStr);
            state = STATE_TABLEINFO_HEADER;
            
        } else if (qName.equals("size") && state == STATE_TABLEINFO_HEADER_SIZE) { 
            table.getLastHeader().setSize(Circontrol.getDouble(textDouble, qName));
            state = STATE_TABLEINFO_HEADER;
            
        } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_HEADER_CELLINFOID) { 
            // Same lookup-or-placeholder rule; the result is set on the most recently added
            // header.
            cellInfo = getCellInfo(textStr);
            if (cellInfo == null) { // Not found
                cellInfo = new CellInfoControl();
                cellInfo.setId(textStr);
                unknownCellInfos.add(cellInfo);
            }
            table.getLastHeader().setCellInfo(cellInfo);
            state = STATE_TABLEINFO_HEADER;
            
        } else if (qName.equals("locked") && state == STATE_TABLEINFO_HEADER_LOCKED) { 
            table.getLastHeader().setLocked(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLEINFO_HEADER;
            
        } else if (qName.equals("order") && state == STATE_TABLEINFO_HEADER_ORDER) { 
            table.getLastHeader().setOrder(Circontrol.getBoolean(textBoolean));
            state = STATE_TABLEINFO_HEADER;
            
        } else if (qName.equals("orderBy") && state == STATE_TABLEINFO_HEADER_ORDERBY) { 
            table.getLastHeader().setOrderBy(textStr);
            state = STATE_TABLEINFO_HEADER;
                        
            // Row Info
        } else if (qName.equals("row") && state == STATE_ROW) {
            state = STATE_TABLE;
            // After each row the JVM's free heap is checked. Below 5000 bytes a SAXException stops
            // the whole parse, so a table too large for memory fails here instead of continuing to
            // grow.
            if (Long.valueOf(Runtime.getRuntime().freeMemory()) < 5000L)
                throw new SAXException("Too many rows");
            
        } else if (qName.equals("id") && state == STATE_ROW_ID) { 
            table.getLastRow().setId(textStr);
            state = STATE_ROW;
            
        } else if (qName.equals("size") && state == STATE_ROW_SIZE) { 
            table.getLastRow().setSize(Circontrol.getDouble(textDouble, qName));
            state = STATE_ROW;
            
        } else if (qName.equals("cellInfoId") && state == STATE_ROW_CELLINFOID) { 
            // Same lookup-or-placeholder rule; the result is set on the most recently added row.
            cellInfo = getCellInfo(textStr);
            if (cellInfo == null) { // Not found
                cellInfo = new CellInfoControl();
                cellInfo.setId(textStr);
                unknownCellInfos.add(cellInfo);
            }
            table.getLastRow().setCellInfo(cellInfo);
            state = STATE_ROW;
            
        } else if (qName.equals("column") && state == STATE_ROW_COLUMN) { 
            state = STATE_ROW;
            
        } else if (qName.equals("id") && state == STATE_ROW_COLUMN_ID) { 
            table.getLastRow().getLastColumn().setId(textStr);
            state = STATE_ROW_COLUMN;
            
        } else if (qName.equals("cellInfoId") && state == STATE_ROW_COLUMN_CELLINFOID) { 
            // Same lookup-or-placeholder rule; the result is set on the last column of the last
            // row.
            cellInfo = getCellInfo(textStr);
            if (cellInfo == null) { // Not found
                cellInfo = new CellInfoControl();
                cellInfo.setId(textStr);
                unknownCellInfos.add(cellInfo);
            }
            table.getLastRow().getLastColumn().setCellInfo(cellInfo);
            state = STATE_ROW_COLUMN;
            
            // Background, Font, Image, Text
        } else if (qName.equals("background") && state == STATE_BACKGROUND && lastState() >= STATE_TABLE && lastState() <= STATE_LAST_TABLE_TAG) {
            state = lastState();
            removeLastState();
            if (state == STATE_TITLE) {
                table.setTitleBackground(backgroundControl);
            } else if (state == STATE_CELLINFO) {
                cellInfo.setBackground(backgroundControl);
            }
            
        } else if (qName.equals("text") && state == STATE_TEXT && lastState() >= STATE_TABLE && lastState() <= STATE_LAST_TABLE_TAG) {
            state = lastState();
            // A text element inside a toolbar button or button option belongs to the base class.
            // The state is put back to STATE_TEXT so baseEndElement recognises the tag, and the
            // stack is not popped here.
            if (state == STATE_TOOLBAR_BUTTON || state == STATE_TOOLBAR_BUTTON_OPTION) {
                state = STATE_TEXT;
                baseEndElement(uri, localName, qName);
                return;
            }
            if (state == STATE_TITLE) {
                table.setTitleText(textControl.getText());
            } else if (state == STATE_TITLE_SUBTITLE) {
                table.getTitle().addSubtitleText(textControl.getText());
            } else if (state == STATE_TABLEINFO_HEADER) {
                table.getLastHeader().setText(textControl.getText());
            } else if (state == STATE_ROW_COLUMN) {
                // Column text is read through getTextXML2TXT, while titles, subtitles and headers
                // use getText.
                table.getLastRow().getLastColumn().setText(textControl.getTextXML2TXT());
            } 
            removeLastState();
            
        } else if (qName.equals("tooltip") && state == STATE_TOOLTIP) {
            // Tooltips are only opened under a column, so only that parent stores one. Unlike the
            // other containers, the parent is not range-checked here.
            state = lastState();
            if (state == STATE_ROW_COLUMN) {
                table.getLastRow().getLastColumn().addTooltip(tooltipControl);
            }
            removeLastState();
            
        } else if (qName.equals("font") && state == STATE_FONT && lastState() >= STATE_TABLE && lastState() <= STATE_LAST_TABLE_TAG) {
            state = lastState();
            if (state == STATE_CELLINFO) {
                cellInfo.setFont(fontControl);
            } else if (state == STATE_TITLE) {
                // The title receives both the font's color and the font control. A subtitle gets
                // the color and the normalized Swing font, added alongside its subtitle text.
                table.setTitleColor(fontControl.getColor());
                table.setTitleFont(fontControl);
            } else if (state == STATE_TITLE_SUBTITLE) {
                table.getTitle().addSubtitleColor(fontControl.getColor());
                table.getTitle().addSubtitleFont(fontControl.getSwingFontNormalized());
            } 
            removeLastState();
            
        } else if (qName.equals("image") && state == STATE_IMAGE && lastState() >= STATE_TABLE && lastState() <= STATE_LAST_TABLE_TAG) {
            state = lastState();
            // Images directly under the table go into the image library. A toolbar button parent
            // is handed back to the base class with the state reset to STATE_IMAGE, in the same
            // way as for text.
            if (state == STATE_TABLE) {
                images.add(imageControl);
            } else {
                if (state == STATE_TOOLBAR_BUTTON) {
                    state = STATE_IMAGE;
                    baseEndElement(uri, localName, qName);
                    return;
                } 
                // An image that already has an icon is used as is. An image with only an id is
                // looked up among the images already known; if none matches, it is queued in
                // unknownImages for the fixup at the table end and placed on the header or column
                // anyway.
                if (imageControl.getIcon() == null) {
                    ImageIcon icon = getImageById(imageControl.getId());
                    if (icon == null)
                        unknownImages.add(imageControl);
                    else
                        imageControl.setIcon(icon);
                }
                if (state == STATE_TABLEINFO_HEADER) {
                    table.getLastHeader().setImage(imageControl);
                } else if (state == STATE_ROW_COLUMN) {
                    table.getLastRow().getLastColumn().setImage(imageControl);
                }
            }
            removeLastState();
            
        } else if (qName.equals("toolbar") && state == STATE_TOOLBAR) { 
            // The toolbar filled in under the base-class states is stored once its end tag arrives
            // in STATE_TOOLBAR, and control returns to the table level.
            table.setToolbar(toolbar);
            state = STATE_TABLE;
            
        } else
            baseEndElement(uri, localName, qName);
    }
    /**
     * SAX may deliver an element's text in several chunks, so each leaf state adds to the buffer
     * for its value type, and the buffer is converted once at the end tag. Text in any other
     * state, including whitespace between container tags, goes to baseCharacters.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String newStr = new String(ch, start, length);
        switch (state) {
            // Table
            case STATE_TYPE:
            case STATE_INFO:
            case STATE_CELLINFO_ID:
            case STATE_CELLINFO_BORDER_TYPE:
            case STATE_CELLINFO_BORDER_STYLE:
            case STATE_CELLINFO_BORDER_LINE:
            case STATE_TABLEINFO_ROWPATTERN_CELLINFOID:
            case STATE_TABLEINFO_COLUMNPATTERN_CELLINFOID:
            case STATE_TABLEINFO_HEADER_ID:
            case STATE_TABLEINFO_HEADER_CELLINFOID:
            case STATE_TABLEINFO_HEADER_ORDERBY:
            case STATE_ROW_ID:
            case STATE_ROW_CELLINFOID:
            case STATE_ROW_COLUMN_ID:
            case STATE_ROW_COLUMN_CELLINFOID:
                // Example: text "cell" delivered as "ce" and then "ll" leaves the buffer as "ce"
                // and then "cell".
                textStr = (textStr == null)?newStr:textStr+newStr;
                break;
                
            case STATE_GRAPHALLOWED:
            case STATE_PROPERTIESALLOWED:
            case STATE_TABLEINFO_REALTIME:
            case STATE_TABLEINFO_VISIBLEHEADER:
            case STATE_TABLEINFO_DRAWVERTICALLINE:
            case STATE_TABLEINFO_DRAWHORIZONTALLINE:
            case STATE_TABLEINFO_ALLOWINTERACTION:
            case STATE_TABLEINFO_HEADER_LOCKED:
            case STATE_TABLEINFO_HEADER_ORDER:
                textBoolean = (textBoolean == null)?newStr:textBoolean+newStr;
                break;
                
            case STATE_CELLINFO_BORDER_COLOR:
            case STATE_CELLINFO_BACKCOLOR:
                textHexa = (textHexa == null)?newStr:textHexa+newStr;
                break;
                
            case STATE_CELLINFO_BORDER_WIDTH:
            case STATE_TABLEINFO_ROWPATTERN_FIRSTROWPATTERN:
                textInteger = (textInteger == null)?newStr:textInteger+newStr;
                break;
                
            case STATE_TABLEINFO_HEADER_SIZE:
            case STATE_ROW_SIZE:
            case STATE_CELLINFO_ORDERWEIGHT:
                textDouble = (textDouble == null)?newStr:textDouble+newStr;
                break;
                
            default:
                baseCharacters(ch, start, length); 
        }
    }
}
