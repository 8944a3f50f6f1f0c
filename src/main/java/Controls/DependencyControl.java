package Controls;

/**
 * DependencyControl that defines a rule between two combo boxes: when the combo fromId selects
 * the option fromValue, the combo toId selects the option toValue and is enabled or disabled
 * by toEnabled.
 */
public class DependencyControl extends Control {
	protected String fromId = null;
	protected String fromValue = null;
	protected boolean fromEnabled = true;
	protected String toId = null;
	protected String toValue = null;
	protected boolean toEnabled = true;

	/**
	 * DependencyControl constructor.
	 */
	public DependencyControl() {
		super();
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromValue(String fromValue) {
		this.fromValue = fromValue;
	}

	public String getFromValue() {
		return fromValue;
	}

	public void setFromEnabled(boolean fromEnabled) {
		this.fromEnabled = fromEnabled;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getToId() {
		return toId;
	}

	public void setToValue(String toValue) {
		this.toValue = toValue;
	}

	public String getToValue() {
		return toValue;
	}

	public void setToEnabled(boolean toEnabled) {
		this.toEnabled = toEnabled;
	}

	public boolean getToEnabled() {
		return toEnabled;
	}
}
