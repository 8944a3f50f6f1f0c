/*
 * JButtonControl subclass with an empty constructor and a text-and-icon constructor forwarding
 * both.
 */
package LanteVel;

import javax.swing.Icon;

public class JShowDeviceEventsControl extends JButtonControl {
    public JShowDeviceEventsControl() {
    }

    public JShowDeviceEventsControl(String text, Icon i) {
        super(text, i);
    }
}
