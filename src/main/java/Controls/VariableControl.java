package Controls;

import Base.Circontrol;

import org.xml.sax.SAXException;

/**
 * VariableControl that defines a variable in widget SCADA.
 */
public class VariableControl extends NumericValueControl {
	protected boolean isSelectionable = false;
	protected String type = null;
	/**
	 * NaN until a value is set, which distinguishes an unset variable from zero.
	 */
	protected double value = Double.NaN;
	protected int factor = 0;
	protected int decimals = 0;
	
	/**
	 * VariableControl constructor.
	 */
	public VariableControl() {
		super();
	}

	/**
	 * VariableControl constructor.
	 * @param id VariableControl id.
	 */
	public VariableControl(String id) {
		super();
		// The id is applied through setId after the base constructor has run.
		setId(id);
	}
	
	/**
	 * Set the variable type.
	 * @param type New variable type.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Get the variable type.
	 * @return Variable Type.
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Set if the variable is selectable.
	 * @param isSelectionable New flag for selectable variable.
	 */
	public void setIsSelectionable(boolean isSelectionable) {
		this.isSelectionable = isSelectionable;
	}

	/**
	 * Get if the variable is selectable.
	 * @return True, is selectionable.
	 */
	public boolean getIsSelectionable() {
		return isSelectionable;
	}
	
	/**
	 * Set variable value.
	 * @param value New value for variable.
	 */
	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Set variable value from text; the text is also stored as the control text.
	 * @param sValue New value for variable.
	 */
	public void setValue(String sValue) {
		try {
			// If parsing throws SAXException, the numeric value is reset to NaN so that no
			// previous value remains.
			value = Circontrol.getDouble(sValue, "variable");
		} catch (SAXException e) {
			value = Double.NaN;
		}
		// Runs whether or not parsing succeeded; an unparsable text leaves the numeric value NaN.
		setText(sValue);
	}
	
	
	/**
	 * Get variable value.
	 * @return Value of variable.
	 */
	public double getValue() {
		return value;
	}
	
	/**
	 * Set the factor of the variable.
	 * @param factor New factor for variable.
	 */
	public void setFactor(int factor) {
		this.factor = factor;
	}

	/**
	 * Get the factor of the variable.
	 * @return Factor of the variable.
	 */
	public int getFactor() {
		return factor;
	}
	
	/**
	 * Set the number of decimals of the value.
	 * @param decimals Number of decimals.
	 */
	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	/**
	 * Get the number of decimals.
	 * @return Number of decimals of the value.
	 */
	public int getDecimals() {
		return decimals;
	}
	
	/**
	 * Set horizontal and vertical alignment of text.
	 * @param align Alignment.
	 */
	public void setAlign(String align) {
		// The same string is passed as both the horizontal and the vertical alignment.
		setHorizontalAlign(align);
		setVerticalAlign(align);
	}
}
