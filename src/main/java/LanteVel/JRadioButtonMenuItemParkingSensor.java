package LanteVel;

import javax.swing.JRadioButtonMenuItem;

/** Menú para interruptores de un bit.<br>
 * {@docRoot} 
 * @see javax.swing.JRadioButtonMenuItem
 * 
 */
public class JRadioButtonMenuItemParkingSensor extends JRadioButtonMenuItem
{
	/**  Control de sensor de parking asociado a la opción*/
	public JParkingSensorControl parkingSensorControl=null; 
	
	/** Nuevo menú para interruptores de un bit
	 * 
	 */
	public JRadioButtonMenuItemParkingSensor()
	{
		super();
	}	
	
	/** Nuevo menú para interruptores de un bit
	 * 
	 * @param name
	 * 			Texto en el menú
	 * @param selected
	 * 			Seleccionado.
	 * @param jParkingSensorControl
	 * 			Control de sensor de parking asociado
	 * 
	 */
	public JRadioButtonMenuItemParkingSensor(String name,boolean selected,JParkingSensorControl jParkingSensorControl)
	{
		super(name,selected);
		
		// The control this item acts on. It is public and is left null by the no-argument
		// constructor.
		this.parkingSensorControl=jParkingSensorControl;		
	}
}
