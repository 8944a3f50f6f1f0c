/*
 * Builds a titled panel holding one combo box whose items are the keys of MainQM.staticLanguages,
 * each shown through the inner renderer as that key's map value. The constructor fills the combo
 * once and preselects Circontrol.currentLanguage. getLanguage then hands back the selected key,
 * not the text on screen.
 */
package Base.Panels.Configuration;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Main.MainQM;

import Utils.Utils_2;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Class <CODE>LanguagesPanel</CODE>: This is the panel to select the language
 * to print in. Only static languages are in this list.
 */
public class LanguagesPanel extends JPanel {

	private JComboBox languagesList = new JComboBox();

	public LanguagesPanel() {
		super();

		languagesList.setRenderer(new LanguagesListCellRenderer());
		
		setBorder(BorderFactory.createTitledBorder(Language.get("IDS_10053")));
		
		XCLayout laygList = new XCLayout(true);
		laygList.addSize(-1);
		laygList.addSize(100);
		laygList.addSize(-1);
		JPanel contentPanel = new JPanel(laygList);
		contentPanel.add(new JPanel());
		contentPanel.add(languagesList);
		contentPanel.add(new JPanel());
		
		XCLayout lay = new XCLayout(false);
		lay.addSize(-1);
		// The row height is measured from contentPanel while the combo still sits in it. The add
		// below then moves the combo into this panel, since a Swing component has only one parent.
		lay.addSize(-Utils_2.getPanelHeight(contentPanel));
		lay.addSize(-1);
		
		setLayout(lay);
		add(new JPanel());
		add(languagesList);
		add(new JPanel());
		
		// Get the hashmap of the languages in MainQM
		HashMap h = MainQM.staticLanguages;
		
		// With no languages the combo stays empty and disabled, so getLanguage returns null.
		if ((h == null) || (h.isEmpty())) {
			languagesList.setEnabled(false);
		} else {
			Iterator it = h.keySet().iterator();
			while (it.hasNext()) {
				((DefaultComboBoxModel) languagesList.getModel()).addElement((String) it.next());
			}
			// If the current language is not a key, the selection stays on the first key added,
			// and that key depends on HashMap iteration order.
			languagesList.setSelectedItem(Circontrol.currentLanguage);
		}
	}
	
	/**
	 * Get the selected Language.
	 * @return
	 */
	public String getLanguage() {
		return (String) languagesList.getSelectedItem();
	}
	
	/**
	 * This cell renderer display the printable languages names.
	 */
	private class LanguagesListCellRenderer implements ListCellRenderer {
		
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			HashMap h = MainQM.staticLanguages;
			
			if ((h != null) && (!h.isEmpty())) {
				// Values that are not keys in the map are drawn unchanged.
				if (h.containsKey(value)) {
					value = h.get((String) value);
				}
			} 
			
			return (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
}
