package Base.CustomComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * A per-row validated text editor in a table, as the norms filter dialogs use it: the field is the
 * editor component inside the table, and a stopped edit writes its text into the model.
 */
public class CustomJTextFieldEditorTest {

	@Test
	public void rowEditorEditsTheModelCell() {
		// the format and range hints, loaded from the string table in the programs
		Base.Language.set("IDS_15051", "%d decimals, separator %s");
		Base.Language.set("IDS_15052", "between %s and %s");
		CustomTableModel model = new CustomTableModel();
		Vector<String> header = new Vector<String>();
		header.add("Parameter");
		header.add("Value");
		model.setHeader(header);
		Vector<String> row = new Vector<String>();
		row.add("Percent");
		row.add("10");
		model.addRow(row, 2);
		model.setColumnEditable(1);
		CustomTableMultiRenderer table = new CustomTableMultiRenderer(model);
		table.setRowEditorModel(new CustomRowEditorModel());
		CustomJTextFieldEditor editor = new CustomJTextFieldEditor(3, CustomJTextField.NUMERIC, 1, 0, 100, "", "");
		table.getRowEditorModel().addEditorForRow(0, editor);

		assertTrue(table.editCellAt(0, 1));
		assertSame(editor, table.getCellEditor(0, 1));
		assertSame(table, editor.getParent());
		assertEquals("10", editor.getText());

		editor.setText("55.5");
		assertTrue(editor.isValidated());
		assertTrue(table.getCellEditor().stopCellEditing());
		assertEquals("55.5", model.getValueAt(0, 1));
		assertFalse(table.isEditing());

		// out of range: the field reports it, as the dialogs check before saving
		editor.setText("500");
		assertFalse(editor.isValidated());
	}
}
