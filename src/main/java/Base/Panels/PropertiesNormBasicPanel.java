/*
 * Builds an editing panel for a JNormBasicBlock with two rows, OK and NOK, each pairing a text
 * field with a clickable colour swatch. Each control takes its starting value from the block when
 * the panel is built. When a text field loses focus, its text is written back only if it
 * validates. Clicking a swatch opens a colour chooser, and the chosen colour goes to both the
 * swatch and the block. Only colour changes call actualizeParent, which refreshes the parent only
 * when it is a PropertiesViewPanel.
 */
package Base.Panels;

import Base.CustomComponents.CustomJTextField;
import Base.JBlocks.JNormBasicBlock;
import Base.Language;
import Base.XCLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesNormBasicPanel extends JPanel {

    // Elementy grupy
    private JLabel colorOKText;
    private JLabel colorNOKText;
    private JLabel colorOKEdit;
    private JLabel colorNOKEdit;
    private CustomJTextField textOKEdit;
    private CustomJTextField textNOKEdit;

    // Parametry
    private JNormBasicBlock block;
    /**
     * Used only to ask a PropertiesViewPanel parent to redraw after a colour change; any other
     * container gets no calls.
     */
    private Container parent;

    /**
     * Panel modyfikacji właściwości elementów normalizujących danych.
     *
     * @param parent       Kontener.
     * @param normalizator Element.
     */
    public PropertiesNormBasicPanel(Container parent, JNormBasicBlock normalizator) {
        super();
        this.parent = parent;
        block = normalizator;
        // block must be set before initComponents, because every control reads its starting value
        // from it; a null normalizator fails on the first getter call.
        initComponents();
    }

    /**
     * Inicjalizacja elementów panelu.
     */
    private void initComponents() {
        // Elementy grupy
        colorOKText = new JLabel(Language.get("IDS_15254") + " :");
        colorNOKText = new JLabel(Language.get("IDS_15255") + " :");
        colorOKEdit = new JLabel();
        colorOKEdit.setBackground(block.getColorOK());
        colorOKEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        colorOKEdit.setOpaque(true);
        colorOKEdit.setPreferredSize(new Dimension(20, 20));
        // evt.getComponent() is this label, which selectColor compares with the two swatch fields
        // to decide which colour to replace.
        colorOKEdit.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selectColor(block.getColorOK(), evt.getComponent());
            }
        });
        colorNOKEdit = new JLabel();
        colorNOKEdit.setBackground(block.getColorNOK());
        colorNOKEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        colorNOKEdit.setOpaque(true);
        colorNOKEdit.setPreferredSize(new Dimension(20, 20));
        colorNOKEdit.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selectColor(block.getColorNOK(), evt.getComponent());
            }
        });
        // The pattern ^.+$ matches only non-empty text.
        textOKEdit = new CustomJTextField(50, "^.+$");
        textOKEdit.setToolTipText(null);
        textOKEdit.setText(block.getTextOK());
        textOKEdit.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                // Text is committed only on focus loss and only when valid. An invalid entry stays
                // visible while the block keeps its previous text, and text commits never refresh
                // the parent.
                if (textOKEdit.isValidated())
                    block.setTextOK(textOKEdit.getText());
            }
        });
        textNOKEdit = new CustomJTextField(50, "^.+$");
        textNOKEdit.setToolTipText(null);
        textNOKEdit.setText(block.getTextNOK());
        textNOKEdit.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                if (textNOKEdit.isValidated())
                    block.setTextNOK(textNOKEdit.getText());
            }
        });

        // Rozmiary elementu
        int textWidth = Math.max(colorOKText.getPreferredSize().width, colorNOKText.getPreferredSize().width);

        // Szczegółowe wymiary
        XCLayout signalLayout1 = new XCLayout(true);
        // The six addSize calls line up one-to-one with the six add calls below: label, spacer,
        // text field, spacer, swatch, spacer.
        JPanel signalPanel1 = new JPanel();
        // textWidth is the wider of the two labels, so both rows get the same label column; e.g.
        // 120 px at 96 dpi gives 27.94*120/96 = 34.925, truncated to 34 before negation, so -34.
        signalLayout1.addSize(-(int) (27.94 * textWidth / Toolkit.getDefaultToolkit().getScreenResolution()));
        signalLayout1.addSize(-1.0);
        signalLayout1.addSize(100.0);
        signalLayout1.addSize(-1.0);
        // 25.4 * pixels / DPI converts the 20 px swatch to millimetres: at 96 dpi, 508/96 = 5.29,
        // truncated and passed as -5.
        signalLayout1.addSize(-(int) (25.4 * colorOKEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        signalLayout1.addSize(-1.0);
        signalPanel1.setLayout(signalLayout1);
        signalPanel1.add(colorOKText);
        signalPanel1.add(new JPanel());
        signalPanel1.add(textOKEdit);
        signalPanel1.add(new JPanel());
        signalPanel1.add(colorOKEdit);
        signalPanel1.add(new JPanel());

        // Szczegółowe wymiary
        XCLayout signalLayout0 = new XCLayout(true);
        JPanel signalPanel0 = new JPanel();
        signalLayout0.addSize(-(int) (27.94 * textWidth / Toolkit.getDefaultToolkit().getScreenResolution()));
        signalLayout0.addSize(-1.0);
        signalLayout0.addSize(100.0);
        signalLayout0.addSize(-1.0);
        signalLayout0.addSize(-(int) (25.4 * colorNOKEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        signalLayout0.addSize(-1.0);
        signalPanel0.setLayout(signalLayout0);
        signalPanel0.add(colorNOKText);
        signalPanel0.add(new JPanel());
        signalPanel0.add(textNOKEdit);
        signalPanel0.add(new JPanel());
        signalPanel0.add(colorNOKEdit);
        signalPanel0.add(new JPanel());

        // Rozmiary elementu
        XCLayout dataLayout = new XCLayout(false);

        setLayout(dataLayout);

        // Dodanie elementów
        dataLayout.addSize(-1.0);
        // Vertical slots follow the five add calls: spacer, OK row, spacer, NOK row, spacer. Row
        // heights come from the swatch height, converted like the widths above.
        dataLayout.addSize(-(int) (25.4 * colorOKEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dataLayout.addSize(-1.0);
        dataLayout.addSize(-(int) (25.4 * colorNOKEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dataLayout.addSize(-1.0);
        add(new JPanel());
        add(signalPanel1);
        add(new JPanel());
        add(signalPanel0);
        add(new JPanel());
    }

    /**
     * Wybór koloru elementu.
     *
     * @param color     Kolor wyjściowy.
     * @param component Komponent.
     */
    private void selectColor(Color color, Component component) {
        // Kolor
        Color select = JColorChooser.showDialog(this, Language.get("IDS_15175"), color);
        // showDialog returns null on cancel, leaving the swatch and the block untouched and
        // skipping the parent refresh.
        if (select != null) {
            // A component matching neither swatch changes nothing, but actualizeParent still runs
            // after any non-null choice.
            if (component.equals(colorOKEdit)) {
                colorOKEdit.setBackground(select);
                block.setColorOK(select);
            } else if (component.equals(colorNOKEdit)) {
                colorNOKEdit.setBackground(select);
                block.setColorNOK(select);
            }
            // Nowy obraz
            actualizeParent();
        }
    }

    /**
     * Aktualizacja widoku rodzica.
     */
    private void actualizeParent() {
        // instanceof is false for null, so a null parent or one of another type makes this a
        // no-op.
        if (parent instanceof PropertiesViewPanel)
            ((PropertiesViewPanel) parent).actualizeParent();
    }
}
