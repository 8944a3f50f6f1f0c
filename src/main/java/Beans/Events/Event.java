/*
 * Holds one recorded voltage event on a phase: a text timestamp, a type code, a duration, three
 * measured values and a list of integer references to other events. Circontrol turns the timestamp
 * into milliseconds or a Calendar. That value drives the ordering in isLowerTo and isGreaterTo and
 * the end time in getFinalDateTime. copy and clone duplicate every field and give the copy its own
 * reference vector. toString and getStringValues build the text forms.
 */
package Beans.Events;

import Base.Circontrol;

import Utils.Utils_2;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Event {
	
	
	private String id = null;
	private String dateTime;
	/**
	 * Defaults to 1 and breaks ties when two events share the same timestamp.
	 */
	private int phase = 1;
	private int eventType = NONE;
	private double value = 0;
	private double duration = 0;
	private double averageValue = 0;
	private double previousValue = 0;
	private boolean endForced = false;
	/**
	 * Integer ids of other events; addReferencia never adds an id that is already present.
	 */
	private Vector<Integer> referencias;
	/**
	 * Type codes kept in eventType. A new Event starts as NONE, which has no case in toString and
	 * so prints through the default branch.
	 */
	public static final int INTERRUPTION = 0;
	public static final int SAG  = 1;
	public static final int NONE = 2;
	public static final int OVERVOLTAGE = 3;
	
	public Event(){
		dateTime = null;
		referencias = new Vector<Integer> ();
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	
	public int getPhase() {
		return phase;
	}
	public void setPhase(int phase) {
		this.phase = phase;
	}
	public int getEventType() {
		return eventType;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	
	public double getValue() {
		return value;
	}
	
	public void setValue(double value) {
		this.value = value;
	}
	
	public double getDuration() {
		return duration;
	}
	
	public void setDuration(double d) {
		this.duration = d;
	}
	
	public double getAverageValue() {
		return averageValue;
	}
	
	public void setAverageValue(double averageValue) {
		this.averageValue = averageValue;
	}
	
	public double getPreviousValue() {
		return previousValue;
	}
	
	public void setPreviousValue(double previousValue) {
		this.previousValue = previousValue;
	}
	
	public boolean isEndForced() {
		return endForced;
	}
	
	public void setEndForced(boolean endForced) {
		this.endForced = endForced;
	}

	public String getDateTime() {
		return dateTime;
	}
	
	/**
	 * Start time in milliseconds since the epoch, taken from the Date that Circontrol.getDate
	 * returns for dateTime.
	 */
	public double getDoubleDateTime() {
		return Circontrol.getDate(dateTime).getTime();
	}
	
	public Calendar getCalendarDateTime() {
		Date dateEvent = Circontrol.getDate(dateTime);
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(dateEvent);
		return dateCalendar;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	
	public Vector<Integer> getReferencias() {
		return referencias;
	}

	public void setReferencias(Vector<Integer> referencias) {
		this.referencias = referencias;
	}
	
	public int getNumeroReferencias() {
		return referencias.size();
	}

	/**
	 * An index outside the list gives -1; for example, with two references, i=2 returns -1.
	 */
	public int getReferencia(int i) {
		return ((i>=0)&&(i<referencias.size()))?
		   referencias.get(i).intValue() :
		   -1;
	}

	/**
	 * The scan stops at the first match. Adding 5 to [3,5] leaves the list unchanged, while adding
	 * 7 appends it, giving [3,5,7].
	 */
	public void addReferencia(int idEventoDependiente){
		boolean yaContiene = false;
		if (referencias==null) referencias = new Vector<Integer>();
		for (int i=0; i<referencias.size() && !yaContiene; i++) {
			if (idEventoDependiente==referencias.get(i).intValue()) {
				yaContiene = true;
			}
		}
		if (!yaContiene) referencias.add(Integer.valueOf(idEventoDependiente));
	}
	
	/**
	 * Overwrites every field from evento. The reference list becomes a new Vector holding the same
	 * Integer values, so adding to either list afterwards does not change the other.
	 */
	public void copy(Event evento){
		this.id=evento.getId();
		this.phase=evento.getPhase();
		this.eventType=evento.getEventType();
		this.value=evento.getValue();
		this.duration=evento.getDuration();
		this.averageValue=evento.getAverageValue();
		this.previousValue=evento.getPreviousValue();
		this.endForced=evento.isEndForced();
		this.dateTime=evento.getDateTime();
		if (evento.referencias==null) {
			this.referencias = new Vector<Integer>();
		} else {
			this.referencias = new Vector<Integer>();
			for (Integer i:evento.getReferencias()) this.referencias.add(i);
		}
	}
	
	/**
	 * Builds the copy through the setters and gives it its own reference vector, just as copy
	 * does.
	 */
	public Event clone(){
		Event nuevo = new Event();
		nuevo.setAverageValue(this.averageValue);
		nuevo.setDateTime(this.dateTime);
		nuevo.setDuration(this.duration);
		nuevo.setEndForced(this.endForced);
		nuevo.setEventType(this.eventType);
		nuevo.setId(this.id);
		nuevo.setPhase(this.phase);
		nuevo.setPreviousValue(this.previousValue);
		nuevo.setValue(this.value);
		if (this.referencias==null) {
			nuevo.setReferencias(new Vector<Integer>()); 
		} else {
			nuevo.setReferencias(new Vector<Integer>());
			for (int i=0; i<this.referencias.size(); i++){
				nuevo.getReferencias().add(this.referencias.get(i));
			}
		}
		return nuevo;
	}
	
	/**
	 * End time on the same millisecond scale: a start of 1000 and a duration of 250 give 1250,
	 * which matches the "ms" unit that toString prints for duration.
	 */
	public double getFinalDateTime(){
		return getDoubleDateTime() + duration;
	}
	
	/**
	 * True when this event comes first: either it starts earlier, or it starts at the same time
	 * with a lower phase. Two events with equal time and phase are neither lower nor greater.
	 */
	public boolean isLowerTo(Event evento){
		double fecha = evento.getDoubleDateTime();
		double fechaOrigen = this.getDoubleDateTime();
		if (fecha>fechaOrigen){
			return true;
		} else if (fecha<fechaOrigen){
			return false;
		}else{
			if (evento.phase>this.phase){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Mirror of isLowerTo: true when this event starts later, or at the same time with a higher
	 * phase.
	 */
	public boolean isGreaterTo(Event evento){
		double fecha = evento.getDoubleDateTime();
		double fechaOrigen = this.getDoubleDateTime();
		if (fecha<fechaOrigen){
			return true;
		} else if (fecha>fechaOrigen){
			return false;
		}else{
			if (evento.phase<this.phase){
				return true;
			}
		}
		return false;
	}
	
	public String toString() {
		StringBuffer ret = new StringBuffer ();

		ret.append(getStringDate());
		ret.append(";");
		switch (eventType) {
			case INTERRUPTION :
				ret.append("Interrupción");
				break;
			case SAG :
				ret.append("Hueco");
				break;
			case OVERVOLTAGE :
				ret.append("Sobretensión");
				break;
			default :
				ret.append("Desconocido");
		}		
		ret.append(";");
		// The duration appears both as text from Utils_2 and as the raw millisecond number; the
		// phase then ends the line.
		ret.append(Utils_2.getDuration2String(duration) + " (" + duration +"ms);");
		ret.append(getPhase());

		return ret.toString();
	}
	
	public String getStringDate(){
		return Circontrol.getTextDate(dateTime, "dd/MM/yyyy HH:mm:ss,SSS");
	}
	/**
	 * Each value is formatted with one decimal by Circontrol.formatText. When the result has no
	 * comma, ",0" is appended, so "12" becomes "12,0" and the output reads like "12,0% (Vm 11,5%,
	 * Va 12,0%)".
	 */
	public String getStringValues(){
		StringBuffer ret = new StringBuffer();
		
		String value1 = Circontrol.formatText(value, 1);
		if(value1.indexOf(",")<0){
			value1+= ",0";
		}
		String value2 = Circontrol.formatText(averageValue, 1);
		if(value2.indexOf(",")<0){
			value2+= ",0";
		}
		String value3 = Circontrol.formatText(previousValue, 1);
		if(value3.indexOf(",")<0){
			value3+= ",0";
		}
		ret.append(value1 + "%");
		ret.append(" (Vm ");
		ret.append(value2 + "%");
		ret.append(", Va ");
		ret.append(value3 + "%");
		ret.append(")");
	
		
		return ret.toString();
	}
	
	/**
	 * Fills the event with synthetic data stamped at the current time plus iseg*100 ms (iseg 3 is
	 * 300 ms ahead). Both the average and the previous value are set equal to value.
	 */
	public void test(int eventType, int phase, double value, double duration, boolean endForced, int iseg) {

		id = "???";
		Date date = new Date(System.currentTimeMillis()+(iseg*100));
		this.dateTime = Utils_2.getStringDate(date, "ddMMyyyyHHmmssSSS");
		this.phase  = phase;
		this.eventType  = eventType;
		this.value = value;
		this.duration = duration;
		this.endForced = endForced;
		this.averageValue = value;
		this.previousValue = value;
	}
	
}
