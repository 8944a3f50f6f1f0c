/*
 * Shows a numeric reading as text in a Swing component, and takes its colours, tooltip and
 * visibility from a NumericValueControl. A value comes in through setValue and is encoded and
 * stored by set. Each repaint then reruns updateControl, which formats the text and calls
 * updateControlState to pick zone colours and condition-based visibility. setNumericValueControl
 * must run first: it binds the control, builds a child JNumericValue for each condition that has a
 * variable, and sorts the zones, and updateControlState reads those children by position. A click
 * flips the selected state when the variable allows selection.
 */
package LanteVel;

import Base.Circontrol;

import Controls.ConditionControl;
import Controls.Control;
import Controls.NumericValueControl;
import Controls.ZoneControl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class JNumericValue extends JValue implements MouseListener 
{
	
	/**
	 * Holds one child per condition that has a variable, in the same order as those conditions;
	 * updateControlState matches them by position, so this list must stay aligned with the
	 * conditions.
	 */
	protected Vector <JNumericValue> values = new Vector <JNumericValue>();
	
	
	
	public JNumericValue()
	{
		super();
		// The component listens to its own clicks so that mouseClicked can toggle selection.
		addMouseListener(this);
	}
	
	/////////////////////////////////////////////////////////////////
	/// Overrides
	/////////////////////////////////////////////////////////////////
	public String getId() 
	{
		return ((NumericValueControl)this.control).getVariable().getId();
	}
	
	/**
	 * Returns the first zone that holds the value or lies wholly above it, testing bounded zones
	 * as [begin, end) and one-sided zones on their single bound; a zone with both bounds NaN never
	 * matches here. If nothing matches, the last zone is the default, or null when there are no
	 * zones. E.g. with zones [0,10) and [10,20), 5 and -3 both give the first zone and 25 falls
	 * through to the last; a NaN value fails every test and also gets the last.
	 */
	private ZoneControl getActiveZone()
	{
		for(ZoneControl z : ((NumericValueControl)this.control).getZones())
		{
			if(Double.isNaN(z.getBegin()) || Double.isNaN(z.getEnd()))
			{}
			else if(value >= z.getBegin() && value < z.getEnd())
				return z;
			else if(value < z.getBegin())
				return z;
			
			if(Double.isNaN(z.getBegin()) && Double.isNaN(z.getEnd()) == false && value < z.getEnd())
			{
				return z;
			}
			else if(Double.isNaN(z.getBegin()) == false && Double.isNaN(z.getEnd()) && value >= z.getBegin())
			{
				return z;
			}
		}
		return ((NumericValueControl)this.control).getZones().size() > 0 ? ((NumericValueControl)this.control).getZones().getLast() : null;//la zone par défaut
	}
	
	
	private void updateControlState()
	{
		// i walks values and moves on only past conditions that have a variable, because only
		// those got a child in setNumericValueControl.
		int i = 0;
		ConditionControl conditionActive = null;
		
		for(ConditionControl c : ((NumericValueControl)this.control).getConditions())
		{
			// A condition without a variable counts as active, but a later match replaces it.
			// Scanning stops at the first child value that equals begin or lies strictly between
			// begin and end; e.g. begin 10 and end 20 match 10 and 15 but not 20.
			if(c.getVariable() == null)
			{
				conditionActive = c;
				continue;
			}
			else if(Double.isNaN(values.get(i).value) == false && (c.getBegin() == values.get(i).value || c.getBegin() < values.get(i).value && c.getEnd() > values.get(i).value))
			{
				conditionActive = c;//permet de savoir si le jConditionControl correspondant doit être cacher ou non
				break;
			}
			i++;
		}
		
		// With no conditions the component is always shown; otherwise it needs an active
		// condition.
		this.isVisible = ((NumericValueControl)this.control).getConditions().size() == 0 ? true : conditionActive != null;
		
		//le tooltip peut aussi être actif selon les conditions
		if(this.isVisible) 
			this.setToolTipText(((NumericValueControl)this.control).getTooltip() != null ? ((NumericValueControl)this.control).getTooltip().getText() : null);
		else this.setToolTipText(null);
		
		ZoneControl zone = getActiveZone();
		
		// When not selected, the zone colours (or the defaults when there is no zone) are used
		// with no border; when selected, the selected colours are used and the zone back colour
		// becomes the border.
		if(this.selected == false)
		{
			this.activeForegroundColor = zone == null ? this.foregroundColor : zone.getTextColor();
			this.activeBackgroundColor = zone == null ? this.backgroundColor : zone.getBackColor();
			this.activeBorderColor = null;
		}
		else
		{
            this.activeForegroundColor = this.selectedForegroundColor;
            this.activeBackgroundColor = this.selectedBackgroundColor;
            this.activeBorderColor = zone == null ? null : zone.getBackColor();
		}
	}
	
	
	/**
	 * Rebuilds the text from value, then refreshes state, with repaint events held off while the
	 * fields change. A NaN value leaves the text as it is, so raw text from setValue(String) stays
	 * on screen.
	 */
	private void updateControl()
	{			
		if(this.control == null) return;
		this.setIgnoreRepaint(true);
		
		if(!Double.isNaN(this.value))
		{		
			double v = this.value;
			
			// In CONTROL_TYPE_PF, set stores a negative reading as 2 + value, scaled by ten to the
			// factor, and this undoes it, e.g. a stored 1.75 shows as -0.25, or 175 as -25 with
			// factor 2.
			double p = ((NumericValueControl)this.control).getVariable() != null ? Math.pow(10, ((NumericValueControl)this.control).getVariable().getFactor()) : 1;
			if(this.control.getControlType() == Control.CONTROL_TYPE_PF) v = v > p ? (v - 2 * p) : v;
			
			if(((NumericValueControl)this.control).getPattern() != null)
			{
				if(((NumericValueControl)this.control).getPattern().equals("HH:MM:SS"))
				{
					// HH:MM:SS reads the value as whole seconds and drops any fraction; e.g. 3725
					// gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
					int ss = (int)v;
					
					int hh = ss / 3600;
					int m = ss - (hh * 3600);
					int mm = m / 60;
					
					ss = ss - ((hh * 3600) + (mm * 60));
					
					this.setText(String.format("%1$02d:%2$02d:%3$02d", hh, mm, ss));
				}
				else
				{
					// Any other pattern formats with the variable's decimals, so a variable must
					// be present here.
					this.setText(Circontrol.formatText(v, ((NumericValueControl)this.control).getVariable().getDecimals(), -1, -1, ((NumericValueControl)this.control).getVariable().getDecimals(), true, ((NumericValueControl)this.control).getBase()));
				}
			}
			else
			{
				// With no pattern and no variable, the text is not updated.
				if(((NumericValueControl)this.control).getVariable() != null)
					this.setText(Circontrol.formatText(v, ((NumericValueControl)this.control).getVariable().getDecimals(), -1, -1, ((NumericValueControl)this.control).getVariable().getDecimals(), true, ((NumericValueControl)this.control).getBase()));
			}
		}
		
		this.updateControlState();			
		this.setIgnoreRepaint(false);
	}
	
	/**
	 * Each repaint recomputes text and colours first, so state changed by the setters appears on
	 * the next paint.
	 */
	public void repaint()
	{
		this.updateControl();
		super.repaint();
	}
	
	/**
	 * Encodes and stores a value. In CONTROL_TYPE_PF a negative input becomes 2 + value, then a
	 * non-zero factor scales it by ten to that factor; e.g. -0.25 with factor 2 becomes 1.75, then
	 * 175. It repaints only on change, and a NaN always counts as a change because NaN never
	 * equals itself. It does nothing before a control is set.
	 */
	private void set(double value)
	{
		if(this.control != null)
		{
			if(this.control.getControlType() == Control.CONTROL_TYPE_PF) value = value >= 0 ? value : 2 + value;
			if(((NumericValueControl)this.control).getVariable()!=null && ((NumericValueControl)this.control).getVariable().getFactor()!=0) value = value * Math.pow(10, ((NumericValueControl)this.control).getVariable().getFactor());
			
			if(this.value != value)
			{
				this.value = value;
				this.repaint();	
			}		
		}
	}
	
    public synchronized void setValue(double value)  
    {
		this.set(value);
    }
    
    public synchronized void setValue(String value)  
    {
    	// CONTROL_TYPE_TEXT shows the string as given. Otherwise a string that does not parse is
    	// shown as raw text with value NaN, and only when it differs from the current text.
    	if(this.control.getControlType() != Control.CONTROL_TYPE_TEXT)
    	{
    		double d = Circontrol.parseDouble(value);
    		if(Double.isNaN(d)) //valeur probablement ERROR
    		{
    			if(value.equals(text) == false) //on assure qu'il y a eu une changement
    			{	
    				this.value = Double.NaN;
    				this.setText(value);
    				this.repaint();	
    			}
    		}
    		else
    			this.set(d);
    	}
    	else //type texte
    	{
    		this.setText(value);
    		this.repaint();	
    	}
    }
    
    public Vector <JNumericValue> getValues()
    {
    	return this.values;
    }
    
	/**
	 * Each child built here gets a NumericValueControl that holds only the condition's variable;
	 * getValues returns these children.
	 */
	public void setNumericValueControl(NumericValueControl numericValueControl) 
	{
		this.setControl(numericValueControl);
		
		for(ConditionControl c : ((NumericValueControl)this.control).getConditions())
		{	
			if(c.getVariable() != null)
			{
				NumericValueControl n = new NumericValueControl();
				
				n.addVariable(c.getVariable());
				
				JNumericValue v = new JNumericValue();
				v.setNumericValueControl(n);
				this.values.add(v);
			}
		}
		
		// The font and background colours become the defaults used when no zone applies.
		if(this.control.getFont() != null) this.foregroundColor = this.control.getFont().getColor();
		if(this.control.getBackground() != null) this.backgroundColor = this.control.getBackground().getColor();
		
		//Tri des zones controls selon begin et end		
		ZoneControl.orderZones(((NumericValueControl)this.control).getZones());
		
		// The hand cursor marks values that mouseClicked will toggle.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		if(((NumericValueControl)this.control).getVariable() != null && ((NumericValueControl)this.control).getVariable().getIsSelectionable())
		{
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}
	
	public NumericValueControl getNumericValueControl()
	{
		return (NumericValueControl)this.control;
	}
	
	/**
	 * Gives the active zone's back colour whatever the selection, or null when there are no zones.
	 */
	public Color getActiveBackgroundColor()
	{
		ZoneControl z = this.getActiveZone();
		
		if(z != null)
			return z.getBackColor();
		else return null;
	}
	
	/**
	 * Stores only the active colour, not the Swing background, and updateControlState overwrites
	 * it on the next repaint.
	 */
	public void setBackground(Color color)
	{
		this.activeBackgroundColor = color;
	}
	
	/**
	 * As with setBackground, the next repaint replaces this value.
	 */
	public void setForeground(Color color)
	{
		this.activeForegroundColor = color;
	}

	
	public Color getActiveForegroundColor()
	{
		ZoneControl z = this.getActiveZone();
		
		if(z != null)
			return z.getTextColor();
		else return null;
	}
	
	/**
	 * Repaints so that updateControlState swaps in the selected or zone colours.
	 */
	public synchronized void setChecked(boolean checked)
	{
		this.selected = checked;
		this.repaint();
	}
    
    //MouseListener	
	public void mouseClicked(MouseEvent e) 
	{
		// Clicks toggle selection only when the variable is selectionable; all other clicks are
		// ignored.
		if(((NumericValueControl)control).getVariable() != null && ((NumericValueControl)control).getVariable().getIsSelectionable())
		{	
			this.selected = !this.selected;
			this.repaint();
		}
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}
	
	/**
	 * Exports the shown text rather than value, converted with the DECSEP property as the decimal
	 * separator.
	 */
	public String exportToTxt()  
	{
		return Circontrol.parseDoubleWithSeparator(this.text, this.properties.get("DECSEP"));
	}
}
