package Beans;

import Base.Circontrol;
import Base.Language;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/***
 * Clase que contiene las propiedades de un parámetro.
 */
public class Parameter implements Comparable<Parameter>{
	private int type;                   // Tipo de parametro.
	private Object value;               // Valor asignado al parametro.
	
	// Tipo de parametros.
	public final static int NONE = 0;
	public final static int BASE_VALUE = 1;
	public final static int PERCENT_VALUES_OK = 2;
	public final static int NUM_VALUES_OK = 3;
	public final static int MAX_ABS_OK = 4;
	public final static int MIN_ABS_OK = 5;
	public final static int MAX_REL_OK = 6;
	public final static int MIN_REL_OK = 7;
	public final static int MAX_REL_DESP_VALUE = 8;    // El maximo desplazamiento relativo
	public final static int MIN_REL_DESP_VALUE = 9;    // El minimo desplazamiento relativo
	public final static int MARK_REG_EVENTS = 10;                        // Marcar eventos.
	public final static int MAX_ABS_DESP_VALUE = 11;                     // El máximo desplazamiento absoluto
	public final static int MIN_ABS_DESP_VALUE = 12;                     // El mínimo desplazamiento absoluto
	public final static int BASE_MAX_ADMISSIBLE_VALUE= 13;               // MAX_ADMISSIBLE_VALUE
	public final static int PERCENT_VALUES_MAX_ADMISSIBLE_OK = 14;       // El porcentaje de valores admisibles para MAX_ADMISSIBLE_VALUE
	public final static int MAX_REL_MAX_ADMISSIBLE_OK = 15;   
	public final static int MIN_REL_MAX_ADMISSIBLE_OK = 16;
	
	public final static boolean MARK_REG_EVENTS_ALLOWED = false;			// T: Permite el uso del parametro "Marcar eventos".
	
	/***
	 * Constructor 1
	 */
	public Parameter(){
		// Type -1 matches no constant, so setValue on such a parameter stores the value unchanged
		// until a type is set.
		this.type = -1;
		this.value = null;
	}
	
	/***
	 * Constructor 2
	 * @param t: Tipo de parametro.
	 * @param v: Valor del parametro.
	 */
	public Parameter(int t, Object v){
		// Stores v exactly as given, without the conversion setValue applies, so a String here
		// stays a String.
		this.type  = t;
		this.value = v;
	}
	
	/***
	 * Metodo clone.
	 * @return
	 */
	public Parameter clone(){
		// The type is set before the value because setValue converts according to the current
		// type. Reversing the order would skip that conversion for a value kept raw by the
		// constructor.
		Parameter temp = new Parameter();
		
		temp.setType(this.type);
		temp.setValue(this.value);
		
		return temp;
	}
	
	/***
	 * Compara 2 objetos de la clase.
	 * @param parametro, variable parametro de la clase.
	 * @return Verdadero- si los objetos comparados son iguales, falso- En caso contrario.
	 */
	public boolean equals(Parameter parametro){
		// Overloads rather than overrides Object.equals, so it is used only when the argument is
		// typed as Parameter. When this value is null, any parameter of the same type counts as
		// equal.
		if(parametro == null) return false;
		if(parametro.getType() != this.type) return false;
		
		if (this.value == null) return true;
		
		return this.value.equals(parametro.getValue());
	}
	
	/**
	 * Conjunto de metodos get/set para acceder y modificar los campos de la clase.
	 */
	public int getType(){
		return type;
	}
	public void setType(int t){
		this.type = t;
	}
	
	public Object getValue(){
		return this.value;
	}
	
	/**
	 * Converts the value according to the type already set, so setType must come first.
	 */
	public void setValue(Object value){
		this.value = value;
		
		switch(this.type){
			case BASE_VALUE:
			case PERCENT_VALUES_OK:
			case NUM_VALUES_OK:
			case MAX_ABS_OK:
			case MIN_ABS_OK:
			case MAX_REL_OK:
			case MIN_REL_OK:
			case MAX_REL_DESP_VALUE:
			case MIN_REL_DESP_VALUE:
			case MAX_ABS_DESP_VALUE:
			case MIN_ABS_DESP_VALUE:
			case BASE_MAX_ADMISSIBLE_VALUE:
			case PERCENT_VALUES_MAX_ADMISSIBLE_OK:
			case MAX_REL_MAX_ADMISSIBLE_OK:
			case MIN_REL_MAX_ADMISSIBLE_OK:   
				// Numeric types end as a Double. "12,5" becomes 12.5 and Integer 5 becomes 5.0,
				// while null, other classes or unparsable text become NaN.
				try{
					if(value instanceof String){
						this.value = Double.valueOf(((String)value).replaceAll(",", ".")); //TODO Tener cuidado con el formato de numeros NO ESPAÑOL
					}
					else if(value instanceof Double){
						this.value = value;
					}
					else if(value instanceof Integer){
						this.value = new Double(((Integer)value).intValue());
					}
					else{
						this.value = Double.NaN;
					}				
				}catch(NumberFormatException e){
					this.value = Double.NaN;
				}
				break;
				
			// Only the exact text "T" is true. Any other text, null or another class becomes
			// false, matching the "T"/"F" written to XML.
			case MARK_REG_EVENTS: 
				if(value instanceof String){
					this.value = "T".equals(value);
				}
				else if(value instanceof Boolean){
					this.value = new Boolean(((Boolean)value).booleanValue());
				}
				else{
					this.value = new Boolean(false);
				}
				break;
			
			// NONE and unknown types keep the value unchanged.
			default:
				break;
		}
	}
	

	/***
	 * Devuelve el contenido del parametro en función de la clase que es: String o boolean
	 * @return 
	 */
	public Object getParameterValue() {
		// Unlike setValue, text is parsed without replacing commas, so "12,5" gives NaN here. An
		// Integer also gives NaN.
		if(this.value == null) return null;
		if(this.type == Parameter.MARK_REG_EVENTS){
			return (Boolean)this.value; 
		}else
		{
			try{
				if(this.value instanceof String){
					return  Double.valueOf((String)value);
				}
				else if(this.value instanceof Double){
					return this.value;
				}
				else{
					return Double.NaN;
				}
			}catch(NumberFormatException e){
				return Double.NaN;
			}
		}
	}
	
	/***
	 * Devuelve el parametro en forma de cadena de caracteres: tipo y valor.
	 * @return cadena con el tipo y el valor del parametro.
	 */
	public String toString(){
		return "[" + "type=" + Parameter.getParamString(this.type) + "]" + "," + "[" + "value=" + this.value + "]";
	}
	
	/***
	 * METODO DE USO INTERNO
	 * @param t
	 * @return
	 */
	public static String getParamString(int t){
		// Returns null for NONE and unknown types, since no text id exists for them.
		String text=null;
		
		text = Parameter.getParamStringId(t);
		
		if(text != null){	
			return Language.get(text);
		}
		
		return null;
	}
	
	/***
	 * METODO DE USO INTERNO
	 * @param t
	 * @return
	 */
	public static String getParamStringId(int t){
		// Nombre de identificador del parametro.
		String paramStr = null;

		switch(t){                 																// Caso segun el type de parametro.
			case BASE_VALUE:																		// Valor base.
				paramStr = "IDS_15092";															
				break;
			case NUM_VALUES_OK:																		// Numero de valores correctos para responder.
				paramStr = "IDS_15094";															
				break;
			case PERCENT_VALUES_OK:																	// Porcentaje de valores correctos para responder.
				paramStr = "IDS_15093";
				break;
			case MAX_ABS_OK:
				paramStr = "IDS_15095";
				break;
			case MIN_ABS_OK:
				paramStr = "IDS_15096";              
 				break;
			case MAX_REL_OK:
				paramStr = "IDS_15097";              
				break;
			case MIN_REL_OK:
				paramStr = "IDS_15098";              
				break;
			case MAX_REL_DESP_VALUE:
				paramStr = "IDS_15099";              
				break;
			case MIN_REL_DESP_VALUE:
				paramStr = "IDS_15100";               
				break;
			case MARK_REG_EVENTS:
				paramStr = "IDS_15101";
				break;
			case MAX_ABS_DESP_VALUE:
				paramStr = "IDS_15102";
				break;
			case MIN_ABS_DESP_VALUE:
				paramStr = "IDS_15103";
				break;
			case BASE_MAX_ADMISSIBLE_VALUE:
				paramStr = "IDS_38565";
				break;
			case PERCENT_VALUES_MAX_ADMISSIBLE_OK:
				paramStr = "IDS_38562";
				break;
			case MAX_REL_MAX_ADMISSIBLE_OK:
				paramStr = "IDS_38563";
				break;
			case MIN_REL_MAX_ADMISSIBLE_OK:
				paramStr = "IDS_38564";
				break;	
		}
		
		return paramStr;
	}
	
	/***
	 * Retorna el valor del parametro en forma de cadena de caracteres.
	 * @return: cadena con el valor del parametro
	 */
	public String getParameterToString() {
		// Returns null when the stored value does not match the type, such as text kept from the
		// constructor. It also returns null for NONE or unknown types.
		if(this.value == null) return null;
		
		String texto=null;
		
		try{
			switch(this.type){
				case BASE_VALUE:
				case PERCENT_VALUES_OK:
				case NUM_VALUES_OK:
				case MAX_ABS_OK:
				case MIN_ABS_OK:
				case MAX_REL_OK:
				case MIN_REL_OK:
				case MAX_REL_DESP_VALUE:
				case MIN_REL_DESP_VALUE:
				case MAX_ABS_DESP_VALUE:
				case MIN_ABS_DESP_VALUE:
				case BASE_MAX_ADMISSIBLE_VALUE:
				case PERCENT_VALUES_MAX_ADMISSIBLE_OK:
				case MAX_REL_MAX_ADMISSIBLE_OK:
				case MIN_REL_MAX_ADMISSIBLE_OK:
					texto=Circontrol.formatText((Double)this.value,2);
					break;
	
				case MARK_REG_EVENTS:
					texto=Boolean.valueOf((Boolean)this.value)?Language.get("IDS_15081"):Language.get("IDS_15082");
					break;
			}
		}catch(NumberFormatException e){
			return null;
		}catch(ClassCastException cce){
			return null;
		}
		
		return texto;
	}
	
	/**
	 * Metodo que devuelve el Objecto XmiElement con la informacion del objeto Parameter.
	 * @param doc: Document
	 * @return Parametro en formato XmlElement.
	 */
	public Element getXmlContent(Document doc) {
		if(doc == null) return null;
		
		String val=null;																	 // Valor del parametro en forma de cadena de caracteres.
		Element root = null;
		Element elem = null;
		
		// Root
		root = doc.createElement("parametro");
		
		// parameterType
		elem = doc.createElement("tipo");   					// Creamos child element
		elem.setTextContent(String.valueOf(this.getType()));         						// Fijamos parameterType
		root.appendChild(elem);                                                             // Anyadimos el child element.
		
		// parameterValue
		elem = doc.createElement("valor");         			// Creamos child element.
		
		// Booleans become "T" or "F". Numbers go through String.valueOf, so NaN is written as
		// "NaN", and a null value leaves val null.
		if(this.getValue() instanceof Boolean) {
			val = ((Boolean)this.getValue()).booleanValue() ? "T":"F";
		}
		else if(this.getValue() instanceof Integer) {
			val = String.valueOf((this.getValue() == null) ? "" : this.getValue());
		}
		else if(this.getValue() instanceof Double){
			val = String.valueOf((this.getValue() == null) ? "" : this.getValue());
		}
		else if(this.getValue() instanceof String){
			val = (String) this.getValue();
		}
		
		elem.setTextContent(val);                            							    // Fijamos parameterValue
		root.appendChild(elem);                                                             // Anyadimos el child element.
		
		return root;
	}
	/***
	 * Devueme el orden del parametro DENTRO DE SU AGRUPACIÓN
	 * @param t tipo de parametro que se quiere obtener su posicion.
	 * @return .
	 */
	private int getParameterOrder(int t) {
		// The returned position sets the sort order used by compareTo and differs from the numeric
		// type value. BASE_VALUE is 0, NUM_VALUES_OK 1, PERCENT_VALUES_OK 2, and
		// MIN_REL_MAX_ADMISSIBLE_OK 15. Any other type, NONE included, gets 16 and sorts last.
		int indice=0;
		
		/* GRUPO 1: Valor máximo, valor mínimo, mediciones correctas y tiempo máximo por mínimo*/
		if(t == BASE_VALUE) return indice;	// Valor base
		
		//Siguiente
		++indice;
		if(t == NUM_VALUES_OK) return indice;	// Numero de valores
		
		//Siguiente
		++indice;
		if(t == PERCENT_VALUES_OK) return indice;	// Porcentaje de valores
		
		//Siguiente
		++indice;
		if(t == MAX_ABS_OK) return indice;	// Máximo absoluto
		
		//Siguiente
		++indice;
		if(t == MIN_ABS_OK) return indice;	// Minimo absoluto
		
		//Siguiente
		++indice;
		if(t == MAX_REL_OK) return indice;	// Máximo porcentaje
		
		//Siguiente
		++indice;
		if(t == MIN_REL_OK) return indice;	// Minimo porcentaje
		
		//Siguiente
		++indice;
		if(t == MAX_ABS_DESP_VALUE) return indice;	// Desplazamiento máximo
		
		//Siguiente
		++indice;
		if(t == MIN_ABS_DESP_VALUE) return indice;	// Desplazamiento minimo

		//Siguiente
		++indice;
		if(t == MAX_REL_DESP_VALUE) return indice;	// Desplazamiento máximo porcentaje
				
		//Siguiente
		++indice;
		if(t == MIN_REL_DESP_VALUE) return indice;	// Desplazamiento minimo porcentaje

		//Siguiente
		++indice;
		if(t == MARK_REG_EVENTS) return indice;	// Marcar eventos.
				
		/* GRUPO 2: Valores de STB */
		//Siguiente
		++indice;
		if(t == BASE_MAX_ADMISSIBLE_VALUE) return indice;	// Valor base
		
		//Siguiente
		++indice;
		if(t == PERCENT_VALUES_MAX_ADMISSIBLE_OK) return indice;	// Porcentaje de valores
		
		//Siguiente
		++indice;
		if(t == MAX_REL_MAX_ADMISSIBLE_OK) return indice;	// Máximo porcentaje STB
		
		//Siguiente
		++indice;
		if(t == MIN_REL_MAX_ADMISSIBLE_OK) return indice;	// Mínimo porcentaje STB
		
		// Tipos desconocidos: al final
		++indice;
		return indice;
	}

	/****
	 * Rellena un vector de enteros con los parámetros que son posibles añadir al a variable.
	 * @return el vector con los parámetros.
	 */
	public static Vector<Integer> getAllowedParameters(Vector<Parameter> parametrosExistentes){
		// Starts from every numeric type except BASE_MAX_ADMISSIBLE_VALUE. It then removes the
		// types already used and those that cannot be combined with them. MARK_REG_EVENTS is never
		// offered.
		Vector<Integer> par=new Vector<Integer>();
		
		par.add(new Integer(BASE_VALUE));
		par.add(new Integer(PERCENT_VALUES_OK));
		par.add(new Integer(NUM_VALUES_OK));
		par.add(new Integer(MAX_ABS_OK));
		par.add(new Integer(MIN_ABS_OK));
		par.add(new Integer(MAX_REL_OK));
		par.add(new Integer(MIN_REL_OK));
		par.add(new Integer(MAX_REL_DESP_VALUE));
		par.add(new Integer(MIN_REL_DESP_VALUE));
		par.add(new Integer(MAX_ABS_DESP_VALUE));
		par.add(new Integer(MIN_ABS_DESP_VALUE));
		
		/* GRUPO 2: Valores de STB */
		par.add(new Integer(PERCENT_VALUES_MAX_ADMISSIBLE_OK));
		par.add(new Integer(MAX_REL_MAX_ADMISSIBLE_OK));
		par.add(new Integer(MIN_REL_MAX_ADMISSIBLE_OK));
			
		
		// Sorting reorders the caller's vector in place. The removals do not depend on each other,
		// so the result is the same in any order.
		if(parametrosExistentes != null && !parametrosExistentes.isEmpty()){
			// Ordenamos la coleccion recibida.
			Collections.sort(parametrosExistentes, new Comparator<Parameter>(){
				public int compare(Parameter p1, Parameter p2) {
					return p1.compareTo(p2);
				}
			});
			
			//RECORRO LA COLECCIÓN DE PARAMETROS EXISTENTES POSICIÓN A POSICIÓN Y ANALIZO SI SE 
			//PUeDEN ELIMINAR LOS PARAMETROS DISPONIBLES	
			for(Parameter pe:parametrosExistentes){
				// Relative and STB types exclude the absolute types, and absolute types exclude
				// the relative and STB ones. Example: with only MAX_ABS_OK present the result is
				// NUM_VALUES_OK, MIN_ABS_OK, MAX_ABS_DESP_VALUE and MIN_ABS_DESP_VALUE. Types with
				// no case here, such as BASE_MAX_ADMISSIBLE_VALUE, remove nothing.
				switch(pe.getType()){
					/*CASO BASE_VALUE, PERCENT_VALUES_OK, MAX_REL_OK, MIN_REL_OK, MAX_REL_DESP_VALUE, MIN_REL_DESP_VALUE:
						Se puede utilizar cualquier parámetro excepto los de valor absoluto.*/
					case BASE_VALUE:
					case PERCENT_VALUES_OK:
					case MAX_REL_OK:
					case MIN_REL_OK:
					case MAX_REL_DESP_VALUE:
					case MIN_REL_DESP_VALUE:
					
					/* GRUPO 2: Valores de STB */
					case PERCENT_VALUES_MAX_ADMISSIBLE_OK:
					case MAX_REL_MAX_ADMISSIBLE_OK:
					case MIN_REL_MAX_ADMISSIBLE_OK:
						// The int is boxed, so removeElement matches the Integer by value.
						par.removeElement(pe.getType());
						par.removeElement(Integer.valueOf(NUM_VALUES_OK));
						par.removeElement(Integer.valueOf(MAX_ABS_OK));
						par.removeElement(Integer.valueOf(MIN_ABS_OK));
						par.removeElement(Integer.valueOf(MAX_ABS_DESP_VALUE));
						par.removeElement(Integer.valueOf(MIN_ABS_DESP_VALUE));
						break;
					case NUM_VALUES_OK:
					case MAX_ABS_OK:
					case MIN_ABS_OK:
					case MAX_ABS_DESP_VALUE:
					case MIN_ABS_DESP_VALUE:
						par.removeElement(pe.getType());
						par.removeElement(Integer.valueOf(BASE_VALUE));
						par.removeElement(Integer.valueOf(PERCENT_VALUES_OK));
						par.removeElement(Integer.valueOf(MAX_REL_OK));
						par.removeElement(Integer.valueOf(MIN_REL_OK));
						par.removeElement(Integer.valueOf(MAX_REL_DESP_VALUE));
						par.removeElement(Integer.valueOf(MIN_REL_DESP_VALUE));
						/* GRUPO 2: Valores de STB */
						par.removeElement(Integer.valueOf(PERCENT_VALUES_MAX_ADMISSIBLE_OK));
						par.removeElement(Integer.valueOf(MAX_REL_MAX_ADMISSIBLE_OK));
						par.removeElement(Integer.valueOf(MIN_REL_MAX_ADMISSIBLE_OK));
						break;
					
					case MARK_REG_EVENTS://No tiene restricciones.
						break;
				}
			}
		}
		
		return par;
	}
	
	/**
	 * Gives -1, 0 or 1 from getParameterOrder, so two unknown types compare as 0.
	 */
	public int compareTo(Parameter other) {
		int val=0;
		int myOrder = getParameterOrder(this.getType());
		int otherOrder = getParameterOrder(other.getType());
		
		if(myOrder < otherOrder){
			val = -1;
		}else if(myOrder > otherOrder){
			val = 1;
		}
		
		return val;
	}
}
