package SelvoVan.Dialogs.CVMK2;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.Tariffs;
import SelvoVan.Utils.Utils_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Class extending JDialog, which implements a quick selection dialog for
 * days of the week, months and day type.
 */
public class CVMK2QuickSelectionDialog extends JDialog implements ActionListener {

    // Controls
    private JCheckBox[] dayCheckArray;
    private JCheckBox[] monthCheckArray;

    // day type combo box
    private JComboBox dayTypeCombo;

    // buttons OK and cancel
    private JButton okButton;
    private JButton cancelButton;

    // day types list
    private final Integer[] dayTypesList = {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9
    };

    // canceled flag
    private boolean canceled;

    // Default Width
    public static final int DEFAULT_WIDTH = 400;

    // Default Height
    public static final int DEFAULT_HEIGHT = 350;

    /**
     * Class constructor
     * @param owner: Parent dialog:
     */
    public CVMK2QuickSelectionDialog(JDialog owner) {

        // Inherited constructor
        super(owner);

        // configure dialog
        setTitle(Language.get("IDS_00456"));
        // Being modal, the caller's setVisible(true) blocks until OK, Cancel, Escape or the close
        // button hides the dialog. After that the caller reads isCanceled and the selection
        // getters.
        setModal(true);
        // Closing with the window button also runs the windowClosing listener, so a dispose from
        // that path is still recorded as a cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Initialization
        canceled = false;

        // Initialize the components mapped to variables
        initComponents();
        // Initialize the panels dialog
        doPanels();
        // self adjust size to packed
        pack();

        // Get the screen size
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Center dialog on screen
        setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2,
                DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
    /**
     * Method to initialize the components to be placed on the dialog
     * 
     */
    private void initComponents() {
        // Day check box controls
        dayCheckArray = new JCheckBox[7];
        // Checkbox index i must match the getDayString case i, because getDaySelected relies on
        // this order when it shifts indexes.
        for (int i = 0; i < 7; i++) {
            dayCheckArray[i] = new JCheckBox(getDayString(i));
        }

        // Month check box controls
        monthCheckArray = new JCheckBox[12];
        for (int i = 0; i < 12; i++) {
            monthCheckArray[i] = new JCheckBox(getMonthString(i));
        }

        // day types combo box
        dayTypeCombo = new JComboBox<>(dayTypesList);
        // custom rendered to show colors
        dayTypeCombo.setRenderer(new ComboBoxRenderer());

        // OK button
        okButton = new JButton(Language.get("IDS_00311"),
                new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
        // attach action command and listener
        okButton.setActionCommand("OK");
        // The command string must match the "OK" test in actionPerformed, otherwise the button
        // does nothing.
        okButton.addActionListener(this);

        // Cancel button
        cancelButton = new JButton(Language.get("IDS_00312"),
                new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
        // attach action command and listener
        cancelButton.setActionCommand("CANCEL");
        // The command string must match the "CANCEL" test in actionPerformed.
        cancelButton.addActionListener(this);

        // manage the escape key
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        // create the action and asociate with ESCAPE key
        AbstractAction escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                doCancel();
            }
        };

        // place the action in the apropiate components
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        // The action key must equal the input map entry above. Because that map is
        // WHEN_IN_FOCUSED_WINDOW, Escape cancels whichever child has focus.
        getRootPane().getActionMap().put("ESCAPE", escapeAction);

        // add a window listener to manage the X closing button
        addWindowListener(new WindowAdapter() {
            // window closing
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });
    }

    /**
     * Private method to get associated day string
     * @return day string
     */
    private String getDayString(int day) {
        // Returns null for any value outside 0 to 6. The only caller passes 0 to 6.
        String result = null;
        switch (day) {
            case 0: {
                result = Language.get("IDS_00449");
                break;
            }
            case 1: {
                result = Language.get("IDS_00450");
                break;
            }
            case 2: {
                result = Language.get("IDS_00451");
                break;
            }
            case 3: {
                result = Language.get("IDS_00452");
                break;
            }
            case 4: {
                result = Language.get("IDS_00453");
                break;
            }
            case 5: {
                result = Language.get("IDS_00454");
                break;
            }
            case 6: {
                result = Language.get("IDS_00448");
                break;
            }
        }
        return result;
    }

    /**
     * Private method to get associated month string
     * @return month string
     */
    private String getMonthString(int month) {
        // Returns null for any value outside 0 to 11. The only caller passes 0 to 11.
        String result = null;
        switch (month) {
            case 0: {
                result = Language.get("IDS_00436");
                break;
            }
            case 1: {
                result = Language.get("IDS_00437");
                break;
            }
            case 2: {
                result = Language.get("IDS_00438");
                break;
            }
            case 3: {
                result = Language.get("IDS_00439");
                break;
            }
            case 4: {
                result = Language.get("IDS_00440");
                break;
            }
            case 5: {
                result = Language.get("IDS_00441");
                break;
            }
            case 6: {
                result = Language.get("IDS_00442");
                break;
            }
            case 7: {
                result = Language.get("IDS_00443");
                break;
            }
            case 8: {
                result = Language.get("IDS_00444");
                break;
            }
            case 9: {
                result = Language.get("IDS_00445");
                break;
            }
            case 10: {
                result = Language.get("IDS_00446");
                break;
            }
            case 11: {
                result = Language.get("IDS_00447");
                break;
            }
        }
        return result;
    }

    /**
     * Private method responsible to do the panels of the dialog.
     */
    private void doPanels() {

        // Define the panel size in relation to maximum size
        double unit = 100.0 / 3;

        // Define weight/size layout
        XCLayout layout = null;

        // Define components groups:
        // 		-- Messages' labels
        JLabel daysLabel = null;
        JLabel dayTypeLabel = null;
        // 		-- Check box panels and buttons panel
        JPanel monthsCheckPanel = null;
        JPanel daysCheckPanel = null;
        JPanel cancelOkButtonsPanel = null;
        // Panel holding the check box panels
        JPanel fieldPanel = null;
        // Panel to place the panels
        JPanel mainPanelPanel = null;

        /* Start placing the components together: */
        // Get check box panels
        daysCheckPanel = getDaysPanel();
        monthsCheckPanel = getMonthsPanel();

        // Create labels
        daysLabel = new JLabel(Language.get("IDS_00432") + " : ");
        dayTypeLabel = new JLabel(Language.get("IDS_00455"));

        // Layout size for the field panel
        layout = new XCLayout(true);
        // The positive sizes here add to 100: 33.3 for the days and 66.7 for the months. The
        // single spacer panel fills the -1 slot between them.
        layout.addSize(unit);
        layout.addSize(-1);
        layout.addSize(2*unit);

        // Build field panel
        fieldPanel = new JPanel(layout);

        // Add components
        fieldPanel.add(daysCheckPanel);
        // Each layout takes exactly one component per addSize entry, in the same order. Filler
        // panels occupy the spacer slots, so adding or removing a size needs a matching add.
        fieldPanel.add(new JPanel());
        fieldPanel.add(monthsCheckPanel);

        // Buttons layout
        layout = new XCLayout(true);
        // The left and right fillers each weigh 50, for a total of 100, which keeps the two
        // buttons centered.
        layout.addSize(50);
        // Button widths are measured here, so initComponents must already have created the buttons
        // with their text and icon.
        layout.addSize(-Utils_2.getComponentWidth(okButton));
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentWidth(cancelButton));
        layout.addSize(50);

        cancelOkButtonsPanel = new JPanel(layout);
        cancelOkButtonsPanel.add(new JPanel());
        cancelOkButtonsPanel.add(okButton);
        cancelOkButtonsPanel.add(new JPanel());
        cancelOkButtonsPanel.add(cancelButton);
        cancelOkButtonsPanel.add(new JPanel());

        // Main layout
        layout = new XCLayout(false);
        // There are eleven size entries, matched one to one by the eleven add calls below.
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentHeight(daysLabel));
        layout.addSize(-1);      // Labels
        layout.addSize(100);           // Group panel
        layout.addSize(-3);
        layout.addSize(-Utils_2.getComponentHeight(dayTypeLabel));
        layout.addSize(-1);
        layout.addSize(-Utils_2.getComponentHeight(dayTypeCombo));
        layout.addSize(-3);      // Groups' labels and combos
        layout.addSize(-Utils_2.getPanelHeight(cancelOkButtonsPanel));
        layout.addSize(-1); // Buttons

        // Create main panel
        mainPanelPanel = new JPanel(layout);

        // Add elements
        mainPanelPanel.add(new JPanel());
        mainPanelPanel.add(daysLabel);
        mainPanelPanel.add(new JPanel());
        mainPanelPanel.add(fieldPanel);
        mainPanelPanel.add(new JPanel());
        mainPanelPanel.add(dayTypeLabel);
        mainPanelPanel.add(new JPanel());
        mainPanelPanel.add(dayTypeCombo);
        mainPanelPanel.add(new JPanel());
        mainPanelPanel.add(cancelOkButtonsPanel);
        mainPanelPanel.add(new JPanel());

        // show main panel
        add(mainPanelPanel);

    }

    /**
     * Design the days panel
     * @return report JPanel with days elements
     */
    private JPanel getDaysPanel() {

        // margin for disposition
        double margin = 12.5;

        // Layout for this group
        XCLayout layout = new XCLayout(false);
        // Eight margins of 12.5 add to 100, spreading the seven day checkboxes evenly.
        for (int i = 0; i < 7; i++) {
            layout.addSize(margin);
            layout.addSize(-Utils_2.getComponentHeight(dayCheckArray[i]));
        }
        layout.addSize(margin);

        // Create this panel
        JPanel pane = new JPanel(layout);
        // Set bounds and add elements
        pane.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00434")));
        for (int i = 0; i < 7; i++) {
            pane.add(new JPanel());
            pane.add(dayCheckArray[i]);
        }
        pane.add(new JPanel());

        return pane;
    }

    /**
     * Design the months panel
     * @return report JPanel with months elements
     */
    private JPanel getMonthsPanel() {

        // Layout
        XCLayout layout = new XCLayout(false);
        JPanel pane = null;
        JPanel pane1 = null;
        JPanel pane2 = null;

        // Each month column has seven margins of 100 / 7 (about 14.29) each, adding to 100.
        double margin = 100.0 / 7;

        // Set bounds and add elements
        // Layout

        for (int i = 0; i < 6; i++) {
            layout.addSize(margin);
            layout.addSize(-Utils_2.getComponentHeight(monthCheckArray[i]));
        }
        layout.addSize(margin);

        // Create a Panel to this
        pane1 = new JPanel(layout);

        // Add Elements to this panel
        for (int i = 0; i < 6; i++) {
            pane1.add(new JPanel());
            pane1.add(monthCheckArray[i]);
        }

        pane1.add(new JPanel());

        // Pannels layout
        layout = new XCLayout(false);

        // The first column holds months 0 to 5 and the second holds months 6 to 11.
        for (int i = 6; i < 12; i++) {
            layout.addSize(margin);
            layout.addSize(-Utils_2.getComponentHeight(monthCheckArray[i]));
        }
        layout.addSize(margin);

        // Create a Panel to this group
        pane2 = new JPanel(layout);

        // Add Elements to this group
        for (int i = 6; i < 12; i++) {
            pane2.add(new JPanel());
            pane2.add(monthCheckArray[i]);
        }

        pane2.add(new JPanel());

        // Layout
        layout = new XCLayout(true);
        // The two month columns get equal weight of 50 each, separated by one spacer slot.
        layout.addSize(50);
        layout.addSize(-1);
        layout.addSize(50);

        // Create this panel
        pane = new JPanel(layout);
        // Set bounds and add elements
        pane.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00435")));
        pane.add(pane1);
        pane.add(new JPanel());
        pane.add(pane2);

        return pane;
    }

    /**
     * When the cancel action is called
     */
    private void doCancel() {

        // Set canceled
        canceled = true;

        // Close the dialog
        setVisible(false);
    }

    /**
     * Methos that returns if the process was canceled.
     * @return <b>true</b> if it was canceled. <b>false</b>
     * otherwise.
     */
    public boolean isCanceled() {
        // This is true only after Cancel, Escape or the window close button. OK leaves it false.
        return canceled;
    }

    /**
     * Method that returns the selected day of the week array flags
     * @return Indexed array with the day flags selection, following
     * the following scheme:
     *  [0] -SUNDAY
     *	[1] -MONDAY
     *	[2] -TUESDAY
     *	[3] -WEDNESDAY
     *	[4] -THURSDAY
     *	[5] -FRIDAY
     *	[6] -SATURDAY
     */
    public int[] getDaySelected() {

        // define resultant array
        int[] sel = new int[dayCheckArray.length];
        // Checkbox i maps to result slot (i + 1) % 7. For example, box 0 sets slot 1 and box 6
        // wraps to slot 0. The returned array always has length 7, with 1 for a selected day and 0
        // otherwise.
        for (int i = 0; i < dayCheckArray.length; i++) {
            // filter only selected values
            if (dayCheckArray[i].isSelected()) {

                // Check boxes start on MONDAY; result index 0 = SUNDAY ... 6 = SATURDAY
                sel[(i + 1) % 7] = 1;
            }

        }

        return sel;
    }

    /**
     * Method that returns the selected month flags array
     * @return Indexed array with the month flags selection, following
     * the following scheme:
     *  [0] -JANUARY
     *	[1] -FEBRUARY
     *	[2] -MARCH
     *	[3] -APRIL
     *	[4] -MAY
     *	[5] -JUNE
     *	[6] -JULY
     *	[7] -AUGUST
     *	[8] -SEPTEMBER
     *	[9] -OCTOBER
     *	[10]-NOVEMBER
     *	[11]-DECEMBER
     */
    public int[] getMonthSelected() {

        // define result array
        int[] sel = new int[monthCheckArray.length];
        // Unlike the days, month indexes are not shifted: checkbox i sets slot i, so box 0 sets
        // slot 0 and box 11 sets slot 11.
        for (int i = 0; i < monthCheckArray.length; i++) {

            // filter only selected values
            if (monthCheckArray[i].isSelected()) {
                sel[i] = 1;
            }
        }

        return sel;
    }

    /**
     * Method to get the day type selection
     * @return day type byte presentation 0x00 - 0x09
     */
    public int getDayTypeSelected() {
        // The combo is built from a non-empty array and is not editable, so an item is selected
        // from the start. The value returned is the raw list entry 0 to 9, not the number shown to
        // the user.
        return (Integer) dayTypeCombo.getSelectedItem();
    }

    /**
     * Implementation of the {@link ActionListener} interface's method. Used to react
     * to the  the actions performed on the dialog.
     */
    public void actionPerformed(ActionEvent ae) {
        // Get the action command
        String actionCommand = ae.getActionCommand();

        // Check for OK command
        if ("OK".equals(actionCommand)) {
            // OK only hides the dialog and leaves the canceled flag untouched, so the caller can
            // tell it apart from a cancel.
            setVisible(false);
        }

        // Check for cancel pressed command
        if ("CANCEL".equals(actionCommand)) {
            doCancel();
        }
    }

    /**
     * Private format render class for day colors indication
     */
    class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        // state
        protected boolean selectedOption = false;
        protected boolean popupVisible = false;
        protected boolean hasFocus = false;
        protected int day;

        public ComboBoxRenderer() {
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList jList, Object object, int i, boolean b, boolean b1) {
            // get status
            selectedOption = b;
            // The same renderer also paints the closed combo's display area, where the list is not
            // showing. The selection background is therefore drawn only inside the open popup.
            popupVisible = jList.isShowing();
            hasFocus = b1;

            // select the index and prepare
            day = (Integer) object;
            // The label shows day + 1, so list value 0 appears as 1 and value 9 appears as 10. The
            // stored value is not shifted.
            setText(Language.get("IDS_00455") + " - " + ((day) + 1));
            return this;
        }

        /**
         * This replaces JLabel painting entirely and never calls super. The color swatch and text
         * are drawn by hand, using the day and text set by the last getListCellRendererComponent
         * call.
         */
        public void paintComponent(Graphics g) {

            // fixed with definition
            final int fixedWidth = 20;
            final int textGap = 2;

            // cast to Graphics 2D
            Graphics2D g2 = ((Graphics2D) g);

            // Get the bounds
            Rectangle r = getBounds();

            // get the color
            Color savedColor = g.getColor();

            // apply selection background
            if (selectedOption && popupVisible) {
                g2.setColor(UIManager.getColor("ComboBox.selectionBackground"));
                // In the selected case the highlight stops one pixel short of the right and bottom
                // edges.
                g2.fillRect(0, 0, r.width - 1, r.height - 1);
            } else {
                g2.setColor(UIManager.getColor("ComboBox.background"));
                g2.fillRect(0, 0, r.width, r.height);
            }

            // get the associated color
            g2.setColor(Tariffs.getColor(day));
            // fill rect
            g2.fillRect(1, 1, fixedWidth, r.height - 2);

            // Get the text and paint it
            g2.setColor(UIManager.getColor("ComboBox.foreground"));
            // The text starts after the swatch at x = 20 + 2 + 1 = 23. Its baseline is at the font
            // ascent, so the tops of the glyphs sit at the top edge of the cell.
            g2.drawString(getText(), fixedWidth + textGap + 1, g2.getFontMetrics().getAscent());

            // restore old color
            g.setColor(savedColor);
        }
    }
}
