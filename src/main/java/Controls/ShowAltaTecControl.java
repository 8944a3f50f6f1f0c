package Controls;

import java.util.Vector;

/**
 * ShowAltaTecControl that defines a button to see an historic graph with quantities of events for
 *  a set of events or groups.
 */
public class ShowAltaTecControl extends ShowGraphControl {
	/**
	 * Groups and events are separate lists. Each keeps insertion order and does no duplicate
	 * check.
	 */
	protected Vector<String> groups = new Vector<String>();
	protected Vector<String> events = new Vector<String>();
	/**
	 * False by default.
	 */
	protected boolean totalized = false;

	/**
	 * ShowAltaTecControl constructor.
	 */
	public ShowAltaTecControl() {
		super(); 
	}

	/**
	 * Add a new group to analize in event graphs.
	 * @param group New group to analize in events graph.
	 */
	public void addGroup(String group) {
		groups.add(group);
	}
	
	/**
	 * Get only group events name.
	 * @return Group names.
	 */
	public Vector<String> getGroups() {
		// Returns the internal vector, not a copy.
		return groups;
	}

	/**
	 * Add a new event name for analize.
	 * @param event New event name for analize.
	 */
	public void addEvent(String event) {
		events.add(event);
	}
	
	/**
	 * Get only event names.
	 * @return event names.
	 */
	public Vector<String> getEvents() {
		return events;
	}
	
	/**
	 * Set if table will be totalized.
	 * @param totalized True if table will be totalized.
	 */
	public void setTotalized(boolean totalized) {
		this.totalized = totalized;
	}
	
	/**
	 * Test if table will be totalized.
	 * @return True if table will be totalized.
	 */
	public boolean getTotalized() {
		return totalized;
	}
}
