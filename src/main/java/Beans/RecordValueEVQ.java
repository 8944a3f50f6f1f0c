/*
 * Holds the data of one event record value: the phase, an event type from the constants below, the
 * duration, an average value, a previous value and a flag for a forced end. Each field has a plain
 * getter and setter, with no checks on the values stored.
 */
package Beans;

/*
 * Contenedor de los datos necesarios para un registro de tipo EVQ.
 */
public class RecordValueEVQ extends RecordValue {
	/**
	 * Starts at phase 1 rather than 0.
	 */
	private int phase = 1;
	/**
	 * Starts as NONE (2), not 0, because 0 is INTERRUPTION.
	 */
	private int eventType = RecordValueEVQ.NONE;
	private double duration = 0.0;
	private double averageValue = 0.0;
	private double previousValue = 0.0;
	private boolean endForced = false;
	
	/**
	 * The codes do not follow event severity: NONE sits at 2, between SAG and OVERVOLTAGE, so
	 * compare against the named constants rather than numeric ranges.
	 */
	public static final int INTERRUPTION = 0;
	public static final int SAG = 1;
	public static final int NONE = 2;
	public static final int OVERVOLTAGE = 3;
	public static final int TRANSIENT = 4;
	
	public RecordValueEVQ() {
	}
	
	public int getPhase() {
		return phase;
	}
	public void setPhase(int p) {
		this.phase = p;
	}

	public int getEventType() {
		return this.eventType;
	}
	public void setEventType(int et) {
		this.eventType = et;
	}
	
	public double getDuration() {
		return this.duration;
	}
	public void setDuration(double dur) {
		this.duration = dur;
	}
	
	public double getAverageValue() {
		return this.averageValue;
	}
	public void setAverageValue(double v) {
		this.averageValue = v;
	}
	
	public double getPreviousValue() {
		return this.previousValue;
	}
	public void setPreviousValue(double v) {
		this.previousValue = v;
	}
	
	public boolean isEndForced() {
		return this.endForced;
	}
	public void setEndForced(boolean b) {
		this.endForced = b;
	}
}
