/*
 * Shows a SCADA screen fetched from a server as positioned Swing components and keeps those
 * components updated from live state. A background loop in run starts a layout request. Once that
 * request thread has terminated, the loop builds one component per control of the first page,
 * converts millimetres to pixels by DPI and zoom factor, and registers each component in
 * updateControls under its control id. A state request thread then supplies MonitorStateControl
 * records, which updateControl routes to the matching component. When the monitor id reported by
 * that thread differs from the loaded layout id, both threads are replaced and the screen is
 * fetched again. Button clicks and popup-menu choices become tool-button events, launched programs
 * or forced-variable requests; processing, reloading, zooming, enabling and freezing are
 * synchronized methods, so they do not interleave on one view.
 */
package Scada;

import Base.AbstractScreenView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.ToolBar;
import Base.XCLayout;

import Controls.BarControl;
import Controls.ConditionedControl;
import Controls.Control;
import Controls.DateControl;
import Controls.DynamicImageControl;
import Controls.FireSensorControl;
import Controls.FloodFillControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.FormuleControl;
import Controls.LabelControl;
import Controls.LaunchAppControl;
import Controls.MonitorStateControl;
import Controls.MonoxideSensorControl;
import Controls.ParkingCLPARKControl;
import Controls.ParkingDXVMSControl;
import Controls.ParkingDisplayControl;
import Controls.ParkingMultiDisplayControl;
import Controls.ParkingSensorControl;
import Controls.PrimitiveControl;
import Controls.ScadaGraphControl;
import Controls.ShowActivedEventsControl;
import Controls.ShowDeviceControl;
import Controls.ShowGraphControl;
import Controls.ShowAltaTecControl;
import Controls.ShowReportControl;
import Controls.ShowScadaControl;
import Controls.ShowTableControl;
import Controls.StaticImageControl;
import Controls.VariableControl;

import Dialogs.DateChooser;
import Dialogs.ForceVariablesSetupDialog;
import Dialogs.GoToDlg;
import Dialogs.OccupTimeDlg;

import Events.JDefinedToolButtonEvent;
import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;
import Events.ToolButtonEvent;

import LanteVel.JBarControl;
import LanteVel.JButtonControl;
import LanteVel.JC;
import LanteVel.JConditionalValueControl;
import LanteVel.JConditionedControl;
import LanteVel.JDateControl;
import LanteVel.JDynamicImageControl;
import LanteVel.JFireSensorControl;
import LanteVel.JFloodFillControl;
import LanteVel.JForceValuesControl;
import LanteVel.JFormuleControl;
import LanteVel.JImageControl;
import LanteVel.JLaunchAppControl;
import LanteVel.JMonoxideSensorControl;
import LanteVel.JParkingCLPARKControl;
import LanteVel.JParkingDXVMSControl;
import LanteVel.JParkingDisplayControl;
import LanteVel.JParkingMultiDisplayControl;
import LanteVel.JParkingSensorControl;
import LanteVel.JPrimitiveControl;
import LanteVel.JScadaGraphControl;
import LanteVel.JShowActivedEventsControl;
import LanteVel.JShowDeviceControl;
import LanteVel.JShowGraphControl;
import LanteVel.JShowAltaTecControl;
import LanteVel.JShowReportControl;
import LanteVel.JShowScadaControl;
import LanteVel.JShowTableControl;

import Requests.ForceValuesThread;
import Requests.ScadaLayoutThread;
import Requests.ScadaStateThread;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Runs its own polling thread through Runnable, receives clicks from the buttons it builds through
 * ActionListener, and receives parking-sensor popup-menu choices through JPopupMenuListener.
 */
public class ScadaView extends AbstractScreenView implements Runnable, ActionListener, JPopupMenuListener
{
	/**
	 * Loop thread that executes run. It is started once in initializeFields and interrupted by
	 * frozenView, which ends the loop.
	 */
	private Thread scadaThread = null;
	/**
	 * Pending layout request. While non-null, a layout is still being fetched or waits to be
	 * consumed. processVarsLayoutThread sets it to null once consumed, and doZoom and
	 * rechargeIfNeeded only proceed after that.
	 */
	private ScadaLayoutThread scadaLayoutThread = null;
	/**
	 * Live-state request, created together with each layout thread but only started by
	 * processVarsLayoutThread after the layout has been built. It is replaced in rechargeIfNeeded
	 * and set to null in frozenView.
	 */
	private ScadaStateThread scadaStateThread = null;
	/**
	 * Maps each control id to the Swing component built for it. buildContainer fills the map,
	 * updateContainer rescales through it and updateControl pushes state through it. When two
	 * controls share an id, only the last component put is kept.
	 */
	private HashMap<String, JComponent> updateControls = new HashMap<String, JComponent>();
	/**
	 * Variable ids of the last graph, table or historic-events button pressed, each stored with
	 * the value T; getSelectedVariables hands this map out.
	 */
	private HashMap<String, String> aloneVariables	   = new HashMap<String, String>();
	/**
	 * Page panel that holds every control component. It has a null layout, so each component's
	 * setBounds value is its absolute pixel position.
	 */
	private JPanel scada = null;
	/**
	 * Holds at most one force-variables dialog at a time. launchForceVariablesDialog disposes any
	 * hidden previous dialog and creates a new one, unless the current dialog is still showing.
	 */
	private ForceVariablesSetupDialog forceVariablesSetupDialog	= null;
	/**
	 * Control lists per page as delivered by the layout thread. Only firstElement, the first page,
	 * is rendered and rescaled.
	 */
	private Vector<Vector<Control>> userData = null;
	/**
	 * Scroll pane built by buildContainer and reused by updateContainer on zoom, which retrieves
	 * the inner panels from it by child index.
	 */
	private JScrollPane contenedorScroll = null;

	/**
	 * Fills the whole view with a loading EmptyView until the layout arrives, creates the first
	 * pair of request threads without starting them, then starts the polling loop. Both
	 * constructors call it last, after the clone, move and embedded-properties flags have been
	 * set.
	 */
	private void initializeFields()
	{
		view.setOpaque(false);
		view.addComponentListener(this);
		setBorder(null);
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100.0);
		view.add(new EmptyView(new EmptySetupView(null,Circontrol.getLoadingIconSequence(),setupView.getBackgroundEmptyImage())));
		// Both request threads stay in the NEW state here. launchVarsLayoutThread later starts the
		// layout thread and processVarsLayoutThread starts the state thread.
		scadaLayoutThread = new ScadaLayoutThread("ScadaLayoutThread");
		scadaStateThread = new ScadaStateThread("ScadaStateThread");
		scadaThread = new Thread(this, "ScadaThread");
		// The loop is started last, so run already finds both request threads created.
		scadaThread.start();
	}

	/**
	 * Leaves setupView as the superclass sets it. The second constructor installs the given setup
	 * view first.
	 */
	public ScadaView()
	{
		super();
		setClonable(true);
		setMovable(true);
		setAllowEmbbedProperties(false);
		initializeFields();
	}
	
	public ScadaView(ScadaSetupView setupView)
	{
		// Must be assigned before initializeFields, which reads the empty-view background image
		// from it.
		this.setupView = setupView;
		setClonable(true);
		setMovable(true);
		setAllowEmbbedProperties(false);
		initializeFields();
	}
	
	/**
	 * Replaces the loading view with the scaled screen. It copies DPI, page size, font DPI, screen
	 * name and the control lists from the finished layout thread into the shared fields.
	 * buildContainer and later updateContainer read those fields, so this must run before any
	 * zoom.
	 */
	private void buildControls()
	{
		// Cleared first so ids from a previous layout can no longer receive state updates. With
		// fewer than one page the method returns here, leaving the map empty.
		updateControls.clear();
				
		if (scadaLayoutThread.getNumberOfPages() < 1)
			return;
		
		view.removeAll();
		view.setLayout(new BorderLayout());
		
		// The layout's own toolbar replaces sToolbar only when the screen supports zoom and the
		// global toolbar switch is on. createToolbar runs in either case.
		if (scadaLayoutThread.getHasZoom() && scadaLayoutThread != null && Circontrol.viewScadaToolbar)
			sToolbar = scadaLayoutThread.getToolbar();
		
		createToolbar();
		
		if (scadaLayoutThread != null)
		{
			// A NaN DPI from the layout falls back to the screen resolution; for example, NaN
			// becomes 96 on a 96-dpi display. This keeps every millimetre-to-pixel product finite.
			cxDpi = (Double.isNaN(scadaLayoutThread.getCxDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : scadaLayoutThread.getCxDpi());
			cyDpi = (Double.isNaN(scadaLayoutThread.getCyDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : scadaLayoutThread.getCyDpi());
			screenName =  scadaLayoutThread.getScadaName();
			// The page size comes from the first page only, which matches the controls read from
			// userData.firstElement().
			pageWidth = scadaLayoutThread.getFirstPage().getWidth();
			pageHeight = scadaLayoutThread.getFirstPage().getHeight();
			dpiFont = scadaLayoutThread.getDpiFont();
			userData = scadaLayoutThread.getControls();
		}
		
		JScrollPane pane = buildContainer();
		
		view.add(pane, BorderLayout.CENTER);
	}
	
	/**
	 * Zoom path. Recomputes the page size, then every control's bounds, font and image scale for
	 * the current factor, working on the components already built instead of creating new ones. It
	 * depends on the panel nesting and child order that buildContainer produced, and returns the
	 * same scroll pane, or null when there are no control lists.
	 */
	private JScrollPane updateContainer()
	{
		int width	= 0;
		int height   = 0;
		// The absolute value is taken, so a stored factor of -1.0 scales as 1.0.
		double factor = Math.abs(((ScadaSetupView)setupView).getFactor());
		// Millimetres to pixels is dpi times mm divided by 25.4 mm per inch. For example, a 297 mm
		// page at 96 dpi and factor 1 gives 96*297/25.4 = 1122.52, rounded to 1123 pixels.
		double newWidth  = (cxDpi * pageWidth * factor)/25.4; 
    	double newHeight = (cyDpi * pageHeight * factor)/25.4;
          
    	width  = (int)(Math.round(newWidth));
		height = (int)(Math.round(newHeight));
			
		JPanel viewport = (JPanel)contenedorScroll.getViewport().getView();
	
		// In the viewport, child 0 is the first spacer, child 1 is panelIn and child 2 is the last
		// spacer, in the order buildContainer added them.
		JPanel panelIn = (JPanel)viewport.getComponent(1);
		
		if (panelIn != null)
		{
			// Size entry 1 in each XCLayout is the middle slot that buildContainer added. It is
			// overwritten with the page extent converted back to millimetres at screen resolution
			// and negated, as at build time. For example, with 96 dpi for both layout and screen
			// and factor 1.5, a 297 mm page gives newWidth 1683.78 and entry -445.5.
			viewport.setPreferredSize(new Dimension(width, height));
			((XCLayout)viewport.getLayout()).getSizes().set(1, -(newWidth * 25.4)/(double)Toolkit.getDefaultToolkit().getScreenResolution());
			((XCLayout)panelIn.getLayout()).getSizes().set(1, -(newHeight * 25.4)/Toolkit.getDefaultToolkit().getScreenResolution());
			// Lays out the viewport's children at once with the new size entries, before the
			// controls are repositioned.
			viewport.doLayout();	
		}
				
		// The page is resized even when there are no controls; only the per-control pass is
		// skipped.
		if (userData == null || userData.size() < 1)
			return null;
		
		// Walks the first page's controls in the same reverse order as buildContainer. Controls
		// with no registered component are skipped, because none was built for their type.
		for (int i = userData.firstElement().size() - 1; i >= 0; i--)
		{
			Control auxObj = userData.firstElement().get(i);
			JComponent auxJObj = updateControls.get(auxObj.getId());
			if (auxJObj == null)
				continue;
			
			// Applies the same formula per control. For example, x = 10 mm at 96 dpi and factor
			// 1.5 gives round(56.69) = 57. Width and height stay doubles for the image scaling
			// below and are rounded only for setBounds.
			int	  x 	= (int)Math.round(cxDpi * auxObj.getX() * factor/25.4);
			int   y     = (int)Math.round(cyDpi * auxObj.getY() * factor/25.4);
			double width1  = cxDpi * auxObj.getWidth() * factor/25.4;
			double height1 = cyDpi * auxObj.getHeight() * factor/25.4;
			
			auxJObj.setBounds(x, y, (int)Math.round(width1), (int)Math.round(height1));
			
			if (auxJObj instanceof JComponent)
			{
				FontControl aux = auxObj.getFont();
				
				// getGraphics returns null while the view is not displayable. In that case the
				// component keeps its previous font.
				Graphics2D g = (Graphics2D)getGraphics();
				
				if (aux != null && g != null)
				{
					// The font is rebuilt from the control's font spec at font DPI and factor,
					// then fitted to the control's text and orientation using the view's font
					// metrics.
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												aux.getText(), aux.getOrientation(), 
												g.getFontMetrics(), g.getFontRenderContext());
					auxJObj.setFont(f);
					
				}
			}
			
			if (auxObj instanceof StaticImageControl && auxJObj instanceof JImageControl)
			{		
				// A control without an image or icon keeps what it shows. continue skips only the
				// remaining branches for this control.
				if ((auxObj.getImage() == null) || (auxObj.getImage().getIcon() == null))
					continue;
				
				ImageIcon icon = auxObj.getImage().getIcon();
				// By default the image scale is just the zoom factor. This is used when real size
				// must be kept or when the control size is NaN.
				double ptFactorX = factor;
		     	double ptFactorY = factor;
		     	
				double hSize = icon.getIconWidth();
				double vSize = icon.getIconHeight();
				
				boolean bMaintainRealSize = ((StaticImageControl)auxObj).getMaintainRealSize();
				boolean bMaintainAspectRatio = ((StaticImageControl)auxObj).getMaintainAspectRatio();
				
				// Scale the image to the control size unless the real size must be kept
				if (!bMaintainRealSize && !Double.isNaN(width1) && !Double.isNaN(height1))
				{
					// The scale on each axis is control size divided by icon size. A 200x100 pixel
					// control over a 400x100 icon gives 0.5 and 1.0. With aspect ratio kept, both
					// become the smaller value, 0.5, so the whole image fits.
					ptFactorX = width1/hSize;
					ptFactorY = height1/vSize;
					
					if (bMaintainAspectRatio)
					{
						if (ptFactorX < ptFactorY)
							ptFactorY = ptFactorX;
						else
							ptFactorX = ptFactorY;
					}
				}
				
				// A large scaled image can exhaust the heap. The error is caught, a console
				// message is printed, and this control keeps its old image.
				try
				{
					((JImageControl)auxJObj).setImage(icon.getImage(), ptFactorX, ptFactorY);
				}
				catch(java.lang.OutOfMemoryError e)
				{
					System.out.println("No hay memoria suficiente... La imagen no se cargará");
					continue;
				}
			}
		    else
			if (auxObj instanceof ConditionedControl)
			{
				// The factor is set before setControl receives the unrounded pixel width and
				// height.
				ConditionedControl ctrl = (ConditionedControl) auxObj;
				((JConditionedControl)auxJObj).setFactor(factor);
				((JConditionedControl)auxJObj).setControl(ctrl, width1, height1);
			}
			else 
			if (auxObj instanceof PrimitiveControl) 
			{
				PrimitiveControl primitiveControl = (PrimitiveControl) auxObj;
				((JPrimitiveControl)auxJObj).setFactor(factor);
			}
			else
			if (auxObj instanceof FloodFillControl)
			{				
				// Flood-fill controls rescale their image by the plain factor on both axes, then
				// refresh their background.
				FloodFillControl floodFillControl = (FloodFillControl) auxObj;
				
				if ((floodFillControl.getImage() == null) || (floodFillControl.getImage().getIcon() == null))
					continue;
				
				ImageIcon icon = floodFillControl.getImage().getIcon();
				
				((JFloodFillControl)auxJObj).setImage(icon.getImage(), factor, factor);
				
				((JFloodFillControl)auxJObj).updateBackground();
			}
			else
			if (auxObj instanceof ShowScadaControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
			else
			if (auxObj instanceof ShowDeviceControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
			else 
			if (auxObj instanceof LaunchAppControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
			else 
			if (auxObj instanceof ForceValuesControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
			else
			if (auxObj instanceof ShowAltaTecControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
			else
			if (auxObj instanceof ShowTableControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
			else
			if (auxObj instanceof ShowGraphControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
			else
			if (auxObj instanceof ShowReportControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
			else
			if (auxObj instanceof ShowActivedEventsControl)
			{
				((JButtonControl)auxJObj).updateImage(cxDpi, cyDpi, factor);
			}
		}
		
		// Returned unchanged; doZoom adds it back into the emptied view.
		return contenedorScroll;
	}
	
	/**
	 * Creates the scroll pane and nested panels that place a fixed-size white page between spacer
	 * slots. It then builds one component per supported control of the first page, positions it in
	 * pixels and registers it by id. Button-like controls get an action command and this view as
	 * listener. The inline branches copy the enabled state and bounds, and most also copy
	 * alignment, font, colour and border.
	 */
	private JScrollPane buildContainer()
	{
		int width	= 0;
		int height   = 0;
		double factor = Math.abs(((ScadaSetupView)setupView).getFactor());
		double newWidth  = (cxDpi * pageWidth * factor)/25.4; 
    	double newHeight = (cyDpi * pageHeight * factor)/25.4;
          
    	width  = (int)(Math.round(newWidth));
		height = (int)(Math.round(newHeight));
			
        // Stored in the field so updateContainer can find the same panels again on zoom.
        contenedorScroll = new JScrollPane();	 
       
		contenedorScroll.setOpaque(false);
		// A zero preferred size keeps the scroll pane from requesting the page size itself; the
		// viewport panel below carries that size.
		contenedorScroll.setPreferredSize(new Dimension(0, 0));
		contenedorScroll.setViewportView(new JPanel());
		
		JPanel viewport = (JPanel)contenedorScroll.getViewport().getView();
		// Three slots are added in order: 50.0 for panelTmp, the negated page width in screen
		// millimetres for panelIn, and 50.0 for panelTmp2. updateContainer overwrites slot 1 by
		// index, so this order must not change.
		viewport.setLayout(new XCLayout(true));
		viewport.setPreferredSize(new Dimension(width, height));
		((XCLayout)viewport.getLayout()).addSize(50.0);
		JPanel panelTmp = new JPanel();
		panelTmp.setOpaque(false);
		viewport.add(panelTmp);
		((XCLayout)viewport.getLayout()).addSize(-(newWidth * 25.4)/(double)Toolkit.getDefaultToolkit().getScreenResolution());
		JPanel panelIn = new JPanel();
		panelIn.setOpaque(false);
		panelIn.setBackground(Color.WHITE);
		// panelIn repeats the three-slot pattern with XCLayout(false). Its middle slot uses the
		// negated page height and holds the scada page between two transparent spacers.
		panelIn.setLayout(new XCLayout(false));
		viewport.add(panelIn);
		((XCLayout)viewport.getLayout()).addSize(50.0);
		JPanel panelTmp2 = new JPanel();
		panelTmp2.setOpaque(false);
		viewport.add(panelTmp2);
		((XCLayout)panelIn.getLayout()).addSize(50.0);
		JPanel panelTmp3 = new JPanel();
		panelTmp3.setOpaque(false);
		panelIn.add(panelTmp3);
		((XCLayout)panelIn.getLayout()).addSize(-(newHeight * 25.4)/Toolkit.getDefaultToolkit().getScreenResolution());
		// The page itself: opaque, white, with a null layout so control bounds are absolute pixel
		// positions.
		scada = new OpaquePanel();
		scada.setOpaque(true);
		scada.setLayout(null);
		scada.setBackground(Color.WHITE);
		panelIn.add(scada);
		((XCLayout)panelIn.getLayout()).addSize(50.0);
		JPanel panelTmp4 = new JPanel();
		panelTmp4.setOpaque(false);
		panelIn.add(panelTmp4);
		
		// With no control lists, the empty page is still built but null is returned.
		if (userData == null || userData.size() < 1)
			return null;
					
		// Controls are added from last to first. Swing paints lower-index children on top, so the
		// last control in the list ends up drawn above the earlier ones.
		for (int i = userData.firstElement().size() - 1; i >= 0; i--)
		{
			Control auxObj = userData.firstElement().get(i);
			// The first instanceof test that matches decides how a control is built. A control
			// that matches no branch gets no component and never receives state updates.
			if (auxObj instanceof LabelControl)
			{
				// This branch and the other delegated branches pass the page, updateControls, the
				// DPIs, font DPI, factor and the view's graphics to JC; no inline put follows
				// them.
				JC.addLabelToComponent(scada, (LabelControl)auxObj, updateControls, cxDpi, cyDpi, dpiFont, factor, (Graphics2D)getGraphics());
			}
			else 
			if (auxObj instanceof DynamicImageControl)
			{
				DynamicImageControl jr = (DynamicImageControl)auxObj;
				// Dynamic images are matched later in updateControl through getControlId rather
				// than getId.
				JDynamicImageControl jix = new JDynamicImageControl();
				jix.setDynamicImageControl(jr);
				
				jix.setEnabled(jr.getEnabled());
				jix.setToolTipText(jr.getTooltip()==null?null:jr.getTooltip().getText());
				
				jix.setHorizontalAlignment(jr.getHorizontalAlign());
				jix.setVerticalAlignment(jr.getVerticalAlign());
				
				if (jr.getBorder() != null)
					jix.setBorder(BorderFactory.createMatteBorder(jr.getBorder().getBorderWidth(), 
															jr.getBorder().getBorderWidth(), 
															jr.getBorder().getBorderWidth(), 
															jr.getBorder().getBorderWidth(), 
															jr.getBorder().getColor()));
				
				// Every branch uses the same millimetre-to-pixel formula, and x, y, width and
				// height are each rounded separately.
				jix.setBounds((int)Math.round(cxDpi * jr.getX() * factor/25.4),
							  (int)Math.round(cyDpi * jr.getY() * factor/25.4),
							  (int)Math.round(cxDpi * jr.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * jr.getHeight() * factor/25.4));
				
				scada.add(jix);
				updateControls.put(jr.getId(), jix);
			}
			else 
			if (auxObj instanceof FireSensorControl)
			{
				FireSensorControl fsc = (FireSensorControl)auxObj;
				FontControl aux = fsc.getFont();
				
				// Fire sensors take their text colour from the font spec and get no tooltip.
				JFireSensorControl jfsc = new JFireSensorControl();
				jfsc.setControl(fsc);
				
				jfsc.setEnabled(fsc.getEnabled());
				jfsc.setVerticalAlignment(fsc.getVerticalAlign());
				jfsc.setHorizontalAlignment(fsc.getHorizontalAlign());
				
				if (aux != null)
				{
					// The font is sized from the control's font spec at font DPI and factor, then
					// fitted to the sensor text and orientation.
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												fsc.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jfsc.setFont(f);
					jfsc.setForeground(aux.getColor());
				}
				
				if (fsc.getBorder() != null)
					jfsc.setBorder(BorderFactory.createMatteBorder(fsc.getBorder().getBorderWidth(), 
															fsc.getBorder().getBorderWidth(), 
															fsc.getBorder().getBorderWidth(), 
															fsc.getBorder().getBorderWidth(), 
															fsc.getBorder().getColor()));
				
				jfsc.setBounds((int)Math.round(cxDpi * fsc.getX() * factor/25.4),
							  (int)Math.round(cyDpi * fsc.getY() * factor/25.4),
							  (int)Math.round(cxDpi * fsc.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * fsc.getHeight() * factor/25.4));
				
				scada.add(jfsc);
				updateControls.put(fsc.getId(), jfsc);
			}
			else 
			if (auxObj instanceof StaticImageControl)
			{
				JC.addStaticImageToComponent(scada, (StaticImageControl)auxObj, updateControls, cxDpi, cyDpi, factor);
			}
			else 
			if (auxObj instanceof FormuleControl)
			{
				JC.addFormuleToComponent(scada, (FormuleControl)auxObj, updateControls, cxDpi, cyDpi, dpiFont, factor, (Graphics2D)getGraphics());
			}
			else
			if (auxObj instanceof DateControl)
			{
				JC.addDateToComponent(scada, (DateControl)auxObj, updateControls, cxDpi, cyDpi, dpiFont, factor, (Graphics2D)getGraphics());
			}
			else
			if (auxObj instanceof ConditionedControl)
			{
				JC.addConditionedToComponent(this, scada, (ConditionedControl)auxObj, updateControls, cxDpi, cyDpi, dpiFont, factor, (Graphics2D)getGraphics());
			}
			else
			if (auxObj instanceof BarControl)
			{
				JC.addBarToComponent(scada, (BarControl)auxObj, updateControls, cxDpi, cyDpi, dpiFont, factor, (Graphics2D)getGraphics());
			}
			else
			if (auxObj instanceof ScadaGraphControl)
			{
				// Unlike the branches below it, this one fetches the graphics once and skips the
				// font when that graphics is null.
				Graphics2D g = (Graphics2D)getGraphics();
				FontControl aux = auxObj.getFont();
				
				JScadaGraphControl jsgc = new JScadaGraphControl();
				jsgc.setControl(auxObj);
				
				jsgc.setEnabled(auxObj.getEnabled());
				jsgc.setToolTipText(auxObj.getTooltip()==null?null:auxObj.getTooltip().getText());
				
				if (aux != null && g != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												auxObj.getText(), aux.getOrientation(), 
												g.getFontMetrics(), 
												g.getFontRenderContext());
					jsgc.setFont(f);
					jsgc.setForeground(aux.getColor());
				}
				
				if (auxObj.getBorder() != null)
					jsgc.setBorder(BorderFactory.createMatteBorder(auxObj.getBorder().getBorderWidth(), 
															auxObj.getBorder().getBorderWidth(), 
															auxObj.getBorder().getBorderWidth(), 
															auxObj.getBorder().getBorderWidth(), 
															auxObj.getBorder().getColor()));
				
				jsgc.setBounds((int)Math.round(cxDpi * auxObj.getX() * factor/25.4),
							  (int)Math.round(cyDpi * auxObj.getY() * factor/25.4),
							  (int)Math.round(cxDpi * auxObj.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * auxObj.getHeight() * factor/25.4));
				
				scada.add(jsgc);
				updateControls.put(auxObj.getId(), jsgc);
			}
			else 
			if (auxObj instanceof ShowScadaControl)
			{
				// Navigation buttons share one shape: text, optional icon, bounds, then
				// updateImage with the DPIs and factor. Each also gets an action command that
				// actionPerformed switches on, and this view as listener.
				ShowScadaControl ctrl = (ShowScadaControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				JShowScadaControl jssc = new JShowScadaControl();
				jssc.setControl(ctrl);
				
				jssc.setText(ctrl.getText());
				
				if (ctrl.getImage() != null)
					jssc.setIcon(ctrl.getImage().getIcon());
				
				jssc.setEnabled(ctrl.getEnabled());
				jssc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jssc.setVerticalAlignment(ctrl.getVerticalAlign());
				jssc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jssc.setFont(f);
					jssc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jssc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jssc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				// updateImage runs after setBounds; updateContainer repeats the same call on zoom.
				jssc.updateImage(cxDpi, cyDpi, factor);
				
				// SHOWSCADA makes actionPerformed dispatch a TB_SCREEN tool-button event with this
				// button as source.
				jssc.setActionCommand("SHOWSCADA");
				jssc.addActionListener(this);
				scada.add(jssc);
				updateControls.put(auxObj.getId(), jssc);
			}
			else 
			if (auxObj instanceof ShowDeviceControl)
			{
				ShowDeviceControl ctrl = (ShowDeviceControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				JShowDeviceControl jsdc = new JShowDeviceControl();
				jsdc.setControl(ctrl);
				
				jsdc.setText(ctrl.getText());
				
				if (ctrl.getImage() != null)
					jsdc.setIcon(ctrl.getImage().getIcon());
				
				jsdc.setEnabled(ctrl.getEnabled());
				jsdc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jsdc.setVerticalAlignment(ctrl.getVerticalAlign());
				jsdc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jsdc.setFont(f);
					jsdc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jsdc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jsdc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jsdc.updateImage(cxDpi, cyDpi, factor);
				
				// SHOWDEVICE maps to TB_DEVICE in actionPerformed.
				jsdc.setActionCommand("SHOWDEVICE");
				jsdc.addActionListener(this);
				scada.add(jsdc);
				updateControls.put(auxObj.getId(), jsdc);
			}
			else 
			if (auxObj instanceof FloodFillControl)
			{				
				FloodFillControl floodFillControl = (FloodFillControl) auxObj;
				// The image is set at the plain factor only when present. The background is later
				// driven by state records through setBackground.
				JFloodFillControl jffc = new JFloodFillControl();
				jffc.setControl(floodFillControl);
							
				jffc.setEnabled(floodFillControl.getEnabled());
				jffc.setToolTipText(floodFillControl.getTooltip()==null?null:floodFillControl.getTooltip().getText());
			 	
			 	jffc.setHorizontalAlignment(floodFillControl.getHorizontalAlign());
				jffc.setVerticalAlignment(floodFillControl.getVerticalAlign());

				if (floodFillControl.getBorder() != null)
					jffc.setBorder(BorderFactory.createMatteBorder(floodFillControl.getBorder().getBorderWidth(), 
															floodFillControl.getBorder().getBorderWidth(), 
															floodFillControl.getBorder().getBorderWidth(), 
															floodFillControl.getBorder().getBorderWidth(), 
															floodFillControl.getBorder().getColor()));
			 	
				jffc.setBounds((int)Math.round(cxDpi * floodFillControl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * floodFillControl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * floodFillControl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * floodFillControl.getHeight() * factor/25.4));

				if ((floodFillControl.getImage() != null) && (floodFillControl.getImage().getIcon() != null))
				{
					jffc.setImage(floodFillControl.getImage().getIcon().getImage(), factor, factor);
				}
				
				scada.add(jffc);
				updateControls.put(auxObj.getId(), jffc);
			}
			else
			if (auxObj instanceof LaunchAppControl)
			{
				// LAUNCHAPP makes actionPerformed run the configured program with its parameters.
				LaunchAppControl ctrl = (LaunchAppControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				JLaunchAppControl jlac = new JLaunchAppControl();
				jlac.setControl(ctrl);
				
				jlac.setText(ctrl.getText());
				
				if (ctrl.getImage() != null)
					jlac.setIcon(ctrl.getImage().getIcon());
				
				jlac.setEnabled(ctrl.getEnabled());
				jlac.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jlac.setVerticalAlignment(ctrl.getVerticalAlign());
				jlac.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jlac.setFont(f);
					jlac.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jlac.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jlac.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jlac.updateImage(cxDpi, cyDpi, factor);
				
				jlac.setActionCommand("LAUNCHAPP");
				jlac.addActionListener(this);
				scada.add(jlac);
				updateControls.put(auxObj.getId(), jlac);
			}
			else 
			if (auxObj instanceof ForceValuesControl)
			{
				// FORCEVALUES sends the control's body and then opens the force-variables dialog.
				ForceValuesControl ctrl = (ForceValuesControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				JForceValuesControl jfvc = new JForceValuesControl();
				jfvc.setControl(ctrl);
				
				jfvc.setText(ctrl.getText());
				
				if (ctrl.getImage() != null)
					jfvc.setIcon(ctrl.getImage().getIcon());
				
				jfvc.setEnabled(ctrl.getEnabled());
				jfvc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jfvc.setVerticalAlignment(ctrl.getVerticalAlign());
				jfvc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jfvc.setFont(f);
					jfvc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jfvc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jfvc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jfvc.updateImage(cxDpi, cyDpi, factor);
				
				jfvc.setActionCommand("FORCEVALUES");
				jfvc.addActionListener(this);
				scada.add(jfvc);
				updateControls.put(auxObj.getId(), jfvc);
			}
			else 
			if (auxObj instanceof ShowAltaTecControl)
			{
				ShowAltaTecControl ctrl = (ShowAltaTecControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// The command string here is SHOWHISTORICEVENTS. actionPerformed collects this
				// control's variable ids before dispatching the matching tool-button event.
				JShowAltaTecControl jshec = new JShowAltaTecControl();
				jshec.setControl(ctrl);
				
				jshec.setText(ctrl.getText());
				
				jshec.setVerticalAlignment(ctrl.getVerticalAlign());
				jshec.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (ctrl.getImage() != null)
					jshec.setIcon(ctrl.getImage().getIcon());
				
				jshec.setEnabled(ctrl.getEnabled());
				jshec.setControl(ctrl);
				jshec.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jshec.setFont(f);
					jshec.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jshec.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jshec.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jshec.updateImage(cxDpi, cyDpi, factor);
				
				jshec.setActionCommand("SHOWHISTORICEVENTS");
				jshec.addActionListener(this);
				scada.add(jshec);
				updateControls.put(ctrl.getId(), jshec);
			}
			else 
			if (auxObj instanceof ShowTableControl)
			{
				ShowTableControl ctrl = (ShowTableControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// Table and graph buttons carry a variable list, which actionPerformed copies into
				// aloneVariables before dispatching.
				JShowTableControl jstc = new JShowTableControl();
				jstc.setControl(ctrl);
				
				jstc.setText(ctrl.getText());
				
				if (ctrl.getImage() != null)
					jstc.setIcon(ctrl.getImage().getIcon());
				
				jstc.setEnabled(ctrl.getEnabled());
				jstc.setControl(ctrl);
				jstc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jstc.setVerticalAlignment(ctrl.getVerticalAlign());
				jstc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jstc.setFont(f);
					jstc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jstc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jstc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jstc.updateImage(cxDpi, cyDpi, factor);
				
				jstc.setActionCommand("SHOWTABLE");
				jstc.addActionListener(this);
				scada.add(jstc);
				updateControls.put(ctrl.getId(), jstc);
			}
			else 
			if (auxObj instanceof ShowGraphControl)
			{
				ShowGraphControl ctrl = (ShowGraphControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				JShowGraphControl jsgc = new JShowGraphControl();
				jsgc.setControl(ctrl);
				
				jsgc.setText(ctrl.getText());
				
				if (ctrl.getImage() != null)
					jsgc.setIcon(ctrl.getImage().getIcon());
				
				jsgc.setEnabled(ctrl.getEnabled());
				jsgc.setControl(ctrl);
				jsgc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jsgc.setVerticalAlignment(ctrl.getVerticalAlign());
				jsgc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jsgc.setFont(f);
					jsgc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jsgc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jsgc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jsgc.updateImage(cxDpi, cyDpi, factor);
				
				jsgc.setActionCommand("SHOWGRAPH");
				jsgc.addActionListener(this);
				scada.add(jsgc);
				updateControls.put(ctrl.getId(), jsgc);
			}
			else 
			if (auxObj instanceof ShowReportControl)
			{
				ShowReportControl ctrl = (ShowReportControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// SHOWREPORT dispatches TB_REPORT without collecting variables.
				JShowReportControl jsrc = new JShowReportControl();
				jsrc.setControl(ctrl);
				
				jsrc.setText(ctrl.getText());
				
				if (ctrl.getImage() != null)
					jsrc.setIcon(ctrl.getImage().getIcon());
				
				jsrc.setEnabled(ctrl.getEnabled());
				jsrc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jsrc.setVerticalAlignment(ctrl.getVerticalAlign());
				jsrc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jsrc.setFont(f);
					jsrc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jsrc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jsrc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jsrc.updateImage(cxDpi, cyDpi, factor);
				
				jsrc.setActionCommand("SHOWREPORT");
				jsrc.addActionListener(this);
				scada.add(jsrc);
				updateControls.put(auxObj.getId(), jsrc);
			}
			else 
			if (auxObj instanceof ShowActivedEventsControl)
			{
				ShowActivedEventsControl ctrl = (ShowActivedEventsControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// SHOWACTIVEDEVENTS dispatches TB_ACTIVED_EVENTS.
				JShowActivedEventsControl jsaec = new JShowActivedEventsControl();
				jsaec.setControl(ctrl);
				
				jsaec.setText(ctrl.getText());
				
				if (ctrl.getImage() != null)
					jsaec.setIcon(ctrl.getImage().getIcon());
				
				jsaec.setEnabled(ctrl.getEnabled());
				jsaec.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jsaec.setVerticalAlignment(ctrl.getVerticalAlign());
				jsaec.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jsaec.setFont(f);
					jsaec.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jsaec.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jsaec.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
							  (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
							  (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jsaec.updateImage(cxDpi, cyDpi, factor);
				
				jsaec.setActionCommand("SHOWACTIVEDEVENTS");
				jsaec.addActionListener(this);
				scada.add(jsaec);
				updateControls.put(ctrl.getId(), jsaec);
			}
			else 
			if (auxObj instanceof ParkingSensorControl)
			{
				ParkingSensorControl ctrl = (ParkingSensorControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// Within this method, only parking sensors register this view as popup-menu
				// listener; jPopupMenuEvent turns their choices into forced variables. A plain
				// click sends PARKINGSENSOR, which is dispatched as TB_DEVICE.
				JParkingSensorControl jpsc = new JParkingSensorControl();
				jpsc.setControl(ctrl);
				
				jpsc.setEnabled(ctrl.getEnabled());
				jpsc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jpsc.setVerticalAlignment(ctrl.getVerticalAlign());
				jpsc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jpsc.setFont(f);
					jpsc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jpsc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jpsc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
						   	   (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
						   	   (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
						   	   (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jpsc.setActionCommand("PARKINGSENSOR");
				jpsc.addActionListener(this);
				jpsc.addJPopupMenuListener(this);
				scada.add(jpsc);
				updateControls.put(ctrl.getId(), jpsc);
			}
			else 
			if (auxObj instanceof ParkingDisplayControl)
			{
				ParkingDisplayControl ctrl = (ParkingDisplayControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// Parking displays get no action listener; they only show the value and state
				// pushed through setValue.
				JParkingDisplayControl jpsc = new JParkingDisplayControl();
				jpsc.setControl(ctrl);
				
				jpsc.setEnabled(ctrl.getEnabled());
				jpsc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jpsc.setVerticalAlignment(ctrl.getVerticalAlign());
				jpsc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jpsc.setFont(f);
					jpsc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jpsc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jpsc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
						   	   (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
						   	   (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
						   	   (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				scada.add(jpsc);
				updateControls.put(ctrl.getId(), jpsc);
			}
			else
			if (auxObj instanceof ParkingCLPARKControl)
			{
				ParkingCLPARKControl ctrl = (ParkingCLPARKControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// CLPARK controls copy no font and no border from their control.
				JParkingCLPARKControl jpsc = new JParkingCLPARKControl();
				jpsc.setControl(ctrl);
				
				jpsc.setEnabled(ctrl.getEnabled());
				jpsc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				jpsc.setVerticalAlignment(ctrl.getVerticalAlign());
				jpsc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				jpsc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
						   	   (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
						   	   (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
						   	   (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				scada.add(jpsc);
				
				updateControls.put(ctrl.getId(), jpsc);
			}
			else
			if (auxObj instanceof ParkingMultiDisplayControl)
			{
				ParkingMultiDisplayControl ctrl = (ParkingMultiDisplayControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				JParkingMultiDisplayControl jpdc = new JParkingMultiDisplayControl();
				jpdc.setControl(ctrl);
				
				jpdc.setEnabled(ctrl.getEnabled());
				jpdc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jpdc.setVerticalAlignment(ctrl.getVerticalAlign());
				jpdc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jpdc.setFont(f);
					jpdc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jpdc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getBorderWidth(), 
															ctrl.getBorder().getColor()));
				
				jpdc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
							   (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
						   	   (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
						   	   (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				scada.add(jpdc);
				updateControls.put(ctrl.getId(), jpdc);
			}
			else 
			if (auxObj instanceof ParkingDXVMSControl)
			{
				ParkingDXVMSControl ctrl = (ParkingDXVMSControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// Digits, colours, arrow, zero text and image of this control arrive later through
				// set in updateControl.
				JParkingDXVMSControl jpdc = new JParkingDXVMSControl();
				jpdc.setControl(ctrl);
				
				jpdc.setEnabled(ctrl.getEnabled());
				jpdc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				jpdc.setVerticalAlignment(ctrl.getVerticalAlign());
				jpdc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jpdc.setFont(f);
					jpdc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jpdc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
																   ctrl.getBorder().getBorderWidth(), 
																   ctrl.getBorder().getBorderWidth(), 
																   ctrl.getBorder().getBorderWidth(), 
																   ctrl.getBorder().getColor()));
				
				jpdc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
						   	   (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
						   	   (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
					   	   	   (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				scada.add(jpdc);
				updateControls.put(ctrl.getId(), jpdc);
			}
			else
			if (auxObj instanceof MonoxideSensorControl)
			{
				MonoxideSensorControl ctrl = (MonoxideSensorControl)auxObj;
				FontControl aux = ctrl.getFont();
				
				// Monoxide sensors receive state, monoxide level and temperature through set in
				// updateControl.
				JMonoxideSensorControl jmsc = new JMonoxideSensorControl();
				jmsc.setControl(ctrl);
				
				jmsc.setEnabled(ctrl.getEnabled());
				jmsc.setToolTipText(ctrl.getTooltip()==null?null:ctrl.getTooltip().getText());
				
				jmsc.setVerticalAlignment(ctrl.getVerticalAlign());
				jmsc.setHorizontalAlignment(ctrl.getHorizontalAlign());
				
				if (aux != null)
				{
					Font f = Circontrol.setFont(aux.getSwingFont(dpiFont, factor), 
												ctrl.getText(), aux.getOrientation(), 
												((Graphics2D)getGraphics()).getFontMetrics(), 
												((Graphics2D)getGraphics()).getFontRenderContext());
					jmsc.setFont(f);
					jmsc.setForeground(aux.getColor());
				}
				
				if (ctrl.getBorder() != null)
					jmsc.setBorder(BorderFactory.createMatteBorder(ctrl.getBorder().getBorderWidth(), 
																   ctrl.getBorder().getBorderWidth(), 
																   ctrl.getBorder().getBorderWidth(), 
																   ctrl.getBorder().getBorderWidth(), 
																   ctrl.getBorder().getColor()));
				
				jmsc.setBounds((int)Math.round(cxDpi * ctrl.getX() * factor/25.4),
					   	   	   (int)Math.round(cyDpi * ctrl.getY() * factor/25.4),
					   	   	   (int)Math.round(cxDpi * ctrl.getWidth() * factor/25.4),
					   	   	   (int)Math.round(cyDpi * ctrl.getHeight() * factor/25.4));
				
				jmsc.setActionCommand("MONOXIDESENSOR");
				jmsc.addActionListener(this);
				scada.add(jmsc);
				updateControls.put(ctrl.getId(), jmsc);
			}
			else 
			if (auxObj instanceof PrimitiveControl) 
			{
				JC.addPrimitiveToComponent(scada, (PrimitiveControl)auxObj, updateControls, cxDpi, cyDpi, dpiFont, factor, (Graphics2D)getGraphics());
			}
		}
		
		// Returned to buildControls, which places it in the centre of the view.
		return contenedorScroll;
	}
	
	/**
	 * Rescales the already built screen to the factor now held by the setup view. It does nothing
	 * while a layout request is pending or unconsumed, or while the view is hidden, since the
	 * scroll pane and components only exist after buildControls.
	 */
	@Override
	protected synchronized void doZoom()
	{
		if (scadaLayoutThread != null || (!isVisible()))
			return;
		
		// The view is emptied and the same scroll pane is added back rather than rebuilt.
		view.removeAll();
		createToolbar();
		updateFactor();
		JScrollPane pane = updateContainer();
		
		if (pane != null)
			view.add(pane, BorderLayout.CENTER);
		
		revalidate();
		revalidateToolbar();
		
		if (view.getComponentCount() > 0)
			doLayout();
		
		// The whole window is repainted only once it is showing; its getGraphics returns null
		// before that.
		if ((getTopLevelAncestor() != null) && (getTopLevelAncestor().getGraphics() != null))
			getTopLevelAncestor().repaint();	
	}
	
	/**
	 * Consumes a finished layout request once, only after the thread has terminated and while the
	 * view is enabled and visible. It shows an error view for 401 or 404 and otherwise builds the
	 * controls. It then records the layout id, drops the layout thread and starts the state
	 * request that feeds updateControl.
	 */
	private synchronized void processVarsLayoutThread()
	{
		if (scadaLayoutThread == null || !enabled || !isVisible() ||
			scadaLayoutThread.getState() != Thread.State.TERMINATED)
			return;
		
		// The loading EmptyView gets frozenView(false) before it is discarded, as frozenView does
		// on shutdown.
		if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
			((EmptyView)view.getComponent(0)).frozenView(false);
		
		view.removeAll();
		
		// HTTP 401 shows a localized message with a cancel icon, and 404 shows a localized message
		// without one. Any other code, success included, goes to buildControls, which leaves the
		// emptied view blank when there are no pages.
		if (scadaLayoutThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
		{
			view.setLayout(new XCLayout(true));
			((XCLayout)view.getLayout()).addSize(100.0);
			
			ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
			view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"), icon,setupView.getBackgroundEmptyImage())));
		}
		else
		if (scadaLayoutThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
		{
			view.setLayout(new XCLayout(true));
			((XCLayout)view.getLayout()).addSize(100.0);
			view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"), null,setupView.getBackgroundEmptyImage())));
		}
		else
			buildControls();

		revalidate();
		
		if (view.getComponentCount() > 0)
			doLayout();
		
		if ((getTopLevelAncestor() != null) && (getTopLevelAncestor().getGraphics() != null))
			getTopLevelAncestor().repaint();	
		
		// rechargeIfNeeded later compares this layout id with the monitor id reported by the state
		// thread.
		layoutId = scadaLayoutThread.getScadaId();
		// Setting this to null marks the layout as loaded. From here on, doZoom and
		// rechargeIfNeeded proceed, while launchVarsLayoutThread and this method return early.
		scadaLayoutThread = null;
		revalidateToolbar();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		// The state request uses the same base parameters and scada name as the layout request;
		// with base parameters P and name S the parameters become P?id=S.
		scadaStateThread.setURL(setupView.getUrl());
		scadaStateThread.setRequest("/services/scadas/scadaState.xml");
		String par = setupView.getParameters();
		par += "?id=" + ((ScadaSetupView)setupView).getName();
		scadaStateThread.setParameters(par);
		scadaStateThread.start();
		view.setVisible(true);
	}
	
	/**
	 * Called after each layout or zoom pass. Adds the clone, move and properties buttons to the
	 * screen toolbar, then revalidates the toolbar when it exists.
	 */
	protected void revalidateToolbar()
	{	
		addCloneButton(screenToolbar);
		addMoveButton(screenToolbar);
		addPropertiesButton(screenToolbar);
		
		if (screenToolbar != null)
			screenToolbar.revalidate();
		
	}
	
	
	/**
	 * Pushes one state record into the component registered under the record's id; ids with no
	 * component are ignored. Dispatch is by component class, and each branch re-checks the
	 * component's own id before writing. Several setters return whether something changed, and the
	 * component is repainted only in that case; the other branches repaint every time.
	 */
	private void updateControl(MonitorStateControl localObj)
	{
		if (updateControls.containsKey(localObj.getId()))
		{
			JComponent auxJObj = updateControls.get(localObj.getId());
			
			if (auxJObj instanceof JFormuleControl)
			{
				if (((JFormuleControl)auxJObj).getId().equals(localObj.getId()))
				{
					// Text sent by the server takes precedence; the numeric value is shown only
					// when there is no text.
					if (localObj.getText() != null)
						((JFormuleControl)auxJObj).setText(localObj.getText());
					else
						((JFormuleControl)auxJObj).setValue(localObj.getValue());
					auxJObj.repaint();
				}
			}
			else
			if (auxJObj instanceof JDateControl)
			{
				if (((JDateControl)auxJObj).getId().equals(localObj.getId()))
				{
					if (localObj.getText() != null)
						((JDateControl)auxJObj).setText(localObj.getText());
					else
						((JDateControl)auxJObj).setDate(localObj.getDate());
					auxJObj.repaint();				
				}
			}
			else
			if (auxJObj instanceof JFloodFillControl)
			{
				if (((JFloodFillControl)auxJObj).getId().equals(localObj.getId()))
				{
					if (((JFloodFillControl)auxJObj).setBackground(localObj.getBackground()))
						auxJObj.repaint();				
				}
			}
			else 
			if (auxJObj instanceof JConditionedControl)
			{
				if (((JConditionedControl)auxJObj).getId().equals(localObj.getId()))
				{
					// setControl selects the active condition by id. When it returns false, text,
					// value, date and image are left untouched and nothing is repainted.
					if (((JConditionedControl)auxJObj).setControl(localObj.getConditionId()))
					{
						((JConditionedControl)auxJObj).setTextControl(localObj.getText());
						
						// Value and date are applied only when the record's text is null or empty.
						if (localObj.getText() == null || localObj.getText().isEmpty())
						{
							((JConditionedControl)auxJObj).setValue(localObj.getValue());
							((JConditionedControl)auxJObj).setDate(localObj.getDate());
						}
						
						if (localObj.getImage() != null)
							((JConditionedControl)auxJObj).setImage(localObj.getImage().getIcon());
						auxJObj.repaint();
					}
				}
			}
			else
			if (auxJObj instanceof JParkingSensorControl)
			{
				if (((JParkingSensorControl)auxJObj).getId().equals(localObj.getId()))
				{
					if (((JParkingSensorControl)auxJObj).set(localObj.getType(), localObj.getConfState(), localObj.getEstado(), localObj.getTiempoAlarma(), localObj.getTiempoOcupado(), 
												   localObj.getFechaOcupado(), localObj.getAlarma(), localObj.getMinusvalido(), localObj.getVariables()))
						auxJObj.repaint();				
				}
			}
			else
			if (auxJObj instanceof JParkingDisplayControl)
			{
				if (((JParkingDisplayControl)auxJObj).getId().equals(localObj.getId()))
				{
					if (((JParkingDisplayControl)auxJObj).setValue(localObj.getValue(), localObj.getEstado()))
						auxJObj.repaint();				
				}
			}
			else
			if (auxJObj instanceof JParkingCLPARKControl)
			{
				if (((JParkingCLPARKControl)auxJObj).getId().equals(localObj.getId()))
				{
					if (((JParkingCLPARKControl)auxJObj).setValue(localObj.getValue(), localObj.getEstado()))
						auxJObj.repaint();				
				}
			}
			else
			if (auxJObj instanceof JParkingMultiDisplayControl)
			{
				if (((JParkingMultiDisplayControl)auxJObj).getId().equals(localObj.getId()))
				{
					if (((JParkingMultiDisplayControl)auxJObj).set(localObj.getValue(), localObj.getMatrix(), localObj.getMatrixColor(), localObj.getEstado()))
						auxJObj.repaint();				
				}
			}
			else
			if (auxJObj instanceof JParkingDXVMSControl)
			{
				if (((JParkingDXVMSControl)auxJObj).getId().equals(localObj.getId()))
				{
					if (((JParkingDXVMSControl)auxJObj).set(localObj.getValue(), localObj.getEstado(), 
												  localObj.getImage()==null?null:localObj.getImage().getIcon(),
												  localObj.getNumberOfDigits(), 
												  localObj.getShowFreeText(), localObj.getFreeText(), localObj.getFreeTextColor(),
												  localObj.getZeroText(), localObj.getDigitColor(), localObj.getArrowPosition(), 
												  localObj.getZeroCharacter(), localObj.getZeroColor(), localObj.getArrowType()))
						auxJObj.repaint();					
				}
			}
			else
			if (auxJObj instanceof JMonoxideSensorControl)
			{
				if (((JMonoxideSensorControl)auxJObj).getId().equals(localObj.getId()))
				{
					((JMonoxideSensorControl)auxJObj).set(localObj.getEstado(), localObj.getMonoxide(), localObj.getTemperature());
					auxJObj.repaint();
				}					
			}
			else 
			if (auxJObj instanceof JFireSensorControl)
			{
				if (((JFireSensorControl)auxJObj).getId().equals(localObj.getId()))
				{
					((JFireSensorControl)auxJObj).set(localObj.getEstado(), localObj.getFire(), localObj.getTemperature());
					auxJObj.repaint();
				}					
			}
			else
			if (auxJObj instanceof JDynamicImageControl)
			{
				// With no image in the record, the current image is kept; this branch requests no
				// repaint itself.
				if (((JDynamicImageControl)auxJObj).getControlId().equals(localObj.getId()))
				{
					if (localObj.getImage() != null)
						((JDynamicImageControl)auxJObj).setValue(localObj.getImage().getIcon());	
				}
			}
			else 
			if (auxJObj instanceof JBarControl)
			{
				if (((JBarControl)auxJObj).getId().equals(localObj.getId()))
				{
					((JBarControl)auxJObj).addVariables(localObj.getVariables());
					auxJObj.repaint();
				}
			}
			else 
			if (auxJObj instanceof JScadaGraphControl)
			{
				if (((JScadaGraphControl)auxJObj).getId().equals(localObj.getId()))
				{
					((JScadaGraphControl)auxJObj).addVariables(localObj.getVariables());
					((JScadaGraphControl)auxJObj).updateFont();
					((JScadaGraphControl)auxJObj).doLayout();
					((JScadaGraphControl)auxJObj).repaint();
				}
			}
		}
	}
	
	/**
	 * Applies every record the state thread currently holds. It does nothing while that thread is
	 * unstarted (NEW) or the view is disabled.
	 */
	private synchronized void processScadaStateThread()
	{
		if (scadaStateThread == null || !enabled || scadaStateThread.getState() == Thread.State.NEW)
			return;
		
		for (MonitorStateControl reg : scadaStateThread.getMonitorStateControls())
			updateControl(reg);
	}
	
	/**
	 * Starts the layout request at most once per thread instance, since only a NEW thread is
	 * started. Later loop passes do nothing until rechargeIfNeeded installs a fresh thread. It
	 * needs a non-empty URL and an enabled view; the wait cursor set here is reset in
	 * processVarsLayoutThread.
	 */
	private void launchVarsLayoutThread()
	{
		if (setupView == null || scadaLayoutThread == null || setupView.getUrl() == null ||
			setupView.getUrl().length() == 0 || !enabled)
			return;
		
		if (scadaLayoutThread.getState() == Thread.State.NEW)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			scadaLayoutThread.setURL(setupView.getUrl());
			scadaLayoutThread.setRequest("/services/scadas/scadaLayout.xml");
			String par = setupView.getParameters();
			par += "?id=" + ((ScadaSetupView)setupView).getName();
			scadaLayoutThread.setParameters(par);
			scadaLayoutThread.start();
		}
	}
	
	/**
	 * Detects that the server now reports a different screen from the one loaded. It runs only
	 * after a layout is loaded, when both ids are known and they differ. It snapshots the view for
	 * the loading background, stops the state thread and creates fresh unstarted threads, so the
	 * next loop pass requests the layout again.
	 */
	private synchronized void rechargeIfNeeded()
	{
		if (scadaStateThread == null || scadaLayoutThread != null || layoutId == null ||
			scadaStateThread.getMonitorId() == null || !enabled ||
			layoutId.equals(scadaStateThread.getMonitorId()))
			return;
		
		BufferedImage bi = null;
		Dimension scadaSize = getSize();
		bi = new BufferedImage(scadaSize.width, scadaSize.height, BufferedImage.TYPE_BYTE_GRAY);
		paintAll(bi.createGraphics());
		// setupView keeps the grayscale snapshot as the background that EmptyViews built here are
		// given.
		setupView.setBackgroundEmptyImage(bi);

		scadaStateThread.interrupt();
		scadaStateThread = null;
		scadaLayoutThread = new ScadaLayoutThread("ScadaLayoutThread");
		scadaStateThread = new ScadaStateThread("ScadaStateThread");
	}
	
	/**
	 * Paces the loop with one sleep of the application interval, then keeps sleeping while the
	 * view is disabled. A disabled view thus stops polling without ending the thread, and an
	 * interrupt during any of these sleeps ends run.
	 */
	private void waitAndSleep(Thread thread) throws InterruptedException
	{
		Thread.sleep(Circontrol.getSleepTimeApp());
		
		while (!enabled)
			Thread.sleep(Circontrol.getSleepTimeApp());
	}
	
	/**
	 * Polling loop, one pass per interval: start the layout request, consume its result, check for
	 * a screen change, apply live state, then sleep. Each step guards itself by thread state, so
	 * the steps can run in this fixed order on every pass.
	 */
	@Override
	public void run()
	{
		while(true)
		{
			try
			{
				launchVarsLayoutThread();
				processVarsLayoutThread();
				rechargeIfNeeded();
				processScadaStateThread();
				waitAndSleep(Thread.currentThread());
			}
			catch (InterruptedException e)
			{
				// Only an InterruptedException leaves the loop; frozenView interrupts this thread
				// on shutdown.
				System.out.println("ScadaView : " + e.getMessage());
				break;
			}
		}
	}
	
	/**
	 * Overwriting layoutId lets rechargeIfNeeded compare the monitor id against it on the next
	 * pass; on a mismatch the screen is fetched and rebuilt.
	 */
	@Override
	public synchronized boolean reloadStrings()
	{	
		layoutId = "";
		return true;
	}
	
	/**
	 * This view offers no properties dialog, and launchProperties likewise returns false.
	 */
	@Override
	public boolean hasProperties()
	{
		return false;
	}
	
	@Override
	public boolean launchProperties()
	{
		return false;
	}
	
	/**
	 * Ignores a call that repeats the current flag. It pauses or resumes the state thread only
	 * once that thread has been started, and scrolls back to the top-left corner.
	 */
	@Override
	public synchronized void enableView(boolean enabled)
	{
		if (this.enabled ==  enabled)
			return;
		else
			this.enabled = enabled;
		
		if (!this.enabled)
		{
			if (scadaStateThread != null && scadaStateThread.getState() != Thread.State.NEW)
				scadaStateThread.pauseThread(true);
		}
		else
		{
			if (scadaStateThread != null && scadaStateThread.getState() != Thread.State.NEW)
				scadaStateThread.pauseThread(false);
		}
		
		JScrollBar vert = getVerticalScrollBar();
		
		if (vert != null)
			vert.setValue(0);
			
		JScrollBar hor = getHorizontalScrollBar();
			
		if (hor != null)
			hor.setValue(0);
		
		view.revalidate();
		
		for (JComponent auxJObj : updateControls.values())
		{
			// Only registered components with a focus traversal policy set are enabled or disabled
			// here; the others keep their own state.
			if (auxJObj.isFocusTraversalPolicySet())
			{
				auxJObj.setEnabled(this.enabled);
				auxJObj.repaint();
			}
		}

		view.repaint();
	}
	
	/**
	 * Shuts the view down. It freezes parking sensors and stops the state thread, then pauses and
	 * interrupts the layout and force threads. It disposes a hidden force dialog, freezes the
	 * loading view, and finally interrupts the polling loop.
	 */
	@Override
	public synchronized void frozenView(boolean wait)
	{
		for (JComponent auxJObj : updateControls.values())
		{
			if (auxJObj instanceof JParkingSensorControl)
				((JParkingSensorControl)auxJObj).frozen();
		}
		
		if (scadaStateThread != null)
		{
			scadaStateThread.pauseThread(true);
			if (scadaStateThread.getState() != Thread.State.NEW)
			{
				// Polls every 50 ms until the paused state thread reports TIMED_WAITING, then
				// interrupts it; interrupts of the calling thread during this wait are swallowed.
				while (scadaStateThread.getState() != Thread.State.TIMED_WAITING)
				{
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
					}
				}
				
				while (true)
				{
					try
					{
						// Retried until interrupt returns without throwing, for example without a
						// SecurityException.
						scadaStateThread.interrupt();
						break;
					}
					catch (Exception e)
					{
					}
				}
			}
			
			scadaStateThread = null;
		}
		
		if (scadaLayoutThread != null)
		{
			scadaLayoutThread.pauseThread(true);
			scadaLayoutThread.interrupt();
		}
		
		if (forceValuesThread != null)
		{
			forceValuesThread.pauseThread(true);
			forceValuesThread.interrupt();
		}
		
		// The force dialog is disposed here only when it is not showing.
		if (forceVariablesSetupDialog != null && !forceVariablesSetupDialog.isVisible())
		{
			forceVariablesSetupDialog.frozen();	
			forceVariablesSetupDialog.setVisible(false);
			forceVariablesSetupDialog.dispose();
			forceVariablesSetupDialog = null;
		}
		
		if ((view != null) &&
			(view.getComponentCount() > 0) &&
			(view.getComponent(0) instanceof EmptyView))
			((EmptyView)view.getComponent(0)).frozenView(false);

		// Interrupting the loop thread makes its next sleep throw, which ends run even if the
		// interrupt arrives mid-step.
		if (scadaThread != null && scadaThread.getState() != Thread.State.TERMINATED)
			scadaThread.interrupt();
	}
		
	/**
	 * Printing is not offered; both print hooks return false.
	 */
	@Override
	public boolean hasPrint()
	{
		return false;
	}
	
	@Override
	public boolean launchPrint()
	{
		return false;
	}

	/**
	 * Sends the control's body as a PUT to the force-variables service on a new thread, after an
	 * optional confirmation. Declining the confirmation, or another force request still running,
	 * ends the call without sending anything.
	 */
	private boolean forceValues(ForceValuesControl p_forceValuesControl)	
	{
		String message = null;
		
		if (p_forceValuesControl != null && p_forceValuesControl.getRequestMsg() != null)
		{
			String titulo = Language.get("IDS_10065");
			if (JOptionPane.showConfirmDialog(this, p_forceValuesControl.getRequestMsg(), titulo, JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION)
				return true;
		}
		
		// A started force thread that has not terminated blocks a new request; a NEW or TERMINATED
		// thread is simply replaced.
		if (forceValuesThread != null && 
			forceValuesThread.getState() != Thread.State.TERMINATED &&
			forceValuesThread.getState() != Thread.State.NEW)
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10067"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return true;
		}
		
		String body = p_forceValuesControl.getBody();
		
		// An empty body sends nothing and posts no status message.
		if (!body.isEmpty())
		{
			forceValuesThread = null;
			forceValuesThread = new ForceValuesThread("ForceValuesThread");
			forceValuesThread.setURL(setupView.getUrl());
			forceValuesThread.setMethod("PUT");
			forceValuesThread.setRequest("/services/scadas/forceVariables.xml");
			// Unlike the layout and state requests, only the scada name is sent as parameter,
			// without the setup view's base parameters.
			String par = "?id=" + ((ScadaSetupView)setupView).getName();
			forceValuesThread.setParameters(par);
			forceValuesThread.setBody(body);
			forceValuesThread.start();
			
			// The status text is the current date and time followed by a localized message, posted
			// as a TB_STATUS_MESSAGE event.
			message = Circontrol.formatActualDate(true, true, DateFormat.SHORT, DateFormat.MEDIUM, -1) + " : " + Language.get("IDS_10170");
			dispatchEvent(new ToolButtonEvent(message, ToolButtonEvent.TB_STATUS_MESSAGE));
		}
		
		return true;
	}
	
	/**
	 * Forces a sensor's type under the key sensor name plus .TYPE; for example, sensor P1 and type
	 * 2 give P1.TYPE = 2.
	 */
	private void forceParkingSensorType(String p_sensorName, String p_type)
	{	
		HashMap<String, String> variables = new HashMap<String, String>();

		variables.put(p_sensorName +".TYPE", p_type);
		
		forceVariables(variables, "/services/scadas/forceVariables.xml", ((ScadaSetupView)setupView).getName(), Language.get("IDS_10171"));
	}
	
	/**
	 * Same pattern for the configured state, keyed as sensor name plus .CONFSTATE.
	 */
	private void forceParkingSensorConfState(String p_sensorName, String p_confState)
	{	
		HashMap<String, String> variables = new HashMap<String, String>();
		
		variables.put(p_sensorName +".CONFSTATE", p_confState);
		
		forceVariables(variables, "/services/scadas/forceVariables.xml", ((ScadaSetupView)setupView).getName(), Language.get("IDS_10171"));
	}
	
	/**
	 * Turning reserve or steal off just writes 0 to NAME.RESERVE or NAME.STEAL; the ON variants
	 * also send dates.
	 */
	private void forceParkingReserveOFF(String p_sensorName)
	{	
		HashMap<String, String> variables = new HashMap<String, String>();
		
		variables.put(p_sensorName + ".RESERVE", "0");
		
		forceVariables(variables, "/services/scadas/forceVariables.xml", ((ScadaSetupView)setupView).getName(), Language.get("IDS_10259"));
	}
	
	private void forceParkingStealOFF(String p_sensorName)
	{	
		HashMap<String, String> variables = new HashMap<String, String>();
		
		variables.put(p_sensorName + ".STEAL", "0");
		
		forceVariables(variables, "/services/scadas/forceVariables.xml", ((ScadaSetupView)setupView).getName(), Language.get("IDS_10260"));
	}
	
	/**
	 * Asks for a reserve period in a date-range dialog prefilled with the sensor's current reserve
	 * begin and end. On OK it writes the ten date fields and RESERVE = 1 for that sensor.
	 */
	private void forceParkingReserveON(JParkingSensorControl p_parkingSensorControl)
	{
		String sensorName = p_parkingSensorControl.getSensorName();
		
		if (sensorName == null)
			return;
		
		String baseName = sensorName;
		
		Point point = getMousePosition();
		
		// When the mouse is not over the view, getMousePosition returns null and the view's screen
		// location is used instead.
		if (point == null)
			point = getLocationOnScreen();
				
		// GregorianCalendar months are zero-based, so the sensor's month is reduced by one here
		// and the dialog's month is increased by one when written back. For example, sensor month
		// 3 becomes calendar month 2, which is March.
		GregorianCalendar dateFrom = new GregorianCalendar(p_parkingSensorControl.getYearBeginReserve(), p_parkingSensorControl.getMonthBeginReserve() - 1, p_parkingSensorControl.getDayBeginReserve(), 
														   p_parkingSensorControl.getHourBeginReserve(), p_parkingSensorControl.getminuteBeginReserve());
	
		GregorianCalendar dateTo = new GregorianCalendar(p_parkingSensorControl.getYearEndReserve(), p_parkingSensorControl.getMonthEndReserve() - 1, p_parkingSensorControl.getDayEndReserve(), 
				   p_parkingSensorControl.getHourEndReserve(), p_parkingSensorControl.getminuteEndReserve());
		
		// Two pairs of date limits are passed, each running from today at midnight to 31 December
		// of DateChooser.LAST_YEAR.
		GoToDlg dlg = new GoToDlg(Circontrol.getParentFrame(this), Circontrol.getTextDate(dateFrom), Circontrol.getTextDate(dateTo), true, false,
								  String.format(Language.get("IDS_10262"), baseName), 
								  new GregorianCalendar(new GregorianCalendar().get(Calendar.YEAR), new GregorianCalendar().get(Calendar.MONTH), new GregorianCalendar().get(Calendar.DAY_OF_MONTH)),
								  new GregorianCalendar(DateChooser.LAST_YEAR, Calendar.DECEMBER, 31),
								  new GregorianCalendar(new GregorianCalendar().get(Calendar.YEAR), new GregorianCalendar().get(Calendar.MONTH), new GregorianCalendar().get(Calendar.DAY_OF_MONTH)),
								  new GregorianCalendar(DateChooser.LAST_YEAR, Calendar.DECEMBER, 31));
		dlg.setMaxDays(366);
		dlg.pack();
		dlg.setResizable(false);
		dlg.setSize(dlg.getPreferredSize());
		dlg.setLocation(point.x, point.y);
		dlg.setVisible(true);

		if (dlg.okSelected)
		{
			// A LinkedHashMap keeps insertion order, so the date fields come before the RESERVE
			// flag in the map handed to forceVariables.
			LinkedHashMap<String, String> variables = new LinkedHashMap<String, String>();
			
			variables.put(baseName + ".RESERVE_BEGIN_YEAR", Integer.toString(dlg.getYearFrom()));
			variables.put(baseName + ".RESERVE_BEGIN_MONTH", Integer.toString(dlg.getMonthFrom() + 1));
			variables.put(baseName + ".RESERVE_BEGIN_DAY", Integer.toString(dlg.getDayFrom()));
			variables.put(baseName + ".RESERVE_BEGIN_HOUR", Integer.toString(dlg.getHourFrom()));
			variables.put(baseName + ".RESERVE_BEGIN_MINUTE", Integer.toString(dlg.getMinuteFrom()));
			
			variables.put(baseName + ".RESERVE_END_YEAR", Integer.toString(dlg.getYearTo()));
			variables.put(baseName + ".RESERVE_END_MONTH", Integer.toString(dlg.getMonthTo() + 1));
			variables.put(baseName + ".RESERVE_END_DAY", Integer.toString(dlg.getDayTo()));
			variables.put(baseName + ".RESERVE_END_HOUR", Integer.toString(dlg.getHourTo()));
			variables.put(baseName + ".RESERVE_END_MINUTE", Integer.toString(dlg.getMinuteTo()));
			
			variables.put(baseName + ".RESERVE", "1");
			
			forceVariables(variables, "/services/scadas/forceVariables.xml", ((ScadaSetupView)setupView).getName(), Language.get("IDS_10263"));
		}
	}
	
	/**
	 * Edits the occupation alarm time and its flag in a 500x190 dialog prefilled from the sensor.
	 * On OK it writes OCCUP_ALARM and OCCUP_ALARM_FLAG.
	 */
	private void forceParkingOccupationMode(JParkingSensorControl p_parkingSensorControl)
	{
		String sensorName = p_parkingSensorControl.getSensorName();
		
		if (sensorName == null)
			return;
		
		String baseName = sensorName;
		
		Point point = getMousePosition();
		
		if (point == null)
			point = getLocationOnScreen();

		OccupTimeDlg dlg = new OccupTimeDlg(Circontrol.getParentFrame(this), p_parkingSensorControl.getAlarm(), p_parkingSensorControl.getOccupationAlarm(), p_parkingSensorControl.getOccupationAlarmFlag(), Language.get("IDS_33985"));
		dlg.pack();
		dlg.setResizable(false);
		dlg.setSize(500, 190);
		dlg.setLocation(point.x, point.y);
		dlg.setVisible(true);

		if (dlg.okSelected)
		{
			LinkedHashMap<String, String> variables = new LinkedHashMap<String, String>();
			
			variables.put(baseName + ".OCCUP_ALARM", Integer.toString(dlg.getPersTime()));
			variables.put(baseName + ".OCCUP_ALARM_FLAG", Integer.toString(dlg.getTimeType()));
			
			forceVariables(variables, "/services/scadas/forceVariables.xml", ((ScadaSetupView)setupView).getName(), Language.get("IDS_10276"));
		}
	}
	
	/**
	 * Asks for a single steal date, with no end date, prefilled from the sensor. On OK it writes
	 * five date fields and STEAL = 1, with the same month minus-one and plus-one conversion as
	 * reserves.
	 */
	private void forceParkingStealON(JParkingSensorControl p_parkingSensorControl)
	{
		String sensorName = p_parkingSensorControl.getSensorName();
		
		if (sensorName == null)
			return;
		
		String baseName = sensorName;
		
		Point point = getMousePosition();
		
		if (point == null)
			point = getLocationOnScreen();

		GregorianCalendar dateFrom = new GregorianCalendar(p_parkingSensorControl.getYearSteal(), p_parkingSensorControl.getMonthSteal() - 1, p_parkingSensorControl.getDaySteal(), 
				   p_parkingSensorControl.getHourSteal(), p_parkingSensorControl.getminuteSteal());
		
		GoToDlg dlg = new GoToDlg(Circontrol.getParentFrame(this), Circontrol.getTextDate(dateFrom),
								  null, true, false, String.format(Language.get("IDS_10243"), baseName));
		dlg.setMaxDays(366);
		dlg.pack();
		dlg.setResizable(false);
		dlg.setSize(dlg.getPreferredSize());
		dlg.setLocation(point.x, point.y);
		dlg.setVisible(true);
		
		if (dlg.okSelected)
		{
			LinkedHashMap<String, String> variables = new LinkedHashMap<String, String>();
			
			variables.put(baseName + ".STEAL_YEAR", Integer.toString(dlg.getYearFrom()));
			variables.put(baseName + ".STEAL_MONTH", Integer.toString(dlg.getMonthFrom() + 1));
			variables.put(baseName + ".STEAL_DAY", Integer.toString(dlg.getDayFrom()));
			variables.put(baseName + ".STEAL_HOUR", Integer.toString(dlg.getHourFrom()));
			variables.put(baseName + ".STEAL_MINUTE", Integer.toString(dlg.getMinuteFrom()));
			variables.put(baseName + ".STEAL", "1");
			
			forceVariables(variables, "/services/scadas/forceVariables.xml", ((ScadaSetupView)setupView).getName(), Language.get("IDS_10261"));
		}
	}
	
	/**
	 * Routes clicks from built components by action command; a disabled view only shows a
	 * localized message. Force commands send values and open the force dialog, and show commands
	 * dispatch tool-button events. LAUNCHAPP starts an external process, and commands matching no
	 * branch are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		String message = null;
		Iterator<VariableControl> iter = null;
		
		if (!enabled)
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
			return;
		}
			
		if (ae.getActionCommand().equals("FORCEVALUES"))
		{
			// The source is cast to the concrete button class, so this command must only come from
			// force-values buttons.
			ForceValuesControl auxObj = ((ForceValuesControl)((JForceValuesControl)ae.getSource()).getControl());
			
			if (!forceValues(auxObj))
				JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
			
			launchForceVariablesDialog(auxObj);
		}
		else
		if (ae.getActionCommand().equals("ACTIONCONDITIONAL"))
		{
			// Conditioned controls forward a click as ACTIONCONDITIONAL. Something happens only
			// when their active sub-control is a force-values control.
			Control auxObj = ((JConditionedControl)ae.getSource()).getActiveControl();
			
			if (auxObj != null && auxObj instanceof ForceValuesControl)
			{	
				if (!forceValues((ForceValuesControl)auxObj))
					JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
				
				launchForceVariablesDialog((ForceValuesControl)auxObj);
			}
		}
		else
		if (ae.getActionCommand().equals("SHOWGRAPH"))
		{
			// Cleared first so the selection holds only this button's variables;
			// getSelectedVariables later returns them to whoever handles the event.
			aloneVariables.clear();
			iter = ((ShowGraphControl)((JShowGraphControl)ae.getSource()).getControl()).getVariables().iterator();
			
			while (iter.hasNext())
			{
				VariableControl auxVar = iter.next();
				aloneVariables.put(auxVar.getId(), "T"); 
			}
			
			dispatchEvent(new ToolButtonEvent(ae.getSource(), ToolButtonEvent.TB_GRAPH));
		}
		else
		if (ae.getActionCommand().equals("SHOWTABLE"))
		{
			aloneVariables.clear();
			iter = ((ShowTableControl)((JShowTableControl)ae.getSource()).getControl()).getVariables().iterator();
			
			while (iter.hasNext())
			{
				VariableControl auxVar = iter.next();
				aloneVariables.put(auxVar.getId(), "T"); 
			}
			
			dispatchEvent(new ToolButtonEvent(ae.getSource(), ToolButtonEvent.TB_TABLE));
		}
		else
		if (ae.getActionCommand().equals("SHOWHISTORICEVENTS"))
		{
			aloneVariables.clear();
			iter = ((ShowAltaTecControl)((JShowAltaTecControl)ae.getSource()).getControl()).getVariables().iterator();
			
			while (iter.hasNext())
			{
				VariableControl auxVar = iter.next();
				aloneVariables.put(auxVar.getId(), "T"); 
			}
			
			dispatchEvent(new ToolButtonEvent(ae.getSource(), ToolButtonEvent.TB_ALTATEC));
		}
		else
		if (ae.getActionCommand().equals("SHOWSCADA"))
			dispatchEvent(new ToolButtonEvent(ae.getSource(), ToolButtonEvent.TB_SCREEN));
		else
		if (ae.getActionCommand().equals("SHOWREPORT"))
			dispatchEvent(new ToolButtonEvent(ae.getSource(), ToolButtonEvent.TB_REPORT));
		else
		if (ae.getActionCommand().equals("SHOWDEVICE"))
			dispatchEvent(new ToolButtonEvent(ae.getSource(), ToolButtonEvent.TB_DEVICE));
		else
		if (ae.getActionCommand().equals("SHOWACTIVEDEVENTS"))	
			dispatchEvent(new ToolButtonEvent(ae.getSource(), ToolButtonEvent.TB_ACTIVED_EVENTS));
		else
		if (ae.getActionCommand().equals("LAUNCHAPP"))
		{
			LaunchAppControl auxObj = (LaunchAppControl)((JLaunchAppControl)ae.getSource()).getControl();
			// The array holds the program followed by its parameters; app X with parameters -a and
			// -b gives [X, -a, -b]. sCad, used only in the status text, joins them without
			// separators as X-a-b.
			String[] cmdarray = new String[auxObj.getNumberOfAppParams() + 1];
					
			cmdarray[0] = auxObj.getAppName();
			String sCad = auxObj.getAppName();
			
			for (int i = 0; i < auxObj.getNumberOfAppParams(); i++)
			{
				cmdarray[i + 1] = auxObj.getAppParam(i);
				sCad += auxObj.getAppParam(i);
			}
			
			// The status message is posted only after exec returns. Each failure class shows its
			// own localized message instead.
			try
			{
				// exec with an array passes each parameter as a separate argument, with no shell
				// parsing.
				Runtime.getRuntime().exec(cmdarray);
				message = Circontrol.formatActualDate(true, true, DateFormat.SHORT, DateFormat.MEDIUM, -1);
				message += " : " + Language.get("IDS_10172") + " (" + sCad + ")";
				dispatchEvent(new ToolButtonEvent(message, ToolButtonEvent.TB_STATUS_MESSAGE));
			}
			catch (SecurityException se)
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_10111"));
			}
			catch (IOException ie)
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_10113"));
			}
			catch (Exception e)
			{	
				JOptionPane.showMessageDialog(this, Language.get("IDS_10112"));
			}
		}		
		else 
		if (ae.getActionCommand().equals("PARKINGSENSOR"))
			dispatchEvent(new ToolButtonEvent(ae.getSource(), ToolButtonEvent.TB_DEVICE));
	}
	
	/**
	 * When non-empty, returns the aloneVariables map itself, so later button presses change what
	 * the caller holds; otherwise it returns a new empty map.
	 */
	@Override
	public HashMap<String, String> getSelectedVariables()
	{
		if (aloneVariables.size() > 0)
			return aloneVariables;
		
		return new HashMap<String, String>();
	}
	
	/**
	 * This view exposes no device selection and returns null, not an empty list.
	 */
	@Override
	public ArrayList<DeviceInfo> getSelectedDevices()
	{
		return null;
	}
	
	/**
	 * Returns a one-element vector with the loaded screen name, or null while no name is known.
	 */
	public Vector<String> getSelectedScadas()
	{
		Vector<String> vector = new Vector<String>();
				
		if (screenName != null && screenName.length() != 0)
		{
			vector.add(screenName);
			return vector;
		}
		
		return null;
	}

	/**
	 * Decodes a toolbar event. The id offset past AWTEvent.RESERVED_ID_MAX holds the one-based
	 * button index in the thousands and a percentage below a thousand. For example, id 2150 gives
	 * button index 2 and factor 1.5, while id 3000 gives hash 0 and stores -1.0. doZoom then
	 * applies the stored factor.
	 */
	@Override
	public void definedToolButtonEvent(JDefinedToolButtonEvent dtbe)
	{
		int id = dtbe.getID() - AWTEvent.RESERVED_ID_MAX;
		int index = (id / 1000);
		int hash = (id % 1000);
		
		// Only radio (zoom) buttons change the factor
		if (sToolbar.getButton(index - 1).getType() != ToolBar.Button.TYPE_ZOOM)
			return;

		if (hash != 0)
			((ScadaSetupView)setupView).setFactor((double)hash/100);
		else
			((ScadaSetupView)setupView).setFactor(-1.0);

		doZoom();
	}
	
	/**
	 * Export is not offered by this view.
	 */
	@Override
	public boolean hasExport()
	{
		return false;
	}
	
	@Override
	public boolean launchExport()
	{
		return true;
	}

	/**
	 * Opens the force-variables dialog for the USER-type variables of a force control; a dialog
	 * that is still showing blocks a new one. The new dialog is centred on the screen at the
	 * control's frame size, and it fetches its setup from the server using the screen name and
	 * each USER variable id.
	 */
	private void launchForceVariablesDialog(ForceValuesControl p_forceValuesControl)
	{
		if (forceVariablesSetupDialog != null && forceVariablesSetupDialog.isVisible())
			return;
		
		if (forceVariablesSetupDialog != null)
		{
			forceVariablesSetupDialog.frozen();	
			forceVariablesSetupDialog.setVisible(false);
			forceVariablesSetupDialog.dispose();
			forceVariablesSetupDialog = null;
		}
			
		forceVariablesSetupDialog = new ForceVariablesSetupDialog(Circontrol.getParentFrame(this),  "forceVariablesSetup");
		forceVariablesSetupDialog.setTitle(Language.get("IDS_10179"));
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		requestFocus();
		forceVariablesSetupDialog.pack();
		forceVariablesSetupDialog.setResizable(true);
		forceVariablesSetupDialog.setSize(p_forceValuesControl.getFrameWidth(), p_forceValuesControl.getFrameHeight());
		forceVariablesSetupDialog.setLocation((screenDim.width - forceVariablesSetupDialog.getWidth()) / 2, (screenDim.height - forceVariablesSetupDialog.getHeight()) / 2);
		
		// Each USER variable appends its own ?var= part; screen S with user variables a and b
		// gives ?id=S?var=a?var=b. Variables of other types are skipped.
		String par = "?id=" + screenName;
		int counter = 0;
		VariableControl auxObj = null;
		
		for (Iterator<VariableControl> iter = p_forceValuesControl.getVariables().iterator(); iter.hasNext(); )
		{
			auxObj = iter.next();
			if ("USER".equals(auxObj.getType()))
			{
				par += "?var=" + auxObj.getId();
				counter++;
			}
		}
		
		// With no USER variable, the dialog is created and sized but never shown.
		if (counter > 0)
		{	
			forceVariablesSetupDialog.setup(setupView.getUrl(), "/services/scadas/forceVariablesSetup.xml" , par);
			forceVariablesSetupDialog.setForceRequest("/services/scadas/forceVariables.xml");
			forceVariablesSetupDialog.setVisible(true);
		
			// forcedSended is read after setVisible returns, and a status message is posted only
			// when it reports true.
			if (forceVariablesSetupDialog.forcedSended())
			{	
				String message = Circontrol.formatActualDate(true, true, DateFormat.SHORT, DateFormat.MEDIUM, -1);
				message += " : " + Language.get("IDS_10170");
				dispatchEvent(new ToolButtonEvent(message, ToolButtonEvent.TB_STATUS_MESSAGE));
			}
		}
	}
	
	/**
	 * Turns parking-sensor popup choices into forced variables: steal and reserve on or off,
	 * occupation mode, type and configured state. Type and state choices from a conditional value
	 * control send that control's force values instead. Sources of other classes, and a null
	 * sensor name or selection, are ignored.
	 */
	@Override
	public void jPopupMenuEvent(JPopupMenuEvent e)
	{
		String sensorName = null;
		
		switch (e.getID())
		{
			case JPopupMenuEvent.PM_FORCE_STEAL_OFF:
				if (e.getSource() instanceof JParkingSensorControl)
				{
					sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
					
					if (sensorName != null)
						forceParkingStealOFF(sensorName);
				}
				
				break;
				
			case JPopupMenuEvent.PM_FORCE_STEAL_ON:
				if (e.getSource() instanceof JParkingSensorControl)
					forceParkingStealON((JParkingSensorControl)e.getSource());
				
				break;
						
			case JPopupMenuEvent.PM_FORCE_RESERVE_OFF:
				if (e.getSource() instanceof JParkingSensorControl)
				{
					sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
					
					if (sensorName != null)
						forceParkingReserveOFF(sensorName);
				}
				break;
				
			case JPopupMenuEvent.PM_FORCE_RESERVE_ON:
				if (e.getSource() instanceof JParkingSensorControl)
					forceParkingReserveON((JParkingSensorControl)e.getSource());
				break;
				
			case JPopupMenuEvent.PM_FORCE_OCCUP_MOD:
				if (e.getSource() instanceof JParkingSensorControl)
					forceParkingOccupationMode((JParkingSensorControl)e.getSource());
				break;
						
			case JPopupMenuEvent.PM_FORCE_TYPE:
				if (e.getSource() instanceof JParkingSensorControl)
				{
					sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
					String type = ((JParkingSensorControl)e.getSource()).getLastTypeSelected();
					
					if (sensorName != null && type != null)
						forceParkingSensorType(sensorName, type);
				}
				else
				if (e.getSource() instanceof JConditionalValueControl)
					forceValues(((JConditionalValueControl)e.getSource()).getForceValuesControl());
				break;	
				
			case JPopupMenuEvent.PM_FORCE_STATE:
				if (e.getSource() instanceof JParkingSensorControl)
				{
					sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
					String confState = ((JParkingSensorControl)e.getSource()).getLastConfStateSelected();
					
					if (sensorName != null && confState != null)
						forceParkingSensorConfState(sensorName, confState);
				}
				else
				if (e.getSource() instanceof JConditionalValueControl)
					forceValues(((JConditionalValueControl)e.getSource()).getForceValuesControl());
				break;	
		}
	}
	
	/**
	 * Copies the setup view for a new window and clears the snapshot so the copy does not carry
	 * this view's grayscale image. processToolButtonEvent passes it on with TB_CLONE_TO_WINDOW.
	 */
	@Override
	public void cloneToWindow()
	{		
		ScadaSetupView ssv = new ScadaSetupView((ScadaSetupView)getSetupView());
		ssv.setBackgroundEmptyImage(null);
		
		processToolButtonEvent(new ToolButtonEvent(ssv, ToolButtonEvent.TB_CLONE_TO_WINDOW));
	}
	
	/**
	 * Makes the same copy as cloneToWindow, sent as TB_MOVE_TO_WINDOW.
	 */
	@Override
	public void moveToWindow()
	{			
		ScadaSetupView ssv = new ScadaSetupView((ScadaSetupView)getSetupView());
		ssv.setBackgroundEmptyImage(null);
		
		processToolButtonEvent(new ToolButtonEvent(ssv, ToolButtonEvent.TB_MOVE_TO_WINDOW));
	}
	

}
