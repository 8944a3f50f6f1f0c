package Utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Caps the document length at maxCharacters. An edit that would go past the cap is dropped whole,
 * never cut short.
 */
public class DocumentSizeFilter extends DocumentFilter {
    int maxCharacters;

    public DocumentSizeFilter(int maxChars) {
        maxCharacters = maxChars;
    }

    public void insertString(DocumentFilter.FilterBypass fb, int offs,
            String str, AttributeSet a) throws BadLocationException {

        //This rejects the entire insertion if it would make
        //the contents too long. Another option would be
        //to truncate the inserted string so the contents
        //would be exactly maxCharacters in length.
        if ((fb.getDocument().getLength() + str.length()) <= maxCharacters)
            super.insertString(fb, offs, str, a);
    }

    /**
     * The new length is the current length plus the inserted text minus the replaced span. For
     * example, 10 characters with 3 replaced by 5 gives 12.
     */
    public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str,
            AttributeSet a) throws BadLocationException {

        //This rejects the entire replacement if it would make
        //the contents too long. Another option would be
        //to truncate the replacement string so the contents
        //would be exactly maxCharacters in length.
        if ((fb.getDocument().getLength() + str.length() - length) <= maxCharacters)
            super.replace(fb, offs, length, str, a);
    }
}
