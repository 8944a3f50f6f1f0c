/*
 * Presents a modal editor for one analog/digital slot. It has a tab of digital outputs and a tab
 * of analog outputs. Each digital output shows a read-only equation text with a button that opens
 * an equation dialog. Each analog output has a variable combo plus zero and full-scale fields. The
 * constructor clones the given slots, builds and fills the widgets in initComponents, and then
 * lays them out in doPanels. Equation and alarm edits go into the working slot as soon as their
 * sub-dialogs confirm, but analog rows are copied only when OK passes isValidForm; callers read
 * isCanceled and getSlot once the dialog hides.
 */
package SelvoVan.Dialogs.CVMK2;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.Slots.AnalogDigitalSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.AnalogOutput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.DigitalOutput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.Equation;
import SelvoVan.Dialogs.CVMK2.ElementsLists.AnalogDigitalVariablesList;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * Implements a dialog box to set analog and digital outputs. That data is put in an AnalogDigitalSlot that can be retrieve using getSlot().
 */
public class CVMK2SlotAnalogDigitalDialog extends JDialog implements ActionListener, AnalogDigitalVariablesList
{
    /**
     * Holds the digital tab at index 0 and the analog tab at index 1; isValidForm selects index 1
     * to show a failing analog row.
     */
    private JTabbedPane tabPanel;
    
    /**
     * One read-only equation field per digital output; its text changes only through the equation
     * dialog opened by the matching entry of buttonsArray.
     */
    private JTextField        [] ecuationsArray;
    /**
     * Each button's action command is ECUATION followed by its row index, so the third row sends
     * ECUATION2, which actionPerformed parses back into the row.
     */
    private JButton           [] buttonsArray;

    private JButton alarmsButton;
    
    // Analog Outputs
    private JComboBox         [] variablesArray;
    /**
     * Zero value per analog row, written to the slot through setZero on OK.
     */
    private CustomJTextField  [] values1Array;
    /**
     * Full-scale value per analog row; isValidForm requires it to be at least the zero value of
     * the same row.
     */
    private CustomJTextField  [] values2Array;
    
    private JButton okButton;
    private JButton cancelButton;
    
    /**
     * Row counts taken from the given newSlot, or the maxima below when no old slot is given;
     * every per-row array and layout loop uses these lengths.
     */
    private int      totalAnalogOutputs;
    private int      totalDigitalOutputs;
    
    /**
     * Set only by doCancel; the OK path hides the dialog with this still false.
     */
    private boolean  canceled;
    
    /**
     * Clone of the original slot, used only as the reference that hasChanged compares against.
     */
    private AnalogDigitalSlot oldSlot;
    /**
     * Working copy that the dialog edits; getSlot hands out a clone of it.
     */
    private AnalogDigitalSlot newSlot;
    
    /**
     * Row counts used when no old slot is passed to the constructor.
     */
    private final int MAX_ANALOG_OUTPUTS  =  8;
    private final int MAX_DIGITAL_OUTPUTS =  8;
    
    /**
     * Character limits passed to the value fields' document filters, both when the fields are
     * created and again when a variable is chosen.
     */
    private final int VALUE1_MAX_CHARS    =  7;
    private final int VALUE2_MAX_CHARS    =  7;

    /**
     * Starting range of the value fields; changeComponentsRowState replaces it with a range based
     * on the chosen variable's value type.
     */
    private final int MAX_VALUE1_VALUE    =  999999;
    private final int MIN_VALUE1_VALUE    = -999999;
    private final int MAX_VALUE2_VALUE    =  999999;
    private final int MIN_VALUE2_VALUE    = -999999;

    // Defaults
    private final int DEFAULT_WIDTH  = 640;
    /**
     * Final window size; the constructor applies it with setBounds after pack, so the packed size
     * does not last.
     */
    private final int DEFAULT_HEIGHT = 480;

    /**
     * Constructor del dialogo
     * 
     */
    public CVMK2SlotAnalogDigitalDialog (JDialog parent, String name, AnalogDigitalSlot newSlot, AnalogDigitalSlot oldSlot)
    {
        super (parent);

        try
        {
            // If oldSlot is null, the count calls throw and the title shows only the name. A null
            // name is shown as "???".
            this.setTitle (Language.get ("IDS_00523").replaceFirst ("%s", (name != null)? name : "???") +
                    " - " +
                    Language.get ("IDS_33838") + " : " + oldSlot.getCountDigitalOutputs() + " " + Language.get ("IDS_00571") +
                    " / " + oldSlot.getCountAnalogOutputs() + " " + Language.get ("IDS_00541"));
        }
        catch (NullPointerException e)
        {
            this.setTitle (Language.get ("IDS_00523").replaceFirst ("%s", (name != null)? name : "???"));
        }
        
        // Because the dialog is modal, the caller's setVisible(true) blocks until doCancel or the
        // OK path hides it.
        this.setModal (true);
        this.setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);

        this.canceled = false;

        // Only a non-null old slot leads to cloning, and then newSlot is cloned as well. Otherwise
        // both start as new slots from the no-argument constructor, and initComponents reads eight
        // outputs from each list of the new slot through get(i).
        if (oldSlot != null)
        {
            this.oldSlot = oldSlot.clone();
            this.newSlot = newSlot.clone();
            this.totalAnalogOutputs = newSlot.getCountAnalogOutputs();
            this.totalDigitalOutputs = newSlot.getCountDigitalOutputs();
        }
        else
        {
            this.oldSlot = new AnalogDigitalSlot();
            this.newSlot = new AnalogDigitalSlot();
            this.totalAnalogOutputs = MAX_ANALOG_OUTPUTS;
            this.totalDigitalOutputs = MAX_DIGITAL_OUTPUTS;
        }
        
        // initComponents must run first, because doPanels places the arrays and buttons it creates
        // and measures the OK and Cancel buttons.
        this.initComponents();
        this.doPanels();
        
        this.pack();
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the fixed size on the screen: on a 1920x1080 screen, x = (1920 - 640) / 2 = 640
        // and y = (1080 - 480) / 2 = 300.
        this.setBounds ( (d.width  - this.DEFAULT_WIDTH)  / 2,
                         (d.height - this.DEFAULT_HEIGHT) / 2,
                                                this.DEFAULT_WIDTH,
                                                this.DEFAULT_HEIGHT);
    }

    /**
     * Construye los componentes
     * 
     */
    private void initComponents()
    {
        this.ecuationsArray = new JTextField[this.totalDigitalOutputs];
        this.buttonsArray   = new JButton   [this.totalDigitalOutputs];
       
        for (int i = 0; i < this.totalDigitalOutputs; i++)
        {
            this.ecuationsArray[i] = new JTextField();
            this.ecuationsArray[i].setEditable (false);
            
            this.buttonsArray[i] = new JButton();
            // Each digital row gets its own button with the magic-wand icon loaded from the
            // classpath.
            this.buttonsArray[i] = new JButton (new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/magic-wand.png")));
            this.buttonsArray[i].setActionCommand ("ECUATION" + i);
            this.buttonsArray[i].addActionListener (this);
        }

        // Collects analogCfg row indexes and stops at the first row whose first column is -1.
        // These Integer indexes, not the rows themselves, become the combo items, and the renderer
        // turns each index back into text.
        Vector v = new Vector();
        
        for (int i=0; ((Integer) analogCfg[i][0]) != -1; i++)
            v.add (i);
        
        this.variablesArray = new JComboBox[this.totalAnalogOutputs];
        this.values1Array = new CustomJTextField[this.totalAnalogOutputs];
        this.values2Array = new CustomJTextField[this.totalAnalogOutputs];

        for (int i=0; i<this.totalAnalogOutputs; i++)
        {
            // All analog rows are built from the same item vector, so every combo lists the same
            // variables.
            this.variablesArray[i] = new JComboBox (v);
            this.variablesArray[i].setRenderer (new VariablesListCellRenderer());
            
            // Finds which row fired by comparing the event source with each combo; row stays 0 if
            // nothing matches. Swing fires one event for the deselected item and one for the
            // selected item, so changeComponentsRowState runs twice per change with the same
            // result.
            this.variablesArray[i].addItemListener (new ItemListener() {
                public void itemStateChanged (ItemEvent event)
                {
                    int row = 0;
                    
                    for (int i=0; i<variablesArray.length; i++)
                    {
                        if (event.getSource() == variablesArray[i])
                        {
                            row = i;
                            break;
                        }
                    }
                changeComponentsRowState (row);
                }
            });

            // Starts with the seven-character limit and the fixed plus or minus 999999 range, and
            // stays disabled until a variable with a nonzero id is selected.
            this.values1Array[i] = new CustomJTextField (this.VALUE1_MAX_CHARS, null);
            this.values1Array[i].setShowAutoTooltip (true);
            this.values1Array[i].changeDocumentProperties (this.VALUE1_MAX_CHARS, 2,
                                                        0, this.MIN_VALUE1_VALUE, this.MAX_VALUE1_VALUE, null, null, false);
            this.values1Array[i].setEnabled (false);
            
            this.values2Array[i] = new CustomJTextField (this.VALUE2_MAX_CHARS, null);
            this.values2Array[i].setShowAutoTooltip (true);
            this.values2Array[i].changeDocumentProperties (this.VALUE2_MAX_CHARS, 2,
                                                        0, this.MIN_VALUE2_VALUE, this.MAX_VALUE2_VALUE, null, null, false);
            this.values2Array[i].setEnabled (false);

            this.values1Array[i].setAllowEmptyValue (true);
            this.values2Array[i].setAllowEmptyValue (true);
        }

        this.alarmsButton  = new JButton (Language.get ("IDS_00303"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/alarm.png")));
        this.alarmsButton.setActionCommand ("ALARMS");
        this.alarmsButton.addActionListener (this);

        // OK becomes the root pane's default button a few lines below, so pressing Enter in the
        // dialog runs the same path as a click.
        this.okButton      = new JButton (Language.get ("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
        this.okButton.setActionCommand ("OK");
        this.okButton.addActionListener (this);
        
        this.cancelButton  = new JButton (Language.get ("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
        // The command string CANCE must match the comparison in actionPerformed.
        this.cancelButton.setActionCommand ("CANCE");
        this.cancelButton.addActionListener (this);
        
        this.getRootPane().setDefaultButton (this.okButton);

        // Handles the Escape (KeyStroke) key
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke ("ESCAPE");
        // Escape is bound for the whole focused window. Like closing the window, it goes to
        // doCancel, so every way out other than OK sets canceled.
        AbstractAction escapeAction = new AbstractAction()
            {
                public void actionPerformed (ActionEvent actionEvent)
                {
                    doCancel();
                }
            };

        this.getRootPane().getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).
                put (escapeKeyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put ("ESCAPE", escapeAction);

        // Closing from the title bar also marks the dialog canceled; DISPOSE_ON_CLOSE then
        // disposes the window.
        this.addWindowListener (new WindowAdapter()
            {
                public void windowClosing (WindowEvent e)
                {
                    doCancel();
                }
            }
        );

        // Display the actual information
        if (this.newSlot != null)
        {
            for (int i=0; i < this.totalAnalogOutputs; i++)
            {
                // The selection is set before the texts. If it changes, the item listener
                // reconfigures both fields for that variable's precision, so formatText then uses
                // the new number of decimals. If the stored code equals the first item, which is
                // already selected, no event fires and both fields stay disabled. A code that is
                // not among the items leaves the selection as it was.
                variablesArray[i].setSelectedItem (newSlot.getAnalogOutputs().get(i).getVarCode());
                values1Array[i].setText
                      (Circontrol.formatText (newSlot.getAnalogOutputs().get(i).getZero(),
                              ((CustomJTextField.JTextFieldFilter) values1Array[i].getDocument()).getNumDecimals()));
                values2Array[i].setText
                      (Circontrol.formatText (newSlot.getAnalogOutputs().get(i).getFullscale(),
                              ((CustomJTextField.JTextFieldFilter) values2Array[i].getDocument()).getNumDecimals()));
            }

            for (int i=0; i < this.totalDigitalOutputs; i++)
            {
                // Each digital row shows the toString of its stored equation.
                ecuationsArray[i].setText (newSlot.getDigitalOutputs().get(i).getEquation().toString());
            }
        }
    return;
    }

    /**
     * Construye los paneles
     * 
     */
    private void doPanels()
    {
        JPanel  buttonsPanel;
        JPanel  principalPanel;
        XCLayout    layout;

        // Digital outputs are added first, so they take tab index 0 and analog outputs take tab
        // index 1.
        this.tabPanel = new JTabbedPane();
        this.tabPanel.addTab (Language.get ("IDS_00571"), this.getDigitalOutputsPanel());
        this.tabPanel.addTab (Language.get ("IDS_00541"), this.getAnalogOutputsPanel());
        
        // Five sizes are added and then five components in the same order. Empty JPanels fill the
        // slots around OK and Cancel, whose slots use the buttons' measured widths given as
        // negative values, as every fixed slot here is.
        layout = new XCLayout (true);
        layout.addSize (50f);
        layout.addSize (- Utils_2.getComponentWidth(this.okButton));
        layout.addSize (- 1f);
        layout.addSize (- Utils_2.getComponentWidth(this.cancelButton));
        layout.addSize (50f);
        buttonsPanel = new JPanel (layout);
        buttonsPanel.add (new JPanel());
        buttonsPanel.add (this.okButton);
        buttonsPanel.add (new JPanel());
        buttonsPanel.add (this.cancelButton);
        buttonsPanel.add (new JPanel());

        // Stacks spacer, tabs, spacer, button row and spacer, one add per addSize. The button-row
        // slot uses the measured height of buttonsPanel, so that panel must be filled before this
        // point.
        layout = new XCLayout (false);
        layout.addSize (- 1f);
        layout.addSize (100f);
        layout.addSize (- 1f);
        layout.addSize (- Utils_2.getPanelHeight(buttonsPanel));
        layout.addSize (- 1f);
        
        principalPanel = new JPanel (layout);
        principalPanel.add (new JPanel());
        principalPanel.add (this.tabPanel);
        principalPanel.add (new JPanel());
        principalPanel.add (buttonsPanel);
        principalPanel.add (new JPanel());
        
        this.add (principalPanel);
    return;
    }

    private JPanel getDigitalOutputsPanel()
    {
        JLabel titleLabel;
        JPanel panel;
        JPanel internalPanel;
        JPanel bottomPanel;
        JPanel principalPanel;
        XCLayout layout;
        int     labelSize;
        int     comboSize;
        
        
        titleLabel = new JLabel (Language.get ("IDS_34375"));        
        
        layout = null;
        panel = null;
        internalPanel = null;
        
        // Sizes the number column from a label one past the last row, for example "9" when there
        // are 8 outputs.
        labelSize = Utils_2.getComponentWidth (new JLabel (String.valueOf (this.totalDigitalOutputs + 1)));
        // Each row slot takes the height of a default JComboBox, the same height the analog tab
        // uses for its rows.
        comboSize = Utils_2.getComponentHeight (new JComboBox());
            
        // Adds one slot per row, a gap slot before every row except the first, and one trailing
        // slot. Eight rows give 8 + 7 + 1 = 16 slots, matched one to one by the adds in the next
        // loop.
        layout = new XCLayout (false);
        for (int i = 0; i < this.totalDigitalOutputs; i++)
        {
            if (i > 0)
                layout.addSize (- 1f);
            layout.addSize (- comboSize);
        }
        layout.addSize (- 1f);
        panel = new JPanel (layout);
            
        for (int i = 0; i < this.totalDigitalOutputs; i++)
        {
            if (i > 0)
                panel.add (new JPanel());
            JLabel tempLabel = new JLabel (String.valueOf (i + 1));
                
            // Each row holds its number, a gap, the equation field, a gap and the wand button,
            // which is five slots for five adds.
            layout = new XCLayout (true);
            layout.addSize (- labelSize);
            layout.addSize (- 1f);
            layout.addSize (85f);
            layout.addSize (- 1f);
            layout.addSize (15f);

            internalPanel = new JPanel (layout);
            internalPanel.add (tempLabel);
            internalPanel.add (new JPanel());
            internalPanel.add (this.ecuationsArray[i]);
            internalPanel.add (new JPanel());
            internalPanel.add (this.buttonsArray[i]);
            panel.add (internalPanel);
        }
        // Fills the trailing slot added after the first loop, keeping the adds equal in number to
        // the sizes.
        panel.add (new JPanel());
        
        // Centers the alarms button between two spacer slots.
        layout = new XCLayout (true);
        layout.addSize (20f);
        layout.addSize (60f);
        layout.addSize (20f);

        bottomPanel = new JPanel (layout);
        bottomPanel.add (new JPanel());
        bottomPanel.add (this.alarmsButton);
        bottomPanel.add (new JPanel());

        // Stacks the title, the row panel and the alarms panel. The measured heights of panel and
        // bottomPanel are read here, after both have been filled.
        layout = new XCLayout (false);
        layout.addSize (50f);
        layout.addSize (- Utils_2.getComponentHeight (titleLabel));
        layout.addSize (- 1f);
        layout.addSize (- Utils_2.getPanelHeight (panel));
        layout.addSize (- 1f);
        layout.addSize (- Utils_2.getPanelHeight (bottomPanel));
        layout.addSize (50f);

        principalPanel = new JPanel (layout);
        principalPanel.add (new JPanel());
        principalPanel.add (titleLabel);
        principalPanel.add (new JPanel());
        principalPanel.add (panel);
        principalPanel.add (new JPanel());
        principalPanel.add (bottomPanel);
        principalPanel.add (new JPanel());
        
        // Wraps the content between two side spacers, the same way the analog tab does.
        layout = new XCLayout (true);
        layout.addSize (- 1f);
        layout.addSize (100f);
        layout.addSize (- 1f);

        panel = new JPanel (layout);
        panel.add (new JPanel());
        panel.add (principalPanel);
        panel.add (new JPanel());
                
        return panel;
    }

    private JPanel getAnalogOutputsPanel()
    {
        JPanel panel;
        JPanel outputsPanel;
        JPanel internalPanel;
        JPanel principalPanel;
        JPanel headerLabel;
        JLabel labelVar;
        JLabel labelVal1;
        JLabel labelVal2;
        XCLayout layout;
        int     labelSize;
        int     comboSize;
        
        // Same number-column sizing as the digital tab, based on the analog row count.
        labelSize = Utils_2.getComponentWidth (new JLabel (String.valueOf (this.totalAnalogOutputs + 1)));
        comboSize = Utils_2.getComponentHeight (new JComboBox());

        labelVar = new JLabel (Language.get ("IDS_00306"));     labelVar.setHorizontalAlignment (JLabel.CENTER);
        labelVal1 = new JLabel (Language.get ("IDS_34462"));    labelVal1.setHorizontalAlignment (JLabel.CENTER);
        labelVal2  = new JLabel (Language.get ("IDS_34463"));   labelVal2.setHorizontalAlignment (JLabel.CENTER);

        // The header uses the same seven slots as every analog row below it. The two leading empty
        // panels take the number and gap columns, so each title sits over the combo, zero and
        // full-scale columns.
        layout = new XCLayout (true);
        layout.addSize (- labelSize);
        layout.addSize (- 1f);
        layout.addSize (40f);
        layout.addSize (- 1f);
        layout.addSize (30f);
        layout.addSize (- 1f);
        layout.addSize (30f);

        headerLabel = new JPanel (layout);
        headerLabel.add (new JPanel());
        headerLabel.add (new JPanel());
        headerLabel.add (labelVar);
        headerLabel.add (new JPanel());
        headerLabel.add (labelVal1);
        headerLabel.add (new JPanel());
        headerLabel.add (labelVal2);

        layout = null;
        outputsPanel = null;
        internalPanel = null;

        // Same slot pattern as the digital rows: one per row, a gap before every row except the
        // first, and one trailing slot.
        layout = new XCLayout (false);
        for (int i = 0; i < this.totalAnalogOutputs; i++)
        {
            if (i > 0)
                layout.addSize (- 1f);
            layout.addSize (- comboSize);
        }
        layout.addSize (- 1f);

        outputsPanel = new JPanel (layout);
        for (int i = 0; i < this.totalAnalogOutputs; i++)
        {
            if (i > 0)
                outputsPanel.add (new JPanel());
            JLabel tempLabel = new JLabel (String.valueOf (i + 1));
                
            layout = new XCLayout (true);
            layout.addSize (- labelSize);
            layout.addSize (- 1f);
            layout.addSize (40f);
            layout.addSize (- 1f);
            layout.addSize (30f);
            layout.addSize (- 1f);
            layout.addSize (30f);

            internalPanel = new JPanel (layout);
            internalPanel.add (tempLabel);
            internalPanel.add (new JPanel());
            internalPanel.add (this.variablesArray[i]);
            internalPanel.add (new JPanel());
            internalPanel.add (this.values1Array[i]);
            internalPanel.add (new JPanel());
            internalPanel.add (this.values2Array[i]);

            outputsPanel.add (internalPanel);
        }
        outputsPanel.add (new JPanel());
                
        // Five slots and five adds: spacer, header, spacer, rows and spacer.
        layout = new XCLayout (false);
        layout.addSize (50f);
        layout.addSize (- Utils_2.getPanelHeight (headerLabel));
        layout.addSize (- 1f);
        layout.addSize (- Utils_2.getPanelHeight (outputsPanel));
        layout.addSize (50f);

        principalPanel = new JPanel (layout);
        principalPanel.add (new JPanel());
        principalPanel.add (headerLabel);
        principalPanel.add (new JPanel());
        principalPanel.add (outputsPanel);
        principalPanel.add (new JPanel());

        layout = new XCLayout (true);
        layout.addSize (- 1f);
        layout.addSize (100f);
        layout.addSize (- 1f);

        panel = new JPanel (layout);
        panel.add (new JPanel());
        panel.add (principalPanel);
        panel.add (new JPanel());

        return panel;
    }
    
    /**
     * Habilita y configura los campos de valores de una fila segun la variable seleccionada.
     *
     * Parametros: rowIndex, indice de la fila de salida analogica.
     */
    private void changeComponentsRowState (int rowIndex)
    {
        AnalogInfo analogInfo;
        int      var;
        boolean  enable;
        
        // The combo item is the analogCfg row index, and the OK path stores this same number as
        // the var code.
        var = (Integer) this.variablesArray[rowIndex].getSelectedItem();
        
        analogInfo = new AnalogInfo (analogCfg[var]);
        
        // Both fields are enabled first and disabled again below when the id is 0, so the result
        // depends only on the variable now selected.
        this.values1Array[rowIndex].setEnabled (true);
        this.values2Array[rowIndex].setEnabled (true);
        enable = (analogInfo.id != 0);

        if (enable)
        {
            double min, max;
            // precision is the integer part of the base-10 logarithm of factor: factor 100 gives 2
            // decimals and factor 1 gives 0.
            int precision = (int) Math.log10 (analogInfo.factor);

            // Types 2 and 3 allow values just above -1 up to 1; with precision 2, min = -1 + 1/100
            // = -0.99 and max = 1. Type 4 allows 0 to 100, and every other type allows plus or
            // minus 9999999.
            switch (analogInfo.valueType)
            {
                // vt Signo 1       signo
                case 2:
                case 3:
                    min = -1. + 1. / Math.pow (10, precision);
                    max = 1.;
                    break;

                // vt % 0-100       %
                case 4:
                    min = 0;
                    max = 100;
                    break;

                // vt norm          normal
                default:
                    max = 9999999.;
                    min = - max;
                    break;
            }

            // Both fields get identical limits, since zero and full scale are values of the same
            // variable.
            this.values1Array[rowIndex].changeDocumentProperties (this.VALUE1_MAX_CHARS, 2,
                                                           precision, min, max, null, null, false);

            this.values2Array[rowIndex].changeDocumentProperties (this.VALUE2_MAX_CHARS, 2,
                                                           precision, min, max, null, null, false);
        }
        else
        {
            // A variable whose id is 0 leaves the row with no editable values.
            this.values1Array[rowIndex].setEnabled (false);
            this.values2Array[rowIndex].setEnabled (false);
        }
    return;
    }
    
    /**
     * Comprueba los valores de las salidas analogicas
     * 
     */
    private boolean isValidForm()
    {
        boolean valid = true;
        double  val1 = Double.NaN;
        double  val2 = Double.NaN;
        
        // Skips rows whose selected index is 0. This test checks the index, while
        // changeComponentsRowState decides enabling by the row's id.
        for (int i = 0; i < this.totalAnalogOutputs; i++)
        {
            if ( ((Integer) variablesArray[i].getSelectedItem()) == 0)
                continue;
            
            // The first failing row stops the scan: the analog tab is shown and focus moves to the
            // field at fault, so only one problem is reported per OK.
            if (! this.values1Array[i].isValidated())
            {
                this.tabPanel.setSelectedIndex (1);
                values1Array[i].requestFocus();
                valid = false;
                break;
            }
            
            if (! this.values2Array[i].isValidated())
            {
                this.tabPanel.setSelectedIndex (1);
                values2Array[i].requestFocus();
                valid = false;
                break;
            }
            
            // Zero may equal full scale but may not exceed it. Zero 50 with full scale 10 shows
            // the warning, while 10 and 10 passes.
            if (Circontrol.parseDouble(values1Array[i].getText()) > Circontrol.parseDouble(values2Array[i].getText()))
            {
                this.tabPanel.setSelectedIndex (1);
                values1Array[i].requestFocus();
                valid = false;
                JOptionPane.showMessageDialog (this, Language.get ("IDS_34466"),
                                               Language.get ("IDS_15087"), JOptionPane.WARNING_MESSAGE);
                break;
            }
        }

    return valid;
    }
    
    /**
     * Marca el dialogo como cancelado y lo oculta
     * 
     */
    private void doCancel()
    {
        // Hiding returns control to the caller blocked in setVisible, which can then read
        // isCanceled.
        this.canceled = true;
        this.setVisible (false);
    }
    
    /**
     * Returns if the dialog has been canceled.
     *
     * @return True if the dialog has been canceld.
     * @see    #getSlot()
     */
    public boolean isCanceled()  { return this.canceled; }

    /**
     * Returns the AnalogDigitalSlot that handles the data stablished by the user in the dialog.
     *
     * @return the AnalogDigitalSlot filled with the data setted by the user in the dialog.
     * @see    #isCanceled()
     */
    public AnalogDigitalSlot getSlot()  { return this.newSlot.clone(); }

    /*
    * Has the slot changed from the original one?
    */
    private boolean hasChanged()
    {
        // Compares alarms, digital outputs and analog outputs in turn against the untouched clone
        // and returns at the first difference.
        if (! this.newSlot.hasSameAlarms (this.oldSlot))
            return true;
        
        if (! this.newSlot.hasSameDigitalOutputs (this.oldSlot))
            return true;
        
        if (! this.newSlot.hasSameAnalogOutputs (this.oldSlot))
            return true;
    return false;
    }

    /**
     * Handles the actions sended by the components of the dialog class.
     *
     */
    public void actionPerformed (ActionEvent e)
    {
        String command = e.getActionCommand();
        int    index   = 0;

        // Any command containing ECUATION counts as a row button. The digits after the prefix give
        // the row, so ECUATION3 selects index 3.
        if (command != null && command.indexOf ("ECUATION") >= 0)
        {
            index = Integer.parseInt (command.substring ("ECUATION".length(), command.length()));
            String text = this.ecuationsArray[index].getText();
            
            // The equation dialog receives the row index and is filled from the row's current text
            // before it is shown.
            CVMK2EcuacionesDialog dialogoEcuaciones = new CVMK2EcuacionesDialog  (this, index);
            
            dialogoEcuaciones.initForm (text);
            dialogoEcuaciones.setVisible (true);
            
            // A canceled equation dialog leaves both the slot and the text field unchanged.
            if (dialogoEcuaciones.isCanceled())
            {
                dialogoEcuaciones.dispose();
                return;
            }
            
            Equation equation = dialogoEcuaciones.getEquation();

            (this.newSlot.getDigitalOutputs().get (index)).setEquation (equation);
            // The equation is already stored in the working slot at this point rather than on OK.
            // getSlot includes it even if the main dialog is canceled later, so only isCanceled
            // tells the two outcomes apart.
            this.ecuationsArray[index].setText (dialogoEcuaciones.getText());

            dialogoEcuaciones.dispose();
            dialogoEcuaciones = null;
        }
        else if ("ALARMS".equals (command))
        {
            // The alarms dialog starts from the working slot's alarms. Unless it is canceled, its
            // result replaces them right away, just as equations do.
            CVMK2AlarmasDialog dialogoAlarmas = new CVMK2AlarmasDialog (this, this.newSlot.getAlarms());
            dialogoAlarmas.setVisible (true);
            
            if (! dialogoAlarmas.isCancelled())
            {
                this.newSlot.setAlarms (dialogoAlarmas.getAlarms());
            }

            dialogoAlarmas.dispose();
            dialogoAlarmas = null;
        }
        else if ("OK".equals (command))
        {
            // An invalid form keeps the dialog open and copies nothing into the slot.
            if (this.isValidForm())
            {
                // Analog rows reach the slot only here. If parsing throws NumberFormatException,
                // the rest of that row's setters are skipped: when zero fails, full scale is not
                // set, although the var code already has been.
                for (int i = 0; i < this.totalAnalogOutputs; i++)
                {
                    try
                    {
                        (this.newSlot.getAnalogOutputs().get (i)).setVarCode ((Integer) variablesArray[i].getSelectedItem());
                        (this.newSlot.getAnalogOutputs().get (i)).setZero      (Circontrol.parseDouble (values1Array[i].getText()));
                        (this.newSlot.getAnalogOutputs().get (i)).setFullscale (Circontrol.parseDouble (values2Array[i].getText()));
                    }
                    catch (NumberFormatException ne) {}
                }
                // The changed flag is computed after the analog copy so that analog edits count
                // toward it.
                this.newSlot.setChanged (this.hasChanged());
                
                // canceled is left false, so the caller reads this result as accepted.
                this.setVisible (false);
            }
        }
        else if ("CANCE".equals (command))
        {
            doCancel();
        }
    return;
    }

    /**
     * Esta clase es utilizada para contener la informacion de cada variable analogica
     * 
     */
    public class AnalogInfo
    {
    /* valueType  id  text1  text2  text3  text4  factor  units */
       public int       valueType;
       /**
        * An id of 0 marks a variable with no editable values, and ids 400 to 447 select the
        * numbered labels in the renderer.
        */
       public int       id;
       public int       text1;
       public int       text2;
       public int       text3;
       public int       text4;
       /**
        * The base-10 logarithm of factor sets the number of decimals in the value fields.
        */
       public double    factor;
       public String    units;

       /**
        * Constructor de la clase
        * 
        */
       public AnalogInfo (Object [] analogArray)
       {
           // Reads the eight columns by position with casts. Each analogCfg row must therefore
           // hold Integers in columns 0 to 5, a Double in column 6 and a String or null in column
           // 7; any other type throws ClassCastException.
           this.valueType = (Integer) analogArray[0];
           this.id        = (Integer) analogArray[1];
           this.text1     = (Integer) analogArray[2];
           this.text2     = (Integer) analogArray[3];
           this.text3     = (Integer) analogArray[4];
           this.text4     = (Integer) analogArray[5];
           this.factor    = (Double)  analogArray[6];
           this.units     = (String)  analogArray[7];
       return;
       }
    }

	/**
	 * Renderer de la lista de variables analogicas
	 * 
	 */
    private class VariablesListCellRenderer implements ListCellRenderer
    {

        /**
         * Delegating to a DefaultListCellRenderer keeps the look's selection and focus colors;
         * only the text is computed here.
         */
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		/**
		 * implements the method getListCellRendererComponent de la interfaz ListCellRenderer
		 * 
		 */
        public Component getListCellRendererComponent 
            (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            String text;
            // value is the Integer index put into the combo; a negative value shows a fixed
            // message instead of reading an analogCfg row.
            int var = (Integer) value;
            
            if (var < 0)
            {
                text = new String (Language.get ("IDS_00242"));
            }
            else
            {
                String msg = "";
                int    var_num = 0;
                
                var_num = (Integer) value;
                
                AnalogInfo analogInfo = new AnalogInfo (analogCfg[var_num]);

                // Ids 400 to 423 fill %d in the text1 message with a 1-based number, so id 405
                // gives 6.
                if (analogInfo.id >= 400 && analogInfo.id <= 400 + 23)
                {
                    msg = Language.get (Utils_2.getMessageId (analogInfo.text1));
                    if (msg != null)
                        msg = msg.replace ("%d", String.valueOf (analogInfo.id - 400 + 1));
                }
                else if (analogInfo.id >= 424 && analogInfo.id <= 424 + 23)
                {
                    // Ids 424 to 447 are numbered from 424 in the same way, so id 430 gives 7.
                    msg = Language.get (Utils_2.getMessageId (analogInfo.text1));
                    if (msg != null)
                        msg = msg.replace ("%d", String.valueOf (analogInfo.id - 424 + 1));
                }
                else
                {
                    // Other ids join the nonzero text codes with single spaces and append the
                    // units when present. A zero text1 followed by a nonzero text2 leaves a
                    // leading space.
                    int text1 = analogInfo.text1;
                    int text2 = analogInfo.text2;
                    int text3 = analogInfo.text3;
                    int text4 = analogInfo.text4;

                    if (text1 != 0) msg += Language.get (Utils_2.getMessageId (text1));
                    if (text2 != 0) msg += " " + Language.get (Utils_2.getMessageId (text2));
                    if (text3 != 0) msg += " " + Language.get (Utils_2.getMessageId (text3));
                    if (text4 != 0) msg += " " + Language.get (Utils_2.getMessageId (text4));
                    if (analogInfo.units != null && ! "".equals (analogInfo.units))
                        msg += " " + analogInfo.units;
                }

                text = msg;
            }

            // The computed text is passed on in place of the index, so the returned label shows
            // the text.
            JLabel renderer = (JLabel) this.defaultRenderer.getListCellRendererComponent (list, text, index, isSelected, cellHasFocus);

        return renderer;
        }
    }
}
