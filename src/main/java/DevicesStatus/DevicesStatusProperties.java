/*
 * Window listing the views of a DevicesStatusSetupView as icon rows in a one-column table, with OK
 * and Cancel buttons. When the window is built, the row whose view id equals the setup's type is
 * selected. OK, Enter or a double-click runs changingView, which hides the window and, if a
 * different row was chosen, passes that view's id to the StatusTreeView given through setTarget,
 * so setTarget must be called before a different view is confirmed. Cancel hides the window and
 * restores the starting selection.
 */
package DevicesStatus;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Controls.ImageControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class DevicesStatusProperties extends JFrame implements ActionListener, MouseListener
{
  private DevicesStatusSetupView setupView;

  private JButton okButton = null;
  private JButton cancelButton = null;
  private JScrollPane viewsJSP = null;
  private JTable viewList = new JTable();

  private StatusTreeView statusTreeView = null;

  /**
   * Row of the current view, or -1 when no view id matches the setup type; the selection returns
   * to it on Cancel and when OK finds nothing selected.
   */
  private int firstSelected = -1;

  private void initializeTable()
  {
    viewList.addKeyListener( new KeyAdapter()
    {
      // Forwards Enter to the root pane, whose default button is OK, and consumes it so the
      // table's own Enter binding does not also move the selection.
      public void keyPressed( KeyEvent evt )
      {
        if( evt.getKeyCode() == KeyEvent.VK_ENTER )
        {
          System.out.println( "Enter pressed" );
          getRootPane().dispatchEvent( evt );
          evt.consume();
        }
      }
    } );

    // Caso esteja em edio, termina
    viewList.removeEditor();

    // Modo de seleo
    viewList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    // Modelo
    MyTableModel myTableModel = new MyTableModel();
    // Identificadores do modelo
    myTableModel.addColumn( Language.get( "IDS_10000" ) );
    viewList.setModel( myTableModel );

    myTableModel.setRowCount(0);

    // Objecto de construo das clulas
    MyRenderer myRenderer = new MyRenderer(2);
    // The 2-pixel padding given here is also used for the row heights below.
    viewList.getColumnModel().getColumn(0).setCellRenderer( myRenderer );

    // Recolhe a informao
    for( int index = 0; index < setupView.getViews().size(); index++ )
    {
      ImageControl imageControl = setupView.getViews().get(index);

      ArrayList<Object> obList = new ArrayList<Object>();
      // Mete o icone na lista
      ImageIcon icon = new ImageIcon( imageControl.getIcon().getImage(), imageControl.getText() );
      obList.add( icon );
      // Mete a linha no modelo
      myTableModel.addRow( obList.toArray() );
      // Define a altura das linhas
      viewList.setRowHeight( index, icon.getIconHeight() + myRenderer.getBorderY() * 2 );

      // Guarda a linha da view actual
      if( imageControl.getId().equals( setupView.getType() ) )
        firstSelected = index;
    }

    // Selecciona a linha da view actual
    viewList.getSelectionModel().setSelectionInterval( firstSelected, firstSelected );
    viewList.addMouseListener( this );
  }

  public DevicesStatusProperties( DevicesStatusSetupView setupView )
  {
    super();

    this.setupView = setupView;

    // Icone da applicao
    this.setIconImage( Circontrol.getApplicationImage() );

    // Ttulo
    this.setTitle( Language.get( "IDS_10033" ) );

    //ok
    ImageIcon okIcon = new ImageIcon( this.getClass().getResource( "/resources/ok.png" ) );
    okButton = new JButton( Language.get( "IDS_10050" ), okIcon );
    // actionPerformed tells the two buttons apart by these command strings.
    okButton.setActionCommand( "OKPROPERTIES" );
    okButton.addActionListener( this );

    //cancel
    ImageIcon removeIcon = new ImageIcon( this.getClass().getResource( "/resources/cancel.png" ) );
    cancelButton = new JButton( Language.get( "IDS_10051" ), removeIcon );
    cancelButton.setActionCommand( "CANCELPROPERTIES" );
    cancelButton.addActionListener( this );

    // Define o boto ok como defeito para o enter
    this.getRootPane().setDefaultButton( okButton );

    // Accao de fecho de pagina pressionando ESC
    KeyStroke stroke = KeyStroke.getKeyStroke( "ESCAPE" );
    // Escape only hides the window; unlike Cancel it does not restore the starting selection.
    AbstractAction action = new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        setVisible( false );
      }
    };

    // Evento e accao
    this.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( stroke, "ESCAPE" );
    this.getRootPane().getActionMap().put( "ESCAPE", action );

    // Janela
    XCLayout xcLayout = new XCLayout( false );
    this.getContentPane().setLayout( xcLayout );
    // The sizes follow the order of the five components later added to the content pane: spacer,
    // list, spacer, buttons, spacer.
    xcLayout.addSize( -3 );
    xcLayout.addSize( 100 );
    xcLayout.addSize( -3 );
    // Converts the OK button's preferred height from pixels to millimetres with 25.4 mm per inch
    // and the screen's dots per inch, truncating before negation; 26 pixels at 96 dpi gives 6.88,
    // so -6.
    xcLayout.addSize( -(int) (25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()) );
    xcLayout.addSize( -3 );

    // Espao
    this.getContentPane().add( new JPanel() );

    // Lista
    viewsJSP = new JScrollPane( viewList );
    JPanel listPage = new JPanel();

    XCLayout xcViewsLayout = new XCLayout( true );
    xcViewsLayout.addSize( -3 );
    xcViewsLayout.addSize( 100 );
    xcViewsLayout.addSize( -3 );
    listPage.setLayout( xcViewsLayout );
    listPage.add( new JPanel() );
    listPage.add( viewsJSP );
    listPage.add( new JPanel() );

    this.getContentPane().add( listPage );

    // Espao
    this.getContentPane().add( new JPanel() );

    xcViewsLayout = new XCLayout( true );
    xcViewsLayout.addSize( -3 );
    xcViewsLayout.addSize( 50 );
    xcViewsLayout.addSize( -3 );
    xcViewsLayout.addSize( 50 );
    xcViewsLayout.addSize( -3 );
    JPanel buttonpage = new JPanel();
    buttonpage.setOpaque( false );
    buttonpage.setLayout( xcViewsLayout );
    buttonpage.add( new JPanel() );
    buttonpage.add( okButton );
    buttonpage.add( new JPanel() );
    buttonpage.add( cancelButton );
    buttonpage.add( new JPanel() );

    this.getContentPane().add( buttonpage );

    // Espao
    this.getContentPane().add( new JPanel() );

    // Runs last because it reads the setupView stored at the start.
    initializeTable();
  }

  public void setTarget( StatusTreeView statusTreeView )
  {
    this.statusTreeView = statusTreeView;
  }

  private void changingView()
  {
    int row = viewList.getSelectionModel().getMinSelectionIndex();

    // Nothing selected: the starting row is selected again and the window stays open.
    if( row == -1 )
    {
      viewList.getSelectionModel().setSelectionInterval( firstSelected, firstSelected );
      return;
    }

    this.setVisible(false);

    // The tree view is told only when the chosen row differs from the starting row, so confirming
    // the current view just closes the window.
    if( firstSelected != row )
      statusTreeView.changeView( setupView.getViews().get(row).getId() );
  }

  public void actionPerformed( ActionEvent evt )
  {
    if( evt.getActionCommand().equals( "OKPROPERTIES" ) )
      changingView();
    else
      if( evt.getActionCommand().equals( "CANCELPROPERTIES" ) )
      {
        // Restoring the selection means the window shows the current view again the next time it
        // is made visible.
        viewList.getSelectionModel().setSelectionInterval( firstSelected, firstSelected );
        this.setVisible(false);
      }
  }

  public void mousePressed( MouseEvent e )
  {
  }

  public void mouseReleased( MouseEvent e )
  {
  }

  public void mouseEntered( MouseEvent e )
  {
  }

  public void mouseExited( MouseEvent e )
  {
  }

  public void mouseClicked( MouseEvent e )
  {
    // A double-click acts like OK; the other mouse callbacks are empty only because MouseListener
    // requires them.
    if( e.getClickCount() == 2 )
      changingView();
  }

  /**
   * Refusing edits keeps a double-click from opening a cell editor, so it reaches mouseClicked.
   */
  class MyTableModel extends DefaultTableModel
  {
    public boolean isCellEditable( int row, int column )
    {
      return false;
    }
  }

  /**
   * Draws each value as its ImageIcon with the icon description as text to the right; every value
   * must be an ImageIcon or the cast fails.
   */
  class MyRenderer extends DefaultTableCellRenderer
  {
    private int borderY = 2;

    public MyRenderer( int y )
    {
      super();
      borderY = y;
      setOpaque( true );
      setHorizontalAlignment( SwingConstants.LEFT );
      setHorizontalTextPosition( SwingConstants.RIGHT );
    }

    public int getBorderY()
    {
      return borderY;
    }

    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
      // Selected rows take the look-and-feel selection colour and the others white; the focused
      // cell gets the focus border in place of the borderY padding.
      if( isSelected )
        setBackground( UIManager.getColor( "Table.selectionBackground" ) );
      else
        setBackground( Color.WHITE );

      if( hasFocus )
        setBorder( UIManager.getBorder(
            "Table.focusCellHighlightBorder" ) );
      else
        setBorder( BorderFactory.createEmptyBorder( borderY, borderY, borderY, borderY ) );
      setText( ( (ImageIcon) value ).getDescription() );
      setIcon( (ImageIcon) value );
      return this;
    }
  }
}
