/*
 * Adds one bound variable to a static image; each addVariable call replaces the previous variable
 * instead of adding to a list.
 */
package Controls;

public class DynamicImageControl extends StaticImageControl {
	
	protected VariableControl variable=null;
	
	
	public DynamicImageControl(){
		super();
	}
	
	
	public void addVariable(Control control){
		this.variable=(VariableControl)control; 
	}
	
	
	public VariableControl getVariable(){
		return this.variable;
	}

}
