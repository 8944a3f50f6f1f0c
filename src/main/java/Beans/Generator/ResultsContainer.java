package Beans.Generator;

import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableVariableBlock;

import Beans.Events.DeviceEventInfo;
import Beans.Events.Event;
import Beans.Variable;

import Graphs.GVal;

import java.util.HashMap;
import java.util.Vector;

/**
 * Results fetched from the engines while a report is generated, read back when it is laid out.
 * Keys are built here, so that the thread that stores a result and the one that reads it agree:
 * <ul>
 * <li>a variable: "host@device#id", where id is the one the engine answers with (device.id for a
 * free variable, the bare id otherwise) and the part before '#' keeps the same id on other hosts
 * or devices apart;</li>
 * <li>the events of a device: "host#device", from the block's own device when its events are
 * linked;</li>
 * <li>a table, graph or advanced norm block: its block id, which also names its items file.</li>
 * </ul>
 */
public class ResultsContainer {

	private HashMap<String, GVal> variablesAvg;
	private HashMap<String, Vector<GVal>> variables;
	private HashMap<String, Vector<Event>> events;
	private HashMap<String, String> fileItems;

	public ResultsContainer() {
		this.variablesAvg = new HashMap<String, GVal>();
		this.variables = new HashMap<String, Vector<GVal>>();
		this.events = new HashMap<String, Vector<Event>>();
		this.fileItems = new HashMap<String, String>();
	}

	/**
	 * Key of one variable.
	 * @param url host of the request, used unless the variable is linked to a host of its own.
	 * @param deviceId device of the request.
	 * @return null if there is no variable or no id.
	 */
	public static String getVariableBlock(Variable variable, String url, String deviceId) {
		if (variable == null || variable.getId() == null)
			return null;
		if (variable.getType() == Variable.VAR_LINKED)
			return (variable.getUrl() != null ? variable.getUrl().toString() : url) + "@#" + variable.getId();
		String id = variable.getType() == Variable.VAR_FREE ? deviceId + "." + variable.getId() : variable.getId();
		return url + "@" + deviceId + "#" + id;
	}

	/**
	 * Key of the events of one device.
	 * @return null if there is no device.
	 */
	public static String getEventsBlock(String url, String deviceId) {
		return deviceId == null ? null : url + "#" + deviceId;
	}

	/**
	 * Keys of one block: one for a table, graph or advanced norm block, one for an events block.
	 * @return null for other blocks, or when the key can't be built.
	 */
	public static String[] getIdBlock(JGenericBlock block, String url, String deviceId) {
		if (block == null)
			return null;
		if (block instanceof JEventBlock) {
			DeviceEventInfo info = ((JEventBlock) block).getDeviceEventInfo();
			if (info != null && info.isLinkedEvent()) {
				url = info.getUrl().toString();
				deviceId = info.getDeviceId();
			}
			String key = getEventsBlock(url, deviceId);
			return key == null ? null : new String[] { key };
		}
		if (block instanceof JTableVariableBlock || block instanceof JGraphicVariableBlock || block instanceof JNormAdvancedBlock
				|| block instanceof JTableEventBlock || block instanceof JGraphicEventBlock) {
			if (block.getId() == null || "".equals(block.getId()))
				return null;
			return new String[] { block.getId() };
		}
		return null;
	}

	public void putVariableAvg(String key, GVal value) {
		this.variablesAvg.put(key, value);
	}

	public boolean containsVariableAvg(String key) {
		return this.variablesAvg.containsKey(key);
	}

	public HashMap<String, GVal> getVariablesAvgLists() {
		return this.variablesAvg;
	}

	public void putVariables(String key, Vector<GVal> values) {
		this.variables.put(key, values);
	}

	public boolean containsVariables(String key) {
		return this.variables.containsKey(key);
	}

	public HashMap<String, Vector<GVal>> getVariablesLists() {
		return this.variables;
	}

	public void putEvents(String key, Vector<Event> values) {
		this.events.put(key, values);
	}

	/**
	 * A key stored with no events (null) counts as absent.
	 */
	public boolean containsEvents(String key) {
		return this.events.get(key) != null;
	}

	public HashMap<String, Vector<Event>> getEventsLists() {
		return this.events;
	}

	/**
	 * @param value the file path, or "rows#path" for a table.
	 */
	public void putFileItem(String key, String value) {
		this.fileItems.put(key, value);
	}

	public boolean containsFileItem(String key) {
		return this.fileItems.containsKey(key);
	}

	public HashMap<String, String> getFileNameItemsLists() {
		return this.fileItems;
	}

	public void clear() {
		this.variablesAvg.clear();
		this.variables.clear();
		this.events.clear();
		this.fileItems.clear();
	}
}
