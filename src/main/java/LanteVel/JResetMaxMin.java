/*
 * Button built from a ResetMaxMinControl's text, optional icon and font, reporting that control's
 * device.
 */
package LanteVel;

import Controls.ResetMaxMinControl;

import javax.swing.JButton;

public class JResetMaxMin extends JButton {

    protected ResetMaxMinControl resetMaxMinControl = null;

    public JResetMaxMin() {
    }

    public JResetMaxMin(ResetMaxMinControl r) {
        super(r.getText(), r.getImage()!= null ? r.getImage().getIcon():null);

        // The control must define a font.
        this.setFont(r.getFont().getSwingFontNormalized());

        resetMaxMinControl = r;

    }

    /**
     * Needs the control constructor; the no-argument one leaves the control null.
     */
    public String getDevice() {
        return resetMaxMinControl.getDevice();
    }
}
