/*
 * Describes one of sixteen alarm slots: the variable code it watches, upper and lower limits, on
 * and off delays, a logic state and a module number. Instances can be copied, compared field by
 * field, sorted by slot number and written as a flat XML fragment. The logic state uses the three
 * LOGICSTATE constants, where zero means off, which is also the constructor default.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots.Outputs;

public class Alarm implements Comparable<Alarm> {

	//memory variables
	private int num;
	private int varCode;
	private double max;
	private double min;
	private int delayOn;
	private int  delayOff;
	private int  logicState; //0 = off, 1 = low, 2 = high
	private int module;
	
	//Logic States
	public static final int LOGICSTATE_OFF = 0; //0 = off
	public static final int LOGICSTATE_0 = 1; //0 = low
	public static final int LOGICSTATE_1 = 2; //1 = high
	
	/**
	 * Matches the slot numbers 0 to 15 described at the constructor.
	 */
	public static final int TOTAL_ALARMS = 16;
	
	//constructors
	public Alarm() {
		// Delegates so that a default alarm gets slot 0, with every other field zero.
		this(0);
	}
	
	public Alarm(int num) {
		this.num = num; //number starts at Zero (0), values from Zero (0) to Fifteen (15)
		varCode = 0;
		max = 0;
		min = 0;
		delayOn = 0;
		delayOff = 0;
		logicState = 0;
		module = 0;
	}
	
	@Override
	public Alarm clone() {
		
		// Starting from the no-argument constructor is enough, because every field, including the
		// slot number, is overwritten below.
		Alarm clone = new Alarm();
		clone.setNum(this.num);
		clone.setVarCode(this.varCode);
		clone.setMax(this.max);
		clone.setMin(this.min);
		clone.setDelayOn(this.delayOn);
		clone.setDelayOff(this.delayOff);
		clone.setLogicState(this.logicState);
		clone.setModule(this.module);
		
		return clone;
		
	}
	
	public boolean equals(Alarm alarm) {
		
		if(this.num != alarm.getNum()) {
			return false;
		}
		
		if(this.varCode != alarm.getVarCode()) {
			return false;
		}
		
		// The limits are doubles and are compared with exact equality, so 1.0 and 0.9999 count as
		// different.
		if(this.max != alarm.getMax()) {
			return false;
		}
		
		if(this.min != alarm.getMin()) {
			return false;
		}
		
		if(this.delayOn != alarm.getDelayOn()) {
			return false;
		}
		
		if(this.delayOff != alarm.getDelayOff()) {
			return false;
		}
		
		if(this.logicState != alarm.getLogicState()) {
			return false;
		}
		
		if(this.module != alarm.getModule()) {
			return false;
		}
		
		return true;
		
	}
	
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getVarCode() {
		return varCode;
	}

	public void setVarCode(int varCode) {
		this.varCode = varCode;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public int getDelayOn() {
		return delayOn;
	}

	public void setDelayOn(int delayOn) {
		this.delayOn = delayOn;
	}

	public int getDelayOff() {
		return delayOff;
	}

	public void setDelayOff(int delayOff) {
		this.delayOff = delayOff;
	}

	public int getLogicState() {
		return logicState;
	}

	public void setLogicState(int logicState) {
		this.logicState = logicState;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}
	
	@Override
	public int compareTo(Alarm alarm) {
		
		// Orders by slot number only: 3 against 5 gives -1, 5 against 5 gives 0, and 7 against 5
		// gives 1. A null argument also gives 1, so this alarm sorts after it.
		if(alarm != null && this.num <= alarm.getNum()) {
			
			if(this.num < alarm.getNum()) {
				return -1;
			} else {
				return 0;
			}
			
		}
		
		return 1;
		
	}
	
	public String toPlainXML() {
		
		String xml = "";	
		xml += "<alarm>";
		xml += "<num>" + this.num + "</num>";
		xml += "<varCode>" + this.varCode + "</varCode>";
		xml += "<max>" + this.max + "</max>";
		xml += "<min>" + this.min + "</min>";
		xml += "<delayOn>" + this.delayOn + "</delayOn>";
		xml += "<delayOff>" + this.delayOff + "</delayOff>";
		
		// The logicState tag is left out only when the state holds Integer.MIN_VALUE; every other
		// value, including the three defined states, is written.
		if(logicState != Integer.MIN_VALUE) {
			xml += "<logicState>" + this.logicState + "</logicState>";
		}
		
		xml += "<module>" + this.module + "</module>";
		xml += "</alarm>";
		
		return xml;
		
	}
	
}
