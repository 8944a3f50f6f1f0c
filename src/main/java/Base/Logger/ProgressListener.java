/*
 * Opens a LoggerDialog for a LoggerManager's task unless the task is already at its total when the
 * first progress notification arrives. The listener registers as a progress listener, and that
 * first notification starts a one-shot Swing timer. When the timer fires, the listener unregisters
 * itself and shows the dialog. Unregistering matters because LoggerManager.start polls every 200
 * ms until no progress listeners remain.
 */
package Base.Logger;

import Dialogs.Generator.LoggerDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProgressListener implements ChangeListener, ActionListener {

    private LoggerManager monitor;
    private Window owner;
    private Timer timer;

    public ProgressListener(Window owner, LoggerManager monitor) {
        this.owner = owner;
        this.monitor = monitor;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // first event
        LoggerManager monitor = (LoggerManager) e.getSource();
        // The source is the manager itself, since fireChangeProgressEvent sends the manager's own
        // ChangeEvent. A task already at its total needs no dialog, e.g. total 0 right after start
        // sets current to 0.
        if (monitor.getCurrent() != monitor.getTotal()) {
            // We create the timer here, instead of in the constructor
            // so that we don't start it unnecessarily.
            if (timer == null) {
                timer = new Timer(0, this);
                timer.setRepeats(false);
                timer.start();
            }
        } else {
            if (timer != null && timer.isRunning()) {
                timer.stop();
            }
            monitor.removeChangeProgressListener(this);
        }
    }

    @Override
    public void actionPerformed(ActionEvent aEvt) {
        //We stop listening to state changes...
        monitor.removeChangeProgressListener(this);
        //...and create and show the dialog.
        LoggerDialog d;
        // The owner is expected to be a Frame or a Dialog; any other Window fails the cast.
        if (owner instanceof Frame) {
            d = new LoggerDialog((Frame) owner, monitor);
        } else {
            d = new LoggerDialog((Dialog) owner, monitor);
        }

        // The dialog takes 70% of the screen width and 40% of its height and is centred below.
        int width = (int) (Toolkit.getDefaultToolkit().getScreenSize().width * 0.7);
        int height = (int) (Toolkit.getDefaultToolkit().getScreenSize().height * 0.4);

        d.setPreferredSize(new Dimension(width, height));
        d.pack();

        // Centers the logger popup
        d.setLocation(
                (Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2,
                (Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2);

        d.setVisible(true);
    }
}
