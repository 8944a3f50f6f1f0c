package SelvoVan.Base.LanteVel;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Events.SelvoVanListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Clase base para los arboles de dispositivos
 */
public abstract class JCustomTreeBase extends JTree implements MouseListener, ActionListener {
	/**
	 * Items del popup para expandir y cerrar el arbol
	 */
	protected JMenuItem expandMenuItem;
	protected JMenuItem collapseMenuItem;
	protected JPopupMenu popupMenu;

	/**
	 * Lista de receptores
	 */
	protected final ArrayList<SelvoVanListener> receptores=new ArrayList<SelvoVanListener>();

	/**
	 * Añade un listenerevent determinado
	 */
	public void addSelvoVanEventListener(final SelvoVanListener l) {
		receptores.add(l);
	}

	/**
	 * Procesa todo tipo de evento
	 */
	protected void processEvent(final AWTEvent e) {
		// SelvoVanEvents sent through dispatchEvent arrive here and go only to the registered
		// listeners. Every other event keeps the normal JTree handling.
		if (e instanceof SelvoVanEvent) processSelvoVanEvent((SelvoVanEvent)e);
		else super.processEvent(e);
	}

	/**
	 * Proceso eventos de tipo Selvovan
	 */
	protected void processSelvoVanEvent(final SelvoVanEvent e) {
		// Listeners are called in the order they were added. A listener added twice is called
		// twice.
		synchronized(receptores) {
			for(int cont=0;cont<receptores.size();cont++) {
				receptores.get(cont).selvoVanEvent(e);
			}
		}
	}

	/**
	 * Renderer propio para poner iconos en los nodos del arbol.
	 */
	protected class MyRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = -3082179518856589892L;

    	public MyRenderer() {
    		// With no default icons, a node shows an icon only when its user object is a JLabel
    		// that has one.
    		setLeafIcon(null);
    		setClosedIcon(null);
    		setOpenIcon(null);
    	}

		public Component getTreeCellRendererComponent(final JTree tree,final Object value,
				final boolean sel,final boolean expanded,
				final boolean leaf,final int row,final boolean hasFocus) {
			// The superclass sets the colours, selection and default text first. A JLabel user
			// object then overrides the text, the enabled state and the icon.
			super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
			final boolean enabled=tree.isEnabled();
			if (value instanceof DefaultMutableTreeNode) {
				final DefaultMutableTreeNode mtn=(DefaultMutableTreeNode)value;
				if (mtn.getUserObject() instanceof JLabel) {
					final JLabel label=(JLabel)mtn.getUserObject();
					// The enabled look comes from the node's label, while greying the icon depends
					// on the whole tree being disabled.
					setEnabled(label.isEnabled());
					setText(label.getText());
					if (label.getIcon()!=null) {
						if (enabled) setIcon(label.getIcon());
						else setIcon(new GraydIcon(label.getIcon()));
					} else setIcon(null);
				}
			}
			// The same renderer instance is returned for every cell, so each call must set every
			// property it relies on.
			return this;
		}
	}

	/**
	 * Clases para aplicar colores de gris a los iconos
	 */
	protected class GrayFilter extends RGBImageFilter {
    	public GrayFilter() {
    	}

		public int filterRGB(final int x,final int y,final int rgb) {
			// Plain average of red, green and blue, keeping alpha. For example, 0xFF306090 gives
			// (48+96+144)/3 = 96, which yields 0xFF606060.
			final int gray=(((rgb&0x00ff0000)>>16)+((rgb&0x0000ff00)>>8)+(rgb&0x000000ff))/3;
			return ((rgb&0xff000000) | (gray<<16) | (gray<<8) | (gray));
		}
    }

	/**
	 * Icono dibujado en escala de grises
	 */
    protected class GraydIcon implements Icon {
    	private Icon icon;
    	private Image image;

    	public GraydIcon(final Icon icon) {
    		this.icon=icon;
    	}

    	public void paintIcon(final Component c,final Graphics g,final int x,final int y) {
			// The grey image is built once on the first paint and then reused. Later changes to
			// the wrapped icon, or a different component background, are not picked up.
			if (image==null) {
				final Image imagen=c.createImage(getIconWidth(),getIconHeight());
    			// createImage gives null while the component is not displayable. Nothing is drawn,
    			// and the build is retried on the next paint.
    			if (imagen==null) return;
				final Graphics gc=imagen.getGraphics();
				gc.setColor(c.getBackground());
				gc.fillRect(0,0,getIconWidth(),getIconHeight());
				icon.paintIcon(c,gc,0,0);
				gc.dispose();
				final GrayFilter filter=new GrayFilter();
				image=c.createImage(new FilteredImageSource(imagen.getSource(),filter));
    		}
        	g.drawImage(image,x,y,null);
    	}

    	public int getIconWidth() {
    		return icon.getIconWidth();
    	}

    	public int getIconHeight() {
    		return icon.getIconHeight();
    	}
    }

    /**
     * Devuelve el icono de la forma propia
     */
    protected ImageIcon getDeviceIcon(final String type,final int size,final SelvoVanSetup setup) {
    	return getDeviceIcon(type,size,setup,true);
    }

    /**
     * Devuelve el icono de la forma propia
     */
    protected ImageIcon getDeviceIcon(final String type,final int size,final SelvoVanSetup setup,final boolean color) {
		// With no setup there is no icon.
		if (setup==null) return null;
		ImageIcon icon=null;
		// Size 1 is medium and 2 is large. Size 0 and any other value fall back to the little
		// image.
		switch(size) {
		case 1:
			icon=setup.getMediumImage(type);
			break;
		case 2:
			icon=setup.getLargeImage(type);
			break;
		case 0:
		default:
			icon=setup.getLittleImage(type);
		}
		if (!color && icon!=null) {
			final GrayFilter filter=new GrayFilter();
			final Image img=createImage(new FilteredImageSource(icon.getImage().getSource(),filter));
			return new ImageIcon(img);
		} else return icon!=null?new ImageIcon(icon.getImage()):null;
    }

    /**
	 * Añade al menu emergente las opciones de expandir y cerrar
	 */
	protected void createPopup() {
		// popupMenu must already exist before this is called. The action commands EXPANDALL and
		// COLLAPSEALL reach this tree's actionPerformed.
		expandMenuItem=new JMenuItem(Language.get("IDS_34079"));
		expandMenuItem.setActionCommand("EXPANDALL");
		expandMenuItem.addActionListener(this);
		popupMenu.add(expandMenuItem);
		collapseMenuItem=new JMenuItem(Language.get("IDS_34080"));
		collapseMenuItem.setActionCommand("COLLAPSEALL");
		collapseMenuItem.addActionListener(this);
		popupMenu.add(collapseMenuItem);
		popupMenu.revalidate();
	}

	/**
	 * Expande todos los nodos
	 */
	protected void expandAll() {
		expandAll(1);
	}

	/**
	 * Cierra todos los nodos
	 */
	protected void collapseAll() {
		collapseAll(1);
	}

	/**
	 * Expande todos los nodos a partir de una fila
	 */
	protected void expandAll(final int row) {
		int index=row;
		// A row out of range falls back to row 1, the first row under the root.
		if ((index<0)||(index>getRowCount()-1)) index=1;
		while(index<getRowCount()) expandRow(index++);
		// Listeners are told about the change with a SelvoVanEvent TB_EXPAND_OR_COLLAPSE.
		dispatchEvent(new SelvoVanEvent(this,SelvoVanEvent.TB_EXPAND_OR_COLLAPSE));
	}

	/**
	 * Cierra los nodos inferiores a uno determinado
	 */
	protected void collapseAll(final int row) {
		int index=row;
		if ((index<0)||(index>getRowCount()-1)) index=1;
    	// Rows are collapsed from the bottom up, so removing rows never shifts the indices still
    	// to be visited.
    	int indice=getRowCount()-1;
    	while(indice>=index) collapseRow(indice--);
		dispatchEvent(new SelvoVanEvent(this,SelvoVanEvent.TB_EXPAND_OR_COLLAPSE));
	}

	/**
	 * Devuelve los nodos expandidos del arbol
	 */
	public abstract Tree<String> getExpandState();

	/**
	 * Refresca el estado de expansion y el tree
	 */
	public abstract void expandPath(Tree<String> pathName,boolean dispatch);

	/**
	 * Devuelve los dispositivos seleccionados
	 */
	public abstract ArrayList<DeviceInfo> getSelectedDevices();

	/**
	 * Añade un dispositivo al arbol
	 */
	public abstract void addDevice();

	/**
	 * Modifica los datos del dispositivo seleccionado
	 */
	public abstract void modifyDevice();

	/**
	 * Borra un dispositivo del arbol
	 */
	public abstract void deleteDevice();

	/**
	 * Monitoriza las variables del dispositivo seleccionado
	 */
	public abstract void monitorizeDevice();

	/**
	 * Exporta los dispositivos seleccionados de un arbol
	 */
	public abstract void exportDevice();

	/**
	 * Informa de si se puede añadir un dispositivo al arbol
	 */
	public abstract boolean canAddDevice();

	/**
	 * Informa de si se puede modificar el dispositivo seleccionado
	 */
	public abstract boolean canModifyDevice();

	/**
	 * Informa de si se puede borrar un dispositivo del arbol
	 */
	public abstract boolean canDeleteDevice();

	/**
	 * Informa de si se puede monitorizar el dispositivo seleccionado
	 */
	public abstract boolean canMonitorizeDevice();

	/**
	 * Informa de si se puede exportar algun dispositivo del arbol
	 */
	public abstract boolean canExportDevice();

	/**
	 * Constructor
	 */
	public JCustomTreeBase() {
		super();
		setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		setCellRenderer(new MyRenderer());
		setRootVisible(true);
		// Only one node can be selected at a time.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The tree is its own mouse listener.
		addMouseListener(this);
	}
}
