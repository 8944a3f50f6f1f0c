/*
 * Reads an XML screen layout with SAX and turns it into a tree of Control objects, plus a list of
 * confirmation messages and a list of dependencies. startElement picks the integer state from the
 * element name and the current state. For each element that stands for a control, it also pushes a
 * new Tree node onto the controls stack. characters appends text to the buffer that the current
 * state selects. endElement either turns that buffer into a property of the control on top of the
 * stack, or pops the finished control and hands it to the one below. After a pop, getState
 * recomputes the state from the type of the new top control; font, text, tooltip, image and
 * background instead restore a parent state saved on the inherited lastState stack. Elements no
 * branch accepts go to the inherited handlers, so one instance must receive a whole document's
 * events in order before its getters are read.
 */
package Requests;

import Base.Circontrol;
import Base.Language;
import Base.Tree;

import Controls.AnnotationControl;
import Controls.BackgroundControl;
import Controls.BarControl;
import Controls.BorderControl;
import Controls.BoxControl;
import Controls.CheckControl;
import Controls.ComboControl;
import Controls.ConditionControl;
import Controls.ConditionalValueControl;
import Controls.Control;
import Controls.DateSelectionControl;
import Controls.DependencyControl;
import Controls.DigitalValueControl;
import Controls.DynamicImageControl;
import Controls.EditControl;
import Controls.FasorControl;
import Controls.FilterDialogControl;
import Controls.FireSensorControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.GapControl;
import Controls.HorizontalControl;
import Controls.ImageControl;
import Controls.LabelControl;
import Controls.MultiCheckControl;
import Controls.NumericValueControl;
import Controls.OptionControl;
import Controls.ParameterControl;
import Controls.ParkingDXVMSControl;
import Controls.ParkingDisplayControl;
import Controls.ParkingMultiDisplayControl;
import Controls.ParkingSensorControl;
import Controls.RadioControl;
import Controls.RequestMsgControl;
import Controls.ResetMaxMinControl;
import Controls.ScadaGraphControl;
import Controls.SetupDialogControl;
import Controls.SheetControl;
import Controls.ShowDeviceControl;
import Controls.ShowDeviceEventsControl;
import Controls.ShowGraphControl;
import Controls.ShowTableControl;
import Controls.StateControl;
import Controls.StaticImageControl;
import Controls.StatusControl;
import Controls.TabControl;
import Controls.TextControl;
import Controls.TooltipControl;
import Controls.ValueControl;
import Controls.VariableControl;
import Controls.VerticalControl;
import Controls.ZoneControl;

import Graphs.GraphXML;

import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Much of the parsing rests on inherited members: the current state, the lastState stack of saved
 * parent states, and the text buffers textStr, textBoolean, textInteger, textHexa and textDouble.
 * It also uses the holders imageControl, fontControl, textControl, tooltipControl,
 * backgroundControl and graph, and the lists images, unknownImages and unknownLeaf. The states
 * this class defines lie between 24000 and 29999. endElement relies on that range to decide
 * whether a closing <text> or <background> is its own: only when the saved parent state lies
 * inside it.
 */
public class VarsLayoutSAX extends GraphLayoutSAX {

    /**
     * baseTag is the element name that starts and ends a layout and is fixed by the constructor.
     * id, device and type collect, in characters, the text of those children of the base tag.
     * textId buffers identifier text of deeper elements. Each is set to null when its element
     * opens. So with two <id> elements under the base tag only the second text survives, and an
     * absent element leaves its getter returning null.
     */
    private String baseTag = null, id = null, device = null, type = null, textId = null;
    /**
     * Starts as true and changes only when a <checkIds> child of the base tag closes. Its text is
     * gathered in the shared textBoolean buffer and converted there by Circontrol.getBoolean.
     */
    private boolean checkIds = true;
    /**
     * Buffer for the text of <size>, kept in its own field rather than in textInteger. It is reset
     * to null when <size> opens and parsed by Circontrol.getInteger, with the element name, when
     * <size> closes.
     */
    private String textSize = null;

    /**
     * Parsing state of the base tag
     */
    private final int STATE_BASETAG = 24000, STATE_ID = 24001, STATE_DEVICE = 24002, STATE_HORIZONTAL = 24003;
    /**
     * States are compared only with ==. Every code must stay unique, including against the values
     * this class also sets directly: STATE_NONE, STATE_UNKNOWN_LEAF, STATE_GRAPH, STATE_TEXT,
     * STATE_FONT, STATE_IMAGE, STATE_BACKGROUND and STATE_TOOLTIP (0, 1, 300, 10000, 10100, 10200,
     * 10300 and 10500). Each element family has its own block of 100.
     */
    private final int STATE_VERTICAL = 24004, STATE_TYPE = 24005, STATE_GAP = 24006, STATE_TAB = 24007;
    /**
     * STATE_SIZE is one leaf state shared by every control that accepts <size>. It does not record
     * which control opened it, so the close applies the number to whatever control is on top of
     * the stack. STATE_CHECKIDS is the leaf for <checkIds> directly under the base tag.
     */
    private final int STATE_SIZE = 24008, STATE_CHECKIDS = 24009;

    /**
     * Parsing state of <label>
     */
    private final int STATE_LABEL = 25000;

    /**
     * Parsing state of <sheet>
     */
    private final int STATE_SHEET = 25100;

    /**
     * Parsing state of <resetMaxMin>
     */
    private final int STATE_RESET_MAXMIN = 25200, STATE_RESET_MAXMIN_DEVICE = 25201;

    /**
     * Parsing state of <box>
     */
    private final int STATE_BOX = 25300, STATE_BOX_HIDE = 25301;

    /**
     * Parsing state of <status>
     */
    private final int STATE_STATUS = 25400, STATE_STATUS_STATE = 25401;
    /**
     * Leaf states for the two colour children of a <state> inside <status>. Their text is
     * hexadecimal and goes through Circontrol.getColor with radix 16 before it is set on the
     * StateControl on top of the stack.
     */
    private final int STATE_STATUS_STATE_BACKGROUNDCOLOR = 25402, STATE_STATUS_STATE_TEXTCOLOR = 25403;
    /**
     * Leaf for the integer <value> of a <state>. Like the colour leaves, its close returns
     * straight to STATE_STATUS_STATE instead of going through getState.
     */
    private final int STATE_STATUS_STATE_VALUE = 25404;

    /**
     * Parsing state of <value>
     */
    private final int STATE_VALUE = 25500;
    /**
     * Leaves of <value>: <type> and <pattern> stay text, and <base> is parsed as an integer. All
     * three are stored through a ValueControl cast before the state goes back to STATE_VALUE.
     */
    private final int STATE_VALUE_TYPE = 25501, STATE_VALUE_PATTERN = 25502, STATE_VALUE_BASE = 25503;

    /**
     * Parsing state of <digitalValue>
     */
    private final int STATE_DIGITAL_VALUE = 25600;
    /**
     * Leaf for <type> inside <digitalValue>. Its close uses the same ValueControl setControlType
     * call as <value>, then returns to STATE_DIGITAL_VALUE.
     */
    private final int STATE_DIGITAL_VALUE_TYPE = 25601;

    /**
     * Parsing state of <check>
     */
    private final int STATE_CHECK = 25800;
    /**
     * Leaves of <check>: <id> is gathered in textId and the two alignments in textStr. Each is
     * copied to the CheckControl on top of the stack when it closes.
     */
    private final int STATE_CHECK_ID = 25801, STATE_CHECK_HORIZONTAL_ALIGN = 25802, STATE_CHECK_VERTICAL_ALIGN = 25803;
    /**
     * Leaf for <state> inside <check>, kept as text. The same element name inside <status> instead
     * opens a StateControl; the current state decides which meaning applies.
     */
    private final int STATE_CHECK_STATE = 25804;

    /**
     * Parsing state of <multiCheck>
     */
    private final int STATE_MULTICHECK = 25900;
    /**
     * STATE_MULTICHECK_CHECK is the leaf for a <check> inside <multiCheck>, stored with addCheck
     * so several entries accumulate. The checked and unchecked states push no control. They only
     * make an <image> inside them reach setCheckedImage or setUncheckedImage when it closes.
     */
    private final int STATE_MULTICHECK_CHECK = 25901, STATE_MULTICHECK_CHECKED = 25902, STATE_MULTICHECK_UNCHECKED = 25903;

    /**
     * Parsing state of <bar>
     */
    private final int STATE_BAR = 26100;
    /**
     * Leaves of <bar>. <margin> and <height> are buffered as plain text and converted with
     * Circontrol.getDouble only on close, so a fractional value such as 2.5 is accepted.
     */
    private final int STATE_BAR_ORIENTATION = 26101, STATE_BAR_MARGIN = 26102, STATE_BAR_HEIGHT = 26103;
    /**
     * <width> is read like <margin>, <type> stays text, and <levelVariable> is gathered in textId
     * and stored unchanged with setLevelVariable.
     */
    private final int STATE_BAR_WIDTH = 26104, STATE_BAR_TYPE = 26105, STATE_BAR_LEVELVARIABLE = 26106;

    /**
     * Parsing state of <valueCondition>
     */
    private final int STATE_VALUECONDITION = 26200;

    /**
     * Parsing state of <forceValues>
     */
    private final int STATE_FORCEVALUES = 26300;
    /**
     * Leaves of <forceValues>: <button> is a boolean, <type> is text, and the frame sizes are
     * integers. Each leaf returns to STATE_FORCEVALUES on close.
     */
    private final int STATE_FORCEVALUES_BUTTON = 26301, STATE_FORCEVALUES_TYPE = 26302, STATE_FORCEVALUES_FRAMEWIDTH = 26303;
    /**
     * Frame height leaf of <forceValues>, read into textInteger like the frame width.
     */
    private final int STATE_FORCEVALUES_FRAMEHEIGHT = 26304;

    /**
     * Parsing state of <annotation>
     */
    private final int STATE_ANNOTATION = 26500;
    /**
     * Leaves of <annotation>. Its <align> text is applied to both the horizontal and the vertical
     * alignment, because there is no separate element per axis.
     */
    private final int STATE_ANNOTATION_VALUE = 26501, STATE_ANNOTATION_POSITION = 26502, STATE_ANNOTATION_ALIGN = 26503;

    /**
     * Parsing state of <condition>
     */
    private final int STATE_CONDITION = 26600;
    /**
     * Leaves of <condition>. Each close calls addBegin or addEnd rather than a plain setter, so a
     * condition with two <begin> elements keeps both values.
     */
    private final int STATE_CONDITION_BEGIN = 26601, STATE_CONDITION_END = 26602;

    /**
     * Parsing state of <staticImage>
     */
    private final int STATE_STATICIMAGE = 26700;
    /**
     * Flag leaf of <staticImage>. Its boolean text is stored with setMaintainAspectRatio, and
     * parsing returns to STATE_STATICIMAGE.
     */
    protected final int STATE_STATICIMAGE_MAINTAINASPECTRATIO = 26701;
    /**
     * Flag leaf for <maintainRealSize> of a static image, handled like the aspect-ratio flag.
     */
    protected final int STATE_STATICIMAGE_MAINTAINREALSIZE = 26702;

    /**
     * Parsing state of <requestMsg>
     */
    private final int STATE_REQUESTMSG = 26800;

    /**
     * Parsing state of <zone>
     */
    private final int STATE_ZONE = 26900;
    /**
     * Zone colour leaves, each parsed as hexadecimal with radix 16 and set on the ZoneControl on
     * top of the stack.
     */
    private final int STATE_ZONE_BARCOLOR = 26901, STATE_ZONE_BACKCOLOR = 26902, STATE_ZONE_TEXTCOLOR = 26903;
    /**
     * Zone limits, parsed as doubles. The whole zone reaches its bar or value through addZone when
     * </zone> closes.
     */
    private final int STATE_ZONE_BEGIN = 26904, STATE_ZONE_END = 26905;

    /**
     * Parsing state of <variable>
     */
    private final int STATE_VARIABLE = 27000;
    /**
     * Leaves of <variable>: <id> goes to textId, <type> to textStr, and <factor> is an integer.
     */
    private final int STATE_VARIABLE_ID = 27001, STATE_VARIABLE_TYPE = 27002, STATE_VARIABLE_FACTOR = 27003;
    /**
     * <decimals> is an integer. <position> is text set through the general Control setter, and
     * <align> is text set through a VariableControl cast.
     */
    private final int STATE_VARIABLE_DECIMALS = 27004, STATE_VARIABLE_POSITION = 27005, STATE_VARIABLE_ALIGN = 27006;
    /**
     * Alignment leaves set through the general Control setters. <value> is read as a double when
     * possible, otherwise kept as text.
     */
    private final int STATE_VARIABLE_HORIZONTALALIGN = 27007, STATE_VARIABLE_VERTICALALIGN = 27008, STATE_VARIABLE_VALUE = 27009;
    /**
     * Boolean leaf stored with setIsSelectionable on the VariableControl.
     */
    private final int STATE_VARIABLE_ISSELECTIONABLE = 27010;

    /**
     * Parsing state of <setupDialog>
     */
    private final int STATE_SETUPDIALOG = 27100;
    /**
     * Leaves of <setupDialog>. The id is set through the general Control.setId, and the frame
     * sizes through SetupDialogControl setters as integers.
     */
    private final int STATE_SETUPDIALOG_ID = 27101, STATE_SETUPDIALOG_FRAMEWIDTH = 27102, STATE_SETUPDIALOG_FRAMEHEIGHT = 27103;

    /**
     * Parsing state of <parameter>
     */
    private final int STATE_PARAMETER = 27200;
    private final int STATE_PARAMETER_ID = 27201, STATE_PARAMETER_VALUE = 27202;

    /**
     * Parsing state of <comboBox>
     */
    private final int STATE_COMBOBOX = 27300;
    /**
     * Leaf for the <id> of a <comboBox>, set through the general Control.setId.
     */
    private final int STATE_COMBOBOX_ID = 27301;

    /**
     * Parsing state of <option>
     */
    private final int STATE_OPTION = 27400;
    /**
     * Leaves of <option>. Its <value> becomes the option's id. Its <enabled> needs its own state
     * because the general <enabled> branch does not accept STATE_OPTION.
     */
    private final int STATE_OPTION_VALUE = 27401, STATE_OPTION_SELECTED = 27402, STATE_OPTION_ENABLED = 27403;

    /**
     * Parsing state of <dependency>
     */
    private final int STATE_DEPENDENCY = 27500;
    /**
     * Group states for <from> and <to> inside <dependency>. They push no control, so both sides
     * write into the single DependencyControl on top of the stack.
     */
    private final int STATE_DEPENDENCY_FROM = 27501, STATE_DEPENDENCY_TO = 27502;
    /**
     * Leaves of <from>: the id in textId, enabled as a boolean, and value as plain text. Each
     * returns to STATE_DEPENDENCY_FROM.
     */
    private final int STATE_DEPENDENCY_FROM_ID = 27503, STATE_DEPENDENCY_FROM_ENABLED = 27504, STATE_DEPENDENCY_FROM_VALUE = 27505;
    /**
     * The same three leaves for <to>, each returning to STATE_DEPENDENCY_TO.
     */
    private final int STATE_DEPENDENCY_TO_ID = 27506, STATE_DEPENDENCY_TO_ENABLED = 27507, STATE_DEPENDENCY_TO_VALUE = 27508;

    /**
     * Parsing state of <enabled>
     */
    private final int STATE_ENABLED = 27700;

    /**
     * Parsing state of <border>
     */
    private final int STATE_BORDER = 27800;
    /**
     * Leaves of <border>: integer width, hexadecimal colour and boolean rounding, each returning
     * to STATE_BORDER.
     */
    private final int STATE_BORDER_WIDTH = 27801, STATE_BORDER_COLOR = 27802, STATE_BORDER_ROUNDED = 27803;

    /**
     * Parsing state of <fasorGraph>
     */
    private final int STATE_FASORGRAPH = 27900;
    /**
     * <scale> pushes a FasorControl.Scale whose type and id are text. Its limit leaf is listed
     * next and is read as a double.
     */
    private final int STATE_FASORGRAPH_SCALE = 27901, STATE_FASORGRAPH_SCALE_TYPE = 27902, STATE_FASORGRAPH_SCALE_ID = 27903;
    /**
     * Alignment leaves of the fasor graph itself are text set through the general Control setters.
     */
    private final int STATE_FASORGRAPH_SCALE_LIMIT = 27904, STATE_FASORGRAPH_HORIZONTALALIGN = 27905, STATE_FASORGRAPH_VERTICALALIGN = 27906;
    /**
     * Axis flags are booleans stored with setHasXAxis and setHasYAxis on the FasorControl.
     */
    private final int STATE_FASORGRAPH_HASXAXIS = 27907, STATE_FASORGRAPH_HASYAXIS = 27908;
    /**
     * <circle> pushes a FasorControl.Circle with an integer width, a hexadecimal colour and a
     * double limit.
     */
    private final int STATE_FASORGRAPH_CIRCLE = 27909, STATE_FASORGRAPH_CIRCLE_WIDTH = 27910, STATE_FASORGRAPH_CIRCLE_COLOR = 27911;
    /**
     * Each quadrant legend pushes its own inner-class control, so it can carry <text> and <font>.
     */
    private final int STATE_FASORGRAPH_CIRCLE_LIMIT = 27912, STATE_FASORGRAPH_LEGENDQ1 = 27913, STATE_FASORGRAPH_LEGENDQ2 = 27914;
    private final int STATE_FASORGRAPH_LEGENDQ3 = 27915, STATE_FASORGRAPH_LEGENDQ4 = 27916;
    /**
     * <fixedFasor> pushes a FasorControl.FixedFasor with an integer width.
     */
    private final int STATE_FASORGRAPH_FIXEDFASOR = 27917, STATE_FASORGRAPH_FIXEDFASOR_WIDTH = 27918;
    private final int STATE_FASORGRAPH_FIXEDFASOR_COLOR = 27919, STATE_FASORGRAPH_FIXEDFASOR_HASARROW = 27920;
    /**
     * A fixed fasor's module and degrees are numbers read with getDouble, unlike those of a plain
     * <fasor>.
     */
    private final int STATE_FASORGRAPH_FIXEDFASOR_MODULE = 27921, STATE_FASORGRAPH_FIXEDFASOR_DEGREES = 27922;
    /**
     * <fasor> pushes a FasorControl.Fasor whose scaleId is text.
     */
    private final int STATE_FASORGRAPH_FASOR = 27923, STATE_FASORGRAPH_FASOR_SCALEID = 27924;
    private final int STATE_FASORGRAPH_FASOR_WIDTH = 27925, STATE_FASORGRAPH_FASOR_COLOR = 27926, STATE_FASORGRAPH_FASOR_HASARROW = 27927;
    /**
     * A plain fasor's module and degrees are kept as identifier text in textId rather than parsed.
     */
    private final int STATE_FASORGRAPH_FASOR_MODULE = 27928, STATE_FASORGRAPH_FASOR_DEGREES = 27929;

    /**
     * Parsing state of <showGraph>
     */
    private final int STATE_SHOWGRAPH = 28000;
    /**
     * Leaves of <showGraph>: <button> is a boolean. <period> and <groupBy> are stored as raw text
     * without conversion.
     */
    private final int STATE_SHOWGRAPH_BUTTON = 28001, STATE_SHOWGRAPH_PERIOD = 28002, STATE_SHOWGRAPH_GROUPBY = 28003;
    /**
     * <begin> and <end> of <showGraph> are likewise stored as raw text.
     */
    private final int STATE_SHOWGRAPH_BEGIN = 28004, STATE_SHOWGRAPH_END = 28005;

    /**
     * Parsing state of <showTable>
     */
    private final int STATE_SHOWTABLE = 28100;
    /**
     * Leaves of <showTable>, with the same types as those of <showGraph>.
     */
    private final int STATE_SHOWTABLE_BUTTON = 28101, STATE_SHOWTABLE_PERIOD = 28102, STATE_SHOWTABLE_GROUPBY = 28103;
    private final int STATE_SHOWTABLE_BEGIN = 28104, STATE_SHOWTABLE_END = 28105;

    /**
     * Parsing state of <showDeviceEvents>
     */
    private final int STATE_SHOWDEVICEEVENTS = 28200;
    /**
     * Leaves of <showDeviceEvents>. <device> is stored with addDevice, so repeated elements list
     * several devices.
     */
    private final int STATE_SHOWDEVICEEVENTS_BUTTON = 28201, STATE_SHOWDEVICEEVENTS_DEVICE = 28202, STATE_SHOWDEVICEEVENTS_GROUPBY = 28203;
    /**
     * Begin and end of <showDeviceEvents> are raw text.
     */
    private final int STATE_SHOWDEVICEEVENTS_BEGIN = 28204, STATE_SHOWDEVICEEVENTS_END = 28205;

    /**
     * Parsing state of <parkingSensor>
     */
    protected final int STATE_PARKINGSENSOR = 28300;
    /**
     * Leaf for <sensorName> of <parkingSensor>, stored with setSensorName.
     */
    protected final int STATE_PARKINGSENSOR_SENSORNAME = 28301;
    protected final int STATE_PARKINGSENSOR_MAINTAINASPECTRATIO = 28302;
    /**
     * State for the <busyTime> element. Its integer goes to setTiempoOcupacion.
     */
    protected final int STATE_PARKINGSENSOR_TIEMPOOCUPACION = 28303;
    protected final int STATE_PARKINGSENSOR_HORIZONTALALIGN = 28304;
    protected final int STATE_PARKINGSENSOR_VERTICALALIGN = 28305;
    /**
     * Leaf for the sensor's <type>, stored with setSensorType.
     */
    protected final int STATE_PARKINGSENSOR_TYPE = 28306;

    /**
     * Parsing state of <parkingDisplay>
     */
    protected final int STATE_PARKINGDISPLAY=28400;
    /**
     * Leaf for the <displayName> of <parkingDisplay>, kept as text.
     */
    protected final int STATE_PARKINGDISPLAY_DISPLAYNAME = 28401;
    protected final int STATE_PARKINGDISPLAY_MAINTAINASPECTRATIO = 28402;
    /**
     * <digits> of a parking display is an integer.
     */
    protected final int STATE_PARKINGDISPLAY_DIGITS = 28403;
    protected final int STATE_PARKINGDISPLAY_ARROWTYPE = 28404;
    /**
     * Colour leaf in hexadecimal, radix 16.
     */
    protected final int STATE_PARKINGDISPLAY_DIGITCOLOR = 28405;
    /**
     * Boolean leaf stored with setDisplayAnimation.
     */
    protected final int STATE_PARKINGDISPLAY_DISPLAYANIMATION = 28406;

    /**
     * Parsing state of <dynamicImage>
     */
    private final int STATE_DYNAMICIMAGE = 28500;
    /**
     * Flag leaf of <dynamicImage>, returning to STATE_DYNAMICIMAGE.
     */
    protected final int STATE_DYNAMICIMAGE_MAINTAINASPECTRATIO = 28501;
    protected final int STATE_DYNAMICIMAGE_MAINTAINREALSIZE = 28502;
    /**
     * Alignment leaves of <dynamicImage>, kept as text.
     */
    private final int STATE_DYNAMICIMAGE_HORIZONTALALIGN = 28503,STATE_DYNAMICIMAGE_VERTICALALIGN = 28504;

    /**
     * Parsing state of <edit>
     */
    private final int STATE_EDITBOX = 28600;
    private final int STATE_EDITBOX_ID = 28601, STATE_EDITBOX_TYPE = 28602, STATE_EDITBOX_READONLY = 28603;
    /**
     * <password> is a boolean, while <limitText> and <decimals> are integers.
     */
    private final int STATE_EDITBOX_PASSWORD = 28604, STATE_EDITBOX_LIMIT_TEXT = 28605, STATE_EDITBOX_DECIMALS = 28606;
    /**
     * <maxValue> and <minValue> are doubles, and <minLength> is an integer.
     */
    private final int STATE_EDITBOX_MAX_VALUE = 28607, STATE_EDITBOX_MIN_VALUE=28608, STATE_EDITBOX_MINLENGTH=28609;

    /**
     * Parsing state of <parkingMultiDisplay>
     */
    protected final int STATE_PARKINGMULTIDISPLAY=28700;
    /**
     * Leaf for the <displayName> of <parkingMultiDisplay>.
     */
    protected final int STATE_PARKINGMULTIDISPLAY_DISPLAYNAME = 28701;
    protected final int STATE_PARKINGMULTIDISPLAY_MAINTAINASPECTRATIO = 28702;
    /**
     * Integer leaf for the number of digits.
     */
    protected final int STATE_PARKINGMULTIDISPLAY_DIGITS = 28703;
    protected final int STATE_PARKINGMULTIDISPLAY_DIGITCOLOR = 28704;
    /**
     * Hexadecimal colour leaf, like <digitColor>.
     */
    protected final int STATE_PARKINGMULTIDISPLAY_MATRIXCOLOR = 28705;
    /**
     * Integer leaf stored with setCounter.
     */
    protected final int STATE_PARKINGMULTIDISPLAY_COUNTER = 28706;
    
    /**
     * Parsing state of <parkingDXVMS>
     */
    protected final int STATE_PARKINGDXVMS=28800;
    /**
     * Leaf for the <displayName> of <parkingDXVMS>, kept as text.
     */
    protected final int STATE_PARKINGDXVMS_DISPLAYNAME = 28801;
    protected final int STATE_PARKINGDXVMS_MAINTAINASPECTRATIO = 28802;

    /**
     * Parsing state of <filterDialog>
     */
    private final int STATE_FILTERDIALOG = 28900;
    /**
     * Leaves of <filterDialog>, read like those of <setupDialog>.
     */
    private final int STATE_FILTERDIALOG_ID = 28901, STATE_FILTERDIALOG_FRAMEWIDTH = 28902, STATE_FILTERDIALOG_FRAMEHEIGHT = 28903;

    /**
     * Parsing state of <radioButton>
     */
    private final int STATE_RADIOBUTTON = 29000;
    /**
     * Leaf for <id> of a <radioButton>. On close the id becomes a VariableControl added to the
     * radio button.
     */
    private final int STATE_RADIOBUTTON_ID = 29001;

    /**
     * Parsing state of <fireSensor>
     */
    protected final int STATE_FIRESENSOR = 29100;
    /**
     * Leaf for <sensorName> of <fireSensor>, stored with setFireSensorName.
     */
    protected final int STATE_FIRESENSOR_SENSORNAME = 29101;
    protected final int STATE_FIRESENSOR_MAINTAINASPECTRATIO = 29102;
    protected final int STATE_FIRESENSOR_HORIZONTALALIGN = 29103;
    protected final int STATE_FIRESENSOR_VERTICALALIGN = 29104;
    /**
     * The sensor's <type> also names the fallback picture looked up when the sensor closes without
     * an icon.
     */
    protected final int STATE_FIRESENSOR_TYPE = 29105;

    /**
     * Parsing state of <showDevice>
     */
    protected final int STATE_SHOWDEVICE =29200;
    /**
     * Leaf for the boolean <button> of <showDevice>.
     */
    protected final int STATE_SHOWDEVICE_BUTTON = 29201;
    protected final int STATE_SHOWDEVICE_DEVICE = 29202;
    /**
     * Text leaf stored with setType.
     */
    protected final int STATE_SHOWDEVICE_TYPE = 29203;
    protected final int STATE_SHOWDEVICE_MAINTAINASPECTRATIO = 29204;
    protected final int STATE_SHOWDEVICE_MAINTAINREALSIZE= 29205;
    /**
     * Identifier leaf, set through the general Control.setId.
     */
    protected final int STATE_SHOWDEVICE_ID= 29206;

    /**
     * Parsing state of <dateSelectionControl>
     */
    private final int STATE_DATEBOX = 29300;
    /**
     * Leaf for <id> of <dateSelectionControl>.
     */
    private final int STATE_DATEBOX_ID = 29301;
    /**
     * The has* leaves are booleans; <date> is text.
     */
    private final int STATE_DATEBOX_HASDATE=29302, STATE_DATEBOX_HASTIME=29303, STATE_DATEBOX_HASSECONDS=29304, STATE_DATEBOX_HASMINUTES=29305, STATE_DATEBOX_DATE=29306;
    /**
     * Range bounds of the date control, kept as text.
     */
    private final int STATE_DATEBOX_FROMDATE=29307, STATE_DATEBOX_TODATE=29308;

    /**
     * Leaves for <behavior>, <direction>, <scrollamount> and <scrolldelay>. The first two are text
     * and the last two integers. These leaves save no parent state, so their close returns through
     * getState.
     */
    private final int STATE_TEXT_BEHAVIOR=29400, STATE_TEXT_DIRECTION=29401, STATE_TEXT_SCROLLAMOUNT=29402, STATE_TEXT_SCROLLDELAY=29403;

    /**
     * Parsing state of <scadaGraph>
     */
    private final int STATE_SCADAGRAPH = 29500;
    /**
     * Leaves of <scadaGraph>: <values> is an integer, and <viewLegends> and <transparent> are
     * booleans.
     */
    protected final int STATE_SCADAGRAPH_VALUES = 29501, STATE_SCADAGRAPH_VIEWLEGENDS = 29502, STATE_SCADAGRAPH_TRANSPARENT = 29503;
    /**
     * Colour leaves in hexadecimal, radix 16.
     */
    protected final int STATE_SCADAGRAPH_FOREGROUNDCOLOR = 29504, STATE_SCADAGRAPH_BACKGROUNDCOLOR = 29505;
    /**
     * STATE_SCADAGRAPH_VARIABLE only groups <id> children, each stored with addVariable.
     * <windowType> is text.
     */
    protected final int STATE_SCADAGRAPH_VARIABLE = 29506, STATE_SCADAGRAPH_VARIABLE_ID = 29507, STATE_SCADAGRAPH_WINDOWTYPE = 29508;

    /**
     * Upper end of the range tested at </text> and </background>. Together with STATE_BASETAG at
     * 24000 it marks the states defined here, so new states must stay inside 24000..29999.
     */
    protected final int STATE_LAST_VARSLAYOUT_TAG = 29999;

    /**
     * Filled at </requestMsg> when the control below is not a ForceValuesControl. It receives one
     * entry per message, in document order.
     */
    protected ArrayList<String> confirmationMessages = new ArrayList<String>();
    /**
     * Filled at </dependency>. Dependency controls are popped into this list and never become tree
     * branches.
     */
    protected ArrayList<DependencyControl> dependencies = new ArrayList<DependencyControl>();
    /**
     * Root of the control tree, created without a Control. Each control closed directly under the
     * base tag is added to it as a branch.
     */
    protected Tree<Control> controlsTree = new Tree<Control>();
    /**
     * Stack of open controls, with the root at index 0. The top is the control being read, and the
     * entry below is its parent. That is why most closes demand at least two entries before they
     * pop.
     */
    protected Vector<Tree<Control>> controls = new Vector<Tree<Control>>();

    /**
     * The root goes on the stack at construction, so the stack starts non-empty. For example, with
     * baseTag "layout", the first <layout> seen while the state is STATE_NONE starts parsing.
     */
    public VarsLayoutSAX(String baseTag) {
        this.baseTag = baseTag;
        controls.add(controlsTree);
    }

    /**
     * Returns the first branch added to the root, which is the first control closed directly under
     * the base tag, for example an outer <vertical>. Controls closed later at that level are also
     * root branches but are not returned here.
     */
    public Tree<Control> getControlsTree() {
        return controlsTree.getBranch(0);
    }

    /**
     * Text of the <device> child of the base tag, joined from all characters calls, or null when
     * that element was absent.
     */
    public String getDeviceName() {
        return device;
    }

    /**
     * Text of the base tag's own <id>. An <id> inside any control is routed to another state and
     * never changes it.
     */
    public String getId() {
        return id;
    }
    
    /**
     * True unless a <checkIds> child of the base tag held text that Circontrol.getBoolean turned
     * into false.
     */
    public boolean getCheckIds() {
    	return checkIds;
    }

    /**
     * Text of the base tag's <type>. <type> elements inside controls go to their own leaf states
     * and do not touch it.
     */
    public String getType() {
        return type;
    }

    /**
     * Returns the list itself, not a copy, so a caller sees any message added by later parsing
     * with the same instance.
     */
    public ArrayList<String> getConfirmationMessages() {
        return confirmationMessages;
    }

    /**
     * Also returns the list itself, so it grows if the instance keeps parsing.
     */
    public ArrayList<DependencyControl> getDependencies() {
        return dependencies;
    }

    /**
     * Derives the state from the class of the control on top of the stack, so a close can return
     * to the right parent state without a saved copy. The tests run in order and the first match
     * wins. If one listed class extends another, the one tested first decides.
     */
    private int getState() {
        // Returned for a control class this method does not list. -1 equals no state code, so the
        // next element opened under such a control would fall to super.startElement.
        final int CONTROL_ERROR=-1;       
        // Only the top entry matters: the state always describes the innermost open control.
        Control control = controls.get(controls.size() - 1).getValue();
        // The root, created without a Control, is the expected null case. It means the parser is
        // directly inside the base tag.
        if (control == null) return STATE_BASETAG;
        if (control instanceof HorizontalControl) return STATE_HORIZONTAL;
        if (control instanceof VerticalControl) return STATE_VERTICAL;
        if (control instanceof TabControl) return STATE_TAB;
        if (control instanceof GapControl) return STATE_GAP;
        if (control instanceof SheetControl) return STATE_SHEET;
        if (control instanceof BoxControl) return STATE_BOX;
        if (control instanceof BorderControl) return STATE_BORDER;
        // DynamicImageControl, FireSensorControl and StaticImageControl are tested in this order.
        // Keep the order if any of them inherits from another.
        if (control instanceof DynamicImageControl) return STATE_DYNAMICIMAGE;
        if (control instanceof FireSensorControl) return STATE_FIRESENSOR;
        if (control instanceof StaticImageControl) return STATE_STATICIMAGE;
        if (control instanceof AnnotationControl) return STATE_ANNOTATION;
        if (control instanceof ConditionControl) return STATE_CONDITION;
        if (control instanceof LabelControl) return STATE_LABEL;
        if (control instanceof VariableControl) return STATE_VARIABLE;
        if (control instanceof NumericValueControl) return STATE_VALUE;
        if (control instanceof DigitalValueControl) return STATE_DIGITAL_VALUE;
        if (control instanceof ResetMaxMinControl) return STATE_RESET_MAXMIN;
        if (control instanceof StatusControl) return STATE_STATUS;
        // A StateControl on top means a <state> inside <status> is open. Its font, enabled and
        // tooltip children therefore return here.
        if (control instanceof StateControl) return STATE_STATUS_STATE;
        if (control instanceof BarControl) return STATE_BAR;
        if (control instanceof CheckControl) return STATE_CHECK;
        if (control instanceof MultiCheckControl) return STATE_MULTICHECK;
        if (control instanceof ConditionalValueControl) return STATE_VALUECONDITION;
        if (control instanceof ForceValuesControl) return STATE_FORCEVALUES;
        if (control instanceof RequestMsgControl) return STATE_REQUESTMSG;
        if (control instanceof FilterDialogControl) return STATE_FILTERDIALOG;
        if (control instanceof SetupDialogControl) return STATE_SETUPDIALOG;
        if (control instanceof ParameterControl) return STATE_PARAMETER;
        if (control instanceof RadioControl) return STATE_RADIOBUTTON;
        if (control instanceof ComboControl) return STATE_COMBOBOX;
        if (control instanceof EditControl) return STATE_EDITBOX;        
        if (control instanceof DateSelectionControl) return STATE_DATEBOX;
        if (control instanceof OptionControl) return STATE_OPTION;
        if (control instanceof DependencyControl) return STATE_DEPENDENCY;
        if (control instanceof FasorControl) return STATE_FASORGRAPH;
        // Each FasorControl inner class has its own state. Any close that recomputes the state
        // while one of them is on top resumes inside that sub-element rather than the graph.
        if (control instanceof FasorControl.Scale) return STATE_FASORGRAPH_SCALE;
        if (control instanceof FasorControl.Fasor) return STATE_FASORGRAPH_FASOR;
        if (control instanceof FasorControl.FixedFasor) return STATE_FASORGRAPH_FIXEDFASOR;
        if (control instanceof FasorControl.Circle) return STATE_FASORGRAPH_CIRCLE;
        if (control instanceof FasorControl.LegendQ1) return STATE_FASORGRAPH_LEGENDQ1;
        if (control instanceof FasorControl.LegendQ2) return STATE_FASORGRAPH_LEGENDQ2;
        if (control instanceof FasorControl.LegendQ3) return STATE_FASORGRAPH_LEGENDQ3;
        if (control instanceof FasorControl.LegendQ4) return STATE_FASORGRAPH_LEGENDQ4;
        if (control instanceof ShowTableControl) return STATE_SHOWTABLE;
        if (control instanceof ShowDeviceEventsControl) return STATE_SHOWDEVICEEVENTS;
        if (control instanceof ShowGraphControl) return STATE_SHOWGRAPH;
        if (control instanceof ParkingSensorControl) return STATE_PARKINGSENSOR;  
        if (control instanceof ParkingDisplayControl) return STATE_PARKINGDISPLAY;
        if (control instanceof ParkingMultiDisplayControl) return STATE_PARKINGMULTIDISPLAY;
        if (control instanceof ParkingDXVMSControl) return STATE_PARKINGDXVMS;
        if (control instanceof ShowDeviceControl) return STATE_SHOWDEVICE;
        if (control instanceof ScadaGraphControl) return STATE_SCADAGRAPH;
        return CONTROL_ERROR;
    }

    /**
     * Takes the first branch whose element name and current state both match, so one name can mean
     * different things. <value> under a layout container opens a NumericValueControl, under
     * <option> it is the option's value, and under <state> it is an integer. Control branches push
     * a new Tree node with the current top as parent, and leaf branches clear the buffer they
     * fill. Anything unmatched goes to baseStartElement in a container state, otherwise to
     * super.startElement.
     */
    @Override
    public void startElement (String uri, String localName, String qName,
              Attributes attributes) throws SAXException {
        // The base tag is recognised only at STATE_NONE. A nested element with the same name is not
        // treated as a new layout.
        if (qName.equals(baseTag) && state == STATE_NONE)
        {
            // Only this branch leaves STATE_NONE. Elements before the base tag match nothing else
            // and fall to super.startElement.
            state = STATE_BASETAG;
        }
        else if (qName.equals("id") && state == STATE_BASETAG) {
            // Clearing id makes the base tag's id the text of the last <id> read, not a join of
            // all of them.
            id = null;
            state = STATE_ID;
        }
        else if (qName.equals("checkIds") && state == STATE_BASETAG) {
            // textBoolean is shared by every boolean leaf, so it is cleared on each open.
            // Otherwise text left from an earlier flag would be prefixed to this one.
            textBoolean = null;
            state = STATE_CHECKIDS;
        }
        else if (qName.equals("type") && state == STATE_BASETAG) {
            type = null;
            // Cleared so a second <type> under the base tag replaces the first.
            state = STATE_TYPE;
        }
        else if (qName.equals("device") && state == STATE_BASETAG) {
            device = null;
            // Cleared so a second <device> under the base tag replaces the first.
            state = STATE_DEVICE;
        }
        else if (qName.equals("image") && 
                (state == STATE_BASETAG || state == STATE_SHEET || state == STATE_RESET_MAXMIN || 
                 state == STATE_FORCEVALUES || state == STATE_CONDITION || state == STATE_STATICIMAGE || state == STATE_MULTICHECK_CHECKED ||
                 state == STATE_MULTICHECK_UNCHECKED || state == STATE_SETUPDIALOG ||
                 state == STATE_FILTERDIALOG || state == STATE_COMBOBOX || state == STATE_SHOWGRAPH || state == STATE_SHOWTABLE || state == STATE_SHOWDEVICEEVENTS || state == STATE_DYNAMICIMAGE || state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_RADIOBUTTON
                 || state == STATE_SHOWDEVICE || state == STATE_FIRESENSOR)) 
        {
            // The parent state is pushed so the close can restore it. STATE_IMAGE is not one of
            // this class's container states, so elements inside <image> go to super.startElement.
            imageControl = new ImageControl();
            // The saved state is the only record of the image's owner. The close uses it to tell a
            // multiCheck checked or unchecked picture from an ordinary one.
            lastState.add(Integer.valueOf(state));
            state = STATE_IMAGE;
        }
        else if (qName.equals("horizontal") && 
                 (state == STATE_BASETAG || state == STATE_HORIZONTAL || 
                  state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // Layout containers nest freely. A <horizontal> inside a <vertical> inside a <sheet>
            // is accepted, each pushing one level.
            state = STATE_HORIZONTAL;
            // The new node names the current top as parent. It is added to that parent's branches
            // by addBranch in endElement, when </horizontal> closes.
            Tree<Control> newInsert = new Tree<Control>(new HorizontalControl(), controls.lastElement());
            // Once pushed, the horizontal receives every property read until it closes.
            controls.add(newInsert);
        }
        else if (qName.equals("vertical") && 
                (state == STATE_BASETAG || state == STATE_HORIZONTAL || 
                 state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_VERTICAL;
            Tree<Control> newInsert = new Tree<Control>(new VerticalControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("box") && 
                (state == STATE_BASETAG || state == STATE_HORIZONTAL || 
                 state == STATE_VERTICAL || state == STATE_SHEET)) 
        {
            // Unlike <horizontal>, a <box> is not accepted directly inside another <box>.
            state = STATE_BOX;
            Tree<Control> newInsert = new Tree<Control>(new BoxControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("tab") && 
                 (state == STATE_BASETAG || state == STATE_HORIZONTAL || 
                  state == STATE_VERTICAL || state == STATE_BOX)) 
        {
            // <tab> may appear inside a box but not inside a sheet, and its only recognised child
            // container is <sheet>.
            state = STATE_TAB;
            Tree<Control> newInsert = new Tree<Control>(new TabControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("sheet") && state == STATE_TAB) 
        {
            // A sheet opens only from STATE_TAB. From there it accepts layout containers,
            // controls, and its own <text>, <font> and <image>.
            state = STATE_SHEET;
            Tree<Control> newInsert = new Tree<Control>(new SheetControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("gap") && 
                 (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // The only child of <gap> recognised here is <size>. The gap is attached like any
            // other control when it closes.
            state = STATE_GAP;
            Tree<Control> newInsert = new Tree<Control>(new GapControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("label") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // A label may hold font, text, border, background, tooltip, enabled and size children,
            // each matched by a later branch.
            state = STATE_LABEL;
            Tree<Control> newInsert = new Tree<Control>(new LabelControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("behavior") &&
                (state==STATE_LABEL || state==STATE_VALUECONDITION || state==STATE_STATICIMAGE || state==STATE_VALUE || state==STATE_DIGITAL_VALUE)) 
        {
        	// These four settings are accepted under labels, value conditions, static images,
        	// values and digital values. They save no parent state, so the close finds its way
        	// back through getState.
        	state = STATE_TEXT_BEHAVIOR;
        	textStr = null;
        }
        else if (qName.equals("direction") &&
                (state==STATE_LABEL || state==STATE_VALUECONDITION || state==STATE_STATICIMAGE || state==STATE_VALUE || state==STATE_DIGITAL_VALUE)) 
        {
        	state = STATE_TEXT_DIRECTION;
        	// <direction> is text, buffered in textStr like <behavior>.
        	textStr = null;
        }
        else if (qName.equals("scrollamount") &&
                (state==STATE_LABEL || state==STATE_VALUECONDITION || state==STATE_STATICIMAGE || state==STATE_VALUE || state==STATE_DIGITAL_VALUE)) 
        {
        	state = STATE_TEXT_SCROLLAMOUNT;
        	// <scrollamount> and <scrolldelay> are integers and share textInteger, which is
        	// cleared each time.
        	textInteger = null;
        }
        else if (qName.equals("scrolldelay") &&
                (state==STATE_LABEL || state==STATE_VALUECONDITION || state==STATE_STATICIMAGE || state==STATE_VALUE || state==STATE_DIGITAL_VALUE)) 
        {
        	state = STATE_TEXT_SCROLLDELAY;
        	textInteger = null;
        }
        else if (qName.equals("resetMaxMin") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // resetMaxMin may carry its own <device> and <image>, matched later by state.
            state = STATE_RESET_MAXMIN;
            Tree<Control> newInsert = new Tree<Control>(new ResetMaxMinControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("setupDialog") &&
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_SETUPDIALOG;
            Tree<Control> newInsert = new Tree<Control>(new SetupDialogControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("filterDialog") &&
        		(state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
        	// A filter dialog accepts the same kinds of children as a setup dialog.
        	state = STATE_FILTERDIALOG;
        	Tree<Control> newInsert = new Tree<Control>(new FilterDialogControl(), controls.lastElement());
        	controls.add(newInsert);
        }
        else if (qName.equals("radioButton") &&
				(state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
		{
			// A radio button collects <option> children and one variable per <id>.
			state = STATE_RADIOBUTTON;
			Tree<Control> newInsert = new Tree<Control>(new RadioControl(), controls.lastElement());
			controls.add(newInsert);
		}
        else if (qName.equals("comboBox") &&
        		(state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX || state == STATE_OPTION)) 
        {
            // A <comboBox> may also sit inside an <option>. Its parent at close is then an
            // OptionControl, so it becomes a sub-option instead of a tree branch.
            state = STATE_COMBOBOX;
            Tree<Control> newInsert = new Tree<Control>(new ComboControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("edit") &&
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX || state == STATE_OPTION)) 
        {
            state = STATE_EDITBOX;
            Tree<Control> newInsert = new Tree<Control>(new EditControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("dateSelectionControl") &&
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX || state == STATE_OPTION)) 
        {
            // The date control also follows the <option> rule.
            state = STATE_DATEBOX;
            Tree<Control> newInsert = new Tree<Control>(new DateSelectionControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("value") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // This is the first <value> branch, so under a layout container <value> always opens a
            // numeric value control. Later <value> branches match only in the leaf parents they
            // test.
            state = STATE_VALUE;
            Tree<Control> newInsert = new Tree<Control>(new NumericValueControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("digitalValue") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // A digital value shares the ValueControl setters for its <type>.
            state = STATE_DIGITAL_VALUE;
            Tree<Control> newInsert = new Tree<Control>(new DigitalValueControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("status") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // A status holds several <state> children, each opened as its own control.
            state = STATE_STATUS;
            Tree<Control> newInsert = new Tree<Control>(new StatusControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("valueCondition") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // A value condition can carry <condition> children and the text settings.
            state = STATE_VALUECONDITION;
            Tree<Control> newInsert = new Tree<Control>(new ConditionalValueControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("forceValues") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX || state == STATE_CONDITION)) 
        {
            // A <forceValues> inside a <condition> is handed to the condition with
            // addForceValuesControl when it closes, instead of being added as a branch.
            state = STATE_FORCEVALUES;
            Tree<Control> newInsert = new Tree<Control>(new ForceValuesControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("staticImage") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // A static image takes its picture from an <image> child and two boolean flags.
            state = STATE_STATICIMAGE;
            Tree<Control> newInsert = new Tree<Control>(new StaticImageControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("dynamicImage") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // A dynamic image takes an <image>, <variable> children, alignment and flags.
            state = STATE_DYNAMICIMAGE;
            Tree<Control> newInsert = new Tree<Control>(new DynamicImageControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("fasorGraph") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_FASORGRAPH;
            // The FasorControl pushed here receives the scales, fasors, circles and legends when
            // each of them closes.
            Tree<Control> newInsert = new Tree<Control>(new FasorControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("showGraph") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_SHOWGRAPH;
            // showGraph, showTable and showDeviceEvents each read a button flag and text range
            // settings.
            Tree<Control> newInsert = new Tree<Control>(new ShowGraphControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("showTable") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_SHOWTABLE;
            Tree<Control> newInsert = new Tree<Control>(new ShowTableControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("showDeviceEvents") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_SHOWDEVICEEVENTS;
            Tree<Control> newInsert = new Tree<Control>(new ShowDeviceEventsControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("parkingSensor") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_PARKINGSENSOR;
            // Parking controls accept <enabled> and <size> but no <font> or <text>.
            Tree<Control> newInsert = new Tree<Control>(new ParkingSensorControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("fireSensor") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_FIRESENSOR;
            // A fire sensor's <image> is optional, because a fallback is looked up on close.
            Tree<Control> newInsert = new Tree<Control>(new FireSensorControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("parkingDisplay") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_PARKINGDISPLAY;
            Tree<Control> newInsert = new Tree<Control>(new ParkingDisplayControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("parkingMultiDisplay") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_PARKINGMULTIDISPLAY;
            Tree<Control> newInsert = new Tree<Control>(new ParkingMultiDisplayControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("parkingDXVMS") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_PARKINGDXVMS;
            Tree<Control> newInsert = new Tree<Control>(new ParkingDXVMSControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("showDevice") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_SHOWDEVICE;
            // showDevice accepts an <image>, <font>, <text>, <tooltip> and its own leaves.
            Tree<Control> newInsert = new Tree<Control>(new ShowDeviceControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("scadaGraph") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            state = STATE_SCADAGRAPH;
            // A scada graph may hold a nested <graph> that the inherited parser reads.
            Tree<Control> newInsert = new Tree<Control>(new ScadaGraphControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("font") &&
                (state == STATE_SHEET || state == STATE_LABEL || state == STATE_BOX || state == STATE_RESET_MAXMIN || 
                 state == STATE_BAR || state == STATE_MULTICHECK || state == STATE_VALUE || state == STATE_DIGITAL_VALUE || 
                 state == STATE_STATUS || state == STATE_STATUS_STATE || state == STATE_VALUECONDITION || state == STATE_CONDITION || 
                 state == STATE_FORCEVALUES || state == STATE_CHECK || state == STATE_SETUPDIALOG || state == STATE_COMBOBOX || 
                 state == STATE_FASORGRAPH || state == STATE_FASORGRAPH_FASOR || 
                 state == STATE_FASORGRAPH_FIXEDFASOR || state == STATE_FASORGRAPH_LEGENDQ1 || state == STATE_FASORGRAPH_LEGENDQ2 || 
                 state == STATE_FASORGRAPH_LEGENDQ3 || state == STATE_FASORGRAPH_LEGENDQ4 || state == STATE_SHOWGRAPH || 
                 state == STATE_SHOWTABLE || state == STATE_SHOWDEVICEEVENTS || state == STATE_EDITBOX || state == STATE_FILTERDIALOG || state == STATE_RADIOBUTTON
                 || state == STATE_SHOWDEVICE || state == STATE_DATEBOX|| state == STATE_SCADAGRAPH)) 
        {
            // The parent state is pushed because <font> can occur under many controls. STATE_FONT
            // is not one of this class's container states, so the font's own children go to
            // super.startElement.
            fontControl = new FontControl();
            // The font is applied on close to whichever control is then on top. For a <state>
            // inside <status> that is the StateControl, not the status.
            lastState.add(Integer.valueOf(state));
            state = STATE_FONT;
        }
        else if (qName.equals("border") &&
                (state == STATE_LABEL || state == STATE_VALUE || state == STATE_STATICIMAGE || state == STATE_FORCEVALUES || state == STATE_DIGITAL_VALUE || state == STATE_VALUECONDITION)) 
        {
            // A border is pushed like a control so its width, colour and rounding can be read into
            // it. On close it is popped and set on its owner with setBorder instead of becoming a
            // branch.
            state = STATE_BORDER;
            Tree<Control> newInsert = new Tree<Control>(new BorderControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("text") &&
                (state == STATE_ANNOTATION || state == STATE_COMBOBOX || 
                 state == STATE_LABEL || state == STATE_SHEET || state == STATE_RESET_MAXMIN || state == STATE_BOX || 
                 state == STATE_CHECK || state == STATE_MULTICHECK || state == STATE_BAR || 
                 state == STATE_FORCEVALUES || state == STATE_CONDITION || state == STATE_REQUESTMSG || state == STATE_STATUS_STATE || 
                 state == STATE_SETUPDIALOG || state == STATE_FILTERDIALOG || state == STATE_RADIOBUTTON || state == STATE_COMBOBOX || 
                 state == STATE_OPTION || 
                 state == STATE_FASORGRAPH_FASOR || state == STATE_FASORGRAPH_FIXEDFASOR || state == STATE_FASORGRAPH_LEGENDQ1 || 
                 state == STATE_FASORGRAPH_LEGENDQ2 || state == STATE_FASORGRAPH_LEGENDQ3 || state == STATE_FASORGRAPH_LEGENDQ4 || 
                 state == STATE_SHOWGRAPH || state == STATE_SHOWTABLE || state == STATE_SHOWDEVICEEVENTS || state == STATE_EDITBOX
                 || state == STATE_SHOWDEVICE || state == STATE_DATEBOX)) 
        {
            // A new TextControl is made for each <text>. The close copies only its getText result
            // onto the owning control.
            textControl = new TextControl();
            lastState.add(Integer.valueOf(state));
            state = STATE_TEXT;
        }
        else if (qName.equals("enabled") &&
                 (state == STATE_BAR || state == STATE_LABEL || state == STATE_SHEET || state == STATE_RESET_MAXMIN || state == STATE_BOX || 
                  state == STATE_CHECK || state == STATE_MULTICHECK || state == STATE_BAR || state == STATE_FORCEVALUES || 
                  state == STATE_REQUESTMSG || state == STATE_SETUPDIALOG || state == STATE_STATUS || state == STATE_STATUS_STATE || 
                  state == STATE_COMBOBOX || state == STATE_BOX || state == STATE_VALUECONDITION || state == STATE_VALUE || state == STATE_DIGITAL_VALUE || state == STATE_STATICIMAGE
                  || state == STATE_SHOWGRAPH || state == STATE_SHOWTABLE || state == STATE_SHOWDEVICEEVENTS || state == STATE_PARKINGSENSOR || 
                  state == STATE_PARKINGDISPLAY || state == STATE_DYNAMICIMAGE || state == STATE_EDITBOX || state == STATE_PARKINGMULTIDISPLAY || 
                  state == STATE_PARKINGDXVMS || state == STATE_FILTERDIALOG || state == STATE_RADIOBUTTON || state == STATE_FIRESENSOR || state == STATE_SHOWDEVICE
                  || state == STATE_DATEBOX || state == STATE_SCADAGRAPH)) 
        {
            // No parent state is saved for <enabled>; the close derives it again with getState.
            // <enabled> under <option> or under a dependency side reaches later branches, because
            // this list lacks those states.
            state = STATE_ENABLED;
            textBoolean = null;
        }
        else if (qName.equals("tooltip") &&
                 (state == STATE_LABEL || state == STATE_SHEET || state== STATE_COMBOBOX || state == STATE_RESET_MAXMIN || state == STATE_BOX || 
                  state == STATE_CHECK || state == STATE_MULTICHECK || state == STATE_BAR || state == STATE_FORCEVALUES || state == STATE_CONDITION || 
                  state == STATE_SETUPDIALOG || state == STATE_STATICIMAGE || state == STATE_VALUECONDITION || state == STATE_STATUS || 
                  state == STATE_STATUS_STATE || state == STATE_VALUE || state == STATE_DIGITAL_VALUE
                  || state == STATE_SHOWGRAPH || state == STATE_SHOWTABLE || state == STATE_SHOWDEVICEEVENTS || state == STATE_DYNAMICIMAGE || 
                  state == STATE_EDITBOX || state == STATE_FILTERDIALOG || state == STATE_RADIOBUTTON|| state == STATE_SHOWDEVICE || state == STATE_FIRESENSOR
                  || state == STATE_DATEBOX || state == STATE_SCADAGRAPH)) 
        {
            // The parent state is pushed. STATE_TOOLTIP is among the container states, so unknown
            // children of a tooltip go to baseStartElement, not super.startElement.
            lastState.add(Integer.valueOf(state));
            // A new TooltipControl is made for each element. The close adds it with addTooltip, so
            // one control can collect several tooltips.
            tooltipControl = new TooltipControl();
            state = STATE_TOOLTIP;
        }
        else if (qName.equals("bar") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // A bar may contain variables, zones and annotations, each pushed as its own control.
            state = STATE_BAR;
            Tree<Control> newInsert = new Tree<Control>(new BarControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("check") &&
        		(state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX || state == STATE_OPTION))
        {
            // <check> inside <option> is a control. <check> inside <multiCheck> is matched later
            // as a text leaf, because this list lacks STATE_MULTICHECK.
            state = STATE_CHECK;
            Tree<Control> newInsert = new Tree<Control>(new CheckControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("multiCheck") && 
                 (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_SHEET || state == STATE_BOX)) 
        {
            // A multiCheck gathers text entries and two pictures rather than nested controls.
            state = STATE_MULTICHECK;
            Tree<Control> newInsert = new Tree<Control>(new MultiCheckControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("width") && state == STATE_BORDER) 
        {
            // This width belongs to the border. The same name under a fasor, fixed fasor, circle
            // or bar goes to other branches chosen by state.
            textInteger = null;
            state = STATE_BORDER_WIDTH;
        }
        else if (qName.equals("color") && state == STATE_BORDER) 
        {
            // textHexa is cleared so the colour does not carry digits from an earlier colour
            // element.
            textHexa = null;
            state = STATE_BORDER_COLOR;
        }
        else if (qName.equals("rounded") && state == STATE_BORDER) 
        {
            // Boolean rounding flag of the border.
            textBoolean = null;
            state = STATE_BORDER_ROUNDED;
        }
        else if (qName.equals("size") && 
                (state == STATE_HORIZONTAL || state == STATE_VERTICAL || state == STATE_LABEL || state == STATE_VALUE || state == STATE_BAR || 
                 state == STATE_DIGITAL_VALUE || state == STATE_RESET_MAXMIN || state == STATE_STATUS || state == STATE_VALUECONDITION || 
                 state == STATE_CHECK || state == STATE_MULTICHECK ||  state == STATE_FORCEVALUES || state == STATE_STATICIMAGE || 
                 state == STATE_GAP || state == STATE_SETUPDIALOG || state == STATE_COMBOBOX || state == STATE_FASORGRAPH || state == STATE_BOX || 
                 state == STATE_SHOWGRAPH || state == STATE_SHOWTABLE || state == STATE_SHOWDEVICEEVENTS || state == STATE_PARKINGSENSOR || 
                 state == STATE_PARKINGDISPLAY || state == STATE_FIRESENSOR || state == STATE_DYNAMICIMAGE || state == STATE_TAB || (state == STATE_UNKNOWN_LEAF && unknownLeaf.size() == 1) 
                 || state == STATE_EDITBOX || state == STATE_PARKINGMULTIDISPLAY || state == STATE_PARKINGDXVMS || state == STATE_FILTERDIALOG
                 || state == STATE_RADIOBUTTON || state == STATE_SHOWDEVICE || state == STATE_DATEBOX|| state == STATE_SCADAGRAPH)) 
        {
            // <size> is also accepted inside exactly one unknown element, that is
            // STATE_UNKNOWN_LEAF with one entry in unknownLeaf. The value is then applied to the
            // enclosing control, which is the one on top of the stack.
            textSize = null;
            // textSize, not textInteger, receives the digits; for example <size>3</size> gives 3
            // on close.
            state = STATE_SIZE;
        }
        else if (qName.equals("requestMsg") && 
                (state == STATE_FORCEVALUES || state == STATE_BASETAG)) 
        {
            // <requestMsg> is read as a control so that its <text> can be collected. Where the
            // text ends up depends on whether it sits in a <forceValues> or directly in the base
            // tag.
            state = STATE_REQUESTMSG;
            Tree<Control> newInsert = new Tree<Control>(new RequestMsgControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("dependency") && state == STATE_BASETAG) 
        {
            // Dependencies are only accepted directly in the base tag.
            state = STATE_DEPENDENCY;
            Tree<Control> newInsert = new Tree<Control>(new DependencyControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("from") && state == STATE_DEPENDENCY) 
            state = STATE_DEPENDENCY_FROM;
        else if (qName.equals("to") && state == STATE_DEPENDENCY) 
            state = STATE_DEPENDENCY_TO;
        else if (qName.equals("id") && state == STATE_DEPENDENCY_FROM) 
        {
            // textId is cleared for each id because the close passes the whole buffer to
            // setFromId.
            textId = null;
            state = STATE_DEPENDENCY_FROM_ID;
        }
        else if (qName.equals("id") && state == STATE_DEPENDENCY_TO) 
        {
            // Same clearing for the <to> side, whose close calls setToId.
            textId = null;
            state = STATE_DEPENDENCY_TO_ID;
        }
        else if (qName.equals("enabled") && state == STATE_DEPENDENCY_FROM) 
        {
            // Boolean enabled flag of the <from> side.
            textBoolean = null;
            state = STATE_DEPENDENCY_FROM_ENABLED;
        }
        else if (qName.equals("enabled") && state == STATE_DEPENDENCY_TO) 
        {
            textBoolean = null;
            state = STATE_DEPENDENCY_TO_ENABLED;
        }
        else if (qName.equals("value") && state == STATE_DEPENDENCY_FROM) 
        {
            // Dependency values are kept as text in textStr.
            textStr = null;
            state = STATE_DEPENDENCY_FROM_VALUE;
        }
        else if (qName.equals("value") && state == STATE_DEPENDENCY_TO) 
        {
            textStr = null;
            state = STATE_DEPENDENCY_TO_VALUE;
        }
        else if (qName.equals("state") && state == STATE_STATUS) 
        {
            // Each <state> in a <status> becomes its own StateControl, later passed to addState.
            state = STATE_STATUS_STATE;
            Tree<Control> newInsert = new Tree<Control>(new StateControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("backgroundColor") && state == STATE_STATUS_STATE) 
        {
            textHexa = null;
            state = STATE_STATUS_STATE_BACKGROUNDCOLOR;
        }
        else if (qName.equals("textColor") && state == STATE_STATUS_STATE) 
        {
            textHexa = null;
            state = STATE_STATUS_STATE_TEXTCOLOR;
        }
        else if (qName.equals("value") && state == STATE_STATUS_STATE) 
        {
            // A state's <value> is an integer. The same name under a dependency side or an
            // <option> is text, so the buffer depends on the parent.
            textInteger = null;
            state = STATE_STATUS_STATE_VALUE;
        }
        else if (qName.equals("condition") &&
                (state == STATE_VALUECONDITION || state == STATE_FORCEVALUES || state == STATE_VARIABLE || state == STATE_VALUE)) 
        {
            // A condition may belong to a value condition, force values, variable or value.
            // Whichever control is below receives it with addCondition.
            Tree<Control> newInsert = new Tree<Control>(new ConditionControl(), controls.lastElement());
            controls.add(newInsert);
            state = STATE_CONDITION;
        }
        else if (qName.equals("begin") && state == STATE_CONDITION) 
        {
            // textDouble is cleared so the digits of begin and end never join.
            textDouble = null;
            state = STATE_CONDITION_BEGIN;
        }
        else if (qName.equals("end") && state == STATE_CONDITION) 
        {
            textDouble = null;
            state = STATE_CONDITION_END;
        }
        else if (qName.equals("hide") && state == STATE_BOX) 
        {
            // Boolean hide flag of a box, stored with setHide.
            textBoolean = null;
            state = STATE_BOX_HIDE;
        }
        else if (qName.equals("device") && state == STATE_RESET_MAXMIN) 
        {
            // Under <resetMaxMin>, <device> names that control's device and has no link to the
            // base tag's <device>.
            textStr = null;
            state = STATE_RESET_MAXMIN_DEVICE;
        }
        else if (qName.equals("id") && state == STATE_SETUPDIALOG) 
        {
            // Dialog ids go to textId and are set through the general Control.setId on close.
            textId = null;
            state = STATE_SETUPDIALOG_ID;
        }
        else if (qName.equals("frameWidth") && state == STATE_SETUPDIALOG) 
        {
            // Frame sizes are integers, buffered in textInteger.
            textInteger = null;
            state = STATE_SETUPDIALOG_FRAMEWIDTH;
        }
        else if (qName.equals("frameHeight") && state == STATE_SETUPDIALOG) 
        {
            textInteger = null;
            state = STATE_SETUPDIALOG_FRAMEHEIGHT;
        }
        else if (qName.equals("id") && state == STATE_FILTERDIALOG) 
        {
            textId = null;
            state = STATE_FILTERDIALOG_ID;
        }
        else if (qName.equals("frameWidth") && state == STATE_FILTERDIALOG) 
        {
            textInteger = null;
            state = STATE_FILTERDIALOG_FRAMEWIDTH;
        }
        else if (qName.equals("frameHeight") && state == STATE_FILTERDIALOG) 
        {
            textInteger = null;
            state = STATE_FILTERDIALOG_FRAMEHEIGHT;
        }
        else if (qName.equals("id") && state == STATE_COMBOBOX) 
        {
            // The combo box id is set through the general Control.setId.
            textId = null;
            state = STATE_COMBOBOX_ID;
        }
        else if (qName.equals("id") && state == STATE_RADIOBUTTON) 
        {
            // The radio <id> goes to textId; the close wraps it in a VariableControl.
            textId = null;
            state = STATE_RADIOBUTTON_ID;
        }
        else if (qName.equals("id") && state == STATE_EDITBOX) 
        {
            // The edit id is set through the general Control.setId.
            textId = null;
            state = STATE_EDITBOX_ID;
        }
        else if (qName.equals("id") && state == STATE_DATEBOX) 
        {
            textId = null;
            state = STATE_DATEBOX_ID;
        }
        else if (qName.equals("parameter") && 
                (state == STATE_SETUPDIALOG || state == STATE_FILTERDIALOG)) 
        {
            // Parameters belong to setup or filter dialogs and are attached with addParameter when
            // they close.
            Tree<Control> newInsert = new Tree<Control>(new ParameterControl(), controls.lastElement());
            controls.add(newInsert);
            state = STATE_PARAMETER;
        }
        else if (qName.equals("id") && state == STATE_PARAMETER) 
        {
            // The parameter id is buffered in textStr, unlike most ids, which use textId. The
            // close at </id> reads textStr for that reason.
            textStr = null;
            state = STATE_PARAMETER_ID;
        }
        else if (qName.equals("value") && state == STATE_PARAMETER) 
        {
            // The parameter value is also text and becomes the parameter's text on close.
            textStr = null;
            state = STATE_PARAMETER_VALUE;
        }
        else if (qName.equals("option") && state == STATE_RADIOBUTTON) 
        {
            // An option inside a radio button. Its owner receives it through addOption when it
            // closes.
            Tree<Control> newInsert = new Tree<Control>(new OptionControl(), controls.lastElement());
            controls.add(newInsert);
            state = STATE_OPTION;
        }
        else if (qName.equals("option") && state == STATE_COMBOBOX) 
        {
            // An option inside a combo box, attached the same way.
            Tree<Control> newInsert = new Tree<Control>(new OptionControl(), controls.lastElement());
            controls.add(newInsert);
            state = STATE_OPTION;
        }
        else if (qName.equals("value") && state == STATE_OPTION) 
        {
            // The option's <value> text becomes its id on close.
            textStr = null;
            state = STATE_OPTION_VALUE;
        }
        else if (qName.equals("selected") && state == STATE_OPTION) 
        {
            textBoolean = null;
            // Boolean selected flag, stored with setSelected.
            state = STATE_OPTION_SELECTED;
        }
        else if (qName.equals("enabled") && state == STATE_OPTION) 
        {
            // The option's enabled flag returns to STATE_OPTION directly, instead of going through
            // getState.
            textBoolean = null;
            state = STATE_OPTION_ENABLED;
        }
        else if (qName.equals("id") && state == STATE_CHECK) 
        {
            // The check's id is gathered in textId.
            textId = null;
            state = STATE_CHECK_ID;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_CHECK) 
        {
            textStr = null;
            // Check alignments are text, stored as given.
            state = STATE_CHECK_HORIZONTAL_ALIGN;
        }
        else if (qName.equals("verticalAlign") && state == STATE_CHECK) 
        {
            textStr = null;
            state = STATE_CHECK_VERTICAL_ALIGN;
        }
        else if (qName.equals("state") && state == STATE_CHECK) 
        {
            textStr = null;
            // The check's state is text here, unlike <state> in <status>.
            state = STATE_CHECK_STATE;
        }
        else if (qName.equals("check") && state == STATE_MULTICHECK) 
        {
            // Inside <multiCheck>, each <check> is a text entry rather than a nested control.
            textStr = null;
            state = STATE_MULTICHECK_CHECK;
        }
        else if (qName.equals("checked") && state == STATE_MULTICHECK) 
        {
            // Checked and unchecked only change the state. No buffer is needed, because their only
            // handled child is <image>.
            state = STATE_MULTICHECK_CHECKED;
        }
        else if (qName.equals("unchecked") && state == STATE_MULTICHECK) 
        {
            state = STATE_MULTICHECK_UNCHECKED;
        }
        else if (qName.equals("orientation") && state == STATE_BAR) 
        {
            textStr = null;
            // Bar orientation is text.
            state = STATE_BAR_ORIENTATION;
        }
        else if (qName.equals("margin") && state == STATE_BAR) 
        {
            // Bar margin, height and width are buffered as text, so textStr is cleared rather than
            // textDouble.
            textStr = null;
            state = STATE_BAR_MARGIN;
        }
        else if (qName.equals("height") && state == STATE_BAR) 
        {
            textStr = null;
            state = STATE_BAR_HEIGHT;
        }
        else if (qName.equals("width") && state == STATE_BAR) 
        {
            textStr = null;
            state = STATE_BAR_WIDTH;
        }
        else if (qName.equals("type") && state == STATE_BAR) 
        {
            textStr = null;
            // Bar type is text, stored with setControlType.
            state = STATE_BAR_TYPE;
        }
        else if (qName.equals("levelVariable") && state == STATE_BAR) 
        {
            // The level variable is an identifier, gathered in textId.
            textId = null;
            state = STATE_BAR_LEVELVARIABLE;
        }
        else if (qName.equals("background") && 
                (state == STATE_LABEL || state == STATE_DIGITAL_VALUE || state == STATE_VALUE)) 
        {
            // Backgrounds are accepted only under label, digital value and value. The saved parent
            // state is checked on close to lie within this class's range.
            backgroundControl = new BackgroundControl();
            lastState.add(Integer.valueOf(state));
            state = STATE_BACKGROUND;
        }
        else if (qName.equals("variable") && 
                (state == STATE_BAR || state == STATE_VALUE || state == STATE_DIGITAL_VALUE || state == STATE_CONDITION || 
                 state == STATE_FORCEVALUES || state == STATE_SHOWGRAPH ||
                 state == STATE_SHOWTABLE || state == STATE_CHECK || state == STATE_DYNAMICIMAGE || state == STATE_COMBOBOX || 
                 state == STATE_EDITBOX || state == STATE_RADIOBUTTON || state == STATE_DATEBOX)) 
        {
            // A <variable> pushes a VariableControl under any of the listed owners. On close it is
            // popped and passed to the owner's addVariable. Under <scadaGraph> the same name is
            // handled further down.
            state = STATE_VARIABLE;
            Tree<Control> newInsert = new Tree<Control>(new VariableControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("id") && state == STATE_VARIABLE) 
        {
            textId = null;
            // The variable's id is gathered in textId and set through the general Control.setId.
            state = STATE_VARIABLE_ID;
        }
        else if (qName.equals("variable") && state == STATE_DYNAMICIMAGE) 
        {
            textId = null;
            state = STATE_VARIABLE;
        }
        else if (qName.equals("type") && state == STATE_VARIABLE) 
        {
            textStr = null;
            // Variable type is text.
            state = STATE_VARIABLE_TYPE;
        }
        else if (qName.equals("factor") && state == STATE_VARIABLE) 
        {
            textInteger = null;
            // Factor and decimals are integers, parsed on close with the element name.
            state = STATE_VARIABLE_FACTOR;
        }
        else if (qName.equals("decimals") && state == STATE_VARIABLE) 
        {
            textInteger = null;
            state = STATE_VARIABLE_DECIMALS;
        }
        else if (qName.equals("position") && state == STATE_VARIABLE) 
        {
            textStr = null;
            // Position, align and both alignments are text.
            state = STATE_VARIABLE_POSITION;
        }
        else if (qName.equals("align") && state == STATE_VARIABLE) 
        {
            textStr = null;
            state = STATE_VARIABLE_ALIGN;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_VARIABLE) 
        {
            textStr = null;
            state = STATE_VARIABLE_HORIZONTALALIGN;
        }
        else if (qName.equals("verticalAlign") && state == STATE_VARIABLE) 
        {
            textStr = null;
            state = STATE_VARIABLE_VERTICALALIGN;
        }
        else if (qName.equals("value") && state == STATE_VARIABLE) 
        {
            // textDouble is used even though the close also accepts a non-numeric value.
            textDouble = null;
            state = STATE_VARIABLE_VALUE;
        }
        else if (qName.equals("isSelectionable") && state == STATE_VARIABLE) 
        {
            textBoolean = null;
            // Boolean flag stored with setIsSelectionable.
            state = STATE_VARIABLE_ISSELECTIONABLE;
        }
        else if (qName.equals("zone") &&
                 (state == STATE_BAR || state == STATE_VALUE)) 
        {
            // Zones belong to bars and values only.
            state = STATE_ZONE;
            Tree<Control> newInsert = new Tree<Control>(new ZoneControl(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("type") && state == STATE_VALUE) 
        {
            textStr = null;
            // This <type> of a <value> is text, stored through a ValueControl cast.
            state = STATE_VALUE_TYPE;
        }
        else if (qName.equals("pattern") && state == STATE_VALUE) 
        {
            textStr = null;
            // The pattern is text, stored as given.
            state = STATE_VALUE_PATTERN;
        }
        else if (qName.equals("base") && state == STATE_VALUE) 
        {
            // The base is an integer.
            textInteger = null;
            state = STATE_VALUE_BASE;
        }
        else if (qName.equals("type") && state == STATE_DIGITAL_VALUE) 
        {
            textStr = null;
            // The <type> of a digital value is text.
            state = STATE_DIGITAL_VALUE_TYPE;
        }
        else if (qName.equals("barColor") && state == STATE_ZONE) 
        {
            textHexa = null;
            // Zone colours are hexadecimal, buffered in textHexa.
            state = STATE_ZONE_BARCOLOR;
        }
        else if (qName.equals("backColor") && state == STATE_ZONE) 
        {
            textHexa = null;
            state = STATE_ZONE_BACKCOLOR;
        }
        else if (qName.equals("textColor") && state == STATE_ZONE) 
        {
            textHexa = null;
            state = STATE_ZONE_TEXTCOLOR;
        }
        else if (qName.equals("begin") && state == STATE_ZONE) 
        {
            textDouble = null;
            // Zone begin and end are doubles.
            state = STATE_ZONE_BEGIN;
        }
        else if (qName.equals("end") && state == STATE_ZONE) 
        {
            textDouble = null;
            state = STATE_ZONE_END;
        }
        else if (qName.equals("annotation") && 
                (state == STATE_BAR))
        {
            // Annotations are only read inside a bar.
            Tree<Control> newInsert = new Tree<Control>(new AnnotationControl(), controls.lastElement());
            controls.add(newInsert);
            state = STATE_ANNOTATION;
        }
        else if (qName.equals("value") && state == STATE_ANNOTATION) 
        {
            textDouble = null;
            // The annotation value is a double.
            state = STATE_ANNOTATION_VALUE;
        }
        else if (qName.equals("position") && state == STATE_ANNOTATION) 
        {
            textStr = null;
            // Annotation position and align are text.
            state = STATE_ANNOTATION_POSITION;
        }
        else if (qName.equals("align") && state == STATE_ANNOTATION) 
        {
            textStr = null;
            state = STATE_ANNOTATION_ALIGN;
        }
        else if (qName.equals("scale") && state == STATE_FASORGRAPH) 
        {
            state = STATE_FASORGRAPH_SCALE;
            // An inner-class instance needs an enclosing FasorControl, so a new, separate
            // FasorControl is created for that purpose alone. The Scale is later added to the
            // FasorControl on the stack with addScale.
            Tree<Control> newInsert = new Tree<Control>(new FasorControl().new Scale(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("type") && state == STATE_FASORGRAPH_SCALE) 
        {
            textStr = null;
            // Scale type and id are text.
            state = STATE_FASORGRAPH_SCALE_TYPE;
        }
        else if (qName.equals("id") && state == STATE_FASORGRAPH_SCALE) 
        {
            textStr = null;
            state = STATE_FASORGRAPH_SCALE_ID;
        }
        else if (qName.equals("limit") && state == STATE_FASORGRAPH_SCALE) 
        {
            textDouble = null;
            // The scale limit is a double.
            state = STATE_FASORGRAPH_SCALE_LIMIT;
        }
        else if (qName.equals("fasor") && state == STATE_FASORGRAPH) 
        {
            state = STATE_FASORGRAPH_FASOR;
            // The Fasor gets its own throwaway enclosing FasorControl, like the scale. It is
            // attached with addFasor on close.
            Tree<Control> newInsert = new Tree<Control>(new FasorControl().new Fasor(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("scaleId") && state == STATE_FASORGRAPH_FASOR) 
        {
            textStr = null;
            // The scale reference of a fasor is text.
            state = STATE_FASORGRAPH_FASOR_SCALEID;
        }
        else if (qName.equals("width") && state == STATE_FASORGRAPH_FASOR) 
        {
            textInteger = null;
            // Line width is an integer, stored with setLineWidth.
            state = STATE_FASORGRAPH_FASOR_WIDTH;
        }
        else if (qName.equals("color") && state == STATE_FASORGRAPH_FASOR) 
        {
            textHexa = null;
            state = STATE_FASORGRAPH_FASOR_COLOR;
        }
        else if (qName.equals("module") && state == STATE_FASORGRAPH_FASOR) 
        {
            // A fasor's module and degrees are read as identifiers in textId, not as numbers.
            textId = null;
            state = STATE_FASORGRAPH_FASOR_MODULE;
        }
        else if (qName.equals("degrees") && state == STATE_FASORGRAPH_FASOR) 
        {
            textId = null;
            state = STATE_FASORGRAPH_FASOR_DEGREES;
        }
        else if (qName.equals("hasArrow") && state == STATE_FASORGRAPH_FASOR) 
        {
            textBoolean = null;
            // Boolean arrow flag of the fasor.
            state = STATE_FASORGRAPH_FASOR_HASARROW;
        }
        else if (qName.equals("fixedFasor") && state == STATE_FASORGRAPH) 
        {
            state = STATE_FASORGRAPH_FIXEDFASOR;
            // The fixed fasor is attached with addFixedFasor on close.
            Tree<Control> newInsert = new Tree<Control>(new FasorControl().new FixedFasor(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("width") && state == STATE_FASORGRAPH_FIXEDFASOR) 
        {
            textInteger = null;
            state = STATE_FASORGRAPH_FIXEDFASOR_WIDTH;
        }
        else if (qName.equals("color") && state == STATE_FASORGRAPH_FIXEDFASOR) 
        {
            textHexa = null;
            state = STATE_FASORGRAPH_FIXEDFASOR_COLOR;
        }
        else if (qName.equals("module") && state == STATE_FASORGRAPH_FIXEDFASOR) 
        {
            // A fixed fasor's module and degrees are numbers, so textDouble is used.
            textDouble = null;
            state = STATE_FASORGRAPH_FIXEDFASOR_MODULE;
        }
        else if (qName.equals("hasArrow") && state == STATE_FASORGRAPH_FIXEDFASOR) 
        {
            textBoolean = null;
            state = STATE_FASORGRAPH_FIXEDFASOR_HASARROW;
        }
        else if (qName.equals("degrees") && state == STATE_FASORGRAPH_FIXEDFASOR) 
        {
            textDouble = null;
            state = STATE_FASORGRAPH_FIXEDFASOR_DEGREES;
        }
        else if (qName.equals("circle") && state == STATE_FASORGRAPH) 
        {
            state = STATE_FASORGRAPH_CIRCLE;
            // The circle is attached with addCircle on close.
            Tree<Control> newInsert = new Tree<Control>(new FasorControl().new Circle(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("width") && state == STATE_FASORGRAPH_CIRCLE) 
        {
            textInteger = null;
            state = STATE_FASORGRAPH_CIRCLE_WIDTH;
        }
        else if (qName.equals("color") && state == STATE_FASORGRAPH_CIRCLE) 
        {
            textHexa = null;
            state = STATE_FASORGRAPH_CIRCLE_COLOR;
        }
        else if (qName.equals("limit") && state == STATE_FASORGRAPH_CIRCLE) 
        {
            // The circle limit is a double.
            textDouble = null;
            state = STATE_FASORGRAPH_CIRCLE_LIMIT;
        }
        else if (qName.equals("legendQ1") && state == STATE_FASORGRAPH) 
        {
            state = STATE_FASORGRAPH_LEGENDQ1;
            // Each quadrant legend is attached through its own method, addLegendQ1 to addLegendQ4,
            // when it closes.
            Tree<Control> newInsert = new Tree<Control>(new FasorControl().new LegendQ1(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("legendQ2") && state == STATE_FASORGRAPH) 
        {
            state = STATE_FASORGRAPH_LEGENDQ2;
            Tree<Control> newInsert = new Tree<Control>(new FasorControl().new LegendQ2(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("legendQ3") && state == STATE_FASORGRAPH) 
        {
            state = STATE_FASORGRAPH_LEGENDQ3;
            Tree<Control> newInsert = new Tree<Control>(new FasorControl().new LegendQ3(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("legendQ4") && state == STATE_FASORGRAPH) 
        {
            state = STATE_FASORGRAPH_LEGENDQ4;
            Tree<Control> newInsert = new Tree<Control>(new FasorControl().new LegendQ4(), controls.lastElement());
            controls.add(newInsert);
        }
        else if (qName.equals("horizontalAlign") && state == STATE_FASORGRAPH) 
        {
            textStr = null;
            // Graph alignments are text.
            state = STATE_FASORGRAPH_HORIZONTALALIGN;
        }
        else if (qName.equals("verticalAlign") && state == STATE_FASORGRAPH) 
        {
            textStr = null;
            state = STATE_FASORGRAPH_VERTICALALIGN;
        }
        else if (qName.equals("hasXAxis") && state == STATE_FASORGRAPH) 
        {
            textBoolean = null;
            // Axis flags are booleans.
            state = STATE_FASORGRAPH_HASXAXIS;
        }
        else if (qName.equals("hasYAxis") && state == STATE_FASORGRAPH) 
        {
            textBoolean = null;
            state = STATE_FASORGRAPH_HASYAXIS;
        }
        else if (qName.equals("button") && state == STATE_SHOWGRAPH) 
        {
            // The showGraph button flag is a boolean.
            textBoolean = null;
            state = STATE_SHOWGRAPH_BUTTON;
        }
        else if (qName.equals("period") && state == STATE_SHOWGRAPH) 
        {
            // Period, groupBy, begin and end are kept as text.
            textStr = null;
            state = STATE_SHOWGRAPH_PERIOD;
        }
        else if (qName.equals("groupBy") && state == STATE_SHOWGRAPH) 
        {
            textStr = null;
            state = STATE_SHOWGRAPH_GROUPBY;
        }
        else if (qName.equals("begin") && state == STATE_SHOWGRAPH) 
        {
            textStr = null;
            state = STATE_SHOWGRAPH_BEGIN;
        }
        else if (qName.equals("end") && state == STATE_SHOWGRAPH) 
        {
            textStr = null;
            state = STATE_SHOWGRAPH_END;
        }
        else if (qName.equals("button") && state == STATE_SHOWTABLE) 
        {
            textBoolean = null;
            // The showTable button flag is a boolean.
            state = STATE_SHOWTABLE_BUTTON;
        }
        else if (qName.equals("period") && state == STATE_SHOWTABLE) 
        {
            textStr = null;
            // The showTable text leaves mirror those of showGraph.
            state = STATE_SHOWTABLE_PERIOD;
        }
        else if (qName.equals("groupBy") && state == STATE_SHOWTABLE) 
        {
            textStr = null;
            state = STATE_SHOWTABLE_GROUPBY;
        }
        else if (qName.equals("begin") && state == STATE_SHOWTABLE) 
        {
            textStr = null;
            state = STATE_SHOWTABLE_BEGIN;
        }
        else if (qName.equals("end") && state == STATE_SHOWTABLE) 
        {
            textStr = null;
            state = STATE_SHOWTABLE_END;
        }
        else if (qName.equals("button") && state == STATE_SHOWDEVICEEVENTS) 
        {
            textBoolean = null;
            // The showDeviceEvents button flag is a boolean.
            state = STATE_SHOWDEVICEEVENTS_BUTTON;
        }
        else if (qName.equals("device") && state == STATE_SHOWDEVICEEVENTS) 
        {
            // Each <device> here adds one device to the list, rather than replacing it.
            textStr = null;
            state = STATE_SHOWDEVICEEVENTS_DEVICE;
        }
        else if (qName.equals("groupBy") && state == STATE_SHOWDEVICEEVENTS) 
        {
            textStr = null;
            state = STATE_SHOWDEVICEEVENTS_GROUPBY;
        }
        else if (qName.equals("begin") && state == STATE_SHOWDEVICEEVENTS) 
        {
            textStr = null;
            state = STATE_SHOWDEVICEEVENTS_BEGIN;
        }
        else if (qName.equals("end") && state == STATE_SHOWDEVICEEVENTS) 
        {
            textStr = null;
            state = STATE_SHOWDEVICEEVENTS_END;
        }
        else if (qName.equals("button") && state == STATE_FORCEVALUES) 
        {
            // The forceValues button flag is a boolean.
            textBoolean = null;
            state = STATE_FORCEVALUES_BUTTON;
        }
        else if (qName.equals("type") && state == STATE_FORCEVALUES) 
        {
            textStr = null;
            // The forceValues type is text.
            state = STATE_FORCEVALUES_TYPE;
        }
        else if (qName.equals("frameWidth") && state == STATE_FORCEVALUES) 
        {
            textInteger = null;
            state = STATE_FORCEVALUES_FRAMEWIDTH;
        }
        else if (qName.equals("frameHeight") && state == STATE_FORCEVALUES) 
        {
            textInteger = null;
            state = STATE_FORCEVALUES_FRAMEHEIGHT;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_PARKINGSENSOR) 
        {
            // Parking sensor flag, a boolean.
            textBoolean = null;
            state = STATE_PARKINGSENSOR_MAINTAINASPECTRATIO;
        }      
        else if (qName.equals("horizontalAlign") && state == STATE_PARKINGSENSOR) 
        {
            textStr = null;
            // Parking sensor alignments are text.
            state = STATE_PARKINGSENSOR_HORIZONTALALIGN;
        }
        else if (qName.equals("verticalAlign") && state == STATE_PARKINGSENSOR) 
        {
            textStr = null;
            state = STATE_PARKINGSENSOR_VERTICALALIGN;
        }
        else if (qName.equals("sensorName") && state == STATE_PARKINGSENSOR) 
        {
            textStr = null;
            // The sensor name is text.
            state = STATE_PARKINGSENSOR_SENSORNAME;
        }  
        else if (qName.equals("type") && state == STATE_PARKINGSENSOR) 
        {
            textStr = null;
            // The sensor type is text, stored with setSensorType.
            state = STATE_PARKINGSENSOR_TYPE;
        }    
        else if (qName.equals("busyTime") && state == STATE_PARKINGSENSOR) 
        {
            // <busyTime> is an integer, buffered in textInteger.
            textInteger = null;
            state = STATE_PARKINGSENSOR_TIEMPOOCUPACION;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_PARKINGDISPLAY) 
        {
            textBoolean = null;
            // Parking display flag, a boolean.
            state = STATE_PARKINGDISPLAY_MAINTAINASPECTRATIO;
        }      
        else if (qName.equals("displayName") && state == STATE_PARKINGDISPLAY) 
        {
            textStr = null;
            // The display name is text.
            state = STATE_PARKINGDISPLAY_DISPLAYNAME;
        }
        else if (qName.equals("digits") && state == STATE_PARKINGDISPLAY) 
        {
            // The digit count is an integer.
            textInteger = null;
            state = STATE_PARKINGDISPLAY_DIGITS;
        }
        else if (qName.equals("arrowType") && state == STATE_PARKINGDISPLAY) 
        {
            textStr = null;
            // The arrow type is text.
            state = STATE_PARKINGDISPLAY_ARROWTYPE;
        }    
        else if (qName.equals("digitColor") && state == STATE_PARKINGDISPLAY) 
        {
            // The digit colour is hexadecimal.
            textHexa = null;
            state = STATE_PARKINGDISPLAY_DIGITCOLOR;
        }
        else if (qName.equals("displayAnimation") && state == STATE_PARKINGDISPLAY) 
        {
            textBoolean = null;
            // Boolean animation flag.
            state = STATE_PARKINGDISPLAY_DISPLAYANIMATION;
        }  
        else if (qName.equals("maintainAspectRatio") && state == STATE_PARKINGMULTIDISPLAY) 
        {
            textBoolean = null;
            // Multi-display flag, a boolean.
            state = STATE_PARKINGMULTIDISPLAY_MAINTAINASPECTRATIO;
        }      
        else if (qName.equals("displayName") && state == STATE_PARKINGMULTIDISPLAY) 
        {
            textStr = null;
            state = STATE_PARKINGMULTIDISPLAY_DISPLAYNAME;
        }   
        else if (qName.equals("digits") && state == STATE_PARKINGMULTIDISPLAY) 
        {
            // The multi-display digit count is an integer.
            textInteger = null;
            state = STATE_PARKINGMULTIDISPLAY_DIGITS;
        }
        else if (qName.equals("digitColor") && state == STATE_PARKINGMULTIDISPLAY) 
        {
            textHexa = null;
            // Digit and matrix colours are hexadecimal.
            state = STATE_PARKINGMULTIDISPLAY_DIGITCOLOR;
        }
        else if (qName.equals("matrixColor") && state == STATE_PARKINGMULTIDISPLAY) 
        {
            textHexa = null;
            state = STATE_PARKINGMULTIDISPLAY_MATRIXCOLOR;
        }
        else if (qName.equals("counter") && state == STATE_PARKINGMULTIDISPLAY) 
        {
            // The counter is an integer.
            textInteger = null;
            state = STATE_PARKINGMULTIDISPLAY_COUNTER;
        }
        else if (qName.equals("displayName") && state == STATE_PARKINGDXVMS) 
        {
            textStr = null;
            // The DXVMS display name is text.
            state = STATE_PARKINGDXVMS_DISPLAYNAME;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_PARKINGDXVMS) 
        {
            textBoolean = null;
            state = STATE_PARKINGDXVMS_MAINTAINASPECTRATIO;
        }      
        else if (qName.equals("maintainAspectRatio") && state == STATE_STATICIMAGE) 
        {
            textBoolean = null;
            // Static image flags are booleans.
            state = STATE_STATICIMAGE_MAINTAINASPECTRATIO;
        }
        else if (qName.equals("maintainRealSize") && state == STATE_STATICIMAGE) 
        {
            textBoolean = null;
            state = STATE_STATICIMAGE_MAINTAINREALSIZE;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_DYNAMICIMAGE) 
        {
            textStr = null;
            // Dynamic image alignments are text.
            state = STATE_DYNAMICIMAGE_HORIZONTALALIGN;
        }
        else if (qName.equals("verticalAlign") && state == STATE_DYNAMICIMAGE) 
        {
            textStr = null;
            state = STATE_DYNAMICIMAGE_VERTICALALIGN;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_DYNAMICIMAGE) 
        {
            textBoolean = null;
            // Dynamic image flags are booleans.
            state = STATE_DYNAMICIMAGE_MAINTAINASPECTRATIO;
        }
        else if (qName.equals("maintainRealSize") && state == STATE_DYNAMICIMAGE) 
        {
            textBoolean = null;
            state = STATE_DYNAMICIMAGE_MAINTAINREALSIZE;
        }    
        else if (qName.equals("type") && state == STATE_EDITBOX) 
        {
            textStr = null;
            // The edit type is text.
            state = STATE_EDITBOX_TYPE;
        }    
        else if (qName.equals("readOnly") && state == STATE_EDITBOX) 
        {
            textBoolean = null;
            // Read-only and password flags are booleans.
            state = STATE_EDITBOX_READONLY;
        }
        else if (qName.equals("password") && state == STATE_EDITBOX) 
        {
            textBoolean = null;
            state = STATE_EDITBOX_PASSWORD;
        }
        else if (qName.equals("limitText") && state == STATE_EDITBOX) 
        {
            // The length limits are integers.
            textInteger = null;
            state = STATE_EDITBOX_LIMIT_TEXT;
        }
        else if (qName.equals("minLength") && state == STATE_EDITBOX) 
        {
            textInteger = null;
            state = STATE_EDITBOX_MINLENGTH;
        }
        else if (qName.equals("decimals") && state == STATE_EDITBOX) 
        {
            textInteger = null;
            // Decimals are an integer.
            state = STATE_EDITBOX_DECIMALS;
        }
        else if (qName.equals("maxValue") && state == STATE_EDITBOX) 
        {
            // Maximum and minimum are doubles.
            textDouble = null;
            state = STATE_EDITBOX_MAX_VALUE;
        }
        else if (qName.equals("minValue") && state == STATE_EDITBOX) 
        {
            textDouble = null;
            state = STATE_EDITBOX_MIN_VALUE;
        }    
        else if (qName.equals("hasDate") && state == STATE_DATEBOX)
        {
            textBoolean = null;
            // Date control flags are booleans.
            state = STATE_DATEBOX_HASDATE;
        }
        else if (qName.equals("hasTime") && state == STATE_DATEBOX)
        {
            textBoolean = null;
            state = STATE_DATEBOX_HASTIME;
        }
        else if (qName.equals("hasSeconds") && state == STATE_DATEBOX)
        {
            textBoolean = null;
            state = STATE_DATEBOX_HASSECONDS;
        }
        else if (qName.equals("hasMinutes") && state == STATE_DATEBOX)
        {
            textBoolean = null;
            state = STATE_DATEBOX_HASMINUTES;
        }
        else if (qName.equals("date") && state == STATE_DATEBOX)
        {
            textStr = null;
            // Date and range bounds are text, stored as given.
            state = STATE_DATEBOX_DATE;
        }
        else if (qName.equals("fromDate") && state == STATE_DATEBOX)
        {
            textStr = null;
            state = STATE_DATEBOX_FROMDATE;
        }
        else if (qName.equals("toDate") && state == STATE_DATEBOX)
        {
            textStr = null;
            state = STATE_DATEBOX_TODATE;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_FIRESENSOR) 
        {
            textStr = null;
            // Fire sensor alignments are text.
            state = STATE_FIRESENSOR_HORIZONTALALIGN;
        }
        else if (qName.equals("verticalAlign") && state == STATE_FIRESENSOR) 
        {
            textStr = null;
            state = STATE_FIRESENSOR_VERTICALALIGN;
        }
        else if (qName.equals("sensorName") && state == STATE_FIRESENSOR) 
        {
            textStr = null;
            // The fire sensor name is text.
            state = STATE_FIRESENSOR_SENSORNAME;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_FIRESENSOR) 
        {
            textBoolean = null;
            // Fire sensor flag, a boolean.
            state = STATE_FIRESENSOR_MAINTAINASPECTRATIO;
        } 
        else if (qName.equals("type") && state == STATE_FIRESENSOR) 
        {
            textStr = null;
            // The fire sensor type is text; it later also names the fallback picture.
            state = STATE_FIRESENSOR_TYPE;
        } 
        else if(qName.equals("button") && state == STATE_SHOWDEVICE)
        {
            // The showDevice button flag is a boolean.
            state=STATE_SHOWDEVICE_BUTTON;
            textBoolean=null;
        }
        else if(qName.equals("device") && state == STATE_SHOWDEVICE)
        {
            state=STATE_SHOWDEVICE_DEVICE;
            // The showDevice device and type are text.
            textStr=null;
        }
        else if(qName.equals("type") && state == STATE_SHOWDEVICE)
        {
            state=STATE_SHOWDEVICE_TYPE;
            textStr=null;
        }
        else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWDEVICE)
        {
        	state=STATE_SHOWDEVICE_MAINTAINASPECTRATIO;
        	// showDevice flags are booleans.
        	textBoolean=null;
        }
        else if(qName.equals("maintainRealSize") && state == STATE_SHOWDEVICE)
        {
        	state=STATE_SHOWDEVICE_MAINTAINREALSIZE;
        	textBoolean=null;
        }
        else if (qName.equals("id") && state == STATE_SHOWDEVICE) 
        {
            textId = null;
            // The showDevice id is gathered in textId.
            state = STATE_SHOWDEVICE_ID;
        }
        else if (qName.equals("values") && state == STATE_SCADAGRAPH) 
        {
        	// The count of values is an integer.
        	state=STATE_SCADAGRAPH_VALUES;
        	textInteger=null;
        }
        else if (qName.equals("viewLegends") && state == STATE_SCADAGRAPH) 
        {
        	state=STATE_SCADAGRAPH_VIEWLEGENDS;
        	// Legend and transparency flags are booleans.
        	textBoolean=null;
        }
        else if (qName.equals("transparent") && state == STATE_SCADAGRAPH) 
        {
        	state=STATE_SCADAGRAPH_TRANSPARENT;
        	textBoolean=null;
        }
        else if (qName.equals("foregroundColor") && state == STATE_SCADAGRAPH) 
        {
        	state=STATE_SCADAGRAPH_FOREGROUNDCOLOR;
        	// Scada colours are hexadecimal.
        	textHexa=null;
        }
        else if (qName.equals("backgroundColor") && state == STATE_SCADAGRAPH) 
        {
        	state=STATE_SCADAGRAPH_BACKGROUNDCOLOR;
        	textHexa=null;
        }
        else if (qName.equals("variable") && state == STATE_SCADAGRAPH) 
        {
        	// <variable> under <scadaGraph> pushes nothing. It only groups <id> children, each of
        	// which adds one variable name.
        	state=STATE_SCADAGRAPH_VARIABLE;
        } 
        else if (qName.equals("id") && state == STATE_SCADAGRAPH_VARIABLE) 
        {
        	// Each scada variable id is text, cleared per element.
        	state=STATE_SCADAGRAPH_VARIABLE_ID;
        	textStr=null;
        }
        else if (qName.equals("windowType") && state == STATE_SCADAGRAPH) 
        {
        	state=STATE_SCADAGRAPH_WINDOWTYPE;
        	// The window type is text.
        	textStr=null;
        }
        else if (qName.equals("graph") && state == STATE_SCADAGRAPH) 
        {
        	// graph is an inherited field. It is filled while STATE_GRAPH is active and handed to
        	// the ScadaGraphControl when </graph> closes.
        	graph = new GraphXML();
        	// the nested graph is read by the graph layout parser
        	state=STATE_GRAPH;
        }
        else if( state != STATE_BASETAG && state != STATE_HORIZONTAL && state != STATE_VERTICAL &&
                 state != STATE_TOOLTIP && state != STATE_BORDER && state != STATE_TAB && 
                 state != STATE_SHEET && state != STATE_LABEL && state != STATE_BOX &&
                 state != STATE_VALUE && state != STATE_RESET_MAXMIN && state != STATE_BAR &&
                 state != STATE_STATUS && state != STATE_STATUS_STATE && state != STATE_ANNOTATION &&
                 state != STATE_REQUESTMSG && state != STATE_ZONE && state != STATE_CHECK &&
                 state != STATE_MULTICHECK && state != STATE_VARIABLE && state != STATE_VALUECONDITION &&
                 state != STATE_CONDITION && state != STATE_STATICIMAGE && state != STATE_DIGITAL_VALUE &&
                 state != STATE_MULTICHECK_CHECKED && state!=STATE_OPTION && state != STATE_MULTICHECK_UNCHECKED &&
                 state != STATE_FORCEVALUES && state != STATE_SETUPDIALOG && state != STATE_COMBOBOX &&
                 state != STATE_PARAMETER && state != STATE_DEPENDENCY && state != STATE_DEPENDENCY_FROM &&
                 state != STATE_DEPENDENCY_TO && state != STATE_FASORGRAPH && state != STATE_FASORGRAPH_SCALE &&
                 state != STATE_FASORGRAPH_FASOR && state != STATE_FASORGRAPH_FIXEDFASOR && state != STATE_FASORGRAPH_CIRCLE &&
                 state != STATE_FASORGRAPH_LEGENDQ1 && state != STATE_FASORGRAPH_LEGENDQ2 && state != STATE_FASORGRAPH_LEGENDQ3 &&
                 state != STATE_FASORGRAPH_LEGENDQ4 && state != STATE_GAP && state != STATE_SHOWGRAPH && state != STATE_SHOWTABLE
                 && state != STATE_SHOWDEVICEEVENTS && state != STATE_PARKINGSENSOR && state != STATE_PARKINGDISPLAY && state != STATE_DYNAMICIMAGE  
                 && state != STATE_EDITBOX && state != STATE_PARKINGMULTIDISPLAY && state != STATE_PARKINGDXVMS && state != STATE_FILTERDIALOG 
                 && state != STATE_RADIOBUTTON && state != STATE_FIRESENSOR && state != STATE_SHOWDEVICE  && state != STATE_DATEBOX
                 && state != STATE_SCADAGRAPH && state!=STATE_SCADAGRAPH_VARIABLE)
            super.startElement(uri, localName, qName, attributes);
        else 
            baseStartElement(uri, localName, qName, attributes,true);
    }

    /**
     * Matches the closing element against the current state. A leaf close stores its buffered text
     * on the top control and returns to a parent state; a control close pops the top control and
     * attaches it to the one below. Closes that fit no branch, including those of elements opened
     * by the inherited parser, go to super.endElement.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // The base tag closes only from STATE_BASETAG, so every control opened inside it must have
        // closed first.
        if (qName.equals(baseTag) && state == STATE_BASETAG)
        {
            // Runs once per layout, after every <image> in it has been read.
            updateUnknownImages();

            // Resetting to STATE_NONE lets a later base tag start again, because the opening branch
            // accepts it only at STATE_NONE.
            state = STATE_NONE;
        }
        else if (qName.equals("id") && state == STATE_ID) {
            // The id text was already gathered in characters, so closing only returns to the base
            // tag.
            state = STATE_BASETAG;
        }
        else if (qName.equals("checkIds") && state == STATE_CHECKIDS) {
            // Converted only here; until then the flag keeps its previous value.
            checkIds = Circontrol.getBoolean(textBoolean);
            state = STATE_BASETAG;
        }
        else if (qName.equals("device") && state == STATE_DEVICE) {
            // Like <id>, the text is already in device, so only the state changes.
            state = STATE_BASETAG;
        }
        else if (qName.equals("type") && state == STATE_TYPE) {
            // The type text is already in type.
            state = STATE_BASETAG;
        }
        else if ((qName.equals("horizontal") && state == STATE_HORIZONTAL) ||
                 (qName.equals("vertical") && state == STATE_VERTICAL) ||
                 (qName.equals("box") && state == STATE_BOX) ||
                 (qName.equals("tab") && state == STATE_TAB) ||
                 (qName.equals("label") && state == STATE_LABEL) ||
                 (qName.equals("value") && state == STATE_VALUE) ||
                 (qName.equals("digitalValue") && state == STATE_DIGITAL_VALUE) ||
                 (qName.equals("status") && state == STATE_STATUS) ||
                 (qName.equals("valueCondition") && state == STATE_VALUECONDITION) ||
                 (qName.equals("forceValues") && state == STATE_FORCEVALUES) ||
                 (qName.equals("multiCheck") && state == STATE_MULTICHECK) ||
                 (qName.equals("bar") && state == STATE_BAR) ||
                 (qName.equals("resetMaxMin") && state == STATE_RESET_MAXMIN) ||
                 (qName.equals("setupDialog") && state == STATE_SETUPDIALOG) ||
                 (qName.equals("filterDialog") && state == STATE_FILTERDIALOG) ||
                 (qName.equals("radioButton") && state == STATE_RADIOBUTTON) ||
                 (qName.equals("check") && state == STATE_CHECK) ||
                 (qName.equals("comboBox") && state == STATE_COMBOBOX)||
                 (qName.equals("edit") && state == STATE_EDITBOX) ||
                 (qName.equals("dateSelectionControl") && state == STATE_DATEBOX) ||
                 (qName.equals("sheet") && state == STATE_SHEET) ||
                 (qName.equals("staticImage") && state == STATE_STATICIMAGE) ||
                 (qName.equals("dynamicImage") && state == STATE_DYNAMICIMAGE) ||
                 (qName.equals("gap") && state == STATE_GAP) ||
                 (qName.equals("fasorGraph") && state == STATE_FASORGRAPH) ||
                 (qName.equals("showGraph") && state == STATE_SHOWGRAPH) ||
                 (qName.equals("showTable") && state == STATE_SHOWTABLE) ||
                 (qName.equals("parkingSensor") && state == STATE_PARKINGSENSOR) ||
                 (qName.equals("fireSensor") && state == STATE_FIRESENSOR) ||
                 (qName.equals("parkingDisplay") && state == STATE_PARKINGDISPLAY) ||
                 (qName.equals("showDeviceEvents") && state == STATE_SHOWDEVICEEVENTS) ||
                 (qName.equals("parkingMultiDisplay") && state == STATE_PARKINGMULTIDISPLAY) ||
                 (qName.equals("parkingDXVMS") && state == STATE_PARKINGDXVMS) ||
                 (qName.equals("showDevice") && state == STATE_SHOWDEVICE) ||
                 (qName.equals("scadaGraph") && state == STATE_SCADAGRAPH)) 
        {
            // A control close needs a parent below it. With an empty uri and qName "label", the
            // message is the IDS_10004 text followed by " (): <label>".
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The parent of the closing control decides where the control goes. An OptionControl
            // parent takes it as a sub-option, a ConditionControl parent takes it as a
            // force-values control, and any other parent gets it as a tree branch.
            Control lastControl = controls.get(controls.size()-2).getValue();
            if (lastControl instanceof OptionControl) 
            {
                ((OptionControl)lastControl).addSubOption(controls.lastElement().getValue());
            }  
            else if (lastControl instanceof ConditionControl) 
            {
                ((ConditionControl)lastControl).addForceValuesControl(controls.lastElement().getValue());
            }
            else if (controls.lastElement().getValue() instanceof FireSensorControl) 
            {
                // When the closing FireSensorControl has no icon, a default
                // picture is then looked up on the class path, named after the sensor type: type
                // "smoke" gives /resources/FireSensorControl/smoke.png. getResource returns null
                // for a missing file, and the image is then left unset.
                FireSensorControl control = (FireSensorControl) controls.lastElement().getValue();
                // A sensor whose <image> resolved to an icon keeps it. Only a missing image, or
                // one without an icon, triggers the lookup.
                if (control.getImage() == null || control.getImage().getIcon() == null)
                {           
                    	// If getType returns null, Java string joining makes the path end in
                    	// null.png.
                    	URL imgUrl = getClass().getResource("/resources/FireSensorControl/" + control.getType() + ".png");
                        if (imgUrl != null)
                        {
                            control.setImage(new ImageControl(new ImageIcon(imgUrl)));
                        }
                }
                // The sensor is added as a branch after its image is settled, like any other
                // control.
                controls.get(controls.size()-2).addBranch(controls.lastElement());
            }
            else controls.get(controls.size()-2).addBranch(controls.lastElement());
            // The pop comes after attaching, because the parent is read at index size-2 while the
            // child is still on top.
            controls.remove(controls.size()-1);

            // Recomputed from the new top; closing a <label> inside a <vertical>, for example,
            // gives STATE_VERTICAL.
            state = getState();            
        }
        else if (qName.equals("behavior") && state == STATE_TEXT_BEHAVIOR)
        {
        	// Set on the control on top, which is still the owner because <behavior> pushes
        	// nothing.
        	controls.lastElement().getValue().setBehavior(textStr);
        	
        	state = getState();
        }
        else if (qName.equals("direction") && state == STATE_TEXT_DIRECTION)
        {
        	// Direction text goes to the same owning control.
        	controls.lastElement().getValue().setDirection(textStr);
        	
        	state = getState();
        }
        else if (qName.equals("scrollamount") && state == STATE_TEXT_SCROLLAMOUNT)
        {
        	// Parsed as an integer, with the element name passed for Circontrol.getInteger to use.
        	controls.lastElement().getValue().setScrollamount(Circontrol.getInteger(textInteger, qName));
        	
        	state = getState();
        }
        else if (qName.equals("scrolldelay") && state == STATE_TEXT_SCROLLDELAY)
        {
        	// Scroll delay is parsed the same way.
        	controls.lastElement().getValue().setScrolldelay(Circontrol.getInteger(textInteger, qName));
        	
        	state = getState();
        }
        else if (qName.equals("width") && state == STATE_BORDER_WIDTH) {
            ((BorderControl)controls.lastElement().getValue()).setBorderWidth(Circontrol.getInteger(textInteger, qName));

            // The border is still on top while its leaves close, so the cast to BorderControl
            // holds.
            state = STATE_BORDER;
        }
        else if (qName.equals("color") && state == STATE_BORDER_COLOR) {
            ((BorderControl)controls.lastElement().getValue()).setColor(Circontrol.getColor(textHexa, 16, qName));

            // Colour text is parsed with radix 16.
            state = STATE_BORDER;
        }
        else if (qName.equals("rounded") && state == STATE_BORDER_ROUNDED) {
            ((BorderControl)controls.lastElement().getValue()).setRounded(Circontrol.getBoolean(textBoolean));

            // Rounding is a boolean.
            state = STATE_BORDER;
        }
        else if (qName.equals("size") && state == STATE_SIZE) {
            // For example, <size>40</size> inside a <label> sets 40 on that LabelControl.
            controls.lastElement().getValue().setSize(Circontrol.getInteger(textSize, qName));           
            // After a <size> read inside an unknown element, parsing returns to STATE_UNKNOWN_LEAF
            // so the rest of that element stays with the base parser.
            if (unknownLeaf.size()>0)
              state = STATE_UNKNOWN_LEAF;
            else
              state = getState();
        }
        else if (qName.equals("type") && state == STATE_VALUE_TYPE) {
            ((ValueControl)controls.lastElement().getValue()).setControlType(textStr);

            // Returns to the value control, ready for its next child.
            state = STATE_VALUE;
        }
        else if (qName.equals("pattern") && state == STATE_VALUE_PATTERN) {
            ((ValueControl)controls.lastElement().getValue()).setPattern(textStr);

            // The pattern is stored as given.
            state = STATE_VALUE;
        }
        else if (qName.equals("base") && state == STATE_VALUE_BASE) {
            ((ValueControl)controls.lastElement().getValue()).setBase(Circontrol.getInteger(textInteger, qName));

            // The base is parsed as an integer.
            state = STATE_VALUE;
        }
        else if (qName.equals("type") && state == STATE_DIGITAL_VALUE_TYPE) {
            ((ValueControl)controls.lastElement().getValue()).setControlType(textStr);

            // Returns to the digital value.
            state = STATE_DIGITAL_VALUE;
        }
        else if (qName.equals("font") && state == STATE_FONT) {
            if (controls.isEmpty()) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Set on the control on top, which was already on top when <font> opened, since the
            // font branch pushes nothing onto controls.
            controls.lastElement().getValue().setFont(fontControl);

            // The saved parent state is restored before it is removed from lastState.
            state = lastState();
            removeLastState();
        }
        else if (qName.equals("border") && state == STATE_BORDER) {
            // The border is on top and its owner below, hence at least two entries.
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The border is taken and popped first, so the owner it is set on becomes the top.
            BorderControl bc = (BorderControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            // The border is set as a property of the owner rather than added as a branch.
            controls.lastElement().getValue().setBorder(bc);

            // The state is recomputed from the owner's class.
            state = getState();
        }
        else if (qName.equals("text") && state == STATE_TEXT && 
                 lastState().intValue()>=STATE_BASETAG && lastState().intValue()<=STATE_LAST_VARSLAYOUT_TAG) {
            if (controls.isEmpty()) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The saved parent state is restored first, then the text goes to the top control, and
            // only then is the saved state removed.
            state = lastState();
            
            // Only the plain text of the TextControl is copied.
            controls.lastElement().getValue().setText(textControl.getText());

            removeLastState();
        }
        else if (qName.equals("enabled") && state == STATE_ENABLED) {
            // At least one real control besides the root must be open.
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The enabled flag goes to the top control, and the state is derived again from its
            // class.
            controls.lastElement().getValue().setEnabled(Circontrol.getBoolean(textBoolean));

            state = getState();
        }
        else if (qName.equals("tooltip") && state == STATE_TOOLTIP) {
            if (controls.isEmpty()) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Added rather than set, so a control can hold several tooltips.
            controls.lastElement().getValue().addTooltip(tooltipControl);

            // The tooltip saved the parent state when it opened, so that state is restored here.
            state = lastState();
            removeLastState();
        }
        else if (qName.equals("annotation") && state == STATE_ANNOTATION) {
            // The annotation and its bar must both be on the stack.
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Popped first, so addAnnotation runs on the bar.
            AnnotationControl ac = (AnnotationControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            controls.lastElement().getValue().addAnnotation(ac);

            state = getState();
        }
        else if (qName.equals("condition") && state == STATE_CONDITION) {
            // The condition and its owner must both be on the stack.
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Popped before addCondition, so the owner below receives it.
            ConditionControl cc = (ConditionControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            controls.lastElement().getValue().addCondition(cc);

            // The state returns to whatever the owner is, for example STATE_VALUE.
            state = getState();
        }
        else if (qName.equals("zone") && state == STATE_ZONE) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The zone is popped and then added to the bar or value now on top.
            ZoneControl zc = (ZoneControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            controls.lastElement().getValue().addZone(zc);

            state = getState();
        }
        else if (qName.equals("background") && state == STATE_BACKGROUND && 
                 lastState().intValue()>=STATE_BASETAG && lastState().intValue()<=STATE_LAST_VARSLAYOUT_TAG) {
            if (controls.isEmpty()) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The background is set on the control on top, whose saved state the range check
            // confirmed.
            controls.lastElement().getValue().setBackground(backgroundControl);

            state = lastState();
            removeLastState();
        }
        else if (qName.equals("variable") && state == STATE_VARIABLE) {
            // The variable and its owner must both be on the stack.
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Popped first, so addVariable runs on the owner.
            VariableControl vc = (VariableControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            controls.lastElement().getValue().addVariable(vc);

            state = getState();
        }
        else if (qName.equals("state") && state == STATE_STATUS_STATE) {
            // There is no size check here, because <state> only opens under STATE_STATUS and a
            // StatusControl is therefore below.
            StateControl s = (StateControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((StatusControl)controls.lastElement().getValue()).addState(s);

            // Back to STATE_STATUS once the state is added.
            state = getState();
        }
        else if (qName.equals("backgroundColor") && state == STATE_STATUS_STATE_BACKGROUNDCOLOR) {
            ((StateControl)controls.lastElement().getValue()).setBackColor(Circontrol.getColor(textHexa, 16, qName));

            // Colour leaves of a state return to the state, not to the status.
            state = STATE_STATUS_STATE;
        }
        else if (qName.equals("textColor") && state == STATE_STATUS_STATE_TEXTCOLOR) {
            ((StateControl)controls.lastElement().getValue()).setColor(Circontrol.getColor(textHexa, 16, qName));

            // The text colour is set with setColor.
            state = STATE_STATUS_STATE;
        }
        else if (qName.equals("value") && state == STATE_STATUS_STATE_VALUE) {
            ((StateControl)controls.lastElement().getValue()).setValue(Circontrol.getInteger(textInteger, qName));

            // The integer value is set on the state.
            state = STATE_STATUS_STATE;
        }
        else if (qName.equals("begin") && state == STATE_CONDITION_BEGIN) {
            ((ConditionControl)controls.lastElement().getValue()).addBegin(Circontrol.getDouble(textDouble, qName));

            // Returning to STATE_CONDITION allows more begin or end values in the same condition.
            state = STATE_CONDITION;
        }
        else if (qName.equals("end") && state == STATE_CONDITION_END) {
            ((ConditionControl)controls.lastElement().getValue()).addEnd(Circontrol.getDouble(textDouble, qName));

            // End values are added the same way.
            state = STATE_CONDITION;
        }
        else if (qName.equals("requestMsg") && state == STATE_REQUESTMSG) {
            // The request message is popped, and only its text is kept.
            RequestMsgControl rmc = (RequestMsgControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            // Directly under the base tag the control below is the root, not a ForceValuesControl,
            // so the text joins confirmationMessages. Inside <forceValues> it becomes that
            // control's request message.
            if (controls.lastElement().getValue() instanceof ForceValuesControl)
                ((ForceValuesControl)controls.lastElement().getValue()).setRequestMsg(rmc.getText());
            else confirmationMessages.add(rmc.getText());

            // The state is recomputed; at base level this gives STATE_BASETAG.
            state = getState();
        }
        else if (qName.equals("dependency") && state == STATE_DEPENDENCY) {
            // The dependency is popped and never added to the tree.
            DependencyControl dc = (DependencyControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            dependencies.add(dc);

            state = getState();
        }
        else if (qName.equals("from") && state == STATE_DEPENDENCY_FROM) 
            state = STATE_DEPENDENCY;
        else if (qName.equals("to") && state == STATE_DEPENDENCY_TO) 
            state = STATE_DEPENDENCY;
        else if (qName.equals("id") && state == STATE_DEPENDENCY_FROM_ID) {
            ((DependencyControl)controls.lastElement().getValue()).setFromId(textId);

            // Each side's id goes to its own setter, and the state returns to that side.
            state = STATE_DEPENDENCY_FROM;
        }
        else if (qName.equals("id") && state == STATE_DEPENDENCY_TO_ID) {
            ((DependencyControl)controls.lastElement().getValue()).setToId(textId);

            // The <to> id goes to setToId.
            state = STATE_DEPENDENCY_TO;
        }
        else if (qName.equals("enabled") && state == STATE_DEPENDENCY_FROM_ENABLED) {
            ((DependencyControl)controls.lastElement().getValue()).setFromEnabled(Circontrol.getBoolean(textBoolean));

            // The boolean enabled flag of the <from> side.
            state = STATE_DEPENDENCY_FROM;
        }
        else if (qName.equals("enabled") && state == STATE_DEPENDENCY_TO_ENABLED) {
            ((DependencyControl)controls.lastElement().getValue()).setToEnabled(Circontrol.getBoolean(textBoolean));

            // The boolean enabled flag of the <to> side.
            state = STATE_DEPENDENCY_TO;
        }
        else if (qName.equals("value") && state == STATE_DEPENDENCY_FROM_VALUE) {
            ((DependencyControl)controls.lastElement().getValue()).setFromValue(textStr);

            // Text value of the <from> side.
            state = STATE_DEPENDENCY_FROM;
        }
        else if (qName.equals("value") && state == STATE_DEPENDENCY_TO_VALUE) {
            ((DependencyControl)controls.lastElement().getValue()).setToValue(textStr);

            // Text value of the <to> side.
            state = STATE_DEPENDENCY_TO;
        }
        else if (qName.equals("hide") && state == STATE_BOX_HIDE) {
            ((BoxControl)controls.lastElement().getValue()).setHide(Circontrol.getBoolean(textBoolean));

            // The hide flag returns to the box.
            state = STATE_BOX;
        }
        else if (qName.equals("device") && state == STATE_RESET_MAXMIN_DEVICE) {
            ((ResetMaxMinControl)controls.lastElement().getValue()).setDevice(textStr);

            // The reset device is text.
            state = STATE_RESET_MAXMIN;
        }
        else if (qName.equals("id") && state == STATE_SETUPDIALOG_ID) {
            // The dialog id is set through the general Control setter.
            controls.lastElement().getValue().setId(textId);

            state = STATE_SETUPDIALOG;
        }
        else if (qName.equals("frameWidth") && state == STATE_SETUPDIALOG_FRAMEWIDTH) {
            ((SetupDialogControl)controls.lastElement().getValue()).setFrameWidth(Circontrol.getInteger(textInteger, qName));

            // Frame sizes are integers.
            state = STATE_SETUPDIALOG;
        }
        else if (qName.equals("frameHeight") && state == STATE_SETUPDIALOG_FRAMEHEIGHT) {
            ((SetupDialogControl)controls.lastElement().getValue()).setFrameHeight(Circontrol.getInteger(textInteger, qName));

            state = STATE_SETUPDIALOG;
        }
        else if (qName.equals("id") && state == STATE_FILTERDIALOG_ID) {
            controls.lastElement().getValue().setId(textId);

            // The filter dialog id is set like the setup dialog id.
            state = STATE_FILTERDIALOG;
        }
        else if (qName.equals("frameWidth") && state == STATE_FILTERDIALOG_FRAMEWIDTH) {
            ((FilterDialogControl)controls.lastElement().getValue()).setFrameWidth(Circontrol.getInteger(textInteger, qName));

            // Filter dialog frame sizes are integers.
            state = STATE_FILTERDIALOG;
        }
        else if (qName.equals("frameHeight") && state == STATE_FILTERDIALOG_FRAMEHEIGHT) {
            ((FilterDialogControl)controls.lastElement().getValue()).setFrameHeight(Circontrol.getInteger(textInteger, qName));

            state = STATE_FILTERDIALOG;
        }
        else if (qName.equals("id") && state == STATE_COMBOBOX_ID) {
            // The combo box id is set through the general setter.
            controls.lastElement().getValue().setId(textId);

            state = STATE_COMBOBOX;
        }
        else if (qName.equals("id") && state == STATE_RADIOBUTTON_ID) {
        	((RadioControl)controls.lastElement().getValue()).addVariable(new VariableControl(textId));
            // A radio button's <id> becomes a VariableControl added to it, not the radio's own id.
            state = STATE_RADIOBUTTON;
        }
        else if (qName.equals("parameter") && state == STATE_PARAMETER) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The parameter is popped, and its dialog receives it through addParameter.
            ParameterControl pc = (ParameterControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            controls.lastElement().getValue().addParameter(pc);

            state = getState();
        }
        else if (qName.equals("id") && state == STATE_PARAMETER_ID) {
            // The parameter id comes from textStr, matching its open branch.
            controls.lastElement().getValue().setId(textStr);

            state = STATE_PARAMETER;
        }
        else if (qName.equals("value") && state == STATE_PARAMETER_VALUE) {
            // The parameter value becomes its text.
            controls.lastElement().getValue().setText(textStr);

            state = STATE_PARAMETER;
        }
        else if (qName.equals("option")&& state == STATE_OPTION) {
        	if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The option is popped, and its radio or combo receives it through addOption.
            OptionControl oc = (OptionControl)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            controls.lastElement().getValue().addOption(oc);

            state = getState();
        }
        else if (qName.equals("value") && state == STATE_OPTION_VALUE) {
            // The option's value text becomes its id.
            controls.lastElement().getValue().setId(textStr);

            state = STATE_OPTION;
        }
        else if (qName.equals("selected") && state == STATE_OPTION_SELECTED) {
            ((OptionControl)controls.lastElement().getValue()).setSelected(Circontrol.getBoolean(textBoolean));

            // The selected flag is a boolean.
            state = STATE_OPTION;
        }
        else if (qName.equals("enabled") && state == STATE_OPTION_ENABLED) {
            // The option's enabled flag is set, and the state returns to the option.
            controls.lastElement().getValue().setEnabled(Circontrol.getBoolean(textBoolean));

            state = STATE_OPTION;
        }
        else if (qName.equals("id") && state == STATE_CHECK_ID) {
            ((CheckControl)controls.lastElement().getValue()).setId(textId);

            // The check id is set through a CheckControl cast.
            state = STATE_CHECK;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_CHECK_HORIZONTAL_ALIGN) {
            ((CheckControl)controls.lastElement().getValue()).setHorizontalAlign(textStr);

            // Horizontal alignment is text.
            state = STATE_CHECK;
        }
        else if (qName.equals("verticalAlign") && state == STATE_CHECK_VERTICAL_ALIGN) {
            ((CheckControl)controls.lastElement().getValue()).setVerticalAlign(textStr);

            // Vertical alignment is text.
            state = STATE_CHECK;
        }
        else if (qName.equals("state") && state == STATE_CHECK_STATE) {
            ((CheckControl)controls.lastElement().getValue()).setState(textStr);

            // The check state is text.
            state = STATE_CHECK;
        }
        else if (qName.equals("check") && state == STATE_MULTICHECK_CHECK) {
            ((MultiCheckControl)controls.lastElement().getValue()).addCheck(textStr);

            // Each multiCheck entry is added, so several accumulate.
            state = STATE_MULTICHECK;
        }
        else if (qName.equals("checked") && state == STATE_MULTICHECK_CHECKED) {
            // Checked and unchecked close without a value; their <image> child has already been
            // stored.
            state = STATE_MULTICHECK;
        }
        else if (qName.equals("unchecked") && state == STATE_MULTICHECK_UNCHECKED) {
            state = STATE_MULTICHECK;
        }
        else if (qName.equals("image") && state == STATE_IMAGE) {
            if (controls.isEmpty()) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The parent state is restored and popped first, because the branches below test the
            // parent state, not STATE_IMAGE.
            state = lastState();
            removeLastState();

            // Images directly under the base tag have no owning control and are kept in the
            // inherited images list instead.
            if (controls.lastElement().getValue() == null) images.add(imageControl);
            else 
            {
                // An image with no icon of its own is looked up by its id among known images.
                if (imageControl.getIcon() == null)
                {
                    ImageIcon img = getImageById(imageControl.getId());
                    // When the lookup fails, the image is still attached below and is also
                    // recorded in unknownImages.
                    if (img == null)
                        unknownImages.add(imageControl);
                    else
                        imageControl.setIcon(img);
                }
                // The restored parent state separates multiCheck pictures from ordinary ones.
                if (state == STATE_MULTICHECK_CHECKED)
                    ((MultiCheckControl)controls.lastElement().getValue()).setCheckedImage(imageControl);
                else if (state == STATE_MULTICHECK_UNCHECKED)
                    ((MultiCheckControl)controls.lastElement().getValue()).setUncheckedImage(imageControl);
                else
                    controls.lastElement().getValue().setImage(imageControl);
            }
        }
        else if (qName.equals("orientation") && state == STATE_BAR_ORIENTATION) {
            ((BarControl)controls.lastElement().getValue()).setOrientation(textStr);

            // Orientation is text.
            state = STATE_BAR;
        }
        else if (qName.equals("margin") && state == STATE_BAR_MARGIN) {
            ((BarControl)controls.lastElement().getValue()).setMargin(Circontrol.getDouble(textStr, qName));

            // Margin text is converted here; <margin>2.5</margin> gives the bar 2.5.
            state = STATE_BAR;
        }
        else if (qName.equals("height") && state == STATE_BAR_HEIGHT) {
            ((BarControl)controls.lastElement().getValue()).setBarHeight(Circontrol.getDouble(textStr, qName));

            // Height is converted the same way.
            state = STATE_BAR;
        }
        else if (qName.equals("width") && state == STATE_BAR_WIDTH) {
            ((BarControl)controls.lastElement().getValue()).setBarWidth(Circontrol.getDouble(textStr, qName));

            // Width is converted the same way.
            state = STATE_BAR;
        }
        else if (qName.equals("type") && state == STATE_BAR_TYPE) {
            ((BarControl)controls.lastElement().getValue()).setControlType(textStr);

            // The bar type is text.
            state = STATE_BAR;
        }
        else if (qName.equals("levelVariable") && state == STATE_BAR_LEVELVARIABLE) {
            ((BarControl)controls.lastElement().getValue()).setLevelVariable(textId);

            // The level variable is stored as identifier text.
            state = STATE_BAR;
        }
        else if (qName.equals("id") && state == STATE_VARIABLE_ID) {
            // The variable id is set through the general Control setter.
            controls.lastElement().getValue().setId(textId);

            state = STATE_VARIABLE;
        }
        else if (qName.equals("type") && state == STATE_VARIABLE_TYPE) {
            ((VariableControl)controls.lastElement().getValue()).setType(textStr);

            // Variable type is text.
            state = STATE_VARIABLE;
        }
        else if (qName.equals("factor") && state == STATE_VARIABLE_FACTOR) {
            ((VariableControl)controls.lastElement().getValue()).setFactor(Circontrol.getInteger(textInteger, qName));

            // Factor is an integer.
            state = STATE_VARIABLE;
        }
        else if (qName.equals("decimals") && state == STATE_VARIABLE_DECIMALS) {
            ((VariableControl)controls.lastElement().getValue()).setDecimals(Circontrol.getInteger(textInteger, qName));

            // Decimals are an integer.
            state = STATE_VARIABLE;
        }
        else if (qName.equals("position") && state == STATE_VARIABLE_POSITION) {
            // Position is set through the general Control setter.
            controls.lastElement().getValue().setPosition(textStr);

            state = STATE_VARIABLE;
        }
        else if (qName.equals("align") && state == STATE_VARIABLE_ALIGN) {
            ((VariableControl)controls.lastElement().getValue()).setAlign(textStr);

            // Align is set through a VariableControl cast.
            state = STATE_VARIABLE;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_VARIABLE_HORIZONTALALIGN) {
            controls.lastElement().getValue().setHorizontalAlign(textStr);

            // Horizontal alignment uses the general setter.
            state = STATE_VARIABLE;
        }
        else if (qName.equals("verticalAlign") && state == STATE_VARIABLE_VERTICALALIGN) {
            controls.lastElement().getValue().setVerticalAlign(textStr);

            // Vertical alignment uses the general setter.
            state = STATE_VARIABLE;
        }
        else if (qName.equals("value") && state == STATE_VARIABLE_VALUE) {
        	// A numeric value is stored as a double. If Circontrol.getDouble throws a
        	// SAXException, the raw text is stored instead, so <value>12.5</value> gives 12.5
        	// while non-numeric text is kept as it is.
        	try
        	{
        		((VariableControl)controls.lastElement().getValue()).setValue(Circontrol.getDouble(textDouble, qName));
        	}
        	catch (SAXException e)
        	{
        		((VariableControl)controls.lastElement().getValue()).setValue(textDouble);
        	}

            // Back to the variable for its next child.
            state = STATE_VARIABLE;
        }
        else if (qName.equals("isSelectionable") && state == STATE_VARIABLE_ISSELECTIONABLE) {
            ((VariableControl)controls.lastElement().getValue()).setIsSelectionable(Circontrol.getBoolean(textBoolean));

            // The selection flag is a boolean.
            state = STATE_VARIABLE;
        }
        else if (qName.equals("barColor") && state == STATE_ZONE_BARCOLOR) {
            ((ZoneControl)controls.lastElement().getValue()).setBarColor(Circontrol.getColor(textHexa, 16, qName));

            // Zone colours are parsed with radix 16.
            state = STATE_ZONE;
        }
        else if (qName.equals("backColor") && state == STATE_ZONE_BACKCOLOR) {
            ((ZoneControl)controls.lastElement().getValue()).setBackColor(Circontrol.getColor(textHexa, 16, qName));

            // Back colour is set with setBackColor.
            state = STATE_ZONE;
        }
        else if (qName.equals("textColor") && state == STATE_ZONE_TEXTCOLOR) {
            ((ZoneControl)controls.lastElement().getValue()).setTextColor(Circontrol.getColor(textHexa, 16, qName));

            // Text colour is set with setTextColor.
            state = STATE_ZONE;
        }
        else if (qName.equals("begin") && state == STATE_ZONE_BEGIN) {
            ((ZoneControl)controls.lastElement().getValue()).setBegin(Circontrol.getDouble(textDouble, qName));

            // The zone begin is a double.
            state = STATE_ZONE;
        }
        else if (qName.equals("end") && state == STATE_ZONE_END) {
            ((ZoneControl)controls.lastElement().getValue()).setEnd(Circontrol.getDouble(textDouble, qName));

            // The zone end is a double.
            state = STATE_ZONE;
        }
        else if (qName.equals("value") && state == STATE_ANNOTATION_VALUE) {
            ((AnnotationControl)controls.lastElement().getValue()).setValue(Circontrol.getDouble(textDouble, qName));

            // The annotation value is a double.
            state = STATE_ANNOTATION;
        }
        else if (qName.equals("position") && state == STATE_ANNOTATION_POSITION) {
            controls.lastElement().getValue().setPosition(textStr);

            // Annotation position is set through the general setter.
            state = STATE_ANNOTATION;
        }
        else if (qName.equals("align") && state == STATE_ANNOTATION_ALIGN) {
            // One <align> sets both axes, so <align>center</align> gives the same text for
            // horizontal and vertical.
            controls.lastElement().getValue().setHorizontalAlign(textStr);
            controls.lastElement().getValue().setVerticalAlign(textStr);

            state = STATE_ANNOTATION;
        }
        else if (qName.equals("scale") && state == STATE_FASORGRAPH_SCALE) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The scale is popped, and the FasorControl below, not the throwaway enclosing one,
            // receives it.
            FasorControl.Scale s = (FasorControl.Scale)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((FasorControl)controls.lastElement().getValue()).addScale(s);

            // The state becomes STATE_FASORGRAPH again.
            state = getState();
        }
        else if (qName.equals("type") && state == STATE_FASORGRAPH_SCALE_TYPE) {
            ((FasorControl.Scale)controls.lastElement().getValue()).setType(textStr);

            // Scale type is text.
            state = STATE_FASORGRAPH_SCALE;
        }
        else if (qName.equals("id") && state == STATE_FASORGRAPH_SCALE_ID) {
            ((FasorControl.Scale)controls.lastElement().getValue()).setId(textStr);

            // The scale id is text, set through a Scale cast.
            state = STATE_FASORGRAPH_SCALE;
        }
        else if (qName.equals("limit") && state == STATE_FASORGRAPH_SCALE_LIMIT) {
            ((FasorControl.Scale)controls.lastElement().getValue()).setLimit(Circontrol.getDouble(textDouble, qName));

            // The scale limit is a double.
            state = STATE_FASORGRAPH_SCALE;
        }
        else if (qName.equals("fasor") && state == STATE_FASORGRAPH_FASOR) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The fasor is popped and added to the graph with addFasor.
            FasorControl.Fasor f = (FasorControl.Fasor)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((FasorControl)controls.lastElement().getValue()).addFasor(f);

            state = getState();
        }
        else if (qName.equals("scaleId") && state == STATE_FASORGRAPH_FASOR_SCALEID) {
            ((FasorControl.Fasor)controls.lastElement().getValue()).setScaleId(textStr);

            // The scale reference is text.
            state = STATE_FASORGRAPH_FASOR;
        }
        else if (qName.equals("width") && state == STATE_FASORGRAPH_FASOR_WIDTH) {
            ((FasorControl.Fasor)controls.lastElement().getValue()).setLineWidth(Circontrol.getInteger(textInteger, qName));

            // Line width is an integer.
            state = STATE_FASORGRAPH_FASOR;
        }
        else if (qName.equals("color") && state == STATE_FASORGRAPH_FASOR_COLOR) {
            ((FasorControl.Fasor)controls.lastElement().getValue()).setColor(Circontrol.getColor(textHexa, 16, qName));

            // Colour is parsed with radix 16.
            state = STATE_FASORGRAPH_FASOR;
        }
        else if (qName.equals("hasArrow") && state == STATE_FASORGRAPH_FASOR_HASARROW) {
            ((FasorControl.Fasor)controls.lastElement().getValue()).setHasArrow(Circontrol.getBoolean(textBoolean));

            // The arrow flag is a boolean.
            state = STATE_FASORGRAPH_FASOR;
        }
        else if (qName.equals("module") && state == STATE_FASORGRAPH_FASOR_MODULE) {
            ((FasorControl.Fasor)controls.lastElement().getValue()).setModule(textId);

            // Module is stored as identifier text, not parsed.
            state = STATE_FASORGRAPH_FASOR;
        }
        else if (qName.equals("degrees") && state == STATE_FASORGRAPH_FASOR_DEGREES) {
            ((FasorControl.Fasor)controls.lastElement().getValue()).setDegrees(textId);

            // Degrees are stored as identifier text, not parsed.
            state = STATE_FASORGRAPH_FASOR;
        }
        else if (qName.equals("fixedFasor") && state == STATE_FASORGRAPH_FIXEDFASOR) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The fixed fasor is popped and added with addFixedFasor.
            FasorControl.FixedFasor f = (FasorControl.FixedFasor)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((FasorControl)controls.lastElement().getValue()).addFixedFasor(f);

            state = getState();
        }
        else if (qName.equals("width") && state == STATE_FASORGRAPH_FIXEDFASOR_WIDTH) {
            ((FasorControl.FixedFasor)controls.lastElement().getValue()).setLineWidth(Circontrol.getInteger(textInteger, qName));

            // Line width is an integer.
            state = STATE_FASORGRAPH_FIXEDFASOR;
        }
        else if (qName.equals("color") && state == STATE_FASORGRAPH_FIXEDFASOR_COLOR) {
            ((FasorControl.FixedFasor)controls.lastElement().getValue()).setColor(Circontrol.getColor(textHexa, 16, qName));

            // Colour is parsed with radix 16.
            state = STATE_FASORGRAPH_FIXEDFASOR;
        }
        else if (qName.equals("hasArrow") && state == STATE_FASORGRAPH_FIXEDFASOR_HASARROW) {
            ((FasorControl.FixedFasor)controls.lastElement().getValue()).setHasArrow(Circontrol.getBoolean(textBoolean));

            // The arrow flag is a boolean.
            state = STATE_FASORGRAPH_FIXEDFASOR;
        }
        else if (qName.equals("module") && state == STATE_FASORGRAPH_FIXEDFASOR_MODULE) {
            ((FasorControl.FixedFasor)controls.lastElement().getValue()).setModule(Circontrol.getDouble(textDouble, qName));

            // Module is parsed as a double here, unlike for a plain fasor.
            state = STATE_FASORGRAPH_FIXEDFASOR;
        }
        else if (qName.equals("degrees") && state == STATE_FASORGRAPH_FIXEDFASOR_DEGREES) {
            ((FasorControl.FixedFasor)controls.lastElement().getValue()).setDegrees(Circontrol.getDouble(textDouble, qName));

            // Degrees are parsed as a double.
            state = STATE_FASORGRAPH_FIXEDFASOR;
        }
        else if (qName.equals("circle") && state == STATE_FASORGRAPH_CIRCLE) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // The circle is popped and added with addCircle.
            FasorControl.Circle c = (FasorControl.Circle)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((FasorControl)controls.lastElement().getValue()).addCircle(c);

            state = getState();
        }
        else if (qName.equals("width") && state == STATE_FASORGRAPH_CIRCLE_WIDTH) {
            ((FasorControl.Circle)controls.lastElement().getValue()).setLineWidth(Circontrol.getInteger(textInteger, qName));

            // Circle line width is an integer.
            state = STATE_FASORGRAPH_CIRCLE;
        }
        else if (qName.equals("color") && state == STATE_FASORGRAPH_CIRCLE_COLOR) {
            ((FasorControl.Circle)controls.lastElement().getValue()).setColor(Circontrol.getColor(textHexa, 16, qName));

            // Circle colour is parsed with radix 16.
            state = STATE_FASORGRAPH_CIRCLE;
        }
        else if (qName.equals("limit") && state == STATE_FASORGRAPH_CIRCLE_LIMIT) {
            ((FasorControl.Circle)controls.lastElement().getValue()).setLimit(Circontrol.getDouble(textDouble, qName));

            // The circle limit is a double.
            state = STATE_FASORGRAPH_CIRCLE;
        }
        else if (qName.equals("legendQ1") && state == STATE_FASORGRAPH_LEGENDQ1) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Legend Q1 is popped and passed to addLegendQ1.
            FasorControl.LegendQ1 l = (FasorControl.LegendQ1)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((FasorControl)controls.lastElement().getValue()).addLegendQ1(l);

            state = getState();
        }
        else if (qName.equals("legendQ2") && state == STATE_FASORGRAPH_LEGENDQ2) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Legend Q2 is popped and passed to addLegendQ2.
            FasorControl.LegendQ2 l = (FasorControl.LegendQ2)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((FasorControl)controls.lastElement().getValue()).addLegendQ2(l);

            state = getState();
        }
        else if (qName.equals("legendQ3") && state == STATE_FASORGRAPH_LEGENDQ3) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Legend Q3 is popped and passed to addLegendQ3.
            FasorControl.LegendQ3 l = (FasorControl.LegendQ3)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((FasorControl)controls.lastElement().getValue()).addLegendQ3(l);

            state = getState();
        }
        else if (qName.equals("legendQ4") && state == STATE_FASORGRAPH_LEGENDQ4) {
            if (controls.size() < 2) {
                String sError = Language.get("IDS_10004");
                sError += " (" + uri + ")";
                sError += ": <" + qName + ">";
                throw new SAXException(sError);
            }
            // Legend Q4 is popped and passed to addLegendQ4.
            FasorControl.LegendQ4 l = (FasorControl.LegendQ4)controls.lastElement().getValue();
            controls.remove(controls.size()-1);
            ((FasorControl)controls.lastElement().getValue()).addLegendQ4(l);

            state = getState();
        }
        else if (qName.equals("horizontalAlign") && state == STATE_FASORGRAPH_HORIZONTALALIGN) {
            // Graph alignments use the general setters.
            controls.lastElement().getValue().setHorizontalAlign(textStr);

            state = STATE_FASORGRAPH;
        }
        else if (qName.equals("verticalAlign") && state == STATE_FASORGRAPH_VERTICALALIGN) {
            controls.lastElement().getValue().setVerticalAlign(textStr);

            state = STATE_FASORGRAPH;
        }
        else if (qName.equals("hasXAxis") && state == STATE_FASORGRAPH_HASXAXIS) {
            ((FasorControl)controls.lastElement().getValue()).setHasXAxis(Circontrol.getBoolean(textBoolean));

            // The X axis flag is a boolean.
            state = STATE_FASORGRAPH;
        }
        else if (qName.equals("hasYAxis") && state == STATE_FASORGRAPH_HASYAXIS) {
            ((FasorControl)controls.lastElement().getValue()).setHasYAxis(Circontrol.getBoolean(textBoolean));

            // The Y axis flag is a boolean.
            state = STATE_FASORGRAPH;
        }
        else if (qName.equals("button") && state == STATE_SHOWGRAPH_BUTTON) {
            ((ShowGraphControl)controls.lastElement().getValue()).setButton(Circontrol.getBoolean(textBoolean));

            // The showGraph button flag is a boolean.
            state = STATE_SHOWGRAPH;
        }
        else if (qName.equals("period") && state == STATE_SHOWGRAPH_PERIOD) {
            ((ShowGraphControl)controls.lastElement().getValue()).setPeriod(textStr);

            // Period is stored as raw text.
            state = STATE_SHOWGRAPH;
        }
        else if (qName.equals("groupBy") && state == STATE_SHOWGRAPH_GROUPBY) {
            ((ShowGraphControl)controls.lastElement().getValue()).setGroupBy(textStr);

            state = STATE_SHOWGRAPH;
        }
        else if (qName.equals("begin") && state == STATE_SHOWGRAPH_BEGIN) {
            ((ShowGraphControl)controls.lastElement().getValue()).setBegin(textStr);

            // Begin and end are stored as raw text.
            state = STATE_SHOWGRAPH;
        }
        else if (qName.equals("end") && state == STATE_SHOWGRAPH_END) {
            ((ShowGraphControl)controls.lastElement().getValue()).setEnd(textStr);

            state = STATE_SHOWGRAPH;
        }
        else if (qName.equals("button") && state == STATE_SHOWTABLE_BUTTON) {
            ((ShowTableControl)controls.lastElement().getValue()).setButton(Circontrol.getBoolean(textBoolean));

            // The showTable button flag is a boolean.
            state = STATE_SHOWTABLE;
        }
        else if (qName.equals("period") && state == STATE_SHOWTABLE_PERIOD) {
            ((ShowTableControl)controls.lastElement().getValue()).setPeriod(textStr);

            state = STATE_SHOWTABLE;
        }
        else if (qName.equals("groupBy") && state == STATE_SHOWTABLE_GROUPBY) {
            ((ShowTableControl)controls.lastElement().getValue()).setGroupBy(textStr);

            state = STATE_SHOWTABLE;
        }
        else if (qName.equals("begin") && state == STATE_SHOWTABLE_BEGIN) {
            ((ShowTableControl)controls.lastElement().getValue()).setBegin(textStr);

            // showTable begin and end are raw text.
            state = STATE_SHOWTABLE;
        }
        else if (qName.equals("end") && state == STATE_SHOWTABLE_END) {
            ((ShowTableControl)controls.lastElement().getValue()).setEnd(textStr);

            state = STATE_SHOWTABLE;
        }
        else if (qName.equals("button") && state == STATE_SHOWDEVICEEVENTS_BUTTON) {
            ((ShowDeviceEventsControl)controls.lastElement().getValue()).setButton(Circontrol.getBoolean(textBoolean));

            // The showDeviceEvents button flag is a boolean.
            state = STATE_SHOWDEVICEEVENTS;
        }
        else if (qName.equals("device") && state == STATE_SHOWDEVICEEVENTS_DEVICE) {
            ((ShowDeviceEventsControl)controls.lastElement().getValue()).addDevice(textStr);

            // Added, so each <device> element contributes one entry.
            state = STATE_SHOWDEVICEEVENTS;
        }
        else if (qName.equals("groupBy") && state == STATE_SHOWDEVICEEVENTS_GROUPBY) {
            ((ShowDeviceEventsControl)controls.lastElement().getValue()).setGroupBy(textStr);

            state = STATE_SHOWDEVICEEVENTS;
        }
        else if (qName.equals("begin") && state == STATE_SHOWDEVICEEVENTS_BEGIN) {
            ((ShowDeviceEventsControl)controls.lastElement().getValue()).setBegin(textStr);

            state = STATE_SHOWDEVICEEVENTS;
        }
        else if (qName.equals("end") && state == STATE_SHOWDEVICEEVENTS_END) {
            ((ShowDeviceEventsControl)controls.lastElement().getValue()).setEnd(textStr);

            state = STATE_SHOWDEVICEEVENTS;
        }
        else if (qName.equals("button") && state == STATE_FORCEVALUES_BUTTON) {
            ((ForceValuesControl)controls.lastElement().getValue()).setButton(Circontrol.getBoolean(textBoolean));

            // The forceValues button flag is a boolean.
            state = STATE_FORCEVALUES;
        }
        else if (qName.equals("type") && state == STATE_FORCEVALUES_TYPE) {
            ((ForceValuesControl)controls.lastElement().getValue()).setType(textStr);

            // The forceValues type is text.
            state = STATE_FORCEVALUES;
        }
        else if (qName.equals("frameWidth") && state == STATE_FORCEVALUES_FRAMEWIDTH) {
            ((ForceValuesControl)controls.lastElement().getValue()).setFrameWidth(Circontrol.getInteger(textInteger, qName));

            // Frame width is an integer.
            state = STATE_FORCEVALUES;
        }
        else if (qName.equals("frameHeight") && state == STATE_FORCEVALUES_FRAMEHEIGHT) {
            ((ForceValuesControl)controls.lastElement().getValue()).setFrameHeight(Circontrol.getInteger(textInteger, qName));

            // Frame height is an integer.
            state = STATE_FORCEVALUES;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_PARKINGSENSOR_HORIZONTALALIGN) {
            ((ParkingSensorControl)controls.lastElement().getValue()).setHorizontalAlign(textStr);

            // Parking sensor alignment is text.
            state = STATE_PARKINGSENSOR;
        }
        else if (qName.equals("verticalAlign") && state == STATE_PARKINGSENSOR_VERTICALALIGN) {
            ((ParkingSensorControl)controls.lastElement().getValue()).setVerticalAlign(textStr);

            state = STATE_PARKINGSENSOR;
        }
        else if (qName.equals("sensorName") && state == STATE_PARKINGSENSOR_SENSORNAME) {
            ((ParkingSensorControl)controls.lastElement().getValue()).setSensorName(textStr);

            // The sensor name is text.
            state = STATE_PARKINGSENSOR;
        }
        else if (qName.equals("type") && state == STATE_PARKINGSENSOR_TYPE) {
            ((ParkingSensorControl)controls.lastElement().getValue()).setSensorType(textStr);

            // The sensor type is text.
            state = STATE_PARKINGSENSOR;
        }
        else if (qName.equals("busyTime") && state == STATE_PARKINGSENSOR_TIEMPOOCUPACION) {
            ((ParkingSensorControl)controls.lastElement().getValue()).setTiempoOcupacion(Circontrol.getInteger(textInteger, qName));

            // The <busyTime> integer goes to setTiempoOcupacion.
            state = STATE_PARKINGSENSOR;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_PARKINGSENSOR_MAINTAINASPECTRATIO) {
            ((ParkingSensorControl)controls.lastElement().getValue()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));

            // The aspect-ratio flag is a boolean.
            state = STATE_PARKINGSENSOR;
        }  
        else if (qName.equals("displayName") && state == STATE_PARKINGDISPLAY_DISPLAYNAME) {
            ((ParkingDisplayControl)controls.lastElement().getValue()).setDisplayName(textStr);

            // The display name is text.
            state = STATE_PARKINGDISPLAY;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_PARKINGDISPLAY_MAINTAINASPECTRATIO) {
            ((ParkingDisplayControl)controls.lastElement().getValue()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));

            state = STATE_PARKINGDISPLAY;
        }  
        else if (qName.equals("digits") && state == STATE_PARKINGDISPLAY_DIGITS) {
            ((ParkingDisplayControl)controls.lastElement().getValue()).setDigits(Circontrol.getInteger(textInteger, qName));
            
            // Digits are an integer.
            state = STATE_PARKINGDISPLAY;
        }  
        else if (qName.equals("digitColor") && state == STATE_PARKINGDISPLAY_DIGITCOLOR) {
            ((ParkingDisplayControl)controls.lastElement().getValue()).setDigitColor(Circontrol.getColor(textHexa, 16, qName));

            // Digit colour is parsed with radix 16.
            state = STATE_PARKINGDISPLAY;
        }
        else if (qName.equals("arrowType") && state == STATE_PARKINGDISPLAY_ARROWTYPE) {
            ((ParkingDisplayControl)controls.lastElement().getValue()).setArrowType(textStr);

            // The arrow type is text.
            state = STATE_PARKINGDISPLAY;
        }
        else if (qName.equals("displayAnimation") && state == STATE_PARKINGDISPLAY_DISPLAYANIMATION) {
            ((ParkingDisplayControl)controls.lastElement().getValue()).setDisplayAnimation(Circontrol.getBoolean(textBoolean));

            // The animation flag is a boolean.
            state = STATE_PARKINGDISPLAY;
        }
        else if (qName.equals("displayName") && state == STATE_PARKINGMULTIDISPLAY_DISPLAYNAME) {
            ((ParkingMultiDisplayControl)controls.lastElement().getValue()).setDisplayName(textStr);

            // The multi-display name is text.
            state = STATE_PARKINGMULTIDISPLAY;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_PARKINGMULTIDISPLAY_MAINTAINASPECTRATIO) {
            ((ParkingMultiDisplayControl)controls.lastElement().getValue()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));

            state = STATE_PARKINGMULTIDISPLAY;
        } 
        else if (qName.equals("digits") && state == STATE_PARKINGMULTIDISPLAY_DIGITS) {
            ((ParkingMultiDisplayControl)controls.lastElement().getValue()).setDigits(Circontrol.getInteger(textInteger, qName));
            
            // Multi-display digits are an integer.
            state = STATE_PARKINGMULTIDISPLAY;
        }
        else if (qName.equals("digitColor") && state == STATE_PARKINGMULTIDISPLAY_DIGITCOLOR) {
            ((ParkingMultiDisplayControl)controls.lastElement().getValue()).setDigitColor(Circontrol.getColor(textHexa, 16, qName));
        
            // Digit colour is parsed with radix 16.
            state = STATE_PARKINGMULTIDISPLAY;
        }  
        else if (qName.equals("matrixColor") && state == STATE_PARKINGMULTIDISPLAY_MATRIXCOLOR) {
            ((ParkingMultiDisplayControl)controls.lastElement().getValue()).setMatrixColor(Circontrol.getColor(textHexa, 16, qName));
        
            // Matrix colour is parsed with radix 16.
            state = STATE_PARKINGMULTIDISPLAY;
        }
        else if (qName.equals("counter") && state == STATE_PARKINGMULTIDISPLAY_COUNTER) {
            ((ParkingMultiDisplayControl)controls.lastElement().getValue()).setCounter(Circontrol.getInteger(textInteger, qName));
        
            // The counter is an integer.
            state = STATE_PARKINGMULTIDISPLAY;
        }
        else if (qName.equals("displayName") && state == STATE_PARKINGDXVMS_DISPLAYNAME) {
            ((ParkingDXVMSControl)controls.lastElement().getValue()).setDisplayName(textStr);

            // The DXVMS name is text.
            state = STATE_PARKINGDXVMS;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_PARKINGDXVMS_MAINTAINASPECTRATIO) {
            ((ParkingDXVMSControl)controls.lastElement().getValue()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));

            // The DXVMS aspect-ratio flag is a boolean.
            state = STATE_PARKINGDXVMS;
        } 
        else if (qName.equals("maintainAspectRatio") && state == STATE_STATICIMAGE_MAINTAINASPECTRATIO) {
            ((StaticImageControl)controls.lastElement().getValue()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));

            // The static image aspect-ratio flag is a boolean.
            state = STATE_STATICIMAGE;
        }
        else if (qName.equals("maintainRealSize") && state == STATE_STATICIMAGE_MAINTAINREALSIZE) {
            ((StaticImageControl)controls.lastElement().getValue()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));

            // The real-size flag is a boolean.
            state = STATE_STATICIMAGE;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_DYNAMICIMAGE_MAINTAINASPECTRATIO) {
            ((DynamicImageControl)controls.lastElement().getValue()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));

            // The dynamic image aspect-ratio flag is a boolean.
            state = STATE_DYNAMICIMAGE;
        }
        else if (qName.equals("maintainRealSize") && state == STATE_DYNAMICIMAGE_MAINTAINREALSIZE) {
            ((DynamicImageControl)controls.lastElement().getValue()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));

            // The dynamic image real-size flag is a boolean.
            state = STATE_DYNAMICIMAGE;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_DYNAMICIMAGE_HORIZONTALALIGN) 
        {
            ((DynamicImageControl)controls.lastElement().getValue()).setHorizontalAlign(textStr);
            
            // Dynamic image alignment is text.
            state=STATE_DYNAMICIMAGE;
        }
        else if (qName.equals("verticalAlign") && state == STATE_DYNAMICIMAGE_VERTICALALIGN) 
        {
            ((DynamicImageControl)controls.lastElement().getValue()).setVerticalAlign(textStr);
            
            state=STATE_DYNAMICIMAGE;
        }
        else if (qName.equals("id") && state == STATE_EDITBOX_ID) {
            // The edit id is set through the general setter.
            controls.lastElement().getValue().setId(textId);

            state = STATE_EDITBOX;
        }
        else if (qName.equals("type") && state == STATE_EDITBOX_TYPE) {
            ((EditControl)controls.lastElement().getValue()).setType(textStr);

            // The edit type is text.
            state = STATE_EDITBOX;
        }
        else if (qName.equals("readOnly") && state == STATE_EDITBOX_READONLY) {
            ((EditControl)controls.lastElement().getValue()).setReadOnly(Circontrol.getBoolean(textBoolean));

            // The read-only flag is a boolean.
            state = STATE_EDITBOX;
        }
        else if (qName.equals("password") && state == STATE_EDITBOX_PASSWORD) {
            ((EditControl)controls.lastElement().getValue()).setPassword(Circontrol.getBoolean(textBoolean));

            // The password flag is a boolean.
            state = STATE_EDITBOX;
        }
        else if (qName.equals("limitText") && state == STATE_EDITBOX_LIMIT_TEXT) {
            ((EditControl)controls.lastElement().getValue()).setLimitText(Circontrol.getInteger(textInteger, qName));

            // The text limit is an integer.
            state = STATE_EDITBOX;
        }
        else if (qName.equals("minLength") && state == STATE_EDITBOX_MINLENGTH) {
            ((EditControl)controls.lastElement().getValue()).setMinLength(Circontrol.getInteger(textInteger, qName));

            // The minimum length is an integer.
            state = STATE_EDITBOX;
        }
        else if (qName.equals("decimals") && state == STATE_EDITBOX_DECIMALS) {
            ((EditControl)controls.lastElement().getValue()).setDecimals(Circontrol.getInteger(textInteger, qName));

            // Decimals are an integer.
            state = STATE_EDITBOX;
        }
        else if (qName.equals("maxValue") && state == STATE_EDITBOX_MAX_VALUE) {
            ((EditControl)controls.lastElement().getValue()).setMaxValue(Circontrol.getDouble(textDouble, qName));

            // The maximum value is a double.
            state = STATE_EDITBOX;
        }
        else if (qName.equals("minValue") && state == STATE_EDITBOX_MIN_VALUE) {
            ((EditControl)controls.lastElement().getValue()).setMinValue(Circontrol.getDouble(textDouble, qName));

            // The minimum value is a double.
            state = STATE_EDITBOX;
        }
        else if (qName.equals("id") && state == STATE_DATEBOX_ID)
        {
        	// The date control id is set through the general setter.
        	controls.lastElement().getValue().setId(textId);
        	state=STATE_DATEBOX;
        }
        else if (qName.equals("hasDate") && state == STATE_DATEBOX_HASDATE)
        {
        	((DateSelectionControl)controls.lastElement().getValue()).setHasDate(Circontrol.getBoolean(textBoolean));
        	// The date flags are booleans.
        	state=STATE_DATEBOX;
        }
        else if (qName.equals("hasTime") && state == STATE_DATEBOX_HASTIME)
        {
        	((DateSelectionControl)controls.lastElement().getValue()).setHasTime(Circontrol.getBoolean(textBoolean));
        	state=STATE_DATEBOX;
        }
        else if (qName.equals("hasSeconds") && state == STATE_DATEBOX_HASSECONDS)
        {
        	((DateSelectionControl)controls.lastElement().getValue()).setHasSeconds(Circontrol.getBoolean(textBoolean));
        	state=STATE_DATEBOX;
        }
        else if (qName.equals("hasMinutes") && state == STATE_DATEBOX_HASMINUTES)
        {
        	((DateSelectionControl)controls.lastElement().getValue()).setHasMinutes(Circontrol.getBoolean(textBoolean));        	
        	state=STATE_DATEBOX;
        }
        else if (qName.equals("date") && state == STATE_DATEBOX_DATE)
        {
        	((DateSelectionControl)controls.lastElement().getValue()).setDate(textStr);
        	// The date is text.
        	state=STATE_DATEBOX;
        }
        else if (qName.equals("fromDate") && state == STATE_DATEBOX_FROMDATE)
        {
        	((DateSelectionControl)controls.lastElement().getValue()).setFromDate(textStr);
        	// The from date is text.
        	state=STATE_DATEBOX;
        }
        else if (qName.equals("toDate") && state == STATE_DATEBOX_TODATE)
        {
        	((DateSelectionControl)controls.lastElement().getValue()).setToDate(textStr);
        	// The to date is text.
        	state=STATE_DATEBOX;
        }
        else if (qName.equals("horizontalAlign") && state == STATE_FIRESENSOR_HORIZONTALALIGN) {
            ((FireSensorControl)controls.lastElement().getValue()).setHorizontalAlign(textStr);

            // Fire sensor alignment is text.
            state = STATE_FIRESENSOR;
        }
        else if (qName.equals("verticalAlign") && state == STATE_FIRESENSOR_VERTICALALIGN) {
            ((FireSensorControl)controls.lastElement().getValue()).setVerticalAlign(textStr);

            state = STATE_FIRESENSOR;
        }
        else if (qName.equals("sensorName") && state == STATE_FIRESENSOR_SENSORNAME) {
            ((FireSensorControl)controls.lastElement().getValue()).setFireSensorName(textStr);

            // The fire sensor name is text.
            state = STATE_FIRESENSOR;
        }
        else if (qName.equals("maintainAspectRatio") && state == STATE_FIRESENSOR_MAINTAINASPECTRATIO) {
            ((FireSensorControl)controls.lastElement().getValue()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));

            // The fire sensor aspect-ratio flag is a boolean.
            state = STATE_FIRESENSOR;
        } 
        else if (qName.equals("type") && state == STATE_FIRESENSOR_TYPE) 
        {
            ((FireSensorControl)controls.lastElement().getValue()).setType(textStr);

            // The type is read before </fireSensor>, so the fallback lookup at that close can use
            // it.
            state = STATE_FIRESENSOR;
        } 
        else if(qName.equals("button") && state == STATE_SHOWDEVICE_BUTTON)
        {
            ((ShowDeviceControl)controls.lastElement().getValue()).setButton(Circontrol.getBoolean(textBoolean));
            
            // The showDevice button flag is a boolean.
            state=STATE_SHOWDEVICE;
        }
        else if(qName.equals("device") && state == STATE_SHOWDEVICE_DEVICE)
        {
            ((ShowDeviceControl)controls.lastElement().getValue()).setDevice(textStr);
            
            // The showDevice device is text.
            state=STATE_SHOWDEVICE;
        }
        else if(qName.equals("type") && state == STATE_SHOWDEVICE_TYPE)
        {
            ((ShowDeviceControl)controls.lastElement().getValue()).setType(textStr);
            
            // The showDevice type is text.
            state=STATE_SHOWDEVICE;
        }
        else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWDEVICE_MAINTAINASPECTRATIO)
        {
            ((ShowDeviceControl)controls.lastElement().getValue()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            
            // The aspect-ratio flag is a boolean.
            state=STATE_SHOWDEVICE;
        }
        else if(qName.equals("maintainRealSize") && state == STATE_SHOWDEVICE_MAINTAINREALSIZE)
        {
            ((ShowDeviceControl)controls.lastElement().getValue()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            
            // The real-size flag is a boolean.
            state=STATE_SHOWDEVICE;
        }
        else if (qName.equals("id") && state == STATE_SHOWDEVICE_ID)
        {
        	// The showDevice id is set through the general setter.
        	controls.lastElement().getValue().setId(textId);
        	state=STATE_SHOWDEVICE;
        }
        else if (qName.equals("values") && state == STATE_SCADAGRAPH_VALUES)
        {
        	((ScadaGraphControl)controls.lastElement().getValue()).setValues(Circontrol.getInteger(textInteger, qName));
        	// The count of values is an integer.
        	state=STATE_SCADAGRAPH;
        }
        else if (qName.equals("viewLegends") && state == STATE_SCADAGRAPH_VIEWLEGENDS)
        {
        	((ScadaGraphControl)controls.lastElement().getValue()).setViewLegends(Circontrol.getBoolean(textBoolean));
        	// The legends flag is a boolean.
        	state=STATE_SCADAGRAPH;
        }
        else if (qName.equals("transparent") && state == STATE_SCADAGRAPH_TRANSPARENT)
        {
        	((ScadaGraphControl)controls.lastElement().getValue()).setTransparent(Circontrol.getBoolean(textBoolean));
        	// The transparency flag is a boolean.
        	state=STATE_SCADAGRAPH;
        }
        else if (qName.equals("foregroundColor") && state == STATE_SCADAGRAPH_FOREGROUNDCOLOR)
        {
        	((ScadaGraphControl)controls.lastElement().getValue()).setForegroundColor(Circontrol.getColor(textHexa, 16, qName));
        	// Foreground colour is parsed with radix 16.
        	state=STATE_SCADAGRAPH;
        }
        else if (qName.equals("backgroundColor") && state == STATE_SCADAGRAPH_BACKGROUNDCOLOR)
        {
        	((ScadaGraphControl)controls.lastElement().getValue()).setBackgroundColor(Circontrol.getColor(textHexa, 16, qName));
        	// Background colour is parsed with radix 16.
        	state=STATE_SCADAGRAPH;
        }
        else if (qName.equals("variable") && state == STATE_SCADAGRAPH_VARIABLE)
        {        	
        	// Closing the scada <variable> group returns to the graph; each <id> inside it has
        	// already called addVariable.
        	state=STATE_SCADAGRAPH;
        }
        else if (qName.equals("id") && state == STATE_SCADAGRAPH_VARIABLE_ID)
        {        	
        	((ScadaGraphControl)controls.lastElement().getValue()).addVariable(textStr);
        	// Back to the variable group, so more <id> elements may follow.
        	state=STATE_SCADAGRAPH_VARIABLE;
        }
        else if (qName.equals("windowType") && state == STATE_SCADAGRAPH_WINDOWTYPE)
        {        	
        	((ScadaGraphControl)controls.lastElement().getValue()).setWindowType(textStr);
        	// The window type is text.
        	state=STATE_SCADAGRAPH;
        }
        else if (qName.equals("graph") && state == STATE_GRAPH)
        {
        	// Back to the scada graph first, then the GraphXML built while STATE_GRAPH was active
        	// is handed over.
        	state=STATE_SCADAGRAPH;
        	((ScadaGraphControl)controls.lastElement().getValue()).setGraph(graph);
        }
        else super.endElement(uri, localName, qName);
    }

    /**
     * Routes each chunk of text to one buffer chosen by the current state. A SAX parser may split
     * one element's text over several calls, so each buffer is appended to, not replaced. The open
     * branch of each leaf sets the buffer to null, so the first chunk starts it fresh. Text in
     * states not listed here, such as whitespace between container children, goes to
     * super.characters.
     */
    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        // Only the given slice of the array belongs to this call.
        String sText = new String(ch, start, length);
        if (state == STATE_ID) {
            // Chunks "A" and "B1" arriving in two calls give the id "AB1".
            id = (id == null ? sText : id + sText);
        }
        else if (state == STATE_DEVICE) {
            // Device text is joined the same way.
            device = (device == null ? sText : device + sText);
        }
        else if (state == STATE_TYPE) {
            // Type text is joined the same way.
            type = (type == null ? sText : type + sText);
        }
        else if (state == STATE_SIZE) {
            // Only <size> writes to textSize.
            textSize = (textSize == null ? sText : textSize + sText);
        }
        else if (state == STATE_VALUE_TYPE ||
                 state == STATE_VALUE_PATTERN ||
                 state == STATE_BAR_ORIENTATION || state == STATE_BAR_MARGIN ||
                 state == STATE_BAR_HEIGHT || state == STATE_BAR_WIDTH ||
                 state == STATE_BAR_TYPE ||
                 state == STATE_MULTICHECK_CHECK ||
                 state == STATE_DIGITAL_VALUE_TYPE ||
                 state == STATE_ANNOTATION_POSITION || state == STATE_ANNOTATION_ALIGN ||
                 state == STATE_VARIABLE_POSITION ||state == STATE_VARIABLE_ALIGN ||
                 state == STATE_VARIABLE_HORIZONTALALIGN ||
                 state == STATE_VARIABLE_VERTICALALIGN ||
                 state == STATE_CHECK_HORIZONTAL_ALIGN ||
                 state == STATE_CHECK_VERTICAL_ALIGN ||
                 state == STATE_CHECK_STATE ||
                 state == STATE_RESET_MAXMIN_DEVICE ||
                 state == STATE_PARAMETER_ID ||
                 state == STATE_PARAMETER_VALUE ||
                 state == STATE_DEPENDENCY_FROM_VALUE ||
                 state == STATE_DEPENDENCY_TO_VALUE ||
                 state == STATE_OPTION_VALUE ||
                 state == STATE_FASORGRAPH_SCALE_TYPE ||
                 state == STATE_FASORGRAPH_SCALE_ID ||
                 state == STATE_FASORGRAPH_FASOR_SCALEID ||
                 state == STATE_FASORGRAPH_HORIZONTALALIGN ||
                 state == STATE_FASORGRAPH_VERTICALALIGN ||
                 state == STATE_SHOWGRAPH_PERIOD || state == STATE_SHOWGRAPH_GROUPBY ||
                 state == STATE_SHOWGRAPH_BEGIN || state == STATE_SHOWGRAPH_END ||
                 state == STATE_SHOWTABLE_PERIOD || state == STATE_SHOWTABLE_GROUPBY ||
                 state == STATE_SHOWTABLE_BEGIN || state == STATE_SHOWTABLE_END ||
                 state == STATE_SHOWDEVICEEVENTS_DEVICE || state == STATE_SHOWDEVICEEVENTS_GROUPBY ||
                 state == STATE_SHOWDEVICEEVENTS_BEGIN || state == STATE_SHOWDEVICEEVENTS_END ||
                 state == STATE_PARKINGSENSOR_SENSORNAME || state == STATE_PARKINGSENSOR_HORIZONTALALIGN ||
                 state == STATE_PARKINGSENSOR_VERTICALALIGN || state == STATE_PARKINGSENSOR_TYPE ||
                 state == STATE_DYNAMICIMAGE_HORIZONTALALIGN || state == STATE_DYNAMICIMAGE_VERTICALALIGN ||
                 state == STATE_PARKINGDISPLAY_DISPLAYNAME ||state == STATE_PARKINGDISPLAY_ARROWTYPE ||
                 state == STATE_PARKINGMULTIDISPLAY_DISPLAYNAME || 
                 state == STATE_PARKINGDXVMS_DISPLAYNAME || state == STATE_EDITBOX_TYPE ||
                 state == STATE_FORCEVALUES_TYPE || state == STATE_VARIABLE_TYPE ||state == STATE_FIRESENSOR_SENSORNAME || 
                 state == STATE_FIRESENSOR_HORIZONTALALIGN || state == STATE_FIRESENSOR_VERTICALALIGN || state == STATE_FIRESENSOR_TYPE ||
                 state == STATE_SHOWDEVICE_DEVICE || state == STATE_SHOWDEVICE_TYPE || state == STATE_DATEBOX_FROMDATE || state == STATE_DATEBOX_TODATE
                 || state == STATE_DATEBOX_DATE || state == STATE_TEXT_BEHAVIOR || state == STATE_TEXT_DIRECTION
                 || state == STATE_SCADAGRAPH_VARIABLE_ID || state == STATE_SCADAGRAPH_WINDOWTYPE)
        {
            // Text leaves, including bar sizes that are parsed only on close.
            textStr = (textStr == null ? sText : textStr + sText);
        }
        else if (state == STATE_CHECK_ID || state == STATE_SETUPDIALOG_ID ||
                 state == STATE_FILTERDIALOG_ID || state == STATE_COMBOBOX_ID ||
                 state == STATE_RADIOBUTTON_ID || state == STATE_DEPENDENCY_FROM_ID ||
                 state == STATE_DEPENDENCY_TO_ID || state == STATE_VARIABLE_ID ||
                 state == STATE_BAR_LEVELVARIABLE || state == STATE_FASORGRAPH_FASOR_MODULE ||
                 state == STATE_FASORGRAPH_FASOR_DEGREES || state == STATE_EDITBOX_ID ||
                 state == STATE_DATEBOX_ID || state == STATE_SHOWDEVICE_ID)
        {
            // Identifier leaves, including fasor module and degrees, which stay text.
            textId = (textId == null ? sText : textId + sText);
        }
        else if (state == STATE_VALUE_BASE ||
        		state == STATE_EDITBOX_LIMIT_TEXT ||
        		state == STATE_EDITBOX_MINLENGTH ||
                 state == STATE_STATUS_STATE_VALUE ||
                 state == STATE_BORDER_WIDTH ||
                 state == STATE_FASORGRAPH_FASOR_WIDTH ||
                 state == STATE_FASORGRAPH_FIXEDFASOR_WIDTH ||
                 state == STATE_FASORGRAPH_CIRCLE_WIDTH ||
                 state == STATE_FORCEVALUES_FRAMEWIDTH || state == STATE_FORCEVALUES_FRAMEHEIGHT ||
                 state == STATE_SETUPDIALOG_FRAMEWIDTH || state == STATE_SETUPDIALOG_FRAMEHEIGHT ||
                 state == STATE_FILTERDIALOG_FRAMEWIDTH || state == STATE_FILTERDIALOG_FRAMEHEIGHT ||
                 state == STATE_VARIABLE_FACTOR || state == STATE_VARIABLE_DECIMALS ||
                 state == STATE_EDITBOX_DECIMALS ||
                 state == STATE_PARKINGSENSOR_TIEMPOOCUPACION || state == STATE_PARKINGDISPLAY_DIGITS ||
                 state == STATE_PARKINGMULTIDISPLAY_DIGITS || state == STATE_PARKINGMULTIDISPLAY_COUNTER
                 || state == STATE_SCADAGRAPH_VALUES
                 || state == STATE_TEXT_SCROLLAMOUNT || state == STATE_TEXT_SCROLLDELAY) 
        {
            // Integer leaves, parsed on close with Circontrol.getInteger.
            textInteger = (textInteger == null ? sText : textInteger + sText);
        }
        else if (state == STATE_BORDER_COLOR || state == STATE_ZONE_BARCOLOR ||
                 state == STATE_ZONE_BACKCOLOR || state == STATE_ZONE_TEXTCOLOR ||
                 state == STATE_STATUS_STATE_BACKGROUNDCOLOR ||
                 state == STATE_FASORGRAPH_FASOR_COLOR ||
                 state == STATE_FASORGRAPH_FIXEDFASOR_COLOR ||
                 state == STATE_FASORGRAPH_CIRCLE_COLOR ||
                 state == STATE_STATUS_STATE_TEXTCOLOR || state == STATE_PARKINGDISPLAY_DIGITCOLOR
                 || state == STATE_PARKINGMULTIDISPLAY_DIGITCOLOR ||
                 state == STATE_PARKINGMULTIDISPLAY_MATRIXCOLOR
                 || state == STATE_SCADAGRAPH_FOREGROUNDCOLOR
                 || state == STATE_SCADAGRAPH_BACKGROUNDCOLOR)
        {
            // Colour leaves, parsed on close with radix 16.
            textHexa = (textHexa == null ? sText : textHexa + sText);
        }
        else if (state == STATE_BOX_HIDE || state == STATE_ENABLED ||
                 state == STATE_DEPENDENCY_FROM_ENABLED || state == STATE_DEPENDENCY_TO_ENABLED ||
                 state == STATE_OPTION_SELECTED || state == STATE_OPTION_ENABLED ||
                 state == STATE_BORDER_ROUNDED || state == STATE_FASORGRAPH_FASOR_HASARROW ||
                 state == STATE_FASORGRAPH_HASXAXIS || state == STATE_FASORGRAPH_HASYAXIS ||
                 state == STATE_SHOWGRAPH_BUTTON || state == STATE_SHOWTABLE_BUTTON ||
                 state == STATE_SHOWDEVICEEVENTS_BUTTON || state == STATE_FORCEVALUES_BUTTON ||
                 state == STATE_VARIABLE_ISSELECTIONABLE ||
                 state == STATE_FASORGRAPH_FASOR_HASARROW ||
                 state == STATE_FASORGRAPH_FIXEDFASOR_HASARROW ||
                 state == STATE_FIRESENSOR_MAINTAINASPECTRATIO ||
                 state == STATE_STATICIMAGE_MAINTAINASPECTRATIO ||
                 state == STATE_STATICIMAGE_MAINTAINREALSIZE ||
                 state == STATE_PARKINGSENSOR_MAINTAINASPECTRATIO ||
                 state == STATE_PARKINGDISPLAY_MAINTAINASPECTRATIO ||
                 state == STATE_DYNAMICIMAGE_MAINTAINREALSIZE ||
                 state == STATE_DYNAMICIMAGE_MAINTAINASPECTRATIO ||
                 state == STATE_PARKINGDISPLAY_DISPLAYANIMATION ||
                 state == STATE_PARKINGMULTIDISPLAY_MAINTAINASPECTRATIO ||
                 state == STATE_PARKINGDXVMS_MAINTAINASPECTRATIO || state == STATE_EDITBOX_READONLY ||
                 state == STATE_EDITBOX_PASSWORD || state == STATE_FIRESENSOR_MAINTAINASPECTRATIO ||
                 state == STATE_SHOWDEVICE_BUTTON || state == STATE_SHOWDEVICE_MAINTAINASPECTRATIO ||
                 state == STATE_SHOWDEVICE_MAINTAINREALSIZE || state == STATE_DATEBOX_HASDATE ||
                 state == STATE_DATEBOX_HASTIME || state == STATE_DATEBOX_HASSECONDS || state==STATE_DATEBOX_HASMINUTES
                 || state == STATE_SCADAGRAPH_VIEWLEGENDS || state == STATE_SCADAGRAPH_TRANSPARENT
                 || state == STATE_CHECKIDS)
        {
            // Boolean leaves, including <checkIds> of the base tag.
            textBoolean = (textBoolean == null ? sText : textBoolean + sText);
        }
        else if (state == STATE_CONDITION_BEGIN || state == STATE_CONDITION_END ||
                state == STATE_ZONE_BEGIN || state == STATE_ZONE_END ||
                state == STATE_VARIABLE_VALUE || state == STATE_ANNOTATION_VALUE ||
                 state == STATE_FASORGRAPH_SCALE_LIMIT ||
                 state == STATE_FASORGRAPH_CIRCLE_LIMIT ||
                 state == STATE_FASORGRAPH_FIXEDFASOR_MODULE ||
                 state == STATE_FASORGRAPH_FIXEDFASOR_DEGREES ||
                 state == STATE_EDITBOX_MAX_VALUE ||
                 state == STATE_EDITBOX_MIN_VALUE)
        {
            // Double leaves, including the variable value, which may end up stored as text.
            textDouble = (textDouble == null ? sText : textDouble + sText);
        }

        else super.characters(ch, start, length);
    }
    
}
