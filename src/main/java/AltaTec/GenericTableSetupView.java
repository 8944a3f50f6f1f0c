package AltaTec;

import Tables.TableSetupView;

/**
 * Table setup data.
 */
public class GenericTableSetupView extends TableSetupView {
	/**
	 * setTableType accepts any int; these are the two types defined here.
	 */
	public static final int HISTORIC_EVENTS = 0;
	public static final int SEARCH_CAR = 1;
	private int tableType = HISTORIC_EVENTS;

	/**
	 * Class constructor.
	 */
	public GenericTableSetupView() {
		super();
		// Every new setup requests the events table, with the type left at HISTORIC_EVENTS until
		// it is set.
		request = "/services/events/table.xml";
	}

	/**
	 * Class copy constructor.
	 * 
	 * @param view
	 *            The reference class.
	 */
	public GenericTableSetupView(final GenericTableSetupView view) {
		super(view);
		tableType = view.tableType;
	}

	/**
	 * Sets the table type.
	 * 
	 * @param type
	 *            The type.
	 */
	public void setTableType(final int type) {
		tableType = type;
	}

	/**
	 * Returns the table type.
	 * 
	 * @return The type.
	 */
	public int getTableType() {
		return tableType;
	}
}
