/*
 * Draws an X axis whose labels come from a caller-supplied list instead of calendar steps.
 * regenerate keeps the fixed values whose x lies inside the last zoom window, maps them to
 * viewport pixels and thins them with clean. paint draws a single label row with no context row,
 * and getPreferredHeight leaves out that second row to match.
 */
package Graphs;

import java.awt.Graphics2D;
import java.util.Vector;

public class GAxisXFixed extends GAxisX {

	/**
	 * Entries hold x in axis units, the same units as the zoom bounds, not in pixels; regenerate
	 * converts them.
	 */
	protected Vector<GValText> fixedValues=new Vector<GValText>();
	
	/**
	 * Fixed values are copied entry by entry, so later changes to either axis's list do not affect
	 * the other.
	 */
	public GAxisXFixed clone() {
		GAxisXFixed a=new GAxisXFixed(period);
		a.graphInfo=new GraphInfo(graphInfo);
		for(GValText text:fixedValues) {
			a.addFixedValue(new GValText(text));
		}
		if(viewport!=null) {
			a.setViewport(new GViewport(viewport));
		}
		for(GWindow z:zooms) {
			a.addZoom(new GWindow(z));
		}
		a.setTitle(title);
		return a;
	}
	
	public GAxisXFixed(double period) {
		super(period);
	}
	public void addFixedValue(GValText fixedValue) {
		fixedValues.add(fixedValue);
	}
	public int getPreferredHeight() {
		return getPreferredHeightBase();
	}
	public void regenerate() {
		if(!graphInfo.visible ||viewport==null)
			return;
		// delete old etichette
		texts.clear();
		for(GValText tF:fixedValues) {
			// Both zoom bounds are inclusive, and entries keep their insertion order.
			if(tF.x>=zooms.lastElement().xMin && tF.x<=zooms.lastElement().xMax) {
				texts.add(new GValText(viewport.toViewportX(zooms.lastElement(), tF.x), tF.y, tF.text));
			}
		}
		clean(texts);
	}
	public void paint(Graphics2D g2, boolean whiteBackground) {
		if(!graphInfo.visible ||viewport==null)
			return;
		one:{
			int offset=0;
			offset=drawBackgroundBaseLineTicks(g2, offset, whiteBackground);
			offset=drawTexts(g2, offset, whiteBackground);
			drawTitle(g2, offset, whiteBackground);
		}
	}
	/**
	 * Besides the zoom range and title, the fixed values must match in the same order, as judged
	 * by GValText.equals.
	 */
	public boolean equals(GAxis axis) {
		if(!(axis instanceof GAxisXFixed))
			return false;
		if(zooms.size()==0 && axis.zooms.size()==0)
			return true;
		if(zooms.size()==0 || axis.zooms.size()==0)
			return false;
		if(!zooms.lastElement().equalsX(axis.zooms.lastElement()))
			return false;
		//comparo labels
		if(title!=null && axis.title==null)
			return false;
		if(title==null && axis.title!=null)
			return false;
		if(title!=null && !title.equals(axis.title))
			return false;
		if(fixedValues.size()!=((GAxisXFixed)axis).fixedValues.size())
			return false;
		for(int a=0;a<fixedValues.size();a++) {
			if(!fixedValues.get(a).equals(((GAxisXFixed)axis).fixedValues.get(a)))
				return false;
		}
		return true;
	}
	public GValText getXValue(double x) {
		// looking for the fixedValues
		for(GValText gT:fixedValues) {
			// Only an exact double match is found; any other x returns an empty GValText.
			if(gT.x==x) {
				//prepare the title if setted
				String text="";
				if(title!=null && title.length()>0) {
					text=title+": ";
				}
				text+=gT.text;
				return new GValText(viewport.toViewportX(zooms.lastElement(), gT.x), gT.y, text);
			}
		}
		return new GValText();
	}
	
}
