/*
 * Edits a flicker Plt quality filter through a percentage spinner, a maximum-value text field and
 * a mark-events check box. initComponents builds the controls, loads them from an existing filter
 * through initForm and applies the initial enable state, and initLayout arranges them. On accept,
 * doOk checks the text field, and createFilter then writes a single parameter list into the
 * filter, creating the filter if none was passed in, under the variables PLT1, PLT2 and PLT3.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomJTextField;
import Base.Language;

import Beans.Filter;
import Beans.Norm;
import Beans.Parameter;
import Beans.Variable;

import Utils.Utils_2;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

public class AddFilterFlickerPltDialog extends AddFilterBaseDialog
{
    // //////////////////////////////////////////////////////////////////////
    // Atributes
    // //////////////////////////////////////////////////////////////////////
    private static final long       serialVersionUID = 554426754260933601L;
    
    // Labels
    private JLabel                  textLabel1;
    private JLabel                  textLabel2;
    
    // Components
    private JSpinner                spPercFlickerPltOK;
    private JCheckBox               cMarkRegistersPlt;
    private CustomJTextField        tMaxPlt;
    
    // Constantes
    private final double            MAX              = 100.0;
    private final double            MIN              = 0.0;
    private final double            INI              = 0.0;
    /**
     * The spinner starts at 0.0 and ranges from 0.0 to 100.0 in 0.1 steps; MIN and MAX are also
     * written into MAX_REL_OK and MIN_REL_OK by createFilter.
     */
    private final double            STEP             = 0.1;
    private final int               MAX_PLT          = 99999;
    
    /**
     * Returned by getDialogWidth and getDialogHeight as the window size.
     */
    private final int               WIDTH            = 290;
    private final int               HEIGHT           = 220;
    
    public AddFilterFlickerPltDialog(JDialog parent, boolean modal, Norm norm, boolean enable)
    {
        this(parent, modal, norm, null, enable);
    }
    
    public AddFilterFlickerPltDialog(JDialog parent, boolean modal, Norm norm, Filter filter, boolean enable)
    {
        super(parent, modal, norm, filter, enable);
        setTitle(Language.get("IDS_15045"));
        setResizable(false);
    }
    
    /**
     * Reuses the constructor's filter when there is one, so editing changes that object in place.
     * norm must be non-null here, because isNormGOST is called on it without a check.
     */
    private Filter createFilter()
    {
        if (filter == null)
            filter = new Filter();
        
        filter.setType(Filter.FLICKER_PLT_QUALITY);
        filter.setModificable(true);
        filter.setName(Language.get("IDS_15045"));
        
        // One Vector object is built here and passed to all three variables below.
        Vector parameters = new Vector();
        parameters.add(new Parameter(Parameter.PERCENT_VALUES_OK, spPercFlickerPltOK.getValue()));
        Double maxPLT = null;
        try
        {
            // doOk validates this field first, so normally it parses. On failure, BASE_VALUE
            // holds null.
            maxPLT = Utils_2.parseDouble(tMaxPlt.getText());
        }
        catch (NumberFormatException e)
        {
            // an unparsable value leaves the limit as null
        }
        parameters.add(new Parameter(Parameter.BASE_VALUE, maxPLT));
        parameters.add(new Parameter(Parameter.MAX_REL_OK, Double.valueOf(MIN)));
        parameters.add(new Parameter(Parameter.MIN_REL_OK, Double.valueOf(MAX)));
        
        // For a GOST norm the same maximum text is stored again as the admissible base value, with
        // the admissible percentage fixed at 100.0. Here a parse failure yields NaN rather than
        // null.
        if (norm.isNormGOST())
        {
            parameters.add(new Parameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK, Double.valueOf(100.0)));
            Double UP = null;
            try
            {
                UP = Utils_2.parseDouble(tMaxPlt.getText());
            }
            catch (NumberFormatException e)
            {
                UP = Double.NaN;
            }
            parameters.add(new Parameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE, UP));
            parameters.add(new Parameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK, Double.valueOf(0.0)));
            parameters.add(new Parameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK, Double.valueOf(100.0)));
        }
        // Added last, after any GOST entries, from the check box state.
        parameters.add(new Parameter(Parameter.MARK_REG_EVENTS, new Boolean(cMarkRegistersPlt.isSelected())));
        
        // Registered as PLT1, PLT2 and PLT3; initForm reads back only PLT1.
        filter.addVariable(new Variable(null, "PLT1", 2, parameters));
        filter.addVariable(new Variable(null, "PLT2", 2, parameters));
        filter.addVariable(new Variable(null, "PLT3", 2, parameters));
        
        return filter;
    }
    
    /**
     * Only the text field is checked, because the spinner's model bounds it to 0.0 to 100.0 and
     * its formatter rejects invalid edits. On failure, focus moves to the field that needs
     * correcting.
     */
    private boolean validateForm()
    {
        final boolean isPltOk = tMaxPlt.isValidated();
        
        if (!isPltOk)
            tMaxPlt.requestFocus();
        
        return (isPltOk);
    }
    
    /**
     * Retorna la anchura que debe tener el dialogo
     */
    protected int getDialogWidth()
    {
        return WIDTH;
    }
    
    /**
     * Retorna la altura que debe tener el dialogo
     */
    protected int getDialogHeight()
    {
        return HEIGHT;
    }
    
    /**
     * Crea los componentes concretos de la ventana
     */
    protected void initComponents()
    {
        final String c = " : ";
        textLabel1 = new JLabel(Language.get("IDS_15046") + c);
        textLabel2 = new JLabel(Language.get("IDS_15047") + c);
        
        Dimension dimension = new Dimension(50, 25);
        // setAllowsInvalid(false) on the editor's formatter makes the spinner's text field reject
        // any edit that does not form a valid value.
        spPercFlickerPltOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
        ( (DefaultFormatter) ( (JSpinner.DefaultEditor) spPercFlickerPltOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
        spPercFlickerPltOK.setPreferredSize(dimension);
        
        cMarkRegistersPlt = new JCheckBox(Language.get("IDS_15048"));
        
        tMaxPlt = new CustomJTextField(5, 2, 3, 0.0, 99999.0, "", "");
        tMaxPlt.setErrorMsg(Language.get("IDS_15049"));
        tMaxPlt.setPreferredSize(dimension);
        tMaxPlt.setEnabled(true);
        
        // The controls must exist before initForm fills them. enableDialog runs last, so
        // initEnable overrides the setEnabled(true) calls made above and in initForm.
        initForm(filter);
        enableDialog(initEnable);
    }
    
    protected JPanel initLayout()
    {
        // The label column and the control column use identical row sizes, so each label lines up
        // with its control.
        JPanel panel1 = getCustomPanel(false, new Double[] { Double.valueOf(-1.0), Double.valueOf(-getComponentHeight(spPercFlickerPltOK)), Double.valueOf(-1.0),
                Double.valueOf(-getComponentHeight(tMaxPlt)), Double.valueOf(-1.0) }, new JComponent[] { null, textLabel1, null, textLabel2, null });
        JPanel panel2 = getCustomPanel(false, new Double[] { Double.valueOf(-1.0), Double.valueOf(-getComponentHeight(spPercFlickerPltOK)), Double.valueOf(-1.0),
                Double.valueOf(-getComponentHeight(tMaxPlt)), Double.valueOf(-1.0) }, new JComponent[] { null, spPercFlickerPltOK, null, tMaxPlt, null });
        // Combines both columns into one panel; its size list ends with the spinner's width.
        JPanel panel3 = getCustomPanel(true, new Double[] { Double.valueOf(-3.0), Double.valueOf(-35.0), Double.valueOf(-3.0), Double.valueOf(-getComponentWidth(spPercFlickerPltOK)),
                Double.valueOf(-3.0) }, new JComponent[] { null, panel1, null, panel2, null });
        JPanel panel4 = null;
        
        // rows and jComponents are filled in step, six entries each, so each index pairs a row
        // size with a component; only the third entry holds a component, panel3.
        ArrayList<Double> rows = new ArrayList<Double>();
        rows.add(Double.valueOf(-1.0));
        rows.add(Double.valueOf(50));
        rows.add(Double.valueOf(-getComponentHeight(panel3)));
        
        rows.add(Double.valueOf(-1.0));
        rows.add(Double.valueOf(50));
        rows.add(Double.valueOf(-1.0));
        
        ArrayList<JComponent> jComponents = new ArrayList<JComponent>();
        jComponents.add(null);
        jComponents.add(null);
        jComponents.add(panel3);
        
        jComponents.add(null);
        jComponents.add(null);
        jComponents.add(null);
        
        panel4 = getCustomPanel(false, rows, jComponents, BorderFactory.createTitledBorder(Language.get("IDS_15045")));
        
        return panel4;
    }
    
    /**
     * Acciones a realizar cuando se cierra la ventana por el boton accept
     */
    protected boolean doOk()
    {
        // If the check fails, nothing is written and false is returned with the dialog still
        // showing. On success the filter is built before the dialog is hidden, so getFilter
        // returns it.
        if (validateForm())
        {
            createFilter();
            setVisible(false);
            return true;
        }
        return false;
    }
    
    /**
     * Inicializar el formulario con los datos del filtro
     * 
     * @param filter
     */
    public void initForm(Filter filter)
    {
        // Only PLT1 is read, because createFilter gives all three variables the same parameters. A
        // null filter or a missing PLT1 keeps the defaults from initComponents.
        if (filter == null)
            return;
        Variable variable = filter.getVariable("PLT1");
        if (variable == null)
            return;
        
        Parameter parameter = variable.getParameter(Parameter.PERCENT_VALUES_OK);
        // A missing percentage gives 0.0, a missing mark flag gives false, and a missing base
        // value leaves the text field as built. Example: PERCENT_VALUES_OK 95.0 with BASE_VALUE
        // 1.5 sets the spinner to 95.0 and puts formatDouble(1.5) in the field.
        Double oK = ((parameter == null) || (parameter.getValue() == null)) ? 0.0 : ((Double) parameter.getValue()).doubleValue();
        spPercFlickerPltOK.setValue(oK);
        
        parameter = variable.getParameter(Parameter.BASE_VALUE);
        Double up = ((parameter == null) || (parameter.getValue() == null)) ? (Double) null : (Double) parameter.getValue();
        if (up != null)
        {
            tMaxPlt.setEnabled(true);
            tMaxPlt.setText(Utils_2.formatDouble(up));
            tMaxPlt.validateDocument();
        }
        
        parameter = variable.getParameter(Parameter.MARK_REG_EVENTS);
        Boolean b = ((parameter == null) || (parameter.getValue() == null)) ? Boolean.FALSE : ((Boolean) parameter.getValue()).booleanValue();
        cMarkRegistersPlt.setSelected(b);
    }
    
    /**
     * The base dialog's controls are switched first, then this dialog's three controls.
     */
    public void enableDialog(boolean enable)
    {
        super.enableDialog(enable);
        spPercFlickerPltOK.setEnabled(enable);
        cMarkRegistersPlt.setEnabled(enable);
        tMaxPlt.setEnabled(enable);
    }
    
}
