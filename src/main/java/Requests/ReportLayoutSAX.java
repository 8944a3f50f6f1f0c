/*
 * Turns a report layout XML document into report controls, a map of virtual devices, a map of
 * go-back variables and an engine id, building on the SCADA layout SAX handler. One integer state
 * field tracks where the parser is: startElement moves it down on each tag it recognises,
 * endElement stores the collected value and moves it back up, and characters appends text to the
 * buffer that the current state selects. Nested parts that share tags with the parent (text, font,
 * image, background, alignment, id, position, size) push the current state onto lastState first,
 * so the matching end tag can check which owner to fill. Tags not matched here go to the parent's
 * handlers, and callers read the results through the getters once the parse has finished.
 */
package Requests;

import Base.Circontrol;
import Base.Language;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.MonitorStateControl;
import Controls.ReportGraphControl;
import Controls.ReportTableControl;
import Controls.TextControl;
import Controls.VariableControl;

import Graphs.GraphXML;

import Tables.TableXML;

import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportLayoutSAX extends ScadaLayoutSAX {

    /**
     * These values share one state field with the inherited states used below (STATE_GRAPH 300,
     * STATE_TEXT to STATE_BACKGROUND 10000 to 10300, STATE_BASETAG 20100, STATE_PAGE 20200,
     * STATE_ENABLED to STATE_VERTICAL_ALIGN 20301 to 20309, STATE_TABLE 30100), so a new constant
     * must not reuse any of them.
     */
    private final int STATE_REPORTSTATE                 = 5000;
    private final int STATE_REPORTSTATE_PAGE            = 5001;
    /**
     * Set while inside a <control> under a report page. Every child end tag of a control writes
     * into stateControls.lastElement(), the MonitorStateControl appended when this state was
     * entered.
     */
    private final int STATE_CONTROL                     = 5100;
    private final int STATE_CONTROL_ID                  = 5101;
    private final int STATE_CONTROL_VALUE               = 5102;
    private final int STATE_CONTROL_DATE                = 5103;
    private final int STATE_CONTROL_CONDITIONID         = 5104;
    /**
     * Set inside the <variable> of a control. The VariableControl being built stays in the
     * variable field until </variable> adds it to the current control.
     */
    private final int STATE_CONTROL_VARIABLE            = 5105;
    private final int STATE_CONTROL_VARIABLE_ID         = 5106;
    private final int STATE_CONTROL_VARIABLE_VALUE      = 5107;
    /**
     * Set inside <reportGraph>, which is entered from the inherited STATE_PAGE and not from
     * STATE_REPORTSTATE_PAGE. Its children write into controls.lastElement().lastElement(), cast
     * to ReportGraphControl.
     */
    private final int STATE_REPORTGRAPH                 = 5200;
    protected final int STATE_REPORTGRAPH_PERIOD        = 5201;
    protected final int STATE_REPORTGRAPH_VALUES        = 5202;
    protected final int STATE_REPORTGRAPH_VIEWLEGENDS   = 5203;
    protected final int STATE_REPORTGRAPH_TRANSPARENT   = 5204;
    protected final int STATE_REPORTGRAPH_FOREGROUNDCOLOR = 5205;
    protected final int STATE_REPORTGRAPH_BACKGROUNDCOLOR = 5206;
    protected final int STATE_REPORTGRAPH_VARIABLE      = 5207;
    protected final int STATE_REPORTGRAPH_VARIABLE_ID   = 5208;
    /**
     * Set inside <reportTable>, which, like reportGraph, is entered from STATE_PAGE. Its variable
     * ids go to the last ReportTableControl of the last page list.
     */
    private final int STATE_REPORTTABLE                 = 5300;
    protected final int STATE_REPORTTABLE_VARIABLE      = 5301;
    protected final int STATE_REPORTTABLE_VARIABLE_ID   = 5302;
    /**
     * The virtual-device and go-back-variable sections share the virtualId and virtualName
     * buffers. Each entry is put into its own map at the entry's end tag.
     */
    private final int STATE_VIRTUALDEVICES              = 5400;
    private final int STATE_VIRTUALDEVICES_VIRTUALDEVICE = 5401;
    private final int STATE_VIRTUALDEVICES_VIRTUALDEVICE_ID = 5402;
    private final int STATE_VIRTUALDEVICES_VIRTUALDEVICE_NAME = 5403;
    private final int STATE_GOBACKVARIABLES             = 5500;
    private final int STATE_GOBACKVARIABLES_GOBACKVARIABLE = 5501;
    private final int STATE_GOBACKVARIABLES_GOBACKVARIABLE_ID = 5502;
    private final int STATE_GOBACKVARIABLES_GOBACKVARIABLE_NAME = 5503;
    /**
     * Set while the text of <fromEngineId>, found directly under the base tag, is being read.
     */
    private final int STATE_FROMENGINEID                = 5600;

    /**
     * Holds one entry per <control> under a report page, appended as each start tag is met. The
     * getter hands out this same Vector object.
     */
    protected Vector<MonitorStateControl> stateControls = new Vector<MonitorStateControl>();
    /**
     * The VariableControl being built between <variable> and </variable> inside a control; null
     * until the first one is met.
     */
    private VariableControl variable = null;
    /**
     * Maps each virtual device id to its name. Because it is a HashMap, a repeated id keeps only
     * the name put last.
     */
    private HashMap<String, String> virtualDevices = new HashMap<String, String>();
    /**
     * Maps each go-back variable id to its name, filled in the same way as virtualDevices.
     */
    private HashMap<String, String> goBackVariables = new HashMap<String, String>();
    /**
     * Text buffer for the current <id> in either section. It is cleared at each <id> start and
     * appended to by characters().
     */
    private String virtualId = null;
    /**
     * Text buffer for the current <name> in either section, handled the same way as virtualId.
     */
    private String virtualName = null;
    /**
     * Cleared at each <fromEngineId> start, so if the element appears more than once, only the
     * text of the last one is kept.
     */
    private String fromEngineId = null;

    //Constructor
    //as       Startovna sifra

    public ReportLayoutSAX(String as) {

        // ReportLayoutThread creates this handler with the string "reportLayout"; here the value
        // is only passed on to the parent constructor.
        super(as);
    }

    //Vrakja ja StateControls vektorot
    //return    StateControls

    public Vector<MonitorStateControl> getMonitorStateControls() {
        // Returns the vector filled during parsing, not a copy. ReportLayoutThread.actualizeFields
        // takes this reference after a parse that succeeded.
        return this.stateControls;
    }

    //Vrakja ja VirtualDevices HashMap
    //return    VirtualDevices

    public HashMap<String, String> getVirtualDevices() {
        // Returns the live map, which ReportLayoutThread takes over after parsing.
        return this.virtualDevices;
    }

    //Vrakja ja GoBackVariables HashMap
    //return    GoBackVariables

    public HashMap<String, String> getGoBackVariables() {
        // Returns the live map, filled at each </goBackVariable>.
        return this.goBackVariables;
    }

    //Vrakja ja FromEngineId
    //return    FromEngineId

    public String getFromEngineId() {
        // Null if the document had no <fromEngineId>, or if that element held no text.
        return this.fromEngineId;
    }

    //Najdena znackja, zbere data
    //uri       URI
    //localName Lokalno ime
    //qName     Uste celo lokalno ime
    //attr      Atributi
    //throws SAXException

    public void startElement(String uri, String localName, String qName, Attributes attr)
        throws SAXException {

        // The four report sections are recognised only at STATE_BASETAG, and their end tags return
        // to it, so they cannot nest in one another.
        if      (qName.equals("reportState") &&
                 state == STATE_BASETAG) {

            // Pages, controls and their children are only recognised beneath this state, so a
            // <page> outside <reportState> falls through to the inherited handling.
            state = STATE_REPORTSTATE;
        }
        else if (qName.equals("virtualDevices") &&
                 state == STATE_BASETAG) {

            state = STATE_VIRTUALDEVICES;
        }
        else if (qName.equals("virtualDevice") &&
                 state == STATE_VIRTUALDEVICES) {

            // One device entry. Its id and name are collected into virtualId and virtualName, and
            // the pair is stored at </virtualDevice>.
            state = STATE_VIRTUALDEVICES_VIRTUALDEVICE;
        }
        else if (qName.equals("id") &&
                 state == STATE_VIRTUALDEVICES_VIRTUALDEVICE) {

            // Cleared at the start of each <id> so that characters() starts a new value instead of
            // appending to the previous entry's id.
            this.virtualId = null;
            state = STATE_VIRTUALDEVICES_VIRTUALDEVICE_ID;
        }
        else if (qName.equals("name") &&
                 state == STATE_VIRTUALDEVICES_VIRTUALDEVICE) {

            // Cleared at each <name> start for the same reason as virtualId.
            this.virtualName = null;
            state = STATE_VIRTUALDEVICES_VIRTUALDEVICE_NAME;
        }
        else if (qName.equals("goBackVariables") &&
                 state == STATE_BASETAG) {

            state = STATE_GOBACKVARIABLES;
        }
        else if (qName.equals("goBackVariable") &&
                 state == STATE_GOBACKVARIABLES) {

            // Go-back entries reuse the virtualId and virtualName buffers. Both sections open only
            // from STATE_BASETAG, so they are never open at the same time.
            state = STATE_GOBACKVARIABLES_GOBACKVARIABLE;
        }
        else if (qName.equals("id") &&
                 state == STATE_GOBACKVARIABLES_GOBACKVARIABLE) {

            this.virtualId = null;
            state = STATE_GOBACKVARIABLES_GOBACKVARIABLE_ID;
        }
        else if (qName.equals("name") &&
                 state == STATE_GOBACKVARIABLES_GOBACKVARIABLE) {

            this.virtualName = null;
            state = STATE_GOBACKVARIABLES_GOBACKVARIABLE_NAME;
        }
        else if (qName.equals("fromEngineId") &&
                 state == STATE_BASETAG) {

            // Reset so that characters() builds the engine id only from this element's text.
            this.fromEngineId = null;
            state = STATE_FROMENGINEID;
        }
        else if (qName.equals("page") &&
                 state == STATE_REPORTSTATE) {

            // A <page> is taken only inside reportState. The <control> elements it holds are
            // recognised only in the state entered here.
            state = STATE_REPORTSTATE_PAGE;
        }
        else if (qName.equals("text") &&
                 (state == STATE_CONTROL ||
                  state == STATE_CONTROL_VARIABLE)) {

            // Text is accepted under a control or a control variable. The pushed state tells
            // endElement which of the two receives textControl's text.
            textControl = new TextControl();
            lastState.add(state);
            state = STATE_TEXT;
        }
        else if (qName.equals("font") &&
                 state == STATE_CONTROL) {

            // This branch handles a font placed directly under a control. A font under reportGraph
            // or reportTable is handled by a later branch that pushes a different state.
            fontControl = new FontControl();
            lastState.add(state);
            state = STATE_FONT;
        }
        else if (qName.equals("image") &&
                 state == STATE_CONTROL) {

            imageControl = new ImageControl();
            lastState.add(state);
            state = STATE_IMAGE;
        }
        else if (qName.equals("background") &&
                 state == STATE_CONTROL) {

            backgroundControl = new BackgroundControl();
            lastState.add(state);
            state = STATE_BACKGROUND;
        }
        else if (qName.equals("control") &&
                 state == STATE_REPORTSTATE_PAGE) {

            // The new MonitorStateControl is appended before any child is read, so each child
            // branch can write into stateControls.lastElement().
            state = STATE_CONTROL;
            stateControls.add(new MonitorStateControl());
        }
        else if (qName.equals("id") &&
                 state == STATE_CONTROL) {

            // The shared textStr buffer is cleared at each field start so that text from the
            // previous field is not carried over. The textDouble, textInteger, textBoolean and
            // textHexa buffers are cleared below for the same reason.
            textStr = null;
            state = STATE_CONTROL_ID;
        }
        else if (qName.equals("value") &&
                 state == STATE_CONTROL) {

            textDouble = null;
            state = STATE_CONTROL_VALUE;
        }
        else if (qName.equals("date") &&
                 state == STATE_CONTROL) {

            textStr = null;
            state = STATE_CONTROL_DATE;
        }
        else if (qName.equals("conditionId") &&
                 state == STATE_CONTROL) {

            textStr = null;
            state = STATE_CONTROL_CONDITIONID;
        }
        else if (qName.equals("graph") &&
                 state == STATE_CONTROL) {

            // No state is pushed here. </graph> always returns to STATE_CONTROL and attaches this
            // GraphXML to the current control; <table> below works the same way.
            graph = new GraphXML();
            state = STATE_GRAPH;
        }
        else if (qName.equals("table") &&
                 state == STATE_CONTROL) {

            table = new TableXML();
            state = STATE_TABLE;
        }
        else if (qName.equals("horizontalAlign") &&
                 state == STATE_CONTROL) {

            // Alignment text goes to textStr. The pushed STATE_CONTROL lets endElement confirm the
            // owner before it sets the value.
            lastState.add(state);
            textStr = null;
            state = STATE_HORIZONTAL_ALIGN;
        }
        else if (qName.equals("verticalAlign") &&
                 state == STATE_CONTROL) {

            lastState.add(state);
            textStr = null;
            state = STATE_VERTICAL_ALIGN;
        }
        else if (qName.equals("reportGraph") &&
                 state == STATE_PAGE) {

            // The new control is appended to the last list in controls. Every reportGraph child
            // then reaches it as controls.lastElement().lastElement() and casts it back to
            // ReportGraphControl.
            state = STATE_REPORTGRAPH;
            controls.lastElement().add(new ReportGraphControl());
        }
        else if (qName.equals("values") &&
                 state == STATE_REPORTGRAPH) {

            // values, period, viewLegends, transparent and the two colours each clear their own
            // text buffer. Their end tags convert the text and return to STATE_REPORTGRAPH.
            state = STATE_REPORTGRAPH_VALUES;
            textInteger = null;
        }
        else if (qName.equals("period") &&
                 state == STATE_REPORTGRAPH) {

            state = STATE_REPORTGRAPH_PERIOD;
            textStr = null;
        }
        else if (qName.equals("viewLegends") &&
                 state == STATE_REPORTGRAPH) {

            state = STATE_REPORTGRAPH_VIEWLEGENDS;
            textBoolean = null;
        }
        else if (qName.equals("transparent") &&
                 state == STATE_REPORTGRAPH) {

            state = STATE_REPORTGRAPH_TRANSPARENT;
            textBoolean = null;
        }
        else if (qName.equals("foregroundColor") &&
                 state == STATE_REPORTGRAPH) {

            state = STATE_REPORTGRAPH_FOREGROUNDCOLOR;
            textHexa = null;
        }
        else if (qName.equals("backgroundColor") &&
                 state == STATE_REPORTGRAPH) {

            state = STATE_REPORTGRAPH_BACKGROUNDCOLOR;
            textHexa = null;
        }
        else if (qName.equals("id") &&
                 (state == STATE_REPORTGRAPH ||
                  state == STATE_REPORTTABLE)) {

            // id, font, enabled, x, y, width and height reuse the base states STATE_ID, STATE_FONT,
            // STATE_ENABLED, STATE_X, STATE_Y, STATE_WIDTH and STATE_HEIGHT. Pushing the graph or
            // table state lets the end tag restore it.
            lastState.add(state);
            textStr = null;
            state = STATE_ID;
        }
        else if (qName.equals("font") &&
                 (state == STATE_REPORTGRAPH ||
                  state == STATE_REPORTTABLE)) {

            lastState.add(state);
            fontControl = new FontControl();
            state = STATE_FONT;
        }
        else if (qName.equals("enabled") &&
                 (state == STATE_REPORTGRAPH ||
                  state == STATE_REPORTTABLE)) {

            lastState.add(state);
            textBoolean = null;
            state = STATE_ENABLED;
        }
        else if (qName.equals("x") &&
                 (state == STATE_REPORTGRAPH ||
                  state == STATE_REPORTTABLE)) {

            lastState.add(state);
            textDouble = null;
            state = STATE_X;
        }
        else if (qName.equals("y") &&
                 (state == STATE_REPORTGRAPH ||
                  state == STATE_REPORTTABLE)) {

            lastState.add(state);
            textDouble = null;
            state = STATE_Y;
        }
        else if (qName.equals("width") &&
                 (state == STATE_REPORTGRAPH ||
                  state == STATE_REPORTTABLE)) {

            lastState.add(state);
            textDouble = null;
            state = STATE_WIDTH;
        }
        else if (qName.equals("height") &&
                 (state == STATE_REPORTGRAPH ||
                  state == STATE_REPORTTABLE)) {

            lastState.add(state);
            textDouble = null;
            state = STATE_HEIGHT;
        }
        else if (qName.equals("variable") &&
                 state == STATE_REPORTGRAPH) {

            // A graph <variable> holds <id> elements, and each one is added to the graph at its
            // end tag.
            state = STATE_REPORTGRAPH_VARIABLE;
        }
        else if (qName.equals("id") &&
                 state == STATE_REPORTGRAPH_VARIABLE) {

            textStr = null;
            state = STATE_REPORTGRAPH_VARIABLE_ID;
        }
        else if (qName.equals("reportTable") &&
                 state == STATE_PAGE) {

            // Entered from STATE_PAGE. The ReportTableControl appended here is what table children
            // reach through controls.lastElement().lastElement().
            state = STATE_REPORTTABLE;
            controls.lastElement().add(new ReportTableControl());
        }
        else if (qName.equals("variable") &&
                 state == STATE_REPORTTABLE) {

            state = STATE_REPORTTABLE_VARIABLE;
        }
        else if (qName.equals("id") &&
                 state == STATE_REPORTTABLE_VARIABLE) {

            textStr = null;
            state = STATE_REPORTTABLE_VARIABLE_ID;
        }
        else if (qName.equals("variable") &&
                 state == STATE_CONTROL) {

            // Each control variable starts with 2 decimals before any of its children are read.
            variable = new VariableControl();
            variable.setDecimals(2);
            state = STATE_CONTROL_VARIABLE;
        }
        else if (qName.equals("id") &&
                 state == STATE_CONTROL_VARIABLE) {

            textStr = null;
            state = STATE_CONTROL_VARIABLE_ID;
        }
        else if (qName.equals("value") &&
                 state == STATE_CONTROL_VARIABLE) {

            textDouble = null;
            state = STATE_CONTROL_VARIABLE_VALUE;
        }
        else if (state == STATE_REPORTSTATE              ||
                 state == STATE_REPORTSTATE_PAGE         ||
                 state == STATE_CONTROL                  ||
                 state == STATE_REPORTGRAPH              ||
                 state == STATE_REPORTGRAPH_VARIABLE     ||
                 state == STATE_REPORTTABLE              ||
                 state == STATE_REPORTTABLE_VARIABLE     ||
                 state == STATE_TEXT                     ||
                 state == STATE_VIRTUALDEVICES           ||
                 state == STATE_VIRTUALDEVICES_VIRTUALDEVICE ||
                 state == STATE_GOBACKVARIABLES          ||
                 state == STATE_GOBACKVARIABLES_GOBACKVARIABLE) {

            // Tags not matched above while inside one of these container states go to
            // baseStartElement instead of the parent's startElement. Every other tag, including
            // those under STATE_PAGE or STATE_CONTROL_VARIABLE, reaches the parent.
            baseStartElement(uri, localName, qName, attr, true);
        }
        else {

            super.startElement(uri, localName, qName, attr);
        }
    }

    //Najden kraj na znackja, zbere data
    //uri       URI
    //localName Lokalno ime
    //qName     Cel naslov
    //throws SAXException

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

        // Each branch mirrors a startElement branch: it stores what was collected and restores the
        // enclosing state. Anything unmatched goes to the parent's endElement.
        if      (qName.equals("reportState") &&
                 state == STATE_REPORTSTATE) {

            state = STATE_BASETAG;
        }
        else if (qName.equals("virtualDevices") &&
                 state == STATE_VIRTUALDEVICES) {

            state = STATE_BASETAG;
        }
        else if (qName.equals("virtualDevice") &&
                 state == STATE_VIRTUALDEVICES_VIRTUALDEVICE) {

            // The pair is stored only when the entry closes, after both id and name have been
            // read. A repeated id replaces the earlier name.
            this.virtualDevices.put(virtualId, virtualName);
            state = STATE_VIRTUALDEVICES;
        }
        else if (qName.equals("id") &&
                 state == STATE_VIRTUALDEVICES_VIRTUALDEVICE_ID) {

            state = STATE_VIRTUALDEVICES_VIRTUALDEVICE;
        }
        else if (qName.equals("name") &&
                 state == STATE_VIRTUALDEVICES_VIRTUALDEVICE_NAME) {

            state = STATE_VIRTUALDEVICES_VIRTUALDEVICE;
        }
        else if (qName.equals("goBackVariables") &&
                 state == STATE_GOBACKVARIABLES) {

            state = STATE_BASETAG;
        }
        else if (qName.equals("goBackVariable") &&
                 state == STATE_GOBACKVARIABLES_GOBACKVARIABLE) {

            // Stored in the same way as a virtual device, using the same two buffers.
            this.goBackVariables.put(virtualId, virtualName);
            state = STATE_GOBACKVARIABLES;
        }
        else if (qName.equals("id") &&
                 state == STATE_GOBACKVARIABLES_GOBACKVARIABLE_ID) {

            state = STATE_GOBACKVARIABLES_GOBACKVARIABLE;
        }
        else if (qName.equals("name") &&
                 state == STATE_GOBACKVARIABLES_GOBACKVARIABLE_NAME) {

            state = STATE_GOBACKVARIABLES_GOBACKVARIABLE;
        }
        else if (qName.equals("fromEngineId") &&
                 state == STATE_FROMENGINEID) {

            state = STATE_BASETAG;
        }
        else if (qName.equals("page") &&
                 state == STATE_REPORTSTATE) {

            state = STATE_REPORTSTATE_PAGE;
        }
        else if (qName.equals("page") &&
                 state == STATE_REPORTSTATE_PAGE) {

            // </page> inside a report page returns to reportState, so another page can follow.
            state = STATE_REPORTSTATE;
        }
        else if (qName.equals("control") &&
                 state == STATE_CONTROL) {

            // The finished control stays in stateControls; later controls are appended after it.
            state = STATE_REPORTSTATE_PAGE;
        }
        else if (qName.equals("text") &&
                 state == STATE_TEXT &&
                 lastState.size() > 0 &&
                 (lastState() == STATE_CONTROL ||
                  lastState() == STATE_CONTROL_VARIABLE)) {

            // The owner is read back from the pushed state before that entry is removed, so the
            // state is restored and the text goes either to the current control or to the variable
            // being built.
            state = lastState();

            if (state == STATE_CONTROL) {

                stateControls.lastElement().setText(textControl.getText());
            }
            else if (state == STATE_CONTROL_VARIABLE) {

                this.variable.setText(textControl.getText());
            }

            removeLastState();
        }
        else if (qName.equals("font") &&
                 state == STATE_FONT                    &&
                 lastState.size() > 0                   &&
                 lastState() == STATE_CONTROL) {

            // The font parsed into fontControl becomes the current control's font. The pushed
            // STATE_CONTROL is dropped and the state is set back directly.
            stateControls.lastElement().setFont(fontControl);
            removeLastState();
            state = STATE_CONTROL;
        }
        else if (qName.equals("font") &&
                 state == STATE_FONT &&
                 lastState.size() > 0 &&
                 (lastState() == STATE_REPORTGRAPH ||
                  lastState() == STATE_REPORTTABLE)) {

            // A font for a report graph or table needs a control already in the last page list.
            // With none there, parsing stops with a SAXException that names the URI and the tag.
            if (this.controls.lastElement().isEmpty())
                throw new SAXException(Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">");

            controls.lastElement().lastElement().setFont(fontControl);
            // Unlike the control branches, the state comes back from the pushed value, because the
            // font may belong to either a graph or a table.
            state = lastState();
            removeLastState();
        }
        else if (qName.equals("image") &&
                 state == STATE_IMAGE                &&
                 lastState.size() > 0                &&
                 lastState() == STATE_CONTROL) {

            stateControls.lastElement().setImage(imageControl);
            removeLastState();
            state = STATE_CONTROL;
        }
        else if (qName.equals("background") &&
                 state == STATE_BACKGROUND           &&
                 lastState.size() > 0                &&
                 lastState() == STATE_CONTROL) {

            stateControls.lastElement().setBackground(backgroundControl);
            removeLastState();
            state = STATE_CONTROL;
        }
        else if (qName.equals("id") &&
                 state == STATE_CONTROL_ID) {

            // id, date and conditionId store textStr as it stands, so an element with no text
            // stores the null set in startElement.
            stateControls.lastElement().setId(textStr);
            state = STATE_CONTROL;
        }
        else if (qName.equals("value") &&
                 state == STATE_CONTROL_VALUE) {

            // A SAXException from Circontrol.getDouble is not caught here, so it propagates out of
            // endElement and ends the parse. The variable value below handles this case
            // differently.
            stateControls.lastElement().setValue(Circontrol.getDouble(textDouble, qName));
            state = STATE_CONTROL;
        }
        else if (qName.equals("date") &&
                 state == STATE_CONTROL_DATE) {

            stateControls.lastElement().setDate(textStr);
            state = STATE_CONTROL;
        }
        else if (qName.equals("conditionId") &&
                 state == STATE_CONTROL_CONDITIONID) {

            stateControls.lastElement().setConditionId(textStr);
            state = STATE_CONTROL;
        }
        else if (qName.equals("graph") &&
                 state == STATE_GRAPH) {

            // The GraphXML built since <graph> is attached to the current control.
            state = STATE_CONTROL;
            stateControls.lastElement().setGraph(graph);
        }
        else if (qName.equals("table") &&
                 state == STATE_TABLE) {

            state = STATE_CONTROL;
            stateControls.lastElement().setTable(table);
        }
        else if (qName.equals("horizontalAlign") &&
                 state == STATE_HORIZONTAL_ALIGN &&
                 lastState.size() > 0 &&
                 lastState() == STATE_CONTROL) {

            stateControls.lastElement().setHorizontalAlign(textStr);
            removeLastState();
            state = STATE_CONTROL;
        }
        else if (qName.equals("verticalAlign") &&
                 state == STATE_VERTICAL_ALIGN &&
                 lastState.size() > 0 &&
                 lastState() == STATE_CONTROL) {

            stateControls.lastElement().setVerticalAlign(textStr);
            removeLastState();
            state = STATE_CONTROL;
        }
        else if (qName.equals("reportGraph") &&
                 state == STATE_REPORTGRAPH) {

            // </reportGraph> returns to the inherited STATE_PAGE, so more page children can
            // follow.
            state = STATE_PAGE;
        }
        else if (qName.equals("values") &&
                 state == STATE_REPORTGRAPH_VALUES) {

            ((ReportGraphControl)controls.lastElement().lastElement()).setValues(Circontrol.getInteger(textInteger, qName));
            state = STATE_REPORTGRAPH;
        }
        else if (qName.equals("period") &&
                 state == STATE_REPORTGRAPH_PERIOD) {

            ((ReportGraphControl)controls.lastElement().lastElement()).setPeriod(textStr);
            state = STATE_REPORTGRAPH;
        }
        else if (qName.equals("viewLegends") &&
                 state == STATE_REPORTGRAPH_VIEWLEGENDS) {

            ((ReportGraphControl)controls.lastElement().lastElement()).setViewLegends(Circontrol.getBoolean(textBoolean));
            // The boolean above is converted by Circontrol.getBoolean from the collected text
            // alone. The cast depends on <reportGraph> having appended a ReportGraphControl as the
            // last control.
            state = STATE_REPORTGRAPH;
        }
        else if (qName.equals("transparent") &&
                 state == STATE_REPORTGRAPH_TRANSPARENT) {

            ((ReportGraphControl)controls.lastElement().lastElement()).setTransparent(Circontrol.getBoolean(textBoolean));
            state = STATE_REPORTGRAPH;
        }
        else if (qName.equals("foregroundColor") &&
                 state == STATE_REPORTGRAPH_FOREGROUNDCOLOR) {

            ((ReportGraphControl)controls.lastElement().lastElement()).setForegroundColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_REPORTGRAPH;
        }
        else if (qName.equals("backgroundColor") &&
                 state == STATE_REPORTGRAPH_BACKGROUNDCOLOR) {

            ((ReportGraphControl)controls.lastElement().lastElement()).setBackgroundColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_REPORTGRAPH;
        }
        else if (qName.equals("variable") &&
                 state == STATE_REPORTGRAPH_VARIABLE) {

            state = STATE_REPORTGRAPH;
        }
        else if (qName.equals("id") &&
                 state == STATE_REPORTGRAPH_VARIABLE_ID) {

            ((ReportGraphControl)controls.lastElement().lastElement()).addVariable(textStr);
            // Returning to the variable state rather than to the graph lets one <variable> carry
            // several <id> elements, each added by its own call.
            state = STATE_REPORTGRAPH_VARIABLE;
        }
        else if (qName.equals("reportTable") &&
                 state == STATE_REPORTTABLE) {

            state = STATE_PAGE;
        }
        else if (qName.equals("variable") &&
                 state == STATE_REPORTTABLE_VARIABLE) {

            state = STATE_REPORTTABLE;
        }
        else if (qName.equals("id") &&
                 state == STATE_REPORTTABLE_VARIABLE_ID) {

            ((ReportTableControl)controls.lastElement().lastElement()).addVariable(textStr);
            // As for graphs, one table <variable> may hold several ids, and each is added at its
            // own </id>.
            state = STATE_REPORTTABLE_VARIABLE;
        }
        else if (qName.equals("id") &&
                 state == STATE_CONTROL_VARIABLE_ID) {

            // Only the variable under construction receives the id; the variable reaches the
            // control at </variable>.
            this.variable.setId(textStr);
            state = STATE_CONTROL_VARIABLE;
        }
        else if (qName.equals("value") &&
                 state == STATE_CONTROL_VARIABLE_VALUE) {

            try {
                // A value that Circontrol.getDouble rejects is kept as the raw collected text
                // instead of ending the parse.
                this.variable.setValue(Circontrol.getDouble(textDouble, qName));
            }
            catch (SAXException se) {
                this.variable.setValue(textDouble);
            }

            state = STATE_CONTROL_VARIABLE;
        }
        else if (qName.equals("variable") &&
                 state == STATE_CONTROL_VARIABLE) {

            // The finished variable is appended to the current control. The variable field keeps
            // pointing at it until the next <variable> replaces it.
            stateControls.lastElement().addVariable(this.variable);
            state = STATE_CONTROL;
        }
        else {

            super.endElement(uri, localName, qName);
        }
    }

    //Izvrsuvanje na tekstot
    //ch        Vnesen tekst
    //start     Pocetok
    //length    Dolzina
    //throws SAXException

    public void characters(char[] ch, int start, int length)
        throws SAXException {

        // SAX may deliver one element's text over several calls, so each branch appends to its
        // buffer and starts a new buffer when it is null. For example, the chunks "12" and ".5"
        // give "12.5" in textDouble.
        String s = new String(ch, start, length);

        // The current state alone chooses the buffer; text met in any state not listed is passed
        // to the parent's characters.
        switch (state) {

            case STATE_CONTROL_ID:
            case STATE_CONTROL_DATE:
            case STATE_CONTROL_CONDITIONID:
            case STATE_CONTROL_VARIABLE_ID:
            case STATE_REPORTGRAPH_PERIOD:
            case STATE_REPORTGRAPH_VARIABLE_ID:
            case STATE_REPORTTABLE_VARIABLE_ID: {

                textStr = (textStr == null) ? s: (textStr + s);
                break;
            }
            case STATE_CONTROL_VALUE:
            case STATE_CONTROL_VARIABLE_VALUE: {

                textDouble = (textDouble == null) ? s: (textDouble + s);
                break;
            }
            case STATE_REPORTGRAPH_VALUES: {

                textInteger = (textInteger == null) ? s: (textInteger + s);
                break;
            }
            case STATE_REPORTGRAPH_VIEWLEGENDS:
            case STATE_REPORTGRAPH_TRANSPARENT: {

                textBoolean = (textBoolean == null) ? s: (textBoolean + s);
                break;
            }
            case STATE_REPORTGRAPH_FOREGROUNDCOLOR:
            case STATE_REPORTGRAPH_BACKGROUNDCOLOR: {

                textHexa = (textHexa == null) ? s: (textHexa + s);
                break;
            }
            case STATE_VIRTUALDEVICES_VIRTUALDEVICE_ID:
            case STATE_GOBACKVARIABLES_GOBACKVARIABLE_ID: {

                // Both sections share this buffer, which startElement clears at each <id>.
                this.virtualId = (this.virtualId == null) ? s: (this.virtualId + s);
                break;
            }
            case STATE_VIRTUALDEVICES_VIRTUALDEVICE_NAME:
            case STATE_GOBACKVARIABLES_GOBACKVARIABLE_NAME: {

                this.virtualName = (this.virtualName == null) ? s: (this.virtualName + s);

                break;
            }
            case STATE_FROMENGINEID: {

                // The text is joined in the same way, so a split engine id is rebuilt whole.
                this.fromEngineId = (this.fromEngineId == null) ? s: (this.fromEngineId + s);

                break;
            }
            default: {

                super.characters(ch, start, length);
            }
        }
    }
}
