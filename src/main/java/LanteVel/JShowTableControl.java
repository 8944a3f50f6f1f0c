/*
 * JButtonControl subclass whose constructors either do nothing or forward text and icon.
 */
package LanteVel;

import javax.swing.Icon;

public class JShowTableControl extends JButtonControl {
    public JShowTableControl() {
    }

    public JShowTableControl(String text, Icon i) {
        super(text, i);
    }
}
