/*
 * Opens FilterManagementDialog on the event dispatch thread for a free filter with one free
 * variable whose only parameter is the mark-events flag set to false. It then finds that
 * parameter's row in the dialog's table by the row value and checks the text shown and the cell's
 * editor.
 */
package Dialogs.Norms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.CustomComponents.CustomJComboBoxEditor;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;

import Beans.Filter;
import Beans.Norm;
import Beans.Parameter;
import Beans.Variable;

import Utils.SwingDriver;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The editor of a free filter of a norm: its variables with their parameters, each with its editor. */
public class FilterManagementDialogTest {

	@Test
	public void markEventsParameterIsShownWithItsValue() throws Exception {
		Language.addTexts();
		Vector<Parameter> parameters = new Vector<Parameter>();
		// The parameter value is a Boolean, false here.
		parameters.add(new Parameter(Parameter.MARK_REG_EVENTS, Boolean.FALSE));
		Filter filter = new Filter();
		filter.setType(Filter.FREE_FILTER);
		filter.setName("Free");
		filter.addVariable(new Variable(null, "VI1", Variable.VAR_FREE, parameters));

		SwingUtilities.invokeAndWait(() -> {
			FilterManagementDialog dialog = new FilterManagementDialog(null, false, new Norm(), filter, true);
			dialog.setVisible(true);
			CustomTableMultiRenderer table = SwingDriver.find(dialog.getContentPane(), CustomTableMultiRenderer.class, t -> true);
			CustomTableModel model = (CustomTableModel)table.getModel();
			int row = -1;
			// The row value holds the parameter code; row stays -1 when no row matches, and the
			// later assertion then fails.
			for (int i = 0; i < model.getRowCount(); i++)
				if (Integer.valueOf(Parameter.MARK_REG_EVENTS).equals(model.getRowValueAt(i)))
					row = i;
			assertTrue("mark events row", row >= 0);
			// False is shown as the text F in column 1, and that cell's editor is a combo box
			// editor.
			assertEquals("F", model.getValueAt(row, 1));
			assertTrue(table.getCellEditor(row, 1) instanceof CustomJComboBoxEditor);
			dialog.dispose();
		});
	}
}
