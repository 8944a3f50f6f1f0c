package Graphs;

/**
 * Clase que define un viewport con una escala logarítmica
 *
 */
public class GViewportLogarithmic extends GViewport
{
	/**
	 * ¿Abcisas en escala logarítmica?
	 */
	protected boolean logX = true;
	
	/**
	 * ¿Ordenadas en escala logarítmica?
	 */
	protected boolean logY = false;
	
	/**
	 * Constructor por defecto
	 */
	public GViewportLogarithmic()
	{
		super();
	}	

	/**
	 * Constructor de copia
	 * @param vp viewport a copiar
	 */
	public GViewportLogarithmic(GViewportLogarithmic vp)
	{
		super(vp);
		logX = vp.logX;
		logY = vp.logY;
	}
	
	/**
	 * Constructor a partir de un viewport común
	 * @param vp viewport origen
	 * @param x eje de abcisas en escala logarítmica
	 * @param y eje de ordenadas en escala logarítmica
	 */
	public GViewportLogarithmic(GViewport vp,boolean x,boolean y)
	{
		// Only the bounds come from vp; the scale flags come from x and y.
		super(vp);
		logX = x;
		logY = y;
	}	
	
	/**
	 * Constructor de la clase
	 * @param xmin coordenada x mínima del viewport
	 * @param ymin coordenada y mínima del viewport
	 * @param xmax coordenada x máxima del viewport
	 * @param ymax coordenada y máxima del viewport
	 */
	public GViewportLogarithmic(int xmin,int ymin,int xmax,int ymax)
	{
		// The scale flags keep their field defaults: logarithmic X, linear Y.
		super(xmin,ymin,xmax,ymax);	
	}	

	/**
	 * Constructor de la clase
	 * @param xmin coordenada x mínima del viewport
	 * @param ymin coordenada y mínima del viewport
	 * @param xmax coordenada x máxima del viewport
	 * @param ymax coordenada y máxima del viewport
	 * @param x eje de abcisas en escala logarítmica
	 * @param y eje de ordenadas en escala logarítmica
	 */
	public GViewportLogarithmic(int xmin,int ymin,int xmax,int ymax,boolean x,boolean y)
	{
		super(xmin,ymin,xmax,ymax);	
		logX = x;
		logY = y;
	}		
	
	
	/**
	 * Fija los valores del viewport
	 * @param xmin coordenada x mínima del viewport
	 * @param ymin coordenada y mínima del viewport
	 * @param xmax coordenada x máxima del viewport
	 * @param ymax coordenada y máxima del viewport
	 * @param x eje de abcisas en escala logarítmica
	 * @param y eje de ordenadas en escala logarítmica
	 */
	public void set(int xmin,int ymin,int xmax,int ymax,boolean x,boolean y)
	{
		super.set(xmin,ymin,xmax,ymax);	
		logX = x;
		logY = y;
	}		

	/**
	 * Fija escalas logaritmicas
	 * @param x eje de abcisas en escala logarítmica
	 * @param y eje de ordenadas en escala logarítmica
	 */
	public void set(boolean x,boolean y)
	{
		logX = x;
		logY = y;
	}		
	
	/**
	 * Especializa la copia de instancias
	 * @return una copia del obejto
	 */
	public GViewportLogarithmic clone()
	{
		// set receives all six values, so the copy keeps both scale flags as well as the bounds.
		GViewportLogarithmic tmp = new GViewportLogarithmic();
		tmp.set(xMin,yMin,xMax,yMax,logX,logY);
		return tmp;
	}
	
	/**
	 * Pasa un objeto GVal de su representación en el gviewport actual a
	 * una representación en el espacio de nuestro representación
	 * en forma de viewport
	 * @param win el gwindow origen
	 * @param gv el objeto a pasar coordenadas
	 * @return GVal gv en las coordenadas del viewport
	 */
	public GVal toViewport(GWindow win,GVal gv)
	{
		// Each axis goes through the overridden toViewportX/Y, so it is linear or logarithmic
		// according to its own flag.
		double tx = toViewportX(win,gv.x);
		double ty = toViewportY(win,gv.y);
		return new GVal(tx,ty);
	}	
	
	/**
	 * Transforma un gviewport de tal forma que se pueden interpretar sus coordenadas como
	 * una ventna del window origen completo.
	 * Útil para crear un gviewport nuevo y fijar su representación justamente en donde deseemos
	 * respecto a un window.
	 *
	 */
	public GWindow toWindow(GWindow win,GViewport gv)
	{
		// The viewport corners go back through the current scales, so on a logarithmic axis the
		// window bounds come out in data units, not as a linear share.
		double x1 = toWindowX(win,gv.xMin);
		double x2 = toWindowX(win,gv.xMax);
		double y1 = toWindowY(win,gv.yMin);
		double y2 = toWindowY(win,gv.yMax);
		return new GWindow(x1,y1,x2,y2);
	}	
	
	
	/**
	 * Pasa un objeto GVal de su representación en el sistemas de coordenadas del GWindow
	 * a una representación en el espacio del sistema de coordenadas de gviewport
	 * @param win  el gwindow origen
	 * @param gv el objeto GVal a transformar
	 * @return el gval en las coordenadas del window
	 */
	public GVal toWindow(GWindow win,GVal gv)
	{
		//Aplico una escala logarítmica para representar conjuntos de puntos con distribuciones logaritmicas
		double tx = toWindowX(win,gv.x);  
		double ty = toWindowY(win,gv.y);  
		//Y finalmente lo hago
		return new GVal(tx,ty);            
	}
	
	/**
	 * Especializa la transformación de coordenadas X
	 * @param xore eje de abcisas en el origen
	 * @return valor transformado
	 */
	public double toViewportX(GWindow win,double xore)
	{
		// When logX is false the parent's linear mapping applies unchanged. A non-positive bound
		// or value is given logarithm 0, the same as 1. Example: window 1..1000 onto viewport
		// 0..300, xore 10 gives 0+300*(1-0)/(3-0) = 100. Equal logarithms of the two window bounds
		// make the divisor zero, giving NaN or an infinite result.
		if(!logX) 
			return super.toViewportX(win,xore);
		//Voy a efectuar la interpolación sobre valores logarítmicos
		double logxmin = (win.xMin <= 0) ? 0 : Math.log10(win.xMin);
		double logxmax = (win.xMax <= 0) ? 0 : Math.log10(win.xMax);
		double logx = (xore <= 0) ? 0 : Math.log10(xore);
		//Y hago la interpolación
		return xMin+(xMax-xMin)*((logx-logxmin)/(logxmax-logxmin));
	}
	
	/**
	 * @param xwin eje de abcisas en el destino
	 * @return valor transformado
	 */
	public double toWindowX(GWindow wo,double xwin)
	{
		// This is the inverse of toViewportX: it interpolates linearly in log10 space, then raises
		// 10 to the result. Example: window 1..1000 and viewport 0..300, xwin 100 gives
		// 10^(3*100/300) = 10. A null window yields NaN instead of an exception.
		if(wo==null) return Double.NaN;
		if(!logX) 
			return super.toWindowX(wo,xwin);
		//Voy a efectuar la interpolación sobre valores logarítmicos
		double logxmin = (wo.xMin <= 0) ? 0 : Math.log10(wo.xMin);
		double logxmax = (wo.xMax <= 0) ? 0 : Math.log10(wo.xMax);
		//Y hago la interpolación
		return Math.pow(10,(logxmin+(logxmax-logxmin)*(xwin-xMin)/(xMax-xMin)));
	}
	
	/**
	 * Especializa la transformación de coordenadas Y
	 * @param yore eje de ordenadas en el origen
	 * @return valor transformado
	 */
	public double toViewportY(GWindow wo,double yore)
	{
		// Same rules as toViewportX, applied to the Y axis with yMin, yMax and logY.
		if(!logY) return super.toViewportY(wo,yore);
		//Voy a efectuar la interpolación sobre valores logarítmicos
		double logymin = (wo.yMin <= 0) ? 0 : Math.log10(wo.yMin);
		double logymax = (wo.yMax <= 0) ? 0 : Math.log10(wo.yMax);
		double logy = (yore <= 0) ? 0 : Math.log10(yore);
		//Y hago la interpolación
		return yMin+(yMax-yMin)*((logy-logymin)/(logymax-logymin));
	}	
	
	/**
	 * Especializa la transformación de coordenadas Y
	 * @param ywin eje de ordenadas en el destino
	 * @return valor transformado
	 */
	public double toWindowY(GWindow wo,double ywin)
	{
		// Inverse of toViewportY, mirroring toWindowX; a null window yields NaN.
		if(wo==null) return Double.NaN;
		if(!logY) return super.toWindowY(wo,ywin);
		//Voy a efectuar la interpolación sobre valores logarítmicos
		double logymin = (wo.yMin <= 0) ? 0 : Math.log10(wo.yMin);
		double logymax = (wo.yMax <= 0) ? 0 : Math.log10(wo.yMax);
		//Y hago la interpolación
		return Math.pow(10,(logymin+(logymax-logymin)*(ywin-yMin)/(yMax-yMin)));
	}	
	
	/**
	 * Pasa un objeto GVal de su representación en el gwindow origen a
	 * una representación en el espacio de nuestro representación
	 * en forma de viewport, obviamente se devuelve en las mismas coordenadas
	 * @param win el gwindow origen
	 * @param gv el objeto a pasar coordenadas
	 */
	public void toViewportItself(GWindow win,GVal gv)
	{
		//Efectúo la interpolación
		gv.setX(toViewportX(win,gv.x));
		gv.setY(toViewportY(win,gv.y));
	}
	
	/**
	 * Reduce el viewport en una medida
	 * @param left cantidad a reducir en la izquierda
	 * @param right cantidad a reducir en la derecha
	 * @param top cantidad a reducir "arriba"
	 * @param down cantidad a reducir "abajo"
	 * @return viewport reducido
	 */
	public GViewportLogarithmic reduce(int left,int right, int top,int down)
	{
		// Each edge moves inward but is clamped at the opposite edge, so the result never flips.
		// Example: x 0..100 with left 10 and right 20 gives 10..80; left 150 puts xMin at 100.
		// When an axis is inverted (xMin > xMax), right is taken from xMin and left is added to
		// xMax; Y does the same with down and top. The scale flags carry over.
		return new GViewportLogarithmic(
				xMin<xMax ? (xMin+left>xMax ? xMax : xMin+left) : (xMin-right<xMax ? xMax : xMin-right),
				yMin<yMax ? (yMin+top>yMax ? yMax : yMin+top) : (yMin-down<yMax ? yMax : yMin-down),
				xMin<xMax ?(xMax-right<xMin?xMin:xMax-right):(xMax+left>xMin?xMin:xMax+left),
				yMin<yMax ?(yMax-down<yMin?yMin:yMax-down):(yMax+top>yMin?yMin:yMax+top),
				logX, logY);
	}		
	
	public String toString()
	{
		return "("+xMin+", "+yMin+", "+xMax+", "+yMax+", "+logX+", "+logY+")" ;
	}	
}
