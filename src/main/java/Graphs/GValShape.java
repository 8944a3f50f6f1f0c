/*
 * A point value drawn as a small pixel marker. paintShape is the shared routine, also used by the
 * colored and length variants. It rounds the point to the nearest pixel and builds the chosen
 * shape from drawLine calls, some with equal endpoints so that they set a single pixel. The
 * instance paint overloads either map through the viewport first or draw at x and y as pixel
 * coordinates.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValShape extends GVal 
{
	static final public int GVS_POINT       = 0;
	static final public int GVS_CIRCLE5X5   = 1;
	static final public int GVS_BOX5X5      = 2;
	static final public int GVS_DIAMOND5X5  = 3;
	static final public int GVS_CROSS5X5    = 4;
	static final public int GVS_PLUS5X5     = 5;
	static final public int GVS_PLUS3X3     = 6;
	static final public int GVS_CROSS3X3    = 7;
	
	protected int shapeType = GVS_POINT;
	
	public GValShape()
	{
	}
	
	public GValShape(double x, double y, int shapeType)
	{
		super(x, y);
		this.shapeType = shapeType;
	}
	
	public GValShape(int shapeType)
	{
		this.shapeType = shapeType;
	}
	
	public GValShape clone()
	{
		return new GValShape(x, y, shapeType);
	}
	
	public void setShapeType(int shapeType)
	{
		this.shapeType = shapeType;
	}
	
	static public void paintShape(Graphics2D g, GVal val, int shapeType)
	{
		// A null value or a NaN coordinate draws nothing, so points without a value are skipped.
		if (val == null 
		|| Double.isNaN(val.getX()) 
		|| Double.isNaN(val.getY())) return;
		
		int cx = (int)Math.round(val.x);
		int cy = (int)Math.round(val.y);
		
		switch (shapeType)
		{
			case GValShape.GVS_POINT :
				g.drawLine(cx, cy, cx, cy);
				break;
				
			// Rows from cy-3 to cy+3 with half-widths 1, 2, 3, 3, 3, 2, 1 give a filled round dot
			// seven pixels across.
			case GValShape.GVS_CIRCLE5X5 :
				
				g.drawLine(cx - 1, cy - 3, cx + 1, cy - 3);
				g.drawLine(cx - 2, cy - 2, cx + 2, cy - 2);
				g.drawLine(cx - 3, cy - 1, cx + 3, cy - 1);
				g.drawLine(cx - 3, cy    , cx + 3, cy);
				g.drawLine(cx - 3, cy + 1, cx + 3, cy + 1);
				g.drawLine(cx - 2, cy + 2, cx + 2, cy + 2);
				g.drawLine(cx - 1, cy + 3, cx + 1, cy + 3);
				
				break;
				
			case GValShape.GVS_BOX5X5 :
				
				for (int k = cy - 3; k <= cy + 3; k++)
				{
					g.drawLine(cx - 3, k, cx + 3, k);
				}
				
				break;
				
			case GValShape.GVS_DIAMOND5X5 :
				
				// Row k has half-width 3 - |k|: seven pixels wide at k = 0 and a single pixel at k
				// = ±3.
				for (int k = -3; k <= 3; k++)
				{
					g.drawLine(cx + Math.abs(k) - 3, cy + k, cx + 3 - Math.abs(k), cy + k);
				}
				
				break;
				
			case GValShape.GVS_CROSS5X5 :
				
				// Plots both diagonals pixel by pixel; at k = 0 both calls hit the centre.
				for (int k = -3; k <= 3; k++)
				{
					g.drawLine(cx + k, cy + k, cx + k, cy + k);
					g.drawLine(cx - k, cy + k, cx - k, cy + k);
				}
				
				break;
				
			case GValShape.GVS_PLUS5X5 :
				
				g.drawLine(cx, cy - 3, cx, cy + 3);
				g.drawLine(cx - 3, cy, cx + 3, cy);
				
				break;
				
			case GValShape.GVS_PLUS3X3 :
				
				g.drawLine(cx, cy - 1, cx, cy + 1);
				g.drawLine(cx - 1, cy, cx + 1, cy);
				
				break;
				
			case GValShape.GVS_CROSS3X3 :
				
				for (int k = -1; k <= 1; k++)
				{
					g.drawLine(cx + k, cy + k, cx + k, cy + k);
					g.drawLine(cx - k, cy + k, cx - k, cy + k);
				}
				
				break;
		}
	}
	
	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color, boolean whiteAsBlack)
	{
		if (color != null && window != null && viewport != null) 
		{
			g.setColor((whiteAsBlack && color.equals(Color.WHITE)) ? Color.BLACK : color);
			paintShape(g, viewport.toViewport(window, this), shapeType);
		}
	}
	
	public void paint(Graphics2D g, GViewport viewport, GWindow window)
	{
		if (window != null && viewport != null) 
		{
			paintShape(g, viewport.toViewport(window, this), shapeType);
		}
	}
	
	/**
	 * x and y are used as device coordinates, drawn in the current graphics color.
	 */
	public void paint(Graphics2D g)
	{
		paintShape(g, this, shapeType);
	}
}
