/*
 * Draws a small chart preview for each entry of a graph-type combo box: item 0 draws a line, item
 * 1 bars and item 2 a set of points. Ten sample points are plotted with the Graphs classes into an
 * 11 by 11 window mapped onto the component's bounds. getListCellRendererComponent only stores the
 * item and selection state in fields, and the paintComponent call that follows draws from those
 * fields. The colour, width and dash settings come from graphInfo, while the line style and point
 * shape come from setStyleLine and setStylePoint.
 */
package Base.CustomComponents.GraphicComponents;

import Graphs.GSubset;
import Graphs.GSubsetColor;
import Graphs.GSubsetColorBar;
import Graphs.GSubsetColorLine;
import Graphs.GVal;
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

public class ComboBoxRenderer extends JComponent 
        implements ListCellRenderer
{
    /**
     * setGraphInfo copies into this object instead of replacing it, so a GraphInfo passed to the
     * constructor is changed by later setGraphInfo calls.
     */
    protected SubsetXML.GraphInfo graphInfo = null;
    /**
     * The combo item last handed to the renderer, which selects the kind of preview.
     */
    protected int 	selectedIndex = -1;
    protected boolean 	selectedOption= false;
    protected boolean 	popupVisible  = false;
    protected int styleLine  = 0;
    /**
     * Shape code for the point preview; the line preview always uses 6.
     */
    protected int stylePoint = 6;
	
    public ComboBoxRenderer() {
        super();
        SubsetXML s = new SubsetXML();
        graphInfo = s.new GraphInfo();
        setOpaque(false);
    }
    public ComboBoxRenderer(SubsetXML.GraphInfo graphInfo) {
        super();
        setOpaque(false);
        this.graphInfo = graphInfo;
    }
    public void setStyleLine( int styleLine ) {
        this.styleLine = styleLine;
    }
    public void setStylePoint( int stylePoint ) {
        this.stylePoint = stylePoint;
    }
    public void setGraphInfo(SubsetXML.GraphInfo graphInfo) { 
        this.graphInfo.setType(graphInfo.getType()); 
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
        g2.setColor(Color.WHITE);
        // Painted white first because the component is not opaque and the preview needs a plain
        // background.
        g2.fillRect(0, 0, rec.width, rec.height);

        GViewport viewport = new GViewport(0, (int)rec.getHeight(),(int)rec.getWidth(), 0);
        // A window of 0 to 11 on both axes leaves a margin of one unit around the points, whose x
        // and y both lie between 1 and 10.
        GWindow   window   = new GWindow(0.0, 0.0, 11.0, 11.0 );

        GSubset s = null;
        if ( selectedIndex == 0 ) { // Line
           s = new GSubsetColorLine();
           ((GSubsetColorLine)s).setPeriod( 1d );
           ((GSubsetColorLine)s).setColor( graphInfo.getColor() );
           ((GSubsetColorLine)s).setWidth( graphInfo.getWidth() );
           ((GSubsetColorLine)s).setLineStyle( styleLine );
           ((GSubsetColorLine)s).setSpaceLength( graphInfo.getSpaceLength() );
           ((GSubsetColorLine)s).setDashLength( graphInfo.getDashLength() );
           ((GSubsetColorLine)s).setDotLength ( graphInfo.getDotLength() );
        } else
        if ( selectedIndex == 1 ) { // Bar
           s = new GSubsetColorBar();
           ((GSubsetColorBar)s).setBarNumber( 0 );
           ((GSubsetColorBar)s).setBarsXSubset( 1 );
           ((GSubsetColorBar)s).setPeriod( 1.0, 0.2 );
           ((GSubsetColorBar)s).setColor( graphInfo.getColor() );
        } else
        if ( selectedIndex == 2 ) { // Set point
           s = new GSubsetColor();
           ((GSubsetColor)s).setColor( graphInfo.getColor() );
        }

        // The y values (i*i*17)%10+1 give a jagged series in 1..10. For example, i=1 gives
        // 17%10+1=8, i=2 gives 68%10+1=9 and i=3 gives 153%10+1=4.
        for (	double i = 1; i <= 10; i++ ) {
                // The item must be 0, 1 or 2, because no subset is created for any other value.
                if ( selectedIndex == 2 ) // Set point
                    s.addValue( new GValShape(i, (i*i*17)%10+1, stylePoint) );
                else if ( selectedIndex == 0 ) // Line
                    s.addValue( new GValShape(i, (i*i*17)%10+1, 6) );
                else if ( selectedIndex == 1 ) // Bar
                    s.addValue( new GVal(i, (i*i*17)%10+1) );
        }
        s.paint(g2,viewport,window,false);

        // Draw a rectangle indicating this component has focus
        if (selectedOption && popupVisible) {
                g2.setColor(Color.BLACK);
                g2.setXORMode(Color.WHITE);
                g2.drawRect(0,0,rec.width-1,rec.height-1);
                g2.setPaintMode();
        }
        // Restores the colour the Graphics had on entry, for whoever paints with it next.
        gg.setColor(oldC);
    }

    @Override	
    public Component getListCellRendererComponent(JList list, Object value, int index, 
                    boolean isSelected, boolean cellHasFocus)
    {
        // The item must be an Integer; another type throws ClassCastException.
        selectedIndex = (Integer) value;
        selectedOption= isSelected;
        popupVisible  = list.isShowing();

        return this;
    }
}
