/*
 * Common base for the add-filter dialogs. It holds the norm, the filter being edited (null when
 * adding a new one) and the initial enabled state, and it exposes the filter through getFilter
 * once a subclass has filled it in. adjustSpinnersValues lets subclasses keep a pair of spinners
 * ordered.
 */
package Dialogs.Norms;

import Base.Language;

import Beans.Filter;
import Beans.Norm;

import Dialogs.BaseDialog;

import javax.swing.JDialog;
import javax.swing.JSpinner;

public abstract class AddFilterBaseDialog extends BaseDialog
{
    
    // //////////////////////////////////////////////////////////////////////
    // Atributes
    // //////////////////////////////////////////////////////////////////////
    private static final long serialVersionUID = 2958481737998382390L;
    
    protected final Norm      norm;
    protected Filter          filter;
    
    protected boolean         initEnable;
    
    /**
     * All three start as NaN rather than zero.
     */
    protected double          oldMaxAdmisibleOK;
    protected double          oldMaxAdmisibleUp;
    protected double          oldMaxAdmisibleDown;
    
    // //////////////////////////////////////////////////////////////////////
    // Constructor
    // //////////////////////////////////////////////////////////////////////
    public AddFilterBaseDialog(JDialog parent, boolean modal, Norm norm, boolean enable)
    {
        this(parent, modal, norm, null, enable);
    }
    
    public AddFilterBaseDialog(JDialog parent, boolean modal, Norm norm, Filter filter, boolean enable)
    {
        super(parent, modal);
        setTitle(Language.get("IDS_15045"));
        setResizable(false);
        
        this.norm = norm;
        this.filter = filter;
        this.initEnable = enable;
        this.oldMaxAdmisibleOK = Double.NaN;
        this.oldMaxAdmisibleUp = Double.NaN;
        this.oldMaxAdmisibleDown = Double.NaN;
    }
    
    /**
     * Lee los dos spinners y si el 2o es menor o igual que el 1o pone en el
     * 2o el valor del primero
     * 
     * @param sp1
     * @param sp2
     * @param step
     */
    protected void adjustSpinnersValues(JSpinner sp1, JSpinner sp2, double step)
    {
        // A missing spinner makes the call a no-op, and both spinners must hold Double values or
        // the casts throw. Example: sp1 at 5.0 with sp2 at 3.0 sets sp2 to 5.0, while sp2 at 7.0
        // is left unchanged.
        if ((sp2 == null) || (sp1 == null))
            return;
        
        final double val1 = ( (Double) sp1.getValue()).doubleValue();
        double val2 = ( (Double) sp2.getValue()).doubleValue();
        if (val2 <= val1)
            sp2.setValue(Double.valueOf(val1));
        else if ((val1 == val2) && (val1 + step < 100.0))
            sp2.setValue(Double.valueOf(val1 + step));
    }
    
    /**
     * Returns the filter given to the constructor, which may be null, until a subclass replaces
     * it.
     */
    public Filter getFilter()
    {
        return filter;
    }
    
}
