/*
 * Builds the window's bottom status bar: two text cells, one showing connection state with a
 * server icon and one showing the last action, followed by three right-aligned icon cells for
 * updates, communications state and active events. The panel positions every child itself in
 * componentResized, since it uses no layout manager. Callers push state through the set methods,
 * which swap icons and tooltips. Clicks on the icon cells become MainMenuEvents, dispatched on the
 * panel and fanned out by processEvent to every registered MainMenuListener. Icons are loaded
 * lazily from classpath resources on first use.
 */
package MainFrame;

import Base.ConnectionInfo;
import Base.Language;
import Base.StatusBarInterface;

import Events.MainMenuEvent;
import Events.MainMenuListener;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The panel registers itself as its own component listener, for resize-driven layout, and as the
 * mouse listener of the three icon cells.
 */
public class MainStatusBar extends JPanel implements ComponentListener, StatusBarInterface, MouseListener {

    // -------------- Constantes ---------------------------------------------
    private final int GAPXOUT = 2;
    /**
     * GAPYOUT and GAPYIN are each added once to the preferred height, while componentResized pads
     * every icon cell with GAPYIN on both top and bottom.
     */
    private final int GAPYOUT = 2;
    private final int GAPXIN = 2;
    private final int GAPYIN = 2;

    // --------------- Referencias -------------------------------------------
    private JLabel textInfo = null;
    private JLabel textLastAction = null;
    private JLabel activeEvents = null;
    private JLabel updatesState = null;
    private JLabel comState = null;
    private ImageIcon eventsIcon = null;
    private ImageIcon comErrorIcon = null;
    private ImageIcon updatesIcon = null;
    private ImageIcon comNotInitializedIcon = null;
    private ImageIcon serverFoundIcon = null;
    private ImageIcon serverNotFoundIcon = null;
    /**
     * Only the first entry is ever read, by setStateInfo(String, boolean), to add a server name
     * and address to the connection text.
     */
    private ArrayList<ConnectionInfo> url = new ArrayList<>();

    // -------------- Variaveis de Instancia -----------------------------------
    protected final Vector<MainMenuListener> receptores = new Vector<>();

    /**
     * Vector.addElement keeps duplicates, so a listener added twice is notified twice for each
     * event.
     */
    public void addMainMenuListener(MainMenuListener mml) {
        receptores.addElement(mml);
    }

    /**
     * MainMenuEvent is not a standard AWT event type, so it is intercepted here before the default
     * processing sees it.
     */
    @Override
    protected void processEvent(AWTEvent e) {
        if (e instanceof MainMenuEvent) {
            processMainMenuEvent((MainMenuEvent) e);
        } else {
            super.processEvent(e);
        }
    }

    /**
     * Listeners are called in registration order on the dispatching thread; holding the Vector's
     * lock keeps the list from changing during the loop.
     */
    protected void processMainMenuEvent(MainMenuEvent e) {
        synchronized (receptores) {
            for (int lp = 0; lp < receptores.size(); lp++) {
                receptores.elementAt(lp).mainMenuEvent(e);
            }
        }
    }

    /**
     * Children are added without bounds, so nothing is visible in the right place until the first
     * resize event runs componentResized.
     */
    public MainStatusBar() {

        this.setBorder(BorderFactory.createEtchedBorder());
        // With a null layout, child positions come only from setBounds in componentResized and the
        // height only from getPreferredSize.
        this.setLayout(null);
        this.addComponentListener(this);

        textInfo = new JLabel();
        textLastAction = new JLabel();
        comState = new JLabel();
        comState.setBorder(BorderFactory.createLoweredBevelBorder());
        comState.setHorizontalAlignment(SwingConstants.CENTER);
        comState.addMouseListener(this);
        activeEvents = new JLabel();
        activeEvents.setBorder(BorderFactory.createLoweredBevelBorder());
        activeEvents.setHorizontalAlignment(SwingConstants.CENTER);
        activeEvents.addMouseListener(this);
        updatesState = new JLabel();
        updatesState.setBorder(BorderFactory.createLoweredBevelBorder());
        updatesState.setHorizontalAlignment(SwingConstants.CENTER);
        updatesState.addMouseListener(this);
        // The updates cell stays hidden until setStateUpdates(true, ...) is called.
        updatesState.setVisible(false);
        textLastAction.setHorizontalAlignment(SwingConstants.RIGHT);

        add(textInfo);
        add(textLastAction);
        add(comState);
        add(activeEvents);
        add(updatesState);
    }

    /**
     * Only clears the last-action text, and always reports success.
     */
    public boolean reloadStrings() {

        textLastAction.setText("");
        return true;
    }

    public void setUrlConnection(ConnectionInfo entry) {
        url.clear();
        url.add(entry);
    }

    /**
     * Replaces any previous entries with one ConnectionInfo per string, in list order; an empty
     * list leaves no address to append to the connection text.
     */
    public void setUrl(ArrayList<String> aurl) {

        url.clear();
        for (String s : aurl) {
            url.add(new ConnectionInfo(s));
        }
    }

    /**
     * Zero clears the icon, which also stops double-clicks on this cell from dispatching; any
     * other value shows the icon and appends the count, so state 3 gives the IDS_10016 text
     * followed by " (3)".
     */
    public void setStateEvents(int state) {

        String tooltip;

        if (eventsIcon == null) {
            eventsIcon = new ImageIcon(getClass().getResource("/resources/activeevents.png"));
        }
        if (state == 0) {
            activeEvents.setIcon(null);
            tooltip = Language.get("IDS_10015");
            activeEvents.setToolTipText(tooltip);
        } else {
            tooltip = Language.get("IDS_10016") + " (" + state + ")";
            activeEvents.setIcon(eventsIcon);
            activeEvents.setToolTipText(tooltip);
        }

    }

    /**
     * Only states 1, 2 and 4 change the cell; any other value leaves the previous icon and tooltip
     * in place. State 1 clears the icon, so double-clicks on the cell stop dispatching
     * MM_DEVICES_STATUS.
     */
    public void setStateCom(int state) {

        if (comErrorIcon == null) {
            comErrorIcon = new ImageIcon(getClass().getResource("/resources/comerror.png"));
        }
        if (comNotInitializedIcon == null) {
            comNotInitializedIcon = new ImageIcon(getClass().getResource("/resources/comnotinitialized.png"));
        }


        switch (state) {
            case 1:
                comState.setIcon(null);
                comState.setToolTipText(Language.get("IDS_10017"));
                break;
            case 2:
                comState.setIcon(comErrorIcon);
                comState.setToolTipText(Language.get("IDS_10018"));
                break;
            case 4:
                comState.setIcon(comNotInitializedIcon);
                comState.setToolTipText(Language.get("IDS_10019"));
                break;
        }
    }

    public void setStateUpdates(boolean value) {
        setStateUpdates(value, false);
    }

    /**
     * The icon is chosen here but applied later on the event thread; while value is false the cell
     * is hidden and its icon is cleared.
     */
    public void setStateUpdates(boolean value, boolean vreadyforinstall) {

        if (!value) {
            updatesState.setVisible(false);
            updatesState.setToolTipText(Language.get("IDS_10224"));
            updatesIcon = null;
        } else {
            updatesState.setVisible(true);
            if (vreadyforinstall) {
                updatesIcon = new ImageIcon(getClass().getResource("/resources/updates_download_ready.png"));
                updatesState.setToolTipText("<html>" + Language.get("IDS_10225") + "<br>(" + Language.get("IDS_38004") + ")</html>");
            } else {
                updatesIcon = new ImageIcon(getClass().getResource("/resources/updates_download.png"));
                updatesState.setToolTipText(Language.get("IDS_10225"));
            }
        }

        // The runnable reads the updatesIcon field when it runs, not when it is queued, so if a
        // second call arrives before it runs, both runnables apply the newer icon.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                updatesState.setIcon(updatesIcon);
            }
        });

    }

    public void setStateInfo(String message) {
        textInfo.setIcon(null);
        textInfo.setText(message);
    }

    public void setLastAction(String message) {
        textLastAction.setText(message);
        textLastAction.setToolTipText(message);
    }

    /**
     * The serverfound flag also gates the double-click actions in mouseClicked, which need an icon
     * other than serverNotFoundIcon on this label.
     */
    public void setStateInfo(String message, boolean serverfound) {

        if (serverFoundIcon == null) {
            serverFoundIcon = new ImageIcon(getClass().getResource("/resources/serverok.png"));
        }
        if (serverNotFoundIcon == null) {
            serverNotFoundIcon = new ImageIcon(getClass().getResource("/resources/servererror.png"));
        }

        textInfo.setIcon(serverfound ? serverFoundIcon : serverNotFoundIcon);

        String sConn = message;

        // With a first entry whose getName returns "srv", the text becomes message + " (srv - " +
        // getIPAndPort() + ")"; an empty name drops the "srv - " part.
        if (url != null && url.size() != 0) {
            sConn += " (";

            if (url.get(0).getName().length() > 0) {
                sConn += url.get(0).getName() + " - ";
            }

            sConn += url.get(0).getIPAndPort() + ")";
        }

        message = sConn;

        textInfo.setText(message);

    }

    /**
     * Width 0 leaves the width to the parent layout; the height is the events icon height plus one
     * outer and one inner gap plus the panel's and the bevel's top and bottom insets.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = new Dimension();
        Insets i = getBorder().getBorderInsets(this);
        Insets i1 = comState.getBorder().getBorderInsets(comState);
        int bordertry = i.top + i.bottom;
        int bordercom = i1.top + i1.bottom;

        if (eventsIcon == null) {
            eventsIcon = new ImageIcon(getClass().getResource("/resources/activeevents.png"));
        }

        d.setSize(0, eventsIcon.getIconHeight() + GAPYOUT + GAPYIN + bordertry + bordercom);
        return d;
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Sizes every cell from the events icon, so all three icon cells share one width and height,
     * and the two text cells split the remaining width equally.
     */
    public void componentResized(ComponentEvent e) {

        // Guards against resize events arriving before the constructor has created the labels.
        if (textInfo == null) {
            return;
        }
        if (eventsIcon == null) {
            eventsIcon = new ImageIcon(getClass().getResource("/resources/activeevents.png"));
        }

        Rectangle r = getBounds();
        Insets i = getBorder().getBorderInsets(this);
        Insets i1 = comState.getBorder().getBorderInsets(comState);

        int width = (int) r.getWidth() - i.left - i.right;

        int iconheight = eventsIcon.getIconHeight();
        // For example, a 16-pixel icon with a 1-pixel bevel on each side gives 16 + 2 + 2 + 2 = 22
        // pixels of cell height.
        iconheight += i1.top + i1.bottom + GAPYIN + GAPYIN;

        int iconwidth = eventsIcon.getIconWidth();
        iconwidth += i1.left + i1.right + GAPXIN + GAPXIN;

        // Each text cell gets half of what is left after three icon cells and seven outer gaps. For
        // example, an inner width of 796 and an iconwidth of 24 give (796 - 72 - 14) / 2 = 355.
        width = ((width - iconwidth * 3 - GAPXOUT * 7) / 2);

        textInfo.setBounds(GAPXOUT + i.left, GAPYOUT + i.top, width, iconheight);
        textLastAction.setBounds(GAPXOUT + i.left + width + GAPXOUT, GAPYOUT + i.top, width, iconheight);

        // Cells are placed from the right edge leftwards; with an inner width of 796 and an
        // iconwidth of 24, updatesState starts at 718, comState at 744 and activeEvents at 770.
        updatesState.setBounds((int) r.getWidth() - i.left - i.right - iconwidth * 3 - GAPXOUT * 3, GAPYOUT + i.top, iconwidth, iconheight);
        comState.setBounds((int) r.getWidth() - i.left - i.right - iconwidth * 2 - GAPXOUT * 2, GAPYOUT + i.top, iconwidth, iconheight);
        activeEvents.setBounds((int) r.getWidth() - i.left - i.right - iconwidth - GAPXOUT, GAPYOUT + i.top, iconwidth, iconheight);
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Double-click actions need a server icon on textInfo, while the updates cell reacts to any
     * click whose click count is nonzero, as long as its icon is set.
     */
    @Override
    public void mouseClicked(MouseEvent e) {

        // The icon is null after setStateInfo(String) or before any state call, so double-clicks
        // stay inactive until setStateInfo(message, true) has run.
        if (textInfo.getIcon() != null && !textInfo.getIcon().equals(serverNotFoundIcon)) {

            if (e.getClickCount() == 2) {

                if (e.getSource().equals(comState) && comState.getIcon() != null) {
                    dispatchEvent(new MainMenuEvent(e.getSource(), MainMenuEvent.MM_DEVICES_STATUS));
                }

                if (e.getSource().equals(activeEvents) && activeEvents.getIcon() != null) {
                    dispatchEvent(new MainMenuEvent(e.getSource(), MainMenuEvent.MM_ACTIVED_EVENTS));
                }
            }
        }
        // The icon check reads the label's applied icon, so a click made before the queued
        // runnable from setStateUpdates has run sees the previous icon.
        if (e.getSource() == updatesState && updatesState.getIcon() != null) {
            dispatchEvent(new MainMenuEvent(e.getSource(), MainMenuEvent.MM_OPENUPDATEURL));
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
