/*
 * Builds a modal Swing dialog frame around a subclass's own panel, adding OK and Cancel buttons
 * and sizing its layout in millimetres worked out from pixel sizes and the screen resolution. The
 * first call to setVisible(true) creates the buttons, calls the subclass's initComponents and
 * initLayout, and then nests that panel in XCLayout panels above the button row. OK and Cancel go
 * through the overridable doOk/doCancel hooks, which can keep the dialog open by returning false.
 * The canceled flag records how the dialog was last closed, for callers to read through
 * isCanceled() once a modal setVisible(true) returns.
 */
package Dialogs;

import Base.Language;
import Base.XCLayout;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public abstract class BaseDialog extends javax.swing.JDialog implements ActionListener {

    private static final long serialVersionUID = -2132322659684985600L;

    /**
     * Set on the first setVisible(true), so the buttons and content pane are built only once,
     * however often the dialog is shown again.
     */
    private boolean initialized = false;
    private boolean canceled = false;

    private JButton bAceptar;
    private JButton bCancelar;

    /**
     * Escape goes straight to doActionCancel without asking doCancel, so it can't be refused;
     * closing the window calls doCancel but ignores its result.
     */
    public BaseDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction action = new AbstractAction() {
            private static final long serialVersionUID = 7994961555488506078L;

            @Override
            public void actionPerformed(ActionEvent e) {
                doActionCancel();
            }
        };

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", action);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancel();
                // Set after doCancel, so the window close button always counts as a cancel, even
                // if the hook returned false.
                canceled = true;
            }
        });

    }

    /**
     * The buttons must exist before the subclass's initComponents runs and before doInitLayout
     * measures them. Their action commands "OK" and "CANCEL" are the strings that actionPerformed
     * compares.
     */
    private void doInitComponents() {

        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
        bAceptar = new JButton(Language.get("IDS_00311"), icon);
        bAceptar.setActionCommand("OK");
        bAceptar.addActionListener(this);
        bAceptar.setEnabled(true);

        icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        bCancelar = new JButton(Language.get("IDS_00312"), icon);
        bCancelar.setActionCommand("CANCEL");
        bCancelar.addActionListener(this);
        bCancelar.setEnabled(true);

        initComponents();

    }

    /**
     * Must run after doInitComponents, since getOkCancelPanel measures the two buttons. The
     * subclass panel sits between two horizontal -3 slots. The outer vertical stack is {-3,
     * content, -3, -buttonRowHeight, -3}, so getPanelHeight of that stack would give 9 plus the
     * button row height.
     */
    private void doInitLayout() {
        JPanel panel0 = initLayout();
        panel0 = getCustomPanel(true, new Double[] { -3.0, 100.0, -3.0 }, new JComponent[] { null, panel0, null });
        // Panel OkandCancel
        JPanel panel1 = getOkCancelPanel();
        // Layaout para mostrar el Buton Ok (Ok y cancelar)
        JPanel panel2 = getCustomPanel(false, new Double[] { -3.0, 100.0, -3.0, -getPanelHeight(panel1), -3.0 }, new JComponent[] { null, panel0, null, panel1, null });
        setContentPane(panel2);
    }

    /**
     * Hiding a modal dialog lets the blocked setVisible(true) call in the caller return, with
     * canceled now false.
     */
    private void doActionOk() {
        canceled = false;

        setVisible(false);

    }

    private void doActionCancel() {

        // This flag is set here and cleared by doActionOk, so isCanceled() reflects how the
        // dialog was last closed.
        canceled = true;

        setVisible(false);

    }

    /**
     * getDialogWidth and getDialogHeight are used as pixel sizes by setVisible each time it is
     * called, to size and centre the dialog.
     */
    protected abstract int getDialogWidth();

    protected abstract int getDialogHeight();

    protected abstract void initComponents();

    /**
     * Returns the panel that doInitLayout places above the OK/Cancel row; it is called once, after
     * initComponents.
     */
    protected abstract JPanel initLayout();

    /**
     * Returning false from doOk or doCancel keeps the dialog open when the matching button is
     * pressed.
     */
    protected boolean doOk() {
        return true;
    }

    protected boolean doCancel() {
        return true;
    }

    /**
     * Turns preferred width in pixels into a layout size. The product is cast to int before the
     * integer division by dots per inch. An AWTError from the toolkit leaves 0.
     */
    protected double getComponentWidth(Component c) {
        if (c == null) {
            return 0;
        }
        int retorno = 0;
        try {
            retorno = (int) (27.94 * c.getPreferredSize().getWidth()) / Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (AWTError error) {
        }
        return retorno;
    }

    /**
     * JPanels are measured through getPanelHeight. Other components use 25.4 × pixels / dpi, that
     * is millimetres: 24 px at 96 dpi gives 6.35 mm, stored as 6.
     */
    protected double getComponentHeight(Component c) {
        if (c == null) {
            return 0;
        }
        double retorno = 0;
        try {
            if (c instanceof JPanel) {
                retorno = getPanelHeight((JPanel) c);
            } else {
                retorno = (int) (25.4 * c.getPreferredSize().getHeight()) / Toolkit.getDefaultToolkit().getScreenResolution();
            }
        } catch (AWTError error) {
        }
        return retorno;
    }

    /**
     * Height in whole millimetres. A panel not using XCLayout is measured from its preferred
     * height. For an XCLayout panel, the top and bottom border insets are added, and then the
     * layout's own sizes or children are used.
     */
    protected double getPanelHeight(JPanel panel) {
        if (panel == null) {
            return 0;
        }
        if (!(panel.getLayout() instanceof XCLayout)) {
            return (int) (25.4 * panel.getPreferredSize().getHeight() / Toolkit.getDefaultToolkit().getScreenResolution());
        }
        double retorno = 0;
        if (panel.getBorder() != null && panel.getBorder().getBorderInsets(panel) != null)
            retorno += 25.4 * (panel.getBorder().getBorderInsets(panel).bottom) / Toolkit.getDefaultToolkit().getScreenResolution()
                    + 25.4 * (panel.getBorder().getBorderInsets(panel).top) / Toolkit.getDefaultToolkit().getScreenResolution();
        // A horizontal row is as tall as its tallest child, with nested panels measured
        // recursively.
        if (((XCLayout) panel.getLayout()).isHorizontalLayout()) {
            double valremaining = 0;
            double valmax = 0;
            for (Component c : panel.getComponents()) {
                double val = 0;
                if (c instanceof JPanel) {
                    val = getPanelHeight((JPanel) c);
                } else {
                    val = (int) (25.4 * c.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());
                }
                valmax = Math.max(valmax, val);
            }
            retorno += valmax;
        } else {
            // In a vertical stack only the non-positive sizes count, by absolute value, and
            // positive entries add nothing. For example, {-3, 100, -6} gives 9.
            for (double d : ((XCLayout) panel.getLayout()).getSizes()) {
                if (d <= 0)
                    retorno += (Math.abs(d));
            }
        }
        return (int) Math.round(retorno);
    }

    /**
     * The list overloads copy into arrays and delegate. When either list is null they return a
     * plain JPanel, and this overload's border is not applied.
     */
    protected JPanel getCustomPanel(boolean horizontal, ArrayList<Double> dSizes, ArrayList<JComponent> jcomponents) {
        return getCustomPanel(horizontal, dSizes, jcomponents, null);
    }

    protected JPanel getCustomPanel(boolean horizontal, ArrayList<Double> dSizes, ArrayList<JComponent> jcomponents, Border border) {
        JPanel retorno = new JPanel();
        if (dSizes != null && jcomponents != null) {
            Double[] vdSizes = new Double[dSizes.size()];
            JComponent[] vjcomponents = new JComponent[jcomponents.size()];
            retorno = getCustomPanel(horizontal, dSizes.toArray(vdSizes), jcomponents.toArray(vjcomponents), border);
        }
        return retorno;
    }

    protected JPanel getCustomPanel(boolean horizontal, Double[] dSizes, JComponent[] jcomponents) {
        return getCustomPanel(horizontal, dSizes, jcomponents, null);
    }

    /**
     * Sizes and components pair by index. When either array is null or their lengths differ, an
     * empty JPanel with its default layout comes back, but the border is still applied.
     */
    protected JPanel getCustomPanel(boolean horizontal, Double[] dSizes, JComponent[] jcomponents, Border border) {
        JPanel retorno = new JPanel();
        if (dSizes != null && jcomponents != null && dSizes.length == jcomponents.length) {
            XCLayout xclayout = new XCLayout(horizontal);
            for (int i = 0; i < dSizes.length; i++) {
                xclayout.addSize(dSizes[i]);
            }
            retorno.setLayout(xclayout);
            for (int i = 0; i < jcomponents.length; i++) {
                // Each null slot still takes its place in the layout, with an empty JPanel as
                // filler.
                if (jcomponents[i] == null) { // Relleno vacio
                    retorno.add(new JPanel());
                } else {
                    retorno.add(jcomponents[i]);
                }
            }
        }
        if (border != null)
            retorno.setBorder(border);
        return retorno;
    }

    /**
     * Both buttons must already exist. Their slots get negative widths from getComponentWidth, the
     * same sign that getPanelHeight reads as a fixed size, with a -3 gap between them and 50 on
     * each side.
     */
    protected JPanel getOkCancelPanel() {
        return getCustomPanel(true, new Double[] { 50.0, -getComponentWidth(bAceptar), -3.0, -getComponentWidth(bCancelar), 50.0 }, new JComponent[] { null, bAceptar, null, bCancelar, null });
    }

    /**
     * On every call, including hiding, the dialog is packed and then set to getDialogWidth ×
     * getDialogHeight, centred on the screen. For example, 400 × 300 on a 1920 × 1080 screen is
     * placed at (760, 390).
     */
    @Override
    public void setVisible(boolean b) {

        if (b && !initialized) {
            doInitComponents();
            doInitLayout();
            initialized = true;
        }

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        pack();

        setBounds((dim.width - getDialogWidth()) / 2, (dim.height - getDialogHeight()) / 2, getDialogWidth(), getDialogHeight());

        super.setVisible(b);

    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            if (doOk()) {
                doActionOk();
            }
        } else if ("CANCEL".equals(e.getActionCommand())) {
            if (doCancel()) {
                doActionCancel();
            }
        }
    }

    /**
     * Only the OK button is affected. The buttons exist only after the first setVisible(true), so
     * an earlier call would throw on the null button.
     */
    public void enableDialog(boolean value) {
        bAceptar.setEnabled(value);

    }

}
