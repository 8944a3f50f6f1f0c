/*
 * JButtonControl subclass whose second constructor passes text and icon to the parent.
 */
package LanteVel;

import javax.swing.Icon;

public class JShowAltaTecControl extends JButtonControl {
    public JShowAltaTecControl() {
    }

    public JShowAltaTecControl(String text, Icon i) {
        super(text, i);
    }
}
