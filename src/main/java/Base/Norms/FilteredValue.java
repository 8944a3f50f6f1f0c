/*
 * Holds one graph point with three flags that start false: inside the normal bounds, inside the
 * maximum admissible bounds, and marked as outside the allowed deviation.
 */
package Base.Norms;

import Graphs.GVal;

public class FilteredValue {

	private GVal value;
	
	private boolean normalValueValidate;
	private boolean maximumAdmissibleValueValidate;
	private boolean marking;

	/**
	 * Stores a new GVal built from the argument, whereas setValue keeps the reference it is given.
	 */
	public FilteredValue(GVal value) {
		this.value = new GVal(value);
		this.normalValueValidate = false;
		this.maximumAdmissibleValueValidate = false;
		this.marking = false;
	}
	
	public GVal getValue() {
		return value;
	}

	public void setValue(GVal value) {
		this.value = value;
	}

	/**
	 * The marking flag plays no part here; a point is valid only when both bound flags are set.
	 */
	public boolean isValidate() {
		return this.normalValueValidate && this.maximumAdmissibleValueValidate;
	}

	public boolean isMarking() {
		return marking;
	}
	
	public boolean isNormalValueValidate() {
		return normalValueValidate;
	}

	public void setNormalValueValidate(boolean normalValueValidate) {
		this.normalValueValidate = normalValueValidate;
	}

	public boolean isMaximumAdmissibleValueValidate() {
		return maximumAdmissibleValueValidate;
	}

	public void setMaximumAdmissibleValueValidate(boolean maximumAdmissibleValueValidate) {
		this.maximumAdmissibleValueValidate = maximumAdmissibleValueValidate;
	}

	public void setMarking(boolean marking) {
		this.marking = marking;
	}

	/**
	 * Gives text such as "[<point>][validate=false, mark=true]", using GVal's own toString for the
	 * point.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append("[")
						          .append(this.value)
						          .append("]")
				                  .append("[validate=").append(isValidate())
				                  .append(", mark=").append(this.marking)
				                  .append("]")
				                  .toString();
	}
}
