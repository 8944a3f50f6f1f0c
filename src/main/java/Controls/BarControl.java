/*
 * Holds the settings of a bar display: its variables, zones and annotations in insertion order, an
 * orientation code, and margin and bar sizes. The add methods override the no-op hooks of Control
 * and cast the incoming control. A control of another subtype therefore throws ClassCastException.
 * Margin, width and height stay NaN until set.
 */
package Controls;

import java.util.ArrayList;
import java.util.LinkedList;

public class BarControl extends Control {
	
	protected ArrayList<VariableControl> variables=new ArrayList<VariableControl>();
	protected LinkedList<ZoneControl> zones=new LinkedList<ZoneControl>();
	protected ArrayList<AnnotationControl> annotations=new ArrayList<AnnotationControl>();
	public static final int HORIZONTAL=0;
	public static final int VERTICAL=1;
	public static final int HORIZONTALREVERS=2;
	public static final int VERTICALREVERS=3;
	protected int orientation=HORIZONTAL;
	/**
	 * NaN marks a size that was never set; test it with Double.isNaN, since NaN never equals
	 * itself, not even NaN.
	 */
	protected double margin=Double.NaN;
	protected double barWidth=Double.NaN;
	protected double barHeight=Double.NaN;
	protected String levelVariable=null;
	
	
	public BarControl(){
		super();
	}
	
	
	public void addVariable(Control control){
		variables.add((VariableControl)control);
	}
	
	
	/**
	 * Returns the live list, so changes made by the caller show up in this control.
	 */
	public ArrayList<VariableControl> getVariables(){
		return this.variables;
	}
	
	
	public void addZone(Control control){
		zones.add((ZoneControl)control);
	}
	
	
	public LinkedList<ZoneControl> getZones(){
		return this.zones;
	}
	
	
	public void addAnnotation(Control control){
		annotations.add((AnnotationControl)control);
	}
	
	
	public ArrayList<AnnotationControl> getAnnotations(){
		return this.annotations;
	}
	
	
	/**
	 * Throws IndexOutOfBoundsException when no annotation has been added, since the index size
	 * minus one is then -1.
	 */
	public AnnotationControl getLastAnnotation(){
		return this.annotations.get(annotations.size()-1);
	}
	
	
	public void setLevelVariable(String levelVariable){
		this.levelVariable=levelVariable;
	}
	
	
	public String getLevelVariable(){
		return this.levelVariable;
	}
	
	
	/**
	 * Unknown names leave the current orientation unchanged, unlike the other string setters here,
	 * which fall back to a default.
	 */
	public void setOrientation(String orientation){
		if (orientation.equals("HORIZONTAL")){
			this.orientation=HORIZONTAL;
		}
		else if (orientation.equals("VERTICAL")){
			this.orientation=VERTICAL;
		}
		else if (orientation.equals("HORIZONTALREVERS")){
			this.orientation=HORIZONTALREVERS;
		}
		else if (orientation.equals("VERTICALREVERS")){
			this.orientation=VERTICALREVERS;		
		}
	}
	
	
	public int getOrientation(){
		return this.orientation;
	}
	
	
	public void setMargin(double value){
		this.margin=value;
	}
	
	
	public double getMargin(){
		return this.margin;
	}
	
	
	public void setBarWidth(double value){
		this.barWidth=value;
	}
	
	
	public double getBarWidth(){
		return this.barWidth;
	}
	
	
	public void setBarHeight(double value){
		this.barHeight=value;
	}
	
	
	public double getBarHeight(){
		return this.barHeight;
	}

}
