/*
 * Configures the shared imbalance/asymmetry filter dialog for the asymmetry case. The constructor
 * sets the title, filter id and filter title, initComponents supplies the field labels, and
 * getVariableId gives the variable name the dialog reports.
 */
package Dialogs.Norms;

import Base.Language;

import Beans.Filter;
import Beans.Norm;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class AddFilterAsymmetryDialog extends AddFilterImbalanceAsymmetryBaseDialog
{
    private static final long serialVersionUID = -6470214793828460721L;
    
    public AddFilterAsymmetryDialog(JDialog parent, boolean modal, Norm norm, boolean enable)
    {
        this(parent, modal, norm, null, enable);
    }
    
    public AddFilterAsymmetryDialog(JDialog parent, boolean modal, Norm norm, Filter filter, boolean enable)
    {
        super(parent, modal, norm, filter, enable);
        setTitle(Language.get("IDS_38580"));
        filterId = Filter.ASYMMETRY_QUALITY;
        filterTitle = Language.get("IDS_38580");
    }
    
    /**
     * Crea los componentes concretos de la ventana
     */
    protected void initComponents()
    {
        final String c = " : ";
        textLabel1 = new JLabel(Language.get("IDS_38581") + c);
        textLabel2 = new JLabel(Language.get("IDS_38582") + c);
        // The second label pair exists only for a GOST norm; with no norm or a non-GOST norm both
        // stay null. All labels are assigned before super.initComponents() is called.
        if (((norm != null) && norm.isNormGOST()))
        {
            textLabel3 = new JLabel(Language.get("IDS_38581") + c);
            textLabel4 = new JLabel(Language.get("IDS_38582") + c);
        }
        else
        {
            textLabel3 = null;
            textLabel4 = null;
        }
        
        super.initComponents();
    }
    
    public String getVariableId()
    {
        return "KAVI";
    }
    
}
