/*
 * Adds nothing to ValueControl beyond being a separate type.
 */
package Controls;

public class DigitalValueControl extends ValueControl {
	
	
	public DigitalValueControl(){
		super();
	}
	
}
