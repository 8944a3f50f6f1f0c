/*
 * Serves a combo box as a table cell editor by implementing TableCellEditor itself, with its own
 * list of CellEditorListeners; the table shows the combo when editing starts and reads
 * getSelectedItem() when it stops.
 */
package Base.CustomComponents;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * Combo box used as the cell editor of one table row (see CustomRowEditorModel); the combo itself
 * is the editor component and its selected item is the value.
 */
@SuppressWarnings({"serial", "rawtypes"})
public class CustomJComboBoxEditor extends JComboBox implements TableCellEditor {

    // Kept apart from the listeners the combo box registers for its own events; only the cell
    // editor methods below use it.
    private EventListenerList editorListeners = new EventListenerList();

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cell value is ignored, so the combo opens on whatever item it last had selected.
        return this;
    }

    @Override
    public Object getCellEditorValue() {
        return getSelectedItem();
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
        // Stopping is never refused: every listener, usually the table, hears editingStopped and
        // then reads getCellEditorValue.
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
