/*
 * Shows a graph setup (zones holding axes holding subsets) as nested rectangles that can be
 * rearranged by dragging, deleted, recoloured and edited through dialogs. setGraphSetup stores the
 * GraphXML model and starts a polling thread; doLayout rebuilds the rLayout tree of RZone nodes
 * from the model, and paintComponent draws that tree into the cached frameBuffer and adds hover or
 * drag feedback on top. Mouse handlers drive a three-value state machine, and a drop calls a
 * GraphXML move or delete method with tree indices before relaying out. Adding variables runs a
 * GraphViewerThread, and mouse input is ignored until the polling thread merges its result on the
 * event dispatch thread.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;
import Base.Tree;

import Dialogs.DI;

import Requests.GraphViewerThread;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class GGraphSetupControl extends JComponent implements Runnable, MouseMotionListener, MouseListener, FocusListener
{	
	/**
	 * Values of the state field: STATE_MOVE outlines the node under the pointer, a left press on a
	 * non-root node switches to STATE_DRAG_WAITING, the first drag event switches to
	 * STATE_DRAG_DOING, and release or focus loss returns to STATE_MOVE.
	 */
	public static final int STATE_MOVE = 0;
	public static final int STATE_DRAG_WAITING = 1;
	public static final int STATE_DRAG_DOING = 2;
	
	private int state = STATE_MOVE;
	/**
	 * Fires every 50 ms while the pointer sits near the top or bottom edge of the viewport, so the
	 * view keeps scrolling during a drag even when the mouse does not move; dragPolicyWhile starts
	 * and stops it.
	 */
	private Timer dragTimer = null;
	/**
	 * dragState and moveState hold the feedback painted over the cached image; which one is
	 * painted depends on state.
	 */
	private DragState dragState = new DragState();
	private MoveState moveState = new MoveState();
	
	protected String url = null;
	protected GraphXML graphXML = null;
	protected GraphSetupView graphSetupView = null; // for value of request
	
	/**
	 * Root of the layout tree: level 0 is the whole component, level 1 zones, level 2 axes, level
	 * 3 subsets. Branch order follows the list order in graphXML, which is what lets tree indices
	 * from getPosition be passed straight to the GraphXML move and delete methods.
	 */
	protected Tree<RZone> rLayout = new Tree<RZone>( );
	/**
	 * Non-null from the start of an add-variable request until processGraphSetupControlThread
	 * merges its result; every mouse handler returns at once while it is set.
	 */
	private GraphViewerThread graphViewerThread = null;
	/**
	 * Created in the constructor but started only by the first setGraphSetup call.
	 */
	private Thread graphSetupControlThread = null;

	/**
	 * Subset ids that arrived through add-variable requests; updateNewVariables drops those no
	 * longer present after a delete.
	 */
	private ArrayList<String> newVariables = new ArrayList<String>(); 
	
	private Font font = Circontrol.systemFont.deriveFont( Font.PLAIN, 12.0f );

	/**
	 * The plain icon fields hold the image currently shown and are switched between the normal and
	 * active images on hover. A button disabled in the constructor leaves both images null, which
	 * hides it, removes it from the hit tests and shifts the following buttons left.
	 */
	private ImageIcon addIcon = null;
	private ImageIcon addUpIcon = null;
	private ImageIcon addDownIcon = null;
	
	private ImageIcon garbageIcon = null;
	private ImageIcon garbageIconNormal = null;
	private ImageIcon garbageIconActive = null;
	
	private ImageIcon brushIcon = null;
	private ImageIcon brushIconNormal = null;
	private ImageIcon brushIconActive = null;
	
	private ImageIcon propertiesIcon = null;
	private ImageIcon propertiesIconNormal = null;
	private ImageIcon propertiesIconActive = null;
	
	/**
	 * Cached render of the layout tree; every change to layout or model sets it to null so the
	 * next paintComponent redraws it.
	 */
	private BufferedImage frameBuffer = null;
	/**
	 * Pixel margins: graph borders around zones in the component, zone borders around axes, axis
	 * borders around subsets, subset borders around subset text. The preferred-height methods and
	 * the layout methods use the same margins, so they must change together.
	 */
	private int graphBorderX = 10;
	private int graphBorderY = 10;
	private int zoneBorderX = 10;
	private int zoneBorderY = 10;
	private int axisBorderX = 8;
	private int axisBorderY = 8;
	private int subsetBorderX = 3;
	private int subsetBorderY = 3;
	
	/**
	 * Shows all four buttons.
	 */
	public GGraphSetupControl( )
	{
		this( true, true, true, true );
	}

	/**
	 * For each enabled button both images are loaded from the classpath; the add button rests on
	 * addDownIcon and shows addUpIcon while hovered. The dragging timer reads getMousePosition,
	 * which is null once the pointer leaves the component, and dragPolicyWhile then stops the
	 * timer.
	 */
	public GGraphSetupControl( boolean hasAddButton, boolean hasGarbageButton, boolean hasBrushButton, boolean hasPropertiesButton )
	{
		setOpaque( false );
		addMouseMotionListener( this );
		addMouseListener( this );
		setFocusable( true );
		addFocusListener( this );
		if( hasAddButton )
		{
			addDownIcon = new ImageIcon( this.getClass().getResource( "/resources/add.png" ) );		
			addUpIcon = new ImageIcon( this.getClass().getResource( "/resources/addUp.png" ) );		
		}
		else
		{
			addDownIcon = null;		
			addUpIcon = null;		
		}
		addIcon = addDownIcon;
		if( hasGarbageButton )
		{
			garbageIconNormal = new ImageIcon( this.getClass().getResource( "/resources/garbage.png" ) );
			garbageIconActive = new ImageIcon( this.getClass().getResource( "/resources/garbageActive.png" ) );
		}
		else
		{
			garbageIconNormal = null;
			garbageIconActive = null;
		}
		garbageIcon = garbageIconNormal;
		if( hasBrushButton )
		{
			brushIconNormal = new ImageIcon( this.getClass().getResource( "/resources/brush.png" ) );
			brushIconActive = new ImageIcon( this.getClass().getResource( "/resources/brushActive.png" ) );
		}
		else
		{
			brushIconNormal = null;
			brushIconActive = null;
		}
		brushIcon = brushIconNormal;
		if( hasPropertiesButton )
		{
			propertiesIconNormal = new ImageIcon( this.getClass().getResource( "/resources/props.png" ) );
			propertiesIconActive = new ImageIcon( this.getClass().getResource( "/resources/propsActive.png" ) );
		}
		else
		{
			propertiesIconNormal = null;
			propertiesIconActive = null;
		}
		propertiesIcon = propertiesIconNormal;
		
		dragTimer = new Timer( 50,
								new ActionListener() 
								{
									public void actionPerformed( ActionEvent e )
									{
										dragPolicyWhile( getMousePosition() );
									}
								}				
								);
		
		// Thread objects can be started only once, so the thread is created here and started
		// lazily.
		graphSetupControlThread = new Thread( this, "GraphSetupControlThread" );
	}

	/**
	 * Starts the polling thread only while it is still NEW, so repeated calls do not throw
	 * IllegalThreadStateException. The tree is rebuilt and the cache cleared so the new model is
	 * drawn on the next paint.
	 */
	public void setGraphSetup( GraphXML graphXML, GraphSetupView graphSetupView )
	{
		if( graphSetupControlThread.getState() == Thread.State.NEW )
		{
			graphSetupControlThread.start();
		}
		this.graphXML = graphXML;
		this.graphSetupView = graphSetupView;
		doLayout();
		frameBuffer = null;
		repaint();
	}
	
	public void setURL( String url )
	{
		this.url = url;
	}
	
	public ArrayList<String> getNewVariablesAdded( )
	{
		return newVariables;
	}
	
	/**
	 * Title line plus, for each subset, one text line with subsetBorderY above and below, plus one
	 * axisBorderY above the title and one per subset plus one more. With font height 15 and two
	 * subsets: 8 + 15 + 8*3 + (15*2 + 3*2*2) = 89. Needs getGraphics to return a context, so the
	 * component must be displayable.
	 */
	private int getAxisPreferredHeight( AxisXML axis )
	{
		Graphics2D g = (Graphics2D)getGraphics();
		g.setFont( font );
		int height = axisBorderY + g.getFontMetrics().getHeight() + axisBorderY*(axis.subsets.size()+1) + (g.getFontMetrics().getHeight()*axis.subsets.size() + subsetBorderY*axis.subsets.size()*2);
		g.dispose();
		return height;
	}
	
	/**
	 * zoneBorderY above the title, the title line, one zoneBorderY per axis plus one, then the
	 * axis heights. With font height 15 and one axis of 89: 10 + 15 + 10*2 + 89 = 134.
	 */
	private int getZonePreferredHeight( ZoneXML zone )
	{
		Graphics2D g = (Graphics2D)getGraphics();
		g.setFont( font );
		int height = zoneBorderY + g.getFontMetrics().getHeight() + zoneBorderY*(zone.axis.size()+1);
		g.dispose();
		for( AxisXML axis: zone.axis )
		{
			height += getAxisPreferredHeight( axis );
		}
		return height;
	}

	/**
	 * Depth-first over the whole tree, carrying the largest width seen so far. A node with text
	 * needs twice its x offset, plus 2*(subsetBorderX-1), plus the text width, plus
	 * representationWidth for subsets. Example: a subset at x=28 with 60 px of text needs 56 + 4 +
	 * 60 + 100 = 220. Reads rectangle.x, so doLayout must have run first.
	 */
	private int getPreferredWidth( Tree<RZone> tree, int width )
	{
		for( int i = 0; i<tree.getNumberOfBranches(); i++ )
			width = getPreferredWidth( tree.getBranch(i), width );
		// Nodes without text, such as the root, add nothing themselves. An empty text still counts
		// its margins, and the length check keeps TextLayout away from an empty string, which it
		// rejects.
		if( tree.getValue().text != null )
		{
			int w = 0;
			Graphics2D g = (Graphics2D)getGraphics();
			g.setFont( font );
			w = tree.getValue().rectangle.x*2 + (subsetBorderX-1)*2;
			if( tree.getValue().text!=null && tree.getValue().text.length()>0 )
				w += (int)new TextLayout( tree.getValue().text, g.getFont(), g.getFontRenderContext() ).getBounds().getWidth();
			g.dispose();
			if( tree.getValue().level == 3 )
				w += tree.getValue().representationWidth;
			if( width < w )
				width = w;
		}
		return width;
	}

	/**
	 * Width comes from the layout tree, height from the model: one graphBorderY per zone plus one,
	 * the zone heights, and one button row. Without a model the size is 0 x 0. Example: two zones
	 * of 134 and a 32 px add icon give 10*3 + 268 + 32 + 10 = 340.
	 */
	public Dimension getPreferredSize( )
	{
		Dimension preferredSize = new Dimension( 0, 0 );			
		if( graphXML == null )
			return preferredSize;
		int width = getPreferredWidth( rLayout, 0 );
		Graphics2D g = (Graphics2D)getGraphics();
		g.setFont( font );
		g.dispose();
		int height = graphBorderY * (graphXML.zones.size()+1);
		for( ZoneXML zone: graphXML.zones )
		{
			height += getZonePreferredHeight( zone );
		}
		// The buttons share one row, so only the first enabled icon in the order add, garbage,
		// brush, properties sets its height.
		if( addIcon != null )
			height += addIcon.getIconHeight() + graphBorderY;
		else
			if( garbageIcon != null )
				height += garbageIcon.getIconHeight() + graphBorderY;
			else
				if( brushIcon != null )
					height += brushIcon.getIconHeight() + graphBorderY;
				else
					if( propertiesIcon != null )
						height += propertiesIcon.getIconHeight() + graphBorderY;
		preferredSize.setSize( width, height );
		return preferredSize;
	}
	
	/**
	 * Appends one level-3 node per subset of the axis, stacked below the axis title. nc is the
	 * palette index carried across the axes of one zone, and the returned value is where the next
	 * axis continues. Example: two uncoloured subsets starting at nc=0 get palette entries 0 and 1
	 * and the call returns 2, one more for each entry skipped because it equals the zone
	 * background.
	 */
	private int addSubset( Tree<RZone> parent, ZoneXML zone, AxisXML axis, int nc )
	{
		Graphics2D g = (Graphics2D)getGraphics();
		g.setFont( font ); 
		Rectangle prc = parent.getValue().rectangle;
		Tree<RZone> rSubsetTree = null;
		RZone rSubset = null;
		int i = nc;
		// With the axis at y=50 and font height 15, subY starts at 73; the first subset then spans
		// y=81 with height 22 (81+6+15 = 102, plus one), and the second starts at 110. This
		// matches the space getAxisPreferredHeight reserves.
		double subY = prc.getMinY() + g.getFontMetrics().getHeight() + axisBorderY;
		double subX = prc.getMinX() + axisBorderX;
		double subXMax = prc.getMaxX() - axisBorderX;
		for( SubsetXML subsetXML: axis.subsets )
		{
			double lastSubYMax = subY + axisBorderY;
			subY = lastSubYMax + subsetBorderY*2 + g.getFontMetrics().getHeight();
			rSubsetTree = new Tree<RZone>( );
			rSubset = new RZone();
			rSubset.setRectangle(new Rectangle( (int)Math.round(subX), (int)Math.round(lastSubYMax), (int)Math.round(subXMax-subX)+1, (int)Math.round(subY-lastSubYMax)+1 ) );
			rSubset.setBackground( zone.background );
			rSubset.setForeColor( axis.xInfo.graphInfo.baseLineColor );
			// Only subsets without a colour receive one, and the colour is written into the model,
			// so later layouts keep it; the brush button clears colours to redo this step.
			if( subsetXML.graphInfo.color == null )
			{
				if( zone.background != null )
				{
					// Moves past a palette entry equal to the zone background colour, so a subset
					// is not drawn in the colour of its own background.
					if( zone.background.color.equals( Circontrol.colores[i%Circontrol.colores.length] ) )
						i++;
				}
				subsetXML.graphInfo.setColor( Circontrol.colores[i%Circontrol.colores.length] );
			}
			rSubset.setSubsetXML(subsetXML);
			rSubset.setAxisXML(axis);
			rSubset.setZoneXML(zone);
			// With at most one device in the graph the label is the subset title; otherwise it is
			// prefixed with the device name, looked up by subset id when deviceName is null.
			rSubset.setText( graphXML.getDeviceNames().size()<=1? subsetXML.title:((subsetXML.deviceName==null?Circontrol.getDeviceName(subsetXML.id,true):subsetXML.deviceName)+" "+subsetXML.title) );
			rSubset.setBorderX( subsetBorderX );
			rSubset.setBorderY( subsetBorderY );
			rSubset.setLevel( parent.getLevel() + 1 );
			// Set for the two CHEESE zone types; mouseClicked reads it on axis nodes to skip the
			// Y-limits dialog.
			rSubset.setCheese( zone.type == GZone.GraphInfo.CHEESE_PERIOD || zone.type == GZone.GraphInfo.CHEESE_VARIABLE );
			rSubsetTree.setValue( rSubset );
			parent.addBranch( rSubsetTree );
			i++;
		}
		g.dispose();
		return i;
	}

	/**
	 * Appends one level-2 node per axis, each as tall as getAxisPreferredHeight and stacked below
	 * the zone title with zoneBorderY gaps, then fills it through addSubset. updateMaxMinValues
	 * runs first, so the yMin and yMax that RZone.paint shows are current.
	 */
	private void addAxis( Tree<RZone> parent, ZoneXML zone )
	{
		Graphics2D g = (Graphics2D)getGraphics();
		g.setFont( font ); 
		Rectangle prc = parent.getValue().rectangle;
		Tree<RZone> rAxisTree = null;
		RZone rAxis = null;
		int nc = 0;
		double height = (prc.getHeight() - zoneBorderY*(zone.axis.size()+1) - g.getFontMetrics().getHeight() - zoneBorderY);
		double width = (prc.getWidth() - zoneBorderX*2);
		double lastAxisYMax = prc.getMinY() + g.getFontMetrics().getHeight() + zoneBorderY;
		double axisX = prc.getMinX() + zoneBorderX;
		double axisXMax = prc.getMaxX() - zoneBorderX;
		g.dispose();
		for( AxisXML axis: zone.axis )
		{
			axis.updateMaxMinValues();
			double axisY = lastAxisYMax + zoneBorderY;
			lastAxisYMax = axisY + getAxisPreferredHeight( axis );
			rAxisTree = new Tree<RZone>( );
			rAxis = new RZone();
			rAxis.setRectangle(new Rectangle( (int)Math.round(axisX), (int)Math.round(axisY), (int)Math.round(axisXMax-axisX)+1, (int)Math.round(lastAxisYMax-axisY)+1 ) );
			rAxis.setBackground( new GBackground(Color.WHITE));
			// The axis node keeps a copy of the first subset, coloured black, whose decimals are
			// raised to the largest over all the axis's subsets; with yDecimals 1 and 3 it ends at
			// 3. RZone.paint formats the axis range with these yDecimals.
			SubsetXML sxml = new SubsetXML( axis.getFirstSubset() );
			SubsetXML.GraphInfo graphInfo = (new SubsetXML()).new GraphInfo();
			graphInfo.setColor(Color.BLACK);
			sxml.setGraphInfo( graphInfo );
			for( SubsetXML subsetXML: axis.subsets )
			{
				sxml.setYDecimals( sxml.yDecimals < subsetXML.yDecimals ? subsetXML.yDecimals : sxml.yDecimals );
				sxml.setXDecimals( sxml.xDecimals < subsetXML.xDecimals ? subsetXML.xDecimals : sxml.xDecimals );
			}
			rAxis.setSubsetXML( sxml );
			rAxis.setAxisXML( axis );
			rAxis.setZoneXML( zone );
			rAxis.setBorderX( axisBorderX );
			rAxis.setBorderY( axisBorderY );
			// With a Y title the label is the title, followed by the device in parentheses only
			// when there is a single device; without a title it is the device name for a single
			// device and empty otherwise.
			String text = null;
			if( axis.yInfo.title == null )
				text = graphXML.getDeviceNames().size()>1? "" :(axis.getLastSubset().deviceName==null?Circontrol.getDeviceName( axis.getLastSubset().id, true ):axis.getLastSubset().deviceName);
			else
				text = axis.yInfo.title + (graphXML.getDeviceNames().size()>1? "" :(" ("+(axis.getLastSubset().deviceName==null?Circontrol.getDeviceName( axis.getLastSubset().id, true ):axis.getLastSubset().deviceName)+")"));
			rAxis.setText( text );
			rAxis.setLevel( parent.getLevel() + 1 );
			rAxis.setCheese( zone.type == GZone.GraphInfo.CHEESE_PERIOD || zone.type == GZone.GraphInfo.CHEESE_VARIABLE );
			rAxisTree.setValue( rAxis );
			parent.addBranch( rAxisTree );
			// Passing nc on keeps the palette running across the axes of one zone; each addAxis
			// call starts again at 0, so every zone begins at the first palette entry.
			nc = addSubset( rAxisTree, zone, axis, nc );
		}
	}
	
	/**
	 * Rebuilds the whole tree from graphXML: the root covers the component, and zones span its
	 * width minus graphBorderX on each side and are stacked with graphBorderY gaps. Every node is
	 * new, so RZone references kept in moveState or dragState point into the old tree afterwards.
	 * It overrides Container.doLayout, so container validation also calls it.
	 */
	public void doLayout( )
	{
		if( graphXML == null )
			return;
		rLayout.removeAllBranches();
		RZone rg = new RZone();
		rg.setRectangle( new Rectangle( 0, 0, (int)getBounds().getWidth()-1, ((int)getBounds().getHeight())-1 ) );
		rg.setBackground( new GBackground(Color.BLACK ) );
		rg.setLevel( 0 );
		rLayout.setValue(rg);
		Tree<RZone> rZoneTree = null;
		RZone rZone = null;
		int nz = 0;
		double lastZoneYMax = 0;
		double zoneX = graphBorderX;
		double zoneXMax = getBounds().getWidth() - 1 - graphBorderX;
		for( ZoneXML zone: graphXML.zones )
		{
			double zoneY = lastZoneYMax + graphBorderY;
			// The -1 here and the +1 in the height keep the rectangle exactly the preferred
			// height: a zone at y=10 of preferred height 134 ends at 143 and has height 134, and
			// the next one starts at 153.
			lastZoneYMax = zoneY + getZonePreferredHeight(zone) - 1;
			nz += 1;
			rZoneTree = new Tree<RZone>( );
			rZone = new RZone();
			rZone.setRectangle( new Rectangle( (int)Math.round(zoneX), (int)Math.round(zoneY), (int)Math.round(zoneXMax-zoneX)+1, (int)Math.round(lastZoneYMax-zoneY)+1 ) );
			rZone.setBackground( new GBackground( Color.DARK_GRAY ) );
			// A zone node carries a blank black subset and its first axis as axisXML;
			// DragState.paint compares the xInfo of that axis when a zone is dragged onto another
			// zone.
			SubsetXML subsetXML = new SubsetXML();
			SubsetXML.GraphInfo graphInfo = (new SubsetXML()).new GraphInfo();
			graphInfo.setColor(Color.BLACK);
			subsetXML.setGraphInfo( graphInfo );
			rZone.setSubsetXML( subsetXML );
			rZone.setAxisXML( zone.firstAxis() );
			rZone.setZoneXML( zone );
			rZone.setBorderX( zoneBorderX );
			rZone.setBorderY( zoneBorderY );
			// The label is the localized text for the key followed by the 1-based zone number.
			rZone.setText( Language.get("IDS_10021") + " "+nz ); 
			rZone.setLevel( rLayout.getLevel() + 1 );
			rZone.setCheese( zone.type == GZone.GraphInfo.CHEESE_PERIOD || zone.type == GZone.GraphInfo.CHEESE_VARIABLE );
			rZoneTree.setValue( rZone );
			rLayout.addBranch( rZoneTree );
			addAxis( rZoneTree, zone );
		}
	}
		
	/**
	 * Pre-order traversal draws each parent before its children, so children appear on top, all at
	 * full opacity.
	 */
	private void paint( Graphics2D g, Tree<RZone> tree )
	{
		if( tree == null )
			return;
		RZone zone = tree.getValue();
		if( zone == null )
			return;
		zone.paint( g, 255 );
		for( int i = 0; i<tree.getNumberOfBranches(); i++ )
		{
			paint( g, tree.getBranch(i) );
		}
	}
	
	/**
	 * The tree is redrawn into the cache only when the cache is missing or the component size
	 * changed; otherwise the image is copied as is. The overlay for the current state follows,
	 * then the buttons from left to right along the bottom with zoneBorderX gaps. The isIn hit
	 * tests repeat this button geometry, so both must change together.
	 */
	public void paintComponent( Graphics g1 )
	{
		if( graphXML == null )
			return;
		if( frameBuffer == null || frameBuffer.getWidth() != getBounds().getWidth() || frameBuffer.getHeight() != getBounds().getHeight() )
		{
			frameBuffer = ((Graphics2D)g1).getDeviceConfiguration().createCompatibleImage((int)getBounds().getWidth(), (int)getBounds().getHeight()); 
			Graphics2D g = frameBuffer.createGraphics();
			g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
			g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			g.setFont( font );
			paint( g, rLayout );
			// The hover node came from the tree before the rebuild, so it is cleared rather than
			// outlined at a stale position.
			moveState.reset();
		}
		g1.drawImage( frameBuffer, 0, 0, null );
		switch( state )
		{
		case STATE_MOVE:
			Graphics2D g = (Graphics2D)g1;
			g.setFont( font );
			moveState.paint( g );
			break;
		case STATE_DRAG_WAITING:
		case STATE_DRAG_DOING:
			g = (Graphics2D)g1;
			g.setFont( font );
			dragState.paint( g );
			break;
		}
		int x = zoneBorderX;
		int y = getBounds().height - zoneBorderY;
		if( addIcon != null )
		{
			g1.drawImage( addIcon.getImage(), x, y - addIcon.getIconHeight(), null );
			x += addIcon.getIconWidth() + zoneBorderX;
		}
		if( garbageIcon != null )
		{
			g1.drawImage( garbageIcon.getImage(), x, y - garbageIcon.getIconHeight(), null );
			x += garbageIcon.getIconWidth()  + zoneBorderX;
		}
		if( brushIcon != null )
		{
			g1.drawImage( brushIcon.getImage(), x, y - brushIcon.getIconHeight(), null );
			x += brushIcon.getIconWidth()  + zoneBorderX;
		}
		if( propertiesIcon != null )
		{
			g1.drawImage( propertiesIcon.getImage(), x, y - propertiesIcon.getIconHeight(), null );
		}
	}
	
	/**
	 * Returns the deepest node containing p: a leaf itself, otherwise the first child that reports
	 * a hit, otherwise the node itself; null outside the root. A point in an axis title above its
	 * subsets gives the axis, and a point in a gap between zones gives the root.
	 */
	private RZone getActiveZone( Point p, Tree<RZone> tree )
	{
		if( tree.getValue() == null )
			return null;
		if( tree.getValue().rectangle == null )
			return null;
		if( tree.getValue().rectangle.contains( p ) )		
		{
			if( tree.getNumberOfBranches() == 0 )
				return tree.getValue();
			else
			{
				for( int i = 0; i<tree.getNumberOfBranches(); i++ )
				{
					RZone zone = getActiveZone( p, tree.getBranch(i) );
					if( zone != null )
						return zone;
				}
				return tree.getValue();
			}
		}
		return null;
	}
	
	/**
	 * Finds a node's {zone, axis, subset} indices by looking it up with Tree.getBranch in each
	 * branch at the depth its level implies; indices not used by that level stay -1. Example: the
	 * second subset of the first axis of the third zone gives {2, 0, 1}. For levels 0 and 1 only
	 * pos[0] is searched.
	 */
	private int[] getPosition( RZone zone )
	{
		if( zone == null )
			return (new int[] { -1, -1, -1 });
		int []pos = new int[3];
		for( int i = 0; i<3; i++ )
			pos[ i ] = -1;
		if( zone.level > 1 )
		{
			for( int i = 0; i<rLayout.getNumberOfBranches(); i++ )
			{
				if( zone.level > 2 )
				{
					for( int j = 0; j<rLayout.getBranch( i ).getNumberOfBranches(); j++ )
					{
						pos[ 2 ] = rLayout.getBranch( i ).getBranch( j ).getBranchIndex( rLayout.getBranch( i ).getBranch( j ).getBranch( zone ) );
						if( pos[ 2 ] != -1 )
						{
							pos[ 0 ] = i;
							pos[ 1 ] = j;
							return pos;
						}
					}
				}
				else
				{
					pos[ 1 ] = rLayout.getBranch( i ).getBranchIndex( rLayout.getBranch( i ).getBranch( zone ) );
					if( pos[ 1 ] != -1 )
					{
						pos[ 0 ] = i;
						return pos;
					}
				}
			}
		}
		else
		{
			pos[ 0 ] = rLayout.getBranchIndex( rLayout.getBranch( zone ) );
		}
		return pos;
	}
	
	/**
	 * Slot i is the graphBorderY strip above zone i or, for i equal to the zone count, the area
	 * from the last zone's bottom downwards. A drop in a slot bordering the dragged zone changes
	 * nothing; otherwise GraphXML moves the zone, and success rebuilds this component and asks the
	 * parent to lay out again.
	 */
	private void moveZoneOut( Point p )
	{
		for( int i = 0; i<=rLayout.getNumberOfBranches(); i++ )
		{
			RZone zonePrev = i==0? null: (rLayout.getBranch( i - 1 ).getValue());
			RZone zoneNext = i==rLayout.getNumberOfBranches()? null: (rLayout.getBranch( i ).getValue());
			Rectangle r = new Rectangle();
			r.setLocation( zonePrev!=null? zonePrev.rectangle.x:zoneNext.rectangle.x, zoneNext!=null? zoneNext.rectangle.y - graphBorderY:zonePrev.rectangle.y + zonePrev.rectangle.height );
			r.setSize( zonePrev!=null? zonePrev.rectangle.width:zoneNext.rectangle.width, zoneNext!=null? graphBorderY:getBounds().height );
			if( r.contains( p ) )
			{
				if( dragState.zoneDragReal != zonePrev && dragState.zoneDragReal != zoneNext )
				{
					// When the lookup yields -1, as for the slot after the last zone, the zone
					// count is passed so the zone goes to the end.
					int iDest = rLayout.getBranchIndex(rLayout.getBranch( zoneNext ));
					if( graphXML.moveZoneOut( getPosition( dragState.zoneDragReal )[0], iDest == -1? rLayout.getNumberOfBranches():iDest ) )
					{
						doLayout();
						frameBuffer = null;
						getParent().doLayout();
					}
				}
				break;
			}
		}
	}

	/**
	 * Merges the dragged zone into the target zone at axis index i. Slot 0 runs from the target's
	 * top to its first axis, covering the title; slot i is the zoneBorderY strip below axis i-1.
	 */
	private void moveZoneToZone( Point p )
	{
		if( dragState.zoneDragReal == dragState.targetZoneDrag )
			return;
		Tree<RZone> treeZone = rLayout.getBranch( dragState.targetZoneDrag );
		if( treeZone == null )
			return;
		for( int i = 0; i<=treeZone.getNumberOfBranches(); i++ )
		{
			RZone zonePrev = i==0? null: (treeZone.getBranch( i - 1 ).getValue());
			RZone zoneNext = i==treeZone.getNumberOfBranches()? null: (treeZone.getBranch( i ).getValue());
			Rectangle r = new Rectangle();
			r.setLocation( zonePrev!=null? zonePrev.rectangle.x:zoneNext.rectangle.x, zonePrev==null? dragState.targetZoneDrag.rectangle.y:zonePrev.rectangle.y + zonePrev.rectangle.height );
			r.setSize( zonePrev!=null? zonePrev.rectangle.width:zoneNext.rectangle.width, zonePrev==null? zoneNext.rectangle.y - dragState.targetZoneDrag.rectangle.y:zoneBorderY );
			if( r.contains( p ) )
			{
				int iSource = getPosition( dragState.zoneDragReal )[0];
				int iDest = rLayout.getBranchIndex(treeZone);
				if( graphXML.moveZoneToZone( iSource, iDest, i ) )
				{
					doLayout();
					frameBuffer = null;
					getParent().doLayout();
				}
				break;
			}
		}
	}

	/**
	 * Uses the same gap slots as moveZoneOut; GraphXML takes the axis out of its zone and puts it
	 * in a new zone at index i.
	 */
	private void moveAxisOut( Point p )
	{
		for( int i = 0; i<=rLayout.getNumberOfBranches(); i++ )
		{
			RZone zonePrev = i==0? null: (rLayout.getBranch( i - 1 ).getValue());
			RZone zoneNext = i==rLayout.getNumberOfBranches()? null: (rLayout.getBranch( i ).getValue());
			Rectangle r = new Rectangle();
			r.setLocation( zonePrev!=null? zonePrev.rectangle.x:zoneNext.rectangle.x, zoneNext!=null? zoneNext.rectangle.y - graphBorderY:zonePrev.rectangle.y + zonePrev.rectangle.height );
			r.setSize( zonePrev!=null? zonePrev.rectangle.width:zoneNext.rectangle.width, zoneNext!=null? graphBorderY:getBounds().height );
			if( r.contains( p ) )
			{
				int []pos = getPosition(dragState.zoneDragReal);
				if( graphXML.moveAxisOut( pos[0], pos[1], i ) )
				{
					doLayout();
					frameBuffer = null;
					getParent().doLayout();
				}
				break;
			}
		}
	}

	/**
	 * Slots between the target zone's axes, built as in moveZoneToZone; the dragged axis is
	 * inserted at axis index i of that zone.
	 */
	private void moveAxisToZone( Point p )
	{
		Tree<RZone> treeZone = rLayout.getBranch( dragState.targetZoneDrag );
		if( treeZone == null )
			return;
		for( int i = 0; i<=treeZone.getNumberOfBranches(); i++ )
		{
			RZone zonePrev = i==0? null: (treeZone.getBranch( i - 1 ).getValue());
			RZone zoneNext = i==treeZone.getNumberOfBranches()? null: (treeZone.getBranch( i ).getValue());
			Rectangle r = new Rectangle();
			r.setLocation( zonePrev!=null? zonePrev.rectangle.x:zoneNext.rectangle.x, zonePrev==null? dragState.targetZoneDrag.rectangle.y:zonePrev.rectangle.y + zonePrev.rectangle.height );
			r.setSize( zonePrev!=null? zonePrev.rectangle.width:zoneNext.rectangle.width, zonePrev==null? zoneNext.rectangle.y - dragState.targetZoneDrag.rectangle.y:zoneBorderY );
			if( r.contains( p ) )
			{
				int iDestZone = rLayout.getBranchIndex(treeZone);
				int []pos = getPosition(dragState.zoneDragReal);
				if( graphXML.moveAxisToZone( pos[0], pos[1], iDestZone, i ) )
				{
					doLayout();
					frameBuffer = null;
					getParent().doLayout();
				}
				break;
			}
		}
	}
	
	/**
	 * The target is an axis; slot 0 runs from its top to its first subset, then each slot is a
	 * zoneBorderY strip below subset i-1. GraphXML receives the source axis, the target axis and
	 * insertion index i. Returns without action when the target axis cannot be located.
	 */
	private void moveAxisToAxis( Point p )
	{
		int[] pos = getPosition( dragState.targetZoneDrag );
		if( pos[0] == -1 || pos[1] == -1 )
			return;
		Tree<RZone> treeAxis = rLayout.getBranch(pos[0]).getBranch(pos[1]);
		for( int i = 0; i<=treeAxis.getNumberOfBranches(); i++ )
		{
			RZone SubsetPrev = i==0? null: (treeAxis.getBranch( i - 1 ).getValue());
			RZone SubsetNext = i==treeAxis.getNumberOfBranches()? null: (treeAxis.getBranch( i ).getValue());
			Rectangle r = new Rectangle();
			r.setLocation( SubsetPrev!=null? SubsetPrev.rectangle.x:SubsetNext.rectangle.x, SubsetPrev==null? dragState.targetZoneDrag.rectangle.y:SubsetPrev.rectangle.y + SubsetPrev.rectangle.height );
			r.setSize( SubsetPrev!=null? SubsetPrev.rectangle.width:SubsetNext.rectangle.width, SubsetPrev==null? SubsetNext.rectangle.y - dragState.targetZoneDrag.rectangle.y:zoneBorderY );
			if( r.contains( p ) )
			{
				int []pos1 = getPosition(dragState.zoneDragReal);
				if( graphXML.moveAxisToAxis( pos1[0], pos1[1], pos[0], pos[1], i ) )
				{
					doLayout();
					frameBuffer = null;
					getParent().doLayout();
				}
				break;
			}
		}
	}
	
	/**
	 * Same gap slots between zones as moveZoneOut; GraphXML takes the subset out and places it at
	 * zone index i.
	 */
	private void moveSubsetOut( Point p )
	{
		for( int i = 0; i<=rLayout.getNumberOfBranches(); i++ )
		{
			RZone zonePrev = i==0? null: (rLayout.getBranch( i - 1 ).getValue());
			RZone zoneNext = i==rLayout.getNumberOfBranches()? null: (rLayout.getBranch( i ).getValue());
			Rectangle r = new Rectangle();
			r.setLocation( zonePrev!=null? zonePrev.rectangle.x:zoneNext.rectangle.x, zoneNext!=null? zoneNext.rectangle.y - graphBorderY:zonePrev.rectangle.y + zonePrev.rectangle.height );
			r.setSize( zonePrev!=null? zonePrev.rectangle.width:zoneNext.rectangle.width, zoneNext!=null? graphBorderY:getBounds().height );
			if( r.contains( p ) )
			{
				int []pos = getPosition(dragState.zoneDragReal);
				if( graphXML.moveSubsetOut( pos[0], pos[1], pos[2], i ) )
				{
					doLayout();
					frameBuffer = null;
					getParent().doLayout();
				}
				break;
			}
		}
	}

	/**
	 * Slots between the target zone's axes; the subset is moved into that zone at axis index i.
	 */
	private void moveSubsetToZone( Point p )
	{
		Tree<RZone> treeZone = rLayout.getBranch( dragState.targetZoneDrag );
		if( treeZone == null )
			return;
		for( int i = 0; i<=treeZone.getNumberOfBranches(); i++ )
		{
			RZone axisPrev = i==0? null: (treeZone.getBranch( i - 1 ).getValue());
			RZone axisNext = i==treeZone.getNumberOfBranches()? null: (treeZone.getBranch( i ).getValue());
			Rectangle r = new Rectangle();
			r.setLocation( axisPrev!=null? axisPrev.rectangle.x:axisNext.rectangle.x, axisPrev==null? dragState.targetZoneDrag.rectangle.y:axisPrev.rectangle.y + axisPrev.rectangle.height );
			r.setSize( axisPrev!=null? axisPrev.rectangle.width:axisNext.rectangle.width, axisPrev==null? axisNext.rectangle.y - dragState.targetZoneDrag.rectangle.y:zoneBorderY );
			if( r.contains( p ) )
			{
				int iDestZone = rLayout.getBranchIndex(treeZone);
				int []pos = getPosition(dragState.zoneDragReal);
				if( graphXML.moveSubsetToZone( pos[0], pos[1], pos[2], iDestZone, i ) )
				{
					doLayout();
					frameBuffer = null;
					getParent().doLayout();
				}
				break;
			}
		}
	}
	
	/**
	 * Slots between the target axis's subsets; the subset is inserted at subset index i of that
	 * axis.
	 */
	private void moveSubsetToAxis( Point p )
	{
		int[] pos = getPosition( dragState.targetZoneDrag );
		Tree<RZone> treeAxis = rLayout.getBranch(pos[0]).getBranch(pos[1]);
		for( int i = 0; i<=treeAxis.getNumberOfBranches(); i++ )
		{
			RZone subsetPrev = i==0? null: (treeAxis.getBranch( i - 1 ).getValue());
			RZone subsetNext = i==treeAxis.getNumberOfBranches()? null: (treeAxis.getBranch( i ).getValue());
			Rectangle r = new Rectangle();
			r.setLocation( subsetPrev!=null? subsetPrev.rectangle.x:subsetNext.rectangle.x, subsetPrev==null? dragState.targetZoneDrag.rectangle.y:subsetPrev.rectangle.y + subsetPrev.rectangle.height );
			r.setSize( subsetPrev!=null? subsetPrev.rectangle.width:subsetNext.rectangle.width, subsetPrev==null? subsetNext.rectangle.y - dragState.targetZoneDrag.rectangle.y:zoneBorderY );
			if( r.contains( p ) )
			{
				int []pos1 = getPosition(dragState.zoneDragReal);
				if( graphXML.moveSubsetToAxis( pos1[0], pos1[1], pos1[2], pos[0], pos[1], i ) )
				{
					doLayout();
					frameBuffer = null;
					getParent().doLayout();
				}
				break;
			}
		}
	}
	
	/**
	 * Bounds are inclusive, so the hit area is one pixel larger than the icon each way. A 32 x 32
	 * icon in a 400 px tall component covers x 10..42 and y 358..390.
	 */
	private boolean isInAddVariable( Point p )
	{
		if( addIcon != null )
		{
			int xIn = zoneBorderX;
			int xFin = xIn + addIcon.getIconWidth();
			int yIn = getBounds().height - addIcon.getIconHeight() - zoneBorderY;
			int yFin = yIn + addIcon.getIconHeight();
			if( p.x >= xIn && p.x <= xFin && p.y >= yIn && p.y <= yFin )
				return true;
		}
		return false;
	}

	/**
	 * Sits right of the add button when it is shown, matching the x advance in paintComponent.
	 */
	private boolean isInGarbage( Point p )
	{
		if( garbageIcon != null )
		{
			int xIn = zoneBorderX;
			if( addIcon != null )
				xIn += (zoneBorderX + addIcon.getIconWidth());
			int xFin = xIn + garbageIcon.getIconWidth();
			int yIn = getBounds().height - garbageIcon.getIconHeight() - zoneBorderY;
			int yFin = yIn + garbageIcon.getIconHeight();
			if( p.x >= xIn && p.x <= xFin && p.y >= yIn && p.y <= yFin )
				return true;
		}
		return false;
	}

	/**
	 * Each shown button to the left adds its width plus zoneBorderX.
	 */
	private boolean isInBrush( Point p )
	{
		if( brushIcon != null )
		{
			int xIn = zoneBorderX;
			if( addIcon != null )
				xIn += (zoneBorderX + addIcon.getIconWidth());
			if( garbageIcon != null )
				xIn += (zoneBorderX + garbageIcon.getIconWidth());
			int xFin = xIn + brushIcon.getIconWidth();
			int yIn = getBounds().height - brushIcon.getIconHeight() - zoneBorderY;
			int yFin = yIn + brushIcon.getIconHeight();
			if( p.x >= xIn && p.x <= xFin && p.y >= yIn && p.y <= yFin )
				return true;
		}
		return false;
	}

	private boolean isInProperties( Point p )
	{
		if( propertiesIcon != null )
		{
			int xIn = zoneBorderX;
			if( addIcon != null )
				xIn += (zoneBorderX + addIcon.getIconWidth());
			if( garbageIcon != null )
				xIn += (zoneBorderX + garbageIcon.getIconWidth());
			if( brushIcon != null )
				xIn += (zoneBorderX + brushIcon.getIconWidth());
			int xFin = xIn + propertiesIcon.getIconWidth();
			int yIn = getBounds().height - propertiesIcon.getIconHeight() - zoneBorderY;
			int yFin = yIn + propertiesIcon.getIconHeight();
			if( p.x >= xIn && p.x <= xFin && p.y >= yIn && p.y <= yFin )
				return true;
		}
		return false;
	}

	/**
	 * Keeps only ids still used by some subset of the graph, in traversal order; an id used by
	 * several subsets is added once for each.
	 */
	private void updateNewVariables( )
	{
		ArrayList<String> newVariablesNow = new ArrayList<String>();
		for( ZoneXML zoneXML: graphXML.zones )
			for( AxisXML axisXML: zoneXML.axis )
				for( SubsetXML subsetXML: axisXML.subsets )
					if( newVariables.contains( subsetXML.id ) )
						newVariablesNow.add( subsetXML.id );
		newVariables = newVariablesNow;		
	}
	
	/**
	 * Drops on the brush, properties or add button do nothing. A drop on the garbage button
	 * deletes the dragged node by its position (unused indices are -1), prunes newVariables and
	 * relays out. Otherwise the dragged and target levels pick the move; other pairs, such as
	 * anything onto a subset, do nothing. The green or red outline shown while dragging is decided
	 * separately in DragState.paint.
	 */
	private void dropZone( Point p )
	{
		if( isInBrush(p) || isInProperties(p) )
			return;
		if( isInAddVariable(p ) )
			return;
		if( isInGarbage(p) ) 
		{
			int []pos = getPosition(dragState.zoneDragReal);
			graphXML.delete( pos[0], pos[1], pos[2] );
			updateNewVariables();
			doLayout();
			frameBuffer = null;
			getParent().doLayout();
			return;
		}
		// Null when the pointer is over a button or outside every node.
		if( dragState.targetZoneDrag == null )
			return;
		switch( dragState.zoneDrag.level )
		{
			case 1:
				switch( dragState.targetZoneDrag.level )
				{
					case 0:
						moveZoneOut( p );
						break;
					case 1:
						moveZoneToZone(  p );
						break;
				}
				break;
			case 2:
				switch( dragState.targetZoneDrag.level )
				{
					case 0:
						moveAxisOut( p );
						break;
					case 1:
						moveAxisToZone(  p );
						break;
					case 2:
						moveAxisToAxis( p );
						break;
				}
				break;
			case 3:
				switch( dragState.targetZoneDrag.level )
				{
					case 0:
						moveSubsetOut( p );
						break;
					case 1:
						moveSubsetToZone( p );
						break;
					case 2:
						moveSubsetToAxis( p );
						break;
				}
				break;
		}
	}
	
	/**
	 * The node under the pointer is kept for position lookups, and a copy, whose rectangle and
	 * model objects are cloned, is what moves on screen, so the tree is not changed until the
	 * drop. The root cannot be dragged, so pressing on it leaves the state at STATE_MOVE.
	 */
	protected void dragPolicyBegin( Point p )
	{
		dragState.reset();
		dragState.zoneDragReal = getActiveZone( p, rLayout );
		if( dragState.zoneDragReal != null )
		{
			dragState.zoneDrag = new RZone( dragState.zoneDragReal );
		}
		if( dragState.zoneDrag != null && dragState.zoneDrag.level != 0 )
		{
			dragState.targetZoneDrag = dragState.zoneDrag;
			dragState.pointDragFrom = new Point( p );
			dragState.pointDragTo = new Point( p );
			state = STATE_DRAG_WAITING;
			repaint();
		}
	}

	/**
	 * Restores the resting images, then activates at most one hovered button; garbage is only
	 * activated during a drag. The node under the pointer is saved for the green outline.
	 */
	protected void movePolicyWhile( Point p )
	{
		addIcon = addDownIcon;
		brushIcon = brushIconNormal;
		propertiesIcon = propertiesIconNormal;
		if( isInAddVariable( p ) )
		{
			addIcon = addUpIcon;
		}
		else
			if( isInBrush( p ) )
				brushIcon = brushIconActive;
			else
				if( isInProperties( p ) )
					propertiesIcon = propertiesIconActive;
		moveState.zoneMove =  getActiveZone( p, rLayout );
		moveState.pointMove = p;
		repaint();												
	}

	/**
	 * Called by drag events and by the timer. The copy is shifted by the pointer movement since
	 * the last call. Within 5 px of the viewport's bottom the view scrolls down 5 px, clamped to
	 * the component height; within 5 px of the top it scrolls up 5 px, not below 0. Example: view
	 * y=100, extent 300 and p.y=397 exceeds 395, so the view moves to y=105. The parent must be a
	 * JViewport.
	 */
	protected void dragPolicyWhile( Point p )
	{
		// Ends the timer loop once the drag has been reset or the pointer has left the component.
		if( dragState.pointDragFrom == null || dragState.pointDragTo == null || p == null )
		{
			dragTimer.stop();
			return;
		}
		dragState.pointDragFrom.x = dragState.pointDragTo.x;
		dragState.pointDragFrom.y = dragState.pointDragTo.y;
		dragState.pointDragTo.x = p.x;
		dragState.pointDragTo.y = p.y;
		dragState.zoneDrag.rectangle.translate( dragState.pointDragTo.x - dragState.pointDragFrom.x, dragState.pointDragTo.y - dragState.pointDragFrom.y );
		
		dragState.targetZoneDrag = getActiveZone( p, rLayout );

		JViewport parent = ((JViewport)getParent());
		Point pInView = parent.getViewPosition();
		Dimension dInView = parent.getExtentSize();
		if( p.y > pInView.y + dInView.height - 5 )
		{
			int y = pInView.y + 5;
			if( y + dInView.height > getBounds().height )
			{
				y = getBounds().height - dInView.height;
			}
			parent.setViewPosition( new Point(pInView.x, y) );
			dragTimer.start();
		}
		else
		{
			if( p.y < pInView.y + 5 )
			{
				int y = pInView.y;
				if( y >= 5 )
					y -= 5;
				else
					y = 0;
				parent.setViewPosition( new Point( pInView.x, y ) );
				dragTimer.start();
			}
			else				
				dragTimer.stop();
		}
		
		// Over any button the target is cleared, so dropZone finds no move target; only the
		// garbage button lights up, and its deletion is found by dropZone's own hit test.
		garbageIcon = garbageIconNormal;
		if( isInAddVariable( p ) )
		{
			dragState.targetZoneDrag = null;
		}
		else
		{
			if( isInGarbage( p ) )
			{
				garbageIcon = garbageIconActive;
				dragState.targetZoneDrag = null;
			}
			else
			{
				if( isInBrush( p ) )
				{
					dragState.targetZoneDrag = null;
				}
				else
					if( isInProperties( p ) )
					{
						dragState.targetZoneDrag = null;
					}
			}
		}
		state = STATE_DRAG_DOING;
		repaint();
	}
	
	/**
	 * Returns false and sends nothing for a null or empty map. Otherwise it builds one parameter
	 * string joined with "?", the first pair included: the sorted variable keys, the view's
	 * parameters other than var, info and type, two fixed info values, then the graph type if set.
	 * Example: keys b and a with view parameter from=1 give
	 * "?var=a?var=b?from=1?info=GRAPHINFO?info=ZONES". A wait cursor stays until the result is
	 * merged.
	 */
	private boolean processNewVariables( HashMap<String, String> hmVariables )
	{
		if( hmVariables != null && hmVariables.size()>0 )
		{
			setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
			getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
			graphViewerThread = new GraphViewerThread( "GraphViewerThread" );
			graphViewerThread.setURL( url );
			graphViewerThread.setRequest( "/services/logger/graph.xml" );
			String sParam = "";
			ArrayList<String> alKeys = new ArrayList<String>(hmVariables.keySet());
			Collections.sort(alKeys);
			for( String a: alKeys )
			{
				sParam += "?var=" + a;
			}
			for( int i = 0; i<graphSetupView.getNumberOfParams(); i++ )
				if( !graphSetupView.getTag( i ).equals("var") && !graphSetupView.getTag( i ).equals("info") && !graphSetupView.getTag( i ).equals("type") )
					sParam += "?" + graphSetupView.getTag( i ) + "=" + graphSetupView.getValue( i );
			sParam += "?info=GRAPHINFO";
			sParam += "?info=ZONES";
			if( graphXML.type != null && graphXML.type.length() > 0 )
				sParam += "?type=" + graphXML.type;
			graphViewerThread.setParameters( sParam );
			graphViewerThread.start();
			return true;
		}
		return false;
	}
	
	/**
	 * While a request runs, drags are ignored, so a drag begun earlier freezes until release.
	 */
	public void mouseDragged( MouseEvent e )
	{
		if( graphViewerThread != null )
			return;
		switch( state )
		{
			case STATE_DRAG_WAITING:
			case STATE_DRAG_DOING:
				dragPolicyWhile( e.getPoint() );
				break;
		}
	}
	
	public void mouseMoved( MouseEvent e )
	{
		if( graphViewerThread != null )
			return;
		switch( state )
		{
			case STATE_MOVE:
				movePolicyWhile( e.getPoint() );
				break;
		}
	}
	
	/**
	 * Only left clicks are handled: buttons first, then the node under the pointer.
	 */
	public void mouseClicked( MouseEvent e )
	{
		if( graphViewerThread != null )
			return;
		if( e.getButton() == MouseEvent.BUTTON1 )
		{
			Point p = e.getPoint();
			if( isInAddVariable( p ) )
			{
				ArrayList<String> alTypesToExclude = new ArrayList<String>( Arrays.asList( graphXML.type ) );
				HashMap<String, String>hmVariables = DI.getVariables( this, url, null, null, alTypesToExclude );
				processNewVariables( hmVariables );
			}
			else
				if( isInBrush( p ) )
				{
					// In each zone where two subsets share a colour (two null colours count as
					// equal), every subset colour of that zone is cleared; the doLayout that
					// follows gives them palette colours again in addSubset. Zones whose colours
					// all differ keep them.
					if( graphXML != null )
					{
						for( ZoneXML zoneXML: graphXML.zones )
						{
							boolean allDifferent = true;
							ArrayList<Color> colors = new ArrayList<Color>(); 
							for( AxisXML axisXML: zoneXML.axis )
							{
								for( SubsetXML subsetXML: axisXML.subsets )
								{
									if( colors.indexOf( subsetXML.graphInfo.color ) != -1 )
									{
										allDifferent = false;
										continue;
									}
									colors.add( subsetXML.graphInfo.color );
								}
							}
							if( !allDifferent )
							{
								for( AxisXML axisXML: zoneXML.axis )
									for( SubsetXML subsetXML: axisXML.subsets )
										subsetXML.graphInfo.color = null;
							}
						}
					}
					doLayout();
					frameBuffer = null;
					repaint();
				}
				else
					if( isInProperties( p ) )
					{
						// Climbs the parents to the enclosing Frame, which owns the dialog and
						// centres it.
						Container parent = getParent();
						while( !(parent instanceof Frame) )
							parent = parent.getParent();
						GGraphDialog d = new GGraphDialog((Frame)parent, graphXML );
						d.pack();
						d.setSize( d.getPreferredSize() );
						d.setLocationRelativeTo(parent);
						d.setVisible( true );
						frameBuffer = null;
						repaint();
					}
					else
					{
						RZone zone = getActiveZone( p, rLayout );
						// clicks outside every zone (e.g. on the outer edge) hit nothing
						if( zone == null )
							return;
						// A subset opens its representation dialog, a non-cheese axis the Y-limits
						// dialog, a zone the zone dialog; the root opens nothing. The cache is
						// cleared afterwards so edits made in the dialog are redrawn.
						if( zone.level == 3 )
						{
							Container parent = getParent();
							while( !(parent instanceof Frame) )
								parent = parent.getParent();
							GRepresentationDialog d = new GRepresentationDialog((Frame)parent, zone, graphXML, url );
							d.pack();
							d.setSize( d.getPreferredSize() );
							d.setLocationRelativeTo(parent);
							d.setVisible( true );
							frameBuffer = null;
							repaint();
						}
						else
						{
							if( zone.level == 2 )
							{
								if( !zone.cheese )
								{
									Container parent = getParent();
									while( !(parent instanceof Frame) )
										parent = parent.getParent();
									GYLimitsDialog d = new GYLimitsDialog((Frame)parent, zone.axisXML );
									d.pack();
									d.setSize( d.getPreferredSize() );
									d.setLocationRelativeTo(parent);
									d.setVisible( true );
									frameBuffer = null;
									repaint();
								}
							}
							else
							{
								if( zone.level == 1 )
								{
									Container parent = getParent();
									while( !(parent instanceof Frame) )
										parent = parent.getParent();
									GZoneDialog d = new GZoneDialog( (Frame)parent, zone.zoneXML, url );
									d.pack();
									d.setSize( d.getPreferredSize() );
									d.setLocationRelativeTo(parent);
									d.setVisible( true );
									frameBuffer = null;
									// Zone edits are followed by a relayout, since the model may
									// have changed.
									doLayout();
								}
							}
						}
					}
		}
	}

	public void mousePressed( MouseEvent e )
	{
		if( graphViewerThread != null )
			return;
		if( e.getButton() == MouseEvent.BUTTON1 )
		{
			// A drag can start only from STATE_MOVE; the hover outline is cleared so it is not
			// drawn again after the drag.
			switch( state )
			{
				case STATE_MOVE:
					moveState.reset();
					dragPolicyBegin( e.getPoint() );
					break;
			}
		}
	}

	public void mouseReleased( MouseEvent e )
	{
		if( graphViewerThread != null )
			return;
		if( e.getButton() == MouseEvent.BUTTON1 )
		{
			switch( state )
			{
				case STATE_DRAG_WAITING:
				case STATE_DRAG_DOING:
					// The drop runs before the reset, since it reads the dragged and target nodes;
					// movePolicyWhile then restores the hover images and outline at the release
					// point.
					dropZone( e.getPoint() );
					dragState.reset();
					dragTimer.stop();
					state = STATE_MOVE;
					movePolicyWhile( e.getPoint() );
					garbageIcon = garbageIconNormal;
					break;
			}
		}
	}

	public void focusGained( FocusEvent e ) 
	{}

	/**
	 * Cancels any drag without dropping and restores the idle state and icons.
	 */
	public void focusLost( FocusEvent e )
	{
		dragState.reset();
		moveState.reset();
		dragTimer.stop();
		garbageIcon = garbageIconNormal;
		state = STATE_MOVE;
	}

	public void mouseEntered( MouseEvent e )
	{
	}

	public void mouseExited( MouseEvent e )
	{
	}
	
	/**
	 * Polled every 100 ms from run(), on the event dispatch thread. Once the request thread has terminated, its zones are
	 * appended with the default colours, their subset ids are recorded as new variables, and the
	 * view is rebuilt. Clearing graphViewerThread comes last because that re-enables mouse input.
	 */
	private synchronized void processGraphSetupControlThread( ) 
	{
		if( graphViewerThread != null )
		{
			if( graphViewerThread.getState() == Thread.State.TERMINATED )
			{
				// The returned zones are appended after the existing ones, each with the default
				// background and text colours.
				for( ZoneXML zoneXML: graphViewerThread.getGraph().getZones() )
				{
					zoneXML.setDefaultBackground( new GBackground(Circontrol.getGraphDefaultBGColor()) );
					zoneXML.setDefaultForeground( Circontrol.getGraphDefaultTextColor() );
					graphXML.addZone( zoneXML );
					for( AxisXML axisXML: zoneXML.axis )
					{
						for( SubsetXML subsetXML: axisXML.subsets )
						{
							newVariables.add( subsetXML.id );
						}
					}
				}
				setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
				getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
				doLayout();
				frameBuffer = null;
				getParent().doLayout();
				repaint();
				graphViewerThread = null;
			}
		}
	}

	/**
	 * The polling loop ends through the InterruptedException that sleep throws; an interrupt
	 * arriving between sleeps is kept as the thread's interrupt flag and ends the next sleep.
	 */
	public void interrupt( )
	{
		if( graphSetupControlThread != null )
			if( graphSetupControlThread.getState() != Thread.State.TERMINATED )
				graphSetupControlThread.interrupt();
	}

	/**
	 * Every 100 ms it queues processGraphSetupControlThread on the event dispatch thread, so the
	 * merge touches the model and the component only there; it loops until interrupted.
	 */
	public void run( )
	{
		try
		{
			while( true )
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						processGraphSetupControlThread( );
					}
				} );
				Thread.sleep( 100 );
			}
		}
		catch( InterruptedException e )
		{
			System.out.println( "GGraphSetupControl : " + e.getMessage() );
		}
	}

	/**
	 * One rectangle of the layout tree with the model objects it stands for and its drawing
	 * attributes. level stays -1 until set; representationWidth is the strip at the right of a
	 * subset node used for its style sample and counted by getPreferredWidth.
	 */
	public class RZone implements Comparable<RZone>
	{
		protected SubsetXML subsetXML = null;
		protected AxisXML axisXML = null;
		protected ZoneXML zoneXML = null;
		protected Rectangle rectangle = null;
		protected GBackground background = null;
		protected Color forecolor = null;
		protected String text = null;
		protected int borderX = 0;
		protected int borderY = 0;
		protected int level = -1;
		protected int representationWidth = 100;
		protected boolean cheese = false;
		
		public RZone( )
		{}
		
		/**
		 * Clones the rectangle, background and model objects, so translating the copy during a
		 * drag leaves the tree node unchanged.
		 */
		public RZone( RZone another )
		{
			if(another.rectangle!=null)
				rectangle = (Rectangle)another.rectangle.clone();
			if( another.background != null )
				background = another.background.clone();
			forecolor = another.forecolor;
			text = another.text;
			borderX = another.borderX;
			borderY = another.borderY;
			level = another.level;
			if( another.subsetXML != null )
				subsetXML = another.subsetXML.clone();
			if( another.axisXML != null )
				axisXML = another.axisXML.clone();
			if( another.zoneXML != null )
				zoneXML = another.zoneXML.clone();
			representationWidth = another.representationWidth;
			cheese = another.cheese;
		}
		
		public RZone clone( )
		{
			return new RZone(this);
		}
		
		public void setRectangle( Rectangle r )
		{
			rectangle = r;
		}
		
		public void setBackground( GBackground background )
		{
			this.background = background;
		}
		
		public void setForeColor( Color c )
		{
			forecolor = c;
		}
		
		public void setText( String s )
		{
			text = s;
		}
		
		public void setBorderX( int borderX )
		{
			this.borderX = borderX;
		}
		
		public void setBorderY( int borderY )
		{
			this.borderY = borderY;
		}
		
		public void setLevel( int level )
		{
			this.level = level;
		}
	
		public void setSubsetXML( SubsetXML subsetXML )
		{
			this.subsetXML = subsetXML;
		}
		
		public void setAxisXML( AxisXML axisXML )
		{
			this.axisXML = axisXML;
		}
		
		public void setZoneXML( ZoneXML zoneXML )
		{
			this.zoneXML = zoneXML;
		}
		
		public void setCheese( boolean cheese )
		{
			this.cheese = cheese;
		}
		
		/**
		 * Draws the background, then the text in forecolor or, when there is none, in the inverted
		 * background colour (black background colour when it reports none). Example: a (64, 64,
		 * 64) background gives (191, 191, 191) text. The baseline is ascent plus borderY below the
		 * top.
		 */
		public void paint( Graphics2D g, int transparency )
		{
			if( background != null && rectangle != null )
				background.paint( g, new GViewport(rectangle), false );
			if( text != null )
			{
				if( forecolor == null && background != null )
				{
					Color color = background.getColor();
					if( color == null )
						color = Color.BLACK;
					g.setColor( new Color(~color.getRed()&0xFF, ~color.getGreen()&0xFF, ~color.getBlue()&0xFF, transparency ) );
				}
				else
					g.setColor( new Color(forecolor.getRed(), forecolor.getGreen(), forecolor.getBlue(), transparency ) );
				g.drawString( text, rectangle.x + borderX, rectangle.y + g.getFontMetrics().getAscent() + borderY );
			}
			// Subset nodes draw a sample of their style in the right-hand strip, mapping a window
			// of 0..11 on both axes. Ten samples at x = 1..10 take y = (17x²) mod 10 + 1, so x=1
			// gives 8, x=2 gives 9, x=3 gives 4.
			if( level == 3 && subsetXML != null && subsetXML.graphInfo != null )
			{
				GViewport viewPort = new GViewport((int)rectangle.getMaxX()-representationWidth, (int)rectangle.getMaxY()-borderY, (int)rectangle.getMaxX(), (int)rectangle.getMinY() + borderY );
				GWindow window = new GWindow( 0.0, 0.0, 11.0, 11.0 );
				GSubset gSubset = null;
				if( subsetXML.graphInfo.type == SubsetXML.GraphInfo.TYPE_LINE )
				{
					gSubset = new GSubsetColorLine();
					((GSubsetColorLine)gSubset).setPeriod( 1.0 ); 
					((GSubsetColorLine)gSubset).setColor( new Color(subsetXML.graphInfo.color.getRed(), subsetXML.graphInfo.color.getGreen(), subsetXML.graphInfo.color.getBlue(), transparency ) );
					((GSubsetColorLine)gSubset).setWidth( subsetXML.graphInfo.width );
					((GSubsetColorLine)gSubset).setLineStyle( subsetXML.graphInfo.style );
					((GSubsetColorLine)gSubset).setSpaceLength( subsetXML.graphInfo.spaceLength );
					((GSubsetColorLine)gSubset).setDashLength( subsetXML.graphInfo.dashLength );
					((GSubsetColorLine)gSubset).setDotLength( subsetXML.graphInfo.dotLength );
				}
				else
					if( subsetXML.graphInfo.type == SubsetXML.GraphInfo.TYPE_BAR )
					{
						gSubset = new GSubsetColorBar();
						((GSubsetColorBar)gSubset).setBarNumber( 0 );
						((GSubsetColorBar)gSubset).setBarsXSubset( 1 );
						((GSubsetColorBar)gSubset).setPeriod( 1.0, 0.2 );
						((GSubsetColorBar)gSubset).setColor( new Color(subsetXML.graphInfo.color.getRed(), subsetXML.graphInfo.color.getGreen(), subsetXML.graphInfo.color.getBlue(), transparency ) );
					}
					else
						if( subsetXML.graphInfo.type == SubsetXML.GraphInfo.TYPE_SQUARE_LINE )
						{
							gSubset = new GSubsetColorSquareLine();
							((GSubsetColorSquareLine)gSubset).setPeriod( 1.0 ); 
							((GSubsetColorSquareLine)gSubset).setColor( new Color(subsetXML.graphInfo.color.getRed(), subsetXML.graphInfo.color.getGreen(), subsetXML.graphInfo.color.getBlue(), transparency ) );
							((GSubsetColorSquareLine)gSubset).setWidth( subsetXML.graphInfo.width );
							((GSubsetColorSquareLine)gSubset).setLineStyle( subsetXML.graphInfo.style );
							((GSubsetColorSquareLine)gSubset).setSpaceLength( subsetXML.graphInfo.spaceLength );
							((GSubsetColorSquareLine)gSubset).setDashLength( subsetXML.graphInfo.dashLength );
							((GSubsetColorSquareLine)gSubset).setDotLength( subsetXML.graphInfo.dotLength );
						}
						else
						{
							gSubset = new GSubsetColor();
							((GSubsetColor)gSubset).setColor( new Color(subsetXML.graphInfo.color.getRed(), subsetXML.graphInfo.color.getGreen(), subsetXML.graphInfo.color.getBlue(), transparency ) );
						}
				// Point subsets mark samples with their own style shape, line types with
				// GVS_PLUS3X3, and other types use plain values.
				for( double x = 1.0; x <= 10.0; x += 1.0 )
					if( subsetXML.graphInfo.type == SubsetXML.GraphInfo.TYPE_POINT )
						gSubset.addValue( new GValShape( x, (x*x*17.0)%10.0+1, subsetXML.graphInfo.style ) );
					else
						if( subsetXML.graphInfo.type == SubsetXML.GraphInfo.TYPE_LINE || subsetXML.graphInfo.type == SubsetXML.GraphInfo.TYPE_SQUARE_LINE )
							gSubset.addValue( new GValShape( x, (x*x*17.0)%10.0+1, GValShape.GVS_PLUS3X3 ) );
						else
							gSubset.addValue( new GVal( x, (x*x*17.0)%10.0+1 ) );
				gSubset.paint( g, viewPort, window, false );
			}
			else
			{
				// Axis nodes show "(min .. max)" aligned to the right edge: yInfo.min and max when
				// set (not NaN), drawn bold, otherwise the computed yMin and yMax in plain text.
				// PFDOUBLE axes are converted with DTOPF first, and decimals come from the axis
				// node's subset copy.
				if( level == 2 )
				{
					if( axisXML != null && axisXML.yInfo != null )
					{
						double min;
						if( Double.isNaN( axisXML.yInfo.min ) )
							min = axisXML.yInfo.yMin;
						else
							min = axisXML.yInfo.min;
						double max;
						if( Double.isNaN( axisXML.yInfo.max ) )
							max = axisXML.yInfo.yMax;
						else
							max = axisXML.yInfo.max;
						if( axisXML.yInfo.type == AxisXML.YInfo.PFDOUBLE )
						{
							min = Circontrol.DTOPF( min );	
							max = Circontrol.DTOPF( max );	
						}
						String stringMin = Circontrol.formatText( min, subsetXML.yDecimals, -1, -1, subsetXML.yDecimals, true );
						String stringMax = Circontrol.formatText( max, subsetXML.yDecimals, -1, -1, subsetXML.yDecimals, true );
						if( forecolor == null && background != null )
						{
							Color color = background.getColor();
							if( color == null )
								color = Color.BLACK;
							g.setColor( new Color(~color.getRed()&0xFF, ~color.getGreen()&0xFF, ~color.getBlue()&0xFF, transparency ) );
						}
						else
							g.setColor( new Color(forecolor.getRed(), forecolor.getGreen(), forecolor.getBlue(), transparency ) );
						// Character ranges: "(" at 0, then the min text, the four-character " ..
						// ", the max text and ")". With min "0.0" and max "10.5" the string is
						// "(0.0 .. 10.5)": min covers 1..4, the separator 4..8, max 8..12 and the
						// parenthesis 12..13.
						AttributedString sdateParenOpenA = new AttributedString( "(" + stringMin + " .. " + stringMax + ")" );
						sdateParenOpenA.addAttribute( TextAttribute.FONT, Circontrol.systemFont.deriveFont( Font.PLAIN, 12.0f ), 0, 1 );
						if( Double.isNaN( axisXML.yInfo.min ) )
							sdateParenOpenA.addAttribute( TextAttribute.FONT, Circontrol.systemFont.deriveFont( Font.PLAIN, 12.0f ), 1, 1 + stringMin.length() );
						else
							sdateParenOpenA.addAttribute( TextAttribute.FONT, Circontrol.systemFont.deriveFont( Font.BOLD, 12.0f ), 1, 1 + stringMin.length() );
						sdateParenOpenA.addAttribute( TextAttribute.FONT, Circontrol.systemFont.deriveFont( Font.PLAIN, 12.0f ), 1 + stringMin.length(), 1 + stringMin.length() + 4  );
						if( Double.isNaN( axisXML.yInfo.max ) )
							sdateParenOpenA.addAttribute( TextAttribute.FONT, Circontrol.systemFont.deriveFont( Font.PLAIN, 12.0f ), 1 + stringMin.length() + 4, 1 + stringMin.length() + 4 + stringMax.length() );
						else
							sdateParenOpenA.addAttribute( TextAttribute.FONT, Circontrol.systemFont.deriveFont( Font.BOLD, 12.0f ), 1 + stringMin.length() + 4, 1 + stringMin.length() + 4 +stringMax.length() );
						sdateParenOpenA.addAttribute( TextAttribute.FONT, Circontrol.systemFont.deriveFont( Font.PLAIN, 12.0f ), 1 + stringMin.length() + 4 + stringMax.length(), 1 + stringMin.length() + 4 + stringMax.length() + 1 );
						TextLayout l = new TextLayout( sdateParenOpenA.getIterator(), g.getFontRenderContext() );
						g.drawString( sdateParenOpenA.getIterator(), rectangle.x + rectangle.width - borderX - (int)l.getBounds().getWidth(), rectangle.y + g.getFontMetrics().getAscent() + borderY );
					}
					else
					{
						if( forecolor == null && background != null )
						{
							Color color = background.getColor();
							if( color == null )
								color = Color.BLACK;
							g.setColor( new Color(~color.getRed()&0xFF, ~color.getGreen()&0xFF, ~color.getBlue()&0xFF, transparency ) );
						}
						else
							g.setColor( new Color(forecolor.getRed(), forecolor.getGreen(), forecolor.getBlue(), transparency ) );
						// Shown when the axis has no yInfo, so there is no range to format.
						String sdateParenOpen = "(? .. ?)";
						TextLayout l = new TextLayout( sdateParenOpen, g.getFont(), g.getFontRenderContext() );
						g.drawString( sdateParenOpen, rectangle.x + rectangle.width - borderX - (int)l.getBounds().getWidth(), rectangle.y + g.getFontMetrics().getAscent() + borderY );
					}
				}
			}
		}

		public int compareTo( RZone o )
		{
			return 0;
		}
	};
	
	/**
	 * zoneDrag is the moving copy, zoneDragReal the tree node used for position lookups and model
	 * comparisons, targetZoneDrag the node under the pointer or null, and the two points are the
	 * last two pointer positions.
	 */
	public class DragState
	{
		public RZone zoneDrag = null;
		public RZone zoneDragReal = null;
		public RZone targetZoneDrag = null;
		public Point pointDragFrom = null;
		public Point pointDragTo = null;
		
		public Color targetColorAllowed = Color.GREEN;
		public Color targetColorNotAllowed = Color.RED;
		
		public void reset( )
		{
			zoneDrag = null;
			zoneDragReal = null;
			targetZoneDrag = null;
			pointDragFrom = null;
			pointDragTo = null;
		}
		
		/**
		 * Outlines the target 3 px wide in green or red, then draws the copy at alpha 192; with no
		 * target only the copy is drawn. The background is always green. Onto a zone, the xInfo of
		 * both axes must match. Onto an axis, Y titles (both null or equal), Y types and xInfo
		 * must match. A zone onto an axis, and anything onto a subset, is red.
		 */
		public void paint( Graphics2D g )
		{
			if( zoneDrag == null )
				return;
			if( zoneDrag.rectangle == null )
				return;
			if( g == null )
				return;
			if( targetZoneDrag == null )
			{
				zoneDrag.paint( g, 192 );
				return;
			}
			Color c = targetColorAllowed;
			switch( zoneDrag.level )
			{
				case 1:
					switch( targetZoneDrag.level )
					{
						case 0:
							break;
						case 1:
							// The model is read from zoneDragReal rather than the copy; for a zone
							// node its axisXML is its first axis.
							if( zoneDragReal.axisXML.xInfo == null && targetZoneDrag.axisXML.xInfo != null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( !zoneDragReal.axisXML.xInfo.equals( targetZoneDrag.axisXML.xInfo ) )
							{
								c = targetColorNotAllowed;
							}
							break;
						case 2:
						case 3:
							c = targetColorNotAllowed;
							break;
					}
					break;
				case 2:
					switch( targetZoneDrag.level )
					{
						case 0:
							break;
						case 1:
							if( zoneDragReal.axisXML.xInfo == null && targetZoneDrag.axisXML.xInfo != null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( !zoneDragReal.axisXML.xInfo.equals( targetZoneDrag.axisXML.xInfo ) )
							{
								c = targetColorNotAllowed;
							}
							break;
						case 2:
							if( zoneDragReal.axisXML.yInfo.title != null && targetZoneDrag.axisXML.yInfo.title == null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( zoneDragReal.axisXML.yInfo.title == null && targetZoneDrag.axisXML.yInfo.title != null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( zoneDragReal.axisXML.yInfo.title != null && targetZoneDrag.axisXML.yInfo.title != null )
							{
								if( !zoneDragReal.axisXML.yInfo.title.equals( targetZoneDrag.axisXML.yInfo.title ) )
								{
									c = targetColorNotAllowed;
									break;
								}
							}
							if( zoneDragReal.axisXML.yInfo.type != targetZoneDrag.axisXML.yInfo.type )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( zoneDragReal.axisXML.xInfo == null && targetZoneDrag.axisXML.xInfo != null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( !zoneDragReal.axisXML.xInfo.equals( targetZoneDrag.axisXML.xInfo ) )
							{
								c = targetColorNotAllowed;
							}
							break;
						case 3:
							c = targetColorNotAllowed;
							break;
					}
					break;
				case 3:
					switch( targetZoneDrag.level )
					{
						case 0:
							break;
						case 1:
							if( zoneDragReal.axisXML.xInfo == null && targetZoneDrag.axisXML.xInfo != null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( !zoneDragReal.axisXML.xInfo.equals( targetZoneDrag.axisXML.xInfo ) )
							{
								c = targetColorNotAllowed;
							}
							break;
						case 2:
							if( zoneDragReal.axisXML.yInfo.title != null && targetZoneDrag.axisXML.yInfo.title == null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( zoneDragReal.axisXML.yInfo.title == null && targetZoneDrag.axisXML.yInfo.title != null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( zoneDragReal.axisXML.yInfo.title != null && targetZoneDrag.axisXML.yInfo.title != null )
							{
								if( !zoneDragReal.axisXML.yInfo.title.equals( targetZoneDrag.axisXML.yInfo.title ) )
								{
									c = targetColorNotAllowed;
									break;
								}
							}
							if( zoneDragReal.axisXML.yInfo.type != targetZoneDrag.axisXML.yInfo.type )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( zoneDragReal.axisXML.xInfo == null && targetZoneDrag.axisXML.xInfo != null )
							{
								c = targetColorNotAllowed;
								break;
							}
							if( !zoneDragReal.axisXML.xInfo.equals( targetZoneDrag.axisXML.xInfo ) )
							{
								c = targetColorNotAllowed;
							}
							break;
						case 3:
							c = targetColorNotAllowed;
							break;
					}
					break;
			}
			if( targetZoneDrag != null && targetZoneDrag.rectangle != null )
			{
				g.setColor( c );
				Stroke prev = g.getStroke();
				g.setStroke( new BasicStroke( 3.0f ) );
				g.draw( targetZoneDrag.rectangle );
				g.setStroke( prev );
			}
			zoneDrag.paint( g, 192 );
		}		
	}
	
	/**
	 * Draws the 3 px green outline of the node under the pointer in STATE_MOVE; the root (level 0)
	 * is never outlined.
	 */
	public class MoveState
	{
		public RZone zoneMove = null;
		public Point pointMove = null;
		public Color color = Color.GREEN;
		
		public void reset( )
		{
			zoneMove = null;
			pointMove = null;
		}
		
		public void paint( Graphics2D g )
		{
			if( zoneMove == null )
				return;
			if( zoneMove.rectangle == null )
				return;
			if( g == null )
				return;
			if( zoneMove.level == 0 )
				return;
			g.setColor( color );
			Stroke prev = g.getStroke();
			g.setStroke( new BasicStroke( 3.0f ) );
			g.draw( zoneMove.rectangle );
			g.setStroke( prev );
		}		
	}
}
