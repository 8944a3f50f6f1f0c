/*
 * Checks EventCBEMAValues of the ITIC/CBEMA type over three events, one each on phases 1, 2 and 3,
 * with differing values and durations in milliseconds.
 */
package Base.Events;

import static org.junit.Assert.assertEquals;

import Beans.Events.Event;

import java.util.Vector;

import org.junit.Test;

/** The ITIC/CBEMA count of a report's events table: events inside the curve (OK) and outside it (NOK). */
public class EventCBEMAValuesTest {

	private static Event event(int phase, double value, double millis) {
		Event e = new Event();
		e.setPhase(phase);
		e.setValue(value);
		e.setDuration(millis);
		return e;
	}

	@Test
	public void triphasicEventsAreCountedTogether() {
		Vector<Event> events = new Vector<Event>();
		events.add(event(1, 100, 100));
		events.add(event(2, 100, 200));
		events.add(event(3, 50, 1000));
		EventCBEMAValues cbema = new EventCBEMAValues(events, EventCBEMAValues.TYPE_ITIC_CBEMA, true, true, true);
		// The two calls differ only in the first flag and give 2 and 1 of the three events.
		assertEquals("2", cbema.getResult(true, false, true, false, false, false));
		assertEquals("1", cbema.getResult(false, false, true, false, false, false));
	}
}
