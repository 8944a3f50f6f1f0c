package Graphs;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Collection of graphs belonging to the same view with the same window in the same axis.
 */
public class GCanvas {
	/**
	 * Stack of display windows: the last element is the current window and the first is the
	 * initial window that panning is clipped to. paint and getCalculations(int) call
	 * lastElement(), which throws NoSuchElementException while this is empty, so at least one
	 * window must be added before use.
	 */
	protected Vector<GWindow> zooms;
	// Data to show as graphs in the simple zone: a collection of subsets 
	protected GData data;
	// Vector anotations:
	//   vectores o puntos
	protected Vector<GAnnotation> annotations;
	
	/**
	 * Class builder.
	 * Creates a new Canvas with graph data and window setup.
	 */
	public GCanvas() {
		zooms = new Vector<>();
		data = new GData();
		annotations = new Vector<>();
	}
	
	/**
	 * Class copy builder.
	 * Creates a new Canvas from a Canvas copy.
	 * @param gc Canvas to copy.
	 */
	public GCanvas(GCanvas gc) {
		// Copia datos del la canvas de origen
		zooms = new Vector<>();
		// Each window is rebuilt with the GWindow copy constructor, so zooming or panning the copy
		// works on its own window objects.
		for (GWindow w : gc.zooms)
			zooms.add(new GWindow(w));
		data = new GData(gc.data);
		annotations = new Vector<>();
		for (GAnnotation an : gc.annotations)
			annotations.add(an.clone());
	}
	
	/**
	 * Gets a list of annotations in the Canvas.
	 * @return Canvas annotations list.
	 */
	public Vector<GAnnotation> getAnnotations() {
		// Returns the live vector, so changes made through it change this canvas's annotations.
		return annotations;
	}
	
	/**
	 * Sets a collection of points
	 * @param gd Collection of points to show.
	 */
	public void setData(GData gd) {
		data = gd;
	}
	
	/**
	 * Add an annotation to the Canvas.
	 * @param ga Annotation to add.
	 */
	public boolean addAnnotation(GAnnotation ga) {
		// Returns false only when the annotations field has been set to null.
		if (annotations == null)
			return false;
		annotations.add(ga);
		return true;
	}
	
	/**
	 * Add a collection of points in the Canvas.
	 * @param gs Collection of points
	 */
	public boolean addSubset(GSubset gs) {
		if (data == null)
			return false;
		data.addSubset(gs);
		return true;
	}
	
	/**
	 * Add a new area to display in this Canvas, it will not be shown if a "Undo zoom" is performed next time.
	 * @param new_w New display area.
	 */
	public void addZoom(GWindow new_w) {
		zooms.add(new_w);
	}
	
	/**
	 * Returns to the previous display area if available.
	 * @return
	 * <p>
	 * Returns <code>true</code> if there was a previous display area and it has been restored.
	 * <p>Returns <code>false</code> if there is no zoom to undo and therefore the current area is kept.
	 */
	public boolean undoZoom() {
		// The first window is never removed, so lastElement() stays valid. With [initial, z1] one
		// undo leaves [initial] and returns true; a second undo returns false.
		if (zooms.size() <= 1)
			return false;
		zooms.remove(zooms.size() - 1);
		return true;
	}
	
	/**
	 * Get the index of that lineup in the list of points (data).
	 * @param gs
	 * @return
	 */
	public int subsetIndex(GSubset gs) {
		if (data == null)
			return (-1);
		// -1 both when there is no data and when the subset is not in it; indexOf matches with
		// equals.
		return data.subsets.indexOf(gs);
	}
	
	/**
	 * Draw the data points.
	 * @param g2 Graphics2D object where drawn.
	 * @param v_win Viewport where to display in pixels.
	 * @param highlight <code>true</code>when highlighting is required.
	 */
	public void paint(Graphics2D g2, GViewport v_win, boolean highlight) {
		if (data != null)
			data.paint(g2, v_win, zooms.lastElement(), highlight);
	}
	
	/**
	 * Draws the canvas annotations.
	 * @param g2 Graphics2D object where drawn.
	 * @param v_win viewport where to display in pixels.
	 * @param highlight <code>true</code>with highlighting is required.
	 */
	public void paintAnnotations(Graphics2D g2, GViewport v_win, boolean highlight) {
		if (data != null)
			data.paintAnnotations(g2, v_win, zooms.lastElement(), highlight);
		if (annotations != null)
			for (GAnnotation ga : annotations)
				ga.paint(g2, v_win, zooms.lastElement(), highlight);
	}
	
	/**
	 * Gets the points of the setups that rest at the X.
	 * @param x Position Of X
	 * @return <code>ArrayList<GValSubset></code> list of values.
	 */
	public ArrayList<GValSubset> getValues(double x) {
		ArrayList<GValSubset> gvs;
		if (data != null)
			gvs = data.getValues(x);
		else
			gvs = new ArrayList<>(); 
		return gvs;
	}
	
	/**
	 * Gets a list of points to calculate.
	 * @param xmin X minimum for calculation.
	 * @param xmax X maximum for calculation.
	 * @param nsamples Approximate number of points to obtain.
	 * @return List of <code>Double</code> values.
	 */
	public ArrayList<Double> getCalculations(double xmin, double xmax, int nsamples) {
		ArrayList<Double> gcc;
		if (data != null)
			gcc = data.getCalculations(xmin, xmax, nsamples);
		else
			gcc = new ArrayList<>();
		return gcc;
	}
	
	/**
	 * Gets a list of points to calculate.
	 * @param nsamples Approximate number of points to obtain.
	 * @return List of <code>Double</code> values.
	 */
	public ArrayList<Double> getCalculations(int nsamples) {
		// With no explicit range, the X range of the current (last) window is used.
		double xmin = zooms.lastElement().xMin;
		double xmax = zooms.lastElement().xMax;
		ArrayList<Double> gcc;
		if (data != null)
			gcc = data.getCalculations(xmin, xmax, nsamples);
		else
			gcc = new ArrayList<>();
		return gcc;
	}
	
}
