package Beans.Events;

import java.util.Vector;

/**
 * The events of one device, under the id of the device events they come from.
 */
public class EventsCollection {
	private String id = null;
	private Vector<Event> events = new Vector<Event>();

	public EventsCollection() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the held vector itself, not a copy.
	 */
	public Vector<Event> getEvents() {
		return events;
	}

	public void setEvents(Vector<Event> events) {
		this.events = events;
	}
}
