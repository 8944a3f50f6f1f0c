package Beans.Generator;

import Utils.Utils_2;

/**
 * Numeric value of a report, written as a <formule> control. The layout carries the format and a
 * placeholder text; the number itself goes in the report state, which the viewer formats with the
 * integer digits, decimals and thousands separator given here.
 */
public class VariableControl extends LabelControl {

	protected int integers;
	protected int decimals;
	protected boolean thousandSeparator;
	protected String value;
	/**
	 * NaN until set; written to the state as Double.toString gives it.
	 */
	protected double stateValue;

	public VariableControl(LabelControl source) {
		super(source);
		this.integers = 0;
		this.decimals = Page.DEFAULT_DECIMALS;
		this.thousandSeparator = false;
		this.value = null;
		this.stateValue = Double.NaN;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The text shown until the state gives the number. A null value keeps the label's text.
	 */
	public void setValue(String value) {
		this.value = value;
		if (value != null)
			setText(value);
	}

	public void setIntegers(int integers) {
		this.integers = integers;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public void setThousandSeparator(boolean thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}

	public double getStateValue() {
		return stateValue;
	}

	public void setStateValue(double stateValue) {
		this.stateValue = stateValue;
	}

	@Override
	public String getXMLContent() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<formule>");
		buffer.append(getXMLFormatContent());
		// Zero or less is no fixed integer digits: none is written, or the viewer cuts the number.
		if (this.integers > 0)
			buffer.append("<integers>" + this.integers + "</integers>");
		buffer.append("<decimals>" + this.decimals + "</decimals>");
		buffer.append("<thousandSeparator>" + Utils_2.getBooleanToString(this.thousandSeparator) + "</thousandSeparator>");
		if (this.text != null)
			buffer.append(this.text.getXmlContent());
		buffer.append("</formule>");
		return buffer.toString();
	}

	/**
	 * The state of the control: its id and its value.
	 */
	public String getXMLState() {
		return "<control><id>" + this.id + "</id><value>" + this.stateValue + "</value></control>";
	}
}
