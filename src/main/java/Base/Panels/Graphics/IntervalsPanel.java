/*
 * Swing panel that lets the user edit the list of time intervals held by the block shown in a
 * PropertiesViewPanel; only graphic and table event-duration blocks are handled. All editing
 * happens on a cloned IntervalSet. Add, Remove and Modify change that copy and then rebuild the
 * table through refreshTable. Apply, or the panel leaving its window hierarchy, validates the copy
 * and copies it back into the block. Selecting a row loads that interval into a hidden editor
 * area. The Apply button is enabled only while the copy differs from the block's set, and a
 * percentage column and spinner appear only for graphic blocks.
 */
package Base.Panels.Graphics;

import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.CustomComponents.GraphicComponents.ComboBoxUnitsRenderer;
import Base.JBlocks.Components.IntervalSet;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventDurationBlock;
import Base.JBlocks.JTableEventDurationBlock;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import Beans.Graphics.Interval;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatter;

public class IntervalsPanel extends javax.swing.JPanel implements ActionListener
{

    private javax.swing.JButton applyButton;
    private javax.swing.JButton addButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JButton modifyButton;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JLabel toLabel;
    private javax.swing.JLabel percentageLabel;
    private javax.swing.JComboBox unitsFromCombo;
    private javax.swing.JComboBox unitsToCombo;
    private javax.swing.JSpinner percentageSpinner;
    private CustomJTextField fromEdit;
    private CustomJTextField toEdit;
    private CustomTableMultiRenderer table;
    private PropertiesViewPanel parent;
    private javax.swing.JPanel editorPanel;
    /**
     * Raised while refreshTable or the selection listener push values into the editor components,
     * and lowered once they finish.
     */
    private boolean isActualizeIntervalValues;
    /**
     * Row index last handled by the selection listener, starting at -1; the listener skips events
     * whose selected row equals it.
     */
    private int lastSelectedRow;
    /**
     * Id of the interval last loaded into the editor; refreshTable uses it to find and reselect
     * that row after rebuilding, and Apply resets it to null.
     */
    private String selectedInterval;

    /**
     * Working copy of the block's intervals, cloned in init; the block itself is only changed
     * through setIntervalSet.
     */
    private IntervalSet intervals;
    /**
     * True only for JGraphicEventDurationBlock, which decides whether the percentage column, label
     * and spinner are built.
     */
    private boolean showPercentage;

    public IntervalsPanel(PropertiesViewPanel _parent)
    {
        parent = _parent;
        lastSelectedRow = -1;
        showPercentage = parent.getBlock() instanceof JGraphicEventDurationBlock;
        init();
    }

    /**
     * Checks the working copy against the block's live set with equals; refreshTable enables Apply
     * on the negated result, so any other block type leaves Apply enabled.
     */
    private boolean compareIntervals()
    {
        IntervalSet intervalSet = null;
        if (parent.getBlock() instanceof JTableEventDurationBlock) {
            intervalSet = ((JTableEventDurationBlock) parent.getBlock()).getIntervalSet();
            return intervals.equals(intervalSet);
        } else if (parent.getBlock() instanceof JGraphicEventDurationBlock) {
            intervalSet = ((JGraphicEventDurationBlock) parent.getBlock()).getIntervalSet();
            return intervals.equals(intervalSet);
        } else
            return false;
    }

    /**
     * Writes the editor's values into the selected interval of the working copy, then validates
     * and redraws; nothing happens when no row is selected or either text field fails its own
     * validation.
     */
    private void actualizeInterval()
    {
        if (table.getSelectedRow() < 0)
            return;
        Interval interval = intervals.getInterval(table.getSelectedRow());
        if (interval==null) return;
        if (fromEdit.isValidated() && toEdit.isValidated())
        {
            // The text fields are numeric with a 0 to 9999 range, so validated text parses as an
            // Integer here.
            interval.setFrom(Integer.valueOf(fromEdit.getText()));
            interval.setTo(Integer.valueOf(toEdit.getText()));
            interval.setFromUnits((Integer)unitsFromCombo.getSelectedItem());
            interval.setToUnits((Integer)unitsToCombo.getSelectedItem());
            if (showPercentage)
                intervals.setIntervalPorcentage(table.getSelectedRow(), (Integer)percentageSpinner.getValue());

            intervals.validate(false);
            // Rebuilding the table also reselects the edited row by selectedInterval and refreshes
            // the Apply button.
            refreshTable();
        }
    }

    /**
     * Returns a clone so that edits in this panel leave the block untouched until setIntervalSet
     * runs; returns null for any other block type.
     */
    private IntervalSet getIntervalSet()
    {
        IntervalSet intervalSet = null;
        JGenericBlock block = parent.getBlock();
        if (block instanceof JGraphicEventDurationBlock)
        {
            intervalSet = ((JGraphicEventDurationBlock) block).getIntervalSet().clone();
        }
        else if(block instanceof JTableEventDurationBlock)
        {
            intervalSet = ((JTableEventDurationBlock) block).getIntervalSet().clone();
        }

        return intervalSet;
    }

    /**
     * Copies the working set into the block's own IntervalSet object in place, rather than
     * replacing it; a table block is also told to refresh its table.
     */
    private void setIntervalSet()
    {
        JGenericBlock block = parent.getBlock();
        if (block instanceof JGraphicEventDurationBlock)
        {
            ((JGraphicEventDurationBlock) block).getIntervalSet().copy(intervals);
        }
        else if(block instanceof JTableEventDurationBlock)
        {
            ((JTableEventDurationBlock) block).getIntervalSet().copy(intervals);
            ((JTableEventDurationBlock) block).refreshTable();
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Drops the reference to the owning panel; actualizeParent's instanceof check is false on
        // null, so it then does nothing.
        parent = null;
        super.finalize();
    }

    public void init()
    {
        // Works on a copy of the block's intervals until they are applied
        intervals = getIntervalSet();
        // When the block is neither supported type, no components are built at all.
        if (intervals==null) return;

        addButton = new javax.swing.JButton();
        addButton.setText(Language.get("IDS_00378"));
        addButton.setActionCommand("ADD");
        addButton.addActionListener((ActionListener) this);
        removeButton = new javax.swing.JButton();
        removeButton.setText(Language.get("IDS_00380"));
        removeButton.setActionCommand("REMOVE");
        removeButton.addActionListener((ActionListener) this);
        applyButton = new javax.swing.JButton();
        applyButton.setText(Language.get("IDS_15002"));
        applyButton.setActionCommand("APPLY");
        applyButton.addActionListener((ActionListener) this);
        modifyButton = new javax.swing.JButton();
        modifyButton.setText(Language.get("IDS_00379"));
        modifyButton.setActionCommand("MODIFY");
        modifyButton.addActionListener((ActionListener) this);
        fromLabel = new javax.swing.JLabel();
        fromLabel.setText(Language.get("IDS_15143") + " :");
        toLabel = new javax.swing.JLabel();
        toLabel.setText(Language.get("IDS_15144") + " :");
        percentageLabel = new javax.swing.JLabel();
        percentageLabel.setText(Language.get("IDS_34304") + " :");
        // Four columns wide, numeric, accepting 0.0 to 9999.0.
        fromEdit = new CustomJTextField(4, CustomJTextField.NUMERIC, 0, 0.0, 9999.0, null, null);
        toEdit = new CustomJTextField(4, CustomJTextField.NUMERIC, 0, 0.0, 9999.0, null, null);
        // Both unit combos offer the five Interval unit codes and display them through
        // ComboBoxUnitsRenderer. The selected item is read back as an Integer.
        Integer [] items = new Integer[] {Interval.MILLISECONDS, Interval.SECONDS, Interval.MINUTES,
                                          Interval.HOURS, Interval.DAYS};
        unitsFromCombo = new JComboBox(items);
        unitsFromCombo.setRenderer(new ComboBoxUnitsRenderer());
        unitsToCombo = new JComboBox(items);
        unitsToCombo.setRenderer(new ComboBoxUnitsRenderer());
        // Percentage starts at 1 and steps by 1 within 1 to 100.
        percentageSpinner = new JSpinner(new SpinnerNumberModel(1,1,100,1));
        // Reject invalid text typed into the spinner
        JFormattedTextField jx = ((JSpinner.DefaultEditor) percentageSpinner.getEditor()).getTextField();
        ((DefaultFormatter) jx.getFormatter()).setAllowsInvalid(false);

        isActualizeIntervalValues = false;
        Vector headerNames = new Vector();
        headerNames.add(Language.get("IDS_00462"));
        headerNames.add(Language.get("IDS_00463"));
        if (showPercentage)
        {
            headerNames.add("%");
        }
        CustomTableModel model = new CustomTableModel();
        model.setHeader(headerNames);
        table = new CustomTableMultiRenderer(model);
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
        // Single selection keeps one row mapped to the one editor area.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Ignores intermediate events while the user is still dragging the selection.
                if (e.getValueIsAdjusting())
                {
                    return;
                }
                if (lastSelectedRow == table.getSelectedRow())
                {
                    return;
                }
                isActualizeIntervalValues = true;
                lastSelectedRow = table.getSelectedRow();
                if (!editorPanel.isVisible())
                    editorPanel.setVisible(true);
                // When getInterval returns null, the editor keeps whatever values it showed
                // before.
                Interval interval = intervals.getInterval(table.getSelectedRow());

                if (interval != null)
                {
                    fromEdit.setText(String.valueOf(interval.getFrom()));
                    toEdit.setText(String.valueOf(interval.getTo()));
                    unitsFromCombo.setSelectedItem(interval.getFromUnits());
                    unitsToCombo.setSelectedItem(interval.getToUnits());

                    if (showPercentage)
                        percentageSpinner.setValue(new Integer(interval.getPercentage()));

                    // Remembered so refreshTable can find this interval again after the rows are
                    // rebuilt.
                    selectedInterval = interval.getId();
                }
                isActualizeIntervalValues = false;
            }
        });

        // Columns split the table's preferred width 43/43/14 percent; for a 300 px table that is
        // 129, 129 and 42 px.
        int tableWidth = (int) table.getPreferredSize().getWidth();
        table.getColumnModel().getColumn(0).setPreferredWidth((int) (tableWidth*0.43));
        table.getColumnModel().getColumn(1).setPreferredWidth((int) (tableWidth*0.43));
        if (showPercentage)
            table.getColumnModel().getColumn(2).setPreferredWidth((int) (tableWidth*0.14));

        javax.swing.JPanel panel = new javax.swing.JPanel();
        XCLayout layout = new XCLayout(true);
        layout.addSize(100.0);
        // Each button's slot is its preferred pixel width times 27.94 divided by the screen
        // resolution, truncated and negated; an 80 px button at 96 dpi gives 27.94*80/96 = 23.28,
        // so -23.
        layout.addSize(-(int) (27.94 * addButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout.addSize(-1.0);
        layout.addSize(-(int) (27.94 * removeButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout.addSize(-1.0);
        layout.addSize(-(int) (27.94 * applyButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        panel.setLayout(layout);
        // Empty panels fill the spacer slots so components line up with the sizes added to the
        // layout in the same order.
        panel.add(new javax.swing.JPanel());
        panel.add(addButton);
        panel.add(new javax.swing.JPanel());
        panel.add(removeButton);
        panel.add(new javax.swing.JPanel());
        panel.add(applyButton);
        javax.swing.JScrollPane panel2 = new javax.swing.JScrollPane();
        panel2.setViewportView(table);
        // The widest of the three labels sets the label column for every editor row, so the fields
        // line up.
        int widthLabels = Math.max(percentageLabel.getPreferredSize().width, Math.max(toLabel.getPreferredSize().width, fromLabel.getPreferredSize().width));
        javax.swing.JPanel panel3 = new javax.swing.JPanel();
        XCLayout layout3 = new XCLayout(true);
        layout3.addSize(-(int) (27.94 * widthLabels / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout3.addSize(-1.0);
        layout3.addSize(100.0);
        layout3.addSize(-1.0);
        layout3.addSize(-(int) (27.94 * unitsFromCombo.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        panel3.setLayout(layout3);
        panel3.add(fromLabel);
        panel3.add(new javax.swing.JPanel());
        panel3.add(fromEdit);
        panel3.add(new javax.swing.JPanel());
        panel3.add(unitsFromCombo);
        javax.swing.JPanel panel4 = new javax.swing.JPanel();
        XCLayout layout4 = new XCLayout(true);
        layout4.addSize(-(int) (27.94 * widthLabels / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout4.addSize(-1.0);
        layout4.addSize(100.0);
        layout4.addSize(-1.0);
        layout4.addSize(-(int) (27.94 * unitsToCombo.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        panel4.setLayout(layout4);
        panel4.add(toLabel);
        panel4.add(new javax.swing.JPanel());
        panel4.add(toEdit);
        panel4.add(new javax.swing.JPanel());
        panel4.add(unitsToCombo);
        javax.swing.JPanel panel4Percentage = null;
        if (showPercentage)
        {
            panel4Percentage = new JPanel();
            XCLayout layout4Percentage = new XCLayout(true);
            layout4Percentage.addSize(-(int) (27.94 * widthLabels / Toolkit.getDefaultToolkit().getScreenResolution()));
            layout4Percentage.addSize(-1.0);
            layout4Percentage.addSize(-(int) (27.94 * percentageSpinner.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
            layout4Percentage.addSize(100.0);
            panel4Percentage.setLayout(layout4Percentage);
            panel4Percentage.add(percentageLabel);
            panel4Percentage.add(new javax.swing.JPanel());
            panel4Percentage.add(percentageSpinner);
            panel4Percentage.add(new javax.swing.JPanel());
        }
        javax.swing.JPanel panel5 = new javax.swing.JPanel();
        XCLayout layout5 = new XCLayout(true);
        layout5.addSize(-10.0);
        layout5.addSize(100.0);
        layout5.addSize(-10.0);
        panel5.setLayout(layout5);
        panel5.add(new javax.swing.JPanel());
        panel5.add(modifyButton);
        panel5.add(new javax.swing.JPanel());
        editorPanel = new javax.swing.JPanel();
        XCLayout layout6 = new XCLayout(false);
        // Row heights convert pixels to millimetres (25.4 mm per inch); a 24 px combo at 96 dpi
        // gives 6.35, truncated and negated to -6.
        layout6.addSize(-(int) (25.4 * unitsFromCombo.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout6.addSize(-1.0);
        layout6.addSize(-(int) (25.4 * unitsFromCombo.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        // The extra spacer and percentage row are added in both the layout sizes and the
        // components, keeping the two sequences the same length.
        if (showPercentage)
        {
            layout6.addSize(-1.0);
            layout6.addSize(-(int) (25.4 * percentageSpinner.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));

        }
        layout6.addSize(-1.0);
        layout6.addSize(-(int) (25.4 * modifyButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout6.addSize(-1.0);
        editorPanel.setLayout(layout6);
        editorPanel.add(panel3);
        editorPanel.add(new javax.swing.JPanel());
        editorPanel.add(panel4);
        if (showPercentage)
        {
            editorPanel.add(new javax.swing.JPanel());
            editorPanel.add(panel4Percentage);
        }
        editorPanel.add(new javax.swing.JPanel());
        editorPanel.add(panel5);
        editorPanel.add(new javax.swing.JPanel());
        // Hidden until a row is selected; the selection listener shows it.
        editorPanel.setVisible(false);
        javax.swing.JPanel panel7 = new javax.swing.JPanel();
        panel7.addAncestorListener(new AncestorListener()
        {

            @Override
            public void ancestorAdded(AncestorEvent event)
            {
                // Each time the panel is shown again, the table is rebuilt from the working copy.
                refreshTable();
            }

            @Override
            public void ancestorMoved(AncestorEvent event)
            {
            }

            @Override
            public void ancestorRemoved(AncestorEvent event)
            {
                // Leaving the hierarchy validates and commits the working copy to the block even
                // when Apply was never pressed.
                intervals.validate(true);
                setIntervalSet();
            }

        });
        XCLayout layout7 = new XCLayout(false);
        layout7.addSize(-1.0);
        layout7.addSize(-(int) (25.4 * addButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout7.addSize(-1.0);
        layout7.addSize(-50.0);
        layout7.addSize(-3.0);
        layout7.addSize(100.0);
        panel7.setLayout(layout7);
        panel7.add(new javax.swing.JPanel());
        panel7.add(panel);
        panel7.add(new javax.swing.JPanel());
        panel7.add(panel2);
        panel7.add(new javax.swing.JPanel());
        panel7.add(editorPanel);
        javax.swing.JPanel panel8 = new javax.swing.JPanel();
        XCLayout layout8 = new XCLayout(true);
        layout8.addSize(-1.0);
        layout8.addSize(100.0);
        layout8.addSize(-1.0);
        panel8.setLayout(layout8);
        panel8.add(new javax.swing.JPanel());
        panel8.add(panel7);
        panel8.add(new javax.swing.JPanel());
        Vector table_row = null;
        // These raw rows are replaced by the formatted rows built by refreshTable at the end of
        // init.
        for (Iterator it = intervals.getIntervals().iterator(); it.hasNext(); ) {
            Interval interval = (Interval) it.next();
            table_row = new Vector();
            table_row.add(interval.getFrom());
            table_row.add(interval.getTo());
            table_row.add(interval.getPercentage());
            ((CustomTableModel) table.getModel()).addRow(table_row);
        }
        // The panel's preferred height comes from a millimetre height that Utils_2 computes and
        // converts to pixels.
        int dialog_dpi = (int) Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(panel8));
        panel8.setPreferredSize(new Dimension(panel8.getWidth(), dialog_dpi));
        setLayout(new BorderLayout());
        add(panel8, BorderLayout.CENTER);

        refreshTable();
    }

    /**
     * Rebuilds every row from the working copy, restores the previous selection by interval id,
     * and resets the Apply button's state.
     */
    public void refreshTable()
    {
        CustomTableModel model = (CustomTableModel) table.getModel();
        isActualizeIntervalValues = true;
        table.removeAll();
        model.removeAllRows();
        Vector table_row = null;
        for (Iterator it = intervals.getIntervals().iterator(); it.hasNext(); )
        {
            Interval interval = (Interval) it.next();
            table_row = new Vector();
            // Each cell joins the number and its unit text, for example 1000 followed by
            // Interval.getUnitString(MILLISECONDS).
            table_row.add(interval.getFrom() + " " + Interval.getUnitString(interval.getFromUnits()));
            table_row.add(interval.getTo() + " " + Interval.getUnitString(interval.getToUnits()));
            if (showPercentage) table_row.add(String.valueOf(interval.getPercentage()));
            // Each row keeps a clone of its interval as the row value; the reselection loop below
            // reads it back for its id.
            model.addRow(table_row, interval.clone());
            interval = null;
        }
        // Restore the previous selection and its values in the editor
        if (selectedInterval != null)
        {
            for (int i = 0; i < table.getRowCount(); i++)
            {
                // Matching by id rather than row index still finds the interval after rows are
                // added or removed before it.
                if (selectedInterval.equals(((Interval) model.getRowValueAt(i)).getId()))
                {
                    // Selecting the row fires the selection listener, which loads the editor when
                    // the row differs from lastSelectedRow.
                    table.getSelectionModel().setSelectionInterval(i, i);
                    // Editor components are only updated where their value differs from the
                    // interval, which leaves unchanged text untouched.
                    Interval interval = intervals.getInterval(table.getSelectedRow());
                    if (interval != null)
                    {
                        if (!fromEdit.getText().equals(String.valueOf(interval.getFrom())))
                            fromEdit.setText(String.valueOf(interval.getFrom()));
                        if (!toEdit.getText().equals(String.valueOf(interval.getTo())))
                            toEdit.setText(String.valueOf(interval.getTo()));
                        unitsFromCombo.setSelectedItem(interval.getFromUnits());
                        unitsToCombo.setSelectedItem(interval.getToUnits());
                        if (showPercentage && ((Integer) percentageSpinner.getValue()).intValue() != interval.getPercentage())
                            percentageSpinner.setValue(new Integer(interval.getPercentage()));
                    }
                    break;
                }
            }
        }

        table.revalidate();
        table.repaint();
        isActualizeIntervalValues = false;
        // After Apply has copied the set into the block, the two compare equal and the button is
        // disabled.
        applyButton.setEnabled(!compareIntervals());
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Dispatches on the action command string set on each button in init.
        if ("ADD".equals(event.getActionCommand()))
        {
            // A new interval defaults to 1000 to 2000, both in MILLISECONDS, at 100%.
            Interval interval = new Interval();
            interval.setFrom(1000);
            interval.setFromUnits(Interval.MILLISECONDS);
            interval.setTo(2000);
            interval.setToUnits(Interval.MILLISECONDS);
            interval.setPercentage(100);
            if (intervals != null)
            {
                // Only the working copy changes; the block sees the new interval after Apply or
                // when the panel is removed.
                intervals.addInterval(interval, true);
                refreshTable();
            }
        }
        else if ("REMOVE".equals(event.getActionCommand()))
        {
            if (table.getSelectedRow() < 0)
                return;
            if (intervals != null)
            {
                // Removes by the selected row's index, which matches the copy's order because
                // refreshTable builds rows in iteration order.
                intervals.removeInterval(table.getSelectedRow());
                refreshTable();
                if (table.getRowCount() > 0)
                {
                    // Clears any selection left after the rebuild, so the hidden editor is not
                    // tied to a row.
                    table.getSelectionModel().removeSelectionInterval(0, table.getRowCount() - 1);
                }
                editorPanel.setVisible(false);
            }
        }
        else if ("MODIFY".equals(event.getActionCommand()))
        {
            actualizeInterval();
        }
        else if ("APPLY".equals(event.getActionCommand()))
        {
            // Validation with true runs before the copy is written to the block, the same as when
            // the panel is removed.
            intervals.validate(true);
            table.clearSelection();
            // Clearing the id stops the following refreshTable from reselecting a row and
            // reopening the editor.
            selectedInterval = null;
            editorPanel.setVisible(false);
            setIntervalSet();
            refreshTable();
            // Applied changes are passed up so the owning panel can update itself.
            actualizeParent();
        }
    }

    public void actualizeParent()
    {
        if (parent instanceof PropertiesViewPanel)
            parent.actualizeParent();
    }

}
