package Base.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Monitor to observe the progress and cancelation of a potentially long
 * running task and to collect its logger events.
 *
 */
public class LoggerManager {

    private int current;
    private int total;
    private String status;
    private ArrayList<ChangeListener> progressListeners = new ArrayList<ChangeListener>();
    private ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
    /**
     * Progress listeners receive this event, whose source is the manager itself. Change listeners
     * instead get a ChangeEvent whose source is a LoggerEvent.
     */
    private ChangeEvent event = new ChangeEvent(this);
    private boolean dispose;
    private volatile int state;
    private Vector<LoggerEvent> events;
    public static int DO_NOTHING = 0;
    public static int DO_STEP = 1;
    public static int NONE = 0;
    public static int STARTED = 1;
    public static int ENDED = 2;
    public static int ACCEPTED = 3;
    public static int CANCELLED = 4;

    /**
     * Constructor method of the LoggerManager propery. Create an LoggerManager
     * with the specified number of total steps.
     *
     * @param steps Maximmun number of steps
     */
    public LoggerManager(int steps) {
        total = steps;
        // -1 marks "not started". start() moves it to 0, and setCurrent refuses to run until then.
        this.current = -1;
        this.status = null;
        this.dispose = false;
        this.state = NONE;
        events = new Vector<LoggerEvent>();
    }

    /**
     * Get the current step of the LoggerManager, -1 if not started.
     *
     * @return Current step
     */
    public int getCurrent() {
        return current;
    }

    /**
     * Notify an event and optionally advance the current step.
     *
     * @param state Value to set. Can be DO_NOTHING or DO_STEP
     */
    public synchronized void setCurrent(LoggerEvent event, int state) {
        // Because of this check, addEvent also throws if start() has not been called.
        if (current == -1) {
            throw new IllegalStateException("");
        }
        if (state == DO_STEP) {
            current++;
        }

        if (event != null) {
            this.fireChangeEvent(event);
        } else {
            // Listeners always receive a LoggerEvent as the source, a blank one when none is
            // given.
            this.fireChangeEvent(new LoggerEvent());
        }
    }

    /**
     * Get the ideal LoggerManager size
     *
     * @return Maximun number of steps
     */
    public int getTotal() {
        return total;
    }

    /**
     * Change the ideal size of the LoggerManager
     *
     * @param total Number of steps
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Get the status text of the LoggerManager.
     *
     * @return Status text
     */
    public String getStatus() {
        return status;
    }

    /**
     * Change the value of the LoggerManager title
     *
     * @param status String to show on the logger title
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Get if the LoggerManager has been disposed.
     *
     * @return true if disposed, false otherwise
     */
    public boolean isDispose() {
        return dispose;
    }

    /**
     * Get the list of listeners with the interface ChangeListener. Every change
     * on the LoggerManager state, this listener have been warned.
     *
     * @return List of listeners
     */
    public ArrayList<ChangeListener> getListeners() {
        return listeners;
    }

    /**
     * Change the list of listeners with the interface ChangeListener. Every
     * change on the LoggerManager state, this listener have been warned.
     *
     * @param listeners New list of listeners
     */
    public void setListeners(ArrayList<ChangeListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * Get the list of listeners that warns the change only the first time the
     * LoggerManager change his state.
     *
     * @return List of listeners
     */
    public ArrayList<ChangeListener> getProgressListeners() {
        return progressListeners;
    }

    /**
     * Change the list of listeners that warns the change only the first time
     * the LoggerManager change his state.
     *
     * @param aProgressListeners New list of listeners
     */
    public void setProgressListeners(ArrayList<ChangeListener> aProgressListeners) {
        progressListeners = aProgressListeners;
    }

    /**
     * Get the change event sent to the progress listeners.
     *
     * @return Progress change event
     */
    public ChangeEvent getEvent() {
        return event;
    }

    /**
     * Change the change event
     *
     * @param event New change event
     */
    public void setEvent(ChangeEvent event) {
        // ProgressListener casts this event's source to LoggerManager, so a replacement must keep
        // the manager as its source.
        this.event = event;
    }

    /**
     * Mark the LoggerManager as disposed, clear its events and notify the
     * listeners.
     */
    public void dispose() {
        this.dispose = true;
        // Events are cleared before the notification, and the listeners get a blank event.
        this.events.clear();
        this.fireChangeEvent(new LoggerEvent());
    }

    /**
     * Add a change listener to the LoggerManager list
     *
     * @param listener New listener
     */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a change listener from the LoggerManager list
     *
     * @param listener Listener to remove
     */
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Add a change progress listener to the LoggerManager list
     *
     * @param listener New listener
     */
    public void addChangeProgressListener(ChangeListener listener) {
        progressListeners.add(listener);
    }

    /**
     * Remove a change progress listener from the LoggerManager list
     *
     * @param listener Listener to remove
     */
    public void removeChangeProgressListener(ChangeListener listener) {
        progressListeners.remove(listener);
    }

    public void addEvent(LoggerEvent event, int show) {
        if (event == null) {
            return;
        }
        // The date is set on the caller's event and a clone is stored, while listeners receive the
        // caller's own instance.
        event.setDate(Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).getTime());
        this.events.add(event.clone());
        this.setCurrent(event, DO_NOTHING);
    }

    private synchronized void fireChangeEvent(LoggerEvent event) {
        for (ChangeListener listener : listeners) {
            listener.stateChanged(new ChangeEvent(event));
        }
    }

    private synchronized void fireChangeProgressEvent() {
        if (progressListeners.isEmpty()) {
            return;
        }
        if (!progressListeners.isEmpty()) {
            // Only the first progress listener is notified.
            progressListeners.get(0).stateChanged(event);
        }
    }

    public synchronized void start() {
        this.state = STARTED;
        if (current != -1) {
            throw new IllegalStateException("");
        }
        current = 0;
        // The progress listener is notified while current is 0, so it can compare current with
        // total. This runs with this object's lock held.
        this.fireChangeProgressEvent();
        // Wait until the progress listeners have removed themselves
        while (!progressListeners.isEmpty()) {
            // removeChangeProgressListener is not synchronized, so a listener on another thread
            // can remove itself while start() holds the lock and polls here every 200 ms.
            // Interrupts are ignored and the wait continues.
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }
        }
        this.setCurrent(new LoggerEvent(LoggerEvent.PROGRESS_START), DO_NOTHING);
    }

    public synchronized void stop() {
        this.state = ENDED;
        // current is set before setCurrent, so stop() does not throw even if start() was never
        // called, unless total is -1.
        current = total;
        this.setCurrent(new LoggerEvent(LoggerEvent.PROGRESS_ENDS), DO_NOTHING);
    }

    public synchronized boolean isCancelled() {
        return this.state == CANCELLED;
    }

    public void acceptProgress() {
        // This overwrites any state, including CANCELLED.
        this.state = ACCEPTED;
    }
    
    public void cancelProgress() {
        if (!isCancelled()) {
            this.state = CANCELLED;
        }
    }

    public boolean isStarted() {
        return this.state == STARTED;
    }
    
    public boolean hasActionState() {
        return this.state == ACCEPTED || this.state == CANCELLED;
    }
}
