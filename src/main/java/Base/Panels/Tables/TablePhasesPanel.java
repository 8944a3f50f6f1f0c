/*
 * Shows one check box per phase, a phase III box, and an add-phases box for duration and CBEMA
 * table blocks only, and writes every change into the JTableEventBlock held by the parent
 * PropertiesViewPanel. init seeds the boxes from the block's current flags, attaches the listeners
 * and stacks the boxes with filler panels in an XCLayout. Every phase listener goes through
 * enablePhase, which keeps phase III exclusive of phases 1 to 3, keeps a box checked when the user
 * clears the last one, and then calls actualizeParent. The setSelected calls inside enablePhase
 * fire the listeners again, so one click can run enablePhase several times, nested.
 */
package Base.Panels.Tables;

import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableEventCBEMABlock;
import Base.JBlocks.JTableEventDurationBlock;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel de propiedades del bloque de tabla de eventos. Contiene los check para mostrar
 * cada una de las fases (IDS_15067) o IDS_33055, y el de añadir fases cuando el bloque lo admite
 */
public class TablePhasesPanel extends JPanel {

    /**
     * addPhases stays null unless the block is a JTableEventDurationBlock or
     * JTableEventCBEMABlock, so any use of it must be guarded by that same type test, as init and
     * enablePhase do.
     */
    private JCheckBox checkPhase1, checkPhase2, checkPhase3, checkPhaseIII, addPhases;

    /* El PropertiesViewPanel que contiene este panel */
    private PropertiesViewPanel parent;

    /**
     * The block must already be set on parent, because init reads it at once to seed the check
     * boxes.
     */
    public TablePhasesPanel(PropertiesViewPanel parent) {
        this.parent = parent;
        init();
    }

    private void init() {
        // The parent's block must be a JTableEventBlock; any other block type makes this cast
        // throw ClassCastException.
        JTableEventBlock table = (JTableEventBlock) parent.getBlock();
        //Sólo activo si tenemos la opción Añadir Fases
        boolean addPhasesOption=(table instanceof JTableEventDurationBlock || table instanceof JTableEventCBEMABlock) ? true:false;
        if(addPhasesOption) {
            addPhases = new JCheckBox(Language.get("IDS_15147")); //$NON-NLS-1$
            addPhases.setSelected(table.isAddPhases());

            addPhases.addItemListener(
                    new ItemListener() {
                        public void itemStateChanged(java.awt.event.ItemEvent e) {
                            // Fetches the block again at event time instead of reusing the one
                            // read in init, so the change goes to whatever block the parent holds
                            // when the box is toggled.
                            JTableEventBlock table = (JTableEventBlock) parent.getBlock();
                            table.setAddPhases(addPhases.isSelected());
                            actualizeParent();
                        }
                    }
            );
        }

        // The label is the localized phase text followed by the number. The state is seeded before
        // the listener is attached, so seeding does not write back into the block.
        checkPhase1 = new JCheckBox(Language.get("IDS_15067") + " 1"); //$NON-NLS-1$
        checkPhase1.setSelected(table.isShowPhase1());
        checkPhase1.addItemListener
                (
                        new ItemListener() {
                            public void itemStateChanged(java.awt.event.ItemEvent e) {
                                enablePhase(1, checkPhase1.isSelected());
                            }
                        }
                );
        checkPhase2 = new JCheckBox(Language.get("IDS_15067") + " 2"); //$NON-NLS-1$
        checkPhase2.setSelected(table.isShowPhase2());
        checkPhase2.addItemListener
                (
                        new ItemListener() {
                            public void itemStateChanged(java.awt.event.ItemEvent e) {
                                enablePhase(2, checkPhase2.isSelected());
                            }
                        }
                );
        checkPhase3 = new JCheckBox(Language.get("IDS_15067") + " 3"); //$NON-NLS-1$
        checkPhase3.setSelected(table.isShowPhase3());
        checkPhase3.addItemListener
                (
                        new ItemListener() {
                            public void itemStateChanged(java.awt.event.ItemEvent e) {
                                enablePhase(3, checkPhase3.isSelected());
                            }
                        }
                );
        // Phase III has its own text and passes 0 to enablePhase, the branch that clears phases 1
        // to 3.
        checkPhaseIII = new JCheckBox(Language.get("IDS_33055")); //$NON-NLS-1$
        checkPhaseIII.setSelected(table.isShowPhaseIII());
        checkPhaseIII.addItemListener
                (
                        new ItemListener() {
                            public void itemStateChanged(java.awt.event.ItemEvent e) {
                                enablePhase(0, checkPhaseIII.isSelected());
                            }
                        }
                );

        JPanel panel = new JPanel();
        XCLayout layoutGeneral_XCLayout = new XCLayout(false);
        if(addPhasesOption) {
            // Each size is the box's preferred height converted from pixels to millimetres (25.4
            // mm per inch over the screen's dots per inch), truncated and negated. A 23 px box at
            // 96 dpi gives 25.4 * 23 / 96 = 6.08, so -6. The -1.0d that follows pairs with the
            // filler panel added after that box.
            layoutGeneral_XCLayout.addSize(-(int) (25.4 * addPhases.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
            layoutGeneral_XCLayout.addSize(-1.0d);
        }
        layoutGeneral_XCLayout.addSize(-(int) (25.4 * checkPhase1.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutGeneral_XCLayout.addSize(-1.0d);
        layoutGeneral_XCLayout.addSize(-(int) (25.4 * checkPhase2.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutGeneral_XCLayout.addSize(-1.0d);
        layoutGeneral_XCLayout.addSize(-(int) (25.4 * checkPhase3.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutGeneral_XCLayout.addSize(-1.0d);
        layoutGeneral_XCLayout.addSize(-(int) (25.4 * checkPhaseIII.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutGeneral_XCLayout.addSize(-1.0d);
        // The sizes were added in the same order as the components below: box, filler, box,
        // filler. Adding or removing a box means editing both sequences together.
        panel.setLayout(layoutGeneral_XCLayout);
        if(addPhasesOption) {
            panel.add(addPhases);
            panel.add(new JPanel());
        }
        panel.add(checkPhase1);
        panel.add(new JPanel());
        panel.add(checkPhase2);
        panel.add(new JPanel());
        panel.add(checkPhase3);
        panel.add(new JPanel());
        panel.add(checkPhaseIII);
        panel.add(new JPanel());

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    private void enablePhase(int number, boolean active) {
        JTableEventBlock table = (JTableEventBlock) parent.getBlock();
        switch (number) {
            case 0:
                // Turning phase III on clears the other boxes. Each setSelected(false) that
                // changes a box fires its listener and runs enablePhase(n, false). Because
                // checkPhaseIII is already checked, the last-box guard does not re-check that box,
                // so the block's phase n flag is set false. Clearing addPhases likewise sets the
                // block's add-phases flag false through its own listener.
                if (active) {
                    checkPhase1.setSelected(false);
                    checkPhase2.setSelected(false);
                    checkPhase3.setSelected(false);
                    // Same type test as in init, so addPhases is non-null here.
                    if (table instanceof JTableEventDurationBlock || table instanceof JTableEventCBEMABlock) {
                        addPhases.setSelected(false);
                    }
                } else {
                    // Turning phase III off with no other phase checked re-checks all three. Each
                    // of those events reaches the case 1 to 3 branch while the block still reports
                    // phase III, so that branch also copies the now unchecked phase III box into
                    // the block.
                    if (!active && !checkPhase1.isSelected() && !checkPhase2.isSelected() && !checkPhase3.isSelected()) {
                        checkPhase1.setSelected(true);
                        checkPhase2.setSelected(true);
                        checkPhase3.setSelected(true);
                    }
                }
                // Runs after the cascades above, so the block's phase III flag ends up matching
                // the box.
                table.setShowPhaseIII(checkPhaseIII.isSelected());
                actualizeParent();
                break;
            case 1:
            case 2:
            case 3:
                // Checking a phase while the block shows phase III first copies the phase III box
                // into the block, then unchecks that box. This fires enablePhase(0, false), which
                // finds this phase checked, does not re-check all three, and sets the block's
                // phase III flag false.
                if (active && table.isShowPhaseIII()) {
                    table.setShowPhaseIII(checkPhaseIII.isSelected());
                    checkPhaseIII.setSelected(false);
                } else if (!active && table.isShowPhaseIII()) {
                    // While the block shows phase III, clearing a phase is ignored, and the
                    // block's per-phase flags stay as they are.
                    return;
                }
                if (number == 1) {
                    // If clearing phase 1 would leave no box checked, the box is re-checked
                    // instead. That fires enablePhase(1, true), which writes true to the block, so
                    // the block is never written false on this path.
                    if (!active && !checkPhase2.isSelected() && !checkPhase3.isSelected() && !checkPhaseIII.isSelected()) {
                        checkPhase1.setSelected(true);
                    } else {
                        table.setShowPhase1(active);
                        actualizeParent();
                    }
                } else if (number == 2) {
                    // Same rule as for phase 1, applied to phase 2.
                    if (!active && !checkPhase1.isSelected() && !checkPhase3.isSelected() && !checkPhaseIII.isSelected()) {
                        checkPhase2.setSelected(true);
                    } else {
                        table.setShowPhase2(active);
                        actualizeParent();
                    }
                } else {
                    // Same rule as for phase 1, applied to phase 3.
                    if (!active && !checkPhase1.isSelected() && !checkPhase2.isSelected() && !checkPhaseIII.isSelected()) {
                        checkPhase3.setSelected(true);
                    } else {
                        table.setShowPhase3(active);
                        actualizeParent();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Actualiza el bloque que se está observando
     */
    private void actualizeParent() {
        // Every change made through this panel reaches the block first; this call then lets the
        // containing PropertiesViewPanel refresh.
        parent.actualizeParent();
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops the reference to the containing panel before the superclass finalizer runs.
        parent = null;
        super.finalize();  
    }

}
