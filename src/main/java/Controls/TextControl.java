package Controls;

import Base.Circontrol;

import java.util.ArrayList;

/**
 * TextControl that defines a text in SCADA.
 */
public class TextControl extends Control {
	protected String textValue = null;
	/**
	 * -1 in these format fields marks them as not set. resetTextValue restores exactly these
	 * defaults.
	 */
	protected int textDecimals = -1;
	protected int textIntegers = -1;
	protected int textLeftPadding = -1;
	protected int textRightPadding = -1;
	protected boolean textThousandSeparator = false;
	protected ArrayList<Object> params = new ArrayList<Object>();
	protected String textParams = null;
	protected String date = null;
	protected String pattern = null;

	/**
	 * TextControl constructor.
	 */
	public TextControl() {
		super();
	}
	
	/**
	 * TextControl construct with text for this text control.
	 * @param text Text associated to this text control.
	 */
	public TextControl(String text) {
		super();
		// text is inherited from Control; this constructor only presets it.
		this.text = text;
	}
	
	/**
	 * Reset all variables offormat in text control.
	 */
	public void resetTextValue() {
		this.textValue = null;
		this.textDecimals = -1;
		this.textIntegers = -1;
		this.textLeftPadding = -1;
		this.textRightPadding = -1;
		this.textThousandSeparator = false;		
	}
	
	/**
	 * Reset all text date vars.
	 */
	public void resetTextDate() {
		date = null;
		pattern = null;
	}
	
	/**
	 * Reset parameters
	 */
	public void resetTextParams() {
		// Clears both the parameter list and the template. Value and date settings are left as
		// they are.
		params.clear();
		textParams = null;
	}
	
	/**
	 * Add a new param.
	 * @param param New param for text.
	 */
	public void addParam(Object param) {
		params.add(param);
	}
	
	/**
	 * Set text parameters
	 * @param textParams New text parameters
	 */
	public void setTextParams(String textParams) {
		this.textParams = textParams;		
	}

	/**
	 * Get the text with the parameters applied.
	 * @return Text.
	 */
	public String getTextParams() {
		// Returns null when no template is set or the template is empty. With no parameters, the
		// template is returned as is, "%%" included.
		if (textParams != null && !textParams.isEmpty()) {
			int i = 0;
			String ret = "";
			String str = textParams;
			// Each pass works on the first '%' of the remaining text. The loop ends once every
			// parameter has been used, and the rest of the text is appended.
			while (i < params.size()) {
				Object param = params.get(i);
				// A '%' that ends the remaining text makes charAt throw
				// StringIndexOutOfBoundsException.
				int posCent = str.indexOf('%') + 1;
				// "%%" is kept as a literal percent and consumes no parameter.
				if (str.charAt(posCent) == '%') {
					ret += str.substring(0, posCent);
					str = str.substring(posCent + 1, str.length());
				} else {
					// Only the text up to the end of the first specifier is formatted, so the inserted value is not scanned again.
					// Example: "Level %d%% of %s" with 5 and "tank" gives "Level 5% of tank".
					int end = posCent;
					while (!Character.isLetter(str.charAt(end)))
						end++;
					if (str.charAt(end) == 't' || str.charAt(end) == 'T')
						end++;
					ret += String.format(str.substring(0, end + 1), param);
					str = str.substring(end + 1);
					i++;
				}
			}
			return ret + str;
		}
		return null;
	}
	
	/**
	 * Get the text obtained from the date.
	 * @return Text obtained from the date.
	 */
	public String getTextDate() {
		// Passes the current date and pattern to Circontrol.getTextDate; either may be null after
		// resetTextDate.
		return Circontrol.getTextDate(date, pattern);
	}
	
	/**
	 * Get the text obtained from the value.
	 * @return Text obtained from the value.
	 */
	public String getTextValue() {
		// Returns "?" when no value has been set. A value that is set but not numeric makes
		// Double.parseDouble throw NumberFormatException.
		if (textValue != null)
			return Circontrol.formatText(Double.parseDouble(textValue), textDecimals, textIntegers, textLeftPadding, textRightPadding, textThousandSeparator);
		return "?";
	}
	
	/**
	 * Set value to text.
	 * @param value New value to text.
	 */
	public void setTextValue(String value) {
		// Stored as text and parsed only when getTextValue is called.
		textValue = value;
	}

	/**
	 * Set number of digits after decimal separator when de value is used to text.
	 * @param digits Number of digits after decimal separator when de value is used to text.
	 */
	public void setTextDecimals(int digits) {
		textDecimals = digits;
	}

	/**
	 * Set number of digits before decimal separator when de value is used to text.
	 * @param digits Number of digits before decimal separator when de value is used to text.
	 */
	public void setTextIntegers(int digits) {
		textIntegers = digits;
	}

	/**
	 * Set size of left padding.
	 * @param digits Size of left padding.
	 */
	public void setTextLeftPadding(int digits) {
		textLeftPadding = digits;
	}

	/**
	 * Set size of right padding.
	 * @param digits Size of right padding.
	 */
	public void setTextRightPadding(int digits) {
		textRightPadding = digits;
	}
	
	/**
	 * Set if thousand separator is setted.
	 * @param digits If thousand separator is setted.
	 */
	public void setTextThousandSeparator(boolean digits) {
		textThousandSeparator = digits;
	}

	/**
	 * Set date param to text.
	 * @param date Date param to text.
	 */
	public void setTextDate(String date) {
		this.date = date;
	}
	
	/**
	 * Set pattern param to text.
	 * @param pattern Pattern param to text.
	 */
	public void setTextPattern(String pattern) {
		this.pattern = pattern;
	}
	
	/**
	 * Get text of the control.
	 * @return Text in labels.
	 */
	@Override
	public String getText() {
		return text;
	}
	
	/**
	 * Get the text of the TextControl transformed from XML to plain text.
	 * @return Plain text, or null if there is no text.
	 */
	public String getTextXML2TXT() {
		// Null text yields null instead of being passed to Circontrol.XML2TXT.
		if (text == null)
			return null;
		return Circontrol.XML2TXT(text);
	}
}
