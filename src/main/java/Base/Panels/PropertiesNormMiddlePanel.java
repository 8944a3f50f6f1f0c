/*
 * Builds an editing panel for a JNormMiddleBlock. Two check boxes toggle whether the block shows
 * variable values and graphical values, and two clickable swatches set its OK and NOK colours.
 * Each control takes its starting value from the block when the panel is built. After that, every
 * change is written straight into the block and followed by actualizeParent, which refreshes the
 * parent only when it is a PropertiesViewPanel. The controls are stacked vertically, and each
 * swatch shares a row with its label.
 */
package Base.Panels;

import Base.JBlocks.JNormMiddleBlock;
import Base.Language;
import Base.XCLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesNormMiddlePanel extends JPanel {

    // Parametry widoku
    private JCheckBox showValues;
    private JCheckBox showGraphValues;
    // Przełączniki kolorów
    private JLabel colorOKText;
    private JLabel colorNOKText;
    private JLabel colorOKEdit;
    private JLabel colorNOKEdit;

    // Parametry
    private JNormMiddleBlock block;
    /**
     * Used only to forward redraw requests to a PropertiesViewPanel parent; other container types
     * receive no calls.
     */
    private Container parent;

    /**
     * Panel modyfikacji właściwości elementów normalizujących danych.
     *
     * @param parent       Kontener.
     * @param normalizator Element.
     */
    public PropertiesNormMiddlePanel(Container parent, JNormMiddleBlock normalizator) {
        super();
        this.parent = parent;
        block = normalizator;
        initComponents();
    }

    /**
     * Inicjalizacja elementów panelu.
     */
    private void initComponents() {
        // Parametry widoku
        showValues = new JCheckBox(Language.get("IDS_15256"));
        // setSelected runs before the listener is attached, so setting the starting state neither
        // writes back to the block nor refreshes the parent.
        showValues.setSelected(block.isShowVariablesValues());
        showValues.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // itemStateChanged fires on both select and deselect, so the block receives the
                // box's current isSelected value, followed by a parent refresh.
                block.setShowVariablesValues(showValues.isSelected());
                actualizeParent();
            }
        });
        showGraphValues = new JCheckBox(Language.get("IDS_15257"));
        showGraphValues.setSelected(block.isShowVariablesGraphicsValues());
        showGraphValues.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Handled like showValues, but writes the graphical-values flag.
                block.setShowVariablesGraphicsValues(showGraphValues.isSelected());
                actualizeParent();
            }
        });
        // Przełączniki kolorów
        colorOKText = new JLabel(Language.get("IDS_15258"));
        colorNOKText = new JLabel(Language.get("IDS_15259"));
        colorOKEdit = new JLabel();
        colorOKEdit.setBackground(block.getColorOK());
        colorOKEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        colorOKEdit.setOpaque(true);
        colorOKEdit.setPreferredSize(new Dimension(20, 20));
        // Each click passes the block's current colour as the dialog's starting colour and this
        // label as the target to update.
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

        // Rozmiary elementu
        int textWidth = Math.max(colorOKText.getPreferredSize().width, colorNOKText.getPreferredSize().width);
        
        // Szczegółowo wymiary
        XCLayout colorLayout0 = new XCLayout(true);
        // The four addSize calls match the four add calls below: label, spacer, swatch, spacer.
        JPanel colorPanel0 = new JPanel();
        // e.g. a 150 px label at 120 dpi gives 27.94*150/120 = 34.925, truncated to 34, so -34.
        colorLayout0.addSize(-(int) (27.94 * textWidth / Toolkit.getDefaultToolkit().getScreenResolution()));
        colorLayout0.addSize(-1.0);
        // Swatch width in millimetres from its 20 px preferred width: at 96 dpi 508/96 = 5.29,
        // passed as -5.
        colorLayout0.addSize(-(int) (25.4 * colorOKEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        colorLayout0.addSize(-1.0);
        colorPanel0.setLayout(colorLayout0);
        colorPanel0.add(colorOKText);
        colorPanel0.add(new JPanel());
        colorPanel0.add(colorOKEdit);
        colorPanel0.add(new JPanel());
        // Szczegółowo wymiary
        XCLayout colorLayout1 = new XCLayout(true);
        JPanel colorPanel1 = new JPanel();
        colorLayout1.addSize(-(int) (27.94 * textWidth / Toolkit.getDefaultToolkit().getScreenResolution()));
        colorLayout1.addSize(-1.0);
        // Same conversion for the NOK swatch, so both rows reserve an equal swatch slot.
        colorLayout1.addSize(-(int) (25.4 * colorNOKEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        colorLayout1.addSize(-1.0);
        colorPanel1.setLayout(colorLayout1);
        colorPanel1.add(colorNOKText);
        colorPanel1.add(new JPanel());
        colorPanel1.add(colorNOKEdit);
        colorPanel1.add(new JPanel());

        // Rozmiary elementu
        XCLayout dataLayout = new XCLayout(false);

        setLayout(dataLayout);

        // Dodanie elementów
        dataLayout.addSize(-1.0);
        // Nine vertical slots match the nine add calls: spacer, check box, spacer, check box,
        // spacer, OK row, spacer, NOK row, and a final 100.0 slot for the last filler panel. A 23
        // px check box at 96 dpi becomes 25.4*23/96 = 6.09, passed as -6.
        dataLayout.addSize(-(int) (25.4 * showValues.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dataLayout.addSize(-1.0);
        dataLayout.addSize(-(int) (25.4 * showGraphValues.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dataLayout.addSize(-1.0);
        dataLayout.addSize(-(int) (25.4 * colorOKEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dataLayout.addSize(-1.0);
        dataLayout.addSize(-(int) (25.4 * colorNOKEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dataLayout.addSize(100.0);
        add(new JPanel());
        add(showValues);
        add(new JPanel());
        add(showGraphValues);
        add(new JPanel());
        add(colorPanel0);
        add(new JPanel());
        add(colorPanel1);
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
        // A null result means the dialog was cancelled, so neither swatch, block nor parent is
        // touched.
        if (select != null) {
            // equals against the swatch fields routes the choice to the matching colour. A
            // component matching neither field changes nothing, yet actualizeParent still runs.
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
        // instanceof is false for null, so without a PropertiesViewPanel parent every refresh
        // request is silently dropped.
        if (parent instanceof PropertiesViewPanel)
            ((PropertiesViewPanel) parent).actualizeParent();
    }

}
