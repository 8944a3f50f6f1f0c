package Beans;

/***
 * Clase que contiene las propiedades de una cabecera de registro.
 *
 */
public class Record {
	/**
	 * Time stays NaN and the value stays null until set.
	 */
	private double time = Double.NaN;
	private RecordValue value = null;

	public Record() {
	}
	
	public double getTime() {
		return time;
	}
	public void setTime(double tim) {
		this.time = tim;
	}
	
	public RecordValue getRecordValue() {
		return value;
	}
	public void setRecordValue(RecordValue val) {
		this.value = val;
	}
}
