/*
 * Carries one numeric annotation value, which stays NaN until setValue is called.
 */
package Controls;

public class AnnotationControl extends Control {
	
	protected double value = Double.NaN;
	
	
	public AnnotationControl(){
		super();
	}
	
	
	public void setValue(double value){
		this.value=value;
	}
	
	
	public double getValue(){
		return value;
	}

}
