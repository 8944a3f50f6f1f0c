/*
 * Groups the zone's values and lays out one cheese per group in a grid inside the viewport, then
 * forwards hit tests and painting to those cheeses. doLayout builds the groups only while the
 * group list is empty, so they are computed once and reused on later layouts. The cheese list is
 * grown as needed, and on every layout each cheese in use gets its viewport, group and zone again.
 * A pixel query returns the values of the first cheese containing the point.
 */
package Graphs;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lays out one cheese per value group in a grid: CHEESE_VARIABLE gives one per subset,
 * CHEESE_PERIOD one per distinct X.
 */
public class GCheeseZone extends GCanvasZone{
	
	/**
	 * Selects the grouping and the cheese class. Any type other than CHEESE_PERIOD gets
	 * GCheeseVariable cheeses, but the grouping switch in doLayout handles only the two listed
	 * types.
	 */
	protected int type = GZone.GraphInfo.CHEESE_VARIABLE;
	
	/**
	 * One inner list per cheese, filled by getSubsets or getDifferentX.
	 */
	private ArrayList<ArrayList<GValSubset>> values = new ArrayList<ArrayList<GValSubset>>();

	protected ArrayList<GCheese> cheeses = new ArrayList<GCheese>();
	
	public GCheeseZone() {
		super();
	}
	
	public GCheeseZone(int type) {
		super();
		this.type = type;
	}
	
	public GCheeseZone(GCheeseZone gcheeseZone) {
		super(gcheeseZone);
		// The copy carries the type but not the groups or cheeses, which the next layout rebuilds.
		this.type = gcheeseZone.type;
	}
	
	public GCheeseZone clone()
	{
		return new GCheeseZone(this);
	}
	
	public boolean hasZoom() {
		return false;
	}
	
	public boolean hasMagnifyingGlass() {
		return false;
	}
	
	/**
	 * Collects the entries tied at the smallest X and replaces each with its next value when
	 * hasNextValue allows. All other entries are kept unchanged. Example: X values 1, 2, 1 step
	 * both 1s forward and keep the 2. Entries with no next value drop out, so the list empties
	 * once every subset runs out.
	 */
	private ArrayList<GValSubset> advance(ArrayList<GValSubset> values)
	{
		ArrayList<GValSubset> subset = new ArrayList<GValSubset>();
		ArrayList<GValSubset> valuesPlus = new ArrayList<GValSubset>();

		for(GValSubset v : values)
		{
			if(subset.isEmpty())
				subset.add(v);
			else if(subset.get(0).getX()==v.getX())
				subset.add(v);
			else if(subset.get(0).getX() > v.getX())
			{
				subset.clear();
				subset.add(v);
			}
		}
		
		for(GValSubset v : subset)
			if(hasNextValue(v))
				valuesPlus.addAll(getNextValue(v));
		
		for(GValSubset vs : values)
			if(!subset.contains(vs))
				valuesPlus.add(vs);
		
		return valuesPlus;
		
	}
	
	public ArrayList<GVal> toViewport(GVal p)
	{
		return new ArrayList<GVal>();
	}
	
	  public ArrayList<GValSubset> getValues(int x,int y) {
		    for(GCheese cheese : cheeses)
		    	if(cheese.isIn(x, y))
		    	{
		    		return cheese.getValues(x, y);
		    	}
		    
	    return new ArrayList<GValSubset>();
	  }
	  
	public ArrayList<GValSubset> getValues(double x)
	{
		ArrayList<GValSubset> values = new ArrayList<GValSubset>();
		
		for(GCanvas c : axis)
		{
			ArrayList<GValSubset> val = c.getValues(x);
			values.addAll(val);
		}
		
		return values;
	}

    public int getViewportYMin()
	{
		return 0;
	}
	
    public int getViewportYMax()
	{
		return 0;
	}
	
	private void getDifferentX()
	{
		values.clear();
		
		// Starts at the window's minimum X and keeps each list as one group, advancing until
		// advance returns an empty list.
		double x = getWindowXMin();
		ArrayList<GValSubset> val = getValues(x);
		
		while(!val.isEmpty())
		{
			values.add(val);
			val = advance(val);
		}
	}
	
	public void getSubsets()
	{
		values.clear();
		
		for(GCanvas c : axis)
			for(GSubset s : c.data.subsets)
			{
				// The value carries NaN coordinates; GCheeseVariable reads only its subset.
				GValSubset vs = new GValSubset(Double.NaN, Double.NaN, s);
				ArrayList<GValSubset> l = new ArrayList<GValSubset>(Arrays.asList(vs));
				values.add(l);
			}
	}
	
	public boolean isIn(int x,int y)
	{
		if(viewport == null)
			return false;
		
		for(GCheese cheese : cheeses)
	    	if(cheese.isIn(x, y))
	    		return true;
		
		return false;
	}
	
	public void doLayout() {
		if(viewport == null)
			return;
		
		switch(type)
		{
			case GZone.GraphInfo.CHEESE_VARIABLE:
				if(values.isEmpty())
					getSubsets();
				break;
			case GZone.GraphInfo.CHEESE_PERIOD:
				if(values.isEmpty())
					getDifferentX();
				break;
    	}
      
		if(values.isEmpty())
		{
			cheeses.clear();
			return;
		}
      
		int count = values.size();
		
		// Grid of nbC columns and nbL lines
    	int nbC = (int)Math.sqrt(count-1)+1;
	    int nbL = ((values.size()%nbC) == 0) ? values.size()/nbC : values.size()/nbC+1;
		    
	    int v = 0;
	    for(int l=0; l < nbL; l++)
	    {
        	// Cell edges come from mapping the indices l, l+1 and c, c+1 through the viewport, so
        	// neighbouring cells share edges.
        	int ly = (int)Math.round(viewport.toViewportY(nbL, 0, l));
        	int lyEnd = (int)Math.round(viewport.toViewportY(nbL, 0, l+1));
        	
	    	for(int c=0; c < nbC && v < count; c++, v++)
	        {
		  	  	int cx = (int)Math.round(viewport.toViewportX(0, nbC, c));		  	  	
		  	  	int cxEnd = (int)Math.round(viewport.toViewportX(0, nbC, c+1));	 
		  	  	
	        	// l*nbC+c equals v here; a cheese is created only when the list is still too
	        	// short.
	        	if(l*nbC + c >= cheeses.size())
	        	{
	        		GCheese cheese;
	        		switch(type)
	        		{
	        			case GZone.GraphInfo.CHEESE_PERIOD:
	        				cheese = new GCheesePeriod();
	        				break;
	        			default:
	        				cheese = new GCheeseVariable();
	        				break;
	        		}
	        		
	        		cheeses.add(cheese);
	        	}
	        	
        	    GViewport layout = new GViewport(cx, ly, cxEnd, lyEnd);
        	    cheeses.get(l*nbC+c).setViewport(layout);
        	    
        	    cheeses.get(l*nbC+c).setValues(values.get(l*nbC + c));

        	    cheeses.get(l*nbC+c).setZone(this.zone);
		  	}
	    }
	}
	
	public void paint(Graphics2D g,boolean isPrinting) {
	    
		if(viewport == null)
			return;

		// The background is painted first so the cheeses draw on top.
		if(background != null)
			background.paint(g, viewport, isPrinting);
		
		for(GCheese cheese : cheeses)
			cheese.paint(g, isPrinting);
	}
}
