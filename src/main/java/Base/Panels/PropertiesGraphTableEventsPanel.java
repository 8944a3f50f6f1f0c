/*
 * Tabbed property editor for graphic and table event blocks. The constructor only creates the
 * empty tab pane. drawPanel picks the tab set from the block's runtime type, adding general,
 * threshold and phases tabs, plus an intervals tab for duration blocks, and places the pane in the
 * center.
 */
package Base.Panels;

import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventDurationBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableEventDurationBlock;
import Base.Language;
import Base.Panels.Graphics.GeneralPanel;
import Base.Panels.Graphics.IntervalsPanel;
import Base.Panels.Graphics.PhasesPanel;
import Base.Panels.Graphics.ThresholdPanel;
import Base.Panels.Tables.TablePhasesPanel;
import Base.Panels.Tables.TableThresholdPanel;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class PropertiesGraphTableEventsPanel extends PropertiesViewPanel
{
	private JTabbedPane tabbedPane;
	
	private GeneralPanel generalPanel;
	private ThresholdPanel thresholdPanel;
	private TableThresholdPanel tableThresholdPanel;
	private PhasesPanel phasesPanel;
	private TablePhasesPanel tablePhasesPanel;
	private IntervalsPanel intervalsPanel;
	
	// Contructors
	
	public PropertiesGraphTableEventsPanel(JGraphicEventBlock block)
	{
		super(block);
		initComponents();
	}
	
	public PropertiesGraphTableEventsPanel(JTableEventBlock block)
	{
		super(block);
		initComponents();
	}

	@Override
    public void drawPanel()
	{
		// Graphic blocks get the graphic threshold and phases panels, and table blocks get their
		// table counterparts; the general and intervals panels are shared by both kinds. A block
		// of neither kind leaves the tab pane empty.
		if(block instanceof JGraphicEventBlock)
		{
			generalPanel = new GeneralPanel(this, (JGraphicEventBlock)this.block);
			thresholdPanel = new ThresholdPanel(this);
			phasesPanel = new PhasesPanel(this);
			tabbedPane.addTab(Language.get("IDS_00825"), generalPanel);
			tabbedPane.addTab(Language.get("IDS_15172"), thresholdPanel);
			tabbedPane.addTab(Language.get("IDS_15173"), phasesPanel);
			
			// The intervals tab appears only when the block is also of the duration type.
			if(block instanceof JGraphicEventDurationBlock)
			{
				intervalsPanel = new IntervalsPanel(this);
				tabbedPane.addTab(Language.get("IDS_15174"), intervalsPanel);
			}
		}
		else if(block instanceof JTableEventBlock)
		{
			generalPanel = new GeneralPanel(this, (JTableEventBlock)this.block);
			tableThresholdPanel = new TableThresholdPanel(this);
			tablePhasesPanel = new TablePhasesPanel(this);
			tabbedPane.addTab(Language.get("IDS_00825"), generalPanel);
			tabbedPane.addTab(Language.get("IDS_15172"), tableThresholdPanel);
			tabbedPane.addTab(Language.get("IDS_15173"), tablePhasesPanel);
			
			if(block instanceof JTableEventDurationBlock)
			{
				intervalsPanel = new IntervalsPanel(this);
				tabbedPane.addTab(Language.get("IDS_15174"), intervalsPanel);
			}
		}
        // Dibujamos el panel
        setLayout(new BorderLayout());
        // Tabs are appended on each call, so drawPanel expects one call per instance.
        add(tabbedPane, BorderLayout.CENTER);
        revalidate();
	}
	
	private void initComponents()
	{
		tabbedPane = new JTabbedPane();
	}
}
