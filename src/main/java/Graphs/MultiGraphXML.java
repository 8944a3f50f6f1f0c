/*
 * Groups several child graph descriptions under one composite graph description and passes work on
 * to them. Children enter through addGraphXML or the copy constructor, and both wrap each one in a
 * new GraphXML. Name queries merge the children's results without repeats. Colour defaults go to
 * the composite and then to each child. getMultiGraphInfoNew builds a fresh composite from each
 * child's getGraphInfoNew result.
 */
package Graphs;

import Base.Circontrol;

import Controls.BackgroundControl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MultiGraphXML extends GraphXML
{
    private ArrayList<GraphXML> graphsXML = new ArrayList<GraphXML>();

    public MultiGraphXML()
    {
    }

    /**
     * Type and toolbar are re-assigned after the superclass copy, and each source child is wrapped
     * in a new GraphXML, so the two child lists hold different entries.
     */
    public MultiGraphXML(MultiGraphXML aMultiGXML)
    {
        super(aMultiGXML);

        this.type = aMultiGXML.type;
        this.toolbar = aMultiGXML.toolbar;

        for (GraphXML graphXML : aMultiGXML.getGraphsXML())
        {
            this.graphsXML.add(new GraphXML(graphXML));
        }
    }

    public ArrayList<GraphXML> getGraphsXML()
    {
        return this.graphsXML;
    }

    /**
     * Pairs children by index, so the child at position i is upgraded from the argument's child at
     * position i; a null argument or differing counts, such as 3 against 2, change nothing.
     */
    public void upgradeGraphXML(MultiGraphXML aGraphXML)
    {
        if (aGraphXML != null && this.graphsXML.size() == aGraphXML.getGraphsXML().size())
        {
            for (int i = 0; i < aGraphXML.getGraphsXML().size(); i++)
            {
                this.graphsXML.get(i).upgradeGraphXML(aGraphXML.getGraphsXML().get(i));
            }
        }
    }

    public void addGraphXML(GraphXML graphXML)
    {
        this.graphsXML.add(new GraphXML(graphXML));
    }

    /**
     * The argument is ignored and the base class always receives false.
     */
    public void setTableAllowed(boolean isTableAllowed)
    {
        super.setTableAllowed(false);
    }

    /**
     * Every child's variable names become keys mapped to "T", whatever value the child's map held;
     * a name reported by two children appears once.
     */
    public HashMap<String, String> getVariableNames()
    {
        HashMap<String, String> vNames = new HashMap<String, String>();
        GraphXML graphXML = null;

        for (Iterator<GraphXML> iterGraphs = graphsXML.iterator (); iterGraphs.hasNext ();)
        {
            graphXML = iterGraphs.next ();

            for (String vName : graphXML.getVariableNames ().keySet ())
            {
                if (!vNames.containsKey (vName))
                {
                    vNames.put (vName, "T");
                }
            }
        }

        return vNames;
    }

    /**
     * Keeps first-seen order without repeats, so children reporting [A, B] and [B, C] yield [A, B,
     * C].
     */
    public ArrayList<String> getDeviceNames()
    {
        ArrayList<String> dNames = new ArrayList<String>();
        GraphXML graphXML = null;

        for (Iterator<GraphXML> iterGraphs = graphsXML.iterator (); iterGraphs.hasNext ();)
        {
            graphXML = iterGraphs.next ();

            for (String dName : graphXML.getDeviceNames ())
            {
                if (!dNames.contains (dName))
                {
                    dNames.add (dName);
                }
            }
        }

        return dNames;
    }

    /**
     * The composite gets the background first, then each child in list order.
     */
    public void setDefaultBackground(GBackground aBackground)
    {
        super.setDefaultBackground(aBackground);

        for (GraphXML aGraphXML : this.graphsXML)
        {
            aGraphXML.setDefaultBackground(aBackground);
        }
    }

    public void setDefaultForeground(Color aBackground)
    {
        super.setDefaultForeground(aBackground);

        for (GraphXML aGraphXML : this.graphsXML)
        {
            aGraphXML.setDefaultForeground(aBackground);
        }
    }

    /**
     * The new composite carries the GRAPHINFO and TOOLBAR info entries, the toolbar, the view
     * flags and background of graphInfo, a shown title, and each child's getGraphInfoNew
     * projection.
     */
    public MultiGraphXML getMultiGraphInfoNew()
    {
        MultiGraphXML aMultiGraphXML = new MultiGraphXML();
        GraphXML graphXML = null;

        aMultiGraphXML.info.add("GRAPHINFO");
        aMultiGraphXML.info.add("TOOLBAR");

        aMultiGraphXML.toolbar = this.toolbar;

        aMultiGraphXML.graphInfo.setHasMagnifyingGlass(this.graphInfo.hasMagnifyingGlass);
        aMultiGraphXML.graphInfo.setHasPan(this.graphInfo.hasPan);
        aMultiGraphXML.graphInfo.setHasTitle(this.graphInfo.hasTitle);
        aMultiGraphXML.graphInfo.setHasTooltip(this.graphInfo.hasTooltip);
        aMultiGraphXML.graphInfo.setHasZoom(this.graphInfo.hasZoom);
        aMultiGraphXML.graphInfo.setBackground(this.graphInfo.background);

        // The block below dereferences the new title under the same source condition, so a title
        // must exist there by then.
        if (aMultiGraphXML.title == null && this.title != null && this.graphInfo.hasTitle)
        {
            aMultiGraphXML.addTitle();
        }

        if (this.title != null && this.graphInfo.hasTitle)
        {
        	// Null source colours fall back to the Circontrol graph defaults, so the new title
        	// gets a colour and a background either way.
        	aMultiGraphXML.title.setColor(this.title.getColor () == null ? Circontrol.getGraphDefaultTextColor () : this.title.getColor ());
        	aMultiGraphXML.title.setBackground(this.title.getBackground () == null ? new BackgroundControl (Circontrol.getGraphDefaultBGColor ()) : this.title.getBackground ());
        	aMultiGraphXML.title.setText(this.title.getText());
        }

        for (Iterator<GraphXML> iterGraphs = this.graphsXML.iterator(); iterGraphs.hasNext();)
        {
            graphXML = iterGraphs.next();

            aMultiGraphXML.addGraphXML (graphXML.getGraphInfoNew ());
        }

        return aMultiGraphXML;
    }
}
