/*
 * Property editor that resizes a grid block through two combo boxes offering 1 to 10 rows and 1 to
 * 10 columns. initComponents preselects the block's current counts, and drawPanel lays each label
 * beside its combo in two aligned rows. On each selection, itemStateChanged adds or removes
 * trailing rows and columns one at a time until the block matches, then refreshes the parent view.
 */
package Base.Panels;

import Base.JBlocks.JGridBlock;
import Base.Language;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesGridPanel extends PropertiesViewPanel implements ActionListener, ItemListener
{
    private JLabel rowsLabel;
    private JLabel columnsLabel;
    private JComboBox rowsComboBox;
    private JComboBox columnsComboBox;
    /**
     * Index of the row combo's latest selection, captured at setup and on every selected-item
     * event; lastColumnItemSelected does the same for columns.
     */
    private int lastRowItemSelected;
    private int lastColumnItemSelected;

    public PropertiesGridPanel(JGridBlock block)
    {
        super(block);
        initComponents();
    }

    public void initComponents()
    {
        if(this.block == null)
        {
            return;
        }
        Integer rows       = ((JGridBlock)this.block).getRowCount();
        Integer columns    = ((JGridBlock)this.block).getModel().getColumnCount();

        rowsLabel    = new JLabel(Language.get("IDS_15252") + " :");
        columnsLabel = new JLabel(Language.get("IDS_15253") + " :");
        //---------------------------------------------------------------------
        Integer[] rowsItems = {1,2,3,4,5,6,7,8,9,10};
        Integer[] columnsItems = {1,2,3,4,5,6,7,8,9,10};
        //---------------------------------------------------------------------
        rowsComboBox = new JComboBox(rowsItems);
        // Integer items compare by value, so the autoboxed row count selects its matching entry. A
        // count outside 1..10 matches none and leaves the first entry, 1, selected without
        // touching the block.
        rowsComboBox.setSelectedItem(rows);
        // The listener is registered after preselection, so the initial choice fires no resize.
        rowsComboBox.addItemListener(this);
        this.lastRowItemSelected = rowsComboBox.getSelectedIndex();
        columnsComboBox = new JComboBox(columnsItems);
        columnsComboBox.setSelectedItem(columns);
        columnsComboBox.addItemListener(this);
        this.lastColumnItemSelected = columnsComboBox.getSelectedIndex();
    }

	@Override
    public void drawPanel()
    {
        if(this.block == null)
        {
            return;
        }
        // Both label cells use the wider label's width, so the two combo boxes start at the same
        // horizontal offset.
        int max = Math.max(rowsLabel.getPreferredSize().width, columnsLabel.getPreferredSize().width);
        //---------------------------------------------------------------------
        JPanel rowsPanel = new JPanel();
        XCLayout rowsLayout = new XCLayout(true);
        // The label cell scales by 27.94 instead of the 25.4 used for the combo cell, which gives
        // it extra room: 100 px at 96 dpi becomes 29 rather than 26 units.
        rowsLayout.addSize(-(int)(27.94 * max / Toolkit.getDefaultToolkit().getScreenResolution()));
        rowsLayout.addSize(-3d); // Separacion
        rowsLayout.addSize(-(int)(25.4 * rowsComboBox.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        rowsPanel.setLayout(rowsLayout);
        rowsPanel.add(rowsLabel);
        rowsPanel.add((new JPanel()));
        rowsPanel.add(rowsComboBox);
        //---------------------------------------------------------------------
        //---------------------------------------------------------------------
        JPanel columnsPanel = new JPanel();
        XCLayout columnsLayout = new XCLayout(true);
        columnsLayout.addSize(-(int)(27.94 * max / Toolkit.getDefaultToolkit().getScreenResolution()));
        columnsLayout.addSize(-3d); // Separacion
        columnsLayout.addSize(-(int)(25.4 * columnsComboBox.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        columnsPanel.setLayout(columnsLayout);
        columnsPanel.add(columnsLabel);
        columnsPanel.add((new JPanel()));
        columnsPanel.add(columnsComboBox);
        //---------------------------------------------------------------------
        JPanel center = new JPanel();
        XCLayout layoutCenter = new XCLayout(false);
        layoutCenter.addSize(-1d); // Separacion
        // Rows of the centre stack are sized from the combo heights, not the labels, with a
        // one-unit top gap and an expanding filler at the bottom.
        layoutCenter.addSize(-(int)(25.4 * rowsComboBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutCenter.addSize(-3d); // Separacion
        layoutCenter.addSize(-(int)(25.4 * columnsComboBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layoutCenter.addSize(100 * 1d); // Expandir
        center.setLayout(layoutCenter);
        center.add((new JPanel()));
        center.add(rowsPanel);
        center.add((new JPanel()));
        center.add(columnsPanel);
        center.add((new JPanel()));
        //---------------------------------------------------------------------
        JPanel panelFinal = new JPanel();
        XCLayout layoutFinal = new XCLayout(true);
        layoutFinal.addSize(-1d); // Separacion
        layoutFinal.addSize(100 *1d); // Expandir
        layoutFinal.addSize(-1d); // Separacion
        panelFinal.setLayout(layoutFinal);
        panelFinal.add((new JPanel()));
        panelFinal.add(center);
        panelFinal.add((new JPanel()));
        //---------------------------------------------------------------------
        int neededHeight = (int) Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(panelFinal));
        //---------------------------------------------------------------------
        panelFinal.setPreferredSize(new Dimension(panelFinal.getWidth(), neededHeight));
        //---------------------------------------------------------------------
        setLayout(new BorderLayout());
        add(panelFinal, BorderLayout.CENTER);
        revalidate();
    }

	@Override
    public void actionPerformed(ActionEvent ae)
    {
    }
    
    @Override
    public void itemStateChanged(ItemEvent ie) 
    {
    	// Each change produces a DESELECTED event for the old item and a SELECTED one for the new.
    	// Ignoring the first makes the grid resize once per change.
    	if(ie.getStateChange() == ItemEvent.DESELECTED)
    	{
    		return;
    	}
    	
        int selectedRows    = (Integer) rowsComboBox.getSelectedItem();
        int selectedColumns = (Integer) columnsComboBox.getSelectedItem();
        // Current counts come from the block itself, not from the stored indexes, so each
        // adjustment is measured against the grid's real size.
        int numRows         = ((JGridBlock)this.block).getRowCount();
        int numColumns      = ((JGridBlock)this.block).getModel().getColumnCount();
        this.lastRowItemSelected    = rowsComboBox.getSelectedIndex();
        this.lastColumnItemSelected = columnsComboBox.getSelectedIndex();
        //---------------------------------------------------------------------
        if(selectedRows < numRows)
        {
            // The loop count is the gap between the wanted and current rows. Going from 5 rows to
            // 2 calls removeLastRow three times, going from 3 to 5 calls addRow twice, and equal
            // counts run the else branch zero times. Columns follow the same rule below.
            for(int i = 0; i < Math.abs(selectedRows-numRows); i ++)
            {
                ((JGridBlock)this.block).removeLastRow();
            }
        }
        else
        {
            for(int i = 0; i < Math.abs(selectedRows-numRows); i ++)
            {
                ((JGridBlock)this.block).addRow();
            }
        }
        //---------------------------------------------------------------------
        if(selectedColumns < numColumns)
        {
            for(int i = 0; i < Math.abs(selectedColumns-numColumns); i ++)
            {
                ((JGridBlock)this.block).removeLastColumn();
            }
        }
        else
        {
            for(int i = 0; i < Math.abs(selectedColumns-numColumns); i ++)
            {
                ((JGridBlock)this.block).addColumn();
            }
        }
        //---------------------------------------------------------------------
        actualizeParent();
    }
}
