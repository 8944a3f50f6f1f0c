/*
 * Turns a layout XML document, read through SAX callbacks, into pages that each own an ordered
 * list of controls, plus root-level styles, shared images, a toolbar and a few root settings. A
 * single integer state records where the parser is, helped by the inherited lastState stack for
 * properties that many owners share. startElement picks a branch from the tag name and that state
 * and clears a typed text buffer, characters fills the buffer, and endElement converts it onto the
 * newest control and restores the parent state. Nested conditions, variables and inner controls
 * are parsed as temporary page entries and moved into their owner when they close. Style and image
 * references are resolved when the root closes.
 */
package Requests;

import Base.CPair;
import Base.Circontrol;
import Base.Language;
import Base.Page;
import Base.ToolBar;

import Controls.AnnotationControl;
import Controls.BarControl;
import Controls.ConditionControl;
import Controls.ConditionedControl;
import Controls.Control;
import Controls.DateControl;
import Controls.DynamicImageControl;
import Controls.FireSensorControl;
import Controls.FloodFillControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.FormuleControl;
import Controls.ImageControl;
import Controls.LabelControl;
import Controls.LaunchAppControl;
import Controls.MonoxideSensorControl;
import Controls.ParkingCLPARKControl;
import Controls.ParkingDXVMSControl;
import Controls.ParkingDisplayControl;
import Controls.ParkingMultiDisplayControl;
import Controls.ParkingSensorControl;
import Controls.PrimitiveControl;
import Controls.RequestMsgControl;
import Controls.ScadaGraphControl;
import Controls.ShowActivedEventsControl;
import Controls.ShowDeviceControl;
import Controls.ShowGraphControl;
import Controls.ShowAltaTecControl;
import Controls.ShowReportControl;
import Controls.ShowScadaControl;
import Controls.ShowTableControl;
import Controls.StaticImageControl;
import Controls.StyleControl;
import Controls.TextControl;
import Controls.TooltipControl;
import Controls.VariableControl;
import Controls.ZoneControl;

import Graphs.GraphXML;

import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each element handled here follows one protocol in three places. startElement moves to a leaf
 * state and sets the buffer for its value type (textStr, textDouble, textBoolean, textInteger or
 * textHexa) to null. characters appends to that same buffer, and endElement converts it and
 * restores the enclosing state. A new property must be added to all three consistently. A leaf
 * state missing from the characters switch sends its text to GraphLayoutSAX, and its end branch
 * then reads a null buffer.
 */
public class ScadaLayoutSAX extends GraphLayoutSAX {

    /**
     * Compared with qName, which carries any namespace prefix, so the root tag must match this
     * string exactly, prefix included. A null value never matches, because String.equals(null) is
     * false, so every element would then reach the fallback branches.
     */
    private String baseTag = null;
    /**
     * The root id, version and name are taken from textStr when their element closes. They stay
     * null when the element is absent, and also when it is empty and no characters call fills the
     * buffer that startElement set to null.
     */
    private String id = null;
    private String version = null;
    private String name = null;
    /**
     * The three resolution values start as NaN and keep it when the root lacks the element.
     * Callers must test them with Double.isNaN, since NaN compares unequal even to itself:
     * getCxDpi() == Double.NaN is false whatever was parsed.
     */
    private double cxDpi = Double.NaN;
    private double cyDpi = Double.NaN;
    private double dpiFont = Double.NaN;
    /**
     * Stays false unless a hasZoom element under the root closes; its text then goes through
     * Circontrol.getBoolean.
     */
    private boolean hasZoom = false;
    
    /**
     * Root-level leaf states. Their parent is always STATE_BASETAG, so they do not use the
     * lastState stack, and each closing tag sets state straight back to STATE_BASETAG. cxDpi,
     * cyDpi and dpiFont collect into textDouble, hasZoom into textBoolean, and id, version and
     * name into textStr.
     */
    protected final int STATE_BASETAG = 20100;
    protected final int STATE_BASEID = 20101;
    protected final int STATE_VERSION = 20102;
    protected final int STATE_NAME = 20103;
    protected final int STATE_CXDPI = 20104;
    protected final int STATE_CYDPI = 20105;
    protected final int STATE_HASZOOM = 20106;
    protected final int STATE_DPIFONT = 20107;
    
    /**
     * A page is entered only from STATE_BASETAG. Its id, name, width and height are written
     * through lastPage() and return directly to STATE_PAGE. The page width and height branches
     * come before the generic ones in startElement, and STATE_PAGE is not in the generic lists, so
     * a width directly under a page sizes the page rather than a control.
     */
    protected final int STATE_PAGE = 20200;
    protected final int STATE_PAGE_ID = 20201;
    protected final int STATE_PAGE_NAME = 20202;
    protected final int STATE_PAGE_WIDTH = 20203;
    protected final int STATE_PAGE_HEIGHT = 20204;

    /**
     * Properties shared by many control kinds. Because the owner varies, opening one pushes the
     * current state onto lastState, and closing it restores and pops that state. Example: for
     * <x>5</x> inside a label, STATE_LABEL is pushed, state becomes STATE_X and textDouble
     * collects 5. The close calls setX on the page's newest control, and state returns to
     * STATE_LABEL with the stack as it was before.
     */
    protected final int STATE_ENABLED = 20301;
    protected final int STATE_X = 20302;
    protected final int STATE_Y = 20303;
    protected final int STATE_WIDTH = 20304;
    protected final int STATE_HEIGHT = 20305;
    protected final int STATE_STYLE = 20306;
    protected final int STATE_ID = 20307;
    protected final int STATE_HORIZONTAL_ALIGN = 20308;
    protected final int STATE_VERTICAL_ALIGN = 20309;
    protected final int STATE_BACKCOLOR = 20310;
    
    /**
     * Marks a style definition made directly under the root and kept in styles. It differs from
     * STATE_STYLE, which is a control's reference to a style by id. A definition can carry an id
     * and a font just as a control can, and the end branches tell the two apart by checking for
     * STATE_STYLE_CONTROL.
     */
    protected final int STATE_STYLE_CONTROL = 20500;
    
    /**
     * Control families take blocks of one hundred: the container constant ends in 00 and its
     * leaves follow as +1, +2 and so on, all between STATE_BASETAG and STATE_LAST_SCADA_TAG. These
     * are final int fields with constant initialisers, so they can serve as case labels in
     * characters. There, two case constants with one value would not compile.
     */
    protected final int STATE_LABEL = 21000;
    
    protected final int STATE_STATICIMAGE = 21100; // Valor + 1 = maintainAspectRatio, Valor + 2 = maintainRealSize
    protected final int STATE_STATICIMAGE_MAINTAINASPECTRATIO = 21101;
    protected final int STATE_STATICIMAGE_MAINTAINREALSIZE = 21102;
    
    /**
     * A formula control may sit on a page or inside a conditioned control. Its leaves return to
     * STATE_FORMULE directly. integers, decimals, leftPadding, rightPadding and base collect into
     * textInteger, and thousandSeparator into textBoolean.
     */
    protected final int STATE_FORMULE = 21200;
    protected final int STATE_FORMULE_INTEGERS = 21201;
    protected final int STATE_FORMULE_DECIMALS = 21202;
    protected final int STATE_FORMULE_LEFTPADDING = 21203;
    protected final int STATE_FORMULE_RIGHTPADDING = 21204;
    protected final int STATE_FORMULE_THOUSANDSEPARATOR = 21205;
    protected final int STATE_FORMULE_BASE = 21206;
    
    /**
     * A date control may also sit inside a conditioned control. Its pattern and value are stored
     * as the strings gathered in textStr; no date parsing happens in this handler.
     */
    protected final int STATE_DATE = 21300;
    protected final int STATE_DATE_PATTERN = 21301;
    protected final int STATE_DATE_VALUE = 21302;

    /**
     * showScada is accepted only directly under a page, so its closing tag returns to STATE_PAGE
     * without consulting lastState. button and the two maintain flags are booleans, and scada is a
     * string.
     */
    protected final int STATE_SHOWSCADA = 21400;
    protected final int STATE_SHOWSCADA_BUTTON = 21401;
    protected final int STATE_SHOWSCADA_SCADA = 21402;
    protected final int STATE_SHOWSCADA_MAINTAINASPECTRATIO = 21403;
    protected final int STATE_SHOWSCADA_MAINTAINREALSIZE = 21404;
    
    /**
     * Tag names such as type or device mean different things in different containers, and
     * startElement tells them apart only by the current state. A type here reaches setType on a
     * ShowDeviceControl, while a type under fireSensor reaches FireSensorControl and one under a
     * bar reaches setControlType.
     */
    protected final int STATE_SHOWDEVICE = 21500;
    protected final int STATE_SHOWDEVICE_BUTTON = 21501;
    protected final int STATE_SHOWDEVICE_DEVICE = 21502;
    protected final int STATE_SHOWDEVICE_TYPE = 21503;
    protected final int STATE_SHOWDEVICE_MAINTAINASPECTRATIO = 21504;
    protected final int STATE_SHOWDEVICE_MAINTAINREALSIZE = 21505;
    protected final int STATE_SHOWDEVICE_DEVICEID = 21506;
    
    /**
     * A flood fill has no leaves of its own. It is filled only through the shared properties and
     * the inherited image, font, text and tooltip handling.
     */
    protected final int STATE_FLOODFILL = 21600;
    
    /**
     * appName is set once, but appParam may repeat. Each closing appParam calls addAppParam, so
     * the parameters gather in document order.
     */
    protected final int STATE_LAUNCHAPP = 21700;
    protected final int STATE_LAUNCHAPP_APPNAME = 21701;
    protected final int STATE_LAUNCHAPP_APPPARAM = 21702;
    protected final int STATE_LAUNCHAPP_BUTTON = 21703;
    protected final int STATE_LAUNCHAPP_MAINTAINASPECTRATIO = 21704;
    protected final int STATE_LAUNCHAPP_MAINTAINREALSIZE = 21705;
    
    /**
     * A force-values control can appear on a page or inside a conditioned control. It can hold
     * requestMsg, condition and variable children, which are built as temporary entries on the
     * page's control list.
     */
    protected final int STATE_FORCEVALUES = 21800;
    protected final int STATE_FORCEVALUES_BUTTON = 21801;
    protected final int STATE_FORCEVALUES_MAINTAINASPECTRATIO = 21802;
    protected final int STATE_FORCEVALUES_MAINTAINREALSIZE = 21803;

    /**
     * The request message only carries its text. It is appended to the page list when it opens,
     * receives its text through the shared text branch, and is removed again when it closes.
     */
    protected final int STATE_REQUESTMSG = 21900;
    
    /**
     * Conditions open under a force-values control or a variable. begin and end collect into
     * textDouble, and each close calls addBegin or addEnd on the condition, so one condition can
     * receive several values.
     */
    protected final int STATE_CONDITION = 22000;
    protected final int STATE_CONDITION_BEGIN = 22001;
    protected final int STATE_CONDITION_END = 22002;
    
    /**
     * A variable opens under a condition, force-values, showGraph, showTable, dynamicImage or bar.
     * STATE_VARIABLE is absent from the generic id and align lists, so its id, horizontalAlign and
     * verticalAlign use these dedicated leaves, which return straight to STATE_VARIABLE. factor
     * and decimals are integers, value is numeric text, and isSelectionable is a boolean.
     */
    protected final int STATE_VARIABLE = 22100;
    protected final int STATE_VARIABLE_ID = 22101;
    protected final int STATE_VARIABLE_TYPE = 22102;
    protected final int STATE_VARIABLE_FACTOR = 22103;
    protected final int STATE_VARIABLE_DECIMALS = 22104;
    protected final int STATE_VARIABLE_POSITION = 22105;
    protected final int STATE_VARIABLE_ALIGN = 22106;
    protected final int STATE_VARIABLE_HORIZONTALALIGN = 22107;
    protected final int STATE_VARIABLE_VERTICALALIGN = 22108;
    protected final int STATE_VARIABLE_VALUE = 22109;
    protected final int STATE_VARIABLE_ISSELECTIONABLE = 22110;
    
    /**
     * A conditioned control holds inner controls. Each control child pushes STATE_CONDITIONED, and
     * the inner control's closing tag pops it to return to STATE_CONDITIONED_CONTROL.
     */
    protected final int STATE_CONDITIONED = 22200;
    protected final int STATE_CONDITIONED_CONTROL = 22201;
    
    /**
     * Under showGraph, period, groupBy, begin and end are kept as strings, unlike condition begin
     * and end, which collect as numbers. Its variable children use the shared variable handling.
     */
    protected final int STATE_SHOWGRAPH = 22300;
    protected final int STATE_SHOWGRAPH_BUTTON = 22301;
    protected final int STATE_SHOWGRAPH_PERIOD = 22302;
    protected final int STATE_SHOWGRAPH_GROUPBY = 22303;
    protected final int STATE_SHOWGRAPH_BEGIN = 22304;
    protected final int STATE_SHOWGRAPH_END = 22305;
    protected final int STATE_SHOWGRAPH_MAINTAINASPECTRATIO = 22306;
    protected final int STATE_SHOWGRAPH_MAINTAINREALSIZE = 22307;
    
    /**
     * A report control accepts two lists of pairs. Each virtualDevice and each goBackVariable
     * starts a fresh CPair in pair and fills its first value from id, its second from device or
     * group. The pair is added to the control when its entry closes.
     */
    protected final int STATE_SHOWREPORT = 22400;
    protected final int STATE_SHOWREPORT_BUTTON = 22401;
    protected final int STATE_SHOWREPORT_REPORTNAME = 22402;
    protected final int STATE_SHOWREPORT_GROUPBY = 22403;
    protected final int STATE_SHOWREPORT_BEGIN = 22404;
    protected final int STATE_SHOWREPORT_END = 22405;
    protected final int STATE_SHOWREPORT_MAINTAINASPECTRATIO = 22406;
    protected final int STATE_SHOWREPORT_MAINTAINREALSIZE = 22407;
    protected final int STATE_SHOWREPORT_VIRTUALDEVICES = 22408;
    protected final int STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE = 22409;
    protected final int STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE_ID = 22410;
    protected final int STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE_DEVICE = 22411;
    /**
     * goBackVariables mirrors virtualDevices: the list element returns to STATE_SHOWREPORT when it
     * closes, and each goBackVariable pairs an id with a group.
     */
    protected final int STATE_SHOWREPORT_GOBACKVARIABLES = 22412;
    protected final int STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE = 22413;
    protected final int STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE_ID = 22414;
    protected final int STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE_GROUP = 22415;
    protected final int STATE_SHOWREPORT_REPORT = 22416;
    
    /**
     * The active-events control has only booleans of its own: button and the two maintain flags.
     */
    protected final int STATE_SHOWACTIVEDEVENTS = 22500;
    protected final int STATE_SHOWACTIVEDEVENTS_BUTTON = 22501;
    protected final int STATE_SHOWACTIVEDEVENTS_MAINTAINASPECTRATIO = 22502;
    protected final int STATE_SHOWACTIVEDEVENTS_MAINTAINREALSIZE = 22503;
    
    /**
     * Mirrors the showGraph leaves, with period, groupBy, begin and end as strings and variable
     * children through the shared variable handling.
     */
    protected final int STATE_SHOWTABLE = 22600;
    protected final int STATE_SHOWTABLE_BUTTON = 22601;
    protected final int STATE_SHOWTABLE_PERIOD = 22602;
    protected final int STATE_SHOWTABLE_GROUPBY = 22603;
    protected final int STATE_SHOWTABLE_BEGIN = 22604;
    protected final int STATE_SHOWTABLE_END = 22605;
    protected final int STATE_SHOWTABLE_MAINTAINASPECTRATIO = 22606;
    protected final int STATE_SHOWTABLE_MAINTAINREALSIZE = 22607;
    
    /**
     * These states serve the showAltaTec element and build a ShowAltaTecControl. group and event
     * may repeat, each close calling addGroup or addEvent; totalized is a boolean.
     */
    protected final int STATE_SHOWHISTORICEVENTS = 22700;
    protected final int STATE_SHOWHISTORICEVENTS_BUTTON = 22701;
    protected final int STATE_SHOWHISTORICEVENTS_GROUPBY = 22702;
    protected final int STATE_SHOWHISTORICEVENTS_BEGIN = 22703;
    protected final int STATE_SHOWHISTORICEVENTS_END = 22704;
    protected final int STATE_SHOWHISTORICEVENTS_GROUP = 22705;
    protected final int STATE_SHOWHISTORICEVENTS_EVENT = 22706;
    protected final int STATE_SHOWHISTORICEVENTS_TOTALIZED = 22707;
    protected final int STATE_SHOWHISTORICEVENTS_MAINTAINASPECTRATIO = 22708;
    protected final int STATE_SHOWHISTORICEVENTS_MAINTAINREALSIZE = 22709;
    
    /**
     * The busyTime element is collected as an integer in STATE_PARKINGSENSOR_TIEMPOOCUPACION and
     * passed to setTiempoOcupacion. sensorName and sensorType are strings.
     */
    protected final int STATE_PARKINGSENSOR = 22800;
    protected final int STATE_PARKINGSENSOR_SENSORNAME = 22801;
    protected final int STATE_PARKINGSENSOR_MAINTAINASPECTRATIO = 22802;
    protected final int STATE_PARKINGSENSOR_TIEMPOOCUPACION = 22803;
    protected final int STATE_PARKINGSENSOR_TYPE = 22804;
    
    /**
     * digits is an integer and arrowType a string. digitColor goes through Circontrol.getColor
     * from textHexa, and displayAnimation is a boolean.
     */
    protected final int STATE_PARKINGDISPLAY = 22900;
    protected final int STATE_PARKINGDISPLAY_DISPLAYNAME = 22901;
    protected final int STATE_PARKINGDISPLAY_MAINTAINASPECTRATIO = 22902;
    protected final int STATE_PARKINGDISPLAY_DIGITS = 22903;
    protected final int STATE_PARKINGDISPLAY_ARROWTYPE = 22904;
    protected final int STATE_PARKINGDISPLAY_DIGITCOLOR = 22905;
    protected final int STATE_PARKINGDISPLAY_DISPLAYANIMATION = 22906;
    
    /**
     * Private, unlike its neighbours, so subclasses cannot compare state against it, though its
     * maintain leaves are protected. A dynamic image may sit on a page or inside a conditioned
     * control and may carry variable children.
     */
    private final int STATE_DYNAMICIMAGE = 23000;
    protected final int STATE_DYNAMICIMAGE_MAINTAINASPECTRATIO = 23001;
    protected final int STATE_DYNAMICIMAGE_MAINTAINREALSIZE = 23002;
    
    /**
     * Like the single display but with a matrixColor in textHexa and a counter in textInteger, and
     * with no arrowType or displayAnimation.
     */
    protected final int STATE_PARKINGMULTIDISPLAY = 23100;
    protected final int STATE_PARKINGMULTIDISPLAY_DISPLAYNAME = 23101;
    protected final int STATE_PARKINGMULTIDISPLAY_MAINTAINASPECTRATIO = 23102;
    protected final int STATE_PARKINGMULTIDISPLAY_DIGITS = 23103;
    protected final int STATE_PARKINGMULTIDISPLAY_DIGITCOLOR = 23104;
    protected final int STATE_PARKINGMULTIDISPLAY_MATRIXCOLOR = 23105;
    protected final int STATE_PARKINGMULTIDISPLAY_COUNTER = 23106;
    
    /**
     * sensorId and monoxideCentralName are strings; the only boolean is maintainAspectRatio.
     */
    protected final int STATE_MONOXIDESENSOR = 23200;
    protected final int STATE_MONOXIDESENSOR_SENSORID = 23201;
    protected final int STATE_MONOXIDESENSOR_MAINTAINASPECTRATIO = 23202;
    protected final int STATE_MONOXIDESENSOR_MONOXIDECENTRALNAME = 23203;
    
    /**
     * A bar collects zone and annotation children. Opening one calls addZone or addAnnotation on
     * the page's newest control, which is the bar. Every leaf inside writes to the last zone or
     * last annotation, so each entry must be complete before the next opens. The bar's orientation
     * is a string, unlike the numeric orientation of parkingCLPARK and primitive.
     */
    protected final int STATE_BAR = 23300;
    protected final int STATE_BAR_ORIENTATION = 23301;
    protected final int STATE_BAR_MARGIN = 23302;
    protected final int STATE_BAR_BARHEIGHT = 23303;
    protected final int STATE_BAR_BARWIDTH = 23304;
    protected final int STATE_BAR_TYPE = 23305;
    protected final int STATE_BAR_LEVELVARIABLE = 23306;
    
    /**
     * Zone colours collect in textHexa and go through Circontrol.getColor. begin and end collect
     * in textDouble and each sets a single value, unlike condition begin and end. The tag here is
     * backColor, while the shared control property is backcolor.
     */
    protected final int STATE_ZONE = 23400;
    protected final int STATE_ZONE_BARCOLOR = 23401;
    protected final int STATE_ZONE_BACKCOLOR = 23402;
    protected final int STATE_ZONE_TEXTCOLOR = 23403;
    protected final int STATE_ZONE_BEGIN = 23404;
    protected final int STATE_ZONE_END = 23405;
    
    /**
     * An annotation holds a numeric value, a position string, an align string and a text child.
     * The text close branch checks for STATE_ANNOTATION and sends the text to the bar's last
     * annotation.
     */
    protected final int STATE_ANNOTATION = 23500;
    protected final int STATE_ANNOTATION_VALUE = 23501;
    protected final int STATE_ANNOTATION_POSITION = 23502;
    protected final int STATE_ANNOTATION_ALIGN = 23503;
    
    /**
     * Private like STATE_DYNAMICIMAGE. A scada graph keeps a list of variable ids, two colours and
     * two flags, and a graph child parsed by GraphLayoutSAX.
     */
    private final int STATE_SCADAGRAPH = 23600;
    protected final int STATE_SCADAGRAPH_VALUES = 23601;
    protected final int STATE_SCADAGRAPH_VIEWLEGENDS = 23602;
    protected final int STATE_SCADAGRAPH_TRANSPARENT = 23603;
    protected final int STATE_SCADAGRAPH_FOREGROUNDCOLOR = 23604;
    protected final int STATE_SCADAGRAPH_BACKGROUNDCOLOR = 23605;
    protected final int STATE_SCADAGRAPH_VARIABLE = 23606;
    protected final int STATE_SCADAGRAPH_VARIABLE_ID = 23607;
    protected final int STATE_SCADAGRAPH_WINDOWTYPE = 23608;
    
    /**
     * Only a displayName and an aspect-ratio flag are specific to this display.
     */
    protected final int STATE_PARKINGDXVMS = 23700;
    protected final int STATE_PARKINGDXVMS_DISPLAYNAME = 23701;
    protected final int STATE_PARKINGDXVMS_MAINTAINASPECTRATIO = 23702;
    
    /**
     * orientation here collects into textDouble and is stored as a double, whereas the bar's
     * orientation is text.
     */
    protected final int STATE_PARKINGCLPARK = 23800;
    protected final int STATE_PARKINGCLPARK_CLPARKNAME = 23801;
    protected final int STATE_PARKINGCLPARK_MAINTAINASPECTRATIO = 23802;
    protected final int STATE_PARKINGCLPARK_ORIENTATION = 23803;
    
    /**
     * fireSensorName and type are strings. type also selects a bundled default icon when the
     * control closes without an image of its own.
     */
    protected final int STATE_FIRESENSOR = 23900;
    protected final int STATE_FIRESENSOR_MAINTAINASPECTRATIO = 23901;
    protected final int STATE_FIRESENSOR_FIRESENSORNAME = 23902;
    protected final int STATE_FIRESENSOR_TYPE = 23903;
    
    /**
     * Lies inside the fire sensor's block of one hundred, above its leaves 23901 to 23903 and
     * below STATE_BEHAVIOR, so the values stay distinct; the primitive's own leaves continue up to
     * 23916.
     */
    protected final int STATE_PRIMITIVE = 23910;
    protected final int STATE_PRIMITIVE_CONTOUR_TYPE = 23911;
    protected final int STATE_PRIMITIVE_ORIENTATION = 23912;
    protected final int STATE_PRIMITIVE_TYPE = 23913;
    protected final int STATE_PRIMITIVE_BACK_TRANSPARENT = 23914;
    protected final int STATE_PRIMITIVE_COLOR = 23915;
    protected final int STATE_PRIMITIVE_SIZE = 23916;
    
    /**
     * Scrolling properties, accepted only under a label, static image, date or formula. Like the
     * generic properties they push and pop the owner state, but their end branches write to the
     * newest control without the empty-page check.
     */
    protected final int STATE_BEHAVIOR = 24000;
    protected final int STATE_DIRECTION = 24001;
    protected final int STATE_SCROLLAMOUNT = 24002;
    protected final int STATE_SCROLLDELAY = 24003;

    /**
     * This is the upper end of the range 20100 to 24999 that marks a state as belonging to this
     * class. The font, text and image end branches check that the saved owner state lies inside
     * this range before applying the result here; otherwise the closing tag goes to
     * GraphLayoutSAX. Any new constant must stay inside the range, and must differ from every
     * other constant and from the inherited states STATE_GRAPH, STATE_TEXT, STATE_FONT,
     * STATE_IMAGE, STATE_TOOLBAR and STATE_TOOLTIP (300, 10000, 10100, 10200, 10400 and 10500) set
     * in startElement.
     */
    protected final int STATE_LAST_SCADA_TAG = 24999;
	
    /**
     * Filled by root-level style elements in document order. updateUnknownStyles takes the first
     * style whose id matches, so a later style with a repeated id is never used.
     */
    protected ArrayList<StyleControl> styles = new ArrayList<StyleControl>();
    /**
     * Parallel to controls: each page element adds one Page here and one control list there, so
     * index i of both refers to the same page.
     */
    protected ArrayList<Page> pages = new ArrayList<Page>();
    /**
     * The list for the current page is always controls.lastElement(). Every control, and every
     * temporary child being parsed, is appended there, and most end branches act on its last
     * element.
     */
    protected Vector<Vector<Control>> controls = new Vector<Vector<Control>>();

    /**
     * The pair being built for a virtualDevice or goBackVariable. A new CPair is made when each
     * entry opens, so pairs already handed to the report control are not changed by later entries.
     */
    protected CPair<String,String> pair = null;
	
    /**
     * baseTag is the name of the root element. It is matched only while state is STATE_NONE, and
     * its closing tag triggers image and style resolution.
     */
    public ScadaLayoutSAX(String baseTag) {
        this.baseTag = baseTag;
    }

    /**
     * Only reached from page leaf states, which are entered after a Page was added; on an empty
     * list, ArrayList.get(-1) would throw IndexOutOfBoundsException.
     */
    private Page lastPage() { return pages.get(pages.size() - 1); }
	
    /**
     * Only reached while the owner state is STATE_STYLE_CONTROL, which is entered right after a
     * StyleControl is added.
     */
    private StyleControl lastStyle() { return styles.get(styles.size() - 1); }
	
    /**
     * Run when the root closes, after all styles are known, so a control may refer to a style
     * defined later in the document. For every control with a non-empty style id, and for each
     * inner control of a conditioned control, the first style with an equal id supplies the font
     * through setFont. This replaces any font the control's own font element gave it. An id with
     * no matching style leaves the font alone.
     */
    public void updateUnknownStyles() {
        for (Vector<Control> page : controls) {
            for (Control control : page) {

                // Inner controls of a conditioned control are held inside it rather than on the
                // page list, so they are resolved here. The conditioned control itself is still
                // checked by the block below.
                if(control instanceof ConditionedControl){
                    for(Control c : ((ConditionedControl)control).getControls().values()){
                        if (c.getStyleId() != null && c.getStyleId().length() > 0) {
                            for (StyleControl style : styles) {
                                if (style.getId().equals(c.getStyleId())) {
                                    c.setFont(style.getFont());
                                    break;
                                }
                            }
                        }
                    }
                    
                }
                        
                // A top-level control's own reference. The break stops at the first match, so
                // duplicate style ids resolve to the earliest definition.
                if (control.getStyleId() != null && control.getStyleId().length() > 0) {
                    for (StyleControl style : styles) {
                        if (style.getId().equals(control.getStyleId())) {
                            control.setFont(style.getFont());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each inner list lines up by index with getPages(). Conditions, variables and conditioned
     * inner controls are not at top level here but inside their owners.
     */
    public Vector<Vector<Control>> getControls() { return controls; }

    public ArrayList<Page> getPages() { return pages; }
	
    public String getId() { return this.id; }
	
    public String getName() { return this.name; }
	
    public String getVersion() { return this.version; }

    public double getCxDpi() { return this.cxDpi; }
	
    public double getCyDpi() { return this.cyDpi; }
	
    public double getDpiFont() { return this.dpiFont; }
    
    public boolean getHasZoom() { return this.hasZoom; }
    
    /**
     * Returns the ToolBar created when a toolbar element opened under the root; its contents are
     * parsed by GraphLayoutSAX.
     */
    @Override
    public ToolBar getToolbar() { return this.toolbar; }
    
    /**
     * Dispatch runs through one else-if chain in which the first match wins, and each test pairs a
     * tag name with the states that may contain it. The same tag therefore lands in different
     * branches: id under the root, a page, a control, a variable, a report pair or a scada graph
     * variable each has its own. Unmatched tags in a container state go to baseStartElement, and
     * all other unmatched tags go to GraphLayoutSAX.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The root is recognised only from STATE_NONE. An element sharing its name deeper in the
        // document is not taken as a new root.
        if (qName.equals(baseTag) && state == STATE_NONE) {
            state = STATE_BASETAG;
        } else if (qName.equals("id") && state == STATE_BASETAG) {
            // Buffers are set to null before every leaf, because characters replaces a null buffer
            // and appends to a non-null one. Without this reset, the text of the previous element
            // of the same type would be prefixed to this one.
            textStr = null;
            state = STATE_BASEID;
        } else if (qName.equals("version") && state == STATE_BASETAG) {
            textStr = null;
            state = STATE_VERSION;
        } else if (qName.equals("name") && state == STATE_BASETAG) {
            textStr = null;
            state = STATE_NAME;
        } else if (qName.equals("cxDpi") && state == STATE_BASETAG) {
            // The numeric root settings reset textDouble; closing converts it with
            // Circontrol.getDouble.
            textDouble = null;
            state = STATE_CXDPI;
        } else if (qName.equals("cyDpi") && state == STATE_BASETAG) {
            textDouble = null;
            state = STATE_CYDPI;
        } else if (qName.equals("dpiFont") && state == STATE_BASETAG) {
            textDouble = null;
            state = STATE_DPIFONT;
        } else if (qName.equals("hasZoom") && state == STATE_BASETAG) {
            textBoolean = null;
            state = STATE_HASZOOM;
        } else if (qName.equals("page") && state == STATE_BASETAG) {
            // A page adds its Page and a new empty control list together, keeping both lists the
            // same length. Everything parsed until the page closes is appended to this new list.
            controls.add(new Vector<Control>());
            pages.add(new Page());
            state = STATE_PAGE;
        } else if (qName.equals("id") && state == STATE_PAGE) {
            textStr = null;
            state = STATE_PAGE_ID;
        } else if (qName.equals("name") && state == STATE_PAGE) {
            textStr = null;
            state = STATE_PAGE_NAME;
        } else if (qName.equals("width") && state == STATE_PAGE) {
            textDouble = null;
            state = STATE_PAGE_WIDTH;
        } else if (qName.equals("height") && state == STATE_PAGE) {
            textDouble = null;
            state = STATE_PAGE_HEIGHT;
        } else if (qName.equals("label") && (state == STATE_PAGE || state == STATE_CONDITIONED_CONTROL)) {
            state = STATE_LABEL;
            // Inside a conditioned control the label is still appended to the page list, right
            // after the ConditionedControl; the closing control tag moves it into its owner.
            controls.lastElement().add(new LabelControl());
        } else if (qName.equals("behavior") && (state == STATE_LABEL || state == STATE_STATICIMAGE || state == STATE_DATE || state==STATE_FORMULE)) {
            // Scrolling leaves push the owner state, so their close can return to whichever of the
            // four containers opened them.
            lastState.add(state);
            state = STATE_BEHAVIOR;
            textStr = null;
        } else if (qName.equals("direction") && (state == STATE_LABEL || state == STATE_STATICIMAGE || state == STATE_DATE || state==STATE_FORMULE)) {
            lastState.add(state);
            state = STATE_DIRECTION;
            textStr = null;
        } else if (qName.equals("scrollamount") && (state == STATE_LABEL || state == STATE_STATICIMAGE || state == STATE_DATE || state==STATE_FORMULE)) {
            lastState.add(state);
            state = STATE_SCROLLAMOUNT;
            textInteger = null;
        } else if (qName.equals("scrolldelay") && (state == STATE_LABEL || state == STATE_STATICIMAGE || state == STATE_DATE || state==STATE_FORMULE)) {
            lastState.add(state);
            state = STATE_SCROLLDELAY;
            textInteger = null;
        }else if (qName.equals("formule") && (state == STATE_PAGE || state == STATE_CONDITIONED_CONTROL)) {
            state = STATE_FORMULE;
            // The formula control is appended before its leaves are read, so every leaf writes to
            // it as the page's newest entry.
            controls.lastElement().add(new FormuleControl());
        } else if(qName.equals("integers") && state == STATE_FORMULE) {
            state = STATE_FORMULE_INTEGERS;
            textInteger = null;
        } else if(qName.equals("decimals") && state == STATE_FORMULE) {
            state = STATE_FORMULE_DECIMALS;
            textInteger = null;
        } else if(qName.equals("leftPadding") && state == STATE_FORMULE) {
            state = STATE_FORMULE_LEFTPADDING;
            textInteger = null;
        } else if(qName.equals("rightPadding") && state == STATE_FORMULE) {
            state = STATE_FORMULE_RIGHTPADDING;
            textInteger = null;
        } else if(qName.equals("thousandSeparator") && state == STATE_FORMULE) {
            state = STATE_FORMULE_THOUSANDSEPARATOR;
            textBoolean = null;
        } else if(qName.equals("base") && state == STATE_FORMULE) {
            state = STATE_FORMULE_BASE;
            textInteger = null;
        } else if (qName.equals("date") && (state == STATE_PAGE || state == STATE_CONDITIONED_CONTROL)) {
            state = STATE_DATE;
            controls.lastElement().add(new DateControl());
        } else if (qName.equals("pattern") && state == STATE_DATE) {
            state = STATE_DATE_PATTERN;
            textStr = null;
        } else if (qName.equals("value") && state == STATE_DATE) {
            state = STATE_DATE_VALUE;
            textStr = null;
        } else if(qName.equals("showScada") && state == STATE_PAGE) {
            state = STATE_SHOWSCADA;
            controls.lastElement().add(new ShowScadaControl());
        } else if(qName.equals("button") && state == STATE_SHOWSCADA) {
            state = STATE_SHOWSCADA_BUTTON;
            textBoolean = null;
        } else if(qName.equals("scada") && state == STATE_SHOWSCADA) {
            state = STATE_SHOWSCADA_SCADA;
            textStr = null;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWSCADA) {
            textBoolean = null;
            state = STATE_SHOWSCADA_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWSCADA) {
            textBoolean = null;
            state = STATE_SHOWSCADA_MAINTAINREALSIZE;
        } else if(qName.equals("showActivedEvents") && state == STATE_PAGE) {
            state = STATE_SHOWACTIVEDEVENTS;
            controls.lastElement().add(new ShowActivedEventsControl());
        } else if(qName.equals("button") && state == STATE_SHOWACTIVEDEVENTS) {
            state = STATE_SHOWACTIVEDEVENTS_BUTTON;
            textBoolean = null;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWACTIVEDEVENTS) {
            textBoolean = null;
            state = STATE_SHOWACTIVEDEVENTS_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWACTIVEDEVENTS) {
            textBoolean = null;
            state = STATE_SHOWACTIVEDEVENTS_MAINTAINREALSIZE;
        } else if(qName.equals("showReport") && state == STATE_PAGE) {
            state = STATE_SHOWREPORT;
            controls.lastElement().add(new ShowReportControl());
        } else if(qName.equals("button") && state == STATE_SHOWREPORT) {
            state = STATE_SHOWREPORT_BUTTON;
            textBoolean = null;
        } else if(qName.equals("reportName") && state == STATE_SHOWREPORT) {
            state = STATE_SHOWREPORT_REPORTNAME;
            textStr = null;
        } else if(qName.equals("report") && state == STATE_SHOWREPORT) {
            state = STATE_SHOWREPORT_REPORT;
            textStr = null;
        } else if(qName.equals("groupBy") && state == STATE_SHOWREPORT) {
            state = STATE_SHOWREPORT_GROUPBY;
            textStr = null;
        } else if(qName.equals("begin") && state == STATE_SHOWREPORT) {
            state = STATE_SHOWREPORT_BEGIN;
            textStr = null;
        } else if(qName.equals("end") && state == STATE_SHOWREPORT) {
            state = STATE_SHOWREPORT_END;
            textStr = null;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWREPORT) {
            textBoolean = null;
            state = STATE_SHOWREPORT_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWREPORT) {
            textBoolean = null;
            state = STATE_SHOWREPORT_MAINTAINREALSIZE;
        } else if(qName.equals("virtualDevices") && state == STATE_SHOWREPORT) {
            state = STATE_SHOWREPORT_VIRTUALDEVICES;
        } else if(qName.equals("virtualDevice") && state == STATE_SHOWREPORT_VIRTUALDEVICES) {
            // A fresh pair per entry, filled by the id and device leaves before the closing
            // virtualDevice adds it to the report control.
            pair = new CPair<String,String>();
            state = STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE;
        } else if(qName.equals("id") && state == STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE) {
            textStr = null;
            state = STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE_ID;
        } else if(qName.equals("device") && state == STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE) {
            textStr = null;
            state = STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE_DEVICE;
        } else if(qName.equals("goBackVariables") && state == STATE_SHOWREPORT) {
            state = STATE_SHOWREPORT_GOBACKVARIABLES;
        } else if(qName.equals("goBackVariable") && state == STATE_SHOWREPORT_GOBACKVARIABLES) {
            pair = new CPair<String,String>();
            state = STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE;
        } else if(qName.equals("id") && state == STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE) {
            textStr = null;
            state = STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE_ID;
        } else if(qName.equals("group") && state == STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE) {
            textStr = null;
            state = STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE_GROUP;
        } else if(qName.equals("showDevice") && state == STATE_PAGE) {
            state = STATE_SHOWDEVICE;
            // The show-device control has two string identifiers, device and deviceId, each kept
            // through its own setter.
            controls.lastElement().add(new ShowDeviceControl());
        } else if(qName.equals("button") && state == STATE_SHOWDEVICE) {
            state = STATE_SHOWDEVICE_BUTTON;
            textBoolean = null;
        } else if(qName.equals("device") && state == STATE_SHOWDEVICE) {
            state = STATE_SHOWDEVICE_DEVICE;
            textStr = null;
        } else if(qName.equals("type") && state == STATE_SHOWDEVICE) {
            state = STATE_SHOWDEVICE_TYPE;
            textStr = null;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWDEVICE) {
            textBoolean = null;
            state = STATE_SHOWDEVICE_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWDEVICE) {
            textBoolean = null;
            state = STATE_SHOWDEVICE_MAINTAINREALSIZE;
        } else if(qName.equals("deviceId") && state == STATE_SHOWDEVICE) {
            state = STATE_SHOWDEVICE_DEVICEID;
            textStr = null;
        } else if(qName.equals("floodFill") && state == STATE_PAGE) {
            state = STATE_FLOODFILL;
            controls.lastElement().add(new FloodFillControl());
        }else if(qName.equals("launchApp") && state == STATE_PAGE) {
            state = STATE_LAUNCHAPP;
            controls.lastElement().add(new LaunchAppControl());
        } else if(qName.equals("button") && state == STATE_LAUNCHAPP) {
            state = STATE_LAUNCHAPP_BUTTON;
            textBoolean = null;
        } else if(qName.equals("appName") && state == STATE_LAUNCHAPP) {
            state = STATE_LAUNCHAPP_APPNAME;
            textStr = null;
        } else if(qName.equals("appParam") && state == STATE_LAUNCHAPP) {
            state = STATE_LAUNCHAPP_APPPARAM;
            textStr = null;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_LAUNCHAPP) {
            textBoolean = null;
            state = STATE_LAUNCHAPP_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_LAUNCHAPP) {
            textBoolean = null;
            state = STATE_LAUNCHAPP_MAINTAINREALSIZE;
        } else if(qName.equals("forceValues") && (state == STATE_PAGE || state == STATE_CONDITIONED_CONTROL)) {
            state = STATE_FORCEVALUES;
            // The force-values control is appended first, so its requestMsg, condition and
            // variable children can be appended behind it and later folded into it.
            controls.lastElement().add(new ForceValuesControl());
        } else if(qName.equals("button") && state == STATE_FORCEVALUES) {
            state = STATE_FORCEVALUES_BUTTON;
            textBoolean = null;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_FORCEVALUES) {
            textBoolean = null;
            state = STATE_FORCEVALUES_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_FORCEVALUES) {
            textBoolean = null;
            state = STATE_FORCEVALUES_MAINTAINREALSIZE;
        } else if(qName.equals("conditioned") && state == STATE_PAGE) {
            state = STATE_CONDITIONED;
            // The ConditionedControl is appended now. Each inner control is appended after it and
            // moved in when its control element closes.
            controls.lastElement().add(new ConditionedControl());
        } else if(qName.equals("control") && state == STATE_CONDITIONED) {

            // Pushing STATE_CONDITIONED is what lets the inner control's closing branch see that
            // it was nested and return to STATE_CONDITIONED_CONTROL rather than STATE_PAGE.
            lastState.add(state);
            state = STATE_CONDITIONED_CONTROL;
        } else if(((qName.equals("staticImage") || qName.equals("backgroundImage"))) && (state == STATE_PAGE || state == STATE_CONDITIONED_CONTROL)) {
            // staticImage and backgroundImage both create a StaticImageControl and share
            // STATE_STATICIMAGE, and the end branch accepts either name.
            state = STATE_STATICIMAGE;
            controls.lastElement().add(new StaticImageControl());
        } else if(qName.equals("dynamicImage") && (state == STATE_PAGE || state == STATE_CONDITIONED_CONTROL)) {
            state = STATE_DYNAMICIMAGE;
            controls.lastElement().add(new DynamicImageControl());
        } else if(qName.equals("showGraph") && state == STATE_PAGE) {
            state = STATE_SHOWGRAPH;
            controls.lastElement().add(new ShowGraphControl());
        } else if(qName.equals("button") && state == STATE_SHOWGRAPH) {
            state = STATE_SHOWGRAPH_BUTTON;
            textBoolean = null;
        } else if(qName.equals("period") && state == STATE_SHOWGRAPH) {
            textStr = null;
            state = STATE_SHOWGRAPH_PERIOD;
        } else if(qName.equals("groupBy") && state == STATE_SHOWGRAPH) {
            textStr = null;
            state = STATE_SHOWGRAPH_GROUPBY;
        } else if(qName.equals("begin") && state == STATE_SHOWGRAPH) {
            textStr = null;
            state = STATE_SHOWGRAPH_BEGIN;
        } else if(qName.equals("end") && state == STATE_SHOWGRAPH) {
            textStr = null;
            state = STATE_SHOWGRAPH_END;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWGRAPH) {
            textBoolean = null;
            state = STATE_SHOWGRAPH_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWGRAPH) {
            textBoolean = null;
            state = STATE_SHOWGRAPH_MAINTAINREALSIZE;
        } else if(qName.equals("showTable") && state == STATE_PAGE) {
            state = STATE_SHOWTABLE;
            controls.lastElement().add(new ShowTableControl());
        } else if(qName.equals("button") && state == STATE_SHOWTABLE) {
            state = STATE_SHOWTABLE_BUTTON;
            textBoolean = null;
        } else if(qName.equals("period") && state == STATE_SHOWTABLE) {
            textStr = null;
            state = STATE_SHOWTABLE_PERIOD;
        } else if(qName.equals("groupBy") && state == STATE_SHOWTABLE) {
            textStr = null;
            state = STATE_SHOWTABLE_GROUPBY;
        } else if(qName.equals("begin") && state == STATE_SHOWTABLE) {
            textStr = null;
            state = STATE_SHOWTABLE_BEGIN;
        } else if(qName.equals("end") && state == STATE_SHOWTABLE) {
            textStr = null;
            state = STATE_SHOWTABLE_END;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWTABLE) {
            textBoolean = null;
            state = STATE_SHOWTABLE_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWTABLE) {
            textBoolean = null;
            state = STATE_SHOWTABLE_MAINTAINREALSIZE;
        } else if(qName.equals("showAltaTec") && state == STATE_PAGE) {
            // The showAltaTec element is parsed in the STATE_SHOWHISTORICEVENTS family and builds
            // a ShowAltaTecControl.
            state = STATE_SHOWHISTORICEVENTS;
            controls.lastElement().add(new ShowAltaTecControl());
        } else if(qName.equals("button") && state == STATE_SHOWHISTORICEVENTS) {
            state = STATE_SHOWHISTORICEVENTS_BUTTON;
            textBoolean = null;
        } else if(qName.equals("groupBy") && state == STATE_SHOWHISTORICEVENTS) {
            textStr = null;
            state = STATE_SHOWHISTORICEVENTS_GROUPBY;
        } else if(qName.equals("begin") && state == STATE_SHOWHISTORICEVENTS) {
            textStr = null;
            state = STATE_SHOWHISTORICEVENTS_BEGIN;
        } else if(qName.equals("end") && state == STATE_SHOWHISTORICEVENTS) {
            textStr = null;
            state = STATE_SHOWHISTORICEVENTS_END;
        } else if(qName.equals("group") && state == STATE_SHOWHISTORICEVENTS) {
            textStr = null;
            state = STATE_SHOWHISTORICEVENTS_GROUP;
        } else if(qName.equals("event") && state == STATE_SHOWHISTORICEVENTS) {
            textStr = null;
            state = STATE_SHOWHISTORICEVENTS_EVENT;
        } else if(qName.equals("totalized") && state == STATE_SHOWHISTORICEVENTS) {
            textBoolean = null;
            state = STATE_SHOWHISTORICEVENTS_TOTALIZED;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWHISTORICEVENTS) {
            textBoolean = null;
            state = STATE_SHOWHISTORICEVENTS_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWHISTORICEVENTS) {
            textBoolean = null;
            state = STATE_SHOWHISTORICEVENTS_MAINTAINREALSIZE;
        } else if(qName.equals("parkingSensor") && state == STATE_PAGE) {
            state = STATE_PARKINGSENSOR;
            controls.lastElement().add(new ParkingSensorControl());
        } else if(qName.equals("sensorType") && state == STATE_PARKINGSENSOR) {
            textStr = null;
            state = STATE_PARKINGSENSOR_TYPE;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGSENSOR) {
            textBoolean = null;
            state = STATE_PARKINGSENSOR_MAINTAINASPECTRATIO;
        } else if(qName.equals("sensorName") && state == STATE_PARKINGSENSOR) {
            textStr = null;
            state = STATE_PARKINGSENSOR_SENSORNAME;
        } else if(qName.equals("busyTime") && state == STATE_PARKINGSENSOR) {
            textInteger = null;
            state = STATE_PARKINGSENSOR_TIEMPOOCUPACION;
        } else if(qName.equals("parkingDisplay") && state == STATE_PAGE) {
            state = STATE_PARKINGDISPLAY;
            controls.lastElement().add(new ParkingDisplayControl());
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGDISPLAY) {
            textBoolean = null;
            state = STATE_PARKINGDISPLAY_MAINTAINASPECTRATIO;
        } else if(qName.equals("displayName") && state == STATE_PARKINGDISPLAY) {
            textStr = null;
            state = STATE_PARKINGDISPLAY_DISPLAYNAME;
        } else if(qName.equals("digits") && state == STATE_PARKINGDISPLAY) {
            textInteger = null;
            state = STATE_PARKINGDISPLAY_DIGITS;
        } else if(qName.equals("arrowType") && state == STATE_PARKINGDISPLAY) {
            textStr = null;
            state = STATE_PARKINGDISPLAY_ARROWTYPE;
        } else if(qName.equals("digitColor") && state == STATE_PARKINGDISPLAY) {
            textHexa = null;
            state = STATE_PARKINGDISPLAY_DIGITCOLOR;
        } else if(qName.equals("displayAnimation") && state == STATE_PARKINGDISPLAY) {
            textBoolean = null;
            state = STATE_PARKINGDISPLAY_DISPLAYANIMATION;
        } else if(qName.equals("parkingMultiDisplay") && state == STATE_PAGE) {
            state = STATE_PARKINGMULTIDISPLAY;
            controls.lastElement().add(new ParkingMultiDisplayControl());
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGMULTIDISPLAY) {
            textBoolean = null;
            state = STATE_PARKINGMULTIDISPLAY_MAINTAINASPECTRATIO;
        } else if(qName.equals("displayName") && state == STATE_PARKINGMULTIDISPLAY) {
            textStr = null;
            state = STATE_PARKINGMULTIDISPLAY_DISPLAYNAME;
        } else if(qName.equals("digits") && state == STATE_PARKINGMULTIDISPLAY) {
            textInteger = null;
            state = STATE_PARKINGMULTIDISPLAY_DIGITS;
        } else if(qName.equals("digitColor") && state == STATE_PARKINGMULTIDISPLAY) {
            textHexa = null;
            state = STATE_PARKINGMULTIDISPLAY_DIGITCOLOR;
        } else if(qName.equals("matrixColor") && state == STATE_PARKINGMULTIDISPLAY) {
            textHexa = null;
            state = STATE_PARKINGMULTIDISPLAY_MATRIXCOLOR;
        } else if(qName.equals("counter") && state == STATE_PARKINGMULTIDISPLAY) {
            textInteger = null;
            state = STATE_PARKINGMULTIDISPLAY_COUNTER;
        } else if(qName.equals("parkingDXVMS") && state == STATE_PAGE) {
            state = STATE_PARKINGDXVMS;
            controls.lastElement().add(new ParkingDXVMSControl());
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGDXVMS) {
            textBoolean = null;
            state = STATE_PARKINGDXVMS_MAINTAINASPECTRATIO;
        } else if(qName.equals("displayName") && state == STATE_PARKINGDXVMS) {
            textStr = null;
            state = STATE_PARKINGDXVMS_DISPLAYNAME;
        } else if(qName.equals("parkingCLPARK") && state == STATE_PAGE) {
            state = STATE_PARKINGCLPARK;
            controls.lastElement().add(new ParkingCLPARKControl());
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGCLPARK) {
            textBoolean = null;
            state = STATE_PARKINGCLPARK_MAINTAINASPECTRATIO;
        } else if(qName.equals("clparkName") && state == STATE_PARKINGCLPARK) {
            textStr = null;
            state = STATE_PARKINGCLPARK_CLPARKNAME;
        } else if(qName.equals("orientation") && state == STATE_PARKINGCLPARK) {
            textDouble = null;
            state = STATE_PARKINGCLPARK_ORIENTATION;
        } else if(qName.equals("monoxideSensor") && state == STATE_PAGE) {
            state = STATE_MONOXIDESENSOR;
            controls.lastElement().add(new MonoxideSensorControl());
        } else if(qName.equals("maintainAspectRatio") && state == STATE_MONOXIDESENSOR) {
            textBoolean = null;
            state = STATE_MONOXIDESENSOR_MAINTAINASPECTRATIO;
        } else if(qName.equals("sensorId") && state == STATE_MONOXIDESENSOR) {
            textStr = null;
            state = STATE_MONOXIDESENSOR_SENSORID;
        } else if(qName.equals("monoxideCentralName") && state == STATE_MONOXIDESENSOR) {
            textStr = null;
            state = STATE_MONOXIDESENSOR_MONOXIDECENTRALNAME;
        } else if(qName.equals("fireSensor") && state == STATE_PAGE) {
            state = STATE_FIRESENSOR;
            controls.lastElement().add(new FireSensorControl());
        } else if(qName.equals("maintainAspectRatio") && state == STATE_FIRESENSOR) {
            textBoolean = null;
            state = STATE_FIRESENSOR_MAINTAINASPECTRATIO;
        } else if(qName.equals("fireSensorName") && state == STATE_FIRESENSOR) {
            textStr = null;
            state = STATE_FIRESENSOR_FIRESENSORNAME;
        } else if(qName.equals("type") && state == STATE_FIRESENSOR) {
            textStr = null;
            state = STATE_FIRESENSOR_TYPE;
        } else if(qName.equals("primitive") && state == STATE_PAGE) {
            state = STATE_PRIMITIVE;
            controls.lastElement().add(new PrimitiveControl());
        } else if(qName.equals("contourType") && state == STATE_PRIMITIVE) {
            textStr = null;
            state = STATE_PRIMITIVE_CONTOUR_TYPE;
        } else if(qName.equals("orientation") && state == STATE_PRIMITIVE) {
            textDouble = null;
            state = STATE_PRIMITIVE_ORIENTATION;
        } else if(qName.equals("type") && state == STATE_PRIMITIVE) {
            textStr = null;
            state = STATE_PRIMITIVE_TYPE;
        } else if(qName.equals("isBackTransparent") && state == STATE_PRIMITIVE) {
            textBoolean = null;
            state = STATE_PRIMITIVE_BACK_TRANSPARENT;
        } else if(qName.equals("color") && state == STATE_PRIMITIVE) {
            textHexa = null;
            state = STATE_PRIMITIVE_COLOR;
        } else if(qName.equals("size") && state == STATE_PRIMITIVE) {
            textDouble = null;
            state = STATE_PRIMITIVE_SIZE;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_STATICIMAGE) {
            textBoolean = null;
            state = STATE_STATICIMAGE_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_STATICIMAGE) {
            textBoolean = null;
            state = STATE_STATICIMAGE_MAINTAINREALSIZE;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_DYNAMICIMAGE) {
            textBoolean = null;
            state = STATE_DYNAMICIMAGE_MAINTAINASPECTRATIO;
        } else if(qName.equals("maintainRealSize") && state == STATE_DYNAMICIMAGE) {
            textBoolean = null;
            state = STATE_DYNAMICIMAGE_MAINTAINREALSIZE;
        } else if(qName.equals("id") && ( state == STATE_LABEL || state == STATE_STATICIMAGE || state == STATE_DYNAMICIMAGE || state == STATE_FORMULE || state == STATE_DATE || 
            state == STATE_FORCEVALUES || state==STATE_SHOWDEVICE || state==STATE_SHOWSCADA || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_STYLE_CONTROL
            || state==STATE_CONDITIONED || state==STATE_SCADAGRAPH || state==STATE_BAR || state==STATE_SHOWGRAPH 
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR || state==STATE_SCADAGRAPH || state==STATE_BAR || state==STATE_PARKINGDXVMS || state==STATE_PARKINGCLPARK
            || state==STATE_FIRESENSOR || state==STATE_PRIMITIVE)) {
            
            // One STATE_ID serves every control kind and root-level style definitions. The pushed
            // owner tells the end branch whether the id belongs to the newest style or to the
            // newest control on the page.
            lastState.add(state);
            textStr = null;
            state = STATE_ID;
        } else if(qName.equals("image") && ( state == STATE_BASETAG || state == STATE_STATICIMAGE || state == STATE_SHOWSCADA || state==STATE_SHOWDEVICE || 
            state==STATE_FLOODFILL  || state==STATE_LAUNCHAPP  || state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE || state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_DYNAMICIMAGE 
            || state==STATE_FIRESENSOR) ) {
            
            // The owner is pushed and STATE_IMAGE is entered. endElement closes the image only
            // while state is still STATE_IMAGE and the pushed owner lies within this class's range.
            // STATE_BASETAG is accepted so that shared images can be declared under the root.
            lastState.add(state);
            imageControl = new ImageControl();
            state = STATE_IMAGE;
        } else if(qName.equals("style") && ( state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state == STATE_SHOWGRAPH || state == STATE_SHOWTABLE || 
            state==STATE_SHOWDEVICE || state==STATE_SHOWSCADA || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED ||  
            state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_SHOWHISTORICEVENTS) ) {
            
            // A control's style element names a style by id. Only the id is stored now; the font
            // is copied from the matching definition when the root closes.
            lastState.add(state);
            textStr = null;
            state = STATE_STYLE;
        } else if(qName.equals("font") && ( state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state==STATE_STYLE_CONTROL || state==STATE_SHOWDEVICE
            || state==STATE_SHOWSCADA || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_BAR || state==STATE_SCADAGRAPH)) {
            
            lastState.add(state);
            // A fresh FontControl is filled by GraphLayoutSAX while state is STATE_FONT. It is
            // attached here when the font closes with an owner in this class's range.
            fontControl = new FontControl();
            state = STATE_FONT;
        } else if(qName.equals("text") && ( state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state == STATE_SHOWSCADA || state == STATE_SHOWDEVICE || 
            state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_REQUESTMSG  || state==STATE_CONDITION || state==STATE_CONDITIONED || 
            state==STATE_SHOWGRAPH|| state==STATE_SHOWTABLE || state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT|| state==STATE_SHOWACTIVEDEVENTS || state==STATE_BAR 
            || state==STATE_ANNOTATION) ) {
            
            lastState.add(state);
            // Besides controls, text is accepted under requestMsg, condition and annotation. In
            // the first two the page's newest entry is that temporary child, so the text lands on
            // it.
            textControl = new TextControl();
            state = STATE_TEXT;
        } else if(qName.equals("enabled") && ( state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH 
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR 
            || state==STATE_PARKINGDISPLAY|| state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR || state==STATE_BAR || state==STATE_SCADAGRAPH || state==STATE_PARKINGDXVMS || state==STATE_FIRESENSOR) ) {
            
            lastState.add(state);
            // Like every generic property, enabled is accepted only in the listed container
            // states. A container left out of a list sends the tag to baseStartElement instead.
            textBoolean = null;
            state = STATE_ENABLED;
        } else if(qName.equals("tooltip") && ( state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR || state==STATE_BAR || state==STATE_SCADAGRAPH
            || state==STATE_PARKINGDXVMS || state==STATE_FIRESENSOR) ) {
            
            lastState.add(state);
            // The TooltipControl is filled while state is STATE_TOOLTIP. Each closing tooltip
            // calls addTooltip on the page's newest control.
            tooltipControl = new TooltipControl();
            state = STATE_TOOLTIP;
        } else if (qName.equals("x") && (state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP  || state==STATE_FORCEVALUES || state==STATE_CONDITIONED|| state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR || state==STATE_BAR || state==STATE_SCADAGRAPH || state==STATE_PARKINGDXVMS || state==STATE_PARKINGCLPARK
            || state==STATE_FIRESENSOR || state==STATE_PRIMITIVE)) {
            
            // x, y, width and height share the same list of containers and all collect into
            // textDouble for Circontrol.getDouble at close.
            lastState.add(state);
            textDouble = null;
            state = STATE_X;
        } else if (qName.equals("y") && (state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR || state==STATE_BAR || state==STATE_SCADAGRAPH || state==STATE_PARKINGDXVMS || state==STATE_PARKINGCLPARK
            || state==STATE_FIRESENSOR || state==STATE_PRIMITIVE)) {
            
            lastState.add(state);
            textDouble = null;
            state = STATE_Y;
        } else if (qName.equals("width") && (state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR || state==STATE_BAR || state==STATE_SCADAGRAPH || state==STATE_PARKINGDXVMS || state==STATE_PARKINGCLPARK
            || state==STATE_FIRESENSOR || state==STATE_PRIMITIVE)) {
            
            lastState.add(state);
            textDouble = null;
            state = STATE_WIDTH;
        } else if (qName.equals("height") && (state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR || state==STATE_BAR || state==STATE_SCADAGRAPH || state==STATE_PARKINGDXVMS || state==STATE_PARKINGCLPARK
            || state==STATE_FIRESENSOR || state==STATE_PRIMITIVE) ) {
            
            lastState.add(state);
            textDouble = null;
            state = STATE_HEIGHT;
        } else if (qName.equals("horizontalAlign") && (state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE  || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE|| state==STATE_FLOODFILL|| state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED|| state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR|| state==STATE_PARKINGDXVMS || state==STATE_PARKINGCLPARK|| state==STATE_FIRESENSOR)) {
            
            // horizontalAlign and verticalAlign are stored as raw strings. Bar, scadaGraph and
            // primitive are not in these two lists.
            lastState.add(state);
            textStr = null;
            state = STATE_HORIZONTAL_ALIGN;
        } else if (qName.equals("verticalAlign") && (state == STATE_LABEL || state == STATE_FORMULE || state == STATE_DATE  || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE || state==STATE_FLOODFILL|| state==STATE_LAUNCHAPP|| state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR|| state==STATE_PARKINGDXVMS || state==STATE_PARKINGCLPARK|| state==STATE_FIRESENSOR)) {
            
            lastState.add(state);
            textStr = null;
            state = STATE_VERTICAL_ALIGN;
        } else if (qName.equals("backcolor") && (state == STATE_LABEL || state == STATE_FORMULE  || state == STATE_DATE || state == STATE_STATICIMAGE || state==STATE_SHOWSCADA
            || state==STATE_SHOWDEVICE || state==STATE_FLOODFILL || state==STATE_LAUNCHAPP || state==STATE_FORCEVALUES || state==STATE_CONDITIONED || state==STATE_SHOWGRAPH
            || state==STATE_SHOWTABLE|| state==STATE_SHOWHISTORICEVENTS || state==STATE_SHOWREPORT || state==STATE_SHOWACTIVEDEVENTS || state==STATE_PARKINGSENSOR || state==STATE_PARKINGDISPLAY
            || state==STATE_DYNAMICIMAGE|| state==STATE_PARKINGMULTIDISPLAY || state==STATE_MONOXIDESENSOR || state==STATE_BAR || state==STATE_PARKINGDXVMS || state==STATE_FIRESENSOR
            || state==STATE_PRIMITIVE)) {
            
            lastState.add(state);
            // The colour text goes to textHexa and is converted only at close, by
            // Circontrol.getColor.
            textHexa = null;
            state = STATE_BACKCOLOR;
        } else if (qName.equals("style") && state == STATE_BASETAG) {
            // A style directly under the root creates a StyleControl. Its id and font children use
            // the generic id and font branches, with STATE_STYLE_CONTROL as the owner.
            styles.add(new StyleControl());
            state = STATE_STYLE_CONTROL;
        } else if (qName.equals("toolbar") && state == STATE_BASETAG) {
            // Elements inside the toolbar are handled by GraphLayoutSAX while state is
            // STATE_TOOLBAR. Its end tag returns straight to STATE_BASETAG.
            toolbar = new ToolBar();
            state = STATE_TOOLBAR;
        }else if(qName.equals("requestMsg") && state == STATE_FORCEVALUES) {
            state = STATE_REQUESTMSG;
            // The request message is appended to the page list behind its ForceValuesControl, so
            // the shared text branch, which writes to the newest control, fills it.
            controls.lastElement().add(new RequestMsgControl());
        }else if(qName.equals("condition") && (state == STATE_FORCEVALUES || state == STATE_VARIABLE)) {
            // The condition is appended behind its owner on the page list. When it closes it is
            // removed and passed to the owner's addCondition.
            controls.lastElement().add(new ConditionControl());
            state = STATE_CONDITION;
        }else if(qName.equals("begin") && state == STATE_CONDITION) {
            textDouble = null;
            state = STATE_CONDITION_BEGIN;
        }else if(qName.equals("end") && state == STATE_CONDITION) {
            textDouble = null;
            state = STATE_CONDITION_END;
        }else if(qName.equals("variable") && (state == STATE_CONDITION || state == STATE_FORCEVALUES || state == STATE_SHOWGRAPH || state == STATE_SHOWTABLE 
            || state == STATE_DYNAMICIMAGE || state == STATE_BAR)) {
            // Variables nest by the same method. For forceValues holding a condition holding a
            // variable, the page list grows to [..., forceValues, condition, variable]. Closing
            // the variable removes it and adds it to the condition; closing the condition removes
            // that and adds it to forceValues, leaving [..., forceValues].
            controls.lastElement().add(new VariableControl());
            state = STATE_VARIABLE;
        }else if(qName.equals("id") && state == STATE_VARIABLE) {
            textStr = null;
            state = STATE_VARIABLE_ID;
        }else if(qName.equals("type") && state == STATE_VARIABLE) {
            textStr = null;
            state = STATE_VARIABLE_TYPE;
        }else if(qName.equals("factor") && state == STATE_VARIABLE) {
            textInteger = null;
            state = STATE_VARIABLE_FACTOR;
        }else if(qName.equals("decimals") && state == STATE_VARIABLE) {
            textInteger = null;
            state = STATE_VARIABLE_DECIMALS;
        }else if(qName.equals("position") && state == STATE_VARIABLE) {
            textStr = null;
            state = STATE_VARIABLE_POSITION;
        }else if(qName.equals("align") && state == STATE_VARIABLE) {
            textStr = null;
            state = STATE_VARIABLE_ALIGN;
        }else if(qName.equals("horizontalAlign") && state == STATE_VARIABLE) {
            textStr = null;
            state = STATE_VARIABLE_HORIZONTALALIGN;
        }else if(qName.equals("verticalAlign") && state == STATE_VARIABLE) {
            textStr = null;
            state = STATE_VARIABLE_VERTICALALIGN;
        }else if(qName.equals("value") && state == STATE_VARIABLE) {
            textDouble = null;
            state = STATE_VARIABLE_VALUE;
        }else if(qName.equals("isSelectionable") && state == STATE_VARIABLE) {
            textBoolean = null;
            state = STATE_VARIABLE_ISSELECTIONABLE;
        }else if(qName.equals("bar") && state == STATE_PAGE) {
            state = STATE_BAR;
            // A bar is appended like other controls. Its zones and annotations are not appended
            // after it but stored inside it at once.
            controls.lastElement().add(new BarControl());
        }else if(qName.equals("orientation") && state == STATE_BAR) {
            textStr = null;
            state = STATE_BAR_ORIENTATION;
        }else if(qName.equals("margin") && state == STATE_BAR) {
            textDouble = null;
            state = STATE_BAR_MARGIN;
        }else if(qName.equals("barHeight") && state == STATE_BAR) {
            textDouble = null;
            state = STATE_BAR_BARHEIGHT;
        }else if(qName.equals("barWidth") && state == STATE_BAR) {
            textDouble = null;
            state = STATE_BAR_BARWIDTH;
        }else if(qName.equals("type") && state == STATE_BAR) {
            textStr = null;
            state = STATE_BAR_TYPE;
        }else if(qName.equals("levelVariable") && state == STATE_BAR) {
            textStr = null;
            state = STATE_BAR_LEVELVARIABLE;
        }else if(qName.equals("zone") && state == STATE_BAR) {
            state = STATE_ZONE;
            // addZone is called on the page's newest control, which is the bar, since zones are
            // never appended to the page list.
            controls.lastElement().lastElement().addZone(new ZoneControl());
        }else if(qName.equals("barColor") && state == STATE_ZONE) {
            textHexa = null;
            state = STATE_ZONE_BARCOLOR;
        }else if(qName.equals("backColor") && state == STATE_ZONE) {
            textHexa = null;
            state = STATE_ZONE_BACKCOLOR;
        }else if(qName.equals("textColor") && state == STATE_ZONE) {
            textHexa = null;
            state = STATE_ZONE_TEXTCOLOR;
        }else if(qName.equals("begin") && state == STATE_ZONE) {
            textDouble = null;
            state = STATE_ZONE_BEGIN;
        }else if(qName.equals("end") && state == STATE_ZONE) {
            textDouble = null;
            state = STATE_ZONE_END;
        }else if(qName.equals("annotation") && state == STATE_BAR) {
            // Annotations are added to the bar directly; later leaves reach them through
            // getLastAnnotation.
            controls.lastElement().lastElement().addAnnotation(new AnnotationControl());
            state = STATE_ANNOTATION;
        }else if(qName.equals("value") && state == STATE_ANNOTATION) {
            textDouble = null;
            state = STATE_ANNOTATION_VALUE;
        }else if(qName.equals("position") && state == STATE_ANNOTATION) {
            textStr = null;
            state = STATE_ANNOTATION_POSITION;
        }else if(qName.equals("align") && state == STATE_ANNOTATION) {
            textStr = null;
            state = STATE_ANNOTATION_ALIGN;
        }else if(qName.equals("scadaGraph") && state == STATE_PAGE) {
            state = STATE_SCADAGRAPH;
            // The ScadaGraphControl must stay the page's newest entry until scadaGraph closes,
            // because its leaves and the graph close cast that entry to ScadaGraphControl.
            controls.lastElement().add(new ScadaGraphControl());
        }else if(qName.equals("values") && state == STATE_SCADAGRAPH) {
            state = STATE_SCADAGRAPH_VALUES;
            textInteger = null;
        }else if(qName.equals("viewLegends") && state == STATE_SCADAGRAPH) {
            state = STATE_SCADAGRAPH_VIEWLEGENDS;
            textBoolean = null;
        }else if(qName.equals("transparent") && state == STATE_SCADAGRAPH) {
            state = STATE_SCADAGRAPH_TRANSPARENT;
            textBoolean = null;
        }else if(qName.equals("foregroundColor") && state == STATE_SCADAGRAPH) {
            state = STATE_SCADAGRAPH_FOREGROUNDCOLOR;
            textHexa = null;
        }else if(qName.equals("backgroundColor") && state == STATE_SCADAGRAPH) {
            state = STATE_SCADAGRAPH_BACKGROUNDCOLOR;
            textHexa = null;
        }else if(qName.equals("variable") && state == STATE_SCADAGRAPH) {
            // A scada graph's variable is not a VariableControl. Nothing is created, and each id
            // child adds one string to the graph's variable list.
            state = STATE_SCADAGRAPH_VARIABLE;
        }else if(qName.equals("id") && state == STATE_SCADAGRAPH_VARIABLE) {
            state = STATE_SCADAGRAPH_VARIABLE_ID;
            textStr = null;
        }else if(qName.equals("windowType") && state == STATE_SCADAGRAPH) {
            state = STATE_SCADAGRAPH_WINDOWTYPE;
            textStr = null;
        }else if(qName.equals("graph") && state == STATE_SCADAGRAPH) {
            // The graph's content is parsed by GraphLayoutSAX while state is STATE_GRAPH. The graph
            // is attached to the scada graph when its end tag arrives in that state.
            graph = new GraphXML();
            state = STATE_GRAPH;
        } else if(state != STATE_BASETAG && state != STATE_PAGE && state != STATE_LABEL && state != STATE_STATICIMAGE && state != STATE_TOOLTIP  && state != STATE_STYLE_CONTROL && 
            state != STATE_FORMULE && state != STATE_DATE && state!= STATE_SHOWSCADA && state!= STATE_SHOWDEVICE && state!= STATE_FLOODFILL && state!= STATE_LAUNCHAPP 
            && state != STATE_FORCEVALUES && state != STATE_REQUESTMSG  && state != STATE_CONDITION && state != STATE_VARIABLE && state != STATE_CONDITIONED 
            && state != STATE_CONDITIONED_CONTROL && state != STATE_SHOWGRAPH && state != STATE_SHOWTABLE && state != STATE_SHOWHISTORICEVENTS && state != STATE_SHOWREPORT 
            && state != STATE_SHOWACTIVEDEVENTS && state != STATE_PARKINGSENSOR && state != STATE_PARKINGDISPLAY && state != STATE_DYNAMICIMAGE && state != STATE_PARKINGMULTIDISPLAY 
            && state != STATE_MONOXIDESENSOR && state != STATE_BAR && state != STATE_ZONE && state != STATE_ANNOTATION && state != STATE_SCADAGRAPH && state!=STATE_SCADAGRAPH_VARIABLE
            && state!=STATE_PARKINGDXVMS && state!=STATE_PARKINGCLPARK && state!=STATE_FIRESENSOR && state!=STATE_PRIMITIVE && state!=STATE_SHOWREPORT_VIRTUALDEVICES
            && state!=STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE && state!=STATE_SHOWREPORT_GOBACKVARIABLES && state!=STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE) {
            // States outside the container list go to GraphLayoutSAX. These include leaf states,
            // STATE_NONE and the inherited graph, font, text, image and toolbar states, so the
            // inherited parser sees the children of fonts, texts, images, toolbars and graphs.
            super.startElement(uri, localName, qName, attributes);
        } else {
            // An unmatched element met in a container state, including STATE_TOOLTIP entered for a
            // tooltip, goes to baseStartElement instead.
            baseStartElement(uri, localName, qName, attributes, true);
        }
    }

    
    /**
     * Most branches pair a closing tag with the leaf state it opened, write the converted buffer
     * to the page's newest control, and go back to the parent state. That parent is fixed for a
     * control's own leaves and taken from lastState for shared properties. Closing tags that match
     * nothing here, including those in inherited states, go to GraphLayoutSAX.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals(baseTag) && state == STATE_BASETAG) {
            // Deferred references are resolved only here, once every shared image and every style
            // definition has been read.
            updateUnknownImages();
            updateUnknownStyles();
            // Returning to STATE_NONE lets a later root element be recognised again. The pages,
            // controls, styles and collected images are not cleared, so a second document parsed
            // with the same instance adds to them.
            state = STATE_NONE;
        } else if (qName.equals("id") && state == STATE_BASEID) {
            // The root leaves store their text and return to STATE_BASETAG.
            id = textStr;
            state = STATE_BASETAG;
        } else if (qName.equals("version") && state == STATE_VERSION) {
            version = textStr;
            state = STATE_BASETAG;
        } else if (qName.equals("name") && state == STATE_NAME) {
            name = textStr;
            state = STATE_BASETAG;
        } else if (qName.equals("cxDpi") && state == STATE_CXDPI) {
            // The tag name is passed to Circontrol.getDouble along with the text, as in every
            // numeric conversion below.
            cxDpi = Circontrol.getDouble(textDouble, qName);
            state = STATE_BASETAG;
        } else if (qName.equals("cyDpi") && state == STATE_CYDPI) {
            cyDpi = Circontrol.getDouble(textDouble, qName);
            state = STATE_BASETAG;
        } else if (qName.equals("dpiFont") && state == STATE_DPIFONT) {
            dpiFont = Circontrol.getDouble(textDouble, qName);
            state = STATE_BASETAG;
        } else if (qName.equals("hasZoom") && state == STATE_HASZOOM) {
            hasZoom = Circontrol.getBoolean(textBoolean);
            state = STATE_BASETAG;
        } else if (qName.equals("page") && state == STATE_PAGE) {
            // Closing a page returns to the root. The page's control list stays last in controls
            // until another page opens.
            state = STATE_BASETAG;
        } else if (qName.equals("id") && state == STATE_PAGE_ID) {
            lastPage().setId(textStr);
            state = STATE_PAGE;
        } else if (qName.equals("name") && state == STATE_PAGE_NAME) {
            lastPage().setName(textStr);
            state = STATE_PAGE;
        } else if (qName.equals("width") && state == STATE_PAGE_WIDTH) {
            // Page dimensions go through Circontrol.getDouble like control sizes, but they are
            // stored on the Page rather than on a control.
            lastPage().setWidth(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGE;
        } else if (qName.equals("height") && state == STATE_PAGE_HEIGHT) {
            lastPage().setHeight(Circontrol.getDouble(textDouble, qName));
            state = STATE_PAGE;
        } else if (qName.equals("label") && state == STATE_LABEL) {
            // A label closed inside a conditioned control finds STATE_CONDITIONED on top of
            // lastState. Popping it and moving to STATE_CONDITIONED_CONTROL lets the closing
            // control tag move the label into its owner. A label on a page finds the stack empty
            // or topped by another state and returns to STATE_PAGE.
            if(!lastState.isEmpty() && lastState() == STATE_CONDITIONED){
                removeLastState();
                state = STATE_CONDITIONED_CONTROL;
            }else
                state = STATE_PAGE;
        } else if (qName.equals("formule") && state == STATE_FORMULE) {
            if(!lastState.isEmpty() && lastState() == STATE_CONDITIONED){
                removeLastState();
                state = STATE_CONDITIONED_CONTROL;
            }else
                state = STATE_PAGE;
        } else if (qName.equals("date") && state == STATE_DATE) {
            if(!lastState.isEmpty() && lastState() == STATE_CONDITIONED){
                removeLastState();
                state = STATE_CONDITIONED_CONTROL;
            }else
                state = STATE_PAGE;
        } else if(qName.equals("showScada") && state == STATE_SHOWSCADA) {
            // Containers allowed only directly under a page close straight back to STATE_PAGE.
            state = STATE_PAGE;
        } else if(qName.equals("showActivedEvents") && state == STATE_SHOWACTIVEDEVENTS) {
            state = STATE_PAGE;
        } else if(qName.equals("showReport") && state == STATE_SHOWREPORT) {
            state = STATE_PAGE;
        } else if(qName.equals("showDevice") && state == STATE_SHOWDEVICE) {
            state = STATE_PAGE;
        } else if(qName.equals("floodFill") && state == STATE_FLOODFILL) {
            state = STATE_PAGE;
        } else if(qName.equals("launchApp") && state == STATE_LAUNCHAPP) {
            state = STATE_PAGE;
        } else if(qName.equals("forceValues") && state == STATE_FORCEVALUES) {
            if(!lastState.isEmpty() && lastState() == STATE_CONDITIONED){
                removeLastState();
                state = STATE_CONDITIONED_CONTROL;
            }else
                state = STATE_PAGE;
        } else if(qName.equals("conditioned") && state == STATE_CONDITIONED) {
            // A conditioned control closes back to the page; any inner control was already moved
            // into it by its control close.
            state = STATE_PAGE;
        } else if(qName.equals("showGraph") && state == STATE_SHOWGRAPH) {
            state = STATE_PAGE;
        }else if(qName.equals("showTable") && state == STATE_SHOWTABLE) {
            state = STATE_PAGE;
        }else if(qName.equals("showAltaTec") && state == STATE_SHOWHISTORICEVENTS) {
            state = STATE_PAGE;
        }else if(qName.equals("parkingSensor") && state == STATE_PARKINGSENSOR) {
            state = STATE_PAGE;
        }else if(qName.equals("parkingDisplay") && state == STATE_PARKINGDISPLAY) {
            state = STATE_PAGE;
        }else if(qName.equals("parkingMultiDisplay") && state == STATE_PARKINGMULTIDISPLAY) {
            state = STATE_PAGE;
        }else if(qName.equals("parkingDXVMS") && state == STATE_PARKINGDXVMS) {
            state = STATE_PAGE;
        }else if(qName.equals("parkingCLPARK") && state == STATE_PARKINGCLPARK) {
            state = STATE_PAGE;
        }else if(qName.equals("monoxideSensor") && state == STATE_MONOXIDESENSOR) {
            state = STATE_PAGE;
        }else if(qName.equals("fireSensor") && state == STATE_FIRESENSOR) {
            // When the closing fire sensor has no image, or one with no icon, a PNG named after
            // its type is looked up under /resources/FireSensorControl/ on the class path. If
            // getResource returns null, the control keeps what it had.
            FireSensorControl controlTemp = (FireSensorControl)controls.lastElement().lastElement();
            if(controlTemp.getImage() == null || controlTemp.getImage().getIcon() == null) {
                URL iconURL = getClass().getResource("/resources/FireSensorControl/" + controlTemp.getType() + ".png");
                if(iconURL != null) {
                    controlTemp.setImage(new ImageControl(new ImageIcon(iconURL)));
                }
            }
            // Fire sensors appear only directly under a page, so they return to STATE_PAGE.
            state = STATE_PAGE;
        }else if(qName.equals("primitive") && state == STATE_PRIMITIVE) {
            state = STATE_PAGE;
        }else if(qName.equals("bar") && state == STATE_BAR) {
            state = STATE_PAGE;
        }else if(qName.equals("dynamicImage") && state == STATE_DYNAMICIMAGE) {   
            if(!lastState.isEmpty() && lastState() == STATE_CONDITIONED){
                removeLastState();
                state = STATE_CONDITIONED_CONTROL;
            }else
                state = STATE_PAGE;
        }else if((qName.equals("staticImage") || qName.equals("backgroundImage")) && state == STATE_STATICIMAGE) {   
            if(!lastState.isEmpty() && lastState() == STATE_CONDITIONED){
                removeLastState();
                state = STATE_CONDITIONED_CONTROL;
            }else
                state = STATE_PAGE;
        } else if(qName.equals("control") && state == STATE_CONDITIONED_CONTROL) {   
            // The inner control is the newest entry on the page list and the ConditionedControl is
            // the one before it. Removing the inner control first makes the owner the last
            // element, which then receives it through addControl. State returns to
            // STATE_CONDITIONED, so another control child can follow.
            Control tmpControl = controls.lastElement().lastElement();
            controls.lastElement().remove(controls.lastElement().size() - 1);
            ((ConditionedControl)controls.lastElement().lastElement()).addControl(tmpControl);
            state = STATE_CONDITIONED;
        } else if(qName.equals("requestMsg") && state == STATE_REQUESTMSG) {   
            // The temporary RequestMsgControl is removed and only its text is kept, handed to the
            // ForceValuesControl now at the end of the list; state then returns to
            // STATE_FORCEVALUES.
            RequestMsgControl tmpControl = (RequestMsgControl)controls.lastElement().lastElement();
            controls.lastElement().remove(controls.lastElement().size() - 1);
            if(controls.lastElement().lastElement() instanceof ForceValuesControl){
                ((ForceValuesControl)controls.lastElement().lastElement()).setRequestMsg(tmpControl.getText());
                state = STATE_FORCEVALUES;
            }
        } else if(qName.equals("condition") && state == STATE_CONDITION) {   
            // After removal the owner is last. State goes back to STATE_FORCEVALUES or
            // STATE_VARIABLE, matching the two containers in which startElement accepts a
            // condition.
            ConditionControl tmpControl = (ConditionControl)controls.lastElement().lastElement();
            controls.lastElement().remove(controls.lastElement().size() - 1);
            controls.lastElement().lastElement().addCondition(tmpControl);
            if(controls.lastElement().lastElement() instanceof ForceValuesControl){
                state = STATE_FORCEVALUES;
            }else if(controls.lastElement().lastElement() instanceof VariableControl){
                state = STATE_VARIABLE;
            }
        } else if(qName.equals("variable") && state == STATE_VARIABLE) {   
            // The owner, now last after removal, receives the variable through addVariable, and
            // its class picks the state to return to, checked in the order written.
            VariableControl tmpControl = (VariableControl)controls.lastElement().lastElement();
            controls.lastElement().remove(controls.lastElement().size() - 1);
            controls.lastElement().lastElement().addVariable(tmpControl);
            if(controls.lastElement().lastElement() instanceof ForceValuesControl){
                state = STATE_FORCEVALUES;
            }else if(controls.lastElement().lastElement() instanceof ConditionControl){
                state = STATE_CONDITION;
            }else if(controls.lastElement().lastElement() instanceof ShowTableControl){
                state = STATE_SHOWTABLE;
            }else if(controls.lastElement().lastElement() instanceof ShowAltaTecControl){
                state = STATE_SHOWHISTORICEVENTS;
            }else if(controls.lastElement().lastElement() instanceof ShowGraphControl){
                state = STATE_SHOWGRAPH;
            }else if(controls.lastElement().lastElement() instanceof DynamicImageControl){
                state = STATE_DYNAMICIMAGE;
            }else if(controls.lastElement().lastElement() instanceof BarControl){
                state = STATE_BAR;
            }
        } else if(qName.equals("begin") && state == STATE_CONDITION_BEGIN) {   
            ((ConditionControl)controls.lastElement().lastElement()).addBegin(Circontrol.getDouble(textDouble, qName));
            // Both begin and end return to STATE_CONDITION, so a condition may list several of
            // each in any order.
            state = STATE_CONDITION;
        } else if(qName.equals("end") && state == STATE_CONDITION_END) {   
            ((ConditionControl)controls.lastElement().lastElement()).addEnd(Circontrol.getDouble(textDouble, qName));
            state = STATE_CONDITION;
        } else if (qName.equals("id") && state == STATE_VARIABLE_ID) {
            // While a variable is open it is the page's newest entry, so setId reaches the
            // VariableControl rather than its owner; position and the align setters below rely on
            // the same fact.
            controls.lastElement().lastElement().setId(textStr);
            state = STATE_VARIABLE;
        } else if (qName.equals("type") && state == STATE_VARIABLE_TYPE) {
            ((VariableControl)controls.lastElement().lastElement()).setType(textStr);
            state = STATE_VARIABLE;
        } else if (qName.equals("factor") && state == STATE_VARIABLE_FACTOR) {
            ((VariableControl)controls.lastElement().lastElement()).setFactor(Circontrol.getInteger(textInteger, qName));
            state = STATE_VARIABLE;
        } else if (qName.equals("decimals") && state == STATE_VARIABLE_DECIMALS) {
            ((VariableControl)controls.lastElement().lastElement()).setDecimals(Circontrol.getInteger(textInteger, qName));
            state = STATE_VARIABLE;
        } else if (qName.equals("position") && state == STATE_VARIABLE_POSITION) {
            controls.lastElement().lastElement().setPosition(textStr);
            state = STATE_VARIABLE;
        } else if (qName.equals("align") && state == STATE_VARIABLE_ALIGN) {
            ((VariableControl)controls.lastElement().lastElement()).setAlign(textStr);
            state = STATE_VARIABLE;
        } else if (qName.equals("horizontalAlign") && state == STATE_VARIABLE_HORIZONTALALIGN) {
            controls.lastElement().lastElement().setHorizontalAlign(textStr);
            state = STATE_VARIABLE;
        } else if (qName.equals("verticalAlign") && state == STATE_VARIABLE_VERTICALALIGN) {
            controls.lastElement().lastElement().setVerticalAlign(textStr);
            state = STATE_VARIABLE;
        } else if (qName.equals("value") && state == STATE_VARIABLE_VALUE) {
            ((VariableControl)controls.lastElement().lastElement()).setValue(textDouble);
            // value is handed to setValue as the collected text, without a Circontrol conversion,
            // unlike the other numeric leaves.
            state = STATE_VARIABLE;
        } else if (qName.equals("isSelectionable") && state == STATE_VARIABLE_ISSELECTIONABLE) {
            ((VariableControl)controls.lastElement().lastElement()).setIsSelectionable(Circontrol.getBoolean(textBoolean));
            state = STATE_VARIABLE;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_STATICIMAGE_MAINTAINASPECTRATIO) {
            ((StaticImageControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            // The maintain flags of static and dynamic images return to their own container, which
            // is fixed, so no stack is used.
            state = STATE_STATICIMAGE;
        } else if(qName.equals("maintainRealSize") && state == STATE_STATICIMAGE_MAINTAINREALSIZE) {
            ((StaticImageControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_STATICIMAGE;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_DYNAMICIMAGE_MAINTAINASPECTRATIO) {
            ((DynamicImageControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_DYNAMICIMAGE;
        } else if(qName.equals("maintainRealSize") && state == STATE_DYNAMICIMAGE_MAINTAINREALSIZE) {
            ((DynamicImageControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_DYNAMICIMAGE;
        } else if (qName.equals("style") && state == STATE_STYLE_CONTROL) {
            state = STATE_BASETAG;
        } else if (qName.equals("id") && state == STATE_ID) {
            // The owner saved when the id opened decides the target. A style definition does not
            // touch controls, which lets styles appear before any page. For other owners, an empty
            // current page list raises SAXException with a message from Language followed by the
            // uri and the tag; for uri u the suffix is " (u): <id>".
            state = lastState();
            if(state == STATE_STYLE_CONTROL){
                lastStyle().setId(textStr);
            }else{
                if(controls.lastElement().isEmpty()){
                    String exceptionStr = Language.get("IDS_10004");
                    exceptionStr += " (" + uri + ")";
                    exceptionStr += ": <" + qName + ">";
                    throw new SAXException(exceptionStr);
                }else{
                    controls.lastElement().lastElement().setId(textStr);
                }
            }
            // The pop follows the write, so on success the stack is as it was before the id
            // opened. When the SAXException is thrown, the pop is skipped.
            removeLastState();
        } else if (qName.equals("font") && state == STATE_FONT && lastState() >= STATE_BASETAG && lastState() <= STATE_LAST_SCADA_TAG) {
            // This is reached only when the font was opened from a state in STATE_BASETAG..
            // STATE_LAST_SCADA_TAG. A
            // root-level style keeps the font as its own, and otherwise the last control on the
            // page receives it.
            state = lastState();
            if(state == STATE_STYLE_CONTROL){
                lastStyle().setFont(fontControl);
            }else{
                if(controls.lastElement().isEmpty()){
                    String exceptionStr = Language.get("IDS_10004");
                    exceptionStr += " (" + uri + ")";
                    exceptionStr += ": <" + qName + ">";
                    throw new SAXException(exceptionStr);
                }else{
                    controls.lastElement().lastElement().setFont(fontControl);
                }
            }
            removeLastState();
        } else if (qName.equals("text") && state == STATE_TEXT && lastState() >= STATE_BASETAG && lastState() <= STATE_LAST_SCADA_TAG) {
            state = lastState();
            // An annotation is not on the page list, so its text is routed through the bar's
            // getLastAnnotation. Every other owner, including a temporary condition or request
            // message, receives the text as the page's newest entry.
            if (state == STATE_ANNOTATION){                
                ((BarControl)controls.lastElement().lastElement()).getLastAnnotation().setText(textControl.getText());
            }else{   
                if(controls.lastElement().isEmpty()){
                    String exceptionStr = Language.get("IDS_10004");
                    exceptionStr += " (" + uri + ")";
                    exceptionStr += ": <" + qName + ">";
                    throw new SAXException(exceptionStr);
                }else{
                    controls.lastElement().lastElement().setText(textControl.getText());
                }
            }
            removeLastState();
        } else if(qName.equals("enabled") && state == STATE_ENABLED) {
            // The empty check runs before the write and before the state is restored, so a failure
            // leaves state at STATE_ENABLED. The same order holds for tooltip, style, x, y, width,
            // height, the aligns and backcolor.
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().setEnabled(Circontrol.getBoolean(textBoolean));
            }                
            state = lastState();
            removeLastState();
        }else if(qName.equals("tooltip") && state == STATE_TOOLTIP) {
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().addTooltip(tooltipControl);
            }                
            state = lastState();
            removeLastState();
        } else if (qName.equals("image") && state == STATE_IMAGE && lastState() >= STATE_BASETAG && lastState() <= STATE_LAST_SCADA_TAG) {
            state = lastState();
            // An image directly under the root is a shared definition and goes to images without
            // touching controls. An image inside a control that has no icon of its own is looked
            // up by id among the shared images. If none is found yet, it goes into unknownImages
            // for updateUnknownImages to fill when the root closes, which covers definitions
            // placed after their use.
            if (state == STATE_BASETAG){
                images.add(imageControl);
            }else{   
                if(imageControl.getIcon() == null) {
                    ImageIcon imgTemp = getImageById(imageControl.getId());
                    if (imgTemp == null) {
                        unknownImages.add(imageControl);
                    } else {
                        imageControl.setIcon(imgTemp);
                    }
                }
                if(controls.lastElement().isEmpty()){
                    String exceptionStr = Language.get("IDS_10004");
                    exceptionStr += " (" + uri + ")";
                    exceptionStr += ": <" + qName + ">";
                    throw new SAXException(exceptionStr);
                }else{
                    controls.lastElement().lastElement().setImage(imageControl);
                }                
            }
            removeLastState();
        } else if (qName.equals("style") && state == STATE_STYLE) {
            // The style id is only recorded; updateUnknownStyles turns it into a font once the
            // root closes.
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().setStyleId(textStr);
            }                
            state = lastState();
            removeLastState();
        } else if(qName.equals("x") && state == STATE_X) {
            // Coordinates and sizes pass through Circontrol.getDouble with the tag name, then the
            // saved owner state is restored.
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().setX(Circontrol.getDouble(textDouble, qName));
            }                
            state = lastState();
            removeLastState();
        } else if(qName.equals("y") && state == STATE_Y) {
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().setY(Circontrol.getDouble(textDouble, qName));
            }                
            state = lastState();
            removeLastState();
        } else if(qName.equals("width") && state == STATE_WIDTH) {
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().setWidth(Circontrol.getDouble(textDouble, qName));
            }                
            state = lastState();
            removeLastState();
        } else if(qName.equals("height") && state == STATE_HEIGHT) {
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().setHeight(Circontrol.getDouble(textDouble, qName));
            }                
            state = lastState();
            removeLastState();
        } else if(qName.equals("horizontalAlign") && state == STATE_HORIZONTAL_ALIGN) {
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().setHorizontalAlign(textStr);
            }                
            state = lastState();
            removeLastState();
        } else if(qName.equals("verticalAlign") && state == STATE_VERTICAL_ALIGN) {
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                controls.lastElement().lastElement().setVerticalAlign(textStr);
            }                
            state = lastState();
            removeLastState();
        } else if(qName.equals("backcolor") && state == STATE_BACKCOLOR) {
            if(controls.lastElement().isEmpty()){
                String exceptionStr = Language.get("IDS_10004");
                exceptionStr += " (" + uri + ")";
                exceptionStr += ": <" + qName + ">";
                throw new SAXException(exceptionStr);
            }else{
                // The backcolor text from textHexa is converted by Circontrol.getColor with 16 as
                // its second argument, as for every colour in this handler.
                controls.lastElement().lastElement().setBackColor(Circontrol.getColor(textHexa, 16, qName));
            }                
            state = lastState();
            removeLastState();
        } else if(qName.equals("behavior") && state == STATE_BEHAVIOR) {
            // The scrolling leaves write straight to the newest control, with no empty-page check.
            controls.lastElement().lastElement().setBehavior(textStr);
            state = lastState();
            removeLastState();
        } else if(qName.equals("direction") && state == STATE_DIRECTION) {
            controls.lastElement().lastElement().setDirection(textStr);
            state = lastState();
            removeLastState();
        } else if(qName.equals("scrollamount") && state == STATE_SCROLLAMOUNT) {
            controls.lastElement().lastElement().setScrollamount(Circontrol.getInteger(textInteger, qName));
            state = lastState();
            removeLastState();
        } else if(qName.equals("scrolldelay") && state == STATE_SCROLLDELAY) {
            controls.lastElement().lastElement().setScrolldelay(Circontrol.getInteger(textInteger, qName));
            state = lastState();
            removeLastState();
        } else if(qName.equals("integers") && state == STATE_FORMULE_INTEGERS) {
            ((FormuleControl)controls.lastElement().lastElement()).setIntegers(Circontrol.getInteger(textInteger, qName));
            // Formula leaves have one possible parent, so they return to STATE_FORMULE without
            // using lastState.
            state = STATE_FORMULE;
        } else if(qName.equals("decimals") && state == STATE_FORMULE_DECIMALS) {
            ((FormuleControl)controls.lastElement().lastElement()).setDecimals(Circontrol.getInteger(textInteger, qName));
            state = STATE_FORMULE;
        } else if(qName.equals("leftPadding") && state == STATE_FORMULE_LEFTPADDING) {
            ((FormuleControl)controls.lastElement().lastElement()).setLeftPadding(Circontrol.getInteger(textInteger, qName));
            state = STATE_FORMULE;
        } else if(qName.equals("rightPadding") && state == STATE_FORMULE_RIGHTPADDING) {
            ((FormuleControl)controls.lastElement().lastElement()).setRightPadding(Circontrol.getInteger(textInteger, qName));
            state = STATE_FORMULE;
        } else if(qName.equals("thousandSeparator") && state == STATE_FORMULE_THOUSANDSEPARATOR) {
            ((FormuleControl)controls.lastElement().lastElement()).setThousandSeparator(Circontrol.getBoolean(textBoolean));
            state = STATE_FORMULE;
        } else if(qName.equals("base") && state == STATE_FORMULE_BASE) {
            ((FormuleControl)controls.lastElement().lastElement()).setBase(Circontrol.getInteger(textInteger, qName));
            state = STATE_FORMULE;
        } else if(qName.equals("pattern") && state == STATE_DATE_PATTERN) {
            ((DateControl)controls.lastElement().lastElement()).setPattern(textStr);
            state = STATE_DATE;
        } else if(qName.equals("value") && state == STATE_DATE_VALUE) {
            ((DateControl)controls.lastElement().lastElement()).setValue(textStr);
            state = STATE_DATE;
        } else if(qName.equals("button") && state == STATE_SHOWSCADA_BUTTON) {
            ((ShowScadaControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWSCADA;
        } else if(qName.equals("scada") && state == STATE_SHOWSCADA_SCADA) {
            ((ShowScadaControl)controls.lastElement().lastElement()).setScada(textStr);
            state = STATE_SHOWSCADA;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWSCADA_MAINTAINASPECTRATIO) {
            ((ShowScadaControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWSCADA;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWSCADA_MAINTAINREALSIZE) {
            ((ShowScadaControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWSCADA;
        } else if(qName.equals("button") && state == STATE_SHOWACTIVEDEVENTS_BUTTON) {
            ((ShowActivedEventsControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWACTIVEDEVENTS;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWACTIVEDEVENTS_MAINTAINASPECTRATIO) {
            ((ShowActivedEventsControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWACTIVEDEVENTS;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWACTIVEDEVENTS_MAINTAINREALSIZE) {
            ((ShowActivedEventsControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWACTIVEDEVENTS;
        } else if(qName.equals("button") && state == STATE_SHOWREPORT_BUTTON) {
            ((ShowReportControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWREPORT;
        } else if(qName.equals("reportName") && state == STATE_SHOWREPORT_REPORTNAME) {
            ((ShowReportControl)controls.lastElement().lastElement()).setReport(textStr);
            // reportName and report both call setReport, so if both appear, the one closing later
            // wins.
            state = STATE_SHOWREPORT;
        } else if(qName.equals("report") && state == STATE_SHOWREPORT_REPORT) {
            ((ShowReportControl)controls.lastElement().lastElement()).setReport(textStr);
            state = STATE_SHOWREPORT;
        } else if(qName.equals("groupBy") && state == STATE_SHOWREPORT_GROUPBY) {
            ((ShowReportControl)controls.lastElement().lastElement()).setGroupBy(textStr);
            state = STATE_SHOWREPORT;
        } else if(qName.equals("begin") && state == STATE_SHOWREPORT_BEGIN) {
            ((ShowReportControl)controls.lastElement().lastElement()).setBegin(textStr);
            state = STATE_SHOWREPORT;
        } else if(qName.equals("end") && state == STATE_SHOWREPORT_END) {
            ((ShowReportControl)controls.lastElement().lastElement()).setEnd(textStr);
            state = STATE_SHOWREPORT;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWREPORT_MAINTAINASPECTRATIO) {
            ((ShowReportControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWREPORT;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWREPORT_MAINTAINREALSIZE) {
            ((ShowReportControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWREPORT;
        }else if(qName.equals("virtualDevices") && state == STATE_SHOWREPORT_VIRTUALDEVICES) {
            state = STATE_SHOWREPORT;
        }else if(qName.equals("virtualDevice") && state == STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE) {
            ((ShowReportControl)controls.lastElement().lastElement()).addVirtualDevice(pair);
            // The pair is added when its entry closes, after its id and device leaves have filled
            // it.
            state = STATE_SHOWREPORT_VIRTUALDEVICES;
        }else if(qName.equals("id") && state == STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE_ID) {
            // The pair's first value is the id; the second comes from device here, or from group
            // for a goBackVariable.
            pair.setV1(textStr);
            state = STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE;
        }else if(qName.equals("device") && state == STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE_DEVICE) {
            pair.setV2(textStr);
            state = STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE;
        }else if(qName.equals("goBackVariables") && state == STATE_SHOWREPORT_GOBACKVARIABLES) {
            state = STATE_SHOWREPORT;
        }else if(qName.equals("goBackVariable") && state == STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE) {
            ((ShowReportControl)controls.lastElement().lastElement()).addGoBackVariable(pair);
            state = STATE_SHOWREPORT_GOBACKVARIABLES;
        }else if(qName.equals("id") && state == STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE_ID) {
            pair.setV1(textStr);
            state = STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE;
        }else if(qName.equals("group") && state == STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE_GROUP) {
            pair.setV2(textStr);
            state = STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE;
        }else if(qName.equals("button") && state == STATE_LAUNCHAPP_BUTTON) {
            ((LaunchAppControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_LAUNCHAPP;
        }else if(qName.equals("appName") && state == STATE_LAUNCHAPP_APPNAME) {
            ((LaunchAppControl)controls.lastElement().lastElement()).setAppName(textStr);
            state = STATE_LAUNCHAPP;
        }else if(qName.equals("appParam") && state == STATE_LAUNCHAPP_APPPARAM) {
            ((LaunchAppControl)controls.lastElement().lastElement()).addAppParam(textStr);
            // Each appParam adds one parameter instead of replacing the previous one.
            state = STATE_LAUNCHAPP;
        }else if(qName.equals("maintainAspectRatio") && state == STATE_LAUNCHAPP_MAINTAINASPECTRATIO) {
            ((LaunchAppControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_LAUNCHAPP;
        } else if(qName.equals("maintainRealSize") && state == STATE_LAUNCHAPP_MAINTAINREALSIZE) {
            ((LaunchAppControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_LAUNCHAPP;
        }else if(qName.equals("button") && state == STATE_FORCEVALUES_BUTTON) {
            ((ForceValuesControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_FORCEVALUES;
        }else if(qName.equals("maintainAspectRatio") && state == STATE_FORCEVALUES_MAINTAINASPECTRATIO) {
            ((ForceValuesControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_FORCEVALUES;
        } else if(qName.equals("maintainRealSize") && state == STATE_FORCEVALUES_MAINTAINREALSIZE) {
            ((ForceValuesControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_FORCEVALUES;
        }else if(qName.equals("button") && state == STATE_SHOWDEVICE_BUTTON) {
            ((ShowDeviceControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWDEVICE;
        }else if(qName.equals("device") && state == STATE_SHOWDEVICE_DEVICE) {
            ((ShowDeviceControl)controls.lastElement().lastElement()).setDevice(textStr);
            state = STATE_SHOWDEVICE;
        }else if(qName.equals("type") && state == STATE_SHOWDEVICE_TYPE) {
            ((ShowDeviceControl)controls.lastElement().lastElement()).setType(textStr);
            state = STATE_SHOWDEVICE;
        }else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWDEVICE_MAINTAINASPECTRATIO) {
            ((ShowDeviceControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWDEVICE;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWDEVICE_MAINTAINREALSIZE) {
            ((ShowDeviceControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWDEVICE;
        }else if(qName.equals("deviceId") && state == STATE_SHOWDEVICE_DEVICEID) {
            ((ShowDeviceControl)controls.lastElement().lastElement()).setDeviceId(textStr);
            state = STATE_SHOWDEVICE;
        } else if(qName.equals("button") && state == STATE_SHOWGRAPH_BUTTON) {
            ((ShowGraphControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWGRAPH;
        } else if(qName.equals("period") && state == STATE_SHOWGRAPH_PERIOD) {
            ((ShowGraphControl)controls.lastElement().lastElement()).setPeriod(textStr);
            state = STATE_SHOWGRAPH;
        } else if(qName.equals("groupBy") && state == STATE_SHOWGRAPH_GROUPBY) {
            ((ShowGraphControl)controls.lastElement().lastElement()).setGroupBy(textStr);
            state = STATE_SHOWGRAPH;
        } else if(qName.equals("begin") && state == STATE_SHOWGRAPH_BEGIN) {
            ((ShowGraphControl)controls.lastElement().lastElement()).setBegin(textStr);
            state = STATE_SHOWGRAPH;
        } else if(qName.equals("end") && state == STATE_SHOWGRAPH_END) {
            ((ShowGraphControl)controls.lastElement().lastElement()).setEnd(textStr);
            state = STATE_SHOWGRAPH;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWGRAPH_MAINTAINASPECTRATIO) {
            ((ShowGraphControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWGRAPH;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWGRAPH_MAINTAINREALSIZE) {
            ((ShowGraphControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWGRAPH;
        } else if(qName.equals("button") && state == STATE_SHOWTABLE_BUTTON) {
            ((ShowTableControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWTABLE;
        } else if(qName.equals("period") && state == STATE_SHOWTABLE_PERIOD) {
            ((ShowTableControl)controls.lastElement().lastElement()).setPeriod(textStr);
            state = STATE_SHOWTABLE;
        } else if(qName.equals("groupBy") && state == STATE_SHOWTABLE_GROUPBY) {
            ((ShowTableControl)controls.lastElement().lastElement()).setGroupBy(textStr);
            state = STATE_SHOWTABLE;
        } else if(qName.equals("begin") && state == STATE_SHOWTABLE_BEGIN) {
            ((ShowTableControl)controls.lastElement().lastElement()).setBegin(textStr);
            state = STATE_SHOWTABLE;
        } else if(qName.equals("end") && state == STATE_SHOWTABLE_END) {
            ((ShowTableControl)controls.lastElement().lastElement()).setEnd(textStr);
            state = STATE_SHOWTABLE;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWTABLE_MAINTAINASPECTRATIO) {
            ((ShowTableControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWTABLE;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWTABLE_MAINTAINREALSIZE) {
            ((ShowTableControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWTABLE;
        } else if(qName.equals("button") && state == STATE_SHOWHISTORICEVENTS_BUTTON) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).setButton(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("groupBy") && state == STATE_SHOWHISTORICEVENTS_GROUPBY) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).setGroupBy(textStr);
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("begin") && state == STATE_SHOWHISTORICEVENTS_BEGIN) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).setBegin(textStr);
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("end") && state == STATE_SHOWHISTORICEVENTS_END) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).setEnd(textStr);
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("group") && state == STATE_SHOWHISTORICEVENTS_GROUP) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).addGroup(textStr);
            // group and event add to lists rather than replace, one call per element.
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("event") && state == STATE_SHOWHISTORICEVENTS_EVENT) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).addEvent(textStr);
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("totalized") && state == STATE_SHOWHISTORICEVENTS_TOTALIZED) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).setTotalized(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_SHOWHISTORICEVENTS_MAINTAINASPECTRATIO) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("maintainRealSize") && state == STATE_SHOWHISTORICEVENTS_MAINTAINREALSIZE) {
            ((ShowAltaTecControl)controls.lastElement().lastElement()).setMaintainRealSize(Circontrol.getBoolean(textBoolean));
            state = STATE_SHOWHISTORICEVENTS;
        } else if(qName.equals("sensorName") && state == STATE_PARKINGSENSOR_SENSORNAME) {
            ((ParkingSensorControl)controls.lastElement().lastElement()).setSensorName(textStr);
            state = STATE_PARKINGSENSOR;
        } else if(qName.equals("sensorType") && state == STATE_PARKINGSENSOR_TYPE) {
            ((ParkingSensorControl)controls.lastElement().lastElement()).setSensorType(textStr);
            state = STATE_PARKINGSENSOR;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGSENSOR_MAINTAINASPECTRATIO) {
            ((ParkingSensorControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_PARKINGSENSOR;
        } else if(qName.equals("busyTime") && state == STATE_PARKINGSENSOR_TIEMPOOCUPACION) {
            ((ParkingSensorControl)controls.lastElement().lastElement()).setTiempoOcupacion(Circontrol.getInteger(textInteger ,qName));
            // busyTime is an integer, converted through Circontrol.getInteger.
            state = STATE_PARKINGSENSOR;
        } else if(qName.equals("displayName") && state == STATE_PARKINGDISPLAY_DISPLAYNAME) {
            ((ParkingDisplayControl)controls.lastElement().lastElement()).setDisplayName(textStr);
            state = STATE_PARKINGDISPLAY;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGDISPLAY_MAINTAINASPECTRATIO) {
            ((ParkingDisplayControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_PARKINGDISPLAY;
        } else if(qName.equals("digits") && state == STATE_PARKINGDISPLAY_DIGITS) {
            ((ParkingDisplayControl)controls.lastElement().lastElement()).setDigits(Circontrol.getInteger(textInteger ,qName));
            state = STATE_PARKINGDISPLAY;
        } else if(qName.equals("digitColor") && state == STATE_PARKINGDISPLAY_DIGITCOLOR) {
            ((ParkingDisplayControl)controls.lastElement().lastElement()).setDigitColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_PARKINGDISPLAY;
        } else if(qName.equals("arrowType") && state == STATE_PARKINGDISPLAY_ARROWTYPE) {
            ((ParkingDisplayControl)controls.lastElement().lastElement()).setArrowType(textStr);
            state = STATE_PARKINGDISPLAY;
        } else if(qName.equals("displayAnimation") && state == STATE_PARKINGDISPLAY_DISPLAYANIMATION) {
            ((ParkingDisplayControl)controls.lastElement().lastElement()).setDisplayAnimation(Circontrol.getBoolean(textBoolean));
            state = STATE_PARKINGDISPLAY;
        } else if(qName.equals("displayName") && state == STATE_PARKINGMULTIDISPLAY_DISPLAYNAME) {
            ((ParkingMultiDisplayControl)controls.lastElement().lastElement()).setDisplayName(textStr);
            state = STATE_PARKINGMULTIDISPLAY;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGMULTIDISPLAY_MAINTAINASPECTRATIO) {
            ((ParkingMultiDisplayControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_PARKINGMULTIDISPLAY;
        } else if(qName.equals("digits") && state == STATE_PARKINGMULTIDISPLAY_DIGITS) {
            ((ParkingMultiDisplayControl)controls.lastElement().lastElement()).setDigits(Circontrol.getInteger(textInteger ,qName));
            state = STATE_PARKINGMULTIDISPLAY;
        } else if(qName.equals("digitColor") && state == STATE_PARKINGMULTIDISPLAY_DIGITCOLOR) {
            ((ParkingMultiDisplayControl)controls.lastElement().lastElement()).setDigitColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_PARKINGMULTIDISPLAY;
        } else if(qName.equals("matrixColor") && state == STATE_PARKINGMULTIDISPLAY_MATRIXCOLOR) {
            ((ParkingMultiDisplayControl)controls.lastElement().lastElement()).setMatrixColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_PARKINGMULTIDISPLAY;
        } else if(qName.equals("counter") && state == STATE_PARKINGMULTIDISPLAY_COUNTER) {
            ((ParkingMultiDisplayControl)controls.lastElement().lastElement()).setCounter(Circontrol.getInteger(textInteger ,qName));
            state = STATE_PARKINGMULTIDISPLAY;
        } else if(qName.equals("displayName") && state == STATE_PARKINGDXVMS_DISPLAYNAME) {
            ((ParkingDXVMSControl)controls.lastElement().lastElement()).setDisplayName(textStr);
            state = STATE_PARKINGDXVMS;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGDXVMS_MAINTAINASPECTRATIO) {
            ((ParkingDXVMSControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_PARKINGDXVMS;
        } else if(qName.equals("clparkName") && state == STATE_PARKINGCLPARK_CLPARKNAME) {
            ((ParkingCLPARKControl)controls.lastElement().lastElement()).setCLPARKName(textStr);
            state = STATE_PARKINGCLPARK;
        } else if(qName.equals("orientation") && state == STATE_PARKINGCLPARK_ORIENTATION) {
            ((ParkingCLPARKControl)controls.lastElement().lastElement()).setOrientation(Circontrol.getDouble(textDouble, qName));
            state = STATE_PARKINGCLPARK;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_PARKINGCLPARK_MAINTAINASPECTRATIO) {
            ((ParkingCLPARKControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_PARKINGCLPARK;
        } else if(qName.equals("sensorId") && state == STATE_MONOXIDESENSOR_SENSORID) {
            ((MonoxideSensorControl)controls.lastElement().lastElement()).setSensorId(textStr);
            state = STATE_MONOXIDESENSOR;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_MONOXIDESENSOR_MAINTAINASPECTRATIO) {
            ((MonoxideSensorControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_MONOXIDESENSOR;
        } else if(qName.equals("monoxideCentralName") && state == STATE_MONOXIDESENSOR_MONOXIDECENTRALNAME) {
            ((MonoxideSensorControl)controls.lastElement().lastElement()).setMonoxideCentralName(textStr);
            state = STATE_MONOXIDESENSOR;
        } else if(qName.equals("maintainAspectRatio") && state == STATE_FIRESENSOR_MAINTAINASPECTRATIO) {
            ((FireSensorControl)controls.lastElement().lastElement()).setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
            state = STATE_FIRESENSOR;
        } else if(qName.equals("fireSensorName") && state == STATE_FIRESENSOR_FIRESENSORNAME) {
            ((FireSensorControl)controls.lastElement().lastElement()).setFireSensorName(textStr);
            state = STATE_FIRESENSOR;
        } else if(qName.equals("type") && state == STATE_FIRESENSOR_TYPE) {
            ((FireSensorControl)controls.lastElement().lastElement()).setType(textStr);
            state = STATE_FIRESENSOR;
        } else if(qName.equals("contourType") && state == STATE_PRIMITIVE_CONTOUR_TYPE) {
            ((PrimitiveControl)controls.lastElement().lastElement()).setContourType(textStr);
            state = STATE_PRIMITIVE;
        } else if(qName.equals("orientation") && state == STATE_PRIMITIVE_ORIENTATION) {
            ((PrimitiveControl)controls.lastElement().lastElement()).setOrientation((int)Circontrol.getDouble(textDouble, qName));
            // The orientation is converted as a double and cast to int, which truncates toward
            // zero: 45.9 becomes 45 and -2.5 becomes -2.
            state = STATE_PRIMITIVE;
        } else if(qName.equals("type") && state == STATE_PRIMITIVE_TYPE) {
            ((PrimitiveControl)controls.lastElement().lastElement()).setType(textStr);
            state = STATE_PRIMITIVE;
        } else if(qName.equals("isBackTransparent") && state == STATE_PRIMITIVE_BACK_TRANSPARENT) {
            ((PrimitiveControl)controls.lastElement().lastElement()).setBackTransparent(Circontrol.getBoolean(textBoolean));
            state = STATE_PRIMITIVE;
        } else if(qName.equals("color") && state == STATE_PRIMITIVE_COLOR) {
            ((PrimitiveControl)controls.lastElement().lastElement()).setColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_PRIMITIVE;
        } else if(qName.equals("size") && state == STATE_PRIMITIVE_SIZE) {
            ((PrimitiveControl)controls.lastElement().lastElement()).setSize(Circontrol.getDouble(textDouble, qName));
            state = STATE_PRIMITIVE;
        } else if(qName.equals("orientation") && state == STATE_BAR_ORIENTATION) {
            ((BarControl)controls.lastElement().lastElement()).setOrientation(textStr);
            state = STATE_BAR;
        } else if(qName.equals("margin") && state == STATE_BAR_MARGIN) {
            ((BarControl)controls.lastElement().lastElement()).setMargin(Circontrol.getDouble(textDouble, qName));
            state = STATE_BAR;
        } else if(qName.equals("barHeight") && state == STATE_BAR_BARHEIGHT) {
            ((BarControl)controls.lastElement().lastElement()).setBarHeight(Circontrol.getDouble(textDouble, qName));
            state = STATE_BAR;
        } else if(qName.equals("barWidth") && state == STATE_BAR_BARWIDTH) {
            ((BarControl)controls.lastElement().lastElement()).setBarWidth(Circontrol.getDouble(textDouble, qName));
            state = STATE_BAR;
        } else if(qName.equals("type") && state == STATE_BAR_TYPE) {
            ((BarControl)controls.lastElement().lastElement()).setControlType(textStr);
            state = STATE_BAR;
        } else if(qName.equals("levelVariable") && state == STATE_BAR_LEVELVARIABLE) {
            ((BarControl)controls.lastElement().lastElement()).setLevelVariable(textStr);
            state = STATE_BAR;
        } else if(qName.equals("zone") && state == STATE_ZONE) {
            state = STATE_BAR;
        } else if(qName.equals("barColor") && state == STATE_ZONE_BARCOLOR) {
            (((BarControl)controls.lastElement().lastElement()).getZones().getLast()).setBarColor(Circontrol.getColor(textHexa, 16, qName));
            // Zone leaves always write to the bar's last zone, so they apply to the zone currently
            // open.
            state = STATE_ZONE;
        } else if(qName.equals("backColor") && state == STATE_ZONE_BACKCOLOR) {
            (((BarControl)controls.lastElement().lastElement()).getZones().getLast()).setBackColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_ZONE;
        } else if(qName.equals("textColor") && state == STATE_ZONE_TEXTCOLOR) {
            (((BarControl)controls.lastElement().lastElement()).getZones().getLast()).setTextColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_ZONE;
        } else if(qName.equals("begin") && state == STATE_ZONE_BEGIN) {
            (((BarControl)controls.lastElement().lastElement()).getZones().getLast()).setBegin(Circontrol.getDouble(textDouble, qName));
            state = STATE_ZONE;
        } else if(qName.equals("end") && state == STATE_ZONE_END) {
            (((BarControl)controls.lastElement().lastElement()).getZones().getLast()).setEnd(Circontrol.getDouble(textDouble, qName));
            state = STATE_ZONE;
        } else if(qName.equals("annotation") && state == STATE_ANNOTATION) {
            state = STATE_BAR;
        } else if(qName.equals("value") && state == STATE_ANNOTATION_VALUE) {
            ((BarControl)controls.lastElement().lastElement()).getLastAnnotation().setValue(Circontrol.getDouble(textDouble,qName));
            state = STATE_ANNOTATION;
        } else if(qName.equals("position") && state == STATE_ANNOTATION_POSITION) {
            ((BarControl)controls.lastElement().lastElement()).getLastAnnotation().setPosition(textStr);
            state = STATE_ANNOTATION;
        } else if(qName.equals("align") && state == STATE_ANNOTATION_ALIGN) {
            ((BarControl)controls.lastElement().lastElement()).getLastAnnotation().setHorizontalAlign(textStr);
            ((BarControl)controls.lastElement().lastElement()).getLastAnnotation().setVerticalAlign(textStr);
            // One align value sets both the horizontal and the vertical alignment of the
            // annotation.
            state = STATE_ANNOTATION;
        } else if (qName.equals("toolbar") && state == STATE_TOOLBAR) {
            // Nothing is attached here, because the ToolBar was stored in the inherited toolbar
            // field as soon as it opened.
            state = STATE_BASETAG;
        } else if(qName.equals("scadaGraph") && state == STATE_SCADAGRAPH) {
            state = STATE_PAGE;
        } else if(qName.equals("values") && state == STATE_SCADAGRAPH_VALUES) {
            ((ScadaGraphControl)controls.lastElement().lastElement()).setValues(Circontrol.getInteger(textInteger, qName));
            // values is an integer converted by Circontrol.getInteger. viewLegends and transparent
            // are booleans, and the two colours go through Circontrol.getColor.
            state = STATE_SCADAGRAPH;
        } else if(qName.equals("viewLegends") && state == STATE_SCADAGRAPH_VIEWLEGENDS) {
            ((ScadaGraphControl)controls.lastElement().lastElement()).setViewLegends(Circontrol.getBoolean(textBoolean));
            state = STATE_SCADAGRAPH;
        } else if(qName.equals("transparent") && state == STATE_SCADAGRAPH_TRANSPARENT) {
            ((ScadaGraphControl)controls.lastElement().lastElement()).setTransparent(Circontrol.getBoolean(textBoolean));
            state = STATE_SCADAGRAPH;
        } else if(qName.equals("foregroundColor") && state == STATE_SCADAGRAPH_FOREGROUNDCOLOR) {
            ((ScadaGraphControl)controls.lastElement().lastElement()).setForegroundColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_SCADAGRAPH;
        } else if(qName.equals("backgroundColor") && state == STATE_SCADAGRAPH_BACKGROUNDCOLOR) {
            ((ScadaGraphControl)controls.lastElement().lastElement()).setBackgroundColor(Circontrol.getColor(textHexa, 16, qName));
            state = STATE_SCADAGRAPH;
        } else if(qName.equals("variable") && state == STATE_SCADAGRAPH_VARIABLE) {
            state = STATE_SCADAGRAPH;
        } else if(qName.equals("id") && state == STATE_SCADAGRAPH_VARIABLE_ID) {
            ((ScadaGraphControl)controls.lastElement().lastElement()).addVariable(textStr);
            // Each id adds one variable name to the scada graph and returns to the variable, so
            // one variable element may list several ids.
            state = STATE_SCADAGRAPH_VARIABLE;
        } else if(qName.equals("windowType") && state == STATE_SCADAGRAPH_WINDOWTYPE) {
            ((ScadaGraphControl)controls.lastElement().lastElement()).setWindowType(textStr);
            state = STATE_SCADAGRAPH;
        } else if(qName.equals("graph") && state == STATE_GRAPH) {
            
            // The graph built while state was STATE_GRAPH is attached to the scada graph now on top
            // of the page list.
            state = STATE_SCADAGRAPH;
            ((ScadaGraphControl)controls.lastElement().lastElement()).setGraph(graph);
        } else {
            // Everything not matched here goes to GraphLayoutSAX. This includes closings in
            // inherited states, and font, text and image closings whose saved owner lies outside
            // this class's range.
            super.endElement(uri, localName, qName);
        }
    }
    
    /**
     * Text may arrive in several calls for one element, so each branch adds to a buffer that
     * startElement set to null. The state selects the buffer, and a state in no group sends its
     * text to GraphLayoutSAX.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Only the slice from start for length characters belongs to this call.
        String content = new String(ch,  start,  length);
        switch(state) {
            case STATE_BASEID:
            case STATE_VERSION:
            case STATE_NAME:
            case STATE_PAGE_ID:
            case STATE_PAGE_NAME:
            case STATE_STYLE:
            case STATE_ID:
            case STATE_HORIZONTAL_ALIGN:
            case STATE_VERTICAL_ALIGN:
            case STATE_DATE_PATTERN:
            case STATE_DATE_VALUE:
            case STATE_SHOWSCADA_SCADA:
            case STATE_SHOWDEVICE_DEVICE:
            case STATE_SHOWDEVICE_TYPE:
            case STATE_SHOWDEVICE_DEVICEID:
            case STATE_LAUNCHAPP_APPNAME:
            case STATE_LAUNCHAPP_APPPARAM:
            case STATE_VARIABLE_ID:
            case STATE_VARIABLE_TYPE:
            case STATE_VARIABLE_POSITION:
            case STATE_VARIABLE_ALIGN:
            case STATE_VARIABLE_HORIZONTALALIGN:
            case STATE_VARIABLE_VERTICALALIGN:
            case STATE_SHOWGRAPH_PERIOD:
            case STATE_SHOWGRAPH_GROUPBY:
            case STATE_SHOWGRAPH_BEGIN:
            case STATE_SHOWGRAPH_END:
            case STATE_SHOWREPORT_REPORTNAME:
            case STATE_SHOWREPORT_GROUPBY:
            case STATE_SHOWREPORT_BEGIN:
            case STATE_SHOWREPORT_END:
            case STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE_ID:
            case STATE_SHOWREPORT_VIRTUALDEVICES_VIRTUALDEVICE_DEVICE:
            case STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE_ID:
            case STATE_SHOWREPORT_GOBACKVARIABLES_GOBACKVARIABLE_GROUP:
            case STATE_SHOWREPORT_REPORT:
            case STATE_SHOWTABLE_PERIOD:
            case STATE_SHOWTABLE_GROUPBY:
            case STATE_SHOWTABLE_BEGIN:
            case STATE_SHOWTABLE_END:
            case STATE_SHOWHISTORICEVENTS_GROUPBY:
            case STATE_SHOWHISTORICEVENTS_BEGIN:
            case STATE_SHOWHISTORICEVENTS_END:
            case STATE_SHOWHISTORICEVENTS_GROUP:
            case STATE_SHOWHISTORICEVENTS_EVENT:
            case STATE_PARKINGSENSOR_SENSORNAME:
            case STATE_PARKINGSENSOR_TYPE:
            case STATE_PARKINGDISPLAY_DISPLAYNAME:
            case STATE_PARKINGDISPLAY_ARROWTYPE:
            case STATE_PARKINGMULTIDISPLAY_DISPLAYNAME:
            case STATE_MONOXIDESENSOR_SENSORID:
            case STATE_MONOXIDESENSOR_MONOXIDECENTRALNAME:
            case STATE_BAR_ORIENTATION:
            case STATE_BAR_TYPE:
            case STATE_BAR_LEVELVARIABLE:
            case STATE_ANNOTATION_POSITION:
            case STATE_ANNOTATION_ALIGN:
            case STATE_SCADAGRAPH_VARIABLE_ID:
            case STATE_SCADAGRAPH_WINDOWTYPE:
            case STATE_PARKINGDXVMS_DISPLAYNAME:
            case STATE_PARKINGCLPARK_CLPARKNAME:
            case STATE_FIRESENSOR_FIRESENSORNAME:
            case STATE_FIRESENSOR_TYPE:
            case STATE_PRIMITIVE_CONTOUR_TYPE:
            case STATE_PRIMITIVE_TYPE:
            case STATE_BEHAVIOR:
            case STATE_DIRECTION: 
                // rawStr keeps the unconverted text. It restarts whenever textStr is null, as it
                // is on the first chunk after startElement cleared it, and grows on later chunks:
                // chunks "ab" then "cd" give rawStr "abcd".
                rawStr = (textStr == null) ? content : rawStr + content;
                // textStr is rebuilt from the whole rawStr through Circontrol.XML2TXT on every
                // chunk, so the conversion always sees the full text gathered so far rather than a
                // single fragment.
                textStr = Circontrol.XML2TXT(rawStr);
                break;
            case STATE_CXDPI:
            case STATE_CYDPI:
            case STATE_DPIFONT:
            case STATE_PAGE_WIDTH:
            case STATE_PAGE_HEIGHT:
            case STATE_X:
            case STATE_Y:
            case STATE_WIDTH:
            case STATE_HEIGHT: 
            case STATE_CONDITION_BEGIN:
            case STATE_CONDITION_END:
            case STATE_VARIABLE_VALUE:
            case STATE_BAR_MARGIN:
            case STATE_BAR_BARHEIGHT:
            case STATE_BAR_BARWIDTH:
            case STATE_ZONE_BEGIN:
            case STATE_ZONE_END:
            case STATE_ANNOTATION_VALUE:
            case STATE_PARKINGCLPARK_ORIENTATION:
            case STATE_PRIMITIVE_ORIENTATION:
            case STATE_PRIMITIVE_SIZE:
                // Numeric text is only gathered here, and conversion waits for the closing tag. A
                // number split across chunks, such as "12" then ".5", therefore reaches the
                // converter as "12.5".
                textDouble = (textDouble == null) ? content : textDouble + content;
                break;
            case STATE_HASZOOM:
            case STATE_ENABLED:
            case STATE_STATICIMAGE_MAINTAINASPECTRATIO:
            case STATE_STATICIMAGE_MAINTAINREALSIZE:
            case STATE_FORMULE_THOUSANDSEPARATOR:
            case STATE_SHOWSCADA_BUTTON:
            case STATE_SHOWSCADA_MAINTAINASPECTRATIO:
            case STATE_SHOWSCADA_MAINTAINREALSIZE:
            case STATE_SHOWDEVICE_BUTTON:
            case STATE_SHOWDEVICE_MAINTAINASPECTRATIO:
            case STATE_SHOWDEVICE_MAINTAINREALSIZE:
            case STATE_LAUNCHAPP_BUTTON:
            case STATE_LAUNCHAPP_MAINTAINASPECTRATIO:
            case STATE_LAUNCHAPP_MAINTAINREALSIZE:
            case STATE_FORCEVALUES_BUTTON:
            case STATE_FORCEVALUES_MAINTAINASPECTRATIO:
            case STATE_FORCEVALUES_MAINTAINREALSIZE:
            case STATE_VARIABLE_ISSELECTIONABLE:
            case STATE_SHOWGRAPH_BUTTON:
            case STATE_SHOWGRAPH_MAINTAINASPECTRATIO:
            case STATE_SHOWGRAPH_MAINTAINREALSIZE:
            case STATE_SHOWREPORT_BUTTON:
            case STATE_SHOWREPORT_MAINTAINASPECTRATIO:
            case STATE_SHOWREPORT_MAINTAINREALSIZE:
            case STATE_SHOWACTIVEDEVENTS_BUTTON:
            case STATE_SHOWACTIVEDEVENTS_MAINTAINASPECTRATIO:
            case STATE_SHOWACTIVEDEVENTS_MAINTAINREALSIZE:
            case STATE_SHOWTABLE_BUTTON:
            case STATE_SHOWTABLE_MAINTAINASPECTRATIO:
            case STATE_SHOWTABLE_MAINTAINREALSIZE:
            case STATE_SHOWHISTORICEVENTS_BUTTON:
            case STATE_SHOWHISTORICEVENTS_TOTALIZED:
            case STATE_SHOWHISTORICEVENTS_MAINTAINASPECTRATIO:
            case STATE_SHOWHISTORICEVENTS_MAINTAINREALSIZE:
            case STATE_PARKINGSENSOR_MAINTAINASPECTRATIO:
            case STATE_PARKINGDISPLAY_MAINTAINASPECTRATIO:
            case STATE_PARKINGDISPLAY_DISPLAYANIMATION:
            case STATE_DYNAMICIMAGE_MAINTAINASPECTRATIO:
            case STATE_DYNAMICIMAGE_MAINTAINREALSIZE:
            case STATE_PARKINGMULTIDISPLAY_MAINTAINASPECTRATIO:
            case STATE_MONOXIDESENSOR_MAINTAINASPECTRATIO:
            case STATE_SCADAGRAPH_VIEWLEGENDS:
            case STATE_SCADAGRAPH_TRANSPARENT:
            case STATE_PARKINGDXVMS_MAINTAINASPECTRATIO:
            case STATE_PARKINGCLPARK_MAINTAINASPECTRATIO:
            case STATE_FIRESENSOR_MAINTAINASPECTRATIO:
            case STATE_PRIMITIVE_BACK_TRANSPARENT:
                // Boolean text is gathered the same way and converted by Circontrol.getBoolean at
                // close.
                textBoolean = (textBoolean == null) ? content : textBoolean + content;
                break;
            case STATE_BACKCOLOR:
            case STATE_PARKINGDISPLAY_DIGITCOLOR:
            case STATE_PARKINGMULTIDISPLAY_DIGITCOLOR:
            case STATE_PARKINGMULTIDISPLAY_MATRIXCOLOR:
            case STATE_ZONE_BARCOLOR:
            case STATE_ZONE_BACKCOLOR:
            case STATE_ZONE_TEXTCOLOR:
            case STATE_SCADAGRAPH_FOREGROUNDCOLOR:
            case STATE_SCADAGRAPH_BACKGROUNDCOLOR:
            case STATE_PRIMITIVE_COLOR:
                // Colour text is gathered in textHexa for Circontrol.getColor at close.
                textHexa = (textHexa == null) ? content : textHexa + content;
                break;
            case STATE_FORMULE_INTEGERS:
            case STATE_FORMULE_DECIMALS:
            case STATE_FORMULE_LEFTPADDING:
            case STATE_FORMULE_RIGHTPADDING:
            case STATE_FORMULE_BASE:
            case STATE_VARIABLE_FACTOR:
            case STATE_VARIABLE_DECIMALS:
            case STATE_PARKINGSENSOR_TIEMPOOCUPACION:
            case STATE_PARKINGDISPLAY_DIGITS:
            case STATE_PARKINGMULTIDISPLAY_DIGITS:
            case STATE_PARKINGMULTIDISPLAY_COUNTER:
            case STATE_SCADAGRAPH_VALUES:
            case STATE_SCROLLAMOUNT:
            case STATE_SCROLLDELAY:
                // Integer text is gathered for Circontrol.getInteger at close.
                textInteger = (textInteger == null) ? content : textInteger + content;
                break;
            default:
                // Container states and inherited states pass their text to GraphLayoutSAX, so
                // whitespace between a container's children also takes this path.
                super.characters(ch, start, length);
                break;
        }
    }
}
