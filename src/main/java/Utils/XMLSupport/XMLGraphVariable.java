/*
 * Rewrites a trend-graph XML template held in the inherited xmlDoc to match the settings of a
 * JGraphicVariableBlock. createGraphXml runs the helpers in turn on that one document: it turns
 * off interactive and title flags, adds background colours, recolours axis ticks and base lines,
 * sets the legend flag, and then rebuilds the graphInfo of each subset for which the block has its
 * own settings. Each helper edits xmlDoc in place, and createGraphXml returns that same document.
 */
package Utils.XMLSupport;

import Base.JBlocks.JGraphicVariableBlock;

import Graphs.SubsetXML;

import Utils.Utils_2;

import java.awt.Color;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/***********
 * Graficos de Tendencias.
 */
public class XMLGraphVariable extends XMLGraph {

	public XMLGraphVariable(JGraphicVariableBlock blockVariable, InputStream graphic) {
		super(blockVariable, graphic);
	}
	
	/****
	 * Creando el GraphXML para Variables: fondo, colores de ejes, leyendas y graphInfo de cada subset.
	 */
	public Document createGraphXml() {
		// With no block or no document loaded, nothing is built and null is returned.
		if (block == null || xmlDoc == null)
			return null;
		Element graphInfo = null;
		NodeList subsetList = null;
		Color newBackground = ((JGraphicVariableBlock)block).getAxisBackgroundColor();
		
		changeGraphInfo(xmlDoc.getDocumentElement());
		// "graph" elements get a background child directly, while for xInfo and yInfo it goes into
		// each nested graphInfo. Each call appends a new background element and leaves any
		// existing one in place.
		changeBackground("graph", newBackground, false);
		changeBackground("xInfo", newBackground, true);
		changeBackground("yInfo", newBackground, true);
		changeAxisColors(xmlDoc.getDocumentElement(), ((JGraphicVariableBlock)block).getAxis().getAxisColor());
		changeShowLegend(xmlDoc.getDocumentElement(), ((JGraphicVariableBlock)block).isShowLegend());
		subsetList = xmlDoc.getElementsByTagName("subset");
		for (int i=0 ; i<subsetList.getLength() ; i++) {
			Element subset = (Element)subsetList.item(i);
			String subsetId = null;
			if (subset.getElementsByTagName("id").getLength() > 0) {
				subsetId = subset.getElementsByTagName("id").item(0).getTextContent();
				// The block is looked up by the text of the subset's first id element. A null
				// result leaves the template's graphInfo for that subset unchanged.
				SubsetXML.GraphInfo theSubsetInfo = ((JGraphicVariableBlock)block).getGraphInfo(subsetId);
				// Buscar graphInfo de cada subset.
				if (theSubsetInfo != null && subset.getElementsByTagName("graphInfo").getLength() > 0) {
					graphInfo = (Element)subset.getElementsByTagName("graphInfo").item(0);
					// All children are removed so the rebuilt graphInfo holds exactly modified,
					// type, style, width and color, in that order. The modified value "T" marks
					// the subset as configured by the block.
					while (graphInfo.hasChildNodes())
						graphInfo.removeChild(graphInfo.getFirstChild());
					graphInfo.appendChild(xmlDoc.createElement("modified"));
					graphInfo.getLastChild().setTextContent("T");
					graphInfo.appendChild(xmlDoc.createElement("type"));
					graphInfo.getLastChild().setTextContent(XMLSupport.getSubsetTypeString(theSubsetInfo.getType()));
					graphInfo.appendChild(xmlDoc.createElement("style"));
					graphInfo.getLastChild().setTextContent(XMLSupport.getSubsetStyleString(theSubsetInfo.getType(), theSubsetInfo.getStyle()));
					graphInfo.appendChild(xmlDoc.createElement("width"));
					graphInfo.getLastChild().setTextContent(String.valueOf(theSubsetInfo.getWidth()));
					graphInfo.appendChild(xmlDoc.createElement("color"));
					graphInfo.getLastChild().setTextContent(Utils_2.getHexStringFromColor(theSubsetInfo.getColor(), true));
				}
			}
		}
		return xmlDoc;
	}

	
	/****
	 * Desactiva zoom, pan, tooltip, lupa y titulo del grafico.
	 */
	protected void changeGraphInfo(Element graph) {
		// Each flag is written only when its tag exists, and only on the first match in document
		// order, so a second hasZoom further down keeps its value.
		if (graph == null)
			return;
		if (graph.getElementsByTagName("hasZoom").getLength() > 0)
			graph.getElementsByTagName("hasZoom").item(0).setTextContent("F");
		if (graph.getElementsByTagName("hasPan").getLength() > 0)
			graph.getElementsByTagName("hasPan").item(0).setTextContent("F");
		if (graph.getElementsByTagName("hasTooltip").getLength() > 0)
			graph.getElementsByTagName("hasTooltip").item(0).setTextContent("F");
		if (graph.getElementsByTagName("hasMagnifyingGlass").getLength() > 0)
			graph.getElementsByTagName("hasMagnifyingGlass").item(0).setTextContent("F");
		if (graph.getElementsByTagName("hasTitle").getLength() > 0)
			graph.getElementsByTagName("hasTitle").item(0).setTextContent("F");
	}

	protected void changeBackground(String tag, Color background, boolean changeGraphInfo) {
		if (tag == null || background == null)
			return;
		// getElementsByTagName matches every descendant with that tag, so all "graph" elements, or
		// all xInfo or yInfo elements, receive the colour.
		NodeList diaBackNodes = xmlDoc.getElementsByTagName(tag);
		String hexColor = Utils_2.getHexStringFromColor(background, true);
		for (int i=0 ; i<diaBackNodes.getLength() ; i++) {
			if (changeGraphInfo) {
				NodeList diaBack = ((Element)diaBackNodes.item(i)).getElementsByTagName("graphInfo");
				for (int j=0 ; j<diaBack.getLength() ; j++) {
					Element newEl = (Element)diaBack.item(j);
					newEl.appendChild(xmlDoc.createElement("background"));
					newEl.getLastChild().appendChild(xmlDoc.createElement("color"));
					newEl.getLastChild().getLastChild().setTextContent(hexColor);
				}
			} else {
				Element newEl = (Element)diaBackNodes.item(i);
				newEl.appendChild(xmlDoc.createElement("background"));
				newEl.getLastChild().appendChild(xmlDoc.createElement("color"));
				newEl.getLastChild().getLastChild().setTextContent(hexColor);
			}
		}
	}

	protected void changeAxisColors(Element graph, Color axisColor) {
		if (graph == null || axisColor == null)
			return;
		// Every ticksColor and baseLineColor element under graph gets the same hex string; the
		// axisColor argument only decides whether anything is done.
		String hexColor = Utils_2.getHexStringFromColor(((JGraphicVariableBlock)block).getAxis().getAxisColor(),true);
		NodeList colors = graph.getElementsByTagName("ticksColor");
		for (int i=0 ; i<colors.getLength() ; i++) {
			Element color = (Element)colors.item(i);
			color.setTextContent(hexColor);
		}
		colors = graph.getElementsByTagName("baseLineColor");
		for (int i=0 ; i<colors.getLength() ; i++) {
			Element color = (Element)colors.item(i);
			color.setTextContent(hexColor);
		}
	}

	protected void changeShowLegend(Element graph, boolean value){
		if (graph == null)
			return;
		// Unlike changeGraphInfo, every hasLegends element is set here, not just the first, using
		// Utils_2's string form of the boolean.
		NodeList legends = graph.getElementsByTagName("hasLegends");
		for (int i=0 ; i<legends.getLength() ; i++) {
			Element legend = (Element)legends.item(i);
			legend.setTextContent(Utils_2.getBooleanToString(value));
		}
	}
}
