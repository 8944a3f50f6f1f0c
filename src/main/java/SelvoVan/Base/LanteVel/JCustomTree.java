package SelvoVan.Base.LanteVel;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Events.SelvoVanEvent;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JCustomTree extends JCustomTreeBase {

	private static final long serialVersionUID = -3641973142868358737L;

	private boolean  							connectionMode;
	private HashMap<String,Integer>             allowedSizes;
	protected JMenuItem                         addDeviceMenuItem;
	protected JMenuItem                         modifyDeviceMenuItem;
	protected JMenuItem                         deleteDeviceMenuItem;
	protected JMenuItem                         monitorizeDeviceMenuItem;
	protected JMenuItem                         exportDeviceMenuItem;
	
	public JCustomTree(Tree<PVDeviceInfo> tree, SelvoVanSetup setup, boolean connectMode)
	{
		connectionMode = connectMode;

		JLabel label = new JLabel("");
		label.setVisible(false);
		label.setEnabled(false);
		label.setIcon(null);
		// The root label is empty, so every check that skips empty labels also skips the root.
		SelvoVanNode root = new SelvoVanNode(label);

		setModel(new DefaultTreeModel(root));	// create the model for the tree with the root node

		if (connectMode)
			getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		createTreeNode(root, tree, setup);	// create the visible tree

		// expande a primeira linha
		if (getRowCount()>0)
			expandRow(0);

		int size=1;

		// create the popup menu
		allowedSizes = (setup!=null)?setup.getAllowedSizes():new HashMap<String,Integer>();
		popupMenu = new JPopupMenu();

		KeyStroke ks = KeyStroke.getKeyStroke("INSERT");
		AbstractAction	  ac = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				addDevice();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets Insert and Delete act while any component of the window has
		// focus. Both actions check canAddDevice or canDeleteDevice first.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "INSERT");
		getActionMap().put("INSERT", ac);

		ks = KeyStroke.getKeyStroke("DELETE");
		ac = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				deleteDevice();
			}
		};
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "DELETE");
		getActionMap().put("DELETE", ac);
		
		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				if (e.getNewLeadSelectionPath()==null) return;

				// A selection that lands on the root alone is moved to row 1. The root is never
				// kept as the lead selection.
				if (e.getNewLeadSelectionPath().getPathCount()==1)
					setSelectionRow(1);
				
				showConfigSelectedDriver();
			}
		});		
	}

	private String getDriverText(PVDeviceInfo device)
	{
		if (device != null)
		{
			String	driver = device.getDriver();
			
			// The generic-file driver is shown with a localized text instead of the device name. A
			// null device gets an empty label and is then skipped like a placeholder.
			if ((SelvoVanSetup.DRVID_GENERICFILE).equals(driver))
				return Language.get("IDS_20028");
			else
				return device.getName();
		}
		else
			return "";
	}
	
	private void createTreeNode(SelvoVanNode root, Tree<PVDeviceInfo> tree, SelvoVanSetup setup)
	{
		DefaultTreeModel model = (DefaultTreeModel) getModel();	// get the tree model

		// A leaf is a tree with no branches and a value. A valueless leaf falls to the else branch
		// and adds nothing.
		if ((tree.getNumberOfBranches() == 0) && (tree.getValue()!=null))
		{
			// Leaves with an id are added only when visible; invisible ones get no node at all.
			// Leaves without an id still get a hidden node.
			if (tree.getValue().getId()!=null)		// no id means a placeholder
			{
				if (tree.getValue().isVisible())	// tree has the name, so add it to the model; isEnabled tells if grayed or not
				{
					JLabel label = new JLabel(getDriverText(tree.getValue()));
					label.setIcon(getDeviceIcon(tree.getValue().getDriver(), 0, setup, tree.getValue().isCommEnabled()));
					label.setEnabled(tree.getValue().isEnabled());
					
					SelvoVanNode node = new SelvoVanNode(label);
					node.setId(tree.getValue().getId());
					node.setDriver(tree.getValue().getDriver());
					// Appended at the end, then moved into label order by SelvoVanNode.insert.
					model.insertNodeInto(node, root, root.getChildCount());
				}
			}
			else
			{
				JLabel label = new JLabel(getDriverText(tree.getValue())); 
				label.setIcon(getDeviceIcon(tree.getValue().getDriver(), 0, setup));
				label.setVisible(false);	// we don't show a place holder
				
				SelvoVanNode node = new SelvoVanNode(label);
				node.setId(tree.getValue().getId());
				node.setDriver(tree.getValue().getDriver());
				model.insertNodeInto(node, root, root.getChildCount());
			}
		}
		else	// has children so recurse!	
		{
			SelvoVanNode next=null;
			
			if (tree.getValue() != null)	// the branch itself has a value, so create the node
			{
				JLabel label = new JLabel(getDriverText(tree.getValue())); 
				label.setIcon(getDeviceIcon(tree.getValue().getDriver(), 0, setup, tree.getValue().isCommEnabled()));
				next = new SelvoVanNode(label);
				next.setId(tree.getValue().getId());
				next.setDriver(tree.getValue().getDriver());
				model.insertNodeInto(next, root, root.getChildCount());							
			}
			else
			{
				// A valueless branch adds no level of its own; its branches hang directly under
				// the current parent.
				next = root; // keep the same parent on our node to insert...
			}
			
			for (int i = 0; i < tree.getNumberOfBranches(); i++)	// process all branches recursively
				createTreeNode(next, tree.getBranch(i), setup);
		}
	}

	/**
	 * Cria/atualiza o popupMenu da árvore.
	 * 
	 * Menu - Árvore:
	 * 		    Expand All
	 *          Collapse All
	 * Menu - Dispositivos:
	 *			Add Device
	 *          Modify Device
	 *          Delete Device
	 *          Monitorize Device
	 *			Export Address Space
	 *
	 *
	 * @param names - lista dos drivers dos dispositivos selecionados
	 */	
		
	protected void createPopup(Vector<String> names)
	{
		boolean   connection          = false;
		boolean   fileDriver          = false;
		boolean   simpleFileDriver    = false;
		boolean   singleSelection     = false;
		boolean   multipleSelection   = false;
		boolean   validDriver         = false;
		boolean   genericFile         = false;

		// Primeiro, remove os items no menu.
		popupMenu.removeAll();

		if (connectionMode)
		{
			// Segundo, verifica quantos dispositivos estão selecionados.
			int size = names.size();
			// Zero names also set multipleSelection, but the isEmpty check below takes that case
			// first.
			if (size == 1)
				singleSelection = true;
			else
				multipleSelection = true;

			/* Cria o menu popup */
			addDeviceMenuItem = new JMenuItem(Language.get("IDS_00378"));	// ADD
			addDeviceMenuItem.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_add.png")));
			addDeviceMenuItem.setEnabled(false);
			popupMenu.add(addDeviceMenuItem);

			modifyDeviceMenuItem = new JMenuItem(Language.get("IDS_00379"));	// MODIFY
			modifyDeviceMenuItem.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_modify.png")));
			modifyDeviceMenuItem.setEnabled(false);
			popupMenu.add(modifyDeviceMenuItem);

			deleteDeviceMenuItem = new JMenuItem(Language.get("IDS_00380"));	// DELETE
			deleteDeviceMenuItem.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_delete.png")));
			deleteDeviceMenuItem.setEnabled(false);
			popupMenu.add(deleteDeviceMenuItem);

			popupMenu.addSeparator();

			monitorizeDeviceMenuItem = new JMenuItem(Language.get("IDS_20022"));	// MONITORIZE
			monitorizeDeviceMenuItem.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_monitorize.png")));
			monitorizeDeviceMenuItem.setEnabled(false);
			popupMenu.add(monitorizeDeviceMenuItem);

			popupMenu.addSeparator();

			exportDeviceMenuItem = new JMenuItem(Language.get("IDS_10137"));	// EXPORT
			exportDeviceMenuItem.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/export_small.png")));
			exportDeviceMenuItem.setEnabled(false);
			popupMenu.add(exportDeviceMenuItem);

			popupMenu.addSeparator();

			/* Terceiro, configura o menu */
			if (!names.isEmpty())
			{
				// Menu items are created anew on every call, so action listeners do not pile up
				// across right-clicks.
				if (singleSelection)
				{
					connection = SelvoVanSetup.isConnectionDriver(names.firstElement()) || SelvoVanSetup.isConnectionRSDriver(names.firstElement());
					fileDriver = SelvoVanSetup.isFileContainerDriver(names.firstElement());
					validDriver = SelvoVanSetup.isValidDriver(names.firstElement());
					genericFile = SelvoVanSetup.isGenericFile(names.firstElement());
					// The standard file driver is not counted as a simple file driver, so it can
					// still export.
					simpleFileDriver = SelvoVanSetup.isFileDriver(names.firstElement()) && !SelvoVanSetup.DRVID_FILESTD.equals(names.firstElement());
					
					/* Habilita o 'Adicionar Connection' caso a conexão não exceder o máximo permitido. */
					if (getAllowedSize(names.firstElement()) > 0)
					{
						addDeviceMenuItem.setEnabled(validDriver);
						addDeviceMenuItem.setActionCommand("ADD");
						addDeviceMenuItem.addActionListener(this);
					}

					modifyDeviceMenuItem.setEnabled(validDriver && !genericFile);
					modifyDeviceMenuItem.setActionCommand("MODIFY");
					modifyDeviceMenuItem.addActionListener(this);

					deleteDeviceMenuItem.setEnabled(validDriver && !genericFile);
					deleteDeviceMenuItem.setActionCommand("DELETE");
					deleteDeviceMenuItem.addActionListener(this);

					exportDeviceMenuItem.setEnabled  (validDriver  && !connection && ! fileDriver && !simpleFileDriver);
					exportDeviceMenuItem.setActionCommand("EXPORT");
					exportDeviceMenuItem.addActionListener(this);
					
					// The same item reads as monitorize or as the file-driver action. For other
					// drivers it stays disabled with no listener.
					if (SelvoVanSetup.isMonitorizeDriver(names.firstElement()))
					{
						monitorizeDeviceMenuItem.setText(Language.get("IDS_20022"));
						monitorizeDeviceMenuItem.setEnabled(validDriver);
						monitorizeDeviceMenuItem.setActionCommand("MONITORIZE");
						monitorizeDeviceMenuItem.addActionListener(this);
					}
					else if (SelvoVanSetup.isFileDriver(names.firstElement()))
					{
						monitorizeDeviceMenuItem.setText(Language.get("IDS_34281"));
						monitorizeDeviceMenuItem.setEnabled(validDriver);
						monitorizeDeviceMenuItem.setActionCommand("MONITORIZE");
						monitorizeDeviceMenuItem.addActionListener(this);
					}
				}
				else if (multipleSelection)
				{
					for (int i = 0; i < size; i++)
						if (SelvoVanSetup.isGenericFile(names.elementAt(i)))
						{
							genericFile = true;
							break;
						}
					
					deleteDeviceMenuItem.setEnabled(!genericFile);
					deleteDeviceMenuItem.setActionCommand("DELETE");
					deleteDeviceMenuItem.addActionListener(this);
				}
			}
			else
			{
				addDeviceMenuItem.setEnabled(true);
				addDeviceMenuItem.setActionCommand("ADD");
				addDeviceMenuItem.addActionListener(this);
			}
		} // connection mode
		
		/* Configura o popup menu base */
		super.createPopup();
	}

	private int getAllowedSize(String driver)
	{
		// Unknown drivers give -1. Callers only treat values above 0 as room to add.
		if (!allowedSizes.containsKey(driver))
			return -1;
		
		return allowedSizes.get(driver);
	}

	private void showConfigSelectedDriver()
	{
		if (getSelectionPaths()!=null)
		{
			// More than one selected path sends TB_CLEAR_INFORMATION instead of a single device's configuration.
			if (getSelectionPaths().length > 1)
			{
				dispatchEvent(new SelvoVanEvent("", SelvoVanEvent.TB_CLEAR_INFORMATION));
				return;
			}

			SelvoVanNode node = (SelvoVanNode) getLastSelectedPathComponent();
		
			if (node==null)
				return;

			Object userObject = node.getUserObject();

			if (userObject instanceof JLabel) // If it's not JLabel, don't call configHandler, since it's an empty node!
			{
				String driverName = ((JLabel) userObject).getText();		
				
				// A null label text is sent as an empty string.
				dispatchEvent(new SelvoVanEvent((driverName==null)?"":driverName, SelvoVanEvent.TB_CONFIG_DRIVER));
			}
		}
	}
	

	public void mousePressed(MouseEvent e)
	{
		// left button
		if (e.getButton() == MouseEvent.BUTTON1)
		{	
			if (getRowForLocation(e.getX(), e.getY()) != -1)
			{
				/* Actualiza propriedades */
				showConfigSelectedDriver();
			}
			else
			{
				// A click on empty space clears the selection and reports it with 2006.
				clearSelection();
				dispatchEvent(new SelvoVanEvent(this, SelvoVanEvent.TB_CLEAR_INFORMATION));
			}
		}
		
		// right button
		else if (e.getButton() == MouseEvent.BUTTON3)
		{
			Vector<String> names = new Vector<String>();
			
			/* Vê se o clique foi sobre uma linha da árvore */
			if (getRowForLocation(e.getX(), e.getY()) != -1)
			{
				// Drivers, not labels, are collected here, because the popup rules test driver
				// ids.
				getNamesAndDriversSelected(e.getX(), e.getY(), names, false);
			}
			else 
			{
				clearSelection();
				dispatchEvent(new SelvoVanEvent(this, SelvoVanEvent.TB_CLEAR_INFORMATION));
			}

			/* Cria o popup */
			createPopup(names);

			/* O botão direito do mouse foi pressionado. Mostra o popup. */
			if (popupMenu.getComponentCount() > 0)
				popupMenu.show(this, e.getPoint().x, e.getPoint().y);
		}		
	}

	private boolean getNodesSelected(int xPos, int yPos, Vector<SelvoVanNode> languages)
	{
		if (languages == null)
			return false;

		languages.clear();
		TreePath   tpath     = null;
		Object     obj       = null;
		int[]      rows;

		/* Vê se alguma linha está selecionada */
		if (xPos!=-1 && yPos!=-1)
		{
			// With no selection or exactly one selected row, the clicked row replaces the
			// selection. With several rows selected, the multi-selection is kept even if the click
			// lands elsewhere.
			if (getSelectionPath() == null || getSelectionModel().getSelectionRows().length == 1)
			{
				tpath = getPathForLocation(xPos, yPos);	// vê se é uma linha válida da árvore
				setSelectionPath(tpath);
			}
		}
		else
		{
			if (getSelectionPaths() == null)
				return false;
		}
			
		/* Copia os nós das linhas selecionadas */
		rows = getSelectionModel().getSelectionRows();
		for (int rowId : rows)
		{
			tpath = getPathForRow(rowId);
			SelvoVanNode node = (SelvoVanNode) tpath.getLastPathComponent();

			// ------------------------------------------------------------
			// NOTE: if obj!=JLabel or value="", it's a place holder, so skip
			// ------------------------------------------------------------				
			
			if (node != null)
			{
				obj = node.getUserObject();
				// The root and placeholders carry an empty label, so they never reach the result.
				if (obj instanceof JLabel && !("").equals(((JLabel) obj).getText()))
				{
					languages.add(node);	// Add the node to the vector
				}
			}
		}

		return true;
	}
	
	private boolean getNamesAndDriversSelected(int xPos, int yPos, Vector<String> languages, boolean getText)
	{
		if (languages == null)
			return false;

		languages.clear();
		TreePath   tpath     = null;
		Object     obj       = null;
		int[]      rows;
		

		/* Vê se alguma linha está selecionada */
		if (xPos!=-1 && yPos!=-1)
		{
			// With no selection or exactly one selected row, the clicked row replaces the
			// selection. With several rows selected, the multi-selection is kept even if the click
			// lands elsewhere.
			if (getSelectionPath() == null || getSelectionModel().getSelectionRows().length == 1)
			{
				tpath = getPathForLocation(xPos, yPos);	// vê se é uma linha válida da árvore
				setSelectionPath(tpath);
			}
		}
		else
		{
			if (getSelectionPaths() == null)
				return false;
		}
			
		/* Copia os nomes das linhas selecionadas */
		rows = getSelectionModel().getSelectionRows();
		for (int rowId : rows)
		{
			tpath = getPathForRow(rowId);
			SelvoVanNode node = (SelvoVanNode) tpath.getLastPathComponent();

			// ------------------------------------------------------------
			// NOTE: if obj!=JLabel or value="", it's a place holder, so skip
			// ------------------------------------------------------------				
			
			if (node != null)
			{
				obj = node.getUserObject();
				// The root and placeholders carry an empty label, so they never reach the result.
				// getText chooses between the visible label and the node's driver id.
				if (obj instanceof JLabel && !("").equals(((JLabel) obj).getText()))
					languages.add(getText?((JLabel) obj).getText():node.getDriver());	// Add the label text or the driver
			}
		}

		return true;
	}

	// =================================================//
	// MouseListener para a árvore						//
	// =================================================//

	public void mouseClicked(MouseEvent e)  {}

	public void mouseEntered(MouseEvent e)  {}

	public void mouseExited(MouseEvent e)   {}

	public void mouseReleased(MouseEvent e) {}

	// ================================================ //
	// TreeListener para a árvore						//
	// ================================================ //
	
	/**
	 * Devolve uma árvore com os nomes dos dispositivos expandidos
	 */
	public Tree<String> getExpandState()
	{
		SelvoVanNode node = null;
		// Labels of expanded rows are stored as flat branches, because row indices shift once any
		// row is expanded or collapsed.
		Tree<String>     vec = new Tree<String>();	// We need to use auxiliary vectors because we CANNOT recompute rows' information
					                      			// after we first get a row. The tree, if later expanded or collapsed will invalidate
					                      			// the row mapping. We could redo the row mapping if the instance of lastPathComponent
					                      			// is kept in a vector. 
		for (int i=0; i<getRowCount(); i++)
		{
			if (isExpanded(i))
			{
				node = (SelvoVanNode) getPathForRow(i).getLastPathComponent();
				if (node != null)
				{
					String label = ((JLabel)node.getUserObject()).getText();
					
					// Unnamed rows cannot be matched again by expandPath, so they are not stored.
					if (label!=null && !("").equals(label))
						vec.addBranch(new Tree<String>(label));
				}
			}
		}
		
		return vec;
	}
	
	public void expandPath(Tree<String> expand, boolean show)
	{
		if (expand!=null)
			if (expand.getNumberOfBranches() > 0)
			{
				SelvoVanNode	   node = null;
				String 		       label = null;
				Vector<String>     vec = new Vector<String>();
				// Row 0 is the root, which is already expanded above.
				int 			   index = 1;		// salta o nó raiz
	
				// passa os dados para um vector
				for (int i=0; i<expand.getNumberOfBranches(); i++)
					vec.add(new String(expand.getBranch(i).getValue()));
				
				// colapsa tudo
				collapseAll();
	        
				// o PRIMEIRO sempre está expandido
				expandRow(0);
	
				// cada vez que abre uma passando para a frente, o rowCount cresce (1 ou mais linhas) 
				while (index<getRowCount())
				{
					node  = (SelvoVanNode) getPathForRow(index).getLastPathComponent();

					if (node!=null)
					{ 
						label = ((JLabel)node.getUserObject()).getText();
								
						if (label!=null && !(("").equals(label)))
						{
							// Matching is by label text, so every row whose label equals a saved
							// one is expanded. With show set, each match is selected in turn and
							// the last one keeps the selection.
							for (String string : vec)
								if (label.equals(string))
								{
									expandRow(index);
									if (show)
									{
										setSelectionRow(index);
										dispatchEvent(new SelvoVanEvent(label, SelvoVanEvent.TB_CONFIG_DRIVER));
									}
									break;
								}
						}
					}
					
					index++;
				}	// while
			}	// if expanded rows
	}	// method


	public ArrayList<DeviceInfo>  getSelectedDevices()
	{
		ArrayList<DeviceInfo> connections = new ArrayList<DeviceInfo>();
		SelvoVanNode		  node        = null;
		String 				  text        = null;
		String 				  id          = null;
		TreePath[]			  paths       = null;

		// Check if there are selected connections
		if (getSelectionPaths() == null)
			return connections;

		paths = getSelectionPaths();
		
		for (TreePath path : paths)
		{
			node = (SelvoVanNode) path.getLastPathComponent();

			if (node != null)
			{
				id = node.getId();
				// Placeholders have no id and the root has no label, so both stay out of the
				// result.
				if (id!=null && !(("").equals(id)))			// se o ID é válido
				{
					text = ((JLabel)node.getUserObject()).getText();
					if (text!=null && !(("").equals(text))) // se o nome é válido
					{
						connections.add(new DeviceInfo(id,text));
					}
				}
			}
		}
		
		return connections;
	}

	// =================================================//
	// ActionListener para o popup						//
	// =================================================//
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();

		// Only the expand and collapse commands must match exactly. The rest match by prefix, so
		// CONFIG is tested before the device commands. The text after the seven characters of
		// CONFIG_ becomes the event value, e.g. CONFIG_X sends X.
		if (cmd.equals("EXPANDALL"))
			expandAll();
		else if (cmd.equals("COLLAPSEALL"))
			collapseAll();
		else if (cmd.indexOf("CONFIG") == 0)
			dispatchEvent(new SelvoVanEvent(cmd.substring(("CONFIG_").length()), SelvoVanEvent.TB_CONFIG_DRIVER));
		else if (cmd.indexOf("ADD") == 0)
			addDevice();
		else if (cmd.indexOf("MODIFY") == 0)
			modifyDevice();
		else if (cmd.indexOf("DELETE") == 0)
			deleteDevice();
		else if (cmd.indexOf("MONITORIZE") == 0)
			monitorizeDevice();
		else if (cmd.indexOf("EXPORT") == 0)
			exportDevice();
	}


	/**
	 * Requisita ao painel de configurações que adicione uma ligação.
	 */
	public void addDevice()
	{
		if (!canAddDevice())
			return;
		Vector<String> names = new Vector<String>();
		
		getNamesAndDriversSelected(-1,-1,names, true);

		// An empty selection asks for an add at the root. Otherwise the first selected row's label
		// is the parent. canAddDevice judges by driver, but the event carries the label.
		if (names.isEmpty())
			dispatchEvent(new SelvoVanEvent("ADD_TO_ROOT", SelvoVanEvent.TB_ADD_DRIVER));
		else
			dispatchEvent(new SelvoVanEvent(names.firstElement(), SelvoVanEvent.TB_ADD_DRIVER));
	}

	/**
	 * Requisita ao painel de configurações que faça o set das configurações de 
	 * ligação na ligação selecionada.
	 */
	public void modifyDevice()
	{
		if (!canModifyDevice())
			return;

		Vector<String> names = new Vector<String>();
		
		getNamesAndDriversSelected(-1,-1,names, true);
		
		if (names.isEmpty())
			return;
		
		dispatchEvent(new SelvoVanEvent(names.firstElement(), SelvoVanEvent.TB_MODIFY_DRIVER));
	}
	
	
	/**
	 * Requisita ao painel de configurações que apague as ligações selecionadas.
	 */
	public void deleteDevice()
	{
		if (!canDeleteDevice())
			return;

		Vector<String> names = new Vector<String>();
		
		getNamesAndDriversSelected(-1,-1,names, true);

		if (names.isEmpty())
			return;

		String selected="";
		
		// Labels are joined with '#', e.g. A, B, C gives A#B#C.
		for (int i = 0; i < names.size(); i++)
		{
			selected += names.elementAt(i);
			if (i+1 < names.size())
				selected += "#";
		}

		dispatchEvent(new SelvoVanEvent(selected, SelvoVanEvent.TB_DELETE_DRIVER));
	}
	
	/**
	 * Requisita ao painel de configurações que active o monitor
	 * para monitorizar a ligação selecionada.
	 */
	public void monitorizeDevice()
	{
		Vector<String> names = new Vector<String>();
		
		getNamesAndDriversSelected(-1,-1,names, true);
		
		// It sends for the first named row whenever one exists; no can-check is consulted here.
		if (!names.isEmpty())
			dispatchEvent(new SelvoVanEvent(names.firstElement(), SelvoVanEvent.TB_MONITORIZE_DRIVER));
	}	
	
	/**
	 * Requisita ao painel de configurações que exporte a ligação selecionada.
	 */
	public void exportDevice()
	{
		Vector<SelvoVanNode> nodes = new Vector<SelvoVanNode>();
		
		getNodesSelected(-1,-1,nodes);
		
		if (!nodes.isEmpty())
		{
			// It works from nodes rather than strings, so both the id and the label reach the
			// event.
			String id = nodes.firstElement().getId();
			String name = ((JLabel)nodes.firstElement().getUserObject()).getText();
			dispatchEvent(new SelvoVanEvent(new DeviceInfo(id,name), SelvoVanEvent.TB_EXPORT_DRIVER));
		}
	}
	
	public boolean canAddDevice()
	{
		boolean validDriver   = false;
		int     size    	  = 0;

		Vector<String> names = new Vector<String>();

		getNamesAndDriversSelected(-1,-1, names, false);
		
		// An empty selection (add at root) and a multi-selection both allow adding. A single row
		// needs a valid driver with an allowed size above 0.
		if (!names.isEmpty())
		{
			size = names.size();
			if (size == 1)
			{
				validDriver = SelvoVanSetup.isValidDriver(names.firstElement());
				
				if (getAllowedSize(names.firstElement())>0)
					return validDriver;
				else
					return false;
			}

			return true;
		}
		
		return true;
	}
	
	public boolean canModifyDevice()
	{
		boolean validDriver   = false;
		boolean genericFile   = false;
		int     size    	  = 0;

		Vector<String> names = new Vector<String>();

		getNamesAndDriversSelected(-1,-1,names, false);
		
		// Only a single, valid, non-generic-file driver can be modified.
		if (!names.isEmpty())
		{
			size = names.size();
			if (size == 1)
			{
				validDriver = SelvoVanSetup.isValidDriver(names.firstElement());
				genericFile = SelvoVanSetup.isGenericFile(names.firstElement());

				return(validDriver && !genericFile);
			}
		}
		
		return false;
	}
	
	public boolean canDeleteDevice()
	{
		boolean validDriver   = false;
		boolean genericFile   = false;
		boolean deleteFile    = false;		
		int     size    	  = 0;

		Vector<String> names = new Vector<String>();

		getNamesAndDriversSelected(-1,-1,names, false);
		
		size = names.size();
		// A multi-selection can be deleted unless any entry is a generic file; validity is checked
		// only for a single row.
		if (!names.isEmpty())
		{
			if (size == 1)
			{
				validDriver = SelvoVanSetup.isValidDriver(names.firstElement());
				genericFile = SelvoVanSetup.isGenericFile(names.firstElement());

				return(validDriver && !genericFile);
			}
		
			else
			{
				for (int i = 0; i < size; i++)
					if (SelvoVanSetup.isGenericFile(names.elementAt(i)))
					{
						deleteFile = true;
						break;
					}
				return!deleteFile;
			}
		}
		
		return false;
	}

	public boolean canMonitorizeDevice()
	{
		Vector<String> names = new Vector<String>();
		
		getNamesAndDriversSelected(-1,-1,names, false);

		if ((!names.isEmpty()) && (names.size() == 1))
			return SelvoVanSetup.isMonitorizeDriver(names.firstElement());
		else
			return false;
	}
	
	public boolean canExportDevice()
	{
		Vector<String> names = new Vector<String>();

		getNamesAndDriversSelected(-1,-1,names, false);
		
		// Only connection and file-container drivers are excluded here. The popup's Export item
		// also requires a valid driver that is not a simple file driver.
		if (!names.isEmpty() && names.size() == 1)
		{
			boolean connection = SelvoVanSetup.isConnectionDriver(names.firstElement()) || SelvoVanSetup.isConnectionRSDriver(names.firstElement());
			boolean fileDriver = SelvoVanSetup.isFileContainerDriver(names.firstElement());
			return !connection && !fileDriver; 
		}
		
		return false;
	}

	
	// ============================================================================================================
	// Node settings
	// ============================================================================================================	
	
	/**
	 * Class used to define new properties for a tree node, keeping the children
	 * alphabetically ordered as they are inserted.
	 * Simply uses a String as an ID, a String as the driver and the JLabel as the text to be displayed.
	 */
	
	protected class SelvoVanNode extends DefaultMutableTreeNode implements Comparable<SelvoVanNode>
	{
		private static final long serialVersionUID = 5333276385980056757L;
		
		private String id     = null;
		private String driver = null;
		
		public SelvoVanNode(JLabel label)
		{
			super(label);
		}

		public void setId(String s)
		{
			id = s;
		}
		
		public String getId()
		{
			return id;
		}

		public void setDriver(String s)
		{
			driver = s;
		}
		
		public String getDriver()
		{
			return driver;
		}
		
		/* The idea is that we keep the nodes sorted alphabetically as they're inserted */
		public void insert(MutableTreeNode child, int index)
		{
			super.insert(child, index);
			// Re-sorting after every insert keeps the children in label order, whatever index the
			// caller passed. Collections.sort uses compareTo below, so every child must be a
			// SelvoVanNode.
			Collections.sort((Vector)children);
		}
		
		@Override
		public int compareTo(SelvoVanNode o)
		{
			if ((getUserObject() instanceof JLabel) == false)
				return -1;
			
			if ((o instanceof SelvoVanNode) == false)
				return -1;
			
			JLabel node = (JLabel)o.getUserObject();
			
			if (node.getText() == null)
				return -1;
			
			// Case-insensitive label order. A node whose own user object is not a JLabel, or whose
			// peer has a null text, sorts before the other.
			return((JLabel)getUserObject()).getText().compareToIgnoreCase(node.getText());
		}		
	}

}
