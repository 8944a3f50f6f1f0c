/*
 * Builds a table setup with two variables grouped by week and shows its TableView in a window. A
 * background thread keeps enabling the view, as the client's status loop does. The test waits for
 * rows, checks the columns, clicks the toolbar's Previous button and waits for the view to ask for
 * the earlier period.
 */
package viewtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.JDefinedToolBar;
import LanteVel.JDefinedTable;
import Tables.TableSetupView;
import Tables.TableView;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * Table of variables: the logger table of two variables as Main_2.makeTable sets it up,
 * and its period toolbar.
 */
public class TableTest {

	@Test
	public void tableShowsTheVariablesAndItsToolbarMovesThePeriod() throws Exception {
		TableSetupView setup = new TableSetupView();
		setup.setUrl(ViewHarness.url());
		setup.addTagValue("var", "CVM1.VI1");
		setup.addTagValue("CVM1.VI1", "T");
		setup.addTagValue("var", "CVM1.VI2");
		setup.addTagValue("CVM1.VI2", "T");
		setup.addTagValue("groupBy", "WEEK");
		TableView view = new TableView(setup);
		JFrame frame = ViewHarness.show(view);
		// The client's status loop tells the active view every half second that the server is there.
		Thread status = new Thread(() -> {
			try {
				// The loop ends only when sleep is interrupted, which status.interrupt() does at
				// the end of the test.
				while (true) {
					view.enableView(true);
					Thread.sleep(200);
				}
			} catch (InterruptedException e) {
			}
		});
		status.start();
		// The test waits for at least one row, not just for the table, so that the data has
		// answered before the columns are read.
		SwingDriver.waitOnEventThread("the table", () -> !SwingDriver.find(view, JDefinedTable.class).isEmpty()
				&& SwingDriver.find(view, JDefinedTable.class).get(0).getRowCount() > 0);
		JDefinedTable table = SwingDriver.find(view, JDefinedTable.class).get(0);
		assertEquals(3, table.getColumnCount());
		// startsWith is used so that anything after the title in the header does not matter.
		assertTrue(table.getColumnName(1).startsWith("Voltage L1"));

		JButton previous = null;
		// If several buttons contain "Previous", the last one found is kept.
		for (JButton b : SwingDriver.find(SwingDriver.find(view, JDefinedToolBar.class).get(0), JButton.class))
			if (b.getText() != null && b.getText().contains("Previous"))
				previous = b;
		// This copy exists because previous is reassigned in the loop, and the lambda needs an
		// effectively final variable.
		final JButton button = previous;
		SwingDriver.waitOnEventThread("the click", () -> {
			button.doClick();
			return true;
		});
		// The click counts as having moved the period once the view has put a begin tag into the
		// setup it was made from.
		SwingDriver.waitOnEventThread("the previous week's request", () -> setup.hasTag("begin"));
		status.interrupt();
		frame.dispose();
	}
}
