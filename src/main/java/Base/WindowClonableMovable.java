package Base;

/**
 * Defines a interface to make clones and/or move a views to a separate window. 
 */
public interface WindowClonableMovable {
	
	/**
	 * Sets the clonable mode activated or deactivated.
	 * @param clonable True to allow the window to be cloned.
	 */
	public void setClonable(boolean clonable);
	
	/**
	 * Sets the move to window mode activated or deactivated.
	 * @param movable True to allow the window to be moved (cloned and deleted from parent).
	 */
	public void setMovable(boolean movable);
	
	/**
	 * Allows to edit direct properties in the view. Helps to not enter into the properties dialog.
	 * @param allow True to allow the edition directly from the view.
	 */
	public void setAllowEmbbedProperties(boolean allow);
	
	/**
	 * Shows if this window is "clonable". Clonable means that this window can be duplicated.
	 * @return True if is a "clonable" window.
	 */
	public boolean canClone();
	
	/**
	 * Shows if this window is "movable". Movable means that this window can be separated from the main window.
	 * @return True if is a "movable" window.
	 */
	public boolean canMove();
	
	/**
	 * Shows if this window is "property editable directly".
	 * @return True if is a "property editable directly" window.
	 */
	public boolean canAllowEmbbedProperties(boolean embbed);
	
	/**
	 * Adds a button to do the clone window action.
	 * @param bar The toolbar.
	 */
	public void addCloneButton(JDefinedToolBar bar);
	
	/**
	 * Adds a button to do the move window action.
	 * @param bar The toolbar.
	 */
	public void addMoveButton(JDefinedToolBar bar);
	
	/**
	 * Adds a button to do the properties action (only shows the dialog app properties).
	 * @param bar The toolbar.
	 */
	public void addPropertiesButton(JDefinedToolBar bar);
	
	/**
	 * Clones the current window. 
	 */
	public void cloneToWindow();
	
	/**
	 * Clones and deletes the current window. 
	 */
	public void moveToWindow();

}
