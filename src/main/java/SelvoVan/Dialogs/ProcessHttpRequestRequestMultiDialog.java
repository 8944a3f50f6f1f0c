/*
 * Shows HTTP request progress with an extra bar above the inherited title, progress bar and
 * message, counting finished elements out of a known total. initComponents adds totalProgressBar
 * to the parent's components, makeLayout stacks everything in one column, and packDialog centres
 * the window using a fixed size from getSize. Callers move the extra bar with actualizeTotal.
 */
package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProcessHttpRequestRequestMultiDialog extends ProcessHttpRequestDialog {

    // Variables declaration
    protected JProgressBar totalProgressBar;
    // End of variables declaration

    // Attributes
    public static final int DEFAULT_WIDTH = 640;
    public static final int DEFAULT_HEIGHT = 180;
    public static final int DEFAULT_HEIGHT_SHORT = 150;

    public ProcessHttpRequestRequestMultiDialog(Window parent, boolean full, int totalElements) {
        super (parent, full);
        // The floor is the short height in both modes, so full mode can still be shrunk to 640 by
        // 150.
        setMinimumSize(new Dimension(ProcessHttpRequestRequestMultiDialog.DEFAULT_WIDTH, ProcessHttpRequestRequestMultiDialog.DEFAULT_HEIGHT_SHORT));

        // totalProgressBar must already exist here, built by initComponents, or this throws. The
        // 0..totalElements range lets actualizeTotal take a plain count; for example, 3 of 12
        // paints 25%.
        totalProgressBar.setMaximum(totalElements);
        totalProgressBar.setMinimum(0);
    }

    protected void initComponents() {
        super.initComponents();

        totalProgressBar = new JProgressBar();
            totalProgressBar.setStringPainted(true);
            // Keeps the default preferred width and only forces the height to 20.
            totalProgressBar.setPreferredSize(new Dimension(totalProgressBar.getPreferredSize().width, 20));
    }

    protected void makeLayout() {

        // Clears first so a second makeLayout call rebuilds the pane instead of stacking another
        // panel.
        getContentPane().removeAll();

        JPanel buttons = null;
        if (isFullMode())
            buttons = getButtonPanel();

        JLabel totalTitle = new JLabel(Language.get("IDS_00609"));

        // Layout
        XCLayout layout = new XCLayout(false); // Creo el layout
            // Each addSize here pairs in order with one main.add below: spacer panels take the
            // gaps and each component takes its own height. A row added to one list must be added
            // to the other.
            layout.addSize(-1.0);
            layout.addSize(-Utils_2.getComponentHeight(totalTitle));
            layout.addSize(-1.0);
            layout.addSize(-Utils_2.getComponentHeight(totalProgressBar));
            layout.addSize(-3.0);
            layout.addSize(-Utils_2.getComponentHeight(title));
            layout.addSize(-1.0);
            layout.addSize(-Utils_2.getComponentHeight(progress));
            layout.addSize(-1.0);
            layout.addSize(-Utils_2.getComponentHeight(message));
            // The button row and its gap exist only in full mode, matching the conditional adds
            // below.
            if (isFullMode()) {
                layout.addSize(-3.0);
                layout.addSize(-Utils_2.getComponentHeight(button));
            }
            layout.addSize(-1.0);
        JPanel main = new JPanel(layout); // Creo el panel con el layout
            main.add(new JPanel());
            main.add(totalTitle);
            main.add(new JPanel());
            main.add(totalProgressBar);
            main.add(new JPanel());
            main.add(title);
            main.add(new JPanel());
            main.add(progress);
            main.add(new JPanel());
            main.add(message);
            if (isFullMode()) {
                main.add(new JPanel());
                main.add(buttons);
            }
            main.add(new JPanel());

        // Layout
        XCLayout layout2 = new XCLayout(true);
            layout2.addSize(-1.0);
            layout2.addSize(100.0);
            layout2.addSize(-1.0);
        JPanel main2 = new JPanel(layout2); // Creo el panel con el layout
            main2.add(new JPanel());
            main2.add(main);
            main2.add(new JPanel());

        // Añado al contenedor del dialogo
        setLayout(new BorderLayout());
        getContentPane().add(main2, BorderLayout.CENTER);
        getContentPane().doLayout();
    }

    protected void packDialog() {
        pack();

        // Centro el dialogo en la pantalla
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Uses the overridden getSize, so position and size come from the fixed 640 by 180 (or
        // 150), not the packed size. On a 1920 by 1080 screen in full mode, x is 640 and y is 450.
        setBounds((screenSize.width-getSize().width)/2, (screenSize.height-getSize().height)/2, getSize().width, getSize().height);

    }

    public void actualizeTotal(int progress) {
        totalProgressBar.setValue(progress);

    }

    public Dimension getSize() {
        // Reports the constant size whatever the real bounds are, which packDialog relies on.
        return new Dimension(ProcessHttpRequestRequestMultiDialog.DEFAULT_WIDTH, (isFullMode() ? ProcessHttpRequestRequestMultiDialog.DEFAULT_HEIGHT : ProcessHttpRequestRequestMultiDialog.DEFAULT_HEIGHT_SHORT));
    }

}
