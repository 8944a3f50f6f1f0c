package Beans;

import Base.Events.EventList;

import Beans.Events.Event;
import Beans.Graphics.Interval;

import Utils.Utils_2;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EventFilter {
	private double maxThreshold = 0.0; // Umbrales máximo y mínimo  
	private double minThreshold = 0.0;
	private boolean applyMaxThreshold; 
	private boolean applyMinThreshold;
	private boolean applyMaxDuration; //Límites de captura máximo y mínimo
	private boolean applyMinDuration;
	private boolean phase1 = true; //Fases
	private boolean phase2 = true;
	private boolean phase3 = true;
	private boolean phaseIII = false; // Uso de las tres fases	
	private boolean addPhases = false;
	private boolean compact; // Indica si los eventos han sido compactados
	private int histeresis;
	private Interval durations;
	
	public EventFilter(){
		applyMaxThreshold = false; 
		applyMinThreshold = false;
		applyMaxDuration = false; 
		applyMinDuration = false;
		compact = false;
		histeresis = 0; 
		durations = new Interval();
	}
	
	/**
	 * Devuelve el umbral máximo
	 * 
	 * @return el atributo maxThreshold
	 */
	public double getMaxThreshold() {
		return maxThreshold;
	}

	/**
	 * Establece el umbral máximo
	 * 
	 * @param maxThreshold new maxThreshold
	 */
	public void setMaxThreshold(double maxThreshold) {
		this.maxThreshold = maxThreshold;
	}

	/**
	 * Devuelve el umbral mínimo
	 * 
	 * @return el atributo minThreshold
	 */
	public double getMinThreshold() {
		return minThreshold;
	}

	/**
	 * Establece el umbral mínimo
	 * 
	 * @param minThreshold new minThreshold
	 */
	public void setMinThreshold(double minThreshold) {
		this.minThreshold = minThreshold;
	}

	/**
	 * Devuelve si se va a usar la fase 1 o no
	 * 
	 * @return el atributo Phase1
	 */
	public boolean isPhase1() {
		return phase1;
	}

	/**
	 * Establece si se va a usar la fase 1 o no
	 * 
	 * @param phase1 the new phase1 value
	 */
	public void setPhase1(boolean phase1) {
		this.phase1 = phase1;
	}

	/**
	 * Devuelve si se va a usar la fase 2 o no
	 * 
	 * @return el atributo Phase2
	 */
	public boolean isPhase2() {
		return phase2;
	}

	/**
	 * Establece si se va a usar la fase 2 o no
	 * 
	 * @param phase2 the new phase2 value
	 */
	public void setPhase2(boolean phase2) {
		this.phase2 = phase2;
	}

	/**
	 * Devuelve si se va a usar la fase 3 o no
	 * 
	 * @return el atributo Phase3
	 */
	public boolean isPhase3() {
		return phase3;
	}

	/**
	 * Establece si se va a usar la fase 3 o no
	 * 
	 * @param phase3 the new phase3 value
	 */
	public void setPhase3(boolean phase3) {
		this.phase3 = phase3;
	}

	/**
	 * Devuelve si se va a usar la suma trifásica o no
	 * 
	 * @return el atributo PhaseIII
	 */
	public boolean isPhaseIII() {
		return phaseIII;
	}

	/**
	 * Establece si se va a usar la suma trifásica o no
	 * 
	 * @param phaseIII nuevo valor phaseIII
	 */
	public void setPhaseIII(boolean phaseIII) {
		this.phaseIII = phaseIII;
	}

	/**
	 * Devuelve el atributo addPhases
	 * 
	 * @return the value of the attribute addPhases
	 */
	public boolean isAddPhases() {
		return addPhases;
	}

	/**
	 * Establece el atributo addPhases
	 * 
	 * @param addPhases the new addPhases value
	 */
	public void setAddPhases(boolean addPhases) {
		this.addPhases = addPhases;
	}

	/**
	 * Devuelve si se va a aplicar umbral máximo o no
	 * 
	 * @return el atributo applyMaxThreshold
	 */
	public boolean isApplyMaxThreshold() {
		return applyMaxThreshold;
	}

	/**
	 * Establece si se va a aplicar umbral máximo o no
	 * 
	 * @param applyMaxThreshold nuevo applyMaxThreshold
	 */
	public void setApplyMaxThreshold(boolean applyMaxThreshold) {
		this.applyMaxThreshold = applyMaxThreshold;
	}

	/**
	 * Devuelve si se va a aplicar umbral mínimo o no
	 * 
	 * @return el atributo applyMinThreshold
	 */
	public boolean isApplyMinThreshold() {
		return applyMinThreshold;
	}

	/**
	 * Establece si se va a aplicar umbral mínimo o no
	 * 
	 * @param applyMinThreshold new applyMinThreshold
	 */
	public void setApplyMinThreshold(boolean applyMinThreshold) {
		this.applyMinThreshold = applyMinThreshold;
	}

	/**
	 * Devuelve si se va a aplicar duración máxima o no
	 * 
	 * @return el atributo applyMaxDuration
	 */
	public boolean isApplyMaxDuration() {
		return applyMaxDuration;
	}

	/**
	 * Establece si se va a aplicar duración máxima o no
	 * 
	 * @param applyMaxDuration new applyMaxDuration
	 */
	public void setApplyMaxDuration(boolean applyMaxDuration) {
		this.applyMaxDuration = applyMaxDuration;
	}

	/**
	 * Devuelve si se va a aplicar duración mínima o no
	 * 
	 * @return el atributo applyMinDuration
	 */
	public boolean isApplyMinDuration() {
		return applyMinDuration;
	}

	/**
	 * Establece si se va a aplicar duración mínima o no
	 * 
	 * @param applyMinDuration new applyMinDuration
	 */
	public void setApplyMinDuration(boolean applyMinDuration) {
		this.applyMinDuration = applyMinDuration;
	}

	/**
	 * Devuelve si se han compactado los datos
	 * 
	 * @return el atributo compact
	 */
	public boolean isCompact() {
		return compact;
	}

	/**
	 * Establece si se han compactado los datos
	 *            
	 * @param compact new compact
	 */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	/**
	 * Devuelve la histéresis 
	 * 
	 * @return el atributo histeresis
	 */
	public int getHisteresis() {
		return histeresis;
	}

	/**
	 * Establece la histéresis
	 *            
	 * @param hist new histeresis
	 */
	public void setHisteresis(int hist) {
		this.histeresis = hist;
	}

	/**
	 * Devuelve los intervalos asociados a este filtro
	 * 
	 * @return el atributo durations
	 */
	public Interval getDurations() {
		return durations;
	}

	/**
	 * Establece los intervalos asociados a este filtro
	 *            
	 * @param durations new durations 
	 */
	public void setDurations(Interval durations) {
		this.durations = durations;
	}
	
	/**
	 * Realiza una copia de este filtro
	 * @return La copia de este filtro
	 */
	public EventFilter clone(){
		EventFilter fc = new EventFilter();
		fc.setAddPhases(addPhases);
		fc.setApplyMaxDuration(applyMaxDuration);
		fc.setApplyMaxThreshold(applyMaxThreshold);
		fc.setApplyMinDuration(applyMinDuration);
		fc.setApplyMinDuration(applyMinDuration);
		fc.setApplyMinThreshold(applyMinThreshold);
		fc.setDurations(durations.clone());
		fc.setMaxThreshold(maxThreshold);
		fc.setMinThreshold(minThreshold);
		fc.setPhase1(phase1);
		fc.setPhase2(phase2);
		fc.setPhase3(phase3);
		fc.setPhaseIII(phaseIII);
		fc.setCompact(compact);
		fc.setHisteresis(histeresis);
		return fc;
	}

	/**
	 * Totaliza esta lista de eventos aplicando el filtro
	 * @param eventList
	 * @return El número de eventos en esta lista que cumplen con todos los requisitos del filtro
	 */
	@SuppressWarnings("unchecked")
	public int totalize(Vector<Event> eventList){
		if(eventList == null || eventList.isEmpty())
			return 0;
		int totalEvents = 0;
		//Compactar eventos
		EventList el = new EventList();
		el.setListaNormal(eventList);
		Vector<Event> data = null;
		if(this.compact){
			el.setHisteresis(histeresis);
			el.compact();
			data = el.getListaCompactada();
		}
		
		
		//Trifásico
		if (this.phaseIII){
			el.modTrifasicaActiva(el.setTrifasica());
		}
		
		//*** Ahora voy recorriendo eventos en la lista y filtrando
		if(phaseIII)
		{
			if(this.compact)
				data = el.getListaCompactada();
			else
				data = el.getListaTrifasica();
		}
		else
			if(this.compact)
				data = el.getListaCompactada();
			else
				data = el.getListaNormal();
		for (Event ev : data){
			if (!phaseIII){
				if (!phase1 && ev.getPhase()==1)
					continue;
				if (!phase2 && ev.getPhase()==2)
					continue;
				if (!phase3 && ev.getPhase() == 3)
					continue;			
			}
			if (applyMinThreshold && ev.getValue() < this.minThreshold)
				continue;
			if (applyMaxThreshold && ev.getValue() > this.maxThreshold)
				continue;
			if ((applyMinDuration && (ev.getDuration() < this.durations.getFromInMillis())))
				continue;												
			if ((applyMaxDuration && (ev.getDuration() > this.durations.getToInMillis())))
				continue;
			totalEvents++;
		}
		//depuración
		el.delete();
		data = null;
		el = null;
		return totalEvents;
	}
	
	/**
	 * Añade el filtro actual como nodo hijo al nodo especificado como segundo argumento del método
	 * @param document
	 * @param eventFilterNode
	 */
	public void appendXMLEventFilter(Document document, Element eventFilterNode){
		if(document == null || eventFilterNode == null)
			return;
		
		eventFilterNode.appendChild(document.createElement("filterMaxThreshold"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(isApplyMaxThreshold()));
		
		eventFilterNode.appendChild(document.createElement("filterMinThreshold"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(isApplyMinThreshold()));
		
		eventFilterNode.appendChild(document.createElement("maxThreshold"));
		eventFilterNode.getLastChild().setTextContent(String.valueOf(getMaxThreshold()));
		
		eventFilterNode.appendChild(document.createElement("minThreshold"));
		eventFilterNode.getLastChild().setTextContent(String.valueOf(getMinThreshold()));
		
		eventFilterNode.appendChild(document.createElement("filterMaxDuration"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(isApplyMaxDuration()));
		
		eventFilterNode.appendChild(document.createElement("filterMinDuration"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(isApplyMinDuration()));
		
		eventFilterNode.appendChild(document.createElement("maxDuration"));
		eventFilterNode.getLastChild().setTextContent(String.valueOf(getDurations().getTo()));
		
		eventFilterNode.appendChild(document.createElement("maxDurationUnits"));
		eventFilterNode.getLastChild().setTextContent(String.valueOf(getDurations().getToUnits()));
		
		eventFilterNode.appendChild(document.createElement("minDuration"));
		eventFilterNode.getLastChild().setTextContent(String.valueOf(getDurations().getFrom()));
		
		eventFilterNode.appendChild(document.createElement("minDurationUnits"));
		eventFilterNode.getLastChild().setTextContent(String.valueOf(getDurations().getFromUnits()));
		
		eventFilterNode.appendChild(document.createElement("compact"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(compact));
		
		eventFilterNode.appendChild(document.createElement("hysteresis"));
		eventFilterNode.getLastChild().setTextContent(String.valueOf(histeresis));
		
		eventFilterNode.appendChild(document.createElement("phase1"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(isPhase1()));
		
		eventFilterNode.appendChild(document.createElement("phase2"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(isPhase2()));
		
		eventFilterNode.appendChild(document.createElement("phase3"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(isPhase3()));
		
		eventFilterNode.appendChild(document.createElement("phaseIII"));
		eventFilterNode.getLastChild().setTextContent(Utils_2.getBooleanToString(isPhaseIII()));
	}

}
