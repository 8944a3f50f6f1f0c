/*
 * Single-method contract that hands an implementer a map of string keys to string values.
 */
package Base;

import java.util.HashMap;

public interface SelectedVariables {
	public void addSelectedVariables(HashMap<String, String> newVariables);
}
