/*
 * Shows a modal dialog for editing a GSM device's response timeout, call and wait timeouts,
 * parity, stop bits, data bits and baud rate. The constructor seeds old/new value pairs from the
 * device info and then builds the widgets and layout. OK validates the fields and copies them into
 * the new values. OK, Cancel, Escape and the window close box all end by hiding the dialog, which
 * returns control to the caller blocked on setVisible(true). The caller should check isCancelled()
 * first and only then read the getters and the changed-flags.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.QNA.GSM.PVDeviceGSMSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/*
  ##
  ## Advanced Configuration dialog
 */
public class AdvancedConfigurationGSMDialog extends JDialog implements ActionListener {
    /**
     * Response timeout field. Its value goes into newTimeout rather than into the GSM setup
     * object, unlike the call and wait fields.
     */
    private CustomJTextField timeoutText;
    private CustomJTextField timeoutCallText;
    private CustomJTextField timeoutWaitText;
    private JComboBox parityBitsCombo;
    private JComboBox stopBitsCombo;
    private JComboBox dataBitsCombo;

    private JButton okButton;
    private JButton cancelButton;
    private HashMap<Integer, JRadioButton> baudRateRadios;
    /**
     * Each old/new pair starts equal. Only a valid OK overwrites the new value, so the
     * changed-flags compare the edited value with the value the dialog opened with.
     */
    private int newBaudRate;
    private int oldBaudRate;
    private int newTimeout;
    private int oldTimeout;
    // Variables
    private int[] baudRateValues = {4800, 9600, 19200, 38400, 57600, 115200};
    /**
     * Stays null when the device had no GSM setup. actionPerformed then never treats OK as a
     * no-op.
     */
    private PVDeviceGSMSetup oldGsmSetup;
    private PVDeviceGSMSetup newGsmSetup;
    /**
     * Set only by doCancel. It is also set when OK is pressed with nothing changed.
     */
    private boolean cancelled;
    // Constants
    private final int DEFAULT_WIDTH = 340;
    /**
     * Used only to size and centre the dialog after pack().
     */
    private final int DEFAULT_HEIGHT = 450;

    // Constructor.
    public AdvancedConfigurationGSMDialog(Window parent, PVDeviceInfo deviceInfo) {
        super(parent);
        setModal(true);
        setTitle(Language.get("IDS_00850"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Init global values
        oldTimeout = newTimeout = (deviceInfo.getTimeout() < 0) ? 5000 : deviceInfo.getTimeout();
        oldBaudRate = newBaudRate = (deviceInfo.getBaudRate() < 0) ? 19200 : deviceInfo.getBaudRate();
        if (deviceInfo.getGSMSetup()==null) {
            oldGsmSetup = null;
            newGsmSetup = new PVDeviceGSMSetup();
        }
        else {
            // Two separate instances are built from the device's setup. The edits go only into
            // newGsmSetup, and oldGsmSetup is kept for the equality test on OK.
            oldGsmSetup = new PVDeviceGSMSetup(deviceInfo.getGSMSetup());
            newGsmSetup = new PVDeviceGSMSetup(deviceInfo.getGSMSetup());
        }
        cancelled = false;

        // Components must exist before doPanels(), which measures them to size the layout rows.
        initComponents();

        // Layout
        doPanels();

        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 340x450 window regardless of the packed size, e.g. on a 1920x1080 screen
        // x = (1920-340)/2 = 790 and y = (1080-450)/2 = 315.
        setBounds((screenSize.width - DEFAULT_WIDTH) / 2,
                (screenSize.height - DEFAULT_HEIGHT) / 2,
                DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    private void initComponents() {
        // Buttons
        ImageIcon icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), icon);
        // The action commands "OK" and "CANCEL" are the strings actionPerformed dispatches on.
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), icon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        // Pressing Enter anywhere in the dialog fires OK, including its validation.
        getRootPane().setDefaultButton(okButton);

        // Window listener
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent arg0) {
                // Closing the window counts as cancel, so the caller sees isCancelled() true
                // before DISPOSE_ON_CLOSE disposes the window.
                doCancel();
            }
        });
        // Keyboard listener
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        // The WHEN_IN_FOCUSED_WINDOW map makes Escape work whichever child has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", action);

        // Fields
        timeoutText = new CustomJTextField(5, 2, 0, 0, 99999);
        timeoutText.setShowAutoTooltip(true);
        timeoutCallText = new CustomJTextField(5, 2, 0, 0, 99999);
        timeoutCallText.setShowAutoTooltip(true);
        timeoutWaitText = new CustomJTextField(5, 2, 0, 0, 99999);
        timeoutWaitText.setShowAutoTooltip(true);

        // COMBO
        parityBitsCombo = new JComboBox(PVDeviceGSMSetup.getParityDefaultList());
        parityBitsCombo.setRenderer(new ParityRenderer());
        stopBitsCombo = new JComboBox(PVDeviceGSMSetup.getStopBitsDefaultList());
        dataBitsCombo = new JComboBox(PVDeviceGSMSetup.getDataBitsDefaultList());

        timeoutText.setText(String.valueOf(newTimeout));
        timeoutCallText.setText(String.valueOf(newGsmSetup.getTimeoutCall()));
        timeoutWaitText.setText(String.valueOf(newGsmSetup.getTimeoutWait()));

        // Selection is by equals against the list items. A value not in a list leaves that combo
        // at its default selection.
        parityBitsCombo.setSelectedItem(newGsmSetup.getParity());
        stopBitsCombo.setSelectedItem(newGsmSetup.getStopBit());
        dataBitsCombo.setSelectedItem(newGsmSetup.getDataBits());

        // Force validation to show tooltip errors
        timeoutText.validateDocument();
        timeoutCallText.validateDocument();
        timeoutWaitText.validateDocument();

        //
        // Baud rate buttons
        //
        int indexRadioCheck = -1;
        JRadioButton radioButton = null;

        // The ButtonGroup keeps at most one radio selected, which the key scan in actionPerformed
        // relies on.
        ButtonGroup group = new ButtonGroup();
        baudRateRadios = new HashMap<Integer, JRadioButton>();
        for (int i = 0; i < baudRateValues.length; i++) {
            int baudRate = baudRateValues[i];

            radioButton = new JRadioButton(Circontrol.formatText(baudRate, 0) + " bps");

            group.add(radioButton);
            // The map is keyed by the numeric rate so that a rate can find its radio and a
            // selected radio can give back its rate.
            baudRateRadios.put(baudRate, radioButton);
        }

        // Check the current baud rate, or 19200 if it is not in the list
        if (baudRateRadios.containsKey(newBaudRate)) {
            // If the device rate is not offered, e.g. 2400, 19200 is shown. newBaudRate keeps 2400
            // until OK, where it becomes 19200 and isBaudrateChanged() reports true.
            baudRateRadios.get(newBaudRate).setSelected(true);
        } else {
            baudRateRadios.get(19200).setSelected(true);
        }

    }

    /**
     * Builds three titled groups (timeouts, serial bits, baud rate) plus the button row, stacked
     * vertically. In every XCLayout here, one component is added per addSize entry in the same
     * order. Empty JPanels fill the spacer slots, so adding a row means adding both its size
     * entries and its components.
     */
    private void doPanels() {
        JPanel panelColumn = null;

        // RESPONS TIMEOUT
        //////////////////

        JLabel labelTimeout = new JLabel(Language.get("IDS_20085"));
        JLabel labelTimeoutCall = new JLabel(Language.get("IDS_20086"));
        JLabel labelTimeoutWait = new JLabel(Language.get("IDS_20087"));

        int maxWidth;
        JLabel timeoutUnitLabel = new JLabel(Language.get("IDS_00853"));
        // Measured once from a label with the same text as the unit labels added below, so each
        // unit slot fits its label.
        int timeoutUnitWidth = Utils_2.getComponentWidth(timeoutUnitLabel);

        // The column sizes use each row's measured component height, with thin spacer entries
        // between and around the rows.
        XCLayout colLayout = new XCLayout(false);
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(labelTimeout));
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(timeoutText));
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(labelTimeoutCall));
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(timeoutCallText));
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(labelTimeoutWait));
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(timeoutWaitText));
        colLayout.addSize(-1);
        panelColumn = new JPanel(colLayout);
        panelColumn.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32954")));

        panelColumn.add(new JPanel());
        // Timeout label
        panelColumn.add(labelTimeout);
        panelColumn.add(new JPanel());

        // Each timeout row is field, small gap, unit label. The same three-entry layout is rebuilt
        // for each row, because a layout instance is given to only one panel.
        XCLayout rowLayout = new XCLayout(true);
        rowLayout.addSize(100);
        rowLayout.addSize(-3);
        rowLayout.addSize(-timeoutUnitWidth);
        JPanel panelRow2 = new JPanel(rowLayout);
        // Timeout textbox
        panelRow2.add(timeoutText);
        panelRow2.add(new JPanel());
        panelRow2.add(new JLabel(Language.get("IDS_00853")));
        panelColumn.add(panelRow2);
        panelColumn.add(new JPanel());

        // Call timeout label
        panelColumn.add(labelTimeoutCall);
        panelColumn.add(new JPanel());

        rowLayout = new XCLayout(true);
        rowLayout.addSize(100);
        rowLayout.addSize(-3);
        rowLayout.addSize(-timeoutUnitWidth);
        panelRow2 = new JPanel(rowLayout);
        // Timeout textbox
        panelRow2.add(timeoutCallText);
        panelRow2.add(new JPanel());
        panelRow2.add(new JLabel(Language.get("IDS_00853")));
        panelColumn.add(panelRow2);
        panelColumn.add(new JPanel());

        // Waiting timeout label
        panelColumn.add(labelTimeoutWait);
        panelColumn.add(new JPanel());

        rowLayout = new XCLayout(true);
        rowLayout.addSize(100);
        rowLayout.addSize(-3);
        rowLayout.addSize(-timeoutUnitWidth);
        panelRow2 = new JPanel(rowLayout);
        // Timeout textbox
        panelRow2.add(timeoutWaitText);
        panelRow2.add(new JPanel());
        panelRow2.add(new JLabel(Language.get("IDS_00853")));
        panelColumn.add(panelRow2);
        panelColumn.add(new JPanel());

        // PARITY BIT
        //////////////
        JLabel labelParity = new JLabel(Language.get("IDS_20088")+" : ");
        JLabel labelStopBit = new JLabel(Language.get("IDS_20089")+" : ");
        JLabel labelDataBit = new JLabel(Language.get("IDS_20090")+" : ");

        // The widest of the three bit labels sets the label column, so all three combos start at
        // the same x position.
        maxWidth = Math.max(Utils_2.getComponentWidth(labelParity), Utils_2.getComponentWidth(labelStopBit));
        maxWidth = Math.max(maxWidth, Utils_2.getComponentWidth(labelDataBit));

        colLayout = new XCLayout(false);
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(parityBitsCombo));
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(stopBitsCombo));
        colLayout.addSize(-1);
        colLayout.addSize(-Utils_2.getComponentHeight(dataBitsCombo));
        colLayout.addSize(-1);
        JPanel panelBits = new JPanel(colLayout);
        panelBits.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00825")));

        panelBits.add(new JPanel());

        rowLayout = new XCLayout(true);
        rowLayout.addSize(-maxWidth);
        rowLayout.addSize(-1);
        rowLayout.addSize(100);
        JPanel panelRow1 = new JPanel(rowLayout);
        panelRow1.add(labelParity);
        panelRow1.add(new JPanel());
        panelRow1.add(parityBitsCombo);
        panelBits.add(panelRow1);
        panelBits.add(new JPanel());

        rowLayout = new XCLayout(true);
        rowLayout.addSize(-maxWidth);
        rowLayout.addSize(-1);
        rowLayout.addSize(100);
        panelRow1 = new JPanel(rowLayout);
        panelRow1.add(labelStopBit);
        panelRow1.add(new JPanel());
        panelRow1.add(stopBitsCombo);
        panelBits.add(panelRow1);
        panelBits.add(new JPanel());

        rowLayout = new XCLayout(true);
        rowLayout.addSize(-maxWidth);
        rowLayout.addSize(-1);
        rowLayout.addSize(100);
        panelRow1 = new JPanel(rowLayout);
        panelRow1.add(labelDataBit);
        panelRow1.add(new JPanel());
        panelRow1.add(dataBitsCombo);
        panelBits.add(panelRow1);
        panelBits.add(new JPanel());

        // BAUD RATE
        ////////////
        JPanel panelBaudRate = getBaudRatePanel();

        // BUTTONS
        //////////
        XCLayout xlMsg = new XCLayout(true);
        xlMsg.addSize(7);
        xlMsg.addSize(40);
        xlMsg.addSize(6);
        xlMsg.addSize(40);
        xlMsg.addSize(7);
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setOpaque(false);
        buttonsPanel.setLayout(xlMsg);
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(okButton);
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(new JPanel());



        // MAIN PANEL
        /////////////
        XCLayout mainLayout = new XCLayout(false);
        mainLayout.addSize(-1);
        // Panel heights are measured after the sub-panels are filled, so this must run after they
        // are built.
        mainLayout.addSize(-Utils_2.getPanelHeight(panelColumn));
        mainLayout.addSize(-1);
        mainLayout.addSize(-Utils_2.getPanelHeight(panelBits));
        mainLayout.addSize(-1);
        mainLayout.addSize(-Utils_2.getPanelHeight(panelBaudRate));
        // The entry of 100 holds an empty panel that separates the baud-rate group from the button
        // row.
        mainLayout.addSize(100);
        mainLayout.addSize(-3);
        mainLayout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
        mainLayout.addSize(-1);

        JPanel mainPanel = new JPanel(mainLayout);

        mainPanel.add(new JPanel());
        mainPanel.add(panelColumn);
        mainPanel.add(new JPanel());

        mainPanel.add(panelBits);
        mainPanel.add(new JPanel());

        mainPanel.add(panelBaudRate);
        mainPanel.add(new JPanel());
        mainPanel.add(new JPanel());

        mainPanel.add(buttonsPanel);
        mainPanel.add(new JPanel());


        // Dialog panels
        XCLayout xlBcg = new XCLayout(true);
        xlBcg.addSize(-1);
        xlBcg.addSize(100);
        xlBcg.addSize(-1);

        getContentPane().setLayout(xlBcg);
        getContentPane().add(new JPanel());
        getContentPane().add(mainPanel);
        getContentPane().add(new JPanel());

    }

    /**
     * Lays the radios out two per row in baudRateValues order, not in HashMap order. Each row is
     * spacer, radio, spacer, radio or blank, spacer.
     */
    private JPanel getBaudRatePanel() {
        JPanel panelColumn = null;
        JPanel panelRow = null;

        // BAUD RATE
        ////////////

        // Dummy check box to calculate row height
        JCheckBox rowCheckbox = new JCheckBox();
        // Rounds up for an odd count: 6 radios give (6+1)/2 = 3.5, truncated to 3 rows, and 5
        // radios also give 3 rows.
        int numberRows = (int) ((baudRateRadios.size() + 1) / 2d);
        int maxWidth = 0;
        // The three spacer columns share the leftover width equally (100/3 each) around the two
        // fixed-width radio columns.
        double sizeCol = 100d / 3;

        // Max width calculation
        for (JRadioButton radioButton : baudRateRadios.values()) {
            maxWidth = Math.max(maxWidth, Utils_2.getComponentWidth(radioButton));
        }
        XCLayout colLayout = new XCLayout(false);
        for (int i = 0; i < numberRows; i++) {
            colLayout.addSize(-1);
            colLayout.addSize(-Utils_2.getComponentHeight(rowCheckbox));
        }
        colLayout.addSize(-1);

        panelColumn = new JPanel(colLayout);
        panelColumn.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_33849")));

        for (int i = 0; i < numberRows; i++) {
            XCLayout rowLayout = new XCLayout(true);
            rowLayout.addSize(sizeCol);
            rowLayout.addSize(-maxWidth);
            rowLayout.addSize(sizeCol);
            rowLayout.addSize(-maxWidth);
            rowLayout.addSize(sizeCol);
            panelRow = new JPanel(rowLayout);
            panelRow.add(new JPanel());
            panelRow.add(baudRateRadios.get(baudRateValues[i * 2]));
            panelRow.add(new JPanel());
            // True only on the last row of an odd-sized set, e.g. 5 radios at i = 2 gives 2*2+1 =
            // 5. A blank panel then takes the missing radio's slot. The index math assumes the map
            // holds one entry per baudRateValues element.
            if (baudRateRadios.size() == i * 2 + 1) {
                panelRow.add(new JPanel());
            } else {
                panelRow.add(baudRateRadios.get(baudRateValues[(i * 2) + 1]));
            }
            panelRow.add(new JPanel());
            panelColumn.add(new JPanel());
            panelColumn.add(panelRow);
        }
        panelColumn.add(new JPanel());
        return panelColumn;
    }

    /**
     * Hides rather than disposes the dialog. Hiding ends the modal wait so the caller can read the
     * results. The new* values keep whatever they held before, which is normally the starting
     * values.
     */
    private void doCancel() {
        cancelled = true;
        setVisible(false);
    }

    // Getters
    public boolean isCancelled() {
        return cancelled;
    }

    public int getTimeout() {
        // Holds the starting value unless OK succeeded, so it is meaningful only when
        // isCancelled() is false.
        return newTimeout;
    }

    public boolean isTimeoutChanged() {
        return (newTimeout != oldTimeout);
    }

    public int getBaudRate() {
        return newBaudRate;
    }

    public boolean isBaudrateChanged() {
        return (newBaudRate != oldBaudRate);
    }

    public PVDeviceGSMSetup getGsmSetup() {
        return newGsmSetup;
    }

    /**
     * Checks the response, wait and call fields in that order and focuses the first invalid one,
     * so the user lands on what to correct.
     */
    private boolean isValidForm() {
        if (!timeoutText.isValidated()) {
            timeoutText.requestFocus();
            return false;
        }
        if (!timeoutWaitText.isValidated()) {
            timeoutWaitText.requestFocus();
            return false;
        }
        if (!timeoutCallText.isValidated()) {
            timeoutCallText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            if (!isValidForm()) {
                // The dialog stays open on invalid input, and no values have been written at this
                // point.
                return;
            }
            // Safe to parse here only because isValidForm() passed. The trimmed text is parsed as
            // a decimal integer.
            newTimeout = Integer.valueOf(timeoutText.getText().trim());
            // Map order does not matter, since the button group leaves at most one radio selected.
            // With none selected, newBaudRate keeps its previous value.
            for (Integer baudRateKey : baudRateRadios.keySet()) {
                if (baudRateRadios.get(baudRateKey).isSelected()) {
                    newBaudRate = baudRateKey;
                    break;
                }
            }
            newGsmSetup.setTimeoutCall(Integer.valueOf(timeoutCallText.getText().trim()));
            newGsmSetup.setTimeoutWait(Integer.valueOf(timeoutWaitText.getText().trim()));
            // The combo items are the Integers themselves; ParityRenderer only changes how parity
            // is displayed. The casts therefore return the raw values.
            newGsmSetup.setParity((Integer) parityBitsCombo.getSelectedItem());
            newGsmSetup.setStopBit((Integer) stopBitsCombo.getSelectedItem());
            newGsmSetup.setDataBits((Integer) dataBitsCombo.getSelectedItem());
            // When nothing differs from the opening values, OK is reported as a cancel, so the
            // caller does no work. This relies on PVDeviceGSMSetup.equals. If the device had no
            // setup, OK always counts as accepted, so a default setup can be saved.
            if((newBaudRate == oldBaudRate) && (oldTimeout == newTimeout) && (oldGsmSetup!=null) && oldGsmSetup.equals(newGsmSetup)) {
                doCancel();
                return;
            }
            // Leaves cancelled false, which marks the new values as accepted.
            setVisible(false);
        } else if ("CANCEL".equals(e.getActionCommand())) {
            doCancel();
        }
    }


    /**
     * Shows parity codes as localized text while the combo keeps the Integer as its item: 1 and 2
     * each get their own string, any other integer gets a third string, and non-Integer values
     * pass through unchanged.
     */
    private class ParityRenderer implements ListCellRenderer {
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if(value instanceof Integer) {
                switch ((Integer)value) {
                    case 1: value = Language.get("IDS_34384");
                        break;
                    case 2: value = Language.get("IDS_34383");
                        break;
                    default:  value = Language.get("IDS_20084");
                        break;
                }
            }
            // Delegates to the default renderer so the selection colours and focus border match
            // those of a normal list.
            JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            return renderer;
        }
    }

}
