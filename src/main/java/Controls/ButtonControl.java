/*
 * Adds three flags to the base control: keep aspect ratio, keep real size, and act as a button.
 * All three start false, and ConditionedControl extends this class.
 */
package Controls;

public class ButtonControl extends Control {
	
	protected boolean maintainAspectRatio;
	protected boolean maintainRealSize;
	protected boolean button;
	
	public ButtonControl(){
		super();
		maintainAspectRatio=false;
		maintainRealSize=false;
		this.button=false;
	}
	
	public boolean getButton(){
		return this.button;
	}
	
	public void setButton(boolean button){
		this.button=button;
	}
	
	public void setMaintainAspectRatio(boolean maintainAspectRatio){
		this.maintainAspectRatio=maintainAspectRatio;
	}
	
	
	public boolean getMaintainAspectRatio(){
		return this.maintainAspectRatio;
	}
	
	
	public void setMaintainRealSize(boolean maintainRealSize){
		this.maintainRealSize=maintainRealSize;
	}
	
	
	public boolean getMaintainRealSize(){
		return this.maintainRealSize;
	}

}
