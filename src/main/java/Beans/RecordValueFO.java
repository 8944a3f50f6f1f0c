package Beans;

import java.util.Vector;

/**
 * This object represents a value of a recored (as millisecond) of a FO block
 *
 */
public class RecordValueFO extends RecordValue {

	private Vector<Double> msec;
	private Vector<Double> values;

	/** Constructor by defect */
	public RecordValueFO() {
		msec = new Vector<Double>();
		values = new Vector<Double>();
	}

	/**
	 * Both vectors grow together, so index i of getMilliSeconds() pairs with index i of
	 * getValues(), and size() counts either.
	 */
	public void addValue(double milliSeconds, double value) {
		msec.add(milliSeconds);
		values.add(value);
	}

	public Vector<Double> getMilliSeconds() {
		return msec;
	}

	public Vector<Double> getValues() {
		return values;
	}

	public int size() {
		return msec.size();
	}
}
