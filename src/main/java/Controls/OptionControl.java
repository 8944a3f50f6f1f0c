package Controls;

import java.util.ArrayList;

/**
 * OptionControl that defines one choice of a combo box or a group of radio buttons.
 * The id is the value sent to the server and the text is the label shown.
 */
public class OptionControl extends Control {
	protected boolean selected = false;
	/**
	 * Controls that are enabled only while this option is selected.
	 */
	protected ArrayList<Control> subOptions = new ArrayList<Control>();

	/**
	 * OptionControl constructor.
	 */
	public OptionControl() {
		super();
	}

	/**
	 * Set whether this option is selected.
	 * @param selected True if selected.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Get whether this option is selected.
	 * @return True if selected.
	 */
	public boolean getSelected() {
		return selected;
	}

	/**
	 * Add a control that depends on this option.
	 * @param control New sub-option.
	 */
	public void addSubOption(Control control) {
		subOptions.add(control);
	}

	/**
	 * Get the controls that depend on this option.
	 * @return Sub-options in insertion order.
	 */
	public ArrayList<Control> getSubOptions() {
		return subOptions;
	}

	/**
	 * A combo box shows the option itself, so its label is the text.
	 */
	public String toString() {
		return getText();
	}
}
