package Controls;

/**
 * ShowTableControl that defines a button to see an table with values of the variables.
 */
public class ShowTableControl extends ShowGraphControl {
	
	/**
	 * ShowTableControl constructor.
	 */
	public ShowTableControl() {
		// Inherits the variables and range fields from ShowGraphControl and adds nothing.
		super(); 
	}
}
