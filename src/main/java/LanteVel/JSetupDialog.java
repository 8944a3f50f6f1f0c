/*
 * Button holding a SetupDialogControl; setControl stores it and copies its tooltip text, clearing
 * the tooltip when the control has none.
 */
package LanteVel;

import Controls.SetupDialogControl;

import javax.swing.Icon;
import javax.swing.JButton;

public class JSetupDialog extends JButton {
    protected SetupDialogControl setupDialogControl = null;

    public JSetupDialog(String s, Icon i) {
        super(s, i);
    }

    public SetupDialogControl getSetupDialogControl() {
        return setupDialogControl;
    }

    public void setControl(SetupDialogControl setupDialogControl) {
        this.setupDialogControl = setupDialogControl;
        this.setToolTipText(this.setupDialogControl.getTooltip()!=null ? this.setupDialogControl.getTooltip().getText() : null);
    }

    
}
