/*
 * JButtonControl subclass that adds only an empty no-argument constructor.
 */
package LanteVel;

public class JShowActivedEventsControl extends JButtonControl {
	
	public JShowActivedEventsControl() {
		
	}
}
