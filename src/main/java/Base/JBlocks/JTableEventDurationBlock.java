/*
 * Builds a report block whose table has one row per duration threshold and one column per time
 * interval after a leading label column, with every body cell holding the selected-phases text.
 * The thresholds and the interval set live in fields, and each threshold or phase-flag mutator
 * calls refreshTable, which rebuilds the header and body texts from them. paint refreshes again
 * before drawing, so interval changes made through setIntervalSet, which does not refresh, still
 * appear. translateBlock turns the block into a TableControl with one header column per interval,
 * and getXMLBlock writes thresholds, intervals and phases under a table element of type 2.
 */
package Base.JBlocks;

import Base.JBlocks.Components.IntervalSet;
import Base.JBlocks.Components.Table;
import Base.Language;

import Beans.Generator.BaseControl;
import Beans.Generator.Table.TableHeaderColumn;
import Beans.Generator.TableControl;
import Beans.Graphics.Interval;
import Beans.Graphics.Threshold;

import Utils.Utils_2;
import Utils.XMLSupport.XMLElementText;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JTableEventDurationBlock extends JTableEventBlock {

    /**
     * One table row per threshold, in insertion order; getThreshold and removeThreshold index into
     * this list.
     */
    protected Vector<Threshold> thresholds = new Vector<Threshold>();
    /**
     * Each interval becomes one header column after the label column, so the column count is the
     * interval count plus one.
     */
    protected IntervalSet intervals = new IntervalSet();

    // CONSTRUCTORS

    public JTableEventDurationBlock() {
        super(false, new Table());
        // The texts are filled at once. With no thresholds yet, the body is the single "???"
        // placeholder cell.
        table.setArrayHeaderTexts(getTableHeader());
        table.setArrayTexts(getTableTexts());
    }

    @Override
    public JTableEventDurationBlock clone() {
        // The copy starts from a fresh block, then takes the event info, a cloned interval set and
        // a clone of each threshold; addThreshold refreshes the copy's table after each one.
        JTableEventDurationBlock table = new JTableEventDurationBlock();

        cloneTableEventInfo(table);

        table.setIntervalSet(intervals.clone());

        for (Threshold threshold : thresholds)
            table.addThreshold(threshold.clone());

        return table;
    }

    @Override
    public String getBlockTitle() {
        return Language.get("IDS_15017");
    }

    public Vector<Threshold> getThresholds() {
        return thresholds;
    }

    // Out-of-range indices fall back to the first or the last threshold
    public Threshold getThreshold(int i) {
        if (thresholds.size() == 0)
            return null;

        // Example with three thresholds: i = -1 gives index 0, i = 5 gives index 2 and i = 1 gives
        // index 1. With one threshold any index gives it, and an empty list gives null.
        if (i < 0 || (i >= thresholds.size() && thresholds.size() == 1))
            return thresholds.get(0);
        else if (i >= thresholds.size())
            return thresholds.get(thresholds.size() - 1);
        else
            return thresholds.get(i);
    }

    public void setThresholds(Vector<Threshold> thresholds) {
        this.thresholds.clear();

        // The list is already cleared, so null or empty input leaves no thresholds. The table is
        // refreshed before returning so its texts match the empty list.
        if (thresholds == null || thresholds.isEmpty()) {
            refreshTable();
            return;
        }

        // A null entry is replaced by a new default Threshold rather than skipped, so the row
        // count always equals the input size.
        for (Threshold threshold : thresholds)
            this.thresholds.add(threshold == null ? new Threshold() : threshold.clone());

        refreshTable();
    }

    public void addThreshold(Threshold threshold) {
        if (threshold == null)
            return;

        // The given object is stored as is, not cloned, unlike setThresholds.
        thresholds.add(threshold);
        refreshTable();
    }

    public void removeThreshold(int index) {
        // An out-of-range index is ignored and the table is not refreshed.
        if (index < 0 || index >= thresholds.size())
            return;

        thresholds.remove(index);
        refreshTable();
    }

    public IntervalSet getIntervalSet() {
        return intervals;
    }

    public void setIntervalSet(IntervalSet intervals) {
        // Only the reference is replaced; the header reflects the new set at the next refreshTable
        // or paint.
        this.intervals = intervals;
    }

    @Override
    public void setShowPhase1(boolean showPhase1) {
        // Each phase setter refreshes because every body cell shows the phases string built from
        // these flags.
        this.showPhase1 = showPhase1;
        refreshTable();
    }

    @Override
    public void setShowPhase2(boolean showPhase2) {
        this.showPhase2 = showPhase2;
        refreshTable();
    }

    @Override
    public void setShowPhase3(boolean showPhase3) {
        this.showPhase3 = showPhase3;
        refreshTable();
    }

    @Override
    public void setShowPhaseIII(boolean showPhaseIII) {
        this.showPhaseIII = showPhaseIII;
        refreshTable();
    }

    @Override
    public void setAddPhases(boolean addPhases) {
        this.addPhases = addPhases;
        refreshTable();
    }

    // METHODS

    @Override
    public void refreshTable() {
        table.setArrayHeaderTexts(getTableHeader());
        table.setArrayTexts(getTableTexts());
    }

    private String[] getTableHeader() {
        // Example: three intervals give four header entries, the label first and then each
        // interval's formatted text.
        String[] header = new String[intervals.getIntervalsCount() + 1];

        header[0] = Language.get("IDS_32628");

        for (int i = 0; i < intervals.getIntervalsCount(); i++)
            header[i + 1] = intervals.getInterval(i).getFormattedString();

        return header;
    }

    private String[][] getTableTexts() {
        // Example: two thresholds and three intervals give a 2 by 4 array, with the threshold text
        // in column 0 and the same phases string in columns 1 to 3.
        String[][] values = new String[thresholds.size()][intervals.getIntervalsCount() + 1];
        String phases = Utils_2.getPhasesString(addPhases, showPhase1, showPhase2, showPhase3, showPhaseIII);

        // With no thresholds, a 1 by 1 "???" placeholder replaces the zero-row array, whatever the
        // interval count.
        if (values.length == 0) {
            values = new String[1][1];
            values[0][0] = "???";
        }
        else {
            for (int i = 0; i < values.length; i++) {
                for (int j = 0; j < values[i].length; j++) {
                    if (j == 0)
                        values[i][j] = thresholds.get(i).getFormattedString();
                    else
                        values[i][j] = phases;
                }
            }
        }

        return values;
    }

    @Override
    public int getPreferredHeight(Graphics2D g, int i) {
        if (g == null)
            return 0;

        // The height is the table height for the format font plus the top and bottom borders; a
        // null Graphics2D yields 0.
        return table.getPreferredHeight(g, format.getFont()) + getBorderUp() + getBorderBottom();
    }

    @Override
    public void paint(Graphics2D g, Rectangle rect, int i) {
    	
        if (g == null || rect == null)
            return;

        // Rebuilding before each paint keeps the texts in step with the current intervals and
        // thresholds.
        refreshTable();

        table.setOffsetY(rect.y + getBorderUp());
        table.setColor(getColor());

        if (table.getArrayHeaderTexts() == null)
            table.setArrayHeaderTexts(getTableHeader());
        if (table.getArrayTexts() == null)
            table.setArrayTexts(getTableTexts());

        table.paint(g, rect, format.getFont());
    }

    @Override
    public Vector<BaseControl> translateBlock(int page, String id, double offsetX, double offsetY, double currentOffsetY) {
        Vector<BaseControl> controls = new Vector<BaseControl>();
        // The base TableControl comes from the parent. The label column gets the id "INTERVALO",
        // and the intervals get "INTERVAL0", "INTERVAL1" and so on in set order.
        TableControl tableControl = super.translateBlock(page, offsetX, offsetY, currentOffsetY);
        int i = 0;
        XMLElementText text = new XMLElementText();
        text.addText(Language.get("IDS_32628"));
        tableControl.getHeader().addColumn(new TableHeaderColumn("INTERVALO", text));
        for (Interval interval: intervals.getIntervals()){
        	text.clear();
        	text.addText(interval.getFormattedString());
            tableControl.getHeader().addColumn(new TableHeaderColumn("INTERVAL"+(i++),text));        	
        }
        controls.add(tableControl);
        return controls;
    }

    /**
     * - TABLE
     *  - <tableType> 2
     *  - format and table info
     *  - table event info
     *  	- <durationThresholds>
     *  		- <th>
     *  			- <ini>
     *  			- <end>
     *  	- <intervals>
     *  		- interval content
     *  	- phases info
     */
    @Override
    public Element getXMLBlock(Document doc) {
        // A null document gives null. So does a null event-info element, which drops the whole
        // block.
        if (doc == null)
            return null;

        Element tableElm, itemSetNode;
        tableElm = doc.createElement("table");
        appendXMLIdTag(doc, tableElm);
        tableElm.appendChild(doc.createElement("tableType"));
        tableElm.getLastChild().setTextContent(String.valueOf(2));
        appendXMLFormatInfo(doc, tableElm);
        appendXMLTableInfo(doc, tableElm);

        Element table = getXMLTableEventInfo(doc);
        if (table == null)
            return null;

        // thresholds nodes
        itemSetNode = doc.createElement("durationThresholds");
        // Each threshold becomes a th element with ini holding getPercentage and end holding
        // getPercentageTo.
        for (Threshold threshold : thresholds) {
            itemSetNode.appendChild(doc.createElement("th"));			// <th>
            itemSetNode.getLastChild().appendChild(doc.createElement("ini"));
            itemSetNode.getLastChild().getLastChild().setTextContent(String.valueOf(threshold.getPercentage()));
            itemSetNode.getLastChild().appendChild(doc.createElement("end"));
            itemSetNode.getLastChild().getLastChild().setTextContent(String.valueOf(threshold.getPercentageTo()));
        }
        
        table.appendChild(itemSetNode);

        // interval nodes
        itemSetNode = doc.createElement("intervals");
        // Intervals whose getXMLContent returns null are left out of the intervals node.
        for (Interval interval : intervals.getIntervals()) {
            Element node = interval.getXMLContent(doc);
            if (node != null)
            	itemSetNode.appendChild(node);
        }
        table.appendChild(itemSetNode);

        // Phases info is appended to the event-info element after the thresholds and intervals,
        // not to the outer table element.
        appendXMLPhasesInfo(doc, table);

        tableElm.appendChild(table);
        return (tableElm);
    }
}
