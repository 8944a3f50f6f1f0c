/*
 * Describes one condition on a single variable, with a begin/end range and a list of labels that
 * cycle. setText and setImage fill the last label until it already has that part, then start a new
 * label, so alternating calls pair a text with an image. loop moves the active index through the
 * labels and wraps back to zero.
 */
package Controls;

import java.util.Vector;

public class ConditionControl extends Control {
	
	protected VariableControl variable=null;
	/**
	 * With no begin or end set, the range is open from negative to positive infinity.
	 */
	protected double begin=Double.NEGATIVE_INFINITY;
	protected double end=Double.POSITIVE_INFINITY;
	protected Vector<LabelControl> controls = new Vector<LabelControl>();
	private int active = 0;
	private ForceValuesControl fvc = null;
	
	
	public ConditionControl(){
		super();
	}
	
	
	public void addVariable(Control control){
		variable=(VariableControl)control;
	}
	
	
	public VariableControl getVariable(){
		return variable;
	}
	
	
	public void addBegin(double begin){
		this.begin=begin;
	}
	
	
	public double getBegin(){
		return begin;
	}
	
	
	public void addEnd(double end){
		this.end=end;
	}
	
	
	public double getEnd(){
		return end;
	}
	
	/**
	 * A control that is not a ForceValuesControl is ignored and the previous one is kept.
	 */
	public void addForceValuesControl(Control control){
		if(control instanceof ForceValuesControl)
			fvc = (ForceValuesControl) control;
	}
	
	public ForceValuesControl getForceValuesControl(){
		return this.fvc;
	}

	
	/**
	 * Example: setText("a"), setImage(img), setText("b") gives two labels, the first with a and
	 * img, the second with b only.
	 */
	public void setText(String text){
		if (!controls.isEmpty() && controls.lastElement().getText() == null){
			controls.lastElement().setText(text);
		}
		else{
			LabelControl lc = new LabelControl();
			lc.setText(text);
			controls.add(lc);
		}
		
	}
	
	
	public void setImage(ImageControl image){
		if (!controls.isEmpty() && controls.lastElement().getImage() == null){
			controls.lastElement().setImage(image);
		}
		else{
			LabelControl lc = new LabelControl();
			lc.setImage(image);
			controls.add(lc);
		}
		
	}
	
	public Vector<LabelControl> getControls(){
		return controls;
	}
	
	public int getActive(){
		return active;
	}
	
	public void setFont(FontControl font){
		super.setFont(font);
		// Vector.lastElement throws NoSuchElementException when empty, so the last label only
		// receives the font once a text or image has been added.
		if (!controls.isEmpty() && controls.lastElement() != null)
			controls.lastElement().setFont(font);
	}
	
	/**
	 * Stores the alignment on the font rather than in the base alignment field, creating an empty
	 * FontControl first when none is set.
	 */
	public void setHorizontalAlign(int align){
		
		if (font == null)
			font = new FontControl();
		
		font.setHorizontalAlign(align);
	}
	
	public void setVerticalAlign(int align){
		
		if (font == null)
			font = new FontControl();
		
		font.setVerticalAlign(align);
	}
	
	/**
	 * With three labels, active goes 0, 1, 2, 0; with zero or one label it stays 0, because size
	 * minus one is then -1 or 0.
	 */
	public void loop ()
	{
		active = active >= controls.size()-1 ? 0 : active +1;
	}

}
