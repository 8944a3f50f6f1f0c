package LanteVel;

import Base.Circontrol;

import Controls.BarControl;
import Controls.ZoneControl;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * This is a rectangular bar divided in zones
 *
 */
public class JBarRectControl extends JComponent {
	/**
	 * ARROW_NONE means a value line is drawn. The other codes mean the value fell outside the bar
	 * and is drawn as an arrow at that edge.
	 */
	private static final int 	ARROW_NONE   = 0;
	private static final int    ARROW_LEFT   = 1;
	private static final int 	ARROW_RIGHT  = 2;
	private static final int 	ARROW_TOP    = 3;
	private static final int 	ARROW_BOTTOM = 4;
	
	// Orientation of bar: left-right, right-left, top-bottom, bottom-top
	protected int orientation 					   = 0;		    	
	// List of zones
	protected ArrayList<ZoneControl> zones    	   = new ArrayList<ZoneControl>();
	// List of values to paint
	protected ArrayList<Double> values        	   = new ArrayList<Double>();
	// List of positions to paint
	protected ArrayList<Integer> positions        = new ArrayList<Integer>();
	// Color of line value
	protected Color colorLineValue					= Color.BLACK;
	// Border type
	protected int type					           = 0;		
	// Anchura del borde
	protected int border					       = 2;
	// El extemos son fijos
	protected boolean fixedMin					   = false;
	protected boolean fixedMax					   = false;
	// Index of level variable -> Integer.MIN_VALUE=ninguna
	protected int indexLevelVariable		       = Integer.MIN_VALUE;
	
	/**
	 * The component does not fill every pixel, so Swing must paint whatever lies behind it.
	 */
	public JBarRectControl(){
		setOpaque(false);
	}
	
	/**
	 * Reinicia el control
	 */
	public void reset(){
		// Positions are kept. paintValues still reads positions by value index, so after a reset
		// they must line up with the values added next.
		values.clear();
		zones.clear();
	}
	
	/**
	 * Asigna orientación de la barra
	 */
	public void setOrientation(int orientation){
		this.orientation = orientation;
	}

	/**
	 * Añade una zona (para definir color y búsqueda max y min)
	 * @param z Zona a añadir
	 */
	public void addZone(ZoneControl z){
		zones.add(z);
	}
	
	public void addPosition(int i){
		positions.add(i);
	}

	
	/**
	 * Especifica el tipo del borde
	 */
	public void setType(int type){
		this.type = type;
	}
	
	public void setIndexLevelVariable(int indexLevelVariable){
		this.indexLevelVariable = indexLevelVariable;
	}
	
	/**
	 * Especifica si el mínimo y el máximo son fijos
	 */
	public void setFixedExtremes(boolean min, boolean max){
		this.fixedMin = min;
		this.fixedMax = max;
	}
	
	/**
	 * Devuelve la última de las zonas
	 */
	public ZoneControl lastZone(){
		// Throws IndexOutOfBoundsException when there are no zones.
		return zones.get(zones.size() - 1);
	}
	
	/**
	 * Añade un valor al conjunto de valores del control
	 * @param value Valor a añadir
	 */
	public synchronized void addValue(double value){
		
		values.add(value);
		
		// Si es NaN
		if(Double.isNaN(value)){
			// NaN values are still stored, so indices keep matching positions and
			// indexLevelVariable, but they never change the range.
			return;
		}
		
		// Si no hay zonas
		if(zones.isEmpty())
			return;
		
		// Si no está inicializado
		if(Double.isNaN(zones.get(0).getBegin()))
			zones.get(0).setBegin(value - (value == 0.0 ? 0.01 : Math.abs(value / 100.0)));
		// Together with the begin check above, the first real value seeds any unset extreme 1%
		// away from itself, or 0.01 away when it is zero. For example, 200 gives begin 198 and end
		// 202.
		if(Double.isNaN(lastZone().getEnd()))
			lastZone().setEnd(value + (value == 0.0 ? 0.01 : Math.abs(value / 100.0)));
		
		// Abajo que incremente mínimo
		if(value <= zones.get(0).getBegin()  && !fixedMin)
			zones.get(0).setBegin(value - (lastZone().getEnd() - zones.get(0).getBegin()) / 100.0);
		// Arriba que incremente máximo
		if(value >= lastZone().getEnd() && !fixedMax){
			// Unless fixed, the end moves 1% of the current range past a value that reaches it.
			// With a range of 0..100, a value of 150 gives an end of 151. Growing the begin works
			// the same way.
			lastZone().setEnd(value + (lastZone().getEnd() - zones.get(0).getBegin()) / 100.0);
		}
	}
	
	/**
	 * Reinicia los valores a representar
	 */
	public synchronized void resetValues(){
		values.clear();
	}
	
	/**
	 * Devuelve la posición correspondiente a un valor
	 */
	public synchronized int getPosValue(double value){
		
		// With no zones the position is 0, because there is no range to map onto.
		if(zones.isEmpty()) return 0;
		
		int res = 0;
		Rectangle2D r      = getBounds();	
		double range = lastZone().getEnd() - zones.get(0).getBegin();
		// The raised bevel insets are used as a margin on each side even though no such border is
		// installed.
		int left  = BorderFactory.createRaisedBevelBorder().getBorderInsets(this).left;
		int top   = BorderFactory.createRaisedBevelBorder().getBorderInsets(this).top;
		double width  = r.getWidth()  - left * 2;
		double height = r.getHeight() - top  * 2;
		
		// HORIZONTAL and HORIZONTALREVERS are horizontal, VERTICAL and VERTICALREVERS vertical. Any
		// other code returns 0. With width 100, left 2, and a range of 0..50, the value 10 maps to
		// 22 for HORIZONTAL and to 82 for HORIZONTALREVERS.
		if(orientation == BarControl.HORIZONTAL){// left-right
			res = (int)(width * ((value - zones.get(0).getBegin()) / range)) + left;
		} else if(orientation == BarControl.HORIZONTALREVERS){// right-left
			res = (int)(width * (1 - (value - zones.get(0).getBegin()) / range)) + left;
		} else if(orientation == BarControl.VERTICAL){// bottom-top
			res = (int)(height * (1 - (value - zones.get(0).getBegin()) / range)) + top;
		} else if(orientation == BarControl.VERTICALREVERS){// top-bottom
			res = (int)(height * ((value - zones.get(0).getBegin()) / range)) + top;
		}
		// Values outside the range map outside the margins. paintValues clamps them.
		return res;
	}
	
	/**
	 * Obtiene el color según el valor
	 * @param value Valor del cual obtener el color
	 */
	private Color getColor(double value){
		// Recorre las zonas
		for(ZoneControl z : zones){
			// Si cae en esta zona
			if(value >= z.getBegin() && value < z.getEnd())
				return z.getTextColor();
		}
		// Si está fuera de margenes
		if(value < zones.get(0).getBegin()) // por debajo del min
			return zones.get(0).getTextColor();
		// Zones are half-open, from begin inclusive to end exclusive. A value in a gap between
		// zones, at or above the last end, or NaN gets the last zone's color.
		return lastZone().getTextColor(); // Por encima del 100
	}
	
	
	/**
	 * Pinta flechas arriba y abajo del componente
	 * @param g Graficador
	 * @param width Ancho del componente
	 * @param y Coordenada y
	 * @param step Pasos +1, -1
	 */
	private void drawArrowUD(Graphics2D g, double width, int y, int step){
		// Six rows that widen from 2 to 6 pixels, centered on width/2. The tip is at y, and step
		// sets which way the arrow points.
		g.drawLine((int)(width / 2.0) - 1, y, (int)(width / 2.0), y);
		g.drawLine((int)(width / 2.0) - 1,   y + 1*step, (int)(width / 2.0),   y + 1*step);
		g.drawLine((int)(width / 2.0) - 2, y   + 2*step, (int)(width / 2.0) + 1, y   + 2*step);
		g.drawLine((int)(width / 2.0) - 2, y   + 3*step, (int)(width / 2.0) + 1, y   + 3*step);
		g.drawLine((int)(width / 2.0) - 3, y   + 4*step, (int)(width / 2.0) + 2, y   + 4*step);
		g.drawLine((int)(width / 2.0) - 3,  y   + 5*step, (int)(width / 2.0) + 2,  y   + 5*step);
			
	}
	
	/**
	 * Pinta flechas derecha e izquierda del componente
	 * @param g Graficador
	 * @param height Alto del componente
	 * @param x Coordenada x
	 * @param step Pasos +1, -1
	 */
	private void drawArrowLR(Graphics2D g, double height, int x, int step){
		// Same shape as drawArrowUD, turned sideways and centered on height/2.
		g.drawLine(x, (int)(height / 2.0) - 1, x, (int)(height / 2.0));
		g.drawLine(x + 1*step, (int)(height / 2.0) - 1, x + 1*step, (int)(height / 2.0));
		g.drawLine(x + 2*step, (int)(height / 2.0) - 2, x + 2*step, (int)(height / 2.0) + 1);
		g.drawLine(x + 3*step, (int)(height / 2.0) - 2, x + 3*step, (int)(height / 2.0) + 1);
		g.drawLine(x + 4*step, (int)(height / 2.0) - 3, x + 4*step, (int)(height / 2.0) + 2);
		g.drawLine(x + 5*step, (int)(height / 2.0) - 3, x + 5*step, (int)(height / 2.0) + 2);
					
	}
	
	/**
	 * Pinta los valores como líneas sobre la barra
	 * @param g Graficador
	 */
	private synchronized void paintValues(Graphics2D g){
		
		// Si no hay valor para representar
		if(values == null || zones.size() <= 0) return;

		// Edge tests here use the full bounds, while getPosValue maps onto the width inside the
		// margins.
		int left  = BorderFactory.createRaisedBevelBorder().getBorderInsets(this).left;
		int top   = BorderFactory.createRaisedBevelBorder().getBorderInsets(this).top;
		double width  = getBounds().getWidth() ;
		double height = getBounds().getHeight();
		
		// Pinta los diferentes valores
		for(int i = 0; i < values.size(); i++){
			int flecha = ARROW_NONE;
			Double value = values.get(i);
			// Si el valor no puede ser representado
			if(Double.isNaN(value.doubleValue())) continue;
			
			int x, y, x2, y2;
			
			if(orientation == BarControl.HORIZONTAL || orientation == BarControl.HORIZONTALREVERS){ // left-right o right-left
				x = getPosValue(value);
				// Every non-NaN value index needs an entry in positions. TOP draws in the upper
				// half, and any other code draws in the lower half.
				if(positions.get(i) == SwingConstants.TOP){ // TOP
					y2 = 0; y = (int)(height / 2.0);
				} else {                  // BOTOM
					y2 = (int)(height / 2.0); y = (int)height;
				}
				
				// Off-bar values snap to the edge and become arrows instead of lines.
				if(x < left){// Si es menor que 0
					flecha = ARROW_LEFT; x = left;
				} else if(x >= (int)width - left){ // Si es mayor que 100
					flecha = ARROW_RIGHT; x = (int)width - left - 1;
				}
				x2 = x;
			} else { // Top-bottom, bottom-top
				y = getPosValue(value);
				// RIGHT draws in the right half, and any other code draws in the left half.
				if(positions.get(i) == SwingConstants.RIGHT){ // RIGHT
					x2 = (int)(width / 2.0); x = (int)width;
				} else {                  // LEFT
					x2 = 0; x = (int)(width / 2.0);
				}
				
				if(y < top){// Si es menor que 0
					flecha = ARROW_TOP; y = top;
				} else if(y >= (int)height - top){ // Si es mayor que 100
					flecha = ARROW_BOTTOM; y = (int)height - top - 1;
				}
				y2 = y;
			}
			
			// Pinta flecha (si procede)
			if(flecha == ARROW_NONE){
				// Pinta
				g.setColor(colorLineValue);
				g.drawLine(x2, y2, x, y);
			} else if(flecha == ARROW_TOP){ // flecha arriba
				// Arrows take the color of the zone containing the value. Values below the first
				// zone use the first zone's color.
				g.setColor(getColor(values.get(i)));
				drawArrowUD(g, width, top + 1, 1);
			} else if(flecha == ARROW_BOTTOM){  // flecha abajo
				g.setColor(getColor(values.get(i)));
				drawArrowUD(g, width, (int)height - top - 2, -1);
			} else if(flecha == ARROW_LEFT){ // flecha izquierda
				g.setColor(getColor(values.get(i)));
				drawArrowLR(g, height, left + 1, 1);
			} else if(flecha == ARROW_RIGHT){  // flecha derecha
				g.setColor(getColor(values.get(i)));
				drawArrowLR(g, height, (int)width - left - 2, -1);
			}
		}
	}
	
	/** 
	 * Pinta el componente 
	 */
	public void paintComponent(Graphics g){
		
		// Obtiene y/o Calcula valores necesarios
	    Rectangle2D r = getBounds();
	    // Requires a Graphics2D context.
	    Graphics2D g2 = (Graphics2D) g;
	    int left      = BorderFactory.createRaisedBevelBorder().getBorderInsets(this).left;
		int top       = BorderFactory.createRaisedBevelBorder().getBorderInsets(this).top;
		double width  = r.getWidth()  - left * 2;
		double height = r.getHeight() - top  * 2;
		
		g2.setColor(Color.WHITE);
		g2.draw3DRect(0, 0, (int)r.getWidth() - 1, (int)r.getHeight() - 1, true);
		if(zones.isEmpty()) return;

		// Recorre las diferentes zonas, y va dibujando cada una sobre la anterior
		double range = lastZone().getEnd() - zones.get(0).getBegin();
		// Needs at least one zone, because lastZone throws otherwise. Zones are painted in order,
		// each over the previous one.
		for(int i = 0; i < zones.size(); i++){
		    double value1,value2,value3;		    
			// Obtiene porcentaje
			value1 = (zones.get(i).getBegin() - zones.get(0).getBegin()) / range;
			value2 = (zones.get(i).getEnd()   - zones.get(0).getBegin()) / range;
			// Obtiene valor según variable de nivel
			if(Integer.MIN_VALUE == indexLevelVariable)
				value3 = value2;
			else {
			    // Obtiene valor de variable
			    value3 = values.isEmpty() ? zones.get(i).getEnd() : values.get(indexLevelVariable);
			    // The level value must be a valid index into values. Each zone fills up to the
			    // level, and zones starting above it stop the loop. With zones 0-50 and 50-100 and
			    // a level of 70, the first zone fills 0..70 and the second paints 50..70 over it.
			    value3 = (value3    - zones.get(0).getBegin()) / range;
				// Comprueba si se representa
				if(value3 < value1) break;	
			}
			
			// A zone without a bar color leaves what is already painted.
			if(zones.get(i).getBarColor()!=null){
				if(orientation == BarControl.HORIZONTAL){ // left-right
					// Horizontal bars shade from top to bottom, using the zone color and
					// Circontrol.obscure of it with 30.
					g2.setPaint(new GradientPaint((int)(width * value1) , 0,
							zones.get(i).getBarColor(), (int)(width * value1),
							(int)height, Circontrol.obscure(zones.get(i).getBarColor(), 30)));
					g2.fillRect((int)(width * value1) + left, top,
							(int)(width * value3) - (int)(width * value1), (int)height);	
				}	
				// This is a plain if, but the else-if chain below never matches HORIZONTAL, so each zone
				// fills at most once.
				if(orientation == BarControl.HORIZONTALREVERS){ // right-left
					g2.setPaint(new GradientPaint((int)(width * (1 - value1)) , 0,
							zones.get(i).getBarColor(), (int)(width * (1 - value1)),
							(int)height, Circontrol.obscure(zones.get(i).getBarColor(), 30)));
					// Fraction f maps to width*(1-f), so higher values extend to the left.
					g2.fillRect((int)(width * (1 - value3)) + left, top,
							(int)(width * (1 - value1)) - (int)(width * (1 - value3)), (int)height);	
				} else if(orientation == BarControl.VERTICAL){ // bottom-top
					g2.setPaint(new GradientPaint(0, (int)(height * (1 - value1)),
							zones.get(i).getBarColor(), (int)width,
							(int)(height * (1 - value1)), Circontrol.obscure(zones.get(i).getBarColor(), 30)));
					g2.fillRect(left, (int)(height * (1 - value3)) + top,
							(int)width, (int)(height * (1 - value1)) - (int)(height * (1 - value3)));	
				} else if(orientation == BarControl.VERTICALREVERS){ // top-bottom
					g2.setPaint(new GradientPaint(0, (int)(height * value1),
							zones.get(i).getBarColor(), (int)width,
							(int)(height * value1), Circontrol.obscure(zones.get(i).getBarColor(), 30)));
					g2.fillRect(left, (int)(height * value1) + top,
							(int)width, (int)(height * value3) - (int)(height * value1));	
				}
			}
		}
		
		// Escribe los valores
		paintValues(g2);
	}
}
