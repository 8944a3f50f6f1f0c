/*
 * Draws a preview of each line-width choice in a combo list as a horizontal line across the cell.
 * The combo item, a Float, is used as the line's width, while colour, line style and dash lengths
 * come from graphInfo. getListCellRendererComponent stores the item and selection state, and
 * paintComponent draws from those fields.
 */
package Base.CustomComponents.GraphicComponents;

import Graphs.GSubset;
import Graphs.GSubsetColorLine;
import Graphs.GValShape;
import Graphs.GViewport;
import Graphs.GWindow;
import Graphs.SubsetXML;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxRendererLineWidth extends JComponent 
        implements ListCellRenderer
{
    protected SubsetXML.GraphInfo graphInfo = null;
    /**
     * Holds the width taken from the current combo item, not a position in the list.
     */
    protected float 	selectedIndex = -1;
    protected boolean 	selectedOption= false;
    protected boolean 	popupVisible  = false;
	
    public ComboBoxRendererLineWidth() {
        super();

        SubsetXML s = new SubsetXML();
        graphInfo = s.new GraphInfo();
        setOpaque(false);
    }
    public ComboBoxRendererLineWidth(SubsetXML.GraphInfo si) {
        super();
        setOpaque(false);
        graphInfo = si;
    }
    public void setWidth(float w){

        // Does nothing when no GraphInfo is held.
        if ( graphInfo == null )
            return;
        graphInfo.setWidth( w );
    }
    /**
     * Type and style are not copied, so the drawn line style stays whatever the held GraphInfo
     * already has.
     */
    public void setGraphInfo(SubsetXML.GraphInfo graphInfo) { 
        this.graphInfo.setColor(graphInfo.getColor()); 
        this.graphInfo.setWidth(graphInfo.getWidth()); 
        this.graphInfo.setSpaceLength(graphInfo.getSpaceLength()); 
        this.graphInfo.setDashLength(graphInfo.getDashLength()); 
        this.graphInfo.setDotLength(graphInfo.getDotLength()); 
    }
    @Override
    public void paintComponent(Graphics gg) 
    {
        Graphics2D g2 = (Graphics2D)gg;
        Rectangle rec = getBounds();
        Color 	  oldC= gg.getColor();
        g2.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        g2.fillRect(0, 0, rec.width, rec.height);

        GViewport viewport = new GViewport(0, (int)rec.getHeight(),(int)rec.getWidth(), 0);
        GWindow   window   = new GWindow(0.0, 0.0, 11.0, 11.0 );

        GSubset s = new GSubsetColorLine();
        ((GSubsetColorLine)s).setPeriod( 1d );
        ((GSubsetColorLine)s).setColor( graphInfo.getColor() );
        ((GSubsetColorLine)s).setWidth( selectedIndex );
        ((GSubsetColorLine)s).setLineStyle( graphInfo.getStyle() );
        ((GSubsetColorLine)s).setSpaceLength( graphInfo.getSpaceLength() );
        ((GSubsetColorLine)s).setDashLength( graphInfo.getDashLength() );
        ((GSubsetColorLine)s).setDotLength ( graphInfo.getDotLength() );

        for (	double i = 1; i <= 10; i++ )
        {
                // A y of 5.5 centres the line vertically in the 0..11 window.
                s.addValue( new GValShape(i, 5.5, 6) );
        }
        s.paint(g2,viewport,window,false);
        // Draw a rectangle indicating this component has focus
        if (selectedOption && popupVisible) {
                g2.setColor(Color.WHITE);
                g2.setXORMode(Color.BLACK);
                g2.drawRect(0,0,rec.width-1,rec.height-1);
                g2.setPaintMode();
        }
        gg.setColor(oldC);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, 
                    boolean isSelected, boolean cellHasFocus)
    {
        // The item must be a Float; an Integer item throws ClassCastException here.
        selectedIndex = (Float) value;
        selectedOption= isSelected;
        popupVisible  = list.isShowing();

        return this;
    }
}
