package Graphs;

import Base.Circontrol;
import Base.Exported;
import Base.Language;

import Controls.BackgroundControl;

import Requests.GraphViewerThread;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Swing component that shows a GraphXML as zones of canvases, axes and legends. Mouse handling is
 * a state machine: each mode (zoom, pan, tooltip, magnifying glass) has a base state, a waiting
 * state after the button is pressed, and a doing state once the action is under way. keyState bit
 * 1 (shift) limits a zoom to the x axis. Bit 2 (control) limits actions to the pointed zone or to
 * a range of zones.
 */
public class Graph extends JComponent implements MouseListener, MouseMotionListener, KeyListener, FocusListener, ActionListener, MouseWheelListener, Exported {

	/**
	 * 'zoomState' class stores the state of the zoom action. 
	 * A zoom region can be made clicking and hold the mouse button in the graph, 
	 * then releasing the button. 
	 * 
	 * The zoom region can be applied to several zones of the graph and can be done 
	 * in the x axis ie affects all zones sharing the given axis.
	 * 
	 * The zoom region can be applied in the xy rectangle or just in the x axis. 
	 */
	public class ZoomState {

		/** The zone where zoom begins. */
		public GZone zoneZoomFrom = null;

		/** The point where zoom begins. */
		public Point pointZoomFrom = null;

		/** The zone where zoom ends. */
		public GZone zoneZoomTo = null;

		/** The point where zoom ends. */
		public Point pointZoomTo = null;

		/** The color used to paint the zoom region. */
		public Color color = Color.WHITE;

		/** The min viewport width allowed. */
		public int minViewportWidth = 10;

		/** The min viewport height allowed. */
		public int minViewportHeight = 10;

		/**
		 * Reset.
		 */
		public void reset() {

			zoneZoomFrom = null;
			pointZoomFrom = null;
			zoneZoomTo = null;
			pointZoomTo = null;
		}
	}

	/**
	 * 'panState' class stores the state of the move action.
	 * A pan region can be done with the mouse dragging the graph.
	 * 
	 * The pan region can be applied to several zones of the graph if they share the axis x and
	 * it can be done in the x axis (zones sharing the x axis) or in the xy rectangle. 
	 */
	public class PanState {
		
		/** The zones where pan will be applied. */
		public ArrayList<GZone> zonesPan = new ArrayList<GZone>();

		/** The point of current drag operation. */
		public Point pointPanFrom = null;

		/** The point where drag operation stops. */
		public Point pointPanTo = null;

		/**
		 * Reset.
		 */
		public void reset() {

			// The list is cleared in place. firstZone needs at least one zone to be added after
			// this.
			zonesPan.clear();
			pointPanFrom = null;
			pointPanTo = null;
		}

		/**
		 * Gets the first zone to pan.
		 * 
		 * @return the first zone in the list of zones of pan action
		 */
		public GZone firstZone() {

			// This throws if no zone was added. panPolicyBegin adds the pointed zone first, so the
			// result is the reference zone of the pan.
			return zonesPan.get(0);
		}
	}

	/**
	 * 'magnifyingState' class stores the state of the magnify glass option.
	 * A magnify glass can be created clicking once on the graph graphic.
	 * 
	 */
	public class MagnifyingState {

		/** The zone where magnify glass is applied. */
		public GZone zoneMagnifying = null;

		/** The center point of the rectangle of magnify glass. */
		public Point pointMagnifying = null;

		/** The frame line color. */
		public Color color = Color.WHITE;

		/** The viewport width of rectangle frame. */
		public int viewportWidth = 20;

		/** The viewport height of rectangle frame. */
		public int viewportHeight = 20;

		/** The Constant MIN_WIDTH. */
		public static final int MIN_WIDTH = 10;

		/** The Constant MAX_WIDTH. */
		public static final int MAX_WIDTH = 100;

		/** The Constant MIN_HEIGHT. */
		public static final int MIN_HEIGHT = 10;

		/** The Constant MAX_HEIGHT. */
		public static final int MAX_HEIGHT = 100;

		/** The Constant STEP_WIDTH. */
		public static final int STEP_WIDTH = 4;

		/** The Constant STEP_HEIGHT. */
		public static final int STEP_HEIGHT = 4;

		/**
		 * Reset.
		 */
		public void reset() {

			zoneMagnifying = null;
			pointMagnifying = null;

			// Only a frame shrunk below 10 pixels by getMagnifyingCenterPoint is restored to 20. A
			// size chosen with the wheel or keys survives a reset.
			if (viewportWidth < 10) viewportWidth = 20;
			if (viewportHeight < 10) viewportHeight = 20;
		}

		/**
		 * Paints the rectangle frame of magnify glass centered on pointMagnifying.
		 * 
		 * @param graph2d the graphics to paint the frame
		 */
		public void paint(Graphics2D graph2d) {

			// Nothing is drawn until a zone and a centre are set.
			if (zoneMagnifying == null || pointMagnifying == null) return;

			graph2d.setColor(color);

			float dash1[] = { 2.0f };
			Stroke old = graph2d.getStroke();
			BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
			graph2d.setStroke(dashed);

			// XOR drawing makes the frame its own eraser. Painting the same rectangle a second
			// time restores the pixels below, so callers paint once to show it and once more, with
			// unchanged fields, to hide it.
			graph2d.setXORMode(Color.BLACK);

			int xPoints[] = new int[4];
			int yPoints[] = new int[4];

			// Because of integer division, a 20 pixel frame spans 10 pixels either side of the
			// centre.
			xPoints[0] = pointMagnifying.x - viewportWidth/2;
			yPoints[0] = pointMagnifying.y - viewportHeight/2;
			xPoints[1] = pointMagnifying.x + viewportWidth/2;
			yPoints[1] = pointMagnifying.y - viewportHeight/2;
			xPoints[2] = pointMagnifying.x + viewportWidth/2;
			yPoints[2] = pointMagnifying.y + viewportHeight/2;
			xPoints[3] = pointMagnifying.x - viewportWidth/2;
			yPoints[3] = pointMagnifying.y + viewportHeight/2;
			graph2d.drawPolygon(xPoints, yPoints, xPoints.length);

			graph2d.setStroke(old);
			graph2d.setPaintMode();
		}
	}

	/** The properties of Graph. Used to exports the graph. */
	protected HashMap<String, String> properties = new HashMap<String, String>();

	/** The setup view contains request properties to connect with server. */
	protected GraphSetupView setupView = null;

	/** The zoom cursor. */
	private Cursor zoomCursor = null;
	
	/** The zoom disabled cursor. */
	private Cursor zoomDisabledCursor = null;
	
	/** The zoom not allowed cursor. */
	private Cursor zoomNotAlowedCursor = null;
	
	/** The pan cursor. */
	private Cursor panCursor = null;
	
	/** The pan disabled cursor. */
	private Cursor panDisabledCursor = null;
	
	/** The pan doing cursor. */
	private Cursor panDoingCursor = null;
	
	/** The tooltip cursor. */
	private Cursor tooltipCursor = null;
	
	/** The tooltip cursor disabled. */
	private Cursor tooltipCursorDisabled = null;
	
	/** The magnifier cursor. */
	private Cursor magnifierCursor = null;
	
	/** The magnifier cursor disabled. */
	private Cursor magnifierCursorDisabled = null;
	
	/** The invisible cursor. */
	private Cursor invisibleCursor = null; 

	/** Undefined state. */
	public final static int STATE_UNDEFINED = -1;

	/** State that allows zoom. */
	public final static int STATE_ZOOM = 0;

	/** State that allows zoom waiting. */
	public final static int STATE_ZOOM_WAITING = 1;

	/** State that allows zoom doing. */
	public final static int STATE_ZOOM_DOING = 2;

	/** State that allows pan. */
	public final static int STATE_PAN = 3;

	/** State that allows pan waiting. */
	public final static int STATE_PAN_WAITING = 4;

	/** State that allows pan doing. */
	public final static int STATE_PAN_DOING = 5;

	/** State that allows show tooltips. */
	public final static int STATE_TOOLTIP = 6;

	/** State that allows doing tooltips. */
	public final static int STATE_TOOLTIP_DOING = 7;

	/** State that allows magnifying glass. */
	public final static int STATE_MAGNIFYING = 8;

	/** State that allows magnifying glass doing. */
	public final static int STATE_MAGNIFYING_DOING = 9;

	/** The Constant ACTION_COPY_CLIPBOARD. */
	public final static int ACTION_COPY_CLIPBOARD = 0;
	
	/** The state. */
	private int state = STATE_UNDEFINED;

	/** The key state: bit 1 is set while shift is held, bit 2 while control is held. */
	private int keyState = 0;

	/** The zones. */
	protected ArrayList<GZone> zones = new ArrayList<GZone>(); 

	/** The title. */
	protected GTextZone title = null; 

	/** The xml Graph object, used to export graph to csv and txt must be graphXML. */
	protected GraphXML graph = null;

	/** The zoom state. */
	private ZoomState zoomState = new ZoomState();

	/** The pan state. */
	private PanState panState = new PanState();

	/** The magnifying state. */
	private MagnifyingState magnifyingState = new MagnifyingState();

	/** The tooltips. */
	private ArrayList<GTooltip> tooltips = new ArrayList<GTooltip>();

	/** The frame buffer. */
	protected BufferedImage frameBuffer = null;

	/** The magnifying glass. */
	private GMagnifyingGlass magnifyingGlass = null;

	/** Set when the magnifying glass has just been shown, so the next focus loss does not close it. */
	private boolean justVisibleMagnifying = false;
	
	/** The printing. */
	protected boolean printing = false;

	/** The popup. */
	private JPopupMenu popup = new JPopupMenu();
	
	/** The zoom mode menu item. */
	private JRadioButtonMenuItem zoomModeMenuItem = null;
	
	/** The pan mode menu item. */
	private JRadioButtonMenuItem panModeMenuItem = null;
	
	/** The tooltip mode menu item. */
	private JRadioButtonMenuItem tooltipModeMenuItem = null;
	
	/** The magnifying mode menu item. */
	private JRadioButtonMenuItem magnifyingModeMenuItem = null;
	
	/** The copy clipboard menu item. */
	private JMenuItem copyClipboardMenuItem = null;
	
	/** The undo zoom menu item. */
	private JMenuItem undoZoomMenuItem = null;
	
	/** The zoom out menu item. */
	private JMenuItem zoomOutMenuItem = null;
	
	/** The zones affected by each zoom done, used to undo them. */
	private ArrayList<ArrayList<GZone>> zonesZooms = new ArrayList<ArrayList<GZone>>();

	/** The state mode listener. */
	private GraphStateModeEventListener stateModeListener = null;
	
	/** The action listener. */
	private GraphActionListener actionListener = null;

	/**
	 * Gets the last added zone.
	 * 
	 * @return the last added zone. Zone are added in build method when tags zones are iterated
	 */
	private GZone lastZone() { return zones.get(zones.size()-1); }


	/**
	 * Instantiates a new xml graph.
	 */
	public Graph() {

		// These are the default line end and field separator used by exportToCsv and exportToTxt.
		// setExportProperty can replace them.
		properties.put("LF", System.getProperty("line.separator"));
		properties.put("SEP", ";");
		setLayout(null);
		setOpaque(false);
		addMouseListener(this);
		addMouseMotionListener(this);
		setFocusable(true);
		addKeyListener(this);
		addFocusListener(this);
		addMouseWheelListener(this);

		// Cursor images are read from the class path under /resources.
		loadCursors();

	}

	/**
	 * Sets the graph setup.
	 * 
	 * @param setupView the new with parameters used in http to create connection to load graphs
	 */
	public void setGraphSetup(GraphSetupView setupView) { this.setupView = setupView; }

	/**
	 * Checks if is graph is well formed.
	 * 
	 * @return true, if is graph is well formed
	 */
	public boolean isGraphWellFormed() {

		// A graph counts as well formed once build has created at least one zone.
		return (zones.isEmpty() == false);		
	}

	/**
	 * Sets the graph state mode listener.
	 * @param stateModeListener the new graph state mode listener
	 */
	public void setGraphStateModeListener(GraphStateModeEventListener stateModeListener) { this.stateModeListener = stateModeListener; }
	
	/**
	 * Sets the graph action listener.
	 *
	 * @param actionListener the new graph action listener
	 */
	public void setGraphActionListener(GraphActionListener actionListener) { this.actionListener = actionListener; }
	
	
	/**
	 * Sets the printing.
	 * 
	 * @param printing the new printing
	 */
	public void setPrinting(boolean printing) { this.printing = printing; }

	/**
	 * Gets the state mode.
	 * 
	 * @return the state mode that allows to {@link #STATE_ZOOM zoom} or {@link #STATE_PAN move} graph
	 */
	public int getStateMode() {

		int stateMode = STATE_TOOLTIP_DOING;
		switch (state) {

		case STATE_ZOOM : 
		case STATE_ZOOM_WAITING :
		case STATE_ZOOM_DOING :
			stateMode = STATE_ZOOM;
			break;
		case STATE_PAN : 
		case STATE_PAN_WAITING :
		case STATE_PAN_DOING :
			stateMode = STATE_PAN;
			break;
		case STATE_TOOLTIP : 
		case STATE_TOOLTIP_DOING : 
			// Tooltip states are returned unchanged, so a shown tooltip can be told apart from the
			// plain mode. The other modes collapse to their base state.
			stateMode = state;
			break;
		case STATE_MAGNIFYING : 
		case STATE_MAGNIFYING_DOING : 
			stateMode = STATE_MAGNIFYING;
			break;

		}

		return stateMode;
	}

	/**
	 * Sets the state mode. 
	 * 
	 * @param stateMode the state that allows tooltip, {@link #STATE_ZOOM zoom} or {@link #STATE_PAN move} graph
	 */
	public void setStateMode(int stateMode) {

		this.state = stateMode;
		// enableDisableOptions may replace the given state when its mode has no menu item.
		enableDisableOptions();
	}

	/**
	 * Reset the magnifying glass, zoom, pan and tooltip states.
	 */
	public void reset() {

		// The glass window is disposed here and created again on its next use.
		if (magnifyingGlass != null) {
			magnifyingGlass.setVisible(false);
			magnifyingGlass.dispose();
			magnifyingGlass = null;
		}
		zoomState.reset();
		panState.reset();
		magnifyingState.reset();
		// This drops the zoom history only. The zones keep their current zooms.
		zonesZooms.clear();	
		tooltips.clear();

	}

	/**
	 * Reset frame buffer.
	 */
	public void resetFrameBuffer() {

		// The next paintComponent renders the graph again instead of reusing the image.
		frameBuffer = null;
	}

	/**
	 * Creates the popup menu of Graph with the options of {@link #STATE_ZOOM zoom}, {@link #STATE_PAN move},
	 * undo changes in zoom and copy and image of Graph component to clipboard.
	 * 
	 */
	public void createPopup() {

		// build must have run first, because each entry depends on what graph offers. The items
		// are created again on each call.
		popup.removeAll();

		if (graph.hasZoom()) {
			zoomModeMenuItem = new JRadioButtonMenuItem(Language.get("IDS_10079"), true);
			zoomModeMenuItem.setActionCommand("ZOOM_MODE");
			zoomModeMenuItem.addActionListener(this);
			popup.add(zoomModeMenuItem);
		}

		if (graph.hasPan()) {
			panModeMenuItem = new JRadioButtonMenuItem(Language.get("IDS_10080"), false);
			panModeMenuItem.setActionCommand("PAN_MODE");
			panModeMenuItem.addActionListener(this);
			popup.add(panModeMenuItem);
		}

		if (graph.graphInfo.hasTooltip) {
			tooltipModeMenuItem = new JRadioButtonMenuItem(Language.get("IDS_10081"), false);
			tooltipModeMenuItem.setActionCommand("TOOLTIP_MODE");
			tooltipModeMenuItem.addActionListener(this);
			popup.add(tooltipModeMenuItem);
		}

		if (graph.hasMagnifyingGlass()) {
			magnifyingModeMenuItem = new JRadioButtonMenuItem(Language.get("IDS_10086"), false);
			magnifyingModeMenuItem.setActionCommand("MAGNIFYING_MODE");
			magnifyingModeMenuItem.addActionListener(this);
			popup.add(magnifyingModeMenuItem);
		}

		if (graph.hasZoom()) {
			popup.addSeparator();
			
			undoZoomMenuItem = new JMenuItem(Language.get("IDS_10082"));
			undoZoomMenuItem.setActionCommand("UNDO_ZOOM");
			undoZoomMenuItem.addActionListener(this);
			// Undo and zoom out stay disabled until enableDisableOptions finds a recorded zoom.
			undoZoomMenuItem.setEnabled(false);
			popup.add(undoZoomMenuItem);
			
			zoomOutMenuItem = new JMenuItem(Language.get("IDS_10083"));
			zoomOutMenuItem.setActionCommand("ZOOM_OUT");
			zoomOutMenuItem.addActionListener(this);
			zoomOutMenuItem.setEnabled(false);
			popup.add(zoomOutMenuItem);
		}
		
		popup.addSeparator();
		
		// The clipboard entry is always added, so the popup is never empty after this call.
		copyClipboardMenuItem = new JMenuItem(Language.get("IDS_00732"));
		copyClipboardMenuItem.setActionCommand("CLIPBOARD");
		copyClipboardMenuItem.addActionListener(this);
		popup.add(copyClipboardMenuItem);
	}

	/**
	 * Sets the graph cursor depending of state and location.
	 * 
	 * @param graphLocation the location used to evaluate the best cursor
	 */
	protected void adjustCursor(Point graphLocation) {
		
		// The location is null when the pointer is outside the component, as returned by
		// getMousePosition. The cursor is then left as it is.
		if (graphLocation == null) return;
		
		switch (state) 
		{
		case STATE_ZOOM:
			if (zoomPolicyEnabled(graphLocation) == false)
				setCursor(zoomDisabledCursor);
			else
				setCursor(zoomCursor);
			break;
		case STATE_ZOOM_WAITING :
		case STATE_ZOOM_DOING :
			// During a drag, the cursor shows whether releasing now would zoom, according to
			// zoomPolicyMake.
			if (zoomPolicyMake() == false)
				setCursor(zoomNotAlowedCursor);
			else
				setCursor(zoomCursor);
			break;
		case STATE_PAN:
			if (panPolicyEnabled(graphLocation) == false)
				setCursor(panDisabledCursor);
			else
				setCursor(panCursor);
			break;
		case STATE_PAN_WAITING :
			setCursor(panDoingCursor);
			break;
		case STATE_PAN_DOING :
			setCursor(panDoingCursor);
			break;
		case STATE_TOOLTIP:
		case STATE_TOOLTIP_DOING : 
			if (tooltipPolicyEnabled(graphLocation) == false) 
				setCursor(tooltipCursorDisabled);
			else
				setCursor(tooltipCursor);
			break;
		case STATE_MAGNIFYING :
			if (magnifierPolicyEnabled(graphLocation) == false)
				setCursor(magnifierCursorDisabled);
			else
				setCursor(magnifierCursor);
			break;
		case STATE_MAGNIFYING_DOING :
			// The glass frame marks the pointer position, so the cursor is hidden.
			setCursor(invisibleCursor);
			break;
		default:
			setCursor(Cursor.getDefaultCursor());
			break;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand() == null) return;

		// Set the state mode of Graph to zoom
		if (e.getSource() == zoomModeMenuItem) {
			
			// A pending selection is dropped so it is not applied in the new mode.
			zoomState.reset();
			state = STATE_ZOOM;
			enableDisableOptions();
			adjustCursor(getMousePosition());
			if (stateModeListener != null) stateModeListener.dispatchStateModeEvent(this, STATE_ZOOM);
		} 
		// Set the state mode of Graph to pan
		else if (e.getSource() == panModeMenuItem) {
			
			state = STATE_PAN;
			enableDisableOptions();
			adjustCursor(getMousePosition());
			if (stateModeListener != null) stateModeListener.dispatchStateModeEvent(this, STATE_PAN);
		} 
		// Set the state mode of Graph to tooltip
		else if (e.getSource() == tooltipModeMenuItem) {
			
			state = STATE_TOOLTIP;
			enableDisableOptions();
			// Tooltips start at once for the pointer position, without waiting for a click.
			tooltipPolicyBegin(getMousePosition());
			adjustCursor(getMousePosition());
			if (stateModeListener != null) stateModeListener.dispatchStateModeEvent(this, STATE_TOOLTIP);
		} 
		// Set the state mode of Graph to magnifying glass
		else if (e.getSource() == magnifyingModeMenuItem) {
			
			magnifyingState.reset();
			state = STATE_MAGNIFYING;
			enableDisableOptions();
			magnifyingPolicyBegin(getMousePosition());
			adjustCursor(getMousePosition());
			if (stateModeListener != null) stateModeListener.dispatchStateModeEvent(this, STATE_MAGNIFYING);
		}
		// Copy to clipboard an image of Graph
		else if (e.getSource() == copyClipboardMenuItem) {

			if (actionListener != null) {
				
				// A registered GraphActionListener takes over the copy, and the local clipboard
				// copy is skipped.
				actionListener.dispatchGraphAction(this, ACTION_COPY_CLIPBOARD); 
				return;
			}
			
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The image copied is the last rendered frame buffer.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new GraphImageTransferable(frameBuffer), null);
				setCursor(Cursor.getDefaultCursor());
			} catch(Exception ex) {
				System.out.println("Error: " + ex.getMessage());
			}

		}
		// Undo a zoom done
		else if (e.getSource() == undoZoomMenuItem) {
	
			// zonesZooms acts as a stack: the last gesture is undone first, with every zone it
			// touched at once. The item is enabled only while zonesZooms has entries.
			ArrayList<GZone> zones = zonesZooms.get(zonesZooms.size() - 1);
			
			for (GZone zone : zones) {
				
				zone.undoZoom();
			}
			
			zonesZooms.remove(zones);
			
			enableDisableOptions();
			doLayout();
			repaint();
			
			adjustCursor(getMousePosition());
		}
		// Undo all zooms done
		else if (e.getSource() == zoomOutMenuItem) {
			
			// Every zone is asked to undo all its zooms, not only the zones recorded in
			// zonesZooms.
			for (GZone zone : zones) {
				
				zone.undoAllZooms();
			}

			zonesZooms.clear();
			
			enableDisableOptions();
			doLayout();
			repaint();
			
			adjustCursor(getMousePosition());
		} 
	}

	/**
	 * Loads the cursors for zoom, pan, tooltip and magnifying glass. 
	 */
	private void loadCursors() {

		Toolkit toolkit = Toolkit.getDefaultToolkit();

		// The hotspot is at the top left corner of the image.
		zoomCursor = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/zoom.gif")).getImage(), new Point(0, 0), "ZoomCursor");
		zoomDisabledCursor = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/zoomDisabled.gif")).getImage(), new Point(0, 0), "ZoomDisabledCursor");
		zoomNotAlowedCursor = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/zoomNotAllowed.gif")).getImage(), new Point(0, 0), "ZoomNotAlowedCursor");

		panCursor = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/pan.gif")).getImage(), new Point(0, 0), "PanCursor");
		panDisabledCursor = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/panDisabled.gif")).getImage(), new Point(0, 0), "PanDisabledCursor");
		panDoingCursor = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/panDoing.gif")).getImage(), new Point(0, 0), "PanDoingCursor");

		tooltipCursor = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/tooltip.gif")).getImage(), new Point(0, 0), "TooltipCursor");
		tooltipCursorDisabled = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/tooltipDisabled.gif")).getImage(), new Point(0, 0), "TooltipDisabledCursor");

		// The magnifier cursors have their hotspot at 16, 16 rather than at the corner.
		magnifierCursor = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/magnifier.gif")).getImage(), new Point(16, 16), "MagnifierCursor");
		magnifierCursorDisabled = toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/magnifierDisabled.gif")).getImage(), new Point(16, 16), "MagnifierDisabledCursor");
		
	    // Transparent 16 x 16 pixel cursor image.
	    Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, new int[16 * 16], 0, 16));

	    // Create a new blank cursor.
	    invisibleCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0,0), "InvisibleCursor");
	}


	/**
	 * Gets a proper name for a variable depending if there are more than one device name and 
	 * if has the variable a legend.
	 * 
	 * @param subsetXML the subset of variable
	 * @param graph the graph
	 * 
	 * @return the string with the device name of variable and the name of variable.
	 */
	private String getVarName(SubsetXML subsetXML, GraphXML graph) {

		// With several devices, the name is "<device> <legend or title>". The legend text takes
		// precedence over the subset title when present.
		if (graph.getDeviceNames().size() > 1) {

			return (subsetXML.deviceName == null ? Circontrol.getDeviceName(subsetXML.id, true) : subsetXML.deviceName) + " " + (subsetXML.legend != null && subsetXML.legend.text != null ? subsetXML.legend.text : subsetXML.title);
		} else {

			if (subsetXML.legend != null)
				return subsetXML.legend.text != null ? subsetXML.legend.text : subsetXML.title;
			else {

				return subsetXML.title;
			}
		}
	}

	/**
	 * Gets the title text.
	 *
	 * @return the title without format
	 */
	public String getTitle() { 
		
		if (title == null) return null;
		return title.getText(); 
	}

	/**
	 * Build title.
	 * 
	 * @param graph the graph xml
	 */
	protected void buildTitle(GraphXML graph) {

		if (graph.graphInfo.hasTitle) {

			title = new GTextZone();

			if (graph.title == null || graph.title.getText() == null || graph.title.getText().length() <= 0) {

				// Without a title text, the device names are used
				String name = "";
				title = new GTextZone();

				ArrayList<String> deviceX = graph.getDeviceNames();
				if (deviceX.isEmpty() == false) {

					// This joins all device names with commas, so A, B and C give "A, B, C". No
					// devices give an empty title.
					for (int f = 0; f < deviceX.size() - 1; f++) {

						name += deviceX.get(f) + ", ";
					}
					name += deviceX.get(deviceX.size() - 1);
				}
				// The generated text is written back into graph.title, so later reads of the XML
				// see it.
				if (graph.title == null) graph.addTitle();
				graph.setTitleText(name);

				title.addText(name);
			} else {

				title.addText(graph.title.getText());
			}
			
			// graph.title cannot be null here, because the branch above adds one when it was
			// missing. A missing colour is also set to white in the XML.
			if (graph.title == null || graph.title.getColor() == null) {
				graph.title.setColor(Color.WHITE);
				title.addColor(Color.WHITE);
			} else {
				
				title.addColor(graph.title.getColor());
			}
				
			if (graph.title == null || graph.title.getFont() == null) {
				// The default title font is the system font, bold, 16 points.
				title.addFont(Circontrol.systemFont.deriveFont(Font.BOLD, 16));
			} else {
				
				title.addFont(graph.title.getFont().getSwingFontNormalized());
			}
				
			if (graph.title == null || graph.title.getBackground() == null) {
				title.setBackground(new BackgroundControl(graph.graphInfo.background.color));
			} else {
				
				title.setBackground(graph.title.getBackground());
			}
				
			if (graph.title != null) {
					
			    // Each subtitle adds its own text, colour and font after the main title, which
			    // keeps the three lists aligned.
			    for (int index = 0; index < graph.title.getNumberOfSubtitleTexts(); index++) {
			        title.addText(graph.title.getSubtitleText(index));
		            title.addColor(graph.title.getSubtitleColor(index));
		            title.addFont(graph.title.getSubtitleFont(index));
			    }
			}

		}
	}

	/**
	 * Gets the window of the graph, pay attention to X and Y axis.
	 * 
	 * @param axisXML the axis XML object
	 * @param period the reference value to add in x axis max and min when there
	 * are not intervals
	 * 
	 * @return a GWindow object 
	 */
	private GWindow getWindow(AxisXML axisXML, double period) {

		// Here xMin and xMax hold the limits of the y axis, yMin and yMax the limits of the x axis
		double yIncrement = 0;
		// Infinite limits mean the axis has no y data. Otherwise the margin is 1% of the range,
		// for example 0.5 for values from 0 to 50.
		if (axisXML.yInfo.yMax != Double.NEGATIVE_INFINITY && axisXML.yInfo.yMin != Double.POSITIVE_INFINITY)
			yIncrement = ((axisXML.yInfo.yMax - axisXML.yInfo.yMin) * 0.01);

		// A flat or empty series gets a margin of 0.1, so its y range is not zero unless both
		// limits are fixed.
		if (yIncrement < 0.00000001) yIncrement = 0.1; 

		double xMin;
		if (Double.isNaN(axisXML.yInfo.min))
			xMin = axisXML.yInfo.yMin - yIncrement;		
		else
			xMin = axisXML.yInfo.min;
		

		double xMax;
		if (Double.isNaN(axisXML.yInfo.max))
			xMax = axisXML.yInfo.yMax + yIncrement;
		else
			xMax = axisXML.yInfo.max;
		
		
		double yMin;
		double yMax;
		
		// Without intervals, the x range gets half a period on each side, so a period of 60 moves
		// each limit 30 outwards. Fixed min and max values from the XML take precedence over the
		// data.
		if (axisXML.xInfo.intervals.isEmpty() == true) {
			
			if (Double.isNaN(axisXML.xInfo.min))
				yMin = axisXML.xInfo.xMin - period / 2;
			else
				yMin = axisXML.xInfo.min;
			
			if (Double.isNaN(axisXML.xInfo.max))
				yMax = axisXML.xInfo.xMax + period / 2;
			else
				yMax = axisXML.xInfo.max;
				
		} else {
		
			// With intervals, the start of the first interval and the end of the last one bound
			// the x range. A NaN end falls back to the same rule as without intervals.
			GViewportXZones.Interval interval = axisXML.xInfo.getFirstInterval();
			
			if (Double.isNaN(interval.xFrom))
				yMin = (Double.isNaN(axisXML.xInfo.min) ? axisXML.xInfo.xMin - period / 2 : axisXML.xInfo.min);
			else
				yMin = interval.xFrom;
			
			interval = axisXML.xInfo.getLastInterval();
			if (Double.isNaN(interval.xTo))
				yMax = (Double.isNaN(axisXML.xInfo.max) ? axisXML.xInfo.xMax + period / 2 : axisXML.xInfo.max);
			else
				yMax = interval.xTo;
		}


		// Since the local names are swapped, the window's x range comes from the locals yMin and
		// yMax, and its y range from xMin and xMax.
		return new GWindow(yMin, xMin, yMax, xMax); 	
	}

	/**
	 * Server request.
	 * 
	 * @param varIdList the variable id list
	 * 
	 * @return the variables from server
	 */
	protected ArrayList<Double> getVariablesFromServer(ArrayList<String> varIdList) {

		// This returns null for no ids. The request runs on its own thread while the caller waits.
		if (varIdList == null || varIdList.size() <= 0) return null;

		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if (getParent() != null) getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		GraphViewerThread graphViewerThread = new GraphViewerThread("GraphViewerThread");
		graphViewerThread.setURL(setupView.getUrl());
		graphViewerThread.setRequest("/services/logger/graph.xml");
		String parameter = "";
		for (String varId : varIdList) {
			// Each id adds its own parameter, so ids a and b give ?var=a?var=b. Parameters are
			// chained with ?.
			parameter += "?var=" + varId;
		}
		for (int p = 0; p < setupView.getNumberOfParams(); p++) {
			// Only the groupBy, begin and end settings of the setup view are passed on.
			if (setupView.getTag(p).equals("groupBy") == true ||
					setupView.getTag(p).equals("begin") == true ||
					setupView.getTag(p).equals("end") == true) {
				parameter += "?" + setupView.getTag(p) + "=" + setupView.getValue(p);	
			}
		}
		parameter += "?period=-2";
		parameter += "?info=VALUES";
		
		if (graph != null && graph.type != null && graph.type.length() > 0)
			parameter += "?type=" + graph.type;
		
		graphViewerThread.setParameters(parameter);
		graphViewerThread.start();
		// This polls every 100 ms, and the calling thread is held until the request thread has
		// ended.
		while (graphViewerThread.getState() != Thread.State.TERMINATED){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				System.out.println("getting historic values Graph::getVariablesFromServer (" + e + ")");
				if (getParent() != null) getParent().setCursor(Cursor.getDefaultCursor());
				return null;
			}
		}
		if (getParent() != null) getParent().setCursor(Cursor.getDefaultCursor());

		// Values of all subsets are flattened in zone, axis and subset order. An empty list means
		// the server sent no graph.
		ArrayList<Double> variables = new ArrayList<Double>();
		if (graphViewerThread.getGraph() != null) {
			for (ZoneXML zoneXML : graphViewerThread.getGraph().zones) {
				for (AxisXML axisXML : zoneXML.axis) {
					for (SubsetXML subsetXML : axisXML.subsets) {
						for (GVal gVal : subsetXML.values) {
							variables.add(gVal.getY());	
						}
					}
				}
			}
		}

		return variables;
	}

	/**
	 * Gets the variable title, id and unit from server.
	 *
	 * @param varId the var id
	 * @param varInfo the var info
	 * @return true, if variable info value from server
	 */
	protected boolean getVariableInfoValueFromServer(String varId, VariableGraphInfo varInfo) {

		// This returns true even when the server sent no graph, in which case varInfo is left
		// unchanged.
		if (varId == null || varInfo == null) return false;
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if (getParent() != null) getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		GraphViewerThread graphViewerThread = new GraphViewerThread("GraphViewerThread");
		graphViewerThread.setURL(setupView.getUrl());
		graphViewerThread.setRequest("/services/logger/graph.xml");
		String parameter = "";
		parameter += "?var=" + varId;
		for (int p = 0; p < setupView.getNumberOfParams(); p++) {
			if (setupView.getTag(p).equals("groupBy") == true ||
					setupView.getTag(p).equals("begin") == true ||
					setupView.getTag(p).equals("end") == true) {
				parameter += "?" + setupView.getTag(p) + "=" + setupView.getValue(p);	
			}
		}
		parameter += "?period=-2";
		parameter += "?info=VALUES";
		parameter += "?info=GRAPHINFO";
		
		if (graph != null && graph.type != null && graph.type.length() > 0)
			parameter += "?type=" + graph.type;
		
		graphViewerThread.setParameters(parameter);
		graphViewerThread.start();
		while (graphViewerThread.getState() != Thread.State.TERMINATED){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				System.out.println("getting historic values Graph::getVariableInfoValueFromServer (" + e + ")");
				return false;
			}
		}

 		ArrayList<Double> variables = new ArrayList<Double>();
		if (graphViewerThread.getGraph() != null) {
			String var = "?";
			String units = "?";
			int decimals = -1;
			for (ZoneXML zoneXML : graphViewerThread.getGraph().zones) {
				for (AxisXML axisXML : zoneXML.axis) {
					// After the loops, units holds the title of the last titled y axis in the
					// reply.
					if (axisXML.yInfo != null && axisXML.yInfo.title != null) units = axisXML.yInfo.title;
					for (SubsetXML subsetXML : axisXML.subsets) {
						if (varId.equals(subsetXML.getId())) {
							var = subsetXML.title;
							decimals = subsetXML.getYDecimals();
						}
						for (GVal gVal : subsetXML.values) {
							variables.add(gVal.getY());	
						}
					}
				}
			}
			varInfo.setVarId(varId);
			varInfo.setTitle(var);
			varInfo.setUnits(units);
			varInfo.setDecimals(decimals);
			// The value is the first one received, from whichever subset came first.
			if (variables.size() > 0) varInfo.setValue((variables.get(0)));
		}

		return true;
	}


	/**
	 * Builds an annotation of a subset. 
	 * 
	 * @param subset the subset whose calculations may give the limit
	 * @param annotationXML the xml annotation object
	 * @return the annotation, or null if its type is unknown
	 */
	protected GAnnotation buildAnnotation(GSubset subset, AnnotationXML annotationXML) {

		// Any annotation type other than ANNOTATION_HORIZONTAL or ANNOTATION_VERTICAL returns null,
		// which build skips.
		GAnnotation annotation = null;
		
		if (annotationXML.getType() == AnnotationXML.ANNOTATION_HORIZONTAL) {
			
			annotation = new GAnnotationHorizontal();
			((GAnnotationHorizontal)annotation).setVisible(annotationXML.isVisible());
			((GAnnotationHorizontal)annotation).setScale(annotationXML.getYScale());
			
			// VALUE_FIXED takes the given limit, VALUE_VARIABLE asks the server for it, the others take a
			// subset calculation
			if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_FIXED)
				((GAnnotationHorizontal)annotation).setYLimit(annotationXML.getYLimit());
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_AVE)
				((GAnnotationHorizontal)annotation).setYLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_AVE));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_MAX)
				((GAnnotationHorizontal)annotation).setYLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_MAX));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_MIN)
				((GAnnotationHorizontal)annotation).setYLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_MIN));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_SUM)
				((GAnnotationHorizontal)annotation).setYLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_SUM));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_FIRST)
				((GAnnotationHorizontal)annotation).setYLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_FIRST));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_LAST)
				((GAnnotationHorizontal)annotation).setYLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_LAST));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_VARIABLE) {
	
				// The server is asked only while the limit is NaN, and the answer is stored in
				// annotationXML so later builds reuse it. An empty answer leaves the limit NaN.
				if (Double.isNaN(annotationXML.getYLimit())) {
					ArrayList<String> vars = new ArrayList<String>(Arrays.asList(annotationXML.getExpression()));
					ArrayList<Double> variables = getVariablesFromServer(vars);
					if (variables != null && variables.isEmpty() == false) annotationXML.setYLimit(variables.get(0)); 
				}
				((GAnnotationHorizontal)annotation).setYLimit(annotationXML.getYLimit());
	
			}
	
			((GAnnotationHorizontal)annotation).setIsLimitInBadZone(annotationXML.getIsLimitInBadZone());
			((GAnnotationHorizontal)annotation).setBadZone(annotationXML.getBadZone());
			
			if (annotationXML.getGraphInfo() != null) {

			    ((GAnnotationHorizontal)annotation).setWidth(annotationXML.getGraphInfo().width);
			    ((GAnnotationHorizontal)annotation).setStyle(annotationXML.getGraphInfo().style);
			    ((GAnnotationHorizontal)annotation).setColor(annotationXML.getGraphInfo().color);
			    ((GAnnotationHorizontal)annotation).setDashLength(annotationXML.getGraphInfo().dashLength);
			    ((GAnnotationHorizontal)annotation).setDotLength(annotationXML.getGraphInfo().dotLength);
			    ((GAnnotationHorizontal)annotation).setSpaceLength(annotationXML.getGraphInfo().spaceLength);
			}
	        
			for (AnnotationXML.AText aText : annotationXML.getAnnotationTexts()) {
			    
				GAnnotationHorizontal horizontal = (GAnnotationHorizontal) annotation;
			    // GTextHorizontal is an inner class and needs an enclosing instance. A separate
			    // GAnnotationHorizontal serves that purpose, and the text is then added to the
			    // annotation built above.
			    GAnnotationHorizontal.GTextHorizontal textHorizontal = (new GAnnotationHorizontal()).new GTextHorizontal();
			    textHorizontal.setScale(aText.getXScale());
			    textHorizontal.setText(aText.getText());
			    textHorizontal.setX(aText.getX());
			    textHorizontal.setYPosition(aText.getYPosition());
			    textHorizontal.setFont(aText.getFont());
			    textHorizontal.setColor(aText.getColor());
			    horizontal.addText(textHorizontal);
			}
		} else if (annotationXML.getType() == AnnotationXML.ANNOTATION_VERTICAL) {
	
			annotation = new GAnnotationVertical();
			((GAnnotationVertical)annotation).setVisible(annotationXML.isVisible());
			((GAnnotationVertical)annotation).setScale(annotationXML.getXScale());
			
			// Vertical annotations have no server value type, so VALUE_VARIABLE and unknown types
			// leave the x limit unset.
			if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_FIXED)
				((GAnnotationVertical)annotation).setXLimit(annotationXML.getXLimit());
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_AVE)
				((GAnnotationVertical)annotation).setXLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_AVE));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_MAX)
				((GAnnotationVertical)annotation).setXLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_MAX));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_MIN)
				((GAnnotationVertical)annotation).setXLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_MIN));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_SUM)
				((GAnnotationVertical)annotation).setXLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_SUM));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_FIRST)
				((GAnnotationVertical)annotation).setXLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_FIRST));
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_LAST)
				((GAnnotationVertical)annotation).setXLimit(subset.getCalculation(AnnotationXML.ANNOTATION_VALUE_LAST));
	
			((GAnnotationVertical)annotation).setIsLimitInBadZone(annotationXML.getIsLimitInBadZone());
			((GAnnotationVertical)annotation).setBadZone(annotationXML.getBadZone());
			
			if (annotationXML.getGraphInfo() != null) {
				
		        ((GAnnotationVertical)annotation).setWidth(annotationXML.getGraphInfo().width);
			    ((GAnnotationVertical)annotation).setStyle(annotationXML.getGraphInfo().style);
			    ((GAnnotationVertical)annotation).setColor(annotationXML.getGraphInfo().color);
			    ((GAnnotationVertical)annotation).setDashLength(annotationXML.getGraphInfo().dashLength);
			    ((GAnnotationVertical)annotation).setDotLength(annotationXML.getGraphInfo().dotLength);
			    ((GAnnotationVertical)annotation).setSpaceLength(annotationXML.getGraphInfo().spaceLength);
			}
	        
			for (AnnotationXML.AText aText : annotationXML.getAnnotationTexts()) {
			    
				GAnnotationVertical vertical = (GAnnotationVertical) annotation;
				// As for horizontal texts, a separate GAnnotationVertical only provides the
				// enclosing instance for the inner class.
				GAnnotationVertical.GTextVertical textVertical = (new GAnnotationVertical()).new GTextVertical();
				textVertical.setScale(aText.getYScale());
				textVertical.setText(aText.getText());
				textVertical.setY(aText.getY());
				textVertical.setXPosition(aText.getXPosition());
				textVertical.setFont(aText.getFont());
				textVertical.setColor(aText.getColor());
		        vertical.addText(textVertical);
			}

		}

		return annotation;
	}

	/**
	 * Builds an annotation of an axis. 
	 * 
	 * @param annotationXML the xml annotation object
	 * @return the annotation, or null if its type is unknown
	 */
	protected GAnnotation buildAnnotation(AnnotationXML annotationXML) {

		// Axis annotations have no subset. Horizontal ones take only the given limit (VALUE_FIXED)
		// or the server value (VALUE_VARIABLE). Vertical ones always take the given x limit.
		GAnnotation annotation = null;
		
		if (annotationXML.getType() == AnnotationXML.ANNOTATION_HORIZONTAL) {
			
			annotation = new GAnnotationHorizontal();
			((GAnnotationHorizontal)annotation).setVisible(annotationXML.isVisible());
			((GAnnotationHorizontal)annotation).setScale(annotationXML.getYScale());
			
			if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_FIXED)
				((GAnnotationHorizontal)annotation).setYLimit(annotationXML.getYLimit());
			else if (annotationXML.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_VARIABLE) {
	
				if (Double.isNaN(annotationXML.getYLimit())) {
					ArrayList<String> vars = new ArrayList<String>(Arrays.asList(annotationXML.getExpression()));
					ArrayList<Double> variables = getVariablesFromServer(vars);
					if (variables != null && variables.isEmpty() == false) annotationXML.setYLimit(variables.get(0)); 
				}
				((GAnnotationHorizontal)annotation).setYLimit(annotationXML.getYLimit());
	
			}
	
			((GAnnotationHorizontal)annotation).setIsLimitInBadZone(annotationXML.getIsLimitInBadZone());
			((GAnnotationHorizontal)annotation).setBadZone(annotationXML.getBadZone());
			
			if (annotationXML.getGraphInfo() != null) {

			    ((GAnnotationHorizontal)annotation).setWidth(annotationXML.getGraphInfo().width);
			    ((GAnnotationHorizontal)annotation).setStyle(annotationXML.getGraphInfo().style);
			    ((GAnnotationHorizontal)annotation).setColor(annotationXML.getGraphInfo().color);
			    ((GAnnotationHorizontal)annotation).setDashLength(annotationXML.getGraphInfo().dashLength);
			    ((GAnnotationHorizontal)annotation).setDotLength(annotationXML.getGraphInfo().dotLength);
			    ((GAnnotationHorizontal)annotation).setSpaceLength(annotationXML.getGraphInfo().spaceLength);
			}
	        
			for (AnnotationXML.AText aText : annotationXML.getAnnotationTexts()) {
			    
				GAnnotationHorizontal horizontal = (GAnnotationHorizontal) annotation;
			    GAnnotationHorizontal.GTextHorizontal textHorizontal = (new GAnnotationHorizontal()).new GTextHorizontal();
			    textHorizontal.setScale(aText.getXScale());
			    textHorizontal.setText(aText.getText());
			    textHorizontal.setX(aText.getX());
			    textHorizontal.setYPosition(aText.getYPosition());
			    textHorizontal.setFont(aText.getFont());
			    textHorizontal.setColor(aText.getColor());
			    horizontal.addText(textHorizontal);
			}
		} else if (annotationXML.getType() == AnnotationXML.ANNOTATION_VERTICAL) {
	
			annotation = new GAnnotationVertical();
			((GAnnotationVertical)annotation).setVisible(annotationXML.isVisible());
			((GAnnotationVertical)annotation).setScale(annotationXML.getXScale());
			((GAnnotationVertical)annotation).setXLimit(annotationXML.getXLimit());
				
			((GAnnotationVertical)annotation).setIsLimitInBadZone(annotationXML.getIsLimitInBadZone());
			((GAnnotationVertical)annotation).setBadZone(annotationXML.getBadZone());
			
			if (annotationXML.getGraphInfo() != null) {
				
		        ((GAnnotationVertical)annotation).setWidth(annotationXML.getGraphInfo().width);
			    ((GAnnotationVertical)annotation).setStyle(annotationXML.getGraphInfo().style);
			    ((GAnnotationVertical)annotation).setColor(annotationXML.getGraphInfo().color);
			    ((GAnnotationVertical)annotation).setDashLength(annotationXML.getGraphInfo().dashLength);
			    ((GAnnotationVertical)annotation).setDotLength(annotationXML.getGraphInfo().dotLength);
			    ((GAnnotationVertical)annotation).setSpaceLength(annotationXML.getGraphInfo().spaceLength);
			}
	        
			for (AnnotationXML.AText aText : annotationXML.getAnnotationTexts()) {
			    
				GAnnotationVertical vertical = (GAnnotationVertical) annotation;
				GAnnotationVertical.GTextVertical textVertical = (new GAnnotationVertical()).new GTextVertical();
				textVertical.setScale(aText.getYScale());
				textVertical.setText(aText.getText());
				textVertical.setY(aText.getY());
				textVertical.setXPosition(aText.getXPosition());
				textVertical.setFont(aText.getFont());
				textVertical.setColor(aText.getColor());
		        vertical.addText(textVertical);
			}

		}

		return annotation;
	}
	
	/**
	 * Builds the annotations of a zone and adds them on top or bottom of the last zone.
	 * The values of the annotated variables are requested from the server in a single request.
	 * 
	 * @param zoneXML the xml zone object has the annotations
	 */
	protected void buildAnnotationsZones(ZoneXML zoneXML) {
		
		// Annotations go to the last zone in zones, so this must run while that zone is the one
		// built from zoneXML.
		if (zoneXML == null) return;
		
		/** Gets vars id list. */
		ArrayList<String> varIds = new ArrayList<String>();
		for (AnnotationZoneXML annotationZoneXML : zoneXML.getAnnotations()) {
			
			varIds.add(annotationZoneXML.getExpression());
		}
		
		/** Gets variables info from server. */
		HashMap<String, VariableGraphInfo> varsInfo = new HashMap<String, VariableGraphInfo>();
		// One request covers every annotation expression. If it returns no graph, the map stays
		// empty and the values from the XML are used.
		VariablesInfoGraphRequest graphRequest = new VariablesInfoGraphRequest(varIds);
		if (graphRequest.getVariableInfoValueFromServer(setupView) == true) {
			for (VariableGraphInfo varInfo : graphRequest.getVariableGrapInfoList()) {
			
				varsInfo.put(varInfo.getVarId(), varInfo);
			}
		}
		
		GAnnotationZone zoneAnnotation = null;
		for (AnnotationZoneXML annotationZoneXML : zoneXML.getAnnotations()) {
			zoneAnnotation = buildAnnotationZone(zoneXML, annotationZoneXML, varsInfo);
			if (zoneAnnotation == null) continue;
		
			if (annotationZoneXML.getAnnotationZoneType() == AnnotationZoneXML.ANNOTATION_ZONE_POSITION_TOP) 
				lastZone().addAnnotationZoneTop(zoneAnnotation);
			else if (annotationZoneXML.getAnnotationZoneType() == AnnotationZoneXML.ANNOTATION_ZONE_POSITION_BOTTOM) 
				lastZone().addAnnotationZoneBottom(zoneAnnotation);
		}
	}
	
	/**
	 * Builds a zone annotation. 
	 * 
	 * @param zoneXML the xml zone object
	 * @param annotationZoneXML the AnnotationZoneXML component
	 * @param varsInfo the hashMap with pairs varId and VariableGraphInfo
	 * @return the zone annotation
	 */
	protected GAnnotationZone buildAnnotationZone(ZoneXML zoneXML, AnnotationZoneXML annotationZoneXML, HashMap<String, VariableGraphInfo> varsInfo) {

		GAnnotationZone annotationZone = new GAnnotationZone();
		annotationZone.setVisible(annotationZoneXML.isVisible());

		annotationZone.setValueType(annotationZoneXML.getAnnotationValueType());
		
  		// VALUE_VARIABLE takes the value from the server, VALUE_TEXT is a text
  		switch (annotationZoneXML.getAnnotationValueType())
		{
		case AnnotationXML.ANNOTATION_VALUE_VARIABLE :
		    
		    // Server data overwrites the XML fields. A NaN value keeps the limit from the XML.
		    if (varsInfo != null && varsInfo.containsKey(annotationZoneXML.getExpression()) == true) {
		        
		        VariableGraphInfo varInfo = varsInfo.get(annotationZoneXML.getExpression());
		        
		        if (Double.isNaN(varInfo.getValue()) == false) {

		            annotationZoneXML.setYLimit(varInfo.getValue());
                }
		        
	            annotationZoneXML.setZoneSubsetVarId(varInfo.getVarId());
	            annotationZoneXML.setTitle(varInfo.getTitle());
	            annotationZoneXML.setUnits(varInfo.getUnits());
	            annotationZoneXML.setDecimals(varInfo.getDecimals());
            }
		    
            annotationZone.setYLimit(annotationZoneXML.getYLimit());
            annotationZone.setTitle(annotationZoneXML.getTitle());
            annotationZone.setVarId(annotationZoneXML.getZoneSubsetVarId());
            annotationZone.setUnits(annotationZoneXML.getUnits());
            annotationZone.setDecimals(annotationZoneXML.getDecimals());
            annotationZone.setShowDeviceName(annotationZoneXML.isShowDeviceName());
		    
		    break;
		    
		case AnnotationXML.ANNOTATION_VALUE_TEXT :
		    
            annotationZone.setText(annotationZoneXML.getText());
		    break;
		    
		default :

		    break;
		}
        
        if (annotationZoneXML.getGraphInfo() != null) {
                
	        annotationZone.setColor(annotationZoneXML.getGraphInfo().color);
	        // Text is drawn in the same colour as the annotation.
	        annotationZone.setTextColor(annotationZoneXML.getGraphInfo().color);
	        annotationZone.setBackground(zoneXML.background);        
		}

		return annotationZone;
	}
	
	/**
	 * Checks if a zone takes part in a multi zone operation. Without control key the zone must
	 * share the x axis with zone1; with control key it must lie between zone1 and zone2.
	 * @param zone1 the zone where the operation begins
	 * @param zone2 the zone where the operation ends
	 * @param zone the zone to check
	 * @return true, if is between
	 */
	protected boolean isBetween(GZone zone1, GZone zone2, GZone zone) {
		
		// Bit 2 is the control key. Without it, zones are chosen by a shared x axis. With it, they
		// are chosen by position in zones, in either order; for example, zone1 at index 3 and
		// zone2 at index 1 select indexes 1 to 3.
		if ((keyState & 2) == 0)
			return axisXEquals(zone1, zone);

		int five = zones.indexOf(zone1);
		int fiveTwo = zones.indexOf(zone2);
		int i = zones.indexOf(zone);
		
		if (five < fiveTwo)
			return (i >= five && i <= fiveTwo);
		
		return (i >= fiveTwo && i <= five);
	}

	/**
	 * Builds the zones, canvases, subsets, legends, annotations and axes of the graph
	 * from the given graphXML. Nothing is done if the graph is null or already built.
	 *
	 * @param graph the graphXML
	 */
	@SuppressWarnings("unchecked")
	public synchronized void build(GraphXML graph) {

		// graphXML loaded
		if (graph == null || (this.graph != null && this.graph == graph)) return;

		//0 - We r reset
		zones.clear();
		// Building starts from an empty zone list, and the title is rebuilt only when graphInfo
		// asks for one.
		title = null;

		//1 - Building title
		buildTitle(graph);

		//2 - Create components
		//2.1 - Create zones
		for (ZoneXML zoneXML : graph.zones) {

			// Every ZoneXML adds one GZone, so lastZone() below is the zone being built.
			zones.add(new GZone());

			// A zone without <background> tag takes the background of the graph
			if (zoneXML.background == null && graph.graphInfo.background != null)
				zoneXML.setBackground(graph.graphInfo.background.clone());

			// index walks Circontrol.colores, starting again at 0 for each zone and wrapping at
			// the end of the palette.
			int index = 0; // to iterate on Circontrol.colores
			int barNumber = 0;
			double period = zoneXML.getMinPeriod();
			// A zero period would give getWindow no padding around the x data, so a tiny positive
			// period is used instead.
			if (period == 0) period = 0.000001;
			// This is the number of bars in the zone. It is passed to each bar subset together
			// with its own bar number.
			int barsXSubset = zoneXML.getNumberOfBars();
			
			//2.1.2 - Creating GCanvasZone component
			lastZone().setCanvasZone(zoneXML.type == GZone.GraphInfo.SUBSET ? new GCanvasZone() : new GCheeseZone(zoneXML.type));
			lastZone().graphInfo.type = zoneXML.type;
			lastZone().setHasTexts(zoneXML.getHasTexts());
			lastZone().setHasLegends(zoneXML.getHasLegends());

			//3 - For each Axis we create a viewport with several canvas with subsets
			for (AxisXML axis : zoneXML.axis) 
			{
				// The info of the axis (max an min values) must be updated from its subsets
				axis.updateMaxMinValues();

				//3.1 - Create the gcanvas and put the data in it
				GCanvas gcanvas = new GCanvas();

				//3.1.1 - Find the number of yDecimals
				int yDecimals = 0;
				int  xDecimals = 0;
				for (SubsetXML subset : axis.subsets) {
					// The axis shows as many decimals as its most precise subset.
					if (subset.yDecimals > yDecimals) yDecimals = subset.yDecimals;
					if (subset.xDecimals > xDecimals) xDecimals = subset.xDecimals;
					
					//3.1.2 - Skip the color that matches the zone background 
					if (zoneXML.background != null && Circontrol.colores[index].equals(zoneXML.background.color)) {
						index = (index + 1) % Circontrol.colores.length;
					}

					//3.1.3 - Add components...
					GSubset gsubset = null;
					Color color = Circontrol.colores[index];

					// Subsets of TYPE_LINE, TYPE_BAR and TYPE_SQUARE_LINE are drawn as such, others as shapes
					if (subset.graphInfo.type == SubsetXML.GraphInfo.TYPE_BAR) {

						gsubset = new GSubsetColorBar();
						((GSubsetColorBar)gsubset).setBarNumber(barNumber++);
						((GSubsetColorBar)gsubset).setBarsXSubset(barsXSubset);
						((GSubsetColorBar)gsubset).setPeriod(period, 0.2);
						((GSubsetColorBar)gsubset).setColor(subset.graphInfo.color == null ? color : subset.graphInfo.color);
						// One legend is added per subset, in the same order as the subsets, so
						// legend i belongs to subset i. updateLegendsTexts relies on this pairing.
						lastZone().addLegend(new GLegendBar());

					} else if (subset.graphInfo.type == SubsetXML.GraphInfo.TYPE_LINE) {

						gsubset = new GSubsetColorLine();
						((GSubsetColorLine)gsubset).setColor(subset.graphInfo.color == null ? color : subset.graphInfo.color);
						((GSubsetColorLine)gsubset).setWidth(subset.graphInfo.width);
						((GSubsetColorLine)gsubset).setLineStyle(subset.graphInfo.style);
						((GSubsetColorLine)gsubset).setSpaceLength(subset.graphInfo.spaceLength); 
						((GSubsetColorLine)gsubset).setDashLength(subset.graphInfo.dashLength);
						((GSubsetColorLine)gsubset).setDotLength(subset.graphInfo.dotLength);
						
						lastZone().addLegend(new GLegendLine());
						((GLegendLine)lastZone().legendsZone.lastLegend()).setLineStyle(subset.graphInfo.style);
						((GLegendLine)lastZone().legendsZone.lastLegend()).setSpaceLength(subset.graphInfo.spaceLength);
						((GLegendLine)lastZone().legendsZone.lastLegend()).setDashLength(subset.graphInfo.dashLength);
						((GLegendLine)lastZone().legendsZone.lastLegend()).setDotLength(subset.graphInfo.dotLength);
						((GLegendLine)lastZone().legendsZone.lastLegend()).setWidth(subset.graphInfo.width);

					} 
					else if (subset.graphInfo.type == SubsetXML.GraphInfo.TYPE_SQUARE_LINE) {
						
						gsubset = new GSubsetColorSquareLine();
						((GSubsetColorSquareLine)gsubset).setColor(subset.graphInfo.color == null ? color : subset.graphInfo.color);
						((GSubsetColorSquareLine)gsubset).setWidth(subset.graphInfo.width);
						((GSubsetColorSquareLine)gsubset).setLineStyle(subset.graphInfo.style);
						((GSubsetColorSquareLine)gsubset).setSpaceLength(subset.graphInfo.spaceLength); 
						((GSubsetColorSquareLine)gsubset).setDashLength(subset.graphInfo.dashLength);
						((GSubsetColorSquareLine)gsubset).setDotLength(subset.graphInfo.dotLength);
						
						lastZone().addLegend(new GLegendLine());
						((GLegendLine)lastZone().legendsZone.lastLegend()).setLineStyle(subset.graphInfo.style);
						((GLegendLine)lastZone().legendsZone.lastLegend()).setSpaceLength(subset.graphInfo.spaceLength);
						((GLegendLine)lastZone().legendsZone.lastLegend()).setDashLength(subset.graphInfo.dashLength);
						((GLegendLine)lastZone().legendsZone.lastLegend()).setDotLength(subset.graphInfo.dotLength);
						((GLegendLine)lastZone().legendsZone.lastLegend()).setWidth(subset.graphInfo.width);

					} else { //GSubsetColor

						gsubset = new GSubsetColor();
						((GSubsetColor)gsubset).setColor(subset.graphInfo.color == null ? color : subset.graphInfo.color);
						lastZone().addLegend(new GLegendShape());
						((GLegendShape)lastZone().legendsZone.lastLegend()).setShapeType(subset.graphInfo.style);

					}

					// Per subset period and decimals are used later by zoomPolicyMake and the
					// legend texts.
					gsubset.setPeriod(subset.period);
					gsubset.setYDecimals(subset.yDecimals);

					//3.1.4 - Add graphXML object and text to legend
					lastZone().legendsZone.lastLegend().setObject(subset);
					// Every subset built above is a GSubsetColor, so the cast holds and the legend
					// takes the resolved colour.
					lastZone().legendsZone.lastLegend().setColor(((GSubsetColor)gsubset).color);
					lastZone().legendsZone.lastLegend().setText(getVarName(subset, graph));
					
					if (subset.legend != null) {

						lastZone().legendsZone.lastLegend().setTextColor(subset.legend.textColor);
						lastZone().legendsZone.lastLegend().setFont(subset.legend.font);
						lastZone().legendsZone.lastLegend().setType(subset.legend.type);
						lastZone().legendsZone.lastLegend().setRepresentationWidth(subset.legend.representationWidth);
						lastZone().legendsZone.lastLegend().setBorderX(subset.legend.borderX);
						lastZone().legendsZone.lastLegend().setBorderY(subset.legend.borderY);
						lastZone().legendsZone.lastLegend().setSpace(subset.legend.space);
						lastZone().legendsZone.lastLegend().setTextPosition(subset.legend.textPosition);
					}
					//3.1.5 - Add GVal objects (all must be GVal) *********************************************
					for (GVal val : subset.values) {

						// Shape subsets (TYPE_POINT) take the subset style as shape and keep the
						// length when the value has one. Line types store shapes of one fixed
						// kind, and bars keep the value as read.
						if (subset.graphInfo.type == SubsetXML.GraphInfo.TYPE_POINT) {
							
							if (val instanceof GValLength) {
								
								gsubset.addValue(new GValShapeLength(val.x, val.y, subset.graphInfo.style, ((GValLength)val).length));
							} else {
							
								gsubset.addValue(new GValShape(val.x, val.y, subset.graphInfo.style));
							}
							
						} else {
							if (subset.graphInfo.type == SubsetXML.GraphInfo.TYPE_LINE || subset.graphInfo.type == SubsetXML.GraphInfo.TYPE_SQUARE_LINE) {
							
								gsubset.addValue(new GValShape(val.x, val.y, GValShape.GVS_PLUS3X3));
							} else {

								gsubset.addValue(val);
							}
						}
					}

					//3.1.6 - Sets horizontal limit and bad zone for subset
			        for (AnnotationXML annotationXML : subset.getAnnotations()) {
			            
	                    GAnnotation annotation = buildAnnotation(gsubset, annotationXML);
	                    if (annotation != null) gsubset.addAnnotation(annotation);
			        }
					
					gcanvas.addSubset(gsubset);
					// The palette advances for every subset, even one with its own colour, so the
					// default colours follow subset position.
					index = (index + 1) % Circontrol.colores.length;
				}

				//3.2 - Create an GAxis and put the gcanvas in it
				GWindow window = getWindow(axis, period);
				// Widen the y range when it is too narrow for the number of decimals
				double wLog = -Math.log10(Math.abs(window.yMax - window.yMin));
				// wLog is the number of decimals needed to tell the y range apart. A range of
				// 0.001 gives 3, and 0.005 gives 2.3, rounded up to 3. When the axis shows fewer
				// decimals than that, the range is widened below.
				if (yDecimals < (wLog > 0 ? Math.ceil(wLog) : wLog)) {

					// This is half of what must be added so the range becomes two units of the
					// last shown decimal. With yDecimals 2 and a range of 0.001 it gives (0.02 -
					// 0.001) / 2 = 0.0095 on each side, for a final range of 0.02.
					double varToDecimals = (Math.pow(10, (-yDecimals)) * 2 - Math.abs(window.yMax - window.yMin)) / 2;
					window.set(window.xMin, window.yMin - varToDecimals, window.xMax, window.yMax + varToDecimals);
				}

				// This window is the canvas's first zoom, and the axes below start from it.
				gcanvas.addZoom(window);
				
				//3.3 - Sets horizontal limit and bad zone for axis
		        for (AnnotationXML annotationXML : axis.annotations) {
		            
                    GAnnotation annotation = buildAnnotation(annotationXML);
                    if (annotation != null) gcanvas.addAnnotation(annotation);
		        }
				
				lastZone().canvasZone.setBackground(zoneXML.background != null ? zoneXML.background.clone() : null);
				lastZone().legendsZone.setBackground(zoneXML.background != null ? zoneXML.background.clone() : null);
				lastZone().graphInfo.setBackground(zoneXML.background != null ? zoneXML.background.clone() : null);
				// The canvas is appended, so the canvas read back at the end of canvasZone.axis
				// below is this one.
				lastZone().canvasZone.addCanvas(gcanvas);

				GAxisX gaxisX = null;
				// Fixed values replace the generated ticks for DATE and DOUBLE. Types other than
				// DATE, DOUBLE, LOGARITHMIC and INTERVALS get no x axis.
				if (axis.xInfo.type == AxisXML.XInfo.DATE) {

					if (axis.xInfo.fixedValues.isEmpty()) {

						gaxisX = new GAxisX(period);
					} else {

						gaxisX = new GAxisXFixed(period);
						for (GValText valText : axis.xInfo.fixedValues) {

							((GAxisXFixed)gaxisX).addFixedValue(valText);
						}
					}

				} else if (axis.xInfo.type == AxisXML.XInfo.DOUBLE) {

					if (axis.xInfo.fixedValues.isEmpty()) {

						gaxisX = new GAxisXNumeric(period);
						((GAxisXNumeric)gaxisX).setMaxDecimals(xDecimals);
					} else {

						gaxisX = new GAxisXFixed(period);
						for (GValText valText : axis.xInfo.fixedValues) {

							((GAxisXFixed)gaxisX).addFixedValue(valText);
						}
					}

				} else if (axis.xInfo.type == AxisXML.XInfo.LOGARITHMIC) {

					gaxisX = new GAxisXLogarithmic(period);
					((GAxisXLogarithmic)gaxisX).setMaxDecimals(xDecimals);
					
				} else if (axis.xInfo.type == AxisXML.XInfo.INTERVALS) {

					gaxisX = new GAxisXIntervals(period);
					((GAxisXIntervals)gaxisX).setMaxDecimals(xDecimals);
					((GAxisXIntervals)gaxisX).setIntervals(axis.xInfo.intervals);
				}

				if (gaxisX != null) {

					gaxisX.setTitle(axis.xInfo.title);
					// Each axis starts from the window of the canvas just added, which is the last
					// one in canvasZone.axis.
					gaxisX.addZoom(new GWindow(lastZone().canvasZone.axis.get(lastZone().canvasZone.axis.size() - 1).zooms.get(0)));
					gaxisX.setBaseLineColor(axis.xInfo.graphInfo.baseLineColor);
					gaxisX.setTicksColor(axis.xInfo.graphInfo.ticksColor);
					gaxisX.setTextsColor(axis.xInfo.graphInfo.textColor);
					gaxisX.setTitleColor(axis.xInfo.graphInfo.titleColor);
					gaxisX.setPosition(axis.xInfo.graphInfo.position);
					gaxisX.setTextsFont(axis.xInfo.graphInfo.textFont);
					gaxisX.setTitleFont(axis.xInfo.graphInfo.titleFont);
					gaxisX.setTitleOrientation(axis.xInfo.graphInfo.titleOrientation);
					gaxisX.setTicksLength(axis.xInfo.graphInfo.ticksLength);
					gaxisX.setBackground(axis.xInfo.graphInfo.background);
					gaxisX.setThereAreTitle(axis.xInfo.graphInfo.drawTitle);
					gaxisX.setThereAreTexts(axis.xInfo.graphInfo.drawTexts);
					gaxisX.setThereAreBaseLine(axis.xInfo.graphInfo.drawBaseLine);
					gaxisX.setThereAreTicks(axis.xInfo.graphInfo.drawTicks);
					gaxisX.setFixedHeight(axis.xInfo.graphInfo.fixedHeight);
					
					lastZone().addAxis(gaxisX);
				}

				GAxisY gaxisY = null;
				// Y axis types other than DOUBLE and PFDOUBLE get no y axis.
				if (axis.yInfo.type == AxisXML.YInfo.DOUBLE) {

					gaxisY = new GAxisY(yDecimals);
					gaxisY.setMaxDecimals(yDecimals);
				} else if (axis.yInfo.type == AxisXML.YInfo.PFDOUBLE) {

					gaxisY = new GAxisYPF(yDecimals);
				}

				if (gaxisY != null) {

					gaxisY.setTitle(axis.yInfo.title);
					gaxisY.addZoom(new GWindow(lastZone().canvasZone.axis.get(lastZone().canvasZone.axis.size() - 1).zooms.get(0)));
					gaxisY.setBaseLineColor(axis.yInfo.graphInfo.baseLineColor);
					gaxisY.setTicksColor(axis.yInfo.graphInfo.ticksColor);
					gaxisY.setTextsColor(axis.yInfo.graphInfo.textColor);
					gaxisY.setTitleColor(axis.yInfo.graphInfo.titleColor);
					gaxisY.setPosition(axis.yInfo.graphInfo.position);
					gaxisY.setTextsFont(axis.yInfo.graphInfo.textFont);
					gaxisY.setTitleFont(axis.yInfo.graphInfo.titleFont);
					gaxisY.setTitleOrientation(axis.yInfo.graphInfo.titleOrientation);
					gaxisY.setTicksLength(axis.yInfo.graphInfo.ticksLength);
					gaxisY.setBackground(axis.yInfo.graphInfo.background);
					gaxisY.setThereAreTitle(axis.yInfo.graphInfo.drawTitle);
					gaxisY.setThereAreTexts(axis.yInfo.graphInfo.drawTexts);
					gaxisY.setThereAreBaseLine(axis.yInfo.graphInfo.drawBaseLine);
					gaxisY.setThereAreTicks(axis.yInfo.graphInfo.drawTicks);
					gaxisY.setFixedWidth(axis.yInfo.graphInfo.fixedWidth);

					lastZone().addAxis(gaxisY);
				}
			}  

			//4 - Build the annotations of the zone
			buildAnnotationsZones(zoneXML);
			
			// The background is set again after all axes, from a fresh clone.
			lastZone().canvasZone.setBackground(zoneXML.background != null ? zoneXML.background.clone() : null);
			
			lastZone().updateVisibilities();
		}

		// The graph is stored last, so the identity check at the top skips a rebuild only after a
		// build has completed.
		this.graph = graph;
	}

	/**
	 * Draws the zones containing canvas, axes (legends) and subsets. 
	 * In addition draws title, tips and magnifying glass.
	 *  
	 * @param graphics the graphics
	 */
	@Override
	public synchronized void paintComponent(Graphics graphics) {

		// In tooltip mode with no tooltips yet, as after tooltipPolicyBegin without a pointer,
		// tooltips are built for the current pointer.
		if (state == STATE_TOOLTIP_DOING && tooltips.isEmpty() == true)
			updateValuesTooltip(initializeTooltips(getMousePosition()), getMousePosition());

		// Focus and motion events are held while painting and enabled again at the end.
		disableEvents(AWTEvent.WINDOW_FOCUS_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		// The buffer is reused until doLayout or resetFrameBuffer drops it, or until the size
		// changes.
		if ((frameBuffer == null) || 
				(frameBuffer.getWidth() != getBounds().getWidth()) || 
				(frameBuffer.getHeight() != getBounds().getHeight())) {
            

			GraphicsConfiguration gc = ((Graphics2D)graphics).getDeviceConfiguration();

			Graphics2D graph2d = null;
			Rectangle visibleRect = null;
			// Components larger than 2304000 pixels are painted straight onto the given graphics,
			// limited to the visible rectangle. frameBuffer then stays null, so every paint draws
			// the whole graph again.
			if (getBounds().getWidth() * getBounds().getHeight() > 2304000) { // 1280 x 1800

				graph2d = (Graphics2D)graphics;
				visibleRect = getVisibleRect();

			} else {

				try {

					frameBuffer = gc.createCompatibleImage((int)getBounds().getWidth(), (int)getBounds().getHeight(), Transparency.TRANSLUCENT);
					graph2d = frameBuffer.createGraphics();				

				} catch (OutOfMemoryError e) {
					System.out.println("No hay memoria suficiente para la gr\u00e1fica... Se pintar\u00e1 directamente");
					// When the buffer cannot be allocated, the graph is painted directly, as for
					// large components.
					graph2d = (Graphics2D) graphics;
				}
			}

			if (graph2d == null) return;

			graph2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// Antialiasing is left off while panning, when each drag step renders the graph again.
			if (state != STATE_PAN_DOING) {
				graph2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			}

			for (GZone zone : zones) {

				if (zone.viewport == null) continue;

				// Viewport yMax is the top row and yMin the bottom row. A zone from row 10 to row
				// 109 therefore gets a clip 100 pixels high.
				graph2d.setClip(zone.viewport.xMin, zone.viewport.yMax, (zone.viewport.xMax - zone.viewport.xMin + 1), (zone.viewport.yMin - zone.viewport.yMax + 1));
				zone.paint(graph2d, visibleRect, printing);
			}

			if (title != null && title.viewport != null) {

				graph2d.setClip(title.viewport.getMinX(), title.viewport.getMinY(), title.viewport.getWidth(), title.viewport.getHeight());				
				title.paint(graph2d, printing);
			}
			if (graph2d != graphics) graph2d.dispose();
		}

		// Painting covers the XOR frame of a drag in progress, so the zoom selection is dropped
		// and the mode returns to plain zoom.
		if (state == STATE_ZOOM_DOING) {

			zoomState.reset();
			state = STATE_ZOOM;

		}
        
        if (frameBuffer != null)
            graphics.drawImage(frameBuffer, 0, 0, null);

		// The glass frame and tooltips are drawn over the buffer on each paint, never into it, so
		// the buffer holds only the graph.
		if (state == STATE_MAGNIFYING_DOING)
			magnifyingState.paint((Graphics2D)graphics);
		else if (state == STATE_TOOLTIP_DOING)
			GTooltip.paint((Graphics2D)graphics, tooltips, frameBuffer, false);

		enableEvents(AWTEvent.WINDOW_FOCUS_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		adjustCursor(getMousePosition());

	}

	/**
	 * Sets the visibility of the texts and titles of the x axes of a zone. When no x axis of the zone
	 * differs from the x axes of the next zone, the texts and titles of the zone's x axes are hidden.
	 * 
	 * @param zone the zone that has the axis to evaluate their visualization
	 * @param axis the axis of the another zone to evaluate the visualization continuity
	 */
	public void setVisibilityOfAxisX(GZone zone, ArrayList<GAxis> axis) {

		boolean axisEquals = true;
		// Texts and titles are first shown on every axis, so each layout decides visibility again.
		for (GAxis axisOfZone : zone.axis) {

			axisOfZone.setThereAreTexts(true);
			axisOfZone.setThereAreTitle(true);
			if (axisOfZone.getAxisType() == GAxis.AXIS_TYPE_X && axisOfZone.graphInfo.visible) {
				
				for (GAxis axisRef : axis) {

					if (axisRef.getAxisType() != GAxis.AXIS_TYPE_X || axisRef.graphInfo.visible == false) continue;

					if (axisOfZone.equals(axisRef) == false) {

						axisEquals = false;

						// A differing axis whose window differs in x from the next zone's, but
						// whose title is the same, hides only its title.
						if (axisOfZone.zooms.lastElement().equalsX(axisRef.zooms.lastElement()) == false && axisOfZone.title != null && axisRef.title != null) {

							if (axisOfZone.title.equals(axisRef.title)) axisOfZone.setThereAreTitle(false);
						}
					}
				}
			}
		}
		
		// No differing axis was found, so the next zone shows the same x axis and this zone's x
		// texts and titles are hidden.
		if (axisEquals == true) {
			for (GAxis axisOfZone : zone.axis) {
		
				if (axisOfZone.getAxisType() == GAxis.AXIS_TYPE_X && axisOfZone.graphInfo.visible) {
					axisOfZone.setThereAreTexts(false);
					axisOfZone.setThereAreTitle(false);
				}
			}
		}

	}

	/**
	 * Method that updates the text legends for every subset with the new value in the axis. 
	 *
	 * @param zone the zone of Graph
	 * @return the number of legends with a calculated value
	 */
	private int updateLegendsTexts(GZone zone) {

		int iCalc = 0; int index = 0;
		for (Double value : zone.getCalculations()) {
			
			if (Double.isNaN(value) == false) {
				
				// Calculation, legend and subset share the same index, because build adds one
				// legend per subset in the same order.
				GLegend legend = zone.legendsZone.legends.get(index);
				GSubset subset = zone.getSubset(index);
				GAxisY axis = zone.getAxisY(subset);
				// Values on GAxisYPF axes are converted with Circontrol.DTOPF before formatting.
				if (axis instanceof GAxisYPF) value = Circontrol.DTOPF(value);				

				String title = "";
				if (axis.title != null && axis.title.length() > 0) title = ' ' + axis.title;
				// The legend gets the value and the axis title in brackets, so an axis titled kW
				// gives " (value kW)".
				legend.setExtraText(" (" + Circontrol.formatText(value, subset.yDecimals, -1, -1, subset.yDecimals, true) + title + ")");

				iCalc++;
			} else {
				// NaN means no calculation, so the extra text is cleared.
				zone.legendsZone.legends.get(index).setExtraText("");
			}

			index++;
		}

		return iCalc;
	}

	/**
	 * Put a viewport in every zone of the graph and do the layout for every viewport. 
	 * <br>Every zone has a canvas, axis and legend where the texts are aligned 
	 * and adjusted to the width given by a canvas of an axis in another zone.
	 * <br> Build the text legends of the subsets in every zone.
	 */
	@Override
	public synchronized void doLayout() {

		// No layout is done until the component is displayable and getGraphics returns a context.
		Graphics2D graph2d = (Graphics2D) getGraphics();
		if (graph2d == null) return;

		// One pixel is kept back so the bottom zone ends on the last row.
		double zoneHeight = getBounds().getHeight() - 1;

		int height = 0;
		if (title != null) {

			height = title.getPreferredHeight(graph2d);
			zoneHeight -= height;
		}

		int fixedLeftAxisSpace = 0;
		int fixedRightAxisSpace = 0;

		//Main for of zones, f is the 1-based position of the zone and k the index of the next zone
		int f = 1;
		int k = 1;
		for (GZone zone : zones) {

			// k is the index of the next zone. Axis text visibility is decided against that zone
			// when both zones have the same type.
			zone.updateFontMetrics(graph2d);	

			//We are updating the visibility of axis in zones
			if (k < zones.size() && zone.graphInfo.type == zones.get(k).graphInfo.type)
				setVisibilityOfAxisX(zone, zones.get(k).axis);

			double from = 0;
			double to = getBounds().getWidth() - 1;

			// Zones share the height left below the title equally. With a height of 401 and a 40
			// pixel title, zoneHeight is 360, and three zones span 40 to 160, 161 to 280 and 281
			// to 400.
			double h1 = height + ((f - 1) * (zoneHeight)) / zones.size();
			double h2 = height + (f * zoneHeight) / zones.size();
			if (f > 1) {
				// One pixel of separation from the previous zone
				h1 = h1 + 1;
			}
			// The viewport takes the bottom edge h2 as yMin and the top edge h1 as yMax, because
			// screen y grows downwards.
			zone.setViewport(new GViewport((int)from, (int)h2, (int)to, (int)h1));

			// The widest left and right axis space over all zones is applied to every zone below,
			// so the canvases line up.
			int preferredWidth = zone.getPreferredAxisWidth(GAxis.LEFT);
			if (preferredWidth > fixedLeftAxisSpace)
				fixedLeftAxisSpace = preferredWidth;

			preferredWidth = zone.getPreferredAxisWidth(GAxis.RIGHT);
			if (preferredWidth > fixedRightAxisSpace)
				fixedRightAxisSpace = preferredWidth;

			k++;
			f++;
		}


		for (GZone zone : zones) {

			zone.setFixedLeftAxisSpace(fixedLeftAxisSpace);
			zone.setFixedRightAxisSpace(fixedRightAxisSpace);

			// The zone is laid out twice, because the legend texts set in between can change the
			// legend size.
			zone.doLayout();
			updateLegendsTexts(zone);
			zone.doLayout();
		}

		// The title takes rows 0 to height - 1, just above the first zone, which starts at height.
		if (title != null) title.setViewport(new GViewport(0, 0, (int)getBounds().getWidth() - 1, height - 1)); 

		// Tooltips are rebuilt for the new layout.
		if (state == STATE_TOOLTIP_DOING) tooltipPolicyBegin(getMousePosition());

		graph2d.dispose();

		// The layout changed, so the next paint renders a new buffer.
		frameBuffer = null;

	}

	/**
	 * Paints the rectangle frame when zoom. This method is also the responsible
	 * of remove the last zoom frame. We must do nothing to hide the last frame, 
	 * only to paint the frame again but with XORMode and the new zoom frame will
	 * substitute the older drawn.
	 * 
	 */
	protected void paintZoom() {

		// Nothing is drawn before zoomPolicyBegin has found a zone.
		if (zoomState.zoneZoomFrom == null || zoomState.zoneZoomTo == null) return;

		Graphics2D graph2d = (Graphics2D) getGraphics();
		graph2d.setColor(zoomState.color);

		float dash1[] = { 4.0f };
		Stroke old = graph2d.getStroke();
		BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
		graph2d.setStroke(dashed);

		// As in MagnifyingState.paint, XOR lets a second call with the same zoomState and keyState
		// erase the frame. Every change to those fields must therefore happen between two calls of
		// this method.
		graph2d.setXORMode(Color.BLACK);

		if (zoomState.zoneZoomFrom == zoomState.zoneZoomTo) {

			// Without control, zones sharing the x axis show the x range as vertical lines.
			if ((keyState & 2) == 0) {
				for (GZone zone : zones) {

					if (zone.canvasZone.hasZoom() == false) continue;
					if (zone == zoomState.zoneZoomFrom || axisXEquals(zone, zoomState.zoneZoomFrom) == false) continue;

					graph2d.drawLine(zoomState.pointZoomFrom.x, zone.canvasZone.viewport.yMax, zoomState.pointZoomFrom.x, zone.canvasZone.viewport.yMin);
					graph2d.drawLine(zoomState.pointZoomTo.x, zone.canvasZone.viewport.yMax, zoomState.pointZoomTo.x, zone.canvasZone.viewport.yMin);
				}
			}

			// Without shift, the selection is a rectangle in the start zone. With shift, only its
			// x range is marked across the whole canvas height.
			if ((keyState & 1) == 0) {

				int xPoints[] = new int[4];
				int yPoints[] = new int[4];

				xPoints[0] = zoomState.pointZoomFrom.x;
				yPoints[0] = zoomState.pointZoomFrom.y;
				xPoints[1] = zoomState.pointZoomTo.x;
				yPoints[1] = zoomState.pointZoomFrom.y;
				xPoints[2] = zoomState.pointZoomTo.x;
				yPoints[2] = zoomState.pointZoomTo.y;
				xPoints[3] = zoomState.pointZoomFrom.x;
				yPoints[3] = zoomState.pointZoomTo.y;
				graph2d.drawPolygon(xPoints, yPoints, xPoints.length);


			} else {

				graph2d.drawLine(zoomState.pointZoomFrom.x, zoomState.zoneZoomFrom.canvasZone.viewport.yMax, zoomState.pointZoomFrom.x, zoomState.zoneZoomFrom.canvasZone.viewport.yMin);
				graph2d.drawLine(zoomState.pointZoomTo.x, zoomState.zoneZoomTo.canvasZone.viewport.yMax, zoomState.pointZoomTo.x, zoomState.zoneZoomTo.canvasZone.viewport.yMin);
			}

		} else {

			// Across zones, the selection is always x only and is marked in every zone chosen by
			// isBetween.
			for (GZone zone : zones) {

				if (isBetween(zoomState.zoneZoomFrom, zoomState.zoneZoomTo, zone)) {

					graph2d.drawLine(zoomState.pointZoomFrom.x, zone.canvasZone.viewport.yMax, zoomState.pointZoomFrom.x, zone.canvasZone.viewport.yMin);
					graph2d.drawLine(zoomState.pointZoomTo.x, zone.canvasZone.viewport.yMax, zoomState.pointZoomTo.x, zone.canvasZone.viewport.yMin);
				}
			}
		}

		graph2d.setStroke(old);
		graph2d.setPaintMode();
		graph2d.dispose();

	}

	/**
	 * Paints the tooltips on the component's screen graphics, which are released afterwards.
	 */
	private void paintTooltips(boolean muchoPoints) {

		Graphics2D graph2d = (Graphics2D) getGraphics();
		GTooltip.paint(graph2d, tooltips, frameBuffer, muchoPoints);
		if (graph2d != null) graph2d.dispose();
	}

	/**
	 * Paints the rectangle frame of magnify glass on the graphics of the component.
	 */
	protected void paintMagnifying() {

		Graphics2D graph2d = (Graphics2D) getGraphics();

		magnifyingState.paint(graph2d);
		graph2d.dispose();

	}

	/**
	 * Gets if zoom is available at given location 
	 * @param graphLocation a location in the graphic component
	 * @return true, if zoom is allowed at given location
	 */
	protected boolean zoomPolicyEnabled(Point graphLocation) {

		if (graphLocation == null) return false;

		for (GZone zone : zones) {
			// The first zone whose canvas holds the point decides.
			if (zone.isInCanvas(graphLocation.x, graphLocation.y)) return zone.canvasZone.hasZoom();			
		}

		return false;
	}

	/**
	 * Checks if is pan allowed at given location.
	 * 
	 * @param graphLocation a location in the graphic component
	 * 
	 * @return true, if is pan allowed at given location
	 */
	protected boolean panPolicyEnabled(Point graphLocation) {

		if (graphLocation == null) return false;

		for (GZone zone : zones) {

			// Pan is offered only in a zone with more than one zoom.
			if (zone.isInCanvas(graphLocation.x, graphLocation.y) && zone.getNumberOfZooms() > 1) return true;			
		}

		return false;
	}

	/**
	 * Checks if is tooltip allowed at given location.
	 *
	 * @param graphLocation a location in the graphic component
	 * 
	 * @return true, if is tooltip allowed at given location
	 */
	protected boolean tooltipPolicyEnabled(Point graphLocation) {

		if (graphLocation == null) return false;

		// Outside every canvas, tooltips count as allowed; only a canvas without tooltips refuses
		// them.
		for (GZone zone : zones)
			if (zone.isInCanvas(graphLocation.x, graphLocation.y) && zone.canvasZone.hasTooltip() == false) return false;			

		return true;
	}

    /**
     * Checks if is magnifying glass enabled.
     *
     * @param graphLocation the a location in the graphic component
     * 
     * @return the true, if is magnifying glass allowed
     */
    protected boolean magnifierPolicyEnabled(Point graphLocation) {

        if (graphLocation == null) return false;

        for (GZone zone : zones) {
            if (zone.isInCanvas(graphLocation.x, graphLocation.y)) return zone.canvasZone.hasMagnifyingGlass();         
        }

        return false;
    }
	
	/**
	 * Checks if zoom make sense, limiting the selected region to a minimum size
	 * and to the periods and decimals of the subsets.
	 * 
	 * @return true, if zoom can make
	 */
	protected boolean zoomPolicyMake() {

		// A valid selection must meet three rules. It must be at least minViewportWidth pixels
		// wide, and minViewportHeight high unless shift limits it to x. It must span at least one
		// subset period in x in each affected zone. For an xy zoom, it must be no narrower in y
		// than the shown decimals allow.
		if (zoomState.pointZoomFrom == null || zoomState.pointZoomTo == null) return false;

		if (zoomState.zoneZoomFrom == zoomState.zoneZoomTo) {

			//Testing widths and heights
			if ((Math.abs(zoomState.pointZoomFrom.x - zoomState.pointZoomTo.x) < zoomState.minViewportWidth))
				return false;

			if ((keyState & 1) == 0)
				if ((Math.abs(zoomState.pointZoomFrom.y - zoomState.pointZoomTo.y) < zoomState.minViewportHeight))
					return false;
		} else {
			//Testing widths
			if (Math.abs(zoomState.pointZoomFrom.x - zoomState.pointZoomTo.x) < zoomState.minViewportWidth)
				return false;
		}

		if (zoomState.zoneZoomFrom == zoomState.zoneZoomTo) {
			// Compute every zone that share X axis with zoning zone that lets zoom			
			if ((keyState & 2) == 0) {

				for (GZone zone : zones) {
					if (zone.canvasZone.hasZoom() == false) continue;

					if (zone == zoomState.zoneZoomFrom || axisXEquals(zone, zoomState.zoneZoomFrom) == false) continue;

					int xMin = (zoomState.pointZoomTo.x < zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
					int xMax = (zoomState.pointZoomTo.x >= zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);					
					int yMin = zone.canvasZone.viewport.yMin;
					int yMax = zone.canvasZone.viewport.yMax;
					
					boolean period = false;
					for (GCanvas canvas : zone.canvasZone.axis) {
						
						// The pixel range is turned into data units using the canvas's current
						// window.
						GWindow window = zone.canvasZone.viewport.toWindow(canvas.zooms.lastElement(), new GViewport(xMin,yMin,xMax,yMax));
						for (GSubset subset : canvas.data.subsets) {
		
							if (Math.abs(window.xMax - window.xMin) >= subset.period) period = true;
						}
					}
					
					if (period == false) return false;
				}
			}

			//Testing limit values for x and y in an axis x with subsets; yMin is the bottom (larger) screen coordinate
			int xMin = (zoomState.pointZoomTo.x < zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
			int xMax = (zoomState.pointZoomTo.x >= zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
			// Screen y grows downwards, so the larger y is the bottom, yMin.
			int yMin = (zoomState.pointZoomTo.y >= zoomState.pointZoomFrom.y ? zoomState.pointZoomTo.y : zoomState.pointZoomFrom.y);
			int yMax = (zoomState.pointZoomTo.y < zoomState.pointZoomFrom.y ? zoomState.pointZoomTo.y : zoomState.pointZoomFrom.y);

			boolean decimals = false;
			boolean period = false;
			for (GCanvas canvas : zoomState.zoneZoomFrom.canvasZone.axis) {

				GWindow window = zoomState.zoneZoomFrom.canvasZone.viewport.toWindow(canvas.zooms.lastElement(), new GViewport(xMin,yMin,xMax,yMax));
				for (GSubset subset : canvas.data.subsets) {

					if ((keyState & 1) != 0) {
						
						// Shift keeps the y range of the current window, so no decimals test is
						// needed.
						decimals = true;
					} else {
					
						double yRange = Math.abs(window.yMax - window.yMin);
						double wLog = -Math.log10(yRange);
						
						// yDecimals >= -log10(range) holds when the range is at least
						// 10^-yDecimals. With 2 decimals, for example, a selection must cover at
						// least 0.01 in y. One subset passing this test is enough.
						if (subset.yDecimals >= wLog) decimals = true;
					}
					
					// The selection must be at least one period wide in x for some subset of the
					// canvas, so a zoom never shows less than one sample interval.
					if (Math.abs(window.xMax - window.xMin) >= subset.period) period = true;
				}
			}
			
			if (period == false) return false;
			
			return decimals;

		} else {

			for (GZone zone : zones) {
				if (zone.canvasZone.hasZoom() == false) continue;

				if (isBetween(zoomState.zoneZoomFrom, zoomState.zoneZoomTo, zone) == false) continue;

				int xMin = (zoomState.pointZoomTo.x < zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
				int xMax = (zoomState.pointZoomTo.x >= zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);					
				int yMin = zone.canvasZone.viewport.yMin;
				int yMax = zone.canvasZone.viewport.yMax;
				
				boolean period = false;
				for (GCanvas canvas : zone.canvasZone.axis) {
					
					GWindow window = zone.canvasZone.viewport.toWindow(canvas.zooms.lastElement(), new GViewport(xMin,yMin,xMax,yMax));
					for (GSubset subset : canvas.data.subsets) {
	
						if (Math.abs(window.xMax - window.xMin) >= subset.period) period = true;
					}
				}
				
				if (period == false) return false;
			}
		}


		return true;

	}

	/**
	 * Check if two zones have the same axis x. The visible x axes of both zones are compared
	 * in order; the zones are equal when no pair of x axes at the same position differs.
	 * @param zoneRef the zone that is under zoom or pan operation
	 * @param zone the zone that is evaluated to make or not under same status
	 * @return true, if the x axes are equal
	 */
	private boolean axisXEquals(GZone zoneRef, GZone zone) {

		boolean zonesAreEqual = true;
		int index = 0;
		
		// Zones of different types never share an x axis.
		if (zoneRef.graphInfo.type != zone.graphInfo.type) return false;
		
		for (GAxis axisOfRef : zoneRef.axis) {

			if (axisOfRef.getAxisType() != GAxis.AXIS_TYPE_X || axisOfRef.graphInfo.visible == false) continue;
						
			int indexRef = 0;
			for (GAxis axisRef : zone.axis) {

				if (axisRef.getAxisType() == GAxis.AXIS_TYPE_X && axisRef.graphInfo.visible == true) {

					// Visible x axes are paired by position. If the reference has axes A, B and
					// the zone has A, C, the second pair differs and the zones are not equal. Axes
					// beyond the shorter list are not compared.
					if (axisOfRef.equals(axisRef) == false && index == indexRef) {
						zonesAreEqual = false;
					}
					indexRef++;
				}
			}
			
			index++;
		}
		
		return zonesAreEqual;
	}

	/**
	 * Add zones with no changes in axis x to the panned zone. 
	 * 
	 * @param zoneRef the zone that is under a pan operation.
	 */
	private void addZonesWithAxisXEqualsToPan(GZone zoneRef) {

		// The pointed zone goes first, so firstZone returns it, and it alone moves in y.
		panState.zonesPan.add(zoneRef);

		for (GZone zone : zones) {
			if (zoneRef == zone || axisXEquals(zone, zoneRef) == false) continue;
			panState.zonesPan.add(zone);
		}		
	}

	/**
	 * Updates the element values of the tooltips with the values of the subsets at the point,
	 * in the given zone and in the other zones that share its x axis.
	 * 
	 * @param zoneTooltipRef the zone under the point
	 * @param point the position of the mouse
	 */
	private void updateValuesTooltip(GZone zoneTooltipRef, Point point) {

		if (zoneTooltipRef == null) return;
		if (tooltips.isEmpty()) return;

		//a Getting the values of the zone holding the mouse
		tooltips.get(0).setPoint(point);
		// Index 0 always holds the pointed zone's values.
		for (GValSubset valSubset : zoneTooltipRef.getValues(point.x, point.y)) {
			tooltips.get(0).addValue(valSubset);
			tooltips.get(0).addZone(zoneTooltipRef);
		}

		// With control, only the pointed zone is shown.
		if ((keyState & 2) != 0) return;

		//b Getting the values of the zones hanged by x axis
		int i = 1;
		for (GZone zone : zones) {

			if (zone.canvasZone.hasTooltip() == false) continue;
			if (zoneTooltipRef == zone || axisXEquals(zoneTooltipRef, zone) == false) continue;

			// The other zone's tooltip keeps the same relative height. A point 50 pixels below the
			// top of a 200 pixel canvas gives 0.25, which is placed 25 pixels below the top of a
			// 100 pixel canvas.
			double percentage = Math.abs(point.y - zoneTooltipRef.canvasZone.viewport.getMinY()) / zoneTooltipRef.canvasZone.viewport.getHeight();
			double yMove = zone.canvasZone.viewport.getMinY() + zone.canvasZone.viewport.getHeight() * percentage;

			tooltips.get(i).setPoint(new Point(point.x, (int)yMove));
			for (GValSubset valSubset : zone.getValues(point.x, point.y)) {
				tooltips.get(i).addValue(valSubset);
				tooltips.get(i).addZone(zone);
			}

			i++;
		}
	}

	/**
	 * Prepares one tooltip object for each zone with tooltip that shares the x axis
	 * with the zone under the point and clears their values.
	 * 
	 * @param point the point with coordinates (x,y) where we must look for zones
	 * 
	 * @return the zone with tooltip allowed and that are pointed by point
	 */
	protected GZone initializeTooltips(Point point) {

		if (point == null) return null;

		GZone zoneTooltipRef = null;
		for (GZone zone : zones) 
			if (zone.isInCanvas(point.x, point.y) && zone.canvasZone.hasTooltip()) {
				zoneTooltipRef = zone;
				break;
			}

		if (zoneTooltipRef == null) {

			// Outside any canvas with tooltips, the tooltips are emptied but kept for reuse.
			for (GTooltip tooltip : tooltips) tooltip.reset();
			return null;
		}

		int i = 0;
		for (GZone zone : zones) {
			if (zone.canvasZone.hasTooltip() == false) continue;

			if (axisXEquals(zone, zoneTooltipRef)) {

				// Existing GTooltip objects are reused in order, and new ones are added only when
				// more zones need one. Extras are removed below.
				if (i < tooltips.size()) {

					tooltips.get(i).reset();
				} else {

					tooltips.add(new GTooltip());
					if (tooltips.size() > 1) {						
						// A new tooltip takes leftTooltip from the one before it.
						tooltips.get(tooltips.size() - 1).setLeftTooltip(tooltips.get(tooltips.size() - 2).leftTooltip); 
					}
					tooltips.get(tooltips.size() - 1).setViewport(new GViewport(0, 0, (int)getBounds().getWidth() - 1, (int)getBounds().getHeight() - 1));
				}
				i++;
			}

			// With control, one tooltip is enough.
			if ((keyState & 2) != 0 && i == 1) break;
		}

		while (i < tooltips.size()) tooltips.remove(i);

		return zoneTooltipRef;
	}

	/**
	 * Begins showing the tooltips for the given point.
	 * 
	 * @param point the location of the mouse over the graph
	 */
	protected void tooltipPolicyBegin(Point point) {

		updateValuesTooltip(initializeTooltips(point), point);
		// The state becomes doing even without a pointer. paintComponent builds the tooltips
		// later, while the list is empty.
		state = STATE_TOOLTIP_DOING;
		if (point == null) return;

		repaint();
		// repaint only schedules a paint, so the tooltips are also drawn now on the screen
		// graphics.
		paintTooltips(false);
	}

	/**
	 * Do a begin operation for a move or pan action. The action can be on the x axis that affects to several zones
	 * or on the xy rectangle. 
	 * 
	 * @param point the location of initial point over the graph foreground
	 */
	protected void panPolicyBegin(Point point) {

		// point must not be null. Only the first canvas holding the point is considered, even when
		// it cannot pan.
		panState.reset();
		for (GZone zone : zones) {

			if (zone.isInCanvas(point.x, point.y) == false) continue;

			if (zone.getNumberOfZooms() > 1) {
				addZonesWithAxisXEqualsToPan(zone);

				panState.pointPanFrom = new Point(point);
				panState.pointPanTo = new Point(point);
				if (panState.zonesPan.size() > 1) panState.pointPanTo.y = panState.pointPanFrom.y;
				state = STATE_PAN_WAITING;
			}
			return; // It was pointed the first zone (canvasZone in fact) not matters to iterate the others.
		}
	}


	/**
	 * Do a begin operation for a zoom action. The zoom action can be on the x axis that affects to several zones
	 * or on the xy rectangle. 
	 * 
	 * @param point the location of initial point over the graph foreground
	 */
	protected void zoomPolicyBegin(Point point) {

		// point must not be null. Only the first zoomable canvas holding it starts a selection.
		zoomState.reset();
		for (GZone zone : zones) {

			if (zone.isInCanvas(point.x, point.y) == false || zone.canvasZone.hasZoom() == false) continue;

			zoomState.zoneZoomFrom = zone;
			zoomState.pointZoomFrom = new Point(point);
			zoomState.zoneZoomTo = zone;
			zoomState.pointZoomTo = new Point(point);
			// This draws a first, zero-size frame so that the erasing call at the start of
			// zoomPolicyWhile has something to undo.
			paintZoom();
			state = STATE_ZOOM_WAITING;
			break; // It was pointed the first zone (canvasZone in fact) not matters to iterate the others.
		}

		return; 
	}

	/**
	 * Gets the center point of the rectangle frame of the magnifying glass. The frame is shrunk to
	 * a square that fits the canvas height when needed, and the point is moved so that the whole
	 * frame stays inside the canvas of the zone.
	 * 
	 * @param zone the zone where the magnifying glass is applied
	 * @param pointGraph the location of the mouse over the graph
	 * @return the adjusted center point, or null if zone is null
	 */
	protected Point getMagnifyingCenterPoint(GZone zone, Point pointGraph) {
		
		if (zone == null) return null;
		
		// Updating size of viewports of magni glass
		if (zone.canvasZone.viewport.getHeight() < magnifyingState.viewportHeight) {

			// Get a 4 multiple
			magnifyingState.viewportHeight = zone.canvasZone.viewport.getHeight();
			// This rounds down to a multiple of 4, so that steps of 4 keep width and height equal
			// and even. A 50 pixel canvas gives a 48 by 48 frame.
			magnifyingState.viewportHeight -= magnifyingState.viewportHeight % 4;

			// Put the width equal to height we are doing a square
			magnifyingState.viewportWidth = magnifyingState.viewportHeight;
		}
		
		// Moving the pivot (pointGraph) to avoid losing part of rectangle 
		Point pivotRect = new Point(pointGraph);
		// The centre is pushed inwards from the top, left, bottom and right, in that order, so the
		// whole frame stays in the canvas. A 20 pixel frame centred 3 pixels below the canvas top
		// moves to 10 pixels below.
		if (pivotRect.y - magnifyingState.viewportHeight / 2 < zone.canvasZone.viewport.getMinY())
			pivotRect.y = (zone.canvasZone.viewport.getMinY() + magnifyingState.viewportHeight/2);
		
		if (pivotRect.x - magnifyingState.viewportWidth / 2 < zone.canvasZone.viewport.getMinX())
			pivotRect.x = (zone.canvasZone.viewport.getMinX() + magnifyingState.viewportWidth/2);
		
		if (pivotRect.y + magnifyingState.viewportHeight / 2 > zone.canvasZone.viewport.getMaxY())
			pivotRect.y = (zone.canvasZone.viewport.getMaxY() - magnifyingState.viewportHeight/2);
		
		if (pivotRect.x + magnifyingState.viewportWidth / 2 > zone.canvasZone.viewport.getMaxX())
			pivotRect.x = (zone.canvasZone.viewport.getMaxX() - magnifyingState.viewportWidth/2);
		
		return pivotRect;
	}
	
	/**
	 * Do a begin operation for a magnifying glass action. Finds the zone that has the point, creates
	 * the magnifying glass window with half the size of the graph if needed, shows it and turns the 
	 * state to magnifying doing. 
	 * 
	 * @param pointGraph the location of initial point user pressed mouse over the graph foreground
	 */
	protected void magnifyingPolicyBegin(Point pointGraph) {

		// A null pointer, as from getMousePosition outside the component, starts nothing and
		// leaves the mode at magnifying.
		if (pointGraph == null) return;
		
		magnifyingState.reset();
		for (GZone zone : zones) {

			if (zone.viewport == null) continue;
			
			// The whole zone is tested, not just its canvas. Canvases under 12 pixels in either
			// direction are skipped.
			if (zone.viewport.isIn(pointGraph.x, pointGraph.y) == false) continue;
			if (zone.canvasZone == null || zone.canvasZone.viewport == null || 
			    zone.canvasZone.viewport.getWidth() < 12 || 
			    zone.canvasZone.viewport.getHeight() < 12 ||
				zone.canvasZone.hasMagnifyingGlass() == false) continue;

			// Showing the glass window can take focus from the graph, and this flag keeps that
			// first focus loss from closing it.
			justVisibleMagnifying = true;
			// Initialize magni glass and its position over the graph window 
			if (magnifyingGlass == null) {
				magnifyingGlass = new GMagnifyingGlass();
				magnifyingGlass.setParent(this);
				magnifyingGlass.pack();
	        	Rectangle bounds = getBounds();
	            // The window is created once with half the graph's size, and later starts reuse it
	            // at that size.
	            magnifyingGlass.setSize((int)bounds.getWidth()/2, (int)bounds.getHeight()/2);

	            Point newPoint = getLocationOnScreen();
	            newPoint.translate(pointGraph.x + magnifyingState.viewportWidth/2, pointGraph.y + magnifyingState.viewportHeight/2);
	            magnifyingGlass.setLocation(newPoint);
			}
	        
			magnifyingGlass.setZone(zone);
			magnifyingState.zoneMagnifying = zone;
			magnifyingState.pointMagnifying = getMagnifyingCenterPoint(zone, pointGraph);
			paintMagnifying();

            // The window is placed to the lower right of the pointer, offset by half the frame on
            // each axis.
            Point newPoint = getLocationOnScreen();
            newPoint.translate(pointGraph.x + magnifyingState.viewportWidth/2, pointGraph.y + magnifyingState.viewportHeight/2);
            magnifyingGlass.setLocation(newPoint);
			magnifyingGlass.setVisible(true);

	        magnifyingGlass.setZoom(magnifyingState);
			state = STATE_MAGNIFYING_DOING;
			
			// A canvas too small for a 10 pixel frame ends the glass at once.
			if (magnifyingState.viewportHeight < 10 || magnifyingState.viewportWidth < 10) magnifyingPolicyEnd();
				
			break; // It was pointed the first zone (canvasZone in fact) not matters to iterate the others.
		}
	}

	/**
	 * Do a while for a move or pan action. Without control key every zone sharing the x axis
	 * is moved along x, and the first zone is moved along x and y; with control key only the
	 * first zone is moved.
	 * 
	 * @param point the location of start point on the foreground
	 */
	protected void panPolicyWhile(Point point) {

		// Each drag step moves by the distance from the previous point, not from where the pan
		// began.
		panState.pointPanFrom.x = panState.pointPanTo.x; 
		panState.pointPanFrom.y = panState.pointPanTo.y;
		panState.pointPanTo.x = point.x;
		panState.pointPanTo.y = point.y;

		// Note that, zones must be panned because its axis x are been updated
		if ((keyState & 2) == 0) 
			for (GZone zone : panState.zonesPan) {

				// The first zone follows the pointer in x and y. The others get the from y as
				// their to y, so they move in x only.
				if (zone == panState.firstZone())
					zone.movePan(panState.pointPanFrom.x, panState.pointPanFrom.y, panState.pointPanTo.x, panState.pointPanTo.y);
				else 
					zone.movePan(panState.pointPanFrom.x, panState.pointPanFrom.y, panState.pointPanTo.x, panState.pointPanFrom.y);
			}
		else {

			panState.firstZone().movePan(panState.pointPanFrom.x, panState.pointPanFrom.y, panState.pointPanTo.x, panState.pointPanTo.y);
		}

		// Layout drops the frame buffer, so repaint renders the moved zones.
		doLayout();
		repaint();

		state = STATE_PAN_DOING;
	}

	/**
	 * Update the xValue (x,y) for the tooltip.
	 * 
	 * @param point a position over the foreground
	 */
	protected void tooltipPolicyWhile(Point point) {

		updateValuesTooltip(initializeTooltips(point), point);		
		paintTooltips(false);		
	}

	/**
	 * Do a while for a zoom action. 
	 * A zone having zoom enabled at that point will be the zone zoom to and the point
	 * becomes the point zoom to. Otherwise the point is limited to the canvas of the zone
	 * where the zoom began.
	 * 
	 * @param point the location of start point on the foreground
	 */
	protected void zoomPolicyWhile(Point point) {

		// This erases the frame drawn for the previous point before the points and zones change.
		paintZoom();

		boolean zoneFound = false;
		for (GZone zone : zones) {

			if (zone.isInCanvas(point.x, point.y) == false || zone.canvasZone.hasZoom() == false) continue;

			zoneFound = true;
			zoomState.zoneZoomTo = zone;
			zoomState.pointZoomTo.x = point.x;
			zoomState.pointZoomTo.y = point.y;

			break; 
		}

		// Outside a zoomable canvas, the end point is clamped to the canvas of the start zone.
		if (zoneFound == false) {

			// If zoneZoomTo is null then we are moving the point and not yet has a zone for moving to
			if (zoomState.zoneZoomTo == null) 
				zoomState.zoneZoomTo = zoomState.zoneZoomFrom;

			// Limit the point to the canvas of the zone where the zoom began
			if (point.x < zoomState.zoneZoomFrom.canvasZone.viewport.xMin)
				zoomState.pointZoomTo.x = zoomState.zoneZoomFrom.canvasZone.viewport.xMin;
			else if (point.x > zoomState.zoneZoomFrom.canvasZone.viewport.xMax)
				zoomState.pointZoomTo.x = zoomState.zoneZoomFrom.canvasZone.viewport.xMax;
			else if (point.x != zoomState.pointZoomTo.x){
				zoomState.pointZoomTo.x = point.x;
			}

			// Canvas yMax is the top row and yMin the bottom row.
			if (point.y < zoomState.zoneZoomFrom.canvasZone.viewport.yMax)
				zoomState.pointZoomTo.y = zoomState.zoneZoomFrom.canvasZone.viewport.yMax;
			else if (point.y > zoomState.zoneZoomFrom.canvasZone.viewport.yMin)
				zoomState.pointZoomTo.y = zoomState.zoneZoomFrom.canvasZone.viewport.yMin;
			else if (point.y != zoomState.pointZoomTo.y){
				zoomState.pointZoomTo.y = point.y;
			}
		}

		// This draws the frame for the new point. The state becomes doing after the first drag
		// step.
		paintZoom();
		state = STATE_ZOOM_DOING;
	}

	/**
	 * Do a while for a magnifying glass action.
	 * Moves the rectangle frame to the point and updates the zone and zoom shown by the
	 * magnifying glass. The glass is closed when the point leaves the zones with magnifying glass. 
	 * 
	 * @param point a position over the graph foreground
	 */
	protected void magnifyingPolicyWhile(Point point) {

		// This erases the frame at the old centre, and it is drawn again at the new one below.
		paintMagnifying();

		GZone zone = null;
		// Only the first zone holding the point counts. If that zone has no glass, zone stays
		// null, the frame is placed in the previous zone, and the glass ends below.
		for (GZone zoneIsIn : zones) {
			
			if (zoneIsIn.viewport.isIn(point.x, point.y) == false) continue;
			
			if (zoneIsIn.canvasZone.hasMagnifyingGlass()) zone = zoneIsIn;
			break; // It was pointed the first zone (canvasZone in fact) not matters to iterate the others.
		}
		
		magnifyingState.pointMagnifying = getMagnifyingCenterPoint(zone == null ? magnifyingState.zoneMagnifying : zone, point);

		if (zone != magnifyingState.zoneMagnifying && zone != null) {
			
		    magnifyingState.zoneMagnifying = zone;
			magnifyingGlass.setZone(zone);
		}

		magnifyingGlass.setZoom(magnifyingState);
		
		paintMagnifying();
		if (magnifyingState.viewportHeight < 10 || magnifyingState.viewportWidth < 10 || zone == null) magnifyingPolicyEnd();
	}

	/**
	 * Do a end of tooltip action. 
	 * 
	 * @param point the location of last point on the foreground
	 */
	protected void tooltipPolicyEnd(Point point) {

		// Without a pointer, the tooltips are dropped without drawing.
		if (point == null) {
			tooltips.clear();
			state = STATE_TOOLTIP;
			return;
		}

		paintTooltips(true);
		tooltips.clear();
		state = STATE_TOOLTIP;
	}

	/**
	 * Do an end in pan action.
	 * 
	 * @param point the location of last point on the foreground
	 */
	protected void panPolicyEnd(Point point) {

		// Returning to STATE_PAN and dropping the buffer renders the graph again with
		// antialiasing, which was off during the drag.
		panState.reset();
		state = STATE_PAN;
		frameBuffer = null;
		repaint();
	}

	/**
	 * Do a end of zoom action and repaint the graph.
	 * 
	 * @param point the location of last point on the foreground
	 */
	protected void zoomPolicyEnd(Point point) {

		// This erases the selection frame before zooming.
		paintZoom();
		if (zoomPolicyMake()) {
			
			// This local list shadows the field, so the loops below use this.zones for the graph's
			// zones.
			ArrayList<GZone> zones = new ArrayList<GZone>();
			
			if (zoomState.zoneZoomFrom == zoomState.zoneZoomTo) {

				if ((keyState & 2) == 0) {
					for (GZone zone : this.zones) {

						if (zone.canvasZone.hasZoom() == false) continue;

						if (zone == zoomState.zoneZoomFrom || axisXEquals(zone, zoomState.zoneZoomFrom) == false) continue;

						int xMin = (zoomState.pointZoomTo.x < zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
						int xMax = (zoomState.pointZoomTo.x >= zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
						int yMin = zone.canvasZone.viewport.yMin;
						int yMax = zone.canvasZone.viewport.yMax;
						zone.addZoom(new GViewport(xMin, yMin, xMax, yMax));
						zones.add(zone);
					}
				}

				{					
					int xMin = (zoomState.pointZoomTo.x < zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
					int xMax = (zoomState.pointZoomTo.x >= zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
					int yMin;
					int yMax;

					if ((keyState & 1) == 0) {

						// yMin is the bottom (larger) screen coordinate
						yMin = (zoomState.pointZoomTo.y >= zoomState.pointZoomFrom.y ? zoomState.pointZoomTo.y : zoomState.pointZoomFrom.y);
						yMax = (zoomState.pointZoomTo.y < zoomState.pointZoomFrom.y ? zoomState.pointZoomTo.y : zoomState.pointZoomFrom.y );
					} else {

						// Shift keeps the full canvas height, so only x is zoomed.
						yMin = zoomState.zoneZoomFrom.canvasZone.viewport.yMin;
						yMax = zoomState.zoneZoomFrom.canvasZone.viewport.yMax;
					}
					zoomState.zoneZoomFrom.addZoom(new GViewport(xMin, yMin, xMax, yMax));
					zones.add(zoomState.zoneZoomFrom);
				}

				doLayout();
				repaint();

			} else {

				ArrayList<GZone> zonesShareAnAxis = new ArrayList<GZone>();
				for (GZone zone : this.zones) {

					if (zone.canvasZone.hasZoom() == false) continue;
					if (isBetween(zoomState.zoneZoomFrom, zoomState.zoneZoomTo, zone) == false) continue;
					zonesShareAnAxis.add(zone);
				}

				for (GZone zone : zonesShareAnAxis) {

					int xMin = (zoomState.pointZoomTo.x < zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
					int xMax = (zoomState.pointZoomTo.x >= zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x);
					int yMin = zone.canvasZone.viewport.yMin;
					int yMax = zone.canvasZone.viewport.yMax;
					zone.addZoom(new GViewport(xMin, yMin, xMax, yMax));
					zones.add(zone);
				}

				doLayout();
				repaint();
			}
			
			// All zones zoomed by this gesture form one entry, so undo reverts them together. The
			// menu items are updated by enableDisableOptions before the popup is shown.
			zonesZooms.add(zones);
		}

		zoomState.reset();
		state = STATE_ZOOM;
	}

	/**
	 * Do a end for the magnifying glass and turn state to STATE_MAGNIFYING. The rectangle frame is
	 * painted again to remove it.
	 */
	protected void magnifyingPolicyEnd() {

		// magnifyingGlass must exist. The frame is drawn once more to erase it before reset clears
		// the zone and centre it needs.
		magnifyingGlass.setVisible(false);
		paintMagnifying();
		magnifyingState.reset();
		state = STATE_MAGNIFYING;
	}

	/**
	 * Enable or disable zoom, pan, tooltip and magnifying glass options, and select
	 * the menu item of the current mode. If the mode stored in Graph::state has no
	 * menu item, another available mode is chosen.
	 */
	public void enableDisableOptions() {

		switch (state) 
		{
		case STATE_ZOOM:
		case STATE_ZOOM_WAITING :
		case STATE_ZOOM_DOING :
			// A state whose mode has no menu item falls back to another mode that has one, or to
			// STATE_UNDEFINED.
			if (zoomModeMenuItem == null) {
				if (panModeMenuItem != null && panModeMenuItem.isEnabled() == false)
					state = STATE_PAN;
				else if (tooltipModeMenuItem != null)
					state = STATE_TOOLTIP;
				else if (magnifyingModeMenuItem != null)
					state = STATE_MAGNIFYING;
				else
					state = STATE_UNDEFINED;
			}
			break;
		case STATE_PAN:
		case STATE_PAN_WAITING :
		case STATE_PAN_DOING :
			if (panModeMenuItem == null) {
				if (zoomModeMenuItem != null)
					state = STATE_ZOOM;
				else if (tooltipModeMenuItem != null)
					state = STATE_TOOLTIP;
				else if (magnifyingModeMenuItem != null)
					state = STATE_MAGNIFYING;
				else
					state = STATE_UNDEFINED;
			}
			break;
		case STATE_TOOLTIP:
		case STATE_TOOLTIP_DOING : 
			if (tooltipModeMenuItem == null) {
				if (zoomModeMenuItem != null)
					state = STATE_ZOOM;
				else if (panModeMenuItem != null && panModeMenuItem.isEnabled() == false)
					state = STATE_PAN;
				else if (magnifyingModeMenuItem != null)
					state = STATE_MAGNIFYING;
				else
					state = STATE_UNDEFINED;
			}
			break;
		case STATE_MAGNIFYING :
		case STATE_MAGNIFYING_DOING :
			if (magnifyingModeMenuItem == null) {
				if (zoomModeMenuItem != null)
					state = STATE_ZOOM;
				else if (panModeMenuItem != null && panModeMenuItem.isEnabled() == false)
					state = STATE_PAN;
				else if (tooltipModeMenuItem != null)
					state = STATE_TOOLTIP;
				else
					state = STATE_UNDEFINED;
			}
			break;
		}
		// Undo, zoom out and pan all need a recorded zoom, so they are enabled only while
		// zonesZooms has entries.
		if (undoZoomMenuItem != null) undoZoomMenuItem.setEnabled(false);
		if (zoomOutMenuItem != null) zoomOutMenuItem.setEnabled(false);
		if (panModeMenuItem != null) panModeMenuItem.setEnabled(false);
		if (zonesZooms.size() > 0) {
			
		    if (undoZoomMenuItem != null) undoZoomMenuItem.setEnabled(true);
		    if (zoomOutMenuItem != null) zoomOutMenuItem.setEnabled(true);
		    if (panModeMenuItem != null) panModeMenuItem.setEnabled(true);
		}
		
		// A pan state left without recorded zooms moves to the first other mode available.
		if ((state == STATE_PAN || state == STATE_PAN_WAITING || state == STATE_PAN_DOING) && 
				panModeMenuItem != null && panModeMenuItem.isEnabled() == false) {
			panModeMenuItem.setSelected(false);
			if (zoomModeMenuItem != null)
				state = STATE_ZOOM;
			else if (tooltipModeMenuItem != null)
				state = STATE_TOOLTIP;
			else if (magnifyingModeMenuItem != null)
				state = STATE_MAGNIFYING;
		}

		switch (state) 
		{
		case STATE_ZOOM:
		case STATE_ZOOM_WAITING :
		case STATE_ZOOM_DOING :
			if (zoomModeMenuItem != null) zoomModeMenuItem.setSelected(true);
			if (panModeMenuItem != null) panModeMenuItem.setSelected(false);
			if (tooltipModeMenuItem != null) tooltipModeMenuItem.setSelected(false);
			if (magnifyingModeMenuItem != null) magnifyingModeMenuItem.setSelected(false);
			break;
		case STATE_PAN:
		case STATE_PAN_WAITING :
		case STATE_PAN_DOING :
			if (zoomModeMenuItem != null) zoomModeMenuItem.setSelected(false);
			if (panModeMenuItem != null) panModeMenuItem.setSelected(true);
			if (tooltipModeMenuItem != null) tooltipModeMenuItem.setSelected(false);
			if (magnifyingModeMenuItem != null) magnifyingModeMenuItem.setSelected(false);
			break;
		case STATE_TOOLTIP:
		case STATE_TOOLTIP_DOING :
			if (zoomModeMenuItem != null) zoomModeMenuItem.setSelected(false);
			if (panModeMenuItem != null) panModeMenuItem.setSelected(false);
			if (tooltipModeMenuItem != null) tooltipModeMenuItem.setSelected(true);
			if (magnifyingModeMenuItem != null) magnifyingModeMenuItem.setSelected(false);
			break;
		case STATE_MAGNIFYING :
		case STATE_MAGNIFYING_DOING :
			if (zoomModeMenuItem != null) zoomModeMenuItem.setSelected(false);
			if (panModeMenuItem != null) panModeMenuItem.setSelected(false);
			if (tooltipModeMenuItem != null) tooltipModeMenuItem.setSelected(false);
			if (magnifyingModeMenuItem != null) magnifyingModeMenuItem.setSelected(true);
			break;
		}

		// Enable or disable controls of magnifying glass
		if (magnifyingModeMenuItem != null)
			magnifyingModeMenuItem.setEnabled(graph.hasMagnifyingGlass());

		// copyClipboardMenuItem must exist, so createPopup must have run before this.
		copyClipboardMenuItem.setEnabled(isEnabled());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {

		if (isEnabled() == false) return;

		switch (state)
		{
		case STATE_TOOLTIP_DOING :
			tooltipPolicyWhile(e.getPoint());
			break;
		case STATE_MAGNIFYING_DOING :
			// A glass window closed from outside ends the mode on the next move.
			if (magnifyingGlass != null) {
				if (magnifyingGlass.isVisible())
					magnifyingPolicyWhile(e.getPoint());
				else
					magnifyingPolicyEnd();
			}
			break;
		}

		adjustCursor(e.getPoint());

	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e) {

		if (isEnabled() == false) return;

		switch (state)
		{
		case STATE_ZOOM_DOING:
		case STATE_ZOOM_WAITING:
			zoomPolicyWhile(e.getPoint());
			break;
		case STATE_PAN_WAITING :
		case STATE_PAN_DOING :
			panPolicyWhile(e.getPoint());
			break;
		}

		adjustCursor(e.getPoint());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {

		if (isEnabled() == false) return;

		requestFocusInWindow();
		// Only the left button starts a zoom or pan, and only from the base state of that mode.
		if (e.getButton() == MouseEvent.BUTTON1) {

			switch (state)
			{
			case STATE_ZOOM:
				zoomPolicyBegin(e.getPoint());
				break;
			case STATE_PAN:
				panPolicyBegin(e.getPoint());
				break;
			}
		}

		adjustCursor(e.getPoint());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {

		if (isEnabled() == false) return;

		// Releases while the popup is showing are ignored.
		if (e.getButton() == MouseEvent.BUTTON1 && popup.isVisible() == false) {

			switch (state)
			{
			case STATE_ZOOM_DOING:
				zoomPolicyEnd(e.getPoint());
				break;
			// A press without a drag does not zoom.
			case STATE_ZOOM_WAITING :
				state = STATE_ZOOM;
				zoomState.reset();
				break;
			case STATE_PAN_DOING :
				panPolicyEnd(e.getPoint());
				break;
			case STATE_PAN_WAITING :
				state = STATE_PAN;
				panState.reset();
				break;
			case STATE_TOOLTIP : 
				tooltipPolicyBegin(e.getPoint());
				break;
			case STATE_TOOLTIP_DOING : 
				tooltipPolicyEnd(e.getPoint());
				break;
			case STATE_MAGNIFYING :
				magnifyingPolicyBegin(e.getPoint());
				break;
			case STATE_MAGNIFYING_DOING :
				magnifyingPolicyEnd();
				break;
			}

			adjustCursor(e.getPoint());

		} else if (e.getButton() == MouseEvent.BUTTON3) {

			// The right button cancels any action under way, erasing the zoom frame, and then
			// shows the popup.
			if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING) {

				paintZoom();
				zoomState.reset();
				state = STATE_ZOOM;

			} else if (state == STATE_TOOLTIP_DOING) {

				tooltipPolicyEnd(e.getPoint());

			} else if (state == STATE_MAGNIFYING_DOING) {

				magnifyingPolicyEnd();

			} else if (state == STATE_PAN_DOING || state == STATE_PAN_WAITING) {

				panState.reset();
				state = STATE_PAN;
				frameBuffer = null;
			}

			enableDisableOptions();
			if (popup.getComponentCount() > 0) popup.show(this, e.getPoint().x, e.getPoint().y);

		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {

		if (isEnabled() == false) return;

		if (state == STATE_MAGNIFYING_DOING) {
			// e.getX and e.getY are relative to this component. Adding the bounds origin moves
			// them into the parent coordinates that getBounds uses, so the glass ends only when
			// the pointer is really outside.
			Point p = new Point((int)(e.getX() + getBounds().getX()), (int)(e.getY() + getBounds().getY()));
			if (getBounds().contains(p) == false) magnifyingPolicyEnd();
		}
		
		if (state == STATE_TOOLTIP_DOING)
			tooltipPolicyWhile(e.getPoint());		
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {

		if (isEnabled() == false) return;

		switch (e.getKeyCode())
		{
		case KeyEvent.VK_SHIFT:
			// Once the bit is set, further presses while the key is held are ignored, so key auto
			// repeat does not erase and redraw the frame on every repeated press.
			if ((keyState & 1) == 0) {

				if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

					// The frame shape depends on keyState, so it is erased with the old bits
					// before the bit changes and drawn again afterwards.
					paintZoom();

				}
				keyState = (keyState | 1);
				if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

					paintZoom();
					adjustCursor(getMousePosition());
				}
			}
			break;

		case KeyEvent.VK_CONTROL:
			if ((keyState & 2) == 0) {

				if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

					paintZoom();
				}
				keyState = (keyState | 2);
				if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

					paintZoom();
				}
				if (state == STATE_TOOLTIP_DOING) {

					tooltipPolicyBegin(getMousePosition());

				} else if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

					adjustCursor(getMousePosition());
				}
			}
			break;

		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e) {

		if (isEnabled() == false) return;

		switch (e.getKeyCode())
		{
		case KeyEvent.VK_SHIFT:
			// As on press, the frame is erased with the old key bits and drawn again after the bit
			// is cleared.
			if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

				paintZoom();
			}
			keyState = (keyState & ~1);
			if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

				paintZoom();
				adjustCursor(getMousePosition());
			}
			break;

		case KeyEvent.VK_CONTROL:
			if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

				paintZoom();
			}
			keyState = (keyState & ~2);
			if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

				paintZoom();
			}
			// A pan under way restarts from the pointer, so the set of panned zones follows the
			// new control state.
			if (state == STATE_PAN_DOING || state == STATE_PAN_WAITING) {
				Point point = getMousePosition();
				panPolicyEnd(point);
				if (point != null) panPolicyBegin(point);
			}
			if (state == STATE_TOOLTIP_DOING) {

				tooltipPolicyBegin(getMousePosition());

			} else if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

				adjustCursor(getMousePosition());
			}
			break;

		case KeyEvent.VK_ADD:
			if (state == STATE_MAGNIFYING_DOING)
				if (magnifyingState.viewportWidth < 96) {

					paintMagnifying();
					// Updating size of rectangle zoom
					magnifyingState.viewportWidth += magnifyingState.STEP_WIDTH;
					magnifyingState.viewportHeight += magnifyingState.STEP_HEIGHT;

					magnifyingState.pointMagnifying = getMagnifyingCenterPoint(magnifyingState.zoneMagnifying, magnifyingState.pointMagnifying);
					magnifyingGlass.setZoom(magnifyingState);
					paintMagnifying();
				}
			break;

		case KeyEvent.VK_SUBTRACT:
			if (state == STATE_MAGNIFYING_DOING)
				if (magnifyingState.viewportWidth > 14) {

					paintMagnifying();
					// Updating size of rectangle zoom
					magnifyingState.viewportWidth -= magnifyingState.STEP_WIDTH;
					magnifyingState.viewportHeight -= magnifyingState.STEP_HEIGHT;

					magnifyingState.pointMagnifying = getMagnifyingCenterPoint(magnifyingState.zoneMagnifying, magnifyingState.pointMagnifying);
					magnifyingGlass.setZoom(magnifyingState);
					paintMagnifying();
				}
			break;

		case KeyEvent.VK_F1:
			// Function keys switch modes on release: F1 zoom, F2 pan (only after a zoom), F3
			// toggles tooltips and F4 toggles the glass.
			if (graph.hasZoom() && state != STATE_ZOOM && state != STATE_ZOOM_DOING && state != STATE_ZOOM_WAITING) {

				zoomState.reset();
				if (state == STATE_TOOLTIP_DOING) {

					tooltipPolicyEnd(getMousePosition());

				} else if (state == STATE_MAGNIFYING_DOING) {

					magnifyingPolicyEnd();
				}
				state = STATE_ZOOM;
				enableDisableOptions();
				adjustCursor(getMousePosition());
			}
			break;

		case KeyEvent.VK_F2:
			if (graph.hasPan() && zonesZooms.size() > 0 && state != STATE_PAN &&
					state != STATE_PAN_WAITING && state != STATE_PAN_DOING) {

				if (state == STATE_TOOLTIP_DOING) {

					tooltipPolicyEnd(getMousePosition());

				} else if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

					// The zoom frame is erased before leaving the mode.
					paintZoom();
				} else if (state == STATE_MAGNIFYING_DOING) {

					magnifyingPolicyEnd();
				}
				state = STATE_PAN;
				enableDisableOptions();
				adjustCursor(getMousePosition());
			}
			break;

		case KeyEvent.VK_F3:
			if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {

				paintZoom();
			} else if (state == STATE_MAGNIFYING_DOING) {

				magnifyingPolicyEnd();
			}
			if (state != STATE_TOOLTIP_DOING) {
				state = STATE_TOOLTIP; 
				enableDisableOptions();
				tooltipPolicyBegin(getMousePosition());
				adjustCursor(getMousePosition());

			} else {
				tooltipPolicyEnd(getMousePosition());
				adjustCursor(getMousePosition());
			}
			break;

		case KeyEvent.VK_F4:
			if (graph.hasMagnifyingGlass()) {

				if (state == STATE_TOOLTIP_DOING) {
					tooltipPolicyEnd(getMousePosition());
				}
				if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING || state == STATE_ZOOM) {
					paintZoom();
				}

				if (state != STATE_MAGNIFYING_DOING) {
					state = STATE_MAGNIFYING; 
					enableDisableOptions();
					magnifyingPolicyBegin(getMousePosition());
					adjustCursor(getMousePosition());

				} else {

					magnifyingPolicyEnd();
					adjustCursor(getMousePosition());
				}
			}
			break;
		}

		// Left and right arrows step through the values of each tooltip. An empty tooltip ends the
		// method without repainting.
		if (state == STATE_TOOLTIP_DOING) {

			for (GTooltip tooltip : tooltips) {

				if (tooltip == null || tooltip.values.isEmpty()) return;
				switch (e.getKeyCode())
				{
				case KeyEvent.VK_RIGHT:
					tooltip.nextValue();
					break;
				case KeyEvent.VK_LEFT:
					tooltip.previousValue();
					break;

				}

			}

			paintTooltips(false);		
		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {

		if (isEnabled() == false) return;

		// Losing focus cancels a zoom selection and the tooltips.
		if (state == STATE_ZOOM_DOING || state == STATE_ZOOM_WAITING) {
			paintZoom();
			zoomState.reset();
			state = STATE_ZOOM;
		}

		if (state == STATE_TOOLTIP_DOING)
			tooltipPolicyEnd(getMousePosition());

		if (state == STATE_MAGNIFYING_DOING) {
		    
		    // The first focus loss after the glass is shown is ignored.
		    if (justVisibleMagnifying == false) {
		    
		        magnifyingPolicyEnd();
		    } else {
                
		        justVisibleMagnifying = false;
		    }
		    
		}
	}

	/**
	 * Resizes the rectangle frame of the magnifying glass with the mouse wheel.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {

		if (state == Graph.STATE_MAGNIFYING_DOING) {
	
		    // Wheel up (negative rotation) shrinks the frame and wheel down grows it, within the
		    // same 12 to 96 range as the keys.
		    if (e.getWheelRotation() < 0) {
	
		        if (magnifyingState.viewportWidth > 14) {

		            paintMagnifying();
		                
		            // Updating size of rectangle zoom
		            magnifyingState.viewportWidth -= magnifyingState.STEP_WIDTH;
		            magnifyingState.viewportHeight -= magnifyingState.STEP_HEIGHT;
		            
		            magnifyingState.pointMagnifying = getMagnifyingCenterPoint(magnifyingState.zoneMagnifying, magnifyingState.pointMagnifying);
		            magnifyingGlass.setZoom(magnifyingState);
		                    
		            paintMagnifying();
		        }
		        
		    } else {
		            
		        if (magnifyingState.viewportWidth < 96) {

		            paintMagnifying();

		            // Updating size of rectangle zoom
        		    magnifyingState.viewportWidth += magnifyingState.STEP_WIDTH;
        		    magnifyingState.viewportHeight += magnifyingState.STEP_HEIGHT;
        		            
		            magnifyingState.pointMagnifying = getMagnifyingCenterPoint(magnifyingState.zoneMagnifying, magnifyingState.pointMagnifying);
		            magnifyingGlass.setZoom(magnifyingState);

		            paintMagnifying();
		        }
		    }
		}
	}

	/**
	 * Sets export some properties that control how Graph is exported to txt or csv.
	 *
	 * @param property the property
	 * @param value the value
	 */
	@Override
	public void setExportProperty(String property, String value) {

		properties.put(property, value);
	}

	/**
	 * It exports graph to string with format of text.
	 *
	 * @return the string
	 */
	@Override
	public String exportToTxt() {

		String data = "";
		// The title, when present, is the first line.
		if (title != null && title.getText() != null)
			data = title.getText() + properties.get("LF");

		return data + exportToCsv();
	}

	/**
	 * It exports graph to string with format of csv.
	 *
	 * @return the string
	 */
	@Override
	public String exportToCsv() {

		String data = "";
		// The export is empty before build.
		if (graph == null) return "";

		for (ZoneXML zone : graph.zones) {
			for (AxisXML axis : zone.axis) {
				for (SubsetXML subset : axis.subsets) {

					// Each subset forms one block: its name on a line, then its values separated
					// by SEP.
					data += getVarName(subset, graph) + properties.get("LF");

					for (GVal val : subset.values) {
						// Axis type DOUBLE writes each value as text. Other types write (date, y),
						// using DECSEP as the decimal separator.
						if (axis.xInfo.type == AxisXML.XInfo.DOUBLE)
							data += Circontrol.parseDoubleWithSeparator(val.toString(), properties.get("DECSEP"));
						else
							data += "(" + Circontrol.formatDate(val.getX(), true, true, DateFormat.SHORT, DateFormat.MEDIUM, -1) + ", " + Circontrol.parseDoubleWithSeparator(String.valueOf(val.getY()), properties.get("DECSEP")) + ")";
						// No separator follows the last value.
						if (val != subset.values.get(subset.values.size()-1)) data += properties.get("SEP");
					}
					data += properties.get("LF");
				}
			}
		}
		
		return data;
	}

	/**
	 * The Class VariablesInfoGraphRequest, requests from the server the info of several
	 * variables in a single request.
	 */
	public class VariablesInfoGraphRequest {
		
		/** The variable id list. */
		private ArrayList<String> variableIdList = new ArrayList<String>();

		/** The VariableGraphInfo list. */
		private ArrayList<VariableGraphInfo> variableGrapInfoList = new ArrayList<VariableGraphInfo>();

		/** The graph viewer thread for server request. */
		private GraphViewerThread graphViewerThread = null;
		
		/**
		 * Instantiates a new request for the given variable ids.
		 */
		public VariablesInfoGraphRequest(ArrayList<String> variableIdList) {

		    // The ids are copied into the request's own list, and null gives an empty request.
		    if (variableIdList != null) {
        		for (String varId : variableIdList) {
        			this.variableIdList.add(varId);
        		}
		    }
		}
		
		/**
		 * Gets the parameters to contact the server.
		 *
		 * @param setupView the setup view
		 * @return the parameters as string
		 */
		private String getParameters(GraphSetupView setupView) {

	        // Parameters are chained with ?, ending with one var parameter per id.
	        String parameters = "?info=VALUES";
	        parameters += "?info=GRAPHINFO";
	        parameters += "?period=-2";
			for (int f = 0; f < setupView.getNumberOfParams(); f++) {
				if (setupView.getTag(f).equals("groupBy") == true ||
						setupView.getTag(f).equals("begin") == true ||
						setupView.getTag(f).equals("end") == true) {
					parameters += "?" + setupView.getTag(f) + "=" + setupView.getValue(f);	
				}
			}

			if (graph != null && graph.type != null && graph.type.length() > 0)
				parameters += "?type=" + graph.type;
			
			for (String varId : variableIdList) {
				parameters += "?var=" + varId;
			}
			
			return parameters;
		}
		
		/**
		 * Process graph viewer thread.
		 *
		 * @return true, if it processed the graph viewer thread
		 */
		private boolean processGraphViewerThread() {
			
			// This waits in 100 ms steps for the request thread to end.
			if (graphViewerThread != null) {

				while (graphViewerThread.getState() != Thread.State.TERMINATED){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						System.out.println("getting historic values Graph::getVariableInfoValueFromServer (" + e + ")");
						return false;
					}
				}
			}

			return graphViewerThread.getGraph() != null;
		}
		
		/**
		 * Process the graphXML back from server. Loads into the VariableGraphInfo objects
		 * informations coming from the graphXML.
		 *
		 * @param graph the graph
		 */
		private void processGraphXML(GraphXML graph) {
			
			String unit = "?";
			
			for (ZoneXML zoneXML : graph.getZones()) {
				for (AxisXML axisXML : zoneXML.getAxis()) {
					if (axisXML.yInfo != null && axisXML.yInfo.title != null) 
						unit = axisXML.yInfo.title;
					for (SubsetXML subsetXML : axisXML.getSubsets()) {
						
						// Each subset whose id was requested gives one entry, with the unit of the
						// last titled y axis seen so far and its first value if it has one.
						if (variableIdList.contains(subsetXML.getId())) {
							VariableGraphInfo varInfo = new VariableGraphInfo();
							varInfo.setVarId(subsetXML.getId());
							varInfo.setTitle(subsetXML.title);
							varInfo.setDecimals(subsetXML.getYDecimals());
							varInfo.setUnits(unit);
							
							if (subsetXML.getValues().isEmpty() == false)
								varInfo.setValue(subsetXML.getValues().get(0).getY());
							variableGrapInfoList.add(varInfo);
						}
					}
				}
			}
		}
		
		/**
		 * Requests to the server the info of all the variables of this request at once.
		 * 
		 * @param setupView the setup view
		 * @return true, if successful
		 */
	    public boolean getVariableInfoValueFromServer(GraphSetupView setupView) {

	        // An empty request succeeds without asking the server. While a request is running, a
	        // second call returns false.
	        if (variableIdList.isEmpty()) return true;
	        if (setupView == null || graphViewerThread != null) return false;
	        
	        graphViewerThread = new GraphViewerThread("GraphViewerThread");
	        graphViewerThread.setURL(setupView.getUrl());
	        graphViewerThread.setRequest("/services/logger/graph.xml");
	        graphViewerThread.setParameters(getParameters(setupView));
	        graphViewerThread.start();
	        if (processGraphViewerThread()) 
	        	processGraphXML(graphViewerThread.getGraph());
	        // The thread is cleared so the object can be used for another request.
	        graphViewerThread = null;
	        
	        // This is true even when the server sent no graph, in which case nothing is added to
	        // the list.
	        return true;
	    }
		
		/**
		 * Gets the VariableGraphInfo list.
		 *
		 * @return the VariableGraphInfo list
		 */
		public ArrayList<VariableGraphInfo> getVariableGrapInfoList() {

			return variableGrapInfoList;
		}
	}
	
	/**
	 * The Class VariableGraphInfo.
	 * The class used in retrieving info by the server, filling the data from the graphXML subset.
	 */
	public class VariableGraphInfo {
		
		/** The var id. */
		private String varId = null;
		
		/** The title. */
		private String title = null;
		
		/** The units. */
		private String units = null;

		/** The value. */
		private double value = Double.NaN;
		
		/** The decimals. */
		private int decimals = -1;

		/**
		 * Gets the var id.
		 *
		 * @return the var id
		 */
		public String getVarId() {
			return varId;
		}

		/**
		 * Sets the var id.
		 *
		 * @param varId the new var id
		 */
		public void setVarId(String varId) {
			this.varId = varId;
		}

		/**
		 * Gets the title.
		 *
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * Sets the title.
		 *
		 * @param title the new title
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Gets the units.
		 *
		 * @return the units
		 */
		public String getUnits() {
			return units;
		}

		/**
		 * Sets the units.
		 *
		 * @param units the new units
		 */
		public void setUnits(String units) {
			this.units = units;
		}
		
		/**
		 * Gets the value.
		 *
		 * @return the value
		 */
		public double getValue() {
			// The value is NaN until one is set, and buildAnnotationZone then keeps the limit from
			// the XML.
			return value;
		}

		/**
		 * Sets the value.
		 *
		 * @param value the new value
		 */
		public void setValue(double value) {
			this.value = value;
		}

		/**
		 * Gets the decimals.
		 *
		 * @return the decimals
		 */
		public int getDecimals() {
			// The decimals are -1 until set.
			return decimals;
		}

		/**
		 * Sets the decimals.
		 *
		 * @param decimals the new decimals
		 */
		public void setDecimals(int decimals) {
			this.decimals = decimals;
		}
	}
}
