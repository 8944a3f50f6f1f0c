package LanteVel;

import Base.SelectedVariables;

import Controls.ComboControl;
import Controls.OptionControl;
import Controls.VariableControl;

import java.util.HashMap;
import java.util.Objects;

import javax.swing.JComboBox;

public class JComboControl extends JComboBox implements SelectedVariables{
	
	// Control general asociado a esta lista desplegable
	protected ComboControl comboControl = null;
	
	public ComboControl getComboControl(){
		return comboControl;
	}

	/**
	 * Asigna el combo
	 */
	public void setControl(ComboControl combo){
		comboControl = combo;
		// Options keep their order. The last option marked selected wins, and otherwise the first
		// added item stays selected.
		for(OptionControl option : comboControl.getOptions()){
			addItem(option);
			if(option.getSelected()) setSelectedItem(option);
		}
	}
	
	/**
	 * Añade las variables seleccionadas del control actual en
	 * una colección
	 */
	public void addSelectedVariables(HashMap<String, String> list){
		if(!isEnabled() || comboControl == null) return;
		// The selected item must be a non-null OptionControl. A null id is sent as an empty
		// string.
		String value = ((OptionControl)getSelectedItem()).getId();
		if(value == null) value = "";
		if(comboControl.getVariables() != null &&
			comboControl.getVariables().size() > 0)  
			for(VariableControl var : comboControl.getVariables())
				list.put(var.getId(), value);
		
		// Check id
		String id = comboControl.getId();
		// The combo id is used only when there are no variables.
		if(id != null && comboControl.getVariables().size() == 0)
			list.put(id, value);
	}
	
	/**
	 * Selecciona un item a partir de su id
	 */
	public void selectItem(String id){
		for(int i = 0; i < getItemCount(); i++)
			if(Objects.equals(((OptionControl)getItemAt(i)).getId(), id)){
				setSelectedItem(getItemAt(i));
				break;
			}			
	}
}
