/*
 * Text field whose document runs each prospective text through an Evaluator and treats it as valid
 * only when the analysis yields Token.TK_TYPE_DOUBLE. Valid text gets a white background and no
 * tooltip; anything else gets a reddish background and the stored error message as tooltip. Edits
 * are never blocked, only marked. Nothing is cached, so validateDocument and requestFocus evaluate
 * the text again each time.
 */
package Base.CustomComponents;

import Base.Evaluator.Evaluator;
import Base.Evaluator.Token;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class CustomJTextFieldEvaluator extends JTextField{

    private boolean showAutoTooltip = false;

    public CustomJTextFieldEvaluator() {
        this(null);
    }

    public CustomJTextFieldEvaluator(String str) {
        super();
        // The validating document is installed before the text is set, so the initial text is
        // checked and the field painted.
        this.setDocument(new DocumentEvaluator());
        this.setText(str);
    }

    public String getTextComponent(){
        return super.getText();
    }

    public void appendText(String str){
        if (str == null){
            str = "";
        }
        if (this.getText() == ""){
            this.setText(str);
        }
        else {
            // Inserts at the caret and replaces the whole text through setText, which evaluates
            // the result again.
            int pos = this.getCaretPosition();
            String buffer = this.getText();
            buffer = buffer.substring(0, pos)+str+buffer.substring(pos);
            this.setText(buffer);
        }
    }

    /**
     * Stores the message and then evaluates again, so the tooltip shows it at once when the text
     * is invalid.
     */
    public void setErrorMsg(String msgError){
        ((DocumentEvaluator)this.getDocument()).setErrorMsg(msgError);
        this.validateDocument();
    }

    public boolean validateDocument() {
        return ((DocumentEvaluator) this.getDocument()).validate(this.getText());
    }

    public void setShowAutoTooltip(boolean showAutoTooltip) {
        this.showAutoTooltip = showAutoTooltip;
    }

    @Override
    public void requestFocus() {
        // Unlike CustomJTextField, each focus request runs a full evaluation.
        if (showAutoTooltip && !this.validateDocument()){
            Action a = this.getActionMap().get("postTip");
            if (a != null)
                a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
        super.requestFocus();
    }

    public class DocumentEvaluator extends PlainDocument {

        /**
         * A single Evaluator is reused; validate clears and reloads it before each analysis.
         */
        private Evaluator evaluator;
        private final Color DEFAULT_OK_COLOR = Color.white;
        private final Color DEFAULT_ERROR_COLOR = new Color(200, 150, 150);
        private String msgError = null;

        public DocumentEvaluator() {
            super();
            this.evaluator = new Evaluator();
            // Checks the field's current text at construction, so the field starts with the right
            // color.
            this.validate(CustomJTextFieldEvaluator.this.getTextComponent());
        }

        public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException {
            String texto;
            if (str == null){
                return;
            }
            texto = CustomJTextFieldEvaluator.this.getTextComponent();
            // The text as it will be after the insert is checked before the document changes, and
            // the insert always goes ahead.
            this.validate((texto.length()>0?texto.substring(0, offset)+str+texto.substring(offset, texto.length()):str));
            super.insertString(offset, str, a);
        }

        @Override
        public void remove(int offs, int len)
                throws BadLocationException {
            String texto;
            texto = CustomJTextFieldEvaluator.this.getTextComponent();
            this.validate(texto.substring(0, offs)+texto.substring(offs+len, texto.length()));
            super.remove(offs, len);
        }

        private void setErrorMsg(String msgError){
            this.msgError = msgError;
        }

        /**
         * Returns true only for an expression the evaluator types as double, and repaints the
         * field and sets its tooltip to match.
         */
        private boolean validate(String str){
            this.evaluator.clear();
            this.evaluator.set(str);
            if (evaluator.analizeExpression() == Token.TK_TYPE_DOUBLE){
                CustomJTextFieldEvaluator.this.setBackground(DEFAULT_OK_COLOR);
                CustomJTextFieldEvaluator.this.setToolTipText(null);
                return true;
            }
            else{
                CustomJTextFieldEvaluator.this.setBackground(DEFAULT_ERROR_COLOR);
                CustomJTextFieldEvaluator.this.setToolTipText(msgError);
                return false;
            }
        }
    }
}
