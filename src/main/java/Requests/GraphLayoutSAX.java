/*
 * Builds a GraphXML model, or a MultiGraphXML holding several of them, from graph layout XML
 * delivered through SAX callbacks, on top of the table layout handling it inherits. startElement
 * moves the int field state to the constant for the opened element, creates the model object that
 * element stands for and clears the text accumulator its content will use. characters appends
 * content chunks to textStr, textInteger, textDouble, textBoolean or textHexa according to state.
 * endElement converts that text, stores it on the newest zone, axis, subset, annotation or value,
 * and sets state back to the parent. Elements with a single possible parent return to a fixed
 * state, while graph, title, info, graph graphInfo, background, font, text and toolbar save the
 * parent with lastState.add and restore it through lastState() and removeLastState(); tags and
 * text matching no graph state go to the inherited handlers, and getGraph returns the result.
 */
package Requests;

import java.awt.Font;

import Base.Circontrol;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.TextControl;

import Graphs.AnnotationXML;
import Graphs.AxisXML;
import Graphs.GAnnotation;
import Graphs.GBackground;
import Graphs.GBackgroundGradient;
import Graphs.GVal;
import Graphs.GValLength;
import Graphs.GValText;
import Graphs.GViewportXZones;
import Graphs.GraphXML;
import Graphs.MultiGraphXML;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This extends TableLayoutSAX and missing tags. The graphs can be created, not
 * only the tables.
 * 
 */
public class GraphLayoutSAX extends TableLayoutSAX {
    // GRAPH STATES
    protected final int STATE_GRAPH =                               300;
    /**
     * Entered by a zone element under a graph, which appends a new ZoneXML. Axis, type and
     * graphInfo children are recognised only in this state, and the zone end tag returns straight
     * to STATE_GRAPH without touching lastState.
     */
    private final int STATE_ZONE =                                  301;
    private final int STATE_AXIS =                                  302;
    private final int STATE_SUBSET =                                303;
    /**
     * Annotations get two state families: this one for an annotation directly inside an axis,
     * written through lastAxis().getLastAnnotation(), and the S_ family for one inside a subset,
     * written through getLastSubset().getLastAnnotation(). The child states of the two families
     * mirror each other tag for tag and differ only in the object they write to.
     */
    private final int STATE_A_ANNOTATION =                          304;
    private final int STATE_S_ANNOTATION =                          305;
    /**
     * Reached from STATE_GRAPH or STATE_MULTIGRAPH. The parent is saved on entry so the title end
     * tag can tell whether to copy the finished title onto the multiGraph; text, font, background
     * and subtitle children all write to the title held by graph.
     */
    private final int STATE_GRAPH_TITLE =                           307;
    private final int STATE_GRAPH_TYPE =                            308;
    /**
     * Collects one info string in textStr; each info element makes its own call to graph.addInfo
     * when it closes.
     */
    private final int STATE_GRAPH_INFO =                            309;
    private final int STATE_GRAPH_TABLEALLOWED =                    310;
    // SUBSET
    private final int STATE_SUBSET_ID =                             100;
    private final int STATE_SUBSET_TITLE =                          101;
    private final int STATE_SUBSET_XDECIMALS =                      102;
    private final int STATE_SUBSET_YDECIMALS =                      103;
    private final int STATE_SUBSET_PERIOD =                         104;
    /**
     * Active while one data point of a subset is open. The point is built in the value field and
     * is appended to the subset only when the value end tag arrives.
     */
    private final int STATE_SUBSET_VALUE =                          105;
    private final int STATE_SUBSET_VALUE_X =                        106;
    private final int STATE_SUBSET_VALUE_Y =                        107;
    /**
     * Entered for a length child of a subset value; its end handler wraps the value being built
     * instead of setting a field on it.
     */
    private final int STATE_SUBSET_VALUE_LENGTH =                   108;
    private final int STATE_SUBSET_DEVICENAME =                     109;
    /**
     * Unlike an annotation's graphInfo, entering this state creates no object; its children write
     * through getLastSubset().getGraphInfo().
     */
    private final int STATE_SUBSET_GRAPHINFO =                      130;
    private final int STATE_SUBSET_GRAPHINFO_MODIFIED =             131;
    private final int STATE_SUBSET_GRAPHINFO_TYPE =                 132;
    private final int STATE_SUBSET_GRAPHINFO_COLOR =                133;
    private final int STATE_SUBSET_GRAPHINFO_STYLE =                134;
    private final int STATE_SUBSET_GRAPHINFO_SPACELENGTH =          135;
    private final int STATE_SUBSET_GRAPHINFO_DASHLENGTH =           136;
    private final int STATE_SUBSET_GRAPHINFO_DOTLENGTH =            137;
    private final int STATE_SUBSET_GRAPHINFO_WIDTH =                138;
    /**
     * Opening a legend calls addLegend on the newest subset; its type, position and size children,
     * and its text and font elements, then write through getLegend().
     */
    private final int STATE_SUBSET_LEGEND =                         160;
    private final int STATE_SUBSET_LEGEND_TYPE =                    161;
    private final int STATE_SUBSET_LEGEND_TEXTPOSITION =            162;
    private final int STATE_SUBSET_LEGEND_BORDERY =                 163;
    private final int STATE_SUBSET_LEGEND_BORDERX =                 164;
    private final int STATE_SUBSET_LEGEND_SPACE =                   165;
    private final int STATE_SUBSET_LEGEND_REPRESENTATIONWIDTH =     166;
    // AXIS
    private final int STATE_AXIS_XINFO =                            200;
    /**
     * The axis type stored when this element closes is read back when min, max, fixed values,
     * subset values and annotation positions are parsed, so it decides whether those texts go
     * through getDateToDouble or getDouble.
     */
    private final int STATE_AXIS_XINFO_TYPE =                       201;
    private final int STATE_AXIS_XINFO_TITLE =                      202;
    private final int STATE_AXIS_XINFO_MIN =                        203;
    private final int STATE_AXIS_XINFO_MAX =                        204;
    private final int STATE_AXIS_XINFO_GRAPHINFO =                  205;
    private final int STATE_AXIS_XINFO_GRAPHINFO_POSITION =         206;
    private final int STATE_AXIS_XINFO_GRAPHINFO_BASELINECOLOR =    207;
    private final int STATE_AXIS_XINFO_GRAPHINFO_TICKSCOLOR =       208;
    /**
     * Distinct from STATE_AXIS_XINFO_TITLE: this title, nested in graphInfo, groups the draw flag,
     * orientation and font of the axis title, while the other holds the title text.
     */
    private final int STATE_AXIS_XINFO_GRAPHINFO_TITLE =			209;
    private final int STATE_AXIS_XINFO_GRAPHINFO_TITLE_DRAW =		210;
    private final int STATE_AXIS_XINFO_GRAPHINFO_TITLE_ORIENTATION=	211;
    private final int STATE_AXIS_XINFO_GRAPHINFO_TEXTS =			212;
    private final int STATE_AXIS_XINFO_GRAPHINFO_TEXTS_DRAW =		213;
    private final int STATE_AXIS_XINFO_GRAPHINFO_DRAWBASELINE =     214;
    private final int STATE_AXIS_XINFO_GRAPHINFO_DRAWTICKS =        215;
    private final int STATE_AXIS_XINFO_GRAPHINFO_TICKSLENGTH =      216;
    private final int STATE_AXIS_XINFO_GRAPHINFO_FIXEDHEIGHT =      217;
    private final int STATE_AXIS_XINFO_GRAPHINFO_GAPX =             218;
    private final int STATE_AXIS_XINFO_GRAPHINFO_GAPY =             219;
    private final int STATE_AXIS_YINFO =                            220;
    private final int STATE_AXIS_YINFO_TYPE =                       221;
    private final int STATE_AXIS_YINFO_TITLE =                      222;
    private final int STATE_AXIS_YINFO_MIN =                        223;
    private final int STATE_AXIS_YINFO_MAX =                        224;
    private final int STATE_AXIS_YINFO_GRAPHINFO =                  225;
    private final int STATE_AXIS_YINFO_GRAPHINFO_POSITION =         226;
    private final int STATE_AXIS_YINFO_GRAPHINFO_BASELINECOLOR =    227;
    private final int STATE_AXIS_YINFO_GRAPHINFO_TICKSCOLOR =       228;
    private final int STATE_AXIS_YINFO_GRAPHINFO_TITLE =			229;
    private final int STATE_AXIS_YINFO_GRAPHINFO_TITLE_DRAW =		230;
    private final int STATE_AXIS_YINFO_GRAPHINFO_TITLE_ORIENTATION=	231;
    private final int STATE_AXIS_YINFO_GRAPHINFO_TEXTS =			232;
    private final int STATE_AXIS_YINFO_GRAPHINFO_TEXTS_DRAW =		233;
    private final int STATE_AXIS_YINFO_GRAPHINFO_DRAWBASELINE =     234;
    private final int STATE_AXIS_YINFO_GRAPHINFO_DRAWTICKS =        235;
    private final int STATE_AXIS_YINFO_GRAPHINFO_TICKSLENGTH =      236;
    private final int STATE_AXIS_YINFO_GRAPHINFO_FIXEDWIDTH =       237;
    private final int STATE_AXIS_YINFO_GRAPHINFO_GAPX =             238;
    private final int STATE_AXIS_YINFO_GRAPHINFO_GAPY =             239;
    /**
     * A fixed value on the x axis is a GValText held in value; its x child and text child fill it,
     * and the value end tag hands it to addFixedValue.
     */
    private final int STATE_AXIS_XINFO_VALUE =                      240;
    private final int STATE_AXIS_XINFO_VALUE_X =                    241;
    private final int STATE_AXIS_YINFO_VALUE =                      242;
    private final int STATE_AXIS_YINFO_VALUE_Y =                    243;
    /**
     * Intervals are built one at a time in the interval field and added to the x info on each
     * interval end tag; the axis end tag then calls formatIntervals on the axis.
     */
    private final int STATE_AXIS_XINFO_INTERVALS =                  244;
    private final int STATE_AXIS_XINFO_INTERVALS_INTERVAL =         245;
    private final int STATE_AXIS_XINFO_INTERVALS_INTERVAL_FROM =    246;
    private final int STATE_AXIS_XINFO_INTERVALS_INTERVAL_TO =      247;
    private final int STATE_AXIS_XINFO_INTERVALS_INTERVAL_WIDTH =   248;
    // ZONE
    private final int STATE_ZONE_GRAPHINFO =                        401;
    private final int STATE_ZONE_GRAPHINFO_HASLEGENDS =             402;
    private final int STATE_ZONE_TYPE =                             403;
    private final int STATE_ZONE_GRAPHINFO_HASTEXTS =               404;
    //GRAPH GRAPHINFO
    private final int STATE_GRAPH_GRAPHINFO =                       900;
    /**
     * The five flags of a graph-level graphInfo write to graph.getGraphInfo() whether that
     * graphInfo sits under a graph or under a multiGraph, because graph is the only target their
     * end handlers use.
     */
    private final int STATE_GRAPH_GRAPHINFO_HASZOOM =               901;
    private final int STATE_GRAPH_GRAPHINFO_HASPAN =                902;
    private final int STATE_GRAPH_GRAPHINFO_HASTOOLTIP =            903;
    private final int STATE_GRAPH_GRAPHINFO_HASMAGNIFYINGGLASS =    904;
    private final int STATE_GRAPH_GRAPHINFO_HASTITLE =              905;
    //GRAPH TITLE
    private final int STATE_GRAPH_TITLE_SUBTITLE =                  1000;
    
    // ANNOTATION (AXIS)
    private final int STATE_A_ANNOTATION_TYPE=                      1100;
    private final int STATE_A_ANNOTATION_XLIMIT=                    1101;
    private final int STATE_A_ANNOTATION_YLIMIT=                    1102;
    private final int STATE_A_ANNOTATION_XSCALE=                    1103;
    private final int STATE_A_ANNOTATION_YSCALE=                    1104;
    private final int STATE_A_ANNOTATION_ISLIMIT=                   1105;
    private final int STATE_A_ANNOTATION_BADZONE=                   1106;
    private final int STATE_A_ANNOTATION_ISLIMITINBADZONE=          1107;
    private final int STATE_A_ANNOTATION_VISIBLE=                   1108;
    /**
     * Entering this state sets a new AnnotationXML.GraphInfo on the annotation; width, color,
     * style and the three lengths then fill that object.
     */
    private final int STATE_A_ANNOTATION_GRAPHINFO=                 1200;
    private final int STATE_A_ANNOTATION_GRAPHINFO_WIDTH=           1201;
    private final int STATE_A_ANNOTATION_GRAPHINFO_COLOR=           1202;
    private final int STATE_A_ANNOTATION_GRAPHINFO_XOR=             1203;
    private final int STATE_A_ANNOTATION_GRAPHINFO_STYLE=           1204;
    private final int STATE_A_ANNOTATION_GRAPHINFO_SPACELENGTH=     1205;
    private final int STATE_A_ANNOTATION_GRAPHINFO_DASHLENGTH=      1206;
    private final int STATE_A_ANNOTATION_GRAPHINFO_DOTLENGTH=       1207;
    /**
     * Each annotationText appends a new AText to the annotation; position, coordinate, scale, text
     * and font children write to the AText added last.
     */
    private final int STATE_A_ANNOTATION_ANNOTATIONTEXT=            1300;
    private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_YPOSITION=  1301;
    private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_XPOSITION=  1302;
    private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_Y=          1303;
    private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_X=          1304;
    private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_YSCALE=     1305;
    private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_XSCALE=     1306;
    
    // ANNOTATION (SUBSET)
    private final int STATE_S_ANNOTATION_TYPE=                      1400;
    private final int STATE_S_ANNOTATION_XLIMIT=                    1401;
    private final int STATE_S_ANNOTATION_YLIMIT=                    1402;
    private final int STATE_S_ANNOTATION_XSCALE=                    1403;
    private final int STATE_S_ANNOTATION_YSCALE=                    1404;
    private final int STATE_S_ANNOTATION_ISLIMIT=                   1405;
    private final int STATE_S_ANNOTATION_BADZONE=                   1406;
    private final int STATE_S_ANNOTATION_ISLIMITINBADZONE=          1407;
    private final int STATE_S_ANNOTATION_VISIBLE=                   1408;
    private final int STATE_S_ANNOTATION_GRAPHINFO=                 1500;
    private final int STATE_S_ANNOTATION_GRAPHINFO_WIDTH=           1501;
    private final int STATE_S_ANNOTATION_GRAPHINFO_COLOR=           1502;
    private final int STATE_S_ANNOTATION_GRAPHINFO_XOR=             1503;
    private final int STATE_S_ANNOTATION_GRAPHINFO_STYLE=           1504;
    private final int STATE_S_ANNOTATION_GRAPHINFO_SPACELENGTH=     1505;
    private final int STATE_S_ANNOTATION_GRAPHINFO_DASHLENGTH=      1506;
    private final int STATE_S_ANNOTATION_GRAPHINFO_DOTLENGTH=       1507;
    private final int STATE_S_ANNOTATION_ANNOTATIONTEXT=            1600;
    private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_YPOSITION=  1601;
    private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_XPOSITION=  1602;
    private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_Y=          1603;
    private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_X=          1604;
    private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_YSCALE=     1605;
    private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_XSCALE=     1606;
    
    // MULTIGRAPH
    private final int STATE_MULTIGRAPH = 							1700;
    /**
     * Entered only from STATE_MULTIGRAPH; its text is handed to multiGraph.setType, not to graph.
     */
    private final int STATE_MULTIGRAPH_TYPE = 						1701;
    
    /**
     * Upper bound for the graph states declared here, whose largest value is 1701. The background,
     * text and font end handlers act only when the saved parent state is at most this value;
     * otherwise the closing tag is left to the inherited endElement.
     */
    private final int STATE_LAST_GRAPH_TAG =						5000;
 
    /**
     * The data point or fixed axis value under construction. It is a GVal for subset values and a
     * GValText for axis fixed values, and a length child replaces it with a GValLength wrapping
     * the earlier object. Only one value element is open at a time, so one field serves both uses.
     */
    private GVal value=null;
    /**
     * The graph currently being filled. Every handler writes here, even under a multiGraph; when a
     * graph inside a multiGraph ends, this object is added to the multiGraph and replaced by a new
     * empty GraphXML.
     */
    protected GraphXML graph=new GraphXML();
    /**
     * Null until a top-level multiGraph element opens; it then holds a MultiGraphXML, and is cast
     * back to that type when graphs are added to it.
     */
    protected GraphXML multiGraph=null;
    /**
     * The x-axis interval under construction, created on each interval start tag, filled by from,
     * to and width, and added to the x info on the interval end tag.
     */
    private GViewportXZones.Interval interval=null;
    
    public GraphLayoutSAX() {}
    
    /**
     * Returns the multiGraph when one was opened, otherwise the single graph. After a multiGraph's
     * last graph element ends, graph is a fresh GraphXML and none of the graphs already added to
     * the multiGraph are in it.
     */
    public GraphXML getGraph() {
    	if (multiGraph!=null)
    		return multiGraph;
    	else
    		return graph;
    }
    
    /**
     * Takes the first branch whose tag name and current state both match, so branch order decides
     * which handler wins. Most branches create the model object or reset the accumulator for the
     * element, then move state one level down; states that allow shared children such as
     * background, font, text or toolbar push the current state first. Other tags opened in a graph
     * state go to baseStartElement with true near the end, and tags in any other state go to
     * super.startElement.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
    	// multiGraph is only recognised at top level (STATE_NONE). A multiGraph tag anywhere else
    	// falls to the other branches.
    	if (qName.equals("multiGraph") && state==STATE_NONE) {
    		// The multiGraph is created before any graph is read, so each graph element met at
    		// STATE_MULTIGRAPH has a container to join when it closes.
    		multiGraph=new MultiGraphXML();
    		state=STATE_MULTIGRAPH;
    	}
    	else if (qName.equals("type") && state==STATE_MULTIGRAPH) {
    		// Each accumulator reset in this method works the same way: characters starts a fresh
    		// string when the field is null, so clearing it here keeps text from an earlier
    		// element out of this one.
    		textStr=null;
    		state=STATE_MULTIGRAPH_TYPE;
    	} // state!=STATE_MULTIGRAPH is detected in another condition
        else if (qName.equals("graph") && (state==STATE_NONE || state==STATE_MULTIGRAPH)) {
        	// The parent, STATE_NONE or STATE_MULTIGRAPH, is saved because the graph end tag
        	// restores it and, for a multiGraph, moves the finished graph into it.
        	lastState.add(state);
            state=STATE_GRAPH;
        }
        else if (qName.equals("zone") && state==STATE_GRAPH) {
        	// Zones are appended, and every deeper handler reaches the current one through
        	// graph.lastZone(), so children go to the zone opened most recently.
        	graph.addZone(new ZoneXML());
            state=STATE_ZONE;
        }
        else if (qName.equals("title") && (state==STATE_GRAPH || state==STATE_MULTIGRAPH)) {
        	// addTitle is called on graph even when the parent is the multiGraph; the title end
        	// tag copies graph's title to the multiGraph in that case.
        	graph.addTitle();
        	lastState.add(state);
            state=STATE_GRAPH_TITLE;
        }
        else if (qName.equals("subtitle") && state==STATE_GRAPH_TITLE) {
            // The subtitle state is not pushed, since its end tag always returns to
            // STATE_GRAPH_TITLE. A subtitle's text and font children are recorded as parallel
            // lists of texts, colors and fonts on the title.
            state=STATE_GRAPH_TITLE_SUBTITLE;
        }
        else if (qName.equals("type") && state==STATE_GRAPH) {
            textStr=null;
            state=STATE_GRAPH_TYPE;
        }
        else if (qName.equals("tableAllowed") && state==STATE_GRAPH) {
            textBoolean=null;
            state=STATE_GRAPH_TABLEALLOWED;
        }
        else if (qName.equals("info") && (state==STATE_GRAPH || state==STATE_MULTIGRAPH)) {
        	// info may appear under a graph or a multiGraph; saving the parent lets the info end
        	// tag return to whichever it was.
        	lastState.add(state);
            textStr=null;
            state=STATE_GRAPH_INFO;
        }
        else if (qName.equals("graphInfo") && (state==STATE_GRAPH || state==STATE_MULTIGRAPH)) {
        	// Pushed like info, because a graphInfo directly under a graph or multiGraph must
        	// return to either; zone, axis, subset and annotation graphInfo elements use their own
        	// states and return to a fixed parent.
        	lastState.add(state);
            state=STATE_GRAPH_GRAPHINFO;
        }
        else if (qName.equals("axis") && state==STATE_ZONE) {
        	// The axis joins the newest zone, and lastAxis() then addresses it for all of its
        	// subsets, annotations and x and y info.
        	graph.lastZone().addAxis(new AxisXML());
            state=STATE_AXIS;
        }
        else if (qName.equals("type") && state==STATE_ZONE) {
            textStr=null;
            state=STATE_ZONE_TYPE;
        }
        else if (qName.equals("graphInfo") && state==STATE_ZONE) {
            // Only the hasLegends and hasTexts children are matched here; other tags in this state
            // fall to baseStartElement.
            state=STATE_ZONE_GRAPHINFO;
        }
        else if (qName.equals("hasLegends") && state==STATE_ZONE_GRAPHINFO) {
            textBoolean=null;
            state=STATE_ZONE_GRAPHINFO_HASLEGENDS;
        }
        else if (qName.equals("hasTexts") && state==STATE_ZONE_GRAPHINFO) {
            textBoolean=null;
            state=STATE_ZONE_GRAPHINFO_HASTEXTS;
        }
        else if (qName.equals("annotation") && state==STATE_AXIS) {
        	// An annotation directly inside an axis joins that axis; its children reach it through
        	// getLastAnnotation().
        	graph.lastZone().lastAxis().addAnnotation(new AnnotationXML());
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("type") && state==STATE_A_ANNOTATION) {
            textStr=null;
            state=STATE_A_ANNOTATION_TYPE;
        }
        else if (qName.equals("xLimit") && state==STATE_A_ANNOTATION) {
            textStr=null;
            state=STATE_A_ANNOTATION_XLIMIT;
        }
        else if (qName.equals("yLimit") && state==STATE_A_ANNOTATION) {
            textStr=null;
            state=STATE_A_ANNOTATION_YLIMIT;
        }
        else if (qName.equals("xScale") && state==STATE_A_ANNOTATION) {
            textStr=null;
            state=STATE_A_ANNOTATION_XSCALE;
        }
        else if (qName.equals("yScale") && state==STATE_A_ANNOTATION) {
            textStr=null;
            state=STATE_A_ANNOTATION_YSCALE;
        }
        else if (qName.equals("isLimit") && state==STATE_A_ANNOTATION) {
            textBoolean=null;
            state=STATE_A_ANNOTATION_ISLIMIT;
        }
        else if (qName.equals("badZone") && state==STATE_A_ANNOTATION) {
            textStr=null;
            state=STATE_A_ANNOTATION_BADZONE;
        }
        else if (qName.equals("isLimitInBadZone") && state==STATE_A_ANNOTATION) {
            textBoolean=null;
            state=STATE_A_ANNOTATION_ISLIMITINBADZONE;
        }
        else if (qName.equals("visible") && state==STATE_A_ANNOTATION) {
            textBoolean=null;
            state=STATE_A_ANNOTATION_VISIBLE;
        }
        else if (qName.equals("graphInfo") && state==STATE_A_ANNOTATION) {
            // GraphInfo and AText are inner classes of AnnotationXML, so a new AnnotationXML is
            // created only as the enclosing instance the inner-class new expression requires; the
            // annotation that receives the result is a different object.
            graph.lastZone().lastAxis().getLastAnnotation().setGraphInfo((new AnnotationXML()).new GraphInfo());
            state=STATE_A_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("width") && state==STATE_A_ANNOTATION_GRAPHINFO) {
            textDouble=null;
            state=STATE_A_ANNOTATION_GRAPHINFO_WIDTH;
        }
        else if (qName.equals("color") && state==STATE_A_ANNOTATION_GRAPHINFO) {
            textHexa=null;
            state=STATE_A_ANNOTATION_GRAPHINFO_COLOR;
        }
        else if (qName.equals("style") && state==STATE_A_ANNOTATION_GRAPHINFO) {
            textStr=null;
            state=STATE_A_ANNOTATION_GRAPHINFO_STYLE;
        }
        else if (qName.equals("spaceLength") && state==STATE_A_ANNOTATION_GRAPHINFO) {
            textDouble=null;
            state=STATE_A_ANNOTATION_GRAPHINFO_SPACELENGTH;
        }
        else if (qName.equals("dotLength") && state==STATE_A_ANNOTATION_GRAPHINFO) {
            textDouble=null;
            state=STATE_A_ANNOTATION_GRAPHINFO_DOTLENGTH;
        }
        else if (qName.equals("dashLength") && state==STATE_A_ANNOTATION_GRAPHINFO) {
            textDouble=null;
            state=STATE_A_ANNOTATION_GRAPHINFO_DASHLENGTH;
        }
        else if (qName.equals("annotationText") && state==STATE_A_ANNOTATION) {
            // Each annotationText adds another AText rather than replacing one, so an annotation
            // can carry several texts.
            graph.lastZone().lastAxis().getLastAnnotation().addAnnotationText((new AnnotationXML()).new AText());
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("xPosition") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT_XPOSITION;
        }
        else if (qName.equals("yPosition") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT_YPOSITION;
        }
        else if (qName.equals("x") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT_X;
        }
        else if (qName.equals("y") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT_Y;
        }
        else if (qName.equals("xScale") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT_XSCALE;
        }
        else if (qName.equals("yScale") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT_YSCALE;
        }
        else if (qName.equals("annotation") && state==STATE_SUBSET) {
        	// An annotation inside a subset goes to the newest subset of the newest axis; the S_
        	// states let later handlers reach it through getLastSubset().
        	graph.lastZone().lastAxis().getLastSubset().addAnnotation(new AnnotationXML());
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("type") && state==STATE_S_ANNOTATION) {
            textStr=null;
            state=STATE_S_ANNOTATION_TYPE;
        }
        else if (qName.equals("xLimit") && state==STATE_S_ANNOTATION) {
            textStr=null;
            state=STATE_S_ANNOTATION_XLIMIT;
        }
        else if (qName.equals("yLimit") && state==STATE_S_ANNOTATION) {
            textStr=null;
            state=STATE_S_ANNOTATION_YLIMIT;
        }
        else if (qName.equals("xScale") && state==STATE_S_ANNOTATION) {
            textStr=null;
            state=STATE_S_ANNOTATION_XSCALE;
        }
        else if (qName.equals("yScale") && state==STATE_S_ANNOTATION) {
            textStr=null;
            state=STATE_S_ANNOTATION_YSCALE;
        }
        else if (qName.equals("isLimit") && state==STATE_S_ANNOTATION) {
            textBoolean=null;
            state=STATE_S_ANNOTATION_ISLIMIT;
        }
        else if (qName.equals("badZone") && state==STATE_S_ANNOTATION) {
            textStr=null;
            state=STATE_S_ANNOTATION_BADZONE;
        }
        else if (qName.equals("isLimitInBadZone") && state==STATE_S_ANNOTATION) {
            textBoolean=null;
            state=STATE_S_ANNOTATION_ISLIMITINBADZONE;
        }
        else if (qName.equals("visible") && state==STATE_S_ANNOTATION) {
            textBoolean=null;
            state=STATE_S_ANNOTATION_VISIBLE;
        }
        else if (qName.equals("graphInfo") && state==STATE_S_ANNOTATION) {
            // Same construction as for an axis annotation, but set on the newest subset's newest
            // annotation.
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setGraphInfo((new AnnotationXML()).new GraphInfo());
            state=STATE_S_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("width") && state==STATE_S_ANNOTATION_GRAPHINFO) {
            textDouble=null;
            state=STATE_S_ANNOTATION_GRAPHINFO_WIDTH;
        }
        else if (qName.equals("color") && state==STATE_S_ANNOTATION_GRAPHINFO) {
            textHexa=null;
            state=STATE_S_ANNOTATION_GRAPHINFO_COLOR;
        }
        else if (qName.equals("style") && state==STATE_S_ANNOTATION_GRAPHINFO) {
            textStr=null;
            state=STATE_S_ANNOTATION_GRAPHINFO_STYLE;
        }
        else if (qName.equals("spaceLength") && state==STATE_S_ANNOTATION_GRAPHINFO) {
            textDouble=null;
            state=STATE_S_ANNOTATION_GRAPHINFO_SPACELENGTH;
        }
        else if (qName.equals("dotLength") && state==STATE_S_ANNOTATION_GRAPHINFO) {
            textDouble=null;
            state=STATE_S_ANNOTATION_GRAPHINFO_DOTLENGTH;
        }
        else if (qName.equals("dashLength") && state==STATE_S_ANNOTATION_GRAPHINFO) {
            textDouble=null;
            state=STATE_S_ANNOTATION_GRAPHINFO_DASHLENGTH;
        }
        else if (qName.equals("annotationText") && state==STATE_S_ANNOTATION) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().addAnnotationText((new AnnotationXML()).new AText());
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("xPosition") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT_XPOSITION;
        }
        else if (qName.equals("yPosition") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT_YPOSITION;
        }
        else if (qName.equals("x") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT_X;
        }
        else if (qName.equals("y") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT_Y;
        }
        else if (qName.equals("xScale") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT_XSCALE;
        }
        else if (qName.equals("yScale") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT) {
            textStr=null;
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT_YSCALE;
        }
        else if (qName.equals("subset") && state==STATE_AXIS) {
        	// The subset joins the newest axis; its id, title, values, legend and annotations then
        	// reach it through getLastSubset().
        	graph.lastZone().lastAxis().addSubset(new SubsetXML());
            state=STATE_SUBSET;
        }
        else if (qName.equals("id") && state==STATE_SUBSET) {
            textStr=null;
            state=STATE_SUBSET_ID;
        }
        else if (qName.equals("title") && state==STATE_SUBSET) {
            textStr=null;
            state=STATE_SUBSET_TITLE;
        }
        else if (qName.equals("deviceName") && state==STATE_SUBSET) {
            textStr=null;
            state=STATE_SUBSET_DEVICENAME;
        }
        else if (qName.equals("xDecimals") && state==STATE_SUBSET) {
            // textInteger collects the decimals as raw text here; the end tag converts it with
            // Circontrol.getInteger.
            textInteger=null;
            state=STATE_SUBSET_XDECIMALS;
        }
        else if (qName.equals("yDecimals") && state==STATE_SUBSET) {
            textInteger=null;
            state=STATE_SUBSET_YDECIMALS;
        }
        else if (qName.equals("period") && state==STATE_SUBSET) {
            textDouble=null;
            state=STATE_SUBSET_PERIOD;
        }
        else if (qName.equals("graphInfo") && state==STATE_SUBSET) {
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("modified") && state==STATE_SUBSET_GRAPHINFO) {
            textBoolean=null;
            state=STATE_SUBSET_GRAPHINFO_MODIFIED;
        }
        else if (qName.equals("type") && state==STATE_SUBSET_GRAPHINFO) {
            textStr=null;
            state=STATE_SUBSET_GRAPHINFO_TYPE;
        }
        else if (qName.equals("color") && state==STATE_SUBSET_GRAPHINFO) {
            textHexa=null;
            state=STATE_SUBSET_GRAPHINFO_COLOR;
        }
        else if (qName.equals("style") && state==STATE_SUBSET_GRAPHINFO) {
            textStr=null;
            state=STATE_SUBSET_GRAPHINFO_STYLE;
        }
        else if (qName.equals("spaceLength") && state==STATE_SUBSET_GRAPHINFO) {
            textDouble=null;
            state=STATE_SUBSET_GRAPHINFO_SPACELENGTH;
        }
        else if (qName.equals("dotLength") && state==STATE_SUBSET_GRAPHINFO) {
            textDouble=null;
            state=STATE_SUBSET_GRAPHINFO_DOTLENGTH;
        }
        else if (qName.equals("dashLength") && state==STATE_SUBSET_GRAPHINFO) {
            textDouble=null;
            state=STATE_SUBSET_GRAPHINFO_DASHLENGTH;
        }
        else if (qName.equals("width") && state==STATE_SUBSET_GRAPHINFO) {
            textDouble=null;
            state=STATE_SUBSET_GRAPHINFO_WIDTH;
        }
        else if (qName.equals("legend") && state==STATE_SUBSET) {
        	// The legend object is set up on the subset when the tag opens, so the legend children
        	// and the text and font elements have something to write to.
        	graph.lastZone().lastAxis().getLastSubset().addLegend();
            state=STATE_SUBSET_LEGEND;
        }
        else if (qName.equals("type") && state==STATE_SUBSET_LEGEND) {
            textStr=null;
            state=STATE_SUBSET_LEGEND_TYPE;
        }
        else if (qName.equals("textPosition") && state==STATE_SUBSET_LEGEND) {
            textStr=null;
            state=STATE_SUBSET_LEGEND_TEXTPOSITION;
        }
        else if (qName.equals("borderY") && state==STATE_SUBSET_LEGEND) {
            textInteger=null;
            state=STATE_SUBSET_LEGEND_BORDERY;
        }
        else if (qName.equals("borderX") && state==STATE_SUBSET_LEGEND) {
            textInteger=null;
            state=STATE_SUBSET_LEGEND_BORDERX;
        }
        else if (qName.equals("space") && state==STATE_SUBSET_LEGEND) {
            textInteger=null;
            state=STATE_SUBSET_LEGEND_SPACE;
        }
        else if (qName.equals("representationWidth") && state==STATE_SUBSET_LEGEND) {
            textInteger=null;
            state=STATE_SUBSET_LEGEND_REPRESENTATIONWIDTH;
        }
        else if (qName.equals("value") && state==STATE_SUBSET) {
            // A new GVal is started for each subset value; x, y and length fill it, and it is
            // added to the subset only when the value element closes.
            value=new GVal();
            state=STATE_SUBSET_VALUE;
        }
        else if (qName.equals("x") && state==STATE_SUBSET_VALUE) {
            textStr=null;
            state=STATE_SUBSET_VALUE_X;
        }
        else if (qName.equals("y") && state==STATE_SUBSET_VALUE) {
            textStr=null;
            state=STATE_SUBSET_VALUE_Y;
        }
        else if (qName.equals("length") && state==STATE_SUBSET_VALUE) {
            textStr=null;
            state=STATE_SUBSET_VALUE_LENGTH;
        }
        else if (qName.equals("xInfo") && state==STATE_AXIS) {
            state=STATE_AXIS_XINFO;
        }
        else if (qName.equals("yInfo") && state==STATE_AXIS) {
            state=STATE_AXIS_YINFO;
        }
        else if (qName.equals("intervals") && state==STATE_AXIS_XINFO) {
            state=STATE_AXIS_XINFO_INTERVALS;
        }
        else if (qName.equals("interval") && state==STATE_AXIS_XINFO_INTERVALS) {
            // Interval is an inner class of GViewportXZones, so a new GViewportXZones is created
            // only as the enclosing instance the new expression requires.
            interval=(new GViewportXZones()).new Interval();
            state=STATE_AXIS_XINFO_INTERVALS_INTERVAL;
        }
        else if (qName.equals("from") && state==STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
            textDouble=null;
            state=STATE_AXIS_XINFO_INTERVALS_INTERVAL_FROM;
        }
        else if (qName.equals("to") && state==STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
            textDouble=null;
            state=STATE_AXIS_XINFO_INTERVALS_INTERVAL_TO;
        }
        else if (qName.equals("width") && state==STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
            textDouble=null;
            state=STATE_AXIS_XINFO_INTERVALS_INTERVAL_WIDTH;
        }
        else if (qName.equals("type") && state==STATE_AXIS_XINFO) {
            textStr=null;
            state=STATE_AXIS_XINFO_TYPE;
        }
        else if (qName.equals("title") && state==STATE_AXIS_XINFO) {
            textStr=null;
            state=STATE_AXIS_XINFO_TITLE;
        }
        else if (qName.equals("min") && state==STATE_AXIS_XINFO) {
            textStr=null;
            state=STATE_AXIS_XINFO_MIN;
        }
        else if (qName.equals("max") && state==STATE_AXIS_XINFO) {
            textStr=null;
            state=STATE_AXIS_XINFO_MAX;
        }
        else if (qName.equals("graphInfo") && state==STATE_AXIS_XINFO) {
            // No object is created; this graphInfo only groups position, colors, tick settings,
            // gaps, texts, title and background of the x info.
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("position") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textStr=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_POSITION;
        }
        else if (qName.equals("baseLineColor") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textHexa=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_BASELINECOLOR;
        }
        else if (qName.equals("ticksColor") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textHexa=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_TICKSCOLOR;
        }
        else if (qName.equals("drawTicks") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textBoolean=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_DRAWTICKS;
        }
        else if (qName.equals("drawBaseLine") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textBoolean=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_DRAWBASELINE;
        }
        else if (qName.equals("ticksLength") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textInteger=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_TICKSLENGTH;
        }
        else if (qName.equals("fixedHeight") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textInteger=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_FIXEDHEIGHT;
        }
        else if (qName.equals("gapX") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textInteger=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_GAPX;
        }
        else if (qName.equals("gapY") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            textInteger=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_GAPY;
        }
        else if (qName.equals("texts") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            state=STATE_AXIS_XINFO_GRAPHINFO_TEXTS;
        }
        else if (qName.equals("draw") && state==STATE_AXIS_XINFO_GRAPHINFO_TEXTS) {
            textBoolean=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_TEXTS_DRAW;
        }
        else if (qName.equals("title") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            // No accumulator is reset because this title only holds children: draw, orientation
            // and font.
            state=STATE_AXIS_XINFO_GRAPHINFO_TITLE;
        }
        else if (qName.equals("draw") && state==STATE_AXIS_XINFO_GRAPHINFO_TITLE) {
            textBoolean=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_TITLE_DRAW;
        }
        else if (qName.equals("orientation") && state==STATE_AXIS_XINFO_GRAPHINFO_TITLE) {
            // Orientation is collected in textDouble and converted with getDouble on the end tag.
            textDouble=null;
            state=STATE_AXIS_XINFO_GRAPHINFO_TITLE_ORIENTATION;
        }
        else if (qName.equals("value") && state==STATE_AXIS_XINFO) {
            // Fixed axis values are GValText so the text child can give them a label; the end
            // handlers cast value back to GValText on that basis.
            value=new GValText();
            state=STATE_AXIS_XINFO_VALUE;
        }
        else if (qName.equals("x") && state==STATE_AXIS_XINFO_VALUE) {
            textStr=null;
            state=STATE_AXIS_XINFO_VALUE_X;
        }
        else if (qName.equals("type") && state==STATE_AXIS_YINFO) {
            textStr=null;
            state=STATE_AXIS_YINFO_TYPE;
        }
        else if (qName.equals("title") && state==STATE_AXIS_YINFO) {
            textStr=null;
            state=STATE_AXIS_YINFO_TITLE;
        }
        else if (qName.equals("min") && state==STATE_AXIS_YINFO) {
            textStr=null;
            state=STATE_AXIS_YINFO_MIN;
        }
        else if (qName.equals("max") && state==STATE_AXIS_YINFO) {
            textStr=null;
            state=STATE_AXIS_YINFO_MAX;
        }
        else if (qName.equals("graphInfo") && state==STATE_AXIS_YINFO) {
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("position") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textStr=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_POSITION;
        }
        else if (qName.equals("baseLineColor") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textHexa=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_BASELINECOLOR;
        }
        else if (qName.equals("ticksColor") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textHexa=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_TICKSCOLOR;
        }
        else if (qName.equals("drawTicks") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textBoolean=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_DRAWTICKS;
        }
        else if (qName.equals("drawBaseLine") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textBoolean=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_DRAWBASELINE;
        }
        else if (qName.equals("ticksLength") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textInteger=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_TICKSLENGTH;
        }
        else if (qName.equals("fixedWidth") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textInteger=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_FIXEDWIDTH;
        }
        else if (qName.equals("gapX") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textInteger=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_GAPX;
        }
        else if (qName.equals("gapY") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            textInteger=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_GAPY;
        }
        else if (qName.equals("texts") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            state=STATE_AXIS_YINFO_GRAPHINFO_TEXTS;
        }
        else if (qName.equals("draw") && state==STATE_AXIS_YINFO_GRAPHINFO_TEXTS) {
            textBoolean=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_TEXTS_DRAW;
        }
        else if (qName.equals("title") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            state=STATE_AXIS_YINFO_GRAPHINFO_TITLE;
        }
        else if (qName.equals("draw") && state==STATE_AXIS_YINFO_GRAPHINFO_TITLE) {
            textBoolean=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_TITLE_DRAW;
        }
        else if (qName.equals("orientation") && state==STATE_AXIS_YINFO_GRAPHINFO_TITLE) {
            textDouble=null;
            state=STATE_AXIS_YINFO_GRAPHINFO_TITLE_ORIENTATION;
        }
        else if (qName.equals("value") && state==STATE_AXIS_YINFO) {
            // Same as the x side, but only a y child and a text child fill the GValText.
            value=new GValText();
            state=STATE_AXIS_YINFO_VALUE;
        }
        else if (qName.equals("y") && state==STATE_AXIS_YINFO_VALUE) {
            textStr=null;
            state=STATE_AXIS_YINFO_VALUE_Y;
        }
        else if (qName.equals("background") && (state==STATE_AXIS_YINFO_GRAPHINFO || state==STATE_AXIS_XINFO_GRAPHINFO || state==STATE_GRAPH_TITLE || state==STATE_GRAPH)) {
        	lastState.add(state);
            backgroundControl=new BackgroundControl();
            // There is no branch in startElement for STATE_BACKGROUND. So the children and text of
            // a background reach the inherited handlers, which fill backgroundControl.
            state=STATE_BACKGROUND;
        }
        else if (qName.equals("font") && (state==STATE_AXIS_YINFO_GRAPHINFO_TITLE ||
        								state==STATE_AXIS_YINFO_GRAPHINFO_TEXTS ||
        								state==STATE_AXIS_XINFO_GRAPHINFO_TITLE ||
        								state==STATE_AXIS_XINFO_GRAPHINFO_TEXTS ||
        								state==STATE_SUBSET_LEGEND ||
        								state==STATE_GRAPH_TITLE ||
        								state==STATE_GRAPH_TITLE_SUBTITLE ||
        								state==STATE_A_ANNOTATION_ANNOTATIONTEXT ||
        								state==STATE_S_ANNOTATION_ANNOTATIONTEXT)) {
        	// The nine allowed parents are pushed so the font end tag can choose whose color and
        	// font to set. Children of the font are opened in STATE_FONT, which no branch here
        	// matches and which is not in the graph-state list below, so they reach
        	// super.startElement.
        	lastState.add(state);
            fontControl=new FontControl();
            state=STATE_FONT;
        }
        else if (qName.equals("text") && (state==STATE_AXIS_XINFO_TITLE ||
        								state==STATE_AXIS_YINFO_TITLE ||
        								state==STATE_SUBSET_TITLE ||
        								state==STATE_SUBSET_DEVICENAME ||
        								state==STATE_SUBSET_LEGEND ||
        								state==STATE_AXIS_XINFO_VALUE ||
        								state==STATE_AXIS_YINFO_VALUE ||
        								state == STATE_GRAPH_TITLE ||
        								state == STATE_GRAPH_TITLE_SUBTITLE ||
				                        state == STATE_A_ANNOTATION_ANNOTATIONTEXT ||
				                        state == STATE_S_ANNOTATION_ANNOTATIONTEXT)) {
            // As with font, the text's own content arrives in STATE_TEXT and is handled by the
            // inherited code; the end tag reads the result from textControl.
            textControl=new TextControl();
        	lastState.add(state);
            state=STATE_TEXT;
        }
        else if (qName.equals("toolbar") && (state==STATE_GRAPH || state==STATE_MULTIGRAPH)) {
            // A toolbar under a graph or a multiGraph is built in the inherited toolbar field; its
            // end tag sets it on whichever the saved parent was.
            toolbar=new ToolBar();
        	lastState.add(state);
            state=STATE_TOOLBAR;
        }
        else if (qName.equals("hasZoom") && state==STATE_GRAPH_GRAPHINFO) {
            // The five graphInfo flags below each collect boolean text that their end tags convert
            // with Circontrol.getBoolean.
            textBoolean=null;
            state=STATE_GRAPH_GRAPHINFO_HASZOOM;
        }
        else if (qName.equals("hasPan") && state==STATE_GRAPH_GRAPHINFO) {
            textBoolean=null;
            state=STATE_GRAPH_GRAPHINFO_HASPAN;
        }
        else if (qName.equals("hasTooltip") && state==STATE_GRAPH_GRAPHINFO) {
            textBoolean=null;
            state=STATE_GRAPH_GRAPHINFO_HASTOOLTIP;
        }
        else if (qName.equals("hasMagnifyingGlass") && state==STATE_GRAPH_GRAPHINFO) {
            textBoolean=null;
            state=STATE_GRAPH_GRAPHINFO_HASMAGNIFYINGGLASS;
        }
        else if (qName.equals("hasTitle") && state==STATE_GRAPH_GRAPHINFO) {
            textBoolean=null;
            state=STATE_GRAPH_GRAPHINFO_HASTITLE;
        }
        else if (state==STATE_GRAPH ||
        		state==STATE_ZONE ||
        		state==STATE_ZONE_GRAPHINFO ||
        		state==STATE_SUBSET_GRAPHINFO ||
        		state==STATE_AXIS ||
        		state==STATE_SUBSET ||
        		state==STATE_SUBSET_VALUE ||
        		state==STATE_AXIS_XINFO_VALUE ||
        		state==STATE_AXIS_YINFO_VALUE ||
        		state==STATE_AXIS_XINFO_GRAPHINFO ||
        		state==STATE_AXIS_YINFO_GRAPHINFO ||
        		state==STATE_AXIS_XINFO_GRAPHINFO_TEXTS ||
        		state==STATE_AXIS_YINFO_GRAPHINFO_TEXTS ||
        		state==STATE_AXIS_XINFO_GRAPHINFO_TITLE ||
        		state==STATE_AXIS_YINFO_GRAPHINFO_TITLE ||
        		state==STATE_AXIS_XINFO_TITLE ||
        		state==STATE_AXIS_YINFO_TITLE ||
        		state==STATE_AXIS_XINFO ||
        		state==STATE_AXIS_YINFO ||
        		state==STATE_GRAPH_GRAPHINFO ||
        		state==STATE_GRAPH_TITLE ||
	            state==STATE_GRAPH_TITLE_SUBTITLE ||
        		state==STATE_SUBSET_LEGEND ||
        		state==STATE_A_ANNOTATION ||
        		state==STATE_A_ANNOTATION_GRAPHINFO ||
        		state==STATE_A_ANNOTATION_ANNOTATIONTEXT ||
        		state==STATE_S_ANNOTATION ||
        		state==STATE_S_ANNOTATION_GRAPHINFO ||
        		state==STATE_S_ANNOTATION_ANNOTATIONTEXT ||
        		state==STATE_AXIS_XINFO_INTERVALS ||
        		state==STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
        	// Tags that no branch above accepts, opened inside graph content, go to
        	// baseStartElement with true rather than to super.startElement, so a new graph child
        	// tag must be matched by a branch placed before this one or it ends up here.
        	baseStartElement(uri,localName,qName,attributes,true);
        }
        else
        	super.startElement(uri,localName,qName,attributes);
    }

    /**
     * Mirrors startElement: each branch matches the closing tag together with the state its start
     * tag entered, stores the accumulated text through a Circontrol converter and sets state back
     * to the parent. Matching on state as well as name keeps a closing tag such as type, title or
     * x from being handled at the wrong level. Closing tags that no branch takes, including
     * background, text and font closed under a non-graph parent, go to super.endElement.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Graph
        if (qName.equals("multiGraph") && state==STATE_MULTIGRAPH) {
            // Returning to STATE_NONE leaves multiGraph set, so getGraph keeps returning it after
            // the document ends.
            state=STATE_NONE;
        }
        else if (qName.equals("type") && state==STATE_MULTIGRAPH_TYPE) {
            multiGraph.setType(textStr);
            state=STATE_MULTIGRAPH;
        }
        else if (qName.equals("graph") && state==STATE_GRAPH) {
        	// The parent saved by startElement is restored first; if it is the multiGraph, the
        	// finished graph is added and graph is replaced so the next graph element starts
        	// empty. A graph at top level stays in graph for getGraph.
        	state = lastState();
        	removeLastState();
        	if(state==STATE_MULTIGRAPH){
        		((MultiGraphXML)multiGraph).addGraphXML(graph);
        		graph = new GraphXML();
        	}
        }
        else if (qName.equals("zone") && state==STATE_ZONE) {
            state=STATE_GRAPH;
        }
        else if (qName.equals("title") && state==STATE_GRAPH_TITLE) {
        	// Under a multiGraph, the title filled on graph is copied to the multiGraph; under a
        	// graph, nothing more is needed since graph already holds it.
        	state = lastState();
        	removeLastState();
        	if(state==STATE_MULTIGRAPH)
        		multiGraph.setTitle(graph.getTitle());
        }
        else if (qName.equals("subtitle") && state==STATE_GRAPH_TITLE_SUBTITLE) {
            // Pads the subtitle colors and fonts up to the number of subtitle texts, using the
            // default graph foreground color and a plain 12 point derivation of the system font.
            // For example, a subtitle with only a text child leaves 1 text, 0 colors and 0 fonts;
            // these two checks add one default color and one default font, so the three lists stay
            // aligned by index.
            if (graph.getTitle().getNumberOfSubtitleColors() < graph.getTitle().getNumberOfSubtitleTexts()) {
		        graph.getTitle().addSubtitleColor(Circontrol.defaultGraphForegroundColor);
            }
            if (graph.getTitle().getNumberOfSubtitleFonts() < graph.getTitle().getNumberOfSubtitleTexts()) {
		        graph.getTitle().addSubtitleFont(Circontrol.systemFont.deriveFont(Font.PLAIN, 12f));
            }
            state=STATE_GRAPH_TITLE;
	    }
        else if (qName.equals("type") && state==STATE_GRAPH_TYPE) {
            graph.setType(textStr);
            state=STATE_GRAPH;
        }
        else if (qName.equals("tableAllowed") && state==STATE_GRAPH_TABLEALLOWED) {
            // Circontrol.getBoolean converts the text gathered in textBoolean; the same pattern
            // serves every boolean element below.
            graph.setTableAllowed(Circontrol.getBoolean(textBoolean));
            state=STATE_GRAPH;
        }
        else if (qName.equals("info") && state==STATE_GRAPH_INFO) {
            // The info is stored before the saved parent is popped, and the string goes to graph
            // in both parent cases.
            graph.addInfo(textStr);
            state = lastState();
        	removeLastState();
        }
        else if (qName.equals("axis") && state==STATE_AXIS) {
        	// Prepare the intervals read for this axis
        	graph.lastZone().lastAxis().formatIntervals();
            // The zone state is set directly because an axis is only opened inside a zone.
            state=STATE_ZONE;
        }
        else if (qName.equals("type") && state==STATE_ZONE_TYPE) {
        	graph.lastZone().setType(textStr);
            state=STATE_ZONE;
        }
        else if (qName.equals("graphInfo") && state==STATE_ZONE_GRAPHINFO) {
            state=STATE_ZONE;
        }
        else if (qName.equals("hasLegends") && state==STATE_ZONE_GRAPHINFO_HASLEGENDS) {
            // Zone flags go to lastZone(), the zone whose graphInfo is open.
            graph.lastZone().setHasLegends(Circontrol.getBoolean(textBoolean));
            state=STATE_ZONE_GRAPHINFO;
        }
        else if (qName.equals("hasTexts") && state==STATE_ZONE_GRAPHINFO_HASTEXTS) {
            graph.lastZone().setHasTexts(Circontrol.getBoolean(textBoolean));
            state=STATE_ZONE_GRAPHINFO;
        }
        else if (qName.equals("annotation") && state==STATE_A_ANNOTATION) {
            state=STATE_AXIS;
        }
        else if (qName.equals("type") && state==STATE_A_ANNOTATION_TYPE) {
        	// Annotation fields written while STATE_A_ANNOTATION is active all go to the newest
        	// annotation of the newest axis.
        	graph.lastZone().lastAxis().getLastAnnotation().setType(textStr);
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("xLimit") && state==STATE_A_ANNOTATION_XLIMIT) {
        	// An annotation with xScale RELATIVE reads xLimit as a plain double whatever the axis
        	// is. Otherwise the axis type decides: DATE goes through getDateToDouble. xScale is
        	// stored only when its own element closes, so it must come before xLimit in the XML.
        	// An xLimit read earlier is parsed with whatever scale the annotation already holds.
        	if(graph.lastZone().lastAxis().getLastAnnotation().getXScale()==GAnnotation.RELATIVE){
        		graph.lastZone().lastAxis().getLastAnnotation().setXLimit(Circontrol.getDouble(textStr,qName));
        	} else if (graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		graph.lastZone().lastAxis().getLastAnnotation().setXLimit(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getLastAnnotation().setXLimit(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("yLimit") && state==STATE_A_ANNOTATION_YLIMIT) {
        	// Same rule as xLimit on the y side: the annotation's yScale, set only if its element
        	// closed earlier, is checked first, and otherwise the y info type picks the parser.
        	if(graph.lastZone().lastAxis().getLastAnnotation().getYScale()==GAnnotation.RELATIVE){
        		graph.lastZone().lastAxis().getLastAnnotation().setYLimit(Circontrol.getDouble(textStr,qName));
        	} else if (graph.lastZone().lastAxis().getYInfo().getType()==AxisXML.YInfo.DATE) {
        		graph.lastZone().lastAxis().getLastAnnotation().setYLimit(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getLastAnnotation().setYLimit(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("xScale") && state==STATE_A_ANNOTATION_XSCALE) {
        	// The scale is stored as text; a later xLimit or annotation position compares it with
        	// GAnnotation.RELATIVE to choose its parser.
        	graph.lastZone().lastAxis().getLastAnnotation().setXScale(textStr);
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("yScale") && state==STATE_A_ANNOTATION_YSCALE) {
        	graph.lastZone().lastAxis().getLastAnnotation().setYScale(textStr);
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("isLimit") && state==STATE_A_ANNOTATION_ISLIMIT) {
            // isLimit, isLimitInBadZone and visible are all booleans gathered in textBoolean and
            // converted with Circontrol.getBoolean.
            graph.lastZone().lastAxis().getLastAnnotation().setIsLimit(Circontrol.getBoolean(textBoolean));
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("badZone") && state==STATE_A_ANNOTATION_BADZONE) {
        	graph.lastZone().lastAxis().getLastAnnotation().setBadZone(textStr);
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("isLimitInBadZone") && state==STATE_A_ANNOTATION_ISLIMITINBADZONE) {
        	graph.lastZone().lastAxis().getLastAnnotation().setIsLimitInBadZone(Circontrol.getBoolean(textBoolean));
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("visible") && state==STATE_A_ANNOTATION_VISIBLE) {
        	graph.lastZone().lastAxis().getLastAnnotation().setVisible(Circontrol.getBoolean(textBoolean));
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("graphInfo") && state==STATE_A_ANNOTATION_GRAPHINFO) {
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("width") && state==STATE_A_ANNOTATION_GRAPHINFO_WIDTH) {
            // The width text is parsed as a double and narrowed to float for the GraphInfo setter;
            // the three length elements below follow the same pattern.
            graph.lastZone().lastAxis().getLastAnnotation().getGraphInfo().setWidth((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_A_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("color") && state==STATE_A_ANNOTATION_GRAPHINFO_COLOR) {
            // The color text gathered in textHexa is converted by Circontrol.getColor, as for
            // every color element in this handler.
            graph.lastZone().lastAxis().getLastAnnotation().getGraphInfo().setColor(Circontrol.getColor(textHexa, 16, qName));
            state=STATE_A_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("style") && state==STATE_A_ANNOTATION_GRAPHINFO_STYLE) {
            graph.lastZone().lastAxis().getLastAnnotation().getGraphInfo().setStyle(textStr);
            state=STATE_A_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("spaceLength") && state==STATE_A_ANNOTATION_GRAPHINFO_SPACELENGTH) {
            graph.lastZone().lastAxis().getLastAnnotation().getGraphInfo().setSpaceLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_A_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("dotLength") && state==STATE_A_ANNOTATION_GRAPHINFO_DOTLENGTH) {
            graph.lastZone().lastAxis().getLastAnnotation().getGraphInfo().setDotLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_A_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("dashLength") && state==STATE_A_ANNOTATION_GRAPHINFO_DASHLENGTH) {
            graph.lastZone().lastAxis().getLastAnnotation().getGraphInfo().setDashLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_A_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("annotationText") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT) {
            // Closing an annotationText returns to the annotation, so a following annotationText
            // appends another AText.
            state=STATE_A_ANNOTATION;
        }
        else if (qName.equals("xPosition") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT_XPOSITION) {
        	// Positions are stored as text; only the x and y coordinates are converted to numbers.
        	graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setXPosition(textStr);
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("yPosition") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT_YPOSITION) {
        	graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setYPosition(textStr);
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("x") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT_X) {
        	// An annotation text's x uses the text's own xScale, not the annotation's: RELATIVE
        	// gives a plain double, otherwise a DATE x axis gives getDateToDouble and any other
        	// axis getDouble. The text's xScale must therefore close before its x.
        	if(graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().getXScale()==GAnnotation.RELATIVE){
        		graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDouble(textStr,qName));
        	} else if (graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("y") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT_Y) {
        	// Same rule as the text's x, using the text's yScale and the y info type.
        	if(graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().getYScale()==GAnnotation.RELATIVE){
        		graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDouble(textStr,qName));
        	} else if (graph.lastZone().lastAxis().getYInfo().getType()==AxisXML.YInfo.DATE) {
        		graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("xScale") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT_XSCALE) {
            graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setXScale(textStr);
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("yScale") && state==STATE_A_ANNOTATION_ANNOTATIONTEXT_YSCALE) {
            graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setYScale(textStr);
            state=STATE_A_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("annotation") && state==STATE_S_ANNOTATION) {
            // Returns to the subset, not to the axis, because S_ annotations are only opened
            // inside a subset.
            state=STATE_SUBSET;
        }
        else if (qName.equals("type") && state==STATE_S_ANNOTATION_TYPE) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setType(textStr);
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("xLimit") && state==STATE_S_ANNOTATION_XLIMIT) {
        	// A subset annotation uses its own xScale but the x info of the axis that holds the
        	// subset, so the axis type must be set before subsets are read.
        	if(graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getXScale()==GAnnotation.RELATIVE){
                graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setXLimit(Circontrol.getDouble(textStr,qName));
        	} else if (graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setXLimit(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setXLimit(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("yLimit") && state==STATE_S_ANNOTATION_YLIMIT) {
        	if(graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getYScale()==GAnnotation.RELATIVE){
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setYLimit(Circontrol.getDouble(textStr,qName));
        	} else if (graph.lastZone().lastAxis().getYInfo().getType()==AxisXML.YInfo.DATE) {
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setYLimit(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setYLimit(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("xScale") && state==STATE_S_ANNOTATION_XSCALE) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setXScale(textStr);
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("yScale") && state==STATE_S_ANNOTATION_YSCALE) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setYScale(textStr);
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("isLimit") && state==STATE_S_ANNOTATION_ISLIMIT) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setIsLimit(Circontrol.getBoolean(textBoolean));
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("badZone") && state==STATE_S_ANNOTATION_BADZONE) {
        	graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setBadZone(textStr);
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("isLimitInBadZone") && state==STATE_S_ANNOTATION_ISLIMITINBADZONE) {
        	graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setIsLimitInBadZone(Circontrol.getBoolean(textBoolean));
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("visible") && state==STATE_S_ANNOTATION_VISIBLE) {
        	graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().setVisible(Circontrol.getBoolean(textBoolean));
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("graphInfo") && state==STATE_S_ANNOTATION_GRAPHINFO) {
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("width") && state==STATE_S_ANNOTATION_GRAPHINFO_WIDTH) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setWidth((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_S_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("color") && state==STATE_S_ANNOTATION_GRAPHINFO_COLOR) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setColor(Circontrol.getColor(textHexa, 16, qName));
            state=STATE_S_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("style") && state==STATE_S_ANNOTATION_GRAPHINFO_STYLE) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setStyle(textStr);
            state=STATE_S_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("spaceLength") && state==STATE_S_ANNOTATION_GRAPHINFO_SPACELENGTH) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setSpaceLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_S_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("dotLength") && state==STATE_S_ANNOTATION_GRAPHINFO_DOTLENGTH) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setDotLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_S_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("dashLength") && state==STATE_S_ANNOTATION_GRAPHINFO_DASHLENGTH) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setDashLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_S_ANNOTATION_GRAPHINFO;
        }
        else if (qName.equals("annotationText") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT) {
            state=STATE_S_ANNOTATION;
        }
        else if (qName.equals("xPosition") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT_XPOSITION) {
        	graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setXPosition(textStr);
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("yPosition") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT_YPOSITION) {
        	graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setYPosition(textStr);
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("x") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT_X) {
        	// As for an axis annotation text, but reached through the newest subset's newest
        	// annotation.
        	if(graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().getXScale()==GAnnotation.RELATIVE){
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDouble(textStr,qName));
        	} else if (graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("y") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT_Y) {
        	if(graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().getYScale()==GAnnotation.RELATIVE){
                graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDouble(textStr,qName));
        	} else if (graph.lastZone().lastAxis().getYInfo().getType()==AxisXML.YInfo.DATE) {
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("xScale") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT_XSCALE) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setXScale(textStr);
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("yScale") && state==STATE_S_ANNOTATION_ANNOTATIONTEXT_YSCALE) {
            graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setYScale(textStr);
            state=STATE_S_ANNOTATION_ANNOTATIONTEXT;
        }
        else if (qName.equals("subset") && state==STATE_SUBSET) {
            // Closing a subset returns to the axis, where a further subset, annotation, xInfo or
            // yInfo may follow.
            state=STATE_AXIS;
        }
        else if (qName.equals("id") && state==STATE_SUBSET_ID) {
            graph.lastZone().lastAxis().getLastSubset().setId(textStr);
            state=STATE_SUBSET;
        }
        else if (qName.equals("title") && state==STATE_SUBSET_TITLE) {
            // Nothing is stored on the title or deviceName end tag; the nested text element has
            // already set the value through its own end handler.
            state=STATE_SUBSET;
        }
        else if (qName.equals("deviceName") && state==STATE_SUBSET_DEVICENAME) {
            state=STATE_SUBSET;
        }
        else if (qName.equals("graphInfo") && state==STATE_GRAPH_GRAPHINFO) {
        	// The graph-level graphInfo restores whichever parent, graph or multiGraph, was pushed
        	// when it opened.
        	state = lastState();
        	removeLastState();
        }
        else if (qName.equals("xDecimals") && state==STATE_SUBSET_XDECIMALS) {
            // Decimal counts are integers read from textInteger; legend borders, space,
            // representation width, tick lengths, fixed sizes and gaps below use the same
            // conversion.
            graph.lastZone().lastAxis().getLastSubset().setXDecimals(Circontrol.getInteger(textInteger,qName));
            state=STATE_SUBSET;
        }
        else if (qName.equals("yDecimals") && state==STATE_SUBSET_YDECIMALS) {
            graph.lastZone().lastAxis().getLastSubset().setYDecimals(Circontrol.getInteger(textInteger,qName));
            state=STATE_SUBSET;
        }
        else if (qName.equals("period") && state==STATE_SUBSET_PERIOD) {
            // The period is a double read from textDouble and stored on the subset without
            // narrowing.
            graph.lastZone().lastAxis().getLastSubset().setPeriod(Circontrol.getDouble(textDouble,qName));
        	state=STATE_SUBSET;
        }
        else if (qName.equals("graphInfo") && state==STATE_SUBSET_GRAPHINFO) {
            state=STATE_SUBSET;
        }
        else if (qName.equals("modified") && state==STATE_SUBSET_GRAPHINFO_MODIFIED) {
            // Subset line settings are written through getGraphInfo(), since no new GraphInfo is
            // created for a subset.
            graph.lastZone().lastAxis().getLastSubset().getGraphInfo().setModified(Circontrol.getBoolean(textBoolean));
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("type") && state==STATE_SUBSET_GRAPHINFO_TYPE) {
            graph.lastZone().lastAxis().getLastSubset().getGraphInfo().setType(textStr);
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("color") && state==STATE_SUBSET_GRAPHINFO_COLOR) {
            graph.lastZone().lastAxis().getLastSubset().getGraphInfo().setColor(Circontrol.getColor(textHexa, 16, qName));
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("style") && state==STATE_SUBSET_GRAPHINFO_STYLE) {
            graph.lastZone().lastAxis().getLastSubset().getGraphInfo().setStyle(textStr);
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("spaceLength") && state==STATE_SUBSET_GRAPHINFO_SPACELENGTH) {
            graph.lastZone().lastAxis().getLastSubset().getGraphInfo().setSpaceLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("dotLength") && state==STATE_SUBSET_GRAPHINFO_DOTLENGTH) {
            graph.lastZone().lastAxis().getLastSubset().getGraphInfo().setDotLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("dashLength") && state==STATE_SUBSET_GRAPHINFO_DASHLENGTH) {
            graph.lastZone().lastAxis().getLastSubset().getGraphInfo().setDashLength((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("width") && state==STATE_SUBSET_GRAPHINFO_WIDTH) {
            graph.lastZone().lastAxis().getLastSubset().getGraphInfo().setWidth((float)Circontrol.getDouble(textDouble,qName));
            state=STATE_SUBSET_GRAPHINFO;
        }
        else if (qName.equals("legend") && state==STATE_SUBSET_LEGEND) {
            state=STATE_SUBSET;
        }
        else if (qName.equals("type") && state==STATE_SUBSET_LEGEND_TYPE) {
        	// Legend fields go through getLegend(), which addLegend prepared when the legend
        	// opened.
        	graph.lastZone().lastAxis().getLastSubset().getLegend().setType(textStr);
            state=STATE_SUBSET_LEGEND;
        }
        else if (qName.equals("textPosition") && state==STATE_SUBSET_LEGEND_TEXTPOSITION) {
        	graph.lastZone().lastAxis().getLastSubset().getLegend().setTextPosition(textStr);
            state=STATE_SUBSET_LEGEND;
        }
        else if (qName.equals("borderY") && state==STATE_SUBSET_LEGEND_BORDERY) {
        	graph.lastZone().lastAxis().getLastSubset().getLegend().setBorderY(Circontrol.getInteger(textInteger,qName));
            state=STATE_SUBSET_LEGEND;
        }
        else if (qName.equals("borderX") && state==STATE_SUBSET_LEGEND_BORDERX) {
        	graph.lastZone().lastAxis().getLastSubset().getLegend().setBorderX(Circontrol.getInteger(textInteger,qName));
            state=STATE_SUBSET_LEGEND;
        }
        else if (qName.equals("space") && state==STATE_SUBSET_LEGEND_SPACE) {
        	graph.lastZone().lastAxis().getLastSubset().getLegend().setSpace(Circontrol.getInteger(textInteger,qName));
            state=STATE_SUBSET_LEGEND;
        }
        else if (qName.equals("representationWidth") && state==STATE_SUBSET_LEGEND_REPRESENTATIONWIDTH) {
        	graph.lastZone().lastAxis().getLastSubset().getLegend().setRepresentationWidth(Circontrol.getInteger(textInteger,qName));
            state=STATE_SUBSET_LEGEND;
        }
        else if (qName.equals("value") && state==STATE_SUBSET_VALUE) {
            // Adds whatever value refers to now, which after a length child is the GValLength
            // wrapper rather than the original GVal.
            graph.lastZone().lastAxis().getLastSubset().addValue(value);
            state=STATE_SUBSET;
        }
        else if (qName.equals("x") && state==STATE_SUBSET_VALUE_X) {
        	// The x axis type decides how value coordinates are parsed. DATE goes through
        	// getDateToDouble, anything else through getDouble. xInfo with its type must therefore
        	// appear in the axis before the subsets whose values depend on it.
        	if(graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		value.setX(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		value.setX(Circontrol.getDouble(textStr,qName));
        	}
            state = STATE_SUBSET_VALUE;
        }
        else if (qName.equals("y") && state==STATE_SUBSET_VALUE_Y) {
        	// Mirrors the x rule with the y info type, so the y info's type must also close before
        	// the subsets whose values depend on it.
        	if(graph.lastZone().lastAxis().getYInfo().getType()==AxisXML.YInfo.DATE) {
        		value.setY(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		value.setY(Circontrol.getDouble(textStr,qName));
        	}
            state = STATE_SUBSET_VALUE;
        }
        else if (qName.equals("length") && state==STATE_SUBSET_VALUE_LENGTH) {
        	// The length branch replaces value with a GValLength built around it, so x or y
        	// elements that come after length in the same value are called on the wrapper.
        	if(graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		// On an x axis of type DATE, length is divided by 1000 before it is stored. For
        		// example, a length of 1500 becomes 1.5. On other axis types it is kept as read.
        		value=(new GValLength(value,Circontrol.getDouble(textStr,qName)/1000));
        	} else {
        		value=(new GValLength(value,Circontrol.getDouble(textStr,qName)));
        	}
            state = STATE_SUBSET_VALUE;
        }
        else if (qName.equals("xInfo") && state==STATE_AXIS_XINFO) {
            // xInfo and yInfo end tags return to the axis, where the rest of the axis content
            // follows.
            state=STATE_AXIS;
        }
        else if (qName.equals("yInfo") && state==STATE_AXIS_YINFO) {
            state=STATE_AXIS;
        }
        else if (qName.equals("intervals") && state==STATE_AXIS_XINFO_INTERVALS) {
            state=STATE_AXIS_XINFO;
        }
        else if (qName.equals("interval") && state==STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
        	// The interval is added only when it closes, after from, to and width have been set on
        	// it; the next interval start tag creates a new object.
        	graph.lastZone().lastAxis().getXInfo().addInterval(interval);
            state=STATE_AXIS_XINFO_INTERVALS;
        }
        else if (qName.equals("from") && state==STATE_AXIS_XINFO_INTERVALS_INTERVAL_FROM) {
        	// from, to and width are assigned straight to the interval's fields after conversion
        	// with getDouble.
        	interval.xFrom=Circontrol.getDouble(textDouble, qName);
            state=STATE_AXIS_XINFO_INTERVALS_INTERVAL;
        }
        else if (qName.equals("to") && state==STATE_AXIS_XINFO_INTERVALS_INTERVAL_TO) {
        	interval.xTo=Circontrol.getDouble(textDouble, qName);
            state=STATE_AXIS_XINFO_INTERVALS_INTERVAL;
        }
        else if (qName.equals("width") && state==STATE_AXIS_XINFO_INTERVALS_INTERVAL_WIDTH) {
        	interval.width=Circontrol.getDouble(textDouble, qName);
            state=STATE_AXIS_XINFO_INTERVALS_INTERVAL;
        }
        else if (qName.equals("type") && state==STATE_AXIS_XINFO_TYPE) {
            // Stored as text; later comparisons against AxisXML.XInfo.DATE read the type back
            // through getType.
            graph.lastZone().lastAxis().getXInfo().setType(textStr);
            state=STATE_AXIS_XINFO;
        }
        else if (qName.equals("title") && state==STATE_AXIS_XINFO_TITLE) {
            state=STATE_AXIS_XINFO;
        }
        else if (qName.equals("min") && state==STATE_AXIS_XINFO_MIN) {
        	// Min and max follow the axis type as it stands when they close: DATE goes through
        	// getDateToDouble, anything else through getDouble.
        	if(graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		graph.lastZone().lastAxis().getXInfo().setMin(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getXInfo().setMin(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_AXIS_XINFO;
        }
        else if (qName.equals("max") && state==STATE_AXIS_XINFO_MAX) {
        	if(graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		graph.lastZone().lastAxis().getXInfo().setMax(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getXInfo().setMax(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_AXIS_XINFO;
        }
        else if (qName.equals("graphInfo") && state==STATE_AXIS_XINFO_GRAPHINFO) {
            state=STATE_AXIS_XINFO;
        }
        else if (qName.equals("position") && state==STATE_AXIS_XINFO_GRAPHINFO_POSITION) {
            graph.lastZone().lastAxis().getXInfo().setPosition(textStr);
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("baseLineColor") && state==STATE_AXIS_XINFO_GRAPHINFO_BASELINECOLOR) {
            // Base line and tick colors are converted from textHexa like the other colors.
            graph.lastZone().lastAxis().getXInfo().setBaseLineColor(Circontrol.getColor(textHexa, 16, qName));
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("ticksColor") && state==STATE_AXIS_XINFO_GRAPHINFO_TICKSCOLOR) {
            graph.lastZone().lastAxis().getXInfo().setTicksColor(Circontrol.getColor(textHexa, 16, qName));
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("drawBaseLine") && state==STATE_AXIS_XINFO_GRAPHINFO_DRAWBASELINE) {
            graph.lastZone().lastAxis().getXInfo().setDrawBaseLine(Circontrol.getBoolean(textBoolean));
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("drawTicks") && state==STATE_AXIS_XINFO_GRAPHINFO_DRAWTICKS) {
            graph.lastZone().lastAxis().getXInfo().setDrawTicks(Circontrol.getBoolean(textBoolean));
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("ticksLength") && state==STATE_AXIS_XINFO_GRAPHINFO_TICKSLENGTH) {
        	graph.lastZone().lastAxis().getXInfo().setTicksLength(Circontrol.getInteger(textInteger,qName));
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("fixedHeight") && state==STATE_AXIS_XINFO_GRAPHINFO_FIXEDHEIGHT) {
        	graph.lastZone().lastAxis().getXInfo().setFixedHeight(Circontrol.getInteger(textInteger,qName));
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("gapX") && state==STATE_AXIS_XINFO_GRAPHINFO_GAPX) {
        	graph.lastZone().lastAxis().getXInfo().setGapX(Circontrol.getInteger(textInteger,qName));
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("gapY") && state==STATE_AXIS_XINFO_GRAPHINFO_GAPY) {
        	graph.lastZone().lastAxis().getXInfo().setGapY(Circontrol.getInteger(textInteger,qName));
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("texts") && state==STATE_AXIS_XINFO_GRAPHINFO_TEXTS) {
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("draw") && state==STATE_AXIS_XINFO_GRAPHINFO_TEXTS_DRAW) {
            // The draw flag inside texts controls the axis texts; the draw flag inside the
            // graphInfo title controls the axis title.
            graph.lastZone().lastAxis().getXInfo().setDrawTexts(Circontrol.getBoolean(textBoolean));
            state=STATE_AXIS_XINFO_GRAPHINFO_TEXTS;
        }
        else if (qName.equals("title") && state==STATE_AXIS_XINFO_GRAPHINFO_TITLE) {
            state=STATE_AXIS_XINFO_GRAPHINFO;
        }
        else if (qName.equals("draw") && state==STATE_AXIS_XINFO_GRAPHINFO_TITLE_DRAW) {
            graph.lastZone().lastAxis().getXInfo().setDrawTitle(Circontrol.getBoolean(textBoolean));
            state=STATE_AXIS_XINFO_GRAPHINFO_TITLE;
        }
        else if (qName.equals("orientation") && state==STATE_AXIS_XINFO_GRAPHINFO_TITLE_ORIENTATION) {
            // Orientation is stored as the double read from textDouble.
            graph.lastZone().lastAxis().getXInfo().setTitleOrientation(Circontrol.getDouble(textDouble, qName));
            state=STATE_AXIS_XINFO_GRAPHINFO_TITLE;
        }
        else if (qName.equals("x") && state==STATE_AXIS_XINFO_VALUE_X) {
        	// A fixed x value is parsed by the same DATE-or-double rule as subset values.
        	if(graph.lastZone().lastAxis().getXInfo().getType()==AxisXML.XInfo.DATE) {
        		value.setX(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		value.setX(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_AXIS_XINFO_VALUE;
        }
        else if (qName.equals("value") && state==STATE_AXIS_XINFO_VALUE) {
        	// The cast holds because the only start branch for STATE_AXIS_XINFO_VALUE sets value
        	// to a GValText.
        	graph.lastZone().lastAxis().getXInfo().addFixedValue((GValText)value);
            state=STATE_AXIS_XINFO;
        }
        else if (qName.equals("type") && state==STATE_AXIS_YINFO_TYPE) {
            graph.lastZone().lastAxis().getYInfo().setType(textStr);
            state=STATE_AXIS_YINFO;
        }
        else if (qName.equals("title") && state==STATE_AXIS_YINFO_TITLE) {
            state=STATE_AXIS_YINFO;
        }
        else if (qName.equals("min") && state==STATE_AXIS_YINFO_MIN) {
        	if(graph.lastZone().lastAxis().getYInfo().getType()==AxisXML.YInfo.DATE) {
        		// Same min and max rule as the x info, using the y info type.
        		graph.lastZone().lastAxis().getYInfo().setMin(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getYInfo().setMin(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_AXIS_YINFO;
        }
        else if (qName.equals("max") && state==STATE_AXIS_YINFO_MAX) {
        	if(graph.lastZone().lastAxis().getYInfo().getType()==AxisXML.YInfo.DATE) {
        		graph.lastZone().lastAxis().getYInfo().setMax(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		graph.lastZone().lastAxis().getYInfo().setMax(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_AXIS_YINFO;
        }
        else if (qName.equals("graphInfo") && state==STATE_AXIS_YINFO_GRAPHINFO) {
            state=STATE_AXIS_YINFO;
        }
        else if (qName.equals("position") && state==STATE_AXIS_YINFO_GRAPHINFO_POSITION) {
            graph.lastZone().lastAxis().getYInfo().setPosition(textStr);
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("baseLineColor") && state==STATE_AXIS_YINFO_GRAPHINFO_BASELINECOLOR) {
            graph.lastZone().lastAxis().getYInfo().setBaseLineColor(Circontrol.getColor(textHexa, 16, qName));
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("ticksColor") && state==STATE_AXIS_YINFO_GRAPHINFO_TICKSCOLOR) {
            graph.lastZone().lastAxis().getYInfo().setTicksColor(Circontrol.getColor(textHexa, 16, qName));
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("drawBaseLine") && state==STATE_AXIS_YINFO_GRAPHINFO_DRAWBASELINE) {
            graph.lastZone().lastAxis().getYInfo().setDrawBaseLine(Circontrol.getBoolean(textBoolean));
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("drawTicks") && state==STATE_AXIS_YINFO_GRAPHINFO_DRAWTICKS) {
            graph.lastZone().lastAxis().getYInfo().setDrawTicks(Circontrol.getBoolean(textBoolean));
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("ticksLength") && state==STATE_AXIS_YINFO_GRAPHINFO_TICKSLENGTH) {
            graph.lastZone().lastAxis().getYInfo().setTicksLength(Circontrol.getInteger(textInteger,qName));
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("fixedWidth") && state==STATE_AXIS_YINFO_GRAPHINFO_FIXEDWIDTH) {
            // The y info takes a fixed width where the x info takes a fixed height; both are
            // integers.
            graph.lastZone().lastAxis().getYInfo().setFixedWidth(Circontrol.getInteger(textInteger,qName));
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("gapX") && state==STATE_AXIS_YINFO_GRAPHINFO_GAPX) {
            graph.lastZone().lastAxis().getYInfo().setGapX(Circontrol.getInteger(textInteger,qName));
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("gapY") && state==STATE_AXIS_YINFO_GRAPHINFO_GAPY) {
            graph.lastZone().lastAxis().getYInfo().setGapY(Circontrol.getInteger(textInteger,qName));
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("texts") && state==STATE_AXIS_YINFO_GRAPHINFO_TEXTS) {
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("draw") && state==STATE_AXIS_YINFO_GRAPHINFO_TEXTS_DRAW) {
            graph.lastZone().lastAxis().getYInfo().setDrawTexts(Circontrol.getBoolean(textBoolean));
            state=STATE_AXIS_YINFO_GRAPHINFO_TEXTS;
        }
        else if (qName.equals("title") && state==STATE_AXIS_YINFO_GRAPHINFO_TITLE) {
            state=STATE_AXIS_YINFO_GRAPHINFO;
        }
        else if (qName.equals("draw") && state==STATE_AXIS_YINFO_GRAPHINFO_TITLE_DRAW) {
            graph.lastZone().lastAxis().getYInfo().setDrawTitle(Circontrol.getBoolean(textBoolean));
            state=STATE_AXIS_YINFO_GRAPHINFO_TITLE;
        }
        else if (qName.equals("orientation") && state==STATE_AXIS_YINFO_GRAPHINFO_TITLE_ORIENTATION) {
            graph.lastZone().lastAxis().getYInfo().setTitleOrientation(Circontrol.getDouble(textDouble, qName));
            state=STATE_AXIS_YINFO_GRAPHINFO_TITLE;
        }
        else if (qName.equals("y") && state==STATE_AXIS_YINFO_VALUE_Y) {
        	if(graph.lastZone().lastAxis().getYInfo().getType()==AxisXML.YInfo.DATE) {
        		value.setY(Circontrol.getDateToDouble(textStr,qName));
        	} else {
        		value.setY(Circontrol.getDouble(textStr,qName));
        	}
            state=STATE_AXIS_YINFO_VALUE;
        }
        else if (qName.equals("value") && state==STATE_AXIS_YINFO_VALUE) {
        	// The y fixed value is added to the y info, by the same cast reasoning as on the x
        	// side.
        	graph.lastZone().lastAxis().getYInfo().addFixedValue((GValText)value);
            state=STATE_AXIS_YINFO;
        }
        else if (qName.equals("background") && state==STATE_BACKGROUND && lastState()<=STATE_LAST_GRAPH_TAG) {
        	// The parent is restored and popped before the background is built, so the state tests
        	// below see the element that contained the background.
        	state = lastState();
        	removeLastState();
            GBackground background;
            // Background type GRADIENT becomes a gradient from the control's color to its target
            // color along its direction. Every other type becomes a solid background of the
            // control's color.
            if(backgroundControl.getType()==BackgroundControl.GRADIENT){
            	background = new GBackgroundGradient(
            			backgroundControl.getColor(),
            			backgroundControl.getTargetColor(),
            			backgroundControl.getDirection());
            } else {
            	background = new GBackground(backgroundControl.getColor());
            }
            // The built GBackground goes to the axis infos and to graph's graphInfo, while the
            // title receives the BackgroundControl itself through setTitleBackground.
            if (state==STATE_AXIS_XINFO_GRAPHINFO) {
            	graph.lastZone().lastAxis().getXInfo().setBackground(background);
            }
            else if (state==STATE_AXIS_YINFO_GRAPHINFO) {
            	graph.lastZone().lastAxis().getYInfo().setBackground(background);
            }
            else if (state==STATE_GRAPH_TITLE) {
            	graph.setTitleBackground(backgroundControl);
            } else if (state==STATE_GRAPH) {
            	graph.getGraphInfo().setBackground(background);
            }
        }
        else if (qName.equals("text") && state==STATE_TEXT && lastState()<=STATE_LAST_GRAPH_TAG) {
        	// The parent is read here without popping; removeLastState runs only after the text
        	// has been routed, at the end of the branch.
        	state = lastState();
            // Axis and subset titles and device names store nothing on their own end tags; the
            // text child delivers the string through these branches.
            if (state==STATE_AXIS_XINFO_TITLE) {
            	graph.lastZone().lastAxis().getXInfo().setTitle(textControl.getText());
            }
            else if (state==STATE_AXIS_YINFO_TITLE) {
            	graph.lastZone().lastAxis().getYInfo().setTitle(textControl.getText());
            }
            else if (state==STATE_AXIS_XINFO_VALUE || state==STATE_AXIS_YINFO_VALUE) {
                ((GValText)value).setText(textControl.getText());
            }
            else if (state==STATE_SUBSET_TITLE) {
                graph.lastZone().lastAxis().getLastSubset().setTitle(textControl.getText());
            }
            else if (state==STATE_SUBSET_DEVICENAME) {
                graph.lastZone().lastAxis().getLastSubset().setDeviceName(textControl.getText());
            }
            else if (state==STATE_SUBSET_LEGEND) {
                graph.lastZone().lastAxis().getLastSubset().getLegend().setText(textControl.getText());
            }
            else if(state==STATE_GRAPH_TITLE){
            	graph.setTitleText(textControl.getText());
            }
            else if (state == STATE_GRAPH_TITLE_SUBTITLE) {
            	// Missing colors and fonts are filled in before a subtitle text is added. For
            	// example, with two text elements and no font in one subtitle: the first adds text
            	// 1 and pads nothing; the second sees 0 colors and 0 fonts against 1 text, pads
            	// one of each, then adds text 2; the subtitle end tag pads again, ending at 2
            	// texts, 2 colors and 2 fonts.
            	if (graph.getTitle().getNumberOfSubtitleColors() < graph.getTitle().getNumberOfSubtitleTexts()) {
            		graph.getTitle().addSubtitleColor(Circontrol.defaultGraphForegroundColor);
            	}
            	if (graph.getTitle().getNumberOfSubtitleFonts() < graph.getTitle().getNumberOfSubtitleTexts()) {
            		graph.getTitle().addSubtitleFont(Circontrol.systemFont.deriveFont(Font.PLAIN, 12f));
            	}
            	// The text is appended last, so the counts checked just above refer to the texts
            	// already present.
            	graph.getTitle().addSubtitleText(textControl.getText());
            } else if (state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
            	graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setText(textControl.getText());
            } else if (state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
            	graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setText(textControl.getText());
            }
            removeLastState();
        }
        else if (qName.equals("font") && state==STATE_FONT && lastState()<=STATE_LAST_GRAPH_TAG) {
        	// Unlike the text branch, the parent is popped at once, before the font is routed.
        	state = lastState();
        	removeLastState();
            if(fontControl!=null) {
                if (state==STATE_AXIS_XINFO_GRAPHINFO_TEXTS) {
                	// For each parent, color and normalized Swing font are taken from the
                	// FontControl; the graph title is the exception and receives the FontControl
                	// itself through setTitleFont.
                	graph.lastZone().lastAxis().getXInfo().setTextColor(fontControl.getColor());
                	graph.lastZone().lastAxis().getXInfo().setTextFont(fontControl.getSwingFontNormalized());
                }
                else if (state==STATE_AXIS_XINFO_GRAPHINFO_TITLE) {
                	graph.lastZone().lastAxis().getXInfo().setTitleColor(fontControl.getColor());
                	graph.lastZone().lastAxis().getXInfo().setTitleFont(fontControl.getSwingFontNormalized());
                }
                else if (state==STATE_AXIS_YINFO_GRAPHINFO_TEXTS) {
                	graph.lastZone().lastAxis().getYInfo().setTextColor(fontControl.getColor());
                	graph.lastZone().lastAxis().getYInfo().setTextFont(fontControl.getSwingFontNormalized());
                }
                else if (state==STATE_AXIS_YINFO_GRAPHINFO_TITLE) {
                	graph.lastZone().lastAxis().getYInfo().setTitleColor(fontControl.getColor());
                	graph.lastZone().lastAxis().getYInfo().setTitleFont(fontControl.getSwingFontNormalized());
                }
                else if(state==STATE_SUBSET_LEGEND) {
                	graph.lastZone().lastAxis().getLastSubset().getLegend().setTextColor(fontControl.getColor());
                	graph.lastZone().lastAxis().getLastSubset().getLegend().setFont(fontControl.getSwingFontNormalized());
                }
                else if(state==STATE_GRAPH_TITLE){
                	graph.setTitleColor(fontControl.getColor());
                	graph.setTitleFont(fontControl);
                }
                else if (state == STATE_GRAPH_TITLE_SUBTITLE) {
                	// A subtitle font appends one color and one font, which the subtitle's text
                	// and end handlers count when deciding whether to pad.
                	graph.getTitle().addSubtitleColor(fontControl.getColor());
                	graph.getTitle().addSubtitleFont(fontControl.getSwingFontNormalized());
                }
                else if (state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
                	graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setColor(fontControl.getColor());
                	graph.lastZone().lastAxis().getLastAnnotation().getLastAnnotationText().setFont(fontControl.getSwingFontNormalized());
                }
                else if (state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
                	graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setColor(fontControl.getColor());
                	graph.lastZone().lastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setFont(fontControl.getSwingFontNormalized());
                }
            }
        }
        else if (qName.equals("toolbar") && state==STATE_TOOLBAR) {
        	// The restored parent picks the target: the multiGraph when the toolbar sat directly
        	// under it, otherwise graph.
        	state = lastState();
        	removeLastState();
        	if(state==STATE_MULTIGRAPH)
        		multiGraph.setToolbar(toolbar);
        	else
        		graph.setToolbar(toolbar);
        }
        else if (qName.equals("hasZoom") && state==STATE_GRAPH_GRAPHINFO_HASZOOM) {
            // These five flags write to graph's graphInfo whichever parent the graphInfo had.
            graph.getGraphInfo().setHasZoom(Circontrol.getBoolean(textBoolean));
            state=STATE_GRAPH_GRAPHINFO;
        }
        else if (qName.equals("hasPan") && state==STATE_GRAPH_GRAPHINFO_HASPAN) {
        	graph.getGraphInfo().setHasPan(Circontrol.getBoolean(textBoolean));
            state=STATE_GRAPH_GRAPHINFO;
        }
        else if (qName.equals("hasTooltip") && state==STATE_GRAPH_GRAPHINFO_HASTOOLTIP) {
        	graph.getGraphInfo().setHasTooltip(Circontrol.getBoolean(textBoolean));
            state=STATE_GRAPH_GRAPHINFO;
        }
        else if (qName.equals("hasMagnifyingGlass") && state==STATE_GRAPH_GRAPHINFO_HASMAGNIFYINGGLASS) {
        	graph.getGraphInfo().setHasMagnifyingGlass(Circontrol.getBoolean(textBoolean));
            state=STATE_GRAPH_GRAPHINFO;
        }
        else if (qName.equals("hasTitle") && state==STATE_GRAPH_GRAPHINFO_HASTITLE) {
        	graph.getGraphInfo().setHasTitle(Circontrol.getBoolean(textBoolean));
            state=STATE_GRAPH_GRAPHINFO;
        } else
        	super.endElement(uri,localName,qName);
    }
    
    /**
     * SAX may deliver an element's content in several chunks, so each call appends to the
     * accumulator chosen by state instead of overwriting it. The five case groups fix the later
     * conversion: textStr for strings and for numbers whose parser depends on scale or axis type,
     * and textInteger, textDouble, textBoolean and textHexa for fields of fixed type. States not
     * listed, including the inherited ones for text, font and background content, go to
     * super.characters.
     */
    @Override
    public void characters(char ch[], int start, int length)
    	    throws SAXException {
	    // Only the given slice of ch belongs to this call, so the chunk is built from start and
	    // length alone.
	    String charString=new String(ch,start,length);
        // The state constants can serve as case labels because they are final int fields
        // initialised with constant values, which Java treats as compile-time constants.
        switch(state) {
        // Coordinates, limits and min and max are gathered as plain text rather than in textDouble
        // because their end handlers choose between getDouble and getDateToDouble.
        case STATE_A_ANNOTATION_TYPE:
        case STATE_A_ANNOTATION_XLIMIT:
        case STATE_A_ANNOTATION_YLIMIT:
        case STATE_A_ANNOTATION_XSCALE:
        case STATE_A_ANNOTATION_YSCALE:
        case STATE_A_ANNOTATION_BADZONE:
        case STATE_A_ANNOTATION_GRAPHINFO_STYLE:
        case STATE_A_ANNOTATION_ANNOTATIONTEXT_YPOSITION:
        case STATE_A_ANNOTATION_ANNOTATIONTEXT_XPOSITION:
        case STATE_A_ANNOTATION_ANNOTATIONTEXT_Y:
        case STATE_A_ANNOTATION_ANNOTATIONTEXT_X:
        case STATE_A_ANNOTATION_ANNOTATIONTEXT_XSCALE:
        case STATE_A_ANNOTATION_ANNOTATIONTEXT_YSCALE:
        case STATE_S_ANNOTATION_TYPE:
        case STATE_S_ANNOTATION_XLIMIT:
        case STATE_S_ANNOTATION_YLIMIT:
        case STATE_S_ANNOTATION_XSCALE:
        case STATE_S_ANNOTATION_YSCALE:
        case STATE_S_ANNOTATION_BADZONE:
        case STATE_S_ANNOTATION_GRAPHINFO_STYLE:
        case STATE_S_ANNOTATION_ANNOTATIONTEXT_YPOSITION:
        case STATE_S_ANNOTATION_ANNOTATIONTEXT_XPOSITION:
        case STATE_S_ANNOTATION_ANNOTATIONTEXT_Y:
        case STATE_S_ANNOTATION_ANNOTATIONTEXT_X:
        case STATE_S_ANNOTATION_ANNOTATIONTEXT_XSCALE:
        case STATE_S_ANNOTATION_ANNOTATIONTEXT_YSCALE:
        case STATE_SUBSET_LEGEND_TEXTPOSITION:
        case STATE_ZONE_TYPE:
        case STATE_MULTIGRAPH_TYPE:
        case STATE_GRAPH_TYPE:
        case STATE_SUBSET_ID:
        case STATE_SUBSET_VALUE_X:
        case STATE_SUBSET_VALUE_Y:
        case STATE_SUBSET_VALUE_LENGTH:
        case STATE_SUBSET_GRAPHINFO_TYPE:
        case STATE_SUBSET_GRAPHINFO_STYLE:
        case STATE_SUBSET_LEGEND_TYPE:
        case STATE_AXIS_XINFO_TYPE:
        case STATE_AXIS_XINFO_MIN:
        case STATE_AXIS_XINFO_MAX:
        case STATE_AXIS_XINFO_GRAPHINFO_POSITION:
        case STATE_AXIS_YINFO_TYPE:
        case STATE_AXIS_YINFO_MIN:
        case STATE_AXIS_YINFO_MAX:
        case STATE_AXIS_YINFO_GRAPHINFO_POSITION:
        case STATE_AXIS_XINFO_VALUE_X:
        case STATE_AXIS_YINFO_VALUE_Y:
        case STATE_GRAPH_INFO:
        	// A null accumulator means the element has just opened, so the first chunk starts it;
        	// nothing in this method trims, so surrounding whitespace inside the element is kept.
        	textStr=(textStr==null?charString:textStr+charString);
        	break;
        case STATE_SUBSET_XDECIMALS:
        case STATE_SUBSET_YDECIMALS:
        case STATE_SUBSET_LEGEND_BORDERY:
        case STATE_SUBSET_LEGEND_BORDERX:
        case STATE_SUBSET_LEGEND_SPACE:
        case STATE_SUBSET_LEGEND_REPRESENTATIONWIDTH:
        case STATE_AXIS_XINFO_GRAPHINFO_TICKSLENGTH:
        case STATE_AXIS_XINFO_GRAPHINFO_FIXEDHEIGHT:
        case STATE_AXIS_XINFO_GRAPHINFO_GAPX:
        case STATE_AXIS_XINFO_GRAPHINFO_GAPY:
        case STATE_AXIS_YINFO_GRAPHINFO_TICKSLENGTH:
        case STATE_AXIS_YINFO_GRAPHINFO_FIXEDWIDTH:
        case STATE_AXIS_YINFO_GRAPHINFO_GAPX:
        case STATE_AXIS_YINFO_GRAPHINFO_GAPY:
        	// textInteger collects the raw text; conversion happens at the end tag through
        	// Circontrol.getInteger.
        	textInteger=(textInteger==null?charString:textInteger+charString);
        	break;
        case STATE_SUBSET_PERIOD:
        case STATE_SUBSET_GRAPHINFO_SPACELENGTH:
        case STATE_SUBSET_GRAPHINFO_DASHLENGTH:
        case STATE_SUBSET_GRAPHINFO_DOTLENGTH:
        case STATE_SUBSET_GRAPHINFO_WIDTH:
        case STATE_AXIS_XINFO_GRAPHINFO_TITLE_ORIENTATION:
        case STATE_AXIS_YINFO_GRAPHINFO_TITLE_ORIENTATION:
        case STATE_AXIS_XINFO_INTERVALS_INTERVAL_FROM:
        case STATE_AXIS_XINFO_INTERVALS_INTERVAL_TO:
        case STATE_AXIS_XINFO_INTERVALS_INTERVAL_WIDTH:
        case STATE_A_ANNOTATION_GRAPHINFO_WIDTH:
        case STATE_A_ANNOTATION_GRAPHINFO_SPACELENGTH:
        case STATE_A_ANNOTATION_GRAPHINFO_DASHLENGTH:
        case STATE_A_ANNOTATION_GRAPHINFO_DOTLENGTH:
        case STATE_S_ANNOTATION_GRAPHINFO_WIDTH:
        case STATE_S_ANNOTATION_GRAPHINFO_SPACELENGTH:
        case STATE_S_ANNOTATION_GRAPHINFO_DASHLENGTH:
        case STATE_S_ANNOTATION_GRAPHINFO_DOTLENGTH:
        	// textDouble likewise holds raw text until Circontrol.getDouble converts it at the end
        	// tag.
        	textDouble=(textDouble==null?charString:textDouble+charString);
        	break;
        case STATE_A_ANNOTATION_ISLIMIT:
        case STATE_A_ANNOTATION_ISLIMITINBADZONE:
        case STATE_A_ANNOTATION_VISIBLE:
        case STATE_S_ANNOTATION_ISLIMIT:
        case STATE_S_ANNOTATION_ISLIMITINBADZONE:
        case STATE_S_ANNOTATION_VISIBLE:
        case STATE_SUBSET_GRAPHINFO_MODIFIED:
        case STATE_GRAPH_TABLEALLOWED:
        case STATE_ZONE_GRAPHINFO_HASLEGENDS:
        case STATE_ZONE_GRAPHINFO_HASTEXTS:
        case STATE_GRAPH_GRAPHINFO_HASZOOM:
        case STATE_GRAPH_GRAPHINFO_HASPAN:
        case STATE_GRAPH_GRAPHINFO_HASTOOLTIP:
        case STATE_GRAPH_GRAPHINFO_HASMAGNIFYINGGLASS:
        case STATE_GRAPH_GRAPHINFO_HASTITLE:
        case STATE_AXIS_XINFO_GRAPHINFO_DRAWTICKS:
        case STATE_AXIS_XINFO_GRAPHINFO_DRAWBASELINE:
        case STATE_AXIS_XINFO_GRAPHINFO_TEXTS_DRAW:
        case STATE_AXIS_XINFO_GRAPHINFO_TITLE_DRAW:
        case STATE_AXIS_YINFO_GRAPHINFO_DRAWTICKS:
        case STATE_AXIS_YINFO_GRAPHINFO_DRAWBASELINE:
        case STATE_AXIS_YINFO_GRAPHINFO_TEXTS_DRAW:
        case STATE_AXIS_YINFO_GRAPHINFO_TITLE_DRAW:
        	// Boolean text is joined the same way and converted by Circontrol.getBoolean when the
        	// element closes.
        	textBoolean=(textBoolean==null?charString:textBoolean+charString);
        	break;
        case STATE_A_ANNOTATION_GRAPHINFO_COLOR:
        case STATE_S_ANNOTATION_GRAPHINFO_COLOR:
        case STATE_SUBSET_GRAPHINFO_COLOR:
        case STATE_AXIS_XINFO_GRAPHINFO_BASELINECOLOR:
        case STATE_AXIS_XINFO_GRAPHINFO_TICKSCOLOR:
        case STATE_AXIS_YINFO_GRAPHINFO_BASELINECOLOR:
        case STATE_AXIS_YINFO_GRAPHINFO_TICKSCOLOR:
        	// Color text is joined here and turned into a color by Circontrol.getColor at the end
        	// tag.
        	textHexa=(textHexa==null?charString:textHexa+charString);
            break;
        default:
        	// Any state not listed above, including those declared by the inherited handler, is
        	// left to its characters method.
        	super.characters(ch, start, length);
        	break;
        }
    }
}
