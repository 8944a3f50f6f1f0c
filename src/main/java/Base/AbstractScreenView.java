package Base;

import Events.JDefinedToolButtonListener;

import Scada.ScadaSetupView;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Contenedor con barra de herramientas para mostrar pantallas de datos - alarmas - consignas - agenda
 */
public abstract class AbstractScreenView extends AbstractView implements JDefinedToolButtonListener, ComponentListener
{
	/**
	 * Identificador del layout de la pantalla.
	 */
	protected String				layoutId	= null;

	/**
	 * Panel que contiene la barra de herramientas y la pantalla.
	 */
	protected JPanel				view		= new JPanel();

	/**
	 * Nombre de la pantalla.
	 */
	protected String				screenName	= null;

	/**
	 * Resolucion en DPI's de la pantalla actual en sentido horizontal
	 */
	protected double				cxDpi		= Double.NaN;

	/**
	 * Resolucion en DPI's de la pantalla actual en sentido vertical
	 */
	protected double				cyDpi		= Double.NaN;
	/**
	 * Ancho de la pagina en milimetros.
	 */
	protected double				pageWidth	= Double.NaN;

	/**
	 * Alto de la pagina en milimetros.
	 */
	protected double				pageHeight	= Double.NaN;

	/**
	 * Tamaño del font en dpis.
	 */
	protected double				dpiFont		= Double.NaN;

	/**
	 * Barra de herramientas de la pantalla.
	 */
	protected JDefinedToolBar	screenToolbar	= null;

	/**
	 * Barra de herramientas de la pantalla.
	 */
	protected ToolBar				sToolbar		= null;

	/**
	 * Factor de zooom antiguo.
	 */
	private int						oldFactor	= 100;

	/**
	 * Constructor
	 */
	public AbstractScreenView()
	{
		super();
	}

	public String getTitle()
	{
		// When screenName is null, setupView must be a ScadaSetupView or the cast throws.
		return (screenName != null ? screenName : ((ScadaSetupView) setupView).getName());
	}

	/**
	 * Inicializacion de la barra de herramientas a partir de la propiedad toolbar.
	 */
	protected void createToolbar()
	{
		// The toolbar is rebuilt only when the definition has buttons. The old toolbar is removed
		// from view first so that two are never shown.
		if (sToolbar != null && sToolbar.getNumberOfButtons() > 0)
		{
			if (screenToolbar != null)
				view.remove(screenToolbar);
			screenToolbar = new JDefinedToolBar();
			screenToolbar.addDefinedToolButtonListener(this);
			for (ToolBar.Button b : sToolbar.getButtons()) // Añadimos los botones
			{
				// A TYPE_ZOOM button becomes a zoom control from 50 to 500 percent. A fixed factor of
				// 1.25 starts it at 125; in auto zoom it starts at the last fixed percent.
				if (b.getType() == ToolBar.Button.TYPE_ZOOM) // Caso especial del zoom
				{
					boolean autozoom = ((AbstractScreenSetupView) setupView).getFactor() < 0.0;
					if (!autozoom)
						oldFactor = (int) (((AbstractScreenSetupView) setupView).getFactor() * 100);
					JZoomControl control = new JZoomControl(screenToolbar.getButtons().size() + 1, 0, 50, 500, oldFactor,
							autozoom);
					screenToolbar.addButton(control, true);
				}
				else
				{
					screenToolbar.addButton(b.getImage(), b.getText(), b.getEnabled(), b.getType());
				}
				for (ToolBar.Button.Option o : b.getOptions())
					screenToolbar.addOption(o.getText(), o.getEnabled(), o.getChecked(), o.getType());
				screenToolbar.addPopup(b.getText());
			}
			// The toolbar is placed at the bottom of view.
			view.add(screenToolbar, BorderLayout.SOUTH);
		}
		// Visibility follows the global setting even when no toolbar was rebuilt.
		if (screenToolbar != null)

			screenToolbar.setVisible(Circontrol.cfgLoadVisibleInternalToolbar());

	}

	/**
	 * Usado para actualizar el valor del autofactor al redimensionar. El auto factor existe cuando el zoom toma un valor inferior a cero.
	 */
	protected void updateFactor()
	{
		// The auto factor fits the whole page into the visible area. The scroll pane border and
		// toolbar height are taken out first, then pixels are converted to millimetres. For
		// example, 800 px at 96 dpi is 211.7 mm, and on a 210 mm page that gives fx of about
		// 1.008. The smaller of fx and fy is kept, negated so auto mode is preserved. The result
		// is NaN while the DPI or page fields are still NaN.
		if (((AbstractScreenSetupView) setupView).getFactor() < 0.0)
		{
			Rectangle r = getBounds();
			Insets i = (new JScrollPane()).getInsets();
			double width = r.getWidth() - i.left - i.right;
			double yToolbar = screenToolbar == null ? 0 : screenToolbar.getPreferredSize().getHeight();
			double height = r.getHeight() - yToolbar - i.top - i.bottom;
			double fx = width * 25.4 / (cxDpi * pageWidth);
			double fy = height * 25.4 / (cyDpi * pageHeight);
			((AbstractScreenSetupView) setupView).setFactor(-(fx > fy ? fy : fx));
		}
	}

	/**
	 * Recalcula el tamaño del view en caso de tener que hacer un zoom automsatico.
	 */
	protected abstract void doZoom();

	// Panel de fondo
	public class OpaquePanel extends JPanel
	{
		private static final long	serialVersionUID	= -4177418028662137882L;

		public void paintComponent(Graphics g)
		{
			// Only the clip rectangle is filled with the background, and super is not called.
			this.setOpaque(true);
			g.setColor(getBackground());
			Rectangle r = g.getClipBounds();
			g.fillRect(r.x, r.y, r.width, r.height);
		}
	}

	public void setVisibleInternalToolbar(boolean visible)
	{
		// A view whose createToolbar built no toolbar has nothing to show or hide.
		if (screenToolbar != null)
			screenToolbar.setVisible(visible);
	}
	
	
	public void componentResized(ComponentEvent e)
	{
		// Only auto-zoom views re-layout on resize; a fixed zoom keeps its size.
		if (((AbstractScreenSetupView) setupView).getFactor() < 0.0)
		{
			doZoom();
		}
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
	}

}
