/*
 * Lets the user edit a Table's header text colour, header background, the two alternating colours
 * A and B and how many times each repeats, writing each change straight into the Table. The
 * constructor runs initComponents, which builds clickable colour swatches and two combo boxes
 * seeded from the table, then calls drawPanel to arrange them in nested XCLayout rows. Clicking a
 * swatch opens a JColorChooser through selectColor, and a combo change reaches itemStateChanged.
 * Only the two header colour changes call actualizeParent to refresh the containing
 * PropertiesViewPanel. With a null table nothing is built and the panel stays empty.
 */
package Base.Panels.Tables;

import Base.JBlocks.Components.Table;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Es un panel que contiene las opciones para indicar el color que tiene la tabla
 * y sus celdas tanto de valor como de cabecera
 */
public class TableStylePanel extends JPanel implements ItemListener {

    /**
     * The labels ending in Edit are the clickable colour swatches; the others are captions.
     */
    private JLabel colorHeaderText, backgroundHeaderText, colorHeaderEdit;
    private JLabel backgroundHeaderEdit, titleColorALabel, colorAEdit;
    private JLabel titleColorBLabel, colorBEdit;
    /**
     * Combos offering repetition counts 1 to 10; the selected index plus one is the count written
     * to the table.
     */
    private JComboBox repColorAList, repColorBList;
    private Table table;
    private PropertiesViewPanel parent;
    /**
     * When true, drawPanel wraps the content in a titled border.
     */
    private boolean showBorder;
    private boolean showIcons;

    /**
     * Constructor de la clase
     *
     * @param parent		-- el panel de propiedades que lo contiene
     * @param table			-- la tabla sobre la que actua
     * @param showBorder	-- indica si se ha de incluir la linea del border o no
     * @param iconsVisible 	-- no se utiliza, los iconos nunca se muestran
     */
    public TableStylePanel(PropertiesViewPanel parent, Table table, boolean showBorder, boolean iconsVisible) {
        super();
        this.parent = parent;
        this.table = table;
        this.showBorder = showBorder;
        //Obliga a que no salga el icono
        this.showIcons = false;
        // Builds the components right away, so the table passed in must already hold the colours
        // and repetition counts to show.
        initComponents();
    }

    public void initComponents() {
        // Without a table no component is created and drawPanel is not reached, since drawPanel
        // reads the labels created below.
        if (table == null) {
            return;
        }

        colorHeaderText = new JLabel(Language.get("IDS_15148") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
        backgroundHeaderText = new JLabel(Language.get("IDS_15149") + " :"); //$NON-NLS-1$ //$NON-NLS-2$        
        titleColorALabel = new JLabel(Language.get("IDS_15150"));
        titleColorBLabel = new JLabel(Language.get("IDS_15151"));

        //Agregamos las repeticiones de valores
        Vector vector = new Vector();
        // The items are the Integers 1 to 10, so each item's value is its index + 1.
        for (int i = 0; i < 10; i++) {
            vector.add(i + 1);
        }
        repColorAList = new JComboBox(vector);
        // Maps the stored count to an index. A stored 0 is shown as 1 (index 0), and a stored 4
        // becomes index 3, showing 4. A stored count above 10 or below 0 gives an index outside
        // the list, and setSelectedIndex throws IllegalArgumentException.
        repColorAList.setSelectedIndex(table.getRepetitionColorA() == 0 ? 0 : table.getRepetitionColorA() - 1);
        // The listener is added after the initial selection, so seeding the combo does not write
        // back into the table.
        repColorAList.addItemListener(this);
        // Each combo builds its own model from the vector, so the two selections are independent.
        repColorBList = new JComboBox(vector);
        repColorBList.setSelectedIndex(table.getRepetitionColorB() == 0 ? 0 : table.getRepetitionColorB() - 1);
        repColorBList.addItemListener(this);

        //Pintamos los botones de selección de color
        colorHeaderEdit = createColorEdit(table.getColorHeader());
        // Passes the table's colour at click time, not at creation time, so the chooser opens on
        // the last colour picked.
        colorHeaderEdit.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                selectColor(table.getColorHeader(), e.getComponent());

            }
        });
        backgroundHeaderEdit = createColorEdit(table.getBackgroundHeader());
        backgroundHeaderEdit.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                selectColor(table.getBackgroundHeader(), e.getComponent());

            }
        });
        colorAEdit = createColorEdit(table.getColorA());
        colorAEdit.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                selectColor(table.getColorA(), e.getComponent());

            }
        });
        colorBEdit = createColorEdit(table.getColorB());
        colorBEdit.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                selectColor(table.getColorB(), e.getComponent());

            }
        });

        //Pintamos el panel
        drawPanel();

    }

    /**
     * Builds four rows: header text colour, header background, colour A and colour B. Each row is
     * an XCLayout(true) of caption, filler and swatch, with a further filler and the combo for A
     * and B. The rows are stacked with fillers in an XCLayout(false). Every addSize list must stay
     * in the same order as the components added after it.
     */
    public void drawPanel() {
        //Calcula la anchura mas grande de las dos etiquetas principales
        int maxWidth = Math.max(colorHeaderText.getPreferredSize().width, backgroundHeaderText.getPreferredSize().width);


        XCLayout layoutPropertiesPanel = new XCLayout(true);
        JPanel panelOptionsPanel = new JPanel();
        // Caption widths use 27.94, 10% more than the 25.4 mm-per-inch factor used for the
        // swatches. For maxWidth 80 px at 96 dpi, 27.94 * 80 / 96 = 23.28, truncated and negated
        // to -23. The swatch, fixed at 20 px, gives 25.4 * 20 / 96 = 5.29, so -5.
        layoutPropertiesPanel.addSize(-(int) (27.94 * maxWidth / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutPropertiesPanel.addSize(-1.0d);
        layoutPropertiesPanel.addSize(-(int) (25.4 * colorHeaderEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutPropertiesPanel.addSize(100.0d);
        panelOptionsPanel.setLayout(layoutPropertiesPanel);
        panelOptionsPanel.add(colorHeaderText);
        panelOptionsPanel.add(new JPanel());
        panelOptionsPanel.add(colorHeaderEdit);
        panelOptionsPanel.add(new JPanel());

        XCLayout layoutRelationPanel = new XCLayout(true);
        JPanel panelRelationPanel = new JPanel();
        // Uses the same caption width as the first row, so both header swatches start at the same
        // position.
        layoutRelationPanel.addSize(-(int) (27.94 * maxWidth / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutRelationPanel.addSize(-1.0d);
        layoutRelationPanel.addSize(-(int) (25.4 * backgroundHeaderEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutRelationPanel.addSize(100.0d);
        panelRelationPanel.setLayout(layoutRelationPanel);
        panelRelationPanel.add(backgroundHeaderText);
        panelRelationPanel.add(new JPanel());
        panelRelationPanel.add(backgroundHeaderEdit);
        panelRelationPanel.add(new JPanel());

        // Rows A and B size their caption from their own label width rather than maxWidth, and end
        // with the repetition combo.
        JPanel panePanelColorA = new JPanel();
        panePanelColorA.setLayout(new XCLayout(true));
        ((XCLayout) panePanelColorA.getLayout()).addSize(-(int) (27.94 * titleColorALabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout) panePanelColorA.getLayout()).addSize(-1.0d);
        ((XCLayout) panePanelColorA.getLayout()).addSize(-(int) (25.4 * colorAEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout) panePanelColorA.getLayout()).addSize(-1.0d);
        ((XCLayout) panePanelColorA.getLayout()).addSize(-(int) (25.4 * repColorAList.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        panePanelColorA.add(titleColorALabel);
        panePanelColorA.add(new JPanel());
        panePanelColorA.add(colorAEdit);
        panePanelColorA.add(new JPanel());
        panePanelColorA.add(repColorAList);

        JPanel panePanelColorB = new JPanel();
        panePanelColorB.setLayout(new XCLayout(true));
        ((XCLayout) panePanelColorB.getLayout()).addSize(-(int) (27.94 * titleColorBLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout) panePanelColorB.getLayout()).addSize(-1.0d);
        ((XCLayout) panePanelColorB.getLayout()).addSize(-(int) (25.4 * colorBEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout) panePanelColorB.getLayout()).addSize(-1.0d);
        ((XCLayout) panePanelColorB.getLayout()).addSize(-(int) (25.4 * repColorBList.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        panePanelColorB.add(titleColorBLabel);
        panePanelColorB.add(new JPanel());
        panePanelColorB.add(colorBEdit);
        panePanelColorB.add(new JPanel());
        panePanelColorB.add(repColorBList);


        // Nine sizes for nine components: fillers around four rows, each as tall as a 20 px
        // swatch. The second row's height is taken from colorAEdit, which has the same fixed size
        // as backgroundHeaderEdit.
        XCLayout layoutBasePanel = new XCLayout(false);
        layoutBasePanel.addSize(-1.0d);
        layoutBasePanel.addSize(-(int) (25.4 * colorHeaderEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutBasePanel.addSize(-1.0d);
        layoutBasePanel.addSize(-(int) (25.4 * colorAEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutBasePanel.addSize(-1.0d);
        layoutBasePanel.addSize(-(int) (25.4 * colorAEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutBasePanel.addSize(-1.0d);
        layoutBasePanel.addSize(-(int) (25.4 * colorBEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutBasePanel.addSize(-1.0d);

        JPanel panel = new JPanel(layoutBasePanel);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(new JPanel());
        panel.add(panelOptionsPanel);
        panel.add(new JPanel());
        panel.add(panelRelationPanel);
        panel.add(new JPanel());
        panel.add(panePanelColorA);
        panel.add(new JPanel());
        panel.add(panePanelColorB);
        panel.add(new JPanel());

        // The outer layout has a single entry for the single component added below: the assembled
        // panel's height from Utils_2.getComponentHeight, negated.
        XCLayout layout = new XCLayout(false);
        layout.addSize(-Utils_2.getComponentHeight(panel));
        setLayout(layout);
        // The titled border is added only when requested; otherwise only the inner 5 px empty
        // border frames the content.
        if (showBorder) {
            setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00875")));
        }
        add(panel);

    }

    /**
     * Crea una etiqueta con el color indicado
     */
    private JLabel createColorEdit(Color color) {

        JLabel label = new JLabel();
        label.setBackground(color);
        label.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // Needed because a JLabel does not paint its background unless opaque, and the swatch
        // shows nothing but its background colour.
        label.setOpaque(true);
        // Fixed 20 x 20 preferred size, which drawPanel reads to size the swatch columns and row
        // heights.
        label.setPreferredSize(new Dimension(20, 20));
        return label;
    }

    /**
     * Lanza el selector de color al pulsar sobre una de las etiquetas de color
     * @param initialColor color con el que se inicializa el selector
     * @param component cual es el panel de selección que ha llamado al método
     * */
    private void selectColor(Color initialColor, Component component) {
        // showDialog blocks until the dialog closes and returns null on cancel, in which case
        // nothing changes.
        Color color = JColorChooser.showDialog(this, Language.get("IDS_00727"), initialColor);

        if (color != null) {
            // Finds the swatch by the clicked component, then updates that swatch's background and
            // the matching table colour together so they stay in step.
            if (component.equals(colorHeaderEdit)) {
                colorHeaderEdit.setBackground(color);
                table.setColorHeader(color);
                actualizeParent();
            } else if (component.equals(backgroundHeaderEdit)) {
                backgroundHeaderEdit.setBackground(color);
                table.setBackgroundHeader(color);
                actualizeParent();
            } else if (component.equals(colorAEdit)) {
                colorAEdit.setBackground(color);
                table.setColorA(color);
            } else if (component.equals(colorBEdit)) {
                colorBEdit.setBackground(color);
                table.setColorB(color);
            }

        }

    }

    /**
     * Esta función se llama al cambiar la selección de una de las listas de repetición de color
     * @param e
     */
    public void itemStateChanged(ItemEvent e) {
        // A selection change fires two ItemEvents, one deselecting the old item and one selecting
        // the new. Both write the current index plus one, so the second write repeats the first.
        // Choosing 5 gives index 4 and writes 5. This handler does not call actualizeParent.
        if (e.getSource() == repColorAList) {
            table.setRepetitionColorA(repColorAList.getSelectedIndex() + 1);
        } else if (e.getSource() == repColorBList) {
            table.setRepetitionColorB(repColorBList.getSelectedIndex() + 1);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops the references to the parent and the table before the superclass finalizer runs.
        parent = null;
        table = null;
        super.finalize();  
    }

    /**
     * Actualiza el bloque que se está observando
     */
    public void actualizeParent() {
        // instanceof is false for null, so this also skips the call once finalize has cleared
        // parent.
        if (parent instanceof PropertiesViewPanel) {
            parent.actualizeParent();
        }
    }
}
