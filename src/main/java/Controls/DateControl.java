/*
 * Keeps a raw date value and the inherited pattern. Each setter re-renders text through
 * Circontrol.getTextDate, so changing either one refreshes the shown text.
 */
package Controls;

import Base.Circontrol;

public class DateControl extends TextControl {
	
	protected String value = null;
	
	public DateControl(){
		super();
	}
	
	
	public String getPattern(){
		return this.pattern;
	}
	
	
	public void setPattern(String pattern){
		this.pattern=pattern;
		text=Circontrol.getTextDate(value,this.pattern);
	}
	
	
	public String getValue(){
		return this.value;
	}
	
	
	public void setValue(String value){
		this.value=value;
		text=Circontrol.getTextDate(this.value,this.pattern);
	}

}
