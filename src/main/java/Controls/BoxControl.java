/*
 * Adds a hide flag, false by default, to the base control properties.
 */
package Controls;

public class BoxControl extends Control {
	
	protected boolean hide;
	
	
	public BoxControl(){
		super();
		hide=false;
	}
	
	
	public void setHide(boolean hide){
		this.hide=hide;
	}
	
	
	public boolean getHide(){
		return hide;
	}

}
