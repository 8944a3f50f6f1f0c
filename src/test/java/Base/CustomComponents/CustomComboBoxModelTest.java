package Base.CustomComponents;

import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.Test;

/**
 * The combo box model of display strings and values in a combo box: entries added once it is
 * shown reach the combo box's list.
 */
public class CustomComboBoxModelTest {

	@Test
	public void entryAddedLaterGrowsThePopupList() {
		CustomComboBoxModel model = new CustomComboBoxModel();
		model.addElement("First", 1);
		JComboBox combo = new JComboBox(model);
		JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
		int height = list.getPreferredSize().height;
		model.addElement("Second", 2);
		assertTrue(list.getPreferredSize().height > height);
	}
}
