/*
 * Builds a vertical panel of mutually exclusive radio buttons from a RadioControl, with each
 * button followed by Swing widgets for its sub-options: edit fields, combos and check values.
 * setControl must run before anything else, because it fills vradios, radios, radio2control and
 * the ButtonGroup and then lays them out. Clicking a button enables its own sub-widgets and
 * disables all others. addSelectedVariables writes the selected option's id under each variable of
 * the RadioControl and then lets the selected option's sub-widgets add their own values. Edit
 * fields report validation results, which are kept per widget in valuesValidationStates.
 */
package LanteVel;

import Base.SelectedVariables;

import Controls.CheckControl;
import Controls.ComboControl;
import Controls.Control;
import Controls.EditControl;
import Controls.FontControl;
import Controls.OptionControl;
import Controls.RadioControl;
import Controls.VariableControl;

import Events.JEditControlValidationEvent;
import Events.JEditControlValidationListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class JRadioButtons extends JComponent implements ActionListener, SelectedVariables, JEditControlValidationListener {

    private Dimension minSize = null;
    protected RadioControl radioControl = null;
    protected ButtonGroup group = new ButtonGroup();
    /**
     * Holds the buttons in option order, because the radios HashMap has no order; both layout and
     * the selection search walk this list.
     */
    protected ArrayList<JRadioButton> vradios = new ArrayList<JRadioButton>();
    /**
     * Maps each button to its sub-option widgets in declaration order; every button added by
     * setControl has an entry, which may be an empty list.
     */
    protected HashMap<JRadioButton, ArrayList<JComponent>> radios = new HashMap<JRadioButton, ArrayList<JComponent>>();
    /**
     * Gives the option control behind each button; its id is the value written for the selected
     * choice.
     */
    private HashMap<JRadioButton, OptionControl> radio2control = new HashMap<JRadioButton, OptionControl>();
    /**
     * Records the validity of each edit sub-widget. Each entry starts true when the widget is
     * created and changes only while that widget is enabled.
     */
    private HashMap<JComponent, Boolean> valuesValidationStates = new HashMap<JComponent, Boolean>();

    public JRadioButtons() {
    }

    /**
     * Stacks each button and then its sub-widgets from top to bottom, with vertical glue after
     * each component so spare height is spread between the rows.
     */
    private void initializeLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setAlignmentX(Component.LEFT_ALIGNMENT);

        // each radio button is followed by its own sub-option components
        for (JRadioButton jrb : vradios) {
            jrb.setAlignmentX(Component.LEFT_ALIGNMENT);
            jrb.setMinimumSize(new Dimension(20, 20));
            jrb.setPreferredSize(new Dimension(20, 20));
            add(jrb);
            add(Box.createVerticalGlue());

            for (JComponent jc : radios.get(jrb)) {
                jc.setAlignmentX(Component.LEFT_ALIGNMENT);
                jc.setMinimumSize(new Dimension(20, 20));
                jc.setPreferredSize(new Dimension(20, 20));
                add(jc);
                add(Box.createVerticalGlue());
            }
        }
    }

    @Override
    public void addSelectedVariables(HashMap<String, String> vars) {
        // Writes nothing when the panel is disabled, has no control yet, or (below) when no button
        // is selected.
        if(isEnabled()==false || radioControl==null)
            return;


        JRadioButton jrb = null;
        for(JRadioButton ajrb : vradios) {
            if(ajrb.isSelected()) {
                jrb = ajrb;
                break;
            }
        }
        if(jrb == null)
            return;
        

        //add the selected var
        OptionControl oc = radio2control.get(jrb);
        // Every variable of the RadioControl gets the same value: with variables A and B and
        // option "opt2" selected, vars receives A=opt2 and B=opt2, overwriting any earlier entries
        // under those keys.
        if(radioControl.getVariables() != null && radioControl.getVariables().size() > 0) {
            for(VariableControl vc : radioControl.getVariables()) {
                vars.put(vc.getId(), oc.getId());
            }
        }

        //add the rest of sub-options
        for(JComponent jc : radios.get(jrb)) {
            if(jc instanceof SelectedVariables) {
                ((SelectedVariables)jc).addSelectedVariables(vars);
            }
        }

        
    }

    public RadioControl getControl() {
        return radioControl;
    }

    /**
     * Creates one button per option, in the control's option order, taking its initial selected
     * and enabled state from the option. Sub-widgets start enabled only when their option starts
     * selected.
     */
    public void setControl(RadioControl control) {
        this.radioControl = control;

        for (OptionControl c : this.radioControl.getOptions()) {
            JRadioButton rb = new JRadioButton(c.getText());
            ArrayList<JComponent> l = new ArrayList<JComponent>();

            rb.setActionCommand("RB" + c.getText());
            rb.setSelected(c.getSelected());
            rb.setEnabled(c.getEnabled());
            rb.addActionListener(this);


            // Sub-options that are not edit, combo or check controls produce no widget.
            for (Control sub : c.getSubOptions()) {
                if (sub instanceof EditControl) {
                    FontControl fc = sub.getFont();

                    JEditControl jec = new JEditControl();
                    // The 20-pixel empty left and right border indents the sub-widget beneath its
                    // button.
                    jec.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                    jec.setControl((EditControl) sub);
                    if (fc != null) {
                        jec.setFont(fc.getSwingFontNormalized());
                        jec.setForeground(fc.getColor());
                    }
                    jec.setToolTipText(sub.getTooltip() != null ? sub.getTooltip().getText() : null);
                    // A new edit field counts as valid until it reports otherwise.
                    this.valuesValidationStates.put(jec, true);
                    jec.setEnabled(c.getSelected());
                    jec.addJEditControlValidationListener(this);
                    l.add(jec);
                } else if (sub instanceof ComboControl) {
                    FontControl fc = sub.getFont();

                    JComboControl jcc = new JComboControl();
                    jcc.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                    jcc.setControl((ComboControl) sub);
                    jcc.setEnabled(sub.getEnabled());
                    if (fc != null) {
                        jcc.setFont(fc.getSwingFontNormalized());
                        jcc.setForeground(fc.getColor());
                    }
                    jcc.setToolTipText(sub.getTooltip() != null ? sub.getTooltip().getText() : null);
                    // The option's selection sets the final enabled state, replacing the value
                    // taken from the sub-option on the earlier line.
                    jcc.setEnabled(c.getSelected());
                    l.add(jcc);
                } else if (sub instanceof CheckControl) {
                    CheckControl cc = (CheckControl) sub;

                    JCheckValue jcbv = new JCheckValue(cc.getText());
                    jcbv.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                    if (cc.getFont() != null) {
                        jcbv.setFont(cc.getFont().getSwingFontNormalized());
                        jcbv.setForeground(cc.getFont().getColor());
                        jcbv.setHorizontalTextPosition(cc.getFont().getHorizontalAlign());
                        jcbv.setVerticalTextPosition(cc.getFont().getVerticalAlign());
                    }
                    jcbv.setCheckControl(cc);
                    jcbv.setEnabled(cc.getEnabled());
                    jcbv.setToolTipText(cc.getTooltip() != null ? cc.getTooltip().getText() : null);
                    jcbv.setHorizontalAlignment(cc.getHorizontalAlign());
                    jcbv.setVerticalAlignment(cc.getVerticalAlign());
                    jcbv.setEnabled(c.getSelected());
                    l.add(jcbv);
                }
            }
            this.vradios.add(rb);
            this.radios.put(rb, l);
            // ButtonGroup deselects a button that is added while another button in the group is
            // already selected. If several options start selected, only the first one stays
            // selected.
            group.add(rb);
            radio2control.put(rb, c);
        }

        initializeLayout();
    }

    /**
     * Each sub-widget is enabled exactly when its owning button is the event source. Clicking the
     * second button therefore disables the first option's widgets and enables the second option's.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JRadioButton) {
            for (JRadioButton jrb : this.vradios) {
                for (JComponent jc : this.radios.get(jrb)) {
                    jc.setEnabled(jrb == (JRadioButton) e.getSource());
                }
            }
        }

    }

    @Override
    public void jEditControlValidationEvent(JEditControlValidationEvent e) {
        // The cast holds because this listener is registered only on JEditControl instances in
        // setControl.
        JEditControl je = (JEditControl) e.getSource();
        // Results from disabled fields are ignored, so such a field keeps its last stored state;
        // event IDs other than the two below also leave the map unchanged.
        if (!je.isEnabled()) {
            return;
        }
        // 2000: valid value, 2001: invalid value
        switch (e.getID()) {
            case JEditControlValidationEvent.ID_VALIDATION_OK:
                this.valuesValidationStates.put(je, true);
                break;
            case JEditControlValidationEvent.ID_VALIDATION_NO_OK:
                this.valuesValidationStates.put(je, false);
                break;
        }
    }
}
