package Base.Events;

import Beans.Events.Event;

import Graphs.GVal;

import java.util.Vector;

/**
 * Lists the total numbers and the total durations of the events found in two cells: one for
 * correct values and the other for incorrect values in the results matrix
 * 
 */
public class EventCBEMAValues {

	/** Test type for events */
	private int type;
	/** Are the measurements from triphasic system */
	private boolean isTriphasic;
	/** If TRUE then show the correct listed values (OK) */
	private boolean showOK;
	/** If TRUE then show the incorrect listed values (NOK) */
	private boolean showNOK;
	/** Holds the correct events (OK) */
	private CellEvent okEvents;
	/** Holds the incorrect events (NOT OK) */
	private CellEvent nokEvents;
	/** List of OK events */
	private Vector<Event> vetOK;
	/** List of NOT OK events */
	private Vector<Event> vetNOK;
	/** Results of the check of an event against the curve */
	private final int OK = 0;
	private final int NOK = 1;
	private final int NOT_VISIBLE = 2;

	/** ITIC/CBEMA */
	public final static double[] XCBEMA = { 0.02, 0.02, 0.5, 0.5, 10, 10, 10000,
			0.0001, 0.001, 0.003, 0.003, 0.5, 0.5, 10000 };
	/**
	 * X values are in seconds; the first seven points form one curve and the last seven another,
	 * as split in getCurveValues. isFilteredValue does not read these tables, so changing them
	 * moves only the drawn curves, not the OK/NOK split.
	 */
	public final static double[] YCBEMA = { 0, 70, 70, 80, 80, 90, 90, 500,
			200, 140, 120, 120, 110, 110 };

	/** SEMI F47 */
	public final static double[] XSEMIF47 = { 0.02, 0.02, 0.2, 0.2, 0.5, 0.5,
			10, 10, 10000 };
	/**
	 * Drawn only; the SEMI F47 limits used for classification are written out in isFilteredValue.
	 */
	public final static double[] YSEMIF47 = { 0, 50, 50, 70, 70, 80, 80, 90, 90 };

	/** Types */
	public final static int TYPE_ITIC_CBEMA = 1;
	public final static int TYPE_SEMI_F47 = 2;

	/** Creates a new instance of EventCBEMAValues */
	public EventCBEMAValues(
			Vector<Event> tabEvent,
			int type,
			boolean isTriphasic,
			boolean showOK,
			boolean showNOK) {

		// Validate type
		if (type != EventCBEMAValues.TYPE_ITIC_CBEMA
				&& type != EventCBEMAValues.TYPE_SEMI_F47) {
			// An unknown type falls back to ITIC/CBEMA instead of failing.
			this.type = EventCBEMAValues.TYPE_ITIC_CBEMA;
		} else {
			this.type = type;
		}
		this.isTriphasic = isTriphasic;
		this.showOK = showOK;
		this.showNOK = showNOK;
		okEvents = new CellEvent();
		nokEvents = new CellEvent();
		vetOK = new Vector<Event>();
		vetNOK = new Vector<Event>();

		// Add events
		for (Event e : tabEvent) {
			// Every event is classified once here; the counters and lists do not change after
			// construction.
			addEvent(e);
		}
	}

	/**
	 * Returns the <code>Vector</code> of the events that are considered to be OK
	 */
	public Vector<Event> getEventsOKList() {
		return vetOK;
	}

	/**
	 * Returns the <code>Vector</code> of the events that are considered not to be OK
	 */
	public Vector<Event> getEventsNOKList() {
		return vetNOK;
	}

	/**
	 * Retrieves the results as a <code>String</code>
	 */
	public String getResult(
			boolean isOK,
			boolean withDuration,
			boolean total,
			boolean p1,
			boolean p2,
			boolean p3) {

		// Prepare buffer
		StringBuffer s0 = new StringBuffer();

		// Select the right cell
		CellEvent c = isOK ? okEvents : nokEvents;
		// Report
		if (isTriphasic) {
			// For a triphasic system total and p1-p3 are ignored and only index 0, where CellEvent
			// collects the triphasic events, is reported.
			s0.append(c.getString(0, withDuration));
		} else {
			if (total) {
				// Report result on one cell
				s0.append(c.getString( -1, withDuration));
			} else {
				// Report results on phases
				if (p1) {
					s0.append(c.getString(1, withDuration));
				}
				// Separators go only between phases actually printed; with none selected the
				// result is empty.
				if (p2) {
					if (p1) {
						s0.append(", ");
					}
					s0.append(c.getString(2, withDuration));
				}
				if (p3) {
					if (p1 || p2) {
						s0.append(", ");
					}
					s0.append(c.getString(3, withDuration));
				}
			}
		}
		return s0.toString();
	}

	/**
	 * Adds an event to this <code>EventCBEMAValues</code>.
	 */
	private void addEvent(Event e) {
		// If filter out event exit without adding it
		int isOut = isFilteredValue(e);
		// An event whose class is hidden by showOK or showNOK is neither counted nor listed.
		if (isOut == NOT_VISIBLE) {
			return;
		}
		// Add to the correct cell for results
		if (isOut == OK) {
			okEvents.addEvent(e, isTriphasic);
			// The lists keep the result of clone(), not the caller's instance.
			vetOK.add(e.clone());
		} else {
			nokEvents.addEvent(e, isTriphasic);
			vetNOK.add(e.clone());
		}
	}

	/**
	 * Utility function. To be called to check whether measurement is within the specification
	 */
	private int isFilteredValue(Event e) {

		// Check filters
		if (!showOK && !showNOK) {
			return NOT_VISIBLE;
		}
		boolean ok = false;
		// Durations arrive in milliseconds and the bands are in seconds: 500 ms becomes 0.5 and
		// falls in the 70-120 band, because each upper time bound is inclusive.
		double time = e.getDuration() / 1000.0;
		double value = e.getValue();
		// Check for parameters OK
		switch (type) {
		// ITIC/CBEMA
			case TYPE_ITIC_CBEMA: {
				// curve
				if (time <= 0.02) {
					if (value > 120) {
						ok = false;
					} else {
						ok = true;
					}
				} else if (time <= 0.5) {
					if (value > 120) {
						ok = false;
					} else if (value < 70) {
						ok = false;
					} else {
						ok = true;
					}
				} else if (time <= 10) {
					if (value > 110) {
						ok = false;
					} else if (value < 80) {
						ok = false;
					} else {
						ok = true;
					}
				} else {
					if (value > 110) {
						ok = false;
					} else if (value < 90) {
						ok = false;
					} else {
						ok = true;
					}
				}
				// if ok
				if (ok == true && showOK) {
					return OK;
				} else if (ok == false && showNOK) {
					return NOK;
				} else {
					return NOT_VISIBLE;
				}
			}
				// SEMI F47
			case TYPE_SEMI_F47: {
				// curve
				if (time <= 0.02) {
					ok = true;
				} else if (time <= 0.2) {
					if (value > 50) {
						ok = true;
					} else {
						ok = false;
					}
				} else if (time <= 0.5) {
					if (value > 70) {
						ok = true;
					} else {
						ok = false;
					}
				} else if (time <= 10) {
					if (value > 80) {
						ok = true;
					} else {
						ok = false;
					}
				} else {
					if (value > 90) {
						ok = true;
					} else {
						ok = false;
					}
				}
				// if ok
				if (ok == true && showOK) {
					return OK;
				} else if (ok == false && showNOK) {
					return NOK;
				} else {
					return NOT_VISIBLE;
				}
			}
			default: {
				return NOT_VISIBLE;
			}
		}
	}

	/** Gets the string related to the curve */
	public static String getCurveText(int type) {
		// Any type other than ITIC/CBEMA is reported as SEMI F47, matching getCurveValues.
		if (type == TYPE_ITIC_CBEMA) {
			return "ITIC/CBEMA";
		} else {
			return "SEMI F47";
		}
	}

	/** Gets the list of curves of the specified type */
	public static Vector<Vector<GVal>> getCurveValues(int type) {

		// Prep
		Vector<Vector<GVal>> v = null;
		// Curve X values go from seconds to milliseconds, the unit of event durations: 0.5 s
		// becomes 500.
		int millisConverter = 1000;

		if (type == TYPE_ITIC_CBEMA) {
			// ITIC/CBEMA yields two separate polylines of seven points (indexes 0-6 and 7-13);
			// SEMI F47 yields one of nine.
			v = new Vector<Vector<GVal>>(2);
			Vector<GVal> vg = new Vector<GVal>(7);
			vg.add(new GVal(XCBEMA[0] * millisConverter, YCBEMA[0]));
			vg.add(new GVal(XCBEMA[1] * millisConverter, YCBEMA[1]));
			vg.add(new GVal(XCBEMA[2] * millisConverter, YCBEMA[2]));
			vg.add(new GVal(XCBEMA[3] * millisConverter, YCBEMA[3]));
			vg.add(new GVal(XCBEMA[4] * millisConverter, YCBEMA[4]));
			vg.add(new GVal(XCBEMA[5] * millisConverter, YCBEMA[5]));
			vg.add(new GVal(XCBEMA[6] * millisConverter, YCBEMA[6]));
			v.add(vg);
			vg = new Vector<GVal>(7);
			vg.add(new GVal(XCBEMA[7] * millisConverter, YCBEMA[7]));
			vg.add(new GVal(XCBEMA[8] * millisConverter, YCBEMA[8]));
			vg.add(new GVal(XCBEMA[9] * millisConverter, YCBEMA[9]));
			vg.add(new GVal(XCBEMA[10] * millisConverter, YCBEMA[10]));
			vg.add(new GVal(XCBEMA[11] * millisConverter, YCBEMA[11]));
			vg.add(new GVal(XCBEMA[12] * millisConverter, YCBEMA[12]));
			vg.add(new GVal(XCBEMA[13] * millisConverter, YCBEMA[13]));
			v.add(vg);

		} else {
			v = new Vector<Vector<GVal>>(1);
			Vector<GVal> vg = new Vector<GVal>(9);
			vg.add(new GVal(XSEMIF47[0] * millisConverter, YSEMIF47[0]));
			vg.add(new GVal(XSEMIF47[1] * millisConverter, YSEMIF47[1]));
			vg.add(new GVal(XSEMIF47[2] * millisConverter, YSEMIF47[2]));
			vg.add(new GVal(XSEMIF47[3] * millisConverter, YSEMIF47[3]));
			vg.add(new GVal(XSEMIF47[4] * millisConverter, YSEMIF47[4]));
			vg.add(new GVal(XSEMIF47[5] * millisConverter, YSEMIF47[5]));
			vg.add(new GVal(XSEMIF47[6] * millisConverter, YSEMIF47[6]));
			vg.add(new GVal(XSEMIF47[7] * millisConverter, YSEMIF47[7]));
			vg.add(new GVal(XSEMIF47[8] * millisConverter, YSEMIF47[8]));
			v.add(vg);
		}
		// Return
		return v;
	}

}
