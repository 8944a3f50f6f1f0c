/*
 * Builds a Swing panel that edits a graph block's axis colour, background colour and legend
 * visibility. The constructor stores the parent and the block, then initComponents creates the
 * controls, filling each one from the block's current values. Clicking a colour swatch opens a
 * colour chooser. A chosen colour goes to both the swatch and the block's axis, and the checkbox
 * writes its state to the block. Every edit then calls actualizeParent so the surrounding
 * properties view can refresh.
 */
package Base.Panels.Graphics;

import Base.JBlocks.JGraphicEventBlock;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.Color;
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

public class GraphicStylePanel extends JPanel
{

    private JLabel axisColorLabel;
	private JLabel axisColorEdit;
    private JLabel backgroundLabel;
	private JLabel backgroundEdit;
    private JCheckBox showLegend;
    
    /**
     * The block is the source of the initial values and the target of every edit.
     */
    private JGraphicEventBlock block;
    /**
     * The parent is used only by actualizeParent, to pass change notifications upward.
     */
    private Container parent;

    /**
     * The fields must be set before initComponents runs, because it reads the block to seed the
     * controls.
     */
    public GraphicStylePanel(Container parent, JGraphicEventBlock block)
    {
    	this.parent = parent;
    	this.block = block;
    	initComponents();
    }
    
    public void initComponents() 
    {
        axisColorLabel = new JLabel(Language.get("IDS_15142")+" :");
        axisColorEdit = new JLabel();
        axisColorEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        axisColorEdit.setOpaque(true);
        axisColorEdit.setPreferredSize(new Dimension(20,20));
        axisColorEdit.setBackground(block.getAxis().getAxisColor());
        axisColorEdit.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The chooser opens at black, not at the current colour. It returns null on
				// cancel, so the early return leaves the swatch and the block unchanged.
				Color newColor = JColorChooser.showDialog(null,Language.get("IDS_00727"),Color.BLACK);
				if(newColor==null)
					return;
				axisColorEdit.setBackground(newColor);
            	block.getAxis().setAxisColor(newColor);
            	actualizeParent();
			}
		});
        
        backgroundLabel = new JLabel(Language.get("IDS_34121")+" :");
        backgroundEdit = new JLabel();
        backgroundEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        backgroundEdit.setOpaque(true);
        backgroundEdit.setPreferredSize(new Dimension(20,20));
        backgroundEdit.setBackground(block.getAxis().getBackgroundColor());
        backgroundEdit.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				Color newColor = JColorChooser.showDialog(null,Language.get("IDS_00727"),Color.BLACK);
				if(newColor==null)
					return;
				backgroundEdit.setBackground(newColor);
            	block.getAxis().setBackgroundColor(newColor);
            	actualizeParent();
			}
		});
        
        showLegend = new JCheckBox(Language.get("IDS_34140"));
        // The state is set before the listener is attached, so this initial value is not written
        // back to the block and does not notify the parent.
        showLegend.setSelected(block.isShowLegend());
        showLegend.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				block.setShowLegend(showLegend.isSelected());
            	actualizeParent();
			}
			
		});
        
        
        // Both rows use the wider of the two label widths, so the swatches line up in one column.
        int labelsHSize = Math.max(axisColorLabel.getPreferredSize().width, backgroundLabel.getPreferredSize().width);
       
        setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339")));
        JPanel lineAxisPanel = new JPanel();
        XCLayout lineAxisPanelLayout = new XCLayout(true);
        // Converts the label's pixel width to millimetres at the screen resolution, with 10% extra
        // (27.94 is 25.4 × 1.1). For example, 100 px at 96 dpi gives 27.94·100/96 ≈ 29.1, which is
        // truncated to 29 and passed as −29.
        lineAxisPanelLayout.addSize(- (int)(27.94 * labelsHSize / Toolkit.getDefaultToolkit().getScreenResolution()));
        lineAxisPanelLayout.addSize(-1.0);
        // The swatch width is converted with plain 25.4, so there is no margin. A 20 px swatch at
        // 96 dpi gives −5.
        lineAxisPanelLayout.addSize(- (int)(25.4 * axisColorEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        lineAxisPanelLayout.addSize(100.0);
        lineAxisPanel.setLayout(lineAxisPanelLayout);
        lineAxisPanel.add(axisColorLabel);
        lineAxisPanel.add(new JPanel());
        lineAxisPanel.add(axisColorEdit);
        lineAxisPanel.add(new JPanel());
        
        JPanel backgroundPanel = new JPanel();
        XCLayout backgroundPanelLayout = new XCLayout(true);
        backgroundPanelLayout.addSize(- (int)(27.94 * labelsHSize / Toolkit.getDefaultToolkit().getScreenResolution()));
        backgroundPanelLayout.addSize(-1.0);
        backgroundPanelLayout.addSize(- (int)(25.4 * backgroundEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        backgroundPanelLayout.addSize(100.0);
        backgroundPanel.setLayout(backgroundPanelLayout);
        backgroundPanel.add(backgroundLabel);
        backgroundPanel.add(new JPanel());
        backgroundPanel.add(backgroundEdit);
        backgroundPanel.add(new JPanel());
        
        XCLayout layout = new XCLayout(false);
        // Each row height uses the same 10% margin. The −1.0 entries between rows match the spacer
        // panels added below.
        layout.addSize(- (int)(27.94 * axisColorEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout.addSize(-1.0);
        layout.addSize(- (int)(27.94 * backgroundEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout.addSize(-1.0);
        layout.addSize(- (int)(27.94 * showLegend.getPreferredSize().height  / Toolkit.getDefaultToolkit().getScreenResolution()));

        JPanel tempPanel = new JPanel(layout);
        tempPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            
        tempPanel.setLayout(layout);
        tempPanel.add(lineAxisPanel);
        tempPanel.add(new JPanel());
        tempPanel.add(backgroundPanel);
        tempPanel.add(new JPanel());
        tempPanel.add(showLegend);
        
        XCLayout mainPLayout = new XCLayout(false);
        // The outer layout has a single row, sized from the measured height of the assembled inner
        // panel, so tempPanel must be fully populated first.
        mainPLayout.addSize(-Utils_2.getComponentHeight(tempPanel));
        
        setLayout(mainPLayout);
        add(tempPanel);
    }
    
    
    public void actualizeParent()
    {
    	// Parents of any other type get no notification.
    	if(parent instanceof PropertiesViewPanel)
        	((PropertiesViewPanel)parent).actualizeParent();
    }


}
