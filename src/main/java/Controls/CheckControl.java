/*
 * Holds a tri-state check value bound to a list of variables, converting between state names and
 * int codes in both directions.
 */
package Controls;

import java.util.ArrayList;

public class CheckControl extends Control {
	
	public static final int UNDEFINED=-1;
	public static final int UNCHECKED=0;
	public static final int CHECKED=1;
	protected ArrayList<VariableControl> variables=new ArrayList<VariableControl>();
	protected int state=UNCHECKED;
	
	
	public CheckControl(){
		super();
	}
	
	
	public void addVariable(Control control){
		variables.add((VariableControl)control);
	}
	
	
	public ArrayList<VariableControl> getVariables(){
		return this.variables;
	}
	
	
	/**
	 * Only the exact names CHECKED and UNCHECKED are recognised; any other string gives UNDEFINED,
	 * although the field starts as UNCHECKED.
	 */
	public void setState(String state){
		if (state.equals("CHECKED")){
			this.state=CHECKED;
		}
		else if (state.equals("UNCHECKED")){
			this.state=UNCHECKED;
		}
		else{
			this.state=UNDEFINED;
		}
	}
	
	
	public int getState(){
		return this.state;
	}
	
	
	/**
	 * Inverse of setState: code 1 gives CHECKED, 0 gives UNCHECKED, and any other code gives
	 * UNDEFINED.
	 */
	public String getStateString(){
		
		String state="UNDEFINED";
		
		switch(this.state){
		case UNCHECKED : state="UNCHECKED";
		break;
		case CHECKED : state="CHECKED";
		break;
		default : state="UNDEFINED";
		}
		
		return state;
		
	}

}
