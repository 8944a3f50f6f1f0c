/*
 * Builds the XML description of a chart for a graphic block, using the document and helpers
 * inherited from XMLSupport. createGraphXml writes the root "graph" element with fixed type and
 * info tags, a static graph-info block, and the block's font and background. getZoneElement builds
 * a "zone" element that holds axis ranges, one subset per SubsetXML of the current axis with its
 * values, and then the annotations. The setMinimumValueYInfo and setMaximumValueYInfo methods
 * patch the first yInfo already in the document, so they only have an effect once a zone
 * containing yInfo has been added under the root.
 */
package Utils.XMLSupport;

import Base.Circontrol;
import Base.JBlocks.JGraphicBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventDurationBlock;

import Controls.BackgroundControl;

import Graphs.AnnotationXML;
import Graphs.AxisXML;
import Graphs.GVal;
import Graphs.SubsetXML;

import Utils.Utils_2;

import java.awt.Color;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLGraph extends XMLSupport {
	public static final Color BACKGROUND_COLOR = Color.WHITE;

	/**
	 * Starts as a new AxisXML. getZoneElement reads ranges, subsets and annotations from whichever
	 * instance is set when it runs, so setAxis has to be called before zones are built.
	 */
	protected AxisXML axis;

	public XMLGraph(JGraphicBlock block) {
		this(block, null);
	}

	public XMLGraph(JGraphicBlock block, InputStream xmlInputStream) {
		super(block, xmlInputStream);
		axis = new AxisXML();
	}

	public void setAxis(AxisXML axisxml) {
		axis = axisxml;
	}

	public AxisXML getAxis() {
		return (axis);
	}

	/**
	 * Returns null and builds nothing if block or xmlDoc is null. A DOM Document allows only one
	 * element child, so xmlDoc must not already have a root element, or appendChild throws.
	 */
	protected Document createGraphXml() {
		if (block==null||xmlDoc==null)
			return (null);
		Element e = null;
		xmlDoc.appendChild(xmlDoc.createElement("graph"));
		// Each getLastChild chain points at the element just appended: the document's last child
		// is "graph", and its last child is the tag added on the line before.
		xmlDoc.getLastChild().appendChild(xmlDoc.createElement("type"));
		xmlDoc.getLastChild().getLastChild().setTextContent("GSTD");
		xmlDoc.getLastChild().appendChild(xmlDoc.createElement("info"));
		xmlDoc.getLastChild().getLastChild().setTextContent("GRAPHINFO");
		xmlDoc.getLastChild().appendChild(xmlDoc.createElement("info"));
		xmlDoc.getLastChild().getLastChild().setTextContent("VALUES");

		// Graph-level flags mark the chart as static with zoom, pan, tooltip, magnifier and title
		// all turned off. "T" and "F" are the boolean encoding used throughout this XML.
		e = xmlDoc.createElement("graphInfo");
		e.appendChild(xmlDoc.createElement("static"));
		e.getLastChild().setTextContent("T");
		e.appendChild(xmlDoc.createElement("hasZoom"));
		e.getLastChild().setTextContent("F");
		e.appendChild(xmlDoc.createElement("hasPan"));
		e.getLastChild().setTextContent("F");
		e.appendChild(xmlDoc.createElement("hasTooltip"));
		e.getLastChild().setTextContent("F");
		e.appendChild(xmlDoc.createElement("hasMagnifyingGlass"));
		e.getLastChild().setTextContent("F");
		e.appendChild(xmlDoc.createElement("hasTitle"));
		e.getLastChild().setTextContent("F");
		xmlDoc.getDocumentElement().appendChild(e);

		// The font and background helpers may return null, and a null result is skipped instead of
		// being appended.
		e = createFontElement(block.getFont(), block.getColor());
		if (e != null)
			xmlDoc.getDocumentElement().appendChild(e);

		Color color = ((JGraphicBlock) block).getAxisBackgroundColor();
		e = createBackgroundElement(BackgroundControl.SOLID, color);
		if (e != null)
			xmlDoc.getDocumentElement().appendChild(e);
		return (xmlDoc);
	}

	/**
	 * Expects xmlDoc to be set and block to be a JGraphicEventBlock, because the cast below throws
	 * otherwise. Only graphInfo and then axis are appended to the zone, so from the axis line
	 * onward e.getLastChild() always refers to the axis element.
	 */
	protected Element getZoneElement(int xType, int yType) {
		Element e = null;
		Element aux = null;
		Element x, y;
		x = y = null;

		e = xmlDoc.createElement("zone");

		e.appendChild(xmlDoc.createElement("graphInfo"));
		e.getLastChild().appendChild(xmlDoc.createElement("static"));
		e.getLastChild().getLastChild().setTextContent("T");
		e.getLastChild().appendChild(xmlDoc.createElement("hasLegends"));
		// The legend flag comes from the block, cast to JGraphicEventBlock; any other block type
		// raises ClassCastException here.
		e.getLastChild()
				.getLastChild()
				.setTextContent(
						Utils_2.getBooleanToString(((JGraphicEventBlock) block)
								.isShowLegend()));

		e.appendChild(xmlDoc.createElement("axis"));

		x = xmlDoc.createElement("xInfo");
		x.appendChild(xmlDoc.createElement("type"));
		x.getLastChild().setTextContent(getXAxisTypeString(xType));
		// Position 1 is passed for the x axis and 2 for the y axis, and getPositionString turns
		// each into its position name.
		x.appendChild(getAxisGraphinfo(1));
		// A min or max tag is written only when the bound is finite, so a NaN or infinite bound
		// leaves the tag out. Bounds are formatted with 0 decimals.
		if(!Double.isNaN(axis.getXInfo().getMin())&&!Double.isInfinite(axis.getXInfo().getMin())) {
			x.appendChild(xmlDoc.createElement("min"));
			x.getLastChild().setTextContent(Circontrol.formatText(axis.getXInfo().getMin(),0));
		}
		if(!Double.isNaN(axis.getXInfo().getMax())&&!Double.isInfinite(axis.getXInfo().getMax())) {
			x.appendChild(xmlDoc.createElement("max"));
			x.getLastChild().setTextContent(Circontrol.formatText(axis.getXInfo().getMax(),0));
		}
		
		// An x type of INTERVALS adds the interval set only for duration blocks. Other blocks get
		// none.
		if(xType==AxisXML.XInfo.INTERVALS&&(block instanceof JGraphicEventDurationBlock)) {
			// The interval set is serialized by the duration block's own getXmlContent into the
			// same document.
			x.appendChild(((JGraphicEventDurationBlock)block).getIntervalSet().getXmlContent(xmlDoc));
		}
		
		e.getLastChild().appendChild(x);

		y = xmlDoc.createElement("yInfo");
		y.appendChild(xmlDoc.createElement("type"));
		y.getLastChild().setTextContent(getYAxisTypeString(yType));
		if(!Double.isNaN(axis.getYInfo().getMin())&&!Double.isInfinite(axis.getYInfo().getMin())) {
			y.appendChild(xmlDoc.createElement("min"));
			y.getLastChild().setTextContent(Circontrol.formatText(axis.getYInfo().getMin(),0));
		}
		if(!Double.isNaN(axis.getYInfo().getMax())&&!Double.isInfinite(axis.getYInfo().getMax())) {
			y.appendChild(xmlDoc.createElement("max"));
			y.getLastChild().setTextContent(Circontrol.formatText(axis.getYInfo().getMax(),0));
		}
		// In yInfo the graphInfo child comes after min and max, while in xInfo it comes before
		// them.
		y.appendChild(getAxisGraphinfo(2));
		e.getLastChild().appendChild(y);
		
		
		// One subset element is built per SubsetXML, in list order, and placed in the axis element
		// after xInfo and yInfo.
		for(SubsetXML sub:axis.getSubsets()) {
			aux = xmlDoc.createElement("subset"); 
			
			aux.appendChild(xmlDoc.createElement("id"));
			aux.getLastChild().setTextContent(sub.getId());
			
			aux.appendChild(xmlDoc.createElement("graphInfo"));
			aux.getLastChild().appendChild(xmlDoc.createElement("modified"));
			aux.getLastChild().getLastChild()
					.setTextContent(Utils_2.getBooleanToString(sub.getGraphInfo().getModified()));

			int type=sub.getGraphInfo().getType();
			int style=sub.getGraphInfo().getStyle();
			aux.getLastChild().appendChild(xmlDoc.createElement("type"));
			aux.getLastChild().getLastChild()
					.setTextContent(getSubsetTypeString(type));
			aux.getLastChild().appendChild(xmlDoc.createElement("style"));
			// The style string depends on the subset type as well as on the style code, so the
			// same style number can map to different names.
			aux.getLastChild().getLastChild()
					.setTextContent(getSubsetStyleString(type,style));
			aux.getLastChild().appendChild(xmlDoc.createElement("color"));
			aux.getLastChild()
					.getLastChild()
					.setTextContent(
							Utils_2.getHexStringFromColor(sub.getGraphInfo()
									.getColor(), true));

			Element legend = xmlDoc.createElement("legend");

			legend.appendChild(xmlDoc.createElement("type"));
			legend.getLastChild().setTextContent("STD");
			// Legend font and color always come from the block, not from the subset.
			legend.appendChild(createFontElement(block.getFont(),
					block.getColor()));
			legend.appendChild(xmlDoc.createElement("textPosition"));
			legend.getLastChild().setTextContent(
							XMLSupport.getPositionString(sub.getLegend()
									.getTextPosition()));
			legend.appendChild(xmlDoc.createElement("borderX"));
			legend.getLastChild().setTextContent(
							String.valueOf(sub.getLegend().getBorderX()));
			legend.appendChild(xmlDoc.createElement("borderY"));
			legend.getLastChild().setTextContent(
							String.valueOf(sub.getLegend().getBorderY()));
			legend.appendChild(xmlDoc.createElement("space"));
			legend.getLastChild().setTextContent(
							String.valueOf(sub.getLegend().getSpace()));
			legend.appendChild(xmlDoc.createElement("representationWidth"));
			legend.getLastChild()
					.setTextContent(
							String.valueOf(sub.getLegend()
									.getRepresentationWidth()));

			aux.appendChild(legend);
			
			// The subset's decimal counts are written out and also used to format every value of
			// that subset below.
			int xDecimals=sub.getXDecimals();
			int yDecimals=sub.getYDecimals();
			aux.appendChild(xmlDoc.createElement("xDecimals"));
			aux.getLastChild().setTextContent(String.valueOf(xDecimals));
			aux.appendChild(xmlDoc.createElement("yDecimals"));
			aux.getLastChild().setTextContent(String.valueOf(yDecimals));
			aux.appendChild(xmlDoc.createElement("period"));
			aux.getLastChild().setTextContent(String.valueOf(sub.getPeriod()));
			
			for(GVal val:sub.getValues()) {
				aux.appendChild(getValueElement(val,xType,yType,xDecimals,yDecimals));
			}
			
			e.getLastChild().appendChild(aux);
		}
		
		// Annotations go into the axis element after all the subsets.
		for(AnnotationXML a:axis.getAnnotations()) {
			e.getLastChild().appendChild(getAnnotationElement(a));
		}
		
		return (e);
	}
	
	
	/**
	 * Baseline and ticks both use the block's axis color. Tick length is fixed at 3 and the x and
	 * y gaps at 2. Drawing of texts, baseline and ticks is always on.
	 */
	private Element getAxisGraphinfo(int position) {
		Element e=null;
		
		e=xmlDoc.createElement("graphInfo");
		
		String colorHexString=Utils_2.getHexStringFromColor(((JGraphicBlock)block).getAxisColor(),
				true);
		Color color=((JGraphicBlock)block).getAxisBackgroundColor();
		
		e.appendChild(xmlDoc.createElement("texts"));
		e.getLastChild().appendChild(xmlDoc.createElement("draw"));
		e.getLastChild().getLastChild().setTextContent("T");
		e.getLastChild().appendChild(createFontElement(block.getFont(),
				block.getColor()));
		
		e.appendChild(xmlDoc.createElement("position"));
		e.getLastChild().setTextContent(getPositionString(position));
		e.appendChild(xmlDoc.createElement("drawBaseLine"));
		e.getLastChild().setTextContent("T");
		e.appendChild(xmlDoc.createElement("baseLineColor"));
		e.getLastChild().setTextContent(colorHexString);
		e.appendChild(xmlDoc.createElement("drawTicks"));
		e.getLastChild().setTextContent("T");
		e.appendChild(xmlDoc.createElement("ticksColor"));
		e.getLastChild().setTextContent(colorHexString);
		e.appendChild(xmlDoc.createElement("ticksLength"));
		e.getLastChild().setTextContent(String.valueOf(3));
		e.appendChild(xmlDoc.createElement("gapX"));
		e.getLastChild().setTextContent(String.valueOf(2));
		e.appendChild(xmlDoc.createElement("gapY"));
		e.getLastChild().setTextContent(String.valueOf(2));
		
		e.appendChild(createBackgroundElement(BackgroundControl.SOLID, color));
		
		return(e);
	}
	
	
	
	private Element getValueElement(GVal val,int xType,int yType,int xDecimals,int yDecimals) {
		Element e=null;
		String x=null; String y=null;
		
		e=xmlDoc.createElement("value");
		// An x type of 0 treats x as a date: the double is converted to a date and written with
		// pattern ddMMyyyyHHmmssSSS, giving day, month, year, hours, minutes, seconds and
		// milliseconds run together.
		if(xType==0) {
			x= Utils_2.getStringDate(Utils_2.getDoubleToDate(val.getX()),"ddMMyyyyHHmmssSSS");
		}else {
			// For other x types the number is formatted with xDecimals, and any comma is replaced
			// by a dot, so a locale result such as "3,50" is written as "3.50".
			x=Circontrol.formatText(val.getX(),xDecimals).replace(",", ".");
		}
		// Both branches format y the same way, so yType does not change the output.
		if(yType==0) {
			y=Circontrol.formatText(val.getY(),yDecimals).replace(",", ".");
		}else {
			y= Circontrol.formatText(val.getY(),yDecimals).replace(",", ".");
		}
		
		e.appendChild(xmlDoc.createElement("x"));
		e.getLastChild().setTextContent(x);
		e.appendChild(xmlDoc.createElement("y"));
		e.getLastChild().setTextContent(y);
		
		return(e);
	}
	
	private Element getAnnotationElement(AnnotationXML a) {
		Element e=null;
		
		e=xmlDoc.createElement("annotation");
		// For a "HORIZONTAL" type only the y scale and y limit are written. Any other type writes
		// the x limit followed by the x scale.
		String type=getAnnotationTypeString(a.getType());
		
		e.appendChild(xmlDoc.createElement("type"));
		e.getLastChild().setTextContent(type);
		
		if("HORIZONTAL".equals(type)){
			e.appendChild(xmlDoc.createElement("yScale"));
			e.getLastChild().setTextContent(getScaleString(a.getYScale()));
			e.appendChild(xmlDoc.createElement("yLimit"));
			e.getLastChild().setTextContent(String.valueOf(a.getYLimit()));
		}else {
			e.appendChild(xmlDoc.createElement("xLimit"));
			e.getLastChild().setTextContent(String.valueOf(a.getXLimit()));
			e.appendChild(xmlDoc.createElement("xScale"));
			e.getLastChild().setTextContent(getScaleString(a.getXScale()));
		}
		// badZone is always "OVER", whatever the annotation holds.
		e.appendChild(xmlDoc.createElement("badZone"));
		e.getLastChild().setTextContent("OVER");
		
		e.appendChild(xmlDoc.createElement("visible"));
		e.getLastChild().setTextContent(Utils_2.getBooleanToString(a.isVisible()));
		
		Element graphInfo=xmlDoc.createElement("graphInfo");
		graphInfo.appendChild(xmlDoc.createElement("width"));
		graphInfo.getLastChild().setTextContent(String.valueOf(a.getGraphInfo().getWidth()));
		graphInfo.appendChild(xmlDoc.createElement("color"));
		graphInfo.getLastChild().setTextContent(Utils_2.getHexStringFromColor(a.getGraphInfo().getColor(), true));
		graphInfo.appendChild(xmlDoc.createElement("xor"));
		graphInfo.getLastChild().setTextContent(Utils_2.getBooleanToString(a.getGraphInfo().isXor()));
		graphInfo.appendChild(xmlDoc.createElement("style"));
		// The style string is looked up with subset type TYPE_LINE.
		graphInfo.getLastChild().setTextContent(getSubsetStyleString(SubsetXML.GraphInfo.TYPE_LINE, a.getGraphInfo().getStyle()));
		e.appendChild(graphInfo);
		
		return(e);
	}
	
	
	
	/**
	 * Only NaN is rejected here, so an infinite min still reaches formatText. getElementsByTagName
	 * searches all descendants in document order, so with several zones only the first yInfo is
	 * changed. If there is no yInfo at all, nothing happens. If yInfo has no min tag yet, the new
	 * one is appended at the end of yInfo.
	 */
	public void setMinimumValueYInfo(double min) {
		if(xmlDoc==null||Double.isNaN(min))
			return;
		String min_str=Circontrol.formatText(min, 0);
		Element y=null;
		
		if(xmlDoc.getDocumentElement()
				.getElementsByTagName("yInfo").getLength()>0) {
			y=(Element)xmlDoc.getDocumentElement()
					.getElementsByTagName("yInfo").item(0);
			if(y.getElementsByTagName("min").getLength()>0) {
				y.getElementsByTagName("min").item(0).setTextContent(min_str);
			}else {
				y.appendChild(xmlDoc.createElement("min"));
				y.getLastChild().setTextContent(min_str);
			}
		}
	}
	
	/**
	 * Works like setMinimumValueYInfo but on the max tag. It has the same rules: NaN is ignored,
	 * only the first yInfo is changed, and nothing happens when there is no yInfo.
	 */
	public void setMaximumValueYInfo(double max) {
		if(xmlDoc==null||Double.isNaN(max))
			return;
		
		String max_str=Circontrol.formatText(max, 0);
		Element y=null;
		
		if(xmlDoc.getDocumentElement()
				.getElementsByTagName("yInfo").getLength()>0) {
			y=(Element)xmlDoc.getDocumentElement()
					.getElementsByTagName("yInfo").item(0);
			if(y.getElementsByTagName("max").getLength()>0) {
				y.getElementsByTagName("max").item(0).setTextContent(max_str);
			}else {
				y.appendChild(xmlDoc.createElement("max"));
				y.getLastChild().setTextContent(max_str);
			}
		}
	}
}
