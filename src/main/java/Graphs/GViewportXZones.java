package Graphs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Clase que define un viewport con el eje X dividido en zonas
 *
 */
public class GViewportXZones extends GViewport
{
	/**
	 * Intervalos de cada zona
	 */
	protected ArrayList<Interval> intervals = new ArrayList<Interval>();
	
	/**
	 * Constructor de la clase (por defecto)
	 *
	 */
	public GViewportXZones()
	{
		super();
	}	

	/**
	 * Constructor de copia
	 * @param vp Objeto a copiar
	 */
	public GViewportXZones(GViewportXZones vp)
	{
		super(vp);
		// The copy shares the same list object, so zones added through either viewport appear in
		// both.
		intervals = vp.intervals;
	}
	
	/**
	 * Contructor
	 * @param vp viewport origen
	 * @param intervals distintos intervalos del viewport
	 */
	public GViewportXZones(GViewport vp,ArrayList<Interval> intervals)
	{
		super(vp);
		this.intervals = intervals;
	}	
	
	/**
	 * Constructor de la clase
	 * @param xmin coordenada x mínima del viewport
	 * @param ymin coordenada y mínima del viewport
	 * @param xmax coordenada x máxima del viewport
	 * @param ymax coordenada y máxima del viewport
	 */
	public GViewportXZones(int xmin,int ymin,int xmax,int ymax)
	{
		super(xmin,ymin,xmax,ymax);	
	}	

	/**
	 * Constructor de la clase
	 * @param xmin coordenada x mínima del viewport
	 * @param ymin coordenada y mínima del viewport
	 * @param xmax coordenada x máxima del viewport
	 * @param ymax coordenada y máxima del viewport
	 * @param intervals distintos intervalos del viewport
	 */
	public GViewportXZones(int xmin,int ymin,int xmax,int ymax,ArrayList<Interval> intervals)
	{
		super(xmin,ymin,xmax,ymax);	
		this.intervals = intervals;
	}		
	
	
	/**
	 * Fija los valores del viewport
	 * @param xmin coordenada x mínima del viewport
	 * @param ymin coordenada y mínima del viewport
	 * @param xmax coordenada x máxima del viewport
	 * @param ymax coordenada y máxima del viewport
	 * @param intervals distintos intervalos del viewport
	 */
	public void set(int xmin,int ymin,int xmax,int ymax,ArrayList<Interval> intervals)
	{
		super.set(xmin,ymin,xmax,ymax);	
		this.intervals = intervals;
	}		

	/**
	 * Fija los intervalos por defecto
	 * @param intervals vector de intervalos
	 */
	public void set(ArrayList<Interval> intervals)
	{
		// The caller's list is stored, not copied.
		this.intervals = intervals;
	}	
	
	/**
	 * Devuelve los intervalos
	 * @return vector con los intervalos
	 */
	public ArrayList<Interval> getIntervals()
	{
		// Returns the live list; changes to it change this viewport.
		return intervals;
	}
	
	/**
	 * Especializa la copia de instancias
	 * @return una copia del objeto
	 */
	public GViewportXZones clone()
	{
		// Unlike the copy constructor, this builds new Interval objects, so the clone owns its
		// zones.
		GViewportXZones tmp = new GViewportXZones();
		ArrayList<Interval> intr2 = new ArrayList<Interval>();
		for(Interval i : intervals)
			intr2.add(new Interval(i.xFrom,i.xTo,i.width));
		tmp.set(xMin,yMin,xMax,yMax,intr2);
		return tmp;
	}
	
	/**
	 * Determina si existe más de un intervalo visible en un GWindow 
	 * @param win viewport a comprobar
	 * @return true si existe más de uno
	 */
	public boolean moreThanOneVisibleIn(GWindow win)
	{
		// Counts zones with an end in [win.xMin, win.xMax) and stops at the second one. A zone
		// with NaN ends, or one that spans the whole window, never counts.
		if(intervals.size() < 2) return false;
		boolean first = false;
		Iterator<Interval> it = intervals.iterator(); 
		while(it.hasNext())
		{
			Interval inter = it.next();
			//Nos apropiamos de las coordenadas X del intervalo dentro del win
			if(inter.xTo >= win.xMin && inter.xTo < win.xMax) 
			{
				if(first) 
					return true; 
				first = true;
			}
			else if(inter.xFrom >= win.xMin && inter.xFrom < win.xMax) 
			{
				if(first) 
					return true; 
				first = true;
			}
		}
		return false;
	}	
	
	/**
	 * Chequea que los intervalos sean consecutivos y que sus anchos sumen 100
	 * @param ar el conjunto de intervalos a chequear
	 * @return true si todo cuadra (o si no hay intervalos)
	 */
	public static boolean checkIntervals(ArrayList<Interval> ar)
	{
		// Each xFrom must equal the previous xTo, and the widths must total exactly 100. A NaN xTo
		// skips the ordering test, but the next xFrom can never equal NaN, so an open end passes
		// only on the last zone.
		if(ar.isEmpty()) return true;
		double width = 0;
		double intervalXs = ar.get(0).xFrom;
		Iterator<Interval> it = ar.iterator();
		
		//Comprobamos uno por uno
		while(it.hasNext())
		{
			Interval i = it.next();
			//Si algo del intervalo no casa, habremos acabado !!!
			if (!Double.isNaN(i.xTo)) if(i.xFrom >= i.xTo) return false;
			if(i.xFrom != intervalXs) return false;
			//Avanzamos
			intervalXs = i.xTo;
			width += i.width;
		}
		
		//¿La suma de todo tiene un 100?
		if(width != 100) return false;
		//Si no ha fallado, todo cuadra !!!
		return true;
	}
	
	/**
	 * Añade un nuevo intervalo a la representación
	 * @param inter Nuevo intervalo a añadir al final
	 */
	public void addInterval(Interval inter)
	{
		intervals.add(inter);
	}	
	
	/**
	 * Añade un nuevo intervalo a la representación
	 * @param xFrom coordenada donde empieza
	 * @param xTo   coordenada donde acaba
	 * @param width fracción del ancho que ocupa el intervalo
	 */
	public void addInterval(double xFrom,double xTo,double width)
	{
		Interval inter = new Interval(xFrom,xTo,width);	
		intervals.add(inter);		
	}	
	
	/**
	 * Localiza un intervalo por su posición "X"
	 * Puede no encontrar ninguno !
	 * @param intervals conjunto de intervalos donde buscar
	 * @param x         posición a buscar
	 * @return el intervalo que contiene el punto x
	 */
	private Interval find(Vector<Interval> intervals, double x)
	{
		// Intervals are half-open, [xFrom, xTo).
		for(Interval interv : intervals)
			if(interv.xFrom <= x && interv.xTo > x)
				return interv;
		return null;		
	}
	
	/**
	 * Determina el offset en porcentaje de un intervalo respecto
	 * a la suma de anchos que le preceden (Ojo ! De todo el window)
	 * Si el intervalo no está en el conjunto calcula el offset respecto al total
	 * @param intervals  conjunto de intervalos
	 * @param interval   un intervalo a calcular su offset
	 */
	private double getWidthOffset(Vector<Interval> intervals, Interval interval)
	{
		// Matches by identity, so interval must be an element of this same vector. If it is not
		// found, the sum of all widths is returned.
		double offset = 0;
		for(Interval inter : intervals)
		{
			if(inter == interval)
				return offset;
			offset += inter.width;
		}
		return offset;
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
		double tx = toWindowX(win,gv.x);
		double ty = toWindowY(win,gv.y);
		return new GVal(tx,ty);            
	}
	
	/**
	 * Efectua un "recálculo" de niveles para dibujarlos en sus particiones correspondientes
	 * Esto es necesario porque el descriptor sólo describe particiones TOTALES y en este caso
	 * quizás no sea así.
	 * @param win el window donde dibujaremos
	 * @return el vector de intervalos recalculados
	 */
	private Vector<Interval> calculateSubIntervals(GWindow win)
	{
		// Clips every zone to the window and shrinks its width in proportion to the part kept,
		// then rescales the widths to sum to 100. A NaN end stands for the matching window edge.
		// Example: zones [0,10) width 50 and [10,110) width 50 with window 5..60 give [5,10) width
		// 25 and [10,60) width 25, rescaled to 50 and 50.
		Vector<Interval> subintervals = new Vector<Interval>();
		
		//Para cada intervalo
		double width = 0;
		for(Interval i : intervals)
		{
			double xTo = Double.isNaN(i.xTo) ? win.xMax : i.xTo;
			double xFrom = Double.isNaN(i.xFrom) ? win.xMin : i.xFrom;
			// A zone is kept when at least one end lies in [win.xMin, win.xMax), or when it
			// starts before the window and ends at or after win.xMax.
			if(xTo >= win.xMin && xTo < win.xMax)
			{
				//Aquí la Xe está en medio
				if(xFrom < win.xMax && xFrom >= win.xMin)
				{
					//La apropiamos y listo
					subintervals.add(new Interval(xFrom,xTo,i.width));
					width += i.width;
				}
				else
				{
					//Si la Xs cae antes del xMin, me tengo que quedar sólo con el ancho
					//desde xMin hasta Xe aplicando una regla de tres sobre el porcentaje
					double w = i.width*(xTo-win.xMin)/(xTo-xFrom);
					subintervals.add(new Interval(win.xMin,xTo,w));
					width += w;
				}
			}
			//Si la Xe no está dentro nos importa la Xs
			else if(xFrom < win.xMax && xFrom >= win.xMin)
			{
				//Sólo nos quedamos con el tramo desde Xs hasta xMax
				double w = i.width*(win.xMax-xFrom)/(xTo-xFrom);
				subintervals.add(new Interval(xFrom,win.xMax,w));
				width += w;
			}
			//Si el intervalo cubre todo el window, nos quedamos con el tramo de xMin a xMax
			else if(xFrom < win.xMin && xTo >= win.xMax)
			{
				double w = i.width*(win.xMax-win.xMin)/(xTo-xFrom);
				subintervals.add(new Interval(win.xMin,win.xMax,w));
				width += w;
			}
		}
		//Fijamos las proporciones siempre a 100
		//Y actualizamos los anchos proporcionales en tanto por ciento
		double scale = 100 / width;
		// If nothing is kept, scale is infinite, but this loop then has no elements.
		for(Interval i : subintervals)
			//El ancho proporcional ahora se sobreentiende: es su porcentaje respecto 100
			i.width *= scale;
		return subintervals;
	}
	
	/**
	 * Pasa una coordenada en el origen (allí donde el viewport se encuentra)
	 * a un punto en un origen destino de coordenadas, pero a nivel de viewport
	 * teniendo en cuenta eso sí el window que nos indican  
	 * @param win el window teórico en el que estamos
	 * @param xore la coordenada horizontal en el origen
	 * @return el valor en abcisas
	 */
	public double toViewportX(GWindow win,double xore)
	{
		//Para cada uno de los intervalos
		Vector<Interval> subintervals = calculateSubIntervals(win);
		// Example, with the subintervals above and viewport 0..200: xore 20 falls in [10,60),
		// offset 50, so the span is 100..200 and the result is 100+100*(10/50) = 120. An x outside
		// every subinterval, including exactly win.xMax, gives NaN.
		if(subintervals.size() == 0) return Double.NaN;
		//Hallo el intervalo
		Interval intervalor = find(subintervals,xore);
		if(intervalor == null) return Double.NaN;
		//localizo el width offset dentro de este intervalo
		double widthOffset = getWidthOffset(subintervals,intervalor);
		//El intervalor empieza en ...
		double ixs = xMin  + (xMax-xMin)*(widthOffset / 100.);
		//y acaba en ...
		double ixe = ixs + (xMax-xMin)*(intervalor.width / 100.);
		//Y hago la interpolación
		return ixs + (ixe-ixs)*((xore-intervalor.xFrom)/(intervalor.xTo-intervalor.xFrom));
	}

	/**
	 * Devuelve el intervalo en viewport associado a X
	 * Puede no encontrar ninguno !
	 * @param intervals conjunto de intervalos donde buscar
	 * @param x         posición a buscar
	 * @return el intervalo que contiene el punto x
	 */
	private Interval findInViewport(Vector<Interval> intervals, double x)
	{
		// Walks the cumulative widths in viewport units. It returns the element itself, so the
		// identity test in getViewportInterval finds it.
		double xFrom = 0,xTo=0,woffset = 0;
		for(Interval interv : intervals)
		{
			xFrom = xMin  + (xMax-xMin)*(woffset/100.);
			xTo   = xMin  + (xMax-xMin)*((woffset+interv.width)/100.);
			if(xFrom <= x && xTo > x)
				return interv;
			woffset+=interv.width;
		}
		return null;		
	}	
	
	/**
	 * Obtiene un intervalo particionado correspondiente
	 * a los valores de xFrom y xTo en un window
	 * @param subscaledIntervals el conjunto de intervalos particionados
	 * @param win el window donde determinaremos el intervalo
	 * @param it un intervalo del origen
	 * @return el intervalo contenido en el viewport
	 */
	private Interval getViewportInterval(Vector<Interval> subscaledIntervals, GWindow win, Interval it)
	{
		//Calculo los offsets
		double woffset = 0;
		// An edge clipped by the window, or open (NaN), snaps to xMin or xMax of the viewport.
		for(Interval i : subscaledIntervals)
		{
			//Estamos ?
			if(i == it)
			{
				//Calculamos los valores
				double previous = !Double.isNaN(it.xFrom) && !(win.xMin >= it.xFrom) ? xMin + (xMax-xMin)*(woffset / 100.) : xMin;
				double next = !Double.isNaN(it.xTo) && !(win.xMax <= it.xTo) ? xMin + (xMax-xMin)*((woffset+i.width)/ 100.): xMax;
				return new Interval(previous,next,i.width);
			}
			woffset += i.width;
		}
		return null;
	}
	
	/**
	 * Pasa una coordenada en el destino
	 * a un punto en el sistema de coordenadas de viewport
	 * teniendo en cuenta eso sí el window que nos indican  
	 * @param wo el window teórico en el que estamos
	 * @param xwin la coordenada horizontal en el destino
	 * @return el valor en abcisas
	 */
	public double toWindowX(GWindow wo,double xwin)
	{
		if(wo==null) return Double.NaN;

		//Para cada uno de los intervalos
		Vector<Interval> subscaledIntervals = calculateSubIntervals(wo);
		// With no visible zone, or xwin outside every zone, the linear mapping of the parent
		// applies.
		if(subscaledIntervals.size() == 0) return super.toWindowX(wo,xwin);
		//Hallo el intervalo
		Interval interval = findInViewport(subscaledIntervals,xwin);
		if(interval == null)  return super.toWindowX(wo,xwin);
		
		//Busco en el conjunto de intervalos escalados el que corresponde al window
		Interval inter = getViewportInterval(subscaledIntervals,wo,interval);
				
		//Y ahora interpolo el intervalo: si está cortado, se corresponde con un frag entre Xs y Xe
		if(inter != null)
		{
			// Inverse of toViewportX. Example: xwin 120 lies in viewport span 100..200 of [10,60),
			// giving 10+50*(20/100) = 20.
			double xs = !(wo.xMin > interval.xFrom) && !Double.isNaN(interval.xFrom) ? interval.xFrom : wo.xMin;
			double xe = !(wo.xMax < interval.xTo) && !Double.isNaN(interval.xTo) ? interval.xTo : wo.xMax;
			//Y en otro caso la Xe correspondiente
			return xs+(xe-xs)*(xwin-inter.xFrom)/(inter.xTo-inter.xFrom);
		}
		else
			return Double.NaN;
	}	
	
		
	/**
	 * Pasa un objeto GVal de su representación en el gwindow origen a
	 * una representación en el espacio de nuestro representación
	 * en forma de viewport
	 * La transformación se hace sobre el mismo objeto que se pasa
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
	public GViewportXZones reduce(int left,int right, int top,int down)
	{
		// The reduced viewport shares this list.
		return new GViewportXZones(super.reduce(left,right,top,down),intervals);
	}		
	
	public String toString()
	{
		return "("+xMin+", "+yMin+", "+xMax+", "+yMax+") -> " + intervals.size() + " Intervalos" ;
	}	
	
	/**
	 * Inner, not static: every Interval holds a reference to its enclosing viewport and needs one
	 * to be created. NaN ends mean open ends.
	 */
	public class Interval
	{
		/**
		 * Inicio de intervalo
		 */
		public double xFrom = Double.NaN;
		/**
		 * Fin del intervalo
		 */
		public double xTo   = Double.NaN;
		/**
		 * Anchura relativa del intervalo en tanto por ciento, es decir
		 * es la fracción de espacio globlal de origen (no window) que ocupa
		 * Ejemplo ancho relativo 8 quiere decir que ocupa 
		 * el 8% de total del espacio disponible
		 */
		public double width = 100;
		
		/**
		 * Constructor por defecto
		 */
		public Interval(){}
		
		/**
		 * Constructor contemplando los inicio fin
		 * @param xF x inicio
		 * @param xT x final
		 */
		public Interval(double xF,double xT)
		{
			xFrom = xF;
			xTo = xT;
		}
		
		/**
		 * Constructor de la clase
		 * @param xF x inicio
		 * @param xT x final
		 * @param w  fracción de ancho
		 */
		public Interval(double xF,double xT,double w)
		{
			xFrom = xF;
			xTo = xT;
			width = w;
		}
		
		/**
		 * Fijamos un intervalo de referencia
		 * @param xF x inicio
		 * @param xT x final
		 */
		public void set(double xF,double xT)
		{
			xFrom = xF;
			xTo = xT;
		}
		
		/**
		 * Fija las variables
		 * @param xF x inicio
		 * @param xT x final
		 * @param w ancho
		 */
		public void set(double xF,double xT,double w)
		{
			xFrom = xF;
			xTo = xT;
			width = w;
		}	
		
		/**
		 * Determina si un intervalo es igual que este
		 * @param i el intervalo a comprobar
		 */
		public boolean equals(Interval i)
		{
			// This overloads equals(Object) instead of overriding it, so it is chosen only when
			// the argument's static type is Interval. Doubles are compared exactly, so NaN ends
			// never match.
			return xFrom == i.xFrom && xTo == i.xTo && width == i.width;
		}
	}
}
