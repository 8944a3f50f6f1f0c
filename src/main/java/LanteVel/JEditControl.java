package LanteVel;

import Base.Circontrol;
import Base.Language;
import Base.SelectedVariables;
import Base.XCLayout;

import Controls.EditControl;
import Controls.VariableControl;

import Events.JEditControlValidationEvent;
import Events.JEditControlValidationListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Control editable que no implementa ningun iterfaz de componente (text field o text area)
 * pero si implementa el sistema de eventos y el setControl como el resto de componentes
 * de la librería de controles
 * */

public class JEditControl extends JComponent implements SelectedVariables
{
    /**
     * Adds this field's value to the map only when the field is enabled, has a control and passed
     * validation. Numeric fields (type 0) submit a dot as decimal separator, e.g. "12,5" becomes
     * "12.5".
     */
    @Override
    public void addSelectedVariables(HashMap<String, String> arrayVariables)
    {
        // Obtenemos el valor
        if (!isEnabled() || editControl == null || !isValidated())
            return;
        String value = null;
        if (editControl.getType() == EditControl.TYPE_NUMERIC)
            value = this.getActiveControl().getText().replace(",", ".");
        else
            value = this.getActiveControl().getText();

        // Si tenemos una lista de variables vinculadas las seteamos, en caso contrario
        // usamos el id que es el nombre interno del control
        if (editControl.getVariables() != null && editControl.getVariables().size() > 0)
        {
            // Every linked variable receives the same value; without linked variables the control
            // id is used as the key.
            for (VariableControl var : editControl.getVariables())
            {
                arrayVariables.put(var.getId(), value);
            }
        }
        String id = editControl.getId();
        if (id != null && editControl.getVariables().isEmpty())
            arrayVariables.put(id, value);
    }

    // Colores de aviso, blanco para normal y rojo muy palido para error
    private Color colorError = null;
    private Color colorNormal = null;
    private boolean validated = true;

    /**
     * Validation listeners, called in registration order while the vector is locked.
     */
    protected final Vector<JEditControlValidationListener> receptores = new Vector<JEditControlValidationListener>();
    protected JTextComponent activeControl = null;
    protected EditControl editControl = null;

    public JEditControl()
    {
        colorNormal = new Color(255, 255, 255);
        colorError = new Color(200, 150, 150);
        this.validated = true;
    }

    public EditControl getEditControl()
    {
        return editControl;
    }

    public javax.swing.text.JTextComponent getActiveControl()
    {
        return activeControl;
    }

    public boolean isValidated()
    {
        return this.validated;
    }

    /**
     * Registra un nuevo receptor de eventos para el sistema de notificación
     * de validación del campo
     **/
    public void addJEditControlValidationListener(JEditControlValidationListener receptor)
    {
        receptores.addElement(receptor);
    }


    /**
     * procesador de eventos
     **/
    @Override
    protected void processEvent(AWTEvent evt)
    {
        // Validation events are delivered to the registered listeners rather than to the Swing
        // event handling.
        if (evt instanceof JEditControlValidationEvent)
            processJEditControlValidationEvent((JEditControlValidationEvent) evt);
        else super.processEvent(evt);
    }

    /**
     * procesa el evento de validación del campo pudiendo devolver un error o poniendo el campo
     * como validado
     **/
    protected void processJEditControlValidationEvent(JEditControlValidationEvent evt)
    {
        synchronized (receptores)
        {
            for (int i = 0; i < receptores.size(); i++)
            {
                JEditControlValidationListener item = receptores.elementAt(i);
                item.jEditControlValidationEvent(evt);
            }
        }
    }

    /**
     * Establecemos el control, si es texto normal un textfield si es numerico un textfield con un fitro
     * que valida que los valores sean numericos y si tiene un patron definido lovalida contra el.
     */
    public void setControl(EditControl editControl)
    {
        // Replaces any previous inner field, so setControl can be called again on the same
        // component.
        this.editControl = editControl;

        setLayout(null);
        this.removeAll();

        // A text area takes precedence over the password setting.
        if (editControl.isTextArea() == true)
        {
            activeControl = new JTextArea();
            ((JTextArea) activeControl).setLineWrap(true);
        }
        else if (editControl.getPassword() == true)
            activeControl = new JPasswordField(this.editControl.getLimitText());
        else
            activeControl = new JTextField(this.editControl.getLimitText());

        // Numeric fields derive their limit from the maximum value; text fields use the configured
        // text limit.
        int limChar = getMaxCharacters();
        // si es un campo numerico aplicamos el filtro de decimales, si es texto le pasamos el patron
        // definido para que valide contra el mismo el texto que se escriba.
        if (this.editControl.getType() == EditControl.TYPE_NUMERIC)
        {
            if (this.editControl.getDecimals() > 0)
            {
                getActiveControl().setDocument(new JTextFieldFilter(
                        limChar, this,
                        JTextFieldFilter.DECIMAL,
                        this.editControl.getDecimals(),
                        this.editControl.getMinValue(),
                        this.editControl.getMaxValue(),
                        this.editControl.getPatron(),
                        this.editControl.getMensajeError(),
                        this.editControl.getMinLength()));
            }
            else
            {
                getActiveControl().setDocument(new JTextFieldFilter(
                        limChar, this,
                        JTextFieldFilter.ENTERO,
                        this.editControl.getMinValue(),
                        this.editControl.getMaxValue(),
                        this.editControl.getPatron(),
                        this.editControl.getMensajeError(),
                        this.editControl.getMinLength()));
            }
        }
        else
        {
            getActiveControl().setDocument(new JTextFieldFilter(
                    limChar, this,
                    JTextFieldFilter.TEXTO,
                    this.editControl.getPatron(),
                    this.editControl.getMensajeError(),
                    this.editControl.getMinLength()));
        }

        // The layout is installed after the filter, so the setText below passes through the
        // filter: the initial text is validated, and text longer than the limit is not inserted at
        // all.
        XCLayout xclayout=new XCLayout(false);
        setLayout(xclayout);
        xclayout.addSize(100.0);
        add(activeControl);        
        activeControl.setText(this.editControl.getText());
        activeControl.setEnabled(this.editControl.getEnabled());
        activeControl.setEditable(!this.editControl.isReadOnly());
        doLayout();
    }

    /**
     * Assumes the document is the filter installed by setControl.
     */
    public boolean validateDocument()
    {
        JTextFieldFilter filter = (JTextFieldFilter) getActiveControl().getDocument();
        if (filter != null)
            return filter.validate(getActiveControl().getText());
        else
            return false;
    }


    /**
     * setControl must have run first, since the inner field is used directly. super.setEnabled
     * runs before validation because validate shows errors only on enabled fields, so disabling
     * clears the error colour.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        activeControl.setEnabled(enabled);
        activeControl.setEditable(enabled && !editControl.isReadOnly());
        super.setEnabled(enabled);
        validateDocument();
    }

    /**
     * recorremos la lista de Controles Jcomponent con su estado de validación asociado
     * para ver si todos los campos son validos o por el contrario alguno de ellos contiene errores
     */
    static public boolean checkValuesValidationStates(HashMap<JComponent, Boolean> fields)
    {
        JComponent comp=null;
        boolean isCorrect=true;

        for(Iterator it = fields.keySet().iterator(); it.hasNext();)
        {
            comp = (JComponent) it.next();
            if(comp!=null && fields.get(comp)==false)
            {
                isCorrect=false;
                break;
            }
        }
        return isCorrect;
    }

    /**
     * Example: max value 1500 with 2 decimals gives 4 digits plus 1 separator plus 2 decimals = 7,
     * enough for "1500.25".
     */
    private int getMaxCharacters()
    {
        int limChar = 0;
        if (editControl.getType() == EditControl.TYPE_NUMERIC)
        {
            if (editControl.getMinValue() == 0 && editControl.getMaxValue() == 0)
                return Integer.MAX_VALUE;
            String maxValue = String.valueOf((long) editControl.getMaxValue());
            String minValue = String.valueOf((long) Math.floor(editControl.getMinValue()));
            limChar = Math.max(maxValue.length(), minValue.length());
            if (editControl.getDecimals() > 0)
                limChar += (editControl.getDecimals() + 1);
        }
        else
            limChar = editControl.getLimitText();

        return limChar;
    }

    /**
     * Document that validates every edit against the type, length, range and pattern, updates
     * colour and tooltip, and sends a validation event for it.
     */
    public class JTextFieldFilter extends PlainDocument
    {
        public static final String TEXTO = "0";
        public static final String DECIMAL = "1";
        public static final String ENTERO = "2";
        /**
         * The first %s takes the locale decimal separator (escaped by the backslash), the second
         * the maximum number of decimals. With ',' and 2 it accepts "-12,34" and "0,5" but not
         * "012" or "1,234".
         */
        private final String patronDecimal = "\\-?((0|([1-9]([0-9]*)?))(\\%s([0-9]{1,%s}))?)$";
        private final String patronEntero = "\\-?(0|([1-9]([0-9]*)))";
        private String patronDefinido = "";
        private String msgError = "";
        private final int MAX_DECIMALES = 10;
        private JEditControl editControl;
        private String tipo;
        private boolean rango;
        private int numDecimales;
        private int maxChars;
        private int minLength;
        private double minRango;
        private double maxRango;

        public JTextFieldFilter(int maxC, JEditControl jEditControl, String tipo, int decimales, double minValor, double maxValor, String pattern, String errorMsg, int minLength)
        {
            this.minLength = minLength;
            maxChars = maxC;
            editControl = jEditControl;
            this.tipo = tipo;
            // Decimals are capped at 10; integer types and negative counts mean no decimals.
            if (decimales > MAX_DECIMALES)
                numDecimales = MAX_DECIMALES;
            //si se ha seleccionado el patron de los enteros solo utilizaremos el maximo y minimo valor
            else if (ENTERO.equals(this.tipo) || decimales < 0)
                numDecimales = 0;
            else numDecimales = decimales;

            // A minimum and maximum both zero means no range check at all.
            if (minValor == 0 && maxValor == 0)
            {
                rango = false;
                minRango = 0;
                maxRango = 0;
            }
            else
            {
                rango = true;
                minRango = minValor;
                maxRango = maxValor;
            }
            // The error message is only taken together with a custom pattern.
            if (!"".equals(pattern))
            {
                patronDefinido = pattern;
                msgError = errorMsg;
            }
            // Sets the initial state from the text the inner field holds when the filter is built,
            // before it is installed as its document.
            editControl.validated = validate(editControl.getActiveControl().getText());
        }

        public JTextFieldFilter(int maxC, JEditControl jEditControl, String tipo, int decimales, String pattern, String errorMsg, int minLength)
        {
            this(maxC, jEditControl, tipo, decimales, 0, 0, pattern, errorMsg, minLength);
        }

        public JTextFieldFilter(int maxC, JEditControl jEditControl, String tipo, int decimales, double minValor, double maxValor, String pattern, String errorMsg)
        {
            this(maxC, jEditControl, tipo, decimales, minValor, maxValor, pattern, errorMsg, 0);
        }

        public JTextFieldFilter(int maxC, JEditControl jEditControl, String tipo, double minValor, double maxValor, String pattern, String errorMsg, int minLeng)
        {
            this(maxC, jEditControl, tipo, 0, minValor, maxValor, pattern, errorMsg, minLeng);
        }

        public JTextFieldFilter(int maxC, JEditControl jEditControl, String tipo, double minValor, double maxValor, String pattern, String errorMsg)
        {
            this(maxC, jEditControl, tipo, 0, minValor, maxValor, pattern, errorMsg, 0);
        }

        public JTextFieldFilter(int maxC, JEditControl jEditControl, String tipo, String pattern, String errorMsg)
        {
            this(maxC, jEditControl, tipo, 0, pattern, errorMsg, 0);
        }

        public JTextFieldFilter(int maxC, JEditControl jEditControl, String tipo, String pattern, String errorMsg, int minLength)
        {
            this(maxC, jEditControl, tipo, 0, pattern, errorMsg, minLength);
        }

        /**
         * A text exactly as long as the limit is allowed; a limit of 0 rejects every insertion.
         */
        private boolean checkMaxChars(String str)
        {
            if (str.length() > maxChars)
                return false;
            return true;
        }

        private boolean validate(String txt)
        {
            boolean valid = true;
            String msg = "";
            String patronPosibleDefinir = patronDefinido;
            HashMap textErrors = editControl.getEditControl().getTextMap();
            // An empty message map is treated like no map, so the language texts are used.
            if (textErrors != null && textErrors.size() == 0)
                textErrors = null;

            //comprobamos si se permite dejar el campo vacio 
            if (!editControl.getEditControl().canBeEmpty() || !"".equals(txt))
            {
                // Numeric types without a custom pattern get the built-in expression here, so
                // empty numeric text is still checked.
                if ("".equals(patronPosibleDefinir))
                {
                    if (ENTERO.equals(tipo))
                        patronPosibleDefinir = patronEntero;
                    else if (DECIMAL.equals(tipo))
                        patronPosibleDefinir = patronDecimal;
                }
                //si tenemos un patron definido le pasamos la validación al propio patron
                //si no hacemos una validación de numero entero o decimal manualmente
                if (txt.length() < minLength)
                {
                    valid = false;
                    //Si tenemos configurado el mensaje de error por XML lo seleccionamos y formateamos con la longitud minima
                    if (textErrors != null && textErrors.containsKey("ERROR_MIN_CHARS"))
                    {
                        msg = String.format((String) textErrors.get("ERROR_MIN_CHARS"), minLength);
                    }
                    else
                        msg = String.format((Language.get("IDS_10222") == null ? "" : Language.get("IDS_10222")), minLength);
                }
                else if (!"".equals(txt) || ("".equals(txt) && !"".equals(patronPosibleDefinir)))
                {
                    // Numeric types are always checked against the built-in expressions; a custom
                    // pattern only decides whether empty text is checked.
                    if (ENTERO.equals(tipo) || DECIMAL.equals(tipo))
                    {
                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
                        char separator = dfs.getDecimalSeparator();

                        double value = 0;
                        //comprobamos que el valor introducido es un valor numerico valido
                        try
                        {
                            //Verificamos que el separador decimal concuerde con el del locale
                            // para que no salten por asi decirlo dos faltas...
                            //En el caso de que coincida y el ultimo caracter se el separador decimal
                            //cuando vayamos a parsear el valor String a Double metemos una subcade
                            //sin el caracter
                            if (!"".equals(txt) && separator == txt.charAt(txt.length() - 1))
                                value = new Double(txt.substring(0, txt.length() - 1));
                            else
                            {
                                //si el separador no es el punto lo sustituimos por punto para poder parsear el valor
                                if (separator == '.')
                                    value = new Double(txt);
                                else
                                    value = new Double(txt.replaceAll(String.valueOf(separator), "."));
                            }
                            //un punto con un separador decimal distinto se considera error
                            if (!(txt.length() <= 0 || separator == '.' || txt.indexOf('.') == -1))
                                throw new NumberFormatException();

                            //si es el tipo entero hacemos una validación contra una epresión regular
                            if (ENTERO.equals(tipo))
                            {
                                valid = Pattern.matches(patronEntero, txt);
                                //Si tenemos configurado el mensaje de error por XML lo seleccionamos
                                if (textErrors != null && textErrors.containsKey("ERROR_VALUE_INTEGER"))
                                {
                                    msg = String.format((String) textErrors.get("ERROR_VALUE_INTEGER"));
                                }
                                else
                                    msg = Language.get("IDS_10174");
                            }
                            //si el control es del tipo decinal validamos que no superen lo decimales establecidos
                            else if (DECIMAL.equals(tipo))
                            {
                                //utilizo una expresion regular para ver si se pasa el patron y asi no se desborda el buffer
                                valid = Pattern.matches(String.format(patronDecimal, separator, numDecimales), txt);
                                //Si tenemos configurado el mensaje de error por XML lo seleccionamos y formateamos con el numero de decinales y separador
                                if (textErrors != null && textErrors.containsKey("ERROR_VALUE_DECIMAL"))
                                {
                                    msg = String.format((String) textErrors.get("ERROR_VALUE_DECIMAL"), numDecimales, separator);
                                }
                                else
                                    msg = String.format((Language.get("IDS_10176") == null ? "" : Language.get("IDS_10176")), numDecimales, separator);
                            }
                            //si no hay error verificamos que no este fuera de los rangos numericos establecidos en el xml
                            if (valid && rango)
                            {
                                if (value < minRango || value > maxRango)
                                {
                                    valid = false;
                                    //formateamos con separador decimal
                                    String numMax = Circontrol.formatText(maxRango, editControl.getEditControl().getDecimals());
                                    String numMin = Circontrol.formatText(minRango, editControl.getEditControl().getDecimals());
                                    //Si tenemos configurado el mensaje de error por XML lo seleccionamos y formateamos con los valores maximo y minimo a la rango esperado
                                    if (textErrors != null && textErrors.containsKey("ERROR_VALUE_RANGE"))
                                    {
                                        msg = String.format((String) textErrors.get("ERROR_VALUE_RANGE"), numMin, numMax);
                                    }
                                    else
                                        msg = String.format((Language.get("IDS_10177") == null ? "" : Language.get("IDS_10177")), numMin, numMax);
                                }
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            // si estamos en un campo numérico y pega la el valor con caracteres que no son numericos
                            valid = false;
                            //Si tenemos configurado el mensaje de error por XML lo seleccionamos y formateamos
                            if (textErrors != null && textErrors.containsKey("ERROR_VALUE_NUMERIC"))
                            {
                                msg = String.format((String) textErrors.get("ERROR_VALUE_NUMERIC"));
                            }
                            else msg = Language.get("IDS_10175");
                        }
                    }
                    else
                    {
                        // Text fields without a pattern accept anything that passes the length
                        // check.
                        if (!"".equals(patronPosibleDefinir))
                        {
                            valid = Pattern.matches(patronPosibleDefinir, txt);
                            msg = msgError;
                        }
                        else
                            valid = true;
                    }
                }
            }
            // si ha habido un error desde cualquier punto de la validation de este control dejamos de valizar y mostramos el mensaje
            if (!valid && editControl.isEnabled())
            {
                setError(true);
                setToolTipError(msg);
                JEditControl.this.dispatchEvent(new JEditControlValidationEvent(editControl, JEditControlValidationEvent.ID_VALIDATION_NO_OK));
            }
            else
            {
                setError(false);
                setToolTipError(null);
                JEditControl.this.dispatchEvent(new JEditControlValidationEvent(editControl, JEditControlValidationEvent.ID_VALIDATION_OK));
            }
            return valid;
        }

        private void setError(boolean error)
        {
            JEditControl.this.validated = !error;
            if (error)
                editControl.getActiveControl().setBackground(JEditControl.this.colorError);
            else
                editControl.getActiveControl().setBackground(JEditControl.this.colorNormal);
        }

        private void setToolTipError(String text)
        {
            editControl.getActiveControl().setToolTipText(text);
        }

        @Override
        public void remove(int offs, int len) throws BadLocationException
        {
            String txt = "";
            String aux = editControl.getActiveControl().getText();
            // Builds the text as it will be after the removal, because validation must run before
            // the document changes.
            txt = aux.substring(0, offs) + aux.substring(offs + len, aux.length());
            editControl.validated = validate(txt);
            super.remove(offs, len);
        }

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            String txt = null;
            if (str == null)
                return;
            String aux = editControl.getActiveControl().getText();
            // On an empty field the inserted string is the whole new text.
            if (aux.length() > 0)
                txt = aux.substring(0, offs) + str + aux.substring(offs, aux.length());
            else
                txt = str;
            // An insertion that would exceed the limit is dropped whole rather than truncated;
            // nothing is validated in that case.
            if (checkMaxChars(txt))
            {
                editControl.validated = validate(txt);
                super.insertString(offs, str, a);
            }
        }
    }

}
