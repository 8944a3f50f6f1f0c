/*
 * Shows a graph in a scroll view: a background worker loads the graph description over HTTP, and
 * this view swaps a loading placeholder for the built graph and its toolbar, or for an error
 * placeholder. A polling thread loops until it is interrupted. On each pass it starts the worker
 * if it is still new, builds the view once the worker has terminated, creates a fresh worker when
 * a reload was requested, and then sleeps, sleeping on while the view is disabled. Toolbar clicks
 * and property changes rewrite the shared setup's tag/value parameters and put a new unstarted
 * worker in place, which the next pass launches. A non-null worker field means a load is pending,
 * and during that time hasProperties, hasPrint and hasExport return false.
 */
package Graphs;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.JDefinedToolBar;
import Base.Language;
import Base.ToolBar;
import Base.WindowClonableMovable;
import Base.XCLayout;

import Dialogs.GoToDlg;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;
import Events.ToolButtonEvent;

import Requests.GraphViewerThread;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * It Represents a graph panel<p>
 * It implements a Runnable class that handles all the thread logic and the idle time, loading the graph from the server
 * and building it when the load has finished
 */
public class GraphView extends AbstractView  implements Runnable,JDefinedToolButtonListener,Printable, WindowClonableMovable
{
	/** Instance as clonable */
	private boolean clonable = true;

	/** Instance as movable */
	private boolean movable = true;

	/** The view panel that will contain either the graph panel or the empty graph panel*/
	protected JPanel view = new JPanel();
	/** The thread that will be considered the main thread of this class*/
	protected Thread graphThread = null;
	/** The thread that is responsible of the connection to the server to load the graph info*/
	protected GraphViewerThread graphViewerThread = null;
	/** The toolbar that will have the option for the graph*/
	protected JDefinedToolBar graphToolbar = null;
	/** A frame that will have the properties dialog as its content*/
	protected JFrame graphPropertiesFrame = null;
	/** The graph instance*/
	protected Graph graph = null;
	/** Whether the graph has to be reloaded once the view is enabled and visible*/
	protected boolean needReload = false;

	/**
	 * Shows a loading placeholder that takes the layout's single 100.0 size slot. It creates the
	 * first worker unstarted and then starts the polling thread, which launches that worker. It
	 * reads setupView, so it must run after the field is assigned.
	 */
	private void initializeFields()
	{
		setBorder(null);
		setOpaque(false);
		view.setOpaque(false);
		view.setBorder(null);
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100.0);
		view.add(new EmptyView(new EmptySetupView(null,Circontrol.getLoadingIconSequence(),setupView.getBackgroundEmptyImage())));
		
		// Only created here; launchGraphViewerThread starts it once the URL and enabled checks
		// pass.
		graphViewerThread = new GraphViewerThread("GraphViewerThread");	
		graphThread = new Thread(this,"GraphThread");
		graphThread.start();
	}
	
	/**
	 * setupView is assigned before initializeFields because the placeholder needs its background
	 * image and the polling thread reads its URL.
	 */
	public GraphView(GraphSetupView setupView)
	{
		super();
		this.setupView = setupView;
		setClonable(true);
		setMovable(true);
		setAllowEmbbedProperties(false);
		initializeFields();
	}
	
	/**
	 * Returns -1 while no graph has been built.
	 */
	public int getStateMode()
	{
		if (graph==null)
			return -1;
		return graph.getStateMode();
	}

	/**
	 * Throws InterruptedException when the polling thread is interrupted, which ends the run loop.
	 */
	private void waitAndSleep(Thread tTmp) throws InterruptedException
	{
		Thread.sleep(Circontrol.getSleepTimeApp());
		while(!enabled)
			Thread.sleep(Circontrol.getSleepTimeApp());
	}	
	
	/**
	 * Starts only a worker still in the NEW state, so each worker is started once; a terminated
	 * one waits for processGraphViewerThread. It does nothing without a non-empty URL or while
	 * disabled, and the wait cursor it sets is reset when the result is processed.
	 */
	protected synchronized void launchGraphViewerThread()
	{	
		if (setupView==null || graphViewerThread==null || 
				setupView.getUrl()==null || !enabled || setupView.getUrl().length()==0 || 
				graphViewerThread.getState()!=Thread.State.NEW)
			return;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		graphViewerThread.setURL(setupView.getUrl());
		graphViewerThread.setRequest("/services/logger/graph.xml");

		// Each pair gets its own "?" prefix, so tags a,b with values 1,2 give "?a=1?b=2".
		String paramsTmp ="";
		for (int  i = 0; i < ((GraphSetupView)setupView).getNumberOfParams(); i++)
			paramsTmp +="?"+((GraphSetupView)setupView).getTag(i)+"="+((GraphSetupView)setupView).getValue(i);

		graphViewerThread.setParameters(paramsTmp);
		graphViewerThread.start();		
	}
	
	/**
	 * Reuses the existing graph by resetting it and attaches the setup even before the null check.
	 * A null description returns false, which makes the caller show the error placeholder.
	 */
	protected boolean buildGraph(GraphXML graphXML)
	{
		if (graph==null)
			graph = new Graph();
		else
			graph.reset();

		graph.setGraphSetup(((GraphSetupView)setupView));		
		
		if (graphXML==null)
			return false;
		
		// Colors set in the setup override those of the loaded description, and a saved graph
		// setup upgrades it, so user changes survive a reload.
		if (((GraphSetupView)setupView).defaultBackground!=null)
			graphXML.setDefaultBackground(((GraphSetupView)setupView).defaultBackground);
		if (((GraphSetupView)setupView).defaultForeground!=null)
			graphXML.setDefaultForeground(((GraphSetupView)setupView).defaultForeground);
		if (((GraphSetupView)setupView).graphSetup!=null)
			graphXML.upgradeGraphXML(((GraphSetupView)setupView).graphSetup);
		
		graph.build(graphXML);
		graph.createPopup();
		// Replaces the placeholder layout: the graph goes in the center and the toolbar, when
		// there is one, along the bottom.
		view.setLayout(new BorderLayout());
		
		if (graphXML!=null && graphXML.toolbar!=null && graphXML.toolbar.getNumberOfButtons()>0)
		{
			graphToolbar = new JDefinedToolBar();
			graphToolbar.addDefinedToolButtonListener(this);
			// Each button's options are added right after the button and before addPopup is called
			// with that button's text.
			for (ToolBar.Button button:graphXML.toolbar.getButtons())
			{
				graphToolbar.addButton(button.getImage(), button.getText(), button.getEnabled(), button.getType());
				for (ToolBar.Button.Option option:button.getOptions())
					graphToolbar.addOption(option.getText(), option.getEnabled(),option.getChecked(), option.getType());
				graphToolbar.addPopup(button.getText());
			}			
			view.add(graphToolbar, BorderLayout.SOUTH);
		}

		// Restores the state mode saved in the setup before a reload or an interrupt.
		graph.setStateMode(((GraphSetupView)setupView).stateMode);
		
		graph.setEnabled(true);
		if (graphToolbar!=null)
			graphToolbar.setVisible(Circontrol.cfgLoadVisibleInternalToolbar());
		view.add(graph, BorderLayout.CENTER);
		// A graph that is not well formed makes the caller replace the view with an error
		// placeholder.
		return graph.isGraphWellFormed();
	}
	
	/**
	 * The clone, move and properties buttons are added through the base class even when no toolbar
	 * was built; only an existing toolbar is revalidated.
	 */
	protected void revalidateToolbar()
	{
		addCloneButton(graphToolbar);
		addMoveButton(graphToolbar);		
		addPropertiesButton(graphToolbar);
		if (graphToolbar!=null)
			graphToolbar.revalidate();
	}

	/**
	 * Since the thread that is created is destroyed when it has finished it job, it is not possible to back to the previous state
	 * when an enabled/disabled operation change was done. So in order to reactivate the thread to recharge the info and build again
	 * the graph.
	 */
	private void rechargeIfNeeded()
	{
		// Acts only when no load is pending and a graph exists, so a reload requested mid-load
		// waits for it to finish. The state mode is saved to the setup before the view is cleared,
		// and buildGraph restores it. The new unstarted worker is launched on the next poll.
		if (needReload && graphViewerThread==null && graph!=null && enabled && isVisible())
		{
			((GraphSetupView)setupView).setStateMode(graph.getStateMode());
			view.removeAll();
			graphViewerThread = new GraphViewerThread("GraphViewerThread");			
			needReload = false;
		}
	}

	/**
	 * Checks if the loading of the graph info has finished and in that case proceed with the building of the graph.<p>
	 * Depending on the connection status the classical errors will be done.
	 */
	
	protected synchronized void processGraphViewerThread()
	{
		// The result stays pending while the view is disabled or hidden, so a hidden view is
		// rebuilt only when it is shown again.
		if (graphViewerThread==null || !enabled || !isVisible() || graphViewerThread.getState()!=Thread.State.TERMINATED)
			return;
		
		if (view.getComponentCount()>0 && view.getComponent(0) instanceof EmptyView )
			((EmptyView)view.getComponent(0)).frozenView(false);

		view.removeAll();
		// The properties frame is dropped, so launchProperties builds a new one against the
		// rebuilt graph.
		if (graphPropertiesFrame!=null)
		{
			graphPropertiesFrame.dispose();
			graphPropertiesFrame=null;
		}
		
		// A 401 response shows a message with a cancel icon and a 404 response shows a message.
		// Any other code goes to buildGraph, where a null result or a malformed graph shows the
		// IDS_10066 placeholder.
		if (graphViewerThread.getResponseCode()==HttpURLConnection.HTTP_UNAUTHORIZED)
		{
			view.setLayout(new XCLayout(true));
			((XCLayout)view.getLayout()).addSize(100.0);
			ImageIcon icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
			view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"),icon,setupView.getBackgroundEmptyImage())));			
		}																						
		else if (graphViewerThread.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND)
		{
			view.setLayout(new XCLayout(true));
			((XCLayout)view.getLayout()).addSize(100.0);
			view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"),null,setupView.getBackgroundEmptyImage())));
		}
		else
		{
			if (!buildGraph(graphViewerThread.getGraph()))
			{
				// Cleared again because buildGraph may already have added the toolbar and the
				// graph before failing.
				view.removeAll();
				view.setLayout(new XCLayout(true));
				((XCLayout)view.getLayout()).addSize(100.0);
				view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10066"),null,setupView.getBackgroundEmptyImage())));
			}
		}					
		
		if (getTopLevelAncestor()!=null && getTopLevelAncestor().getGraphics()!=null)
			getTopLevelAncestor().repaint();			
		revalidate();
		view.setVisible(true);

		// Clearing the worker marks the load as done, which makes print, export and properties
		// available and lets rechargeIfNeeded or a toolbar click queue the next load.
		graphViewerThread = null;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		if (graph!=null)
		{
			graph.repaint();
			graph.revalidate();
			graph.doLayout();
			graph.requestFocusInWindow();
		}
		revalidateToolbar();

		// Called after the worker is cleared, because enableView returns early while a worker is
		// set.
		enableView(true);
	}
	
	/**
	 * Each pass runs launch, process, reload check and sleep in that order, so a worker created by
	 * a reload or an event starts on the next pass.
	 */
	@Override
	public void run() 
	{
		try
		{
			while (true)
			{
				launchGraphViewerThread();
				processGraphViewerThread();
				rechargeIfNeeded();							
				waitAndSleep(Thread.currentThread());
			}					
		}
		catch (InterruptedException e)
		{
			// On interrupt, the state mode is copied into the setup before the graph is reset. The
			// thread then ends for good and is not restarted here.
			if (graph!=null)
			{
				((GraphSetupView)setupView).setStateMode(graph.getStateMode());
				graph.reset();
			}
				
			System.out.println("GraphView : " + e.getMessage());
			return;
		}
		
	}
	
	
	
	/**
	 * Only marks the view for reload after closing the properties frame. The polling thread
	 * rebuilds it later, once a graph exists, no load is pending and the view is enabled and
	 * visible. Always returns true.
	 */
	public synchronized boolean reloadStrings()
	{
		if (graphPropertiesFrame!=null)
		{
			graphPropertiesFrame.setVisible(false);
			graphPropertiesFrame.dispose();
			graphPropertiesFrame=null;
		}
		needReload=true;			
		
		return true;
	}
	
	public boolean hasProperties()
	{
		if (setupView==null || graph==null || view.getComponentCount()==0 || graphViewerThread!=null)
			return false;
		return true;
	}
	
	/**
	 * The frame is created lazily and reused. The setup is pushed into it only while it is hidden,
	 * so edits in an open frame are not overwritten.
	 */
	public boolean launchProperties()
	{
		if (setupView==null || graph==null || view.getComponentCount()==0)
			return false;
		
		boolean created = false;
		if (graphPropertiesFrame==null)
		{
			graphPropertiesFrame = new GraphPropertiesFrame();
			((GraphPropertiesFrame)graphPropertiesFrame).setTarget(GraphView.this);
			graphPropertiesFrame.pack();
			created = true;
		}

		if (!graphPropertiesFrame.isVisible())
		{
			((GraphSetupView) setupView).setStateMode(graph.getStateMode());
			((GraphSetupView) setupView).setGraphSetup(graph.graph);
			((GraphPropertiesFrame) graphPropertiesFrame).setGraphSetup(((GraphSetupView)setupView));
		}

		if (created)
		{

			// The frame is first centered on this view. For example, a view at screen x 100 and
			// 1000 wide with a 500-wide frame puts it at x 350.
			Rectangle rThis = getBounds();
			Point ptThis = getLocationOnScreen();
			int xSize = ((GraphPropertiesFrame)graphPropertiesFrame).getXSize();
			int ySize = ((GraphPropertiesFrame)graphPropertiesFrame).getYSize();
			graphPropertiesFrame.setBounds(ptThis.x+((rThis.width-xSize)/2), ptThis.y+((rThis.height-ySize)/2), xSize, ySize);

			graphPropertiesFrame.doLayout();

			// The gap between the requested size and the root pane's laid-out size is added back.
			// A root pane 484 wide for a requested 500 gives a width of 516.
			Rectangle rDialog = graphPropertiesFrame.getRootPane().getBounds();
			int difX = xSize - rDialog.width;
			int difY = ySize - rDialog.height;
			xSize += difX;
			ySize += difY;

			// Clamps the height to 400..800 and the width to 300..800, so a computed height of 350
			// becomes 400; the frame is then centered again with the final size.
			ySize = (ySize<400)?400:ySize;
			ySize = (ySize>800)?800:ySize;
			xSize = (xSize<300)?300:xSize;
			xSize = (xSize>800)?800:xSize;

			graphPropertiesFrame.setBounds(ptThis.x+((rThis.width-xSize)/2), ptThis.y+((rThis.height-ySize)/2), xSize, ySize);
		}
		graphPropertiesFrame.setVisible(true);
		return true;
	}

	/**
	 * While a load is pending, any call closes the properties frame and disables the toolbar and
	 * the graph, but leaves the enabled flag unchanged. Otherwise it acts only on a change;
	 * enabling turns only the toolbar back on, and disabling also closes the properties frame.
	 */
	public synchronized void enableView(boolean enable)
	{
		if (graphViewerThread!=null)
		{
			if (graphPropertiesFrame!=null)
			{
				graphPropertiesFrame.setVisible(false);
				graphPropertiesFrame.dispose();
				graphPropertiesFrame=null;
			}
			if (graphToolbar!=null)
				graphToolbar.setEnabled(false);
			if (graph!=null)
				graph.setEnabled(false);
			return;
		}
		if (enable != enabled)
		{
			enabled=enable;
			if (!enabled)
			{
				if (graphPropertiesFrame!=null)
				{
					graphPropertiesFrame.setVisible(false);
					graphPropertiesFrame.dispose();
					graphPropertiesFrame=null;
				}
				
				if (graphToolbar!=null)
					graphToolbar.setEnabled(false);
			}
			else
			{
				if (graphToolbar!=null)
					graphToolbar.setEnabled(true);
			}
		}
	}
	
	/**
	 * Whatever the argument, this interrupts the polling thread, so no further loads or reloads
	 * happen for this view. It also closes the properties frame and unfreezes a placeholder still
	 * on screen.
	 */
	public void frozenView(boolean frozen)
	{
		
		if (graphThread!=null)
			graphThread.interrupt();
		
		if (graphPropertiesFrame!=null)
		{
			graphPropertiesFrame.setVisible(false);
			graphPropertiesFrame.dispose();
			graphPropertiesFrame=null;
		}

		if (view!=null && view.getComponentCount()>0 && view.getComponent(0) instanceof EmptyView )
			((EmptyView)view.getComponent(0)).frozenView(false);
	}

	public boolean hasPrint()
	{
		if (setupView==null || graph==null || view.getComponentCount()==0 || graphViewerThread!=null)
			return false;
		return true;
		
	}
	
		
	/**
	 * The print dialog comes first. The page is then given zero margins before the page dialog,
	 * and printing happens only when that dialog returns a new PageFormat, since a cancelled
	 * PrinterJob.pageDialog returns the object it was given. The graph is laid out again
	 * afterwards because print resizes it.
	 */
	public boolean launchPrint()
	{
		try
		{
			PrinterJob prinJob = PrinterJob.getPrinterJob();
			PageFormat myPage = prinJob.defaultPage();
			if(prinJob.printDialog())
			{
				Paper paper = new Paper();
				paper.setSize(myPage.getWidth(), myPage.getHeight());
				paper.setImageableArea(0, 0, myPage.getWidth(), myPage.getHeight());
				myPage.setPaper(paper);

				PageFormat pageFormat= prinJob.pageDialog(myPage);
				if (pageFormat!=myPage)
				{
					prinJob.setPrintable(this,pageFormat);
					prinJob.print();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			graph.doLayout();
			return false;
		}		
		graph.doLayout();
		return true;
	}
	
	/**
	 * Returns null when no graph is loaded or the graph does not allow tables.
	 */
	@Override
	public HashMap<String, String> getSelectedVariables()
	{
		if (graph==null || graph.graph==null)
			return null;
		if (!graph.graph.tableAllowed)
			return null;
		return graph.graph.getVariableNames();
	}	
	
	/**
	 * Each device name is used for both DeviceInfo arguments. An empty or missing list gives null
	 * instead of an empty list.
	 */
	@Override
	public ArrayList<DeviceInfo> getSelectedDevices() 
	{
		if (graph==null || graph.graph==null)
			return null;
		
		if (!graph.graph.tableAllowed)
			return null;

		ArrayList<String> deviceNames = graph.graph.getDeviceNames();
		if (deviceNames==null || deviceNames.size()==0)
			return null;

		ArrayList<DeviceInfo>devices = new ArrayList<DeviceInfo>();
		for (String variable:deviceNames)
			devices.add(new DeviceInfo(variable,variable));
		return devices;
	}

	@Override
	public void definedToolButtonEvent(JDefinedToolButtonEvent e)
	{
		// Event ids encode the button number in the thousands and the option number (0 = the button itself) below
		int idInt = e.getID() - AWTEvent.RESERVED_ID_MAX;
		// For example, an id of RESERVED_ID_MAX + 2003 gives i = 2 (the button at index 1) and j =
		// 3 (its option at index 2).
		int i = idInt / 1000;
		int j = idInt % 1000;

		// A fresh local setup gathers the new parameters. It shadows the field and is copied into
		// it at the end.
		GraphSetupView setupView = new GraphSetupView();

		ToolBar.Button button = graph.graph.toolbar.getButton(i - 1);
		if (j == 0)
		{ // Click on button
			// TYPE_STD and TYPE_PAGE copy the button's tags as they are, and TYPE_GOTO asks for a date
			// range first.
			if (button.getType() == ToolBar.Button.TYPE_STD || button.getType() == ToolBar.Button.TYPE_PAGE) 
			{
				setupView.setTags(button.getTags());
				setupView.setValues(button.getValues());				
			}
			else if (button.getType() == ToolBar.Button.TYPE_GOTO) 
			{
				// The button's own begin and end values prefill the date dialog.
				String moreBegin = graph.graph.toolbar.getButton(i - 1).getValue("begin");
				String moreEnd 	= graph.graph.toolbar.getButton(i - 1).getValue("end");

				// Places the dialog horizontally at the clicked button and vertically with its
				// bottom edge at the button's top.
				Point pt = getLocationOnScreen();
				pt.x += ((JButton) e.getSource()).getLocation().x;
				GoToDlg goToDlg = new GoToDlg(Circontrol.getParentFrame(this), moreBegin, moreEnd);
				goToDlg.setMaxDays(366L);
				
				requestFocus();
				goToDlg.pack();
				goToDlg.setResizable(false);
				goToDlg.setSize(goToDlg.getPreferredSize());
				goToDlg.setLocation(pt.x, ((JButton) e.getSource()).getLocationOnScreen().y - goToDlg.getSize().height);
				goToDlg.setVisible(true);
				
				// Cancelling leaves both the setup and the current graph untouched.
				if (!goToDlg.okSelected)
					return;
				else 
				{
					for (int k = 0; k < button.getNumberOfParams(); k++)
						setupView.addTagValue(button.getTag(k), button.getValue(k));
					// Dialog dates are added after the button's own parameters, and empty dates
					// are not added.
					if (goToDlg.getDateFrom() != null && goToDlg.getDateFrom().length() > 0)
						setupView.addTagValue("begin", goToDlg.getDateFrom());
					if (goToDlg.getDateTo() != null && goToDlg.getDateTo().length() > 0)
						setupView.addTagValue("end", goToDlg.getDateTo());
				}
			}
			else if (button.getType() == ToolBar.Button.TYPE_PARAMS)
			{
				
			}
		} 
		else 
		{ // Click on option
			// The option's parameters are added before those of its button.
			ToolBar.Button.Option option = button.getOption(j - 1);
			
			for (int k = 0; k < option.getNumberOfParams(); k++)
				setupView.addTagValue(option.getTag(k), option.getValue(k));
			
			for (int k = 0; k < button.getNumberOfParams(); k++)
				setupView.addTagValue(button.getTag(k), button.getValue(k));			
		}	
		
		setupView.setStateMode(graph.getStateMode());
		((GraphSetupView)this.setupView).clear();
		for (int p = 0; p < setupView.getNumberOfParams(); p++)		
			((GraphSetupView)this.setupView).addTagValue(setupView.getTag(p), setupView.getValue(p));

		((GraphSetupView)this.setupView).setStateMode(graph.getStateMode());
		((GraphSetupView)this.setupView).setGraphSetup(graph.graph.getGraphInfoNew());
		((GraphSetupView)this.setupView).graphSetup.resetAnnotationsVariables();
		// The current graph stays on screen until the polling thread launches this worker and
		// processes its result.
		graphViewerThread = new GraphViewerThread("GraphViewerThread");
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}
	
	/**
	 * Rebuilds the "var" tags from every subset id, going through zones, then axes, then subsets.
	 * With reconnect, it saves the description as the setup, requests VALUES and TOOLBAR info and
	 * queues a server reload; without it, the graph is rebuilt locally from the given description,
	 * which needs an existing graph.
	 */
	public synchronized void changeProperties(GraphXML graphXML, boolean reconnect)
	{	
		((GraphSetupView)setupView).clearTag("var");
		for (ZoneXML zone:graphXML.zones)
			for (Object axis:zone.axis)
				for (SubsetXML subset:((AxisXML)axis).subsets)
				((GraphSetupView)setupView).addTagValue("var", subset.id);
		
		if (reconnect)
		{
			((GraphSetupView)setupView).setGraphSetup(graphXML);
			((GraphSetupView)setupView).clearTag("info");
			((GraphSetupView)setupView).addTagValue("info", "VALUES");
			((GraphSetupView)setupView).addTagValue("info", "TOOLBAR");			
			graphViewerThread = new GraphViewerThread("GraphViewerThread");
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}
		else
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			graph.reset();

			graph.build(graphXML);
			graph.createPopup();			
			
			graph.doLayout();
			graph.repaint();
			graph.requestFocusInWindow();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Falls back to the plain IDS_10047 text when there is no graph or it has no title.
	 */
	public String getTitle()
	{
		if (graph==null)
			return Language.get("IDS_10047");
		
		String name = graph.getTitle();
		if (name==null)
			return Language.get("IDS_10047");
		return Circontrol.getTextToExport(Language.get("IDS_10047")+" - "+name);
	}
	
	/**
	 * Only page 0 exists. The graph is laid out at twice the imageable size and then scaled to
	 * fit, so a 500 by 700 area lays it out at 1000 by 1400 and scales it by 0.5. Scaling happens
	 * only below 1.0, and the old bounds and printing flag are restored afterwards.
	 */
	public int print(Graphics g, PageFormat pf,int pageIndex)throws PrinterException
	{
		double scale;
		if((pageIndex)>=1)return(Printable.NO_SUCH_PAGE);
		int xi = (int)pf.getImageableX();
		int yi = (int)pf.getImageableY();
		int w  = (int)pf.getImageableWidth();
		int h  = (int)pf.getImageableHeight();
        Rectangle items = new Rectangle();
        Rectangle oldPos = graph.getBounds();
        graph.setBounds(0,0,w*2,h*2);
        graph.doLayout();
        items.add(graph.getBounds());

       	scale=Math.min(pf.getImageableWidth()/items.width,pf.getImageableHeight()/items.height);

       	double x=pf.getImageableX(),y=pf.getImageableY();
		((Graphics2D)g).translate(x,y);
		if (scale<1.0)
			((Graphics2D)g).scale(scale,scale);
		
		graph.setPrinting(true);
		graph.invalidate();
		graph.paintAll((Graphics2D)g);
		graph.setPrinting(false);
        graph.setBounds(oldPos);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Unlike print, export is also unavailable when running as an applet.
	 */
	public boolean hasExport()
	{
		if (setupView==null || graph==null || view.getComponentCount()==0 || graphViewerThread!=null || Circontrol.isApplet)
			return false;
		return true;
	}
		
	/**
	 * Renders the graph at its current size into an RGB image with the printing flag set. The
	 * frame buffer is reset before and after so the screen copy is redrawn. Cancelling the chooser
	 * still returns true, while write or security errors show a message and return false.
	 */
	public boolean launchExport()
	{
		try
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);
		    chooser.setDialogTitle(Language.get("IDS_10139"));
			int rVal = chooser.showSaveDialog(this);
			if(rVal == JFileChooser.APPROVE_OPTION)
			{
				int w = graph.getWidth();
				int h = graph.getHeight();

				BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = buffer.createGraphics();
				graph.setPrinting(true);
				graph.resetFrameBuffer();
				graph.paint(g2d);
				graph.setPrinting(false);

				g2d.dispose();

				// ".png" is appended unless the name already ends with it (in any case),
				// so "a.png" stays as it is and "a.png.txt" becomes "a.png.txt.png".
				String str = chooser.getSelectedFile().getPath();
				if(!str.toLowerCase().endsWith(".png")) 
				{
					str+=".png";
				}
				
				File file = new File(str);
				ImageIO.write(buffer, "png",file);
				graph.resetFrameBuffer();
				graph.repaint();
			}
			return true;
		}
		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);			
		}
		catch(SecurityException se)
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);			
		}
		return false;
	}	

	
	@Override
	public void setVisibleInternalToolbar(boolean bValue)
	{
		if (graphToolbar!=null)
			graphToolbar.setVisible(bValue);
	}

	/**
	 * The copied setup has no background placeholder image; the clone request goes out as a tool
	 * button event.
	 */
	@Override
	public void cloneToWindow() 
	{
		GraphSetupView setup = new GraphSetupView((GraphSetupView)getSetupView());
		setup.setBackgroundEmptyImage(null);
		processToolButtonEvent(new ToolButtonEvent(setup,ToolButtonEvent.TB_CLONE_TO_WINDOW));
	}

	/**
	 * Builds the same kind of setup copy as cloneToWindow but sends a move request.
	 */
	@Override
	public void moveToWindow() 
	{
		GraphSetupView setup = new GraphSetupView((GraphSetupView)getSetupView());
		setup.setBackgroundEmptyImage(null);
		processToolButtonEvent(new ToolButtonEvent(setup,ToolButtonEvent.TB_MOVE_TO_WINDOW));
	}

}
