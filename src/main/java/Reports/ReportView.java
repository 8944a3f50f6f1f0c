/*
 * Fetches a report layout from a server on a background request thread and builds it as absolutely
 * positioned Swing components on a white page panel inside this scroll view. A polling thread
 * started by initializeFields runs run(), which keeps calling launchReportLayoutThread to start a
 * pending ReportLayoutThread and processReportLayoutThread to consume it once it has terminated.
 * The field reportLayoutThread carries the shared state: null means nothing is pending, and
 * assigning a fresh instance (reloadStrings, toolbar events, the device dialog) makes the next
 * poll request the layout again. Built components are registered by id in updateControls so
 * updateControl can push monitor values into them after each build or zoom. Printing rezooms
 * temporarily to fit the page, and export builds one extra ReportView per page and writes its
 * components row by row.
 */
package Reports;

import Base.AbstractScreenView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Exported;
import Base.Language;
import Base.ToolBar;
import Base.XCLayout;

import Controls.BarControl;
import Controls.ConditionedControl;
import Controls.Control;
import Controls.DateControl;
import Controls.FloodFillControl;
import Controls.FormuleControl;
import Controls.LabelControl;
import Controls.MonitorStateControl;
import Controls.PrimitiveControl;
import Controls.ReportGraphControl;
import Controls.ReportTableControl;
import Controls.StaticImageControl;

import Dialogs.GoToDlg;
import Dialogs.TableExportDialog;
import Dialogs.VirtualDevicesSelectionDialog;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;
import Events.ToolButtonEvent;

import LanteVel.JBarControl;
import LanteVel.JC;
import LanteVel.JConditionedControl;
import LanteVel.JDateControl;
import LanteVel.JFloodFillControl;
import LanteVel.JFormuleControl;
import LanteVel.JPrimitiveControl;
import LanteVel.JReportGraphControl;
import LanteVel.JReportTableControl;

import Requests.ReportLayoutThread;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Runnable supplies the polling loop, ComponentListener is registered on the inner view in
 * initializeFields, and Printable supports single-page printing.
 */
public class ReportView extends AbstractScreenView implements Runnable, JDefinedToolButtonListener, ComponentListener, Printable {
	/**
	 * When false, both launchReportLayoutThread and processReportLayoutThread do nothing, so no
	 * layout is ever fetched or built.
	 */
	protected boolean construct = true;
	/**
	 * Null means idle. A NEW instance is started by launchReportLayoutThread, and a TERMINATED one
	 * is consumed by processReportLayoutThread and then set back to null. While it is non-null,
	 * hasPrint returns false, doZoom does nothing and enableView only disables the toolbar.
	 */
	protected ReportLayoutThread reportLayoutThread = null;
	protected Thread reportThread;
	protected JPanel report = null;
	/**
	 * Filled from the request thread when the layout is rebuilt. Only firstElement() is read, so
	 * buildContainer draws the first page only.
	 */
	protected Vector<Vector<Control>> userData = null;
	/**
	 * Monitor state values returned with the layout; each one is pushed into the component with
	 * the same id after a build and after every zoom.
	 */
	protected Vector<MonitorStateControl> controls = null;
	protected HashMap<String,String> virtualDevices = null;
	protected HashMap<String,String> goBackVariables = null;
	/**
	 * Maps a control id to the Swing component that the JC.add* helpers created for it. It is
	 * cleared before each full layout rebuild and is read by updateControl, enableView and doZoom.
	 */
	protected HashMap<String,JComponent> updateControls = new HashMap<String,JComponent>();
	/**
	 * Set to true once a terminated request has been handled, including when the device dialog is
	 * cancelled; launchExport polls this flag on its per-page views.
	 */
	protected boolean built = false;

	/**
	 * Returned by getSelectedVariables when it is non-empty; otherwise that method returns a new
	 * empty map.
	 */
	protected HashMap<String,String> aloneVariables = new HashMap<String,String>();
	private TableExportDialog tableExportDialog;
	/**
	 * Created by launchExportDialog and then read by launchExport for the per-page setup views, so
	 * the dialog must run before the page loop.
	 */
	protected ReportCollectorDialog rCD;

	/**
	 * Shows a loading EmptyView that fills the view (one XCLayout slot of size 100) until the
	 * layout arrives, then starts the polling thread. It reads setupView, so constructors must
	 * assign that field before calling this.
	 */
	private void initializeFields(){
		// Inicializacion de campos
		view.setOpaque(false);
		view.addComponentListener(this);
		setBorder(null);
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100);
		view.add(new EmptyView(new EmptySetupView(null,Circontrol.getLoadingIconSequence(),setupView.getBackgroundEmptyImage())));
		// Created in the NEW state and not started here; the polling thread starts it through
		// launchReportLayoutThread.
		reportLayoutThread = new ReportLayoutThread("ReportLayoutThread");
		reportThread = new Thread(this,"ReportThread");
		// The polling thread starts last, so every field it reads has already been set by the
		// constructor.
		reportThread.start();
	}

	/**
	 * Sets up no setupView, request thread or polling thread, so this instance never loads a
	 * layout.
	 */
	public ReportView(){
		this.setClonable(true);
		this.setMovable(true);
		this.setAllowEmbbedProperties(false);
	}

	public ReportView(ReportSetupView setupView){
		// With no "info" tags left, the first buildControls rebuilds both the toolbar and the
		// layout.
		setupView.clearTag("info");
		this.setupView = setupView;
		this.setClonable(true);
		this.setMovable(true);
		this.setAllowEmbbedProperties(false);
		initializeFields();
	}

	public ReportView(ReportSetupView setupView,boolean construct){
		// The constructor taking a boolean lets launchExport create page views with construct
		// true; false creates a view that never fetches.
		this.construct = construct;
		setupView.clearTag("info");
		this.setupView = setupView;
		this.setClonable(true);
		this.setMovable(true);
		this.setAllowEmbbedProperties(false);
		initializeFields();
	}

	public boolean getBuilt(){
		return built;
	}

	public void setConstruct(boolean construct){
		this.construct = construct;
	}

	public boolean getConstruct(){
		return construct;
	}

	public boolean hasVirtualDevices(){
		return virtualDevices!=null && virtualDevices.size()>0;
	}

	public boolean hasGoBackVariables(){
		return goBackVariables!=null && goBackVariables.size()>0;
	}

	/**
	 * Converts the page size in millimetres to pixels as dpi * mm * |factor| / 25.4. For example,
	 * cxDpi 96, pageWidth 210 and factor 1 give 793.7, rounded to 794 px. A horizontal XCLayout
	 * holds filler, page column and filler, and inside the column a vertical XCLayout holds
	 * filler, report and filler. Each addSize call comes before the add of the child it sizes. The
	 * size for the page slot is minus the pixel size turned back into millimetres at screen
	 * resolution, so 794 px at 96 dpi gives about -210.
	 */
	protected JScrollPane buildContainer(boolean useImageMissingBox[]){
		double lWidth = (cxDpi*pageWidth*Math.abs(((ReportSetupView)setupView).getFactor()))/25.4d;
		double lHeight = (cyDpi*pageHeight*Math.abs(((ReportSetupView)setupView).getFactor()))/25.4d;
		int iWidth = (int)Math.round(lWidth);
		int iHeight = (int)Math.round(lHeight);
		Dimension previousSize = null;

		JScrollPane container = new JScrollPane();
		container.setOpaque(false);
		JPanel viewPort = new JPanel();
		viewPort.setOpaque(false);
		viewPort.setLayout(new XCLayout(true));
		viewPort.setPreferredSize(new Dimension(iWidth,iHeight));
		((XCLayout)viewPort.getLayout()).addSize(50);
		JPanel colorPanel = new JPanel();
		colorPanel.setOpaque(true);
		viewPort.add(colorPanel);
		((XCLayout)viewPort.getLayout()).addSize(-(lWidth*25.4d)/Toolkit.getDefaultToolkit().getScreenResolution());
		JPanel centerPanel = new JPanel();
		centerPanel.setOpaque(false);
		centerPanel.setLayout(new XCLayout(false));
		viewPort.add(centerPanel);
		((XCLayout)viewPort.getLayout()).addSize(50);
		colorPanel = new JPanel();
		colorPanel.setOpaque(true);
		viewPort.add(colorPanel);
		((XCLayout)centerPanel.getLayout()).addSize(50);
		colorPanel = new JPanel();
		colorPanel.setOpaque(false);
		centerPanel.add(colorPanel);
		((XCLayout)centerPanel.getLayout()).addSize(-(lHeight*25.4d)/Toolkit.getDefaultToolkit().getScreenResolution());

		report = new OpaquePanel();
		report.setOpaque(true);
		report.setLayout(null);
		report.setBackground(Color.white);
		centerPanel.add(report);
		((XCLayout)centerPanel.getLayout()).addSize(50);
		colorPanel = new JPanel();
		colorPanel.setOpaque(false);
		centerPanel.add(colorPanel);

		// Walks the first page's controls from the last one to the first. Each JC helper adds a
		// component to report and registers it by id in updateControls. Control types not listed
		// here are skipped.
		for(int iComp=userData.firstElement().size()-1; iComp>=0; iComp--){
			Control c = userData.firstElement().get(iComp);
			if(c instanceof LabelControl){
				// The factor is negative for the fit option (definedToolButtonEvent sets -1.0), so
				// only its magnitude is passed for scaling.
				JC.addLabelToComponent(report,(LabelControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
			else if(c instanceof StaticImageControl){
				// A missing image only sets the flag, so the caller shows a single error dialog
				// after the container is in place instead of one per image.
				if(JC.addStaticImageToComponent(report,(StaticImageControl)c,updateControls,cxDpi,cyDpi,Math.abs(((ReportSetupView)setupView).getFactor()))==null)
					useImageMissingBox[0]=true;
			}
			else if(c instanceof FormuleControl){
				JC.addFormuleToComponent(report,(FormuleControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
			else if(c instanceof DateControl){
				JC.addDateToComponent(report,(DateControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
			else if(c instanceof ConditionedControl){
				JC.addConditionedToComponent(null,report,(ConditionedControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
			else if(c instanceof ReportGraphControl){
				JC.addReportGraphToComponent(report,(ReportGraphControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
			else if(c instanceof ReportTableControl){
				JC.addReportTableToComponent(report,(ReportTableControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
			else if(c instanceof BarControl){
				JC.addBarToComponent(report,(BarControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
			else if(c instanceof PrimitiveControl){
				JC.addPrimitiveToComponent(report,(PrimitiveControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
			else if(c instanceof FloodFillControl){
				JC.addFloodFillToComponent(report,(FloodFillControl)c,updateControls,cxDpi,cyDpi,dpiFont,Math.abs(((ReportSetupView)setupView).getFactor()),(Graphics2D)getGraphics());
			}
		}

		container.setViewportView(viewPort);
		previousSize = new Dimension(0,0);
		// A zero preferred size lets the scroll pane take whatever space the view's BorderLayout
		// centre gives it.
		container.setPreferredSize(previousSize);
		return container;
	}

	/**
	 * The "info" tags choose what to rebuild: no tags means both toolbar and layout, TOOLBAR or
	 * LAYOUT picks one, and ALL picks both. For example, tags {TOOLBAR} only refresh the toolbar,
	 * and the method returns after createToolbar while the existing page stays.
	 */
	protected void buildControls(){

		boolean buildToolbar=false;
		boolean buildLayout=false;
		if(((ReportSetupView)setupView).getNumberOfTags("info")==0){
			buildToolbar=true;
			buildLayout=true;
		}
		else
			for(int iTag=0; iTag<((ReportSetupView)setupView).getNumberOfTags("info"); iTag++){
				String value=((ReportSetupView)setupView).getValue("info",iTag);
				if(value.equals("TOOLBAR"))
					buildToolbar=true;
				else if(value.equals("LAYOUT"))
					buildLayout=true;
				else if(value.equals("ALL")){
					buildToolbar=true;
		   			buildLayout=true;
				}
			}

		// userData is only replaced when the layout is rebuilt; a toolbar-only pass keeps the
		// earlier data.
		if(buildLayout && reportLayoutThread!=null)
			userData = reportLayoutThread.getControls();

		// An empty result or a hidden view leaves everything as it is, although the caller still
		// marks the view as built.
		if(userData==null || userData.size()<1 || !isVisible())
				return;

		if(buildLayout){
			// Cleared before the components are removed because buildContainer registers fresh
			// components under the same ids.
			updateControls.clear();
			view.removeAll();
   			view.setLayout(new BorderLayout());
		}

		if(buildToolbar && reportLayoutThread!=null)
			sToolbar = reportLayoutThread.getToolbar();
		createToolbar();

		if(!buildLayout)
			return;

		if(reportLayoutThread!=null){
		  	// A NaN dpi from the layout falls back to the screen resolution, in both directions.
		  	cxDpi = Double.isNaN(reportLayoutThread.getCxDpi())?Toolkit.getDefaultToolkit().getScreenResolution():reportLayoutThread.getCxDpi();
			cyDpi = Double.isNaN(reportLayoutThread.getCyDpi())?Toolkit.getDefaultToolkit().getScreenResolution():reportLayoutThread.getCyDpi();
			screenName = reportLayoutThread.getReportName();
			pageWidth = reportLayoutThread.getFirstPage().getWidth();
			pageHeight = reportLayoutThread.getFirstPage().getHeight();
			dpiFont = reportLayoutThread.getDpiFont();
		}

		// Runs after the dpi and page size are known and before buildContainer, which reads the
		// resulting factor.
		updateFactor();

		boolean useImageMissingBox[] = {false};
		JScrollPane container = buildContainer(useImageMissingBox);
		view.add(container,BorderLayout.CENTER);
		if(useImageMissingBox[0]){
			JOptionPane.showMessageDialog(this,Language.get("IDS_10169"),Language.get("IDS_10065"),JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Rebuilds the page from the cached userData at the current factor without a new request. It
	 * returns at once while a request is pending or the view is hidden. It adds the container with
	 * BorderLayout.CENTER and relies on the BorderLayout that buildControls set on the view.
	 */
	protected synchronized void doZoom(){
		if(reportLayoutThread!=null || !isVisible())
			return;

		view.removeAll();
		createToolbar();

		updateFactor();
		boolean useImageMissingBox[] = {false};
		JScrollPane container = buildContainer(useImageMissingBox);
		if(container!=null)
			view.add(container,BorderLayout.CENTER);
		revalidate();
		revalidateToolbar();
		if(view.getComponentCount()>0)
			doLayout();
		if(getTopLevelAncestor()!= null && getTopLevelAncestor().getGraphics() != null)
			getTopLevelAncestor().repaint();
		// The components are new, so the last monitor values must be applied to them again;
		// otherwise they would show only their initial contents.
		if(controls!= null){
			Iterator<MonitorStateControl> iterator = controls.iterator();
			while(iterator.hasNext()){
				MonitorStateControl lastControl = iterator.next();
				updateControl(lastControl);
			}
			Iterator<JComponent> componentIterator = updateControls.values().iterator();
			while(componentIterator.hasNext()){
				JComponent lastComponent = componentIterator.next();
				// Primitive controls are updated and repainted only when the factor has actually
				// changed.
				if(lastComponent instanceof JPrimitiveControl){
					double factor = Math.abs(((ReportSetupView)setupView).getFactor());
					if(((JPrimitiveControl)lastComponent).getFactor()!=factor){
						((JPrimitiveControl)lastComponent).setFactor(factor);
						lastComponent.repaint();
					}
				}
			}
		}
		if(useImageMissingBox[0])
			JOptionPane.showMessageDialog(this,Language.get("IDS_10169"),Language.get("IDS_10065"),JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Acts only once the request thread has TERMINATED. Then it either asks for virtual devices
	 * and go-back variables, shows an error for HTTP 401 or 404, or builds the report. In every
	 * branch except a dialog acceptance, reportLayoutThread ends up null and built becomes true.
	 */
	protected synchronized void processReportLayoutThread(){
		if(reportLayoutThread!=null && enabled && isVisible() && construct){
			if(reportLayoutThread.getState()==Thread.State.TERMINATED){
				virtualDevices = reportLayoutThread.getVirtualDevices();
				goBackVariables = reportLayoutThread.getGoBackVariables();
				layoutId = reportLayoutThread.getReportId();
				controls = reportLayoutThread.getMonitorStateControls();
				// && binds tighter than ||, so the test reads: any virtual device or go-back
				// variable, and zero pages.
				if((virtualDevices!=null && !virtualDevices.isEmpty() || goBackVariables!=null && !goBackVariables.isEmpty() ) && reportLayoutThread.getNumberOfPages()==0){
					// The choice is read through isAccepted right after setVisible returns and the
					// dialog is disposed.
					VirtualDevicesSelectionDialog dialog = new VirtualDevicesSelectionDialog((Frame)null,virtualDevices,goBackVariables,reportLayoutThread.getFromEngineId());
					dialog.setUrl(setupView.getUrl());
					dialog.pack();
					dialog.setSize(dialog.getPreferredSize());
					dialog.setLocationRelativeTo((Frame)null);
					dialog.setResizable(false);
					dialog.setVisible(true);
					dialog.dispose();
					if(dialog.isAccepted()){
						HashMap<String,DeviceInfo> deviceInfo=dialog.getSelectedDevices();
						Iterator<String> iterator = deviceInfo.keySet().iterator();
						while(iterator.hasNext()){
							String actualKey=iterator.next();
							// Each selected device is stored as its key with the device id as the
							// value, and each go-back variable as its key and value. The request
							// thread created next picks up these tags when it is launched.
							setupView.addTagValue(actualKey,deviceInfo.get(actualKey).getId());
						}
						HashMap<String,String> goBacks=dialog.getSelectedGoBacks();
						iterator = goBacks.keySet().iterator();
						while(iterator.hasNext()){
							String actualKey=iterator.next();
							setupView.addTagValue(actualKey,goBacks.get(actualKey));
						}
						reportLayoutThread = new ReportLayoutThread("ReportLayoutThread");
						// The wait cursor stays until the reload triggered by the new thread has
						// been handled.
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
					}
					else{
						// The loading placeholder gets frozenView(false) before it is removed,
						// both here and in the build branch.
						if(view.getComponentCount()>0 && view.getComponent(0) instanceof EmptyView){
							((EmptyView)view.getComponent(0)).frozenView(false);
						}
						view.removeAll();
						view.setLayout(new XCLayout(true));
						((XCLayout)view.getLayout()).addSize(100);
						view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"),null,setupView.getBackgroundEmptyImage())));
						revalidate();
						if(view.getComponentCount()>0)
							doLayout();
						if(getTopLevelAncestor()!= null && getTopLevelAncestor().getGraphics() != null)
							getTopLevelAncestor().repaint();
						// Cancelling ends loading for good: no request is pending and the view
						// shows the not-found message.
						reportLayoutThread = null;
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						view.setVisible(true);
						enableView(true);
						built = true;
					}
				}
				else{
					if(view.getComponentCount()>0 && view.getComponent(0) instanceof EmptyView){
						((EmptyView)view.getComponent(0)).frozenView(false);
					}
					view.removeAll();
					// 401 shows the cancel icon with its message, 404 shows a message only, and
					// any other response builds the report.
					if(reportLayoutThread.getResponseCode()==HttpURLConnection.HTTP_UNAUTHORIZED){
						view.setLayout(new XCLayout(true));
						((XCLayout)view.getLayout()).addSize(100);
						ImageIcon image = new ImageIcon(getClass().getResource("/resources/cancel.png"));
						view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"),image,setupView.getBackgroundEmptyImage())));
					}
					else if(reportLayoutThread.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND){
						view.setLayout(new XCLayout(true));
						((XCLayout)view.getLayout()).addSize(100);
						view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"),null,setupView.getBackgroundEmptyImage())));
					}
					else
						buildControls();
					revalidate();
					if(view.getComponentCount()>0)
						doLayout();
					if(getTopLevelAncestor()!= null && getTopLevelAncestor().getGraphics() != null)
						getTopLevelAncestor().repaint();
				 	if(controls!= null){
						Iterator<MonitorStateControl> iterator = controls.iterator();
						while(iterator.hasNext()){
							MonitorStateControl lastControl = iterator.next();
							// A NullPointerException from one control is printed so the remaining
							// controls are still updated.
							try{
								updateControl(lastControl);
							}catch(NullPointerException e){
								System.out.println(e.getStackTrace());
							}
						}
					}
					// Set to null before enableView because enableView refuses to enable anything
					// while a request is pending.
					reportLayoutThread = null;
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					view.setVisible(true);
					enableView(true);
					revalidateToolbar();
					InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
					ActionMap actionMap = getActionMap();

					// Alt+1
					inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1,InputEvent.ALT_MASK,true),"IR_ATRAS");
					actionMap.put("IR_ATRAS",new AbstractAction(){
						private static final long serialVersionUID = 1;
						public void actionPerformed(ActionEvent e) {
							dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_PREVIOUS));
						}
					});
					built = true;
				}
			}
		}
	}

	/**
	 * Re-adds the clone, move and properties buttons after createToolbar has rebuilt the toolbar.
	 */
	protected void revalidateToolbar(){
		if(screenToolbar!=null){
			addCloneButton(screenToolbar);
			addMoveButton(screenToolbar);
			addPropertiesButton(screenToolbar);
			screenToolbar.revalidate();
		}
		
	}

	/**
	 * Finds the component by the control's id and updates it according to its type; ids with no
	 * component are ignored. For formula, date and conditioned components, text takes priority
	 * over the value or date.
	 */
	protected void updateControl(MonitorStateControl control){
		if(updateControls.containsKey(control.getId())){
			JComponent component = updateControls.get(control.getId());
			if(component instanceof JFormuleControl){
				if(((JFormuleControl)component).getId().equals(control.getId())){
					if(control.getText()!=null)
						((JFormuleControl)component).setText(control.getText());
					else
						((JFormuleControl)component).setValue(control.getValue());
					component.repaint();
				}
			}
			else if(component instanceof JDateControl){
				if(((JDateControl)component).getId().equals(control.getId())){
					if(control.getText()!=null)
						((JDateControl)component).setText(control.getText());
					else
						((JDateControl)component).setDate(control.getDate());
					component.repaint();
				}
			}
			else if(component instanceof JConditionedControl){
				if(((JConditionedControl)component).getId().equals(control.getId())){
					{
						boolean needRepaint = false;
						// Each setter sits to the left of ||, so it always runs even after an
						// earlier one has already asked for a repaint; each returns whether it
						// changed anything.
						needRepaint =
								((JConditionedControl)component).setControl(control.getConditionId())
								|| needRepaint;
						needRepaint =
								((JConditionedControl)component).setTextControl(control.getText())
								|| needRepaint;
						// The value and date are applied only when there is no text or the text is
						// empty.
						if(control.getText()==null || control.getText().isEmpty()){
							needRepaint = ((JConditionedControl)component).setValue(control.getValue()) || needRepaint;
							needRepaint = ((JConditionedControl)component).setDate(control.getDate()) || needRepaint;
						}
						if(needRepaint)
							component.repaint();
					}
				}
			}
			else if(component instanceof JReportGraphControl){
				// Graphs and tables are rebuilt from the new data on every update, then their
				// fonts and layout are refreshed.
				if(((JReportGraphControl)component).getId().equals(control.getId())){
					((JReportGraphControl)component).build(control.getGraph());
					((JReportGraphControl)component).updateFont();
					((JReportGraphControl)component).doLayout();
					((JReportGraphControl)component).repaint();
				}
			}
			else if(component instanceof JReportTableControl){
				if(((JReportTableControl)component).getId().equals(control.getId())){
					((JReportTableControl)component).build(control.getTable());
					((JReportTableControl)component).updateFont();
					((JReportTableControl)component).setScrollPaneBorder(null);
					((JReportTableControl)component).setTableBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.black));
					((JReportTableControl)component).doLayout();
					((JReportTableControl)component).repaint();
				}
			}
			else if(component instanceof JBarControl){
				if(((JBarControl)component).getId().equals(control.getId())){
					((JBarControl)component).addVariables(control.getVariables());
					component.repaint();
				}
			}
			else if(component instanceof JFloodFillControl){
				// Short-circuit &&: setBackground is called only when the id matches, and a
				// repaint happens only when it reports a change.
				if(((JFloodFillControl)component).getId().equals(control.getId())
				&& ((JFloodFillControl)component).setBackground(control.getBackground())){
					component.repaint();
				}
			}
		}
	}

	/**
	 * Starts the request only while it is still NEW. After start the state is no longer NEW, so
	 * later polls skip it until a new instance replaces it. The parameter string joins the setup
	 * parameters, "?id=" with the name, an optional extra parameter, and "?tag=value" for each
	 * parameter. For example, parameters P, name R1 and one parameter begin=b1 give
	 * P?id=R1?begin=b1.
	 */
	protected void launchReportLayoutThread(){
		if(setupView==null || reportLayoutThread==null || setupView.getUrl()==null || setupView.getUrl().length()==0 ||  !enabled || !construct)
			return;

		if( reportLayoutThread.getState()==Thread.State.NEW ){
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			reportLayoutThread.setURL(setupView.getUrl());
			reportLayoutThread.setRequest("/services/reports/reportLayout.xml");
			String lParameters = setupView.getParameters();
			lParameters=lParameters+"?id="+((ReportSetupView)setupView).getName();
			if(((ReportSetupView)setupView).getExtraParam()!=null)
				lParameters=lParameters+"?"+((ReportSetupView)setupView).getExtraParam();
			for(int iParam=0;iParam<((ReportSetupView)setupView).getNumberOfParams();++iParam)
				lParameters=lParameters + "?" + ((ReportSetupView)setupView).getTag(iParam) + "=" + ((ReportSetupView)setupView).getValue(iParam);
			reportLayoutThread.setParameters(lParameters);
			reportLayoutThread.start();

		}
	}

	/**
	 * Sleeps once, then keeps sleeping while the view is disabled, which pauses polling. An
	 * interrupt propagates to run and ends its loop.
	 */
	protected void waitAndSleep(Thread thread) throws InterruptedException {
		Thread.sleep(Circontrol.getSleepTimeApp());
		while(!enabled){
			Thread.sleep(Circontrol.getSleepTimeApp());
		}
	}

	/**
	 * The loop ends only when interrupted, which frozenView does through reportThread.
	 */
	public void run(){
		try{
			while(true){
				launchReportLayoutThread();
				processReportLayoutThread();
				waitAndSleep(Thread.currentThread());
			}
		}catch(InterruptedException ie) {
			System.out.println("ReportView : "+ie.getMessage());
		}
	}

	/**
	 * A fresh request thread makes the polling loop fetch and rebuild the whole layout.
	 */
	public synchronized boolean reloadStrings(){
		enableView(true);
		reportLayoutThread = new ReportLayoutThread("ReportLayoutThread");
		return true;
	}

	public boolean hasProperties() {
		return false;
	}

	public boolean launchProperties() {
		return false;
	}

	/**
	 * Returns early when the state would not change. While a request is pending it only disables
	 * the toolbar and leaves enabled as it is. Otherwise it scrolls back to the top-left and sets
	 * every registered component to the new state.
	 */
	public void enableView(boolean enable){
		if(enable==enabled)
			return;
		if(reportLayoutThread!=null){
			if (screenToolbar!=null){
				screenToolbar.setEnabled(false);
			}
			return;
		}

		if (screenToolbar!=null){
			screenToolbar.setEnabled(enable);
		}
		if(enabled!=enable){
			enabled=enable;
			JScrollBar bar = getVerticalScrollBar();
			if(bar!=null)
				bar.setValue(0);
			bar = getHorizontalScrollBar();
			if(bar!=null)
				bar.setValue(0);
			Iterator<JComponent> iterator = updateControls.values().iterator();
			while(iterator.hasNext()){
				JComponent actualComponent = iterator.next();
				actualComponent.setEnabled(enabled);
				actualComponent.repaint();
			}
		}
	}

	/**
	 * Interrupts the request thread. When waitFrozen is true it polls every 10 ms until that
	 * thread has terminated, ignoring interrupts during the wait. It then interrupts the polling
	 * thread and calls frozenView(false) on a loading placeholder if one is shown.
	 */
	public void frozenView(boolean waitFrozen){
		if(reportLayoutThread!=null)
			reportLayoutThread.interrupt();
		if(waitFrozen && reportLayoutThread!=null)
			while(reportLayoutThread.getState()!=Thread.State.TERMINATED){
				try {
					Thread.sleep(10);
				} catch (InterruptedException ie) {			}
		}
		if(reportThread!=null)
			reportThread.interrupt();
		if(view!=null)
			if(view.getComponentCount()>0 && view.getComponent(0) instanceof EmptyView ){
				((EmptyView)view.getComponent(0)).frozenView(false);
			}
	}

	/**
	 * Printing needs a built report and no pending request.
	 */
	public boolean hasPrint(){
		if(setupView==null || report==null || view.getComponentCount()==0 || reportLayoutThread!=null)
			return false;
		return true;
	}

	/**
	 * Walks up the parents until it reaches a Window or the top container and uses it as the
	 * dialog owner. Any exception is printed and the method still returns true.
	 */
	public boolean launchPrint(){
		 try{
		     	Container padre = this;
		        while (!(padre instanceof Window) && padre.getParent() != null) {
		        	padre = padre.getParent();
		        }
		        setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Se crea una instancia del diálogo modal ReportCollectorDialog.
				new ReportCollectorDialog((Window)padre,(ReportSetupView)setupView,sToolbar);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}catch(Exception ex){
				System.out.println( ex.toString() );
			}

		view.doLayout();
		return true;
	}

	public HashMap<String,String> getSelectedVariables(){
		if(aloneVariables.size()>0)
			return aloneVariables;
		return new HashMap<String,String>();
	}

	public ArrayList<DeviceInfo> getSelectedDevices(){
		return null;
	}

	/**
	 * Returns at most one entry, the report name, when it is set.
	 */
	public ArrayList<String> getSelectedReports() {
		ArrayList<String> lReports=new ArrayList<String>();
		if(screenName!=null && !screenName.isEmpty())
			lReports.add(screenName);
		return lReports;
	}

	/**
	 * The event id packs the toolbar position and the option: id minus AWTEvent.RESERVED_ID_MAX, then thousands give
	 * the 1-based button position and the remainder gives the option. For example, id 3124 gives
	 * 1125, so position 1 (button index 0) and option 125. For a zoom button, option 125 sets a
	 * factor of 1.25.
	 */
	public void definedToolButtonEvent(JDefinedToolButtonEvent event) {
		// The id is reduced by AWTEvent.RESERVED_ID_MAX before it is split into position and
		// option.
		int lId = event.getID()-AWTEvent.RESERVED_ID_MAX;
		int lPosition = lId/1000;
		int lOption = lId%1000;

		// Collects the new tags here. After setupView is cleared they are copied into it, and a
		// new request thread reloads the report.
		ReportSetupView newSetupView = new ReportSetupView(screenName);
		// lPosition is 1-based, so the button index is one less.
		ToolBar.Button button = sToolbar.getButton(lPosition-1);

		// Option 0 on a button that is not a zoom button is a plain click. TYPE_STD and TYPE_PAGE
		// copy the button's tags and TYPE_GOTO asks for a period.
		if(lOption==0 && button.getType()!=ToolBar.Button.TYPE_ZOOM){//No fue una opcion de zoom
			// A click on any other button type with option 0 adds no tags, so the setup view is
			// cleared and reloaded with no parameters.
			if(button.getType()!=ToolBar.Button.TYPE_STD && button.getType()!=ToolBar.Button.TYPE_PAGE ){//No fue el boton de menu
				if(button.getType()==ToolBar.Button.TYPE_GOTO){//Boton de periodo
					String begin = ((sToolbar.getButton(lPosition-1)).getValue("begin"));
					String end= ((sToolbar.getButton(lPosition-1)).getValue("end"));
					Point p = getLocationOnScreen();
					// The period dialog lines up with the clicked button horizontally and sits
					// just above it.
					p.x+=((JButton)event.getSource()).getLocation().x;
					GoToDlg goToDlgPeriod =new GoToDlg(Circontrol.getParentFrame(this),begin,end);
					goToDlgPeriod.setMaxDays(366);
					requestFocus();
					goToDlgPeriod.pack();
					goToDlgPeriod.setResizable(false);
					goToDlgPeriod.setSize(goToDlgPeriod.getPreferredSize());
					goToDlgPeriod.setLocation(p.x,((JButton)event.getSource()).getLocationOnScreen().y-goToDlgPeriod.getSize().height);
					goToDlgPeriod.setVisible(true);
					// Cancelling the period dialog returns before anything is cleared, so the
					// report stays unchanged.
					if(!goToDlgPeriod.okSelected)
						return;
					for(int iTag=0;iTag<button.getNumberOfParams();iTag++){
						newSetupView.addTagValue(button.getTag(iTag),button.getValue(iTag));
					}
					//Se sobrepone el periodo al del boton.
					newSetupView.addTagValue("begin", goToDlgPeriod.getDateFrom());
					newSetupView.addTagValue("end", goToDlgPeriod.getDateTo());
				}
			}
			else{ // Fue el boton "Ir a" o fue el boton de menu
				// Standard and page buttons replace the whole tag and value lists with the
				// button's own lists.
				newSetupView.setTags(button.getTags());
				newSetupView.setValues(button.getValues());
			}

		}
		else{//Fue una opcion de zoom o de un boton con opciones
			// Option 0 selects fit (factor -1.0), and any other option is a percentage, for
			// example 125 gives 1.25. Zoom rebuilds from cached data and returns before the tags
			// are replaced or a request is made.
			if(button.getType()==ToolBar.Button.TYPE_ZOOM){
				if(lOption!=0){ //Es un factor especifico en porcentaje
					((ReportSetupView)setupView).setFactor(((double)lOption)/100.0);
				}
				else{ //Es "Ajustar a pantalla".
					((ReportSetupView)setupView).setFactor(-1.0d);
				}
				doZoom();
				return;
			}
			// Options are also 1-based. The option's tags are added before the button's tags.
			ToolBar.Button.Option option = button.getOption(lOption-1);
			//Se toman los tags y values de las opciones.
			for(int iTag=0;iTag<option.getNumberOfParams();iTag++){
				newSetupView.addTagValue(option.getTag(iTag),option.getValue(iTag));
			}
			//Se toman los tags y values del boton.
			for(int iTag=0;iTag<button.getNumberOfParams();iTag++){
				newSetupView.addTagValue(button.getTag(iTag),button.getValue(iTag));
			}
			newSetupView.setFactor(((ReportSetupView)setupView).getFactor());
		}

		((ReportSetupView)setupView).clear();
		// Only tags and values are copied back into setupView.
		for(int iTag=0;iTag<newSetupView.getNumberOfParams();iTag++){
			((ReportSetupView)setupView).addTagValue(newSetupView.getTag(iTag),newSetupView.getValue(iTag));
		}
		// Synchronized because the polling thread reads and replaces this field inside
		// synchronized processReportLayoutThread.
		synchronized(this){
			reportLayoutThread = new ReportLayoutThread("ReportLayoutThread");
		}
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Prints only page 0. It computes a factor at which the page fills half the printable area,
	 * rezooms, scales the graphics so that half-size area maps onto the imageable area, paints,
	 * and then restores the factor and zooms back.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		double factor= 1.0d;
		Rectangle totalBounds;
		if(pageIndex >= 1){
			return NO_SUCH_PAGE;
		}
		factor= ((ReportSetupView)setupView).getFactor();
		totalBounds = ((Graphics2D)graphics).getDeviceConfiguration().getBounds();
		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
			// Landscape swaps the device width and height.
			totalBounds.setBounds((int)totalBounds.getX(),(int)totalBounds.getY(),(int)totalBounds.getHeight(),(int)totalBounds.getWidth());
		}
		// This scroll pane is only used to read its default insets.
		JScrollPane temporal = new JScrollPane();
		Insets insets = temporal.getInsets();

		double imprimibleAncho = totalBounds.getWidth() - insets.left - insets.right;
		// The toolbar height, if there is a toolbar, is taken off the printable height.
		double alturaBoton = screenToolbar==null?0:screenToolbar.getPreferredSize().getHeight();
		double imprimibleAlto = totalBounds.getHeight() - alturaBoton - insets.top - insets.bottom;

		// Calculamos el factor de zoom a aplicar para que quepa en el panel.
		double factorUsrAncho = (((imprimibleAncho*25.4d)/(cxDpi*pageWidth*2.0d)));
		double factorUsrAlto = (((imprimibleAlto*25.4d)/(cyDpi*pageHeight*2.0d)));
		// The smaller factor makes the page fit both ways.
		double factorUsr = factorUsrAncho>factorUsrAlto?factorUsrAlto:factorUsrAncho;

		// Aplicamos el calculado para determinar el tamano del panel.
		((ReportSetupView)setupView).setFactor(factorUsr);
		// doZoom does nothing while a request is pending or the view is hidden; in that case the
		// page is printed at its current layout.
		doZoom();
		// Escala al tamano de formato.
		double escalaX = imprimibleAncho == 0?1:pageFormat.getImageableWidth()/(imprimibleAncho/2.0);
		double escalaY = imprimibleAlto == 0?1:pageFormat.getImageableHeight()/(imprimibleAlto/2.0);

		// Remapea el sistema de coordenadas.
		double mov_x = pageFormat.getImageableX();
		// Translating to the imageable origin, scaling, and translating back makes the scale
		// centre on that origin.
		double mov_y = pageFormat.getImageableY();
		((Graphics2D)graphics).translate(mov_x,  mov_y);
		((Graphics2D)graphics).scale(escalaX, escalaY);
		((Graphics2D)graphics).translate(-mov_x, -mov_y);

		// paintComponents draws only the report's children, not its own white background.
		report.paintComponents((Graphics2D)graphics);

		((ReportSetupView)setupView).setFactor(factor);
		// Rebuilds at the restored factor so the screen view returns to its earlier zoom.
		doZoom();

		return PAGE_EXISTS;
	}

	public boolean hasExport(){
		return true;
	}

	/**
	 * Chooses a file, asks the export dialog for format and page range, then writes each page as
	 * rows of ";"-separated component exports. Cancelling the chooser or refusing to overwrite
	 * returns false, and cancelling the export dialog returns true without writing.
	 */
	public boolean launchExport() {

		try{
			String archivoCSV = "";
			JFileChooser chooser = null;
			boolean exit = false;
			// exit is set after the first approved choice, so the loop body runs once.
			while(!exit){
				if (chooser == null) {
					chooser = new JFileChooser();
				}else{
					chooser.setVisible(true);
				}
				chooser.setMultiSelectionEnabled(false);//seleccion simple
				chooser.setDialogTitle(Language.get("IDS_10212"));
				if (chooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) {
					return false;
				}
				archivoCSV = chooser.getSelectedFile().getPath();
				//salir del ciclo
				exit = true;
			}
			if(!"".equals(archivoCSV)){
				// Also creates rCD and tableExportDialog, which the page loop below depends on.
				String extencion = launchExportDialog();
				if(extencion.equals(""))
					return true;
				//si la extension no fue puesta agregarla
				if (archivoCSV.toLowerCase().lastIndexOf(extencion) != (archivoCSV.length()-4)) {
					// The extension is appended when it is not already the last four characters,
					// ignoring case. For example, "out" becomes "out.csv", while "out.CSV" stays
					// as it is.
					archivoCSV += extencion;
				}

				//verificar si el archivo existe y preguntar si se sobrescribe
				if (new File(archivoCSV).exists()) {
					int res = JOptionPane.showConfirmDialog(this, Language.get("IDS_10202"),Language.get("IDS_10212"),JOptionPane.YES_NO_OPTION);
					if (res != JOptionPane.YES_OPTION) {
						return false;
					}
				}

				//poner el cursor en modo de tiempo
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Closed in the finally block, which also restores the cursor whether writing
				// succeeds or throws.
				FileOutputStream fos = null;
				try{
				fos = new FileOutputStream(new File(archivoCSV));

				// The dialog's pages are 1-based and inclusive; start 2 and end 3 give indices 1
				// and 2.
				for(int page=tableExportDialog.getStartPage()-1;page<tableExportDialog.getEndPage();page++){
					ReportView pageView = null;
					try {
						// Each page gets its own ReportView with construct true, and the loop
						// waits until it reports built.
						pageView = new ReportView((rCD.getPagesSetupView().get(page)),true);
						while(!pageView.getBuilt())
							Thread.sleep(Circontrol.getSleepTimeApp());

					} catch (InterruptedException e) {
						System.out.println(e.getStackTrace());
					}
					// Stops that page view's threads without waiting for them.
					pageView.frozenView(false);

					//Se procesa pagina por pagina.
					//Se hace un arreglo para ordenar los componentes.
					ArrayList<ReportItem> reportarray = new ArrayList<ReportItem>();

					for(int i=0; i<pageView.report.getComponentCount(); i++){
						// Each entry keeps the component's y, x and child index; the sort uses
						// ReportItem's ordering, and the index maps back to the component.
						reportarray.add(new ReportItem(pageView.report.getComponent(i).getY(),pageView.report.getComponent(i).getX(),i));
					}
					Collections.sort(reportarray);
					//Se recorre el arreglo de Controles para escribir el archivo.
					Iterator<ReportItem> itComp = reportarray.iterator();
					Component temp= null;
					int lastX=0;
					while(itComp.hasNext()){
						temp = pageView.report.getComponent( itComp.next().getComponentIndex());

						// lastX holds a y value. A newline starts whenever a component lies lower
						// than the current row, except before the first row. For example,
						// components at y 10, 10 and 40 produce "a;b;\nc;". A component at y 0
						// never starts a new row.
						if(temp.getY()>lastX){
							if(lastX>0){
								fos.write("\n".getBytes("UTF-8")); //New line
							}
							lastX = temp.getY();
						}
						// Only Exported components write content, and they first receive the field
						// and decimal separators. A ";" follows every component, including those
						// with nothing written.
						if(temp instanceof Exported){
							((Exported)temp).setExportProperty("SEP", tableExportDialog.separador1);
							((Exported)temp).setExportProperty("DECSEP", tableExportDialog.separador2);
							if(extencion.equals(".csv")){
								if(((Exported)temp).exportToCsv()!=null)
									fos.write(((Exported)temp).exportToCsv().getBytes("UTF-8"));
							}else{
								if(((Exported)temp).exportToTxt()!=null)
								fos.write(((Exported)temp).exportToTxt().getBytes("UTF-8"));
								}
						}
						fos.write(";".getBytes("UTF-8"));
					}
					//esto es para hacer un new line despues de finalizar el panel.
					fos.write("\n".getBytes("UTF-8"));
				}

				}finally{
				//regresar el cursor a default
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

				//se cierra la secuencia de escritura en el archivo
				if(fos!=null)
					fos.close();
				}

				return true;
			}
			else{
				return true;
			}
		}catch(IOException e){
			// IO, security and initializer failures all show the same error message and return
			// false.
			JOptionPane.showMessageDialog(this,Language.get("IDS_10138"),Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return false;
		}catch(SecurityException e){
			JOptionPane.showMessageDialog(this,Language.get("IDS_10138"),Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return false;
		}catch(ExceptionInInitializerError e){
			JOptionPane.showMessageDialog(this,Language.get("IDS_10138"),Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return false;
		}

	}

	/**
	 * Walks up the parents until it finds a Frame to own the dialog. It builds rCD for the page
	 * count, shows the export dialog at a fixed 350x470, and returns ".csv" or ".txt" on accept,
	 * or "" otherwise.
	 */
	private String launchExportDialog(){
		Container padre = getParent();
		//buscar hasta que padre sea un Frame
		while(!(padre instanceof Frame)){
			padre = padre.getParent();
		}
		rCD = new ReportCollectorDialog(((ReportSetupView)setupView),sToolbar);
		tableExportDialog = new TableExportDialog((Frame)padre,false,rCD.getNumPages());
		tableExportDialog.pack();
		tableExportDialog.setSize(new Dimension(350,470));
		tableExportDialog.setLocationRelativeTo((Frame)padre);
		tableExportDialog.setResizable(false);
		tableExportDialog.setVisible(true);
		if(tableExportDialog.isAccept()){
			if(tableExportDialog.isCsv()){
				return ".csv";
			}else
				return ".txt";
		}else
			return "";
	}

	/**
	 * Collects the values of "page" tags from TYPE_RADIO options, stopping after the first button
	 * that has any. For example, if button 1 has none and button 2 has pages p1 and p2, the result
	 * is [p1, p2] and later buttons are not read.
	 */
	protected ArrayList<String> getPages(){
		boolean readed = false;
		ArrayList<String> pages = new ArrayList<String>();
		Collection<ToolBar.Button> buttons = sToolbar.getButtons();
		Iterator<ToolBar.Button> buttoniterator = buttons.iterator();
		while(buttoniterator.hasNext()){
			ToolBar.Button actualbutton = buttoniterator.next();
			Iterator<ToolBar.Button.Option> optioniterator =  actualbutton.getOptions().iterator();
			while(optioniterator.hasNext()){
				ToolBar.Button.Option actualoption = optioniterator.next();
				if(actualoption.getType()!=ToolBar.Button.Option.TYPE_RADIO)
					continue; // Solo las opciones de tipo TYPE_RADIO llevan tags "page"
				for(int tag=0;tag<actualoption.getTags().size();tag++){
					if("page".equals(actualoption.getTag(tag))){
						pages.add(actualoption.getValue(tag));
						readed = true;
					}
				}
			}
			if (readed)
				break; // solo se toman los tags page del primer boton que los tenga.
		}
		return pages;
	}

	/**
	 * The copy drops the background image before being sent as TB_CLONE_TO_WINDOW or TB_MOVE_TO_WINDOW.
	 */
	public void cloneToWindow()  {
		ReportSetupView setupView = new ReportSetupView((ReportSetupView)getSetupView());
		setupView.setBackgroundEmptyImage(null);
		processToolButtonEvent(new ToolButtonEvent(setupView,ToolButtonEvent.TB_CLONE_TO_WINDOW));
	}

	/**
	 * Works like cloneToWindow but sends TB_MOVE_TO_WINDOW.
	 */
	public void moveToWindow() {
		ReportSetupView setupView = new ReportSetupView((ReportSetupView)getSetupView());
		setupView.setBackgroundEmptyImage(null);
		processToolButtonEvent(new ToolButtonEvent(setupView,ToolButtonEvent.TB_MOVE_TO_WINDOW));
	}

}
