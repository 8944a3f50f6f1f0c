/*
 * A Swing label renderer that shows the unit text for Integer list values, with a fixed blue
 * highlight for the selected row.
 */
package Base.CustomComponents.GraphicComponents;

import Beans.Graphics.Interval;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class ComboBoxUnitsRenderer extends JLabel implements ListCellRenderer {

	public ComboBoxUnitsRenderer() {
		super();
		// JLabel paints no background unless opaque, so without this the colors set per cell would
		// not appear.
		setOpaque(true);
		setVerticalAlignment(SwingConstants.CENTER);
	}

	/*
	 * This method sets the colors and the unit text corresponding to the
	 * given value and returns the label.
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// For values that are not Integer, the label keeps the text and colors of the previous
		// call.
		if (value instanceof Integer) {
			if (isSelected) {
				setBackground(new Color(49, 106, 197));
				setForeground(Color.WHITE);
			} else {
				setBackground(Color.WHITE);
				setForeground(Color.BLACK);
			}
			setText(Interval.getUnitString((Integer) value));
		}

		return this;
	}
}
