package Controls;

import Base.CPair;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * ToolBarButton that defines a toolbar button for graphs, tables and maps.
 */
public class ToolBarButton extends Control {
	// Control types.
	public final static int SELECT_VARS_TABLE = 0;
	/**
	 * These are the codes for controlType. getControlTypeText and setControlType(String) translate
	 * between the codes and their names.
	 */
	public final static int TABLE = 1;
	public final static int SCADA_CONTROL = 2;
	
	// Request
	protected LinkedHashMap<String, ArrayList<CPair<String, String>>> requests = new LinkedHashMap<String, ArrayList<CPair<String, String>>>();
	
	/**
	 * ToolBarButton constructor.
	 */
	public ToolBarButton() {
		super();
		// A new button starts as SELECT_VARS_TABLE.
		controlType = ToolBarButton.SELECT_VARS_TABLE;
	}
	
	/**
	 * Get URI for request.
	 * @param index Index of request.
	 * @return Request.
	 */
	public String getURI(int index) {
		// Walks the keys in the insertion order kept by LinkedHashMap, so index 0 is the first URI
		// added. A negative or too-large index returns null. Cost grows linearly with the index.
		int i = 0;
		for (String request: requests.keySet()) {
			if (i == index)
				return request;
			i++;
		}
		return null;
	}
	
	/**
	 * Get parameters for URI for request.
	 * @param index Index of request.
	 * @return Parameters of request.
	 */
	public ArrayList<CPair<String, String>> getParams(int index) {
		// Uses the same insertion-order walk as getURI, so equal indexes refer to the same
		// request.
		int i = 0;
		for (String request: requests.keySet()) {
			if (i == index)
				return requests.get(request);
			i++;
		}
		return null;
	}

	/**
	 * Set control type.
	 * @param controlType New control type.
	 */
	@Override
	public void setControlType(int controlType) {
		this.controlType = controlType;
	}
	
	/**
	 * Get text control type.
	 * @return Control type in text.
	 */
	public String getControlTypeText() {
		switch (controlType) {
		case ToolBarButton.SELECT_VARS_TABLE:
			return "SELECT_VARS_TABLE";
		case ToolBarButton.TABLE:
			return "TABLE";
		case ToolBarButton.SCADA_CONTROL:
			return "SCADA_CONTROL";
		}
		// Any other code, including one set through the base class, reads as "UNDEFINED".
		return "UNDEFINED";
	}
	
	/**
	 * Set control type.
	 * @param controlType New control type in text mode.
	 */
	@Override
	public void setControlType(String controlType) {
		// Names not listed here fall through to Control.setControlType. A null name throws
		// NullPointerException at equals.
		if (controlType.equals("SELECT_VARS_TABLE"))
			this.controlType = ToolBarButton.SELECT_VARS_TABLE;
		else if (controlType.equals("TABLE"))
			this.controlType = ToolBarButton.TABLE;
		else if (controlType.equals("SCADA_CONTROL"))
			this.controlType = ToolBarButton.SCADA_CONTROL;
		else
			super.setControlType(controlType);
		
	}
	
	/**
	 * Add a request with its parameters.
	 * @param request Request URI.
	 * @param params Parameters of the request.
	 */
	public void addRequest(String request, ArrayList<CPair<String, String>> params) {
		// Adding a URI that already exists replaces its parameters but keeps its original
		// position.
		requests.put(request, params);
	}
}
