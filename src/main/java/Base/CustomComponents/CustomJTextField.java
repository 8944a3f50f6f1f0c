/*
 * Text field whose document is an inner PlainDocument that checks each edit against text, integer
 * or decimal rules, with an optional inclusive range, regex pattern and error message. Each insert
 * or remove builds the text as it will be, checks it, then applies the edit. The check repaints
 * the background, sets the tooltip and writes the shared validated flag. Inserts that break the
 * length limits are dropped silently, while invalid text is still accepted and only marked.
 * changeDocumentProperties swaps in a new filter document and keeps the current text, so it is how
 * type, range or pattern change. A disabled field counts as valid and loses its error look.
 */
package Base.CustomComponents;

import Base.Language;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class CustomJTextField extends JTextField{

    /**
     * Only NUMERIC selects a numeric document; DEFAULT, TEXTO and any other code give a text
     * document.
     */
    public static final int DEFAULT = 0;
    public static final int TEXTO = 1;
    public static final int NUMERIC = 2;

    public final static int DEFAULT_MAX_CHARS = 8;  // Numero máximo de caracteres

    // Colores por defecto para utilizar cuando el campo sea obligatorio y no tenga valor
    private Color colorError = null;
    private Color colorNormal = null;

    // Parametros de control
    private final Color COLOR_NORMAL = new Color(255, 255, 255);
    /**
     * Background painted when validation fails. COLOR_NORMAL is used when it passes.
     */
    private final Color COLOR_ERROR = new Color(200, 150, 150);
    /**
     * Written by the filter document after every check and read through isValidated; the field
     * itself never computes it.
     */
    private boolean validated = true;
    /**
     * When true, requestFocus pops up the tooltip at once for an invalid field.
     */
    private boolean showAutoTooltip = false;

    public CustomJTextField() {
        this(DEFAULT_MAX_CHARS, null);
    }

    /**
     * Text-mode field with a length limit and an optional regex. A null pattern means any
     * non-empty text is valid.
     */
    public CustomJTextField(int maxChars, String patron) {
        this(maxChars, DEFAULT, 0, 0, 0, patron, "");
    }

    public CustomJTextField(int maxChars, int tipo, int numDecimales, int minRange, int maxRange){
        this(maxChars, tipo, numDecimales, minRange, maxRange, null, null);
    }

    public CustomJTextField(int maxChars, int numDecimales, double minRange, double maxRange){
        this(maxChars, NUMERIC, numDecimales, minRange, maxRange, null, null);
    }

    public CustomJTextField(int maxChars, int tipo, int numDecimales, double minRange, double maxRange){
        this(maxChars, tipo, numDecimales, minRange, maxRange, null, null);
    }

    public CustomJTextField(int maxChars, int tipo, int numDecimales, double minRange, double maxRange, String patron, String msgError) {
        super();

        // The colors must be set before the document is built, because the new filter validates
        // during its construction and paints with these colors.
        colorNormal = COLOR_NORMAL;
        colorError = COLOR_ERROR;

        this.changeDocumentProperties(maxChars, tipo, numDecimales, minRange, maxRange, patron, msgError, false);
    }

    public CustomJTextField(CustomJTextField src){
        this(10, null);
        JTextFieldFilter srcDocument;
        double min, max;
        int tipo, numDecimales;

        // The copy reads every setting from src's filter document, so src must still have a
        // JTextFieldFilter installed.
        srcDocument = (JTextFieldFilter) src.getDocument();
        min = srcDocument.getMin();
        max = srcDocument.getMax();
        // The filter's type codes differ from the field's. TEXTO maps to DEFAULT, and both integer
        // and decimal map to NUMERIC, with the decimal count below choosing between them again. A
        // source with no range has min and max at 0, which the copy also reads as no range.
        tipo = (srcDocument.getType() == JTextFieldFilter.TEXTO ? DEFAULT : NUMERIC);
        numDecimales = srcDocument.getNumDecimals();
        this.changeDocumentProperties(srcDocument.getMaxCharacters(), tipo, numDecimales, min, max, srcDocument.getPattern(), srcDocument.getErrorMessage(), src.isAllowEmptyValue());
        this.setText(src.getText());
    }

    public void changeDocumentProperties(int maxChars, int numDecimales, double minRange, double maxRange){
        this.changeDocumentProperties(maxChars, CustomJTextField.NUMERIC, numDecimales, minRange, maxRange);
    }

    public void changeDocumentProperties(int maxChars, int tipo, int numDecimales, double minRange, double maxRange){
        // Keeps the current document's pattern, message and allowEmptyValue and changes only type,
        // size and range.
        this.changeDocumentProperties(maxChars, tipo, numDecimales, minRange, maxRange, ((JTextFieldFilter)this.getDocument()).getPattern(), ((JTextFieldFilter)this.getDocument()).getErrorMessage(), ((JTextFieldFilter)this.getDocument()).isAllowEmptyValue());
    }

    /**
     * Replaces the whole document, so any listeners attached to the old document stay on it.
     */
    public void changeDocumentProperties(int maxChars, int tipo, int numDecimales, double minRange, double maxRange, String patron, String msgError, boolean allowEmptyValue){
        String valor;
        validated = true;
        // The text is read first because the new document starts empty.
        valor = this.getText();
        if (tipo == CustomJTextField.NUMERIC){
            // Example: NUMERIC with 2 decimals gives a DECIMAL filter; NUMERIC with 0 gives
            // ENTERO.
            if (numDecimales > 0)
                this.setDocument(new JTextFieldFilter(maxChars, this, JTextFieldFilter.DECIMAL, numDecimales, minRange, maxRange, patron, msgError, allowEmptyValue));
            else
                this.setDocument(new JTextFieldFilter(maxChars, this, JTextFieldFilter.ENTERO, numDecimales, minRange, maxRange, patron, msgError, allowEmptyValue));
        }
        else{
            // Text documents ignore numDecimales, the range and allowEmptyValue; that constructor
            // always passes allowEmptyValue as false.
            this.setDocument(new JTextFieldFilter(maxChars, this, JTextFieldFilter.TEXTO, patron, msgError));
        }
        // Restoring the text goes through the new document's insertString. If the old text exceeds
        // the new length limits, the insert is dropped and the field ends empty.
        this.setText(valor);
        // An explicit check is still needed, because restoring an empty text inserts nothing and
        // so triggers no check.
        this.validateDocument();

    }

    /**
     * A disabled field always reports valid, whatever the last check found.
     */
    public boolean isValidated() {
        if(this.isEnabled())
            return validated;
        else
            return true;
    }

    /**
     * Revalidating at once puts the new message into the tooltip if the text is currently invalid.
     */
    public void setErrorMsg(String msgError) {
        ((JTextFieldFilter)this.getDocument()).setErrorMsg(msgError);
        this.validateDocument();
    }


    public boolean isAllowEmptyValue(){
        return ((JTextFieldFilter)this.getDocument()).isAllowEmptyValue();
    }

    /**
     * Only the filter's check runs here, so the colors, tooltip and flag update but the boolean
     * result is dropped.
     */
    public void setAllowEmptyValue(boolean allow){
        ((JTextFieldFilter)this.getDocument()).setAllowEmptyValue(allow);
        ((JTextFieldFilter)this.getDocument()).validate(this.getText());
    }

    /**
     * Runs the full check on the current text and returns it; colors, tooltip and the validated
     * flag are updated as a side effect.
     */
    public boolean validateDocument(){
        return ((JTextFieldFilter)this.getDocument()).validate(this.getText());
    }

    public void setShowAutoTooltip(boolean showAutoTooltip) {
        this.showAutoTooltip = showAutoTooltip;
    }

    // Classes
    public class JTextFieldFilter extends PlainDocument{

        /**
         * These codes are numbered separately from the outer field's constants, so an outer TEXTO
         * and this TEXTO are different values.
         */
        public static final int TEXTO = 0;
        public static final int DECIMAL = 1;
        public static final int ENTERO = 2;

        /**
         * Format template: the first %s receives the locale decimal separator, which the preceding
         * backslash escapes, and the second the maximum decimals. With ',' and 2, "-12,5" matches,
         * while "12,345", "12," and "012" do not.
         */
        private final String patronDecimal = "\\-?((0+|([1-9]([0-9]*)?))(\\%s([0-9]{1,%s}))?)$";
        /**
         * Optional minus, then either only zeros or a number without a leading zero. "-45" and "0"
         * match; "045" does not.
         */
        private final String patronEntero = "\\-?(0+|([1-9]([0-9]*)))"; // Solo dejamos caracteres numericos

        /**
         * A caller-supplied regex. Empty means numeric types fall back to the built-in patterns
         * and text has no pattern.
         */
        private String patronDefinido = "";
        private String msgError = "";

        private CustomJTextField                editControl;
        private int                                     tipo;
        /**
         * True only when a range was given. Bounds are inclusive.
         */
        private boolean                                 rango;
        private int                                     numDecimales;
        private int                                     maxChars;
        private double                                  minRango;
        private double                                  maxRango;
        private boolean                                 allowEmptyValue;

        public static final int MAX_DECIMALES = 10;

        // Constructor
        public JTextFieldFilter(int                 maxChars,
                                CustomJTextField    editControl,
                                int                 tipo,
                                int                 numDecimales,
                                double              minRango,
                                double              maxRango,
                                String              patron,
                                String              msgError,
                                boolean             allowEmptyValue){
            this.maxChars = maxChars;
            this.editControl = editControl;
            this.tipo = tipo;
            // The cap is checked first. A DECIMAL request for 12 gives 10, and ENTERO or a
            // negative count within the cap gives 0.
            if (numDecimales > MAX_DECIMALES)
                this.numDecimales = MAX_DECIMALES;
            else{
                if ((this.tipo != ENTERO) && (numDecimales >= 0))
                    this.numDecimales = numDecimales;
                else
                    this.numDecimales = 0;
            }
            // Both bounds at zero means no range, so an exact range of [0,0] cannot be expressed.
            if ((minRango == 0) && (maxRango == 0)){
                this.rango = false;
                this.minRango = 0;
                this.maxRango = 0;
            }
            else{
                this.rango = true;
                this.minRango = minRango;
                this.maxRango = maxRango;
            }
            this.allowEmptyValue = allowEmptyValue;
            // A null pattern becomes an empty string so that validate falls back to the built-in
            // patterns.
            this.patronDefinido = (patron==null?"":new String(patron));
            this.msgError = (msgError==null?null:new String(msgError));
            // The field still shows its old document here, so the old text is checked against the
            // new rules and sets the initial colors.
            this.editControl.validated = this.validate(this.editControl.getText());
        }

        public JTextFieldFilter(int                 maxChars,
                                CustomJTextField    editControl,
                                int                 tipo,
                                int                 numDecimales,
                                String              patron,
                                String              msgError){
            this(maxChars, editControl, tipo, numDecimales, 0, 0, patron, msgError, false);
        }

        public JTextFieldFilter(int                 maxChars,
                                CustomJTextField    editControl,
                                int                 tipo,
                                String              patron,
                                String              msgError){
            this(maxChars, editControl, tipo, 0, patron, msgError);
        }

        public int getType() {
            return tipo;
        }

        /**
         * Unknown codes fall back to TEXTO.
         */
        public void setType(int tipo) {
            if ((tipo != TEXTO) && (tipo != ENTERO) && (tipo != DECIMAL)){
                this.tipo = TEXTO; // Por defecto vamos a poner el tipo a texto para que nos salten menos errores
            }
            else{
                this.tipo = tipo;
            }
        }

        public int getMaxCharacters() {
            return maxChars;
        }

        /**
         * This setter and the ones below only store the value. Colors and the flag change on the
         * next edit or validateDocument call.
         */
        public void setMaxCharacters(int maxCharacters){
            this.maxChars = maxCharacters;
        }

        public int getNumDecimals() {
            return numDecimales;
        }

        public void setNumDecimals(int numDecimales){
            this.numDecimales = numDecimales;
        }

        public double getMin(){
            return minRango;
        }

        public void setMin(double min){
            this.minRango = min;
        }


        public double getMax(){
            return maxRango;
        }

        public void setMax(double max){
            this.maxRango = max;
        }

        public String getPattern(){
            return patronDefinido;
        }

        public void setPattern(String patron){
            this.patronDefinido = patron;
        }

        public String getErrorMessage(){
            return msgError;
        }

        public void setErrorMsg(String msgError) {
            this.msgError = msgError;
        }

        public boolean isAllowEmptyValue() {
            return allowEmptyValue;
        }

        public void setAllowEmptyValue(boolean allowEmptyValue) {
            this.allowEmptyValue = allowEmptyValue;
        }

        private void setToolTipError(String texto){
            CustomJTextField.this.setToolTipText(texto);
        }

        /**
         * For DECIMAL, maxChars limits only the part before the last locale separator, sign
         * included, and numDecimales limits the part after it. With maxChars 3, 2 decimals and
         * '.', "123.45" passes, while "1234.5" and "12.345" fail.
         */
        private boolean checkMaxChars(String texto) {
            if (tipo == DECIMAL){
                String parteEntera;
                String parteDecimal;
                // Uses the default locale's decimal separator, the same one validate builds its
                // pattern with.
                int pos = texto.lastIndexOf(((DecimalFormat)NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator());
                if (pos < 0){
                    return (texto.length() <= maxChars);
                }
                else{
                    parteEntera = texto.substring(0, pos);
                    if (parteEntera.length() > maxChars){
                        return false;
                    }

                    parteDecimal = texto.substring(pos+1);
                    if (parteDecimal.length() > numDecimales){
                        return false;
                    }
                    else{
                        return true;
                    }
                }
            }
            else {
                // Integer and text count the whole length; any other type code has no limit.
                if ((tipo == ENTERO) || (tipo == TEXTO))
                    if (texto.length() <= maxChars)
                        return true;
                    else
                        return  false;
                else
                    return true;
            }
        }

        /**
         * Checks a prospective text without touching the document. It repaints the field, sets or
         * clears the tooltip, writes editControl.validated, and returns whether the text is
         * acceptable.
         */
        private boolean validate(String str){
            // Despite its name, error holds true when the text is valid.
            boolean error = true;
            String toolTipError = "";
            String patron = this.patronDefinido;
            NumberFormat numberFormat = null;
            DecimalFormat df = null;

            // Text with no pattern keeps the empty string, meaning no restriction.
            if("".equals(patron)){
                if (tipo == ENTERO){
                    patron = patronEntero;
                }
                else if (tipo == DECIMAL){
                    patron = patronDecimal;
                }
            }

            // Empty text is only checked when empty is disallowed and a pattern applies; otherwise
            // the result is allowEmptyValue. That makes an empty text field without a pattern
            // valid only when allowEmptyValue is set.
            if(!"".equals(str) || (this.allowEmptyValue == false && !"".equals(patron))){

                if ((tipo == ENTERO) || (tipo == DECIMAL)){
                    char separadorDecimal = '.';

                    numberFormat = NumberFormat.getInstance();
                    df = (DecimalFormat) numberFormat;
                    separadorDecimal = df.getDecimalFormatSymbols().getDecimalSeparator();

                    try{
                        if (("".equals(str)) && (this.allowEmptyValue == true))
                            return true;
                        // Without a user pattern, empty numeric text is rejected. A '.' is also
                        // rejected in a locale whose separator differs, because Double would
                        // otherwise parse "1.5" in a comma locale.
                        if ("".equals(this.patronDefinido)){
                            if (str.isEmpty())
                                throw new NumberFormatException();
                            if ((str.length() > 0) && (separadorDecimal != '.'))
                                if (str.indexOf('.') != -1)
                                    throw new NumberFormatException();
                        }
                        // Numeric types always match against the built-in patterns; a user pattern
                        // only switches off the empty and '.' checks above.
                        if (tipo == ENTERO){
                            double valor;
                            try{
                                // Parsing runs even when the pattern fails. Values past int range
                                // are retried as Long, so "3000000000" still reaches the range
                                // check, and anything past long ends in the catch below.
                                error = Pattern.matches(patronEntero, str);
                                valor = new Integer(str);
                            }
                            catch (NumberFormatException e){
                                try{
                                    valor = new Long(str);
                                }
                                catch (NumberFormatException e1){
                                    throw e1;
                                }
                            }
                            if (error){
                                if (rango){
                                    // The range is inclusive, and both bounds are shown with
                                    // numDecimales decimals in message IDS_15052.
                                    if ((valor < minRango) || (valor > maxRango )){
                                        error = false;
                                        String strMax = Utils_2.formatText(maxRango, numDecimales);
                                        String strMin = Utils_2.formatText(minRango, numDecimales);
                                        toolTipError = String.format(Language.get("IDS_15052"), strMin, strMax);
                                    }
                                }
                            }
                        }
                        else if (tipo == DECIMAL){
                            double numValue;
                            // The pattern is built with the live separator and decimal count. The
                            // tooltip is preset to IDS_15051 so that a pattern failure reports the
                            // format message.
                            error = Pattern.matches(String.format(patronDecimal,separadorDecimal, numDecimales), str);
                            toolTipError = String.format(Language.get("IDS_15051"), numDecimales, separadorDecimal);
                            // A trailing separator is stripped before parsing. A half-typed "12,"
                            // therefore parses as 12 and shows the format message instead of the
                            // parse message; empty text throws and is caught below.
                            if("".equals(str) || (separadorDecimal != str.charAt(str.length()-1))){
                                if(separadorDecimal != '.'){
                                    numValue = new Double(str.replaceAll(String.valueOf(separadorDecimal), "."));
                                }
                                else
                                    numValue = new Double(str);
                            }
                            else
                                numValue = new Double(str.substring(0, str.length()-1));
                            if (error){
                                if (rango){
                                    if ((numValue < minRango) || (numValue > maxRango)){
                                        error = false;
                                        String strMax = Utils_2.formatText(maxRango, numDecimales);
                                        String strMin = Utils_2.formatText(minRango, numDecimales);
                                        toolTipError = String.format(Language.get("IDS_15052"), strMin, strMax);
                                    }
                                }
                            }
                        }
                    }
                    catch (NumberFormatException ex){
                        // Any parse failure marks the text invalid with message IDS_15049.
                        error = false;
                        toolTipError = Language.get("IDS_15049");
                    }
                }
                else if(!"".equals(patron)) {
                    error = Pattern.matches(patron,str);
                    toolTipError = msgError;
                }
                else // Si el patron no se ha definido
                {
                    // Text without a pattern accepts any non-empty input.
                    error = true;
                }
            }
            else
                error = allowEmptyValue;

            if (error){
                this.setError(false);
                this.setToolTipError(null);
                editControl.validated = true;
            }
            else{
                this.setError(true);
                // A non-empty caller message overrides whichever message the checks above chose.
                if ((msgError != null) && (!msgError.equals("")))
                    this.setToolTipError(msgError);
                else if (!"".equals(toolTipError))
                    this.setToolTipError(toolTipError);
                editControl.validated = false;
            }
            return error;
        }

        private void setError(boolean status){
            validated = status;
            // Status true paints the error color and false the normal one. A read-only or disabled
            // field gets the label background either way.
            if (CustomJTextField.this.isEditable() && CustomJTextField.this.isEnabled()){
                if (status)
                    CustomJTextField.this.setBackground(colorError);
                else
                    CustomJTextField.this.setBackground(colorNormal);
            }
            else
                CustomJTextField.this.setBackground(UIManager.getColor("Label.background"));
        }

        @Override
        public void remove(int offs, int len)
                throws BadLocationException
        {
            String texto, aux;
            // The field's text is this document's content, so the text after the deletion can be
            // built before super.remove changes it. Deletions are never blocked.
            texto = editControl.getText();
            aux = texto.substring(0, offs) + texto.substring(offs+len, texto.length());
            editControl.validated = this.validate(aux);
            super.remove(offs, len);
        }

        public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException {
            String texto, aux;
            if (str == null){
                return;
            }
            texto = editControl.getText();
            // When the field is empty the offset can only be 0, so the prospective text is just
            // the inserted string.
            aux = (texto.length()>0?texto.substring(0, offset)+str+texto.substring(offset, texto.length()):str);
            // Only the length limits can block an insert; text that fails validation is still
            // inserted and only marked invalid.
            if (this.checkMaxChars(aux)) {
                editControl.validated = this.validate(aux);
                super.insertString(offset, str, a);
            }
        }
    }

    @Override
    public void setText(String s) {
        // super.setText goes through the document's remove and insertString, which revalidate the
        // content. The call below is the inherited AWT container validation, not the document
        // check.
        super.setText(s);
        this.validate();
    }

    public void reset() // Resetear el estado del campo
    {
        // Clears the error look and tooltip but leaves the validated flag as it was.
        this.setBackground(colorNormal);
        this.setToolTipText(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling clears the error look; enabling checks the current text again so that the look
        // matches it.
        if (!enabled){
            this.reset();
        }
        else {
            this.validateDocument();
        }
    }

    @Override
    public void requestFocus() {
        // Uses the cached flag from the last check. If a "postTip" action is registered in the
        // action map, firing it shows the tooltip without waiting for the mouse.
        if (showAutoTooltip && !this.isValidated()){
            Action a = this.getActionMap().get("postTip");
            if (a != null)
                a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
        super.requestFocus();
    }

    // Operaciones para que el tip no se muestre cuando el control esta deshabilitado.
    protected void processMouseMotionEvent(MouseEvent mouseEvent) {
        // Dropping motion events while disabled also means no mouse-motion listeners fire.
        if (isEnabled())
            super.processMouseMotionEvent(mouseEvent);
    }

}
