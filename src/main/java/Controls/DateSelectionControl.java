/*
 * Holds the settings of a date picker. These are a selected date and an optional from/to range,
 * all as strings, and flags for showing date, time, minutes and seconds, all true by default. It
 * also keeps the variables it is bound to, in insertion order.
 */
package Controls;

import java.util.ArrayList;

public class DateSelectionControl extends Control {
	
	/**
	 * Dates are stored exactly as given, with no parsing and no check that from comes before to.
	 */
	protected String date = null;
	protected String fromDate = null;
	protected String toDate = null;
	protected boolean hasDate = true;
	protected boolean hasTime = true;
	protected boolean hasSeconds = true;
	protected boolean hasMinutes = true;
	protected ArrayList<VariableControl> variables = new ArrayList<VariableControl>();
	
	
	public DateSelectionControl(){
		super();
	}
	
	
	public void setDate(String date){
		this.date=date;
	}
	
	
	public String getDate(){
		return date;
	}
	
	
	public void setFromDate(String date){
		this.fromDate=date;
	}
	
	
	public String getFromDate(){
		return fromDate;
	}
	
	
	public void setToDate(String date){
		this.toDate=date;
	}
	
	
	public String getToDate(){
		return toDate;
	}
	
	
	public void setHasDate(boolean hasDate){
		this.hasDate=hasDate;
	}
	
	
	public boolean getHasDate(){
		return hasDate;
	}
	
	
	public void setHasTime(boolean hasTime){
		this.hasTime=hasTime;
	}
	
	
	public boolean getHasTime(){
		return hasTime;
	}
	
	
	public void setHasSeconds(boolean hasSeconds){
		this.hasSeconds=hasSeconds;
	}
	
	
	public boolean getHasSeconds(){
		return hasSeconds;
	}
	
	
	public void setHasMinutes(boolean hasMinutes){
		this.hasMinutes=hasMinutes;
	}
	
	
	public boolean getHasMinutes(){
		return hasMinutes;
	}
	
	
	/**
	 * Casts its argument, so any control other than a VariableControl throws ClassCastException.
	 */
	public void addVariable(Control control){
		variables.add((VariableControl)control);
	}
	
	
	public ArrayList<VariableControl> getVariables(){
		return this.variables;
	}

}
