/*
 * Groups child controls in a map keyed by id and can pick out the static image controls among
 * them.
 */
package Controls;

import java.util.ArrayList;
import java.util.HashMap;

public class ConditionedControl extends ButtonControl
{
	
	protected HashMap<String,Control> controls = new HashMap<String, Control>();
	
	/**
	 * A second control with the same id replaces the first, so ids must be unique within one
	 * group.
	 */
	public void addControl(Control control) 
	{
		controls.put(control.getId(), control);
	}
	
	public HashMap<String,Control> getControls()
	{
		return this.controls;
	}
	
	
	public Control getControl(String id){
		
		if (id == null){
			return null;
		}
		
		return this.controls.get(id);
		
	}
	
	
	/**
	 * The result follows the HashMap iteration order, not the order of addControl calls.
	 */
	public ArrayList<StaticImageControl> getImageControls(){
		
		ArrayList<StaticImageControl> imageControlArray=new ArrayList<StaticImageControl>();
		
		for (Control control : controls.values()){
			if (control instanceof StaticImageControl){
				imageControlArray.add((StaticImageControl)control);
			}
		}
		
		return imageControlArray;
		
	}
	
}
