/*
 * Holds a chart's subsets and passes each query or paint call to all of them in list order. The
 * copy constructor fills its list with each subset's clone.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class GData {
	protected ArrayList<GSubset> subsets = new ArrayList<GSubset>();
	
	public GData() {
		super();
	}
	
	public GData(GData d)
	{
		for(GSubset s : d.subsets)
			subsets.add(s.clone());
	}
	
	public void addSubset(GSubset subset)
	{
		subsets.add(subset);
	}
	
	/**
	 * Pairs every value a subset returns for x with that subset. The result is empty when nothing
	 * matches.
	 */
	public ArrayList<GValSubset> getValues(double x)
	{
		ArrayList<GValSubset> list = new ArrayList<GValSubset>();
		
		if(subsets==null)
			return list;

		for(GSubset c : subsets)
		{
			ArrayList<GVal> l = c.getVal(x);
			for(GVal p : l)
				list.add(new GValSubset(p,c));
		}
		
		return list;
	}
	
	/**
	 * Returns one result per subset, in subset order, with calcul passed through unchanged.
	 */
	public ArrayList<Double> getCalculations(double x1,double x2,int calcul)
	{
		ArrayList<Double> list = new ArrayList<Double>();
		
		if(subsets==null)
			return list;

		for(GSubset c : subsets)
			list.add(c.getCalculation(x1, x2, calcul));

		return list;
	}
	
	public void paint(Graphics2D graph,GViewport viewport, GWindow window,Color color,boolean isPrinting) {
		if(subsets==null || color==null)
			return;

		// When printing, white becomes black. The colour is set once before any subset paints.
		if(isPrinting && color.equals(Color.WHITE))
			color = Color.BLACK;
		
		graph.setColor(color);
		for(GSubset c : subsets)
			c.paint(graph,viewport, window);
	}
		
	public void paintAnnotations(Graphics2D g,GViewport viewport, GWindow window, boolean isPrinting) {
		if(subsets==null)
			return;

		for(GSubset c : subsets)
			c.paintAnnotations(g, viewport, window, isPrinting);
	}

	public void paint(Graphics2D g,GViewport viewport, GWindow window, boolean isPrinting) {
		if(subsets==null)
			return;

		for(GSubset c : subsets)
			c.paint(g, viewport, window, isPrinting);
	}
	
	public void paint(Graphics2D g, boolean isPrinting) {
		if(subsets==null)
			return;

		for(GSubset c : subsets)
			c.paint(g, isPrinting);
	}
}
