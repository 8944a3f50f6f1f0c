/*
 * Builds one VariableResult for each filter variable that has graph values in the children map,
 * looked up under the block id that ResultsContainer derives from the variable, the address and
 * the block. Each VariableResult validates its values as soon as it is built. The class then
 * answers questions over the whole set: whether all results pass, which distinct times occur,
 * which variable ids are present, and which value one variable has at a given time.
 * getVariablesResult returns the internal vector itself, so callers that sort or edit it change
 * this object.
 */
package Base.Norms;

import Beans.Address;
import Beans.Filter;
import Beans.Generator.ResultsContainer;
import Beans.Variable;

import Graphs.GVal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class FilterResult {

	private Vector<VariableResult> results;

	/**
	 * A null filter, or one with no variables, leaves the results empty. Variables whose derived
	 * id is not a key of children are skipped, so there can be fewer results than filter
	 * variables.
	 */
	public FilterResult(Address address, String block, Filter filter, HashMap<String, Vector<GVal>> children) {
		this.results = new Vector<>();
		if (filter != null && !filter.getVariables().isEmpty()) {
			Vector<Variable> filteredVariables = null;
			for (Variable variable : filter.getVariables()) {
				String id = ResultsContainer.getVariableBlock(variable, address.toString(), block);
				if (children.containsKey(id)) {
					this.results.add(new VariableResult(variable, children.get(id)));
				}
			}
		}
	}

	public Vector<VariableResult> getVariablesResult() {
		return this.results;
	}

	/**
	 * An empty result counts as not valid. Otherwise each VariableResult must pass both its normal
	 * check and its maximum admissible check.
	 */
	public boolean isValidate() {
		if (this.results.isEmpty()) {
			return false;
		}
		for (VariableResult result : this.results) {
			if (!result.isValidate()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Merges the x values of all results, drops duplicates by Double equality and sorts them
	 * ascending; e.g. x values {2, 1} and {1, 3} give [1, 2, 3].
	 */
	public Double[] getTimesArray() {
		Vector<Double> values = new Vector<Double>();
		Vector<FilteredValue> filteredValues;
		for (VariableResult result : this.results) {
			filteredValues = result.getValues();
			for (FilteredValue value : filteredValues) {
				if (!values.contains(Double.valueOf(value.getValue().getX()))) {
					values.add(Double.valueOf(value.getValue().getX()));
				}
			}
		}

		Collections.sort(values);
		return values.toArray(new Double[values.size()]);
	}

	public String[] getVariablesId() {
		String[] identifiers = new String[this.results.size()];
		for (int i = 0; i < this.results.size(); i++) {
			identifiers[i] = this.results.get(i).getVariableId();
		}
		return identifiers;
	}

	/**
	 * Only the first result with a matching id is searched. The method returns null when no id
	 * matches or when that result has no point at exactly this time.
	 */
	public FilteredValue getValue(String identifier, double time) {
		FilteredValue value = null;
		for (VariableResult result : this.results) {
			if (result.getVariableId().equals(identifier)) {
				value = result.getFilteredValue(time);
				break;
			}
		}
		return value;
	}
}
