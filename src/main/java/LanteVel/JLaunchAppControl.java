package LanteVel;

//boton que lanza una aplicacion
public class JLaunchAppControl extends JButtonControl {

  /**
   * Adds no behaviour of its own; everything comes from JButtonControl.
   */
  public JLaunchAppControl() {
    super();
  }

}
