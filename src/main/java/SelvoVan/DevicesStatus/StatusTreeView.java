package SelvoVan.DevicesStatus;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.LanteVel.JCustomTree;
import SelvoVan.Base.LanteVel.JCustomTreeBase;
import SelvoVan.Base.LanteVel.JCustomTreeGroups;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.AR5.AR5MainDialog;
import SelvoVan.Dialogs.AR6.AR6MainDialog;
import SelvoVan.Dialogs.CAVA.CAVAMainDialog;
import SelvoVan.Dialogs.CIRE3.CIRE3MainDialog;
import SelvoVan.Dialogs.CVMBDM.CVMBDMMainDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2MainDialog;
import SelvoVan.Dialogs.QNA.QNA4GSMMainDialog;
import SelvoVan.Dialogs.QNA.QNA4MainDialog;
import SelvoVan.Events.Messages.TreeGroupAction;
import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Events.SelvoVanListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Device status view: a device tree on the left and, on the right, a panel with the selected
 * device's details and action buttons. A background thread named "StatusThread" builds the tree. A
 * loading EmptyView is shown until the first build, and later rebuilds are requested by setting
 * needRecharge.
 */
public class StatusTreeView extends AbstractView implements Runnable, ActionListener
{
	private static final long serialVersionUID = -6403228953898816514L;

	private JScrollPane treeView=null;
	private JCustomTreeBase tree=null;
	
	private JLabel deviceInformation=new JLabel();
	private JButton deviceParamsInformation=new JButton();
	private JButton downloadConfigurationButton=new JButton();
	private JButton partialDownloadButton=new JButton();
	private JButton monitorizeButton=new JButton();
	
	private DevicesStatusProperties devicesStatusProperties=null;
	/**
	 * needRecharge starts true so the first pass of the status thread schedules a build.
	 * needRecharge asks for a rebuild. needBuildTreeView is the accepted request: only
	 * rechargeIfNeeded sets it, and buildTreeView clears it once the tree exists.
	 */
	private boolean needRecharge=true;
	private boolean needBuildTreeView=false;
	
	private JScrollPane deviceInformationPanel=null;
	private Thread statusThread=null;
	private JPanel view=new JPanel();
	
	//Receptores de información
	protected final Vector<SelvoVanListener> receptores = new Vector<SelvoVanListener>();
	public void addSelvoVanEventListener(SelvoVanListener listener)
	{
		receptores.addElement(listener);
	}
	
	/**
	 * SelvoVanEvents sent through dispatchEvent arrive here and go to the registered listeners
	 * in registration order. Other events take the normal AWT path.
	 */
	@Override
	protected void processEvent(AWTEvent e)
	{
		if (e instanceof SelvoVanEvent)
			processSelvoVanEvent((SelvoVanEvent)e);
		else
			super.processEvent(e);
	}
	
	protected void processSelvoVanEvent(SelvoVanEvent e)
	{
	    // comunicamos el evento a los receptores suscritos
		synchronized(receptores)
		{
		    // Holding the Vector's lock keeps other threads from changing the listener list while
		    // it is walked.
		    for (int i = 0; i < receptores.size(); i++)
		    {
		    		receptores.elementAt(i).selvoVanEvent(e);
		    }
		}
	}
	
	
	public StatusTreeView(StaticDevicesStatusSetupView setupView)
	{
		this.setupView=setupView;
		initializeView();
	}
	
	//Crea la vista, se ejecuta una única vez
	private void initializeView()
	{
        view.setOpaque(false);
		setBorder(null);
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100);
		
		// The loading EmptyView fills the view until the first build replaces it.
		view.add(new EmptyView(new EmptySetupView(null, Circontrol.getLoadingIconSequence(), ((StaticDevicesStatusSetupView)setupView).getBackgroundEmptyImage())));
		
		deviceInformation.setHorizontalAlignment(JLabel.CENTER);
		deviceInformation.setVerticalTextPosition(SwingConstants.CENTER);
		deviceInformation.setHorizontalTextPosition(SwingConstants.RIGHT);
		deviceInformation.setAlignmentX(Component.CENTER_ALIGNMENT);
		deviceInformation.setIconTextGap(15);
		
		deviceParamsInformation.setMargin(new Insets(5, 5, 5, 5));
		deviceParamsInformation.setHorizontalAlignment(AbstractButton.CENTER);
		deviceParamsInformation.setVerticalTextPosition(SwingConstants.BOTTOM);
		deviceParamsInformation.setHorizontalTextPosition(SwingConstants.CENTER);
		deviceParamsInformation.setAlignmentX(Component.CENTER_ALIGNMENT);
		deviceParamsInformation.setIconTextGap(15);
		deviceParamsInformation.addActionListener(this);
		
		downloadConfigurationButton.setMargin(new Insets(5, 5, 5, 5));
		downloadConfigurationButton.setHorizontalAlignment(AbstractButton.CENTER);
		downloadConfigurationButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		downloadConfigurationButton.setHorizontalTextPosition(SwingConstants.CENTER);
		downloadConfigurationButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		downloadConfigurationButton.setIconTextGap(15);
		downloadConfigurationButton.addActionListener(this);
        downloadConfigurationButton.setText(Language.get("IDS_20075"));
        downloadConfigurationButton.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/clock_32_32.png")));
        downloadConfigurationButton.setEnabled(false);
        downloadConfigurationButton.setVisible(false);
        
		partialDownloadButton.setMargin(new Insets(5, 5, 5, 5));
		partialDownloadButton.setHorizontalAlignment(AbstractButton.CENTER);
		partialDownloadButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		partialDownloadButton.setHorizontalTextPosition(SwingConstants.CENTER);
		partialDownloadButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		partialDownloadButton.setIconTextGap(15);
		partialDownloadButton.addActionListener(this);
        partialDownloadButton.setText(Language.get("IDS_20098"));
        partialDownloadButton.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar_down.png")));
        partialDownloadButton.setEnabled(false);
        partialDownloadButton.setVisible(false);
        
        monitorizeButton.setMargin(new Insets(5, 5, 5, 5));
        monitorizeButton.setHorizontalAlignment(AbstractButton.CENTER);
        monitorizeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        monitorizeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        monitorizeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        monitorizeButton.setIconTextGap(15);
        monitorizeButton.addActionListener(this);
        monitorizeButton.setEnabled(false);
        monitorizeButton.setVisible(false);
        
        JPanel buttonPanel=new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(deviceParamsInformation);
        buttonPanel.add(Box.createRigidArea(new Dimension(0, 50)));
        buttonPanel.add(monitorizeButton);
        
        JPanel buttonPanel2=new JPanel();
        buttonPanel2.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel2.add(downloadConfigurationButton);
        buttonPanel2.add(Box.createRigidArea(new Dimension(0, 50)));
        buttonPanel2.add(partialDownloadButton);
        
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(deviceInformation);
		panel.add(Box.createRigidArea(new Dimension(0, 50)));
		panel.add(Box.createVerticalGlue());
		panel.add(buttonPanel);
		panel.add(Box.createVerticalGlue());
		panel.add(buttonPanel2);
		panel.add(Box.createRigidArea(new Dimension(0, 250)));
        
		deviceInformationPanel=new JScrollPane();
		deviceInformationPanel.setViewportView(panel);
		// All detail widgets start hidden and disabled.
		clearInformationZone();
		
		//Se crea el thread al final
		statusThread=new Thread(this,"StatusThread");
		// Started last so that run only sees a fully set-up view.
		statusThread.start();
	}
	
	/**
	 * Builds a new tree for the current type: BYDRIVER, BYDRIVERGROUPS, or the user-defined
	 * structure for any other value. The tree is put in treeView. Each type keeps its own saved
	 * expansion state in the setup view.
	 */
	private void createTreeNodes()
	{
		String type=((StaticDevicesStatusSetupView)setupView).getType();
		Vector lastAddedDrivers=DriverConfigManager.getLastAddedDevices();
		DriverConfigManager driverManager=DriverConfigManager.getInstance();
		
		if ("BYDRIVER".equals(type))
		{
			this.tree=new JCustomTree(driverManager.getDeviceByDriverTree(),driverManager.getSetup(),false);
			
			//Si se acaban de añadir dispositivos se debe hacer luego el expandtreepath en el metodo concreto
			//Aquí no hay que hacerlo porque luego borramos el tree con los nuevos dispositivos
			if (lastAddedDrivers.isEmpty())
				tree.expandPath(((StaticDevicesStatusSetupView)setupView).getExpandedTreeDriversPath(), false);
			
	        // Every expand or collapse stores the whole expansion state, so the next rebuild
	        // reopens the same nodes.
	        tree.addTreeExpansionListener(new TreeExpansionListener()
	        {
				public void treeCollapsed(TreeExpansionEvent event)
				{
					((StaticDevicesStatusSetupView)setupView).setExpandedTreeDriversPath(tree.getExpandState());
				}
				public void treeExpanded(TreeExpansionEvent event)
				{
					((StaticDevicesStatusSetupView)setupView).setExpandedTreeDriversPath(tree.getExpandState());
				}
	        });
		}
		else if ("BYDRIVERGROUPS".equals(type))
		{
			this.tree=new JCustomTreeGroups();
			
			//Se hace visible la última hoja del árbol
			TreeModel treeModel=this.tree.getModel();
			Object nodeRoot=treeModel.getRoot();
			if (nodeRoot!=null)
			{
				TreePath treePath=new TreePath(nodeRoot);
				// Follows the last child at each level down to the last leaf, stopping at the
				// first node without children. That path is then scrolled into view.
				while (true)
				{
					int childCount=treeModel.getChildCount(nodeRoot);
					if (childCount==0)
						break;
					
					nodeRoot=treeModel.getChild(nodeRoot,childCount-1);
					treePath=treePath.pathByAddingChild(nodeRoot);
				}
				this.tree.scrollPathToVisible(treePath);
			}
			
			//Si se acaban de añadir dispositivos se debe hacer luego el expandtreepath en el metodo concreto
			//Aquí no hay que hacerlo porque luego borramos el tree con los nuevos dispositivos
			if (lastAddedDrivers.isEmpty())
				tree.expandPath(((StaticDevicesStatusSetupView)setupView).getExpandedTreeGroupsPath(), false);
			
	        tree.addTreeExpansionListener(new TreeExpansionListener()
	        {
				public void treeCollapsed(TreeExpansionEvent event)
				{
					((StaticDevicesStatusSetupView)setupView).setExpandedTreeGroupsPath(tree.getExpandState());
				}
				public void treeExpanded(TreeExpansionEvent event)
				{
					((StaticDevicesStatusSetupView)setupView).setExpandedTreeGroupsPath(tree.getExpandState());
				}
	        });
		}
		else //Tipo de estructura de árbol definida por el usuario
		{
			this.tree=new JCustomTree(driverManager.getSystemConfiguration().getDevicesTree(),driverManager.getSetup(),true);
			
			//Si se acaban de añadir dispositivos se debe hacer luego el expandtreepath en el metodo concreto
			//Aquí no hay que hacerlo porque luego borramos el tree con los nuevos dispositivos
			if (lastAddedDrivers.isEmpty())
				tree.expandPath(((StaticDevicesStatusSetupView)setupView).getExpandedTreePath(), false);

	        tree.addTreeExpansionListener(new TreeExpansionListener()
	        {
				public void treeCollapsed(TreeExpansionEvent event)
				{
					((StaticDevicesStatusSetupView)setupView).setExpandedTreePath(tree.getExpandState());
				}
				public void treeExpanded(TreeExpansionEvent event)
				{
					((StaticDevicesStatusSetupView)setupView).setExpandedTreePath(tree.getExpandState());
				}
	        });
		}
        
        // Listeners registered on this view are copied onto each new tree here. A listener added
        // after a build reaches the tree only after the next rebuild.
        treeView.setViewportView(tree);
        
        
        //Se conectan los eventos de "tree" con los de "this"
        for (SelvoVanListener listener : this.receptores)
        	tree.addSelvoVanEventListener(listener);
        
        //Se localizan los nuevos dispositivos introducidos
        //Buscamos los dispositivos que acabamos de añadir e hilvanamos un path a cada uno
        //Los expandimos todos con un árbol temporal de llegada y luego borramos la variable de sesion
        if (!lastAddedDrivers.isEmpty())
        {
        	// For newly added devices, the node path to each one is gathered into treeAux, saved
        	// as this type's expansion state and expanded on the new tree. The session list is
        	// then cleared so later rebuilds restore the saved state instead.
        	Tree <String> treeAux=new Tree <String> ();
        	for (String deviceName:DriverConfigManager.getLastAddedDevices())
        	{
        		//Creamos un path con la ruta al dispositivo
        		Vector<String> branch=driverManager.getSystemConfiguration().getDevicesNodePath(deviceName, ((StaticDevicesStatusSetupView)setupView).getType());
        		// The path depends on the current view type, so it matches the tree just built.
        		for (String value:branch)
        		{
        			treeAux.addBranch(new Tree<String>(value));
        		}
        	}
        	
        	//Expandimos el path sobre el árbol real
        	setExpandedTreePath(treeAux);
        	this.tree.expandPath(treeAux, true);
        	
        	//Borramos la variable de sesion de los dispositivos añadidos
        	DriverConfigManager.getLastAddedDevices().clear();
        }
	}

	/**
	 * Stores an expansion state in the slot of the current type. The else branch covers the
	 * user-defined structure, as in createTreeNodes.
	 */
	private void setExpandedTreePath(Tree <String> treeAux)
	{
		String type=((StaticDevicesStatusSetupView)setupView).getType();
		
		if ("BYDRIVER".equals(type))
			((StaticDevicesStatusSetupView)setupView).setExpandedTreeDriversPath(treeAux);
		else if ("BYDRIVERGROUPS".equals(type))
			((StaticDevicesStatusSetupView)setupView).setExpandedTreeGroupsPath(treeAux);
		else 
			((StaticDevicesStatusSetupView)setupView).setExpandedTreePath(treeAux);
	}
	private void buildTreeView()
	{
		// If no devices tree exists yet, needBuildTreeView stays true and the build is retried on
		// every pass of the status thread.
		if (DriverConfigManager.getInstance().hasDevicesTree() && needBuildTreeView)
		{
			// The split pane and its scroll pane are created once. Later rebuilds only replace the
			// tree inside treeView.
			if (treeView==null)
			{
				//Se crean los componentes de visualización: árbol + panel de información
				XCLayout xcl=new XCLayout(true);
				XCLayout xcl2=new XCLayout(false);
				
				JPanel aux=new JPanel();
				JSplitPane splitPane=null;
				JPanel deviceInformation=new JPanel(new BorderLayout());

				//Calculamos el DividerLocation como la mitad del tamaño del contenedor padre
				double divider=(view.getParent().getBounds().x+view.getParent().getBounds().width)/2;
				treeView = new JScrollPane();
				xcl.addSize(100);
				aux.setOpaque(false);
				aux.setLayout(xcl);
				aux.add(treeView);

				deviceInformation.add(deviceInformationPanel,BorderLayout.CENTER);
				splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,aux,deviceInformation);
				// The divider is (parent x + parent width) / 2, computed in integers before
				// widening. For example, x 0 and width 801 give 400.
				splitPane.setDividerLocation((int)divider);
				splitPane.setDividerSize(3);

				// These minimums bound how far the divider can be dragged: the tree side keeps at
				// least 100 pixels and the information side at least 300.
				aux.setMinimumSize(new Dimension(100,0));
				deviceInformation.setMinimumSize(new Dimension(300,0));
				
				xcl2.addSize(100);				
				view.setLayout(xcl2);
				view.add(splitPane);
			}

			//Se crea el tree en View y se expanden los últimos dispositivos añadidos
			createTreeNodes();
			
			// Cleared only after createTreeNodes returns. An exception there leaves it set, so the
			// build is retried.
			needBuildTreeView=false;
		}
	}
	
	private void clearInformationZone()
	{
		deviceInformation.setText(null);
		deviceInformation.setIcon(null);
		deviceInformation.setVisible(false);
		
		deviceParamsInformation.setText(null);
		deviceParamsInformation.setIcon(null);
		deviceParamsInformation.setVisible(false);
	
        downloadConfigurationButton.setEnabled(false);
        downloadConfigurationButton.setVisible(false);
        
        partialDownloadButton.setEnabled(false);
        partialDownloadButton.setVisible(false);
        
        monitorizeButton.setEnabled(false);
        monitorizeButton.setVisible(false);
	}
	
	private void processCommSystemRequest()
	{
		Graphics2D graphics=null;
		GraphicsConfiguration gc=null;
        
        if (!needBuildTreeView)
        	return;
		
        graphics=(Graphics2D)getGraphics();
        // getGraphics returns null while the component is not displayable. Returning here leaves
        // needBuildTreeView set, so the next pass of the thread retries.
        if (graphics==null)
        	return;
        
        //Se obtiene el configuration actual para pintar
		gc=graphics.getDeviceConfiguration();
		graphics.setTransform(gc.getDefaultTransform());
		graphics.transform(gc.getNormalizingTransform());
		graphics.dispose();
		
		//Si ya esta creado, escondo pantalla vacía y visualizo datos
		if (view.getComponentCount()>0 && view.getComponent(0) instanceof EmptyView)
		{
			((EmptyView)view.getComponent(0)).frozenView(false);
			// Reached only on the first build, while the loading EmptyView is still at index 0.
			// Any properties dialog is closed. Later rebuilds skip this block and keep the split
			// pane made by buildTreeView.
			view.removeAll();
			
			view.setPreferredSize(new Dimension(0,0));
			view.setLayout(new XCLayout(true));
			if (devicesStatusProperties!=null)
			{
				devicesStatusProperties.dispose();
				devicesStatusProperties=null;
			}
			// The view stays hidden until the end of this method so half-built content is not
			// painted.
			view.setVisible(false);
		}
		
        //Metemos el tree + Properties dialog
        buildTreeView();
	 
 		//Cargado el dispositivo, repintamos el componente.
 		revalidate();
		
		if (view.getComponentCount()>0)
		{
			XCLayout xcl=(XCLayout)view.getLayout();
			// The preferred size follows the layout's computed dimension, replacing the 0x0 set
			// when the EmptyView was removed.
			view.setPreferredSize(xcl.getPreferredDimension());
			doLayout();		
		}

		//Forzamos a que se muestre el cursor
		if (getTopLevelAncestor()!=null && getTopLevelAncestor().getGraphics()!=null)
			getTopLevelAncestor().repaint();
		if (tree!=null)
			tree.setEnabled(isEnabled());
	    // Restores the cursor that processAction sets to WAIT before asking for a rebuild.
	    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		view.setVisible(true);
	}
	
    /**
     * iconSize 1 selects the medium image, 2 the large one, and any other value the little one.
     * Returns null when the setup has no image for the driver; otherwise returns a new ImageIcon
     * around the same Image.
     */
    private ImageIcon getDeviceIcon(String driver, int iconSize)
    {
    	ImageIcon image=null;
    	DriverConfigManager driverManager=DriverConfigManager.getInstance();
    	
    	switch (iconSize)
    	{
    	case 1:
    		image=driverManager.getSetup().getMediumImage(driver);
    		break;
    	case 2:
    		image=driverManager.getSetup().getLargeImage(driver);
    		break;
    	default:
    		image=driverManager.getSetup().getLittleImage(driver);
    	}
    	return image!=null?new ImageIcon(image.getImage()):null;
    }

	//Espera mientras la vista está deshabilitada
	private void waitAndSleep(Thread th) throws InterruptedException
	{
		//Espero para no cargar el sistema
		Thread.sleep(Circontrol.getSleepTimeApp());
		
		// After the fixed pause, the thread keeps sleeping while the view is disabled, so a
		// disabled view neither accepts nor performs rebuilds. An interrupt during any sleep ends
		// the status thread through run.
		while (!this.enabled)
		{
			Thread.sleep(Circontrol.getSleepTimeApp());
		}
	}
	
	/**
	 * Returns the nearest enclosing Frame, or null when the view has no parent yet. The dialogs
	 * opened below use it as owner.
	 */
	private Window getViewParent()
	{
		Container myParent=getParent();
		if (myParent==null)
			return null;

		while (!(myParent instanceof Frame))
			myParent=myParent.getParent();
		
		return (Window)myParent;
	}	
	
	protected synchronized void rechargeIfNeeded()
	{
		// A rebuild request made while the view is disabled or hidden is kept and accepted only
		// once both conditions hold, so a hidden view does no tree work.
		if (enabled && isVisible() && needRecharge)
		{
			needBuildTreeView=true;
			needRecharge=false;
		}
	}

	public synchronized void setNeedRecharge(boolean value)
	{
		needRecharge=value;
	}

	/**
	 * The properties dialog is discarded so it is rebuilt with the values for the new type.
	 * needRecharge makes the status thread rebuild the tree on its next pass.
	 */
	public synchronized void changeView(String type)
	{
		((StaticDevicesStatusSetupView)setupView).setType(type);
		
		//Si hay diálogo de propiedades abierto lo cierro para que se actualicen sus valores
		if (devicesStatusProperties!=null)
		{
			devicesStatusProperties.setVisible(false);
			devicesStatusProperties.dispose();
			devicesStatusProperties=null;
		}
		clearInformationZone();
		needRecharge=true;
	}
	
    //Señala si la clase implementa la acción de propiedades
	public boolean hasProperties()
	{
		return true;
	}
    
    //Lanza el diálogo de propiedades si lo hay
    //devuelve false si hubo algún error claro
    public boolean launchProperties()
    {
		if (setupView==null)
			return false;

		//Se validad los parametros pasados
        if (((StaticDevicesStatusSetupView)setupView).getType()==null)
        	return false;
        
        // The dialog is created once and reused. Only on creation is it sized 300x400 and centred
        // over this view: a view width of 900 gives an x offset of (900-300)/2 = 300.
        // getLocationOnScreen requires the view to be showing.
        if (devicesStatusProperties==null)
        {
        	devicesStatusProperties=new DevicesStatusProperties((StaticDevicesStatusSetupView)setupView);
        	devicesStatusProperties.setTarget(this);
        	devicesStatusProperties.pack();
	
			Rectangle rThis=getBounds();
	        Point ptThis=getLocationOnScreen();
	        devicesStatusProperties.setBounds(ptThis.x+(rThis.width-300)/2,ptThis.y+(rThis.height-400)/2,300,400);
        }
        
        devicesStatusProperties.setVisible(true);
		return true;
    }
    
	/**
	 * Acts only on a change. While a rebuild is pending, the tree stays disabled even when the
	 * view is enabled, and processCommSystemRequest enables it after the build. The selection and
	 * the information panel are cleared either way.
	 */
	public synchronized void enableView(boolean enable)
	{
		if (this.enabled!=enable)
		{
			this.enabled=enable;
			if (treeView!=null && tree!=null)
			{
				treeView.setEnabled(enable);
				tree.setEnabled(enable && !needRecharge && !needBuildTreeView);
				tree.clearSelection();
			}
			clearInformationZone();
		}
	}
	
	
	public void frozenView(boolean frozen)
	{
		//Se descongela la vista vacía y se detiene el thread de estado
		if (view!=null && view.getComponentCount()>0 &&  view.getComponent(0) instanceof EmptyView)
			((EmptyView)view.getComponent(0)).frozenView(false);
        if (statusThread!=null && statusThread.getState()!=Thread.State.TERMINATED)
            statusThread.interrupt();
    }
	
	//La vista no tiene variables seleccionables
	public HashMap<String,String> getSelectedVariables()
	{
		return null;
	}
	
	/**
	 * Requires the tree to have been built. The can... queries below share this precondition,
	 * apart from canExportDevice.
	 */
	public ArrayList<DeviceInfo> getSelectedDevices()
	{
		return tree.getSelectedDevices();
	}

	public String getTitle()
	{
		return Language.get("IDS_10044");
	}
	
	//La vista no permite imprimir
	public boolean hasPrint()
	{
		return false;
	}

	public boolean launchPrint()
	{
		return false;
	}

	/**
	 * Export is offered only once a tree exists and it allows exporting the selection.
	 */
	public boolean hasExport()
	{
		return canExportDevice();
	}

	public boolean launchExport()
	{
		//Lanza el diálogo correspondiente a exportar
		exportDevice();
		return true;
	}
	
	//Metodo que debe recalcular todo los textos (por ejemplo los tooltips) de la vista
	//si se implementa, devuelve true si procesó los strings.
	public synchronized boolean reloadStrings()
	{
		//Si hay diálogo de propiedades abierto lo cierro para que se actualicen sus textos
		if (devicesStatusProperties!=null)
		{
			devicesStatusProperties.setVisible(false);
			devicesStatusProperties.dispose();
			devicesStatusProperties=null;
		}
		//Se refresca mediante el recharge para volver a ubicar el tree correctamente
		needRecharge=true;
		// Always reports the strings as processed. The rebuild itself happens later on the status
		// thread.
		return true;
	}



	//Muestra la información del dispositivo seleccionado
	public void showDriverInformation(String deviceName)
	{
		// Unknown names and invalid drivers return without touching the panel. Callers that want
		// an empty panel clear it first, as TB_CONFIG_DRIVER does.
		DriverConfigManager driverManager=DriverConfigManager.getInstance();
		
 		PVDeviceInfo driverInfo=driverManager.getSystemConfiguration().searchDevice(deviceName);
 		if (driverInfo==null || !SelvoVanSetup.isValidDriver(driverInfo.getDriver()))
 			return;
 		
 		//Se muestra la información del dispositivo seleccionado en la cabecera.
 		deviceInformation.setVisible(true);
 		deviceInformation.setText(driverInfo.getText(driverManager.getSetup().getDriverName(driverInfo.getDriver())));
 		deviceInformation.setIcon(getDeviceIcon(driverInfo.getDriver(),2));
 		
 		if (SelvoVanSetup.isConnectionDriver(driverInfo.getDriver()) || SelvoVanSetup.isGenericFile(driverInfo.getDriver()))
 		{
 			//Las conexiones y los ficheros genéricos no muestran botones
 		}
 		else //dispositivos monitorizables con diferentes acciones
 		{
			// Each action command is a prefix plus the device name. actionPerformed strips the
			// prefix to recover the name.
			deviceParamsInformation.setVisible(true);
			//si es un driver de fichero cambiamos la acción del panel y por tanto el label
			if (SelvoVanSetup.isFileDriver(driverInfo.getDriver()))
			{
				deviceParamsInformation.setActionCommand("THEADER_"+driverInfo.getName());
				deviceParamsInformation.setText(Language.get("IDS_00215"));
			}
			else
			{
				deviceParamsInformation.setActionCommand("CONFIG_"+driverInfo.getName());
				if (SelvoVanSetup.DRVID_AR5RS.equals(driverInfo.getDriver()) || SelvoVanSetup.DRVID_AR6.equals(driverInfo.getDriver()) || SelvoVanSetup.DRVID_CIRE3.equals(driverInfo.getDriver()))
					deviceParamsInformation.setText(Language.get("IDS_20006"));
				else
					deviceParamsInformation.setText(Language.get("IDS_00525"));
			}
			deviceParamsInformation.setIcon(getDeviceIcon(driverInfo.getDriver(),1));
			
			boolean isDownloadAllowed=SelvoVanSetup.isDownloadConfigurationAllowed(driverInfo.getDriver());
			boolean isManualDownloadName=SelvoVanSetup.isQNATypeDriver(driverInfo.getDriver());
			
			downloadConfigurationButton.setEnabled(isDownloadAllowed);
			downloadConfigurationButton.setVisible(isDownloadAllowed);
			// Partial download is shown only for a download-capable driver of QNA type. When
			// shown, it is enabled only if the device has historic data enabled.
			partialDownloadButton.setEnabled(isDownloadAllowed&&isManualDownloadName);
			partialDownloadButton.setVisible(isDownloadAllowed&&isManualDownloadName);
 			if (isDownloadAllowed)
 			{
 				downloadConfigurationButton.setActionCommand("DOWNLOAD_CONFIG_"+driverInfo.getName());
 				if (isManualDownloadName)
 				{
 					partialDownloadButton.setEnabled(driverInfo.isHistoricEnabled());
 					partialDownloadButton.setActionCommand("MANUAL_DOWNLOAD_"+driverInfo.getName());
 				}
 			}
 			
			//Si es DRVID_FILESTD añadimos el botón de registros
 			if (SelvoVanSetup.DRVID_FILESTD.equals(driverInfo.getDriver()))
 			{
 				monitorizeButton.setText(Language.get("IDS_34281"));
 				monitorizeButton.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/file_registers_xlarge.png")));
 				monitorizeButton.setActionCommand("REGISTERS_"+driverInfo.getName());
 				monitorizeButton.setEnabled(true);
 				monitorizeButton.setVisible(true);
 			}
 			else if (SelvoVanSetup.isMonitorizeDriver(driverInfo.getDriver()))
 			{
 				monitorizeButton.setText(Language.get("IDS_20022"));
 				monitorizeButton.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/device_monitorize_xlarge.png")));
 				monitorizeButton.setActionCommand("MONITORIZE_"+driverInfo.getName());
 				monitorizeButton.setEnabled(true);
 				monitorizeButton.setVisible(true);
 			}
 			else
 			{ 	
 				monitorizeButton.setEnabled(false);
 				monitorizeButton.setVisible(false);
 			}
 		}
 		//Forzar un repaint del JFrame
		if (getTopLevelAncestor()!=null && getTopLevelAncestor().getGraphics()!=null)
			getTopLevelAncestor().repaint();
	}
	
	public void run()
	{
		try 
		{
			// The loop ends only through InterruptedException, which frozenView raises by
			// interrupting this thread. Nothing in this class starts another thread afterwards, so
			// the view stops rebuilding for good.
			while (true) 
			{	
				//process 
				processCommSystemRequest();
				
				//Se comprueba si hay que reconstruir el árbol
				rechargeIfNeeded();
				
				//sleep
				waitAndSleep(Thread.currentThread());
			}
		} catch (InterruptedException e) 
		{
			System.out.println(getClass().getName()+" : "+e.getMessage());
		}
	}

	//Se adaptan los propios metodos al tratamiento de eventos
	public void actionPerformed(ActionEvent e)
	{
		// On a disabled view the button only shows a message.
		if (!enabled)
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
			return;
		}

		AR5MainDialog ar5MainDialog=null;
		AR6MainDialog ar6MainDialog=null;
		CAVAMainDialog cavaMainDialog=null;
		CIRE3MainDialog cvm3MainDialog=null;
		CVMBDMMainDialog cvmbdmMainDialog=null;
		CVMK2MainDialog cvmk2MainDialog=null;
		QNA4MainDialog qnaMainDialog=null;
		QNA4GSMMainDialog qnaGSMMainDialog=null;
		
		//Definición de genéricos
		String actionCommand=e.getActionCommand();

		// indexOf(...)==0 is a prefix test. CONFIG is tested first, and DOWNLOAD_CONFIG_ does not
		// start with it. A new prefix beginning with CONFIG would be caught by this branch.
		if (actionCommand.indexOf("CONFIG")==0)
		{
			String target=actionCommand.substring("CONFIG_".length());
			DriverConfigManager driverManager=DriverConfigManager.getInstance();

			SystemConfiguration sysConfig=driverManager.getSystemConfiguration();
			PVDeviceInfo initialDevice=sysConfig.searchDevice(target);
			PVDeviceInfo parentDevice=sysConfig.searchDeviceParent(initialDevice);

			// Only the listed driver type indexes open a dialog; any other index does nothing.
			// isDoReset is read once setVisible has returned and the dialog is disposed. Only the
			// first four types can signal a reset, sent as TB_RESET.
			switch (SelvoVanSetup.getDriverTypeIndex(initialDevice.getDriver()))
			{
			case SelvoVanSetup.DRV_AR5RS:
				ar5MainDialog=new AR5MainDialog(getViewParent(),initialDevice,parentDevice,driverManager.getSystemConfiguration().getDevicesNames());
				ar5MainDialog.setVisible(true);
				ar5MainDialog.dispose();
				if (ar5MainDialog.isDoReset())
					dispatchEvent(new SelvoVanEvent(this,SelvoVanEvent.TB_RESET));
				break;
			case SelvoVanSetup.DRV_AR6:
				ar6MainDialog=new AR6MainDialog(getViewParent(),initialDevice,parentDevice,driverManager.getSystemConfiguration().getDevicesNames());
				ar6MainDialog.setVisible(true);
				ar6MainDialog.dispose();
				if (ar6MainDialog.isDoReset())
					dispatchEvent(new SelvoVanEvent(this,SelvoVanEvent.TB_RESET));
				break;
			case SelvoVanSetup.DRV_CAVARS:
				cavaMainDialog=new CAVAMainDialog(getViewParent(),initialDevice,parentDevice,driverManager.getSystemConfiguration().getDevicesNames());
				cavaMainDialog.setVisible(true);
				cavaMainDialog.dispose();
				if (cavaMainDialog.isDoReset())
					dispatchEvent(new SelvoVanEvent(this,SelvoVanEvent.TB_RESET));
				break;
			case SelvoVanSetup.DRV_CIRE3:
				cvm3MainDialog=new CIRE3MainDialog(getViewParent(),initialDevice,parentDevice,driverManager.getSystemConfiguration().getDevicesNames());
				cvm3MainDialog.setVisible(true);
				cvm3MainDialog.dispose();
				if (cvm3MainDialog.isDoReset())
					dispatchEvent(new SelvoVanEvent(this,SelvoVanEvent.TB_RESET));
				break;
			case SelvoVanSetup.DRV_CVMBDM:
			case SelvoVanSetup.DRV_CVMBDMRS:
				cvmbdmMainDialog=new CVMBDMMainDialog(getViewParent(),initialDevice,parentDevice);
				cvmbdmMainDialog.setVisible(true);
				cvmbdmMainDialog.dispose();
				break;
			case SelvoVanSetup.DRV_CVMK2:
			case SelvoVanSetup.DRV_CVMK2TCP:
				cvmk2MainDialog=new CVMK2MainDialog(getViewParent(),initialDevice,parentDevice);
				cvmk2MainDialog.setVisible(true);
				cvmk2MainDialog.dispose();
				break;
			case SelvoVanSetup.DRV_QNA412:
			case SelvoVanSetup.DRV_QNA412RS:
			case SelvoVanSetup.DRV_QNA412TCP:
			case SelvoVanSetup.DRV_QNA413:
			case SelvoVanSetup.DRV_QNA413RS:
				qnaMainDialog=new QNA4MainDialog(getViewParent(),initialDevice,parentDevice);
				qnaMainDialog.setVisible(true);
				qnaMainDialog.dispose();
				break;
			case SelvoVanSetup.DRV_QNA412GSM:
			case SelvoVanSetup.DRV_QNA412GSM_REMOTE:
			case SelvoVanSetup.DRV_QNA413GSM:
			case SelvoVanSetup.DRV_QNA413GSM_REMOTE:
				qnaGSMMainDialog=new QNA4GSMMainDialog(getViewParent(),initialDevice,parentDevice);
				qnaGSMMainDialog.setVisible(true);
				qnaGSMMainDialog.dispose();
				break;
			}
		}
		else if (actionCommand.indexOf("DOWNLOAD_CONFIG_")==0)
			processAction(SelvoVanEvent.TB_MODIFY_DOWNLOAD_CONFIG,actionCommand.substring("DOWNLOAD_CONFIG_".length()));
		else if (actionCommand.indexOf("MANUAL_DOWNLOAD_")==0)
			processAction(SelvoVanEvent.TB_MANUAL_DOWNLOAD,actionCommand.substring("MANUAL_DOWNLOAD_".length()));
		else if (actionCommand.indexOf("THEADER_")==0)
		{
			String registersFileName=actionCommand.substring("THEADER_".length());
			dispatchEvent(new SelvoVanEvent(registersFileName,SelvoVanEvent.TB_THEADER));
		}
		else if (actionCommand.indexOf("MONITORIZE_")==0)
		{
			String deviceName=actionCommand.substring("MONITORIZE_".length());
			dispatchEvent(new SelvoVanEvent(deviceName,SelvoVanEvent.TB_MONITORIZE_DRIVER));
		}
		else if (actionCommand.indexOf("REGISTERS_")==0)
		{
			String registersFileName=actionCommand.substring("REGISTERS_".length());
			dispatchEvent(new SelvoVanEvent(registersFileName,SelvoVanEvent.TB_REGISTERS_FILE));
		}
	}

	/**
	 * Request ids: TB_CONFIG_DRIVER shows a device, TB_ADD_DRIVER adds one (ADD_TO_ROOT adds at
	 * top level), TB_MODIFY_DRIVER modifies, TB_DELETE_DRIVER removes, TB_MODIFY_DOWNLOAD_CONFIG
	 * changes the download configuration, TB_MANUAL_DOWNLOAD starts a manual download,
	 * TB_CLEAR_INFORMATION clears the panel and TB_EXPAND_OR_COLLAPSE saves the expansion state. A
	 * structure refresh (TB_EXPORT_DEVICES) is requested only when the action succeeded and was not
	 * cancelled.
	 */
	public void processAction(int requestId, String target)
	{
		boolean doAction=false;
		boolean doRefresh=false;
		DriverConfigManager driverManager=DriverConfigManager.getInstance();

		if (requestId==SelvoVanEvent.TB_CONFIG_DRIVER)
		{
			//Limpio el panel de información
			clearInformationZone();
			//Directamente se muestra la información del dispositivo seleccionado
			showDriverInformation(target);
		}
		else if (requestId==SelvoVanEvent.TB_ADD_DRIVER)
		{
			if ("ADD_TO_ROOT".equals(target))
				doAction=driverManager.addParent(getViewParent());
			else
				doAction=driverManager.addChildren(getViewParent(),target);

			//Se refresca el tree si no se ha cancelado
			if (!driverManager.isCancelled())
			{
				//Las variables calculadas no se localizan en el árbol de datos....
				if ("CALCULATED_VARIABLES".equals(driverManager.getLastDriverAdded()))
				{
					// Calculated variables get TB_CALCULATED_VARIABLES instead of a tree refresh.
					dispatchEvent(new SelvoVanEvent(this,SelvoVanEvent.TB_CALCULATED_VARIABLES));
				}
				else
					doRefresh=true;				
			}
		}
		else if (requestId==SelvoVanEvent.TB_MODIFY_DRIVER)
		{
			doAction=driverManager.modifyParent(getViewParent(),target);
			//Se refresca el tree si no se ha cancelado
			if (!driverManager.isCancelled())
				doRefresh=true;
		}
		else if (requestId==SelvoVanEvent.TB_DELETE_DRIVER)
		{
			Vector<String> itemsNames=new Vector<String>();

			// target holds names joined by '#', so "A#B" gives [A, B]. A target without '#' gives
			// a single name.
			String devicesNames[]=target.split("#");
			
			for (String value:devicesNames)
				itemsNames.add(value);
			doAction=driverManager.removeDevice(getViewParent(),itemsNames);
			if (doAction && !driverManager.isCancelled())
				doRefresh=true;
		}
		else if (requestId==SelvoVanEvent.TB_MODIFY_DOWNLOAD_CONFIG)
		{
			doAction=driverManager.modifyDownloadConfiguration(getViewParent(),target);
			//Se refresca el tree si no se ha cancelado
			if (!driverManager.isCancelled())
				doRefresh=true;
		}
		else if (requestId==SelvoVanEvent.TB_MANUAL_DOWNLOAD)
		{
			driverManager.doManualDownload(getViewParent(),target);
			// A manual download never refreshes the tree.
			doRefresh=false;
		}
		else if (requestId==SelvoVanEvent.TB_CLEAR_INFORMATION)
			clearInformationZone();
		else if (requestId==SelvoVanEvent.TB_EXPAND_OR_COLLAPSE)
			setExpandedTreePath(tree.getExpandState());
		
		if (!doRefresh)
			return;
		
		if (doAction)
		{
			// The wait cursor stays until the rebuild finishes in processCommSystemRequest.
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			//Se pide al sistema que resuelva de nuevo la estructura
			dispatchEvent(new SelvoVanEvent(1,SelvoVanEvent.TB_EXPORT_DEVICES));			
		}
	}

	//Se adaptan los propios metodos al treeGroupEvent
	public void processTreeGroupAction(TreeGroupAction treeGroupEvent)
	{
		// ADD_GROUP, MODIFY_GROUP and ADD_DEVICE take the first parameter as target, or null when
		// there are none. DELETE_GROUP removes every listed group. DELETE_DEVICE to COPY_DEVICE
		// check their parameter count and return silently on a mismatch, as does an unknown action.
		String targetAction=null;
		
		DriverConfigManager driverManager=DriverConfigManager.getInstance();
		boolean doAction=false;
		
		switch(treeGroupEvent.getAction())
		{
		case TreeGroupAction.ADD_GROUP:
			targetAction=null;
			if (!treeGroupEvent.getParams().isEmpty())
				targetAction=treeGroupEvent.getParams().firstElement();
			
			doAction=driverManager.addGroup(getViewParent(),targetAction);
			break;
		case TreeGroupAction.MODIFY_GROUP:
			targetAction=null;
			if (!treeGroupEvent.getParams().isEmpty())
				targetAction=treeGroupEvent.getParams().firstElement();
			
			doAction=driverManager.modifyGroup(getViewParent(),targetAction);
			break;
		case TreeGroupAction.DELETE_GROUP:
			Vector<String> groupsList=new Vector<String>();
			if (!treeGroupEvent.getParams().isEmpty())
			{
				for (String value:treeGroupEvent.getParams())
					groupsList.add(value);
			}
			doAction=driverManager.removeGroups(getViewParent(),groupsList);
			break;
		case TreeGroupAction.ADD_DEVICE:
			targetAction=null;
			if (!treeGroupEvent.getParams().isEmpty())
				targetAction=treeGroupEvent.getParams().firstElement();

			doAction=driverManager.addGroupDevice(getViewParent(),targetAction);
			break;
		case TreeGroupAction.DELETE_DEVICE:
			// Parameters come in node/device pairs: [g1, d1, g2, d2] gives nodes [g1, g2] and
			// devices [d1, d2]. An empty or odd-length list is ignored.
			if (treeGroupEvent.getParams().isEmpty() || treeGroupEvent.getParams().size()%2!=0)
				return;
			
			Vector<String> objectsNames=treeGroupEvent.getParams();
			Vector<String> srcNodes=new Vector<String>(); 
			Vector<String> srcDevices=new Vector<String>();
			//Crear dos vectores con los paths a eliminar
			for (int i=0;i<objectsNames.size();i+=2)
			{
				srcNodes.add(objectsNames.elementAt(i));
				srcDevices.add(objectsNames.elementAt(i+1));
			}
			doAction=driverManager.removeGroupsDevices(getViewParent(),srcNodes, srcDevices);
			break;
		case TreeGroupAction.MOVE_GROUP:
		case TreeGroupAction.COPY_GROUP:
			if (treeGroupEvent.getParams().size()!=2)
				return;
			targetAction=null;
			String srcNode=treeGroupEvent.getParams().elementAt(0);
			String destNode=treeGroupEvent.getParams().elementAt(1);
			// Two parameters, source group then destination group: COPY_GROUP copies, MOVE_GROUP moves.
			if (treeGroupEvent.getAction()==TreeGroupAction.COPY_GROUP)
				doAction=driverManager.copyGroupToGroup(srcNode,destNode);
			else
				doAction=driverManager.moveGroupToGroup(srcNode,destNode);
			break;
		case TreeGroupAction.MOVE_DEVICE:
		case TreeGroupAction.COPY_DEVICE:
			if (treeGroupEvent.getParams().size()!=3)
				return;
			targetAction=null;
			String srcNode3Params=treeGroupEvent.getParams().elementAt(0);
			String deviceName=treeGroupEvent.getParams().elementAt(1);
			String destNode3Params=treeGroupEvent.getParams().elementAt(2);
			
			// Three parameters, source group, device and destination group: COPY_DEVICE copies and
			// MOVE_DEVICE moves.
			if (treeGroupEvent.getAction()==TreeGroupAction.COPY_DEVICE)
				doAction=driverManager.copyDeviceToGroup(srcNode3Params,deviceName,destNode3Params);
			else
				doAction=driverManager.moveDeviceToGroup(srcNode3Params,deviceName,destNode3Params);
			break;
		default:
			return;
		}

		//Se guarda el estado del árbol y se pide resolver de nuevo la estructura
		if (doAction)
		{
			// The expansion state is saved before TB_EXPORT_GROUPS, so the rebuilt tree reopens the same
			// nodes.
			setExpandedTreePath(tree.getExpandState());
			dispatchEvent(new SelvoVanEvent(2,SelvoVanEvent.TB_EXPORT_GROUPS));
		}
	}
	
	//Añade un dispositivo
	public void addDevice()
	{
		// The device actions do nothing until a tree has been built.
		if (tree!=null)
			tree.addDevice();
	}
	
	//Modificar el dispositivo seleccionado ó grupo
	public void modifyDevice()
	{
		if (tree!=null)
			tree.modifyDevice();
	}
	
	//Borra los dispositivos seleccionados
	public void deleteDevice()
	{
		if (tree!=null)
			tree.deleteDevice();
	}
	
	//Monitoriza el dispositivo seleccionado en el árbol
	public void monitorizeDevice()
	{
		if (tree!=null)
			tree.monitorizeDevice();
	}
	
	//Exporta el dispositivo seleccionado en el árbol
	public void exportDevice()
	{
		if (tree!=null)
			tree.exportDevice();
	}
	
	public boolean canAddDevice()
	{
		return tree.canAddDevice();
	}
	
	public boolean canModifyDevice()
	{
		return tree.canModifyDevice();
	}
	
	public boolean canDeleteDevice()
	{
		return tree.canDeleteDevice();
	}
	
	public boolean canMonitorizeDevice()
	{
		return tree.canMonitorizeDevice();
	}
	
	public boolean canExportDevice()
	{
		return tree!=null?tree.canExportDevice():false;
	}

	@Override
	public void setVisibleInternalToolbar(boolean value)
	{
		//La vista no muestra ninguna toolbar interna
	}
}
