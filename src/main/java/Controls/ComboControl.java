/*
 * Holds the options of a combo box and the variables it is bound to, both kept in insertion order.
 */
package Controls;

import java.util.ArrayList;

public class ComboControl extends Control {
	
	protected ArrayList<OptionControl> options=new ArrayList<OptionControl>();
	protected ArrayList<VariableControl> variables=new ArrayList<VariableControl>();
	
	
	public ComboControl(){
		super();
	}
	
	
	/**
	 * Scans in insertion order and returns the first option flagged selected, so the earliest wins
	 * when several are flagged; returns null for none or an empty list.
	 */
	public OptionControl getSelectedOption(){
		
		OptionControl selectedOption=null;
		int optionsSize=options.size();
		
		for (int i=0; i<optionsSize; i++){
			
			if (options.get(i).getSelected()){
				selectedOption=options.get(i);
				break;
			}
			
		}
		
		return selectedOption;
		
	}
	
	
	public void addOption(Control control){
		options.add((OptionControl)control);
	}
	
	
	public ArrayList<OptionControl> getOptions(){
		return this.options;
	}
	
	
	public void addVariable(Control control){
		variables.add((VariableControl)control);
	}
	
	
	public ArrayList<VariableControl> getVariables(){
		return this.variables;
	}

}
