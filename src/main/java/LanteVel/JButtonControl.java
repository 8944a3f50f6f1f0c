package LanteVel;

import Base.Circontrol;

import Controls.ButtonControl;
import Controls.Control;
import Controls.ImageControl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * This is a button control
 *
 */
public abstract class JButtonControl extends JButton implements MouseListener{
	
	// Image to draw
	protected BufferedImage image = null;
	
	// General button control
	protected ButtonControl control = null;
	
	/**
	 * The button listens to itself so it can change the parent's cursor.
	 */
	public JButtonControl(){
		super();
		addMouseListener(this);
	}
	
	public JButtonControl(String text, Icon icon){
		super(text, icon);
		addMouseListener(this);
	}
	
	/**
	 * Devuelve si el botón funciona como un botón o no
	 */
	public boolean isButton(){
		return control != null && control.getButton();
	}
	
	/**
	 * When the control is not a button, no focus ring, border or content fill is painted, only the
	 * image and text.
	 */
	public synchronized void setControl(ButtonControl bc){
		control = bc;
		setFocusPainted(isButton());
		setBorderPainted(isButton());
		setContentAreaFilled(isButton());
	}
	
	/**
	 * Actualiza la posición
	 */
	public void setBounds(int x, int y, int w, int h){
		
		// Tamaño cambiado respecto al actual
		boolean resized = w != getWidth() || h != getHeight();
		
		// resized is computed before this call because getWidth and getHeight change afterwards.
		super.setBounds(x, y, w, h);
		
		// 25.4 dpi at scale 1 makes the millimetre conversion an identity, since 25.4*w/25.4 = w.
		// Zero sizes skip the rebuild.
		if(w != 0 && h != 0 && resized)
			updateImage(25.4, 25.4, 1.0);
	}
	
	/**
	 * Actualiza la imagen del botón
	 */
	public boolean updateImage(double dpiX, double dpiY, double scale){
		
		// Returns true when there is nothing to build. It returns false only when memory runs out.
		if(control == null || 
			control.getImage() == null ||
		    control.getImage().getIcon() == null) return true;
		
		// Obtiene valores
		double x = Double.isNaN(control.getX()) ? getX() : control.getX();
		double y = Double.isNaN(control.getY()) ? getY() : control.getY();
		double w = Double.isNaN(control.getWidth()) ? getWidth() : control.getWidth();
		double h = Double.isNaN(control.getHeight()) ? getHeight() : control.getHeight();
		
		// Convierte valores
		x = (int)Math.round(dpiX * x * scale / 25.4);
		y = (int)Math.round(dpiY * y * scale / 25.4);
		// Converts millimetres to pixels. At 96 dpi, 50.8 mm becomes 192 pixels.
		w = dpiX * w * scale / 25.4;
		h = dpiY * h * scale / 25.4;
		
		// Obtiene tamaño imagen
		ImageIcon ico = control.getImage().getIcon();
		
		double factorWidth  = scale;
		double factorHeight = scale;
		double imageWidth   = ico.getIconWidth();
		double imageHeight  = ico.getIconHeight();
		
		ImageControl imc = control.getImage();
		// Obtiene si debe de mantenerse el tamaño real de la imagen
		boolean keepSize = control.getMaintainRealSize();
		// Prevalece lo que indique el control de imagen
		if(imc != null) keepSize = imc.getMaintainRealSize() || keepSize;
		
		if(!keepSize){
			// Crea imagen con el tamaño
			factorWidth  = w / imageWidth;
			factorHeight = h / imageHeight;
			
			// Obtiene si preservar la relación de aspecto
			boolean keepAspectRatio = control.getMaintainAspectRatio();
			// Prevalece lo que indique el control de imagen
			if(imc != null) keepAspectRatio = imc.getMaintainAspectRatio() || keepAspectRatio;
			// Si se ha de preservar la relación de aspecto
			if(keepAspectRatio)
				if(factorWidth < factorHeight) factorHeight = factorWidth;
				else factorWidth = factorHeight;
		}
		
		// Construye imagen
		try{
			// The old image is flushed before being replaced so its pixel memory can be released.
			if(image != null) image.flush();
			image = JImageControl.getScaledImage(ico.getImage(), factorWidth, factorHeight);
		} catch (OutOfMemoryError e) { 
			System.out.println("No hay memoria suficiente... La imagen no se cargará"); 
			return false;
		}
		return true;
	}
	
	/**
	 * Devuelve el control general asociado a este botón
	 */
	public Control getControl(){
		return control;
	}
	
	/**
	 * Pinta el componente 
	 */
	public void paintComponent(Graphics g0){
	    
		// Si es un botón, se escibe normal
		if(isButton()) super.paintComponent(g0);
		else {
			// Convierte gráficos
			Graphics2D g = (Graphics2D)g0;		
		    // Obtiene y/o Calcula valores necesarios
			Rectangle r = getBounds();
			if(r == null) return;
	
			// Pinta la imagen
			if(image != null)
				JImageControl.drawImage(g, image, this, r, 
						getHorizontalAlignment(), getVerticalAlignment(), isEnabled());
			// Si la imagen no está cargado todavía
			else if(control != null &&
					control.getImage() != null){
				// Obtiene imagen
				ImageIcon ico = control.getImage().getIcon();
				// If there is no image yet, one is loaded at its natural size. It is drawn on the
				// next paint.
				if(ico != null && ico.getImage() != null){
					if(image != null) image.flush();
					image = JImageControl.getScaledImage(ico.getImage(), 1.0, 1.0);
				}
			}
		    
			// Color
			Color color = null;
			// Disabled text is obscured by 50. The color stays null when there is no font.
			if(control != null && control.getFont() != null)
				color = !isEnabled() ? Circontrol.obscure(control.getFont().getColor(), 50) :
					control.getFont().getColor();
			if(getText() != null)
				JLabelControl.drawText(g, getText(), r, 
						getHorizontalAlignment(), getVerticalAlignment(), true, color);
		}
	}
	
	/** 
	 * MouseEvent. 
	 */
	public void mouseClicked(MouseEvent me){ }
	public void mousePressed(MouseEvent me){ }
	public void mouseReleased(MouseEvent me){ }	
	
	/* Si no es un botón y los botones están activo, el puntero cambia a una
	 * imagen de una mano 
	 */
	public void mouseEntered(MouseEvent me){
		// The hand cursor is set on the parent, so the parent must exist.
		if(!isButton() && isEnabled())
			getParent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	public void mouseExited(MouseEvent me){
		if(!isButton())
			getParent().setCursor(Cursor.getDefaultCursor());
	}
}
