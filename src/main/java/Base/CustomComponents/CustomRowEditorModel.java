/*
 * Maps table row indexes to per-row TableCellEditor instances. A row with no entry yields null,
 * adding for an existing row replaces its editor, and Hashtable rejects a null editor.
 */
package Base.CustomComponents;

import java.util.Hashtable;

import javax.swing.table.TableCellEditor;

public class CustomRowEditorModel {

    private Hashtable<Integer, TableCellEditor> data;

    public CustomRowEditorModel() {
        data = new Hashtable<Integer, TableCellEditor>();
    }

    public void addEditorForRow(int rowIndex, TableCellEditor editor) {
        data.put(Integer.valueOf(rowIndex), editor);
    }

    public void removeEditorForRow(int rowIndex) {
        data.remove(Integer.valueOf(rowIndex));
    }

    public TableCellEditor getEditor(int row) {
        return data.get(row);
    }
}
