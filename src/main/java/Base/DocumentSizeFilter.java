/*
 * Swing document filter that refuses any insertion or replacement that would make the text longer
 * than maxCharacters. In ENTERO mode it also requires the resulting text to be an optionally
 * signed integer without leading zeros, and it copies each accepted value into the linked spinner.
 * Each method first builds the text as it would be after the edit, then applies it through the
 * bypass only if that text passes the checks; a refused edit is dropped without an error.
 */
package Base;

import java.util.regex.Pattern;

import javax.swing.JSpinner;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/*
 * Filtrado de los documentos.
 */
public class DocumentSizeFilter extends DocumentFilter{
  /**
   * Mode constants for type; only ENTERO adds checks, and every other value, DECIMAL included,
   * gets the length limit alone.
   */
  public static final int TEXTO = 0;
  public static final int DECIMAL = 1;
  public static final int ENTERO = 2;
  
  /**
   * Accepts "0", "-12" or "305", and rejects "007", a lone "-" and "".
   */
  private final String patronEntero = "\\-?(0|([1-9]([0-9]*)))";
  private int maxCharacters;
  private int type = 0;
  private JSpinner spinner = null;

  /*
   * Constructor.
   */
  public DocumentSizeFilter(int maxChars){
    maxCharacters = maxChars;
  }
  
  /*
   * Constructor.
   */
  public DocumentSizeFilter(int maxChars, int type, JSpinner spinner){
    maxCharacters = maxChars;
    this.type = type;
    this.spinner = spinner;
  }

  @Override
  public void insertString(DocumentFilter.FilterBypass filterBypass, int offset, String string, AttributeSet attributeSet) throws BadLocationException{
    //This rejects the entire insertion if it would make the contents too long.
    String newStr = filterBypass.getDocument().getText(0, filterBypass.getDocument().getLength());
    // An empty document yields just the inserted string.
    newStr = (newStr.length() > 0) ? newStr.substring(0, offset)+string+newStr.substring(offset, newStr.length()) : string;
    if(newStr.length() <= maxCharacters){
      if(type == DocumentSizeFilter.ENTERO){
        if(Pattern.matches(patronEntero, newStr)){
          super.insertString(filterBypass, offset, string, attributeSet);
          // The spinner is set only after the text is accepted, so it always receives a parseable
          // value.
          if(spinner != null) spinner.setValue(Integer.parseInt(newStr));
        }
      }else{
        super.insertString(filterBypass, offset, string, attributeSet);  
      }      
    }
  }

  @Override
  public void replace(DocumentFilter.FilterBypass filterBypass, int offset, int length, String string, AttributeSet attributeSet) throws BadLocationException{
  //This rejects the entire replacement if it would make the contents too long.
    String newStr = filterBypass.getDocument().getText(0, filterBypass.getDocument().getLength());
    // The replaced range offset..offset+length is cut out of the prospective text; an empty result
    // is accepted below so the field can be cleared.
    newStr = (newStr.length() > 0) ? newStr.substring(0, offset)+string+newStr.substring(offset+length, newStr.length()) : string;
    if(newStr.length() <= maxCharacters){
      if(type == DocumentSizeFilter.ENTERO){
        if(newStr.length() == 0 || Pattern.matches(patronEntero, newStr)){
          super.replace(filterBypass, offset, length, string, attributeSet);
          if(spinner != null && newStr.length() > 0) spinner.setValue(Integer.parseInt(newStr));
        }
      }else{
        super.replace(filterBypass, offset, length, string, attributeSet);
      }
    }
  }
  
  @Override
  public void remove(DocumentFilter.FilterBypass filterBypass, int offset, int length) throws BadLocationException{
    if(type == DocumentSizeFilter.ENTERO){
      // Removal never exceeds the limit, so only the integer check runs.
      int newLength = filterBypass.getDocument().getLength() - length;
      if(newLength >= 0){
        // Joins the text before the removed range with the text after it: removing offset 1,
        // length 1 from "123" gives "1" + "3" = "13". Removing the "1" from "105" would leave
        // "05", so that deletion is refused.
        String newStr = filterBypass.getDocument().getText(0, offset) + filterBypass.getDocument().getText(offset+length, newLength-offset);
        if(newLength == 0 || Pattern.matches(patronEntero, newStr)){
          super.remove(filterBypass, offset, length);
          if(spinner != null && newLength>0) spinner.setValue(Integer.parseInt(filterBypass.getDocument().getText(0, filterBypass.getDocument().getLength())));
        }
      }
    }else{
      super.remove(filterBypass, offset, length);
    }
  }
}
