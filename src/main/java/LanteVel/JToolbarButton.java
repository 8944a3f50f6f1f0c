package LanteVel;

import Controls.ToolBarButton;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Object JToolbarButton represent the Toolbar button Swing extension of JButton<br>
 * used as user interface element of the library.<br>
 * Button extension that add some extra information like the control<br>  
 */
public class JToolbarButton extends JButton {

	/**
	 * Null until addControl is called. getControl returns it as stored.
	 */
	protected ToolBarButton control = null;

	/**
	 * Constructor
	 */
	public JToolbarButton() {
		super();
	}
	
	/**
	 * Constructor
	 * @param text text of the button
	 */
	public JToolbarButton(String text) {
		super(text);
	}
	
	/**
	 * Constructor
	 * @param text text of the button
	 * @param image image to display
	 */
	public JToolbarButton(String text, Icon image) {
		super(text, image);
	}
	
	/**
	 * Add Control information to the Button
	 * @param tbc Control information
	 */
	public void addControl(ToolBarButton tbc) {
		// Replaces any control set before; only the last one is kept.
		control = tbc;
	}
	
	/**
	 * Get the current ToolBarButton control associated with this object
	 * @return the current ToolBarButton control associated with this object
	 */
	public ToolBarButton getControl() {
		return control;
	}
	
}
