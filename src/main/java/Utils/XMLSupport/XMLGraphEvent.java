package Utils.XMLSupport;

import Base.Events.EventCBEMAValues;
import Base.Events.EventList;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventCBEMABlock;
import Base.JBlocks.JGraphicEventDurationBlock;
import Base.Language;

import Beans.Events.Event;
import Beans.Graphics.Interval;
import Beans.Graphics.Threshold;

import Graphs.AnnotationXML;
import Graphs.AxisXML;
import Graphs.GVal;
import Graphs.SubsetXML;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLGraphEvent extends XMLGraph {
	protected EventList eventList = null;
	protected String deviceId = null;
	
	/****
	 * Se crea la grafica en formato XML del eventList asociado al block para generar el grafico.
	 * La grafica se genera vacia y se carga con addSubsetToAxis().
	 */
	public XMLGraphEvent(JGraphicEventBlock blockEvent, EventList eventList, String deviceId) {
		// The graph starts with no series; the phase series, threshold lines and interval or CBEMA
		// curves added below all go onto the inherited axis, which is only set on the graph at the
		// end.
		super(blockEvent);
		this.eventList = eventList;
		this.deviceId = deviceId;

		// ejes visibles
		if (blockEvent.isShowPhaseIII())
			addSubsetToAxis(0);            // Cuando debe mostrarse phase III (acumulacion) los otros ejes no se muestran
		else {
			if (blockEvent.isShowPhase1())
				addSubsetToAxis(1);
			if (blockEvent.isShowPhase2())
				addSubsetToAxis(2);
			if (blockEvent.isShowPhase3())
				addSubsetToAxis(3);
		}
		
		// Annotaciones para las lineas de threshold
		if (blockEvent.getThreshold(Threshold.INTERRUPTION).isVisible())
			addThresholdInfo(blockEvent.getThreshold(Threshold.INTERRUPTION));
		// The INTERRUPTION, OVERVOLTAGE and SAG thresholds are added in that order, and each only
		// when visible. Every entry of getThresholds() is then added with no visibility check.
		if (blockEvent.getThreshold(Threshold.OVERVOLTAGE).isVisible())
			addThresholdInfo(blockEvent.getThreshold(Threshold.OVERVOLTAGE));
		if (blockEvent.getThreshold(Threshold.SAG).isVisible())
			addThresholdInfo(blockEvent.getThreshold(Threshold.SAG));
		for (Threshold t: blockEvent.getThresholds())
			addThresholdInfo(t);
		
		// lineas de los intervalos de duracion
		if (blockEvent instanceof JGraphicEventDurationBlock) {
			Vector<Interval> intervalList = ((JGraphicEventDurationBlock)blockEvent).getIntervalSet().getIntervals();
			// Only intervals before the last one get a vertical line, so a list of one or zero
			// intervals draws nothing.
			for (int i=0 ; i<intervalList.size() ; i++)
				if (i < intervalList.size() - 1)  // El ultimo intervalo no se muestra.
					addIntervalInfo(intervalList.get(i));
		// Curvas de referencia en CBEMA
		} else if (blockEvent instanceof JGraphicEventCBEMABlock) {
			int type = ((JGraphicEventCBEMABlock)blockEvent).getType();
			// Configuracion de las curvas CBEMA
			SubsetXML.GraphInfo graphInfo = (new SubsetXML()).new GraphInfo();
			graphInfo.setModified(false);
			graphInfo.setColor(Color.BLACK);
			// Configuracion por defecto de las leyendas
			SubsetXML.Legend legend = (new SubsetXML()).new Legend();
			legend.setText(" ");			
			// max_x de todas las series
			double max_x = Double.MIN_VALUE;
			Vector<Vector<GVal>> cbemaList = EventCBEMAValues.getCurveValues(type);
			for (Iterator<Vector<GVal>> gvalListList=cbemaList.iterator() ; gvalListList.hasNext() ;)
				for (Iterator<GVal> gvalList=gvalListList.next().iterator() ; gvalList.hasNext() ;) {
					GVal gval = gvalList.next();
					max_x = Math.max(max_x, gval.getX());
				}
			// creando cada subset
			int i=0;
			for (Vector<GVal> curve: cbemaList) {
				// Curves get ids CURVE0, CURVE1, ... in list order, and max_x is passed as their
				// period. These ids lack "HEVQ", so createGraphXml adds no legend text to them.
				SubsetXML subset = createSubsetXML(deviceId+".CURVE"+(i++), max_x, graphInfo, legend, curve);
				axis.addSubset(subset);
			}
		} else {
			// Si no hubiera ningun evento, para poder mostrar la grila con valores por defecto
			// se inserta una serie vacia.			
			axis.getYInfo().setTitle(Language.get("IDS_15180"));  // % Vn
			if (eventList.isEmpty()) {
				// A placeholder series with no values and no period keeps the grid drawable with
				// default ranges when the list is empty.
				SubsetXML subset = createSubsetXML(deviceId+".HIST", Double.NaN, (new SubsetXML()).new GraphInfo(), (new SubsetXML()).new Legend(), null);
				axis.addSubset(subset);
			}
		}
		setAxis(axis);
	}
	
	/***
	 * Creando el GraphXML para Events, incorporar datos especificos 
	 */
	public Document createGraphXml() {
		if (block == null || xmlDoc == null)
			return null;
		Element newEl = null;
		NodeList subsetList = null;
		Element subsetEl = null;
		Element yInfoEl = null;
		Element xInfoEl = null;
		// The base document must be built first; everything below edits or appends to it.
		super.createGraphXml();
		
		// Zona de la plantilla segun el tipo de grafico de eventos
		if (block instanceof JGraphicEventCBEMABlock)
			xmlDoc.getDocumentElement().appendChild(getZoneElement(AxisXML.XInfo.LOGARITHMIC, AxisXML.YInfo.DOUBLE));
		else if (block instanceof JGraphicEventDurationBlock)
			xmlDoc.getDocumentElement().appendChild(getZoneElement(AxisXML.XInfo.INTERVALS, AxisXML.YInfo.DOUBLE));
		else if (block instanceof JGraphicEventBlock)
			xmlDoc.getDocumentElement().appendChild(getZoneElement(AxisXML.XInfo.DATE, AxisXML.YInfo.DOUBLE));
		
		// xInfo debe indicar el tipo de evento: Magnitude o Duration
		if (xmlDoc.getElementsByTagName("xInfo").getLength() > 0) {
			xInfoEl = xmlDoc.createElement("title");
			XMLElementText xmlElementText = new XMLElementText();
			if (block instanceof JGraphicEventCBEMABlock || block instanceof JGraphicEventDurationBlock)
				xmlElementText.addId("IDS_32726");  // Duration
			else
				xmlElementText.addId("IDS_10103");  // Magnitude
			xInfoEl.appendChild(xmlElementText.getXmlContent(xmlDoc));
			(xmlDoc.getElementsByTagName("xInfo").item(0)).appendChild(xInfoEl);
		}
		
		// yInfo debe indicar que es % del Vn
		if (xmlDoc.getElementsByTagName("yInfo").getLength() > 0) {
			XMLElementText xmlElementText = new XMLElementText();
			xmlElementText.addText("% Vn");
			yInfoEl = xmlDoc.createElement("title");
			yInfoEl.appendChild(xmlElementText.getXmlContent(xmlDoc));
			(xmlDoc.getElementsByTagName("yInfo").item(0)).appendChild(yInfoEl);
		}
		
		// La leyenda de cada serie se compone de: Magnitud - Magnitud/Duracion y la fase
		String id = null;
		subsetList = xmlDoc.getElementsByTagName("subset");
		// The cast requires block to be a JGraphicEventBlock. If the legend is hidden, subset
		// legends keep whatever the base document gave them.
		if (subsetList.getLength() > 0 && ((JGraphicEventBlock)block).isShowLegend()) {
			for (int i=0 ; i<subsetList.getLength() ; i++) {
				newEl = null;
				id = null;
				String label = null;
				subsetEl = (Element)subsetList.item(i);
				if (subsetEl.getElementsByTagName("id").getLength() > 0)
					id = subsetEl.getElementsByTagName("id").item(0).getTextContent();
				if (id != null) { 
					// Ids are matched by substring. Without the accumulated view only HEVQ1..3 get
					// a phase label; with it, any id containing "HEVQ" gets the accumulated label.
					// Ids without "HEVQ" are skipped.
					if (id.indexOf("HEVQ1") >= 0 && !isShowPhaseIII())  // Phase I
						label = "IDS_00153"; //"Phase I";
					else if (id.indexOf("HEVQ2") >= 0 && !isShowPhaseIII())  // Phase II
						label = "IDS_00154"; //"Phase II";
					else if (id.indexOf("HEVQ3") >= 0 && !isShowPhaseIII())  // Phase III
						label = "IDS_00155"; //"Phase III";
					else if (id.indexOf("HEVQ") >= 0 && isShowPhaseIII())    // Phase III-Accumuladed
						label = "IDS_00156"; //"Phase III-Accumulated";
					else
						continue;
				} else
					continue;
				if (subsetEl.getElementsByTagName("legend").getLength() > 0) {
					// Only the first legend element of the subset receives the text, which is
					// appended to what it already holds.
					newEl = (Element)subsetEl.getElementsByTagName("legend").item(0);
					// reconstruir el texto de la leyenda
					XMLElementText xmlElementText = new XMLElementText();
					xmlElementText.addId("IDS_32680");
					xmlElementText.addText(" - ");        // guion
					if (block instanceof JGraphicEventCBEMABlock || block instanceof JGraphicEventDurationBlock)
						xmlElementText.addId("IDS_32726");  // Duration
					else
						xmlElementText.addId("IDS_32209");
					xmlElementText.addText(" ");          // espacio
					xmlElementText.addId(label);
					newEl.appendChild(xmlElementText.getXmlContent(xmlDoc));
				}
			}
		}
		return xmlDoc;
	}
	
	private Vector<Event> getEventList(int phase) {
		Vector<Event> eventListTemp = new Vector<Event>();
		Vector<Event> eventList = this.eventList.getEventsOnPhase(phase);
		if (block instanceof JGraphicEventCBEMABlock) {
			boolean showOK    = ((JGraphicEventCBEMABlock)block).isShowCorrectEvents();         // mostrar eventos dentro de los limites
			boolean showNOTOK = ((JGraphicEventCBEMABlock)block).isShowIncorrectEvents();       // mostrar eventos fuera de los limites
			// Filtering applies only when exactly one of the two flags is set. With both or
			// neither, every event of the phase is shown.
			if ((showOK!=showNOTOK) && (showOK||showNOTOK)) {
				EventCBEMAValues eventCBEMA = new EventCBEMAValues(eventList, ((JGraphicEventCBEMABlock)block).getType(),
						   ((JGraphicEventCBEMABlock)block).isShowPhaseIII(), showOK, showNOTOK);
	            eventListTemp = (showOK)? eventCBEMA.getEventsOKList() :  eventCBEMA.getEventsNOKList();
	        } else
				eventListTemp = eventList;
		} else
    	    eventListTemp = eventList;
		return eventListTemp;
	}
	
	/***
	 * Actualizar xmlDoc con los subset a partir de eventList.
	 */
	private void addSubsetToAxis(int phase) {
    	SubsetXML.GraphInfo graphInfo = null;
    	SubsetXML.Legend legend = null;
    	Vector<Event> eventListTemp = null;
    	int phaseIndex = 0;  // indice de fase en eventList (0 para phase III acumulada)
    	double maxDuracion = Double.NaN;
    	double minDuracion = Double.NaN;
    	double maxValor = Double.NaN;
    	double minValor = Double.NaN;
    	double minX;
    	String subsetID = null;
    	
		switch (phase) {
			case 0: {
				subsetID = ".HEVQ";
				break;
			}	
			case 1: {
				// Phases 1..3 read eventList at index phase-1; phase 0 reads index 0.
				phaseIndex = phase - 1;
				subsetID = ".HEVQ1";
				break;
			}	
			case 2: {
				phaseIndex = phase - 1;
				subsetID = ".HEVQ2";
				break;
			}
			case 3: {
				phaseIndex = phase - 1;
				subsetID = ".HEVQ3";
				break;
			}
			default: {
				// Any other phase adds nothing to the axis.
				return;
		    }
		}
		eventListTemp = getEventList(phaseIndex);

		if ((block instanceof JGraphicEventDurationBlock) || (block instanceof JGraphicEventCBEMABlock)) {
		    maxDuracion = eventList.getMaxDuracion(phaseIndex);
		    // Ranges are widened by 15% before being applied: a max of 200 becomes 230 and a min
		    // of 40 becomes 34. A negative min is clamped to 0 below.
		    maxDuracion = maxDuracion + maxDuracion * 0.15;
		    minDuracion = eventList.getMinDuracion(phaseIndex);
		    minDuracion = minDuracion - minDuracion * 0.15;
		    maxValor    = eventList.getMaxValor(phaseIndex);
		    maxValor    = maxValor + maxValor * 0.15;
		    minValor    = eventList.getMinValor(phaseIndex);
		    minValor    = minValor - minValor * 0.15;
		    
		    double maxX = axis.getXInfo().getMax();
		    // NaN means the axis range is still unset. Otherwise the range only grows, so each
		    // phase added can widen but never shrink it.
		    if (Double.isNaN(maxX) || Math.max(maxX, maxDuracion) > maxX)
		    	axis.getXInfo().setMax(maxDuracion);
		 
		    minX = axis.getXInfo().getMin();
		    if (Double.isNaN(minX) || Math.min(minX, minDuracion) < minX) {
		    	if (minDuracion < 0)
		    		axis.getXInfo().setMin(0);
		    	else
		    		axis.getXInfo().setMin(minDuracion);
		    }

		    double maxY = axis.getYInfo().getMax();
		    if (Double.isNaN(maxY) || Math.max(maxY, maxValor) > maxY)
		    	axis.getYInfo().setMax(maxValor);
		    double minY = axis.getYInfo().getMin();
		    if (Double.isNaN(minY) || Math.min(minY, minValor) < minY) {
		    	if (minValor < 0)
		    		axis.getYInfo().setMin(0);
		    	else
		    		axis.getYInfo().setMin(minValor);
		    }
		}
		graphInfo = (new SubsetXML()).new GraphInfo();
		graphInfo.setModified(false);   // Indica que no es modificado posteriormente o si esta seleccionado o no.
	    graphInfo.setType(SubsetXML.GraphInfo.TYPE_POINT);
		// getPhase takes the phase number, not phaseIndex, so phase 0 uses the accumulated series'
		// point type and colour.
		graphInfo.setStyle(((JGraphicEventBlock)block).getPhase(phase).getPointType());
		graphInfo.setColor(((JGraphicEventBlock)block).getPhase(phase).getColor());
		
		// Configuracion de la leyenda de la serie del grafico.
		legend = (new SubsetXML()).new Legend();
		legend.setType("STD");
		legend.setFont(block.getFont());
		legend.setColor(block.getColor());
		
		Vector<GVal> values = new Vector<GVal>();
		for (Event event: eventListTemp)
			if (block instanceof JGraphicEventDurationBlock || block instanceof JGraphicEventCBEMABlock)
				values.add(new GVal(event.getDuration(), event.getValue()));
			else
				values.add(new GVal(event.getDoubleDateTime(), event.getValue()));
		
		// identificador asignado para añadir leyenda a cada serie.
		SubsetXML subset = createSubsetXML(deviceId+subsetID, Double.NaN, graphInfo, legend, values);
		axis.addSubset(subset);
	}

	/***
	 * Creando el subset original de la plantilla para poder cambiarle el tipo de grafico (puntos, linea)
	 * y el numero de valores, el identificador.
	 */
	private SubsetXML createSubsetXML(String subsetID, double period, SubsetXML.GraphInfo graphInfo, SubsetXML.Legend legend, Vector<GVal> values) {
		SubsetXML subsetCspd = new SubsetXML();
		subsetCspd.setId(subsetID);
		if (graphInfo != null)
			subsetCspd.setGraphInfo(graphInfo);
		if (legend != null)
			subsetCspd.addLegend(legend);
		subsetCspd.setXDecimals(0);
		subsetCspd.setYDecimals(2);
		// A NaN period leaves the subset's period unset, and null values leave it with no points.
		if (!Double.isNaN(period))
			subsetCspd.setPeriod(period);
		if (values != null)
			for (Iterator<GVal> val=values.iterator() ; val.hasNext() ;)
				subsetCspd.addValue(val.next().clone());  // se agrega una copia de cada valor
		return subsetCspd;
	}
	
	/****
	 * Metodos para crear las marcas en el grafico: intervalos y lineas de threshold
	 */
	private void addThresholdInfo(Threshold threshold) {
		// A horizontal line at the threshold percentage on the absolute Y scale, drawn with subset
		// type TYPE_LINE and the threshold's own line type.
		AnnotationXML annotation = createAnnotation("HORIZONTAL", "ABSOLUTE", threshold.getPercentage(), threshold.getColor(), XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_LINE, threshold.getLineType()), "");
		axis.addAnnotation(annotation);
	}

	private void addIntervalInfo(Interval interval) {
		// The line marks the end of the interval, in milliseconds.
		double maxX = interval.getToInMillis();
		AnnotationXML annotation = createAnnotation("VERTICAL", "ABSOLUTE", maxX, Color.BLACK, XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_LINE, 2), "");
		axis.addAnnotation(annotation);
	}
	
	/***
	 * Creacion de annotations
	 */
	private AnnotationXML createAnnotation(String type, String scale, double limit, Color color, String style, String text) {
		// Any type other than HORIZONTAL or VERTICAL yields null. Both callers here always pass
		// one of the two.
		if (!"HORIZONTAL".equals(type) && !"VERTICAL".equals(type))
			return null;
		AnnotationXML annotationXML = new AnnotationXML();
		annotationXML.setType(type);
		annotationXML.setIsLimit(false);
		annotationXML.setGraphInfo((new AnnotationXML()).new GraphInfo());
		annotationXML.getGraphInfo().setStyle(style);
		if (color != null)
			annotationXML.getGraphInfo().setColor(color);
		if ("HORIZONTAL".equals(type)) {
			annotationXML.setYScale(scale);
			annotationXML.setYLimit(limit);
		} else if ("VERTICAL".equals(type)) {
			annotationXML.setXScale(scale);
			annotationXML.setXLimit(limit);
		}
		// An empty string still adds an annotation text element; only null skips it.
		if (text != null) {
			AnnotationXML.AText aText = (new AnnotationXML()).new AText();
			aText.setText(text);
			annotationXML.addAnnotationText(aText);
		}
		return annotationXML;
	}
}
