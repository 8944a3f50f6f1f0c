/*
 * Extends the text control with conditions kept in insertion order; addCondition casts its
 * argument, so a non-condition control throws ClassCastException.
 */
package Controls;

import java.util.ArrayList;

public class ConditionalValueControl extends TextControl {
	

	protected ArrayList<ConditionControl> conditions=new ArrayList<ConditionControl>();
	
	
	public ConditionalValueControl(){
		super();
	}
	
	
	public void addCondition(Control control){
		conditions.add((ConditionControl)control);
	}
	
	
	public ArrayList<ConditionControl> getConditions(){
		return this.conditions;
	}

}
