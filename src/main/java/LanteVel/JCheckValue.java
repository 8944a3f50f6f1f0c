/*
 * Binds a check box to a CheckControl and keeps linked JMultiCheckValue boxes in step with it.
 * Selection changes, whether from the user or from setCheckControl, reach itemStateChanged, which
 * asks each linked multicheck to recompute. addSelectedVariables reports a checked, enabled box
 * into a shared map as "T" entries.
 */
package LanteVel;

import Base.SelectedVariables;

import Controls.CheckControl;
import Controls.VariableControl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class JCheckValue extends JCheckBox 
				implements ItemListener, SelectedVariables{
	
	// Multicheckbox asociados
	protected ArrayList<JMultiCheckValue> multichecks   = new ArrayList<JMultiCheckValue>();
	// Control general de checkbox
	protected CheckControl checkControl		 		= null;
	
	public JCheckValue(){
		super();
		// The box listens to itself so that every selection change refreshes the linked
		// multichecks.
		addItemListener(this);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
	}
	public JCheckValue(String s){
		super(s);
		addItemListener(this);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
	}
	
	/**
	 * check must be non-null. Only CHECKED selects it; any other state leaves it unselected.
	 * setSelected fires itemStateChanged when the state changes.
	 */
	public void setCheckControl(CheckControl check){
		checkControl = check;
		boolean selected = checkControl.getState() == CheckControl.CHECKED;
		setSelected(selected);
	}
	
	public String getStateText(){
		return isSelected() ? "CHECKED" : "UNCHECKED";
	}
	
	public CheckControl getCheckControl(){
		return checkControl;
	}
	
	/**
	 * A null argument is ignored, so the update loop never meets a null entry.
	 */
	public void addMulticheck(JMultiCheckValue mcv){
		if(mcv != null)
			multichecks.add(mcv);
	}
	
	public void itemStateChanged(ItemEvent ie){
		for(JMultiCheckValue mcv : multichecks)
			mcv.updateChecked();
	}
	
	/**
	 * Añade las variables seleccionadas del control actual en
	 * una colección
	 */
	public void addSelectedVariables(HashMap<String, String> list){
		// Unchecked, disabled or unbound boxes add nothing to the map.
		if(!(isSelected() && isEnabled()) || 
			checkControl == null) return;
		
		// Each variable id maps to "T", overwriting any earlier value under that key.
		if(checkControl.getVariables() != null &&
				checkControl.getVariables().size() > 0)  
			for(VariableControl var : checkControl.getVariables())
				list.put(var.getId(), "T");
		
		// Check id
		String id = checkControl.getId();
		// The control's own id is written only when it has no variables.
		if(id != null && checkControl.getVariables().isEmpty())
			list.put(id, "T");
	}
}
