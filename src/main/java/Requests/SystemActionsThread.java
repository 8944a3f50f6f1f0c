package Requests;

import Base.Circontrol;
import Base.EventAction;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class SystemActionsThread extends PSThread {

	private HashMap <String, EventAction.Action> todoActions;

	private HashMap <String, EventAction.Action> doneActions;
	
	private HashMap <String, EventAction.Action> waitingActions;

	public SystemActionsThread() {

		super();

		todoActions = new HashMap <String, EventAction.Action> ();
		doneActions = new HashMap <String, EventAction.Action> ();
		waitingActions = new HashMap <String, EventAction.Action> ();
	}

	public SystemActionsThread(String encoding) {

		super(encoding);

		todoActions = new HashMap <String, EventAction.Action> ();
		doneActions = new HashMap <String, EventAction.Action> ();
		waitingActions = new HashMap <String, EventAction.Action> ();
	}

	/**
	 * Drops only pending actions. Done and waiting entries stay, so done actions are not queued
	 * again, while cleared ones that are still received return on the next poll.
	 */
	public synchronized void clearActions() {

		todoActions.clear();
	}

	/**
	 * Returns null when nothing is pending. Which action comes first is whatever the HashMap
	 * iterator yields; no order is kept.
	 */
	public synchronized EventAction.Action consumeAction() {

		EventAction.Action a;

		if (todoActions.values().isEmpty())

			a = null;

		else {

			a = todoActions.values().iterator().next();

			// When 1, 3 and 4 go to doneActions so later polls skip them. When 2 is only removed,
			// so the next poll queues it again while its event is not deactivated.
			switch (a.getWhen()) {

			case 1:
			case 3:
			case 4:

				// These must be put into actionsDone

				doneActions.put(a.getId(), a);
				todoActions.remove(a.getId());
				break;

			case 2:

				// These mustn't be put into actionsDone

				todoActions.remove(a.getId());
				break;
			}
		}
		return a;
	}

	/**
	 * Runs only after a complete parse, so a failed poll leaves all three maps as they were.
	 */
	private synchronized void actualizeFields(SystemActionsSAX eventsActions) {

		HashMap <String, EventAction> events = eventsActions.getEventsActions();

		HashMap <String, EventAction.Action> allActions = new HashMap <String, EventAction.Action> ();

		for (EventAction eventAction : events.values())

			for (EventAction.Action action : eventAction.getActions()) {

				// this combination must be unique since we must work within the paradigm of eventId + actionId

				String id = eventAction.getEventId() + "." + action.getId();

				action.setId(id);
				allActions.put(id, action);

				// When 1 runs once. When 2 repeats every poll until its event is deactivated. When
				// 3 waits for deactivation and when 4 for acknowledge, then each runs once.
				switch (action.getWhen()) {

				case 1:

					// Just check if action has been resolved to put it at end of todo actions

					if (doneActions.get(id) == null && todoActions.get(id) == null) 

						todoActions.put(id, action);
					
					break;

				// Re-put on each poll, replacing any entry still queued under the same id with
				// this poll's object.
				case 2:

					// Just check if it needn't deactivation condition to put it at end of todo actions
					
					if (!eventAction.getDeactivated()) 
					
						todoActions.put(id, action);
						
					break;
					
				case 3:

					// Check if it has been resolved and deactivated. Then if it is being processed.

					if (doneActions.get(id) == null && todoActions.get(id) == null) {
						
						if (eventAction.getDeactivated()) {
							
							// It's a malfunction, we must end it. Method is being waiting for the operator to ack
							// so the wait is needless
							
							waitingActions.remove(id);
							todoActions.put(id, action);
							
						} else
							
							waitingActions.put(id, action);
					}
					break;

				case 4:

					// Check if it has been resolved and acknowledge. Then if it is being processed.

					if (doneActions.get(id) == null && todoActions.get(id) == null) {
						
						if (eventAction.getAcknowledge()) {
							
							// It's a malfunction, we must end it. Method is being waiting for the malfunction to be deactivated
							// so the wait is needless
							
							waitingActions.remove(id);
							todoActions.put(id, action);
							
						} else
							
							waitingActions.put(id, action);
					}
					break;
				}
			}

		// Now remove the done actions that are no longer received

		ArrayList <String> dl = new ArrayList <String> ();
		EventAction.Action a;
		
		// Ids are gathered first and removed afterwards, since removing while iterating values()
		// throws ConcurrentModificationException. Dropping an id lets the action be queued again
		// if its event is reported later.
		for (Iterator <EventAction.Action> iit = doneActions.values().iterator(); iit.hasNext();) {

			a = iit.next();

			switch (a.getWhen()) {

			case 1:
			case 3:
			case 4:

				// These must be erased from actionsDone to mantain allActions = doneActions + todoActions and dones are just allActions - todos

				if (allActions.get(a.getId()) == null)	

					dl.add(a.getId());
				
				break;

			case 2:

				// These are never in doneActions

				break;
			}
		}

		for (Iterator <String> iit = dl.iterator(); iit.hasNext();) 

			doneActions.remove(iit.next());

		// Consider now how to deal with waiting lists (for several requirements in order to perform an action)
		
		ArrayList <String> wl = new ArrayList <String> ();
		
		for (Iterator <EventAction.Action> iit = waitingActions.values().iterator(); iit.hasNext();) {

			a = iit.next();

			switch (a.getWhen()) {

			case 3:
			case 4:

				if (allActions.get(a.getId()) == null)	

					wl.add(a.getId());
				
				break;

			default:

				// Only the waiting kinds above (ACK and DEACT) are handled here
				
				break;
			}
		}
		
		for (Iterator <String> iit = wl.iterator(); iit.hasNext();) {
			
			String waitingKey = iit.next();
			
			// Put the action from waiting to todo as its condition has been received
			
			todoActions.put(waitingKey, waitingActions.get(waitingKey));
			waitingActions.remove(waitingKey);
		}
	}

	/**
	 * Returns silently without a parser factory or stream. Errors are only printed, and the maps
	 * are then left untouched.
	 */
	private void parseXML(InputStream inputStream) {

		try {

			SystemActionsSAX ps = new SystemActionsSAX();

			if (Circontrol.factory == null || inputStream == null)
				
				return;

			SAXParser saxParser = Circontrol.factory.newSAXParser();

			if (saxParser == null)
				
				return;

			saxParser.parse(inputStream, ps);

			actualizeFields(ps);

		} catch (ParserConfigurationException ex) {

			System.out.println("SystemActionsThread : " + ex.getMessage());

		} catch (IOException ex) {

			System.out.println("SystemActionsThread : " + ex.getMessage());

		} catch (SAXException ex) {

			System.out.println("SystemActionsThread : " + ex.getMessage());
		}
	}

	@Override
	public void run() {

		try {

			// Polls until interrupted. Each pass sleeps once and keeps sleeping while paused; an
			// interrupt, including one during sleep, ends the thread.
			while (true) {

				// Open connection

				if (getURLConnection(0)) {

					InputStream inputStream = null;

					if (tryToConnectWithoutLogin() == HttpURLConnection.HTTP_OK) {

						// After this function, this only parses the input stream to the file

						inputStream = getInputStream();

						if (inputStream != null)

							parseXML(inputStream);
					}

					// Close streams, connection

					closeAll(inputStream);
				}

				sleep(Circontrol.getSleepTimeApp());

				while(paused == true)

					sleep(Circontrol.getSleepTimeApp());

			}

		} catch (InterruptedException ex) {

			System.out.println("SystemActionsThread : " + ex.getMessage());
			return;
		}
	}
}
