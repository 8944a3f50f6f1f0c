/*
 * Swing combo box model that keeps two parallel lists: display strings, which the combo shows, and
 * values, which callers fetch by the same index through getValueAt. The selection is stored as
 * given, with no check that it is in the list and no change event.
 */
package Base.CustomComponents;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class CustomComboBoxModel extends AbstractListModel implements ComboBoxModel{


    private Object selectedItem;
    private ArrayList<String> elements;
    private ArrayList<Object> values;

    public CustomComboBoxModel(){
        this(new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Both lists are kept by reference, not copied. values must be at least as long as elements,
     * or getValueAt fails for the extra visible rows.
     */
    public CustomComboBoxModel(ArrayList<String> elements, ArrayList<Object> values) {
        this.elements = elements;
        this.values = values;
    }



    public Object getSelectedItem(){ return selectedItem; }

    public void setSelectedItem(Object item){ this.selectedItem = item; }

    public Object getElementAt(int i){ return (elements.get(i)); }

    public Object getValueAt(int i) {return (values.get(i)); }

    public int getSize() {return elements.size();}

    /**
     * Adding to both lists together keeps each string and its value at the same index; the
     * interval event for the new last index makes the combo refresh.
     */
    public void addElement(String element, Object value){
        elements.add(element);
        values.add(value);
        fireIntervalAdded(this, elements.size() - 1, elements.size() - 1);
    }
}
