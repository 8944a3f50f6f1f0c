/*
 * Reorders a vector of VariableResult in place, choosing the order from the filter's type number.
 * Type 0 orders ids by the digit after a leading "VI". Type 3 puts "ARM" ids before "DVI" ids and
 * otherwise orders by the number that follows the first three characters. Any other type leaves
 * the order unchanged. In both orders a null result or null id sorts first, and Vector.sort is
 * stable, so entries with equal keys keep their relative order.
 */
package Base.Norms;

import Beans.Filter;

import java.util.Comparator;
import java.util.Vector;

public class VariableResultSorter {

	private int filterType;
	
	/**
	 * A null filter sets type 6, which sort has no case for, so nothing gets reordered.
	 */
	public VariableResultSorter(Filter filter) {
		if(filter != null) {
			filterType = filter.getType();
		}
		else {
			filterType = 6;
		}
	}
	
	private String getVariableId(VariableResult variableResult) {
		return variableResult != null && variableResult.getVariableId() != null ?
				variableResult.getVariableId() : null;
	}
	
	/**
	 * Reads the single character at index 2 as a digit when the id starts with "VI" and is longer
	 * than three characters, otherwise -1. For example, "VI2A" gives 2, "VI2" gives -1 because of
	 * its length, and "VIXA" gives -1.
	 */
	private int getVoltageValue(String variableId) {
		int value = -1;
		if(variableId.indexOf("VI") == 0 && variableId.length() > 3) {
			try {
				value = Integer.parseInt(variableId.substring(2, 3));
			}
			catch(NumberFormatException exc) { }
		}
		return value;
	}
	
	/**
	 * Parses from index 3 up to the next "V" at or after index 3, or up to the end when there is
	 * none; e.g. "ARM5V1" gives 5, "ARM12" gives 12, and a non-numeric part gives -1. compare has
	 * already taken substring(0, 3), so the ids reaching here have at least three characters.
	 */
	private int getArmValue(String variableId) {
		int value;
		if(variableId.indexOf("V", 3) != -1) {
			try {
				value = Integer.parseInt(variableId.substring(3, variableId.indexOf("V", 3)));
			}
			catch(NumberFormatException exc) {
				value = -1;
			}
		}
		else {
			try {
				value = Integer.parseInt(variableId.substring(3));
			}
			catch(NumberFormatException exc) {
				value = -1;
			}
		}
		return value;
	}
	
	private void sortVoltageQuality(Vector<VariableResult> variableResults) {
		
		Comparator<VariableResult> comparator = new Comparator<VariableResult>() {
			
			@Override
			public int compare(VariableResult result1, VariableResult result2) {
				String id1 = getVariableId(result1);
				String id2 = getVariableId(result2);
				
				// A null result or id sorts before a non-null one.
				return id1 != null && id2 != null ? Integer.compare(getVoltageValue(id1), getVoltageValue(id2)) : 
					(id1 == null && id2 == null ? 0 : (id1 == null ? -1 : 1));
			}
		};
		variableResults.sort(comparator);
	}
	
	private void sortArmonicQuality(Vector<VariableResult> variableResults) {
		
		Comparator<VariableResult> comparator = new Comparator<VariableResult>() {
			
			@Override
			public int compare(VariableResult result1, VariableResult result2) {
				
				String id1 = getVariableId(result1);
				String id2 = getVariableId(result2);
				
				if(id1 != null && id2 != null) {
					String prefix1 = id1.substring(0, 3);
					String prefix2 = id2.substring(0, 3);
					
					// Two ids with the same prefix, or with any other prefixes, compare
					// numerically by arm value, so "ARM3" comes before "ARM10".
					if("DVI".equals(prefix1) && "ARM".equals(prefix2)) {
						return 1;
					}
					else if("ARM".equals(prefix1) && "DVI".equals(prefix2)) {
						return -1;
					}
					else {
						return Integer.compare(getArmValue(id1), getArmValue(id2));
					}
				}
				else {
					// Si no ambos son iguales a null, entonces decida quien es menor en función de
					// cual es !null
					return id1 == null && id2 == null ? 0 : (id1 == null ? -1 : 1);
				}
			}
		};
		variableResults.sort(comparator);
	}
	
	/**
	 * A null vector, or one with fewer than two entries, is left alone.
	 */
	public void sort(Vector<VariableResult> variableResults) {
		if(variableResults != null && variableResults.size() > 1) {
			switch(this.filterType) {
			case 0:
				sortVoltageQuality(variableResults);
				break;
			case 3:
				sortArmonicQuality(variableResults);
				break;
			}
		}
	}
}
