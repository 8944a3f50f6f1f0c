package Base.Events;

import Base.Circontrol;

import Beans.Events.Event;

/**
 * Lists both the total numbers and the total durations of the events found in one cell in the results matrix
 * 
 */
public class CellEvent {

	/**
	 * 4 phases: index 0 collects triphasic events, 1 - 3 the single phases.
	 * A phase is set to TRUE once an event has been added to it
	 */
	private boolean[] phase;
	/** Total duration of a phase */
	private double[] duration;
	/** Total number of events of a phase */
	private int[] total;
	/** Default minimum number of figures for duration is #.000 s */
	private final int DEFAULT_MIN_DECIMALS = 3;

	/** Creates a new instance of CellEvent */
	public CellEvent() {
		phase = new boolean[4];
		duration = new double[4];
		total = new int[4];
	}

	/**
	 * Adds an event to this <code>CellEvent</code>.
	 */
	public void addEvent(Event e, boolean isTriphasic) {

		// Verify value
		if ( !(e.getPhase() >= 0 && e.getPhase() <= 3)) {
			// Events with a phase outside 0-3 are dropped, even when isTriphasic would route them
			// to index 0.
			return;
		}

		// In case of triphasic put the event to index 0, else keep the same phase index
		int phase0 = isTriphasic ? 0 : e.getPhase();
		// Triphasic events never reach indexes 1-3, so they are absent from the phase 1-3 sum that
		// getString returns for an invalid phase.
		if ( !phase[phase0]) {
			phase[phase0] = true;
		}
		duration[phase0] += e.getDuration();
		total[phase0]++;
	}

	/**
	 * If <i>phase</i> is a valid phase (0 - 3) retrieves the <code>String</code> describing the
	 * events of that phase. The first part of the string is the number of events in the
	 * phase, followed by the duration in seconds only if <code>withDuration</code>
	 * is TRUE.<br>
	 * If <i>phase</i> is not a valid phase the sum of the events of phases 1 - 3 is returned
	 */
	public String getString(int phase, boolean withDuration) {

		String s0 = null;
		double t = Double.NaN;
		// If the phase is OK return its value else sum the single phases
		if (phase >= 0 && phase <= 3) {
			s0 = String.valueOf(total[phase]);
			if (withDuration) {
				t = duration[phase];
			}
		} else {
			// The fallback sum covers phases 1-3 only; index 0 is left out.
			s0 = String.valueOf(total[1] + total[2] + total[3]);
			if (withDuration) {
				t = duration[1] + duration[2] + duration[3];
			}
		}

		// Durations are summed in milliseconds and printed in seconds: 2500 ms of events shows as
		// 2.5.
		double a = t / 1000.0;
		if (withDuration) {
			s0 += " (" + Circontrol.formatText(a, DEFAULT_MIN_DECIMALS, 1, 100, DEFAULT_MIN_DECIMALS, false) + ")";
		}
		return s0;
	}

	/** Returns the full <code>String</code> describing the events (index 0, phase 1, phase 2, phase 3) */
	@Override
	public String toString() {
		String s0 = "";
		s0 += "[" + getString(0, true) + "]";
		s0 += "[" + getString(1, true) + "]";
		s0 += "[" + getString(2, true) + "]";
		s0 += "[" + getString(3, true) + "]";
		return s0;
	}

}
