package Base.CustomComponents;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * Validated text field used as the cell editor of one table row (see CustomRowEditorModel). The
 * field itself is the editor component, so callers can find the row by comparing the table's
 * editor with the field, and the table is the field's parent while it edits.
 */
public class CustomJTextFieldEditor extends CustomJTextField implements TableCellEditor {

    private EventListenerList editorListeners = new EventListenerList();

    /**
     * Copies the rules and text of another field.
     */
    public CustomJTextFieldEditor(CustomJTextField src) {
        super(src);
    }

    public CustomJTextFieldEditor(int maxChars, int tipo, int numDecimales, double minRange, double maxRange, String patron, String msgError) {
        super(maxChars, tipo, numDecimales, minRange, maxRange, patron, msgError);
    }

    /**
     * @param allowEmptyValue true when an empty text counts as valid
     */
    public CustomJTextFieldEditor(int maxChars, int tipo, int numDecimales, double minRange, double maxRange, boolean allowEmptyValue) {
        super(maxChars, tipo, numDecimales, minRange, maxRange);
        setAllowEmptyValue(allowEmptyValue);
    }

    /**
     * The field shows the cell value as text (an empty text for null).
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        setText(value == null ? "" : value.toString());
        validateDocument();
        return this;
    }

    @Override
    public Object getCellEditorValue() {
        return getText();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        ChangeEvent event = new ChangeEvent(this);
        for (CellEditorListener l : editorListeners.getListeners(CellEditorListener.class))
            l.editingStopped(event);
        return true;
    }

    @Override
    public void cancelCellEditing() {
        ChangeEvent event = new ChangeEvent(this);
        for (CellEditorListener l : editorListeners.getListeners(CellEditorListener.class))
            l.editingCanceled(event);
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        editorListeners.add(CellEditorListener.class, l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        editorListeners.remove(CellEditorListener.class, l);
    }
}
