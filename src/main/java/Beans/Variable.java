package Beans;

import Base.Norms.ParametersValidator;

import Utils.Utils_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** This class describes an application variable */
public class Variable implements Comparable<Variable> {
	/** Device where this variable is directed. E.g.: 192.168.50.5 */
	private Address url;
	/** Variable identifier: E.g.: KDV.AVG.1 */
	private String id;
	/** This variable is linked [HBP->DB] or free [FO,HTML->DB] */
	private int type;
	/** Name of variable. */
	private String name;
	/** Variable parameters */
	private HashMap<Integer, Parameter> parameters;
	/** Aux class to make validation of the parameters. */
	private ParametersValidator validator;
	/** RVD Info of the variable */
	private VariableInfo varInfo;

	/** Public variables */
	public static final int VAR_LINKED = 1;
	public static final int VAR_FREE = 2;
	public static final char URL_VAR_SEPARATOR = '@';
	public final String DEFAULT_IP = "127.0.0.1";
	public final String DEFAULT_PORT = "80";

	/** External to show the identifier of the variable */
	private String showingId;

	/** Constructor by default */
	public Variable() {
		// The default variable is free, with null url and id and no parameters.
		this(null, null, VAR_FREE, null, new Vector<Parameter>());
	}

	/* Constructor without name */
	public Variable(Address urlFree, String id, int type, Vector<Parameter> parameters) {
		this(urlFree, id, type, null, parameters);
	}

	/** Constructor with parameter */
	public Variable(Address url, String id, int type, String name, Vector<Parameter> parameters) {
		this.setId(id);
		this.url = url;
		this.type = type;
		this.name = name;
		// Parameters are keyed by their type, so when two share a type the later one replaces the
		// earlier; each is stored as a clone.
		this.parameters = new HashMap<Integer, Parameter>(20);

		// Calculates the showing identifier.
		showingId = getId();

		// Initializes variable information.
		this.varInfo = new VariableInfo();

		if (parameters != null) {
			for (Parameter p : parameters) {
				this.parameters.put(new Integer(p.getType()), p.clone());
			}
		}
	}

	public Variable clone() {
		// The copy's showing id comes from setId, so it equals the id rather than any value set
		// through setShowingId.
		Variable var = new Variable();
		var.setId(this.id);
		var.setType(this.type);
		var.setName(this.name);

		var.setUrl((this.url == null) ? null : this.url.clone());
		// varInfo is never null here, because the constructor creates one and setVariableInfo
		// ignores null.
		var.setVariableInfo(this.varInfo.clone());

		for (Parameter p : this.getParameters()) {
			var.addParameter(p.clone());
		}

		return var;
	}

	/**
	 * Compares two variables, and returns true if they have the same url,
	 * identifier, type, name and parameters.
	 * 
	 * @param var
	 *            Variable to compare
	 * @return True if they have the same url, identifier, type, name and
	 *         parameters
	 */
	public boolean equals(Variable var) {
		// This overloads rather than overrides equals(Object), so collections comparing with
		// equals(Object) do not call it. A null url, id or name on this side matches any value,
		// and parameters present only in var are not checked.
		if (var == null)
			return false;

		if (this.url != null && !this.url.equals(var.getUrl()))
			return false;

		if (this.id != null && !this.id.equals(var.getId()))
			return false;

		if (this.type != var.getType())
			return false;

		if (this.name != null && !this.name.equals(var.getName()))
			return false;

		Parameter p = null;
		for (Integer type : parameters.keySet()) {
			p = var.getParameter(type);
			if (p == null)
				return false;
			if (!p.equals(parameters.get(type)))
				return false;
		}

		return true;
	}

	/**
	 * Get url of the variable
	 * 
	 * @return Address
	 */
	public Address getUrl() {
		return this.url;
	}

	/**
	 * Set url of the variable
	 * 
	 * @param url
	 *            New url of variable
	 */
	public void setUrl(Address url) {
		// A clone is stored, so later changes to the passed Address do not reach this variable.
		this.url = (url != null) ? url.clone() : null;
	}

	/**
	 * Set url of the variable
	 * 
	 * @param strUrl
	 *            String with the String of new url of variable, like
	 *            ip1:port1-ip2:port2.
	 */
	public void setUrl(String strUrl) {
		// The url must already be set; the existing Address is changed in place.
		this.url.setUrl(strUrl);
	}

	/**
	 * Get id of variable
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set id of variable
	 * 
	 * @param id
	 *            Variable id
	 */
	public void setId(String id) {
		// Only these exact ids get "I" appended: "KDV" becomes "KDVI", while "KDV.AVG.1" stays
		// unchanged.
		if ("KDV".equals(id) || "KAV".equals(id) || "KDA".equals(id) || "KAA".equals(id)) {
			id += "I";
		}
		this.id = id;

		// The showing id is set only while it is still null, so later setId calls leave it as it
		// is.
		if (showingId == null) {
			showingId = id;
		}
	}

	/**
	 * Gets the showing ID used to calculate the variable identifier.
	 * 
	 * @return var ID
	 */
	public String getShowingId() {
		return showingId;
	}

	/**
	 * Sets the showing ID.
	 * 
	 * @param showingId
	 *            Showing ID (u^uVAVG.1)
	 */
	public void setShowingId(String showingId) {
		this.showingId = showingId;
	}

	/**
	 * Get type of the variable
	 * 
	 * @return int
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Set the type of the variable. It can be created static (=
	 * Variable.VAR_LINKED) or free (= Variable.VAR_FREE).
	 * 
	 * @param Variable
	 *            type.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Get nombre of the variable
	 * 
	 * @return String
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set name of the variable
	 * 
	 * @param name
	 *            New variable name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the reference to the RVD fields of the variable.
	 * 
	 * @return VariableInfo
	 */
	public VariableInfo getVariableInfo() {
		return varInfo;
	}

	/**
	 * It sets the reference to the RVD fields of the variable.
	 * 
	 * @param VariableInfo
	 */
	public void setVariableInfo(VariableInfo varInfo) {
		if (varInfo == null)
			return;

		// A clone is stored and null is ignored, so varInfo is never null.
		this.varInfo = varInfo.clone();
	}

	/**
	 * Tells if the variable has valid variable information for the block type
	 * or not.
	 * 
	 * @return True or false
	 */
	public boolean hasValidVariableInfo() {
		// Valid means the info carries an id; VariableInfo.invalidate() clears that id and makes
		// this false.
		if (this.varInfo == null || this.varInfo.getId() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns a vector of param objects with the variable parameters.
	 * 
	 * @return Vector of params
	 */
	public Vector<Parameter> getParameters() {
		// The list holds sorted clones, so editing its entries does not change this variable; use
		// addParameter or setParameters for that.
		Vector<Parameter> list = new Vector<Parameter>();

		for (Integer type : parameters.keySet()) {
			Parameter p = parameters.get(type);
			list.add(p.clone());
		}

		Collections.sort(list);

		return list;
	}

	/**
	 * Adds a param object to the variable parameter list.
	 */
	public void addParameter(Parameter p) {
		// An existing parameter of the same type is replaced.
		parameters.put(p.getType(), p.clone());
	}

	/**
	 * Removes a param from the variable parameter list.
	 */
	public void removeParameter(int typeParam) {
		parameters.remove(new Integer(typeParam));
	}

	/**
	 * Returns a param with a given type from the variable parameter list.
	 */
	public Parameter getParameter(int typeParam) {
		return parameters.get(typeParam);
	}

	/**
	 * Sets the parameter list of the variable.
	 */
	public void setParameters(Vector<Parameter> list) {
		// A null list leaves the parameters as they are, while an empty list clears them.
		if (list == null)
			return;

		this.parameters.clear();
		for (Parameter p : list) {
			parameters.put(p.getType(), p.clone());
		}
	}

	/**
	 * Gets the Device identifier where the variable is executed.
	 */
	public String getDeviceId() {
		String devId = null;
		String var_id = null;

		if (this.id != null) {

			// Only linked variables with an id have a device id; otherwise null is returned.
			if (this.type == VAR_LINKED) {
				var_id = this.id;
				// Locate the URL separator if exists and take only the
				// identifier portion.
				if (var_id.indexOf('@') > 0)
					var_id = var_id.substring(var_id.indexOf('@') + 1);

				// The device id. goes until the last point.
				if (var_id.lastIndexOf(".") > 0) {
					// The part after the last dot is dropped: "KDV.AVG.1" gives "KDV.AVG". A dot
					// at position 0 is not treated as a separator.
					var_id = var_id.substring(0, var_id.lastIndexOf("."));
				}

				devId = var_id;
			}

		}

		return devId;
	}

	/**
	 * Returns a string with the representation of the variable.
	 */
	public String toString() {
		String str = "";
		str += "[id=" + this.id + "],";
		str += "[url=" + this.url + "],";
		str += "[name=" + this.name + "],";
		str += "[type=" + ((this.type == VAR_FREE) ? "LIBRE" : "LIGADA") + "],";
		str += "[hasParameters=" + (!parameters.isEmpty()) + "],";
		str += "[hasVarInfo=" + (hasValidVariableInfo() ? "true" : "false") + "]";

		return str;
	}

	/**
	 * Returns the variable text like [url@Id] for the variable.
	 * 
	 * @return Variable text
	 */
	public String getVariableText() {
		return getVariableText(true);
	}

	/**
	 * Returns the variable text like [url@Id] for the variable.
	 * 
	 * @param asValue
	 *            If the text is returned as a value [].
	 * @return Variable text
	 */
	public String getVariableText(boolean asValue) {
		String varText = "";

		// The url@id form is used only for linked variables outside embedded mode; otherwise the
		// id stands alone, for example "[KDV.AVG.1]" when asValue is true.
		if (this.type == VAR_LINKED && !Utils_2.embedded) {
			varText += (this.url + String.valueOf(URL_VAR_SEPARATOR) + this.id);
		} else
			varText += (this.id);

		if (asValue)
			varText = "[" + varText + "]";

		return varText;
	}

	/**
	 * Returns a text string with all the variable parameters.
	 * 
	 * @return Parameters text
	 */
	public String getParametersText() {
		String strParams = "";
		// Each getParameters() call builds a fresh sorted list, so the names come out in sorted
		// order, separated by ", " with none after the last.
		for (int i = 0; i < getParameters().size(); i++) {
			Parameter param = getParameters().get(i);
			strParams += (Parameter.getParamString(param.getType()) + ((i + 1 < getParameters().size()) ? ", " : ""));
		}

		return strParams;
	}

	/**
	 * Gets the parameters validator.
	 * 
	 * @return Validator
	 */
	public ParametersValidator getValidator() {
		return this.validator;
	}

	/**
	 * Validates the parameters of the variable.
	 * 
	 * @return True if the parameters are valid.
	 */
	public boolean validateParameters() {
		// Creates the validator and executes the validation.
		validator = new ParametersValidator(getParameters());
		return validator.validateParameters();
	}

	/**
	 * This method is used to generate the XML associated with the variable
	 * object
	 * 
	 * @param doc
	 *            It shows the XML document object where it is necessary to
	 *            incorporate the variable
	 * @return org.w3c.dom.Element the XML structure of the nodes which
	 *         corresponds to the variable
	 */
	public Element getXmlContent(Document doc) {
		// Validate the parameter
		if (doc == null)
			return null;

		// Build the new node
		Element xmlVariable = null;

		xmlVariable = doc.createElement("variable");

		Element xmlValue = null;
		// id
		xmlValue = doc.createElement("id");
		xmlValue.setTextContent(this.getId());
		xmlVariable.appendChild(xmlValue);

		// Type
		xmlValue = doc.createElement("tipo");
		xmlValue.setTextContent(String.valueOf(this.getType()));
		xmlVariable.appendChild(xmlValue);

		// Name
		xmlValue = doc.createElement("name");
		// A null name is written as empty text rather than left out.
		xmlValue.setTextContent((this.getName() == null) ? "" : String.valueOf(this.getName()));
		xmlVariable.appendChild(xmlValue);

		// Linked variables must have a url here, because ip and port are read from it without a
		// null check.
		if (this.type == Variable.VAR_LINKED) {
			xmlValue = doc.createElement("ip");
			xmlValue.setTextContent(String.valueOf(this.url.getIp()));
			xmlVariable.appendChild(xmlValue);

			xmlValue = doc.createElement("port");
			xmlValue.setTextContent(String.valueOf(this.url.getPort()));
			xmlVariable.appendChild(xmlValue);
		}

		Element parameters = null;
		// The "parametros" element is added only when at least one parameter exists.
		if (!this.getParameters().isEmpty()) {
			parameters = doc.createElement("parametros");
			for (Parameter parameter : this.getParameters()) {
				Element xmlParam = parameter.getXmlContent(doc);
				if (xmlParam != null)
					parameters.appendChild(xmlParam);
			}

			xmlVariable.appendChild(parameters);
		}

		// Return the result
		return xmlVariable;
	}

	public Element getXMLVariable(Document doc) {
		if (doc == null)
			return null;

		Element elem = doc.createElement("variable");

		elem.appendChild(doc.createElement("type"));
		elem.getLastChild().setTextContent(String.valueOf(this.getType()));
		elem.appendChild(doc.createElement("varId"));
		elem.getLastChild().setTextContent(this.getId());
		// Unlike getXmlContent, the url is written only when it is present, so a linked variable
		// without one is still serialized.
		if (this.getType() == Variable.VAR_LINKED && this.getUrl() != null) {
			elem.appendChild(doc.createElement("url"));
			elem.getLastChild().setTextContent(this.getUrl().toString());
		}

		return elem;
	}

	/**
	 * Compares two variables using the lexicographical order of their
	 * identifiers.
	 * 
	 * @param var
	 *            Variable to compare.
	 * @return 0 if both have the same identifier.
	 */
	public int compareTo(Variable var) {
		// Both ids must be non-null, since String.compareTo throws on a null argument and a null
		// this.id throws as well.
		return id.compareTo(var.getId());
	}

	/**
	 * Returns the variable extended identifier. This identifier is a literal
	 * string and contains the address of the variable.
	 * 
	 * @param dev_addr
	 *            Device address related to variable
	 * @param var
	 *            Variable of the device.
	 * @return String: id.address.va.r@ip1:po1
	 * @throws NullPointerException
	 *             If either the device or the variable is null.
	 */
	public String getVariableId(Address dev_addr, String var) throws NullPointerException {
		String varId = null;

		// Both arguments are checked even for linked variables, which do not use them.
		if (dev_addr == null || var == null)
			throw new NullPointerException();

		if (this.getType() == Variable.VAR_FREE) {
			// Free variables are placed under the given device: var "X" and id "1" give
			// "[<dev_addr>@X.1]".
			varId = "[" + dev_addr.toString() + Variable.URL_VAR_SEPARATOR + var + "." + this.id + "]";
		} else {
			varId = "[" + this.getUrl() + Variable.URL_VAR_SEPARATOR + this.id + "]";
		}

		return varId;
	}

	/**
	 * Static method that allows to create a variable from a variable text. This
	 * method only creates the variable, but does not fill its parameters.
	 * 
	 * @param varText
	 *            Variable text (u^uVAVG.1)
	 * @return Variable
	 */
	public static Variable parseVariable(String varText) {
		Variable var = new Variable();

		if (!Utils_2.embedded) {
			// Exactly one '@' makes the variable linked. "a@b@c" gives three parts, so the whole
			// text becomes a free id. split drops trailing empty parts, so with "a@" the whole
			// text is also taken as the id.
			if (varText.split(String.valueOf(URL_VAR_SEPARATOR)).length == 2) {
				var.setType(VAR_LINKED);
				String str = varText.split(String.valueOf(URL_VAR_SEPARATOR))[0];
				// The url part must contain exactly one ':'; anything else falls back to a default
				// Address.
				if (str != null && str.split(String.valueOf(":")).length == 2) {
					var.setUrl(new Address(str));
				} else {
					// Do it with the defaults.
					var.setUrl(new Address());
				}
				var.setId(varText.split(String.valueOf(URL_VAR_SEPARATOR))[1]);
			} else {
				var.setId(varText);
			}
		} else {
			// In embedded mode exactly one dot makes the variable linked: "KDV.AVG" is linked,
			// while "KDV.AVG.1" stays free.
			if (varText.split("\\.").length == 2) {
				var.setType(VAR_LINKED);
				var.setId(varText);
			} else {
				var.setId(varText);
			}
		}
		return var;
	}

	/**
	 * Static method that allows to create a collection of variables from a
	 * collection of variables text. This method only creates the variables, but
	 * does not fill their parameters.
	 * 
	 * @param varsText
	 *            Strings vector with the variables text (u^uVAVG.1)
	 * @return Vector with the variables.
	 */
	public static Vector<Variable> parseVariables(Vector<String> varsText) {
		Vector<Variable> vars = new Vector<Variable>();
		// varsText must not be null; an empty vector gives an empty result.
		if (varsText.isEmpty())
			return vars;

		for (String varText : varsText) {
			vars.add(parseVariable(varText));
		}

		return vars;
	}
}
