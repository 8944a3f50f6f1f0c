/*
 * Base class for the property panels, each of which edits one block. It holds the block and an
 * embedded flag shared by subclasses, chooses the concrete panel from the block's runtime type,
 * and lets any subclass ask the nearest enclosing editor view to redraw. Subclasses build their
 * controls from the block and lay them out in drawPanel.
 */
package Base.Panels;

import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JGridBlock;
import Base.JBlocks.JImageBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JPageBreakBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.JBlocks.JTextBlock;
import Base.JBlocks.JVariableBlock;

import java.awt.Container;

import javax.swing.JPanel;

public abstract class PropertiesViewPanel extends JPanel {

	protected JGenericBlock block;
	/**
	 * Set only through setEmbbeded; the variable panel reads it to choose between the default
	 * address and the variable's own URL.
	 */
	protected boolean embbeded;

	protected PropertiesViewPanel() {
		super();
		this.block = null;
		this.embbeded = false;
	}

	/**
	 * embbeded keeps Java's default of false here, so callers that need it set it afterwards.
	 */
	protected PropertiesViewPanel(JGenericBlock block) {
		super();
		this.block = block;
	}

	public JGenericBlock getBlock() {
		return this.block;
	}

	public void setBlock(JGenericBlock block) {
		this.block = block;
	}

	public void setEmbbeded(boolean embbeded) {
		this.embbeded = embbeded;
	}

	public boolean isEmbbeded() {
		return this.embbeded;
	}

	/**
	 * The checks run top to bottom and the first match wins, so their order decides which panel a
	 * block gets. A null or unlisted block falls through to the blank panel.
	 */
	public static PropertiesViewPanel getInstance(JGenericBlock block) {
		if (block instanceof JTextBlock) {
			return new PropertiesTextPanel((JTextBlock) block);
		} else if (block instanceof JDateBlock) {
			return new PropertiesDatePanel((JDateBlock) block);
		} else if (block instanceof JGridBlock) {
			return new PropertiesGridPanel((JGridBlock) block);
		} else if (block instanceof JVariableBlock) {
			return new PropertiesVariablePanel((JVariableBlock) block);
		} else if (block instanceof JEventBlock) {
			return new PropertiesEventPanel((JEventBlock) block);
		} else if (block instanceof JImageBlock) {
			return new PropertiesImagePanel((JImageBlock) block);
		} else if (block instanceof JNormBlock) {
			return new PropertiesNormPanel((JNormBlock) block);
		} else if (block instanceof JGraphicVariableBlock) {
			return new PropertiesGraphTableVariablePanel((JGraphicVariableBlock) block);
		} else if (block instanceof JTableVariableBlock) {
				return new PropertiesGraphTableVariablePanel((JTableVariableBlock) block);
		} else if (block instanceof JGraphicEventBlock) {
			return new PropertiesGraphTableEventsPanel((JGraphicEventBlock) block);
		} else if (block instanceof JTableEventBlock) {
			return new PropertiesGraphTableEventsPanel((JTableEventBlock) block);
		} else if (block instanceof JPageBreakBlock) {
			return new PropertiesPageBreakPanel((JPageBreakBlock) block);
		}
		return new PropertiesBlankPanel();
	}

	/**
	 * Builds the layout from the controls created in the subclass constructor.
	 */
	public abstract void drawPanel();

	/**
	 * Asks the nearest enclosing EditorViewPanel to refresh its view.
	 */
	public void actualizeParent() {
		Container parent = this.getParent();
		// The walk goes up the Swing container chain; if no EditorViewPanel is found, for example
		// before the panel is added, nothing is refreshed.
		while (parent != null) {
			if (parent instanceof EditorViewPanel) {
				((EditorViewPanel) parent).actualizeView();
				break;
			}
			parent = parent.getParent();
		}
	}
}
