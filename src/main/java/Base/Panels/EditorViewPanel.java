/*
 * Runs the report editor: a scrollable page that stacks blocks from top to bottom, a properties
 * pane beside it, and the mouse, key, toolbar and popup handling that adds, selects, drags,
 * resizes, erases, copies and pastes blocks. The list in blocks is the model. On every layout pass
 * of the inner EditorPanel, makeLayout rebuilds the rLayout tree of BlockZones from that list: the
 * page is level 0, each top-level block is level 1 and each grid cell is level 2, so after a pass
 * branch i matches block i. Edits change the list or a grid and then call actualizeView, which
 * triggers a new layout and a repaint. The int field state chooses how mouse events are read,
 * while DragState, MoveState, InsertState and EditionGridState carry gesture data from press
 * through drag to release. A background thread steps the dash pattern that animates the borders of
 * selected blocks.
 */
package Base.Panels;

import Base.JBlocks.BlockCollection;
import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventCBEMABlock;
import Base.JBlocks.JGraphicEventDurationBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JGridBlock;
import Base.JBlocks.JImageBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JPageBreakBlock;
import Base.JBlocks.JTableBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableEventCBEMABlock;
import Base.JBlocks.JTableEventDurationBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.JBlocks.JTextBlock;
import Base.JBlocks.JVariableBlock;
import Base.Language;
import Base.Tree;

import Beans.Address;

import Dialogs.EditorDialogs.AddGraphicTableBlockDialog;
import Dialogs.EditorDialogs.AddNormBlockDialog;
import Dialogs.EditorDialogs.GridCellsSelectionDialog;
import Dialogs.EditorDialogs.ImageFileChooser;

import Events.ToolBarButtonEvent;
import Events.ToolBarButtonListener;

import Utils.Utils_2;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The Editor Panel: shows <code>JBlocks</code> and their properties dialog.
 */
public class EditorViewPanel extends JPanel implements Runnable, KeyListener, MouseMotionListener, MouseListener, FocusListener, ToolBarButtonListener, ActionListener
{
  /**
   * Current interaction mode, one of the STATE_ constants. The mouse handlers switch on it, and
   * the drag timer and paintComponent read it to decide what to update and draw.
   */
  private int state           = EditorViewPanel.STATE_MOVE;
  /**
   * Index into animationSequence of the dash pattern used for selected borders. The animation
   * thread in run writes it and painting reads it, which is why it is volatile. It cycles 0, 1, 2,
   * 3, 0.
   */
  private volatile int animationState  = 0;

  //margins of the blocks inside the page
  public static final int PAGE_BORDER_X = 18;
  /**
   * PAGE_BORDER_X is the left and right inset of every level-1 zone. PAGE_BORDER_Y is the vertical
   * gap above each block, and the same 8 px gap is the drop strip that addBlock and the move
   * methods test against.
   */
  public static final int PAGE_BORDER_Y = 8;

  /**
   * Dash arrays for BasicStroke, one per animation step. Each row alternates dash and gap lengths,
   * and changing the lengths from step to step makes the dashed selection border appear to crawl.
   */
  private float[][] animationSequence = {
    {6.0f,2.0f,0.0f,0.0f},
    {0.0f,2.0f,6.0f,0.0f},
    {2.0f,2.0f,4.0f,0.0f},
    {4.0f,2.0f,2.0f,0.0f}
  };

  /**
   * Quick flag read by the animation thread and by MoveState.paint. selectBlock sets it;
   * resetSelections and clear clear it. The method hasBlocksSelected() scans the layout instead.
   */
  private volatile boolean hasBlocksSelected = false;
  //the point pressed, kept between the press and release events
  private Point pointPressed = null;

  /**
   * This font is set on every Graphics2D before a block measures itself, so preferred heights and
   * grid cell bounds use the same metrics as painting.
   */
  private Font font = new Font("Arial",Font.PLAIN, 12);
  //the top level blocks
  public BlockCollection blocks = new BlockCollection();
  /**
   * Clipboard for copy, cut and paste. It holds clones taken at copy time, and pasteBlocks clones
   * them again, so one copy can be pasted several times.
   */
  protected Vector<JGenericBlock> blockTemp = new Vector<JGenericBlock>();
  /**
   * Layout tree that makeLayout rebuilds from blocks. Its zones hold rectangles in editorZone
   * coordinates and a reference to their block, not a copy, so selection flags set through a zone
   * land on the model block.
   */
  protected Tree<BlockZone> rLayout = new Tree<BlockZone>();

  /**
   * Last block that addBlock actually placed, either in the top-level list or in a grid cell.
   */
  private JGenericBlock lastAddedBlock;

  //the view container
  private JScrollPane view = null;
  //the zone where the blocks are painted
  private EditorPanel editorZone = null;
  //the panel which wrappers the editor
  private JPanel mainPanel = null;
  //the properties zone for each block
  private JScrollPane propertiesContainer = null;
  private PropertiesViewPanel propertiesZone = null;

  private JPopupMenu popupAddColumns = null;
  private JPopupMenu popupAddRows = null;

  /**
   * Per-gesture state objects, each with reset(). clear and focusLost reset them so that no
   * gesture data outlives a model clear or a loss of focus.
   */
  private DragState dragState     = new DragState();
  private MoveState moveState     = new MoveState();
  private InsertState insertState = new InsertState();
  private EditionGridState editionGridState = new EditionGridState();

  /**
   * Repeats the current drag or resize step every 50 ms while the pointer stays near the top or
   * bottom edge of the viewport, so the view keeps scrolling even without mouse motion.
   */
  private Timer dragTimer = null;

  //the infinite mainThread for animation blocks selected
  private Thread mainThread = null;

  /**
   * Custom cursors, loaded once in the constructor from bundled images, each with its hotspot at
   * (16,16).
   */
  private Cursor eraserCursor;
  private Cursor gridColumnCursor;
  private Cursor gridRowCursor;

  /**
   * When true, setEmbbededDefaultValues gives new event and variable blocks unlinked defaults and
   * the device address from Utils_2. The flag is also passed to every properties panel.
   */
  private boolean embbeded;

  /**
   * Cursor most recently recorded by setPanelCursor. The editor zone's mouseEntered handler
   * reapplies it, so the mode cursor comes back when the pointer returns.
   */
  private Cursor lastCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  /********************************************************************************************/
  /**
   * default move state: you can move on the editor and
   * select blocks
   */
  public static final int STATE_MOVE            = 0;
  /**
   * waiting for the drag begins (the policies waits the user to drop the block)
   */
  public static final int STATE_DRAG_WAITING    = 1;
  /**
   * invoked when the block is really being dragged
   */
  public static final int STATE_DRAG_DOING 		  = 2;
  /**
   * the user is resizing the height of a block
   */
  public static final int STATE_RESIZE_DOING    = 3;
  /**
   * the user is resizing a column of a grid block
   */
  public static final int STATE_RESIZE_COLUMN_DOING 
                                                = 4;
  /**
   * the user moves the eraser and press the button
   * when this happens a block is removed
   */
  public static final int STATE_MOVE_ERASER     = 5;

  /**
   * the given action is for inserting the block, fired
   * after the toolbar/menu was used
   */
  public static final int STATE_ADD_BLOCK_TEXT    = 6;
  /**
   * Insertion modes set by the toolbar. In each of them, releasing the left button over the page
   * creates a block of the matching kind at the pointer.
   */
  public static final int STATE_ADD_BLOCK_DATE    = 7;
  public static final int STATE_ADD_BLOCK_GRID    = 8;
  public static final int STATE_ADD_BLOCK_VARIABLE = 9;
  public static final int STATE_ADD_BLOCK_EVENT   = 10;
  public static final int STATE_ADD_BLOCK_IMAGE   = 12;
  public static final int STATE_ADD_BLOCK_NORM 	  = 13;
  public static final int STATE_ADD_BLOCK_GRAPHIC = 14;
  public static final int STATE_ADD_BLOCK_TABLE   = 15;
  public static final int STATE_ADD_BLOCK_PAGEBREAK 
                                                  = 16;

  /**
   * Hover results from getCursorStateOnMove, which returns -1 when none applies. They choose the
   * cursor in movePolicyWhile, the gesture in mousePressed and the popup menu in mouseReleased.
   */
  public static final int RESIZE_VERTICAL         = 1;
  public static final int GRID_COLUMN_SELECTION   = 2;
  public static final int GRID_ROW_SELECTION      = 3;
  public static final int GRID_COLUMN_RESIZE      = 4;

  public static final Color BACKGROUND_PAGE_COLOR = Color.white;
  public static final Color BACKGROUND_COLOR      = Color.lightGray;

  /**
   * Selection borders are drawn twice: first a white stroke STROKE_SELECTED_WIDTH wide, then a
   * dark dashed or solid stroke on top, so the dashes show against any fill.
   */
  private final Color STROKE_NORMAL_COLOR  = Color.darkGray;
  private final Color STROKE_NORMAL_COLOR_L2 = Color.lightGray;
  private final Color STROKE_ERROR_COLOR   = Color.red;
  private final int STROKE_NORMAL_WIDTH    = 1;
  private final int STROKE_SELECTED_WIDTH  = 3;

  /**
   * Pixel sizes of the light gray frame panels that the constructor places around the editor zone:
   * 5 above and below, 25 on each side.
   */
  private final int BORDER_LAYOUT_X = 25;
  private final int BORDER_LAYOUT_Y = 5;

  /**
   * Width bounds of the properties pane. The constructor sets the minimum; makePositions sets it
   * again together with the maximum.
   */
  private final int MINIMUM_PROPERTIES_WITDH = 270;
  private final int MAXIMUM_PROPERTIES_WITDH = 350;

  /********************************************************************************************/

  public EditorViewPanel(boolean embbeded)
  {
    // Builds the cursors, popups, editor zone, framed scroll view and properties pane, then starts
    // the animation thread and creates the edge-scroll timer. The timer only runs once a drag or
    // resize policy starts it.
    setLayout(new BorderLayout());

    this.embbeded = embbeded;

    ImageIcon icon = new ImageIcon(getClass().getResource("/resources/images/icon_eraser.gif"));
    eraserCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                                                                    icon.getImage(),
                                                                    new Point(16,16),
                                                                    "ERASER");

    icon = new ImageIcon(getClass().getResource("/resources/images/icon_grid_column.gif"));
    gridColumnCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                                                                    icon.getImage(),
                                                                    new Point(16,16),
                                                                    "COLUMN");

    icon = new ImageIcon(getClass().getResource("/resources/images/icon_grid_row.gif"));
    gridRowCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                                                                    icon.getImage(),
                                                                    new Point(16,16),
                                                                    "ROW");

    createPopups();
    
    setOpaque(false);

    addMouseMotionListener(this);
    addMouseListener(this);
    setFocusable(true);
    addFocusListener(this);
    addKeyListener(this);

    // editorZone is where blocks are painted and hit-tested. It is transparent and has no border,
    // so layout rectangles map directly to its pixels.
    editorZone = new EditorPanel();
    editorZone.setOpaque(false);
    editorZone.addMouseMotionListener(this);
    editorZone.addMouseListener(this);
    editorZone.setFocusable(true);
    editorZone.addFocusListener(this);
    editorZone.setBorder(null);
    // Cursor changes stay inside the editor zone: entering it restores the mode cursor saved in
    // lastCursor, and leaving it shows the default cursor.
    editorZone.addMouseListener(new MouseAdapter(){
      public void mouseEntered(MouseEvent e)
      {
        setPanelCursor(lastCursor);
      }

      public void mouseExited(MouseEvent e)
      {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
     });

    // Four plain panels in BACKGROUND_COLOR frame the editor zone in a BorderLayout. Only the
    // thickness in each preferred size matters, because the layout stretches the other dimension.
    JPanel panelBorder1 =  new JPanel();
    panelBorder1.setBackground(EditorViewPanel.BACKGROUND_COLOR);
    panelBorder1.setPreferredSize(new Dimension(1,BORDER_LAYOUT_Y));
    panelBorder1.setOpaque(true);
    panelBorder1.setBorder(null);

    JPanel panelBorder2 =  new JPanel();
    panelBorder2.setBackground(EditorViewPanel.BACKGROUND_COLOR);
    panelBorder2.setPreferredSize(new Dimension(1,BORDER_LAYOUT_Y));
    panelBorder2.setOpaque(true);
    panelBorder2.setBorder(null);

    JPanel panelBorder3 =  new JPanel();
    panelBorder3.setBackground(EditorViewPanel.BACKGROUND_COLOR);
    panelBorder3.setPreferredSize(new Dimension(BORDER_LAYOUT_X,1));
    panelBorder3.setOpaque(true);
    panelBorder3.setBorder(null);

    JPanel panelBorder4 =  new JPanel();
    panelBorder4.setBackground(EditorViewPanel.BACKGROUND_COLOR);
    panelBorder4.setPreferredSize(new Dimension(BORDER_LAYOUT_X,1));
    panelBorder4.setOpaque(true);
    panelBorder4.setBorder(null);

    mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(panelBorder1,"North");
    mainPanel.add(panelBorder3,"West");
    mainPanel.add(editorZone,"Center");
    mainPanel.add(panelBorder4,"East");
    mainPanel.add(panelBorder2,"South");

    // Scroll pane for the framed editor. The 16 px unit increment sets the wheel and arrow step,
    // and any resize calls actualizeView so zones are rebuilt for the new width.
    view = new JScrollPane();
    view.setOpaque(false);
    view.setBorder(null);
    view.setViewportView(mainPanel);
    view.setWheelScrollingEnabled(true);
    view.getVerticalScrollBar().setUnitIncrement(16);
    view.addComponentListener(new ComponentAdapter(){
      public void componentResized(ComponentEvent e)
      {
        actualizeView();
      }
    });

    // Initial properties panel, built for no block. setPropertiesZone later replaces it with a
    // panel tied to the selected block.
    propertiesZone = PropertiesViewPanel.getInstance(null);
    propertiesZone.setEmbbeded(embbeded);

    propertiesContainer = new JScrollPane();
    propertiesContainer.setOpaque(false);
    propertiesContainer.setBorder(null);
    propertiesContainer.setViewportView(propertiesZone);
    propertiesContainer.addComponentListener(new ComponentAdapter(){
      public void componentResized(ComponentEvent e)
      {
        actualizeView();
      }
    });

    view.setMinimumSize(new Dimension(250,0));
    propertiesContainer.setMinimumSize(new Dimension(MINIMUM_PROPERTIES_WITDH,0));
    // A resize weight of 1 gives all extra width to the editor side, so the properties pane keeps
    // its width when the window grows.
    JSplitPane scrollPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,view,propertiesContainer);
    scrollPane.setDividerSize(3);
    scrollPane.setResizeWeight(1);
    add(scrollPane,BorderLayout.CENTER);

    // The animation thread starts here and loops until it is interrupted; see run, frozenView and
    // relaunchMainThread.
    mainThread = new Thread(this,"MainThread");
    mainThread.start();

    //when the user drag's and goes to edges, the view won't move
    //so we implement that way using a timer for the next stage
    dragTimer = new Timer(50, new ActionListener(){
      // Each tick repeats the active gesture's step with the current mouse position.
      // getMousePosition returns null once the pointer leaves the editor zone, and each While
      // method then stops the timer.
      public void actionPerformed(ActionEvent e)
      {
        if(state == STATE_RESIZE_DOING)
          resizePolicyWhile(editorZone.getMousePosition());
        else
          if(state == STATE_RESIZE_COLUMN_DOING)
            resizeColumnPolicyWhile(editorZone.getMousePosition());
          else
            dragPolicyWhile(editorZone.getMousePosition());
      }
    });
  }
  /********************************************************************************************/
  public void makePositions()
  {
    // Sets the width bounds of the properties pane; the JSplitPane reads the minimum size when the
    // divider is moved.
    propertiesContainer.setMinimumSize(new Dimension(MINIMUM_PROPERTIES_WITDH,0));
    propertiesContainer.setMaximumSize(new Dimension(MAXIMUM_PROPERTIES_WITDH,0));
  }
  /********************************************************************************************/
  public void clear()
  {
    // Returns the editor to an empty, idle state: gestures and selection are cleared, the
    // properties pane shows no block, the clipboard is emptied and the block list is reset.
    // rLayout keeps only its root until the next layout pass.
    state               = STATE_MOVE;
    animationState      = 0;
    hasBlocksSelected   = false;
    pointPressed        = null;

    rLayout.removeAllBranches();

    dragState.reset();
    moveState.reset();
    insertState.reset();
    editionGridState.reset();

    // setPropertiesZone(null) detaches the old panel from its block before the block list is reset
    // below.
    setPropertiesZone(null);

    if(blockTemp != null) {
      blockTemp.clear();
      blockTemp = null;
      blockTemp = new Vector<JGenericBlock>();
    }

    blocks.reset();

    // go the first zone
    // doesn't matter if there is no elements
    view.getVerticalScrollBar().setValue(0);
  }
  /********************************************************************************************/
  private void createPopups()
  {
    // Two right-click menus for grids, one for rows and one for columns. Their items send action
    // commands to actionPerformed, which works on the cell saved in editionGridState; cancelling
    // either menu clears that saved cell.
    popupAddRows = new JPopupMenu();
    popupAddRows.addPopupMenuListener(new PopupMenuListener(){
      public void popupMenuCanceled(PopupMenuEvent e)
      {
        editionGridState.reset();
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
    });
    JMenuItem menu = new JMenuItem(Language.get("IDS_15163"));
    menu.setActionCommand("ROW.ADD");
    menu.addActionListener(this);
    popupAddRows.add(menu);

    menu = new JMenuItem(Language.get("IDS_15164"));
    menu.setActionCommand("ROW.REM");
    menu.addActionListener(this);
    popupAddRows.add(menu);

    popupAddColumns = new JPopupMenu();
    popupAddColumns.addPopupMenuListener(new PopupMenuListener(){
      public void popupMenuCanceled(PopupMenuEvent e)
      {
        editionGridState.reset();
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
    });
    menu = new JMenuItem(Language.get("IDS_15165"));
    menu.setActionCommand("COLUMN.ADD");
    menu.addActionListener(this);
    popupAddColumns.add(menu);

    menu = new JMenuItem(Language.get("IDS_15166"));
    menu.setActionCommand("COLUMN.REM");
    menu.addActionListener(this);
    popupAddColumns.add(menu);
  }
  /********************************************************************************************/
  /**
   * Rewrites setPreferredSize(...) from JComponent
   */
  public void setPreferredSize(Dimension size)
  {
    super.setPreferredSize(size);
    //the view of the blocks must change the preferred size also
    editorZone.setPreferredSize(size);
  }
  /********************************************************************************************/
  public void makeLayout()
  {
    //this first level is made containing ALL the blocks as branches
    //since this is the top level block, we could say that is an invisible
    //block, so everything behave like it were inside an invisible block
    //all other levels are like normal blocks

    rLayout.removeAllBranches();

    // The root zone covers the whole editor zone less one pixel in each direction. getActiveZone
    // returns it for any point on the page that lies outside every block.
    BlockZone topZone = new BlockZone();
    topZone.setRectangle(new Rectangle(0,
                                       0,
                                       (int)editorZone.getBounds().getWidth() - 1,
                                       (int)editorZone.getBounds().getHeight() - 1));
    topZone.setColor(BACKGROUND_PAGE_COLOR);
    topZone.setBackgroundColor(BACKGROUND_PAGE_COLOR);
    topZone.setLevel(0);

    rLayout.setValue(topZone);

    // The root is set before this check, so even an empty editor has a level-0 zone and a click on
    // the blank page resolves to it.
    if(blocks == null || blocks.getBlockSet().isEmpty()) {
      return;
    }

    JGenericBlock block = null;

    //the border between each block
    int blockBorder = EditorViewPanel.PAGE_BORDER_Y;

    // Blocks are stacked from the top, each after a PAGE_BORDER_Y gap. In a 600 px wide zone with
    // blocks 40 and 60 px high, the first zone is (18,8,564,40) and the second starts at 48+8=56,
    // giving (18,56,564,60).
    int blockCount = 0;
    double minDragY = 0;
    double minDragX = 0;
    double maxDragY = 0;
    double maxDragX = 0;
    minDragX = EditorViewPanel.PAGE_BORDER_X;
    maxDragX = editorZone.getBounds().getWidth() - EditorViewPanel.PAGE_BORDER_X;
    minDragY = 0;
    Iterator<JGenericBlock> iter = blocks.getBlockSet().iterator();
    while(iter.hasNext()) {
      block = iter.next();

      minDragY = maxDragY + blockBorder;
      maxDragY = minDragY + editorZone.getZonePreferredHeight(block);
      blockCount++;

      Tree<BlockZone> levelOfBlock = new Tree<BlockZone>();

      BlockZone zone = new BlockZone();
      zone.setRectangle(new Rectangle((int)Math.round(minDragX),
                                      (int)Math.round(minDragY),
                                      (int)Math.round(maxDragX - minDragX),
                                      (int)Math.round(maxDragY - minDragY)));
      zone.setColor(BACKGROUND_PAGE_COLOR);
      zone.setBackgroundColor(BACKGROUND_PAGE_COLOR);
      zone.setBlock(block);
      zone.setLevel(rLayout.getLevel() + 1);
      // BlockZone keeps selection on the block itself, so this writes the block's own flag back to
      // it.
      zone.setSelected(block.getSelected());
      levelOfBlock.setValue(zone);
      rLayout.addBranch(levelOfBlock);

      // A grid block gets one child zone per cell under its own zone, which makes each cell a
      // level-2 target for hit testing, insertion and drops.
      if(block instanceof JGridBlock) {
        makeGridLayout(levelOfBlock,(JGridBlock)block);
      }
    }
  }
  /********************************************************************************************/
  private void makeGridLayout(Tree<BlockZone> parentLayout, JGridBlock gridBlock)
  {
    // Cell bounds depend on font metrics, so a Graphics is required. While the panel is not
    // displayable getGraphics returns null, and the grid gets no cell zones until a later layout
    // pass.
    Graphics2D g2 = (Graphics2D)getGraphics();
    if(g2 != null) {
      g2.setFont(font);
    }
    else {
      return;
    }

    Rectangle cells[][] = gridBlock.getCellsBounds(g2,parentLayout.getValue().rectangle);
    g2.dispose();
    BlockZone zone = null;

    // Cells are added row by row, so a cell's branch index is row * columnCount + col; in a 2x3
    // grid, cell (1,2) is branch 5. getPosition returns this flat index, and it is the index
    // passed to addValueAt, getBlockFromPosition and removeBlock.
    for(int row = 0; row < gridBlock.getRowCount(); row++) {
      for(int col = 0; col < gridBlock.getModel().getColumnCount(); col++) {
        zone = new BlockZone();
        zone.setColor(Color.white);
        zone.setRectangle(cells[row][col]);
        // Empty cells get a null block. addBlock and the drop code treat a level-2 zone with no
        // block as a free cell.
        zone.setBlock(gridBlock.getValueAt(row,col));
        zone.setLevel(parentLayout.getLevel() + 1);

        parentLayout.addBranch(new Tree<BlockZone>(zone));
      }
    }
  }
  /********************************************************************************************/
  private void setEmbbededDefaultValues(JGenericBlock block)
  {
    // In embedded mode, each event-backed block is unlinked from linked events, and each variable
    // table or graphic is unlinked and pointed at the default device address. Outside embedded
    // mode nothing changes. The instanceof chain stops at the first match.
    if(block == null) {
      return;
    }

    if(embbeded) {
      Address defaultAddress = Utils_2.getDefaultAddress();
      String deviceIp = defaultAddress.getIp();
      int devicePort = defaultAddress.getPort();

      if(block instanceof JEventBlock) {
        ((JEventBlock)block).getDeviceEventInfo().setLinkedEvent(false);
      }
      else if(block instanceof JTableEventBlock) {
        ((JTableEventBlock)block).getDeviceEventInfo().setLinkedEvent(false);
      }
      else if(block instanceof JGraphicEventBlock) {
        ((JGraphicEventBlock)block).getDeviceEventInfo().setLinkedEvent(false);
      }
      else if(block instanceof JTableVariableBlock) {
        ((JTableVariableBlock)block).setLinkedVariables(false);
        ((JTableVariableBlock)block).setUrl(new Address(deviceIp,devicePort));
      }
      else if(block instanceof JGraphicVariableBlock) {
        ((JGraphicVariableBlock)block).setLinkedVariables(false);
        ((JGraphicVariableBlock)block).setUrl(new Address(deviceIp,devicePort));
      }
    }
  }
  /********************************************************************************************/
  private void addBlock(Tree<BlockZone> zoneLayout, JGenericBlock block, Point pressed)
  {
    // Places a new block in the model where the pointer indicates: an empty grid cell, a gap
    // between blocks, the upper or lower half of a block, or the end of the list. Only the list or
    // the grid changes; the caller must call actualizeView to rebuild rLayout.
    if(zoneLayout == null) {
      return;
    }
    if(block == null) {
      return;
    }

    //this happens when we don't have memory to make the blocks
    //on the editor's layout
    if(Runtime.getRuntime().freeMemory() < 1000000) {
      System.out.println("Free memory less to 1MB");
      return;
    }

    // The new block is selected before it is placed, which clears any earlier selection and shows
    // the block in the properties pane.
    setEmbbededDefaultValues(block);

    //first we reset all the selections
    selectBlock(block,true);

    // Without a pointer position, for example when pasting while the mouse is outside the editor,
    // the block is appended at the end.
    if(pressed == null) {
      blocks.getBlockSet().add(block);
      lastAddedBlock = block;
      return;
    }

    try {
      BlockZone lastZone = getActiveZone(pressed,rLayout);

      // An empty level-2 zone is a free grid cell. The block goes in only if the grid supports its
      // type, the cell's parent is a grid and the cell is still empty; otherwise the insert is
      // dropped with no message.
      if(lastZone != null
         && lastZone.getBlock() == null
         && lastZone.level == 2) {
        //inside a grid cell:
        //only the blocks supported by the grid can be added
        if(!JGridBlock.isSupportedBlock(block)) {
          return;
        }
        int position[] = getPosition(lastZone);

        if(position[0] == -1 || position[1] == -1)
          return;
        if(!(blocks.getBlockSet().get(position[0]) instanceof JGridBlock))
          return;

        if(((JGridBlock)blocks.getBlockSet().get(position[0])).getBlockFromPosition(position[1]) != null)
          return;

        ((JGridBlock)blocks.getBlockSet().get(position[0])).addValueAt(position[1],block);
        lastAddedBlock = block;
        return;
      }

      // Otherwise the gaps are scanned: step k looks at the strip between block k-1 and block k.
      // When both exist, the strip is the PAGE_BORDER_Y rows just above block k. Below the last
      // block, it runs from that block's bottom down the full editor height. With no blocks at
      // all, the block is simply appended.
      for(int level=0;level<=rLayout.getNumberOfBranches();level++) {
        BlockZone blockUp = level == 0 ? null : rLayout.getBranch(level - 1).getValue();
        BlockZone blockBottom = level == rLayout.getNumberOfBranches() ? null : rLayout.getBranch(level).getValue();

        // is outside the layout
        if(blockUp == null && blockBottom == null) {
          blocks.getBlockSet().add(block);
          lastAddedBlock = block;
          return;
        }

        Rectangle range = new Rectangle();
        range.setLocation(blockUp != null ? blockUp.rectangle.x : blockBottom.rectangle.x,
                          blockBottom != null ? blockBottom.rectangle.y - EditorViewPanel.PAGE_BORDER_Y : blockUp.rectangle.y + blockUp.rectangle.height);
        range.setSize(blockUp != null ? blockUp.rectangle.width : blockBottom.rectangle.width,
                      blockBottom != null ? EditorViewPanel.PAGE_BORDER_Y : editorZone.getBounds().height);

        // A press inside a strip inserts before block k, at index 0 above the first block or at
        // the end below the last. The insert is skipped when the hovered insert zone is one of the
        // two neighbouring zones.
        if(range.contains(pressed)) {
          if(blockUp != null && blockBottom != null
             && (insertState.zoneMove == blockUp
                 || insertState.zoneMove == blockBottom)) {
            return;
          }

          int newIndex = -1;

          if(blockUp == null) {
            newIndex = 0;
          }
          else if(blockBottom == null) {
            newIndex = blocks.getBlockSet().size();
          }
          else {
            //we get the index of the block
            newIndex = rLayout.getBranchIndex(rLayout.getBranch(blockBottom));

            if(newIndex == -1) {
              newIndex = rLayout.getNumberOfBranches();
            }
          }

          blocks.getBlockSet().add(newIndex,block);
          lastAddedBlock = block;
          return;
        }
        else {
          int newIndex = -1;

          // Outside the strip, a press on block k itself is decided by halves: the top half
          // inserts before the block and the bottom half after it. For a block at y 56 with height
          // 60 the split is ceil(30)=30, so y 56 to 86 inserts before it and 87 to 116 after it.
          if(blockBottom != null) {
            Rectangle r = blockBottom.getRectangle();

            if(r.y <= pressed.y && r.y + (int)Math.ceil(r.height / 2.0) >= pressed.y) {
              newIndex = rLayout.getBranchIndex(rLayout.getBranch(blockBottom));
              if(newIndex == -1) {
                newIndex = rLayout.getNumberOfBranches();
              }

              blocks.getBlockSet().add(newIndex,block);
              lastAddedBlock = block;
              return;
            }
            else if(r.y + (int)Math.ceil(r.height / 2.0) < pressed.y && r.y + r.height >= pressed.y) {
              newIndex = rLayout.getBranchIndex(rLayout.getBranch(blockBottom));
              if(newIndex == -1) {
                newIndex = rLayout.getNumberOfBranches();
              }

              blocks.getBlockSet().add(newIndex + 1,block);
              lastAddedBlock = block;
              return;
            }
          }
        }
      }
    } catch(OutOfMemoryError e) {
      System.out.println("Límite de memoria alcanzado.");
      return;
    }
  }
  /********************************************************************************************/
  private void resetSelections()
  {
    // Clears the selection flag of every top-level block and every grid cell in the layout, then
    // clears the quick flag. The properties pane and the view are refreshed only when some flag
    // was actually changed.
    if(blocks.getBlockSet() == null) {
      return;
    }

    // Nothing is done unless the layout scan reports a selection.
    if(!hasBlocksSelected())
      return;

    boolean change = false;
    for(int i=0;i<=rLayout.getNumberOfBranches();i++) {
      if(rLayout.getBranch(i) == null || rLayout.getBranch(i).getValue() == null)
        continue;

      if(rLayout.getBranch(i).getValue().isSelected()) {
        rLayout.getBranch(i).getValue().setSelected(false);
        change = true;
      }

      if(rLayout.getBranch(i).getValue() != null
         && rLayout.getBranch(i).getValue().getBlock() instanceof JGridBlock) {
        for(int j=0;j<rLayout.getBranch(i).getNumberOfBranches();j++) {
          if(rLayout.getBranch(i).getBranch(j).getValue() == null)
            continue;

          rLayout.getBranch(i).getBranch(j).getValue().setSelected(false);
          change = true;
        }
      }
    }

    hasBlocksSelected = false;

    if(!change)
      return;

    // The properties pane is emptied only if it is not already the blank panel.
    if(propertiesZone != null && !(propertiesZone instanceof PropertiesBlankPanel)) {
      setPropertiesZone(null);
    }

    actualizeView();
  }
  /********************************************************************************************/
  private boolean hasBlocksSelected()
  {
    // Walks the layout rather than the block list, so a selected grid cell counts. It returns as
    // soon as it finds a selected top-level zone or cell, and an empty block list returns false at
    // once.
    if(blocks.getBlockSet() == null
       || blocks.getBlockSet().isEmpty())
      return false;

    boolean hasSelection = false;
    for(int i=0;i<=rLayout.getNumberOfBranches();i++) {
      if(rLayout.getBranch(i) == null || rLayout.getBranch(i).getValue() == null)
        continue;

      if(hasSelection)
        return hasSelection;

      if(rLayout.getBranch(i).getValue().isSelected()) {
        return true;
      }

      if(rLayout.getBranch(i).getValue().getBlock() instanceof JGridBlock) {
        for(int j=0;j<rLayout.getBranch(i).getNumberOfBranches();j++) {
          if(rLayout.getBranch(i).getBranch(j).getValue() == null)
            continue;

          if(rLayout.getBranch(i).getBranch(j).getValue().isSelected()) {
            hasSelection = true;
            break;
          }
        }
      }
    }

    return hasSelection;
  }
  /********************************************************************************************/
  /**
   * Returns the aproximate blocks count, this is in order to the grid
   * blocks count individually
   * @return aproximate block count
   */
  public int getTotalBlocks()
  {
    // A grid counts as the number reported by getBlockCount rather than as one block; a text block
    // plus a grid reporting 4 gives 5.
    int count = 0;
    for(JGenericBlock block : blocks.getBlockSet()) {
      if(block instanceof JGridBlock)
        count += ((JGridBlock)block).getBlockCount();
      else
        ++count;
    }

    return count;
  }
  /********************************************************************************************/
  private void setPropertiesZone(JGenericBlock block)
  {
    // Replaces the properties panel with one built for block, or for no block when block is null.
    // Asking for the block already shown does nothing, so selecting the same block again does not
    // rebuild the panel.
    if(propertiesZone != null
        && propertiesZone.getBlock() == block) {
      return;
    }

    if(propertiesZone != null) {
      // The old panel is detached from its block before the viewport receives the new panel.
      propertiesZone.setBlock(null);
    }

    propertiesContainer.remove(propertiesZone);
    propertiesZone = null;

    propertiesZone = PropertiesViewPanel.getInstance(block);
    propertiesZone.setEmbbeded(embbeded);
    propertiesZone.drawPanel();
    propertiesContainer.setViewportView(propertiesZone);
    propertiesContainer.revalidate();
    propertiesContainer.doLayout();
  }
  /********************************************************************************************/
  private BlockZone getActiveZone(Point point, Tree<BlockZone> areaNode)
  {
    // Depth-first hit test. It returns the deepest zone whose rectangle holds the point, this zone
    // when none of its children holds it, and null when the point is outside this zone. Children
    // are tried in order, so among overlapping cells the first wins. Starting from the root, a
    // point between blocks yields the level-0 page zone.
    if(areaNode.getValue() == null)
      return null;
    if(areaNode.getValue().rectangle == null)
      return null;
    if(!areaNode.getValue().rectangle.contains(point))
      return null;

    if(areaNode.getNumberOfBranches() == 0) {
      return areaNode.getValue();
    }

    BlockZone foundZone = null;
    for(int i=0;i<areaNode.getNumberOfBranches();i++) {
      foundZone = getActiveZone(point,areaNode.getBranch(i));
      if(foundZone != null)
        return foundZone;
    }

    return areaNode.getValue();
  }
  /********************************************************************************************/
  private int[] getPosition(BlockZone zone)
  {
    // Finds a zone's address in the layout as {top index, cell index, inner index}, with -1 in any
    // slot that does not apply or was not found. A level-1 zone gives {i,-1,-1}, a grid cell gives
    // {i,j,-1} and a level-3 zone would give {i,j,k}. The search asks each top-level branch in
    // turn through getBranch and getBranchIndex.
    if(zone == null)
      return new int[]{-1,-1,-1};

    int position[] = new int[3];
    for(int i=0;i<position.length;i++) {
      position[i] = -1;
    }

    if(zone.getLevel() > 1) {
      for(int i=0;i<rLayout.getNumberOfBranches();i++) {
        if(zone.getLevel() > 2) {
          for(int j=0;j<rLayout.getBranch(i).getNumberOfBranches();j++) {
            position[2] = rLayout.getBranch(i).getBranch(j).getBranchIndex(rLayout.getBranch(i).getBranch(j).getBranch(zone));
            if(position[2] != -1) {
              position[0] = i;
              position[1] = j;
              return position;
            }
          }
        }
        else {
          position[1] = rLayout.getBranch(i).getBranchIndex(rLayout.getBranch(i).getBranch(zone));
          if(position[1] != -1) {
            position[0] = i;
            return position;
          }
        }
      }
    }
    else
      position[0] = rLayout.getBranchIndex(rLayout.getBranch(zone));

    return position;
  }
  /********************************************************************************************/
  private void moveZoneOut(Point point)
  {
    // 1 level
    for(int i=0;i<=rLayout.getNumberOfBranches();i++) {
      BlockZone blockUp = i == 0 ? null : rLayout.getBranch(i - 1).getValue();
      BlockZone blockBottom = i == rLayout.getNumberOfBranches() ? null : rLayout.getBranch(i).getValue();
      Rectangle range = new Rectangle();
      range.setLocation(blockUp != null ? blockUp.rectangle.x : blockBottom.rectangle.x,
                        blockBottom != null ? blockBottom.rectangle.y - EditorViewPanel.PAGE_BORDER_Y : blockUp.rectangle.y + blockUp.rectangle.height);
      range.setSize(blockUp != null ? blockUp.rectangle.width : blockBottom.rectangle.width,
                    blockBottom != null ? EditorViewPanel.PAGE_BORDER_Y : editorZone.getBounds().height);
      if(range.contains(point)) {
        if(dragState.zoneDragReal == blockUp
           || dragState.zoneDragReal == blockBottom) {
          break;
        }

        int oldIndex = getPosition(dragState.zoneDragReal)[0];
        int newIndex = rLayout.getBranchIndex(rLayout.getBranch(blockBottom));
        if(newIndex == -1) {
          newIndex = rLayout.getNumberOfBranches();
        }

        // oldIndex == newIndex - 1 is the gap directly below the block, where moving would leave
        // the order unchanged.
        if(oldIndex == newIndex
            || oldIndex == newIndex - 1) {
          break;
        }

        // The block is first inserted at newIndex and then its old entry is removed; if the old
        // entry lay after the insertion point, it has shifted by one. For [A,B,C,D], moving A (0)
        // before C (2) gives [A,B,A,C,D] and then [B,A,C,D]. Moving D (3) before B (1) gives
        // [A,D,B,C,D], then index 4 is removed, leaving [A,D,B,C].
        blocks.getBlockSet().add(newIndex,blocks.getBlockSet().get(oldIndex));
        if(oldIndex < newIndex) {
          blocks.getBlockSet().remove(oldIndex);
        }
        else
          if(oldIndex > newIndex) {
            blocks.getBlockSet().remove(oldIndex + 1);
        }
        
        actualizeView();

        break;
      }
    }
  }
  /********************************************************************************************/
  private void moveZoneOutFromLevel2(Point point)
  {
    // Takes the block out of its grid cell and places it in the top-level list at index i: the
    // index of the block below the strip under the pointer, or the end of the list when the strip
    // lies below the last block.
    for(int i=0;i<=rLayout.getNumberOfBranches();i++) {
      BlockZone blockUp = i == 0 ? null : rLayout.getBranch(i - 1).getValue();
      BlockZone blockBottom = i == rLayout.getNumberOfBranches() ? null : rLayout.getBranch(i).getValue();
      Rectangle range = new Rectangle();
      range.setLocation(blockUp != null ? blockUp.rectangle.x : blockBottom.rectangle.x,
                        blockBottom != null ? blockBottom.rectangle.y - EditorViewPanel.PAGE_BORDER_Y : blockUp.rectangle.y + blockUp.rectangle.height);
      range.setSize(blockUp != null ? blockUp.rectangle.width : blockBottom.rectangle.width,
                    blockBottom != null ? EditorViewPanel.PAGE_BORDER_Y : editorZone.getBounds().height);
      if(range.contains(point)) {
        int position[] = getPosition(dragState.zoneDragReal);

        if(position[0] == -1 || position[1] == -1 || i == -1)
          return;
        if(!(blocks.getBlockSet().get(position[0]) instanceof JGridBlock))
          return;

        JGridBlock aux = (JGridBlock)blocks.getBlockSet().get(position[0]);
        JGenericBlock block = aux.getBlockFromPosition(position[1]);
        aux.removeBlock(position[1]);
        // The block is re-added as a top-level block at index i after its cell has been emptied.
        blocks.getBlockSet().add(i,block);

        actualizeView();
      }
    }
  }
  /********************************************************************************************/
  private void moveZoneOutToLevel2(Point point)
  {
    //it was OUT, so it isnt in any grid
    int oldIndex = -1;

    // Moves a top-level block into an empty grid cell. A grid block is never moved into a cell,
    // and only types the grid supports are accepted. The list index is read first, and the block
    // goes into the cell before its list entry is removed.
    if(dragState.zoneDragReal == dragState.targetZoneDrag)
      return;

    if(dragState.targetZoneDrag == null
       || dragState.zoneDragReal.block instanceof JGridBlock)
      return;

    //only blocks supported by the grid can be moved into it
    if(!JGridBlock.isSupportedBlock(dragState.zoneDragReal.getBlock())) {
      return;
    }

    oldIndex = getPosition(dragState.zoneDragReal)[0];
    int position[] = getPosition(dragState.targetZoneDrag);

    if(position[0] == -1 || position[1] == -1 || oldIndex == -1)
      return;
    if(!(blocks.getBlockSet().get(position[0]) instanceof JGridBlock))
      return;

    if(((JGridBlock)blocks.getBlockSet().get(position[0])).getBlockFromPosition(position[1]) != null)
      return;

    ((JGridBlock)blocks.getBlockSet().get(position[0])).addValueAt(position[1],dragState.zoneDragReal.block);
    blocks.getBlockSet().remove(oldIndex);

    actualizeView();
  }
  /********************************************************************************************/
  public void moveZoneFromLevel2ToLevel2(Point point)
  {
    // Moves a block from one grid cell to another, in the same grid or a different one, but only
    // when the target cell is empty. The block is added to the target before the source cell is
    // emptied.
    if(dragState.zoneDragReal == dragState.targetZoneDrag)
      return;

    if(dragState.targetZoneDrag == null)
      return;

    int position[] = getPosition(dragState.zoneDragReal);

    if(position[0] == -1 || position[1] == -1)
      return;

    int target[] = getPosition(dragState.targetZoneDrag);

    if(target[0] == -1 || target[1] == -1)
      return;

    if(!(blocks.getBlockSet().get(target[0]) instanceof JGridBlock)
        || !(blocks.getBlockSet().get(position[0]) instanceof JGridBlock))
      return;

    if(((JGridBlock)blocks.getBlockSet().get(target[0])).getBlockFromPosition(target[1]) != null)
      return;

    ((JGridBlock)blocks.getBlockSet().get(target[0])).addValueAt(target[1],dragState.zoneDragReal.block);
    ((JGridBlock)blocks.getBlockSet().get(position[0])).removeBlock(position[1]);

    actualizeView();
  }
  /********************************************************************************************/
  private void resizeZone()
  {
    // Applies a height resize on release. setHeight receives how far the release point lies below
    // the zone's top plus the block's minimum height, never less than 0. For a zone at y 56 with a
    // minimum height of 30, releasing at y 120 sets 120 - 86 = 34, and releasing above y 86 sets
    // 0.
    if(dragState == null)
      return;
    if(dragState.pointDragTo == null)
      return;

    for(int i=0;i<=rLayout.getNumberOfBranches();i++) {
      BlockZone zone = rLayout.getBranch(i).getValue();
      if(zone == dragState.zoneDragReal) {
        int addY = zone.rectangle.y + editorZone.getZonePreferredMinHeight(zone.block);
        if(dragState.pointDragTo.y - addY < 0) {
          addY = 0;
        }
        else {
          addY = dragState.pointDragTo.y - addY;
        }

        zone.getBlock().setHeight(addY);

        // revalidate makes the editor lay out again, so makeLayout shifts the zones below the
        // resized block.
        editorZone.revalidate();
        break;
      }
    }
  }
  /********************************************************************************************/
  private void resizeColumnZone()
  {
    // Applies a column resize to the real grid on release. The column boundary comes from its
    // stored position, a percentage of the zone width, and the release point's offset from it is
    // also turned into a percentage. With the zone at x 18, width 500 and the column at 40 %, the
    // boundary is at 218; releasing at 268 gives 100 * 50 / 500 = 10. The model's isColumnResized
    // decides whether the change is accepted.
    if(dragState == null)
      return;
    if(dragState.zoneDragReal.block == null
       || !(dragState.zoneDragReal.block instanceof JGridBlock))
      return;
    if(dragState.pointDragTo == null)
      return;  

    JGridBlock block = (JGridBlock)dragState.zoneDragReal.block;
    Rectangle r = dragState.zoneDragReal.rectangle;
    double position = block.getModel().getColumnPosition(dragState.column);
    double addColumn = r.x + (r.width * (position / 100.0));

    //offset from the current column position, as a percentage of the block width
    double calcX=(100.0 * ((dragState.pointDragTo.x - addColumn) / (double)r.width));
    if(!block.getModel().isColumnResized(dragState.column,calcX))
      return;
    block.getModel().setValueAt(dragState.column,calcX);
    editorZone.revalidate();
    block.resetPaint();
  }
  /********************************************************************************************/
  private void dropZone(Point point)
  {
    // Ends a gesture by changing the model. In eraser mode the block under the point is removed,
    // and the page zone is ignored. Otherwise the move depends on the levels of the dragged zone
    // and its target: onto the page (level 0) it reorders or takes a block out of a grid, and onto
    // a cell (level 2) it moves the block into a grid. A level-1 target, the body of a block,
    // matches no case, so nothing moves.
    if(state == STATE_MOVE_ERASER) {
      BlockZone zone = getActiveZone(point,rLayout);
      if(zone == null || zone.level <= 0)
        return;

      dropBlockZone(zone);
    }
    else {
      if(dragState.targetZoneDrag == null)
        return;

      switch(dragState.zoneDrag.level) {
        case 1:
          switch(dragState.targetZoneDrag.level) {
            case 0:
              moveZoneOut(point);
              break;
            case 2:
              moveZoneOutToLevel2(point);
              break;
          }
          break;
        case 2:
          switch(dragState.targetZoneDrag.level) {
            case 0:
              moveZoneOutFromLevel2(point);
              break;
            case 2:
              moveZoneFromLevel2ToLevel2(point);
              break;
          }
          break;
      }
    }
  }
  /********************************************************************************************/
  private void dropBlockZone(BlockZone zone)
  {
    // Removes the block in the given zone: a top-level zone removes its block from the list, and a
    // grid cell empties that cell. BlockZone does not override equals, so zones are matched by
    // identity against the current layout.
    if(zone == null)
      return;

    for(int i=0;i<=rLayout.getNumberOfBranches();i++) {
      if(rLayout.getBranch(i) == null
         || rLayout.getBranch(i).getValue() == null
         || rLayout.getBranch(i).getValue().getBlock() == null)
        continue;

      if(zone.equals(rLayout.getBranch(i).getValue())) {
        // Removal is by object, so the zone's index is not needed here.
        blocks.getBlockSet().remove(zone.getBlock());
        return;
      }

      // Cells are searched only under branches whose block is a grid. get(i) depends on branch i
      // and block i being the same block.
      if(blocks.getBlockSet().get(i) instanceof JGridBlock) {
        for(int j=0;j<rLayout.getBranch(i).getNumberOfBranches();j++) {
          if(rLayout.getBranch(i).getBranch(j) == null
             || rLayout.getBranch(i).getBranch(j).getValue() == null
             || rLayout.getBranch(i).getBranch(j).getValue().getBlock() == null)
            continue;

          if(zone.equals(rLayout.getBranch(i).getBranch(j).getValue())) {
            int position[] = getPosition(zone);

            if(position[0] == -1 || position[1] == -1 || i == -1)
              continue;

            ((JGridBlock)blocks.getBlockSet().get(position[0])).removeBlock(position[1]);
            break;
          }
        }
      }
    }
  }
  /**
   * Deletes everything that is selected. A grid that is itself selected is removed whole;
   * otherwise its selected cells are emptied one by one during the scan. Selected top-level blocks
   * are only collected during the scan and removed afterwards, so list indexes keep matching
   * layout branches while the loop runs.
   */
  private synchronized void dropAllSelectedZones()
  {
    int addr[];
    BlockZone zone;
    Vector<JGenericBlock> blockSet = new Vector<JGenericBlock>();
    for(int i=0;i<=rLayout.getNumberOfBranches();i++) {
      if(rLayout.getBranch(i) == null
         || rLayout.getBranch(i).getValue() == null)
        continue;

      zone = rLayout.getBranch(i).getValue();

      if(zone.getLevel() == 0)
        continue;
      addr = getPosition(zone);
      if(addr[0] == -1 || i == -1)
        continue;

      if(blocks.getBlockSet().get(i) instanceof JGridBlock
         && !zone.isSelected()) {
        for(int j=0;j<rLayout.getBranch(i).getNumberOfBranches();j++) {
          if(rLayout.getBranch(i).getBranch(j) == null
             || rLayout.getBranch(i).getBranch(j).getValue() == null)
            continue;

          zone = rLayout.getBranch(i).getBranch(j).getValue();
          if(zone.getBlock() == null || !zone.isSelected())
            continue;

          int position[] = getPosition(zone);
          if(position[0] == -1 || position[1] == -1 || i == -1)
            continue;

          ((JGridBlock)blocks.getBlockSet().get(position[0])).removeBlock(position[1]);
        }
      }
      else {
        if(zone.isSelected()) {
          blockSet.add(blocks.getBlockSet().get(addr[0]));
        }
      }
    }

    // Blocks are removed by object, so the order of blockSet does not matter.
    for(JGenericBlock block : blockSet) {
      //release the image data before removing the block
      if(block instanceof JImageBlock)
        ((JImageBlock)block).clear();

      blocks.getBlockSet().remove(block);
    }
    
    if(propertiesZone != null && !(propertiesZone instanceof PropertiesBlankPanel)) {
      setPropertiesZone(null);
    }

    // Revalidates the pane, which setPropertiesZone may just have replaced.
    propertiesZone.revalidate();

    actualizeView();
  }
  /********************************************************************************************/
  protected void dragPolicyBegin(Point point)
  {
    // Starts a possible drag from a left press. zoneDragReal is the live layout zone and zoneDrag
    // is a copy whose rectangle follows the mouse. The target starts as the copy itself, which
    // DragState.paint does not outline. A press on the bare page starts nothing.
    dragState.reset();
    dragState.zoneDragReal = getActiveZone(point,rLayout);
    if(dragState.zoneDragReal != null) {
      // The copy constructor clones grid blocks, so a grid that is dragged or column-resized
      // changes only through its copy until release.
      dragState.zoneDrag = new BlockZone(dragState.zoneDragReal);
    }

    if(dragState.zoneDrag == null
       || dragState.zoneDrag.level == 0)
      return;

    dragState.targetZoneDrag = dragState.zoneDrag;
    dragState.pointDragFrom = new Point(point);
    dragState.pointDragTo = new Point(point);
    // The state becomes STATE_DRAG_DOING on the first drag event; mouseDragged and mouseReleased
    // handle both drag states the same way.
    state = STATE_DRAG_WAITING;

    if(dragState.zoneDrag.level > 0) {
      setPanelCursor(new Cursor(Cursor.MOVE_CURSOR));
    }

    repaint();
  }
  /********************************************************************************************/
  protected void dragPolicyWhile(Point point)
  {
    // Each call moves the ghost zone by the pointer's change since the previous call and finds the
    // new target. Within 5 px of the bottom or top of the visible area, the view scrolls 5 px that
    // way and the timer keeps repeating this step. With the view at y 100 and 400 px tall, a
    // pointer at y 497 is past 495, so the view moves to y 105, clamped so it never runs past the
    // editor's height.
    if(dragState.pointDragFrom == null
       || dragState.pointDragTo == null
       || point == null) {
      dragTimer.stop();
      return;
    }

    dragState.pointDragFrom.x = dragState.pointDragTo.x;
    dragState.pointDragFrom.y = dragState.pointDragTo.y;
    dragState.pointDragTo.x = point.x;
    dragState.pointDragTo.y = point.y;
    // Only the copy's rectangle moves; the layout zone stays put until dropZone changes the model.
    dragState.zoneDrag.rectangle.translate(dragState.pointDragTo.x - dragState.pointDragFrom.x,
                                           dragState.pointDragTo.y - dragState.pointDragFrom.y);
    dragState.targetZoneDrag = getActiveZone(point,rLayout);

    if(view == null)
      return;

    JViewport vp = view.getViewport();
    Point vptP = vp.getViewPosition();
    Dimension vptD = vp.getExtentSize();

    if(point.y > vptP.y + vptD.height - 5)
    {
      int mY = vptP.y + 5;
      if(mY + vptD.height > editorZone.getBounds().height)
        mY = editorZone.getBounds().height - vptD.height;

      vp.setViewPosition(new Point(vptP.x,mY));
      dragTimer.start();
    }
    else if(point.y < vptP.y + 5)
    {
      // Scrolling up never goes below 0.
      int mY = vptP.y >= 5 ? vptP.y - 5 : 0;

      vp.setViewPosition(new Point(vptP.x,mY));

      dragTimer.start();
    }
    else
    {
      dragTimer.stop();
    }

    state = STATE_DRAG_DOING;
    repaint();
  }
  /********************************************************************************************/
  protected void resizePolicyBegin(Point point)
  {
    // Starts a height resize, which is allowed only on a top-level zone. The start and current
    // points come from getMousePosition rather than from the event, so they are in editorZone
    // coordinates and may be null if the pointer has already left.
    dragState.reset();
    dragState.zoneDragReal = getActiveZone(point,rLayout);
    if(dragState.zoneDragReal != null) {
      dragState.zoneDrag = new BlockZone(dragState.zoneDragReal);
    }

    if(dragState.zoneDrag == null
       || dragState.zoneDrag.level != 1)
      return;

    dragState.targetZoneDrag = dragState.zoneDrag;
    dragState.pointDragFrom = editorZone.getMousePosition();
    dragState.pointDragTo = editorZone.getMousePosition();
    state = STATE_RESIZE_DOING;
    repaint();
  }
  /********************************************************************************************/
  protected void resizePolicyWhile(Point point)
  {
    // Sets the ghost's preview height to the real height plus the total drag distance from the
    // start point. A size below the block's minimum is ignored and the last valid preview stays.
    // The real block changes only in resizeZone on release, and edge scrolling works as in
    // dragPolicyWhile.
    dragState.pointDragTo = editorZone.getMousePosition();

    if(dragState.zoneDragReal == null
       || dragState.pointDragFrom == null
       || dragState.pointDragTo == null
       || point == null) {
      dragTimer.stop();
      return;
    }

    int newHeight = dragState.zoneDragReal.rectangle.height + (dragState.pointDragTo.y - dragState.pointDragFrom.y);

    //the zone can't be smaller than the block's minimum height
    if(newHeight < editorZone.getZonePreferredMinHeight(dragState.zoneDragReal.block)) {
      return;
    }

    dragState.zoneDrag.rectangle.setSize((int)dragState.zoneDrag.getRectangle().getWidth(),newHeight);

    if(view == null)
      return;

    JViewport vp = view.getViewport();
    Point vptP = vp.getViewPosition();
    Dimension vptD = vp.getExtentSize();

    if(point.y > vptP.y + vptD.height - 5)
    {
      int mY = vptP.y + 5;
      if(mY + vptD.height > editorZone.getBounds().height)
        mY = editorZone.getBounds().height - vptD.height;

      vp.setViewPosition(new Point(vptP.x,mY));
      dragTimer.start();
    }
    else if(point.y < vptP.y + 5)
    {
      int mY = vptP.y >= 5 ? vptP.y - 5 : 0;

      vp.setViewPosition(new Point(vptP.x,mY));

      dragTimer.start();
    }
    else
    {
      dragTimer.stop();
    }

    state = STATE_RESIZE_DOING;
    repaint();
  }
  /********************************************************************************************/
  protected void resizeColumnPolicyBegin(Point point)
  {
    // Starts a column resize when the press lies within 3 px of a column boundary of a top-level
    // grid; the first matching boundary wins. mousePressed calls this only after
    // getCursorStateOnMove reported GRID_COLUMN_RESIZE, which happens only for grid zones, so the
    // cast holds. With no boundary nearby the mode does not change.
    dragState.reset();
    dragState.zoneDragReal = getActiveZone(point,rLayout);
    if(dragState.zoneDragReal != null) {
      dragState.zoneDrag = new BlockZone(dragState.zoneDragReal);
    }

    if(dragState.zoneDrag == null
       || dragState.zoneDrag.level != 1)
      return;

    dragState.targetZoneDrag = dragState.zoneDrag;
    dragState.pointDragFrom = editorZone.getMousePosition();
    dragState.pointDragTo = editorZone.getMousePosition();

    int columnSelected = -1;
    Rectangle r = dragState.zoneDragReal.rectangle;
    Vector<Double> colPoints = ((JGridBlock)dragState.zoneDragReal.block).getModel().getColumnPositions(r.width);

    for(int i=0;i<colPoints.size();i++) {
      if(point.x >= (r.x + colPoints.get(i)) - 3
         && point.x <= (r.x + colPoints.get(i)) + 3) {
        columnSelected = i;
        break;
      }
    }

    if(columnSelected < 0)
      return;

    state  = STATE_RESIZE_COLUMN_DOING;
    dragState.column = columnSelected;
  }
  /********************************************************************************************/
  protected void resizeColumnPolicyWhile(Point point)
  {
    // Moves the column of the grid copy in zoneDrag by the distance since the last accepted step,
    // as a percentage of the zone width: 10 px on a 500 px zone is 2. When the model rejects a
    // step the reference point is kept, so the distance grows until a step is accepted. Grids are
    // drawn with paintPreview while this state lasts.
    Point pressed = editorZone.getMousePosition();

    if(dragState.zoneDragReal == null
       || dragState.pointDragFrom == null
       || pressed == null
       || point == null) {
      dragTimer.stop();
      return;
    }

    if(dragState.zoneDragReal.block == null
       || !(dragState.zoneDragReal.block instanceof JGridBlock)) {
      dragTimer.stop();
      return;
    }

    double distance = pressed.x - dragState.pointDragFrom.x;
    double calcX = 100.0 * (distance / (double)dragState.zoneDrag.rectangle.width);
    if(!((JGridBlock)dragState.zoneDrag.block).getModel().isColumnResized(dragState.column,calcX)) {
      return;
    }

    ((JGridBlock)dragState.zoneDrag.block).getModel().setValueAt(dragState.column,calcX);

    dragTimer.start();

    dragState.pointDragTo = pressed;
    dragState.pointDragFrom.x = dragState.pointDragTo.x;
    dragState.pointDragFrom.y = dragState.pointDragTo.y;

    state = STATE_RESIZE_COLUMN_DOING;
    repaint();
  }
  /********************************************************************************************/
  protected void movePolicyWhile(Point point)
  {
    // Hover handling in move and eraser modes. It records the zone under the pointer and, outside
    // eraser mode, picks the cursor from the edge test. Only top-level zones get edge cursors;
    // cells show the default cursor.
    moveState.setZoneMove(getActiveZone(point,rLayout),point);

    if(moveState.zoneMove != null
       && state != STATE_MOVE_ERASER) {
      int cursorState = getCursorStateOnMove(point,moveState.zoneMove);

      if(moveState.zoneMove.level == 1) {
        switch(cursorState) {
          case RESIZE_VERTICAL:
            setPanelCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
            break;
          case GRID_COLUMN_SELECTION:
            setPanelCursor(gridColumnCursor);
            break;
          case GRID_ROW_SELECTION:
            setPanelCursor(gridRowCursor);
            break;
          case GRID_COLUMN_RESIZE:
            setPanelCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
            break;
          default:
            setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            break;
        }
      }
      else
        setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    repaint();
  }
  /********************************************************************************************/
  private int getCursorStateOnMove(Point pointMove, BlockZone zoneMove)
  {
    // Edge test for a hovered zone. For a non-grid block, the bottom 5 px report RESIZE_VERTICAL
    // if the block supports resizing. For a grid, the top 5 px report column selection, widened to
    // 10 px when row 0 holds blocks; next the left 5 px report row selection; then a band 3 px
    // either side of each column boundary reports column resize. Anything else gives -1. For a
    // grid at x 18 with a boundary 200 px in, x 215 to 221 is the resize band.
    if(zoneMove == null)
      return -1;
    if(zoneMove.rectangle == null)
      return -1;

    if(zoneMove.block == null
       || !(zoneMove.block instanceof JGridBlock)) {
      if(pointMove.y <= zoneMove.rectangle.y + zoneMove.rectangle.height
         && pointMove.y >= zoneMove.rectangle.y + zoneMove.rectangle.height - 5) {
        if(zoneMove.block != null
            && zoneMove.block.isResizeSupported()) {
          return RESIZE_VERTICAL;
        }
      }
      else
        if(zoneMove.block != null
            && zoneMove.block instanceof JNormParameterBlock) {
        }
    }
    else {
      if((pointMove.y >= zoneMove.rectangle.y
           && pointMove.y <= zoneMove.rectangle.y + 5)
         || (((JGridBlock)zoneMove.block).rowHasBlocks(0)
              && pointMove.y >= zoneMove.rectangle.y
              && pointMove.y <= zoneMove.rectangle.y + 5 + 5)) {
        //we have a selector column
        return GRID_COLUMN_SELECTION;
      }
      else
        if(pointMove.x >= zoneMove.rectangle.x
            && pointMove.x <= zoneMove.rectangle.x + 5) {
          return GRID_ROW_SELECTION;
        }
        else {
          Vector<Double> colPoints = ((JGridBlock)zoneMove.block).getModel().getColumnPositions(zoneMove.rectangle.width);
          if(colPoints != null) {
            int position = zoneMove.rectangle.x;
            for(Double pixel : colPoints) {
              if(pointMove.x >= (position + pixel) - 3
                 && pointMove.x <= (position + pixel) + 3) {
                return GRID_COLUMN_RESIZE;
              }
            }
          }
        }
    }

    return -1;
  }
  /********************************************************************************************/
  protected void insertPolicyWhile(Point point)
  {
    // In insertion modes only the hovered zone is tracked, for painting; the cursor stays the
    // crosshair set by the toolbar.
    moveState.setZoneMove(getActiveZone(point,rLayout),point);

    repaint();
  }

  protected boolean copyBlocks()
  {
    // Replaces the clipboard with clones of the selected blocks, in layout order. A selected grid
    // is copied as one clone; an unselected grid contributes only its selected cells. When nothing
    // is selected it returns false and the clipboard is left as it was.
    JGenericBlock undoBlock;

    if(!hasBlocksSelected())
    {
      return false;
    }

    blockTemp.clear();

    for(int i=0;i<=rLayout.getNumberOfBranches();i++)
    {
      if(rLayout.getBranch(i) == null
         || rLayout.getBranch(i).getValue() == null)
      {
        continue;
      }

      BlockZone zone = rLayout.getBranch(i).getValue();

      if(zone.getLevel() == 0)
      {
        continue;
      }

      int addr[] = getPosition(zone);

      if(addr[0] == -1 || i == -1)
      {
        continue;
      }

      // For a grid that is not itself selected, only its selected cell blocks are copied;
      // blockTemp holds clones taken at copy time.
      if(blocks.getBlockSet().get(i) instanceof JGridBlock
         && !zone.isSelected())
      {

        for(int j=0;j<rLayout.getBranch(i).getNumberOfBranches();j++)
        {
          if(rLayout.getBranch(i).getBranch(j) == null
             || rLayout.getBranch(i).getBranch(j).getValue() == null)
          {
            continue;
          }

          zone = rLayout.getBranch(i).getBranch(j).getValue();
          if(zone.getBlock() == null)
          {
            continue;
          }

          if(!zone.isSelected())
          {
            continue;
          }

          int position[] = getPosition(zone);

          if(position[0] == -1 || position[1] == -1 || i == -1)
          {
            continue;
          }


          if(zone.isSelected())
          {
            undoBlock = zone.getBlock();
            blockTemp.add(undoBlock.clone());
          }
        }
      }
      else
      {
        if(zone.isSelected())
        {
          undoBlock = zone.getBlock();
          blockTemp.add(undoBlock.clone());
        }
      }
    }

    return true;
  }

  protected boolean cutBlocks()
  {
    // Cut is a copy followed by a delete, and the delete runs only if the copy found a selection.
    if(!copyBlocks())
    {
      return false;
    }
    dropAllSelectedZones();
    return true;
  }

  protected boolean pasteBlocks()
  {
    // Inserts a fresh clone of each clipboard block at the current mouse position, using the same
    // addBlock rules as a click, then refreshes the layout once. With the mouse outside the
    // editor, every block is appended at the end. rLayout is not rebuilt between blocks, so each
    // one is placed against the layout built before the paste.
    if(blockTemp == null
       || blockTemp.size() == 0)
    {
      return false;
    }

    Point pressed = editorZone.getMousePosition();

    for(JGenericBlock block : blockTemp)
    {
      if(block != null)
      {
        //clone again so the copied blocks can be pasted again
        addBlock(rLayout,block.clone(),pressed);
      }
    }

    actualizeView();

    return true;
  }

  /********************************************************************************************/
  public void keyPressed(KeyEvent e)
  {
    // Escape returns to move mode and clears the selection. Page Up and Page Down scroll by 164
    // px, Delete removes the selection, and Ctrl+C, Ctrl+V and Ctrl+X copy, paste and cut. Keys
    // arrive only while this panel has focus, which mousePressed and mouseReleased request.
    if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      state = STATE_MOVE;
      setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      resetSelections();
    }
    else if(e.getKeyCode() == KeyEvent.VK_PAGE_UP)
    {
      view.getVerticalScrollBar().setValue(view.getVerticalScrollBar().getValue() - 164);
    }
    else if(e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
    {
      view.getVerticalScrollBar().setValue(view.getVerticalScrollBar().getValue() + 164);
    }
    else if(e.getKeyCode() == KeyEvent.VK_DELETE)
    {
      dropAllSelectedZones();
    }
    else if(e.getKeyCode() == KeyEvent.VK_C
            && e.isControlDown())
    {
      copyBlocks();
    }
    else if(e.getKeyCode() == KeyEvent.VK_V
            && e.isControlDown())
    {
      pasteBlocks();
    }
    else if(e.getKeyCode() == KeyEvent.VK_X
            && e.isControlDown())
    {
      cutBlocks();
    }
  }
  /********************************************************************************************/
  public void keyReleased(KeyEvent e)
  {

  }
  /********************************************************************************************/
  public void keyTyped(KeyEvent e)
  {

  }
  /********************************************************************************************/
  public void mouseDragged(MouseEvent e)
  {
    // Drag events feed only the active gesture; in move, eraser and insertion modes, dragging does
    // nothing.
    switch(state)
    {
      case STATE_DRAG_WAITING:
      case STATE_DRAG_DOING:
      {
        dragPolicyWhile(e.getPoint());
        break;
      }

      case STATE_RESIZE_DOING:
      {
        resizePolicyWhile(e.getPoint());
        break;
      }

      case STATE_RESIZE_COLUMN_DOING:
      {
        resizeColumnPolicyWhile(e.getPoint());
        break;
      }
    }
  }

  /********************************************************************************************/
  public void mouseMoved(MouseEvent e)
  {
    // Hovering updates the highlight in move and eraser modes and the insertion preview in
    // insertion modes. The page-break mode is not listed, so it gets no hover tracking.
    switch(state)
    {
      case STATE_MOVE:
      case STATE_MOVE_ERASER:
      {
        movePolicyWhile(e.getPoint());
        break;
      }
      case STATE_ADD_BLOCK_TEXT:
      case STATE_ADD_BLOCK_DATE:
      case STATE_ADD_BLOCK_GRID:
      case STATE_ADD_BLOCK_VARIABLE:
      case STATE_ADD_BLOCK_EVENT:
      case STATE_ADD_BLOCK_IMAGE:
      case STATE_ADD_BLOCK_NORM:
      case STATE_ADD_BLOCK_GRAPHIC:
      case STATE_ADD_BLOCK_TABLE:
      {
        insertPolicyWhile(e.getPoint());
        break;
      }
    }
  }

  /********************************************************************************************/
  public void mouseClicked(MouseEvent e)
  {

  }
  /********************************************************************************************/
  public void mousePressed(MouseEvent e)
  {
    // pointPressed is stored so that the release handler can compare it with the release point and
    // tell a click from a drag.
    requestFocusInWindow();

    if(e.getButton() == MouseEvent.BUTTON1)
    {
      switch(state)
      {
        case STATE_MOVE:
        {
          pointPressed = e.getPoint();
          moveState.reset();

          BlockZone zone = getActiveZone(e.getPoint(),rLayout);

          if(zone == null)
          {
            break;
          }

          if(zone.getBlock() == null)
          {
            break;
          }

          // This local variable shadows the field and holds the edge-test result; the field itself
          // changes only inside the policy-begin methods.
          int state = getCursorStateOnMove(e.getPoint(),zone);
          // A press on a grid's column band or row band starts nothing here; the right-button
          // menus use those bands on release.
          if(state == GRID_COLUMN_SELECTION)
          {
            break;
          }

          if(state == GRID_ROW_SELECTION)
          {
            break;
          }

          // Any other press on a block starts a column resize, a height resize or a drag,
          // depending on what the edge test found under the pointer.
          if(state == GRID_COLUMN_RESIZE)
          {
            resizeColumnPolicyBegin(e.getPoint());
          }
          else
            if(state == RESIZE_VERTICAL)
            {
              resizePolicyBegin(e.getPoint());
            }
            else
            {
              dragPolicyBegin(e.getPoint());
            }
          break;
        }
        case STATE_MOVE_ERASER:
        {
          pointPressed = e.getPoint();
          moveState.reset();
          break;
        }
        case STATE_ADD_BLOCK_TEXT:
        case STATE_ADD_BLOCK_DATE:
        case STATE_ADD_BLOCK_GRID:
        case STATE_ADD_BLOCK_VARIABLE:
        case STATE_ADD_BLOCK_EVENT:
        case STATE_ADD_BLOCK_IMAGE:
        case STATE_ADD_BLOCK_NORM:
        case STATE_ADD_BLOCK_GRAPHIC:
        case STATE_ADD_BLOCK_TABLE:
        {
          pointPressed = e.getPoint();
          insertState.reset();
          break;
        }
      }
    }
    else
      if(e.getButton() == MouseEvent.BUTTON3)
      {
        // The right button only records the point; the menu opens on release if the mouse has not
        // moved.
        switch(state)
        {
          case STATE_MOVE:
          {
            pointPressed = e.getPoint();
            moveState.reset();
            break;
          }
        }
      }
  }
  /********************************************************************************************/
  public void mouseReleased(MouseEvent e)
  {
    requestFocusInWindow();

    BlockZone zone = null;

    if(e.getButton() == MouseEvent.BUTTON1)
    {
      // The zone under the release point is looked up once and used by every case below.
      zone = getActiveZone(e.getPoint(),rLayout);

      switch(state)
      {
        case STATE_MOVE:
        {
          // A release on the bare page clears the selection, provided the last hovered zone was
          // also the page.
          if(moveState.lastZoneMove != null
             && zone != null
             && zone.level == 0)
          {
            if(moveState.lastZoneMove.level == zone.level)
            {
              //we get diselected
              resetSelections();
            }
          }

          break;
        }

        case STATE_DRAG_WAITING:
        case STATE_DRAG_DOING:
        {
          // A release at the press point is a click. It selects the block, adding it to the
          // selection when Ctrl is held, and leaves an already selected block as it is. After a
          // real drag, the dragged block becomes the only selection. dropZone then changes the
          // model, and the mode returns to move before the hover is refreshed.
          if(e.getPoint().equals(pointPressed))
          {
            if(zone != null && zone.level > 0 && !zone.isSelected())
            {
              selectBlock(zone.getBlock(),!e.isControlDown());
            }
          }
          else
          {
            if(dragState.zoneDragReal != null
               && dragState.zoneDragReal.getBlock() != null)
            {
              selectBlock(dragState.zoneDragReal.getBlock(),true);
            }
          }
          pointPressed = null;

          // The dragged block's paint cache is reset whether or not the drop changed anything.
          if(dragState.zoneDragReal != null
           && dragState.zoneDragReal.getBlock() != null)
          {
            dragState.zoneDragReal.getBlock().resetPaint();
          }

          //restore cursor
          setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          dropZone(e.getPoint());
          dragState.reset();
          dragTimer.stop();
          state = STATE_MOVE;
          movePolicyWhile(e.getPoint());

          break;
        }

        case STATE_RESIZE_DOING:
        case STATE_RESIZE_COLUMN_DOING:
        {

          // A release at the press point applies nothing; otherwise the column or height change is
          // written to the real block.
          if(!e.getPoint().equals(pointPressed))
          {
            if(state == STATE_RESIZE_COLUMN_DOING)
            {
              resizeColumnZone();
              
            }
            else
            {
              resizeZone();
            }

          }
          pointPressed = null;

          if(dragState.zoneDragReal != null
           && dragState.zoneDragReal.getBlock() != null)
          {
            dragState.zoneDragReal.getBlock().resetPaint();
          }
          dragState.reset();
          dragTimer.stop();
          state = STATE_MOVE;
          movePolicyWhile(e.getPoint());

          break;
        }

        case STATE_MOVE_ERASER:
        {
          // The eraser removes a block only when press and release fall in the same zone, so
          // pressing on one block and releasing on another removes neither.
          if(zone != getActiveZone(pointPressed,rLayout))
            break;

          dropZone(e.getPoint());
          
          actualizeView();
          break;
        }

        case STATE_ADD_BLOCK_TEXT:
        {
          // Each insertion mode requires the release to be inside the page. The mode stays active
          // after the insert, so several blocks can be placed one after another.
          if(zone == null)
            return;

          JTextBlock textBlock = new JTextBlock();
          addBlock(rLayout,textBlock,e.getPoint());

          actualizeView();
          
          break;
        }

        case STATE_ADD_BLOCK_DATE:
        {
          if(zone == null)
            return;

          JDateBlock dateBlock = new JDateBlock();
          addBlock(rLayout,dateBlock,e.getPoint());

          actualizeView();

          break;
        }

        case STATE_ADD_BLOCK_PAGEBREAK:
        {
          if(zone == null)
            return;

          // The page break is built with the editor background colour, its default height and
          // stroke width, and the page's horizontal inset.
          JPageBreakBlock breakBlock = new JPageBreakBlock(EditorViewPanel.BACKGROUND_COLOR,
                                                           JPageBreakBlock.BREAK_HEIGHT,
                                                           EditorViewPanel.PAGE_BORDER_X,
                                                           JPageBreakBlock.DEFAULT_STROKE_WIDTH);
          addBlock(rLayout,breakBlock,e.getPoint());

          actualizeView();

          break;
        }

        case STATE_ADD_BLOCK_GRID:
        {
          if(zone == null)
            return;

          // A new grid is refused when released over a grid cell.
          if(zone.level == 2)
            return;

          JGridBlock gridBlock = createRowColumnsSelecionDialog();
          if(gridBlock != null)
          {
            addBlock(rLayout,gridBlock,e.getPoint());

            actualizeView();
          }
          break;
        }

        case STATE_ADD_BLOCK_VARIABLE:
        {
          if(zone == null)
            return;

          JVariableBlock varBlock = new JVariableBlock();
          addBlock(rLayout,varBlock,e.getPoint());

          actualizeView();

          break;
        }

        case STATE_ADD_BLOCK_EVENT:
        {
          if(zone == null)
            return;

          JEventBlock eventBlock = new JEventBlock();
          addBlock(rLayout,eventBlock,e.getPoint());

          actualizeView();

          break;
        }

        case STATE_ADD_BLOCK_IMAGE:
        {
          if(zone == null)
            return;

          ImageFileChooser imageC = new ImageFileChooser(Language.get("IDS_32411"));
          // The image bytes come from a file dialog; when it returns null, nothing is added.
          byte content[] = imageC.getImageFromDialog(null);
          if(content != null)
          {
            JImageBlock imageBlock = new JImageBlock(content);
            addBlock(rLayout,imageBlock,e.getPoint());
            actualizeView();
          }
          break;
        }
        
        case STATE_ADD_BLOCK_NORM:
        {
          if(zone == null)
            return;

          // Norm blocks are refused over a grid cell and over a grid's own zone.
          if(zone.level == 2)
            return;

          if(zone.getBlock() != null
            && zone.getBlock() instanceof JGridBlock)
            return;

          // When the norm list is empty, an information message replaces the norm dialog; the
          // title key depends on Utils_2.embedded.
          if(Utils_2.isNormListEmpty())
          {
            JOptionPane.showMessageDialog(this,
                                          Language.get("IDS_15167"),
                                          Utils_2.embedded ? Language.get("IDS_20173") : Language.get("IDS_15000"),
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }

          addNormBlockDialog(e.getPoint());

          break;
        }

        case STATE_ADD_BLOCK_GRAPHIC:
        {
          if(zone == null)
            return;

          // The cast matches the dialog helper, which builds only graphic blocks when passed true.
          JGraphicBlock graphicBlock = (JGraphicBlock)createGraphicsTablesSelecionDialog(true);
          if(graphicBlock != null)
          {
            addBlock(rLayout,graphicBlock,e.getPoint());

            actualizeView();
          }
          break;
        }

        case STATE_ADD_BLOCK_TABLE:
        {
          if(zone == null)
            return;

          if(zone.level == 2)
            return;

          // Tables are refused over a grid cell and over a grid's own zone.
          if(zone.getBlock() != null
            && zone.getBlock() instanceof JGridBlock)
            return;

          JTableBlock tableBlock = (JTableBlock)createGraphicsTablesSelecionDialog(false);
          if(tableBlock != null)
          {
            addBlock(rLayout,tableBlock,e.getPoint());

            actualizeView();
          }
          break;
        }
      }
    }
    else
      if(e.getButton() == MouseEvent.BUTTON3)
      {
        switch(state)
        {
          case STATE_MOVE:
          {
            // The right-button menus open only for a click that did not move and that lands on a
            // grid's column band or row band. The cell under the click is saved in
            // editionGridState for actionPerformed.
            if(e.getPoint().equals(pointPressed))
            {
              zone = getActiveZone(e.getPoint(),rLayout);

              if(zone == null)
              {
                return;
              }

              if(zone.block == null)
              {
                return;
              }

              if(zone.rectangle == null)
              {
                return;
              }

              if(zone.block instanceof JGridBlock)
              {
                int v = getCursorStateOnMove(pointPressed,zone);
                if(v == GRID_COLUMN_SELECTION)
                {
                  if(((JGridBlock)zone.block).rowHasBlocks(0))
                  {
                    // When row 0 holds blocks the header band is 10 px deep, so the point is moved
                    // 5 px down before the cell lookup. This changes pointPressed itself.
                    pointPressed.y += 5;
                  }
                  Point cellPressed = getCellClicked((JGridBlock)zone.block,zone.rectangle,pointPressed);
                  if(cellPressed == null)
                  {
                    return;
                  }

                  editionGridState.zBlock = zone;
                  editionGridState.cellPressed = cellPressed;
                  editionGridState.state = GRID_COLUMN_SELECTION;
                  // The popup is placed at the event's screen position, and setInvoker ties it to
                  // this panel.
                  popupAddColumns.setLocation(e.getLocationOnScreen());
                  popupAddColumns.setInvoker(this);
                  popupAddColumns.setVisible(true);
                }
                else if(v == GRID_ROW_SELECTION)
                {
                  Point cellPressed = getCellClicked((JGridBlock)zone.block,zone.rectangle,pointPressed);
                  if(cellPressed == null)
                  {
                    return;
                  }

                  editionGridState.zBlock = zone;
                  editionGridState.cellPressed = cellPressed;
                  editionGridState.state = GRID_ROW_SELECTION;
                  popupAddRows.setLocation(e.getLocationOnScreen());
                  popupAddRows.setInvoker(this);
                  popupAddRows.setVisible(true);
                }
              }
            }
            break;
          }
        }
      }
  }
  /********************************************************************************************/
  private void selectBlock(JGenericBlock block, boolean deletePastSelection)
  {
    // Marks the block as selected, first clearing other selections if asked. The properties pane
    // then shows the block, or nothing when more than one top-level block is selected.
    if(block == null)
    {
      return;
    }

    //we get diselected old selections
    if(deletePastSelection)
    {
      resetSelections();
    }

    // The quick flag is set here, so the animation thread starts stepping the dash pattern on its
    // next tick.
    hasBlocksSelected = true;
    block.setSelected(true);

    if(isMultipleBlockSelected())
    {
      setPropertiesZone(null);
    }
    else
    {
      setPropertiesZone(block);
    }
  }
  /********************************************************************************************/
  private Point getCellClicked(JGridBlock gridBlock, Rectangle area, Point pressed)
  {
    // Returns the grid cell that holds the point as (row, column) in x and y; actionPerformed uses
    // x for row edits and y for column edits. It returns null when no cell contains the point or
    // no Graphics is available.
    Graphics2D g2 = (Graphics2D)getGraphics();
    if(g2 == null)
      return null;

    Rectangle cells[][] = gridBlock.getCellsBounds(g2,area,false);

    for(int i=0;i<cells.length;i++)
    {
      for(int j=0;j<cells[i].length;j++)
      {
        if(cells[i][j].contains(pressed))
        {
          return new Point(i,j);
        }
      }
    }

    return null;
  }
  /********************************************************************************************/
  private void addNormBlockDialog(Point position)
  { 
    // Shows the norm dialog and inserts each returned norm block at the same point, in list order,
    // then selects the last one alone. Cancelling, or an empty result, adds nothing.
    AddNormBlockDialog normDialog = new AddNormBlockDialog(true);
    normDialog.setVisible(true);
    if(normDialog.isCancelled())
    {
      normDialog.dispose();
      return;
    }

    Vector<JNormBlock> normBlocks = normDialog.getBlockNorms();

    if(normBlocks == null || normBlocks.isEmpty())
    {
      normDialog.dispose();
      return;
    }

    for(JNormBlock normBlock : normBlocks)
    {
      addBlock(rLayout,normBlock,position);
    }

    actualizeView();

    selectBlock(normBlocks.lastElement(),true);

    normDialog.dispose();
  }
  /********************************************************************************************/
  private JGridBlock createRowColumnsSelecionDialog()
  {
    // Asks for a grid size and builds an empty grid with that many rows and columns; returns null
    // on cancel.
    JGridBlock gridBlock = null;

    GridCellsSelectionDialog gridDialog = new GridCellsSelectionDialog(true);
    gridDialog.setVisible(true);

    if(gridDialog.isCancelled())
    {
      gridDialog.dispose();
      return null;
    }

    gridBlock = new JGridBlock(gridDialog.getSelectedRows(),
                               gridDialog.getSelectedColumns());

    gridDialog.dispose();

    return gridBlock;
  }
  /********************************************************************************************/
  private JGenericBlock createGraphicsTablesSelecionDialog(boolean graphic)
  {
    // Maps the dialog's type choice to a block class: 1, 2 and 3 give the event, event-duration
    // and CBEMA variants, and any other value gives the variable variant. graphic selects the
    // graphic family, otherwise the table family is used. Returns null on cancel.
    JGenericBlock block = null;

    AddGraphicTableBlockDialog dialog = new AddGraphicTableBlockDialog(true,graphic);
    dialog.setVisible(true);

    if(dialog.isCancelled())
    {
      dialog.dispose();
      return null;
    }

    if(graphic)
    {
      switch(dialog.getGraphicTableType())
      {
        case 1:
        {
          block = new JGraphicEventBlock();
          break;
        }
        case 2:
        {
          block = new JGraphicEventDurationBlock();
          break;
        }
        case 3:
        {
          block = new JGraphicEventCBEMABlock();
          break;
        }

        default:
        {
          block = new JGraphicVariableBlock();
        }
      }
    }
    else
    {
      switch(dialog.getGraphicTableType())
      {
        case 1:
        {
          block = new JTableEventBlock();
          break;
        }
        case 2:
        {
          block = new JTableEventDurationBlock();
          break;
        }
        case 3:
        {
          block = new JTableEventCBEMABlock();
          break;
        }

        default:
        {
          block = new JTableVariableBlock();
        }
      }
    }

    dialog.dispose();

    return block;
  }
  /********************************************************************************************/
  private boolean isMultipleBlockSelected()
  {
    // Counts selected blocks in the top-level list only and stops at the second one; selected grid
    // cells are not counted.
    int count = 0;
    boolean returnbalue = false;

    Iterator<JGenericBlock> iter = blocks.getBlockSet().iterator();
    while(iter.hasNext()) {
      if(iter.next().getSelected()) {
        count++;
      }

      if(count > 1) {
        returnbalue = true;
        break;
      }
    }

    return returnbalue;
  }
  /********************************************************************************************/
  private void setPanelCursor(Cursor cursor)
  {
    // Records the mode cursor and shows it only while the pointer is over the framed editor area;
    // otherwise the mouseEntered handler applies it later. A cursor of the same type as the
    // current one is ignored and not recorded.
    if(super.getCursor().getType() == cursor.getType())
      return;

    lastCursor = cursor;

    Point point = getMousePosition();

    if(point == null)
    {
      return;
    }

    Point p = mainPanel.getLocation();

    Rectangle whole = new Rectangle(p.x,p.y,mainPanel.getWidth(),mainPanel.getHeight());
    if(whole.contains(point))
    {
      super.setCursor(cursor);
    }

  }
  /********************************************************************************************/
  public BlockCollection getBlocks()
  {
    return blocks;
  }
  /********************************************************************************************/
  public void mouseEntered(MouseEvent e)
  {

  }
  /********************************************************************************************/
  public void mouseExited(MouseEvent e)
  {

  }
  /********************************************************************************************/
  public void focusGained(FocusEvent e)
  {

  }
  /********************************************************************************************/
  public void focusLost(FocusEvent e)
  {
    // Losing focus abandons any gesture: the gesture states are cleared and edge scrolling stops.
    // Move and drag modes fall back to move mode; insertion, eraser and resize modes keep their
    // state value.
    dragState.reset();
    moveState.reset();
    insertState.reset();
    dragTimer.stop();

    if(state == STATE_MOVE
       || state == STATE_DRAG_DOING
       || state == STATE_DRAG_WAITING)
    {
      state = STATE_MOVE;
    }
  }
  /********************************************************************************************/
  public void toolBarButtonEvent(ToolBarButtonEvent event)
  {
    // Each toolbar button either switches the mode and its cursor, or runs cut, copy or paste at
    // once.
    switch(event.getID())
    {
      case ToolBarButtonEvent.TB_POINTER:
      {
        setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        state = STATE_MOVE;

        break;
      }

      case ToolBarButtonEvent.TB_ERASER:
      {
        setPanelCursor(eraserCursor);
        state = STATE_MOVE_ERASER;

        break;
      }

      case ToolBarButtonEvent.TB_CUT:
      {
        cutBlocks();
        break;
      }

      case ToolBarButtonEvent.TB_COPY:
      {
        copyBlocks();
        break;
      }

      case ToolBarButtonEvent.TB_PASTE:
      {
        pasteBlocks();
        break;
      }

      case ToolBarButtonEvent.TB_ADD_BLOCK_TEXT:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_TEXT;

        break;
      }

      case ToolBarButtonEvent.TB_ADD_BLOCK_DATE:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_DATE;

        break;
      }

      case ToolBarButtonEvent.TB_ADD_BLOCK_GRID:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_GRID;

        break;
      }

      case ToolBarButtonEvent.TB_ADD_BLOCK_VARIABLE:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_VARIABLE;

        break;
      }

      case ToolBarButtonEvent.TB_ADD_BLOCK_EVENT:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_EVENT;

        break;
      }

      case ToolBarButtonEvent.TB_ADD_BLOCK_IMAGE:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_IMAGE;

        break;
      }

      case ToolBarButtonEvent.TB_ADD_BLOCK_NORM:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_NORM;

        break;
      }
      
      case ToolBarButtonEvent.TB_ADD_BLOCK_GRAPH:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_GRAPHIC;

        break;
      }
      
      case ToolBarButtonEvent.TB_ADD_BLOCK_TABLE:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_TABLE;

        break;
      }
      
      case ToolBarButtonEvent.TB_ADD_BLOCK_PAGEBREAK:
      {
        setPanelCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        state = STATE_ADD_BLOCK_PAGEBREAK;

        break;
      }      
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // Handles the grid popup commands on the grid and cell saved when the menu opened: row
    // commands use the saved row index and column commands the saved column index. After each edit
    // the grid's paint cache is reset and the editor is laid out again.
    if("ROW.ADD".equals(e.getActionCommand()))
    {
      if(editionGridState == null
          || !editionGridState.isValid())
      {
        return;
      }
      ((JGridBlock)editionGridState.zBlock.block).addRow(editionGridState.cellPressed.x);
      ((JGridBlock)editionGridState.zBlock.block).resetPaint();
      editionGridState.reset();
      editorZone.revalidate();
    }
    else if("ROW.REM".equals(e.getActionCommand()))
    {
      if(editionGridState == null
          || !editionGridState.isValid())
      {
        return;
      }
      ((JGridBlock)editionGridState.zBlock.block).removeRow(editionGridState.cellPressed.x);
      ((JGridBlock)editionGridState.zBlock.block).resetPaint();
      editionGridState.reset();
      editorZone.revalidate();
    }
    else if("COLUMN.ADD".equals(e.getActionCommand()))
    {
      if(editionGridState == null
          || !editionGridState.isValid())
      {
        return;
      }
      ((JGridBlock)editionGridState.zBlock.block).addColumn(editionGridState.cellPressed.y);
      ((JGridBlock)editionGridState.zBlock.block).resetPaint();
      editionGridState.reset();
      editorZone.revalidate();
    }
    else if("COLUMN.REM".equals(e.getActionCommand()))
    {
      if(editionGridState == null
          || !editionGridState.isValid())
      {
        return;
      }
      ((JGridBlock)editionGridState.zBlock.block).removeColumn(editionGridState.cellPressed.y);
      ((JGridBlock)editionGridState.zBlock.block).resetPaint();
      editionGridState.reset();
      editorZone.revalidate();
    }
    repaint();
  }

  public boolean isRectangleInPrintableArea(Rectangle r)
  {
    // Tells whether a rectangle overlaps the visible part of the view, with 5 px of slack each
    // way; only the vertical extent is tested. With the view at y 200 and 400 px tall, a rectangle
    // starting below y 605 or ending above y 195 counts as off screen.
    if(r == null)
      return false;

    if(r.y > view.getViewport().getViewPosition().getY()
                     + view.getViewport().getViewRect().height
                     + 5)
      return false;
    else if(r.y + r.height <  view.getViewport().getViewPosition().getY() - 5)
      return false;

    return true;
  }

  /********************************************************************************************/
  public void actualizeView()
  {
    // Call this after any model change. It resets each top-level block's paint cache, then
    // revalidate leads to doLayout and so to makeLayout, and repaint draws the new zones.
    Iterator<JGenericBlock> iter = blocks.getBlockSet().iterator();
    while(iter.hasNext()) {
      iter.next().resetPaint();
    }
    editorZone.revalidate();
    repaint();
  }
  /********************************************************************************************/
  public void frozenView(boolean state)
  {
    // Passing false disables the scroll view and interrupts the animation thread; passing true
    // does nothing here. relaunchMainThread starts a new thread.
    if(!state) {
      view.setEnabled(false);
      if(mainThread != null) {
        mainThread.interrupt();
      }
    }
  }
  /********************************************************************************************/
  public void relaunchMainThread()
  {
    // Interrupts the current animation thread, which ends its loop, and starts a new one.
    if(mainThread != null) {
      mainThread.interrupt();
      mainThread = null;
    }
    mainThread = new Thread(this,"");
    mainThread.start();
  }
  /********************************************************************************************/
  public void clearView()
  {
    // Only clears the selection; the blocks stay.
    resetSelections();
  }
  /********************************************************************************************/
  public void run()
  {
    //animates the border of the selected blocks
    try{
      // Every 400 ms, while something is selected, advances animationState by one step, wrapping
      // from 3 to 0, and repaints the editor zone; Swing allows repaint to be requested from this
      // thread. An interrupt during the sleep ends the loop.
      while(true){
        if(hasBlocksSelected)
        {
          animationState = animationState + 1 < animationSequence.length ? animationState + 1 : 0;
          editorZone.repaint();
        }
        Thread.sleep(400);
      }
    }catch(InterruptedException e){
      System.out.println("MainThread : " + e.getMessage());
    }
  }
  /********************************************************************************************/
  public class EditorPanel extends JPanel
  {
    /**
     * The page area. It sizes itself from the blocks, rebuilds the zone tree on every layout pass,
     * and paints the zones plus the overlay for the current gesture. Its height is padded at the
     * end by EXTRA_OFFSET_EDITOR_HEIGHT, and by enough to leave
     * EXTRA_OFFSET_EDITOR_PAGE_BREAK_HEIGHT after the last page break.
     */
    private final int EXTRA_OFFSET_EDITOR_HEIGHT = 50;
    private final int EXTRA_OFFSET_EDITOR_PAGE_BREAK_HEIGHT = 300;

    /********************************************************************************************/
    private int getZonePreferredHeight(JGenericBlock block)
    {
      // Height a block wants at the page's inner width, which is the editor width minus both page
      // insets. Returns 0 when there is no Graphics yet or the editor is narrower than 36 px.
      int height = 0;
      Graphics2D g2 = (Graphics2D)getGraphics();
      if(g2 != null) {
        g2.setFont(font);
        int getWidth = (int)getBounds().getWidth() - (EditorViewPanel.PAGE_BORDER_X *2);
        if(getWidth <0) {
          g2.dispose();
          return 0;
        }
        height += block.getPreferredHeight(g2,getWidth);
        g2.dispose();
      }

      return height;
    }
    /********************************************************************************************/
    private int getZonePreferredMinHeight(JGenericBlock block)
    {
      // Minimum height of a block: its top and bottom borders plus a type-specific minimum for the
      // listed types. The text and image minimums depend on the inner width less the block's side
      // borders. Other types, or a missing Graphics, give the borders alone. Height resizes use
      // this as their floor.
      int height = block.getBorderUp() + block.getBorderBottom();
      Graphics2D g2 = (Graphics2D)getGraphics();
      if(g2 != null) {
        g2.setFont(font);
        if(block instanceof JTextBlock) {
          int getWidth = (int)getBounds().getWidth() - (block.getBorderRight() + block.getBorderLeft())
                         - (EditorViewPanel.PAGE_BORDER_X *2);
          height += ((JTextBlock)block).getPreferredMinHeight(g2,getWidth);
        }
        else if(block instanceof JDateBlock) {
          height += ((JDateBlock)block).getPreferredMinHeight(g2);
        }
        else if(block instanceof JVariableBlock) {
          height += ((JVariableBlock)block).getPreferredMinHeight(g2);
        }
        else if(block instanceof JEventBlock) {
          height += ((JEventBlock)block).getPreferredMinHeight(g2);
        }
        else if(block instanceof JImageBlock) {
          int getWidth = (int)getBounds().getWidth() - (block.getBorderRight() + block.getBorderLeft())
                         - (EditorViewPanel.PAGE_BORDER_X *2);
          height += ((JImageBlock)block).getPreferredMinHeight(g2,getWidth);
        }
        else if(block instanceof JGraphicBlock) {
          height += ((JGraphicBlock)block).getPreferredMinHeight(g2);
        }
        else if(block instanceof JNormBasicBlock) {
          height += ((JNormBasicBlock)block).getPreferredMinHeight(g2);
        }
        g2.dispose();
      }

      return height;
    }
    /********************************************************************************************/
    private int getPreferredWidth(Tree<BlockZone> parentLayout, int compareWith)
    {
      // Returns the larger of compareWith and twice the x of the root zone's rectangle; the
      // Graphics is only checked for and then released.
      Graphics2D g2 = (Graphics2D)getGraphics();
      if(g2 == null)
        return compareWith;

      if(parentLayout == null || parentLayout.getValue() == null) {
        g2.dispose();
        return compareWith;
      }

      g2.setFont(font);
      g2.dispose();

      int returnValue = parentLayout.getValue().rectangle.x * 2;

      if(compareWith < returnValue)
        compareWith = returnValue;

      return compareWith;
    }
    /********************************************************************************************/
    public Dimension getPreferredSize()
    {
      // Height is the top gap, plus one gap per block, plus the sum of preferred heights, plus any
      // page-break padding, plus the fixed extra. Blocks of 40, a page break of 20 and 60 give 8 +
      // 3*8 + 120 = 152; only 60 px follow the break, so 240 is added, then 50, for a total of
      // 442. An empty list, or no Graphics yet, gives 0 by 0.
      Dimension d = new Dimension(0,0);

      if(blocks == null || blocks.getBlockSet().isEmpty())
        return d;

      JGenericBlock block = null;
      int blockBorder = EditorViewPanel.PAGE_BORDER_Y;
      int maxWidth = 0;
      int maxHeight = blockBorder;

      maxWidth = getPreferredWidth(rLayout,maxWidth);

      Graphics2D g2 = (Graphics2D)getGraphics();

      if(g2 == null)
        return d;
      g2.dispose();

      JPageBreakBlock pgBreak = null;
      int pgHeight = -1;

      maxHeight = blockBorder + (blocks.getBlockSet().size() * blockBorder);
      int blockPreferredHeight = 0;
      Iterator<JGenericBlock> iter = blocks.getBlockSet().iterator();
      while(iter.hasNext()) {
        block = iter.next();

        blockPreferredHeight = getZonePreferredHeight(block);

        maxHeight += blockPreferredHeight;

        // pgHeight collects the heights of the blocks after the latest page break; the break's own
        // height is not included.
        if(pgBreak != null) {
          pgHeight += blockPreferredHeight;
        }

        if(block instanceof JPageBreakBlock) {
          pgBreak = (JPageBreakBlock)block;
          pgHeight = 0;
        }
      }

      //keep a minimum height after the last page break
      if(pgHeight != -1) {
        if(pgHeight < EXTRA_OFFSET_EDITOR_PAGE_BREAK_HEIGHT) {
          maxHeight += EXTRA_OFFSET_EDITOR_PAGE_BREAK_HEIGHT - pgHeight;
        }
      }

      maxHeight += EXTRA_OFFSET_EDITOR_HEIGHT;

      d.setSize(maxWidth,maxHeight);

      return d;
    }
    /********************************************************************************************/
    /**
     * the layout is done always when the Panel is being draw'd
     */
    public void doLayout()
    {
      // Each pass replaces every zone, so zones held in the gesture states belong to the tree that
      // was current when they were taken; identity checks against rLayout succeed only until the
      // next pass.
      makeLayout();
    }
    /********************************************************************************************/
    public void paintComponent(Graphics g)
    {
      // moveState.reset clears zoneMove but keeps lastZoneMove, which BlockZone.paint uses for the
      // thicker hover border. Zones are painted first, then the overlay for the current mode: the
      // insertion preview in text and date modes, the ghost during drag and resize, and hover and
      // selection borders in move and eraser modes.
      moveState.reset();

      paint((Graphics2D)g,rLayout);

      switch(state)
      {
        case STATE_ADD_BLOCK_DATE:
        case STATE_ADD_BLOCK_TEXT:
        {
          g.setFont(font);
          insertState.paint((Graphics2D)g);

          break;
        }
      }

      switch(state)
      {
        case STATE_DRAG_WAITING:
        case STATE_DRAG_DOING:
        case STATE_RESIZE_DOING:
        case STATE_RESIZE_COLUMN_DOING:
        {
          g.setFont(font);
          dragState.paint((Graphics2D)g);

          break;
        }
      }

      switch(state)
      {
        case STATE_MOVE:
        case STATE_MOVE_ERASER:
        {
          g.setFont(font);
          moveState.paint((Graphics2D)g);

          break;
        }
      }
    }
    /********************************************************************************************/
    private void paint(Graphics2D g, Tree<BlockZone> parent)
    {
      // Paints a zone and then its children, so cells are drawn over their grid. Leaf zones
      // outside the visible area are skipped; zones with children, such as the page and grids, are
      // always painted.
      if(parent == null) {
        return;
      }
      BlockZone zone = parent.getValue();

      if(zone == null) {
        return;
      }

      if(parent.getNumberOfBranches() == 0
         && !isRectangleInPrintableArea(zone.rectangle)) {
        return;
      }

      zone.paint(g,255);

      for(int i=0;i<parent.getNumberOfBranches();i++) {

        paint(g,parent.getBranch(i));

      }
    }
  }
  /********************************************************************************************/
  /**
   * A zone of the editor's layout holding a block
   */
  public class BlockZone implements Comparable<BlockZone>{
    /**
     * A rectangle in editor coordinates, tied to a block (null for the page and for empty cells),
     * with its level in the tree: 0 for the page, 1 for a top-level block, 2 for a grid cell.
     * Selection is stored on the block, not on the zone.
     */
    protected Rectangle     rectangle = null;
    protected Color backgroundColor = null;
    protected Color color           = null;
    protected int               borderX   = 0;
    protected int               borderY   = 0;
    protected JGenericBlock parentBlock = null;
    protected JGenericBlock block       = null;
    protected int                       level     = -1;

    protected final Font fontTitle = new Font("Arial",Font.PLAIN, 10);
    protected final Color COLOR_TITLE = Color.BLACK;
    protected final int OFFSET_BACK_TITLE_X = 5;
    protected final int OFFSET_BACK_TITLE_Y = -1;
    protected final int OFFSET_BACK_TITLE_HEIGHT = 3;
    protected final int OFFSET_TITLE_X = 5;
    protected final int OFFSET_TITLE_Y = 3;

    /********************************************************************************************/
    public BlockZone(){}
    /********************************************************************************************/
    public BlockZone(BlockZone zone){
      // The copy shares the block reference, except that grids are cloned; the rectangle is copied
      // so that moving the copy leaves the original in place. backgroundColor and parentBlock are
      // not copied.
      rectangle = new Rectangle(zone.rectangle);
      color     = zone.color;
      borderX   = zone.borderX;
      borderY   = zone.borderY;
      if(zone.block instanceof JGridBlock) {
        block = zone.block.clone();
      }
      else
        block = zone.block;
      level     = zone.level;
    }
    /********************************************************************************************/
    public Rectangle getRectangle() {
      return rectangle;
    }
    /********************************************************************************************/
    public void setRectangle(Rectangle rectangle) {
      // Setting new bounds also resets the block's paint cache, so the block is redrawn at the new
      // size.
      this.rectangle = rectangle;
      if(block != null)
        block.resetPaint();
    }
    /********************************************************************************************/
    public Color getBackgroundColor(){
      return backgroundColor;
    }
    /********************************************************************************************/
    public void setBackgroundColor(Color backgroundColor){
      this.backgroundColor = backgroundColor;
    }
    /********************************************************************************************/
    public Color getColor(){
      return color;
    }
    /********************************************************************************************/
    public void setColor(Color color){
      this.color = color;
    }
    /********************************************************************************************/
    public JGenericBlock getParentBlock(){
      return parentBlock;
    }
    /********************************************************************************************/
    public void setParentBlock(JGenericBlock parentBlock){
      this.parentBlock = parentBlock;
    }
    /********************************************************************************************/
    public JGenericBlock getBlock(){
      return block;
    }
    /********************************************************************************************/
    public void setBlock(JGenericBlock block){
      this.block = block;
    }
    /********************************************************************************************/
    public int getLevel(){
      return level;
    }
    /********************************************************************************************/
    public void setLevel(int level) {
      this.level = level;
    }
    /********************************************************************************************/
    public boolean isSelected()
    {
      return block != null ? block.getSelected() : false;
    }
    /********************************************************************************************/
    public void setSelected(boolean value)
    {
      if(block != null)
        block.setSelected(value);
    }
    /********************************************************************************************/
    public void paint(Graphics2D g2, int alpha)
    {
      // Draws the zone at the given alpha: 255 on the page and 192 for the drag ghost. A zone
      // above level 0 with no block, that is an empty cell, draws nothing, not even a border.
      if(g2 == null)
        return;
      if(rectangle == null)
        return;
      if(level > 0 && block == null)
        return;

      Color lastColor = g2.getColor();

      if(level > 0)
      {
        //we draw the box background
        if(color != null)
          g2.setColor(new Color(color.getRed(),color.getGreen(),color.getBlue(),alpha));
        // When color is null, the fill uses whatever colour the Graphics already had.
        g2.fillRect(rectangle.x,
                    rectangle.y,
                    rectangle.width,
                    rectangle.height);

        //draw edges
        Stroke lastStroke = g2.getStroke();
        g2.setColor(EditorViewPanel.BACKGROUND_PAGE_COLOR);
        g2.setStroke(new BasicStroke(STROKE_SELECTED_WIDTH));
        g2.draw(rectangle);
        if(level==2 && !isSelected())
        {
          g2.setColor(STROKE_NORMAL_COLOR_L2);
        }
        else
        {
          g2.setColor(STROKE_NORMAL_COLOR);
        }

        // A selected zone gets the animated dash pattern, 3 px wide when it is under the pointer
        // and 1 px otherwise. An unselected zone gets a solid line, 3 px when it was the last
        // hovered zone. equals is identity here.
        if(isSelected())
          g2.setStroke(new BasicStroke(equals(moveState.zoneMove) ? STROKE_SELECTED_WIDTH : STROKE_NORMAL_WIDTH,
                                       BasicStroke.CAP_BUTT,
                                       BasicStroke.JOIN_MITER,
                                       10.0f,
                                       animationSequence[animationState],
                                       0.0f));
        else
          g2.setStroke(new BasicStroke(equals(moveState.lastZoneMove) ? STROKE_SELECTED_WIDTH : STROKE_NORMAL_WIDTH));
        g2.draw(rectangle);
        g2.setStroke(lastStroke);

        //draw the block's title
        drawTitle(g2);
      }
      else
      {
        if(level == 0)
        {
          if(color != null)
          g2.setColor(BACKGROUND_PAGE_COLOR);
          g2.fillRect(rectangle.x,
                    rectangle.y,
                    rectangle.width,
                    rectangle.height);

          // The page outline uses the outer panel's bounds origin together with the root zone's
          // size.
          Rectangle ra = EditorViewPanel.this.getBounds();
          g2.setColor(Color.black);
          g2.drawRect(ra.x,ra.y,rectangle.width,rectangle.height);
        }
      }

      g2.setColor(lastColor);
      if(block == null)
        return;

      // While a column resize is in progress, grids are drawn with paintPreview instead of paint.
      if(block instanceof JGridBlock
          && state == EditorViewPanel.STATE_RESIZE_COLUMN_DOING)
        ((JGridBlock)block).paintPreview(g2,rectangle,alpha);
      else
        block.paint(g2,rectangle,alpha);
    }
    /********************************************************************************************/
    private void drawTitle(Graphics2D g2)
    {
      // Draws the block title at the zone's top-left corner. A white strip 3 px high, starting one
      // pixel above the top edge and as wide as the text, is filled first; then the text is drawn
      // with its baseline 3 px below the edge. Nothing is drawn when the title is wider than the
      // zone.
      if(g2 == null)
        return;

      if(block == null)
        return;

      if(g2.getFontMetrics(fontTitle).stringWidth(block.getBlockTitle()) > rectangle.width)
        return;

      Color c = g2.getColor();
      Font f = g2.getFont();
      g2.setFont(fontTitle);
      g2.setColor(BACKGROUND_PAGE_COLOR);
      g2.fillRect(rectangle.x + OFFSET_BACK_TITLE_X,
                  rectangle.y + OFFSET_BACK_TITLE_Y,
                  g2.getFontMetrics().stringWidth(block.getBlockTitle()),
                  OFFSET_BACK_TITLE_HEIGHT);

      g2.setColor(c);
      g2.drawString(block.getBlockTitle(),
                    rectangle.x + OFFSET_TITLE_X,
                    rectangle.y + OFFSET_TITLE_Y);
      g2.setFont(f);
    }
    /********************************************************************************************/
    public int compareTo(BlockZone zone){
      return 0;
    }
    /********************************************************************************************/
  }
  /********************************************************************************************/
  public class EditionGridState
  {
    /**
     * Holds the grid zone, the clicked cell and the band type between a right-click and the popup
     * command; it is reset after each command or cancel.
     */
    public int state = -1;
    public BlockZone zBlock = null;
    public Point cellPressed = null;

    public void reset()
    {
      state = -1;
      zBlock = null;
      cellPressed = null;
    }

    public boolean isValid()
    {
      if(state >= 0
        || zBlock != null
          || !(zBlock.block instanceof JGridBlock)
            || cellPressed != null)
      {
        return true;
      }

      return false;
    }
  }
  /********************************************************************************************/
  public class InsertState
  {
    /**
     * Hover data for insertion modes. paint outlines a hovered top-level zone in red with a 3 px
     * stroke and draws its title.
     */
    public BlockZone zoneMove = null;
    public Point pointMove = null;

    /********************************************************************************************/
    public void reset()
    {
      zoneMove = null;
      pointMove = null;
    }
    /********************************************************************************************/
    public void paint(Graphics2D g2)
    {
      if(zoneMove == null)
        return;
      if(zoneMove.rectangle == null)
        return;
      if(g2 == null)
        return;

      if(zoneMove.level == 0)
        return;

      switch(zoneMove.level)
      {
        case 1:
        {
          g2.setColor(STROKE_ERROR_COLOR);
          Stroke lastStroke = g2.getStroke();
          g2.setStroke(new BasicStroke(STROKE_SELECTED_WIDTH));
          g2.draw(zoneMove.rectangle);
          g2.setStroke(lastStroke);
          zoneMove.drawTitle(g2);

          break;
        }
      }
    }
  }
  /********************************************************************************************/
  public class DragState
  {
    /**
     * zoneDragReal is the layout zone under the press, zoneDrag the moving copy and targetZoneDrag
     * the zone under the pointer. pointDragFrom and pointDragTo are the last two pointer
     * positions, or the start and latest positions for a height resize. column is the grid column
     * being resized.
     */
    public BlockZone zoneDrag = null;
    public BlockZone zoneDragReal = null;
    public BlockZone targetZoneDrag = null;
    public Point pointDragFrom = null;
    public Point pointDragTo = null;

    public Color targetColorAllowed = Color.green;
    public Color targetColorNotAllowed = Color.red;

    public int column = -1;

    /********************************************************************************************/
    public void reset()
    {
      zoneDrag = null;
      zoneDragReal = null;
      targetZoneDrag = null;
      pointDragFrom = null;
      pointDragTo = null;
      column = -1;
    }
    /********************************************************************************************/
    public void paint(Graphics2D g2)
    {
      // The outline colour shows whether a drop would be accepted. It is red for a block dropped
      // on another block, on an occupied cell or on a cell that does not support it, and for a
      // cell's block dropped on a block body; it is green otherwise, including over the page. The
      // outline is drawn around the ghost, not the target, and only once the target differs from
      // the ghost.
      if(zoneDrag == null)
        return;
      if(zoneDrag.rectangle == null)
        return;
      if(g2 == null)
        return;

      if(targetZoneDrag == null) {
        // With no target the pointer is off the page, so only the ghost is drawn.
        zoneDrag.paint(g2,192);
        return;
      }

      Color allowColor = targetColorAllowed;

      switch(zoneDrag.level) {
        case 1:
          switch(targetZoneDrag.level)
          {
            case 1:
              if(zoneDragReal.getBlock() != targetZoneDrag.getBlock())
              {
                allowColor = targetColorNotAllowed;
              }
            break;
            case 2:
              if(targetZoneDrag.getBlock() != null
                  || !JGridBlock.isSupportedBlock(zoneDragReal.getBlock())) {
                allowColor = targetColorNotAllowed;
              }
            break;
          }
        break;

        case 2:
          switch(targetZoneDrag.level)
          {
            case 1:
              allowColor = targetColorNotAllowed;
            break;

            case 2:
              if(targetZoneDrag.getBlock() != null) {
                allowColor = targetColorNotAllowed;
              }
            break;
          }
        break;
      }

      if(targetZoneDrag != null
        && targetZoneDrag.rectangle != null
        && !zoneDrag.equals(targetZoneDrag))
      {
        g2.setColor(allowColor);
        Stroke lastStroke = g2.getStroke();
        g2.setStroke(new BasicStroke(5));
        g2.draw(zoneDrag.rectangle);
        g2.setStroke(lastStroke);
        targetZoneDrag.drawTitle(g2);
      }

      //drawn last to stay on top
      zoneDrag.paint(g2,192);
    }
  }
  /********************************************************************************************/
  public class MoveState
  {
    /**
     * zoneMove is the zone found by the latest hover update and lastZoneMove the same zone; reset
     * clears only zoneMove, so lastZoneMove survives painting.
     */
    public BlockZone zoneMove = null;
    public BlockZone lastZoneMove = null;
    public Point pointMove = null;
    /********************************************************************************************/
    public void setZoneMove(BlockZone zone, Point point)
    {
      zoneMove = zone;
      lastZoneMove = zoneMove;
      pointMove = point;
    }
    /********************************************************************************************/
    public void reset()
    {
      zoneMove = null;
      pointMove = null;
    }
    /********************************************************************************************/
    private void paintAnimatedBorder(Graphics2D g2, int indexAnimation, Tree<BlockZone> parent)
    {
      // Recursively draws the animated border and the title of every selected zone except the
      // hovered one, children first; paint draws the hovered zone with a wider dash.
      for(int j = 0;j < parent.getNumberOfBranches();j++) {
        if(parent.getBranch(j).getNumberOfBranches() > 0)
          paintAnimatedBorder(g2,indexAnimation,parent.getBranch(j));

        if(parent.getBranch(j).getValue() != null
          && parent.getBranch(j).getValue().isSelected()
          && parent.getBranch(j).getValue() != zoneMove) {

          g2.setColor(BACKGROUND_PAGE_COLOR);
          g2.setStroke(new BasicStroke(STROKE_SELECTED_WIDTH));
          g2.draw(parent.getBranch(j).getValue().rectangle);

          g2.setColor(STROKE_NORMAL_COLOR);
          g2.setStroke(new BasicStroke(STROKE_NORMAL_WIDTH,
                                       BasicStroke.CAP_BUTT,
                                       BasicStroke.JOIN_MITER,
                                       10.0f,
                                       animationSequence[indexAnimation],
                                       0.0f));
          g2.draw(parent.getBranch(j).getValue().rectangle);

          parent.getBranch(j).getValue().drawTitle(g2);
        }
      }
    }
    /********************************************************************************************/
    public void paint(Graphics2D g2)
    {
      // Reads animationState once, so the whole frame uses one dash step even if the thread
      // advances it meanwhile. It then draws the selection borders and, for a hovered block, a 3
      // px border (dashed if the block is selected) plus its title.
      int indexAnimation = animationState;

      if(hasBlocksSelected) {
        //draw the selection border
        Stroke lastStroke = g2.getStroke();
        paintAnimatedBorder(g2,indexAnimation,rLayout);
        g2.setStroke(lastStroke);
        //end drawing

        if(zoneMove != null)
          zoneMove.drawTitle(g2);
      }

      if(zoneMove == null)
        return;
      if(zoneMove.rectangle == null)
        return;
      if(g2 == null)
        return;

      if(zoneMove.level == 0)
        return;

      Stroke lastStroke = g2.getStroke();
      if(zoneMove.isSelected()) {
        g2.setColor(BACKGROUND_PAGE_COLOR);
        g2.setStroke(new BasicStroke(STROKE_SELECTED_WIDTH));
        g2.draw(zoneMove.rectangle);

        g2.setColor(STROKE_NORMAL_COLOR);
        g2.setStroke(new BasicStroke(STROKE_SELECTED_WIDTH,
                                     BasicStroke.CAP_BUTT,
                                     BasicStroke.JOIN_MITER,
                                     10.0f,
                                     animationSequence[indexAnimation],
                                     0.0f));
        g2.draw(zoneMove.rectangle);
      }
      else {
        g2.setStroke(new BasicStroke(STROKE_SELECTED_WIDTH));
        g2.draw(zoneMove.rectangle);
      }
      g2.setStroke(lastStroke);

      zoneMove.drawTitle(g2);
    }
  }
}
