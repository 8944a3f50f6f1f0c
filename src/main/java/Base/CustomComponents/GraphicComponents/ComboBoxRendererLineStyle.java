/*
 * Draws a preview of each line-style choice in a combo list as a horizontal line across the cell.
 * The combo item is used directly as the line style of a GSubsetColorLine, while colour, width and
 * dash lengths come from graphInfo. getListCellRendererComponent stores the item and selection
 * state, and paintComponent then draws from those fields. The background turns grey when the
 * component is disabled.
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

public class ComboBoxRendererLineStyle extends JComponent 
        implements ListCellRenderer
{
    /**
     * The constructor that takes a GraphInfo keeps it by reference, so setColor and setGraphInfo
     * change the caller's object as well.
     */
    protected SubsetXML.GraphInfo graphInfo = null;
    protected int 	selectedIndex = -1;
    protected boolean 	selectedOption= false;
    protected boolean 	popupVisible  = false;
	
    public ComboBoxRendererLineStyle() {
        super();

        SubsetXML s = new SubsetXML();
        graphInfo = s.new GraphInfo();
        setOpaque(false);
    }
    public ComboBoxRendererLineStyle(SubsetXML.GraphInfo si) {
        super();
        setOpaque(false);
        graphInfo = si;
    }
    public void setColor(Color color){
        // A null colour is ignored, so the preview keeps its previous colour.
        if ( graphInfo == null || color == null )
            return;
        graphInfo.setColor(color);
    }
    /**
     * Returns the live object, not a copy; changes to it show on the next repaint.
     */
    public SubsetXML.GraphInfo getGraphInfo(){
        return graphInfo;
    }
    public void setGraphInfo(SubsetXML.GraphInfo graphInfo) { 
        // The type is forced to TYPE_LINE, because this preview always draws a line.
        this.graphInfo.setType(SubsetXML.GraphInfo.TYPE_LINE); 
        this.graphInfo.setStyle(graphInfo.getStyle()); 
        this.graphInfo.setColor(graphInfo.getColor()); 
        this.graphInfo.setWidth(graphInfo.getWidth()); 
        this.graphInfo.setSpaceLength(graphInfo.getSpaceLength()); 
        this.graphInfo.setDashLength(graphInfo.getDashLength()); 
        this.graphInfo.setDotLength(graphInfo.getDotLength()); 
    }
    @Override	
    public void paintComponent(Graphics gg) 
    {
        if ( gg == null )
            return;
        Graphics2D g2 = (Graphics2D)gg;
        Rectangle rec = getBounds();
        Color 	  oldC= gg.getColor();
        // A grey background marks the disabled state, because the previews are painted by hand.
        g2.setColor(isEnabled()?Color.WHITE:Color.GRAY);
        g2.fillRect(0, 0, rec.width, rec.height);

        GViewport viewport = new GViewport(0, (int)rec.getHeight(),(int)rec.getWidth(), 0);
        GWindow   window   = new GWindow(0.0, 0.0, 11.0, 11.0 );

        GSubset s = new GSubsetColorLine();
        ((GSubsetColorLine)s).setPeriod( 1d );
        ((GSubsetColorLine)s).setColor( graphInfo.getColor() );
        ((GSubsetColorLine)s).setWidth( graphInfo.getWidth() );
        ((GSubsetColorLine)s).setLineStyle( selectedIndex );
        ((GSubsetColorLine)s).setSpaceLength( graphInfo.getSpaceLength() );
        ((GSubsetColorLine)s).setDashLength( graphInfo.getDashLength() );
        ((GSubsetColorLine)s).setDotLength ( graphInfo.getDotLength() );

        gg.setColor( graphInfo.getColor() );
        for (	double i = 1; i <= 10; i++ )
        {
                // A y of 5.5 is the middle of the 0..11 window, so the line runs through the
                // vertical centre of the cell.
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
        // The item must be an Integer style index.
        selectedIndex = (Integer) value;
        selectedOption= isSelected;
        popupVisible  = list.isShowing();

        return this;
    }
}
