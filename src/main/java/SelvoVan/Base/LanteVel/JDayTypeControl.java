package SelvoVan.Base.LanteVel;

import Base.Circontrol;

import SelvoVan.Base.Drivers.CVMK2.DailyProfile;
import SelvoVan.Base.Drivers.CVMK2.Tariff;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * Control para visualizar los perfiles diarios divididos en posiciones
 */
public class JDayTypeControl extends JComponent implements MouseListener,MouseMotionListener {

	/**
	 * Zona sensible de dibujado
	 */
	public class InteractiveArea {
		/**
		 * Number of equal slots the area is divided into.
		 */
		private int positions;
		private Rectangle area;

		/**
		 * Constructor
		 */
		public InteractiveArea(final int positions) {
			this.positions=positions;
			area=new Rectangle();
		}

		/**
		 * Inicializa el area donde se porducira el dibujado del control
		 */
		public void setRectangle(final int x,final int y,final int ancho,final int alto) {
			area.setBounds(x,y,ancho,alto);
		}

		/**
		 * Determina sobre que slot esta colocado el raton
		 */
		public int getSlotPosition(final Point p) {
			// The slot width uses x+width. paintComponent sets the width to the component width minus
			// x, so this equals the component width. For example, 240 px and 24 positions give 10 px
			// per slot.
			final double ancho=((double)area.x+ (double)area.width)/(double)positions;
			int position=-1;
			int current=0;
			double inicio=area.x;
			final Rectangle rect=new Rectangle();
			while(current<positions) {
				rect.setBounds((int)inicio,area.y,(int)ancho,area.height);
				if (rect.contains(p)) {
					position=current;
					break;
				}
				// Slot starts are measured from 0, not from area.x.
				inicio=ancho*(current+1);
				++current;
			}
			// The result is -1 when the point lies in no slot.
			return position;
		}

		/**
		 * Dibuja las zonas y las lineas divisorias
		 */
		public void paint(final Graphics2D g) {
			if (g==null) return;
			final double ancho=((double)area.x+ (double)area.width)/(double)positions;
			final double y1=area.y;
			final double y2=area.y+area.getHeight();
			double x1=area.x;
			double x2;
			Color color;
			for(int cont=0;cont<positions;cont++) {
				x2=x1+ancho;
				// Tariff ids at or above maxTariff are drawn with tariff 0's colour. With 9
				// tariffs, only ids 0 to 8 keep their own colour.
				color=dp.getTariff(cont).getId()+1>maxTariff?Tariff.getColor(0):dp.getTariff(cont).getColor();
				// Vertical gradient from the tariff colour to a darker shade at the bottom.
				g.setPaint(new GradientPaint((int)x1,(int)y1,color,(int)x1,(int)y2,Circontrol.obscure(color,50f),false));
				g.fillRect((int)x1,(int)y1,(int)x2,(int)y2);
				x1=ancho*(cont+1);
			}
			g.setColor(Color.black);
			// There are positions-1 divider lines, one between each pair of adjacent slots.
			x1=area.x+ancho;
			for(int cont=0;cont<positions-1;cont++) {
				g.drawLine((int)x1,(int)y1,(int)x1,(int)y2);
				x1+=ancho;
			}
		}
	}

	private DailyProfile dp;
	private InteractiveArea iArea;
	private int activeTariff;
	private int maxTariff;
	private boolean buttonPressed;

	/**
	 * Constructor
	 */
	public JDayTypeControl() {
		// Defaults to a new DailyProfile with 9 tariffs.
		this(null,9);
	}

	/**
	 * Constructor
	 */
	public JDayTypeControl(final DailyProfile dp,final int maxTariff) {
		// Perfil inicial
		this.dp=dp==null?new DailyProfile():dp;
		this.activeTariff=0;
		this.maxTariff=maxTariff;
		this.iArea=new InteractiveArea(this.dp.getPositions());
		this.buttonPressed=false;
		// Adicion de los eventos
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}

	/**
	 * Pone la tarifa activa
	 */
	public void setActiveTariff(final int activeTariff) {
		this.activeTariff=activeTariff;
	}

	/**
	 * Devuelve los identificadores de tarifa de cada posicion
	 */
	public int[] getArrayProfileId() {
		return dp.getTariffsId();
	}

	/**
	 * Dibuja los tipos de dia en cada una de las posiciones
	 */
	public void paintComponent(final Graphics g) {
		final Graphics2D g2=(Graphics2D)g;
		if (g2==null) return;
		final Rectangle clip=new Rectangle(0,0,getWidth(),getHeight());
		final Color old=g2.getColor();
		final int positions = dp.getPositions();
		double heightText=0;
		double widthText=0;
		String aux;
		double y=clip.getY();
		final FontMetrics fm=g2.getFontMetrics();
		// Up to four quarter labels, each centred over the first slot of its quarter. With 24
		// positions, the labels are 0, 6, 12 and 18.
		for(int cont=0;cont<positions/4&&cont<4;cont++) {
			aux=String.valueOf(cont*(positions/4));
			heightText=fm.getHeight();
			widthText=fm.stringWidth(aux);
			g2.drawString(aux,(float)(((clip.getWidth()/4)*cont)+((clip.getWidth()/positions)-widthText)/2),fm.getAscent());
		}
		// The last position is always labelled, centred over the final slot.
		aux=String.valueOf(positions-1);
		heightText=fm.getHeight();
		widthText=fm.stringWidth(aux);
		g2.drawString(aux,(float)((clip.getWidth()-clip.getWidth()/positions)+((clip.getWidth()/positions)-widthText)/2),fm.getAscent());
		// The slot area starts below the label row.
		y+=heightText;
		iArea.setRectangle((int)clip.getX(),(int)y,(int)(clip.getWidth()-clip.getX()),(int)(clip.getHeight()-y));
		iArea.paint(g2);
		g2.setColor(old);
	}

	/**
	 * Actualiza la posicion seleccionada con el tipo de dia seleccionado
	 */
	private void updateProfile(final Point p) {
		// A negative active tariff turns editing off.
		if (activeTariff<0) return;
		final int indice=iArea.getSlotPosition(p);
		if (indice<0) return;
		dp.getTariff(indice).setId(activeTariff);
		repaint();
	}

	/**
	 * No se captura, se deja por si pudiera servir
	 */
	public void mouseClicked(final MouseEvent arg0) {
	}

	/**
	 * No se captura, se deja por si pudiera servir
	 */
	public void mouseEntered(final MouseEvent arg0) {
	}

	/**
	 * No se captura, se deja por si pudiera servir
	 */
	public void mouseExited(final MouseEvent arg0) {
	}

	/**
	 * No se captura, se deja por si pudiera servir
	 */
	public void mouseMoved(final MouseEvent arg0) {
	}

	/**
	 * Si el boton del raton es el izquierdo, pone la posicion al valor de la tarifa activa y se captura el raton
	 */
	public void mousePressed(final MouseEvent evt) {
		if (evt.getButton()==MouseEvent.BUTTON1) {
			// Remembered so that dragging with the left button held paints every slot it passes
			// over.
			buttonPressed=true;
			updateProfile(evt.getPoint());
		}
	}

	/**
	 * Si el boton del raton es el izquierdo, se libera la captura del raton
	 */
	public void mouseReleased(final MouseEvent evt) {
		if (evt.getButton()==MouseEvent.BUTTON1) buttonPressed=false;
	}

	/**
	 * Si el boton del raton esta pulsdo se actualizan las posiciones
	 */
	public void mouseDragged(final MouseEvent arg0) {
		if (buttonPressed) updateProfile(arg0.getPoint());
	}
}
