package Beans.Generator;

import java.util.Vector;

/**
 * Controls that must stay together on one page. The group takes the bounds of its members, and
 * moving it moves all of them; the report lays out the members, never the group.
 */
public class VirtualControlGroup extends BaseControl {

	private Vector<BaseControl> controls;

	public VirtualControlGroup() {
		super();
		this.controls = new Vector<BaseControl>();
	}

	public void add(BaseControl control) {
		if (control != null)
			this.controls.add(control);
	}

	public void addAll(Vector<BaseControl> controls) {
		if (controls != null)
			for (BaseControl control : controls)
				add(control);
	}

	/**
	 * Returns the members themselves, not a copy.
	 */
	public Vector<BaseControl> getControls() {
		return this.controls;
	}

	@Override
	public double getX() {
		if (this.controls.isEmpty())
			return super.getX();
		double min = Double.MAX_VALUE;
		for (BaseControl control : this.controls)
			min = Math.min(min, control.getX());
		return min;
	}

	/**
	 * The top of the highest member.
	 */
	@Override
	public double getY() {
		if (this.controls.isEmpty())
			return super.getY();
		double min = Double.MAX_VALUE;
		for (BaseControl control : this.controls)
			min = Math.min(min, control.getY());
		return min;
	}

	/**
	 * From the top of the highest member to the bottom of the lowest.
	 */
	@Override
	public double getHeight() {
		if (this.controls.isEmpty())
			return super.getHeight();
		double max = -Double.MAX_VALUE;
		for (BaseControl control : this.controls)
			max = Math.max(max, control.getY() + control.getHeight());
		return max - getY();
	}

	/**
	 * Moves every member by the distance from the group's top to y.
	 */
	@Override
	public void setY(double y) {
		if (this.controls.isEmpty()) {
			super.setY(y);
			return;
		}
		double delta = y - getY();
		for (BaseControl control : this.controls)
			control.setY(control.getY() + delta);
	}
}
