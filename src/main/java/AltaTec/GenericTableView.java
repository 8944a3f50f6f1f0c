package AltaTec;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;

import Tables.TableSetupView;
import Tables.TableView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Table data.
 */
public class GenericTableView extends TableView {
	private String title = Language.get("IDS_10185");

	/**
	 * Class constructor.
	 * 
	 * @param setup
	 *            The configuration.
	 */
	public GenericTableView(final GenericTableSetupView setup) {
		super(setup);
		if (setup.getTitle() != null)
			title = setup.getTitle();
	}

	/**
	 * Returns the table type.
	 * 
	 * @return The type.
	 */
	public int getTableType() {
		// The constructor only accepts a GenericTableSetupView, so this cast holds while setupView
		// is the setup passed there.
		return ((GenericTableSetupView) this.setupView).getTableType();
	}

	/**
	 * Sets the request.
	 * 
	 * @param request
	 *            The request.
	 */
	public void setRequest(final String request) {
		this.request = request;
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            The title.
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

	@Override
	protected TableSetupView copySetupView() {
		return new GenericTableSetupView((GenericTableSetupView) getSetupView());
	}

	/**
	 * Returns <code>true</code> if the view has properties.
	 * 
	 * @return <code>true</code> if the view has properties, <code>false</code> otherwise.
	 */
	@Override
	public boolean hasProperties() {
		// This view offers no properties, and launchProperties always reports false.
		return false;
	}

	/**
	 * Launches the properties.
	 * 
	 * @return Returns <code>true</code> if the properties has been successfully launched.
	 */
	@Override
	public boolean launchProperties() {
		return false;
	}
	
	/**
	 * Returns the selected variables.
	 * 
	 * @return The list of variables.
	 */
	@Override
	public HashMap<String, String> getSelectedVariables() {
		// This isn't necessary in this view
		
		return null;
	}

	/**
	 * Returns the selected devices.
	 * 
	 * @return The list of devices.
	 */
	@Override
	public ArrayList<DeviceInfo> getSelectedDevices() {
		// This isn't necessary in this view
		
		return null;
	}

	/**
	 * Returns the title of the table view if exists.
	 * 
	 * @return The HTML title.
	 */
	@Override
	public String getTitle() {
		// With no table, or a table without a title, the plain title is returned unconverted. A title
		// already joined (read back from the setup) drops the table's title, so the view's own part
		// stays when the table's title changes. Both are joined before getTextToExport, e.g.
		// "Events" and "Car 3" give "Events - Car 3".
		if (this.table == null) {
			return this.title;
		}
		final String title = this.table.getTitle();
		if (title == null) {
			return this.title;
		}
		final String joined = Circontrol.getTextToExport(" - " + title);
		if (this.title.endsWith(joined)) {
			this.title = this.title.substring(0, this.title.length() - joined.length());
		}
		return Circontrol.getTextToExport(this.title + " - " + title);
	}
}
