/*
 * A modal dialog lets the user pin or release the lower and upper Y limits of one chart axis and
 * switch that axis's annotations on or off. The constructor reads the current limits from the
 * shared AxisXML, shows them in the same units used for display, and builds a vertical stack of
 * rows. Each checkbox toggle refreshes its row through actionPerformed. OK parses, converts,
 * checks and writes the limits back, using NaN for "not forced". Cancel or Escape closes the
 * dialog without changing the limits or annotation flags.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class GYLimitsDialog extends JDialog implements ActionListener {

    /**
     * The constructor reads the current limits and annotation visibility from this axis, and the
     * OK branch writes them back in place, so the caller sees the result on this same object after
     * the dialog closes.
     */
    protected AxisXML axisXML = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JCheckBox forceYMin = null;
    private JCheckBox forceYMax = null;
    private JLabel labelYMin = null;
    private JTextField editYMin = null;
    private JLabel labelYMax = null;
    private JTextField editYMax = null;
    /**
     * Always created, because the OK branch reads its state, but only added to the layout when the
     * axis has at least one annotation.
     */
    private JCheckBox viewAnnotations = null;

    @Override
    public Dimension getPreferredSize() {
        // The fixed 90 pixels covers the spacer rows. Each widget row adds its own preferred
        // height, so a taller font grows the dialog instead of clipping it.
        int height = 90 + forceYMin.getPreferredSize().height + forceYMax.getPreferredSize().height
                + labelYMin.getPreferredSize().height + editYMin.getPreferredSize().height
                + labelYMax.getPreferredSize().height + editYMax.getPreferredSize().height
                + okButton.getPreferredSize().height;
        // This mirrors the constructor's hasAnnotations test, so the extra height is reserved
        // exactly when the annotation row is laid out.
        if (this.axisXML != null && this.axisXML.getAnnotations().size() > 0) {
            height += viewAnnotations.getPreferredSize().height;
        }
        // The width is fixed at 400 pixels whatever the label lengths are.
        return new Dimension(400, height);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("OKPROPERTIES")) {
            try {
                // The visibility flags are written before any number is parsed. A parse or range
                // error below keeps the dialog open, but the annotation change has already been
                // applied to the axis.
                for (AnnotationXML annotation : this.axisXML.getAnnotations()) {
                    if (viewAnnotations.isSelected()) {
                        annotation.setVisible(true);
                    } else {
                        annotation.setVisible(false);
                    }
                }
                // NumberFormat.getInstance follows the default locale, so the decimal separator
                // must match the one formatText produced. parse reads only a leading number, so
                // "12abc" gives 12, while text with no leading number throws ParseException and
                // goes to the IDS_10095 message.
                NumberFormat format = NumberFormat.getInstance();
                // An unchecked minimum stays at +infinity and an unchecked maximum at -infinity.
                // On non-PFDOUBLE axes this lets the order check below pass through its isInfinite
                // tests whatever the other bound is.
                double yMin = Double.POSITIVE_INFINITY;
                if (forceYMin.isSelected()) {
                    yMin = format.parse(editYMin.getText()).doubleValue();
                }
                double yMax = Double.NEGATIVE_INFINITY;
                if (forceYMax.isSelected()) {
                    yMax = format.parse(editYMax.getText()).doubleValue();
                }
                // On PFDOUBLE axes the text is in the DTOPF display form and is converted back with
                // PFTOD before it is checked and stored.
                double yMinValue = this.axisXML.yInfo.type != AxisXML.YInfo.PFDOUBLE ? yMin : Circontrol.PFTOD(yMin);
                // With a typed value in the same units as the constructor's DTOPF display, both
                // bounds are compared in stored units.
                double yMaxValue = this.axisXML.yInfo.type != AxisXML.YInfo.PFDOUBLE ? yMax : Circontrol.PFTOD(yMax);

                // on PFDOUBLE axes, every finite limit must lie in [0, 2)
                if ((this.axisXML.yInfo.type == AxisXML.YInfo.PFDOUBLE)
                        && ((!Double.isInfinite(yMinValue) && ((yMinValue < 0.0) || (yMinValue >= 2.0)))
                        || (!Double.isInfinite(yMaxValue) && ((yMaxValue < 0.0) || (yMaxValue >= 2.0))))) {
                    // The range check runs before the order check, so a PFDOUBLE entry outside
                    // [0, 2) never reaches the min/max comparison.
                    JOptionPane.showMessageDialog(null, Language.get("IDS_10097"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
                } else if ((yMinValue <= yMaxValue) || Double.isInfinite(yMinValue) || Double.isInfinite(yMaxValue)) {
                    // For example, min checked with 5 and max unchecked gives setMin(5) and
                    // setMax(NaN). Min 5 with max 3, both checked, fails 5 <= 3 and shows
                    // IDS_10096 instead.
                    if (forceYMin.isSelected() && !Double.isInfinite(yMinValue)) {
                        this.axisXML.yInfo.setMin(yMinValue);
                    } else {
                        // NaN is the "not forced" marker. The constructor treats a NaN limit as an
                        // unchecked box and falls back to yInfo.yMin or yInfo.yMax.
                        this.axisXML.yInfo.setMin(Double.NaN);
                    }
                    if (forceYMax.isSelected() && !Double.isInfinite(yMaxValue)) {
                        this.axisXML.yInfo.setMax(yMaxValue);
                    } else {
                        this.axisXML.yInfo.setMax(Double.NaN);
                    }
                    // The dialog closes only on a successful write. Every error path leaves it
                    // open with the user's text intact.
                    dispose();
                } else {
                    JOptionPane.showMessageDialog(null, Language.get("IDS_10096"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
                }
            } catch (ParseException ex) {
                // Any parse failure aborts the whole OK action, so neither limit is written even
                // if the other field was valid.
                JOptionPane.showMessageDialog(null, Language.get("IDS_10095"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
            }

        } else if (e.getActionCommand().equals("CANCELPROPERTIES")) {
            // Cancel closes the dialog without writing to axisXML. The Escape binding in the
            // constructor does the same.
            dispose();
        } else if (e.getActionCommand().equals("FORCEYMIN")) {
            // The label and field follow the checkbox, so a disabled field is never read: OK
            // ignores its text when the box is unchecked.
            labelYMin.setEnabled(forceYMin.isSelected());
            editYMin.setEnabled(forceYMin.isSelected());
            // On unchecking, the field is reset to the current automatic minimum, in display units
            // for PFDOUBLE axes.
            if (!forceYMin.isSelected()) {
                double value;
                if (this.axisXML.yInfo.type != AxisXML.YInfo.PFDOUBLE) {
                    value = this.axisXML.yInfo.yMin;
                } else {
                    value = Circontrol.DTOPF(this.axisXML.yInfo.yMin);
                }
                // The reset text is formatted the same way as in the constructor, so re-checking
                // the box starts from the value the axis currently shows.
                editYMin.setText(Circontrol.formatText(value, this.axisXML.getFirstSubset().yDecimals, -1, -1, this.axisXML.getFirstSubset().yDecimals, true));
            }
        } else if (e.getActionCommand().equals("FORCEYMAX")) {
            labelYMax.setEnabled(forceYMax.isSelected());
            editYMax.setEnabled(forceYMax.isSelected());
            // On unchecking, the field is reset to the current automatic maximum, in display units
            // for PFDOUBLE axes.
            if (!forceYMax.isSelected()) {
                double value;
                if (this.axisXML.yInfo.type != AxisXML.YInfo.PFDOUBLE) {
                    value = this.axisXML.yInfo.yMax;
                } else {
                    value = Circontrol.DTOPF(this.axisXML.yInfo.yMax);
                }
                editYMax.setText(Circontrol.formatText(value, this.axisXML.getFirstSubset().yDecimals, -1, -1, this.axisXML.getFirstSubset().yDecimals, true));
            }
        }
    }

    public GYLimitsDialog(Frame owner, AxisXML axisXML) {
        // The true argument makes the dialog modal, so a caller showing it blocks until one of the
        // dispose paths runs.
        super(owner, true);
        this.setTitle(Language.get("IDS_10090"));

        this.axisXML = axisXML;

        // Y-min
        forceYMin = new JCheckBox(Language.get("IDS_10091"), !Double.isNaN(this.axisXML.yInfo.min));
        forceYMin.setActionCommand("FORCEYMIN");
        forceYMin.addActionListener(this);
        labelYMin = new JLabel(Language.get("IDS_10093"));
        // When no minimum is forced, the field is pre-filled with yInfo.yMin, so checking the box
        // starts from the current value rather than an empty string that would fail to parse.
        double yMin = Double.isNaN(this.axisXML.yInfo.min) ? this.axisXML.yInfo.yMin : this.axisXML.yInfo.min;
        if (this.axisXML.yInfo.type == AxisXML.YInfo.PFDOUBLE) {
            yMin = Circontrol.DTOPF(yMin);
        }
        editYMin = new JTextField(Circontrol.formatText(yMin, this.axisXML.getFirstSubset().yDecimals, -1, -1, this.axisXML.getFirstSubset().yDecimals, true));
        // The label and field start enabled only when a forced limit is stored, matching the
        // initial checkbox state.
        labelYMin.setEnabled(!Double.isNaN(this.axisXML.yInfo.min));
        editYMin.setEnabled(!Double.isNaN(this.axisXML.yInfo.min));
        // Y-min

        // Y-max
        forceYMax = new JCheckBox(Language.get("IDS_10092"), !Double.isNaN(this.axisXML.yInfo.max));
        forceYMax.setActionCommand("FORCEYMAX");
        forceYMax.addActionListener(this);
        labelYMax = new JLabel(Language.get("IDS_10094"));
        double yMax = Double.isNaN(this.axisXML.yInfo.max) ? this.axisXML.yInfo.yMax : this.axisXML.yInfo.max;
        if (this.axisXML.yInfo.type == AxisXML.YInfo.PFDOUBLE) {
            yMax = Circontrol.DTOPF(yMax);
        }
        editYMax = new JTextField(Circontrol.formatText(yMax, this.axisXML.getFirstSubset().yDecimals, -1, -1, this.axisXML.getFirstSubset().yDecimals, true));
        labelYMax.setEnabled(!Double.isNaN(this.axisXML.yInfo.max));
        editYMax.setEnabled(!Double.isNaN(this.axisXML.yInfo.max));
        // Y-max
        boolean hasAnnotations = false;
        boolean visible = false;
        // hasAnnotations becomes true for a non-empty list. The checkbox starts selected if any
        // annotation is visible, so pressing OK without touching it makes all of them visible.
        for (AnnotationXML ann : this.axisXML.getAnnotations()) {
            hasAnnotations = true;
            if (ann.isVisible()) {
                visible = true;
            }
        }

        viewAnnotations = new JCheckBox(Language.get("IDS_10204"), visible);
        // No branch of actionPerformed handles this command, so clicking the box only changes its
        // state, which OK reads.
        viewAnnotations.setActionCommand("VIEWANNOTATIONS");
        viewAnnotations.addActionListener(this);

        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/resources/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), imageIcon);
        okButton.setActionCommand("OKPROPERTIES");
        okButton.addActionListener(this);

        imageIcon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), imageIcon);
        cancelButton.setActionCommand("CANCELPROPERTIES");
        cancelButton.addActionListener(this);

        // Enter triggers OK through the default button, and the Escape entry below closes the
        // dialog like Cancel.
        this.getRootPane().setDefaultButton(okButton);
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction abstractAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", abstractAction);

        // This outer layout stacks the rows top to bottom. Its size entries below match the
        // children added later one for one, in order: 15 entries and children without annotations,
        // 17 with them.
        XCLayout xcLayout1 = new XCLayout(false);
        this.getContentPane().setLayout(xcLayout1);

        // 381.0 is 25.4 × 15, so this entry is 15 screen pixels expressed in millimetres at the
        // current resolution. 254.0 and 127.0 likewise stand for 10 and 5 pixels.
        xcLayout1.addSize(-(int) (381.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
        // A pixel height times 25.4 divided by the dots per inch gives millimetres. For example,
        // 20 pixels at 96 dpi gives 5.29, truncated to 5.
        xcLayout1.addSize(-(int) (25.4 * forceYMin.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (254.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (25.4 * labelYMin.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (127.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
        // The edit rows use Math.round instead of truncation, so a 22-pixel field at 96 dpi gives
        // 6 rather than 5.
        xcLayout1.addSize(-Math.round(25.4 * editYMin.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (381.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (25.4 * forceYMax.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (254.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (25.4 * labelYMax.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (127.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-Math.round(25.4 * editYMax.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout1.addSize(-(int) (381.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
        // These two entries must stay in step with the eightPanel block, or the remaining sizes
        // shift onto the wrong rows.
        if (hasAnnotations) {
            xcLayout1.addSize(-(int) (25.4 * viewAnnotations.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
            xcLayout1.addSize(-(int) (381.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
        }
        // This is the only positive entry in the outer list, and it belongs to ninePanel, the
        // button row.
        xcLayout1.addSize(100.0);
        xcLayout1.addSize(-(int) (381.0 / Toolkit.getDefaultToolkit().getScreenResolution()));

        // The empty panels are spacers that occupy the gap entries, so every widget row lands on
        // its matching size entry.
        this.getContentPane().add(new JPanel());

        // Y-max
        XCLayout xcLayout2 = new XCLayout(true);
        // Each widget row is wrapped in a three-column layout, with thin empty panels either side
        // of the widget in the 100.0 column.
        xcLayout2.addSize(-3.0);
        xcLayout2.addSize(100.0);
        xcLayout2.addSize(-3.0);
        JPanel twoPanel = new JPanel();
        twoPanel.setOpaque(false);
        twoPanel.setLayout(xcLayout2);
        twoPanel.add(new JPanel());
        twoPanel.add(forceYMax);
        twoPanel.add(new JPanel());
        // The maximum rows are added before the minimum rows, so the upper limit appears above the
        // lower one on screen.
        this.getContentPane().add(twoPanel);
        this.getContentPane().add(new JPanel());

        XCLayout xcLayout3 = new XCLayout(true);
        xcLayout3.addSize(-3.0);
        xcLayout3.addSize(100.0);
        xcLayout3.addSize(-3.0);
        JPanel threePanel = new JPanel();
        threePanel.setOpaque(false);
        threePanel.setLayout(xcLayout3);
        threePanel.add(new JPanel());
        threePanel.add(labelYMax);
        threePanel.add(new JPanel());
        this.getContentPane().add(threePanel);
        this.getContentPane().add(new JPanel());

        XCLayout xcLayout4 = new XCLayout(true);
        xcLayout4.addSize(-3.0);
        xcLayout4.addSize(100.0);
        xcLayout4.addSize(-3.0);
        JPanel fourPanel = new JPanel();
        fourPanel.setOpaque(false);
        fourPanel.setLayout(xcLayout4);
        fourPanel.add(new JPanel());
        fourPanel.add(editYMax);
        fourPanel.add(new JPanel());
        this.getContentPane().add(fourPanel);
        this.getContentPane().add(new JPanel());
        //Y-max

        // Y-min
        XCLayout xcLayout5 = new XCLayout(true);
        xcLayout5.addSize(-3.0);
        xcLayout5.addSize(100.0);
        xcLayout5.addSize(-3.0);
        JPanel fivePanel = new JPanel();
        fivePanel.setOpaque(false);
        fivePanel.setLayout(xcLayout5);
        fivePanel.add(new JPanel());
        fivePanel.add(forceYMin);
        fivePanel.add(new JPanel());
        this.getContentPane().add(fivePanel);
        this.getContentPane().add(new JPanel());

        XCLayout xcLayout6 = new XCLayout(true);
        xcLayout6.addSize(-3.0);
        xcLayout6.addSize(100.0);
        xcLayout6.addSize(-3.0);
        JPanel sixPanel = new JPanel();
        sixPanel.setOpaque(false);
        sixPanel.setLayout(xcLayout6);
        sixPanel.add(new JPanel());
        sixPanel.add(labelYMin);
        sixPanel.add(new JPanel());
        this.getContentPane().add(sixPanel);
        this.getContentPane().add(new JPanel());

        XCLayout xcLayout7 = new XCLayout(true);
        xcLayout7.addSize(-3.0);
        xcLayout7.addSize(100.0);
        xcLayout7.addSize(-3.0);
        JPanel sevenPanel = new JPanel();
        sevenPanel.setOpaque(false);
        sevenPanel.setLayout(xcLayout7);
        sevenPanel.add(new JPanel());
        sevenPanel.add(editYMin);
        sevenPanel.add(new JPanel());
        this.getContentPane().add(sevenPanel);
        this.getContentPane().add(new JPanel());
        //Y-min

        if (hasAnnotations) {
            // This row is only added when the axis has annotations, matching the conditional size
            // entries and getPreferredSize.
            XCLayout xcLayout8 = new XCLayout(true);
            xcLayout8.addSize(-3.0);
            xcLayout8.addSize(100.0);
            xcLayout8.addSize(-3.0);
            JPanel eightPanel = new JPanel();
            eightPanel.setOpaque(false);
            eightPanel.setLayout(xcLayout8);
            eightPanel.add(new JPanel());
            eightPanel.add(viewAnnotations);
            eightPanel.add(new JPanel());
            this.getContentPane().add(eightPanel);
            this.getContentPane().add(new JPanel());
        }

        // The two 50.0 columns hold OK and Cancel, with empty panels as 3-unit gaps around them.
        XCLayout xcLayout10 = new XCLayout(true);
        xcLayout10.addSize(-3.0);
        xcLayout10.addSize(50.0);
        xcLayout10.addSize(-3.0);
        xcLayout10.addSize(50.0);
        xcLayout10.addSize(-3.0);
        JPanel tenPanel = new JPanel();
        tenPanel.setOpaque(false);
        tenPanel.setLayout(xcLayout10);
        tenPanel.add(new JPanel());
        tenPanel.add(okButton);
        tenPanel.add(new JPanel());
        tenPanel.add(cancelButton);
        tenPanel.add(new JPanel());

        // The button row is centred vertically, with equal 50.0 entries above and below a middle
        // row set to the OK button's height in millimetres.
        XCLayout xcLayout9 = new XCLayout(false);
        xcLayout9.addSize(50.0);
        xcLayout9.addSize(-(int) (25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout9.addSize(50.0);
        JPanel ninePanel = new JPanel();
        ninePanel.setOpaque(false);
        ninePanel.setLayout(xcLayout9);
        ninePanel.add(new JPanel());
        ninePanel.add(tenPanel);
        ninePanel.add(new JPanel());
        // ninePanel fills the single 100.0 entry of the outer layout, and the last empty panel
        // takes the final 15-pixel gap.
        this.getContentPane().add(ninePanel);
        this.getContentPane().add(new JPanel());
    }
}
