/*
 * Edits a flicker Pst quality filter through a percentage spinner, a maximum-value text field and
 * a mark-events check box. initComponents builds the controls, fills them from an existing filter
 * through initForm and then applies the initial enable state, and initLayout arranges them. On
 * accept, doOk checks the text field, and createFilter then writes a single parameter list under
 * the variables PST1, PST2 and PST3, creating the filter when none was passed in.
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

public class AddFilterFlickerPstDialog extends AddFilterBaseDialog
{
    // //////////////////////////////////////////////////////////////////////
    // Atributes
    // //////////////////////////////////////////////////////////////////////
    private static final long     serialVersionUID = 7706521699068277719L;
    
    // Labels
    private JLabel                textLabel1;
    private JLabel                textLabel2;
    
    // Components
    private JSpinner              spPercFlickerPstOK;
    private JCheckBox             cMarkRegistersPst;
    private CustomJTextField      tMaxPst;
    
    // Constantes
    private final double          MAX              = 100.0;
    private final double          MIN              = 0.0;
    private final double          INI              = 0.0;
    /**
     * The spinner starts at 0.0 and ranges from 0.0 to 100.0 in 0.1 steps; MIN and MAX are also
     * stored as MAX_REL_OK and MIN_REL_OK by createFilter.
     */
    private final double          STEP             = 0.1;
    private final int             MAX_PST          = 9999;
    
    /**
     * Window size returned by getDialogWidth and getDialogHeight.
     */
    private final int             WIDTH            = 290;
    private final int             HEIGHT           = 220;
    
    public AddFilterFlickerPstDialog(JDialog parent, boolean modal, Norm norm, boolean enable)
    {
        this(parent, modal, norm, null, enable);
    }
    
    public AddFilterFlickerPstDialog(JDialog parent, boolean modal, Norm norm, Filter filter, boolean enable)
    {
        super(parent, modal, norm, filter, enable);
        setTitle(Language.get("IDS_15053"));
        setResizable(false);
    }
    
    /**
     * Fills the constructor's filter in place when one was given, otherwise a new one. norm must
     * be non-null, because isNormGOST is called on it without a check.
     */
    private Filter createFilter()
    {
        if (filter == null)
            filter = new Filter();
        
        filter.setType(Filter.FLICKER_PST_QUALITY);
        filter.setModificable(true);
        filter.setName(Language.get("IDS_15053"));
        
        // The same Vector object goes to all three variables below.
        Vector parameters = new Vector();
        parameters.add(new Parameter(Parameter.PERCENT_VALUES_OK, spPercFlickerPstOK.getValue()));
        Double maxPST = null;
        try
        {
            // doOk validates this field first, so normally it parses. On failure, BASE_VALUE
            // holds null.
            maxPST = Utils_2.parseDouble(tMaxPst.getText());
        }
        catch (NumberFormatException e)
        {
            // an unparsable value leaves the limit as null
        }
        parameters.add(new Parameter(Parameter.BASE_VALUE, maxPST));
        parameters.add(new Parameter(Parameter.MAX_REL_OK, Double.valueOf(MIN)));
        parameters.add(new Parameter(Parameter.MIN_REL_OK, Double.valueOf(MAX)));
        
        // For a GOST norm the maximum text is parsed a second time as the admissible base value,
        // with the admissible percentage fixed at 100.0. Here a parse failure stores NaN instead
        // of null.
        if (norm.isNormGOST())
        {
            parameters.add(new Parameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK, Double.valueOf(100.0)));
            Double UP = null;
            try
            {
                UP = Utils_2.parseDouble(tMaxPst.getText());
            }
            catch (NumberFormatException e)
            {
                UP = Double.NaN;
            }
            parameters.add(new Parameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE, UP));
            parameters.add(new Parameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK, Double.valueOf(0.0)));
            parameters.add(new Parameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK, Double.valueOf(100.0)));
        }
        // Appended after any GOST entries, taken from the check box.
        parameters.add(new Parameter(Parameter.MARK_REG_EVENTS, new Boolean(cMarkRegistersPst.isSelected())));
        
        // Registered as PST1, PST2 and PST3; initForm reads back only PST1.
        filter.addVariable(new Variable(null, "PST1", 2, parameters));
        filter.addVariable(new Variable(null, "PST2", 2, parameters));
        filter.addVariable(new Variable(null, "PST3", 2, parameters));
        
        return filter;
    }
    
    /**
     * Only the text field needs checking, because the spinner is bounded by its model and rejects
     * invalid edits. When the check fails, the field takes the focus.
     */
    private boolean validateForm()
    {
        final boolean isPltOk = tMaxPst.isValidated();
        
        if (!isPltOk)
            tMaxPst.requestFocus();
        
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
        textLabel1 = new JLabel(Language.get("IDS_15054") + c);
        textLabel2 = new JLabel(Language.get("IDS_15055") + c);
        
        Dimension dimension = new Dimension(50, 25);
        // setAllowsInvalid(false) makes the spinner's text field refuse any edit that does not
        // produce a valid value.
        spPercFlickerPstOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
        ( (DefaultFormatter) ( (JSpinner.DefaultEditor) spPercFlickerPstOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
        spPercFlickerPstOK.setPreferredSize(dimension);
        
        cMarkRegistersPst = new JCheckBox(Language.get("IDS_15056"));
        
        tMaxPst = new CustomJTextField(4, 2, 2, 0.0, 9999.0, null, null);
        tMaxPst.setPreferredSize(dimension);
        
        // initForm needs the controls above to exist, and enableDialog comes last so initEnable
        // decides the final enabled state.
        initForm(filter);
        enableDialog(initEnable);
    }
    
    protected JPanel initLayout()
    {
        // Both columns share the same row sizes, so each label stays level with its control.
        JPanel panel1 = getCustomPanel(false, new Double[] { Double.valueOf(-1.0), Double.valueOf(-getComponentHeight(spPercFlickerPstOK)), Double.valueOf(-1.0),
                Double.valueOf(-getComponentHeight(tMaxPst)), Double.valueOf(-1.0) }, new JComponent[] { null, textLabel1, null, textLabel2, null });
        JPanel panel2 = getCustomPanel(false, new Double[] { Double.valueOf(-1.0), Double.valueOf(-getComponentHeight(spPercFlickerPstOK)), Double.valueOf(-1.0),
                Double.valueOf(-getComponentHeight(tMaxPst)), Double.valueOf(-1.0) }, new JComponent[] { null, spPercFlickerPstOK, null, tMaxPst, null });
        JPanel panel3 = getCustomPanel(true, new Double[] { Double.valueOf(-3.0), Double.valueOf(-35.0), Double.valueOf(-3.0), Double.valueOf(-getComponentWidth(spPercFlickerPstOK)),
                Double.valueOf(-3.0) }, new JComponent[] { null, panel1, null, panel2, null });
        JPanel panel4 = null;
        
        // rows and jComponents grow together to six entries, pairing each row size with the
        // component at the same index; panel3 is the only component, in the third entry.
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
        
        panel4 = getCustomPanel(false, rows, jComponents, BorderFactory.createTitledBorder(Language.get("IDS_15053")));
        
        return panel4;
    }
    
    /**
     * Acciones a realizar cuando se cierra la ventana por el boton accept
     */
    protected boolean doOk()
    {
        // On a failed check, nothing is written and the dialog stays open with false returned. On
        // success the filter is filled before hiding, so getFilter returns it.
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
        // PST1 alone is read, since all three variables share one parameter list. A null filter or
        // a missing PST1 keeps the values set in initComponents.
        if (filter == null)
            return;
        Variable variable = filter.getVariable("PST1");
        if (variable == null)
            return;
        
        Parameter parameter = variable.getParameter(Parameter.PERCENT_VALUES_OK);
        // A missing percentage falls back to 0.0, a missing mark flag to false, and a missing base
        // value leaves the field untouched. Example: PERCENT_VALUES_OK 80.0 with BASE_VALUE 1.0
        // gives a spinner at 80.0 and formatDouble(1.0) in the field.
        Double oK = ((parameter == null) || (parameter.getValue() == null)) ? 0.0 : ((Double) parameter.getValue()).doubleValue();
        spPercFlickerPstOK.setValue(oK);
        
        parameter = variable.getParameter(Parameter.BASE_VALUE);
        Double up = ((parameter == null) || (parameter.getValue() == null)) ? (Double) null : (Double) parameter.getValue();
        if (up != null)
        {
            tMaxPst.setText(Utils_2.formatDouble(up));
            tMaxPst.validateDocument();
        }
        
        parameter = variable.getParameter(Parameter.MARK_REG_EVENTS);
        Boolean b = ((parameter == null) || (parameter.getValue() == null)) ? Boolean.FALSE : ((Boolean) parameter.getValue()).booleanValue();
        cMarkRegistersPst.setSelected(b);
    }
    
    /**
     * The base dialog's controls are switched first, then the spinner, check box and text field.
     */
    public void enableDialog(boolean enable)
    {
        super.enableDialog(enable);
        spPercFlickerPstOK.setEnabled(enable);
        cMarkRegistersPst.setEnabled(enable);
        tMaxPst.setEnabled(enable);
    }
    
}
