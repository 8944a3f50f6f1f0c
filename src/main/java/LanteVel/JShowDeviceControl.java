/*
 * JButtonControl subclass adding constructors; text and icon go straight to the parent.
 */
package LanteVel;

import javax.swing.Icon;

public class JShowDeviceControl extends JButtonControl {
    public JShowDeviceControl() {
    }

    public JShowDeviceControl(String text, Icon i) {
        super(text, i);
    }
}
