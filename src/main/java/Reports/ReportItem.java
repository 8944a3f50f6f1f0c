/*
 * Holds a position and a component index, and sorts items top to bottom, then left to right.
 */
package Reports;

public class ReportItem implements Comparable<Object>
{
    private int y, x, componentIndex;
    
    public ReportItem(int y, int x, int componentIndex)
    {
        this.y = y;
        this.x = x;
        this.componentIndex = componentIndex;
    }

    public int getY()
    {
        return y;
    }

    public int getX()
    {
        return x;
    }

    public int getComponentIndex()
    {
        return componentIndex;
    }

    @Override
    public int compareTo(Object o) 
    {
        // Orders by y, then x: (y 5, x 100) precedes (y 10, x 0), and (y 10, x 5) precedes (y 10,
        // x 20); an argument that is not a ReportItem throws ClassCastException.
        if(this.y > ((ReportItem)o).getY())
            return 1;
        else if(this.y < ((ReportItem)o).getY())
            return -1;
        else
            if(this.x > ((ReportItem)o).getX())
                return 1;
            else if(this.x < ((ReportItem)o).getX())
                return -1;
            else
                return 0;
    }        
}
