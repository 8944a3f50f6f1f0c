/*
 * Runs on its own thread to turn an ordered list of layout blocks into report controls and then
 * write the report to disk. run walks the block set. Each block is sent by type to a helper, which
 * looks up the block's data in the results container using an id built from the request's address
 * and device id. The helper then translates the block into controls and attaches a file path,
 * image id or computed value to the first or last control. The field offsetY carries the vertical
 * position from one block to the next, and clear polls the processing flag before dropping every
 * reference.
 */
package Requests;

import Base.Base64;
import Base.Evaluator.EvaluationResult;
import Base.Evaluator.Evaluator;
import Base.Evaluator.Token;
import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JGridBlock;
import Base.JBlocks.JImageBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JPageBreakBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.JBlocks.JTextBlock;
import Base.JBlocks.JVariableBlock;
import Base.JBlocks.TranslatableOnGrid;
import Base.Logger.LoggerEvent;
import Base.Logger.LoggerManager;
import Base.Norms.FilterResult;

import Beans.Events.EventsCollection;
import Beans.Filter;
import Beans.Generator.BaseControl;
import Beans.Generator.GraphControl;
import Beans.Generator.ImageControl;
import Beans.Generator.PageConfiguration;
import Beans.Generator.Report;
import Beans.Generator.RequestParameters;
import Beans.Generator.ResultsContainer;
import Beans.Generator.TableControl;
import Beans.Generator.VariableControl;
import Beans.Variable;

import Graphs.GVal;

import Utils.FileXmlManager;
import Utils.Utils_2;
import Utils.XMLSupport.XMLTableNorm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Lays out the block set into a report and saves the report to file.
 */
public class LayoutWritterThread extends Thread
{

	/**
	 * Blocks laid out in list order by run; run reads it without a null check, so it has to be set
	 * through setBlockSet before start.
	 */
	private Vector<JGenericBlock> blockSet;

	/**
	 * Source of variable lists, averages, events and per-block file names read by every helper;
	 * set through setResultsContainer.
	 */
	private ResultsContainer results;

	/**
	 * Supplies the address and device id used to build result ids; the constructor keeps the
	 * result of clone(), while setParameters stores the given object as is.
	 */
	private RequestParameters parameters;

	/**
	 * Receives each block's controls and is saved by run at the end; the constructor builds it
	 * from the argument passed in, not from the cloned parameters.
	 */
	private Report report;

	private LoggerManager logger;

	/**
	 * Y at which the next block is placed: NaN until run gives it the page's minimum Y for the
	 * first block, then reset after each block from the last page.
	 */
	private double offsetY = Double.NaN;

	/**
	 * One event reused for every block: cleared and tagged with the block id before each block,
	 * then given a message type when a helper fails.
	 */
	private LoggerEvent loggerEvent;
	
	/**
	 * True while run handles a block or saves the report; volatile so that clear, polling from
	 * another thread, sees each change.
	 */
	private volatile boolean processing = false;

	public LayoutWritterThread(RequestParameters parameters, LoggerManager logger, PageConfiguration pageConfiguration)
	{
		this.logger = logger;
		this.parameters = parameters.clone();
		this.blockSet = null;
		this.results = null;
		this.report = new Report(parameters, pageConfiguration);
		loggerEvent = new LoggerEvent();
	}

	public void setBlockSet(Vector<JGenericBlock> set)
	{
		this.blockSet = set;
	}

	public void setResultsContainer(ResultsContainer rcontainer)
	{
		this.results = rcontainer;
	}

	public void setParameters(RequestParameters parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Returns a copy of the ids of the report pages.
	 */
	public String[] getIdPages()
	{
		// report is null after clear, so callers get null rather than an exception.
		if (this.report == null)
		{
			return null;
		}
		if (this.report.getIdPages() == null)
		{
			return null;
		}
		String[] ids = new String[this.report.getIdPages().length];
		System.arraycopy(this.report.getIdPages(), 0, ids, 0,
				this.report.getIdPages().length);
		return ids;
	}

	/**
	 * Lays out a grid row by row at offsetY. The controls of all cells are added to the report in
	 * one call at the end, and an empty list is returned because the helper has already placed
	 * them.
	 */
	private Vector<BaseControl> getGridBlock(JGridBlock gridBlock, double x,
			double y, double pageWidth)
	{
		double blockY = 0, blockHeight = 0, blockX = 0, cellY = 0, cellWidth = 0, cellHeight = Double.NaN, cellX = 0;
		double ofsY = offsetY;
		JGenericBlock block = null;
		Vector<BaseControl> controls = new Vector<BaseControl>();
		Vector<BaseControl> tempControls = null;

		for (int i = 0; i < gridBlock.getRowCount(); i++)
		{
			cellHeight = 0;
			cellX = x;
			blockX = x;
			blockY = y;
			for (int j = 0; j < gridBlock.getModel().getColumnCount(); j++)
			{
				block = gridBlock.getBlock(i, j);
				if (block != null)
				{
					// A column value is a percentage of the page width, so column 25 on a 400-wide
					// page gives a cell 100 wide.
					cellWidth = (gridBlock.getModel().getColumn(j) * pageWidth) / 100.0;
					// Every non-null cell must implement TranslatableOnGrid; the row height
					// becomes the tallest preferred height, so all cells of the row are translated
					// with one common height.
					cellHeight = Math.max(cellHeight, ((TranslatableOnGrid) block).getPreferredMinHeightToTranslate(blockX, blockY, cellWidth));
					blockX += cellWidth;
				}
			}

			for (int j = 0; j < gridBlock.getModel().getColumnCount(); j++)
			{
				cellWidth = (gridBlock.getModel().getColumn(j) * pageWidth) / 100.0;
				block = gridBlock.getBlock(i, j);
				if (block != null)
				{
					loggerEvent.clear();
					loggerEvent.setBlockId(block.getId());

					// Cells are placed at ofsY, the bottom reached by earlier rows; the y argument
					// is passed along but getBasicBlocks positions by ofsY.
					tempControls = getBasicBlocks((TranslatableOnGrid) block, cellX, y, cellWidth, ofsY, cellHeight);
					if (tempControls != null)
					{
						controls.addAll(tempControls);
					}
					// Each translated cell counts as one logger step.
					logger.setCurrent(loggerEvent, LoggerManager.DO_STEP);
				}
				cellX += cellWidth;
			}
			// controls holds the cells of every row so far, so ofsY ends at the lowest bottom
			// seen; with ofsY 100 and controls ending at 120 and 180, ofsY becomes 120 and then
			// 180.
			for (BaseControl ctrl : controls)
			{
				blockY = Math.max(ofsY, ctrl.getY() + ctrl.getHeight());
				if (blockY > ofsY)
				{
					ofsY = ctrl.getY() + ctrl.getHeight();
				}
			}
		}
		if ((controls != null) && (!controls.isEmpty()))
		{
			this.report.addControlsToReport(controls);
			// The next block after the grid starts wherever the last page now has room.
			this.offsetY = this.report.getLastPage().getAvailableHeight();
			controls.clear();
		}
		return controls;
	}

	/**
	 * Returns the page break's own controls; run then resets offsetY to the page's minimum Y.
	 */
	private Vector<BaseControl> getPageBreakBlock(JPageBreakBlock block)
	{
		return block.translateBlock();
	}

	/**
	 * Builds table XML from the block and its filter, saves it in the temporary items folder as
	 * "<blockId>.xml", and translates the block at offsetY with the document's row count. Returns
	 * null when no document is built or saving fails.
	 */
	private Vector<BaseControl> getNormParameterBlock(JNormParameterBlock block,
			double x, double y, double pageWidth)
	{
		Vector<BaseControl> controls = null;
		XMLTableNorm xmlTableNorm = new XMLTableNorm(block, block.getFilter());
		Document doc = xmlTableNorm.createTableXml();
		if (doc != null)
		{
			try
			{
				// save as temporary file on disk.
				String tempFileDir = FileXmlManager.getItemsTempFileDir();
				FileXmlManager.saveXmlToFile(doc, tempFileDir, block.getId() + ".xml");
				String path = FileXmlManager.getFileName(tempFileDir, block.getId(), "xml");

				// The row count is the number of "row" elements in the generated document.
				controls = block.translateBlock(doc.getElementsByTagName("row").getLength(), x, this.offsetY, pageWidth);
				if (!controls.isEmpty())
				{
					// The first control, when it is a table, receives the path of the saved XML
					// file.
					if (controls.firstElement() instanceof TableControl)
					{
						((TableControl) controls.firstElement()).setStateValue(path);
					}
				}
			}
			catch (IOException e)
			{
				// If saving fails, nothing is placed for this block, and run still adds the null
				// result and advances offsetY.
				e.printStackTrace();
				controls = null;
			}
		}
		return controls;
	}

	/**
	 * Without a filter the block yields null; otherwise the variable lists are filtered for this
	 * address and device, and the result is placed at offsetY.
	 */
	private Vector<BaseControl> getNormMiddleBlock(JNormMiddleBlock block,
			double x, double y, double pageWidth)
	{
		Filter filter = block.getFilter();
		if (filter == null)
		{
			return null;
		}

		FilterResult filterResult = null;
		filterResult = new FilterResult(parameters.getAddress(), parameters.getDeviceId(), filter, this.results.getVariablesLists());
		return block.translateBlock(filterResult, x, this.offsetY, pageWidth);
	}

	/**
	 * Needs exactly one result id and a filter, or returns null without logging; also returns null
	 * when no file is recorded for that id.
	 */
	private Vector<BaseControl> getNormAdvancedBlock(JNormAdvancedBlock block,
			double x, double y, double pageWidth)
	{
		Vector<BaseControl> controls = null;
		String[] infoID = ResultsContainer.getIdBlock(block, parameters.getAddress().toString(), parameters.getDeviceId());
		if ((infoID == null) || (infoID.length != 1))
		{
			return null;
		}
		Filter filter = block.getFilter();
		if (filter == null)
		{
			return null;
		}

		FilterResult filterResult = null;
		int variableIndex = 0;

		if (this.results.containsFileItem(infoID[0]))
		{
			String[] res = null;
			String filePath = null;
			// The stored entry is "index#path" or just "path"; "2#a.xml" gives index 2 and path
			// a.xml, while "a.xml" keeps index 0. A non-numeric index throws
			// NumberFormatException, which reaches run's handler.
			res = this.results.getFileNameItemsLists().get(infoID[0]).split("#");
			if (res.length > 1)
			{
				variableIndex = Integer.valueOf(res[0]);
				filePath = res[1];
			}
			else if (res.length == 1)
			{
				filePath = res[0];
			}
			filterResult = new FilterResult(parameters.getAddress(),
					parameters.getDeviceId(), filter, results.getVariablesLists());
			controls = block.translateBlock(filterResult, variableIndex, x, this.offsetY, pageWidth);
			if (!controls.isEmpty())
			{
				if (controls.firstElement() instanceof TableControl)
				{
					((TableControl) controls.firstElement()).setStateValue(filePath);
				}
			}
		}
		return controls;
	}

	/**
	 * Evaluates the block's expression with each device variable set to the Y of its average. Logs
	 * ERROR_VAR_ANALIZE_ERROR if analysis fails, ERROR_NO_VALUES if a variable has no average, and
	 * ERROR_VAR_EVALUATE_ERROR if evaluation fails; each of these returns null.
	 */
	private Vector<BaseControl> getVariableBlock(JVariableBlock block,
			double x, double y, double pageWidth, double preferredHeight)
	{
		Vector<BaseControl> controls = null;
		double result = Double.NaN;
		LoggerEvent event = null;
		Evaluator eval = null;
		HashMap<String, Double> variables = new HashMap<String, Double>();
		String deviceVariable = null, value = null;
		Variable variable = null;

		eval = new Evaluator(block.getExpression());
		int res = -1;
		res = eval.analizeExpression();

		// TK_TYPE_DOUBLE means the expression was analysed without error and gives a number.
		if (res == Token.TK_TYPE_DOUBLE)
		{
			Vector<String> vars = eval.getDeviceVariables();
			event = null;
			for (String devVariable : vars)
			{
				value = null;
				variable = Variable.parseVariable(devVariable);
				// The key built from the variable, address and device selects the average in the
				// results container.
				value = ResultsContainer.getVariableBlock(variable, parameters.getAddress().toString(), parameters.getDeviceId());
				if (results.containsVariableAvg(value))
				{
					variables.put(devVariable, results.getVariablesAvgLists().get(value).getY());
				}
				else
				{
					// The shared event is tagged with the raw variable text, so the log names the
					// variable that had no average.
					loggerEvent.setId(devVariable);
					loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
					logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
					return null;
				}
			}
			eval.setVariableValues(variables);
			EvaluationResult evalRes = eval.evaluate();
			if (evalRes.getEvaluationResultType() == Evaluator.EVAL_OK)
			{
				try
				{
					result = evalRes.getResult();
					// The computed number is stored on the last control, which must be a
					// VariableControl; a ClassCastException is not caught here and reaches run.
					controls = block.translate(x, y, pageWidth, preferredHeight, "FORMULE");
					VariableControl varCtrl = (VariableControl) controls.lastElement();
					varCtrl.setStateValue(result);
				}
				catch (NullPointerException e)
				{
					// A null from translate or an empty list ends here without any log entry.
					controls = null;
				}
			}
			else
			{
				loggerEvent.setMessageType(LoggerEvent.ERROR_VAR_EVALUATE_ERROR);
				logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
				return null;
			}
		}
		else
		{
			loggerEvent.setMessageType(LoggerEvent.ERROR_VAR_ANALIZE_ERROR);
			logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
			return null;
		}
		return controls;
	}

	/**
	 * Same "index#path" handling as getNormAdvancedBlock. Logs ERROR_INTERNAL when there is not
	 * exactly one id, and returns null when no file is held.
	 */
	private Vector<BaseControl> getTableVariableBlock(JTableVariableBlock block,
			double x, double y, double pageWidth)
	{
		Vector<BaseControl> controls = null;
		String[] infoIDBlock = ResultsContainer.getIdBlock(block,
				parameters.getAddress().toString(), parameters.getDeviceId());
		int variableIndex = 0;
		if ((infoIDBlock == null) || (infoIDBlock.length != 1))
		{
			loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
			logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
			return null;
		}

		if (results.containsFileItem(infoIDBlock[0]))
		{
			String[] res = null;
			String filePath = null;
			res = results.getFileNameItemsLists().get(infoIDBlock[0]).split("#");
			if (res.length > 1)
			{
				variableIndex = Integer.valueOf(res[0]);
				filePath = res[1];
			}
			else if (res.length == 1)
			{
				filePath = res[0];
			}
			// Placed at offsetY rather than y. An empty result makes firstElement throw
			// NoSuchElementException, which reaches run's RuntimeException handler.
			controls = block.translateBlock(variableIndex, parameters.getDeviceId(), x, this.offsetY, pageWidth);
			if (controls.firstElement() instanceof TableControl)
			{
				((TableControl) controls.firstElement()).setStateValue(filePath);
			}
		}
		return controls;
	}

	/**
	 * Uses the same id check, "index#path" split and table path handling as getTableVariableBlock,
	 * but for an event table block.
	 */
	private Vector<BaseControl> getTableEventBlock(JTableEventBlock block,
			double x, double y, double pageWidth)
	{
		Vector<BaseControl> controls = null;
		String[] infoIDBlock = ResultsContainer.getIdBlock(block,
				parameters.getAddress().toString(), parameters.getDeviceId());
		int variableIndex = 0;
		if ((infoIDBlock == null) || (infoIDBlock.length != 1))
		{
			loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
			logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
			return null;
		}
		if (results.containsFileItem(infoIDBlock[0]))
		{
			String[] res = null;
			String filePath = null;
			res = results.getFileNameItemsLists().get(infoIDBlock[0]).split("#");
			if (res.length > 1)
			{
				variableIndex = Integer.valueOf(res[0]);
				filePath = res[1];
			}
			else if (res.length == 1)
			{
				filePath = res[0];
			}
			controls = block.translateBlock(variableIndex, parameters.getDeviceId(), x, this.offsetY, pageWidth);
			if (controls.firstElement() instanceof TableControl)
			{
				((TableControl) controls.firstElement()).setStateValue(filePath);
			}
		}
		return controls;
	}

	/**
	 * Entry for blocks outside a grid: passes NaN as preferred height, and the cast throws
	 * ClassCastException for a block that does not implement TranslatableOnGrid.
	 */
	protected Vector<BaseControl> getBasicBlocks(JGenericBlock block, double x,
			double y, double pageWidth, double ofsY)
	{
		return getBasicBlocks((TranslatableOnGrid) block, x, y, pageWidth, ofsY, Double.NaN);
	}
	
	/**
	 * Chooses the translation by block type and positions every result at ofsY, since y is not
	 * read; a type matching no branch gives null.
	 */
	protected Vector<BaseControl> getBasicBlocks(TranslatableOnGrid block,
		double x, double y, double pageWidth, double ofsY, double preferredHeight)
	{
		Vector<BaseControl> controls = null;
		String[] infoIDBlock = null;
		String fileName = null;

		if (block instanceof JTextBlock)
		{
			controls = block.translate(x, ofsY, pageWidth, preferredHeight, null);
		}
		else if (block instanceof JDateBlock)
		{
			controls = block.translate(x, ofsY, pageWidth, preferredHeight, null);
		}
		else if (block instanceof JImageBlock)
		{
			controls = block.translate(x, ofsY, pageWidth, preferredHeight, null);
			// The image bytes are Base64-encoded and stored in the report under a new UUID, and
			// the id that addImage returns is set on the last control.
			String imageStr = Base64.encodeBytes(((JImageBlock)block).getImageBytesArray());
			String id = this.report.addImage(Utils_2.generateUUID(), imageStr);
			((ImageControl)controls.lastElement()).setImageId(id);
		}
		else if (block instanceof JGraphicVariableBlock)
		{
			infoIDBlock = ResultsContainer.getIdBlock((JGenericBlock) block,
					parameters.getAddress().toString(), parameters.getDeviceId());
			// A graph block needs exactly one result id; otherwise ERROR_INTERNAL is logged and
			// nothing is placed.
			if ((infoIDBlock == null) || (infoIDBlock.length != 1))
			{
				loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
				logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
				return null;
			}

			controls = block.translate(x, ofsY, pageWidth, preferredHeight, null);
			// With no file recorded for the id, the graph controls are still returned, just
			// without a file name.
			if (results.containsFileItem(infoIDBlock[0]))
			{
				fileName = results.getFileNameItemsLists().get(infoIDBlock[0]);
				((GraphControl) controls.firstElement()).setStateValue(fileName);
			}
		}
		else if (block instanceof JNormBasicBlock)
		{
			Filter filter = ((JNormBlock) block).getFilter();
			if (filter == null)
			{
				return null;
			}

			FilterResult filterResult = null;
			filterResult = new FilterResult(parameters.getAddress(), parameters.getDeviceId(), filter, results.getVariablesLists());
			controls = block.translate(x, ofsY, pageWidth, preferredHeight, filterResult);
		}
		else if (block instanceof JEventBlock)
		{
			infoIDBlock = ResultsContainer.getIdBlock((JEventBlock) block,
					parameters.getAddress().toString(), parameters.getDeviceId());
			// Unlike the graph branches, more than one id is accepted here, and only the first is
			// used.
			if ((infoIDBlock == null) || (infoIDBlock.length == 0))
			{
				loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
				logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
				return null;
			}

			if (!this.results.containsEvents(infoIDBlock[0]))
			{
				loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
				logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
				return null;
			}

			// The collection is tagged with the device event id for this address and device, and
			// it holds the events stored under the first result id.
			EventsCollection coll = new EventsCollection();
			coll.setId(((JEventBlock) block).getDeviceEventInfo()
					.getDeviceEventInfoId(parameters.getAddress().toString(),
							parameters.getDeviceId()));
			coll.setEvents(this.results.getEventsLists().get(infoIDBlock[0]));

			controls = block.translate(x, ofsY, pageWidth, preferredHeight, coll);
		}
		else if (block instanceof JGraphicEventBlock)
		{
			infoIDBlock = ResultsContainer.getIdBlock((JGraphicEventBlock) block,
					parameters.getAddress().toString(), parameters.getDeviceId());
			if ((infoIDBlock == null) || (infoIDBlock.length != 1))
			{
				loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
				logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
				return null;
			}
			controls = block.translate(x, ofsY, pageWidth, preferredHeight, null);
			if (results.containsFileItem(infoIDBlock[0]))
			{
				fileName = results.getFileNameItemsLists().get(infoIDBlock[0]);
				((GraphControl) controls.firstElement()).setStateValue(fileName);
			}
		}
		else if (block instanceof JVariableBlock)
		{
			// Here ofsY, not y, becomes the Y used by getVariableBlock.
			controls = getVariableBlock((JVariableBlock) block, x, ofsY, pageWidth, preferredHeight);
		}
		return controls;
	}

	/**
	 * Lays out every block in order, then saves the report. Logs LAYOUT_START at the start and
	 * LAYOUT_ENDS before saving.
	 */
	@Override
	public void run()
	{
		Vector<BaseControl> controls = new Vector<BaseControl>();

		double blockY = Double.NaN, blockX = Double.NaN, blockWidth = Double.NaN;

		if (loggerEvent != null)
		{
			loggerEvent.setMessageType(LoggerEvent.LAYOUT_START);
		}

		if (logger != null)
		{
			logger.setCurrent(loggerEvent, LoggerManager.DO_NOTHING);
		}

		// processing stays true while one block is handled, so clear cannot run in the middle of a
		// block.
		for (int j = 0; j < blockSet.size(); j++)
		{
			processing = true;
			try
			{
				// Page geometry is read again for each block from whichever page is last at that
				// moment.
				blockX = report.getLastPage().getConfiguration().getMinPositionX();
				blockY = report.getLastPage().getConfiguration().getMinPositionY();
				blockWidth = report.getLastPage().getConfiguration().getWidth();

				if (j == 0)
				{
					this.offsetY = blockY;
				}

				// A grid adds its own controls and updates offsetY itself, so its return value is
				// not used here.
				if (blockSet.get(j) instanceof JGridBlock)
				{
					getGridBlock((JGridBlock) blockSet.get(j), blockX, this.offsetY, blockWidth);
				}
				else
				{
					loggerEvent.clear();
					loggerEvent.setBlockId(this.blockSet.get(j).getId());

					if (blockSet.get(j) instanceof JTableVariableBlock)
					{
						controls = getTableVariableBlock((JTableVariableBlock) blockSet.get(j), blockX, this.offsetY, blockWidth);
					}
					else if (blockSet.get(j) instanceof JNormParameterBlock)
					{
						controls = getNormParameterBlock((JNormParameterBlock) blockSet.get(j), blockX, this.offsetY, blockWidth);
					}
					else if (blockSet.get(j) instanceof JNormMiddleBlock)
					{
						controls = getNormMiddleBlock((JNormMiddleBlock) blockSet.get(j), blockX, this.offsetY, blockWidth);
					}
					else if (blockSet.get(j) instanceof JNormAdvancedBlock)
					{
						controls = getNormAdvancedBlock((JNormAdvancedBlock) blockSet.get(j), blockX, this.offsetY, blockWidth);
					}
					else if (blockSet.get(j) instanceof JTableEventBlock)
					{
						controls = getTableEventBlock((JTableEventBlock) blockSet.get(j), blockX, this.offsetY, blockWidth);
					}
					else if (blockSet.get(j) instanceof JPageBreakBlock)
					{
						controls = getPageBreakBlock((JPageBreakBlock) blockSet.get(j));
					}
					else
					{
						// Other blocks get the page's minimum Y as y and the running offsetY as
						// the position they are placed at.
						controls = getBasicBlocks(blockSet.get(j), blockX, blockY, blockWidth, this.offsetY);
					}

					report.addControlsToReport(controls);

					// After a page break the next block starts at the top margin; after any other
					// block it starts at the last page's available height.
					if (blockSet.get(j) instanceof JPageBreakBlock)
					{
						this.offsetY = report.getLastPage().getConfiguration().getMinPositionY();
					}
					else
					{
						this.offsetY = report.getLastPage().getAvailableHeight();
					}
				}
			}
			catch (RuntimeException e_npe)
			{
				// Any runtime exception skips the rest of this block, leaving offsetY unchanged,
				// and the loop goes on with the next block.
				System.out.println("LayoutWritterThread " + e_npe.getClass());
			}

			// One step is logged per top-level block, whether it succeeded or failed.
			logger.setCurrent(null, LoggerManager.DO_STEP);
			processing = false;
		}

		loggerEvent.setMessageType(LoggerEvent.LAYOUT_ENDS);

		if (logger != null)
		{
			logger.setCurrent(loggerEvent, LoggerManager.DO_NOTHING);
		}

		// Saving is also marked as processing, so clear waits until the file is written.
		processing = true;
		this.report.saveToFile();
		processing = false;
	}

	/**
	 * Polls every 100 ms until no block or save is in progress, ignoring interrupts, then clears
	 * the report and drops all references, after which getIdPages returns null.
	 */
	public void clear()
	{
		while (processing)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		if (this.report != null)
		{
			this.report.clear();
			this.report = null;
		}
		
		this.blockSet = null;
		this.parameters = null;
		this.report = null;
		this.results = null;
		this.logger = null;
	}
}
