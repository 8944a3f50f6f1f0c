/*
 * Presents the variables of one table setup as a list and returns the edited setup to a TableView.
 * setTarget and setTableSetup must be called before the buttons are used. setTableSetup stores a
 * copy of the setup; the add and delete buttons change the header list of that copy, and OK hands
 * it to the TableView. Adding variables starts a TableViewerThread request. A background thread
 * started in the constructor polls that request, merges the returned header entries on the Swing
 * event thread and refreshes the list. dispose interrupts the polling thread and any request still
 * running.
 */
package Tables;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Controls.Table.HeaderControl;

import Dialogs.DI;

import Requests.TableViewerThread;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultRowSorter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class TablePropertiesFrame extends JFrame implements ActionListener, ListSelectionListener, Runnable
{
	private JScrollPane                 tablePropertiesJSP  = null;
	private JTable                      tablePropertiesList = null;
	private JButton                     deleteButton        = null;
	
	/**
	 * Receives the edited setup when OK is pressed; set through setTarget.
	 */
	private TableView                   tableView  = null;
	/**
	 * Private copy made in setTableSetup; every edit in this window applies to it and not to the
	 * caller's object.
	 */
	private TableSetupView              tableSetupView    = null;
	
	/**
	 * Values of the "var" tags present when setTableSetup ran; hasNewVars compares the final
	 * header against them. Each setTableSetup call appends to this list.
	 */
	private Vector<String>              baseVariables = new Vector<String>();
	/**
	 * Pending request for added variables; it is non-null from processNewVariables until
	 * processTableSetupControlThread merges its result, and the wait cursor stays on while it is
	 * non-null.
	 */
	private TableViewerThread           tableViewerThread    = null;
	private Thread                      tableSetupControlThread  = null;
	
	/**
	 * Set by setTableSetup so that the next refresh which finds rows and a row sorter sorts column
	 * 0 ascending once; the flag is then cleared.
	 */
	private boolean                     forceDefaultSorting = false;
	
// -------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public TablePropertiesFrame()
	{
		setIconImage(Circontrol.getApplicationImage());
		setTitle(Language.get("IDS_10130"));
		
		tablePropertiesList = new JTable();
		tablePropertiesList.setAutoCreateRowSorter(false);
		
		ImageIcon iconAdd = new ImageIcon(this.getClass().getResource("/resources/addUp.png"));
		JButton addButton = new JButton(Language.get("IDS_10131"), iconAdd);
		addButton.setActionCommand("ADDVARIABLES");
		addButton.addActionListener(this);

		ImageIcon iconDelete = new ImageIcon(this.getClass().getResource("/resources/garbage.png"));
		deleteButton = new JButton(Language.get("IDS_10132"), iconDelete);
		deleteButton.setActionCommand("DELETEVARIABLES");
		deleteButton.addActionListener(this);
		
		ImageIcon iconOK = new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		final JButton okButton = new JButton(Language.get("IDS_10050"), iconOK);
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);

		ImageIcon iconCancel = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		final JButton cancelButton = new JButton(Language.get("IDS_10051"), iconCancel);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);

		// Enter anywhere in the window presses OK; the table's key listener in initializeTable
		// forwards Enter here as well.
		getRootPane().setDefaultButton(okButton);
		
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE"); 
		// Escape only hides the frame and does not dispose it, so the polling thread keeps
		// running.
		AbstractAction action = new AbstractAction() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				setVisible(false);
			}	
		};
		getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);		
		
		// Seven sizes, one for each of the seven components added to the content pane below, in
		// the same order: spacer, table panel, spacer, add/delete row, spacer, OK/cancel row,
		// spacer.
		XCLayout getWindowLayout = new XCLayout(false);
		getContentPane().setLayout(getWindowLayout);
		getWindowLayout.addSize(-3);
		getWindowLayout.addSize(100);
		getWindowLayout.addSize(-1);
		// Converts the button's preferred height in pixels to millimetres (25.4 mm per inch
		// divided by screen dots per inch), e.g. 24 px at 96 dpi gives 6. The value is passed
		// negated, like the -3 and -1 spacer entries.
		getWindowLayout.addSize(-(int)(25.4*addButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		getWindowLayout.addSize(-3);
		getWindowLayout.addSize(-(int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		getWindowLayout.addSize(-3);
		
		getContentPane().add(new JPanel());
		
		tablePropertiesJSP = new JScrollPane(tablePropertiesList);
		
		JPanel panel1 = new JPanel();
		// Three sizes for the three panels added to panel1, in order: spacer, table, spacer.
		XCLayout layoutPanel1 = new XCLayout(true);
		layoutPanel1.addSize(-3);
		layoutPanel1.addSize(100);
		layoutPanel1.addSize(-3);
		panel1.setLayout(layoutPanel1);
		
		panel1.add(new JPanel());
		panel1.add(tablePropertiesJSP);
		panel1.add(new JPanel());
		
		getContentPane().add(panel1);
		getContentPane().add(new JPanel());
		
		// Five sizes for the spacer, button, spacer, button, spacer added to panel2; panel3 below
		// repeats the pattern.
		XCLayout layoutPanel2 = new XCLayout(true);
		layoutPanel2.addSize(-3);
		layoutPanel2.addSize(50);
		layoutPanel2.addSize(-3);
		layoutPanel2.addSize(50);
		layoutPanel2.addSize(-3);
		
		JPanel panel2 = new JPanel();
		panel2.setOpaque(false);
		panel2.setLayout(layoutPanel2);
		panel2.add(new JPanel());
		panel2.add(addButton);
		panel2.add(new JPanel());
		panel2.add(deleteButton);
		panel2.add(new JPanel());
		
		getContentPane().add(panel2);
		
		getContentPane().add(new JPanel());
		
		XCLayout layoutPanel3 = new XCLayout(true);
		layoutPanel3.addSize(-3);
		layoutPanel3.addSize(50);
		layoutPanel3.addSize(-3);
		layoutPanel3.addSize(50);
		layoutPanel3.addSize(-3);
		
		JPanel panel3 = new JPanel();
		panel3.setOpaque(false);
		panel3.setLayout(layoutPanel3);
		
		panel3.add(new JPanel());
		panel3.add(okButton);
		panel3.add(new JPanel());
		panel3.add(cancelButton);
		panel3.add(new JPanel());
		
		getContentPane().add(panel3);
		
		getContentPane().add(new JPanel());

		// initializeTable installs MyTableModel before the polling thread starts, because
		// updateTableData casts the table model to that class.
		initializeTable();
		tablePropertiesList.getSelectionModel().addListSelectionListener(this);
		
		// Polls for request results until dispose interrupts it.
		tableSetupControlThread = new Thread(this, "TableSetupControlThread");
		tableSetupControlThread.start();
	}

	public void dispose()
	{
		// Only a request still running is interrupted. Clearing the reference lets the poller
		// return the cursor to default.
		if(tableViewerThread!=null && tableViewerThread.getState()!=Thread.State.TERMINATED)
		{
			tableViewerThread.interrupt();
			tableViewerThread = null;
		}		
		
		if(tableSetupControlThread!=null)
		{
			tableSetupControlThread.interrupt();
		}
		
		super.dispose();
	}
	
	public void setTarget(TableView tableView)
	{
		this.tableView = tableView;
	}
	
	public void setTableSetup(TableSetupView tableSetupView)
	{
		// Copying means that Cancel or Escape leaves the caller's setup unchanged.
		this.tableSetupView = new TableSetupView(tableSetupView);
		
		// Tags and values are parallel lists read by position, so i tracks the index of each tag.
		int i=0;
		for(String name : this.tableSetupView.getTags())
		{	
			if(name.equals("var"))
			{
				baseVariables.add(this.tableSetupView.getValue(i));
			}
			i++;
		}
		
		forceDefaultSorting = true;
		updateTableData();
	}
	
	private void updateTableData()
	{
		MyTableModel model = (MyTableModel)tablePropertiesList.getModel();
		
		if(model == null)
		{
			return;
		}
		
		// Rows are rebuilt from scratch on every call.
		model.setRowCount(0);
		// A null or empty setup leaves the list empty. This is the case during initializeTable,
		// before setTableSetup has run.
		if(tableSetupView!=null && tableSetupView.getTableSetup()!=null && tableSetupView.getNumberOfParams()>0)
		{
			Vector<String> variableNames = new Vector<String>();
			int i=0;
			for(String name : tableSetupView.getTags())
			{	
				if(name.equals("var"))
				{
					variableNames.add(tableSetupView.getValue(i));
				}
				i++;
			}
			
			// One row is added per "var" tag whose value equals a header id, in tag order, showing
			// that header's text. Tags with no matching header are skipped, and a header id that
			// occurs twice yields one row per match.
			if(tableSetupView.getTableSetup().getHeader().size()>0 && variableNames.size()>0)
			{
				for(String name : variableNames)
				{
					for(HeaderControl headerControl : tableSetupView.getTableSetup().getHeader())
					{
						if(headerControl.getId().equals(name))
						{
							Vector<String> row = new Vector<String>();
							row.add(headerControl.getText());
							model.addRow(row);
						}
					}
				}
			}
		}
		
		if(tablePropertiesList.getRowCount()>0)
		{
			if(forceDefaultSorting && tablePropertiesList.getRowSorter()!=null)
			{
				DefaultRowSorter sorter = ((DefaultRowSorter)tablePropertiesList.getRowSorter());
				
				ArrayList <RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
				sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
				sorter.setSortKeys(sortKeys);
				sorter.sort();
				forceDefaultSorting = false;
			}

			// The first row is selected after every refresh that leaves rows. The resulting
			// selection event re-enables the delete button through valueChanged.
			tablePropertiesList.getSelectionModel().setSelectionInterval(0, 0);
		}
	}
	
	private void initializeTable()
	{
		tablePropertiesList.addKeyListener(new KeyAdapter()
		{	
			public void keyPressed(KeyEvent event)
			{
				// Enter (VK_ENTER) is re-dispatched to the root pane and consumed so the
				// default button fires instead of JTable's own row move.
				if(event.getKeyCode() == KeyEvent.VK_ENTER)
				{
					getRootPane().dispatchEvent(event);
					event.consume();
				}
			}
		});

		// The list is read-only, and several separate ranges may be selected for deletion.
		tablePropertiesList.removeEditor();
		tablePropertiesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// A single column headed by the localised label; MyTableModel refuses all edits.
		MyTableModel model = new MyTableModel();
		model.addColumn(Language.get("IDS_10136"));
		tablePropertiesList.setModel(model);

		// tableSetupView is still null here, so this call only clears the rows.
		updateTableData();
	}
	
	/**
	 * Returns true as soon as one header id is absent from baseVariables, which means the header
	 * gained a variable since setTableSetup; deletions alone give false. Example: base {a,b} with
	 * header {a,c} gives true, and header {a} gives false.
	 */
	private boolean hasNewVars()
	{
		for(HeaderControl headerControl : tableSetupView.getTableSetup().getHeader())
		{
			boolean find = false;
			for(String variable : baseVariables)
			{
				if(headerControl.getId().equals(variable))
				{
					find = true;
					break;
				}
			}
			
			if(!find)
			{
				return true;
			}
		}
		
		return false;
	}

	public void actionPerformed(ActionEvent event)
	{
		if(event.getActionCommand().equals("OKPROPERTIES"))
		{
			// At least two header entries are required. With fewer, a warning is shown and the
			// window stays open.
			if(tableSetupView.tableSetup.header.size() >= 2)
			{
				setVisible(false);
				tableView.changeProperties(tableSetupView.getTableSetup(), hasNewVars());
			}
			else
			{
				JOptionPane.showMessageDialog(null, Language.get("IDS_10022"), Language.get("IDS_10065"), JOptionPane.WARNING_MESSAGE);			
			}
		}
		else if(event.getActionCommand().equals("CANCELPROPERTIES"))
		{
			setVisible(false);
		}
		else if(event.getActionCommand().equals("ADDVARIABLES"))
		{
			// The table type string is wrapped in a one-element list for DI.getVariables; a null
			// type gives a list holding null.
			ArrayList<String> typeTable = new ArrayList<String>(Arrays.asList(tableSetupView.getTableSetup().type));
			// The keys of the returned map are the chosen variable names; processNewVariables
			// ignores a null or empty result.
			processNewVariables(DI.getVariables(getContentPane(), tableSetupView.getUrl(), null, null, typeTable));
		}
		else if(event.getActionCommand().equals("DELETEVARIABLES"))
		{
			ListSelectionModel model = tablePropertiesList.getSelectionModel();
			
			if(!model.isSelectionEmpty())
			{
				// Table row r maps to header index r+1. Each removal shifts later headers down by
				// one, so deltaIndex stays put after a removal and advances past an unselected
				// row. Example: with rows 1 and 2 selected, deltaIndex starts at 2 and index 2 is
				// removed twice, taking the entries first at 2 and 3.
				int deltaIndex = model.getMinSelectionIndex() + 1;
				for(int i=model.getMinSelectionIndex(); i<=model.getMaxSelectionIndex(); i++)
				{
					if(model.isSelectedIndex(i))
					{
						tableSetupView.getTableSetup().getHeader().remove(deltaIndex);
						deltaIndex--;
					}
					
					deltaIndex++;
				}
				
				updateTableData();
			}
		}
	}
	
	public void valueChanged(ListSelectionEvent event)
	{
		// Intermediate events are skipped while the selection is still being adjusted.
		if(event.getValueIsAdjusting())
		{	
			return;
		}
		
		ListSelectionModel model = (ListSelectionModel)event.getSource();
		deleteButton.setEnabled(!model.isSelectionEmpty());
	}
	
	/**
	 * Only names that are not yet header ids get a "var" tag and count as new. The header itself
	 * grows later, when the poller merges the response. Returns true only when a request was
	 * started.
	 */
	private boolean processNewVariables(HashMap<String,String> variables)
	{
		if(variables!=null && variables.size()>0)
		{
			Vector<String> newVariables = new Vector<String>();
			for(String name : variables.keySet())
			{
				boolean find = false;
				for(HeaderControl headerControl : tableSetupView.getTableSetup().getHeader())
				{
					if(headerControl.getId().equals(name))
					{
						find = true;
						break;
					}
				}
				
				if(!find)
				{
					tableSetupView.addTagValue("var", name);
					newVariables.add(name);
				}
			}

			if(newVariables!=null && newVariables.size()>0)
			{
				// The polling loop resets this cursor once the request has been merged.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				tableViewerThread = new TableViewerThread("TableViewerThread");
				tableViewerThread.setURL(tableSetupView.getUrl());
				tableViewerThread.setRequest("/services/logger/table.xml");
				
				// The query is a chain of "?name=value" pairs: every chosen name, not only the new
				// ones, then each setup tag except var, info and type, then info=TABLEINFO and, if
				// set, the table type. Example: variables {a}, a tag period=D and type T give
				// "?var=a?period=D?info=TABLEINFO?type=T".
				String parameters="";
				for(String name : variables.keySet())
				{
					parameters += "?var=" + name;
				}
				
				for(int i=0; i<tableSetupView.getNumberOfParams(); i++)
				{
					if(			!tableSetupView.getTag(i).equals("var") 
							&&	!tableSetupView.getTag(i).equals("info")
							&&	!tableSetupView.getTag(i).equals("type")	)
					{
						parameters += ("?" + tableSetupView.getTag(i) + "=" + tableSetupView.getValue(i));
					}
				}
				parameters += "?info=TABLEINFO";
				
				if(tableSetupView.getTableSetup().type!=null && tableSetupView.getTableSetup().type.length()>0)
				{
					parameters += ("?type=" + tableSetupView.getTableSetup().type);
				}

				tableViewerThread.setParameters(parameters);
				tableViewerThread.start();
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Called on the event thread from run(). It acts only after the request has terminated with a
	 * table. Each returned header whose id is not present yet is appended, so existing entries
	 * keep their order. The request is then cleared so the merge happens once, and true tells the
	 * caller to refresh the list.
	 */
	protected synchronized boolean processTableSetupControlThread()
	{
		if(	tableViewerThread!=null && 
			tableViewerThread.getState()==Thread.State.TERMINATED && 
			tableViewerThread.getTable()!=null)
		{
			for(HeaderControl newHeaderControl : tableViewerThread.getTable().header)
			{
				boolean find = false;
				for(HeaderControl headerControl : tableSetupView.getTableSetup().getHeader())
				{
					if(newHeaderControl.getId().equals(headerControl.getId()))
					{
						find = true;
						break;
					}
				}
				
				if(!find)
				{
					tableSetupView.getTableSetup().getHeader().add(newHeaderControl);
				}
			}
			
			tableViewerThread = null;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Polls every getSleepTimeApp milliseconds. invokeAndWait runs the merge and list refresh on
	 * the Swing event thread while this thread waits. An interrupt from dispose, during the sleep
	 * or the wait, ends the loop. A failure inside the merge is printed and polling continues.
	 */
	public void run()
	{
		while(true)
		{
			try 
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						if(processTableSetupControlThread())
						{
							updateTableData();
						}
					}
				});
				
				// The cursor is reset to default on every poll while no request is pending.
				if(tableViewerThread==null)
				{
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
				
				Thread.sleep(Circontrol.getSleepTimeApp());
			}
			catch (InterruptedException  e) 
			{
				System.out.println("GGraphSetupControl : "+e.getMessage());
				break;
			}
			catch (InvocationTargetException e) 
			{
				System.out.println("GGraphSetupControl : "+e.getCause());
			}
		}
	}
	
	/**
	 * Table model whose cells can never be edited, so the list can only be selected from.
	 */
	class MyTableModel extends DefaultTableModel 
	{
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	}
	
}
