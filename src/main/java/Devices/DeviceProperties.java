/*
 * Shows a device's view types and lets the user pick one. The constructor builds a one-column
 * table with one row per view index of DeviceInfo, sizes each row to its icon, and selects the row
 * whose id equals viewType, keeping it in firstSelected. OK, the default button and a double-click
 * all go through changingView, which calls changeView on the DeviceView given by setTarget, so
 * setTarget must come before the window is used. Cancel puts the selection back to firstSelected.
 * The renderer takes each icon from deviceInfo by row number, so table rows must stay in
 * view-index order.
 */
package Devices;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.XCLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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

/**
 * Window listing the view types of a device with their icons. OK, or a double-click, switches the
 * device view to the chosen type; Cancel or Escape hides the window.
 */
@SuppressWarnings("serial")
public class DeviceProperties extends JFrame implements ActionListener
{
  /**
   * Empty border in pixels on every side of a cell; a row adds it twice to the icon height.
   */
  private static final int BORDER_Y = 2;

  private DeviceInfo deviceInfo;

  private JTable viewList = new JTable();

  private DeviceView deviceView = null;

  /**
   * Row of the current view type, or -1 if none matched. It restores the selection on cancel and
   * suppresses changeView when the choice is unchanged.
   */
  private int firstSelected = -1;

  public DeviceProperties( DeviceInfo deviceInfo, String viewType )
  {
    super();

    this.deviceInfo = deviceInfo;

    this.setIconImage( Circontrol.getApplicationImage() );
    this.setTitle( Language.get( "IDS_10033" ) );

    JButton okButton = new JButton( Language.get( "IDS_10050" ), new ImageIcon( this.getClass().getResource( "/resources/ok.png" ) ) );
    okButton.setActionCommand( "OKPROPERTIES" );
    okButton.addActionListener( this );

    JButton cancelButton = new JButton( Language.get( "IDS_10051" ), new ImageIcon( this.getClass().getResource( "/resources/cancel.png" ) ) );
    cancelButton.setActionCommand( "CANCELPROPERTIES" );
    cancelButton.addActionListener( this );

    this.getRootPane().setDefaultButton( okButton );

    // Escape hides the window
    this.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ESCAPE" ), "ESCAPE" );
    this.getRootPane().getActionMap().put( "ESCAPE", new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        setVisible( false );
      }
    } );

    // One row per view type: icon and text
    DefaultTableModel model = new DefaultTableModel()
    {
      public boolean isCellEditable( int row, int column )
      {
        return false;
      }
    };
    model.addColumn( Language.get( "IDS_10000" ) );
    viewList.setModel( model );
    viewList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    viewList.getColumnModel().getColumn( 0 ).setCellRenderer( new MyRenderer() );
    for( int index = 0; index < deviceInfo.getNumberOfViews(); index++ )
    {
      model.addRow( new Object[] { deviceInfo.getViewText( index ) } );
      ImageIcon icon = deviceInfo.getViewImage( index );
      // A missing icon, or one with no height, counts as 16 pixels, so its row is 16 + 2 * 2 = 20
      // pixels; a 24-pixel icon gives 28.
      int iconHeight = ( icon != null && icon.getIconHeight() > 0 ) ? icon.getIconHeight() : 16;
      viewList.setRowHeight( index, iconHeight + BORDER_Y * 2 );
      // Only a non-null id can match, and if several ids match, the loop keeps the last one.
      if( deviceInfo.getViewId( index ) != null && deviceInfo.getViewId( index ).equals( viewType ) )
        firstSelected = index;
    }
    // With no match both ends are -1, so the list opens with no row chosen.
    viewList.getSelectionModel().setSelectionInterval( firstSelected, firstSelected );
    viewList.addMouseListener( new MouseAdapter()
    {
      // A double-click acts like OK.
      public void mouseClicked( MouseEvent e )
      {
        if( e.getClickCount() == 2 )
          changingView();
      }
    } );

    // Window: the list above, the buttons below, with gaps around
    XCLayout xcLayout = new XCLayout( false );
    this.getContentPane().setLayout( xcLayout );
    xcLayout.addSize( -3 );
    xcLayout.addSize( 100 );
    xcLayout.addSize( -3 );
    // The button row is the OK button's preferred height turned from pixels into millimetres and
    // truncated: 24 pixels at 96 dpi gives 6.35, cast to 6 and passed as -6.
    xcLayout.addSize( -(int) (25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()) );
    xcLayout.addSize( -3 );

    // Components must be added in the order of the five sizes above: gap, list, gap, buttons, gap.
    this.getContentPane().add( new JPanel() );

    JPanel listPage = new JPanel();
    XCLayout xcViewsLayout = new XCLayout( true );
    xcViewsLayout.addSize( -3 );
    xcViewsLayout.addSize( 100 );
    xcViewsLayout.addSize( -3 );
    listPage.setLayout( xcViewsLayout );
    listPage.add( new JPanel() );
    // The scroll pane lets a long list of views scroll, and the empty panels fill the two side
    // gaps of xcViewsLayout.
    listPage.add( new JScrollPane( viewList ) );
    listPage.add( new JPanel() );
    this.getContentPane().add( listPage );

    this.getContentPane().add( new JPanel() );

    xcViewsLayout = new XCLayout( true );
    xcViewsLayout.addSize( -3 );
    xcViewsLayout.addSize( 50 );
    xcViewsLayout.addSize( -3 );
    xcViewsLayout.addSize( 50 );
    xcViewsLayout.addSize( -3 );
    JPanel buttonPage = new JPanel();
    buttonPage.setOpaque( false );
    // Five sizes for five components: gap, OK, gap, Cancel, gap, added in that order below.
    buttonPage.setLayout( xcViewsLayout );
    buttonPage.add( new JPanel() );
    buttonPage.add( okButton );
    buttonPage.add( new JPanel() );
    buttonPage.add( cancelButton );
    buttonPage.add( new JPanel() );
    this.getContentPane().add( buttonPage );

    this.getContentPane().add( new JPanel() );
  }

  public void setTarget( DeviceView deviceView )
  {
    this.deviceView = deviceView;
  }

  private void changingView()
  {
    // With nothing selected, the current view's row is reselected and the window stays open.
    int row = viewList.getSelectionModel().getMinSelectionIndex();

    if( row == -1 )
    {
      viewList.getSelectionModel().setSelectionInterval( firstSelected, firstSelected );
      return;
    }

    this.setVisible( false );

    // Picking the row the window opened with only closes it; changeView runs just for a different
    // view.
    if( firstSelected != row )
      deviceView.changeView( deviceInfo.getViewId( row ) );
  }

  public void actionPerformed( ActionEvent evt )
  {
    if( evt.getActionCommand().equals( "OKPROPERTIES" ) )
      changingView();
    else if( evt.getActionCommand().equals( "CANCELPROPERTIES" ) )
    {
      // Cancel restores the current view's row, so the next showing starts from it. Escape only
      // hides the window and keeps whatever row was clicked.
      viewList.getSelectionModel().setSelectionInterval( firstSelected, firstSelected );
      this.setVisible( false );
    }
  }

  class MyRenderer extends DefaultTableCellRenderer
  {
    public MyRenderer()
    {
      super();
      setOpaque( true );
      setHorizontalAlignment( SwingConstants.LEFT );
      setHorizontalTextPosition( SwingConstants.RIGHT );
      setBorder( BorderFactory.createEmptyBorder( BORDER_Y, BORDER_Y, BORDER_Y, BORDER_Y ) );
    }

    /**
     * The text is the view text; the icon is the view image of the same row.
     */
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
      // One component paints every cell, so colours, border, text and icon are set again on each
      // call.
      setBackground( isSelected ? UIManager.getColor( "Table.selectionBackground" ) : Color.WHITE );
      setForeground( isSelected ? UIManager.getColor( "Table.selectionForeground" ) : Color.BLACK );
      setBorder( BorderFactory.createEmptyBorder( BORDER_Y, BORDER_Y, BORDER_Y, BORDER_Y ) );
      setText( value == null ? "" : value.toString() );
      ImageIcon icon = deviceInfo.getViewImage( row );
      // A view whose icon or image is null is drawn as text alone.
      setIcon( ( icon != null && icon.getImage() != null ) ? icon : null );
      return this;
    }
  }
}
