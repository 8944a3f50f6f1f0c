/*
 * Defines the imbalance variant of the base dialog: it supplies the imbalance filter type and
 * title, the labels for both spinner pairs, and "KDVI" as the variable key.
 */
package Dialogs.Norms;

import Base.Language;

import Beans.Filter;
import Beans.Norm;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class AddFilterImbalanceDialog extends AddFilterImbalanceAsymmetryBaseDialog
{
	private static final long serialVersionUID = -6470214793828460721L;

	public AddFilterImbalanceDialog(JDialog parent, boolean modal, Norm normParm, boolean openMode)
	{
		this(parent, modal, normParm, null , openMode);
	}

	public AddFilterImbalanceDialog(JDialog parent, boolean modal, Norm normParm, Filter filterParm, boolean openMode)
	{
		super(parent, modal, normParm, filterParm, openMode);
		
		setTitle(Language.get("IDS_15057"));
		
		// Both values are read by the base class's createFilter when OK builds the filter.
		filterId = Filter.IMBALANCE_QUALITY;
		filterTitle = Language.get("IDS_15057");
	}
	
	@Override
	protected void initComponents()
	{
		// The labels must exist before super.initComponents runs, because the base layout measures
		// them; for GOST, the admissible rows reuse the same two texts as the main rows.
		final String DOS_PUNTOS = " : ";
		textLabel1 = new JLabel(Language.get("IDS_15058") + DOS_PUNTOS);
        textLabel2 = new JLabel(Language.get("IDS_15059") + DOS_PUNTOS);
        
    	if(norm!=null && norm.isNormGOST())
        {
    		textLabel3 = new JLabel(Language.get("IDS_15058") + DOS_PUNTOS);
    		textLabel4 = new JLabel(Language.get("IDS_15059") + DOS_PUNTOS);
        }
    	else
		{
			textLabel3 = null;
			textLabel4 = null;
		}
		
		super.initComponents();
	}

	@Override
	public String getVariableId() 
	{ 
		// Same key for writing and reading, so an edited imbalance filter reloads from the
		// variable it was saved under.
		return "KDVI";
	}
}
