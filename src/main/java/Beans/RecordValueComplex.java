package Beans;

/**
 * Value of a complex field: the value and the flags sent with it.
 */
public class RecordValueComplex extends RecordValue {
	private int flags = 0;

	public RecordValueComplex() {
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
