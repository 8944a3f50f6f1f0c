/*
 * Shows the currently active events in a two-column table of date time and name, and fills two
 * read-only text areas with the selected event's description and annotation. The constructor
 * builds the layout, prepares the table, then starts a background thread whose loop queues
 * updateTableData on the Swing event thread and sleeps between passes. updateTableData pulls the
 * latest list from the EventsStatusThread handed in through setEvents and rebuilds the rows only
 * when that list differs from what is shown. The activedEvents list is shared by the table rows,
 * the selection listener and the cell renderer, so row index i always refers to element i of that
 * list.
 */
package MainFrame;

import Base.Circontrol;
import Base.Event;
import Base.Language;
import Base.XCLayout;

import Requests.EventsStatusThread;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ActivedEventsFrame extends JFrame implements Runnable, ActionListener
  {

  class MyTableModel extends DefaultTableModel
    {
    public boolean isCellEditable(int nRow, int nCol)
      {
      // Every cell is read-only; the table is only for display and selection.
      return false;
      }
    }

  public class MyTableCellRenderer extends DefaultTableCellRenderer
    {
    /**
     * Set by updateTableData after the rows are rebuilt, so row indexes here match table rows;
     * while it is null or empty the default colors are kept.
     */
    public ArrayList<Event> activedEvents = null;

    //This method is only to do some operations before returning a super call
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) 
      {
      Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      if( (activedEvents != null) && (!activedEvents.isEmpty()) )
        {
        String id = activedEvents.get(row).getId();

        // Counts the dots in the id; for example "3.1.2" gives level 2.
        int level = id.replaceAll("[^.]","").length();
       
        if(level > 0)
          {
          // Deeper ids get a larger second argument: level 1 gives 0, level 2 gives 50, level 4
          // gives 75, while ids without dots are drawn black.
          c.setForeground(Circontrol.obscure(Color.BLUE, (100 - (100 / (double)level)))); 
          }
        else
          c.setForeground(Color.BLACK);
        }

      return c;
      }
    }






  private JButton   exitButton         = null; //Button to exit

  private JScrollPane activedEventsJSP      = null; //Actived events view   
  private JTable      activedEventsList     = new JTable(); //Table for actived events

  private JTextArea description = new JTextArea(); //To show description
  private JTextArea annotation  = new JTextArea(); //To show annotation

  private EventsStatusThread eventsStatusThread = null;  //Events Status thread 
  private Thread             activedEventsThread = null; //Thread for actived events list query

  private ArrayList<Event> activedEvents = null;  //Entire list of actived events


  public ActivedEventsFrame() 
    {
    super();

    setIconImage(Circontrol.getApplicationImage());

    setTitle(Language.get("IDS_10063")); //Actived events

    //Button to exit

    //Make icon and button
    ImageIcon icon = new ImageIcon(getClass().getResource("/resources/exit.png"));
    exitButton = new JButton(Language.get("IDS_10043"), icon);

    exitButton.setActionCommand("EXIT");
    exitButton.addActionListener(this);

    JLabel   eventDescription = new JLabel(Language.get("IDS_10118") ); //Event description
    JLabel   eventAnnotation  = new JLabel(Language.get("IDS_10119") ); //Event annotation

    description.setEditable(false);
    description.setLineWrap(true);
    description.setWrapStyleWord(true);

    JScrollPane descScroll = new JScrollPane(description);

    annotation.setEditable(false);
    annotation.setLineWrap(true);
    annotation.setWrapStyleWord(true);

    JScrollPane annotScroll = new JScrollPane(annotation);

    //Set default button
    getRootPane().setDefaultButton(exitButton);

    KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");

    AbstractAction aa = new AbstractAction() 
      {
      public void actionPerformed(ActionEvent e) 
        {
        // Escape only hides the frame, the same as the exit button, so the refresh thread keeps
        // running.
        setVisible(false);
        }
      };

    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", aa);

    XCLayout xclay = new XCLayout(false);
    getContentPane().setLayout(xclay);

    // One vertical size per component added to the content pane, in the same order (spacer, table,
    // spacer, label, spacer, description, spacer, label, spacer, annotation, spacer, button,
    // spacer), thirteen in all; adding or removing a component needs a matching entry here. Label
    // and button heights are turned from pixels into millimetres (25.4 times pixels over screen
    // dpi), e.g. 20 px at 96 dpi gives 5, and are passed negated like the fixed entries.
    xclay.addSize(-3);
    xclay.addSize(60);
    xclay.addSize(-3);

    //Label (Event description)
    xclay.addSize(-(int)(25.4 * eventDescription.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));

    xclay.addSize(-1);

    //Event description
    xclay.addSize(20);

    xclay.addSize(-3);

    //Label (Event annotation)
    xclay.addSize(-(int)(25.4 * eventAnnotation.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));

    xclay.addSize(-1);

    //Event annotation
    xclay.addSize(20);

    xclay.addSize(-3);

    //Exit button
    xclay.addSize(-(int)(25.4 * exitButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));

    xclay.addSize(-3);

    //Empty panel
    getContentPane().add(new JPanel());

    //Actived events list view
    activedEventsJSP = new JScrollPane(activedEventsList);

    JPanel aJPanel1 = new JPanel();
    // Each row is a horizontal XCLayout that wraps its content between two padding panels.
    XCLayout xclayAux = new XCLayout(true);

    xclayAux.addSize(-3);
    xclayAux.addSize(100);
    xclayAux.addSize(-3);

    aJPanel1.setLayout(xclayAux);

    aJPanel1.add(new JPanel());
    aJPanel1.add(activedEventsJSP);
    aJPanel1.add(new JPanel());

    getContentPane().add(aJPanel1);

    //Empty panel
    getContentPane().add(new JPanel());

    //Description label
    JPanel aJPanel2Desc = new JPanel();
    xclayAux = new XCLayout(true);
    xclayAux.addSize(-3);
    xclayAux.addSize(100);
    xclayAux.addSize(-3);

    aJPanel2Desc.setLayout(xclayAux);

    aJPanel2Desc.add(new JPanel());
    aJPanel2Desc.add(eventDescription);
    aJPanel2Desc.add(new JPanel());

    getContentPane().add(aJPanel2Desc);

    //Empty panel
    getContentPane().add(new JPanel());

    //Event description
    JPanel aJPanel3Desc = new JPanel();
    xclayAux = new XCLayout(true);
    xclayAux.addSize(-3);
    xclayAux.addSize(100);
    xclayAux.addSize(-3);

    aJPanel3Desc.setLayout(xclayAux);

    aJPanel3Desc.add(new JPanel());
    aJPanel3Desc.add(descScroll);
    aJPanel3Desc.add(new JPanel());

    getContentPane().add(aJPanel3Desc);

    //Empty panel
    getContentPane().add(new JPanel());

    //Annotation label
    JPanel aJPanel4Annot = new JPanel();
    xclayAux = new XCLayout(true);
    xclayAux.addSize(-3);
    xclayAux.addSize(100);
    xclayAux.addSize(-3);

    aJPanel4Annot.setLayout(xclayAux);

    aJPanel4Annot.add(new JPanel());
    aJPanel4Annot.add(eventAnnotation);
    aJPanel4Annot.add(new JPanel());

    getContentPane().add(aJPanel4Annot);

    //Empty panel
    getContentPane().add(new JPanel());

    //Event annotation
    JPanel aJPanel5Annot = new JPanel();
    xclayAux = new XCLayout(true);
    xclayAux.addSize(-3);
    xclayAux.addSize(100);
    xclayAux.addSize(-3);

    aJPanel5Annot.setLayout(xclayAux);

    aJPanel5Annot.add(new JPanel());
    aJPanel5Annot.add(annotScroll);
    aJPanel5Annot.add(new JPanel());

    getContentPane().add(aJPanel5Annot);

    //Empty panel
    getContentPane().add(new JPanel());

    //Exit button line
    xclayAux = new XCLayout(true);
    xclayAux.addSize(-3);
    xclayAux.addSize(100);
    xclayAux.addSize(-3);

    JPanel aJPanel = new JPanel();
    aJPanel.setOpaque(false);

    aJPanel.setLayout(xclayAux);

    aJPanel.add(new JPanel());
    aJPanel.add(exitButton); //Button to exit
    aJPanel.add(new JPanel());

    getContentPane().add(aJPanel);

    //Empty panel
    getContentPane().add(new JPanel());

    //Initialize table
    initializeTable();

    activedEventsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
      {
      public void valueChanged(ListSelectionEvent e) 
        {
        // Skips intermediate events while a selection is still being dragged, so the text areas
        // update once.
        if(e.getValueIsAdjusting())
          return;

        //Clean
        description.setText("");
        annotation.setText("");

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();

        if(!lsm.isSelectionEmpty())
          { 
          //There is only one selected row
          int minIndex = lsm.getMinSelectionIndex();

          // Single selection mode means the minimum index is the selected row, which is also its
          // index in activedEvents.
          description.setText(activedEvents.get(minIndex).getDescription());
          annotation.setText( activedEvents.get(minIndex).getAnnotation() );
          }
        }
      });

    //Start thread
    activedEventsThread = new Thread(this, "ActivedEventsFrame");
    // Started last so the table and listener exist before the first queued update runs; the loop
    // only ends on interruption.
    activedEventsThread.start();
    }

  //Update table data
  private synchronized void updateTableData()
    {
    int queryResponseCode = 0;

    // Tells the status thread to gather active events only while this frame is shown, so a hidden
    // frame stops that work.
    if(eventsStatusThread != null)
      eventsStatusThread.setMakeActivedEvents(isVisible());


    //If window is not visible return
    if(!isVisible())
      return;

    MyTableModel dtm = (MyTableModel)activedEventsList.getModel();

    // Returns until setEvents has supplied a status thread.
    if( (dtm == null) || (eventsStatusThread == null) )
      return;

    queryResponseCode = eventsStatusThread.getActivedEventsResponseCode();

    //If connection not authorized hide frame
    if(queryResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
      {
      // An unauthorized reply stops gathering and hides the frame instead of showing stale rows.
      eventsStatusThread.setMakeActivedEvents(false);

      setVisible(false);
      return;
      }

    activedEvents = eventsStatusThread.getActivedEvents();

    // Nothing received and nothing displayed, so there is nothing to clear.
    if( (activedEvents == null) && (dtm.getRowCount() == 0) )
      return;

    int i = 0;

    boolean differentDataVector = false;

    Event messageEvent;

    // Rows are compared only when the counts match; any change in count falls straight through to
    // a full rebuild.
    if( (activedEvents != null) && (activedEvents.size() == dtm.getRowCount()) )
      {
      i = 0;

      Iterator<Event> iterEvents = activedEvents.iterator();

      while(iterEvents.hasNext())
        {
        messageEvent = iterEvents.next();

        String name = messageEvent.getName();

        // A null Idn counts as level 0, so no parent suffix is added.
        int level = messageEvent.getIdn() == null ? 0 : messageEvent.getIdn().replaceAll("[^.]","").length();

        // Appends the Idn without its last part, e.g. Idn "4.2.7" on event "Alarm" gives "Alarm
        // (4.2)"; the rebuild below uses the same rule so compared names match.
        if(level > 0)
          name += " (" + messageEvent.getIdn().substring(0, messageEvent.getIdn().lastIndexOf(".")) + ")";

        //Date time
        if(!messageEvent.getDateTime().equals(dtm.getDataVector().elementAt(i).elementAt(0)))
          {
          differentDataVector = true;
          break;
          }

        //Name
        if(!name.equals(dtm.getDataVector().elementAt(i).elementAt(1)))
          {
          differentDataVector = true;
          break;
          }

        i++;
        }

      // Identical data leaves the rows and the current selection untouched, keeping the text areas
      // as they are.
      if(!differentDataVector)
        return;
      }

    Vector eventVector;

    // Clears all rows first; a null list then leaves the table empty.
    dtm.setRowCount(0);

    if(activedEvents == null)
      return;

    Iterator<Event> iterEvents = activedEvents.iterator();

    while(iterEvents.hasNext())
      {
      eventVector = new Vector();

      messageEvent = iterEvents.next();

      String name = messageEvent.getName();

      eventVector.add(messageEvent.getDateTime()); //date time

      int level = messageEvent.getIdn() == null ? 0 : messageEvent.getIdn().replaceAll("[^.]","").length();

      if(level > 0)
        name += " (" + messageEvent.getIdn().substring(0, messageEvent.getIdn().lastIndexOf(".")) + ")";

      eventVector.add(name); //message

      dtm.addRow(eventVector);
      }

    // Both columns share one renderer instance, so each pass points the same object at the new
    // list.
    for(i = 0; i < activedEventsList.getColumnModel().getColumnCount(); i++)
      {
      ((MyTableCellRenderer)activedEventsList.getColumnModel().getColumn(i).getCellRenderer()).activedEvents = this.activedEvents;
      }


    // Selecting the first row fires the selection listener, which fills the description and
    // annotation.
    if(activedEventsList.getRowCount() > 0)
      activedEventsList.getSelectionModel().setSelectionInterval(0, 0);

    }


  //Initialize table
  private void initializeTable()
    {
    // Enter is forwarded to the root pane and consumed, rather than being handled by the table
    // itself.
    activedEventsList.addKeyListener(new KeyAdapter()
      {
      public void keyPressed(KeyEvent e)
        {
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
          {
          getRootPane().dispatchEvent(e);
          e.consume();
          }
        }
      });

    //Clean editor
    activedEventsList.removeEditor();

    //Single selection
    activedEventsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    //Table model
    MyTableModel mdtm = new MyTableModel();

    mdtm.addColumn(Language.get("IDS_10103"));//Date time 
    mdtm.addColumn(Language.get("IDS_10117"));//Event   
    activedEventsList.setModel(mdtm);

    MyTableCellRenderer renderer = new MyTableCellRenderer();

    // A single renderer instance is shared by all columns; updateTableData relies on every
    // column's renderer being this type.
    for(int i = 0; i < activedEventsList.getColumnModel().getColumnCount(); i++)
      {
      activedEventsList.getColumnModel().getColumn(i).setCellRenderer(renderer);
      }


    //Update table
    updateTableData();
    }


  /**
   * Synchronized like updateTableData, so the status thread reference is not replaced in the
   * middle of an update.
   */
  public synchronized void setEvents(EventsStatusThread anEventsStatusThread)
    {
    eventsStatusThread = anEventsStatusThread;
    }


  //Actived events thread
  public void run()
    {
    try
      {
      while(true)
        {
        //Update table on the event thread
        SwingUtilities.invokeLater(new Runnable()
          {
          public void run()
            {
            updateTableData();
            }
          });

        // The pause between refreshes comes from the application setting; updates themselves run
        // on the event thread, not here.
        Thread.sleep(Circontrol.getSleepTimeApp());
        }
      }
    catch(InterruptedException e)
      {
      // Interruption ends the loop and the thread, after which the table is no longer refreshed.
      System.out.println("ActivedEventsFrame : " + e.getMessage());
      }
    }


  //Verify which action is pressed
  public void actionPerformed(ActionEvent e)
    {
    // Hides without disposing, so the frame can be shown again with its thread still running.
    if(e.getActionCommand().equals("EXIT"))
      setVisible(false);
    }


  }
