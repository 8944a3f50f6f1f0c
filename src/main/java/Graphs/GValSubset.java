/*
 * A point tagged with a GSubset. The copy constructors and clone share the same GSubset object
 * rather than copying it.
 */
package Graphs;

public class GValSubset extends GVal 
{
	protected GSubset subset = null;
	
	public GValSubset()
	{
	}
	
	public GValSubset(double x, double y, GSubset subset)
	{
		super(x, y);
		this.subset = subset;
	}
	
	public GValSubset(GSubset subset)
	{
		this.subset = subset;
	}
	
	public GValSubset(GValSubset val)
	{
		super(val.x, val.y);
		this.subset = val.subset;
	}
	
	public GValSubset(GVal val, GSubset subset)
	{
		super(val.x, val.y);
		this.subset = subset;
	}
	
	public GValSubset clone()
	{
		return new GValSubset(x, y, subset);
	}
	
	public void setSubset(GSubset subset)
	{
		this.subset = subset;
	}
	
	/**
	 * Both subsets must be null or both non-null, and the coordinates must match by Double.equals;
	 * then GSubset.equals decides. As an overload, it does not replace Object.equals.
	 */
	public boolean equals(GValSubset val)
	{
		if(subset == null && val.subset != null) return false;
		if(subset != null && val.subset == null) return false;
		if(!Double.valueOf(x).equals(val.x)) return false;
		if(!Double.valueOf(y).equals(val.y)) return false;
		return subset == null || subset.equals(val.subset);
	}
}
