/*
 * Edits a fixed grid of sixteen alarm slots in a modal dialog, where each row has a variable
 * combo, max and min fields, on and off delay fields and, when requested, a logic-state combo. The
 * constructor clones the given alarms, builds and pre-fills the widgets in initComponents, then
 * lays them out in doPanels. Choosing a variable in a row calls changeComponentsRowState, which
 * enables that row's fields and sets their numeric limits from the matching alarmCfg record; the
 * logic-state combo can then disable max and min again. OK runs isValidForm and, only when it
 * passes, writes every row back into the cloned vector and hides the dialog. Cancel, Esc and
 * window closing set the cancel flag and hide it, and callers read isCancelled and getAlarms once
 * the modal show returns.
 */
package SelvoVan.Dialogs.CVMK2;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.Alarm;
import SelvoVan.Dialogs.CVMK2.ElementsLists.AlarmVariablesList;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Gets the alarmCfg table through AlarmVariablesList and reads its rows by column position as
 * AlarmInfo does: column 0 is the value type, column 1 the variable code, columns 2 to 5 text ids,
 * column 6 the factor, column 7 the units and column 8 the pulse flag. A row with -1 in column 0
 * ends the list shown in the combos.
 */
public class CVMK2AlarmasDialog extends JDialog implements ActionListener, AlarmVariablesList {

    /**
     * Character limits for each text field. The same values are passed again whenever
     * changeComponentsRowState reconfigures a field's document, so changing one here changes both
     * the initial and the reconfigured limit.
     */
    private final int MAX_MAX_CHARS = 10;
    private final int MIN_MAX_CHARS = 10;
    private final int DELAY_MAX_CHARS = 4;
    private final int DELAYOFF_MAX_CHARS = 4;

    /**
     * Fixed dialog size applied by setBounds after pack, so it replaces whatever size pack
     * computed.
     */
    private final int DEFAULT_WIDTH = 800;
    private final int DEFAULT_HEIGHT = 550;
    
    /**
     * Number of grid rows. Every widget array and every loop over rows uses it, and OK reads this
     * many entries from alarms by position.
     */
    private final int TOTAL_ALARMAS = 16;

    /**
     * Per-row widgets indexed by row 0 to 15. The items in codeArray are Integer row indices into
     * alarmCfg, not variable codes, so alarmCfg[index][1] is needed to get the code.
     */
    private JComboBox[] codeArray;
    private CustomJTextField[] maxArray;
    private CustomJTextField[] minArray;
    private CustomJTextField[] delayOnArray;
    private CustomJTextField[] delayOffArray;
    /**
     * Created only when hasLogicState is true and stays null otherwise, which is why every access
     * to it sits behind that flag.
     */
    private JComboBox[] logicStateArray;
    private JButton okButton;
    private JButton cancelButton;
    
    /**
     * Set to true only by doCancel; the OK path leaves it false, so it tells callers whether the
     * edits were applied.
     */
    private boolean canceled;
    private boolean hasLogicState;
    /**
     * The dialog's own copies of the caller's alarms. OK writes into these copies, and getAlarms
     * returns them, whether the dialog was confirmed or cancelled.
     */
    private Vector<Alarm> alarms;

    /**
     * Opens the dialog without the logic-state column.
     */
    public CVMK2AlarmasDialog(JDialog parent, Vector<Alarm> alarms) {
        this(parent, alarms, false);
    }
    
    /**
     * Modal, so showing it blocks the caller until doCancel or a successful OK hides it.
     */
    public CVMK2AlarmasDialog(JDialog parent, Vector<Alarm> alarms, boolean hasLogicState) {
        super(parent);

        this.setTitle(Language.get("IDS_34380"));
        this.setModal(true);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        canceled = false;
        this.hasLogicState = hasLogicState;
        this.alarms = new Vector<Alarm>();
        
        // Each alarm goes in through its clone(), so edits land on the copies. A null list leaves
        // the copy empty and no row is pre-filled.
        if (alarms != null) {
            for (Alarm a : alarms) {
                this.alarms.add(a.clone());
            }
        }

        // initComponents must run before doPanels, because doPanels places the widgets that
        // initComponents creates and reads their sizes.
        initComponents();
        doPanels();

        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed 800 by 550 size on the screen; for example, on a 1920 by 1080 screen
        // the origin is (560, 265).
        setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Creates every row's widgets, wires their listeners and the OK, Cancel, Enter and Esc
     * handling, then pre-fills rows from the copied alarms. The selection listeners are added
     * before pre-filling on purpose, so selecting a stored variable fires changeComponentsRowState
     * and configures the fields before their text is set.
     */
    private void initComponents() {
        int i;

        Vector<Integer> vPrefixes = new Vector<Integer>();

        codeArray = new JComboBox[TOTAL_ALARMAS];
        maxArray = new CustomJTextField[TOTAL_ALARMAS];
        minArray = new CustomJTextField[TOTAL_ALARMAS];
        delayOnArray = new CustomJTextField[TOTAL_ALARMAS];
        delayOffArray = new CustomJTextField[TOTAL_ALARMAS];
        
        if (hasLogicState) {
            logicStateArray = new JComboBox[TOTAL_ALARMAS];
        }
        
        // Collects row indices 0, 1, 2 and so on up to the sentinel row whose column 0 is -1. The
        // sentinel itself is not added, so it never appears in the combo.
        for (i = 0; (Integer) alarmCfg[i][0] != -1; i++) {
            vPrefixes.add(i);   // Las prefijos son enteros, que servirán para generar los textos en el momento de mostrar los elementos
        }

        for (i = 0; i < TOTAL_ALARMAS; i++) {
            codeArray[i] = new JComboBox(vPrefixes);
            codeArray[i].setRenderer(new VariablesListCellRenderer());
            // Each code combo shares one listener type. The row is found by comparing the event
            // source with codeArray entries by identity, so the listener does not need to store
            // its own row.
            codeArray[i].addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent itemEvent) {
                    int row = 0;

                    // Only SELECTED is handled. A change of selection also fires DESELECTED for
                    // the old item, and ignoring that keeps the row update to one call per change.
                    if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                        for (int j = 0; j < codeArray.length; j++) {
                            if (itemEvent.getSource() == codeArray[j]) {
                                row = j;
                                break;
                            }
                        }

                        changeComponentsRowState(row);
                    }
                }
            });

            // Value fields start disabled; only a selection event on the row's code combo can
            // enable them. The first combo item is selected initially without an event, so a row
            // left on it stays disabled.
            maxArray[i] = new CustomJTextField(MAX_MAX_CHARS, null);
            maxArray[i].setEnabled(false);
            maxArray[i].setShowAutoTooltip(true);
            minArray[i] = new CustomJTextField(MIN_MAX_CHARS, null);
            minArray[i].setEnabled(false);
            minArray[i].setShowAutoTooltip(true);
            delayOnArray[i] = new CustomJTextField(DELAY_MAX_CHARS, null);
            delayOnArray[i].setEnabled(false);
            delayOnArray[i].setShowAutoTooltip(true);
            delayOffArray[i] = new CustomJTextField(DELAYOFF_MAX_CHARS, null);
            delayOffArray[i].setEnabled(false);
            delayOffArray[i].setShowAutoTooltip(true);
            
            if (hasLogicState) {
                // The items are the stored values. LogicStateListCellRenderer shows LOGICSTATE_0
                // as "0", LOGICSTATE_1 as "1" and LOGICSTATE_OFF as a text label.
                Integer[] logicStateList = {Alarm.LOGICSTATE_OFF, Alarm.LOGICSTATE_0, Alarm.LOGICSTATE_1};
                logicStateArray[i] = new JComboBox(logicStateList);
                logicStateArray[i].setEnabled(false);
                logicStateArray[i].setRenderer(new LogicStateListCellRenderer());
                // Same identity lookup as the code combo, but it calls changeLogicStateRowState to
                // toggle only the max and min fields.
                logicStateArray[i].addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent itemEvent) {
                        int row = -1;

                        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                            for (int j = 0; j < logicStateArray.length; j++) {
                                if (itemEvent.getSource() == logicStateArray[j]) {
                                    row = j;
                                    break;
                                }
                            }

                            changeLogicStateRowState(row);
                        }
                    }
                });
            }
        }

        // Icons load from the classpath, and the action commands OK and CANCEL are what
        // actionPerformed switches on.
        okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Listener para presionar Enter cuando se tiene seleccionado el boton "Ok" y para el "Cancel" al presionar la escape.
        getRootPane().setDefaultButton(okButton);
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction cancelAction = new AbstractAction() {

            public void actionPerformed(ActionEvent actionEvent) {
                doCancel();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW lets Esc cancel whichever child component currently has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", cancelAction);
        // Routes the title-bar close through doCancel so that closing the window counts as a
        // cancel and sets the flag.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent winEvt) {
                doCancel();
            }
        });

        // Reads the cloned copies, not the caller's vector. Alarms whose number falls outside 0 to
        // 15 are skipped, and several alarms with the same number overwrite the same row in order.
        if (alarms != null && !alarms.isEmpty()) {
            int alarmNum = -1;  // Numero de alarma

            for (Alarm a : alarms) {
                alarmNum = a.getNum();
                if (alarmNum >= 0 && alarmNum < TOTAL_ALARMAS) {
                    // getAlarmIndexByCode turns the stored variable code back into a combo item
                    // index, and it returns -1 when no record has that code. This selection fires
                    // the listener, which sets the field filters used on the next two lines.
                    codeArray[alarmNum].setSelectedItem(getAlarmIndexByCode(a.getVarCode()));
                    // Formats with the decimal count the field's filter now allows, which was set
                    // by the selection event just above; formatting before that selection would
                    // use the filter's earlier settings.
                    maxArray[alarmNum].setText(Circontrol.formatText(a.getMax(), ((CustomJTextField.JTextFieldFilter) maxArray[alarmNum].getDocument()).getNumDecimals()));
                    minArray[alarmNum].setText(Circontrol.formatText(a.getMin(), ((CustomJTextField.JTextFieldFilter) minArray[alarmNum].getDocument()).getNumDecimals()));
                    delayOnArray[alarmNum].setText(String.valueOf(a.getDelayOn()));
                    delayOffArray[alarmNum].setText(String.valueOf(a.getDelayOff()));
                    
                    if (hasLogicState) {
                        // LOGICSTATE_OFF is the first item and is already selected, so only a
                        // stored 0 or 1 state fires changeLogicStateRowState.
                        logicStateArray[alarmNum].setSelectedItem(a.getLogicState());
                    }
                }
            }
        }
    }

    /**
     * Builds the nested layout: a header row, the sixteen row panels, a button bar, and then
     * wrapping panels for margins. In each XCLayout the order of addSize calls must match the
     * order of add calls one for one, so empty JPanels fill the spring slots.
     */
    private void doPanels() {
        JPanel mainPanel = null;
        JPanel tableHeadPanel = null;
        JPanel tableBodyPanel = null;
        JPanel buttonsPanel = null;

        // Measures a label holding 17, which has the same two digits as the widest row number
        // (16), to size the number column.
        int fontWidth = Utils_2.getComponentWidth(new JLabel(String.valueOf(TOTAL_ALARMAS + 1)));
        // Height of a default combo, used as the fixed height of every grid row.
        int fontHeight = Utils_2.getComponentHeight(new JComboBox());

        JLabel alarmaLbl = new JLabel(Language.get("IDS_00306"));
        alarmaLbl.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel codigoLbl = new JLabel(Language.get("IDS_00307"));
        codigoLbl.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel maxLbl = new JLabel(Language.get("IDS_00308"));
        maxLbl.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel minLbl = new JLabel(Language.get("IDS_00309"));
        minLbl.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel demoraLbl = new JLabel(Language.get("IDS_00310"));
        demoraLbl.setHorizontalAlignment(SwingConstants.CENTER);

        // Dibujar el encabezado de la tabla
        XCLayout tHeadLayout = new XCLayout(true);
        
        // Header and row panels use an identical size sequence in each branch so columns line up.
        // The fixed sizes add up to 100 in both branches: 30 + 5 × 14 with the logic column and 40
        // + 4 × 15 without it.
        if (hasLogicState) {
            JLabel logicLbl = new JLabel(Language.get("IDS_35600"));
            logicLbl.setHorizontalAlignment(SwingConstants.CENTER);
            
            tHeadLayout.addSize(-fontWidth);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(30.0);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(14.0);
            tHeadLayout.addSize(-1);
            
            tHeadLayout.addSize(14.0);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(14.0);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(14.0);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(14.0);

            // Two empty panels come first: one sits in the number column, where rows put their
            // number label, and one fills the spring after it.
            tableHeadPanel = new JPanel(tHeadLayout);
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(alarmaLbl);              // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(codigoLbl);              // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(maxLbl);                 // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(minLbl);                 // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(demoraLbl);              // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(logicLbl);               // Termina spring siguiente columna
        } else {
            tHeadLayout.addSize(-fontWidth);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(40.0);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(15.0);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(15.0);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(15.0);
            tHeadLayout.addSize(-1);
            tHeadLayout.addSize(15.0);

            tableHeadPanel = new JPanel(tHeadLayout);
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(alarmaLbl);              // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(codigoLbl);              // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(maxLbl);                 // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(minLbl);                 // Termina spring siguiente columna
            tableHeadPanel.add(new JPanel());           // Vacio
            tableHeadPanel.add(demoraLbl);              // Termina spring siguiente columna
        }

        // Dibujar el panel principal (cuerpo)
        XCLayout tBodyLayout = new XCLayout(false);
        // Vertical sizes: 16 row heights separated by 15 springs, plus one trailing spring, which
        // makes 32 slots in all.
        for (int i = 0; i < TOTAL_ALARMAS; i++) {
            if (i > 0) {
                tBodyLayout.addSize(-1);    // Spring dinamico
            }
            tBodyLayout.addSize(-fontHeight);    // Altura componentes
        }
        tBodyLayout.addSize(-1);    // Spring dinamico para rellenar si es necesario
        tableBodyPanel = new JPanel(tBodyLayout);
        // Adds components in the same order as the sizes above: a spacer before every row except
        // the first, then the row panel, giving 15 spacers and 16 rows.
        for (int i = 0; i < TOTAL_ALARMAS; i++) {
            if (i > 0) {
                tableBodyPanel.add(new JPanel());
            }
            // Row labels are 1-based, while the arrays and the Alarm numbers are 0-based.
            JLabel alarmNumLbl = new JLabel(String.valueOf(i + 1));

            XCLayout tBodyLayoutRow = new XCLayout(true);
            if (hasLogicState) {
                tBodyLayoutRow.addSize(-fontWidth);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(30.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(14.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(14.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(14.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(14.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(14.0);

                JPanel tBodyRowPanel = new JPanel(tBodyLayoutRow);
                tBodyRowPanel.add(alarmNumLbl);
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(codeArray[i]);            // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(maxArray[i]);             // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(minArray[i]);             // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(delayOnArray[i]);         // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(delayOffArray[i]);        // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                // Thirteen components, one for each of the thirteen sizes set for this row layout.
                tBodyRowPanel.add(logicStateArray[i]);        // Termina spring siguiente columna

                tableBodyPanel.add(tBodyRowPanel);
            } else {
                tBodyLayoutRow.addSize(-fontWidth);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(40.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(15.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(15.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(15.0);
                tBodyLayoutRow.addSize(-1);
                tBodyLayoutRow.addSize(15.0);
    
                // Eleven components, one for each of the eleven sizes set for this row layout.
                JPanel tBodyRowPanel = new JPanel(tBodyLayoutRow);
                tBodyRowPanel.add(alarmNumLbl);
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(codeArray[i]);            // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(maxArray[i]);             // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(minArray[i]);             // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(delayOnArray[i]);         // Termina spring siguiente columna
                tBodyRowPanel.add(new JPanel());            // Vacio
                tBodyRowPanel.add(delayOffArray[i]);        // Termina spring siguiente columna
    
                tableBodyPanel.add(tBodyRowPanel);
            }
        }
        // Takes the trailing spring slot, which makes the body's 32nd component.
        tableBodyPanel.add(new JPanel());   // Rellenar el cuerpo por si es necesario

        // Dibujar el panel de botones
        XCLayout buttonLayout = new XCLayout(true);
        // Five button-bar slots: margin, OK width, spring, Cancel width and margin, filled by five
        // components below.
        buttonLayout.addSize(50);
        buttonLayout.addSize(-Utils_2.getComponentWidth(okButton));
        buttonLayout.addSize(-1);
        buttonLayout.addSize(-Utils_2.getComponentWidth(cancelButton));
        buttonLayout.addSize(50);
        buttonsPanel = new JPanel(buttonLayout);
        buttonsPanel.add(new JPanel());       // Vacio
        buttonsPanel.add(okButton);          // Termina spring siguiente columna
        buttonsPanel.add(new JPanel());       // Vacio
        buttonsPanel.add(cancelButton);      // Termina spring siguiente columna
        buttonsPanel.add(new JPanel());       // Vacio

        // Dibujar el panel principal
        XCLayout mainLayout = new XCLayout(false);
        // The header and button bar keep their measured heights, the body takes the 100.0 slot,
        // and springs separate them.
        mainLayout.addSize(-Utils_2.getPanelHeight(tableHeadPanel));  // Termina el spring siguiente fila
        mainLayout.addSize(-1);             // Dinamico
        mainLayout.addSize(100.0);          // Termina el spring siguiente fila
        mainLayout.addSize(-1);             // Dinamico
        mainLayout.addSize(-Utils_2.getPanelHeight(buttonsPanel));    // Termina el spring siguiente fila
        mainLayout.addSize(-1);             // Dinamico
        mainPanel = new JPanel(mainLayout);
        mainPanel.add(tableHeadPanel);
        mainPanel.add(new JPanel());        // Vacio
        mainPanel.add(tableBodyPanel);
        mainPanel.add(new JPanel());        // Vacio
        mainPanel.add(buttonsPanel);
        mainPanel.add(new JPanel());        // Vacio

        // Dibujar el panel principal adicional para al hacerlo cuadrado
        XCLayout mainExLayout = new XCLayout(true);
        mainExLayout.addSize(-1);           // Dinamico
        mainExLayout.addSize(100.0);        // Termina el spring siguiente fila
        mainExLayout.addSize(-1);           // Dinamico
        JPanel mainPanelEx = new JPanel(mainExLayout);
        mainPanelEx.add(new JPanel());      // Vacio
        mainPanelEx.add(mainPanel);
        mainPanelEx.add(new JPanel());      // Vacio

        // Dibujar el panel que dibuja todo lo relacionado al dialogo, conteniendo además del panel principal, un margen
        XCLayout dialogLayout = new XCLayout(false);
        dialogLayout.addSize(-1);           // Dinamico
        dialogLayout.addSize(100.0);        // Termina el spring siguiente fila
        dialogLayout.addSize(-1);           // Dinamico
        this.setLayout(dialogLayout);
        this.add(new JPanel());             // Vacio
        this.add(mainPanelEx);
        this.add(new JPanel());             // Vacio
    }

    /**
     * Linear search over every alarmCfg record, including the sentinel, comparing the variable
     * code in column 1. It returns the first matching index, so duplicate codes resolve to the
     * earliest record, and it returns -1 when nothing matches.
     */
    private int getAlarmIndexByCode(int code) {
        int index = -1;  // Indica que no hubo coincidencia

        for (int i = 0; i < alarmCfg.length; i++) {
            if (code == (Integer) alarmCfg[i][1]) {
                index = i;
                break;
            }
        }

        return index;
    }
    
    /**
     * Reconfigures one row after its variable changes. The selected combo item indexes alarmCfg,
     * and the record decides which fields are enabled and the numeric range and decimals each
     * field's document accepts. Field text is left as it was; only enablement and limits change.
     */
    private void changeComponentsRowState(int row) {
        AlarmInfo alarm = new AlarmInfo(alarmCfg[(Integer) codeArray[row].getSelectedItem()]);
        // A record id of 0 is treated as no variable, and every field in the row is disabled in
        // the else branch below.
        boolean enableMaxMinDelays = alarm.id != 0;
        boolean isPulse = alarm.byPulse;

        if (enableMaxMinDelays) {
            maxArray[row].setEnabled(true);
            delayOnArray[row].setEnabled(true);
            delayOffArray[row].setEnabled(true);

            // Pulse variables use only the max field, so min stays disabled for them.
            if (alarm.byPulse) {
                minArray[row].setEnabled(false);
            } else {
                minArray[row].setEnabled(true);
            }

            // Decimals come from the factor's power of ten: a factor of 1 gives 0, 100 gives 2 and
            // 1000 gives 3. The cast truncates, so a factor of 50 gives 1.
            int numDecimals = (int) (Math.log10(alarm.factor));

            double minValue = -1.0;
            double maxValue = -1.0;

            // Picks the accepted range from the record's value type; any type other than 2, 3 or 4
            // gets ±9.999999E06.
            switch (alarm.valueType) {
                case 2: {
                    maxValue = 1.0;
                    // The lower bound sits one step above -1 at the current precision: with 2
                    // decimals it is -1 + 0.01 = -0.99, so -1 itself is not accepted.
                    minValue = -1.0 + (1.0 / (Math.pow(10, numDecimals)));
                    break;
                }

                case 3: {
                    maxValue = 1.0;
                    minValue = -1.0 + (1.0 / (Math.pow(10, numDecimals)));
                    break;
                }

                case 4: {
                    maxValue = 100.0;
                    minValue = 0.0;
                    break;
                }

                default: {
                    maxValue = 9.999999E06;
                    minValue = -9.999999E06;
                    break;
                }
            }

            // For pulse variables the range computed above is replaced by one smallest step up to
            // 9.999999E06; with 2 decimals, max must lie in 0.01 to 9.999999E06.
            if (isPulse) {
                minValue = 1.0 / (Math.pow(10, numDecimals));   // Valor mínimo
                maxValue = 9.999999E06;                         // Valor máximo
                
                maxArray[row].changeDocumentProperties(MAX_MAX_CHARS, 2, numDecimals,
                        minValue, maxValue, null, null, false);
            } else {
                maxArray[row].changeDocumentProperties(MAX_MAX_CHARS, 2, numDecimals,
                        minValue, maxValue, null, null, false);
            }

            // The min document is only reconfigured when the field is in use, so a pulse row's min
            // keeps its earlier limits.
            if (minArray[row].isEnabled() && !isPulse) {
                minArray[row].changeDocumentProperties(MIN_MAX_CHARS, 2, numDecimals,
                        minValue, maxValue, null, null, false);
            }

            // Delays are whole numbers from 0 to 9999, which matches the four-character limit.
            delayOnArray[row].changeDocumentProperties(DELAY_MAX_CHARS, 2, 0,
                    0.0, 9999.0, null, null, false);
            delayOffArray[row].changeDocumentProperties(DELAYOFF_MAX_CHARS, 2, 0,
                    0.0, 9999.0, null, null, false);
            if (hasLogicState) {
                // Only ids 400 to 423 and 500 to 508 accept a logic state; every other variable
                // disables that combo.
                if ((alarm.id >= 400 && alarm.id <= 423) || 
                    (alarm.id >= 500 && alarm.id <= 508)) {
                    logicStateArray[row].setEnabled(true);
                } else {
                    logicStateArray[row].setEnabled(false);
                }
                
                // A logic state other than LOGICSTATE_OFF on an enabled combo disables max and min.
                if ((Integer) logicStateArray[row].getSelectedItem() != Alarm.LOGICSTATE_OFF && logicStateArray[row].isEnabled()) {
                    maxArray[row].setEnabled(false);
                    minArray[row].setEnabled(false);
                } else {                    
                    maxArray[row].setEnabled(true);
                    minArray[row].setEnabled(!isPulse);
                }
            }
        } else {
            // No variable selected: all fields in the row are disabled, but their text is kept.
            maxArray[row].setEnabled(false);
            delayOnArray[row].setEnabled(false);
            delayOffArray[row].setEnabled(false);
            minArray[row].setEnabled(false);
            if (hasLogicState) {
                logicStateArray[row].setEnabled(false);
            }
        }
    }
    
    /**
     * Toggles max and min when the logic-state selection changes. A non-OFF state on an enabled
     * combo disables both; otherwise max is enabled and min is enabled unless the row's variable
     * is a pulse one. The row must be a real index, because it is used directly to index the
     * arrays.
     */
    private void changeLogicStateRowState(int row) {
        if (hasLogicState) {
            if ((Integer) logicStateArray[row].getSelectedItem() != Alarm.LOGICSTATE_OFF && logicStateArray[row].isEnabled()) {
                maxArray[row].setEnabled(false);
                minArray[row].setEnabled(false);
            } else {
                AlarmInfo alarm = new AlarmInfo(alarmCfg[(Integer) codeArray[row].getSelectedItem()]);
                maxArray[row].setEnabled(true);
                minArray[row].setEnabled(!alarm.byPulse);
            }
        }
    }
    
    /**
     * Checks rows in order and stops at the first problem, moving focus to the field at fault.
     * Field-level validation failures only move focus and show no message; range and logic-state
     * problems build errMsg, which is shown once at the end.
     */
    private boolean isValidForm() {
        boolean isValid = true;
        int code = -1;
        int alarm = -1;
        int logicState = 0;
        double maxValue = Double.NaN;
        double minValue = Double.NaN;
        int position;
        String errMsg = null;
        String errFld = null;
        
        for (int i = 0; i < TOTAL_ALARMAS; i++) {
            code = (Integer) codeArray[i].getSelectedItem();
            // Rows whose selected item index is 0 are skipped entirely, so their field contents
            // are never checked.
            if (code != 0) {
                // Checks happen in order: max, then min only when enabled, then the two delays.
                // The first field that fails stops the whole loop.
                if (!maxArray[i].isValidated()) {
                    maxArray[i].requestFocus();
                    isValid = false;
                    break;
                }
                if (minArray[i].isEnabled() && !minArray[i].isValidated()) {
                    minArray[i].requestFocus();
                    isValid = false;
                    break;
                }
                if (!delayOnArray[i].isValidated()) {
                    delayOnArray[i].requestFocus();
                    isValid = false;
                    break;
                }
                if (!delayOffArray[i].isValidated()) {
                    delayOffArray[i].requestFocus();
                    isValid = false;
                    break;
                }
                
                // Min is parsed even when its field is disabled, such as on pulse rows.
                maxValue = Circontrol.parseDouble(maxArray[i].getText());
                minValue = Circontrol.parseDouble(minArray[i].getText());
                // Reads the pulse flag straight from column 8 of the selected record, the same
                // value AlarmInfo exposes as byPulse.
                boolean isPulse = (Boolean) alarmCfg[code][8];
                String errPreNum = Language.get("IDS_00313");
                // Inserts the 1-based row number into the message prefix; a missing translation
                // leaves the prefix null.
                if (errPreNum != null) errPreNum = errPreNum.replace("%d", String.valueOf(i + 1));
                
                if (hasLogicState) {
                    int varCode = (Integer) alarmCfg[code][1];
                    
                    // Codes in these ranges must have a logic state other than LOGICSTATE_OFF before
                    // the form is accepted.
                    if (((varCode >= 400 && varCode <= 423) || 
                         varCode >= 500 && varCode <= 508) &&
                        (Integer) logicStateArray[i].getSelectedItem() == Alarm.LOGICSTATE_OFF) {

                        errMsg = errPreNum + Language.get("IDS_35601") + "\n";
                        logicStateArray[i].requestFocus();
                        isValid = false;
                        break;
                    }
                }
                
                // Pulse rows check only max, against the same bounds the field's document uses:
                // above 0 and at most 9.999999E06.
                if (isPulse) {
                    if (maxValue <= 0) {
                        errMsg = errPreNum + Language.get("IDS_32249") + "\n";
                        maxArray[i].requestFocus();
                        isValid = false;
                        break;
                    } else if (maxValue > 9.999999E06) {
                        errFld = Language.get("IDS_32926");
                        // The two replaceFirst calls fill the message's two %d placeholders in
                        // order, here with 1 and 9999999.
                        if (errFld != null) errFld = errFld.replaceFirst("%d", String.valueOf(1)).replaceFirst("%d", String.valueOf(9999999));
                        errMsg = errPreNum + Language.get("IDS_32249") + "\n";
                        if (errFld != null) errMsg += errFld;
                        maxArray[i].requestFocus();
                        isValid = false;
                        break;
                    }
                } else {
                    switch (alarm) {
                        case 2:
                        case 3:
                            // Above 1.0 in either field fails. Focus goes to max when max is the
                            // offender, otherwise to min.
                            if ((maxValue > 1.0 || minValue > 1.0)) {
                                errMsg = errPreNum + Language.get("IDS_00316");
                                if (maxValue > 1.0) {
                                    maxArray[i].requestFocus();
                                } else if (minValue > 1.0) {
                                    minArray[i].requestFocus();
                                }

                                isValid = false;
                            }
                            // The isValid guard keeps the first message when the upper-bound check
                            // above has already failed.
                            if (isValid && (maxValue <= -1.0 || minValue <= -1.0)) {
                                errMsg = errPreNum + Language.get("IDS_00317");
                                if (maxValue <= -1.0) {
                                    maxArray[i].requestFocus();
                                } else if (minValue <= -1.0) {
                                    minArray[i].requestFocus();
                                }

                                isValid = false;
                            }
                            break;

                        case 4: {
                            // Only the upper bound of 100.0 is checked here; focus goes to max
                            // when it is over, otherwise to min.
                            if (maxValue > 100.0 || minValue > 100.0) {
                                errMsg = errPreNum + Language.get("IDS_00318");
                                if (maxValue > 100.0) {
                                    maxArray[i].requestFocus();
                                } else {
                                    minArray[i].requestFocus();
                                }

                                isValid = false;
                            }
                            break;
                        }

                        // Values outside ±9.999999E06 fail. The message names the max field when
                        // max is out of range, otherwise the min field, and then appends the range
                        // text.
                        default: {
                            if (maxValue > 9.999999E06 ||
                                    minValue > 9.999999E06 ||
                                    maxValue < -9.999999E06 ||
                                    minValue < -9.999999E06) {
                                errFld = Language.get("IDS_32926");
                                // Fills the two %d placeholders with -9999999 and 9999999 in that
                                // order.
                                if (errFld != null) errFld = errFld.replaceFirst("%d", String.valueOf(-9999999)).replaceFirst("%d", String.valueOf(9999999));
                                errMsg = errPreNum;
                                if (maxValue > 9.999999E06 || maxValue < -9.999999E06) {
                                    errMsg += Language.get("IDS_00659");
                                } else {
                                    errMsg += Language.get("IDS_00660");
                                }
                                errMsg += "\n";
                                
                                errMsg += errFld;
                                
                                if (maxValue > 9.999999E06 || maxValue < -9.999999E06) {
                                    maxArray[i].requestFocus();
                                } else {
                                    minArray[i].requestFocus();
                                }

                                isValid = false;
                            }
                            break;
                        }
                    }
                    // The switch cases only clear isValid, so this break is what stops the row
                    // loop after a failing row.
                    if (!isValid) break;
                }
            }
        }

        // The error box appears only when a message was built; a field that failed its own
        // validation just keeps focus.
        if (!isValid && errMsg != null) 
            JOptionPane.showMessageDialog(this, errMsg, "", JOptionPane.ERROR_MESSAGE);

        return isValid;
    }
    
    /**
     * Hiding a modal dialog returns control to the code that showed it. The dialog is not disposed
     * here, so the caller can still read the flag and alarms.
     */
    private void doCancel() {
        this.canceled = true;
        this.setVisible(false);
    }

    /**
     * True after Cancel, Esc or closing the window; false after a successful OK.
     */
    public boolean isCancelled() {
        return canceled;
    }

    /**
     * Returns the dialog's copies: updated after OK, and unchanged clones of the input after a
     * cancel.
     */
    public Vector<Alarm> getAlarms() {
        return alarms;
    }

    //
    // Implementación ActionListener  *********************************************************
    //  
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Nothing is written unless the whole form validates, so a failed check leaves every copy
        // and the dialog open.
        if ("OK".equals(actionEvent.getActionCommand())) {
            if (isValidForm()) {
                Alarm a = null;
                int code = -1;
                int alarmNum = -1;

                for (int i = 0; i < TOTAL_ALARMAS; i++) {
                    // Converts the combo item index into the variable code stored in column 1 of
                    // that alarmCfg record.
                    code = (Integer)codeArray[i].getSelectedItem();    // Indice seleccionado por el usuario en el ComboBox
                    code = (Integer) alarmCfg[code][1];                // Código de variable correspondiente a ese indice

                    // Requires the copied vector to hold at least 16 alarms, and alarm i is
                    // overwritten with row i's values whatever number it carried before.
                    a = alarms.get(i);

                    // Rows whose entry has variable code 0 are reset to zeros, and the logic state
                    // to LOGICSTATE_OFF when that column exists.
                    if (code == 0) {
                        a.setNum(i); // Esto debería de ser igual a alarmNum
                        a.setVarCode(0);
                        a.setMax(0.0);
                        a.setMin(0.0);
                        a.setDelayOn(0);
                        a.setDelayOff(0);
                        
                        if (hasLogicState) {
                            a.setLogicState(Alarm.LOGICSTATE_OFF);
                        }
                    } else {
                        a.setNum(i); // Esto debería de ser igual a alarmNum
                        a.setVarCode(code);
                        a.setMax(Circontrol.parseDouble(maxArray[i].getText()));
                        a.setMin(Circontrol.parseDouble(minArray[i].getText()));
                        // Delay text has already passed the field validation in isValidForm, which
                        // keeps it within the 0 to 9999 whole-number filter.
                        a.setDelayOn(Integer.valueOf(delayOnArray[i].getText()));
                        a.setDelayOff(Integer.valueOf(delayOffArray[i].getText()));
                        
                        if (hasLogicState) {
                            a.setLogicState((Integer) logicStateArray[i].getSelectedItem());
                        }
                    }
                }

                // Hides without setting canceled, which is how callers tell a confirmed edit from
                // a cancel.
                setVisible(false);
            }
        } else if ("CANCEL".equals(actionEvent.getActionCommand())) {
            doCancel();
        }
    }
    // *****************************************************************************************

    //----------------------
    // Clase para detalles  
    //----------------------
    public class AlarmInfo {

        /**
         * Fields mirror one alarmCfg record, column 0 through column 8, in declaration order.
         */
        public int valueType;
        public int id;
        public int text1;
        public int text2;
        public int text3;
        public int text4;
        public double factor;
        public String units;
        public boolean byPulse;

        // ------      
        public AlarmInfo(Object[] record) {
            // Casts fail with ClassCastException if a record holds other types; the factor column,
            // for example, must hold a Double rather than an Integer.
            valueType = (Integer)record[0];
            id = (Integer)record[1];
            text1 = (Integer)record[2];
            text2 = (Integer)record[3];
            text3 = (Integer)record[4];
            text4 = (Integer)record[5];
            factor = (Double)record[6];
            units = (String)record[7];
            byPulse = (Boolean)record[8];
        }
    }
    //----------------------
    // Clases para JComboBox    
    //----------------------
    private class VariablesListCellRenderer implements ListCellRenderer {

        /**
         * Delegating to the default renderer keeps standard selection colours and fonts while only
         * the text changes.
         */
        protected DefaultListCellRenderer defaultRenderer =
                new DefaultListCellRenderer();

        // ------
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // Combo values are alarmCfg row indices, so the record is looked up again on each
            // paint.
            int itemIndex = (Integer)value;
            String text;

            // A negative index gets the generic text from IDS_00242 instead of a record lookup.
            if (itemIndex < 0) {
                text = new String(Language.get("IDS_00242"));
            } else {
                text = "";
                
                AlarmInfo alarm = new AlarmInfo(alarmCfg[itemIndex]);

                // Numbered variable groups show one template with %d replaced by the 1-based
                // position within the group: id 405 shows 6, id 424 shows 1 and id 502 shows 3.
                if (alarm.id >= 400 && alarm.id <= 423) {
                    text = Language.get(Utils_2.getMessageId(alarm.text1));
                    if (text != null) text = text.replace("%d", String.valueOf((alarm.id - 400) + 1));
                } else if (alarm.id >= 424 && alarm.id <= 447) {
                    text = Language.get(Utils_2.getMessageId(alarm.text1));
                    if (text != null) text = text.replace("%d", String.valueOf((alarm.id - 424) + 1));
                } else if (alarm.id >= 500 && alarm.id <= 508) {
                    text = Language.get(Utils_2.getMessageId(alarm.text1));
                    if (text != null) text = text.replace("%d", String.valueOf((alarm.id - 500) + 1));
                } else {
                    // Other variables join every non-zero text id with spaces and then append the
                    // units when present. If only later ids are set, the text starts with a space.
                    int[] textIds = {alarm.text1, alarm.text2, alarm.text3, alarm.text4};

                    if (textIds[0] != 0) {
                        text += Language.get(Utils_2.getMessageId(textIds[0]));
                    }
                    if (textIds[1] != 0) {
                        text += " " + Language.get(Utils_2.getMessageId(textIds[1]));
                    }

                    if (textIds[2] != 0) {
                        text += " " + Language.get(Utils_2.getMessageId(textIds[2]));
                    }

                    if (textIds[3] != 0) {
                        text += " " + Language.get(Utils_2.getMessageId(textIds[3]));
                    }

                    if (alarm.units != null && !alarm.units.equals("")) {
                        text += " " + alarm.units;
                    }

                }
            }

            // The cast holds because DefaultListCellRenderer returns itself, and it is a JLabel.
            return (JLabel) defaultRenderer.getListCellRendererComponent(list, text,
                    index, isSelected, cellHasFocus);
        }
        //------        
    }

    /**
     * Renders the logic-state combo items, which are only built when hasLogicState is true.
     */
    private class LogicStateListCellRenderer implements ListCellRenderer {

        protected DefaultListCellRenderer defaultRenderer =
                new DefaultListCellRenderer();

        // ------
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            final int itemIndex = (Integer)value;
            String text;

            // The stored values LOGICSTATE_0 and LOGICSTATE_1 show as "0" and "1". LOGICSTATE_OFF
            // and any other value show the text label.
            switch (itemIndex) {
                case Alarm.LOGICSTATE_0:
                    text = "0";
                    break;
                    
                case Alarm.LOGICSTATE_1:
                    text = "1";
                    break;
                    
                default: 
                    text = Language.get("IDS_32180");
            }

            // Same delegation as VariablesListCellRenderer, with only the text replaced.
            return (JLabel) defaultRenderer.getListCellRendererComponent(list, text,
                    index, isSelected, cellHasFocus);
        }
        //------        
    }

    //----------------------------------------------------------------------------------------------  
}
