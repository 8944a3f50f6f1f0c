/*
 * Models one filter of a norm: a name, flags, a type code from the constants below and a map of
 * Variable objects keyed by each variable's id. The copy constructor, clone and addVariable store
 * clones of variables rather than the caller's objects. The exception is setVariables(HashMap),
 * which adopts the given map directly. Equality and hashing use only the id, so a copy with the
 * same id equals its source. getVariables hands out a sorted snapshot, and getXmlContent builds a
 * "filtro" element with one child per variable, taken from Variable.getXmlContent.
 */
package Beans;

import Base.Language;

import Utils.Utils_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Filter{
	/**
	 * Identity of the filter; the constructors put a generated UUID here when given null, and
	 * equals and hashCode rely on it alone.
	 */
	private String id;															// Id del filtro.	
	private String name;												// nombre del filtro.
	private boolean enabled;													// true: filtro habilitado; false: filtro deshabilitado
	private boolean modificable;												// true: filtro modificable; false: filtro no modificable
	/**
	 * Holds one of the type constants; the no-argument and six-argument constructors leave it at
	 * the int default 0, which is VOLTAGE_QUALITY.
	 */
	private int type;															// tipo de filtro
	private String idConfiguration;
	/**
	 * Keys are Variable.getId() values, so one filter holds at most one variable per id.
	 */
	private HashMap<String, Variable> variablesList;							// lista de variables para este filtro
	
	
	// Tipo de filtros
	public static final int VOLTAGE_QUALITY = 0;							// filtro 50160 calidad voltage
	public static final int FLICKER_PLT_QUALITY = 1;
	public static final int FLICKER_PST_QUALITY = 2;
	public static final int ARMONIC_QUALITY = 3;
	public static final int IMBALANCE_QUALITY = 4;
	public static final int FREQUENCY_QUALITY = 5;
	public static final int FREE_FILTER = 6;
	public static final int ASYMMETRY_QUALITY = 7;
	
	public static final String IMBALANCE_QUALITY_UUID ="141db2a6-b630-40ec-b75d-0ee1b5e8d77f";	// UUID que identifica al filtro desequilibrio
	public static final String ASYMMETRY_QUALITY_UUID ="141db2a6-b630-40ec-b75d-0ee1b5e8d78f";	// UUID que identifica al filtro desigualdad
	public static final int MAX_VAR_SELECTION = 12;
	
	public Filter(){
		// Produces a filter with a fresh UUID, null name, both flags false, empty idConfiguration
		// and an empty map.
		this(null,null,false,false,"",new HashMap<String, Variable>());
	}
	
	public Filter(String id, String name, boolean enabled, boolean modificable , String idConfiguration, HashMap<String, Variable> variablesList){
		this.id                 = (id == null)?Utils_2.generateUUID():id;
		this.name               = name;
		this.enabled            = enabled;
		this.modificable        = modificable;
		this.idConfiguration    = idConfiguration;
		// A non-null map is kept as given, not copied, so the caller and the filter share it.
		this.variablesList 		= (variablesList == null)? new HashMap<String, Variable>():variablesList;
	}

	/**
	 * A null source gives a default filter with a new UUID; otherwise the id is kept, so the copy
	 * equals the source.
	 */
	public Filter(Filter f){
		if(f==null){
			this.id                 = Utils_2.generateUUID();
			this.name               = null;
			this.enabled            = false;
			this.modificable        = false;
			this.idConfiguration    = "";
			this.type               = VOLTAGE_QUALITY;
			this.variablesList 		= new HashMap<String, Variable>();
		}
		else{
			this.id                 = f.getId();
			this.name               = f.getName();
			this.enabled            = f.isEnabled();
			this.modificable        = f.isModificable();
			this.type               = f.getType();
			this.idConfiguration    = f.getIdConfiguration();
			this.variablesList 		= new HashMap<String, Variable>();

			if(f.getVariables() != null){
				// Goes through the Vector overload, which clones each variable through
				// addVariable, so the copy shares no Variable objects with f.
				this.setVariables(f.getVariables());
			}
		}
	}
	
	/**
	 * Builds a deep copy with the same id; entries whose value is null are dropped rather than
	 * copied.
	 */
	public Filter clone(){
		Filter temp = new Filter();
		
		temp.setId(this.id);
		temp.setName(this.name);
		temp.setEnabled(this.enabled);
		temp.setModificable(this.modificable);
		temp.setType(this.type);
		temp.setIdConfiguration(this.idConfiguration);
		
		Variable v;
		HashMap<String, Variable> lv = new HashMap<String, Variable>();
		for(String key:this.variablesList.keySet()){
			v = this.variablesList.get(key);
			if(v != null){
				lv.put(key, v.clone());	
			}
		}
		// The HashMap overload adopts lv as is, which is safe here because lv is a new map built
		// only for this copy.
		temp.setVariables(lv);
		
		return temp;
	}
	
	/**
	 * Two filters are equal when their ids match; a filter whose id is null equals no filter, and
	 * non-Filter arguments fall back to Object.equals.
	 */
	public boolean equals(Object o){
		if(o instanceof Filter){
			return (this.id != null)?this.id.equals(((Filter) o).getId()):false;
		}
		
		return super.equals(o);
	}

	/**
	 * Matches equals by hashing only the id, with 0 when the id is null.
	 */
	public int hashCode(){
		return (this.id != null)?this.id.hashCode():0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isModificable() {
		return modificable;
	}

	public void setModificable(boolean modificable) {
		this.modificable = modificable;
	}
	
	public int getVariablesCount(){
		return this.variablesList.size();
	}

	/**
	 * Returns a new Vector sorted by Variable's natural ordering; reordering it leaves the map
	 * untouched, but its elements are the stored objects, not copies.
	 */
	public Vector<Variable>getVariables() {		
		Vector<Variable> variables = new Vector<Variable>(this.variablesList.values());
		Collections.sort(variables);
		return variables;
	}
	
	/**
	 * Unlike getVariables, returns clones in HashMap iteration order, without sorting.
	 */
	public Variable[] getVariablesToArray(){		
		Variable[] variables = new Variable[this.variablesList.size()];
		int n=0;
		
		for (Variable variable : this.variablesList.values()){
			variables[n++] = variable.clone();
		}
		
		return variables;
	}

	public boolean hasVariables(){
		return !this.variablesList.isEmpty();
	}
	 
	public Variable getVariable(String idVariable){
		return this.variablesList.get(idVariable);
	}
	
	public void addVariable(Variable variable) {
		// Stores a clone, so later changes to the argument do not reach the filter; a variable
		// with the same id replaces the old one.
		this.variablesList.put(variable.getId(), variable.clone());
	}	
	
	public void setVariables(Vector<Variable> variables) {
		// Clearing first makes the map hold exactly the given variables; if two share an id, the
		// later one wins.
		this.variablesList.clear();
		for (Variable variable : variables){
			this.addVariable(variable);
		}
	}
	
	public void setVariables(HashMap<String, Variable> variables) {
		// Replaces the whole map with the caller's object without cloning, unlike the Vector
		// overload.
		this.variablesList = variables;
	}
	
	public void removeVariable(String idVariable) {
		this.variablesList.remove(idVariable);
	}
	
	public void removeAllVariables(){		
		this.variablesList.clear();
	}
	
	/***
	 * Metodo que devuelve un vector de id de parametros que aparecen en el filtro
	 * @return: int[]
	 */
	public int[] getVariablesParametersIdCollection(){
		// Parameters
		Vector<Parameter> parameters= null;
		// Collects each parameter type once, in first-seen order over the HashMap values; e.g.
		// variables with types {1,3} and {3,4} visited in that order give [1,3,4].
		Vector<Integer> v = new Vector<Integer>();
		for (Variable var : this.variablesList.values()){
			parameters = var.getParameters();
			for (Parameter p : parameters){
				if(!v.contains(p.getType())){
					v.add(p.getType());
				}
			}
		}
		
		// Unboxes the collected Integers into a plain int array of the same length.
		int[] parametersId = new int[v.size()];
		for(int n=0; n<v.size(); n++){
			parametersId[n]=v.get(n);
		}

		return parametersId;
	}
	
 
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIdConfiguration(String idConfiguration) {
		this.idConfiguration = idConfiguration;
	}
	
	public String getIdConfiguration() {
		return idConfiguration;
	}
 
	/***
	 * Método interno para obtener la descripcion del filtro.
	 * @return
	 */
	public String getTypeTxt() {
		String ret = "";
		// FREE_FILTER and any unknown type code return the filter's own name; each quality type
		// returns localized text looked up with its fixed key.
		switch(this.type){
			case Filter.FREE_FILTER:
			default:
				ret = this.getName();
				break;
			case Filter.ARMONIC_QUALITY:
				ret = Language.get("IDS_15064");
				break;
			case Filter.FLICKER_PLT_QUALITY:
				ret = Language.get("IDS_15045");
				break;
			case Filter.FLICKER_PST_QUALITY:
				ret = Language.get("IDS_15053");
				break;
			case Filter.FREQUENCY_QUALITY:
				ret = Language.get("IDS_15061");
				break;
			case Filter.IMBALANCE_QUALITY:
				ret = Language.get("IDS_15057");
				break;
			case Filter.VOLTAGE_QUALITY:
				ret = Language.get("IDS_15044");
				break;	
			case Filter.ASYMMETRY_QUALITY:
				ret = Language.get("IDS_38580");
				break;
				
		}
		

		return ret;
	}
	
	/**
	 * Metodo que devuelve el Objecto XmiElement con la información del objeto Filter.
	 * @param doc: Document
	 * @return Element
	 */
	public Element getXmlContent(Document doc) {
		// With no document to create nodes from, the method returns null instead of an element.
		if(doc == null){return null;}
		
		Element root = null;
		Element elem = null;
		
		// Root
		root = doc.createElement("filtro");
		
		// filterId
		elem = doc.createElement("id");						// Creamos child element.
		elem.setTextContent(this.getId());												// Fijamos filterId
		root.appendChild(elem);															// Anyadimos el child element.
		
		// name
		elem = doc.createElement("nombre");					// Creamos child element.
		elem.setTextContent(this.getName());											// Fijamos name
		root.appendChild(elem);															// Anyadimos el child element.
		
		// modificable
		elem = doc.createElement("modificable");				// Creamos child element.
		// Booleans are written as "T" or "F", the same encoding Norm uses.
		elem.setTextContent((this.isModificable())?"T":"F");							// Fijamos modificable
		root.appendChild(elem);															// Anyadimos el child element.
		
		// type
		elem = doc.createElement("tipo");					// Creamos child element.
		elem.setTextContent(String.valueOf(this.getType()));							// Fijamos type
		root.appendChild(elem);															// Anyadimos el child element.

		// idConfiguration
		elem = doc.createElement("idConfiguration");		// Creamos child element.
		// String.valueOf turns a null idConfiguration into the text "null".
		elem.setTextContent(String.valueOf(this.getIdConfiguration()));					// Fijamos idConfiguration
		root.appendChild(elem);															// Anyadimos el child element.

		// variables
		if(!this.getVariables().isEmpty()){
			Element elemVariables=null;
			elemVariables = doc.createElement("variables");			// Creamos child element.
			
			Element variable=null;
			for(Variable v:this.getVariables()){										// Recorremos las variables.
				variable = v.getXmlContent(doc);										// Obtener XmlStructure de la variable.
				if(variable != null){
					elemVariables.appendChild(variable);								// Anyadimos el child element.
				}
			}
			
			root.appendChild(elemVariables);											// Anyadimos el child elements.
		}
				
		return root;																	// Resultado.
	}
	
	public String toString(){
		String s="";
		s+= "[" + "id" + "=" + this.id + "],";
		s+= "[" + "name" + "=" + this.name + "],";
		s+= "[" + "enabled" + "=" + this.enabled + "],";
		s+= "[" + "modificable" + "=" + this.modificable + "],";
		s+= "[" + "type" + "=" + this.type + "]";
		s+= "[" + "idConfiguration" + "=" + this.idConfiguration + "]";
		
		return s;
	}	
}
