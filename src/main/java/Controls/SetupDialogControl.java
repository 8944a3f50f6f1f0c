package Controls;

import java.util.Vector;

/**
 * SetupDialogControl that defines a button opening a setup dialog of a device, with the
 * parameters sent in the request and the size of the dialog.
 */
public class SetupDialogControl extends Control {
	protected Vector<ParameterControl> parameters = new Vector<ParameterControl>();
	protected Integer frameWidth = 400;
	protected Integer frameHeight = 300;

	/**
	 * SetupDialogControl constructor.
	 */
	public SetupDialogControl() {
		super();
	}

	/**
	 * Keeps the parameter; throws ClassCastException unless it is a ParameterControl.
	 */
	@Override
	public void addParameter(Control control) {
		parameters.add((ParameterControl) control);
	}

	public Vector<ParameterControl> getParameters() {
		return parameters;
	}

	public void setFrameWidth(Integer frameWidth) {
		this.frameWidth = frameWidth;
	}

	public Integer getFrameWidth() {
		return frameWidth;
	}

	public void setFrameHeight(Integer frameHeight) {
		this.frameHeight = frameHeight;
	}

	public Integer getFrameHeight() {
		return frameHeight;
	}
}
