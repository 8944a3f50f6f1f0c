/*
 * Wraps a TableStylePanel around the table of an advanced or parameter norm block, takes that
 * block from the owning properties view, and forwards actualizeParent to that view.
 */
package Base.Panels;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.Panels.Tables.TableStylePanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PropertiesNormTablePanel extends JPanel{
    private TableStylePanel tablePanel;
    private PropertiesViewPanel parent;
    /** Creates a new instance of PropertiesNormTablePanel */
    public PropertiesNormTablePanel(PropertiesViewPanel parent) {
        this.parent = parent;
        initComponents();
    }
    private void initComponents() {
        // The table style panel is built on the block's own table with two false flags; drawPanel
        // then places it as the only, centred child.
        if (parent.getBlock() instanceof JNormParameterBlock)
            tablePanel = new TableStylePanel(parent,((JNormParameterBlock)parent.getBlock()).getTable(),false,false);
        else if (parent.getBlock() instanceof JNormAdvancedBlock)
            tablePanel = new TableStylePanel(parent,((JNormAdvancedBlock)parent.getBlock()).getTable(),false,false);
        drawPanel();
    }

    public void drawPanel(){
        setLayout(new BorderLayout());
        add(tablePanel,BorderLayout.CENTER);
    }
    public void actualizeParent() {
        if (parent instanceof PropertiesViewPanel)
            parent.actualizeParent();        
    }
}
