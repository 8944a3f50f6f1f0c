/*
 * Opens the quality view in a frame and drives it as a user would. Templates of blocks are saved,
 * renamed, opened and deleted, blocks are placed and selected through toolbar and mouse events, a
 * copied grid is pasted, and the grid dialog is closed. Each test gets a new folder and frame from
 * showView. Changes to the view run on the event thread through invokeAndWait, so they are done
 * once it returns.
 */
package Main.QualityView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.JBlocks.JDateBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGridBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JPageBreakBlock;
import Base.JBlocks.JTextBlock;
import Base.JBlocks.JVariableBlock;
import Base.Panels.EditorViewPanel;

import Beans.Filter;
import Beans.Norm;

import Dialogs.EditorDialogs.GridCellsSelectionDialog;

import Events.ToolBarButtonEvent;

import Utils.FileXmlManager;
import Utils.SwingDriver;
import Utils.Utils_2;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The quality module as the configuration program opens it: the view loads the norms and builds
 * the editor, templates made of blocks are saved, renamed, opened and deleted, and blocks put on
 * the page with the toolbar are selected with the pointer.
 */
public class QualityViewTest {

	/**
	 * Set by showView and disposed after each test; it stays null if a test fails before showView
	 * creates it.
	 */
	private JFrame frame;

	@After
	public void tearDown() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** The quality view in a window, with its files in a new folder, once its editor is built. */
	private QualityView showView() throws Exception {
		// Each call takes a new temporary folder and points both the program's temp folder and the
		// report generator's folder at its pv subfolder, so one test's saved templates are not
		// listed in another's.
		File dir = new File(Files.createTempDirectory("quality").toFile(), "pv");
		Circontrol.tmpDir = dir.getPath();
		FileXmlManager.setBaseReportGeneratorFileDir(dir.getPath());
		QualitySetupView setup = new QualitySetupView();
		setup.setUrl("127.0.0.1:8080");
		QualityView view = new QualityView(setup);
		frame = new JFrame();
		frame.setContentPane(view);
		frame.setSize(1024, 768);
		frame.setVisible(true);
		// editorPanel and template may still be null when the constructor returns, so this polls
		// for up to 20 seconds; on timeout it still returns the view.
		long end = System.currentTimeMillis() + 20000;
		while ((view.editorPanel == null || view.template == null) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return view;
	}

	@Test
	public void templateOfBlocksIsSavedRenamedOpenedAndDeleted() throws Exception {
		QualityView view = showView();
		assertNotNull("the editor is built once the norms are read", view.editorPanel);
		assertTrue(Utils_2.embedded);
		assertFalse(Utils_2.isNormListEmpty());
		assertNotNull("the default norms are copied to the file the norms dialog reads", FileXmlManager.loadDataBaseNormsFromFile());

		// The norm block points at the first norm and its first filter, so the default norms must
		// hold at least one norm with a filter.
		Norm norm = Utils_2.norms.getNorms().get(0);
		Filter filter = norm.getFilterList().get(0);
		JVariableBlock variable = new JVariableBlock();
		variable.setExpression("[VI1]*2");
		view.template.addBlock(new JTextBlock("Quality report"));
		view.template.addBlock(new JDateBlock());
		view.template.addBlock(variable);
		view.template.addBlock(new JNormBasicBlock("Voltage", norm.getId(), filter.getId()));
		view.template.addBlock(new JPageBreakBlock(EditorViewPanel.BACKGROUND_COLOR, JPageBreakBlock.BREAK_HEIGHT,
				EditorViewPanel.PAGE_BORDER_X, JPageBreakBlock.DEFAULT_STROKE_WIDTH));
		// Lays out the added blocks and refreshes the view on the event thread before the template
		// is saved.
		SwingUtilities.invokeAndWait(() -> { view.editorPanel.makeLayout(); view.editorPanel.actualizeView(); });

		assertTrue(view.saveTemplate("Alpha"));
		assertEquals("Alpha", view.getCurrentTemplate());
		assertTrue(FileXmlManager.loadTemplatesList().contains("Alpha"));
		// Renaming makes Beta current and drops Alpha from the saved list rather than copying it.
		assertTrue(view.modifyTemplate("Alpha", "Beta"));
		assertEquals("Beta", view.getCurrentTemplate());
		assertFalse(FileXmlManager.loadTemplatesList().contains("Alpha"));

		SwingUtilities.invokeAndWait(() -> view.loadTemplate("Beta"));
		Vector<JGenericBlock> blocks = view.editorPanel.getBlocks().getBlockSet();
		// Opening Beta brings back all five blocks in the order they were added, with the norm
		// block matched by its filter's id.
		assertEquals(5, blocks.size());
		assertEquals("Quality report", ((JTextBlock) blocks.get(0)).getText());
		assertTrue(blocks.get(1) instanceof JDateBlock);
		assertEquals("[VI1]*2", ((JVariableBlock) blocks.get(2)).getExpression());
		assertEquals(filter.getId(), ((JNormBasicBlock) blocks.get(3)).getFilter().getId());
		assertTrue(blocks.get(4) instanceof JPageBreakBlock);

		// The assertion runs on the event thread; if it fails, invokeAndWait throws it back
		// wrapped in an InvocationTargetException, so the test fails.
		SwingUtilities.invokeAndWait(() -> assertTrue(view.removeTemplate("Beta")));
		assertFalse(FileXmlManager.loadTemplatesList().contains("Beta"));
		assertNull(view.getCurrentTemplate());
		assertTrue(view.editorPanel.getBlocks().getBlockSet().isEmpty());

		// As the user edits: a text block and a date block are put on the page with the toolbar,
		// then a click with the pointer selects the text block alone.
		Component page = SwingDriver.find(view.editorPanel, EditorViewPanel.EditorPanel.class, c -> true);
		// Each step pairs a toolbar event with the y of a press and release at x 100: a text block
		// at 10, a date block at 300, then a pointer click just inside the page's top border,
		// where the text block is expected.
		int[][] steps = { { ToolBarButtonEvent.TB_ADD_BLOCK_TEXT, 10 }, { ToolBarButtonEvent.TB_ADD_BLOCK_DATE, 300 },
				{ ToolBarButtonEvent.TB_POINTER, EditorViewPanel.PAGE_BORDER_Y + 4 } };
		for (int[] step : steps)
			SwingUtilities.invokeAndWait(() -> {
				view.toolBarButtonEvent(new ToolBarButtonEvent(view, step[0]));
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					page.dispatchEvent(new MouseEvent(page, id, System.currentTimeMillis(), 0, 100, step[1], 1, false,
							MouseEvent.BUTTON1));
			});
		// An empty task waits until the events queued by the steps have run.
		SwingUtilities.invokeAndWait(() -> { });
		blocks = view.editorPanel.getBlocks().getBlockSet();
		assertEquals(2, blocks.size());
		assertTrue(blocks.get(0) instanceof JTextBlock);
		assertTrue(blocks.get(1) instanceof JDateBlock);
		assertTrue(blocks.get(0).getSelected());
		assertFalse(blocks.get(1).getSelected());
	}

	@Test
	public void gridWithAllItsRowsIsSavedAndOpenedWhole() throws Exception {
		QualityView view = showView();
		assertNotNull(view.editorPanel);

		// A grid with as many rows as it may have keeps its last row, and the block in it, when
		// the template is opened again.
		JGridBlock grid = new JGridBlock(JGridBlock.MAX_ROWS, 2);
		grid.addValueAt(JGridBlock.MAX_ROWS - 1, 0, new JTextBlock("Last row"));
		view.template.addBlock(grid);
		SwingUtilities.invokeAndWait(() -> { view.editorPanel.makeLayout(); view.editorPanel.actualizeView(); });
		assertTrue(view.saveTemplate("Grid"));
		SwingUtilities.invokeAndWait(() -> view.loadTemplate("Grid"));
		JGridBlock loaded = (JGridBlock) view.editorPanel.getBlocks().getBlockSet().get(0);
		assertEquals(JGridBlock.MAX_ROWS, loaded.getRowCount());
		assertEquals("Last row", ((JTextBlock) loaded.getRow(JGridBlock.MAX_ROWS - 1).getColumn(0).getBlock()).getText());
	}

	@Test
	public void pastedGridIsEditedApartFromTheCopiedOne() throws Exception {
		QualityView view = showView();
		JGridBlock grid = new JGridBlock(2, 2);
		grid.addValueAt(0, 0, new JTextBlock("Cell"));
		view.template.addBlock(grid);
		// Copy and paste run in one event-thread task with the grid selected; the paste adds the
		// copy after the original, at index 1.
		SwingUtilities.invokeAndWait(() -> {
			view.editorPanel.makeLayout();
			view.editorPanel.actualizeView();
			grid.setSelected(true);
			view.toolBarButtonEvent(new ToolBarButtonEvent(view, ToolBarButtonEvent.TB_COPY));
			view.toolBarButtonEvent(new ToolBarButtonEvent(view, ToolBarButtonEvent.TB_PASTE));
		});
		Vector<JGenericBlock> blocks = view.editorPanel.getBlocks().getBlockSet();
		assertEquals(2, blocks.size());
		JGridBlock pasted = (JGridBlock) blocks.get(1);
		// Changing the pasted grid's columns and rows must leave the original at two columns with
		// its text cell.
		pasted.addColumn();
		pasted.removeRow(0);
		assertEquals(2, grid.getModel().getColumnCount());
		assertEquals("Cell", ((JTextBlock) grid.getBlock(0, 0)).getText());
	}

	@Test
	public void gridDialogClosedFromTheTitleBarAddsNoGrid() throws Exception {
		QualityView view = showView();
		Component page = SwingDriver.find(view.editorPanel, EditorViewPanel.EditorPanel.class, c -> true);
		// invokeLater returns at once, so this thread can go on to look for the dialog that the
		// release opens.
		SwingUtilities.invokeLater(() -> {
			view.toolBarButtonEvent(new ToolBarButtonEvent(view, ToolBarButtonEvent.TB_ADD_BLOCK_GRID));
			page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 100, 10, 1,
					false, MouseEvent.BUTTON1));
		});
		GridCellsSelectionDialog dialog = SwingDriver.window(GridCellsSelectionDialog.class, w -> true);
		// The same event a title-bar close sends.
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		SwingDriver.waitOnEventThread("the dialog to close", () -> !dialog.isShowing());
		// Lets any event queued by the closing run before the block list is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(view.editorPanel.getBlocks().getBlockSet().isEmpty());
	}
}
