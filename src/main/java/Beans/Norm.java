/*
 * Models a norm as an id, name, description, two flags and an ordered Vector of Filter objects.
 * Filters are reached by position or by id with linear searches, and clone deep-copies every
 * filter through Filter.clone. Equality uses only the id. getXmlContent builds a "norma" element
 * and appends each filter's own element in list order. isNormEN50160 and isNormGOST test the id
 * against two fixed constants each, the fixed and the modifiable variant.
 */
package Beans;

import Utils.Utils_2;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Norm{
	public static final String ID_NORM_50160 = "5e8edd40-c6f3-4a39-9fb8-350dbd4e4905"; 					//Norma EN50160
	public static final String ID_NORM_50160_MODIFIABLE = "ea9af0dc-6d63-4713-9c12-1e74c1979e76"; 		//Norma modificable EN50160
	public static final String ID_NORM_GOST = "5e8edd40-c6f3-4a39-9fb8-350dbd4e4915";					//Norma GOST
	public static final String ID_NORM_GOST_MODIFIABLE = "ea9af0dc-6d63-4713-9c12-1e74c1979e86"; 		//Norma modificable GOST
	
	private String id;
	private String name;
	private String description;
	private boolean modificable;
	private boolean validated;
	private Vector<Filter> filterList;

	
	public Norm(){
		// A null id makes the main constructor generate a UUID, and the list starts empty.
		this(null,null,null,new Vector<Filter>());
	}
	
	public Norm(String id, String name, String description, Vector<Filter> filterList){
		this.id          = (id == null)?Utils_2.generateUUID():id;
		this.name        = name;
		this.description = description;
		// The list is stored as given and may be null; among the list methods only addFilter,
		// getFilterById and hasFilterWithId check for that.
		this.filterList  = filterList;
		// New norms start validated, while modificable keeps its default false.
		this.validated  = true;
	}
	
	/**
	 * temp comes from the default constructor with its own empty Vector, so appending clones
	 * leaves this norm's filters unshared; the id is kept.
	 */
	public Norm clone(){
		Norm temp = new Norm();

		temp.setId(this.id);
		temp.setName(this.name);
		temp.setDescription(this.description);
		temp.setModificable(this.modificable);
		temp.setValidated(this.validated);
		
		for(Filter f: this.filterList){
			temp.getFilterList().add(f.clone());
		}
		
		return temp;
	}

	public boolean equals(Object o){
		if(o instanceof Norm){
			return (this.id != null)?this.id.equals(((Norm) o).getId()):false;
		}
		
		return super.equals(o);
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

	public void setName(String n) {
		this.name = n;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String d) {
		this.description = d;
	}

	public boolean getModificable() {
		return modificable;
	}

	public void setModificable(boolean attr) {
		this.modificable = attr;
	}
	
	public boolean isValidated() {
		return validated;
	}

	public void setValidated(boolean attr) {
		this.validated = attr;
	}
	
	public Vector<Filter> getFilterList() {
		return filterList;
	}
	
	public void addFilter(Filter f){
		if (filterList == null)
			this.filterList = new Vector<Filter>();
		filterList.add(f);
	}
	
	/**
	 * Out-of-range positions are ignored without error, e.g. pos 3 on a two-filter list changes
	 * nothing.
	 */
	public void removeFilter(int pos){
		if(pos<0 || pos >= this.filterList.size())
				return;
		this.filterList.remove(pos);
		return;
	}
	
	/**
	 * Returns null for any position outside 0..size-1 instead of throwing.
	 */
	public Filter getFilter(int pos){
		if(pos<0 || pos >= this.filterList.size())
			return null;
		
		return this.filterList.get(pos);
	}
	
	/**
	 * Returns the first filter whose id matches, in list order; a null id or an empty or null list
	 * gives null.
	 */
	public Filter getFilterById(String id){
		if(id == null){
			return null;
		}
		
		if(filterList == null || filterList.isEmpty()){
			return null;
		}
		
		for(Filter f:filterList){
			if(id.equals(f.getId())){
				return f;
			}
		}
		
		return null;
	}
	
	public boolean hasFilterWithId(String id){
		if (filterList == null || filterList.size() == 0) return false;
		
		for(Filter f:filterList){
			if(id.equals(f.getId())){
				return true;
			}
		}
		return false;
	}
	
	public boolean hasFilters(){
		return !this.filterList.isEmpty();
	}
	
	/**
	 * Overload that forwards to equals(Object), so a call with a Norm argument also compares only
	 * ids.
	 */
	public boolean equals(Norm b){
		return equals((Object) b);
	}	
	
	/**
	 * Método que devuelve el Objecto XmiElement con la información del objeto Norm.
	 * @param doc: Document
	 * @return:	 Element
	 */
	public Element getXmlContent(Document doc) {
		if(doc == null){return null;}
		
		Element root = null;
		Element elem = null;
		
		// Root
		root = doc.createElement("norma");
		
		// Id de la norma
		elem = doc.createElement("id");					// Creamos child element.
		elem.setTextContent(this.getId());											// Fijamos normId
		root.appendChild(elem);														// Anyadimos el child element.
		
		elem = doc.createElement("descripcion");			// Creamos child element.
		elem.setTextContent(this.getDescription());									// Fijamos normDescription
		root.appendChild(elem);														// Anyadimos el child element.
		
		// Nombre de la norma
		elem = doc.createElement("nombre");					// Creamos child element.
		elem.setTextContent(this.getName());										// Fijamos normName
		root.appendChild(elem);														// Anyadimos el child element.
		
		elem = doc.createElement("descripcion");			// Creamos child element.
		elem.setTextContent(this.getDescription());									// Fijamos normDescription
		root.appendChild(elem);														// Anyadimos el child element.

		// Modificable
		elem = doc.createElement("modificable");			// Creamos child element.
		elem.setTextContent(this.getModificable()?"T":"F");							// Fijamos normModificable
		root.appendChild(elem);														// Anyadimos el child element.

		// filtros
		Element ElemFilter=null;
		// Filters are written in list order, each through Filter.getXmlContent; null results are
		// skipped.
		for(Filter f:this.getFilterList()){											// Recorremos los filtros.
			ElemFilter = f.getXmlContent(doc);										// Obtener XmlStructure del filtro.
			if(ElemFilter != null){
				root.appendChild(ElemFilter);										// Anyadimos el child element.
			}
		}
		
		return root;																// Resultado.
	}
	
	/**
	 * Calling equals on the constants means a null id yields false instead of throwing.
	 */
	public boolean isNormEN50160(){
		return
			Norm.ID_NORM_50160.equals(this.id) || 
			Norm.ID_NORM_50160_MODIFIABLE.equals(this.id);
	}
	
	public boolean isNormGOST(){
		return
			Norm.ID_NORM_GOST.equals(this.id) || 
			Norm.ID_NORM_GOST_MODIFIABLE.equals(this.id);
	}
	
}
