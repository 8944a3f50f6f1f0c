package Beans;

/**
 * Value of one field of a record. Subclasses add the data of the complex, harmonic, event and
 * fast-oscillation fields.
 */
public class RecordValue {
	/**
	 * Stays NaN until set, so a missing value is told apart from zero.
	 */
	private double value = Double.NaN;

	public RecordValue() {
	}

	public double getValue() {
		return value;
	}

	public void setValue(double val) {
		this.value = val;
	}
}
