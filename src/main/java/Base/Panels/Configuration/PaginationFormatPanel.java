/*
 * Lets the user turn the page footer on or off and pick its format from
 * Footer.getSupportedFormats, seeded from a copy of the given Footer. The checkbox's item listener
 * enables the format combo only while the checkbox is ticked. Every change from either control
 * fires a "PAGEFORMAT" property change with no values, and listeners rebuild the result through
 * getFooter. setEnabled keeps the same rule that the combo is usable only when the checkbox is
 * ticked.
 */
package Base.Panels.Configuration;

import Base.Language;
import Base.XCLayout;

import Beans.Generator.Layout.Footer;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class <CODE>PaginationFormatPanel</CODE>: This is the panel where to define footer (pagination) format.
 */
public class PaginationFormatPanel extends JPanel implements ChangeListener {
	
	private JCheckBox footerVisible;
	
	private JComboBox footerFormat;
	
	/**
	 * We create a Pagination format panel using a footer object.
	 * @param structure
	 */
	public PaginationFormatPanel(final Footer structure) {

		Footer footer = (structure == null) ? new Footer() : structure.clone();
		
		footerVisible = new JCheckBox(Language.get("IDS_15162"));
		footerVisible.setSelected(false);
		
		// This listener reads footerFormat, which is assigned further down. It first fires when
		// the checkbox is set at the end of the constructor, and by then the combo exists.
		footerVisible.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				footerFormat.setEnabled(footerVisible.isSelected());
				firePropertyChange("PAGEFORMAT", null, null);
			}
		});
		
		// The checkbox also reports through stateChanged, so one click yields several PAGEFORMAT
		// events.
		footerVisible.addChangeListener(this);
		
		// The combo items are Integer format codes, and both the renderer and getFooter cast them
		// to Integer.
		footerFormat = new JComboBox(Footer.getSupportedFormats());
		footerFormat.setRenderer(new ComboBoxFooterRenderer());
		footerFormat.setPreferredSize(new Dimension(100, 20));
		footerFormat.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				firePropertyChange("PAGEFORMAT", null, null);
			}
		});
		
		/*
		 *** LAYOUT DU CADRE
		 */
		JLabel formatL = new JLabel(Language.get("IDS_15158") + " :");
		
		JPanel combo2 = new JPanel();
		XCLayout laycombo2 = new XCLayout(true);
		// Widths are scaled by 27.94 over the screen resolution, so the 100 px combo at 96 dpi
		// gives 27.94*100/96 = 29.1, truncated to 29 and passed as -29.
		laycombo2.addSize(-(int) (27.94 * formatL.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		laycombo2.addSize(-1);
		laycombo2.addSize(-(int) (27.94 * footerFormat.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		combo2.setLayout(laycombo2);
		combo2.add(formatL);
		combo2.add(new JPanel());
		combo2.add(footerFormat);
		
		/*
		 *** PRESENTATION BEAN
		 */
		XCLayout lay1 = new XCLayout(false);
		lay1.addSize(-(int) (25.4 * footerVisible.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		lay1.addSize(-1);
		// The combo row gets 1.5 times its height, e.g. 20 px at 96 dpi gives 25.4*1.5*20/96 =
		// 7.94, truncated to 7.
		lay1.addSize(-(int) (25.4 * 1.5 * footerFormat.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));

		JPanel mainP = new JPanel(lay1);
		mainP.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainP.add(footerVisible);
		mainP.add(new JPanel());
		mainP.add(combo2);
		
		setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15161")));
		setLayout(new XCLayout(false));
		((XCLayout) getLayout()).addSize(-Utils_2.getComponentHeight(mainP));
		add(mainP);
		
		/*
		 *** ENFIN
		 */
		footerVisible.setSelected(footer.isVisible());
		// If the footer's format is not among the supported ones, the combo keeps its first item
		// selected.
		footerFormat.setSelectedItem(footer.getFormat());	
		footerFormat.setEnabled(footer.isVisible());
	}
	
	/**
	 * Create a footer Object using informations contained into the panel.
	 * @return
	 */
	public Footer getFooter() {
		// Only visibility and format are copied, and every other property of the new Footer stays
		// as its constructor sets it.
		Footer foot = new Footer();
		foot.setVisible(footerVisible.isSelected());
		foot.setFormat(((Integer) footerFormat.getSelectedItem()).intValue());
		return foot;
	}
	
	/**
	 * Disable / enable all the components of the footer panel.
	 */
	public void setEnabled(boolean b) {
		footerVisible.setEnabled(b);
		footerFormat.setEnabled(b && footerVisible.isSelected());
		super.setEnabled(b);
	}

//	<implements ChangeListener>---------------------------------------------------------------
	/**
	 * This is when the visibility checkbox changes state
	 * @param e
	 */
	public void stateChanged(ChangeEvent e) {
		firePropertyChange("PAGEFORMAT", null, null);
	}
//	</implements ChangeListener>---------------------------------------------------------------
	
/////////////////////////////////////////////////////////////////////////////////////////////
///// INNER CLASSES /////////////////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * CellRenderer for combo about footer format
	 */
	private class ComboBoxFooterRenderer extends JLabel implements ListCellRenderer {

		public ComboBoxFooterRenderer() {
			// Opacity is needed for the selection background to be painted. The same label
			// instance is returned for every cell.
			setOpaque(true);
			setVerticalAlignment(CENTER);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			int i = ((Integer) value).intValue();
			
			if (isSelected) {
				setBackground(new Color(49, 106, 197));
				setForeground(Color.white);
			} else {
				setBackground(Color.white);
				setForeground(Color.black);
			}
			
			setText(Footer.getFormatText(i));			
			return this;
		}		
	}
}
