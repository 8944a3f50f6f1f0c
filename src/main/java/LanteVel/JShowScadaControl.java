/*
 * JButtonControl subclass with only an empty constructor and no added behaviour.
 */
package LanteVel;

public class JShowScadaControl extends JButtonControl {
    public JShowScadaControl() {
    }
}
