/*
 * JButtonControl subclass; its text-and-icon constructor only forwards to the parent.
 */
package LanteVel;

import javax.swing.Icon;

public class JShowGraphControl extends JButtonControl {
    public JShowGraphControl() {
    }

    public JShowGraphControl(String text, Icon i) {
        super(text, i);
    }
}
