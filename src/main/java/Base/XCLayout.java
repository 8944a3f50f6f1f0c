/*
 * Layout manager that places children in one row or one column, each sized from a list of entries.
 * A negative entry is a fixed size in millimetres, converted with hrel or vrel. A non-negative
 * entry is a percentage of the space left after the fixed entries. Children past the list split
 * the remainder evenly. When fixed sizes overflow the container, the layout records a larger
 * preferred size on itself and on XCLayout ancestors at (0,0), which getPreferredDimension
 * reports, since preferredLayoutSize returns zero.
 */
package Base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.util.ArrayList;

public class XCLayout
        implements LayoutManager{

    /**
     * The fixed 1 mm gap placed between percentage entries.
     */
    public static final double MAXSIZE = -1.0;

    private int totalMaxWidth = 0;
    private int totalMaxHeight = 0;
    private ArrayList<Double> sizes = new ArrayList<Double>();
    private boolean horizontalLayout = true;
    private double hrel = 1;
    private double vrel = 1;

    /**
     * Converts dots per inch to pixels per millimetre; 96 dpi gives about 3.78.
     * Circontrol.screenRes overrides the screen value unless it holds Integer.MIN_VALUE.
     */
    private void getHrelVrel(){
        if (Circontrol.screenRes == Integer.MIN_VALUE){
            hrel = Toolkit.getDefaultToolkit().getScreenResolution()/25.4;
            vrel = hrel;
        }
        else{
            hrel = Circontrol.screenRes/25.4;
            vrel = hrel;
        }
    }

    public XCLayout() {
        super();
        getHrelVrel();
    }

    public XCLayout(boolean horizontal){
        super();
        horizontalLayout = horizontal;
        getHrelVrel();
    }

    /**
     * Explicit factors skip the screen resolution lookup.
     */
    public XCLayout(double hrel, double vrel) {
        super();
        this.hrel = hrel;
        this.vrel = vrel;
    }

    public XCLayout(double hrel, double vrel, boolean horizontal) {
        super();
        this.hrel = hrel;
        this.vrel = vrel;
        horizontalLayout = horizontal;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {

    }

    @Override
    public void removeLayoutComponent(Component comp) {

    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(0,0);
    }

    public Dimension getPreferredDimension(){
        return new Dimension(totalMaxWidth,totalMaxHeight);
    }

    /**
     * Only grows: a smaller value than the stored one is ignored.
     */
    public void setPreferredHeight(int height){
        if (totalMaxHeight < height)
            totalMaxHeight = height;
    }

    public void setPreferredWidth(int width){
        if (totalMaxWidth < width)
            totalMaxWidth = width;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0,0);
    }

    @Override
    public void layoutContainer(Container parent) {
        if (sizes == null)
            return;
        if (sizes.isEmpty())
            return;

        Insets insets = parent.getInsets();
        int height = parent.getHeight() - (insets.top + insets.bottom);
        int width = parent.getWidth() - (insets.left + insets.right);

        if (height <= 0|| width <= 0)
            return;

        int numComponents = parent.getComponentCount();
        int sumPreferredSize = 0;
        // Totals the fixed entries in pixels. With sizes [-10, 50, 50], hrel 4 and width 400, the
        // fixed total is 40 and 360 remains for percentages: the children get 40, 180 and then 180
        // for the last, which takes 400 minus the 220 already used.
        for (double preferedSize : sizes){
            if (preferedSize < 0){
                sumPreferredSize -= Math.round(preferedSize * (horizontalLayout?hrel:vrel));
            }
        }

        if (horizontalLayout){
            width -= sumPreferredSize;
        }
        else{
            height -=sumPreferredSize;
        }

        int x = insets.left;
        int y = insets.top;

        for (int nComp = 0; nComp < numComponents; nComp++) {
            Component component = parent.getComponent(nComp);

            double preferedSize = 0;
            int w = width;
            int h = height;

            // List entries beyond the child count are never applied to a child, though their fixed
            // sizes were already subtracted above.
            if (nComp < sizes.size()){
                double valorConfig = sizes.get(nComp);
                if (valorConfig<0){
                    preferedSize = (horizontalLayout?-valorConfig*hrel:-valorConfig*vrel);
                }
                else{
                    preferedSize = horizontalLayout?(width*valorConfig)/100:(height*valorConfig)/100;
                }
            }
            else{
                // Splits the space that remains after the current x or y evenly among the
                // children still to be placed.
                double nCompFaltantes = numComponents - nComp;
                // Adding back the fixed total and the start inset gives the original size minus
                // the space already used, which is then shared among the children still to place.
                preferedSize = (horizontalLayout?(width + sumPreferredSize + insets.left - x)/nCompFaltantes:(height + sumPreferredSize + insets.top - y)/nCompFaltantes);
            }

            if (horizontalLayout){
                // When space remains, the last child takes everything up to the end, so rounding
                // leaves no gap.
                if ((nComp >= numComponents-1) && (width >= 0))
                    w = width + sumPreferredSize - (numComponents==1?0:x - insets.left) ;
                else
                    w = (int) Math.round(preferedSize);
            }
            else{
                if ((nComp >= numComponents-1) && (height >= 0))
                    h = height + sumPreferredSize - (numComponents==1?0:y - insets.top) ;
                else
                    h = (int) Math.round(preferedSize);
            }
            // Overflow can produce negative sizes; they are clamped to zero.
            if (h < 0) h = 0;
            if (w < 0) w = 0;
            component.setBounds(x, y, w, h);
            if (horizontalLayout){
                x += w;
            }
            else{
                y += h;
            }
        }

        // A negative height means fixed sizes exceed the space. With 100 px available and 150 px
        // fixed, height is -50 and the preferred height becomes 150; each XCLayout ancestor at
        // (0,0) below the root gets its own height plus 50.
        if (height < 0){
            totalMaxHeight = parent.getHeight() - (insets.top + insets.bottom) - height;
            XCLayout pclayout;
            Container container = parent;
            while (container.getParent() != null){
                if((container.getX() == 0) && (container.getY() == 0) && (container.getLayout() instanceof XCLayout)){
                    pclayout = (XCLayout) container.getLayout();
                    pclayout.setPreferredHeight(container.getHeight() - height);
                }
                container = container.getParent();
            }
        }

        if (width < 0){
            totalMaxWidth = parent.getWidth() - (insets.left + insets.right) - width;
            XCLayout pclayout;
            Container container = parent;
            while (container.getParent() != null){
                if((container.getX() == 0) && (container.getY() == 0) && (container.getLayout() instanceof XCLayout)){
                    pclayout = (XCLayout) container.getLayout();
                    pclayout.setPreferredWidth(container.getWidth() - width);
                }
                container = container.getParent();
            }
        }

    }

    /**
     * Entries apply to children in the order they were added to the container.
     */
    public void addSize(double preferedSize){
        sizes.add(preferedSize);
    }

    /**
     * Stores the list by reference; later changes to it affect the next layout.
     */
    public void setSizes(ArrayList<Double> sizes){
        this.sizes = sizes;
    }

    public ArrayList<Double> getSizes(){
        return this.sizes;
    }

    public boolean isHorizontalLayout(){
        return horizontalLayout;
    }

}
