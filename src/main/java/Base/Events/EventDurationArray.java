package Base.Events;

import Beans.Events.Event;
import Beans.Graphics.Interval;
import Beans.Graphics.Threshold;

import java.util.Vector;

/**
 * Lists both the total numbers and the total durations of the events found in a bidimensional
 * matrix with the defined number of rows (m lines) based on the number on defined <code>Interval</code>
 * and by the defined number of columns (n columns) calculated based on the defined <code>Threshold</code>
 * <br>
 * The <code>Interval</code> and <code>Threshold</code> objects lists define the result matrix dimension and
 * the domain of each cell
 * 
 */
public class EventDurationArray {

	/** Column list */
	private Vector<Threshold> vetV;
	/** Row list */
	private Vector<Interval> vetT;
	/**
	 * rows first (intervals), columns second (thresholds)
	 */
	private CellEvent[][] results;
	/** Are the measurements from triphasic system */
	private boolean isTriphasic;

	/** Creates a new instance of EventDurationArray */
	public EventDurationArray(
			Vector<Threshold> tabT,
			Vector<Interval> tabI,
			Vector<Event> tabEvent,
			boolean isTriphasic) {

		// Init properties and create
		this.isTriphasic = isTriphasic;
		// Create a copy of the threshold's vector
		vetV = new Vector<Threshold>();
		// Thresholds and intervals are stored as clone() results, and the matrix size is fixed by
		// the lists as passed here.
		for (Threshold v : tabT) {
			vetV.add(v.clone());
		}
		// Create a copy of the interval's vector
		vetT = new Vector<Interval>();
		for (Interval t : tabI) {
			vetT.add(t.clone());
		}
		// Create the result matrix
		results = new CellEvent[vetT.size()][vetV.size()];
		for (int i0 = 0; i0 < results.length; i0++) {
			for (int i1 = 0; i1 < results[i0].length; i1++) {
				results[i0][i1] = new CellEvent();
			}
		}

		// Add events
		for (Event e : tabEvent) {
			addEvent(e);
		}
	}

	/**
	 * Retrieves the results as a <code>String</code>
	 */
	public String getResult(
			int row,
			int col,
			boolean withDuration,
			boolean total,
			boolean p1,
			boolean p2,
			boolean p3) {
		// Prepare buffer
		StringBuffer s0 = new StringBuffer();
		// Report
		if (isTriphasic) {
			// row and col are not checked; values outside the matrix throw
			// ArrayIndexOutOfBoundsException.
			s0.append(results[row][col].getString(1, withDuration));
		} else {
			if (total) {
				// Report result on one cell
				s0.append(results[row][col].getString( -1, withDuration));
			} else {
				// Report results on phases
				if (p1) {
					s0.append(results[row][col].getString(1, withDuration));
				}
				if (p2) {
					if (p1) {
						s0.append(", ");
					}
					s0.append(results[row][col].getString(2, withDuration));
				}
				if (p3) {
					if (p1 || p2) {
						s0.append(", ");
					}
					s0.append(results[row][col].getString(3, withDuration));
				}
			}
		}
		return s0.toString();
	}

	/**
	 * Adds an event to this <code>EventDurationArray</code>.
	 */
	private void addEvent(Event e) {
		boolean added = false;
		// Each range is half-open, from inclusive and to exclusive. The first interval with a
		// matching threshold wins, so with overlapping ranges an event is still counted once. If
		// an interval matches but no threshold does, later intervals are still tried; an event
		// matching no cell is dropped.
		for (int m = 0; m < vetT.size(); m++) {
			// if the time is out do not add
			if (e.getDuration() < vetT.get(m).getFromInMillis()
					|| e.getDuration() >= vetT.get(m).getToInMillis()) {
				continue;
			}
			// Time OK
			for (int n = 0; n < vetV.size(); n++) {
				// if the voltage is out do not add
				if (e.getValue() < vetV.get(n).getPercentage()
						|| e.getValue() >= vetV.get(n).getPercentageTo()) {
					continue;
				}
				// Find the right place
				results[m][n].addEvent(e, isTriphasic);
				added = true;
				break;
			}
			if (added == true) {
				break;
			}
		}
	}

	/** Returns a <code>String</code> representing the array of events per time (T) and percentage (V) */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < results.length; i++) {
			for (int j = 0; j < results[i].length; j++) {
				// One line per interval, each cell printed through CellEvent.toString.
				sb.append(results[i][j]);
			}
			sb.append("\n");
		}
		return sb.toString();
	}

}
