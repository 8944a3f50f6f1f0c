/*
 * Edits a page-break block's page configuration through margin, orientation and pagination-format
 * sub-panels, gated by an apply check box. initComponents builds the sub-panels from the block's
 * PageConfiguration and registers this panel as their property listener, so each edit is copied
 * back into that same configuration. drawPanel lays the controls out, then syncs the check box and
 * the sub-panels' enabled state with the block's force flag.
 */
package Base.Panels;

import Base.JBlocks.JPageBreakBlock;
import Base.Language;
import Base.Panels.Configuration.MarginPanel;
import Base.Panels.Configuration.OrientationPanel;
import Base.Panels.Configuration.PaginationFormatPanel;
import Base.XCLayout;

import Beans.Generator.PageConfiguration;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PropertiesPageBreakPanel extends PropertiesViewPanel implements PropertyChangeListener{

    //Variables comunes
    private MarginPanel marginPanel;
    private OrientationPanel orientationPanel;
    private PaginationFormatPanel paginationFormatPanel;
    /**
     * Mirrors the block's force-configurations flag and enables or disables all three sub-panels.
     */
    private JCheckBox applyPageConfiguration;
    /** Creates a new instance of PropertiesPageBreakPanel */
    public PropertiesPageBreakPanel(JPageBreakBlock block) {
        super(block);
        initComponents();
    }
    private void initComponents() {
       PageConfiguration pageConfiguration = ((JPageBreakBlock)block).getPageConfiguration();
       marginPanel = new MarginPanel(pageConfiguration.getMargins());
       marginPanel.addPropertyChangeListener(this);
       orientationPanel = new OrientationPanel(pageConfiguration.isHorizontalOrientation());
       orientationPanel.addPropertyChangeListener(this);
       paginationFormatPanel = new PaginationFormatPanel(pageConfiguration.getFooter());
       paginationFormatPanel.addPropertyChangeListener(this);
       applyPageConfiguration = new JCheckBox(Language.get("IDS_15263"));
       // Toggling the box both enables the sub-panels and stores the flag on the block, so the two
       // stay in step.
       applyPageConfiguration.addItemListener(new ItemListener(){
                                   public void itemStateChanged(ItemEvent ie) {
                                       enableConfiguration(applyPageConfiguration.isSelected());
                                       ((JPageBreakBlock)block).setForceConfigurations(applyPageConfiguration.isSelected());
                                   }
       });
    }

    /**
     * Stacks the three sub-panels with spacers under the check box, sizing each row from its
     * measured height, and centres the stack in a three-column row whose middle column is 100.
     */
    public void drawPanel(){
        if (block == null)
            return;
        
        //Campo con propiedades
        JPanel pnl = new JPanel();
        XCLayout layout1 = new XCLayout(false); 
        layout1.addSize(-Utils_2.getPanelHeight(marginPanel));    layout1.addSize(-1);
        layout1.addSize(-Utils_2.getPanelHeight(orientationPanel));  layout1.addSize(-1);
        layout1.addSize(-Utils_2.getPanelHeight(paginationFormatPanel));layout1.addSize(100);        
        pnl.setLayout(layout1);
        pnl.add(marginPanel); pnl.add(new JPanel());
        pnl.add(orientationPanel); pnl.add(new JPanel());
        pnl.add(paginationFormatPanel); pnl.add(new JPanel());
        
        JPanel pnlAux3 = new JPanel();
        XCLayout layAux3 = new XCLayout(false);
        // The cast truncates 25.4 × pixel height before the integer division by dpi: 23 pixels
        // give 584, and 584 / 96 = 6.
        layAux3.addSize(-(int)(25.4 * applyPageConfiguration.getPreferredSize().getHeight()) / Toolkit.getDefaultToolkit().getScreenResolution());layAux3.addSize(-1);
        layAux3.addSize(-Utils_2.getPanelHeight(pnl));layAux3.addSize(100);
        pnlAux3.setLayout(layAux3);
        pnlAux3.add(applyPageConfiguration);pnlAux3.add(new JPanel());
        pnlAux3.add(pnl);pnlAux3.add(new JPanel());
        
                 
        //Panel que contiene el checkbox
        JPanel pnlMain = new JPanel();
        XCLayout xcMainLayout = new XCLayout(true);
        xcMainLayout.addSize(-1);
        xcMainLayout.addSize(100);
        xcMainLayout.addSize(-1);
        pnlMain.setLayout(xcMainLayout);
        pnlMain.add(new JPanel());
        pnlMain.add(pnlAux3);
        pnlMain.add(new JPanel());

        int heightM = (int)Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(pnlMain));
        pnlMain.setPreferredSize(new Dimension(pnlMain.getWidth(),heightM));    
        
        setLayout(new BorderLayout());
        add(pnlMain,BorderLayout.CENTER);
        // Applies the block's stored flag; if this changes the box, its item listener writes the
        // same value back to the block.
        enableConfiguration(((JPageBreakBlock)block).isForceConfigurations());
    }
    private void enableConfiguration(boolean bConf){
         // Sets the box as well as the sub-panels, so a call from drawPanel leaves the box
         // matching the flag.
         applyPageConfiguration.setSelected(bConf);
         marginPanel.setEnabled(bConf);        
         orientationPanel.setEnabled(bConf);
         paginationFormatPanel.setEnabled(bConf);
    }


    public void propertyChange(PropertyChangeEvent evt) {
        // Copies only the value named by the event from the matching sub-panel into the block's
        // configuration; any other property name is ignored.
        if ("MARGIN".equals(evt.getPropertyName()))                   ((JPageBreakBlock)block).getPageConfiguration().setMargins(marginPanel.getMargins());
        else if ("ORIENTATION".equals(evt.getPropertyName()))         ((JPageBreakBlock)block).getPageConfiguration().setHorizontalOrientation(orientationPanel.isHorizontalOrientation());
        else if ("PAGEFORMAT".equals(evt.getPropertyName()))          ((JPageBreakBlock)block).getPageConfiguration().setFooter(paginationFormatPanel.getFooter());
    }
}
