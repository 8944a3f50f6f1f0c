package SelvoVan.Main;

import Base.Language;
import Base.StatusBarInterface;

import Events.MainMenuEvent;
import Events.MainMenuListener;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * MainStatusBarPV.java
 * Componente que representa la barra de estado del modulo
 * 
 */

public class MainStatusBarPV extends JPanel implements ComponentListener, StatusBarInterface, MouseListener
{
	/**
	 * The layout is placed by hand in componentResized, and these margins feed that layout and
	 * getPreferredSize.
	 */
	private final int GAPXOUT=2;	// Filete externo horizontal alrededor de los objetos
	private final int GAPYOUT=2;	// Filete externo vertical alrededor de los objetos
	private final int GAPXIN=2;		// Filete interno horizontal entre los objetos
	private final int GAPYIN=2;		// Filete interno vertical entre los objetos
	
	private JLabel textInfo=null;
	private JLabel textLastAction=null;
	private JLabel updatesState=null;
	private ImageIcon updatesIcon=null;

	
	protected final Vector<MainMenuListener> receptores=new Vector<MainMenuListener>();
    public void addMainMenuListener(MainMenuListener l)
    {
    	receptores.addElement(l);
    }
   
    /**
     * MainMenuEvent instances go to the registered listeners. Every other event takes the normal
     * Swing path.
     */
    protected void processEvent(AWTEvent e)
    {
		if(e instanceof MainMenuEvent) processMainMenuEvent((MainMenuEvent)e);
		else super.processEvent(e);
    }

    protected void processMainMenuEvent(MainMenuEvent e)
    {
    	// Listeners are called in registration order. addElement locks the same Vector, so a
    	// registration made during dispatch waits until dispatch ends.
    	synchronized(receptores)
    	{
			for(int n=0;n<receptores.size();n++)
				receptores.elementAt(n).mainMenuEvent(e);
    	}	
    }
	
	
	
	
	/**
	 * Construye la barra de estado 
	 * 
	 */
	public MainStatusBarPV()
	{
		super();
		this.setBorder(BorderFactory.createEtchedBorder());
		// With no layout manager, the child bounds are set only in componentResized.
		this.setLayout(null);
		this.addComponentListener(this);
		textInfo=new JLabel();
		textLastAction=new JLabel();
		updatesState=new JLabel();
		updatesState.setBorder(BorderFactory.createLoweredBevelBorder());
		updatesState.setHorizontalAlignment(SwingConstants.CENTER);
		updatesState.addMouseListener(this);
		// Stays hidden until setStateUpdates(true) is called.
		updatesState.setVisible(false);
		textLastAction.setHorizontalAlignment(SwingConstants.RIGHT);
		
		
		this.add(textInfo);
		this.add(textLastAction);
		this.add(updatesState);
	}
	
	
	/**
	 * Clears the last-action text and always reports success.
	 */
	public boolean reloadStrings()
	{
		textLastAction.setText("");
		
		return true;
	}
	
	
	/**
	 * Muestra el estado de la política de actualización disponible.
	 * Si está disponible muestra un icono con tooltip informando de que hay actualizaciones disponibles.
	 * Si no, oculta el icono.
	 * @param enabled Si hay o no nuevas actualizaciones disponibles
	 */
	public void setStateUpdates(boolean enabled) {
		// Loaded once and shared with getPreferredSize and componentResized.
		if (updatesIcon == null) updatesIcon = new ImageIcon(getClass().getResource("/resources/updates_download.png"));
		
		if (!enabled) {
			updatesState.setVisible(false);
			// The icon is cleared on purpose, because mouseClicked uses a non-null icon to decide
			// whether to notify.
			updatesState.setIcon(null);
			updatesState.setToolTipText(Language.get("IDS_10224"));
		}
		else {
			updatesState.setVisible(true);
			updatesState.setIcon(updatesIcon);
			updatesState.setToolTipText(Language.get("IDS_10225"));
		}
	}

	
	public void setStateInfo(String message)
	{
		textInfo.setIcon(null);
		
		textInfo.setText(message);
	}
	
	
	public void setLastAction(String message)
	{
		textLastAction.setText(message);
		// The tooltip repeats the message so it can still be read when it overflows the fixed
		// label width.
		textLastAction.setToolTipText(message);
	}
	
	
	/**
	 * Método para obtener el tamaño preferido del objeto
	 * 
	 */
	public Dimension getPreferredSize()
	{
		Dimension size=new Dimension();
		Insets insets = this.getBorder().getBorderInsets(this);
		Insets updatesInsets = updatesState.getBorder().getBorderInsets(updatesState);
		
		int insetsVertical=insets.top+insets.bottom;
		int updatesInsetsVertical=updatesInsets.top+updatesInsets.bottom;
		
		// Altura es la altura del icono en el control de actualización más los filetes alrededor y del borde del objeto
		if (updatesIcon == null) updatesIcon = new ImageIcon(getClass().getResource("/resources/updates_download.png"));
		// Only the height matters, so the width is 0. For example, a 16 px icon with 2+2 insets on
		// each border gives 16+4+4+4+4=32.
		size.setSize(0,updatesIcon.getIconHeight()+(GAPYOUT*2)+(GAPYIN*2)+insetsVertical+updatesInsetsVertical);
		return size;
	}


	public void componentHidden(ComponentEvent e)
	{
	}


	public void componentMoved(ComponentEvent e)
	{
	}

	
	/**
	 * Redimensiona el contenido
	 * 
	 */
	public void componentResized(ComponentEvent e)
	{
		// Skips layout while the labels are not yet created.
		if(textInfo!=null)
		{
			int newWidth;	// Nuevo ancho para las etiqueta alineada a la derecha
			Rectangle bounds=this.getBounds();
			Insets insets=this.getBorder().getBorderInsets(this);
			Insets updatesInsets = updatesState.getBorder().getBorderInsets(updatesState);
			
			
			int tmpWidth=(int)bounds.getWidth()-insets.left-insets.right;
			int genericHeight=updatesIcon.getIconHeight()+updatesInsets.top+updatesInsets.bottom+(GAPYIN*2);
			int genericWidth=updatesIcon.getIconWidth()+updatesInsets.left+updatesInsets.right+(GAPXIN*2);
			
			// El tamaño por defecto se reparte entre textInfo, separador y textLastAction
			newWidth=(tmpWidth-(GAPXOUT*6)-(genericWidth*2))/2;
			
			textInfo.setBounds(GAPXOUT+insets.left,GAPYOUT+insets.top,newWidth,genericHeight);
			textLastAction.setBounds(GAPYOUT+insets.left+newWidth+GAPYOUT,GAPYOUT+insets.top,newWidth,genericHeight);
			// The updates control is anchored to the right edge and sized to fit its icon.
			updatesState.setBounds(tmpWidth-genericWidth-GAPXOUT,GAPYOUT+insets.top,genericWidth,genericHeight);
		}
	}


	public void componentShown(ComponentEvent e)
	{		
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == updatesState) {
			// Solo se notifica si se muestra el icono de actualización disponible
			if (updatesState.getIcon() != null) {
				// Sent through dispatchEvent, so processEvent forwards it to the registered
				// listeners.
				dispatchEvent(new MainMenuEvent(e.getSource(), MainMenuEvent.MM_OPENUPDATEURL));
			}
		}
	}


	@Override
	public void mousePressed(MouseEvent e) {}


	@Override
	public void mouseReleased(MouseEvent e) {}


	@Override
	public void mouseEntered(MouseEvent e) {}


	@Override
	public void mouseExited(MouseEvent e) {}
}
